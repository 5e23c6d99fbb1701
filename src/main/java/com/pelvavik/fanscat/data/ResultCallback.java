/*
 * Receives a finished request's type code and its DataResponse, as delivered by RequestTask's
 * handler.
 */
package com.pelvavik.fanscat.data;

import com.pelvavik.fanscat.data.DataManager.DataResponse;

public interface ResultCallback {
	public void onResult(int requestCode, DataResponse response);
}
