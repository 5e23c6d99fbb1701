/*
 * Runs one server request on a background thread and returns its outcome through a Handler to a
 * ResultCallback. doInBackground either answers from the CacheStore (after setUseCache) or builds
 * the URL, body and headers and hands the request to NetworkManager with this task as listener.
 * onNetworkEvent parses the finished response, saves it to the cache and passes it to
 * deliverResult, which posts a Message that ResultHandler turns into callback.onResult.
 * cancelRequest sets the aborted flag that the network callback and the handler both check, so a
 * cancelled task reports nothing further.
 */
package com.pelvavik.fanscat.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvavik.fanscat.data.DataManager.DataResponse;
import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.network.NetworkListener;
import com.pelvavik.network.NetworkManager;
import com.pelvavik.network.NetworkResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class RequestTask extends AsyncTask<Object, Object, Object> implements NetworkListener {
	/**
	 * Runs on the Looper of the thread that constructed the RequestTask. Task and callback are
	 * held weakly, so a queued message keeps neither alive and is dropped once either is gone.
	 */
	private static class ResultHandler extends Handler {
		private WeakReference<RequestTask>	taskRef;
		private WeakReference<ResultCallback> callbackRef;
		private int			type;
		
		public ResultHandler(RequestTask task, int type, ResultCallback callback) {
			taskRef = new WeakReference<RequestTask>(task);
			this.type = type;
			callbackRef = new WeakReference<ResultCallback>(callback);
		}
		
		public ResultCallback getCallback() {
			return callbackRef.get();
		}
		
		@Override
		public void handleMessage(Message msg) {
			RequestTask task = taskRef.get();			
			if (task != null && !task.isAborted()) {
				ResultCallback callback = callbackRef.get();
				if (callback != null) {
					DataResponse result = null;
					// A null or foreign payload, which deliverResult sends when no URL was built,
					// sending failed or parsing threw, becomes a failed response with code -1, so
					// the callback never receives null.
					if (msg.obj != null && msg.obj instanceof DataResponse) {
						result = (DataResponse) msg.obj;
					} else {
						result = new DataResponse();
						result.code = -1;
						result.success = false;
					}
					
					// Uses the type fixed at construction, not msg.arg1.
					callback.onResult(type, result);
				}
			}
		}
	}
	private Context				appContext;
	private WeakReference<CacheStore>	cacheStoreRef;
	private ResultHandler		handler;
	private boolean				aborted;
	private boolean				useCache;
	private int					requestType;

	/**
	 * Id from NetworkManager.sendRequest; cancelRequest compares it with -1, which marks a failed
	 * send or an id already cancelled.
	 */
	private int					sentRequestId;
	
	public RequestTask(Context context, int type, CacheStore cacheStore, ResultCallback callback) {
		appContext = context.getApplicationContext();
		requestType = type;
		cacheStoreRef = new WeakReference<CacheStore>(cacheStore);
		handler = new ResultHandler(this, type, callback);
	}
	
	/**
	 * Sets aborted before cancelling, so a network event or queued message racing with
	 * cancellation is discarded; then cancels the network request once and interrupts the
	 * AsyncTask.
	 */
	public synchronized void cancelRequest()
	{
		aborted = true;
		if (sentRequestId != -1) {
			NetworkManager.getInstance(appContext).cancel(sentRequestId);
			sentRequestId = -1;
		}
		this.cancel(true);
	}
	
	public ResultCallback getCallback() {
		return handler.getCallback();
	}

	public synchronized boolean isAborted()
	{
		return aborted;
	}
	
	public void setUseCache() {
		useCache = true;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		boolean useGet = false;
		byte[] content = null;
		Context context = appContext;
		int requestId = -1;
		
		// A cache hit is delivered at once and skips the network; a miss or a collected CacheStore
		// falls through to a normal request.
		if (useCache) {
			CacheStore cacheStore = cacheStoreRef.get();
			if (cacheStore != null) {
				DataResponse cache = cacheStore.load(context, requestType);
				if (cache != null) {
					deliverResult(requestType, cache);
					return null;
				}
			}
		} 
		
		String url = null;
		if (params[0] != null) {
			url = (String) params[0];
		}
		
		if (TextUtils.isEmpty(url)) {
			String key = null;
			
			if (params[1] != null) {
				key = (String) params[1];
			}
			
			// For example type 4 with key "?v=3" gives base + "/setting/upgrable?v=3".
			url = buildUrl(requestType, key);
		}
		
		// Unknown types leave url null, and the null result reaches the callback as a failed
		// response with code -1.
		if (TextUtils.isEmpty(url)) {
			deliverResult(requestType, null);
		} else {
			// Any non-null provider makes the request a POST, even EmptyBody or NullBody, whose
			// toBytes returns null content.
			if (params[2] != null) {
				BodyProvider provider = (BodyProvider) params[2];
				content = provider.toBytes();
			} else {
				useGet = true;
			}
			
			// The body must be built first because the headers are generated from url and content.
			HashMap<String, String> headers = Utils.generateXHeaders(context, url, content);
			if (UserSession.isLoggedIn()) {
				headers.put("X-PHONE-NUMBER", UserSession.getUserPhone());
				headers.put("X-USER-TOKEN", UserSession.getUserToken());
				headers.put("X-PHONE-SYSTEM", "ANDROID");
			}
			
			// The body classes produce URL-encoded form text, which this content type describes.
			if (!useGet) {
				headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			}
			
			// Checked again because cancelRequest may run while the body and headers are being
			// built.
			if (!isAborted()) {
				requestId = NetworkManager.getInstance(context).sendRequest(url, useGet, content, this, headers);
				sentRequestId = requestId;
				if (requestId == -1) {
					deliverResult(requestType, null);
				}
			}
		}
		
		return null;
	}

	@Override
	public void onNetworkEvent(int requestId, int type, NetworkResponse param) {
		DataResponse result = null;
		byte[] data = null;
		ByteArrayBuffer buffer = null;
		
		switch (type) {
		case NetworkManager.EVENT_DONE:
			NetworkManager networkManager = NetworkManager.getInstance(appContext);
			buffer = networkManager.getResponseBuffer(requestId);
			// A missing buffer passes null to the parser, which then either returns its own result
			// or throws and yields null.
			if (buffer != null) {
				data = buffer.toByteArray();
			}
			result = parseResponse(data);
			break;
		case NetworkManager.EVENT_FAILED:
			result = new DataResponse();
			result.success = false;
			result.code = -1;
			break;
		default:
			return;
		}

		if (!isAborted()) {
			deliverResult(requestType, result);
		}
	}
	
	/**
	 * what is 1 and arg1 is the request type, but ResultHandler reads only obj.
	 */
	private void deliverResult(int requestType, DataResponse result) {
		if (handler != null) {
			Message msg = handler.obtainMessage(1, requestType, 0, result);
			msg.sendToTarget();
		}
	}
	
	/**
	 * Every successful parse is saved to the cache store, whether or not this task reads from the
	 * cache. Any exception from parsing or saving is printed and turns the result into null.
	 */
	private DataResponse parseResponse(byte[] data) {
		DataResponse result = null;

		try {
			ResponseParser parser = new ResponseParser();
			result = parser.parseResponse(requestType, data);
			CacheStore cacheStore = cacheStoreRef.get();
			if (cacheStore != null) {
				cacheStore.save(appContext, requestType, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Maps a request type to a path on the DataManager base URL and returns null for types not
	 * listed. Types 4, 33 to 38, 56 and 57 append param verbatim, so any separator has to come
	 * with it.
	 */
	private final String buildUrl(int type, String param) {
		String url = null;
		
		String base = DataManager.getInstance().getBaseUrl();
		switch (type) {
		case 2:
			url = base + "/ws/register";
			break;
		case 5:
			url = base + "/ws/distribute";
			break;
		case 1:
			url = base + "/v201/index";
			break;
		case 4:
			url = base + "/setting/upgrable" + param;
			break;
		case 51:
			url = base + "/v200/card/delete";
			break;
		case 14:
			url = base + "/v200/accrurateImport";
			break;
		case 13:
			url = base + "/v200/randomImport";
			break;
		case 7:
			url = base + "/v200/boom/index";
			break;
		case 8:
			url = base + "/v200/boom/openBoom";
			break;
		case 9:
			url = base + "/v200/share";
			break;
		case 17:
			url = base + "/v200/basic/info";
			break;
		case 10:
			url = base + "/v200/flowers";
			break;
		case 11:
			url = base + "/v200/daySign";
			break;
		case 12:
			url = base + "/v200/share/score";
			break;
		case 49:
			url = base + "/v200/card/prePublish";
			break;
		case 50:
			url = base + "/v200/card/publish";
			break;
		case 37:
		case 38:
			url = base +  "/v200/card/getCardInfo" + param;
			break;
		case 33:
		case 34:
			url = base + "/v200/card/list" + param;
			break;
		case 35:
		case 36:
			url = base + "/v200/group/list" + param;
			break;
		case 39:
			url = base + "/v200/card/getMyCardList";
			break;
		case 52:
			url = base + "/v200/group/prePublish";
			break;
		case 53:
			url = base + "/v200/group/publish";
			break;
		case 54:
			url = base + "/v200/card/update";
			break;
		case 55:
			url = base + "/v200/card/polish";
			break;
		case 15:
			url = base + "/v200/user/sendRegisterMessage";
			break;
		case 18:
			url = base + "/v200/user/info";
			break;
		case 19:
			url = base + "/v200/user/fill";
			break;
		case 40:
			url = base + "/v200/card/add";
			break;
		case 41:
			url = base + "/v200/group/add";
			break;
		case 16:
			url = base + "/image/upload";
			break;
		case 56:
			url = base + "/v200/card/checkQrcode" + param;
			break;
		case 57:
			url = base + "/v200/group/checkQrcode" + param;
			break;	
		case 81:
			url = base + "/invitation/addPhoneNumbers";
			break;	
		case 82:
			url = base + "/invitation/getPhoneNumberList";
			break;	
		case 83:
			url = base + "/invitation/share";
			break;	
		}
		
		return url;
	}
}
