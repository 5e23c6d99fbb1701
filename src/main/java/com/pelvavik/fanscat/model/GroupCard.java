/*
 * Card for one group, parsed from JSON, holding display fields plus two flags, added and self,
 * that the server sends as integers. parseJson sets only the fields whose keys are present.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class GroupCard implements JsonSource {
	/**
	 * Starts at 0, and parseJson raises it to 2 when "added" is non-zero; parsing never lowers it
	 * again.
	 */
	public int cardState = 0;
	public int id;
	public String name;
	public String photo;
	public String matrixPhoto;
	public String ownNumber;
	public String description;
	public int type;
	public String timeDesc;
	public boolean isAdded;
	public boolean isSelf;

	private final String idKey = "id";
	private final String nameKey = "name";
	private final String photoKey = "photo";
	private final String matrixPhotoKey = "matrixPhoto";
	private final String ownNumberKey = "ownNumber";
	private final String descriptionKey = "description";
	private final String typeKey = "type";
	private final String timeDescKey = "timeDesc";
	private final String addedKey = "added";
	private final String selfKey = "self";

	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(idKey)) {
			id = jsonObject.getInt(idKey);
		}
		if (jsonObject.has(nameKey)) {
			name = jsonObject.getString(nameKey);
		}
		if (jsonObject.has(photoKey)) {
			photo = jsonObject.getString(photoKey);
		}
		if (jsonObject.has(matrixPhotoKey)) {
			matrixPhoto = jsonObject.getString(matrixPhotoKey);
		}
		if (jsonObject.has(ownNumberKey)) {
			ownNumber = jsonObject.getString(ownNumberKey);
		}
		if (jsonObject.has(descriptionKey)) {
			description = jsonObject.getString(descriptionKey);
		}
		if (jsonObject.has(typeKey)) {
			type = jsonObject.getInt(typeKey);
		}
		if (jsonObject.has(timeDescKey)) {
			timeDesc = jsonObject.getString(timeDescKey);
		}
		// Any non-zero value, such as 1 or 5, sets isSelf; only 0 clears it.
		if (jsonObject.has(selfKey)) {
			int has = jsonObject.getInt(selfKey);
			if(has == 0){
				isSelf = false;
			}else{
				isSelf = true;
			}
		}
		if (jsonObject.has(addedKey)) {
			int has = jsonObject.getInt(addedKey);
			if(has == 0){
				isAdded = false;
			}else {
				isAdded = true;
			}

			// A card parsed with added=1 gets cardState 2; with added=0 cardState keeps what it
			// held, 0 on a fresh card.
			if(isAdded){
				cardState = 2;
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		return result;
	}
}
