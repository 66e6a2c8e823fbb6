/*
 * Binds a list of photo and video posts to an XListView, one row per post, each with a poster
 * header, a picture carrying positioned tag overlays, a caption and reply, like and favorite
 * buttons. getView reuses recycled rows through ViewHolder. On every bind it starts one background
 * thread per image, and each thread posts its bitmap to the handler with the row position in arg1.
 * The handler then finds the target ImageView by the tag string "head" or "pic" plus that
 * position. Button clicks call back into TagPostListActivity, and the change*Status methods flip
 * the matching flags in the shared list so the next bind shows the new state.
 */
package com.valrirel.activity;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.view.XListView;
import com.valrirel.view_tag_group.TagInfo;
import com.valrirel.view_tag_group.TagInfo.Direction;
import com.valrirel.view_tag_group.TagView;
import com.valrirel.view_tag_group.TagViewBottom;
import com.valrirel.view_tag_group.TagViewLeft;
import com.valrirel.view_tag_group.TagViewRight;
import com.valrirel.view_tag_group.TagViewTop;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * The caller owns refreshing: no method here calls notifyDataSetChanged, so after replacing,
 * appending or changing data the list must be told to redraw.
 */
public class TagPostListActivity_Adapter extends BaseAdapter {
	/**
	 * Kept by reference. getJsonDigestLists hands out this same list, and the change*Status
	 * methods mutate its items in place.
	 */
	private ArrayList<JD_PhotoAndVideo> jsonDigestLists;
	private TagPostListActivity tagPostListActivity;
	private XListView communityXList;

	/**
	 * Message codes read by the handler's switch; the row position travels in arg1 and the bitmap,
	 * or null, in obj.
	 */
	private final int FILL_IMG = 0;
	private final int FILL_HEAD_IMG = 1;

	/** 存储用户操作即时数据类 */
	private SharePreferenceUtil mSpUtil;
	/** 网络图片 */
	private ImageDownLoader mImageDownLoader;
	/** 获取屏幕参数 */
	private DisplayMetrics dm;
	/** 跳转工具类 */
	private BaseToActivity baseToActivity;

	public TagPostListActivity_Adapter(TagPostListActivity tagPostListActivity,
			ArrayList<JD_PhotoAndVideo> jsonDigestLists, XListView communityXList) {
		this.jsonDigestLists = jsonDigestLists;
		this.communityXList = communityXList;
		this.tagPostListActivity = tagPostListActivity;

		// Login state comes from the application-wide preference helper; an empty user id
		// throughout this class means no one is logged in.
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		mImageDownLoader = new ImageDownLoader(tagPostListActivity);
		dm = PhoneUtil.getDisplayMetrics(tagPostListActivity);
		baseToActivity = new BaseToActivity(tagPostListActivity);
	}

	/**
	 * Swaps the backing list reference without copying it; the old list is left untouched.
	 */
	public void refreshJsonList(ArrayList<JD_PhotoAndVideo> jsonDigestLists) {
		this.jsonDigestLists = jsonDigestLists;
	}

	/**
	 * Appends the given items in order to the end of the current list, so positions of existing
	 * rows do not change.
	 */
	public void loadMoreDigestList(ArrayList<JD_PhotoAndVideo> jsonDigestLists) {
		for (int i = 0; i < jsonDigestLists.size(); i++) {
			this.jsonDigestLists.add(jsonDigestLists.get(i));
		}
	}

	public ArrayList<JD_PhotoAndVideo> getJsonDigestLists() {
		return jsonDigestLists;
	}

	public int getCount() {
		return this.jsonDigestLists.size();
	}

	public Object getItem(int index) {
		return this.jsonDigestLists.get(index);
	}

