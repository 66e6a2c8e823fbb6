package com.valrirel.view_clip_pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Photo cropper: a frame the layout's full width across, centred in the layout, over a picture the
 * user moves and zooms with the fingers; the picture always covers the frame. Model 0 (full) has a
 * square frame, model 1 (half) a frame half as high as wide. clip() cuts the part under the frame
 * out of the original bitmap, at the bitmap's own resolution.
 */
public class ClipImageLayout extends RelativeLayout {
	/**
	 * A multiple of coverScale, not an absolute scale.
	 */
	private static final float MAX_ZOOM = 4f;

	private final ImageView zoomImageView;
	private final View borderView;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	private int model;
	private float coverScale;
	private float lastX, lastY;
	private int lastPointerCount;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		zoomImageView = new ImageView(context);
		zoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		borderView = new BorderView(context);
		addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						float current = currentScale();
						// Example: coverScale 0.5 keeps the scale within 0.5 to 2.0.
						float target = Math.max(coverScale, Math.min(coverScale * MAX_ZOOM, current * d.getScaleFactor()));
						// The ratio is applied about the fingers' focus point, on top of the
						// current matrix.
						matrix.postScale(target / current, target / current, d.getFocusX(), d.getFocusY());
						// Zooming out about an off-centre point can open a gap at the frame's
						// edge; this shifts it shut.
						keepFrameCovered();
						return true;
					}
				});
	}

	public void setmZoomImageViewBitmap(Bitmap bm) {
		bitmap = bm;
		zoomImageView.setImageBitmap(bm);
		fitToFrame();
	}

	/** 0: square frame; 1: frame half as high as wide. The picture is fitted to the new frame. */
	public void changeModel(int model) {
		this.model = model;
		fitToFrame();
		borderView.invalidate();
	}

	/** The frame in the layout's coordinates. */
	private RectF frame() {
		float width = getWidth();
		// Any model other than 1 gives a square frame.
		float height = model == 1 ? width / 2f : width;
		float top = (getHeight() - height) / 2f;
		return new RectF(0, top, width, top + height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToFrame();
	}

	/** The smallest scale at which the picture covers the frame, centred on it. */
	private void fitToFrame() {
		// Before layout the width is 0; onSizeChanged calls this again once it is known.
		if (bitmap == null || getWidth() == 0) {
			return;
		}
		RectF f = frame();
		// Example: 1080x1080 frame, 2000x1500 bitmap: max(0.54, 0.72) = 0.72, giving 1440x1080
		// with the width overhanging.
		coverScale = Math.max(f.width() / bitmap.getWidth(), f.height() / bitmap.getHeight());
		matrix.setScale(coverScale, coverScale);
		matrix.postTranslate(f.centerX() - bitmap.getWidth() * coverScale / 2f,
				f.centerY() - bitmap.getHeight() * coverScale / 2f);
		zoomImageView.setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// The matrix only ever gets uniform scales and translations, so MSCALE_X is the zoom.
		return values[Matrix.MSCALE_X];
	}

	private void keepFrameCovered() {
		RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(image);
		RectF f = frame();
		float dx = 0, dy = 0;
		// Shifting alone suffices because the scale never drops below coverScale. The picture is
		// at least the frame's size, so at most one side per axis can show a gap.
		if (image.left > f.left) {
			dx = f.left - image.left;
		} else if (image.right < f.right) {
			dx = f.right - image.right;
		}
		if (image.top > f.top) {
			dy = f.top - image.top;
		} else if (image.bottom < f.bottom) {
			dy = f.bottom - image.bottom;
		}
		matrix.postTranslate(dx, dy);
		zoomImageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		// Dragging follows the middle of all fingers; a change in their number starts anew.
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (count != lastPointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastPointerCount = count;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(x - lastX, y - lastY);
			keepFrameCovered();
		}
		lastX = x;
		lastY = y;
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// The next DOWN then always counts as a new start.
			lastPointerCount = 0;
		}
		return true;
	}

	/** The part of the original bitmap under the frame. */
	public Bitmap clip() {
		Matrix inverse = new Matrix();
		// The inverse maps view coordinates back to bitmap pixels. Example: at scale 0.72 a 1080
		// px wide frame covers 1500 px.
		matrix.invert(inverse);
		RectF r = frame();
		inverse.mapRect(r);
		Rect cut = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
		// Trims rounding that may reach one pixel past the bitmap.
		cut.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, cut.left, cut.top, cut.width(), cut.height());
	}

	/** Dims the picture outside the frame and draws the frame's edge. */
	private class BorderView extends View {
		private final Paint shade = new Paint();
		private final Paint edge = new Paint();

		BorderView(Context context) {
			super(context);
			// Alpha 0xAA (170 of 255) dims the picture to about two thirds.
			shade.setColor(0xAA000000);
			edge.setColor(Color.WHITE);
			edge.setStyle(Paint.Style.STROKE);
			edge.setStrokeWidth(2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF f = frame();
			// The frame spans the full width, so only the bands above and below it are shaded.
			canvas.drawRect(0, 0, getWidth(), f.top, shade);
			canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shade);
			canvas.drawRect(f, edge);
		}
	}
}
