/*
 * Stand-in for org.insta's IFXproIIFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFXproIIFilter extends InstaFilter {

	public IFXproIIFilter(Context context) {
		super();
	}
}
