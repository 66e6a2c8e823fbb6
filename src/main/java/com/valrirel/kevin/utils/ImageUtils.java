package com.valrirel.kevin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

/** Bitmap helpers: rounded frames, the system crop, decode, rotate and save. */
public class ImageUtils {

	/** Request code of the crop screen; its result carries the bitmap in the "data" extra. */
	public static final int CROP_REQUEST = 2;

	/**
	 * The source scaled to w x h inside a rounded rectangle of the given corner radius; a radius of
	 * half the side or more gives a circle. Null for a null source.
	 */
	public static Bitmap createFramedPhoto(int w, int h, Bitmap src, float cornerRadius) {
		if (src == null || w <= 0 || h <= 0) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF frame = new RectF(0, 0, w, h);
		// The radius is capped at half the shorter side. For 100 x 60 with radius 50, 30 is used,
		// which gives round ends.
		float radius = Math.min(cornerRadius, Math.min(w, h) / 2f);
		canvas.drawRoundRect(frame, radius, radius, paint);
		// SRC_IN keeps the photo only where the rounded shape was drawn, so the shape must come
		// first and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The whole source is stretched to w x h, so a different aspect ratio distorts it.
		canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()),
				new Rect(0, 0, w, h), paint);
		return output;
	}

	/** Opens the system crop screen for a square 150 x 150 picture. */
	public static void cropImage(Activity activity, Uri uri) {
		// If no app handles this action, startActivityForResult throws ActivityNotFoundException.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CROP_REQUEST);
	}

	/** Decodes, giving null instead of throwing when memory runs out or the data is bad. */
	public static Bitmap decodeByteArrayUnthrow(byte[] data, BitmapFactory.Options opts) {
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Rotates by the given degrees (optionally mirrored) and scales down so that the longer side is
	 * at most maxSideLen.
	 */
	public static Bitmap rotateAndScale(Bitmap src, int degrees, int maxSideLen,
			boolean recycleSrc, boolean mirror) {
		// Never scales up. A 4000 x 3000 image with maxSideLen 1000 gets 0.25; an 800 x 600 one
		// keeps 1.
		float scale = Math.min(1f, (float) maxSideLen / Math.max(src.getWidth(), src.getHeight()));
		Matrix m = new Matrix();
		// A negative x scale mirrors horizontally. createBitmap moves the rotated result back into
		// view.
		m.postScale(mirror ? -scale : scale, scale);
		m.postRotate(degrees);
		Bitmap out = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		// createBitmap can hand back the source itself when nothing changes, so recycling only a
		// new bitmap keeps the result usable.
		if (recycleSrc && out != src) {
			src.recycle();
		}
		return out;
	}

	/** Writes the bitmap, making the parent folders; false when it could not be written. */
	public static boolean saveBitmap2file(Bitmap bitmap, File file, Bitmap.CompressFormat format,
			int quality) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress's own answer is returned, and the stream is closed either way.
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
