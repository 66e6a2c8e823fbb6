/*
 * Backs a list of followed users or fans with one row per CheckUserInfoCare entry, or a single
 * notice row when the list is empty. getView fills each row from the list, starts a background
 * thread per row to fetch the avatar, and that thread posts the bitmap to the handler. The handler
 * then finds the row's image in browse_list by its text tag and shows the bitmap. Follow taps are
 * passed to UserInfoFansActivity.setFollow; the activity then calls changeFollowValue to flip the
 * entry's iscare flag and redraw.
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
import com.valrirel.http.ImageDownLoader;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.model.CheckUserInfoCare;
import com.valrirel.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class UserInfoFansActivity_Adapter extends BaseAdapter {

	/**
	 * Kept as the concrete activity type, not a plain Context, because follow taps call its
	 * setFollow method.
	 */
	private UserInfoFansActivity context;

	private String type = "";
	private String url = "", title = "";
	/**
	 * The adapter holds this list object itself, so appends and iscare flips change the caller's
	 * list too.
	 */
	private ArrayList<CheckUserInfoCare> j_List_1;
	private ImageDownLoader mImageDownLoader;

	private SharePreferenceUtil mSpUtil;
	/**
	 * Screen metrics, read once; cacheDigestImg uses their width in pixels.
	 */
	private DisplayMetrics dm;
	/**
	 * The list view that the handler searches by tag to find the row a finished image belongs to.
	 */
	private XListView browse_list;

	/**
	 * Message codes for the handler; getView only sends FILL_LIST_1_HEAD_IMG.
	 */
	private final int FILL_IMG = 0;
	private final int FILL_FACE_IMG = 1;
	private final int FILL_UPLIST_IMG = 2;
	private final int FILL_LIST_1_HEAD_IMG = 3;
	private final int FILL_LIST_1_IMG = 4;
	private final int FILL_LIST_2_IMG = 5;
	private final int FILL_LIST_3_HEAD_IMG = 7;
	private final int FILL_LIST_3_IMG = 8;

	private BaseToActivity baseToActivity;

	public UserInfoFansActivity_Adapter(UserInfoFansActivity context, ArrayList<CheckUserInfoCare> j_List_1,
			XListView browse_list) {
		this.context = context;
		this.j_List_1 = j_List_1;

		this.browse_list = browse_list;
		mImageDownLoader = new ImageDownLoader(this.context);
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);

		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
	}

	/**
	 * Swaps in a new list without calling notifyDataSetChanged, so the caller must call it for the
	 * list view to redraw.
	 */
	public void refreshJsonList(ArrayList<CheckUserInfoCare> j_List_1) {
		this.j_List_1 = j_List_1;
	}

	/**
	 * Appends each entry of the argument in order to the held list, which must not be null; the
	 * list view does not redraw until notifyDataSetChanged is called.
	 */
	public void loadMoreList(ArrayList<CheckUserInfoCare> j_List_1) {
		for (int i = 0; i < j_List_1.size(); i++) {
			this.j_List_1.add(j_List_1.get(i));
		}
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so that getView can draw the notice; three entries
		// give 3, none give 1.
		return j_List_1.size() == 0 ? 1 : j_List_1.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry; callers must index j_List_1 themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/**
		 * 判断如果没有内容则直接显示一条空列表提示
		 */
		if (j_List_1.isEmpty()) {
			// The notice layout is inflated fresh on every call while the list is empty; the
			// item1000 id set below marks it so it is not later reused as a user row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_user_detail_and_send_message_footer,
					null);

			TextView txt = (TextView) convertView
					.findViewById(R.id.item_check_user_detail_and_send_message_footer_txt);
			txt.setText(context.getResources().getString(R.string.userinfo_care_null_notice));
			convertView.setId(R.id.item1000);
		} else {
			ViewHolder_List_1 viewHolder_List_1;

			if (null == convertView) {
				viewHolder_List_1 = new ViewHolder_List_1();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_check_userinfo_care_and_fans_list,
						null);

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
				convertView = LayoutInflater.from(context).inflate(R.layout.item_check_userinfo_care_and_fans_list,
						null);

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
				viewHolder_List_1 = (ViewHolder_List_1) convertView.getTag();
			}
			try {
				// The tag ties this image to its position; if the row is recycled before the
				// download ends, the handler finds no view with the old tag and drops the bitmap.
				viewHolder_List_1.img_userheader.setTag("head_1" + position);
				// Shows the loading avatar when the image is not in the memory cache, so a
				// recycled row does not show the previous user's face.
				if (mImageDownLoader.getBitmapFromMemCache(j_List_1.get(position).getFaceimg()) == null) {
					viewHolder_List_1.img_userheader
							.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
				}
				final String faceimg = j_List_1.get(position).getFaceimg();
				// A new thread starts on every getView call for a filled row and posts its result,
				// possibly null, with the position in arg1.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage(FILL_LIST_1_HEAD_IMG, position, 0,
								mImageDownLoader.showCacheOriginalBitmap(faceimg));
						handler.sendMessage(msg);
					}
				}).start();

				viewHolder_List_1.img_userheader.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty user id counts as logged out, so the tap opens the login screen
						// instead of the user's detail page.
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

				// Both fields are URL-decoded as UTF-8; a null field or decode error throws, which
				// the catch below logs, leaving the rest of the row unfilled.
				viewHolder_List_1.txt_username.setText(URLDecoder.decode(j_List_1.get(position).getUsername(), "UTF-8"));
				viewHolder_List_1.txt_num.setText(URLDecoder.decode(j_List_1.get(position).getPhoto(), "UTF-8"));

				// 男 picks the man icon, 女 the woman icon, and any other value, null included, the
				// unknown icon.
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

				// The signed-in user's own row hides the follow button; INVISIBLE keeps its space
				// so rows stay aligned.
				if (mSpUtil.getLoginUserstatue().getUserid().equals(j_List_1.get(position).getUid())) {
					viewHolder_List_1.rel_btn_follow.setVisibility(View.INVISIBLE);
				} else {
					viewHolder_List_1.rel_btn_follow.setVisibility(View.VISIBLE);
					// An iscare of "0" shows the grey not-followed style; any other value shows
					// the green followed style.
					if ("0".equals(j_List_1.get(position).getIscare())) {
						viewHolder_List_1.rel_btn_follow.setBackground(
								context.getResources().getDrawable(R.drawable.round_corner_simple_btn_grey_line));
						viewHolder_List_1.txt_follow
								.setText(context.getResources().getString(R.string.tab_homepage_care));
						viewHolder_List_1.txt_follow.setTextColor(context.getResources().getColor(R.color.txt_grey_1));
					} else {
						viewHolder_List_1.rel_btn_follow.setBackground(
								context.getResources().getDrawable(R.drawable.round_corner_simple_btn_green_line));
						viewHolder_List_1.txt_follow
								.setText(context.getResources().getString(R.string.tab_homepage_iscare));
						viewHolder_List_1.txt_follow.setTextColor(context.getResources().getColor(R.color.txt_green));
					}

					viewHolder_List_1.txt_follow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
								// Passes the current iscare and the position so the activity can
								// call changeFollowValue(position) later.
								context.setFollow(j_List_1.get(position).getUid(), j_List_1.get(position).getIscare(),
										position);
							} else {
								Intent intent = new Intent(context, LoginActivity.class);
								context.startActivity(intent);
							}
						}
					});
				}
			} catch (Exception e) {
				// Any error inside the row fill is only printed, and the partly filled view is
				// still returned.
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's views in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder_List_1 {
		ImageView img_userheader;
		ImageView img_gender;
		TextView txt_username, txt_num;
		View v_line;
		RelativeLayout rel_btn_follow;// 关注
		TextView txt_follow;
	}

	/**
	 * Loads the image for this url through the downloader's cache, sized to the screen width.
	 */
	public void cacheDigestImg(String url) {
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 1);
	}

	/**
	 * Flips the entry's iscare: "0" becomes "1", and any other value becomes "0". position must be
	 * in range when the list is not empty; with an empty list only the redraw happens.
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

	/**
	 * @describtion: 按标签找到列表中的图片并填入下载好的图片
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case looks up the view whose tag is its prefix plus arg1, shows a placeholder
			// when obj is null, and otherwise shows the bitmap.
			switch (msg.what) {
			case FILL_IMG:
				// A null lookup means the row scrolled away or was reused, so the result is
				// dropped.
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
						face_ImageView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						face_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Avatars are framed by ImageUtils.createFramedPhoto before display, while
						// plain pictures are set as they are.
						face_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
					}
				}
				break;
			case FILL_UPLIST_IMG:
				ImageView uplist_ImageView = (ImageView) browse_list.findViewWithTag("uplist" + msg.arg1);
				if (uplist_ImageView != null) {
					if (msg.obj == null) {
						uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						uplist_ImageView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						// Unlike the other image cases, this one keeps CENTER_INSIDE even when the
						// bitmap arrives.
						uplist_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						uplist_ImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
					}
				}
				break;
			case FILL_LIST_1_HEAD_IMG:
				// Matches the "head_1" tags that getView sets, so this is the case that fills this
				// adapter's avatars.
				ImageView l1_h_ImageView = (ImageView) browse_list.findViewWithTag("head_1" + msg.arg1);
				if (l1_h_ImageView != null) {
					if (msg.obj == null) {
						l1_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l1_h_ImageView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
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
				// Uses the same steps as the list 1 avatar case, with the "head_3" prefix.
				ImageView l3_h_ImageView = (ImageView) browse_list.findViewWithTag("head_3" + msg.arg1);
				if (l3_h_ImageView != null) {
					if (msg.obj == null) {
						l3_h_ImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						l3_h_ImageView
								.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading_userheader));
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
			}
		}
	};
}
