/*
 * Holds four string fields as a serializable bean; width and height are text, so computing an
 * aspect ratio means parsing both, for example "640" and "480" give 640 / 480.0 = 1.33, and a null
 * or zero height must be handled first.
 */
package com.valrirel.model;

import java.io.Serializable;

public class PostDetailListPics implements Serializable {

	private static final long serialVersionUID = 1L;

	private String big;
	private String height;
	private String pic;
	private String width;

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
