/*
 * Feeds the post detail list with four kinds of rows: one header row for the post author, one row
 * per picture with positioned tag labels, a footer with the post text, like, message and share
 * buttons and the likers' avatars, and then one row per reply. Images are fetched on short-lived
 * worker threads and handed back through a Handler, which finds the target ImageView in the list
 * by a string tag. The activity shares state with the adapter: it receives follow, like, reply,
 * delete and share requests, and it owns the video views that refreshHost sizes. The header is
 * built lazily, so getVideoTopSpace must not run before the first getView(0) or refreshJsonList
 * call.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.TagPostDetailListHost;
import com.valrirel.model.TagPostDetailListPics;
import com.valrirel.model.TagPostDetailListReply;
import com.valrirel.model.TagPostDetailListUpList;
import com.valrirel.view.LongClickPopup;
import com.valrirel.view.XListView;
import com.valrirel.view_tag_group.TagInfo;
import com.valrirel.view_tag_group.TagView;
import com.valrirel.view_tag_group.TagViewBottom;
import com.valrirel.view_tag_group.TagViewLeft;
import com.valrirel.view_tag_group.TagViewRight;
import com.valrirel.view_tag_group.TagViewTop;

import java.util.ArrayList;

@SuppressLint({ "NewApi" })
public class TagPostDetailListActivity_Adapter extends BaseAdapter{

	// Serves as the Context for inflation and resources, as the target of the screen's actions
	// (setFollow, setUp, replyForUser, deleteReply, setShare) and as the owner of the video player
	// views that sit outside the list.
	private TagPostDetailListActivity context;
	
	private TagPostDetailListHost j_TagPostDetailListHost;				// 帖子内容json数据
	// Picture list and tag list are parallel: tag list entry i holds the labels drawn over picture
	// i, so getView throws for any picture whose index has no tag entry.
	private ArrayList<TagPostDetailListPics> j_TagPostDetailListPics;	
	private ArrayList<ArrayList<TagInfo>> j_TagPostDetailListTags;	
	// Replies fill every row after the footer; loadMoreDigestList appends to this same list
	// object.
	private ArrayList<TagPostDetailListReply> j_TagPostDetailListReply;
	// Users who liked the post; changeUpStatus inserts or removes the current user here, and
	// setUplist renders the list into the footer.
	private ArrayList<TagPostDetailListUpList> j_TagPostDetailListUpList;
	
	private String type="",url="",title = "";
	
	
	// The handler searches this list by view tag to place downloaded bitmaps, and the reply delete
	// popup is shown over it.
	private XListView browse_list;									// 列表view
	private ImageDownLoader mImageDownLoader;						// 缓存图像下载组件
	private DisplayMetrics dm;										// 高度宽度信息
	
	// A single header holder is kept as a field because the header view is built once per
	// refreshHost and returned for position 0 every time; getVideoTopSpace reads from it.
	private ViewHostHolder vhostholder = new ViewHostHolder();		// 帖子头部view
	// Supplies the login status; throughout the adapter an empty user id counts as logged out, and
	// taps then open LoginActivity instead of the requested screen.
	private SharePreferenceUtil mSpUtil;
	
	private LongClickPopup longClickPopup;
	
	private BaseToActivity baseToActivity;
	
	// Header row view; null until refreshHost first runs, which happens on the first getView(0) or
	// in refreshJsonList.
	private View view_host;
	
	public TagPostDetailListActivity_Adapter(
			TagPostDetailListActivity context,
			TagPostDetailListHost j_TagPostDetailListHost, 
			ArrayList<TagPostDetailListPics> j_TagPostDetailListPics, 
			ArrayList<ArrayList<TagInfo>> j_TagPostDetailListTags,
			ArrayList<TagPostDetailListReply> j_TagPostDetailListReply, 
			ArrayList<TagPostDetailListUpList> j_TagPostDetailListUpList,
			XListView browse_list) {
		super();
		this.context = context;
		this.j_TagPostDetailListHost = j_TagPostDetailListHost;
		this.j_TagPostDetailListPics = j_TagPostDetailListPics;
		this.j_TagPostDetailListTags = j_TagPostDetailListTags;
		this.j_TagPostDetailListReply = j_TagPostDetailListReply;
		this.j_TagPostDetailListUpList = j_TagPostDetailListUpList;
		this.browse_list = browse_list;
		this.mImageDownLoader = new ImageDownLoader(context);
		this.dm = PhoneUtil.getDisplayMetrics(context); 
		baseToActivity = new BaseToActivity(context);
		// The preference helper comes from the application singleton rather than from the
		// activity.
		this.mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// Builds an entry for the current user once, from the login status at construction time;
		// changeUpStatus inserts this same object into the liker list, so a later login change is
		// not reflected in it.
		myself_UpListItem = new TagPostDetailListUpList();
		myself_UpListItem.setFaceimg(mSpUtil.getLoginUserstatue().getFaceimg());
		myself_UpListItem.setUid(mSpUtil.getLoginUserstatue().getUserid());
		myself_UpListItem.setUsername(mSpUtil.getLoginUserstatue().getUsername());
		
	}

	
	
	/**
	 * @return the j_TagPostDetailListReply
	 */
	public ArrayList<TagPostDetailListReply> getJ_TagPostDetailListReply() {
		return j_TagPostDetailListReply;
	}



	/**
	 * @return the j_TagPostDetailListHost
	 */
	public TagPostDetailListHost getJ_TagPostDetailListHost() {
		return j_TagPostDetailListHost;
	}



	/**
	 * @return the j_TagPostDetailListPics
	 */
	public ArrayList<TagPostDetailListPics> getJ_TagPostDetailListPics() {
		return j_TagPostDetailListPics;
	}



	/**
	 * @return the j_TagPostDetailListUpList
	 */
	public ArrayList<TagPostDetailListUpList> getJ_TagPostDetailListUpList() {
		return j_TagPostDetailListUpList;
	}



	public int getVideoTopSpace() {
		// Offset of the video frame inside the header view. vhostholder is filled only by
		// refreshHost, so before the header exists rel_video is null and this call throws.
		return vhostholder.rel_video.getTop();
	}
	
	public int getVideoTopSpace1(){
		// Top of the header row within its parent; view_host is null before the header has been
		// built.
		return view_host.getTop();
	}



	/*********************
	 * 
	 * 
	 * 重构view
	 * 
	 * 
	 * ******************************/
	public static class ViewHostHolder {

		ImageView img_userheader;
		TextView txt_username;
		TextView txt_time;
		
		
		RelativeLayout rel_btn_follow;
		TextView txt_follow;
		
		RelativeLayout rel_video;
		
	}
	
	// Picture row views, stored as the row's tag so a recycled picture row skips the findViewById
	// calls.
	public static class ViewPicsHolder {

		RelativeLayout rel_tagContainer;
		ImageView img_pic;
	}
	
	// Footer row views, stored as the row's tag in the same way.
	public static class ViewFooterHolder {

		View top_line;
		View top_side;
		ImageView no_reply;
		TextView txt_content;
		TextView txt_up;
		LinearLayout ll_uplist;
		RelativeLayout rel_btn_up;
		ImageView img_btn_up;
		TextView txt_btn_up;
		
		RelativeLayout rel_btn_message;
		ImageView img_btn_message;
		TextView txt_btn_message;
		
		RelativeLayout rel_btn_share;
		
		View bottom_line;
		View bottom_side;
	}
	
	// Reply row views; the quote fields belong to the block that shows the reply being quoted.
	public static class ViewReplyHolder {

		ImageView faceimg;
		ImageView delete_reply_img;
		TextView userlevel;
		TextView floor;
		TextView username;
		TextView content;
		TextView time;

		RelativeLayout replylist;
		TextView quoteusername;
		TextView quotefloor;
		TextView quotetime;
		TextView quotecontent;
		
		TextView host;
		TextView quote_host;
		
		TextView reply_tv;
		
	}
	
	// Inflates a new header view on every call and replaces view_host, then binds the author, the
	// follow button and the video. getView returns view_host for position 0, so the list shows the
	// new header only after it redraws that row.
	private void refreshHost(){
	
			// POST主页 
				// --主页HOST
				view_host = LayoutInflater.from(context).inflate(R.layout.item_tag_post_detail_header, null);
				vhostholder.img_userheader = (ImageView)view_host.findViewById(R.id.tag_post_detail_header_item_user_header_img);
				vhostholder.txt_username = (TextView)view_host.findViewById(R.id.tag_post_detail_header_item_username_txt);
				vhostholder.txt_time = (TextView)view_host.findViewById(R.id.tag_post_detail_header_item_time_txt);
				vhostholder.rel_btn_follow = (RelativeLayout)view_host.findViewById(R.id.tag_post_detail_header_item_follow_rel);
				vhostholder.txt_follow = (TextView)view_host.findViewById(R.id.tag_post_detail_header_item_follow_txt);
				vhostholder.rel_video = (RelativeLayout)view_host.findViewById(R.id.tag_post_detail_header_video_rel);
				// Marks the view as the header, so the picture, footer and reply branches of
				// getView that receive it as convertView inflate their own layout instead of
				// casting its tag.
				view_host.setId(R.id.item1000);
				
				// "head0" matches the FILL_FACE_IMG message sent below with arg1 0. Reply avatars
				// use "head" plus a position of 2 or more, so the two never collide.
				vhostholder.img_userheader.setTag("head0"); 
				// Shows the loading placeholder only when the memory cache has no bitmap for this
				// URL; in both cases the bitmap itself arrives through the handler.
				if(mImageDownLoader.getBitmapFromMemCache(j_TagPostDetailListHost.getFaceimg()) == null){
					vhostholder.img_userheader.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
				}
				// Runs the fetch on a worker thread. The result, which may be null, goes back
				// through the handler so that the ImageView is touched only on the handler's
				// thread.
				new Thread(new Runnable(){
					@Override
					public void run() {
						Message msg = handler.obtainMessage(FILL_FACE_IMG,0,0,mImageDownLoader.showCacheOriginalBitmap(j_TagPostDetailListHost.getFaceimg()));
						handler.sendMessage(msg);
					}    			
				 }).start();	
				vhostholder.img_userheader.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// The logged-in user goes to the author's profile; a logged-out user goes
						// to the login screen.
						if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
							Intent intent = new Intent(context,CheckUserDetialAndSendMessageActivity.class);
							intent.putExtra("toUserID", j_TagPostDetailListHost.getUid());
			    			intent.putExtra("faceimg", j_TagPostDetailListHost.getFaceimg());
			    			intent.putExtra("nickname", j_TagPostDetailListHost.getUsername());
			    			intent.putExtra("gender", "");
			    			context.startActivity(intent);
						}else{
							Intent intent = new Intent(context,LoginActivity.class);
							context.startActivity(intent);
						}
						
					}
					
				});
				
				
				vhostholder.txt_username.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListHost.getUsername()));
				vhostholder.txt_time.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListHost.getTime()));
				// Viewing your own post hides the follow button; INVISIBLE keeps its space in the
				// layout.
				if(mSpUtil.getLoginUserstatue().getUserid().equals(j_TagPostDetailListHost.getUid())){
					vhostholder.rel_btn_follow.setVisibility(View.INVISIBLE);
				}else{
					vhostholder.rel_btn_follow.setVisibility(View.VISIBLE);
					// An iscare value of "0" shows the care string with a grey text and border;
					// any other value shows the iscare string in green.
					if("0".equals(j_TagPostDetailListHost.getIscare())){
						vhostholder.txt_follow.setText(context.getResources().getString(R.string.tab_homepage_care));
						vhostholder.txt_follow.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
						vhostholder.rel_btn_follow.setBackgroundResource(R.drawable.round_corner_simple_btn_grey_line);
					}else{
						vhostholder.txt_follow.setText(context.getResources().getString(R.string.tab_homepage_iscare));
						vhostholder.txt_follow.setTextColor(context.getResources().getColor(R.color.txt_green));
						vhostholder.rel_btn_follow.setBackgroundResource(R.drawable.round_corner_simple_btn_green_line);
					}
					vhostholder.txt_follow.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
								// Hands the follow request to the activity with the author uid and
								// the current flag; this listener does not change the button,
								// which is restyled only when refreshHost binds it again.
								context.setFollow(j_TagPostDetailListHost.getUid(), j_TagPostDetailListHost.getIscare(), 0);
							}else{
								Intent intent = new Intent(context,LoginActivity.class);
								context.startActivity(intent);
							}
							
						}
					});
				}
				
				// 非视频帖隐藏播放器，视频帖显示
				if("0".equals(j_TagPostDetailListHost.getVideo())){
					// A video flag of "0" hides both the header frame and the activity's video
					// room. "1" or "2" shows and sizes them. Any other value leaves their
					// visibility untouched.
					vhostholder.rel_video.setVisibility(View.GONE);
					context.getRel_video_room().setVisibility(View.GONE);
				}else if("1".equals(j_TagPostDetailListHost.getVideo()) || "2".equals(j_TagPostDetailListHost.getVideo())){
					vhostholder.rel_video.setVisibility(View.VISIBLE);
					// 获取并计算视频高度
					float h = 0;
					// The zero-width guard keeps the division below from dividing by zero; the
					// player height then stays 0.
					if("0".equals(j_TagPostDetailListHost.getWidth())){
						h = 0;
					}else{
						// Scales the video to the full screen width while keeping its aspect
						// ratio. The arithmetic is integer before the float assignment: height 360
						// and width 640 on a 1080-pixel-wide screen give 360*1080/640 = 607 (607.5
						// truncated). Height or width strings that are not numbers throw
						// NumberFormatException.
						h = (Integer.valueOf(j_TagPostDetailListHost.getHeight())*PhoneUtil.getDisplayMetrics(context).widthPixels)/Integer.valueOf(j_TagPostDetailListHost.getWidth());
					}
					// Applies the same height to the header frame and to the activity's room,
					// player and poster image, so the player overlay matches the slot reserved in
					// the header.
					vhostholder.rel_video.getLayoutParams().height = (int) h;
					context.getRel_video_room().getLayoutParams().height = (int) h;
					context.getIjkVideoView().getLayoutParams().height = (int) h;
					context.getmPlayBgView_img().getLayoutParams().height = (int) h;
					context.setPlayerHight(h);
					// 是视频、上传视频  
					
					// 设置视频背景
					if(mImageDownLoader.getBitmapFromMemCache(j_TagPostDetailListHost.getLogo()) == null){
						context.getmPlayBgView_img().setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}
					new Thread(new Runnable(){
						@Override
						public void run() {
							Message msg = handler.obtainMessage(FILL_VIDEO_IMG,0,0,mImageDownLoader.showCacheOriginalBitmap(j_TagPostDetailListHost.getLogo()));
							handler.sendMessage(msg);
						}    			
					 }).start();	
					
					// 设置视频播放点击事件
					context.videoClickListener = new OnClickListener(){

						@Override
						public void onClick(View v) {
							Logger.init("video src"+j_TagPostDetailListHost.getVideosrc());
							context.getmPlayBtnView_img().setVisibility(View.GONE);
							context.getmPlayBgView_img().setVisibility(View.GONE);
							context.getIjkVideoView().setVisibility(View.VISIBLE);
							if(j_TagPostDetailListHost.getVideosrc() != null){
								context.getIjkVideoView().setVideoPath(j_TagPostDetailListHost.getVideosrc());
							}
							context.getIjkVideoView().start();
						}
						
					};
					context.getmPlayBtnView_img().setOnClickListener(context.videoClickListener);
					context.getmPlayBgView_img().setOnClickListener(context.videoClickListener);
					context.showVideoRoom();
				}
	}
	
	
	
	
	// Replaces every data reference without copying and rebuilds the header. It does not notify
	// the list, so the caller must trigger a data-set change for the other rows to rebind.
	public void refreshJsonList(TagPostDetailListHost j_TagPostDetailListHost,
			ArrayList<TagPostDetailListPics> j_TagPostDetailListPics, ArrayList<ArrayList<TagInfo>> j_TagPostDetailListTags,
			ArrayList<TagPostDetailListReply> j_TagPostDetailListReply, 
			ArrayList<TagPostDetailListUpList> j_TagPostDetailListUpList) {
		this.j_TagPostDetailListHost = j_TagPostDetailListHost;
		this.j_TagPostDetailListPics = j_TagPostDetailListPics;
		this.j_TagPostDetailListTags = j_TagPostDetailListTags;
		this.j_TagPostDetailListReply = j_TagPostDetailListReply;
		this.j_TagPostDetailListUpList = j_TagPostDetailListUpList;
		//View_host 设置 HostView
		refreshHost();
	}

	// Appends the new replies in order to the current reply list; the list passed to the
	// constructor or to refreshJsonList is that same object, so it grows as well. A null argument
	// throws.
	public void loadMoreDigestList(ArrayList<TagPostDetailListReply> j_TagPostDetailListReply) {
		for(int i = 0 ;i<j_TagPostDetailListReply.size(); i++){
			this.j_TagPostDetailListReply.add(j_TagPostDetailListReply.get(i));
		}
	}
	
	@Override
	public int getCount() {
		// Example: 3 pictures and 5 replies give 10 rows, with 0 as the header, 1–3 as the
		// pictures, 4 as the footer and 5–9 as the replies.
		return j_TagPostDetailListReply.size() + j_TagPostDetailListPics.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Header and footer return their own position as a boxed Integer; pictures and replies
		// return their model. With 3 pictures, position 7 maps to reply index 7-2-3 = 2.
		return position==0?position:
			position<j_TagPostDetailListPics.size()+1?j_TagPostDetailListPics.get(position-1):
				position==j_TagPostDetailListPics.size()+1?position:j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	// Message codes. Each case rebuilds the target view's tag from a prefix plus arg1, except the
	// video poster, which the activity holds directly.
	private final int FILL_IMG = 0;
	private final int FILL_FACE_IMG = 1;
	private final int FILL_UPLIST_IMG = 2;
	private final int FILL_VIDEO_IMG = 3;
	
	// The no-argument constructor binds this handler to the looper of the thread that creates the
	// adapter; the worker threads post their bitmaps here.
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case FILL_IMG:
				// The target is looked up by tag instead of through a saved reference. If the row
				// was recycled for another position before the download ended, its tag no longer
				// matches, findViewWithTag returns null and the late bitmap is dropped.
				ImageView mImageView = (ImageView)browse_list.findViewWithTag("pic"+msg.arg1);
				if(mImageView != null){
					// A null bitmap brings back the placeholder, centred inside; a real bitmap is
					// shown with centre crop.
					if(msg.obj == null){
						mImageView.setScaleType(ScaleType.CENTER_INSIDE);
						mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}else{
						mImageView.setScaleType(ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap)msg.obj);
					}
				}
				break;
			case FILL_FACE_IMG:
				ImageView face_ImageView = (ImageView)browse_list.findViewWithTag("head"+msg.arg1);
				if(face_ImageView != null){
					if(msg.obj == null){
						face_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
						face_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}else{
						face_ImageView.setScaleType(ScaleType.CENTER_CROP);
						// The avatar is passed through ImageUtils.createFramedPhoto before
						// display.
						face_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150,(Bitmap) msg.obj, 300));
					}
				}
				break;
			case FILL_UPLIST_IMG:
				ImageView uplist_ImageView = (ImageView)browse_list.findViewWithTag("uplist"+msg.arg1);
				if(uplist_ImageView != null){
					if(msg.obj == null){
						uplist_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
						uplist_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}else{
						// Liker avatars stay CENTER_INSIDE whether or not a bitmap arrived.
						uplist_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
						uplist_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150,(Bitmap) msg.obj, 300));
					}
				}
				break;
			case FILL_VIDEO_IMG:
				// The poster lives in the activity, not in the list, so no tag lookup takes place
				// and the view is used whenever the activity returns one.
				if(context.getmPlayBgView_img() != null){
					if(msg.obj == null){
						context.getmPlayBgView_img().setScaleType(ScaleType.CENTER_INSIDE);
						context.getmPlayBgView_img().setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}else{
						context.getmPlayBgView_img().setScaleType(ScaleType.CENTER_CROP);
						context.getmPlayBgView_img().setImageBitmap((Bitmap)msg.obj);
					}
				}
				break;
			
			}
			
		}
		
	};
	
	
	// Chooses the row kind from the position ranges described at getCount. The adapter does not
	// override getViewTypeCount, so all rows share one recycle pool, and each branch checks the
	// marker id of convertView before it reuses the view.
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
			// POST主页  
		if (position == 0){
			
			// Builds the header the first time position 0 is drawn. After that the same view is
			// returned and convertView is ignored; this branch falls through to the final return.
			if(view_host == null){
				refreshHost();
			}
			
			convertView = view_host;
			
		}
		// POST 图片
		else if (position >= 1 && position < j_TagPostDetailListPics.size()+1){
			// ViewHolder
			ViewPicsHolder viewPicsHolder;
			// A new picture row gets the item2000 marker id and its holder as the tag.
			if(convertView == null ){
				viewPicsHolder = new ViewPicsHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_post_detail_photo, null);
				viewPicsHolder.img_pic = (ImageView)convertView.findViewById(R.id.item_tag_post_detail_photo_item_tag_image_img);
				viewPicsHolder.rel_tagContainer = (RelativeLayout)convertView.findViewById(R.id.item_tag_post_detail_photo_item_tag_image_tagsContainer);
				convertView.setId(R.id.item2000);
				convertView.setTag(viewPicsHolder);
			}else{
				// A recycled view of another kind is discarded and a picture row is inflated in
				// its place.
				if(convertView.getId() != R.id.item2000){
					viewPicsHolder = new ViewPicsHolder();
					
					convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_post_detail_photo, null);
					viewPicsHolder.img_pic = (ImageView)convertView.findViewById(R.id.item_tag_post_detail_photo_item_tag_image_img);
					viewPicsHolder.rel_tagContainer = (RelativeLayout)convertView.findViewById(R.id.item_tag_post_detail_photo_item_tag_image_tagsContainer);
					convertView.setId(R.id.item2000);
					convertView.setTag(viewPicsHolder);
				}else{
					viewPicsHolder = (ViewPicsHolder)convertView.getTag();
				}
			}
			
			// 图片
			viewPicsHolder.img_pic.setTag("pic"+position);
			// The "pic" plus position tag set above pairs with the FILL_IMG message that has arg1
			// equal to position. On a cache hit no placeholder is set, so a recycled row keeps its
			// previous bitmap until the handler replaces it.
			if(mImageDownLoader.getBitmapFromMemCache(j_TagPostDetailListPics.get(position-1).getSrc()) == null){
				viewPicsHolder.img_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
			}
			
			// The URL is captured in a final local before the thread starts, so the worker never
			// reads the list.
			final String src = j_TagPostDetailListPics.get(position-1).getSrc();
			new Thread(new Runnable(){
					
				@Override
				public void run() {
					Message msg = handler.obtainMessage(FILL_IMG,position,0,mImageDownLoader.showCacheOriginalBitmap(src));
					handler.sendMessage(msg);
				}    			
			 }).start();	
			
			// 标签容器
			viewPicsHolder.rel_tagContainer.removeAllViews();
			// The container was emptied just before, so a recycled row does not pile up labels
			// from earlier binds. The labels come from the tag entry at the picture's index.
			ArrayList<TagInfo> tagInfos = j_TagPostDetailListTags.get(position-1);
			for (int i = 0; i < tagInfos.size(); i++) {
				TagInfo tagInfo = tagInfos.get(i);
				TagView tagView = null;
				// The direction picks the view subclass. An unknown direction falls back to the
				// left-pointing view, but none of the margin adjustments below match it, so it
				// sits at the raw margins.
				if (tagInfo.direct == TagInfo.Direction.Left){
					tagView = new TagViewLeft(context, null);
				}else if (tagInfo.direct == TagInfo.Direction.Top){
					tagView = new TagViewTop(context, null);
				}
				else if (tagInfo.direct == TagInfo.Direction.Right) {
					tagView = new TagViewRight(context, null);
				}
				else if (tagInfo.direct == TagInfo.Direction.Bottom) {
					tagView = new TagViewBottom(context, null);
				}else{
					tagView = new TagViewLeft(context, null);
				}
				// Decodes the label name and writes it back into the shared TagInfo object, which
				// the tag view and the click handler then read.
				tagInfo.bname = StringAnalyseUtil.getDecodeStringByUTF8(tagInfo.bname);
				tagView.setData(tagInfo);
				// These params start at the anchor point stored in the TagInfo and are later moved
				// so that the icon sits on that point.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = tagInfo.leftMargin;
				params.topMargin = tagInfo.topMargin;
				// The tag gets its own WRAP_CONTENT params only for measuring. measure(0, 0)
				// passes UNSPECIFIED specs, so measured sizes exist before layout; the positioned
				// params are passed to addView below.
				tagView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				tagView.measure(0, 0);
				// The icon frame inside the tag is the part that is placed over the anchor point.
				FrameLayout f = (FrameLayout) tagView.findViewById(R.id.tag_icon_framelayout);
				if(tagView.getData().direct == TagInfo.Direction.Left){
					// Left example: anchor (200, 300), icon 20 wide and tag 40 high give left 190
					// and top 280. The icon is centred on x and the tag on y.
					params.leftMargin = tagView.getData().leftMargin-f.getMeasuredWidth()/2;
					params.topMargin = tagView.getData().topMargin-tagView.getMeasuredHeight()/2;
				}
				if(tagView.getData().direct == TagInfo.Direction.Right){
					// Right example: the same anchor with a tag 120 wide gives left 200-120+10 =
					// 90, so the icon at the tag's right end lands on x.
					params.leftMargin = tagView.getData().leftMargin-tagView.getMeasuredWidth()+f.getMeasuredWidth()/2;
					params.topMargin = tagView.getData().topMargin-tagView.getMeasuredHeight()/2;
				}
				if(tagView.getData().direct == TagInfo.Direction.Top){
					// Top: the whole tag is centred on x and the icon's centre sits on y.
					params.leftMargin = tagView.getData().leftMargin-tagView.getMeasuredWidth()/2;
					params.topMargin = tagView.getData().topMargin-f.getMeasuredHeight()/2;
				}
				if(tagView.getData().direct == TagInfo.Direction.Bottom){
					params.leftMargin = tagView.getData().leftMargin-tagView.getMeasuredWidth()/2;
					// Bottom: the tag is centred on x, and its lower icon's centre sits on y
					// because top = y - tagHeight + iconHeight/2.
					params.topMargin = tagView.getData().topMargin-tagView.getMeasuredHeight()+f.getMeasuredHeight()/2;
				}
				
				// A final copy of the tag view for the click listener, which reads the decoded
				// name from it.
				final TagView view =tagView;

				tagView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping a label opens SearchSameTagsActivity titled with the label name,
						// or the login screen when logged out.
						if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
							Intent intent = new Intent(context,SearchSameTagsActivity.class);
							intent.putExtra("title", view.getData().bname);
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context,LoginActivity.class);
							context.startActivity(intent);
						}
						
					}
				});
				viewPicsHolder.rel_tagContainer.addView(tagView,params);
			}
			
			// 设置标签点击事件
			final RelativeLayout tagContainer = (RelativeLayout)convertView.findViewById(R.id.item_tag_post_detail_photo_item_tag_image_tagsContainer); 
			
			// animIn's end makes the container visible and animOut's end makes it gone. Both
			// animations are loaded again on every bind.
			Animation animIn = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
			animIn.setDuration(500);
			animIn.setAnimationListener(new AnimationListener(){

				@Override
				public void onAnimationStart(
						Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(
						Animation animation) {
					tagContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(
						Animation animation) {
				
				}
				
			});
			final Animation animOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
			animOut.setDuration(500);
			animOut.setAnimationListener(new AnimationListener(){

				@Override
				public void onAnimationStart(
						Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(
						Animation animation) {
					tagContainer.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(
						Animation animation) {
				
				}
				
			});

			// The string tag records whether the labels are shown, and each bind starts it at
			// shown.
			tagContainer.setTag("isvisible");
			
			viewPicsHolder.img_pic.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {

					// A tap toggles the state: "isvisible" hides the labels with animOut and any
					// other value shows them with animIn. clearAnimation first cancels an
					// animation still running from an earlier tap.
					String s = (String) tagContainer.getTag();
					if("isvisible".equals(s)){
						tagContainer.setTag("unvisible");
						tagContainer.clearAnimation();
						tagContainer.startAnimation(animOut);
					}else{
						tagContainer.setTag("isvisible");
						tagContainer.clearAnimation();
						tagContainer.startAnimation(animIn);
						
					}
					
					
				}
				
			});
			
			
			// 第一张照片双击点赞功能
			if((position-1)==0){
					// 设置双击点赞动画
					final ImageView doubleup = (ImageView) convertView.findViewById(R.id.item_tag_post_detail_photo_item_tag_image_up_img);
					// Only the first picture gets the double-tap like. animUp plays first, its end
					// starts animUp1, and animUp1's end hides the heart image again.
					final Animation animUp = AnimationUtils.loadAnimation(context, R.anim.anim_double_click_up);
					final Animation animUp1 = AnimationUtils.loadAnimation(context, R.anim.anim_double_click_up1);

					animUp.setAnimationListener(new AnimationListener(){

						@Override
						public void onAnimationStart(
								Animation animation) {
							doubleup.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationEnd(
								Animation animation) {
							doubleup.clearAnimation();
							doubleup.startAnimation(animUp1);
							// The like is sent only when the post is not yet liked; a double tap
							// on a liked post only plays the animation. Here position is 1.
							if("0".equals(j_TagPostDetailListHost.getIsup())){
								if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
									context.setUp(j_TagPostDetailListHost.getId(), j_TagPostDetailListHost.getIsup(), position);
								}else{
									Intent intent = new Intent(context,LoginActivity.class);
									context.startActivity(intent);
								}
							}
						}

						@Override
						public void onAnimationRepeat(
								Animation animation) {
							
						}
						
					});
					
					animUp1.setAnimationListener(new AnimationListener(){

						@Override
						public void onAnimationStart(
								Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(
								Animation animation) {
							doubleup.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(
								Animation animation) {
							
						}
						
					});
					
					// Each bind creates a new listener, and the listener keeps the tap count and
					// times in its own fields.
					viewPicsHolder.img_pic.setOnTouchListener(new OnTouchListener(){

							int count = 0;
							long firClick = 0;
							long secClick = 0;
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_DOWN){
									// 按下的时候
									count ++;
									//如果第一次点击 记录第一次点击的时间
									if(count == 1){
										// The first touch-down records its time.
										firClick = System.currentTimeMillis();
	
									}else if(count == 2){//如果是第二次点击 记录第二次点击的时间
										// The second touch-down ends the pair. Downs at 0 and 700
										// ms play the heart, while downs at 0 and 1500 ms do
										// nothing. Either way the counters reset, so the next down
										// starts a new pair.
										secClick = System.currentTimeMillis();
										//判断两个时间间隔 如果小于1000毫秒 那么认为是双击
										if(secClick - firClick < 1000){
	
											doubleup.clearAnimation();
											doubleup.startAnimation(animUp);
										}
										//然后把点击次数，第一次点击时间，第二次点击时间 置为0
										count = 0 ;
										firClick = 0;
										secClick = 0;
									}
									
								}
								return true;
							}
						
					});
				}
			
			return convertView;
		}
		// POST footer 
		else if (position == j_TagPostDetailListPics.size()+1) {
			
			ViewFooterHolder viewFooterHolder;
			// A new footer row gets the item3000 marker id and its holder as the tag.
			if(convertView == null ){
				viewFooterHolder = new ViewFooterHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_post_detail_footer, null);
				viewFooterHolder.top_line = (View)convertView.findViewById(R.id.tag_post_detail_footer_cell_grey_line_bg);
				viewFooterHolder.top_side = (View)convertView.findViewById(R.id.tag_post_detail_footer_cell_grey_line_side);
				viewFooterHolder.no_reply = (ImageView)convertView.findViewById(R.id.tag_post_detail_footer_on_reply);
				viewFooterHolder.txt_content = (TextView)convertView.findViewById(R.id.tag_post_detail_footer_item_content);
				viewFooterHolder.txt_up = (TextView)convertView.findViewById(R.id.tag_post_detail_footer_item_upnum_txt);
				viewFooterHolder.ll_uplist = (LinearLayout)convertView.findViewById(R.id.tag_post_detail_footer_item_uplist_ll);
				viewFooterHolder.rel_btn_up = (RelativeLayout)convertView.findViewById(R.id.item_tag_post_detail_photo_item_up_btn_line_rel);
				viewFooterHolder.img_btn_up = (ImageView)convertView.findViewById(R.id.item_tag_post_detail_photo_item_up_btn_img);
				viewFooterHolder.txt_btn_up = (TextView)convertView.findViewById(R.id.item_tag_post_detail_photo_item_up_btn_txt);
				
				viewFooterHolder.rel_btn_message = (RelativeLayout)convertView.findViewById(R.id.item_tag_post_detail_photo_item_message_btn_line_rel);
				viewFooterHolder.img_btn_message = (ImageView)convertView.findViewById(R.id.item_tag_post_detail_photo_item_message_btn_img);
				viewFooterHolder.txt_btn_message = (TextView)convertView.findViewById(R.id.item_tag_post_detail_photo_item_message_btn_txt);
				
				viewFooterHolder.rel_btn_share = (RelativeLayout)convertView.findViewById(R.id.item_tag_post_detail_photo_item_share_btn_btn_rel);
				convertView.setId(R.id.item3000);
				convertView.setTag(viewFooterHolder);
			}else{
				// A recycled view of another kind is replaced by a freshly inflated footer.
				if(convertView.getId() != R.id.item3000){
					viewFooterHolder = new ViewFooterHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_post_detail_footer, null);
					viewFooterHolder.top_line = (View)convertView.findViewById(R.id.tag_post_detail_footer_cell_grey_line_bg);
					viewFooterHolder.top_side = (View)convertView.findViewById(R.id.tag_post_detail_footer_cell_grey_line_side);
					viewFooterHolder.no_reply = (ImageView)convertView.findViewById(R.id.tag_post_detail_footer_on_reply);
					viewFooterHolder.txt_content = (TextView)convertView.findViewById(R.id.tag_post_detail_footer_item_content);
					viewFooterHolder.txt_up = (TextView)convertView.findViewById(R.id.tag_post_detail_footer_item_upnum_txt);
					viewFooterHolder.ll_uplist = (LinearLayout)convertView.findViewById(R.id.tag_post_detail_footer_item_uplist_ll);
					viewFooterHolder.rel_btn_up = (RelativeLayout)convertView.findViewById(R.id.item_tag_post_detail_photo_item_up_btn_line_rel);
					viewFooterHolder.img_btn_up = (ImageView)convertView.findViewById(R.id.item_tag_post_detail_photo_item_up_btn_img);
					viewFooterHolder.txt_btn_up = (TextView)convertView.findViewById(R.id.item_tag_post_detail_photo_item_up_btn_txt);
					
					viewFooterHolder.rel_btn_message = (RelativeLayout)convertView.findViewById(R.id.item_tag_post_detail_photo_item_message_btn_line_rel);
					viewFooterHolder.img_btn_message = (ImageView)convertView.findViewById(R.id.item_tag_post_detail_photo_item_message_btn_img);
					viewFooterHolder.txt_btn_message = (TextView)convertView.findViewById(R.id.item_tag_post_detail_photo_item_message_btn_txt);
					
					viewFooterHolder.rel_btn_share = (RelativeLayout)convertView.findViewById(R.id.item_tag_post_detail_photo_item_share_btn_btn_rel);
					convertView.setId(R.id.item3000);
					convertView.setTag(viewFooterHolder);
				}else{
					viewFooterHolder = (ViewFooterHolder)convertView.getTag();
				}
			}
			
			
			// The no-reply artwork and its separator lines appear only when the reply list is
			// empty and the activity's isauthor is "0".
			if(j_TagPostDetailListReply.size()==0 && "0".equals(context.isauthor)){
				viewFooterHolder.top_line.setVisibility(View.VISIBLE);
				viewFooterHolder.top_side.setVisibility(View.VISIBLE);
				viewFooterHolder.no_reply.setVisibility(View.VISIBLE);
			}else{
				viewFooterHolder.top_line.setVisibility(View.GONE);
				viewFooterHolder.top_side.setVisibility(View.GONE);
				viewFooterHolder.no_reply.setVisibility(View.GONE);
			}
			viewFooterHolder.txt_content.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListHost.getContent()));
			// Forwards the current isup flag and this footer's position to the activity's setUp.
			// The button is restyled only when the footer binds again after the model changes, for
			// example through changeUpStatus.
			viewFooterHolder.rel_btn_up.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
						context.setUp(j_TagPostDetailListHost.getId(), j_TagPostDetailListHost.getIsup(), position);
					}else{
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
				}
				
			});
			// An isup value of "0" shows a grey heart with the up label; any other value shows a
			// pink heart with the have_up label. The like count text is the same in both cases.
			if("0".equals(j_TagPostDetailListHost.getIsup())){
				viewFooterHolder.rel_btn_up.setBackgroundResource(R.drawable.round_corner_simple_btn_grey_line);
				viewFooterHolder.img_btn_up.setImageResource(R.drawable.icon_grey_heart);
				viewFooterHolder.txt_btn_up.setTextColor(context.getResources().getColor(R.color.txt_grey_2));
				viewFooterHolder.txt_btn_up.setText(context.getResources().getText(R.string.up));
				viewFooterHolder.txt_up.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListHost.getUp()));
			}else{
				viewFooterHolder.rel_btn_up.setBackgroundResource(R.drawable.round_corner_simple_btn_pink_line);
				viewFooterHolder.img_btn_up.setImageResource(R.drawable.icon_pink_heart);
				viewFooterHolder.txt_btn_up.setTextColor(context.getResources().getColor(R.color.txt_pink));
				viewFooterHolder.txt_btn_up.setText(context.getResources().getText(R.string.have_up));
				viewFooterHolder.txt_up.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListHost.getUp()));
			} 
			// Viewing your own post hides the private message button.
			if(j_TagPostDetailListHost.getUid().equals(mSpUtil.getLoginUserstatue().getUserid())){
				viewFooterHolder.rel_btn_message.setVisibility(View.GONE);
			}else{
				viewFooterHolder.rel_btn_message.setVisibility(View.VISIBLE);
			}
			
			
			viewFooterHolder.rel_btn_message.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
						Intent intent = new Intent(context,
								XCOSPrivateMessageChatListActivity.class);
						// The chat screen receives your own id as xcosUID and the author as
						// sendUID, together with the author's avatar and name.
						intent.putExtra("xcosUID", mSpUtil.getLoginUserstatue()
								.getUserid()); // 自己的ID
						intent.putExtra("sendheader", j_TagPostDetailListHost
								.getFaceimg());
						intent.putExtra("nickname", j_TagPostDetailListHost
								.getUsername());
						intent.putExtra("sendUID", j_TagPostDetailListHost
								.getUid());
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
				
			});
			
			viewFooterHolder.rel_btn_share.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Sharing is handled entirely by the activity.
					context.setShare();
				}
				
			});
			
			// 点赞列表
			setUplist(viewFooterHolder.ll_uplist);
			
			// The footer's liker strip is filled by setUplist just above, on every bind.
			return convertView;
		}
		// POST评论
		else {
			
			ViewReplyHolder viewReplyHolder;
			
			// Reply rows set no marker id. A convertView carrying one of the three other ids is
			// replaced, and any other recycled view is taken to be a reply row.
			if(convertView == null ){
				viewReplyHolder = new ViewReplyHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_post_detail_reply, null);
				viewReplyHolder.delete_reply_img = (ImageView)convertView.findViewById(R.id.post_detail_reply_delete_img);
				viewReplyHolder.faceimg = (ImageView)convertView.findViewById(R.id.post_detail_reply_faceimg);
				viewReplyHolder.userlevel = (TextView)convertView.findViewById(R.id.post_detail_reply_userlevel);
				viewReplyHolder.floor = (TextView)convertView.findViewById(R.id.post_detail_reply_floor);
				viewReplyHolder.username = (TextView)convertView.findViewById(R.id.post_detail_reply_username);
				viewReplyHolder.content = (TextView)convertView.findViewById(R.id.post_detail_reply_content);
				viewReplyHolder.time = (TextView)convertView.findViewById(R.id.post_detail_reply_time);
				
				viewReplyHolder.replylist = (RelativeLayout)convertView.findViewById(R.id.post_detail_reply_replylist);
				viewReplyHolder.quoteusername = (TextView)convertView.findViewById(R.id.post_detail_reply_quoteusername);
				viewReplyHolder.quotefloor = (TextView)convertView.findViewById(R.id.post_detail_reply_quotefloor);
				viewReplyHolder.quotetime = (TextView)convertView.findViewById(R.id.post_detail_reply_quotetime);
				viewReplyHolder.quotecontent = (TextView)convertView.findViewById(R.id.post_detail_reply_quotecontent);
				
				viewReplyHolder.reply_tv = (TextView)convertView.findViewById(R.id.post_detail_reply_reply_tv);
				
				viewReplyHolder.host = (TextView)convertView.findViewById(R.id.post_detail_reply_host);
				viewReplyHolder.quote_host = (TextView)convertView.findViewById(R.id.post_detail_reply_quote_host);
				
				convertView.setTag(viewReplyHolder);
			}else{
				if(convertView.getId() == R.id.item1000 || convertView.getId() == R.id.item2000 || convertView.getId() == R.id.item3000){
					viewReplyHolder = new ViewReplyHolder();
					
					convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_post_detail_reply, null);
					viewReplyHolder.delete_reply_img = (ImageView)convertView.findViewById(R.id.post_detail_reply_delete_img);
					viewReplyHolder.faceimg = (ImageView)convertView.findViewById(R.id.post_detail_reply_faceimg);
					viewReplyHolder.userlevel = (TextView)convertView.findViewById(R.id.post_detail_reply_userlevel);
					viewReplyHolder.floor = (TextView)convertView.findViewById(R.id.post_detail_reply_floor);
					viewReplyHolder.username = (TextView)convertView.findViewById(R.id.post_detail_reply_username);
					viewReplyHolder.content = (TextView)convertView.findViewById(R.id.post_detail_reply_content);
					viewReplyHolder.time = (TextView)convertView.findViewById(R.id.post_detail_reply_time);
					
					viewReplyHolder.replylist = (RelativeLayout)convertView.findViewById(R.id.post_detail_reply_replylist);
					viewReplyHolder.quoteusername = (TextView)convertView.findViewById(R.id.post_detail_reply_quoteusername);
					viewReplyHolder.quotefloor = (TextView)convertView.findViewById(R.id.post_detail_reply_quotefloor);
					viewReplyHolder.quotetime = (TextView)convertView.findViewById(R.id.post_detail_reply_quotetime);
					viewReplyHolder.quotecontent = (TextView)convertView.findViewById(R.id.post_detail_reply_quotecontent);
					
					viewReplyHolder.reply_tv = (TextView)convertView.findViewById(R.id.post_detail_reply_reply_tv);
					
					viewReplyHolder.host = (TextView)convertView.findViewById(R.id.post_detail_reply_host);
					viewReplyHolder.quote_host = (TextView)convertView.findViewById(R.id.post_detail_reply_quote_host);
					
					convertView.setTag(viewReplyHolder);
				}else{
					viewReplyHolder = (ViewReplyHolder)convertView.getTag();
				}
			}
			
			// Hides the optional quote block and both host labels first, so a recycled row does
			// not keep them from the previous reply.
			viewReplyHolder.replylist.setVisibility(View.GONE);
			viewReplyHolder.host.setVisibility(View.GONE);
			viewReplyHolder.quote_host.setVisibility(View.GONE);
			
			// The "head" plus position tag pairs with the FILL_FACE_IMG message below. Reply
			// avatars ask for a 150×150 bitmap instead of the original used for the header.
			viewReplyHolder.faceimg.setTag("head"+position);
			if(mImageDownLoader.getBitmapFromMemCache(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getFaceimg()) == null){
				viewReplyHolder.faceimg.setScaleType(ScaleType.CENTER_INSIDE);
				viewReplyHolder.faceimg.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
			}
			final String faceimg = j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getFaceimg();
			new Thread(new Runnable(){
				
				@Override
				public void run() {
					Message msg = handler.obtainMessage(FILL_FACE_IMG,position,0,mImageDownLoader.showCacheBitmap(faceimg,150,150));
					handler.sendMessage(msg);
				}    			
			 }).start();		
			
			// The reply index is computed again at click time from the current picture count.
			viewReplyHolder.faceimg.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
						L.i("logined xcos user id:"+mSpUtil.getLoginUserstatue().getUserid());
						Intent intent = new Intent(context,CheckUserDetialAndSendMessageActivity.class);
						intent.putExtra("toUserID", j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getUid());
		    			intent.putExtra("faceimg", j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getFaceimg());
		    			intent.putExtra("nickname", j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getUsername());
		    			intent.putExtra("gender", j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getSex());
		    			context.startActivity(intent);
					}else{
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
				}
				
			});
			
			// A userlevel of "1" shows the host label, and the raw userlevel is also printed in
			// its own field.
			if(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getUserlevel().equals("1")){
				viewReplyHolder.host.setVisibility(View.VISIBLE);
			}
			viewReplyHolder.floor.setText(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getFloor());				
			viewReplyHolder.userlevel.setText(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getUserlevel());				
			viewReplyHolder.username.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getUsername()));
			viewReplyHolder.time.setText(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getTime());
			viewReplyHolder.content.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getContent()));
			
			// 是否有引用
			if(!j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getQuote().getQuoteusername().equals("")){
				// The quote block is shown only when the quoted user name is non-empty, and a
				// quoted userlevel of "1" adds the quote host label. getQuote must not return null
				// here.
				if(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getQuote().getQuoteuserlevel().equals("1")){
					viewReplyHolder.quote_host.setVisibility(View.VISIBLE);
				}
				viewReplyHolder.replylist.setVisibility(View.VISIBLE);
				viewReplyHolder.quoteusername.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getQuote().getQuoteusername()));
				viewReplyHolder.quotefloor.setText(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getQuote().getQuotefloor());
				viewReplyHolder.quotetime.setText(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getQuote().getQuotetime());
				viewReplyHolder.quotecontent.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getQuote().getQuotecontent()));
			}else{
				viewReplyHolder.replylist.setVisibility(View.GONE);
			}
			
			viewReplyHolder.reply_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The activity receives the decoded id and user name joined by a comma; for
					// example, id 57 and name abc become "57,abc".
					context.replyForUser(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getId()) + "," + StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getUsername()));
				}
			});
			
			// 自己的回帖显示删除按钮
			if(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getUid().equals(mSpUtil.getLoginUserstatue().getUserid())){
				// The delete icon appears only on replies whose uid equals the logged-in id. Each
				// tap builds a new popup and stores it in the field, so the inner listener can
				// dismiss it after asking the activity to delete the reply by id.
				viewReplyHolder.delete_reply_img.setVisibility(View.VISIBLE);
				viewReplyHolder.delete_reply_img.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						longClickPopup = new LongClickPopup(context, null);
						longClickPopup.initClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								context.deleteReply(j_TagPostDetailListReply.get(position-2-j_TagPostDetailListPics.size()).getId());
								longClickPopup.dismiss();
							}
							
						});
						longClickPopup.showAtLocation(browse_list,Gravity.CENTER,0,0);
					}
					
				});
			}else{
				viewReplyHolder.delete_reply_img.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		
		// Only the header branch reaches this line, since every other branch returns its own view.
		return convertView;
	}

	
	// Requests a bitmap sized to the screen width for the URL and does not keep the result.
	public void cacheDigestImg(String url){
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 1);
	}
	
	
	// Flips iscare from "0" to "1", and from any other value to "0". Only the model changes; the
	// header shows the new state after refreshHost runs again.
	public void changeCareStatus(int position){
		
		if("0".equals(j_TagPostDetailListHost.getIscare())){
			j_TagPostDetailListHost.setIscare("1");
		}else{
			j_TagPostDetailListHost.setIscare("0");
		}
		
	}
	
	
	
	// The current user's liker entry, built in the constructor.
	private TagPostDetailListUpList myself_UpListItem;
	
	public void changeUpStatus(int position){
		
		// The like count is parsed from its string form and throws NumberFormatException when it
		// is not a decimal integer.
		int n = Integer.valueOf(j_TagPostDetailListHost.getUp());
		
		// Example: up "12" with isup "0" puts the current user at the front of the likers, sets
		// isup to "1" and up to "13". Otherwise entries with the user's uid are removed and the
		// count goes down by one.
		if("0".equals(j_TagPostDetailListHost.getIsup())){
			j_TagPostDetailListUpList.add(0,myself_UpListItem);
			j_TagPostDetailListHost.setIsup("1");
			j_TagPostDetailListHost.setUp(String.valueOf(n+1));
		}else{
			for(int i=0;i<j_TagPostDetailListUpList.size();i++){
				if(j_TagPostDetailListUpList.get(i).getUid().equals(myself_UpListItem.getUid())){
					j_TagPostDetailListUpList.remove(i);
				}
			}
			j_TagPostDetailListHost.setIsup("0");
			j_TagPostDetailListHost.setUp(String.valueOf(n-1));
		}
		
	}
	
	
    /**
     * 设置点赞列表
     * @param ll_uplist
     */
	
	private void setUplist(LinearLayout ll_uplist){
    	
    	// Reuses the strip's existing children by index and inflates a child only where none
    	// exists yet, so repeated footer binds do not duplicate avatars.
    	View c;
    	if(j_TagPostDetailListUpList.size()>0){
    		for(int i=0;i<j_TagPostDetailListUpList.size();i++){

        		if(ll_uplist.getChildAt(i) == null){
        			c  = LayoutInflater.from(context).inflate(R.layout.item_tag_post_detail_uplist, null);
        			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
        			LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
        			c.setLayoutParams(params);
        			ll_uplist.addView(c); 
        		}else{
        			c = ll_uplist.getChildAt(i);
        		}
        		
        		ImageView icon = (ImageView)c.findViewById(R.id.item_tag_post_detail_uplist_img);
        		TextView view = (TextView)c.findViewById(R.id.item_tag_post_detail_uplist_txt_title);
        		TextView view1 = (TextView)c.findViewById(R.id.item_tag_post_detail_uplist_txt_dec);

        		if(j_TagPostDetailListUpList.size() > i){
        			final int i_tag = i; 
        	        
        	        /** 设置Tag并且异步下载用户头像的小图片 */
        			icon.setTag("uplist"+i);
        			
        			// The "uplist" plus index tag set above pairs with the FILL_UPLIST_IMG message
        			// that has arg1 equal to that index; the URL is captured before the worker
        			// thread starts.
        			final String upFaceimg = j_TagPostDetailListUpList.get(i_tag).getFaceimg();
        			new Thread(new Runnable(){

        				@Override
        				public void run() {
        					Message msg = handler.obtainMessage(FILL_UPLIST_IMG,i_tag,0,mImageDownLoader.showCacheBitmap(upFaceimg,dm.widthPixels-20, 1));
        					handler.sendMessage(msg);
        				}
        				
        			}).start();
        			
        			/** 点击跳转用户详情 */
        			c.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The liker is read by index at click time, so the tap opens whoever
							// holds that index in the list when it happens.
							if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
								Intent intent = new Intent(context,CheckUserDetialAndSendMessageActivity.class);
								intent.putExtra("toUserID", j_TagPostDetailListUpList.get(i_tag).getUid());
				    			intent.putExtra("faceimg", j_TagPostDetailListUpList.get(i_tag).getFaceimg());
				    			intent.putExtra("nickname", j_TagPostDetailListUpList.get(i_tag).getUsername());
				    			intent.putExtra("gender", "");
				    			context.startActivity(intent);
							}else{
								Intent intent = new Intent(context,LoginActivity.class);
								context.startActivity(intent);
							}
						}
						
					});

        			
        		}else{
        			icon.setVisibility(View.INVISIBLE);
        		}
        		
        	}
    	}
    	
	}
	
	
}
