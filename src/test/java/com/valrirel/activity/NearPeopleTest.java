/*
 * Logs a seeded user in and gets a place from the Baidu LocationClient, stored in preferences the
 * way the photo-post screen keeps it. It then opens NearPeopleActivity and polls with until until
 * the expected names appear. It checks that the nearest user is in the first row, then picks the
 * men-only filter from the options dialog. It then checks that the title and rows change, and that
 * a row's avatar opens that user's page with the right id.
 */
package com.valrirel.activity;

import static com.valrirel.activity.UsersTestSupport.shows;
import static com.valrirel.activity.UsersTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valrirel.R;
import com.valrirel.kevin.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** People near the place the location client reported, nearest first, filtered by gender. */
@RunWith(RobolectricTestRunner.class)
public class NearPeopleTest {

	/** The local tables the splash makes, for the screens opened here without it. */
	@Before
	public void localTables() {
		// NearPeopleActivity is built directly, so the local tables are created here first.
		UsersTestSupport.localTables();
	}

	@Test
	public void nearestFirstByGenderAndOpensTheirPage() throws Exception {
		// Started before the login so the login request reaches it.
		Backend backend = Backend.start();
		UsersTestSupport.login("13800000003");
		final SharePreferenceUtil sp = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// The place is kept as the photo-post screen keeps it from the location client.
		final LocationClient client = new LocationClient(RuntimeEnvironment.getApplication());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		// The listener writes longitude, latitude, city and city code, then stops the client, so a
		// single fix is kept.
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				sp.setUserLng(String.valueOf(location.getLongitude()));
				sp.setUserLat(String.valueOf(location.getLatitude()));
				sp.setUserCity(location.getCity());
				sp.setUserCityCode(location.getCityCode());
				client.stop();
			}
		});
		client.start();
		// Waits until a latitude is stored. An empty value means no fix has arrived yet, and the
		// screen below reads these values.
		until("a place", () -> !sp.getUserLat().isEmpty());

		// setup() runs the activity through create, start and resume, so it begins loading as soon
		// as it is built.
		final NearPeopleActivity near = Robolectric.buildActivity(NearPeopleActivity.class).setup().get();
		final ListView list = (ListView) near.findViewById(R.id.browse_list);
		until("people nearby", () -> shows(list, "行者"));
		// Row 0 must be the nearest user, and the other name must also appear before any filter is
		// applied.
		assertEquals("晴天", name(list, 0));
		assertTrue(shows(list, "阿木"));

		near.findViewById(R.id.activity_near_people_options).performClick();
		// The dialog's view with id 1 is the men-only choice. Afterwards the one name is gone, the
		// other stays, and the title gains the male suffix.
		ShadowDialog.getLatestDialog().findViewById(1).performClick();
		until("men only", () -> !shows(list, "晴天") && shows(list, "阿木"));
		assertEquals(near.getString(R.string.individual_near_people) + near.getString(R.string.near_people_title_male),
				((TextView) near.findViewById(R.id.list_title_name)).getText().toString());
		assertFalse(shows(list, "晴天"));

		((View) list.findViewById(R.id.checkuserinfo_care_and_fans_item_user_header_img)).performClick();
		Intent page = shadowOf(near).getNextStartedActivity();
		assertEquals(CheckUserDetialAndSendMessageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(backend.userId("13800000002"), page.getStringExtra("toUserID"));
	}

	private static String name(ListView list, int row) {
		// Counts only children that hold a username view, so rows without one are skipped. For
		// example, with a header child first, row 0 is the second child. null is returned if fewer
		// named rows are on screen.
		int shown = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.checkuserinfo_care_and_fans_item_username_txt);
			if (name != null && shown++ == row)
				return name.getText().toString();
		}
		return null;
	}
}
