/*
 * Feeds private-message conversation rows from a MyPostReply list into an XListView, and shows a
 * single notice row when that list is empty. getView fills each row's name, last message and time,
 * each URL-decoded as UTF-8. It then starts a background thread that loads the row's avatar and
 * posts it to the handler. The handler finds the target ImageView in browse_list by a position tag
 * and sets the bitmap, so a result whose row has since been re-tagged for another position finds
 * no view and is dropped. refreshJsonList and loadMoreList change the backing list without
 * notifying the view, so the list redraws only after notifyDataSetChanged is called.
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
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.MyPostReply;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class XCOSPrivateMessageUserListActivity_Adapter extends BaseAdapter{


	private XCOSPrivateMessageUserListActivity context;
	/**
	 * Backing rows, held by reference: loadMoreList appends to this same object, so the caller's
	 * list grows too until refreshJsonList swaps in another one.
	 */
	private ArrayList<MyPostReply> j_List_1;

	private String type="";
	private String url="";
	private String title="";

	/**
	 * Screen metrics, read only by cacheDigestImg to size cached images to the screen width.
	 */
	private DisplayMetrics dm;
	private ImageDownLoader mImageDownLoader;

	/**
	 * Message codes for the handler; each one picks a tag prefix and a placeholder drawable, and
	 * getView sends FILL_LIST_1_HEAD_IMG for avatars.
	 */
	private final int FILL_IMG=0;
	private final int FILL_FACE_IMG=1;	
	private final int FILL_UPLIST_IMG=2;	
	private final int FILL_LIST_1_HEAD_IMG=3;
	private final int FILL_LIST_1_IMG=4;
	private final int FILL_LIST_2_IMG=5;
	private final int FILL_LIST_3_HEAD_IMG=7;
	private final int FILL_LIST_3_IMG=8;

	private Handler handler;
	private XListView browse_list;

	private BaseToActivity baseToActivity;
	private SharePreferenceUtil mSpUtil;

	public XCOSPrivateMessageUserListActivity_Adapter(XCOSPrivateMessageUserListActivity context,ArrayList<MyPostReply> j_MyPostReplyList,XListView browse_list) {
		super();
		this.context = context;
		this.j_List_1=j_MyPostReplyList;
		this.browse_list=browse_list;
		mImageDownLoader=new ImageDownLoader(this.context);
		this.dm=PhoneUtil.getDisplayMetrics(this.context);
		this.baseToActivity=new BaseToActivity(this.context);
		this.mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// the adapter must be built on the UI thread for these view updates to run there.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case FILL_IMG:
					// Views are found by tag rather than by holder, because the row may have been
					// recycled by the time the bitmap arrives; position 3, for example, looks for
					// "pic3".
					ImageView mImageView = (ImageView) browse_list
					.findViewWithTag("pic" + msg.arg1);
					if (mImageView != null) {
						// A null bitmap means nothing was loaded, so the placeholder is centered
						// without scaling instead.
						if (msg.obj == null) {
							mImageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							mImageView.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.img_loading_bg));
						} else {
							mImageView
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
							mImageView.setImageBitmap((Bitmap) msg.obj);
						}
					}
					break;
				case FILL_FACE_IMG:
					ImageView face_ImageView = (ImageView) browse_list
					.findViewWithTag("head" + msg.arg1);
					if (face_ImageView != null) {
						if (msg.obj == null) {
							face_ImageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							face_ImageView.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.img_loading_userheader));
						} else {
							face_ImageView
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// Avatars are passed through ImageUtils.createFramedPhoto at 150 by
							// 150 before display, unlike the plain pictures, which are set as they
							// are.
							face_ImageView
							.setImageBitmap(ImageUtils
									.createFramedPhoto(
											150,
											150,
											(Bitmap) msg.obj,
											300f));
						}
					}
					break;
				case FILL_UPLIST_IMG:
					ImageView uplist_ImageView = (ImageView) browse_list
					.findViewWithTag("uplist" + msg.arg1);
					if (uplist_ImageView != null) {
						if (msg.obj == null) {
							uplist_ImageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							uplist_ImageView.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.img_loading_userheader));
						} else {
							// This branch keeps CENTER_INSIDE even for a loaded bitmap, where the
							// other avatar branches switch to CENTER_CROP.
							uplist_ImageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							uplist_ImageView
							.setImageBitmap(ImageUtils
									.createFramedPhoto(
											150,
											150,
											(Bitmap) msg.obj,
											300f));
						}
					}
					break;
				case FILL_LIST_1_HEAD_IMG:
					ImageView l1_h_ImageView = (ImageView) browse_list
					.findViewWithTag("head_1" + msg.arg1);
					if (l1_h_ImageView != null) {
						if (msg.obj == null) {
							l1_h_ImageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							l1_h_ImageView.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.img_loading_userheader));
						} else {
							l1_h_ImageView
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
							l1_h_ImageView
							.setImageBitmap(ImageUtils
									.createFramedPhoto(
											150,
											150,
											(Bitmap) msg.obj,
											300f));
						}
					}
					break;
				case FILL_LIST_1_IMG:
					ImageView l1_mImageView = (ImageView) browse_list
					.findViewWithTag("pic_1" + msg.arg1);
					if (l1_mImageView != null) {
						if (msg.obj == null) {
							l1_mImageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							l1_mImageView.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.img_loading_bg));
						} else {
							l1_mImageView
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
							l1_mImageView
							.setImageBitmap((Bitmap) msg.obj);
						}
					}
					break;
				case FILL_LIST_2_IMG:
					ImageView l2_mImageView = (ImageView) browse_list
					.findViewWithTag("pic_2" + msg.arg1);
					if (l2_mImageView != null) {
						if (msg.obj == null) {
							l2_mImageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							l2_mImageView.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.img_loading_bg));
						} else {
							l2_mImageView
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
							l2_mImageView
							.setImageBitmap((Bitmap) msg.obj);
						}
					}
					break;
				case FILL_LIST_3_HEAD_IMG:
					ImageView l3_h_ImageView = (ImageView) browse_list
					.findViewWithTag("head_3" + msg.arg1);
					if (l3_h_ImageView != null) {
						if (msg.obj == null) {
							l3_h_ImageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							l3_h_ImageView.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.img_loading_userheader));
						} else {
							l3_h_ImageView
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
							l3_h_ImageView
							.setImageBitmap(ImageUtils
									.createFramedPhoto(
											150,
											150,
											(Bitmap) msg.obj,
											300f));
						}
					}
					break;
				case FILL_LIST_3_IMG:
					ImageView l3_mImageView = (ImageView) browse_list
					.findViewWithTag("pic_3" + msg.arg1);
					if (l3_mImageView != null) {
						if (msg.obj == null) {
							l3_mImageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							l3_mImageView.setImageDrawable(context
									.getResources().getDrawable(
											R.drawable.img_loading_bg));
						} else {
							l3_mImageView
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
							l3_mImageView
							.setImageBitmap((Bitmap) msg.obj);
						}
					}
					break;
				}
			};
		};
	}

	/**
	 * Replaces the reference without copying; later appends from loadMoreList go into this new
	 * list.
	 */
	public void refreshJsonList(ArrayList<MyPostReply> j_List_1){
		this.j_List_1=j_List_1;
	}

	public void loadMoreList(ArrayList<MyPostReply> j_List_1){
		// Appends in order, so an empty argument changes nothing and a null argument throws.
		for(int i=0;i<j_List_1.size();i++){
			this.j_List_1.add(j_List_1.get(i));
		}
	}

	@Override
	public int getCount() {
		// an empty list still shows one notice row
		return j_List_1.size()==0?1:j_List_1.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MyPostReply at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The notice row is inflated anew on every call and ignores convertView; the item1000 id
		// marks it so a recycled notice view is never cast to a holder.
		if (j_List_1.isEmpty()) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_user_detail_and_send_message_footer,null);
			TextView txt=(TextView) convertView.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
			txt.setText(context.getResources().getString(R.string.my_post_reply_null_notice));
			convertView.setId(R.id.item1000);
		}else{
			ViewHolder_List_1 viewHolder_List_1;
			// Holder pattern: child views are looked up once per inflated row and reused through
			// the view's tag.
			if (convertView == null) {
				viewHolder_List_1 = new ViewHolder_List_1();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_private_message_user_list,
						null);
				viewHolder_List_1.img_header = (ImageView) convertView.findViewById(R.id.item_private_message_userlist_img_header_icon);
				viewHolder_List_1.txt_UserName=(TextView) convertView.findViewById(R.id.item_private_message_userlist_txt_name);
				viewHolder_List_1.txt_LastMessage=(TextView) convertView.findViewById(R.id.item_private_message_userlist_txt_last_message);
				viewHolder_List_1.txt_time=(TextView) convertView.findViewById(R.id.item_private_message_userlist_txt_time_txt);
				viewHolder_List_1.item_private_message_userlist_notice_num=(TextView)convertView.findViewById(R.id.item_private_message_userlist_notice_num);
				convertView.setTag(viewHolder_List_1);
			}else{
				// a recycled notice row has no holder, so inflate a fresh item
				if (convertView.getId()==R.id.item1000) {
					viewHolder_List_1 = new ViewHolder_List_1();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_private_message_user_list,
							null);
					viewHolder_List_1.img_header = (ImageView) convertView.findViewById(R.id.item_private_message_userlist_img_header_icon);
					viewHolder_List_1.txt_UserName=(TextView) convertView.findViewById(R.id.item_private_message_userlist_txt_name);
					viewHolder_List_1.txt_LastMessage=(TextView) convertView.findViewById(R.id.item_private_message_userlist_txt_last_message);
					viewHolder_List_1.txt_time=(TextView) convertView.findViewById(R.id.item_private_message_userlist_txt_time_txt);
					viewHolder_List_1.item_private_message_userlist_notice_num=(TextView)convertView.findViewById(R.id.item_private_message_userlist_notice_num);
					convertView.setTag(viewHolder_List_1);
				}else{
					viewHolder_List_1 = (ViewHolder_List_1) convertView.getTag();
				}
			}
			try {
				// The tag is set before the loader thread starts, so the handler's lookup for this
				// position hits this view unless the view is rebound first.
				viewHolder_List_1.img_header.setTag("head_1" + position);
				// The placeholder is set only on a memory-cache miss; on a hit the recycled view
				// keeps its previous image until the handler delivers the new one.
				if (	mImageDownLoader.getBitmapFromMemCache(j_List_1.get(position).getFaceimg())==null) {
					viewHolder_List_1.img_header.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
				}

				final String face_url=j_List_1.get(position).getFaceimg();
				// A new thread starts on every bind, even on a cache hit, and passes the position
				// as arg1 so the handler can rebuild the tag.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage(FILL_LIST_1_HEAD_IMG, position, 0,
								mImageDownLoader.showCacheOriginalBitmap(face_url));
						handler.sendMessage(msg);
					}
				}).start();

				viewHolder_List_1.img_header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty user id is taken as logged out, which sends the tap to
						// LoginActivity instead.
						if(!"".equals( mSpUtil.getLoginUserstatue().getUserid())){
							Intent intent=new Intent(context,CheckUserDetialAndSendMessageActivity.class);
							// position is captured, but the list is read at click time, so after
							// refreshJsonList the index points into the new list.
							intent.putExtra("toUserID", j_List_1.get(position).getUid());
							intent.putExtra("faceimg",j_List_1.get(position).getFaceimg());
							intent.putExtra("nickname","");
							intent.putExtra("gender","");
							context.startActivity(intent);
						}else{
							Intent intent=new Intent(context,LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});

				// URLDecoder throws on null text or malformed percent escapes; the catch below
				// then leaves the remaining fields showing values from the row's previous binding.
				viewHolder_List_1.txt_UserName.setText(URLDecoder.decode(j_List_1.get(position).getTitle(), "UTF-8"));
				viewHolder_List_1.txt_LastMessage.setText(URLDecoder.decode(j_List_1.get(position).getContent(), "UTF-8"));
				viewHolder_List_1.txt_time.setText(URLDecoder.decode(j_List_1.get(position).getTime(), "UTF-8"));

				final String post_type=j_List_1.get(position).getType();
				final String post_url=j_List_1.get(position).getUrl();
				// The title is passed on raw, not URL-decoded as it is when displayed above.
				final String post_title=j_List_1.get(position).getTitle();

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Row taps go to baseToActivity with the raw type, url and title, which
						// are captured per row when it is bound.
						baseToActivity.OnClickListener(post_type, post_url, post_title);
					}
				});

			}catch(Exception e){
				// Failures are only logged, and the partly bound row is still returned.
				e.printStackTrace();
			}
		}
		return convertView;
	}


	/**
	 * Static nested holder, so it keeps no reference to the adapter; one is attached to each
	 * inflated row through setTag.
	 */
	public static class ViewHolder_List_1 {
		ImageView img_header;
		TextView txt_UserName;
		TextView txt_LastMessage;
		TextView txt_time;
		TextView item_private_message_userlist_notice_num;
	}


	/**
	 * Warms the downloader's cache for a url at the full screen width, with no view update or
	 * callback.
	 */
	public void cacheDigestImg(String url) {
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 1);
	}
}
