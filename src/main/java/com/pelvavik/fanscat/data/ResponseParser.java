package com.pelvavik.fanscat.data;

import android.text.TextUtils;

import com.pelvavik.fanscat.data.DataManager.DataResponse;
import com.pelvavik.fanscat.model.Request10Entity;
import com.pelvavik.fanscat.model.Request11Entity;
import com.pelvavik.fanscat.model.Request17Entity;
import com.pelvavik.fanscat.model.Request18Entity;
import com.pelvavik.fanscat.model.Request1Entity;
import com.pelvavik.fanscat.model.Request2Entity;
import com.pelvavik.fanscat.model.Request33Entity;
import com.pelvavik.fanscat.model.Request35Entity;
import com.pelvavik.fanscat.model.Request37Entity;
import com.pelvavik.fanscat.model.Request49Entity;
import com.pelvavik.fanscat.model.Request4Entity;
import com.pelvavik.fanscat.model.Request56Entity;
import com.pelvavik.fanscat.model.Request5Entity;
import com.pelvavik.fanscat.model.Request7Entity;
import com.pelvavik.fanscat.model.Request81Entity;
import com.pelvavik.fanscat.model.Request82Entity;
import com.pelvavik.fanscat.model.Request83Entity;
import com.pelvavik.fanscat.model.Request9Entity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
  /**
   * Null for null bytes. "code" is required, else JSONException. Any code other than 200 gives an
   * unsuccessful response and requires "msg". A 200 without "data" still succeeds, with entities,
   * context and extras left null.
   */
  public DataResponse parseResponse(int requestCode, byte[] bytes)
          throws JSONException {
    DataResponse response = null;
    if (bytes == null)
      return null;
    response = new DataResponse();
    // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
    JSONObject jobject = new JSONObject(new String(bytes));
    response.code = jobject.getInt("code");
    if (response.code != 200) {
      response.success = false;
      response.message = jobject.getString("msg");
    } else {
      JSONObject jdata = jobject.optJSONObject("data");
      if (jdata != null) {
        JSONObject jentities = jdata.optJSONObject("entities");
        if (jentities != null)
          response.entities = parseEntities(requestCode, jentities);
        // Present whenever "data" is, even if "context" is missing; empty keys are skipped.
        response.context = new HashMap<String, String>();

        JSONObject jcontext = jdata.optJSONObject("context");

        if (jcontext != null) {
          String key, value;
          Iterator<String> iterator = jcontext.keys();
          while (iterator.hasNext()) {
            key = iterator.next();
            value = jcontext.getString(key);
            if (!TextUtils.isEmpty(key))
              response.context.put(key, value);
          }
        }
        response.extras = parseExtras(requestCode, jdata);
      }
      response.success = true;
    }
    return response;
  }

  /**
   * Several request codes share one entity class. Codes not listed give null, so response.entities
   * stays null even when "entities" was present.
   */
  protected JsonSource parseEntities(int requestCode, JSONObject jentities)
          throws JSONException {
    JsonSource entity = null;
    switch (requestCode) {
      case 1:
        entity = new Request1Entity();
        ((Request1Entity) entity).fromJson(jentities);
        break;
      case 2:
        entity = new Request2Entity();
        ((Request2Entity) entity).fromJson(jentities);
        break;
      case 4:
        entity = new Request4Entity();
        ((Request4Entity) entity).fromJson(jentities);
        break;
      case 5:
        entity = new Request5Entity();
        ((Request5Entity) entity).fromJson(jentities);
        break;
      case 7:
      case 8:
        entity = new Request7Entity();
        ((Request7Entity) entity).fromJson(jentities);
        break;
      case 9:
        entity = new Request9Entity();
        ((Request9Entity) entity).fromJson(jentities);
        break;
      case 10:
        entity = new Request10Entity();
        ((Request10Entity) entity).fromJson(jentities);
        break;
      case 11:
      case 12:
      case 13:
      case 14:
      case 19:
      case 50:
      case 53:
        entity = new Request11Entity();
        ((Request11Entity) entity).fromJson(jentities);
        break;
      case 17:
        entity = new Request17Entity();
        ((Request17Entity) entity).fromJson(jentities);
        break;
      case 18:
        entity = new Request18Entity();
        ((Request18Entity) entity).fromJson(jentities);
        break;
      case 33:
      case 34:
      case 39:
        entity = new Request33Entity();
        ((Request33Entity) entity).fromJson(jentities);
        break;
      case 35:
      case 36:
        entity = new Request35Entity();
        ((Request35Entity) entity).fromJson(jentities);
        break;
      case 37:
      case 38:
        entity = new Request37Entity();
        ((Request37Entity) entity).fromJson(jentities);
        break;
      case 49:
      case 52:
        entity = new Request49Entity();
        ((Request49Entity) entity).fromJson(jentities);
        break;
      case 56:
      case 57:
        entity = new Request56Entity();
        ((Request56Entity) entity).fromJson(jentities);
        break;
      case 81:
        entity = new Request81Entity();
        ((Request81Entity) entity).fromJson(jentities);
        break;
      case 82:
        entity = new Request82Entity();
        ((Request82Entity) entity).fromJson(jentities);
        break;
      case 83:
        entity = new Request83Entity();
        ((Request83Entity) entity).fromJson(jentities);
        break;
    }
    return entity;
  }

  private JsonSource parseExtras(int requestCode, JSONObject jentities) {
    JsonSource entity = null;

    return entity;
  }

}
