/*
 * Stand-in for the org.insta filter library (never published to a registry): the base of its
 * filters, on the real GPUImage filter. The stand-in filters pass the image through unchanged.
 */
package org.insta;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public abstract class InstaFilter extends GPUImageFilter {

	protected InstaFilter() {
		super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
	}
}
