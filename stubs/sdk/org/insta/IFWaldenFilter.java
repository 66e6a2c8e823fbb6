/*
 * Stand-in for org.insta's IFWaldenFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFWaldenFilter extends InstaFilter {

	public IFWaldenFilter(Context context) {
		super();
	}
}
