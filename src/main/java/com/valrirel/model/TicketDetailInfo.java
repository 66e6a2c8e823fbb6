/*
 * Holds the details of one ticket order as strings, with a getter and a setter for each field and
 * no logic between them. Amounts and counts such as price, count and total are kept unparsed, so
 * any arithmetic on them must parse them first. Nothing here ties total to price or count.
 */
package com.valrirel.model;

import java.io.Serializable;

/**
 * Serializable, so a whole object can be put into an Intent extra or a Bundle; all its fields are
 * Strings, which serialize with no extra work.
 */
public class TicketDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String acturl;
	private String address;
	private String available;
	private String content;
	private String imgurl;
	private String logo;
	private String orderid;
	/**
	 * Separate from status below; setting one leaves the other unchanged.
	 */
	private String orderstatus;
	private String pic;
	private String time;
	private String title;
	private String verify;
	private String count;
	private String price;
	private String status;
	private String total;

	public String getActurl() {
		return acturl;
	}

	public void setActurl(String acturl) {
		this.acturl = acturl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
