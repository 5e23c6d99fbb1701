/*
 * Holds a notice's text content and optional link URL from a JSON object. Each field is copied
 * only when its key is present, so absent keys keep earlier values or null.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class Notice implements JsonSource {

	public String content;
	public String linkUrl;
	
	private final String contentKey = "content";
	private final String linkUrlKey = "linkUrl";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(contentKey)) {
			this.content = json.getString(contentKey);
		}
		if (json.has(linkUrlKey)) {
			this.linkUrl = json.getString(linkUrlKey);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
	
}
