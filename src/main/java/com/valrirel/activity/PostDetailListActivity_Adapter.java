/*
 * Feeds a ListView that shows one forum post: row 0 holds the post's author block, the next rows
 * hold each attached picture, one footer row follows, and every remaining row holds one reply.
 * getCount and getItem map a position onto these four kinds, using the picture count as the
 * offset. getView inflates a layout per kind and reuses a recycled row only when the id it stamped
 * on that row marks the same kind. Picture and reply-avatar bitmaps are loaded on a new thread for
 * each bind and handed back through the handler, which finds the target ImageView by its tag
 * inside the list. Taps open the login, user-detail or photo pager screens, or call the owning
 * activity's reply and delete methods.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.model.PostDetailListHost;
import com.valrirel.model.PostDetailListPics;
import com.valrirel.model.PostDetailListReply;
import com.valrirel.view.LongClickPopup;
import com.valrirel.view.XListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * @description: 帖子内容具体展现,含有回复人员等具体信息
 * @ClassName: PostDetailListActivity_Adapter.java
 */
@SuppressLint("NewApi")
public class PostDetailListActivity_Adapter extends BaseAdapter {

	/**
	 * Message codes for the handler: FILL_IMG fills a picture row, with arg1 holding the picture
	 * index; FILL_FACE_IMG fills a reply avatar, with arg1 holding the list position.
	 */
	private final int FILL_IMG = 0;
	private final int FILL_FACE_IMG = 1;// 加载用户头像
	private Context context;
	private PostDetailListHost jsonPostDetailListHost;
	private ArrayList<PostDetailListPics> jsonPostDetailListPics;
	private ArrayList<PostDetailListReply> jsonPostDetailListReply;
	// 本地持久化
	private SharePreferenceUtil mSpUtil;
	private ImageDownLoader mImageDownLoader;
	private DisplayMetrics dm;
	private XListView browse_list;
	// 长按联动PopupBox
	private LongClickPopup longClickPopup;
	/**
	 * Created with no Looper argument, so it runs on the thread that built the adapter. The loader
	 * threads in getView post their results here, so views are only touched on that thread.
	 * msg.obj is the loaded bitmap, or null when loading gave nothing; a null result shows the
	 * placeholder.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_IMG:// 加载帖子图文列表
				// The view is looked up by tag when the message arrives, not held by the thread.
				// If the row was rebound in the meantime, the bitmap goes to whichever ImageView
				// now carries that tag, or nowhere if none does. arg1 is boxed to an Integer,
				// which equals the Integer tag set in getView.
				ImageView mImageView = (ImageView) browse_list
						.findViewWithTag(msg.arg1);
				if (mImageView != null) {
					// CENTER_INSIDE shows the placeholder without enlarging it; a loaded bitmap
					// fills the box with CENTER_CROP.
					if (msg.obj == null) {
						mImageView.setScaleType(ScaleType.CENTER_INSIDE);
						mImageView
								.setImageDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.img_loading_bg));
					} else {
						mImageView.setScaleType(ScaleType.CENTER_CROP);
						mImageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
				break;
			case FILL_FACE_IMG:// 加载用户头像
				ImageView face_ImageView = (ImageView) browse_list
						.findViewWithTag(msg.arg1);
				if (face_ImageView != null) {
					if (msg.obj == null) {
						face_ImageView.setScaleType(ScaleType.CENTER_INSIDE);
						face_ImageView
								.setImageDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.img_loading_userheader));
					} else {
						face_ImageView.setScaleType(ScaleType.CENTER_CROP);
						// Avatars are wrapped by ImageUtils.createFramedPhoto at 150 by 150 with
						// 300.0F, the same call the author row makes for its cached avatar.
						face_ImageView
								.setImageBitmap(ImageUtils.createFramedPhoto(
										150, 150,
										(Bitmap) msg.obj, 300.0F));
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Keeps references to the three data lists, not copies, so later appends in loadMoreDigestList
	 * land in the caller's reply list. getView casts the context back to PostDetailListActivity to
	 * read isauthor and to call replyForUser and deleteReply.
	 */
	public PostDetailListActivity_Adapter(PostDetailListActivity context,
			PostDetailListHost jsonPostDetailListHost,
			ArrayList<PostDetailListPics> jsonPostDetailListPics,
			ArrayList<PostDetailListReply> jsonPostDetailListReply,
			XListView browse_list) {
		this.context = context;
		this.jsonPostDetailListHost = jsonPostDetailListHost;
		this.jsonPostDetailListReply = jsonPostDetailListReply;
		this.jsonPostDetailListPics = jsonPostDetailListPics;
		this.browse_list = browse_list;
		// 创建图片文件下载对象
		mImageDownLoader = new ImageDownLoader(context);
		// 图片参数
		dm = PhoneUtil.getDisplayMetrics(context);
		baseToActivity = new BaseToActivity(context);
		// 使用本地化持久存储
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
	}

