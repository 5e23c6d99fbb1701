/*
 * Builds a form body with a single cardId parameter sent as plain text rather than JSON, for
 * example cardId=42.
 */
package com.pelvavik.fanscat.data.request;

import java.util.ArrayList;

import com.pelvavik.fanscat.data.BodyProvider;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class CardIdOnlyBody implements BodyProvider {
	private int				cardId;
	private final String	cardIdKey	= "cardId";

	public CardIdOnlyBody(int cardId) {
		this.cardId = cardId;
	}

	@Override
	public byte[] toBytes() {
		ArrayList<NameValuePair> valueList = new ArrayList<NameValuePair>();
		try {
			// Zero and negative ids are sent as they are; nothing here checks the range.
			valueList.add(new BasicNameValuePair(cardIdKey, "" + cardId));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return URLEncodedUtils.format(valueList, "UTF-8").getBytes();
	}

}
