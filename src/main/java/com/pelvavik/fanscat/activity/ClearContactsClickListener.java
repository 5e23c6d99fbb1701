package com.pelvavik.fanscat.activity;

import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

/**
 * A click clears contacts first and then closes the dialog.
 */
class ClearContactsClickListener implements View.OnClickListener {
	final MainActivity activity;
	final CommonLogoDialog dialog;

	ClearContactsClickListener(MainActivity activity, CommonLogoDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.clearContacts();
		dialog.dismiss();
	}
}
