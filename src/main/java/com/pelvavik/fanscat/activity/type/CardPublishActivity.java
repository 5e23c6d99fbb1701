/*
 * Runs a three-step wizard that publishes a WeChat or QQ fan card, or edits an existing one when
 * the intent asks for display mode. Step 0 fetches publish info (request 49), checks the flower
 * balance and starts an album or camera pick. The image is cropped, decoded as a QR code and
 * checked on the server (request 56), then uploaded; observer messages from the decoder and
 * uploader move the wizard to step 1. Step 1 collects the account and mobile number, and step 2
 * collects tags, region and a reason before request 50 submits publishRequest. Display mode starts
 * at step 2 and sends request 54 instead.
 */
package com.pelvavik.fanscat.activity.type;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.activity.BaseActivity;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.CardPublishBody;
import com.pelvavik.fanscat.data.request.CardEditBody;
import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.model.DictItem;
import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.model.KeyValue;
import com.pelvavik.fanscat.model.PrePublishInfo;
import com.pelvavik.fanscat.model.PointInfo;
import com.pelvavik.fanscat.model.ValidityResult;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.AvatarImageUtils;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.utils.ImageUploadUtils;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.utils.QrCodeUtils;
import com.pelvavik.fanscat.utils.UriPathUtils;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.bitmaputils.ImageManager;
import com.pelvavik.fanscat.view.widget.PropertySelectDialog;
import com.pelvavik.fanscat.view.widget.RegionSelectDialog;
import com.pelvavik.fanscat.view.widget.ShapedImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 名片发布页面
 */
public class CardPublishActivity extends BaseActivity implements View.OnClickListener, ResultCallback, Observer {

	/**
	 * Current wizard page: 0 is QR upload, 1 is account and mobile, 2 is tags, region and reason;
	 * refreshViews shows the matching layout.
	 */
	private int step = 0;
	/**
	 * Holds typeWeixin (1) or typeQq (2); it picks the colours and hints and becomes
	 * publishRequest.type.
	 */
	private int displayType = CardPublishActivity.typeWeixin;
	public static int typeWeixin = 1;
	public static int typeQq = 2;
	/**
	 * True when the intent carries an existing card to edit; then no publish info is loaded and
	 * only step 2 is reachable.
	 */
	boolean displayMode;
	/**
	 * Card rebuilt from the intent's display_data bundle; only set in display mode.
	 */
	FanCard displayBean;
	/**
	 * Result of QR decoding: key is the local image passed to the uploader, value is the decoded
	 * content sent to the server check and stored as qrcodeUrl.
	 */
	private KeyValue qrcodeInfo;

	private TextView preButton;
	private TextView nextButton;
	private TextView cardNameText;
	private ShapedImageView cardLogo;
	private TextView costText;
	private TextView myFlowersText;
	private View flowerIcon;
	private View step1Indicator;
	private View step2Indicator;
	private View step3Indicator;
	/**
	 * Server answer to request 49; stays null until it arrives, and in display mode it is never
	 * loaded.
	 */
	private PrePublishInfo prePublishCard;
	private ImageView weixinRadio;
	private ImageView qqRadio;

