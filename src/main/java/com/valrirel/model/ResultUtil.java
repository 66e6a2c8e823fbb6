/*
 * Holds four string fields in a serializable bean whose fields start as empty strings rather than
 * null, so getters on a fresh instance do not return null; a setter given null still stores null,
 * which brings that case back.
 */
package com.valrirel.model;

import java.io.Serializable;

public class ResultUtil implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content = "";
	private String pic = "";
	private String status = "";
	private String faceimg = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}
}
