/*
 * Queues push notices received while this FragmentActivity is resumed and shows each one in turn
 * as an animated banner at the top of the for_dlg layout. onAppAliveNoticeMessage adds the type
 * string and its data array to parallel lists and calls showNotice only when no banner is running.
 * showNotice fills the banner's title, text, image and click target by type. It then chains enter
 * animation, a 3000 ms wait and exit animation into delView, which removes the banner and shows
 * the next entry or marks the queue idle.
 */
package com.valrirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.IOUtils;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.receiver.PushMessageReceiver;
import com.valrirel.receiver.PushMessageReceiver.onAppAliveNoticeListener;

import java.util.ArrayList;

public class NoticeListenerFragmentActivity extends FragmentActivity implements OnClickListener,onAppAliveNoticeListener
{
	
	private SharePreferenceUtil mSpUtil;
	/**
	 * Set in onResume before registering, so every delivered notice finds a container.
	 */
	RelativeLayout parenetLayout; 
	private ImageDownLoader mImageDownLoader;
	private IOUtils io;
	private String str_header_img = "";
	/**
	 * A "msg" notice from this sender id is dropped before it is shown.
	 */
	public String chatid = "";
	private final int FILL_FACE_IMG = 1;
	/**
	 * Bound to the thread that constructs the activity; the worker thread only posts results here
	 * and never touches views itself.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_FACE_IMG:
                   // The target is whichever view in the container carries the "notice_head" tag;
                   // if none is present the message is ignored.
                   ImageView face_ImageView = (ImageView)parenetLayout.findViewWithTag("notice_head");
                   if(face_ImageView!=null)
                   {
					// With no bitmap the loading placeholder returns centred; with one, a 150 by
					// 150 framed copy is shown cropped.
					if (msg.obj == null) {
						face_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
						face_ImageView.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.img_loading_userheader));
					} else {
						face_ImageView.setScaleType(ScaleType.CENTER_CROP);
						face_ImageView
								.setImageBitmap(ImageUtils
										.createFramedPhoto(
												150,
												150,
												(Bitmap) msg.obj, 300));
					}
                   }
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageDownLoader = new ImageDownLoader(this);
	    // Helpers created here serve every later showNotice call.
	    io = new IOUtils(getApplication());
	    mSpUtil=Application_Add_BaiduPusher.getInstance().getSpUtil();


	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_about_us_rel_back:
			break;
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
		parenetLayout = (RelativeLayout)findViewById(R.id.for_dlg);
		// Registration lasts only until onPause, so a paused activity receives no notices.
		PushMessageReceiver.appAliveNoticeListeners.add(NoticeListenerFragmentActivity.this);
	}

	@Override
	public void onAppAliveNoticeMessage(String message, String[] uid) {
		// Type and data go in at the same index, which keeps the two lists paired.
		arr_messages.add(message);
		arr_contents.add(uid);
		if(arr_messages.size()>0&&!isViewRun)
		{
			isViewRun = true;
			showNotice();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		PushMessageReceiver.appAliveNoticeListeners.remove(NoticeListenerFragmentActivity.this);
	}
	/**
	 * Notice types handled: "msg", "thread", "photo", and anything else as plain text.
	 */
	private ArrayList<String> arr_messages = new ArrayList<String>();
	private ArrayList<String[]> arr_contents = new ArrayList<String[]>();
	/**
	 * True from the start of a banner until delView finds the queue empty.
	 */
	private boolean isViewRun = false;
	private synchronized void showNotice()
	{
		if(arr_messages.size()!=0)
		{
		// The front entry is removed before use, so a notice is shown at most once.
		String message = arr_messages.get(0);
		arr_messages.remove(0);
		String[] uid = arr_contents.get(0);
		arr_contents.remove(0);
		View v = View.inflate(
				Application_Add_BaiduPusher.getInstance(),
				R.layout.pop_top_notice_view, null);
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		v.setLayoutParams(lp);
		// Every banner gets the same view id.
		v.setId(R.id.view_top_notice);
		parenetLayout.addView(v);
		TextView txt_header = (TextView) v.findViewById(R.id.notice_model_item_username_txt);
		TextView txt_content = (TextView) v.findViewById(R.id.notice_model_item_content_txt);
		ImageView img_header = (ImageView) v.findViewById(R.id.notice_model_item_user_header_img);
		if("msg".equals(message))
		{
			// The decoded body is expected as title and text joined by a fixed separator. Exactly
			// two parts fill both fields. One part, or three or more, falls back to the generic
			// title with the raw uid[3].
			String[] s = StringAnalyseUtil.getDecodeStringByUTF8(uid[3]).split("\u02f5:");
			if(s.length == 2)
			{
				txt_header.setText(s[0]);
				txt_content.setText(s[1]);
			}else
			{
				txt_header.setText(getResources().getString(R.string.notice));
				txt_content.setText(uid[3]);
			}
			str_uid = uid[0];
			// Sender "0" shows the logged-in user's face. A sender matching chatid is removed at
			// once through delView, which advances the queue without animating.
			if("0".equals(str_uid))
			{
				str_header_img = mSpUtil.getLoginUserstatue().getFaceimg();
			}else
			{
				if(chatid.equals(str_uid))
				{
					delView(v);
					return;
				}
				str_header_img = uid[2];
			}
			img_header.setTag("notice_head");
			
            // A memory-cache hit skips the placeholder; the worker still posts the bitmap
            // afterwards.
            if(mImageDownLoader.getBitmapFromMemCache(str_header_img)==null)
            {
            	img_header.setImageDrawable(getResources().getDrawable(R.drawable.img_loading_userheader));
            }
			// ALREADY_CACHED and DOWNLOADED both post the cached original bitmap; any other result
			// posts nothing.
			new Thread(new Runnable(){
				@Override
				public void run() {
					
					// Download result ALREADY_CACHED or DOWNLOADED sends the cached original bitmap
					// to the handler; other results leave the placeholder.
					switch (io.savaPicToSd(str_header_img,
							"")) {
					case IOUtils.ALREADY_CACHED:
						Message msg = handler.obtainMessage(
								FILL_FACE_IMG,
								0,
								0,
								mImageDownLoader
										.showCacheOriginalBitmap(str_header_img));
						handler.sendMessage(msg);
						break;
					case IOUtils.DOWNLOADED:
						Message msgF = handler.obtainMessage(
								FILL_FACE_IMG,
								0,
								0,
								mImageDownLoader
										.showCacheOriginalBitmap(str_header_img));
						handler.sendMessage(msgF);
						break;
					default:
						break;
				}
				}
			}).start();
			v.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {

					// A tap routes "0" to the main screen's message page, a logged-in user to the
					// private chat list with this sender, and anyone else to login.
					if("0".equals(str_uid))
					{
						Intent intent = new Intent(NoticeListenerFragmentActivity.this,MainActivity_v_1_1_x.class);
						intent.putExtra("goto","message");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else if(!"".equals(mSpUtil.getLoginUserstatue().getUserid()))
					{
						Intent intent = new Intent(NoticeListenerFragmentActivity.this,XCOSPrivateMessageChatListActivity.class);
						intent.putExtra("xcosUID", mSpUtil.getLoginUserstatue().getUserid());
						intent.putExtra("sendheader", str_header_img);
						intent.putExtra("nickname","");
						intent.putExtra("sendUID", str_uid);
						startActivity(intent);
					}else
					{
						Intent intent = new Intent(NoticeListenerFragmentActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				}});
		}else if("thread".equals(message))
		{
            txt_header.setText(getResources().getString(R.string.notice));
            txt_content.setText(uid[1]);
			img_header.setImageResource(R.drawable.ic_launcher);
			// Read when the banner is tapped and only then converted to a URL.
			str_url = uid[0];
			v.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i = new Intent(NoticeListenerFragmentActivity.this,PostDetailListActivity.class);
					i.putExtra("url", CommonHostAddress.getBasePhotoViewUrlByPhotoId(str_url));
					i.putExtra("title", "");
					startActivity(i);					
				}});
		}else if("photo".equals(message))
		{
			txt_header.setText(getResources().getString(R.string.notice));
            txt_content.setText(uid[1]);
			img_header.setImageResource(R.drawable.ic_launcher);
			str_url = uid[0];
			v.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Identical to the "thread" handler except the target is the tag post detail
					// list.
					Intent i = new Intent(NoticeListenerFragmentActivity.this,TagPostDetailListActivity.class);
					i.putExtra("url", CommonHostAddress.getBasePhotoViewUrlByPhotoId(str_url));
					i.putExtra("title", "");
					startActivity(i);					
				}});
		}else
		{
			// Types other than the three above show only the text, with no click action.
			txt_header.setText("");
			txt_content.setText(uid[1]);
			img_header.setImageResource(R.drawable.ic_launcher);
		}
		// 设置动画
		Animation  animEnter = AnimationUtils.loadAnimation(
				this, R.anim.topnoticeshowdialog_enter);
		// The chain is enter, then visible for 3000 ms, then exit, and finally delView.
		v.startAnimation(animEnter);
		animEnter.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						v.setVisibility(View.VISIBLE);
						// 设置动画
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Animation animEnter = AnimationUtils
										.loadAnimation(NoticeListenerFragmentActivity.this,
												R.anim.topnoticeshowdialog_exit);
								v.startAnimation(animEnter);
								animEnter
										.setAnimationListener(new AnimationListener() {
											@Override
											public void onAnimationStart(
													Animation animation) {
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												// This is where a fully shown banner hands off to
												// the next queued notice.
												delView(v);
											}
										});

							}
						}, 3000);
					}
				});
	}
	}
	private String str_url = "";
	private String str_uid = "";
	/**
	 * Called after the exit animation or directly for a skipped "msg". It either re-enters
	 * showNotice for the next entry or resets isViewRun so onAppAliveNoticeMessage starts the next
	 * chain.
	 */
	private synchronized void delView(View v)
	{
		
		parenetLayout.removeView(v);
		if(arr_messages.size()>0)
		{
			showNotice();
		}else
		{
			isViewRun = false;
		}
	}
}
