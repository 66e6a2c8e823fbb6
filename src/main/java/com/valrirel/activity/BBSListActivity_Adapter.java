/*
 * Feeds a list view with three kinds of rows: one forum header at position 0, then the top-list
 * entries, then the posts, so the row count is top entries + posts + 1. getView picks the row kind
 * from the position. It reuses a recycled view only when the view's id marks the same layout
 * (item1000 for the header, item2000 for a top entry, any other id for a post), and otherwise
 * inflates a fresh one. Post thumbnails load on background threads that send FILL_IMG messages to
 * the handler, which finds the target image view in browse_list by an integer tag of post index *
 * 10 + slot. Clicks on any row kind pass a type, url and title to BaseToActivity, and
 * refreshJsonList and loadMoreDigestList swap or extend the data without notifying the list
 * themselves.
 */
package com.valrirel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.BBSBBSList;
import com.valrirel.model.BBSForum;
import com.valrirel.model.BBSTopList;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

public class BBSListActivity_Adapter extends BaseAdapter {


	private Context context;

	/**
	 * Top-list entries fill positions 1 to size; the posts follow them, so every post index is
	 * offset by this list's size plus the header.
	 */
	private ArrayList<BBSTopList> jsonBBSTopLists;
	private ArrayList<BBSBBSList> jsonBBSBBSLists;

	/**
	 * Source of the header row's texts, icon and click target.
	 */
	private BBSForum jsonBBSForum;

	private DisplayMetrics dm;

	/**
	 * Searched by the handler with findViewWithTag to find the image view that a finished download
	 * belongs to.
	 */
	private XListView browse_list;

	private ImageDownLoader mImageDownLoader;

	/**
	 * Opens the target of a clicked row from its type, url and title.
	 */
	private BaseToActivity baseToActivity;

	/**
	 * Index into jsonBBSBBSLists of the post row being bound, computed as position - top count -
	 * 1; every getView call for a post row overwrites it.
	 */
	private int bbsbbslist_position;

	/**
	 * The header row's click target, copied from jsonBBSForum on each header bind; the header
	 * listener reads these fields when it fires, not copies of them.
	 */
	private String type = "";
	private String url = "";
	private String title = "";

	/**
	 * Views of a top-list row; the extra line views are switched so that only the first entry
	 * draws the group's top border and only the last draws the bottom border.
	 */
	public static class ViewTopListHolder {
		TextView txt_content;
		RelativeLayout rel_body;
		View top_line;
		View top_side_line;
		View buttom_line;
		View buttom_side_line;
		View line;
	}

	/**
	 * Views of a post row: three badges, the texts, and up to three thumbnail slots inside
	 * mediaLayout.
	 */
	public static class ViewBBSListHolder {
		TextView title, desc,username, top,hot,digest,time,replycount,imagesize;
		ImageView img_user_icon1, img_user_icon2, img_user_icon3;
		LinearLayout bbslist_digest_body_lin;
		LinearLayout mediaLayout;
		View line;
	}

	public static class ViewForumHolder {
		ImageView img_bbs_title_icon;
		TextView txt_bbs_title_name;
		TextView txt_bbs_title_desc;
		TextView txt_bbs_title_name_num;

		RelativeLayout relative_layout_boardtitle;
	}


