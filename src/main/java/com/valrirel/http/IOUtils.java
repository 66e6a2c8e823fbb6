package com.valrirel.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valrirel.kevin.utils.StringAnalyseUtil;

/**
 * The disk cache of downloaded images and the app's own photo files. A downloaded image is stored
 * under the MD5 of the URL it was asked for, in the storage directory (stickers in its "Sticker"
 * folder).
 */
public class IOUtils {

	/** Results of savaPicToSd and savaStickerToSd. */
	public static final int ALREADY_CACHED = 1;
	/**
	 * These codes are compared by value, so DOWNLOADED tells a fresh fetch apart from
	 * ALREADY_CACHED.
	 */
	public static final int DOWNLOADED = 2;
	public static final int FAILED = 3;

	public static final String STICKER_DIR = "Sticker";

	/** Progress of the image being downloaded now (rate in percent). */
	public static String downlaodUrl = "";
	/**
	 * These are static and unsynchronized, so they hold the latest download that wrote them.
	 * fileSize is -1 when the server sends no Content-Length.
	 */
	public static long downloadSize = 0;
	public static long fileSize = 0;
	public static float downloadrate = 0;
	/** Progress of the sticker being downloaded now (rate in percent). */
	public static String sticker_downlaodUrl = "";
	public static float sticker_downloadrate = 0;

	private final Context context;

	public IOUtils(Context context) {
		// The application context is kept so that an IOUtils held past an activity does not keep
		// that activity alive.
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
	}

	/** The app's image directory, made when missing. */
	public String getStorageDirectory() {
		// External storage can be unavailable, and then this is null. The internal files directory
		// is used instead, so the method always gives a path.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Downloads an image into the cache: 1 already there, 2 downloaded now, 3 failed. */
	public int savaPicToSd(String url, String hostUrl) {
		return save(url, hostUrl, null);
	}

	/** As savaPicToSd, into the sticker folder. */
	public int savaStickerToSd(String url, String hostUrl) {
		return save(url, hostUrl, STICKER_DIR);
	}

	public boolean isFileExists(String url) {
		return url != null && cacheFile(null, url).exists();
	}

	public boolean isFileExists(String dir, String url) {
		return url != null && cacheFile(dir, url).exists();
	}

	public long getFileSize(String url) {
		return url == null ? 0 : cacheFile(null, url).length();
	}

	public long getFileSize(String dir, String url) {
		return url == null ? 0 : cacheFile(dir, url).length();
	}

	/** A file under the storage directory, subsampled to about w x h; null when absent. */
	public Bitmap decodeBitmapFromFile(String name, int w, int h) {
		String path = getStorageDirectory() + File.separator + name;
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// A zero or negative target size decodes at full size.
		if (w > 0 && h > 0) {
			// Halves while both sides stay at least the target. A 2000 x 1500 file asked at 400 x
			// 300 gives 4 (500 x 375), because 8 would give 250 x 187.
			while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** A file under the storage directory at full size; null when absent. */
	public Bitmap decodeOriginalBitmapFromFile(String name) {
		String path = getStorageDirectory() + File.separator + name;
		return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
	}

	public Bitmap decodeStickerBitmapFromFile(String url) {
		return url == null ? null : decodeOriginalBitmapFromFile(STICKER_DIR + File.separator
				+ StringAnalyseUtil.stringToMD5(url));
	}

	/** Saves as JPEG at the given path, making its folder. */
	public void saveBitmapTo(Bitmap bitmap, int quality, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** Empties the image cache (the files directly in the storage directory). */
	public void deleteFile() {
		File[] files = new File(getStorageDirectory()).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	/**
	 * The name is the MD5 of the URL, so one URL always maps to one file. A null dir means the top
	 * level.
	 */
	File cacheFile(String dir, String url) {
		File base = new File(getStorageDirectory());
		if (dir != null) {
			base = new File(base, dir);
		}
		return new File(base, StringAnalyseUtil.stringToMD5(url));
	}

	/** The address to fetch: the URL itself when absolute, else appended to the host's base. */
	static String address(String url, String hostUrl) {
		if (url.startsWith("http://") || url.startsWith("https://") || hostUrl == null) {
			return url;
		}
		return hostUrl + url;
	}

	private int save(String url, String hostUrl, String dir) {
		if (url == null || url.length() == 0) {
			return FAILED;
		}
		File target = cacheFile(dir, url);
		// An empty file counts as not cached and is fetched again.
		if (target.exists() && target.length() > 0) {
			return ALREADY_CACHED;
		}
		target.getParentFile().mkdirs();
		boolean sticker = dir != null;
		// Bytes go to a per-thread temporary file and are renamed only when complete. A reader
		// never sees half a file, and two threads fetching one URL never write the same file.
		File part = new File(target.getPath() + ".part" + Thread.currentThread().getId());
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(address(url, hostUrl)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAILED;
			}
			// This is -1 without a length. The rate then stays 0 until the end sets 100.
			long total = conn.getContentLength();
			if (sticker) {
				sticker_downlaodUrl = url;
				sticker_downloadrate = 0;
			} else {
				downlaodUrl = url;
				downloadSize = 0;
				fileSize = total;
				downloadrate = 0;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				float rate = total > 0 ? done * 100f / total : 0;
				if (sticker) {
					sticker_downloadrate = rate;
				} else {
					downloadSize = done;
					downloadrate = rate;
				}
			}
			// Closed before the rename so every byte is written. Nulling it makes finally skip it.
			out.close();
			out = null;
			// An empty body or a failed rename gives FAILED, and finally removes the temporary
			// file.
			if (done == 0 || !part.renameTo(target)) {
				return FAILED;
			}
			if (sticker) {
				sticker_downloadrate = 100;
			} else {
				downloadrate = 100;
			}
			return DOWNLOADED;
		} catch (IOException e) {
			return FAILED;
		} finally {
			close(in);
			close(out);
			// This runs on every path. After a successful rename the file is gone, so it does
			// nothing.
			part.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Close errors are swallowed so that cleanup in finally never throws.
	 */
	static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
