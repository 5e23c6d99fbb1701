/*
 * Static helpers over three SharedPreferences files. "userinfo" holds the login phone and token,
 * copied to and from UserSession; "shareRec" holds a share status flag and page id; "app_info"
 * holds first-visit flags for three pages. Every write commits synchronously, and reads fall back
 * to defaults when a key is missing.
 */
package com.pelvavik.fanscat.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvavik.fanscat.data.request.UserSession;

public class PrefsHelper {
	public static void restoreSession(Context context) {
		// 用户设置
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String userPhone = sp.getString("user_id", "");
		String userToken = sp.getString("user_token", "");
		// A login is restored only when both the phone and the token are stored and non-empty;
		// otherwise UserSession is not touched.
		if (!TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(userToken)) {
			UserSession.setUserToken(userToken);
			UserSession.setUserPhone(userPhone);
			UserSession.setLoggedIn(true);
		}
	}

	public static void saveSession(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Each value is committed in its own edit, giving two synchronous disk writes;
		// restoreSession later needs both keys non-empty.
		sp.edit().putString("user_id", UserSession.getUserPhone()).commit();
		sp.edit().putString("user_token", UserSession.getUserToken()).commit();
	}

	public static void saveShareRecord(Context context, ShareRecord record) {
		SharedPreferences sp = context.getSharedPreferences("shareRec", Context.MODE_PRIVATE);
		// Only readShareRecord reads the stored page id back, and isShared uses just the status.
		sp.edit().putBoolean("share_status", record.getStatus()).commit();
		sp.edit().putInt("share_page_id", record.getPageId()).commit();
	}

	public static void setShareStatus(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("shareRec", Context.MODE_PRIVATE);
		sp.edit().putBoolean("share_status", flag).commit();
	}

	private static ShareRecord readShareRecord(Context context) {
		SharedPreferences sp = context.getSharedPreferences("shareRec", Context.MODE_PRIVATE);
		// With nothing saved, the defaults give a record with status false and page 0.
		int page = sp.getInt("share_page_id", 0);
		boolean shareStatus = sp.getBoolean("share_status", false);
		return new ShareRecord(shareStatus, page);
	}

	public static boolean isShared(Context context) {
		ShareRecord record = readShareRecord(context);
		return record.getStatus();
	}

	public static boolean isFirstEnterExplosive(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports a first visit until false is stored through
		// setFirstEnterExplosive; the other two page flags work the same way.
		return sp.getBoolean("is_first_enter_explosive_page", true);
	}

	public static void setFirstEnterExplosive(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		sp.edit().putBoolean("is_first_enter_explosive_page", flag).commit();
	}

	public static boolean isFirstEnterEachOther(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		return sp.getBoolean("is_first_enter_each_other_page", true);
	}

	public static void setFirstEnterEachOther(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		sp.edit().putBoolean("is_first_enter_each_other_page", flag).commit();
	}

	public static boolean isFirstEnterAddBySearch(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		return sp.getBoolean("is_first_enter_add_by_search_page", true);
	}

	public static void setFirstEnterAddBySearch(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
		sp.edit().putBoolean("is_first_enter_add_by_search_page", flag).commit();
	}
}
