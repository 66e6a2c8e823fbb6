/*
 * Holds two string fields, count and name, as a serializable bean; count is text, so numeric use
 * requires parsing.
 */
package com.valrirel.model;

import java.io.Serializable;

public class SelectCityByJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String count;
	private String name;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
