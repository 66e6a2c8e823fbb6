/*
 * Fragment for placing stickers over the designer's base image, with a category strip and a
 * picture strip below it. Strip position 0 holds the user's own stickers (the cid "0" category)
 * plus six built-in stickers, and positions 1..n hold the categories stored in the local database.
 * Tapping a picture either adds a draggable SingleTouchView to sticker_Container, up to ten, or
 * starts a download through DownLoadImageService while a polling thread feeds progress to the
 * handler. Service callbacks reach this fragment through static listener lists it joins in
 * onResume and leaves in onPause. onPause flattens the placed stickers into the activity's
 * sticker_bm. Strip items are reused by matching integer view tags, so every tag numbering scheme
 * below must stay in step with the child counts that are trimmed.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.db.XCOSUserInfoHistoryDB;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.IOUtils;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.StickerCategory;
import com.valrirel.model.StickerContent;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.receiver.ConnectionChangeReceiver.onNetChangeListener;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.service.DownLoadImageService.onImageGroupListener;
import com.valrirel.service.DownLoadImageService.onStickerLogoListener;
import com.valrirel.service.DownLoadImageService.onStickerPicListener;
import com.valrirel.view.MyScrollView;
import com.valrirel.view.PieProgress;
import com.valrirel.view.SingleTouchView;
import com.valrirel.view.SingleTouchView.onTouchDeleteListener;
import com.valrirel.view_tag_group.TagInfo;
import com.valrirel.view_tag_group.TagView;
import com.valrirel.view_tag_group.TagViewBottom;
import com.valrirel.view_tag_group.TagViewLeft;
import com.valrirel.view_tag_group.TagViewRight;
import com.valrirel.view_tag_group.TagViewTop;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the service and network callbacks, the fragment is its own global-layout listener so
 * that stickers are re-laid out after each layout pass of sticker_Container.
 */
public class ImageDesigner_Fragment_TAB_Sticker extends Fragment implements onNetChangeListener, onStickerLogoListener, onStickerPicListener, onImageGroupListener ,ViewTreeObserver.OnGlobalLayoutListener{
	/**
	 * The framework re-creates fragments through a public no-argument constructor, so this one
	 * must stay.
	 */
	public ImageDesigner_Fragment_TAB_Sticker() {
	}

	private Context context;
	private View fragmentLayout;

	private BaseToActivity baseToActivity;
	private DisplayMetrics dm;
	private ImageDownLoader mImageDownLoader;
	private IOUtils io;
	/**
	 * Last network type reported by onNetChange; -1 matches the "no network" value that
	 * NetUtil.getAPNType is compared with in onCreateView.
	 */
	private int netTypeRightNow = -1;
	/**
	 * Set to true in onCreateView when there was no network at creation time, and read only by
	 * onNetChange.
	 */
	private boolean downLoadTaskDefeat = false;

	private XCOSUserInfoHistoryDB db;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private HorizontalScrollView sl_category;
	private LinearLayout ll_category;
	private LinearLayout ll_pic;
	private MyScrollView scrollview;

	private String hosturl;
	/**
	 * Categories for the logged-in user, read from the database after the cid "0" entry has been
	 * split off. Entry i here is shown at strip position i+1.
	 */
	private ArrayList<StickerCategory> j_sticker_category;
	/**
	 * Asks the service to fetch logos for every database category, along with the checked
	 * position. A successful result comes back through onStickerLogoFinish, which posts REFRESH_T
	 * so the picture strip is rebuilt with the new logos.
	 */
	protected void downloadStickerLogo() {
		Intent intent = new Intent(context, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.StickerLogo);
		intent.putExtra("hosturl", hosturl);
		intent.putExtra("value", j_sticker_category);
		intent.putExtra("category", checkedCategory);
		context.startService(intent);
	}

