/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * An icon to put on the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
