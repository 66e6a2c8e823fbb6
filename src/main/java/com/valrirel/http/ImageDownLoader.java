package com.valrirel.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.valrirel.kevin.utils.StringAnalyseUtil;

/**
 * Gives the images that the download services put into the disk cache, keeping the decoded ones
 * in memory by URL. It does not fetch: a URL not downloaded yet gives null.
 */
public class ImageDownLoader {

	/**
	 * Static, so every instance shares one memory cache. It is made once, under the class lock.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;

	private final IOUtils io;

	public ImageDownLoader(Context context) {
		io = new IOUtils(context);
		synchronized (ImageDownLoader.class) {
			if (mMemoryCache == null) {
				// An eighth of the heap, counted in bytes. A 256 MB maximum allows up to 32 MB of
				// bitmaps.
				int size = (int) (Runtime.getRuntime().maxMemory() / 8);
				mMemoryCache = new LruCache<String, Bitmap>(size) {
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						// Weighing bitmaps in bytes matches the byte-sized limit, so a few large
						// images cannot exceed it.
						return bitmap.getByteCount();
					}
				};
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return url == null ? null : mMemoryCache.get(url);
	}

	/** The cached image subsampled for w x h, or null when not downloaded yet. */
	public Bitmap showCacheBitmap(String url, int w, int h) {
		if (url == null) {
			return null;
		}
		// The entry is keyed by URL alone. A later decode at another size replaces the earlier
		// bitmap.
		return remember(url, io.decodeBitmapFromFile(StringAnalyseUtil.stringToMD5(url), w, h));
	}

	/** As showCacheBitmap, from a folder of the cache (such as "Sticker"). */
	public Bitmap showCacheBitmap(String url, String dir, int w, int h) {
		if (url == null) {
			return null;
		}
		return remember(url, io.decodeBitmapFromFile(dir + File.separator
				+ StringAnalyseUtil.stringToMD5(url), w, h));
	}

	/** The cached image at full size, or null when not downloaded yet. */
	public Bitmap showCacheOriginalBitmap(String url) {
		if (url == null) {
			return null;
		}
		return remember(url, io.decodeOriginalBitmapFromFile(StringAnalyseUtil.stringToMD5(url)));
	}

	/** The bytes of the cached file, or null when not downloaded yet. */
	public byte[] showInputStream(String url) {
		// Null when not downloaded yet. A read error also gives null.
		if (url == null || !io.isFileExists(url)) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(io.cacheFile(null, url));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			IOUtils.close(in);
		}
	}

	private Bitmap remember(String url, Bitmap bitmap) {
		if (bitmap != null) {
			mMemoryCache.put(url, bitmap);
		}
		return bitmap;
	}
}
