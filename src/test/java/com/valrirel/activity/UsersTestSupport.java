package com.valrirel.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.valrirel.db.XCOSPrivatelyMassageDB;
import com.valrirel.db.XCOSUserInfoHistoryDB;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.LoginUser;

import java.util.concurrent.Callable;

/**
 * What the screen tests share: the local tables the app's start makes, registering, logging in,
 * waiting, finding texts.
 */
public final class UsersTestSupport {

	private UsersTestSupport() {
	}

	/**
	 * What the splash does for the screens behind it: its two table checks, which create the local
	 * tables (chats, searched users, stickers, tag history) where they are missing.
	 */
	public static void localTables() {
		// Each check creates its tables only where they are missing, so calling this before every
		// test keeps existing rows.
		new XCOSPrivatelyMassageDB(Application_Add_BaiduPusher.getInstance()).checkTable();
		new XCOSUserInfoHistoryDB(Application_Add_BaiduPusher.getInstance()).checkTable();
	}

	/**
	 * Deletes what earlier runs left for one user in a table of the local history database, so that
	 * a test reads only what it writes there itself.
	 */
	static void forget(String table, String uid) {
		XCOSUserInfoHistoryDB history = new XCOSUserInfoHistoryDB(Application_Add_BaiduPusher.getInstance());
		history.openDataBase();
		// Only rows of the given user go; other users' history stays.
		history.db.delete(table, "uid=?", new String[] { uid });
		history.db.close();
	}

	/** Logs in through the backend's login as the app does, and keeps the user as the app does. */
	static LoginUser login(String loginName) {
		// Starts the backend itself, so a test may log in before anything else has started it.
		Backend.start();
		// The password is sent as its MD5, as the app's login sends it.
		LoginUser user = JsonUtil.getLoginInfo(HttpGetData.sendGet(CommonHostAddress.getLoginUrl(loginName,
				StringAnalyseUtil.getPasswordByMD5(Backend.SEED_PASSWORD), "test-device", "")));
		// Kept in the shared preferences, where the screens read the logged-in user.
		Application_Add_BaiduPusher.getInstance().getSpUtil().setLoginUserstatue(user);
		return user;
	}

	/** Registers a new user through the backend's SMS code and registration, as the app does. */
	static LoginUser register(String tel) {
		Backend backend = Backend.start();
		// The SMS code must be asked for first; the backend hands it to the registration through
		// smsCode.
		HttpGetData.sendGet(CommonHostAddress.getRegisterMsgUrl(tel, "1", "test-device"));
		return JsonUtil.getLoginInfo(HttpGetData.sendGet(CommonHostAddress.getRegisterUrl(tel,
				StringAnalyseUtil.getPasswordByMD5(Backend.SEED_PASSWORD), "test-device", "", backend.smsCode(tel))));
	}

	/** Runs the main looper until the condition holds (worker threads answer meanwhile), at most 10 s. */
	static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs what the workers posted to the main looper, then checks; the 20 ms sleep gives
			// real threads time, and 10 s without success fails the test.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Whether a shown text in the view tree contains the given text. */
	static boolean shows(View v, String text) {
		// Only shown texts count, so text in hidden views never matches; a substring is enough.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
