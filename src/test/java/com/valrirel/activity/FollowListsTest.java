/*
 * Registers a fresh target user and eleven fans, each following the target, on a local backend. It
 * then checks the fans screen loads all eleven over two pages, and that its follow button makes
 * the seeded login follow exactly one of them. It also checks the first fan's following screen
 * lists the target. Waits go through UsersTestSupport.until and text checks through shows.
 */
package com.valrirel.activity;

import static com.valrirel.activity.UsersTestSupport.shows;
import static com.valrirel.activity.UsersTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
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

/** The following and fans lists the user page opens: two pages of fans, a follow toggle, and following. */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

	/** The local tables the splash makes, for the screens opened here without it. */
	@Before
	public void localTables() {
		UsersTestSupport.localTables();
	}

	private static int rows(ListView list) {
		// Counts only the wrapped adapter's rows, leaving out the list's header and footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void fansOverTwoPagesFollowToggleAndFollowing() throws Exception {
		Backend backend = Backend.start();
		// Six digits from nanoTime. For example, …1234567 gives "234567", so each run's numbers
		// differ. Numbers are "137", the run and a two-digit index: "00" for the target, "01"–"11"
		// for the fans.
		String run = String.format("%06d", System.nanoTime() % 1000000);
		LoginUser target = UsersTestSupport.register("137" + run + "00");
		LoginUser firstFan = null;
		for (int i = 1; i <= 11; i++) {
			LoginUser fan = UsersTestSupport.register("137" + run + (i < 10 ? "0" : "") + i);
			HttpGetData.sendGet(CommonHostAddress.getFollowUserResult(fan.getUserid(), fan.getAuth(), target.getUserid(), "add"));
			// Keeps only the first fan, whose following screen is opened at the end.
			firstFan = firstFan == null ? fan : firstFan;
		}
		// Logged in last, so the screens act as this user.
		String me = UsersTestSupport.login(Backend.SEED_LOGIN).getUserid();

		final UserInfoFansActivity fans = Robolectric.buildActivity(UserInfoFansActivity.class,
				new Intent().putExtra("toUserID", target.getUserid())).setup().get();
		final ListView fansList = (ListView) fans.findViewById(R.id.browse_list);
		until("both pages of fans", () -> rows(fansList) == 11);
		assertEquals(fans.getString(R.string.userinfo_fans_title), ((TextView) fans.findViewById(R.id.list_title_name)).getText());

		String newest = fans.getString(R.string.tab_homepage_care);
		// Searches the laid-out rows and takes the first button found. It reads the unfollowed
		// label, because this user follows none of the fans yet.
		final TextView follow = (TextView) fansList.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_txt);
		assertEquals(newest, follow.getText().toString());
		follow.performClick();
		final String followed = fans.getString(R.string.tab_homepage_iscare);
		until("the follow to show", () -> shows(fansList, followed));
		int followedFans = 0;
		for (int i = 1; i <= 11; i++)
			followedFans += backend.follows(me, backend.userId("137" + run + (i < 10 ? "0" : "") + i)) ? 1 : 0;
		assertEquals(1, followedFans);

		final UserInfoCareActivity care = Robolectric.buildActivity(UserInfoCareActivity.class,
				new Intent().putExtra("toUserID", firstFan.getUserid())).setup().get();
		final ListView careList = (ListView) care.findViewById(R.id.browse_list);
		until("the followed user", () -> rows(careList) == 1 && careList.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_txt) != null);
		assertTrue(shows(careList, newest));
	}
}
