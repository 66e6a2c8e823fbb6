/*
 * Shows a full-screen, swipeable gallery of the picture URLs passed in the launching intent,
 * opening at the one named by "id", and lets the user save the current picture to the system
 * album. Every counter update goes through changeImageCount, which sets the "n/total" text, asks
 * DownLoadImageService for that single URL, and starts a poll thread that posts BarRun to the
 * handler every 1.5 s until the cached file exists and is non-empty. The service answers through
 * onBigPictureFinish, which refreshes the pages and hides the progress views. The activity sits in
 * the receiver's and service's static listener lists only between onResume and onPause, and
 * pollSeq lets a newer poll or onDestroy retire an older poll thread.
 */
package com.valrirel.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.R;
import com.valrirel.http.IOUtils;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;

import java.util.ArrayList;

public class PhotoViewPagerActivity extends NoticeListenerActivity implements
		View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener,
		DownLoadImageService.onBigPictureListener {
	private ViewPager hackyviewpager;
	private RelativeLayout back_rel;
	private TextView count_txt;
	/**
	 * Zero-based index of the page on screen; the counter text shows item + 1.
	 */
	private int item = 1;
	private ArrayList<String> pics;
	private ArrayList<String> preview_pics;
	private String id;
	/**
	 * URL of the page on screen: starts as the opening id and changes on each page selection, and
	 * saving and the progress checks in handler are matched against it.
	 */
	private String picurl;
	private String hosturl;
	private TextView progressTxt;
	private ProgressBar progressBar;
	private ImageView save_img;
	private Context context;
	/**
	 * Last network type from NetUtil or onNetChange; -1 blocks saving in onClick.
	 */
	private int networkStatus;
	private IOUtils io;
	private PhotoViewPagerActivity_Adapter adapter;
	/** Bumped for each new progress poll and at destroy; an older poll ends when it no longer matches. */
	private volatile int pollSeq;

	/**
	 * Codes for the what field of messages sent to handler; each matches one case there.
	 */
	private final int CHAGE_ADAPTER = 0;
	private final int REFRESH = 1;
	private final int IMGDOWNLOAD_BY_URL = 3;
	private final int BarRun = 4;
	private final int BarGone = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_view_pager);
		context = this;
		io = new IOUtils(context);
		networkStatus = NetUtil.getAPNType(this);
		Bundle bundle = getIntent().getExtras();
		// The adapter reads preview_pics at the same index as pics, so it must be at least as long
		// as pics.
		pics = (ArrayList<String>) (bundle.get("pics"));
		preview_pics = (ArrayList<String>) (bundle.get("preview_pics"));
		id = bundle.getString("id");
		hosturl = bundle.getString("hosturl");
		picurl = id;

		hackyviewpager = (ViewPager) findViewById(R.id.activity_photo_view_pager_hackyviewpager);
		back_rel = (RelativeLayout) findViewById(R.id.activity_photo_view_pager_rel_back);
		count_txt = (TextView) findViewById(R.id.activity_photo_view_pager_count_txt);
		save_img = (ImageView) findViewById(R.id.activity_photo_view_pager_save_img);

		progressTxt = (TextView) findViewById(R.id.activity_photo_view_pager_progress_txt);
		progressBar = (ProgressBar) findViewById(R.id.activity_photo_view_pager_progressBar);
		progressBar.setMax(100);

		adapter = new PhotoViewPagerActivity_Adapter(context, hackyviewpager,
				pics, preview_pics);
		adapter.cacheDigestImg(id);
		hackyviewpager.setAdapter(adapter);
		// Messages run only after onCreate returns, so if id occurs more than once each match
		// sends CHAGE_ADAPTER and the last match's index wins. If id is absent no message is sent,
		// and the counter and download start only on the first page change.
		for (int i = 0; i < pics.size(); i++) {
			if (id.equals(pics.get(i))) {
				item = i;
				Message msg = handler.obtainMessage(CHAGE_ADAPTER, 0, 0, 0);
				handler.sendMessage(msg);
			}
		}

		back_rel.setOnClickListener(this);
		save_img.setOnClickListener(this);
		hackyviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				item = index;
				// picurl is updated before changeImageCount so the BarRun and IMGDOWNLOAD_BY_URL
				// checks compare against the new page.
				picurl = pics.get(item);
				changeImageCount(item + 1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Back finishes without returning, so the network check below still runs; with no network
		// the error toast also appears on back.
		if (v.getId() == R.id.activity_photo_view_pager_rel_back) {
			finish();
		}
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
		} else if (v.getId() == R.id.activity_photo_view_pager_save_img) {
			new SavePic().execute();
		}
	}

	public class SavePic extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// A string flag: "1" only when a bitmap decoded from the cache file named by the MD5
			// of picurl was added to the album, otherwise "0", including when nothing decodes.
			String res = "0";
			IOUtils io = new IOUtils(context);
			Bitmap bitmap = io.decodeOriginalBitmapFromFile(StringAnalyseUtil
					.stringToMD5(picurl));
			if (bitmap != null) {
				if (addBitmapToAlbum(context, bitmap)) {
					res = "1";
				} else {
					res = "0";
				}
				// Recycled once inserted so the full-size pixels are released at once; the bitmap
				// is not touched again.
				bitmap.recycle();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			if ("1".equals(result)) {
				Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so messages from the poll thread and the
	 * download callback do their UI work there.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHAGE_ADAPTER:
				changeImageCount(item + 1);
				hackyviewpager.setCurrentItem(item);
				adapter.notifyDataSetChanged();
				break;
			case REFRESH:
				adapter.notifyDataSetChanged();
				break;
			case BarRun:
				// Progress comes from static IOUtils fields that describe one download at a time;
				// it is shown only when that download is the page on screen, otherwise the bar
				// reads 0 and "0/0".
				if (IOUtils.downlaodUrl.equals(picurl)) {
					progressBar.setProgress((int) IOUtils.downloadrate);
					progressTxt.setText(IOUtils.downloadSize + "/"
							+ IOUtils.fileSize);
				} else {
					progressBar.setProgress(0);
					progressTxt.setText("0" + "/" + "0");
				}
				break;
			case BarGone:
				progressBar.setVisibility(View.GONE);
				progressTxt.setVisibility(View.GONE);
				break;
			// Hides the bar only when the finished URL is still the page on screen; a finish for a
			// page already swiped away is ignored.
			case IMGDOWNLOAD_BY_URL:
				String url = (String) msg.obj;
				if (picurl.equals(url)) {
					handler.sendEmptyMessage(BarGone);
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.bigPictureListeners.add(this);
		// The adapter returns POSITION_NONE, so this recreates every page and reloads it from the
		// cache.
		adapter.notifyDataSetChanged();
		// Shared static flag on DownLoadImageService, false only while this activity is between
		// onResume and onPause.
		DownLoadImageService.stopBigImgdownload = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.bigPictureListeners.remove(this);
		DownLoadImageService.stopBigImgdownload = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Changing the counter fails the running poll's seq check, ending that thread after at
		// most one more 1.5 s sleep.
		pollSeq++;
	}

	@Override
	public void onBigPictureFinish(boolean isSuccess, String url) {
		if (isSuccess) {
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(CHAGE_ADAPTER);
			Message msg = handler.obtainMessage(IMGDOWNLOAD_BY_URL, 0, 0, url);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetChange(int netstate) {
		networkStatus = netstate;
	}

	/**
	 * Takes a one-based position that shadows the field; negatives fall back to 1. For 3 with 10
	 * pictures the counter reads "3/10" and p is 2.
	 */
	private void changeImageCount(int item) {
		if (item < 0) {
			item = 1;
		}
		final int p = item - 1;
		// Incrementing claims this poll and retires any earlier one; pollSeq changes only on the
		// main thread, and volatile lets the poll thread see each change.
		final int seq = ++pollSeq;
		count_txt.setText(item + "/" + pics.size());
		// A missing or zero-length file counts as not downloaded yet, so the progress views are
		// shown.
		if (io.isFileExists(pics.get(item - 1))
				&& io.getFileSize(pics.get(item - 1)) != 0) {
			progressBar.setVisibility(View.GONE);
			progressTxt.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			progressTxt.setVisibility(View.VISIBLE);
		}
		// Keep refreshing the progress bar until the picture file is on disk
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stops once the file is non-empty, or once a newer poll or onDestroy has changed
				// pollSeq.
				while (seq == pollSeq && (!io.isFileExists(pics.get(p))
						|| io.getFileSize(pics.get(p)) == 0)) {
					handler.sendEmptyMessage(BarRun);
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		// Requests just this one picture, tagged with BigPicture and the host URL.
		Intent intent = new Intent(this, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.BigPicture);
		intent.putExtra("hosturl", hosturl);
		ArrayList<String> arr = new ArrayList<String>();
		arr.add(pics.get(p));
		intent.putExtra("value", arr);
		startService(intent);
	}

	/**
	 * Inserts the bitmap with MediaStore.insertImage, looks up the file path of the new row, and
	 * if one is found inserts a second row with date taken, PNG MIME type, orientation 0 and that
	 * path. Returns true once the path is found; the second insert's result does not change it.
	 */
	public static boolean addBitmapToAlbum(Context context, Bitmap source) {
		boolean result_flags = false;
		ContentResolver cr = context.getContentResolver();
		String uriStr = MediaStore.Images.Media.insertImage(cr, source, "", "");
		if (uriStr != null) {
			Uri uri = Uri.parse(uriStr);
			String img_file_path = getFilePathByContentResolver(context, uri);
			if (img_file_path != null) {
				result_flags = true;
				ContentResolver crr = context.getContentResolver();
				ContentValues values = new ContentValues(4);
				values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
						System.currentTimeMillis());
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
						"image/png");
				values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
				values.put(MediaStore.Images.ImageColumns.DATA, img_file_path);
				crr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		return result_flags;
	}

	private static String getFilePathByContentResolver(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}
		// A null cursor throws IllegalArgumentException, which propagates through addBitmapToAlbum
		// into SavePic.doInBackground.
		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		String filePath = null;
		if (null == c) {
			throw new IllegalArgumentException("Query on " + uri
					+ " returns null result.");
		}
		try {
			// Only exactly one row yields a path; zero or several rows leave null. The finally
			// block closes the cursor even when getColumnIndexOrThrow throws for a missing DATA
			// column.
			if ((c.getCount() != 1) || !c.moveToFirst()) {
				;
			} else {
				filePath = c.getString(c
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			c.close();
		}
		return filePath;
	}
}
