/*
 * Holds eight string fields as a serializable bean with plain getters and setters and no checks.
 * Every value, total included, stays text exactly as set; nothing here converts or computes
 * amounts, so callers that need a number must parse it and handle null.
 */
package com.valrirel.model;

import java.io.Serializable;

public class ResultTicketOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String orderid;
	private String partner;
	private String privateKey;
	private String seller;
	/**
	 * A plain String, so any value is accepted; callers deciding on an outcome must compare its
	 * text and allow for null.
	 */
	private String status;
	private String title;
	private String total;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
