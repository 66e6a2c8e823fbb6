/*
 * Serializable bean of four strings (text, title, type and url), held as the nested content part
 * of ActViewAllInfo. The accessors only store and return values, and nothing is validated, so null
 * is possible.
 */
package com.valrirel.model;

import java.io.Serializable;

public class ActViewContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String title;
	private String type;
	private String url;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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
