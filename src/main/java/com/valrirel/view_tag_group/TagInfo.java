package com.valrirel.view_tag_group;

import java.io.Serializable;

/**
 * One tag on a photo: its label, its place (margins in pixels inside the photo) and the side its
 * label points to.
 */
public class TagInfo implements Serializable {

	/**
	 * Fixed so that serialized tags keep reading back while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/** The side the label points to; its text is the lower-case name the send screen maps. */
	public enum Direction {
		Left("left"), Top("top"), Right("right"), Bottom("bottom");

		private final String value;

		Direction(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	/** Where the tag comes from: the server's posts, or made by the user in the designer. */
	public enum Type {
		OfficalPoint, CustomPoint
	}

	public long bid;
	public String bname;
	public int pic_x;
	public int pic_y;
	public Type type;
	public int leftMargin;
	public int topMargin;
	public Direction direct;
}
