/*
 * Static helpers used across the app: device identifiers and request headers, network checks,
 * package install, uninstall and launch intents, string checks and highlighting, asset and stream
 * copying, toasts, loading animations and share dialogs. The methods are independent and read
 * system services from the passed Context on each call. The only state kept between calls is a
 * generated UUID stored in the "pref_device_info" preferences, which getUserDeviceId falls back
 * to.
 */
package com.pelvavik.fanscat.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.model.PrefsHelper;
import com.pelvavik.fanscat.model.ShareInfo;
import com.pelvavik.fanscat.model.ShareRecord;
import com.pelvavik.fanscat.data.request.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * Header names for the session token, phone number and platform; ImageUploadUtils sets all
	 * three on upload requests.
	 */
	public static final String KEY_USER_TOKEN = "X-USER-TOKEN";
	public static final String KEY_PHONE_NUMBER = "X-PHONE-NUMBER";
	public static final String KEY_PHONE_SYSTEM = "X-PHONE-SYSTEM";

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns "" rather than null when the device reports no ID, so callers can concatenate it
		// directly.
		String deviceId = tm.getDeviceId();
		if (deviceId == null) {
			return "";
		}
		return deviceId;
	}

	public static int getChineseLength(String content) {
		int length = 0;
		for (int i = 0; i < content.length(); i++) {
			String temp = content.substring(i, i + 1);
			// Each character in the range U+0391 to U+FFE5 counts as 2 and anything else as 1,
			// e.g. "ab中" gives 1 + 1 + 2 = 4.
			if (temp.matches("[\u0391-\uFFE5]")) {
				length += 2;
			} else {
				length += 1;
			}
		}
		return length;
	}

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean isMobileNO(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		} else {
			// Accepts exactly 11 digits starting with 1, e.g. "12345678901"; any other length or
			// leading digit fails.
			return phone.matches("[1]\\d{10}");
		}
	}

	public static String getUserDeviceId(Context context) {

		// Sources are tried in a fixed order: Wi-Fi MAC, then device ID, then SIM serial, then a
		// stored UUID. The first non-empty one is returned with its prefix, such as "imei" plus
		// the ID. Because every success returns at once, an exception or no source at all yields
		// "".
		StringBuilder identifier = new StringBuilder();
		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String macAddress = wm.getConnectionInfo().getMacAddress();
			if (!TextUtils.isEmpty(macAddress)) {
				return identifier.append("wifi").append(macAddress).toString();
			}
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imeiString = telephonyManager.getDeviceId();
			if (!TextUtils.isEmpty(imeiString)) {
				return identifier.append("imei").append(imeiString).toString();
			}
			String serialString = telephonyManager.getSimSerialNumber();
			if (!TextUtils.isEmpty(serialString)) {
				return identifier.append("sn").append(serialString).toString();
			}
			String uuid = getOrCreateUuid(context);
			if (!TextUtils.isEmpty(uuid)) {
				return identifier.append("uuid").append(uuid).toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return identifier.toString();
	}

	private static String getOrCreateUuid(Context context) {
		// The UUID is created once and saved, so later calls get the same value for as long as the
		// preferences are kept.
		String uuid = getSavedUuid(context);
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			saveUuid(context, uuid);
		}

		return uuid;
	}

	private static void saveUuid(Context context, String uuid) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"pref_device_info", Context.MODE_PRIVATE).edit();
		editor.putString("uuid", uuid);
		// commit writes synchronously, so the UUID is stored before the method returns.
		editor.commit();
	}

	private static String getSavedUuid(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"pref_device_info", Context.MODE_PRIVATE);

		return sharedPreferences.getString("uuid", null);
	}

	public static byte[] getMd5(byte[] data) {
		byte[] hash = null;
		try {
			// Returns null instead of throwing when MD5 is unavailable, so callers must check the
			// result.
			MessageDigest md = MessageDigest.getInstance("MD5");

			md.update(data, 0, data.length);
			hash = md.digest();
		} catch (NoSuchAlgorithmException e) {
		}
		return (hash);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			String type = info.getTypeName();
			if (!TextUtils.isEmpty(type)) {
				// The type name is compared to "wifi" case-insensitively, and the network must
				// also be reported available.
				return type.toLowerCase(Locale.getDefault()).equals("wifi")
						&& info.isAvailable();
			}
		}

		return false;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void AsyncTaskExecute(AsyncTask<Object, Object, Object> task,
			Object... params) {
		try {
			// From Honeycomb on, execute() runs tasks one at a time, so the thread pool executor
			// is used to let tasks run in parallel. Failures, such as executing a task twice, are
			// only printed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				task.execute(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 触发系统卸载
	 * 
	 * @param packageName
	 */
	public static void reqSystemUninstall(Context context, String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			Uri packageURI = Uri.parse("package:" + packageName);
			Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	public static void reqSystemOpen(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// A null intent means there is no launch entry for the package, and nothing happens;
			// exceptions are swallowed.
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 触发安装已下载到本地的安装包
	 * 
	 * @param localPath
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void reqSystemInstall(Context context, String localPath) {
		if (!TextUtils.isEmpty(localPath)) {
			File file = new File(localPath);
			// Only an existing regular file is handed to the installer; a missing path or a
			// directory does nothing.
			if (file.exists() && !file.isDirectory()) {
				try {
					Uri uri = Uri.fromFile(file);
					Intent intent = null;
					// Ice Cream Sandwich and later use the dedicated install action, which allows
					// replacing an installed package; older versions view the APK by its MIME
					// type.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
						intent.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);
						intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
						intent.setData(uri);
					} else {
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri,
								"application/vnd.android.package-archive");
					}
					// From an Activity the installer starts for result with request code 0;
					// otherwise it needs a new task.
					if (context instanceof Activity) {
						((Activity) context).startActivityForResult(intent, 0);
					} else {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

				} catch (android.content.ActivityNotFoundException ex) {
				}
			}
		}
	}

	public static HashMap<String, String> generateXHeaders(Context context,
			String mApi, byte[] postBody) {
		if (mApi == null)
			throw new NullPointerException();
		// Each value starts null, and only non-empty ones become headers, so a field that cannot
		// be read is simply left out.
		String vcode = null;
		String vname = null;
		String imei = null;
		String imsi = null;
		String osVer = null;
		String strDevice = null;
		String strSource = null;
		String strSize = null;
		String strNetType = null;
		String strIap = null;
		String strChannel = null;
		String strSign = null;
		String mac = null;
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			vname = info.versionName;
			vcode = String.valueOf(info.versionCode);
			strDevice = Build.MODEL;
			try {
				TelephonyManager telManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = telManager.getSubscriberId();
				if (imsi == null) {
					imsi = "";
				}
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				mac = wm.getConnectionInfo().getMacAddress();
				if (mac == null) {
					mac = "";
				}

				if (!TextUtils.isEmpty(strSource)) {
					if (strSource.equalsIgnoreCase("$source")) {
						strSource = "official";
					}
				}

				imei = telManager.getDeviceId();
				if (imei == null) {
					imei = "";
				}
			} catch (Exception e) {
				// 读取设备标识失败时不上报IMSI，并跳过其余信息
				imsi = null;
				// Rethrowing lands in the outer catch, which skips the OS version, screen and
				// network values. Version name, code and model are already set and still sent.
				// IMSI is cleared, while MAC and IMEI keep whatever was read before the failure.
				throw e;
			}

			osVer = getOSVer(context);
			WindowManager windowManager = (WindowManager) (context
					.getSystemService(Context.WINDOW_SERVICE));
			Display display = windowManager.getDefaultDisplay();

			// Screen size is width by height in pixels, e.g. "1080x1920".
			strSize = display.getWidth() + "x" + display.getHeight();
			NetworkInfo networkInfo = Utils.getCurrNetworkInfo(context);
			if (networkInfo != null) {
				strNetType = networkInfo.getTypeName();
				strIap = networkInfo.getExtraInfo();
			}
		} catch (Exception e) {
		}

		// X-TIME is always present: milliseconds divided by 1000 and truncated, e.g. 12,345 ms
		// gives "12".
		HashMap<String, String> headers = new HashMap<String, String>();
		// Whole seconds.
		headers.put("X-TIME",
				String.valueOf(System.currentTimeMillis() / 1000L));
		if (!TextUtils.isEmpty(vname)) {
			headers.put("X-VNAME", vname);
		}
		if (!TextUtils.isEmpty(vcode)) {
			headers.put("X-VCODE", vcode);
		}
		if (!TextUtils.isEmpty(strDevice)) {
			headers.put("X-DEVICE", strDevice);
		}
		if (!TextUtils.isEmpty(imsi)) {
			headers.put("X-IMSI", imsi);
		}
		if (!TextUtils.isEmpty(imei)) {
			headers.put("X-IMEI", imei);
		}
		if (!TextUtils.isEmpty(mac)) {
			headers.put("X-MAC", mac);
		}
		if (!TextUtils.isEmpty(strSign)) {
			headers.put("X-SIGN", strSign);
		}
		if (!TextUtils.isEmpty(osVer)) {
			headers.put("X-OSVER", osVer);
		}
		if (!TextUtils.isEmpty(strSize)) {
			headers.put("X-SCR", strSize);
		}
		if (!TextUtils.isEmpty(strNetType)) {
			headers.put("X-NET", strNetType);
		}
		if (!TextUtils.isEmpty(strIap)) {
			headers.put("X-IAP", strIap);
		}
		if (!TextUtils.isEmpty(strChannel)) {
			headers.put("X-CHANNEL", strChannel);
		}

		if (!TextUtils.isEmpty(strSource)) {
			headers.put("X-SOURCE", strSource);
		}

		return headers;
	}
	
	public static NetworkInfo getCurrNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		// Returns null when there is no active network.
		return connectivityManager.getActiveNetworkInfo();
	}

	public static String getOSVer(Context context) {
		// Never returns null; a missing release string becomes "".
		String version = Build.VERSION.RELEASE;
		if (version == null) {
			version = "";
		}
		return version;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param strFile
	 * @return
	 */
	public static boolean isFileExist(String strFile) {
		boolean bRet = false;
		// Only existence is checked, so a directory also counts.
		if (null != strFile && null != strFile) {
			File file = new File(strFile);
			if (null != file) {
				bRet = file.exists();
			}
		}
		return bRet;
	}

	public static boolean isWechatAccountChars(String str) {
		String regex = "^[a-zA-Z0-9_-]+$";
		boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母
		// The loop only records whether any letter occurs. The regex then requires every character
		// to be an ASCII letter, digit, underscore or hyphen, so "a_1" passes, while "123" (no
		// letter) and "" fail.
		for (int i = 0; i < str.length(); i++) { // 用循环来依次判断字符串的每一个字符
			if (!Character.isDigit(str.charAt(i))) {// 非数字时判断是否为字母
				if (Character.isLowerCase(str.charAt(i))) {
					isLetter = true; // 用于判断是否为小写字母
				} else {
					if (Character.isUpperCase(str.charAt(i))) {
						isLetter = true; // 用于判断是否为大写字母
					}
				}
			}

		}
		// matches用来做整体的正则匹配的
		boolean isRight = isLetter && str.matches(regex);
		if (isRight) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean isContainOnlyNumber(String str) {
		boolean flag = false;
		// The pattern allows zero digits, so an empty string counts as numeric; "12a" fails
		// because matches() needs the whole input to fit.
		String TokenPttern = "[0-9]*";
		Pattern pattern = Pattern.compile(TokenPttern);
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// The network must be connected, not just available; no active network gives false.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * 打开包名所对应的程序
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void openPackage(Context context, String packageName) {
		Intent intent = null;
		PackageManager pm = context.getPackageManager();
		intent = pm.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// Unlike reqSystemOpen, the new-task flag is added only outside an Activity; a missing
			// launch intent does nothing.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * 字节数组转换成小写16进制字符串
	 * 
	 * @param b
	 * @return
	 */
	public static String toHexString(byte[] b) {
		StringBuilder ret = new StringBuilder(2 * b.length);
		for (int i = 0; i < b.length; i++) {
			// Each byte gives two characters, high nibble first. The >>> shift on the
			// sign-extended int plus the mask keeps 4 bits, e.g. byte 0xAB (-85) gives 'A' then
			// 'B', lowercased to "ab".
			ret.append(HEX_DIGITS[(b[i] >>> 4) & 0x0f]).append(
					HEX_DIGITS[b[i] & 0x0f]);
		}

		return ret.toString().toLowerCase();
	}

	/**
	 * Declared after toHexString but initialised when the class loads, before any call can use it.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 判断context是否处于活动状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isActivityAlive(Activity context) {
		// A null activity counts as not alive.
		return context != null && (!context.isFinishing());
	}

	/**
	 * 读取assets内的文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static byte[] readFromAsset(Context context, String fileName) {
		InputStream in = null;
		ByteArrayOutputStream output = null;
		byte[] data = null;
		try {
			in = context.getAssets().open(fileName);
			byte[] buffer = new byte[8192];
			int count = 0;
			output = new ByteArrayOutputStream();
			// Reading stops at -1. On an IOException the method returns null, and the asset stream
			// is closed in every case.
			while ((count = in.read(buffer)) >= 0) {
				output.write(buffer, 0, count);
			}
			output.flush();
			data = output.toByteArray();
			output.close();
		} catch (IOException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		return data;
	}

	/**
	 * 将指定内容部分高亮显示
	 * 
	 * @param tv
	 *            显示内容的控件
	 * @param content
	 *            所有内容
	 * @param highLightStr
	 *            需要高亮显示的字符
	 * @param color
	 *            高亮颜色
	 */
	public static void highlight(TextView tv, String content,
			String highLightStr, int color) {
		// With an empty highlight string, the text view is left unchanged and is not even given
		// content.
		if (TextUtils.isEmpty(highLightStr)) {
			return;
		}

		SpannableString spannableString = new SpannableString(content);
		// 设置高亮样式一
		ForegroundColorSpan highLightSpan = new ForegroundColorSpan(color);
		String lowerCaseStr = highLightStr.toLowerCase();
		// Matching is case-insensitive and marks only the first occurrence, e.g. "world" in "Hello
		// World" gives a span from 6 to 11; with no match, the plain text is shown.
		int startPosition = content.toLowerCase().indexOf(lowerCaseStr);
		int endPosition = startPosition + lowerCaseStr.length();
		if (startPosition < 0 || endPosition <= startPosition) {
			tv.setText(content);
		} else {
			spannableString.setSpan(highLightSpan, startPosition, endPosition,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(spannableString);
		}

	}

	public static void highlight(TextView tv, String content, java.util.ArrayList<String> subStrs, int color) {
		SpannableString spannableString = new SpannableString(content);
		// Each substring marks only its first case-insensitive match, and empty or unmatched
		// strings are skipped. A fresh span is made each time, because setting the same span
		// object again would move it rather than add a range.
		for(String str : subStrs){
			String lowerCaseStr = str.toLowerCase();
			int startPosition = content.toLowerCase().indexOf(lowerCaseStr);
			int endPosition = startPosition + lowerCaseStr.length();
			if (startPosition >= 0 && endPosition > startPosition) {
				 ForegroundColorSpan span = new ForegroundColorSpan(color);
				 spannableString.setSpan(span, startPosition, endPosition,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		 tv.setText(spannableString);
	}

	public static void showToast(Context context, String text) {
		// A null text shows nothing.
		if (text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads to the end and closes the given stream, so the caller must not use it afterwards.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	// Asset文件拷贝
	private static void copyAssetFile(Context context, String fileName,
			String path, String newFileName) {
		InputStream in = null;
		OutputStream out = null;
		String newFileFullPath = path + "/" + newFileName;
		File f = new File(path);
		// mkdir creates only the last directory, so the parent of path must already exist.
		if (!f.exists()) {
			f.mkdir();
		}
		try {
			File newFile = new File(newFileFullPath);
			// An existing target is kept and never overwritten, so repeated calls copy only once.
			if (!newFile.exists()) {
				in = context.getResources().getAssets().open(fileName);
				out = new FileOutputStream(newFileFullPath);
				byte[] buffer = new byte[7 * 1024];
				int read;
				while ((read = in.read(buffer)) > 0) {

					out.write(buffer, 0, read);

				}
				out.close();
				// Streams are set to null after a normal close so the finally block does not close
				// them again.
				out = null;
				in.close();
				in = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void assetsFileCopy(Context context, String toPath, String fileName) {

		// The copy keeps the asset's own file name inside toPath.
		copyAssetFile(context, fileName, toPath, fileName);
	}
	
	
	/**
	 * Saves the share record for flagId, then starts a timer that runs for the given seconds.
	 */
	static void startCountdownTimer(Context context, int seconds, int flagId) {
		// The record is saved before the timer starts. The timer gets its total and tick times in
		// milliseconds, e.g. 30 seconds gives 30000 with a tick every 1000.
		ShareRecord record = new ShareRecord(true, flagId);
		PrefsHelper.saveShareRecord(context, record);
		ShareRewardTimer rewardTimer = new ShareRewardTimer(1000 * seconds, 1000L, context);
		rewardTimer.start();
	}

	public static void showShare(Context ctx, ShareInfo shareInfo, int flagId) {
		// The event is reported before the dialog is built, so it counts attempts even when
		// sharing fails.
		AppConstants.reportEvent(ctx, "app_share");

		try {
			// A null shareInfo or any setup error is caught below and only logged, so no dialog
			// appears.
			String share_URL=shareInfo.url;
			String share_Title=shareInfo.title;
			String share_Content=shareInfo.content;

			final OnekeyShare oks = new OnekeyShare();
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			oks.setDialogMode();
			oks.disableSSOWhenAuthorize();

			// title标题
			oks.setTitle(share_Title);
			oks.setTitleUrl(share_URL);
			// text是分享文本
			oks.setText(share_Content);
			// 分享网络图片
			oks.setImageUrl("http://image.app.example/share.png");
			oks.setUrl(share_URL);
			oks.setSite("加粉猫");
			oks.setSiteUrl(share_URL);

			// The result listener gets the context, and the content customizer also gets flagId.
			oks.setCallback(new ShareActionListener(ctx));
			 oks.setShareContentCustomizeCallback(new ShareContentCallback(ctx, flagId));

			// 启动分享GUI
			oks.show(ctx);
		} catch (Exception e) {
			Log.e("meili", "" + e.getMessage());
		}
	}
	  
	public static void startLoadingAnimation(View loadingView) {
		if (loadingView == null) {
			return;
		}
		// Any earlier click handler is removed before the overlay is shown.
		loadingView.setOnClickListener(null);
		loadingView.setVisibility(View.VISIBLE);
		final ImageView imageView = (ImageView) loadingView.findViewById(R.id.progress_bar);
		// The view must contain an ImageView with id progress_bar whose drawable is an
		// AnimationDrawable, otherwise the casts throw.
		final AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
		anim.start();
	}

	public static void stopLoadingAnimation(View loadingView) {
		if (loadingView == null) {
			return;
		}
		// Hides the overlay and stops the same frame animation that startLoadingAnimation runs; a
		// null view is ignored.
		loadingView.setVisibility(View.GONE);
		final ImageView imageView = (ImageView) loadingView.findViewById(R.id.progress_bar);
		final AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
		anim.stop();
	}
	
	public static boolean joinQQGroup(Context context) {        
	    Intent intent = new Intent();        
	    // A non-empty QQ group URL from UserSession replaces the built-in link. Returns
	    // false when no app can open it.
	    String qqurl = TextUtils.isEmpty(UserSession.getQqGroupUrl()) ? "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY":UserSession.getQqGroupUrl();
		intent.setData(Uri.parse(qqurl));
	    try {        
	        context.startActivity(intent);
	    } catch (Exception e) {        
	        return false;        
	    }        
	    return true;    
	}

	public static int getStatusBarHeight(Context context) {

		int result = 0;
		try {
			// Reads the status bar height resource id from the platform's internal dimen class by
			// reflection; any failure returns 0 px.
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimens = dimenClass.newInstance();
			int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());
			result = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {   
			e.printStackTrace();   
		}   
		return result;   
	}

	public static void toastFlower(Context context, String content) {
		
		
		// 通过inflater获得toast的布局
		LayoutInflater inflater = LayoutInflater.from(context);
		View view_toast_flower = inflater.inflate(R.layout.toast_flower, null);
		
		TextView textFlower = (TextView) view_toast_flower.findViewById(R.id.toast_text);
		textFlower.setText(content);
		// 生成toast
		Toast toast_flower = new Toast(context);
		toast_flower.setDuration(Toast.LENGTH_SHORT);
		// The toast uses the custom toast_flower layout and sits at the bottom, offset 200 px up.
		toast_flower.setGravity(Gravity.BOTTOM, 0, 200);
		toast_flower.setView(view_toast_flower);
		toast_flower.show();
		
	}
	
	
	public static boolean isTopActivy(Context context, String cmdName)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is requested. The check is a substring match on the top activity's
		// component string, so a short cmdName can match several activities.
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
		String cmpNameTemp = null;

		if(null != runningTaskInfo){
			cmpNameTemp = (runningTaskInfo.get(0).topActivity).toString();
			Log.e("meili", "cmpname:" + cmpNameTemp);
		}

		if(null == cmpNameTemp) return false;

		return cmpNameTemp.contains(cmdName);
	}

}
