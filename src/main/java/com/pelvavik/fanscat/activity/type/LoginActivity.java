/*
 * Runs a WeChat sign-in through ShareSDK and shows the signed-in user's avatar and name. A click
 * on the login button clears any stored WeChat authorization, asks the platform for the user and
 * shows a progress dialog. ShareSDK then calls onComplete, onError or onCancel on this activity.
 * Each callback packs its outcome into a Message and passes it through UIHandler to handleMessage,
 * which dismisses the dialog and then updates the views or shows a toast.
 */
package com.pelvavik.fanscat.activity.type;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.bitmaputils.ImageManager;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 微信登陆
 */
public class LoginActivity extends Activity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
	private TextView loginButton;
	private ImageView logoView;
	private TextView nameView;

	/**
	 * Filled in onComplete from the platform's stored user data and read by handleMessage on
	 * success; stays empty until then.
	 */
	private String avatarUrl = "";
	private String userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ShareSDK is set up here, ahead of the getPlatform call made on each login click.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);

		loginButton = (TextView) findViewById(R.id.activity_login_btn);
		loginButton.setOnClickListener(this);
		logoView = (ImageView) findViewById(R.id.activity_login_logo);
		nameView = (TextView) findViewById(R.id.activity_login_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_btn:
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(this);
			// An already valid authorization is removed first, so every click goes through a fresh
			// WeChat authorization instead of reusing stored credentials.
			if (wechat.isValid()) {
				wechat.removeAccount();
			}
			wechat.showUser(null);
			DialogUtils.showProgressDialog(this, "开启微信登录中...");
			break;

		default:
			break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// A cancel is reported as arg1 3, the value handleMessage treats as a cancelled login.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		System.out.println(res);
		// Name and avatar are stored before the message is sent, because handleMessage reads these
		// fields rather than anything in the message.
		userName = platform.getDb().getUserName();
		avatarUrl = platform.getDb().getUserIcon();
		UIHandler.sendMessage(msg, this);
		String unionid = (String) res.get("unionid");
		Log.e("meili", "name = " + userName);
		Log.e("meili", "logo = " + avatarUrl);
		Log.e("meili", "unionid = " + unionid);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other callbacks, obj carries the Throwable here, which handleMessage inspects
		// by class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dispatches on arg1, where 1 is success, 2 is error and 3 is cancel; what is 2 in every
		// message and is not checked.
		switch (msg.arg1) {
		case 1:
			// 登录成功
			DialogUtils.dismissProgressDialog();
			ImageManager.getInstance().display(avatarUrl, logoView);
			nameView.setText(userName);
			loginButton.setText("已登录");
			loginButton.setBackgroundResource(R.drawable.bg_shape_rectangle_gray);
			break;
		case 2: {
			// 登录失败
			DialogUtils.dismissProgressDialog();
			Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			// Matching on the simple class name means any of these three exception types shows the
			// install hint, after the generic failure toast.
			String className = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(className) || "WechatTimelineNotSupportedException".equals(className) || "WechatFavoriteNotSupportedException".equals(className)) {
				Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case 3:
			// 取消登录
			DialogUtils.dismissProgressDialog();
			Toast.makeText(this, "取消····", Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false reports the message as not consumed by this callback.
		return false;
	}
}
