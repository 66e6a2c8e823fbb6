/*
 * Stand-in for org.insta's IFLomofiFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFLomofiFilter extends InstaFilter {

	public IFLomofiFilter(Context context) {
		super();
	}
}
