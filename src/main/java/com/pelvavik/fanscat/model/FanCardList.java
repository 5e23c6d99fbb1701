/*
 * Holds a page of fan cards plus the user's card count and a publish flag. Each card is built by
 * FanCard.fromJson, in array order.
 */
package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class FanCardList implements JsonSource {
	
	public boolean publishEnabled ;
	public ArrayList<FanCard> cards = new ArrayList<FanCard>();
	public int myCardCount = 0;
	
	private final String cardListKey = "cardList";
	private final String myCardCountKey = "myCardCount";
	private final String enablePublishKey = "enablePublish";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(myCardCountKey)) {
			this.myCardCount = json.getInt(myCardCountKey);
		}
		if (json.has(cardListKey)) {
			JSONArray cardListJson = json.getJSONArray(cardListKey);
			for (int i = 0; i < cardListJson.length(); i++) {
				// getJSONObject throws JSONException for a non-object element, which ends the
				// parse with the earlier cards already added to the list.
				JSONObject cardJson = cardListJson.getJSONObject(i);
				FanCard card = new FanCard();
				card.fromJson(cardJson);
				cards.add(card);
			}
		}
		if (json.has(enablePublishKey)) {
			// Any nonzero enablePublish, such as 1, sets publishEnabled; a missing key leaves it
			// false by default.
			if (json.getInt(enablePublishKey) == 0) {
				this.publishEnabled = false;
			} else {
				this.publishEnabled = true;
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
	
}
