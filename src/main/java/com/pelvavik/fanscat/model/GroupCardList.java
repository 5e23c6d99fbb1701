/*
 * Wraps the "groupCardList" JSON array, building one GroupCard per element in array order and
 * appending it to cards.
 */
package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class GroupCardList implements JsonSource {
	public ArrayList<GroupCard> cards;

	public GroupCardList() {
		cards = new ArrayList<GroupCard>();
	}

	private final String groupCardListKey = "groupCardList";

	/**
	 * Appends rather than replaces, so parsing twice into one instance doubles the list; a
	 * non-object element makes getJSONObject throw and stops the loop, with earlier cards kept.
	 */
	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(groupCardListKey)) {
			JSONArray array = jsonObject.getJSONArray(groupCardListKey);
			for (int i = 0; i < array.length(); i++) {
				JSONObject cardJSON = array.getJSONObject(i);
				GroupCard groupCard = new GroupCard();
				groupCard.parseJson(cardJSON);
				cards.add(groupCard);
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		return result;
	}
}
