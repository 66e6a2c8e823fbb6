/*
 * Composes a forum post with a title, a body and at most eight images, then submits it on a
 * background task. Images come either from the camera (request 1, where SavaImagAsync saves a
 * converted copy) or from a gallery picker (request 0, whose returned paths are appended). Both
 * routes end by posting an empty message to handler, which rebuilds the image strip from
 * savepicpaths. Network status is read in onCreate and updated through ConnectionChangeReceiver
 * while the screen is resumed. Commit checks network, non-blank fields, login and profile name,
 * then Newthread uploads through HttpPostData.PutNewthread; a status of "1" returns result code 3
 * and finishes.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrirel.R;
import com.valrirel.http.HttpPostData;
import com.valrirel.http.IOUtils;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.unoptimize.ImageGridViewActivity;
import com.valrirel.unoptimize.ImageHandelUtils;
import com.valrirel.view.BottomShowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 发帖页面
 */
public class SendPostActivity extends NoticeListenerActivity implements View.OnClickListener,ConnectionChangeReceiver.onNetChangeListener{

	// 类成员
	private String FilePath = "";//拍照上传路径
	/**
	 * Emptied by the handler before each rebuild of the image strip.
	 */
	public LinearLayout ll_groupmanage_index;
	/**
	 * Selected images in pick order; camera shots are stored as bare file names under the storage
	 * directory, and Newthread leaves out entries equal to "填充".
	 */
	public ArrayList<String> savepicpaths = new ArrayList<String>();

	/**
	 * Any message, whatever its contents, triggers a full rebuild of the strip.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 删除已有图片，刷新
			ll_groupmanage_index.removeAllViews();

			// 创建UI
			final int screenwidth = getWindowManager().getDefaultDisplay()
					.getWidth();
			PutImageviewView putImageviewView = new PutImageviewView(
					SendPostActivity.this);

			// Gets the screen width and the current path list to lay out the strip.
			putImageviewView.showView(screenwidth, savepicpaths);

		}
	};

	// 控件
	private RelativeLayout navigation_btn_back;
	private RelativeLayout navigation_btn_commit;
	private EditText title_edt;
	private EditText content_edt;
	private SharePreferenceUtil mSpUtil;
	//参数
	private int networkStatus;
	// 传递参数
	private String forumid;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_post);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// 网络状态
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_send_post_rel_back);
		navigation_btn_commit = (RelativeLayout) findViewById(R.id.activity_send_post_rel_commit);
		title_edt = (EditText) findViewById(R.id.activity_send_post_posttitle_edt);
		content_edt = (EditText) findViewById(R.id.activity_send_post_content_edt);
		ll_groupmanage_index = (LinearLayout)findViewById(R.id.ll_groupmanage_index);
		// Passed unchanged to the upload as the target forum.
		forumid = getIntent().getStringExtra("forumid");	

		Message msg = new Message();
		// Empty message draws the strip once before any image is chosen.
		handler.sendMessage(msg);

		navigation_btn_back.setOnClickListener(this);
		navigation_btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.activity_send_post_rel_back){
			finish();
		}
		// Checked before the switch, so commit is refused while offline.
		if(networkStatus == -1){
			// 提示没有网络连接
			T.showShort(SendPostActivity.this, R.string.net_error_tip);
			return;
		}
		switch (v.getId()) {
		case R.id.activity_send_post_rel_commit:
			// Text that is blank after trimming counts as empty, e.g. "  " fails.
			if(title_edt.getText().toString().trim().length()<1){
				T.showShort(SendPostActivity.this, R.string.send_post_posttitle_notice);
				return;
			}
			if(content_edt.getText().toString().trim().length()<1){
				T.showShort(SendPostActivity.this, R.string.send_post_content_notice);
				return;
			}
			//关闭输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏输入法
			imm.hideSoftInputFromWindow(navigation_btn_commit.getWindowToken(), 0);
			// An empty auth value means not logged in: open login and stop without posting.
			if(mSpUtil.getLoginUserstatue().getAuth().equals("")){
				//未登录
				Intent intent = new Intent(SendPostActivity.this,LoginActivity.class);
				startActivity(intent);
				return;
			}
			// An empty user name means the profile is incomplete, so the user is sent to fill it
			// in first.
			if (mSpUtil.getLoginUserstatue().getUsername().equals("")) {
				// 未完善资料，跳转到完善资料页面
				Intent intent = new Intent(SendPostActivity.this,
						ModifyPersonalInfoActivity.class);
				startActivity(intent);
				return;
			}
			// Newthread disables the commit button while it runs, so repeated taps during an
			// upload are ignored.
			new Newthread().execute();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so a paused screen gets no network
		// updates.
		ConnectionChangeReceiver.netListeners.add(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
	}

	@Override
	public void onNetChange(int netType) {
		this.networkStatus = netType;
	}

	// 选择图片来源：相机或本地相册
	public void remindReplyInfo() {
		// More than 7 entries means eight are already chosen.
		if(savepicpaths.size()>7){
			Toast.makeText(SendPostActivity.this, "每次选择图片最多不能超过8张图片", Toast.LENGTH_LONG).show();
		}else{
			String[] items2={"相机","本地相册"};
			BottomShowDialog.createDialog(SendPostActivity.this, items2, "", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The clicked view's id selects the source: 0 for the camera, 1 for the
					// gallery, matching the order of items2.
					switch (v.getId()) {
					case 0:
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							// The capture path is kept in FilePath so onActivityResult can find
							// the full-size photo.
							String imgpath = System.currentTimeMillis()
									+ ".jpg";
							IOUtils io = new IOUtils(SendPostActivity.this);
							FilePath = io.getStorageDirectory().toString()
									+ "/" + imgpath;
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(FilePath)));
							startActivityForResult(intent, 1);// 采用ForResult打开
						} else {
							Toast.makeText(SendPostActivity.this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
						}
						break;
					case 1:
						Intent intent = new Intent();
						intent.setClass(SendPostActivity.this, ImageGridViewActivity.class);
						// Current count sent as a string so the picker knows how many are already
						// chosen.
						intent.putExtra("picsize", savepicpaths.size() + "");// 已选择的图片数量
						startActivityForResult(intent,0);// 采用ForResult打开
						break;
					
			
					default:
						break;
					}
				}
			}).show();
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// 返回图片
			if (requestCode == 0) {
				// Gallery paths are appended, not replaced; a null data throws and is swallowed by
				// the catch below.
				ArrayList<String> picpaths = (ArrayList<String>) data
						.getExtras().getSerializable("savepicpaths");
				for (String strurl : picpaths) {
					savepicpaths.add(strurl);
				}
				if (savepicpaths.size() != 0) {
					Message msg = new Message();
					handler.sendMessage(msg);
				}

			}

			// 相机回调
			if (requestCode == 1) {
				// resultCode is not consulted; only the presence of the file decides whether to
				// save it.
				File file = new File(FilePath);// 读取拍的照片
				if (file.exists()) {
					new SavaImagAsync().execute();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存照片
	 */
	public class SavaImagAsync extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Fresh timestamp name for the converted copy, separate from the raw capture in
			// FilePath.
			String imgpath = System.currentTimeMillis() + ".jpg";
			IOUtils io = new IOUtils(SendPostActivity.this);
			String ImgName = io.getStorageDirectory().toString() + "/"
					+ imgpath;
			ImageHandelUtils.convertPOIImagePath2m(SendPostActivity.this,FilePath,
					ImgName);
			// Only the name is stored; Newthread rebuilds the full path from basePath.
			savepicpaths.add(imgpath);

