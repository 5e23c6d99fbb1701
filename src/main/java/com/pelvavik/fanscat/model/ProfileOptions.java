/*
 * Option lists for profile editing, parsed from one JSON object: tag dictionary entries,
 * industries, regions with sub-regions, sex options and tags. Each list key is read on its own,
 * and each array element is parsed into a new DictItem, or a RegionInfo for regions, and appended
 * in order. A missing key leaves its list empty.
 */
package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class ProfileOptions implements JsonSource {
	public ArrayList<RegionInfo> regionList;
	public ArrayList<DictItem> tagDicts;
	public ArrayList<DictItem> industryDicts;
	public ArrayList<DictItem> sexOptions;
	public ArrayList<DictItem> tags;

	public ProfileOptions() {
		regionList = new ArrayList<RegionInfo>();
		tagDicts = new ArrayList<DictItem>();
		industryDicts = new ArrayList<DictItem>();
		sexOptions = new ArrayList<DictItem>();
		tags = new ArrayList<DictItem>();
	}

	private final String tagDictListKey = "tagDictList";
	private final String industryDictListKey = "industryDictList";
	private final String regionListKey = "regionList";
	private final String sexKey = "sex";
	private final String tagListKey = "tagList";

	public void parseJson(JSONObject jsonObject) throws JSONException {
		// Shared by the tag, industry, sex and tag-list loops; each iteration assigns a new
		// instance before adding it.
		DictItem item;
		JSONObject tagDict;
		// getJSONArray throws JSONException if the key holds anything but an array, which abandons
		// the lists after it.
		if (jsonObject.has(tagDictListKey)) {
			JSONArray tagArray = jsonObject.getJSONArray(tagDictListKey);
			if (tagArray != null) {
				for (int i = 0; i < tagArray.length(); i++) {
					// optJSONObject returns null for a non-object element, and DictItem.parseJson
					// then throws NullPointerException at its first has call.
					tagDict = tagArray.optJSONObject(i);
					item = new DictItem();
					item.parseJson(tagDict);
					tagDicts.add(item);
				}
			}
		}

		JSONObject industry;
		if (jsonObject.has(industryDictListKey)) {
			JSONArray industryArray = jsonObject.getJSONArray(industryDictListKey);
			if (industryArray != null) {
				for (int i = 0; i < industryArray.length(); i++) {
					industry = industryArray.optJSONObject(i);

					item = new DictItem();
					item.parseJson(industry);
					industryDicts.add(item);
				}
			}
		}

		JSONObject region;
		if (jsonObject.has(regionListKey)) {
			JSONArray regionArray = jsonObject.getJSONArray(regionListKey);
			if (regionArray != null) {
				for (int i = 0; i < regionArray.length(); i++) {
					region = regionArray.optJSONObject(i);

					// Regions use RegionInfo so their nested subRegionList is kept.
					RegionInfo regionInfo = new RegionInfo();
					regionInfo.parseJson(region);
					regionList.add(regionInfo);
				}
			}
		}

		JSONObject sex;
		if (jsonObject.has(sexKey)) {
			JSONArray sexArray = jsonObject.getJSONArray(sexKey);
			if (sexArray != null) {
				for (int i = 0; i < sexArray.length(); i++) {
					sex = sexArray.optJSONObject(i);

					item = new DictItem();
					item.parseJson(sex);
					sexOptions.add(item);
				}
			}
		}

		JSONObject tag;
		// tagList and tagDictList fill separate lists, tags and tagDicts, with entries of the same
		// DictItem shape.
		if (jsonObject.has(tagListKey)) {
			JSONArray tagArray = jsonObject.getJSONArray(tagListKey);
			if (tagArray != null) {
				for (int i = 0; i < tagArray.length(); i++) {
					tag = tagArray.optJSONObject(i);

					item = new DictItem();
					item.parseJson(tag);
					tags.add(item);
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
