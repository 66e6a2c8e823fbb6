package com.valrirel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrirel.R;

/**
 * Centred confirm box (used before deleting a reply or a comment): the confirm button runs the
 * listener given to initClickListener, cancel and a touch outside close it.
 */
public class LongClickPopup extends PopupWindow {
	private final View confirm;

	/** A null message shows the default delete question. */
	public LongClickPopup(Context context, String message) {
		// The final true makes the popup focusable, so it takes key events while shown.
		super(LayoutInflater.from(context).inflate(R.layout.pop_long_click, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View content = getContentView();
		if (message != null) {
			((TextView) content.findViewById(R.id.pop_long_click_message_txt)).setText(message);
		}
		confirm = content.findViewById(R.id.pop_long_click_confirm_btn);
		content.findViewById(R.id.pop_long_click_cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		setOutsideTouchable(true);
		// A background, here fully transparent, is what lets a PopupWindow close on an outside
		// touch or the back key on older Android releases.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void initClickListener(View.OnClickListener listener) {
		// The confirm button does not close the popup; the listener has to call dismiss. A later
		// call replaces the listener.
		confirm.setOnClickListener(listener);
	}
}
