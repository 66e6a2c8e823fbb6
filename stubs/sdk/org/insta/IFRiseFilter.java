/*
 * Stand-in for org.insta's IFRiseFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFRiseFilter extends InstaFilter {

	public IFRiseFilter(Context context) {
		super();
	}
}
