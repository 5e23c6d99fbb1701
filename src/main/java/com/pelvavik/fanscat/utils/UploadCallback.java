/*
 * Posted to the UI thread after an upload, it passes a non-empty URL and its type to
 * notifyEvent82, or only the type to notifyEvent87 when there is no URL.
 */
package com.pelvavik.fanscat.utils;

import android.text.TextUtils;

import com.pelvavik.fanscat.data.DataManager;

final class UploadCallback implements Runnable {
	final String url;
	final int uploadType;

	UploadCallback(final String url, final int uploadType) { this.url = url; this.uploadType = uploadType; }
	@Override
	public void run() {
		if (!TextUtils.isEmpty(url)) {
			DataManager.getInstance().notifyEvent82(url, uploadType);
		} else {
			DataManager.getInstance().notifyEvent87(uploadType);
		}
	}
}
