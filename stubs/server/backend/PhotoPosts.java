/*
 * Part of the stand-in for the app's backend server: a photo post and what is done on it. Posting
 * (/photoadd: the pictures as multipart parts with the tags of each, or a video by its AcFun or
 * bilibili id), the post's page (/photoview: pictures with their tags, who upped it, the replies
 * paged, or the owner's only), deleting it (/photodel), replying to it, quoting a reply and
 * deleting one's own reply (/Api/rethread and /Api/post_del with photo=1), reporting it
 * (/Api/report with photo=1), and the sticker market pages the image designer opens (/paster,
 * /pasterview) with their sticker images. The feed (/photolist) and the ups, favourites and
 * follows stay in Photos.
 */
package backend;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PhotoPosts {

	private PhotoPosts() {
	}

	/** A reply to a photo post; quote is the reply it answers, or null. */
	static final class Reply {
		final int id, floor;
		final Store.User user;
		final String content;
		final Reply quote;
		final long time;

		Reply(int id, int floor, Store.User user, String content, Reply quote, long time) {
			this.id = id;
			this.floor = floor;
			this.user = user;
			this.content = content;
			this.quote = quote;
			this.time = time;
		}
	}

	/** What a post has beyond the feed's fields: all its pictures with their tags, its replies, a video. */
	static final class Post {
		final List<String> pics = new ArrayList<String>();
		final List<List<Store.Tag>> tags = new ArrayList<List<Store.Tag>>();
		final List<Reply> replies = new ArrayList<Reply>();
		/** "0" a photo post, "1" AcFun, "2" bilibili. */
		String video = "0", videoId = "", city = "";
		int reports;
	}

	private static final Map<Store.Photo, Post> posts = new IdentityHashMap<Store.Photo, Post>();
	private static int lastReplyId;

	static void register(Backend b) {
		b.route("/photoview", PhotoPosts::view);
		b.route("/photoadd", PhotoPosts::add);
		b.route("/photodel", PhotoPosts::delete);
		b.route("/paster", PhotoPosts::market);
		b.route("/pasterview", PhotoPosts::market);
		photoOnly(b, "/Api/rethread", PhotoPosts::reply);
		photoOnly(b, "/Api/post_del", PhotoPosts::deleteReply);
		photoOnly(b, "/Api/report", PhotoPosts::report);
	}

	/** Takes the requests with photo=1 on a path the forum and users share, and hands on the others. */
	private static void photoOnly(Backend b, String path, Backend.Endpoint photo) {
		Backend.Endpoint other = b.routed(path);
		b.route(path, r -> {
			if ("1".equals(r.get("photo")))
				photo.serve(r);
			else if (other != null)
				other.serve(r);
			else
				r.fail("no such path: " + path);
		});
	}

	/** The post's extra state; a seeded post gets its picture, tags and as many replies as it counts. */
	static Post post(Store s, Store.Photo p) {
		Post post = posts.get(p);
		if (post == null) {
			post = new Post();
			post.pics.add(p.pic);
			post.tags.add(new ArrayList<Store.Tag>(p.tags));
			for (int i = 0; i < p.replies; i++) {
				Store.User u = s.users.get((p.id + i) % s.users.size());
				post.replies.add(new Reply(++lastReplyId, i + 1, u, "好看！第" + (i + 1) + "条回复", null, p.time + (i + 1) * 60_000L));
			}
			posts.put(p, post);
		}
		return post;
	}

	/** The video fields of a feed item (Photos.item). */
	static JSONObject video(Store s, Store.Photo p, JSONObject item) throws JSONException {
		Post post = post(s, p);
		boolean video = !"0".equals(post.video);
		return item.put("video", post.video).put("videoicon", video ? s.placeholder("videoicon" + post.video, 32, 32) : "")
				.put("videofrom", video ? Req.enc(from(post)) : "").put("videotitle", video ? Req.enc(title(post)) : "");
	}

	private static String from(Post post) {
		return "1".equals(post.video) ? "AcFun" : "bilibili";
	}

	private static String title(Post post) {
		return ("1".equals(post.video) ? "ac" : "av") + post.videoId;
	}

	private static void view(Req r) throws JSONException {
		Store s = r.store;
		Store.Photo p = s.photo(r.get("id"));
		if (p == null) {
			r.fail("照片不存在");
			return;
		}
		Store.User viewer = r.viewer();
		Post post = post(s, p);
		JSONObject o = Photos.item(s, p, viewer);
		o.remove("type");
		o.remove("url");
		o.remove("tag");
		o.remove("pic");
		o.put("imgurl", s.imageUrl("")).put("share", Photos.viewUrl(s, p)).put("sharecontent", Req.enc(p.content))
				.put("videosrc", "0".equals(post.video) ? "" : s.base + "/video/" + title(post) + ".mp4")
				.put("logo", "0".equals(post.video) ? "" : p.pic);
		JSONArray pics = new JSONArray(), tags = new JSONArray(), ups = new JSONArray(), replies = new JSONArray();
		for (int i = 0; i < post.pics.size(); i++) {
			Store.Img img = s.image(post.pics.get(i));
			pics.put(new JSONObject().put("src", post.pics.get(i)).put("width", String.valueOf(img == null ? 0 : img.width))
					.put("height", String.valueOf(img == null ? 0 : img.height)));
			JSONArray picTags = new JSONArray();
			for (Store.Tag t : post.tags.get(i))
				picTags.put(new JSONObject().put("x", String.valueOf(t.x)).put("y", String.valueOf(t.y))
						.put("c", Req.enc(t.name)).put("d", t.direction));
			tags.put(picTags);
		}
		for (Integer uid : p.ups) {
			Store.User u = s.user(String.valueOf(uid));
			ups.put(new JSONObject().put("uid", String.valueOf(u.id)).put("username", Req.enc(u.name)).put("faceimg", u.face));
		}
		List<Reply> shown = new ArrayList<Reply>();
		for (Reply reply : post.replies)
			if (!"1".equals(r.get("isauthor")) || reply.user == p.owner)
				shown.add(reply);
		for (Reply reply : r.page(shown))
			replies.put(reply(p, reply));
		o.put("reply", String.valueOf(shown.size())).put("pic", pics).put("tag", tags).put("uplist", ups)
				.put("replylist", replies);
		r.json(o.put("status", "1"));
	}

	private static JSONObject reply(Store.Photo p, Reply reply) throws JSONException {
		Reply q = reply.quote;
		JSONObject quote = new JSONObject().put("quotecontent", q == null ? "" : Req.enc(q.content))
				.put("quotefloor", q == null ? "" : String.valueOf(q.floor))
				.put("quotetime", q == null ? "" : Store.showTime(q.time))
				.put("quoteuserlevel", q != null && q.user == p.owner ? "1" : "0")
				.put("quoteusername", q == null ? "" : Req.enc(q.user.name));
		return new JSONObject().put("id", String.valueOf(reply.id)).put("uid", String.valueOf(reply.user.id))
				.put("faceimg", reply.user.face).put("username", Req.enc(reply.user.name))
				.put("sex", "2".equals(reply.user.sex) ? Req.enc("女") : Req.enc("男"))
				.put("time", Store.showTime(reply.time)).put("content", Req.enc(reply.content))
				.put("floor", String.valueOf(reply.floor)).put("userlevel", reply.user == p.owner ? "1" : "0")
				.put("quote", quote);
	}

	/** A photo post (pictures with their tags) or, with video=1|2, a video post by its id. */
	private static void add(Req r) throws Exception {
		Store s = r.store;
		Store.User u = r.user();
		String content = r.get("content"), video = r.get("video");
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		if (content.isEmpty()) {
			r.fail("请输入标题");
			return;
		}
		Post post = new Post();
		post.city = r.get("city");
		if (!video.isEmpty()) {
			if (!video.matches("[12]") || !r.get("videoid").matches("[0-9]{1,12}")) {
				r.fail("视频号不正确");
				return;
			}
			post.video = video;
			post.videoId = r.get("videoid");
			post.pics.add(s.placeholder("video" + video + "_" + post.videoId, 480, 270));
			post.tags.add(new ArrayList<Store.Tag>());
		} else {
			JSONArray tags = new JSONArray(r.get("tag").isEmpty() ? "[]" : r.get("tag"));
			for (int i = 0; i < r.files.size(); i++) {
				String url = s.upload(r.files.get(i).data);
				if (url == null) {
					r.fail("图片格式不正确");
					return;
				}
				post.pics.add(url);
				List<Store.Tag> picTags = new ArrayList<Store.Tag>();
				JSONArray list = tags.optJSONArray(i);
				for (int j = 0; list != null && j < list.length(); j++) {
					JSONObject t = list.getJSONObject(j);
					picTags.add(new Store.Tag(t.getString("c"), t.optDouble("x", 0), t.optDouble("y", 0), t.optString("d", "left")));
				}
				post.tags.add(picTags);
			}
			if (post.pics.isEmpty()) {
				r.fail("请选择图片");
				return;
			}
		}
		Store.Photo p = s.addPhoto(u, content, post.pics.get(0), Store.now());
		p.tags.addAll(post.tags.get(0));
		posts.put(p, post);
		r.ok("发布成功").put("pic", p.pic);
	}

	/** A post as it was sent: its text, city, number of pictures, video kind, then its tag names. */
	static String[] describe(Store s, String id) {
		Store.Photo p = s.photo(id);
		if (p == null)
			return null;
		Post post = post(s, p);
		List<String> d = new ArrayList<String>();
		d.add(p.content);
		d.add(post.city);
		d.add(String.valueOf(post.pics.size()));
		d.add(post.video);
		for (List<Store.Tag> tags : post.tags)
			for (Store.Tag t : tags)
				d.add(t.name);
		return d.toArray(new String[0]);
	}

	private static void delete(Req r) throws JSONException {
		Store.User u = r.user();
		Store.Photo p = r.store.photo(r.get("id"));
		if (u == null)
			r.fail("请先登录");
		else if (p == null)
			r.fail("照片不存在");
		else if (p.owner != u)
			r.fail("只能删除自己的照片");
		else {
			r.store.photos.remove(p);
			r.ok("删除成功");
		}
	}

	/** A reply to photo tid, quoting reply pid when given; the owner hears of it. */
	private static void reply(Req r) throws JSONException {
		Store s = r.store;
		Store.User u = r.user();
		Store.Photo p = s.photo(r.get("tid"));
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		if (p == null) {
			r.fail("照片不存在");
			return;
		}
		if (r.get("content").isEmpty()) {
			r.fail("回复内容不能为空");
			return;
		}
		Post post = post(s, p);
		Reply quote = null;
		for (Reply reply : post.replies)
			if (String.valueOf(reply.id).equals(r.get("pid")))
				quote = reply;
		int floor = post.replies.isEmpty() ? 1 : post.replies.get(post.replies.size() - 1).floor + 1;
		post.replies.add(new Reply(++lastReplyId, floor, u, r.get("content"), quote, Store.now()));
		p.replies = post.replies.size();
		if (p.owner != u)
			s.notices.add(new Store.Notice(p.owner, u, "", r.get("content"), p, Store.now()));
		r.ok("回复成功");
	}

	private static void deleteReply(Req r) throws JSONException {
		Store s = r.store;
		Store.User u = r.user();
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		for (Store.Photo p : s.photos) {
			Post post = post(s, p);
			for (Reply reply : post.replies)
				if (String.valueOf(reply.id).equals(r.get("pid"))) {
					if (reply.user != u) {
						r.fail("只能删除自己的回复");
						return;
					}
					post.replies.remove(reply);
					p.replies = post.replies.size();
					r.ok("删除成功");
					return;
				}
		}
		r.fail("回复不存在");
	}

	private static void report(Req r) throws JSONException {
		Store.Photo p = r.store.photo(r.get("tid"));
		if (r.user() == null)
			r.fail("请先登录");
		else if (p == null)
			r.fail("照片不存在");
		else {
			post(r.store, p).reports++;
			r.ok("举报成功，我们会尽快处理");
		}
	}

	/** The sticker sets of the market: {cid, title}, each with three stickers. */
	private static final String[][] STICKER_SETS = { { "1", "表情" }, { "2", "节日" } };

	/**
	 * The market page: each set's stickers as paster:// links that the app downloads into its
	 * sticker box (the logo and the picture, both images of this server), and a link per set
	 * (/pasterview?cid=) that opens the set.
	 */
	private static void market(Req r) {
		Store s = r.store;
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>贴纸商店</title></head><body>");
		for (String[] set : STICKER_SETS) {
			if (r.path.equals("/pasterview") && !set[0].equals(r.get("cid")))
				continue;
			page.append("<h3><a href=\"").append(s.base).append("/pasterview?cid=").append(set[0])
					.append("&v=2.3\">").append(set[1]).append("</a></h3>");
			for (int i = 1; i <= 3; i++) {
				String id = set[0] + "0" + i;
				page.append("<p><a href=\"paster://logo=").append(s.placeholder("sticker_logo" + id, 96, 96)).append("&pic=")
						.append(s.placeholder("sticker" + id, 240, 240)).append("&id=").append(id).append("&name=")
						.append(Req.enc(set[1] + i)).append("&fullscreen=0&word=&token=&cid=").append(set[0]).append("&ctitle=")
						.append(Req.enc(set[1])).append("\">").append(set[1]).append(i).append("</a></p>");
			}
		}
		r.html(page.append("</body></html>").toString());
	}
}
