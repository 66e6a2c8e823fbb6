/*
 * Feeds an XListView with three kinds of rows: one empty header view at position 0, then the
 * pinned entries from the top list, then post summaries from the post list. getCount, getItem and
 * getView all share the same offset arithmetic of one header plus the top-list size. A post row
 * may show up to three thumbnails; each batch is loaded on a new worker thread through
 * ImageDownLoader. The results go back to the UI thread through the handler field, which finds the
 * target ImageView by an integer tag set in getView. Row clicks are forwarded to BaseToActivity
 * with the entry's type, url and title, and the adapter keeps the list objects it is given rather
 * than copies.
 */
package com.valrirel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.BBSBBSList;
import com.valrirel.model.BBSForum;
import com.valrirel.model.BBSTopList;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

public class MyPostOrMyFavoriteListActivity_Adapter extends BaseAdapter {
	private ArrayList<BBSTopList> jsonBBSTopLists;
	private ArrayList<BBSBBSList> jsonBBSBBSLists;
	private BBSForum jsonBBSForum;
	private Context context;
	private DisplayMetrics dm;
	private int new_w, h;
	/**
	 * Set again on every post-row bind and read only within that bind; worker threads use a local
	 * copy instead.
	 */
	private int bbsbbslist_position;// 帖子列表展示第几项
	private XListView browse_list;
	private ImageDownLoader mImageDownLoader;
	private BaseToActivity baseToActivity;
	private String type = "", url = "", title = "";

