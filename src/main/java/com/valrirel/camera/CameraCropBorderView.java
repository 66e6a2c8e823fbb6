package com.valrirel.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Camera overlay: the square that the photo is cropped to, the full screen width wide and starting
 * the navigation bar's height from the top; the preview outside it is dimmed.
 */
public class CameraCropBorderView extends View {
	/**
	 * Static and shared by all instances. It is 0 until set and must be set before the view draws.
	 */
	private static int navigationBarHight;
	private final Paint shade = new Paint();
	private final Paint border = new Paint();

	public CameraCropBorderView(Context context) {
		super(context);
		shade.setColor(0x99000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
	}

	public static void setNavigationBarHight(int height) {
		navigationBarHight = height;
	}

	/** The crop square in screen pixels. */
	public Rect getRect() {
		// Display width rather than view width, so the square matches the screen only when the
		// view spans the full screen.
		int width = getResources().getDisplayMetrics().widthPixels;
		return new Rect(0, navigationBarHight, width, navigationBarHight + width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect r = getRect();
		// Only the bands above and below are dimmed; the square is full width, so there are no
		// side bands.
		canvas.drawRect(0, 0, getWidth(), r.top, shade);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(r, border);
	}
}
