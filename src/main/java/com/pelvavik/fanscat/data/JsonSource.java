/*
 * Contract for objects that can render themselves as a JSONObject.
 */
package com.pelvavik.fanscat.data;

import org.json.JSONObject;

public interface JsonSource {
	JSONObject toJson();
}
