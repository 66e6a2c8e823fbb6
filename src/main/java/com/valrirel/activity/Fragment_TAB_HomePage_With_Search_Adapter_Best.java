/*
 * Renders the home page's featured feed as a list: position 0 is an auto-scrolling image slider
 * built from the slide list, and each later position is a featured entry with a main picture,
 * decoded text and a strip of child thumbnails. Images are fetched on short-lived worker threads
 * through ImageDownLoader and handed back to a Handler, which finds the target ImageView in the
 * list by its string tag and sets the bitmap or a loading placeholder. A long-running worker
 * thread posts a message every few seconds to advance the slider, and the dot indicator follows
 * the page through changeGAPointView. refreshJsonList swaps both data lists and rebuilds the
 * header, and clicks on any picture go to BaseToActivity with that item's type, url and title.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.CommunitySildeList;
import com.valrirel.model.HomePageBest;
import com.valrirel.model.HomePageBestChildList;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

public class Fragment_TAB_HomePage_With_Search_Adapter_Best extends BaseAdapter {

	/**
	 * Holds the slider pager, its adapter and the dot indicator row; refreshSlide overwrites the
	 * slider fields each time it rebuilds the header, and the Handler and changeGAPointView read
	 * them.
	 */
	public static class ViewHeaderHolder {
		ViewPager ga_ViewPager;
		Fragment_TAB_Community_Header_GA_Adapter gaAdapter;
		LinearLayout ga_point_linear;
		ViewPager bbs_ViewPager;
		Fragment_TAB_Community_Header_BBS_Adapter bbsAdapter;
		LinearLayout bbs_point_linear;
	}

	/**
	 * One shared instance rather than one per row: there is only one header, so its views are kept
	 * here instead of in a convertView tag.
	 */
	private ViewHeaderHolder viewHeaderHolder = new ViewHeaderHolder();

	private Context context;
	private Handler handler;
	private ImageDownLoader mImageDownLoader;
	private DisplayMetrics dm;
	private BaseToActivity baseToActivity;
	private XListView bestXList;
	private View head_ga_view;
	/**
	 * One ImageView per slide, in slide-list order; its size decides when auto-advance wraps back
	 * to the first page.
	 */
	private ArrayList<ImageView> arr_img = new ArrayList<ImageView>();
	/**
	 * Index of the dot currently drawn pink, so changeGAPointView knows which dot to grey out.
	 */
	private int ga_page_positon = 0;
	private SharePreferenceUtil mSpUtil;
	private ArrayList<CommunitySildeList> jsonSildeLists;
	private ArrayList<HomePageBest> jsonBestLists;
	private Fragment_TAB_HomePage_v_1_1_x fragment_TAB_HomePage;
	/**
	 * Keeps the auto-advance thread looping; it is cleared only by that thread, once the hosting
	 * activity is finishing.
	 */
	private boolean isLoop = true;
	/**
	 * Written on the UI thread by the pager's touch listener, then read and cleared on the
	 * auto-advance thread, hence volatile. While it is set, the next loop pass waits an extra
	 * three seconds before advancing.
	 */
	private volatile boolean isPulled = false;

	/**
	 * Message codes for the Handler: FILL_IMG and FILL_HEAD_IMG carry a bitmap or null in obj and
	 * the tag suffix in arg1, while GA_AUTO carries nothing.
	 */
	private final int FILL_IMG = 0;
	private final int FILL_HEAD_IMG = 1;
	private final int GA_AUTO = 2;

	public ArrayList<CommunitySildeList> getJsonSildeLists() {
		return jsonSildeLists;
	}

	public ArrayList<HomePageBest> getJsonBestLists() {
		return jsonBestLists;
	}

	/**
	 * The Handler is created before refreshSlide and before the worker starts, because the
	 * worker's first GA_AUTO message dereferences the pager that refreshSlide sets up.
	 */
	public Fragment_TAB_HomePage_With_Search_Adapter_Best(Context context,
			Fragment_TAB_HomePage_v_1_1_x fragment_TAB_HomePage,
			ArrayList<CommunitySildeList> jsonSildeLists,
			ArrayList<HomePageBest> jsonBestLists, XListView bestXList) {
		this.context = context;
		this.jsonSildeLists = jsonSildeLists;
		this.jsonBestLists = jsonBestLists;
		this.bestXList = bestXList;
		this.fragment_TAB_HomePage = fragment_TAB_HomePage;
		this.mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		// Created with no Looper argument, so it is bound to the Looper of the thread running this
		// constructor, and every message below is handled there; this is how worker threads get
		// their bitmaps onto the views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Looks up the view tagged "head" plus arg1. A null bitmap shows the user header
				// placeholder, and a real one is drawn through ImageUtils.createFramedPhoto. If no
				// view carries the tag any more, the message has no effect.
				case FILL_HEAD_IMG:
					ImageView mImageView1 = (ImageView) bestXList
							.findViewWithTag("head" + msg.arg1);
					if (mImageView1 != null) {
						if (msg.obj == null) {
							mImageView1.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.img_loading_userheader));
						} else {
							mImageView1.setImageBitmap(ImageUtils
									.createFramedPhoto(150, 150, (Bitmap) msg.obj,
											300.0F));
						}
					}
					break;
				// Because lookup is by "pic" plus arg1, a row recycled for another position no
				// longer matches, and the late bitmap is dropped. A null bitmap falls back to the
				// loading background with CENTER_INSIDE so the placeholder is not cropped; a real
				// bitmap uses CENTER_CROP.
				case FILL_IMG:
					ImageView mImageView = (ImageView) bestXList
							.findViewWithTag("pic" + msg.arg1);
					if (mImageView != null) {
						if (msg.obj == null) {
							mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							mImageView.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.img_loading_bg));
						} else {
							mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							mImageView.setImageBitmap((Bitmap) msg.obj);
						}
					}
					break;
				// Wraps to page 0 after the last slide, and otherwise steps one page. Example with
				// three slides: at item 2, 2 + 1 == 3, so it jumps to 0; at item 0 it moves to 1.
				// The dots are updated here as well as from the page change listener.
				case GA_AUTO:
					if (viewHeaderHolder.ga_ViewPager.getCurrentItem() + 1 == arr_img
							.size()) {
						viewHeaderHolder.ga_ViewPager.setCurrentItem(0);
						changeGAPointView(0);
					} else {
						viewHeaderHolder.ga_ViewPager
								.setCurrentItem(viewHeaderHolder.ga_ViewPager
										.getCurrentItem() + 1);
						changeGAPointView(viewHeaderHolder.ga_ViewPager
								.getCurrentItem());
					}
					break;
				}
			}

		};
		// Builds the header before the slider thread starts, since the GA_AUTO branch assumes
		// ga_ViewPager is already set.
		refreshSlide();

		// Auto-advances the slide pager, pausing a while after the user touches it, until the
		// activity finishes
		new Thread(new Runnable() {
			public void run() {
				while (isLoop) {
					// A touch since the last pass delays the next advance by 3 seconds on top of
					// the regular 4-second interval, so the pager does not jump right after the
					// user swipes.
					if (isPulled) {
						SystemClock.sleep(3000);
						isPulled = false;
					}
					handler.sendEmptyMessage(GA_AUTO);
					SystemClock.sleep(4000);
					// Checked only after each sleep, so one more GA_AUTO can be posted after the
					// activity starts finishing.
					if (context instanceof Activity && ((Activity) context).isFinishing()) {
						isLoop = false;
					}
				}

			}
		}).start();
	}

	/**
	 * Rebuilds the whole slider header from jsonSildeLists: a new header view, a new ImageView
	 * list, a new adapter, dot row and listeners. Because getView returns head_ga_view for
	 * position 0, the list shows the new header the next time it asks for that row.
	 */
	public void refreshSlide() {
		arr_img = new ArrayList<ImageView>();
		head_ga_view = LayoutInflater.from(context).inflate(
				R.layout.item_tab_community_head_ga, null);
		head_ga_view.setId(R.id.item1000);
		viewHeaderHolder.ga_ViewPager = (ViewPager) head_ga_view
				.findViewById(R.id.item_tab_community_head_ga_viewpage);
		// The header is the full screen width and 345/1080 of it tall. For example, a
		// 1080-pixel-wide screen gives 345 pixels, and a 720-pixel one gives 720 * 345 / 1080 =
		// 230.
		AbsListView.LayoutParams para = new AbsListView.LayoutParams(
				dm.widthPixels, dm.widthPixels * 345 / 1080);
		head_ga_view.setLayoutParams(para);
		for (int i = 0; i < jsonSildeLists.size(); i++) {
			ImageView img_v = new ImageView(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			img_v.setLayoutParams(param);
			img_v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Uses whatever showCacheBitmap returns right away; a null result leaves the loading
			// background, and nothing in this method loads the slide again later.
			Bitmap bitmap = mImageDownLoader.showCacheBitmap(jsonSildeLists
					.get(i).getPic(), dm.widthPixels, 345);
			if (bitmap != null) {
				img_v.setImageBitmap(bitmap);
			} else {
				img_v.setImageDrawable(context.getResources().getDrawable(
						R.drawable.img_loading_bg));
			}
			final String type = jsonSildeLists.get(i).getType();
			final String url = jsonSildeLists.get(i).getUrl();
			final String title = jsonSildeLists.get(i).getTitle();
			img_v.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					baseToActivity.OnClickListener(type, url, title);
				}
			});
			arr_img.add(img_v);
		}
		viewHeaderHolder.gaAdapter = new Fragment_TAB_Community_Header_GA_Adapter(
				arr_img);
		viewHeaderHolder.ga_ViewPager.setAdapter(viewHeaderHolder.gaAdapter);
		viewHeaderHolder.ga_point_linear = (LinearLayout) head_ga_view
				.findViewById(R.id.item_tab_community_head_ga_point_linear);
		viewHeaderHolder.ga_point_linear.removeAllViews();
		// Dots are drawn only for two or more slides, with the first one pink. With zero or one
		// slide the dot row is hidden, and changeGAPointView finds no children, so it changes
		// nothing.
		if (arr_img.size() > 1) {
			for (int i = 0; i < arr_img.size(); i++) {
				View point = View.inflate(context, R.layout.img_tiny_point,
						null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0,
						context.getResources().getDimensionPixelSize(
								R.dimen.size5), 0);
				ImageView pointView = (ImageView) point
						.findViewById(R.id.imageId);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.tiny_point_pink);
				} else {
					pointView.setBackgroundResource(R.drawable.tiny_point_grey);
				}
				point.setLayoutParams(lp);
				viewHeaderHolder.ga_point_linear.addView(point);
			}
		} else {
			viewHeaderHolder.ga_point_linear.setVisibility(View.GONE);
		}

		viewHeaderHolder.ga_ViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						changeGAPointView(arg0);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

				});

		// Returns false so the pager still receives the event and can scroll. Any action other
		// than ACTION_MOVE, such as down or up, marks the slider as touched.
		viewHeaderHolder.ga_ViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_MOVE) {
					isPulled = true;
				}
				return false;
			}
		});
	}

	/**
	 * Greys the dot at ga_page_positon and turns the dot at cur pink. The stored position moves
	 * only when both children exist, so an out-of-range cur or an empty dot row leaves everything
	 * as it was.
	 */
	public void changeGAPointView(int cur) {
		View view = viewHeaderHolder.ga_point_linear.getChildAt(ga_page_positon);
		View curView = viewHeaderHolder.ga_point_linear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.tiny_point_grey);
			curPointView.setBackgroundResource(R.drawable.tiny_point_pink);
			ga_page_positon = cur;
		}
	}

	/**
	 * Replaces both lists and rebuilds the header; it does not call notifyDataSetChanged itself.
	 */
	public void refreshJsonList(ArrayList<CommunitySildeList> jsonSildeLists,
			ArrayList<HomePageBest> jsonBestLists) {
		this.jsonSildeLists = jsonSildeLists;
		this.jsonBestLists = jsonBestLists;
		refreshSlide();
	}

	@Override
	public int getCount() {
		// One extra row for the slider header, so an empty featured list still gives a count of 1.
		return jsonBestLists.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the header and returns the whole slide list; position n maps to featured
		// entry n - 1.
		if (position == 0) {
			return jsonSildeLists;
		} else {
			return jsonBestLists.get(position - 1);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The same header instance is returned every time, and convertView is ignored.
		if (position == 0) {
			return head_ga_view;
		}

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_tab_home_page_best, null);
			viewHolder.img_title = (ImageView) convertView
					.findViewById(R.id.tab_home_page_best_img);
			viewHolder.txt_des = (TextView) convertView
					.findViewById(R.id.tab_home_page_best_txt);
			viewHolder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.tab_home_page_best_ll);
			convertView.setId(R.id.item2000);
			convertView.setTag(viewHolder);
		} else {
			// The adapter reports a single view type, so the list may pass the header (id
			// item1000) back as convertView. Only views with id item2000 carry a ViewHolder, and
			// anything else is replaced by a freshly inflated row.
			if (convertView.getId() == R.id.item2000) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_tab_home_page_best, null);
				viewHolder.img_title = (ImageView) convertView
						.findViewById(R.id.tab_home_page_best_img);
				viewHolder.txt_des = (TextView) convertView
						.findViewById(R.id.tab_home_page_best_txt);
				viewHolder.ll_content = (LinearLayout) convertView
						.findViewById(R.id.tab_home_page_best_ll);
				convertView.setId(R.id.item2000);
				convertView.setTag(viewHolder);
			}
		}

		// Any exception while binding, such as a failed URL decode or a missing field, is printed,
		// and the row is returned as far as it was bound.
		try {
			viewHolder.img_title.setTag("pic" + position);
			final String pic = jsonBestLists.get(position - 1).getPic();
			// The placeholder is set only on a cache miss. On a hit, the view keeps its current
			// image until the worker's FILL_IMG message arrives.
			if (mImageDownLoader.getBitmapFromMemCache(jsonBestLists.get(
					position - 1).getPic()) == null) {
				viewHolder.img_title.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.img_loading_bg));
			}
			// Fetches off the UI thread and posts the result with arg1 = position, which matches
			// the "pic" + position tag set just above.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage(FILL_IMG, position, 0,
							mImageDownLoader
									.showCacheOriginalBitmap(pic));
					handler.sendMessage(msg);
				}
			}).start();
			final String type = jsonBestLists.get(position - 1).getType();
			final String url = jsonBestLists.get(position - 1).getUrl();
			final String title = jsonBestLists.get(position - 1).getTitle();
			viewHolder.img_title
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							baseToActivity.OnClickListener(type, url, title);
						}
					});
			// The content arrives URL-encoded and is decoded as UTF-8; a malformed escape throws
			// and is caught below, leaving the rest of the row unbound.
			viewHolder.txt_des.setText(URLDecoder.decode(
					jsonBestLists.get(position - 1).getContent(), "UTF-8"));

			for (int i = 0; i < jsonBestLists.get(position - 1).getList().size(); i++) {
				// Child containers are looked up by the tag "ll" + i, so a recycled row reuses its
				// existing children and only rebinds them. Children beyond the current list size
				// are hidden.
				View v = viewHolder.ll_content.findViewWithTag("ll" + i);
				if (v == null) {
					v = LayoutInflater.from(context).inflate(
							R.layout.item_tab_home_page_best_single_img, null);
					ImageView img_v = (ImageView) v
							.findViewById(R.id.tab_home_page_best_single_img);
					ImageView img_icon = (ImageView) v
							.findViewById(R.id.tab_home_page_best_video_btn_img);
					// Child tags are "pic" + (position * 100 + i), so children share the Handler's
					// lookup with the main picture. For example, row 3, child 2 is tagged
					// "pic302".
					final int p = position * 100 + i;
					final int p_i = i;
					img_v.setTag("pic" + p);
					if (mImageDownLoader.getBitmapFromMemCache(jsonBestLists
							.get(position - 1).getList().get(i).getPic()) == null) {
						img_v.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.img_loading_bg));
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage(
									FILL_IMG,
									p,
									0,
									mImageDownLoader.showCacheOriginalBitmap(jsonBestLists
											.get(position - 1).getList()
											.get(p_i).getPic()));
							handler.sendMessage(msg);
						}
					}).start();
					final String c_type = jsonBestLists.get(position - 1)
							.getList().get(i).getType();
					final String c_url = jsonBestLists.get(position - 1)
							.getList().get(i).getUrl();
					img_v.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							baseToActivity.OnClickListener(c_type, c_url, "");
						}
					});
					// A video flag of "0" hides the play icon; any other value, null included,
					// shows it.
					if ("0".equals(jsonBestLists.get(position - 1).getList()
							.get(i).getVideo())) {
						img_icon.setVisibility(View.GONE);
					} else {
						img_icon.setVisibility(View.VISIBLE);
					}
					v.setTag("ll" + i);
					// Inserting at index i keeps the children ahead of the trailing "lll" view,
					// which is added after this loop.
					viewHolder.ll_content.addView(v, i);
				} else {
					// Reused child: made visible again, since an earlier binding may have hidden
					// it, then rebound with this row's picture, tag and click target.
					v.setVisibility(View.VISIBLE);
					ImageView img_v = (ImageView) v
							.findViewById(R.id.tab_home_page_best_single_img);
					ImageView img_icon = (ImageView) v
							.findViewById(R.id.tab_home_page_best_video_btn_img);
					final int p = position * 100 + i;
					final int p_i = i;
					img_v.setTag("pic" + p);
					if (mImageDownLoader.getBitmapFromMemCache(jsonBestLists
							.get(position - 1).getList().get(i).getPic()) == null) {
						img_v.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.img_loading_bg));
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage(
									FILL_IMG,
									p,
									0,
									mImageDownLoader.showCacheOriginalBitmap(jsonBestLists
											.get(position - 1).getList()
											.get(p_i).getPic()));
							handler.sendMessage(msg);
						}
					}).start();
					final String c_type = jsonBestLists.get(position - 1)
							.getList().get(i).getType();
					final String c_url = jsonBestLists.get(position - 1)
							.getList().get(i).getUrl();
					img_v.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							baseToActivity.OnClickListener(c_type, c_url, "");
						}
					});
					if ("0".equals(jsonBestLists.get(position - 1).getList()
							.get(i).getVideo())) {
						img_icon.setVisibility(View.GONE);
					} else {
						img_icon.setVisibility(View.VISIBLE);
					}
				}
			}
			// Hides children left over from an earlier, longer binding, walking up from the
			// current size until a tag is missing. For example, a row first bound with four
			// children and now with two hides "ll2" and "ll3" and stops at "ll4".
			for (int j = jsonBestLists.get(position - 1).getList().size(); viewHolder.ll_content
					.findViewWithTag("ll" + j) != null; j++) {
				viewHolder.ll_content.findViewWithTag("ll" + j).setVisibility(View.GONE);
			}
			// A single trailing view tagged "lll" is created once per row layout. Its click
			// listener is set again on every bind because it must open this row's type, url and
			// title.
			View v = viewHolder.ll_content.findViewWithTag("lll");
			if (v == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.item_tab_home_page_best_single_end, null);
				ImageView img_v = (ImageView) v
						.findViewById(R.id.tab_home_page_best_single_end);
				img_v.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseToActivity.OnClickListener(type, url, title);
					}
				});
				v.setTag("lll");
				viewHolder.ll_content.addView(v, viewHolder.ll_content
						.getChildCount());
			} else {
				ImageView img_v = (ImageView) v
						.findViewById(R.id.tab_home_page_best_single_end);
				img_v.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseToActivity.OnClickListener(type, url, title);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Warms the image cache at screen width and height 300; the returned bitmap is not used.
	 */
	public void cacheDigestImg(String url) {
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 300);
	}

	/**
	 * Per-row views, cached in the convertView's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		ImageView img_title;
		TextView txt_des;
		LinearLayout ll_content;

	}

}
