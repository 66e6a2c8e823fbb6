/*
 * Serializable bean of seven strings with plain getters and setters. Nothing is validated, so any
 * field may be null.
 */
package com.valrirel.model;

import java.io.Serializable;

public class CommunityBbsList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * color is held as text. If it is passed to Color.parseColor, a null or malformed value makes
	 * that call throw.
	 */
	private String color;
	private String id;
	private String pic;
	private String title;
	private String type;
	private String url;
	private String desc;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
