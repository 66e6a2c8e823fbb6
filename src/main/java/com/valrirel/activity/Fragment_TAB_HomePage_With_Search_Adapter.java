/*
 * Backs a home-page list whose row 0 is a header card for the first recommended user and whose
 * other rows are feed posts, each shown either as a tagged photo or as a video preview. The
 * constructor and refreshJsonList put a blank placeholder at index 0 of the post list, so a list
 * position and an index into jsonDigestLists always refer to the same entry. getView picks the
 * header or post layout by position and binds text, button states and click handlers from the
 * shared lists. Images load on short-lived threads that post a Message to the handler, which finds
 * the target ImageView in the XListView by a tag made of a kind prefix and the row position. Taps
 * on follow, up and favourite go to the owning fragment, while changeCareStatus, changeUpStatus
 * and changeFavoriteStatus flip the in-memory flags that getView reads the next time it binds a
 * row.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.HomePageRecommendList;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.view.XListView;
import com.valrirel.view_tag_group.TagInfo;
import com.valrirel.view_tag_group.TagView;
import com.valrirel.view_tag_group.TagViewBottom;
import com.valrirel.view_tag_group.TagViewLeft;
import com.valrirel.view_tag_group.TagViewRight;
import com.valrirel.view_tag_group.TagViewTop;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Both row layouts share the single view type that BaseAdapter reports by default, so the ListView
 * may hand a header view to a post position or the reverse. getView marks header views with the id
 * item8000 and inflates a new view whenever the recycled one is of the wrong kind.
 */
public class Fragment_TAB_HomePage_With_Search_Adapter extends BaseAdapter {

	/**
	 * Used for inflating layouts, reading resources and starting activities from click handlers.
	 */
	private Context context;
	/**
	 * Post entries with a placeholder at index 0; getCount, getItem and every click handler index
	 * this list directly by list position.
	 */
	private ArrayList<JD_PhotoAndVideo> jsonDigestLists;
	/**
	 * The list this adapter feeds; the handler searches it for image views by tag when a download
	 * finishes.
	 */
	private XListView communityXList;
	/**
	 * Supplies the memory-cache check used before each download and the blocking fetch that runs
	 * on the worker threads.
	 */
	private ImageDownLoader mImageDownLoader;
	/**
	 * Screen metrics read once in the constructor; the width is passed to tag parsing and to
	 * cacheDigestImg.
	 */
	private DisplayMetrics dm;
	/**
	 * Source of the logged-in user; an empty user id is treated as not logged in, and taps then
	 * open LoginActivity.
	 */
	private SharePreferenceUtil mSpUtil;
	/**
	 * Owning fragment that runs the follow, up, favourite and refresh requests this adapter
	 * triggers.
	 */
	private Fragment_TAB_HomePage_v_1_1_x fragment_TAB_HomePage_v_1_1_x;
	/**
	 * Opens the detail screen for a post from its type and URL; the reply button, the photo and
	 * the video cover all use it.
	 */
	private BaseToActivity baseToActivity;
	/** 頭部推薦的標題 */
	private String j_Recommend_Title = "";
	/** 头部推荐的数据 */
	private ArrayList<HomePageRecommendList> j_RecommendLists;
	/** 用於判斷調用 關注/取消關注接口時 按鈕是否可以執行 */
	public boolean isAdding = false;
	
	/** 设置图片 */
	private final int FILL_IMG = 0;
	/** 设置头像 */
	private final int FILL_HEAD_IMG = 1;
	/** 设置V图标 */
	private final int FILL_VIDEOICON = 2;
	/** 设置V介绍图标 */
	private final int FILL_VIDEORESICON = 3;
	
