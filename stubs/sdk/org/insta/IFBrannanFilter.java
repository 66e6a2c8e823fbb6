/*
 * Stand-in for org.insta's IFBrannanFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFBrannanFilter extends InstaFilter {

	public IFBrannanFilter(Context context) {
		super();
	}
}
