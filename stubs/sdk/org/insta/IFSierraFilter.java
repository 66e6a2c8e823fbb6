/*
 * Stand-in for org.insta's IFSierraFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFSierraFilter extends InstaFilter {

	public IFSierraFilter(Context context) {
		super();
	}
}
