/*
 * Groups the reward entries of several tasks, each parsed from a nested JSON object: four
 * TaskReward entries, one FillInfoReward and one DaySign. fromJson creates a fresh child for every
 * key present, replacing any previous one. A missing key leaves that child null or as it was.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class TaskList implements JsonSource {

	public TaskReward accurateAddFan;
	public TaskReward randomAddFan;
	public TaskReward enjoyFriends;
	public TaskReward phoneRegisted;
	public FillInfoReward fillInfo;
	public DaySign daySign;
	
	private final String accurateAddFanKey = "accurateAddFan";
	private final String randomAddFanKey = "randomAddFan";
	private final String enjoyFriendsKey = "enjoyFriends";
	private final String phoneRegistedKey = "phoneRegisted";
	private final String fillInfoKey = "fillInfo";
	private final String daySignKey = "daySign";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(accurateAddFanKey)) {
			// getJSONObject throws JSONException when the value is not an object, which ends the
			// parse after the earlier children have already been replaced.
			JSONObject rewardJson = json.getJSONObject(accurateAddFanKey);
			this.accurateAddFan = new TaskReward();
			this.accurateAddFan.fromJson(rewardJson);
		}
		if (json.has(randomAddFanKey)) {
			JSONObject rewardJson = json.getJSONObject(randomAddFanKey);
			this.randomAddFan = new TaskReward();
			this.randomAddFan.fromJson(rewardJson);
		}
		if (json.has(enjoyFriendsKey)) {
			JSONObject rewardJson = json.getJSONObject(enjoyFriendsKey);
			this.enjoyFriends = new TaskReward();
			this.enjoyFriends.fromJson(rewardJson);
		}
		if (json.has(phoneRegistedKey)) {
			JSONObject rewardJson = json.getJSONObject(phoneRegistedKey);
			this.phoneRegisted = new TaskReward();
			this.phoneRegisted.fromJson(rewardJson);
		}
		if (json.has(fillInfoKey)) {
			JSONObject rewardJson = json.getJSONObject(fillInfoKey);
			this.fillInfo = new FillInfoReward();
			this.fillInfo.fromJson(rewardJson);
		}
		// daySign also carries a signPoints list. Because a new DaySign is built each time, that
		// list starts empty instead of building up across parses.
		if (json.has(daySignKey)) {
			JSONObject rewardJson = json.getJSONObject(daySignKey);
			this.daySign = new DaySign();
			this.daySign.fromJson(rewardJson);
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
}
