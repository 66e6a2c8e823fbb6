/*
 * Runs the photo-posting screens end to end under Robolectric against a backend started once for
 * the whole class: album picking and cropping, the camera, the image designer with filters,
 * stickers and tags, sending tag and video posts, the post detail page, and the photo lists and
 * gallery. Each test logs in first and seeds a gallery or files where it needs them. It then
 * builds each activity from the intent the previous screen started and hands results back through
 * receiveResult or onActivityResult, so the chain of screens follows the app's own navigation.
 * Shared helpers poll with until, idle the main looper, search view trees for text or buttons,
 * count list rows without header and footer, and replay a service's last start. The SensorCamera
 * shadow feeds a JPEG the test sets to takePicture.
 */
package com.valrirel.activity;

import static com.valrirel.activity.UsersTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.HttpPostData;
import com.valrirel.http.IOUtils;
import com.valrirel.view.SingleTouchView;
import com.valrirel.view_tag_group.TagInfo;
import com.valrirel.view_tag_group.TagView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/** The photo-post screens, each job as a user runs it against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoPostsTest.SensorCamera.class)
public class PhotoPostsTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() {
		// The started instance also supplies base, the address the list, gallery and video URLs
		// are built on.
		backend = Backend.start();
	}

	/** The local tables the splash makes, for the screens opened here without it. */
	@Before
	public void localTables() {
		UsersTestSupport.localTables();
	}

	@Test
	public void albumPickSwitchAlbumCropThenDesigner() throws Exception {
		UsersTestSupport.login(Backend.SEED_LOGIN);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// The gallery is installed before any picture is added, and the picker reads it when it
		// opens; here there are two albums, Camera with two pictures and Screenshots with one.
		PhotosTestSupport.Gallery.install(dir);
		PhotosTestSupport.Gallery.add("Camera", PhotosTestSupport.picture(new File(dir, "a.jpg"), 400, 300, Color.RED), 3);
		PhotosTestSupport.Gallery.add("Camera", PhotosTestSupport.picture(new File(dir, "b.jpg"), 300, 300, Color.GREEN), 2);
		// The picture is 600 by 300, wider than tall, so the two crop modes below give different
		// shapes from it.
		File wide = PhotosTestSupport.picture(new File(dir, "c.jpg"), 600, 300, Color.BLUE);
		PhotosTestSupport.Gallery.add("Screenshots", wide, 1);

		// A bare activity hosts BaseToActivity, and whatever it starts is taken as the picker's
		// intent.
		Activity square = Robolectric.buildActivity(Activity.class).setup().get();
		new BaseToActivity(square).OnClickListener("photoadd", "", ""); // a square item of type photoadd
		SystemAlbumPickerActivity picker = Robolectric.buildActivity(SystemAlbumPickerActivity.class,
				shadowOf(square).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.system_album_image_picker_GridView);
		until("the album grid", () -> grid.getAdapter() != null);
		// The grid always begins with the camera and video cells, so three pictures across both
		// albums give 2 + 3 = 5.
		assertEquals(2 + 3, grid.getAdapter().getCount()); // camera, video, then every image

		picker.findViewById(R.id.system_album_image_picker_nav_rel_otheralbum).performClick();
		ListView albums = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pplistview);
		assertEquals(2, albums.getCount());
		// The test does not rely on the album order, so it looks up which row is Screenshots by
		// name: index 0 if the first row matches, otherwise 1.
		int screenshots = "Screenshots".equals(((com.valrirel.model.SystemAlbumImageObjectVO) albums.getItemAtPosition(0))
				.bucket_display_name) ? 0 : 1;
		albums.performItemClick(null, screenshots, screenshots);
		// After switching albums, the count is the two fixed cells plus the single screenshot, 2 +
		// 1 = 3.
		until("the other album", () -> grid.getAdapter().getCount() == 2 + 1);
		assertEquals("Screenshots", text(picker, R.id.system_album_image_picker_nav_title_txt));

		// Position 2 is the first picture after the two fixed cells, which in this album is c.jpg.
		grid.getAdapter().getView(2, null, grid).performClick();
		Intent toCrop = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(wide.getAbsolutePath(), toCrop.getStringExtra("bitmap"));
		SystemAlbumCliperActivity cliper = Robolectric.buildActivity(SystemAlbumCliperActivity.class, toCrop).setup().get();
		// The first cropper switches to the other crop mode before Next. The second cropper, built
		// fresh from the same intent, keeps the default mode and must give a square, while the
		// first gives a result wider than tall.
		cliper.findViewById(R.id.system_album_image_cliper_model_btn).performClick(); // half
		Bitmap half = crop(cliper);
		cliper = Robolectric.buildActivity(SystemAlbumCliperActivity.class, toCrop).setup().get();
		Bitmap full = crop(cliper);
		assertEquals(full.getWidth(), full.getHeight());
		assertTrue(half.getHeight() < half.getWidth());

		// Only the second cropper's result goes back, under the crop intent, so the designer it
		// starts must carry that cropper's saved path and cid "0".
		shadowOf(picker).receiveResult(toCrop, shadowOf(cliper).getResultCode(), shadowOf(cliper).getResultIntent());
		Intent toDesigner = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(ImageDesignerActivity.class.getName(), toDesigner.getComponent().getClassName());
		assertEquals(shadowOf(cliper).getResultIntent().getStringExtra("photo_path"), toDesigner.getStringExtra("photo_path"));
		assertEquals("0", toDesigner.getStringExtra("cid"));
	}

	/** Clicks Next on the cropper and reads the picture it saved. */
	private static Bitmap crop(SystemAlbumCliperActivity cliper) {
		cliper.findViewById(R.id.system_album_image_cliper_nav_rel_next).performClick();
		// The cropper must report result code 2002 before its saved path is read; the file is then
		// decoded at full size to check its shape.
		assertEquals(2002, shadowOf(cliper).getResultCode());
		String path = shadowOf(cliper).getResultIntent().getStringExtra("photo_path");
		return new IOUtils(cliper).decodeOriginalBitmapFromFile(path);
	}

	@Test
	public void cameraTakesASquarePictureForTheDesigner() throws Exception {
		UsersTestSupport.login(Backend.SEED_LOGIN);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		PhotosTestSupport.Gallery.install(dir);
		PhotosTestSupport.Gallery.add("Camera", PhotosTestSupport.picture(new File(dir, "d.jpg"), 300, 300, Color.RED), 1);
		SystemAlbumPickerActivity picker = Robolectric.buildActivity(SystemAlbumPickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.system_album_image_picker_GridView);
		until("the album grid", () -> grid.getAdapter() != null);
		// Cell 0 is the camera cell, and the picker starts it with request code 1005.
		grid.getAdapter().getView(0, null, grid).performClick();
		ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(1005, started.requestCode);
		Intent toCamera = started.intent;
		// Robolectric reports no cameras until one is registered, so a back-facing camera is added
		// at index 0 before CameraActivity opens.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().visible().get();
		// The camera's own album button: the picker answers it with the file, which goes to the cropper.
		camera.findViewById(R.id.bn_lib).performClick();
		Intent toAlbum = shadowOf(camera).getNextStartedActivityForResult().intent;
		org.robolectric.android.controller.ActivityController<SystemAlbumPickerActivity> forCamera = Robolectric
				.buildActivity(SystemAlbumPickerActivity.class, toAlbum);
		// The calling activity is set on the controller's instance before setup, so the picker
		// knows from its first lifecycle call that it is answering the camera; it then shows only
		// the picture and no fixed cells.
		shadowOf(forCamera.get()).setCallingActivity(camera.getComponentName());
		SystemAlbumPickerActivity album = forCamera.setup().get();
		GridView albumGrid = (GridView) album.findViewById(R.id.system_album_image_picker_GridView);
		until("the album grid", () -> albumGrid.getAdapter() != null);
		assertEquals(1, albumGrid.getAdapter().getCount()); // no camera or video cell when answering
		albumGrid.getAdapter().getView(0, null, albumGrid).performClick();
		assertEquals(2001, shadowOf(album).getResultCode());
		// The album's result goes back to the camera under request code 1001, and the camera then
		// starts the cropper with the picked file's path in the "bitmap" extra.
		camera.onActivityResult(1001, 2001, shadowOf(album).getResultIntent());
		assertEquals(new File(dir, "d.jpg").getAbsolutePath(),
				shadowOf(camera).getNextStartedActivityForResult().intent.getStringExtra("bitmap"));
		// The sensor picture must be set before the capture button is pressed, because the shadow
		// reads it at takePicture; an 800 by 600 frame coming back square shows the camera crops
		// it.
		SensorCamera.picture = jpeg(800, 600, Color.MAGENTA);
		camera.findViewById(R.id.bnCapture).performClick();
		// The picture is handled off the click, so the test polls until the camera finishes
		// instead of asserting at once.
		until("the picture", camera::isFinishing);
		assertEquals(2005, shadowOf(camera).getResultCode());
		String path = shadowOf(camera).getResultIntent().getStringExtra("photo_path");
		Bitmap taken = new IOUtils(camera).decodeOriginalBitmapFromFile(path);
		assertEquals(taken.getWidth(), taken.getHeight());

		// The first picker gets the camera's result under the camera intent and code 2005, and
		// must pass the same photo path on to the designer.
		shadowOf(picker).receiveResult(toCamera, 2005, shadowOf(camera).getResultIntent());
		Intent toDesigner = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(ImageDesignerActivity.class.getName(), toDesigner.getComponent().getClassName());
		assertEquals(path, toDesigner.getStringExtra("photo_path"));
	}

	@Test
	public void designerFiltersStickersAndTags() throws Exception {
		// The stored user_sticker2 entry of the logged-in user is cleared first, so the sticker
		// category count checked later begins from a known state.
		UsersTestSupport.forget("user_sticker2", UsersTestSupport.login(Backend.SEED_LOGIN).getUserid());
		// What the splash caches: the sticker JSON with the tag names in use.
		Application_Add_BaiduPusher.getInstance().getSpUtil()
				.setImageDesignerStickerJsonString(HttpGetData.sendGet(CommonHostAddress.HOST_URL + "/photopaster?v=2.3"));
		IOUtils io = new IOUtils(RuntimeEnvironment.getApplication());
		// The picture is written under the storage directory, and the intent's photo_path is given
		// relative to it.
		PhotosTestSupport.picture(new File(io.getStorageDirectory(), "TagPostImg/designer.jpeg"), 480, 480, Color.YELLOW);
		Intent in = new Intent().putExtra("photo_path", "TagPostImg/designer.jpeg").putExtra("cid", "0")
				.putExtra("tags", new ArrayList<String>());
		ImageDesignerActivity designer = Robolectric.buildActivity(ImageDesignerActivity.class, in).setup().visible().get();
		// Idling lets posted work finish, so json_tags is filled from the cached JSON before it is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(designer.json_tags.contains("旅行")); // suggestions from the server's tags

		// A filter is chosen (the host renders no OpenGL, so the photo stays as it is).
		ViewGroup filters = (ViewGroup) designer.findViewById(R.id.activity_image_designer_filter_ll);
		// Child 11 is the twelfth entry of the filter row. The selected entry's text turns
		// txt_pink, and filter_bm is set even without a GL render.
		filters.getChildAt(11).performClick();
		assertEquals(designer.getResources().getColor(R.color.txt_pink), ((TextView) filters.getChildAt(11)).getCurrentTextColor());
		assertNotNull(designer.filter_bm);

		// Stickers: a built-in one placed, moved, deleted; another kept.
		ViewGroup pics = (ViewGroup) designer.findViewById(R.id.fragment_image_designer_sticker_pic_ll);
		RelativeLayout stickers = (RelativeLayout) designer.findViewById(R.id.fragment_image_designer_sticker_image_stickerContainer);
		// Children 1 and 2 of the sticker row place built-in stickers; child 0 opens the market
		// further down.
		pics.getChildAt(1).performClick();
		pics.getChildAt(2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, stickers.getChildCount());
		SingleTouchView sticker = (SingleTouchView) stickers.getChildAt(0);
		int left = ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin;
		// A drag from the sticker's centre 40 pixels to the right must add exactly 40 to its
		// leftMargin.
		touch(sticker, MotionEvent.ACTION_DOWN, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
		touch(sticker, MotionEvent.ACTION_MOVE, sticker.getWidth() / 2f + 40, sticker.getHeight() / 2f);
		touch(sticker, MotionEvent.ACTION_UP, sticker.getWidth() / 2f + 40, sticker.getHeight() / 2f);
		assertEquals(left + 40, ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin);
		SingleTouchView deleted = (SingleTouchView) stickers.getChildAt(1);
		// Once the sticker is editable, a touch at (2, 2), near its top-left corner, removes it
		// from the container, leaving one sticker.
		deleted.setEditable(true);
		touch(deleted, MotionEvent.ACTION_DOWN, 2, 2);
		assertEquals(1, stickers.getChildCount());

		// The sticker market: a set bought there shows as a category.
		pics.getChildAt(0).performClick();
		Intent toMarket = shadowOf(designer).getNextStartedActivityForResult().intent;
		assertTrue(toMarket.getStringExtra("url").contains("/paster"));
		WebViewActivity market = Robolectric.buildActivity(WebViewActivity.class, toMarket).setup().get();
		String page = HttpGetData.sendGet(toMarket.getStringExtra("url"));
		String link = page.substring(page.indexOf("paster://"), page.indexOf('"', page.indexOf("paster://")));
		WebView web = (WebView) market.findViewById(R.id.activity_about_us_webview);
		// The WebView client's override is called directly with that link rather than loading a
		// page, and the market answers it with result code 2007.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(2007, shadowOf(market).getResultCode());
		shadowOf(designer).receiveResult(toMarket, 2007, shadowOf(market).getResultIntent());
		ViewGroup categories = (ViewGroup) designer.findViewById(R.id.fragment_image_designer_sticker_category_ll);
		assertEquals(2, categories.getChildCount()); // mine, and the set from the market

		// Tags: five at most, one moved, one deleted.
		designer.findViewById(R.id.activity_image_designer_tab_tag_rel).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View image = designer.findViewById(R.id.fragment_image_designer_tag_image_img);
		RelativeLayout tags = (RelativeLayout) designer.findViewById(R.id.fragment_image_designer_tag_image_tagsContainer);
		// Five taps at y = 100, 160, 220, 280 and 340. The first takes the first suggestion and
		// the rest type 标签1 to 标签4.
		for (int i = 0; i < 5; i++)
			addTag(designer, image, 100 + 60 * i, i == 0 ? null : "标签" + i);
		assertEquals(5, tags.getChildCount());
		// A sixth tap on the photo must not bring up the add-tag button, because five tags is the
		// limit.
		image.performClick();
		settle();
		assertNull(designer.findViewById(R.id.view_tag_type_btn_add_tag)); // a sixth is refused
		TagView moved = (TagView) tags.getChildAt(1);
		int top = ((RelativeLayout.LayoutParams) moved.getLayoutParams()).topMargin;
		// A 30-pixel downward drag must move the tag's topMargin by 30.
		touch(moved, MotionEvent.ACTION_DOWN, 5, 5);
		touch(moved, MotionEvent.ACTION_MOVE, 5, 35);
		Thread.sleep(150); // a drag, not a tap (a tap turns the tag)
		touch(moved, MotionEvent.ACTION_UP, 5, 35);
		settle();
		assertEquals(top + 30, ((RelativeLayout.LayoutParams) moved.getLayoutParams()).topMargin);
		// A long press on the fifth tag opens the confirm dialog, and confirming it removes the
		// tag, leaving four.
		tags.getChildAt(4).performLongClick();
		settle();
		designer.findViewById(R.id.view_hg_alert_dlg).findViewById(R.id.bnConfirm).performClick();
		settle();
		assertEquals(4, tags.getChildCount());

		// Next returns code 2003 with the original relative path, the four tags in order, and a
		// separately saved composed picture that keeps the 480-pixel width.
		designer.findViewById(R.id.activity_image_designer_rel_next).performClick();
		assertEquals(2003, shadowOf(designer).getResultCode());
		Intent out = shadowOf(designer).getResultIntent();
		assertEquals("TagPostImg/designer.jpeg", out.getStringExtra("photo_path"));
		@SuppressWarnings("unchecked")
		ArrayList<TagInfo> result = (ArrayList<TagInfo>) out.getSerializableExtra("tags");
		assertEquals(4, result.size());
		assertEquals("旅行", result.get(0).bname);
		Bitmap composed = io.decodeOriginalBitmapFromFile(out.getStringExtra("send_photo_path"));
		assertEquals(480, composed.getWidth());
	}

	/** Taps the photo, confirms the tag kind, then picks the first suggestion (null) or types the text. */
	private static void addTag(Activity designer, View image, int y, String text) {
		// The down event puts the tap point on the photo first, because performClick carries no
		// coordinates.
		touch(image, MotionEvent.ACTION_DOWN, 200, y);
		image.performClick();
		settle();
		// The tag-kind and picker overlays are looked up through the activity, so their views must
		// already be attached when settle returns.
		designer.findViewById(R.id.view_tag_type_btn_add_tag).performClick();
		settle();
		if (text == null) {
			ListView suggestions = (ListView) designer.findViewById(R.id.view_hg_tag_picker_list);
			suggestions.performItemClick(null, 0, 0);
		} else {
			((EditText) designer.findViewById(R.id.view_hg_tag_picker_edt)).setText(text);
			designer.findViewById(R.id.bnConfirm).performClick();
		}
		settle();
	}

	/** Lets the main looper run the overlays' animations out. */
	private static void settle() {
		// Idling for two seconds of looper time also moves the clock forward, so delayed runnables
		// such as animation ends run too.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	@Test
	public void sendTagPostThenHomeFeedShowsIt() throws Exception {
		UsersTestSupport.login(Backend.SEED_LOGIN);
		// The location is set before the send screen is built, and the saved post later shows 上海
		// in the backend record.
		System.setProperty("valrirel.location", "31.23,121.47,上海,289");
		// The main activity is built before the upload so its home feed can be checked for the new
		// post afterwards.
		MainActivity_v_1_1_x main = Robolectric.buildActivity(MainActivity_v_1_1_x.class).setup().get();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		PhotosTestSupport.Gallery.install(dir);
		PhotosTestSupport.Gallery.add("Camera", PhotosTestSupport.picture(new File(dir, "e.jpg"), 300, 300, Color.RED), 1);
		SystemAlbumPickerActivity picker = Robolectric.buildActivity(SystemAlbumPickerActivity.class).setup().get();

		// The designer's result is fed to the picker directly under codes 1003 and 2003, and the
		// picker then starts the send screen.
		picker.onActivityResult(1003, 2003, design("TagPostImg/send1.jpeg", "海边"));
		SendTagPostActivity send = Robolectric.buildActivity(SendTagPostActivity.class,
				shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
		// Committing with an empty title only shows the title hint toast and does not send.
		send.findViewById(R.id.send_tag_post_rel_commit).performClick();
		assertEquals(send.getString(R.string.send_tag_post_posttitle_toast_hint), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.send_tag_post_posttitle_edt)).setText("海边的两张照片");
		// The add cell finishes the send screen to fetch another picture, and the title typed so
		// far must still be there when the screen opens again.
		addCell(send).performClick(); // back for another picture; the title is kept
		assertTrue(send.isFinishing());

		picker.onActivityResult(1003, 2003, design("TagPostImg/send2.jpeg", "日落"));
		send = Robolectric.buildActivity(SendTagPostActivity.class,
				shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("海边的两张照片", ((EditText) send.findViewById(R.id.send_tag_post_posttitle_edt)).getText().toString());
		assertEquals(send.getString(R.string.send_tag_post_image_hint1) + 6 + send.getString(R.string.send_tag_post_image_hint2),
				text(send, R.id.send_tag_post_image_hint_txt));
		send.findViewById(R.id.send_tag_post_rel_commit).performClick();
		final SendTagPostActivity sending = send;
		until("the post handed to the upload", sending::isFinishing);
		assertEquals(2004, shadowOf(send).getResultCode());
		// The upload runs in UpdateDataService, which the host only records as started, so run
		// builds and starts it by hand.
		run(com.valrirel.service.UpdateDataService.class);
		// Codes 1004 and 2004 from the send screen must close the picker.
		picker.onActivityResult(1004, 2004, shadowOf(send).getResultIntent());
		assertTrue(picker.isFinishing());

		ListView feed = (ListView) main.findViewById(R.id.fragment_tab_community_xlist);
		until("the post in the home feed", () -> feedShows(feed, "海边的两张照片"));
		String id = backend.lastPhotoId();
		// The backend record is compared as one string of its fields, including the title, the
		// city, the two tags and two counts.
		assertEquals("[海边的两张照片, 上海, 2, 0, 海边, 日落]", java.util.Arrays.toString(backend.photoPost(id)));
		// The shared list of picture paths must be empty once the post has been sent.
		assertTrue(Application_Add_BaiduPusher.getInstance().getSendpicpaths().isEmpty());
	}

	/** Runs the designer on a new picture, adds one tag and gives its result. */
	private static Intent design(String path, String tag) throws Exception {
		IOUtils io = new IOUtils(RuntimeEnvironment.getApplication());
		// Each call writes its own 320 by 320 picture, so the two posts carry different files.
		PhotosTestSupport.picture(new File(io.getStorageDirectory(), path), 320, 320, Color.CYAN);
		Intent in = new Intent().putExtra("photo_path", path).putExtra("cid", "0").putExtra("tags", new ArrayList<String>());
		ImageDesignerActivity designer = Robolectric.buildActivity(ImageDesignerActivity.class, in).setup().visible().get();
		designer.findViewById(R.id.activity_image_designer_tab_tag_rel).performClick();
		settle();
		addTag(designer, designer.findViewById(R.id.fragment_image_designer_tag_image_img), 100, tag);
		designer.findViewById(R.id.activity_image_designer_rel_next).performClick();
		return shadowOf(designer).getResultIntent();
	}

	/** The "add another picture" cell of the send screen, after the pictures. */
	private static View addCell(SendTagPostActivity send) {
		ViewGroup grid = (ViewGroup) send.findViewById(R.id.ll_groupmanage_index);
		// Cells sit in rows of three, so the add cell after n pictures is at row n / 3, column n %
		// 3; with one picture that is row 0, column 1.
		int pictures = Application_Add_BaiduPusher.getInstance().getSendpicpaths().size();
		return ((ViewGroup) ((ViewGroup) grid.getChildAt(pictures / 3)).getChildAt(pictures % 3))
				.findViewById(R.id.send_tag_post_photo_img);
	}

	@Test
	public void videoPostByIdThenFeedShowsIt() throws Exception {
		UsersTestSupport.login(Backend.SEED_LOGIN);
		MainActivity_v_1_1_x main = Robolectric.buildActivity(MainActivity_v_1_1_x.class).setup().get();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		PhotosTestSupport.Gallery.install(dir);
		PhotosTestSupport.Gallery.add("Camera", PhotosTestSupport.picture(new File(dir, "f.jpg"), 300, 300, Color.RED), 1);
		SystemAlbumPickerActivity picker = Robolectric.buildActivity(SystemAlbumPickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.system_album_image_picker_GridView);
		until("the album grid", () -> grid.getAdapter() != null);
		// Cell 1 is the video cell, and the picker starts it with request code 1008.
		grid.getAdapter().getView(1, null, grid).performClick();
		ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(1008, started.requestCode);
		A004_SendVideoPost video = Robolectric.buildActivity(A004_SendVideoPost.class, started.intent).setup().get();
		((EditText) video.findViewById(R.id.a004_chat_content_edt)).setText("好看的舞蹈视频");
		video.findViewById(R.id.a004_bilibili_img).performClick();
		((EditText) video.findViewById(R.id.a004_video_id_edt)).setText("av12x");
		video.findViewById(R.id.a004_commit_rel).performClick();
		until("the refusal", () -> video.findViewById(R.id.a004_commit_rel).isEnabled());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(video.getString(R.string.a004_video_av_hint)));
		((EditText) video.findViewById(R.id.a004_video_id_edt)).setText("170001");
		video.findViewById(R.id.a004_commit_rel).performClick();
		until("the video post", video::isFinishing);
		assertEquals(2009, shadowOf(video).getResultCode());
		picker.onActivityResult(1008, 2009, shadowOf(video).getResultIntent());
		assertTrue(picker.isFinishing());

		ListView feed = (ListView) main.findViewById(R.id.fragment_tab_community_xlist);
		// The home fragment reloads on resume, so onResume is called to make the feed fetch the
		// new video.
		main.getTabAdapter().getCurrentFragment().onResume(); // back on the home tab
		until("the video in the home feed", () -> feedShows(feed, "好看的舞蹈视频"));
		assertEquals("[好看的舞蹈视频, , 1, 2]", java.util.Arrays.toString(backend.photoPost(backend.lastPhotoId())));
	}

	/** Whether a row of the feed shows the text. */
	private static boolean feedShows(ListView feed, String text) {
		ListAdapter adapter = feed.getAdapter();
		// A null adapter ends the loop at once and gives false. Each row is built fresh with no
		// view to recycle.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, feed);
			if (row != null && shows(row, text))
				return true;
		}
		return false;
	}

	/**
	 * Depth-first over the view tree: any TextView whose text contains the string is a match.
	 * Because every string contains "", an empty search matches any row that has a TextView at
	 * all.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void photoDetail() throws Exception {
		// Another user has replied eleven times to 晴天's breakfast.
		UsersTestSupport.login("13800000002");
		// Eleven replies from a second account, each of whose responses must contain a quoted 1,
		// give the post more than one page of replies.
		for (int i = 1; i <= 11; i++)
			assertTrue(HttpPostData.tagRethreadpost("第" + i + "条", "5", "").contains("\"1\""));
		String me = UsersTestSupport.login(Backend.SEED_LOGIN).getUserid();
		// The counts are taken before any action, so the up and the favourite can each be checked
		// as exactly one more.
		int[] counts = backend.photoCounts("5");

		TagPostDetailListActivity detail = detail("5");
		ListView list = (ListView) detail.findViewById(R.id.browse_list);
		// rows already excludes the list's header and footer; 13 is three post rows plus a first
		// page of ten replies.
		until("the post and its first replies", () -> rows(list.getAdapter()) == 1 + 1 + 1 + 10);
		assertTrue(shows(row(list, 3), "自己做的早餐")); // the post's text, under its picture
		assertTrue(shows(row(list, 2), "")); // the picture row
		detail.onLoadMore();
		// The second page adds the eleventh reply: 3 + 11.
		until("the second page", () -> rows(list.getAdapter()) == 3 + 11);

		((EditText) detail.findViewById(R.id.activity_post_detail_list_content_tv)).setText("我也去过");
		detail.findViewById(R.id.activity_post_detail_list_btnSend).performClick();
		// Sending a reply reloads only the first page, so the count falls back to 3 + 10.
		until("page one again after the reply", () -> rows(list.getAdapter()) == 3 + 10);
		detail.onLoadMore();
		// Position 0 is the list header and positions 1 to 3 the post, so the twelfth reply is at
		// 4 + 11 = 15.
		until("the reply, last", () -> rows(list.getAdapter()) == 3 + 12 && shows(row(list, 4 + 11), "我也去过"));
		View mine = row(list, 4 + 11);
		assertTrue(((TextView) mine.findViewById(R.id.post_detail_reply_time)).getText().toString()
				.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d")); // MM-dd HH:mm, sent plain
		// Deletion is confirmed in the popup window the delete icon opens, not in a dialog.
		mine.findViewById(R.id.post_detail_reply_delete_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_long_click_confirm_btn).performClick();
		until("the reply deleted", () -> rows(list.getAdapter()) == 3 + 10);
		detail.onLoadMore();
		// After the deletion the second page again holds eleven replies, and the last of them, at
		// 4 + 10, must not be the deleted one.
		until("the second page", () -> rows(list.getAdapter()) == 3 + 11 && !shows(row(list, 4 + 10), "我也去过"));

		row(list, 3).findViewById(R.id.item_tag_post_detail_photo_item_up_btn_line_rel).performClick();
		until("the up", () -> backend.photoCounts("5")[0] == counts[0] + 1);
		menu(detail, R.string.post_detail_list_pop_add_favorite);
		until("the favourite", () -> backend.photoCounts("5")[1] == counts[1] + 1);
		row(list, 3).findViewById(R.id.item_tag_post_detail_photo_item_share_btn_btn_rel).performClick();
		assertFalse(detail.isFinishing()); // the share stand-in shows no platform
		menu(detail, R.string.post_detail_list_pop_delete);
		ShadowDialog.getLatestDialog().findViewById(0).performClick();
		until("the post deleted", detail::isFinishing);
		// Deleting the post closes the page with result code 3, and the backend then returns null
		// for it.
		assertEquals(3, shadowOf(detail).getResultCode());
		assertNull(backend.photoPost("5"));

		// Someone else's post: unfollow its owner, report it.
		TagPostDetailListActivity other = detail("2");
		ListView list2 = (ListView) other.findViewById(R.id.browse_list);
		until("the other post", () -> rows(list2.getAdapter()) > 2); // its picture beside the header and footer
		// The seed user must already follow user 2 before the page's follow control can unfollow
		// them.
		assertTrue(backend.follows(me, "2"));
		row(list2, 1).findViewById(R.id.tag_post_detail_header_item_follow_txt).performClick();
		other.findViewById(R.id.view_hg_alert_dlg).findViewById(R.id.bnConfirm).performClick();
		until("the unfollow", () -> !backend.follows(me, "2"));
		menu(other, R.string.post_detail_list_pop_report);
		until("the report", () -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));

		// A video post plays in the page.
		assertTrue(HttpPostData.video("看我跳舞", "1", "4242", "", "", "", "").contains("\"1\""));
		TagPostDetailListActivity video = detail(backend.lastPhotoId());
		ListView list3 = (ListView) video.findViewById(R.id.browse_list);
		// The header is bound until it holds the fetched post, which shows the video room.
		until("the video post", () -> row(list3, 1) != null && video.findViewById(R.id.video_room).isShown());
		video.findViewById(R.id.tag_post_detail_header_video_btn_img).performClick();
		android.widget.VideoView player = (android.widget.VideoView) video.findViewById(R.id.tag_post_detail_header_video_player);
		// The player's path is built from the base address and the id given when posting, here
		// 4242.
		assertEquals(backend.base + "/video/ac4242.mp4", shadowOf(player).getVideoPath());
		assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
	}

	/** The page of a post, as the lists and push notices open it. */
	private static TagPostDetailListActivity detail(String id) {
		// The page is opened only by its URL and an empty title, the same way as from the lists.
		Intent in = new Intent().putExtra("url", CommonHostAddress.getBasePhotoViewUrlByPhotoId(id)).putExtra("title", "");
		return Robolectric.buildActivity(TagPostDetailListActivity.class, in).setup().get();
	}

	/** A row of the list as the list binds it (row 0 is the list's own header). */
	private static View row(ListView list, int position) {
		// Each call binds a new view with nothing to recycle, so repeated calls reflect the
		// adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	/** Picks an entry of the page's menu. */
	private static void menu(Activity detail, int label) {
		detail.findViewById(R.id.activity_post_detail_list_rel_more_options).performClick();
		// The menu's entries are found in the latest dialog's decor view by their label, so no ids
		// are needed.
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(items, detail.getString(label)).performClick();
		// Idling runs whatever the menu entry posted before the caller polls.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		// Depth-first; only a Button whose text equals the label exactly counts, and a label found
		// nowhere gives null.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void photoListsAndGallery() throws Exception {
		UsersTestSupport.login(Backend.SEED_LOGIN);
		// The two-column list a square item of type photolist opens.
		Intent toList = new Intent().putExtra("url", backend.base + "/photolist?v=2.3&fulltag=%E7%8C%AB")
				.putExtra("title", "猫");
		TagPostDoubleListActivity twoColumns = Robolectric.buildActivity(TagPostDoubleListActivity.class, toList)
				.setup().get();
		ListView list = (ListView) twoColumns.findViewById(R.id.browse_list);
		until("the two-column list", () -> rows(list.getAdapter()) > 0);
		// Two posts tagged 猫 share one row of the two-column list.
		assertEquals(1, rows(list.getAdapter())); // the seed's two posts tagged 猫, side by side
		// Position 1 is the first data row after the list header, and its second image opens the
		// detail page.
		list.getAdapter().getView(1, null, list).findViewById(R.id.tagpost_double_list_item_tag_image_img_2).performClick();
		Intent toDetail = shadowOf(twoColumns).getNextStartedActivity();
		assertEquals(TagPostDetailListActivity.class.getName(), toDetail.getComponent().getClassName());

		// The one-column list of the same address.
		TagPostListActivity oneColumn = Robolectric.buildActivity(TagPostListActivity.class, toList).setup().get();
		ListView list1 = (ListView) oneColumn.findViewById(R.id.browse_list);
		until("the one-column list", () -> rows(list1.getAdapter()) == 2);

		// The grid of a tag's posts, three a row.
		SearchSameTagsActivity sameTag = Robolectric.buildActivity(SearchSameTagsActivity.class,
				new Intent().putExtra("title", "旅行")).setup().get();
		ListView grid = (ListView) sameTag.findViewById(R.id.browse_list);
		// Four posts at three to a row take two rows: one full and one with a single post.
		until("the same-tag grid", () -> rows(grid.getAdapter()) == 2); // four posts tagged 旅行
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.trible_list_item_tag_image_img).performClick();
		assertEquals(TagPostDetailListActivity.class.getName(),
				shadowOf(sameTag).getNextStartedActivity().getComponent().getClassName());

		// The full-screen gallery, as the thread and event screens open it, and its save.
		PhotosTestSupport.Gallery.install(RuntimeEnvironment.getApplication().getCacheDir());
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(backend.base + "/img/photo1.png");
		pics.add(backend.base + "/img/photo2.png");
		// The id is the second picture's URL, so the pager opens at index 1 and the counter reads
		// 2/2.
		Intent toGallery = new Intent().putExtra("pics", pics).putExtra("preview_pics", pics)
				.putExtra("id", pics.get(1)).putExtra("hosturl", "");
		PhotoViewPagerActivity gallery = Robolectric.buildActivity(PhotoViewPagerActivity.class, toGallery).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("2/2", text(gallery, R.id.activity_photo_view_pager_count_txt));
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.activity_photo_view_pager_hackyviewpager)).getCurrentItem());
		// The picture is fetched by DownLoadImageService, which has to be run by hand before the
		// file size can grow.
		run(com.valrirel.service.DownLoadImageService.class);
		IOUtils io = new IOUtils(gallery);
		until("the picture fetched", () -> io.getFileSize(pics.get(1)) > 0);
		// The gallery count is taken before the save so that the save can be checked as an
		// increase.
		int saved = PhotosTestSupport.Gallery.count();
		gallery.findViewById(R.id.activity_photo_view_pager_save_img).performClick();
		until("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PhotosTestSupport.Gallery.count() > saved);
	}

	/** Runs the last start of the service that the screens asked the host for. */
	private static void run(Class<? extends android.app.Service> service) {
		Intent started, last = null;
		// Every recorded service start is drained, and starts of other services are discarded
		// along the way. Only the last start of the named service is kept and then created and
		// started once.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (started.getComponent().getClassName().equals(service.getName()))
				last = started;
		Robolectric.buildService(service, last).create().startCommand(0, 1);
	}

	/** The adapter's own rows, without the list's header and footer. */
	private static int rows(ListAdapter adapter) {
		// Two is subtracted for the list's header and footer, so a list holding only those gives
		// 0.
		return adapter.getCount() - 2;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0, and the event is recycled once
		// dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static byte[] jpeg(int width, int height, int color) {
		// One solid colour at the given size, compressed to JPEG at quality 90.
		Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawn.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		drawn.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The host's camera, whose sensor gives the picture the test sets (Robolectric's gives no bytes). */
	@Implements(Camera.class)
	public static class SensorCamera extends ShadowCamera {
		/**
		 * Static, so the test can set it before the camera is built and every shadow instance
		 * hands out the same bytes.
		 */
		static byte[] picture;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Only the JPEG callback is called, with the set bytes and a null camera; the shutter
			// and raw callbacks are never called.
			jpeg.onPictureTaken(picture, null);
		}
	}
}
