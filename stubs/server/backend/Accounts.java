/*
 * Part of the stand-in for the app's backend server: users and logging in. The SMS code for
 * registering (kept in the server's state, as an SMS would bring it), registering, logging in
 * with the MD5 password the app sends or through a third-party account, logging out, changing
 * the nickname, sex, password and face image, and the check-code gate /testing, which is a
 * licence-like check and so always refuses.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

final class Accounts {

	private Accounts() {
	}

	static void register(Backend b) {
		b.route("/registmsg", Accounts::registMsg);
		b.route("/regist", Accounts::regist);
		b.route("/Api/login", Accounts::login);
		b.route("/Api/thirdlogin", Accounts::thirdLogin);
		b.route("/Api/logout", Accounts::logout);
		b.route("/Api/completeDataModify", Accounts::modify);
		b.route("/Api/passwordmodify", Accounts::password);
		b.route("/Api/update_faceimg", Accounts::faceImage);
		b.route("/testing", r -> r.fail("校验码无效"));
	}

	private static void registMsg(Req r) throws JSONException {
		String tel = r.get("tel");
		if (!tel.matches("1\\d{10}")) {
			r.fail("请输入正确的手机号");
		} else if (r.store.userByLogin(tel) != null) {
			r.fail("该手机号已注册");
		} else {
			r.store.smsCodes.put(tel, String.format("%06d", r.store.random.nextInt(1000000)));
			r.ok("验证码已发送");
		}
	}

	private static void regist(Req r) throws JSONException {
		String tel = r.get("userloginname"), code = r.store.smsCodes.get(tel);
		if (r.store.userByLogin(tel) != null) {
			r.fail("该手机号已注册");
		} else if (code == null || !code.equals(r.get("verify"))) {
			r.fail("验证码错误");
		} else if (!r.get("password").matches("[0-9a-fA-F]{32}")) {
			r.fail("密码格式错误");
		} else {
			r.store.smsCodes.remove(tel);
			Store.User u = r.store.addUser(tel, r.get("password"));
			u.pushToken = r.get("token");
			loggedIn(r, u, "注册成功");
		}
	}

	private static void login(Req r) throws JSONException {
		Store.User u = r.store.userByLogin(r.get("userloginname"));
		if (u == null || u.md5 == null || !u.md5.equalsIgnoreCase(r.get("password"))) {
			r.fail("用户名或密码错误");
		} else {
			u.pushToken = r.get("token");
			loggedIn(r, u, "登录成功");
		}
	}

	/** sinauser=<id> or weixinuser=<id>, with the name, sex and face image that account has. */
	private static void thirdLogin(Req r) throws JSONException {
		String kind = !r.get("sinauser").isEmpty() ? "sinauser" : !r.get("weixinuser").isEmpty() ? "weixinuser" : null;
		if (kind == null) {
			r.fail("登录失败");
			return;
		}
		String third = kind + ":" + r.get(kind);
		Store.User u = null;
		for (Store.User each : r.store.users)
			if (third.equals(each.third))
				u = each;
		boolean first = u == null;
		if (first) {
			u = r.store.addUser(null, null);
			u.third = third;
			u.name = r.get("username");
			u.sex = sexCode(r.get("sex"));
			if (r.store.image(r.get("faceimg")) != null) // an outside image is not fetched; the placeholder stays
				u.face = r.get("faceimg");
		}
		u.pushToken = r.get("token");
		// "first": only a third-party login tells whether the account is new ("1", it goes on to the profile)
		loggedIn(r, u, "登录成功").put("first", first ? "1" : "0");
	}

	/** The login answer: a new token and what the app stores of the user. */
	private static JSONObject loggedIn(Req r, Store.User u, String content) throws JSONException {
		return r.ok(content).put("auth", r.store.login(u)).put("userid", String.valueOf(u.id)).put("faceimg", u.face)
				.put("username", Req.enc(u.name)).put("sex", u.sex);
	}

	/** Drops the token; a token already gone counts as logged out too. */
	private static void logout(Req r) throws JSONException {
		if (r.user() != null)
			r.store.tokens.remove(r.get("auth"));
		r.ok("已退出登录");
	}

	private static void modify(Req r) throws JSONException {
		Store.User u = r.user();
		String name = r.get("username");
		if (u == null) {
			r.fail("请先登录");
			return;
		}
		if (name.isEmpty()) {
			r.fail("昵称不能为空");
			return;
		}
		for (Store.User other : r.store.users)
			if (other != u && name.equals(other.name)) {
				r.fail("该昵称已被使用");
				return;
			}
		u.name = name;
		u.sex = sexCode(r.get("sex"));
		r.ok("资料已保存");
	}

	private static void password(Req r) throws JSONException {
		Store.User u = r.user();
		if (u == null) {
			r.fail("请先登录");
		} else if (u.md5 == null || !u.md5.equalsIgnoreCase(r.get("oldpassword"))) {
			r.fail("原密码错误");
		} else if (!r.get("newpassword").matches("[0-9a-fA-F]{32}")) {
			r.fail("新密码格式错误");
		} else {
			u.md5 = r.get("newpassword").toLowerCase();
			r.ok("密码已修改");
		}
	}

	/** Multipart: uid, auth and the new face image as a file part. */
	private static void faceImage(Req r) throws Exception {
		Store.User u = r.user();
		String url = r.files.isEmpty() ? null : r.store.upload(r.files.get(0).data);
		if (u == null) {
			r.fail("请先登录");
		} else if (url == null) {
			r.fail("图片无效");
		} else {
			u.face = url;
			JSONObject o = r.ok("头像已更新");
			o.put("pic", url).put("faceimg", url);
		}
	}

	/** The sex code the app parses: 0 secret, 1 male, 2 female; words are mapped to it. */
	static String sexCode(String sex) {
		if (sex.equals("1") || sex.equals("男"))
			return "1";
		if (sex.equals("2") || sex.equals("女"))
			return "2";
		return "0";
	}
}
