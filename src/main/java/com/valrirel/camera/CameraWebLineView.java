/*
 * Draws two vertical and two horizontal lines that split a square of screen width into thirds. The
 * square starts at the static bar height from the top, which must be set before drawing.
 */
package com.valrirel.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Camera overlay: the 3×3 grid over the crop square (see CameraCropBorderView), shown or hidden
 * by the grid button.
 */
public class CameraWebLineView extends View {
	/**
	 * Static, so one value serves every instance; it stays 0 until set.
	 */
	private static int navigationBarHight;
	private final Paint line = new Paint();

	public CameraWebLineView(Context context) {
		super(context);
		line.setColor(0x88FFFFFF);
		line.setStrokeWidth(1);
	}

	public static void setNavigationBarHight(int height) {
		navigationBarHight = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = getResources().getDisplayMetrics().widthPixels;
		float top = navigationBarHight;
		for (int i = 1; i < 3; i++) {
			// For i = 1 and 2, e.g. a 1080 px width gives lines at 360 and 720. Vertical lines run
			// from top to top + 1080, and horizontal lines sit at top + 360 and top + 720.
			float at = size * i / 3f;
			canvas.drawLine(at, top, at, top + size, line);
			canvas.drawLine(0, top + at, size, top + at, line);
		}
	}
}
