/*
 * Holds one invited contact's phone number and raw status code, read from JSON. point is not
 * parsed here; InvitationList sets it before calling fromJson.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class InvitedUser implements JsonSource {

	public String phoneNumber;
	/**
	 * Stays 0 when the status key is absent.
	 */
	public int status ;
	public int point = 0;
	
	private final String phoneNumberKey = "phoneNumber";
	private final String statusKey = "status";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(phoneNumberKey)) {
			this.phoneNumber = json.getString(phoneNumberKey);
		}
		if (json.has(statusKey)) {
			this.status = json.getInt(statusKey);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
	
}
