/*
 * Drives the app's event and ticket screens under Robolectric against a local Backend, then checks
 * what each screen shows and what the backend records. Each test builds an activity with start,
 * taps its views, and calls waitFor to run the main looper while network answers arrive from
 * worker threads. A screen opened by a tap is not launched for the test. The test reads the next
 * started intent from the shadow and starts that screen itself, and hands back any result with
 * receiveResult. Order state is read from the backend through myOrders, with no screen involved.
 */
package com.valrirel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.model.ActList;
import com.valrirel.model.LoginUser;
import com.valrirel.model.MyTicketsList;
import com.valrirel.model.ResultTicketOrder;

/** Events and tickets: the event list, the event page, the map, booking and paying, my tickets. */
@RunWith(RobolectricTestRunner.class)
public class EventsTicketsTest {

	/**
	 * Static, so one backend serves every test in the class; its base url prefixes the activity
	 * urls below.
	 */
	private static Backend backend;

	@BeforeClass
	public static void startBackend() {
		backend = Backend.start();
	}

	/** The local tables the splash makes, for the screens opened here without it. */
	@Before
	public void localTables() {
		// Runs before each test, because every screen here is built directly rather than reached
		// through the splash.
		UsersTestSupport.localTables();
	}

	// ---- 1. the event list ----

	@Test
	public void eventListSortsFiltersByCityAndPages() throws Exception {
		final ActListActivity list = start(ActListActivity.class,
				new Intent().putExtra("url", backend.base + "/actlist?v=2.3").putExtra("title", "活动"));
		waitFor(() -> titles(list).size() == 10);
		assertEquals("草地音乐节", titles(list).get(0)); // event time, soonest first
		// In the default sort, the third header tab is drawn in the black text colour.
		assertEquals(list.getResources().getColor(R.color.txt_black_1),
				((TextView) list.findViewById(R.id.list_title_name_textView3)).getCurrentTextColor());

		list.findViewById(R.id.list_title_name_textView1).performClick();
		// The row count stays at 10 after re-sorting, so the wait polls the first title instead of
		// the size.
		waitFor(() -> titles(list).get(0).equals("露台吉他弹唱")); // publish time, newest first
		// Called directly instead of scrolling. The next page adds 4 rows, for 14 in all.
		list.onLoadMore();
		waitFor(() -> titles(list).size() == 14);

		list.findViewById(R.id.activity_act_list_rel_position).performClick();
		// The picker is started for a result. Its intent is kept so that the same request can be
		// answered with receiveResult later.
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		final SelectCityByJsonActivity cities = start(SelectCityByJsonActivity.class, pick);
		final GridView grid = (GridView) cities.findViewById(R.id.browse_list);
		waitFor(() -> grid.getAdapter().getCount() == 5);
		View shanghai = null;
		for (int i = 0; i < 5; i++) {
			// Each cell is inflated afresh with a null convertView, not read from a laid-out grid.
			// If no cell matches the city name, shanghai stays null and the assertions below
			// throw.
			View cell = grid.getAdapter().getView(i, null, grid);
			if ("上海".equals(text(cell, R.id.item_select_city_by_json_name)))
				shanghai = cell;
		}
		assertEquals("(4)", text(shanghai, R.id.item_select_city_by_json_count));
		shanghai.findViewById(R.id.item_select_city_by_json_rel).performClick();
		// A tapped city sets the picker's result and finishes it. The result intent is then fed
		// back to the list by hand.
		assertTrue(cities.isFinishing());
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		// The list reloads filtered to the chosen city, and shows the same 4 events that the city
		// cell counted.
		waitFor(() -> titles(list).size() == 4);
		assertTrue(titles(list).contains("江边爵士之夜"));
		assertEquals("上海", text(list.getWindow().getDecorView(), R.id.activity_cat_list_txt_city));
	}

	/**
	 * Flattens the adapter's groups into display order. Each ActList holds several event rows in
	 * its content, so the result counts events, not groups.
	 */
	private static List<String> titles(ActListActivity list) {
		ActListActivity_Adapter adapter = (ActListActivity_Adapter) adapter(list.findViewById(R.id.browse_list));
		List<String> titles = new ArrayList<String>();
		for (ActList month : adapter.getJsonActLists())
			for (int i = 0; i < month.getContent().size(); i++)
				titles.add(month.getContent().get(i).getTitle());
		return titles;
	}

