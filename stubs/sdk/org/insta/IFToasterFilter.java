/*
 * Stand-in for org.insta's IFToasterFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFToasterFilter extends InstaFilter {

	public IFToasterFilter(Context context) {
		super();
	}
}
