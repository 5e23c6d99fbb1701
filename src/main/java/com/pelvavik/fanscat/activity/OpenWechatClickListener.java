package com.pelvavik.fanscat.activity;

import android.view.View;

import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

/**
 * A click opens WeChat and then closes the dialog. Nothing is cleared here.
 */
class OpenWechatClickListener implements View.OnClickListener {
	final MainActivity activity;
	final CommonLogoDialog dialog;

	OpenWechatClickListener(MainActivity activity, CommonLogoDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		AppLauncher.openWechat(activity);
		dialog.dismiss();
	}
}
