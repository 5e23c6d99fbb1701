/*
 * Holds one fan card, read from a JSON object by fromJson: identity, contact and profile text,
 * location ids, counters and flags. Several JSON keys map to differently named fields:
 * polishStatus to polished, self to isSelf, added to isAdded, and tagIdList to tagIds. Integer
 * flags become booleans, with 0 giving false and any other value true, and missing keys keep
 * current values.
 */
package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class FanCard implements JsonSource {

	public int id;
	public String name;
	public String photo;
	public String qrCode;
	public String phoneNumber;
	public String aliasName;
	public String description;
	
	public int type;
	public int regionId;
	public int cityId;
	public boolean polished;
	public int addCardCount;
	public int addedCardCount;
	public String timeDesc;
	/**
	 * 添加状态：<br/>
	 * 2：已添加
	 */
	public int addedState = 0;
	/**
	 * fromJson appends tag ids and never clears the list, so a second parse adds them again.
	 */
	public ArrayList<Integer> tagIds = new ArrayList<Integer>();
	
	public boolean isSelf;
	public boolean isAdded;
	
	private final String idKey = "id";
	private final String nameKey = "name";
	private final String photoKey = "photo";
	private final String qrCodeKey = "qrCode";
	private final String phoneNumberKey = "phoneNumber";
	private final String aliasNameKey = "aliasName";
	private final String descriptionKey = "description";
	
	private final String typeKey = "type";
	private final String regionIdKey = "regionId";
	private final String cityIdKey = "cityId";
	private final String polishStatusKey = "polishStatus";
	private final String addCardCountKey = "addCardCount";
	private final String addedCardCountKey = "addedCardCount";
	private final String timeDescKey = "timeDesc";
	private final String tagIdListKey = "tagIdList";
	
	private final String selfKey = "self";
	private final String addedKey = "added";
	
	/**
	 * Fields are set in key order, so a JSONException from getInt or getString stops parsing with
	 * the earlier fields already written.
	 */
	public void fromJson(JSONObject json) throws JSONException {
		
		if (json.has(idKey)) {
			this.id = json.getInt(idKey);
		}
		if (json.has(nameKey)) {
			this.name = json.getString(nameKey);
		}
		if (json.has(phoneNumberKey)) {
			this.phoneNumber = json.getString(phoneNumberKey);
		}
		if (json.has(photoKey)) {
			this.photo = json.getString(photoKey);
		}
		if (json.has(qrCodeKey)) {
			this.qrCode = json.getString(qrCodeKey);
		}
		if (json.has(aliasNameKey)) {
			this.aliasName = json.getString(aliasNameKey);
		}
		if (json.has(descriptionKey)) {
			this.description = json.getString(descriptionKey);
		}
		if (json.has(typeKey)) {
			this.type = json.getInt(typeKey);
		}
		if (json.has(regionIdKey)) {
			this.regionId = json.getInt(regionIdKey);
		}
		if (json.has(cityIdKey)) {
			this.cityId = json.getInt(cityIdKey);
		}
		if (json.has(addCardCountKey)) {
			this.addCardCount = json.getInt(addCardCountKey);
		}
		if (json.has(addedCardCountKey)) {
			this.addedCardCount = json.getInt(addedCardCountKey);
		}
		if (json.has(timeDescKey)) {
			this.timeDesc = json.getString(timeDescKey);
		}
		// Example: polishStatus 0 gives false, while 1 or 2 both give true.
		if (json.has(polishStatusKey)) {
			if (json.getInt(polishStatusKey) == 0) {
				this.polished = false;
			} else {
				this.polished = true;
			}
		}
		if (json.has(selfKey)) {
			if (json.getInt(selfKey) == 0) {
				this.isSelf = false;
			} else {
				this.isSelf = true;
			}
		}
		if (json.has(addedKey)) {
			if (json.getInt(addedKey) == 0) {
				this.isAdded = false;
			} else {
				this.isAdded = true;
			}
			// addedState becomes 2 only when added is nonzero; added 0 leaves addedState at its
			// prior value, 0 by default, and a missing key changes neither field.
			if (this.isAdded) {
				this.addedState = 2;
			}
		}
		if (json.has(tagIdListKey)) {
			JSONArray tagList = json.getJSONArray(tagIdListKey);
			for (int i=0; i < tagList.length(); i++) {
				// optInt yields 0 for an element that is not a number, so such an entry is stored
				// as tag id 0.
				int tagId = tagList.optInt(i);
				tagIds.add(tagId);
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
}
