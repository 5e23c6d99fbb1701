/*
 * Runs the home screen: it registers with the DataManager singleton, sends numbered requests
 * through it, and receives every reply in onResult and every broadcast Message in update, which
 * turns some messages into further requests or UI actions. At start it requests home data, and
 * successful replies chain the profile-options and version requests. Home data then fills an
 * advert pager, its dot row, a ranking card and two counters in refreshHomeView. A Handler holding
 * only a weak reference auto-advances the pager every three seconds. Contact import and clearing
 * go through runWithPermission, which either starts a worker thread at once or keeps the work
 * until the permission reply arrives.
 */
package com.pelvavik.fanscat.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.adapter.ItemViewFactory;
import com.pelvavik.fanscat.adapter.type.ImagePagerAdapter;
import com.pelvavik.fanscat.bitmaputils.ImageManager;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.DataManager.DataResponse;
import com.pelvavik.fanscat.data.DataManager.RequestInfo;
import com.pelvavik.fanscat.data.request.CardGroup;
import com.pelvavik.fanscat.data.request.EmptyBody;
import com.pelvavik.fanscat.data.request.ExcludeListBody;
import com.pelvavik.fanscat.data.request.FilterPageBody;
import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.model.FanUser;
import com.pelvavik.fanscat.model.LogoInfo;
import com.pelvavik.fanscat.model.PointInfo;
import com.pelvavik.fanscat.model.PrefsHelper;
import com.pelvavik.fanscat.model.ProfileOptions;
import com.pelvavik.fanscat.model.HomeInfo;
import com.pelvavik.fanscat.model.VersionInfo;
import com.pelvavik.fanscat.model.WsUserListResult;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.utils.PermissionHelper;
import com.pelvavik.fanscat.utils.UpdateChecker;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends Activity implements View.OnClickListener, Observer, ResultCallback {

	/**
	 * Pages of the advert pager; it starts with the effect page alone, and refreshHomeView inserts
	 * the adverts in front of it.
	 */
	ArrayList<View> advertViews = new ArrayList<View>();
	LinearLayout dotLayout;
	/**
	 * Page selected when the adapter is first set, and the index of the dot painted green in
	 * refreshHomeView.
	 */
	int advertIndex = 0;
	public ViewPager advertPager;
	private ImagePagerAdapter advertAdapter;
	/**
	 * Created during construction with a weak reference, so delayed messages still queued do not
	 * keep this activity reachable; handleMessage returns early once it has been collected.
	 */
	public AdvertHandler advertHandler = new AdvertHandler(new WeakReference<MainActivity>(this));
	private TextView joinGroupText;
	private TextView effectPersonText;
	private TextView effectCountText;
	/**
	 * Last successful home reply; it stays null until one arrives, which refreshHomeView checks.
	 */
	private HomeInfo homeData;
	private LinearLayout lanmu3Layout;

	static class AdvertHandler extends Handler {

		private WeakReference<MainActivity> activityRef;
		/**
		 * Page the handler believes is shown; message 1 advances it and message 4 overwrites it
		 * from arg1.
		 */
		private int currentIndex = 0;

		protected AdvertHandler(WeakReference<MainActivity> ref) {
			activityRef = ref;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// Any pending auto-advance is dropped before each message is handled, so at most one
			// message 1 is queued and a message 3 cannot start a second timer.
			if (activity.advertHandler.hasMessages(1)) {
				activity.advertHandler.removeMessages(1);
			}
			switch (msg.what) {
				case 1:
					currentIndex++;
					// Goes back to the first page once the index passes the last page.
					if (currentIndex >= activity.advertAdapter.getCount()) {
						currentIndex = 0;
					}
					// Example: with three pages and the index at 2, the increment gives 3, it
					// wraps to 0 and page 0 is shown; queuing the next message keeps the rotation
					// going every 3000 ms.
					activity.advertPager.setCurrentItem(currentIndex);
					activity.advertHandler.sendEmptyMessageDelayed(1, 3000L);
					break;
				// Only restarts the three-second timer, without moving the page, after the pending
				// one was removed above.
				case 3:
					activity.advertHandler.sendEmptyMessageDelayed(1, 3000L);
					break;
				// Syncs the counter with arg1 so the next advance continues from that page; no
				// timer is queued here.
				case 4:
					currentIndex = msg.arg1;
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before anything below calls findViewById, including the loading
		// view that requestHomeData animates.
		setContentView(R.layout.activity_main);
		// Initialising and subscribing before any request is sent means the broadcasts sent for
		// these requests reach update.
		DataManager.getInstance().init(this);
		DataManager.getInstance().addObserver(this);
		// analysis config
		MobclickAgent.setDebugMode(true);
		// 设置自己调度调用统计模式，和onPause、onResume成对使用
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// share config
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        pushAgent = PushAgent.getInstance(this);
		pushAgent.onAppStart();

        // status bar
		//设置透明状态栏,这个只支持4.4以上版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window =getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View statusBarView = (View)this.findViewById(R.id.activity_layout_status_bar);
			// The placeholder view at the top is sized to the status bar height so the content
			// starts below the now translucent bar.
			statusBarView.getLayoutParams().height = Utils.getStatusBarHeight(this);
		}
		// permission
		initPermission();
		// initViews runs after initPermission has already sent the home request, so
		// refreshHomeView may find homeData still null here and fill the views later from
		// onResult.
		initViews();
	}

    private PushAgent pushAgent;

	private void requestProfileOptions() {
		// Id 17 is sent without a RequestInfo; its reply stops the loading animation and, on
		// success, fills DictionaryManager and starts checkVersion.
		DataManager.getInstance().request(this, 17, this, null);
	}

	private void requestDaySign() {
		// Ids 11 and 12 both send an empty body; a positive pointValue in their reply is passed on
		// as a reward.
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.body = new EmptyBody();
		DataManager.getInstance().request(this, 11, this, requestInfo);
	}

	private void requestHomeData() {
		DataManager.getInstance().request(this, 1, this, null);
		// The animation is stopped when home data fails, or else when the id 17 reply arrives, as
		// that request is sent only after home data succeeds.
		Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
	}

	private void requestShareInfo() {
		// Sent when update receives message 56; onResult has no branch for id 9, so its reply has
		// no effect in this class.
		DataManager.getInstance().request(this, 9, this, null);
	}

	/**
	 * Sent as id 5 with the filter values and page number in the body; a successful reply leads to
	 * importContacts with the returned users.
	 */
	final void requestAddFans(int sex, int regionId, int tag, int page) {
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.body = new FilterPageBody(sex, regionId, tag, page);
		DataManager.getInstance().request(this, 5, this, requestInfo);
	}

	final void requestImportContacts(ArrayList<FanUser> excludeList) {
		RequestInfo requestInfo = new RequestInfo();
		// The exclude list becomes the body of request 13; a positive pointValue in its reply is
		// passed on as a reward.
		requestInfo.body = new ExcludeListBody(excludeList);
		DataManager.getInstance().request(this, 13, this, requestInfo);
	}

	private void checkVersion() {
		try {
			String appPkgName = getPackageName();
			PackageInfo info = getPackageManager().getPackageInfo(appPkgName, 0);
			int versionCode = info.versionCode;
			RequestInfo requestInfo = new RequestInfo();
			// Example: version code 12 and package name a.b give the key
			// "?versionCode=12&packageName=a.b".
			requestInfo.cacheKey = "?versionCode=" + versionCode + "&packageName=" + appPkgName;
			DataManager.getInstance().request(this, 4, this, requestInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestShareScore() {
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.body = new EmptyBody();
		DataManager.getInstance().request(this, 12, this, requestInfo);
	}

	@Override
	public void onResult(int id, DataResponse response) {
		// Requests are chained: home data (1), then on success profile options (17), then on success
		// the version check (4).
		if (id == 1) {
			// The instanceof test also rejects a null entity, so a success without a payload is
			// handled as a failure and stops the loading animation.
			if (response.success && response.entities instanceof HomeInfo) {
				boolean stateChanged = false;
				homeData = (HomeInfo) response.entities;

				// Only non-empty server values overwrite the stored session strings, so an empty
				// field keeps the previous value.
				if (!TextUtils.isEmpty(homeData.qq)) {
					UserSession.setQqGroupNumber(homeData.qq);
				}
				if (!TextUtils.isEmpty(homeData.haopingLink)) {
					UserSession.setHaopingLink(homeData.haopingLink);
				}
				if (!TextUtils.isEmpty(homeData.qqToken)) {
					UserSession.setQqGroupUrl(homeData.qqToken);
				}
				// The flower count is stored on every reply, but the session is persisted only
				// when the logged-in flag actually changes.
				UserSession.setFlowerCount(homeData.myPoint);
				if (UserSession.isLoggedIn() != homeData.isValid) {
					UserSession.setLoggedIn(homeData.isValid);
					stateChanged = true;
				}

				if (stateChanged) {
					PrefsHelper.saveSession(this);
				}

				// The view is refreshed before the next chained request is sent, so the screen
				// updates even if that request later fails.
				refreshHomeView();
				requestProfileOptions();
			} else {
				Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
			}
		} else if (id == 5) {
			if (response.success && response.entities instanceof WsUserListResult) {
				importContacts(((WsUserListResult) response.entities).users);
			} else {
				// A frequency-limit code gets its own dialog; other failures toast the server
				// message, and a failure with an empty message shows nothing.
				if (response.code == AppConstants.CODE_FREQUENCY_LIMIT) {
					DialogUtils.showFrequencyWarning(this);
				} else if (!TextUtils.isEmpty(response.message)) {
					Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (id == 13) {
			if (response.success && response.entities instanceof PointInfo) {
				PointInfo data = (PointInfo) response.entities;
				// Only positive point values are forwarded; zero or negative values produce no
				// notification.
				if (data.pointValue > 0) {
					DataManager.getInstance().notifyEvent53(data.pointValue);
				}
			}
		} else if (id == 4) {
			if (response.success && response.entities instanceof VersionInfo) {
				VersionInfo versionInfo = (VersionInfo) response.entities;
				// An update prompt needs both the upgradable flag and a non-null upgrade payload.
				if (versionInfo.upgradable && versionInfo.upgradeApp != null) {
					new UpdateChecker(MainActivity.this, versionInfo).checkUpdate();
				}
			}
		} else if (id == 12) {
			if (response.success && response.entities instanceof PointInfo) {
				PointInfo data = (PointInfo) response.entities;
				if (data.pointValue > 0) {
					DataManager.getInstance().notifyEvent53(data.pointValue);
				}
			}
		} else if (id == 11) {
			if (response.success && response.entities instanceof PointInfo) {
				PointInfo data = (PointInfo) response.entities;
				if (data.pointValue > 0) {
					DataManager.getInstance().notifyEvent53(data.pointValue);
				}
			}
		} else if (id == 17) {
			// Stopped before the success test, so the animation ends whether or not the options
			// arrived; the version check runs only on success.
			Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
			if (response.success && response.entities instanceof ProfileOptions) {
				DictionaryManager.getInstance().applyPayload((ProfileOptions) response.entities);
				checkVersion();
			}
		}
	}

    @Override
	public void update(Observable observable, Object data) {
		// The instanceof test already excludes null, and payloads of other types are ignored.
		if (data != null && data instanceof Message) {
			Message message = (Message) data;
			switch (message.what) {
				case 50:
				case 51:
					// Both ids set the progress dialog text, so obj must be a String for these
					// ids.
					DialogUtils.updateProgressDialog(MainActivity.this, (String) message.obj);
					break;
				case 53:
					// obj must be an Integer here; for example 3 is formatted into the reward
					// toast, while 0 or less shows nothing.
					int flowerNumber = (Integer) message.obj;
					if (flowerNumber > 0) {
						Utils.toastFlower(this, String.format("奖励%d朵", flowerNumber));
					}
					break;
				case 65:
					requestShareScore();
					break;
				case 69:
					requestDaySign();
					break;
				case 55:
					// Navigation needs a logged-in session; otherwise the user center opens with
					// false, unlike the true that onClick passes.
					if (UserSession.isLoggedIn()) {
						Navigator.navigate(this, (Navigator.NavigationRequest) message.obj);
					} else {
						Navigator.openUserCenter(MainActivity.this, false);
					}
					break;
				case 56:
					requestShareInfo();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(MainActivity.class.getName());

		if (joinGroupText != null) {
			// Posting through a view runs the task on the UI thread after 10 seconds; each resume
			// posts another, and the task clears the share flag, so a later run finds nothing more
			// to report.
			joinGroupText.postDelayed(new DelayedSyncTask(MainActivity.this), 10 * 1000L);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(MainActivity.class.getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the observer lets the DataManager singleton drop its reference to this
		// activity.
		DataManager.getInstance().deleteObserver(this);
	}

	private PermissionHelper permissionHelper;

	private void initPermission() {
		// The helper must exist before any runWithPermission call; home data is requested right
		// after it is created.
		permissionHelper = new PermissionHelper(MainActivity.this);

		requestHomeData();
	}

	private void initViews() {
		lanmu3Layout = (LinearLayout) findViewById(R.id.activity_main_layout_lanmu3_data);
		findViewById(R.id.activity_main_layout_join_group).setOnClickListener(this);
		joinGroupText = (TextView) findViewById(R.id.activity_main_join_group_text);
		advertPager = (ViewPager) findViewById(R.id.activity_main_advert_viewpager);
		dotLayout = (LinearLayout) findViewById(R.id.activity_main_viewpaper_layout_dot);
		// The effect page is inflated without a parent and stays the pager's only page until
		// adverts arrive; refreshHomeView fills its two counters.
		View effectAdvert = getLayoutInflater().inflate(R.layout.item_effect_advert, null);
		effectPersonText = (TextView) effectAdvert.findViewById(R.id.activity_main_title_effect_bar_person);
		effectCountText = (TextView) effectAdvert.findViewById(R.id.activity_main_title_effect_bar_count);
		advertViews.add(effectAdvert);
		advertAdapter = new ImagePagerAdapter(advertViews);
		advertPager.setAdapter(advertAdapter);
		advertPager.setCurrentItem(advertIndex);
		advertPager.setOnPageChangeListener(new DotPageChangeListener(this));
		// The first auto-advance is queued here; after that, handleMessage reschedules itself.
		advertHandler.sendEmptyMessageDelayed(1, 3000L);
		// 加人
		findViewById(R.id.activity_main_layout_lanmu1_data1).setOnClickListener(this);
		// 爆粉
		findViewById(R.id.activity_main_layout_lanmu1_data2).setOnClickListener(this);
		findViewById(R.id.activity_main_layout_lanmu1_data3).setOnClickListener(this);
		findViewById(R.id.activity_main_layout_lanmu1_data4).setOnClickListener(this);
		// 通讯录
		findViewById(R.id.activity_main_layout_lanmu2_data1).setOnClickListener(this);
		findViewById(R.id.activity_main_layout_lanmu2_data2).setOnClickListener(this);
		findViewById(R.id.activity_main_layout_lanmu4_data1).setOnClickListener(this);
		findViewById(R.id.activity_main_layout_lanmu4_data2).setOnClickListener(this);

		findViewById(R.id.activity_main_iv_user_logo).setOnClickListener(this);
		findViewById(R.id.activity_main_iv_flower).setOnClickListener(this);
		refreshHomeView();
	}

	private void refreshHomeView() {
		if (homeData != null) {
			// Pages are built only when there are more adverts than advert pages, with the effect
			// view not counted.
			if (homeData.advertList.size() > (advertViews.size() - 1)) {
				// The dot row is rebuilt from scratch: first a dot for the effect page, with no
				// margin or background, then one gray dot per advert.
				dotLayout.removeAllViews();
				View effectDot = new View(this);
				effectDot.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.home_page_dot_size),
						getResources().getDimensionPixelSize(R.dimen.home_page_dot_size)));
				dotLayout.addView(effectDot);

				for (LogoInfo logoInfo : homeData.advertList) {
					View advertView = getLayoutInflater().inflate(R.layout.item_advert_viewpaper, null);
					ImageView ivAdvert = (ImageView) advertView.findViewById(R.id.item_advert_logo);
					if (!TextUtils.isEmpty(logoInfo.logoUrl)) {
						ImageManager.getInstance().display(logoInfo.logoUrl, ivAdvert);
					}
					advertView.setOnClickListener(new ItemClickListener(this, logoInfo));
					// Inserting at index 0 moves the effect page to the end and puts the adverts
					// in the pager in reverse list order.
					advertViews.add(0, advertView);
					View dots = new View(this);
					LayoutParams params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.home_page_dot_size),
							getResources().getDimensionPixelSize(R.dimen.home_page_dot_size));
					params.setMargins(getResources().getDimensionPixelSize(R.dimen.home_page_dot_space), 0, 0, 0);
					dots.setLayoutParams(params);
					dots.setBackgroundResource(R.drawable.bg_shape_dot_gray);
					dotLayout.addView(dots);
				}
				advertAdapter.setViews(advertViews);
			}
			// With more than one page every dot is reset to gray and the one at advertIndex turns
			// green; with a single page the row is hidden but keeps its space.
			if (advertViews.size() > 1) {
				dotLayout.setVisibility(View.VISIBLE);
				// 先清空dots状态
				for (int i = 0; i < dotLayout.getChildCount(); i++) {
					dotLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_shape_dot_gray);
				}
				dotLayout.getChildAt(advertIndex).setBackgroundResource(R.drawable.bg_shape_dot_green);
			} else {
				dotLayout.setVisibility(View.INVISIBLE);
			}
			if (lanmu3Layout != null) {
				// The ranking card is cleared on every refresh and rebuilt only when the list has
				// exactly ten entries; any other size leaves the section empty.
				lanmu3Layout.removeAllViews();
				if (homeData.rankList.size() == 10) {
					CardGroup group = new CardGroup();
					// Entries 0 to 2 fill the top card as first, second and third.
					group.first = homeData.rankList.get(0);
					group.second = homeData.rankList.get(1);
					group.third = homeData.rankList.get(2);
					lanmu3Layout.addView(ItemViewFactory.createRecommendRankTop(getLayoutInflater(), group, null));
					LinearLayout otherRankLayout = new LinearLayout(this);
					otherRankLayout.setOrientation(LinearLayout.VERTICAL);
					otherRankLayout.setBackgroundResource(R.drawable.bg_shape_rectangle_gray_border_down);
					// The padding and the negative top margin are raw pixel values; the -16 margin
					// pulls this block upward into the space of the view above it.
					otherRankLayout.setPadding(16, 0, 16, 16);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.setMargins(0, -16, 0, 0);
					otherRankLayout.setLayoutParams(params);
					for (int i = 3; i < 10; i++) {
						// Example: index 3 gets rank 4 and index 9 gets rank 10; the rank is
						// written into the list's FanUser object itself.
						FanUser fanUser = homeData.rankList.get(i);
						// The list index, counted from 1, becomes the display rank.
						fanUser.rank = i + 1;
						otherRankLayout.addView(ItemViewFactory.createRecommendRankOther(getLayoutInflater(), fanUser, null));
					}
					lanmu3Layout.addView(otherRankLayout);
				}
			}
			// An empty counter string keeps the text that was already set.
			if (!TextUtils.isEmpty(homeData.userCount)) {
				effectPersonText.setText(homeData.userCount);
			}
			if (!TextUtils.isEmpty(homeData.userTimes)) {
				effectCountText.setText(homeData.userTimes);
			}
		}
		// Runs even while homeData is null, so a group number already held in UserSession is shown
		// as soon as the views are set up.
		if (!TextUtils.isEmpty(UserSession.getQqGroupNumber())) {
			joinGroupText.setText("问题反馈QQ群：" + UserSession.getQqGroupNumber());
		}
	}

	@Override
	public void onClick(View view) {
		// Entries that need an account send logged-out users to the user center with true; the
		// user, flower, instructions, contact-clearing and group entries have no login check.
		switch (view.getId()) {
			case R.id.activity_main_iv_user_logo:

				Navigator.openUserCenter(MainActivity.this, false);
				break;
			case R.id.activity_main_iv_flower:

				Navigator.openLittleRedFlowers(MainActivity.this);
				break;
			case R.id.activity_main_layout_lanmu1_data1:

				if (UserSession.isLoggedIn()) {
					Navigator.openAddBySearch(MainActivity.this);
				} else {
					Navigator.openUserCenter(MainActivity.this, true);
				}
				break;
			case R.id.activity_main_layout_lanmu1_data2:

				if (UserSession.isLoggedIn()) {
					Navigator.openExplosiveFans(MainActivity.this);
				} else {
					Navigator.openUserCenter(MainActivity.this, true);
				}
				break;
			case R.id.activity_main_layout_lanmu1_data3:

				if (UserSession.isLoggedIn()) {
					showAddFansDialog();
				} else {
					Navigator.openUserCenter(MainActivity.this, true);
				}
				break;
			case R.id.activity_main_layout_lanmu1_data4:

				Navigator.openUseInstruction(MainActivity.this);
				break;
			case R.id.activity_main_layout_lanmu4_data1:

				if (UserSession.isLoggedIn()) {
					Navigator.openAddFansByEachOther(MainActivity.this);
				} else {
					Navigator.openUserCenter(MainActivity.this, true);
				}
				break;
			case R.id.activity_main_layout_lanmu4_data2:

				if (UserSession.isLoggedIn()) {
					Navigator.openAddFansByJoinGroup(MainActivity.this, false);
				} else {
					Navigator.openUserCenter(MainActivity.this, true);
				}
				break;
			case R.id.activity_main_layout_lanmu2_data1:
				// Contacts are cleared only after the dialog's button is pressed, through
				// ClearContactsClickListener.
				showClearDialog();

				break;
			case R.id.activity_main_layout_lanmu2_data2:
				Navigator.openContactManualDel(MainActivity.this);

				break;
		case R.id.activity_main_layout_join_group:
				Utils.joinQQGroup(this);
				break;
			default:
				break;
		}
	}

	private void startImportThread(final ArrayList<FanUser> users) {
		// The import runs on a new worker thread in ContactImportTask, off the UI thread.
		Thread importThread = new Thread(new ContactImportTask(MainActivity.this, users));
		importThread.start();
	}

	private void importContacts(ArrayList<FanUser> users) {
		AppConstants.reportEvent(MainActivity.this, "fans_add_random");
		// The progress dialog is shown before the permission check, so a denial has to dismiss it,
		// which onRequestPermissionsResult does.
		DialogUtils.showProgressDialog(MainActivity.this, "联系人导入中...");

		runWithPermission(Manifest.permission.WRITE_CONTACTS, 2, users);
	}

	// requestCode 2 imports the given contacts, 1 clears imported contacts
	private void runWithPermission(String permission, int requestCode, ArrayList<FanUser> users) {
		// When the permission is missing, only the request is made. The task is then started from
		// onRequestPermissionsResult.
		if (!permissionHelper.hasPermission(permission)) {
			// Only the latest list is kept, and a clear request stores null here.
			pendingImportList = users;
			permissionHelper.requestPermission(permission, requestCode);
		} else {
			// With the permission held, any request code other than 1 or 2 does nothing.
			if (requestCode == 2) {
				startImportThread(users);
			} else if (requestCode == 1) {
				startClearThread();
			}
		}
	}

	private ArrayList<FanUser> pendingImportList;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as on a cancelled request, is handled as a denial.
		if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
			if (requestCode == 2) {
				// pendingImportList was stored by runWithPermission before it asked for the
				// permission.
				startImportThread(pendingImportList);
			} else if (requestCode == 1) {
				startClearThread();
			}
		} else {
			// Closes the dialog opened by importContacts or clearContacts before the helper
			// handles the denial.
			DialogUtils.dismissProgressDialog();
			permissionHelper.onPermissionDenied();
		}
	}

	private void startClearThread() {
		Thread clearThread = new Thread(new ClearContactsTask(MainActivity.this));
		clearThread.start();
	}

	/**
	 * Reports the event and shows the progress dialog, then clears contacts on a worker thread
	 * once WRITE_CONTACTS is held.
	 */
	final void clearContacts() {
		AppConstants.reportEvent(MainActivity.this, "fans_del_batch");
		DialogUtils.showProgressDialog(MainActivity.this, "联系人清理中...");

		runWithPermission(Manifest.permission.WRITE_CONTACTS, 1, null);
	}

	private void showAddFansDialog() {
		CommonLogoDialog logoDialog = new CommonLogoDialog(this, false);
		logoDialog.setDisplayType(3);
		logoDialog.setDisplayLogo(R.drawable.ic_dialog_random);
		logoDialog.setDialogTitle("一键加粉");
		logoDialog.setStateTitle("优选推荐客户快速加粉");
		logoDialog.setStateDesc("1、每次精选50名优质客户信息\n2、导入用户信息到自己的通讯录\n3、打开微信-添加好友-手机联系人-添加手机联系人，就能开始加粉啦");
		logoDialog.setButton("立刻加人", new SearchConfirmClickListener(MainActivity.this, logoDialog));
		logoDialog.show();
	}

	private void showClearDialog() {
		CommonLogoDialog logoDialog = new CommonLogoDialog(this, false);
		logoDialog.setDisplayType(1);
		logoDialog.setDisplayLogo(R.drawable.ic_dialog_clear);
		logoDialog.setDialogTitle("清理通讯录");
		logoDialog.setStateTitle("智能清理通讯录粉丝信息");
		logoDialog.setStateDesc("1、批量清空可对已加入通讯录的客户信息进行清除，避免重复添加 \n2、批量清空不会删除您通讯录里正常的联系人，请放心使用");
		logoDialog.setButton("立刻清理", new ClearContactsClickListener(MainActivity.this, logoDialog));
		logoDialog.show();
	}

	final void showImportSuccessDialog() {
		CommonLogoDialog logoDialog = new CommonLogoDialog(this, false);
		logoDialog.setDisplayType(1);
		logoDialog.setDisplayLogo(R.drawable.ic_dialog_success);
		logoDialog.setDialogTitle("导入成功");
		logoDialog.setStateTitle("已导入50个到用户通讯录");
		logoDialog.setStateDesc("请打开微信->添加好友->手机联系人->添加手机联系人,就可以开始加粉啦");
		logoDialog.setButton("打开微信", new OpenWechatClickListener(MainActivity.this, logoDialog));
		logoDialog.show();
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 until the first press.
	 */
	private long lastBackTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 如果点击的是回退键
		{
			// 如果最后单击返回键的时间小于2秒,则关闭应用
			if ((System.currentTimeMillis() - lastBackTime) > 2000) {
				lastBackTime = System.currentTimeMillis();
				Toast.makeText(MainActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
			// Back is consumed in both branches, so the default back handling never runs; other
			// keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
