/*
 * Feeds a ListView with a profile header row followed by the rows of one of three content lists,
 * chosen by clickList: photo or video posts, forum posts, or a second photo-post list. getCount
 * and getView both branch on clickList, so row 0 is always the header and row n maps to index n -
 * 1 of the selected list, with one message row when that list is empty. Images load on short-lived
 * threads that post bitmaps to a handler, which finds the target ImageView in browse_list by a
 * string tag set during binding. The refresh, loadMore and change methods only mutate state, so
 * callers must ask the adapter to redraw afterwards.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.BBSBBSList;
import com.valrirel.model.CheckUserInfoHeader;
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
 * @说明       查看其他用户个人信息的 xlistview Adapter  (USER_DETAIL)
 */
@SuppressLint("NewApi") public class CheckUserDetialAndSendMessageActivity_Adapter extends BaseAdapter{
    /**
     * Values of clickList. getCount and both switches in getView branch on them, and the header's
     * three tab buttons pass the same numbers 0, 1 and 2 to context.chooseList.
     */
    private final int LIST_1 = 0;
    private final int LIST_2 = 1;
    private final int LIST_3 = 2;
    /**
     * Selected list; starts at 0 and is overwritten by the constructor and every refresh method.
     * For a value outside LIST_1..LIST_3, getCount falls to its default and reports 2 rows.
     */
    private int clickList = 0;
   
    
    private String type = "";
    private String url = "";
    private String title = "";
	
	/**
	 * Message codes for the image handler: each worker thread posts one as msg.what, and
	 * handleMessage switches on it to choose the tag prefix, the placeholder and the scale type.
	 * They must stay distinct from one another.
	 */
	private final int FILL_IMG = 0;
	private final int FILL_FACE_IMG = 1;
	private final int FILL_UPLIST_IMG = 2;
	private final int FILL_LIST_1_HEAD_IMG = 3;
	private final int FILL_LIST_1_IMG = 4;
	private final int FILL_LIST_2_IMG = 5;
	private final int FILL_LIST_3_HEAD_IMG = 7;
	private final int FILL_LIST_3_IMG = 8;
	private final int FILL_VIDEOICON = 9;
	private final int FILL_VIDEORESICON = 10;
	
	/**
	 * Data for the header row; getView reads it on every bind of row 0, and the avatar worker
	 * thread reads it again when it runs.
	 */
	private CheckUserInfoHeader j_CheckUserInfoHeader;
	/**
	 * Backing lists for the three tabs, held by reference, so loadMore and the change methods
	 * mutate the very objects the caller passed in. getView indexes them with position - 1 because
	 * row 0 is the header.
	 */
	private ArrayList<JD_PhotoAndVideo> j_List_1;
	private ArrayList<BBSBBSList>       j_List_2;
	private ArrayList<JD_PhotoAndVideo> j_List_3;
	
	/**
	 * Screen metrics read once; widthPixels feeds tag placement parsing, new_w and cacheDigestImg.
	 */
	private DisplayMetrics dm;
	/**
	 * Shared by getView, the worker threads and cacheDigestImg: getBitmapFromMemCache decides
	 * whether a placeholder is shown first, and the showCache calls produce the bitmaps sent to
	 * the handler.
	 */
	private ImageDownLoader mImageDownLoader;
	/**
	 * Routes a tap on a post to its target screen, given the post's type, url and a title.
	 */
	private BaseToActivity  baseToActivity;
	
	/**
	 * Holds the login status; its user id decides whether the header shows follow and message
	 * buttons or the edit button, and every follow, message, like, favorite and tag tap checks it
	 * before acting.
	 */
	private SharePreferenceUtil mSpUtil;
	
	   /**
	    * Target box for forum thumbnails: h is the size80 dimension in pixels and new_w a third of
	    * the screen width, both passed to showCacheBitmap. The video branch of getView declares
	    * its own local h, which shadows this field inside that block.
	    */
	   private int h;
		private int new_w;
	
	/**
	 * Owning activity; getView calls its setFollow, setUp, setFavorite, chooseList and getToUID,
	 * and starts every other screen through it.
	 */
	private CheckUserDetialAndSendMessageActivity context;
	/**
	 * ListView that the handler searches with findViewWithTag; it has to be the list this adapter
	 * feeds, otherwise no posted bitmap ever finds its view.
	 */
	private XListView browse_list;
	public CheckUserDetialAndSendMessageActivity_Adapter(
			CheckUserDetialAndSendMessageActivity context,
			CheckUserInfoHeader j_CheckUserInfoHeader,
			ArrayList<JD_PhotoAndVideo> j_List_1,
			ArrayList<BBSBBSList> j_List_2,
			ArrayList<JD_PhotoAndVideo> j_List_3,
			int clickList,
			XListView browse_list) {
		
		// Keeps the references as given; the lists are not copied, so later changes by either side
		// are seen by both.
		this.context = context;
		this.j_CheckUserInfoHeader = j_CheckUserInfoHeader;
		this.j_List_1 = j_List_1;
		this.j_List_2 = j_List_2;
		this.j_List_3 = j_List_3;
		this.clickList = clickList;
		this.browse_list = browse_list;
		// Helpers are built once per adapter; mSpUtil comes from the application singleton rather
		// than being created here.
		mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		
		   // Worked example: on a 1080-pixel-wide screen new_w is 1080 / 3 = 360, so forum
		   // thumbnails are requested at 360 pixels wide by the size80 pixel height.
		   h = context.getResources().getDimensionPixelSize(R.dimen.size80);
	       new_w = dm.widthPixels/3;
	}
	
	
	/**
	 * 一次性加载三个列表的item
	 */
	public void refreshJsonList(CheckUserInfoHeader j_CheckUserInfoHeader,
			ArrayList<JD_PhotoAndVideo> j_List_1,
			ArrayList<BBSBBSList> j_List_2,
			ArrayList<JD_PhotoAndVideo> j_List_3,
			int clickList) {
		// Replaces all three lists and the selection together. Only references change; the
		// ListView shows the new data on the caller's next notifyDataSetChanged.
		this.j_CheckUserInfoHeader = j_CheckUserInfoHeader;
		this.j_List_1 = j_List_1;
		this.j_List_2 = j_List_2;
		this.j_List_3 = j_List_3;
		this.clickList = clickList;
	}
	
	/**
	 * 加载列表1的item
	 */
	public void refreshJsonList1(ArrayList<JD_PhotoAndVideo> j_List_1,int clickList) {
		// Swaps list 1 and the selection in one call, so getCount and getView agree on which list
		// row n refers to.
		this.j_List_1 = j_List_1;
		this.clickList = clickList;
	}
	
	/**
	 * 加载列表2的item
	 */
	public void refreshJsonList2(ArrayList<BBSBBSList> j_List_2,int clickList) {
		// Same as refreshJsonList1, for the forum list.
		this.j_List_2 = j_List_2;
		this.clickList = clickList;
	}
	
	/**
	 * 加载列表3的item
	 */
	public void refreshJsonList3(ArrayList<JD_PhotoAndVideo> j_List_3,int clickList) {
		// Same as refreshJsonList1, for the third list.
		this.j_List_3 = j_List_3;
		this.clickList = clickList;
	}
	/**
	 * 只改变选中列表标识，不加载item
	 */
	public void refreshJsonList(int clickList) {
		// Switches tabs without touching data; the row count, the rows and the header's tab icons
		// follow on the next redraw.
		this.clickList = clickList;
	}
	
	/**
	 * 加载更多列表1的item
	 */
	public void loadMoreList_1(ArrayList<JD_PhotoAndVideo> j_List_1){
		// Appends the new page in order to the held list; since that list is the caller's object,
		// the caller's reference grows too. Duplicates are not filtered, and a null argument
		// throws NullPointerException from size().
		for(int i=0;i<j_List_1.size(); i++) {
			this.j_List_1.add(j_List_1.get(i));
		}
	}
	
	/**
	 * 加载更多列表2的item
	 */
	public void loadMoreList_2(ArrayList<BBSBBSList> j_List_2){
		// Same appending rule as loadMoreList_1, for the forum list.
		for(int i=0;i<j_List_2.size(); i++) {
			this.j_List_2.add(j_List_2.get(i));
		}
	}

	/**
	 * 加载更多列表3的item
	 */
	public void loadMoreList_3(ArrayList<JD_PhotoAndVideo> j_List_3){
		// Same appending rule as loadMoreList_1, for the third list.
		for(int i=0;i<j_List_3.size(); i++) {
			this.j_List_3.add(j_List_3.get(i));
		}
	}
	
