/*
 * Builds the request addresses for the app's backend by joining a host, an endpoint path and query
 * pairs as plain strings. The host comes from the valrirel.host system property, with a built-in
 * default. Most paths end in '?', so the version pair v=2.3 can follow directly, and further pairs
 * are added with '&'. The builders are static and keep no state, and a few only append to a URL
 * the caller has already built. Values are inserted as given, except the city, which three
 * builders URL-encode as UTF-8.
 */
package com.valrirel.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 记录各种url地址
 *
 */
public class CommonHostAddress {

	//host
	
	//上线环境
	public static final String HOST_URL = System.getProperty("valrirel.host", "http://api.photo-app.example");
	
	//变量名是ip，实际是host
	public static final String ip = HOST_URL;

	/**二级接口地址*/
	public static final String SECTION_About_Us_URL = "/about.html";
	/**
	 * A path ending in '?' expects the version pair right after it. For example, HOST_URL plus
	 * this path plus Request_Version gives host/Api/login?v=2.3, and the pairs that follow each
	 * start with '&'.
	 */
	public static final String SECTION_Login_URL = "/Api/login?";
	public static final String SECTION_ThirdLogin_URL = "/Api/thirdlogin?";
	public static final String SECTION_Register_URL = "/regist?";
	public static final String SECTION_RegisterMsg_URL = "/registmsg?";
	public static final String SECTION_Modify_Info_URL = "/Api/completeDataModify?";
	public static final String SECTION_Change_Password_URL = "/Api/passwordmodify?";
	public static final String SECTION_Community_URL = "/Api/index_channel?";
	public static final String SECTION_My_Post_URL = "/Api/mythread?";
	public static final String SECTION_My_Favorite_URL = "/Api/mycollect?";
	public static final String SECTION_Msg_URL = "/msg?";
	public static final String SECTION_All_Msg_URL = "/allmsg?";
	public static final String SECTION_Delete_Reply_URL = "/Api/post_del?";
	public static final String SECTION_Add_Or_Cancel_Favorite_URL = "/Api/collect?";
	public static final String SECTION_Delete_Post_URL = "/Api/thread_del?";
	public static final String SECTION_Report_URL = "/Api/report?";
	public static final String SECTION_Push_Set_URL = "/Api/pushset?";
	public static final String SECTION_Logout_URL = "/Api/logout?";
	public static final String SECTION_Public_Square_URL = "/acthome?";
	/**
	 * Has no trailing '?', and getSelectCitys returns it after the host with no query at all.
	 */
	public static final String SECTION_Citys_URL = "/actcity";
	public static final String SECTION_HomePageBest_URL = "/photohome?";
	public static final String SECTION_Post_Msg_URL = "/postmsg";
	public static final String SECTION_MyPostReply_URL = "/replyme?";
	public static final String SECTION_SearchUser_URL = "/usersearch?";
	public static final String SECTION_UserInfo_URL = "/userinfo?";
	public static final String SECTION_UserCare_URL = "/usercare?";
	public static final String SECTION_UserFans_URL = "/userfans?";
	// 相片接口页地址
	public static final String SECTION_Home_Page_URL = "/photolist?";
	public static final String SECTION_test_URL = "/testing?";
	public static final String SECTION_photo_URL = "/photoview?";
	public static final String SECTION_Photo_Add_URL = "/photoadd";
	public static final String SECTION_Delete_Tag_Post_URL = "/photodel?";
	public static final String SECTION_Set_Up_URL="/photoup?";
	public static final String SECTION_Set_Favorite_URL="/photocollect?";
	public static final String SECTION_Set_Follow_URL="/care?";
	//community地址
	public static final String SECTION_New_Post_URL = "/Api/newthread";
	public static final String SECTION_Reply_Post_URL = "/Api/rethread";
	public static final String SECTION_Update_Faceimg_URL="/Api/update_faceimg";
	//blacklist 黑名单接口
	public static final String SECTION_BlackList_URL="/blacklist?";
	//notice 通知接口
	public static final String SECTION_Notice_URL="/notice?";
	//photopaster 贴纸商店接口
	public static final String SECTION_Sitcker_URL="/photopaster?";

	public static final String SECTION_Near_URL = "/near?";
	//贴纸市场
	public static final String SECTION_PasterMarket_URL = "/paster?";
	//我的订单
	public static final String SECTION_MyTickets_URL = "/myorder?";
	//订单删除
	public static final String SECTION_DelOrder_URL = "/orderdel?";
	//订单详情
	public static final String SECTION_TicketDetail_URL = "/orderview?";
	//提交订单
	public static final String SECTION_TicketsOrder_URL = "/order?";



