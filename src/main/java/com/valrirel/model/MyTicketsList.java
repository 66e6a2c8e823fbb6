/*
 * Holds twelve string fields as a serializable bean, with one getter and setter pair per field and
 * no validation or conversion between them. Instances can be serialized whole under a fixed
 * version id.
 */
package com.valrirel.model;

import java.io.Serializable;

public class MyTicketsList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actid;
	private String acturl;
	private String available;
	private String count;
	private String logo;
	private String orderid;
	/**
	 * A String rather than an enum, so any status value the caller supplies is accepted as is.
	 */
	private String orderstatus;
	/**
	 * price, count and total are independent strings: nothing here computes one from the others,
	 * so a caller that changes count must set total itself, and any arithmetic needs parsing
	 * first, which fails on null or non-numeric text.
	 */
	private String price;
	private String tel;
	private String time;
	private String title;
	private String total;

	public String getActid() {
		return actid;
	}

	public void setActid(String actid) {
		this.actid = actid;
	}

	public String getActurl() {
		return acturl;
	}

	public void setActurl(String acturl) {
		this.acturl = acturl;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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
