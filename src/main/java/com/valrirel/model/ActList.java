/*
 * Serializable holder of a title and a list of ActListContent. setContent keeps the given list
 * itself, not a copy, so later edits to that list show through getContent.
 */
package com.valrirel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ActList implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ActListContent> content;
	private String title;

	public ArrayList<ActListContent> getContent() {
		return content;
	}

	public void setContent(ArrayList<ActListContent> content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
