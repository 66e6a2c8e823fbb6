/*
 * Holds nine string fields as a serializable bean with plain getters and setters. It repeats the
 * cid and ctitle fields that StickerCategory has, but nothing here fills them from a category: a
 * StickerContent placed in a category's list keeps whatever values were set on it, which may
 * differ from the parent's.
 */
package com.valrirel.model;

import java.io.Serializable;

public class StickerContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fullscreen;
	private String id;
	private String logo;
	private String name;
	private String pic;
	private String cid;
	private String ctitle;
	/**
	 * Stored and returned as the exact string given, with no processing.
	 */
	private String token;
	private String word;

	public String getFullscreen() {
		return fullscreen;
	}

	public void setFullscreen(String fullscreen) {
		this.fullscreen = fullscreen;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCtitle() {
		return ctitle;
	}

	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
