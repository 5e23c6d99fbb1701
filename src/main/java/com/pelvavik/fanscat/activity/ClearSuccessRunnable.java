/*
 * Posted to the UI thread after a successful clear, it dismisses the progress dialog and then
 * shows a short toast saying the contacts cleanup is done.
 */
package com.pelvavik.fanscat.activity;

import android.widget.Toast;

import com.pelvavik.fanscat.utils.DialogUtils;

class ClearSuccessRunnable implements Runnable {
	final ClearContactsTask task;

	ClearSuccessRunnable(ClearContactsTask clearContactsTask) {
		this.task = clearContactsTask;
	}

	@Override
	public void run() {
		DialogUtils.dismissProgressDialog();
		Toast.makeText(task.activity, "联系人清理完成", Toast.LENGTH_SHORT).show();
	}
}
