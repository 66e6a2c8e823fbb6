/*
 * Holds one picture of a post: its source and its height and width, all kept as unparsed strings,
 * with a getter and a setter for each.
 */
package com.valrirel.model;

import java.io.Serializable;

public class TagPostDetailListPics implements Serializable {

	private static final long serialVersionUID = 1L;

	private String src;
	private String height;
	private String width;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
