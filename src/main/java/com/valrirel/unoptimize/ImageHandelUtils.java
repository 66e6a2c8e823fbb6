package com.valrirel.unoptimize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valrirel.kevin.utils.ImageUtils;

import java.io.File;

/**
 * 图片处理：把相机或相册的大图压缩后另存，供发帖上传
 */
public class ImageHandelUtils {

	/** 压缩后的图片最多约两百万像素 */
	private static final int MAX_PIXELS = 2000000;

	/**
	 * Saves the picture at src as a JPEG at dst, scaled down by powers of two until it has at most
	 * about 2 million pixels. Returns false when src is not a picture or dst cannot be written.
	 */
	public static boolean convertPOIImagePath2m(Context context, String src, String dst) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Reads only the size and decodes no pixels; a file that is not a picture leaves the size
		// unset.
		BitmapFactory.decodeFile(src, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return false;
		}
		int sample = 1;
		// 4000x3000 is 12M pixels; sample 2 gives 3M, sample 4 gives 1000x750 (750K). The long
		// product keeps large sizes from overflowing int.
		while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > MAX_PIXELS) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
		if (bitmap == null) {
			return false;
		}
		try {
			return ImageUtils.saveBitmap2file(bitmap, new File(dst), Bitmap.CompressFormat.JPEG, 85);
		} finally {
			bitmap.recycle();
		}
	}
}
