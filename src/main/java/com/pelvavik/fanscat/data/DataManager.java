/*
 * Process-wide hub that starts request tasks and broadcasts app events to Observers. request
 * tracks one task per request code and builds it with the application context and the shared
 * CacheStore. It then passes url, cache key and body to Utils.AsyncTaskExecute. Each notify method
 * marks the object changed and sends an android.os.Message whose what field is the event number,
 * with arguments in arg1 or obj depending on the event. Observable delivers these synchronously on
 * the calling thread.
 */
package com.pelvavik.fanscat.data;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.pelvavik.fanscat.model.KeyValue;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.utils.Navigator;

import java.util.Map;
import java.util.Observable;

public class DataManager extends Observable {

    /**
     * One entry per request code; a new request overwrites the stored task for its code.
     */
    private SparseArray<RequestTask> pendingRequests;
    private Context context;
    private PackageWhitelist packageWhitelist;
    /**
     * Makes init a one-time call; contexts passed later are ignored.
     */
    private boolean initialized;
    private CacheStore cacheStore;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking; request runs init
     * itself if it has not been called.
     */
    private static DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (initialized)
            return;
        // Only the application context is kept, so the singleton does not hold an Activity alive.
        this.context = context.getApplicationContext();
        cacheStore = new CacheStore();
        packageWhitelist = new PackageWhitelist();
        pendingRequests = new SparseArray<RequestTask>();
        initialized = true;
    }

    public String getBaseUrl() {
        // A non-empty fanscat.api system property overrides the built-in base URL.
        String api = System.getProperty("fanscat.api");
        if (api != null && api.length() > 0)
            return api;
        return "https://api.example";
    }

    public void request(Context context, int requestCode,
                        final ResultCallback callback, RequestInfo info) {
        // Initialises lazily with the caller's context when init has not been called.
        if (pendingRequests == null)
            init(context);
        RequestTask existTask = pendingRequests.get(requestCode);
        // The previous task for this code is cancelled only when it was started with the same
        // callback object. A task with a different callback keeps running, but its map entry is
        // overwritten below and is no longer tracked.
        if (existTask != null && existTask.getCallback() == callback) {
            existTask.cancelRequest();
            pendingRequests.remove(requestCode);
        }
        // Uses the stored application context, not the caller's.
        RequestTask task = new RequestTask(this.context, requestCode,
                cacheStore, callback);
        pendingRequests.put(requestCode, task);
        String url = null, cacheKey = null;
        BodyProvider body = null;
        // Without info, url, cacheKey and body are all passed as null.
        if (info != null) {
            url = info.url;
            cacheKey = info.cacheKey;
            body = info.body;
            // Cache use is opt-in: only a RequestInfo with forceRefresh false enables it, and a
            // null info never uses the cache.
            if (!info.forceRefresh)
                task.setUseCache();
        }
        Utils.AsyncTaskExecute(task, url, cacheKey, body);
    }

    /**
     * Result shared by ResponseParser and CacheStore; ResponseParser sets message only when the
     * code is not 200.
     */
    public static class DataResponse {
        public boolean success;
        public String message;
        public int code;
        public JsonSource entities;
        public Map<String, String> context;
        public JsonSource extras;
    }

    public static class RequestInfo {
        public BodyProvider body;
        public String cacheKey;
        public String url;
        public boolean forceRefresh;
    }

    public void notifyEvent115() {
        // setChanged must come before notifyObservers, or Observable delivers nothing; this event
        // carries neither arg1 nor obj.
        setChanged();
        Message message = new Message();
        message.what = 115;

        notifyObservers(message);
    }

    public void notifyEvent114() {
        setChanged();
        Message message = new Message();
        message.what = 114;

        notifyObservers(message);
    }

    public void notifyEvent112() {
        setChanged();
        Message message = new Message();
        message.what = 112;

        notifyObservers(message);
    }

    public void notifyEvent113() {
        setChanged();
        Message message = new Message();
        message.what = 113;

        notifyObservers(message);
    }

    public void notifyEvent70() {
        setChanged();
        Message message = new Message();
        message.what = 70;

        notifyObservers(message);
    }

    /**
     * The mark travels in arg1.
     */
    public void notifyEvent102(int mark) {
        setChanged();
        Message message = new Message();
        message.what = 102;
        message.arg1 = mark;
        notifyObservers(message);
    }

    /**
     * schemeUrl travels in obj and the mark in arg1.
     */
    public void notifyEvent101(String schemeUrl, int mark) {
        setChanged();
        Message message = new Message();
        message.what = 101;
        message.obj = schemeUrl;
        message.arg1 = mark;
        notifyObservers(message);
    }

    /**
     * The item travels in obj and the mark in arg1.
     */
    public void notifyEvent99(KeyValue item, int mark) {
        setChanged();
        Message message = new Message();
        message.what = 99;
        message.obj = item;
        message.arg1 = mark;
        notifyObservers(message);
    }

    /**
     * state is boxed into an Integer in obj and the mark goes in arg1.
     */
    public void notifyEvent100(int state, int mark) {
        setChanged();
        Message message = new Message();
        message.what = 100;
        message.obj = state;
        message.arg1 = mark;
        notifyObservers(message);
    }

    /**
     * Unlike events 99 to 102, arg1 carries the source type and obj the boxed card type.
     */
    public void notifyEvent97(int srcType, int cardType) {
        setChanged();
        Message message = new Message();
        message.what = 97;
        message.obj = cardType;
        message.arg1 = srcType;
        notifyObservers(message);
    }

    /**
     * Only arg1 is set, holding the source type.
     */
    public void notifyEvent98(int srcType) {
        setChanged();
        Message message = new Message();
        message.what = 98;
        message.arg1 = srcType;

        notifyObservers(message);
    }

    public void notifyEvent86() {
        setChanged();
        Message message = new Message();
        message.what = 86;
        notifyObservers(message);
    }

    public void notifyEvent85() {
        setChanged();
        Message message = new Message();
        message.what = 85;
        notifyObservers(message);
    }

    public void notifyEvent84() {
        setChanged();
        Message message = new Message();
        message.what = 84;
        notifyObservers(message);
    }

    public void notifyEvent83() {
        setChanged();
        Message message = new Message();
        message.what = 83;
        notifyObservers(message);
    }

    /**
     * imageUrl travels in obj, uploadType in arg1.
     */
    public void notifyEvent82(String imageUrl, int uploadType) {
        setChanged();
        Message message = new Message();
        message.what = 82;
        message.obj = imageUrl;
        message.arg1 = uploadType;
        notifyObservers(message);
    }

    /**
     * Only arg1 is set, holding the upload type.
     */
    public void notifyEvent87(int uploadType) {
        setChanged();
        Message message = new Message();
        message.what = 87;
        message.arg1 = uploadType;
        notifyObservers(message);
    }

    /**
     * The navigation request travels in obj for observers to act on.
     */
    public void notifyEvent55(Navigator.NavigationRequest request) {
        setChanged();
        Message message = new Message();
        message.what = 55;
        message.obj = request;
        notifyObservers(message);
    }

    /**
     * Sends event 65 with no arguments and also logs at error level on each call.
     */
    public void reportFlowerRewardByShareAppComplete() {
        setChanged();
        Message message = new Message();
        message.what = 65;
        notifyObservers(message);
        Log.e("DataManager", "reportFlowerRewardByShareAppCompleteEvent");
    }

    public void notifyEvent69() {
        setChanged();
        Message message = new Message();
        message.what = 69;

        notifyObservers(message);
    }

    public void notifyEvent68() {
        setChanged();
        Message message = new Message();
        message.what = 68;

        notifyObservers(message);
    }

    /**
     * pointValue travels boxed in obj, not in arg1.
     */
    public void notifyEvent53(int pointValue) {
        setChanged();
        Message message = new Message();
        message.what = 53;
        message.obj = pointValue;
        notifyObservers(message);
    }

    /**
     * progressText travels in obj; events 50 and 51 share this layout.
     */
    public void notifyEvent50(String progressText) {
        setChanged();
        Message message = new Message();
        message.what = 50;
        message.obj = progressText;
        notifyObservers(message);
    }

    public void notifyEvent51(String progressText) {
        setChanged();
        Message message = new Message();
        message.what = 51;
        message.obj = progressText;
        notifyObservers(message);
    }
}
