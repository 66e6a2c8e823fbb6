/*
 * Tests the private message screens against the started backend. The main test has one user
 * message the logged-in user and checks the conversation row and the replies tab. It then opens
 * the chat from that row, sends a reply and confirms it through the backend's unread query. Next
 * it blocks the sender so a second send fails, unblocks, and taps the failed mark to resend. The
 * other test writes straight into the local chat table. Every message text carries a nanoTime
 * suffix, so messages left by earlier runs never match.
 */
package com.valrirel.activity;

import static com.valrirel.activity.UsersTestSupport.shows;
import static com.valrirel.activity.UsersTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.valrirel.R;
import com.valrirel.db.XCOSPrivatelyMassageDB;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.HttpPostData;
import com.valrirel.model.LoginUser;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Conversations from /allmsg and the local table, a chat that fetches, sends, fails and resends. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessagesTest {

	/** The local tables the splash makes, for the screens opened here without it. */
	@Before
	public void localTables() {
		// Runs before each test so the screens find their local tables.
		UsersTestSupport.localTables();
	}

	@Test
	public void conversationsChatSendFailAndResend() throws Exception {
		Backend.start();
		String run = String.valueOf(System.nanoTime());
		// Logging in as deer first and as the seed user last leaves the seed user stored as the
		// app's current user, which is whom the screens act for.
		final LoginUser deer = UsersTestSupport.login("13800000003");
		LoginUser me = UsersTestSupport.login(Backend.SEED_LOGIN);
		// The messaging host comes from a system property, and the path is appended to it.
		String messaging = System.getProperty("valrirel.host.messaging") + "/postmsg";
		// Sent with deer's id and auth, so the message arrives from deer to the logged-in user.
		HttpPostData.SendMessageToService(messaging, deer.getUserid(), me.getUserid(), deer.getAuth(), "在吗 " + run,
				System.currentTimeMillis());

		final XCOSPrivateMessageUserListActivity conversations = Robolectric
				.buildActivity(XCOSPrivateMessageUserListActivity.class).setup().get();
		final ListView rows = (ListView) conversations.findViewById(R.id.listview_message_user_list);
		// The row must show both the text and the sender's nickname.
		until("the conversation", () -> conversation(rows, "在吗 " + run) != null
				&& shows(conversation(rows, "在吗 " + run), "小鹿"));
		// Switches to the third tab and waits for a reply text that the backend's data holds.
		conversations.findViewById(R.id.private_message_bar_textView3).performClick();
		until("the replies to my posts", () -> shows(conversations.findViewById(R.id.browse_list), "拍得真好"));
		// Returns to the first tab before clicking, so the rows list shows conversations again.
		conversations.findViewById(R.id.private_message_bar_textView1).performClick();
		conversation(rows, "在吗 " + run).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees only later
		// starts.
		Intent open = shadowOf(conversations).getNextStartedActivity();
		assertEquals(deer.getUserid(), open.getStringExtra("sendUID"));

		// Robolectric records the start without opening the screen, so the chat is built from the
		// recorded intent plus a nickname.
		final XCOSPrivateMessageChatListActivity chat = Robolectric.buildActivity(
				XCOSPrivateMessageChatListActivity.class, open.putExtra("nickname", "小鹿")).setup().get();
		final ListView bubbles = (ListView) chat.findViewById(R.id.id_chat_listView);
		until("the other side's message", () -> shows(bubbles, "在吗 " + run));

		EditText input = (EditText) chat.findViewById(R.id.id_chat_msg);
		input.setText("在的 " + run);
		chat.findViewById(R.id.id_chat_send).performClick();
		// Delivery is checked on the backend, not only in the bubble list.
		until("the sent message at the other side", () -> received(deer, me, "在的 " + run));
		assertTrue(shows(bubbles, "在的 " + run));
		// A successful send leaves no failed mark on that bubble.
		assertTrue(failed(bubbles, "在的 " + run) == null);

		// Deer blocks the logged-in user, so the next send is expected to fail.
		HttpGetData.sendGet(CommonHostAddress.getBlackListUrlBy(deer.getUserid(), deer.getAuth(), "add", me.getUserid()));
		Thread.sleep(1000); // own messages are told apart by their second
		input.setText("还在吗 " + run);
		chat.findViewById(R.id.id_chat_send).performClick();
		until("the failed mark", () -> failed(bubbles, "还在吗 " + run) != null);
		// Unblocks before the tap, so the resend can get through.
		HttpGetData.sendGet(CommonHostAddress.getBlackListUrlBy(deer.getUserid(), deer.getAuth(), "del", me.getUserid()));
		failed(bubbles, "还在吗 " + run).performClick();
		until("the resent message at the other side", () -> received(deer, me, "还在吗 " + run));
		until("the failed mark to go", () -> failed(bubbles, "还在吗 " + run) == null);
	}

	@Test
	public void aChatEntryWithoutTimeLeavesTheChatWritable() throws Exception {
		XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(Application_Add_BaiduPusher.getInstance());
		String run = String.valueOf(System.nanoTime());
		// The first entry has no time field. The later own message being read back first shows
		// that such an entry does not stop new writes.
		db.putChatListJsonToTable(new JSONObject("{\"msglist\":[{\"content\":\"hi\"}]}"), "0", "1", 1);
		db.putSendedSelfMessageToTable("hello " + run, "0", "1", 0, System.currentTimeMillis());
		assertEquals("hello " + run, db.getChatListOrderBy("0", "1", 1, 1).get(0).getMessage());
	}

	/** The row of the conversation whose last message is the text, or null. */
	private static View conversation(ListView rows, String text) {
		// Only attached child views are scanned, so a row scrolled out of view gives null.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (shows(rows.getChildAt(i), text))
				return rows.getChildAt(i);
		return null;
	}

	/** Whether user "to" gets the text among the unread messages from user "from". */
	private static boolean received(LoginUser to, LoginUser from, String text) throws Exception {
		String unread = HttpGetData.sendGet(CommonHostAddress.getMsgUrl(to.getUserid(), to.getAuth(), from.getUserid()));
		// The answer carries texts URL-encoded, so the encoded form is searched; for example, "在的
		// 123" is looked for with its space as "+". A null answer counts as not received.
		return unread != null && unread.contains(URLEncoder.encode(text, "UTF-8"));
	}

	/** The failed mark of the own message with the text, when it shows. */
	private static View failed(ListView bubbles, String text) {
		for (int i = 0; i < bubbles.getChildCount(); i++) {
			// Rows without the mark view give null here, so they are skipped.
			View mark = bubbles.getChildAt(i).findViewById(R.id.item_private_message_chat_failed_txt);
			if (mark != null && mark.getVisibility() == View.VISIBLE && shows(bubbles.getChildAt(i), text))
				return mark;
		}
		return null;
	}
}