	// 刷新帖子列表(刷新当前的实体即可)
	public void refreshJsonList(PostDetailListHost jsonPostDetailListHost,
			ArrayList<PostDetailListPics> jsonPostDetailListPics,
			ArrayList<PostDetailListReply> jsonPostDetailListReply) {
		// Swaps in new data references only; the list is not redrawn until the caller notifies the
		// adapter of the change.
		this.jsonPostDetailListHost = jsonPostDetailListHost;
		this.jsonPostDetailListReply = jsonPostDetailListReply;
		this.jsonPostDetailListPics = jsonPostDetailListPics;
	}

	// 追加帖子回复列表
	public void loadMoreDigestList(
			ArrayList<PostDetailListReply> jsonPostDetailListReply) {
		// Appends each new reply in order to the held list. Earlier rows keep their positions
		// because replies come last. A null argument throws NullPointerException.
		for (int i = 0; i < jsonPostDetailListReply.size(); i++) {
			this.jsonPostDetailListReply.add(jsonPostDetailListReply.get(i));
		}
	}

	/**
	 * Returns the live list, so any changes the caller makes show up in the rows on the next
	 * redraw.
	 */
	public ArrayList<PostDetailListReply> getPostDetailListReply() {
		return jsonPostDetailListReply;
	}

	@Override
	public int getCount() {
		// The author row and the footer row add the 2. Example: 3 pictures and 5 replies give 10
		// rows: 0 is the author, 1 to 3 are pictures, 4 is the footer and 5 to 9 are replies.
		return jsonPostDetailListReply.size() + jsonPostDetailListPics.size()
				+ 2;
	}

