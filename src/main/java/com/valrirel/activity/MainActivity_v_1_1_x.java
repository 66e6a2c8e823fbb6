/*
 * The main screen builds four tab fragments and, in the same order, three lists of tab views, then
 * hands them to a FragmentTabAdapter that shows one fragment in tab_content and reports each newly
 * chosen index so the title bar can change with it. While resumed, the activity sits in the
 * receiver's static listener list, so pushed notices reach hasNotice. That mark is also saved
 * through SharePreferenceUtil and read back on each resume. Umeng analytics follows the resume and
 * pause calls, and an update check is started on create.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.valrirel.R;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.receiver.PushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the four main tabs (home, square, messages, me), the shared title bar that each tab
 * switches to its own form, and the notice marks on the messages tab and the setting button.
 */
public class MainActivity_v_1_1_x extends NoticeListenerFragmentActivity implements View.OnClickListener,
		PushMessageReceiver.hasNoticeListener {

	private static final int ADD_STATION = 0;

	private RelativeLayout btnAdd;
	private RelativeLayout btnSetting;

	/**
	 * The messages tab's mark is shown from the saved flag in onResume or by hasNotice, and hidden
	 * by cancelNotice.
	 */
	private View noticePinkPointAtTab;

	/**
	 * These lists run in parallel: position 0 to 3 in each is home, square, messages, me, the same
	 * order as fragments, and changeTitleBarTo and onPostResume index them by that position.
	 */
	private List<RelativeLayout> customTab_Btn_Group = new ArrayList<RelativeLayout>();
	private List<ImageView> customTab_Btn_Icon = new ArrayList<ImageView>();
	private List<TextView> customTab_Btn_Txt = new ArrayList<TextView>();

	private SharePreferenceUtil mSpUtil;

	private TextView noticeRedPoint;// 主页面右下角设置键上的红点,用于标记是否有新版本的推送

	private TextView mainTitle;
	private View homePageBar;
	private View messagesBar;

	public List<RelativeLayout> getCustomTab_Btn_Group() {
		return customTab_Btn_Group;
	}

	public void setCustomTab_Btn_Group(List<RelativeLayout> customTab_Btn_Group) {
		this.customTab_Btn_Group = customTab_Btn_Group;
	}

	/**
	 * Fragment
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// mSpUtil comes from the application singleton and must be set here, because onResume,
		// cancelNotice and hasNotice all use it.
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// Fragment初始化
		fragments.add(new Fragment_TAB_HomePage_v_1_1_x());
		fragments.add(new Fragment_TAB_PublicSquare_v_1_1_x());
		fragments.add(new Fragment_TAB_MessagesCenter());
		fragments.add(new Fragment_TAB_IndividualCenter());

		// setting custom_tab
		customTab_Btn_Group
				.add((RelativeLayout) findViewById(R.id.customtab_btn_home_page));
		customTab_Btn_Group
				.add((RelativeLayout) findViewById(R.id.customtab_btn_public_square));
		customTab_Btn_Group
				.add((RelativeLayout) findViewById(R.id.customtab_btn_messages_center));
		customTab_Btn_Group
				.add((RelativeLayout) findViewById(R.id.customtab_btn_individual_center));

		customTab_Btn_Icon.add((ImageView) findViewById(R.id.customtab_img_home_page));
		customTab_Btn_Icon
				.add((ImageView) findViewById(R.id.customtab_img_public_square));
		customTab_Btn_Icon
				.add((ImageView) findViewById(R.id.customtab_img_messages_center));
		customTab_Btn_Icon
				.add((ImageView) findViewById(R.id.customtab_img_individual_center));

		customTab_Btn_Txt.add((TextView) findViewById(R.id.customtab_txt_home_page));
		customTab_Btn_Txt
				.add((TextView) findViewById(R.id.customtab_txt_public_square));
		customTab_Btn_Txt
				.add((TextView) findViewById(R.id.customtab_txt_messages_center));
		customTab_Btn_Txt
				.add((TextView) findViewById(R.id.customtab_txt_individual_center));

		noticePinkPointAtTab = findViewById(R.id.customtab_img_messages_center_notice);
		mainTitle = (TextView) findViewById(R.id.main_txt_title);
		homePageBar = findViewById(R.id.home_page_bar_title_name);
		messagesBar = findViewById(R.id.messages_bar_title_name);
		tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, customTab_Btn_Group, customTab_Btn_Icon,
				customTab_Btn_Txt);

		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(
							RadioGroup radioGroup, int checkedId, int index) {
						System.out.println("Extra---- " + index + " checked!!! ");
						// This runs on every tab change, so the title bar always follows the
						// selected index.
						changeTitleBarTo(index);
					}

				});
		btnAdd = (RelativeLayout) findViewById(R.id.main_btn_add);
		btnAdd.setOnClickListener(this);
		btnSetting = (RelativeLayout) findViewById(R.id.main_btn_setting);
		btnSetting.setOnClickListener(this);

		noticeRedPoint = (TextView) findViewById(R.id.main_setting_notice_red_point);

		// The "data" preferences are read only here, so the red point changes only when the
		// activity is created again.
		SharedPreferences pref = getSharedPreferences("data",
				Context.MODE_PRIVATE);

		if (pref.getBoolean("NewVersionExistNotice", false)) {
			noticeRedPoint.setVisibility(View.VISIBLE);
		} else {
			noticeRedPoint.setVisibility(View.INVISIBLE);
		}

		MobclickAgent.setDebugMode(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提醒。
		// 如需要在其他网络环境下进行更新自动提醒，则请添加该行代码
		UmengUpdateAgent.setUpdateCheckConfig(false);
		// The update check is requested on every create of this activity.
		UmengUpdateAgent.update(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A notice is delivered only while this activity is registered, so the mark is rebuilt
		// from the saved flag each time it resumes.
		PushMessageReceiver.noticeListeners.add(this);
		if (mSpUtil.needNoticePointOnTab()) {
			noticePinkPointAtTab.setVisibility(View.VISIBLE);
		} else {
			noticePinkPointAtTab.setVisibility(View.GONE);
		}

		MobclickAgent.onResume(this);
	}

	/**
	 * Fragments resume only after onResume; the title bar follows the current tab once they have,
	 * and a "goto"="message" extra (the notice banner's, also through onNewIntent) opens tab 2.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if ("message".equals(getIntent().getStringExtra("goto"))) {
			getIntent().removeExtra("goto");
			// The extra is removed first so later resumes do not jump back to messages.
			// performClick goes through the tab button's own listener, just like a tap.
			customTab_Btn_Group.get(2).performClick();
		}
		changeTitleBarTo(tabAdapter.getCurrentTab());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent runs before onPostResume, so replacing the intent here lets onPostResume see
		// the new "goto" extra.
		setIntent(intent);
	}

	/**
	 * Shows the title bar form of a tab: the three filters of the home page (0), the two lists of
	 * the messages center (2), or the plain title with the tab's name (1, 3).
	 */
	public void changeTitleBarTo(int index) {
		// For example, index 1 hides both special bars and shows mainTitle with the square tab's
		// text. An index outside 0 to 3 throws in customTab_Btn_Txt.get.
		homePageBar.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		messagesBar.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		mainTitle.setVisibility(index == 0 || index == 2 ? View.GONE : View.VISIBLE);
		// The text is set even when mainTitle is hidden, so it is already right when the tab
		// switches.
		mainTitle.setText(customTab_Btn_Txt.get(index).getText());
	}

	/** Hides the notice mark on the messages tab once its list is opened. */
	public void cancelNotice() {
		// The saved flag is cleared as well, so the next onResume does not bring the mark back.
		mSpUtil.setNoticePointOnTab(false);
		noticePinkPointAtTab.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with the add in onResume. Without it, the static list would keep a reference
		// to a paused or finished activity and keep calling it.
		PushMessageReceiver.noticeListeners.remove(this);

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	public FragmentTabAdapter getTabAdapter() {
		return tabAdapter;
	}

	public void setTabAdapter(FragmentTabAdapter tabAdapter) {
		this.tabAdapter = tabAdapter;
	}

	private FragmentTabAdapter tabAdapter;

	/**
	 * 实现接口在消息中心Tab下标记消息通知角标
	 */
	@Override
	public void hasNotice() {
		// The flag is saved before the view is shown, so the mark survives a pause and returns in
		// onResume.
		mSpUtil.setNoticePointOnTab(true);
		noticePinkPointAtTab.setVisibility(View.VISIBLE);
	}
}
