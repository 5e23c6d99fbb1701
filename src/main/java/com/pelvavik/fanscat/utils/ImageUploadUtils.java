/*
 * Uploads an image file as a multipart POST and reports the resulting image URL back on the UI
 * thread. uploadFile can compress the file first. It sends the file under the form field
 * "Filedata" with the session phone number and token headers, and reads data.entities.url from a
 * 200 JSON reply. It always posts an UploadCallback to the activity, carrying that URL or null
 * when anything failed. uploadFileAsync starts a thread running an ImageUploadTask built from the
 * same arguments.
 */
package com.pelvavik.fanscat.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.pelvavik.fanscat.data.request.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class ImageUploadUtils {

	
	/**
	  * 在新线程中向服务器发送上传图片的请求
	*/
	public static void uploadFileAsync(final Activity activity, final String imagePath, final int uploadType, final boolean bcompress) {
		// The caller returns at once; any result arrives later through the thread started here.
		Thread uploadThread = new Thread(new ImageUploadTask(imagePath, activity, uploadType, bcompress));
		uploadThread.start();
	}
	
	public static int uploadFile(final Activity activity, File file, String actionUrl, int uploadType, boolean bcompress) {
		String PREFIX = "--", LINE_END = "\r\n", CONTENT_TYPE = "multipart/form-data"; // 内容类型
		String uuid = UUID.randomUUID().toString();
		int code = 0;
		String result = null;
		String imageUrl = null;
		
		try {
			if(bcompress){
				// The compressed copy is written beside the original with a "_temp" suffix and
				// replaces file for the rest of the upload; 30 is passed through as given.
				String tempPath = ImageCompressUtils.compressImage(file.getAbsolutePath(), file.getAbsolutePath()+"_temp",30); 
				file = new File(tempPath);
			}
			
			URL url = new URL(actionUrl);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setReadTimeout(10 * 1000);
			httpConnection.setConnectTimeout(10 * 1000);
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setUseCaches(false);
			httpConnection.setRequestMethod("POST"); // 设置请求方式
			httpConnection.setRequestProperty("Charset", "utf-8");
			httpConnection.setRequestProperty("connection", "keep-alive");	
			httpConnection.setRequestProperty(Utils.KEY_PHONE_NUMBER, UserSession.getUserPhone());
			httpConnection.setRequestProperty(Utils.KEY_USER_TOKEN, UserSession.getUserToken());
			httpConnection.setRequestProperty(Utils.KEY_PHONE_SYSTEM, "ANDROID");
			// The random UUID is the multipart boundary, so it must match the delimiters written
			// into the body below.
			httpConnection.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + uuid);

			if (file != null) {
				DataOutputStream dos = new DataOutputStream(httpConnection.getOutputStream());
				StringBuffer sb = new StringBuffer();

				// The opening delimiter is "--" plus the boundary, then the part headers, then an
				// empty line that ends the headers.
				sb.append(PREFIX);
				sb.append(uuid);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"Filedata\"; filename=\"" + file.getName() + "\"" + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is.close();
				// A CRLF ends the file bytes, and "--boundary--" with the trailing "--" marks the
				// last part of the multipart body.
				dos.write(LINE_END.getBytes());
				byte[] end_data = (PREFIX + uuid + PREFIX + LINE_END).getBytes();
				dos.write(end_data);
				dos.flush();
								
				
				// Reading the status sends the request; code stays 0 when file is null or an
				// exception is thrown before a response arrives.
				code = httpConnection.getResponseCode();
				if (code == 200) {				
					InputStream input = httpConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int count = 0;
					byte[] buffer = new byte[1024];
					while ((count = input.read(buffer)) != -1) {
						baos.write(buffer, 0, count);
					}
					result = new String(baos.toByteArray(), "UTF-8");

					//顶层
					JSONObject jso = new JSONObject(result);
					//data节点
					JSONObject jsodata = jso.optJSONObject("data");
					if(null != jsodata){
						//entities节点
						JSONObject jentities = jsodata.optJSONObject("entities");
						// Only a reply shaped like {"data":{"entities":{"url":...}}} yields a URL;
						// missing nodes leave imageUrl null.
						if(null != jentities && jentities.has("url")){
							//返回结果的URL地址
							imageUrl = jentities.getString("url");
							if(TextUtils.isEmpty(imageUrl)) {
								imageUrl = null;
							}
						}
						
					}

					Log.e("meili", "result = " + result);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including malformed JSON, reports no URL, but code keeps a status that
			// was already read.
			imageUrl = null;
		}

		// The callback is posted on every path, so listeners always learn the outcome through the
		// URL or its absence.
		activity.runOnUiThread(new UploadCallback(imageUrl, uploadType));
		return code;
	}

}
