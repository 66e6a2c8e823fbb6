/*
 * Serializable bean that gathers one record's strings together with four nested parts: a list of
 * ActViewContact, an ActViewContent, an ActViewLocation and an ActViewSponsor. Serializing it also
 * writes the nested objects, which works because each of those classes is Serializable too. Every
 * field may be null, since the setters only store what they are given.
 */
package com.valrirel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ActViewAllInfo implements Serializable {

	/**
	 * Held at 1 so streams written before a field change can still be read, with new fields coming
	 * back null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The setters keep the given lists themselves, not copies, so a caller that edits a list after
	 * setting it also changes this object. The same holds for piclist.
	 */
	private ArrayList<ActViewContact> contact;
	private ActViewContent content;
	/**
	 * count, piccount, price and orgprice are strings, so any arithmetic on them needs the caller
	 * to parse them and to handle null or non-numeric text.
	 */
	private String count;
	private String district;
	private String id;
	private String imgurl;
	private String link;
	/**
	 * Nested location whose lat and lng are strings as well.
	 */
	private ActViewLocation location;
	private String orgprice;
	private String pic;
	private String piccount;
	private ArrayList<String> piclist;
	private String place;
	private String price;
	private String share;
	/**
	 * Nested sponsor, which stays null until setSponsor is called, so callers must check it before
	 * reading through it.
	 */
	private ActViewSponsor sponsor;
	private String status;
	private String time;
	private String title;

	public ArrayList<ActViewContact> getContact() {
		return contact;
	}

	public void setContact(ArrayList<ActViewContact> contact) {
		this.contact = contact;
	}

	public ActViewContent getContent() {
		return content;
	}

	public void setContent(ActViewContent content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public ActViewLocation getLocation() {
		return location;
	}

	public void setLocation(ActViewLocation location) {
		this.location = location;
	}

	public String getOrgprice() {
		return orgprice;
	}

	public void setOrgprice(String orgprice) {
		this.orgprice = orgprice;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPiccount() {
		return piccount;
	}

	public void setPiccount(String piccount) {
		this.piccount = piccount;
	}

	public ArrayList<String> getPiclist() {
		return piclist;
	}

	public void setPiclist(ArrayList<String> piclist) {
		this.piclist = piclist;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public ActViewSponsor getSponsor() {
		return sponsor;
	}

	public void setSponsor(ActViewSponsor sponsor) {
		this.sponsor = sponsor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
}
