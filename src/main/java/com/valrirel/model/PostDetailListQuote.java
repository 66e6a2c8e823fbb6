package com.valrirel.model;

/** The quoted reply inside a reply; the same fields as Quote. */
public class PostDetailListQuote extends Quote {

	/**
	 * Versions this subclass's own stream form, separately from any version the superclass
	 * declares.
	 */
	private static final long serialVersionUID = 1L;
}
