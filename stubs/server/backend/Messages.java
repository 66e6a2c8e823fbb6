/*
 * Part of the stand-in for the app's backend server: private messages and notices. /allmsg lists
 * the conversations that hold unread messages for the user (the app keeps its own conversation
 * table and updates it from these); /msg hands over the unread messages of one conversation and
 * marks them read (the app stores them); /postmsg sends one (refused when the receiver blocked
 * the sender); /notice pages the user's notices of one type: new fans ("friend"), ups on their
 * photos ("up") and replies (""); /replyme pages the replies to the user's posts.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Messages {

	private Messages() {
	}

	static void register(Backend b) {
		b.route("/allmsg", Messages::all);
		b.route("/notice", Messages::notices);
		b.route("/msg", Messages::unread);
		b.route("/postmsg", Messages::post);
		b.route("/replyme", Messages::replies);
	}

	private static void all(Req r) throws JSONException {
		Store.User u = r.user();
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		Map<Store.User, List<Store.Message>> unread = new LinkedHashMap<Store.User, List<Store.Message>>();
		for (Store.Message m : r.store.messages)
			if (m.to == u && !m.read)
				unread.computeIfAbsent(m.from, k -> new ArrayList<Store.Message>()).add(m);
		JSONArray list = new JSONArray();
		for (Map.Entry<Store.User, List<Store.Message>> c : unread.entrySet()) {
			Store.Message last = c.getValue().get(c.getValue().size() - 1);
			list.put(new JSONObject().put("uid", String.valueOf(c.getKey().id)).put("username", Req.enc(c.getKey().name))
					.put("faceimg", c.getKey().face).put("count", String.valueOf(c.getValue().size()))
					.put("content", Req.enc(last.text)).put("time", String.valueOf(last.time / 1000)));
		}
		r.ok("").put("msglist", list);
	}

	private static void notices(Req r) throws JSONException {
		Store.User u = r.user();
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		List<Store.Notice> mine = new ArrayList<Store.Notice>();
		for (Store.Notice n : r.store.notices)
			if (n.to == u && n.type.equals(r.get("type")))
				mine.add(0, n);
		JSONArray list = new JSONArray();
		for (Store.Notice n : r.page(mine)) {
			JSONObject logo = new JSONObject().put("type", "").put("pic", "").put("url", "");
			if (n.photo != null)
				logo.put("type", "photoview").put("pic", n.photo.pic).put("url", Photos.viewUrl(r.store, n.photo));
			list.put(new JSONObject().put("uid", String.valueOf(n.from.id)).put("username", Req.enc(n.from.name))
					.put("faceimg", n.from.face).put("time", Req.enc(Store.showTime(n.time)))
					.put("content", Req.enc(n.content)).put("type", "user").put("url", String.valueOf(n.from.id))
					.put("logo", logo));
		}
		r.ok("").put("imgurl", r.store.imageUrl("")).put("list", list);
	}

	private static void unread(Req r) throws JSONException {
		Store.User u = r.user(), other = r.store.user(r.get("msguid"));
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		JSONArray list = new JSONArray();
		for (Store.Message m : r.store.messages)
			if (m.to == u && m.from == other && !m.read) {
				m.read = true;
				list.put(new JSONObject().put("content", Req.enc(m.text)).put("time", String.valueOf(m.time / 1000)));
			}
		r.ok("").put("msglist", list);
	}

	private static void post(Req r) throws JSONException {
		Store.User u = r.user(), to = r.store.user(r.get("touid"));
		if (u == null)
			r.fail("请先登录");
		else if (to == null || to == u)
			r.fail("用户不存在");
		else if (r.get("content").isEmpty())
			r.fail("内容不能为空");
		else if (Users.blocks(to, u))
			r.fail("对方拒收你的私信");
		else {
			r.store.messages.add(new Store.Message(u, to, r.get("content"), Store.now()));
			r.ok("发送成功");
		}
	}

	private static void replies(Req r) throws JSONException {
		Store.User u = r.user();
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		List<Store.Notice> mine = new ArrayList<Store.Notice>();
		for (Store.Notice n : r.store.notices)
			if (n.to == u && n.type.isEmpty())
				mine.add(0, n);
		JSONArray list = new JSONArray();
		for (Store.Notice n : r.page(mine))
			list.put(new JSONObject().put("uid", String.valueOf(n.from.id)).put("faceimg", n.from.face)
					.put("time", Req.enc(Store.showTime(n.time)))
					.put("title", Req.enc(n.photo == null ? "" : n.photo.content)).put("content", Req.enc(n.content))
					.put("type", n.photo == null ? "user" : "photoview")
					.put("url", n.photo == null ? String.valueOf(n.from.id) : Photos.viewUrl(r.store, n.photo)));
		r.ok("").put("imgurl", r.store.imageUrl("")).put("list", list);
	}
}
