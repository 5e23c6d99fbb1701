/*
 * Dialog that offers the gallery or the camera as a picture source. The quit icon dismisses it,
 * while the two choice buttons do nothing until setBtnListener gives them the caller's listeners.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvavik.fanscat.R;

public class PicSelectDialog extends Dialog implements View.OnClickListener {
	/** 图库选择按钮 */
	private View galleryButton;
	/** 拍照选择按钮 */
	private View photoButton;
	
	public PicSelectDialog(Context context) {
		super(context, R.style.DialogStyle);
		setContentView(R.layout.dialog_pic_select);
		findViewById(R.id.dialog_pic_select_quit_logo).setOnClickListener(this);
		galleryButton = findViewById(R.id.dialog_pic_select_btn_galleay_select);
		photoButton = findViewById(R.id.dialog_pic_select_btn_photo_select);
	}

	/**
	 * The buttons are found in the constructor, so this works on any instance; the dialog does not
	 * dismiss itself when either button is tapped.
	 */
	public void setBtnListener(View.OnClickListener galleryListener ,View.OnClickListener photoListener) {
			galleryButton.setOnClickListener(galleryListener);
			photoButton.setOnClickListener(photoListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_pic_select_quit_logo:
			dismiss();
			break;
		default:
			break;
		}
	}
}