	/**
	 * Created without an explicit Looper, so it runs on the thread that built the adapter. Each
	 * message carries what = image kind, arg1 = row position and obj = the fetched Bitmap or null.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_IMG:
				// The lookup only matches a view whose tag still names this position, so if the
				// row was rebound to another position in the meantime, findViewWithTag returns
				// null and the bitmap is dropped.
				ImageView picImageView = (ImageView) communityXList.findViewWithTag("pic"+msg.arg1);
				if(picImageView != null){
					if (msg.obj == null) {
						// A null bitmap means the fetch returned nothing, so the loading
						// placeholder stays in place.
						picImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}else{
						// Placeholders are set with CENTER_INSIDE in getView; the scale type
						// switches to CENTER_CROP only once the real image arrives.
						picImageView.setScaleType(ScaleType.CENTER_CROP);
						picImageView.setImageBitmap((Bitmap)msg.obj);
					}
				}
				
				break;
			case FILL_HEAD_IMG:
				ImageView headImageView = (ImageView) communityXList.findViewWithTag("head"+msg.arg1);
				if(headImageView != null){
					if (msg.obj == null) {
						headImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}else{
						// Avatars are not set as they are: they are passed through
						// ImageUtils.createFramedPhoto at 150 by 150 before display.
						headImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap)msg.obj, 300.0f));
					}
				}
				
				break;
			case FILL_VIDEOICON:
				ImageView vIconImageView = (ImageView) communityXList.findViewWithTag("v_icon"+msg.arg1);
				if(vIconImageView != null){
					if (msg.obj == null) {
						vIconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}else{
						vIconImageView.setScaleType(ScaleType.CENTER_CROP);
						vIconImageView.setImageBitmap((Bitmap)msg.obj);
					}
				}
				
				break;
			case FILL_VIDEORESICON:
				// The video source icon uses the avatar placeholder when the fetch fails, unlike
				// the video cover, which uses the picture placeholder.
				ImageView resIconImageView = (ImageView) communityXList.findViewWithTag("res_icon"+msg.arg1);
				if(resIconImageView != null){
					if (msg.obj == null) {
						resIconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}else{
						resIconImageView.setScaleType(ScaleType.CENTER_CROP);
						resIconImageView.setImageBitmap((Bitmap)msg.obj);
					}
				}
				
				break;
			default:
				break;
			}
		}
	};

	public Fragment_TAB_HomePage_With_Search_Adapter(Context context, Fragment_TAB_HomePage_v_1_1_x fragment_TAB_HomePage_v_1_1_x, ArrayList<JD_PhotoAndVideo> jsonDigestLists, 
			XListView communityXList, String j_Recommend_Title, ArrayList<HomePageRecommendList> j_RecommendLists) {
		// Keeps the caller's list by reference, so the placeholder added below also appears in the
		// caller's ArrayList.
		this.context = context;
		this.jsonDigestLists = jsonDigestLists;
		this.communityXList = communityXList;
		this.fragment_TAB_HomePage_v_1_1_x = fragment_TAB_HomePage_v_1_1_x;
		// Shares the application-wide preference helper instead of creating one.
		this.mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		
		mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		
		// 第一项为头部推荐占位
		JD_PhotoAndVideo h = new JD_PhotoAndVideo();
		h.setPic("");
		h.setFaceimg("");
		// The placeholder has only empty pic and faceimg values; getView never reads index 0 as a
		// post because position 0 always takes the header branch.
		this.jsonDigestLists.add(0, h);
		
		this.j_Recommend_Title = j_Recommend_Title;
		this.j_RecommendLists = j_RecommendLists;
	}
	
	/** 刷新整個列表 */
	public void refreshJsonList(ArrayList<JD_PhotoAndVideo> jsonDigestLists, String j_Recommend_Title, ArrayList<HomePageRecommendList> j_RecommendLists) {
		// A null list keeps the current one, which already holds its placeholder, while the title
		// and recommendations are still replaced. A new list of 10 posts grows to 11 entries here,
		// and clearing isAdding lets the header follow button work again.
		if(jsonDigestLists != null){
			this.jsonDigestLists = jsonDigestLists;
			
			JD_PhotoAndVideo h = new JD_PhotoAndVideo();
			h.setPic("");
			h.setFaceimg("");
			this.jsonDigestLists.add(0, h);
		}
		this.j_Recommend_Title = j_Recommend_Title;
		this.j_RecommendLists = j_RecommendLists;
		isAdding = false;
	}
	
	/** 刷新列表，加載更多*/
	public void loadMoreDigestList(ArrayList<JD_PhotoAndVideo> jsonDigestLists){
		// Appends after the existing entries without adding a placeholder, because index 0 already
		// holds one; a null argument throws NullPointerException on size().
		for (int i = 0; i < jsonDigestLists.size(); i++) {
			this.jsonDigestLists.add(jsonDigestLists.get(i));
		}
	}
	
	/** 刪除頂部推薦的列表 */
	public void removeTopRecommendList() {
		// Removing the first recommendation makes the header show the next one on the next bind.
		// The adapter is not notified here.
		if(j_RecommendLists.size() != 0){
			j_RecommendLists.remove(0);
		}
		// 如果删除完了发现数据清空了，就刷新第一页
		if (j_RecommendLists.size() == 0) {
			// Runs whenever the list ends up empty, including when it was already empty before the
			// call.
			fragment_TAB_HomePage_v_1_1_x.onRefresh();
		}
	}
	
	/**
	 * Returns the live list, placeholder included, so callers' changes show up on the next
	 * getView.
	 */
	public ArrayList<JD_PhotoAndVideo> getJsonDigestLists() {
		return jsonDigestLists;
	}
	
