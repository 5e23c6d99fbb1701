/*
 * Holds one user entry for lists such as rankings. It translates the numeric sex, regionId and tag
 * codes into display names through the DictionaryManager singleton. The raw codes are not kept, so
 * callers see only the names.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;
import com.pelvavik.fanscat.utils.DictionaryManager;

public class FanUser implements JsonSource {

	public String name;
	public String phoneNumber;
	/**
	 * fromJson does not read selectState, rank or position; they keep their defaults or whatever
	 * callers assign.
	 */
	public int selectState = 1;
	public String sexName;
	public String photo;
	public int rank = 0;
	public String tagName;
	public int position;
	public String regionName;
	public int count = 0;
	
	private final String nameKey = "name";
	private final String phoneNumberKey = "phoneNumber";
	private final String sexKey = "sex";
	private final String photoKey = "photo";
	private final String regionIdKey = "regionId";
	private final String tagKey = "tag";
	private final String countKey = "count";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(nameKey)) {
			this.name = json.getString(nameKey);
		}
		if (json.has(phoneNumberKey)) {
			this.phoneNumber = json.getString(phoneNumberKey);
		}
		if (json.has(photoKey)) {
			this.photo = json.getString(photoKey);
		}
		if (json.has(sexKey)) {
			this.sexName = DictionaryManager.getInstance().getGenderName(json.getInt(sexKey));
		}
		if (json.has(regionIdKey)) {
			this.regionName = DictionaryManager.getInstance().getRegionName(json.getInt(regionIdKey));
		}
		if (json.has(tagKey)) {
			// The tag key feeds tagName through getPersonaName; no field holds the numeric tag
			// itself.
			this.tagName = DictionaryManager.getInstance().getPersonaName(json.getInt(tagKey));
		}
		if (json.has(countKey)) {
			this.count = json.getInt(countKey);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
}
