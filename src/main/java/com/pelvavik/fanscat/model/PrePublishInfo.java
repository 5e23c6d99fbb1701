/*
 * Gathers what the publish screen needs before a card is posted: contact and profile text, point
 * figures, location and industry ids, sex, and member tag ids. fromJson copies each present key as
 * is, with no dictionary lookups, and appends tag ids in array order.
 */
package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

/**
 * Profile and flower cost before publishing. sex is the raw code, unlike FanUser, which keeps a name.
 * Point counters default to 0, and missing keys leave fields unchanged.
 */
public class PrePublishInfo implements JsonSource {

	public String phoneNumber;
	public String name;
	public String photo;
	public int point = 0;
	public int myPoint = 0;
	/**
	 * None of point, myPoint or costPoint is pushed to UserSession here, unlike BoomInfo, which
	 * updates the flower count when costPoint is positive.
	 */
	public int costPoint = 0;
	public int industryId;
	public int regionId;
	public int cityId;
	/**
	 * fromJson only appends to this list, so a second call on the same instance repeats the ids.
	 */
	public ArrayList<Integer> memberTagIds = new ArrayList<Integer>();
	public int sex;
	
	private final String nameKey = "name";
	private final String photoKey = "photo";
	private final String pointKey = "point";
	private final String myPointKey = "myPoint";
	private final String costPointKey = "costPoint";
	private final String industryIdKey = "industryId";
	private final String regionIdKey = "regionId";
	private final String cityIdKey = "cityId";
	private final String sexKey = "sex";
	private final String memberTagIdListKey = "memberTagIdList";
	private final String phoneNumberKey = "phoneNumber";
	
	public void fromJson(JSONObject json) throws JSONException {
		
		if (json.has(phoneNumberKey)) {
			this.phoneNumber = json.getString(phoneNumberKey);
		}
		if (json.has(nameKey)) {
			this.name = json.getString(nameKey);
		}
		if (json.has(photoKey)) {
			this.photo = json.getString(photoKey);
		}
		if (json.has(pointKey)) {
			this.point = json.getInt(pointKey);
		}
		if (json.has(myPointKey)) {
			this.myPoint = json.getInt(myPointKey);
		}
		if (json.has(costPointKey)) {
			this.costPoint = json.getInt(costPointKey);
		}
		if (json.has(industryIdKey)) {
			this.industryId = json.getInt(industryIdKey);
		}
		if (json.has(regionIdKey)) {
			this.regionId = json.getInt(regionIdKey);
		}
		if (json.has(cityIdKey)) {
			this.cityId = json.getInt(cityIdKey);
		}
		if (json.has(sexKey)) {
			this.sex = json.getInt(sexKey);
		}
		if (json.has(memberTagIdListKey)) {
			JSONArray list = json.getJSONArray(memberTagIdListKey);
			for (int i=0; i<list.length(); i++) {
				// optInt turns a non-numeric element into 0, so the array [3, "x"] yields 3 and
				// then 0.
				int tagId = list.optInt(i);
				this.memberTagIds.add(tagId);
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
	
}
