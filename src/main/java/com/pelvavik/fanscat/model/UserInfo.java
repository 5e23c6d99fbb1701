/*
 * Login result parsed from JSON: a user token and phone number under header-style keys, point
 * totals, and an unlocked flag sent as an integer.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class UserInfo implements JsonSource {
	public String token;
	public String phoneNumber;
	public int points = 0;
	public boolean unlocked;
	public int pointValue = 0;

	private final String tokenKey = "X-USER-TOKEN";
	private final String phoneNumberKey = "X-PHONE-NUMBER";
	private final String unlockedKey = "isUnLocked";
	private final String pointsKey = "myPoint";
	private final String pointValueKey = "pointValue";

	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(tokenKey)) {
			token = jsonObject.getString(tokenKey);
		}
		if (jsonObject.has(phoneNumberKey)) {
			phoneNumber = jsonObject.getString(phoneNumberKey);
		}
		if (jsonObject.has(pointsKey)) {
			points = jsonObject.getInt(pointsKey);
		}
		if (jsonObject.has(pointValueKey)) {
			// Only a positive value replaces pointValue, so 0 or -5 leaves the previous value,
			// which is 0 on a new object.
			int tmpPointValue = jsonObject.getInt(pointValueKey);
			if(tmpPointValue > 0){
				pointValue = tmpPointValue;
			}
		}
		if (jsonObject.has(unlockedKey)) {
			int has = jsonObject.getInt(unlockedKey);
			// Only exactly 1 sets unlocked; 0, 2 or any other integer clears it, unlike the
			// non-zero test in GroupCard.
			if(has == 1){
				unlocked = true;
			}else{
				unlocked = false;
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		return result;
	}
}
