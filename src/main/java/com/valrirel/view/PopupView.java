/*
 * Shows a drop-down PopupWindow below an anchor view, listing stringArray through PpListAdapter.
 * When an entry is picked, its first element goes to PostDetailListActivity.popAction and the
 * window closes. The window lives in a static field shared by every PopupView, so each call
 * replaces the window that all the listeners dismiss.
 */
package com.valrirel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valrirel.R;
import com.valrirel.activity.PostDetailListActivity;

import java.util.List;

public class PopupView {
	private ListView pplistview;
	private static PopupWindow popupWindow;

	/** 创建POPUPWINDOW */
	public PopupWindow openGroupPopupwin(final Context context, View v,
			final PostDetailListActivity act, final List<String[]> stringArray) {
		ViewGroup menuView = (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.gridview_pop, null, true);
		pplistview = (ListView) menuView.findViewById(R.id.pplistview);
		pplistview.setVerticalScrollBarEnabled(true);
		
		PpListAdapter ppListAdapter = new PpListAdapter(context, stringArray);
		pplistview.setAdapter(ppListAdapter);
		pplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row position, which equals the list index because the
				// adapter shows stringArray in order.
				act.popAction(stringArray.get(arg2)[0].toString());
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(menuView, context.getResources()
				.getDimensionPixelSize(R.dimen.index_pp_w),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The window is index_pp_w pixels wide and appears below v, pushed down by index_pp_h
		// pixels. Because it is focusable and outside-touchable, a touch outside it closes it.
		popupWindow.showAsDropDown(v, 0,
				context.getResources().getDimensionPixelSize(R.dimen.index_pp_h));
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		// Any touch on the content view closes the window and is consumed by returning true.
		popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return true;
			}
		});

		return popupWindow;
	}
}
