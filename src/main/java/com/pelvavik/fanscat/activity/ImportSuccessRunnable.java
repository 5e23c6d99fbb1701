/*
 * After a successful import it dismisses the progress dialog, passes the imported contacts to the
 * activity's requestImportContacts, and then shows the success dialog.
 */
package com.pelvavik.fanscat.activity;

import com.pelvavik.fanscat.utils.DialogUtils;

class ImportSuccessRunnable implements Runnable {
	final ContactImportTask task;

	ImportSuccessRunnable(ContactImportTask contactImportTask) {
		this.task = contactImportTask;
	}

	@Override
	public void run() {
		DialogUtils.dismissProgressDialog();
		task.activity.requestImportContacts(this.task.contacts);
		task.activity.showImportSuccessDialog();
	}
}
