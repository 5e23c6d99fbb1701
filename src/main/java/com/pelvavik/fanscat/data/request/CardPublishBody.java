/*
 * Collects a card's details in public fields and turns them into the form body for publishing: one
 * data parameter holding a JSON object with only the filled-in fields. Callers set the fields
 * after construction and then call toBytes.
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

public class CardPublishBody implements BodyProvider {
	public String				name;
	public String				photo;
	public String				phoneNumber;
	public String				aliasName;
	public String				description;
	public String				remark;
	public int				type;
	public int				regionId;
	public int				cityId;
	public String qrcodeUrl;
	/**
	 * Sent under the key qrCode, not qrcodeImage.
	 */
	public String qrcodeImage;
	public ArrayList<Integer>	tagIds;
	private final String		dataKey		= "data";
	private final String		nameKey		= "name";
	private final String		photoKey	= "photo";
	private final String		phoneNumberKey	= "phoneNumber";
	private final String		aliasNameKey	= "aliasName";
	private final String		descriptionKey	= "description";
	private final String		typeKey			= "type";
	private final String		regionIdKey		= "regionId";
	private final String		cityIdKey		= "cityId";
	private final String		tagIdListKey	= "tagIdList";
	private final String		qrcodeUrlKey	= "qrcodeUrl";
	private final String		qrcodeImageKey	= "qrCode";
	
	/**
	 * Numeric fields start at -1 so that unset ones are left out, since toBytes sends only values
	 * above zero.
	 */
	public CardPublishBody() {
		tagIds = new ArrayList<Integer>();
		type = -1;
		regionId = -1;
		cityId = -1;
	}

	@Override
	public byte[] toBytes() {
		ArrayList<NameValuePair> valueList = new ArrayList<NameValuePair>();
		try {
			JSONObject data = new JSONObject();
			if (!TextUtils.isEmpty(name)) {
				data.put(nameKey, name);
			}

			if (!TextUtils.isEmpty(photo)) {
				data.put(photoKey, photo);
			}

			if (!TextUtils.isEmpty(phoneNumber)) {
				data.put(phoneNumberKey, phoneNumber);
			}
			
			if (!TextUtils.isEmpty(aliasName)) {
				data.put(aliasNameKey, aliasName);				
			}
			
			if (!TextUtils.isEmpty(description)) {
				data.put(descriptionKey, description);
			}

			if (!TextUtils.isEmpty(qrcodeUrl)) {
				data.put(qrcodeUrlKey, qrcodeUrl);
			}

			if (!TextUtils.isEmpty(qrcodeImage)) {
				data.put(qrcodeImageKey, qrcodeImage);
			}

			if (type > 0) {
				data.put(typeKey, type);
			}

			if (regionId > 0) {
				data.put(regionIdKey, regionId);
			}

			if (cityId > 0) {
				data.put(cityIdKey, cityId);
			}

			// tagIds is public; if it is set to null, the NullPointerException is caught below and
			// the body comes out empty.
			if (tagIds.size() > 0) {
				JSONArray tagList = new JSONArray();
				for (int i = 0; i < tagIds.size(); i++) {
					Integer tagId = tagIds.get(i);
					tagList.put(tagId);
				}

				data.put(tagIdListKey, tagList);
			}

			valueList.add(new BasicNameValuePair(dataKey, data.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return URLEncodedUtils.format(valueList, "UTF-8").getBytes();
	}

}
