/*
 * Shows a flat list of photo and video posts as a two-column list, so list row r shows the items
 * at indexes 2r and 2r+1. getView fills each row's text and like state directly. For each image it
 * starts a background thread that fetches the bitmap through ImageDownLoader and posts the result
 * to the handler, which finds the target ImageView by a "head" or "pic" tag plus the item index.
 * Clicks read the list at click time and open another activity, pass the post to BaseToActivity,
 * or call back into TagPostDoubleListActivity. The change* methods and the list setters edit the
 * data only, so the caller must call notifyDataSetChanged for the changes to show.
 */
package com.valrirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

public class TagPostDoubleListActivity_Adapter extends BaseAdapter{

	/**
	 * The list the rows live in; the handler searches it by tag to find the view that currently
	 * shows a given item index.
	 */
	private XListView communityXList;
	private TagPostDoubleListActivity tagPostListActivity;
	/**
	 * Held by reference, not copied, so changes made here and by whoever passed the list are seen
	 * on both sides.
	 */
	private ArrayList<JD_PhotoAndVideo> jsonDigestLists;
	private BaseToActivity baseToActivity;
	private SharePreferenceUtil mSpUtil;
	private ImageDownLoader mImageDownLoader;
	/**
	 * Screen metrics, read only by cacheDigestImg for the target width.
	 */
	private DisplayMetrics dm;
	/**
	 * PIC and VIDEO are sent as arg2 of the image messages; the handler does not branch on them.
	 */
	private final int PIC = 0;
	private final int VIDEO = 1;
	
