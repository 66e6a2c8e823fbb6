package com.valrirel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.controller.UMSocialService;
import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.LoginUser;

/** The account screens, each job as a user runs it against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() {
		backend = Backend.start();
	}

	/** The local tables the splash makes, for the screens opened here without it. */
	@Before
	public void localTables() {
		UsersTestSupport.localTables();
	}

	@Test
	public void registerWithSmsCodeThenProfileOpens() {
		String tel = "13912340001";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.activity_login_rel_register).performClick();
		// The same intent builds RegisterActivity and later carries its result back to the login
		// screen.
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		Button registerBtn = (Button) register.findViewById(R.id.activity_register_btn_register_tv);
		type(register, R.id.activity_register_userloginname, tel);
		type(register, R.id.activity_register_password, "secret88");
		type(register, R.id.activity_register_eque_password, "secret88");
		assertFalse(registerBtn.isEnabled()); // no code yet

		assertEquals("验证码已发送", clickForToast(register, R.id.activity_register_btn_getcode));
		String code = backend.smsCode(tel);
		// Any code other than the real one must be refused; 111111 is used only when the real code
		// is 000000.
		type(register, R.id.activity_register_code_edt, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", clickForToast(register, R.id.activity_register_btn_register_tv));
		assertFalse(register.isFinishing());

		type(register, R.id.activity_register_code_edt, code);
		registerBtn.performClick();
		waitFor(register::isFinishing);
		ShadowActivity result = shadowOf(register);
		// Handing back the result makes the login screen open profile editing; by then the new
		// user is stored as logged in.
		shadowOf(login).receiveResult(toRegister, result.getResultCode(), result.getResultIntent());
		assertEquals(ModifyPersonalInfoActivity.class.getName(),
				shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(backend.userId(tel), spUtil().getLoginUserstatue().getUserid());
	}

	@Test
	public void logInWithPhoneOrEmail() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty fields are refused locally with a string resource, before any request.
		assertEquals(login.getString(R.string.login_account_err),
				clickForToast(login, R.id.activity_login_btn_register_tv));
		type(login, R.id.activity_login_edt_user_name, Backend.SEED_LOGIN);
		type(login, R.id.activity_login_edt_password, "wrong-password");
		assertEquals("用户名或密码错误", clickForToast(login, R.id.activity_login_btn_register_tv));
		assertFalse(login.isFinishing());

		// A successful login finishes its screen, so each name gets a fresh one.
		for (String name : new String[] { Backend.SEED_LOGIN, "walker@example.com" }) {
			login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			type(login, R.id.activity_login_edt_user_name, name);
			type(login, R.id.activity_login_edt_password, Backend.SEED_PASSWORD);
			login.findViewById(R.id.activity_login_btn_register_tv).performClick();
			waitFor(login::isFinishing);
			assertEquals(backend.userId(name), spUtil().getLoginUserstatue().getUserid());
		}
	}

	@Test
	public void thirdPartyLoginNeedsTheSdkToAnswer() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no answer queued, the SDK login is cancelled: a toast, the screen stays and no user
		// id is stored.
		assertEquals(login.getString(R.string.wechat_login_award_right_cancel),
				clickForToast(login, R.id.activity_login_wechat_img));
		assertFalse(login.isFinishing());
		assertEquals("", spUtil().getLoginUserstatue().getUserid());

		Bundle value = new Bundle();
		value.putString("uid", "wx-4711");
		String face = backend.base + "/img/wx-4711.png";
		// Queues what the SDK's next login returns: this uid and account with its face image URL.
		UMSocialService.answerNextLogin(value, new SnsAccount("微信用户", "wx-4711", "1", face));
		login.findViewById(R.id.activity_login_wechat_img).performClick();
		waitFor(login::isFinishing);
		LoginUser user = spUtil().getLoginUserstatue();
		assertFalse(user.getUserid().isEmpty());
		assertEquals(face, user.getFaceimg()); // a first login keeps the platform's face image
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editProfileWithAlbumHeader() throws Exception {
		String tel = "13912340002";
		logInNewUser(tel, "secret88");
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File picture = PhotosTestSupport.picture(new File(dir, "album.jpg"), 300, 300, Color.BLUE);
		// The album screen lists what this gallery holds: one picture in the Camera album.
		PhotosTestSupport.Gallery.install(dir);
		PhotosTestSupport.Gallery.add("Camera", picture, 1);

		ModifyPersonalInfoActivity modify = Robolectric.buildActivity(ModifyPersonalInfoActivity.class).setup().get();
		type(modify, R.id.activity_modify_personal_info_username_edt, "海风");
		modify.findViewById(R.id.activity_modify_personal_info_gender_txt).performClick();
		// Picks the dialog option whose view id is 1; the asserts below show that choice saved as
		// "1" and shown as 男.
		ShadowDialog.getLatestDialog().findViewById(1).performClick();
		modify.findViewById(R.id.activity_modify_personal_info_header_img).performClick();
		// In the header dialog the option with view id 1 leads to the album picker, started for a
		// result.
		ShadowDialog.getLatestDialog().findViewById(1).performClick();

		Intent toAlbum = shadowOf(modify).getNextStartedActivityForResult().intent;
		SystemAlbumPickerActivity_ForModifyUserHeader album = Robolectric
				.buildActivity(SystemAlbumPickerActivity_ForModifyUserHeader.class, toAlbum).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.system_album_image_picker_GridView);
		// Choosing the first cell returns its picture; the profile screen then starts cropping
		// with that file's path.
		grid.performItemClick(null, 0, 0);
		shadowOf(modify).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		Intent toCrop = shadowOf(modify).getNextStartedActivityForResult().intent;
		assertEquals(picture.getAbsolutePath(), toCrop.getData().getPath());
		// The crop result is a 150x150 bitmap in the "data" extra.
		Bitmap face = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.BLUE);
		Intent cropped = new Intent().putExtra("data", face);
		shadowOf(modify).receiveResult(toCrop, Activity.RESULT_OK, cropped);

		// From the asserts below: profile()[0] is the name, [1] the gender, [2] the face image;
		// the old face shows that the commit stored a new one.
		String oldFace = backend.profile(tel)[2];
		modify.findViewById(R.id.activity_modify_personal_info_commit).performClick();
		waitFor(modify::isFinishing);
		String[] saved = backend.profile(tel);
		assertEquals("海风", saved[0]);
		assertEquals("1", saved[1]);
		assertNotEquals(oldFace, saved[2]);
		assertEquals(saved[2], spUtil().getLoginUserstatue().getFaceimg());

		// A fresh screen shows the stored values, not those typed earlier.
		modify = Robolectric.buildActivity(ModifyPersonalInfoActivity.class).setup().get();
		assertEquals("海风", text(modify, R.id.activity_modify_personal_info_username_edt));
		assertEquals("男", text(modify, R.id.activity_modify_personal_info_gender_txt));
	}

	@Test
	public void changePasswordThenTheNewOneLogsIn() {
		String tel = "13912340003";
		logInNewUser(tel, "secret88");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// "123" is refused locally with a resource string before any request.
		type(change, R.id.activity_change_password_old, "123");
		assertEquals(change.getString(R.string.change_password_old_err),
				clickForToast(change, R.id.activity_change_password_confirm_btn));
		type(change, R.id.activity_change_password_old, "not-secret");
		type(change, R.id.activity_change_password_new, "newpass99");
		type(change, R.id.activity_change_password_pardon, "newpass98");
		assertEquals(change.getString(R.string.register_eque_password_err),
				clickForToast(change, R.id.activity_change_password_confirm_btn));
		type(change, R.id.activity_change_password_pardon, "newpass99");
		// Both local checks pass, and the server refuses the wrong old password; the screen stays
		// open.
		assertEquals("原密码错误", clickForToast(change, R.id.activity_change_password_confirm_btn));
		assertFalse(change.isFinishing());

		type(change, R.id.activity_change_password_old, "secret88");
		assertEquals("密码已修改", clickForToast(change, R.id.activity_change_password_confirm_btn));
		assertTrue(change.isFinishing());
		// Status "1" marks a successful login, as logInNewUser also requires.
		assertEquals("1", loginAnswer(tel, "newpass99").getStatus());
		assertNotEquals("1", loginAnswer(tel, "secret88").getStatus());
	}

	@Test
	public void aboutPageLoadsFromTheHost() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		String url = shadowOf((WebView) about.findViewById(R.id.activity_about_us_webview)).getLastLoadedUrl();
		assertEquals(backend.base + "/about.html", url);
		assertTrue(HttpGetData.sendGet(url).contains("<html"));
	}

	@Test
	public void checkCodeIsSentAndRefused() {
		CheckCodeActivity check = Robolectric.buildActivity(CheckCodeActivity.class).setup().get();
		// This screen uses the change-password layout's field ids; the code is refused and the
		// stored flag stays false.
		type(check, R.id.activity_change_password_old, "INVITE-2015");
		assertEquals("校验码无效", clickForToast(check, R.id.activity_change_password_confirm_btn));
		assertFalse(check.isFinishing());
		assertFalse(spUtil().getTestCodeSeccess());
	}

	// ---- helpers ----

	private static SharePreferenceUtil spUtil() {
		// The app instance's preferences, where the screens store the logged-in user.
		return Application_Add_BaiduPusher.getInstance().getSpUtil();
	}

	/** Registers a phone number with the code the stand-in made, and stores that user as logged in. */
	private static void logInNewUser(String tel, String password) {
		HttpGetData.sendGet(CommonHostAddress.getRegisterMsgUrl(tel, "1", "test-device"));
		LoginUser user = JsonUtil.getLoginInfo(HttpGetData.sendGet(CommonHostAddress.getRegisterUrl(tel,
				StringAnalyseUtil.getPasswordByMD5(password), "test-device", "", backend.smsCode(tel))));
		assertEquals("1", user.getStatus());
		spUtil().setLoginUserstatue(user);
	}

	private static LoginUser loginAnswer(String login, String password) {
		return JsonUtil.getLoginInfo(HttpGetData.sendGet(CommonHostAddress.getLoginUrl(login,
				StringAnalyseUtil.getPasswordByMD5(password), "test-device", "")));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view and gives the text of the next toast, shown at once or after the server answers. */
	private static String clickForToast(Activity activity, int id) {
		// Counted before the click, so a toast shown earlier is not taken for the answer.
		int shown = ShadowToast.shownToastCount();
		View view = activity.findViewById(id);
		view.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		// Gives the newest toast's text, which is the one the click produced, since the count
		// grew.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds, while the screens' worker threads talk to the server. */
	private static void waitFor(BooleanSupplier condition) {
		// The ten-second deadline is real time, since the server answers on real threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs all main-thread work posted so far, including callbacks that worker threads
			// posted after their requests.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				// A short real sleep lets the worker threads progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
