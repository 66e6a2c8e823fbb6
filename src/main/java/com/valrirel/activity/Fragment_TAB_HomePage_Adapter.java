/*
 * Backs the home-feed list: each row shows a post's avatar, name, time, follow button, picture
 * with tags laid over it, text, and reply, like and favourite buttons. Images load on a new thread
 * per bind and come back through the main-thread handler. The handler finds the target ImageView
 * inside the XListView by the tag "pic"+position or "head"+position, so a row rebound to another
 * position is not overwritten. Follow, like and favourite taps are passed to the fragment, and the
 * change*Status methods flip the matching "0"/non-"0" flags in the list items. None of the methods
 * that alter the list call notifyDataSetChanged, so callers must.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.view.XListView;
import com.valrirel.view_tag_group.TagInfo;
import com.valrirel.view_tag_group.TagView;
import com.valrirel.view_tag_group.TagViewBottom;
import com.valrirel.view_tag_group.TagViewLeft;
import com.valrirel.view_tag_group.TagViewRight;
import com.valrirel.view_tag_group.TagViewTop;

import java.util.ArrayList;

public class Fragment_TAB_HomePage_Adapter extends BaseAdapter {
	/**
	 * Held by reference, not copied: loadMoreDigestList and the change*Status methods mutate the
	 * caller's list.
	 */
	private ArrayList<JD_PhotoAndVideo> jsonDigestLists;
	private Context context;
	private SharePreferenceUtil mSpUtil;
	private ImageDownLoader mImageDownLoader;//缓存处理
	/**
	 * Message.what codes shared by the loader threads in getView and the handler; FILL_HEAD_IMG
	 * matches the literal 1 used for avatars, FILL_IMG the literal 0 used for pictures.
	 */
	private final int FILL_IMG = 0;
	private final int FILL_HEAD_IMG = 1;
	
	/**
	 * Searched by the handler with findViewWithTag, so images only reach rows that are still
	 * attached to this list.
	 */
	private XListView communityXList;//上拉控件

	private Fragment_TAB_HomePage_v_1_1_x fragment_TAB_HomePage_v_1_1_x;
	
	/**
	 * Its widthPixels feeds both tag placement in getView and the prefetch size in cacheDigestImg.
	 */
	private DisplayMetrics dm;
	private BaseToActivity baseToActivity;//点击回复跳转
	
	public Fragment_TAB_HomePage_Adapter(Context context,Fragment_TAB_HomePage_v_1_1_x fragment_TAB_HomePage_v_1_1_x,ArrayList<JD_PhotoAndVideo> jsonDigestLists,XListView communityXList){
		this.context = context;
		this.jsonDigestLists = jsonDigestLists;
		this.communityXList = communityXList;
		this.fragment_TAB_HomePage_v_1_1_x = fragment_TAB_HomePage_v_1_1_x;
		// Login state is read from this at click time, not at bind time, so a login after the row
		// was drawn still takes effect.
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
	}

	
	
	/**
	 * Swaps the backing list reference; the old list is no longer touched by the adapter.
	 */
	public void refreshJsonList(ArrayList<JD_PhotoAndVideo> jsonDigestLists)
	{
		this.jsonDigestLists= jsonDigestLists;
	}

	/**
	 * Appends items in order onto the current list; an empty argument changes nothing.
	 */
	public void loadMoreDigestList(ArrayList<JD_PhotoAndVideo> jsonDigestLists)
	{
		for(int i = 0; i < jsonDigestLists.size(); i++)
		{
			this.jsonDigestLists.add(jsonDigestLists.get(i));
		}
	}

	public ArrayList<JD_PhotoAndVideo> getJsonDigestLists()
	{
		return this.jsonDigestLists;
	}

	@Override
	public int getCount() {
		return jsonDigestLists.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonDigestLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an item across refreshes or
		// inserts.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
		// only when a row is first inflated.
		if(convertView == null)
		{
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

			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Every bind step runs inside one try; an exception is printed and the row is returned
		// with only the steps before it applied.
		try {
			// The first row hides both grey separators; every other row shows them again, since a
			// recycled view may carry either state.
			if(position==0){
				convertView.findViewById(R.id.tab_home_page_list_cell_grey_line_side).setVisibility(convertView.GONE);
				convertView.findViewById(R.id.tab_home_page_list_cell_grey_line_bg).setVisibility(convertView.GONE);	
			}else{
				convertView.findViewById(R.id.tab_home_page_list_cell_grey_line_side).setVisibility(convertView.VISIBLE);
				convertView.findViewById(R.id.tab_home_page_list_cell_grey_line_bg).setVisibility(convertView.VISIBLE);
			}
			/**
			 * 用户头像
			 */
			viewHolder.img_userheader.setTag("head" + position);
			// The placeholder is set only when the avatar is not in the memory cache, so a cached
			// avatar is not flashed over by the loading image.
			if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(position).getFaceimg()) == null) {
				viewHolder.img_userheader.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
			}
			final String faceimg = jsonDigestLists.get(position).getFaceimg();
			// The lookup runs off the main thread. Its result, null or a Bitmap, is posted with
			// what 1 and arg1 set to this position. The "head"+position tag set above must already
			// be in place for the handler to find the view.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage(1, position, 0, mImageDownLoader.showCacheOriginalBitmap(faceimg));
					handler.sendMessage(msg);
				}
			}).start();
			/**
			 * Start Begin
			 * 进入用户详情页面，查看用户信息。
			 */
			viewHolder.img_userheader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty user id means the login check fails and the tap opens LoginActivity
					// instead.
					if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
						Intent intent = new Intent(context, CheckUserDetialAndSendMessageActivity.class);
						intent.putExtra("toUserID",jsonDigestLists.get(position).getUid());// 用户id
						intent.putExtra("faceimg",jsonDigestLists.get(position).getFaceimg());// 用户头像
						intent.putExtra("nickname",jsonDigestLists.get(position).getUsername());// 用户名称
						// The gender extra is always sent as an empty string from this row.
						intent.putExtra("gender","");
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
			/**
			 * End
			 * 查看头像功能结束。
			 */

			/**
			 * 用户名+时间
			 */
			viewHolder.txt_username.setText(decodeText(jsonDigestLists.get(position).getUsername()));//用户名称
			viewHolder.txt_time.setText(decodeText(jsonDigestLists.get(position).getTime()));//发表时间
            /**
             * 用户名和时间结束。
             */


			/**
             * 关注按钮，取消关注
			 * Start Begin
			 */
			// 自己发布的内容不显示关注按钮
			if(!mSpUtil.getLoginUserstatue().getUserid().equals(jsonDigestLists.get(position).getUid())){
				// The follow button is hidden when the logged-in user id equals the poster's uid.
				viewHolder.rel_btn_follow.setVisibility(convertView.VISIBLE);
				// Only "0" counts as not following; any other value, including null, shows the
				// followed text in pink.
				if("0".equals(jsonDigestLists.get(position).getIscare())){
					viewHolder.txt_follow.setText(context.getResources().getString(R.string.tab_homepage_care));
					viewHolder.txt_follow.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
				}else{
					viewHolder.txt_follow.setText(context.getResources().getString(R.string.tab_homepage_iscare));
					viewHolder.txt_follow.setTextColor(context.getResources().getColor(R.color.txt_pink));
				}

				// The listener sits on the text view rather than the surrounding layout. It passes
				// the current iscare value so the fragment receives the state being changed from.
				viewHolder.txt_follow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
							fragment_TAB_HomePage_v_1_1_x.setFollow(jsonDigestLists.get(position).getUid(),
								jsonDigestLists.get(position).getIscare(), position);
						} else {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
			}else{
				// INVISIBLE rather than GONE keeps the button's space, so the row layout does not
				// shift.
				viewHolder.rel_btn_follow.setVisibility(convertView.INVISIBLE);
			}


			/**
			 * 图片
			 */
			viewHolder.img_pic.setTag("pic"+position);
			// Same scheme as the avatar: placeholder only on a memory-cache miss, then a thread
			// posts what 0 with arg1 set to this position.
			if(mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(position).getPic())==null)
			{
				viewHolder.img_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
			}
			final String pic = jsonDigestLists.get(position).getPic();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage(0,position,0, mImageDownLoader.showCacheOriginalBitmap(pic));
					handler.sendMessage(msg);
				}
			}).start();

			/**
			 * 标签固定在图片上
			 */
			viewHolder.rel_tagContainer.removeAllViews();
			// Parses the post's tag string into TagInfo entries, given the screen width in pixels.
			ArrayList<TagInfo> tagInfos = JsonUtil.getTagInfoList(jsonDigestLists.get(position).getTag(), dm.widthPixels);
			for (int i = 0; i < tagInfos.size(); i++) {
				TagView tagView=null;
				TagInfo tagInfo = tagInfos.get(i);
				// The direction picks the view variant, with a left-pointing view as the fallback
				// for any other direction.
				if (tagInfo.direct == TagInfo.Direction.Left) {
					tagView = new TagViewLeft(context,null);
				} else if (tagInfo.direct == TagInfo.Direction.Top) {
					tagView = new TagViewTop(context,null);
				} else if (tagInfo.direct == TagInfo.Direction.Right) {
					tagView = new TagViewRight(context,null);
				} else if (tagInfo.direct == TagInfo.Direction.Bottom) {
					tagView = new TagViewBottom(context,null);
				} else {
					tagView = new TagViewLeft(context,null);
				}
				tagInfo.bname = StringAnalyseUtil.getDecodeStringByUTF8(tagInfo.bname);
				tagView.setData(tagInfo);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = tagInfo.leftMargin;
				params.topMargin = tagInfo.topMargin;
				// measure(0,0) passes MeasureSpec UNSPECIFIED, so the view reports the size it
				// wants; the offsets below need those sizes before layout. The params set here are
				// replaced by the ones passed to addView.
				tagView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				tagView.measure(0, 0);
				FrameLayout f = (FrameLayout) tagView.findViewById(R.id.tag_icon_framelayout);
				// The offsets place the icon frame's centre on the tag point. Take point
				// (200,300), icon frame 20x20 and tag view 120x40. Left gives (190,280), with the
				// text running right. Right gives 200-120+10 = 90, so (90,280). Top gives
				// (140,290). Bottom gives top 300-40+10 = 270, so (140,270). Any other direction
				// keeps the raw margins.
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
				viewHolder.rel_tagContainer.addView(tagView, params);
			}
			 // Captured once per bind so the picture and the reply button open the same target
			 // through BaseToActivity, with an empty third argument.
			 final String tag = jsonDigestLists.get(position).getType();
			 final String httpurl = jsonDigestLists.get(position).getUrl();

			viewHolder.img_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					baseToActivity.OnClickListener(tag,httpurl,"");
				}
			});


			/**
			 * 标题
			 */
			viewHolder.txt_content.setText(decodeText(jsonDigestLists.get(position).getContent()));

			viewHolder.rel_btn_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					baseToActivity.OnClickListener(tag,httpurl,"");
				}
			});
			/**
			 * 下方按钮：回复，点赞，收藏
			 */

			viewHolder.txt_reply.setText(context.getResources().getString(R.string.tab_homepage_reply) + " " + decodeText(jsonDigestLists.get(position).getReply()));
			// The like tap sends the post id, the current isup flag and the position to the
			// fragment; logged-out users go to LoginActivity.
			viewHolder.rel_btn_up.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
						fragment_TAB_HomePage_v_1_1_x.setUp(jsonDigestLists.get(position).getId(), jsonDigestLists.get(position).getIsup(), position);						
					}else{
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
			// "0" means not liked: grey heart and plain label. Any other value gives the pink
			// heart and the liked label. Both show the decoded count.
			if("0".equals(jsonDigestLists.get(position).getIsup())){
				viewHolder.img_up.setImageResource(R.drawable.icon_grey_heart);
				viewHolder.txt_up.setText(context.getResources().getString(R.string.tab_homepage_up) + " " + decodeText(jsonDigestLists.get(position).getUp()));
				viewHolder.txt_up.setTextColor(context.getResources().getColor(R.color.txt_grey_1));

			}else{
				viewHolder.img_up.setImageResource(R.drawable.icon_pink_heart);
				viewHolder.txt_up.setText(context.getResources().getString(R.string.tab_homepage_isup) + " " + decodeText(jsonDigestLists.get(position).getUp()));
				viewHolder.txt_up.setTextColor(context.getResources().getColor(R.color.txt_pink));
			}


			// Same login gate as the like button, passing the current iscollect flag.
			viewHolder.rel_btn_favorite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
						fragment_TAB_HomePage_v_1_1_x.setFavorite(jsonDigestLists.get(position).getId(), jsonDigestLists.get(position).getIscollect(), position);
					}else{
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
			// Favourite follows the same "0" versus other rule, but shows no count.
			if("0".equals(jsonDigestLists.get(position).getIscollect())){
				viewHolder.img_favorite.setImageResource(R.drawable.icon_grey_star);
				viewHolder.txt_favorite.setText(context.getResources().getString(R.string.tab_homepage_favorite));
				viewHolder.txt_favorite.setTextColor(context.getResources().getColor(R.color.txt_grey_1));

			}else{
				viewHolder.img_favorite.setImageResource(R.drawable.icon_pink_star);
				viewHolder.txt_favorite.setText(context.getResources().getString(R.string.tab_homepage_favorited));
				viewHolder.txt_favorite.setTextColor(context.getResources().getColor(R.color.txt_pink));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	

	/**
	 * Prefetches one image into the cache at screen width by 300 through showCacheBitmap.
	 */
	public void cacheDigestImg(String url)
	{
		mImageDownLoader.showCacheBitmap(url,dm.widthPixels,300);
	}

	/** A missing field shows as empty text, a badly encoded one as it came. */
	private static String decodeText(String s)
	{
		return s == null ? "" : StringAnalyseUtil.getDecodeStringByUTF8(s);
	}

	/**
	 * Stored as the row view's tag in getView; each field is assigned once, when the row is first
	 * inflated.
	 */
	public static class ViewHolder{
		ImageView img_userheader;// 用户头像
		TextView txt_username;// 用户的名字
		TextView txt_time;// 发布时间
		RelativeLayout rel_btn_follow;// 关注按钮
		TextView txt_follow;// 关注按钮中的文字
		ImageView img_pic;//正文中的图片
		RelativeLayout rel_tagContainer;//标签容器
		TextView txt_content;//正文中的文字
		RelativeLayout rel_btn_reply;//回复按钮
		RelativeLayout rel_btn_up;//点赞按钮
		RelativeLayout rel_btn_favorite;//收藏按钮
		ImageView img_reply;//回复按钮中的气泡图片
		ImageView img_up;//点赞按钮中的心图片
		ImageView img_favorite;//收藏按钮中的星图片
		TextView txt_reply;//回复按钮中的文字
		TextView txt_up;//点赞按钮中的文字
		TextView txt_favorite;//收藏按钮中的文字
	}
	
	/**
	 * Handler刷新主线程的图片
	 */
	private Handler handler = new Handler(){
		// The no-argument Handler binds to the Looper of the thread that constructs the adapter,
		// so the adapter must be built on the main thread for these view updates to run there.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_IMG:
				// A null lookup means the row scrolled away or now shows another position, and the
				// result is dropped.
				ImageView mImageView = (ImageView)communityXList.findViewWithTag("pic"+msg.arg1);
				if (mImageView != null) {
					if(msg.obj==null)
					{
						// A failed load restores the placeholder at CENTER_INSIDE; a real bitmap
						// fills the view with CENTER_CROP.
						mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}
					else
					{
						mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			case FILL_HEAD_IMG:
				ImageView mImageView1 = (ImageView)communityXList.findViewWithTag("head"+msg.arg1);
				if (mImageView1 != null) {
					if(msg.obj==null)
					{
						mImageView1.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}
					else
					{
						// The avatar is passed through ImageUtils.createFramedPhoto at 150 by 150
						// before display; a null result gets the placeholder instead.
						mImageView1.setImageBitmap(ImageUtils.createFramedPhoto(150 , 150, (Bitmap) msg.obj, 300.0F));
					}
				}
				break;
			default:
				break;
			} 
		};
	};

	/**
	 * 修改当前ListView中所有相同的用户关注状态
	 * @param position 当前position发生的变化
	 */
	public void changeCareStatus(int position) {

		// The flag is toggled at position, and the same value is then copied to every item by that
		// uid. For example, if position 3 has uid "u7" and iscare "0", every "u7" item becomes
		// "1", so all of that user's posts show the same follow state. The position must be below
		// the list size.
		String uid = "";
		String mark = "0";
		
		if(jsonDigestLists.size()>position){
			uid = jsonDigestLists.get(position).getUid();//获取到操作的用户id
			if("0".equals(jsonDigestLists.get(position).getIscare())){
				mark = "1";
				jsonDigestLists.get(position).setIscare("1");
			}else{
				mark = "0";
				jsonDigestLists.get(position).setIscare("0");
			}
		}
		
		for(JD_PhotoAndVideo homePageList: jsonDigestLists){
			if(uid.equals(homePageList.getUid())){
				homePageList.setIscare(mark);
			}
		}
	}

	/**
	 * 改变ListView position下的数据
	 * 
	 * @param position 当前position发生的变化
	 */
	public void changeUpStatus(int position) {

		if(jsonDigestLists.size()>position){
			// getUp must hold a decimal integer, since Integer.valueOf throws otherwise. Example:
			// isup "0" with up "12" becomes isup "1" with up "13"; a non-"0" flag with up "12"
			// becomes "0" with "11".
			int n = Integer.valueOf(jsonDigestLists.get(position).getUp());
			if("0".equals(jsonDigestLists.get(position).getIsup())){
				jsonDigestLists.get(position).setIsup("1");
				jsonDigestLists.get(position).setUp(String.valueOf(n + 1));
			}else{
				jsonDigestLists.get(position).setIsup("0");
				jsonDigestLists.get(position).setUp(String.valueOf(n - 1));
			}
		}
	}

	/**
	 * 改变ListView position下的数据
	 * 
	 * @param position 当前position发生的变化
	 */
	public void changeFavoriteStatus(int position) {
		// The toggle touches only this item; any non-"0" value becomes "0", and an out-of-range
		// position does nothing.
		if(jsonDigestLists.size()>position){
			if("0".equals(jsonDigestLists.get(position).getIscollect())){
				jsonDigestLists.get(position).setIscollect("1");
				
			}else{
				jsonDigestLists.get(position).setIscollect("0");
			}
		}
	}
}
