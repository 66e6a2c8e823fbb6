/*
 * Shows push notices as banners that slide in at the top of the RelativeLayout with id for_dlg,
 * one at a time in arrival order. Between onResume and onPause the activity sits in the receiver's
 * listener list, and each delivered notice is appended to two parallel queues. showNotice takes
 * the oldest entry, fills a banner by notice type, and runs enter animation, a 3000 ms pause, then
 * exit animation. delView then removes the banner and either shows the next entry or clears
 * isViewRun. The content view must contain for_dlg before onResume runs.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class NoticeListenerActivity extends Activity implements OnClickListener,onAppAliveNoticeListener
{
	private SharePreferenceUtil mSpUtil;
	/**
	 * Container that receives every banner; it is looked up in onResume, so it is null until the
	 * first resume.
	 */
	RelativeLayout parenetLayout; 
	private ImageDownLoader mImageDownLoader;
	private IOUtils io;
	/**
	 * Header image key of the latest "msg" banner, read later by the worker thread and by the
	 * click listener, so a newer banner replaces it.
	 */
	private String str_header_img = "";
	/**
	 * When a "msg" notice's sender id equals this value, the notice is discarded without being
	 * shown.
	 */
	public String chatid = "";
	private final int FILL_FACE_IMG = 1;
	/**
	 * Created during field initialisation on the thread building the activity, so the worker's
	 * bitmap is applied to views on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_FACE_IMG:
                   // The header is found by its tag inside the container rather than kept as a
                   // reference; once that banner has been removed the lookup returns null and the
                   // message is ignored.
                   ImageView face_ImageView = (ImageView)parenetLayout.findViewWithTag("notice_head");
                   if(face_ImageView!=null)
                   {
					// A null bitmap restores the centred placeholder; otherwise the bitmap is
					// framed to 150 by 150, with 300 passed through to createFramedPhoto.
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
		// These helpers are used by showNotice's worker thread; notices only arrive after
		// onResume, so they already exist by then.
		mImageDownLoader = new ImageDownLoader(this);
	    io = new IOUtils(getApplication());
	    mSpUtil=Application_Add_BaiduPusher.getInstance().getSpUtil();

	}

	/**
	 * The only listed id has an empty branch, so clicks have no effect here.
	 */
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
		// Notices delivered while the activity is paused are not received, because onPause removes
		// it from this list.
		PushMessageReceiver.appAliveNoticeListeners.add(NoticeListenerActivity.this);
	}

	@Override
	public void onAppAliveNoticeMessage(String message, String[] uid) {
		// The two queues stay index-aligned: entry i of arr_messages belongs with entry i of
		// arr_contents, and both are added and removed together.
		arr_messages.add(message);
		arr_contents.add(uid);
		// While isViewRun is true a banner is on screen, and its delView will pick up the new
		// entry.
		if(arr_messages.size()>0&&!isViewRun)
		{
			isViewRun = true;
			showNotice();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		PushMessageReceiver.appAliveNoticeListeners.remove(NoticeListenerActivity.this);
	}
	private ArrayList<String> arr_messages = new ArrayList<String>();
	/**
	 * For "msg", index 0 is the sender id, 2 the header image and 3 the encoded text; for the
	 * other types, index 0 feeds str_url and index 1 is the text.
	 */
	private ArrayList<String[]> arr_contents = new ArrayList<String[]>();
	private boolean isViewRun = false;
	private synchronized void showNotice()
	{
		if(arr_messages.size()!=0)
		{
		// Entries are taken from the front, so banners appear in arrival order.
		String message = arr_messages.get(0);
		arr_messages.remove(0);
		String[] uid = arr_contents.get(0);
		arr_contents.remove(0);
		View v = View.inflate(
				Application_Add_BaiduPusher.getInstance(),
				R.layout.pop_top_notice_view, null);
		// Full width and content height, pinned to the parent's top edge.
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		v.setLayoutParams(lp);
		v.setId(R.id.view_top_notice);
		parenetLayout.addView(v);
		TextView txt_header = (TextView) v.findViewById(R.id.notice_model_item_username_txt);
		TextView txt_content = (TextView) v.findViewById(R.id.notice_model_item_content_txt);
		ImageView img_header = (ImageView) v.findViewById(R.id.notice_model_item_user_header_img);
		if("msg".equals(message))
		{
			// Decoded text is split on a fixed separator. "Name<sep>Hi" gives the title "Name" and
			// the body "Hi". Any other part count shows the generic notice title with the
			// undecoded uid[3].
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
			// Sender "0" uses the logged-in user's face image. A sender equal to chatid gets an
			// immediate delView with no animation, which moves on to the next queued entry.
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
			
            // The placeholder is set only when the image is not in the memory cache.
            if(mImageDownLoader.getBitmapFromMemCache(str_header_img)==null)
            {
            	img_header.setImageDrawable(getResources().getDrawable(R.drawable.img_loading_userheader));
            }
			// The image is fetched or read from storage off the main thread, and any result goes
			// back through handler.
			new Thread(new Runnable(){
				@Override
				public void run() {
					
					// Only ALREADY_CACHED and DOWNLOADED post a bitmap to the handler; any other
					// result leaves the placeholder in place.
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

					// str_uid is read at click time. "0" opens the main screen on its message page
					// with CLEAR_TOP. A logged-in user (non-empty user id) opens the chat list
					// with the sender. Otherwise the login screen opens.
					if("0".equals(str_uid))
					{
						Intent intent = new Intent(NoticeListenerActivity.this,MainActivity_v_1_1_x.class);
						intent.putExtra("goto","message");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else if(!"".equals(mSpUtil.getLoginUserstatue().getUserid()))
					{
						Intent intent = new Intent(NoticeListenerActivity.this,XCOSPrivateMessageChatListActivity.class);
						intent.putExtra("xcosUID", mSpUtil.getLoginUserstatue().getUserid());
						intent.putExtra("sendheader", str_header_img);
						intent.putExtra("nickname","");
						intent.putExtra("sendUID", str_uid);
						startActivity(intent);
					}else
					{
						Intent intent = new Intent(NoticeListenerActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				}});
		}else if("thread".equals(message))
		{
            txt_header.setText(getResources().getString(R.string.notice));
            txt_content.setText(uid[1]);
			img_header.setImageResource(R.drawable.ic_launcher);
			// Kept in a field so the click listener reads it when tapped; the id is turned into a
			// URL only then.
			str_url = uid[0];
			v.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i = new Intent(NoticeListenerActivity.this,PostDetailListActivity.class);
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
					// Same flow as "thread" but opens the tag post detail list.
					Intent i = new Intent(NoticeListenerActivity.this,TagPostDetailListActivity.class);
					i.putExtra("url", CommonHostAddress.getBasePhotoViewUrlByPhotoId(str_url));
					i.putExtra("title", "");
					startActivity(i);					
				}});
		}else
		{
			// Unknown types get no title and no click handler.
			txt_header.setText("");
			txt_content.setText(uid[1]);
			img_header.setImageResource(R.drawable.ic_launcher);
		}
		// 设置动画
		Animation  animEnter = AnimationUtils.loadAnimation(
				this, R.anim.topnoticeshowdialog_enter);
		// On-screen time is the enter animation's length plus 3000 ms plus the exit animation's
		// length, and delView runs only when the exit animation ends.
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
										.loadAnimation(NoticeListenerActivity.this,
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
	 * Removes the banner, then either shows the next entry or, if the queue is empty, clears
	 * isViewRun so the next notice starts a new chain.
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
