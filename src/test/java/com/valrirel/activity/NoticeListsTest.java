/*
 * Opens NoticeFriendsActivity three times with notice_type "friend", "up" and an empty string, and
 * checks that each shows its title and the expected entry. Before that, a second user unfollows
 * and then refollows the seed user, and the seed user is logged in so the lists are the seed
 * user's. Each list loads in the background, so until polls the ListView for the expected text.
 * The follower list's avatar must open that follower's page.
 */
package com.valrirel.activity;

import static com.valrirel.activity.UsersTestSupport.shows;
import static com.valrirel.activity.UsersTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.model.LoginUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three notice lists of the messages tab: new followers, ups and replies. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListsTest {

	/** The local tables the splash makes, for the screens opened here without it. */
	@Before
	public void localTables() {
		// The notice screen is built directly, so the local tables are created here first.
		UsersTestSupport.localTables();
	}

	private static NoticeFriendsActivity open(String type) {
		// setup() takes the activity to resumed, which starts its list load for the given type.
		return Robolectric.buildActivity(NoticeFriendsActivity.class, new Intent().putExtra("notice_type", type))
				.setup().get();
	}

	@Test
	public void followersUpsAndReplies() throws Exception {
		Backend backend = Backend.start();
		LoginUser walker = UsersTestSupport.login("walker@example.com");
		// A "del" then an "add" makes a fresh follow whatever the seed state was, so a
		// new-follower notice exists.
		HttpGetData.sendGet(CommonHostAddress.getFollowUserResult(walker.getUserid(), walker.getAuth(),
				backend.userId(Backend.SEED_LOGIN), "del"));
		HttpGetData.sendGet(CommonHostAddress.getFollowUserResult(walker.getUserid(), walker.getAuth(),
				backend.userId(Backend.SEED_LOGIN), "add"));
		// The seed user, the one just followed, logs in last, so the notices opened below are that
		// user's.
		UsersTestSupport.login(Backend.SEED_LOGIN);

		final NoticeFriendsActivity friends = open("friend");
		assertEquals(friends.getString(R.string.tab_messages_title_notice_friends),
				((TextView) friends.findViewById(R.id.list_title_name)).getText());
		final ListView friendList = (ListView) friends.findViewById(R.id.browse_list);
		until("the new follower", () -> shows(friendList, "行者") && shows(friendList, "关注了你"));
		// The first avatar in the list opens CheckUserDetialAndSendMessageActivity with the
		// follower's id as toUserID.
		friendList.findViewById(R.id.notice_model_item_user_header_img).performClick();
		Intent page = shadowOf(friends).getNextStartedActivity();
		assertEquals(CheckUserDetialAndSendMessageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(walker.getUserid(), page.getStringExtra("toUserID"));

		final NoticeFriendsActivity ups = open("up");
		until("the ups", () -> shows(ups.findViewById(R.id.browse_list), "顶了你的照片"));

		// An empty notice_type gives the reply list, titled tab_messages_title_notice_reply.
		final NoticeFriendsActivity replies = open("");
		assertEquals(replies.getString(R.string.tab_messages_title_notice_reply),
				((TextView) replies.findViewById(R.id.list_title_name)).getText());
		until("the reply", () -> shows(replies.findViewById(R.id.browse_list), "拍得真好"));
	}
}
