/*
 * Downloads images in the background for many screens. A caller starts this IntentService with an
 * int "key" that picks a kind of content, a "value" extra holding model items or url strings, and
 * a "hosturl" extra that is handed to IOUtils with every url. onHandleIntent handles one request
 * at a time on the service's worker thread: it walks the items, saves each image through IOUtils,
 * and reports the outcome and the url to every listener in the public static list for that kind.
 * Screens take part by adding themselves to those lists and can cut a batch short by setting the
 * matching static stop flag, which the loops read before each image. Several kinds share one flag
 * or one listener list, so setting a flag or registering a listener for one screen also affects
 * the others that use it.
 */
package com.valrirel.service;

import android.app.IntentService;
import android.content.Intent;

import com.valrirel.http.IOUtils;
import com.valrirel.model.ActList;
import com.valrirel.model.ActListContent;
import com.valrirel.model.BBSBBSList;
import com.valrirel.model.CommunityBbsList;
import com.valrirel.model.CommunityDigestList;
import com.valrirel.model.CommunitySildeList;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.model.PostDetailListPics;
import com.valrirel.model.PostDetailListReply;
import com.valrirel.model.PublicSquareCategory;
import com.valrirel.model.PublicSquareRecommend;
import com.valrirel.model.PublicSquareTop;
import com.valrirel.model.StickerCategory;
import com.valrirel.model.StickerContent;
import com.valrirel.model.TagPostDetailListPics;
import com.valrirel.model.TagPostDetailListReply;
import com.valrirel.model.TagPostDetailListUpList;

