/*
 * Loads one page of candidate users filtered by region, sex and a lever value, shows them in a
 * grid where users can be selected one by one or all at once, and imports the list into contacts.
 * queryContacts sends request 5, onResult stores the reply in userList, and refreshList rebuilds
 * the adapter items from that list. The add button shows a progress dialog and checks
 * WRITE_CONTACTS, and once the permission is held BatchAddSearchTask runs on a new thread.
 * applyFilters turns the three popups' selected texts into dictionary ids and queries again.
 * update() copies the text of messages 50 and 51 into the progress dialog.
 */
package com.pelvavik.fanscat.activity.type;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.activity.BaseActivity;
import com.pelvavik.fanscat.adapter.AdapterItems.ViewItem;
import com.pelvavik.fanscat.adapter.type.AddBySearchActivityAdapter;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.ExcludeListBody;
import com.pelvavik.fanscat.data.request.FilterPageBody;
import com.pelvavik.fanscat.data.request.ValueHolder;
import com.pelvavik.fanscat.model.DictItem;
import com.pelvavik.fanscat.model.FanUser;
import com.pelvavik.fanscat.model.PointInfo;
import com.pelvavik.fanscat.model.PrefsHelper;
import com.pelvavik.fanscat.model.RegionInfo;
import com.pelvavik.fanscat.model.WsUserListResult;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.utils.PermissionHelper;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;
import com.pelvavik.fanscat.view.widget.LeverPopupWindow;
import com.pelvavik.fanscat.view.widget.ProvincePopupWindow;
import com.pelvavik.fanscat.view.widget.SexPopupWindow;
import com.pelvavik.fanscat.view.widget.TipDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class AddBySearchActivity extends BaseActivity implements
		View.OnClickListener, AddBySearchActivityAdapter.SearchItemClickListener, ResultCallback, Observer {

	/**
	 * Latest successful request-5 result. It is null until the first success and is replaced whole
	 * by each later success.
	 */
	WsUserListResult userList;
	private GridView gridView;
	private AddBySearchActivityAdapter adapter;
	private ImageView regionTriangle;
	private ImageView sexTriangle;
	private ImageView leverTriangle;
	TextView regionText;
	TextView sexText;
	TextView leverText;
	ProvincePopupWindow regionPopup;
	SexPopupWindow sexPopup;
	LeverPopupWindow leverPopup;
	private TextView selectAllText;
	private ImageView selectAllCheck;
	private View selectAllLayout;
	private View addButton;
	private View changeGroupButton;
	private View titleBar;
	/**
	 * Filter ids that applyFilters sets. They stay -1 until it runs, and the first query also
	 * sends -1 for every filter.
	 */
	private int sexId = -1;
	private int regionId = -1;
	private int leverId = -1;
	/**
	 * Page counter for the change-group button. It starts at 1 while the first query asks for page
	 * 0, so the first change-group click requests page 2.
	 */
	private int page = 1;
	private View bottomOpLayout;
	/**
	 * Set on the first successful request-5 response and never cleared, so it stays true after
	 * later failures.
	 */
	private boolean contactsLoaded = false;
	private View maskView;
	private PermissionHelper permissionHelper;

	/**
	 * Page start and session resume are reported to the analytics agent under this class name.
	 * onPause ends both under the same name, so the two calls must stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(AddBySearchActivity.class.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(AddBySearchActivity.class.getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriendbysearch);
		// The spacer is sized to the status bar so content does not slide under it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// translucent status bar
			getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			findViewById(R.id.activity_layout_status_bar).getLayoutParams().height = Utils.getStatusBarHeight(this);
		}
		// The permission helper is created before the views are wired, so it exists before any add
		// click can reach ensurePermission.
		initPermissionHelper();
		initViews();
	}

	/**
	 * Each call starts a new thread, so repeated calls run separate BatchAddSearchTask instances
	 * side by side.
	 */
	private void importContacts() {
		new Thread(new BatchAddSearchTask(this)).start();
	}

	/**
	 * When the permission is missing it is requested, and the answer comes back through
	 * onRequestPermissionsResult. When the permission is already held, only request code 1 starts
	 * the import, and other codes do nothing.
	 */
	private void ensurePermission(String permission, int requestCode) {
		if (!permissionHelper.hasPermission(permission))
			permissionHelper.requestPermission(permission, requestCode);
		else if (requestCode == 1)
			importContacts();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is read and requestCode is not checked, so any granted
		// request starts the import. An empty result array takes the denial path, which closes the
		// progress dialog opened by the add button.
		if ((grantResults.length > 0) && (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)) {
			importContacts();
		} else {
			DialogUtils.dismissProgressDialog();
			permissionHelper.onPermissionDenied();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_add_by_search_iv_home_logo: {
			finish();
			break;
		}
		case R.id.activity_add_by_search_iv_question_logo: {
			showHelpDialog();
			break;
		}
		case R.id.activity_add_contact_by_search_panel_region: {
			// region
			regionPopup.show(v, maskView);
			break;
		}
		case R.id.activity_add_contact_by_search_panel_sex: {
			// sex
			sexPopup.show(v, maskView);
			break;
		}
		case R.id.activity_add_contact_by_search_panel_lever: {
			// lever
			leverPopup.show(v, maskView);
			break;
		}
		// The toggle flips userList.allSelected. Users with selectState 2 keep their state; the others
		// become 1 (selected) or 0 (not selected).
		case R.id.activity_add_by_search_selectall_layout: {
			// Before the first successful load there is no list to toggle, and the click is
			// ignored.
			if (userList == null)
				break;
			userList.allSelected = !userList.allSelected;
			for (FanUser tmp : userList.users)
				if(tmp.selectState!=2){
					if (userList.allSelected)
						tmp.selectState = 1;
					else
						tmp.selectState = 0;
				}
			refreshList();
			break;
		}
		case R.id.activity_add_contact_btn_change_group: {
			// The counter is incremented first and the current filter ids are kept, so each click
			// asks for the next page of the same filter.
			queryContacts(sexId, regionId, leverId, ++page);
			break;
		}
		case R.id.activity_add_contact_btn_add: {
			// Without a loaded list the click does nothing, and no progress dialog or permission
			// request follows.
			if (userList != null && userList.users != null) {
				AppConstants.reportEvent(this, "fans_add_by_search");
				// The progress dialog opens before the permission check. A denial closes it in
				// onRequestPermissionsResult.
				DialogUtils.showProgressDialog(this, "联系人导入中...");
				ensurePermission(Manifest.permission.WRITE_CONTACTS, 1);
			}
			break;
		}
		}

	}

	/**
	 * Builds a success dialog that shows the imported count. For example, size 20 puts 20 into the
	 * state title through %d. Its single button is wired to AddBySearchDialogClickListener with
	 * this dialog.
	 */
	void showImportResult(int size) {
		CommonLogoDialog dialog = new CommonLogoDialog(this, false);
		dialog.setDisplayType(1);
		dialog.setDisplayLogo(R.drawable.ic_dialog_success);
		dialog.setDialogTitle("导入成功");
		dialog.setStateTitle(String.format("已导入%d个到用户通讯录", size));
		dialog.setStateDesc("请打开微信->添加好友->手机联系人->添加手机联系人,就可以开始加粉啦");
		dialog.setButton("打开微信", new AddBySearchDialogClickListener(this,dialog));
		dialog.show();
	}

	private void showHelpDialog() {
		new TipDialog(this," 精准加粉秘籍",
				"1.如何使用精准加粉？\n可以按地区、性别、用户属性等进行筛选，选择需要的数据导入信息到通讯录，然后打开微信-通讯录-新的朋友，就可以点击添加好友啦。\n\n2.使用精准加粉有哪些注意事项？\n（1）使用精准加粉的加人越多，坐等爆粉被加的数量就越多。\n（2）导入信息到通讯录后，切记要在微信里添加好友，否则会大大降低坐等爆粉成功的数量和速度。\n（3）微信昵称建议不要使用招商、代理、产品名称等广告词语，否则会大大降低精准加粉的通过率。")
				.show();
	}

	/**
	 * Looks up and wires every view, creates the three filter popups, fills them, and starts the
	 * first query.
	 */
	private void initViews() {
		titleBar = findViewById(R.id.activity_add_by_search_layout_title_bar);
		selectAllText = ((TextView) findViewById(R.id.activity_add_by_search_selectall_checkable_text));
		selectAllCheck = (ImageView) findViewById(R.id.activity_add_by_search_selectall_checkable);
		selectAllLayout = findViewById(R.id.activity_add_by_search_selectall_layout);
		selectAllLayout.setOnClickListener(this);
		findViewById(R.id.activity_add_by_search_iv_home_logo).setOnClickListener(this);
		View regionPanel = findViewById(R.id.activity_add_contact_by_search_panel_region);
		View sexPanel = findViewById(R.id.activity_add_contact_by_search_panel_sex);
		View leverPanel = findViewById(R.id.activity_add_contact_by_search_panel_lever);
		regionPanel.setOnClickListener(this);
		sexPanel.setOnClickListener(this);
		leverPanel.setOnClickListener(this);
		addButton = findViewById(R.id.activity_add_contact_btn_add);
		changeGroupButton = findViewById(R.id.activity_add_contact_btn_change_group);
		addButton.setOnClickListener(this);
		changeGroupButton.setOnClickListener(this);
		regionTriangle = (ImageView) findViewById(R.id.activity_add_contact_by_search_panel_region_triangle);
		sexTriangle = (ImageView) findViewById(R.id.activity_add_contact_by_search_panel_sex_triangle);
		leverTriangle = (ImageView) findViewById(R.id.activity_add_contact_by_search_panel_lever_triangle);
		regionText = (TextView) findViewById(R.id.activity_add_contact_by_search_panel_region_text);
		sexText = (TextView) findViewById(R.id.activity_add_contact_by_search_panel_sex_text);
		leverText = (TextView) findViewById(R.id.activity_add_contact_by_search_panel_lever_text);
		maskView = findViewById(R.id.activity_add_contact_by_search_mask_view);
		bottomOpLayout = findViewById(R.id.activity_add_by_search_layout_bottom_op);
		findViewById(R.id.activity_add_by_search_iv_question_logo).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.activity_add_contact_by_search_gridview);
		// The grid shows android.R.id.empty whenever the adapter has no items.
		gridView.setEmptyView(findViewById(android.R.id.empty));
		gridView.setCacheColorHint(0);
		adapter = new AddBySearchActivityAdapter(this);
		adapter.setListener(this);
		gridView.setAdapter(adapter);
		regionPopup = new ProvincePopupWindow(this, -1, -2, regionTriangle);
		regionPopup.setItemOnClickListener(regionListener);
		sexPopup = new SexPopupWindow(this, -1, -2, sexTriangle);
		sexPopup.setItemOnClickListener(sexListener);
		leverPopup = new LeverPopupWindow(this, -1, -2, leverTriangle);
		leverPopup.setItemOnClickListener(leverListener);
		// Must run after the popups are created, because populateFilters skips any popup that is
		// still null.
		populateFilters();
		// The first load uses no filters (all -1) and page 0.
		queryContacts(-1, -1, -1, 0);
		// The help dialog opens automatically only on the first visit, because the flag is cleared
		// right after.
		if (PrefsHelper.isFirstEnterAddBySearch(this)) {
			showHelpDialog();
			PrefsHelper.setFirstEnterAddBySearch(this, false);
		}

	}

	/**
	 * Adds dictionary display names to each popup in ascending SparseArray key order. Only the
	 * lever popup gets an extra leading entry before its dictionary names.
	 */
	private void populateFilters() {
		if (regionPopup != null) {
			SparseArray<RegionInfo> values = DictionaryManager.getInstance()
					.getRegions();
			for (int i = 0; i < values.size(); i++) {
				RegionInfo value = values.get(values.keyAt(i));
				regionPopup
						.addAction(new ValueHolder(((RegionInfo) value).name));
			}
		}
		if (sexPopup != null) {
			SparseArray<DictItem> values = DictionaryManager.getInstance()
					.getGenders();
			for (int i = 0; i < values.size(); i++) {
				DictItem s = values.get(values.keyAt(i));
				sexPopup.addAction(new ValueHolder(s.name));
			}
		}
		if (leverPopup != null) {
			SparseArray<DictItem> values = DictionaryManager.getInstance()
					.getPersonas();
			leverPopup.addAction(new ValueHolder("所有属性"));
			for (int i = 0; i < values.size(); i++) {
				DictItem s = values.get(values.keyAt(i));
				leverPopup.addAction(new ValueHolder(s.name));
			}
		}
	}

	/**
	 * Sends request 5 with a FilterPageBody, and the reply returns through onResult because this
	 * activity is the ResultCallback. The loading animation runs and the bottom bar stays hidden
	 * until that reply arrives.
	 */
	private void queryContacts(int sexId, int regionId, int leverId,
			int page) {
		DataManager.RequestInfo info = new DataManager.RequestInfo();
		info.body = new FilterPageBody(sexId, regionId, leverId, page);
		DataManager.getInstance()
				.request(this, 5, this, info);
		Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
		bottomOpLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sends the given users as request 14 in an ExcludeListBody, and onResult case 14 handles the
	 * reply.
	 */
	void requestImportContacts(ArrayList<FanUser> users) {
		DataManager.RequestInfo info = new DataManager.RequestInfo();
		info.body = new ExcludeListBody(users);
		DataManager.getInstance()
				.request(this, 14, this, info);
	}

	@Override
	public void onResult(int requestId, DataManager.DataResponse dataResponse) {
		switch (requestId) {
		case 5: {
			// The animation stops and the bottom bar reappears on every request-5 reply, whether
			// it succeeded or not.
			Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
			bottomOpLayout.setVisibility(View.VISIBLE);
			// Success needs the entities to be a WsUserListResult. Otherwise a frequency-limit
			// code shows a warning, any other non-empty message shows a toast, and userList keeps
			// its previous value.
			if (dataResponse.success
					&& dataResponse.entities instanceof WsUserListResult) {
				contactsLoaded = true;
				userList = (WsUserListResult) dataResponse.entities;
				// A new page scrolls the grid back to its first item.
				gridView.smoothScrollToPosition(0);
				refreshList();
			} else if (dataResponse.code == AppConstants.CODE_FREQUENCY_LIMIT) {
				DialogUtils.showFrequencyWarning(this);
			} else if (!TextUtils.isEmpty(dataResponse.message)) {
				Toast.makeText(this, dataResponse.message, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		// Only a successful PointInfo reply with a positive pointValue is passed to notifyEvent53.
		// A value of zero or less is dropped silently.
		case 14: {
			if (!dataResponse.success
					|| !(dataResponse.entities instanceof PointInfo))
				break;
			PointInfo pointInfo = (PointInfo) dataResponse.entities;
			if (pointInfo.pointValue > 0)
				DataManager.getInstance().notifyEvent53(pointInfo.pointValue);
			break;
		}
		}

	}

	/**
	 * Syncs the select-all label and icon with userList.allSelected and rebuilds every grid item.
	 * The item loop reads userList.users directly, so userList must be set first, and each shown
	 * caller either follows a successful load or checks for null.
	 */
	final void refreshList() {

		if (this.userList != null) {
			if (userList.allSelected) {
				selectAllText.setText("取消");
				selectAllCheck
						.setImageResource(R.drawable.ic_radio_button_checked);
			} else {
				selectAllText.setText("全选");
				selectAllCheck
						.setImageResource(R.drawable.ic_radio_button_uncheck);
			}
		}

		// The select-all row appears only after a successful load that returned at least one user.
		if (contactsLoaded && userList.users.size() > 0)
			selectAllLayout.setVisibility(View.VISIBLE);
		else
			selectAllLayout.setVisibility(View.INVISIBLE);
		// The item list is rebuilt from scratch on every call, with each user wrapped as view type
		// 0.
		ArrayList<ViewItem> items = new ArrayList<ViewItem>();
		int i = 0;
		for (FanUser tmp : userList.users) {
			// position is overwritten with the user's index in the current list.
			tmp.position = i;
			items.add(new ViewItem(tmp, 0));
			i++;
		}
		adapter.setItems(items);
	}

	private void initPermissionHelper() {
		permissionHelper = new PermissionHelper(this);
	}

	@Override
	public void onSelectClick(FanUser user) {
		// Toggles between 0 and 1 only. Users with selectState 2 cannot be reselected.
		if (user.selectState == 0)
			user.selectState = 1;
		else if (user.selectState == 1)
			user.selectState = 0;
		// Only this user's state changes. userList.allSelected stays as it was, so the select-all
		// label does not change on a single toggle.
		refreshList();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Observer callback that ignores anything that is not a Message.
		if (data == null || !(data instanceof Message))
			return;
		Message msg = (Message) data;
		switch (msg.what) {
		// Messages 50 and 51 both treat obj as a String and show it as the progress dialog text.
		// Other what values are ignored.
		case 50:
		case 51:
			DialogUtils.updateProgressDialog(this, (String) msg.obj);
			break;
		}
	}

	/**
	 * These listener fields are set when the activity object is constructed, before onCreate, and
	 * each one holds this activity.
	 */
	LeverPopupWindow.OnItemOnClickListener leverListener = new AddBySearchLeverListener(
			this);
	SexPopupWindow.OnItemOnClickListener sexListener = new AddBySearchSexListener(
			this);
	ProvincePopupWindow.OnItemOnClickListener regionListener = new AddBySearchProvinceListener(
			this);

	/**
	 * Each popup's selected text is mapped back to its id through DictionaryManager, then a new
	 * query runs and the search event is reported. The page counter is not reset, so after three
	 * change-group clicks a new filter queries page 4.
	 */
	final void applyFilters() {
		sexId = DictionaryManager.getInstance().getGenderId(
				sexPopup.getSelText());
		regionId = DictionaryManager.getInstance().getRegionId(
				regionPopup.getSelText());
		leverId = DictionaryManager.getInstance().getPersonaId(
				leverPopup.getSelText());
		queryContacts(sexId, regionId, leverId, page);
		AppConstants.reportEvent(this, "fans_search");
	}

}
