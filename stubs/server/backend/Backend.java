/*
 * Stand-in for the app's own backend server (the photo-app host that CommonHostAddress names, and
 * the messaging and forum hosts of the chat and forum-text screens), which can't be had. A small
 * in-memory server on the JDK's com.sun.net.httpserver, started in-process on a free loopback port
 * by the tests and by the start command. It routes on the path only, so all three hosts lead here.
 * The endpoint groups (Accounts, Photos, Square, Messages, Users) register their paths in the constructor;
 * Store holds the state they share.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Backend {

	/** One path of the server; it reads the request and answers through it. */
	interface Endpoint {
		void serve(Req r) throws Exception;
	}

	private static Backend running;

	/** http://127.0.0.1:port, the address the three host settings point at. */
	public final String base;
	final Store store;
	private final HttpServer server;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();

	/**
	 * Starts the server once, on a free 127.0.0.1 port, and points the app's three host settings
	 * at it; later calls return the running one.
	 */
	public static synchronized Backend start() {
		if (running == null) {
			try {
				running = new Backend();
			} catch (IOException e) {
				throw new IllegalStateException("backend stand-in did not start", e);
			}
			System.setProperty("valrirel.host", running.base);
			System.setProperty("valrirel.host.messaging", running.base);
			System.setProperty("valrirel.host.forum", running.base);
		}
		return running;
	}

	private Backend() throws IOException {
		System.setProperty("java.awt.headless", "true");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		store = new Store(base);
		route("/img/", r -> {
			Store.Img img = store.images.get(r.path.substring("/img/".length()));
			if (img == null) {
				r.status = 404;
				r.fail("no such image");
			} else {
				r.bytes(img.type, img.data);
			}
		});
		route("/about.html", r -> r.html("<html><head><meta charset=\"utf-8\"><title>关于我们</title></head>"
				+ "<body><h2>关于我们</h2><p>用照片和标签记录生活，发现身边的活动和有趣的人。</p></body></html>"));
		Accounts.register(this);
		Photos.register(this);
		Square.register(this);
		Events.register(this);
		Messages.register(this);
		Users.register(this);
		Forum.register(this);
		// after the groups whose paths it shares (the photo=1 requests of /Api/rethread, post_del, report)
		PhotoPosts.register(this);
		server.createContext("/", this::dispatch);
		server.start();
	}

	/** Adds a path; a path ending in "/" takes every path below it. */
	void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	/** The endpoint of a path, or null (for a group that shares a path with another). */
	Endpoint routed(String path) {
		return routes.get(path);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Endpoint endpoint = routes.get(path);
			if (endpoint == null && path.indexOf('/', 1) > 0)
				endpoint = routes.get(path.substring(0, path.indexOf('/', 1) + 1));
			byte[] body = readAll(exchange.getRequestBody());
			Req r = new Req(this, path, exchange.getRequestURI().getRawQuery(),
					exchange.getRequestHeaders().getFirst("Content-Type"), body);
			if (endpoint == null) {
				r.status = 404;
				r.fail("no such path: " + path);
			} else {
				try {
					synchronized (store) {
						endpoint.serve(r);
					}
				} catch (Exception e) {
					r.status = 500;
					r.fail("server error: " + e);
				}
			}
			r.finish();
			exchange.getResponseHeaders().set("Content-Type", r.contentType);
			exchange.sendResponseHeaders(r.status, r.out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(r.out);
			os.close();
		} finally {
			exchange.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		return bytes.toByteArray();
	}

	// ---- the server's state, for tests ----

	/** The code the last /registmsg made for this phone number (what the SMS would bring), or null. */
	public String smsCode(String tel) {
		synchronized (store) {
			return store.smsCodes.get(tel);
		}
	}

	/** The login name and password of a seeded user, to log in with in a test. */
	public static final String SEED_LOGIN = "13800000001", SEED_PASSWORD = "123456";

	/** The user id for a login name, or null. */
	public String userId(String login) {
		synchronized (store) {
			Store.User u = store.userByLogin(login);
			return u == null ? null : String.valueOf(u.id);
		}
	}

	/** A user's nickname, sex code and face image URL, as {name, sex, face}, or null. */
	public String[] profile(String login) {
		synchronized (store) {
			Store.User u = store.userByLogin(login);
			return u == null ? null : new String[] { u.name, u.sex, u.face };
		}
	}

	/** Whether user uid follows user careuid. */
	public boolean follows(String uid, String careuid) {
		synchronized (store) {
			Store.User u = store.user(uid);
			return u != null && u.care.contains(Integer.valueOf(careuid));
		}
	}

	/** A photo post's count of ups and of favourites, as {up, collect}. */
	public int[] photoCounts(String photoId) {
		synchronized (store) {
			Store.Photo p = store.photo(photoId);
			return p == null ? null : new int[] { p.ups.size(), p.collects.size() };
		}
	}

	/** The organiser checks an order's tickets at the door: a paid order becomes used; false when it is not paid. */
	public boolean checkTicket(String orderId) {
		synchronized (store) {
			return Events.checkTicket(store, orderId);
		}
	}

	/** The id of the newest photo post, and what a post was sent with (PhotoPosts.describe). */
	public String lastPhotoId() {
		synchronized (store) {
			return String.valueOf(store.photos.get(store.photos.size() - 1).id);
		}
	}

	public String[] photoPost(String photoId) {
		synchronized (store) {
			return PhotoPosts.describe(store, photoId);
		}
	}

	static String utf8(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}
}
