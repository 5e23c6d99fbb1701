/*
 * Holds daily sign-in data: point totals, a comment and a list of per-day SignPoint entries.
 * fromJson copies each present key and builds one SignPoint per array element, in array order.
 */
package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class DaySign implements JsonSource {

	public int myPoint;
	public int todaySignPoint;
	public int todaySignPointValue;
	public int accumulatePoint;
	public String comment;
	/**
	 * fromJson only appends and never clears this list, so parsing twice into one instance doubles
	 * the entries.
	 */
	public ArrayList<SignPoint> signPoints = new ArrayList<SignPoint>();
	
	private final String myPointKey = "myPoint";
	private final String todaySignPointKey = "todaySignPoint";
	private final String todaySignPointValueKey = "todaySignPointValue";
	private final String accumulatePointKey = "accumulatePoint";
	private final String commentKey = "comment";
	private final String signPointsKey = "signPoints";
	
	/**
	 * Points are read as plain ints and are not forwarded to UserSession, unlike BoomInfo.
	 */
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(myPointKey)) {
			this.myPoint = json.getInt(myPointKey);
		}
		if (json.has(todaySignPointKey)) {
			this.todaySignPoint = json.getInt(todaySignPointKey);
		}
		if (json.has(todaySignPointValueKey)) {
			this.todaySignPointValue = json.getInt(todaySignPointValueKey);
		}
		if (json.has(accumulatePointKey)) {
			this.accumulatePoint = json.getInt(accumulatePointKey);
		}
		if (json.has(commentKey)) {
			this.comment = json.getString(commentKey);
		}
		// Each element is parsed by SignPoint.fromJson and added at the end; an empty array adds
		// nothing.
		if (json.has(signPointsKey)) {
			JSONArray pointList = json.getJSONArray(signPointsKey);
			for (int i=0; i<pointList.length(); i++) {
				JSONObject pointJson = pointList.optJSONObject(i);
				SignPoint signPoint = new SignPoint();
				signPoint.fromJson(pointJson);
				this.signPoints.add(signPoint);
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
}
