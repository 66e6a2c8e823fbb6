/*
 * Drives the main activity's four tabs against the Backend started in setUp, using the app's own
 * HTTP helpers for both the screens' requests and actions taken "from another device". Tests that
 * need a user call logIn, which also stores the reply in the shared preferences the screens read.
 * They then open the main activity with openMain, switch tabs with openTab, and read the home
 * list's adapter through feed. Each click or call that loads data is followed by AppStart.settle
 * before anything is read. Assertions compare what the screen shows with backend state queried
 * directly through follows and photoCounts.
 */
package com.valrirel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.Backend;

import com.valrirel.AppStart;
import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.HttpPostData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.model.LoginUser;
import com.valrirel.receiver.PushMessageReceiver;
import com.valrirel.view.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The main screen and its four tabs, run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Started fresh for each test, and used to check the server side of follows and of up/collect
	 * counts after a click.
	 */
	private Backend backend;
	/**
	 * The application's own preference helper, so values written here (login reply, cached square
	 * JSON, notice flag) are the ones the screens read.
	 */
	private SharePreferenceUtil sp;

	@Before
	public void setUp() {
		// Started before the tables are made and before any request, so every HTTP call in a test
		// reaches this backend.
		backend = Backend.start();
		// Screens are opened directly rather than through the splash, so the local tables the
		// splash would have made are created here.
		UsersTestSupport.localTables();
		sp = Application_Add_BaiduPusher.getInstance().getSpUtil();
	}

	/** Logs in a seeded user the way the login screen does: its request, its reply. */
	private static LoginUser logIn(String login) {
		// The password goes through the same MD5 helper the login screen uses, with a fixed device
		// id and an empty last argument.
		LoginUser user = JsonUtil.getLoginInfo(HttpGetData.sendGet(CommonHostAddress.getLoginUrl(login,
				StringAnalyseUtil.getPasswordByMD5(Backend.SEED_PASSWORD), "test-device", "")));
		// Status "1" is taken as success, so a rejected login fails here rather than in a later
		// screen assertion.
		assertEquals("1", user.getStatus());
		return user;
	}

	/** Logs in the seeded user on this device (the reply stored, as the login screen does). */
	private LoginUser logIn() {
		// Unlike the static overload, this stores the reply, which makes the screens treat the
		// device as logged in. The static form is used for a second user who must not replace the
		// device's login.
		LoginUser user = logIn(Backend.SEED_LOGIN);
		sp.setLoginUserstatue(user);
		return user;
	}

	private MainActivity_v_1_1_x openMain() {
		// Opened with an empty intent, so no "goto" extra is present and the screen starts on its
		// default tab.
		MainActivity_v_1_1_x main = (MainActivity_v_1_1_x) AppStart.open(MainActivity_v_1_1_x.class, new Intent());
		AppStart.settle(2);
		return main;
	}

	private void openTab(MainActivity_v_1_1_x main, int index) {
		// Buttons are indexed 0 to 3 as home, square, messages and me, matching the tabs array in
		// the first test.
		main.getCustomTab_Btn_Group().get(index).performClick();
		AppStart.settle(2);
	}

	private static Fragment_TAB_HomePage_Adapter feed(MainActivity_v_1_1_x main) {
		ListAdapter adapter = ((XListView) main.findViewById(R.id.fragment_tab_community_xlist)).getAdapter();
		// XListView wraps its adapter once header or footer views are added, so the app adapter is
		// unwrapped before the cast. The cast throws if the list's adapter is of another class.
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return (Fragment_TAB_HomePage_Adapter) adapter;
	}

	@Test
	public void splashOpensMainScreenWhoseTabsSwitchFragmentAndTitleBar() {
		logIn(); // the Me tab is a logged-in user's
		android.app.Activity splash = AppStart.open(SnowMainLoadingActivity.class, new Intent());
		// Waits up to 30 for the splash to launch its next screen. That intent is then used to
		// open the main activity, so the handoff is exercised as it happens.
		Intent next = AppStart.waitForStarted(splash, 30);
		assertEquals(MainActivity_v_1_1_x.class.getName(), next.getComponent().getClassName());
		MainActivity_v_1_1_x main = (MainActivity_v_1_1_x) AppStart.open(MainActivity_v_1_1_x.class, next);
		assertEquals(4, main.getCustomTab_Btn_Group().size());

		// Both arrays are indexed by tab. Tabs 1 and 3 share main_txt_title, so the bar alone
		// cannot tell them apart.
		Class<?>[] tabs = { Fragment_TAB_HomePage_v_1_1_x.class, Fragment_TAB_PublicSquare_v_1_1_x.class,
				Fragment_TAB_MessagesCenter.class, Fragment_TAB_IndividualCenter.class };
		int[] bars = { R.id.home_page_bar_title_name, R.id.main_txt_title, R.id.messages_bar_title_name,
				R.id.main_txt_title };
		assertTrue(tabs[0].isInstance(main.getTabAdapter().getCurrentFragment()));
		assertTrue(main.findViewById(bars[0]).isShown());
		ArrayList<Fragment> seen = new ArrayList<Fragment>();
		seen.add(main.getTabAdapter().getCurrentFragment());
		// The order 1, 2, 3, 0 visits every tab and ends back on home, so tab 0 is also checked
		// after it has been left once.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			openTab(main, i);
			Fragment current = main.getTabAdapter().getCurrentFragment();
			assertTrue(tabs[i].isInstance(current));
			// seen gathers each fragment created so far. Fragments that were left stay in the list
			// and must be hidden rather than shown.
			if (!seen.contains(current))
				seen.add(current);
			for (Fragment f : seen)
				assertEquals(f == current, f.getView().isShown());
			// Exactly one of the three title bars may be visible: for i = 2 only
			// messages_bar_title_name, for i = 1 or 3 only main_txt_title.
			for (int bar : new int[] { R.id.home_page_bar_title_name, R.id.main_txt_title,
					R.id.messages_bar_title_name })
				assertEquals(bar == bars[i], main.findViewById(bar).isShown());
			// The selected tab's button is no longer clickable, so tapping the current tab again
			// does nothing.
			assertFalse(main.getCustomTab_Btn_Group().get(i).isClickable());
		}
		openTab(main, 3);
		// Tab 3 shares its bar with tab 1, so the title text is what shows the Me tab is the one
		// selected.
		assertEquals(main.getString(R.string.tab_individual_center),
				((TextView) main.findViewById(R.id.main_txt_title)).getText().toString());

		// A message banner opens the main screen again on its messages tab.
		MainActivity_v_1_1_x fromBanner = (MainActivity_v_1_1_x) AppStart.open(MainActivity_v_1_1_x.class,
				new Intent().putExtra("goto", "message").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// A "goto" of "message" with FLAG_ACTIVITY_CLEAR_TOP must land on index 2, the messages
		// tab, and show its bar.
		AppStart.settle(1);
		assertEquals(2, fromBanner.getTabAdapter().getCurrentTab());
		assertTrue(fromBanner.findViewById(R.id.messages_bar_title_name).isShown());
	}

	@Test
	public void homeFeedListsAllDigestAndFollowingPostsAndPages() {
		LoginUser user = logIn();
		MainActivity_v_1_1_x main = openMain();
		Fragment_TAB_HomePage_v_1_1_x home = (Fragment_TAB_HomePage_v_1_1_x) main.getTabAdapter().getCurrentFragment();
		// Count of the first page; it must be non-empty for the paging and refresh checks below to
		// mean anything.
		int all = feed(main).getCount();
		assertTrue(all > 0);
		// Loads the next page onto the list, so the count must grow.
		home.onLoadMore();
		AppStart.settle(2);
		int more = feed(main).getCount();
		assertTrue(more > all);
		// Another device ups the top post; a refresh shows it and starts again from page 1.
		JD_PhotoAndVideo top = feed(main).getJsonDigestLists().get(0);
		// Toggles whatever state the seed left: isup "0" sends "add", anything else sends "del".
		// Either way the backend's up count changes.
		String action = "0".equals(top.getIsup()) ? "add" : "del";
		// Sent straight through HttpGetData, as another device would, so the open list still holds
		// the old count until it refreshes.
		HttpGetData.sendGet(CommonHostAddress.getUpPhotoResult(user.getUserid(), user.getAuth(), top.getId(), action));
		home.onRefresh();
		AppStart.settle(2);
		// A refresh starts again from page 1, so the count returns to the first page's size and
		// not to the larger paged count.
		assertEquals(all, feed(main).getCount());
		// Index 0 of photoCounts is the up count, compared as text with the refreshed first post's
		// getUp.
		assertEquals(String.valueOf(backend.photoCounts(top.getId())[0]), feed(main).getJsonDigestLists().get(0).getUp());

		// home_page_bar_textView1 switches the feed to digest posts, which must be a non-empty
		// subset: fewer rows than the two pages loaded before.
		main.findViewById(R.id.home_page_bar_textView1).performClick();
		AppStart.settle(2);
		int digest = feed(main).getCount();
		assertTrue(digest > 0 && digest < more);

		// Following: the user follows another's post's author (from another device, if not yet).
		String author = null;
		for (JD_PhotoAndVideo post : feed(main).getJsonDigestLists())
			if (author == null && !user.getUserid().equals(post.getUid()))
				author = post.getUid();
		// Follows only when not already following, so after this line the user follows the author
		// in every case.
		if (!backend.follows(user.getUserid(), author))
			HttpGetData.sendGet(CommonHostAddress.getFollowUserResult(user.getUserid(), user.getAuth(), author, "add"));
		// home_page_bar_textView3 switches to the following feed, where every post must carry
		// iscare "1".
		main.findViewById(R.id.home_page_bar_textView3).performClick();
		AppStart.settle(2);
		assertTrue(feed(main).getCount() > 0);
		for (JD_PhotoAndVideo post : feed(main).getJsonDigestLists())
			assertEquals("1", post.getIscare());
	}

	@Test
	public void followUpAndFavouriteFromTheFeedChangeTheBackend() {
		String me = logIn().getUserid();
		MainActivity_v_1_1_x main = openMain();
		Fragment_TAB_HomePage_Adapter feed = feed(main);
		int position = 0;
		// Skips the user's own posts, since following applies only to another user's post.
		while (me.equals(feed.getJsonDigestLists().get(position).getUid()))
			position++;
		JD_PhotoAndVideo post = feed.getJsonDigestLists().get(position);
		// Before-state for each toggle, recorded from the backend and the post, so the checks
		// below hold whatever the seed data was.
		boolean followed = backend.follows(me, post.getUid());
		int[] counts = backend.photoCounts(post.getId());
		boolean upped = !"0".equals(post.getIsup()), collected = !"0".equals(post.getIscollect());
		// A row built with no convertView carries the adapter's own listeners, so its clicks go
		// through the same code as a tap in the list.
		View row = feed.getView(position, null, null);
		row.findViewById(R.id.tab_home_page_list_item_follow_txt).performClick();
		AppStart.settle(1);
		row.findViewById(R.id.tab_home_page_list_item_options_up_rel).performClick();
		AppStart.settle(1);
		row.findViewById(R.id.tab_home_page_list_item_options_favorite_rel).performClick();
		AppStart.settle(1);
		assertNotEquals(followed, backend.follows(me, post.getUid()));
		int[] now = backend.photoCounts(post.getId());
		// Each toggle moves the count by one against the prior state. For example, 5 ups on an
		// already-upped post become 4, and 5 on a post not upped become 6.
		assertEquals(counts[0] + (upped ? -1 : 1), now[0]);
		assertEquals(counts[1] + (collected ? -1 : 1), now[1]);
		// A new row is built after the clicks so its text comes from the adapter's updated state.
		View shown = feed.getView(position, null, null);
		// If the author was followed before, the click unfollowed, so the label reads
		// tab_homepage_care; otherwise it reads tab_homepage_iscare.
		assertEquals(main.getString(followed ? R.string.tab_homepage_care : R.string.tab_homepage_iscare),
				((TextView) shown.findViewById(R.id.tab_home_page_list_item_follow_txt)).getText().toString());
	}

	@Test
	public void squareShowsBannerLinksCategoriesAndRecommendationsAndOpensWhatATapNames() {
		MainActivity_v_1_1_x main = openMain();
		openTab(main, 1);
		View square = main.getTabAdapter().getCurrentFragment().getView();
		android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) square
				.findViewById(R.id.item_tab_community_head_ga_viewpage);
		// The banner pager, the category rows and the recommendation rows are all built from the
		// square's reply, so each must have at least one entry.
		assertTrue(banner.getAdapter().getCount() > 0);
		LinearLayout categories = (LinearLayout) square.findViewById(R.id.fragment_tab_public_square_category_ll);
		LinearLayout recommend = (LinearLayout) square.findViewById(R.id.fragment_tab_public_square_recommend_list);
		assertTrue(categories.getChildCount() > 0);
		assertTrue(recommend.getChildCount() > 0);
		String category = ((TextView) categories.getChildAt(0).findViewById(R.id.tab_public_square_category_txt_title))
				.getText().toString();
		assertFalse(category.isEmpty());
		assertFalse(((TextView) recommend.getChildAt(0)
				.findViewById(R.id.fragment_tab_public_square_recommend_list_title_txt)).getText().toString().isEmpty());

		categories.getChildAt(0).performClick();
		// getNextStartedActivity takes the launch off the queue, so each later call reads only the
		// launch caused by the click just before it.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ActListActivity.class.getName(), opened.getComponent().getClassName());
		// the served way into a photo post
		categories.getChildAt(categories.getChildCount() - 2).performClick();
		// The second-to-last category row leads to the album picker, which is how a photo post is
		// started.
		assertEquals(SystemAlbumPickerActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The top3 image opens the tag post list screen.
		square.findViewById(R.id.fragment_tab_public_square_top3_img).performClick();
		assertEquals(TagPostDoubleListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void squareRefreshWithFewerCategoriesKeepsNoOldRow() throws Exception {
		// The square's current reply, fetched directly, is the count the refreshed screen must end
		// up showing.
		String served = HttpGetData.sendGet(CommonHostAddress.getPublicSquareUrlByPage());
		JSONObject stored = new JSONObject(served); // as last time, with one more category
		// Appends a copy of the first category, so the cached JSON has one more category than the
		// served one.
		stored.getJSONArray("category").put(stored.getJSONArray("category").getJSONObject(0));
		// Stored as the last-time JSON the square shows before its fresh reply arrives.
		sp.setPublicSquareLastTimeJsonString(stored.toString());
		MainActivity_v_1_1_x main = openMain();
		openTab(main, 1);
		LinearLayout categories = (LinearLayout) main.getTabAdapter().getCurrentFragment().getView()
				.findViewById(R.id.fragment_tab_public_square_category_ll);
		// After the refresh the row count equals the served count, so the extra cached row has
		// been removed rather than left behind.
		assertEquals(new JSONObject(served).getJSONArray("category").length(), categories.getChildCount());
		categories.getChildAt(categories.getChildCount() - 1).performClick();
		// The last row opens CommunityActivity as a served category does, not as the removed
		// cached duplicate.
		assertEquals(CommunityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPushShowsItsBannerOverTheMainScreenAndMarksTheMessagesTab() {
		// Cleared first so the messages-tab mark starts hidden and its later appearance comes from
		// the push.
		sp.setNoticePointOnTab(false);
		MainActivity_v_1_1_x main = openMain();
		View mark = main.findViewById(R.id.customtab_img_messages_center_notice);
		assertFalse(mark.isShown());
		// The intent is delivered straight to the receiver with a "photo" message whose content is
		// an id and an action.
		new PushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(
				PushMessageReceiver.ACTION_MESSAGE).putExtra("message", "{\"type\":\"photo\",\"content\":[\"5\",\"up\"]}"));
		AppStart.settle(1);
		View banner = main.findViewById(R.id.view_top_notice);
		// The banner is looked up on the open main activity, so the receiver's notice has to reach
		// the screen already showing.
		assertTrue(banner != null && banner.isShown());
		assertTrue(mark.isShown());
	}

	@Test
	public void messagesCenterListsConversationsOpensNoticesAndClearsTheMark() throws Exception {
		LoginUser me = logIn();
		// Uses the static overload, so the device stays logged in as the first user while this
		// user sends.
		LoginUser other = logIn("13800000002");
		// nanoTime makes the text differ on every run, so a message left from an earlier run
		// cannot satisfy the check.
		String text = "hello " + System.nanoTime();
		HttpPostData.SendMessageToService(CommonHostAddress.HOST_URL + "/postmsg",
				other.getUserid(), me.getUserid(), other.getAuth(), text, System.currentTimeMillis());
		// Set so the mark shows on open; it is cleared by switching to the private list below.
		sp.setNoticePointOnTab(true);
		MainActivity_v_1_1_x main = openMain();
		View mark = main.findViewById(R.id.customtab_img_messages_center_notice);
		assertTrue(mark.isShown());
		openTab(main, 2);
		View messages = main.getTabAdapter().getCurrentFragment().getView();
		// The messages tab opens on its notice scroll. Its friends row launches
		// NoticeFriendsActivity with notice_type "friend".
		assertTrue(messages.findViewById(R.id.fragment_tab_messages_center_notice_scroll).isShown());
		messages.findViewById(R.id.fragment_tab_messages_center_notice_friends_rel).performClick();
		Intent notice = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticeFriendsActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("friend", notice.getStringExtra("notice_type"));

		// messages_bar_textView1 switches to the private conversation list, which hides the tab
		// mark.
		main.findViewById(R.id.messages_bar_textView1).performClick();
		assertFalse(mark.isShown());
		XListView list = (XListView) messages.findViewById(R.id.fragment_tab_messages_center_private_xlist);
		assertTrue(list.isShown());
		// The username is decoded with the same helper before comparison, as the list shows it
		// decoded.
		String conversation = StringAnalyseUtil.getDecodeStringByUTF8(other.getUsername()) + ": " + text;
		ArrayList<String> rows = new ArrayList<String>();
		// The list loads in the background, so it is polled for up to 10 settles. The row texts
		// are rebuilt from the adapter on each pass.
		for (int wait = 0; wait < 10 && !rows.contains(conversation); wait++) {
			AppStart.settle(1);
			rows.clear();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				// Rows without the name view are skipped, such as header or footer rows of the
				// XListView.
				if (row != null && row.findViewById(R.id.item_private_message_userlist_txt_name) != null)
					rows.add(((TextView) row.findViewById(R.id.item_private_message_userlist_txt_name)).getText() + ": "
							+ ((TextView) row.findViewById(R.id.item_private_message_userlist_txt_last_message)).getText());
			}
		}
		// The collected rows are the failure message, so a mismatch shows what the list did hold.
		assertTrue(rows.toString(), rows.contains(conversation));
	}

	@Test
	public void meShowsTheUserClearsCacheAndLogsOutBackToHomeThenAsksForLogin() {
		LoginUser user = logIn();
		assertFalse(user.getUsername().isEmpty());
		MainActivity_v_1_1_x main = openMain();
		openTab(main, 3);
		View me = main.getTabAdapter().getCurrentFragment().getView();
		// The username shown is the decoded form of the one in the login reply.
		assertEquals(StringAnalyseUtil.getDecodeStringByUTF8(user.getUsername()),
				((TextView) me.findViewById(R.id.fragment_tab_individual_center_myself_info_username)).getText().toString());
		// a phone user's password can be changed from here
		View changePassword = me.findViewById(R.id.fragment_tab_individual_center_change_password_rel);
		assertTrue(changePassword.isShown());
		changePassword.performClick();
		assertEquals(ChangePasswordActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		me.findViewById(R.id.fragment_tab_individual_center_clean_cache_rel).performClick();
		AppStart.settle(1);
		// Cleaning the cache reports by toast, read after a settle.
		assertEquals(main.getString(R.string.individual_clean_cache_finish), ShadowToast.getTextOfLatestToast());

		me.findViewById(R.id.fragment_tab_individual_out_login_btn).performClick();
		// The logout button opens a dialog, and the view with id 0 in its decor is clicked to
		// confirm. The assertions below depend on that confirmation.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(0).performClick();
		AppStart.settle(2);
		// After logout the stored user's id is empty, and the screen is back on tab 0 with its
		// fragment shown.
		assertEquals("", sp.getLoginUserstatue().getUserid());
		assertEquals(0, main.getTabAdapter().getCurrentTab());
		assertTrue(main.getTabAdapter().getCurrentFragment().getView().isShown());

		// Logged out, the digest filter opens LoginActivity instead of loading.
		main.findViewById(R.id.home_page_bar_textView1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// logged out, the Me tab opens the login screen and the tabs stay
		openTab(main, 3);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Tapping Me opens the login screen while the selected tab stays 0, so the home bar
		// remains shown.
		assertEquals(0, main.getTabAdapter().getCurrentTab());
		assertTrue(main.findViewById(R.id.home_page_bar_title_name).isShown());
	}
}
