package com.valrirel.model;

import java.io.Serializable;

public class PostDetailListQuote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String quotecontent;
	private String quotefloor;
	private String quotetime;
	private String quoteuserlevel;
	private String quoteusername;

	public String getQuotecontent() {
		return quotecontent;
	}

	public void setQuotecontent(String quotecontent) {
		this.quotecontent = quotecontent;
	}

	public String getQuotefloor() {
		return quotefloor;
	}

	public void setQuotefloor(String quotefloor) {
		this.quotefloor = quotefloor;
	}

	public String getQuotetime() {
		return quotetime;
	}

	public void setQuotetime(String quotetime) {
		this.quotetime = quotetime;
	}

	public String getQuoteuserlevel() {
		return quoteuserlevel;
	}

	public void setQuoteuserlevel(String quoteuserlevel) {
		this.quoteuserlevel = quoteuserlevel;
	}

	public String getQuoteusername() {
		return quoteusername;
	}

	public void setQuoteusername(String quoteusername) {
		this.quoteusername = quoteusername;
	}
}