	private View dialogLayout;
	private View step1Layout;
	private View step2Layout;
	private View step3Layout;
	private EditText methodEdit;
	private EditText mobileEdit;
	TextView propertySelectText;
	TextView regionSelectText;
	private ImageView methodLogo;
	private TextView methodLabel;
	private EditText descEdit;
	/**
	 * Request body filled step by step: name, photo and type at step 0, QR fields after upload,
	 * phone and alias at step 1, tags, region and description at step 2.
	 */
	CardPublishBody publishRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_publish);
		// The status bar is translucent from KitKat on, so the placeholder view is sized to the
		// status bar height to keep content below it.
		AppConstants.reportEvent(this, "card_personal_publish");
		// 判断当前的版本是否为4.4或者以上版本，如果是, 透明状态栏处理.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View statusBar = findViewById(R.id.activity_layout_status_bar);
			ViewGroup.LayoutParams statusLayoutParams = statusBar.getLayoutParams();
			statusLayoutParams.height = Utils.getStatusBarHeight(this);
		}
		// readIntent must run first, since initViews branches on displayMode and refreshViews
		// reads displayBean.
		readIntent();
		initViews();
	}

	private void initViews() {

		findViewById(R.id.activity_card_publish_iv_back_logo).setOnClickListener(this);

		cardNameText = (TextView) findViewById(R.id.dialog_card_publish_name);
		cardLogo = (ShapedImageView) findViewById(R.id.dialog_card_publish_logo);
		descEdit = (EditText) findViewById(R.id.layout_card_publish_step3_et_desc);
		costText = (TextView) findViewById(R.id.layout_card_publish_step3_tv_cost);
		myFlowersText = (TextView) findViewById(R.id.layout_card_publish_step3_tv_my_flowers);
		flowerIcon = (View) findViewById(R.id.layout_card_publish_step3_iv_flower);
		preButton = (TextView) findViewById(R.id.activity_card_publish_layout_bottom_btn_pre);
		preButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.activity_card_publish_layout_bottom_btn_next);
		nextButton.setOnClickListener(this);
		dialogLayout = findViewById(R.id.dialog_card_publish_layout);
		step1Layout = findViewById(R.id.dialog_card_publish_layout_step1);
		step2Layout = findViewById(R.id.dialog_card_publish_layout_step2);
		step3Layout = findViewById(R.id.dialog_card_publish_layout_step3);
		methodLogo = (ImageView) findViewById(R.id.layout_card_publish_step2_add_logo);
		methodLabel = (TextView) findViewById(R.id.layout_card_publish_step2_add_text);
		step1Indicator = findViewById(R.id.dialog_card_publish_step_1);
		step2Indicator = findViewById(R.id.dialog_card_publish_step_2);
		step3Indicator = findViewById(R.id.dialog_card_publish_step_3);

		weixinRadio = (ImageView) findViewById(R.id.dialog_card_publish_weixin_radio);
		weixinRadio.setOnClickListener(this);
		qqRadio = (ImageView) findViewById(R.id.dialog_card_publish_qq_radio);
		qqRadio.setOnClickListener(this);
		methodEdit = (EditText) findViewById(R.id.layout_card_publish_step2_et_method);
		mobileEdit = (EditText) findViewById(R.id.layout_card_publish_step2_et_mobile);

		propertySelectText = (TextView) findViewById(R.id.layout_card_publish_step3_property_select_text);
		regionSelectText = (TextView) findViewById(R.id.layout_card_publish_step3_region_select_text);
		findViewById(R.id.layout_card_publish_step3_property_select).setOnClickListener(this);
		findViewById(R.id.layout_card_publish_step3_region_select).setOnClickListener(this);

		findViewById(R.id.dialog_card_publish_layout_card_weixin_qrcode).setOnClickListener(this);
		findViewById(R.id.dialog_card_publish_layout_card_qq_qrcode).setOnClickListener(this);

		// Display mode already has all its data from the intent; otherwise the page waits for
		// request 49, whose result calls refreshViews.
		if (displayMode){
			refreshViews();
		}else {
			loadCardData();
		}
	}

	private void readIntent(){
		Intent intent = getIntent();
		if (intent!=null) {
			// Falls back to WeChat when the extra is missing.
			displayType = intent.getIntExtra("display_type", CardPublishActivity.typeWeixin);
			displayMode = intent.getBooleanExtra("display_mode", false);

			if (displayMode){
				Bundle displayData = intent.getBundleExtra("display_data");
				displayBean = new FanCard();
				displayBean.id = displayData.getInt("display_card_id");
				displayBean.name = displayData.getString("display_data_name");
				displayBean.photo = displayData.getString("display_logo_url");
				displayBean.description = displayData.getString("display_reason");
				displayBean.cityId = displayData.getInt("display_city_id");
				// The region id is read from the province key of the bundle.
				displayBean.regionId = displayData.getInt("display_province_id");
				ArrayList<Integer> tagIds = displayData.getIntegerArrayList("display_tagid_list");
				displayBean.tagIds.addAll(tagIds);
			}
		}
		// Created even when there is no intent, so later steps can always write into it.
		publishRequest = new CardPublishBody();
	}

	private void loadCardData() {
		// Request code 49 is routed back to onResult, which stops this loading animation.
		DataManager.getInstance().request(this, 49, this, null);
		Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
	}

	private void submitCard(){
		DataManager.RequestInfo requestInfo = new DataManager.RequestInfo();
		requestInfo.body = publishRequest;
		DataManager.getInstance().request(this, 50, this, requestInfo);
	}

	private void checkQrcode(String qrcodeUrl){
		DataManager.RequestInfo requestInfo = new DataManager.RequestInfo();
		// Uri.encode escapes characters such as & or ? in the decoded QR content so they cannot
		// split the query string.
		requestInfo.cacheKey = "?qrcodeUrl=" + Uri.encode(qrcodeUrl);
		DataManager.getInstance().request(this, 56, this, requestInfo);
	}

	/**
	 * Sends the edited region, city, tags and description of displayBean as request 54; it does
	 * nothing outside display mode.
	 */
	private void updateCard(){
		if (displayBean!=null){
			DataManager.RequestInfo requestInfo = new DataManager.RequestInfo();
			requestInfo.body = new CardEditBody(displayBean.id, displayBean.regionId, displayBean.cityId, displayBean.tagIds, displayBean.description);
			DataManager.getInstance().request(this, 54, this, requestInfo);
		}
	}

	/**
	 * Redraws the whole page from step, displayType, prePublishCard and displayBean, so every
	 * state change only needs to update those fields and call this.
	 */
	private void refreshViews() {
		// Before request 49 has answered there is nothing to show outside display mode.
		if (prePublishCard==null && !displayMode){
			return;
		}
		if (displayType == typeWeixin){
			dialogLayout.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
		}else{
			dialogLayout.setBackgroundResource(R.drawable.bg_shape_rectangle_light_blue);
		}
		if (prePublishCard!=null) {
			if (!TextUtils.isEmpty(prePublishCard.name)){
				cardNameText.setText(prePublishCard.name);
			}
			if (!TextUtils.isEmpty(prePublishCard.photo)){
				ImageManager.getInstance().display(prePublishCard.photo, cardLogo);
			}
			// For example myPoint 12 and costPoint 5 show 12 owned and 5 spent.
			myFlowersText.setText(String.format("我的红花：%d朵", prePublishCard.myPoint));
			if (prePublishCard.costPoint==0){
				costText.setText("本次发布消耗0朵");
			}else {
				costText.setText(String.format("本次发布消耗%d朵", prePublishCard.costPoint));
			}
		}
		if (displayMode){
			// Display mode forces step 2 on every redraw, which is why the back button is hidden
			// there.
			step = 2;
			if (!TextUtils.isEmpty(displayBean.name)){
				cardNameText.setText(displayBean.name);
			}
			if (!TextUtils.isEmpty(displayBean.photo)){
				ImageManager.getInstance().display(displayBean.photo, cardLogo);
			}
			if (displayBean.cityId>0 && displayBean.regionId>0){
				regionSelectText.setText(DictionaryManager.getInstance().getRegionCityName(displayBean.regionId, displayBean.cityId) + " >");
			}
			if (displayBean.tagIds.size()>0){
				String result = "";
				for (int i=0;i<displayBean.tagIds.size();i++){
					int id = displayBean.tagIds.get(i);
					result += DictionaryManager.getInstance().getIdentityName(id) + " ";
				}
				propertySelectText.setText(result + ">");
			}
			if (!TextUtils.isEmpty(displayBean.description)){
				descEdit.setText(displayBean.description);
			}
		}
		if (step==0){
			nextButton.setText("上传二维码");
			preButton.setVisibility(View.INVISIBLE);
			if (displayType == typeWeixin){
				step1Indicator.setBackgroundResource(R.drawable.bg_shape_circle_green);
				methodLogo.setImageResource(R.drawable.ic_method_weixin);
				methodLabel.setText("填写微信号");
				methodEdit.setHint("填写互粉微信号");
				methodEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				// The label colours match the green WeChat and blue QQ backgrounds chosen above.
				propertySelectText.setTextColor(Color.parseColor("#00af4d"));
				regionSelectText.setTextColor(Color.parseColor("#00af4d"));

				weixinRadio.setImageResource(R.drawable.ic_radio_button_checked);
				qqRadio.setImageResource(R.drawable.ic_radio_button_uncheck);
			}else {
				step1Indicator.setBackgroundResource(R.drawable.bg_shape_circle_blue);
				methodLogo.setImageResource(R.drawable.ic_method_qq);
				methodLabel.setText("填写QQ号");
				methodEdit.setHint("填写互粉QQ号");
				methodEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				propertySelectText.setTextColor(Color.parseColor("#0093fc"));
				regionSelectText.setTextColor(Color.parseColor("#0093fc"));

				qqRadio.setImageResource(R.drawable.ic_radio_button_checked);
				weixinRadio.setImageResource(R.drawable.ic_radio_button_uncheck);
			}

			step2Indicator.setBackgroundResource(R.drawable.bg_shape_circle_gray);
			step3Indicator.setBackgroundResource(R.drawable.bg_shape_circle_gray);
			step1Layout.setVisibility(View.VISIBLE);
			step2Layout.setVisibility(View.INVISIBLE);
			step3Layout.setVisibility(View.INVISIBLE);
		}else if (step==1){
			nextButton.setText("下一步");
			preButton.setVisibility(View.VISIBLE);

			if (displayType == typeWeixin){
				step1Indicator.setBackgroundResource(R.drawable.bg_shape_circle_green);
				step2Indicator.setBackgroundResource(R.drawable.bg_shape_circle_green);
			}else {
				step1Indicator.setBackgroundResource(R.drawable.bg_shape_circle_blue);
				step2Indicator.setBackgroundResource(R.drawable.bg_shape_circle_blue);
			}
			step3Indicator.setBackgroundResource(R.drawable.bg_shape_circle_gray);
			step1Layout.setVisibility(View.INVISIBLE);
			step2Layout.setVisibility(View.VISIBLE);
			step3Layout.setVisibility(View.INVISIBLE);

			// Prefills the server's phone number only when the field is still empty, so a number
			// the user typed is kept when stepping back and forth.
			if (TextUtils.isEmpty(mobileEdit.getText().toString()) && !TextUtils.isEmpty(prePublishCard.phoneNumber)){
				mobileEdit.setText(prePublishCard.phoneNumber);
				publishRequest.phoneNumber = prePublishCard.phoneNumber;
			}
		}else if (step==2){
			if (displayMode){
				preButton.setVisibility(View.INVISIBLE);
				nextButton.setText("完成编辑");
				myFlowersText.setVisibility(View.INVISIBLE);
				costText.setVisibility(View.INVISIBLE);
				flowerIcon.setVisibility(View.INVISIBLE);
			}else {
				preButton.setVisibility(View.VISIBLE);
				nextButton.setText("发布名片");
				myFlowersText.setVisibility(View.VISIBLE);
				costText.setVisibility(View.VISIBLE);
				flowerIcon.setVisibility(View.VISIBLE);
			}

			if (displayType == typeWeixin){
				step1Indicator.setBackgroundResource(R.drawable.bg_shape_circle_green);
				step2Indicator.setBackgroundResource(R.drawable.bg_shape_circle_green);
				step3Indicator.setBackgroundResource(R.drawable.bg_shape_circle_green);
			}else {
				step1Indicator.setBackgroundResource(R.drawable.bg_shape_circle_blue);
				step2Indicator.setBackgroundResource(R.drawable.bg_shape_circle_blue);
				step3Indicator.setBackgroundResource(R.drawable.bg_shape_circle_blue);
			}

			step1Layout.setVisibility(View.INVISIBLE);
			step2Layout.setVisibility(View.INVISIBLE);
			step3Layout.setVisibility(View.VISIBLE);

			String property = propertySelectText.getText().toString();
			String region = regionSelectText.getText().toString();
			// Defaults from the member's tags are applied only while the label still contains 选择;
			// a label that no longer holds that word is left as it is. The same rule applies to
			// the region below.
			if (!TextUtils.isEmpty(property) && property.contains("选择") && prePublishCard != null && prePublishCard.memberTagIds.size()>0){
				String result = "";
				for (int i=0;i<prePublishCard.memberTagIds.size();i++){
					int id = prePublishCard.memberTagIds.get(i);
					result += DictionaryManager.getInstance().getIdentityName(id) + " ";
				}
				if (!TextUtils.isEmpty(result)) {
					propertySelectText.setText(result);
					// Clearing first keeps publishRequest.tagIds equal to the shown default list
					// instead of appending to earlier ids.
					publishRequest.tagIds.clear();
					publishRequest.tagIds.addAll(prePublishCard.memberTagIds);
				}
			}
			if (!TextUtils.isEmpty(region) && region.contains("选择") && prePublishCard != null && prePublishCard.regionId>0 && prePublishCard.cityId>0){
				String result = DictionaryManager.getInstance().getRegionCityName(prePublishCard.regionId, prePublishCard.cityId);
				if (!TextUtils.isEmpty(result)) {
					regionSelectText.setText(result + " >");
					publishRequest.regionId = prePublishCard.regionId;
					publishRequest.cityId = prePublishCard.cityId;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_card_publish_layout_bottom_btn_next:
			goNext();
			break;
		case R.id.activity_card_publish_layout_bottom_btn_pre:
			goBack();
			break;
		case R.id.activity_card_publish_iv_back_logo:
			finish();
			break;
		case R.id.dialog_card_publish_weixin_radio:
			// A radio tap redraws only when the type actually changes.
			if (displayType != typeWeixin){
				displayType = typeWeixin;
				refreshViews();
			}
			break;
		case R.id.dialog_card_publish_qq_radio:
			if (displayType != typeQq){
				displayType = typeQq;
				refreshViews();
			}
			break;
		case R.id.dialog_card_publish_layout_card_weixin_qrcode:
			displayType = CardPublishActivity.typeWeixin;
			refreshViews();
			// goNext right after the redraw means a tap on a QR card at step 0 sets the type and
			// opens the album in one go.
			goNext();
			break;
		case R.id.dialog_card_publish_layout_card_qq_qrcode:
			displayType = CardPublishActivity.typeQq;
			refreshViews();
			goNext();
			break;
		case R.id.layout_card_publish_step3_property_select:
			//打开职业属性选择
			showPropertySelectDialog();
			break;
		case R.id.layout_card_publish_step3_region_select:
			//打开省市选择
			showRegionSelectDialog();
			break;
		default:
			break;
		}
	}

	private void showPropertySelectDialog(){
		ArrayList<DictItem> propertyList = new ArrayList<>();
		// SparseArray iterates keys in ascending order, so the dialog lists identities sorted by
		// id.
		SparseArray<DictItem> identities = DictionaryManager.getInstance().getIdentities();
		for (int i=0;i<identities.size();i++){
			propertyList.add(identities.get(identities.keyAt(i)));
		}
		PropertySelectDialog propertySelectDialog = new PropertySelectDialog(this, propertyList, null);
		// The click handler gets the dialog itself so it can read the choice and close it.
		propertySelectDialog.setBtnListener(new CardPublishPropertyClick(this, propertySelectDialog));
		propertySelectDialog.show();
	}

	private void showRegionSelectDialog(){
		RegionSelectDialog regionDialog = new RegionSelectDialog(this);
		regionDialog.setBtnListener(new CardPublishRegionClick(this, regionDialog));
		regionDialog.show();
	}

	private void goNext() {
		if (step==0){
			// Without publish info the flower check is skipped. With it, myPoint 3 and costPoint 5
			// stop here before the album opens.
			if (prePublishCard != null){
				publishRequest.name = prePublishCard.name;
				publishRequest.photo = prePublishCard.photo;
                if (prePublishCard.myPoint < prePublishCard.costPoint) {
                    Log.e("meili", "UserSession.getFlowerCount() =" + UserSession.getFlowerCount());
                    Log.e("meili","mPrePublishCardBean.mCostPoint ="+prePublishCard.costPoint);
                    Toast.makeText(this, "小红花不足，赶紧去做任务赚小红花吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
			}
			if (displayType == typeWeixin){
				publishRequest.type = 1;
			}else {
				publishRequest.type = 2;
			}
			// The picked image comes back in onActivityResult under code 194.
			Navigator.openAlbumsForResult(this);
		}else if (step==1){
			// 校验微信号
			String accountText = methodEdit.getText().toString();
			String mobileText = mobileEdit.getText().toString();
			if (TextUtils.isEmpty(accountText)){
				if (displayType == typeWeixin){
					Toast.makeText(this, "微信号不能为空", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(this, "QQ号不能为空", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// Always true at this point, since an empty account returned above.
			if (!TextUtils.isEmpty(accountText)){
				if (displayType == typeWeixin){
					// WeChat accounts must pass Utils.isWechatAccountChars and be 6 to 20 characters long;
					// QQ accounts may hold only digits.
					if (!Utils.isWechatAccountChars(accountText) || accountText.length()<6 || accountText.length()>20){
						Toast.makeText(this, "微信账号仅支持(6~20位)字母、数字、下划线或减号", Toast.LENGTH_SHORT).show();
						return;
					}
				}else {
					if (!Utils.isContainOnlyNumber(accountText)){
						Toast.makeText(this, "QQ号仅支持数字", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// The mobile number is checked after the account, so only the first failing field is
			// reported.
			if (!Utils.isMobileNO(mobileText)){
				Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}

			publishRequest.phoneNumber = mobileText;
			publishRequest.aliasName = accountText;

			// Fields are copied into publishRequest only after every check passes.
			step = 2;
			refreshViews();
		}else if (step==2){
			if (displayMode){
				// In display mode the reason is not length-checked; it goes straight to request
				// 54.
				displayBean.description = descEdit.getText().toString();
				updateCard();
			}else{
				publishRequest.description = descEdit.getText().toString();
				// Checks run in order and stop at the first failure: tags, region, phone, reason,
				// reason length.
				if (publishRequest.tagIds.size() == 0){
					Toast.makeText(this, "请选择职业属性", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only negative region or city ids are rejected here.
				if (publishRequest.cityId<0 || publishRequest.regionId<0){
					Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Utils.isMobileNO(publishRequest.phoneNumber)){
					Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(publishRequest.phoneNumber)){
					Toast.makeText(this, "微信号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(publishRequest.description)){
					Toast.makeText(this, "请填写互粉理由", Toast.LENGTH_SHORT).show();
					return;
				}
				// For example a reason of 9 characters is rejected and one of 10 is accepted.
				if (publishRequest.description.length()<10){
					Toast.makeText(this, "互粉理由不能少于10个字", Toast.LENGTH_SHORT).show();
					return;
				}
				// ---------提交数据：------------
				submitCard();
			}
		}
	}

	/**
	 * 点“上一步”
	 */
	private void goBack() {
		// Step 0 has nothing before it, so a tap there does nothing.
		if (step == 1){
			step = 0;
			refreshViews();
		}else if (step == 2){
			step = 1;
			refreshViews();
		}
	}

	@Override
	public void onResult(int requestCode, DataManager.DataResponse response) {
		if (requestCode == 49){
			// The spinner is stopped before the branch so it ends on failure as well as success.
			Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
			if (response.success && response.entities instanceof PrePublishInfo) {
				prePublishCard = (PrePublishInfo) response.entities;
				refreshViews();
			} else {
				// Too few flowers or an unfilled profile closes the page after the shared handler
				// runs. Other failures only show the server message.
				if (response.code == AppConstants.CODE_NOT_ENOUGH_FLOWER){
					DataManager.getInstance().notifyEvent112();
					finish();
				}else if (response.code == AppConstants.CODE_PROFILE_INCOMPLETE){
					DataManager.getInstance().notifyEvent114();
					finish();
				}else if (!TextUtils.isEmpty(response.message)){
					Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
				}
			}
		}else if (requestCode == 50){
			// Success needs a PointInfo body; the page then opens the user's card, raises event 84
			// and closes.
			if (response.success && response.entities instanceof PointInfo) {
				Navigator.openMyCard(this, true);
				DataManager.getInstance().notifyEvent84();
				finish();
			} else {
				if (!TextUtils.isEmpty(response.message)){
					Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
				}
			}
		}else if (requestCode == 54){
			// Any successful edit closes the page after raising event 86.
			if (response.success) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				DataManager.getInstance().notifyEvent86();
				finish();
			} else {
				if (!TextUtils.isEmpty(response.message)){
					Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
				}
			}
		}else if (requestCode == 56){
			// A valid answer is needed before any upload starts; an invalid one means the same QR
			// is already on a published card.
			if (response.success && response.entities instanceof ValidityResult) {
				ValidityResult validityResult = (ValidityResult) response.entities;
				if (validityResult.valid){
					//可以发送二维码
					if (qrcodeInfo!=null){
						// qrcodeUrl is set before the upload so it is in the body when message 82
						// moves to step 1.
						publishRequest.qrcodeUrl = qrcodeInfo.value;
						// The progress dialog is dismissed in update when message 82 or 87
						// arrives.
						DialogUtils.showProgressDialog(this, "二维码上传中...");
						ImageUploadUtils.uploadFileAsync(this, qrcodeInfo.key, AppConstants.OBSERVER_ID_CARD_PUBLISH, false);
					}
				}else {
					Toast.makeText(this, "您已经发布过相同二维码的名片", Toast.LENGTH_SHORT).show();
				}
			}else {
				if (!TextUtils.isEmpty(response.message)){
					Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	@Override
	public void update(Observable observable, Object data) {
		if (data == null || !(data instanceof Message)) {
			return;
		}

		Message message = (Message) data;
		int identifier = message.arg1;
		// Messages with arg1 of 0 or less are not filtered and are handled like this page's own.
		if (identifier != AppConstants.OBSERVER_ID_CARD_PUBLISH && identifier > 0) {
			return;
		}
		switch (message.what) {
			// 二维码图片上传完成
			case 82:
				String imageKey = (String) message.obj;
				DialogUtils.dismissProgressDialog();
				// An empty key closes the dialog but leaves the wizard at step 0.
				if (!TextUtils.isEmpty(imageKey)) {
					step = 1;
					publishRequest.qrcodeImage = imageKey;
					refreshViews();
				}
				break;
			case 100:
				// Result 1 means decoding failed, 2 means the QR does not match the chosen card
				// type; other values show nothing.
				int result = (int) message.obj;
				if (result == 1){
					//解析失败
					Toast.makeText(this, "检测二维码失败，请重新上传您的二维码，否则无法上传", Toast.LENGTH_SHORT).show();
				}else if (result == 2){
					Toast.makeText(this, "请上传对应名片类型的二维码图像", Toast.LENGTH_SHORT).show();
				}
				break;
			// 二维码识别完成
			case 99:
				KeyValue keyValue = (KeyValue) message.obj;
				// Both the local image and the decoded content are needed, otherwise the message
				// is ignored and nothing is sent.
				if (!TextUtils.isEmpty(keyValue.key) && !TextUtils.isEmpty(keyValue.value)){
					qrcodeInfo = keyValue;
					checkQrcode(qrcodeInfo.value);
				}
				break;
			case 87:
				DialogUtils.dismissProgressDialog();
				Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the framework state is saved; step, publishRequest and prePublishCard are not, so a
		// recreated page starts again from readIntent and request 49.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result returns before super.onActivityResult is called.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			// 裁剪完成
			case Crop.REQUEST_CROP:
				handleCropResult(resultCode, data);
				// Clears the cropping flag after the crop result has been handled.
				AvatarImageUtils.setCropping(false);
				break;
			case 162:
				decodeCapturedQr();
				break;
			case 193:
				if (resultCode == RESULT_OK) {
					// The camera writes to AvatarImageUtils.capturePath, which is then cropped.
					AvatarImageUtils.startCrop(this, Uri.fromFile(new File(AvatarImageUtils.capturePath)));
				}
				break;
			case 194:
				if (resultCode == RESULT_OK) {
					// Type 1 is a picked file path, type 2 asks for the camera; a missing extra
					// counts as 1.
					int type = data.getIntExtra("type", 1);
					if (type == 1) {
						String filePath = data.getStringExtra("path");
						if (!TextUtils.isEmpty(filePath)) {
							AvatarImageUtils.startCropFromGallery(this, Uri.fromFile(new File(filePath)));
						}
					} else if (type == 2) {
						AvatarImageUtils.openCamera(this);
					}
				}
                break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs the QR check on AvatarImageUtils.capturePath. Any exception is only printed, so no
	 * observer message follows and the wizard stays at step 0.
	 */
	public void decodeCapturedQr(){
		try {
			QrCodeUtils.decodeQrAsync(this, displayType == typeWeixin ? 1 : 2, AvatarImageUtils.capturePath, AppConstants.OBSERVER_ID_CARD_PUBLISH);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public void handleCropResult(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			try {
				Uri resultUri = Crop.getOutput(result);
				String filePath = UriPathUtils.getPath(this, resultUri);
				// The type code 1 for WeChat and 2 for QQ matches publishRequest.type; decoding
				// runs async and reports through update as message 99 or 100.
				QrCodeUtils.decodeQrAsync(this, displayType == typeWeixin ? 1 : 2, filePath, AppConstants.OBSERVER_ID_CARD_PUBLISH);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			// A crop error shows the crop library's message; any other non-OK result shows a
			// cancel toast.
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
		}
	}

}
