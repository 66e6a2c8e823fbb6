/*
 * Album crop screen without a clip-mode switch or large-image handling. It decodes the image named
 * by the "bitmap" extra into the clip layout, and the next button clips, scales the crop to 1080
 * by 1080, saves it as JPEG and returns its relative path with result code 2002. It extends
 * Activity directly and follows network state through ConnectionChangeReceiver while resumed; with
 * no network, the next button only shows an error tip.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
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

public class SystemAlbumCliperActivity_BackUp extends Activity implements View.OnClickListener,
		ConnectionChangeReceiver.onNetChangeListener {
	private ClipImageLayout mClipImageLayout;
	private RelativeLayout navigation_btn_back;
	private RelativeLayout navigation_btn_next;
	public final static String kPhotoPath = "photo_path";

	private static final String kTags = "tags";
	private IOUtils io;
	/**
	 * -1 means no network; set at creation and kept current by onNetChange.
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

		String imgurl = getIntent().getStringExtra("bitmap");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		// Decodes at full resolution with 2 bytes per pixel, whatever the image size.
		options.inJustDecodeBounds = false;
		mClipImageLayout.setmZoomImageViewBitmap(BitmapFactory.decodeFile(imgurl, options));

		navigation_btn_back.setOnClickListener(this);
		navigation_btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_album_image_cliper_nav_rel_back:
			finish();
		default:
			break;
		}
		// With no network, the clip and save step does not run.
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
		} else {
			switch (v.getId()) {
			case R.id.system_album_image_cliper_nav_rel_next:

				// Forces the crop to 1080 by 1080 whatever its size: a 540 square crop is doubled
				// and a 2160 square crop is halved; filter false samples pixels without smoothing.
				Bitmap finalBitmap = Bitmap.createScaledBitmap(mClipImageLayout.clip(), 1080, 1080, false);

				// Relative to io.getStorageDirectory(); the millisecond timestamp keeps each save
				// under a new name.
				String photoName = "TagPostImg" + File.separator + System.currentTimeMillis() + ".jpeg";
				File photoFile = new File(io.getStorageDirectory() + File.separator + photoName);

				boolean successful = ImageUtils
						.saveBitmap2file(finalBitmap, photoFile, Bitmap.CompressFormat.JPEG, 100);

				// Stay on this screen, with a notice, if the image could not be written
				if (!successful) {
					T.showShort(this, "保存失败");
					break;
				}
				Intent intent_designer = new Intent(SystemAlbumCliperActivity_BackUp.this, ImageDesignerActivity.class);
				intent_designer.putExtra(kPhotoPath, photoName);

				Application_Add_BaiduPusher.getInstance();
				// The intent only carries the path back to the launching activity under code 2002;
				// it is not started.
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
		// Listens only while resumed; onPause removes it so the static list does not keep this
		// activity.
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
		// Called through ConnectionChangeReceiver's listener list.
		networkStatus = netType;
	}
}
