/*
 * Runs a two-step screen that publishes a group card of WeChat or QQ type, with shared state kept
 * in step, displayType, qunInfo, publishData and qrcodeResult. On start it reads the type from the
 * intent, binds views and fires request 52, whose PrePublishInfo result lets refreshView draw the
 * card and flower counts. In step 0 goNext checks flowers, records the card type and opens the
 * album; the image comes back through onActivityResult, is decoded with decodeQrAsync, and update
 * receives the decoded value, which checkQrcode validates with request 57 before the image is
 * uploaded. A successful upload moves to step 1, where goNext validates the contact number and
 * description and submitCard sends publishData as request 53, closing the screen on success.
 */
package com.pelvavik.fanscat.activity.type;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.activity.BaseActivity;
import com.pelvavik.fanscat.bitmaputils.ImageManager;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.GroupCardPublishBody;
import com.pelvavik.fanscat.model.KeyValue;
import com.pelvavik.fanscat.model.PrePublishInfo;
import com.pelvavik.fanscat.model.PointInfo;
import com.pelvavik.fanscat.model.ValidityResult;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.AvatarImageUtils;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.ImageUploadUtils;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.utils.QrCodeUtils;
import com.pelvavik.fanscat.utils.UriPathUtils;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.ShapedImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * 群名片发布界面
 */
