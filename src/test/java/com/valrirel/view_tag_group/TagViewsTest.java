/*
 * Checks the tag views and the two overlay dialogs of the tag editor inside a plain activity. Each
 * of the four tag view variants is filled with a tag and tested for its text, its icon size and
 * the object it passes to its click and long-click listeners. The alert and the picker are
 * expected to attach inside the content layout with the tag body id, so they are looked up there
 * and checked to be gone after a choice. The picker test first stores a login user and one history
 * tag in the database, so the list has one suggestion and one earlier tag.
 */
package com.valrirel.view_tag_group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.activity.Application_Add_BaiduPusher;
import com.valrirel.db.XCOSUserInfoHistoryDB;
import com.valrirel.model.LoginUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TagViewsTest {
	private Activity activity;
	private RelativeLayout tagBody;
	/**
	 * Holds, in order, the view and tag from the last click and the tag from the last long click.
	 */
	private final Object[] clicked = new Object[3];

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		tagBody = new RelativeLayout(activity);
		// The dialogs are looked up inside this layout, so it has to carry the id they are
		// expected to attach to.
		tagBody.setId(R.id.fragment_image_designer_tag_body_rel);
		activity.setContentView(tagBody);
	}

	@Test
	public void everyTagViewShowsItsTagAndHandsTheSameTagInfoToItsListeners() {
		TagView[] views = { new TagViewLeft(activity, null), new TagViewTop(activity, null),
				new TagViewRight(activity, null), new TagViewBottom(activity, null) };
		for (TagView view : views) {
			TagInfo info = new TagInfo();
			info.bname = "cosplay";
			// All four variants get the same direction; only the view class differs.
			info.direct = TagInfo.Direction.Right;
			view.setData(info);
			view.setTagViewListener(new TagView.TagViewListener() {
				public void onTagViewClicked(View v, TagInfo i) {
					clicked[0] = v;
					clicked[1] = i;
				}
			});
			view.setTagViewLongListener(new TagView.TagViewLongListener() {
				public void onTagViewLongClicked(View v, TagInfo i) {
					clicked[2] = i;
				}
			});
			// Zero is an UNSPECIFIED measure spec in both directions, so the icon frame takes its
			// natural size.
			view.measure(0, 0);
			assertTrue(view.findViewById(R.id.tag_icon_framelayout).getMeasuredWidth() > 0);
			assertEquals("cosplay", ((TextView) view.findViewById(R.id.text)).getText().toString());
			view.performClick();
			view.performLongClick();
			assertSame(view, clicked[0]);
			assertSame(info, clicked[1]);
			assertSame(info, clicked[2]);
			// The same TagInfo instance must come back from the getter and from both listeners,
			// not a copy.
			assertSame(info, view.getData());
		}
	}

	@Test
	public void alertOverTheRootTellsConfirmAndGoesAway() {
		final Boolean[] answer = new Boolean[1];
		HGAlertDlg.showDlg("删除标签？", null, activity, new HGAlertDlg.HGAlertDlgClickListener() {
			public void onAlertDlgClicked(boolean isConfirm) {
				answer[0] = isConfirm;
			}
		});
		// Confirming must report true and remove the alert's view from the layout.
		tagBody.findViewById(R.id.bnConfirm).performClick();
		assertEquals(Boolean.TRUE, answer[0]);
		assertNull(tagBody.findViewById(R.id.view_hg_alert_dlg));
	}

	@Test
	public void pickerOffersTheSuggestionsAndTheUsersEarlierTags() {
		LoginUser user = new LoginUser();
		user.setUserid("tag-picker-test");
		// Makes this id the logged-in user, so the picker is expected to read this user's tag
		// history.
		Application_Add_BaiduPusher.getInstance().getSpUtil().setLoginUserstatue(user);
		XCOSUserInfoHistoryDB db = new XCOSUserInfoHistoryDB(Application_Add_BaiduPusher.getInstance());
		// Makes sure the history table exists before a row is written to it.
		db.checkTable();
		db.putNewTagHistoryByUserid("tag-picker-test", "猫耳");

		final String[] picked = new String[1];
		HGTagPickerView.showDlg(new ArrayList<String>(Arrays.asList("cosplay")), tagBody,
				new HGTagPickerView.HGTagPickerViewListener() {
					public void onTagPickerViewClicked(String text, boolean isConfirm) {
						picked[0] = isConfirm + " " + text;
					}
				});
		ListView list = (ListView) tagBody.findViewById(R.id.view_hg_tag_picker_list);
		// One suggestion followed by one earlier tag: the suggestion stays at position 0 and the
		// history entry follows it.
		assertEquals(2, list.getCount());
		assertEquals("cosplay", list.getItemAtPosition(0));
		// Clicking position 1 picks the history tag and confirms in one step; the picker must then
		// remove itself.
		list.performItemClick(null, 1, 1);
		assertEquals("true 猫耳", picked[0]);
		assertNull(tagBody.findViewById(R.id.view_hg_tag_picker_dlg));
	}
}
