/*
 * Member profile parsed from JSON: name, phone number, photo, sex, region, city and industry ids,
 * point value, tag ids and a filled flag. When a key is absent, its numeric field stays 0 and its
 * string stays null. The "isFilled" key is read twice and sets both filled and profileFilled.
 */
package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

// 用户信息
public class MemberInfo implements JsonSource {
	public String name;
	public String phoneNumber;
	public String photo;
	public int sex;
	public int regionId;
	public int cityId;
	public int industryId;
	/**
	 * Created empty in the constructor; parseJson only appends to it, so a second parse adds the
	 * ids again.
	 */
	public ArrayList<Integer> memberTagIds;
	public int pointValue;
	public boolean profileFilled;
	public boolean filled;

	public MemberInfo() {
		memberTagIds = new ArrayList<Integer>();
	}

	private final String nameKey = "name";
	private final String phoneNumberKey = "phoneNumber";
	private final String sexKey = "sex";
	private final String photoKey = "photo";
	private final String regionIdKey = "regionId";
	private final String cityIdKey = "cityId";
	private final String memberTagIdListKey = "memberTagIdList";
	private final String industryIdKey = "industryId";
	private final String pointValueKey = "pointValue";
	private final String isFilledKey = "isFilled";

	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(nameKey)) {
			name = jsonObject.getString(nameKey);
		}
		if (jsonObject.has(phoneNumberKey)) {
			phoneNumber = jsonObject.getString(phoneNumberKey);
		}
		if (jsonObject.has(photoKey)) {
			photo = jsonObject.getString(photoKey);
		}
		if (jsonObject.has(sexKey)) {
			sex = jsonObject.getInt(sexKey);
		}
		if (jsonObject.has(regionIdKey)) {
			regionId = jsonObject.getInt(regionIdKey);
		}
		if (jsonObject.has(cityIdKey)) {
			cityId = jsonObject.getInt(cityIdKey);
		}
		if (jsonObject.has(industryIdKey)) {
			industryId = jsonObject.getInt(industryIdKey);
		}
		if (jsonObject.has(pointValueKey)) {
			pointValue = jsonObject.getInt(pointValueKey);
		}
		// Any non-zero integer sets filled; 0 clears it.
		if (jsonObject.has(isFilledKey)) {
			int has = jsonObject.getInt(isFilledKey);
			if(has == 0){
				filled = false;
			}else {
				filled = true;
			}
		}

		if (jsonObject.has(memberTagIdListKey)) {
			JSONArray array = jsonObject.getJSONArray(memberTagIdListKey);
			for (int i = 0; i < array.length(); i++) {
				// optInt returns 0 for an element that is not a number, so [3, "x", 7] yields tag
				// ids 3, 0, 7.
				int tagId = array.optInt(i);
				memberTagIds.add(tagId);
			}
		}

		// Same key and the same rule as above, so after a parse that contains isFilled,
		// profileFilled equals filled.
		if (jsonObject.has(isFilledKey)) {
			int has = jsonObject.getInt(isFilledKey);
			if(has == 0){
				profileFilled = false;
			}else {
				profileFilled = true;
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		return result;
	}
}
