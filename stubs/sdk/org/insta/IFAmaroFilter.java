/*
 * Stand-in for org.insta's IFAmaroFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFAmaroFilter extends InstaFilter {

	public IFAmaroFilter(Context context) {
		super();
	}
}
