/*
 * Holds four string fields for one element of HomePageBest's list; it implements Serializable,
 * which that parent needs so that its list can be serialized along with it.
 */
package com.valrirel.model;

import java.io.Serializable;

public class HomePageBestChildList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic;
	private String type;
	private String url;
	private String video;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
