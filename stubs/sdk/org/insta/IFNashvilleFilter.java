/*
 * Stand-in for org.insta's IFNashvilleFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFNashvilleFilter extends InstaFilter {

	public IFNashvilleFilter(Context context) {
		super();
	}
}
