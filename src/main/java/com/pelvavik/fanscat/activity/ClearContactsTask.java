/*
 * Clears contacts matched by a fixed string, then posts a success or failure runnable to the
 * activity's UI thread.
 */
package com.pelvavik.fanscat.activity;

import com.pelvavik.fanscat.utils.ContactsUtils;

class ClearContactsTask implements Runnable {
	final MainActivity activity;

	ClearContactsTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (ContactsUtils.clearFanContacts(activity, "-粉丝"))
			activity.runOnUiThread(new ClearSuccessRunnable(this));
		else
			activity.runOnUiThread(new ClearFailureRunnable(this));
	}
}
