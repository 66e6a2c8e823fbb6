/*
 * Stand-in for org.insta's IFSutroFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFSutroFilter extends InstaFilter {

	public IFSutroFilter(Context context) {
		super();
	}
}
