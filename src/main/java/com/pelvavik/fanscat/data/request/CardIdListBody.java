/*
 * Builds a form body whose data parameter holds a JSON object with the card ids under cardIdList.
 */
package com.pelvavik.fanscat.data.request;

import java.util.ArrayList;

import com.pelvavik.fanscat.data.BodyProvider;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CardIdListBody implements BodyProvider
{
	private ArrayList<Integer> cardIds = new ArrayList<Integer>();
	private final String    listKey              = "cardIdList";
	private final String    dataKey				= "data";
	/**
	 * Copies the ids, so later changes to the caller's list do not reach the body; a null list
	 * throws from addAll.
	 */
	public CardIdListBody(ArrayList<Integer> ids)
	{
		cardIds.addAll(ids);
	}
	
	@Override
	public byte[] toBytes() {
		ArrayList<NameValuePair> valueList = new ArrayList<NameValuePair>();
		try {
			JSONArray idList = new JSONArray();
			for (int i = 0; i < cardIds.size(); i++) {
				Integer cardId = cardIds.get(i);
				idList.put(cardId);
			}
			
			JSONObject data = new JSONObject();
			data.put(listKey, idList);
			valueList.add(new BasicNameValuePair(dataKey, data.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return URLEncodedUtils.format(valueList, "UTF-8").getBytes();
	}

}
