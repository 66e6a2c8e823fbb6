/*
 * Shows another user's profile: a header with that user's info and one of three paged lists
 * (photos, threads, favorites), with follow, like, favorite, blacklist and report actions. Each
 * network call runs in a Runnable on a new Thread, does an HTTP GET and posts the raw response to
 * the handler. The handler parses it on its own thread and updates the adapter and the XListView.
 * The header JSON is cached per user in shared preferences, so a stored copy can be drawn before
 * the fresh one arrives. Images come through DownLoadImageService: its static listener lists and
 * stop flags are set in onResume and reversed in onPause, and each finished image triggers a list
 * redraw.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.BBSBBSList;
import com.valrirel.model.CheckUserInfoHeader;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.BottomShowDialog;
import com.valrirel.view.XListView;

import java.util.ArrayList;

/**
 * The adapter calls back into the public methods setFollow, setUp, setFavorite and chooseList. The
 * XListView drives onRefresh and onLoadMore for whichever tab clickList holds.
 */
public class CheckUserDetialAndSendMessageActivity extends NoticeListenerActivity implements
		View.OnClickListener, XListView.IXListViewListener, ConnectionChangeReceiver.onNetChangeListener,
		DownLoadImageService.onSingleImgFinishListener, DownLoadImageService.onHomePageListFinishListener,
		DownLoadImageService.onBBSBBSListFinishListener {
	private Context context;
	
	/**
	 * Id of the user whose profile is shown, read from the "toUserID" extra; every request and the
	 * cached header key use it.
	 */
	private String toUID = "";
	
	private SharePreferenceUtil mSpUtil;
	private DisplayMetrics dm;
	/**
	 * Network type from NetUtil; -1 is the value the code treats as no connection, both here and
	 * in onNetChange.
	 */
	private int networkStatus;
	/**
	 * Set when onCreate finds no connection, so the first onNetChange that reports a connection
	 * runs the skipped header and photo loads once.
	 */
	private boolean downLoadTaskDefeat = false;
	/**
	 * Passed to the image service for the photo and favorite lists; this class never assigns it
	 * after the initializer.
	 */
	private String hosturl = "";
	private ImageDownLoader mImageDownLoader;

	private XListView browse_list;
	private CheckUserDetialAndSendMessageActivity_Adapter adapter;

	private CheckUserInfoHeader j_CheckUserInfoHeader;
	/**
	 * The j_List_n lists hold only the rows of the latest parsed page, so after a load-more they
	 * hold just the new page. The shown_List_n lists accumulate every row loaded for that tab, and
	 * the header refresh hands these to the adapter.
	 */
	private ArrayList<JD_PhotoAndVideo> j_List_1 = new ArrayList<JD_PhotoAndVideo>();
	private ArrayList<BBSBBSList> j_List_2 = new ArrayList<BBSBBSList>();
	private ArrayList<JD_PhotoAndVideo> j_List_3 = new ArrayList<JD_PhotoAndVideo>();
	private ArrayList<JD_PhotoAndVideo> shown_List_1 = new ArrayList<JD_PhotoAndVideo>();
	private ArrayList<BBSBBSList> shown_List_2 = new ArrayList<BBSBBSList>();
	private ArrayList<JD_PhotoAndVideo> shown_List_3 = new ArrayList<JD_PhotoAndVideo>();
	
	/**
	 * Raw header JSON last applied; an equal response skips re-parsing, redrawing and the avatar
	 * download.
	 */
	private String last_time_json;
	/**
	 * Last page-1 response for each tab; a later response equal to it is treated as bringing no
	 * new rows.
	 */
	private String str_json_for_list_1 = "";
	private String str_json_for_list_2 = "";
	private String str_json_for_list_3 = "";
	
	private RelativeLayout navigation_btn_back;
	private RelativeLayout navigation_btn_actions;
	private ImageView navigation_img_actions;
	private TextView txt_title_username;

	/**
	 * Tab ids kept in clickList and passed to the adapter; chooseList receives the same values.
	 */
	private final int LIST_1 = 0;
	private final int LIST_2 = 1;
	private final int LIST_3 = 2;
	
	private int clickList = LIST_1;
	/**
	 * pageNumber is the page the next request asks for. onloadpageloction records the page a
	 * load-more moved to, and it is copied back into pageNumber when a response repeats the stored
	 * page-1 JSON.
	 */
	private int List_1_pageNumber = 1;
	private int List_1_onloadpageloction = 1;
	private int List_2_pageNumber = 1;
	private int List_2_onloadpageloction = 1;
	private int List_3_pageNumber = 1;
	private int List_3_onloadpageloction = 1;

	/**
	 * Message codes for the handler; arg1 and arg2 carry either a page number or a list position
	 * and list id, depending on the code.
	 */
	private final int REFRESH_XLIST = 0;
	private final int REFRESH_USERINFO_FINISHED = 1;
	private final int GET_FOLLOW_RESULT = 2;
	private final int REFRESH_MYPHOTO_FINISHED = 3;
	private final int REFRESH_MYTHREAD_FINISHED = 4;
	private final int REFRESH_MYFAVORITE_FINISHED = 5;
	private final int GET_FAVORITE_RESULT = 6;
	private final int GET_UP_RESULT = 7;
	private final int GET_BLACK_RESULT = 8;
	private final int GET_REPORT_RESULT = 9;
	
	/**
	 * Bound to the thread that created the activity, so every adapter and view update from the
	 * worker threads passes through here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_XLIST: {
				adapter.notifyDataSetChanged();
			}
				break;
			case REFRESH_USERINFO_FINISHED: {
				// obj is the HttpGetData.sendGet result; null is treated as a failed request and
				// leaves the header unchanged.
				String str_refresh_json = (String) msg.obj;

				if (str_refresh_json != null
						&& !str_refresh_json.equals(last_time_json)) {
					last_time_json = str_refresh_json;
					j_CheckUserInfoHeader = JsonUtil
							.getCheckUserInfoHeader(str_refresh_json);

					// The adapter gets new ArrayList copies of the accumulated rows, so later
					// addAll calls on the shown_List_n lists do not change what was passed.
					adapter.refreshJsonList(j_CheckUserInfoHeader, new ArrayList<JD_PhotoAndVideo>(shown_List_1),
							new ArrayList<BBSBBSList>(shown_List_2), new ArrayList<JD_PhotoAndVideo>(shown_List_3), clickList);

					adapter.notifyDataSetChanged();

					// Saved so the next opening of this user's profile can draw this header at
					// once in onCreate.
					mSpUtil.setUserInfoActivityLastTimeJsonStringBy(
							getToUID(), str_refresh_json);

					// down load image

					Intent intent = new Intent(CheckUserDetialAndSendMessageActivity.this,
							DownLoadImageService.class);
					intent.putExtra("key", DownLoadImageService.SingleImg);
					intent.putExtra("value", j_CheckUserInfoHeader.getAvatar());
					intent.putExtra("hosturl", j_CheckUserInfoHeader.getImgurl());
					
					startService(intent);

					txt_title_username.setText(StringAnalyseUtil.getDecodeStringByUTF8(j_CheckUserInfoHeader.getUsername()));
				}

				// Both spinners stop whether or not the header changed, including after a failed
				// request.
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list.setRefreshTime(TimeUtil
						.getHourAndMinAndSecond(System.currentTimeMillis()));
			}
				break;
			case REFRESH_MYPHOTO_FINISHED: {
				String str_refresh_json_1 = (String) msg.obj;

				// arg1 is the page the runnable requested, read from List_1_pageNumber when it
				// ran.
				if (str_refresh_json_1 != null) {

					// Worked case: onLoadMore moved both counters to 2. If the response equals the
					// stored page-1 JSON, pageNumber is set to onloadpageloction, which is 2
					// again, and no rows are added.
					if (str_refresh_json_1.equals(str_json_for_list_1)) {
						List_1_pageNumber = List_1_onloadpageloction;
					} else {

						// Page 1 replaces the tab's rows and becomes the new comparison JSON;
						// later pages are appended to shown_List_1 and to the adapter.
						if (msg.arg1 == 1) {

							str_json_for_list_1 = str_refresh_json_1;
							List_1_onloadpageloction = 1;
							j_List_1 = JsonUtil.getHomePageList(str_refresh_json_1);
							shown_List_1 = new ArrayList<JD_PhotoAndVideo>(j_List_1);
							adapter.refreshJsonList1(j_List_1, clickList);

							adapter.notifyDataSetChanged();

							// down load image
							Intent intent = new Intent(context,
									DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.HomePage);
							intent.putExtra("hosturl", hosturl);
							intent.putExtra("value", j_List_1);
							context.startService(intent);
						} else {
							j_List_1 = JsonUtil.getHomePageList(str_refresh_json_1);

							// Each new row's picture and face image go to adapter.cacheDigestImg
							// before the append and the redraw.
							for (int i = 0; i < j_List_1.size(); i++) {
								adapter.cacheDigestImg(j_List_1.get(i).getPic());
								adapter.cacheDigestImg(j_List_1.get(i).getFaceimg());
							}
							shown_List_1.addAll(j_List_1);
							adapter.loadMoreList_1(j_List_1);

							adapter.notifyDataSetChanged();

							// down load image
							Intent intent = new Intent(context,
									DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.HomePage);
							intent.putExtra("hosturl", hosturl);
							intent.putExtra("value", j_List_1);
							context.startService(intent);
						}

					}
				} else if (msg.arg1 > 1 && msg.arg1 == List_1_pageNumber) {
					List_1_onloadpageloction = List_1_pageNumber = msg.arg1 - 1;
				}
				// An empty result after parsing turns off load-more for this tab until a result has
				// rows again.
				if (j_List_1.size() > 0) {
					browse_list.setHasValue(true);
					browse_list.setPullLoadEnable(true);
					browse_list.showFooter();
				} else {
					browse_list.setHasValue(false);
					browse_list.closeFooter();
					browse_list.setPullLoadEnable(false);
				}
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list.setRefreshTime(TimeUtil
						.getHourAndMinAndSecond(System.currentTimeMillis()));

			}
				break;
			case REFRESH_MYTHREAD_FINISHED: {
				String str_refresh_json_2 = (String) msg.obj;

				if (str_refresh_json_2 != null) {

					if (str_refresh_json_2.equals(str_json_for_list_2)) {
						List_2_pageNumber = List_2_onloadpageloction;
					} else {

						if (msg.arg1 == 1) {

							str_json_for_list_2 = str_refresh_json_2;
							List_2_onloadpageloction = 1;
							j_List_2 = JsonUtil.getBBSBBSList(str_refresh_json_2);
							shown_List_2 = new ArrayList<BBSBBSList>(j_List_2);
							adapter.refreshJsonList2(j_List_2, clickList);

							adapter.notifyDataSetChanged();

							// down load image
							Intent intent = new Intent(context,
									DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.BBSBBSList);
							// Unlike the photo tab, the image host comes from the response itself
							// through JsonUtil.getBaseUrlFromJson.
							intent.putExtra("hosturl", JsonUtil.getBaseUrlFromJson(str_refresh_json_2));
							intent.putExtra("value", j_List_2);
							startService(intent);
						} else {
							j_List_2 = JsonUtil.getBBSBBSList(str_refresh_json_2);

							// A thread can carry several pictures, so every entry of getPics is
							// passed to cacheDigestImg.
							for (int i = 0; i < j_List_2.size(); i++) {
								for (int j = 0; j < j_List_2.get(i).getPics().size(); j++) {
									adapter.cacheDigestImg(j_List_2.get(i)
											.getPics().get(j));
								}
							}

							shown_List_2.addAll(j_List_2);
							adapter.loadMoreList_2(j_List_2);

							adapter.notifyDataSetChanged();

							// down load image
							Intent intent = new Intent(context,
									DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.BBSBBSList);
							intent.putExtra("hosturl", JsonUtil.getBaseUrlFromJson(str_refresh_json_2));
							intent.putExtra("value", j_List_2);
							startService(intent);
						}

					}
				} else if (msg.arg1 > 1 && msg.arg1 == List_2_pageNumber) {
					List_2_onloadpageloction = List_2_pageNumber = msg.arg1 - 1;
				}
				// This tab toggles only the footer, not setPullLoadEnable, so pull-to-load stays
				// enabled after an empty page.
				if (j_List_2.size() > 0) {
					browse_list.setHasValue(true);
					browse_list.showFooter();
				} else {
					browse_list.setHasValue(false);
					browse_list.closeFooter();
				}

				// The footer also closes when the parsed row count equals the count
				// JsonUtil.getMyPostOrMyFavoriteListCount reads from the same response; this runs
				// after the branch above and overrides it.
				if (j_List_2.size() == JsonUtil.getMyPostOrMyFavoriteListCount(str_refresh_json_2)) {
					browse_list.setHasValue(false);
					browse_list.closeFooter();
				}

				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list.setRefreshTime(TimeUtil
						.getHourAndMinAndSecond(System.currentTimeMillis()));
			}
				break;
			case REFRESH_MYFAVORITE_FINISHED: {
				String str_refresh_json_3 = (String) msg.obj;

				if (str_refresh_json_3 != null) {

					if (str_refresh_json_3.equals(str_json_for_list_3)) {
						List_3_pageNumber = List_3_onloadpageloction;
					} else {

						if (msg.arg1 == 1) {

							str_json_for_list_3 = str_refresh_json_3;
							List_3_onloadpageloction = 1;
							// Favorites use the same home-page parser and image key as the photo
							// tab.
							j_List_3 = JsonUtil.getHomePageList(str_refresh_json_3);
							shown_List_3 = new ArrayList<JD_PhotoAndVideo>(j_List_3);
							adapter.refreshJsonList3(j_List_3, clickList);

							adapter.notifyDataSetChanged();

							// down load image
							Intent intent = new Intent(context,
									DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.HomePage);
							intent.putExtra("hosturl", hosturl);
							intent.putExtra("value", j_List_3);
							context.startService(intent);
						} else {
							j_List_3 = JsonUtil.getHomePageList(str_refresh_json_3);

							for (int i = 0; i < j_List_3.size(); i++) {
								adapter.cacheDigestImg(j_List_3.get(i).getPic());
								adapter.cacheDigestImg(j_List_3.get(i).getFaceimg());
							}
							shown_List_3.addAll(j_List_3);
							adapter.loadMoreList_3(j_List_3);

							adapter.notifyDataSetChanged();

							// down load image
							Intent intent = new Intent(context,
									DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.HomePage);
							intent.putExtra("hosturl", hosturl);
							intent.putExtra("value", j_List_3);
							context.startService(intent);
						}

					}
				} else if (msg.arg1 > 1 && msg.arg1 == List_3_pageNumber) {
					List_3_onloadpageloction = List_3_pageNumber = msg.arg1 - 1;
				}
				if (j_List_3.size() > 0) {
					browse_list.setHasValue(true);
					browse_list.setPullLoadEnable(true);
					browse_list.showFooter();
				} else {
					browse_list.setHasValue(false);
					browse_list.closeFooter();
					browse_list.setPullLoadEnable(false);
				}
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list.setRefreshTime(TimeUtil
						.getHourAndMinAndSecond(System.currentTimeMillis()));
			}
				break;
			// arg1 is the row position and arg2 the list id stored by setFavorite. Only status "1"
			// flips the row in the adapter; any other result is dropped without a message.
			case GET_FAVORITE_RESULT: {
				String result = (String) msg.obj;
				if (result != null) {
					ResultUtil resultUtil = JsonUtil.getResultUtil(result);
					if (resultUtil.getStatus().equals("1")) {
						adapter.changeFavoriteStatus(msg.arg1, msg.arg2);
						adapter.notifyDataSetChanged();
					}
				}
			}
				break;
			// Same pattern for likes, with the position and list id stored by setUp.
			case GET_UP_RESULT: {
				String result = (String) msg.obj;
				if (result != null) {
					ResultUtil resultUtil = JsonUtil.getResultUtil(result);
					if (resultUtil.getStatus().equals("1")) {
						adapter.changeUpStatus(msg.arg1, msg.arg2);
						adapter.notifyDataSetChanged();
					}
				}
			}
				break;
			case GET_BLACK_RESULT: {
				String result = (String) msg.obj;
				if (result != null) {
					ResultUtil resultUtil = JsonUtil.getResultUtil(result);
					// The server's message is shown for success and failure. On success the header
					// is fetched again, so its black flag, and with it the menu label, reflects
					// the change.
					T.showShort(context, resultUtil.getContent());
					if (resultUtil.getStatus().equals("1")) {
						new Thread(userInfo_Runnable).start();
					}
				}
			}
				break;
			case GET_REPORT_RESULT: {
				String result = (String) msg.obj;
				if (result != null) {
					ResultUtil resultUtil = JsonUtil.getResultUtil(result);
					// Shows the server's message; nothing else on screen changes.
					T.showShort(context, resultUtil.getContent());
					if (resultUtil.getStatus().equals("1")) {
					}
				}
			}
				break;
			// On success the header is reloaded rather than patched in place; arg1 holds the
			// position from setFollow but is not read here.
			case GET_FOLLOW_RESULT: {
				String result = (String) msg.obj;
				if (result != null) {
					ResultUtil resultUtil = JsonUtil.getResultUtil(result);
					if (resultUtil.getStatus().equals("1")) {
						new Thread(userInfo_Runnable).start();
					}
				}
			}
				break;
			default:
				break;
			}
		};
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_user_detial_and_send_message);
		
		context = this;

		// mSpUtil supplies the logged-in user id and auth token that every request below sends.
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		dm = PhoneUtil.getDisplayMetrics(this);
		
		networkStatus = NetUtil.getAPNType(this);
	
		navigation_btn_back = (RelativeLayout) findViewById(R.id.rel_newcases_back_img);
		navigation_btn_actions = (RelativeLayout) findViewById(R.id.checkuser_rel_actions);
		navigation_img_actions = (ImageView) findViewById(R.id.checkuser_img_actions);
		txt_title_username = (TextView) findViewById(R.id.list_title_name);

		setToUID(getIntent().getStringExtra("toUserID"));
		
		// An empty id closes the activity; finish does not end this method, so the rest of
		// onCreate still runs.
		if("".equals(getToUID())){
			finish();
		}
		// When the profile is the logged-in user's own, the blacklist and report menu is hidden.
		if(getToUID().equals(mSpUtil.getLoginUserstatue().getUserid())){
			navigation_btn_actions.setVisibility(View.INVISIBLE);
			navigation_img_actions.setVisibility(View.INVISIBLE);
		}
	
	
		// The cached header is drawn first; the fresh header replaces it later only if its JSON
		// differs.
		last_time_json = mSpUtil.getUserInfoActivityLastTimeJsonStringBy(getToUID());

		j_CheckUserInfoHeader = JsonUtil.getCheckUserInfoHeader(last_time_json);

		browse_list = (XListView) findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);

		adapter = new CheckUserDetialAndSendMessageActivity_Adapter(this,
				j_CheckUserInfoHeader, j_List_1, j_List_2, j_List_3, clickList,browse_list);

		adapter.cacheDigestImg(j_CheckUserInfoHeader.getAvatar());
		
		browse_list.setAdapter(adapter);
		browse_list.setCacheColorHint(0);
		
		// With no network nothing is fetched now, and onNetChange performs the loads once a
		// connection appears. Otherwise the header and the photo tab load in parallel on two
		// threads.
		if (NetUtil.getAPNType(this) == -1) {
		// 没有网络时
			downLoadTaskDefeat = true;
		} else {
		//有网络时
			new Thread(userInfo_Runnable).start();
			// The photo tab is the starting tab; its runnable reads List_1_pageNumber, which is
			// still 1 here.
			clickList = LIST_1;
			new Thread(userInfo_my_photo_Runnable).start();
		}
		navigation_btn_back.setOnClickListener(this);
		navigation_btn_actions.setOnClickListener(this);
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// Each registration in the static listener lists is matched by a removal in onPause, so
		// image and network callbacks reach this instance only between onResume and onPause.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.singleImgListeners.add(this);
		DownLoadImageService.homePageListListeners.add(this);
		DownLoadImageService.bbsBBSListListeners.add(this);
		
		adapter.notifyDataSetChanged();

		// Clears the stop flag that onPause set and asks again for the avatar, so downloads halted
		// while paused resume.
		DownLoadImageService.stopUserInfodownload = false;
		Intent intent = new Intent(CheckUserDetialAndSendMessageActivity.this,
				DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.SingleImg);
		intent.putExtra("value", j_CheckUserInfoHeader.getAvatar());
		intent.putExtra("hosturl", j_CheckUserInfoHeader.getImgurl());
		startService(intent);
		
				
		DownLoadImageService.stopHomePagedownload = false;
		DownLoadImageService.stopBBSdownload = false;
		
		// 判断activity是否需要刷新
		if(Application_Add_BaiduPusher.getInstance().isThisActivityRefresh()){
			Application_Add_BaiduPusher.getInstance().setNeedLastActivityRefresh(false);
			new Thread(userInfo_Runnable).start();
			clickList = LIST_1;
			new Thread(userInfo_my_photo_Runnable).start();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// 停止获取图片
		ConnectionChangeReceiver.netListeners.remove(this);

		DownLoadImageService.singleImgListeners.remove(this);
		DownLoadImageService.homePageListListeners.remove(CheckUserDetialAndSendMessageActivity.this);
		DownLoadImageService.bbsBBSListListeners.remove(CheckUserDetialAndSendMessageActivity.this);
		// Flags read by DownLoadImageService to halt the three kinds of downloads while this
		// screen is paused.
		DownLoadImageService.stopUserInfodownload = true;
		DownLoadImageService.stopHomePagedownload = true;
		DownLoadImageService.stopBBSdownload = true;
	}

	@Override
	public void onClick(View v) {
		// finish does not return, so a back tap also goes on to the network check below.
		if (v.getId() == R.id.rel_newcases_back_img) {
			finish();
		}

		// networkStatus is set in onCreate and afterwards only by onNetChange while the listener
		// is registered.
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
		} else {
			switch (v.getId()) {
			case R.id.checkuser_rel_actions:
				
				String black = "";
				// A black value of "0" makes the menu offer adding to the blacklist; any other
				// value offers removal, and the dialog handler below sends the matching "add" or
				// "del".
				if("0".equals(j_CheckUserInfoHeader.getBlack())){
					black = context.getResources().getString(R.string.checkuser_info_addblack);
				}else{
					black = context.getResources().getString(R.string.checkuser_info_delblack);
				}
				
				String report = context.getResources().getString(R.string.checkuser_info_report);
				
				String[] items2 = { black, report };
				BottomShowDialog.createDialog(context, items2,
						"", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog passes the tapped item through v.getId(): 0 is the
								// blacklist entry and 1 the report entry, in the order of items2.
								switch (v.getId()) {

								case 0:
									if("0".equals(j_CheckUserInfoHeader.getBlack())){
										delOrder("add",j_CheckUserInfoHeader.getUid());
									}else{
										delOrder("del",j_CheckUserInfoHeader.getUid());
									}
									break;
								case 1:
									report(j_CheckUserInfoHeader.getUid());
									break;
								default:
									break;
								}
							}
						}).show();
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	// //////////////////////////
	// Runnable
	// ///////////////////////////
	private Runnable userInfo_Runnable = new Runnable() {
		@Override
		public void run() {
			// Header request; arg1 and arg2 are unused for this message code.
			Message msg = handler.obtainMessage(REFRESH_USERINFO_FINISHED, 0, 0,HttpGetData.sendGet(CommonHostAddress.getUserInfoHeaderUrlBy(
							mSpUtil.getLoginUserstatue().getUserid(),
							mSpUtil.getLoginUserstatue().getAuth(),
							getToUID())));
			handler.sendMessage(msg);
		}
	};

	private Runnable userInfo_my_photo_Runnable = new Runnable() {
		@Override
		public void run() {
			// The page is read when the thread runs and echoed in arg1, so the handler can tell
			// which page a response belongs to.
			Message msg = handler.obtainMessage(REFRESH_MYPHOTO_FINISHED,List_1_pageNumber, 0,HttpGetData.sendGet(CommonHostAddress.getUserInfoMyPhotoUrlByPage(List_1_pageNumber,
									mSpUtil.getLoginUserstatue().getUserid(),
									mSpUtil.getLoginUserstatue().getAuth(),
									getToUID())));
			handler.sendMessage(msg);
		}
	};

	private Runnable userInfo_my_thread_Runnable = new Runnable() {
		@Override
		public void run() {
			// Threads are requested by page, target user and auth token; the logged-in user id is
			// not sent.
			Message msg = handler.obtainMessage(REFRESH_MYTHREAD_FINISHED,
					List_2_pageNumber, 0,
					HttpGetData.sendGet(CommonHostAddress.getMyPostUrl(
							List_2_pageNumber, getToUID(), mSpUtil
									.getLoginUserstatue().getAuth())));
			handler.sendMessage(msg);
		}
	};

	private Runnable userInfo_my_favorite_Runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = handler
					.obtainMessage(
							REFRESH_MYFAVORITE_FINISHED,
							List_3_pageNumber,
							0,
							HttpGetData.sendGet(CommonHostAddress
									.getUserInfoMyFavoriteUrlByPage(
											List_3_pageNumber, mSpUtil
													.getLoginUserstatue()
													.getUserid(), mSpUtil
													.getLoginUserstatue()
													.getAuth(), getToUID())));
			handler.sendMessage(msg);
		}
	};
	/**
	 * Request parameters written by setFollow, setUp, setFavorite, delOrder and report, and read
	 * by the matching Runnable when its thread runs. Each action keeps a single set, so a second
	 * call made before the thread reads them replaces the first call's values.
	 */
	private String follow_action;
	private int follow_list_position;
	private String follow_userid;
	private int up_list;
	private int up_list_position;
	private String photo_id;
	private String photo_action;
	private String report_id;
	private String black_id;
	private String black_action;
	private String favorite_id;
	private String favorite_action;
	private int favorite_list_position;
	private int favorite_list;

	
	@Override
	public void onRefresh() {
		// Pull-down reloads page 1 of the current tab, and the handler's page-1 branch then
		// replaces that tab's rows.
		switch (clickList) {
		case LIST_1:
			List_1_pageNumber = 1;
			new Thread(userInfo_my_photo_Runnable).start();
			break;
		case LIST_2:
			List_2_pageNumber = 1;
			new Thread(userInfo_my_thread_Runnable).start();
			break;
		case LIST_3:
			List_3_pageNumber = 1;
			new Thread(userInfo_my_favorite_Runnable).start();
			break;
		}
	}

	@Override
	public void onLoadMore() {
		switch (clickList) {
		case LIST_1:
			// Pre-increment: from page 1 both counters become 2 and page 2 is requested; the
			// handler rolls both back if the request fails.
			List_1_onloadpageloction = ++List_1_pageNumber;
			new Thread(userInfo_my_photo_Runnable).start();
			break;
		case LIST_2:
			List_2_onloadpageloction = ++List_2_pageNumber;
			new Thread(userInfo_my_thread_Runnable).start();
			break;
		case LIST_3:
			List_3_onloadpageloction = ++List_3_pageNumber;
			new Thread(userInfo_my_favorite_Runnable).start();
			break;
		}
	}

	@Override
	public void onSingleImgFinish(boolean success, String url) {
		// Failures are ignored. On success the URL is cached and the redraw is posted through the
		// handler, so notifyDataSetChanged runs on the handler's thread.
		if(success){
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
		
	}

@Override
	public void onBBSBBSListFinish(boolean success, String url) {
		if(success){
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	@Override
	public void onHomePageListFinish(boolean success, String url) {
		if(success){
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}
	
	
	@Override
	public void onNetChange(int netType) {
		// The new type is always recorded; the loads run again only if onCreate skipped them for
		// lack of network.
		networkStatus = netType;
		if (networkStatus != -1) {
			if (downLoadTaskDefeat) {
				downLoadTaskDefeat = false;
				new Thread(userInfo_Runnable).start();
				clickList = LIST_1;
				new Thread(userInfo_my_photo_Runnable).start();
			}
		}
	}
	
	/**
	 * 处理加关注
	 */
	public synchronized void setFollow(String uid, final String care,int position) {
		follow_list_position = position;
		follow_userid = uid;
		// A care value of "0" means the user is not followed yet, so the request adds; any other
		// value removes.
		if("0".equals(care)){
			follow_action = "add";
		}else{
			follow_action = "del";
		}
		new Thread(set_follow_user_Runnable).start();
	}
	
	/**
	 * 选择显示list
	 */
	public void chooseList(int i) {
		// Switches the adapter to the chosen tab and re-enables pull-to-load, which an empty page
		// may have turned off. Then onRefresh reloads page 1 of the new tab.
		clickList = i;
		adapter.refreshJsonList(i);
		adapter.notifyDataSetChanged();
		browse_list.setPullLoadEnable(true);
		onRefresh();
	}
	
	public String getToUID() {
		return toUID;
	}

	public void setToUID(String toUID) {
		this.toUID = toUID;
	}
	
	private Runnable set_follow_user_Runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage(GET_FOLLOW_RESULT,
					follow_list_position,
					0, HttpGetData.sendGet(CommonHostAddress.getFollowUserResult(
									mSpUtil.getLoginUserstatue().getUserid(),
									mSpUtil.getLoginUserstatue().getAuth(),
									follow_userid,follow_action)));
			handler.sendMessage(msg);
		}
	};

	private Runnable set_up_Runnable = new Runnable() {
	@Override
	public void run() {
		Message msg = handler.obtainMessage(GET_UP_RESULT,
				up_list_position,
				up_list,
				HttpGetData.sendGet(CommonHostAddress.getUpPhotoResult(
						mSpUtil.getLoginUserstatue().getUserid(),
						mSpUtil.getLoginUserstatue().getAuth(),
						photo_id,photo_action)));
		handler.sendMessage(msg);
	}
	};

	private Runnable set_favorite_Runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage(GET_FAVORITE_RESULT,
					favorite_list_position,
					favorite_list,
					HttpGetData.sendGet(CommonHostAddress.getFavoritePhotoResult(
							mSpUtil.getLoginUserstatue().getUserid(),
							mSpUtil.getLoginUserstatue().getAuth(),
							favorite_id,favorite_action)));
			handler.sendMessage(msg);
		}
		};

	/**
	 * 处理点赞
	 */
	public synchronized void setUp(String id,final String up,int position,int loc) {
		up_list_position = position;
		photo_id = id;
		up_list = loc;
		// "0" adds a like and any other value removes it; loc names the list the position belongs
		// to and comes back in arg2.
		if("0".equals(up)){
			photo_action = "add";
		}else{
			photo_action = "del";
		}
		new Thread(set_up_Runnable).start();
	}
	
	/**
	 * 处理收藏
	 */
	public synchronized void setFavorite(String id,final String iscollect,int position,int loc) {
		favorite_list_position = position;
		favorite_id = id;
		favorite_list = loc;
		// "0" adds a favorite and any other value removes it; position and loc come back in arg1
		// and arg2.
		if("0".equals(iscollect)){
			favorite_action = "add";
		}else{
			favorite_action = "del";
		}
		new Thread(set_favorite_Runnable).start();
	}
	
	private Runnable set_black_Runnable = new Runnable() {
	@Override
	public void run() {
		Message msg = handler.obtainMessage(GET_BLACK_RESULT,
				0,
				0,
				HttpGetData.sendGet(CommonHostAddress.getBlackListUrlBy(
						mSpUtil.getLoginUserstatue().getUserid(),
						mSpUtil.getLoginUserstatue().getAuth(),
						black_action,black_id)));
		handler.sendMessage(msg);
	}
	};
	
	/**
	 * action is "add" or "del", chosen by the dialog in onClick from the header's black flag.
	 */
	public synchronized void delOrder(String action,String uid) {
		black_id = uid;
		black_action = action;
		new Thread(set_black_Runnable).start();
	}
	
	private Runnable set_Report_Runnable = new Runnable() {
		@Override
		public void run() {
			// Besides the reported user id, the report request carries the device id from
			// SharePreferenceUtil and three empty fields.
			Message msg = handler.obtainMessage(GET_REPORT_RESULT,
					0,
					0,
					HttpGetData.sendGet(CommonHostAddress.getReportUrlBy(
							mSpUtil.getLoginUserstatue().getUserid(),
							mSpUtil.getLoginUserstatue().getAuth(),
							mSpUtil.getDeviceUnique(),
							"","","",report_id)));
			handler.sendMessage(msg);
		}
		};
	
	protected void report(String uid) {
		report_id = uid;
		new Thread(set_Report_Runnable).start();
	}
}
