/*
 * Collects twenty-three string fields into one serializable bean, read and written only through
 * matching getter and setter pairs with no logic between them. Every value, including sizes and
 * counts, stays text exactly as set, so any parsing or arithmetic happens in the callers, which
 * must handle null and non-numeric strings. Instances serialize as a unit under a fixed version
 * id.
 */
package com.valrirel.model;

import java.io.Serializable;

public class JD_PhotoAndVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String faceimg;
	/**
	 * Kept as text alongside width; callers that compute layout from the two must parse both, and
	 * Integer.parseInt on null or non-numeric text throws NumberFormatException.
	 */
	private String height;
	private String id;
	/**
	 * Three flag-like fields held as strings; nothing here restricts them to particular values, so
	 * comparisons must be done on the text and null must be expected.
	 */
	private String iscare;
	private String iscollect;
	private String isup;
	private String pic;
	private String reply;
	private String tag;
	private String time;
	private String type;
	private String uid;
	/**
	 * Stored separately from isup; setting one never updates the other, and keeping them
	 * consistent is left to callers.
	 */
	private String up;
	private String url;
	private String username;
	private String video;
	private String videofrom;
	private String videoicon;
	private String videotitle;
	private String width;
	/**
	 * Declared after the alphabetical run of fields above; field order does not affect Java
	 * serialization compatibility, which matches fields by name.
	 */
	private String collect;
	private String fans;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIscare() {
		return iscare;
	}

	public void setIscare(String iscare) {
		this.iscare = iscare;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public String getIsup() {
		return isup;
	}

	public void setIsup(String isup) {
		this.isup = isup;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideofrom() {
		return videofrom;
	}

	public void setVideofrom(String videofrom) {
		this.videofrom = videofrom;
	}

	public String getVideoicon() {
		return videoicon;
	}

	public void setVideoicon(String videoicon) {
		this.videoicon = videoicon;
	}

	public String getVideotitle() {
		return videotitle;
	}

	public void setVideotitle(String videotitle) {
		this.videotitle = videotitle;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}
}
