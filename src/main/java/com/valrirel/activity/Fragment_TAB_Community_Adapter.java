/*
 * Feeds the community tab's list: two fixed header rows followed by one row per digest post. The
 * constructor stores the three data lists, builds the slide pager header through refreshSlide and
 * the 2×4 icon-grid pager header through refreshBBS, and starts a background thread that posts
 * GA_AUTO to the shared handler every 4 seconds to advance the slides. getView returns the
 * prebuilt header views for positions 0 and 1 and binds digest entry position-2 to recycled rows,
 * loading each row's picture on a worker thread whose result comes back to the handler as
 * FILL_IMG. ViewHeaderHolder is the shared state: the refresh methods fill it, and the page
 * listeners and handler read it to move the pink indicator dot. refreshJsonList swaps all three
 * lists and rebuilds both headers, while loadMoreDigestList only appends posts.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.model.CommunityBbsList;
import com.valrirel.model.CommunityDigestList;
import com.valrirel.model.CommunitySildeList;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 文 件 名： Fragment_TAB_Community_Adapter.class
 * 主要功能： 论坛页适配
 * **/
public class Fragment_TAB_Community_Adapter extends BaseAdapter{

	/**
	 * Rebuilt by each refreshBBS call; getView returns it for position 1, and its id item2000
	 * keeps it from being reused as a post row.
	 */
	private View head_bbs_view;//头部圆形Icon视图
	/**
	 * Rebuilt by each refreshSlide call; returned for position 0 and given the id item1000.
	 */
	private View head_ga_view;
	
	private Context context;//上下文引用
	
	/**
	 * One ImageView per slide entry, in list order; its size decides when GA_AUTO wraps back to
	 * the first slide.
	 */
	private ArrayList<ImageView> arr_img = new ArrayList<ImageView>();//GA轮播
	/**
	 * One vertical page per 8 forum entries, each page holding two rows of four icon cells.
	 */
	private ArrayList<LinearLayout> arr_l = new ArrayList<LinearLayout>();//BBS分区大容器
	
	private ArrayList<CommunitySildeList> jsonSildeLists;//轮播数据集
	/**
	 * Holds the list object the caller passed in, so loadMoreDigestList appends to the caller's
	 * list as well.
	 */
	private ArrayList<CommunityDigestList> jsonDigestLists;//帖子数据集
	private ArrayList<CommunityBbsList> jsonBbsLists;//论坛列表数据集
	
	/**
	 * Its widthPixels sets the slide header's width and height and the requested picture widths.
	 */
	private DisplayMetrics dm ;//屏幕信息
	
	private ImageDownLoader mImageDownLoader;
	
	private BaseToActivity baseToActivity;
	
	/**
	 * When a post picture finishes loading, the handler searches this list for the ImageView
	 * tagged with that post's index.
	 */
	private XListView communityXList;
	
