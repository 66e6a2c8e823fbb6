/*
 * Shows a messages center with two title-bar tabs: a private-conversation list read from a local
 * database, and a notice panel that opens notice screens. The view is built in onCreateView from
 * stored rows, and each row's image entry is collected. Fetches run on a worker thread and post
 * the raw response to the handler, which writes it into the database and then reloads the adapter
 * from the database. onResume registers the fragment in the static listener lists of the receivers
 * and image service, measures the host activity's title bar and places the check mark under the
 * selected tab; onPause unregisters it.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.db.XCOSPrivatelyMassageDB;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.receiver.PushMessageReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_TAB_MessagesCenter extends Fragment implements
		ConnectionChangeReceiver.onNetChangeListener,
		XListView.IXListViewListener, View.OnClickListener,
		DownLoadImageService.onImageGroupListener,
		PushMessageReceiver.onNewMessageListener {

	private View fragmentLayout;
	private Context context;
	private SharePreferenceUtil mSpUtil;
	private XListView messagesXList;
	private XCOSPrivatelyMassageDB db;
	private MessagesCenter_PrivateList_adapter private_adapter;
	private RelativeLayout rel_friend, rel_up, rel_reply;
	private ScrollView noitceScroll;
	/**
	 * Last network type from onNetChange; -1 means no network, the same value NetUtil.getAPNType
	 * is checked against when the view is created.
	 */
	private int netTypeRightNow = -1;
	/**
	 * Set when the view was created offline, so a later onNetChange with a network starts the
	 * fetch that was skipped.
	 */
	private boolean downLoadTaskDefeat = false;
	/**
	 * Selected tab: 1 is the private list and 3 the notice panel; only 1 makes onRefresh fetch.
	 */
	private int markOfListType = 3;// 默认通知
	/**
	 * Image entries from column 3 of each stored row, handed to DownLoadImageService on every
	 * resume.
	 */
	private ArrayList<String> arr_s_img = new ArrayList<String>();
	/**
	 * Layout params of the check mark, taken in onResume and rewritten by forceTitleBar.
	 */
	private RelativeLayout.LayoutParams params;
	/**
	 * Left edge of the tab the check mark sits under; moveBtnCheckedSign animates from this value
	 * to the new tab's left.
	 */
	private int finalPostion_btnCheckedSign_x;
	/**
	 * Offset added to a tab's left edge so the mark sits centered under its label.
	 */
	private int finalPostion_blank;

	/**
	 * Message codes for handler; the network result arrives as REFRESH_FINISHED, which then posts
	 * REFRESH_XLIST.
	 */
	private final int REFRESH_XLIST = 0, REFRESH_FINISHED = 5;
	private TextView btnCheckedSign;
	private View titleBar_btnGroup;
	private TextView list_title_name_textView1,
			list_title_name_textView3;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Takes the context from container, so this needs a non-null container and the host must
		// be MainActivity_v_1_1_x for the casts below.
		context = container.getContext();
		fragmentLayout = inflater.inflate(
				R.layout.fragment_tab_messages_center, container, false);

		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();

		noitceScroll = (ScrollView) fragmentLayout
				.findViewById(R.id.fragment_tab_messages_center_notice_scroll);

		messagesXList = (XListView) fragmentLayout
				.findViewById(R.id.fragment_tab_messages_center_private_xlist);

		rel_friend = (RelativeLayout) fragmentLayout
				.findViewById(R.id.fragment_tab_messages_center_notice_friends_rel);

		rel_up = (RelativeLayout) fragmentLayout
				.findViewById(R.id.fragment_tab_messages_center_notice_up_rel);

		rel_reply = (RelativeLayout) fragmentLayout
				.findViewById(R.id.fragment_tab_messages_center_notice_reply_rel);

		rel_friend.setOnClickListener(this);
		rel_up.setOnClickListener(this);
		rel_reply.setOnClickListener(this);
		db = new XCOSPrivatelyMassageDB(
				Application_Add_BaiduPusher.getInstance());
		messagesXList.setBackgroundColor(Color.WHITE);
		// Needs db and mSpUtil assigned above, and must run before onResume, which uses
		// private_adapter.
		fillListView();
		messagesXList.closeFooter();
		messagesXList.setPullLoadEnable(false);
		messagesXList.setHasValue(false);
		messagesXList.setXListViewListener(this);
		messagesXList.setCacheColorHint(0);

		arr_s_img.clear();
		// Same user and ordering as fillListView; column 3 of each row goes to the download list
		// and into the adapter's image cache.
		ArrayList<String[]> group = db.getUserListOrderBy(mSpUtil
				.getLoginUserstatue().getUserid(), "timestamp");
		for (int i = 0; i < group.size(); i++) {
			arr_s_img.add(group.get(i)[3]);
			private_adapter.cacheDigestImg(group.get(i)[3]);
		}
		// Offline, no fetch is tried now and the flag lets onNetChange retry; online, onRefresh
		// fetches only if tab 1 is already selected.
		if (NetUtil.getAPNType(getActivity()) == -1)
			downLoadTaskDefeat = true;
		else
			onRefresh();
		return fragmentLayout;
	}

	/**
	 * Builds the adapter from the current user's rows ordered by "timestamp" and attaches it to
	 * the list.
	 */
	private void fillListView() {
		private_adapter = new MessagesCenter_PrivateList_adapter(
				db.getUserListOrderBy(mSpUtil.getLoginUserstatue().getUserid(),
						"timestamp"), context, 0);
		messagesXList.setAdapter(private_adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each add here pairs with a remove in onPause, so the fragment receives callbacks only
		// while resumed.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.imageGroupListeners.add(this);
		// Clears the stop flag that onPause sets, so image group downloads run again before the
		// service is started.
		DownLoadImageService.stopImageGroupdownload = false;
		private_adapter.notifyDataSetChanged();
		Intent intent = new Intent(context, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.ImageGroup);// 标签
		intent.putExtra("value", arr_s_img);
		intent.putExtra("hosturl", "");
		context.startService(intent);

		titleBar_btnGroup = ((MainActivity_v_1_1_x) context)
				.findViewById(R.id.messages_bar_title_name);

		list_title_name_textView1 = (TextView) titleBar_btnGroup
				.findViewById(R.id.messages_bar_textView1);

		list_title_name_textView3 = (TextView) titleBar_btnGroup
				.findViewById(R.id.messages_bar_textView3);

		btnCheckedSign = (TextView) titleBar_btnGroup
				.findViewById(R.id.messages_bar_btn_checked_sign);
		params = (RelativeLayout.LayoutParams) btnCheckedSign.getLayoutParams();

		// UNSPECIFIED specs measure each view at its natural size, giving usable widths even
		// before the title bar is laid out.
		int width = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		int height = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		list_title_name_textView1.measure(width, height);
		titleBar_btnGroup.measure(width, height);
		// Check mark is 14 px wider than the first tab label.
		params.width = list_title_name_textView1.getMeasuredWidth()
				+ 14;

		// Example: title bar measuring 400 and label 80 gives (200 - 80) / 2 - 10 = 50, the mark's
		// left margin under the first tab; under the second it becomes 200 + 50 = 250.
		finalPostion_blank = (titleBar_btnGroup.getMeasuredWidth() / 2 - list_title_name_textView1
				.getMeasuredWidth()) / 2 - 10;

		// Places the mark without animation, since the tab may have changed through gotoNum or a
		// previous visit.
		forceTitleBar(markOfListType);

		list_title_name_textView1.setOnClickListener(this);
		list_title_name_textView3.setOnClickListener(this);

		if (((MainActivity_v_1_1_x) context).getTabAdapter().getCurrentTab() == 2
				|| ((MainActivity_v_1_1_x) context).getTabAdapter()
						.indexTab() == 2)
			((MainActivity_v_1_1_x) context).changeTitleBarTo(2);
		// Fetches on every resume while tab 1 is selected.
		onRefresh();
	}

	public void moveBtnCheckedSign(View targetView) {// 打勾元素移到新的文本下方
		// Distance is relative to the last recorded left edge; moving from the first tab (0) to
		// one whose left is 200 translates by 200.
		float moveDistance = targetView.getLeft()
				- finalPostion_btnCheckedSign_x;
		TranslateAnimation btnCheckedSign_Animation_Translate = new TranslateAnimation(
				0, moveDistance, 0, 0);

		finalPostion_btnCheckedSign_x = targetView.getLeft();
		// Without fill-after the view snaps back when the animation ends, so onAnimationEnd sets
		// the margins to make the new position stick.
		btnCheckedSign_Animation_Translate.setFillAfter(false);
		btnCheckedSign_Animation_Translate.setDuration(500);
		btnCheckedSign_Animation_Translate
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Both tab labels stay disabled until the animation ends, so a second tap
						// cannot start a move from a stale recorded position.
						list_title_name_textView1.setEnabled(false);
						list_title_name_textView3.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnCheckedSign
								.getLayoutParams();
						params.setMargins(finalPostion_btnCheckedSign_x
								+ finalPostion_blank, params.topMargin,
								params.rightMargin, params.bottomMargin);
						btnCheckedSign.setLayoutParams(params);

						btnCheckedSign.clearAnimation();
						btnCheckedSign.setVisibility(View.VISIBLE);

						list_title_name_textView1.setEnabled(true);
						list_title_name_textView3.setEnabled(true);
					}
				});

		btnCheckedSign.startAnimation(btnCheckedSign_Animation_Translate);
		btnCheckedSign.setVisibility(View.INVISIBLE);
	}

	/**
	 * Animated tab switch; tab 1 registers for push messages and tab 3 clears the whole push
	 * listener list.
	 */
	private void refreshTitleBar(int type) {// 调用此方法必调用moveBtnCheckedSign
		switch (type) {
		case 1:
			list_title_name_textView1.setTextColor(getResources().getColor(
					R.color.txt_black_1));
			list_title_name_textView3.setTextColor(getResources().getColor(
					R.color.txt_grey));
			moveBtnCheckedSign(list_title_name_textView1);

			noitceScroll.setVisibility(View.GONE);
			messagesXList.setVisibility(View.VISIBLE);
			PushMessageReceiver.msgListeners.add(this);
			break;
		case 3:
			list_title_name_textView1.setTextColor(getResources().getColor(
					R.color.txt_grey));
			list_title_name_textView3.setTextColor(getResources().getColor(
					R.color.txt_black_1));
			moveBtnCheckedSign(list_title_name_textView3);

			noitceScroll.setVisibility(View.VISIBLE);
			messagesXList.setVisibility(View.GONE);
			PushMessageReceiver.msgListeners.clear();
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the mark's margin directly and records the tab's left edge: 0 for tab 1 and half the
	 * title bar width for tab 3; needs params and the measurements taken in onResume.
	 */
	private void forceTitleBar(int type) {// 不带动画直接定位打勾元素
		switch (type) {
		case 1:
			list_title_name_textView1.setTextColor(getResources().getColor(
					R.color.txt_black_1));
			list_title_name_textView3.setTextColor(getResources().getColor(
					R.color.txt_grey));

			noitceScroll.setVisibility(View.GONE);
			messagesXList.setVisibility(View.VISIBLE);
			params.setMargins(finalPostion_blank, params.topMargin,
					params.rightMargin, params.bottomMargin);
			btnCheckedSign.setLayoutParams(params);
			finalPostion_btnCheckedSign_x = 0;
			PushMessageReceiver.msgListeners.add(this);
			break;
		case 3:
			list_title_name_textView1.setTextColor(getResources().getColor(
					R.color.txt_grey));
			list_title_name_textView3.setTextColor(getResources().getColor(
					R.color.txt_black_1));

			noitceScroll.setVisibility(View.VISIBLE);
			messagesXList.setVisibility(View.GONE);
			params.setMargins(titleBar_btnGroup.getMeasuredWidth() / 2
					+ finalPostion_blank, params.topMargin,
					params.rightMargin, params.bottomMargin);
			btnCheckedSign.setLayoutParams(params);
			finalPostion_btnCheckedSign_x = titleBar_btnGroup
					.getMeasuredWidth() / 2;
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears every push listener, not only this fragment, and raises the stop flags so both
		// download kinds halt while paused.
		PushMessageReceiver.msgListeners.clear();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.stopHomePagedownload = true;

		DownLoadImageService.imageGroupListeners.remove(this);
		DownLoadImageService.stopImageGroupdownload = true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onNetChange(int netType) {// 来自 receiver 的网络提醒
		netTypeRightNow = netType;
		// Losing the network does nothing; a regained network fetches only if the initial fetch
		// was skipped, whatever tab is selected.
		if (netTypeRightNow == -1)
			;
		else {
			if (downLoadTaskDefeat)
				new Thread(refresh_Runnable).start();
		}
	}

	/**
	 * Handler built with no looper argument, so it runs on the thread that constructs the
	 * fragment; database writes and adapter updates happen there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case REFRESH_XLIST:
				// Reloading from the database also clears the stored message-notice flag.
				mSpUtil.setHasMessageNotice(false);
				private_adapter.setArrayList(db.getUserListOrderBy(mSpUtil
						.getLoginUserstatue().getUserid(), "timestamp"));
				private_adapter.notifyDataSetChanged();
				break;
			case REFRESH_FINISHED:
				// obj is the raw response string; with status "1" it is written to the database
				// and the tab dot reflects whether msglist has entries; any parsed status then
				// reloads the list, while a response that fails to parse is only logged.
				String str_refresh_json = (String) msg.obj;
				try {
					JSONObject json_UserList = new JSONObject(str_refresh_json);
					if ("1".equals(json_UserList.getString("status"))) {
						XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(
								Application_Add_BaiduPusher.getInstance());
						db.updataUserListJsonToTable(json_UserList, mSpUtil
								.getLoginUserstatue().getUserid());
						JSONArray jsonObjs = json_UserList.getJSONArray("msglist");
						if(jsonObjs.length()==0){
							mSpUtil.setNoticePointOnTab(false);
						}else{
							mSpUtil.setNoticePointOnTab(true);
						}
					}
					handler.sendEmptyMessage(REFRESH_XLIST);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	private Runnable refresh_Runnable = new Runnable() {// 网络刷新
		public void run() {
			// Blocking GET with the user id and auth runs on the worker thread; only its string
			// result crosses to the handler.
			Message msg = handler
					.obtainMessage(
							REFRESH_FINISHED,
							0,
							0,
							HttpGetData.sendGet(CommonHostAddress.getAllMsgUrl(
									mSpUtil.getLoginUserstatue().getUserid(),
									mSpUtil.getLoginUserstatue().getAuth())));
			handler.sendMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		switch (markOfListType) {
		case 1:
			new Thread(refresh_Runnable).start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		switch (markOfListType) {
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messages_bar_textView1:
			((MainActivity_v_1_1_x) context).cancelNotice();
			markOfListType = 1;
			refreshTitleBar(markOfListType);
			onRefresh();
			break;
		case R.id.messages_bar_textView3:
			// A non-empty user id switches to notices; otherwise the login screen opens and the
			// tab is unchanged.
			if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
				markOfListType = 3;
				refreshTitleBar(markOfListType);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
			break;
		case R.id.fragment_tab_messages_center_notice_friends_rel: {
			Intent intent = new Intent(context, NoticeFriendsActivity.class);
			// Each notice row opens the same activity, distinguished by notice_type: "friend",
			// "up", or an empty string for replies.
			intent.putExtra("notice_type", "friend");
			context.startActivity(intent);
		}
			break;
		case R.id.fragment_tab_messages_center_notice_up_rel: {// 顶
			Intent intent = new Intent(context, NoticeFriendsActivity.class);
			intent.putExtra("notice_type", "up");
			context.startActivity(intent);
		}
			break;
		case R.id.fragment_tab_messages_center_notice_reply_rel: {
			Intent intent = new Intent(context, NoticeFriendsActivity.class);
			intent.putExtra("notice_type", "");
			context.startActivity(intent);
		}
			break;
		}
	}

	/**
	 * Only records the tab; the switch appears at the next onResume through forceTitleBar and
	 * onRefresh.
	 */
	public void gotoNum(int num) {
		markOfListType = num;
	}

	@Override
	public void onImageGroupFinish(boolean update, String url) {
		if (update) {
			private_adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	@Override
	public void onNewXCOSMessage(final String message, String uid) {

		new Thread(new Runnable() {
			public void run() {
				try {
					L.i("-xcosuid-----"+mSpUtil.getLoginUserstatue().getUserid());
					JSONObject json_UserList = new JSONObject(HttpGetData
							.sendGet(CommonHostAddress.getAllMsgUrl(
									mSpUtil.getLoginUserstatue().getUserid(),
									mSpUtil.getLoginUserstatue().getAuth())));
					if ("1".equals(json_UserList.getString("status"))) {
						XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(
								Application_Add_BaiduPusher.getInstance());
						db.updataUserListJsonToTable(json_UserList, mSpUtil
								.getLoginUserstatue().getUserid());
					}
					handler.sendEmptyMessage(REFRESH_XLIST);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

}
