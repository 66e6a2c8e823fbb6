/*
 * Routes a tagged link to the matching screen. OnClickListener compares the tag against a fixed
 * set of strings, and for most tags starts an activity carrying the url and title as extras.
 * "user" passes the url as toUserID and "photoadd" passes it as toStickerID. "paster" starts
 * nothing; instead it parses the link into a sticker record saved for the logged-in user. A tag
 * matching none of them does nothing.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrirel.R;
import com.valrirel.db.XCOSUserInfoHistoryDB;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;

import java.util.HashMap;

public class BaseToActivity {
	private Context context;

	public BaseToActivity(Context context) {
		this.context = context;
	}

	/**
	 * Each tag is a separate if rather than else-if, but the strings are distinct, so at most one
	 * branch runs. tag must be non-null because the first check calls tag.equals.
	 */
	public void OnClickListener(String tag, String httpurl, String title) {
		if (tag.equals("bbslist")) {
			// Being offline only shows a short tip; the intent is still started, and the same
			// pattern repeats for every tag.
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, BBSListActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}

		if (tag.equals("bbsthread")) {
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, PostDetailListActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			((Activity) context).startActivityForResult(intent, 0);
		}

		if (tag.equals("thread")) {
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, PostDetailListActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			((Activity) context).startActivityForResult(intent, 0);
		}
		if ("text".equals(tag)) {
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, BBSTextActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
		if ("link".equals(tag)) {
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
		if ("actlist".equals(tag)) {
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, ActListActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
		if ("actview".equals(tag)) {
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, ActViewActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
		if ("html".equals(tag)) {
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, ActViewHtmlActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
		if ("photoview".equals(tag)) {
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, TagPostDetailListActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}

		if ("photolist".equals(tag)) {
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, TagPostDoubleListActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
		if ("forumhome".equals(tag)) {
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, CommunityActivity.class);
			intent.putExtra("url", httpurl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
		
		if("user".equals(tag)){
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, CheckUserDetialAndSendMessageActivity.class);
			// Here httpurl carries the target user id, and no title is passed.
			intent.putExtra("toUserID", httpurl);
			context.startActivity(intent);
		}
		if("paster".equals(tag)){
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			// Links not starting with "paster:" are ignored.
			if (httpurl.startsWith("paster:")) {
				httpurl = StringAnalyseUtil.getDecodeStringByUTF8(httpurl);
				httpurl = httpurl.substring(9, httpurl.length());
				String[] data = httpurl.split("&");
				XCOSUserInfoHistoryDB db = new XCOSUserInfoHistoryDB(Application_Add_BaiduPusher.getInstance());
				SharePreferenceUtil mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
				HashMap map = new HashMap();
				// Each & piece is split on =. A piece with no = gets an empty value because the
				// out-of-range index is swallowed, text after a second = is dropped, and a
				// repeated key keeps its last value. For "id=7&word" the map becomes id=7,
				// word="".
				for (int i = 0; i < data.length; i++) {
					String key = data[i].split("=")[0];
					String val = "";
					try {
						val = data[i].split("=")[1];
					} catch (Exception e) {}
					map.put(key, val);
				}
				// Keys absent from the link reach the database as null, and the record is filed
				// under the logged-in user's id.
				db.putNewStickerByUserid(mSpUtil.getLoginUserstatue().getUserid(), (String)map.get("logo"), (String)map.get("pic"), (String)map.get("id"), (String)map.get("name"), (String)map.get("fullscreen"), (String)map.get("word"), (String)map.get("token"),(String)map.get("cid"), (String)map.get("ctitle"));
			}
		}
		if("photoadd".equals(tag)){
			if (!NetUtil.isNetConnected(context)) {
				T.showShort(context, R.string.net_error_tip);
			}
			Intent intent = new Intent(context, SystemAlbumPickerActivity.class);
			// httpurl is handed to the album picker as the sticker id, with no title.
			intent.putExtra("toStickerID", httpurl);
			context.startActivity(intent);
		}
	}
}