	@Override
	public Object getItem(int position) {
		// Author and footer rows return their own position as an Integer. Picture rows return
		// pics[position - 1] and reply rows return replies[position - 2 - pictureCount]. With 3
		// pictures, position 2 gives pics[1] and position 7 gives replies[2].
		return position == 0 ? Integer.valueOf(position)
				: (position < jsonPostDetailListPics.size() + 1 ? jsonPostDetailListPics
						.get(position - 1)
						: position == jsonPostDetailListPics.size() + 1 ? Integer
								.valueOf(position)
								: jsonPostDetailListReply.get(position - 2
										- jsonPostDetailListPics.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holders cache the child views found in each inflated layout. getView stores the holder as
	 * the row's tag so that a reused row skips findViewById.
	 */
	public static class ViewHostHolder {
		TextView title;
		TextView content;
		TextView time;
		TextView username;
		TextView hits;
		TextView replycount;
		ImageView faceimg;
		TextView hot;
		TextView top;
		TextView digest;
	}

	public static class ViewPicsHolder {
		ImageView img_pic;
	}

	public static class ViewFooterHolder {
		View top_line;
		View top_side;
		View bottom_line;
		View bottom_side;
		ImageView no_reply;
	}

	public static class ViewReplyHolder {
		ImageView faceimg;// 用户头像
		TextView userlevel;// 是否房主
		TextView floor;// 楼层
		TextView username;// 用户信息
		TextView content;// 回帖内容
		TextView time;// 回帖时间
		ImageView delete_reply_img;// 删除回复
		RelativeLayout replylist;// 引用回帖外层
		TextView quoteusername;// 引用回帖用户
		TextView quotefloor;// 引用回帖层数
		TextView quotetime;// 引用回帖时间
		TextView quotecontent;// 引用回帖内容
		TextView reply_tv;
		// 显示房主标识
		TextView host;
		TextView quote_host;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The order of the tests matters. With no pictures, the picture range 1..0 is empty, so
		// position 1 falls through to the footer check.
		if (position == 0) {
			ViewHostHolder viewHostHolder = null;
			// 尝试从缓存中恢复帖子列表提高性能
			if (convertView == null) {
				viewHostHolder = new ViewHostHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_post_detail_host, null);

				viewHostHolder.title = (TextView) convertView
						.findViewById(R.id.post_detail_host_title);
				viewHostHolder.content = (TextView) convertView
						.findViewById(R.id.post_detail_host_content);
				viewHostHolder.time = (TextView) convertView
						.findViewById(R.id.post_detail_host_time);
				viewHostHolder.username = (TextView) convertView
						.findViewById(R.id.post_detail_host_username);
				viewHostHolder.hits = (TextView) convertView
						.findViewById(R.id.post_detail_host_hits);
				viewHostHolder.replycount = (TextView) convertView
						.findViewById(R.id.post_detail_host_replycount);
				viewHostHolder.faceimg = (ImageView) convertView
						.findViewById(R.id.post_detail_host_faceimg);
				viewHostHolder.hot = (TextView) convertView
						.findViewById(R.id.post_detail_host_green_hot);
				viewHostHolder.top = (TextView) convertView
						.findViewById(R.id.post_detail_host_pink_top);
				viewHostHolder.digest = (TextView) convertView
						.findViewById(R.id.post_detail_host_blue_digest);

				viewHostHolder.hot.setVisibility(View.GONE);
				viewHostHolder.top.setVisibility(View.GONE);
				viewHostHolder.digest.setVisibility(View.GONE);

				// The id marks this row as the author kind. Every branch compares convertView's id
				// with its own mark before reusing the holder, because the list hands back
				// recycled rows of any kind.
				convertView.setId(R.id.item1000);
				convertView.setTag(viewHostHolder);
			} else {
				if (convertView.getId() == R.id.item1000) {
					viewHostHolder = (ViewHostHolder) convertView.getTag();
				} else {
					// 当且仅当历史Item不为同类Item时，override已存在的数据
					viewHostHolder = new ViewHostHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_post_detail_host, null);

					viewHostHolder.title = (TextView) convertView
							.findViewById(R.id.post_detail_host_title);
					viewHostHolder.content = (TextView) convertView
							.findViewById(R.id.post_detail_host_content);
					viewHostHolder.time = (TextView) convertView
							.findViewById(R.id.post_detail_host_time);
					viewHostHolder.username = (TextView) convertView
							.findViewById(R.id.post_detail_host_username);
					viewHostHolder.hits = (TextView) convertView
							.findViewById(R.id.post_detail_host_hits);
					viewHostHolder.replycount = (TextView) convertView
							.findViewById(R.id.post_detail_host_replycount);
					viewHostHolder.faceimg = (ImageView) convertView
							.findViewById(R.id.post_detail_host_faceimg);
					viewHostHolder.hot = (TextView) convertView
							.findViewById(R.id.post_detail_host_green_hot);
					viewHostHolder.top = (TextView) convertView
							.findViewById(R.id.post_detail_host_pink_top);
					viewHostHolder.digest = (TextView) convertView
							.findViewById(R.id.post_detail_host_blue_digest);

					viewHostHolder.hot.setVisibility(View.GONE);
					viewHostHolder.top.setVisibility(View.GONE);
					viewHostHolder.digest.setVisibility(View.GONE);

					convertView.setId(R.id.item1000);
					convertView.setTag(viewHostHolder);
				}
			}
			// 先加载本地已有图片，如果没有才加载默认背景图
			Bitmap bitmap = mImageDownLoader.showCacheBitmap(
					jsonPostDetailListHost.getFaceimg(), 150, 150);
			// The author avatar comes from showCacheBitmap on the calling thread, not on a loader
			// thread. It has no tag set, so the handler does not update it; a null result shows
			// the default avatar.
			if (bitmap != null) {
				viewHostHolder.faceimg.setImageBitmap(ImageUtils
						.createFramedPhoto(150, 150, bitmap, 300.0F));
			} else {
				viewHostHolder.faceimg.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.img_loading_userheader));
			}
			// 如果登录则赋值相应的字段跳转至发私信页面
			viewHostHolder.faceimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 还没登录
					if ("".equals(mSpUtil.getLoginUserstatue().getUserid())) {
						// An empty stored user id counts as not logged in and sends the user to
						// LoginActivity instead of the user-detail screen.
						Intent intent = new Intent(context,
								LoginActivity.class);
						context.startActivity(intent);
					} else {
						// When logged in, the author's uid, avatar URL, name and sex go as extras
						// to the user-detail screen.
						L.i("logined xcos user id:"
								+ mSpUtil.getLoginUserstatue().getUserid());
						Intent intent = new Intent(context,
								CheckUserDetialAndSendMessageActivity.class);
						intent.putExtra("toUserID",
								jsonPostDetailListHost.getUid());
						intent.putExtra("faceimg",
								jsonPostDetailListHost.getFaceimg());
						intent.putExtra("nickname",
								jsonPostDetailListHost.getUsername());
						intent.putExtra("gender",
								jsonPostDetailListHost.getSex());
						context.startActivity(intent);
					}
				}
			});
			viewHostHolder.content.setText(StringAnalyseUtil
					.getDecodeStringByUTF8(jsonPostDetailListHost.getContent()));
			viewHostHolder.time.setText(jsonPostDetailListHost.getTime());
			viewHostHolder.username.setText(StringAnalyseUtil
					.getDecodeStringByUTF8(jsonPostDetailListHost.getUsername()));
			// The title is decoded, trimmed, passed through ToDBC and then through stringFilter,
			// in that order; the body and the user name are only decoded.
			viewHostHolder.title.setText(StringAnalyseUtil
					.stringFilter(StringAnalyseUtil.ToDBC(StringAnalyseUtil
							.getDecodeStringByUTF8(
									jsonPostDetailListHost.getTitle())
							.toString().trim())));
			viewHostHolder.hits.setText(jsonPostDetailListHost.getHits());
			viewHostHolder.replycount.setText(jsonPostDetailListHost
					.getReplycount());

			// Flags arrive as strings, and "1" turns a badge on. The three badges start GONE when
			// the row is inflated, and these checks only set them visible.
			if (jsonPostDetailListHost.getHot().equals("1")) {
				viewHostHolder.hot.setVisibility(View.VISIBLE);
			}
			if (jsonPostDetailListHost.getTop().equals("1")) {
				viewHostHolder.top.setVisibility(View.VISIBLE);
			}
			if (jsonPostDetailListHost.getDigest().equals("1")) {
				viewHostHolder.digest.setVisibility(View.VISIBLE);
			}
		} else if (position >= 1 && position < jsonPostDetailListPics.size() + 1) {
			// Picture row for pics[position - 1]. Width and height arrive as numeric strings;
			// Integer.valueOf throws NumberFormatException on anything else.
			ViewPicsHolder viewPicsHolder = null;
			// 尝试从缓存中恢复帖子列表提高性能
			if (convertView == null) {
				viewPicsHolder = new ViewPicsHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_post_detail_pics, null);

				viewPicsHolder.img_pic = (ImageView) convertView
						.findViewById(R.id.post_detail_pics_img);

				convertView.setId(R.id.item2000);
				convertView.setTag(viewPicsHolder);
			} else {
				if (convertView.getId() == R.id.item2000) {
					viewPicsHolder = (ViewPicsHolder) convertView.getTag();
				} else {
					// 当且仅当历史Item不为同类Item时，override已存在的数据
					viewPicsHolder = new ViewPicsHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_post_detail_pics, null);

					viewPicsHolder.img_pic = (ImageView) convertView
							.findViewById(R.id.post_detail_pics_img);

					convertView.setId(R.id.item2000);
					convertView.setTag(viewPicsHolder);
				}
			}
			// 针对大于2000*2000像素图片的加载解决方案
			if ((Integer.valueOf(jsonPostDetailListPics.get(position - 1)
					.getWidth()) > 2000 || Integer
					.valueOf(jsonPostDetailListPics.get(position - 1)
							.getHeight()) > 2000)
					&& Build.VERSION.SDK_INT >= 11) {
				// On API 11 and later, a picture wider or taller than 2000 pixels switches the
				// whole list to software layers; nothing in this adapter switches it back.
				browse_list.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// Tagged with the picture index, not the position, because the loader thread posts
			// position - 1 as arg1. Picture indices run from 0 to n-1, while avatar tags start at
			// n + 2, so the two tag sets never collide in findViewWithTag.
			viewPicsHolder.img_pic.setTag(position - 1);
			// 计算图片的宽与高
			int imgWidth = dm.widthPixels - 20;
			int picHeight = Integer.valueOf(jsonPostDetailListPics.get(
					position - 1).getHeight());
			int picWidth = Integer.valueOf(jsonPostDetailListPics.get(
					position - 1).getWidth());
			int imgHeight = (dm.widthPixels - 20) * picHeight / picWidth;

			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
					imgWidth, imgHeight);
			para.setMargins(10, 10, 10, 10);
			viewPicsHolder.img_pic.setLayoutParams(para);
			/* 如果该位图是否缓存如果没有则加载默认背景图和不缓存的该动作是一样的 */
			if (mImageDownLoader.getBitmapFromMemCache(jsonPostDetailListPics
					.get(position - 1).getPic()) == null) {
				// Without a memory-cache hit, the placeholder is shown at once, so a recycled row
				// does not keep its previous picture while loading. On a hit, the old content
				// stays until the handler replaces it.
				viewPicsHolder.img_pic.setScaleType(ScaleType.CENTER_INSIDE);
				viewPicsHolder.img_pic.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.img_loading_bg));
			}
			// 创建一个线程加载图片
			Runnable loadBitmapTask = new Runnable() {
				@Override
				public void run() {
					// 消息发送Message的同时附加主线程特有的handler
					Message msg = handler.obtainMessage(FILL_IMG, position - 1,
							0, mImageDownLoader
									.showCacheBitmap((jsonPostDetailListPics
											.get(position - 1).getPic()),
											dm.widthPixels - 20, 1));
					// 发送消息到主线程处理UI
					handler.sendMessage(msg);
				}
			};
			// A new thread starts on every bind of a picture row, including re-binds while
			// scrolling. showCacheBitmap runs off the UI thread with widthPixels - 20 and 1, and
			// the result comes back as FILL_IMG.
			new Thread(loadBitmapTask).start();// 线程加载图片
			viewPicsHolder.img_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PhotoViewPagerActivity.class);
					// On tap, the big and pic URLs of every picture are collected in list order so
					// that the pager gets the whole set. "id" carries the tapped picture's big URL
					// and "hosturl" carries the post's imgurl.
					Bundle bundle = new Bundle();
					ArrayList<String> arr_pics = new ArrayList<String>();
					ArrayList<String> arr_preview_pics = new ArrayList<String>();
					Iterator<PostDetailListPics> iter = jsonPostDetailListPics
							.iterator();
					while (iter.hasNext()) {
						PostDetailListPics pdl = iter.next();
						arr_pics.add(pdl.getBig());
						arr_preview_pics.add(pdl.getPic());
					}
					bundle.putSerializable("pics", arr_pics);
					bundle.putSerializable("preview_pics", arr_preview_pics);
					// 带参数的启动Activity
					bundle.putString("id",
							jsonPostDetailListPics.get(position - 1).getBig());
					bundle.putString("hosturl", jsonPostDetailListHost
							.getImgurl());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} else if (position == jsonPostDetailListPics.size() + 1) {
			// Footer row, found at position pictureCount + 1; its id mark is item3000.
			ViewFooterHolder viewFooterHolder = null;
			// 尝试从缓存中恢复帖子列表提高性能
			if (convertView == null) {
				viewFooterHolder = new ViewFooterHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_post_detail_footer, null);
				viewFooterHolder.top_line = convertView
						.findViewById(R.id.post_detail_footer_grey_line_bg);
				viewFooterHolder.top_side = convertView
						.findViewById(R.id.post_detail_footer_grey_line_side);
				viewFooterHolder.no_reply = (ImageView) convertView
						.findViewById(R.id.post_detail_footer_on_reply);
				convertView.setId(R.id.item3000);
				convertView.setTag(viewFooterHolder);
			} else {
				if (convertView.getId() == R.id.item3000) {
					viewFooterHolder = (ViewFooterHolder) convertView.getTag();
				} else {
					// 当且仅当历史Item不为同类Item时，override已存在的数据
					viewFooterHolder = new ViewFooterHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_post_detail_footer, null);
					viewFooterHolder.top_line = convertView.findViewById(R.id.post_detail_footer_grey_line_bg);
					viewFooterHolder.top_side = convertView.findViewById(R.id.post_detail_footer_grey_line_side);
					viewFooterHolder.no_reply = (ImageView) convertView.findViewById(R.id.post_detail_footer_on_reply);
					
					convertView.setId(R.id.item3000);
					convertView.setTag(viewFooterHolder);
				}
			}
			// 没有回复时显示无回复提示
			if (jsonPostDetailListReply.size() == 0 && "0".equals(((PostDetailListActivity) context).isauthor)) {
				// The no-reply hint shows only when the reply list is empty and the activity's
				// isauthor equals "0". In every other case all three views are hidden, which
				// matters because a reused footer may still carry its earlier state.
				viewFooterHolder.top_line.setVisibility(View.VISIBLE);
				viewFooterHolder.top_side.setVisibility(View.VISIBLE);
				viewFooterHolder.no_reply.setVisibility(View.VISIBLE);
			} else {
				viewFooterHolder.top_line.setVisibility(View.GONE);
				viewFooterHolder.top_side.setVisibility(View.GONE);
				viewFooterHolder.no_reply.setVisibility(View.GONE);
			}
		} else {
			// Reply row for replies[position - 2 - pictureCount]; with 3 pictures, position 5 is
			// reply 0.
			ViewReplyHolder viewReplyHolder = null;
			// 尝试从缓存中恢复帖子列表提高性能
			if (convertView == null) {
				viewReplyHolder = new ViewReplyHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_post_detail_reply, null);
				viewReplyHolder.delete_reply_img = (ImageView) convertView
						.findViewById(R.id.post_detail_reply_delete_img);
				viewReplyHolder.faceimg = (ImageView) convertView
						.findViewById(R.id.post_detail_reply_faceimg);
				viewReplyHolder.userlevel = (TextView) convertView
						.findViewById(R.id.post_detail_reply_userlevel);
				viewReplyHolder.floor = (TextView) convertView
						.findViewById(R.id.post_detail_reply_floor);
				viewReplyHolder.username = (TextView) convertView
						.findViewById(R.id.post_detail_reply_username);
				viewReplyHolder.content = (TextView) convertView
						.findViewById(R.id.post_detail_reply_content);
				viewReplyHolder.time = (TextView) convertView
						.findViewById(R.id.post_detail_reply_time);
				viewReplyHolder.replylist = (RelativeLayout) convertView
						.findViewById(R.id.post_detail_reply_replylist);
				viewReplyHolder.quoteusername = (TextView) convertView
						.findViewById(R.id.post_detail_reply_quoteusername);
				viewReplyHolder.quotefloor = (TextView) convertView
						.findViewById(R.id.post_detail_reply_quotefloor);
				viewReplyHolder.quotetime = (TextView) convertView
						.findViewById(R.id.post_detail_reply_quotetime);
				viewReplyHolder.quotecontent = (TextView) convertView
						.findViewById(R.id.post_detail_reply_quotecontent);
				viewReplyHolder.reply_tv = (TextView) convertView
						.findViewById(R.id.post_detail_reply_reply_tv);
				viewReplyHolder.host = (TextView) convertView
						.findViewById(R.id.post_detail_reply_host);
				viewReplyHolder.quote_host = (TextView) convertView
						.findViewById(R.id.post_detail_reply_quote_host);
				// This branch stamps no id on reply rows. The check below treats any recycled row
				// whose id is not one of the three marks as a reply row and reuses its holder.
				convertView.setTag(viewReplyHolder);
			} else {
				if (convertView.getId() == R.id.item1000
						|| convertView.getId() == R.id.item2000
						|| convertView.getId() == R.id.item3000) {
					// 当且仅当历史Item不为同类Item时，override已存在的数据
					viewReplyHolder = new ViewReplyHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_post_detail_reply, null);
					viewReplyHolder.delete_reply_img = (ImageView) convertView
							.findViewById(R.id.post_detail_reply_delete_img);
					viewReplyHolder.faceimg = (ImageView) convertView
							.findViewById(R.id.post_detail_reply_faceimg);
					viewReplyHolder.userlevel = (TextView) convertView
							.findViewById(R.id.post_detail_reply_userlevel);
					viewReplyHolder.floor = (TextView) convertView
							.findViewById(R.id.post_detail_reply_floor);
					viewReplyHolder.username = (TextView) convertView
							.findViewById(R.id.post_detail_reply_username);
					viewReplyHolder.content = (TextView) convertView
							.findViewById(R.id.post_detail_reply_content);
					viewReplyHolder.time = (TextView) convertView
							.findViewById(R.id.post_detail_reply_time);
					viewReplyHolder.replylist = (RelativeLayout) convertView
							.findViewById(R.id.post_detail_reply_replylist);
					viewReplyHolder.quoteusername = (TextView) convertView
							.findViewById(R.id.post_detail_reply_quoteusername);
					viewReplyHolder.quotefloor = (TextView) convertView
							.findViewById(R.id.post_detail_reply_quotefloor);
					viewReplyHolder.quotetime = (TextView) convertView
							.findViewById(R.id.post_detail_reply_quotetime);
					viewReplyHolder.quotecontent = (TextView) convertView
							.findViewById(R.id.post_detail_reply_quotecontent);
					viewReplyHolder.reply_tv = (TextView) convertView
							.findViewById(R.id.post_detail_reply_reply_tv);
					viewReplyHolder.host = (TextView) convertView
							.findViewById(R.id.post_detail_reply_host);
					viewReplyHolder.quote_host = (TextView) convertView
							.findViewById(R.id.post_detail_reply_quote_host);
					convertView.setTag(viewReplyHolder);
				} else {
					viewReplyHolder = (ViewReplyHolder) convertView.getTag();
				}
			}
			// 回帖引用视图不显示
			viewReplyHolder.replylist.setVisibility(View.GONE);
			// The quote box and both host badges are hidden first because the row may be reused
			// from another reply; the checks below show them again only when this reply needs
			// them.
			viewReplyHolder.host.setVisibility(View.GONE);
			viewReplyHolder.quote_host.setVisibility(View.GONE);
			// 以位置作为头像标签，供加载完成后查找对应的ImageView
			viewReplyHolder.faceimg.setTag(position);
			/* 如果该位图是否缓存如果没有则加载默认背景图和不缓存的该动作是一样的 */
			if (mImageDownLoader
					.getBitmapFromMemCache(jsonPostDetailListReply
							.get(position - 2 - jsonPostDetailListPics.size())
							.getFaceimg()) == null) {
				// No memory-cache hit, so the default avatar shows now; the loader thread below
				// runs either way.
				viewReplyHolder.faceimg.setScaleType(ScaleType.CENTER_INSIDE);
				viewReplyHolder.faceimg.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.img_loading_userheader));
			}
			// 创建一个线程加载图片
			Runnable loadBitmapTask = new Runnable() {
				@Override
				public void run() {
					// 消息发送Message的同时附加主线程特有的handler
					Message msg = handler.obtainMessage(FILL_FACE_IMG,
							position, 0, mImageDownLoader
									.showCacheBitmap((jsonPostDetailListReply
											.get(position - 2
													- jsonPostDetailListPics
															.size())
											.getFaceimg()), 150,
											150));
					// 发送消息到主线程处理UI
					handler.sendMessage(msg);
				}
			};
			// As with pictures, one thread per bind loads the avatar at 150 by 150. It posts the
			// result as FILL_FACE_IMG with the position, which matches the tag set above.
			new Thread(loadBitmapTask).start();// 线程加载图片
			// 如果登录则赋值相应的字段跳转至发私信页面
			viewReplyHolder.faceimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 还没登录
					if ("".equals(mSpUtil.getLoginUserstatue().getUserid())) {
						Intent intent = new Intent(context,
								LoginActivity.class);
						context.startActivity(intent);
					} else {
						L.i("logined xcos user id:"
								+ mSpUtil.getLoginUserstatue().getUserid());
						Intent intent = new Intent(context,
								CheckUserDetialAndSendMessageActivity.class);
						// The extras mirror the author-avatar tap but are read from this reply.
						// The listener captures position, so on tap it reads whatever reply is at
						// that index in the list at that moment.
						intent.putExtra("toUserID",
								jsonPostDetailListReply.get(
										position - 2
												- jsonPostDetailListPics
														.size()).getUid());
						intent.putExtra("faceimg", jsonPostDetailListReply
								.get(position - 2
										- jsonPostDetailListPics.size())
								.getFaceimg());
						intent.putExtra("nickname", jsonPostDetailListReply
								.get(position - 2
										- jsonPostDetailListPics.size())
								.getUsername());
						intent.putExtra("gender", jsonPostDetailListReply
								.get(position - 2
										- jsonPostDetailListPics.size())
								.getSex());
						context.startActivity(intent);
					}
				}
			});

			// A userlevel of "1" turns on the host badge; the same raw string is also written into
			// the userlevel view below.
			if (jsonPostDetailListReply
					.get(position - 2 - jsonPostDetailListPics.size())
					.getUserlevel().equals("1")) {
				viewReplyHolder.host.setVisibility(View.VISIBLE);
			}

			viewReplyHolder.floor.setText(jsonPostDetailListReply.get(
					position - 2 - jsonPostDetailListPics.size()).getFloor());
			viewReplyHolder.userlevel.setText(jsonPostDetailListReply
					.get(position - 2 - jsonPostDetailListPics.size())
					.getUserlevel());
			viewReplyHolder.username.setText(StringAnalyseUtil
					.getDecodeStringByUTF8(jsonPostDetailListReply.get(
							position - 2 - jsonPostDetailListPics.size())
							.getUsername()));
			viewReplyHolder.time.setText(jsonPostDetailListReply.get(
					position - 2 - jsonPostDetailListPics.size()).getTime());
			viewReplyHolder.content.setText(StringAnalyseUtil
					.getDecodeStringByUTF8(jsonPostDetailListReply.get(
							position - 2 - jsonPostDetailListPics.size())
							.getContent()));
			// A non-empty quoted user name means this reply quotes another. The quote box is then
			// filled, and the quote host badge shows when quoteuserlevel is "1". getQuote() must
			// return a non-null object here.
			if (!jsonPostDetailListReply
					.get(position - 2 - jsonPostDetailListPics.size())
					.getQuote().getQuoteusername().equals("")) {

				if (jsonPostDetailListReply
						.get(position - 2 - jsonPostDetailListPics.size())
						.getQuote().getQuoteuserlevel().equals("1")) {
					viewReplyHolder.quote_host.setVisibility(View.VISIBLE);
				}

				viewReplyHolder.replylist.setVisibility(View.VISIBLE);
				viewReplyHolder.quoteusername.setText(StringAnalyseUtil
						.getDecodeStringByUTF8(jsonPostDetailListReply.get(
								position - 2 - jsonPostDetailListPics.size())
								.getQuote().getQuoteusername()));
				viewReplyHolder.quotefloor
						.setText(jsonPostDetailListReply
								.get(position - 2 - jsonPostDetailListPics
										.size()).getQuote().getQuotefloor());
				viewReplyHolder.quotetime.setText(jsonPostDetailListReply.get(
						position - 2 - jsonPostDetailListPics.size())
						.getQuote().getQuotetime());
				viewReplyHolder.quotecontent.setText(StringAnalyseUtil
						.getDecodeStringByUTF8(jsonPostDetailListReply.get(
								position - 2 - jsonPostDetailListPics.size())
								.getQuote().getQuotecontent()));
			} else {
				viewReplyHolder.replylist.setVisibility(View.GONE);
			}
			// 回复用户
			viewReplyHolder.reply_tv.setOnClickListener(new OnClickListener() {
				// Passes "id,username", with both parts decoded, to the activity's replyForUser;
				// for example, id 42 and name user1 give "42,user1".
				@Override
				public void onClick(View v) {
					((PostDetailListActivity) context).replyForUser(
							StringAnalyseUtil
									.getDecodeStringByUTF8(jsonPostDetailListReply
											.get(position - 2
													- jsonPostDetailListPics
															.size()).getId())
									+ ","
									+ StringAnalyseUtil
											.getDecodeStringByUTF8(jsonPostDetailListReply
													.get(position
															- 2
															- jsonPostDetailListPics
																	.size())
													.getUsername()));
				}
			});
			// 是否有权限删除回复
			if (jsonPostDetailListReply
					.get(position - 2 - jsonPostDetailListPics.size()).getUid()
					.equals(mSpUtil.getLoginUserstatue().getUserid())) {
				// The delete icon appears only on replies whose uid equals the logged-in user's
				// id. Rows that fail this test hide the icon, so a reused row does not show
				// another reply's icon.
				viewReplyHolder.delete_reply_img.setVisibility(View.VISIBLE);
				viewReplyHolder.delete_reply_img
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each tap builds a new popup and stores it in longClickPopup, so
								// the inner listener dismisses the latest one. Confirming calls
								// the activity's deleteReply with this reply's id and then closes
								// the popup.
								longClickPopup = new LongClickPopup(context,
										null);
								longClickPopup
										.initClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												((PostDetailListActivity) context)
														.deleteReply(jsonPostDetailListReply
																.get(position
																		- 2
																		- jsonPostDetailListPics
																				.size())
																.getId());
												longClickPopup.dismiss();
											}
										});
								// The popup is shown centred, using the list view as its anchor.
								longClickPopup.showAtLocation(browse_list,
										Gravity.CENTER, 0, 0);
							}
						});
			} else {
				viewReplyHolder.delete_reply_img.setVisibility(View.GONE);
			}
		}
		// Returns the row built or reused above; in every branch, convertView ends up holding the
		// matching holder as its tag.
		return convertView;
	}

	// 进行图片缓存从而可以对帖子列表新增图片进行离屏缓存
	public void cacheDigestImg(String url) {
		// Loads a picture URL through showCacheBitmap on the calling thread, using the same size
		// arguments that the picture rows pass, so that later row loads ask for the same image
		// with matching arguments.
		mImageDownLoader.showCacheBitmap(url, dm.widthPixels - 20, 1);
	}

	// 界面转换
	private BaseToActivity baseToActivity;
	private String type = "",url="",title="";
}
