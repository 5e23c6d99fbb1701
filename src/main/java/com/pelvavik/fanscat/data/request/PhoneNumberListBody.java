/*
 * Builds a form body whose data parameter holds a JSON object with the numbers under
 * phoneNumberList.
 */
package com.pelvavik.fanscat.data.request;

import java.util.ArrayList;

import com.pelvavik.fanscat.data.BodyProvider;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneNumberListBody implements BodyProvider {
	private ArrayList<String> phoneNumbers = new ArrayList<String>();
	private final String listKey = "phoneNumberList";
	private final String dataKey = "data";

	/**
	 * Copies the numbers, so later changes to the caller's list do not reach the body; a null list
	 * throws from addAll.
	 */
	public PhoneNumberListBody(ArrayList<String> phones) {
		phoneNumbers.addAll(phones);
	}

	@Override
	public byte[] toBytes() {
		ArrayList<NameValuePair> valueList = new ArrayList<NameValuePair>();
		try {
			JSONArray numbers = new JSONArray();
			for (String phoneNumber : phoneNumbers) {
				numbers.put(phoneNumber);
			}

			JSONObject data = new JSONObject();
			data.put(listKey, numbers);
			valueList.add(new BasicNameValuePair(dataKey, data.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return URLEncodedUtils.format(valueList, "UTF-8").getBytes();
	}

}
