/*
 * Serializable pair of two strings, content and name, with plain accessors. Instances sit in the
 * contact list of ActViewAllInfo.
 */
package com.valrirel.model;

import java.io.Serializable;

public class ActViewContact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String name;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
