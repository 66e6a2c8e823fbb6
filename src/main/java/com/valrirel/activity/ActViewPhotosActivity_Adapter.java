/*
 * Feeds a grid of picture URLs and opens a full-screen pager when a picture is tapped. Each cell
 * starts with a loading placeholder unless its bitmap is already in the downloader's memory cache.
 * A background thread then asks the downloader for a bitmap sized to the screen width and posts it
 * to the handler. The handler finds the cell by its position tag inside the grid and shows the
 * bitmap. The pics list, downloader and display metrics are shared by getView, the handler and
 * cacheDigestImg.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.view.LongClickPopup;

import java.util.ArrayList;

/**
 * 图片列表Adapter
 * 
 */
@SuppressLint("NewApi") 
public class ActViewPhotosActivity_Adapter extends BaseAdapter {
	private String type = "";
	private String url = "";
	private String title = "";

	private Context context;

	private DisplayMetrics dm;

	private SharePreferenceUtil mSpUtil;
	private BaseToActivity baseToActivity;

	/**
	 * Picture URLs; their count is the number of grid cells, and each entry is also the key for
	 * the memory cache and the bitmap request.
	 */
	private ArrayList<String> pics;
	/**
	 * Searched by the handler to find the cell whose tag matches a finished load.
	 */
	private GridView browse_list;

	private String hosturl;

	private LongClickPopup longClickPopup;

	private final int FILL_IMG = 0;

	private ImageDownLoader mImageDownLoader;

	public ActViewPhotosActivity_Adapter(ActViewPhotosActivity context,
			ArrayList<String> pics, String hosturl, GridView browse_list) {
		super();
		this.context = context;
		this.pics = pics;
		this.browse_list = browse_list;
		this.hosturl = hosturl;
		// Its memory cache is checked in getView and filled by showCacheBitmap from the worker
		// threads and from cacheDigestImg.
		mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);

		baseToActivity = new BaseToActivity(context);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself, not the URL at that position.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * 主要更新UI 和 对图片的异步加载
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewPicsHolder viewPicsHolder;

		if (convertView == null) {
			viewPicsHolder = new ViewPicsHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_post_detail_pics, null);
			viewPicsHolder.img_pic = (ImageView) convertView
					.findViewById(R.id.post_detail_pics_img);
			convertView.setTag(viewPicsHolder);
		} else {
			viewPicsHolder = (ViewPicsHolder) convertView.getTag();
		}
		// A recycled view is re-tagged with its new position, so a late result for the old
		// position no longer finds this view.
		viewPicsHolder.img_pic.setTag(position);
		// The placeholder is set only on a cache miss, so a cached picture is not covered by the
		// loading image before the handler sets it.
		if (mImageDownLoader.getBitmapFromMemCache(pics.get(position)) == null) {
			viewPicsHolder.img_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			viewPicsHolder.img_pic.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.img_loading_bg));
		}

		// 在子线程中加载图片，完成后交给handler显示
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The position travels in arg1 and the bitmap, possibly null, in obj; the target
				// width is the screen width minus 20, e.g. 1080 gives 1060.
				Message msg = handler.obtainMessage(FILL_IMG, position, 0,
						mImageDownLoader.showCacheBitmap(pics.get(position),
								dm.widthPixels - 20, 1));
				handler.sendMessage(msg);
			}
		}).start();

		viewPicsHolder.img_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PhotoViewPagerActivity.class);
				Bundle bundle = new Bundle();
				// The pager gets the whole list plus the tapped URL as "id", not just the tapped
				// position.
				bundle.putSerializable("pics", pics);
				// The pager falls back to the preview list while a full picture is not loaded;
				// here the previews are the same pictures.
				bundle.putSerializable("preview_pics", pics);
				bundle.putString("id", pics.get(position));
				bundle.putString("hosturl", hosturl);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Created while the adapter is built, so handleMessage runs on that thread's looper rather
	 * than on the worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ImageView mImageView;
			switch (msg.what) {
			case FILL_IMG:
				// 通过Tag查找对应位置的ImageView
				mImageView = (ImageView) browse_list
						.findViewWithTag(Integer.valueOf(msg.arg1));
				// Null when the cell for that position has scrolled away or been reused, and the
				// result is then dropped.
				if (mImageView != null) {
					if (msg.obj == null) {
						// 显示加载图片
						mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						mImageView.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.img_loading_bg));
					} else {
						// CENTER_CROP fills the cell with the loaded bitmap, while the placeholder
						// uses CENTER_INSIDE to stay unscaled inside it.
						mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/** 缓存摘要图片 **/
	public void cacheDigestImg(String url) {
		// Uses the same width and last argument as getView and ignores the returned bitmap; it
		// only warms the downloader's cache.
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels - 20, 1);
	}

	/**
	 * 图片列表ViewHolder存储器
	 * 
	 */
	public static class ViewPicsHolder {
		ImageView img_pic;
	}
}
