/*
 * Shows another user's nickname, gender and face image, all taken from intent extras, and offers a
 * button that opens a private-message chat with that user. init reads the extras "nickname"
 * (URL-decoded as UTF-8), "gender", "faceimg" and "toUserID". The face comes from the downloader's
 * showCacheBitmap at 150x150, and a loading placeholder is shown when it returns null. The send
 * button is hidden when the target ID equals the logged-in user's ID, and the screen closes when
 * the target ID is empty. onClick passes the logged-in user ID, the face key, the shown nickname
 * and the target ID on to the chat list activity.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.SharePreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 查看用户和发送私信
 * */
public class CheckUserDetialAndSendMessageActivity_Backup extends Activity implements View.OnClickListener{
//=============================================================-=================变量
    //sharedpreference
    private SharePreferenceUtil mSpUtil;
	//图片下载相关
	private ImageDownLoader mImageDownLoader;
	/**
	 * Set to the activity itself in onCreate. It is used to build the downloader, load the
	 * placeholder drawable and start the chat screen.
	 */
	private Context context;
    String img;
	//用户ID
	private String toUID= "";
	//触发私信的用户的信息
	private ImageView img_check_user_and_send_message_face;
	private TextView txt_check_user_and_send_message_gender;
	private TextView txt_check_user_and_send_message_nick_name;
	//发送新消息
	private Button btn_check_user_and_send_message_blow_btn_send_message;
	private RelativeLayout rel_back_btn;
//=============================================================-=================变量
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_user_detial_and_send_message);
		context = this;
		mImageDownLoader = new ImageDownLoader(context);
        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		//初始化
		init();
	}

	@Override
	public void onResume(){
		super.onResume();
	}
	
	private void init() {
		rel_back_btn = (RelativeLayout) findViewById(R.id.rel_newcases_back_img);
		img_check_user_and_send_message_face = (ImageView) findViewById(R.id.img_check_user_and_send_message_face);
		txt_check_user_and_send_message_gender = (TextView) findViewById(R.id.txt_check_user_and_send_message_gender);
		txt_check_user_and_send_message_nick_name = (TextView) findViewById(R.id.txt_check_user_and_send_message_nick_name);
		btn_check_user_and_send_message_blow_btn_send_message = (Button) findViewById(R.id.btn_check_user_and_send_message_blow_btn_send_message);

		try {
			// The nickname extra is URL-encoded and is decoded as UTF-8; if
			// UnsupportedEncodingException is thrown, the label is left empty.
			txt_check_user_and_send_message_nick_name.setText(URLDecoder.decode(getIntent().getStringExtra("nickname"), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
            txt_check_user_and_send_message_nick_name.setText("");
			e.printStackTrace();
		}
		txt_check_user_and_send_message_gender.setText(getIntent().getStringExtra("gender"));
        // Looks up the bitmap under the "faceimg" key at 150x150. The result is framed at the same
        // 150x150 size, or replaced by the loading drawable when it is null.
        Bitmap bitmap = mImageDownLoader.showCacheBitmap(getIntent().getStringExtra("faceimg") , 150 , 150);
		if(bitmap!=null){
            img_check_user_and_send_message_face.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, bitmap, 300.0f));
        }else{
            img_check_user_and_send_message_face.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
        }
		toUID = getIntent().getStringExtra("toUserID");
        // When the viewed user is the logged-in user, the send button is removed, so a chat is
        // only offered with someone else.
        if (toUID.equals(mSpUtil.getLoginUserstatue().getUserid())){
            btn_check_user_and_send_message_blow_btn_send_message.setVisibility(View.GONE);
        }
		btn_check_user_and_send_message_blow_btn_send_message.setOnClickListener(this);
		rel_back_btn.setOnClickListener(this);
        // With an empty target ID the screen closes; by this point the listeners are already set,
        // so init finishes before the activity is torn down.
        if("".equals(toUID)){
            finish();
        }
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_newcases_back_img:
                finish();
                break;
            case R.id.btn_check_user_and_send_message_blow_btn_send_message:
                Intent intent_blow = new Intent(context , XCOSPrivateMessageChatListActivity.class);
                // "xcosUID" carries the logged-in (sending) user and "sendUID" the viewed user.
                // The nickname goes in as the CharSequence from getText, not as a String.
                intent_blow.putExtra("xcosUID", mSpUtil.getLoginUserstatue().getUserid());
                intent_blow.putExtra("sendheader",getIntent().getStringExtra("faceimg"));
                intent_blow.putExtra("nickname", txt_check_user_and_send_message_nick_name.getText());
                intent_blow.putExtra("sendUID", toUID);
                context.startActivity(intent_blow);
                break;
            default:
                break;
        }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
