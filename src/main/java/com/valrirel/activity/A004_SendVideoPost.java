/*
 * Posts a video link from a screen where the user picks one of two video sources, enters text and
 * a video id, and presses commit. A commit click checks the cached network status, then the stored
 * login auth and username, and only then runs sendvideo_Runnable on a new thread. That thread
 * calls HttpPostData.video with the stored location fields and hands the reply string to the
 * main-thread handler. On status "1" the handler returns result code 2009 and finishes; otherwise
 * it shows a hint for the selected source. onResume and onPause add and remove this screen from
 * ConnectionChangeReceiver's listener list, which keeps networkStatus current.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.valrirel.R;
import com.valrirel.http.HttpPostData;
import com.valrirel.http.IOUtils;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;

public class A004_SendVideoPost extends NoticeListenerActivity implements View.OnClickListener,
		ConnectionChangeReceiver.onNetChangeListener {
	/**
	 * These values are sent as the type field in string form ("1" or "2") and also pick which
	 * failure hint the handler shows.
	 */
	private static final int typeAc = 1;
	private static final int typeBilibli = 2;
	private SharePreferenceUtil mSpUtil;
	private ImageView img_ac, img_bilibili;
	private RelativeLayout rel_ac_padding, rel_bilibili_padding;
	private IOUtils io;
	private String TAG = "A004_SendVideoPost";

	private RelativeLayout navigation_btn_back, navigation_btn_commit;
	private EditText edt_chat_content, edt_video_id;
	private String str_chat_content, str_video_id;
	private Handler handler;
	private int networkStatus;
	/**
	 * Starts at typeAc, so that source is highlighted by the chooseVideoRecourse call at the end
	 * of onCreate.
	 */
	private int type_video = typeAc;
	private final int SEND_VIDEO = 0x00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a004_send_video_post);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		io = new IOUtils(this);
		// A Handler built with no Looper binds to the creating thread, which is the main thread
		// here, so handleMessage may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SEND_VIDEO: {
					String str_refresh_json = (String) msg.obj;
					// Any reply enables the commit button again; a null result shows the network
					// error tip so the user can resend from this screen.
					navigation_btn_commit.setEnabled(true);
					if (str_refresh_json != null) {

						L.i(TAG + " 视频发送结果 ");
						Logger.json(str_refresh_json);
						// Only status "1" counts as success; any other status shows the server's
						// content under a source-specific hint.
						ResultUtil resultUtil = JsonUtil.getResultUtil(str_refresh_json);

						if (resultUtil.getStatus().equals("1")) {
							Intent intent = new Intent();
							intent.putExtra("type", "发帖成功");
							A004_SendVideoPost.this.setResult(2009, intent);
							finish();
						} else {
							// The hint depends on type_video when the reply arrives, not on the
							// type that was sent, so switching source during a send changes the
							// hint.
							switch (type_video) {
							case typeAc:
								T.showShort(A004_SendVideoPost.this, getResources().getString(R.string.a004_video_ac_hint) + "\n"
										+ resultUtil.getContent());
								break;
							case typeBilibli:
								T.showShort(A004_SendVideoPost.this, getResources().getString(R.string.a004_video_av_hint) + "\n"
										+ resultUtil.getContent());
								break;
							default:
								break;
							}
						}

					} else {
						T.showShort(A004_SendVideoPost.this, R.string.net_error_tip);
					}
				}

					break;

				default:
					break;
				}

			}
		};

		// A value of -1 means no connection; onNetChange keeps this value up to date while the
		// screen is resumed.
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.a004_back_rel);
		navigation_btn_commit = (RelativeLayout) findViewById(R.id.a004_commit_rel);
		edt_chat_content = (EditText) findViewById(R.id.a004_chat_content_edt);
		edt_video_id = (EditText) findViewById(R.id.a004_video_id_edt);

		rel_ac_padding = (RelativeLayout) findViewById(R.id.a004_acfun_rel);
		rel_bilibili_padding = (RelativeLayout) findViewById(R.id.a004_bilibili_rel);
		img_ac = (ImageView) findViewById(R.id.a004_acfun_img);
		img_bilibili = (ImageView) findViewById(R.id.a004_bilibili_img);

		navigation_btn_back.setOnClickListener(this);
		navigation_btn_commit.setOnClickListener(this);
		img_bilibili.setOnClickListener(this);
		img_ac.setOnClickListener(this);
		chooseVideoRecourse(type_video);

	}

	/**
	 * Both panels are reset to white first so that at most one is pink; an unknown type leaves
	 * both white.
	 */
	private void chooseVideoRecourse(int type_video) {
		rel_ac_padding.setBackgroundResource(R.color.main_theme_bg_white);
		rel_bilibili_padding.setBackgroundResource(R.color.main_theme_bg_white);
		switch (type_video) {
		case typeAc:
			rel_ac_padding.setBackgroundResource(R.color.main_theme_bg_pink);
			break;
		case typeBilibli:
			rel_bilibili_padding.setBackgroundResource(R.color.main_theme_bg_pink);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.a004_back_rel:
			finish();
			break;

		}

		// When offline, every click except back is dropped, including the source switches, and the
		// network tip is shown.
		if (networkStatus == -1) {

			T.showShort(this, R.string.net_error_tip);
		} else {

			switch (v.getId()) {
			case R.id.a004_commit_rel:
				str_chat_content = edt_chat_content.getText().toString().trim();
				str_video_id = edt_video_id.getText().toString().trim();
				// Disabled before sending to block double posts; the reply in the handler, or a
				// redirect to login or profile edit, enables it again.
				navigation_btn_commit.setEnabled(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(navigation_btn_commit.getWindowToken(), 0);
				
				// An empty auth sends the user to log in, and an empty username sends them to edit
				// their profile; in both cases the button is enabled again.
				if (mSpUtil.getLoginUserstatue().getAuth().equals("")) {
					navigation_btn_commit.setEnabled(true);
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else{
					if (mSpUtil.getLoginUserstatue().getUsername().equals("")) {
						navigation_btn_commit.setEnabled(true);
						Intent intent = new Intent(this, ModifyPersonalInfoActivity.class);
						startActivity(intent);
					}else {
						// Each send starts a fresh thread, and the Runnable reads the input fields
						// and type_video when it runs.
						new Thread(sendvideo_Runnable).start();
					}
				}
				break;

			case R.id.a004_acfun_img:
				type_video = typeAc;
				chooseVideoRecourse(type_video);
				break;

			case R.id.a004_bilibili_img:
				type_video = typeBilibli;
				chooseVideoRecourse(type_video);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Runs off the main thread and posts the reply as msg.obj with the sent type in arg1; a null
	 * reply shows the network tip.
	 */
	private Runnable sendvideo_Runnable = new Runnable() {
		@Override
		public void run() {
			L.i(TAG + " video post " + str_chat_content + " / " + type_video + " / " + str_video_id);
			Message msg = handler.obtainMessage(SEND_VIDEO, type_video, 0, HttpPostData.video(str_chat_content, type_video + "", str_video_id,
					mSpUtil.getUserLng(), mSpUtil.getUserLat(), mSpUtil.getUserCity(), mSpUtil.getUserCityCode()));
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 监听网络变化
		ConnectionChangeReceiver.netListeners.add(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Removing it here keeps the static listener list from holding a paused screen.
		ConnectionChangeReceiver.netListeners.remove(this);
	}

	@Override
	public void onNetChange(int netType) {
		// Only stored here; the next click reads it.
		networkStatus = netType;
	}

	/**
	 * super is not called, so the system back key does not close this screen; the back bar button
	 * calls finish instead.
	 */
	@Override
	public void onBackPressed() {
		cancelSend();
	}

	private void cancelSend() {
	}
}
