/*
 * Logo image URL plus a jump target taken from a nested "jump" object holding an integer type and
 * a data string. Without that object jumpType stays 0 and jumpData stays null.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class LogoInfo implements JsonSource {
	public String logoUrl;
	public int jumpType;
	public String jumpData;

	private final String logoUrlKey = "logoUrl";
	private final String jumpKey = "jump";
	private final String typeKey = "type";
	private final String dataKey = "data";

	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(logoUrlKey)) {
			logoUrl = jsonObject.getString(logoUrlKey);
		}

		if (jsonObject.has(jumpKey)) {
			// getJSONObject throws JSONException if "jump" is present but is not an object, for
			// example null or a string.
			JSONObject jumpObj = jsonObject.getJSONObject(jumpKey);
			if (jumpObj.has(typeKey)) {
				jumpType = jumpObj.getInt(typeKey);
			}
			if (jumpObj.has(dataKey)) {
				jumpData = jumpObj.getString(dataKey);
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		return result;
	}
}
