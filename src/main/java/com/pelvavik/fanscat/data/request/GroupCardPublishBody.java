/*
 * Collects a group card's details in public fields and turns them into a form body: one data
 * parameter holding a JSON object with only the fields that are filled in.
 */
package com.pelvavik.fanscat.data.request;

import android.text.TextUtils;

import java.util.ArrayList;

import com.pelvavik.fanscat.data.BodyProvider;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GroupCardPublishBody implements BodyProvider {
	public String name;
	public String photo;
	public String matrixPhoto;
	public String ownNumber;
	public String description;
	public String qrcodeUrl;
	/**
	 * Has no constructor, so type starts at 0 and is left out until it is set above zero.
	 */
	public int				type;
	private final String	dataKey			= "data";
	private final String	nameKey			= "name";
	private final String	photoKey		= "photo";
	private final String	matrixPhotoKey	= "matrixPhoto";
	private final String	ownNumberKey	= "ownNumber";
	private final String	descriptionKey	= "description";
	private final String	typeKey			= "type";
	private final String	qrcodeUrlKey	= "qrcodeUrl";
	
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
			
			if (!TextUtils.isEmpty(matrixPhoto)) {
				data.put(matrixPhotoKey, matrixPhoto);
			}
			
			if (!TextUtils.isEmpty(ownNumber)) {
				data.put(ownNumberKey, ownNumber);
			}
			
			if (!TextUtils.isEmpty(description)) {
				data.put(descriptionKey, description);
			}
			
			if (!TextUtils.isEmpty(qrcodeUrl)) {
				data.put(qrcodeUrlKey, qrcodeUrl);
			}
			
			if (type > 0) {
				data.put(typeKey, type);
			}

			valueList.add(new BasicNameValuePair(dataKey, data.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return URLEncodedUtils.format(valueList, "UTF-8").getBytes();
	}

}
