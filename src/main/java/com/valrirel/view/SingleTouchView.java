package com.valrirel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A sticker in a RelativeLayout. While editable it shows a frame, a delete corner (top left) and a
 * control corner (bottom right): a finger on the sticker drags it, a finger on the control corner
 * turns and scales it around its centre, a touch on the delete corner tells the delete listener.
 * changed_bm is the picture as turned and scaled; the view is that size plus the corners, centred
 * on the sticker's centre, so the bitmap sits in the middle of the view.
 */
public class SingleTouchView extends View {
	private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_TURN = 2;
	private static final float MIN_SIZE = 20f;

	/** The picture as turned and scaled, centred in the view. */
	public Bitmap changed_bm;
	private Bitmap source;
	private float scale = 1f;
	private float degree;
	/** Centre of the sticker in the parent; placed in the parent's middle at the first layout. */
	private float centerX, centerY;
	private boolean placed;
	private boolean fullScreen;
	private boolean editable = true;
	private final int corner;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onTouchDeleteListener deleteListener;

	private int mode = MODE_NONE;
	private float lastRawX, lastRawY;
	private float centreRawX, centreRawY;
	private float startScale, startDegree, startDistance, startAngle;

	public SingleTouchView(Context context) {
		this(context, null);
	}

	public SingleTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 14dp corner radius, in pixels.
		corner = (int) (14 * getResources().getDisplayMetrics().density);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(Color.WHITE);
		deletePaint.setColor(Color.RED);
		deletePaint.setStrokeWidth(3);
		controlPaint.setColor(Color.BLUE);
	}

	public void setImageBitamp(Bitmap bitmap) {
		source = bitmap;
		transform();
	}

	public void setImageResource(int resId) {
		setImageBitamp(BitmapFactory.decodeResource(getResources(), resId));
	}

	public SingleTouchView setEditable(boolean editable) {
		this.editable = editable;
		invalidate();
		return this;
	}

	/** The sticker is scaled to the full width of its container. */
	public void setFullScreenModel() {
		fullScreen = true;
		adjustLayout2();
	}

	public void setOnTouchDeleteListener(onTouchDeleteListener l) {
		deleteListener = l;
	}

	private void transform() {
		if (source == null) {
			return;
		}
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postRotate(degree);
		// Rebuilt from source each time, so repeated turns do not stack up quality loss. A rotated
		// bitmap takes its bounding box, so 100x100 at 45 degrees is about 141x141.
		changed_bm = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
	}

	/**
	 * Sizes and places the view around the sticker's centre, as changed_bm now is. Nothing happens
	 * before the view has a laid-out parent, nor when nothing changed (so a layout listener that
	 * calls it does not loop).
	 */
	public void adjustLayout2() {
		ViewGroup parent = (ViewGroup) getParent();
		if (changed_bm == null || parent == null || parent.getWidth() == 0) {
			return;
		}
		// Runs the first time only; later calls keep the centre the user dragged to.
		if (!placed) {
			placed = true;
			centerX = parent.getWidth() / 2f;
			centerY = parent.getHeight() / 2f;
			if (fullScreen) {
				// A parent 1080 wide and a source 540 wide give scale 2. This happens only at
				// first placement.
				scale = (float) parent.getWidth() / source.getWidth();
				transform();
			}
		}
		int w = changed_bm.getWidth() + 2 * corner;
		int h = changed_bm.getHeight() + 2 * corner;
		RelativeLayout.LayoutParams old = (RelativeLayout.LayoutParams) getLayoutParams();
		// Centre 540 and width 200 give left 440.
		int left = Math.round(centerX - w / 2f);
		int top = Math.round(centerY - h / 2f);
		// When nothing moved, setLayoutParams is skipped, since it would request a new layout.
		if (old != null && old.width == w && old.height == h && old.leftMargin == left
				&& old.topMargin == top) {
			invalidate();
			return;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.leftMargin = left;
		lp.topMargin = top;
		// Lets the sticker reach over the container's right and bottom edges without shrinking.
		lp.rightMargin = -w;
		lp.bottomMargin = -h;
		setLayoutParams(lp);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (changed_bm == null) {
			return;
		}
		// The bitmap is inset by corner on each side, so the corner circles sit on the frame's
		// corners.
		canvas.drawBitmap(changed_bm, corner, corner, null);
		if (editable) {
			canvas.drawRect(corner, corner, getWidth() - corner, getHeight() - corner, framePaint);
			canvas.drawCircle(corner, corner, corner, deletePaint);
			canvas.drawCircle(getWidth() - corner, getHeight() - corner, corner, controlPaint);
		}
	}

	private boolean near(float x, float y, float cx, float cy) {
		// A touch within 1.5 corner radii of a corner's centre counts, about 21dp.
		return Math.hypot(x - cx, y - cy) <= corner * 1.5;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!editable || changed_bm == null) {
			// Returning false lets touches fall through to views below.
			return false;
		}
		// Raw screen coordinates, because the view moves during a drag and its local coordinates
		// shift with it.
		float rawX = event.getRawX(), rawY = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Checked first, so a touch on the delete corner never starts a drag or a turn.
			if (near(event.getX(), event.getY(), corner, corner)) {
				mode = MODE_NONE;
				if (deleteListener != null) {
					deleteListener.onTouchDelete(this);
				}
				return true;
			}
			// rawX minus getX is the view's left edge on screen; adding half the width gives the
			// sticker's centre.
			centreRawX = rawX - event.getX() + getWidth() / 2f;
			centreRawY = rawY - event.getY() + getHeight() / 2f;
			if (near(event.getX(), event.getY(), getWidth() - corner, getHeight() - corner)) {
				mode = MODE_TURN;
				startScale = scale;
				startDegree = degree;
				startDistance = (float) Math.hypot(rawX - centreRawX, rawY - centreRawY);
				startAngle = angle(rawX, rawY);
			} else {
				mode = MODE_DRAG;
			}
			lastRawX = rawX;
			lastRawY = rawY;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				centerX += rawX - lastRawX;
				centerY += rawY - lastRawY;
			} else if (mode == MODE_TURN && startDistance > 0) {
				float distance = (float) Math.hypot(rawX - centreRawX, rawY - centreRawY);
				// Keeps the shorter side at 20px or more: a 200px short side gives minScale 0.1.
				float minScale = MIN_SIZE / Math.min(source.getWidth(), source.getHeight());
				scale = Math.max(minScale, startScale * distance / startDistance);
				// The turn follows the change in angle around the centre. atan2 wraps at 180,
				// which causes a 360 jump that draws the same.
				degree = startDegree + angle(rawX, rawY) - startAngle;
				transform();
			}
			lastRawX = rawX;
			lastRawY = rawY;
			// Re-places the view so it follows the drag or the new size.
			adjustLayout2();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			return true;
		}
		return true;
	}

	private float angle(float rawX, float rawY) {
		return (float) Math.toDegrees(Math.atan2(rawY - centreRawY, rawX - centreRawX));
	}

	public interface onTouchDeleteListener {
		public void onTouchDelete(SingleTouchView v);
	}
}