			return "";
		}

		protected void onPostExecute(String result) {
			// Redraws the strip on the main thread after the copy is added.
			Message msg = new Message();
			handler.sendMessage(msg);

		}
	}



	/**
	 * 发帖异步任务
	 *
	 */
	public class Newthread extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			navigation_btn_commit.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Copy that leaves out "填充" entries so only real images are uploaded.
			ArrayList<String> httppicpaths = new ArrayList<String>();

			for (String str : savepicpaths) {
				if (!str.equals("填充")) {
					httppicpaths.add(str);
				}
			}

			IOUtils io = new IOUtils(SendPostActivity.this);
			String basePath = io.getStorageDirectory().toString() + "/";

			// Returns the raw response; null skips all handling in onPostExecute.
			return HttpPostData.PutNewthread(title_edt.getText().toString(),content_edt.getText().toString(),  basePath, httppicpaths,forumid);
		}

		protected void onPostExecute(String result) {
			// Re-enabled whatever the outcome, so a failed post can be retried.
			navigation_btn_commit.setEnabled(true);
			if(result != null){
				ResultUtil res = JsonUtil.getResultUtil(result);
				T.showShort(SendPostActivity.this, res.getContent());
				// The server message is shown for every non-null response, but only status "1"
				// returns code 3 with the "type" extra and closes the screen.
				if(res.getStatus().equals("1")){
					Intent intent = new Intent();
					intent.putExtra("type", "发帖成功");
					setResult(3, intent);
					finish();
				}
			}
		}
	}



}
