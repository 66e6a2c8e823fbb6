/*
 * Part of the stand-in for the app's backend server: its state, in memory. Users and their login
 * tokens, follows, photo posts with tags, ups and favourites, events, private messages, notices
 * and images (small placeholder PNGs made here with their real size, and uploaded files), plus
 * the small seed of data the lists start with. The changes that several endpoints share (a
 * follow, an up) live here, so a follow shows in fans and makes a notice wherever it was made.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

final class Store {

	static final class User {
		final int id;
		String login, md5, name = "", sex = "0", face, third = "", pushToken = "";
		/** The ids of the users this one follows. */
		final Set<Integer> care = new LinkedHashSet<Integer>();

		User(int id) {
			this.id = id;
		}
	}

	/** A tag on a photo: its name and its point as fractions of the image width. */
	static final class Tag {
		final String name, direction;
		final double x, y;

		Tag(String name, double x, double y, String direction) {
			this.name = name;
			this.x = x;
			this.y = y;
			this.direction = direction;
		}
	}

	static final class Photo {
		final int id;
		final User owner;
		final String content, pic;
		final long time;
		final List<Tag> tags = new ArrayList<Tag>();
		boolean digest;
		int replies;
		final Set<Integer> ups = new LinkedHashSet<Integer>(), collects = new LinkedHashSet<Integer>();

		Photo(int id, User owner, String content, String pic, long time) {
			this.id = id;
			this.owner = owner;
			this.content = content;
			this.pic = pic;
			this.time = time;
		}
	}

	static final class Event {
		final int id;
		final String category, title, city, district, place, price, pic;
		final long time;
		int tickets;

		Event(int id, String category, String title, String city, String district, String place, String price,
				int tickets, long time, String pic) {
			this.id = id;
			this.category = category;
			this.title = title;
			this.city = city;
			this.district = district;
			this.place = place;
			this.price = price;
			this.tickets = tickets;
			this.time = time;
			this.pic = pic;
		}
	}

	static final class Message {
		final User from, to;
		final String text;
		final long time;
		boolean read;

		Message(User from, User to, String text, long time) {
			this.from = from;
			this.to = to;
			this.text = text;
			this.time = time;
		}
	}

	/** A notice to a user: type "friend" (a new fan), "up" (an up on a photo), "" (a reply). */
	static final class Notice {
		final User to, from;
		final String type, content;
		final Photo photo;
		final long time;

		Notice(User to, User from, String type, String content, Photo photo, long time) {
			this.to = to;
			this.from = from;
			this.type = type;
			this.content = content;
			this.photo = photo;
			this.time = time;
		}
	}

	static final class Img {
		final String type;
		final byte[] data;
		final int width, height;

		Img(String type, byte[] data, int width, int height) {
			this.type = type;
			this.data = data;
			this.width = width;
			this.height = height;
		}
	}

	final String base;
	final Map<String, Img> images = new HashMap<String, Img>();
	final List<User> users = new ArrayList<User>();
	final Map<String, User> tokens = new HashMap<String, User>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final List<Photo> photos = new ArrayList<Photo>();
	final List<Event> events = new ArrayList<Event>();
	final Map<Event, Events.Detail> eventDetails = new HashMap<Event, Events.Detail>();
	final List<Events.Order> orders = new ArrayList<Events.Order>();
	final List<Message> messages = new ArrayList<Message>();
	final List<Notice> notices = new ArrayList<Notice>();
	final Random random = new Random();

	Store(String base) {
		this.base = base;
		seed();
	}

	// ---- users ----

	User user(String id) {
		for (User u : users)
			if (String.valueOf(u.id).equals(id))
				return u;
		return null;
	}

	User userByLogin(String login) {
		for (User u : users)
			if (login.equalsIgnoreCase(u.login))
				return u;
		return null;
	}

	User addUser(String login, String md5) {
		User u = new User(users.size() + 1);
		u.login = login;
		u.md5 = md5 == null ? null : md5.toLowerCase();
		u.face = placeholder("face" + u.id, 96, 96);
		users.add(u);
		return u;
	}

	/** A new login token for the user. */
	String login(User u) {
		String token = new BigInteger(64, random).toString(16) + Integer.toHexString(u.id);
		tokens.put(token, u);
		return token;
	}

	List<User> fans(User u) {
		List<User> fans = new ArrayList<User>();
		for (User f : users)
			if (f.care.contains(u.id))
				fans.add(f);
		return fans;
	}

	/** uid follows (add) or stops following (del) the other user; a new follow notifies them. */
	boolean care(User u, User other, boolean add) {
		if (u == other)
			return false;
		if (!add)
			return u.care.remove(other.id);
		if (!u.care.add(other.id))
			return false;
		notices.add(new Notice(other, u, "friend", "关注了你", null, now()));
		return true;
	}

	// ---- photos ----

	Photo photo(String id) {
		for (Photo p : photos)
			if (String.valueOf(p.id).equals(id))
				return p;
		return null;
	}

	Photo addPhoto(User owner, String content, String pic, long time) {
		Photo p = new Photo(photos.isEmpty() ? 1 : photos.get(photos.size() - 1).id + 1, owner, content, pic, time);
		photos.add(p);
		return p;
	}

	/** An up on a photo (add) or its withdrawal (del); a new up notifies the owner. */
	boolean up(User u, Photo p, boolean add) {
		if (!add)
			return p.ups.remove(u.id);
		if (!p.ups.add(u.id))
			return false;
		if (p.owner != u)
			notices.add(new Notice(p.owner, u, "up", "顶了你的照片", p, now()));
		return true;
	}

	/** The tag names used on photos, the most used first. */
	List<String> tagNames() {
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Photo p : photos)
			for (Tag t : p.tags)
				counts.put(t.name, counts.containsKey(t.name) ? counts.get(t.name) + 1 : 1);
		List<String> names = new ArrayList<String>(counts.keySet());
		names.sort((a, b) -> counts.get(b) - counts.get(a));
		return names;
	}

	// ---- images ----

	/** The URL the app loads an image from. */
	String imageUrl(String name) {
		return base + "/img/" + name;
	}

	/** Makes a placeholder PNG of the given size under name.png (one solid colour, a frame) and gives its URL. */
	String placeholder(String name, int width, int height) {
		name = name + ".png";
		if (!images.containsKey(name)) {
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
			g.fillRect(0, 0, width, height);
			g.setColor(Color.WHITE);
			g.drawRect(width / 8, height / 8, width * 3 / 4, height * 3 / 4);
			g.dispose();
			images.put(name, new Img("image/png", encode(img, "png"), width, height));
		}
		return imageUrl(name);
	}

	/** Keeps an uploaded image and gives its URL, or null when the bytes are not an image. */
	String upload(byte[] data) throws IOException {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
		if (img == null)
			return null;
		boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
		String name = "upload" + (images.size() + 1) + (png ? ".png" : ".jpg");
		images.put(name, new Img(png ? "image/png" : "image/jpeg", data, img.getWidth(), img.getHeight()));
		return imageUrl(name);
	}

	/** The image an URL of this server names, or null. */
	Img image(String url) {
		return url.startsWith(base + "/img/") ? images.get(url.substring(base.length() + 5)) : null;
	}

	private static byte[] encode(BufferedImage img, String format) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, format, out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers ----

	static long now() {
		return System.currentTimeMillis();
	}

	/** A time as the lists show it, e.g. 12-13 21:05. */
	static String showTime(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the seed ----

	private void seed() {
		long hour = 3600_000L, t = now();
		String[][] people = { { Backend.SEED_LOGIN, "晴天", "2" }, { "13800000002", "阿木", "1" },
				{ "13800000003", "小鹿", "2" }, { "walker@example.com", "行者", "1" } };
		for (String[] p : people) {
			User u = addUser(p[0], md5(Backend.SEED_PASSWORD));
			u.name = p[1];
			u.sex = p[2];
		}
		care(user("1"), user("2"), true);
		care(user("2"), user("1"), true);
		care(user("3"), user("1"), true);
		care(user("4"), user("3"), true);
		Object[][] posts = { { 1, "周末去海边，风很大", "旅行", "海边", 1 }, { 2, "新开的面馆，汤很浓", "美食", "拉面", 1 },
				{ 3, "窗台上的猫", "猫", "橘猫", 0 }, { 4, "老街的下午", "街拍", "旅行", 1 }, { 1, "自己做的早餐", "美食", "早餐", 0 },
				{ 2, "山顶看日出", "旅行", "日出", 1 }, { 3, "猫在睡觉", "猫", "午后", 0 }, { 4, "雨天的路口", "街拍", "雨", 0 },
				{ 1, "夜市小吃", "美食", "夜市", 0 }, { 2, "公园里的花", "花", "春天", 0 }, { 3, "旧书店", "街拍", "书", 1 },
				{ 4, "湖边散步", "旅行", "湖", 0 } };
		for (int i = 0; i < posts.length; i++) {
			Object[] p = posts[i];
			int w = i % 3 == 0 ? 480 : 360, h = i % 3 == 0 ? 360 : 480;
			Photo photo = addPhoto(user(String.valueOf(p[0])), (String) p[1], placeholder("photo" + (i + 1), w, h),
					t - (posts.length - i) * 5 * hour);
			photo.tags.add(new Tag((String) p[2], 0.3, 0.4, "left"));
			photo.tags.add(new Tag((String) p[3], 0.6, 0.7, "right"));
			photo.digest = (Integer) p[4] == 1;
			photo.replies = i % 4;
		}
		for (int i = 0; i < photos.size(); i++) {
			Photo p = photos.get(i);
			for (User u : users)
				if ((u.id + i) % 3 == 0)
					up(u, p, true);
			if (i % 2 == 0)
				p.collects.add(((i / 2) % users.size()) + 1);
		}
		String[][] acts = { { "音乐", "草地音乐节", "北京", "朝阳区", "朝阳公园", "180" }, { "展览", "城市摄影展", "北京", "东城区", "美术馆", "40" },
				{ "聚会", "周末摄影徒步", "上海", "浦东新区", "滨江步道", "0" }, { "音乐", "小剧场民谣夜", "上海", "徐汇区", "livehouse", "80" },
				{ "展览", "插画手作市集", "广州", "天河区", "创意园", "20" }, { "聚会", "猫咪领养日", "北京", "海淀区", "社区中心", "0" } };
		for (int i = 0; i < acts.length; i++) {
			String[] a = acts[i];
			events.add(new Event(i + 1, a[0], a[1], a[2], a[3], a[4], a[5], 50 + i * 10, t + (i + 1) * 24 * hour,
					placeholder("event" + (i + 1), 480, 240)));
		}
		messages.add(new Message(user("2"), user("1"), "你好，周末一起去拍照吗？", t - 2 * hour));
		messages.add(new Message(user("3"), user("1"), "你的海边照片真好看", t - hour));
	}
}
