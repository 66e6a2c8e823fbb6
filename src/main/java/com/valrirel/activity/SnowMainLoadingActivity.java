/*
 * Shows a splash screen that fades in a background image while two background threads run. One
 * checks the two local databases, starts the push service (which also refreshes the cached sticker
 * json) and clears the first-use flag. The other polls for that work to finish, then posts
 * INTO_MAIN_HOST to activityHandler. On the main thread the handler fades out the logo and
 * description and opens MainActivity_v_1_1_x. The threads share the hadDB and hadService flags and
 * sys_Status, which is marked initialized once both flags are true.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.valrirel.R;
import com.valrirel.db.XCOSPrivatelyMassageDB;
import com.valrirel.db.XCOSUserInfoHistoryDB;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;

public class SnowMainLoadingActivity extends Activity {
	private ImageView img_logo;
	private ImageView img_bottom;
	private ImageView img_bg;

	/**
	 * Loop budgets for waitInitial, counted in 300 ms ticks: waitingtime_min forces at least two
	 * ticks and waitingtime_Max caps the wait at eight.
	 */
	private int waitingtime_Max = 8;
	private int waitingtime_min = 1;
	/**
	 * Written by the initialization thread and read by the polling thread; isFinishInitial reports
	 * done only when both are true.
	 */
	private boolean hadDB = false;
	private boolean hadService = false;
	private boolean finishedCheckNewVersion = false;
	private boolean firstUse = true;
	private Application_Add_BaiduPusher sys_Status;
	private Thread t_delayTimeForStatus;
	private SharePreferenceUtil mSpUtil;

	/***
	 * Waits in 300 ms steps until initialization is done or the
	 * maximum wait is used up, then enters the main screen
	 */
	private Runnable waitInitial = new Runnable() {
		@Override
		public void run() {
			while (waitingtime_Max > 0) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Example: if both flags are already true, tick 1 leaves waitingtime_min at 0 and
				// waitingtime_Max at 7, and tick 2 drops waitingtime_min to -1 and ends the loop
				// about 600 ms in; if they never become true, waitingtime_Max runs from 8 down to
				// 0, about 2.4 s, and the main screen opens anyway.
				waitingtime_min--;
				if (isFinishInitial() && waitingtime_min < 0) {
					waitingtime_Max = 0;
				} else {
					waitingtime_Max--;
				}
			}
			if (mSpUtil.getTestCodeSeccess()) {
				// Goes through the handler because the fade-out animation has to start on the main
				// thread, not on this worker thread.
				activityHandler.sendEmptyMessage(INTO_MAIN_HOST);
			} else {
				activityHandler.sendEmptyMessage(INTO_MAIN_HOST);
			}

		}
	};

	/**
	 * Besides answering, marks the application's status object as initialized the first time both
	 * checks have passed.
	 */
	private boolean isFinishInitial() {
		if (hadDB && hadService) {
			sys_Status.setFinishInitial(true);
			return true;
		} else {
			return false;
		}
	}

	final int INTO_MAIN_HOST = 0X00;
	final int CHECK_CODE = 0X01;

	/***
	 * Background service initialize handler
	 */
	public Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INTO_MAIN_HOST:
				// Skips the transition if the activity is already finishing, so no second screen
				// is opened after it has closed.
				if (!isFinishing()) {
					anim_1_imageview();
				}
				break;
			case CHECK_CODE:
				if (!isFinishing()) {
					// Replaces this screen with CheckCodeActivity instead of the main screen.
					Intent intent = new Intent(SnowMainLoadingActivity.this, CheckCodeActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			default:
				super.handleMessage(msg);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_loading);

		// The cast requires the application object to be an Application_Add_BaiduPusher, otherwise
		// it throws ClassCastException.
		sys_Status = (Application_Add_BaiduPusher) getApplication();

		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		this.firstUse = mSpUtil.getFirstUse();

		/***
		 * Checks the databases, starts the push service and clears the first-use flag
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Retries each check that has not yet succeeded on every pass until both the
				// database check and the service start report true; the version check returns true
				// and firstUse() returns false, so each of those runs only once.
				while (!hadDB || !hadService) {
					if (!hadDB) {
						hadDB = isThereNoMistakeDB();
					}
					if (!hadService) {
						hadService = isStartService();
					}
					if (!finishedCheckNewVersion) {
						finishedCheckNewVersion = CheckNewVersion();
					}
					if (firstUse) {
						firstUse = firstUse();
					}
				}
			}
		}).start();

		t_delayTimeForStatus = new Thread(waitInitial);
		t_delayTimeForStatus.start();

		img_logo = (ImageView) findViewById(R.id.activity_main_loading_big_logo_img);
		img_bottom = (ImageView) findViewById(R.id.activity_main_loading_bottom_description_img);
		img_bg = (ImageView) findViewById(R.id.activity_main_loading_big_logo_bg);
		// Starts the background fade-in while the threads work; anim_1_imageview runs later from
		// the handler.
		anim_2_imageview();
	}

	/***
	 * Fades out the logo and description, then opens the main screen
	 */
	public void anim_1_imageview(){
		// The same set is started on both images so they fade out in step.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		alphaAnimation.setDuration(1400);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Opens the main screen only after the 1400 ms fade has completed.
				Intent intent = new Intent(SnowMainLoadingActivity.this, MainActivity_v_1_1_x.class);
				startActivity(intent);
				finish();
				// Hides the images before clearing their animation so they are not drawn again at
				// full opacity while this activity closes.
				img_logo.setVisibility(View.INVISIBLE);
				img_bottom.setVisibility(View.INVISIBLE);
				img_logo.clearAnimation();
				img_bottom.clearAnimation();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
		});
		animationSet.addAnimation(alphaAnimation);
		img_logo.startAnimation(animationSet);
		img_bottom.startAnimation(animationSet);
	}
	
	/***
	 * Fades in the background image
	 */
	public void anim_2_imageview() {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		alphaAnimation.setDuration(3000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Leaves the background shown once the 3000 ms fade-in ends.
				img_bg.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		animationSet.addAnimation(alphaAnimation);
		img_bg.startAnimation(animationSet);
		img_bg.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fetches the sticker json and caches it when the network is available
	 * 
	 * @return
	 */
	protected boolean startLoading() {
		int net_status = NetUtil.getAPNType(this);
		// A value of -1 from NetUtil.getAPNType is treated as no network, and the cached json is
		// then left as it was.
		if (net_status != -1) {
			// Refresh the cached sticker json
			String str_refresh_json = HttpGetData.sendGet(CommonHostAddress.getStickerUrl());
			// Only a response whose status is "1" replaces the cache, so a failed fetch keeps the
			// previous copy.
			if ("1".equals(JsonUtil.getResultUtil(str_refresh_json).getStatus())) {
				mSpUtil.setImageDesignerStickerJsonString(str_refresh_json);
			}
		}
		return false;
	}

	protected boolean firstUse() {
		mSpUtil.setFirstUse(false);
		return false;
	}

	protected boolean isStartService() {
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");

		// Runs on the initialization thread, so the blocking sticker fetch in startLoading does
		// not hold up the main thread.
		startLoading();

		// Always true, so hadService is set on the first pass of the initialization loop.
		return true;
	}

	protected boolean CheckNewVersion() {
		return true;
	}

	private boolean isThereNoMistakeDB() {
		XCOSPrivatelyMassageDB db = new XCOSPrivatelyMassageDB(getApplication());
		boolean result;
		if (db.checkTable()) {
			result = true;
		} else {
			result = false;
		}
		XCOSUserInfoHistoryDB userInfoHistoryDb = new XCOSUserInfoHistoryDB(getApplication());
		boolean userInfoHistoryResult;
		if (userInfoHistoryDb.checkTable()) {
			userInfoHistoryResult = true;
		} else {
			userInfoHistoryResult = false;
		}
		// True only when the tables of both databases pass their check.
		return result && userInfoHistoryResult;
	}
}
