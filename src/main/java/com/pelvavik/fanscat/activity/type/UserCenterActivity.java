/*
 * Runs the user center screen, which switches between a logged-in panel and a phone login form
 * with an SMS code. The send button asks SMSSDK for a code and the login or register button
 * submits it. requestLogin then sends request 2 through DataManager, and onResult stores the
 * returned session and fetches member info with request 18. The screen reads everything it shows
 * from UserSession. refreshPanels redraws it after login, after request 18, and when update
 * receives message 53 or 70. The countdown timer and SMS handler are set up during onCreate and
 * released in onDestroy.
 */
package com.pelvavik.fanscat.activity.type;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.activity.BaseActivity;
import com.pelvavik.fanscat.bitmaputils.ImageManager;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.DataManager.DataResponse;
import com.pelvavik.fanscat.data.DataManager.RequestInfo;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.RegisterBody;
import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.model.MemberInfo;
import com.pelvavik.fanscat.model.PrefsHelper;
import com.pelvavik.fanscat.model.ShareInfo;
import com.pelvavik.fanscat.model.UserInfo;
import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

/**
 * The activity itself is the click listener for every bound view, the ResultCallback for
 * DataManager requests 2, 9 and 18, and an Observer of Message events.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener,
		ResultCallback, Observer {
	private TextView appVersionText;
	private View hasLoginLayout;
	private View noLoginLayout;
	private View bottomHasLoginLayout;
	private View bottomNoLoginLayout;
	private TextView accountText;
	private TextView flowerCountText;
	private View statusBar;
	private View titleBar;
	private View userPane;
	
	private View shareRewardView;
	
	/**
	 * mobileInput, codeSent and countdownSeconds are package-private, so other classes in this
	 * package can read or change them.
	 */
	EditText mobileInput;
	private EditText verifyInput;
	private TextView sendCodeButton;
	private TextView noLoginHintText;
	
	private TextView joinGroupText;
	
	private ImageView userLogoView;
	private TextView nicknameText;
	private View infoOfMineLayout;
	
	private TextView editItemText;
	private TextView myCardText;
	/**
	 * Set from EXTRA_RET_FLAG in initSmsSdk. When it is true, a successful login closes this
	 * screen instead of loading member info.
	 */
	private boolean finishWhenLoggedIn = false;
	
	/**
	 * Intent extra key read into finishWhenLoggedIn. A missing extra counts as false.
	 */
	public static String EXTRA_RET_FLAG = "ret_flag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		statusBar = findViewById(R.id.activity_layout_status_bar);
		// On KitKat and later the status bar becomes translucent, so the statusBar placeholder
		// view is sized to the status bar height. This keeps the title bar from sitting under it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			statusBar.getLayoutParams().height = Utils.getStatusBarHeight(this);
		}
		initSmsSdk();
		bindViews();
		// refreshPanels uses the views that bindViews looks up, so it has to run after bindViews.
		refreshPanels(false);
	}

	private void initSmsSdk() {
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// The handler registered here is removed in onDestroy.
		SMSSDK.registerEventHandler(smsEventHandler);
		
		// A null intent or a missing extra leaves finishWhenLoggedIn at false.
		Intent intent = getIntent();
		if (intent != null) {
			finishWhenLoggedIn = intent.getBooleanExtra(EXTRA_RET_FLAG, false);
		}
		
		// The timer starts each time the activity is created and is cancelled only in onDestroy.
		countDownTimer.start();
	}
	
	private void bindViews() {
		titleBar = findViewById(R.id.activity_usercenter_layout_title_bar);
		userPane = findViewById(R.id.activity_usercenter_user_pane);
		userLogoView = ((ImageView) findViewById(R.id.iv_user_logo)); 
		hasLoginLayout = findViewById(R.id.activity_usercenter_layout_has_login);
		bottomHasLoginLayout = findViewById(R.id.activity_usercenter_layout_bottom_has_login);
		bottomNoLoginLayout = findViewById(R.id.activity_usercenter_layout_bottom_no_login);
		// This view is looked up inside hasLoginLayout rather than across the whole window.
		accountText = (TextView) hasLoginLayout
				.findViewById(R.id.activity_usercenter_layout_has_login_text1);
		joinGroupText = (TextView) findViewById(R.id.activity_usercenter_join_group_text);
		noLoginLayout = findViewById(R.id.activity_usercenter_layout_no_login);
		flowerCountText = (TextView) findViewById(R.id.activity_usercenter_layout_has_login_text2);
		nicknameText = (TextView) findViewById(R.id.activity_usercenter_layout_has_login_nickname);
		infoOfMineLayout = findViewById(R.id.activity_usercenter_item_layout_info_of_mine);
		
		findViewById(R.id.activity_usercenter_layout_has_login_layout2)
				.setOnClickListener(this);
		findViewById(R.id.activity_usercenter_layout_no_login_text2)
				.setOnClickListener(this);
		
		findViewById(R.id.activity_usercenter_item_edit_layout)
			.setOnClickListener(this);
		findViewById(R.id.activity_usercenter_item_mycard_layout)
			.setOnClickListener(this);
		findViewById(R.id.activity_usercenter_item_share_layout)
			.setOnClickListener(this);
		findViewById(R.id.activity_usercenter_item_help_layout)
			.setOnClickListener(this);
		findViewById(R.id.activity_usercenter_iv_home_logo)
			.setOnClickListener(this);
		findViewById(R.id.activity_usercenter_item_praise_layout)
			.setOnClickListener(this);
		
		editItemText = (TextView) findViewById(R.id.activity_usercenter_item_edit_text);
		myCardText = (TextView) findViewById(R.id.activity_usercenter_item_mycard_text);
		shareRewardView = findViewById(R.id.activity_usercenter_item_share_reward);
		
		findViewById(R.id.activity_usercenter_layout_join_group)
			.setOnClickListener(this);
		
		appVersionText = (TextView) this
				.findViewById(R.id.activity_usercenter_app_version);

		mobileInput = (EditText) findViewById(R.id.activity_usercenter_input_mobile);
		verifyInput = (EditText) findViewById(R.id.activity_usercenter_input_vertify);
		sendCodeButton = (TextView) findViewById(R.id.activity_usercenter_btn_send);
		sendCodeButton.setOnClickListener(this);
		findViewById(R.id.activity_usercenter_btn_login)
			.setOnClickListener(this);
		findViewById(R.id.activity_usercenter_btn_register)
			.setOnClickListener(this);
		
		noLoginHintText = (TextView) findViewById(R.id.activity_usercenter_layout_no_login_text4);
		
		// With a stored session, member info is requested right away and the loading animation
		// starts. onResult stops the animation when request 18 answers.
		if (UserSession.isLoggedIn()) {
			loadUserInfo();
		}
	}
	
	/**
	 * While codeSent is true, shows the remaining seconds on a gray button, for example "42s" when
	 * countdownSeconds is 42; otherwise shows the green send label. The null check covers any call
	 * made before bindViews assigns the button.
	 */
	final void updateSendButton() {
		if (sendCodeButton != null) {
			if (codeSent) {
				sendCodeButton.setBackgroundResource(R.drawable.bg_shape_rectangle_gray);
				sendCodeButton.setText(countdownSeconds + "s");
			} else {
				sendCodeButton.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
				sendCodeButton.setText("发送验证码");
			}
		}
	}
	
	/**
	 * codeSent makes onClick refuse a second send. This class only ever sets it to true.
	 * countdownSeconds starts at 60 and is shown only while codeSent holds.
	 */
	boolean codeSent = false;
	int countdownSeconds = 60;
	/**
	 * Built with DateUtils.DAY_IN_MILLIS and 1000, started in initSmsSdk and cancelled in
	 * onDestroy.
	 */
	private CountDownTimer countDownTimer = new UserCenterCountDownTimer(
			this, DateUtils.DAY_IN_MILLIS, 1000);
	
	/**
	 * Registered with SMSSDK in initSmsSdk and unregistered in onDestroy.
	 */
	EventHandler smsEventHandler = new UserCenterSmsCallback(this);

	/**
	 * Redraws the whole screen from UserSession. When logged out, showInstructionLayout chooses
	 * the yellow instruction view (true) or the green login form (false). Both logged-out layouts
	 * hide the personal info row and the logged-in panel.
	 */
	private void refreshPanels(boolean showInstructionLayout) {
		if (UserSession.isLoggedIn()) {
			userPane.setBackgroundResource(R.color.user_center_bg_green);
			bottomNoLoginLayout.setVisibility(View.INVISIBLE);
			bottomHasLoginLayout.setVisibility(View.VISIBLE);
			hasLoginLayout.setVisibility(View.VISIBLE);
			noLoginLayout.setVisibility(View.INVISIBLE);
			noLoginHintText.setVisibility(View.INVISIBLE);
			
			if (accountText != null) {
				accountText.setText(UserSession.getUserPhone());
			}
			
			// The stored flower count is followed by the unit character, so a count of 5 shows as
			// "5朵".
			flowerCountText.setText(UserSession.getFlowerCount() + "朵");
			editItemText.setText("编辑资料");
			myCardText.setText("我的名片");
			infoOfMineLayout.setVisibility(View.VISIBLE);
			shareRewardView.setVisibility(View.VISIBLE);
			titleBar.setBackgroundResource(R.color.user_center_bg_green);
			statusBar.setBackgroundResource(R.color.user_center_bg_green);
			
			// The avatar is drawn from the stored avatar URL. Request 18 fills that value from
			// MemberInfo.photo when it is empty.
			if (!TextUtils.isEmpty(UserSession.getAvatarUrl())) {
				ImageManager.getInstance().display(
						UserSession.getAvatarUrl(), userLogoView);
			}
			
			// An empty nickname in the session leaves the view's current text unchanged.
			if (!TextUtils.isEmpty(UserSession.getNickname())) {
				nicknameText.setText(UserSession.getNickname());
			}
		} else {
			// This is the path taken from the no-login link and from the edit or card items while
			// logged out. It sets the status bar, title bar and user pane to yellow and shows the
			// hint text.
			if (showInstructionLayout) {
				statusBar.setBackgroundColor(getResources().getColor(R.color.user_center_bg_yellow));
				titleBar.setBackgroundColor(getResources().getColor(R.color.user_center_bg_yellow));
				userPane.setBackgroundColor(getResources().getColor(R.color.user_center_bg_yellow));
				bottomNoLoginLayout.setVisibility(View.VISIBLE);
				bottomHasLoginLayout.setVisibility(View.INVISIBLE);
				noLoginLayout.setVisibility(View.INVISIBLE);
				noLoginHintText.setVisibility(View.VISIBLE);
			} else {
				statusBar.setBackgroundColor(getResources().getColor(R.color.user_center_bg_green));
				titleBar.setBackgroundColor(getResources().getColor(R.color.user_center_bg_green));
				userPane.setBackgroundColor(getResources().getColor(R.color.user_center_bg_green));
				bottomNoLoginLayout.setVisibility(View.INVISIBLE);
				bottomHasLoginLayout.setVisibility(View.VISIBLE);
				noLoginLayout.setVisibility(View.VISIBLE);
				noLoginHintText.setVisibility(View.INVISIBLE);
				editItemText.setText("我的资料");
				myCardText.setText("互粉名片");
				shareRewardView.setVisibility(View.INVISIBLE);
			}
			
			// These two lines run for both logged-out layouts.
			infoOfMineLayout.setVisibility(View.GONE);
			hasLoginLayout.setVisibility(View.INVISIBLE);
			
			// Brings the send button in line with codeSent, since the login form may have just
			// become visible.
			updateSendButton();
		}
		// getPackageInfo can throw. In that case the stack trace is printed and the version text
		// is left as it was.
		try {
			String pkName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			appVersionText.setText("版本号: " + versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The feedback group label is set only when a group number is stored.
		if (!TextUtils.isEmpty(UserSession.getQqGroupNumber())) {
			joinGroupText.setText("问题反馈QQ群：" + UserSession.getQqGroupNumber());
		}
	}

	/**
	 * Called once SMSSDK has verified the code for this phone number.
	 */
	void requestLogin(String phone) {
		// Because this activity is the callback, the answer arrives in onResult under request code
		// 2.
		RequestInfo request = new RequestInfo();
		request.body = new RegisterBody(phone, "123456", "");
		DataManager.getInstance().request(this, 2, this, request);
	}
	
	/**
	 * Request 18 is answered in onResult, which stops this animation whether or not the request
	 * succeeded.
	 */
	private void loadUserInfo() {
		DataManager.getInstance().request(this, 18, this, null);
		Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
	}
	
	/**
	 * onResult opens the share UI only when request 9 succeeds with a ShareInfo entity.
	 */
	private void requestShareInfo() {
		DataManager.getInstance().request(this, 9, this, null);
	}
	
	@Override
	public void onResult(int requestCode, DataResponse response) {
		if (requestCode == 2) {
			// Both the success flag and a UserInfo entity are required. Any other response only
			// shows response.message as a toast.
			if (response.success
					&& (response.entities instanceof UserInfo)) {
				UserInfo userInfo = (UserInfo)response.entities;
				UserSession.setUserPhone(userInfo.phoneNumber);
				UserSession.setUserToken(userInfo.token);
				UserSession.setFlowerCount(userInfo.points);
				UserSession.setLoggedIn(true);
				// The session is saved, and notifyEvent68 is sent, only after the phone, token,
				// flower count and logged-in flag have all been set.
				PrefsHelper.saveSession(this);
				DataManager.getInstance().notifyEvent68();
				// A positive pointValue, for example 10, is passed to notifyEvent53. Zero or a
				// negative value sends no event.
				if (userInfo.pointValue > 0) {
					DataManager.getInstance().notifyEvent53(userInfo.pointValue);
				}
				// When the caller asked for a return, the panels are redrawn once and the screen
				// closes. Otherwise request 18 runs and its result redraws the panels.
				if (finishWhenLoggedIn) {
					refreshPanels(false);
					finish();
				} else {
					loadUserInfo();
				}
			} else {
				Toast.makeText(this, response.message, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == 9) {
			if (response.success && response.entities instanceof ShareInfo) {
				// An exception from showShare is printed and swallowed, so a share failure shows
				// nothing to the user.
				try {
					Utils.showShare(this, (ShareInfo) response.entities, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// This is a separate if rather than else-if, but the request codes differ, so at most one
		// branch handles a response.
		if (requestCode == 18) {
			// The animation is stopped before the success check, so a failed request does not
			// leave it running.
			Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
			if (response.success && (response.entities instanceof MemberInfo)) {
				MemberInfo userInfo = (MemberInfo)response.entities;
				// Avatar and nickname are filled only when empty, so values already in the session
				// are kept.
				if (TextUtils.isEmpty(UserSession.getAvatarUrl())) {
					UserSession.setAvatarUrl(userInfo.photo);
				}
				if (TextUtils.isEmpty(UserSession.getNickname())) {
					UserSession.setNickname(userInfo.name);
				}
				refreshPanels(false);
			}
		}
	}

	/**
	 * The code is requested for the "+86" country prefix. SMSSDK reports the outcome to the
	 * registered event handler.
	 */
	private void sendVerifyCode(String phone) {
		SMSSDK.getVerificationCode("+86", phone);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking uses the class name. onPause closes the same page with onPageEnd.
		MobclickAgent.onPageStart(UserCenterActivity.class.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(UserCenterActivity.class.getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes initSmsSdk's handler registration and stops the timer it started.
		SMSSDK.unregisterEventHandler(smsEventHandler);
		countDownTimer.cancel();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_usercenter_iv_home_logo:
			finish();
			break;
		case R.id.activity_usercenter_layout_has_login_layout2:
			Navigator.openLittleRedFlowers(this);
			break;
		case R.id.activity_usercenter_layout_no_login_text2:
			// Shows the yellow instruction layout instead of the login form.
			refreshPanels(true);
			break;
		case R.id.activity_usercenter_btn_send:
			//验证手机号是否正确
            String phone = mobileInput.getText().toString();
            // An invalid number gets a toast and nothing is sent.
            if(Utils.isMobileNO(phone)) {
    			// A repeat press while codeSent is true only shows a toast and sends no new
    			// request.
    			if (codeSent) {
    				Toast.makeText(this, "验证码已发送,如未收到，请稍后重试", Toast.LENGTH_SHORT).show();
    				break;
    			}
    			
    			// 发送验证码 
    			sendVerifyCode(phone);
    			// codeSent is set as soon as the request is made, not when SMSSDK answers, so
    			// updateSendButton turns the button gray at once.
    			codeSent = true;
    			updateSendButton();
            } else {
            	Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
            }
			break;
		case R.id.activity_usercenter_btn_login:
		// Login and register share one path. Both only submit the code to SMSSDK, and the server
		// request comes later through requestLogin.
		case R.id.activity_usercenter_btn_register:
			String code = verifyInput.getText().toString();
			//验证手机号是否正确
			String mobile = mobileInput.getText().toString();
			// The code is checked before the phone number, so when both are wrong only the
			// empty-code toast appears.
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!Utils.isMobileNO(mobile)) {
				Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			SMSSDK.submitVerificationCode("+86", mobile, code);
			break;
		case R.id.activity_usercenter_layout_join_group:
			Utils.joinQQGroup(this);
			break;
		case R.id.activity_usercenter_item_edit_layout:
			// A logged-out user gets the instruction layout instead of the edit screen. The card
			// item below behaves the same way.
			if (UserSession.isLoggedIn()) {
				Navigator.openEditUserInfo(this);
			} else {
				refreshPanels(true);
			}
			break;
		case R.id.activity_usercenter_item_mycard_layout:
			if (UserSession.isLoggedIn()) {
				Navigator.openMyCard(this, false);
			} else {
				refreshPanels(true);
			}
			break;
		case R.id.activity_usercenter_item_share_layout:
			requestShareInfo();
			break;
		case R.id.activity_usercenter_item_help_layout:
			Navigator.openUseInstruction(this);
			break;
		case R.id.activity_usercenter_item_praise_layout:
			AppLauncher.praiseApp(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any payload that is null or not a Message is ignored.
		if (data == null || !(data instanceof Message)) {
			return;
		}
		Message msg = (Message)data;
		// Messages 53 and 70 both redraw with showInstructionLayout false. Every other what value
		// is ignored.
		switch (msg.what) {
		case 53:
			refreshPanels(false);
			break;
		case 70:
			refreshPanels(false);
			break;
		default:
			break;
		}
	}

}
