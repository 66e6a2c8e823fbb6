/*
 * Holds four string fields as a serializable bean; it has the same count, pagecount and imgurl
 * fields as MyTicketsBody but time in place of status, and the two types are unrelated, so neither
 * can be used where the other is expected.
 */
package com.valrirel.model;

import java.io.Serializable;

public class PhotoListMainBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pagecount;
	private String time;
	private String count;
	private String imgurl;

	public String getPagecount() {
		return pagecount;
	}

	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
