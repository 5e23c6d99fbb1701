/*
 * Holds the reward for filling in profile info, read from JSON: a point value, a description and a
 * completed code. Its keys match TaskReward's, and each missing key leaves its field unchanged.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class FillInfoReward implements JsonSource {

	public int pointValue;
	public String description;
	/**
	 * Kept as the raw int from JSON, not converted to a boolean.
	 */
	public int completed;
	
	public final String pointValueKey = "pointValue";
	public final String descriptionKey = "description";
	public final String completedKey = "completed";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(pointValueKey)) {
			this.pointValue = json.getInt(pointValueKey);
		}
		if (json.has(descriptionKey)) {
			this.description = json.getString(descriptionKey);
		}
		if (json.has(completedKey)) {
			this.completed = json.getInt(completedKey);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
}