	/**
	 * Message code for a thumbnail: arg1 carries the image view's tag and obj carries the bitmap,
	 * or null when nothing was returned.
	 */
	private final int FILL_IMG = 0;
	/**
	 * Thumbnail height in pixels from R.dimen.size80; with new_w, a third of the screen width, it
	 * is the size requested for every post thumbnail.
	 */
	private int h;
	private int new_w;
	// Fills a downloaded picture into the image view tagged with msg.arg1
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_IMG:
				// Tags are set as boxed Integers and findViewWithTag compares them with equals, so
				// arg1 matches the tag of the slot it was sent for; if that row has been rebound
				// to another post meanwhile, its tag differs and the lookup returns null, so the
				// message does nothing.
				ImageView mImageView = (ImageView) browse_list
						.findViewWithTag(msg.arg1);
				if(mImageView!=null){
					// A null bitmap shows the loading picture centred inside the slot; a real one
					// is cropped to fill it.
					if (msg.obj == null) {
						mImageView.setScaleType(ScaleType.CENTER_INSIDE);
						mImageView.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.img_loading_bg));
					} else {
						mImageView.setScaleType(ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Keeps the given lists by reference and works out the thumbnail size once: for a
	 * 1080-pixel-wide screen new_w is 360.
	 */
	public BBSListActivity_Adapter(Context context,
			ArrayList<BBSTopList> jsonBBSTopList,
			ArrayList<BBSBBSList> jsonBBSBBSList, BBSForum jsonBBSForum,
			XListView browse_list) {

		this.context = context;
		this.jsonBBSTopLists = jsonBBSTopList;
		this.jsonBBSBBSLists = jsonBBSBBSList;
		this.jsonBBSForum = jsonBBSForum;
		this.browse_list = browse_list;
		mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(this.context);
		h = this.context.getResources().getDimensionPixelSize(R.dimen.size80);
		new_w = dm.widthPixels / 3;
	}

	/**
	 * Replaces all three sources at once; the list is not redrawn until the caller notifies it.
	 */
	public void refreshJsonList(ArrayList<BBSTopList> jsonBBSTopList,
			ArrayList<BBSBBSList> jsonBBSBBSList, BBSForum jsonBBSForum) {
		this.jsonBBSTopLists = jsonBBSTopList;
		this.jsonBBSBBSLists = jsonBBSBBSList;
		this.jsonBBSForum = jsonBBSForum;
	}

	/**
	 * Appends each new post in order to the list held here, which is the caller's list object, so
	 * that list grows too; an empty argument adds nothing and a null one throws
	 * NullPointerException.
	 */
	public void loadMoreDigestList(ArrayList<BBSBBSList> jsonBBSBBSList) {
		for (int i = 0; i < jsonBBSBBSList.size(); i++) {
			BBSBBSList mBBSBBSList = jsonBBSBBSList.get(i);
			this.jsonBBSBBSLists.add(mBBSBBSList);
		}
	}

	/**
	 * Returns the live list that backs the post rows, so changes to it show up on the next redraw.
	 */
	public ArrayList<BBSBBSList> getJsonBBSBBSLists() {
		return jsonBBSBBSLists;
	}

	@Override
	public int getCount() {
		// Example: 2 top entries and 5 posts give 8 rows: the header at 0, top entries at 1 and 2,
		// and posts at 3 to 7.
		return jsonBBSTopLists.size() + jsonBBSBBSLists.size() + 1;
	}
	
	
	
	

	@Override
	public Object getItem(int position) {
		// Position 0 returns the Integer 0 rather than a model. With 2 top entries, position 2
		// gives jsonBBSTopLists.get(1) and position 3 gives jsonBBSBBSLists.get(0).
		return position == 0 ? position
				: (position < jsonBBSTopLists.size() + 1 ? jsonBBSTopLists
						.get(position - 1) : jsonBBSBBSLists.get(position - 1
						- jsonBBSTopLists.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	

	/**
	 * Binds one row. The header and top branches return early and the post branch falls through to
	 * the final return. Each branch inflates a new layout when convertView is null or belongs to
	 * another row kind, because ListView may hand over a recycled row of any kind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewForumHolder viewForumHolder = null;

		ViewTopListHolder viewTopListHolder = null;

		ViewBBSListHolder viewBBSListHolder = null;

		 
		// 论坛标题
		if (position == 0) {
			// A null view and a view of another kind both lead to inflating the header layout; the
			// id item1000 set on it is what later lets this branch reuse it.
			if (convertView == null) {

				viewForumHolder = new ViewForumHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_bbslist_forum, null);
				viewForumHolder.img_bbs_title_icon = (ImageView) convertView
						.findViewById(R.id.img_bbs_title_icon);
				viewForumHolder.txt_bbs_title_name = (TextView) convertView
						.findViewById(R.id.txt_bbs_title_name);
				viewForumHolder.txt_bbs_title_desc = (TextView) convertView
						.findViewById(R.id.txt_bbs_title_desc);

				viewForumHolder.txt_bbs_title_name_num = (TextView) convertView
						.findViewById(R.id.txt_bbs_title_name_num);

				viewForumHolder.relative_layout_boardtitle = (RelativeLayout) convertView
						.findViewById(R.id.relative_layout_boardtitle);
				convertView.setId(R.id.item1000);
				convertView.setTag(viewForumHolder);
			} else {
				if (convertView.getId() == R.id.item1000) {
					viewForumHolder = (ViewForumHolder) convertView.getTag();
				} else {
					viewForumHolder = new ViewForumHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_bbslist_forum, null);
					viewForumHolder.img_bbs_title_icon = (ImageView) convertView
							.findViewById(R.id.img_bbs_title_icon);
					viewForumHolder.txt_bbs_title_name = (TextView) convertView
							.findViewById(R.id.txt_bbs_title_name);
					viewForumHolder.txt_bbs_title_desc = (TextView) convertView
							.findViewById(R.id.txt_bbs_title_desc);

					viewForumHolder.txt_bbs_title_name_num = (TextView) convertView
							.findViewById(R.id.txt_bbs_title_name_num);

					viewForumHolder.relative_layout_boardtitle = (RelativeLayout) convertView
							.findViewById(R.id.relative_layout_boardtitle);
					convertView.setId(R.id.item1000);
					convertView.setTag(viewForumHolder);
				}
			}
			// The three header texts are set as they come, with no URL decoding, unlike the top
			// and post titles.
			viewForumHolder.txt_bbs_title_name.setText(jsonBBSForum.getName());
			viewForumHolder.txt_bbs_title_desc
					.setText(jsonBBSForum.getContent());
			viewForumHolder.txt_bbs_title_name_num.setText(jsonBBSForum
					.getToday());
			// The icon is fetched at 150 by 150 on the UI thread during binding, unlike the post
			// thumbnails; when null comes back the loading avatar picture is shown instead of a
			// framed photo.
			Bitmap temp=mImageDownLoader.showCacheBitmap(jsonBBSForum
					.getPic(), 150, 150);
			if (temp != null) {
				viewForumHolder.img_bbs_title_icon
						.setImageBitmap(ImageUtils.createFramedPhoto(150, 150,
								temp, 300));
			} else {
				viewForumHolder.img_bbs_title_icon.setImageDrawable(context
						.getResources().getDrawable(
								R.drawable.img_loading_userheader));
			}
			// Stored in shared fields rather than final locals, so a header click always uses the
			// values from the most recent header bind.
			type = jsonBBSForum.getType();
			url = jsonBBSForum.getUrl();
			title = jsonBBSForum.getTitle();

			viewForumHolder.relative_layout_boardtitle
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Builds a fresh BaseToActivity on each header click instead of using
							// the one made in the constructor.
							baseToActivity = new BaseToActivity(context);
							baseToActivity.OnClickListener(type, url, title);
						}
						
					});
			return convertView;
		} else if (position >= 1 && position - 1 < jsonBBSTopLists.size()) {
			if (convertView == null) {

				viewTopListHolder = new ViewTopListHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_bbslist_top_list, null);

				viewTopListHolder.buttom_line = convertView
						.findViewById(R.id.bbs_list_cell_grey_line_buttom_bg);
				viewTopListHolder.buttom_side_line = convertView
						.findViewById(R.id.bbs_list_cell_grey_line_buttom_side);

				viewTopListHolder.top_line = convertView
						.findViewById(R.id.bbs_list_cell_grey_line_bg);
				viewTopListHolder.top_side_line = convertView
						.findViewById(R.id.bbs_list_cell_grey_line_side);

				viewTopListHolder.line = convertView
						.findViewById(R.id.bbs_list_line);

				viewTopListHolder.txt_content = (TextView) convertView
						.findViewById(R.id.bbs_list_content_txt);

				viewTopListHolder.rel_body = (RelativeLayout) convertView
						.findViewById(R.id.bbs_list_body_rel);

				// The id item2000 marks this layout so only top-list rows reuse it.
				convertView.setId(R.id.item2000);

				convertView.setTag(viewTopListHolder);
			} else {
				if (convertView.getId() == R.id.item2000) {
					viewTopListHolder = (ViewTopListHolder) convertView
							.getTag();
				} else {
					viewTopListHolder = new ViewTopListHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_bbslist_top_list, null);

					viewTopListHolder.buttom_line = convertView
							.findViewById(R.id.bbs_list_cell_grey_line_buttom_bg);
					viewTopListHolder.buttom_side_line = convertView
							.findViewById(R.id.bbs_list_cell_grey_line_buttom_side);

					viewTopListHolder.top_line = convertView
							.findViewById(R.id.bbs_list_cell_grey_line_bg);
					viewTopListHolder.top_side_line = convertView
							.findViewById(R.id.bbs_list_cell_grey_line_side);

					viewTopListHolder.line = convertView
							.findViewById(R.id.bbs_list_line);

					viewTopListHolder.txt_content = (TextView) convertView
							.findViewById(R.id.bbs_list_content_txt);

					viewTopListHolder.rel_body = (RelativeLayout) convertView
							.findViewById(R.id.bbs_list_body_rel);

					convertView.setId(R.id.item2000);

					convertView.setTag(viewTopListHolder);
				}

			}

			// The title is decoded as UTF-8 text before display.
			viewTopListHolder.txt_content
					.setText(StringAnalyseUtil
							.getDecodeStringByUTF8(jsonBBSTopLists.get(
									position - 1).getTitle()));
			// Only the first entry (position 1) shows the top border lines; every other entry
			// hides them, which also clears them on a recycled view.
			if (position - 1 == 0) {
				viewTopListHolder.top_line.setVisibility(View.VISIBLE);
				viewTopListHolder.top_side_line.setVisibility(View.VISIBLE);
			} else {
				viewTopListHolder.top_line.setVisibility(View.GONE);
				viewTopListHolder.top_side_line.setVisibility(View.GONE);
			}

			// The last entry has position - 1 == size - 1, so position == size: with 3 entries,
			// position 3 shows the bottom border and hides the separator line, and positions 1 and
			// 2 do the opposite.
			if (position == jsonBBSTopLists.size()) {

				viewTopListHolder.buttom_line.setVisibility(View.VISIBLE);
				viewTopListHolder.buttom_side_line.setVisibility(View.VISIBLE);
				viewTopListHolder.line.setVisibility(View.GONE);
			} else {
				viewTopListHolder.buttom_line.setVisibility(View.GONE);
				viewTopListHolder.buttom_side_line.setVisibility(View.GONE);
				viewTopListHolder.line.setVisibility(View.VISIBLE);
			}

			
			/*转到坛子*/
			final String top_type = jsonBBSTopLists.get(position - 1).getType(), top_url = jsonBBSTopLists
					.get(position - 1).getUrl(), top_title = jsonBBSTopLists
					.get(position - 1).getTitle();
			
			
			// The type, url and title are read into final locals first, so each listener opens the
			// entry this row was bound to.
			viewTopListHolder.rel_body.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					baseToActivity.OnClickListener(top_type, top_url, top_title);
				}
			});
			
			
			
			return convertView;

		} else {
			/*帖子列表*/
			if (convertView == null) {
				// A new post layout starts with all three badges hidden, and no id is set on it,
				// so any recycled view whose id is neither item1000 nor item2000 is treated as a
				// post row.
				viewBBSListHolder = new ViewBBSListHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_bbslist_digest, null);
				viewBBSListHolder.bbslist_digest_body_lin = (LinearLayout) convertView
						.findViewById(R.id.bbslist_digest_body_lin);
				
				viewBBSListHolder.mediaLayout = (LinearLayout) convertView
						.findViewById(R.id.bbslist_digest_medialineview);
				
				viewBBSListHolder.top = (TextView) convertView
						.findViewById(R.id.bbslist_digest_pink_top);

				viewBBSListHolder.hot = (TextView) convertView
						.findViewById(R.id.bbslist_digest_green_hot);

				viewBBSListHolder.digest = (TextView) convertView
						.findViewById(R.id.bbslist_digest_blue_digest);
				
				viewBBSListHolder.top.setVisibility(View.GONE);
				viewBBSListHolder.hot.setVisibility(View.GONE);
				viewBBSListHolder.digest.setVisibility(View.GONE);
				
				
				viewBBSListHolder.desc = (TextView) convertView
						.findViewById(R.id.bbslist_digest_desc);

				viewBBSListHolder.title = (TextView) convertView
						.findViewById(R.id.bbslist_digest_title);
				
				//作者
				viewBBSListHolder.username = (TextView) convertView
						.findViewById(R.id.bbslist_digest_username);

				viewBBSListHolder.replycount = (TextView) convertView
						.findViewById(R.id.bbslist_digest_item_replycount);
				
				viewBBSListHolder.imagesize = (TextView) convertView
						.findViewById(R.id.bbslist_digest_imagesize);

				viewBBSListHolder.time = (TextView) convertView
						.findViewById(R.id.bbslist_digest_time);

				viewBBSListHolder.img_user_icon1 = (ImageView) convertView
						.findViewById(R.id.bbslist_digest_img1);
				
				viewBBSListHolder.img_user_icon2 = (ImageView) convertView
						.findViewById(R.id.bbslist_digest_img2);
				
				viewBBSListHolder.img_user_icon3 = (ImageView) convertView
						.findViewById(R.id.bbslist_digest_img3);

				convertView.setTag(viewBBSListHolder);
				
			} else {
				// A header or top-list view cannot hold a post holder, so one is inflated anew;
				// any other view is assumed to carry a ViewBBSListHolder in its tag.
				if (convertView.getId() == R.id.item1000 || convertView.getId() == R.id.item2000) {
					viewBBSListHolder = new ViewBBSListHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_bbslist_digest, null);
					viewBBSListHolder.bbslist_digest_body_lin = (LinearLayout) convertView
							.findViewById(R.id.bbslist_digest_body_lin);
					
					viewBBSListHolder.mediaLayout = (LinearLayout) convertView
							.findViewById(R.id.bbslist_digest_medialineview);
					
					viewBBSListHolder.top = (TextView) convertView
							.findViewById(R.id.bbslist_digest_pink_top);

					viewBBSListHolder.hot = (TextView) convertView
							.findViewById(R.id.bbslist_digest_green_hot);

					viewBBSListHolder.digest = (TextView) convertView
							.findViewById(R.id.bbslist_digest_blue_digest);
					
					viewBBSListHolder.top.setVisibility(View.GONE);
					viewBBSListHolder.hot.setVisibility(View.GONE);
					viewBBSListHolder.digest.setVisibility(View.GONE);
					
					
					viewBBSListHolder.desc = (TextView) convertView
							.findViewById(R.id.bbslist_digest_desc);

					viewBBSListHolder.title = (TextView) convertView
							.findViewById(R.id.bbslist_digest_title);
					
					//作者
					viewBBSListHolder.username = (TextView) convertView
							.findViewById(R.id.bbslist_digest_username);

					viewBBSListHolder.replycount = (TextView) convertView
							.findViewById(R.id.bbslist_digest_item_replycount);
					
					viewBBSListHolder.imagesize = (TextView) convertView
							.findViewById(R.id.bbslist_digest_imagesize);

					viewBBSListHolder.time = (TextView) convertView
							.findViewById(R.id.bbslist_digest_time);

					viewBBSListHolder.img_user_icon1 = (ImageView) convertView
							.findViewById(R.id.bbslist_digest_img1);
					
					viewBBSListHolder.img_user_icon2 = (ImageView) convertView
							.findViewById(R.id.bbslist_digest_img2);
					
					viewBBSListHolder.img_user_icon3 = (ImageView) convertView
							.findViewById(R.id.bbslist_digest_img3);

					convertView.setTag(viewBBSListHolder);
				} else {
					viewBBSListHolder = (ViewBBSListHolder) convertView.getTag();
				}
			}

			// Example: with 2 top entries, position 5 gives post index 5 - 2 - 1 = 2.
			bbsbbslist_position = position - jsonBBSTopLists.size() - 1;

			// Any exception thrown while binding, such as from decoding or from parsing piccount,
			// is printed and the row is returned with whatever had been set before the throw.
			try {
				viewBBSListHolder.title.setText(URLDecoder.decode(
						jsonBBSBBSLists.get(bbsbbslist_position).getTitle(),
						"UTF-8"));

				// The description line is hidden when its decoded text is empty, so an empty
				// description takes no space.
				if ("".equals(URLDecoder.decode(
					jsonBBSBBSLists.get(bbsbbslist_position).getDesc(),
					"UTF-8"))) {
					viewBBSListHolder.desc.setVisibility(View.GONE);
				} else {
					viewBBSListHolder.desc.setVisibility(View.VISIBLE);
					viewBBSListHolder.desc.setText(URLDecoder.decode(
							jsonBBSBBSLists.get(bbsbbslist_position).getDesc(),
							"UTF-8"));
				}
				viewBBSListHolder.username.setText(URLDecoder.decode(
						jsonBBSBBSLists.get(bbsbbslist_position).getUsername(),
						"UTF-8"));

				viewBBSListHolder.time.setText(jsonBBSBBSLists.get(
						bbsbbslist_position).getTime());

				viewBBSListHolder.replycount.setText(jsonBBSBBSLists.get(
						bbsbbslist_position).getReplycount());
				
				/*置顶*/
				if (jsonBBSBBSLists.get(bbsbbslist_position).getTop().equals("1")) {
					// Each badge shows only when its flag equals the string 1; a null flag throws
					// inside equals and ends binding in the catch below.
					viewBBSListHolder.top.setVisibility(View.VISIBLE);
				} else {
					viewBBSListHolder.top.setVisibility(View.GONE);
				}
				
				/*热帖*/
				if (jsonBBSBBSLists.get(bbsbbslist_position).getHot().equals("1")) {
					viewBBSListHolder.hot.setVisibility(View.VISIBLE);
				} else {
					viewBBSListHolder.hot.setVisibility(View.GONE);
				}
				
				/*精华*/
				if (jsonBBSBBSLists.get(bbsbbslist_position).getDigest().equals("1")) {
					viewBBSListHolder.digest.setVisibility(View.VISIBLE);
				} else {
					viewBBSListHolder.digest.setVisibility(View.GONE);
				}
				
				// The picture area shows only when the post has at least one picture URL. piccount
				// is parsed as an int, so a non-numeric value throws; the count label appears only
				// from 3 up, e.g. 5 shows the label and 2 hides it, and it uses piccount, not the
				// number of URLs.
				if (jsonBBSBBSLists.get(bbsbbslist_position).getPics().size() > 0) {
					//图片个数描述
					if (Integer
							.parseInt(jsonBBSBBSLists.get(bbsbbslist_position).getPiccount()) < 3) {
						viewBBSListHolder.imagesize.setVisibility(View.GONE);
					} else {
						viewBBSListHolder.imagesize.setVisibility(View.VISIBLE);
						viewBBSListHolder.imagesize.setText("共"
								+ jsonBBSBBSLists.get(bbsbbslist_position).getPiccount()+ "张");
					}
					
					viewBBSListHolder.mediaLayout.setVisibility(View.VISIBLE);
					
					// All three slots are hidden first because a recycled row may still show the
					// slots of a previous post; the switch then reveals as many as are needed.
					viewBBSListHolder.img_user_icon1.setVisibility(View.INVISIBLE);
					viewBBSListHolder.img_user_icon2.setVisibility(View.INVISIBLE);
					viewBBSListHolder.img_user_icon3.setVisibility(View.INVISIBLE);
					// Copied into finals so the background thread uses this row's index and
					// pictures even after later getView calls have overwritten
					// bbsbbslist_position.
					final int index = bbsbbslist_position;
					final ArrayList<String> pics = jsonBBSBBSLists.get(index).getPics();
					// One picture and two pictures are exact cases; default covers three or more
					// and shows only the first three, e.g. five URLs fill three slots.
					switch (jsonBBSBBSLists.get(bbsbbslist_position) // 显示个数
							.getPics().size()) {
					case 1:
						viewBBSListHolder.img_user_icon1
								.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon2
						.setVisibility(View.INVISIBLE);
						viewBBSListHolder.img_user_icon3
						.setVisibility(View.INVISIBLE);
						// The tag is post index * 10 + slot, e.g. post 4, slot 1 gives 41; the
						// handler finds the slot by this number, and slots 1 to 3 keep tags of
						// different posts apart.
						viewBBSListHolder.img_user_icon1
								.setTag(bbsbbslist_position * 10 + 1);
						// The placeholder is set only when the picture is not in the memory cache;
						// otherwise the slot keeps what it showed until the thread's message
						// arrives, and the thread is started in both cases.
						if (mImageDownLoader
								.getBitmapFromMemCache(jsonBBSBBSLists.get(bbsbbslist_position).getPics().get(0)) == null) {
							viewBBSListHolder.img_user_icon1.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon1
									.setImageDrawable(context.getResources()
											.getDrawable(
													R.drawable.img_loading_bg));
						}
						// Loads off the main thread, then posts the result to the handler. The
						// index and pictures are captured before the switch, so they match the
						// tag set above.
						new Thread(new Runnable() {

							@Override
							public void run() {
								Bitmap temp = mImageDownLoader.showCacheBitmap(pics.get(0), new_w, h);
								Message msg = handler.obtainMessage(FILL_IMG,
										index * 10 + 1,
										0, temp);
								handler.sendMessage(msg);
							}
						}).start();
						break;

					case 2:
						viewBBSListHolder.img_user_icon1
								.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon2
								.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon3
								.setVisibility(View.INVISIBLE);
						viewBBSListHolder.img_user_icon1
								.setTag(bbsbbslist_position * 10 + 1);
						viewBBSListHolder.img_user_icon2
								.setTag(bbsbbslist_position * 10 + 2);
						if (mImageDownLoader
								.getBitmapFromMemCache(jsonBBSBBSLists
										.get(bbsbbslist_position).getPics()
										.get(0)) == null) {
							viewBBSListHolder.img_user_icon1.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon1
									.setImageDrawable(context.getResources()
											.getDrawable(
													R.drawable.img_loading_bg));
						}
						if(mImageDownLoader
								.getBitmapFromMemCache(jsonBBSBBSLists
										.get(bbsbbslist_position).getPics()
										.get(1)) == null){
							viewBBSListHolder.img_user_icon2.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon2
							.setImageDrawable(context.getResources()
									.getDrawable(
											R.drawable.img_loading_bg));
						}

						// One thread loads both pictures in turn and sends a message after each,
						// so the first slot can fill before the second download ends.
						new Thread(new Runnable() {

							@Override
							public void run() {
								Bitmap temp = mImageDownLoader.showCacheBitmap(pics.get(0), new_w, h);
								Message msg = handler.obtainMessage(FILL_IMG,
										index * 10 + 1,
										0, temp);
								handler.sendMessage(msg);

								temp = mImageDownLoader
										.showCacheBitmap(pics.get(1),
												new_w, h);
								msg = handler.obtainMessage(FILL_IMG,
										index * 10 + 2,
										0, temp);
								handler.sendMessage(msg);
							}
						}).start();
						break;

					default:
						// Three or more pictures: the three slots get tags 1 to 3 and one thread
						// loads and sends the first three pictures in order.
						viewBBSListHolder.img_user_icon1
								.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon2
								.setVisibility(View.VISIBLE);
						viewBBSListHolder.img_user_icon3
								.setVisibility(View.VISIBLE);

						viewBBSListHolder.img_user_icon1
								.setTag(bbsbbslist_position * 10 + 1);
						viewBBSListHolder.img_user_icon2
								.setTag(bbsbbslist_position * 10 + 2);
						viewBBSListHolder.img_user_icon3
								.setTag(bbsbbslist_position * 10 + 3);
						if (mImageDownLoader
								.getBitmapFromMemCache(jsonBBSBBSLists
										.get(bbsbbslist_position).getPics()
										.get(0)) == null) {
							viewBBSListHolder.img_user_icon1.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon1
									.setImageDrawable(context.getResources()
											.getDrawable(
													R.drawable.img_loading_bg));
						}
						if(mImageDownLoader
								.getBitmapFromMemCache(jsonBBSBBSLists
										.get(bbsbbslist_position).getPics()
										.get(1)) == null){
							viewBBSListHolder.img_user_icon2.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon2
							.setImageDrawable(context.getResources()
									.getDrawable(
											R.drawable.img_loading_bg));
						}
						if(mImageDownLoader
								.getBitmapFromMemCache(jsonBBSBBSLists
										.get(bbsbbslist_position).getPics()
										.get(2)) == null){
							viewBBSListHolder.img_user_icon3.setScaleType(ScaleType.CENTER_INSIDE);
							viewBBSListHolder.img_user_icon3
							.setImageDrawable(context.getResources()
									.getDrawable(
											R.drawable.img_loading_bg));
						}

						new Thread(new Runnable() {

							@Override
							public void run() {
								Bitmap temp = mImageDownLoader.showCacheBitmap(pics.get(0), new_w, h);
								Message msg = handler.obtainMessage(FILL_IMG,
										index * 10 + 1,
										0, temp);
								handler.sendMessage(msg);

								temp = mImageDownLoader
										.showCacheBitmap(pics.get(1),
												new_w, h);
								msg = handler.obtainMessage(FILL_IMG,
										index * 10 + 2,
										0, temp);
								handler.sendMessage(msg);

								temp = mImageDownLoader
										.showCacheBitmap(pics.get(2),
												new_w, h);
								msg = handler.obtainMessage(FILL_IMG,
										index * 10 + 3,
										0, temp);
								handler.sendMessage(msg);
							}
						}).start();
						break;
					}
				} else {
					
					viewBBSListHolder.mediaLayout.setVisibility(View.GONE);
				}

				/*转到帖子*/
				final String post_type = jsonBBSBBSLists.get(position - jsonBBSTopLists.size() - 1).getType(), 
						post_url = jsonBBSBBSLists.get(position - jsonBBSTopLists.size() - 1).getUrl(),
								post_title = jsonBBSBBSLists.get(position - jsonBBSTopLists.size() - 1).getTitle();
				
				
				// The click target is read with position - top count - 1, the same index as
				// bbsbbslist_position, and captured in finals for this row's listener.
				viewBBSListHolder.bbslist_digest_body_lin.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						baseToActivity.OnClickListener(post_type, post_url, post_title);
					}
				});
				
				
				
			} catch (Exception e) {
				// Binding stops at the failing step; no fallback content is set.
				e.printStackTrace();
			}

		}

		// Only post rows reach this return; header and top-list rows return inside their own
		// branches.
		return convertView;
	}

	/**
	 * Requests the picture at the same size the post thumbnails use and discards the returned
	 * bitmap; it runs on the caller's thread, not on a background thread.
	 */
	public void cacheDigestImg(String url) {
		mImageDownLoader.showCacheBitmap(url, new_w, h);
	}

}
