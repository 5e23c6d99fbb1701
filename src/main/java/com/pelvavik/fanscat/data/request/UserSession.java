package com.pelvavik.fanscat.data.request;

/**
 * Process-wide static state with no synchronization; RequestTask reads it from background threads.
 */
public class UserSession {
	private static String	userPhone;	// if user has logged on, this is the
										// phone number of the current user
	private static String	userToken;	// the value is used as X-USER-TOKEN in the
										// http header of HTTP request.
	private static boolean	loggedIn	= false;

	/**
	 * When true, RequestTask adds the phone number and token to every request.
	 */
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
	 * Set the phone number and token before passing true, because requests read the flag first and
	 * then both values.
	 */
	public static void setLoggedIn(boolean yes) {
		loggedIn = yes;
	}
	
	/**
	 * These fields default to empty strings, while userPhone and userToken start null.
	 */
	private static String	deviceInfo	= "";
	private static String	channel		= "";
	private static String	appVersion	= "";
	private static int userLevel = 0;
	
	public static void setDeviceInfo(String device) {
		deviceInfo = device;
	}
	
	public static String getDeviceInfo() {
		return deviceInfo;
	}
	
	public static void setChannel(String channelCode) {
		channel = channelCode;
	}
	
	public static String getChannel() {
		return channel;
	}
	
	public static void setAppVersion(String version) {
		appVersion = version;
	}
	
	public static int getUserLevel()
	{
		return userLevel;
	}

	public static void setUserLevel(int userLevel)
	{
		UserSession.userLevel = userLevel;
	}

	private static String regionCode = "";
	public static void setRegionCode(String code)
	{
		regionCode = code;
	}
	
	public static String getRegionCode()
	{
		return regionCode;
	}
	
	private static String sessionId = "";
	public static void setSessionId(String id)
	{
		sessionId = id;
	}
	
	public static String getSessionId()
	{
		return sessionId;
	}
}
