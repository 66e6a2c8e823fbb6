package com.valrirel.receiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valrirel.activity.Application_Add_BaiduPusher;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;

/**
 * Receives what the push service delivers: the bind result (ACTION_BIND with the extras
 * "user_id", "channel_id", "app_id"), and messages (ACTION_MESSAGE with the extra "message", a
 * JSON object {"type": "msg"|"thread"|"photo"|..., "content": [strings]}). A message is handed to
 * the screens listening; for "msg" content is [sender uid, sender name, face image URL,
 * the url-encoded name and text], for the others [id, text].
 */
public class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_BIND = "com.valrirel.push.BIND";
	public static final String ACTION_MESSAGE = "com.valrirel.push.MESSAGE";

	/** Id of the system notification shown when no screen is there to show the message. */
	public static final int NOTIFICATION_ID = 16777216;
	private static final String CHANNEL_ID = "push";

	/**
	 * Static and unsynchronized. Each loop below walks a copy, so a listener may remove itself
	 * while being told.
	 */
	public static ArrayList<hasNoticeListener> noticeListeners = new ArrayList<hasNoticeListener>();
	public static ArrayList<onNewMessageListener> msgListeners = new ArrayList<onNewMessageListener>();
	public static ArrayList<onAppAliveNoticeListener> appAliveNoticeListeners = new ArrayList<onAppAliveNoticeListener>();

	/** A new notice arrived. */
	public interface hasNoticeListener {
		public void hasNotice();
	}

	/** A new private message arrived from uid. */
	public interface onNewMessageListener {
		public void onNewXCOSMessage(String message, String uid);
	}

	/** A push arrived while a screen is open: its type and its content for the banner. */
	public interface onAppAliveNoticeListener {
		public void onAppAliveNoticeMessage(String message, String[] uid);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application instance must exist before a broadcast arrives. Bind extras may be null
		// and are stored as given.
		SharePreferenceUtil sp = Application_Add_BaiduPusher.getInstance().getSpUtil();
		if (ACTION_BIND.equals(intent.getAction())) {
			sp.setBaiduUserId(intent.getStringExtra("user_id"));
			sp.setBaiduChannelId(intent.getStringExtra("channel_id"));
			sp.setBaiduAppId(intent.getStringExtra("app_id"));
		} else if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, sp, intent.getStringExtra("message"));
		}
	}

	private void onMessage(Context context, SharePreferenceUtil sp, String payload) {
		String type;
		String[] content;
		try {
			JSONObject json = new JSONObject(payload);
			type = json.optString("type", "");
			JSONArray array = json.optJSONArray("content");
			// At least 4 slots, so content[3] and content[1] below stay in range. For example, an
			// array of 2 gives 4 entries, and the last two are empty.
			content = new String[Math.max(4, array == null ? 0 : array.length())];
			for (int i = 0; i < content.length; i++) {
				// Missing entries, and every entry when "content" is absent, become empty strings.
				content[i] = array == null ? "" : array.optString(i, "");
			}
		} catch (JSONException e) {
			L.e("push message not understood: " + payload);
			return;
		}
		// For "msg", content[3] is the url-encoded name and text, and content[0] is the sender
		// uid.
		if ("msg".equals(type)) {
			for (onNewMessageListener l : new ArrayList<onNewMessageListener>(msgListeners)) {
				l.onNewXCOSMessage(content[3], content[0]);
			}
		} else {
			// Every other type is stored as a notice flag before the notice listeners hear of it.
			sp.setHasMessageNotice(true);
			sp.setNoticePointOnTab(true);
			for (hasNoticeListener l : new ArrayList<hasNoticeListener>(noticeListeners)) {
				l.hasNotice();
			}
		}
		// When no open screen is registered, the system notification stands in for the in-app
		// banner. When one is registered, no notification is posted.
		if (appAliveNoticeListeners.isEmpty()) {
			if (sp.getMsgNotify()) {
				// "msg" shows the decoded content[3]; every other type shows the decoded
				// content[1], its text.
				notify(context, sp, StringAnalyseUtil
						.getDecodeStringByUTF8("msg".equals(type) ? content[3] : content[1]));
			}
		} else {
			for (onAppAliveNoticeListener l : new ArrayList<onAppAliveNoticeListener>(
					appAliveNoticeListeners)) {
				l.onAppAliveNoticeMessage(type, content);
			}
		}
	}

	private void notify(Context context, SharePreferenceUtil sp, String text) {
		NotificationManager manager = Application_Add_BaiduPusher.getInstance()
				.getNotificationManager();
		Notification.Builder builder;
		// Channels exist from API 26. Creating the same id again on each push only updates its
		// name.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(com.valrirel.R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(com.valrirel.R.string.app_name))
				.setContentText(text).setAutoCancel(true);
		// Null when the package has no launch activity; the notification then opens nothing when
		// tapped.
		Intent open = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		if (open != null) {
			// Request code 0 with the same intent reuses one PendingIntent. FLAG_IMMUTABLE is
			// required from API 31.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, open,
					PendingIntent.FLAG_IMMUTABLE));
		}
		if (sp.getMsgSound()) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		// The fixed id replaces the previous push notification rather than stacking a new one.
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
