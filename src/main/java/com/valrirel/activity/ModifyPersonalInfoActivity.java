/*
 * Shows the logged-in user's avatar, name and gender, and lets the user replace the avatar with a
 * cropped camera or album picture and edit the name and gender. On commit, a changed avatar is
 * first saved to a file and uploaded on a worker thread. The handler's UPDATE_HEADER case then
 * starts the info request, so the two requests run one after the other; with no new avatar, only
 * the info request runs. Each worker thread posts its raw response to modifyHandler, which updates
 * the stored LoginUser and closes the screen once the info update succeeds. While resumed, the
 * activity listens for network changes and avatar downloads.
 */
package com.valrirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.HttpPostData;
import com.valrirel.http.IOUtils;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.LoginUser;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.BottomShowDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ModifyPersonalInfoActivity extends NoticeListenerActivity implements View.OnClickListener,ConnectionChangeReceiver.onNetChangeListener,DownLoadImageService.onSingleImgFinishListener {

	private RelativeLayout navigation_btn_back;
	private SharePreferenceUtil mSpUtil;
	private ImageView userHeader_img;
	private Button commit_btn;
	
	private ImageDownLoader mImageDownLoader;
	
	private EditText username_edt;
	private TextView gender_txt;
	
	private String username_str;
	private String gender_str;
	
	private IOUtils io;
	/**
	 * Shared path: the camera writes its capture here, commit overwrites it with the upload file,
	 * and update_Header_Runnable reads it on a worker thread.
	 */
	private String FilePath = "";
	
	/**
	 * Cropped avatar taken from the request-2 result; it is written to disk on commit and recycled
	 * in onDestroy.
	 */
	private Bitmap new_header_bitmap;
	
	/**
	 * -1 means no connection; onClick blocks every action except back while it holds that value,
	 * and onNetChange keeps it current.
	 */
	private int networkStatus;
	
	/**
	 * Once set to true, neither flag is set back to false anywhere in this class.
	 */
	private boolean is_header_img_changed = false;
	private boolean is_info_changed = false;
	
	final int UPDATE_HEADER = 0;
	final int UPDATE_INFO = 1;
	final int REFRESH_HEADER = 2;
	/**
	 * Built as a field initializer on the main thread, so handleMessage runs there; worker threads
	 * only hand their response strings to it.
	 */
	public Handler modifyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case UPDATE_HEADER: {
				
				L.i((String) msg.obj);
				String result = (String) msg.obj;
				ResultUtil r = JsonUtil.getResultUtil(result);
				T.showLong(ModifyPersonalInfoActivity.this, r.getContent());
				// Status "1" means success, and the null check comes first so a missing status
				// skips the update instead of throwing. The info request below is started either
				// way.
				if (r.getStatus() != null && r.getStatus().equals("1")) {
					LoginUser u = mSpUtil.getLoginUserstatue();
					u.setFaceimg(r.getPic());
					mSpUtil.setLoginUserstatue(u);
				}
				// the profile info is sent after the header upload finishes
				new Thread(update_Info_Runnable).start();
				break;
			}
			case UPDATE_INFO: {

				L.i((String) msg.obj);
				String info_result = (String) msg.obj;
				ResultUtil r = JsonUtil.getResultUtil(info_result);
				T.showLong(ModifyPersonalInfoActivity.this, r.getContent());
				if (r.getStatus() != null && r.getStatus().equals("1")) {
					LoginUser u = mSpUtil.getLoginUserstatue();
					// The displayed gender text is converted back to the stored form through
					// setSex before saving.
					u.setSex(StringAnalyseUtil.setSex(gender_str));
					u.setUsername(username_str);
					mSpUtil.setLoginUserstatue(u);
					// The screen closes only on success, so after a failure the edits stay visible
					// and can be resent.
					finish();
				}
				break;
			}
			// Sent after the download service reports success; the avatar is read from the cache
			// again and drawn framed at 150 by 150.
			case REFRESH_HEADER:
				if (mImageDownLoader.showCacheBitmap(mSpUtil.getLoginUserstatue().
						getFaceimg(), 150, 150) != null) {
					userHeader_img.setImageBitmap(ImageUtils.createFramedPhoto(
							150, 150, mImageDownLoader.showCacheBitmap(mSpUtil.getLoginUserstatue().
									getFaceimg(), 150, 150), 300f));
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_personal_info);
		
		// networkStatus is read once here; after that it changes only through onNetChange while
		// the activity is resumed.
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		networkStatus = NetUtil.getAPNType(this);
		mImageDownLoader = new ImageDownLoader(this);
		
		io = new IOUtils(getApplication());
		
		navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_modify_personal_info_rel_back);
		userHeader_img = (ImageView) findViewById(R.id.activity_modify_personal_info_header_img);
		commit_btn = (Button) findViewById(R.id.activity_modify_personal_info_commit);
		
		username_edt = (EditText) findViewById(R.id.activity_modify_personal_info_username_edt);
		gender_txt = (TextView) findViewById(R.id.activity_modify_personal_info_gender_txt);
		
		if (mImageDownLoader.showCacheBitmap(mSpUtil.getLoginUserstatue().
				getFaceimg(), 150, 150) != null) {
			userHeader_img.setImageBitmap(ImageUtils.createFramedPhoto(
					150, 150, mImageDownLoader.showCacheBitmap(mSpUtil.getLoginUserstatue().
							getFaceimg(), 150, 150), 300f));
		}else {
			// not cached yet: download it, onSingleImgFinish refreshes the view
			Intent intent = new Intent(this, DownLoadImageService.class);
			// Single-image mode with an empty host URL; the stored avatar value is passed as the
			// image to fetch.
			intent.putExtra("key", DownLoadImageService.SingleImg);
			intent.putExtra("hosturl", "");
			intent.putExtra("value", mSpUtil.getLoginUserstatue().getFaceimg());
			startService(intent);
		}
		
		// The stored name is decoded for display, and the decoded value also becomes the baseline
		// used to detect edits.
		username_str = StringAnalyseUtil.getDecodeStringByUTF8(mSpUtil.getLoginUserstatue().getUsername());
		
		// The stored sex is a numeric string, so Integer.parseInt throws here if it is not a
		// number.
		gender_str = StringAnalyseUtil.getSex(Integer.parseInt(mSpUtil.getLoginUserstatue().getSex()));
		
		username_edt.setText(username_str);
		gender_txt.setText(gender_str);
		
		navigation_btn_back.setOnClickListener(this);
		userHeader_img.setOnClickListener(this);
		gender_txt.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.activity_modify_personal_info_rel_back) {
			finish();
		}
		// With no connection, a tip replaces every action below, including commit.
		if(networkStatus == -1){
			T.showShort(this, R.string.net_error_tip);
		}else {
			
			switch (v.getId()) {
			case R.id.activity_modify_personal_info_header_img:
				
				remindReplyInfo();
				break;
			case R.id.activity_modify_personal_info_gender_txt:
				
				sexInfo();
				break;
			case R.id.activity_modify_personal_info_commit:
				
				// Compares the fields with the baselines from onCreate; for example, editing "Amy"
				// to "Amy2" marks the info as changed.
				if (!username_str.equals(username_edt.getText().toString()) ||
						!gender_str.equals(gender_txt.getText().toString())) {
					is_info_changed = true;
				}
				
				if (!is_info_changed && !is_header_img_changed) {
					
					T.showShort(this, R.string.have_nothing_changed);
					
				}else {
					
					// The baselines are updated before the request starts because
					// update_Info_Runnable reads these fields rather than the views.
					username_str = username_edt.getText().toString();
					
					gender_str = gender_txt.getText().toString();
					
					if(is_header_img_changed){
						
						// The file is named with a millisecond timestamp and saved at quality 100,
						// then uploaded from FilePath.
						String img_file_name = System.currentTimeMillis() + ".jpg";
						
						FilePath = io.getStorageDirectory() + File.separator + img_file_name;
						
						io.saveBitmapTo(new_header_bitmap, 100, FilePath);
						
						new Thread(update_Header_Runnable).start();
						
					}else {
						
						new Thread(update_Info_Runnable).start();
						
					}
				}
				
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Runs off the main thread because the upload blocks, and passes the response string to the
	 * handler.
	 */
	private Runnable update_Header_Runnable = new Runnable() {
		
		@Override
		public void run() {
			
			Message msg = modifyHandler.obtainMessage(UPDATE_HEADER, 0, 0, HttpPostData.updateUserHeader(FilePath));
			
			modifyHandler.sendMessage(msg);
		}
	};
	
	private Runnable update_Info_Runnable = new Runnable() {
		
		@Override
		public void run() {

			// If encoding fails, str stays empty and an empty name is sent.
			String str = "";
			
			try {
				// URL-encodes the name for the GET query; for example, a space becomes "+".
				str = URLEncoder.encode(username_str, "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Gender text is mapped with setSex, and the user id and auth token come from the
			// stored login.
			Message msg = modifyHandler.obtainMessage(UPDATE_INFO, 0, 0, 
					HttpGetData.sendGet(CommonHostAddress.getModifyPersonalInfoResult(
							StringAnalyseUtil.setSex(gender_str), str, mSpUtil.getLoginUserstatue().getUserid(), 
							mSpUtil.getLoginUserstatue().getAuth())));
			
			modifyHandler.sendMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(new_header_bitmap != null){
			new_header_bitmap.recycle();
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Added here and removed in onPause, so the static listener lists refer to this activity
		// only while it is in the foreground.
		ConnectionChangeReceiver.netListeners.add(this);
		
		DownLoadImageService.singleImgListeners.add(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		ConnectionChangeReceiver.netListeners.remove(this);
		
		DownLoadImageService.singleImgListeners.remove(this);
	}

	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
	}
	
	/**
	 * The dialog reports the chosen row as the clicked view's id (0 to 2), which indexes items2:
	 * female, male or private.
	 */
	public void sexInfo(){
		final String items2[] = { "女", "男", "保密" };
		BottomShowDialog.createDialog(ModifyPersonalInfoActivity.this,items2, "",new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case 0:
					gender_txt.setText(items2[0]);
					break;
				case 1:
					gender_txt.setText(items2[1]);
					break;
				case 2:
					gender_txt.setText(items2[2]);
					break;
				default:
					break;
				}
			}
		}).show();
	}
	/**
	 * Row 0 starts the camera and has it write its picture to a new timestamped file in FilePath;
	 * row 1 opens the album picker with request 1001.
	 */
	public void remindReplyInfo(){
		final String items2[] = { "相机", "本地相册" };
		BottomShowDialog.createDialog(ModifyPersonalInfoActivity.this,items2, "",new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case 0:
					String imgpath = System.currentTimeMillis() + ".jpg";
					FilePath = io.getStorageDirectory() + File.separator + imgpath;
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(FilePath)));
					startActivityForResult(intent, 0);
					break;
				case 1:
					Intent intent_m = new Intent(
							ModifyPersonalInfoActivity.this,
							SystemAlbumPickerActivity_ForModifyUserHeader.class);
					startActivityForResult(intent_m, 1001);
					break;
				default:
					break;
				}
		}
		}).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// picture chosen from the album picker
		if (1001 == requestCode && 2001 == resultCode) {
			if (data != null) {
				String filepath = (String) data.getExtras().get("bitmap");
				ImageUtils.cropImage(ModifyPersonalInfoActivity.this, Uri.fromFile(new File(filepath)));
			}
			return;
		}
		// resultCode is not checked below; if data is null for request 2, the NullPointerException
		// is caught and the avatar stays unchanged.
		try {
			switch (requestCode) {
			case 0:
				// The camera result carries no data, so the photo is read back from the FilePath
				// set when the camera was started.
				ImageUtils.cropImage(this, Uri.fromFile(new File(FilePath)));
				break;
			case 1:
				if (data != null && data.getData() != null) {
					ImageUtils.cropImage(this, data.getData());
				}
				break;
			case 2:
				// cropped result
				new_header_bitmap = (Bitmap) data.getExtras().get("data");
				if (new_header_bitmap != null) {
					userHeader_img.setImageBitmap(ImageUtils.createFramedPhoto(
							150, 150, new_header_bitmap, 300f));
					// The flag is set only when a bitmap actually arrived, so commit uploads only
					// a picture that is on screen.
					is_header_img_changed = true;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSingleImgFinish(boolean success, String url) {

		if (success) {		
			modifyHandler.sendEmptyMessage(REFRESH_HEADER);															
		}
	
	}
	
}