	/**
	 * 构造函数初始化传入的属性
	 * */
	public Fragment_TAB_Community_Adapter(Context context,ArrayList<CommunitySildeList> jsonSildeLists, 
			ArrayList<CommunityBbsList> jsonBbsLists,
			ArrayList<CommunityDigestList> jsonDigestLists,
			XListView communityXList) {
		this.context = context;
		this.jsonDigestLists= jsonDigestLists;
		this.jsonSildeLists = jsonSildeLists;
		this.jsonBbsLists = jsonBbsLists;
		this.communityXList = communityXList;
		mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		// viewHeaderHolder, handler and isLoop are field initializers, so they are already set
		// here even though they are declared further down; refreshSlide and refreshBBS write into
		// viewHeaderHolder.
		refreshSlide();//刷新轮播
		//4s刷新一次
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass waits 4 s, then stops if the context is an Activity that is finishing;
				// otherwise it hands the slide step to the handler, so the pager is changed on the
				// handler's thread rather than on this worker thread.
				while (isLoop) {
					SystemClock.sleep(4000);
					if (context instanceof Activity && ((Activity) context).isFinishing()) {
						isLoop = false;
						break;
					}
					handler.sendEmptyMessage(GA_AUTO);
				}
			}
		}).start();
		refreshBBS();
	}
	
	/**
	 * Moves the pink highlight from the dot at bbs_page_positon to the dot at cur and records cur.
	 * When either index has no dot, as with a single page where no dots are added, it returns
	 * without changing anything, the stored index included.
	 */
	public void changeBBSPointView(int cur) {
		View view = viewHeaderHolder.bbs_point_linear.getChildAt(bbs_page_positon);
		View curView = viewHeaderHolder.bbs_point_linear.getChildAt(cur);
		if (view==null||curView==null) return;
		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.tiny_point_grey);
		curPointView.setBackgroundResource(R.drawable.tiny_point_pink);
		bbs_page_positon = cur;
	}
	
	/**
	 * Same dot swap for the slide indicator, called both by the page listener and by the GA_AUTO
	 * timer step.
	 */
	public void changeGAPointView(int cur) {
		View view = viewHeaderHolder.ga_point_linear.getChildAt(ga_page_positon);
		View curView = viewHeaderHolder.ga_point_linear.getChildAt(cur);
		if (view==null||curView==null) return;
		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.tiny_point_grey);
		curPointView.setBackgroundResource(R.drawable.tiny_point_pink);
		ga_page_positon = cur;
	}


	/**
	 * 刷新轮播ViewPage
	 */
	public void refreshSlide(){
		
		// Each call inflates a fresh header view and pager, so the slide view list starts empty as
		// well.
		arr_img = new ArrayList<ImageView>();
		
		//GA轮播图列表
		head_ga_view = LayoutInflater.from(context).inflate(R.layout.item_tab_community_head_ga, null);
		// The id marks this view as a header so getView will not recycle it as a post row.
		head_ga_view.setId(R.id.item1000);
		viewHeaderHolder.ga_ViewPager = (ViewPager) head_ga_view.findViewById(R.id.item_tab_community_head_ga_viewpage);
		// Height keeps a 345:1080 ratio to the screen width; with integer arithmetic a 720 px wide
		// screen gives 720*345/1080 = 230 px.
		AbsListView.LayoutParams para = new AbsListView.LayoutParams(dm.widthPixels, dm.widthPixels*345/1080);
		head_ga_view.setLayoutParams(para);
		for (int i = 0; i < jsonSildeLists.size(); i++) {
			ImageView img_v = new ImageView(context);
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			img_v.setLayoutParams(param);
			img_v.setScaleType(ScaleType.CENTER_CROP);
			// Requests the picture at screen width by 345; when no bitmap comes back the loading
			// placeholder is shown instead.
			Bitmap bitmap = mImageDownLoader.showCacheBitmap(jsonSildeLists.get(i).getPic(), dm.widthPixels, 345);
			if (bitmap!=null) {
				img_v.setImageBitmap(bitmap);
			}else {
				img_v.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
			}
			// Copied into finals so each click listener keeps the values of its own slide.
			final String type = jsonSildeLists.get(i).getType();
			final String url = jsonSildeLists.get(i).getUrl();
			final String title = jsonSildeLists.get(i).getTitle();
			img_v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					baseToActivity.OnClickListener(type,url,title);
				}
			});
			arr_img.add(img_v);
		}
		viewHeaderHolder.gaAdapter = new Fragment_TAB_Community_Header_GA_Adapter(arr_img);
		viewHeaderHolder.ga_ViewPager.setAdapter(viewHeaderHolder.gaAdapter);
		
		//轮播小白点
		viewHeaderHolder.ga_point_linear = (LinearLayout) head_ga_view.findViewById(R.id.item_tab_community_head_ga_point_linear);
		viewHeaderHolder.ga_point_linear.removeAllViews();
		// Dots are drawn only for two or more slides; with zero or one the dot row is hidden and
		// changeGAPointView finds no children and does nothing.
		if (arr_img.size() > 1) {
			for (int i = 0; i < arr_img.size(); i ++) {
				View point = View.inflate(context, R.layout.img_tiny_point, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A right margin of size5 spaces the dots apart; the first dot starts pink to
				// match page 0.
				lp.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.size5), 0);
				ImageView pointView = (ImageView) point.findViewById(R.id.imageId);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.tiny_point_pink);
				}else{
					pointView.setBackgroundResource(R.drawable.tiny_point_grey);
				}
				point.setLayoutParams(lp);
				viewHeaderHolder.ga_point_linear.addView(point);
			}
		}else{
			viewHeaderHolder.ga_point_linear.setVisibility(View.GONE);
		}
		// Keeps the dots in step when the user swipes between slides.
		viewHeaderHolder.ga_ViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changeGAPointView(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	
	/**
	 * 刷新下面圆形Icon的ViewPage
	 */
	public void refreshBBS(){
		// Starts empty because the header view and pager are re-inflated on every call.
		arr_l = new ArrayList<LinearLayout>();
		
		//圆形Icon图标列表
		head_bbs_view = LayoutInflater.from(context).inflate(R.layout.item_tab_community_head_bbs, null);
		// Marks the view as a header for getView's recycling check.
		head_bbs_view.setId(R.id.item2000);
		viewHeaderHolder.bbs_ViewPager = (ViewPager) head_bbs_view.findViewById(R.id.item_tab_community_head_bbs_viewpage);
		
		//大图区域数量
		int pages;
		final int num = 8;//num为每个子容器所容纳Icon的个数，此处为8则容器有2*4=8个
		// Ceiling division: 10 entries give 10/8 = 1 with remainder 2, so 2 pages; exactly 16 give
		// 2; an empty list gives 0 pages, so no pages and no dots.
		if (jsonBbsLists.size() % num ==0 ) {
			pages = jsonBbsLists.size()/num;
		}else{
			pages = jsonBbsLists.size()/num + 1;
		} 
		
		for (int i = 0; i < pages; i++) {//这里循环 大图片容器个数项
			
			LinearLayout linearLayout_v = new LinearLayout(context); 
			linearLayout_v.setOrientation(LinearLayout.VERTICAL);
			//内层循环，子容器
			for (int j = 0; j < 2; j++) {//这里循环大图片容器内分布的行
				LinearLayout linearLayout_h = new LinearLayout(context); 
				linearLayout_h.setOrientation(LinearLayout.HORIZONTAL);
				for (int k = 0; k < 4; k++) {//这个循环行内的小图片数量
					View view = View.inflate(context, R.layout.item_tab_community_head_item_bbs_icon, null);
					ImageView img_v = (ImageView) view.findViewById(R.id.item_bbs_img);//小图标圆形Icon图像区域
					TextView txt_v = (TextView) view.findViewById(R.id.item_bbs_txt);//小图标圆形Icon文字区域
					//页数*每页多少+行数*每行多少+循环数
					int position = i*num +j*num/2 + k;
					// position is i*8 + j*4 + k, since j*num/2 evaluates as (j*8)/2; page 1,
					// second row, third cell gives 8+4+2 = 14. Cells past the end of the list stay
					// in the layout but INVISIBLE, so a partial last page keeps the same grid
					// spacing.
					if (position < jsonBbsLists.size()) {
						final String colorstr = jsonBbsLists.get(position).getColor();
						final String type = jsonBbsLists.get(position).getType();
						final String url = jsonBbsLists.get(position).getUrl();
						final String title = jsonBbsLists.get(position).getTitle();
						jsonBbsLists.get(position).getId();
						
						//加载图片
						Bitmap bitmap = mImageDownLoader.showCacheBitmap(jsonBbsLists.get(position).getPic(), 150, 150);
						if (bitmap!=null) {
							img_v.setImageBitmap(ImageUtils.createFramedPhoto(150,150, bitmap, 300f));
						}else {
							img_v.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
						}							
						
						txt_v.setText(title);
						// Color.parseColor throws IllegalArgumentException for a string it cannot
						// parse and this call is not wrapped, so each entry's color must be in a
						// form such as #RRGGBB.
						txt_v.setTextColor(Color.parseColor(colorstr));//设置显示颜色
						view.setTag(type);//类型
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								baseToActivity.OnClickListener(type,url,title);
							}
						});
					}else {
						view.setVisibility(View.INVISIBLE);
					}
					// Weight 1 splits each row evenly into four cells, and param_h below gives
					// each of the two rows an equal share of the page height.
					LayoutParams param_icon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
					linearLayout_h.setGravity(Gravity.CENTER_VERTICAL);
					linearLayout_h.addView(view,param_icon);
				}
				
				LayoutParams param_h = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				linearLayout_v.addView(linearLayout_h,param_h);
			}
			arr_l.add(linearLayout_v);//把内层循环容纳的所有大图标控件加入大容器
		}
		viewHeaderHolder.bbsAdapter = new Fragment_TAB_Community_Header_BBS_Adapter(arr_l);//使用适配器类加载并显示
		viewHeaderHolder.bbs_ViewPager.setAdapter(viewHeaderHolder.bbsAdapter);
		
		//圆形Icon表盘下的小白点
		viewHeaderHolder.bbs_point_linear = (LinearLayout) head_bbs_view.findViewById(R.id.item_tab_community_head_bbs_point_linear);
		viewHeaderHolder.bbs_point_linear.removeAllViews();
		// Same dot rule as the slide header: dots appear only when there are two or more pages.
		if (arr_l.size() > 1) {
			for (int i = 0; i < arr_l.size(); i ++) {
				View point = View.inflate(context, R.layout.img_tiny_point, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.size5), 0);
				ImageView pointView = (ImageView) point.findViewById(R.id.imageId);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.tiny_point_pink);
				}else{
					pointView.setBackgroundResource(R.drawable.tiny_point_grey);
				}
				point.setLayoutParams(lp);
				viewHeaderHolder.bbs_point_linear.addView(point);
			}
		}else{
			viewHeaderHolder.bbs_point_linear.setVisibility(View.GONE);
		}
		// Keeps the icon-page dots in step with swipes.
		viewHeaderHolder.bbs_ViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeBBSPointView(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * 传入新的数据源，用来刷新帖子列表、轮播、圆形Icon
	 * @param jsonSildeLists 轮播数据集
	 * @param jsonBbsLists 论坛列表数据集
	 * @param jsonDigestLists 帖子数据集
	 */
	public void refreshJsonList(ArrayList<CommunitySildeList> jsonSildeLists, ArrayList<CommunityBbsList> jsonBbsLists, ArrayList<CommunityDigestList> jsonDigestLists)
	{
		// All three references are replaced before both headers are rebuilt, so getView returns
		// the new header views for rows 0 and 1.
		this.jsonDigestLists = jsonDigestLists;
		this.jsonSildeLists = jsonSildeLists;
		this.jsonBbsLists = jsonBbsLists;
		refreshSlide();
		refreshBBS();
	}
	
	/**
	 * 加入更多帖子到总数据集 
	 * @param jsonDigestLists
	 */
	public void loadMoreDigestList(ArrayList<CommunityDigestList> jsonDigestLists) {
		// Appends into the list currently held, which may be the caller's own list; it does not
		// call notifyDataSetChanged, so the caller must do so for the new rows to appear.
		for (int i = 0; i < jsonDigestLists.size(); i++) {
			this.jsonDigestLists.add(jsonDigestLists.get(i));
		}
	}
	
	/**
	 * 返回总的帖子信息
	 * */
	public ArrayList<CommunityDigestList> getJsonDigestLists() {
		// Returns the live list, not a copy; changing it changes what the adapter shows.
		return jsonDigestLists;
	}
	
	@Override/**获得总数量*/
	public int getCount() {
		// Two extra rows for the headers; with no posts the count is 2.
		return jsonDigestLists.size()+2;
	}

	@Override
	public Object getItem(int position) {
		// Header positions return their own index boxed as an Integer; post positions map to
		// jsonDigestLists index position-2.
		if (position==0|position==1) {
			return position;
		}
		return jsonDigestLists.get(position-2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		/*如果选择到第0个就直接显示Head_ga的内容，如果选择到第一个View，就直接显示Head_bbs的内容*/
		if (position==0) {
			// Header views are returned as they are and never get a ViewHolder tag.
			return head_ga_view;
		}else if (position==1) {
			return head_bbs_view;
		}
		
		/*对于其他View则直接执行*/
		ViewHolder viewHolder = null;
		
		
		if (convertView==null) {//if the convertView is null,we create a new view for it.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tab_community_digest, null);
			
			viewHolder.tab_community_list_body_lin = (LinearLayout) convertView.findViewById(R.id.tab_community_list_body_lin);
			viewHolder.list_item_pic = (ImageView) convertView.findViewById(R.id.tab_community_list_item_pic);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.tab_community_list_item_desc);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tab_community_list_item_title);
			viewHolder.username = (TextView) convertView.findViewById(R.id.tab_community_list_item_username);
			viewHolder.replycount = (TextView) convertView.findViewById(R.id.tab_community_list_item_replycount);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tab_community_list_item_time);
		
			//使用这个view的setTag() 来缓存view
			convertView.setTag(viewHolder);
		}else if(convertView.getId()==R.id.item1000||convertView.getId()==R.id.item2000){
			// A recycled header view carries no ViewHolder, so when the list offers one for a post
			// row a new post row is inflated instead of reading its tag.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tab_community_digest, null);
			

			viewHolder.tab_community_list_body_lin = (LinearLayout) convertView.findViewById(R.id.tab_community_list_body_lin);
			viewHolder.list_item_pic = (ImageView) convertView.findViewById(R.id.tab_community_list_item_pic);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.tab_community_list_item_desc);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tab_community_list_item_title);
			viewHolder.username = (TextView) convertView.findViewById(R.id.tab_community_list_item_username);
			viewHolder.replycount = (TextView) convertView.findViewById(R.id.tab_community_list_item_replycount);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tab_community_list_item_time);
		
			//使用这个view的setTag() 来缓存view
			convertView.setTag(viewHolder);
		}else{
			//if the convertView is not null ,we just retrieve the holder from the convertView,
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//用位置作为Tag，异步加载完成后通过Tag找回对应的ImageView
		viewHolder.list_item_pic.setTag(position-2);
		
		// The picture's tag is the post index, and the worker thread below reports under the same
		// index, so a row rebound to a different post no longer matches and the late result is
		// dropped. The placeholder is set only when the memory cache has no bitmap for this URL.
		if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(position-2).getPic())==null) {
			viewHolder.list_item_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
		}
		
		//异步加载图片消息,由Handler接收
		final String pic = jsonDigestLists.get(position-2).getPic();
		// One thread per bind; its message carries arg1 = post index and obj = the bitmap, which
		// may be null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(FILL_IMG,position-2, 0,mImageDownLoader.showCacheBitmap(pic, dm.widthPixels, 300));
				handler.sendMessage(msg);
			}
		}).start();
		
		try {
			// Title, description and username are URL-decoded as UTF-8, so '+' becomes a space and
			// %XX sequences become characters; if any step throws, the fields after it and the
			// click listener keep the values from the row's previous post.
			viewHolder.title.setText(URLDecoder.decode(jsonDigestLists.get(position-2).getTitle(),"UTF-8"));
			String desc_str = URLDecoder.decode(jsonDigestLists.get(position-2).getDesc(),"UTF-8");
			// Only the first line of the description is shown: "a\nb" displays as "a".
			if (-1 == desc_str.indexOf("\n")) {
				viewHolder.desc.setText(desc_str);
			}else{
				viewHolder.desc.setText(desc_str.substring(0, desc_str.indexOf("\n")));
			}
			viewHolder.username.setText(URLDecoder.decode(jsonDigestLists.get(position-2).getUsername(),"UTF-8"));
			viewHolder.time.setText(jsonDigestLists.get(position-2).getTime());
			viewHolder.replycount.setText(jsonDigestLists.get(position-2).getReplycount());
			final String type = jsonDigestLists.get(position-2).getType();
			final String url = jsonDigestLists.get(position-2).getUrl();
			// The click passes the raw, undecoded title.
			final String title = jsonDigestLists.get(position-2).getTitle();
			viewHolder.tab_community_list_body_lin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					baseToActivity.OnClickListener(type,url,title);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * Calls the loader with the same URL and size (screen width by 300) that getView uses for post
	 * pictures, and discards the result.
	 */
	public void cacheDigestImg(String JsonPicUrl){
		mImageDownLoader.showCacheBitmap(JsonPicUrl, dm.widthPixels, 300);
	}
	

	//ListView数据临时缓存器
	public static class ViewHolder{
		/**
		 * Child views of one post row, found once at inflation and kept in the row's tag.
		 */
		ImageView list_item_pic;
		TextView desc,title,username,time,replycount;
		TextView hot;
		LinearLayout tab_community_list_body_lin;
	}
	
	//ViewPager
	
	public static class ViewHeaderHolder{
		/**
		 * Written by the refresh methods and read by the page listeners and the handler; each
		 * refresh replaces its pager and dot row.
		 */
		ViewPager ga_ViewPager,bbs_ViewPager;
		LinearLayout ga_point_linear,bbs_point_linear;
		Fragment_TAB_Community_Header_GA_Adapter gaAdapter;
		Fragment_TAB_Community_Header_BBS_Adapter bbsAdapter;
	}
	
	/**
	 * Message code for a finished post picture; it must differ from GA_AUTO because both share the
	 * handler.
	 */
	private final int FILL_IMG = 0;//异步加载图片用ID
	
	/**
	 * Cleared by the timer thread itself once it sees the Activity finishing.
	 */
	private boolean isLoop = true;
	private ViewHeaderHolder viewHeaderHolder = new ViewHeaderHolder();//初始化viewHeaderHolder
	
	/*<!--控制轮播的SEG-->*/
	private int ga_page_positon = 0;//记录刚才选中GA轮播的记录
	private final int GA_AUTO = 1;
	
	/*<!--控制BBS的SEG-->*/
	private int bbs_page_positon = 0;//记录刚才选中BBS的记录
	
	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructs the
	 * adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_IMG:
				// findViewWithTag matches the Integer post index by equals; null means the row has
				// scrolled off or been rebound to another post.
				ImageView mImageView = (ImageView) communityXList.findViewWithTag(msg.arg1);
				if (mImageView != null) {
					// A null bitmap from the loader falls back to the loading placeholder.
					if (msg.obj == null) {
						mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}else{
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			case GA_AUTO:
				//轮播线程引发的自动轮播
				if ((viewHeaderHolder.ga_ViewPager.getCurrentItem()+1)==(arr_img.size())) {
					viewHeaderHolder.ga_ViewPager.setCurrentItem(0);
					changeGAPointView(0);
				}else{
					int next = viewHeaderHolder.ga_ViewPager.getCurrentItem()+1;
					viewHeaderHolder.ga_ViewPager.setCurrentItem(next);
					changeGAPointView(next);
				}
				break;
			}
		}
	};
}