	/**
	 * Ids are just positions, so they are not stable across refreshes or insertions.
	 */
	public long getItemId(int index) {
		return index;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflate and look up child views only for a fresh row; a recycled row takes its holder
		// from the view tag set below, so its views must all be rebound afterwards.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(tagPostListActivity).inflate(R.layout.item_tab_home_page_list, null);
			/*********************** Head ***********************/
			viewHolder.img_userheader = (ImageView) convertView.findViewById(R.id.tab_home_page_list_item_user_header_img);
			viewHolder.txt_username = (TextView) convertView.findViewById(R.id.tab_home_page_list_item_username_txt);
			viewHolder.txt_time = (TextView) convertView.findViewById(R.id.tab_home_page_list_item_time_txt);
			viewHolder.rel_btn_follow = (RelativeLayout) convertView.findViewById(R.id.tab_home_page_list_item_follow_rel);
			viewHolder.txt_follow = (TextView) convertView.findViewById(R.id.tab_home_page_list_item_follow_txt);

			/*********************** Picture ***********************/
			viewHolder.img_pic = (ImageView) convertView.findViewById(R.id.tab_home_page_list_item_tag_image_img);
			viewHolder.rel_tagContainer = (RelativeLayout) convertView.findViewById(R.id.tab_home_page_list_item_tag_image_tagsContainer);

			/*********************** Title ***********************/
			viewHolder.txt_content = (TextView) convertView.findViewById(R.id.tab_home_page_list_item_title);

			/*********************** Options ***********************/
			viewHolder.rel_btn_reply = (RelativeLayout) convertView.findViewById(R.id.tab_home_page_list_item_options_reply_rel);
			viewHolder.rel_btn_up = (RelativeLayout) convertView.findViewById(R.id.tab_home_page_list_item_options_up_rel);
			viewHolder.rel_btn_favorite = (RelativeLayout) convertView.findViewById(R.id.tab_home_page_list_item_options_favorite_rel);
			viewHolder.img_reply = (ImageView) convertView.findViewById(R.id.tab_home_page_list_item_options_icon_reply_bubble_img);
			viewHolder.img_up = (ImageView) convertView.findViewById(R.id.tab_home_page_list_item_options_icon_up_img);
			viewHolder.img_favorite = (ImageView) convertView.findViewById(R.id.tab_home_page_list_item_options_icon_favorite_img);
			viewHolder.txt_reply = (TextView) convertView.findViewById(R.id.tab_home_page_list_item_options_reply_txt);
			viewHolder.txt_up = (TextView) convertView.findViewById(R.id.tab_home_page_list_item_options_up_txt);
			viewHolder.txt_favorite = (TextView) convertView.findViewById(R.id.tab_home_page_list_item_options_favorite_txt);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Any exception thrown while binding, such as an unsupported encoding or a missing field,
		// is printed and the row is returned with whatever was bound before the failure.
		try {

			// The first row hides both separator lines, so they take no space.
			// Every other row must set them visible again, because a recycled first row would
			// otherwise keep them hidden.
			if (position == 0) {
				convertView.findViewById(R.id.tab_home_page_list_cell_grey_line_side).setVisibility(View.GONE);
				convertView.findViewById(R.id.tab_home_page_list_cell_grey_line_bg).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.tab_home_page_list_cell_grey_line_side).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.tab_home_page_list_cell_grey_line_bg).setVisibility(View.VISIBLE);
			}

