/*
 * Turns a list of CheckUserInfoCare search results into rows of an XListView, and shows a single
 * notice row when the list is empty. getView fills in the name, the txt_num text, the gender icon
 * and a click action. For each bound row it also starts a thread that loads the avatar through
 * ImageDownLoader and posts it to the handler, which finds the ImageView by its tag inside
 * browse_list. refreshJsonList and loadMoreList replace or extend the shared list but leave the
 * redraw to the caller. A row click writes to XCOSUserInfoHistoryDB before opening the detail
 * screen.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.db.XCOSUserInfoHistoryDB;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.CheckUserInfoCare;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class SearchUserActivity_Adapter extends BaseAdapter {
	/**
	 * Message codes read by the handler's switch; each code picks a tag prefix and a loading
	 * placeholder.
	 */
	private final int FILL_IMG = 0;
	private final int FILL_FACE_IMG = 1;
	private final int FILL_UPLIST_IMG = 2;
	private final int FILL_LIST_1_HEAD_IMG = 3;
	private final int FILL_LIST_1_IMG = 4;
	private final int FILL_LIST_2_IMG = 5;
	private final int FILL_LIST_3_HEAD_IMG = 7;
	private final int FILL_LIST_3_IMG = 8;
	private SearchUserActivity context;
	/**
	 * Held by reference, so the caller's list and this adapter see the same elements, and
	 * loadMoreList grows this same list.
	 */
	private ArrayList<CheckUserInfoCare> j_List_1;
	private ImageDownLoader mImageDownLoader;
	private SharePreferenceUtil mSpUtil;
	private DisplayMetrics dm;
	/**
	 * Rows are searched here by tag when a downloaded avatar arrives, so this must be the list
	 * this adapter is attached to or every lookup returns null.
	 */
	private XListView browse_list;
	private String type = "";
	private String url = "";
	private String title = "";
	private XCOSUserInfoHistoryDB db;
	private BaseToActivity baseToActivity;

	/**
	 * 搜索用户列表适配器
	 * 
	 * @param context
	 * @param j_List_1
	 * @param browse_list
	 */
	public SearchUserActivity_Adapter(SearchUserActivity context,
			ArrayList<CheckUserInfoCare> j_List_1, XListView browse_list) {
		this.context = context;
		this.j_List_1 = j_List_1;
		this.browse_list = browse_list;
		mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		// Read on each row click to decide whether search history is recorded.
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		
		db = new XCOSUserInfoHistoryDB(Application_Add_BaiduPusher.getInstance());
	}

	// 刷新
	public void refreshJsonList(ArrayList<CheckUserInfoCare> j_List_1) {
		// Only swaps the reference; call notifyDataSetChanged afterwards so the list redraws.
		this.j_List_1 = j_List_1;
	}

	// 追加
	public void loadMoreList(ArrayList<CheckUserInfoCare> j_List_1) {
		// Appends in place, so a list handed earlier to refreshJsonList is itself modified; no
		// redraw is triggered and a null argument throws.
		for (int i = 0; i < j_List_1.size(); i++) {
			this.j_List_1.add(j_List_1.get(i));
		}
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so getView can show the no-result notice; 0 results
		// give a count of 1, 5 results give 5.
		return j_List_1.size() == 0 ? 1 : j_List_1.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the user object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (j_List_1.isEmpty()) {
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.item_check_user_detail_and_send_message_footer,
							null);
			TextView txt = (TextView) convertView
					.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
			txt.setText(context.getResources().getString(
					R.string.search_user_null_notice));
			// Marks the notice view with id item1000 so that, when the list recycles it for a real
			// row, getView sees the id and inflates a fresh row instead of reading a ViewHolder
			// tag it never had.
			convertView.setId(R.id.item1000);
		} else {
			ViewHolder_List_1 viewHolder_List_1;
			if (convertView == null) {
				viewHolder_List_1 = new ViewHolder_List_1();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_check_userinfo_care_and_fans_list, null);
				viewHolder_List_1.img_userheader = (ImageView) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_user_header_img);
				viewHolder_List_1.img_gender = (ImageView) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_user_gender_img);
				viewHolder_List_1.txt_username = (TextView) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_username_txt);
				viewHolder_List_1.txt_num = (TextView) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_num_txt);
				viewHolder_List_1.rel_btn_follow = (RelativeLayout) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_rel);
				viewHolder_List_1.txt_follow = (TextView) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_txt);
				convertView.setTag(viewHolder_List_1);
			} else if (convertView.getId() == R.id.item1000) {
				viewHolder_List_1 = new ViewHolder_List_1();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_check_userinfo_care_and_fans_list, null);
				viewHolder_List_1.img_userheader = (ImageView) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_user_header_img);
				viewHolder_List_1.img_gender = (ImageView) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_user_gender_img);
				viewHolder_List_1.txt_username = (TextView) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_username_txt);
				viewHolder_List_1.txt_num = (TextView) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_num_txt);
				viewHolder_List_1.rel_btn_follow = (RelativeLayout) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_rel);
				viewHolder_List_1.txt_follow = (TextView) convertView
						.findViewById(R.id.checkuserinfo_care_and_fans_item_follow_txt);
				convertView.setTag(viewHolder_List_1);
			} else {
				// Any other recycled view was inflated by one of the two branches above and
				// carries its holder in the tag.
				viewHolder_List_1 = (ViewHolder_List_1) convertView.getTag();
			}
			// Any exception while binding is printed, and the row is returned with whatever was
			// set before the failure.
			try {
				// 加载用户头像
				viewHolder_List_1.img_userheader
						.setTag("head_1" + position);
				// 不在缓存中时先显示默认头像
				if (mImageDownLoader.getBitmapFromMemCache(j_List_1
						.get(position).getFaceimg()) == null) {
					viewHolder_List_1.img_userheader.setImageDrawable(context
							.getResources().getDrawable(
									R.drawable.img_loading_userheader));
				}
				final String faceimg = j_List_1.get(position).getFaceimg();
				// The tag "head_1"+position (position 7 gives "head_17") is what the handler
				// searches for. If the row is rebound to another position before the thread
				// finishes, the tag no longer matches and the late avatar is dropped. One thread
				// starts on every getView call, even when the bitmap is already cached.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// arg1 carries the position and obj the bitmap, which may be null; the
						// handler shows the loading avatar for null.
						Message msg = handler.obtainMessage(FILL_LIST_1_HEAD_IMG,
								position, 0, mImageDownLoader
										.showCacheOriginalBitmap(faceimg));
						handler.sendMessage(msg);
					}
				}).start();

				// Username and the txt_num text are URL-decoded as UTF-8 for display, so "Tom+Lee"
				// is shown as "Tom Lee".
				viewHolder_List_1.txt_username.setText(URLDecoder.decode(
						j_List_1.get(position).getUsername(), "UTF-8"));
				viewHolder_List_1.txt_num.setText(URLDecoder.decode(
						j_List_1.get(position).getPhoto(), "UTF-8"));

				// "男" picks the man icon and "女" the woman icon; any other value, null included,
				// gets the unknown icon.
				if ("男".equals(j_List_1.get(position).getSex())) {
					viewHolder_List_1.img_gender.setImageDrawable(context
							.getResources().getDrawable(
									R.drawable.icon_round_gender_man));
				} else if ("女".equals(j_List_1.get(position).getSex())) {
					viewHolder_List_1.img_gender.setImageDrawable(context
							.getResources().getDrawable(
									R.drawable.icon_round_gender_woman));
				} else {
					viewHolder_List_1.img_gender.setImageDrawable(context
							.getResources().getDrawable(
									R.drawable.icon_round_gender_unknow));
				}
				// The follow button is hidden in every search row whatever iscare holds.
				viewHolder_List_1.rel_btn_follow.setVisibility(View.INVISIBLE);

				// 点击该条
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a logged-in user (non-empty id) has the clicked user saved to
						// search history. The detail screen opens either way and receives the uid,
						// face image, sex and the undecoded username as extras.
						if(!"".equals(mSpUtil.getLoginUserstatue().getUserid())){
							db.putHistorySearchUserByUserid(mSpUtil.getLoginUserstatue().getUserid(), j_List_1.get(position).getUid(), j_List_1.get(position).getUsername(), j_List_1.get(position).getFaceimg(), j_List_1.get(position).getSex());
						}
						Intent intent = new Intent(context,CheckUserDetialAndSendMessageActivity.class);
						intent.putExtra("toUserID", j_List_1.get(position).getUid());
						intent.putExtra("faceimg", j_List_1.get(position).getFaceimg());
						intent.putExtra("nickname", j_List_1.get(position).getUsername());
						intent.putExtra("gender", j_List_1.get(position).getSex());
						context.startActivity(intent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the adapter; that must be the UI thread because handleMessage changes views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Each case looks up an ImageView in browse_list by prefix plus position, and a null
			// result (row off screen or rebound) means the message is ignored. A null bitmap shows
			// a loading drawable centred; otherwise the bitmap is shown.
			switch (msg.what) {
			case FILL_IMG:
				ImageView mImageView = (ImageView) browse_list.findViewWithTag("pic" + msg.arg1);
				if (mImageView != null) {
					if (msg.obj == null) {
						mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			case FILL_FACE_IMG:
				ImageView face_ImageView = (ImageView) browse_list.findViewWithTag("head" + msg.arg1);
				if (face_ImageView != null) {
					if (msg.obj == null) {
						face_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						face_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						face_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						face_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
					}
				}
				break;
			case FILL_UPLIST_IMG:
				ImageView uplist_ImageView = (ImageView) browse_list.findViewWithTag("uplist" + msg.arg1);
				if (uplist_ImageView != null) {
					if (msg.obj == null) {
						uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						uplist_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						uplist_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
					}
				}
				break;
			// Case reached from getView's avatar threads; the bitmap is framed to 150 by 150
			// through ImageUtils.createFramedPhoto before display.
			case FILL_LIST_1_HEAD_IMG:
				ImageView l1_h_ImageView = (ImageView) browse_list.findViewWithTag("head_1" + msg.arg1);
				if (l1_h_ImageView != null) {
					if (msg.obj == null) {
						l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l1_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						l1_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
					}
				}
				break;
			case FILL_LIST_1_IMG:
				ImageView l1_mImageView = (ImageView) browse_list.findViewWithTag("pic_1" + msg.arg1);
				if (l1_mImageView != null) {
					if (msg.obj == null) {
						l1_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l1_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						l1_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						l1_mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			case FILL_LIST_2_IMG:
				ImageView l2_mImageView = (ImageView) browse_list.findViewWithTag("pic_2" + msg.arg1);
				if (l2_mImageView != null) {
					if (msg.obj == null) {
						l2_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l2_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						l2_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						l2_mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			case FILL_LIST_3_HEAD_IMG:
				ImageView l3_h_ImageView = (ImageView) browse_list.findViewWithTag("head_3" + msg.arg1);
				if (l3_h_ImageView != null) {
					if (msg.obj == null) {
						l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l3_h_ImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						l3_h_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
					}
				}
				break;
			case FILL_LIST_3_IMG:
				ImageView l3_mImageView = (ImageView) browse_list.findViewWithTag("pic_3" + msg.arg1);
				if (l3_mImageView != null) {
					if (msg.obj == null) {
						l3_mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l3_mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						l3_mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						l3_mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	// 后台提前缓存图片
	public void cacheDigestImg(String url) {
		// Prefetches an image sized to the screen width in pixels, read once from PhoneUtil in the
		// constructor.
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 1);
	}

	// 切换关注按钮的状态
	public void changeFollowValue(int position) {
		// Flips "0" to "1"; any other value, including "1" or null, becomes "0". position must lie
		// within the list, and notifyDataSetChanged runs even when the list is empty.
		if (!j_List_1.isEmpty()) {
			if ("0".equals(j_List_1.get(position).getIscare())) {
				j_List_1.get(position).setIscare("1");
			} else {
				j_List_1.get(position).setIscare("0");
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 列表项视图持有者
	 */
	public static class ViewHolder_List_1 {
		/**
		 * Views found once per inflated row and kept in the row's tag, so recycled rows skip
		 * findViewById.
		 */
		View v_line;
		ImageView img_userheader;
		ImageView img_gender;
		TextView txt_username;
		TextView txt_num;
		RelativeLayout rel_btn_follow;
		TextView txt_follow;
	}
}
