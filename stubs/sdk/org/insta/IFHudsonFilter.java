/*
 * Stand-in for org.insta's IFHudsonFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFHudsonFilter extends InstaFilter {

	public IFHudsonFilter(Context context) {
		super();
	}
}
