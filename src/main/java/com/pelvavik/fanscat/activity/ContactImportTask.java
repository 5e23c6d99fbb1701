package com.pelvavik.fanscat.activity;

import com.pelvavik.fanscat.model.FanUser;
import com.pelvavik.fanscat.utils.ContactsUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Writes contacts on the calling thread, then hands the result to the UI thread, where the dialogs
 * are shown.
 */
class ContactImportTask implements Runnable {
	final MainActivity activity;
	final ArrayList contacts;

	ContactImportTask(MainActivity activity, ArrayList contacts) {
		this.activity = activity;
		this.contacts = contacts;
	}

	@Override
	public void run() {
		if (ContactsUtils.importContacts(activity, contacts)) {
			Iterator iterator = this.contacts.iterator();

			// mark every user as imported
			while (iterator.hasNext()) {
				// Every element must be a FanUser, or this cast throws.
				FanUser user = (FanUser) iterator.next();
				// selectState 2 is the state that selection toggling in the search screen leaves
				// untouched.
				user.selectState = 2;
			}
			activity.runOnUiThread(new ImportSuccessRunnable(this));
		} else {
			activity.runOnUiThread(new ImportFailureRunnable(this));
		}
	}
}
