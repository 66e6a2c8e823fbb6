/*
 * Shows one tagged post as a scrolling list (host header, pictures, tags, popularity list and
 * replies), with an optional video player above the list, and lets the user reply, follow, like,
 * favorite, report, delete and share. Each network call runs a Runnable on a new Thread, and the
 * result comes back to the main-thread handler as a message with its own what code. The
 * REFRESH_FINISHED branch parses the JSON into model lists, hands them to the adapter, starts
 * image downloads through DownLoadService and sets the share content once. Paging state
 * (pageNumber, onloadpageloction, isreply, last_time_json) is shared between the refresh and
 * load-more triggers and that handler branch. Network and download listeners are registered in
 * onResume and removed in onPause.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.HttpPostData;
import com.valrirel.http.IOUtils;
import com.valrirel.ijkwidget.media.AndroidMediaController;
import com.valrirel.ijkwidget.media.IjkVideoView;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.ResultUtil;
import com.valrirel.model.TagPostDetailListHost;
import com.valrirel.model.TagPostDetailListPics;
import com.valrirel.model.TagPostDetailListReply;
import com.valrirel.model.TagPostDetailListUpList;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadService;
import com.valrirel.view.BottomShowDialog;
import com.valrirel.view.XListView;
import com.valrirel.view_tag_group.HGAlertDlg;
import com.valrirel.view_tag_group.TagInfo;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Tag贴详情列表类
 * 
 * @Title:TagPostDetailListActivity
 * 
 */
public class TagPostDetailListActivity extends NoticeListenerActivity implements View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener, XListView.IXListViewListener, View.OnTouchListener, DownLoadService.onDownloadListener, HGAlertDlg.HGAlertDlgClickListener
{
	/**
	 * 日志Tag名称
	 */
	private String											TAG							= "TagPostDetailListActivity";
	/**
	 * 导航栏左边“返回键”
	 */
	private RelativeLayout									navigation_btn_back;
	/**
	 * 导航栏右边“更多内容”
	 */
	private RelativeLayout									navigation_btn_more_options;
	/**
	 * 图片详情列表
	 */
	private XListView										browse_list;
	/**
	 * 回复图片id链接返回的Json串列表
	 */
	private ArrayList<TagPostDetailListReply>				j_TagPostDetailListReply;
	/**
	 * 帖子标签列表
	 */
	private ArrayList<ArrayList<TagInfo>>					j_TagPostDetailListTags;
	/**
	 * 帖子图片详情列表
	 */
	private ArrayList<TagPostDetailListPics>				j_TagPostDetailListPics;
	/**
	 * 帖子图片详情列表房主Json串列表
	 */
	private TagPostDetailListHost							j_TagPostDetailListHost;
	/**
	 * 帖子图片人气列表Json串列表
	 */
	private ArrayList<TagPostDetailListUpList>				j_TagPostDetailListUpList;
	/**
	 * 发送（回复）图片按钮
	 */
	private Button											btn_Send;
	/**
	 * 编辑框
	 */
	private EditText										edt_Reply;
	/**
	 * 上一次访问此页时候的json
	 */
	private String											last_time_json;
	/**
	 * 图片展开对话框
	 */
	private PopupWindow										popupWindow;
	/**
	 * Post address passed in the starting Intent under "url"; postID is cut from its "id="
	 * parameter.
	 */
	private String											url;
	/**
	 * Address actually sent to the server by refresh_Runnable; onCreate sets it to url.
	 */
	private String											usedUrl;
	private String											title;
	/**
	 * Key under which the latest first-page JSON is stored in SharePreferenceUtil.
	 */
	private String											postID;
	/**
	 * 导航目录栏
	 */
	private RelativeLayout									bottom_navigation, rel_nav_bar, rel_nav_bar_content, rel_video_room;
	/**
	 * 当前网络状态
	 */
	private int												networkStatus;
	/**
	 * SharePreference相关操作封装类
	 */
	private SharePreferenceUtil								mSpUtil;
	/**
	 * Screen size and density, sent with every detail request and used when sizing tag positions.
	 */
	private DisplayMetrics									dm;										// 显示屏高度信息
	/**
	 * Reusable buffer of image URLs; startDownloadImg clears it and refills it before each
	 * download request.
	 */
	private ArrayList<String>								arr_s_img					= new ArrayList<String>();
	/**
	 * 分享内容Controller
	 */
	private UMSocialService									mController					= // 分享控制器
																								UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Share thumbnail decoded from the cached first picture; it is recycled in onDestroy.
	 */
	private Bitmap											share_bitmap;
	/**
	 * Owns the displayed lists; the j_ fields are read back from it in onResume because load-more
	 * replaces some of them with page-only lists.
	 */
	private TagPostDetailListActivity_Adapter				adapter;
	private RelativeLayout									xlist_room;
	/**
	 * 分享内容是否已设置，只设置一次
	 */
	private boolean											isShareMethodFinished		= false;

	/**
	 * Lets other code reach the container that holds the video player.
	 */
	public RelativeLayout getRel_video_room()
	{
		return rel_video_room;
	}

	/**
	 * 视频播放器
	 */
	private IjkVideoView									ijkVideoView;
	/**
	 * 视频播放控制条
	 */
	private AndroidMediaController							mMediaController;
	/**
	 * 点击此处，开始播放视频
	 */
	private ImageView										mPlayBtnView_img;
	/**
	 * 用于显示视频封面的ImageView1图片
	 */
	private ImageView										mPlayBgView_img;
	/**
	 * 点击此处，视频全屏或者退出全屏(视频播放时候才看得见)
	 */
	private ImageView										mVideoExpend_img;
	/**
	 * 视频播放行为栏
	 */
	private RelativeLayout									ijkActionBar;

	/**
	 * 当前获得的回复id
	 */
	private String											pid							= "";
	/**
	 * 在编辑框中直接显示出来
	 */
	private String											ReplyContent				= "";
	/**
	 * 是否只看楼主
	 */
	public String											isauthor					= "0";
	/**
	 * 判断是否发表而进行得页面刷新
	 */
	private boolean											isreply						= false;
	/**
	 * 当断网后重新连接时，判断是否需要刷新
	 */
	private boolean											downLoadTaskDefeat			= false;
	/**
	 * 定义页数,刷新数据
	 */
	private int												pageNumber					= 1;
	/**
	 * 定义加载页数，目前页数
	 */
	private int												onloadpageloction			= 1;

