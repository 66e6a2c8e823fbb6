/*
 * Shows the list of users a person follows inside an XListView, or a single notice row when that
 * list is empty. getView binds each row through a ViewHolder kept in the row's tag and starts a
 * background thread that fetches the avatar bitmap. The thread posts a message to the handler,
 * which finds the avatar ImageView by a tag built from the row position and sets either the framed
 * bitmap or a placeholder. The owning activity supplies rows through the constructor,
 * refreshJsonList and loadMoreList, and handles follow clicks through its setFollow method;
 * changeFollowValue then flips the stored follow flag and redraws the list.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.CheckUserInfoCare;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class UserInfoCareActivity_Adapter extends BaseAdapter {

	/**
	 * Owning activity, used to inflate layouts, read resources, start activities and receive
	 * follow clicks through setFollow.
	 */
	private UserInfoCareActivity context;
	/**
	 * The handler searches this list by tag, so a loaded image only lands on a row that is still
	 * attached with a matching tag.
	 */
	private XListView browse_list;

	/**
	 * Backing rows. The list object passed in is kept as is, not copied, so loadMoreList appends
	 * to the caller's own list.
	 */
	private ArrayList<CheckUserInfoCare> j_List_1;
	private String type = "";
	private String url = "";
	private String title = "";

	private ImageDownLoader mImageDownLoader;

	private BaseToActivity baseToActivity;
	
	/**
	 * Screen metrics; only widthPixels is read, as the target width in cacheDigestImg.
	 */
	private DisplayMetrics dm;
	/**
	 * Login state source; an empty user id is treated as not logged in by both click listeners.
	 */
	private SharePreferenceUtil mSpUtil;

	public UserInfoCareActivity_Adapter(UserInfoCareActivity context, ArrayList<CheckUserInfoCare> arrayList_1,
			XListView browse_list) {
		this.context = context;
		this.j_List_1 = arrayList_1;
		this.browse_list = browse_list;
		mImageDownLoader = new ImageDownLoader(context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
	}

	// 刷新
	public void refreshJsonList(ArrayList<CheckUserInfoCare> arrayList) {
		// Swaps the reference only and does not call notifyDataSetChanged, so the caller has to do
		// that for the new rows to appear.
		j_List_1 = arrayList;
	}

	// 加载更多
	public void loadMoreList(ArrayList<CheckUserInfoCare> arrayList) {
		// Appends in order to the current list; like refreshJsonList it does not notify the list
		// view.
		for (int i = 0; i < arrayList.size(); i++) {
			j_List_1.add(arrayList.get(i));
		}
	}

	/**
	 * Created on the thread that builds the adapter, so handleMessage runs there and may touch
	 * views. Every case reads arg1 as the row position and obj as a Bitmap, or null when loading
	 * failed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_IMG:
				// A recycled row gets a new tag in getView, so a late result for an old position
				// finds no view and is dropped instead of showing on the wrong row.
				ImageView mImageView = (ImageView) browse_list.findViewWithTag("pic" + msg.arg1);
				if (mImageView != null) {
					if (msg.obj == null) {
						mImageView.setScaleType(ScaleType.CENTER_INSIDE);
						mImageView.setImageDrawable(
								context.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						mImageView.setScaleType(ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			case FILL_FACE_IMG:
				ImageView face_ImageView = (ImageView) browse_list.findViewWithTag("head" + msg.arg1);
				if (face_ImageView != null) {
					if (msg.obj == null) {
						face_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
						face_ImageView.setImageDrawable(
								context.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						face_ImageView.setScaleType(ScaleType.CENTER_CROP);
						// Avatars are reframed to 150 by 150 through ImageUtils.createFramedPhoto
						// before display.
						face_ImageView.setImageBitmap(
								ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300f));
					}
				}
				break;
			case FILL_UPLIST_IMG:
				ImageView uplist_ImageView = (ImageView) browse_list.findViewWithTag("uplist" + msg.arg1);
				if (uplist_ImageView != null) {
					if (msg.obj == null) {
						uplist_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
						uplist_ImageView.setImageDrawable(
								context.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						// Unlike the other cases, this one keeps CENTER_INSIDE even when a bitmap
						// arrives.
						uplist_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
						uplist_ImageView.setImageBitmap(
								ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300f));
					}
				}
				break;
			// The case getView posts for each avatar; the tag "head_1" plus position must match
			// what getView sets on img_userheader.
			case FILL_LIST_1_HEAD_IMG:
				ImageView l1_h_ImageView = (ImageView) browse_list.findViewWithTag("head_1" + msg.arg1);
				if (l1_h_ImageView != null) {
					if (msg.obj == null) {
						l1_h_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
						l1_h_ImageView.setImageDrawable(
								context.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						l1_h_ImageView.setScaleType(ScaleType.CENTER_CROP);
						l1_h_ImageView.setImageBitmap(
								ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300f));
					}
				}
				break;
			case FILL_LIST_1_IMG:
				ImageView l1_mImageView = (ImageView) browse_list.findViewWithTag("pic_1" + msg.arg1);
				if (l1_mImageView != null) {
					if (msg.obj == null) {
						l1_mImageView.setScaleType(ScaleType.CENTER_INSIDE);
						l1_mImageView.setImageDrawable(
								context.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						l1_mImageView.setScaleType(ScaleType.CENTER_CROP);
						l1_mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			case FILL_LIST_2_IMG:
				ImageView l2_mImageView = (ImageView) browse_list.findViewWithTag("pic_2" + msg.arg1);
				if (l2_mImageView != null) {
					if (msg.obj == null) {
						l2_mImageView.setScaleType(ScaleType.CENTER_INSIDE);
						l2_mImageView.setImageDrawable(
								context.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						l2_mImageView.setScaleType(ScaleType.CENTER_CROP);
						l2_mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			case FILL_LIST_3_HEAD_IMG:
				ImageView l3_h_ImageView = (ImageView) browse_list.findViewWithTag("head_3" + msg.arg1);
				if (l3_h_ImageView != null) {
					if (msg.obj == null) {
						l3_h_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
						l3_h_ImageView.setImageDrawable(
								context.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						l3_h_ImageView.setScaleType(ScaleType.CENTER_CROP);
						l3_h_ImageView.setImageBitmap(
								ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300f));
					}
				}
				break;
			case FILL_LIST_3_IMG:
				ImageView l3_mImageView = (ImageView) browse_list.findViewWithTag("pic_3" + msg.arg1);
				if (l3_mImageView != null) {
					if (msg.obj == null) {
						l3_mImageView.setScaleType(ScaleType.CENTER_INSIDE);
						l3_mImageView.setImageDrawable(
								context.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						l3_mImageView.setScaleType(ScaleType.CENTER_CROP);
						l3_mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Row views found once per inflate and stored as the row's tag, so reused rows skip
	 * findViewById.
	 */
	public static class ViewHolder_List_1 {
		ImageView img_userheader, img_gender;
		TextView txt_username, txt_num;
		TextView txt_follow;
		RelativeLayout rel_btn_follow;
		View v_line;
	}

	@Override
	public int getCount() {
		// An empty list still reports one item so getView can draw the notice row; for example, 0
		// rows gives 1 and 5 rows gives 5.
		return j_List_1.size() == 0 ? 1 : j_List_1.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the row object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Message codes for the handler's switch. They must stay final fields with literal values so
	 * they remain constants usable as case labels.
	 */
	private final int FILL_IMG = 0;
	private final int FILL_FACE_IMG = 1;
	private final int FILL_UPLIST_IMG = 2;
	private final int FILL_LIST_1_HEAD_IMG = 3;
	private final int FILL_LIST_1_IMG = 4;
	private final int FILL_LIST_2_IMG = 5;
	private final int FILL_LIST_3_HEAD_IMG = 7;
	private final int FILL_LIST_3_IMG = 8;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The notice row is inflated fresh on every call, ignoring convertView.
		if (j_List_1.isEmpty()) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_check_user_detail_and_send_message_footer, null);
			TextView txt = (TextView) convertView
					.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
			txt.setText(context.getResources().getString(R.string.userinfo_care_null_notice));
			// The id marks the view as the notice row, whose tag holds no ViewHolder, so later
			// recycling can tell it apart.
			convertView.setId(R.id.item1000);
		} else

		{
			ViewHolder_List_1 viewHolder_List_1;
			if (convertView == null) {
				viewHolder_List_1 = new ViewHolder_List_1();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_check_userinfo_care_and_fans_list, null);
				viewHolder_List_1.img_userheader = (ImageView) convertView.findViewById(
						R.id.checkuserinfo_care_and_fans_item_user_header_img);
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
				// A recycled notice row cannot be cast to a ViewHolder, so a real row is inflated
				// in its place.
				if (convertView.getId() == R.id.item1000) {
					viewHolder_List_1 = new ViewHolder_List_1();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_check_userinfo_care_and_fans_list, null);
					viewHolder_List_1.img_userheader = (ImageView) convertView.findViewById(
							R.id.checkuserinfo_care_and_fans_item_user_header_img);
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
					viewHolder_List_1 = (ViewHolder_List_1) convertView.getTag();
				}
			}

			try {

				// 加载用户头像
				viewHolder_List_1.img_userheader.setTag("head_1" + position);
				// The tag is set first so the handler can find this view. The placeholder is shown
				// only when the memory cache has no bitmap for the URL, but the background load
				// below still runs either way.
				if (null == mImageDownLoader.getBitmapFromMemCache(j_List_1.get(position).getFaceimg())) {
					viewHolder_List_1.img_userheader
							.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
				}
				// Copied into a final local so the thread uses the URL as it was at bind time.
				final String faceimg = j_List_1.get(position).getFaceimg();
				// Every bind starts a new thread; showCacheOriginalBitmap runs off the UI thread
				// and its result, possibly null, is posted back.
				new Thread(new Runnable() {
					public void run() {
						Message msg = handler.obtainMessage(FILL_LIST_1_HEAD_IMG, position, 0,
								mImageDownLoader.showCacheOriginalBitmap(faceimg));
						handler.sendMessage(msg);
					}
				}).start();

				viewHolder_List_1.img_userheader.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// When logged in, opens the detail screen with this row's uid, face image
						// and nickname and an empty gender. Otherwise it opens the login screen.
						if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
							Intent intent = new Intent(context, CheckUserDetialAndSendMessageActivity.class);
							intent.putExtra("toUserID", j_List_1.get(position).getUid());
							intent.putExtra("faceimg", j_List_1.get(position).getFaceimg());
							intent.putExtra("nickname", j_List_1.get(position).getUsername());
							intent.putExtra("gender", "");
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});

				// Username and the text shown in txt_num are URL-decoded as UTF-8. A null value
				// makes decode throw, which skips the rest of the binding, so a recycled row keeps
				// its old text, icon and button.
				viewHolder_List_1.txt_username
						.setText(URLDecoder.decode(j_List_1.get(position).getUsername(), "UTF-8"));
				viewHolder_List_1.txt_num.setText(URLDecoder.decode(j_List_1.get(position).getPhoto(), "UTF-8"));

				// Picks the man icon for "男", the woman icon for "女" and the unknown icon for
				// anything else, including null.
				if ("男".equals(j_List_1.get(position).getSex())) {
					viewHolder_List_1.img_gender
							.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_man));
				} else if ("女".equals(j_List_1.get(position).getSex())) {
					viewHolder_List_1.img_gender
							.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_woman));
				} else {
					viewHolder_List_1.img_gender
							.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_gender_unknow));
				}

				// On the logged-in user's own row the follow button is hidden with INVISIBLE,
				// which keeps its layout space.
				if (mSpUtil.getLoginUserstatue().getUserid().equals(j_List_1.get(position).getUid())) {
					viewHolder_List_1.rel_btn_follow.setVisibility(View.INVISIBLE);
				} else {
					viewHolder_List_1.rel_btn_follow.setVisibility(View.VISIBLE);
					// Iscare "0" shows the grey not-following style; any other value, including
					// null, shows the green following style.
					if ("0".equals(j_List_1.get(position).getIscare())) {
						viewHolder_List_1.rel_btn_follow.setBackground(
								context.getResources().getDrawable(R.drawable.round_corner_simple_btn_grey_line));
						viewHolder_List_1.txt_follow.setText(context.getResources().getString(R.string.tab_homepage_care));
						viewHolder_List_1.txt_follow.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
					} else {
						viewHolder_List_1.rel_btn_follow.setBackground(
								context.getResources().getDrawable(R.drawable.round_corner_simple_btn_green_line));
						viewHolder_List_1.txt_follow.setText(context.getResources().getString(R.string.tab_homepage_iscare));
						viewHolder_List_1.txt_follow.setTextColor(context.getResources().getColor(R.color.txt_green));
					}

					// The listener is on txt_follow, not on rel_btn_follow. It passes the current
					// iscare value and position to setFollow; changeFollowValue is what flips the
					// stored flag.
					viewHolder_List_1.txt_follow.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
								context.setFollow(j_List_1.get(position).getUid(), j_List_1.get(position).getIscare(), position);
							} else {
								Intent intent = new Intent(context, LoginActivity.class);
								context.startActivity(intent);
							}
						}
					});
				}

			} catch (Exception e) {
				// Any exception during binding is only printed, and the partly bound row is still
				// returned.
				e.printStackTrace();
			}

		}
		// Either the notice row or the bound user row.
		return convertView;
	}

	/**
	 * 缓存摘要图片
	 * 
	 * @param url
	 *            图片地址
	 */
	public void cacheDigestImg(String url) {
		// Pre-caches an image scaled to the screen width through the downloader.
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 1);
	}


	/**
	 * Flips "0" to "1" and any other value, including null, to "0"; for example "1" becomes "0".
	 * An empty list skips the flip but still redraws, and a position outside the list throws.
	 */
	public void changeFollowValue(int position) {
		if (!j_List_1.isEmpty()) {
			if ("0".equals(j_List_1.get(position).getIscare())) {
				j_List_1.get(position).setIscare("1");
			} else {
				j_List_1.get(position).setIscare("0");
			}
		}
		notifyDataSetChanged();
	}
	
}