	/**
	 * Message codes for the handler: FILL_IMG fills a post picture, FILL_HEAD_IMG fills an avatar,
	 * and arg1 carries the flat item index in both cases.
	 */
	private final int FILL_IMG = 0;
	private final int FILL_HEAD_IMG = 1;
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that constructs the adapter, and bitmaps loaded on worker threads are applied there.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case FILL_IMG:
				// Looking the view up by tag at delivery time means a row recycled for another
				// item no longer carries this tag, so the lookup returns null and the late bitmap
				// is dropped instead of landing on the wrong post.
				final ImageView imageView = (ImageView)communityXList.findViewWithTag("pic"+msg.arg1);
				if(imageView!=null){
					// A null bitmap puts back the loading placeholder, centred inside a loading
					// background colour; a real bitmap is fitted to the view on a white
					// background.
					if(msg.obj==null){
						imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						imageView.setBackgroundResource(R.color.sc_loading_bg_color);
						imageView.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_bg));
					}else{
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageView.setBackgroundResource(R.color.main_theme_bg_white);
						imageView.setImageBitmap((Bitmap)msg.obj);
					}
				}
				break;
			case FILL_HEAD_IMG:
				final ImageView imageView_head = (ImageView)communityXList.findViewWithTag("head"+msg.arg1);
				if(imageView_head!=null){
					if(msg.obj == null){
						imageView_head.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_userheader));
					}else{
						// The avatar bitmap goes through ImageUtils.createFramedPhoto with these
						// fixed arguments before it is displayed.
						imageView_head.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap)msg.obj, 300));
					}
				}
				break;
			}
		}
	};
	
	public TagPostDoubleListActivity_Adapter(TagPostDoubleListActivity tagPostListActivity,
			ArrayList<JD_PhotoAndVideo> jsonDigestLists,XListView communityXList) {
		this.jsonDigestLists = jsonDigestLists;
		this.communityXList=communityXList;
		this.tagPostListActivity = tagPostListActivity;
		// Login state comes from the application-wide SharePreferenceUtil; the click handlers read
		// it again on each click rather than caching it.
		mSpUtil=Application_Add_BaiduPusher.getInstance().getSpUtil();
		mImageDownLoader=new ImageDownLoader(tagPostListActivity);
		dm = PhoneUtil.getDisplayMetrics(tagPostListActivity);
		baseToActivity = new BaseToActivity(tagPostListActivity);
	}

	/**
	 * Replaces the backing list by reference; nothing is redrawn until the caller notifies the
	 * list.
	 */
	public void refreshJsonList(ArrayList<JD_PhotoAndVideo> jsonDigestLists){
		this.jsonDigestLists = jsonDigestLists;
	}
	
	/**
	 * Appends each item of the argument, in order, to the current list, which also grows the list
	 * object the caller first handed in; a null argument throws.
	 */
	public void loadMoreDigestList(ArrayList<JD_PhotoAndVideo> jsonDigestLists) {
		for(int i=0;i<jsonDigestLists.size();i++) {
			this.jsonDigestLists.add(jsonDigestLists.get(i));
		}
	}
	
	public ArrayList<JD_PhotoAndVideo> getJsonDigestLists() {
		return jsonDigestLists;
	}
	
	@Override
	public int getCount() {
		// Row count is the item count rounded up to pairs: 4 items give 2 rows, 5 items give 5/2 +
		// 1 = 3 rows, and 0 items give 0.
		if(jsonDigestLists.size()%2 == 0){
			return (jsonDigestLists.size())/2;
		}else{
			return (jsonDigestLists.size())/2 + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return jsonDigestLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Builds or recycles a two-column row, then binds the left item and, if it exists, the right
	 * item. Every bind starts fresh image threads, even when the row is rebound to the same items.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Holder pattern: the child views are looked up once per inflated row and stored in the
		// view's tag, so recycled rows skip the findViewById calls.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(tagPostListActivity).inflate(R.layout.item_tag_post_double_list, null);
		
			viewHolder.img_userheader = (ImageView)convertView.findViewById(R.id.tagpost_double_list_item_user_header_img);
			viewHolder.txt_username = (TextView)convertView.findViewById(R.id.tagpost_double_list_item_username_txt);
			viewHolder.txt_time = (TextView)convertView.findViewById(R.id.tagpost_double_list_item_time_txt);
			viewHolder.img_pic = (ImageView)convertView.findViewById(R.id.tagpost_double_list_item_tag_image_img);
			viewHolder.rel_btn_up = (RelativeLayout)convertView.findViewById(R.id.tagpost_double_list_item_options_up_rel);
			viewHolder.img_up = (ImageView)convertView.findViewById(R.id.tagpost_double_list_item_options_icon_up_img);
			viewHolder.txt_up = (TextView)convertView.findViewById(R.id.tagpost_double_list_item_options_up_txt);
			
			viewHolder.img_userheader_2 = (ImageView)convertView.findViewById(R.id.tagpost_double_list_item_user_header_img_2);
			viewHolder.txt_username_2 = (TextView)convertView.findViewById(R.id.tagpost_double_list_item_username_txt_2);
			viewHolder.txt_time_2 = (TextView)convertView.findViewById(R.id.tagpost_double_list_item_time_txt_2);
			viewHolder.img_pic_2 = (ImageView)convertView.findViewById(R.id.tagpost_double_list_item_tag_image_img_2);
			viewHolder.rel_btn_up_2 = (RelativeLayout)convertView.findViewById(R.id.tagpost_double_list_item_options_up_rel_2);
			viewHolder.img_up_2 = (ImageView)convertView.findViewById(R.id.tagpost_double_list_item_options_icon_up_img_2);
			viewHolder.txt_up_2 = (TextView)convertView.findViewById(R.id.tagpost_double_list_item_options_up_txt_2);
			
			viewHolder.rel_isVideo = (RelativeLayout)convertView.findViewById(R.id.tagpost_double_list_item_video_icon_rel);
			viewHolder.rel_isVideo_2 = (RelativeLayout)convertView.findViewById(R.id.tagpost_double_list_item_video_icon_rel_2);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Maps the row to its two flat indexes; for example, row 2 binds items 4 and 5.
		final int p_Left = position * 2;
		final int p_Right = position * 2 + 1;
		// URLDecoder.decode with a named charset throws a checked exception, so the whole bind
		// sits in this try. Any exception stops the binding part way, and the rest of the row
		// keeps the values from its previous use.
		try{
			viewHolder.img_userheader.setTag("head"+p_Left);
			// The tag is set before the thread starts so the handler can find this view by index.
			// The placeholder is shown only on a memory-cache miss; on a hit, the view keeps its
			// old image until the handler delivers.
			if(mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Left).getFaceimg()) == null){
				viewHolder.img_userheader.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_userheader));
			}
			final String faceimg_Left = jsonDigestLists.get(p_Left).getFaceimg();
			// The result of showCacheOriginalBitmap, which may be null, is wrapped in a message
			// keyed by the item index and sent to the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage(FILL_HEAD_IMG, p_Left, 0, 
							mImageDownLoader.showCacheOriginalBitmap(faceimg_Left));
					handler.sendMessage(msg);
				}
			}).start();
			// The listener captures the index, not the item, so it reads whatever list the adapter
			// holds when the avatar is clicked.
			viewHolder.img_userheader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-empty user id opens the poster's detail screen with uid, avatar and
					// name; an empty id opens LoginActivity instead.
					if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {// 登录状态
						Intent intent = new Intent(tagPostListActivity,CheckUserDetialAndSendMessageActivity.class);
						intent.putExtra("toUserID", jsonDigestLists.get(p_Left).getUid());
						intent.putExtra("faceimg", jsonDigestLists.get(p_Left).getFaceimg());
						intent.putExtra("nickname", jsonDigestLists.get(p_Left).getUsername());
						intent.putExtra("gender", "");
						tagPostListActivity.startActivity(intent);
					} else {
						Intent intent = new Intent(tagPostListActivity, LoginActivity.class);
						tagPostListActivity.startActivity(intent);
					}
				}
			});
			// Name and time are stored URL-encoded and decoded as UTF-8 before display.
			viewHolder.txt_username.setText(URLDecoder.decode(jsonDigestLists.get(p_Left).getUsername(),"UTF-8"));
			viewHolder.txt_time.setText(URLDecoder.decode(jsonDigestLists.get(p_Left).getTime(),"UTF-8"));
			// Only a getVideo value of exactly "0" hides the video badge; any other value,
			// including null, shows it. Both branches load the picture the same way.
			if ("0".equals(jsonDigestLists.get(p_Left).getVideo())) {
				viewHolder.img_pic.setTag("pic"+p_Left);
				if(mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Left).getPic()) == null){
		    		viewHolder.img_pic.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_bg));
				} 
				final String pic_Left = jsonDigestLists.get(p_Left).getPic();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage(FILL_IMG, p_Left, PIC,
								mImageDownLoader.showCacheOriginalBitmap(pic_Left));
						handler.sendMessage(msg);
					}
				}).start();
				viewHolder.rel_isVideo.setVisibility(View.GONE);
			} else {
				viewHolder.img_pic.setTag("pic"+p_Left);
				if(mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Left).getPic()) == null){
		    		viewHolder.img_pic.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_bg));
				} 
				final String pic_Left = jsonDigestLists.get(p_Left).getPic();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage(FILL_IMG, p_Left, VIDEO,
								mImageDownLoader.showCacheOriginalBitmap(pic_Left));
						handler.sendMessage(msg);
					}
				}).start();
				viewHolder.rel_isVideo.setVisibility(View.VISIBLE);
			}
			// Type and URL are read once when the row is bound, so a later change to the item does
			// not reach this click handler until the row is bound again.
			final String tag = jsonDigestLists.get(p_Left).getType();
			final String httpurl = jsonDigestLists.get(p_Left).getUrl();
			viewHolder.img_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					baseToActivity.OnClickListener(tag, httpurl, "");
				}
			});
			
			
			// Passes the flat item index to the activity's setUp, the same indexing that
			// changeUpStatus expects.
			viewHolder.rel_btn_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
						tagPostListActivity.setUp(jsonDigestLists.get(p_Left).getId(),
								jsonDigestLists.get(p_Left).getIsup(),p_Left);
					}else{
						Intent intent = new Intent(tagPostListActivity,LoginActivity.class);
						tagPostListActivity.startActivity(intent);
					} 
				}
			});
			// An isup of "0" shows the grey heart with the tab_homepage_up label; any other value
			// shows the pink heart with the tab_homepage_isup label. Both add the decoded like
			// count after a space.
			if("0".equals(jsonDigestLists.get(p_Left).getIsup())){
				viewHolder.img_up.setImageResource(R.drawable.icon_grey_heart);
				viewHolder.txt_up.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_up)+" "+URLDecoder.decode(jsonDigestLists.get(p_Left).getUp(),"UTF-8"));
				viewHolder.txt_up.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_grey_1));
			}else{
				viewHolder.img_up.setImageResource(R.drawable.icon_pink_heart);
				viewHolder.txt_up.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_isup)+" "+URLDecoder.decode(jsonDigestLists.get(p_Left).getUp(),"UTF-8"));
				viewHolder.txt_up.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_pink));
			}
			
			// With an odd item count, the last row has no right item; for example, with 5 items,
			// row 2 has p_Right 5, which is not below 5.
			if(p_Right < jsonDigestLists.size()){
				// a recycled row may have had its right side hidden
				viewHolder.img_userheader_2.setVisibility(View.VISIBLE);
				viewHolder.txt_username_2.setVisibility(View.VISIBLE);
				viewHolder.txt_time_2.setVisibility(View.VISIBLE);
				viewHolder.img_pic_2.setVisibility(View.VISIBLE);
				viewHolder.rel_btn_up_2.setVisibility(View.VISIBLE);
				viewHolder.img_up_2.setVisibility(View.VISIBLE);
				viewHolder.txt_up_2.setVisibility(View.VISIBLE);
				viewHolder.img_userheader_2.setTag("head"+p_Right);
				if(mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Right).getFaceimg()) == null){
					viewHolder.img_userheader_2.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_userheader));
				}
				final String faceimg_Right = jsonDigestLists.get(p_Right).getFaceimg();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage(FILL_HEAD_IMG, p_Right, 0,
								mImageDownLoader.showCacheOriginalBitmap(faceimg_Right));
						handler.sendMessage(msg);
					}
				}).start();
				viewHolder.img_userheader_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {// 登录状态
							Intent intent = new Intent(tagPostListActivity,CheckUserDetialAndSendMessageActivity.class);
							intent.putExtra("toUserID",jsonDigestLists.get(p_Right).getUid());
							intent.putExtra("faceimg",jsonDigestLists.get(p_Right).getFaceimg());
							intent.putExtra("nickname",jsonDigestLists.get(p_Right).getUsername());
							intent.putExtra("gender", "");
							tagPostListActivity.startActivity(intent);
						} else {
							Intent intent = new Intent(tagPostListActivity,LoginActivity.class);
							tagPostListActivity.startActivity(intent);
						}
					}
				});
				viewHolder.txt_username_2.setText(URLDecoder.decode(jsonDigestLists.get(p_Right).getUsername(),"UTF-8"));
				viewHolder.txt_time_2.setText(URLDecoder.decode(jsonDigestLists.get(p_Right).getTime(),"UTF-8"));
				if ("0".equals(jsonDigestLists.get(p_Right).getVideo())) {
					viewHolder.img_pic_2.setTag("pic"+p_Right);
					if(mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Right).getPic()) == null){
						viewHolder.img_pic_2.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_bg));
					} 
					final String pic_Right = jsonDigestLists.get(p_Right).getPic();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage(FILL_IMG, p_Right, PIC,
									mImageDownLoader.showCacheOriginalBitmap(pic_Right));
							handler.sendMessage(msg);
						}
					}).start();
					viewHolder.rel_isVideo_2.setVisibility(View.GONE);
				} else {
					viewHolder.img_pic_2.setTag("pic"+p_Right);
					if(mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Right).getPic()) == null){
						viewHolder.img_pic_2.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_bg));
					} 
					final String pic_Right = jsonDigestLists.get(p_Right).getPic();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage(FILL_IMG, p_Right, VIDEO,
									mImageDownLoader.showCacheOriginalBitmap(pic_Right));
							handler.sendMessage(msg);
						}
					}).start();
					viewHolder.rel_isVideo_2.setVisibility(View.VISIBLE);
				}
				
				viewHolder.img_pic_2.setTag("pic"+p_Right);
				if(mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(p_Right).getPic()) == null){
					viewHolder.img_pic_2.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_bg));
				} 
				final String pic_Right = jsonDigestLists.get(p_Right).getPic();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage(FILL_IMG, p_Right, PIC,
								mImageDownLoader.showCacheOriginalBitmap(pic_Right));
						handler.sendMessage(msg);
					}
				}).start();
				
				// The right picture's click target is fixed at bind time, the same way as the left
				// one.
				final String tag_2 = jsonDigestLists.get(p_Right).getType();
				final String httpurl_2 = jsonDigestLists.get(p_Right).getUrl();
				viewHolder.img_pic_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baseToActivity.OnClickListener(tag_2, httpurl_2, "");
					}
				});
				
				// Same login check as the left like button, but keyed by the right item's flat
				// index.
				viewHolder.rel_btn_up_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
							tagPostListActivity.setUp(jsonDigestLists.get(p_Right).getId(),
									jsonDigestLists.get(p_Right).getIsup(),p_Right);
						}else{
							Intent intent = new Intent(tagPostListActivity,LoginActivity.class);
							tagPostListActivity.startActivity(intent);
						} 
					}
				});
				if("0".equals(jsonDigestLists.get(p_Right).getIsup())){
					viewHolder.img_up_2.setImageResource(R.drawable.icon_grey_heart);
					viewHolder.txt_up_2.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_up)+" "+URLDecoder.decode(jsonDigestLists.get(p_Right).getUp(),"UTF-8"));
					viewHolder.txt_up_2.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_grey_1));
				}else{
					viewHolder.img_up_2.setImageResource(R.drawable.icon_pink_heart);
					viewHolder.txt_up_2.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_isup)+" "+URLDecoder.decode(jsonDigestLists.get(p_Right).getUp(),"UTF-8"));
					viewHolder.txt_up_2.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_pink));
				}
			}else{
				// INVISIBLE rather than GONE keeps the empty right half taking up space, so the
				// single left item keeps its column width.
				viewHolder.img_userheader_2.setVisibility(View.INVISIBLE);
				viewHolder.txt_username_2.setVisibility(View.INVISIBLE);
				viewHolder.txt_time_2.setVisibility(View.INVISIBLE);
				viewHolder.img_pic_2.setVisibility(View.INVISIBLE);
				viewHolder.rel_btn_up_2.setVisibility(View.INVISIBLE);
				viewHolder.img_up_2.setVisibility(View.INVISIBLE);
				viewHolder.txt_up_2.setVisibility(View.INVISIBLE);
			}
				
				
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Asks the downloader to cache the image at url, sized by the screen width, with the fixed
	 * second size argument; the return value is discarded.
	 */
	public void cacheDigestImg(String url){
		
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 300);
	}
	
	/**
	 * Static so that it keeps no reference to the adapter. Fields with the _2 suffix belong to the
	 * right column and the rest to the left.
	 */
	public static class ViewHolder {
		ImageView img_userheader;//用户头像
		ImageView img_userheader_2;//用户头像
		TextView txt_username;//用户名
		TextView txt_username_2;//用户名
		TextView txt_time;//发布时间
		TextView txt_time_2;//发布时间
		ImageView img_pic;//图片
		ImageView img_pic_2;//图片
		RelativeLayout rel_btn_up;//点赞
		RelativeLayout rel_btn_up_2;//点赞
		ImageView img_up;//点赞图标
		ImageView img_up_2;//点赞图标
		TextView txt_up;//点赞文字
		TextView txt_up_2;//点赞文字
		
		RelativeLayout rel_isVideo;
		RelativeLayout rel_isVideo_2;
	}
	
	/**
	 * Toggles the follow flag of the item at a flat index, then copies the new value to every item
	 * by the same uid so all of that author's posts agree. For example, if items 0 and 3 share a
	 * uid and item 0 has iscare "0", both end up with "1".
	 */
	public void changeCareStatus(int position){
		String uid = "";
		String mark = "0";
		// For an out-of-range position, uid stays empty and mark stays "0", so the loop below
		// touches only items whose uid is also empty.
		if(jsonDigestLists.size()>position){
			uid = jsonDigestLists.get(position).getUid();
			if("0".equals(jsonDigestLists.get(position).getIscare())){
				mark = "1";
				jsonDigestLists.get(position).setIscare("1");//更改关注状态
			}else{
				mark = "0";
				jsonDigestLists.get(position).setIscare("0");//更改关注状态
			}
		}
		// The loop covers the toggled item too and writes the same mark it already holds.
		for (JD_PhotoAndVideo homePageList : jsonDigestLists) {
			if(uid.equals(homePageList.getUid())){
				homePageList.setIscare(mark);
			}
		}
	}
	
	/**
	 * Flips isup at a flat index and moves the like count by one. For example, up "7" with isup
	 * "0" becomes isup "1" and up "8", and the reverse case goes from "8" to "7".
	 */
	public void changeUpStatus(int position){
		if(jsonDigestLists.size() > position){
			// Parses the stored count as it is, without URL-decoding; a non-numeric value throws
			// NumberFormatException out of this method.
			int n = Integer.valueOf(jsonDigestLists.get(position).getUp());
			if("0".equals(jsonDigestLists.get(position).getIsup())){
				jsonDigestLists.get(position).setIsup("1");
				jsonDigestLists.get(position).setUp(String.valueOf(n+1));
			}else{
				jsonDigestLists.get(position).setIsup("0");
				jsonDigestLists.get(position).setUp(String.valueOf(n-1));
			}
		}
	}
	
	/**
	 * Toggles the collect flag at a flat index: "0" becomes "1", and any other value becomes "0".
	 * An index at or beyond the list size is ignored.
	 */
	public void changeFavoriteStatus(int position){
		if(jsonDigestLists.size() > position){
			if("0".equals(jsonDigestLists.get(position).getIscollect())){
				jsonDigestLists.get(position).setIscollect("1");
			}else{
				jsonDigestLists.get(position).setIscollect("0");
			}
		}
	}
}