	private final int FILL_IMG = 0;
	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that constructs the adapter; that has to be the UI thread because handleMessage touches
	 * views. A FILL_IMG message carries the view tag in arg1 and the bitmap, or null, in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_IMG:
				// The lookup goes through the list rather than a saved view reference. If the row
				// was recycled for another post before loading finished, its ImageView now has a
				// different tag, no view matches, and the late bitmap is dropped. arg1 is boxed to
				// an Integer, which equals the Integer tag set in getView.
				ImageView mImageView = (ImageView) browse_list.findViewWithTag(msg.arg1);
				if (null != mImageView) {
					// A null bitmap means the load gave nothing back, so the loading drawable is
					// shown centred without cropping.
					if (null == msg.obj) {
						mImageView.setScaleType(ScaleType.CENTER_INSIDE);
						mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}
					else {
						mImageView.setScaleType(ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * browse_list must be the list this adapter backs, because the handler searches it for tagged
	 * image views. h comes from the size80 dimension, and new_w is a third of the screen width,
	 * e.g. 1080 px gives 360. Every thumbnail load requests that size.
	 */
	public MyPostOrMyFavoriteListActivity_Adapter(Context context,
			ArrayList<BBSTopList> jsonBBSTopLists,
			ArrayList<BBSBBSList> jsonBBSBBSLists, BBSForum jsonBBSForum,
			XListView browse_list) {
		this.context = context;
		this.jsonBBSTopLists = jsonBBSTopLists;
		this.jsonBBSBBSLists = jsonBBSBBSLists;
		this.jsonBBSForum = jsonBBSForum;
		this.browse_list = browse_list;
		mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		h = context.getResources().getDimensionPixelSize(R.dimen.size80);
		new_w = dm.widthPixels / 3;
	}

	/**
	 * Only swaps the three references and sends no change notification, so the shown rows change
	 * when the list next asks for views.
	 */
	public void refreshJsonList(ArrayList<BBSTopList> jsonBBSTopLists,
			ArrayList<BBSBBSList> jsonBBSBBSLists, BBSForum jsonBBSForum) {
		this.jsonBBSTopLists = jsonBBSTopLists;
		this.jsonBBSBBSLists = jsonBBSBBSLists;
		this.jsonBBSForum = jsonBBSForum;
	}

	/**
	 * Appends each new post to the list object held now, which is the same object the caller
	 * passed in, so the caller sees the additions too. A null argument throws
	 * NullPointerException.
	 */
	public void loadMoreDigestList(ArrayList<BBSBBSList> jsonBBSBBSLists) {
		for (int i = 0; i < jsonBBSBBSLists.size(); i++) {
			this.jsonBBSBBSLists.add(jsonBBSBBSLists.get(i));
		}
	}

	@Override
	public int getCount() {
		// One extra row for the position 0 header; for example, 2 top entries and 10 posts give 13
		// rows.
		return jsonBBSTopLists.size() + jsonBBSBBSLists.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 yields the boxed Integer 0 rather than a model. Positions 1 to topSize map to
		// top entries at position-1, and later positions map to posts at position-1-topSize. With
		// 2 top entries, position 2 is top entry 1 and position 3 is post 0.
		return position == 0 ? position : position < jsonBBSTopLists.size() + 1 ? jsonBBSTopLists.get(position - 1) : jsonBBSBBSLists.get(position - 1 - jsonBBSTopLists.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row kind is chosen by position and recorded in the view id: item1000 for the header,
	 * item2000 for top rows. A recycled view is reused only if its id fits the kind needed;
	 * otherwise a fresh layout is inflated and a new holder built.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// The header is a blank View created anew on every call, whatever convertView holds.
			// Its id lets the other branches recognise it when the list hands it back for
			// recycling.
			convertView = new View(context);
			convertView.setId(R.id.item1000);
		}
		else if (position >= 1 && position - 1 < jsonBBSTopLists.size()) {// 是否是顶端帖子列表项
			ViewTopListHolder viewTopListHolder = null;
			if (convertView == null) {
				viewTopListHolder = new ViewTopListHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_bbslist_top_list, null);
				viewTopListHolder.buttom_line = convertView.findViewById(R.id.bbs_list_cell_grey_line_buttom_bg);
				viewTopListHolder.buttom_side_line = convertView.findViewById(R.id.bbs_list_cell_grey_line_buttom_side);
				viewTopListHolder.top_line = convertView.findViewById(R.id.bbs_list_cell_grey_line_bg);
				viewTopListHolder.top_side_line = convertView.findViewById(R.id.bbs_list_cell_grey_line_side);
				viewTopListHolder.line = convertView.findViewById(R.id.bbs_list_line);
				viewTopListHolder.txt_content = (TextView) convertView.findViewById(R.id.bbs_list_content_txt);
				viewTopListHolder.rel_body = (RelativeLayout) convertView.findViewById(R.id.bbs_list_body_rel);
				convertView.setId(R.id.item2000);
				convertView.setTag(viewTopListHolder);
			}
			else {
				// A recycled view with another id is a header or post row whose tag is not a
				// ViewTopListHolder, so casting its tag would fail; a new layout is inflated
				// instead.
				if (convertView.getId() != R.id.item2000) {
					viewTopListHolder = new ViewTopListHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_bbslist_top_list, null);
					viewTopListHolder.buttom_line = convertView.findViewById(R.id.bbs_list_cell_grey_line_buttom_bg);
					viewTopListHolder.buttom_side_line = convertView.findViewById(R.id.bbs_list_cell_grey_line_buttom_side);
					viewTopListHolder.top_line = convertView.findViewById(R.id.bbs_list_cell_grey_line_bg);
					viewTopListHolder.top_side_line = convertView.findViewById(R.id.bbs_list_cell_grey_line_side);
					viewTopListHolder.line = convertView.findViewById(R.id.bbs_list_line);
					viewTopListHolder.txt_content = (TextView) convertView.findViewById(R.id.bbs_list_content_txt);
					viewTopListHolder.rel_body = (RelativeLayout) convertView.findViewById(R.id.bbs_list_body_rel);
					convertView.setId(R.id.item2000);
					convertView.setTag(viewTopListHolder);
				}
				else {
					viewTopListHolder = (ViewTopListHolder) convertView.getTag();
				}
			}
			viewTopListHolder.txt_content.setText(StringAnalyseUtil.getDecodeStringByUTF8(jsonBBSTopLists.get(position - 1).getTitle()));
			// Only the first top entry draws the top border lines. Only the last one (position
			// equal to the top-list size) draws the bottom border and hides the inner separator,
			// so the pinned block is framed as one group.
			if (position - 1 == 0) {
				viewTopListHolder.top_line.setVisibility(View.VISIBLE);
				viewTopListHolder.top_side_line.setVisibility(View.VISIBLE);
			}
			else {
				viewTopListHolder.top_line.setVisibility(View.GONE);
				viewTopListHolder.top_side_line.setVisibility(View.GONE);
			}
			if (position == jsonBBSTopLists.size()) {
				viewTopListHolder.buttom_line.setVisibility(View.VISIBLE);
				viewTopListHolder.buttom_side_line.setVisibility(View.VISIBLE);
				viewTopListHolder.line.setVisibility(View.GONE);
			}
			else {
				viewTopListHolder.buttom_line.setVisibility(View.GONE);
				viewTopListHolder.buttom_side_line.setVisibility(View.GONE);
				viewTopListHolder.line.setVisibility(View.VISIBLE);
			}
			// 进行点击事件
			final String top_type = jsonBBSTopLists.get(position - 1).getType();
			final String top_url = jsonBBSTopLists.get(position - 1).getUrl();
			final String top_title = jsonBBSTopLists.get(position - 1).getTitle();
			// Each bind replaces the listener, so the captured type, url and title belong to the
			// entry shown now. The title is passed on raw, not decoded.
			viewTopListHolder.rel_body.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					baseToActivity.OnClickListener(top_type, top_url, top_title);
				}
			});
		}
		else {
			ViewBBSListHolder viewBBSListHolder = null;
			// Post rows set no id of their own here, so the test below treats any recycled view
			// that is not a header or top row as a reusable post row.
			if (convertView == null) {
				viewBBSListHolder = new ViewBBSListHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_bbslist_digest, null);
				viewBBSListHolder.bbslist_digest_body_lin = (LinearLayout) convertView.findViewById(R.id.bbslist_digest_body_lin);
				viewBBSListHolder.mediaLayout = (LinearLayout) convertView.findViewById(R.id.bbslist_digest_medialineview);
				viewBBSListHolder.top = (TextView) convertView.findViewById(R.id.bbslist_digest_pink_top);
				viewBBSListHolder.hot = (TextView) convertView.findViewById(R.id.bbslist_digest_green_hot);
				viewBBSListHolder.digest = (TextView) convertView.findViewById(R.id.bbslist_digest_blue_digest);
				// The three flag badges start hidden on a fresh holder; each bind sets them again
				// from the post's flags.
				viewBBSListHolder.top.setVisibility(View.GONE);
				viewBBSListHolder.hot.setVisibility(View.GONE);
				viewBBSListHolder.digest.setVisibility(View.GONE);
				viewBBSListHolder.desc = (TextView) convertView.findViewById(R.id.bbslist_digest_desc);
				viewBBSListHolder.title = (TextView) convertView.findViewById(R.id.bbslist_digest_title);
				viewBBSListHolder.username = (TextView) convertView.findViewById(R.id.bbslist_digest_username);
				viewBBSListHolder.replycount = (TextView) convertView.findViewById(R.id.bbslist_digest_item_replycount);
				viewBBSListHolder.imagesize = (TextView) convertView.findViewById(R.id.bbslist_digest_imagesize);
				viewBBSListHolder.time = (TextView) convertView.findViewById(R.id.bbslist_digest_time);
				viewBBSListHolder.img_user_icon1 = (ImageView) convertView.findViewById(R.id.bbslist_digest_img1);
				viewBBSListHolder.img_user_icon2 = (ImageView) convertView.findViewById(R.id.bbslist_digest_img2);
				viewBBSListHolder.img_user_icon3 = (ImageView) convertView.findViewById(R.id.bbslist_digest_img3);
				convertView.setTag(viewBBSListHolder);
			}
			else {
				// Header and top views have the wrong layout and a holder of another type, so they
				// cannot be reused for a post.
				if (convertView.getId() == R.id.item1000 || convertView.getId() == R.id.item2000) {
					viewBBSListHolder = new ViewBBSListHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_bbslist_digest, null);
					viewBBSListHolder.bbslist_digest_body_lin = (LinearLayout) convertView.findViewById(R.id.bbslist_digest_body_lin);
					viewBBSListHolder.mediaLayout = (LinearLayout) convertView.findViewById(R.id.bbslist_digest_medialineview);
					viewBBSListHolder.top = (TextView) convertView.findViewById(R.id.bbslist_digest_pink_top);
					viewBBSListHolder.hot = (TextView) convertView.findViewById(R.id.bbslist_digest_green_hot);
					viewBBSListHolder.digest = (TextView) convertView.findViewById(R.id.bbslist_digest_blue_digest);
					viewBBSListHolder.top.setVisibility(View.GONE);
					viewBBSListHolder.hot.setVisibility(View.GONE);
					viewBBSListHolder.digest.setVisibility(View.GONE);
					viewBBSListHolder.desc = (TextView) convertView.findViewById(R.id.bbslist_digest_desc);
					viewBBSListHolder.title = (TextView) convertView.findViewById(R.id.bbslist_digest_title);
					viewBBSListHolder.username = (TextView) convertView.findViewById(R.id.bbslist_digest_username);
					viewBBSListHolder.replycount = (TextView) convertView.findViewById(R.id.bbslist_digest_item_replycount);
					viewBBSListHolder.imagesize = (TextView) convertView.findViewById(R.id.bbslist_digest_imagesize);
					viewBBSListHolder.time = (TextView) convertView.findViewById(R.id.bbslist_digest_time);
					viewBBSListHolder.img_user_icon1 = (ImageView) convertView.findViewById(R.id.bbslist_digest_img1);
					viewBBSListHolder.img_user_icon2 = (ImageView) convertView.findViewById(R.id.bbslist_digest_img2);
					viewBBSListHolder.img_user_icon3 = (ImageView) convertView.findViewById(R.id.bbslist_digest_img3);
					convertView.setTag(viewBBSListHolder);
				}
				else {
					viewBBSListHolder = (ViewBBSListHolder) convertView.getTag();
				}
			}

			// Index into the post list after skipping the header and the top entries: with 2 top
			// entries, position 5 gives 5-2-1 = 2.
			bbsbbslist_position = position - jsonBBSTopLists.size() - 1;// 帖子在列表数据中的实际下标

			// Any failure while binding is printed, and the partly filled row is still returned.
			// Examples are UnsupportedEncodingException from URLDecoder, a NullPointerException
			// from a null field, or a NumberFormatException from parseInt on the picture count.
			try {
				// 标题
				viewBBSListHolder.title.setText(URLDecoder.decode(jsonBBSBBSLists.get(bbsbbslist_position).getTitle(), "UTF-8"));
				// 简介
				if ("".equals(URLDecoder.decode(jsonBBSBBSLists.get(bbsbbslist_position).getDesc(), "UTF-8"))) {
					// The description is hidden when it decodes to an empty string, so the row
					// keeps no blank line.
					viewBBSListHolder.desc.setVisibility(View.GONE);
				}
				else {
					viewBBSListHolder.desc.setVisibility(View.VISIBLE);
					viewBBSListHolder.desc.setText(URLDecoder.decode(jsonBBSBBSLists.get(bbsbbslist_position).getDesc(), "UTF-8"));
				}
				// 用户名
				viewBBSListHolder.username.setText(URLDecoder.decode(jsonBBSBBSLists.get(bbsbbslist_position).getUsername(), "UTF-8"));
				// 时间
				viewBBSListHolder.time.setText(jsonBBSBBSLists.get(bbsbbslist_position).getTime());
				// 回复数
				viewBBSListHolder.replycount.setText(jsonBBSBBSLists.get(bbsbbslist_position).getReplycount());
				// 置顶
				if (jsonBBSBBSLists.get(bbsbbslist_position).getTop().equals("1")) {
					// Each badge shows only for the exact string "1" and any other value hides it;
					// a null flag throws and ends the bind early.
					viewBBSListHolder.top.setVisibility(View.VISIBLE);
				}
				else {
					viewBBSListHolder.top.setVisibility(View.GONE);
				}
				// 热门
				if (jsonBBSBBSLists.get(bbsbbslist_position).getHot().equals("1")) {
					viewBBSListHolder.hot.setVisibility(View.VISIBLE);
				}
				else {
					viewBBSListHolder.hot.setVisibility(View.GONE);
				}
				// 精华
				if (jsonBBSBBSLists.get(bbsbbslist_position).getDigest().equals("1")) {
					viewBBSListHolder.digest.setVisibility(View.VISIBLE);
				}
				else {
					viewBBSListHolder.digest.setVisibility(View.GONE);
				}
				// 图片
				if (jsonBBSBBSLists.get(bbsbbslist_position).getPics().size() > 0) {
					// 图片总数
					if (Integer.parseInt(jsonBBSBBSLists.get(bbsbbslist_position).getPiccount()) < 3) {
						viewBBSListHolder.imagesize.setVisibility(View.GONE);
					}
					else {
						viewBBSListHolder.imagesize.setVisibility(View.VISIBLE);
						viewBBSListHolder.imagesize.setText("共" + jsonBBSBBSLists.get(bbsbbslist_position).getPiccount() + "张");
					}
					// 处理三张图片
					viewBBSListHolder.mediaLayout.setVisibility(View.VISIBLE);
					viewBBSListHolder.img_user_icon1.setVisibility(View.INVISIBLE);
					viewBBSListHolder.img_user_icon2.setVisibility(View.INVISIBLE);
					viewBBSListHolder.img_user_icon3.setVisibility(View.INVISIBLE);

					final int index = bbsbbslist_position;
					final ArrayList<String> pics = jsonBBSBBSLists.get(index).getPics();
					switch (jsonBBSBBSLists.get(bbsbbslist_position).getPics().size()) {
					case 1:
						viewBBSListHolder.img_user_icon1.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon2.setVisibility(View.INVISIBLE);
						viewBBSListHolder.img_user_icon3.setVisibility(View.INVISIBLE);
						// Each tag is the post index times ten plus the slot number 1 to 3, e.g.
						// post 4, slot 2 gets 42. The worker sends the same number in arg1 so the
						// handler finds this slot.
						viewBBSListHolder.img_user_icon1.setTag(bbsbbslist_position * 10 + 1);
						// The placeholder is set only when the picture is not already in the
						// memory cache. Otherwise the view keeps what it shows until the worker's
						// message replaces it.
						if (null == mImageDownLoader.getBitmapFromMemCache(jsonBBSBBSLists.get(bbsbbslist_position).getPics().get(0))) {
							viewBBSListHolder.img_user_icon1.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon1.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
						}
						// Loading runs off the UI thread. The index and picture URLs are captured
						// before the switch on the UI thread, because the field bbsbbslist_position
						// and the lists can change while the thread runs.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// showCacheBitmap runs on the worker thread at the new_w by h
								// size, and its result becomes msg.obj; a null result makes the
								// handler show the loading drawable.
								android.os.Message msg = handler.obtainMessage(FILL_IMG, index * 10 + 1, 0, mImageDownLoader.showCacheBitmap(pics.get(0), new_w, h));
								// 发送消息
								handler.sendMessage(msg);
							}
						}).start();
						break;
					case 2:
						viewBBSListHolder.img_user_icon1.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon2.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon3.setVisibility(View.INVISIBLE);
						viewBBSListHolder.img_user_icon1.setTag(bbsbbslist_position * 10 + 1);
						viewBBSListHolder.img_user_icon2.setTag(bbsbbslist_position * 10 + 2);
						if (null == mImageDownLoader.getBitmapFromMemCache(jsonBBSBBSLists.get(bbsbbslist_position).getPics().get(0))) {
							viewBBSListHolder.img_user_icon1.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon1.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
						}
						if (null == mImageDownLoader.getBitmapFromMemCache(jsonBBSBBSLists.get(bbsbbslist_position).getPics().get(1))) {
							viewBBSListHolder.img_user_icon2.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon2.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The two pictures load one after another on one thread, and each
								// is posted as soon as it is ready, so the first slot can fill
								// before the second.
								android.os.Message msg = handler.obtainMessage(FILL_IMG, index * 10 + 1, 0, mImageDownLoader.showCacheBitmap(pics.get(0), new_w, h));
								// 发送消息
								handler.sendMessage(msg);
								msg = handler.obtainMessage(FILL_IMG, index * 10 + 2, 0, mImageDownLoader.showCacheBitmap(pics.get(1), new_w, h));
								handler.sendMessage(msg);
							}
						}).start();
						break;
					// Three or more pictures: only the first three are shown, loaded in order on
					// one thread, while the count label set above gives the full number.
					default:
						viewBBSListHolder.img_user_icon1.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon2.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon3.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon1.setTag(bbsbbslist_position * 10 + 1);
						viewBBSListHolder.img_user_icon2.setTag(bbsbbslist_position * 10 + 2);
						viewBBSListHolder.img_user_icon3.setTag(bbsbbslist_position * 10 + 3);
						if (null == mImageDownLoader.getBitmapFromMemCache(jsonBBSBBSLists.get(bbsbbslist_position).getPics().get(0))) {
							viewBBSListHolder.img_user_icon1.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon1.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
						}
						if (null == mImageDownLoader.getBitmapFromMemCache(jsonBBSBBSLists.get(bbsbbslist_position).getPics().get(1))) {
							viewBBSListHolder.img_user_icon2.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon2.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
						}
						if (null == mImageDownLoader.getBitmapFromMemCache(jsonBBSBBSLists.get(bbsbbslist_position).getPics().get(2))) {
							viewBBSListHolder.img_user_icon3.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon3.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								android.os.Message msg = handler.obtainMessage(FILL_IMG, index * 10 + 1, 0, mImageDownLoader.showCacheBitmap(pics.get(0), new_w, h));
								// 发送消息
								handler.sendMessage(msg);
								msg = handler.obtainMessage(FILL_IMG, index * 10 + 2, 0, mImageDownLoader.showCacheBitmap(pics.get(1), new_w, h));
								handler.sendMessage(msg);
								msg = handler.obtainMessage(FILL_IMG, index * 10 + 3, 0, mImageDownLoader.showCacheBitmap(pics.get(2), new_w, h));
								handler.sendMessage(msg);
							}
						}).start();
						break;
					}
				}
				else {
					// Without pictures, the whole media strip is taken out of the layout.
					viewBBSListHolder.mediaLayout.setVisibility(View.GONE);
				}

				// 跳转activity相关参数
				final String post_type = jsonBBSBBSLists.get(position - jsonBBSTopLists.size() - 1).getType();
				// This reads the same post again through the position arithmetic, which gives the
				// same index as bbsbbslist_position.
				final String post_url = jsonBBSBBSLists.get(position - jsonBBSTopLists.size() - 1).getUrl();
				final String post_title = jsonBBSBBSLists.get(position - jsonBBSTopLists.size() - 1).getTitle();
				// 帖子点击事件
				viewBBSListHolder.bbslist_digest_body_lin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						baseToActivity.OnClickListener(post_type, post_url, post_title);
					}
				});
			}
			catch (Exception e) {
				// After a failure, any field not yet set in this bind keeps the value from the
				// row's previous bind.
				e.printStackTrace();
			}
		}
		// For the header this is a new blank view; for other rows it is the inflated or recycled
		// view, whose tag holds its holder.
		return convertView;
	}

	/**
	 * Runs showCacheBitmap for url at the thumbnail size on the calling thread and discards the
	 * result, so any caching it does matches the size getView later requests.
	 */
	public void cacheDigestImg(String url) {
		mImageDownLoader.showCacheBitmap(url, new_w, h);
	}

	public static class ViewForumHolder {
		RelativeLayout relative_layout_boardtitle;
		TextView txt_bbs_title_name;
		TextView txt_bbs_title_name_num;
		TextView txt_bbs_title_desc;
		ImageView img_bbs_title_icon;
	}

	/**
	 * Views of one pinned row, found once at inflation: four border lines, the inner separator,
	 * the title text and the clickable body.
	 */
	public static class ViewTopListHolder {
		View buttom_line;
		View buttom_side_line;
		View top_line;
		View top_side_line;
		View line;
		TextView txt_content;
		RelativeLayout rel_body;
	}

	/**
	 * Views of one post row, stored as the view's tag so a recycled row skips findViewById. The
	 * three image slots are the views the handler looks up by their integer tags.
	 */
	public static class ViewBBSListHolder {
		LinearLayout bbslist_digest_body_lin;
		LinearLayout mediaLayout;
		View line;
		// 置顶
		TextView top;
		// 热门
		TextView hot;
		// 精华
		TextView digest;
		// 简介
		TextView desc;
		// 标题
		TextView title;
		// 用户名
		TextView username;
		// 提示回复数数字
		TextView replycount;
		// 提示图片数
		TextView imagesize;
		// 时间
		TextView time;
		// 帖子图片
		ImageView img_user_icon1;
		ImageView img_user_icon2;
		ImageView img_user_icon3;
	}
}
