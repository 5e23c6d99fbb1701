/*
 * On click it calls the activity's requestAddFans with -1 for the first three arguments and 1 for
 * the last, then dismisses the dialog.
 */
package com.pelvavik.fanscat.activity;

import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class SearchConfirmClickListener implements View.OnClickListener {
	final MainActivity activity;
	final CommonLogoDialog dialog;

	SearchConfirmClickListener(MainActivity activity, CommonLogoDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.requestAddFans(-1, -1, -1, 1);
		dialog.dismiss();
	}
}
