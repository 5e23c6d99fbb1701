/*
 * Builds the registration form body: a data parameter holding a JSON object with phoneNumber,
 * password and messageCode.
 */
package com.pelvavik.fanscat.data.request;

import java.util.ArrayList;

import com.pelvavik.fanscat.data.BodyProvider;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterBody implements BodyProvider {
	private String			phoneNumber;
	private String 			password;
	private String messageCode;
	private final String	dataKey				= "data";
	private final String	phoneNumberKey		= "phoneNumber";
	private final String	passwordKey     	= "password";
	private final String	messageCodeKey		= "messageCode";
	public RegisterBody(String phoneNumber, String password, String messageCode) {
		this.phoneNumber = phoneNumber;
		this.password = password;
		this.messageCode = messageCode;
	}
	
	@Override
	public byte[] toBytes() {
		ArrayList<NameValuePair> valueList = new ArrayList<NameValuePair>();
		try {
			JSONObject data = new JSONObject();
			data.put(phoneNumberKey, phoneNumber);
			data.put(passwordKey, password);
			data.put(messageCodeKey, messageCode);
			valueList.add(new BasicNameValuePair(dataKey, data.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return URLEncodedUtils.format(valueList, "UTF-8").getBytes();
	}
	
}
