/*
 * Converts JSON response text into the app's model objects and lists for tickets, forum and post
 * pages, user and notice lists, square and activity pages, image tags and the home feed. Every
 * method is static and stands alone: it builds its result before parsing, reads most scalar fields
 * with optString so that an absent key becomes an empty string, and catches JSONException by
 * printing the stack trace and returning what it has built so far. Nested arrays and objects are
 * mostly read as text and parsed again, and those reads are strict, so one missing nested value
 * ends parsing at that point. The only call between methods is on the tag path, where
 * getTagPostDetailListTags hands each inner array to getTagInfoList.
 */
package com.valrirel.json;

import com.valrirel.kevin.utils.L;
import com.valrirel.model.ActList;
import com.valrirel.model.ActListContent;
import com.valrirel.model.ActViewAllInfo;
import com.valrirel.model.ActViewContact;
import com.valrirel.model.ActViewContent;
import com.valrirel.model.ActViewLocation;
import com.valrirel.model.ActViewSponsor;
import com.valrirel.model.BBSBBSList;
import com.valrirel.model.BBSForum;
import com.valrirel.model.BBSTopList;
import com.valrirel.model.CheckUserInfoCare;
import com.valrirel.model.CheckUserInfoHeader;
import com.valrirel.model.CommunityBbsList;
import com.valrirel.model.CommunityDigestList;
import com.valrirel.model.CommunitySildeList;
import com.valrirel.model.HomePageBest;
import com.valrirel.model.HomePageBestChildList;
import com.valrirel.model.HomePageRecommendList;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.model.LoginUser;
import com.valrirel.model.MyPostReply;
import com.valrirel.model.MyTicketsBody;
import com.valrirel.model.MyTicketsList;
import com.valrirel.model.NearPeople;
import com.valrirel.model.NoticeLogoModel;
import com.valrirel.model.NoticeModel;
import com.valrirel.model.PhotoListMainBody;
import com.valrirel.model.PostDetailListHost;
import com.valrirel.model.PostDetailListPics;
import com.valrirel.model.PostDetailListQuote;
import com.valrirel.model.PostDetailListReply;
import com.valrirel.model.PublicSquareCategory;
import com.valrirel.model.PublicSquareRecommend;
import com.valrirel.model.PublicSquareRecommendList;
import com.valrirel.model.PublicSquareTop;
import com.valrirel.model.Quote;
import com.valrirel.model.Reply;
import com.valrirel.model.ResultTicketOrder;
import com.valrirel.model.ResultUtil;
import com.valrirel.model.SelectCityByJson;
import com.valrirel.model.ShareResult;
import com.valrirel.model.TagPostDetailListHost;
import com.valrirel.model.TagPostDetailListPics;
import com.valrirel.model.TagPostDetailListQuote;
import com.valrirel.model.TagPostDetailListReply;
import com.valrirel.model.TagPostDetailListUpList;
import com.valrirel.model.TicketDetailInfo;
import com.valrirel.view_tag_group.TagInfo;
import com.valrirel.view_tag_group.TagInfo.Direction;
import com.valrirel.view_tag_group.TagInfo.Type;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	private static final String NODATASTR = "ANALJOSN String is null or no length ";
	
	/**
	 * Reads a single ticket order from a flat JSON object, one optString per field with "" as the
	 * fallback. Because optString does not throw, the only point of failure is parsing the text
	 * itself. In that case the catch leaves every field as TicketDetailInfo's constructor set it,
	 * unlike getResultTicketOrder, which blanks its fields.
	 */
	public static TicketDetailInfo getTicketDetail(String result) {
		TicketDetailInfo tdi = new TicketDetailInfo();
		try {
			JSONObject jsonObject = new JSONObject(result);
			tdi.setStatus(jsonObject.optString("status", ""));
			tdi.setImgurl(jsonObject.optString("imgurl", ""));
			tdi.setOrderid(jsonObject.optString("orderid", ""));
			tdi.setOrderstatus(jsonObject.optString("orderstatus", ""));
			tdi.setTitle(jsonObject.optString("title", ""));
			tdi.setPrice(jsonObject.optString("price", ""));
			tdi.setCount(jsonObject.optString("count", ""));
			tdi.setTotal(jsonObject.optString("total", ""));
			tdi.setAddress(jsonObject.optString("address", ""));
			tdi.setTime(jsonObject.optString("time", ""));
			tdi.setPic(jsonObject.optString("pic", ""));
			tdi.setVerify(jsonObject.optString("verify", ""));
			tdi.setLogo(jsonObject.optString("logo", ""));
			tdi.setActurl(jsonObject.optString("acturl", ""));
			tdi.setContent(jsonObject.optString("content", ""));
			tdi.setAvailable(jsonObject.optString("available", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tdi;
	}

    /**
     * Builds one MyTicketsList per element of the top-level "list" array, in array order. The list
     * is created before the try, so a caller gets an empty list rather than null when the text or
     * the "list" key cannot be parsed.
     */
    public static ArrayList<MyTicketsList> getMyTicketsList(String last_time_json) {
        
    	ArrayList<MyTicketsList> j_list = new ArrayList<MyTicketsList>();
		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			JSONArray digestjsonArray = new JSONArray(jsonObject.getString("list"));
			for (int i = 0; i < digestjsonArray.length(); i++) {
				MyTicketsList digest = new MyTicketsList();
				// Each array element must be a JSON object. The cast is not guarded, so any other
				// element type raises ClassCastException, which the JSONException catch does not
				// handle.
				JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
				digest.setActid(jsonObj.optString("actid", ""));
				digest.setOrderstatus(jsonObj.optString("orderstatus", ""));
				digest.setTitle(jsonObj.optString("title", ""));
				digest.setOrderid(jsonObj.optString("orderid", ""));
				digest.setPrice(jsonObj.optString("price", ""));
				digest.setCount(jsonObj.optString("count", ""));
				digest.setTotal(jsonObj.optString("total", ""));
				digest.setLogo(jsonObj.optString("logo", ""));
				digest.setTel(jsonObj.optString("tel", ""));
				digest.setAvailable(jsonObj.optString("available", ""));
				digest.setTime(jsonObj.optString("time", ""));
				digest.setActurl(jsonObj.optString("acturl", ""));
				j_list.add(digest);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return j_list;
    }

    /**
     * Reads only the paging header of the ticket response: status, image base url, count and page
     * count. The rows under "list" are read by getMyTicketsList.
     */
    public static MyTicketsBody getMyTicketsBody(String last_time_json) {

    	MyTicketsBody j_body = new MyTicketsBody();
		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			j_body.setStatus(jsonObject.optString("status", ""));
			j_body.setImgurl(jsonObject.optString("imgurl", ""));
			j_body.setCount(jsonObject.optString("count", ""));
			j_body.setPagecount(jsonObject.optString("pagecount", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return j_body;
    }
    
    /**
     * Reads the order reply fields, including partner, seller and privateKey, as plain strings
     * with "" for any absent key.
     */
    public static ResultTicketOrder getResultTicketOrder(String result) {

		ResultTicketOrder rto = new ResultTicketOrder();
		try {
			JSONObject jsonObject = new JSONObject(result);
			rto.setContent(jsonObject.optString("content", ""));
			rto.setStatus(jsonObject.optString("status", ""));
			rto.setPartner(jsonObject.optString("partner", ""));
			rto.setSeller(jsonObject.optString("seller", ""));
			rto.setPrivateKey(jsonObject.optString("privateKey", ""));
			rto.setTitle(jsonObject.optString("title", ""));
			rto.setTotal(jsonObject.optString("total", ""));
			rto.setOrderid(jsonObject.optString("orderid", ""));
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, so no field has been set yet.
			// Blanking all eight fields means a failed parse yields "" everywhere instead of the
			// model's own defaults.
			e.printStackTrace();
			rto.setContent("");
			rto.setStatus("");
			rto.setPartner("");
			rto.setSeller("");
			rto.setPrivateKey("");
			rto.setTitle("");
			rto.setTotal("");
			rto.setOrderid("");
		}
        
        return rto;
    }
    
	/**
	 * Reads the home page carousel from the "slide" array, each entry carrying title, type, pic
	 * and url. getCommunitySildeList fills the same model from "slidelist" instead.
	 */
	public static ArrayList<CommunitySildeList> getHomePageBestSildeList(
			String result) {
		ArrayList<CommunitySildeList> jsonSildeLists = new ArrayList<CommunitySildeList>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray slidejsonArray = new JSONArray(jsonObject
					.getString("slide"));
			for (int i = 0; i < slidejsonArray.length(); i++) {
				CommunitySildeList silde = new CommunitySildeList();
				JSONObject jsonObj = (JSONObject) slidejsonArray.opt(i);
				silde.setTitle(jsonObj.optString("title", ""));
				silde.setType(jsonObj.optString("type", ""));
				silde.setPic(jsonObj.optString("pic", ""));
				silde.setUrl(jsonObj.optString("url", ""));
				jsonSildeLists.add(silde);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonSildeLists;
	}
	
	/**
	 * Reads the "channel" array into HomePageBest sections, each owning its own child list, so the
	 * result is two levels deep.
	 */
	public static ArrayList<HomePageBest> getHomePageBestList(
			String result) {
		ArrayList<HomePageBest> arr_homepagebest = new ArrayList<HomePageBest>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray slidejsonArray = new JSONArray(jsonObject
					.getString("channel"));
			for (int i = 0; i < slidejsonArray.length(); i++) {
				HomePageBest model_best = new HomePageBest();
				JSONObject jsonObj = (JSONObject) slidejsonArray.opt(i);
				model_best.setTitle(jsonObj.optString("title", ""));
				model_best.setPic(jsonObj.optString("pic", ""));
				model_best.setContent(jsonObj.optString("content", ""));
				model_best.setType(jsonObj.optString("type", ""));
				model_best.setUrl(jsonObj.optString("url", ""));
				
				ArrayList<HomePageBestChildList> arr_homepagechildlist = new ArrayList<HomePageBestChildList>();
				// The child "list" is required. An absent or non-array value makes this parse
				// throw, which ends the outer loop, so only the channels before this one are
				// returned.
				JSONArray jsonArray_list = new JSONArray(jsonObj.optString("list", ""));
				for (int j = 0; j < jsonArray_list.length(); j++) {
					HomePageBestChildList model_childlist = new HomePageBestChildList();
					JSONObject childObj = (JSONObject) jsonArray_list.opt(j);
					model_childlist.setPic(childObj.optString("pic", ""));
					model_childlist.setType(childObj.optString("type", ""));
					model_childlist.setUrl(childObj.optString("url", ""));
					// Unlike the other fields, a missing video flag defaults to "0" instead of "".
					model_childlist.setVideo(childObj.optString("video", "0"));
					arr_homepagechildlist.add(model_childlist);
				}
				model_best.setList(arr_homepagechildlist);
				
				arr_homepagebest.add(model_best);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr_homepagebest;
	}

	/**
	 * Reads rows from "list" with author id, avatar, time, title, content and a type/url pair.
	 */
	public static ArrayList<MyPostReply> getMyPostReplyList(String result) {

		ArrayList<MyPostReply> jsonDigestLists = new ArrayList<MyPostReply>();
		// Only the exact empty string is short-circuited to an empty list. Null is not tested here
		// and goes on to the JSONObject constructor.
		if (!"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray digestjsonArray = new JSONArray(jsonObject
						.getString("list"));
				for (int i = 0; i < digestjsonArray.length(); i++) {
					MyPostReply digest = new MyPostReply();
					JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
					digest.setUid(jsonObj.optString("uid", ""));
					digest.setFaceimg(jsonObj.optString("faceimg", ""));
					digest.setTime(jsonObj.optString("time", ""));
					digest.setTitle(jsonObj.optString("title", ""));
					digest.setContent(jsonObj.optString("content", ""));
					digest.setType(jsonObj.optString("type", ""));
					digest.setUrl(jsonObj.optString("url", ""));

					jsonDigestLists.add(digest);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonDigestLists;
	}
	
	/**
	 * Reads user rows from "list" with uid, name, avatar, sex, photo and iscare. It returns an
	 * empty list for "" input or when the text does not parse.
	 */
	public static ArrayList<CheckUserInfoCare> getUserInfoCareList(String result) {

		ArrayList<CheckUserInfoCare> jsonDigestLists = new ArrayList<CheckUserInfoCare>();
		if (!"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray digestjsonArray = new JSONArray(jsonObject
						.getString("list"));
				for (int i = 0; i < digestjsonArray.length(); i++) {
					CheckUserInfoCare digest = new CheckUserInfoCare();
					JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
					digest.setUid(jsonObj.optString("uid", ""));
					digest.setUsername(jsonObj.optString("username", ""));
					digest.setFaceimg(jsonObj.optString("faceimg", ""));
					digest.setSex(jsonObj.optString("sex", ""));
					digest.setPhoto(jsonObj.optString("photo", ""));
					digest.setIscare(jsonObj.optString("iscare", ""));
					jsonDigestLists.add(digest);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonDigestLists;
	}
	
	/**
	 * Has the same shape as getUserInfoCareList but reads avatar, distance and gender. Distance
	 * stays a string exactly as sent.
	 */
	public static ArrayList<NearPeople> getNearPeopleList(String result) {

		ArrayList<NearPeople> jsonDigestLists = new ArrayList<NearPeople>();
		if (!"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray digestjsonArray = new JSONArray(jsonObject
						.getString("list"));
				for (int i = 0; i < digestjsonArray.length(); i++) {
					NearPeople digest = new NearPeople();
					JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
					digest.setUid(jsonObj.optString("uid", ""));
					digest.setUsername(jsonObj.optString("username", ""));
					digest.setAvatar(jsonObj.optString("avatar", ""));
					digest.setDistance(jsonObj.optString("distance", ""));
					digest.setContent(jsonObj.optString("content", ""));
					digest.setGender(jsonObj.optString("gender", ""));
					jsonDigestLists.add(digest);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonDigestLists;
	}
	
	/**
	 * Reads notice rows and, for each one, a nested logo object with its own type, pic and url.
	 */
	public static ArrayList<NoticeModel> getNoticeModelList(String result) {

		ArrayList<NoticeModel> jsonDigestLists = new ArrayList<NoticeModel>();
		if (!"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray digestjsonArray = new JSONArray(jsonObject
						.getString("list"));
				for (int i = 0; i < digestjsonArray.length(); i++) {
					NoticeModel digest = new NoticeModel();
					JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
					digest.setUid(jsonObj.optString("uid", ""));
					digest.setUsername(jsonObj.optString("username", ""));
					digest.setFaceimg(jsonObj.optString("faceimg", ""));
					digest.setTime(jsonObj.optString("time", ""));
					digest.setContent(jsonObj.optString("content", ""));
					digest.setType(jsonObj.optString("type", ""));
					digest.setUrl(jsonObj.optString("url", ""));
					
					NoticeLogoModel logo = new NoticeLogoModel();
					// The logo value is read as text and parsed again. A row without a logo makes
					// this parse throw, and the catch then returns only the notices read before
					// it.
					JSONObject j_logo = new JSONObject(jsonObj.optString("logo", ""));
					logo.setType(j_logo.optString("type", ""));
					logo.setPic(j_logo.optString("pic", ""));
					logo.setUrl(j_logo.optString("url", ""));
					digest.setLogo(logo);
					jsonDigestLists.add(digest);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonDigestLists;
	}
	
	/**
	 * Returns a profile header whose eleven fields are all set to "" when the input is "" or does
	 * not parse; otherwise each field comes from its key.
	 */
	public static CheckUserInfoHeader getCheckUserInfoHeader(String last_time_json) {
        CheckUserInfoHeader cui = new CheckUserInfoHeader();
        
        // Empty input skips parsing entirely. Null does not match here and falls into the parsing
        // branch.
        if ("".equals(last_time_json)) {
        	
        	cui.setImgurl("");
			cui.setUp("");
			cui.setPhoto("");
			cui.setCare("");
			cui.setFans("");
			cui.setUsername("");
			cui.setAvatar("");
			cui.setSex("");
			cui.setUid("");
			cui.setIscare("");
			cui.setBlack("");
        } else {
        	
            try {
    			JSONObject jsonObject = new JSONObject(last_time_json);
    			cui.setImgurl(jsonObject.optString("imgurl", ""));
    			cui.setUp(jsonObject.optString("up", ""));
    			cui.setPhoto(jsonObject.optString("photo", ""));
    			cui.setCare(jsonObject.optString("care", ""));
    			cui.setFans(jsonObject.optString("fans", ""));
    			cui.setUsername(jsonObject.optString("username", ""));
    			cui.setAvatar(jsonObject.optString("avatar", ""));
    			cui.setSex(jsonObject.optString("sex", ""));
    			cui.setUid(jsonObject.optString("uid", ""));
    			cui.setIscare(jsonObject.optString("iscare", ""));
    			cui.setBlack(jsonObject.optString("black", ""));
    		} catch (JSONException e) {
    			e.printStackTrace();
    			
    			cui.setImgurl("");
    			cui.setUp("");
    			cui.setPhoto("");
    			cui.setCare("");
    			cui.setFans("");
    			cui.setUsername("");
    			cui.setAvatar("");
    			cui.setSex("");
    			cui.setUid("");
    			cui.setIscare("");
    			cui.setBlack("");
    		}
        }
        
        
        return cui;
    }
	
	/**
	 * Reads a tagged post's header: author, counters, flags such as iscare, iscollect and isup,
	 * share text, video with its size, and logo. Null or empty input skips parsing and returns the
	 * model as its constructor left it.
	 */
	public static TagPostDetailListHost getTagPostDetailListHost(String json) {
        TagPostDetailListHost pdh = new TagPostDetailListHost();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                pdh.setId(jsonObject.optString("id", ""));
                pdh.setTime(jsonObject.optString("time", ""));
                pdh.setImgurl(jsonObject.optString("imgurl", ""));
                pdh.setUid(jsonObject.optString("uid", ""));
                pdh.setUsername(jsonObject.optString("username", ""));
                pdh.setFaceimg(jsonObject.optString("faceimg", ""));
                pdh.setContent(jsonObject.optString("content", ""));
                pdh.setReply(jsonObject.optString("reply", ""));
                pdh.setIscare(jsonObject.optString("iscare", ""));
                pdh.setFans(jsonObject.optString("fans", ""));
                pdh.setIscollect(jsonObject.optString("iscollect", ""));
                pdh.setCollect(jsonObject.optString("collect", ""));
                pdh.setIsup(jsonObject.optString("isup", ""));
                pdh.setUp(jsonObject.optString("up", ""));
                pdh.setShare(jsonObject.optString("share", ""));
                pdh.setSharecontent(jsonObject.optString("sharecontent", ""));
                pdh.setVideo(jsonObject.optString("video", ""));
                pdh.setWidth(jsonObject.optString("width", ""));
    			pdh.setHeight(jsonObject.optString("height", ""));
    			pdh.setVideosrc(jsonObject.optString("videosrc", ""));
                pdh.setLogo(jsonObject.optString("logo", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return pdh;
    }
	
	/**
	 * Reads "replylist" for a tagged post, where each reply carries a quoted earlier reply. Null
	 * input returns an empty list.
	 */
	public static ArrayList<TagPostDetailListReply> getTagPostDetailListReply(
            String last_time_json) {
        ArrayList<TagPostDetailListReply> jsonPostDetailListReply = new ArrayList<TagPostDetailListReply>();
        if (last_time_json != null) {
            try {
                JSONObject jsonObject = new JSONObject(last_time_json);
                JSONArray digestjsonArray = new JSONArray(jsonObject.getString("replylist"));
                for (int i = 0; i < digestjsonArray.length(); i++) {
                    TagPostDetailListReply digest = new TagPostDetailListReply();
                    JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
                    digest.setId(jsonObj.optString("id", ""));
                    digest.setFaceimg(jsonObj.optString("faceimg", ""));
                    digest.setUsername(jsonObj.optString("username", ""));
                    digest.setSex(jsonObj.optString("sex", ""));
                    digest.setUid(jsonObj.optString("uid", ""));
                    digest.setTime(jsonObj.optString("time", ""));
                    digest.setContent(jsonObj.optString("content", ""));
                    digest.setFloor(jsonObj.optString("floor", ""));
                    digest.setUserlevel(jsonObj.optString("userlevel", ""));
                    // getJSONObject throws when "quote" is missing or is not an object, so every
                    // reply must carry one. The first reply that lacks it ends parsing, and the
                    // replies before it are returned.
                    JSONObject quotejsonObj = jsonObj.getJSONObject("quote");
                    TagPostDetailListQuote quote = new TagPostDetailListQuote();
                    quote.setQuotecontent(quotejsonObj.optString("quotecontent", ""));
                    quote.setQuotefloor(quotejsonObj.optString("quotefloor", ""));
                    quote.setQuotetime(quotejsonObj.optString("quotetime", ""));
                    quote.setQuoteuserlevel(quotejsonObj.optString("quoteuserlevel", ""));
                    quote.setQuoteusername(quotejsonObj.optString("quoteusername", ""));
                    digest.setQuote(quote);
                    jsonPostDetailListReply.add(digest);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonPostDetailListReply;
    }
	
	/**
	 * Reads the post's "pic" array into src, width and height entries. The sizes stay strings.
	 */
	public static ArrayList<TagPostDetailListPics> getTagPostDetailListPics(String last_time_json){
        ArrayList<TagPostDetailListPics> jsonPostDetailListPics = new ArrayList<TagPostDetailListPics>();
        if (last_time_json != null) {
            try {
                JSONObject jsonObject = new JSONObject(last_time_json);
                JSONArray digestjsonArray = new JSONArray(jsonObject.getString("pic"));
                for (int i = 0; i < digestjsonArray.length(); i++) {
                    TagPostDetailListPics digest = new TagPostDetailListPics();
                    JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
                    digest.setSrc(jsonObj.optString("src", ""));
                    digest.setWidth(jsonObj.optString("width", ""));
                    digest.setHeight(jsonObj.optString("height", ""));
                    jsonPostDetailListPics.add(digest);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonPostDetailListPics;
    }
	
	/**
	 * Reads the "uplist" array of users, each with name, avatar and uid; null input returns an
	 * empty list.
	 */
	public static ArrayList<TagPostDetailListUpList> getTagPostDetailListUpList(String json) {
        ArrayList<TagPostDetailListUpList> jsonPostDetailListUpList = new ArrayList<TagPostDetailListUpList>();
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray digestjsonArray = new JSONArray(jsonObject.getString("uplist"));
                for (int i = 0; i < digestjsonArray.length(); i++) {
                    TagPostDetailListUpList digest = new TagPostDetailListUpList();
                    JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
                    digest.setUsername(jsonObj.optString("username", ""));
                    digest.setFaceimg(jsonObj.optString("faceimg", ""));
                    digest.setUid(jsonObj.optString("uid", ""));
                    jsonPostDetailListUpList.add(digest);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonPostDetailListUpList;
    }
	
	/**
	 * Returns one TagInfo list per element of the "tag" array, each element being itself an array
	 * of tag points. Width is the pixel width used to place every point.
	 */
	public static ArrayList<ArrayList<TagInfo>> getTagPostDetailListTags(String last_time_json,int width) {
        ArrayList<ArrayList<TagInfo>> jsonPostDetailListTags = new ArrayList<ArrayList<TagInfo>>();
        if (last_time_json != null) {
            try {
                JSONObject jsonObject = new JSONObject(last_time_json);
                JSONArray digestjsonArray = new JSONArray(jsonObject.getString("tag"));
                for (int i = 0; i < digestjsonArray.length(); i++) {
                    // Each inner array is turned back into text and handed to getTagInfoList,
                    // which parses it and scales its positions by width. A JSON failure inside
                    // that call yields an empty inner list rather than stopping this loop.
                    ArrayList<TagInfo> digest = getTagInfoList(digestjsonArray.opt(i).toString(),width);
                    jsonPostDetailListTags.add(digest);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonPostDetailListTags;
    }
	
	/**
	 * Reads the photo list header: image base url, time, count and page count. If the text does
	 * not parse, all four fields are set to "".
	 */
	public static PhotoListMainBody getPhotoListMainBody(String result) {
        
        PhotoListMainBody rto = new PhotoListMainBody();
		try {
			JSONObject jsonObject = new JSONObject(result);
			rto.setImgurl(jsonObject.optString("imgurl", ""));
			rto.setTime(jsonObject.optString("time", ""));
			rto.setCount(jsonObject.optString("count", ""));
			rto.setPagecount(jsonObject.optString("pagecount", ""));
		} catch (JSONException e) {
			e.printStackTrace();
			rto.setImgurl("");
			rto.setTime("");
			rto.setCount("");
			rto.setPagecount("");
		}
        
        return rto;
    }
	
	/**
	 * Turns a JSON array of tag points into TagInfo objects positioned in pixels. Only "" is
	 * short-circuited; text that does not parse as an array gives an empty list.
	 */
	public static ArrayList<TagInfo> getTagInfoList(String result,int width) {
	    
	    ArrayList<TagInfo> jsonLists = new ArrayList<TagInfo>();
	    if (!"".equals(result)) {
	        try {
	            JSONArray digestjsonArray = new JSONArray(result);
	            for (int i = 0; i < digestjsonArray.length(); i++) {
	                TagInfo digest = new TagInfo();
	                JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
	                // x is a fraction of width. For example, width 1080 with x "0.25" gives 270,
	                // and x "0.333" gives 359.64, which is truncated to 359. A missing x becomes
	                // "0" and so 0, while a non-numeric x throws NumberFormatException, which is
	                // not caught here.
	                digest.leftMargin = (int) (width * Float.valueOf(jsonObj.optString("x", "0")));
	                // y is scaled by width too, not by a height. So y "0.5" at width 1080 places
	                // the tag 540 pixels from the top.
	                digest.topMargin = (int) (width * Float.valueOf(jsonObj.optString("y", "0")));
	                digest.bname = jsonObj.optString("c", "");
	                // A missing direction defaults to "left". The words left, up, right and down
	                // map to Left, Top, Right and Bottom.
	                String d = jsonObj.optString("d", "left");
	                if("left".equals(d))
	                	digest.direct = Direction.Left;
	                else if("up".equals(d))
	                	digest.direct = Direction.Top;
	                else if("right".equals(d))
	                	digest.direct = Direction.Right;
	                else if("down".equals(d))
	                	digest.direct = Direction.Bottom;
	                else {
	                    // Any other direction string falls back to Top, whereas a missing one
	                    // gives Left.
	                    digest.direct = Direction.Top;
					}
	                // Every tag built by this method is marked OfficalPoint, whatever the JSON
	                // says.
	                digest.type = Type.OfficalPoint;
	                jsonLists.add(digest);
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	    }
	    return jsonLists;
	}
	
	/**
	 * Reads "digestlist" rows with title, type, pic, url, description, hot, top and digest flags,
	 * reply count, time and author name. getNexSildeReduceList reads the same array the same way.
	 */
	public static ArrayList<CommunityDigestList> getCommunityDigestList(
			String result) {
		ArrayList<CommunityDigestList> jsonDigestLists = new ArrayList<CommunityDigestList>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray digestjsonArray = new JSONArray(jsonObject
					.getString("digestlist"));
			for (int i = 0; i < digestjsonArray.length(); i++) {
				CommunityDigestList digest = new CommunityDigestList();
				JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
				digest.setTitle(jsonObj.optString("title", ""));
				digest.setType(jsonObj.optString("type", ""));
				digest.setPic(jsonObj.optString("pic", ""));
				digest.setUrl(jsonObj.optString("url", ""));
				digest.setDesc(jsonObj.optString("desc", ""));
				digest.setHot(jsonObj.optString("hot", ""));
				digest.setReplycount(jsonObj.optString("replycount", ""));
				digest.setTime(jsonObj.optString("time", ""));
				digest.setTop(jsonObj.optString("top", ""));
				digest.setUsername(jsonObj.optString("username", ""));
				digest.setDigest(jsonObj.optString("digest", ""));

				jsonDigestLists.add(digest);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonDigestLists;
	}

	/**
	 * Reads "bbslist" boards with id, color, description, title, type, pic and url.
	 */
	public static ArrayList<CommunityBbsList> getCommunityBbsList(String result) {

		ArrayList<CommunityBbsList> jsonBbsLists = new ArrayList<CommunityBbsList>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray bbsjsonArray = new JSONArray(jsonObject
					.getString("bbslist"));
			for (int i = 0; i < bbsjsonArray.length(); i++) {
				CommunityBbsList bbs = new CommunityBbsList();
				JSONObject jsonObj = (JSONObject) bbsjsonArray.opt(i);
				bbs.setId(jsonObj.optString("id", ""));
				// A bare "#" color is replaced by "#ffffff", so a board sent without a hex value
				// shows white. Any other value, including "", is passed through unchanged.
				if ("#".equals(jsonObj.optString("color", "")))
					bbs.setColor("#ffffff");
				else
					bbs.setColor(jsonObj.optString("color", ""));
				bbs.setDesc(jsonObj.optString("desc", ""));
				bbs.setTitle(jsonObj.optString("title", ""));
				bbs.setType(jsonObj.optString("type", ""));
				bbs.setPic(jsonObj.optString("pic", ""));
				bbs.setUrl(jsonObj.optString("url", ""));
				jsonBbsLists.add(bbs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonBbsLists;
	}

	/**
	 * 【博客】 获取博客首页品牌汇列表
	 */
	public static ArrayList<CommunitySildeList> getCommunitySildeList(
			String result) {
		// Reads the "slidelist" array into the same CommunitySildeList model that
		// getHomePageBestSildeList fills from "slide".
		ArrayList<CommunitySildeList> jsonSildeLists = new ArrayList<CommunitySildeList>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray slidejsonArray = new JSONArray(jsonObject
					.getString("slidelist"));
			for (int i = 0; i < slidejsonArray.length(); i++) {
				CommunitySildeList silde = new CommunitySildeList();
				JSONObject jsonObj = (JSONObject) slidejsonArray.opt(i);
				silde.setTitle(jsonObj.optString("title", ""));
				silde.setType(jsonObj.optString("type", ""));
				silde.setPic(jsonObj.optString("pic", ""));
				silde.setUrl(jsonObj.optString("url", ""));
				jsonSildeLists.add(silde);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonSildeLists;
	}

	/**
	 * 【登陆】 获取登陆关键信息
	 */
	public static LoginUser getLoginInfo(String jsonstr) {

		// Fills status, content, auth, user id, avatar, name, sex and the first flag, each "" when
		// absent. If the text does not parse, the model is returned as constructed.
		LoginUser loginuser = new LoginUser();

		try {
			JSONObject jsonObject = new JSONObject(jsonstr);

			loginuser.setStatus(jsonObject.optString("status", ""));
			loginuser.setContent(jsonObject.optString("content", ""));
			loginuser.setAuth(jsonObject.optString("auth", ""));
			loginuser.setUserid(jsonObject.optString("userid", ""));
			loginuser.setFaceimg(jsonObject.optString("faceimg", ""));
			loginuser.setUsername(jsonObject.optString("username", ""));
			loginuser.setSex(jsonObject.optString("sex", ""));
			loginuser.setFirst(jsonObject.optString("first", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return loginuser;
	}

	/**
	 * 【分享】 返回信息判断
	 */
	public static ShareResult getShareResult(String jsonstr) {

		// Reads status, content, share and sharecontent. A parse failure leaves the model as
		// constructed.
		ShareResult result = new ShareResult();

		try {
			JSONObject jsonObject = new JSONObject(jsonstr);

			result.setStatus(jsonObject.optString("status", ""));
			result.setContent(jsonObject.optString("content", ""));
			result.setShare(jsonObject.optString("share", ""));
			result.setSharecontent(jsonObject.optString("sharecontent", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 【普通返回】 返回
	 */
	public static ResultUtil getResultUtil(String jsonstr) {

		// Null or empty input skips the parse and returns the model untouched. Otherwise status,
		// content, faceimg and pic are read, each "" when absent.
		ResultUtil result = new ResultUtil();
		
		if(jsonstr == null || "".equals(jsonstr)){
			
		}else{

			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
	
				result.setStatus(jsonObject.optString("status", ""));
				result.setContent(jsonObject.optString("content", ""));
				result.setFaceimg(jsonObject.optString("faceimg", ""));
				result.setPic(jsonObject.optString("pic", ""));
	
			} catch (JSONException e) {
				e.printStackTrace();
	
			}
		}

		return result;
	}

	/**
	 * 【BBS首页】 获取论坛多宝
	 */
	public static ArrayList<BBSTopList> getBBSTopList(String last_time_json) {

		// Reads "toplist" rows with title, type and url only.
		ArrayList<BBSTopList> jsonBBSTopLists = new ArrayList<BBSTopList>();

		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			JSONArray slidejsonArray = new JSONArray(jsonObject
					.getString("toplist"));
			for (int i = 0; i < slidejsonArray.length(); i++) {
				BBSTopList silde = new BBSTopList();
				JSONObject jsonObj = (JSONObject) slidejsonArray.opt(i);
				silde.setTitle(jsonObj.optString("title", ""));
				silde.setType(jsonObj.optString("type", ""));
				silde.setUrl(jsonObj.optString("url", ""));
				jsonBBSTopLists.add(silde);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonBBSTopLists;
	}

	/**
	 * 【BBS首页】 获取帖子列表
	 */
	public static ArrayList<BBSBBSList> getBBSBBSList(String last_time_json) {

		// Reads "bbslist" posts, each with flags, title, description, author, counts and a list of
		// picture paths.
		ArrayList<BBSBBSList> jsonBBSBBSLists = new ArrayList<BBSBBSList>();

		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			JSONArray digestjsonArray = new JSONArray(jsonObject
					.getString("bbslist"));
			for (int i = 0; i < digestjsonArray.length(); i++) {
				BBSBBSList digest = new BBSBBSList();
				JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
				digest.setHot(jsonObj.optString("hot", ""));
				digest.setTop(jsonObj.optString("top", ""));
				digest.setDigest(jsonObj.optString("digest", ""));
				digest.setTitle(jsonObj.optString("title", ""));
				digest.setDesc(jsonObj.optString("desc", ""));

				// "pics" is required, and every entry is an object whose "pic" string is
				// collected. For example, [{"pic":"a.jpg"},{"pic":"b.jpg"}] becomes
				// ["a.jpg","b.jpg"]. A post without "pics" ends parsing, and the posts before it
				// are returned.
				JSONArray picsjsonArray = new JSONArray(
						jsonObj.getString("pics"));
				ArrayList<String> pics = new ArrayList<String>();
				for (int j = 0; j < picsjsonArray.length(); j++) {
					JSONObject pic = (JSONObject) picsjsonArray.opt(j);
					pics.add(pic.optString("pic", ""));
				}
				digest.setPics(pics);

				digest.setPiccount(jsonObj.optString("piccount", ""));
				digest.setUsername(jsonObj.optString("username", ""));
				digest.setTime(jsonObj.optString("time", ""));
				digest.setReplycount(jsonObj.optString("replycount", ""));
				digest.setType(jsonObj.optString("type", ""));
				digest.setUrl(jsonObj.optString("url", ""));
				jsonBBSBBSLists.add(digest);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonBBSBBSLists;
	}

	/**
	 * 【BBS首页】 获取帖子主题总数
	 */
	public static int getBBSListCount(String last_time_json) {
		// Starts at "0", so a parse failure or a missing "digestcount" gives 0.
		String count = "0";
		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			count = jsonObject.getString("digestcount");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Integer.valueOf needs plain decimal text, so "25" gives 25. A non-numeric value throws
		// NumberFormatException, which this method does not catch.
		return Integer.valueOf(count);
	}

	/**
	 * 【BBS首页】 获取版块信息
	 */
	public static BBSForum getBBSForum(String last_time_json) {

		// Reads the nested "forum" object with getString, so all seven of its keys must be
		// present.
		BBSForum forum = new BBSForum();

		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			JSONObject jsonObject_forum = new JSONObject(jsonObject
					.getString("forum"));
			forum.setName(jsonObject_forum.getString("name"));
			forum.setPic(jsonObject_forum.getString("pic"));
			forum.setContent(jsonObject_forum.getString("content"));
			forum.setToday(jsonObject_forum.getString("today"));
			forum.setType(jsonObject_forum.getString("type"));
			forum.setUrl(jsonObject_forum.getString("url"));
			forum.setTitle(jsonObject_forum.getString("title"));
		} catch (JSONException e) {
			// A missing key can throw after some setters have already run. The catch overwrites
			// all seven fields so the result is never half filled, and it sets today to "0" as a
			// count rather than "".
			e.printStackTrace();
			
			forum.setName("");
			forum.setPic("");
			forum.setContent("");
			forum.setToday("0");
			forum.setType("");
			forum.setUrl("");
			forum.setTitle("");
		}

		return forum;
	}

	/**
	 * 【帖子详成】 获取回复帖子列表
	 */
	public static ArrayList<PostDetailListReply> getPostDetailListReply(
			String last_time_json) {

		// Reads "replylist" for a post into PostDetailListReply rows, each with a quote. It has
		// the same shape as getTagPostDetailListReply but uses different model types.
		ArrayList<PostDetailListReply> jsonPostDetailListReply = new ArrayList<PostDetailListReply>();

		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			JSONArray digestjsonArray = new JSONArray(jsonObject
					.getString("replylist"));
			for (int i = 0; i < digestjsonArray.length(); i++) {
				PostDetailListReply digest = new PostDetailListReply();
				JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
				digest.setId(jsonObj.optString("id", ""));
				digest.setFaceimg(jsonObj.optString("faceimg", ""));
				digest.setUsername(jsonObj.optString("username", ""));
				digest.setSex(jsonObj.optString("sex", ""));
				digest.setUid(jsonObj.optString("uid", ""));
				digest.setTime(jsonObj.optString("time", ""));
				digest.setContent(jsonObj.optString("content", ""));
				digest.setFloor(jsonObj.optString("floor", ""));
				digest.setUserlevel(jsonObj.optString("userlevel", ""));

				// A reply without a "quote" object throws here and ends the loop, keeping only the
				// earlier replies.
				JSONObject quotejsonObj = jsonObj.getJSONObject("quote");
				PostDetailListQuote quote = new PostDetailListQuote();
				quote.setQuotecontent(quotejsonObj.optString("quotecontent", ""));
				quote.setQuotefloor(quotejsonObj.optString("quotefloor", ""));
				quote.setQuotetime(quotejsonObj.optString("quotetime", ""));
				quote.setQuoteuserlevel(quotejsonObj
						.optString("quoteuserlevel", ""));
				quote.setQuoteusername(quotejsonObj
						.optString("quoteusername", ""));

				digest.setQuote(quote);
				jsonPostDetailListReply.add(digest);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonPostDetailListReply;
	}

	/**
	 * 【帖子详成】 获取图片列表
	 */
	public static ArrayList<PostDetailListPics> getPostDetailListPics(
			String last_time_json) {
		// Reads the "pics" array, each entry holding big and pic paths and a width and height
		// pair.
		ArrayList<PostDetailListPics> jsonPostDetailListPics = new ArrayList<PostDetailListPics>();
		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			JSONArray digestjsonArray = new JSONArray(jsonObject
					.getString("pics"));
			for (int i = 0; i < digestjsonArray.length(); i++) {
				PostDetailListPics digest = new PostDetailListPics();
				JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
				digest.setBig(jsonObj.optString("big", ""));
				digest.setPic(jsonObj.optString("pic", ""));
				digest.setWidth(jsonObj.optString("width", ""));
				digest.setHeight(jsonObj.optString("height", ""));
				jsonPostDetailListPics.add(digest);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonPostDetailListPics;
	}

	/**
	 * 【帖子详成】 获取贴子主人
	 */
	public static PostDetailListHost getPostDetailListHost(String last_time_json) {
		// Reads the post owner header. If the text does not parse, all eighteen fields are set to
		// "".
		PostDetailListHost pdh = new PostDetailListHost();

		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			pdh.setImgurl(jsonObject.optString("imgurl", ""));
			pdh.setId(jsonObject.optString("id", ""));
			pdh.setHot(jsonObject.optString("hot", ""));
			pdh.setTop(jsonObject.optString("top", ""));
			pdh.setDigest(jsonObject.optString("digest", ""));
			pdh.setAuthorid(jsonObject.optString("authorid", ""));
			pdh.setTitle(jsonObject.optString("title", ""));
			pdh.setFaceimg(jsonObject.optString("faceimg", ""));
			pdh.setUsername(jsonObject.optString("username", ""));
			pdh.setSex(jsonObject.optString("sex", ""));
			pdh.setUid(jsonObject.optString("uid", ""));
			pdh.setTime(jsonObject.optString("time", ""));
			pdh.setReplycount(jsonObject.optString("replycount", ""));
			pdh.setHits(jsonObject.optString("hits", ""));
			pdh.setContent(jsonObject.optString("content", ""));
			pdh.setIscollect(jsonObject.optString("iscollect", ""));
			pdh.setShareurl(jsonObject.optString("shareurl", ""));
			pdh.setPush(jsonObject.optString("push", ""));
		} catch (JSONException e) {
			e.printStackTrace();
			pdh.setImgurl("");
			pdh.setId("");
			pdh.setHot("");
			pdh.setTop("");
			pdh.setDigest("");
			pdh.setAuthorid("");
			pdh.setTitle("");
			pdh.setFaceimg("");
			pdh.setUsername("");
			pdh.setSex("");
			pdh.setUid("");
			pdh.setTime("");
			pdh.setReplycount("");
			pdh.setHits("");
			pdh.setContent("");
			pdh.setIscollect("");
			pdh.setShareurl("");
			pdh.setPush("");
		}

		return pdh;
	}

	/**
	 * 【我的帖子、我的收藏】 获取主题总数
	 */
	public static int getMyPostOrMyFavoriteListCount(String last_time_json) {
		// Works like getBBSListCount but reads "count". It returns 0 when the text or key is
		// missing and throws NumberFormatException when the value is not an integer.
		String count = "0";
		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			count = jsonObject.getString("count");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return Integer.valueOf(count);
	}

	/**
	 * 【我的帖子、我的收藏】 url图片公共地址
	 */
	public static String getBaseUrlFromJson(String result) {

		// Starts as null, so an unparsable input returns null while a parsed object without
		// "imgurl" returns "".
		String url = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			url = jsonObject.optString("imgurl", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * 【广场首页】 获取Top轮播头条
	 */
	public static ArrayList<PublicSquareTop> getPublicSquareTop(String result) {

		// Reads the "top" carousel entries, each with type, pic and url.
		ArrayList<PublicSquareTop> jsonSildeLists = new ArrayList<PublicSquareTop>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray slidejsonArray = new JSONArray(jsonObject
					.getString("top"));
			for (int i = 0; i < slidejsonArray.length(); i++) {
				PublicSquareTop silde = new PublicSquareTop();
				JSONObject jsonObj = (JSONObject) slidejsonArray.opt(i);
				silde.setType(jsonObj.optString("type", ""));
				silde.setPic(jsonObj.optString("pic", ""));
				silde.setUrl(jsonObj.optString("url", ""));
				jsonSildeLists.add(silde);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonSildeLists;
	}

	/**
	 * 【广场首页】 获取轮播
	 */
	public static ArrayList<PublicSquareTop> getPublicSquareLink(String result) {

		// Uses the same entry shape as getPublicSquareTop but reads the "link" array.
		ArrayList<PublicSquareTop> jsonSildeLists = new ArrayList<PublicSquareTop>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray slidejsonArray = new JSONArray(jsonObject
					.getString("link"));
			for (int i = 0; i < slidejsonArray.length(); i++) {
				PublicSquareTop silde = new PublicSquareTop();
				JSONObject jsonObj = (JSONObject) slidejsonArray.opt(i);
				silde.setType(jsonObj.optString("type", ""));
				silde.setPic(jsonObj.optString("pic", ""));
				silde.setUrl(jsonObj.optString("url", ""));
				jsonSildeLists.add(silde);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonSildeLists;
	}

	/**
	 * 【广场首页】 获取分类
	 */
	public static ArrayList<PublicSquareCategory> getPublicSquareCategory(
			String result) {

		// Reads "category" entries with type, pic, url, title and content.
		ArrayList<PublicSquareCategory> jsonSildeLists = new ArrayList<PublicSquareCategory>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray slidejsonArray = new JSONArray(jsonObject
					.getString("category"));
			for (int i = 0; i < slidejsonArray.length(); i++) {
				PublicSquareCategory silde = new PublicSquareCategory();
				JSONObject jsonObj = (JSONObject) slidejsonArray.opt(i);
				silde.setType(jsonObj.optString("type", ""));
				silde.setPic(jsonObj.optString("pic", ""));
				silde.setUrl(jsonObj.optString("url", ""));
				silde.setTitle(jsonObj.optString("title", ""));
				silde.setContent(jsonObj.optString("content", ""));
				jsonSildeLists.add(silde);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonSildeLists;
	}

	/**
	 * 【广场首页】 获取广场推荐
	 */
	public static ArrayList<PublicSquareRecommendList> getPublicSquareRecommend(
			String result) {

		// Reads "find" groups, each a title plus its own list of recommended entries.
		ArrayList<PublicSquareRecommendList> findList = new ArrayList<PublicSquareRecommendList>();
                
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray slidejsonArray = new JSONArray(jsonObject
					.getString("find"));
                       
			for (int i = 0; i < slidejsonArray.length(); i++) {
				PublicSquareRecommendList f_elem = new PublicSquareRecommendList();
				JSONObject f_jsonObj = (JSONObject) slidejsonArray.opt(i);
				f_elem.setTitle(f_jsonObj.optString("title", ""));
				ArrayList<PublicSquareRecommend> jsonSildeLists = new ArrayList<PublicSquareRecommend>();
				// Each group needs a "list" array. A group without one ends parsing, and only the
				// earlier groups are returned.
				JSONArray f_jsonArray = new JSONArray(f_jsonObj.getString("list"));
				
			    for (int j = 0; j < f_jsonArray.length(); j++) {
				    PublicSquareRecommend silde = new PublicSquareRecommend();
				    JSONObject jsonObj = (JSONObject) f_jsonArray.opt(j);
				    silde.setType(jsonObj.optString("type", ""));
				    silde.setPic(jsonObj.optString("pic", ""));
				    silde.setUrl(jsonObj.optString("url", ""));
				    silde.setTitle(jsonObj.optString("title", ""));
				    jsonSildeLists.add(silde);
			    }
			   f_elem.setList(jsonSildeLists);
			   findList.add(f_elem); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return findList;
	}

	/**
	 * 【广场首页】 活动专题
	 */
	public static ArrayList<ActList> getActLists(String last_time_json) {

		ArrayList<ActList> jsonActLists = new ArrayList<ActList>();
		// "".equals comes first and is false for null, so the null test after it runs without a
		// NullPointerException. Both cases log through L.e and return an empty list.
		if ("".equals(last_time_json) || last_time_json == null) {
			L.e("ANALJOSN String is null or no length getActLists");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(last_time_json);
				JSONArray slidejsonArray = new JSONArray(jsonObject
						.getString("list"));
				for (int i = 0; i < slidejsonArray.length(); i++) {
					ActList actlist = new ActList();
					JSONObject jsonObj = (JSONObject) slidejsonArray.opt(i);
					actlist.setTitle(jsonObj.optString("title", ""));
					// Each item's "content" must be an array of activities. An item without it
					// ends parsing, and only the earlier items are kept.
					JSONArray actlistcontentjsonArray = new JSONArray(jsonObj
							.getString("content"));

					ArrayList<ActListContent> actlistcontent = new ArrayList<ActListContent>();
					for (int j = 0; j < actlistcontentjsonArray.length(); j++) {
						ActListContent alc = new ActListContent();
						JSONObject alc_jsonObj = (JSONObject) actlistcontentjsonArray
								.opt(j);
						alc.setHot(alc_jsonObj.optString("hot", ""));
						alc.setTitle(alc_jsonObj.optString("title", ""));
						alc.setContent(alc_jsonObj.optString("content", ""));
						alc.setTime(alc_jsonObj.optString("time", ""));
						alc.setDistrict(alc_jsonObj.optString("district", ""));
						alc.setPic(alc_jsonObj.optString("pic", ""));
						alc.setType(alc_jsonObj.optString("type", ""));
						alc.setUrl(alc_jsonObj.optString("url", ""));

						actlistcontent.add(alc);
					}
					actlist.setContent(actlistcontent);

					jsonActLists.add(actlist);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonActLists;
	}

	/**
	 * 【广场首页】【活动】 活动详细
	 */
	public static ActViewAllInfo getActViewAllInfo(String last_time_json) {

		// Reads a full activity in this order: header fields, picture paths, price, place,
		// location, time, a content block, contacts and sponsor, then link, share and id. A
		// failure at any step keeps whatever was set before it.
		ActViewAllInfo actViewAllInfo = new ActViewAllInfo();

		if ("".equals(last_time_json) || last_time_json == null) {
			L.e("ANALJOSN String is null or no length getActViewAllInfo");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(last_time_json);
				actViewAllInfo.setStatus(jsonObject.optString("status", ""));
				actViewAllInfo.setImgurl(jsonObject.optString("imgurl", ""));
				actViewAllInfo.setTitle(jsonObject.optString("title", ""));
				actViewAllInfo.setDistrict(jsonObject.optString("district", ""));
				actViewAllInfo.setPic(jsonObject.optString("pic", ""));
				actViewAllInfo.setPiccount(jsonObject.optString("piccount", ""));
				// Picture paths are plain strings in "piclist". That key is required, since an
				// absent or non-array value throws and leaves everything after this point unset.
				JSONArray picsjsonArray = new JSONArray(jsonObject.optString(
						"piclist", ""));

				int j;
				ArrayList<String> pics = new ArrayList<String>();
				for (j = 0; j < picsjsonArray.length(); j++) {
					pics.add(picsjsonArray.getString(j));
				}
				actViewAllInfo.setPiclist(pics);

				actViewAllInfo.setPrice(jsonObject.optString("price", ""));
				actViewAllInfo.setOrgprice(jsonObject.optString("orgprice", ""));
				actViewAllInfo.setCount(jsonObject.optString("count", ""));
				actViewAllInfo.setPlace(jsonObject.optString("place", ""));

				// An absent or empty location gives an ActViewLocation with lng, lat and address
				// all "". A non-empty location must be an object, or parsing stops here.
				if ("".equals(jsonObject.optString("location", ""))) {
					ActViewLocation avl = new ActViewLocation();
					avl.setLng("");
					avl.setLat("");
					avl.setAddress("");
					actViewAllInfo.setLocation(avl);
				} else {
					JSONObject jsonObject_avl = new JSONObject(
							jsonObject.optString("location", ""));
					ActViewLocation avl = new ActViewLocation();
					avl.setLng(jsonObject_avl.optString("lng", ""));
					avl.setLat(jsonObject_avl.optString("lat", ""));
					avl.setAddress(jsonObject_avl.optString("address", ""));
					actViewAllInfo.setLocation(avl);
				}
				actViewAllInfo.setTime(jsonObject.optString("time", ""));

				// "content" must be an object. Without it parsing stops, and contacts, sponsor,
				// link, share and id stay unset.
				JSONObject jsonObject_avcontent = new JSONObject(
						jsonObject.optString("content", ""));
				ActViewContent avcontent = new ActViewContent();
				avcontent.setText(jsonObject_avcontent.optString("text", ""));
				avcontent.setType(jsonObject_avcontent.optString("type", ""));
				avcontent.setTitle(jsonObject_avcontent.optString("title", ""));
				avcontent.setUrl(jsonObject_avcontent.optString("url", ""));
				actViewAllInfo.setContent(avcontent);

				// "contact" must be an array of name and content objects; otherwise parsing stops
				// here with the same effect.
				JSONArray jsonObject_avcontact = new JSONArray(
						jsonObject.optString("contact", ""));
				ArrayList<ActViewContact> list_avcontact = new ArrayList<ActViewContact>();
				for (j = 0; j < jsonObject_avcontact.length(); j++) {
					ActViewContact avcontact = new ActViewContact();
					JSONObject jsonObj_avcontact = (JSONObject) jsonObject_avcontact
							.opt(j);
					avcontact.setName(jsonObj_avcontact.optString("name", ""));
					avcontact.setContent(jsonObj_avcontact.optString("content",
							""));
					list_avcontact.add(avcontact);
				}

				actViewAllInfo.setContact(list_avcontact);

				// "sponsor" must be an object, and link, share and id below are set only once it
				// parses.
				JSONObject jsonObject_avsponsor = new JSONObject(
						jsonObject.optString("sponsor", ""));
				ActViewSponsor avsponsor = new ActViewSponsor();
				avsponsor.setFaceimg(jsonObject_avsponsor
						.optString("faceimg", ""));
				avsponsor
						.setUsername(jsonObject_avsponsor.optString("username", ""));
				avsponsor.setUid(jsonObject_avsponsor.optString("uid", ""));
				avsponsor.setSex(jsonObject_avsponsor.optString("sex", ""));
				avsponsor.setTime(jsonObject_avsponsor.optString("time", ""));
				actViewAllInfo.setSponsor(avsponsor);

				actViewAllInfo.setLink(jsonObject.optString("link", ""));
				actViewAllInfo.setShare(jsonObject.optString("share", ""));
				actViewAllInfo.setId(jsonObject.optString("id", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return actViewAllInfo;
	}

	/**
	 * 【广场首页】【选择城市】 城市列表
	 */

	public static ArrayList<SelectCityByJson> getCitys(String last_time_json) {

		// Reads city entries with name and count from "list".
		ArrayList<SelectCityByJson> list = new ArrayList<SelectCityByJson>();

		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			JSONArray jsonObject_avcontact = new JSONArray(jsonObject
					.optString("list", ""));

			int j;
			for (j = 0; j < jsonObject_avcontact.length(); j++) {
				SelectCityByJson avcontact = new SelectCityByJson();
				JSONObject jsonObj_avcontact = (JSONObject) jsonObject_avcontact
						.opt(j);
				avcontact.setName(jsonObj_avcontact.optString("name", ""));
				avcontact.setCount(jsonObj_avcontact.optString("count", ""));
				list.add(avcontact);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取Tags 标签
	 */

	public static ArrayList<String> getJsonTagsString(String last_time_json) {

		// Collects the "tag" array as strings. The cast is unchecked, so a non-string element
		// raises ClassCastException, which is not caught.
		ArrayList<String> jsonActLists = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(last_time_json);
			JSONArray slidejsonArray = new JSONArray(jsonObject
					.getString("tag"));
			for (int i = 0; i < slidejsonArray.length(); i++) {
				String actlist = (String) slidejsonArray.opt(i);
				jsonActLists.add(actlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonActLists;
	}

	/**
	 * 【博客】 加载下页－最新
	 */
	public static ArrayList<CommunityDigestList> getNexSildeReduceList(
			String result) {
		// Reads "digestlist" rows into CommunityDigestList with the same fields as
		// getCommunityDigestList.
		ArrayList<CommunityDigestList> jsonDigestLists = new ArrayList<CommunityDigestList>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonObject.optString("imgurl", "");
			jsonObject.optString("digestcount", "");
			JSONArray digestjsonArray = new JSONArray(jsonObject
					.getString("digestlist"));
			for (int i = 0; i < digestjsonArray.length(); i++) {
				CommunityDigestList digest = new CommunityDigestList();
				JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
				digest.setTitle(jsonObj.optString("title", ""));
				digest.setType(jsonObj.optString("type", ""));
				digest.setPic(jsonObj.optString("pic", ""));
				digest.setUrl(jsonObj.optString("url", ""));
				digest.setDesc(jsonObj.optString("desc", ""));
				digest.setHot(jsonObj.optString("hot", ""));
				digest.setReplycount(jsonObj.optString("replycount", ""));
				digest.setTime(jsonObj.optString("time", ""));
				digest.setTop(jsonObj.optString("top", ""));
				digest.setUsername(jsonObj.optString("username", ""));
				digest.setDigest(jsonObj.optString("digest", ""));
				jsonDigestLists.add(digest);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonDigestLists;
	}

	/**
	 * 【博客】 加载下页－版块
	 */
	public static ArrayList<CommunityDigestList> getNexSildeBBsList(
			String result) {
		// Reads "bbslist" rows into CommunityDigestList. Each row must also carry a "pics" array
		// of objects, and a row without it ends parsing while keeping the earlier rows.
		ArrayList<CommunityDigestList> jsonDigestLists = new ArrayList<CommunityDigestList>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonObject.optString("imgurl", "");

			JSONArray digestjsonArray = new JSONArray(jsonObject
					.getString("bbslist"));
			for (int i = 0; i < digestjsonArray.length(); i++) {
				CommunityDigestList digest = new CommunityDigestList();
				JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
				digest.setTitle(jsonObj.optString("title", ""));
				digest.setType(jsonObj.optString("type", ""));
				digest.setPic(jsonObj.optString("pic", ""));
				digest.setUrl(jsonObj.optString("url", ""));
				digest.setDesc(jsonObj.optString("desc", ""));
				digest.setHot(jsonObj.optString("hot", ""));
				digest.setReplycount(jsonObj.optString("replycount", ""));
				digest.setTime(jsonObj.optString("time", ""));
				digest.setTop(jsonObj.optString("top", ""));
				digest.setUsername(jsonObj.optString("username", ""));
				digest.setDigest(jsonObj.optString("digest", ""));

				JSONArray picsjsonArray = new JSONArray(
						jsonObj.getString("pics"));
				ArrayList<String> pics = new ArrayList<String>();
				for (int j = 0; j < picsjsonArray.length(); j++) {
					JSONObject pic = (JSONObject) picsjsonArray.opt(j);
					pics.add(pic.optString("pic", ""));
				}

				jsonDigestLists.add(digest);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonDigestLists;
	}

	/**
	 * 【帖子详情】 获取回复帖子列表
	 */
	public static ArrayList<Reply> NexgetReplyPageList(String result) {

		// Reads "replylist" into Reply objects. The JSON "sex" value goes to gender, type is fixed
		// at "0", and each row must carry a "quote" object.
		ArrayList<Reply> replies = new ArrayList<Reply>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonObject.optString("imgurl", "");
			JSONArray replyjsonArray = new JSONArray(jsonObject
					.getString("replylist"));
			for (int i = 0; i < replyjsonArray.length(); i++) {
				Reply digest = new Reply();
				JSONObject jsonObj = (JSONObject) replyjsonArray.opt(i);
				digest.setId(jsonObj.optString("id", ""));
				digest.setFaceimg(jsonObj.optString("faceimg", ""));
				digest.setUid(jsonObj.optString("uid", ""));
				digest.setFloor(jsonObj.optString("floor", ""));
				digest.setContent(jsonObj.optString("content", ""));
				digest.setUserlevel(jsonObj.optString("userlevel", ""));
				digest.setTime(jsonObj.optString("time", ""));
				digest.setUsername(jsonObj.optString("username", ""));
				digest.setGender(jsonObj.optString("sex", ""));
				digest.setType("0");

				// A missing quote throws and ends the loop, returning the replies read before it.
				JSONObject quotejsonObj = jsonObj.getJSONObject("quote");
				Quote quote = new Quote();
				quote.setQuotecontent(quotejsonObj.optString("quotecontent", ""));
				quote.setQuotefloor(quotejsonObj.optString("quotefloor", ""));
				quote.setQuotetime(quotejsonObj.optString("quotetime", ""));
				quote.setQuoteuserlevel(quotejsonObj
						.optString("quoteuserlevel", ""));
				quote.setQuoteusername(quotejsonObj
						.optString("quoteusername", ""));

				digest.setQuote(quote);

				replies.add(digest);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return replies;
	}

	/**
	 * 获取品牌汇页面广告－弹出小页面
	 * 
	 * @param jsonstr
	 * @return CommunitySildeList
	 */
	public static CommunitySildeList getSilde(String jsonstr) {
		// Reads one pop-up entry with only type and url, taking the url from the "postUrl" key
		// rather than "url". Null or empty input is logged and returns the model as constructed.
		CommunitySildeList silde = new CommunitySildeList();

		if ("".equals(jsonstr) || jsonstr == null) {
			L.e("ANALJOSN String is null or no length CommunitySildeList");
		} else {

			try {
				JSONObject jsonObject = new JSONObject(jsonstr);

				silde.setType(jsonObject.optString("type", ""));
				silde.setUrl(jsonObject.optString("postUrl", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return silde;
	}

	/**
	 * 【首页推荐】 获取 推荐列表
	 */
	public static ArrayList<HomePageRecommendList> getHomePageRecommendList(
			String result) {
		// Reads the list nested under "recommend". If either "recommend" or its "list" is missing,
		// an empty list is returned.
		ArrayList<HomePageRecommendList> jsonDigestLists = new ArrayList<HomePageRecommendList>();
		if ("".equals(result) || result == null) {
			L.e("ANALJOSN String is null or no length getHomePageRecommendList");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jso_re = jsonObject.getJSONObject("recommend");
				JSONArray digestjsonArray = new JSONArray(jso_re
						.getString("list"));
				for (int i = 0; i < digestjsonArray.length(); i++) {
					HomePageRecommendList digest = new HomePageRecommendList();
					JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
					digest.setUid(jsonObj.optString("uid", ""));
					digest.setUsername(jsonObj.optString("username", ""));
					digest.setAvatar(jsonObj.optString("avatar", ""));
					digest.setContent(jsonObj.optString("content", ""));
					digest.setIscare(jsonObj.optString("iscare", ""));
					jsonDigestLists.add(digest);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonDigestLists;
	}

	/**
	 * 【首页推荐】 获取 推荐标题
	 */
	public static String getHomePageRecommendTitle(String result) {
		// Reads only the title inside "recommend". It returns "" when the input is null or empty,
		// when "recommend" is missing, or when the text does not parse.
		String jsonDigestLists = "";
		if ("".equals(result) || result == null) {
			L.e("ANALJOSN String is null or no length getHomePageRecommendTitle");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jso_re = jsonObject.getJSONObject("recommend");
				jsonDigestLists = jso_re.optString("title", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonDigestLists;
	}

	/**
	 * 【监听】 获取 token
	 */
	public static String getToken(String result) {
		// Uses getString, so a missing "token" throws and the method returns "". Null or empty
		// input is logged and also gives "".
		String jsonDigestLists = "";
		if ("".equals(result) || result == null) {
			L.e("ANALJOSN String is null or no length getToken");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				jsonDigestLists = jsonObject.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonDigestLists;
	}

	/**
	 * Reads the home feed "list" into JD_PhotoAndVideo rows with author, picture, tag, type and
	 * url, counters with their is-flags, video details and size. Null or empty input is logged and
	 * returns an empty list.
	 */
	public static ArrayList<JD_PhotoAndVideo> getHomePageList(String result) {
		ArrayList<JD_PhotoAndVideo> jsonDigestLists = new ArrayList<JD_PhotoAndVideo>();
		if ("".equals(result) || result == null) {
			L.e("ANALJOSN String is null or no length getHomePageList");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray digestjsonArray = new JSONArray(jsonObject
						.getString("list"));
				for (int i = 0; i < digestjsonArray.length(); i++) {
					JD_PhotoAndVideo digest = new JD_PhotoAndVideo();
					JSONObject jsonObj = (JSONObject) digestjsonArray.opt(i);
					digest.setId(jsonObj.optString("id", ""));
					digest.setUid(jsonObj.optString("uid", ""));
					digest.setUsername(jsonObj.optString("username", ""));
					digest.setFaceimg(jsonObj.optString("faceimg", ""));
					digest.setTime(jsonObj.optString("time", ""));
					digest.setPic(jsonObj.optString("pic", ""));
					digest.setTag(jsonObj.optString("tag", ""));
					digest.setType(jsonObj.optString("type", ""));
					digest.setUrl(jsonObj.optString("url", ""));
					digest.setContent(jsonObj.optString("content", ""));
					digest.setReply(jsonObj.optString("reply", ""));
					digest.setIscare(jsonObj.optString("iscare", ""));
					digest.setFans(jsonObj.optString("fans", ""));
					digest.setIscollect(jsonObj.optString("iscollect", ""));
					digest.setCollect(jsonObj.optString("collect", ""));
					digest.setIsup(jsonObj.optString("isup", ""));
					digest.setUp(jsonObj.optString("up", ""));
					digest.setVideo(jsonObj.optString("video", ""));
					digest.setVideoicon(jsonObj.optString("videoicon", ""));
					digest.setVideofrom(jsonObj.optString("videofrom", ""));
					digest.setVideotitle(jsonObj.optString("videotitle", ""));
					digest.setWidth(jsonObj.optString("width", ""));
					digest.setHeight(jsonObj.optString("height", ""));
					jsonDigestLists.add(digest);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonDigestLists;
	}
}
