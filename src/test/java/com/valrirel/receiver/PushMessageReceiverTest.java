/*
 * Sends push intents through the app's manifest receiver and checks where each one ends up. A bind
 * stores its ids in shared preferences. Message intents are parsed as JSON and passed to the three
 * static listener lists. All listeners write to one shared log, so the asserted string fixes the
 * order of calls across listener types as well as their content.
 */
package com.valrirel.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valrirel.activity.Application_Add_BaiduPusher;
import com.valrirel.kevin.utils.SharePreferenceUtil;

/** Pushes reach the app through the manifest's receiver and are handed to the listening screens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

	/**
	 * One log for every listener type, so a single string comparison shows which listeners fired
	 * and in which order.
	 */
	private final List<String> heard = new ArrayList<String>();
	private final PushMessageReceiver.onNewMessageListener messages = new PushMessageReceiver.onNewMessageListener() {
		@Override
		public void onNewXCOSMessage(String message, String uid) {
			heard.add("msg " + uid + " " + message);
		}
	};
	private final PushMessageReceiver.hasNoticeListener notices = new PushMessageReceiver.hasNoticeListener() {
		@Override
		public void hasNotice() {
			heard.add("notice");
		}
	};
	/**
	 * Keeps the uid array each banner call receives, so its padding can be checked separately from
	 * the log.
	 */
	private final List<String[]> banners = new ArrayList<String[]>();
	private final PushMessageReceiver.onAppAliveNoticeListener banner = new PushMessageReceiver.onAppAliveNoticeListener() {
		@Override
		public void onAppAliveNoticeMessage(String message, String[] uid) {
			heard.add("banner " + message);
			banners.add(uid);
		}
	};

	/**
	 * The three listener lists are static; removing this test's listeners keeps them from hearing
	 * broadcasts sent by other tests.
	 */
	@After
	public void tearDown() {
		PushMessageReceiver.msgListeners.remove(messages);
		PushMessageReceiver.noticeListeners.remove(notices);
		PushMessageReceiver.appAliveNoticeListeners.remove(banner);
	}

	/**
	 * Sends the broadcast, then runs the main looper so the receiver has finished before the
	 * caller asserts anything.
	 */
	private void deliver(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The bind's user id is kept; login and register send it as their token. */
	@Test
	public void bindKeepsThePushIds() {
		Intent bind = new Intent(PushMessageReceiver.ACTION_BIND);
		bind.putExtra("user_id", "u-77");
		bind.putExtra("channel_id", "c-5");
		bind.putExtra("app_id", "a-1");
		deliver(bind);
		SharePreferenceUtil sp = Application_Add_BaiduPusher.getInstance().getSpUtil();
		assertEquals("u-77", sp.getBaiduUserId());
		assertEquals("c-5", sp.getBaiduChannelId());
	}

	/** A private message goes to the message screens, anything else marks a notice; an open screen shows both. */
	@Test
	public void messagesAndNoticesReachTheirListeners() {
		PushMessageReceiver.msgListeners.add(messages);
		PushMessageReceiver.noticeListeners.add(notices);
		PushMessageReceiver.appAliveNoticeListeners.add(banner);
		Intent msg = new Intent(PushMessageReceiver.ACTION_MESSAGE);
		// The content array has four entries; the message listener is expected to get the first as
		// uid and the fourth unchanged as the message, still percent-encoded as amy%3Ahi.
		msg.putExtra("message", "{\"type\":\"msg\",\"content\":[\"12\",\"amy\",\"http://h/f.png\",\"amy%3Ahi\"]}");
		deliver(msg);
		Intent photo = new Intent(PushMessageReceiver.ACTION_MESSAGE);
		// Any type other than msg counts as a notice, and this content has only two entries.
		photo.putExtra("message", "{\"type\":\"photo\",\"content\":[\"9\",\"new reply\"]}");
		deliver(photo);
		// Text that is not JSON is expected to reach no listener: the log has no entry for it.
		deliver(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra("message", "not json"));

		// For msg the message listener runs before the banner; for photo the notice listener runs
		// before the banner.
		assertEquals("[msg 12 amy%3Ahi, banner msg, notice, banner photo]", heard.toString());
		// The photo banner's two content entries arrive padded with empty strings to four,
		// matching the length of a msg content array.
		assertArrayEquals(new String[] { "9", "new reply", "", "" }, banners.get(1));
		// Besides notifying its listeners, the notice also sets the preference that shows the
		// notice dot on the tab.
		assertTrue(Application_Add_BaiduPusher.getInstance().getSpUtil().needNoticePointOnTab());
	}
}