	/**
	 * Always the first query pair after a path's '?'. Changing it changes every URL here that
	 * includes it.
	 */
	public static final String Request_Version = "v=2.3";
	/**
	 * Hold the same version and device values as the pairs above, but without the key name.
	 */
	public static final String Request_Version_for_post = "2.3";
	/**
	 * Appended as a whole pair, so "&" plus this constant gives "&and=1".
	 */
	public static final String android_Device = "and=1";
	public static final String android_Device_for_post="1";

	//附近
	public static String getNearUrlBy(String uid, String auth,String city,String citycode,String lng,String lat,int gender,int p){
		// Only the city is encoded; uid, auth, coordinates, gender and page go in as given. For a
		// null city, encodeParam returns null, which string concatenation writes as "null".
		return HOST_URL+SECTION_Near_URL+Request_Version+ "&uid=" +uid+"&auth="+auth+"&city="+encodeParam(city)+"&citycode="+citycode+"&lng="+lng+"&lat="+lat+"&gender="+gender+"&p="+p;
	}

	//贴纸市场
	public static String getPasterMarket(String uid,String auth,String lng,String lat,String city,String citycode){
		// Stays empty if encoding fails, so the request then carries city= with no value.
		String realCity="";
		try {
			realCity=URLEncoder.encode(city,"utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty uid drops both the uid and auth pairs. A null uid is not equal to "", so it
		// takes the first form, where concatenation writes it as "null".
		if(!"".equals(uid)){
			return HOST_URL+SECTION_PasterMarket_URL+Request_Version+"&auth="+auth+"&uid="+uid+"&lng="+lng+"&lat="+lat+"&city="+realCity+"&citycode="+citycode;
		}else{
			return HOST_URL+SECTION_PasterMarket_URL+Request_Version+"&lng="+lng+"&lat="+lat+"&city="+realCity+"&citycode="+citycode;
		}
	}

	//提交订单
	public static String getTicketsOrderUrlBy(String uid,String auth,String actid,String count,String price,String total,String method,String tel,String orderid) {
		// Builds the whole order in the query. For example, count "2", price "10" and total "20"
		// give &count=2&price=10&total=20. The total is passed through as given, not computed from
		// count and price.
		return HOST_URL + SECTION_TicketsOrder_URL + Request_Version + "&uid=" + uid + "&auth=" + auth + "&actid=" + actid+"&count="+count+"&price="+price+"&total="+total+"&method="+method+"&tel="+tel+"&orderid="+orderid;
	}

	//我的订单列表
	public static String getMyTicketsUrlBy(String uid,String auth,String filter,int p) {
		// The page goes out as p, while filter is passed as given.
		return HOST_URL + SECTION_MyTickets_URL + Request_Version + "&uid=" + uid + "&auth=" + auth+"&filter="+filter+"&p="+p;
	}

	//删除订单
	public static String getDelOrderUrlBy(String uid,String auth, String orderid) {
		return HOST_URL + SECTION_DelOrder_URL + Request_Version + "&uid=" + uid + "&auth=" + auth+"&orderid="+orderid;
	}

	//订单详情
	public static String getTicketDetailUrlBy(String uid,String auth,String orderid,String pay){
		return HOST_URL + SECTION_TicketDetail_URL + Request_Version + "&uid=" + uid + "&auth=" + auth+"&orderid="+orderid+"&pay="+pay;
	}

	public static String getBlackListUrlBy(String uid,String auth,String action,String blackuid) {
		// Both action and blackuid are passed through unchanged, so this one builder serves every
		// blacklist action the server accepts.
		return HOST_URL + SECTION_BlackList_URL + Request_Version + "&uid=" + uid + "&auth=" + auth+"&action="+action+"&blackuid="+blackuid;
	}

	public static String getNoticeUrlBy(String uid,String auth,String type,int p) {
		return HOST_URL + SECTION_Notice_URL + Request_Version + "&uid=" + uid + "&auth=" + auth+"&type="+type+"&p="+p;
	}

	/**根据uuid和key获取validate接口的url*/
	public static String getTestCodeUrlBy(String uuid,String key){
		return HOST_URL + SECTION_test_URL + Request_Version + "&uuid=" + uuid + "&key=" + key;
	}

	/**根据相片id生成相片的viewurl 初始状态*/
	public static String getBasePhotoViewUrlByPhotoId(String phtotId){
		// Carries no user or screen pairs. It already contains '?', so it fits as the url argument
		// of getTagPostDetailUrlBy, which appends those pairs.
		return HOST_URL + SECTION_photo_URL + Request_Version + "&id=" + phtotId;
	}
	
	/**获得相片详情页面的举报接口**/
	public static String getReportUrlBy(String uid,String auth,String uuid,String tid,String photo,String pid,String reportuid){
		// Sends every identifier the caller gives, including empty ones, under the keys uuid, tid,
		// photo, pid and reportuid.
		return HOST_URL+SECTION_Report_URL+ Request_Version + "&uid=" + uid + "&auth=" + auth + "&uuid="+uuid+ "&tid="
				+tid+ "&photo=" + photo + "&pid=" + pid + "&reportuid=" + reportuid;
	}
	
	/**
	 * 相片接口表，按照不同条件得到数据
	 * @param uid 目标 uid
	 * @param viewuid 被查看tag的用户id
	 * @param digest 精华 值为1  若为近期精华 值为2
	 * @param collectuid 被取得收藏相片的用户id
	 * @param order 指定排序方式 若为指定人气值 值为popular
	 * @param fulltag 搜索表的值 
	 * @param p 页码
	 * **/
	public static String getPhotoListDataByMultipleWay(String uid, String auth,String viewuid, String viewcare, String digest,String collectuid, String order, String fulltag,String time, int p) {
		 // Every pair is always written, even when its value is empty. For example, viewuid ""
		 // produces "&viewuid=&", and the page number always comes last.
		 return HOST_URL + SECTION_Home_Page_URL + Request_Version + "&uid="+uid+"&auth="+auth+ "&viewuid="+viewuid+"&viewcare="+viewcare+"&digest=" + digest+"&collectuid="+collectuid+ "&order="
				 + order+"&fulltag="+fulltag+"&time="+time + "&p=" +p;
	    }

	/**通过用户名搜索用户搜索结果列表URL**/
	public static String getSearchUserUrlBy(String id, int page) {
		// The search term is sent as key with no URL encoding, and the page is sent as p.
		return HOST_URL + SECTION_SearchUser_URL + Request_Version + "&key=" + id + "&p=" + page;
	}

	public static String getMyPostReplyUrlBy(String uid, String auth ,int page){
		return HOST_URL + SECTION_MyPostReply_URL + Request_Version + "&uid=" + uid + "&auth=" + auth + "&p=" + page;
	}

	/**返回用户关注人列表**/
	public static String getUserInfoCareUrlBy(String uid,String auth,String infouid,int page){
		return HOST_URL+SECTION_UserCare_URL+Request_Version+"&uid="+uid+"&auth="+auth+"&infouid="+infouid+"&p="+page;
	}

	/**返回用户粉丝列表**/
	public static String getUserInfoFansUrlBy(String uid,String auth,String infouid,int page){
		return HOST_URL+SECTION_UserFans_URL+Request_Version+"&uid="+uid+"&auth="+auth+"&infouid="+infouid+"&p="+page;
	}

	/**获得删除回复接口**/
	public static String getDeleteTagReply(String pid, String uid,String urlid,String auth) {
		// Same endpoint and pairs as getDeleteReply, but it adds photo=1 before the device pair.
		return HOST_URL+SECTION_Delete_Reply_URL+ Request_Version + "&pid=" + pid + "&uid="+uid+"&uuid="+urlid+"&auth=" + auth + "&photo=" + "1"+"&"+ android_Device; 
	}

	/**获得删除个人中心收藏和相片的返回数据接口**/
	public static String getTagDeletePost(String tid, String uid, String auth) {
		// The tid argument is sent under the name id, not tid.
		return HOST_URL+SECTION_Delete_Tag_Post_URL+ Request_Version + "&id=" + tid + "&uid=" + uid+ "&auth=" + auth+"&"+android_Device;  
	}

	/**获得相片详情被举报后的返回消息接口**/
	public static String getTagDetailReportPost(String tid, String uid, String auth,String urlid) {
		// Differs from getReportPost in pair order and in the added photo=1.
		return HOST_URL +SECTION_Report_URL+ Request_Version + "&tid=" + tid + "&uid="+uid + "&auth="+auth+"&photo=1"+"&uuid="+urlid+"&" + android_Device;
	}

	/**获得个人中心相片的url地址**/
	public static String getUserInfoMyPhotoUrlByPage(int page,String uid, String auth,String infouid){
		// Example: uid "" with page 2 and infouid "9" gives ...photolist?v=2.3&p=2&viewuid=9, with
		// uid and auth left off.
		if("".equals(uid)){
			return HOST_URL+SECTION_Home_Page_URL+ Request_Version + "&p="+page+"&viewuid="+infouid;
		}else{
			return HOST_URL + SECTION_Home_Page_URL + Request_Version + "&p="+page+"&viewuid="+infouid+"&uid="+uid+"&auth="+auth;
		}
	}
	/**获得个人中心收藏相片的url地址 */
	public static String getUserInfoMyFavoriteUrlByPage(int page, String uid, String auth, String infouid) 
	{
		// Same rule as the photo list above, but the target user goes in collectuid instead of
		// viewuid.
		if("".equals(uid)){
			return HOST_URL+SECTION_Home_Page_URL+ Request_Version + "&p="+page+"&collectuid="+infouid;
		}else{
			return HOST_URL + SECTION_Home_Page_URL + Request_Version + "&p="+page+"&collectuid="+infouid+"&uid="+uid+"&auth="+auth;
		}
	}

	/**获得用户信息头的url**/
	public static String getUserInfoHeaderUrlBy(String uid,String auth,String infouid) {
		return HOST_URL + SECTION_UserInfo_URL + Request_Version + "&uid="+uid+"&auth="+auth+"&infouid="+infouid;
	}

	/**获得相片详情url**/
	public static String getTagPostDetailUrlBy(String url,String uid,String auth,String isauthor,int page,int width,int height,int densitydpi) {
		// The url must already contain a query, because everything is appended with '&', and here
		// the device pair comes before the version pair. For example, a url ending "?id=7" with
		// uid "5" becomes "?id=7&and=1&v=2.3&uid=5&auth=...".
		return url+"&"+android_Device+"&"+Request_Version+"&uid="+uid+"&auth="+auth+"&isauthor="+isauthor+"&page="+page+"&width="+width+"&height="+height+"&densitydpi="+densitydpi;
	}
	/**首页精华 数据接口**/
	public static String getHomePageUrlByPage(int p,int viewcare, int digest, String uid) {
		// viewcare is sent only when uid is non-empty, and auth is never sent by this builder.
		if("".equals(uid)){
			return HOST_URL+ SECTION_Home_Page_URL + Request_Version+ "&digest=" +digest+ "&p=" + p;
		}else{
			return HOST_URL+ SECTION_Home_Page_URL + Request_Version+ "&digest=" +digest+ "&p=" + p+"&uid="+uid+"&viewcare="+viewcare;

		}
	}
	
	/**
	 * Appends the page with '&', so the url must already contain '?'. getBBSListUrlBy does the
	 * same but uses the key page.
	 */
	public static String getUrlByPage(int page,String url) {
		return url + "&p=" + page;
	}

	/** 通过主页获取精华活动接口 */
	public static String getHomePageBestUrlByPage(String uid,String auth,String lng,String lat,String city,String citycode) {
		// Encoded the same way as in getPasterMarket: a failed encoding leaves the city empty, and
		// an empty uid leaves out uid and auth.
		String realCity="";
		try {
			realCity=URLEncoder.encode(city,"utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(!"".equals(uid)){
			return HOST_URL + SECTION_HomePageBest_URL + Request_Version + "&auth="+auth+"&uid="+uid+"&lng="+lng+"&lat="+lat+"&city="+realCity+"&citycode="+citycode;
		}else{
			return HOST_URL + SECTION_HomePageBest_URL + Request_Version + "&lng="+lng+"&lat="+lat+"&city="+realCity+"&citycode="+citycode;
		}


	}
	//关注另一个用户接口
	public static String getFollowUserResult(String uid, String auth,String careuid,String action) {
		// Follow and unfollow share one endpoint and differ only in the action value passed in.
		return HOST_URL + SECTION_Set_Follow_URL+Request_Version+"&uid="+uid+"&auth="+auth+"&careuid="+careuid+"&action="+action;
	}
	//对相片进行喜欢操作,取消喜欢操作
	public static String getUpPhotoResult(String uid, String auth,String id,String action) {
		// Like and unlike share this endpoint and differ only in the action value passed in.
		return HOST_URL + SECTION_Set_Up_URL+Request_Version+"&uid="+uid+"&auth="+auth+"&id="+id+"&action="+action;
	}
	//对相片进行收藏操作
	public static String getFavoritePhotoResult(String uid, String auth,String id,String action) {
		return HOST_URL + SECTION_Set_Favorite_URL+Request_Version+"&uid="+uid+"&auth="+auth+"&id="+id+"&action="+action;
	}
	//=========================community接口=========================
	public static String getCommunityUrlByPage(int page) {
		// Sends only the version and page, with no user pairs.
		return HOST_URL+ SECTION_Community_URL + Request_Version+"&p="+page;
	}

	public static String getPublicSquareUrlByPage() {
		// Takes no page despite its name and returns just the path with the version pair.
		return HOST_URL+ SECTION_Public_Square_URL + Request_Version;
	}

	//=========================贴纸接口==============================
	public static String getStickerUrl(){
		// Returns the sticker endpoint with only the version pair.
		return HOST_URL+SECTION_Sitcker_URL+Request_Version;
	}

	/**生成登录接口的url地址**/
	public static String getLoginUrl(String username,String password,String uuid,String urlToken){
		// Writes and=1 literally instead of using android_Device, which gives the same text. No
		// value here is URL-encoded.
		return HOST_URL+SECTION_Login_URL+Request_Version+"&userloginname="+username+"&password="+password+"&uuid="+uuid+"&token="+urlToken+"&and=1";
	}

	/**生成第三方登录接口**/
	public static String getLoginUrl(String loginWay,String uidOrAcess,String sex,String username,String faceimg,String uuid,String urlToken){
		// loginWay becomes the parameter name and uidOrAcess its value, so loginWay "a" with "42"
		// gives "&a=42". username and faceimg are inserted without encoding.
		return HOST_URL+SECTION_ThirdLogin_URL+Request_Version+"&"+loginWay+"="+uidOrAcess+"&"+"sex="+sex+"&"+"username="+username+"&"+"faceimg="+faceimg+"&uuid="+uuid+"&token="+urlToken+"&and=1";
	}

	//send msg
	public static String getRegisterMsgUrl(String tel,String android_Device,String deviceUniqueIdentifier){
		// The android_Device parameter hides the field of the same name. So device= gets the
		// caller's value, not "and=1".
		return HOST_URL+SECTION_RegisterMsg_URL+Request_Version+"&tel="+tel+"&uuid="+deviceUniqueIdentifier+"&device="+android_Device;
	}

	public static String getRegisterUrl(String username,String password,String uuid,String urlToken,String verify){
		// Same pairs as the password login, plus verify placed before the token.
		return HOST_URL+SECTION_Register_URL+Request_Version+"&userloginname="+username+"&password="+password+"&uuid="+uuid+"&verify="+verify+"&token="+urlToken+"&and=1";
	}

	public static String getAboutUs(){
		// The only two builders here with no version pair are this one and getSelectCitys.
		return HOST_URL+SECTION_About_Us_URL;
	}

	public static String getModifyPersonalInfoResult(String sex,String username,String uid,String auth){
		// sex and username go in unencoded, before the uid and auth pairs.
		return HOST_URL+SECTION_Modify_Info_URL+Request_Version+"&sex="+sex+"&username="+username+"&uid="+uid+"&auth="+auth;
	}

	public static String getChangePasswodUrl(String old_p,String new_p,String uid,String auth){
		// Both passwords go into the query as given.
		return HOST_URL+SECTION_Change_Password_URL+Request_Version+"&oldpassword="+old_p+"&newpassword="+new_p+"&uid="+uid+"&auth="+auth;
	}

	public static String getBBSListUrlBy(String url,int page){
		// Appends the page under the key page with '&', so the url must already contain '?'.
		return url+"&page="+page;
	}

	public static String getPostDetailUrlBy(String url,String uid,String auth,String isauthor,int page,int width,int height,int densitydpi) {
		// Builds exactly the same string as getTagPostDetailUrlBy for the same arguments.
		return url+"&"+android_Device+"&"+Request_Version+"&uid="+uid+"&auth="+auth+"&isauthor="+isauthor+"&page="+page+"&width="+width+"&height="+height+"&densitydpi="+densitydpi;
	}

	public static String getMyPostUrl(int page,String uid,String auth){
		// Uses page rather than p as the page key, as getMyFavoriteUrl does.
		return HOST_URL+SECTION_My_Post_URL+Request_Version+"&page="+page+"&uid="+uid+"&auth="+auth;
	}

	public static String getMyFavoriteUrl(int page,String uid,String auth){
		// Sends the page as page, followed by the uid and auth pairs.
		return HOST_URL+SECTION_My_Favorite_URL+Request_Version+"&page="+page+"&uid="+uid+"&auth="+auth;
	}

	public static String getAllMsgUrl(String uid,String auth){
		// Sends only the version, uid and auth pairs.
		return HOST_URL+SECTION_All_Msg_URL+Request_Version+"&uid="+uid+"&auth="+auth;
	}

	public static String getMsgUrl(String uid, String auth, String sendUID){
		// The other party's id is sent under the name msguid.
		return HOST_URL+SECTION_Msg_URL+Request_Version+"&uid="+uid+"&auth="+auth+"&msguid="+sendUID;
	}

	public static String getDeleteReply(String pid,String uid,String urlid,String auth){
		// The reply id goes as pid and the urlid argument as uuid, followed by the device pair.
		return HOST_URL+SECTION_Delete_Reply_URL+Request_Version+"&pid="+pid+"&uid="+uid+"&uuid="+urlid+"&auth="+auth+"&"+android_Device;
	}

	public static String getAddFavorite(String tid,String uid,String auth){
		// This builder and getCancelFavorite differ only in the final pair: action=add here,
		// action=del there.
		return HOST_URL+SECTION_Add_Or_Cancel_Favorite_URL+Request_Version+"&tid="+tid+"&uid="+uid+"&auth="+auth+"&"+android_Device+"&action=add";
	}

	public static String getCancelFavorite(String tid,String uid,String auth){
		return HOST_URL+SECTION_Add_Or_Cancel_Favorite_URL+Request_Version+"&tid="+tid+"&uid="+uid+"&auth="+auth+"&"+android_Device+"&action=del";
	}

	public static String getDeletePost(String tid,String uid,String auth){
		// Ends with the device pair, like most of the community builders below.
		return HOST_URL+SECTION_Delete_Post_URL+Request_Version+"&tid="+tid+"&uid="+uid+"&auth="+auth+"&"+android_Device;
	}

	public static String getReportPost(String tid,String uid,String auth,String urlid){
		// The urlid argument is sent under the name uuid.
		return HOST_URL+SECTION_Report_URL+Request_Version+"&tid="+tid+"&uid="+uid+"&auth="+auth+"&uuid="+urlid+"&"+android_Device;
	}

	public static String getAcceptPush(String tid,String uid,String auth,String urlid){
		// This builder and getCancelPush differ only in the final pair, push=1 or push=0.
		return HOST_URL+SECTION_Push_Set_URL+Request_Version+"&tid="+tid+"&uid="+uid+"&auth="+auth+"&uuid="+urlid+"&"+android_Device+"&push=1";
	}

	public static String getCancelPush(String tid,String uid,String auth,String urlid){
		return HOST_URL+SECTION_Push_Set_URL+Request_Version+"&tid="+tid+"&uid="+uid+"&auth="+auth+"&uuid="+urlid+"&"+android_Device+"&push=0";
	}

	public static String getLogout(String uid,String auth){
		// Sends only the version, uid, auth and device pairs.
		return HOST_URL+SECTION_Logout_URL+Request_Version+"&uid="+uid+"&auth="+auth+"&"+android_Device;
	}

	public static String getActListUrlBy(String url, int page,String city,String order) {
		// Picks '?' or '&' depending on whether the url already has a query. For example,
		// ".../list" with page 1 becomes ".../list?p=1&v=2.3&city=...&order=...", while
		// ".../list?a=b" becomes ".../list?a=b&p=1&v=2.3&city=...&order=...".
		if (url.indexOf("?") == -1) {
			return url + "?p=" + page +"&"+Request_Version+"&city="+city+"&order="+order;
		}else {
			return url + "&p=" + page + "&"+Request_Version+"&city="+city+"&order="+order;
		}
	}

	public static String getSelectCitys(){
		// Returns only the host and path, without the version pair.
		return HOST_URL+SECTION_Citys_URL;
	}

	/**
	 * Returns null for null input. If the UTF-8 charset lookup fails, it returns the raw value
	 * instead of an encoded one.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

}
