/*
 * Turns the isValid int of a JSON response into a boolean: 0 gives false and any other value true.
 * A missing key leaves valid unchanged, false by default.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class ValidityResult implements JsonSource {

	public boolean valid;
	
	private final String isValidKey = "isValid";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(isValidKey)) {
			if (json.getInt(isValidKey) == 0) {
				this.valid = false;
			} else {
				this.valid = true;
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
	
}
