/*
 * Turns a list of CheckUserInfoCare records into rows for the user search history list in
 * SearchUserActivity. getView shows one notice row when the list is empty. Otherwise it fills a
 * ViewHolder-backed row with the decoded name, the decoded photo field and a gender icon, and sets
 * a tap to open CheckUserDetialAndSendMessageActivity. Each filled row also starts a thread that
 * gets the face bitmap from ImageDownLoader and posts it to the adapter's Handler, which finds the
 * ImageView by its position tag in browse_list and sets the image on the Handler's thread. The
 * same list object is read and changed by getView, the click listeners, refreshJsonList,
 * loadMoreList and changeFollowValue.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.CheckUserInfoCare;

import java.net.URLDecoder;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class SearchUserActivity_History_Adapter extends BaseAdapter{
	//私有成员
	private SearchUserActivity context;
	
	private String type = "";
	private String url = "";
	private String title = "";
	//识别从哪里传递到下载图片的进程的过程值
	private final int FILL_IMG = 0;
	private final int FILL_FACE_IMG = 1;
	private final int FILL_UPLIST_IMG = 2;
	
	/**
	 * FILL_LIST_1_HEAD_IMG is the code getView posts for face images; its Handler case looks up
	 * the tag "head_1" + position, the same tag getView puts on the row's header ImageView.
	 */
	private final int FILL_LIST_1_HEAD_IMG = 3;
	private final int FILL_LIST_1_IMG = 4;
	private final int FILL_LIST_2_IMG = 5;
	private final int FILL_LIST_3_HEAD_IMG = 7;
	private final int FILL_LIST_3_IMG = 8;
	//数据适配集合，用户列表
	private ArrayList<CheckUserInfoCare> j_List_1;
		
	//图片下载类
	private ImageDownLoader mImageDownLoader;
	//用户列表ListView
	private ListView browse_list;
	
	//屏幕分辨率信息
	private DisplayMetrics dm;
	
	//主要工具类
	private BaseToActivity baseToActivity;
	/**
	 * getView reads this to pick the empty-list notice: an empty logged-in user id gets the
	 * not-logged-in text, and any other id gets the logged-in text.
	 */
	private SharePreferenceUtil mSpUtil;
	
	//构造函数
	public SearchUserActivity_History_Adapter(SearchUserActivity context, ArrayList<CheckUserInfoCare> j_List_1, ListView browse_list) {
		this.context = context;
		this.j_List_1 = j_List_1;
		this.browse_list = browse_list;
		mImageDownLoader = new ImageDownLoader(context);
		
		//判断分辨率，适配图片大小
		dm = PhoneUtil.getDisplayMetrics(context);

		//实例化本地软件工具类
		baseToActivity = new BaseToActivity(context);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
	}
	//替换数据列表
	public void refreshJsonList(ArrayList<CheckUserInfoCare> j_List_1) {
		// Only the reference is swapped and nothing is copied, so later edits to the passed list
		// show up here; the caller must call notifyDataSetChanged for the list to redraw.
		this.j_List_1 = j_List_1;
	}
	
	/**
	 * Appends each new record in order to the current list, so that list must be mutable; nothing
	 * is redrawn until the caller calls notifyDataSetChanged.
	 */
	public void loadMoreList(ArrayList<CheckUserInfoCare> j_List_1) {
		for(int i = 0; i<j_List_1.size(); i++) {
			this.j_List_1.add(j_List_1.get(i));
		}
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so getView can show the notice row: 0 records give 1
		// row, and 5 records give 5.
		return j_List_1.size() == 0 ? 1 : j_List_1.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record; code that needs the data reads j_List_1 by
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The notice row is inflated fresh on each call and gets no ViewHolder tag.
		if(j_List_1.isEmpty()) {
			//列表为空时，根据用户是否登录显示不同的提示
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_user_detail_and_send_message_footer, null);
			TextView txt = (TextView) convertView.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
			if("".equals(mSpUtil.getLoginUserstatue().getUserid())) {
				txt.setText(context.getResources().getString(R.string.search_user_unlogined_null_notice));
			} else {
				txt.setText(context.getResources().getString(R.string.search_user_logined_null_notice));
			}
			// The id marks this view as the notice row, so a later call with records can recognise
			// it when it comes back as convertView and replace it.
			convertView.setId(R.id.item1000);

		} else {
			ViewHolder_List_1 viewHolder_List_1;
			if(convertView == null) {
				//判断是否是初始化的空视图，如果是，就重新生成真实列表，如果不是，就继续利用原缓存视图。
				
				//初始化真实列表
				viewHolder_List_1 = new ViewHolder_List_1();
	    	    convertView = LayoutInflater.from(context).inflate(R.layout.item_check_userinfo_care_and_fans_list, null);
	    	    viewHolder_List_1.img_userheader = (ImageView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_user_header_img);
	    	    viewHolder_List_1.img_gender = (ImageView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_user_gender_img);
	    	    viewHolder_List_1.txt_username = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_username_txt);
	    	    viewHolder_List_1.txt_num = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_num_txt);
	    	    viewHolder_List_1.rel_btn_follow = (RelativeLayout) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_rel);
	    	    viewHolder_List_1.txt_follow = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_txt);
	    	    
	    	    convertView.setTag(viewHolder_List_1);
			} else if(convertView.getId() == R.id.item1000){
				//判断是否是初始化的空视图，如果是，就重新生成真实列表，如果不是，就继续利用原缓存视图。
				
				//初始化真实列表
				viewHolder_List_1 = new ViewHolder_List_1();
	    	    // Reached when the recycled view is the notice row (id item1000); it has no
	    	    // ViewHolder tag, so a user row is inflated in its place instead of calling
	    	    // getTag().
	    	    convertView = LayoutInflater.from(context).inflate(R.layout.item_check_userinfo_care_and_fans_list, null);
	    	    viewHolder_List_1.img_userheader = (ImageView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_user_header_img);
	    	    viewHolder_List_1.img_gender = (ImageView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_user_gender_img);
	    	    viewHolder_List_1.txt_username = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_username_txt);
	    	    viewHolder_List_1.txt_num = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_num_txt);
	    	    viewHolder_List_1.rel_btn_follow = (RelativeLayout) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_rel);
	    	    viewHolder_List_1.txt_follow = (TextView) convertView.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_txt);
	    	    
	    	    convertView.setTag(viewHolder_List_1);
			} else {
				// Only a recycled user row reaches this point, and its tag was set by one of the
				// two branches above.
				viewHolder_List_1 = (ViewHolder_List_1) convertView.getTag();
			}
			
			//填充适配器信息
			try {
				// The tag ties this ImageView to the row's current position, so position 4 gives
				// "head_14". If the row is rebound to another position before the download
				// returns, the Handler finds no view with the old tag and drops the result.
				viewHolder_List_1.img_userheader.setTag("head_1" + position);
				// The placeholder is set only on a memory-cache miss; on a hit, the Handler's
				// reply sets the bitmap shortly after.
				if(mImageDownLoader.getBitmapFromMemCache(j_List_1.get(position).getFaceimg()) == null) {
					viewHolder_List_1.img_userheader.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
				}
				// The URL is captured in a final local so the worker thread never reads j_List_1
				// itself.
				final String faceimg = j_List_1.get(position).getFaceimg();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs showCacheOriginalBitmap off the UI thread. arg1 carries the
						// position so the Handler can rebuild the tag, and a null bitmap in obj
						// makes the Handler show the loading placeholder.
						Message msg = handler.obtainMessage(FILL_LIST_1_HEAD_IMG, position, 0, mImageDownLoader.showCacheOriginalBitmap(faceimg));
						handler.sendMessage(msg);
					}
				}).start();
				
				// Names and the photo field are URL-encoded and are decoded as UTF-8. If decode
				// throws, the catch below logs it and the fields after that point, including the
				// click listener, keep whatever an earlier binding set.
				viewHolder_List_1.txt_username.setText(URLDecoder.decode(j_List_1.get(position).getUsername(),"UTF-8"));
				viewHolder_List_1.txt_num.setText(URLDecoder.decode(j_List_1.get(position).getPhoto(), "UTF-8"));
				// Any sex value other than these two, including null, gets the unknown-gender
				// icon.
				if("男".equals(j_List_1.get(position).getSex())) {
					viewHolder_List_1.img_gender.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_man));
				} else if("女".equals(j_List_1.get(position).getSex())){
					viewHolder_List_1.img_gender.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_woman));
				} else {
					viewHolder_List_1.img_gender.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_unknow));
				}
				// INVISIBLE hides the follow button but keeps its space in the row layout.
				viewHolder_List_1.rel_btn_follow.setVisibility(View.INVISIBLE);
				
				// The listener is replaced on every bind and reads j_List_1 by position at tap
				// time. If the list was replaced in the meantime, it opens whatever record is now
				// at that position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CheckUserDetialAndSendMessageActivity.class);
						intent.putExtra("toUserID", j_List_1.get(position).getUid());
						intent.putExtra("faceimg", j_List_1.get(position).getFaceimg());
						intent.putExtra("nickname", j_List_1.get(position).getUsername());
						intent.putExtra("gender", "");
						context.startActivity(intent);
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
			}
    	    
		}

		return convertView;
	}
	
	//内部类，初始化列表视图保存控件引用
		public static class ViewHolder_List_1 {
			ImageView img_userheader;
			ImageView img_gender;
			TextView txt_username;
			TextView txt_num;
			RelativeLayout rel_btn_follow;
			TextView txt_follow;
			
			View v_line;
		}
	
		/**
		 * Asks the downloader to cache the image at url sized to the screen width in pixels from
		 * dm.
		 */
		public void cacheDigestImg(String url) {
			mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 1);
		}
		
		//当关注发生变化时，触发
		public void changeFollowValue(int position) {
			// Flips the care flag so that "0" becomes "1" and any other value, including null,
			// becomes "0". position must be a valid index, and the list is redrawn even when it is
			// empty.
			if(!j_List_1.isEmpty()) {
				if("0".equals(j_List_1.get(position).getIscare())) {
					j_List_1.get(position).setIscare("1");
				} else {
					j_List_1.get(position).setIscare("0");
				}
			}
			notifyDataSetChanged();
		}
	
	//用于显示从网络获取的图片的Handler
	private Handler handler = new Handler() {
		// A no-argument Handler runs on the Looper of the thread that built the adapter, so when
		// that is the UI thread, views can be changed here. Each case finds its ImageView by a tag
		// prefix plus msg.arg1; a null result means the row scrolled away or was rebound, and the
		// message is ignored.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_IMG:
				ImageView mImageView = (ImageView) browse_list.findViewWithTag("pic" + msg.arg1);
				if(mImageView != null) {
					if(msg.obj != null) {
						mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap) msg.obj);
					} else {
						mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}
				}
				break;
			case FILL_FACE_IMG:
				ImageView face_ImageView = (ImageView) browse_list.findViewWithTag("head" + msg.arg1);
				if(face_ImageView != null) {
					if(msg.obj != null) {
						face_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						face_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap)msg.obj, 300));
					} else {
						face_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						face_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}
				}
				break;
			case FILL_UPLIST_IMG:
				ImageView uplist_ImageView = (ImageView) browse_list.findViewWithTag("uplist" + msg.arg1);
				if(uplist_ImageView != null) {
					if(msg.obj != null) {
						uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						uplist_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap)msg.obj, 300));
					} else {
						uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						uplist_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}
				}
				break;
				
			case FILL_LIST_1_HEAD_IMG:
				ImageView l1_h_ImageView = (ImageView) browse_list.findViewWithTag("head_1" + msg.arg1);
				if(l1_h_ImageView!=null) {
					if(msg.obj != null) {
						l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Face bitmaps go through ImageUtils.createFramedPhoto at 150 by 150
						// before display, while the plain picture cases set the bitmap as
						// received.
						l1_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap)msg.obj, 300));
					} else {
						// A null bitmap from the download shows the loading head image centred
						// instead.
						l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l1_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}
				}
				break;
			case FILL_LIST_1_IMG:
				ImageView l1_mImageView = (ImageView) browse_list.findViewWithTag("pic_1" + msg.arg1);
				if(l1_mImageView != null) {
					if(msg.obj != null) {
						l1_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						l1_mImageView.setImageBitmap((Bitmap) msg.obj);
					} else {
						l1_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l1_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}
				}
				break;
			case FILL_LIST_2_IMG:
				ImageView l2_mImageView = (ImageView) browse_list.findViewWithTag("pic_2" + msg.arg1);
				if(l2_mImageView != null) {
					if(msg.obj != null) {
						l2_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						l2_mImageView.setImageBitmap((Bitmap) msg.obj);
					} else {
						l2_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l2_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}
				}
				break;
				
			case FILL_LIST_3_HEAD_IMG:
				ImageView l3_h_ImageView = (ImageView) browse_list.findViewWithTag("head_3" + msg.arg1);
				if(l3_h_ImageView!=null) {
					if(msg.obj != null) {
						l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						l3_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap)msg.obj, 300));
					} else {
						l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l3_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					}
				}
				break;
			case FILL_LIST_3_IMG:
				ImageView l3_mImageView = (ImageView) browse_list.findViewWithTag("pic_3" + msg.arg1);
				if(l3_mImageView != null) {
					if(msg.obj != null) {
						l3_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						l3_mImageView.setImageBitmap((Bitmap) msg.obj);
					} else {
						l3_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l3_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					}
				}
				break;
			default:
				break;
			}
			
		};
	};
	
}
