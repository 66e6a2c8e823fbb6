/*
 * Returns, from openGroupPopupwin, a single PopupWindow field that all instances share.
 */
package com.valrirel.view;

import android.content.Context;
import android.widget.PopupWindow;

public class TopNoticePopupView {
	private static PopupWindow popupWindow;

	/** 创建POPUPWINDOW */
	public PopupWindow openGroupPopupwin(final Context context) {
	
		return popupWindow;
	}
}