			/*********************** Head ***********************/
			viewHolder.img_userheader.setTag("head" + position);
			// A placeholder is set only when the avatar is not in the memory cache; on a hit the
			// old image stays until the handler delivers the new one.
			if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(position).getFaceimg()) == null) {
				viewHolder.img_userheader.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_userheader));
			}
			final String faceimg = jsonDigestLists.get(position).getFaceimg();
			// One new thread per bind per image: scrolling back and forth starts a new load each
			// time. The bitmap is only read off the UI thread here and is applied by the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage(FILL_HEAD_IMG, position, 0, mImageDownLoader.showCacheOriginalBitmap(faceimg));
					handler.sendMessage(msg);
				}
			}).start();

			viewHolder.img_userheader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged-in users open the poster's detail screen with id, avatar and
					// nickname; everyone else is sent to login.
					if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
						Intent intent = new Intent(tagPostListActivity, CheckUserDetialAndSendMessageActivity.class);
						intent.putExtra("toUserID", jsonDigestLists.get(position).getUid());
						intent.putExtra("faceimg", jsonDigestLists.get(position).getFaceimg());
						intent.putExtra("nickname", jsonDigestLists.get(position).getUsername());
						intent.putExtra("gender", "");
						tagPostListActivity.startActivity(intent);
					} else {
						Intent intent = new Intent(tagPostListActivity, LoginActivity.class);
						tagPostListActivity.startActivity(intent);
					}
				}
			});

			// Username and time arrive URL-encoded and are decoded as UTF-8 before display.
			viewHolder.txt_username.setText(URLDecoder.decode(jsonDigestLists.get(position).getUsername(), "UTF-8"));
			viewHolder.txt_time.setText(URLDecoder.decode(jsonDigestLists.get(position).getTime(), "UTF-8"));

			// The follow button is hidden on the user's own posts; INVISIBLE keeps its space, so
			// the header layout does not shift.
			if (mSpUtil.getLoginUserstatue().getUserid().equals(jsonDigestLists.get(position).getUid())) {
				viewHolder.rel_btn_follow.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.rel_btn_follow.setVisibility(View.VISIBLE);
				// Only the exact string "0" means not followed; any other value, including null,
				// shows the followed style.
				if ("0".equals(jsonDigestLists.get(position).getIscare())) {
					viewHolder.txt_follow.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_care));
					viewHolder.txt_follow.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_grey_1));
					viewHolder.rel_btn_follow.setBackgroundResource(R.drawable.round_corner_simple_btn_grey_line);
				} else {
					viewHolder.txt_follow.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_iscare));
					viewHolder.txt_follow.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_green));
					viewHolder.rel_btn_follow.setBackgroundResource(R.drawable.round_corner_simple_btn_green_line);
				}
				// The click is attached to the text, not the surrounding rel_btn_follow, so only
				// the label area responds.
				viewHolder.txt_follow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
							tagPostListActivity.setFollow(jsonDigestLists.get(position).getUid(), jsonDigestLists.get(position).getIscare(), position);
						} else {
							Intent intent = new Intent(tagPostListActivity, LoginActivity.class);
							tagPostListActivity.startActivity(intent);
						}
					}
				});
			}

			/*********************** Picture ***********************/
			viewHolder.img_pic.setTag("pic" + position);
			// Same placeholder rule as the avatar, keyed by the picture URL.
			if (mImageDownLoader.getBitmapFromMemCache(jsonDigestLists.get(position).getPic()) == null) {
				viewHolder.img_pic.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_bg));
			}
			final String pic = jsonDigestLists.get(position).getPic();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage(FILL_IMG, position, 0, mImageDownLoader.showCacheOriginalBitmap(pic));
					handler.sendMessage(msg);
				}
			}).start();

			/*** Picture Tag ***/
			viewHolder.rel_tagContainer.removeAllViews();
			TagView tagView;
			// Screen width is passed in for the tag parser to work with; the margins it returns
			// are used below as the anchor point of each tag.
			ArrayList<TagInfo> tagInfos = JsonUtil.getTagInfoList(jsonDigestLists.get(position).getTag(), dm.widthPixels);
			for (int i = 0; i < tagInfos.size(); i++) {
				TagInfo tagInfo = tagInfos.get(i);
				// 判断方向
				if (tagInfo.direct == Direction.Left) {
					// Each direction has its own view class; a direction matching none of the four
					// falls back to the left-facing view.
					tagView = new TagViewLeft(tagPostListActivity, null);
				} else if (tagInfo.direct == Direction.Top) {
					tagView = new TagViewTop(tagPostListActivity, null);
				} else if (tagInfo.direct == Direction.Right) {
					tagView = new TagViewRight(tagPostListActivity, null);
				} else if (tagInfo.direct == Direction.Bottom) {
					tagView = new TagViewBottom(tagPostListActivity, null);
				} else {
					tagView = new TagViewLeft(tagPostListActivity, null);
				}

				// 设置内容
				tagInfo.bname = StringAnalyseUtil.getDecodeStringByUTF8(tagInfo.bname);
				tagView.setData(tagInfo);

				// 设置位置
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = tagInfo.leftMargin;
				params.topMargin = tagInfo.topMargin;
				tagView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				// 计算中心点多坐标
				tagView.measure(0, 0);

				// The icon frame's half size is used so the icon, not the whole tag, sits centered
				// on the anchor point.
				FrameLayout f = (FrameLayout) tagView.findViewById(R.id.tag_icon_framelayout);
				if (tagView.getData().direct == Direction.Left) {
					// Left: icon at the left edge. Anchor 200,300 with icon width 20 and tag
					// height 40 gives leftMargin 190 and topMargin 280, vertically centered.
					params.leftMargin = tagView.getData().leftMargin - f.getMeasuredWidth() / 2;
					params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight() / 2;
				}
				if (tagView.getData().direct == Direction.Right) {
					// Right: icon at the right edge. Anchor x 200, tag width 120, icon width 20
					// gives 200 - 120 + 10 = 90, so the tag extends leftwards.
					params.leftMargin = tagView.getData().leftMargin - tagView.getMeasuredWidth() + f.getMeasuredWidth() / 2;
					params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight() / 2;
				}
				if (tagView.getData().direct == Direction.Top) {
					// Top: centered horizontally on the anchor, and raised by half the icon height
					// so the icon sits on the anchor.
					params.leftMargin = tagView.getData().leftMargin - tagView.getMeasuredWidth() / 2;
					params.topMargin = tagView.getData().topMargin - f.getMeasuredHeight() / 2;
				}
				if (tagView.getData().direct == Direction.Bottom) {
					params.leftMargin = tagView.getData().leftMargin - tagView.getMeasuredWidth() / 2;
					// Bottom: the tag sits above the anchor. Anchor y 300, tag height 80, icon
					// height 20 gives 300 - 80 + 10 = 230.
					params.topMargin = tagView.getData().topMargin - tagView.getMeasuredHeight() + f.getMeasuredHeight() / 2;
				}
				// 增加
				viewHolder.rel_tagContainer.addView(tagView, params);
			}

			// Type and URL are captured once so the picture and reply clicks both open the same
			// target through baseToActivity.
			final String tag = jsonDigestLists.get(position).getType();
			final String httpurl = jsonDigestLists.get(position).getUrl();
			viewHolder.img_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					baseToActivity.OnClickListener(tag, httpurl, "");
				}
			});

			/*********************** Text And Btn ***********************/
			viewHolder.txt_content.setText(URLDecoder.decode(jsonDigestLists.get(position).getContent(), "UTF-8"));

			viewHolder.rel_btn_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					baseToActivity.OnClickListener(tag, httpurl, "");
				}
			});
			// Label plus decoded reply count, separated by one space.
			viewHolder.txt_reply.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_reply) + " " + URLDecoder.decode(jsonDigestLists.get(position).getReply(), "UTF-8"));

			viewHolder.rel_btn_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
						tagPostListActivity.setUp(jsonDigestLists.get(position).getId(), jsonDigestLists.get(position).getIsup(), position);
					} else {
						Intent intent = new Intent(tagPostListActivity, LoginActivity.class);
						tagPostListActivity.startActivity(intent);
					}
				}
			});
			// The like icon, label and color follow isup, and the count is shown in both states.
			if ("0".equals(jsonDigestLists.get(position).getIsup())) {
				viewHolder.img_up.setImageResource(R.drawable.icon_grey_heart);
				viewHolder.txt_up.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_up) + " " + URLDecoder.decode(jsonDigestLists.get(position).getUp(), "UTF-8"));
				viewHolder.txt_up.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_grey_1));
			} else {
				viewHolder.img_up.setImageResource(R.drawable.icon_pink_heart);
				viewHolder.txt_up.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_isup) + " " + URLDecoder.decode(jsonDigestLists.get(position).getUp(), "UTF-8"));
				viewHolder.txt_up.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_pink));
			}
			viewHolder.rel_btn_favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"".equals(mSpUtil.getLoginUserstatue().getUserid())) {
						tagPostListActivity.setFavorite(jsonDigestLists.get(position).getId(), jsonDigestLists.get(position).getIscollect(), position);
					} else {
						Intent intent = new Intent(tagPostListActivity, LoginActivity.class);
						tagPostListActivity.startActivity(intent);
					}
				}
			});
			if ("0".equals(jsonDigestLists.get(position).getIscollect())) {
				viewHolder.img_favorite.setImageResource(R.drawable.icon_grey_star);
				viewHolder.txt_favorite.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_favorite));
				viewHolder.txt_favorite.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_grey_1));
			} else {
				viewHolder.img_favorite.setImageResource(R.drawable.icon_pink_star);
				viewHolder.txt_favorite.setText(tagPostListActivity.getResources().getString(R.string.tab_homepage_favorited));
				viewHolder.txt_favorite.setTextColor(tagPostListActivity.getResources().getColor(R.color.txt_pink));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Loads the bitmap into the downloader's cache at screen width by 300 pixels; the returned
	 * bitmap is not used here.
	 */
	public void cacheDigestImg(String url) {
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels, 300);
	}

	/**
	 * Starts with uid "" and mark "0". With an out-of-range position, the loop below sets iscare
	 * to "0" on every post whose uid is empty.
	 */
	public void changeCareStatus(int position) {
		String uid = "";
		String mark = "0";
		// Toggles the tapped post. For example, iscare "0" becomes "1", and then every other post
		// by the same uid is set to "1" too, so all of that user's rows agree.
		if (jsonDigestLists.size() > position) {
			uid = jsonDigestLists.get(position).getUid();
			if ("0".equals(jsonDigestLists.get(position).getIscare())) {
				mark = "1";
				jsonDigestLists.get(position).setIscare("1");
			} else {
				mark = "0";
				jsonDigestLists.get(position).setIscare("0");
			}
		}
		for (JD_PhotoAndVideo homePageList : jsonDigestLists) {
			if (uid.equals(homePageList.getUid())) {
				homePageList.setIscare(mark);
			}
		}
	}

	public void changeUpStatus(int position) {
		if (jsonDigestLists.size() > position) {
			// Integer.valueOf throws NumberFormatException if the up count is not a plain integer,
			// and the exception propagates to the caller.
			int n = Integer.valueOf(jsonDigestLists.get(position).getUp());
			// Liking adds one and unliking subtracts one: "5" with isup "0" becomes isup "1" and
			// up "6".
			if ("0".equals(jsonDigestLists.get(position).getIsup())) {
				jsonDigestLists.get(position).setIsup("1");
				jsonDigestLists.get(position).setUp(String.valueOf(n + 1));
			} else {
				jsonDigestLists.get(position).setIsup("0");
				jsonDigestLists.get(position).setUp(String.valueOf(n - 1));
			}
		}
	}

	/**
	 * Flips "0" to "1"; any other value becomes "0".
	 */
	public void changeFavoriteStatus(int position) {
		if (jsonDigestLists.size() > position) {
			if ("0".equals(jsonDigestLists.get(position).getIscollect())) {
				jsonDigestLists.get(position).setIscollect("1");
			} else {
				jsonDigestLists.get(position).setIscollect("0");
			}
		}
	}

	/** 加载图片，防止阻塞UI */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the looper of the thread that constructed the adapter. The view is found by
			// tag, so if its row has been recycled to another position the lookup fails and the
			// bitmap is dropped.
			switch (msg.what) {
			case FILL_IMG:
				ImageView mImageView = (ImageView) communityXList.findViewWithTag("pic" + msg.arg1);
				if (mImageView != null) {
					// A failed load puts back the placeholder shrunk to fit with CENTER_INSIDE; a
					// real picture fills the frame with CENTER_CROP.
					if (msg.obj == null) {
						mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						mImageView.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_bg));
					} else {
						mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;

			case FILL_HEAD_IMG:
				ImageView mHeadImageView = (ImageView) communityXList.findViewWithTag("head" + msg.arg1);
				if (mHeadImageView != null) {
					if (msg.obj == null) {
						mHeadImageView.setImageDrawable(tagPostListActivity.getResources().getDrawable(R.drawable.img_loading_userheader));
					} else {
						// The avatar is redrawn into a 150 by 150 framed bitmap before it is
						// shown.
						mHeadImageView.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300.0F));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Caches child views per row so rebinding avoids repeated findViewById; it is attached to the
	 * row through setTag.
	 */
	public static class ViewHolder {
		ImageView img_userheader;
		TextView txt_username;
		TextView txt_time;
		RelativeLayout rel_btn_follow;
		TextView txt_follow;

		ImageView img_pic;
		RelativeLayout rel_tagContainer;

		TextView txt_content;

		RelativeLayout rel_btn_reply;
		RelativeLayout rel_btn_up;
		RelativeLayout rel_btn_favorite;

		ImageView img_reply;
		ImageView img_up;
		ImageView img_favorite;
		TextView txt_reply;
		TextView txt_up;
		TextView txt_favorite;
	}
}
