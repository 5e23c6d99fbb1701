/*
 * Holds one entry of DaySign's signPoints list as three ints read from JSON. isSign and isReward
 * are kept as raw codes rather than booleans. Each missing key leaves its field at 0 or at its
 * earlier value.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class SignPoint implements JsonSource {

	public int isSign;
	public int isReward;
	public int pointValue;
	
	private final String isSignKey = "isSign";
	private final String isRewardKey = "isReward";
	private final String pointValueKey = "pointValue";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(isSignKey)) {
			this.isSign = json.getInt(isSignKey);
		}
		if (json.has(isRewardKey)) {
			this.isReward = json.getInt(isRewardKey);
		}
		if (json.has(pointValueKey)) {
			this.pointValue = json.getInt(pointValueKey);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
}