	@Override
	public int getCount() {
		// One more than the number of posts, because of the placeholder; the header row therefore
		// always exists, even when there are no recommendations.
		return jsonDigestLists.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonDigestLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Position 0 is the recommendation header, and every other position is a post at the same
		// index in jsonDigestLists.
		if (position == 0) {	//頭部推薦
			RecommendViewHolder rViewHolder;
			if (convertView == null) {
				rViewHolder = new RecommendViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_tab_home_page_recommend_list, null);
				rViewHolder.img_r_header = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_user_header_img);
				rViewHolder.txt_r_username = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_username_txt);
				rViewHolder.txt_content = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_time_txt);
				rViewHolder.rel_r_btn_follow = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_follow_rel);
				rViewHolder.txt_r_follow = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_follow_txt);
				rViewHolder.txt_r_title = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_title_txt);
				
				// Marks this view as a header so that both branches can recognise it when it is
				// recycled.
				convertView.setId(R.id.item8000);
				convertView.setTag(rViewHolder);
			}else{
				// A recycled post view has a different id, so it cannot be used as a header and a
				// header layout is inflated instead.
				if (R.id.item8000 != convertView.getId()) {
					rViewHolder = new RecommendViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_tab_home_page_recommend_list, null);
					rViewHolder.img_r_header = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_user_header_img);
					rViewHolder.txt_r_username = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_username_txt);
					rViewHolder.txt_content = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_time_txt);
					rViewHolder.rel_r_btn_follow = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_follow_rel);
					rViewHolder.txt_r_follow = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_follow_txt);
					rViewHolder.txt_r_title = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_title_txt);
					
					convertView.setId(R.id.item8000);
					convertView.setTag(rViewHolder);
				}else{
					rViewHolder = (RecommendViewHolder) convertView.getTag();
				}
			}
			
			try {
				// URLDecoder throws on null or on malformed percent sequences; the catch below
				// then leaves the rest of the header unbound.
				rViewHolder.txt_r_title.setText(URLDecoder.decode(j_Recommend_Title, "UTF-8"));
				// With no recommendations, only the title is set, and the other header views keep
				// whatever a recycled header last showed.
				if(j_RecommendLists.size() > 0){
					rViewHolder.txt_r_username.setText(URLDecoder.decode(j_RecommendLists.get(0).getUsername(), "UTF-8"));
					rViewHolder.txt_content.setText(URLDecoder.decode(j_RecommendLists.get(0).getContent(), "UTF-8"));
					// Hides the follow button for the user's own account; INVISIBLE keeps its
					// space in the layout.
					if (mSpUtil.getLoginUserstatue().getUserid().equals(j_RecommendLists.get(0).getUid())) {
						rViewHolder.rel_r_btn_follow.setVisibility(View.INVISIBLE);
					}else {
						rViewHolder.rel_r_btn_follow.setVisibility(View.VISIBLE);
						// Only "0" counts as not followed; any other value, including null, shows
						// the followed style.
						if ("0".equals(j_RecommendLists.get(0).getIscare())) {
							rViewHolder.txt_r_follow.setText(context.getResources().getString(R.string.tab_homepage_care));
							rViewHolder.txt_r_follow.setTextColor(context.getResources().getColor(R.color.txt_wihte));
							rViewHolder.txt_r_follow.setBackgroundResource(R.drawable.round_corner_btn_pink_selector);
							rViewHolder.rel_r_btn_follow.setBackgroundResource(R.drawable.round_corner_simple_btn_pink_line);
						}else {
							rViewHolder.txt_r_follow.setText(context.getResources().getString(R.string.tab_homepage_iscare));
							rViewHolder.txt_r_follow.setTextColor(context.getResources().getColor(R.color.txt_green));
							rViewHolder.txt_r_follow.setBackgroundResource(R.drawable.round_corner_btn_white_selector);
							rViewHolder.rel_r_btn_follow.setBackgroundResource(R.drawable.round_corner_simple_btn_green_line);
						}
						
						rViewHolder.txt_r_follow.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// isAdding blocks repeat taps while a header follow request is
								// pending; it is set here and cleared in refreshJsonList, or by
								// outside code since the field is public.
								if (!isAdding) {
									if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
										isAdding = true;
										// The recommendation list can shrink between binding and
										// tapping, so the size is checked again. The position -1
										// passed to setFollow is not a position any post row uses.
										if (j_RecommendLists.size() > 0) {
											fragment_TAB_HomePage_v_1_1_x.setFollow(j_RecommendLists.get(0).getUid(), j_RecommendLists.get(0).getIscare(), -1);
										}else {
											fragment_TAB_HomePage_v_1_1_x.onRefresh();
										}
									}else {
										Intent intent = new Intent(context, LoginActivity.class);
										context.startActivity(intent);
									}
								}
							}
						});
					}
					// 设置头像
					rViewHolder.img_r_header.setTag("head"+position);
					// The placeholder is set only when the avatar is not in the memory cache, so a
					// cached avatar keeps the current drawable until the handler replaces it.
					if(mImageDownLoader.getBitmapFromMemCache(j_RecommendLists.get(0).getAvatar()) == null){
						rViewHolder.img_r_header.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}
					
					// The URL is read now so that the worker thread does not touch the
					// recommendation list.
					final String avatarUrl = j_RecommendLists.get(0).getAvatar();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Header and post avatars share the head prefix; the header always
							// uses head0, which no post row uses.
							Message msg = handler.obtainMessage(FILL_HEAD_IMG, position, 0, mImageDownLoader.showCacheOriginalBitmap(avatarUrl));
							handler.sendMessage(msg);
						}
					}).start();
					
					rViewHolder.img_r_header.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Reads the first recommendation at tap time, so the profile it opens
							// is the one at the head of the list when tapped. Gender is passed as
							// an empty string.
							if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
								Intent intent = new Intent(context, CheckUserDetialAndSendMessageActivity.class);
								intent.putExtra("toUserID", j_RecommendLists.get(0).getUid());
								intent.putExtra("faceimg", j_RecommendLists.get(0).getAvatar());
								intent.putExtra("nickname", j_RecommendLists.get(0).getUsername());
								intent.putExtra("gender", "");
								context.startActivity(intent);
							}else {
								Intent intent = new Intent(context, LoginActivity.class);
								context.startActivity(intent);
							}
						}
					});
				}
			} catch (Exception e) {
				// Any failure while binding is only printed, and the header is returned partly
				// filled.
				e.printStackTrace();
			}
		}else {	// 動態列表
			// final so that the click listeners below can capture it.
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_tab_home_page_list, null);
				viewHolder.img_userheader = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_user_header_img);
				viewHolder.txt_username = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_username_txt);
				viewHolder.txt_time = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_time_txt);
				viewHolder.rel_btn_follow = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_follow_rel);
				viewHolder.txt_follow = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_follow_txt);
				
				viewHolder.img_pic = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_tag_image_img);
				viewHolder.rel_tagContainer = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_tag_image_tagsContainer);
				viewHolder.txt_content = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_title);
				viewHolder.rel_btn_reply = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_options_reply_rel);
				viewHolder.rel_btn_up = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_options_up_rel);
				viewHolder.rel_btn_favorite = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_options_favorite_rel);
				viewHolder.img_reply = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_options_icon_reply_bubble_img);
				viewHolder.img_up = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_options_icon_up_img);
				viewHolder.img_favorite = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_options_icon_favorite_img);
				viewHolder.txt_reply = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_options_reply_txt);
				viewHolder.txt_up = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_options_up_txt);
				viewHolder.txt_favorite = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_options_favorite_txt);
				
				viewHolder.rel_video = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_video_rel);
				viewHolder.fra_tag = (FrameLayout)convertView.findViewById(R.id.tab_home_page_list_item_tag_image_canvas);
				viewHolder.img_video_bg = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_video_bg_img);
				viewHolder.lin_video_res = (LinearLayout)convertView.findViewById(R.id.tab_home_page_list_item_video_res_lin);
				viewHolder.img_video_res_icon = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_video_res_icon_img);
				viewHolder.txt_video_res_desc = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_video_res_title_txt);
				
				convertView.setTag(viewHolder);
			}else{
				// A recycled header cannot hold a post, so a post layout is inflated. Post views
				// keep their default id, which is what the header branch checks for.
				if (R.id.item8000 == convertView.getId()) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_tab_home_page_list, null);
					viewHolder.img_userheader = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_user_header_img);
					viewHolder.txt_username = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_username_txt);
					viewHolder.txt_time = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_time_txt);
					viewHolder.rel_btn_follow = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_follow_rel);
					viewHolder.txt_follow = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_follow_txt);
					
					viewHolder.img_pic = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_tag_image_img);
					viewHolder.rel_tagContainer = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_tag_image_tagsContainer);
					viewHolder.txt_content = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_title);
					viewHolder.rel_btn_reply = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_options_reply_rel);
					viewHolder.rel_btn_up = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_options_up_rel);
					viewHolder.rel_btn_favorite = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_options_favorite_rel);
					viewHolder.img_reply = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_options_icon_reply_bubble_img);
					viewHolder.img_up = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_options_icon_up_img);
					viewHolder.img_favorite = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_options_icon_favorite_img);
					viewHolder.txt_reply = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_options_reply_txt);
					viewHolder.txt_up = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_options_up_txt);
					viewHolder.txt_favorite = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_options_favorite_txt);
					
					viewHolder.rel_video = (RelativeLayout)convertView.findViewById(R.id.tab_home_page_list_item_video_rel);
					viewHolder.fra_tag = (FrameLayout)convertView.findViewById(R.id.tab_home_page_list_item_tag_image_canvas);
					viewHolder.img_video_bg = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_video_bg_img);
					viewHolder.lin_video_res = (LinearLayout)convertView.findViewById(R.id.tab_home_page_list_item_video_res_lin);
					viewHolder.img_video_res_icon = (ImageView)convertView.findViewById(R.id.tab_home_page_list_item_video_res_icon_img);
					viewHolder.txt_video_res_desc = (TextView)convertView.findViewById(R.id.tab_home_page_list_item_video_res_title_txt);
					
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
			}
			
			try {
				//设置头像
				viewHolder.img_userheader.setTag("head"+position);
				// Same cache check as for the header: the placeholder is shown only when the
				// avatar is not already in memory.
				if(mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(position).getFaceimg()) == null){
					viewHolder.img_userheader.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
				}
				// The entry's URL is read when the thread is started, so the thread itself does
				// not touch the list.
				final String faceimgUrl = jsonDigestLists.get(position).getFaceimg();
				// One thread is started for each bind, so fast scrolling starts many threads.
				// Results for rows that were rebound meanwhile are dropped by the tag lookup in
				// the handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage(FILL_HEAD_IMG, position, 0, mImageDownLoader.showCacheOriginalBitmap(faceimgUrl));
						handler.sendMessage(msg);
					}					
				}).start();
				viewHolder.img_userheader.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The entry is read again at tap time with the captured position, so the
						// tap reflects whatever the list holds at that index then.
						if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
							Intent intent = new Intent(context, CheckUserDetialAndSendMessageActivity.class);
							intent.putExtra("toUserID", jsonDigestLists.get(position).getUid());
							intent.putExtra("faceimg", jsonDigestLists.get(position).getFaceimg());
							intent.putExtra("nickname", jsonDigestLists.get(position).getUsername());
							intent.putExtra("gender", "");
							context.startActivity(intent);
						}else {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
				//设置用户名和时间
				viewHolder.txt_username.setText(URLDecoder.decode(jsonDigestLists.get(position).getUsername(), "UTF-8"));
				// Time arrives URL-encoded like the other text fields and is decoded the same way.
				viewHolder.txt_time.setText(URLDecoder.decode(jsonDigestLists.get(position).getTime(), "UTF-8"));
				//设置是否关注
				if (mSpUtil.getLoginUserstatue().getUserid().equals(jsonDigestLists.get(position).getUid())) {
					// INVISIBLE rather than GONE keeps the row layout the same whether or not the
					// button shows.
					viewHolder.rel_btn_follow.setVisibility(View.INVISIBLE);
				}else {
					viewHolder.rel_btn_follow.setVisibility(View.VISIBLE);
					// Post rows use grey for the not-followed state, while the header uses pink;
					// "0" is the only not-followed value.
					if ("0".equals(jsonDigestLists.get(position).getIscare())) {
						viewHolder.txt_follow.setText(context.getResources().getString(R.string.tab_homepage_care));
						viewHolder.txt_follow.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
						viewHolder.rel_btn_follow.setBackgroundResource(R.drawable.round_corner_simple_btn_grey_line);
					}else {
						viewHolder.txt_follow.setText(context.getResources().getString(R.string.tab_homepage_iscare));
						viewHolder.txt_follow.setTextColor(context.getResources().getColor(R.color.txt_green));
						viewHolder.rel_btn_follow.setBackgroundResource(R.drawable.round_corner_simple_btn_green_line);
					}
					viewHolder.txt_follow.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
								// Unlike the header, this path has no isAdding guard; the position
								// lets changeCareStatus find the entry afterwards.
								fragment_TAB_HomePage_v_1_1_x.setFollow(jsonDigestLists.get(position).getUid(), jsonDigestLists.get(position).getIscare(), position);
							}else {
								Intent intent = new Intent(context, LoginActivity.class);
								context.startActivity(intent);
							}
						}
					});
				}
				//跳转到详情的参数处理
				final String tag = jsonDigestLists.get(position).getType();
				// type and url are captured at bind time and shared by the reply button, the photo
				// and the video cover, which all pass an empty third argument to open the detail
				// screen.
				final String httpurl = jsonDigestLists.get(position).getUrl();
				//设置回复数
				viewHolder.rel_btn_reply.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						baseToActivity.OnClickListener(tag, httpurl, "");
					}
				});
				// The reply count follows the localised label after a space, for example label
				// plus " 12".
				viewHolder.txt_reply.setText(context.getResources().getString(R.string.tab_homepage_reply)+" "+URLDecoder.decode(jsonDigestLists.get(position).getReply(), "UTF-8"));
				//设置顶的总数
				viewHolder.rel_btn_up.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
							// Passes the current isup value, so the request knows which way to
							// toggle; changeUpStatus later flips the local copy.
							fragment_TAB_HomePage_v_1_1_x.setUp(jsonDigestLists.get(position).getId(), jsonDigestLists.get(position).getIsup(), position);
						}else {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
				// "0" shows the grey heart and the plain label; anything else shows the pink heart
				// and the already-up label. The count text comes from getUp either way.
				if ("0".equals(jsonDigestLists.get(position).getIsup())) {
					viewHolder.img_up.setImageResource(R.drawable.icon_grey_heart);
					viewHolder.txt_up.setText(context.getResources().getString(R.string.tab_homepage_up)+" "+URLDecoder.decode(jsonDigestLists.get(position).getUp(), "UTF-8"));
					viewHolder.txt_up.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
				}else {
					viewHolder.img_up.setImageResource(R.drawable.icon_pink_heart);
					viewHolder.txt_up.setText(context.getResources().getString(R.string.tab_homepage_isup)+" "+URLDecoder.decode(jsonDigestLists.get(position).getUp(), "UTF-8"));
					viewHolder.txt_up.setTextColor(context.getResources().getColor(R.color.txt_pink));
				}
				//设置收藏的状态
				viewHolder.rel_btn_favorite.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
							// Sends the post id and the current collect flag, the same pattern as
							// setUp.
							fragment_TAB_HomePage_v_1_1_x.setFavorite(jsonDigestLists.get(position).getId(), jsonDigestLists.get(position).getIscollect(), position);
						}else {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
				// "0" means not collected; any other value shows the pink star and the collected
				// label.
				if ("0".equals(jsonDigestLists.get(position).getIscollect())) {
					viewHolder.img_favorite.setImageResource(R.drawable.icon_grey_star);
					viewHolder.txt_favorite.setText(context.getResources().getString(R.string.tab_homepage_favorite));
					viewHolder.txt_favorite.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
				}else {
					viewHolder.img_favorite.setImageResource(R.drawable.icon_pink_star);
					viewHolder.txt_favorite.setText(context.getResources().getString(R.string.tab_homepage_favorited));
					viewHolder.txt_favorite.setTextColor(context.getResources().getColor(R.color.txt_pink));
				}
				
				// All media sections are hidden first, because a recycled row may still show the
				// other post kind.
				viewHolder.fra_tag.setVisibility(View.GONE);
				viewHolder.rel_video.setVisibility(View.GONE);
				viewHolder.lin_video_res.setVisibility(View.GONE);
				// Only "0" is a photo post; any other value, including null, takes the video
				// branch.
				if ("0".equals(jsonDigestLists.get(position).getVideo())) {
					viewHolder.fra_tag.setVisibility(View.VISIBLE);
					//设置图片
					viewHolder.img_pic.setTag("pic"+position);
					// CENTER_INSIDE keeps the placeholder unstretched until the handler switches
					// to CENTER_CROP.
					if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(position).getPic()) == null) {
						viewHolder.img_pic.setScaleType(ScaleType.CENTER_INSIDE);
						viewHolder.img_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}
					final String picUrl = jsonDigestLists.get(position).getPic();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage(FILL_IMG, position, 0, mImageDownLoader.showCacheOriginalBitmap(picUrl));
							handler.sendMessage(msg);
						}
					}).start();
					//填充 Tag 标签
					viewHolder.rel_tagContainer.removeAllViews();
					// The old tags are cleared before this, and the tags are parsed again on every
					// bind, so each TagInfo is a fresh object; the screen width is handed to the
					// parser along with the raw tag data.
					ArrayList<TagInfo> tagInfos = JsonUtil.getTagInfoList(jsonDigestLists.get(position).getTag(), dm.widthPixels);
					for (int i = 0; i < tagInfos.size(); i++) {
						TagInfo tagInfo = tagInfos.get(i);
						TagView tagView = null;
						// Direction picks the TagView subclass, and an unknown direction falls
						// back to the left layout.
						if (tagInfo.direct == TagInfo.Direction.Left) {
							tagView = new TagViewLeft(context, null);
						}else if (tagInfo.direct == TagInfo.Direction.Top) {
							tagView = new TagViewTop(context, null);
						}else if (tagInfo.direct == TagInfo.Direction.Right) {
							tagView = new TagViewRight(context, null);
						}else if (tagInfo.direct == TagInfo.Direction.Bottom) {
							tagView = new TagViewBottom(context, null);
						}else {
							tagView = new TagViewLeft(context, null);
						}
						// The name is decoded in place on this parsed object, so it is decoded
						// once per bind.
						tagInfo.bname = StringAnalyseUtil.getDecodeStringByUTF8(tagInfo.bname);
						tagView.setData(tagInfo);
						// Starts from the raw anchor point; the direction branches below shift it
						// once the view's size is known.
						LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						params.leftMargin = tagInfo.leftMargin;
						params.topMargin = tagInfo.topMargin;

						tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						// A measure spec of 0 is UNSPECIFIED with size 0, so the view reports its
						// natural size, which the offsets below need before layout.
						tagView.measure(0, 0);
						
						// The icon frame is the part that should sit on the anchor point, so its
						// size sets the offsets.
						FrameLayout f = (FrameLayout) tagView.findViewById(R.id.tag_icon_framelayout);

						if(tagView.getData().direct == TagInfo.Direction.Left){
							// Centres the icon on the point: with an anchor of (200, 100), an icon
							// 20 wide and a tag 40 high, the margins become (190, 80).
							params.leftMargin = tagView.getData().leftMargin - f.getMeasuredWidth() / 2;
							params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight()/2;	
						}
				
						if(tagView.getData().direct == TagInfo.Direction.Right){
							// The label extends left of the icon: with x = 200, a tag 120 wide and
							// an icon 20 wide, the left margin is 200 - 120 + 10 = 90.
							params.leftMargin = tagView.getData().leftMargin - tagView.getMeasuredWidth() + f.getMeasuredWidth() / 2;
							params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight()/2;
						}
						
						if(tagView.getData().direct == TagInfo.Direction.Top){
							// Centres the tag horizontally and puts the icon's vertical centre on
							// the point.
							params.leftMargin = tagView.getData().leftMargin  - tagView.getMeasuredWidth() / 2;
							params.topMargin = tagView.getData().topMargin - f.getMeasuredHeight()/2;	
						}
						
						if(tagView.getData().direct == TagInfo.Direction.Bottom){
							params.leftMargin = tagView.getData().leftMargin  - tagView.getMeasuredWidth() / 2;
							// The tag lies above its icon: top = y - tag height + icon height / 2,
							// which puts the icon's centre on the point.
							params.topMargin = tagView.getData().topMargin  - tagView.getMeasuredHeight() + f.getMeasuredHeight()/2;	
						}
						
						// Copied into a final local so the listener can read this tag's data.
						final TagView view = tagView;
						tagView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
									Intent intent = new Intent(context, SearchSameTagsActivity.class);
									// Searches by the decoded tag name set above.
									intent.putExtra("title", view.getData().bname);
									context.startActivity(intent);
								}else {
									Intent intent = new Intent(context, LoginActivity.class);
									context.startActivity(intent);
								}
							}
						});
						// The computed params are used here; the separate WRAP_CONTENT params set
						// before measuring were only for measurement.
						viewHolder.rel_tagContainer.addView(tagView, params);
					}
					
					// Photo taps open the same detail target as the reply button.
					viewHolder.img_pic.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							baseToActivity.OnClickListener(tag, httpurl, "");
						}
					});
					//设置动态标题
					viewHolder.txt_content.setText(URLDecoder.decode(jsonDigestLists.get(position).getContent(), "UTF-8"));
				}else {
					// The video branch shows both the cover and the source line; the photo frame
					// stays hidden from the reset above.
					viewHolder.rel_video.setVisibility(View.VISIBLE);
					viewHolder.lin_video_res.setVisibility(View.VISIBLE);

					//V 背景图
					viewHolder.img_video_bg.setTag("v_icon"+position);
					// The cover uses the same pic field as a photo post, but has its own v_icon
					// tag prefix and message kind.
					if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(position).getPic()) == null) {
						viewHolder.img_video_bg.setScaleType(ScaleType.CENTER_INSIDE);
						viewHolder.img_video_bg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}
					final String videoPicUrl = jsonDigestLists.get(position).getPic();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage(FILL_VIDEOICON, position, 0, mImageDownLoader.showCacheOriginalBitmap(videoPicUrl));
							handler.sendMessage(msg);
						}
					}).start();
					// The cover is scaled to the screen width with integer maths: a 1080-pixel
					// screen and a 640 by 480 video give 1080 * 480 / 640 = 810. A width of "0" or
					// a non-numeric size throws, and the catch leaves the rest of the row unbound.
					int intValue = Integer.valueOf(jsonDigestLists.get(position).getHeight());
					int h = PhoneUtil.getDisplayMetrics(context).widthPixels*intValue/Integer.valueOf(jsonDigestLists.get(position).getWidth());
					// The cover is set to full screen width and the computed height, replacing the
					// layout's own size.
					viewHolder.img_video_bg.setLayoutParams(new RelativeLayout.LayoutParams(PhoneUtil.getDisplayMetrics(context).widthPixels, h));
					//设置动态标题
					viewHolder.txt_content.setText(URLDecoder.decode(jsonDigestLists.get(position).getVideotitle(), "UTF-8"));
					//V 来自
					viewHolder.txt_video_res_desc.setText(URLDecoder.decode(jsonDigestLists.get(position).getVideofrom(), "UTF-8"));
					//V 来源图标
					viewHolder.img_video_res_icon.setTag("res_icon"+position);
					// The placeholder is shown only when the source icon is not already cached, as
					// with the other images.
					if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(position).getVideoicon()) == null) {
						viewHolder.img_video_res_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}
					final String videoIconUrl = jsonDigestLists.get(position).getVideoicon();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage(FILL_VIDEORESICON, position, 0, mImageDownLoader.showCacheOriginalBitmap(videoIconUrl));
							handler.sendMessage(msg);
						}
					}).start();
					
					// Video cover taps go to the same detail target as the photo and reply paths.
					viewHolder.img_video_bg.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							baseToActivity.OnClickListener(tag, httpurl, "");
						}
					});
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns the new or recycled view even when binding stopped early on an exception.
		return convertView;
	}
	
	/** 動態列表項 */
	public static class ViewHolder {
		/**
		 * Holds the post layout's views; photo and video fields both live here, and getView
		 * toggles their visibility per post.
		 */
		ImageView img_userheader;
		TextView txt_username;
		TextView txt_time;
		RelativeLayout rel_btn_follow;
		TextView txt_follow;
		
		ImageView img_pic;
		RelativeLayout rel_tagContainer;
		TextView txt_content;
		RelativeLayout rel_btn_reply;
		RelativeLayout rel_btn_up;
		RelativeLayout rel_btn_favorite;
		ImageView img_reply;
		ImageView img_up;
		ImageView img_favorite;
		TextView txt_reply; 
		TextView txt_up;
		TextView txt_favorite;
		
		/**
		 * Video section views; they stay hidden for photo posts after the reset in getView.
		 */
		RelativeLayout rel_video;
		FrameLayout fra_tag;
		ImageView img_video_bg;
		LinearLayout lin_video_res;
		ImageView img_video_res_icon;
		TextView txt_video_res_desc;
		
	}
	
	/** 頭部推薦項 */
	public static class RecommendViewHolder {
		/**
		 * Header layout views; txt_content is bound to the layout's time text view and shows the
		 * recommendation's content.
		 */
		ImageView img_r_header;
		TextView txt_r_username;
		TextView txt_content;
		RelativeLayout rel_r_btn_follow;
		TextView txt_r_follow;
		TextView txt_r_title;
	}
	
	/** 緩存圖片 */
	public void cacheDigestImg(String url){
		// Fetches into the downloader's cache with the screen width and 300 as size arguments,
		// without binding to any view.
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 300);
	}
	
	/** 改變被關注的狀態 */
	public void changeCareStatus(int position) {
		// 改变当前的和相同UID的关注状态
		String uid = "", mark = "0";
		// Outside the list range, nothing is flipped and uid stays at its empty default.
		if (jsonDigestLists.size() > position) {
			uid = jsonDigestLists.get(position).getUid();
			// Flips the tapped entry, and the loop below copies the new flag to every entry with
			// the same uid: if position 3 has uid 42 and iscare "0", all rows for uid 42 become
			// "1". The header's recommendation list is not updated here.
			if ("0".equals(jsonDigestLists.get(position).getIscare())) {
				mark = "1";
				jsonDigestLists.get(position).setIscare("1");
			}else {
				mark = "0";
				jsonDigestLists.get(position).setIscare("0");
			}
			
		}
		for (JD_PhotoAndVideo homePageList : jsonDigestLists) {
			if(uid.equals(homePageList.getUid())){
				homePageList.setIscare(mark);
			}
		}
	}
	
	/** 改变顶（点赞）的状态 */
	public void changeUpStatus(int position) {
		if (jsonDigestLists.size() > position) {
			// The count must be numeric, or Integer.valueOf throws, and nothing here catches it.
			int n = Integer.valueOf(jsonDigestLists.get(position).getUp());
			// Flips the flag and moves the count with it: up "7" with isup "0" becomes isup "1"
			// and up "8"; the reverse tap brings it back to "7".
			if ("0".equals(jsonDigestLists.get(position).getIsup())) {
				jsonDigestLists.get(position).setIsup("1");
				jsonDigestLists.get(position).setUp(String.valueOf(n+1));
			}else {
				jsonDigestLists.get(position).setIsup("0");
				jsonDigestLists.get(position).setUp(String.valueOf(n-1));
			}
		}
	}
	
	/** 改变收藏的状态 */
	public void changeFavoriteStatus(int position) {

		if (jsonDigestLists.size() > position) {
			// Only "0" counts as not collected; any other value is reset to "0".
			if ("0".equals(jsonDigestLists.get(position).getIscollect())) {
				jsonDigestLists.get(position).setIscollect("1");
			}else {
				jsonDigestLists.get(position).setIscollect("0");
			}
		}
	}
	
	/**
	 * Returns the live list that removeTopRecommendList and the header binding both use.
	 */
	public ArrayList<HomePageRecommendList> getJ_RecommendLists() {
		return j_RecommendLists;
	}
	
}
