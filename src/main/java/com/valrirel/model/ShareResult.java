/*
 * Holds four string fields as a serializable bean; share and sharecontent sit beside content and
 * status with no link between them, so setting one never fills another, and each reads null until
 * set.
 */
package com.valrirel.model;

import java.io.Serializable;

public class ShareResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String share;
	private String sharecontent;
	private String status;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getSharecontent() {
		return sharecontent;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
