/*
 * Stand-in for org.insta's IFNormalFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFNormalFilter extends InstaFilter {

	public IFNormalFilter(Context context) {
		super();
	}
}
