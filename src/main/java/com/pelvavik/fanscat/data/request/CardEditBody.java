/*
 * Builds the form body for editing a card: a single data parameter holding a JSON object that
 * carries only the fields that are set.
 */
package com.pelvavik.fanscat.data.request;

import android.text.TextUtils;

import java.util.ArrayList;

import com.pelvavik.fanscat.data.BodyProvider;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CardEditBody implements BodyProvider {
	private ArrayList<Integer>	tagIds	= new ArrayList<Integer>();
	private final String		dataKey			= "data";
	private final String		idKey			= "id";
	private final String		regionIdKey		= "regionId";
	private final String		cityIdKey		= "cityId";
	private final String		tagIdListKey	= "tagIdList";
	private final String		descriptionKey	= "description";
	private int					cardId;
	private int					regionId;
	private int					cityId;
	private String				description;

	/**
	 * Copies the tags into its own list, so later changes to the caller's list do not reach the
	 * body; a null list throws from addAll.
	 */
	public CardEditBody(int id, int regionId, int cityId, ArrayList<Integer> tags, String description) {
		cardId = id;
		this.regionId = regionId;
		this.cityId = cityId;
		tagIds.addAll(tags);
		this.description = description;
	}

	@Override
	public byte[] toBytes() {
		ArrayList<NameValuePair> valueList = new ArrayList<NameValuePair>();
		try {
			JSONObject data = new JSONObject();
			if (cardId > 0) {
				data.put(idKey, cardId);
			}

			if (regionId > 0) {
				data.put(regionIdKey, regionId);
			}

			if (cityId > 0) {
				data.put(cityIdKey, cityId);
			}

			if (tagIds.size() > 0) {
				JSONArray tagList = new JSONArray();
				for (int i = 0; i < tagIds.size(); i++) {
					Integer tagId = tagIds.get(i);
					tagList.put(tagId);
				}

				data.put(tagIdListKey, tagList);
			}

			if (!TextUtils.isEmpty(description)) {
				data.put(descriptionKey, description);
			}

			valueList.add(new BasicNameValuePair(dataKey, data.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// URL-encoding leaves only ASCII characters, so the default charset used by getBytes does
		// not change the bytes.
		return URLEncodedUtils.format(valueList, "UTF-8").getBytes();
	}

}
