/*
 * Shows the public square tab: a rotating banner, three link images, category rows and titled
 * recommend rows, all built from JSON cached in shared preferences so the screen fills before any
 * network reply. onCreateView parses the cached JSON, asks DownLoadImageService to fetch each
 * list's images, draws from already cached bitmaps and, when online, starts one HTTP refresh.
 * Worker threads never touch views: they post messages to the handler, which finds the target
 * ImageView by tag or rebuilds a section. Service and network callbacks, registered only between
 * onResume and onPause, post the same rebuild messages.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.PublicSquareCategory;
import com.valrirel.model.PublicSquareRecommendList;
import com.valrirel.model.PublicSquareTop;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;

import java.util.ArrayList;

/**
 * The three download listeners fire when DownLoadImageService finishes a list; they only enqueue
 * handler messages, so a callback on any thread ends with the redraw on the handler's thread.
 */
public class Fragment_TAB_PublicSquare_v_1_1_x extends Fragment implements ConnectionChangeReceiver.onNetChangeListener,
		DownLoadImageService.onPublicSquareTopListListener, DownLoadImageService.onPublicSquareRecommendListListener,
		DownLoadImageService.onPublicSquareCategoryListListener 
{
	private Context context;
	private DisplayMetrics dm;
	private LinearLayout ll_category, ll_ga, ll_recommend;
	private View head_ga_view;
	private BaseToActivity baseToActivity;
	private ImageDownLoader mImageDownLoader;
	private ArrayList<PublicSquareCategory> j_category;
	private ArrayList<PublicSquareRecommendList> j_recommend;
	private ArrayList<PublicSquareTop> j_top, j_link;
	private SharePreferenceUtil mSpUtil;
	private View fragmentLayout;
	private ImageView topImg1, topImg2, topImg3;
	private String hosturl;
	/**
	 * Last type reported by onNetChange; -1 is the value the code treats as "no network", the same
	 * value NetUtil.getAPNType returns when offline.
	 */
	private int netTypeRightNow = -1;
	/**
	 * Set only in onCreateView when no network was found at start, so that onNetChange knows the
	 * refresh was never sent and must run once the network returns.
	 */
	private boolean downLoadTaskDefeat = false;
	// FILL_LINK_IMG包含了Link和分类底标
	private final int FILL_LINK_IMG = 0, REFRESH_C = 1, REFRESH_R = 2,
			REFRESH_L = 3, REFRESH_FINISHED = 5, FILL_RECOMMEND_IMG = 6,
			REFRESH_T = 7, GA_AUTO = 8;
	private ViewHeaderHolder viewHeaderHolder;
	/**
	 * Index of the dot now drawn pink; changeGAPointView greys this dot before marking the new
	 * one.
	 */
	private int ga_page_positon = 0;
	/**
	 * Read by the banner timer thread on every pass; onDestroyView clears it so that thread leaves
	 * its loop.
	 */
	private boolean isLoop = true;
	/**
	 * Set by the pager's touch listener and cleared by the timer thread after its extra pause.
	 */
	private boolean isPulled = false;
	/**
	 * Pages of the banner pager; GA_AUTO compares against its size to decide when to wrap back to
	 * page 0.
	 */
	private ArrayList<ImageView> arr_img = new ArrayList<ImageView>();

	public Fragment_TAB_PublicSquare_v_1_1_x() {
		// The holder is made once here, not per view, so setTop can reassign its pager and dot
		// fields each time the view is rebuilt.
		viewHeaderHolder = new ViewHeaderHolder();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All later inflation, resources and service starts use this context, and onResume casts
		// it to the main activity, so the fragment must be placed in that activity's container.
		context = container.getContext();
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		mImageDownLoader = new ImageDownLoader(context);
		fragmentLayout = inflater.inflate(
				R.layout.fragment_tab_public_square, container, false);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// Earlier JSON from preferences, so the four lists and host URL are ready before any
		// network call; REFRESH_FINISHED later compares the server reply against this same stored
		// string.
		String last_time_json = mSpUtil.getPublicSquareLastTimeJsonString();
		j_top = JsonUtil.getPublicSquareTop(last_time_json);
		j_link = JsonUtil.getPublicSquareLink(last_time_json);
		j_category = JsonUtil.getPublicSquareCategory(last_time_json);
		j_recommend = JsonUtil.getPublicSquareRecommend(last_time_json);
		hosturl = JsonUtil.getBaseUrlFromJson(last_time_json);
		
		topImg1 = (ImageView) fragmentLayout
				.findViewById(R.id.fragment_tab_public_square_top1_img);
		topImg2 = (ImageView) fragmentLayout
				.findViewById(R.id.fragment_tab_public_square_top2_img);
		topImg3 = (ImageView) fragmentLayout
				.findViewById(R.id.fragment_tab_public_square_top3_img);
		ll_category = (LinearLayout) fragmentLayout
				.findViewById(R.id.fragment_tab_public_square_category_ll);
		ll_ga = (LinearLayout) fragmentLayout
				.findViewById(R.id.fragment_tab_public_square_ga_ll);
		ll_recommend = (LinearLayout) fragmentLayout
				.findViewById(R.id.fragment_tab_public_square_recommend_list);
		
		// One Intent is reused: each startService call hands the service the extras as they are at
		// that moment, so overwriting "value" and then "key" produces separate download requests.
		Intent intent = new Intent(context, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.PublicSquareTopList);
		intent.putExtra("hosturl", hosturl);
		intent.putExtra("value", j_top);
		context.startService(intent);
		// The link list goes out under the same top-list key and host URL as the banner list, so
		// the service fetches both the same way.
		intent.putExtra("value", j_link);
		context.startService(intent);
		intent.putExtra("key", DownLoadImageService.PublicSquareCategoryList);
		intent.putExtra("value", j_category);
		context.startService(intent);
		// One request per recommend row, each carrying only that row's item list.
		for (int i = 0; i < j_recommend.size(); i++) {
			intent.putExtra("key", DownLoadImageService.PublicSquareRecommendList);
			intent.putExtra("value", j_recommend.get(i).getList());
			context.startService(intent);
		}
		
		// setTop must run before the timer thread starts, because GA_AUTO reads the pager that
		// setTop stores in the holder.
		setTop();
		isLoop = true;
		// The thread remembers which view it was started for; once onCreateView makes a new
		// layout, fragmentLayout no longer matches and the old thread stops.
		final View loopLayout = fragmentLayout;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends a GA_AUTO page advance every 4 seconds while isLoop is true and this view
				// is still the current one. When the user
				// has touched the pager, one extra 3-second pause is inserted first so the banner
				// does not jump right after a manual swipe.
				while (isLoop && fragmentLayout == loopLayout) {
					if (isPulled) {
						SystemClock.sleep(3000);
						isPulled = false;
					}
					handler.sendEmptyMessage(GA_AUTO);
					SystemClock.sleep(4000);
				}
			}
		}).start();
		setLink();
		setCategory();
		setRecommend();
		// No network at creation skips the refresh and records that it is owed; a network change
		// later starts it through onNetChange.
		if (NetUtil.getAPNType(getActivity()) == -1) {
			downLoadTaskDefeat = true;
		} else {
			new Thread(refresh_Runnable).start();
		}
		return fragmentLayout;
	}
	
	public void setTop() {
		// A new list each call, so pages from an earlier JSON never mix with the current ones.
		arr_img = new ArrayList<ImageView>();
		// The header is inflated and added only on the first call; later calls reuse head_ga_view
		// and just swap the adapter and dots.
		if (ll_ga.getChildAt(0) == null) {
			head_ga_view = LayoutInflater.from(context).inflate(
					R.layout.item_tab_community_head_ga, null);
			// Banner height keeps a 1080:345 ratio to screen width, e.g. a 720 px screen gives 720
			// * 345 / 1080 = 230 px.
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					dm.widthPixels, dm.widthPixels * 345 / 1080);
			head_ga_view.setLayoutParams(para);
			ll_ga.addView(head_ga_view);
		}
		viewHeaderHolder.ga_ViewPager = (ViewPager) head_ga_view
				.findViewById(R.id.item_tab_community_head_ga_viewpage);
		for (int i = 0; i < j_top.size(); i++) {
			ImageView img_v = new ImageView(context);
			android.widget.LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					-1, -1);
			img_v.setLayoutParams(param);
			img_v.setScaleType(ScaleType.CENTER_CROP);
			// Only bitmaps already in the downloader's cache are used here; a missing one shows
			// the loading background until the top-list download finishes and REFRESH_T calls
			// setTop again.
			Bitmap bitmap = mImageDownLoader.showCacheBitmap(j_top.get(i)
					.getPic(), dm.widthPixels, 345);
			if (bitmap != null)
				img_v.setImageBitmap(bitmap);
			else
				img_v.setImageDrawable(context.getResources().getDrawable(
						R.drawable.img_loading_bg));
			// Type and URL are copied into finals per page so each click opens that page's target
			// even after the loop moves on.
			final String type = j_top.get(i).getType();
			final String url = j_top.get(i).getUrl();
			img_v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					baseToActivity.OnClickListener(type, url, "");
				}
			});
			arr_img.add(img_v);
		}
		viewHeaderHolder.gaAdapter = new Fragment_TAB_Community_Header_GA_Adapter(
				arr_img);
		viewHeaderHolder.ga_ViewPager.setAdapter(viewHeaderHolder.gaAdapter);
		viewHeaderHolder.ga_point_linear = (LinearLayout) head_ga_view
				.findViewById(R.id.item_tab_community_head_ga_point_linear);
		// Old dots are cleared first because setTop runs again on every refresh and would
		// otherwise append a second set.
		viewHeaderHolder.ga_point_linear.removeAllViews();
		// 生成小圆点
		if (arr_img.size() > 1) {
			for (int i = 0; i < arr_img.size(); i++) {
				// 通过LayoutInflater到布局文件
				View point = View.inflate(context, R.layout.img_tiny_point,
						null);
				// 设置边距
				LinearLayout.LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(
						0,
						0,
						context.getResources().getDimensionPixelSize(
								R.dimen.size5), 0);
				ImageView pointView = (ImageView) point
						.findViewById(R.id.imageId);
				// The first dot starts pink to match page 0, which the new adapter shows first.
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.tiny_point_pink);
				} else {
					pointView.setBackgroundResource(R.drawable.tiny_point_grey);
				}
				point.setLayoutParams(lp);
				viewHeaderHolder.ga_point_linear.addView(point);
			}
		} else {
			// With zero or one page no dots are drawn; changeGAPointView then finds no children
			// and does nothing.
			viewHeaderHolder.ga_point_linear.setVisibility(View.GONE);
		}
		viewHeaderHolder.ga_ViewPager
				.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						// 滑动ViewPage执行事件
					}

					@Override
					public void onPageSelected(int position) {// 选择事件
						// Keeps the dots in step with manual swipes; automatic advances call
						// changeGAPointView themselves from GA_AUTO.
						changeGAPointView(position);
					}
				});
		viewHeaderHolder.ga_ViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch action other than a move (down, up, cancel) counts as the user
				// handling the banner and makes the timer thread pause once.
				if (event.getAction() != MotionEvent.ACTION_MOVE) {
					isPulled = true;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works.
				return false;
			}
		});
	}

	public void changeGAPointView(int cur) {
		// Looks up the previous and new dots by index; both must exist, so an index past the dot
		// count leaves colours and ga_page_positon unchanged.
		View view = viewHeaderHolder.ga_point_linear
				.getChildAt(ga_page_positon);
		View curView = viewHeaderHolder.ga_point_linear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.tiny_point_grey);
			curPointView.setBackgroundResource(R.drawable.tiny_point_pink);
			ga_page_positon = cur;
		}
	}
	
	private void setRecommend() {
		if (j_recommend.size() > 0) {
			// Rows are reused by index; extras are trimmed, e.g. 5 existing rows and 3 recommend
			// groups remove the 2 rows starting at index 3.
			if (ll_recommend.getChildCount() > j_recommend.size())
				ll_recommend.removeViews(j_recommend.size(),
						ll_recommend.getChildCount() - j_recommend.size());
			for (int i = 0; i < j_recommend.size(); i++) {
				View r;
				// Missing rows are inflated and appended, so after this loop child i always
				// belongs to recommend group i.
				if (ll_recommend.getChildAt(i) == null) {
					r = LayoutInflater.from(context).inflate(
							R.layout.item_tab_public_square_recommend_list,
							null);
					ll_recommend.addView(r);
				} else
					r = ll_recommend.getChildAt(i);
				TextView r_title = (TextView) r
						.findViewById(R.id.fragment_tab_public_square_recommend_list_title_txt);
				LinearLayout r_ll = (LinearLayout) r
						.findViewById(R.id.fragment_tab_public_square_recommend_ll);
				r_title.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_recommend.get(i).getTitle()));
				if (r_ll.getChildCount() > j_recommend.get(i).getList().size())
					r_ll.removeViews(j_recommend.get(i).getList().size(),
							r_ll.getChildCount() - j_recommend.get(i).getList().size());
				final int i_tag = i;
				for (int j = 0; j < j_recommend.get(i).getList().size(); j++) {
					View p;
					if (r_ll.getChildAt(j) == null) {
						p = LayoutInflater.from(context).inflate(
								R.layout.item_tab_public_square_recommend,
								null);
						r_ll.addView(p);
					} else
						p = r_ll.getChildAt(j);
					ImageView icon = (ImageView) p
							.findViewById(R.id.tab_public_square_recommend_img);
					TextView c_title = (TextView) p
							.findViewById(R.id.tab_public_square_recommend_txt_title);
					final int j_tag = j;
					// The tag encodes row and item, e.g. row 1 item 2 becomes "i1j2", the key
					// FILL_RECOMMEND_IMG uses to find this icon later.
					icon.setTag("i" + i_tag + "j" + j_tag);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The cache lookup runs off the UI thread; the bitmap, possibly null,
							// travels in msg.obj with row and item in arg1 and arg2.
							Message msg = handler.obtainMessage(
									FILL_RECOMMEND_IMG,
									i_tag,
									j_tag,
									mImageDownLoader.showCacheBitmap(
											j_recommend.get(i_tag).getList()
													.get(j_tag).getPic(),
											dm.widthPixels - 20, 1));
							handler.sendMessage(msg);
						}
					}).start();
					c_title.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_recommend.get(i_tag)
							.getList().get(j_tag).getTitle()));
					p.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							baseToActivity
									.OnClickListener(
											j_recommend.get(i_tag).getList()
													.get(j_tag).getType(),
											j_recommend.get(i_tag).getList()
													.get(j_tag).getUrl(),
											j_recommend.get(i_tag).getList()
													.get(j_tag).getTitle());
						}
					});
				}
			}
		} else
			ll_recommend.removeAllViews();
	}

	/**
	 * Reuses category rows by index and, like setRecommend, removes rows beyond the
	 * current list size. An empty list leaves one blank category row and clears the recommend
	 * section.
	 */
	private void setCategory() {
		if (j_category.size() > 0) {
			if (ll_category.getChildCount() > j_category.size())
				ll_category.removeViews(j_category.size(),
						ll_category.getChildCount() - j_category.size());
			for (int i = 0; i < j_category.size(); i++) {
				View c;
				if (ll_category.getChildAt(i) == null) {
					c = LayoutInflater.from(context).inflate(
							R.layout.item_tab_public_square_category, null);
					ll_category.addView(c);
				} else
					c = ll_category.getChildAt(i);
				ImageView icon = (ImageView) c
						.findViewById(R.id.tab_public_square_category_img);
				TextView c_title = (TextView) c
						.findViewById(R.id.tab_public_square_category_txt_title);
				TextView c_dec = (TextView) c
						.findViewById(R.id.tab_public_square_category_txt_dec);
				final int i_tag = i;
				// Category icons are tagged "link" plus 1000 + index, e.g. index 0 gives
				// "link1000", so they share FILL_LINK_IMG with the link images yet never collide
				// with tags 2 and 3.
				icon.setTag("link" + (i + 1000));
				new Thread(new Runnable() {
					@Override
					public void run() {
						// arg1 carries the same 1000-offset number as the tag, which also tells
						// the handler to frame this bitmap instead of showing it plainly.
						Message msg = handler.obtainMessage(
								FILL_LINK_IMG,
								i_tag + 1000,
								0,
								mImageDownLoader.showCacheBitmap(
										j_category.get(i_tag).getPic(),
										dm.widthPixels - 20, 1));
						handler.sendMessage(msg);
					}
				}).start();
				c_title.setText(j_category.get(i_tag).getTitle());
				// Literal backslash-r-backslash-n sequences in the content text become real line
				// breaks.
				c_dec.setText(j_category.get(i_tag).getContent()
						.replace("\\r\\n", "\n"));
				c.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseToActivity.OnClickListener(j_category.get(i_tag)
								.getType(), j_category.get(i_tag).getUrl(),
								j_category.get(i_tag).getTitle());
					}
				});
			}
		} else {
			ll_recommend.removeAllViews();
			ll_category.removeAllViews();
			View c = LayoutInflater.from(context).inflate(
					R.layout.item_tab_public_square_category, null);
			ll_category.addView(c);
		}
	}

	private void setLink() {
		// Sizes and loading images are reset on every call because setLink also runs on REFRESH_L
		// and on each JSON refresh.
		topImg1.setTag(1);
		android.widget.LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				dm.widthPixels - 20, (dm.widthPixels - 20) * 305 / 1080);
		para.setMargins(10, 10, 10, 10);
		topImg1.setLayoutParams(para);
		topImg1.setScaleType(ScaleType.CENTER_INSIDE);
		topImg1.setImageDrawable(context.getResources().getDrawable(
				R.drawable.img_loading_bg));
		topImg2.setTag("link2");
		android.widget.LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(
				(dm.widthPixels - 30) / 2, (dm.widthPixels - 30) / 2 * 310
						/ 610);
		para2.setMargins(10, 10, 5, 0);
		topImg2.setLayoutParams(para2);
		topImg2.setScaleType(ScaleType.CENTER_INSIDE);
		topImg2.setImageDrawable(context.getResources().getDrawable(
				R.drawable.img_loading_bg));
		topImg3.setTag("link3");
		android.widget.LinearLayout.LayoutParams para3 = new LinearLayout.LayoutParams(
				(dm.widthPixels - 30) / 2, (dm.widthPixels - 30) / 2 * 310
						/ 610);
		para3.setMargins(5, 10, 10, 0);
		topImg3.setLayoutParams(para3);
		topImg3.setScaleType(ScaleType.CENTER_INSIDE);
		topImg3.setImageDrawable(context.getResources().getDrawable(
				R.drawable.img_loading_bg));
		// 加载大图下面的两个图
		if (j_link.size() > 0) {
			// Both cached bitmaps are read on one worker thread and posted with arg1 2 and 3,
			// which match the tags "link2" and "link3".
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 填充第一个图片
					Message msg = handler.obtainMessage(FILL_LINK_IMG, 2, 0,
							mImageDownLoader.showCacheBitmap(
									j_link.get(0).getPic(),
									(dm.widthPixels - 30) / 2, 1));
					handler.sendMessage(msg);
					// 填充第二个图片
					msg = handler.obtainMessage(FILL_LINK_IMG, 3, 0,
							mImageDownLoader.showCacheBitmap(
									j_link.get(1).getPic(),
									(dm.widthPixels - 30) / 2, 1));
					handler.sendMessage(msg);
				}
			}).start();
			topImg2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					baseToActivity.OnClickListener(
							j_link.get(0).getType(), j_link.get(0)
									.getUrl(), "");
				}
			});
			topImg3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					baseToActivity.OnClickListener(
							j_link.get(1).getType(), j_link.get(1)
									.getUrl(), "");
				}
			});
		} else {
			// Without link data the two images keep only the loading background and clicking them
			// does nothing.
			topImg2.setOnClickListener(null);
			topImg3.setOnClickListener(null);
		}
	}

	/**
	 * The handler is created on the thread that constructs the fragment and runs every view change
	 * posted by the worker threads and service callbacks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_LINK_IMG: {
				// Looking views up by tag at delivery time means a message for a row that a
				// rebuild has removed finds nothing and is dropped.
				ImageView imgView = (ImageView) fragmentLayout.findViewWithTag("link"
						+ msg.arg1);
				if (imgView != null) {
					if (msg.obj == null) {
						imgView.setScaleType(ScaleType.CENTER_INSIDE);
						imgView.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.img_loading_bg));
					} else {
						imgView.setScaleType(ScaleType.CENTER_CROP);
						// Link images 2 and 3 are shown as they are; category icons (arg1 of 1000
						// and up) go through createFramedPhoto at 300 by 300 with 150 as its last
						// argument.
						if (msg.arg1 == 2 || msg.arg1 == 3)
							imgView.setImageBitmap((Bitmap) msg.obj);
						else
							imgView.setImageBitmap(ImageUtils
									.createFramedPhoto(300, 300,
											(Bitmap) msg.obj, 150));
					}
				}
				break;
			}
			case FILL_RECOMMEND_IMG: {
				// Builds the same "i<row>j<item>" key that setRecommend put on the icon.
				ImageView imgView = (ImageView) fragmentLayout.findViewWithTag("i"
						+ msg.arg1 + "j" + msg.arg2);
				if (imgView != null) {
					if (msg.obj == null) {
						imgView.setScaleType(ScaleType.CENTER_INSIDE);
						imgView.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.img_loading_bg));
					} else {
						imgView.setScaleType(ScaleType.CENTER_CROP);
						// A white background is set under the framed image, unlike the category
						// icons.
						imgView.setBackgroundResource(R.color.main_theme_bg_white);
						imgView.setImageBitmap(ImageUtils.createFramedPhoto(
								300, 300, (Bitmap) msg.obj, 45));
					}
				}
				break;
			}
			case REFRESH_C:
				setCategory();
				break;
			case REFRESH_R:
				setRecommend();
				break;
			case REFRESH_L:
				setLink();
				break;
			case REFRESH_FINISHED:
				// msg.obj holds the HTTP reply string, or null when the request returned nothing,
				// in which case the current views stay.
				String str_refresh_json = (String) msg.obj;
				// 如果获取到的json和本地的不同，就更新view
				if (str_refresh_json != null && !str_refresh_json.equals(mSpUtil.getPublicSquareLastTimeJsonString())) {
					j_top = JsonUtil.getPublicSquareTop(str_refresh_json);
					j_link = JsonUtil.getPublicSquareLink(str_refresh_json);
					j_category = JsonUtil.getPublicSquareCategory(str_refresh_json);
					j_recommend = JsonUtil.getPublicSquareRecommend(str_refresh_json);
					hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json);
					// The new JSON is stored before the downloads start, so a later onCreateView
					// shows this data from cache.
					mSpUtil.setPublicSquareLastTimeJsonString(str_refresh_json);
					// 更新本地数据后开启download服务自动下载图片
					Intent intent = new Intent(context, DownLoadImageService.class);
					intent.putExtra("key", DownLoadImageService.PublicSquareTopList);
					intent.putExtra("hosturl", hosturl);
					intent.putExtra("value", j_top);
					context.startService(intent);
					intent.putExtra("value", j_link);
					context.startService(intent);
					intent.putExtra("key", DownLoadImageService.PublicSquareCategoryList);
					intent.putExtra("value", j_category);
					context.startService(intent);
					for (int i = 0; i < j_recommend.size(); i++) {
						intent.putExtra("key", DownLoadImageService.PublicSquareRecommendList);
						intent.putExtra("value", j_recommend.get(i).getList());
						context.startService(intent);
					}
					setTop();
					setLink();
					setCategory();
					setRecommend();
				}
				break;
			case GA_AUTO:
				// Wraps to page 0 after the last page, e.g. with 3 pages and current page 2, 2 + 1
				// == 3 selects page 0; otherwise it moves one page ahead.
				if ((viewHeaderHolder.ga_ViewPager.getCurrentItem() + 1) == arr_img.size()) {
					viewHeaderHolder.ga_ViewPager.setCurrentItem(0);
					changeGAPointView(0);
				} else {
					viewHeaderHolder.ga_ViewPager.setCurrentItem(viewHeaderHolder.ga_ViewPager.getCurrentItem() + 1);
					changeGAPointView(viewHeaderHolder.ga_ViewPager.getCurrentItem());
				}
				break;
			case REFRESH_T:
				setTop();
				break;
			}
		}
	};
	
	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
			// The blocking HTTP GET runs on this worker thread, and only the reply is handed to
			// the handler.
			Message msg = handler.obtainMessage(REFRESH_FINISHED, 0, 0,
					HttpGetData.sendGet(CommonHostAddress
							.getPublicSquareUrlByPage()));
			handler.sendMessage(msg);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers for network and download callbacks only while resumed; onPause removes the
		// same four.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.publicSquareTopListListeners.add(this);
		DownLoadImageService.publicSquareCategoryListListeners.add(this);
		DownLoadImageService.publicSquareRecommendListListeners.add(this);
		// Clearing the shared stop flag lets the service continue, before downloads are requested
		// again for the current lists.
		DownLoadImageService.stopPublicSquaredownload = false;
		Intent intent = new Intent(context, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.PublicSquareTopList);
		intent.putExtra("hosturl", hosturl);
		intent.putExtra("value", j_top);
		context.startService(intent);
		intent.putExtra("key", DownLoadImageService.PublicSquareCategoryList);
		intent.putExtra("value", j_category);
		context.startService(intent);
		for (int i = 0; i < j_recommend.size(); i++) {
			intent.putExtra("key", DownLoadImageService.PublicSquareRecommendList);
			intent.putExtra("value", j_recommend.get(i).getList());
			context.startService(intent);
		}
		// Switches the title bar to tab 1 only when the host's tab adapter reports tab 1 as
		// current or as its index tab.
		if (((MainActivity_v_1_1_x) context).getTabAdapter().getCurrentTab() == 1
				|| ((MainActivity_v_1_1_x) context).getTabAdapter().indexTab() == 1)
			((MainActivity_v_1_1_x) context).changeTitleBarTo(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.publicSquareTopListListeners.remove(this);
		DownLoadImageService.publicSquareCategoryListListeners.remove(this);
		DownLoadImageService.publicSquareRecommendListListeners.remove(this);
		// Setting the shared flag asks the service to stop public square downloads while this
		// fragment is not visible.
		DownLoadImageService.stopPublicSquaredownload = true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Stopping the loop and removing queued GA_AUTO messages keeps the banner from advancing a
		// pager that is being torn down.
		isLoop = false;
		handler.removeMessages(GA_AUTO);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * ga_ViewPager, ga_point_linear and gaAdapter are reassigned by setTop and read by the handler
	 * and changeGAPointView.
	 */
	public static class ViewHeaderHolder {
		ViewPager ga_ViewPager;
		LinearLayout ga_point_linear;
		ViewPager bbs_ViewPager;
		LinearLayout bbs_point_linear;
		Fragment_TAB_Community_Header_GA_Adapter gaAdapter;
		Fragment_TAB_Community_Header_BBS_Adapter bbsAdapter;
	}

	@Override
	public void onNetChange(int netType) {
		netTypeRightNow = netType;
		// Reruns the refresh only when a network is now present and the start-up refresh was
		// skipped for lack of one.
		if (netTypeRightNow != -1 && downLoadTaskDefeat)
			new Thread(refresh_Runnable).start();
	}

	@Override
	public void onPublicSquareCategoryListFinish(boolean success, String url) {
		if (success)
			handler.sendEmptyMessage(REFRESH_C);
	}

	@Override
	public void onPublicSquareRecommendListFinish(boolean success, String url) {
		if (success)
			handler.sendEmptyMessage(REFRESH_R);
	}

	@Override
	public void onPublicSquareTopListFinish(boolean success, String url) {
		if (success) {
			// The top list covers both the banner and link images, so both sections are redrawn
			// from the fresh cache.
			handler.sendEmptyMessage(REFRESH_L);
			handler.sendEmptyMessage(REFRESH_T);
		}
	}
}
