/*
 * Supplies the photo viewer's pages: one zoomable PhotoView per URL in pics, tagged with its
 * position. Each page loads the cached original on a worker thread and posts it to the handler; if
 * nothing is cached it shows the loading drawable and loads the preview at the same index, sized
 * to the screen width, on a second worker. The handler finds pages by tag, so a result for a page
 * already removed is dropped. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged
 * from the activity recreates every page and restarts these loads.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.view.PhotoView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PhotoViewPagerActivity_Adapter extends PagerAdapter {
	private DisplayMetrics dm;
	private ImageDownLoader mImageDownLoader;
	private Context context;
	private ViewPager hackyviewpager;
	private ArrayList<String> pics;
	/**
	 * Indexed in step with pics; it needs an entry for every position pics has.
	 */
	private ArrayList<String> preview_pics;

	private final int FILL_IMG = 0;
	private final int FILL_preview_IMG = 1;

	public PhotoViewPagerActivity_Adapter(Context context,
			ViewPager hackyViewPager, ArrayList<String> pics,
			ArrayList<String> preview_pics) {
		super();
		this.pics = pics;
		this.preview_pics = preview_pics;
		this.context = context;
		dm = PhoneUtil.getDisplayMetrics(context);
		this.hackyviewpager = hackyViewPager;
		mImageDownLoader = new ImageDownLoader(context);
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (View) arg1;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(View collection, final int position) {
		final PhotoView imageView = new PhotoView(context);
		imageView.setMaxScale(10.0f);
		// The position tag is how handler finds this view again; findViewWithTag compares with
		// equals, so the boxed msg.arg1 matches it.
		imageView.setTag(position);
		// The placeholder is set only on a memory-cache miss, so a cached page does not flash the
		// loading image before the worker posts.
		if (mImageDownLoader.getBitmapFromMemCache(pics.get(position)) == null) {
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.img_loading_bg));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(FILL_IMG, position, 0,
						mImageDownLoader.showCacheOriginalBitmap(pics
								.get(position)));
				handler.sendMessage(msg);
			}
		}).start();
		((ViewPager) collection).addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * Created with the adapter on the activity's main thread, so bitmaps from the worker threads
	 * are applied there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_IMG:
				PhotoView mImageView = (PhotoView) hackyviewpager
						.findViewWithTag(msg.arg1);
				// Null means the page was removed before its load finished, and the bitmap is not
				// shown.
				if (mImageView != null) {
					if (msg.obj == null) {
						mImageView.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.img_loading_bg));
						// Original not cached yet: fall back to the preview picture
						final int p = msg.arg1;
						new Thread(new Runnable() {
							@Override
							public void run() {
								Message msg_p = handler.obtainMessage(FILL_preview_IMG, p,
										0, mImageDownLoader.showCacheBitmap(preview_pics
												.get(p), dm.widthPixels, 0));
								handler.sendMessage(msg_p);
							}
						}).start();
					} else {
						// A bitmap over 2000 px in either dimension switches the whole pager to a
						// software layer on API 11 and above; nothing in this class switches it
						// back.
						if (((Bitmap) msg.obj).getWidth() > 2000
								|| ((Bitmap) msg.obj).getHeight() > 2000) {
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
								hackyviewpager.setLayerType(
										View.LAYER_TYPE_SOFTWARE, null);
							}
						}
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			case FILL_preview_IMG:
				PhotoView mImageView1 = (PhotoView) hackyviewpager
						.findViewWithTag(msg.arg1);
				if (mImageView1 != null) {
					// When the preview is missing too, the loading drawable stays and no further
					// load is started.
					if (msg.obj == null) {
						mImageView1.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.img_loading_bg));
					} else {
						if (((Bitmap) msg.obj).getWidth() > 2000
								|| ((Bitmap) msg.obj).getHeight() > 2000) {
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
								hackyviewpager.setLayerType(
										View.LAYER_TYPE_SOFTWARE, null);
							}
						}
						mImageView1.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			}
		}
	};

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Runs showCacheOriginalBitmap for url on the caller's thread and discards the bitmap; the
	 * activity calls it for the opening URL and for each finished download.
	 */
	public void cacheDigestImg(String url) {
		mImageDownLoader.showCacheOriginalBitmap(url);
	}
}
