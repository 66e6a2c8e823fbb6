/*
 * Collects eighteen string fields in a serializable bean, accessed only through one getter and
 * setter pair per field. Nothing is derived or validated: counts, flags and identifiers are all
 * stored as the exact text given, and each reads null until set. The type shares field names with
 * CommunityDigestList, such as digest, hot and top, but the two are separate classes and no values
 * are copied between them here.
 */
package com.valrirel.model;

import java.io.Serializable;

public class PostDetailListHost implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String digest;
	private String faceimg;
	private String hits;
	private String hot;
	/**
	 * imgurl is one String, not a list; PostDetailListPics is a separate type and nothing here
	 * links this field to it.
	 */
	private String imgurl;
	private String replycount;
	private String sex;
	private String time;
	private String title;
	private String top;
	/**
	 * uid and authorid are two separate fields; nothing keeps them equal, so code that compares
	 * them must read both.
	 */
	private String uid;
	private String username;
	private String authorid;
	private String id;
	private String iscollect;
	private String push;
	/**
	 * Like the others, this holds whatever string was last set, with no format check.
	 */
	private String shareurl;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getReplycount() {
		return replycount;
	}

	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
}
