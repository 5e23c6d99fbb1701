/*
 * Persists successful responses as JSON strings in the private "data_cache" shared preferences,
 * one entry per request code. Each stored object holds the response's context map as string pairs
 * and the entities' own JSON. Both methods are synchronized on the store, so saves and loads
 * through one instance do not interleave.
 */
package com.pelvavik.fanscat.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvavik.fanscat.data.DataManager.DataResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONObject;

public class CacheStore {

  public CacheStore() {
  }

  /**
   * Returns null when the rule is inactive, nothing is stored or parsing fails; a non-null result
   * is always marked successful.
   */
  public synchronized DataResponse load(Context context, int requestCode) {
    boolean ok = CacheRule.getInstance(context).isRuleActive(requestCode);
    if (!ok)
      return null;
    SharedPreferences sp = context.getSharedPreferences("data_cache",
            Context.MODE_PRIVATE);
    String json = sp.getString(String.valueOf(requestCode), null);
    if (TextUtils.isEmpty(json))
      return null;
    try {
      JSONObject jobject = new JSONObject(json);
      DataResponse response = new DataResponse();
      // The context object is optional; when it is absent, the response's context stays null
      // rather than empty.
      JSONObject jcontext = jobject.optJSONObject("context");
      if (jcontext != null) {
        response.context = new HashMap<String, String>();
        Iterator<String> keys = jcontext.keys();
        String key;
        while (keys.hasNext()) {
          key = keys.next();
          response.context.put(key, jcontext.getString(key));
        }
      }
      JSONObject jentities = jobject.optJSONObject("entities");
      if (jentities != null)
        response.entities = parseEntities(requestCode, jentities);
      response.success = true;
      return response;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private JsonSource parseEntities(int requestCode, JSONObject jentities) {
    return null;
  }

  public synchronized void save(Context context, int requestCode,
                                DataResponse response) {
    // Uses hasRule rather than isRuleActive: a code whose rule is inactive is still saved, just
    // not read back.
    boolean ok = CacheRule.getInstance(context).hasRule(requestCode);
    if (response != null && response.success && ok) {
      JSONObject jobject = new JSONObject();
      try {
        JSONObject jcontext = null;
        if (response.context != null) {
          jcontext = new JSONObject();
          Entry<String, String> entry;
          String key, value;
          Iterator<Entry<String, String>> iterator = response.context
                  .entrySet().iterator();
          while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            value = entry.getValue();
            // Empty keys are dropped and null values are stored as empty strings, e.g.
            // {"":"x","page":null} is saved as {"page":""}.
            if (!TextUtils.isEmpty(key)) {
              if (value == null)
                value = "";
              jcontext.put(key, value);
            }
          }
        }
        // A null context makes JSONObject.put remove the key, so a later load sees no context.
        jobject.put("context", jcontext);
        // entities must be non-null here; otherwise the exception is caught and nothing is saved.
        jobject.put("entities", response.entities.toJson());
        SharedPreferences sp = context.getSharedPreferences("data_cache",
                Context.MODE_PRIVATE);
        // commit writes synchronously, so save blocks the calling thread until the preferences are
        // stored.
        sp.edit().putString(String.valueOf(requestCode), jobject.toString())
                .commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
