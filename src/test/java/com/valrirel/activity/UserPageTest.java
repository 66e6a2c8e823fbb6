/*
 * Tests another user's page as opened with only the user's id. Before each test the backend
 * starts, the local tables are made and the seed user logs in. The test waits for the header and
 * photos tab, switches to the favourites and threads tabs, and toggles following, checked on the
 * backend. It blocks and unblocks through the actions dialog, reports the user, and checks that
 * the chat button starts the chat with both ids.
 */
package com.valrirel.activity;

import static com.valrirel.activity.UsersTestSupport.shows;
import static com.valrirel.activity.UsersTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.Backend;

import com.valrirel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's page as an avatar click opens it: header, tabs, follow, block, report, chat. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

	/**
	 * Set anew by setUp before each test and used to look up ids and follow state.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = Backend.start();
		UsersTestSupport.localTables();
		UsersTestSupport.login(Backend.SEED_LOGIN);
	}

	@Test
	public void headerTabsFollowBlockReportAndChat() throws Exception {
		String me = backend.userId(Backend.SEED_LOGIN), other = backend.userId("walker@example.com");
		// The empty nickname makes the header wait for the name from the backend.
		final CheckUserDetialAndSendMessageActivity page = Robolectric.buildActivity(
				CheckUserDetialAndSendMessageActivity.class,
				new Intent().putExtra("toUserID", other).putExtra("nickname", "")).setup().get();
		// Both the name and the follow button must be present before the header counts as loaded.
		until("the header", () -> "行者".equals(((TextView) page.findViewById(R.id.list_title_name)).getText().toString())
				&& page.findViewById(R.id.item_checkuser_header_user_info_group_btn_1_txt) != null);
		until("the photos tab", () -> page.findViewById(R.id.tab_home_page_list_item_username_txt) != null);
		// The first header count must match the seeded data for this user.
		assertEquals("3", ((TextView) page.findViewById(R.id.item_checkuser_header_user_info_group_number_1_num_txt)).getText().toString());

		page.findViewById(R.id.item_checkuser_header_option_3_rel).performClick();
		// The selected tab is disabled, so a disabled third option shows that the favourites tab
		// is active.
		until("the favourites tab", () -> page.findViewById(R.id.item_checkuser_header_option_3_rel) != null
				&& !page.findViewById(R.id.item_checkuser_header_option_3_rel).isEnabled());
		page.findViewById(R.id.item_checkuser_header_option_2_rel).performClick();
		until("the threads tab", () -> shows(page.getWindow().getDecorView(), "皮具入门工具清单"));

		// Read before the click, so the test works whichever state earlier runs left. If already
		// followed, the click unfollows and the button must read follow; otherwise it must read
		// followed.
		boolean followed = backend.follows(me, other);
		page.findViewById(R.id.item_checkuser_header_user_info_group_btn_1_txt).performClick();
		final String label = page.getString(followed ? R.string.follow : R.string.followed);
		until("the follow button to turn", () -> label.equals(((TextView) page.findViewById(
				R.id.item_checkuser_header_user_info_group_btn_1_txt)).getText().toString()));
		assertEquals(!followed, backend.follows(me, other));

		page.findViewById(R.id.checkuser_rel_actions).performClick();
		Dialog actions = ShadowDialog.getLatestDialog();
		assertTrue(shows(actions.getWindow().getDecorView(), page.getString(R.string.checkuser_info_addblack)));
		// The test relies on the dialog's first item having id 0 (block or unblock) and the second
		// id 1 (report).
		actions.findViewById(0).performClick();
		until("the block", () -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
		// The block toast comes before the header is reloaded, so the menu is opened until it offers to unblock.
		until("the unblock item", () -> {
			// Each attempt reopens the menu, because a dialog built before the header reloaded
			// keeps offering to block.
			page.findViewById(R.id.checkuser_rel_actions).performClick();
			Dialog offered = ShadowDialog.getLatestDialog();
			if (shows(offered.getWindow().getDecorView(), page.getString(R.string.checkuser_info_delblack)))
				return true;
			// Closed so the next attempt reads a freshly built dialog.
			offered.dismiss();
			return false;
		});
		// The dialog that offered to unblock is still open and is the latest.
		actions = ShadowDialog.getLatestDialog();
		actions.findViewById(0).performClick();
		until("the unblock", () -> "已移出黑名单".equals(ShadowToast.getTextOfLatestToast()));

		page.findViewById(R.id.checkuser_rel_actions).performClick();
		ShadowDialog.getLatestDialog().findViewById(1).performClick();
		// Only the start is compared, so any text after it is allowed.
		until("the report", () -> ShadowToast.getTextOfLatestToast().startsWith("举报成功"));

		// The second header button starts the chat instead of opening it in place.
		page.findViewById(R.id.item_checkuser_header_user_info_group_btn_2_txt).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(XCOSPrivateMessageChatListActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other, chat.getStringExtra("sendUID"));
		assertEquals(me, chat.getStringExtra("xcosUID"));
	}
}
