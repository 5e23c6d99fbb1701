/*
 * Holds sent invitations and one point value shared by all of them. fromJson reads point first, so
 * each InvitedUser receives it before its own element is parsed.
 */
package com.pelvavik.fanscat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class InvitationList implements JsonSource {

	public ArrayList<InvitedUser> invitations = new ArrayList<InvitedUser>();
	public int point = 0;
	
	private final String invitationListKey = "invitationList";
	private final String pointKey = "point";
	
	public void fromJson(JSONObject json) throws JSONException {
		if (json.has(pointKey)) {
			this.point = json.getInt(pointKey);
		}
		if (json.has(invitationListKey)) {
			JSONArray listJson = json.getJSONArray(invitationListKey);
			for (int i=0; i<listJson.length(); i++) {
				JSONObject itemJson = listJson.getJSONObject(i);
				InvitedUser invitation = new InvitedUser();
				// InvitedUser.fromJson does not read point, so this copy survives: with point 5
				// every invitation gets 5, or 0 when the key is absent.
				invitation.point = this.point;
				invitation.fromJson(itemJson);
				this.invitations.add(invitation);
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		return json;
	}
}
