/*
 * Pairs five string fields with a list of HomePageBestChildList entries in one serializable bean,
 * so the whole nested group serializes together because the element type is also Serializable.
 */
package com.valrirel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageBest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	/**
	 * Null until setList is called; the getter hands back the stored ArrayList itself, so callers
	 * that add or remove entries change this object's contents.
	 */
	private ArrayList<HomePageBestChildList> list;
	private String pic;
	private String title;
	private String type;
	private String url;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<HomePageBestChildList> getList() {
		return list;
	}

	public void setList(ArrayList<HomePageBestChildList> list) {
		this.list = list;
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
}
