/*
 * Stand-in for org.insta's IFLordKelvinFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFLordKelvinFilter extends InstaFilter {

	public IFLordKelvinFilter(Context context) {
		super();
	}
}
