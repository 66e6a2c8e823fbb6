/*
 * Holds four string fields as a serializable bean; count and pagecount are text, so code that
 * computes with them has to parse them and deal with null or non-numeric values before comparing
 * an index against them.
 */
package com.valrirel.model;

import java.io.Serializable;

public class MyTicketsBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgurl;
	private String count;
	private String pagecount;
	private String status;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPagecount() {
		return pagecount;
	}

	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
