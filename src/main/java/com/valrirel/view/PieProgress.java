/*
 * Draws a white ring and a translucent wedge swept clockwise from the top by `progress` degrees.
 * The model and the two positions are only stored and returned; nothing here draws or reads them.
 */
package com.valrirel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress drawn as a pie filling clockwise from the top; progress is in degrees
 * (0..360). It also carries the sticker it stands for: its full-screen model and its category and
 * picture positions.
 */
public class PieProgress extends View {
	/**
	 * Degrees of the wedge, kept within 0..360 by setProgress; 0 draws the ring alone.
	 */
	private int progress;
	private String model;
	private int p_category;
	private int p_pic;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieProgress(Context context) {
		this(context, null);
	}

	public PieProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		ringPaint.setColor(Color.WHITE);
		piePaint.setColor(0xCCFFFFFF);
	}

	public void setProgress(int progress) {
		// Clamped, so 400 draws a full disc and -5 draws no wedge.
		this.progress = Math.max(0, Math.min(360, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is inset by the stroke width so the stroke, centred on the oval's edge, is not
		// cut off. For example, a 100x60 view at density 2 has stroke 4, size 52, left 24 and top
		// 4.
		float inset = ringPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - 2 * inset;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		oval.set(left, top, left + size, top + size);
		canvas.drawOval(oval, ringPaint);
		// Starting at -90 puts the start at the top. useCenter true closes the arc into a wedge.
		canvas.drawArc(oval, -90, progress, true, piePaint);
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getP_category() {
		return p_category;
	}

	public void setP_category(int p_category) {
		this.p_category = p_category;
	}

	public int getP_pic() {
		return p_pic;
	}

	public void setP_pic(int p_pic) {
		this.p_pic = p_pic;
	}
}
