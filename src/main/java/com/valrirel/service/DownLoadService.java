package com.valrirel.service;

import java.util.ArrayList;

import android.app.IntentService;
import android.content.Intent;

import com.valrirel.http.IOUtils;

/**
 * Downloads a screen's list of images into the disk cache, one after another. The screen sets
 * viewid to its layout id and passes the same id as "teskViewid"; when viewid changes (another
 * screen, or -2 to cancel) the rest of the list is dropped. Listeners hear of each image fetched
 * now (true) or failed (false), with the "TARGET" view id, on this service's worker thread.
 */
public class DownLoadService extends IntentService {

	public static final String TAG = DownLoadService.class.getSimpleName();

	public static int viewid = -1;

	public static ArrayList<onDownloadListener> downloadListeners = new ArrayList<onDownloadListener>();

	public interface onDownloadListener {
		public void onDownloadFinish(boolean success, String url, int targetid);
	}

	public DownLoadService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra gives -1, the same as viewid's start value, so such a task matches until
		// viewid is set.
		int teskViewid = intent.getIntExtra("teskViewid", -1);
		int target = intent.getIntExtra("TARGET", -1);
		String hostUrl = intent.getStringExtra("hosturl");
		@SuppressWarnings("unchecked")
		ArrayList<String> urls = (ArrayList<String>) intent.getSerializableExtra("value");
		if (urls == null) {
			return;
		}
		IOUtils ioUtils = new IOUtils(getApplication());
		for (String url : urls) {
			// Checked before each image, so a change of viewid stops the rest of the list but not
			// the image in progress.
			if (viewid != teskViewid) {
				break;
			}
			int result = ioUtils.savaPicToSd(url, hostUrl);
			// Only DOWNLOADED and FAILED reach the listeners; any other result passes silently.
			if (result == IOUtils.DOWNLOADED || result == IOUtils.FAILED) {
				for (onDownloadListener l : new ArrayList<onDownloadListener>(downloadListeners)) {
					l.onDownloadFinish(result == IOUtils.DOWNLOADED, url, target);
				}
			}
		}
	}
}
