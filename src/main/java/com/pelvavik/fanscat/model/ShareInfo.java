/*
 * Share content parsed from JSON: a title, body text, a link and a list of image URLs.
 */
package com.pelvavik.fanscat.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class ShareInfo implements JsonSource {
	public String title;
	public String content;
	public String url;
	public ArrayList<String> imageList;

	/**
	 * imageList starts empty, and parseJson only appends to it.
	 */
	public ShareInfo() {
		imageList = new ArrayList<String>();
	}

	private final String titleKey = "title";
	private final String contentKey = "content";
	private final String urlKey = "url";
	private final String imageListKey = "imageList";

	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(titleKey)) {
			title = jsonObject.getString(titleKey);
		}
		if (jsonObject.has(contentKey)) {
			content = jsonObject.getString(contentKey);
		}
		if (jsonObject.has(urlKey)) {
			url = jsonObject.getString(urlKey);
		}
		if (jsonObject.has(imageListKey)) {
			JSONArray images = jsonObject.getJSONArray(imageListKey);
			// Empty entries are dropped, so ["a", "", "b"] yields [a, b]; getString turns a number
			// element into its text form.
			for (int i = 0; i < images.length(); i++) {
				String image = images.getString(i);
				if (!TextUtils.isEmpty(image)) {
					imageList.add(image);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		return result;
	}
}
