/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * An image to share, from a bitmap or a resource.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {

	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, int resId) {
		this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
