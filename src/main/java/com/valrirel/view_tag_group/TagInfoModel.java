/*
 * Plain holder for one tag: its x, y position and name.
 */
package com.valrirel.view_tag_group;

public class TagInfoModel {
	public float x, y;
	public String tag_name;
}
