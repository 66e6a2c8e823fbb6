/*
 * Groups an id, a title and an ArrayList of StickerContent entries in a serializable bean;
 * getContent returns the stored list itself, not a copy, so changes made to it show up here.
 */
package com.valrirel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;
	private ArrayList<StickerContent> content;
	private String ctitle;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public ArrayList<StickerContent> getContent() {
		return content;
	}

	public void setContent(ArrayList<StickerContent> content) {
		this.content = content;
	}

	public String getCtitle() {
		return ctitle;
	}

	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}
}
