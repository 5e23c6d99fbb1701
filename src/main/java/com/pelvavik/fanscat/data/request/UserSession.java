/*
 * Keeps login state and profile values in static fields, one copy per process. RequestTask reads
 * isLoggedIn, the phone and the token to add the X-PHONE-NUMBER, X-USER-TOKEN and X-PHONE-SYSTEM
 * headers, so these have to be set before requests that need them.
 */
package com.pelvavik.fanscat.data.request;

public class UserSession {
	private static String	userPhone;	// if user has logged on, this is the
										// phone number of the current user
	private static String	userToken;	// the value is used as X-USER-TOKEN in the
										// http header of HTTP request.
	private static boolean	loggedIn	= false;

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static String getUserPhone() {
		return userPhone;
	}

	public static String getUserToken() {
		return userToken;
	}

	public static void setUserPhone(String phoneNumber) {
		userPhone = phoneNumber;
	}

	public static void setUserToken(String token) {
		userToken = token;
	}

	/**
	 * The flag is separate from the phone and token: while it is true, RequestTask sends whatever
	 * values are set at that moment.
	 */
	public static void setLoggedIn(boolean yes) {
		loggedIn = yes;
	}
	
	/**
	 * These start as empty strings rather than null, and flowerCount starts at 0.
	 */
	private static String	qqGroupNumber	= "";
	private static String	qqGroupUrl	= "";
	private static String	haopingLink	= "";
	private static int flowerCount = 0;
	
	public static void setQqGroupNumber(String number) {
		qqGroupNumber = number;
	}
	
	public static String getQqGroupNumber() {
		return qqGroupNumber;
	}
	
	public static void setQqGroupUrl(String url) {
		qqGroupUrl = url;
	}
	
	public static String getQqGroupUrl() {
		return qqGroupUrl;
	}
	
	public static void setHaopingLink(String link) {
		haopingLink = link;
	}
	
	public static int getFlowerCount()
	{
		return flowerCount;
	}

	public static void setFlowerCount(int count)
	{
		flowerCount = count;
	}

	/**
	 * Starts empty and is replaced only through setNickname.
	 */
	private static String nickname = "";
	public static void setNickname(String name)
	{
		nickname = name;
	}
	
	public static String getNickname()
	{
		return nickname;
	}
	
	/**
	 * Starts empty and is replaced only through setAvatarUrl.
	 */
	private static String avatarUrl = "";
	public static void setAvatarUrl(String url)
	{
		avatarUrl = url;
	}
	
	public static String getAvatarUrl()
	{
		return avatarUrl;
	}
}
