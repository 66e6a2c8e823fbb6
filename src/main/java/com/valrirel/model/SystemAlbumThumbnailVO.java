package com.valrirel.model;

import java.io.Serializable;

/** A thumbnail row of the media store: the image it belongs to and its file. */
public class SystemAlbumThumbnailVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Matched by string equality against SystemAlbumImageObjectVO.id; a null value never matches.
	 */
	public String image_id;
	public String path;
}
