/*
 * Stand-in for org.insta's IFInkwellFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFInkwellFilter extends InstaFilter {

	public IFInkwellFilter(Context context) {
		super();
	}
}
