/*
 * Wraps one private SharedPreferences file, opened by name in the constructor, in typed getters
 * and setters for settings, login data, location and cached JSON strings. Each setter stages its
 * value on one Editor shared by all methods and commits at once, so the value is written before
 * the setter returns. Each getter reads the file and falls back to a fixed default, mostly "" or
 * false, when the key is absent. Most values use one fixed key, and a few append a caller-given id
 * to the key. The per-id caches further down keep entries in numbered slots chosen by a stored
 * counter and find them by scanning slots 0 to 19.
 */
package com.valrirel.kevin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrirel.model.LoginUser;

/**
 * SharePreference的辅助类
 */
public class SharePreferenceUtil {

	/**  首次登录 */
	private static final String FIRST_USE = "firstuse";

	/**
	 * Read side of the file; every getter goes through it and sees only committed values.
	 */
	private SharedPreferences sp;
	/**
	 * Editor created once in the constructor and reused by every setter, so edits staged here stay
	 * pending until whichever setter next calls commit.
	 */
	private SharedPreferences.Editor editor;

	private static final String CASH_CITY = "_city";
	
	/**
	 * Opens the named file in private mode; instances built with the same filename read and write
	 * the same stored keys.
	 */
	public SharePreferenceUtil(Context context, String filename) {
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void setTestCodeSeccess(boolean testCodeSeccess) {
		editor.putBoolean("TestCodeSeccess", testCodeSeccess);
		// commit writes synchronously, and its boolean result is not checked.
		editor.commit();
	}

	public boolean getTestCodeSeccess() {
		return sp.getBoolean("TestCodeSeccess", false);
	}
	public void setFirstUse(boolean firstuse) {
		editor.putBoolean(FIRST_USE, firstuse);
		editor.commit();
	}

	public boolean getFirstUse() {
		// Defaults to true, so a fresh install reports first use until setFirstUse(false) has been
		// stored.
		return sp.getBoolean(FIRST_USE, true);
	}
	
	public void setHomePageLastTimeJsonString(String result) {
		editor.putString("HomePageLastTimeJsonString", result);
		editor.commit();
	}

	public String getHomePageLastTimeJsonString() {
		// Gives "" when nothing has been cached, so callers must treat an empty string as no
		// cache.
		return sp.getString("HomePageLastTimeJsonString", "");
	}

	public void setHomePageBestLastTimeJsonString(String result) {
		editor.putString("HomePageBestLastTimeJsonString", result);
		editor.commit();
	}

	public String getHomePageBestLastTimeJsonString() {
		return sp.getString("HomePageBestLastTimeJsonString", "");
	}

	/*社区bar*/
	public void setCommunityLastTimeJsonString(String result) {
		editor.putString("CommunityLastTimeJsonString", result);
		editor.commit();
	}

	public String getCommunityLastTimeJsonString() {
		return sp.getString("CommunityLastTimeJsonString", "");
	}

	/*广场bar*/
	public void setPublicSquareLastTimeJsonString(String result) {
		editor.putString("PublicSquareLastTimeJsonString", result);
		editor.commit();
	}

	public String getPublicSquareLastTimeJsonString() {
		return sp.getString("PublicSquareLastTimeJsonString", "");
	}

	public void setBaiduUserId(String userId) {
		editor.putString("baiduuid", userId);
		editor.commit();
	}

	public String getBaiduUserId() {
		return sp.getString("baiduuid", "");
	}
	public void setBaiduChannelId(String channelId) {
		editor.putString("baiduchanneluid", channelId);
		editor.commit();
	}

	public String getBaiduChannelId() {
		return sp.getString("baiduchanneluid", "");
	}
	public void setBaiduAppId(String appId) {
		editor.putString("baidappuid", appId);
		editor.commit();
	}

	public String getBaiduAppId() {
		return sp.getString("baidappuid", "");
	}
	
	/*登录账户相关信息*/

	public void setLoginUserstatue(LoginUser loginuser) {
		// A null field from the LoginUser reaches putString, which removes that key, so a later
		// read returns "" for it.
		editor.putString("login_token", loginuser.getAuth());
		editor.putString("login_username", loginuser.getUsername());
		editor.putString("login_sex",loginuser.getSex());
		editor.putString("login_faceimg",loginuser.getFaceimg());
		editor.putString("login_userid",loginuser.getUserid());
		editor.putString("login_first",loginuser.getFirst());
		// All six login keys are committed in a single write.
		editor.commit();
	}

	public LoginUser getLoginUserstatue() {
		// Builds a new LoginUser on each call; when nothing was saved, every field is "" rather
		// than null, so callers test for emptiness.
		LoginUser loginuser= new LoginUser();
		loginuser.setAuth(sp.getString("login_token", ""));
		loginuser.setFaceimg(sp.getString("login_faceimg", ""));
		loginuser.setUsername(sp.getString("login_username", ""));
		loginuser.setUserid(sp.getString("login_userid", ""));
		loginuser.setSex(sp.getString("login_sex",""));
		loginuser.setFirst(sp.getString("login_first", ""));
		return loginuser;
	}

	public void setBBSActivityLastTimeJsonStringBy(String postid,
			String result) {
		// Key is the prefix plus postid, so each post gets its own entry; a null postid is
		// concatenated as the text "null".
		editor.putString("BBSActivityLastTimeJsonString" + postid, result);
		editor.commit();
	}

	public String getBBSActivityLastTimeJsonStringBy(String postid) {
		return sp.getString("BBSActivityLastTimeJsonString" + postid, "");
	}
	
	/** 是否有新消息通知 */
	public boolean getHasMessageNotice() {
		// False until a notice flag has been stored.
		return sp.getBoolean("has_message_notice", false);
	}

	public void setHasMessageNotice(boolean has) {
		editor.putBoolean("has_message_notice", has);

		editor.commit();
	}

	public String getDeviceUnique() {
		return sp.getString("deviceUnique", "");
	}

	public void setDeviceUnique(String deviceUnique) {
		editor.putString("deviceUnique", deviceUnique);
		editor.commit();
	}

	/* 已选城市的json */
	public String getSelectCityByJson() {
		return sp.getString("SelectCityJson", "");
	}

	public void setSelectCityByJson(String citys_json) {
		editor.putString("SelectCityJson", citys_json);
		editor.commit();
	}
	
	
	public void setNoticePointOnTab(boolean need) {
		// Chained commit writes at once, as in the other setters.
		editor.putBoolean("needNoticePointOnTab",need).commit();
	}
	
	public boolean needNoticePointOnTab(){
		return sp.getBoolean("needNoticePointOnTab", false);
	}
	
	public void setNick(String nick) { 
		editor.putString("nick", nick);
		editor.commit();
	}

	public String getNick() { 
		return sp.getString("nick", "");
	}


	public void setCameraWebView(boolean haswebview) {
		editor.putBoolean("CameraWebView", haswebview);
		editor.commit();
	}
	public boolean getCameraWebView() {
		return sp.getBoolean("CameraWebView", false);
	}
	/*摄像闪光灯*/
	public void setCameraFlashMode(int cameraflashmode) {
		editor.putInt("CameraFlashMode", cameraflashmode);
		editor.commit();
	}
	public int getCameraFlashMode() {
		// Returns 2 when no flash mode has been stored.
		return sp.getInt("CameraFlashMode", 2);
	}
	/*贴纸模板缓存*/
	public void setImageDesignerStickerJsonString(String json) {
		editor.putString("ImageDesignerStickerJsonString", json);
		editor.commit();
	}
	public String getImageDesignerStickerJsonString() {
		return sp.getString("ImageDesignerStickerJsonString", "");
	}
	
	/*
	 * 用户地理信息
	 */
	
	public void setUserLng(String Lng) {
		// The null check keeps the previously stored value, because putString with null would
		// delete the key and getUserLng would then return "".
		if(Lng!=null){
			editor.putString("user_lng", Lng);
	
			editor.commit();
		}
	}
	public void setUserLat(String Lat) {
		if(Lat!=null){
			editor.putString("user_lat", Lat);
			editor.commit();
		}
	}
	public void setUserCity(String City) {
		if(City!=null){
			editor.putString("user_city", City);
			editor.commit();
		}
	}
	public void setUserCityCode(String CityCode) {
		if(CityCode!=null){
			editor.putString("user_citycode", CityCode);
			editor.commit();
		}
	}
	public String getUserLng() {
		return sp.getString("user_lng", "");
	}
	public String getUserLat() {
		return sp.getString("user_lat", "");
	}
	public String getUserCity() {
		return sp.getString("user_city", "");
	}
	public String getUserCityCode() {
		return sp.getString("user_citycode", "");
	}
	
	/*
	 * 绑定信息自动分享设置
	 */
	
	public void setAutoShareCircle(boolean result){
		editor.putBoolean("AutoShareCircle", result);
		editor.commit();
	}
	public boolean getAutoShareCircle(){
		// Both auto-share switches default to true until the user stores false.
		return sp.getBoolean("AutoShareCircle", true);
	}
	public void setAutoShareSina(boolean result){
		editor.putBoolean("AutoShareSina", result);
		editor.commit();
	}
	public boolean getAutoShareSina(){
		return sp.getBoolean("AutoShareSina", true);
	}
	
	public void setMyTicketsJsonString(String moudle,String tickest_json){
		// One entry per module string, keyed as prefix plus module.
		editor.putString("MyTicketsJsonString"+moudle, tickest_json);
		editor.commit();
	}
	public String  getMyTicketsJsonString(String moudle){
		return sp.getString("MyTicketsJsonString"+moudle, "");
	}
	
	public void setBindWithXCOSID(boolean result){
		editor.putBoolean("BindWithXCOSID", result);
		editor.commit();
	}
	public boolean getBindWithXCOSID(){
		return sp.getBoolean("BindWithXCOSID", false);
	}
	
	public void setAppId(String appId) {
		editor.putString("appid", appId);
		editor.commit();
	}

	public String getAppId() {
		return sp.getString("appid", "");
	}

	public void setUserId(String userId) {
		editor.putString("userId", userId);
		editor.commit();
	}

	public String getUserId() {
		return sp.getString("userId", "");
	}

	public void setXcosId(String XcosId) {
		editor.putString("xcosId", XcosId);
		editor.commit();
	}

	public String getXcosId() {
		return sp.getString("xcosId", "");
	}

	public void setChannelId(String ChannelId) {
		editor.putString("ChannelId", ChannelId);
		editor.commit();
	}

	public String getChannelId() {
		return sp.getString("ChannelId", "");
	}

	public int getHeadIcon() {
		// Returns 0 when nothing has been stored.
		return sp.getInt("headIcon", 0);
	}

	public void setHeadIcon(int resId) {
		editor.putInt("headIcon", resId);
		editor.commit();
	}

	public void setTag(String tag) {
		editor.putString("tag", tag);
		editor.commit();
	}
	public String getTag(){
		return sp.getString("tag", "");
	}
	public boolean getMsgNotify() {
		// The key constants are declared further down; static finals can be used in methods
		// wherever they are declared.
		return sp.getBoolean(MESSAGE_NOTIFY_KEY, true);
	}
	public void setMsgNotify(boolean isChecked) {
		editor.putBoolean(MESSAGE_NOTIFY_KEY, isChecked);
		editor.commit();
	}
	public boolean getMsgSound() {
		return sp.getBoolean(MESSAGE_SOUND_KEY, true);
	}
	public void setMsgSound(boolean isChecked) {
		editor.putBoolean(MESSAGE_SOUND_KEY, isChecked);
		editor.commit();
	}

	
	/**
	 * Public so other code can refer to the same key strings.
	 */
	public final static String MESSAGE_NOTIFY_KEY = "message_notify";
	public final static String MESSAGE_SOUND_KEY = "message_sound";
	public final static String PULLREFRESH_SOUND_KEY = "pullrefresh_sound";
	
	public boolean getPullRefreshSound() {
		return sp.getBoolean(PULLREFRESH_SOUND_KEY, true);
	}
	public void setPullRefreshSound(boolean isChecked) {
		editor.putBoolean(PULLREFRESH_SOUND_KEY, isChecked);
		editor.commit();
	}
	
	public final static String SHOW_HEAD_KEY = "show_head";
	public boolean getShowHead() {
		return sp.getBoolean(SHOW_HEAD_KEY, true);
	}
	public void setShowHead(boolean isChecked) {
		editor.putBoolean(SHOW_HEAD_KEY, isChecked);
		editor.commit();
	}

	public int getFaceEffect() {
		// Default 3 matches the value setFaceEffect substitutes for an out-of-range position.
		return sp.getInt("face_effects", 3);
	}
	public void setFaceEffect(int currPosition){
		// Only positions 0 to 11 are stored as given; for example -1 or 12 is replaced by 3 before
		// saving.
		if(currPosition<0||currPosition>11){
			currPosition = 3;
		}
		editor.putInt("face_effects", currPosition);
		editor.commit();
	}



	/**
	 * Caches ticketdetail for postid in a numbered pair of TicketDetailForPostID and
	 * TicketDetailForContent keys, with the stored TicketDetail counter choosing the slot.
	 */
	public void setTicketDetailJsonStringBy(String postid,
			String ticketdetail) {
		int temp;
		// Stages removal of every pair among slots 0 to 19 that already holds this postid, so a
		// lookup cannot find an older copy first; a null postid makes equals throw.
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("TicketDetailForPostID" + i, "");
			if (postid.equals(id)) {
				editor.remove("TicketDetailForPostID" + i);
				editor.remove("TicketDetailForContent" + i);
			}
		}
		// Counter comes from the committed file, not from the pending edits, and is 0 on the first
		// call.
		int postid1 = sp.getInt("TicketDetail", 0);
		// When the counter is above 20 it is reset to 0 and the entry goes into slot 0; otherwise
		// it goes into the slot given by the counter and counter+1 is stored, for example counter
		// 4 writes slot 4 and stores 5.
		if (postid1 > 20) {
			editor.putInt("TicketDetail", 0);
			editor.putString("TicketDetailForPostID" + 0, postid);
			editor.putString("TicketDetailForContent" + 0, ticketdetail);
		} else {
			editor.putInt("TicketDetail", postid1 + 1);
			temp = postid1;
			editor.putString("TicketDetailForPostID" + temp, postid);
			editor.putString("TicketDetailForContent" + temp, ticketdetail);
		}
		// The staged removals, the new pair and the counter are committed together in one write.
		editor.commit();
	}
	
