/*
 * Wraps a title and an ArrayList of PublicSquareRecommend entries in a serializable bean; getList
 * returns the stored list itself, or null if setList was never called.
 */
package com.valrirel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PublicSquareRecommendList implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<PublicSquareRecommend> list;
	private String title;

	public ArrayList<PublicSquareRecommend> getList() {
		return list;
	}

	public void setList(ArrayList<PublicSquareRecommend> list) {
		this.list = list;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
