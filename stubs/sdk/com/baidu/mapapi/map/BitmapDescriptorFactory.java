/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * Makes icons from a view or a drawable resource.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromView(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}

	public static BitmapDescriptor fromResource(int resId) {
		Drawable drawable = SDKInitializer.getContext().getResources().getDrawable(resId);
		int size = (int) (24 * SDKInitializer.getContext().getResources().getDisplayMetrics().density);
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}
}
