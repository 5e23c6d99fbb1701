/*
 * Turns a raw response body into a DataResponse. The body must be a JSON object with an integer
 * code. Any code other than 200 yields a failed response carrying msg, while 200 reads the
 * optional data object: entities become a model chosen by request code, context becomes a string
 * map, and data goes to parseExtras. Malformed JSON, or a missing code or msg, reaches the caller
 * as a JSONException.
 */
package com.pelvavik.fanscat.data;

import android.text.TextUtils;

import com.pelvavik.fanscat.data.DataManager.DataResponse;
import com.pelvavik.fanscat.model.TaskList;
import com.pelvavik.fanscat.model.PointInfo;
import com.pelvavik.fanscat.model.ProfileOptions;
import com.pelvavik.fanscat.model.MemberInfo;
import com.pelvavik.fanscat.model.HomeInfo;
import com.pelvavik.fanscat.model.UserInfo;
import com.pelvavik.fanscat.model.FanCardList;
import com.pelvavik.fanscat.model.GroupCardList;
import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.model.PrePublishInfo;
import com.pelvavik.fanscat.model.VersionInfo;
import com.pelvavik.fanscat.model.ValidityResult;
import com.pelvavik.fanscat.model.WsUserListResult;
import com.pelvavik.fanscat.model.BoomInfo;
import com.pelvavik.fanscat.model.Notice;
import com.pelvavik.fanscat.model.InvitationList;
import com.pelvavik.fanscat.model.Advert;
import com.pelvavik.fanscat.model.ShareInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
  public DataResponse parseResponse(int requestCode, byte[] bytes)
          throws JSONException {
    DataResponse response = null;
    // A null body returns null rather than a failed response.
    if (bytes == null)
      return null;
    response = new DataResponse();
    // The bytes are decoded with the platform default charset.
    JSONObject jobject = new JSONObject(new String(bytes));
    response.code = jobject.getInt("code");
    if (response.code != 200) {
      response.success = false;
      response.message = jobject.getString("msg");
    } else {
      // A 200 without data still counts as success, with entities, context and extras all left
      // null.
      JSONObject jdata = jobject.optJSONObject("data");
      if (jdata != null) {
        JSONObject jentities = jdata.optJSONObject("entities");
        if (jentities != null)
          response.entities = parseEntities(requestCode, jentities);
        // Whenever data is present, context is a map, empty when data has no context object.
        response.context = new HashMap<String, String>();

        JSONObject jcontext = jdata.optJSONObject("context");

        if (jcontext != null) {
          String key, value;
          Iterator<String> iterator = jcontext.keys();
          while (iterator.hasNext()) {
            key = iterator.next();
            // getString converts non-string values to text, e.g. a numeric next_page of 2 becomes
            // "2".
            value = jcontext.getString(key);
            // Entries with empty keys are skipped.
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
   * Each request code maps to one model type, and several codes share a type; codes not listed
   * give null entities without error. Model classes expose either fromJson or parseJson, so each
   * case casts to the concrete class before calling.
   */
  protected JsonSource parseEntities(int requestCode, JSONObject jentities)
          throws JSONException {
    JsonSource entity = null;
    switch (requestCode) {
      case 1:
        entity = new HomeInfo();
        ((HomeInfo) entity).fromJson(jentities);
        break;
      case 2:
        entity = new UserInfo();
        ((UserInfo) entity).parseJson(jentities);
        break;
      case 4:
        entity = new VersionInfo();
        ((VersionInfo) entity).parseJson(jentities);
        break;
      case 5:
        entity = new WsUserListResult();
        ((WsUserListResult) entity).fromJson(jentities);
        break;
      case 7:
      case 8:
        entity = new BoomInfo();
        ((BoomInfo) entity).fromJson(jentities);
        break;
      case 9:
        entity = new ShareInfo();
        ((ShareInfo) entity).parseJson(jentities);
        break;
      case 10:
        entity = new TaskList();
        ((TaskList) entity).fromJson(jentities);
        break;
      case 11:
      case 12:
      case 13:
      case 14:
      case 19:
      case 50:
      case 53:
        entity = new PointInfo();
        ((PointInfo) entity).fromJson(jentities);
        break;
      case 17:
        entity = new ProfileOptions();
        ((ProfileOptions) entity).parseJson(jentities);
        break;
      case 18:
        entity = new MemberInfo();
        ((MemberInfo) entity).parseJson(jentities);
        break;
      case 33:
      case 34:
      case 39:
        entity = new FanCardList();
        ((FanCardList) entity).fromJson(jentities);
        break;
      case 35:
      case 36:
        entity = new GroupCardList();
        ((GroupCardList) entity).parseJson(jentities);
        break;
      case 37:
      case 38:
        entity = new FanCard();
        ((FanCard) entity).fromJson(jentities);
        break;
      case 49:
      case 52:
        entity = new PrePublishInfo();
        ((PrePublishInfo) entity).fromJson(jentities);
        break;
      case 56:
      case 57:
        entity = new ValidityResult();
        ((ValidityResult) entity).fromJson(jentities);
        break;
      case 81:
        entity = new Notice();
        ((Notice) entity).fromJson(jentities);
        break;
      case 82:
        entity = new InvitationList();
        ((InvitationList) entity).fromJson(jentities);
        break;
      case 83:
        entity = new Advert();
        ((Advert) entity).fromJson(jentities);
        break;
    }
    return entity;
  }

  private JsonSource parseExtras(int requestCode, JSONObject jdata) {
    JsonSource entity = null;

    return entity;
  }

}