	@Override
	public int getCount() {
		// Header plus one row per item, but an empty list still yields 2 so a message row appears
		// under the header. Example: 5 items give 6 rows, 0 items give 2. An unknown clickList
		// keeps the default 2.
		int count = 2;
		switch (clickList) {
		case LIST_1:
			if(j_List_1.isEmpty()) {
				count = 2;
			}else
			{
				count = j_List_1.size() + 1;
			}
			break;
		case LIST_2:
			if(j_List_2.isEmpty()) {
				count = 2;
			}else
			{
				count = j_List_2.size() + 1;
			}
			break;
		case LIST_3:
			if(j_List_3.isEmpty()) {
				count = 2;
			}else
			{
				count = j_List_3.size() + 1;
			}
			break;

		default:
			break;
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Both return the position itself; no data object is exposed through getItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row 0 is the header; every other position is a data or message row of the selected list.
		// The adapter reports one view type, so any recycled view can arrive here, and each branch
		// checks the view id it stamped earlier to know whether the holder in the tag fits.
		ViewHeaderHolder vhh;
		if(position == 0) {
			// No recycled view: inflate the header and cache its child views in a holder.
			if(convertView == null) {
				vhh = new ViewHeaderHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_check_user_detail_and_send_message_header, null);
				vhh.img_userheader = (ImageView) convertView.findViewById(R.id.item_checkuser_header_user_header_img);
				vhh.img_usergender = (ImageView) convertView.findViewById(R.id.item_checkuser_header_user_gender_img);
				vhh.txt_sends_num = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_1_num_txt);
				vhh.txt_follows_num = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_2_num_txt);
				vhh.txt_fans_num = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_3_num_txt);
				vhh.txt_ups_num = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_4_num_txt);
				vhh.rel_follow_btn_side = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_user_info_group_btn_1_rel);
				vhh.rel_message_btn_side = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_user_info_group_btn_2_rel);
				vhh.txt_follow_btn = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_btn_1_txt);
				vhh.txt_message_btn = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_btn_2_txt);
				vhh.rel_photolist_btn = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_option_1_rel);
				vhh.rel_communitylist_btn = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_option_2_rel);
				vhh.rel_favoritelist_btn = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_option_3_rel);
				vhh.img_photolist = (ImageView) convertView.findViewById(R.id.item_checkuser_header_option_1_img);
				vhh.img_communitylist = (ImageView) convertView.findViewById(R.id.item_checkuser_header_option_2_img);
				vhh.img_favoritelist = (ImageView) convertView.findViewById(R.id.item_checkuser_header_option_3_img);
				
				vhh.rel_follow_btn = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_2_rel);
				vhh.rel_fans_btn = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_3_rel);
				
				// item1000 marks a header view; the recycled-view check below relies on this id.
				convertView.setId(R.id.item1000);
		    	convertView.setTag(vhh);
			}else {
				// A recycled data or message row lacks item1000, so it is dropped and a fresh
				// header inflated; reusing it would cast the wrong holder type from the tag.
				if(convertView.getId() != R.id.item1000) {
					vhh = new ViewHeaderHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_check_user_detail_and_send_message_header, null);
					vhh.img_userheader = (ImageView) convertView.findViewById(R.id.item_checkuser_header_user_header_img);
					vhh.img_usergender = (ImageView) convertView.findViewById(R.id.item_checkuser_header_user_gender_img);
					vhh.txt_sends_num = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_1_num_txt);
					vhh.txt_follows_num = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_2_num_txt);
					vhh.txt_fans_num = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_3_num_txt);
					vhh.txt_ups_num = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_4_num_txt);
					vhh.rel_follow_btn_side = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_user_info_group_btn_1_rel);
					vhh.rel_message_btn_side = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_user_info_group_btn_2_rel);
					vhh.txt_follow_btn = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_btn_1_txt);
					vhh.txt_message_btn = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_btn_2_txt);
					vhh.rel_photolist_btn = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_option_1_rel);
					vhh.rel_communitylist_btn = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_option_2_rel);
					vhh.rel_favoritelist_btn = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_option_3_rel);
					vhh.img_photolist = (ImageView) convertView.findViewById(R.id.item_checkuser_header_option_1_img);
					vhh.img_communitylist = (ImageView) convertView.findViewById(R.id.item_checkuser_header_option_2_img);
					vhh.img_favoritelist = (ImageView) convertView.findViewById(R.id.item_checkuser_header_option_3_img);
					
					vhh.rel_follow_btn = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_2_rel);
					vhh.rel_fans_btn = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_user_info_group_number_3_rel);
					
					convertView.setId(R.id.item1000);
			    	convertView.setTag(vhh);
				}else{
					// Recycled header: reuse its holder instead of repeating the findViewById
					// lookups.
					vhh = (ViewHeaderHolder) convertView.getTag();
				}
			}
			
			//设置标签tag
			vhh.img_userheader.setTag("head" + position);
			// The tag "head0" set just above is how the FILL_FACE_IMG case finds this ImageView
			// later. The placeholder is shown only when the avatar is missing from the memory
			// cache, so a cached avatar does not flash the placeholder.
			if(mImageDownLoader.getBitmapFromMemCache(j_CheckUserInfoHeader.getAvatar())==null){
				vhh.img_userheader.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
			}
			// Loads the avatar off the UI thread and posts whatever showCacheOriginalBitmap
			// returns, with the row position in arg1; the handler frames a bitmap or shows the
			// placeholder for null.
			new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage(FILL_FACE_IMG,position,0,mImageDownLoader
                            .showCacheOriginalBitmap(j_CheckUserInfoHeader.getAvatar()));
                    handler.sendMessage(msg);
                }
            }).start();
			
			// The sex field is compared with two fixed literals: the first picks the man icon, the
			// second the woman icon, and anything else, null included, the unknown icon, since
			// equals is called on the literal.
			if("男".equals(j_CheckUserInfoHeader.getSex())) {
				vhh.img_usergender.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_man));
			}else if("女".equals(j_CheckUserInfoHeader.getSex())){
				vhh.img_usergender.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_woman));
			}else {
				vhh.img_usergender.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_unknow));
			}
			// Each of the four header counters is run through StringAnalyseUtil's UTF-8 decoding
			// before display.
			vhh.txt_sends_num.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_CheckUserInfoHeader.getPhoto()));
			vhh.txt_follows_num.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_CheckUserInfoHeader.getCare()));
			vhh.txt_fans_num.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_CheckUserInfoHeader.getFans()));
			vhh.txt_ups_num.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_CheckUserInfoHeader.getUp()));
			// When the viewed uid differs from the logged-in user id, the follow and message
			// buttons are styled and wired; when they match, both are hidden and the edit button
			// shown instead.
			if(!j_CheckUserInfoHeader.getUid().equals(mSpUtil.getLoginUserstatue().getUserid())) {
				//设置是否关注
				if("0".equals(j_CheckUserInfoHeader.getIscare())){
					//没关注过，显示“关注”
					vhh.rel_follow_btn_side.setBackgroundResource(R.drawable.round_corner_simple_btn_grey_line);
					vhh.txt_follow_btn.setTextColor(context.getResources().getColor(R.color.simple_btn_line_grey));
					vhh.txt_follow_btn.setText(context.getResources().getString(R.string.follow));
				}else{
					//已关注，显示“已关注”
					vhh.rel_follow_btn_side.setBackgroundResource(R.drawable.round_corner_simple_btn_green_line);
					vhh.txt_follow_btn.setTextColor(context.getResources().getColor(R.color.simple_btn_line_green));
					vhh.txt_follow_btn.setText(context.getResources().getString(R.string.followed));
				}
				// Any iscare other than "0" was styled as followed above. The tap passes the uid,
				// the current iscare and the header position to context.setFollow; only a
				// non-empty stored user id allows that, otherwise LoginActivity opens.
				vhh.txt_follow_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
							context.setFollow(j_CheckUserInfoHeader.getUid(),j_CheckUserInfoHeader.getIscare(),position);
						}else {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
				// The message button has one fixed orange style, independent of follow state.
				vhh.rel_message_btn_side.setBackgroundResource(R.drawable.round_corner_simple_btn_orange_line);
				vhh.txt_message_btn.setTextColor(context.getResources().getColor(R.color.simple_btn_line_orange));
				// Opens the private chat with the logged-in id and the viewed user's avatar,
				// nickname and uid as extras; these keys have to match what the chat activity
				// reads from its intent.
				vhh.txt_message_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
							Intent intent = new Intent(context, XCOSPrivateMessageChatListActivity.class);
							intent.putExtra("xcosUID", mSpUtil.getLoginUserstatue().getUserid());
							intent.putExtra("sendheader", j_CheckUserInfoHeader.getAvatar());
							intent.putExtra("nickname", j_CheckUserInfoHeader.getUsername());
							intent.putExtra("sendUID", j_CheckUserInfoHeader.getUid());
							context.startActivity(intent);
						}else {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
			}else {
				// Own profile: hide follow and message controls and show the edit button, looked
				// up directly because the holder does not cache it.
				vhh.rel_follow_btn_side.setVisibility(View.GONE);
				vhh.txt_follow_btn.setVisibility(View.GONE);
				vhh.rel_message_btn_side.setVisibility(View.GONE);
				vhh.txt_message_btn.setVisibility(View.GONE);
				RelativeLayout rel_modify = (RelativeLayout) convertView.findViewById(R.id.item_checkuser_header_user_info_group_btn_3);
				rel_modify.setVisibility(View.VISIBLE);
				TextView txt_modify = (TextView) convertView.findViewById(R.id.item_checkuser_header_user_info_group_btn_3_txt);
				txt_modify.setOnClickListener(new OnClickListener() {//点击个人信息页的编辑按钮
				      @Override
				      public void onClick(View arg0) {
				           Intent intent = new Intent(context,ModifyPersonalInfoActivity.class);
				           // Started for a result with request code 1, so the activity's
				           // onActivityResult receives the outcome of the edit screen.
				           context.startActivityForResult(intent, 1);
				      }
				 });
			}
			
			// Tab buttons pass 0, 1 and 2 to context.chooseList, the same numbers as
			// LIST_1..LIST_3.
			vhh.rel_photolist_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.chooseList(0);
				}
			});
			vhh.rel_communitylist_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.chooseList(1);
				}
			});
			vhh.rel_favoritelist_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.chooseList(2);
				}
			});
			
			// Both the follow-count and fan-count areas open their lists for context.getToUID(),
			// not for the header's uid field.
			vhh.rel_follow_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,UserInfoCareActivity.class);
					intent.putExtra("toUserID", context.getToUID());
					context.startActivity(intent);
				 }
			});
			  
			vhh.rel_fans_btn.setOnClickListener(new OnClickListener() {
				 public void onClick(View v) {
				 	 Intent intent = new Intent(context,UserInfoFansActivity.class);
				 	 intent.putExtra("toUserID", context.getToUID());
				 	 context.startActivity(intent);
				 }
			});
			
			// The selected tab is disabled and drawn pink, the other two enabled and grey, so
			// tapping the current tab does nothing. LIST_3 has no break and falls into default,
			// which only breaks.
			switch (clickList) {
			case LIST_1:
				vhh.rel_photolist_btn.setEnabled(false);
				vhh.rel_communitylist_btn.setEnabled(true);
				vhh.rel_favoritelist_btn.setEnabled(true);
				vhh.img_photolist.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pink_four_square));
				vhh.img_communitylist.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_grey_three_line));
				vhh.img_favoritelist.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_grey_heart));
				break;
			case LIST_2:
				vhh.rel_communitylist_btn.setEnabled(false);
				vhh.rel_photolist_btn.setEnabled(true);
				vhh.rel_favoritelist_btn.setEnabled(true);
				vhh.img_photolist.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_grey_four_square));
				vhh.img_communitylist.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pink_three_line));
				vhh.img_favoritelist.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_grey_heart));
				break;
			case LIST_3:
				vhh.rel_favoritelist_btn.setEnabled(false);
				vhh.rel_communitylist_btn.setEnabled(true);
				vhh.rel_photolist_btn.setEnabled(true);
				vhh.img_photolist.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_grey_four_square));
				vhh.img_communitylist.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_grey_three_line));
				vhh.img_favoritelist.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pink_heart));
			default:
				break;
			}
			
			return convertView;
		}else {
			// Data rows: position n shows item n - 1 of the selected list, so position 3 binds
			// index 2.
			switch (clickList) {
			case LIST_1:
				// Empty list: a message row is inflated fresh each time and gets no item id, so a
				// later data row will not try to reuse it.
				if(j_List_1.isEmpty()) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_check_user_detail_and_send_message_footer, null);
					TextView txt = (TextView) convertView.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
					txt.setText(context.getResources().getString(R.string.checkuser_info_option_1_null));
				}else
				{
					ViewHolder_List_1 viewHolder_List_1;
					// Same recycle scheme as the header, with item1001 marking list-1 rows.
					if(convertView == null) {
						viewHolder_List_1 = new ViewHolder_List_1();
						convertView = LayoutInflater.from(context).inflate(
								R.layout.item_tab_home_page_list, null);
						
						viewHolder_List_1.img_userheader = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_user_header_img);
						viewHolder_List_1.txt_username = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_username_txt);
						viewHolder_List_1.txt_time = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_time_txt);
				        viewHolder_List_1.rel_btn_follow = (RelativeLayout) convertView
				        		.findViewById(R.id.tab_home_page_list_item_follow_rel);
				        viewHolder_List_1.txt_follow = (TextView) convertView
				        		.findViewById(R.id.tab_home_page_list_item_follow_txt);
				        	   
				        viewHolder_List_1.img_pic = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_tag_image_img);
				        viewHolder_List_1.rel_tagContainer = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_tag_image_tagsContainer);

				        viewHolder_List_1.txt_content = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_title);
				               
				        viewHolder_List_1.rel_btn_reply = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_reply_rel);
				        viewHolder_List_1.rel_btn_up = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_up_rel);
				        viewHolder_List_1.rel_btn_favorite = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_favorite_rel);
				        viewHolder_List_1.img_reply = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_icon_reply_bubble_img);
				        viewHolder_List_1.img_up = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_icon_up_img);
				        viewHolder_List_1.img_favorite = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_icon_favorite_img);
				        viewHolder_List_1.txt_reply = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_reply_txt);
				        viewHolder_List_1.txt_up = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_up_txt);
				        viewHolder_List_1.txt_favorite = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_favorite_txt);
				        
				        viewHolder_List_1.rel_top = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_top_view_group_rel);
				        viewHolder_List_1.rel_btngroup = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_bottom_btn_group_rel);
				        viewHolder_List_1.v_line = convertView
				                .findViewById(R.id.tab_home_page_list_item_dividing_line);
				        viewHolder_List_1.rel_video = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_video_rel);
				        viewHolder_List_1.fra_tag = (FrameLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_tag_image_canvas);
				        viewHolder_List_1.img_video_bg = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_video_bg_img);
				        viewHolder_List_1.lin_video_res = (LinearLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_video_res_lin);
				        viewHolder_List_1.img_video_res_icon = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_video_res_icon_img);
				        viewHolder_List_1.txt_video_res_desc = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_video_res_title_txt);
				        
				        convertView.setId(R.id.item1001);
				        convertView.setTag(viewHolder_List_1);
					}else {
						// A recycled header, forum, list-3 or message view fails the item1001
						// check and is replaced, even when it is a list-3 row built from the same
						// layout.
						if(convertView.getId() != R.id.item1001) {
							viewHolder_List_1 = new ViewHolder_List_1();
							convertView = LayoutInflater.from(context).inflate(
									R.layout.item_tab_home_page_list, null);
							
							viewHolder_List_1.img_userheader = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_user_header_img);
							viewHolder_List_1.txt_username = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_username_txt);
							viewHolder_List_1.txt_time = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_time_txt);
					        viewHolder_List_1.rel_btn_follow = (RelativeLayout) convertView
					        		.findViewById(R.id.tab_home_page_list_item_follow_rel);
					        viewHolder_List_1.txt_follow = (TextView) convertView
					        		.findViewById(R.id.tab_home_page_list_item_follow_txt);
					        	   
					        viewHolder_List_1.img_pic = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_tag_image_img);
					        viewHolder_List_1.rel_tagContainer = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_tag_image_tagsContainer);

					        viewHolder_List_1.txt_content = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_title);
					               
					        viewHolder_List_1.rel_btn_reply = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_reply_rel);
					        viewHolder_List_1.rel_btn_up = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_up_rel);
					        viewHolder_List_1.rel_btn_favorite = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_favorite_rel);
					        viewHolder_List_1.img_reply = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_icon_reply_bubble_img);
					        viewHolder_List_1.img_up = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_icon_up_img);
					        viewHolder_List_1.img_favorite = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_icon_favorite_img);
					        viewHolder_List_1.txt_reply = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_reply_txt);
					        viewHolder_List_1.txt_up = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_up_txt);
					        viewHolder_List_1.txt_favorite = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_favorite_txt);
					        
					        viewHolder_List_1.rel_top = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_top_view_group_rel);
					        viewHolder_List_1.rel_btngroup = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_bottom_btn_group_rel);
					        viewHolder_List_1.v_line = convertView
					                .findViewById(R.id.tab_home_page_list_item_dividing_line);
					        viewHolder_List_1.rel_video = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_video_rel);
					        viewHolder_List_1.fra_tag = (FrameLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_tag_image_canvas);
					        viewHolder_List_1.img_video_bg = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_video_bg_img);
					        viewHolder_List_1.lin_video_res = (LinearLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_video_res_lin);
					        viewHolder_List_1.img_video_res_icon = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_video_res_icon_img);
					        viewHolder_List_1.txt_video_res_desc = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_video_res_title_txt);
					        
					        convertView.setId(R.id.item1001);
					        convertView.setTag(viewHolder_List_1);
						}else {
							viewHolder_List_1 = (ViewHolder_List_1) convertView.getTag();
						}
					}
					
					// The try covers decoding and parsing: URLDecoder.decode declares
					// UnsupportedEncodingException and throws IllegalArgumentException on
					// malformed escapes, and any such failure leaves the row partly bound with the
					// trace printed.
					try {
						// Only the first data row hides the grey separator bar.
						if(position == 1){
							convertView.findViewById(R.id.tab_home_page_list_cell_grey_line_bg).setVisibility(View.GONE);
				        }
						// The user strip at the top of the shared layout is hidden, since the
						// profile header already shows the user.
						viewHolder_List_1.rel_top.setVisibility(View.GONE);
						// Type and url are captured once as finals for the reply, image and video
						// click handlers, all of which route through baseToActivity with an empty
						// title.
						final String tag = j_List_1.get(position - 1).getType();
						final String httpurl = j_List_1.get(position-1).getUrl();
						viewHolder_List_1.rel_btn_reply.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	baseToActivity.OnClickListener(tag, httpurl, "");
				            }  
				        });
						//位下界面上的点击区域
				        
				        viewHolder_List_1.txt_reply.setText(context.getResources().getString(R.string.tab_homepage_reply) + " " +
				        URLDecoder.decode(j_List_1.get(position - 1).getReply(), "UTF-8"));
				        // The click reads id and isup from the list at tap time, not at bind time,
				        // so after changeUpStatus flips an item the next tap sends the new state.
				        // Location 1 tells the activity which list the index belongs to.
				        viewHolder_List_1.rel_btn_up.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
				            		context.setUp(j_List_1.get(position-1).getId(),j_List_1.get(position-1).getIsup(),position-1,1);
				            	}else {
				            		Intent intent = new Intent(context, LoginActivity.class);
									context.startActivity(intent);
				            	}
				            }
				        });  
				        //设置赞女神的样式
				        if("0".equals(j_List_1.get(position - 1).getIsup())) {//未赞过
				        	// "0" means not yet liked: grey heart, the plain label and grey text;
				        	// any other value gives the pink heart, the liked label and pink text.
				        	// The count is URL-decoded in both cases.
				        	viewHolder_List_1.img_up.setImageResource(R.drawable.icon_grey_heart);
				        	viewHolder_List_1.txt_up.setText(context.getResources().getString(R.string.tab_homepage_up) + " " +
						    URLDecoder.decode(j_List_1.get(position - 1).getUp(), "UTF-8"));
				        	viewHolder_List_1.txt_up.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
				        }else {//赞过
				        	viewHolder_List_1.img_up.setImageResource(R.drawable.icon_pink_heart);
				        	viewHolder_List_1.txt_up.setText(context.getResources().getString(R.string.tab_homepage_isup) + " " +
							URLDecoder.decode(j_List_1.get(position - 1).getUp(), "UTF-8"));
				        	viewHolder_List_1.txt_up.setTextColor(context.getResources().getColor(R.color.txt_pink));
				        }
				        
				        // Like the up button, this reads id and iscollect at tap time and sends
				        // location 1, matching changeFavoriteStatus.
				        viewHolder_List_1.rel_btn_favorite.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
				            		context.setFavorite(j_List_1.get(position-1).getId(),j_List_1.get(position-1).getIscollect(),position-1,1);
				            	}else {
				            		Intent intent = new Intent(context, LoginActivity.class);
									context.startActivity(intent);
				            	}
				            }
				        }); 
				        //设置收藏界面的样式
				        if("0".equals(j_List_1.get(position - 1).getIscollect())) {//未收藏过
				        	// Favorite style follows the same rule as likes: "0" gives grey star
				        	// and the favorite label, anything else the pink star and the
				        	// favorited label; no count is shown.
				        	viewHolder_List_1.img_favorite.setImageResource(R.drawable.icon_grey_star);
				        	viewHolder_List_1.txt_favorite.setText(context.getResources().getString(R.string.tab_homepage_favorite));
				        	viewHolder_List_1.txt_favorite.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
				        }else {//收藏过
				        	viewHolder_List_1.img_favorite.setImageResource(R.drawable.icon_pink_star);
				        	viewHolder_List_1.txt_favorite.setText(context.getResources().getString(R.string.tab_homepage_favorited));
				        	viewHolder_List_1.txt_favorite.setTextColor(context.getResources().getColor(R.color.txt_pink));
				        }
				        
				        // All three media areas are hidden first and only the one matching this
				        // item is shown again, so a recycled row never keeps the other kind's
				        // views visible.
				        viewHolder_List_1.fra_tag.setVisibility(View.GONE);
				        viewHolder_List_1.rel_video.setVisibility(View.GONE);
				        viewHolder_List_1.lin_video_res.setVisibility(View.GONE);
				        // A video field of "0" selects the photo layout; any other value takes the
				        // video layout.
				        if("0".equals(j_List_1.get(position - 1).getVideo())) { //加载照片资源情况
				        	viewHolder_List_1.fra_tag.setVisibility(View.VISIBLE);
				        	// Tag "pic_1" plus the position, e.g. "pic_13" for position 3, is what
				        	// FILL_LIST_1_IMG searches for. Retagging on rebind means a bitmap
				        	// posted for an older position no longer matches this view.
				        	viewHolder_List_1.img_pic.setTag("pic_1" + (position));
				        	if(mImageDownLoader.getBitmapFromMemCache(
				        			j_List_1.get(position - 1).getPic())==null){
				        		viewHolder_List_1.img_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
							}
				        	final String pic_1 = j_List_1.get(position - 1).getPic();
				        	// Fetches the full original bitmap for the photo; the position in arg1
				        	// lets the handler rebuild the tag.
				        	new Thread(new Runnable() {
				                @Override
				                public void run() {
				                    Message msg = handler.obtainMessage(FILL_LIST_1_IMG,position,0,mImageDownLoader
				                            .showCacheOriginalBitmap(pic_1));
				                    handler.sendMessage(msg);
				                }
				            }).start();
				        	// Old tag views are removed first because the container belongs to a
				        	// recycled row.
				        	viewHolder_List_1.rel_tagContainer.removeAllViews();
					        //动态加载标签到View中  	        
					        ArrayList<TagInfo> tagInfos = JsonUtil.getTagInfoList(j_List_1.get(position - 1).getTag(),dm.widthPixels);
					        // Tag entries come from JsonUtil.getTagInfoList on the item's tag
					        // field and the screen width; each becomes a TagView whose class
					        // matches its direction, with the left-pointing view as fallback.
					        for (int i = 0; i < tagInfos.size(); i++) {
					            TagView tagView;
					            TagInfo tagInfo = tagInfos.get(i);
					            if (tagInfo.direct == TagInfo.Direction.Left) {
					                tagView = new TagViewLeft(context, null);
					            } else if (tagInfo.direct == TagInfo.Direction.Top) {
					                tagView = new TagViewTop(context, null);
					            } else if (tagInfo.direct == TagInfo.Direction.Right) {
					                tagView = new TagViewRight(context, null);
					            } else if (tagInfo.direct == TagInfo.Direction.Bottom) {
					                tagView = new TagViewBottom(context, null);
					            } else {
					                tagView = new TagViewLeft(context, null);
					            }
					            // The name is decoded in place on the TagInfo, so the same decoded
					            // text reaches the view and, later, the search intent.
					            tagInfo.bname = StringAnalyseUtil.getDecodeStringByUTF8(tagInfo.bname);
					            tagView.setData(tagInfo);
					            // Start from the raw anchor margins; the direction blocks below
					            // replace them, and an entry whose direction matches none of the
					            // four keeps them unchanged.
					            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					                    RelativeLayout.LayoutParams.WRAP_CONTENT,
					                    RelativeLayout.LayoutParams.WRAP_CONTENT);
					            params.leftMargin = tagInfo.leftMargin;
					            params.topMargin = tagInfo.topMargin;
					            //仅调用getMeasureWidth/Height进行测量 才能获取到View的Width/Height值 否则为0
					            tagView.setLayoutParams(new RelativeLayout.LayoutParams(
					                    RelativeLayout.LayoutParams.WRAP_CONTENT,
					                    RelativeLayout.LayoutParams.WRAP_CONTENT));
					            // measure(0, 0) measures with an unspecified spec, giving the
					            // tag's natural size so getMeasuredWidth and getMeasuredHeight are
					            // nonzero before layout.
					            tagView.measure(0, 0);
					            // The icon frame's measured size is what places the icon, rather
					            // than the whole tag, on the anchor point.
					            FrameLayout f = (FrameLayout) tagView.findViewById(R.id.tag_icon_framelayout);
					            if (tagView.getData().direct == TagInfo.Direction.Left) {
					                // Left: icon centered horizontally on the anchor, whole tag
					                // centered vertically. Example: anchor 300,200 with an icon 20
					                // wide and a tag 40 high gives margins 290 and 180.
					                params.leftMargin = tagView.getData().leftMargin - f.getMeasuredWidth() / 2;
					                params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight() / 2;
					            }
					            if (tagView.getData().direct == TagInfo.Direction.Right) {
					                // Right: the tag extends left of the anchor with its icon
					                // centered on it. Example: anchor x 300, tag 120 wide, icon 20
					                // wide gives 300 - 120 + 10 = 190.
					                params.leftMargin = tagView.getData().leftMargin - tagView.getMeasuredWidth() + f.getMeasuredWidth() / 2;
					                params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight() / 2;
					            }
					            if (tagView.getData().direct == TagInfo.Direction.Top) {
					                // Top: tag centered horizontally on the anchor, icon centered
					                // vertically on it; e.g. tag 80 wide, anchor x 300 gives left
					                // margin 260.
					                params.leftMargin = tagView.getData().leftMargin - tagView.getMeasuredWidth() / 2;
					                params.topMargin = tagView.getData().topMargin - f.getMeasuredHeight() / 2;
					            }
					            if (tagView.getData().direct == TagInfo.Direction.Bottom) {
					                // Bottom: centered horizontally, body above the anchor with
					                // the icon's centre on it; e.g. anchor y 200, tag 60 high,
					                // icon 20 high gives 200 - 60 + 10 = 150.
					                params.leftMargin = tagView.getData().leftMargin - tagView.getMeasuredWidth() / 2;
					                params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight() + f.getMeasuredHeight() / 2;
					            }
					            // Tapping a tag searches for its decoded name, or opens login when
					            // the stored user id is empty.
					            tagView.setOnClickListener(new OnClickListener() {
				                    @Override
				                    public void onClick(View v) {
				                    	if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
				                    		Intent intent = new Intent(context, SearchSameTagsActivity.class);
											intent.putExtra("title", tagView.getData().bname);
											context.startActivity(intent);
				                    	}else {
				                    		Intent intent = new Intent(context, LoginActivity.class);
											context.startActivity(intent);
				                    	}
				                    }
				                });
					            viewHolder_List_1.rel_tagContainer.addView(tagView, params);
				        	}
					        
					        //点击区域
					        viewHolder_List_1.img_pic.setOnClickListener(new OnClickListener() {
					            @Override
					            public void onClick(View v) {
					            	baseToActivity.OnClickListener(tag, httpurl, "");
					            }  
					        });
					        // Photo rows show the decoded content as the text line.
					        viewHolder_List_1.txt_content.setText(URLDecoder.decode(
					        		j_List_1.get(position - 1).getContent(), "UTF-8"));
				        }
				        else
				        { //加载视频资源情况	
				        	// Video layout: the background frame and the source line become
				        	// visible; the tag canvas stays hidden.
				        	viewHolder_List_1.rel_video.setVisibility(View.VISIBLE);
					        viewHolder_List_1.lin_video_res.setVisibility(View.VISIBLE);
					        
					        // Tag "v_icon" plus position pairs with FILL_VIDEOICON; on a cache
					        // miss the placeholder is shown centered inside.
					        viewHolder_List_1.img_video_bg.setTag("v_icon" + (position));
					        if(mImageDownLoader.getBitmapFromMemCache(j_List_1.get(position - 1).getPic())==null){//没缓存下来，显示默认图
					        	viewHolder_List_1.img_video_bg.setScaleType(ScaleType.CENTER_INSIDE);
					        	viewHolder_List_1.img_video_bg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
							}
					        final String pic_1 = j_List_1.get(position - 1).getPic();
					        new Thread(new Runnable() {
					               @Override
					               public void run() {
					                   Message msg = handler.obtainMessage(FILL_VIDEOICON,position,0,mImageDownLoader
					                           .showCacheOriginalBitmap(pic_1));
					                   handler.sendMessage(msg);
					               }
					        }).start();
					        // This local h shadows the field. The background keeps the video's
					        // aspect at full screen width: 1280 by 720 on a 1080-wide screen gives
					        // 1080 * 720 / 1280 = 607, truncated by integer division. Non-numeric
					        // strings throw NumberFormatException and a width of 0 throws
					        // ArithmeticException, both caught below.
					        int h = Integer.valueOf(j_List_1.get(position-1).getHeight());
					        int w = Integer.valueOf(j_List_1.get(position-1).getWidth());
					        h = PhoneUtil.getDisplayMetrics(context).widthPixels * h / w;
					        viewHolder_List_1.img_video_bg.setLayoutParams(new RelativeLayout.LayoutParams(
			                        PhoneUtil.getDisplayMetrics(context).widthPixels,
			                        h));
					        
					        // Video rows show the decoded video title and source in place of
					        // content.
					        viewHolder_List_1.txt_content.setText(URLDecoder.decode(
					        		j_List_1.get(position - 1).getVideotitle(), "UTF-8"));
					        viewHolder_List_1.txt_video_res_desc.setText(URLDecoder.decode(j_List_1.get(position - 1).getVideofrom(), "UTF-8"));
							//头像
					        viewHolder_List_1.img_video_res_icon.setTag("res_icon" + (position));
					        // The source icon uses tag "res_icon" plus position with
					        // FILL_VIDEORESICON, and the avatar placeholder on a cache miss.
					        if(mImageDownLoader.getBitmapFromMemCache(j_List_1.get(position - 1).getVideoicon())==null){//没缓存下来，显示默认图				        		
					        	viewHolder_List_1.img_video_res_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
							}
					        		        			            
					        final String videoicon_1 = j_List_1.get(position - 1).getVideoicon();
					        // Fetched on its own thread, so it can arrive before or after the
					        // background bitmap; each lands independently by tag.
					        new Thread(new Runnable() {
					               @Override
					               public void run() {
					                   Message msg = handler.obtainMessage(FILL_VIDEORESICON,position,0,mImageDownLoader
					                           .showCacheOriginalBitmap(videoicon_1));
					                   handler.sendMessage(msg);
					               }
					        }).start();
					        //点击区域
					        viewHolder_List_1.img_video_bg.setOnClickListener(new OnClickListener() {
					            @Override
					            public void onClick(View v) {
					            	baseToActivity.OnClickListener(tag, httpurl, "");
					            }  
					        });
				        }
			        } catch (Exception e) {
			            // Any failure while binding returns the row with whatever was set so far.
			            e.printStackTrace();
			        }
				}
		        
		        return convertView;
			case LIST_2:
				// Empty forum list: message row built fresh, as for list 1.
				if(j_List_2.isEmpty()) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_check_user_detail_and_send_message_footer, null);
					TextView txt = (TextView) convertView.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
					txt.setText(context.getResources().getString(R.string.checkuser_info_option_2_null));
				}else
				{
					ViewHolder_List_2 viewHolder_List_2;
					// item1002 marks forum rows, which use their own layout, so only a view
					// carrying that id is reused.
					if(convertView == null) {
						viewHolder_List_2 = new ViewHolder_List_2();
						convertView = LayoutInflater.from(context).inflate(R.layout.item_bbslist_digest, null);
						viewHolder_List_2.bbslist_digest_body_lin = (LinearLayout) convertView.findViewById(R.id.bbslist_digest_body_lin);
						viewHolder_List_2.mediaLayout = (LinearLayout)convertView.findViewById(R.id.bbslist_digest_medialineview);
						
						viewHolder_List_2.top = (TextView)convertView.findViewById(R.id.bbslist_digest_pink_top);
						viewHolder_List_2.hot = (TextView)convertView.findViewById(R.id.bbslist_digest_green_hot);
						viewHolder_List_2.digest = (TextView)convertView.findViewById(R.id.bbslist_digest_blue_digest);
						// The top, hot and digest badges start hidden; the bind below sets each
						// from its flag.
						viewHolder_List_2.top.setVisibility(View.GONE);
						viewHolder_List_2.hot.setVisibility(View.GONE);
						viewHolder_List_2.digest.setVisibility(View.GONE);
						
						viewHolder_List_2.desc = (TextView)convertView.findViewById(R.id.bbslist_digest_desc);
						viewHolder_List_2.title = (TextView)convertView.findViewById(R.id.bbslist_digest_title);
						viewHolder_List_2.username = (TextView)convertView.findViewById(R.id.bbslist_digest_username);
						viewHolder_List_2.replycount = (TextView)convertView.findViewById(R.id.bbslist_digest_item_replycount);
						viewHolder_List_2.imagesize = (TextView)convertView.findViewById(R.id.bbslist_digest_imagesize);
						viewHolder_List_2.time = (TextView)convertView.findViewById(R.id.bbslist_digest_time);
						
						viewHolder_List_2.img_user_icon1 = (ImageView)convertView.findViewById(R.id.bbslist_digest_img1);
						viewHolder_List_2.img_user_icon2 = (ImageView)convertView.findViewById(R.id.bbslist_digest_img2);
						viewHolder_List_2.img_user_icon3 = (ImageView)convertView.findViewById(R.id.bbslist_digest_img3);
						
						convertView.setId(R.id.item1002);
				    	convertView.setTag(viewHolder_List_2);
					}else {
						// Any view without item1002, including list-1 and list-3 rows, is replaced
						// with a fresh forum row.
						if(convertView.getId() != R.id.item1002) {
							viewHolder_List_2 = new ViewHolder_List_2();
							convertView = LayoutInflater.from(context).inflate(R.layout.item_bbslist_digest, null);
							viewHolder_List_2.bbslist_digest_body_lin = (LinearLayout) convertView.findViewById(R.id.bbslist_digest_body_lin);
							viewHolder_List_2.mediaLayout = (LinearLayout)convertView.findViewById(R.id.bbslist_digest_medialineview);
							
							viewHolder_List_2.top = (TextView)convertView.findViewById(R.id.bbslist_digest_pink_top);
							viewHolder_List_2.hot = (TextView)convertView.findViewById(R.id.bbslist_digest_green_hot);
							viewHolder_List_2.digest = (TextView)convertView.findViewById(R.id.bbslist_digest_blue_digest);
							viewHolder_List_2.top.setVisibility(View.GONE);
							viewHolder_List_2.hot.setVisibility(View.GONE);
							viewHolder_List_2.digest.setVisibility(View.GONE);
							
							viewHolder_List_2.desc = (TextView)convertView.findViewById(R.id.bbslist_digest_desc);
							viewHolder_List_2.title = (TextView)convertView.findViewById(R.id.bbslist_digest_title);
							viewHolder_List_2.username = (TextView)convertView.findViewById(R.id.bbslist_digest_username);
							viewHolder_List_2.replycount = (TextView)convertView.findViewById(R.id.bbslist_digest_item_replycount);
							viewHolder_List_2.imagesize = (TextView)convertView.findViewById(R.id.bbslist_digest_imagesize);
							viewHolder_List_2.time = (TextView)convertView.findViewById(R.id.bbslist_digest_time);
							
							viewHolder_List_2.img_user_icon1 = (ImageView)convertView.findViewById(R.id.bbslist_digest_img1);
							viewHolder_List_2.img_user_icon2 = (ImageView)convertView.findViewById(R.id.bbslist_digest_img2);
							viewHolder_List_2.img_user_icon3 = (ImageView)convertView.findViewById(R.id.bbslist_digest_img3);
							
							convertView.setId(R.id.item1002);
					    	convertView.setTag(viewHolder_List_2);
						}else {
							viewHolder_List_2 = (ViewHolder_List_2) convertView.getTag();
						}
					}
					
					// Decoding or parsing failures inside this try skip the rest of the bind for
					// this row and print the trace.
					try {
						//show data 
						viewHolder_List_2.title.setText(URLDecoder.decode(j_List_2.get(position-1).getTitle(),"UTF-8"));
						
						// The description is hidden when it decodes to an empty string, and shown
						// with the decoded text otherwise.
						if("".equals(URLDecoder.decode(j_List_2.get(position-1).getDesc(),"UTF-8"))) {
							viewHolder_List_2.desc.setVisibility(View.GONE);
						}else {
							viewHolder_List_2.desc.setVisibility(View.VISIBLE);
							viewHolder_List_2.desc.setText(URLDecoder.decode(j_List_2.get(position-1).getDesc(),"UTF-8"));
						}
						
						viewHolder_List_2.username.setText(URLDecoder.decode(j_List_2.get(position-1).getUsername(),"UTF-8"));
						// Time and reply count are shown as given, without URL decoding.
						viewHolder_List_2.time.setText(j_List_2.get(position-1).getTime());
						viewHolder_List_2.replycount.setText(j_List_2.get(position-1).getReplycount());
						//验证是否置顶
						if(j_List_2.get(position-1).getTop().equals("1")){
							viewHolder_List_2.top.setVisibility(View.VISIBLE);
						}else{
							viewHolder_List_2.top.setVisibility(View.GONE);
						}
						
						// Each badge, like the top badge above, is shown only for the exact string
						// "1".
						if(j_List_2.get(position-1).getHot().equals("1")){
							viewHolder_List_2.hot.setVisibility(View.VISIBLE);
						}else{
							viewHolder_List_2.hot.setVisibility(View.GONE);
						}
						
						if(j_List_2.get(position-1).getDigest().equals("1")){
							viewHolder_List_2.digest.setVisibility(View.VISIBLE);
						}else{
							viewHolder_List_2.digest.setVisibility(View.GONE);
						}
						
						
						// With at least one picture the media strip is shown; with none it is
						// hidden entirely.
						if(j_List_2.get(position-1).getPics().size()>0){
							// The count label appears only when piccount parses to 3 or more; a
							// non-numeric piccount throws NumberFormatException and is caught.
							if(Integer.parseInt(j_List_2.get(position-1).getPiccount())<3)
							{
								viewHolder_List_2.imagesize.setVisibility(View.GONE);
							}
							else
							{
								viewHolder_List_2.imagesize.setVisibility(View.VISIBLE);
								viewHolder_List_2.imagesize.setText("共"+j_List_2.get(position-1).getPiccount()+"张");
							}
							viewHolder_List_2.mediaLayout.setVisibility(View.VISIBLE);
							// All three slots start invisible, keeping their space, and the switch
							// reveals one slot per available picture.
							viewHolder_List_2.img_user_icon1.setVisibility(View.INVISIBLE);
							viewHolder_List_2.img_user_icon2.setVisibility(View.INVISIBLE);
							viewHolder_List_2.img_user_icon3.setVisibility(View.INVISIBLE);
							
							final ArrayList<String> pics_2 = j_List_2.get(position-1).getPics();
							// Cases 1 and 2 load that many pictures; default handles three or more
							// and loads only the first three, since the guard above rules out
							// zero.
							switch(j_List_2.get(position-1).getPics().size()){
							default:
								viewHolder_List_2.img_user_icon1.setVisibility(View.VISIBLE);
								viewHolder_List_2.img_user_icon2.setVisibility(View.VISIBLE);
								viewHolder_List_2.img_user_icon3.setVisibility(View.VISIBLE);
								
								// Slot tags encode position * 10 + slot, so position 4 gives
								// "pic_241", "pic_242" and "pic_243"; FILL_LIST_2_IMG rebuilds the
								// same string from arg1.
								viewHolder_List_2.img_user_icon1.setTag("pic_2"+(position*10+1));
								viewHolder_List_2.img_user_icon2.setTag("pic_2"+(position*10+2));
								viewHolder_List_2.img_user_icon3.setTag("pic_2"+(position*10+3));
								
								if(mImageDownLoader.getBitmapFromMemCache(j_List_2.get(position-1).getPics().get(0))==null) {
									viewHolder_List_2.img_user_icon1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									viewHolder_List_2.img_user_icon1.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
								}
								
								if(mImageDownLoader.getBitmapFromMemCache(j_List_2.get(position-1).getPics().get(1))==null) {
									viewHolder_List_2.img_user_icon2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									viewHolder_List_2.img_user_icon2.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
								}
								
								if(mImageDownLoader.getBitmapFromMemCache(j_List_2.get(position-1).getPics().get(2))==null) {
									viewHolder_List_2.img_user_icon3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									viewHolder_List_2.img_user_icon3.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
								}
								
					            // One thread decodes the three thumbnails at new_w by h and posts
					            // them in slot order, each with its own slot number in arg1.
					            new Thread(new Runnable() {
					                @Override
					                public void run() {
					                    Message msg = handler.obtainMessage(FILL_LIST_2_IMG,position*10+1,0,mImageDownLoader.showCacheBitmap(pics_2.get(0),new_w,h));
					                    handler.sendMessage(msg);
					                    
					                    msg = handler.obtainMessage(FILL_LIST_2_IMG,position*10+2,0,mImageDownLoader.showCacheBitmap(pics_2.get(1),new_w,h));
					                    handler.sendMessage(msg);
					                    
					                    msg = handler.obtainMessage(FILL_LIST_2_IMG,position*10+3,0,mImageDownLoader.showCacheBitmap(pics_2.get(2),new_w,h));
					                    handler.sendMessage(msg);
					                }
					            }).start();
					            	
								break;
							case 2:
								viewHolder_List_2.img_user_icon1.setVisibility(View.VISIBLE);
								viewHolder_List_2.img_user_icon2.setVisibility(View.VISIBLE);
								viewHolder_List_2.img_user_icon3.setVisibility(View.INVISIBLE);
								
								viewHolder_List_2.img_user_icon1.setTag("pic_2"+(position*10+1));
								viewHolder_List_2.img_user_icon2.setTag("pic_2"+(position*10+2)); 
									
								if( mImageDownLoader.getBitmapFromMemCache(j_List_2.get(position-1).getPics().get(0))==null) {
									viewHolder_List_2.img_user_icon1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									viewHolder_List_2.img_user_icon1.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
								}
								
								if( mImageDownLoader.getBitmapFromMemCache(j_List_2.get(position-1).getPics().get(1))==null){
									viewHolder_List_2.img_user_icon2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									viewHolder_List_2.img_user_icon2.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
								
								}
								// Two-picture case: same posting scheme for slots 1 and 2; slot 3
								// stays invisible.
								new Thread(new Runnable() {
									  @Override
				                    public void run() {
								    Message msg = handler.obtainMessage(FILL_LIST_2_IMG,position*10+1,0,mImageDownLoader.showCacheBitmap(pics_2.get(0),new_w,h));
								    handler.sendMessage(msg);
								    
								    msg = handler.obtainMessage(FILL_LIST_2_IMG,position*10+2,0,mImageDownLoader.showCacheBitmap(pics_2.get(1),new_w,h));
								    handler.sendMessage(msg);
				                	}  
								     }).start();
								
								break;
							case 1:
								viewHolder_List_2.img_user_icon1.setVisibility(View.VISIBLE);
								viewHolder_List_2.img_user_icon2.setVisibility(View.INVISIBLE);
								viewHolder_List_2.img_user_icon3.setVisibility(View.INVISIBLE);
								
								viewHolder_List_2.img_user_icon1.setTag("pic_2"+(position*10+1)); 
								if(mImageDownLoader.getBitmapFromMemCache(j_List_2.get(position-1).getPics().get(0))==null) {
									viewHolder_List_2.img_user_icon1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									viewHolder_List_2.img_user_icon1.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
								}
								new Thread(new Runnable() {
				                public void run() {
				                      Message msg = handler.obtainMessage(FILL_LIST_2_IMG,position*10+1,0,mImageDownLoader.showCacheBitmap(pics_2.get(0),new_w,h));	
				                    handler.sendMessage(msg);
				                }  
								}).start();
								break;
							}
							
						}else{
							viewHolder_List_2.mediaLayout.setVisibility(View.GONE);
						}
						
						// Captured for the listener; the title is passed raw, while the text shown
						// in the row was decoded.
						final String post_type = j_List_2.get(position-1).getType();
						final String post_url =  j_List_2.get(position-1).getUrl();
						final String post_title = j_List_2.get(position-1).getTitle();
						//配置点击事件
						viewHolder_List_2.bbslist_digest_body_lin.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								baseToActivity.OnClickListener(post_type, post_url, post_title);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A non-empty forum list returns here; the empty case breaks out of the switch
					// and reaches the final return.
					return convertView;
				}
			break;
			case LIST_3:
				// Empty third list shows its own message row.
				if(j_List_3.isEmpty()) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_check_user_detail_and_send_message_footer, null);
					TextView txt = (TextView) convertView.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
					txt.setText(context.getResources().getString(R.string.checkuser_info_option_3_null));
				}else
				{
					ViewHolder_List_3 viewHolder_List_3;
					// item1003 marks list-3 rows; they share list 1's layout, yet a list-1 view is
					// not reused here because its id differs.
					if(convertView == null) {
						viewHolder_List_3 = new ViewHolder_List_3();
						convertView = LayoutInflater.from(context).inflate(
								R.layout.item_tab_home_page_list, null);
						
						viewHolder_List_3.img_userheader = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_user_header_img);
						viewHolder_List_3.txt_username = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_username_txt);
						viewHolder_List_3.txt_time = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_time_txt);
				        viewHolder_List_3.rel_btn_follow = (RelativeLayout) convertView
				        		.findViewById(R.id.tab_home_page_list_item_follow_rel);
				        viewHolder_List_3.txt_follow = (TextView) convertView
				        		.findViewById(R.id.tab_home_page_list_item_follow_txt);
				        	   
				        viewHolder_List_3.img_pic = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_tag_image_img);
				        viewHolder_List_3.rel_tagContainer = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_tag_image_tagsContainer);

				        viewHolder_List_3.txt_content = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_title);
				               
				        viewHolder_List_3.rel_btn_reply = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_reply_rel);
				        viewHolder_List_3.rel_btn_up = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_up_rel);
				        viewHolder_List_3.rel_btn_favorite = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_favorite_rel);
				        viewHolder_List_3.img_reply = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_icon_reply_bubble_img);
				        viewHolder_List_3.img_up = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_icon_up_img);
				        viewHolder_List_3.img_favorite = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_icon_favorite_img);
				        viewHolder_List_3.txt_reply = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_reply_txt);
				        viewHolder_List_3.txt_up = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_up_txt);
				        viewHolder_List_3.txt_favorite = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_options_favorite_txt);
				        
				        viewHolder_List_3.rel_top = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_top_view_group_rel);
				        viewHolder_List_3.rel_btngroup = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_bottom_btn_group_rel);
				        viewHolder_List_3.v_line = convertView
				                .findViewById(R.id.tab_home_page_list_item_dividing_line);
				        viewHolder_List_3.rel_video = (RelativeLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_video_rel);
				        viewHolder_List_3.fra_tag = (FrameLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_tag_image_canvas);
				        viewHolder_List_3.img_video_bg = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_video_bg_img);
				        viewHolder_List_3.lin_video_res = (LinearLayout) convertView
				                .findViewById(R.id.tab_home_page_list_item_video_res_lin);
				        viewHolder_List_3.img_video_res_icon = (ImageView) convertView
				                .findViewById(R.id.tab_home_page_list_item_video_res_icon_img);
				        viewHolder_List_3.txt_video_res_desc = (TextView) convertView
				                .findViewById(R.id.tab_home_page_list_item_video_res_title_txt);
				        
				        convertView.setId(R.id.item1003);
				        convertView.setTag(viewHolder_List_3);
					}else {
						// Any view without item1003 is replaced with a freshly inflated row.
						if(convertView.getId() != R.id.item1003) {
							viewHolder_List_3 = new ViewHolder_List_3();
							convertView = LayoutInflater.from(context).inflate(
									R.layout.item_tab_home_page_list, null);
							
							viewHolder_List_3.img_userheader = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_user_header_img);
							viewHolder_List_3.txt_username = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_username_txt);
							viewHolder_List_3.txt_time = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_time_txt);
					        viewHolder_List_3.rel_btn_follow = (RelativeLayout) convertView
					        		.findViewById(R.id.tab_home_page_list_item_follow_rel);
					        viewHolder_List_3.txt_follow = (TextView) convertView
					        		.findViewById(R.id.tab_home_page_list_item_follow_txt);
					        	   
					        viewHolder_List_3.img_pic = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_tag_image_img);
					        viewHolder_List_3.rel_tagContainer = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_tag_image_tagsContainer);

					        viewHolder_List_3.txt_content = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_title);
					               
					        viewHolder_List_3.rel_btn_reply = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_reply_rel);
					        viewHolder_List_3.rel_btn_up = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_up_rel);
					        viewHolder_List_3.rel_btn_favorite = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_favorite_rel);
					        viewHolder_List_3.img_reply = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_icon_reply_bubble_img);
					        viewHolder_List_3.img_up = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_icon_up_img);
					        viewHolder_List_3.img_favorite = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_icon_favorite_img);
					        viewHolder_List_3.txt_reply = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_reply_txt);
					        viewHolder_List_3.txt_up = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_up_txt);
					        viewHolder_List_3.txt_favorite = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_options_favorite_txt);
					        
					        viewHolder_List_3.rel_top = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_top_view_group_rel);
					        viewHolder_List_3.rel_btngroup = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_bottom_btn_group_rel);
					        viewHolder_List_3.v_line = convertView
					                .findViewById(R.id.tab_home_page_list_item_dividing_line);
					        viewHolder_List_3.rel_video = (RelativeLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_video_rel);
					        viewHolder_List_3.fra_tag = (FrameLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_tag_image_canvas);
					        viewHolder_List_3.img_video_bg = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_video_bg_img);
					        viewHolder_List_3.lin_video_res = (LinearLayout) convertView
					                .findViewById(R.id.tab_home_page_list_item_video_res_lin);
					        viewHolder_List_3.img_video_res_icon = (ImageView) convertView
					                .findViewById(R.id.tab_home_page_list_item_video_res_icon_img);
					        viewHolder_List_3.txt_video_res_desc = (TextView) convertView
					                .findViewById(R.id.tab_home_page_list_item_video_res_title_txt);
					        
					        convertView.setId(R.id.item1003);
					        convertView.setTag(viewHolder_List_3);
						}else {
							viewHolder_List_3 = (ViewHolder_List_3) convertView.getTag();
						}
					}
		        
			        //配置数据
			        try {
			        	// List 3 has no video branch: every item binds as a photo post with tags,
			        	// and only the first data row hides the separator.
			        	if(position == 1){
			        		convertView.findViewById(R.id.tab_home_page_list_cell_grey_line_bg).setVisibility(View.GONE);
				        }
			        	viewHolder_List_3.rel_top.setVisibility(View.GONE);
				        
				        // Tag "pic_3" plus position pairs with FILL_LIST_3_IMG; its prefix differs
				        // from list 1's, so bitmaps meant for one list never match rows of the
				        // other.
				        viewHolder_List_3.img_pic.setTag("pic_3" + (position));
				        if(mImageDownLoader.getBitmapFromMemCache(j_List_3.get(position - 1).getPic())==null){
			        		viewHolder_List_3.img_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
						}
			        	final String pic_3 = j_List_3.get(position - 1).getPic();
			        	new Thread(new Runnable() {
			                @Override
			                public void run() {
			                	Message msg = handler.obtainMessage(FILL_LIST_3_IMG,position,0,mImageDownLoader
			                            .showCacheOriginalBitmap(pic_3));
			                    handler.sendMessage(msg);	
			                }
			            }).start();
			        	
			        	// Tag placement repeats the list-1 steps: parse with the screen width,
			        	// pick the view by direction, measure unspecified, then offset the margins
			        	// so the icon sits on the anchor.
			        	viewHolder_List_3.rel_tagContainer.removeAllViews();
				        //动态加载标签到View中  	        
				        ArrayList<TagInfo> tagInfos = JsonUtil.getTagInfoList(j_List_3.get(position - 1).getTag(),
				                dm.widthPixels);
				        for (int i = 0; i < tagInfos.size(); i++) {
				            TagView tagView;
				            TagInfo tagInfo = tagInfos.get(i);
				            if (tagInfo.direct == TagInfo.Direction.Left) {
				                tagView = new TagViewLeft(context, null);
				            } else if (tagInfo.direct == TagInfo.Direction.Top) {
				                tagView = new TagViewTop(context, null);
				            } else if (tagInfo.direct == TagInfo.Direction.Right) {
				                tagView = new TagViewRight(context, null);
				            } else if (tagInfo.direct == TagInfo.Direction.Bottom) {
				                tagView = new TagViewBottom(context, null);
				            } else {
				                tagView = new TagViewLeft(context, null);
				            }
				            tagInfo.bname = StringAnalyseUtil.getDecodeStringByUTF8(tagInfo.bname);
				            tagView.setData(tagInfo);
				            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				                    RelativeLayout.LayoutParams.WRAP_CONTENT,
				                    RelativeLayout.LayoutParams.WRAP_CONTENT);
				            params.leftMargin = tagInfo.leftMargin;
				            params.topMargin = tagInfo.topMargin;
				            //仅调用getMeasureWidth/Height进行测量 才能获取到View的Width/Height值 否则为0
				            tagView.setLayoutParams(new RelativeLayout.LayoutParams(
				                    RelativeLayout.LayoutParams.WRAP_CONTENT,
				                    RelativeLayout.LayoutParams.WRAP_CONTENT));
				            tagView.measure(0, 0);
				            FrameLayout f = (FrameLayout) tagView.findViewById(R.id.tag_icon_framelayout);
				            if (tagView.getData().direct == TagInfo.Direction.Left) {
				                params.leftMargin = tagView.getData().leftMargin - f.getMeasuredWidth() / 2;
				                params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight() / 2;
				            }
				            if (tagView.getData().direct == TagInfo.Direction.Right) {
				                params.leftMargin = tagView.getData().leftMargin - tagView.getMeasuredWidth() + f.getMeasuredWidth() / 2;
				                params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight() / 2;
				            }
				            if (tagView.getData().direct == TagInfo.Direction.Top) {
				                params.leftMargin = tagView.getData().leftMargin - tagView.getMeasuredWidth() / 2;
				                params.topMargin = tagView.getData().topMargin - f.getMeasuredHeight() / 2;
				            }
				            if (tagView.getData().direct == TagInfo.Direction.Bottom) {
				                params.leftMargin = tagView.getData().leftMargin - tagView.getMeasuredWidth() / 2;
				                params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight() + f.getMeasuredHeight() / 2;
				            }
				            tagView.setOnClickListener(new OnClickListener() {
			                    @Override
			                    public void onClick(View v) {
			                    	if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
			                    		Intent intent = new Intent(context, SearchSameTagsActivity.class);
										intent.putExtra("title", tagView.getData().bname);
										context.startActivity(intent);
			                    	}else {
			                    		Intent intent = new Intent(context, LoginActivity.class);
										context.startActivity(intent);
			                    	}
			                    }
			                });
				            viewHolder_List_3.rel_tagContainer.addView(tagView, params);
			        	}
				        // Type and url drive both the image tap and the reply button, always with
				        // an empty title.
				        final String tag = j_List_3.get(position-1).getType();
				 		final String httpurl = j_List_3.get(position-1).getUrl();
				        //点击区域
				        viewHolder_List_3.img_pic.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	baseToActivity.OnClickListener(tag, httpurl, "");
				            }  
				        });
				        // Content is decoded before display, as in list 1's photo rows.
				        viewHolder_List_3.txt_content.setText(URLDecoder.decode(
				        		j_List_3.get(position - 1).getContent(), "UTF-8"));
				      //位下界面上的点击区域
				        viewHolder_List_3.rel_btn_reply.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	baseToActivity.OnClickListener(tag, httpurl, "");
				            }  
				        });
				        viewHolder_List_3.txt_reply.setText(context.getResources().getString(R.string.tab_homepage_reply) + " " +
				        URLDecoder.decode(j_List_3.get(position - 1).getReply(), "UTF-8"));
				        viewHolder_List_3.rel_btn_up.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
				            		// Location 3 tells the activity the index is in list 3;
				            		// changeUpStatus uses the same code.
				            		context.setUp(j_List_3.get(position-1).getId(),j_List_3.get(position-1).getIsup(),position-1,3);
				            	}else {
				            		Intent intent = new Intent(context, LoginActivity.class);
									context.startActivity(intent);
				            	}
				            }
				        }); 
				        //设置赞女神的样式
				        if("0".equals(j_List_3.get(position - 1).getIsup())) {//未赞过
				        	viewHolder_List_3.img_up.setImageResource(R.drawable.icon_grey_heart);
				        	viewHolder_List_3.txt_up.setText(context.getResources().getString(R.string.tab_homepage_up) + " " +
						    URLDecoder.decode(j_List_3.get(position - 1).getUp(), "UTF-8"));
				        	viewHolder_List_3.txt_up.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
				        }else {//赞过
				        	viewHolder_List_3.img_up.setImageResource(R.drawable.icon_pink_heart);
				        	viewHolder_List_3.txt_up.setText(context.getResources().getString(R.string.tab_homepage_isup) + " " +
							URLDecoder.decode(j_List_3.get(position - 1).getUp(), "UTF-8"));
				        	viewHolder_List_3.txt_up.setTextColor(context.getResources().getColor(R.color.txt_pink));
				        }
				        
				        viewHolder_List_3.rel_btn_favorite.setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
				            		// Favorites in list 3 send location 3, which
				            		// changeFavoriteStatus matches.
				            		context.setFavorite(j_List_3.get(position-1).getId(),j_List_3.get(position-1).getIscollect(),position-1,3);
				            	}else {
				            		Intent intent = new Intent(context, LoginActivity.class);
									context.startActivity(intent);
				            	}
				            }
				        });
				        //设置收藏界面的样式
				        if("0".equals(j_List_3.get(position-1).getIscollect())) {//未收藏过
				        	// Same favorite styling as list 1: "0" grey, anything else pink.
				        	viewHolder_List_3.img_favorite.setImageResource(R.drawable.icon_grey_star);
				        	viewHolder_List_3.txt_favorite.setText(context.getResources().getString(R.string.tab_homepage_favorite));
				        	viewHolder_List_3.txt_favorite.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
				        }else {//收藏过
				        	viewHolder_List_3.img_favorite.setImageResource(R.drawable.icon_pink_star);
				        	viewHolder_List_3.txt_favorite.setText(context.getResources().getString(R.string.tab_homepage_favorited));
				        	viewHolder_List_3.txt_favorite.setTextColor(context.getResources().getColor(R.color.txt_pink));
				        }
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			        
			        // Every list-3 data row returns here even if the try failed part way.
			        return convertView;
				}
			default:
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of a list-1 row so a recycled row skips findViewById; stored as the
	 * tag of views stamped item1001.
	 */
	public static class ViewHolder_List_1 {
	    // ListView Body
	    ImageView 			img_userheader;
	    TextView				txt_username;
	    TextView 			txt_time;
	    RelativeLayout 		rel_btn_follow;
	    TextView 			txt_follow;
	    
	    ImageView    		img_pic;
	    RelativeLayout 		rel_tagContainer;

	    TextView 			txt_content;

	    RelativeLayout 		rel_btn_reply;
	    RelativeLayout 		rel_btn_up;
	    RelativeLayout 		rel_btn_favorite;
	    
	    ImageView 			img_reply;
	    ImageView			img_up;
	    ImageView 			img_favorite;
	    TextView 			txt_reply;
	    TextView 			txt_up;
	    TextView 			txt_favorite;
	    
	    RelativeLayout 		rel_top;
	    RelativeLayout 		rel_btngroup;
	    View           		v_line;
	    RelativeLayout 		rel_video;
		FrameLayout 			fra_tag;
		ImageView     		img_video_bg;
		LinearLayout  		lin_video_res;
		ImageView	 		img_video_res_icon;
		TextView      		txt_video_res_desc;
	}
	
	/**
	 * Caches a forum row's views; stored as the tag of views stamped item1002.
	 */
	public static class ViewHolder_List_2 {
	    // ListView Body
	    LinearLayout			bbslist_digest_body_lin;
	    LinearLayout 		mediaLayout;
	    TextView 			top;
	    TextView 			hot;
	    TextView 			digest;
	    TextView 			title;
	    TextView 			desc;
	    
	    View    	 			line;
	    
	    ImageView    		img_user_icon1;
	    ImageView			img_user_icon2;
	    ImageView 			img_user_icon3;
	    
	    TextView 			username;
	    TextView 			imagesize;
	    TextView 			replycount;
	    TextView 			time;
	}
	
	/**
	 * Same fields as the list-1 holder, for rows stamped item1003.
	 */
	public static class ViewHolder_List_3 {
	    // ListView Body
	    ImageView 			img_userheader;
	    TextView				txt_username;
	    TextView 			txt_time;
	    RelativeLayout 		rel_btn_follow;
	    TextView 			txt_follow;
	    
	    ImageView    		img_pic;
	    RelativeLayout 		rel_tagContainer;

	    TextView 			txt_content;

	    RelativeLayout 		rel_btn_reply;
	    RelativeLayout 		rel_btn_up;
	    RelativeLayout 		rel_btn_favorite;
	    
	    ImageView 			img_reply;
	    ImageView			img_up;
	    ImageView 			img_favorite;
	    TextView 			txt_reply;
	    TextView 			txt_up;
	    TextView 			txt_favorite;
	    
	    RelativeLayout 		rel_top;
	    RelativeLayout 		rel_btngroup;
	    View           		v_line;
	    RelativeLayout 		rel_video;
		FrameLayout 			fra_tag;
		ImageView     		img_video_bg;
		LinearLayout  		lin_video_res;
		ImageView	 		img_video_res_icon;
		TextView      		txt_video_res_desc;
	}
	
	/**
	 * Caches the header row's views; stored as the tag of views stamped item1000.
	 */
	public static class ViewHeaderHolder {
		ImageView img_userheader;
		ImageView img_usergender;
		TextView txt_sends_num;
		TextView txt_follows_num;
		TextView txt_fans_num;
		TextView txt_ups_num;
		RelativeLayout rel_follow_btn_side;
		RelativeLayout rel_message_btn_side;
		TextView txt_follow_btn;
		TextView txt_message_btn;
		
		RelativeLayout rel_photolist_btn;
		RelativeLayout rel_communitylist_btn;
		RelativeLayout rel_favoritelist_btn;
		ImageView img_photolist;
		ImageView img_communitylist;
		ImageView img_favoritelist;
		
		RelativeLayout rel_follow_btn;
		RelativeLayout rel_fans_btn;
	}

	/**
	 * 缓存图片
	 */
	public void cacheDigestImg(String url) {
		// Asks ImageDownLoader for the image at full screen width with a height of 1 and discards
		// the returned bitmap, so the call matters only for what ImageDownLoader does internally.
		mImageDownLoader.showCacheBitmap(url,dm.widthPixels,1);
	}
	
	
	public void changeCareStatus(int position) {
		  
	}

	public void changeUpStatus(int position) {
		
	}
	private void setUplist(LinearLayout ll_uplist) {
		 
	}
	
	/**
	 * 改变收藏状态
	 */
	public void changeFavoriteStatus(int position,int loc) {
		// Flips the favorite flag of the item at this list index in list 1 or 3: "0" becomes "1",
		// any other value "0". loc 2 and other values do nothing, and an index at or beyond the
		// list size is ignored.
		switch(loc){
			case 1:
				if(j_List_1.size()>position){
					if("0".equals(j_List_1.get(position).getIscollect())) {
						j_List_1.get(position).setIscollect("1");
					}else {
						j_List_1.get(position).setIscollect("0");
					}
				}
			break;
			
			case 3:
				if(j_List_3.size()>position){
					if("0".equals(j_List_3.get(position).getIscollect())) {
						j_List_3.get(position).setIscollect("1");
					}else {
						j_List_3.get(position).setIscollect("0");
					}
				}
			break;
		}
	}

	/**
	 * 改变赞状态
	 */
	public void changeUpStatus(int position,int loc) {
		
		// Toggles like state and count together: isup "0" with up "12" becomes "1" and "13"; any
		// other isup becomes "0" with the count minus one. up must parse as an integer or
		// NumberFormatException reaches the caller.
		switch(loc){
			case 1:
				if(j_List_1.size()>position){
					int n = Integer.valueOf(j_List_1.get(position).getUp());
					if("0".equals(j_List_1.get(position).getIsup())) {
						j_List_1.get(position).setIsup("1");
						j_List_1.get(position).setUp(String.valueOf(n+1));
					}else {
						j_List_1.get(position).setIsup("0");
						j_List_1.get(position).setUp(String.valueOf(n-1));
					}
				}
			break;
			
			case 3:
				if(j_List_3.size()>position){
					int n = Integer.valueOf(j_List_3.get(position).getUp());
					if("0".equals(j_List_3.get(position).getIsup())) {
						j_List_3.get(position).setIsup("1");
						j_List_3.get(position).setUp(String.valueOf(n+1));
					}else {
						j_List_3.get(position).setIsup("0");
						j_List_3.get(position).setUp(String.valueOf(n-1));
					}
				}
			break;
		}
	}
	
	//使用handler刷新列表的图片
	private Handler handler = new Handler() {
        // Runs on the looper of the thread that created the adapter, since the no-argument Handler
        // constructor binds to the current thread's looper; the adapter must be built on the UI
        // thread for the view updates below.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case rebuilds the tag from its prefix and arg1 and searches browse_list. A null
            // view means the row scrolled off or was rebound to another position, so the bitmap is
            // dropped; a null bitmap shows the placeholder.
            switch (msg.what) {
                // Tag "pic" plus arg1, with the bitmap shown cropped as is.
                case FILL_IMG:
                    ImageView mImageView = (ImageView)browse_list.
                    findViewWithTag("pic" + msg.arg1);
                    if(mImageView != null) {
                    	if(msg.obj == null) {
                    		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    		        		mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                    	}else {
                    		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    		mImageView.setImageBitmap((Bitmap) msg.obj);
                        }
                    }
                    break;
                    
                // Header avatar: the bitmap goes through ImageUtils.createFramedPhoto before being
                // shown.
                case FILL_FACE_IMG:
                	ImageView face_ImageView = (ImageView)browse_list.
                    findViewWithTag("head" + msg.arg1);
                    if(face_ImageView != null) {
                    	if(msg.obj == null) {
                    		face_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    		face_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                    	}else {
                    		face_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    		face_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150,
        	                        150, (Bitmap) msg.obj,
        	                        300));
                        }
                    }
                    break;
                // Tags starting "uplist": framed like the avatar but kept centered inside rather
                // than cropped.
                case FILL_UPLIST_IMG:
                	ImageView uplist_ImageView = (ImageView)browse_list.
                    findViewWithTag("uplist" + msg.arg1);
                    if(uplist_ImageView != null) {
                    	if(msg.obj == null) {
                    		uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    		uplist_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                    	}else {
                    		uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    		uplist_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150,
        	                        150, (Bitmap) msg.obj,
        	                        300));
                    	}
                    }
                    break;
                // Tags starting "head_1": framed and cropped, with the avatar placeholder on
                // failure.
                case FILL_LIST_1_HEAD_IMG:
                	ImageView l1_h_ImageView = (ImageView)browse_list.
                    findViewWithTag("head_1" + msg.arg1);
                    if(l1_h_ImageView != null) {
                    	if(msg.obj == null) {
                    		l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    		l1_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                    	}else {
                    		l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    		l1_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150,
        	                        150, (Bitmap) msg.obj,
        	                        300));
                    	}
                    }
                    break;
                // List-1 photos by position, cropped, with the generic loading placeholder on
                // failure.
                case FILL_LIST_1_IMG:
                    ImageView l1_mImageView = (ImageView)browse_list.
                    findViewWithTag("pic_1" + msg.arg1);
                    if(l1_mImageView != null) {
                    	if(msg.obj == null) {
                    		l1_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    		l1_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                    	}else {
                    		l1_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    		l1_mImageView.setImageBitmap((Bitmap) msg.obj);
                    	}
                    }
                    break;
                // Forum thumbnails: arg1 is position * 10 + slot, matching the tags set while
                // binding.
                case FILL_LIST_2_IMG:
                	ImageView l2_mImageView = (ImageView)browse_list.findViewWithTag("pic_2" + msg.arg1);
                	if(l2_mImageView!=null){
                	if(msg.obj == null) {
                		l2_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                		l2_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                	}else {
                		l2_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                		l2_mImageView.setImageBitmap((Bitmap) msg.obj);
                	}
                	
                	}
                    break;
                // Tags starting "head_3": same framing as "head_1".
                case FILL_LIST_3_HEAD_IMG:
                	ImageView l3_h_ImageView = (ImageView)browse_list.
                    findViewWithTag("head_3" + msg.arg1);
                    if(l3_h_ImageView != null) {
                    	if(msg.obj == null) {
                    		l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    		l3_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                    	}else {
                    		l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    		l3_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150,
        	                        150, (Bitmap) msg.obj,
        	                        300));
                    	}
                    }
                    break;
                // List-3 photos by position, cropped.
                case FILL_LIST_3_IMG:
                	ImageView l3_mImageView = (ImageView)browse_list.
                    findViewWithTag("pic_3" + msg.arg1);
                    if(l3_mImageView != null) {
                    	if(msg.obj == null) {
                    		l3_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    		l3_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                    	}else {
                    		l3_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    		l3_mImageView.setImageBitmap((Bitmap) msg.obj);
                    	}
                    }
                    break;
                // On failure only the placeholder changes; the view keeps whatever scale type it
                // already had.
                case FILL_VIDEOICON:
                	ImageView v_icon_ImageView = (ImageView)browse_list.
                    findViewWithTag("v_icon" + msg.arg1);
                    if(v_icon_ImageView != null) {
                    	if(msg.obj == null) {
                    		v_icon_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
                    	}else {
                    		v_icon_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    		v_icon_ImageView.setImageBitmap((Bitmap) msg.obj);
                    	}
                    }
                    break;
                // Video source icon; same failure handling as the video background, with the
                // avatar placeholder.
                case FILL_VIDEORESICON:
                	ImageView res_icon_ImageView = (ImageView)browse_list.
                    findViewWithTag("res_icon" + msg.arg1);
                    if(res_icon_ImageView != null) {
                    	if(msg.obj == null) {
                    		res_icon_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
                    	}else {
                    		res_icon_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    		res_icon_ImageView.setImageBitmap((Bitmap) msg.obj);
                    	}
                    }
                    break;
            }
        }
    };

}
