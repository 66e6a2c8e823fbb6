/*
 * Stand-in for org.insta's IFEarlybirdFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFEarlybirdFilter extends InstaFilter {

	public IFEarlybirdFilter(Context context) {
		super();
	}
}
