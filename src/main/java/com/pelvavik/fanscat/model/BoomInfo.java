/*
 * Holds the state and pricing of a boost read from a JSON object, and pushes the user's point
 * balance into UserSession when a cost applies. fromJson reads each key only if it is present, so
 * missing keys keep the defaults or the values from an earlier parse.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;
import com.pelvavik.fanscat.data.request.UserSession;

public class BoomInfo implements JsonSource {

	public int boomStatus;
	public int boomTotalTime;
	public int boomRecommendCount;
	public int leftTime;
	public int enableBoom;
	/**
	 * Defaults to 24 when the JSON has no boomHours key; costPoint and myPoint start at 0, so
	 * without a costPoint key the session is never updated.
	 */
	public int boomHours = 24;
	public int costPoint = 0;
	public int myPoint = 0;
	
	private final String boomStatusKey = "boomStatus";
	private final String boomTotalTimeKey = "boomTotalTime";
	private final String boomRecommendCountKey = "boomRecommendCount";
	private final String leftTimeKey = "leftTime";
	private final String enableBoomKey = "enableBoom";
	private final String boomHoursKey = "boomHours";
	private final String costPointKey = "costPoint";
	private final String myPointKey = "myPoint";
	
	/**
	 * getInt throws JSONException when a present value cannot be read as an int, and the fields
	 * parsed before it in this method stay set.
	 */
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(boomStatusKey)) {
			this.boomStatus = json.getInt(boomStatusKey);
		}
		if (json.has(boomTotalTimeKey)) {
			this.boomTotalTime = json.getInt(boomTotalTimeKey);
		}
		if (json.has(boomRecommendCountKey)) {
			this.boomRecommendCount = json.getInt(boomRecommendCountKey);
		}
		if (json.has(leftTimeKey)) {
			this.leftTime = json.getInt(leftTimeKey);
		}
		if (json.has(enableBoomKey)) {
			this.enableBoom = json.getInt(enableBoomKey);
		}
		if (json.has(boomHoursKey)) {
			this.boomHours = json.getInt(boomHoursKey);
		}
		if (json.has(costPointKey)) {
			this.costPoint = json.getInt(costPointKey);
		}
		// costPoint must be parsed before this block, because the flower count changes only when
		// costPoint is positive. Example: costPoint 10 and myPoint 300 call setFlowerCount(300),
		// while costPoint 0 leaves the session untouched.
		if (json.has(myPointKey)) {
			this.myPoint = json.getInt(myPointKey);
			if (this.costPoint > 0) {
				UserSession.setFlowerCount(this.myPoint);
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
}