import java.util.ArrayList;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownLoadImageService extends IntentService {

	/**
	 * Also names the worker thread, because the constructor passes it to IntentService.
	 */
	public static final String TAG = DownLoadImageService.class
			.getSimpleName();

	/**
	 * Values for the "key" extra that onHandleIntent switches on. HomePage is 0, which is also
	 * what getIntExtra returns when "key" is absent, so an intent with no key is handled as a home
	 * page batch.
	 */
	public static final int HomePage = 0;
	public static final int CommunitySildeList = 1;
	public static final int CommunityBbsList = 2;
	public static final int CommunityDigestList = 3;
	public static final int SingleImg = 4;
	public static final int BBSBBSList = 5;
	public static final int PostDetailPics = 6;
	public static final int PostDetailReply = 7;
	public static final int PublicSquareTopList = 8;
	public static final int PublicSquareCategoryList = 9;
	public static final int PublicSquareRecommendList = 10;
	public static final int ActLists = 11;
	public static final int BigPicture = 12;

	public static final int StickerLogo = 13;
	public static final int StickerPic = 14; // 表情下载

	/**
	 * None of the three tag post detail kinds has a listener list of its own. Kind 15 reports
	 * through postDetailListPicsListeners, 16 and 17 report through postDetailListReplyListeners,
	 * and all three stop on stopDetaildownload.
	 */
	public static final int TagPostDetailPics = 15; // 标签帖子详情帖子内容
	public static final int TagPostDetailReply = 16;// 标签帖子详情回复
	public static final int TagPostDetailUplist = 17;// 标签帖子详情顶列表

	/**
	 * ImageGroup sits at 100, apart from the 0 to 17 run. Its "value" is a plain list of url
	 * strings.
	 */
	public static final int ImageGroup = 100;

	/**
	 * One public static list per kind of download, shared by the whole process and outliving any
	 * instance of the service. Callers add and remove listeners directly. The service only reads
	 * these lists, by index, once for each finished image.
	 */
	public static ArrayList<onHomePageListFinishListener> homePageListListeners = new ArrayList<DownLoadImageService.onHomePageListFinishListener>();
	public static ArrayList<onCommunitySildeListFinishListener> communitySildeListListeners = new ArrayList<DownLoadImageService.onCommunitySildeListFinishListener>();
	public static ArrayList<onCommunityBbsListFinishListener> communityBbsListListeners = new ArrayList<DownLoadImageService.onCommunityBbsListFinishListener>();
	public static ArrayList<onCommunityDigestListFinishListener> communityDigestListListeners = new ArrayList<DownLoadImageService.onCommunityDigestListFinishListener>();
	public static ArrayList<onSingleImgFinishListener> singleImgListeners = new ArrayList<DownLoadImageService.onSingleImgFinishListener>();
	public static ArrayList<onBBSBBSListFinishListener> bbsBBSListListeners = new ArrayList<DownLoadImageService.onBBSBBSListFinishListener>();
	public static ArrayList<onPostDetailListPicsListener> postDetailListPicsListeners = new ArrayList<DownLoadImageService.onPostDetailListPicsListener>();
	public static ArrayList<onPostDetailListReplyListener> postDetailListReplyListeners = new ArrayList<DownLoadImageService.onPostDetailListReplyListener>();
	public static ArrayList<onPublicSquareTopListListener> publicSquareTopListListeners = new ArrayList<DownLoadImageService.onPublicSquareTopListListener>();
	public static ArrayList<onPublicSquareCategoryListListener> publicSquareCategoryListListeners = new ArrayList<DownLoadImageService.onPublicSquareCategoryListListener>();
	public static ArrayList<onPublicSquareRecommendListListener> publicSquareRecommendListListeners = new ArrayList<DownLoadImageService.onPublicSquareRecommendListListener>();
	public static ArrayList<onActListListener> actListListeners = new ArrayList<DownLoadImageService.onActListListener>();
	public static ArrayList<onBigPictureListener> bigPictureListeners = new ArrayList<DownLoadImageService.onBigPictureListener>();

	public static ArrayList<onStickerLogoListener> stickerLogoListeners = new ArrayList<DownLoadImageService.onStickerLogoListener>();
	public static ArrayList<onStickerPicListener> stickerPicListeners = new ArrayList<DownLoadImageService.onStickerPicListener>();
	public static ArrayList<onImageGroupListener> imageGroupListeners = new ArrayList<DownLoadImageService.onImageGroupListener>();

	/**
	 * The branches read these stop flags before each download, and this class never writes them.
	 * Once a flag is true, every later request that checks it ends before its first image, until
	 * outside code sets it back to false. stopCommunitydownload covers the slide, bbs and digest
	 * lists. stopDetaildownload covers both post detail kinds and all three tag post detail kinds.
	 * stopPublicSquaredownload covers the top, category and recommend lists.
	 */
	public static boolean stopCommunitydownload = false;
	public static boolean stopBBSdownload = false;
	public static boolean stopDetaildownload = false;
	public static boolean stopBigImgdownload = false;
	public static boolean stopActListsdownload = false;
	public static boolean stopPublicSquaredownload = false;
	public static boolean stopStickerLogodownload = false; // 是否停止下载表情
	public static boolean stopStickerPicdownload = false;
	public static boolean stopHomePagedownload = false;
	public static boolean stopUserInfodownload = false;
	public static boolean stopImageGroupdownload = false;

	/**
	 * Each callback gets whether the save succeeded and the exact url string that was passed to
	 * IOUtils. No index or model item is passed, so the url is the only link back to what was
	 * downloaded.
	 */
	public interface onHomePageListFinishListener {
		public void onHomePageListFinish(boolean downLoadOK, String url);
	}

	public interface onCommunitySildeListFinishListener {
		public void onCommunitySildeListFinish(boolean downLoadOK, String url);
	}

	public interface onCommunityBbsListFinishListener {
		public void onCommunityBbsListFinish(boolean downLoadOK, String url);
	}

	public interface onCommunityDigestListFinishListener {
		public void onCommunityDigestListFinish(boolean downLoadOK, String url);
	}

	public interface onSingleImgFinishListener {
		public void onSingleImgFinish(boolean downLoadOK, String url);
	}

	public interface onBBSBBSListFinishListener {
		public void onBBSBBSListFinish(boolean downLoadOK, String url);
	}

	public interface onPostDetailListPicsListener {
		public void onPostDetailListPicsFinish(boolean downLoadOK, String url);
	}

	public interface onPostDetailListReplyListener {
		public void onPostDetailListReplyFinish(boolean downLoadOK, String url);
	}

	public interface onPublicSquareTopListListener {
		public void onPublicSquareTopListFinish(boolean downLoadOK, String url);
	}

	public interface onPublicSquareCategoryListListener {
		public void onPublicSquareCategoryListFinish(boolean downLoadOK,
				String url);
	}

	public interface onPublicSquareRecommendListListener {
		public void onPublicSquareRecommendListFinish(boolean downLoadOK,
				String url);
	}

	public interface onActListListener {
		public void onActListFinish(boolean downLoadOK, String url);
	}

	public interface onBigPictureListener {
		public void onBigPictureFinish(boolean downLoadOK, String url);
	}

	public interface onStickerLogoListener {
		public void onStickerLogoFinish(boolean downLoadOK, String url);
	}
	
	public interface onStickerPicListener {
		public void onStickerPicFinish(boolean downLoadOK, String url);
	}
	
	public interface onImageGroupListener {
		public void onImageGroupFinish(boolean downLoadOK, String url);
	}

	/**
	 * IntentService(String) uses this name for its worker thread, so the thread carries the simple
	 * class name.
	 */
	public DownLoadImageService() {
		super(TAG);

	}

	/**
	 * IntentService.onCreate starts the worker thread and its handler. The super call has to stay
	 * first if this override ever does more.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * IntentService queues the intent here for onHandleIntent on the worker thread. The return
	 * value comes from IntentService, which gives START_NOT_STICKY unless intent redelivery is
	 * turned on. This class never turns it on, so a request lost when the process is killed is not
	 * run again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Every branch expects a "value" extra, and except for SingleImg, StickerPic and ImageGroup,
	 * it must be an ArrayList of the model type that branch casts to. A missing "value" fails on
	 * the first size() or cast. savaPicToSd and savaStickerToSd return an int. Only DOWNLOADED
	 * notifies listeners with true and only FAILED with false; any other result notifies no one.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// A fresh IOUtils for each request, built on the application context. savaPicToSd and
		// savaStickerToSd are the only calls made on it.
		IOUtils ioUtils = new IOUtils(getApplication());
		// Requests run one after another on a single worker thread, so a long batch of any kind
		// delays every later request until it ends or its stop flag is set. Listener callbacks run
		// on this worker thread too, so a listener that updates views has to hand the work to the
		// main thread.
		switch (intent.getIntExtra("key", 0)) {
		case HomePage:
			ArrayList<JD_PhotoAndVideo> homePageLists = (ArrayList<JD_PhotoAndVideo>) intent
					.getSerializableExtra("value");
			// hosturl is passed unchanged as the second argument of every save in this branch.
			// What it means is decided inside IOUtils.
			String hostUrl0 = (String) intent.getSerializableExtra("hosturl");
			for (int i = 0; i < homePageLists.size(); i++) {
				// The flag is read once per item, before the pic download. If it is set between
				// the two saves, the face image of the same item is still downloaded, and the loop
				// stops at the next item.
				if (stopHomePagedownload) {
					break;
				}
				
				// Each home page item gives two downloads, pic then faceimg, and each is reported
				// to homePageListListeners with its own url. A list of 3 items can therefore
				// produce up to 6 callbacks, in the order pic1, face1, pic2, face2, pic3, face3.
				switch (ioUtils.savaPicToSd(homePageLists.get(i).getPic(),
						hostUrl0)) {
				case IOUtils.DOWNLOADED:
					// Every listener gets the same url, in list order. A listener that throws ends
					// the whole request, because nothing here catches the exception.
					if (homePageListListeners.size() > 0) {
						for (int j = 0; j < homePageListListeners.size(); j++) {
							homePageListListeners.get(j).onHomePageListFinish(
									true, homePageLists.get(i).getPic());
						}
					}
					break;
				case IOUtils.FAILED:
					if (homePageListListeners.size() > 0) {
						for (int j = 0; j < homePageListListeners.size(); j++) {
							homePageListListeners.get(j).onHomePageListFinish(
									false, homePageLists.get(i).getPic());
						}
					}
					break;
				}

				switch (ioUtils.savaPicToSd(homePageLists.get(i).getFaceimg(),
						hostUrl0)) {
				case IOUtils.DOWNLOADED:
					if (homePageListListeners.size() > 0) {
						for (int j = 0; j < homePageListListeners.size(); j++) {
							homePageListListeners.get(j).onHomePageListFinish(
									true, homePageLists.get(i).getFaceimg());
						}
					}
					break;
				case IOUtils.FAILED:
					if (homePageListListeners.size() > 0) {
						for (int j = 0; j < homePageListListeners.size(); j++) {
							homePageListListeners.get(j).onHomePageListFinish(
									false, homePageLists.get(i).getFaceimg());
						}
					}
					break;
				}
			}
			break;
		case CommunitySildeList:
			ArrayList<CommunitySildeList> communitySildeLists = (ArrayList<CommunitySildeList>) intent
					.getSerializableExtra("value");
			String hostUrl1 = (String) intent.getSerializableExtra("hosturl");
			// The slide list shares stopCommunitydownload with the bbs and digest lists, so
			// stopping any one of those community batches also stops the other two.
			for (int i = 0; i < communitySildeLists.size(); i++) {
				if (stopCommunitydownload) {
					break;
				}
				switch (ioUtils.savaPicToSd(communitySildeLists.get(i).getPic(),
						hostUrl1)) {
				case IOUtils.DOWNLOADED:
					if (communitySildeListListeners.size() > 0) {
						for (int j = 0; j < communitySildeListListeners.size(); j++) {
							communitySildeListListeners.get(j)
									.onCommunitySildeListFinish(true,
											communitySildeLists.get(i).getPic());
						}
					}
					break;
				case IOUtils.FAILED:
					if (communitySildeListListeners.size() > 0) {
						for (int j = 0; j < communitySildeListListeners.size(); j++) {
							communitySildeListListeners.get(j)
									.onCommunitySildeListFinish(false,
											communitySildeLists.get(i).getPic());
						}
					}
					break;
				}
			}
			break;
		case CommunityBbsList:
			ArrayList<CommunityBbsList> communityBbsLists = (ArrayList<CommunityBbsList>) intent
					.getSerializableExtra("value");
			String hostUrl2 = (String) intent.getSerializableExtra("hosturl");
			for (int i = 0; i < communityBbsLists.size(); i++) {
				if (stopCommunitydownload) {
					break;
				}
				// Each bbs list item adds one image, from getPic, and the url reported back is
				// that same getPic value.
				switch (ioUtils.savaPicToSd(communityBbsLists.get(i).getPic(),
						hostUrl2)) {
				case IOUtils.DOWNLOADED:
					if (communityBbsListListeners.size() > 0) {
						for (int j = 0; j < communityBbsListListeners.size(); j++) {
							communityBbsListListeners.get(j)
									.onCommunityBbsListFinish(true,
											communityBbsLists.get(i).getPic());
						}
					}
					break;
				case IOUtils.FAILED:
					if (communityBbsListListeners.size() > 0) {
						for (int j = 0; j < communityBbsListListeners.size(); j++) {
							communityBbsListListeners.get(j)
									.onCommunityBbsListFinish(false,
											communityBbsLists.get(i).getPic());
						}
					}
					break;
				}
			}
			break;
		case CommunityDigestList:
			ArrayList<CommunityDigestList> communityDigestLists = (ArrayList<CommunityDigestList>) intent
					.getSerializableExtra("value");
			String hostUrl3 = (String) intent.getSerializableExtra("hosturl");
			for (int i = 0; i < communityDigestLists.size(); i++) {
				if (stopCommunitydownload) {
					break;
				}
				// Digest items are handled the same way as slide and bbs items: one getPic image
				// each, under the shared community flag.
				switch (ioUtils.savaPicToSd(communityDigestLists.get(i)
						.getPic(), hostUrl3)) {
				case IOUtils.DOWNLOADED:
					if (communityDigestListListeners.size() > 0) {
						for (int j = 0; j < communityDigestListListeners.size(); j++) {
							communityDigestListListeners.get(j)
									.onCommunityDigestListFinish(
											true,
											communityDigestLists.get(i)
													.getPic());
						}
					}
					break;
				case IOUtils.FAILED:
					if (communityDigestListListeners.size() > 0) {
						for (int j = 0; j < communityDigestListListeners.size(); j++) {
							communityDigestListListeners.get(j)
									.onCommunityDigestListFinish(
											false,
											communityDigestLists.get(i)
													.getPic());
						}
					}
					break;
				}
			}
			break;
		case SingleImg:
			// SingleImg reads one url string from "value" and checks no stop flag. Once its turn
			// in the queue comes, its single download always runs.
			final String url = (String) intent.getSerializableExtra("value");
			String hostUrl4 = (String) intent.getSerializableExtra("hosturl");

			switch (ioUtils.savaPicToSd(url, hostUrl4)) {
			case IOUtils.DOWNLOADED:
				if (singleImgListeners.size() > 0) {
					for (int j = 0; j < singleImgListeners.size(); j++) {
						singleImgListeners.get(j).onSingleImgFinish(true, url);
					}
				}
				break;
			case IOUtils.FAILED:
				if (singleImgListeners.size() > 0) {
					for (int j = 0; j < singleImgListeners.size(); j++) {
						singleImgListeners.get(j).onSingleImgFinish(false, url);
					}
				}
				break;
			}
			break;
		case BBSBBSList:
			ArrayList<BBSBBSList> bbsbbsLists = (ArrayList<BBSBBSList>) intent
					.getSerializableExtra("value");
			String hostUrl5 = (String) intent.getSerializableExtra("hosturl");
			// BOK labels the outer loop so that the stop check in the inner loop can leave both
			// loops at once; a plain break would only move on to the next post. The flag is read
			// before each picture, so a post with no pictures checks nothing. With two posts
			// holding 2 and 3 pictures and the flag set after the third save, the fourth picture
			// is never started.
			BOK: for (int i = 0; i < bbsbbsLists.size(); i++) {
				for (int j = 0; j < bbsbbsLists.get(i).getPics().size(); j++) {
					if (stopBBSdownload) {
						break BOK;
					}
					// Each element of getPics() is cast to String. The same element is fetched
					// again for the callback, so the url reported is the one that was saved.
					switch (ioUtils.savaPicToSd((String) bbsbbsLists.get(i).getPics()
							.get(j), hostUrl5)) {
					case IOUtils.DOWNLOADED:
						if (bbsBBSListListeners.size() > 0) {
							for (int k = 0; k < bbsBBSListListeners.size(); k++) {
								bbsBBSListListeners.get(k).onBBSBBSListFinish(
										true,
										(String) bbsbbsLists.get(i).getPics().get(j));
							}
						}
						break;
					case IOUtils.FAILED:
						if (bbsBBSListListeners.size() > 0) {
							for (int k = 0; k < bbsBBSListListeners.size(); k++) {
								bbsBBSListListeners.get(k).onBBSBBSListFinish(
										false,
										(String) bbsbbsLists.get(i).getPics().get(j));
							}
						}
						break;
					}
				}
			}
			break;
		case PostDetailPics:
			ArrayList<PostDetailListPics> postDetailListPics = (ArrayList<PostDetailListPics>) intent
					.getSerializableExtra("value");
			String hostUrl6 = (String) intent.getSerializableExtra("hosturl");
			// One image per post detail picture item, taken from getPic. The batch stops on
			// stopDetaildownload, which the tag post detail kinds also read.
			for (int i = 0; i < postDetailListPics.size(); i++) {
				if (stopDetaildownload) {
					break;
				}
				switch (ioUtils.savaPicToSd(postDetailListPics.get(i).getPic(),
						hostUrl6)) {
				case IOUtils.DOWNLOADED:
					if (postDetailListPicsListeners.size() > 0) {
						for (int j = 0; j < postDetailListPicsListeners.size(); j++) {
							postDetailListPicsListeners.get(j)
									.onPostDetailListPicsFinish(true,
											postDetailListPics.get(i).getPic());
						}
					}
					break;
				case IOUtils.FAILED:
					if (postDetailListPicsListeners.size() > 0) {
						for (int j = 0; j < postDetailListPicsListeners.size(); j++) {
							postDetailListPicsListeners.get(j)
									.onPostDetailListPicsFinish(false,
											postDetailListPics.get(i).getPic());
						}
					}
					break;
				}
			}
			break;
		case PostDetailReply:
			ArrayList<PostDetailListReply> postDetailListReply = (ArrayList<PostDetailListReply>) intent
					.getSerializableExtra("value");
			String hostUrl7 = (String) intent.getSerializableExtra("hosturl");
			// Reply items contribute only their face image, from getFaceimg.
			for (int i = 0; i < postDetailListReply.size(); i++) {
				if (stopDetaildownload) {
					break;
				}
				switch (ioUtils.savaPicToSd(postDetailListReply.get(i)
						.getFaceimg(), hostUrl7)) {
				case IOUtils.DOWNLOADED:
					if (postDetailListReplyListeners.size() > 0) {
						for (int j = 0; j < postDetailListReplyListeners.size(); j++) {
							postDetailListReplyListeners.get(j)
									.onPostDetailListReplyFinish(
											true,
											postDetailListReply.get(i)
													.getFaceimg());
						}
					}
					break;
				case IOUtils.FAILED:
					if (postDetailListReplyListeners.size() > 0) {
						for (int j = 0; j < postDetailListReplyListeners.size(); j++) {
							postDetailListReplyListeners.get(j)
									.onPostDetailListReplyFinish(
											false,
											postDetailListReply.get(i)
													.getFaceimg());
						}
					}
					break;
				}
			}
			break;
		case PublicSquareTopList:
			ArrayList<PublicSquareTop> publicSquareTop = (ArrayList<PublicSquareTop>) intent
					.getSerializableExtra("value");
			String hostUrl8 = (String) intent.getSerializableExtra("hosturl");
			// The three public square kinds differ only in their model type and listener list.
			// Each item adds its getPic image, and all three stop on stopPublicSquaredownload.
			for (int i = 0; i < publicSquareTop.size(); i++) {
				if (stopPublicSquaredownload) {
					break;
				}
				switch (ioUtils.savaPicToSd(publicSquareTop.get(i).getPic(),
						hostUrl8)) {
				case IOUtils.DOWNLOADED:
					if (publicSquareTopListListeners.size() > 0) {
						for (int j = 0; j < publicSquareTopListListeners.size(); j++) {
							publicSquareTopListListeners.get(j)
									.onPublicSquareTopListFinish(true,
											publicSquareTop.get(i).getPic());
						}
					}
					break;
				case IOUtils.FAILED:
					if (publicSquareTopListListeners.size() > 0) {
						for (int j = 0; j < publicSquareTopListListeners.size(); j++) {
							publicSquareTopListListeners.get(j)
									.onPublicSquareTopListFinish(false,
											publicSquareTop.get(i).getPic());
						}
					}
					break;
				}
			}
			break;
		case PublicSquareCategoryList:
			ArrayList<PublicSquareCategory> publicSquareCategory = (ArrayList<PublicSquareCategory>) intent
					.getSerializableExtra("value");
			String hostUrl9 = (String) intent.getSerializableExtra("hosturl");
			for (int i = 0; i < publicSquareCategory.size(); i++) {
				if (stopPublicSquaredownload) {
					break;
				}
				switch (ioUtils.savaPicToSd(publicSquareCategory.get(i)
						.getPic(), hostUrl9)) {
				case IOUtils.DOWNLOADED:
					if (publicSquareCategoryListListeners.size() > 0) {
						for (int j = 0; j < publicSquareCategoryListListeners
								.size(); j++) {
							publicSquareCategoryListListeners.get(j)
									.onPublicSquareCategoryListFinish(
											true,
											publicSquareCategory.get(i)
													.getPic());
						}
					}
					break;
				case IOUtils.FAILED:
					if (publicSquareCategoryListListeners.size() > 0) {
						for (int j = 0; j < publicSquareCategoryListListeners
								.size(); j++) {
							publicSquareCategoryListListeners.get(j)
									.onPublicSquareCategoryListFinish(
											false,
											publicSquareCategory.get(i)
													.getPic());
						}
					}
					break;
				}
			}
			break;
		case PublicSquareRecommendList:
			ArrayList<PublicSquareRecommend> publicSquareRecommend = (ArrayList<PublicSquareRecommend>) intent
					.getSerializableExtra("value");
			String hostUrl10 = (String) intent.getSerializableExtra("hosturl");
			for (int i = 0; i < publicSquareRecommend.size(); i++) {
				if (stopPublicSquaredownload) {
					break;
				}
				switch (ioUtils.savaPicToSd(publicSquareRecommend.get(i)
						.getPic(), hostUrl10)) {
				case IOUtils.DOWNLOADED:
					if (publicSquareRecommendListListeners.size() > 0) {
						for (int j = 0; j < publicSquareRecommendListListeners
								.size(); j++) {
							publicSquareRecommendListListeners.get(j)
									.onPublicSquareRecommendListFinish(
											true,
											publicSquareRecommend.get(i)
													.getPic());
						}
					}
					break;
				case IOUtils.FAILED:
					if (publicSquareRecommendListListeners.size() > 0) {
						for (int j = 0; j < publicSquareRecommendListListeners
								.size(); j++) {
							publicSquareRecommendListListeners.get(j)
									.onPublicSquareRecommendListFinish(
											false,
											publicSquareRecommend.get(i)
													.getPic());
						}
					}
					break;
				}
			}
			break;
		case ActLists:
			ArrayList<ActList> jsonActLists = (ArrayList<ActList>) intent
					.getSerializableExtra("value");
			String hostUrl11 = (String) intent.getSerializableExtra("hosturl");
			// Same nested shape as BBSBBSList. The label lets one stop check end every remaining
			// act list, and each content element is cast to ActListContent before getPic is read.
			BOK: for (int i = 0; i < jsonActLists.size(); i++) {
				for (int j = 0; j < jsonActLists.get(i).getContent().size(); j++) {
					if (stopActListsdownload) {
						break BOK;
					}
					switch (ioUtils.savaPicToSd(((ActListContent) jsonActLists.get(i)
							.getContent().get(j)).getPic(), hostUrl11)) {
					case IOUtils.DOWNLOADED:
						if (actListListeners.size() > 0) {
							for (int k = 0; k < actListListeners.size(); k++) {
								actListListeners.get(k).onActListFinish(
										true,
										((ActListContent) jsonActLists.get(i).getContent().get(j))
												.getPic());
							}
						}
						break;
					case IOUtils.FAILED:
						if (actListListeners.size() > 0) {
							for (int k = 0; k < actListListeners.size(); k++) {
								actListListeners.get(k).onActListFinish(
										false,
										((ActListContent) jsonActLists.get(i).getContent().get(j))
												.getPic());
							}
						}
						break;
					}
				}
			}
			break;
		case BigPicture:
			ArrayList<String> bigPicture = (ArrayList<String>) intent
					.getSerializableExtra("value");
			String hostUrl12 = (String) intent.getSerializableExtra("hosturl");
			// BigPicture's "value" is a plain list of url strings, saved in order and reported
			// with those same strings.
			for (int i = 0; i < bigPicture.size(); i++) {
				if (stopBigImgdownload) {
					break;
				}
				switch (ioUtils.savaPicToSd(bigPicture.get(i), hostUrl12)) {
				case IOUtils.DOWNLOADED:
					if (bigPictureListeners.size() > 0) {
						for (int j = 0; j < bigPictureListeners.size(); j++) {
							bigPictureListeners.get(j).onBigPictureFinish(true,
									bigPicture.get(i));
						}
					}
					break;
				case IOUtils.FAILED:
					if (bigPictureListeners.size() > 0) {
						for (int j = 0; j < bigPictureListeners.size(); j++) {
							bigPictureListeners.get(j).onBigPictureFinish(
									false, bigPicture.get(i));
						}
					}
					break;
				}
			}
			break;
		case StickerLogo:
			ArrayList<StickerCategory> j_sticker_category = (ArrayList<StickerCategory>) intent
					.getSerializableExtra("value");
			String hostUrl13 = (String) intent.getSerializableExtra("hosturl");
			// The "category" extra is 1-based and is turned into a list index here. If it is
			// missing, unboxing the null Integer throws a NullPointerException before any
			// download. For example, a category of 2 gives index 1, so only the second
			// StickerCategory is used.
			int category = (Integer) intent.getSerializableExtra("category")-1;
			// The loop visits every category but acts only where i equals that index, so one
			// request downloads the logos of at most one category. A category of 0, or one larger
			// than the list size, matches no index and downloads nothing.
			BOK:	for (int i = 0; i < j_sticker_category.size(); i++) {
				if (category == i) {
					for (int j = 0; j < j_sticker_category.get(i).getContent().size(); j++) {
						// The stop check sits inside the matching category and breaks the labelled
						// outer loop, so the categories after it are not visited either.
						if (stopStickerLogodownload) {
							break BOK;
						}
						// Sticker logos are saved through savaStickerToSd, not savaPicToSd. Each
						// content element is cast to StickerContent, and its getLogo url is both
						// saved and reported.
						switch (ioUtils.savaStickerToSd(((StickerContent) j_sticker_category.get(i).getContent().get(j)).getLogo(), hostUrl13)) {
						case IOUtils.DOWNLOADED:
							if (stickerLogoListeners.size() > 0) {
								for (int k = 0; k < stickerLogoListeners.size(); k++) {
									stickerLogoListeners.get(k).onStickerLogoFinish(true, ((StickerContent) j_sticker_category.get(i).getContent().get(j)).getLogo());
								}
							}
							break;
						case IOUtils.FAILED:
							if (stickerLogoListeners.size() > 0) {
								for (int k = 0; k < stickerLogoListeners.size(); k++) {
									stickerLogoListeners.get(k).onStickerLogoFinish(false, ((StickerContent) j_sticker_category.get(i).getContent().get(j)).getLogo());
								}
							}
							break;
						}
					}
				}
			}
			break;
		case StickerPic:
			final String pic_Url = (String) intent.getSerializableExtra("value");
			String hostPicUrl = (String) intent.getSerializableExtra("hosturl");
			// The flag is read once, before the only download. If it is set, the request ends with
			// no callback at all.
			if (!stopStickerPicdownload) {
				// A single sticker picture url from "value", saved with savaStickerToSd like the
				// logos.
				switch (ioUtils.savaStickerToSd(pic_Url, hostPicUrl)) {
					case IOUtils.DOWNLOADED:
						if (stickerPicListeners.size() > 0) {
							for (int k = 0; k < stickerPicListeners.size(); k++) {
								stickerPicListeners.get(k).onStickerPicFinish(true, pic_Url);
							}
						}
						break;
					case IOUtils.FAILED:
						if (stickerPicListeners.size() > 0) {
							for (int k = 0; k < stickerPicListeners.size(); k++) {
								stickerPicListeners.get(k).onStickerPicFinish(false, pic_Url);
							}
						}
						break;
				}
			}
			break;
		case TagPostDetailPics:
			ArrayList<TagPostDetailListPics> tagpostDetailListPics = (ArrayList<TagPostDetailListPics>) intent
					.getSerializableExtra("value");
			String hostUrl14 = (String) intent.getSerializableExtra("hosturl");
			// Tag post pictures use getSrc for the url and report through
			// postDetailListPicsListeners. Listeners of ordinary post detail pictures therefore
			// receive these results too, and they can tell them apart only by url.
			for (int i = 0; i < tagpostDetailListPics.size(); i++) {
				if (stopDetaildownload) {
					break;
				}
				switch (ioUtils.savaPicToSd(tagpostDetailListPics.get(i).getSrc(), hostUrl14)) {
				case IOUtils.DOWNLOADED:
					if (postDetailListPicsListeners.size() > 0) {
						for (int j = 0; j < postDetailListPicsListeners.size(); j++) {
							postDetailListPicsListeners.get(j).onPostDetailListPicsFinish(true, tagpostDetailListPics.get(i).getSrc());
						}
					}
					break;
				case IOUtils.FAILED:
					if (postDetailListPicsListeners.size() > 0) {
						for (int j = 0; j < postDetailListPicsListeners.size(); j++) {
							postDetailListPicsListeners.get(j).onPostDetailListPicsFinish(false, tagpostDetailListPics.get(i).getSrc());
						}
					} break;
				} } break;
		case TagPostDetailReply:
				ArrayList<TagPostDetailListReply> tagpostDetailListReply = (ArrayList<TagPostDetailListReply>) intent
				.getSerializableExtra("value");
				String hostUrl15 = (String) intent.getSerializableExtra("hosturl");
				// Tag post replies contribute their face image and report through
				// postDetailListReplyListeners, under stopDetaildownload.
				for (int i = 0; i < tagpostDetailListReply.size(); i++) {
					if (stopDetaildownload) {break; }
						switch (ioUtils.savaPicToSd(tagpostDetailListReply.get(i).getFaceimg(), hostUrl15)) {
						case IOUtils.DOWNLOADED:
							if (postDetailListReplyListeners.size() > 0) {
								for (int j = 0; j < postDetailListReplyListeners.size(); j++) {
								postDetailListReplyListeners.get(j).onPostDetailListReplyFinish(true, tagpostDetailListReply.get(i).getFaceimg());
								} } break;
						case IOUtils.FAILED:
							if (postDetailListReplyListeners.size() > 0) {for (int j = 0; j < postDetailListReplyListeners.size(); j++) {
								postDetailListReplyListeners.get(j).onPostDetailListReplyFinish(false, tagpostDetailListReply.get(i).getFaceimg());}}break;} } break;

			 // Up-list face images also go to postDetailListReplyListeners. A reply listener gets
			 // up-list and reply face images through the same callback, with nothing to separate
			 // them but the url.
			 case TagPostDetailUplist:
                ArrayList<TagPostDetailListUpList> uplist = (ArrayList<TagPostDetailListUpList>) intent
                            .getSerializableExtra("value");
                    String hostUrl16 = (String) intent.getSerializableExtra("hosturl");
                    for (int i = 0; i < uplist.size(); i++) {
                          if (stopDetaildownload) {
                                 break;
                           }
                          switch (ioUtils.savaPicToSd(uplist.get(i).getFaceimg(),
                                         hostUrl16)) {
                           case IOUtils.DOWNLOADED:
                                 if (postDetailListReplyListeners.size() > 0) {
                                        for (int j = 0; j < postDetailListReplyListeners
                                                    .size(); j++) {
                                              postDetailListReplyListeners
                                                            .get(j)
                                                            .onPostDetailListReplyFinish(
                                                                         true,
                                                                         uplist.get(i)
                                                                                       .getFaceimg());
                                        }
                                 }
                                 break;
                           case IOUtils.FAILED:
                                 if (postDetailListReplyListeners.size() > 0) {
                                        for (int j = 0; j < postDetailListReplyListeners
                                                    .size(); j++) {
                                              postDetailListReplyListeners
                                                            .get(j)
                                                            .onPostDetailListReplyFinish(
                                                                         false,
                                                                         uplist.get(i)
                                                                                       .getFaceimg());
                                        }
                                 }
                                 break;
                           }
                    }
			break;
		case ImageGroup:
			ArrayList<String> arr_s_img = (ArrayList<String>)intent
			.getSerializableExtra("value");
			String hostUrl17 = (String) intent.getSerializableExtra("hosturl");
			// ImageGroup has its own flag and its own listener list. Each url string in "value" is
			// saved and reported as is.
			for (int i = 0; i < arr_s_img.size(); i++) {
				if (stopImageGroupdownload) {break; }
					switch (ioUtils.savaPicToSd(arr_s_img.get(i), hostUrl17)) {
					case IOUtils.DOWNLOADED:
						if (imageGroupListeners.size() > 0) {
							for (int j = 0; j < imageGroupListeners.size(); j++) {
							imageGroupListeners.get(j).onImageGroupFinish(true, arr_s_img.get(i));
							} } break;
					case IOUtils.FAILED:
						if (imageGroupListeners.size() > 0) {for (int j = 0; j < imageGroupListeners.size(); j++) {
							imageGroupListeners.get(j).onImageGroupFinish(false, arr_s_img.get(i));}}break;} } break;	

		 // Any other key downloads nothing and calls no listener.
		 default:
			break;
		}

	}

	/**
	 * IntentService stops its worker looper here once the queue has emptied. The static listener
	 * lists and stop flags keep their values after the service is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
