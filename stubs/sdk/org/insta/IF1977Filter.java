/*
 * Stand-in for org.insta's IF1977Filter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IF1977Filter extends InstaFilter {

	public IF1977Filter(Context context) {
		super();
	}
}