	/**
	 * 上一次刷新的时间
	 */
	private long											firstRefreshTime			= 0;
	/**
	 * 本次刷新的时间
	 */
	private long											secondRefreshTime			= 0;

	/**
	 * Message what codes for handler. Each Runnable posts exactly one of them (accept and cancel
	 * push share PUSHSET_FINISHED), REFRESH_XLIST comes from onDownloadFinish and POPACTION comes
	 * from popAction.
	 */
	private final int										REFRESH_XLIST				= 0x00;
	private final int										DELETE_REPLY_FINISHED		= 0x01;
	private final int										POPACTION					= 0x02;
	private final int										ADD_FAVORITE_FINISHED		= 0x03;
	private final int										CANCEL_FAVORITE_FINISHED	= 0x04;
	private final int										REFRESH_FINISHED			= 0x05;
	private final int										DELETE_POST_FINISHED		= 0x06;
	private final int										REPORT_FINISHED				= 0x07;
	private final int										PUSHSET_FINISHED			= 0x08;
	private final int										GET_FOLLOW_RESULT			= 0x09;
	private final int										GET_UP_RESULT				= 0x0a;

	/**
	 * 当前点击的位置（关注按钮）
	 */
	private int												follow_list_position;
	/**
	 * 关注UserId
	 */
	private String											follow_userid;
	/**
	 * 关注方式
	 */
	private String											follow_action;
	/**
	 * 当前点击的位置（人气按钮）
	 */
	private int												up_list_position;
	/**
	 * 图片Photo_Id
	 */
	private String											photo_id;
	/**
	 * 人气操作（add/del）
	 */
	private String											photo_action;

	/**
	 * 取消关注确认对话框
	 */
	public HGAlertDlg										dlg;

