package com.valrirel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off, so that dragging a tag or a sticker inside it
 * does not scroll the page.
 */
public class MyScrollView extends ScrollView {
	private boolean scrollable = true;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While off, super is not called, so the scroll view neither takes the gesture from its
		// children nor tracks it.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false also refuses touches that reach the scroll view itself.
		return scrollable && super.onTouchEvent(ev);
	}
}
