/*
 * Collects home page data: text and links, lock and validity flags, the point balance, a ranking
 * of FanUser entries and a list of LogoInfo adverts. fromJson copies the scalar keys first. It
 * then fills both lists in array order, passing each element to the element type's own parser.
 */
package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

/**
 * Home page data. userCount and userTimes are read with getString and kept as text, not numbers.
 * Missing keys leave fields unchanged.
 */
public class HomeInfo implements JsonSource {

	public String description;
	public boolean isUnLocked;
	public boolean isValid;
	/**
	 * Read with getInt but, unlike in BoomInfo, never passed to UserSession.
	 */
	public int myPoint = 0;
	public String shareLink;
	public String qq;
	public String haopingLink;
	public String qqToken;
	public String userCount;
	public String userTimes;
	/**
	 * Both lists start empty and fromJson only appends, so parsing a second response into the same
	 * instance keeps the old entries.
	 */
	public ArrayList<FanUser> rankList = new ArrayList<FanUser>();
	public ArrayList<LogoInfo> advertList = new ArrayList<LogoInfo>();
	/**
	 * 描述
	 */
	private final String descriptionKey = "description";
	/**
	 * 是否解锁
	 */
	private final String isUnLockedKey = "isUnLocked";
	/**
	 * 是否有效
	 */
	private final String isValidKey = "isValid";
	/**
	 * 用户积分
	 */
	private final String myPointKey = "myPoint";
	/**
	 * 分享链接
	 */
	private final String shareLinkKey = "shareLink";
	
	private final String qqKey = "qq";
	
	private final String haopingLinkKey = "haopingLink";
	
	private final String qqTokenKey = "qqToken";
	/**
	 * 排行榜
	 */
	private final String rankListKey = "rankList";
	
	private final String advertListKey = "advertList";
	
	private final String userCountKey = "userCount";
	
	private final String userTimesKey = "userTimes";
	
	/**
	 * A JSONException from any getter stops parsing midway, and the fields and list entries
	 * written before it stay set.
	 */
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(descriptionKey)) {
			this.description = json.getString(descriptionKey);
		}
		if (json.has(userCountKey)) {
			this.userCount = json.getString(userCountKey);
		}
		if (json.has(userTimesKey)) {
			this.userTimes = json.getString(userTimesKey);
		}
		if (json.has(myPointKey)) {
			this.myPoint = json.getInt(myPointKey);
		}
		// Flags arrive as ints: 0 gives false and any other value, for example 1, gives true. A
		// missing key leaves the flag false by default or as set earlier.
		if (json.has(isUnLockedKey)) {
			if (json.getInt(isUnLockedKey) == 0) {
				this.isUnLocked = false;
			} else {
				this.isUnLocked = true;
			}
		}
		if (json.has(isValidKey)) {
			if (json.getInt(isValidKey) == 0) {
				this.isValid = false;
			} else {
				this.isValid = true;
			}
		}
		if (json.has(shareLinkKey)) {
			this.shareLink = json.getString(shareLinkKey);
		}
		// qq, haopingLink and qqToken are copied as strings with no check on their content.
		if (json.has(qqKey)) {
			this.qq = json.getString(qqKey);
		}
		if (json.has(haopingLinkKey)) {
			this.haopingLink = json.getString(haopingLinkKey);
		}
		if (json.has(qqTokenKey)) {
			this.qqToken = json.getString(qqTokenKey);
		}
		// Each rank element becomes a FanUser, whose fromJson resolves the sex, region and tag
		// codes to names; the ranking keeps the array's order.
		if (json.has(rankListKey)) {
			JSONArray userList = json.getJSONArray(rankListKey);
			if (userList != null) {
				for (int i=0; i<userList.length(); i++) {
					JSONObject userJson = userList.optJSONObject(i);
					FanUser user = new FanUser();
					user.fromJson(userJson);
					this.rankList.add(user);
				}
			}
		}
		// Adverts are appended in array order, each parsed by LogoInfo.parseJson. A second parse
		// into the same instance adds them again.
		if (json.has(advertListKey)) {
			JSONArray adverts = json.getJSONArray(advertListKey);
			if (adverts != null) {
				for (int i=0; i<adverts.length(); i++) {
					JSONObject advertJson = adverts.optJSONObject(i);
					LogoInfo advert = new LogoInfo();
					advert.parseJson(advertJson);
					this.advertList.add(advert);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
}
