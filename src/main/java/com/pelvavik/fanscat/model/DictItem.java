/*
 * Id and name pair read from a JSON object; ProfileOptions and RegionInfo build their tag,
 * industry, sex, tag and sub-region entries from it.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

// 列表信息
public class DictItem implements JsonSource {
	public int id;
	public String name;

	public DictItem() {
	}

	public DictItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	private final String idKey = "id";
	private final String nameKey = "name";

	/**
	 * A missing key leaves that field at its current value, which is 0 or null on a new instance.
	 */
	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(idKey)) {
			id = jsonObject.getInt(idKey);
		}
		if (jsonObject.has(nameKey)) {
			name = jsonObject.getString(nameKey);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		return result;
	}
}
