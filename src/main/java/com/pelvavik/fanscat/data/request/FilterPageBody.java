/*
 * Builds the form body for one page of a filtered list: a data parameter with a JSON object of
 * sex, regionId, tag and page.
 */
package com.pelvavik.fanscat.data.request;

import java.util.ArrayList;

import com.pelvavik.fanscat.data.BodyProvider;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FilterPageBody implements BodyProvider
{
	private int sex;
	private int regionId;
	private int tag;
	private int page;
	public FilterPageBody(int sex, int regionId, int tag, int page)
	{
		this.sex = sex;
		this.regionId = regionId;
		this.tag = tag;
		this.page = page;
	}
	@Override
	public byte[] toBytes() {
		ArrayList<NameValuePair> valueList = new ArrayList<NameValuePair>();
		// A page of zero or less gives an empty body, so the page check inside always passes.
		if (page > 0) {
		try {
			JSONObject data = new JSONObject();
			// Filters are sent when zero or above and left out when negative. For example sex -1,
			// regionId 0, tag 3 and page 2 give regionId 0, tag 3 and page 2.
			if (sex >= 0) {
				data.put("sex", sex);
			}

			if (regionId >= 0) {
				data.put("regionId", regionId);
			}

			if (tag >= 0) {
				data.put("tag", tag);
			}

			if (page > 0) {
				data.put("page", page);
			}

			valueList.add(new BasicNameValuePair("data", data.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

		return URLEncodedUtils.format(valueList, "UTF-8").getBytes();
	}

}
