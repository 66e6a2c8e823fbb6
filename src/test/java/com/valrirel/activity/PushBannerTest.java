/*
 * Tests that pushes show as banners over an open screen. Each push is built as a JSON payload and
 * handed straight to the receiver's onReceive. Three pushes are queued at once. Each banner is
 * clicked and the started intent checked, and the main looper's clock is moved on five seconds so
 * the next banner can replace it. Finally the preference flag behind the main screen's tab mark is
 * checked.
 */
package com.valrirel.activity;

import static com.valrirel.activity.UsersTestSupport.shows;
import static com.valrirel.activity.UsersTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.model.LoginUser;
import com.valrirel.receiver.PushMessageReceiver;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes handed to the receiver show as banners over the open screen, one at a time, and open what they name. */
@RunWith(RobolectricTestRunner.class)
public class PushBannerTest {

	/** The local tables the splash makes, for the screens opened here without it. */
	@Before
	public void localTables() {
		// Runs before each test so the screen opened here finds its local tables.
		UsersTestSupport.localTables();
	}

	private static void push(String type, String... content) throws Exception {
		// Values are inserted without escaping, so they must contain no quotes or backslashes. For
		// example, push("photo", "5", "x") builds {"type":"photo","content":["5","x"]}.
		StringBuilder json = new StringBuilder("{\"type\":\"" + type + "\",\"content\":[");
		for (int i = 0; i < content.length; i++)
			json.append(i == 0 ? "" : ",").append('"').append(content[i]).append('"');
		// Called directly with the application as context, so no broadcast is sent.
		new PushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra("message", json.append("]}").toString()));
	}

	/** Waits for the banner showing the text over the screen. */
	private static void banner(final NoticeListenerActivity screen, String text) throws Exception {
		// The banner view may not be added yet, so its presence is checked before its text.
		until("the banner " + text, () -> screen.findViewById(R.id.view_top_notice) != null
				&& shows(screen.findViewById(R.id.view_top_notice), text));
	}

	@Test
	public void bannersOpenChatPhotoAndThreadAndMarkTheTab() throws Exception {
		Backend backend = Backend.start();
		LoginUser me = UsersTestSupport.login(Backend.SEED_LOGIN);
		String deer = backend.userId("13800000003");
		// Any NoticeListenerActivity can carry banners, so a fans screen for the logged-in user
		// serves as the open screen.
		final UserInfoFansActivity screen = Robolectric.buildActivity(UserInfoFansActivity.class,
				new Intent().putExtra("toUserID", me.getUserid())).setup().get();

		// Content holds the sender id, the nickname, an empty item and the URL-encoded nickname
		// and text joined by a separator character.
		push("msg", deer, "小鹿", "", URLEncoder.encode("小鹿\u02f5:周末见", "UTF-8"));
		push("photo", "5", "有人顶了你的照片");
		push("thread", "7", "有人回复了你的帖子");
		// The first push shows first, while the other two wait.
		banner(screen, "周末见");
		assertTrue(shows(screen.findViewById(R.id.view_top_notice), "小鹿"));
		screen.findViewById(R.id.view_top_notice).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(XCOSPrivateMessageChatListActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(deer, chat.getStringExtra("sendUID"));
		assertEquals(me.getUserid(), chat.getStringExtra("xcosUID"));

		// Moves the main looper's clock on so the shown banner's time runs out and the next one
		// appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		banner(screen, "有人顶了你的照片");
		screen.findViewById(R.id.view_top_notice).performClick();
		Intent photo = shadowOf(screen).getNextStartedActivity();
		assertEquals(TagPostDetailListActivity.class.getName(), photo.getComponent().getClassName());
		// The photo id from the push becomes the photo view URL passed to the detail screen.
		assertEquals(CommonHostAddress.getBasePhotoViewUrlByPhotoId("5"), photo.getStringExtra("url"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		banner(screen, "有人回复了你的帖子");
		screen.findViewById(R.id.view_top_notice).performClick();
		assertEquals(PostDetailListActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// The main screen shows its tab mark from this flag when it comes back to the front.
		assertTrue(Application_Add_BaiduPusher.getInstance().getSpUtil().needNoticePointOnTab());
	}
}