public class QunCardPublishActivity extends BaseActivity implements
		OnClickListener, ResultCallback, Observer {
	/**
	 * Values of displayType, read from the "display_type" intent extra; any value other than
	 * TYPE_WECHAT is handled as QQ throughout the screen, for example in refreshView, goNext and
	 * the decoder type mapping.
	 */
	public static int TYPE_WECHAT = 1;
	public static int TYPE_QQ = 2;
	private TextView prevButton;
	private TextView nextButton;
	private TextView nameText;
	private ShapedImageView logoImage;
	private TextView costText;
	private TextView flowersText;
	private View stepOneIndicator;
	private View stepTwoIndicator;
	private ImageView weixinRadio;
	private ImageView qqRadio;
	private View cardLayout;
	private View stepOneLayout;
	private View stepTwoLayout;
	private EditText methodEdit;
	private EditText instructionEdit;
	private TextView addTipText;
	private ImageView addLogoImage;
	private TextView addText;

	/**
	 * Stays null until request 52 succeeds; while null, refreshView draws nothing and goNext skips
	 * the flower check.
	 */
	private PrePublishInfo qunInfo; // 群信息
	/**
	 * Filled in stages: name, photo and type in step 0, qrcodeUrl once the QR check passes,
	 * matrixPhoto after the upload, and description and ownNumber just before request 53 sends it
	 * as the body.
	 */
	private GroupCardPublishBody publishData; // 发布的名片数据
	/**
	 * Holds the decoded image's key, the file later passed to the upload, and its value, the
	 * decoded QR text; it is set only when both are non-empty.
	 */
	private KeyValue qrcodeResult; // 二维码解析结果

	/**
	 * Set to 1 only by a successful upload in update and back to 0 by goBack.
	 */
	private int step = 0; // 当前步骤:0.第一步，1.第二步
	private int displayType = TYPE_WECHAT; // 显示类型：1.微信名片 2.qq名片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_qun_card_publish);
		AppConstants.reportEvent(this, "card_group_publish");

		// From KitKat the status bar is translucent and drawn over the layout, so the placeholder
		// view takes the status bar height to keep the content below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = Utils.getStatusBarHeight(this);
			View statusBar = findViewById(R.id.activity_layout_status_bar);
			ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
			lp.height = statusBarHeight;
		}

		// initData must run first because it creates publishData, which the click and result
		// handlers write to.
		initData();
		initViews();
	}

	/**
	 * Binds every view to its field and registers this activity as the click handler for back,
	 * previous, next, both radios and both QR card areas, then starts loading the pre-publish
	 * data.
	 */
	private void initViews() {
		findViewById(R.id.activity_qun_card_publish_iv_back_logo)
				.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.dialog_qun_card_publish_name);
		logoImage = (ShapedImageView) findViewById(R.id.dialog_qun_card_publish_logo);
		costText = (TextView) findViewById(R.id.layout_qun_card_publish_step2_tv_cost);
		flowersText = (TextView) findViewById(R.id.layout_qun_card_publish_step2_tv_my_flowers);
		prevButton = (TextView) findViewById(R.id.activity_qun_card_publish_layout_bottom_btn_pre);
		prevButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.activity_qun_card_publish_layout_bottom_btn_next);
		nextButton.setOnClickListener(this);
		cardLayout = findViewById(R.id.dialog_qun_card_publish_layout);
		stepOneLayout = findViewById(R.id.dialog_qun_card_publish_layout_step1);
		stepTwoLayout = findViewById(R.id.dialog_qun_card_publish_layout_step2);
		addLogoImage = (ImageView) findViewById(R.id.layout_qun_card_publish_step2_add_logo);
		addText = (TextView) findViewById(R.id.layout_qun_card_publish_step2_add_text);
		addTipText = (TextView) findViewById(R.id.layout_qun_card_publish_step2_add_text_tip);

		stepOneIndicator = findViewById(R.id.dialog_qun_card_publish_step_1);
		stepTwoIndicator = findViewById(R.id.dialog_qun_card_publish_step_2);
		weixinRadio = (ImageView) findViewById(R.id.dialog_qun_card_publish_weixin_radio);
		weixinRadio.setOnClickListener(this);
		qqRadio = (ImageView) findViewById(R.id.dialog_qun_card_publish_qq_radio);
		qqRadio.setOnClickListener(this);

		methodEdit = (EditText) findViewById(R.id.layout_qun_card_publish_step2_et_method);
		instructionEdit = (EditText) findViewById(R.id.layout_qun_card_publish_step2_et_qun_instruction);

		findViewById(R.id.dialog_qun_card_publish_layout_card_weixin_qrcode)
				.setOnClickListener(this);
		findViewById(R.id.dialog_qun_card_publish_layout_card_qq_qrcode)
				.setOnClickListener(this);

		loadQunCard();
	}

	private void loadQunCard() {
		// Request 52 carries no RequestInfo; its answer arrives in onResult, which stops the
		// loading animation started below.
		DataManager.getInstance().request(this,
				52, this, null);
		Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
	}

	private void submitCard() {
		// The filled publishData is sent as the request body; onResult handles the answer under
		// request 53.
		DataManager.RequestInfo info = new DataManager.RequestInfo();
		info.body = publishData;
		DataManager.getInstance().request(this, 53,
				this, info);
	}

	private void checkQrcode(String url) {
		DataManager.RequestInfo info = new DataManager.RequestInfo();
		// The decoded QR value travels URL-encoded to the check request as a qrcodeUrl query
		// string in cacheKey.
		info.cacheKey = "?qrcodeUrl=" + Uri.encode(url);
		DataManager.getInstance().request(this, 57,
				this, info);
	}

	private void initData() {
		Intent i = getIntent();
		// A missing intent or missing extra leaves WeChat as the type.
		if (i != null) {
			displayType = i.getIntExtra("display_type", TYPE_WECHAT);
		}

		publishData = new GroupCardPublishBody();
	}

	/**
	 * Redraws card colour, group name, logo, flower counts, step indicators and step layouts from
	 * qunInfo, displayType and step; every change to those values is followed by a call here.
	 */
	private void refreshView() {
		// Until the pre-publish info arrives nothing is redrawn, so a type picked before request
		// 52 succeeds shows only after it does.
		if (qunInfo != null) {
			if (displayType == TYPE_WECHAT) {
				cardLayout.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
			} else {
				cardLayout
						.setBackgroundResource(R.drawable.bg_shape_rectangle_light_blue);
			}

			if (qunInfo != null) {
				if (!TextUtils.isEmpty(qunInfo.name)) {
					nameText.setText(qunInfo.name);
				}
				if (!TextUtils.isEmpty(qunInfo.photo)) {
					ImageManager.getInstance().display(qunInfo.photo, logoImage);
				}
				// With myPoint 12 and costPoint 5 the labels read 我的红花：12朵 and 本次发布消耗5朵.
				flowersText.setText(String.format("我的红花：%d朵", qunInfo.myPoint));
				if (qunInfo.costPoint == 0) {
					costText.setText("本次发布消耗0朵");
				} else {
					costText.setText(String.format("本次发布消耗%d朵", qunInfo.costPoint));
				}
			}

			// UI显示
			if (step == 0) {
				nextButton.setText("上传二维码");
				prevButton.setVisibility(View.INVISIBLE);
				if (displayType == TYPE_WECHAT) {
					stepOneIndicator
							.setBackgroundResource(R.drawable.bg_shape_circle_green);
					addLogoImage.setImageResource(R.drawable.ic_method_weixin);
					addText.setText("填写微信号");
					addTipText.setText("填写群主微信号，加群问题可联系群主");
					methodEdit.setHint("填写互粉微信号");
					methodEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					weixinRadio
							.setImageResource(R.drawable.ic_radio_button_checked);
					qqRadio.setImageResource(R.drawable.ic_radio_button_uncheck);
				} else {
					stepOneIndicator
							.setBackgroundResource(R.drawable.bg_shape_circle_blue);
					addLogoImage.setImageResource(R.drawable.ic_method_qq);
					addTipText.setText("填写群主QQ号，加群问题可联系群主");
					addText.setText("填写QQ号");
					methodEdit.setHint("填写互粉QQ号");
					methodEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					qqRadio.setImageResource(R.drawable.ic_radio_button_checked);
					weixinRadio
							.setImageResource(R.drawable.ic_radio_button_uncheck);
				}
				stepTwoIndicator
						.setBackgroundResource(R.drawable.bg_shape_circle_gray);
				stepOneLayout.setVisibility(View.VISIBLE);
				stepTwoLayout.setVisibility(View.INVISIBLE);
			} else if (step == 1) {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setText("发布名片");
				if (displayType == TYPE_WECHAT) {
					stepOneIndicator
							.setBackgroundResource(R.drawable.bg_shape_circle_green);
					stepTwoIndicator
							.setBackgroundResource(R.drawable.bg_shape_circle_green);
				} else {
					stepOneIndicator
							.setBackgroundResource(R.drawable.bg_shape_circle_blue);
					stepTwoIndicator
							.setBackgroundResource(R.drawable.bg_shape_circle_blue);
				}
				stepOneLayout.setVisibility(View.INVISIBLE);
				stepTwoLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The radios only switch the type, while the QR card areas switch it and go straight on
		// through goNext.
		switch (v.getId()) {
		case R.id.activity_qun_card_publish_iv_back_logo:
			this.finish();
			break;
		case R.id.activity_qun_card_publish_layout_bottom_btn_pre:
			goBack();
			break;
		case R.id.activity_qun_card_publish_layout_bottom_btn_next:
			goNext();
			break;
		case R.id.dialog_qun_card_publish_weixin_radio:
			if (displayType != TYPE_WECHAT) {
				displayType = TYPE_WECHAT;
				refreshView();
			}
			break;
		case R.id.dialog_qun_card_publish_layout_card_weixin_qrcode:
			displayType = TYPE_WECHAT;
			refreshView();
			// goNext acts on the current step: at step 0 it opens the album, at step 1 it
			// validates and submits.
			goNext();
			break;
		case R.id.dialog_qun_card_publish_qq_radio:
			if (displayType != TYPE_QQ) {
				displayType = TYPE_QQ;
				refreshView();
			}
			break;
		case R.id.dialog_qun_card_publish_layout_card_qq_qrcode:
			displayType = TYPE_QQ;
			refreshView();
			goNext();
			break;
		}
	}

	private void goNext() {
		if (step == 0) {
			// Without qunInfo the flower check is skipped and the album still opens.
			if (qunInfo != null) {
				publishData.name = qunInfo.name;
				publishData.photo = qunInfo.photo;

				// For example myPoint 3 and costPoint 5 stops here with a toast; equal values
				// pass.
				if (qunInfo.myPoint < qunInfo.costPoint) {
					Toast.makeText(this, "小红花不足，赶紧去做任务赚小红花吧！",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// Card type code stored in publishData: 3 for WeChat, 4 for QQ.
			if (displayType == TYPE_WECHAT) {
				publishData.type = 3;
			} else {
				publishData.type = 4;
			}

			// The chosen image returns through onActivityResult.
			Navigator.openAlbumsForResult(this);
		} else if (step == 1) {
			String method = methodEdit.getText().toString();
			String instruction = instructionEdit.getText().toString();

			// Format checks run only on a non-empty value; the empty case is reported by the chain
			// below.
			if (!TextUtils.isEmpty(method)) {
				if (displayType == TYPE_WECHAT) {
					// A WeChat ID must be 6 to 20 characters inclusive and also pass isWechatAccountChars.
					// A QQ number only has to be all digits, with no length limit.
					if (!Utils.isWechatAccountChars(method) || method.length() < 6
							|| method.length() > 20) {
						Toast.makeText(this, "微信账号仅支持(6~20位)字母、数字、下划线或减号",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (!Utils.isContainOnlyNumber(method)) {
						Toast.makeText(this, "QQ号仅支持数字", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
			}

			// Checked in order with one toast per tap: empty number, empty description, then a
			// description under 10 characters, so 9 characters are rejected and 10 pass.
			if (TextUtils.isEmpty(method)) {
				if (displayType == TYPE_WECHAT) {
					Toast.makeText(this, "微信号不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "QQ号不能为空", Toast.LENGTH_SHORT).show();
				}
			} else if (TextUtils.isEmpty(instruction)) {
				Toast.makeText(this, "请填写群简介", Toast.LENGTH_SHORT).show();
			} else if (instruction.length() < 10) {
				Toast.makeText(this, "群简介不能少于10个字", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Both fields are written only after every check passes, right before submitting.
				publishData.description = instruction;
				publishData.ownNumber = method;
				submitCard();
			}
		}
	}

	/**
	 * Step 0 has nothing before it, and prevButton is hidden there.
	 */
	private void goBack() {
		if (step == 1) {
			step = 0;
			refreshView();
		} else if (step == 2) {
			step = 1;
			refreshView();
		}
	}

	@Override
	public void onResult(int requestId, DataManager.DataResponse response) {
		// Each requestId matches one request sent above: 52 from loadQunCard, 53 from submitCard,
		// 57 from checkQrcode. A failure carrying a message shows it as a toast; one without a
		// message is silent.
		if (requestId == 52) {
			Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
			// A success counts only if the entity is a PrePublishInfo. Codes 113 and 115 fire their
			// events and close the screen.
			if (response.success && response.entities instanceof PrePublishInfo) {
				qunInfo = (PrePublishInfo) response.entities;
				refreshView();
			} else if (response.code == AppConstants.CODE_NOT_ENOUGH_FLOWER) {
				DataManager.getInstance().notifyEvent113();
				finish();
			} else if (response.code == AppConstants.CODE_PROFILE_INCOMPLETE) {
				DataManager.getInstance().notifyEvent115();
				finish();
			} else {
				if (!TextUtils.isEmpty(response.message)) {
					Toast.makeText(this, response.message, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (requestId == 53) {
			// Success needs a PointInfo entity; the screen then notifies event 85 and closes.
			if (response.success && response.entities instanceof PointInfo) {
				DataManager.getInstance().notifyEvent85();
				finish();
			} else {
				if (!TextUtils.isEmpty(response.message)) {
					Toast.makeText(this, response.message, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (requestId == 57) {
			if (response.success && response.entities instanceof ValidityResult) {
				ValidityResult result = (ValidityResult) response.entities;
				// A false valid means a card with this QR code was already published, and nothing
				// is stored or uploaded.
				if (result.valid) {
					if (qrcodeResult != null) {
						// 开始上传图片
						publishData.qrcodeUrl = qrcodeResult.value;
						DialogUtils.showProgressDialog(this, "二维码上传中...");
						ImageUploadUtils.uploadFileAsync(this, qrcodeResult.key,
								AppConstants.TYPE_THREE, false);
					}
				} else {
					Toast.makeText(this, "您已经发布过相同二维码的群名片",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!TextUtils.isEmpty(response.message)) {
					Toast.makeText(this, response.message, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof android.os.Message) {
			android.os.Message msg = (android.os.Message) data;
			// Only messages tagged TYPE_THREE are handled, which is the tag passed to
			// decodeQrAsync and uploadFileAsync here. Other messages from the same observable are
			// ignored.
			if (msg.arg1 == AppConstants.TYPE_THREE) {
				// msg.what selects the outcome of decodeQrAsync or uploadFileAsync.
				switch (msg.what) {
				case 82: {
					// The upload finished and obj is the uploaded image URL; only a non-empty URL
					// advances to step 1, while an empty one just closes the dialog.
					String photoUrl = (String) msg.obj;
					DialogUtils.dismissProgressDialog();

					if (!TextUtils.isEmpty(photoUrl)) {
						step = 1;
						publishData.matrixPhoto = photoUrl;
						refreshView();
					}
				}
					break;
				case 87: {
					// The upload failed; the dialog closes and the screen stays on step 0.
					DialogUtils.dismissProgressDialog();

					Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
					break;
				case 99: {
					// Decoding produced a KeyValue; it is kept and checked through request 57 only
					// when both key and value are set, otherwise nothing happens.
					KeyValue result = (KeyValue) msg.obj;
					if (!TextUtils.isEmpty(result.key)
							&& !TextUtils.isEmpty(result.value)) {
						qrcodeResult = result;
						checkQrcode(qrcodeResult.value);
					}
				}
					break;
				case 100: {
					// Decoding failed: code 1 asks for a new image, code 2 means the image does
					// not match the selected card type, and any other code shows nothing.
					int code = (Integer) msg.obj;
					if (code == 1) {
						// 解码失败
						Toast.makeText(this, "检测二维码失败，请重新上传您的二维码，否则无法上传",
								Toast.LENGTH_LONG).show();
					} else if (code == 2) {
						Toast.makeText(this, "请上传对应名片类型的二维码图像",
								Toast.LENGTH_SHORT).show();
					}
				}
					break;
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result is dropped here for every request code, returning before
		// super.onActivityResult.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		// Request 162 decodes the photo at AvatarImageUtils.capturePath directly, while request
		// 193 sends that same path to cropping first.
		case 162:
			decodeCapturedQr();
			break;
		case 193:
			if (resultCode == Activity.RESULT_OK) {
				File file = new File(AvatarImageUtils.capturePath);
				Uri uri = Uri.fromFile(file);
				AvatarImageUtils.startCrop(this, uri);
			}
			break;
		case 194:
			if (resultCode == Activity.RESULT_OK) {
				// The picker result carries type 1 with a gallery file path to crop, or type 2 to
				// open the camera; a missing type counts as 1.
				int type = data.getIntExtra("type", 1);

				if (type == 1) {
					String imagePath = data.getStringExtra("path");
					if (!TextUtils.isEmpty(imagePath)) {
						AvatarImageUtils.startCropFromGallery(this,
								Uri.fromFile(new File(imagePath)));
					}
				} else if (type == 2) {
					AvatarImageUtils.openCamera(this);
				}
			}
			break;
		case Crop.REQUEST_CROP: // 裁剪图片返回
			handleCropResult(resultCode, data);
			// The cropping flag is cleared after the crop result is handled, whatever that result
			// was.
			AvatarImageUtils.setCropping(false);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void decodeCapturedQr() {
		// 解码
		try {
			// Decoder type 1 is used for WeChat and 2 for QQ; the outcome reaches update as
			// message 99 or 100 tagged TYPE_THREE.
			int type = TYPE_WECHAT == displayType ? 1
					: 2;
			QrCodeUtils.decodeQrAsync(this, type,
					AvatarImageUtils.capturePath, AppConstants.TYPE_THREE);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A successful crop decodes the cropped file with the same type mapping as decodeCapturedQr;
	 * Crop.RESULT_ERROR shows the crop error message, and any other code shows a cancel toast.
	 */
	public void handleCropResult(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			try {
				Uri uri = Crop.getOutput(result);
				String path = UriPathUtils.getPath(this, uri);
				// 解码
				int type = TYPE_WECHAT == displayType ? 1
						: 2;
				QrCodeUtils.decodeQrAsync(this, type, path,
						AppConstants.TYPE_THREE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
		}
	}
}
