/*
 * Shows a full-screen overlay inside the activity's tag body layout, with an add-tag button that
 * slides down on show and back up on dismiss. showDlg builds the view and calls show, which
 * attaches it and sets a flag that the global layout listener reads to start the slide-in once the
 * button has its real size. A click on the button or the background container, or a back press on
 * a cancelable overlay, starts the slide-out and reports to the listener. The view detaches itself
 * only when that animation ends. Static helpers find the overlay again by its fixed id.
 */
package com.valrirel.view_tag_group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;

public class HGTagTypeView extends FrameLayout implements View.OnClickListener {
	/**
	 * Set by show and cleared by the next global layout pass, so the slide-in runs once per show.
	 */
	private boolean isShow = false;
	private boolean isDismiss = false;
	/**
	 * When false, a back press is still consumed but the overlay stays up.
	 */
	private boolean cancelAble = true;
	private RelativeLayout rootView;
	private ImageView type_tag;
	private LinearLayout type_tag_bg;
	
	private HGTagTypeViewListener l;
	
	private static final int TYPE_BRAND = 0;
	private static final int TYPE_GEO = 1;

	public HGTagTypeView(Context context) {
		super(context);
	}

	/**
	 * The context of fragmentLayout must be an Activity holding a RelativeLayout with the tag body
	 * id, since both casts rely on it; the view stays GONE and detached until show is called.
	 */
	public HGTagTypeView(View fragmentLayout, HGTagTypeViewListener l, boolean cancelAble) {
		super(fragmentLayout.getContext());
		LayoutInflater.from(fragmentLayout.getContext()).inflate(R.layout.view_tag_type, this, true);
		
		type_tag = (ImageView)findViewById(R.id.view_tag_type_btn_add_tag);
        type_tag.setVisibility(View.INVISIBLE);
        type_tag.setOnClickListener(HGTagTypeView.this);
		type_tag_bg = (LinearLayout)findViewById(R.id.view_tag_type_image_tagsContainer);
        type_tag_bg.setOnClickListener(HGTagTypeView.this);
        
		this.cancelAble = cancelAble;
		setVisibility(View.GONE);
		rootView = getRootView((Activity) fragmentLayout.getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		// This fixed id is how getDlgView, hasDlg and isShowing find the overlay from an Activity.
		setId(R.id.view_tag_type_dlg);
		
		this.l = l;

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Run the show animation once the view has been laid out
				if (isShow) {
					isShow = false;
					animShowBtn();
				}
			}

		});
	}

	public static HGTagTypeView showDlg(View fragmentLayout, HGTagTypeViewListener l, boolean cancelAble) {
		HGTagTypeView dlg = new HGTagTypeView(fragmentLayout, l, cancelAble);
		dlg.show();
		return dlg;
	}

	public static HGTagTypeView showDlg(View fragmentLayout, HGTagTypeViewListener l) {
		return showDlg(fragmentLayout, l, true);
	}

	public void setPositiveBnText(String text) {
		((TextView) findViewById(R.id.bnConfirm)).setText(text);
	}

	public void setNegativeBnText(String text) {
		((TextView) findViewById(R.id.bnCancel)).setText(text);
	}

	// Consume all touches so they don't reach the views underneath
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public boolean onBackPressed(Activity activity) {
		HGTagTypeView dlg = getDlgView(activity);
		// Returns true whenever the overlay is visible, so a non-cancelable overlay swallows the
		// back press; a cancelable one starts the slide-out and reports the brand type with
		// isAddTag false.
		if (dlg != null && dlg.isShowing()) {
			if (dlg.cancelAble) {
				dlg.dismiss();
                dlg.l.onTagTypeViewClicked(TYPE_BRAND, false);
			}
			return true;
		}
		return false;
	}

	public static boolean hasDlg(Activity activity) {
		HGTagTypeView dlg = getDlgView(activity);
		return dlg != null;
	}

	public static boolean isShowing(Activity activity) {
		HGTagTypeView dlg = getDlgView(activity);
		return dlg != null && dlg.isShowing();
	}

	@SuppressLint("WrongViewCast")
	public static HGTagTypeView getDlgView(Activity activity) {
		return (HGTagTypeView) getRootView(activity).findViewById(R.id.view_tag_type_dlg);
	}

	private static RelativeLayout getRootView(Activity activity) {
		return (RelativeLayout) activity.findViewById(R.id.fragment_image_designer_tag_body_rel);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void show() {
		if (getParent() == null) {
			isShow = true;
			rootView.addView(this);
			setVisibility(View.VISIBLE);
		}
	}

	public void animShowBtn() {
		// The distance puts the button just above its resting place: with top 40 and height 60 it
		// starts 100 px higher and slides to 0 over 700 ms.
		float moveDistance = type_tag.getTop() + type_tag.getHeight();
		TranslateAnimation btnCheckedSign_Animation_Translate = new TranslateAnimation(0, 0, -moveDistance, 0);
		btnCheckedSign_Animation_Translate.setFillAfter(false);
		btnCheckedSign_Animation_Translate.setDuration(700);
		btnCheckedSign_Animation_Translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				type_tag.clearAnimation();
				type_tag.setVisibility(View.VISIBLE);
			}
		});
		type_tag.startAnimation(btnCheckedSign_Animation_Translate);
		// The button is INVISIBLE while it animates and is made VISIBLE in onAnimationEnd.
		type_tag.setVisibility(View.INVISIBLE);
	}

	public void dismiss() {
		// Removal waits for the slide-out, so isShowing stays true for those 700 ms.
		if (getParent() != null) {
			animDismissBtn();
		}
	}

	public void animDismissBtn() {
		float moveDistance = type_tag.getTop() + type_tag.getHeight();
		TranslateAnimation btnCheckedSign_Animation_Translate = new TranslateAnimation(0, 0, 0, -moveDistance);
		btnCheckedSign_Animation_Translate.setFillAfter(false);
		btnCheckedSign_Animation_Translate.setDuration(700);
		btnCheckedSign_Animation_Translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				type_tag.clearAnimation();
				type_tag.setVisibility(View.VISIBLE);
				// The overlay leaves the root layout only here; after that, show can attach it
				// again.
				setVisibility(View.GONE);
				rootView.removeView(HGTagTypeView.this);
			}
		});
		type_tag.startAnimation(btnCheckedSign_Animation_Translate);
		type_tag.setVisibility(View.INVISIBLE);
	}

	
	public static interface HGTagTypeViewListener {
		public void onTagTypeViewClicked(int tagType, boolean isAddTag);
	}

	@Override
	public void onClick(View v) {
        // Dismisses before reporting; both targets report the brand type, the container with
        // isAddTag false and the button with true.
        dismiss();
		switch(v.getId()) {
		case R.id.view_tag_type_image_tagsContainer:
			l.onTagTypeViewClicked(TYPE_BRAND, false);
			break;
		case R.id.view_tag_type_btn_add_tag:
			l.onTagTypeViewClicked(TYPE_BRAND, true);
			break;
		}
	}
}
