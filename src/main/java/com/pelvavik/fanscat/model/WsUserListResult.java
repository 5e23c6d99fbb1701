package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class WsUserListResult implements JsonSource {
	public boolean allSelected;
	public ArrayList<FanUser> users = new ArrayList<FanUser>();
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has("wsUserList")) {
			JSONArray userList = json.optJSONArray("wsUserList");
			if (userList != null) {
				for (int i=0; i<userList.length(); i++) {
					JSONObject userJson = userList.optJSONObject(i);
					FanUser user = new FanUser();
					user.fromJson(userJson);
					this.users.add(user);
				}
			}
		}
		// allSelected is set even when wsUserList is missing or not an array. It stays false only if
		// parsing a user throws.
		this.allSelected = true;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}

}
