/*
 * Adapter for the private-message user list, where each row is a String array indexed as [1]
 * sender id, [2] nickname, [3] avatar path, [4] last message, [5] unread count and [6] timestamp
 * in seconds. getView fills each row from that array, showing the avatar only if it is already in
 * ImageDownLoader's cache. Tapping the avatar opens the sender's detail screen, or the login
 * screen when no user is logged in. Tapping the row opens the chat with that sender.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.TimeUtil;

import java.util.ArrayList;

public class MessagesCenter_PrivateList_adapter extends BaseAdapter {
	private ArrayList<String []> arrayList;
	private LayoutInflater inflater;
	private ImageDownLoader mImageDownLoader;
	private Context context;
	private SharePreferenceUtil mSpUtil;
	/**
	 * The list is used directly as the data source, and the SharePreferenceUtil comes from the
	 * application singleton so click handlers can read the logged-in user.
	 */
	public MessagesCenter_PrivateList_adapter(ArrayList<String []> arrayList,Context context,int pollutantType){
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
		mImageDownLoader = new ImageDownLoader(context);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		this.context = context;
	}
	
	/**
	 * Asks the downloader for the image at this path at 150×150 and discards the returned bitmap.
	 */
	public void cacheDigestImg(String path){
		mImageDownLoader.showCacheBitmap(path, 150, 150);
	}
	
	public int getCount() {
		return arrayList.size();
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView, so no view state is carried from
		// one position to another.
		convertView = inflater.inflate(R.layout.item_private_message_user_list, null);
		ImageView img_header = (ImageView)convertView.findViewById(R.id.item_private_message_userlist_img_header_icon);
		TextView txt_UserName = (TextView)convertView.findViewById(R.id.item_private_message_userlist_txt_name);
		TextView txt_LastMessage = (TextView)convertView.findViewById(R.id.item_private_message_userlist_txt_last_message);
		TextView txt_time = (TextView)convertView.findViewById(R.id.item_private_message_userlist_txt_time_txt);
		TextView item_private_message_userlist_notice_num = (TextView)convertView.findViewById(R.id.item_private_message_userlist_notice_num);
		
		//图片
		Bitmap bitmap = mImageDownLoader.showCacheBitmap(arrayList.get(position)[3], 150, 150);
		if (bitmap !=null) {
			img_header.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, bitmap, 300));
		}else {
			img_header.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
		}
		final String sendUID = arrayList.get(position)[1];
		final String sendheader = arrayList.get(position)[3];
		final String nickname = arrayList.get(position)[2];
		txt_UserName.setText(arrayList.get(position)[2]);
		txt_LastMessage.setText(arrayList.get(position)[4]);
		// An unread count of exactly "0" hides the badge; any other string, even an empty one, is
		// shown as it is.
		if ("0".equals(arrayList.get(position)[5])) {
			item_private_message_userlist_notice_num.setVisibility(View.GONE);
		}else {
			item_private_message_userlist_notice_num.setVisibility(View.VISIBLE);
			item_private_message_userlist_notice_num.setText(arrayList.get(position)[5]);
		}
		try {
			// [6] is in seconds and is multiplied by 1000 to give milliseconds; for example
			// "1400000000" becomes 1400000000000. A missing or non-numeric value throws, and the
			// catch then shows a fixed fallback text.
			txt_time.setText(TimeUtil.getChatTime(Long.valueOf(arrayList.get(position)[6])*1000));
		} catch (Exception e) {
			txt_time.setText("\u03b4\u05aa");
		}
		
		img_header.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// An empty user id means no one is logged in, so the avatar tap sends the user to
				// the login screen.
				if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
					Intent intent_in_xcos = new Intent(context,CheckUserDetialAndSendMessageActivity.class);
					intent_in_xcos.putExtra("toUserID", sendUID);
					intent_in_xcos.putExtra("faceimg", sendheader);
					intent_in_xcos.putExtra("nickname", nickname);
					intent_in_xcos.putExtra("gender", "");
					context.startActivity(intent_in_xcos);
				}else {
					Intent intent_in_xcos = new Intent(context,LoginActivity.class);
					context.startActivity(intent_in_xcos);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The chat screen gets the sender's id, avatar and nickname, plus the logged-in
				// user's id as "xcosUID".
				Intent intent = new Intent(context, XCOSPrivateMessageChatListActivity.class);
				intent.putExtra("sendUID", sendUID);
				intent.putExtra("sendheader", sendheader);
				intent.putExtra("xcosUID", mSpUtil.getLoginUserstatue().getUserid());
				intent.putExtra("nickname", nickname);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Only the reference is swapped, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setArrayList(ArrayList<String[]> arrayList){
		this.arrayList = arrayList;
	}
	
}
