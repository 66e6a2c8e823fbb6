/*
 * Shows a text overlay as a child of the activity's tag-body container and later removes it. The
 * instance keeps that container so the shared dismiss runnable can take itself out of it. showDlg
 * builds the overlay, attaches it and schedules its removal, and hasDlg finds it by the id set in
 * the constructor.
 */
package com.valrirel.view_tag_group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrirel.R;

/**
 * A short notice laid over the designer's tag body (the root HGTagTypeView uses); it goes away
 * on a touch or after two seconds. hasDlg tells whether one is showing.
 */
public class HGTipsDlg extends FrameLayout {
	private static final long SHOW_MILLIS = 2000;
	private final ViewGroup rootView;
	/**
	 * Kept as one instance so the touch handler can cancel the delayed post of this exact
	 * runnable.
	 */
	private final Runnable dismiss = new Runnable() {
		@Override
		public void run() {
			rootView.removeView(HGTipsDlg.this);
		}
	};

	private HGTipsDlg(Activity activity, ViewGroup rootView, String text) {
		super(activity);
		LayoutInflater.from(activity).inflate(R.layout.view_hg_tips_dlg, this, true);
		((TextView) findViewById(R.id.view_hg_tips_dlg_txt)).setText(text);
		setId(R.id.view_hg_tips_dlg);
		this.rootView = rootView;
	}

	public static HGTipsDlg showDlg(String text, Activity activity) {
		ViewGroup root = getRootView(activity);
		HGTipsDlg dlg = new HGTipsDlg(activity, root, text);
		root.addView(dlg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dlg.postDelayed(dlg.dismiss, SHOW_MILLIS);
		return dlg;
	}

	public static boolean hasDlg(Activity activity) {
		return getRootView(activity).findViewById(R.id.view_hg_tips_dlg) != null;
	}

	private static ViewGroup getRootView(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.fragment_image_designer_tag_body_rel);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			removeCallbacks(dismiss);
			dismiss.run();
		}
		// Returning true for every action consumes the touch, so views beneath the full-size
		// overlay do not get it.
		return true;
	}
}
