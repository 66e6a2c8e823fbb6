package com.valrirel.activity;

import static com.valrirel.activity.PhotosTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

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
		backend = Backend.start();
	}

	@Test
	public void albumPickSwitchAlbumCropThenDesigner() throws Exception {
		PhotosTestSupport.login(Backend.SEED_LOGIN);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		PhotosTestSupport.Gallery.install(dir);
		PhotosTestSupport.Gallery.add("Camera", PhotosTestSupport.picture(new File(dir, "a.jpg"), 400, 300, Color.RED), 3);
		PhotosTestSupport.Gallery.add("Camera", PhotosTestSupport.picture(new File(dir, "b.jpg"), 300, 300, Color.GREEN), 2);
		File wide = PhotosTestSupport.picture(new File(dir, "c.jpg"), 600, 300, Color.BLUE);
		PhotosTestSupport.Gallery.add("Screenshots", wide, 1);

		Activity square = Robolectric.buildActivity(Activity.class).setup().get();
		new BaseToActivity(square).OnClickListener("photoadd", "", ""); // a square item of type photoadd
		SystemAlbumPickerActivity picker = Robolectric.buildActivity(SystemAlbumPickerActivity.class,
				shadowOf(square).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.system_album_image_picker_GridView);
		until("the album grid", () -> grid.getAdapter() != null);
		assertEquals(2 + 3, grid.getAdapter().getCount()); // camera, video, then every image

		picker.findViewById(R.id.system_album_image_picker_nav_rel_otheralbum).performClick();
		ListView albums = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pplistview);
		assertEquals(2, albums.getCount());
		int screenshots = "Screenshots".equals(((com.valrirel.model.SystemAlbumImageObjectVO) albums.getItemAtPosition(0))
				.bucket_display_name) ? 0 : 1;
		albums.performItemClick(null, screenshots, screenshots);
		until("the other album", () -> grid.getAdapter().getCount() == 2 + 1);
		assertEquals("Screenshots", text(picker, R.id.system_album_image_picker_nav_title_txt));

		grid.getAdapter().getView(2, null, grid).performClick();
		Intent toCrop = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(wide.getAbsolutePath(), toCrop.getStringExtra("bitmap"));
		SystemAlbumCliperActivity cliper = Robolectric.buildActivity(SystemAlbumCliperActivity.class, toCrop).setup().get();
		cliper.findViewById(R.id.system_album_image_cliper_model_btn).performClick(); // half
		Bitmap half = crop(cliper);
		cliper = Robolectric.buildActivity(SystemAlbumCliperActivity.class, toCrop).setup().get();
		Bitmap full = crop(cliper);
		assertEquals(full.getWidth(), full.getHeight());
		assertTrue(half.getHeight() < half.getWidth());

		shadowOf(picker).receiveResult(toCrop, shadowOf(cliper).getResultCode(), shadowOf(cliper).getResultIntent());
		Intent toDesigner = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(ImageDesignerActivity.class.getName(), toDesigner.getComponent().getClassName());
		assertEquals(shadowOf(cliper).getResultIntent().getStringExtra("photo_path"), toDesigner.getStringExtra("photo_path"));
		assertEquals("0", toDesigner.getStringExtra("cid"));
	}

	/** Clicks Next on the cropper and reads the picture it saved. */
	private static Bitmap crop(SystemAlbumCliperActivity cliper) {
		cliper.findViewById(R.id.system_album_image_cliper_nav_rel_next).performClick();
		assertEquals(2002, shadowOf(cliper).getResultCode());
		String path = shadowOf(cliper).getResultIntent().getStringExtra("photo_path");
		return new IOUtils(cliper).decodeOriginalBitmapFromFile(path);
	}

	@Test
	public void cameraTakesASquarePictureForTheDesigner() throws Exception {
		PhotosTestSupport.login(Backend.SEED_LOGIN);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		PhotosTestSupport.Gallery.install(dir);
		PhotosTestSupport.Gallery.add("Camera", PhotosTestSupport.picture(new File(dir, "d.jpg"), 300, 300, Color.RED), 1);
		SystemAlbumPickerActivity picker = Robolectric.buildActivity(SystemAlbumPickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.system_album_image_picker_GridView);
		until("the album grid", () -> grid.getAdapter() != null);
		grid.getAdapter().getView(0, null, grid).performClick();
		ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(1005, started.requestCode);
		Intent toCamera = started.intent;
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().visible().get();
		SensorCamera.picture = jpeg(800, 600, Color.MAGENTA);
		camera.findViewById(R.id.bnCapture).performClick();
		until("the picture", camera::isFinishing);
		assertEquals(2005, shadowOf(camera).getResultCode());
		String path = shadowOf(camera).getResultIntent().getStringExtra("photo_path");
		Bitmap taken = new IOUtils(camera).decodeOriginalBitmapFromFile(path);
		assertEquals(taken.getWidth(), taken.getHeight());

		shadowOf(picker).receiveResult(toCamera, 2005, shadowOf(camera).getResultIntent());
		Intent toDesigner = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(ImageDesignerActivity.class.getName(), toDesigner.getComponent().getClassName());
		assertEquals(path, toDesigner.getStringExtra("photo_path"));
	}

	@Test
	public void designerFiltersStickersAndTags() throws Exception {
		PhotosTestSupport.login(Backend.SEED_LOGIN);
		// What the splash caches: the sticker JSON with the tag names in use.
		Application_Add_BaiduPusher.getInstance().getSpUtil()
				.setImageDesignerStickerJsonString(HttpGetData.sendGet(CommonHostAddress.HOST_URL + "/photopaster?v=2.3"));
		IOUtils io = new IOUtils(RuntimeEnvironment.getApplication());
		PhotosTestSupport.picture(new File(io.getStorageDirectory(), "TagPostImg/designer.jpeg"), 480, 480, Color.YELLOW);
		Intent in = new Intent().putExtra("photo_path", "TagPostImg/designer.jpeg").putExtra("cid", "0")
				.putExtra("tags", new ArrayList<String>());
		ImageDesignerActivity designer = Robolectric.buildActivity(ImageDesignerActivity.class, in).setup().visible().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(designer.json_tags.contains("旅行")); // suggestions from the server's tags

		// A filter is chosen (the host renders no OpenGL, so the photo stays as it is).
		ViewGroup filters = (ViewGroup) designer.findViewById(R.id.activity_image_designer_filter_ll);
		filters.getChildAt(11).performClick();
		assertEquals(designer.getResources().getColor(R.color.txt_pink), ((TextView) filters.getChildAt(11)).getCurrentTextColor());
		assertNotNull(designer.filter_bm);

		// Stickers: a built-in one placed, moved, deleted; another kept.
		ViewGroup pics = (ViewGroup) designer.findViewById(R.id.fragment_image_designer_sticker_pic_ll);
		RelativeLayout stickers = (RelativeLayout) designer.findViewById(R.id.fragment_image_designer_sticker_image_stickerContainer);
		pics.getChildAt(1).performClick();
		pics.getChildAt(2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, stickers.getChildCount());
		SingleTouchView sticker = (SingleTouchView) stickers.getChildAt(0);
		int left = ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin;
		touch(sticker, MotionEvent.ACTION_DOWN, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
		touch(sticker, MotionEvent.ACTION_MOVE, sticker.getWidth() / 2f + 40, sticker.getHeight() / 2f);
		touch(sticker, MotionEvent.ACTION_UP, sticker.getWidth() / 2f + 40, sticker.getHeight() / 2f);
		assertEquals(left + 40, ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin);
		SingleTouchView deleted = (SingleTouchView) stickers.getChildAt(1);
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
		for (int i = 0; i < 5; i++)
			addTag(designer, image, 100 + 60 * i, i == 0 ? null : "标签" + i);
		assertEquals(5, tags.getChildCount());
		image.performClick();
		settle();
		assertNull(designer.findViewById(R.id.view_tag_type_btn_add_tag)); // a sixth is refused
		TagView moved = (TagView) tags.getChildAt(1);
		int top = ((RelativeLayout.LayoutParams) moved.getLayoutParams()).topMargin;
		touch(moved, MotionEvent.ACTION_DOWN, 5, 5);
		touch(moved, MotionEvent.ACTION_MOVE, 5, 35);
		Thread.sleep(150); // a drag, not a tap (a tap turns the tag)
		touch(moved, MotionEvent.ACTION_UP, 5, 35);
		settle();
		assertEquals(top + 30, ((RelativeLayout.LayoutParams) moved.getLayoutParams()).topMargin);
		tags.getChildAt(4).performLongClick();
		settle();
		designer.findViewById(R.id.view_hg_alert_dlg).findViewById(R.id.bnConfirm).performClick();
		settle();
		assertEquals(4, tags.getChildCount());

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
		touch(image, MotionEvent.ACTION_DOWN, 200, y);
		image.performClick();
		settle();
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
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	@Test
	public void sendTagPostThenHomeFeedShowsIt() throws Exception {
	}

	@Test
	public void videoPostByIdThenFeedShowsIt() throws Exception {
	}

	@Test
	public void photoDetail() throws Exception {
	}

	@Test
	public void photoListsAndGallery() throws Exception {
		PhotosTestSupport.login(Backend.SEED_LOGIN);
		// The two-column list a square item of type photolist opens.
		Intent toList = new Intent().putExtra("url", backend.base + "/photolist?v=2.3&fulltag=%E7%8C%AB")
				.putExtra("title", "猫");
		TagPostDoubleListActivity twoColumns = Robolectric.buildActivity(TagPostDoubleListActivity.class, toList)
				.setup().get();
		ListView list = (ListView) twoColumns.findViewById(R.id.browse_list);
		until("the two-column list", () -> rows(list.getAdapter()) > 0);
		assertEquals(1, rows(list.getAdapter())); // the seed's two posts tagged 猫, side by side
	}

	/** The adapter's own rows, without the list's header and footer. */
	private static int rows(ListAdapter adapter) {
		return adapter.getCount() - 2;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static byte[] jpeg(int width, int height, int color) {
		Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawn.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		drawn.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The host's camera, whose sensor gives the picture the test sets (Robolectric's gives no bytes). */
	@Implements(Camera.class)
	public static class SensorCamera extends ShadowCamera {
		static byte[] picture;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(picture, null);
		}
	}
}
