/*
 * Part of the stand-in for the app's backend server: the community forum (BBS). The community
 * home (/Api/index_channel: slides, the boards, the digest threads; paged), a board's threads
 * (/Api/forum: all, by last reply or digest only; paged), a thread with its pictures and replies
 * (/Api/viewthread: paged, or the author's replies only), new threads with pictures
 * (/Api/newthread, multipart), replies and quote replies (/Api/rethread), deleting a reply
 * (/Api/post_del) or a thread (/Api/thread_del), favourites (/Api/collect), reports (/Api/report),
 * a user's threads and favourites (/Api/mythread, /Api/mycollect) and the plain text pages of the
 * forum host (/forumtext). Its boards, threads and replies live here, seeded below.
 * The paths it shares with photo posts and user reports (rethread, post_del, report) serve the
 * forum's requests here and hand the others on to the endpoint registered before.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Forum {

	static final class Board {
		final int id;
		final String name, desc, color, pic;

		Board(int id, String name, String desc, String color, String pic) {
			this.id = id;
			this.name = name;
			this.desc = desc;
			this.color = color;
			this.pic = pic;
		}
	}

	static final class Thread {
		final int id;
		final Board board;
		final Store.User owner;
		final String title, content;
		final List<String> pics = new ArrayList<String>();
		final long time;
		long lastpost;
		boolean digest, top, deleted;
		int hits, floors;
		final Set<Integer> collects = new LinkedHashSet<Integer>();
		final List<Reply> replies = new ArrayList<Reply>();
		final List<Store.User> reports = new ArrayList<Store.User>();

		Thread(int id, Board board, Store.User owner, String title, String content, long time) {
			this.id = id;
			this.board = board;
			this.owner = owner;
			this.title = title;
			this.content = content;
			this.time = this.lastpost = time;
		}

		List<Reply> shown() {
			List<Reply> shown = new ArrayList<Reply>();
			for (Reply r : replies)
				if (!r.deleted)
					shown.add(r);
			return shown;
		}
	}

	static final class Reply {
		final int id, floor;
		final Thread thread;
		final Store.User owner;
		final String content;
		final Reply quote;
		final long time;
		boolean deleted;

		Reply(int id, Thread thread, Store.User owner, String content, Reply quote, long time) {
			this.id = id;
			this.thread = thread;
			this.owner = owner;
			this.content = content;
			this.quote = quote;
			this.time = time;
			this.floor = ++thread.floors;
		}
	}

	private final Store store;
	final List<Board> boards = new ArrayList<Board>();
	final List<Thread> threads = new ArrayList<Thread>();
	private final List<Reply> replies = new ArrayList<Reply>();

	private Forum(Store store) {
		this.store = store;
		seed();
	}

	static void register(Backend b) {
		Forum f = new Forum(b.store);
		b.route("/Api/index_channel", f::home);
		b.route("/Api/forum", f::board);
		b.route("/Api/viewthread", f::view);
		b.route("/Api/newthread", f::newThread);
		shared(b, "/Api/rethread", r -> !"1".equals(r.get("photo")), f::reply);
		shared(b, "/Api/post_del", r -> !"1".equals(r.get("photo")), f::deleteReply);
		b.route("/Api/thread_del", f::deleteThread);
		b.route("/Api/collect", f::collect);
		shared(b, "/Api/report", r -> !r.get("tid").isEmpty() && !"1".equals(r.get("photo")), f::report);
		b.route("/Api/mythread", f::mine);
		b.route("/Api/mycollect", f::mine);
		b.route("/forumtext", f::text);
	}

	/** A path this group serves for the requests it takes, handing the rest to the one registered before. */
	private static void shared(Backend b, String path, Predicate<Req> mine, Backend.Endpoint forum) {
		Backend.Endpoint before = b.routed(path);
		b.route(path, r -> {
			if (before == null || mine.test(r))
				forum.serve(r);
			else
				before.serve(r);
		});
	}

	String boardUrl(Board board) {
		return store.base + "/Api/forum?v=2.3&forumid=" + board.id;
	}

	String threadUrl(Thread t) {
		return store.base + "/Api/viewthread?v=2.3&tid=" + t.id;
	}

	Thread thread(String id) {
		for (Thread t : threads)
			if (!t.deleted && String.valueOf(t.id).equals(id))
				return t;
		return null;
	}

	/** The threads that pass the filter, newest first (or by last reply). */
	private List<Thread> threads(Predicate<Thread> filter, boolean byLastPost) {
		List<Thread> found = new ArrayList<Thread>();
		for (Thread t : threads)
			if (!t.deleted && filter.test(t))
				found.add(t);
		found.sort((a, b) -> byLastPost ? Long.compare(b.lastpost, a.lastpost) : Long.compare(b.time, a.time));
		return found;
	}

	// ---- the community home ----

	private void home(Req r) throws JSONException {
		JSONArray slides = new JSONArray(), bbs = new JSONArray(), digest = new JSONArray();
		List<Thread> digests = threads(t -> t.digest, false);
		if (!digests.isEmpty())
			slides.put(new JSONObject().put("title", digests.get(0).title).put("type", "thread")
					.put("pic", store.placeholder("slide1", 640, 260)).put("url", threadUrl(digests.get(0))));
		slides.put(new JSONObject().put("title", "社区公约").put("type", "text")
				.put("pic", store.placeholder("slide2", 640, 260)).put("url", "/forumtext?v=2.3&id=1"));
		slides.put(new JSONObject().put("title", "关于我们").put("type", "link")
				.put("pic", store.placeholder("slide3", 640, 260)).put("url", store.base + "/about.html"));
		for (Board board : boards)
			bbs.put(new JSONObject().put("id", String.valueOf(board.id)).put("color", board.color)
					.put("desc", board.desc).put("title", board.name).put("type", "bbslist").put("pic", board.pic)
					.put("url", boardUrl(board)));
		for (Thread t : r.page(digests))
			digest.put(new JSONObject().put("title", Req.enc(t.title)).put("type", "thread")
					.put("pic", t.pics.isEmpty() ? "" : t.pics.get(0)).put("url", threadUrl(t))
					.put("desc", Req.enc(desc(t))).put("hot", flag(hot(t))).put("replycount", String.valueOf(t.shown().size()))
					.put("time", Store.showTime(t.time)).put("top", flag(t.top))
					.put("username", Req.enc(t.owner.name)).put("digest", flag(t.digest)));
		r.ok("").put("imgurl", store.imageUrl("")).put("slidelist", slides).put("bbslist", bbs)
				.put("digestlist", digest).put("digestcount", String.valueOf(digests.size()));
	}

	// ---- a board ----

	private void board(Req r) throws JSONException {
		Board board = null;
		for (Board b : boards)
			if (String.valueOf(b.id).equals(r.get("forumid")))
				board = b;
		if (board == null) {
			r.fail("版块不存在");
			return;
		}
		final Board in = board;
		boolean digestOnly = "digest".equals(r.get("filter"));
		List<Thread> found = threads(t -> t.board == in && (!digestOnly || t.digest), "lastpost".equals(r.get("order")));
		JSONArray top = new JSONArray();
		int today = 0;
		for (Thread t : found) {
			if (t.top)
				top.put(new JSONObject().put("title", Req.enc(t.title)).put("type", "thread").put("url", threadUrl(t)));
			if (Store.showTime(t.time).substring(0, 5).equals(Store.showTime(Store.now()).substring(0, 5)))
				today++;
		}
		JSONObject forum = new JSONObject().put("name", board.name).put("pic", board.pic).put("content", board.desc)
				.put("today", String.valueOf(today)).put("type", "bbslist").put("url", boardUrl(board))
				.put("title", board.name);
		r.ok("").put("imgurl", store.imageUrl("")).put("toplist", top).put("forum", forum)
				.put("bbslist", list(r.page(found)));
	}

	/** Thread items as the board, my-threads and my-favourites lists show them. */
	private JSONArray list(List<Thread> page) throws JSONException {
		JSONArray list = new JSONArray();
		for (Thread t : page) {
			JSONArray pics = new JSONArray();
			for (String pic : t.pics)
				pics.put(new JSONObject().put("pic", pic));
			list.put(new JSONObject().put("hot", flag(hot(t))).put("top", flag(t.top)).put("digest", flag(t.digest))
					.put("title", Req.enc(t.title)).put("desc", Req.enc(desc(t))).put("pics", pics)
					.put("piccount", String.valueOf(t.pics.size())).put("username", Req.enc(t.owner.name))
					.put("time", Store.showTime(t.time)).put("replycount", String.valueOf(t.shown().size()))
					.put("type", "thread").put("url", threadUrl(t)));
		}
		return list;
	}

	private static String desc(Thread t) {
		return t.content.length() > 40 ? t.content.substring(0, 40) : t.content;
	}

	private static boolean hot(Thread t) {
		return t.shown().size() >= 5;
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	// ---- a thread ----

	private void view(Req r) throws JSONException {
		Thread t = thread(r.get("tid"));
		if (t == null) {
			r.fail("帖子不存在或已删除");
			return;
		}
		if (r.page() == 1)
			t.hits++;
		Store.User viewer = r.viewer();
		List<Reply> shown = new ArrayList<Reply>();
		for (Reply reply : t.shown())
			if (!"1".equals(r.get("isauthor")) || reply.owner == t.owner)
				shown.add(reply);
		JSONArray pics = new JSONArray(), list = new JSONArray();
		for (String pic : t.pics) {
			Store.Img img = store.image(pic);
			pics.put(new JSONObject().put("big", pic).put("pic", pic).put("width", String.valueOf(img == null ? 1 : img.width))
					.put("height", String.valueOf(img == null ? 1 : img.height)));
		}
		for (Reply reply : r.page(shown)) {
			JSONObject quote = new JSONObject().put("quotecontent", "").put("quotefloor", "").put("quotetime", "")
					.put("quoteuserlevel", "").put("quoteusername", "");
			if (reply.quote != null)
				quote.put("quotecontent", Req.enc(reply.quote.content)).put("quotefloor", reply.quote.floor + "楼")
						.put("quotetime", Store.showTime(reply.quote.time))
						.put("quoteuserlevel", flag(reply.quote.owner == t.owner))
						.put("quoteusername", Req.enc(reply.quote.owner.name));
			list.put(new JSONObject().put("id", String.valueOf(reply.id)).put("faceimg", reply.owner.face)
					.put("username", Req.enc(reply.owner.name)).put("sex", reply.owner.sex)
					.put("uid", String.valueOf(reply.owner.id)).put("time", Store.showTime(reply.time))
					.put("content", Req.enc(reply.content)).put("floor", reply.floor + "楼")
					.put("userlevel", flag(reply.owner == t.owner)).put("quote", quote));
		}
		r.ok("").put("imgurl", store.imageUrl("")).put("id", String.valueOf(t.id)).put("hot", flag(hot(t)))
				.put("top", flag(t.top)).put("digest", flag(t.digest)).put("authorid", String.valueOf(t.owner.id))
				.put("title", Req.enc(t.title)).put("faceimg", t.owner.face).put("username", Req.enc(t.owner.name))
				.put("sex", t.owner.sex).put("uid", String.valueOf(t.owner.id)).put("time", Store.showTime(t.time))
				.put("replycount", String.valueOf(shown.size())).put("hits", String.valueOf(t.hits))
				.put("content", Req.enc(t.content))
				.put("iscollect", flag(viewer != null && t.collects.contains(viewer.id)))
				.put("shareurl", threadUrl(t)).put("push", "1").put("pics", pics).put("replylist", list);
	}

	// ---- writes ----

	private void newThread(Req r) throws Exception {
		Store.User u = r.user();
		Board board = null;
		for (Board b : boards)
			if (String.valueOf(b.id).equals(r.get("forumid")))
				board = b;
		if (u == null) {
			r.fail("请先登录");
		} else if (board == null) {
			r.fail("版块不存在");
		} else if (r.get("title").isEmpty()) {
			r.fail("标题不能为空");
		} else if (r.get("content").isEmpty()) {
			r.fail("内容不能为空");
		} else {
			Thread t = new Thread(threads.size() + 1, board, u, r.get("title"), r.get("content"), Store.now());
			for (Req.Part part : r.files) {
				String url = store.upload(part.data);
				if (url != null)
					t.pics.add(url);
			}
			threads.add(t);
			r.ok("发帖成功");
		}
	}

	private void reply(Req r) throws JSONException {
		Store.User u = r.user();
		Thread t = thread(r.get("tid"));
		Reply quote = reply(r.get("pid"));
		if (u == null) {
			r.fail("请先登录");
		} else if (t == null) {
			r.fail("帖子不存在或已删除");
		} else if (r.get("content").isEmpty()) {
			r.fail("回复内容不能为空");
		} else {
			addReply(t, u, r.get("content"), quote != null && quote.thread == t ? quote : null, Store.now());
			r.ok("回复成功");
		}
	}

	Reply addReply(Thread t, Store.User u, String content, Reply quote, long time) {
		Reply reply = new Reply(replies.size() + 1, t, u, content, quote, time);
		replies.add(reply);
		t.replies.add(reply);
		t.lastpost = time;
		return reply;
	}

	private Reply reply(String id) {
		for (Reply reply : replies)
			if (!reply.deleted && !reply.thread.deleted && String.valueOf(reply.id).equals(id))
				return reply;
		return null;
	}

	private void deleteReply(Req r) throws JSONException {
		Store.User u = r.user();
		Reply reply = reply(r.get("pid"));
		if (u == null) {
			r.fail("请先登录");
		} else if (reply == null) {
			r.fail("回复不存在或已删除");
		} else if (reply.owner != u) {
			r.fail("只能删除自己的回复");
		} else {
			reply.deleted = true;
			r.ok("删除成功");
		}
	}

	private void deleteThread(Req r) throws JSONException {
		Store.User u = r.user();
		Thread t = thread(r.get("tid"));
		if (u == null) {
			r.fail("请先登录");
		} else if (t == null) {
			r.fail("帖子不存在或已删除");
		} else if (t.owner != u) {
			r.fail("只能删除自己的帖子");
		} else {
			t.deleted = true;
			r.ok("删除成功");
		}
	}

	private void collect(Req r) throws JSONException {
		Store.User u = r.user();
		Thread t = thread(r.get("tid"));
		if (u == null) {
			r.fail("请先登录");
		} else if (t == null) {
			r.fail("帖子不存在或已删除");
		} else if ("del".equals(r.get("action"))) {
			t.collects.remove(u.id);
			r.ok("已取消收藏");
		} else {
			t.collects.add(u.id);
			r.ok("收藏成功");
		}
	}

	private void report(Req r) throws JSONException {
		Store.User u = r.user();
		Thread t = thread(r.get("tid"));
		if (u == null) {
			r.fail("请先登录");
		} else if (t == null) {
			r.fail("帖子不存在或已删除");
		} else {
			t.reports.add(u);
			r.ok("举报成功，我们会尽快处理");
		}
	}

	/** /Api/mythread: the threads of user uid (the token need not be theirs); /Api/mycollect: the signed-in user's favourites. */
	private void mine(Req r) throws JSONException {
		boolean favourites = r.path.endsWith("mycollect");
		Store.User u = favourites ? r.user() : r.viewer();
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		List<Thread> found = threads(t -> favourites ? t.collects.contains(u.id) : t.owner == u, false);
		JSONObject forum = new JSONObject().put("name", "").put("pic", "").put("content", "").put("today", "0")
				.put("type", "").put("url", "").put("title", "");
		r.ok("").put("imgurl", store.imageUrl("")).put("count", String.valueOf(found.size()))
				.put("toplist", new JSONArray()).put("forum", forum).put("bbslist", list(r.page(found)));
	}

	private void text(Req r) throws JSONException {
		r.ok("社区公约\n\n1. 友善交流，尊重他人。\n2. 不发广告，不刷屏。\n3. 图片请注明出处。\n\n违反公约的帖子会被删除。");
	}

	// ---- the seed ----

	private void seed() {
		long hour = 3600_000L, t = Store.now();
		String[][] names = { { "摄影交流", "器材、技巧和作品", "#e85d75" }, { "旅行见闻", "路上的故事", "#4a90d9" },
				{ "美食分享", "好吃的都在这里", "#f5a623" }, { "萌宠乐园", "猫猫狗狗", "#7ed321" },
				{ "手作市集", "自己动手做", "#9b59b6" } };
		for (String[] n : names)
			boards.add(new Board(boards.size() + 1, n[0], n[1], n[2],
					store.placeholder("board" + (boards.size() + 1), 96, 96)));
		Object[][] posts = { { 1, 1, "新手求推荐入门相机", "预算五千左右，主要拍街景和人像。", 1, 0 },
				{ 1, 2, "分享一组夜景长曝光", "三脚架加十秒快门，城市的车流。", 1, 1 },
				{ 2, 3, "一个人的海岛之旅", "五天四晚，住在渔村，每天看日落。", 1, 0 },
				{ 2, 4, "徒步路线整理", "周边适合周末的五条线路。", 0, 0 }, { 3, 1, "家常红烧肉做法", "冰糖炒色，小火慢炖一小时。", 1, 0 },
				{ 3, 2, "夜市探店记录", "十块钱能吃到什么。", 0, 0 }, { 4, 3, "我家猫会开门了", "原来它一直在观察我。", 0, 0 },
				{ 5, 4, "皮具入门工具清单", "从一个卡包开始。", 0, 0 } };
		for (int i = 0; i < posts.length; i++) {
			Object[] p = posts[i];
			Thread th = new Thread(threads.size() + 1, boards.get((Integer) p[0] - 1), store.user(String.valueOf(p[1])),
					(String) p[2], (String) p[3], t - (posts.length - i) * 3 * hour);
			th.digest = (Integer) p[4] == 1;
			th.top = (Integer) p[5] == 1;
			th.pics.add(store.placeholder("thread" + (i + 1), i % 2 == 0 ? 480 : 360, i % 2 == 0 ? 360 : 480));
			threads.add(th);
			for (int j = 0; j < (i == 1 ? 12 : i % 3); j++)
				addReply(th, store.user(String.valueOf((i + j + 1) % 4 + 1)), "顶一下，写得真好", null,
						th.time + (j + 1) * 60_000L);
		}
		for (int i = 1; i <= 10; i++) {
			Thread th = new Thread(threads.size() + 1, boards.get(0), store.user(String.valueOf(i % 4 + 1)),
					"每周摄影作业 第" + i + "期", "本周主题：光与影。", t - 30 * 24 * hour + i * hour);
			threads.add(th);
		}
	}
}