	// ---- 2. the event page, its photos and its html page ----

	@Test
	public void eventDetailShowsAllPartsPhotosAndHtml() throws Exception {
		// openEvent returns only after the header title is filled, so every part checked below is
		// already bound.
		final ActViewActivity view = openEvent("1");
		View page = view.getWindow().getDecorView();
		assertEquals("180元", text(page, R.id.act_view_header_price_txt));
		assertTrue(text(page, R.id.act_view_info_place_txt).contains("朝阳公园"));
		// The time is matched by its pattern (yyyy-MM-dd HH:mm), not by an exact value.
		assertTrue(text(page, R.id.act_view_info_time_txt).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertTrue(text(page, R.id.act_view_info_content_txt).startsWith("草地音乐节"));
		assertEquals(2, ((android.view.ViewGroup) view.findViewById(R.id.act_view_contact_content_ll)).getChildCount());
		assertEquals("阿木", text(page, R.id.act_view_sponsor_username_txt));
		// The picture count label agrees with the three cells of the photo grid opened next.
		assertEquals("共3张", text(page, R.id.act_view_header_piccount_txt));

		view.findViewById(R.id.act_view_header_img).performClick();
		ActViewPhotosActivity photos = start(ActViewPhotosActivity.class, shadowOf(view).getNextStartedActivity());
		GridView grid = (GridView) photos.findViewById(R.id.browse_list);
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping the cell at index 1 opens the pager on that picture, so its counter reads 2/3.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.post_detail_pics_img).performClick();
		final PhotoViewPagerActivity pager = start(PhotoViewPagerActivity.class, shadowOf(photos).getNextStartedActivity());
		waitFor(() -> "2/3".equals(text(pager.getWindow().getDecorView(), R.id.activity_photo_view_pager_count_txt)));

		view.findViewById(R.id.act_view_info_content_rel).performClick();
		final ActViewHtmlActivity html = start(ActViewHtmlActivity.class, shadowOf(view).getNextStartedActivity());
		final WebView web = (WebView) html.findViewById(R.id.activity_about_us_webview);
		// The html screen uses loadData rather than a url, so the test polls the shadow's last
		// load data until it is set.
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("<h2>草地音乐节</h2>"));

		view.findViewById(R.id.act_view_buy_btn).performClick();
		Intent book = shadowOf(view).getNextStartedActivity();
		assertEquals(BookTicketsActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1", book.getStringExtra("actid"));
		// The booking intent carries the event id and an empty order id.
		assertEquals("", book.getStringExtra("orderid"));
	}

	// ---- 3. the map ----

