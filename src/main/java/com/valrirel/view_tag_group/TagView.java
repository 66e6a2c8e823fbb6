package com.valrirel.view_tag_group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A tag on a photo: a pointer (an icon in tag_icon_framelayout) and a label, laid out by the
 * subclass for the side the label points to. It holds its TagInfo, shows its name, and hands the
 * view and the TagInfo to the listeners on a tap or a long press.
 */
public abstract class TagView extends RelativeLayout {
	protected TextView textview;
	protected ImageView blackIcon1;
	protected ImageView blackIcon2;
	protected ImageView brandIcon;
	protected ImageView geoIcon;
	/** The icon that marks the point; set by the subclass before setVisible(). */
	protected View viewPointer;

	private TagInfo tagInfo;
	private TagViewListener tagViewListener;
	private TagViewLongListener tagViewLongListener;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tagViewListener != null) {
					// Passes null when setData has not been called.
					tagViewListener.onTagViewClicked(TagView.this, tagInfo);
				}
			}
		});
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (tagViewLongListener != null) {
					tagViewLongListener.onTagViewLongClicked(TagView.this, tagInfo);
					// Returning true consumes the long press; with no listener, false lets the
					// release still count as a tap.
					return true;
				}
				return false;
			}
		});
	}

	/** Shows only the pointer icon of the two, and lets the halo around it pulse. */
	protected void setVisible() {
		// Compared by identity; a pointer that is neither icon hides both.
		brandIcon.setVisibility(viewPointer == brandIcon ? VISIBLE : GONE);
		geoIcon.setVisibility(viewPointer == geoIcon ? VISIBLE : GONE);
		// Grows from 60% to full size about its centre: 800 ms each way, reversing forever, so one
		// breath takes 1.6 s.
		ScaleAnimation pulse = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		pulse.setDuration(800);
		pulse.setRepeatCount(Animation.INFINITE);
		pulse.setRepeatMode(Animation.REVERSE);
		// Only blackIcon1 pulses; blackIcon2 is never animated here.
		blackIcon1.startAnimation(pulse);
	}

	public void setData(TagInfo tagInfo) {
		this.tagInfo = tagInfo;
		// Needs a non-null tagInfo and a textview the subclass has already set.
		textview.setText(tagInfo.bname);
	}

	public TagInfo getData() {
		return tagInfo;
	}

	public void setTagViewListener(TagViewListener l) {
		tagViewListener = l;
	}

	public void setTagViewLongListener(TagViewLongListener l) {
		tagViewLongListener = l;
	}

	public interface TagViewListener {
		public void onTagViewClicked(View view, TagInfo info);
	}

	public interface TagViewLongListener {
		public void onTagViewLongClicked(View view, TagInfo info);
	}
}
