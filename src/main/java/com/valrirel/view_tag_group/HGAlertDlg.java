package com.valrirel.view_tag_group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrirel.R;

/**
 * Confirm box laid over a root layout of the screen (by default the designer's tag body, as for
 * HGTagTypeView). Either button removes it and then tells the listener which one was pressed.
 */
public class HGAlertDlg extends FrameLayout implements View.OnClickListener {
	private final ViewGroup rootView;
	private final HGAlertDlgClickListener l;

	private HGAlertDlg(Activity activity, ViewGroup rootView, String title, String msg,
			HGAlertDlgClickListener l) {
		super(activity);
		LayoutInflater.from(activity).inflate(R.layout.view_hg_alert_dlg, this, true);
		((TextView) findViewById(R.id.view_hg_alert_dlg_title_txt)).setText(title);
		TextView msgTxt = (TextView) findViewById(R.id.view_hg_alert_dlg_msg_txt);
		// A null message hides the message line entirely.
		if (msg == null) {
			msgTxt.setVisibility(View.GONE);
		} else {
			msgTxt.setText(msg);
		}
		findViewById(R.id.bnConfirm).setOnClickListener(this);
		findViewById(R.id.bnCancel).setOnClickListener(this);
		// The id lets other code find a box that is showing.
		setId(R.id.view_hg_alert_dlg);
		this.rootView = rootView;
		this.l = l;
	}

	public static HGAlertDlg showDlg(String title, String msg, Activity activity,
			HGAlertDlgClickListener l) {
		// The default root only exists while the designer's tag screen is in the activity's
		// layout.
		return showDlg(title, msg, activity, l, R.id.fragment_image_designer_tag_body_rel);
	}

	/** Lays the box over the view rootId of the activity. */
	public static HGAlertDlg showDlg(String title, String msg, Activity activity,
			HGAlertDlgClickListener l, int rootId) {
		// rootId must name a ViewGroup in the activity's current layout.
		ViewGroup root = (ViewGroup) activity.findViewById(rootId);
		HGAlertDlg dlg = new HGAlertDlg(activity, root, title, msg, l);
		root.addView(dlg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return dlg;
	}

	// Touches stop here, so the views underneath get none while the box shows.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Removed before the listener runs, unlike HGTagPickerView, so the listener may open
		// another box.
		rootView.removeView(this);
		if (l != null) {
			// Any button other than confirm counts as cancel.
			l.onAlertDlgClicked(v.getId() == R.id.bnConfirm);
		}
	}

	public static interface HGAlertDlgClickListener {
		public void onAlertDlgClicked(boolean isConfirm);
	}
}
