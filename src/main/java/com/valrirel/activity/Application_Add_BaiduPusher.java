package com.valrirel.activity;

import java.util.ArrayList;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.view_tag_group.TagInfo;

/**
 * The application object: shared preferences, the start-up flag, and the draft of the tag post
 * in progress (title, original photos, photos to send and the tags of each photo).
 */
public class Application_Add_BaiduPusher extends Application {

	/** Name of the preferences file every screen reads through getSpUtil. */
	public static final String SP_FILE_NAME = "valrirel_sp";

	/**
	 * Set in onCreate. Before the application is created, getInstance returns null.
	 */
	private static Application_Add_BaiduPusher mInstance;

	private SharePreferenceUtil mSpUtil;
	private boolean finishInitial = false;
	private boolean needLastActivityRefresh = false;
	private String tag_content = "";
	/**
	 * The draft lists are handed out as the same objects and cleared in place, so every holder
	 * sees each change.
	 */
	private ArrayList<String> orgpicpaths = new ArrayList<String>();
	private ArrayList<String> sendpicpaths = new ArrayList<String>();
	private ArrayList<ArrayList<TagInfo>> tagInfos = new ArrayList<ArrayList<TagInfo>>();

	public static Application_Add_BaiduPusher getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	/**
	 * Synchronized so that concurrent first calls build only one SharePreferenceUtil.
	 */
	public synchronized SharePreferenceUtil getSpUtil() {
		if (mSpUtil == null) {
			mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
		}
		return mSpUtil;
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** A meta-data value of the application in the manifest, or null when absent. */
	public String getMetaData(String key) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get(key);
				// Non-string values come back as their String.valueOf text, e.g. the number 10
				// gives "10".
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives null, as a missing key does.
			e.printStackTrace();
		}
		return null;
	}

	public void setFinishInitial(boolean finishInitial) {
		this.finishInitial = finishInitial;
	}

	/** True when the previous screen must reload (after a post was sent or deleted). */
	public boolean isThisActivityRefresh() {
		// Reads the flag that setNeedLastActivityRefresh sets.
		return needLastActivityRefresh;
	}

	public void setNeedLastActivityRefresh(boolean need) {
		this.needLastActivityRefresh = need;
	}

	public String getTag_content() {
		return tag_content;
	}

	public void setTag_content(String tag_content) {
		this.tag_content = tag_content;
	}

	public ArrayList<String> getOrgpicpaths() {
		return orgpicpaths;
	}

	public ArrayList<String> getSendpicpaths() {
		return sendpicpaths;
	}

	public ArrayList<ArrayList<TagInfo>> getTagInfos() {
		return tagInfos;
	}

	public void clearOrgpicpaths() {
		orgpicpaths.clear();
	}

	public void clearSendpicpaths() {
		sendpicpaths.clear();
	}

	public void clearTagInfos() {
		tagInfos.clear();
	}
}
