/*
 * Shows one chat conversation between the logged-in user (xcosUID) and another user (sendUID), and
 * keeps a local database as the only source the list is drawn from. The list shows the newest
 * `count` rows read from that database. Sending first writes the message locally and refreshes the
 * list, then posts it to the server on a worker thread. Server pulls run on resume and on each
 * push notification, and they store the reply in the database. Worker threads never touch views;
 * they post codes to activityHandler, which reloads the list on the thread that created it.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.db.XCOSPrivatelyMassageDB;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.HttpPostData;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.ChatMessage;
import com.valrirel.receiver.PushMessageReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class XCOSPrivateMessageChatListActivity extends NoticeListenerActivity implements
		View.OnClickListener, PushMessageReceiver.onNewMessageListener, AbsListView.OnScrollListener {
	/**
	 * Used as the log tag in onResume.
	 */
	public static final String TAG = XCOSPrivateMessageChatListActivity.class.getSimpleName();//this activity's name
	private XCOSPrivatelyMassageDB db;
	private ListView chatlistView;
	private List<ChatMessage> mDatas = new ArrayList<ChatMessage>();

	private EditText mMsgInput;
	private Button mMsgSend;
	private TextView mNickName;
	private RelativeLayout main_btn_add;

	private XCOSPrivateMessageChatListAdapter mAdapter;

	private SharePreferenceUtil mSpUtil;// sharepreferenceutill
	// curUser's xcosUID,sendUser's uid and sendUser's header
	private String xcosUID = "";
	private String sendUID = "";
	private String sendHeader = "";
	private String message = "";// single chat curUser's said content
	private String nickname = "";// nickname shown in the title
	/**
	 * Message codes for activityHandler. Some callers post the literals 0 and 1 instead of these
	 * names, so the values must stay as they are.
	 */
	final int FRESH_LISTVIEW = 0;
	final int SEND_DEFEAT = 1;
	final int EMPTY_MESSAGE = 2;
	private long sendTime;
	
	/**
	 * Created while the activity is constructed, so messages from worker threads are handled on
	 * that thread and can update the ListView.
	 */
	public Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FRESH_LISTVIEW:
				// Rereads the whole window of up to `count` rows rather than appending, so pulled
				// and sent messages show up in the stored order.
				mDatas = db.getChatListOrderBy(xcosUID, sendUID, 1,count);
				mAdapter.mDatas = mDatas;
				mAdapter.notifyDataSetChanged();
				chatlistView.setSelection(mDatas.size() - 1);// refresh the listview and scroll to the last item
				break;
			case SEND_DEFEAT:
				// The failing send's timestamp travels in the message Bundle. It identifies which
				// row to mark, because the sendTime field may already belong to a later send.
				long defeatSendTime = msg.getData().getLong("sendtime");
				// This local db shadows the field of the same name.
				XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(getApplication());
				db.updateSendedSelfMessageToTable(xcosUID,2,defeatSendTime);
				// Posts FRESH_LISTVIEW (0) so the row redraws with the value 2 just written.
				activityHandler.sendEmptyMessage(0);
				T.showShort(XCOSPrivateMessageChatListActivity.this, "发送失败...");
				break;
			case EMPTY_MESSAGE:
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	private int lastItem;
	private int firstItem;
	/**
	 * Size of the message window read from the database. It starts at 10, grows by 10 each time
	 * the list rests at the top, and is never reduced.
	 */
	private int count =10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_message_chat_list);
		xcosUID = getIntent().getStringExtra("xcosUID");
		sendUID = getIntent().getStringExtra("sendUID");
		sendHeader = getIntent().getStringExtra("sendheader");
		nickname = StringAnalyseUtil.getDecodeStringByUTF8(getIntent().getStringExtra("nickname"));
		mMsgInput = (EditText) findViewById(R.id.id_chat_msg);// input
		mMsgSend = (Button) findViewById(R.id.id_chat_send);// send
		mNickName = (TextView) findViewById(R.id.id_nickname);// title nickname
		main_btn_add = (RelativeLayout) findViewById(R.id.main_btn_add);
		
		mNickName.setText(nickname);// set the title nickname
		
		mMsgSend.setOnClickListener(this);
		main_btn_add.setOnClickListener(this);
		chatid = sendUID;

		mMsgInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeInputMethod();
			}
		});

		// Both ids are required. Without either one, the screen closes.
		if (TextUtils.isEmpty(xcosUID) || TextUtils.isEmpty(sendUID)) {
			finish();
		}
		db = new XCOSPrivatelyMassageDB(getApplication());
		// Opening the conversation clears the stored notices for this user pair.
		db.clearNoticeOfUser(sendUID,xcosUID);
		chatlistView = (ListView) findViewById(R.id.id_chat_listView);
		chatlistView.setBackgroundColor(Color.WHITE);
		fillListView();
	}
	
	/**
	 * Touches that no child view consumes hide the keyboard. The method returns false when nothing
	 * has focus.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return false;
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(),0);
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// isActive() without a view argument reports whether any view is active for the input
		// method.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(mMsgInput.getWindowToken(), 0);
		}
	}
	
	/**
	 * Must run before sendMessage, resendMessage or any server pull, since those read mSpUtil,
	 * which is assigned here.
	 */
	private void fillListView() {
		 mDatas = db.getChatListOrderBy(xcosUID,sendUID, 1,count);
		 //initial the SharePreference
		 mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		 //initial the listview and set with this xcosUID's infomation
		 mAdapter = new XCOSPrivateMessageChatListAdapter(
				XCOSPrivateMessageChatListActivity.this, 
				mDatas, 
				mSpUtil.getLoginUserstatue().getFaceimg(), // curUser's header
				sendHeader, // with user's header
				mMsgInput );// curUser's input edittext field
		chatlistView.setAdapter(mAdapter);
		// Starts the list at the newest row.
		chatlistView.setSelection(mDatas.size() - 1);
		chatlistView.setOnScrollListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_btn_add:
			finish();
			break;
		case R.id.id_chat_send:
			// insert said to db viliable
			message = mMsgInput.getText().toString();
			// The box is cleared before the check, so empty input just posts EMPTY_MESSAGE, which
			// does nothing.
			mMsgInput.setText("");
			if (message.isEmpty()) {//empty the input view
				activityHandler.sendEmptyMessage(EMPTY_MESSAGE);
			} else {
				// The millisecond time becomes the message's key. sendMessage reuses it, and the
				// failure path uses it to find the row again.
				sendTime = System.currentTimeMillis();// will use the say time 
				XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(getApplication());		
				// The row is stored locally with the value 0 before the network call, so it
				// appears at once even if the post later fails.
				db.putSendedSelfMessageToTable(message, xcosUID, sendUID, 0, sendTime);
				// Also updates this contact's entry in the conversation list with the latest text,
				// time, nickname and header.
				db.updataUserListMySaidToTable(sendUID, xcosUID, message, sendTime,nickname,sendHeader);
				activityHandler.sendEmptyMessage(FRESH_LISTVIEW);// refresh listview
				sendMessage(message);// system will send the message with server
			}			
			break;
		default:
			break;
		}
	}

	private void sendMessage(final String _message) {// send!
		// Copies the field so the worker thread keeps this send's time even if another send
		// changes sendTime meanwhile.
		final long _sendTime = sendTime;
		new Thread(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				// if message empty,send the handler code 2
				if (_message.isEmpty()) {
					activityHandler.sendEmptyMessage(EMPTY_MESSAGE);
				} else {
					try {
						System.out.println("-xcosuid-----" + xcosUID );
						String jsonData = HttpPostData.SendMessageToService(
								System.getProperty("valrirel.host.messaging", "http://api.messaging.example") + "/postmsg",
								xcosUID,										 // 对话页用户 ID(my) 
								sendUID,
								mSpUtil.getLoginUserstatue().getAuth(),_message, _sendTime);
						// Any status other than "1" marks the message failed. A reply without a
						// status key throws JSONException and ends in the catch-all below, with
						// the same result.
						if(!"1".equals(new JSONObject(jsonData).getString("status"))){
							Message msg = new Message();
							msg.getData().putLong("sendtime", _sendTime);
							msg.what =1;
							activityHandler.sendMessage(msg);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.getData().putLong("sendtime", _sendTime);
						msg.what =1;
						activityHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.getData().putLong("sendtime", _sendTime);
						msg.what =1;
						activityHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.getData().putLong("sendtime", _sendTime);
						msg.what =1;
						activityHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	ChatMessage cmessage;

	/**
	 * resend the message
	 * 
	 * @param _message
	 */
	public void resendMessage(ChatMessage _message) {
		// The field keeps the last message passed in. The thread uses the final local copy, which
		// shadows it.
		cmessage = _message;
		final ChatMessage cmessage = _message;
		new Thread(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					// The stored date string is parsed as a number and sent unscaled.
					String jsonData = HttpPostData.SendMessageToService(
							System.getProperty("valrirel.host.messaging", "http://api.messaging.example") + "/postmsg",
							xcosUID,//对话页用户 ID(my)
							sendUID,
							mSpUtil.getLoginUserstatue().getAuth(),
							cmessage.getMessage(),
							Long.valueOf(cmessage.getDateStr()));
					// Only a status of "1" changes anything. A failed resend posts nothing, so the
					// row stays as it was.
					if("1".equals(new JSONObject(jsonData).getString("status"))){
						XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(XCOSPrivateMessageChatListActivity.this.getApplication());
						// The table key is the parsed date times 1000; for example, "1500" updates
						// the row keyed 1500000. The value 0 matches what a fresh send stores.
						db.updateSendedSelfMessageToTable(xcosUID,0,1000L*Long.valueOf(cmessage.getDateStr()));
						activityHandler.sendEmptyMessage(FRESH_LISTVIEW);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 
	 * when setup or onresume will refresh data with the server
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// Registers for push callbacks only while in the foreground. onPause removes it from the
		// same static list.
		PushMessageReceiver.msgListeners.add(this);
		new Thread(new Runnable() {
			public void run() {
				try {
					System.out.println("-ChatListView---onResume----pull "
							+ sendUID + " data-");
					JSONObject json_UserChatList = new JSONObject(
							HttpGetData.sendGet(CommonHostAddress.getMsgUrl(
									mSpUtil.getLoginUserstatue().getUserid(),
									mSpUtil.getLoginUserstatue().getAuth(),
									sendUID)));
					
					// Only a status of "1" writes to the database. Either way the list is
					// refreshed, unless an exception is thrown first.
					if(!"1".equals(json_UserChatList.getString("status"))){
					}else{
						XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(
								XCOSPrivateMessageChatListActivity.this.getApplication());

						// Merges the server's copy of the conversation into the local table for
						// this user pair.
						db.putChatListJsonToTable(json_UserChatList, xcosUID,sendUID,1);
					}
					activityHandler.sendEmptyMessage(FRESH_LISTVIEW);	// pull message from server!							
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		PushMessageReceiver.msgListeners.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * which backgroud getting out push messages .
	 */
	@Override
	public void onNewXCOSMessage(String message, final String uid) {
		new Thread(new Runnable() {
			public void run() {
				try {
					System.out.println("-ChatListView---onResume----pull "
							+ sendUID + " data-");
					JSONObject json_UserChatList = new JSONObject(
							HttpGetData.sendGet(CommonHostAddress.getMsgUrl(
									mSpUtil.getLoginUserstatue().getUserid(),
									mSpUtil.getLoginUserstatue().getAuth(),
									sendUID)));
					
					if(!"1".equals(json_UserChatList.getString("status"))){
					}else{
						XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(
								XCOSPrivateMessageChatListActivity.this.getApplication());
						db.putChatListJsonToTable(json_UserChatList, xcosUID,sendUID,1);
					}
					activityHandler.sendEmptyMessage(0);	// pull message from server!							
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println("onScrollStateChanged");
		// firstItem is the top visible position recorded by onScroll. Resting at position 0
		// triggers loading older messages.
		if (firstItem == 0 && scrollState == SCROLL_STATE_IDLE) {
			System.out.println("onScrollStateChanged--------refresh");
			// at the top: load 10 more messages
			count = count + 10;
			mDatas = db.getChatListOrderBy(xcosUID,sendUID, 1,count);
			mAdapter.mDatas = mDatas;
			// Setting the adapter again rebuilds the list instead of only notifying it of changes.
			chatlistView.setAdapter(mAdapter);
			// If the database filled the larger window, the selection moves 10 rows down so the
			// previously top message stays in view. For example, with count 20 and 20 rows,
			// position 10 is selected. If fewer rows came back, such as 15, the list jumps to
			// position 0.
			chatlistView.setSelection(count == mDatas.size()?mDatas.size()-10:0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
		// Recorded for onScrollStateChanged, which only receives the scroll state.
		firstItem = firstVisibleItem;
	}
}
