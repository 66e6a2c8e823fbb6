package com.valrirel.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted in the middle and lets the user zoom it with two fingers
 * (up to the maximum scale) or a double tap, and move it while zoomed. While the picture is not
 * zoomed, touches are left to the parent (a ViewPager pages on).
 */
public class PhotoView extends ImageView {
	/**
	 * Values below 1 pin zoom at 1, since zoomBy never goes under 1.
	 */
	private float maxScale = 3f;
	/**
	 * Scale the user added on top of the fitted picture, kept between 1 and maxScale; userMatrix
	 * holds the same scale plus pans.
	 */
	private float zoom = 1f;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix userMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the MATRIX scale type draws through setImageMatrix.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are previous minus current position, so they are negated to
				// move the picture with the finger.
				userMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (zoom > 1f) {
					// 1 / zoom brings the scale back to exactly 1.
					zoomBy(1f / zoom, e.getX(), e.getY());
				} else {
					// Zooms to 2x, or to maxScale if that is smaller.
					zoomBy(Math.min(2f, maxScale), e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (userMatrix == null) {
			return; // called from ImageView's constructor, before the fields are set
		}
		userMatrix.reset();
		zoom = 1f;
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refits to the new size; userMatrix keeps the user's zoom and pan.
		fit();
	}

	/** Base matrix: the whole picture centred in the view. */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		baseMatrix.setRectToRect(rect, new RectF(0, 0, getWidth(), getHeight()),
				Matrix.ScaleToFit.CENTER);
		apply();
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float target = Math.max(1f, Math.min(maxScale, zoom * factor));
		// This is the factor actually applied. With zoom 2.5, factor 1.5 and maxScale 3, the
		// target is 3 and the factor 1.2, so zoom stays equal to userMatrix's scale.
		factor = target / zoom;
		zoom = target;
		userMatrix.postScale(factor, factor, focusX, focusY);
		apply();
	}

	/** Keeps the zoomed picture over the view: no gap at an edge it can cover. */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(userMatrix);
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		// A picture no wider than the view is centred; a wider one is pulled back only when an
		// edge shows a gap.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		// Stored in userMatrix too, so the next gesture starts from the corrected position.
		userMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Only a zoomed picture or a pinch keeps the gesture from the parent.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(
					zoom > 1f || scaleDetector.isInProgress());
		}
		// Always true, so this view keeps getting every event of the gesture.
		return true;
	}
}
