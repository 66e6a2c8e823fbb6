/*
 * An activity for composing a tagged-photo post. On creation it appends the incoming original
 * path, send path and tag list to three parallel lists held by the application singleton. It then
 * lays the images out three per row, with an add tile after them. Tapping a thumbnail can delete
 * that entry or send it back for re-editing, and both paths remove the same index from all three
 * lists. Commit checks network, title, login and profile, then a background task turns every tag
 * group into JSON and starts UpdateDataService with the title, image paths and the location that
 * the Baidu listener last wrote into preferences.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrirel.R;
import com.valrirel.http.IOUtils;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.UpdateDataService;
import com.valrirel.view.BottomShowDialog;
import com.valrirel.view_tag_group.TagInfo;

import java.util.ArrayList;

@SuppressLint("Override")
public class SendTagPostActivity extends NoticeListenerActivity implements OnClickListener, ConnectionChangeReceiver.onNetChangeListener{

    /**
     * Intent extra keys: kPhotoPath and kTags are also used on the intent handed back for
     * re-editing, while kSendPotoPath is only read on input.
     */
    private static final String kPhotoPath = "photo_path";
    private static final String kSendPotoPath = "send_photo_path";
    private static final String kTags = "tags";
	/**
	 * Count of images in the shared lists, refreshed by each setSendPicGroup call and read by the
	 * add tile to cap the post at 8 images.
	 */
	private int send_img_size = 0;
    private String org_img = "";
    private String send_img = "";
    /**
     * Tags for the incoming image only; the whole list becomes one element of the singleton's tag
     * groups.
     */
    private ArrayList<TagInfo> tagInfos=new ArrayList<TagInfo>();
    /**
     * Divisor that turns tag margins into fractions of the screen width when the JSON is built.
     */
    private int screenwidth = 0;
    private IOUtils io;
    private RelativeLayout navigation_btn_back;
    private RelativeLayout navigation_btn_commit;
    private EditText title_edt;
    private LinearLayout ll_groupmanage_index;
    private TextView remain_hit_txt;
    /**
     * Starts as the APN type from NetUtil and is updated by onNetChange; -1 blocks commit.
     */
    private int networkStatus;
    private ImageView share_circle,share_sina;
    private SharePreferenceUtil mSpUtil;
    
    /* %%%%%%%%%%%%百度地图定位需要的变量 | start%%%%%%%%%%%%%%% */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Requests GPS, bd09ll coordinates and an address every 1000 ms; the listener stops the client
     * after the first non-null fix, so in practice one fix is taken.
     */
    public void refreshUserLocation() {
		mLocClient = new LocationClient(this);  
		mLocClient.registerLocationListener( myListener );
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");	
		option.setScanSpan(1000);	
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start(); 	
    }
    /* %%%%%%%%%%%%百度地图定位需要的变量 |  end %%%%%%%%%%%%%%% */
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_tag_post);
		// Preference helper that holds the share toggles, login state and last known location.
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		io = new IOUtils(this);
		
		networkStatus = NetUtil.getAPNType(this);
		screenwidth = getWindowManager().getDefaultDisplay().getWidth();
		navigation_btn_back = (RelativeLayout) findViewById(R.id.send_tag_post_rel_back);
		navigation_btn_commit = (RelativeLayout) findViewById(R.id.send_tag_post_rel_commit);
		title_edt = (EditText) findViewById(R.id.send_tag_post_posttitle_edt);
		ll_groupmanage_index = (LinearLayout) findViewById(R.id.ll_groupmanage_index);
		remain_hit_txt = (TextView) findViewById(R.id.send_tag_post_image_hint_txt);
		
		Bundle bundle = getIntent().getExtras();
		tagInfos=(ArrayList<TagInfo>) bundle.get("tags");
		org_img = bundle.getString(kPhotoPath);
		send_img = bundle.getString(kSendPotoPath);
        // Restores the title saved by the add tile, so text typed before leaving to pick another
        // image is kept.
        title_edt.setText(Application_Add_BaiduPusher.getInstance().getTag_content());
		
		// The three lists are parallel: index i in each describes the same image, so every add or
		// remove must touch all three.
		Application_Add_BaiduPusher.getInstance().getOrgpicpaths().add(org_img);
		Application_Add_BaiduPusher.getInstance().getSendpicpaths().add(send_img);
		Application_Add_BaiduPusher.getInstance().getTagInfos().add(tagInfos);
		
		// The grid is built after the append so the new image is shown.
		setSendPicGroup();
		navigation_btn_back.setOnClickListener(this);
		navigation_btn_commit.setOnClickListener(this);
		refreshUserLocation();
		
		share_circle = (ImageView) findViewById(R.id.send_tag_post_circle);
		share_sina = (ImageView) findViewById(R.id.send_tag_post_sina);
		changeCircleIcon(mSpUtil.getAutoShareCircle());
		changeSinaIcon(mSpUtil.getAutoShareSina());
		// Each tap flips the stored flag and redraws the icon from the stored value, so icon and
		// preference stay in step.
		share_circle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mSpUtil.getAutoShareCircle()){
					mSpUtil.setAutoShareCircle(false);
				}else{
					mSpUtil.setAutoShareCircle(true);
				}
				changeCircleIcon(mSpUtil.getAutoShareCircle());
			}
		});
		
		share_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mSpUtil.getAutoShareSina()){
					mSpUtil.setAutoShareSina(false);
				}else{
					mSpUtil.setAutoShareSina(true);
				}
				changeSinaIcon(mSpUtil.getAutoShareSina());
			}
		});
    }
	
	/**
	 * Picks the on or off drawable for the given flag; the circle method below does the same for
	 * its icon.
	 */
	private void changeSinaIcon(boolean autoShareSina) {
		if(autoShareSina){
			share_sina.setImageDrawable(getResources().getDrawable(R.drawable.icon_share_on_sina));
		}else{
			share_sina.setImageDrawable(getResources().getDrawable(R.drawable.icon_share_off_sina));
		}
	}

	private void changeCircleIcon(boolean autoShareCircle) {
		if(autoShareCircle){
			share_circle.setImageDrawable(getResources().getDrawable(R.drawable.icon_share_on_circle));
		}else{
			share_circle.setImageDrawable(getResources().getDrawable(R.drawable.icon_share_off_circle));
		}
	}

	// 设置需要发送的图片
    private void setSendPicGroup() {
		// Old rows are cleared first; without this every rebuild after a delete would stack a
		// second grid under the first.
		ll_groupmanage_index.removeAllViews();
		send_img_size = Application_Add_BaiduPusher.getInstance().getOrgpicpaths().size();
		LinearLayout linearLayout = null; 
		int remain_num = 0;
		int line_num = 0;
		// 设置组图片样式
		int colnum_num = 3; //一行展示3个图片
		// Slots are images plus one add tile. With 4 images that is 5 slots, 5 % 3 = 2, so 5 / 3 +
		// 1 = 2 rows; with 5 images that is 6 slots and exactly 2 rows.
		remain_num = (send_img_size + 1) %colnum_num;
		if(remain_num!=0){
			line_num = (send_img_size + 1) /colnum_num + 1;
		}else{
			line_num = (send_img_size + 1) /colnum_num;
		}
		
		for (int i = 0; i < line_num; i++) {
			linearLayout = new LinearLayout(this);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int j = 0; j < colnum_num; j++) {
				// Positions below the count get thumbnails, the position equal to the count gets
				// the add tile, and later ones get blanks. With 4 images the second row holds
				// positions 3, 4 and 5: image, add, blank.
				int position = i * colnum_num + j;
				if (position < send_img_size) {
					linearLayout.addView(buildImageView(Application_Add_BaiduPusher.getInstance().getSendpicpaths().get(position), true));
				} else if (position == send_img_size) {
					linearLayout.addView(buildImageView("", false));
				} else {
					linearLayout.addView(buildImageView_blank());
				}
			}
			ll_groupmanage_index.addView(linearLayout);
		}
		// Hint shows how many of the 8 slots are left, e.g. 3 images gives 5.
		remain_hit_txt.setText(getResources().getString(R.string.send_tag_post_image_hint1)+(8-send_img_size)+getResources().getString(R.string.send_tag_post_image_hint2));

	}
    /**
     * 创建空的imageview
     */
    private View buildImageView_blank() {
		// 通过inflate的方式获取View
   	View view 
   		  = View.inflate(this,R.layout.item_send_tag_post_image_view, null);
   	// The blank cell keeps an invisible image (not gone), so it still takes up space and the last
   	// row stays aligned.
   	ImageView imageView = (ImageView) view.findViewById(R.id.send_tag_post_photo_img);
   	final ImageView img_groupmanage_delete = (ImageView) view.findViewById(R.id.send_tag_post_delete_img);

   	imageView.setVisibility(View.INVISIBLE);
   	img_groupmanage_delete.setVisibility(View.GONE);
   	
		return view;
	}

	@SuppressLint("NewApi")
	private View buildImageView(final String path, boolean isImg) {
        
		// 通过inflate的方式获取View
    	View view 
    		  = View.inflate(this,R.layout.item_send_tag_post_image_view, null);
    	final ImageView imageView = (ImageView) view.findViewById(R.id.send_tag_post_photo_img);
    	final ImageView img_groupmanage_delete = (ImageView) view.findViewById(R.id.send_tag_post_delete_img);
    	// 如果不是图片，作为添加按钮：点击后返回继续添加图片
        if (!isImg) {
            img_groupmanage_delete.setVisibility(View.GONE);
            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	// A size above 7 means 8 images are already chosen, so adding is refused.
                	if(send_img_size>7){
	  					T.showShort(SendTagPostActivity.this,getResources().getString(R.string.send_tag_post_image_hint3));
                		return;
                	}
                	// Saves the title to the singleton before finishing; onCreate puts it back.
                	// Finishing sets no result, and the shared lists keep the chosen images.
                	Application_Add_BaiduPusher.getInstance().setTag_content(title_edt.getText().toString());
            		finish();
                }
            });
        } else {
        	img_groupmanage_delete.setVisibility(View.VISIBLE);
            //把图片转为bitmap
            imageView.setImageBitmap(io.decodeOriginalBitmapFromFile(path));
        	imageView.setScaleType(ScaleType.CENTER_CROP);
        	// Index taken when the tile is built; because every delete rebuilds the grid, each
        	// tile's index matches the lists again after a change.
        	final int position = Application_Add_BaiduPusher.getInstance().getSendpicpaths().indexOf(path);
        	img_groupmanage_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same index removed from all three lists to keep them aligned, then the grid
					// is redrawn with the shifted indices.
					Application_Add_BaiduPusher.getInstance().getOrgpicpaths().remove(position);
					Application_Add_BaiduPusher.getInstance().getSendpicpaths().remove(position);
		        	Application_Add_BaiduPusher.getInstance().getTagInfos().remove(position);
					setSendPicGroup();
				}
			});
        	imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
		        	// Dialog with one item; the handler treats id 0 as that re-edit item.
		        	String[] items = new String[]{getResources().getString(R.string.send_tag_post_reedit)};
		    			BottomShowDialog.createDialog(SendTagPostActivity.this, items, "", new OnClickListener() {
			                @SuppressWarnings("unchecked")
							@Override
			                public void onClick(View v) {
			                    switch(v.getId()){
			                    	case 0:
			                    		Intent intent_designer= new Intent(SendTagPostActivity.this,ImageDesignerActivity.class);
			                    		// The original path and tags are read into the intent
			                    		// before the removal below, since removing first would
			                    		// shift indices and pick the wrong entry.
			                    		intent_designer.putExtra(kPhotoPath, Application_Add_BaiduPusher.getInstance().getOrgpicpaths().get(position));
			                    		intent_designer.putExtra(kTags, Application_Add_BaiduPusher.getInstance().getTagInfos().get(position));
			                    		
			                    		Application_Add_BaiduPusher.getInstance().getOrgpicpaths().remove(position);
			                    		Application_Add_BaiduPusher.getInstance().getSendpicpaths().remove(position);
			                    		Application_Add_BaiduPusher.getInstance().getTagInfos().remove(position);
		                            	// 重新编辑的结果码
		                            	setResult(2003, intent_designer);
		                    			finish();
		                    			break;
			                    }
			                }
			            }).show();
				}
			});
        }
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// The back button opens the same cancel confirmation as the back key.
		if(v.getId()==R.id.send_tag_post_rel_back){
			cancelSend();
		}
		// -1 表示无网络
		if(networkStatus==-1){
			T.showShort(SendTagPostActivity.this, R.string.net_error_tip);
		}else{
			switch(v.getId()){
			case R.id.send_tag_post_rel_commit:
				// 发布新帖
				if(title_edt.getText().toString().trim().length() < 1){
					T.showShort(this, R.string.send_tag_post_posttitle_toast_hint);
					return;
				}else{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(navigation_btn_commit.getWindowToken(),0);
			
				// 检查用户是否已经登录
				if(mSpUtil.getLoginUserstatue().getAuth().equals("")){
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					return;
				}
				
				//检测用户是否已经完善资料
				if(mSpUtil.getLoginUserstatue().getUsername().equals("")){
					Intent intent = new Intent(this, ModifyPersonalInfoActivity.class);
					startActivity(intent);
					return;
				}
				// JSON building and the service start run in a background task.
				new Newthread().execute();				
				
				}
				
				break;
			}
		}
	}
	
	/**
	 * Packs the post into an intent for UpdateDataService with key 3. Coordinates and city come
	 * from preferences, so they are whatever the location listener stored last.
	 */
	public void startTagService(String content,String basePath,ArrayList<String> picpaths,String json_tag){
		Intent intent = new Intent(this, UpdateDataService.class);
		intent.putExtra("key", 3);
		intent.putExtra("content", content);
		intent.putExtra("basePath", basePath);
		intent.putExtra("picpaths", picpaths);
		intent.putExtra("json_tag", json_tag);
		intent.putExtra("lng", mSpUtil.getUserLng());
		intent.putExtra("lat", mSpUtil.getUserLat());
		intent.putExtra("city", mSpUtil.getUserCity());
		intent.putExtra("citycode", mSpUtil.getUserCityCode());
		startService(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Listening to network changes only while the activity is visible; onPause removes it from
		// the same static list.
		ConnectionChangeReceiver.netListeners.add(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
	}
	
	@Override
	public void onNetChange(int netType) {
		// The new value is checked on the next commit tap.
		networkStatus = netType;
	}
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored, so the client keeps running until a real location arrives.
			if (location != null){
				mSpUtil.setUserLng(String.valueOf(location.getLongitude()));
				mSpUtil.setUserLat(String.valueOf(location.getLatitude()));
				mSpUtil.setUserCity(location.getCity());
				mSpUtil.setUserCityCode(location.getCityCode());
				mLocClient.stop();
			}

		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * After confirmation, clears all three shared lists and the saved title so the next post
	 * starts empty, then returns result 2004.
	 */
	private void cancelSend(){
	  	String[] items = new String[]{getResources().getString(R.string.send_tag_post_cancel_notice)};
		BottomShowDialog.createDialog(this, items, "", new OnClickListener() {
          @Override
          public void onClick(View v) {
              switch(v.getId()){
              	case 0:
              		Application_Add_BaiduPusher.getInstance().clearOrgpicpaths();
              		Application_Add_BaiduPusher.getInstance().clearSendpicpaths();
              		Application_Add_BaiduPusher.getInstance().clearTagInfos();
              		Application_Add_BaiduPusher.getInstance().setTag_content("");
              		Intent intent = new Intent();  
              		intent.putExtra("type", "取消法帖");
                	setResult(2004, intent);            		
          			finish();
          			break;
              }
          }
        }).show();
  }
    
    @Override
    public void onBackPressed() {
    	// The back key goes through the same confirmation instead of closing at once.
    	cancelSend();
    }
     
	@SuppressLint("NewApi")
	public class Newthread extends AsyncTask<String, Void, String> {

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Commit stays disabled until onPostExecute, so repeated taps cannot start duplicate
			// sends.
			navigation_btn_commit.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... params) {
			ArrayList<String> picpaths = new ArrayList<String>();
			for(String path : Application_Add_BaiduPusher.getInstance().getSendpicpaths()){
				// Entries equal to the marker literal are left out of the uploaded paths.
				if(!path.equals("填充")){
					picpaths.add(path);
				}
			}
			IOUtils io = new IOUtils(SendTagPostActivity.this);
			// Base path is the storage directory plus a trailing slash.
			String basePath=io.getStorageDirectory().toString()+"/";
			
			String json_tag = "";
			try {
				JsonArray jarr = new JsonArray();	
				for (ArrayList<TagInfo> taggroup : Application_Add_BaiduPusher
						.getInstance().getTagInfos()) {
					JsonArray jarr_e = new JsonArray();
					for (TagInfo tag : taggroup) {
						JsonObject jsonobject = new JsonObject();
						// Both margins are divided by screen width. For example, left 360 on a
						// 1080-wide screen gives 0.33333334, which the substring below cuts to 6
						// characters, "0.3333".
						float left = (float) tag.leftMargin / screenwidth;
						float top = (float) tag.topMargin / screenwidth;
						String x = String.valueOf(left);
						String y = String.valueOf(top);
						jsonobject.addProperty("x",x.substring(0, Math.min(6, x.length())));
						jsonobject.addProperty("y",y.substring(0, Math.min(6, y.length())));
						jsonobject.addProperty("c",String.valueOf(tag.bname));
						
						// Directions map top to up and bottom to down, keep left and right, and
						// any other value falls back to up.
						String direction = String.valueOf(tag.direct);
						if ("left".equals(direction)) {
							jsonobject.addProperty("d","left");
						} else if ("top".equals(direction)) {
							jsonobject.addProperty("d","up");
						} else if ("right".equals(direction)) {
							jsonobject.addProperty("d", "right");
						} else if ("bottom".equals(direction)) {
							jsonobject.addProperty("d", "down");
						} else {
							jsonobject.addProperty("d", "up");
						}
						jarr_e.add(jsonobject);
					}
					// One inner array per image, in the same order as the picture lists, so outer
					// index i belongs to image i.
					jarr.add(jarr_e);
				}
				json_tag = jarr.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			L.i("send tag json array", json_tag);

			startTagService(title_edt.getText().toString(),basePath,picpaths,json_tag);
			// Returns an empty string, so onPostExecute always takes its non-null branch.
			return "";
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			// Re-enables commit, then returns result 2004 with a success type and closes the
			// screen.
			navigation_btn_commit.setEnabled(true);
			if(result!=null){
				Intent intent = new Intent();  
        		intent.putExtra("type", "发帖成功");
            	setResult(2004, intent);
				finish();
			}
		}

	}
}
