/*
 * Lets the user crop an image picked from the system album and hands the saved crop back to the
 * caller. onCreate decodes the file named by the "bitmap" extra into the clip layout. The mode
 * button switches the layout between model 0 and model 1, and the next button clips, writes a JPEG
 * under the app storage directory and returns its relative path with result code 2002.
 * networkStatus follows ConnectionChangeReceiver while the screen is resumed. With no network, the
 * mode and next buttons only show an error tip.
 */
package com.valrirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrirel.R;
import com.valrirel.http.IOUtils;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.view_clip_pic.ClipImageLayout;

import java.io.File;

public class SystemAlbumCliperActivity extends NoticeListenerActivity implements View.OnClickListener,
		ConnectionChangeReceiver.onNetChangeListener {
	private ClipImageLayout mClipImageLayout;
	private RelativeLayout navigation_btn_back;
	private RelativeLayout navigation_btn_next;
	private ImageView btn_changeClipermodel;

	/**
	 * Holds 0 or 1; onClick flips it and passes it to the clip layout along with the matching
	 * icon.
	 */
	private int clipermodel = 0;

	public final static String kPhotoPath = "photo_path";

	private static final String kTags = "tags";
	private IOUtils io;
	/**
	 * -1 means no network; set from NetUtil.getAPNType at creation and from onNetChange
	 * afterwards.
	 */
	private int networkStatus;
	private SharePreferenceUtil mSpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_album_image_cliper);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		io = new IOUtils(this);
		networkStatus = NetUtil.getAPNType(this);

		navigation_btn_back = (RelativeLayout) findViewById(R.id.system_album_image_cliper_nav_rel_back);
		navigation_btn_next = (RelativeLayout) findViewById(R.id.system_album_image_cliper_nav_rel_next);

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.system_album_image_cliper_clipImageBorderView);
		btn_changeClipermodel = (ImageView) findViewById(R.id.system_album_image_cliper_model_btn);

		String imgurl = getIntent().getStringExtra("bitmap");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Decodes at full resolution with 2 bytes per pixel, so a 4000 by 3000 photo takes about
		// 24 MB.
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;// false for clip
		Bitmap bm = BitmapFactory.decodeFile(imgurl, options);
		// Example: a 4000 by 3000 image exceeds 3500 in width, so on API 11 and later, where
		// setLayerType exists, the layout is drawn in software.
		if (bm.getHeight() > 3500 || bm.getWidth() > 3500) {
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				mClipImageLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
		mClipImageLayout.setmZoomImageViewBitmap(bm);

		navigation_btn_back.setOnClickListener(this);
		navigation_btn_next.setOnClickListener(this);
		btn_changeClipermodel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_album_image_cliper_nav_rel_back:
			finish();
		default:
			break;
		}
		// With no network, neither the mode switch nor the clip and save step runs.
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
		} else {
			switch (v.getId()) {
			case R.id.system_album_image_cliper_model_btn:
				if (clipermodel == 0) {
					clipermodel = 1;
					btn_changeClipermodel.setImageResource(R.drawable.icon_clip_half);
					mClipImageLayout.changeModel(clipermodel);
				} else {
					clipermodel = 0;
					btn_changeClipermodel.setImageResource(R.drawable.icon_clip_full);
					mClipImageLayout.changeModel(clipermodel);
				}
				break;
			case R.id.system_album_image_cliper_nav_rel_next:
				Bitmap finalBitmap = mClipImageLayout.clip();

				// The path is relative to io.getStorageDirectory(), so whoever reads the result
				// needs that same base directory to open the file; the millisecond timestamp gives
				// each save its own name.
				String photoName = "TagPostImg" + File.separator + System.currentTimeMillis() + ".jpeg";
				File photoFile = new File(io.getStorageDirectory() + File.separator + photoName);

				boolean successful = ImageUtils
						.saveBitmap2file(finalBitmap, photoFile, Bitmap.CompressFormat.JPEG, 100);

				// Stay on this screen, with a notice, if the image could not be written
				if (!successful) {
					T.showShort(this, "保存失败");
					break;
				}
				Intent intent_designer = new Intent(SystemAlbumCliperActivity.this, ImageDesignerActivity.class);
				intent_designer.putExtra(kPhotoPath, photoName);

				Application_Add_BaiduPusher.getInstance();
				// The intent is never started; it only carries the path back, under code 2002, to
				// the activity that opened this screen for a result.
				setResult(2002, intent_designer);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers only while in the foreground; removing in onPause keeps the static list from
		// holding this activity after it leaves the screen.
		ConnectionChangeReceiver.netListeners.add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
	}

	/***
	 * Listen net status
	 * 
	 * @see com.valrirel.receiver.ConnectionChangeReceiver.onNetChangeListener#onNetChange(int)
	 */
	@Override
	public void onNetChange(int netType) {
		// Keeps networkStatus current so the next click checks the latest state.
		networkStatus = netType;
	}
}