	/**
	 * 主线程处理消息的handler
	 */
	private Handler											handler						= new Handler()
																						{
																							@Override
																							public void handleMessage(android.os.Message msg)
																							{
																								super.handleMessage(msg);
																								// Runs on the main thread, because the Handler was
																								// built on it during field setup, so adapter and
																								// view calls here are allowed even though the
																								// network Runnables post from background threads.
																								switch (msg.what)
																								{
																								case REFRESH_XLIST:
																								{
																									// A finished image download only needs the rows
																									// redrawn; the data lists are unchanged.
																									adapter.notifyDataSetChanged();
																								}
																									break;
																								case DELETE_REPLY_FINISHED:
																								{
																									// A null result means the request gave no response;
																									// the list is then left as it is and no toast is
																									// shown.
																									String result = (String) msg.obj;
																									if (result != null)
																									{
																										ResultUtil resultUtil = JsonUtil.getResultUtil(result);
																										T.showShort(TagPostDetailListActivity.this, resultUtil.getContent());
																										// Status "1" means success; the list then reloads
																										// from page 1 so the deleted reply disappears.
																										if (resultUtil.getStatus().equals("1"))
																										{
																											isreply = false;
																											pageNumber = 1;
																											new Thread(refresh_Runnable).start();
																										}
																									}
																								}
																									break;
																								case POPACTION:
																								{
																									// The action is the visible text of the tapped popup
																									// button, so each branch compares it against the
																									// same string resource that labelled the button.
																									String action = (String) msg.obj;
																									if (action.equals(getResources().getString(R.string.post_detail_list_pop_only_host)))//只看楼主
																									{
																										isauthor = "1";
																										isreply = false;
																										pageNumber = 1;
																										new Thread(refresh_Runnable).start();
																									}
																									else if (action.equals(getResources().getString(R.string.post_detail_list_pop_see_all)))//查看全部
																									{
																										isauthor = "0";
																										isreply = false;
																										pageNumber = 1;
																										new Thread(refresh_Runnable).start();
																									}
																									else if (action.equals(getResources().getString(R.string.post_detail_list_pop_share)))//分享
																									{
																										mController.openShare(TagPostDetailListActivity.this, false);
																									}
																									else if (action.equals(getResources().getString(R.string.post_detail_list_pop_add_favorite)))
																									{
																										// An empty user id is treated as not logged in, and
																										// the login screen opens instead of sending the
																										// request.
																										if (mSpUtil.getLoginUserstatue().getUserid().equals(""))
																										{
																											Intent intent = new Intent(TagPostDetailListActivity.this, LoginActivity.class);
																											startActivity(intent);
																										}
																										else
																										{
																											new Thread(add_Favorite_Runnable).start();
																										}
																									}
																									else if (action.equals(getResources().getString(R.string.post_detail_list_pop_cancel_favorite)))
																									{
																										if (mSpUtil.getLoginUserstatue().getUserid().equals(""))
																										{
																											Intent intent = new Intent(TagPostDetailListActivity.this, LoginActivity.class);
																											startActivity(intent);
																										}
																										else
																										{
																											new Thread(cancel_Favorite_Runnable).start();
																										}
																									}
																									else if (action.equals(getResources().getString(R.string.post_detail_list_pop_top)))
																									{
																										// Selects the first row, or the last row for the
																										// bottom option.
																										browse_list.setSelection(0);
																									}
																									else if (action.equals(getResources().getString(R.string.post_detail_list_pop_bottom)))
																									{
																										// getCount includes any header and footer rows that
																										// XListView adds, so this jumps to the very last
																										// row.
																										browse_list.setSelection(browse_list.getCount() - 1);
																									}
																									else if (action.equals(getResources().getString(R.string.post_detail_list_pop_delete)))
																									{
																										// A one-item confirmation sheet; the first button
																										// (id 0) confirms and starts the delete request.
																										String[] items2 =
																										{ getResources().getString(R.string.commit_delete) };
																										BottomShowDialog.createDialog(TagPostDetailListActivity.this, items2, "", new View.OnClickListener()
																										{
																											@Override
																											public void onClick(View v)
																											{
																												switch (v.getId())
																												{
																													case 0:
																													{
																														new Thread(delete_Post_Runnable).start();
																													}
																														break;

																													default:
																														break;
																												}
																											}
																										}).show();
																									}
																									else if (action.equals(getResources().getString(R.string.post_detail_list_pop_report)))
																									{
																										if (mSpUtil.getLoginUserstatue().getUserid().equals(""))
																										{
																											Intent intent = new Intent(TagPostDetailListActivity.this, LoginActivity.class);
																											startActivity(intent);
																										}
																										else
																										{
																											new Thread(report_Runnable).start();
																										}
																									}
																									else if (action.equals(getResources().getString(R.string.post_detail_list_pop_accept_push)))
																									{
																										new Thread(accept_Push_Runnable).start();
																									}
																									else if (action.equals(getResources().getString(R.string.post_detail_list_pop_cancel_push)))
																									{
																										new Thread(cancel_Push_Runnable).start();
																									}

																								}
																									break;
																								// 收藏结果
																								case ADD_FAVORITE_FINISHED:
																								{
																									String result = (String) msg.obj;
																									if (result != null)
																									{
																										ResultUtil resultUtil = JsonUtil.getResultUtil(result);
																										T.showShort(TagPostDetailListActivity.this, resultUtil.getContent());
																										// On success the post reloads so the host's collect
																										// flag, which labels the favorite menu item, shows
																										// the new state.
																										if (resultUtil.getStatus().equals("1"))
																										{
																											isreply = false;
																											pageNumber = 1;
																											new Thread(refresh_Runnable).start();
																										}
																									}
																								}
																									break;
																								case CANCEL_FAVORITE_FINISHED:
																								{
																									String result = (String) msg.obj;
																									if (result != null)
																									{
																										ResultUtil resultUtil = JsonUtil.getResultUtil(result);
																										T.showShort(TagPostDetailListActivity.this, resultUtil.getContent());
																										if (resultUtil.getStatus().equals("1"))
																										{
																											isreply = false;
																											pageNumber = 1;
																											new Thread(refresh_Runnable).start();
																										}
																									}
																								}
																									break;
																								case REFRESH_FINISHED:
																								{
																									// arg1 holds the page number that refresh_Runnable
																									// requested, read when that thread ran.
																									String str_refresh_json = (String) msg.obj;
																									if (str_refresh_json != null)
																									{
																										L.i(TAG + " 照片详情／video ");
																										Logger.i(str_refresh_json);
																										if (msg.arg1 == 1)
																										{
																											// If page 1 is unchanged since the last fetch, the
																											// list is left alone and pageNumber is restored to
																											// the deepest loaded page. Example: pages 1 to 3 are
																											// loaded and a pull-refresh returns the same JSON,
																											// so pageNumber goes back from 1 to 3 and the next
																											// load-more asks for page 4.
																											if (str_refresh_json.equals(last_time_json))
																											{
																												pageNumber = onloadpageloction;
																											}
																											else
																											{
																												// A changed first page replaces every list, resets
																												// the loaded depth to 1 and stores the JSON under
																												// postID.
																												last_time_json = str_refresh_json;
																												onloadpageloction = 1;
																												j_TagPostDetailListReply = JsonUtil.getTagPostDetailListReply(str_refresh_json);
																												j_TagPostDetailListPics = JsonUtil.getTagPostDetailListPics(str_refresh_json);
																												j_TagPostDetailListHost = JsonUtil.getTagPostDetailListHost(str_refresh_json);
																												j_TagPostDetailListTags = JsonUtil.getTagPostDetailListTags(str_refresh_json,dm.widthPixels);
																												j_TagPostDetailListUpList = JsonUtil.getTagPostDetailListUpList(str_refresh_json);
																												adapter.refreshJsonList(j_TagPostDetailListHost, j_TagPostDetailListPics,j_TagPostDetailListTags,j_TagPostDetailListReply, j_TagPostDetailListUpList);
																												adapter.notifyDataSetChanged();
																												/** 存储字符串 **/
																												mSpUtil.setTagPostActivityLastTimeJsonStringBy(postID, str_refresh_json);
																											}
																										}
																										else
																										{
																											// For pages after the first, only the replies are
																											// parsed, and the adapter appends them to what it
																											// already shows.
																											j_TagPostDetailListReply = JsonUtil.getTagPostDetailListReply(str_refresh_json);
																											// Pictures and the popularity list are emptied (new
																											// lists: the adapter keeps showing its own) before
																											// appending so that a later startDownloadImg
																											// pass only queues reply avatars from this page and
																											// not the images already fetched.
																											j_TagPostDetailListPics = new ArrayList<TagPostDetailListPics>();
																											j_TagPostDetailListUpList = new ArrayList<TagPostDetailListUpList>();
																											adapter.loadMoreDigestList(j_TagPostDetailListReply);
																											adapter.notifyDataSetChanged();
																										}
																									}
																									else if (msg.arg1 > 1 && msg.arg1 == pageNumber)
																									{
																										// A failed load-more of a page above 1 steps both
																										// counters back by one, so the next attempt asks for
																										// the same page again. Example: page 3 returns null,
																										// so pageNumber and onloadpageloction become 2, and
																										// the next onLoadMore asks for 3 again. The arg1 ==
																										// pageNumber check ignores stale failures from an
																										// older request.
																										onloadpageloction = pageNumber = msg.arg1 - 1;
																									}
																									// Queues downloads for every image URL the current
																									// lists point at; after a load-more this is the
																									// page's reply avatars plus the host images.
																									startDownloadImg(R.id.browse_list);
																									// 如果数据不为0，加载按钮可见
																									if (j_TagPostDetailListReply.size() > 0)
																									{
																										browse_list.setHasValue(true);
																										browse_list.setPullLoadEnable(true);
																										browse_list.showFooter();
																									}
																									else
																									{
																										browse_list.setHasValue(false);
																										browse_list.closeFooter();
																									}
																									// 是否加载完毕
																									if (j_TagPostDetailListReply.size() == Integer.valueOf("".equals(j_TagPostDetailListHost.getReply()) ? "0" : j_TagPostDetailListHost.getReply()))
																									{
																										browse_list.setHasValue(false);
																										browse_list.closeFooter();
																										browse_list.setPullLoadEnable(false);
																									}
																									// isreply is set only after a reply has been posted,
																									// so only then does the list jump after the refresh.
																									if (isreply)
																									{
																										// 定位到回复区域
																										browse_list.setSelection(j_TagPostDetailListPics.size() + 4);
																									}
																									// Both stop calls run whichever gesture started the
																									// request, so the header or footer spinner always
																									// ends.
																									browse_list.stopLoadMore();
																									browse_list.stopRefresh();
																									browse_list.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System.currentTimeMillis()));
																									// Share content is set at most once per activity, on
																									// the first finished refresh, even if that response
																									// was null.
																									if (!isShareMethodFinished)
																									{
																										if (j_TagPostDetailListPics.size() > 0)
																										{
																											IOUtils io = new IOUtils(TagPostDetailListActivity.this);
																											// The first picture is read from the local cache,
																											// under the MD5 of its source URL, and scaled to
																											// about 300x300. If it has not been downloaded yet,
																											// decoding yields null and the launcher icon is used
																											// below.
																											share_bitmap = io.decodeBitmapFromFile(StringAnalyseUtil.stringToMD5(j_TagPostDetailListPics.get(0).getSrc()), 300, 300);
																										}
																										// The generic share text is the decoded post content
																										// followed by the host's share link.
																										mController.setShareContent(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListHost.getContent()) + j_TagPostDetailListHost.getShare());
																										if (j_TagPostDetailListPics.size() > 0 && share_bitmap != null)
																										{
																											mController.setShareImage(new UMImage(TagPostDetailListActivity.this, share_bitmap));
																										}
																										else
																										{
																											mController.setShareImage(new UMImage(TagPostDetailListActivity.this, R.drawable.ic_launcher));
																										}
																										// 微信
																										WeiXinShareContent weixinContent = new WeiXinShareContent();
																										weixinContent.setShareContent(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListHost.getContent()));
																										weixinContent.setTitle(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListHost.getUsername()));
																										weixinContent.setTargetUrl(j_TagPostDetailListHost.getShare());
																										if (j_TagPostDetailListPics.size() > 0 && share_bitmap != null)
																										{
																											weixinContent.setShareImage(new UMImage(TagPostDetailListActivity.this, share_bitmap));
																										}
																										else
																										{
																											weixinContent.setShareImage(new UMImage(TagPostDetailListActivity.this, R.drawable.ic_launcher));
																										}
																										mController.setShareMedia(weixinContent);
																										// 微信朋友圈
																										CircleShareContent circleMedia = new CircleShareContent();
																										circleMedia.setShareContent(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListHost.getContent()));
																										circleMedia.setTitle(StringAnalyseUtil.getDecodeStringByUTF8(j_TagPostDetailListHost.getUsername()));
																										circleMedia.setTargetUrl(j_TagPostDetailListHost.getShare());
																										if (j_TagPostDetailListPics.size() > 0 && share_bitmap != null)
																										{
																											circleMedia.setShareImage(new UMImage(TagPostDetailListActivity.this, share_bitmap));
																										}
																										else
																										{
																											circleMedia.setShareImage(new UMImage(TagPostDetailListActivity.this, R.drawable.ic_launcher));
																										}
																										mController.setShareMedia(circleMedia);
																										isShareMethodFinished = true;
																									}

																								}
																									break;
																								case DELETE_POST_FINISHED:
																								{
																									String result = (String) msg.obj;
																									if (result != null)
																									{
																										ResultUtil resultUtil = JsonUtil.getResultUtil(result);
																										T.showShort(TagPostDetailListActivity.this, resultUtil.getContent());
																										if (resultUtil.getStatus().equals("1"))
																										{
																											// Result code 3 with a "type" extra tells the
																											// opening screen that the post was deleted; the
																											// application-wide flag asks the previous screen to
																											// refresh.
																											Intent intent = new Intent();
																											intent.putExtra("type", "删除成功");
																											setResult(3, intent);
																											Application_Add_BaiduPusher.getInstance().setNeedLastActivityRefresh(true);
																											TagPostDetailListActivity.this.finish();
																										}
																									}
																								}
																									break;
																								case REPORT_FINISHED:
																								{
																									String result = (String) msg.obj;
																									if (result != null)
																									{
																										ResultUtil resultUtil = JsonUtil.getResultUtil(result);
																										T.showShort(TagPostDetailListActivity.this, resultUtil.getContent());
																										if (resultUtil.getStatus().equals("1"))
																										{

																										}
																									}
																								}
																									break;
																								case PUSHSET_FINISHED:
																								{
																									String result = (String) msg.obj;
																									if (result != null)
																									{
																										ResultUtil resultUtil = JsonUtil.getResultUtil(result);
																										T.showShort(TagPostDetailListActivity.this, resultUtil.getContent());
																										if (resultUtil.getStatus().equals("1"))
																										{
																											isreply = false;
																											pageNumber = 1;
																											new Thread(refresh_Runnable).start();
																										}
																									}
																								}
																									break;
																								// arg1 is the list row captured from
																								// follow_list_position when the request started;
																								// only a successful status flips that row's follow
																								// state.
																								case GET_FOLLOW_RESULT:
																								{
																									String result = (String) msg.obj;
																									if (result != null)
																									{
																										ResultUtil resultUtil = JsonUtil.getResultUtil(result);
																										if (resultUtil.getStatus().equals("1"))
																										{
																											adapter.changeCareStatus(msg.arg1);
																											adapter.notifyDataSetChanged();
																										}
																									}
																								}
																									break;
																								// arg1 is the row from up_list_position; on success
																								// the adapter toggles that row's like state and
																								// count display.
																								case GET_UP_RESULT:
																								{
																									String result = (String) msg.obj;
																									if (result != null)
																									{
																										ResultUtil resultUtil = JsonUtil.getResultUtil(result);
																										if (resultUtil.getStatus().equals("1"))
																										{
																											adapter.changeUpStatus(msg.arg1);
																											adapter.notifyDataSetChanged();
																										}
																									}
																								}
																									break;
																								default:
																									break;
																								}
																							}
																						};
	/**
	 * 刷新回复和图片
	 */
	private Runnable										refresh_Runnable			= new Runnable()
																						{
																							@Override
																							public void run()
																							{
																								// Builds the detail URL from usedUrl, the login id
																								// and auth, the author-only flag, the page and the
																								// screen metrics. The fields are read on this
																								// background thread when it runs, so the values are
																								// those current at that moment, not those at the
																								// time of the tap.
																								android.os.Message msg = handler.obtainMessage(REFRESH_FINISHED, pageNumber, 0, HttpGetData.sendGet(CommonHostAddress.getTagPostDetailUrlBy(usedUrl, mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(), isauthor, pageNumber, dm.widthPixels, dm.heightPixels,dm.densityDpi)));
																								handler.sendMessage(msg);
																							}
																						};
	/**
	 * 删除Reply Runnable
	 */
	private Runnable										delete_Reply_Runnable		= new Runnable()
																						{
																							@Override
																							public void run()
																							{
																								// pid here is the reply chosen through deleteReply;
																								// the device id is sent along with the user's
																								// credentials.
																								android.os.Message msg = handler.obtainMessage(DELETE_REPLY_FINISHED, 0, 0, HttpGetData.sendGet(CommonHostAddress.getDeleteTagReply(pid, mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getDeviceUnique(), mSpUtil.getLoginUserstatue().getAuth())));
																								handler.sendMessage(msg);
																							}
																						};
	/**
	 * 收藏帖子 取消收藏
	 */
	private Runnable										add_Favorite_Runnable		= new Runnable()
																						{
																							@Override
																							public void run()
																							{
																								// The favorite and unfavorite requests differ only
																								// in the action string ("add" or "del") and the what
																								// code.
																								android.os.Message msg = handler.obtainMessage(ADD_FAVORITE_FINISHED, 0, 0, HttpGetData.sendGet(CommonHostAddress.getFavoritePhotoResult(mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(), j_TagPostDetailListHost.getId(), "add")));
																								handler.sendMessage(msg);
																							}
																						};
	private Runnable										cancel_Favorite_Runnable	= new Runnable()
																						{
																							@Override
																							public void run()
																							{
																								android.os.Message msg = handler.obtainMessage(CANCEL_FAVORITE_FINISHED, 0, 0, HttpGetData.sendGet(CommonHostAddress.getFavoritePhotoResult(mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(), j_TagPostDetailListHost.getId(), "del")));
																								handler.sendMessage(msg);
																							}
																						};
	/**
	 * 删除当前帖子
	 */
	private Runnable										delete_Post_Runnable		= new Runnable()
																						{
																							@Override
																							public void run()
																							{
																								// Both this request and the ones below use the
																								// host's post id, so they need a parsed host, which
																								// the first refresh supplies.
																								android.os.Message msg = handler.obtainMessage(DELETE_POST_FINISHED, 0, 0, HttpGetData.sendGet(CommonHostAddress.getTagDeletePost(j_TagPostDetailListHost.getId(), mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth())));
																								handler.sendMessage(msg);
																							}
																						};
	/**
	 * 举报当前帖子
	 */
	private Runnable										report_Runnable				= new Runnable()
																						{
																							@Override
																							public void run()
																							{
																								android.os.Message msg = handler.obtainMessage(REPORT_FINISHED, 0, 0, HttpGetData.sendGet(CommonHostAddress.getTagDetailReportPost(j_TagPostDetailListHost.getId(), mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(),mSpUtil.getDeviceUnique())));
																								handler.sendMessage(msg);
																							}
																						};
	/**
	 * 接受当前帖子的推送
	 */
	private Runnable										accept_Push_Runnable		= new Runnable()
																						{
																							@Override
																							public void run()
																							{
																								// Accept and cancel push report back on the same
																								// what code, and on success both reload page 1.
																								android.os.Message msg = handler.obtainMessage(PUSHSET_FINISHED, 0, 0, HttpGetData.sendGet(CommonHostAddress.getAcceptPush(j_TagPostDetailListHost.getId(), mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(),mSpUtil.getDeviceUnique())));
																								handler.sendMessage(msg);
																							}
																						};
	/**
	 * 取消接受当前帖子的推送
	 */
	private Runnable										cancel_Push_Runnable		= new Runnable()
																						{
																							@Override
																							public void run()
																							{
																								android.os.Message msg = handler.obtainMessage(PUSHSET_FINISHED, 0, 0, HttpGetData.sendGet(CommonHostAddress.getCancelPush(j_TagPostDetailListHost.getId(), mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(),mSpUtil.getDeviceUnique())));
																								handler.sendMessage(msg);
																							}
																						};

	/**
	 * 关注人的runnable
	 */
	private Runnable										set_follow_user_Runnable	= new Runnable()
																						{
																							@Override
																							public void run()
																							{
																								// Follows or unfollows follow_userid with
																								// follow_action ("add" or "del"), both set by
																								// setFollow or onAlertDlgClicked just before the
																								// thread starts.
																								android.os.Message msg = handler.obtainMessage(GET_FOLLOW_RESULT, follow_list_position, 0, HttpGetData.sendGet(CommonHostAddress.getFollowUserResult(mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(), follow_userid, follow_action)));
																								handler.sendMessage(msg);
																							}
																						};
	/**
	 * 人气
	 */
	private Runnable										set_up_Runnable				= new Runnable()
																						{
																							@Override
																							public void run()
																							{
																								// Likes or unlikes photo_id according to
																								// photo_action, both set in setUp.
																								android.os.Message msg = handler.obtainMessage(GET_UP_RESULT, up_list_position, 0, HttpGetData.sendGet(CommonHostAddress.getUpPhotoResult(mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(), photo_id, photo_action)));
																								handler.sendMessage(msg);
																							}
																						};
	/**
	 * 播放的高度
	 */
	private float											playerHight					= 200.00f;

	/**
	 * Order matters here. The preferences, metrics and Intent extras are needed before the first
	 * lists are built, the adapter needs those lists, and the first network fetch runs only when a
	 * connection exists. Otherwise it is deferred to onNetChange.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_post_detail_list);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		dm = PhoneUtil.getDisplayMetrics(this);
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_post_detail_list_rel_back);
		navigation_btn_more_options = (RelativeLayout) findViewById(R.id.activity_post_detail_list_rel_more_options);
		btn_Send = (Button) findViewById(R.id.activity_post_detail_list_btnSend);
		edt_Reply = (EditText) findViewById(R.id.activity_post_detail_list_content_tv);
		url = getIntent().getStringExtra("url");
		usedUrl = url;
		title = getIntent().getStringExtra("title");
		// Takes everything after the first "id=". Example: "...detail?id=58" gives "58". Without
		// "id=", indexOf returns -1 and the substring starts at index 2.
		postID = url.substring(url.indexOf("id=", 0) + 3,
				url.length());
		// The starting lists are parsed from last_time_json before any fetch; the adapter is built
		// over these and refreshJsonList replaces them later.
		j_TagPostDetailListReply = JsonUtil.getTagPostDetailListReply(last_time_json);
		j_TagPostDetailListTags = JsonUtil.getTagPostDetailListTags(last_time_json,dm.widthPixels);
		j_TagPostDetailListPics = JsonUtil.getTagPostDetailListPics(last_time_json);
		j_TagPostDetailListHost = JsonUtil.getTagPostDetailListHost(last_time_json);
		j_TagPostDetailListUpList = JsonUtil.getTagPostDetailListUpList(last_time_json);
		bottom_navigation = (RelativeLayout) findViewById(R.id.bottom_navigation);
		// 一级父容器（标题容器）
		rel_nav_bar = (RelativeLayout) findViewById(R.id.relative_layout);
		// 二级父容器（标题内容容器）
		rel_nav_bar_content = (RelativeLayout) findViewById(R.id.relative_layout_content);
		rel_video_room = (RelativeLayout) findViewById(R.id.video_room);
		xlist_room = (RelativeLayout) findViewById(R.id.xlist_room);
		mPlayBtnView_img = (ImageView) findViewById(R.id.tag_post_detail_header_video_btn_img);
		mPlayBgView_img = (ImageView) findViewById(R.id.tag_post_detail_header_video_bg_img);
		ijkVideoView = (IjkVideoView) findViewById(R.id.tag_post_detail_header_video_player);
		mVideoExpend_img = (ImageView) findViewById(R.id.tag_post_detail_header_video_expand_btn_img);
		ijkActionBar = (RelativeLayout) findViewById(R.id.tag_post_detail_header_video_actionbar_rel);
		// Loads the player's native libraries once per process; the profiling started next is
		// ended in onStop.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		mMediaController = new AndroidMediaController(this, false);
		ijkVideoView.setMediaController(mMediaController);
		// The controller is anchored to the player and given the custom action bar, so its
		// controls show inside the video area.
		mMediaController.setAnchorView(ijkVideoView);
		mMediaController.setAnchorView(ijkVideoView);
		mMediaController.setSupportActionBar(ijkActionBar);
		// Toggles the requested orientation between landscape and portrait and swaps the icon. The
		// layout change itself happens in onConfigurationChanged.
		mVideoExpend_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)//当前为横屏
				{
					mVideoExpend_img.setImageResource(R.drawable.biz_video_expand);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else
				{
					mVideoExpend_img.setImageResource(R.drawable.biz_video_shrink);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}

			}
		});
		browse_list = (XListView) findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);
		adapter = new TagPostDetailListActivity_Adapter(this, j_TagPostDetailListHost, j_TagPostDetailListPics,j_TagPostDetailListTags, j_TagPostDetailListReply,j_TagPostDetailListUpList, browse_list);
		// Pre-caches the first picture images so the first screen can show them as soon as the
		// adapter draws.
		for (int i = 0; i < j_TagPostDetailListPics.size(); i++)
		{
			adapter.cacheDigestImg(j_TagPostDetailListPics.get(i).getSrc());
			if (i > 3)// 第一屏前几个样式添加
				return;
		}
		browse_list.setAdapter(adapter);
		// A transparent cache color hint keeps the list background from flashing while scrolling.
		browse_list.setCacheColorHint(0);

		// -1 is the "no network" value from NetUtil. The first load is then marked as failed, and
		// onNetChange retries it once a connection appears.
		if (NetUtil.getAPNType(this) == -1)
		{
			downLoadTaskDefeat = true;
		}
		else
		{
			new Thread(refresh_Runnable).start();
		}
		navigation_btn_back.setOnClickListener(this);
		navigation_btn_more_options.setOnClickListener(this);
		btn_Send.setOnClickListener(this);
		browse_list.setOnTouchListener(this);
		// Registers the WeChat platforms now; the share content itself is filled in when the first
		// refresh finishes.
		initShareMethod();
	}

	public IjkVideoView getIjkVideoView()
	{
		return ijkVideoView;
	}
    /**
     * Without background play, the player is stopped and fully released so it does not hold the
     * decoder while hidden. Otherwise it switches to background playback.
     */
    @Override
    protected void onStop(){
        super.onStop();
        if (!ijkVideoView.isBackgroundPlayEnabled()) {
        	ijkVideoView.stopPlayback();
        	ijkVideoView.release(true);
        	ijkVideoView.stopBackgroundPlay();
        } else {
        	ijkVideoView.enterBackground();
        }
        IjkMediaPlayer.native_profileEnd();
    }
	/**
	 * 
	 * 调节视频的位置
	 * 
	 * @方法名：adjustVideosView
	 * @return void 返回类型
	 */
	@SuppressWarnings("deprecation")
	private void adjustVideosView()
	{
		// 视频的Margins的适配
		int y_videoroom = adapter.getVideoTopSpace() + rel_nav_bar.getLayoutParams().height + adapter.getVideoTopSpace1();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Clamps the margin so the video never rides up under the title bar. Example: offsets of
		// -300 and 40 with a 120 px bar give -140, which becomes 120.
		if (y_videoroom < rel_nav_bar.getLayoutParams().height)
		{
			y_videoroom = rel_nav_bar.getLayoutParams().height;
		}
		lp.setMargins(0, y_videoroom, 0, 0);
		rel_video_room.setLayoutParams(lp);
		// 二级父容器的布局适配
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(rel_nav_bar.getLayoutParams());
		rel_nav_bar_content.setLayoutParams(lp1);
	}

	/**
	 * 
	 * 显示视频区域，并在列表滚动时调整其位置
	 * 
	 * @方法名：showVideoRoom
	 * @return void 返回类型
	 */
	public void showVideoRoom()
	{
		// The scroll listener set here replaces any earlier one on the list, so calling this again
		// only resets the same handling.
		rel_video_room.setVisibility(View.VISIBLE);
		browse_list.setOnScrollListener(new XListView.OnXScrollListener()
		{
			@Override
			public void onXScrolling(View view)
			{

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// From Lollipop on, the position is recomputed at once. On older versions it waits
				// for the next layout pass so the row offsets are measured first.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					adjustVideosView();
				}
				else
				{
					browse_list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							// The listener removes itself before doing work, so each scroll event
							// adds at most one pending adjustment.
							browse_list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							adjustVideosView();
						}
					});
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					adjustVideosView();
				}
				else
				{
					browse_list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							browse_list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							adjustVideosView();
						}
					});
				}
			}
		});
	}

	/**
	 * init 分享内容
	 * 
	 * @Title:initShareMethod
	 * @return:void
	 */
	private void initShareMethod()
	{
		// 添加微信平台
		String appID = Application_Add_BaiduPusher.getInstance().getMetaData("wechat_share_appid");
		String appSecret = Application_Add_BaiduPusher.getInstance().getMetaData("wechat_share_appsecret");
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 移除腾讯微博分享
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only touches on the list itself count; returning false lets the list still scroll and
		// handle the event.
		switch (v.getId())
		{
			// 触摸列表时收起键盘并清空回复
			case R.id.browse_list:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(edt_Reply.getWindowToken(), 0);
				// Clearing pid turns the next sent reply back into a reply to the post instead of
				// to a person.
				pid = "";
				edt_Reply.setHint(R.string.post_detail_list_reply_hint);
				edt_Reply.setText("");
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		// The back button works even offline. Its result is set before finish so the caller
		// receives the current flags.
		if (v.getId() == R.id.activity_post_detail_list_rel_back)
		{
			setFlagsResult();
			finish();
		}
		// networkStatus comes from onCreate and then from onNetChange; -1 blocks every other
		// button with a toast.
		if (networkStatus == -1)
		{
			T.showShort(this, R.string.net_error_tip);
		}
		else
		{
			switch (v.getId())
			{
				// 发送（回复）输入内容按钮
				case R.id.activity_post_detail_list_btnSend:

					String Content;
					// An empty auth token counts as logged out, and the login screen opens instead
					// of sending.
					if (mSpUtil.getLoginUserstatue().getAuth().equals(""))
					{
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
					else
					{
						// When the text holds "回复:", the first ReplyContent.length() characters
						// are dropped before the emptiness check. Example: with ReplyContent
						// "回复:Ann" (6 characters) and the text "回复:Ann hi", Content is " hi".
						if (edt_Reply.getText().toString().trim().indexOf("回复:") != -1)
						{
							Content = edt_Reply.getText().toString().trim().substring(ReplyContent.length(), edt_Reply.getText().toString().trim().length());
						}
						else
						{
							Content = edt_Reply.getText().toString().trim();
						}
						if (Content.length() < 1)
						{
							T.showShort(this, R.string.post_detail_list_reply_notice);
						}
						else
						{
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// 隐藏软键盘
							imm.hideSoftInputFromWindow(edt_Reply.getWindowToken(), 0);
							// A user with no user name is sent to edit the profile before a reply
							// is allowed.
							if (mSpUtil.getLoginUserstatue().getUsername().equals(""))
							{
								Intent intent = new Intent(this, ModifyPersonalInfoActivity.class);
								startActivity(intent);
							}
							else
							{
								// 进行回复
								new Newthread().execute();
							}

						}
					}

					break;
				// 设置键
				case R.id.activity_post_detail_list_rel_more_options:
					InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					imm1.hideSoftInputFromWindow(edt_Reply.getWindowToken(), 0);
					// Each menu entry is a pair of label and code. The click handler ignores the
					// code and sends the button text to popAction, which matches it to a branch.
					List<String[]> stringArray = new ArrayList<String[]>();
					// 回顶部
					String[] strings3 = { getResources().getString(R.string.post_detail_list_pop_top), "3" };
					stringArray.add(strings3);
					// 回底部
					String[] strings4 = { getResources().getString(R.string.post_detail_list_pop_bottom), "4" };
					stringArray.add(strings4);
					// 帖子主人才有此条目
					if (mSpUtil.getLoginUserstatue().getUserid().equals(j_TagPostDetailListHost.getUid()))
					{
						String[] strings5 = { getResources().getString(R.string.post_detail_list_pop_delete), "5" };
						stringArray.add(strings5);
					}
					// 收藏或取消收藏
					stringArray.add(new String[] { getResources().getString("1".equals(j_TagPostDetailListHost.getIscollect())
							? R.string.post_detail_list_pop_cancel_favorite : R.string.post_detail_list_pop_add_favorite), "1" });
					// 举报
					String[] strings6 = { getResources().getString(R.string.post_detail_list_pop_report), "6" };
					stringArray.add(strings6);
					BottomShowDialog.createDialog(this, stringArray, "", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							popAction(((Button) v).getText().toString());
						}
					}).show();
					break;
				default:
					break;
			}
		}
	}

	/** 点击弹出框事件处理 */
	public void popAction(String value)
	{
		// Goes through the handler, so the chosen action runs on a later turn of the main loop,
		// after the dialog click returns.
		android.os.Message msg = handler.obtainMessage(POPACTION, 0, 0, value);
		handler.sendMessage(msg);
	}

	/** 异步，进行回复 */
	public class Newthread extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// 向服务器请求数据,进行回复
			return HttpPostData.tagRethreadpost(edt_Reply.getText().toString().trim(), j_TagPostDetailListHost.getId(), pid);
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (result != null)
			{
				ResultUtil resultUtil = JsonUtil.getResultUtil(result);
				T.showShort(TagPostDetailListActivity.this, resultUtil.getContent());
				// On success isreply is set to true, so the refresh that follows scrolls the list
				// to the reply area.
				if (resultUtil.getStatus().equals("1"))
				{
					pid = "";
					edt_Reply.setHint("说点什么...");
				    edt_Reply.setText("");
					isreply = true;
					pageNumber = 1;
					new Thread(refresh_Runnable).start();
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The listener lists are static and shared. Adding here and removing in onPause limits
		// callbacks to the time the screen is in the foreground.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadService.downloadListeners.add(this);
		// Re-reads the full lists from the adapter, because a load-more leaves the fields holding
		// only the last page. The image pass below then covers every row again.
		j_TagPostDetailListHost = adapter.getJ_TagPostDetailListHost();
		j_TagPostDetailListPics = adapter.getJ_TagPostDetailListPics();
		j_TagPostDetailListUpList = adapter.getJ_TagPostDetailListUpList();
		j_TagPostDetailListReply = adapter.getJ_TagPostDetailListReply();
		startDownloadImg(R.id.browse_list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadService.downloadListeners.remove(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The share bitmap is owned here alone, so it is recycled when the activity is destroyed.
		if (share_bitmap != null)
		{
			share_bitmap.recycle();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Sets the result before the default back handling finishes the activity, so the caller
		// gets the flags.
		setFlagsResult();
		super.onBackPressed();
	}

	private void setFlagsResult()
	{
		Intent intent = new Intent();
		// Hands the latest follow, favorite and popularity flags back to the caller. This runs
		// before finish, so the result reaches the caller.
		intent.putExtra("follow", j_TagPostDetailListHost.getIscare());
		intent.putExtra("favorite", j_TagPostDetailListHost.getIscollect());
		intent.putExtra("up", j_TagPostDetailListHost.getIsup());
		setResult(3, intent);
	}

	@Override
	public void onNetChange(int netType)
	{
		this.networkStatus = netType;
		// Any value other than -1 counts as connected; the deferred first load runs once and its
		// flag is cleared, so later network changes do not reload.
		if (networkStatus != -1)
		{
			if (downLoadTaskDefeat)
			{
				downLoadTaskDefeat = false;
				new Thread(refresh_Runnable).start();
			}
		}
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh()
	{
		// A pull-down always restarts at page 1 without jumping to the replies.
		isreply = false;
		pageNumber = 1;
		new Thread(refresh_Runnable).start();
	}

	@Override
	public void onLoadMore()
	{
		isreply = false;
		// Advances the page and records it as the deepest loaded page. Example: from page 2 the
		// request asks for 3 and onloadpageloction becomes 3; a failure rolls both back.
		onloadpageloction = ++pageNumber;
		new Thread(refresh_Runnable).start();
	}

	/**
	 * 图片下载完成线程 当下载完成后，更新图片列表
	 */
	@Override
	public void onDownloadFinish(boolean success, String url, int targetid)
	{
		if (success)
		{
			// Failed downloads trigger nothing; successes only redraw the rows, through the
			// main-thread handler.
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	public void replyForUser(String str)
	{
		// Expects "replyId,name". Example: "17,Ann" sets pid "17" and the hint "回复:Ann". The
		// replyId becomes the pid sent with the next reply.
		pid = str.split(",")[0];
		ReplyContent = "回复:" + str.split(",")[1];
		edt_Reply.setHint(ReplyContent);
		edt_Reply.setFocusable(true);
		edt_Reply.requestFocus();
		// 自动打开软键盘
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 2 is SHOW_FORCED; the toggle call after it (SHOW_FORCED, HIDE_IMPLICIT_ONLY) forces
		// the keyboard open after focus moves to the input.
		inputMethodManager.showSoftInput(edt_Reply, 2);
		inputMethodManager.toggleSoftInput(2, 1); // 打开关闭键盘
	}

	public void deleteReply(String id)
	{
		// Reuses the pid field that also holds the reply target, so the delete request reads
		// whatever pid holds when its thread runs.
		pid = id;
		new Thread(delete_Reply_Runnable).start();
	}

	/**
	 * 设定关注还是取消关注
	 * 
	 * @方法名：setFollow
	 * @param uid
	 *            用户id
	 * @param care
	 *            当前关注状态
	 * @param position
	 *            列表中的位置
	 * @return void 返回类型
	 */
	public synchronized void setFollow(String uid, String care, int position)
	{
		follow_list_position = position;
		follow_userid = uid;
		// A care state of "0" follows at once. Any other value asks for confirmation first, and
		// onAlertDlgClicked sends the unfollow.
		if ("0".equals(care))
		{
			follow_action = "add";
			new Thread(set_follow_user_Runnable).start();
		}
		else
		{
			// The null check keeps repeated taps from opening stacked dialogs; onAlertDlgClicked
			// resets dlg after either button.
			if (dlg == null)
			{
				dlg = HGAlertDlg.showDlg(getResources().getString(R.string.cancel_care_notice_title), null, this, this,R.id.for_dlg);
			}
		}
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm)
	{
		if (isConfirm)
		{
			follow_action = "del";
			new Thread(set_follow_user_Runnable).start();
		}
		dlg = null;
	}

	public synchronized void setUp(String id, String up, int position)
	{
		up_list_position = position;
		photo_id = id;
		// Toggles: a current state of "0" adds a like and anything else removes it.
		if ("0".equals(up))
		{
			photo_action = "add";
		}
		else
		{
			photo_action = "del";
		}
		new Thread(set_up_Runnable).start();
	}

	public synchronized void setShare()
	{
		mController.openShare(this, false);
	}

	/**
	 * 下载图片
	 */
	private void startDownloadImg(int targetid)
	{
		// The request is rebuilt from the current lists each time, so earlier URLs do not carry
		// over.
		arr_s_img.clear();
		String show_url = "";
		// Sets the static field read by DownLoadService so its results are tied to this screen's
		// layout.
		DownLoadService.viewid = R.layout.activity_tag_post_detail_list;
		switch (targetid)
		{
			// 帖子详情列表
			case R.id.browse_list:
			{
				// The host image URL is sent separately as "hosturl"; the list below is ordered
				// host avatar, logo, pictures, popularity avatars, reply avatars.
				show_url = j_TagPostDetailListHost.getImgurl();
				// 放入数据
				arr_s_img.add(j_TagPostDetailListHost.getFaceimg());
				arr_s_img.add(j_TagPostDetailListHost.getLogo());
				for (TagPostDetailListPics pics : j_TagPostDetailListPics)
				{
					arr_s_img.add(pics.getSrc());
				}
				for (TagPostDetailListUpList ups : j_TagPostDetailListUpList)
				{
					arr_s_img.add(ups.getFaceimg());
				}
				for (TagPostDetailListReply replys : j_TagPostDetailListReply)
				{
					arr_s_img.add(replys.getFaceimg());
				}
			}
				break;
			default:
				break;

		}
		if (this != null)
		{
			Intent intent = new Intent(this, DownLoadService.class);
			intent.putExtra("teskViewid", R.layout.activity_tag_post_detail_list);
			intent.putExtra("hosturl", show_url);
			intent.putExtra("TARGET", targetid);
			// The ArrayList is passed as a Serializable extra under "value", together with the
			// layout and target ids that the service reports back with.
			intent.putExtra("value", arr_s_img);
			startService(intent);
		}
	}

	public float getPlayerHight()
	{
		// Portrait height in pixels for the video view; onConfigurationChanged truncates it to an
		// int when restoring portrait.
		return playerHight;
	}

	public void setPlayerHight(float playerHight)
	{
		this.playerHight = playerHight;
	}

	/**
	 * 点击开始播放
	 */
	public ImageView getmPlayBtnView_img()
	{
		return mPlayBtnView_img;
	}

	/**
	 * 用于显示视频封面的ImageView1图片
	 */
	public ImageView getmPlayBgView_img()
	{
		return mPlayBgView_img;
	}

	/**
	 * Hides the play button and cover image so the video surface underneath shows.
	 */
	public View.OnClickListener videoClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mPlayBtnView_img.setVisibility(View.GONE);
			mPlayBgView_img.setVisibility(View.GONE);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Landscape hides the status bar, title bar, bottom bar and list, and stretches the video
		// container and player to fill the screen.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
			getWindow().getDecorView().invalidate();// 视图重置
			rel_video_room.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			ijkVideoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			bottom_navigation.setVisibility(View.GONE);
			rel_nav_bar.setVisibility(View.GONE);
			browse_list.setVisibility(View.GONE);
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)// 竖屏
		{
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Portrait clears the fullscreen and no-limits flags, restores the bars and list, and
			// sets the player back to getPlayerHight.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			rel_video_room.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			ijkVideoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) getPlayerHight()));
			bottom_navigation.setVisibility(View.VISIBLE);
			rel_nav_bar.setVisibility(View.VISIBLE);
			browse_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 退出全屏幕的时候且不释放
	 */
	private void resetPageToPortrait()
	{
		// Only a requested landscape is switched; the layout then goes back through
		// onConfigurationChanged.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
