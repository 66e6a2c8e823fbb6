/*
 * Serializable bean of eight string fields with plain getters and setters. No field is checked or
 * converted, so each one may be null until it is set.
 */
package com.valrirel.model;

import java.io.Serializable;

public class ActListContent implements Serializable {

	/**
	 * Because this is fixed at 1, Java serialization still reads stored forms after fields change,
	 * and any field that is missing from the stream is left null.
	 */
	private static final long serialVersionUID = 1L;

	private String pic;
	private String content;
	private String district;
	/**
	 * Kept as text, like time and every other field here, so any number or date in it must be
	 * parsed by the caller.
	 */
	private String hot;
	private String time;
	private String title;
	private String type;
	private String url;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
