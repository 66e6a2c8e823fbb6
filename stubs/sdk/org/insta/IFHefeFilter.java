/*
 * Stand-in for org.insta's IFHefeFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFHefeFilter extends InstaFilter {

	public IFHefeFilter(Context context) {
		super();
	}
}
