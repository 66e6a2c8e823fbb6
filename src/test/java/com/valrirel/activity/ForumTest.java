/*
 * Exercises the community forum screens under Robolectric against a local Backend. Screens are
 * built either from a url and title or from an intent taken off another screen's shadow. waitFor
 * and load run the main looper until worker-thread answers show. Rows are read by binding each
 * adapter position afresh and collecting visible texts. Board and thread urls come from the
 * backend's JSON, fetched with HttpGetData, and that JSON is also used to check what posts,
 * replies, favourites and deletions did.
 */
package com.valrirel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.valrirel.AppStart;
import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.LoginUser;
import com.valrirel.unoptimize.ImageGridViewActivity;

/** The community forum: home, boards, posting with album pictures, thread detail, text and web pages, my lists. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() {
		backend = Backend.start();
	}

	/** The local tables the splash makes, for the screens opened here without it. */
	@Before
	public void localTables() {
		UsersTestSupport.localTables();
	}

	// ---- helpers ----

	/** Runs the main looper until the condition holds, at most 15 s (worker threads answer meanwhile). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 s. Each round idles the looper and checks the condition before it
		// checks the deadline, so a condition met in the last round still passes. Rounds are 20 ms
		// apart.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Logs in a seeded user as LoginActivity does, keeping the answer in the preferences. */
	private static LoginUser login(String name) {
		LoginUser user = UsersTestSupport.login(name);
		// Asserts a status of "1" in the login answer before the user is used.
		assertEquals("1", user.getStatus());
		return user;
	}

	private static <T extends Activity> T start(Class<T> type, String url, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static MainActivity_v_1_1_x openMain() {
		MainActivity_v_1_1_x main = (MainActivity_v_1_1_x) AppStart.open(MainActivity_v_1_1_x.class, new Intent());
		AppStart.settle(2);
		return main;
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The list's own adapter, inside the pull-to-refresh header and load-more footer. */
	private static ListAdapter rowsOf(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Runs an action of a pull-to-refresh list and waits until its load has finished. */
	private static void load(ListView list, Runnable action) throws Exception {
		// Position 0 of the unwrapped adapter is the pull-to-refresh header. Its time text is
		// cleared, and the wait ends when the list writes a time there again. An action that never
		// does this fails after 15 s.
		final TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_time);
		time.setText("");
		action.run();
		waitFor(() -> time.length() > 0);
	}

	/** The texts of a list's rows, each row bound afresh by its adapter. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = rowsOf(list);
		for (int i = 0; i < adapter.getCount(); i++)
			texts(adapter.getView(i, null, list), texts);
		return texts;
	}

	private static void texts(View v, List<String> out) {
		// Depth-first search. Only the TextView's own visibility is tested, so a visible text
		// inside a hidden parent is still collected.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	private static TextView find(View v, String text) {
		// Returns the first exact match, depth-first, or null if none is found.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static boolean hasText(ListView list, String text) {
		// Matches a substring of any row text, not the whole text.
		for (String t : rows(list))
			if (t.contains(text))
				return true;
		return false;
	}

	private static JSONObject json(String url) throws Exception {
		return new JSONObject(HttpGetData.sendGet(url));
	}

	private static String boardUrl(int board) throws Exception {
		// board is 1-based over the home page's bbslist, so board 1 reads element 0.
		return json(CommonHostAddress.getCommunityUrlByPage(1)).getJSONArray("bbslist").getJSONObject(board - 1)
				.getString("url");
	}

	/** The url of the first thread on a board whose title contains the text. */
	private static String threadUrl(int board, String title) throws Exception {
		JSONArray list = json(boardUrl(board) + "&page=1").getJSONArray("bbslist");
		for (int i = 0; i < list.length(); i++)
			if (StringAnalyseUtil.getDecodeStringByUTF8(list.getJSONObject(i).getString("title")).contains(title))
				return list.getJSONObject(i).getString("url");
		throw new AssertionError("no thread " + title);
	}

	private static void clickDialogItem(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(id).performClick();
	}

	// ---- 1. community home ----

	@Test
	public void communityHomeShowsSlidesBoardsAndDigestsAndABoardOpensItsList() throws Exception {
		// from the main screen: the square tab's community category
		MainActivity_v_1_1_x main = openMain();
		main.getCustomTab_Btn_Group().get(1).performClick();
		AppStart.settle(2);
		LinearLayout categories = (LinearLayout) main.findViewById(R.id.fragment_tab_public_square_category_ll);
		categories.getChildAt(categories.getChildCount() - 1).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(CommunityActivity.class.getName(), opened.getComponent().getClassName());
		final CommunityActivity home = start(CommunityActivity.class, opened);
		final ListView list = (ListView) home.findViewById(R.id.fragment_tab_community_xlist);
		// The slides and board rows come first, so more than 3 rows means at least two digest rows
		// have loaded.
		waitFor(() -> rowsOf(list).getCount() > 2 + 1);
		assertTrue(hasText(list, "分享一组夜景长曝光"));
		assertFalse(hasText(list, "徒步路线整理"));

		View slides = rowsOf(list).getView(0, null, list);
		assertEquals(3, ((ViewPager) slides.findViewById(R.id.item_tab_community_head_ga_viewpage)).getAdapter().getCount());
		ViewPager boards = (ViewPager) rowsOf(list).getView(1, null, list)
				.findViewById(R.id.item_tab_community_head_bbs_viewpage);
		List<String> names = new ArrayList<String>();
		texts(boards, names);
		assertTrue(names.toString(), names.contains("摄影交流") && names.contains("手作市集"));
		((View) find(boards, "旅行见闻").getParent()).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(BBSListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(boardUrl(2), next.getStringExtra("url"));
	}

	// ---- 2. board list ----

	@Test
	public void boardListSwitchesToDigestsRefreshesAndLoadsMorePages() throws Exception {
		final BBSListActivity board = start(BBSListActivity.class, boardUrl(1), "摄影交流");
		final ListView list = (ListView) board.findViewById(R.id.browse_list);
		// the board header, its top thread, then one page of threads
		waitFor(() -> rowsOf(list).getCount() == 1 + 1 + 10);
		assertTrue(hasText(list, "摄影交流"));
		load(list, board::onLoadMore);
		final int all = rowsOf(list).getCount();
		// One more page pushes the count past the first 12 rows.
		assertTrue(all > 12);
		assertTrue(hasText(list, "每周摄影作业 第1期"));
		load(list, board::onLoadMore);
		// A second load-more adds nothing, because the board has no further page.
		assertEquals(all, rowsOf(list).getCount());

		load(list, () -> board.findViewById(R.id.list_title_name_textView3).performClick());
		// The third header tab switches to digests: fewer rows, and the weekly assignment threads
		// are gone.
		assertTrue(rowsOf(list).getCount() < all);
		assertTrue(hasText(list, "分享一组夜景长曝光"));
		assertFalse(hasText(list, "每周摄影作业"));

		// A refresh keeps the digest filter.
		load(list, board::onRefresh);
		assertTrue(hasText(list, "分享一组夜景长曝光"));
		assertFalse(hasText(list, "每周摄影作业"));
	}

	// ---- 3. new thread ----

	@Test
	public void newThreadWithAlbumPicturesIsPostedAndTheBoardShowsIt() throws Exception {
		login("13800000002");
		BBSListActivity board = start(BBSListActivity.class, boardUrl(5), "手作市集");
		board.findViewById(R.id.activity_bbs_list_rel_write_post).performClick();
		Intent write = shadowOf(board).getNextStartedActivity();
		assertEquals("5", write.getStringExtra("forumid"));
		final SendPostActivity send = start(SendPostActivity.class, write);

		send.findViewById(R.id.activity_send_post_rel_commit).performClick();
		// An empty title is refused first, then an empty body, each with its own toast.
		assertEquals(send.getString(R.string.send_post_posttitle_notice), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.activity_send_post_posttitle_edt)).setText("第一个钱包");
		send.findViewById(R.id.activity_send_post_rel_commit).performClick();
		assertEquals(send.getString(R.string.send_post_content_notice), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.activity_send_post_content_edt)).setText("植鞣革，手缝。");

		// the album: three pictures in two albums; two are picked
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// Three pictures of different widths: two in one album, one in another.
		PhotosTestSupport.Gallery.install(dir);
		for (int i = 0; i < 3; i++)
			PhotosTestSupport.Gallery.add(i < 2 ? "Camera" : "Download", PhotosTestSupport
					.picture(new File(dir, "album" + i + ".jpg"), 40 + i * 10, 30, 0xFF3366CC + i * 0x2000), 1000 - i);
		send.remindReplyInfo();
		clickDialogItem(1);
		Intent pick = shadowOf(send).getNextStartedActivity();
		// The picker is told that no pictures have been chosen yet.
		assertEquals("0", pick.getStringExtra("picsize"));
		final ImageGridViewActivity grid = start(ImageGridViewActivity.class, pick);
		GridView cells = (GridView) grid.findViewById(R.id.activity_image_grid_gridview);
		assertEquals(3, cells.getAdapter().getCount());
		cells.performItemClick(null, 0, 0);
		// Positions 0 and 2 take one picture from each album.
		cells.performItemClick(null, 2, 2);
		grid.findViewById(R.id.activity_image_grid_rel_done).performClick();
		waitFor(grid::isFinishing);
		shadowOf(send).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		// The looper is idled so that the post screen handles the returned result before its paths
		// are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, send.savepicpaths.size());

		send.findViewById(R.id.activity_send_post_rel_commit).performClick();
		waitFor(send::isFinishing);
		// Result code 3 is what the board receives to reload its list. The backend's newest thread
		// then records two pictures.
		assertEquals(3, shadowOf(send).getResultCode());
		shadowOf(board).receiveResult(write, 3, shadowOf(send).getResultIntent());
		final ListView list = (ListView) board.findViewById(R.id.browse_list);
		waitFor(() -> hasText(list, "第一个钱包"));
		JSONObject first = json(boardUrl(5) + "&page=1").getJSONArray("bbslist").getJSONObject(0);
		assertEquals("2", first.getString("piccount"));
	}

	// ---- 4. thread detail ----

	@Test
	public void threadDetailRepliesQuotesDeletesFavouritesReportsAndDeletesOwnThread() throws Exception {
		final LoginUser me = login(Backend.SEED_LOGIN);
		final String url = threadUrl(1, "夜景长曝光");
		final PostDetailListActivity thread = start(PostDetailListActivity.class, url, "");
		final ListView list = (ListView) thread.findViewById(R.id.browse_list);
		// host, one picture, the footer row, ten of twelve replies; then the next page
		waitFor(() -> rowsOf(list).getCount() == 3 + 10);
		assertTrue(hasText(list, "三脚架加十秒快门"));
		load(list, thread::onLoadMore);
		// The second page brings in the last two replies, so all twelve are shown.
		assertEquals(3 + 12, rowsOf(list).getCount());

		EditText edit = (EditText) thread.findViewById(R.id.activity_post_detail_list_content_tv);
		edit.setText("学到了");
		load(list, () -> thread.findViewById(R.id.activity_post_detail_list_btnSend).performClick());
		// The reply count on the thread's JSON rises from 12 to 13.
		assertEquals("13", json(url).getString("replycount"));

		// reply to the user of the first reply: the new reply quotes it
		rowsOf(list).getView(3, null, list).findViewById(R.id.post_detail_reply_reply_tv).performClick();
		edit.setText("同意");
		load(list, () -> thread.findViewById(R.id.activity_post_detail_list_btnSend).performClick());
		JSONArray replies = json(url + "&page=2").getJSONArray("replylist");
		JSONObject quoting = replies.getJSONObject(replies.length() - 1);
		assertEquals("同意", StringAnalyseUtil.getDecodeStringByUTF8(quoting.getString("content")));
		assertEquals("1楼", quoting.getJSONObject("quote").getString("quotefloor"));

		// delete my reply "学到了" (floor 13) from the second page
		load(list, thread::onLoadMore);
		View mine = rowsOf(list).getView(3 + 12, null, list);
		assertTrue(hasText(list, "学到了"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.post_detail_reply_delete_img).getVisibility());
		mine.findViewById(R.id.post_detail_reply_delete_img).performClick();
		load(list, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_long_click_confirm_btn).performClick());
		// The two replies made the count 14, and deleting one brings it back to 13.
		assertEquals("13", json(url).getString("replycount"));

		// favourite, unfavourite and report from the menu
		load(list, () -> menu(thread, R.string.post_detail_list_pop_add_favorite));
		// iscollect is asked for with the user's uid.
		assertEquals("1", json(url + "&uid=" + me.getUserid()).getString("iscollect"));
		load(list, () -> menu(thread, R.string.post_detail_list_pop_cancel_favorite));
		assertEquals("0", json(url + "&uid=" + me.getUserid()).getString("iscollect"));
		menu(thread, R.string.post_detail_list_pop_report);
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("举报成功"));

		// my own thread: deleted, and the board is told to refresh (result code 3)
		final String ownUrl = threadUrl(1, "新手求推荐入门相机");
		final PostDetailListActivity own = start(PostDetailListActivity.class, ownUrl, "");
		waitFor(() -> rowsOf((ListView) own.findViewById(R.id.browse_list)).getCount() >= 3);
		menu(own, R.string.post_detail_list_pop_delete);
		// The confirm dialog's item with id 0 deletes the thread. The screen then finishes with
		// code 3, and the backend reports status "0" for it.
		clickDialogItem(0);
		waitFor(own::isFinishing);
		assertEquals(3, shadowOf(own).getResultCode());
		assertEquals("0", json(ownUrl).getString("status"));
	}

	/** Opens the menu of the thread screen and taps the row with this label. */
	private static void menu(PostDetailListActivity thread, int label) {
		thread.findViewById(R.id.activity_post_detail_list_rel_more_options).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.pplistview);
		// Each menu item is a String array whose first element is the label. Idling afterwards
		// runs whatever the item's handler posted.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (thread.getString(label).equals(((String[]) rows.getAdapter().getItem(i))[0])) {
				rows.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no menu row " + thread.getString(label));
	}

	// ---- 5. text page and web page ----

	@Test
	public void textPageShowsTheForumTextAndWebPageDispatchesAppLinks() throws Exception {
		// Built with a relative url.
		final BBSTextActivity text = start(BBSTextActivity.class, "/forumtext?v=2.3&id=1", "社区公约");
		final TextView body = (TextView) text.findViewById(R.id.txt_whole_text);
		waitFor(() -> body.getText().toString().contains("友善交流"));
		assertEquals("社区公约", ((TextView) text.findViewById(R.id.list_title_name)).getText().toString());

		WebViewActivity web = start(WebViewActivity.class, backend.base + "/about.html", "关于我们");
		WebView view = (WebView) web.findViewById(R.id.activity_about_us_webview);
		assertEquals(backend.base + "/about.html", shadowOf(view).getLastLoadedUrl());
		String board = boardUrl(3);
		// The override returns true for the app link and starts the board list with the link's url
		// parameter when its type is bbslist.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "xcos://go?type=bbslist&url=" + board));
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(BBSListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(board, next.getStringExtra("url"));
		// an app link without its type opens nothing
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "xcos://go?url=" + board));
		assertEquals(null, shadowOf(web).getNextStartedActivity());
	}

	// ---- 6. my threads and my favourites ----

	@Test
	public void myThreadsAndMyFavouritesListTheUsersThreads() throws Exception {
		LoginUser me = login("walker@example.com");
		// from the main screen: the "me" tab's my threads and my favourites
		MainActivity_v_1_1_x main = openMain();
		// Tab index 3 holds the entries for my threads and my favourites.
		main.getCustomTab_Btn_Group().get(3).performClick();
		AppStart.settle(1);
		main.findViewById(R.id.fragment_tab_individual_center_myself_posts_rel).performClick();
		MyPostOrMyFavoriteListActivity mine = start(MyPostOrMyFavoriteListActivity.class,
				shadowOf(main).getNextStartedActivity());
		final ListView list = (ListView) mine.findViewById(R.id.browse_list);
		waitFor(() -> hasText(list, "徒步路线整理"));
		assertTrue(hasText(list, "皮具入门工具清单"));
		assertFalse(hasText(list, "分享一组夜景长曝光"));

		// The thread id is everything after "tid=" in the thread url.
		String tid = threadUrl(1, "夜景长曝光").replaceAll(".*tid=", "");
		// The thread is favourited through the API directly. The favourites screen must then list
		// it, and must not list the user's own thread.
		assertEquals("1", json(CommonHostAddress.getAddFavorite(tid, me.getUserid(), me.getAuth())).getString("status"));
		main.findViewById(R.id.fragment_tab_individual_center_myself_favorites_rel).performClick();
		MyPostOrMyFavoriteListActivity favourites = start(MyPostOrMyFavoriteListActivity.class,
				shadowOf(main).getNextStartedActivity());
		final ListView favs = (ListView) favourites.findViewById(R.id.browse_list);
		waitFor(() -> hasText(favs, "分享一组夜景长曝光"));
		assertFalse(hasText(favs, "徒步路线整理"));
	}
}
