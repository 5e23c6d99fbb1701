/*
 * Builds a form-encoded POST body with a single field, data, whose value is a JSON object of
 * profile fields. The constructor stores the values and copies the tag ids. toBytes then puts in
 * only the fields that are set and URL-encodes the pair as UTF-8.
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

/**
 * Profile save body (command 19), with the keys the profile (command 18) is read back with.
 */
public class MemberInfoSaveBody implements BodyProvider {
	private ArrayList<Integer>	tagIds	= new ArrayList<Integer>();
	private final String		dataKey				= "data";
	private final String		nameKey				= "name";
	private final String		photoKey			= "photo";
	private final String		sexKey				= "sex";
	private final String		regionIdKey			= "regionId";
	private final String		cityIdKey			= "cityId";
	private final String		industryIdKey		= "industryId";
	private final String		memberTagIdListKey	= "memberTagIdList";
	private String				name;
	private String				photo;
	private int					sex;
	private int					regionId;
	private int					cityId;
	private int					industryId;

	public MemberInfoSaveBody(String name, String photo, int sex, int regionId, int cityId, int industryId,
			ArrayList<Integer> tagIds) {
		this.name = name;
		this.photo = photo;
		this.sex = sex;
		this.regionId = regionId;
		this.cityId = cityId;
		this.industryId = industryId;
		// The ids are copied, so later changes to the caller's list do not reach the body; a null
		// list throws here.
		this.tagIds.addAll(tagIds);
	}

	@Override
	public byte[] toBytes() {
		ArrayList<NameValuePair> valueList = new ArrayList<NameValuePair>();
		try {
			// Strings are sent only when non-empty, numbers only when set (-1 means unset).
			JSONObject data = new JSONObject();
			if (!TextUtils.isEmpty(name)) {
				data.put(nameKey, name);
			}

			if (!TextUtils.isEmpty(photo)) {
				data.put(photoKey, photo);
			}

			// Zero counts as set here, unlike CardEditBody: sex 0 is sent, while regionId -1 is
			// left out.
			if (sex >= 0) {
				data.put(sexKey, sex);
			}

			if (regionId >= 0) {
				data.put(regionIdKey, regionId);
			}

			if (cityId >= 0) {
				data.put(cityIdKey, cityId);
			}

			if (industryId >= 0) {
				data.put(industryIdKey, industryId);
			}

			// Tag ids keep the list order; an empty list drops the key rather than sending an
			// empty array.
			if (tagIds.size() > 0) {
				JSONArray tagList = new JSONArray();
				for (int i = 0; i < tagIds.size(); i++) {
					Integer tagId = tagIds.get(i);
					tagList.put(tagId);
				}

				data.put(memberTagIdListKey, tagList);
			}

			// With nothing set, the encoded body is data=%7B%7D.
			valueList.add(new BasicNameValuePair(dataKey, data.toString()));
		} catch (Exception e) {
			// If building the JSON fails, nothing has been added to valueList, so an empty byte
			// array is returned.
			e.printStackTrace();
		}

		// The encoded text is ASCII only, so the default charset of getBytes does not change the
		// bytes.
		return URLEncodedUtils.format(valueList, "UTF-8").getBytes();
	}

}
