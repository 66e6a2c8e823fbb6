/*
 * Shows a paged list of nearby people, filled first from a JSON string cached in shared
 * preferences and then refreshed from the server on background threads. Each fetch thread runs
 * userInfo_Runnable, which reads the current page number and the option filter and posts the raw
 * response to the handler as REFRESH_FINISHED, with the page in arg1. The handler then replaces or
 * appends adapter rows and hands the new avatar paths to DownLoadImageService. While resumed, the
 * activity sits on the static listener lists of ConnectionChangeReceiver and DownLoadImageService,
 * so a network change can start a skipped fetch and each finished avatar redraws the list.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.valrirel.kevin.utils.T;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.NearPeople;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.BottomShowDialog;
import com.valrirel.view.XListView;

import java.util.ArrayList;
import java.util.Iterator;

public class NearPeopleActivity extends NoticeListenerActivity implements View.OnClickListener,
		XListView.IXListViewListener, ConnectionChangeReceiver.onNetChangeListener,
		DownLoadImageService.onImageGroupListener
{
	private Context context;
	
	private DisplayMetrics dm;

	private RelativeLayout navigation_btn_back;

	private RelativeLayout rel_options;

	private XListView browse_list;

	private int networkStatus;

	/**
	 * Set when onCreate finds no network, so that onNetChange starts the first fetch once a
	 * connection appears; onNetChange clears it, so this happens once.
	 */
	private boolean downLoadTaskDefeat = false;

	private TextView txt_title_username;

	private ImageDownLoader mImageDownLoader;

	private NearPeopleActivity_Adapter adapter;

	private SharePreferenceUtil mSpUtil;

	/**
	 * Filter sent with every request and used for the title: 0 is all, 1 is male, 2 is female, as
	 * mapped in setTitleBarText.
	 */
	private int option = 0;

	private String hosturl = "";

	private ArrayList<NearPeople> j_List_1 = new ArrayList<NearPeople>();
	

	/**
	 * Avatar paths of the rows last loaded, passed to DownLoadImageService with hosturl; it is
	 * cleared and refilled for each new page, so the service gets only that page's images.
	 */
	private ArrayList<String> arr_s_img = new ArrayList<String>();

	/**
	 * Last first page that was accepted and cached; REFRESH_FINISHED compares each response with
	 * it to detect unchanged data.
	 */
	private String str_json_for_list_1 = "";

	/**
	 * Page the next fetch will request; onRefresh resets it to 1 and onLoadMore increments it.
	 */
	private int List_1_pageNumber = 1;

	/**
	 * Highest page handed out by onLoadMore, used to restore List_1_pageNumber when a refresh
	 * returns unchanged data.
	 */
	private int List_1_onloadpageloction = 1;

	private final int REFRESH_XLIST = 0;

	private final int GET_FOLLOW_RESULT = 2;

	private final int REFRESH_FINISHED = 3;
	
	private int follow_list_position;

	private String follow_userid;

	private String follow_action;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_near_people_list);
		context = this;
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		dm = PhoneUtil.getDisplayMetrics(this);
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.rel_newcases_back_img);

		rel_options = (RelativeLayout) findViewById(R.id.activity_near_people_options);

		txt_title_username = (TextView) findViewById(R.id.list_title_name);
		setTitleBarText(option);
		// The cached list is shown at once, so the screen has rows before any reply arrives;
		// hosturl from the same JSON is the base for avatar downloads.
		str_json_for_list_1 = mSpUtil.getNearPeopleJson();
		j_List_1 = JsonUtil.getNearPeopleList(str_json_for_list_1);
		
		hosturl = JsonUtil.getBaseUrlFromJson(str_json_for_list_1);
		browse_list = (XListView) this.findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);
		adapter = new NearPeopleActivity_Adapter(this, j_List_1, browse_list);
		for (NearPeople js : j_List_1)
		{
			arr_s_img.add(js.getAvatar());
			adapter.cacheDigestImg(js.getAvatar());
		}
		browse_list.setAdapter(adapter);
		browse_list.setCacheColorHint(0);

		// -1 表示无网络
		if (NetUtil.getAPNType(this) == -1)
		{
			downLoadTaskDefeat = true;
		}
		else
		{
			new Thread(userInfo_Runnable).start();
		}

		navigation_btn_back.setOnClickListener(this);
		rel_options.setOnClickListener(this);
	}

	// 根据条件设定标题
	public void setTitleBarText(int o)
	{
		// Any value other than 0, 1 or 2 leaves the title unchanged.
		switch (o)
		{
			case 0:
				txt_title_username.setText(getResources().getString(
						R.string.individual_near_people)
						+ getResources().getString(R.string.near_people_title_all));
				break;
			case 1:
				txt_title_username.setText(getResources().getString(
						R.string.individual_near_people)
						+ getResources().getString(R.string.near_people_title_male));
				break;
			case 2:
				txt_title_username.setText(getResources().getString(
						R.string.individual_near_people)
						+ getResources().getString(R.string.near_people_title_female));
				break;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Adding here and removing in onPause keeps this activity on the static listener lists
		// only while it is in the foreground.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.imageGroupListeners.add(this);

		adapter.notifyDataSetChanged();

		// Clearing the stop flag that onPause sets lets the image group download run again, and
		// the service gets the current avatar list on every resume.
		DownLoadImageService.stopImageGroupdownload = false;
		Intent intent = new Intent(NearPeopleActivity.this, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.ImageGroup);
		intent.putExtra("value", arr_s_img);
		intent.putExtra("hosturl", hosturl);
		startService(intent);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.imageGroupListeners.remove(this);
		DownLoadImageService.stopImageGroupdownload = true;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.rel_newcases_back_img) {
			finish();
		}
		// networkStatus is kept current by onNetChange; while it is -1 the options dialog does not
		// open and a short tip is shown instead.
		if (networkStatus == -1)
		{
			T.showShort(this, R.string.net_error_tip);
		}
		else
		{
			switch (v.getId())
			{
				case R.id.activity_near_people_options:
					String s_all = context.getResources().getString(
							R.string.near_people_see_all);
					String s_male = context.getResources().getString(R.string.near_people_see_male);
					String s_female = context.getResources().getString(
							R.string.near_people_see_female);
					// The items are ordered female, male, all, and the listener's cases 0, 1 and 2
					// follow that order: case 0 sets option 2 and case 2 sets option 0.
					String[] items = { s_female, s_male, s_all };
					BottomShowDialog.createDialog(context, items, "", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							switch (v.getId())
							{
								case 0:
									// s_female
									option = 2;
									setTitleBarText(option);
									// Calling onRefresh after changing option restarts from page 1
									// with the new filter.
									onRefresh();
									break;
								case 1:
									// s_male
									option = 1;
									setTitleBarText(option);
									onRefresh();
									break;
								case 2:
									// s_all
									option = 0;
									setTitleBarText(option);
									onRefresh();
									break;
							}
						}
					}).show();
					break;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there; it is the only place where fetch results reach the adapter and the list view.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case REFRESH_XLIST:
					adapter.notifyDataSetChanged();
					break;
				case REFRESH_FINISHED:
					int flag = msg.arg1; // 请求的页码，1 为刷新，其余为加载更多

					String str_refresh_json_1 = (String) msg.obj;
					if (str_refresh_json_1 != null)
					{
						// An identical response changes no rows; the page counter goes back to the
						// last page onLoadMore handed out. For example, after page 3 is loaded, a
						// refresh sets it to 1, and unchanged data puts it back to 3, so the next
						// load more asks for page 4.
						if (str_refresh_json_1.equals(str_json_for_list_1))
						{
							List_1_pageNumber = List_1_onloadpageloction;
						}
						else
						{
							if (flag == 1)
							{
								// 刷新
								j_List_1 = JsonUtil.getNearPeopleList(str_refresh_json_1);
								hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json_1);
								str_json_for_list_1 = str_refresh_json_1;
								// 刷新时将缓存写到本地
								mSpUtil.setNearPeopleJson(str_refresh_json_1);

								arr_s_img.clear();
								for (NearPeople js : j_List_1)
								{
									adapter.cacheDigestImg(js.getAvatar());
									arr_s_img.add(js.getAvatar());
								}
								adapter.refreshJsonList(j_List_1);
								adapter.notifyDataSetChanged();
								Intent intent = new Intent(NearPeopleActivity.this,
										DownLoadImageService.class);
								intent.putExtra("key", DownLoadImageService.ImageGroup);
								intent.putExtra("value", arr_s_img);
								intent.putExtra("hosturl", hosturl);
								startService(intent);
								
								// After a changed first page, page 2 is requested right away, so
								// each refresh fetches two pages.
								onLoadMore();
							}
							else
							{
								// Load more appends through loadMoreList and does not cache the
								// JSON; j_List_1 now holds only this page's rows, which the size
								// check below uses.
								j_List_1 = JsonUtil.getNearPeopleList(str_refresh_json_1);
								hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json_1);
								arr_s_img.clear();
								for (NearPeople js : j_List_1)
								{
									adapter.cacheDigestImg(js.getAvatar());
									arr_s_img.add(js.getAvatar());
								}
								adapter.loadMoreList(j_List_1);
								adapter.notifyDataSetChanged();
								Intent intent = new Intent(NearPeopleActivity.this,
										DownLoadImageService.class);
								intent.putExtra("key", DownLoadImageService.ImageGroup);
								intent.putExtra("value", arr_s_img);
								intent.putExtra("hosturl", hosturl);
								startService(intent);
							}
						}		
					}
					else if (flag > 1 && flag == List_1_pageNumber)
					{
						List_1_pageNumber = List_1_onloadpageloction = flag - 1;
					}
					// An empty current page hides the footer and turns off pull-to-load; any rows
					// turn it back on.
					if (j_List_1.size() > 0)
					{
						browse_list.setPullLoadEnable(true);
						browse_list.setHasValue(true);
						browse_list.showFooter();
					}
					else
					{
						browse_list.setHasValue(false);
						browse_list.closeFooter();
						browse_list.setPullLoadEnable(false);
					}
					// Both stop calls run for every result, so the spinner that started the fetch
					// stops, whichever it was.
					browse_list.stopLoadMore();
					browse_list.stopRefresh();
					browse_list.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System
							.currentTimeMillis()));
					break;
				case GET_FOLLOW_RESULT:
					break;
				
			}
		}
	};

	@Override
	public void onRefresh()
	{
		List_1_pageNumber = 1;
		new Thread(userInfo_Runnable).start();
		
	}

	@Override
	public void onLoadMore()
	{
		// The pre-increment gives both counters the new page before the thread reads
		// List_1_pageNumber; from 2, both become 3.
		List_1_onloadpageloction = ++List_1_pageNumber;
		new Thread(userInfo_Runnable).start();
	}

	private Runnable userInfo_Runnable = new Runnable()
	{
		public void run()
		{
			// Runs off the main thread and reads the page, option, login and location values only
			// when it starts; the sendGet result, including null, goes to the handler as the
			// message object.
			Message msg = handler.obtainMessage(REFRESH_FINISHED, List_1_pageNumber, 0,
					HttpGetData.sendGet(
							
							CommonHostAddress.getNearUrlBy(
									mSpUtil.getLoginUserstatue().getUserid(), mSpUtil
											.getLoginUserstatue().getAuth(),
									mSpUtil.getUserCity(), mSpUtil.getUserCityCode(),
									mSpUtil.getUserLng(), mSpUtil.getUserLat(), option,
									List_1_pageNumber)));
			handler.sendMessage(msg);
		}
	};
	
	// 联网加关注/取消关注
		private Runnable set_follow_user_Runnable = new Runnable()
		{
			public void run()
			{
				// Posts the follow result with the row position in arg1; the handler's
				// GET_FOLLOW_RESULT case takes no action on it.
				Message msg = handler.obtainMessage(GET_FOLLOW_RESULT, follow_list_position, 0,
						HttpGetData.sendGet(CommonHostAddress.getFollowUserResult(
								mSpUtil.getLoginUserstatue().getUserid(), mSpUtil
										.getLoginUserstatue().getAuth(), follow_userid,
								follow_action)));
				handler.sendMessage(msg);
			}
		};
	@Override
	public void onNetChange(int netType)
	{
		networkStatus = netType;
		// A fetch is started here only when onCreate skipped the first one for lack of network.
		if (networkStatus != -1 && downLoadTaskDefeat)
		{
			downLoadTaskDefeat = false;
			new Thread(userInfo_Runnable).start();
		}
	}

	@Override
	public void onImageGroupFinish(boolean isSuccess, String url)
	{
		// Failed downloads are ignored. A success caches the image in the adapter and posts
		// REFRESH_XLIST, so the redraw runs through the main-thread handler.
		if (isSuccess)
		{
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	/**
	 * Synchronized so the three follow fields are set together before the thread reads them; "0"
	 * sends add, and any other value sends del.
	 */
	public synchronized void setFollow(String uid, String isfollow, int position)
	{
		follow_list_position = position;
		follow_userid = uid;
		if ("0".equals(isfollow))
		{
			follow_action = "add";
		}
		else
		{
			follow_action = "del";
		}
		new Thread(set_follow_user_Runnable).start();
	}

}
