/*
 * Serializable title and URL pair; url can be set and read, while title can only be set.
 */
package com.pelvavik.fanscat.model;

import java.io.Serializable;

public class LinkItem implements Serializable {
	private String title;
	private String url;
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
