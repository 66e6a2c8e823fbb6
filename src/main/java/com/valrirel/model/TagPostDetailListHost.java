/*
 * Holds the main post of a tag post's detail as strings, with one getter and one setter per field
 * and no logic between them. Numbers and flags such as height, width, isup or iscollect are kept
 * as unparsed text. Only uid starts non-null, as the empty string; every other field stays null
 * until its setter runs.
 */
package com.valrirel.model;

import java.io.Serializable;

/**
 * Serializable, so a whole object can be put into an Intent extra or a Bundle; every field is a
 * String, which serializes with no extra work.
 */
public class TagPostDetailListHost implements Serializable {

	/**
	 * Kept at 1L, so an older serialized copy still loads after fields are added, with the fields
	 * it lacks left null.
	 */
	private static final long serialVersionUID = 1L;

	private String content;
	private String faceimg;
	/**
	 * Height and width are text, so code that sizes an image from them must parse them first.
	 */
	private String height;
	private String id;
	private String imgurl;
	private String iscare;
	private String iscollect;
	private String isup;
	private String logo;
	private String reply;
	private String share;
	private String time;
	/**
	 * The one field with a default: it reads "" until setUid runs, and setUid(null) still stores
	 * null.
	 */
	private String uid = "";
	private String up;
	private String username;
	private String video;
	private String videosrc;
	private String width;
	private String collect;
	private String fans;
	private String sharecontent;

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

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public String getVideosrc() {
		return videosrc;
	}

	public void setVideosrc(String videosrc) {
		this.videosrc = videosrc;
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

	public String getSharecontent() {
		return sharecontent;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}
}
