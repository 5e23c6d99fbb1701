/*
 * Result of an update check, parsed from JSON: whether an upgrade exists, and, when an
 * "upgradeApp" object is present, its version name and code, download URL, changelog, prompt text
 * and a force flag. upgradeApp stays null when that object is absent.
 */
package com.pelvavik.fanscat.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvavik.fanscat.data.JsonSource;

public class VersionInfo implements JsonSource {
	public boolean upgradable;
	public UpgradeApp upgradeApp;

	public static class UpgradeApp {
		public String versionName;
		public int versionCode;
		public String url;
		public String changelog;
		public boolean forceUpdate;
		public String prompt;
	}

	private final String upgradableKey = "isUpgrable";
	private final String upgradeAppKey = "upgradeApp";
	private final String versionCodeKey = "versionCode";
	private final String versionNameKey = "versionName";
	private final String urlKey = "url";
	private final String changelogKey = "changelog";
	private final String policyKey = "policy";
	private final String promptKey = "prompt";

	public void parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(upgradableKey)) {
			// getBoolean accepts a JSON boolean or the strings "true" and "false"; a number such
			// as 1 makes it throw JSONException.
			upgradable = jsonObject.getBoolean(upgradableKey);
		}
		if (jsonObject.has(upgradeAppKey)) {
			// Assigned before the nested object is read, so if getJSONObject throws, upgradeApp is
			// left as an empty instance.
			upgradeApp = new UpgradeApp();
			JSONObject appObj = jsonObject.getJSONObject(upgradeAppKey);
			if (appObj.has(versionNameKey)) {
				upgradeApp.versionName = appObj.getString(versionNameKey);
			}
			if (appObj.has(urlKey)) {
				upgradeApp.url = appObj.getString(urlKey);
			}
			if (appObj.has(changelogKey)) {
				upgradeApp.changelog = appObj.getString(changelogKey);
			}
			if (appObj.has(promptKey)) {
				upgradeApp.prompt = appObj.getString(promptKey);
			}
			if (appObj.has(versionCodeKey)) {
				upgradeApp.versionCode = appObj.getInt(versionCodeKey);
			}
			if (appObj.has(policyKey)) {
				int policy = appObj.getInt(policyKey);
				// Only policy 1 sets forceUpdate; 0, 2 or any other value clears it.
				if(policy == 1){
					upgradeApp.forceUpdate = true;
				}else{
					upgradeApp.forceUpdate = false;
				}
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		return result;
	}
}
