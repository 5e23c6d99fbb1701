/*
 * Builds a form body listing the phone numbers of the selected cards, as a data parameter holding
 * a JSON object with an excludes array.
 */
package com.pelvavik.fanscat.data.request;

import java.util.ArrayList;

import com.pelvavik.fanscat.data.BodyProvider;
import com.pelvavik.fanscat.model.FanUser;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExcludeListBody implements BodyProvider
{
	/**
	 * Filled once in the constructor, so later changes to a card's selectState do not reach the
	 * body.
	 */
	private ArrayList<String> excludedPhones = new ArrayList<String>();
	private final String     excludesKey              = "excludes";
	private final String    dataKey				= "data";
	public ExcludeListBody(ArrayList<FanUser> cards)
	{
		// Only cards with selectState 2 are excluded. For example, three cards with one such card give
		// one entry.
		for (FanUser card : cards) {
			if (card.selectState == 2) {
				excludedPhones.add(card.phoneNumber);
			}
		}
	}
	
	@Override
	public byte[] toBytes() {
		ArrayList<NameValuePair> valueList = new ArrayList<NameValuePair>();
		try {
			JSONArray exclusiveList = new JSONArray();
			for (String phone : excludedPhones) {
				exclusiveList.put(phone);
			}
			JSONObject data = new JSONObject();
			data.put(excludesKey, exclusiveList);
			valueList.add(new BasicNameValuePair(dataKey, data.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return URLEncodedUtils.format(valueList, "UTF-8").getBytes();
	}


}
