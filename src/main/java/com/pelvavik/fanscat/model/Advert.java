/*
 * Holds an advert's link URL and text content, filled by fromJson from a JSON object. Each field
 * is set only when its key is present, so absent keys keep earlier values or null.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class Advert implements JsonSource {

	public String linkUrl;
	public String content;
	
	private final String contentKey = "content";
	private final String linkUrlKey = "linkUrl";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(linkUrlKey)) {
			this.linkUrl = json.getString(linkUrlKey);
		}
		if (json.has(contentKey)) {
			this.content = json.getString(contentKey);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
	
}