	/**
	 * Returns the content of the first slot among 0 to 19 whose stored id equals postid, or ""
	 * when none matches; stored empty content also comes back as "".
	 */
	public String getTicketDetailJsonStringBy(String postid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("TicketDetailForPostID" + i, "");
			if (postid.equals(id)) {
				content = sp.getString("TicketDetailForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	/**
	 * Same slot scheme as setTicketDetailJsonStringBy, on OrderID keys.
	 */
	public void setPostActivityLastTimeJsonStringBy(String postid,
			String postactivity) {
		int temp;
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("OrderIDForPostID" + i, "");
			if (postid.equals(id)) {
				editor.remove("OrderIDForPostID" + i);
				editor.remove("OrderIDForContent" + i);
			}
		}
		int postid1 = sp.getInt("OrderID", 0);
		// When the counter is above 20, the pair is written under the current counter value, for
		// example slot 21, and 0 is stored, so the next call starts again at slot 0.
		if (postid1 > 20) {
			editor.putInt("OrderID", 0);
			editor.putString("OrderIDForPostID" + postid1, postid);
			editor.putString("OrderIDForContent" + postid1, postactivity);
		} else {
			editor.putInt("OrderID", postid1 + 1);
			temp = postid1;
			editor.putString("OrderIDForPostID" + temp, postid);
			editor.putString("OrderIDForContent" + temp, postactivity);
		}
		editor.commit();
	}

	/**
	 * Scans slots 0 to 19 of the OrderID keys as getTicketDetailJsonStringBy does, returning "" on
	 * no match.
	 */
	public String getPostActivityLastTimeJsonStringBy(String postid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("OrderIDForPostID" + i, "");
			if (postid.equals(id)) {
				content = sp.getString("OrderIDForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	/**
	 * Same slot scheme on TagOrderID keys; above 20 the pair goes to the current counter slot and
	 * the counter resets to 0.
	 */
	public void setTagPostActivityLastTimeJsonStringBy(String postid,
			String postactivity) {
		int temp;
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("TagOrderIDForPostID" + i, "");
			if (postid.equals(id)) {
				editor.remove("TagOrderIDForContent" + i);
				editor.remove("TagOrderIDForPostID" + i);
			}
		}
		int postid1 = sp.getInt("TagOrderID", 0);
		if (postid1 > 20) {
			editor.putInt("TagOrderID", 0);
			editor.putString("TagOrderIDForPostID" + postid1, postid);
			editor.putString("TagOrderIDForContent" + postid1, postactivity);
		} else {
			editor.putInt("TagOrderID", postid1 + 1);
			temp = postid1;
			editor.putString("TagOrderIDForPostID" + temp, postid);
			editor.putString("TagOrderIDForContent" + temp, postactivity);
		}
		editor.commit();
	}

	/**
	 * Slot scan over TagOrderID keys, "" when postid is not in slots 0 to 19.
	 */
	public String getTagPostActivityLastTimeJsonStringBy(String postid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("TagOrderIDForPostID" + i, "");
			if (postid.equals(id)) {
				content = sp.getString("TagOrderIDForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	/**
	 * Same slot scheme on ActView_OrderID keys, with the same handling of a counter above 20.
	 */
	public void setActViewActivityLastTimeJsonStringBy(String postid,
			String postactivity) {
		int temp;
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("ActView_OrderIDForPostID" + i, "");
			if (postid.equals(id)) {
				editor.remove("ActView_OrderIDForContent" + i);
				editor.remove("ActView_OrderIDForPostID" + i);
			}
		}
		int postid1 = sp.getInt("ActView_OrderID", 0);
		if (postid1 > 20) {
			editor.putInt("ActView_OrderID", 0);
			editor.putString("ActView_OrderIDForPostID" + postid1, postid);
			editor.putString("ActView_OrderIDForContent" + postid1, postactivity);
		} else {
			editor.putInt("ActView_OrderID", postid1 + 1);
			temp = postid1;
			editor.putString("ActView_OrderIDForPostID" + temp, postid);
			editor.putString("ActView_OrderIDForContent" + temp, postactivity);
		}
		editor.commit();
	}

	/**
	 * Slot scan over ActView_OrderID keys; the first matching slot wins.
	 */
	public String getActViewActivityLastTimeJsonStringBy(String postid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("ActView_OrderIDForPostID" + i, "");
			if (postid.equals(id)) {
				content = sp.getString("ActView_OrderIDForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	/**
	 * Same slot scheme on UserInfoCareID keys.
	 */
	public void setUserInfoCareLastTimeJsonStringBy(String postid,
			String postactivity) {
		int temp;
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("UserInfoCareIDForPostID" + i, "");
			if (postid.equals(id)) {
				editor.remove("UserInfoCareIDForContent" + i);
				editor.remove("UserInfoCareIDForPostID" + i);
			}
		}
		int postid1 = sp.getInt("UserInfoCareID", 0);
		if (postid1 > 20) {
			editor.putInt("UserInfoCareID", 0);
			editor.putString("UserInfoCareIDForPostID" + postid1, postid);
			editor.putString("UserInfoCareIDForContent" + postid1, postactivity);
		} else {
			editor.putInt("UserInfoCareID", postid1 + 1);
			temp = postid1;
			editor.putString("UserInfoCareIDForPostID" + temp, postid);
			editor.putString("UserInfoCareIDForContent" + temp, postactivity);
		}
		editor.commit();
	}

	/**
	 * Slot scan over UserInfoCareID keys, "" when no slot holds postid.
	 */
	public String getUserInfoCareLastTimeJsonStringBy(String postid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("UserInfoCareIDForPostID" + i, "");
			if (postid.equals(id)) {
				content = sp.getString("UserInfoCareIDForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	/**
	 * Same slot scheme on TagListOrderID keys.
	 */
	public void setTagPostListActivityLastTimeJsonStringBy(String postid,
			String postactivity) {
		int temp;
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("TagListOrderIDForPostID" + i, "");
			if (postid.equals(id)) {
				editor.remove("TagListOrderIDForPostID" + i);
				editor.remove("TagListOrderIDForContent" + i);
			}
		}
		int postid1 = sp.getInt("TagListOrderID", 0);
		if (postid1 > 20) {
			editor.putInt("TagListOrderID", 0);
			editor.putString("TagListOrderIDForPostID" + postid1, postid);
			editor.putString("TagListOrderIDForContent" + postid1, postactivity);
		} else {
			editor.putInt("TagListOrderID", postid1 + 1);
			temp = postid1;
			editor.putString("TagListOrderIDForPostID" + temp, postid);
			editor.putString("TagListOrderIDForContent" + temp, postactivity);
		}
		editor.commit();
	}

	/**
	 * Slot scan over TagListOrderID keys.
	 */
	public String getTagPostListActivityLastTimeJsonStringBy(String postid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("TagListOrderIDForPostID" + i, "");
			if (postid.equals(id)) {
				content = sp.getString("TagListOrderIDForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	/**
	 * Same slot scheme on SameTag keys, with SameTag itself as the counter key.
	 */
	public void setSameTagListActivityLastTimeJsonStringBy(String postid,
			String postactivity) {
		int temp;
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("SameTagForPostID" + i, "");
			if (postid.equals(id)) {
				editor.remove("SameTagForPostID" + i);
				editor.remove("SameTagForContent" + i);
			}
		}
		int postid1 = sp.getInt("SameTag", 0);
		if (postid1 > 20) {
			editor.putInt("SameTag", 0);
			editor.putString("SameTagForPostID" + postid1, postid);
			editor.putString("SameTagForContent" + postid1, postactivity);
		} else {
			editor.putInt("SameTag", postid1 + 1);
			temp = postid1;
			editor.putString("SameTagForPostID" + temp, postid);
			editor.putString("SameTagForContent" + temp, postactivity);
		}
		editor.commit();
	}

	/**
	 * Slot scan over SameTag keys.
	 */
	public String getSameTagListActivityLastTimeJsonStringBy(String postid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("SameTagForPostID" + i, "");
			if (postid.equals(id)) {
				content = sp.getString("SameTagForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	/**
	 * Same slot scheme on UserInfoID keys.
	 */
	public void setUserInfoActivityLastTimeJsonStringBy(String postid,
			String postactivity) {
		int temp;
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("UserInfoIDForPostID" + i, "");
			if (postid.equals(id)) {
				editor.remove("UserInfoIDForContent" + i);
				editor.remove("UserInfoIDForPostID" + i);
			}
		}
		int postid1 = sp.getInt("UserInfoID", 0);
		if (postid1 > 20) {
			editor.putInt("UserInfoID", 0);
			editor.putString("UserInfoIDForPostID" + postid1, postid);
			editor.putString("UserInfoIDForContent" + postid1, postactivity);
		} else {
			editor.putInt("UserInfoID", postid1 + 1);
			temp = postid1;
			editor.putString("UserInfoIDForPostID" + temp, postid);
			editor.putString("UserInfoIDForContent" + temp, postactivity);
		}
		editor.commit();
	}

	/**
	 * Slot scan over UserInfoID keys.
	 */
	public String getUserInfoActivityLastTimeJsonStringBy(String postid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("UserInfoIDForPostID" + i, "");
			if (postid.equals(id)) {
				content = sp.getString("UserInfoIDForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	/**
	 * Same slot scheme on MyPostReply keys, with MyPostReply as the counter key.
	 */
	public void setMyPostReplyActivityLastTimeJsonStringBy(String postid,
			String postactivity) {
		int temp;
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("MyPostReplyForPostID" + i, "");
			if (postid.equals(id)) {
				editor.remove("MyPostReplyForPostID" + i);
				editor.remove("MyPostReplyForContent" + i);
			}
		}
		int postid1 = sp.getInt("MyPostReply", 0);
		if (postid1 > 20) {
			editor.putInt("MyPostReply", 0);
			editor.putString("MyPostReplyForPostID" + postid1, postid);
			editor.putString("MyPostReplyForContent" + postid1, postactivity);
		} else {
			editor.putInt("MyPostReply", postid1 + 1);
			temp = postid1;
			editor.putString("MyPostReplyForPostID" + temp, postid);
			editor.putString("MyPostReplyForContent" + temp, postactivity);
		}
		editor.commit();
	}

	/**
	 * Slot scan over MyPostReply keys.
	 */
	public String getMyPostReplyActivityLastTimeJsonStringBy(String postid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("MyPostReplyForPostID" + i, "");
			if (postid.equals(id)) {
				content = sp.getString("MyPostReplyForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	/**
	 * Same slot scheme on ActList_OrderID keys.
	 */
	public void setActListActivityLastTimeJsonStringBy(String postid,
			String postactivity) {
		int temp;
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("ActList_OrderIDForPostID" + i, "");
			if (postid.equals(id)) {
				editor.remove("ActList_OrderIDForPostID" + i);
				editor.remove("ActList_OrderIDForContent" + i);
			}
		}
		int postid1 = sp.getInt("ActList_OrderID", 0);
		if (postid1 > 20) {
			editor.putInt("ActList_OrderID", 0);
			editor.putString("ActList_OrderIDForPostID" + postid1, postid);
			editor.putString("ActList_OrderIDForContent" + postid1, postactivity);
		} else {
			editor.putInt("ActList_OrderID", postid1 + 1);
			temp = postid1;
			editor.putString("ActList_OrderIDForPostID" + temp, postid);
			editor.putString("ActList_OrderIDForContent" + temp, postactivity);
		}
		editor.commit();
	}

	/**
	 * Slot scan over ActList_OrderID keys.
	 */
	public String getActListActivityLastTimeJsonStringBy(String postid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("ActList_OrderIDForPostID" + i, "");
			if (postid.equals(id)) {
				content = sp.getString("ActList_OrderIDForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	/**
	 * Same slot scheme on NoticeTypeID keys, keyed by uid instead of a post id; a null uid makes
	 * equals throw.
	 */
	public void setNoticeTypeLastTimeJsonStringBy(String uid,
			String postactivity) {
		int temp;
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("NoticeTypeIDForPostID" + i, "");
			if (uid.equals(id)) {
				editor.remove("NoticeTypeIDForContent" + i);
				editor.remove("NoticeTypeIDForPostID" + i);
			}
		}
		// Counter defaults to 0, so the first uid stored lands in slot 0 and the counter becomes
		// 1.
		int uid1 = sp.getInt("NoticeTypeID", 0);
		if (uid1 > 20) {
			editor.putInt("NoticeTypeID", 0);
			editor.putString("NoticeTypeIDForPostID" + uid1, uid);
			editor.putString("NoticeTypeIDForContent" + uid1, postactivity);
		} else {
			editor.putInt("NoticeTypeID", uid1 + 1);
			temp = uid1;
			editor.putString("NoticeTypeIDForPostID" + temp, uid);
			editor.putString("NoticeTypeIDForContent" + temp, postactivity);
		}
		editor.commit();
	}

	/**
	 * Slot scan over NoticeTypeID keys, returning "" when uid is not found in slots 0 to 19.
	 */
	public String getNoticeTypeLastTimeJsonStringBy(String uid) {
		String content = "";
		for (int i = 0; i < 20; i++) {
			String id = sp.getString("NoticeTypeIDForPostID" + i, "");
			if (uid.equals(id)) {
				content = sp.getString("NoticeTypeIDForContent" + i, "");
				return content;
			}
		}
		return content;
	}

	public void setNearPeopleJson(String json) {
		// Single key, so each call replaces the previous list rather than keeping one entry per
		// id.
		editor.putString("NearPeopleJson", json);
		editor.commit();
	}

	public String getNearPeopleJson() {
		return sp.getString("NearPeopleJson", "");
	}

}
