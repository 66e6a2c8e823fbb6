/*
 * Part of the stand-in for the app's backend server: events (the "square" tab). Its home page
 * /acthome: the banner of the coming events, two links, a category per kind of event, one to post a
 * photo and one for the community forum, and a recommendation group per city, each item pointing at
 * the screen it opens.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Square {

	private Square() {
	}

	static void register(Backend b) {
		b.route("/acthome", Square::home);
	}

	static String viewUrl(Store s, Store.Event e) {
		return s.base + "/actview?v=2.3&id=" + e.id;
	}

	static String listUrl(Store s, String category) {
		return s.base + "/actlist?v=2.3" + (category.isEmpty() ? "" : "&cat=" + Req.enc(category));
	}

	private static void home(Req r) throws JSONException {
		Store s = r.store;
		List<Store.Event> coming = new ArrayList<Store.Event>();
		for (Store.Event e : s.events)
			if (e.time > Store.now())
				coming.add(e);
		coming.sort((a, b) -> Long.compare(a.time, b.time));
		JSONArray top = new JSONArray();
		for (Store.Event e : coming.subList(0, Math.min(3, coming.size())))
			top.put(new JSONObject().put("type", "actview").put("pic", e.pic).put("url", viewUrl(s, e)));
		JSONArray link = new JSONArray()
				.put(new JSONObject().put("type", "actlist").put("pic", s.placeholder("link-events", 320, 120))
						.put("url", listUrl(s, "")))
				.put(new JSONObject().put("type", "photolist").put("pic", s.placeholder("link-photos", 320, 120))
						.put("url", s.base + "/photolist?v=2.3&digest=1"));
		Map<String, List<Store.Event>> byCategory = new LinkedHashMap<String, List<Store.Event>>();
		Map<String, List<Store.Event>> byCity = new LinkedHashMap<String, List<Store.Event>>();
		for (Store.Event e : coming) {
			byCategory.computeIfAbsent(e.category, k -> new ArrayList<Store.Event>()).add(e);
			byCity.computeIfAbsent(e.city, k -> new ArrayList<Store.Event>()).add(e);
		}
		JSONArray category = new JSONArray();
		for (Map.Entry<String, List<Store.Event>> c : byCategory.entrySet())
			category.put(new JSONObject().put("type", "actlist")
					.put("pic", s.placeholder("category" + (category.length() + 1), 120, 120))
					.put("url", listUrl(s, c.getKey())).put("title", c.getKey())
					.put("content", c.getValue().size() + " 个活动"));
		// the way into a photo post: no sticker set named (url), so the designer opens on the built-in ones
		category.put(new JSONObject().put("type", "photoadd").put("pic", s.placeholder("category-photo", 120, 120))
				.put("url", "").put("title", "发照片").put("content", "拍照或从相册选图，贴上标签"));
		category.put(new JSONObject().put("type", "forumhome").put("pic", s.placeholder("category-forum", 120, 120))
				.put("url", s.base + "/Api/index_channel?v=2.3").put("title", "社区").put("content", "论坛的版块和精华帖"));
		JSONArray find = new JSONArray();
		for (Map.Entry<String, List<Store.Event>> c : byCity.entrySet()) {
			JSONArray list = new JSONArray();
			for (Store.Event e : c.getValue())
				list.put(new JSONObject().put("type", "actview").put("pic", e.pic).put("url", viewUrl(s, e))
						.put("title", Req.enc(e.title)));
			find.put(new JSONObject().put("title", Req.enc(c.getKey())).put("list", list));
		}
		r.ok("").put("imgurl", s.imageUrl("")).put("top", top).put("link", link).put("category", category)
				.put("find", find);
	}
}
