/*
 * Part of the stand-in for the app's backend server: photo posts with tags. The feed and its
 * filters (/photolist: digest, all, following, one user's posts or favourites, one tag; paged),
 * the home page of slides, channels for the most used tags and people to follow (/photohome), the sticker JSON the splash caches (/photopaster, with
 * the tag names in use), and the writes on a post or a user: up, favourite, follow.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Photos {

	private Photos() {
	}

	static void register(Backend b) {
		b.route("/photolist", Photos::list);
		b.route("/photohome", Photos::home);
		b.route("/photopaster", Photos::paster);
		b.route("/photoup", Photos::up);
		b.route("/photocollect", Photos::collect);
		b.route("/care", Photos::care);
	}

	/** The address of a post's detail page, with id= last as the app takes it from there. */
	static String viewUrl(Store s, Store.Photo p) {
		return s.base + "/photoview?v=2.3&id=" + p.id;
	}

	private static void list(Req r) throws JSONException {
		Store.User viewer = r.viewer();
		String viewuid = r.get("viewuid"), tag = r.get("fulltag");
		Store.User collector = r.get("collectuid").isEmpty() ? null : r.store.user(r.get("collectuid"));
		int digest = r.get("digest").matches("[12]") ? Integer.parseInt(r.get("digest")) : 0;
		long weekAgo = Store.now() - 7 * 24 * 3600_000L;
		List<Store.Photo> found = new ArrayList<Store.Photo>();
		for (Store.Photo p : r.store.photos) {
			if (!viewuid.isEmpty() && !viewuid.equals(String.valueOf(p.owner.id)))
				continue;
			if (!r.get("collectuid").isEmpty() && (collector == null || !p.collects.contains(collector.id)))
				continue;
			if ("1".equals(r.get("viewcare")) && (viewer == null || !viewer.care.contains(p.owner.id)))
				continue;
			if (digest > 0 && (!p.digest || digest == 2 && p.time < weekAgo))
				continue;
			if (!tag.isEmpty() && !hasTag(p, tag))
				continue;
			found.add(p);
		}
		if ("popular".equals(r.get("order")))
			found.sort((a, b) -> b.ups.size() - a.ups.size());
		else
			found.sort((a, b) -> Long.compare(b.time, a.time));
		JSONArray list = new JSONArray();
		for (Store.Photo p : r.page(found))
			list.put(item(r.store, p, viewer));
		r.ok("").put("imgurl", r.store.imageUrl("")).put("time", String.valueOf(found.isEmpty() ? 0 : newest(found) / 1000))
				.put("count", String.valueOf(found.size())).put("pagecount", String.valueOf(Req.pageCount(found.size())))
				.put("list", list);
	}

	/** The time of the newest post, so that the same list gives the same JSON (the app compares them). */
	private static long newest(List<Store.Photo> photos) {
		long newest = 0;
		for (Store.Photo p : photos)
			newest = Math.max(newest, p.time);
		return newest;
	}

	private static boolean hasTag(Store.Photo p, String name) {
		for (Store.Tag t : p.tags)
			if (t.name.equals(name))
				return true;
		return false;
	}

	/** A feed item, with the viewer's follow, up and favourite flags (all "0" for nobody). */
	static JSONObject item(Store s, Store.Photo p, Store.User viewer) throws JSONException {
		Store.Img img = s.image(p.pic);
		String yes = "1", no = "0";
		JSONObject item = new JSONObject().put("id", String.valueOf(p.id)).put("uid", String.valueOf(p.owner.id))
				.put("username", Req.enc(p.owner.name)).put("faceimg", p.owner.face)
				.put("time", Req.enc(Store.showTime(p.time))).put("pic", p.pic).put("tag", tags(p))
				.put("type", "photoview").put("url", viewUrl(s, p)).put("content", Req.enc(p.content))
				.put("reply", String.valueOf(p.replies))
				.put("iscare", viewer != null && viewer.care.contains(p.owner.id) ? yes : no)
				.put("fans", String.valueOf(s.fans(p.owner).size()))
				.put("iscollect", viewer != null && p.collects.contains(viewer.id) ? yes : no)
				.put("collect", String.valueOf(p.collects.size()))
				.put("isup", viewer != null && p.ups.contains(viewer.id) ? yes : no)
				.put("up", String.valueOf(p.ups.size()))
				.put("width", String.valueOf(img == null ? 0 : img.width))
				.put("height", String.valueOf(img == null ? 0 : img.height));
		return PhotoPosts.video(s, p, item);
	}

	/** A post's tag points: x and y as fractions of the width, the name URL-encoded. */
	static JSONArray tags(Store.Photo p) throws JSONException {
		JSONArray tags = new JSONArray();
		for (Store.Tag t : p.tags)
			tags.put(new JSONObject().put("x", String.valueOf(t.x)).put("y", String.valueOf(t.y))
					.put("c", Req.enc(t.name)).put("d", t.direction));
		return tags;
	}

	/** Slides of the best posts, a channel per tag in use, and people the viewer may follow. */
	private static void home(Req r) throws JSONException {
		Store s = r.store;
		Store.User viewer = r.viewer();
		List<Store.Photo> recent = new ArrayList<Store.Photo>(s.photos);
		recent.sort((a, b) -> Long.compare(b.time, a.time));
		JSONArray slides = new JSONArray(), channels = new JSONArray(), people = new JSONArray();
		for (Store.Photo p : recent)
			if (p.digest && slides.length() < 4)
				slides.put(new JSONObject().put("title", p.content).put("type", "photoview").put("url", viewUrl(s, p))
						.put("pic", p.pic));
		List<String> tagNames = s.tagNames();
		for (String tag : tagNames.subList(0, Math.min(4, tagNames.size()))) {
			JSONArray list = new JSONArray();
			Store.Photo cover = null;
			for (Store.Photo p : recent)
				if (hasTag(p, tag) && list.length() < 4) {
					cover = cover == null ? p : cover;
					list.put(new JSONObject().put("pic", p.pic).put("type", "photoview").put("url", viewUrl(s, p))
							.put("video", "0"));
				}
			channels.put(new JSONObject().put("title", tag).put("pic", cover.pic)
					.put("content", Req.enc(list.length() + " 张照片")).put("type", "photolist")
					.put("url", s.base + "/photolist?v=2.3&fulltag=" + Req.enc(tag)).put("list", list));
		}
		List<Store.User> others = new ArrayList<Store.User>();
		for (Store.User u : s.users)
			if (u != viewer && (viewer == null || !viewer.care.contains(u.id)) && !u.name.isEmpty())
				others.add(u);
		others.sort((a, b) -> s.fans(b).size() - s.fans(a).size());
		for (Store.User u : others.subList(0, Math.min(5, others.size())))
			people.put(new JSONObject().put("uid", String.valueOf(u.id)).put("username", Req.enc(u.name))
					.put("avatar", u.face).put("content", Req.enc(s.fans(u).size() + " 个粉丝")).put("iscare", "0"));
		r.ok("").put("imgurl", s.imageUrl("")).put("slide", slides).put("channel", channels)
				.put("recommend", new JSONObject().put("title", Req.enc("推荐关注")).put("list", people));
	}

	/** What the splash caches for the image designer: the image base and the tag names in use. */
	private static void paster(Req r) throws JSONException {
		r.ok("").put("imgurl", r.store.imageUrl("")).put("tag", new JSONArray(r.store.tagNames()));
	}

	private static void up(Req r) throws JSONException {
		Store.User u = r.user();
		Store.Photo p = r.store.photo(r.get("id"));
		if (u == null)
			r.fail("请先登录");
		else if (p == null)
			r.fail("照片不存在");
		else if (r.store.up(u, p, !"del".equals(r.get("action"))))
			r.ok("del".equals(r.get("action")) ? "已取消" : "已顶");
		else
			r.fail("del".equals(r.get("action")) ? "还没有顶过" : "已经顶过了");
	}

	private static void collect(Req r) throws JSONException {
		Store.User u = r.user();
		Store.Photo p = r.store.photo(r.get("id"));
		boolean del = "del".equals(r.get("action"));
		if (u == null)
			r.fail("请先登录");
		else if (p == null)
			r.fail("照片不存在");
		else if (del ? p.collects.remove(u.id) : p.collects.add(u.id))
			r.ok(del ? "已取消收藏" : "收藏成功");
		else
			r.fail(del ? "还没有收藏" : "已经收藏过了");
	}

	private static void care(Req r) throws JSONException {
		Store.User u = r.user(), other = r.store.user(r.get("careuid"));
		boolean del = "del".equals(r.get("action"));
		if (u == null)
			r.fail("请先登录");
		else if (other == null || other == u)
			r.fail("用户不存在");
		else if (r.store.care(u, other, !del))
			r.ok(del ? "已取消关注" : "关注成功");
		else
			r.fail(del ? "还没有关注" : "已经关注了");
	}
}
