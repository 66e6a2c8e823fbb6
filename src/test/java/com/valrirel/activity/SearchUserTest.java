/*
 * Tests searching users by name. Searching before anyone is logged in shows the not-logged-in
 * notice in the history list and keeps results hidden. After logging in and clearing earlier
 * history rows, an unknown name shows the no-result notice. A partial name finds a seeded user,
 * whose row opens that user's page. Clearing the text brings back the history, which now lists the
 * found user.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching users by name: the history's notice before logging in, no result, a result kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserTest {

	/** The local tables the splash makes, for the screens opened here without it. */
	@Before
	public void localTables() {
		// Runs before each test so the search screen finds its tables.
		UsersTestSupport.localTables();
	}

	@Test
	public void searchKeepsHistoryAndShowsNotices() throws Exception {
		Backend backend = Backend.start();
		final SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		final ListView history = (ListView) search.findViewById(R.id.history_browse_list);
		final ListView results = (ListView) search.findViewById(R.id.browse_list);
		EditText query = (EditText) search.findViewById(R.id.search_edit);
		View go = search.findViewById(R.id.btn_cancel_search);

		// No one has logged in yet at this point, so the history shows the not-logged-in notice.
		go.performClick();
		until("the empty history", () -> shows(history, search.getString(R.string.search_user_unlogined_null_notice)));
		assertEquals(View.GONE, results.getVisibility());
		// Logs in only after the first check and deletes history rows left by earlier runs, so the
		// history shows only this run's search.
		UsersTestSupport.forget("searchuser", UsersTestSupport.login(Backend.SEED_LOGIN).getUserid());

		query.setText("没有这个人");
		go.performClick();
		until("the no-result notice", () -> shows(results, search.getString(R.string.search_user_null_notice)));

		query.setText("阿");
		go.performClick();
		until("the result", () -> shows(results, "阿木"));
		((View) results.findViewById(R.id.checkuserinfo_care_and_fans_item_username_txt).getParent()).performClick();
		// The clicked row must start the page of the user found, identified by the toUserID extra.
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(backend.userId("13800000002"), page.getStringExtra("toUserID"));

		// The clear button empties the query, and the history list takes the place of the results.
		search.findViewById(R.id.ib_clear_text).performClick();
		assertEquals("", query.getText().toString());
		until("the history", () -> shows(history, "阿木"));
		assertTrue(history.isShown());
	}
}
