/*
 * Part of the stand-in for the app's backend server: users seen by other users. A user's page
 * header (/userinfo, with the counts and the viewer's follow and block flags), whom a user follows
 * and who follows them (/usercare, /userfans), search by name (/usersearch), blocking
 * (/blacklist; a blocked user's messages are refused), reports on users (/Api/report, kept in a
 * log), and people near the viewer (/near: the viewer's place is kept from the call, the others'
 * from their last call or the seed below; filtered by gender, nearest first). The seed also has a
 * reply to the first user's photo, for the reply notices.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Users {

	/** For each user, the ids of the users they blocked. */
	static final Map<Store.User, Set<Integer>> blocked = new HashMap<Store.User, Set<Integer>>();
	/** Each user's last known place, {latitude, longitude}. */
	static final Map<Store.User, double[]> places = new HashMap<Store.User, double[]>();
	/** The reports made, as {reporter uid, reported uid, thread id, photo flag, reply id}. */
	static final List<String[]> reports = new ArrayList<String[]>();

	private Users() {
	}

	static void register(Backend b) {
		double[][] seed = { { 39.925, 116.404 }, { 39.915, 116.434 }, { 39.985, 116.304 }, { 31.23, 121.47 } };
		for (int i = 0; i < seed.length && i < b.store.users.size(); i++)
			places.put(b.store.users.get(i), seed[i]);
		Store s = b.store;
		if (s.photo("1") != null)
			s.notices.add(new Store.Notice(s.user("1"), s.user("2"), "", "拍得真好", s.photo("1"), Store.now() - 3600_000L));
		b.route("/userinfo", Users::info);
		b.route("/usercare", r -> list(r, true));
		b.route("/userfans", r -> list(r, false));
		b.route("/usersearch", Users::search);
		b.route("/blacklist", Users::blacklist);
		b.route("/Api/report", Users::report);
		b.route("/near", Users::near);
	}

	/** Whether user u blocked user other. */
	static boolean blocks(Store.User u, Store.User other) {
		return blocked.containsKey(u) && blocked.get(u).contains(other.id);
	}

	/** The gender as the lists show it: "男", "女", or "" when not given. */
	private static String sexText(Store.User u) {
		return "1".equals(u.sex) ? "男" : "2".equals(u.sex) ? "女" : "";
	}

	private static void info(Req r) throws JSONException {
		Store s = r.store;
		Store.User u = s.user(r.get("infouid")), viewer = r.viewer();
		if (u == null) {
			r.fail("用户不存在");
			return;
		}
		int photos = 0, ups = 0;
		for (Store.Photo p : s.photos)
			if (p.owner == u) {
				photos++;
				ups += p.ups.size();
			}
		r.ok("").put("imgurl", s.imageUrl("")).put("up", String.valueOf(ups)).put("photo", String.valueOf(photos))
				.put("care", String.valueOf(u.care.size())).put("fans", String.valueOf(s.fans(u).size()))
				.put("username", Req.enc(u.name)).put("avatar", u.face).put("sex", sexText(u))
				.put("uid", String.valueOf(u.id))
				.put("iscare", viewer != null && viewer.care.contains(u.id) ? "1" : "0")
				.put("black", viewer != null && blocks(viewer, u) ? "1" : "0");
	}

	/** One page of users as the follow, fan and search lists read them, flags for the viewer. */
	private static void users(Req r, List<Store.User> found) throws JSONException {
		Store.User viewer = r.viewer();
		JSONArray list = new JSONArray();
		for (Store.User u : r.page(found)) {
			int photos = 0;
			for (Store.Photo p : r.store.photos)
				if (p.owner == u)
					photos++;
			list.put(new JSONObject().put("uid", String.valueOf(u.id)).put("username", Req.enc(u.name))
					.put("faceimg", u.face).put("sex", sexText(u)).put("photo", Req.enc(String.valueOf(photos)))
					.put("iscare", viewer != null && viewer.care.contains(u.id) ? "1" : "0"));
		}
		r.ok("").put("imgurl", r.store.imageUrl("")).put("list", list);
	}

	private static void list(Req r, boolean care) throws JSONException {
		Store.User u = r.store.user(r.get("infouid"));
		if (u == null) {
			r.fail("用户不存在");
			return;
		}
		List<Store.User> found = new ArrayList<Store.User>();
		if (care) {
			for (Integer id : u.care)
				found.add(r.store.user(String.valueOf(id)));
		} else {
			found = r.store.fans(u);
		}
		users(r, found);
	}

	private static void search(Req r) throws JSONException {
		String key = r.get("key").toLowerCase();
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User u : r.store.users)
			if (!key.isEmpty() && !u.name.isEmpty() && u.name.toLowerCase().contains(key))
				found.add(u);
		users(r, found);
	}

	private static void blacklist(Req r) throws JSONException {
		Store.User u = r.user(), other = r.store.user(r.get("blackuid"));
		boolean del = "del".equals(r.get("action"));
		if (u == null) {
			r.fail("请先登录");
		} else if (other == null || other == u) {
			r.fail("用户不存在");
		} else {
			Set<Integer> mine = blocked.computeIfAbsent(u, k -> new LinkedHashSet<Integer>());
			if (del ? mine.remove(other.id) : mine.add(other.id))
				r.ok(del ? "已移出黑名单" : "已加入黑名单");
			else
				r.fail(del ? "不在黑名单中" : "已经在黑名单中了");
		}
	}

	private static void report(Req r) throws JSONException {
		Store.User u = r.user();
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		reports.add(new String[] { String.valueOf(u.id), r.get("reportuid"), r.get("tid"), r.get("photo"), r.get("pid") });
		r.ok("举报成功，我们会尽快处理");
	}

	private static void near(Req r) throws JSONException {
		Store.User viewer = r.user();
		if (viewer == null) {
			r.fail("请先登录");
			return;
		}
		try {
			places.put(viewer, new double[] { Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lng")) });
		} catch (NumberFormatException e) {
			// no place sent: the last known one stays
		}
		final double[] here = places.get(viewer);
		if (here == null) {
			r.fail("无法确定你的位置");
			return;
		}
		String gender = r.get("gender");
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User u : r.store.users)
			if (u != viewer && places.containsKey(u) && (!gender.matches("[12]") || gender.equals(u.sex)))
				found.add(u);
		found.sort((a, b) -> Double.compare(km(here, places.get(a)), km(here, places.get(b))));
		JSONArray list = new JSONArray();
		for (Store.User u : r.page(found)) {
			String last = "";
			for (Store.Photo p : r.store.photos)
				if (p.owner == u)
					last = p.content;
			list.put(new JSONObject().put("uid", String.valueOf(u.id)).put("username", Req.enc(u.name))
					.put("avatar", u.face).put("distance", Req.enc(String.format("%.1fkm", km(here, places.get(u)))))
					.put("content", Req.enc(last)).put("gender", u.sex));
		}
		r.ok("").put("imgurl", r.store.imageUrl("")).put("list", list);
	}

	/** The distance in kilometres between two {latitude, longitude} places. */
	private static double km(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}
}
