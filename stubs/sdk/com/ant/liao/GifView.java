/*
 * Stand-in for com.ant.liao.GifView (a GIF view never published to a registry): it shows the first
 * frame of the image bytes it is given, scaled to the given show dimension, without animating.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	public enum GifImageType {
		COVER
	}

	private Bitmap frame;
	private int showWidth = -1, showHeight = -1;
	private GifImageType imageType = GifImageType.COVER;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGifImage(byte[] gif) {
		frame = gif == null ? null : BitmapFactory.decodeByteArray(gif, 0, gif.length);
		requestLayout();
		invalidate();
	}

	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
	}

	/**
	 * This is kept but never read here; in the real view the type decides what shows while frames
	 * decode.
	 */
	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = showWidth > 0 ? showWidth : frame != null ? frame.getWidth() : 0;
		int h = showHeight > 0 ? showHeight : frame != null ? frame.getHeight() : 0;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (frame != null) {
			canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
