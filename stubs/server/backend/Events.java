/*
 * Part of the stand-in for the app's backend server: events and ticket orders. The event list
 * /actlist (a category and a city, by event time or by publish time, grouped by month, paged), the
 * cities with their event counts /actcity, the event page /actview and its content page /acthtml;
 * the orders: /order makes an unpaid order (or takes an unpaid one again to pay), reserving its
 * tickets, and hands the app the merchant's data to sign the Alipay order with; /myorder lists the
 * user's orders that can be used (1), are unpaid (2) or are over (3); /orderview shows one with its
 * ticket code; /orderdel deletes one. The server takes no payment itself: an order becomes paid
 * only once the Alipay stand-in has answered its trade paid (PayTask.tradePaid, in place of
 * Alipay's notice to the server), and only a test's own call makes it do that.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alipay.sdk.app.PayTask;

final class Events {

	/** What the event page shows beyond the list: where, what, who, when published. */
	static final class Detail {
		final String address, text, orgprice;
		final double lat, lng;
		final long published;
		final boolean hot;
		final Store.User sponsor;
		final List<String> pics = new ArrayList<String>();

		Detail(String address, double lat, double lng, String text, String orgprice, long published, boolean hot,
				Store.User sponsor) {
			this.address = address;
			this.lat = lat;
			this.lng = lng;
			this.text = text;
			this.orgprice = orgprice;
			this.published = published;
			this.hot = hot;
			this.sponsor = sponsor;
		}
	}

	/** A ticket order: state 2 unpaid, 1 paid and usable, 3 used at the door, 4 over unused. */
	static final class Order {
		final String id;
		final Store.User user;
		final Store.Event event;
		final String price;
		int count, state = 2;
		String tel, verify = "";

		Order(String id, Store.User user, Store.Event event, String price) {
			this.id = id;
			this.user = user;
			this.event = event;
			this.price = price;
		}

		String total() {
			return String.format("%.2f", count * Float.valueOf(price));
		}
	}

	/** The merchant's data the app signs its Alipay order with (the server hands it out). */
	static final String PARTNER = "2088000000000001", SELLER = "tickets@example.com";
	private static String merchantKey;
	/** Order numbers stay unique while the process runs, as the Alipay stand-in keeps its trades that long. */
	private static int orderSeq;

	private Events() {
	}

	static void register(Backend b) {
		seed(b.store);
		b.route("/actcity", Events::cities);
		b.route("/actlist", Events::list);
		b.route("/actview", Events::view);
		b.route("/acthtml", Events::html);
		b.route("/order", Events::order);
		b.route("/myorder", Events::myOrders);
		b.route("/orderview", Events::orderView);
		b.route("/orderdel", Events::orderDelete);
	}

	// ---- events ----

	private static void cities(Req r) throws JSONException {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Store.Event e : r.store.events)
			counts.put(e.city, counts.containsKey(e.city) ? counts.get(e.city) + 1 : 1);
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Integer> c : counts.entrySet())
			list.put(new JSONObject().put("name", c.getKey()).put("count", String.valueOf(c.getValue())));
		r.ok("").put("list", list);
	}

	/** Events of a category ("cat") and a city, by publish time (newest first) or event time (soonest first). */
	private static void list(Req r) throws JSONException {
		final Store s = r.store;
		final boolean pubtime = "pubtime".equals(r.get("order"));
		List<Store.Event> found = new ArrayList<Store.Event>();
		for (Store.Event e : s.events)
			if ((r.get("cat").isEmpty() || r.get("cat").equals(e.category))
					&& (r.get("city").isEmpty() || r.get("city").equals(e.city)))
				found.add(e);
		found.sort((a, b) -> pubtime ? Long.compare(s.eventDetails.get(b).published, s.eventDetails.get(a).published)
				: Long.compare(a.time, b.time));
		JSONArray list = new JSONArray();
		JSONArray month = null;
		String monthTitle = null;
		for (Store.Event e : r.page(found)) {
			Detail d = s.eventDetails.get(e);
			String title = new SimpleDateFormat("yyyy-MM").format(new Date(pubtime ? d.published : e.time));
			if (!title.equals(monthTitle)) {
				monthTitle = title;
				month = new JSONArray();
				list.put(new JSONObject().put("title", title).put("content", month));
			}
			month.put(new JSONObject().put("hot", d.hot ? "1" : "0").put("title", e.title).put("content", d.text)
					.put("time", Store.showTime(e.time)).put("district", e.district).put("pic", e.pic)
					.put("type", "actview").put("url", Square.viewUrl(s, e)));
		}
		r.ok("").put("imgurl", s.imageUrl("")).put("list", list);
	}

	private static Store.Event event(Store s, String id) {
		for (Store.Event e : s.events)
			if (String.valueOf(e.id).equals(id))
				return e;
		return null;
	}

	private static void view(Req r) throws JSONException {
		Store s = r.store;
		Store.Event e = event(s, r.get("id"));
		if (e == null) {
			r.fail("活动不存在");
			return;
		}
		Detail d = s.eventDetails.get(e);
		JSONArray contact = new JSONArray()
				.put(new JSONObject().put("name", Req.enc("电话")).put("content", Req.enc(e.id % 2 == 0 ? "021-5550" + e.id : "010-6660" + e.id)))
				.put(new JSONObject().put("name", Req.enc("邮箱")).put("content", Req.enc("event" + e.id + "@example.com")));
		r.ok("").put("imgurl", s.imageUrl("")).put("id", String.valueOf(e.id)).put("title", Req.enc(e.title))
				.put("district", Req.enc(e.district)).put("pic", e.pic).put("piccount", String.valueOf(d.pics.size()))
				.put("piclist", new JSONArray(d.pics)).put("price", e.price).put("orgprice", d.orgprice)
				.put("count", String.valueOf(e.tickets)).put("place", Req.enc(e.place))
				.put("location", new JSONObject().put("lng", String.valueOf(d.lng)).put("lat", String.valueOf(d.lat))
						.put("address", Req.enc(d.address)))
				.put("time", Req.enc(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.time))))
				.put("content", new JSONObject().put("text", Req.enc(d.text)).put("type", "html")
						.put("title", Req.enc(e.title)).put("url", s.base + "/acthtml?v=2.3&id=" + e.id))
				.put("contact", contact)
				.put("sponsor", new JSONObject().put("faceimg", d.sponsor.face).put("username", Req.enc(d.sponsor.name))
						.put("uid", String.valueOf(d.sponsor.id)).put("sex", d.sponsor.sex)
						.put("time", Req.enc(Store.showTime(d.published))))
				.put("link", Square.viewUrl(s, e)).put("share", Square.viewUrl(s, e));
	}

	private static void html(Req r) throws JSONException {
		Store.Event e = event(r.store, r.get("id"));
		if (e == null) {
			r.fail("活动不存在");
			return;
		}
		Detail d = r.store.eventDetails.get(e);
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h2>")
				.append(e.title).append("</h2><p>").append(d.text).append("</p><p>").append(d.address).append("</p>");
		for (String pic : d.pics)
			page.append("<img src=\"").append(pic).append("\" width=\"100%\"/>");
		r.ok(page.append("</body></html>").toString());
	}

	// ---- orders ----

	/** Brings an order up to date: paid once Alipay has answered its trade paid, over once its event is. */
	private static Order update(Order o) {
		if (o.state == 2 && PayTask.tradePaid(o.id)) {
			o.state = 1;
			o.verify = String.format("%08d", (int) (Math.abs((long) o.id.hashCode() * 7919 + o.count) % 100000000));
		}
		if (o.state == 1 && o.event.time < Store.now())
			o.state = 4;
		return o;
	}

	private static Order order(Store s, Store.User u, String id) {
		for (Order o : s.orders)
			if (o.user == u && o.id.equals(id))
				return update(o);
		return null;
	}

	private static void order(Req r) throws Exception {
		Store s = r.store;
		Store.User u = r.user();
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		Order o = null;
		Store.Event e;
		if (!r.get("orderid").isEmpty()) {
			o = order(s, u, r.get("orderid"));
			if (o == null || o.state != 2) {
				r.fail(o == null ? "订单不存在" : "订单已支付");
				return;
			}
			e = o.event;
		} else {
			e = event(s, r.get("actid"));
			if (e == null || e.time < Store.now()) {
				r.fail(e == null ? "活动不存在" : "活动已结束");
				return;
			}
		}
		int count;
		try {
			count = Integer.parseInt(r.get("count"));
		} catch (NumberFormatException ex) {
			count = 0;
		}
		int free = e.tickets + (o == null ? 0 : o.count);
		String price = o == null ? e.price : o.price;
		if (count < 1 || count > 50 || count > free) {
			r.fail(count > free ? "余票不足" : "购票数量不正确");
			return;
		}
		if (!r.get("tel").matches("1\\d{10}")) {
			r.fail("手机号码不正确");
			return;
		}
		if (Float.valueOf(r.get("price")).floatValue() != Float.valueOf(price).floatValue()
				|| !String.format("%.2f", count * Float.valueOf(price)).equals(r.get("total"))) {
			r.fail("票价不正确");
			return;
		}
		if (o == null) {
			o = new Order(new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++orderSeq),
					u, e, price);
			s.orders.add(o);
		}
		e.tickets = free - count;
		o.count = count;
		o.tel = r.get("tel");
		r.ok("").put("partner", PARTNER).put("seller", SELLER).put("privateKey", merchantKey()).put("title", e.title)
				.put("total", o.total()).put("orderid", o.id);
	}

	private static void myOrders(Req r) throws JSONException {
		Store s = r.store;
		Store.User u = r.user();
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		String filter = r.get("filter");
		List<Order> mine = new ArrayList<Order>();
		for (Order o : s.orders) {
			int state = update(o).state;
			if (o.user == u && ("1".equals(filter) ? state == 1 : "2".equals(filter) ? state == 2 : state >= 3))
				mine.add(0, o);
		}
		JSONArray list = new JSONArray();
		for (Order o : r.page(mine))
			list.put(new JSONObject().put("actid", String.valueOf(o.event.id)).put("orderstatus", String.valueOf(o.state))
					.put("title", Req.enc(o.event.title)).put("orderid", o.id).put("price", o.price)
					.put("count", String.valueOf(o.count)).put("total", Req.enc(o.total())).put("logo", o.event.pic)
					.put("tel", o.tel).put("available", Req.enc(String.valueOf(o.state == 1 ? o.count : 0)))
					.put("time", Req.enc(Store.showTime(o.event.time))).put("acturl", Square.viewUrl(s, o.event)));
		r.ok("").put("imgurl", s.imageUrl("")).put("count", String.valueOf(mine.size()))
				.put("pagecount", String.valueOf(Req.pageCount(mine.size()))).put("list", list);
	}

	private static void orderView(Req r) throws JSONException {
		Store s = r.store;
		Order o = order(s, r.user(), r.get("orderid"));
		if (o == null) {
			r.fail("订单不存在");
			return;
		}
		Detail d = s.eventDetails.get(o.event);
		r.ok(Req.enc(o.state == 2 ? "订单尚未支付" : "入场时出示验证码或二维码")).put("imgurl", s.imageUrl(""))
				.put("orderid", o.id).put("orderstatus", String.valueOf(o.state)).put("title", Req.enc(o.event.title))
				.put("price", o.price).put("count", String.valueOf(o.count)).put("total", Req.enc(o.total()))
				.put("address", Req.enc(d.address)).put("time", Req.enc(Store.showTime(o.event.time)))
				.put("pic", ticketCode(s, o)).put("verify", Req.enc(o.verify))
				.put("available", Req.enc(String.valueOf(o.state == 1 ? o.count : 0))).put("logo", o.event.pic)
				.put("acturl", Square.viewUrl(s, o.event));
	}

	/** Deletes an unpaid order (its tickets go back) or one that is over; a usable ticket stays. */
	private static void orderDelete(Req r) {
		Store s = r.store;
		Order o = order(s, r.user(), r.get("orderid"));
		if (o == null || o.state == 1) {
			r.fail(o == null ? "订单不存在" : "票券尚未使用");
			return;
		}
		if (o.state == 2)
			o.event.tickets += o.count;
		s.orders.remove(o);
		try {
			r.ok("");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The ticket's code as an image: a GIF grid drawn from the verify code, grey while unpaid. */
	private static String ticketCode(Store s, Order o) {
		String name = "ticket-" + o.id + "-" + o.state + ".gif";
		if (!s.images.containsKey(name)) {
			int cells = 21, size = 8;
			BufferedImage img = new BufferedImage(cells * size, cells * size, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.setColor(o.verify.isEmpty() ? Color.LIGHT_GRAY : Color.BLACK);
			long bits = (o.id + o.verify).hashCode() * 0x9E3779B97F4A7C15L;
			for (int i = 0; i < cells * cells; i++) {
				bits = bits * 6364136223846793005L + 1442695040888963407L;
				if ((bits >>> 63) == 1)
					g.fillRect(i % cells * size, i / cells * size, size, size);
			}
			g.dispose();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "gif", out);
				s.images.put(name, new Store.Img("image/gif", out.toByteArray(), img.getWidth(), img.getHeight()));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return s.imageUrl(name);
	}

	private static synchronized String merchantKey() throws NoSuchAlgorithmException {
		if (merchantKey == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			merchantKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		}
		return merchantKey;
	}

	// ---- the seed ----

	private static void seed(Store s) {
		long hour = 3600_000L, t = Store.now();
		String[][] more = { { "音乐", "江边爵士之夜", "上海", "黄浦区", "外滩码头", "120" },
				{ "展览", "老照片回顾展", "北京", "西城区", "胡同展馆", "30" }, { "聚会", "清晨骑行团", "广州", "越秀区", "二沙岛", "0" },
				{ "展览", "胶片相机交换会", "杭州", "西湖区", "文创园", "10" }, { "音乐", "露台吉他弹唱", "杭州", "上城区", "河坊街", "60" },
				{ "聚会", "夜跑拍星空", "北京", "怀柔区", "雁栖湖", "0" }, { "展览", "城市漫画展", "广州", "海珠区", "会展中心", "50" },
				{ "音乐", "周末合唱会", "上海", "静安区", "音乐厅", "90" } };
		for (String[] a : more) {
			int id = s.events.size() + 1;
			s.events.add(new Store.Event(id, a[0], a[1], a[2], a[3], a[4], a[5], 40 + id * 5, t + (id * 3 % 40 + 1) * 24 * hour,
					s.placeholder("event" + id, 480, 240)));
		}
		Map<String, double[]> centres = new LinkedHashMap<String, double[]>();
		centres.put("北京", new double[] { 39.915, 116.404 });
		centres.put("上海", new double[] { 31.230, 121.473 });
		centres.put("广州", new double[] { 23.129, 113.264 });
		centres.put("杭州", new double[] { 30.274, 120.155 });
		for (Store.Event e : s.events) {
			double[] c = centres.get(e.city);
			int price = Integer.parseInt(e.price);
			Detail d = new Detail(e.city + e.district + e.place, c[0] + e.id * 0.01, c[1] - e.id * 0.01,
					e.title + "，在" + e.place + "，欢迎带上相机一起来。", String.valueOf(price * 5 / 4),
					t - (e.id * 7 % 11 + 1) * 24 * hour, e.id % 3 == 0, s.user(String.valueOf(e.id % 4 + 1)));
			for (int i = 1; i <= 3; i++)
				d.pics.add(s.placeholder("event" + e.id + "-" + i, 480, 320));
			s.eventDetails.put(e, d);
		}
	}

	// ---- the server's state, for tests ----

	/** The organiser checks the order's tickets at the door: a paid order becomes used. */
	static boolean checkTicket(Store s, String orderId) {
		for (Order o : s.orders)
			if (o.id.equals(orderId) && update(o).state == 1) {
				o.state = 3;
				return true;
			}
		return false;
	}
}
