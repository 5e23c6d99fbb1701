/*
 * Posted to the UI thread after a failed clear, it dismisses the progress dialog and shows the
 * import-failure dialog.
 */
package com.pelvavik.fanscat.activity;

import com.pelvavik.fanscat.utils.DialogUtils;

class ClearFailureRunnable implements Runnable {
	final ClearContactsTask task;

	ClearFailureRunnable(ClearContactsTask clearContactsTask) {
		this.task = clearContactsTask;
	}

	@Override
	public void run() {
		DialogUtils.dismissProgressDialog();
		DialogUtils.showImportFailDialog(task.activity);
	}
}
