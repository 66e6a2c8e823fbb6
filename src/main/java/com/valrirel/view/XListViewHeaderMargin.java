/*
 * A header view that inflates xlistview_header_margin into itself as a full-width, wrap-height
 * child. Both constructors run the same setup. Bottom gravity keeps that child at the lower edge
 * when this layout is taller than its content.
 */
package com.valrirel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.valrirel.R;

public class XListViewHeaderMargin extends RelativeLayout {

	private RelativeLayout mContainer;
	public XListViewHeaderMargin(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeaderMargin(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header_margin, null);
		addView(mContainer, lp);		
		setGravity(Gravity.BOTTOM);
	}	

}
