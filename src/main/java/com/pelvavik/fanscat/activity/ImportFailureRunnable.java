/*
 * Posted to the UI thread when the contact import fails, it dismisses the progress dialog and
 * shows the import-failure dialog.
 */
package com.pelvavik.fanscat.activity;

import com.pelvavik.fanscat.utils.DialogUtils;

class ImportFailureRunnable implements Runnable {
	final ContactImportTask task;

	ImportFailureRunnable(ContactImportTask contactImportTask) {
		this.task = contactImportTask;
	}

	@Override
	public void run() {
		DialogUtils.dismissProgressDialog();
		DialogUtils.showImportFailDialog(task.activity);
	}
}
