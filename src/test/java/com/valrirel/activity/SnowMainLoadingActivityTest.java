package com.valrirel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

import com.baidu.android.pushservice.PushManager;
import com.valrirel.db.XCOSPrivatelyMassageDB;
import com.valrirel.db.XCOSUserInfoHistoryDB;
import com.valrirel.kevin.utils.SharePreferenceUtil;

/**
 * The start: the launcher of the manifest checks both databases, starts push, caches the sticker
 * JSON of the backend and hands over to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SnowMainLoadingActivityTest {

	@BeforeClass
	public static void startBackend() {
		// Once per class; the backend stays up for the whole class.
		Backend.start();
	}

	@Test
	public void splashPreparesTheAppAndOpensTheMainScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher must be the splash, so the test starts where the app starts.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SnowMainLoadingActivity.class.getName(), launch.getComponent().getClassName());

		ActivityController<SnowMainLoadingActivity> controller = Robolectric.buildActivity(
				SnowMainLoadingActivity.class, launch).setup();
		SnowMainLoadingActivity activity = controller.get();

		// The worker thread and the 300 ms timer run in real time; the handler runs on the main looper.
		SharePreferenceUtil sp = Application_Add_BaiduPusher.getInstance().getSpUtil();
		long deadline = System.currentTimeMillis() + 10000;
		Intent next = null;
		// Both the next screen and the cached stickers are awaited, in either order, for at most
		// 10 s.
		while ((next == null || sp.getImageDesignerStickerJsonString().isEmpty())
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// getNextStartedActivity takes the intent off the queue, so it is read only until one
			// is found.
			if (next == null) {
				next = shadowOf(activity).getNextStartedActivity();
			}
		}

		assertNotNull("the splash opened no screen", next);
		assertEquals(MainActivity_v_1_1_x.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(PushManager.isPushEnabled(context));
		String stickers = sp.getImageDesignerStickerJsonString();
		// Status "1" is the envelope's success.
		assertEquals("1", new JSONObject(stickers).getString("status"));
		assertTrue(new JSONObject(stickers).getJSONArray("tag").length() > 0);
		// The tables the splash made are there for the next check.
		assertTrue(new XCOSPrivatelyMassageDB(activity.getApplication()).checkTable());
		assertTrue(new XCOSUserInfoHistoryDB(activity.getApplication()).checkTable());
	}
}