	/**
	 * Wraps the user's own stickers in a single throwaway StickerCategory. This way the service
	 * receives the same list-of-categories shape that downloadStickerLogo sends.
	 */
	protected void downloadMyStickerLogo() {
		
		StickerCategory s = new StickerCategory();
		s.setContent(j_sticker_cid0);
		ArrayList<StickerCategory> arr2 = new ArrayList<StickerCategory>();
		arr2.add(s);
		Intent intent = new Intent(context, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.StickerLogo);
		intent.putExtra("hosturl", hosturl);
		intent.putExtra("value", arr2);
		intent.putExtra("category", 1);
		context.startService(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	/**
	 * Moves the content of the cid "0" category into j_sticker_cid0 and drops that category from
	 * the list, so list indexes line up with strip positions minus one. If no entry has cid "0",
	 * j_sticker_cid0 keeps its previous contents, which start out as an empty list.
	 */
	private void separeteJ_Sticker_Category(){
		for(int i=0;i<j_sticker_category.size();i++){
			if("0".equals(j_sticker_category.get(i).getCid())){
				j_sticker_cid0 = j_sticker_category.get(i).getContent();
				j_sticker_category.remove(i);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container's context is later cast to ImageDesignerActivity many times, so this
		// fragment only works when hosted by that activity.
		context = container.getContext();
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		mImageDownLoader = new ImageDownLoader(context);
		io = new IOUtils(context);

		// The database helper is built from the application singleton rather than the activity.
		db = new XCOSUserInfoHistoryDB(
				Application_Add_BaiduPusher.getInstance());

		fragmentLayout = inflater.inflate(R.layout.fragment_image_designer_sticker, container, false);
		fl_image_canvas = (FrameLayout) fragmentLayout.findViewById(R.id.fragment_image_designer_sticker_image_canvas);
		img_baseImage = (ImageView) fragmentLayout.findViewById(R.id.fragment_image_designer_sticker_image_img);
		tag_Container = (RelativeLayout) fragmentLayout.findViewById(R.id.fragment_image_designer_sticker_image_tagsContainer);
		sticker_Container = (RelativeLayout) fragmentLayout.findViewById(R.id.fragment_image_designer_sticker_image_stickerContainer);

		// After each layout pass, onGlobalLayout calls adjustLayout2 on every placed sticker.
		vto = sticker_Container.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(this);
		
		// Makes the canvas square by setting its height to the screen width. getsticker depends on
		// this: it maps view coordinates to bitmap coordinates using the ratio of the bitmap width
		// to dm.widthPixels. The cast requires the canvas's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) fl_image_canvas.getLayoutParams();
		lp.height = dm.widthPixels;
		fl_image_canvas.setLayoutParams(lp);

		ll_category = (LinearLayout) fragmentLayout.findViewById(R.id.fragment_image_designer_sticker_category_ll);
		ll_pic = (LinearLayout) fragmentLayout.findViewById(R.id.fragment_image_designer_sticker_pic_ll);
		sl_category = (HorizontalScrollView) fragmentLayout.findViewById(R.id.fragment_image_designer_sticker_category_horizontalScrollView);
		scrollview = (MyScrollView) fragmentLayout.findViewById(R.id.fragment_image_designer_sticker_body_scrollView);
		scrollview.setScrollable(true);

		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();

		// Cached JSON from a previous run; it supplies the host URL for downloads and the tag
		// string handed to the activity.
		String last_time_json = mSpUtil.getImageDesignerStickerJsonString();
		// Loading and splitting must happen before findPosition, because positions are counted on
		// the list without the cid "0" entry.
		j_sticker_category = db.getStickerCategoryByUserid(mSpUtil.getLoginUserstatue().getUserid());
		separeteJ_Sticker_Category();
		hosturl = JsonUtil.getBaseUrlFromJson(last_time_json);
		((ImageDesignerActivity) context).json_tags = JsonUtil.getJsonTagsString(last_time_json);
		// The cid extra selects the starting category. A null, empty or unknown cid falls back to
		// position 0.
		checkedCategory = findPosition(((ImageDesignerActivity) context).getIntent().getStringExtra("cid"));
		
		// Position 0 needs logos only for the user's own stickers; any other position requests
		// logos for all database categories.
		if(checkedCategory == 0){
			downloadMyStickerLogo();
		}else{
			downloadStickerLogo();
		}
		
		// setCategory must run first because it fills category_Btn_Txt and category_Btn_Group,
		// which setCategoryBtn walks. Passing true also scrolls the strip to the chosen button.
		setCategory();
		setCategoryBtn(checkedCategory, true);
		setPic(checkedCategory);
		// Records a missing network at start-up so that onNetChange can see that downloads began
		// offline.
		if (NetUtil.getAPNType(getActivity()) == -1) {
			downLoadTaskDefeat = true;
		}

		return fragmentLayout;
	}

	private FrameLayout fl_image_canvas;
	private ImageView img_baseImage;
	private RelativeLayout tag_Container;
	private RelativeLayout sticker_Container;
	private SharePreferenceUtil mSpUtil;
	private ViewTreeObserver vto;

	/**
	 * Maps a category id to a strip position. It returns i+1 because position 0 is reserved for
	 * the user's own stickers: for example, a cid found at list index 2 gives position 3. Any
	 * miss, including a null or empty cid, returns 0.
	 */
	private int findPosition(String cid) {
		if(cid != null && !"".equals(cid)){
			for(int i=0;i<j_sticker_category.size();i++){
				if(cid.equals(j_sticker_category.get(i).getCid())){
					return i+1;
				}
			}
			return 0;
		}else{
			return 0;
		}
	}

	/**
	 * Fills ll_pic for one strip position, reusing existing children found by Integer tag. For
	 * position 0 the tags are 0 for the market tile, 1..n for the user's n stickers and n+1..n+6
	 * for the built-ins, making n+7 children. For any other position the tags are 0..m-1 for the
	 * category's m stickers and m for the delete tile, making m+1 children. Children beyond that
	 * count are removed first.
	 */
	private void setPic(int index) {
		final int p_category = index;
		int p_position = 0;
		
		if(index == 0){
			// Example: with 3 own stickers, ten children are kept (1 market, 3 own, 6 built-in)
			// and any later ones are dropped.
			if(ll_pic.getChildCount() > j_sticker_cid0.size()+6+1){
				ll_pic.removeViews(j_sticker_cid0.size()+6+1, ll_pic.getChildCount() - (j_sticker_cid0.size()+6+1));
			}
			View marketv = ll_pic.findViewWithTag(p_position);
			if(marketv == null){
				View v_pic = LayoutInflater.from(context).inflate(R.layout.item_image_designer_sticker_pic, null);
				ImageView img_pic = (ImageView) v_pic.findViewById(R.id.item_image_designer_sticker_pic_img);
				TextView txt_pic = (TextView) v_pic.findViewById(R.id.item_image_designer_sticker_pic_txt_title);
				TextView txt_nopic = (TextView) v_pic.findViewById(R.id.item_image_designer_sticker_no_pic_txt);
				PieProgress pieprogress = (PieProgress) v_pic.findViewById(R.id.item_image_designer_sticker_pie_progress);
				txt_nopic.setVisibility(View.GONE);
				txt_nopic.setText(R.string.imagedesigner_sticker_click_download);
				txt_nopic.setTag("");
				pieprogress.setTag("");
				pieprogress.setVisibility(View.GONE);
				img_pic.setScaleType(ScaleType.CENTER_CROP);
				img_pic.setImageBitmap(ImageUtils.createFramedPhoto(300, 300, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sticker_gotomarket), 30));
				txt_pic.setText(R.string.imagedesigner_sticker_market);
				v_pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds the market page URL from the user's id, auth value, location and
						// city. The page is opened with request code 1007, and onActivityResult
						// reacts to result code 2007 from it.
						String u = CommonHostAddress.getPasterMarket(mSpUtil.getLoginUserstatue().getUserid(),mSpUtil.getLoginUserstatue().getAuth(),mSpUtil.getUserLng(),mSpUtil.getUserLat(), mSpUtil.getUserCity(), mSpUtil.getUserCityCode());
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", u);
						intent.putExtra("title", context.getResources().getString(R.string.imagedesigner_sticker_market));
						intent.putExtra("isdesigner", true);
						// Called on the fragment rather than the activity, so the result is
						// delivered to this fragment's onActivityResult.
						startActivityForResult(intent, 1007);
					}
				});
				v_pic.setTag(0);
				ll_pic.addView(v_pic);
			}else{
				ImageView img_pic = (ImageView) marketv.findViewById(R.id.item_image_designer_sticker_pic_img);
				TextView txt_pic = (TextView) marketv.findViewById(R.id.item_image_designer_sticker_pic_txt_title);
				TextView txt_nopic = (TextView) marketv.findViewById(R.id.item_image_designer_sticker_no_pic_txt);
				PieProgress pieprogress = (PieProgress) marketv.findViewById(R.id.item_image_designer_sticker_pie_progress);
				img_pic.setTag("");
				txt_nopic.setVisibility(View.GONE);
				txt_nopic.setText(R.string.imagedesigner_sticker_click_download);
				txt_nopic.setTag("");
				pieprogress.setTag("");
				pieprogress.setVisibility(View.GONE);
				img_pic.setScaleType(ScaleType.CENTER_CROP);
				img_pic.setImageBitmap(ImageUtils.createFramedPhoto(300, 300, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sticker_gotomarket), 30));
				txt_pic.setText(R.string.imagedesigner_sticker_market);
				marketv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String u = CommonHostAddress.getPasterMarket(mSpUtil.getLoginUserstatue().getUserid(),mSpUtil.getLoginUserstatue().getAuth(),mSpUtil.getUserLng(),mSpUtil.getUserLat(), mSpUtil.getUserCity(), mSpUtil.getUserCityCode());
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", u);
						intent.putExtra("title", context.getResources().getString(R.string.imagedesigner_sticker_market));
						intent.putExtra("isdesigner", true);
						startActivityForResult(intent, 1007);
					}
				});
			}
			
			// Own stickers get tags i+1 because tag 0 is the market tile, while their logo image
			// tag uses the plain list index i.
			for (int i = 0; i < j_sticker_cid0.size(); i++) {
				p_position = i+1;
				View v = ll_pic.findViewWithTag(p_position);
				if (v == null) {
					View v_pic = LayoutInflater.from(context).inflate(R.layout.item_image_designer_sticker_pic, null);
					ImageView img_pic = (ImageView) v_pic.findViewById(R.id.item_image_designer_sticker_pic_img);
					TextView txt_pic = (TextView) v_pic.findViewById(R.id.item_image_designer_sticker_pic_txt_title);
					TextView txt_nopic = (TextView) v_pic.findViewById(R.id.item_image_designer_sticker_no_pic_txt);
					PieProgress pieprogress = (PieProgress) v_pic.findViewById(R.id.item_image_designer_sticker_pie_progress);
					txt_nopic.setVisibility(View.GONE);
					txt_nopic.setText(R.string.imagedesigner_sticker_click_download);
					txt_nopic.setTag("");
					pieprogress.setTag("");
					pieprogress.setVisibility(View.GONE);
					// The "img_pic"+index tag is how the FILL_LOGO_IMG handler case finds this
					// ImageView, since msg.arg1 carries the same index.
					final int i_tag = i;
					final String sticker_url = j_sticker_cid0.get(i_tag).getPic();
					final String sticker_logo = j_sticker_cid0.get(i_tag).getLogo();
					final String sticker_fullscreen = j_sticker_cid0.get(i_tag).getFullscreen();
					img_pic.setTag("img_pic" + i_tag);
					// The cached logo is loaded off the main thread. The bitmap, or null, is then
					// posted to the handler, which sets it on the view.
					new Thread(new Runnable() {
						public void run() {
							Message msg = handler.obtainMessage(FILL_LOGO_IMG,i_tag, 0, mImageDownLoader.showCacheBitmap(sticker_logo,"Sticker", 300, 300));
							handler.sendMessage(msg);
						}
					}).start();
					txt_pic.setText(j_sticker_cid0.get(i_tag).getName());
					// An already-downloaded sticker is placed straight away when tapped. Otherwise
					// the "click to download" label and the pie are tagged with the URL plus "txt"
					// or "pie" so that downloadPic and the handler can find them. The pie also
					// stores the fullscreen mode and tile position so that BarGone can rebind this
					// tile.
					if (io.isFileExists("Sticker",sticker_url)) {
						v_pic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								putStickerToContainer(sticker_url, sticker_fullscreen);
							}
						});
					} else {
						txt_nopic.setVisibility(View.VISIBLE);
						txt_nopic.setTag(sticker_url+"txt");
						pieprogress.setTag(sticker_url+"pie");
						pieprogress.setModel(sticker_fullscreen);
						pieprogress.setP_category(p_category);
						pieprogress.setP_pic(p_position);
						v_pic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								downloadPic(sticker_url,"Sticker");
								}
						});
					}
					v_pic.setTag(p_position);
					ll_pic.addView(v_pic);
				} else {
					ImageView img_pic = (ImageView) v.findViewById(R.id.item_image_designer_sticker_pic_img);
					TextView txt_pic = (TextView) v.findViewById(R.id.item_image_designer_sticker_pic_txt_title);
					TextView txt_nopic = (TextView) v.findViewById(R.id.item_image_designer_sticker_no_pic_txt);
					PieProgress pieprogress = (PieProgress) v.findViewById(R.id.item_image_designer_sticker_pie_progress);
					txt_nopic.setVisibility(View.GONE);
					txt_nopic.setText(R.string.imagedesigner_sticker_click_download);
					txt_nopic.setTag("");
					pieprogress.setTag("");
					pieprogress.setVisibility(View.GONE);
					final int i_tag = i;
					final String sticker_url = j_sticker_cid0.get(i_tag).getPic();
					final String sticker_logo = j_sticker_cid0.get(i_tag).getLogo();
					final String sticker_fullscreen = j_sticker_cid0.get(i_tag).getFullscreen();
					img_pic.setTag("img_pic" + i_tag);
					new Thread(new Runnable() {
						public void run() {
							Message msg = handler.obtainMessage(FILL_LOGO_IMG,i_tag, 0, mImageDownLoader.showCacheBitmap(sticker_logo,"Sticker", 300, 300));
							handler.sendMessage(msg);
						}
					}).start();
					txt_pic.setText(j_sticker_cid0.get(i_tag).getName());
					if(io.isFileExists("Sticker", sticker_url)){
						v.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								putStickerToContainer(sticker_url, sticker_fullscreen);
							}
						});
					}else{
						txt_nopic.setVisibility(View.VISIBLE);
						txt_nopic.setTag(sticker_url+"txt");
						pieprogress.setTag(sticker_url+"pie");
						pieprogress.setModel(sticker_fullscreen);
						pieprogress.setP_category(p_category);
						pieprogress.setP_pic(p_position);
						v.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								downloadPic(sticker_url,"Sticker");
								}
						});
					}
				}
			}
			// Six built-in stickers follow the user's own, with tags n+1..n+6. They come from
			// bundled drawables, so they need no download. The title is the base string followed
			// by the index 0..5.
			for (int i = 0; i < 6; i++) {
				p_position = j_sticker_cid0.size()+i+1;
				View v = ll_pic.findViewWithTag(p_position);
				if (v == null) {
					View v_pic = LayoutInflater.from(context).inflate(R.layout.item_image_designer_sticker_pic, null);
					ImageView img_pic = (ImageView) v_pic.findViewById(R.id.item_image_designer_sticker_pic_img);
					TextView txt_pic = (TextView) v_pic.findViewById(R.id.item_image_designer_sticker_pic_txt_title);
					TextView txt_nopic = (TextView) v_pic.findViewById(R.id.item_image_designer_sticker_no_pic_txt);
					PieProgress pieprogress = (PieProgress) v_pic.findViewById(R.id.item_image_designer_sticker_pie_progress);
					txt_nopic.setVisibility(View.GONE);
					txt_nopic.setText(R.string.imagedesigner_sticker_click_download);
					txt_nopic.setTag("");
					pieprogress.setTag("");
					pieprogress.setVisibility(View.GONE);
					img_pic.setImageBitmap(ImageUtils.createFramedPhoto(300, 300, BitmapFactory.decodeResource(context.getResources(), base_sticker_btn[i]), 30));
					img_pic.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_corner_transparent_gray_for_sticker));
					txt_pic.setText(context.getResources().getString(R.string.imagedesigner_sticker_base)+i);
					final int p_BasePic = i;
					v_pic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// At most ten stickers can be placed at once; beyond that a short
							// message is shown instead.
							if (sticker_Container.getChildCount() < 10) {

								SingleTouchView v_sticker = (SingleTouchView) LayoutInflater.from(context).inflate(R.layout.sticker_singletouchview, null);

								v_sticker.setImageResource(base_sticker_pic[p_BasePic]);
								v_sticker.setOnTouchListener(new OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										makeTagterViewEditable((SingleTouchView) v);
										// Stops the scroll view from intercepting the drag.
										// Returning false lets SingleTouchView handle the gesture
										// itself.
										scrollview.requestDisallowInterceptTouchEvent(true);
										return false;
									}
								});
								// After a sticker is deleted, the first remaining sticker becomes
								// the editable one.
								v_sticker.setOnTouchDeleteListener(new onTouchDeleteListener() {
									@Override
									public void onTouchDelete(SingleTouchView v) {
										sticker_Container.removeView(v);
										makeTagterViewEditable();
									}
								});
								// Built-in stickers use "0", so setFullScreenModel is not called
								// for them.
								String sticker_fullscreen = "0";
								if("1".equals(sticker_fullscreen)){
									v_sticker.setFullScreenModel();
								}
								sticker_Container.addView(v_sticker);
								// The new sticker becomes the only editable one.
								makeTagterViewEditable(v_sticker);
							} else {
								T.showShort(context,R.string.imagedesigner_sticker_max_num);
							}
						}
					});
					v_pic.setTag(p_position);
					ll_pic.addView(v_pic);
				} else {
					// Reused-tile version of the built-in sticker binding above.
					ImageView img_pic = (ImageView) v.findViewById(R.id.item_image_designer_sticker_pic_img);
					TextView txt_pic = (TextView) v.findViewById(R.id.item_image_designer_sticker_pic_txt_title);
					TextView txt_nopic = (TextView) v.findViewById(R.id.item_image_designer_sticker_no_pic_txt);
					PieProgress pieprogress = (PieProgress) v.findViewById(R.id.item_image_designer_sticker_pie_progress);
					txt_nopic.setVisibility(View.GONE);
					txt_nopic.setText(R.string.imagedesigner_sticker_click_download);
					txt_nopic.setTag("");
					pieprogress.setTag("");
					pieprogress.setVisibility(View.GONE);
					img_pic.setImageBitmap(ImageUtils.createFramedPhoto(300, 300, BitmapFactory.decodeResource(context.getResources(), base_sticker_btn[i]), 30));
					img_pic.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_corner_transparent_gray_for_sticker));
					txt_pic.setText(context.getResources().getString(R.string.imagedesigner_sticker_base)+i);
					final int p_BasePic = i;
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (sticker_Container.getChildCount() < 10) {

								SingleTouchView v_sticker = (SingleTouchView) LayoutInflater.from(context).inflate(R.layout.sticker_singletouchview, null);

								v_sticker.setImageResource(base_sticker_pic[p_BasePic]);
								v_sticker.setOnTouchListener(new OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										makeTagterViewEditable((SingleTouchView) v);
										scrollview.requestDisallowInterceptTouchEvent(true);
										return false;
									}
								});
								v_sticker.setOnTouchDeleteListener(new onTouchDeleteListener() {
									@Override
									public void onTouchDelete(SingleTouchView v) {
										sticker_Container.removeView(v);
										makeTagterViewEditable();
									}
								});
								String sticker_fullscreen = "0";
								if("1".equals(sticker_fullscreen)){
									v_sticker.setFullScreenModel();
								}
								sticker_Container.addView(v_sticker);
								makeTagterViewEditable(v_sticker);
							} else {
								T.showShort(context,R.string.imagedesigner_sticker_max_num);
							}
						}
					});
				}
			}
		}else{
			// Strip position index maps to list index index-1. The cid is captured for the delete
			// tile's handler.
			ArrayList<StickerContent> j_StickersData = j_sticker_category.get(index-1).getContent();
			final String this_group_cid = j_sticker_category.get(index-1).getCid();
			// Example: a category with 4 stickers keeps five children (tags 0..3 plus the delete
			// tile at tag 4).
			if(ll_pic.getChildCount() > j_StickersData.size()+1){
				ll_pic.removeViews(j_StickersData.size()+1, ll_pic.getChildCount() - (j_StickersData.size()+1));
			}
			for (int i = 0; i < j_StickersData.size(); i++) {
				// In this branch sticker tiles start at tag 0, unlike position 0, where tag 0 is
				// the market tile.
				p_position = i;
				View v = ll_pic.findViewWithTag(p_position);
				if (v == null) {
					View v_pic = LayoutInflater.from(context).inflate(R.layout.item_image_designer_sticker_pic, null);
					ImageView img_pic = (ImageView) v_pic.findViewById(R.id.item_image_designer_sticker_pic_img);
					TextView txt_pic = (TextView) v_pic.findViewById(R.id.item_image_designer_sticker_pic_txt_title);
					TextView txt_nopic = (TextView) v_pic.findViewById(R.id.item_image_designer_sticker_no_pic_txt);
					PieProgress pieprogress = (PieProgress) v_pic.findViewById(R.id.item_image_designer_sticker_pie_progress);
					txt_nopic.setVisibility(View.GONE);
					txt_nopic.setText(R.string.imagedesigner_sticker_click_download);
					txt_nopic.setTag("");
					pieprogress.setTag("");
					pieprogress.setVisibility(View.GONE);
					final int i_tag = i;
					final String sticker_url = j_StickersData.get(i_tag).getPic();
					final String sticker_logo = j_StickersData.get(i_tag).getLogo();
					final String sticker_fullscreen = j_StickersData.get(i_tag).getFullscreen();
					img_pic.setTag("img_pic" + i_tag);
					new Thread(new Runnable() {
						public void run() {
							Message msg = handler.obtainMessage(FILL_LOGO_IMG,i_tag, 0, mImageDownLoader.showCacheBitmap(sticker_logo,"Sticker", 300, 300));
							handler.sendMessage(msg);
						}
					}).start();
					txt_pic.setText(j_StickersData.get(i_tag).getName());
					if (io.isFileExists("Sticker",sticker_url)) {
						v_pic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								putStickerToContainer(sticker_url, sticker_fullscreen);
							}
						});
					} else {
						txt_nopic.setVisibility(View.VISIBLE);
						txt_nopic.setTag(sticker_url+"txt");
						pieprogress.setTag(sticker_url+"pie");
						pieprogress.setModel(sticker_fullscreen);
						pieprogress.setP_category(p_category);
						pieprogress.setP_pic(p_position);
						v_pic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								downloadPic(sticker_url,"Sticker");
								}
						});
					}
					v_pic.setTag(p_position);
					ll_pic.addView(v_pic);
				} else {
					// Reused-tile version of the binding above.
					ImageView img_pic = (ImageView) v.findViewById(R.id.item_image_designer_sticker_pic_img);
					TextView txt_pic = (TextView) v.findViewById(R.id.item_image_designer_sticker_pic_txt_title);
					TextView txt_nopic = (TextView) v.findViewById(R.id.item_image_designer_sticker_no_pic_txt);
					PieProgress pieprogress = (PieProgress) v.findViewById(R.id.item_image_designer_sticker_pie_progress);
					txt_nopic.setVisibility(View.GONE);
					txt_nopic.setText(R.string.imagedesigner_sticker_click_download);
					txt_nopic.setTag("");
					pieprogress.setTag("");
					pieprogress.setVisibility(View.GONE);
					final int i_tag = i;
					final String sticker_url = j_StickersData.get(i_tag).getPic();
					final String sticker_logo = j_StickersData.get(i_tag).getLogo();
					final String sticker_fullscreen = j_StickersData.get(i_tag).getFullscreen();
					img_pic.setTag("img_pic" + i_tag);
					new Thread(new Runnable() {
						public void run() {
							Message msg = handler.obtainMessage(FILL_LOGO_IMG,i_tag, 0, mImageDownLoader.showCacheBitmap(sticker_logo,"Sticker", 300, 300));
							handler.sendMessage(msg);
						}
					}).start();
					txt_pic.setText(j_StickersData.get(i_tag).getName());
					if(io.isFileExists("Sticker", sticker_url)){
						v.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								putStickerToContainer(sticker_url, sticker_fullscreen);
							}
						});
					}else{
						txt_nopic.setVisibility(View.VISIBLE);
						txt_nopic.setTag(sticker_url+"txt");
						pieprogress.setTag(sticker_url+"pie");
						pieprogress.setModel(sticker_fullscreen);
						pieprogress.setP_category(p_category);
						pieprogress.setP_pic(p_position);
						v.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								downloadPic(sticker_url,"Sticker");
								}
						});
					}
				}
			}
			
			// The delete tile sits right after the stickers, with tag m.
			View delv = ll_pic.findViewWithTag(j_StickersData.size());
			if(delv == null) {
				View v_pic = LayoutInflater.from(context).inflate(R.layout.item_image_designer_sticker_pic, null);
				ImageView img_pic = (ImageView) v_pic.findViewById(R.id.item_image_designer_sticker_pic_img);
				TextView txt_pic = (TextView) v_pic.findViewById(R.id.item_image_designer_sticker_pic_txt_title);
				TextView txt_nopic = (TextView) v_pic.findViewById(R.id.item_image_designer_sticker_no_pic_txt);
				PieProgress pieprogress = (PieProgress) v_pic.findViewById(R.id.item_image_designer_sticker_pie_progress);
				txt_nopic.setVisibility(View.GONE);
				txt_nopic.setText(R.string.imagedesigner_sticker_click_download);
				txt_nopic.setTag("");
				pieprogress.setTag("");
				pieprogress.setVisibility(View.GONE);
				img_pic.setImageBitmap(ImageUtils.createFramedPhoto(300, 300, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sticker_delcategory), 30));
				txt_pic.setText(R.string.imagedesigner_sticker_market);
				v_pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes this category for the user from the database, reloads and
						// re-splits the list, and rebuilds the category strip, which trims the
						// now-surplus button. It then selects position 0. bySys is false, so the
						// strip is not scrolled.
						db.delStickerCategoryByUserid(mSpUtil.getLoginUserstatue().getUserid(), this_group_cid);
						j_sticker_category = db.getStickerCategoryByUserid(mSpUtil.getLoginUserstatue().getUserid());
						separeteJ_Sticker_Category();
						setCategory();
						checkedCategory = 0;
						setCategoryBtn(checkedCategory, false);
						setPic(checkedCategory);
					}
				});
				v_pic.setTag(j_StickersData.size());
				ll_pic.addView(v_pic);
			}else{
				ImageView img_pic = (ImageView) delv.findViewById(R.id.item_image_designer_sticker_pic_img);
				TextView txt_pic = (TextView) delv.findViewById(R.id.item_image_designer_sticker_pic_txt_title);
				TextView txt_nopic = (TextView) delv.findViewById(R.id.item_image_designer_sticker_no_pic_txt);
				PieProgress pieprogress = (PieProgress) delv.findViewById(R.id.item_image_designer_sticker_pie_progress);
				txt_nopic.setVisibility(View.GONE);
				txt_nopic.setText(R.string.imagedesigner_sticker_click_download);
				txt_nopic.setTag("");
				pieprogress.setTag("");
				pieprogress.setVisibility(View.GONE);
				img_pic.setImageBitmap(ImageUtils.createFramedPhoto(300, 300, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sticker_delcategory), 30));
				txt_pic.setText(R.string.imagedesigner_sticker_market);
				delv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						db.delStickerCategoryByUserid(mSpUtil.getLoginUserstatue().getUserid(), this_group_cid);
						j_sticker_category = db.getStickerCategoryByUserid(mSpUtil.getLoginUserstatue().getUserid());
						separeteJ_Sticker_Category();
						setCategory();
						checkedCategory = 0;
						setCategoryBtn(checkedCategory, false);
						setPic(checkedCategory);
					}
				});
			}
		}
	}

	/**
	 * Starts the service download (key 14) and polls every 100 ms, posting BarRun until the file
	 * exists with a non-zero size. It does nothing if the item's progress views are not found, for
	 * example because the item is no longer shown. The polling loop has no timeout, so it runs
	 * until the file appears or the fragment is removed.
	 */
	protected void downloadPic(final String sticker_url, final String sticker_path) {
		// Both views are located by the URL-based tags set in setPic.
		final PieProgress pieprogress = (PieProgress) fragmentLayout.findViewWithTag(sticker_url+"pie");
		final TextView click_txt = (TextView) fragmentLayout.findViewWithTag(sticker_url+"txt");
		if(pieprogress!=null && click_txt!=null){
			// Clears the "click to download" label while the pie shows progress.
			click_txt.setText("");
			Intent intent = new Intent(context, DownLoadImageService.class);
			intent.putExtra("key", DownLoadImageService.StickerPic);
			intent.putExtra("hosturl", hosturl);
			intent.putExtra("value", sticker_url);
			context.startService(intent);
			pieprogress.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A file that exists but is still empty counts as not finished. Each pass
					// posts BarRun, and the handler reads the shared progress from IOUtils.
					while ((!io.isFileExists(sticker_path,sticker_url) || io.getFileSize(sticker_path,sticker_url)==0) && isAdded()) {
						Message msg = handler.obtainMessage(BarRun,0,0,sticker_url);
						handler.sendMessage(msg);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}											
				}
			}).start();
		}
	}

	/**
	 * Places a downloaded sticker whose bitmap is decoded from the stored file. A fullscreen value
	 * of "1" switches the view to full-screen mode. The ten-sticker cap applies here as in every
	 * other place path.
	 */
	protected void putStickerToContainer(String sticker_url, String sticker_fullscreen) {
		if (sticker_Container.getChildCount() < 10) {
			SingleTouchView v_sticker = (SingleTouchView) LayoutInflater.from(context).inflate(R.layout.sticker_singletouchview, null);
			v_sticker.setImageBitamp(io.decodeStickerBitmapFromFile(sticker_url));
			v_sticker.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					makeTagterViewEditable((SingleTouchView) v);
					scrollview.requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			v_sticker.setOnTouchDeleteListener(new onTouchDeleteListener() {
				@Override
				public void onTouchDelete(SingleTouchView v) {
					sticker_Container.removeView(v);
					makeTagterViewEditable();
				}
			});
			if("1".equals(sticker_fullscreen)){
				v_sticker.setFullScreenModel();
			}
			sticker_Container.addView(v_sticker);
			makeTagterViewEditable(v_sticker);
		} else {
			T.showShort(context,R.string.imagedesigner_sticker_max_num);
		}
		
	}

	/**
	 * Keeps exactly one sticker editable: every child is set non-editable first, then the given
	 * view is set editable. adjustLayout2 is called after each change.
	 */
	public void makeTagterViewEditable(SingleTouchView tagterview) {

		for (int i = 0; i < sticker_Container.getChildCount(); i++) {
			((SingleTouchView) sticker_Container.getChildAt(i)).setEditable(false).adjustLayout2();
		}
		tagterview.setEditable(true).adjustLayout2();
	}

	/**
	 * Used after a deletion: child 0, if any remains, becomes editable. With no children left,
	 * nothing is made editable.
	 */
	public void makeTagterViewEditable() {
		for (int i = 0; i < sticker_Container.getChildCount(); i++) {
			((SingleTouchView) sticker_Container.getChildAt(i)).setEditable(false).adjustLayout2();
		}
		if(sticker_Container.getChildAt(0)!=null){
			((SingleTouchView) sticker_Container.getChildAt(0)).setEditable(true).adjustLayout2();
		}
	}
	
    /**
     * Message codes for the handler; each what value must stay distinct.
     */
    private final int FILL_TOP_IMG = 0;
    private final int REFRESH_C = 1;
    private final int REFRESH_R = 2;
    private final int REFRESH_T = 3;
    private final int FILL_LOGO_IMG = 6;
    private final int BarRun = 7;
    private final int BarGone = 8;

	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs the
	 * fragment. The worker threads above post their bitmaps and progress here so that views are
	 * touched only on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_TOP_IMG:
				// The view is found by the Integer tag in arg1. A null bitmap shows the loading
				// placeholder, centred inside the view.
				ImageView mImageView = (ImageView) fragmentLayout.findViewWithTag(msg.arg1);
				if (mImageView != null) {
					if (msg.obj == null) {
						mImageView.setScaleType(ScaleType.CENTER_INSIDE);
						mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						mImageView.setScaleType(ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}

				break;
			case REFRESH_C:
				setCategory();
				break;
			case REFRESH_T:
				setPic(checkedCategory);
				break;
			case FILL_LOGO_IMG:
				// Matches the "img_pic"+index tag set in setPic. The search covers the whole
				// fragment layout, so the first view with that tag wins.
				ImageView mImageView1 = (ImageView) fragmentLayout.findViewWithTag("img_pic" + msg.arg1);
				if (mImageView1 != null) {
					if (msg.obj == null) {
						mImageView1.setScaleType(ScaleType.CENTER_INSIDE);
						mImageView1.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						mImageView1.setScaleType(ScaleType.CENTER_CROP);
						mImageView1.setBackgroundResource(R.color.main_theme_bg_white);
						mImageView1.setImageBitmap(ImageUtils.createFramedPhoto(300,300, (Bitmap) msg.obj, 45));
					}
				}
				break;
			case BarRun:
				String picurl = (String) msg.obj;
				PieProgress pieprogress = (PieProgress) fragmentLayout.findViewWithTag(picurl+"pie");
				if(pieprogress!=null){
					// Only one download's progress is kept, in static IOUtils fields, so only the
					// pie whose URL matches that field is advanced. Any other pie shows 0. The
					// rate is multiplied by 3.6, so a rate of 50 gives 180 and 100 gives 360.
					if(IOUtils.sticker_downlaodUrl.equals(picurl)){
						pieprogress.setProgress((int)(IOUtils.sticker_downloadrate * 3.6));
					}else{
						pieprogress.setProgress(0);
					}
				}
				break;
			// Runs when the service reports a finished download. It hides the pie and label, and
			// finds the tile through the position stored in the pie. It rebinds the tile so that
			// later taps place the sticker, and then places one copy right away.
			case BarGone:
				String picurl2 = (String) msg.obj;
				final PieProgress pieprogress2 = (PieProgress) fragmentLayout.findViewWithTag(picurl2+"pie");
				if(pieprogress2!=null){
					final String sticker_fullscreen = pieprogress2.getModel();
					pieprogress2.getP_category();
					final int p_pic = pieprogress2.getP_pic();
					final String sticker_url = picurl2;
					pieprogress2.setVisibility(View.GONE);
					final TextView click_txt = (TextView) fragmentLayout.findViewWithTag(sticker_url+"txt");
					click_txt.setVisibility(View.GONE);
					View sticker_btn = ll_pic.findViewWithTag(p_pic);
					sticker_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (sticker_Container.getChildCount() < 10) {
								SingleTouchView v_sticker = (SingleTouchView) LayoutInflater.from(context).inflate(R.layout.sticker_singletouchview, null);
								v_sticker.setImageBitamp(io.decodeStickerBitmapFromFile(sticker_url));
								v_sticker.setOnTouchListener(new OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										makeTagterViewEditable((SingleTouchView) v);
										scrollview.requestDisallowInterceptTouchEvent(true);
										return false;
									}
								});
								v_sticker.setOnTouchDeleteListener(new onTouchDeleteListener() {
									@Override
									public void onTouchDelete(SingleTouchView v) {
										sticker_Container.removeView(v);
										makeTagterViewEditable();
									}
								});
								if("1".equals(sticker_fullscreen)){
									v_sticker.setFullScreenModel();
								}
								sticker_Container.addView(v_sticker);
								makeTagterViewEditable(v_sticker);
							} else {
								T.showShort(context,R.string.imagedesigner_sticker_max_num);
							}
						}
					});
					// Places the freshly downloaded sticker immediately, subject to the same
					// ten-sticker cap.
					if (sticker_Container.getChildCount() < 10) {
						SingleTouchView v_sticker = (SingleTouchView) LayoutInflater.from(context).inflate(R.layout.sticker_singletouchview, null);
						v_sticker.setImageBitamp(io.decodeStickerBitmapFromFile(sticker_url));
						v_sticker.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								makeTagterViewEditable((SingleTouchView) v);
								scrollview.requestDisallowInterceptTouchEvent(true);
								return false;
							}
						});
						v_sticker.setOnTouchDeleteListener(new onTouchDeleteListener() {
							@Override
							public void onTouchDelete(SingleTouchView v) {
								sticker_Container.removeView(v);
								makeTagterViewEditable();
							}
						});
						if("1".equals(sticker_fullscreen)){
							v_sticker.setFullScreenModel();
						}
						sticker_Container.addView(v_sticker);
						makeTagterViewEditable(v_sticker);
					} else {
						T.showShort(context,R.string.imagedesigner_sticker_max_num);
					}
				}
				break;
			}
		}
	};

	/**
	 * Currently selected strip position, where 0 means the user's own stickers.
	 */
	private int checkedCategory = 0;
	private ArrayList<StickerContent> j_sticker_cid0 = new ArrayList<StickerContent>();
	/**
	 * Rebuilds the category strip, reusing buttons found by Integer tag. Position 0 is the user's
	 * own stickers and positions 1..n are the database categories. The parallel lists are refilled
	 * in position order, so list index equals strip position. While isChangingCategory is true,
	 * taps on database category buttons are ignored; the button at position 0 does not check the
	 * flag.
	 */
	private synchronized void setCategory() {
		isChangingCategory = true;
		category_Btn_Txt.clear();
		category_Btn_Group.clear();
		final int c_position = 0;
		// Keeps n+1 buttons. Example: 3 categories keep four, and any surplus left after a
		// deletion is removed.
		if(ll_category.getChildCount() > j_sticker_category.size() + 1){
			ll_category.removeViews(j_sticker_category.size() + 1, ll_category.getChildCount() - (j_sticker_category.size() + 1));
		}
		View v = ll_category.findViewWithTag(c_position);
		if(v==null){
			View v_mysticker = LayoutInflater.from(context).inflate(R.layout.item_image_designer_sticker_category, null);
			View line_mysticker = v_mysticker.findViewById(R.id.item_image_designer_sticker_category_line);
			TextView mysticker_title = (TextView) v_mysticker.findViewById(R.id.item_image_designer_sticker_category_txt_title);
			line_mysticker.setVisibility(View.INVISIBLE);
			v_mysticker.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button's tag is its strip position.
					checkedCategory = (Integer) v.getTag();
					setCategoryBtn(checkedCategory, false);						
					setPic(checkedCategory);
				}
			});
			v_mysticker.setTag(c_position);
			ll_category.addView(v_mysticker, c_position);
			category_Btn_Txt.add(mysticker_title);
			category_Btn_Group.add(v_mysticker);
		}else{
			TextView mysticker_title = (TextView) v.findViewById(R.id.item_image_designer_sticker_category_txt_title);
			category_Btn_Txt.add(mysticker_title);
			category_Btn_Group.add(v);
		}
		for (int i = 0; i < j_sticker_category.size(); i++) {
			final int p_position = i+1;
			View json_v = ll_category.findViewWithTag(p_position);
			if (json_v == null) {
				View v_mysticker_j = LayoutInflater.from(context).inflate(R.layout.item_image_designer_sticker_category, null);
				View line_mysticker_j = v_mysticker_j.findViewById(R.id.item_image_designer_sticker_category_line);
				TextView mysticker_title_j = (TextView) v_mysticker_j.findViewById(R.id.item_image_designer_sticker_category_txt_title);
				line_mysticker_j.setVisibility(View.VISIBLE);
				mysticker_title_j.setText(j_sticker_category.get(i).getCtitle());
				v_mysticker_j.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isChangingCategory){
							checkedCategory = (Integer) v.getTag();
							setCategoryBtn(checkedCategory, false);						
							setPic(checkedCategory);
							// Switching to a database category also asks for all category logos
							// again; position 0's button does not.
							downloadStickerLogo();
						}
					}
				});
				v_mysticker_j.setTag(p_position);
				// Inserting at index p_position keeps child order equal to tag order, on the
				// assumption that every earlier position is already present.
				ll_category.addView(v_mysticker_j, p_position);
				category_Btn_Txt.add( mysticker_title_j);
				category_Btn_Group.add(v_mysticker_j);
			} else {
				View line_mysticker_j = json_v.findViewById(R.id.item_image_designer_sticker_category_line);
				TextView mysticker_title_j = (TextView) json_v.findViewById(R.id.item_image_designer_sticker_category_txt_title);
				line_mysticker_j.setVisibility(View.VISIBLE);
				mysticker_title_j.setText(j_sticker_category.get(i).getCtitle());
				json_v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isChangingCategory){
							checkedCategory = (Integer) v.getTag();
							setCategoryBtn(checkedCategory, false);						
							setPic(checkedCategory);
							downloadStickerLogo();
						}
					}
				});
				category_Btn_Txt.add(mysticker_title_j);
				category_Btn_Group.add(json_v);
			}
		}
		isChangingCategory = false;
	}

	/**
	 * Parallel to base_sticker_pic: index i holds the strip thumbnail, and the other array holds
	 * the image actually placed. Both have six entries, matching the built-in loop in setPic.
	 */
	private int[] base_sticker_btn = {
			R.drawable.btn_base_sticker_01,
			R.drawable.btn_base_sticker_02,
			R.drawable.btn_base_sticker_03,
			R.drawable.btn_base_sticker_04,
			R.drawable.btn_base_sticker_05,
			R.drawable.btn_base_sticker_06 };
	private int[] base_sticker_pic = {
			R.drawable.sticker_01,
			R.drawable.sticker_02,
			R.drawable.sticker_03,
			R.drawable.sticker_04,
			R.drawable.sticker_05,
			R.drawable.sticker_06 };
	/**
	 * Both lists are indexed by strip position and filled only by setCategory.
	 */
	private List<TextView> category_Btn_Txt = new ArrayList<TextView>();
	List<View> category_Btn_Group = new ArrayList<View>();
	/**
	 * Starts true, so category taps are ignored until the first setCategory completes.
	 */
	private boolean isChangingCategory = true;

	/**
	 * Greys out and enables every button, then turns the selected one pink and disabled so that
	 * tapping it again does nothing. sl_distence sums widths up to and including the selected
	 * button, so the scroll target is its right edge: widths 100, 120 and 90 with tag 1 give 220.
	 * Posting the scroll defers it until pending layout has run.
	 */
	protected void setCategoryBtn(int tag,boolean bySys) {
		int sl_distence = 0;
		for (int i = 0; i < category_Btn_Txt.size(); i++) {
			category_Btn_Txt.get(i).setTextColor(context.getResources().getColor(R.color.txt_grey));
			category_Btn_Group.get(i).setEnabled(true);
			sl_distence+= category_Btn_Group.get(i).getWidth();
			if (i == tag) {
				category_Btn_Txt.get(i).setTextColor(context.getResources().getColor(R.color.txt_pink));
				category_Btn_Group.get(i).setEnabled(false);
				if(bySys){
					final int d = sl_distence;
					sl_category.post(new Runnable() {
						public void run() {
							sl_category.scrollTo(d, 0);
						}
					});
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Each resume re-reads the filtered base image and rebuilds every tag view from the activity's
	 * tagInfos. Clearing the container first prevents duplicate tags. The direction picks the view
	 * class, and any other value falls back to the left-pointing view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		img_baseImage.setImageBitmap(((ImageDesignerActivity) context).filter_bm);
		tag_Container.removeAllViews();
		for (int i = 0; i < ((ImageDesignerActivity) context).tagInfos.size(); i++) {
			final TagInfo tagInfo = ((ImageDesignerActivity) context).tagInfos.get(i);
			TagView tagView;
			if (tagInfo.direct == TagInfo.Direction.Left) {
				tagView = new TagViewLeft(context, null);
			} else if (tagInfo.direct == TagInfo.Direction.Top) {
				tagView = new TagViewTop(context, null);
			} else if (tagInfo.direct == TagInfo.Direction.Right) {
				tagView = new TagViewRight(context, null);
			} else if (tagInfo.direct == TagInfo.Direction.Bottom) {
				tagView = new TagViewBottom(context, null);
			} else {
				tagView = new TagViewLeft(context, null);
			}
			tagView.setData(tagInfo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = tagInfo.leftMargin;
			params.topMargin = tagInfo.topMargin;
			tag_Container.addView(tagView, params);
		}

		// Joins the static listener lists and clears the stop flags. onPause undoes both, so
		// callbacks arrive only while the fragment is resumed.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.stickerLogoListeners.add(this);
		DownLoadImageService.stopActListsdownload = false;
		DownLoadImageService.stickerPicListeners.add(this);
		DownLoadImageService.stopStickerPicdownload = false;
		DownLoadImageService.imageGroupListeners.add(this);
		DownLoadImageService.stopImageGroupdownload = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The stickers are flattened before listeners are removed, so the activity has sticker_bm
		// ready while this fragment is paused.
		getsticker();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.stickerLogoListeners.remove(this);
		DownLoadImageService.stopActListsdownload = true;
		DownLoadImageService.stickerPicListeners.remove(this);
		DownLoadImageService.stopStickerPicdownload = true;
		DownLoadImageService.imageGroupListeners.remove(this);
		DownLoadImageService.stopImageGroupdownload = true;
	}

	/**
	 * Returns a new bitmap scaled by size on both axes, with filtering enabled.
	 */
	private static Bitmap changeBm(Bitmap bitmap,float size) {
        Matrix matrix = new Matrix();
        matrix.postScale(size,size); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
	}
	/**
	 * Draws every placed sticker onto a new ARGB_8888 bitmap the size of org_bm, or sets
	 * sticker_bm to null when none are placed. Each sticker's bitmap is centred in its view, so
	 * its left edge is the view's left plus half the spare width. That position and the bitmap are
	 * then scaled by org width over screen width. Example: screen 720 and org 1440 give scale 2; a
	 * view at left 100, width 300, holding a 200-wide bitmap draws at 150, which becomes 300 in
	 * the output.
	 */
	public void getsticker(){
		if(sticker_Container.getChildCount()>0){
			((ImageDesignerActivity) context).sticker_bm = Bitmap.createBitmap(((ImageDesignerActivity) context).org_bm.getWidth(), ((ImageDesignerActivity) context).org_bm.getHeight(), Config.ARGB_8888);
			for(int i=0;i<sticker_Container.getChildCount();i++){
				SingleTouchView v_sticker = (SingleTouchView) sticker_Container.getChildAt(i);
				Canvas cv = new Canvas(((ImageDesignerActivity) context).sticker_bm);
				int w1 = ((ImageDesignerActivity) context).org_bm.getWidth();
				float scale = (float)w1/(float)dm.widthPixels;
				float sticker_left = v_sticker.getLeft()+(v_sticker.getWidth()-v_sticker.changed_bm.getWidth())/2f;
				float sticker_top = v_sticker.getTop()+(v_sticker.getHeight()-v_sticker.changed_bm.getHeight())/2f;
				cv.drawBitmap(changeBm(v_sticker.changed_bm,scale), sticker_left*scale, sticker_top*scale, null);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();
			}
		}else{
			((ImageDesignerActivity) context).sticker_bm = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Only records the latest network type.
	 */
	@Override
	public void onNetChange(int netType) {
		netTypeRightNow = netType;
		if (netTypeRightNow != -1 && downLoadTaskDefeat) {
		}
	}

	/**
	 * A successful logo download posts REFRESH_T, which rebuilds the picture strip on the
	 * handler's thread. Failures are ignored.
	 */
	@Override
	public void onStickerLogoFinish(boolean success, String url) {
		if (success) {
			Message msg = handler.obtainMessage(REFRESH_T,0, 0, url);
			handler.sendMessage(msg);
		}
	}

	/**
	 * A successful sticker download posts BarGone with the URL, which hides its progress and
	 * places the sticker.
	 */
	@Override
	public void onStickerPicFinish(boolean success, String url) {
		if (success) {
			Message msg = handler.obtainMessage(BarGone,0, 0, url);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onImageGroupFinish(boolean success, String url) {
	}

	/**
	 * Called after every layout pass of the view tree, so placed stickers are re-adjusted whenever
	 * sizes change.
	 */
	public void onGlobalLayout() {    
        for(int i=0;i<sticker_Container.getChildCount();i++){
        	((SingleTouchView) sticker_Container.getChildAt(i)).adjustLayout2();
        }
	} 

	/**
	 * Result code 2007 comes back from the market page opened with request 1007 and carries the
	 * cid of the category to show. The list is reloaded because the market may have added
	 * categories. The cid is then mapped to a position, falling back to 0, selected and scrolled
	 * to.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2007) {
			String cid = data.getStringExtra("cid");
			j_sticker_category = db.getStickerCategoryByUserid(mSpUtil.getLoginUserstatue().getUserid());
			separeteJ_Sticker_Category();
			setCategory();
			checkedCategory = findPosition(cid);
			setCategoryBtn(checkedCategory, true);
			setPic(checkedCategory);
		}
	}
}
