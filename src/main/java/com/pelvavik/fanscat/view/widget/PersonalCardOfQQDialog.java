/*
 * Dialog that shows one FanCard: name, avatar, add count, region, reason, tags, QR code, masked
 * phone, post time and alias, plus a button that copies the alias to the clipboard. The
 * constructor sets the content view before initViews because every view lookup depends on it. An
 * empty card field leaves the layout's own text in place. The left and right buttons have no
 * behaviour of their own; callers attach listeners through setLeftBtnListener and
 * setRightBtnListener.
 */
package com.pelvavik.fanscat.view.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.bitmaputils.ImageManager;
import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.utils.DictionaryManager;

public class PersonalCardOfQQDialog extends Dialog implements View.OnClickListener {

	private ClipboardManager clipboardManager;
	
	
	/** 左侧按钮 */
	private View leftButton;
	/** 右侧按钮 */
	private View rightButton;
	
	private Context context;
	
	private FanCard userCard;
	
	public PersonalCardOfQQDialog(Context context, FanCard userCard) {
		super(context, R.style.DialogStyle);
		setContentView(R.layout.dialog_personal_card_info_of_qq);
		this.context = context;
		this.userCard = userCard;
		// Fetched once here and used by copyToClipboard.
		clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		initViews();
	}

	private void initViews() {
		leftButton = findViewById(R.id.dialog_user_info_of_qq_btn_left);
		rightButton = findViewById(R.id.dialog_user_info_of_qq_btn_right);
		findViewById(R.id.dialog_user_info_of_qq_quit_logo).setOnClickListener(this);
		setCanceledOnTouchOutside(true);
		
		// With a null card the quit icon and outside touches still work, but no field is filled
		// and the copy button never gets a listener.
		if(userCard == null){
			return;
		}
		/** 用户名 */
		TextView name = (TextView) findViewById(R.id.dialog_user_info_of_qq_name);
		name.setText(userCard.name);
		
		/** 用户头像 */
		ImageView logoImageView =(ImageView) findViewById(R.id.dialog_user_info_of_qq_logo);
		if(!TextUtils.isEmpty(userCard.photo)){
			ImageManager.getInstance().display(userCard.photo, logoImageView);
		}
		
		/** 主动互粉次数 */
		TextView addCountTextView = (TextView) findViewById(R.id.dialog_user_info_of_qq_count);
		addCountTextView.setText(String.format("TA主动互粉%d次", userCard.addCardCount));
		
		/** 地区 */
		TextView regionTextView = (TextView) findViewById(R.id.dialog_user_info_of_qq_region);
		// Region and city ids are turned into a display name; an empty result keeps the layout's
		// text.
		String region = DictionaryManager.getInstance().getRegionCityName(userCard.regionId, userCard.cityId);
		if(!TextUtils.isEmpty(region)){
			regionTextView.setText(region);
		}
		
		
		/** 加粉理由 */
		TextView reasonTextView = (TextView) findViewById(R.id.dialog_user_info_of_qq_reason);
		if(!TextUtils.isEmpty(userCard.description)){
			reasonTextView.setText(userCard.description);
		}
		
		
		/** 用户属性 */
		TextView propertyTextView = (TextView) findViewById(R.id.dialog_user_info_of_qq_property);
		// tagIds must be non-null. Each name is followed by a space, so two tags give "A B " with
		// a trailing space.
		if(userCard.tagIds.size() > 0){
			String propertyText = "";
			for(int i=0;i<userCard.tagIds.size(); i++){
				int identityId = userCard.tagIds.get(i);
				String identityName = DictionaryManager.getInstance().getIdentityName(identityId);
				propertyText += identityName + " ";
			}
			propertyTextView.setText(propertyText);
		}
		
		
		/** 二维码 */
		ImageView qrCodeImageView = (ImageView) findViewById(R.id.dialog_user_info_of_qq_qrcode);
		if(!TextUtils.isEmpty(userCard.qrCode)){
			ImageManager.getInstance().displayWithPlaceholder(userCard.qrCode, qrCodeImageView,R.drawable.ic_qrcode);
		}
		
		
		/** 用户电话 */
		TextView mobileTextView = (TextView) findViewById(R.id.dialog_user_info_of_qq_mobile);
		if(!TextUtils.isEmpty(userCard.phoneNumber)){
			String mobile = userCard.phoneNumber;
			// Only 11-character numbers are masked, keeping the first 3 and last 2 characters:
			// "12345678901" becomes "123******01"; other lengths show unchanged.
			if(mobile.length() == 11){
				mobile = mobile.substring(0, 3) + "******" + mobile.substring(9);
			}
			mobileTextView.setText(mobile);
		}
		
		/** 发布时间 */
		TextView publicTimeTextView = (TextView) findViewById(R.id.dialog_user_info_of_qq_publish_time);
		if(!TextUtils.isEmpty(userCard.timeDesc)){
			publicTimeTextView.setText(userCard.timeDesc);
		}
		
		
		/** 加粉指令 */
		TextView aliasCommandTextView = (TextView) findViewById(R.id.dialog_user_info_of_qq_alias);
		if(!TextUtils.isEmpty(userCard.aliasName)){
			aliasCommandTextView.setText(userCard.aliasName);
		}
		// The copy listener is registered only after the null check, so onClick reads aliasName
		// only when a card exists.
		findViewById(R.id.dialog_user_info_of_qq_alias_copy).setOnClickListener(this);
	}
	
	public void setLeftBtnListener(View.OnClickListener listener) {
		if (leftButton != null) {
			leftButton.setOnClickListener(listener);
		}
	}

	public void setRightBtnListener(View.OnClickListener listener) {
		if (rightButton != null) {
			rightButton.setOnClickListener(listener);
		}
	}
	
	@SuppressLint("NewApi")
	public void copyToClipboard(String content){
		// Plain-text clip with the label "text"; it replaces whatever the clipboard held.
		ClipData data= ClipData.newPlainText("text", content);
		clipboardManager.setPrimaryClip(data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_user_info_of_qq_quit_logo:
			dismiss();
			break;
		case R.id.dialog_user_info_of_qq_alias_copy:
			// A null aliasName is passed through to the clip unchanged.
			copyToClipboard(userCard.aliasName);
			Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
