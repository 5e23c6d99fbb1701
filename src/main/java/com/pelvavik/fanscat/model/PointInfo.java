package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;
import com.pelvavik.fanscat.data.request.UserSession;

public class PointInfo implements JsonSource {
	
	public int pointValue = 0;
	public int myPoint = 0;
	
	private String pointValueKey = "pointValue";
	private String myPointKey = "myPoint";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(pointValueKey)) {
			this.pointValue = json.getInt(pointValueKey);
		}
		// pointValue is read first because the flower count is set only when it is positive.
		// With pointValue 0, myPoint is stored but not pushed.
		if (json.has(myPointKey)) {
			this.myPoint = json.getInt(myPointKey);
			if (this.pointValue > 0) {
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