	@Test
	public void mapShowsThePlaceAndRoutesFromHere() throws Exception {
		ActViewActivity view = openEvent("2");
		view.findViewById(R.id.act_view_info_location_rel).performClick();
		Intent place = shadowOf(view).getNextStartedActivity();
		MapLocationActivity map = start(MapLocationActivity.class, place);
		// The map object offers no centre getter here, so field() reads its private target and
		// overlays fields by reflection.
		Object baiduMap = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.activity_map_location_bmapsView)).getMap();
		LatLng centre = (LatLng) field(baiduMap, "target");
		assertEquals(Double.parseDouble(place.getStringExtra("lat")), centre.latitude, 1e-9);
		assertEquals(1, ((List<?>) field(baiduMap, "overlays")).size());

		view.findViewById(R.id.act_view_route_rel).performClick();
		final MapRoutePlanActivity route = start(MapRoutePlanActivity.class, shadowOf(view).getNextStartedActivity());
		waitFor(() -> route.route != null); // driving, from the location stand-in's fix
		// The route starts at latitude 39.915 and ends at the longitude that the event page
		// passed.
		assertEquals(39.915, route.route.getPoints().get(0).latitude, 1e-9);
		assertEquals(Double.parseDouble(place.getStringExtra("lng")), route.route.getPoints().get(1).longitude, 1e-9);
		for (int tab : new int[] { R.id.map_route_plan_textView2, R.id.map_route_plan_textView3 }) {
			// The overlay is captured again for each tab, so each wait needs that tab to replace
			// the overlay drawn just before it. The last tab leaves a walking overlay.
			Object before = route.routeOverlay;
			route.findViewById(tab).performClick();
			waitFor(() -> route.routeOverlay != before);
		}
		assertTrue(route.routeOverlay instanceof com.baidu.mapapi.overlayutil.WalkingRouteOverlay);
	}

	// ---- 4. booking and paying ----

	@Test
	public void bookTicketsChecksThenOrdersUnpaidThenPaysToTheTicket() throws Exception {
		LoginUser user = login("13800000002");
		final BookTicketsActivity book = start(BookTicketsActivity.class, new Intent().putExtra("actid", "2")
				.putExtra("price", "40").putExtra("count", "60").putExtra("title", "城市摄影展").putExtra("orderid", ""));
		EditText phone = (EditText) book.findViewById(R.id.book_tickets_phonenumber_edt);
		// A five-digit number fails the phone check, and the screen shows the error toast.
		phone.setText("12345");
		book.findViewById(R.id.book_tickets_pay_btn).performClick();
		assertEquals(book.getString(R.string.book_tickets_phonenumber_err), ShadowToast.getTextOfLatestToast());
		// 51 taps on the plus button reach the screen's upper limit, which shows the max notice.
		// The quantity is then reset to 2.
		for (int i = 0; i < 51; i++)
			book.findViewById(R.id.book_tickets_add_img).performClick();
		assertEquals(book.getString(R.string.book_tickets_max_notice), ShadowToast.getTextOfLatestToast());
		((EditText) book.findViewById(R.id.book_tickets_number_edt)).setText("2");

		phone.setText("13912345678");
		book.findViewById(R.id.book_tickets_pay_btn).performClick();
		// The pay task answers unpaid unless answerNextPaid was called first. The order is still
		// created, and it stays under filter "2" with a count of 2.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		List<MyTicketsList> unpaid = myOrders(user, "2");
		assertEquals(1, unpaid.size());
		assertEquals("2", unpaid.get(0).getCount());
		assertEquals(0, myOrders(user, "1").size());

		// Only the next pay call answers paid. The ticket intent carries the unpaid order's id, so
		// pressing pay again settles that same order and does not create a second one.
		PayTask.answerNextPaid();
		book.findViewById(R.id.book_tickets_pay_btn).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent ticket = shadowOf(book).getNextStartedActivityForResult().intent;
		assertEquals(unpaid.get(0).getOrderid(), ticket.getStringExtra("orderid"));
		final TicketDetailActivity detail = start(TicketDetailActivity.class, ticket);
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tickets_detail_code_txt).matches("验证码: \\d{8}"));
		assertEquals(1, myOrders(user, "1").size());
		// After payment the order moves from filter "2" to filter "1".
		assertEquals(0, myOrders(user, "2").size());
	}

	// ---- 5. my tickets ----

	@Test
	public void myTicketsTabsPayAgainDeleteAndDetail() throws Exception {
		LoginUser user = login("13800000003");
		// Three orders: event 4 is left unpaid, event 5 is paid, and event 6 is paid and then
		// checked by the backend, so each tab shows one title.
		order(user, "4", "80", "1");
		String valid = order(user, "5", "20", "1"), used = order(user, "6", "0", "3");
		pay(valid);
		pay(used);
		assertTrue(backend.checkTicket(used));

		final MyTicketsListActivity tickets = start(MyTicketsListActivity.class, new Intent());
		final View list = tickets.findViewById(R.id.browse_list);
		// The first tab lists only the paid, unchecked ticket.
		waitFor(() -> rows(list).equals(Arrays.asList("插画手作市集")));
		row(list, 0).performClick();
		Intent detail = shadowOf(tickets).getNextStartedActivity();
		assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(valid, detail.getStringExtra("orderid"));

		tickets.findViewById(R.id.list_title_name_textView2).performClick();
		// The second tab lists the unpaid order. Its pay link opens the booking screen, and paying
		// there moves it to filter "1", giving 2 paid orders.
		waitFor(() -> rows(list).equals(Arrays.asList("小剧场民谣夜")));
		row(list, 0).findViewById(R.id.my_tickets_list_item_topay_txt).performClick();
		BookTicketsActivity book = start(BookTicketsActivity.class, shadowOf(tickets).getNextStartedActivity());
		PayTask.answerNextPaid();
		book.findViewById(R.id.book_tickets_pay_btn).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, myOrders(user, "2").size());
		assertEquals(2, myOrders(user, "1").size());

		tickets.findViewById(R.id.list_title_name_textView3).performClick();
		// The third tab lists the checked ticket.
		waitFor(() -> rows(list).equals(Arrays.asList("猫咪领养日")));
		shownRow(list, "猫咪领养日").performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The dialog item with id 0 deletes the order. The list then empties, and filter "3"
		// returns nothing.
		menu.findViewById(0).performClick();
		waitFor(() -> rows(list).isEmpty());
		assertEquals(0, myOrders(user, "3").size());
	}

	/** The event titles of the order rows (an empty list shows one footer row). */
	private static List<String> rows(View list) {
		ListAdapter adapter = adapter(list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated afresh. A row with id item1000 is skipped, so an empty list
			// gives an empty result.
			View row = adapter.getView(i, null, (AdapterView<?>) list);
			if (row.getId() != R.id.item1000)
				titles.add(text(row, R.id.my_tickets_list_item_title_txt));
		}
		return titles;
	}

	private static View row(View list, int position) {
		return adapter(list).getView(position, null, (AdapterView<?>) list);
	}

	/** The row as the list lays it out on screen (a long click needs the row in its list). */
	private static View shownRow(View list, String title) {
		// Measuring and laying out at a fixed 480x800 makes the list create its child rows.
		// Without layout, getChildCount is 0. Children without the title view, such as a footer,
		// are passed over.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < ((AdapterView<?>) list).getChildCount(); i++) {
			View row = ((AdapterView<?>) list).getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.my_tickets_list_item_title_txt);
			if (name != null && title.equals(name.getText().toString()))
				return row;
		}
		throw new AssertionError("no row " + title);
	}

	// ---- helpers ----

	private static LoginUser login(String phone) {
		return UsersTestSupport.login(phone);
	}

	/** Orders as BookTicketsActivity does; returns the order id. */
	private static String order(LoginUser u, String actid, String price, String count) {
		// The total is count × price in two decimals. For example, count "3" and price "0" give
		// "0.00", and count "1" and price "80" give "80.00". The price is sent as Float text, so
		// "80" goes out as "80.0".
		String total = String.format("%.2f", Integer.parseInt(count) * Float.valueOf(price));
		ResultTicketOrder o = JsonUtil.getResultTicketOrder(HttpGetData.sendGet(CommonHostAddress.getTicketsOrderUrlBy(
				u.getUserid(), u.getAuth(), actid, count, Float.valueOf(price) + "", total, "1", "13900000000", "")));
		assertEquals("1", o.getStatus());
		return o.getOrderid();
	}

	/** The test's own paid answer from the Alipay stand-in for the order. */
	private static void pay(String orderid) {
		// Must come before pay, so that the answer is a paid one. PayTask gets a null activity
		// because no screen is involved.
		PayTask.answerNextPaid();
		assertTrue(new PayTask(null).pay("out_trade_no=\"" + orderid + "\"").contains("9000"));
	}

	/**
	 * Reads only page 1. In these tests filter "1" holds paid tickets, "2" unpaid orders and "3"
	 * checked tickets.
	 */
	private static List<MyTicketsList> myOrders(LoginUser u, String filter) {
		return JsonUtil.getMyTicketsList(HttpGetData.sendGet(CommonHostAddress.getMyTicketsUrlBy(u.getUserid(),
				u.getAuth(), filter, 1)));
	}

	private static ActViewActivity openEvent(String id) throws Exception {
		final ActViewActivity view = start(ActViewActivity.class, new Intent()
				.putExtra("url", backend.base + "/actview?v=2.3&id=" + id).putExtra("title", "活动"));
		waitFor(() -> !text(view.getWindow().getDecorView(), R.id.act_view_header_title_txt).isEmpty());
		return view;
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClassName points any intent, including one taken from a shadow, at the class being
		// built. setup() then takes the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent.setClassName("com.valrirel", type.getName())).setup().get();
	}

	private static ListAdapter adapter(View list) {
		ListAdapter adapter = ((AdapterView<ListAdapter>) list).getAdapter();
		// Lists with a header or footer wrap their adapter. Unwrapping lets positions count only
		// the real rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(View root, int id) {
		// If the id is missing, findViewById returns null and the call throws
		// NullPointerException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself. A field declared in a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Runs the main looper until the condition holds (network answers come from worker threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 400 rounds with 25 ms sleeps, about 10 s in all. Each round drains the main
		// looper before checking, so posted callbacks have run. A last check after the loop fails
		// with a message.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		assertTrue("condition not reached", condition.call());
	}
}
