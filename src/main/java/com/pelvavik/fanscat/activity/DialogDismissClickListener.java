package com.pelvavik.fanscat.activity;

import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

/**
 * Despite the name, a click clears contacts first and then closes the dialog.
 */
class DialogDismissClickListener implements View.OnClickListener {
	final MainActivity activity;
	final CommonLogoDialog dialog;

	DialogDismissClickListener(MainActivity activity, CommonLogoDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.clearContacts();
		dialog.dismiss();
	}
}
