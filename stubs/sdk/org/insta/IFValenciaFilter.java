/*
 * Stand-in for org.insta's IFValenciaFilter (never published to a registry): a filter that passes
 * the image through unchanged.
 */
package org.insta;

import android.content.Context;

public class IFValenciaFilter extends InstaFilter {

	public IFValenciaFilter(Context context) {
		super();
	}
}
