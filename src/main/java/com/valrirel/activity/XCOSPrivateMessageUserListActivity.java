/*
 * Shows two switchable lists for the logged-in user: private-message conversations read from a
 * local database, and a paged list of post replies fetched from the server. Conversation data is
 * refreshed by background threads that write the server's message list into the database and then
 * post FRESH_LISTVIEW to activityHandler, which rereads the table; push messages and finished
 * header downloads take the same path. The reply list starts from the page-1 JSON cached in shared
 * preferences, and each page request runs refresh_MyPostReply_Runnable, whose REFRESH_FINISHED
 * message carries the response string and the page number that was requested. Header images for
 * both lists come from DownLoadImageService, and between onResume and onPause this activity sits
 * in the static listener lists of the receivers and the service.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.valrirel.R;
import com.valrirel.db.XCOSPrivatelyMassageDB;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.MyPostReply;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.receiver.PushMessageReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XCOSPrivateMessageUserListActivity extends NoticeListenerActivity implements View.OnClickListener, 
																						   PushMessageReceiver.onNewMessageListener,
																						   DownLoadImageService.onSingleImgFinishListener,
																						   XListView.IXListViewListener,
																						   ConnectionChangeReceiver.onNetChangeListener,
																						   DownLoadImageService.onImageGroupListener{
	
	public static final String TAG = XCOSPrivateMessageUserListActivity.class.getSimpleName();
	private String msgUID = "";
	private RelativeLayout main_btn_add;
	private SharePreferenceUtil mSpUtil;
	private ListView userlistView;
	private UserListAdapter adapter;
	private XCOSPrivatelyMassageDB db;
	private TextView list_title_name_textView1,list_title_name_textView3;
	private String last_time_json;
	/**
	 * Holds the rows of the last parsed reply page, first from the cached JSON and later from each
	 * REFRESH_FINISHED response.
	 */
	private ArrayList<MyPostReply> j_MyPostReplyList = new ArrayList<MyPostReply>();
	private XCOSPrivateMessageUserListActivity_Adapter adapter2;
	private XListView browse_list;
	private String hosturl;
	/**
	 * Face image URLs of the current reply page, handed to DownLoadImageService as one image
	 * group; cleared and refilled whenever a new page is parsed.
	 */
	private ArrayList<String> arr_s_img = new ArrayList<String>();
	private int networkStatus;
	/**
	 * Set when onCreate finds no network, so the first reply fetch is put off until onNetChange
	 * reports a connection.
	 */
	private boolean downLoadTaskDefeat = false;
	/**
	 * Page number the next reply request asks for; read by refresh_MyPostReply_Runnable on its
	 * worker thread and echoed back in msg.arg1.
	 */
	private int List_1_pageNumber = 1;
	/**
	 * Page that the last load-more moved to, used to roll List_1_pageNumber back when a response
	 * matches the cached JSON.
	 */
	private int List_1_onloadpageloction = 1;
	private String uid;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_message_user_list);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		db = new XCOSPrivatelyMassageDB(getApplication());
		userlistView = (ListView) findViewById(R.id.listview_message_user_list);
		userlistView.setBackgroundColor(Color.WHITE);
		main_btn_add = (RelativeLayout) findViewById(R.id.main_btn_add);
		main_btn_add.setOnClickListener(this);
		// Must run before onResume, which calls adapter.notifyDataSetChanged(), and before any
		// FRESH_LISTVIEW message, which assigns adapter.arrayList.
		fillListView();
		
		// finish() only schedules closing, so the rest of onCreate still runs with the empty user
		// id.
		if("".equals(mSpUtil.getLoginUserstatue().getUserid())){
			this.finish();
		}
		// Shows the last saved page-1 reply JSON at once, before any network result arrives; it is
		// also the value REFRESH_FINISHED compares new responses against.
		last_time_json = mSpUtil.getMyPostReplyActivityLastTimeJsonStringBy(mSpUtil.getLoginUserstatue().getUserid());
		j_MyPostReplyList = JsonUtil.getMyPostReplyList(last_time_json);
		browse_list = (XListView) findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);
		adapter2 = new XCOSPrivateMessageUserListActivity_Adapter(XCOSPrivateMessageUserListActivity.this, j_MyPostReplyList,browse_list);
		// Each face image is requested from the adapter's cache now, so rows that are already
		// cached draw their picture right away.
		for(MyPostReply myPostReply:j_MyPostReplyList){
			arr_s_img.add(myPostReply.getFaceimg());
			adapter2.cacheDigestImg(myPostReply.getFaceimg());
		}
		browse_list.setAdapter(adapter2);						
		browse_list.setCacheColorHint(0);
		// An APN type of -1 is treated as no connection, the same value onNetChange checks.
		if(NetUtil.getAPNType(this) == -1){
			downLoadTaskDefeat = true;
		}else{
			new Thread(refresh_MyPostReply_Runnable).start();
		}
		
		
		
		
		list_title_name_textView1 = (TextView) findViewById(R.id.private_message_bar_textView1);
		list_title_name_textView3 = (TextView) findViewById(R.id.private_message_bar_textView3);
		// Called only after both title views and browse_list are assigned, since refreshTitleBar
		// touches all of them; the conversation tab is shown first.
		refreshTitleBar(1);
		list_title_name_textView1.setOnClickListener(this);
		list_title_name_textView3.setOnClickListener(this);
	}
	/**
	 * 1 shows the conversation list and 3 the reply list; any other value changes nothing.
	 */
	private void refreshTitleBar(int num) {
		switch (num) {
		case 1:
			list_title_name_textView1.setBackgroundColor(Color.argb(255, 255, 255, 255));
			list_title_name_textView3.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_3);
			list_title_name_textView1.setTextColor(this.getResources().getColor(R.color.txt_pink));
			list_title_name_textView3.setTextColor(this.getResources().getColor(R.color.txt_wihte));
			userlistView.setVisibility(View.VISIBLE);
			browse_list.setVisibility(View.GONE);
			break;
		case 3:
			list_title_name_textView1.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_1);
			list_title_name_textView3.setBackgroundColor(Color.argb(255, 255, 255, 255));
			list_title_name_textView1.setTextColor(this.getResources().getColor(R.color.txt_wihte));
			list_title_name_textView3.setTextColor(this.getResources().getColor(R.color.txt_pink));
			userlistView.setVisibility(View.GONE);
			browse_list.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void fillListView() {
		adapter = new UserListAdapter(db.getUserListOrderBy(mSpUtil.getLoginUserstatue().getUserid(), "timestamp"), this, 0);
		userlistView.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_btn_add:
			this.finish();
			break;

		case R.id.private_message_bar_textView1:
			refreshTitleBar(1);
			break;
		case R.id.private_message_bar_textView3:
			refreshTitleBar(3);
			break;
		default:
			break;
		}
	}
	public void onResume() {
		super.onResume();
		PushMessageReceiver.msgListeners.add(this);
		DownLoadImageService.singleImgListeners.add(this);
		// Push delivery is resumed if it was stopped, so new-message callbacks can reach
		// onNewXCOSMessage.
		if (!PushManager.isPushEnabled(this)) {
			PushManager.resumeWork(this);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					L.i("-xcosuid-----" + mSpUtil.getLoginUserstatue().getUserid());
					JSONObject json_UserList = new JSONObject(HttpGetData.sendGet(CommonHostAddress.getAllMsgUrl(mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth())));
					// The database and the tab notice point are updated only for status "1"; a
					// non-empty msglist turns the notice point on.
					if ("1".equals(json_UserList.getString("status"))) {
						XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(getApplication());
						db.updataUserListJsonToTable(json_UserList,mSpUtil.getLoginUserstatue().getUserid());
						JSONArray jsonObjs = json_UserList.getJSONArray("msglist");
						if (jsonObjs.length() == 0) {
							mSpUtil.setNoticePointOnTab(false);
						} else {
							mSpUtil.setNoticePointOnTab(true);
						}
					}
					// Sent whatever the status, so the list is redrawn from the table in every
					// case but an exception.
					activityHandler.sendEmptyMessage(FRESH_LISTVIEW);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		Intent intent = new Intent(this, DownLoadImageService.class);
		// One service start per conversation row, each carrying that row's header URL from column
		// 3.
		ArrayList<String[]> group = db.getUserListOrderBy(mSpUtil.getLoginUserstatue().getUserid(), "timestamp");
		for (int i = 0; i < group.size(); i++) {
			intent.putExtra("key", DownLoadImageService.SingleImg);
			intent.putExtra("value", group.get(i)[3]);
			startService(intent);
		}
		
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.imageGroupListeners.add(this);
		adapter.notifyDataSetChanged();
		// Cleared before the group download starts, because onPause sets it to true.
		DownLoadImageService.stopImageGroupdownload = false;
		Intent intent_mypostreply = new Intent(this, DownLoadImageService.class);
		intent_mypostreply.putExtra("key", DownLoadImageService.ImageGroup);
		intent_mypostreply.putExtra("value", arr_s_img);
		// hosturl is set only while handling a REFRESH_FINISHED response that differs from
		// last_time_json, so on the first onResume after onCreate it is still null.
		intent_mypostreply.putExtra("hosturl", hosturl);
		startService(intent_mypostreply);
	}

	public void onPause() {
		super.onPause();
		PushMessageReceiver.msgListeners.remove(this);
		DownLoadImageService.singleImgListeners.remove(this);
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.imageGroupListeners.remove(this);
		// Asks the service to stop the running image-group download while the activity is not in
		// the foreground.
		DownLoadImageService.stopImageGroupdownload = true;
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Refetches the conversation list like onResume, but does not touch the tab notice point.
	 */
	public void onNewXCOSMessage(String message,String uid) {
		msgUID = uid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					L.i("-xcosuid-----" + mSpUtil.getLoginUserstatue().getUserid());
					JSONObject json_UserList = new JSONObject(HttpGetData.sendGet(CommonHostAddress.getAllMsgUrl(mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth())));
					if ("1".equals(json_UserList.getString("status"))) {
						XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(getApplication());
						db.updataUserListJsonToTable(json_UserList,mSpUtil.getLoginUserstatue().getUserid());
					}
					activityHandler.sendEmptyMessage(FRESH_LISTVIEW);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Rows are String arrays from the database: index 1 sender id, 2 name, 3 header URL, 4 last
	 * message, 5 unread count, 6 timestamp in seconds.
	 */
	class UserListAdapter extends BaseAdapter {
		private ArrayList<String[]> arrayList;
		private LayoutInflater inflater;
		private ImageDownLoader mImageDownLoader;
		public UserListAdapter(ArrayList<String[]> _arrayList, Context context,int type) {
			this.arrayList = _arrayList;
			inflater = LayoutInflater.from(context);
			mImageDownLoader = new ImageDownLoader(context);
		}
		/**
		 * Looks the image up through ImageDownLoader and discards the bitmap it returns.
		 */
		public void cacheDigestImg(String imgurl) {
			mImageDownLoader.showCacheBitmap(imgurl, 150,150);
		}
		
		public int getCount() {
			return arrayList.size();
		}
		/**
		 * getItem and getItemId return fixed values; rows are reached only through getView and the
		 * view tag.
		 */
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused.
			View view = inflater.inflate(R.layout.item_private_message_user_list,null);
			ImageView img_header = (ImageView) view.findViewById(R.id.item_private_message_userlist_img_header_icon);
			TextView txt_UserName = (TextView) view.findViewById(R.id.item_private_message_userlist_txt_name);
			TextView txt_LastMessage = (TextView) view.findViewById(R.id.item_private_message_userlist_txt_last_message);
			TextView txt_time = (TextView) view.findViewById(R.id.item_private_message_userlist_txt_time_txt);
			TextView item_private_message_userlist_notice_num = (TextView) view.findViewById(R.id.item_private_message_userlist_notice_num);
			
			
			// Falls back to a loading placeholder when the header is not cached yet;
			// onSingleImgFinish redraws the list once the download ends.
			Bitmap bitmap = mImageDownLoader.showCacheBitmap(arrayList.get(position)[3], 150,150);
			if (bitmap != null) {
				img_header.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, bitmap, 300));
			} else {
				img_header.setImageDrawable(getResources().getDrawable(R.drawable.img_loading_userheader));
			}
			// The tag carries sender id and header URL so the click listener can read them from
			// the clicked view.
			view.setTag(new String[]{arrayList.get(position)[1],arrayList.get(position)[3]});
			txt_UserName.setText(arrayList.get(position)[2]);
			txt_LastMessage.setText(arrayList.get(position)[4]);
			// An unread count of "0" hides the badge; any other string, including an empty one, is
			// shown as is.
			if("0".equals(arrayList.get(position)[5])){
				item_private_message_userlist_notice_num.setVisibility(View.GONE);
			}else{
				item_private_message_userlist_notice_num.setVisibility(View.VISIBLE);
				item_private_message_userlist_notice_num.setText(arrayList.get(position)[5]);
			}
			try {
				// Seconds become milliseconds, e.g. 1400000000 gives 1400000000000; a missing or
				// non-numeric value throws and a fixed placeholder text is shown instead.
				txt_time.setText(TimeUtil.getChatTime(Long.valueOf(arrayList.get(position)[6]).longValue() * 1000));
			} catch (Exception e) {
				txt_time.setText("未知");
			}
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(XCOSPrivateMessageUserListActivity.this, XCOSPrivateMessageChatListActivity.class);
					intent.putExtra("sendUID", String.valueOf(((String[]) v.getTag())[0]));
					intent.putExtra("sendheader", String.valueOf(((String[]) v.getTag())[1]));
					intent.putExtra("xcosUID", mSpUtil.getLoginUserstatue().getUserid());
					startActivity(intent);
				}
			});
			return view;
		}
	}

	/**
	 * A finished download reloads the conversation rows from the database through the handler, not
	 * only the picture.
	 */
	public void onSingleImgFinish(boolean finish, String imurl) {
		if (finish) {
			adapter.cacheDigestImg(imurl);
			activityHandler.sendEmptyMessage(FRESH_LISTVIEW);
		}
	}
	/**
	 * Message codes for activityHandler.
	 */
	final int FRESH_LISTVIEW = 0X0000;
	final int PULL_POST_HEADER_IMAGE_FINISHED = 0X0001;
	final int REFRESH_XLIST = 0X0002;
	final int REFRESH_FINISHED = 0X0003;
	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity and
	 * its cases run there, not on the fetch threads.
	 */
	public Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reloading the table picks up rows written by the background threads; the new-message
			// flag in preferences is cleared here.
			case FRESH_LISTVIEW:
				mSpUtil.setHasMessageNotice(false);
				adapter.arrayList = db.getUserListOrderBy(mSpUtil.getLoginUserstatue().getUserid(), "timestamp");
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_XLIST:
				adapter2.notifyDataSetChanged();
				
				break;
			case REFRESH_FINISHED:
				// obj is the raw response of refresh_MyPostReply_Runnable and arg1 the page it
				// asked for; a null obj is treated as a failed request.
				String str_refresh_json_1 = (String) msg.obj;
				if(str_refresh_json_1 != null){
					// A response equal to the cached page-1 JSON changes no rows; the page counter
					// is set back to List_1_onloadpageloction.
					if(str_refresh_json_1.equals(last_time_json)){
						List_1_pageNumber = List_1_onloadpageloction;
					}else{
						// Page 1 replaces the list and becomes the new cached JSON; later pages
						// are appended through loadMoreList.
						if(msg.arg1 == 1){
							List_1_onloadpageloction = 1;
							// j_MyPostReplyList holds only the most recent page, not the whole
							// list, and the footer check below tests that page. An empty page
							// disables pull-to-load until a later page has rows.
							j_MyPostReplyList = JsonUtil.getMyPostReplyList(str_refresh_json_1);
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json_1);
							last_time_json = str_refresh_json_1;
							mSpUtil.setMyPostReplyActivityLastTimeJsonStringBy(mSpUtil.getLoginUserstatue().getUserid(),
									str_refresh_json_1);
							arr_s_img.clear();
							for(MyPostReply myPostReply:j_MyPostReplyList){
								arr_s_img.add(myPostReply.getFaceimg());
								adapter2.cacheDigestImg(myPostReply.getFaceimg());
							}
							adapter2.refreshJsonList(j_MyPostReplyList);
							adapter2.notifyDataSetChanged();
							
							Intent intent = new Intent(XCOSPrivateMessageUserListActivity.this, DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.ImageGroup);
							intent.putExtra("value", arr_s_img);
							intent.putExtra("hosturl", hosturl);
							startService(intent);
							// A changed page 1 starts a fetch of page 2 at once, e.g. pageNumber
							// goes from 1 to 2 and a new worker thread runs.
							onLoadMore();
						}else{
							j_MyPostReplyList = JsonUtil.getMyPostReplyList(str_refresh_json_1);
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json_1);
							arr_s_img.clear();
							for(MyPostReply myPostReply:j_MyPostReplyList){
								arr_s_img.add(myPostReply.getFaceimg());
								adapter2.cacheDigestImg(myPostReply.getFaceimg());
							}
							adapter2.loadMoreList(j_MyPostReplyList);
							adapter2.notifyDataSetChanged();
							Intent intent = new Intent(XCOSPrivateMessageUserListActivity.this, DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.ImageGroup);
							intent.putExtra("value", arr_s_img);
							intent.putExtra("hosturl", hosturl);
							startService(intent);
						}
					}
				}else if(msg.arg1 > 1 && msg.arg1 == List_1_pageNumber){
					List_1_onloadpageloction = List_1_pageNumber = msg.arg1 - 1;
				}
				if(j_MyPostReplyList.size() > 0){
					browse_list.setHasValue(true);
					browse_list.setPullLoadEnable(true);
					browse_list.showFooter();
		        }else{
		        	browse_list.setHasValue(false);
		        	browse_list.closeFooter();
		        	browse_list.setPullLoadEnable(false);
		        }
				// Both indicators are stopped whichever request finished, so a pull that is still
				// shown does not stay stuck.
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System.currentTimeMillis()));
				break;
			default:
				super.handleMessage(msg);
			}
		};
	};
	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts from page 1.
		List_1_pageNumber = 1;
		new Thread(refresh_MyPostReply_Runnable).start();
		
	}
	@Override
	public void onLoadMore() {
		// Increments first, e.g. from 1 to 2, and records the new page so REFRESH_FINISHED can
		// roll back to it.
		List_1_onloadpageloction = ++List_1_pageNumber;
		new Thread(refresh_MyPostReply_Runnable).start();
	}
	private Runnable refresh_MyPostReply_Runnable = new Runnable() {
		@Override
		public void run() {
			// The page is read when the message is built, before the network call returns, so arg1
			// matches the page put in the URL.
			Message msg = activityHandler.obtainMessage(REFRESH_FINISHED,List_1_pageNumber, 0,HttpGetData.sendGet(CommonHostAddress.getMyPostReplyUrlBy(mSpUtil.getLoginUserstatue().getUserid(),
				mSpUtil.getLoginUserstatue().getAuth(), List_1_pageNumber)));
			activityHandler.sendMessage(msg);
		}
	};
	@Override
	public void onImageGroupFinish(boolean finish, final String imgurl) {
		if (finish) {
			adapter2.cacheDigestImg(imgurl);
			activityHandler.sendEmptyMessage(REFRESH_XLIST);
		}
	}
	@Override
	public void onNetChange(int netType) {
		// -1 means no connection, as in onCreate.
		networkStatus = netType;
        if(networkStatus != -1){
        	// downLoadTaskDefeat is cleared once the put-off fetch has been started, so later
        	// network changes do not start it again.
        	if(downLoadTaskDefeat){
        		downLoadTaskDefeat = false;
        		new Thread(refresh_MyPostReply_Runnable).start();
        	}
        }
	}
}
