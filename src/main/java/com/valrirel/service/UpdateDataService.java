package com.valrirel.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.valrirel.R;
import com.valrirel.activity.Application_Add_BaiduPusher;
import com.valrirel.http.HttpPostData;
import com.valrirel.json.JsonUtil;
import com.valrirel.model.ResultUtil;

import java.util.ArrayList;

/**
 * Uploads what the send screens leave to it, in the background. Key 3 is a photo post
 * (SendTagPostActivity): "content", the pictures "picpaths" under "basePath", their tags
 * "json_tag" and the place (lng, lat, city, citycode), sent multipart to /photoadd. A notification
 * (id 16777217) shows while it uploads and stays with the failure when it fails; on success the
 * post's pictures and title kept on the application are cleared. The listeners hear of the end on
 * the main thread.
 */
public class UpdateDataService extends IntentService {

	public static final String TAG = UpdateDataService.class.getSimpleName();
	/** The id of the upload notification; the home feed cancels it when the post is in. */
	public static final int NOTIFICATION_ID = 16777217;

	public interface onSendTagPhotoFinishListener {
		public void onSendTagPhotoFinish(boolean isSuccess, String videoUrl, String tag);
	}

	public static ArrayList<onSendTagPhotoFinishListener> sendTagPhotoListeners = new ArrayList<onSendTagPhotoFinishListener>();

	public UpdateDataService() {
		super(TAG);
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	protected void onHandleIntent(Intent intent) {
		// Only key 3 is handled; any other key returns before a notification is shown.
		if (intent.getIntExtra("key", -1) != 3) {
			return;
		}
		NotificationManager manager = Application_Add_BaiduPusher.getInstance().getNotificationManager();
		// Posted as ongoing first. The same id is later replaced with the done or failed text,
		// which can be swiped away.
		manager.notify(NOTIFICATION_ID, notice(R.string.photos_uploading, true));
		final String json_tag = intent.getStringExtra("json_tag");
		String body = HttpPostData.photoadd(intent.getStringExtra("content"), intent.getStringExtra("basePath"),
				(ArrayList<String>) intent.getSerializableExtra("picpaths"), json_tag,
				intent.getStringExtra("lng"), intent.getStringExtra("lat"), intent.getStringExtra("city"),
				intent.getStringExtra("citycode"));
		// No body counts as a failure, and so does any status other than "1".
		final ResultUtil result = body == null ? null : JsonUtil.getResultUtil(body);
		final boolean success = result != null && "1".equals(result.getStatus());
		// The application's pending post is cleared only on success, so a failed post keeps its
		// pictures, tags and text.
		if (success) {
			Application_Add_BaiduPusher app = Application_Add_BaiduPusher.getInstance();
			app.clearOrgpicpaths();
			app.clearSendpicpaths();
			app.clearTagInfos();
			app.setTag_content("");
			manager.notify(NOTIFICATION_ID, notice(R.string.photos_upload_done, false));
		} else {
			manager.notify(NOTIFICATION_ID, notice(R.string.photos_upload_failed, false));
		}
		// Listeners run on the main thread. The result's pic is passed only on success and null
		// otherwise; json_tag is passed either way.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (onSendTagPhotoFinishListener l : new ArrayList<onSendTagPhotoFinishListener>(sendTagPhotoListeners)) {
					l.onSendTagPhotoFinish(success, success ? result.getPic() : null, json_tag);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private Notification notice(int text, boolean ongoing) {
		// The builder for releases before API 26; it is replaced below where channels exist.
		Notification.Builder builder = new Notification.Builder(this);
		// Channels are required from API 26. IMPORTANCE_LOW keeps the upload notification silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(TAG, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW);
			Application_Add_BaiduPusher.getInstance().getNotificationManager().createNotificationChannel(channel);
			builder = new Notification.Builder(this, TAG);
		}
		return builder.setSmallIcon(android.R.drawable.stat_sys_upload)
				.setContentTitle(getString(R.string.app_name)).setContentText(getString(text))
				.setOngoing(ongoing).build();
	}
}
