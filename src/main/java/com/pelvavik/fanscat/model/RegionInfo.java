/*
 * Region with an id, a name and a list of sub-regions, each parsed from the "subRegionList" array
 * as a DictItem. Both constructors start the sub-region list empty.
 */
package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class RegionInfo implements JsonSource {
	public int id;
	public String name;
	public ArrayList<DictItem> subRegions;

	public RegionInfo() {
		subRegions = new ArrayList<DictItem>();
	}

	public RegionInfo(int id, String name) {
		subRegions = new ArrayList<DictItem>();
		this.id = id;
		this.name = name;
	}

	private final String idKey = "id";
	private final String nameKey = "name";
	private final String subRegionListKey = "subRegionList";

	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(idKey)) {
			id = jsonObject.getInt(idKey);
		}
		if (jsonObject.has(nameKey)) {
			name = jsonObject.getString(nameKey);
		}
		if (jsonObject.has(subRegionListKey)) {
			JSONArray subArray = jsonObject.getJSONArray(subRegionListKey);
			if (subArray != null) {
				JSONObject sub;
				DictItem item;
				// Entries are appended in array order; parsing the same instance twice repeats
				// them.
				for (int i = 0; i < subArray.length(); i++) {
					// A non-object element gives null here, and DictItem.parseJson then throws
					// NullPointerException.
					sub = subArray.optJSONObject(i);

					item = new DictItem();
					item.parseJson(sub);
					subRegions.add(item);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		return result;
	}
}
