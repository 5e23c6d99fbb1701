/*
 * Shows other users' WeChat and QQ fan cards in two tabs, with region, identity and sort filters,
 * per-card detail dialogs, and single or batch friend adding. Tab switches, filter changes and
 * scrolling all go through loadPage, which reads the popups' current choices, builds a JSON query
 * and asks DataManager for a list. onResult then stores or appends the returned FanCardList for
 * that tab, and refreshCurrentList redraws the visible grid and the bottom bar. Each card's
 * addedState is shared state: 0 means unselected, 1 selected and 2 marked added, and counting,
 * batch requests and marking all read it. Contact imports and QR saving run on background threads,
 * and update receives Message notifications that reload the list, open warning dialogs or report
 * QR results.
 */
package com.pelvavik.fanscat.activity.type;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.activity.BaseActivity;
import com.pelvavik.fanscat.adapter.AdapterItems.ViewItem;
import com.pelvavik.fanscat.adapter.type.QQUserBeanListAdapter;
import com.pelvavik.fanscat.adapter.type.WeixinUserBeanListAdapter;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.Paging;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.CardIdListBody;
import com.pelvavik.fanscat.data.request.ValueHolder;
import com.pelvavik.fanscat.model.DictItem;
import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.model.FanCardList;
import com.pelvavik.fanscat.model.PrefsHelper;
import com.pelvavik.fanscat.paginggridview.PagingGridView;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.utils.PermissionHelper;
import com.pelvavik.fanscat.utils.QrCodeUtils;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.AddMethodDialog;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;
import com.pelvavik.fanscat.view.widget.LoadMoreListView;
import com.pelvavik.fanscat.view.widget.MyTabHost;
import com.pelvavik.fanscat.view.widget.PersonalCardOfQQDialog;
import com.pelvavik.fanscat.view.widget.PersonalCardOfWeixinDialog;
import com.pelvavik.fanscat.view.widget.PropertyPopupWindow;
import com.pelvavik.fanscat.view.widget.RegionPopupWindow;
import com.pelvavik.fanscat.view.widget.SortPopupWindow;
import com.pelvavik.fanscat.view.widget.TipDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Acts as click listener, as listener for both card adapters, as the DataManager result callback
 * and as an Observer, so every user action and every async result comes back into this one object.
 */
public class AddFansByEachOtherActivity extends BaseActivity implements View.OnClickListener, QQUserBeanListAdapter.QQUserActionListener,
	WeixinUserBeanListAdapter.WeixinUserActionListener, ResultCallback, Observer
{
	private final int	pageSize		= 10;

	@Override
	public void onResume()
	{
		super.onResume();
		// Page start and resume are paired with the page end and pause calls in onPause so the
		// analytics library measures time on this screen.
		MobclickAgent.onPageStart(AddFansByEachOtherActivity.class.getName());
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Must mirror onResume; a missing end call leaves the page timing open.
		MobclickAgent.onPageEnd(AddFansByEachOtherActivity.class.getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fans_by_each_other);
		AppConstants.reportEvent(this, "add_fans_by_personal");
			
		// On KitKat and later the status bar is made translucent, so a placeholder view at the top
		// is sized to the status bar height to keep content from sliding under it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
		    getWindow().setFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    View statusBarView = (View) findViewById(R.id.activity_layout_status_bar);
			ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
			params.height = Utils.getStatusBarHeight(this);
		}
		
		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// initViews must run first: initWidgets ends by loading page 1, and that result is drawn
		// into the grids and adapters that initViews creates.
		initViews();
		initWidgets();
	}
	
	@Override
	public void onClick(View v)
	{
		// Every clickable view registered in initWidgets, plus the two tab halves, routes here by
		// view id.
		switch (v.getId())
		{
		case R.id.activity_add_fans_by_each_other_iv_home_logo:
			finish();	
			break;
		case R.id.activity_add_fans_by_each_other_iv_question_logo:
			showQuestionTip();	
			break;		
		case R.id.activity_add_fans_by_each_other_panel_region:
			regionPopup.show(v, maskView);
			break;
		case R.id.activity_add_fans_by_each_other_panel_property:
			propertyPopup.show(v, maskView);
			break;
		case R.id.activity_add_fans_by_each_other_panel_sort:
			sortPopup.show(v, maskView);
			break;
		case R.id.activity_add_fans_by_each_other_sel_logo:
			onSelectAllClick();
			break;
		case R.id.activity_add_fans_by_each_other_btn_left:
			onPublishCardClick();
			break;
		case R.id.activity_add_fans_by_each_other_btn_right:
			onBatchAddClick();
			break;
		case R.id.layout_tab_host_left:
			// The left tab is WeChat. Switching only when the tab actually changes avoids a
			// needless reload; replaceList is false, so a tab whose list is already loaded is just
			// redrawn without a request.
			if (!tabHost.isLeftFlag())
			{
				tabHost.setLeftFlag(true);
				loadPage(1, true, false, false);
			}			
			break;
		case R.id.layout_tab_host_right:
			if (tabHost.isLeftFlag())
			{
				tabHost.setLeftFlag(false);
				loadPage(1, true, false, false);
			}
			break;
		default:
			break;
		}	
	}
	
	/**
	 * The whole query travels in cacheKey as "?data=" plus JSON. Example: type 1, page 2 and all
	 * filters -1 give ?data={"type":1,"page":2}. With animate set, the loading view starts and the
	 * bottom bar is hidden; onResult for the list ids reverses both.
	 */
	private void requestUserList(int requestId, int type, int page, int queryType, int pId, int cId, int tId, boolean animate)
	{
		DataManager.RequestInfo info = new DataManager.RequestInfo();		
		info.cacheKey = "?data=" + buildQuery(type, page, queryType, pId, cId, tId);
		
		DataManager.getInstance().request(this, requestId, this, info);
		if (animate)
		{
			Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
			bottomOpLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void requestCardDetail(int type, int id)
	{
		// 38: QQ card detail, 37: WeChat card detail
		int requestId = (type == TYPE_QQ ? 38 : 37);
		DataManager.RequestInfo info = new DataManager.RequestInfo();		
		info.cacheKey = "?cardId=" + id;
		
		DataManager.getInstance().request(this, requestId, this, info);				
	}
	
	/**
	 * Used both for batch adds and for the single QQ add; the ids go in the request body rather
	 * than in the cache key.
	 */
	private void requestBatchAddFriends(ArrayList<Integer> items)
	{
		DataManager.RequestInfo info = new DataManager.RequestInfo();
		info.body = new CardIdListBody(items);	
		
		DataManager.getInstance().request(this, 40, this, info);
	}
	
	/**
	 * Keys are added only for positive values, so a filter left at its default of -1, or a zero,
	 * is simply left out of the query. If building throws, the exception is printed and the
	 * initial value is returned instead of partial JSON.
	 */
	private String buildQuery(int type, int page, int queryType, int pId, int cId, int tId)
	{
		String query = "";
		
		try
		{
			JSONObject object = new JSONObject();
			
			if (type > 0)
			{
				object.put("type", type);
			}
			
			if (page > 0)
			{
				object.put("page", page);
			}
			
			if (queryType > 0)
			{
				object.put("queryType", queryType);
			}
				
			if (pId > 0)
			{
				object.put("regionId", pId);
			}
			
			if (cId > 0)
			{
				object.put("cityId", cId);
			}
			
			if (tId > 0)
			{
				object.put("tagId", tId);
			}
			
			query = object.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return query;
	}
	
	/*****  View Controllers start *****/
	MyTabHost tabHost;
	
	SortPopupWindow sortPopup;
	PropertyPopupWindow propertyPopup;
	RegionPopupWindow regionPopup;
	
	/**
	 * Labels and controls of the three filter panels; the popups themselves keep the selected
	 * values that loadPage reads.
	 */
	TextView sortText, propertyText, regionText;
	private View emptyLayout, bottomOpLayout;
	
	private ImageView selectIcon;
	private TextView selectedCountText, leftButton, rightButton;
	private View maskView;
	
	/**
	 * Values sent as "type" in the list query and compared against in the success dialogs; the
	 * WeChat tab is the left one.
	 */
	int TYPE_WEIXIN = 1, TYPE_QQ = 2;
	
	/**
	 * Publish permission comes from the last list loaded for the current tab. Before any list has
	 * arrived it counts as disabled, so the limit toast appears.
	 */
	private void onPublishCardClick()
	{
		int type;
		boolean publishEnabled;
		
		if (tabHost.isLeftFlag())
		{
			type = CardPublishActivity.typeWeixin;
			publishEnabled = (weixinData != null) ? weixinData.publishEnabled : false;
		}
		else
		{
			type = CardPublishActivity.typeQq;
			publishEnabled = (qqData != null) ? qqData.publishEnabled : false;
		}
				
		if (publishEnabled)
		{
			Navigator.openCardPublish(this, type);
		}
		else
		{
			// The toast says the limit of published personal cards has been reached.
			Toast.makeText(this, "您发布的个人名片已达到上限", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The right button does double duty. With any card selected it offers the add methods; with
	 * none selected it is the "my cards" button that refreshWeixinList and refreshQqList label,
	 * and it opens that screen.
	 */
	private void onBatchAddClick()
	{
		int selectedCount = (tabHost.isLeftFlag() ? countSelectedWeixin() : countSelectedQq());
		
		if (selectedCount > 0)
		{
			showAddMethodDialog();
		}
		else
		{
			Navigator.openMyCard(this, false);
		}
	}
	
	/**
	 * Only clears: when the current tab has any selected cards, every state 1 becomes 0. Cards in
	 * state 2 stay as they are, and with nothing selected the tap does nothing.
	 */
	private void onSelectAllClick()
	{
		if (tabHost.isLeftFlag())
		{
			if (countSelectedWeixin() > 0)
			{
				for (FanCard card : weixinData.cards)
				{
					if (card.addedState == 1)
					{
						card.addedState = 0;
					}
				}
		
				refreshCurrentList();
			}
		}
		else
		{
			if (countSelectedQq() > 0)
			{
				for (FanCard card : qqData.cards)
				{
					if (card.addedState == 1)
					{
						card.addedState = 0;
					}
				}
		
				refreshCurrentList();
			}
		}
	}
	
	/**
	 * Each tab owns its own Paging tracker, grid and adapter. The adapters call back into this
	 * activity, so card taps reach onInfoClick, onSelectClick and the QQ variants.
	 */
	private void initViews()
	{
		permissionHelper = new PermissionHelper(this);
		
		weixinPageTracker = new Paging();
		weixinListView = (PagingGridView) findViewById(R.id.activity_add_fans_by_each_other_weixin_listview);
		weixinAdapter = new WeixinUserBeanListAdapter(this);
		weixinAdapter.setListener(this);
		weixinListView.setAdapter(weixinAdapter);				
		weixinListView.setCacheColorHint(0);
			
		qqPageTracker = new Paging();
		qqListView = (PagingGridView) findViewById(R.id.activity_add_fans_by_each_other_qq_listview);
		qqAdapter = new QQUserBeanListAdapter(this);
		qqAdapter.setListener(this);
		qqListView.setAdapter(qqAdapter);
		qqListView.setCacheColorHint(0);
	}
	
	/**
	 * The type is also the permission request code: 1 imports one card's contact, 2 runs the batch
	 * import. When permission is missing, the card is kept in pendingCard so the result callback
	 * can resume with the same card and type.
	 */
	final void handlePermission(String permission, int type, FanCard card)
	{
		if (!permissionHelper.hasPermission(permission))
		{
			pendingCard = card;
			permissionHelper.requestPermission(permission, type);
		}
		else
		{
			if (type == 1)
			{
				importContacts(card);
			}
			else if (type == 2)
			{
				importContactsBatch();
			}
		}
	}

	private FanCard pendingCard;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, matching the single permission that handlePermission
		// asks for.
		if ((grantResults.length > 0) && (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED))
		{
			// Calling handlePermission again now finds the permission granted and runs the import
			// that was waiting for it.
			handlePermission(permissions[0], requestCode, pendingCard);
		}
		else
		{
			permissionHelper.onPermissionDenied();
		}
	}
		
	private void importContacts(FanCard card)
	{
		AppConstants.reportEvent(this, "add_fans_by_personal_import_contacts");
		// The contact write runs off the UI thread.
		Thread thread = new Thread(new AddContactTask(this, card));
		thread.start();
	}
	
	final void saveBatchQrcode()
	{
		AppConstants.reportEvent(this, "batch_add_fans_by_personal_save_qrcode");
		// The progress dialog is shown before the worker thread starts, so it is already up while
		// the QR images are saved.
		DialogUtils.showProgressDialog(this, "批量保存二维码中...");
		Thread thread = new Thread(new SaveImagesTask(this));
		thread.start();
	}
	
	/**
	 * Collects the ids of cards in state 1 on the current tab. With none selected, no request is
	 * sent.
	 */
	final void addSelectedFriends()
	{
		ArrayList<Integer> items = new ArrayList<Integer>();
		
		for (FanCard card : (tabHost.isLeftFlag() ? weixinData.cards : qqData.cards))
		{
			if (card.addedState == 1)
			{
				items.add(card.id);
			}
		}
						
		if (items.size() > 0)
		{
			requestBatchAddFriends(items);
		}
	}
	
	/**
	 * Turns every state 1 card into state 2 and returns how many changed. It must run after
	 * addSelectedFriends, because once marked, no card is in state 1 left to collect.
	 */
	final int markSelectedAdded()
	{
		int addedCount = 0;
		
		for (FanCard card : (tabHost.isLeftFlag() ? weixinData.cards : qqData.cards))
		{
			if (card.addedState == 1)
			{
				++addedCount;
				card.addedState = 2;
			}
		}

		refreshCurrentList();
		
		return addedCount;
	}
	
	void addFriendById(int id)
	{
		ArrayList<Integer> items = new ArrayList<Integer>();
		items.add(id);
		requestBatchAddFriends(items);
	}
	
	/**
	 * Only the first card with a matching id is marked. With no match, the list is still redrawn.
	 */
	void markAddedById(int id)
	{
		for (FanCard card : (tabHost.isLeftFlag() ? weixinData.cards : qqData.cards))
		{
			if (card.id == id)
			{
				card.addedState = 2;
				break;
			}
		}

		refreshCurrentList();
	}
	
	final void importContactsBatch()
	{
		AppConstants.reportEvent(this, "batch_add_fans_by_personal_import_contacts");
		// As with saving QR codes, the progress dialog is shown before the import thread starts.
		DialogUtils.showProgressDialog(this, "批量导入通讯录中...");
		Thread thread = new Thread(new ImportFansContactsTask(this));
		thread.start();
	}
	
	private void initWidgets()
	{
		this.tabHost = (MyTabHost) findViewById(R.id.activity_add_fans_by_each_other_tabhost);
		tabHost.setText("微信", "QQ");
		tabHost.setClickListener(this);
		
		findViewById(R.id.activity_add_fans_by_each_other_iv_home_logo).setOnClickListener(this);
		findViewById(R.id.activity_add_fans_by_each_other_panel_property).setOnClickListener(this);
		findViewById(R.id.activity_add_fans_by_each_other_panel_sort).setOnClickListener(this);
		findViewById(R.id.activity_add_fans_by_each_other_panel_region).setOnClickListener(this);
		
		regionText = (TextView) findViewById(R.id.activity_add_fans_by_each_other_panel_region_text);
		propertyText = (TextView) findViewById(R.id.activity_add_fans_by_each_other_panel_property_text);
		sortText = (TextView) findViewById(R.id.activity_add_fans_by_each_other_panel_sort_text);
		selectIcon = (ImageView) findViewById(R.id.activity_add_fans_by_each_other_sel_logo);
		selectIcon.setOnClickListener(this);
		selectedCountText = (TextView) findViewById(R.id.activity_add_fans_by_each_other_sel_text);
		leftButton = (TextView) findViewById(R.id.activity_add_fans_by_each_other_btn_left);
		leftButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.activity_add_fans_by_each_other_btn_right);
		rightButton.setOnClickListener(this);
		maskView = (View) findViewById(R.id.activity_add_fans_by_each_other_mask_view);
		emptyLayout = (View) findViewById(R.id.activity_add_fans_by_each_other_empty_layout);
		bottomOpLayout = (View) findViewById(R.id.activity_add_fans_by_each_other_layout_bottom_op);
		findViewById(R.id.activity_add_fans_by_each_other_iv_question_logo).setOnClickListener(this);
		
		regionTriangle = (ImageView) findViewById(R.id.activity_add_fans_by_each_other_panel_region_triangle);
		// Each popup receives its panel's triangle icon, and its item listener holds this
		// activity.
		regionPopup = new RegionPopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, regionTriangle);
		regionPopup.setItemOnClickListener(regionItemListener);
		
		propertyTriangle = (ImageView) findViewById(R.id.activity_add_fans_by_each_other_panel_property_triangle);
		propertyPopup = new PropertyPopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, propertyTriangle);
		propertyPopup.setItemOnClickListener(propertyItemListener);
		
		//////////	身份列表
		SparseArray<DictItem> identities = DictionaryManager.getInstance().getIdentities();
		// SparseArray is walked by index, so identity names are added in ascending key order.
		for (int i = 0; i < identities.size(); i++)
		{
			int key = identities.keyAt(i);
			propertyPopup.addAction(new ValueHolder(identities.get(key).name));
		}
		
		sortTriangle = (ImageView) findViewById(R.id.activity_add_fans_by_each_other_panel_sort_triangle);
		sortPopup = new SortPopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, sortTriangle);
		sortPopup.setItemOnClickListener(sortItemListener);
		
		// The help tip appears automatically only on the first visit; the flag is then cleared in
		// preferences.
		if (PrefsHelper.isFirstEnterEachOther(this))
		{
			showQuestionTip();
			PrefsHelper.setFirstEnterEachOther(this, false);
		}
		
		// The first load drops any cached lists and shows the loading animation.
		loadPage(1, true, true, false);
	}
	
	/**
	 * replaceList drops both tabs' lists, so after a filter change the other tab reloads when it
	 * is next shown. Only the visible tab is requested. If its data already exists and this is not
	 * a load-more, the cached cards are redrawn without any network request.
	 */
	final void loadPage(int page, boolean animate, boolean replaceList, boolean isLoadMore)
	{
		if (replaceList)
		{
			weixinData = null;
			qqData = null;
		}
				
		if (tabHost.isLeftFlag())
		{
			if (weixinData == null || isLoadMore)
			{
				int type = TYPE_WEIXIN;
				// The filter ids are read from the popups again on every request and saved in the
				// fields, so a later load-more keeps the same filters. Names that
				// DictionaryManager cannot map give ids that buildQuery may omit.
				selType = sortPopup.getSelType();
				provinceId = DictionaryManager.getInstance().getRegionId(regionPopup.getProvinceName());
				cityId = DictionaryManager.getInstance().getCityId(provinceId, regionPopup.getCityName());
				propertyId = DictionaryManager.getInstance().getIdentityId(propertyPopup.getSelText());
                requestUserList(33, type, page, selType, provinceId, cityId, propertyId, animate);				
			}
			else
			{
				refreshCurrentList();
			}
		}
		else
		{
			if (qqData == null || isLoadMore)
			{
				int type = TYPE_QQ;
				selType = sortPopup.getSelType();
				provinceId = DictionaryManager.getInstance().getRegionId(regionPopup.getProvinceName());
				cityId = DictionaryManager.getInstance().getCityId(provinceId, regionPopup.getCityName());
				propertyId = DictionaryManager.getInstance().getIdentityId(propertyPopup.getSelText());
                requestUserList(34, type, page, selType, provinceId, cityId, propertyId, animate);				
			}
			else
			{
				refreshCurrentList();
			}
		}
	}
	
	private void showQuestionTip()
	{
		TipDialog dlg = new TipDialog(this, "互粉秘籍", "1.如何互粉加人？\n（1）导入通讯录互粉：将要添加的好友导入通讯录，打开微信或QQ添加联系人即可。\n（2）二维码互粉：保存名片二维码到相册，打开微信扫一扫从相册选择二维码添加好友。QQ名片可以直接点击一键添加好友。\n（3）批量互粉：每张名片右下角圆圈可以勾选，勾选后可批量添加；\n\n2.发布名片与擦亮名片？\n（1）每发一张名片消耗10朵小红花（首次除外），最多只能发5张。\n（2）相同名片不需要重复发，每张名片每天可擦亮一次，擦亮即可更新到前排；\n（3）主动互粉别人越多，被人互粉的数量越大。");
		dlg.show();
	}
	
	/**
	 * The default of -1 makes buildQuery leave each filter out until one is chosen.
	 */
	private int propertyId = -1, selType = -1, provinceId = -1, cityId = -1;
		
	private ImageView regionTriangle, propertyTriangle, sortTriangle;
	
	/**
	 * These listeners are created with the instance, so they exist before initWidgets attaches
	 * them to the popups.
	 */
	RegionPopupWindow.OnItemOnClickListener regionItemListener = new RegionPopupListener(this);
	SortPopupWindow.OnItemOnClickListener sortItemListener = new SortPopupListener(this);
	PropertyPopupWindow.OnItemOnClickListener propertyItemListener = new PropertyPopupListener(this);
	
	FanCard currentUser = null;

	/**
	 * The detail is fetched first; its dialog opens only when the response reaches onResult.
	 */
	@Override
	public void onInfoClick(FanCard card)
	{		
		requestCardDetail(TYPE_WEIXIN, card.id);
	}
	
	/**
	 * Cards the user published cannot be selected. A tap flips state 0 and 1, while state 2 never
	 * changes here. The cap counts WeChat selections: with 10 already selected, an eleventh card
	 * stays 0 and the limit toast appears.
	 */
	@Override
	public void onSelectClick(ImageView view, FanCard card)
	{
		if (card.isSelf)
		{
			Toast.makeText(this, String.format("自己发布的名片不能被勾选哦", MAX_SEL_NUM), Toast.LENGTH_SHORT).show();
			return;
		}
				
		if (card.addedState == 1)
		{
			card.addedState = 0;
		}
		else if (card.addedState == 0)
		{
			if (countSelectedWeixin() < MAX_SEL_NUM)
			{
				card.addedState = 1;
			}
			else
			{
				Toast.makeText(this, String.format("一次选择的数量不能超过%d个", MAX_SEL_NUM), Toast.LENGTH_SHORT).show();
			}
		}
		
		// The tapped icon is updated directly; refreshCurrentList then rebuilds the adapter items
		// and the bottom bar count.
		if (card.addedState == 1)
		{
			view.setImageResource(R.drawable.ic_radio_button_checked);
		}
		else
		{
			view.setImageResource(R.drawable.ic_radio_button_uncheck);
		}

		refreshCurrentList();
	}
	
	/**
	 * Needs QQ installed and a non-empty qrCode. The card is marked added locally right after the
	 * request is sent, without waiting for it to finish. The QR download is tagged TYPE_FOUR, the
	 * same value that update checks in msg.arg1.
	 */
	@Override
	public void onQqAddClick(FanCard card)
	{
		boolean isQqInstalled = AppLauncher.isQqInstalled(this);
		if (isQqInstalled)
		{
			if (!TextUtils.isEmpty(card.qrCode))
			{
				DialogUtils.showProgressDialog(this, "一键加好友中...");
				addFriendById(card.id);
				markAddedById(card.id);
				QrCodeUtils.downloadQrAsync(card.qrCode, card.id + ".jpg", AppConstants.TYPE_FOUR);
			}
		}
		else
		{
			Toast.makeText(this, "请先安装最新版的QQ", Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * QQ-tab counterpart of onSelectClick, capped by the QQ selection count.
	 */
	@Override
	public void onQqSelectClick(ImageView view, FanCard card)
	{
		if (card.isSelf)
		{
			Toast.makeText(this, String.format("自己发布的名片不能被勾选哦", MAX_SEL_NUM), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (card.addedState == 1)
		{
			card.addedState = 0;
		}
		else if (card.addedState == 0)
		{
			if (countSelectedQq() < MAX_SEL_NUM)
			{
				card.addedState = 1;
			}
			else
			{
				Toast.makeText(this, String.format("一次选择的数量不能超过%d个", MAX_SEL_NUM), Toast.LENGTH_SHORT).show();
			}
		}
		
		if (card.addedState == 1)
		{
			view.setImageResource(R.drawable.ic_radio_button_checked);
		}
		else
		{
			view.setImageResource(R.drawable.ic_radio_button_uncheck);
		}

		refreshCurrentList();
	}

	@Override
	public void onQqInfoClick(FanCard card)
	{
		requestCardDetail(TYPE_QQ, card.id);
	}

	/**
	 * Like onInfoClick, the add button first fetches the WeChat card detail, and the dialog shown
	 * for it offers the save actions.
	 */
	@Override
	public void onAddClick(FanCard card)
	{
		requestCardDetail(TYPE_WEIXIN, card.id);
	}
	
	/**
	 * Returns 0 before the first list arrives, so selection and bottom bar code can run safely
	 * before any data exists.
	 */
	private int countSelectedWeixin()
	{
		int count = 0;
		
		if (weixinData == null)
		{
			return count;
		}
		
		for (FanCard card : weixinData.cards)
		{
			if (card.addedState == 1)
			{
				++count;
			}
		}
		
		return count;
	}
	
	private int countSelectedQq()
	{
		int count = 0;

		if (qqData == null)
		{
			return count;
		}

		for (FanCard card : qqData.cards)
		{
			if (card.addedState == 1)
			{
				++count;
			}
		}
		
		return count;
	}	
	
	/**
	 * Every redraw goes to the tab shown in tabHost, never to the other one.
	 */
	private void refreshCurrentList()
	{
		if (tabHost.isLeftFlag())
		{
			refreshWeixinList();				
		}
		else
		{
			refreshQqList();
		}
	}
	
	/**
	 * Hides the QQ grid and rebuilds the whole item list from all loaded cards each time. With
	 * data still null, the adapter and the empty view are left untouched.
	 */
	private void refreshWeixinList()
	{
		if (qqListView != null)
		{
			qqListView.setVisibility(View.GONE);
		}
		
		if (weixinListView != null)
		{
			weixinListView.setVisibility(View.VISIBLE);
		}
		
		if (weixinData != null)
		{
			ArrayList<ViewItem> items = new ArrayList<ViewItem>();
			
			for (FanCard card : weixinData.cards)
			{
				items.add(new ViewItem(card, 0));
			}
			
			if (weixinData.cards.size() > 0)
			{
				emptyLayout.setVisibility(View.GONE);	
			}
			else
			{
				emptyLayout.setVisibility(View.VISIBLE);	
			}
			
			weixinAdapter.setItems(items);
		}
						
		// The bottom bar follows the selection count. With 0 selected it shows the publish button
		// and "my cards" with the card count when it is positive. Otherwise it hides publish and
		// turns the right button into batch add, which matches the branching in onBatchAddClick.
		int selCount = countSelectedWeixin();
		if (selCount == 0)
		{
			selectIcon.setImageResource(R.drawable.ic_radio_button_uncheck);
			selectedCountText.setText("已选0人");
			selectedCountText.setTextColor(Color.parseColor("#878787"));
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
			leftButton.setText("发布名片");
			rightButton.setBackgroundResource(R.drawable.bg_shape_rectangle_yellow);
			if (weixinData != null && weixinData.myCardCount > 0)
			{
				rightButton.setText(String.format("我的名片(%d)", weixinData.myCardCount));
			}
			else
			{
				rightButton.setText("我的名片");
			}
		}
		else
		{
			selectIcon.setImageResource(R.drawable.ic_radio_button_checked);
			selectedCountText.setText(String.format("已选%d人", selCount));
			selectedCountText.setTextColor(Color.parseColor("#259b24"));
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
			rightButton.setText("批量添加");
		}
	}
	
	private void refreshQqList()
	{
		// Visibility is changed only when needed; the rest mirrors refreshWeixinList for the QQ
		// data and adapter.
		if (qqListView != null && qqListView.getVisibility() != View.VISIBLE)
		{
			qqListView.setVisibility(View.VISIBLE);
		}
		
		if (weixinListView != null && weixinListView.getVisibility() == View.VISIBLE)
		{
			weixinListView.setVisibility(View.GONE);
		}
		
		if (qqData != null)
		{
			ArrayList<ViewItem> items = new ArrayList<ViewItem>();
			
			for (FanCard card : qqData.cards)
			{
				items.add(new ViewItem(card, 0));
			}
			
			if (qqData.cards.size() > 0)
			{
				emptyLayout.setVisibility(View.GONE);	
			}
			else
			{
				emptyLayout.setVisibility(View.VISIBLE);	
			}
			
			qqAdapter.setItems(items);
		}
				
		int selCount = countSelectedQq();
		if (selCount == 0)
		{
			selectIcon.setImageResource(R.drawable.ic_radio_button_uncheck);
			selectedCountText.setText("已选0人");
			selectedCountText.setTextColor(Color.parseColor("#878787"));
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
			leftButton.setText("发布名片");
			rightButton.setBackgroundResource(R.drawable.bg_shape_rectangle_yellow);
			if (qqData != null && qqData.myCardCount > 0)
			{
				rightButton.setText(String.format("我的名片(%d)", qqData.myCardCount));
			}
			else
			{
				rightButton.setText("我的名片");
			}
		}
		else
		{
			selectIcon.setImageResource(R.drawable.ic_radio_button_checked);
			selectedCountText.setText(String.format("已选%d人", selCount));
			selectedCountText.setTextColor(Color.parseColor("#259b24"));
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
			rightButton.setText("批量添加");
		}
	}
	/**
	 * Per-tab limit on selected cards, enforced in both select handlers and shown in the limit
	 * toast.
	 */
	private static final int	MAX_SEL_NUM		= 10;
	
	/****	加载更多 start ****/
	private boolean				weixinRequesting, qqRequesting;
	/**
	 * Each tracker holds the next page number parsed from the server's paging context.
	 */
	private Paging				weixinPageTracker;
	private Paging				qqPageTracker;
	private PermissionHelper	permissionHelper;
		
	/**
	 * A negative next page means there are no more pages, so the grid is told loading is finished.
	 * Otherwise a load-more request goes out through loadPage, which targets the visible tab and
	 * so relies on this tab being shown.
	 */
	final void loadMoreWeixin()
	{
		int page = weixinPageTracker.getNextPage();
		
		if (page < 0)
		{
			weixinListView.onFinishLoading(false, null);	
		}
		else
		{
			weixinRequesting = true;
			loadPage(page, false, false, true);		
		}
	}
	
	final void loadMoreQq()
	{
		int page = qqPageTracker.getNextPage();
		
		if (page < 0)
		{
			qqListView.onFinishLoading(false, null);
		}
		else
		{
			qqRequesting = true;
			loadPage(page, false, false, true);	
		}
	}
	
	private LoadMoreListView.OnLoadMoreListener	weixinLoadMoreListener = new AddFansWeixinLoadMoreListener(this);
	private LoadMoreListView.OnLoadMoreListener	qqLoadMoreListener = new NextPageLoadMoreListener(this);
	
	/**
	 * One button goes through the contacts write permission to the batch import, the other saves
	 * the selected QR codes.
	 */
	private void showAddMethodDialog()
	{
		AddMethodDialog dialog = new AddMethodDialog(this);
		dialog.setBtnListener(new WriteContactsPermissionClickListener(this, dialog), new AddMethodSaveQrListener(this, dialog));
		dialog.show();
	}
	
	/**
	 * Both buttons get listeners holding the dialog and the card, so each action can close the
	 * dialog and act on that card.
	 */
	private void showWeixinCardDialog(FanCard card)
	{
		PersonalCardOfWeixinDialog dialog = new PersonalCardOfWeixinDialog(this, card);
		dialog.setLeftBtnListener(new WeixinCardSaveListener(this, dialog, card));
		dialog.setRightBtnListener(new WeixinCardQrSaveListener(this, dialog, card));
		dialog.show();
	}
	
	private void showQqCardDialog(FanCard card)
	{
		PersonalCardOfQQDialog dialog = new PersonalCardOfQQDialog(this, card);
		dialog.setLeftBtnListener(new QqCardSaveListener(this, dialog, card));
		dialog.setRightBtnListener(new QqCardQrSaveListener(this, dialog, card));
		dialog.show();
	}
	
	@Override
	public void onResult(int requestId, DataManager.DataResponse response)
	{
		// 33: WeChat card list
		if (requestId == 33)
		{
			// The loading animation, bottom bar and grid loading flag are reset even when the
			// request fails, so a failed load never leaves the spinner running.
			Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
			bottomOpLayout.setVisibility(View.VISIBLE);
			weixinListView.setIsLoading(false);
			
			if (response.success && response.entities instanceof FanCardList)
			{
				// A null list means page 1 or a fresh reload, so the response becomes the list;
				// later pages append their cards to it.
				if (weixinData == null)
				{
					weixinData = (FanCardList) response.entities;
				}
				else
				{
					weixinData.cards.addAll(((FanCardList) response.entities).cards);
				}

				refreshCurrentList();
				
				// When paging info reports more items, the tracker moves on and a paging listener
				// is attached so scrolling can fetch the next page; otherwise loading is closed
				// off.
				boolean hasMoreItems = weixinPageTracker.parseNextPage(response.context);
				if (hasMoreItems)
				{
					weixinListView.setHasMoreItems(hasMoreItems);
					weixinPageTracker.advancePage();
			        weixinListView.setPagingableListener(new AddFansPagingListener(this));			        
				}
				else
				{
					weixinListView.onFinishLoading(false, null);	
				}				
			}

			return;
		}
		
		// 34: QQ card list
		if (requestId == 34)
		{
			Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
			bottomOpLayout.setVisibility(View.VISIBLE);
			qqListView.setIsLoading(false);
			
			if (response.success && response.entities instanceof FanCardList)
			{
				if (qqData == null)
				{
					qqData = (FanCardList) response.entities;
				}
				else
				{
					qqData.cards.addAll(((FanCardList) response.entities).cards);
				}

				refreshCurrentList();
				
				boolean hasMoreItems = qqPageTracker.parseNextPage(response.context);
				if (hasMoreItems)
				{
					qqListView.setHasMoreItems(hasMoreItems);
					qqPageTracker.advancePage();
			        qqListView.setPagingableListener(new AddFansQqPagingListener(this));			        
				}		
				else
				{
					qqListView.onFinishLoading(false, null);	
				}		
			}

			return;
		}
		
		// WeChat card detail, asked for by requestCardDetail; on failure no dialog opens.
		if (requestId == 37)
		{
			if (response.success && response.entities instanceof FanCard)
			{
				showWeixinCardDialog((FanCard) response.entities);
			}
			
			return;
		}
		
		// QQ card detail, shown in the QQ card dialog.
		if (requestId == 38)
		{
			if (response.success && response.entities instanceof FanCard)
			{
				showQqCardDialog((FanCard) response.entities);
			}
			
			return;
		}
		
		// Result of the add request from requestBatchAddFriends; cards were already marked locally
		// before it was sent.
		if (requestId == 40)
		{
			if (response.success)
			{
			}
		}
	}
	
	/**
	 * Shown for update message 112. The text says each card costs 10 red flowers, and the button
	 * leads to ways of earning them.
	 */
	private void showNoRedFlowerDialog()
	{
		CommonLogoDialog dialog = new CommonLogoDialog(this, false);
		dialog.setDisplayType(4);
		dialog.setDisplayLogo(R.drawable.ic_dialog_warn);		
		dialog.setDialogTitle("小红花不足");
		dialog.setStateTitle("你的小红花数量不足哦");
		dialog.setStateDesc("发布每张名片需要消耗10朵小红花，你目前小红花数量不足，赶紧去做任务赚小红花吧");
		dialog.setButton("获取小红花", new AddFansGetFlowersListener(this, dialog));
		dialog.show();		
	}
	
	/**
	 * Shown for update message 114, asking the user to complete their profile before publishing.
	 */
	private void showIncompleteProfileDialog()
	{
		CommonLogoDialog dialog = new CommonLogoDialog(this, false);
		dialog.setDisplayType(4);
		dialog.setDisplayLogo(R.drawable.ic_dialog_warn);		
		dialog.setDialogTitle("个人信息不全");
		dialog.setStateTitle("请先在个人中心完善信息");
		dialog.setStateDesc("在个人中心设置头像、昵称、资料等信息后才能发布名片哦，而且首次完善个人信息，还能获得小红花奖励！");
		dialog.setButton("去完善信息", new AddFansCompleteProfileListener(this, dialog));
		dialog.show();		
	}
	
	/**
	 * The type picks the WeChat or the QQ instructions and the app-opening button; any value other
	 * than TYPE_WEIXIN gets the QQ version.
	 */
	void showImportSuccessDialog(int count, int type)
	{
		CommonLogoDialog dialog = new CommonLogoDialog(this, false);
		dialog.setDisplayType(1);
		dialog.setDisplayLogo(R.drawable.ic_dialog_success);		
		dialog.setDialogTitle("导入成功");
		dialog.setStateTitle(String.format("已导入%d个到用户通讯录", count));
		if (type == TYPE_WEIXIN)
		{
			dialog.setStateDesc("1.打开微信-添加好友-手机联系人-添加手机联系人，即可进行加粉！\n2.打开微信-通讯录-新的好友，即可进行加粉！");
			dialog.setButton("打开微信", new ImportSuccessWeixinListener(this, dialog));
		}
		else
		{
			dialog.setStateDesc("1.打开手机QQ-右上角“+”-加好友-添加手机联系人，即可进行加粉！\n2.打开手机QQ-联系人-右上角添加-添加手机联系人，即可进行加粉！");
			dialog.setButton("打开QQ", new ImportSuccessQqListener(this, dialog));
		}
		dialog.show();
	}
	
	/**
	 * Same pattern as the import dialog, reporting how many QR images were saved to the photo
	 * album.
	 */
	final void showSaveSuccessDialog(int count, int type)
	{
		CommonLogoDialog dialog = new CommonLogoDialog(this, false);
		dialog.setDisplayType(1);
		dialog.setDisplayLogo(R.drawable.ic_dialog_success);		
		dialog.setDialogTitle("保存成功");
		dialog.setStateTitle(String.format("已保存%d个二维码到手机相册！", count));
		if (type == TYPE_WEIXIN)
		{
			dialog.setStateDesc("请打开微信-右上角“+”-扫一扫-从相册选择图片-选择二维码，就能开始加好友啦！\n如添加失败，可查看群名片复制微信号进行添加。");
			dialog.setButton("打开微信", new SaveSuccessWeixinListener(this, dialog));
		}
		else
		{
			dialog.setStateDesc("请打开QQ-右上角“+”-扫一扫-从相册选择图片-选择二维码，就能开始加好友啦！\n如添加失败，可查看名片复制微信号进行添加。");
			dialog.setButton("打开QQ", new SaveSuccessQqListener(this, dialog));
		}
		dialog.show();		
	}
	
	/**
	 * Type 1 shows the contact-import failure, and any other value the QR-save failure. The retry
	 * listener receives the same type to repeat the matching action.
	 */
	void showImportOrSaveFailDialog(Context context, int type)
	{		
		CommonLogoDialog dialog = new CommonLogoDialog(context, false);
		dialog.setDisplayType(2);
		dialog.setDisplayLogo(R.drawable.ic_dialog_fail);	
		if (type == 1)
		{
			dialog.setDialogTitle("导入失败");
			dialog.setStateTitle("数据写入通讯录失败");
			dialog.setStateDesc("可能因为手机系统或兼容性等原因，导致写入数据到通讯录失败，建议重试一下看看吧！");
		}
		else
		{
			dialog.setDialogTitle("保存失败");
			dialog.setStateTitle("二维码保存失败");
			dialog.setStateDesc("可能因为网络不稳定等原因，导致二维码保存到本地失败，建议重试一下看看吧！");
		}
		dialog.setButton("再试一次", new ChoiceDialogClickListener(this, dialog, type));
		dialog.show();
	}
	
	/********** View controllers end ***********/
	
	private PagingGridView	weixinListView, qqListView;
	private QQUserBeanListAdapter qqAdapter;

	/**
	 * Null until a tab's first page arrives, and reset to null by a replacing load; the select,
	 * count and redraw code checks it before use.
	 */
	FanCardList weixinData, qqData;
	
	private WeixinUserBeanListAdapter	weixinAdapter;

	@Override
	public void update(Observable observable, Object data)
	{
		// Only android.os.Message payloads are handled; anything else is ignored.
		if (data != null && data instanceof Message)
		{
			Message msg = (Message) data;
			// 83 / 84 reload the list, 112 means too few red flowers, 114 means an incomplete profile
			if (msg.what == 83
					|| msg.what == 84)
			{
				// Drops both cached lists and reloads page 1 of the visible tab with the loading
				// animation.
				loadPage(1, true, true, false);
			}
			else if (msg.what == 112)
			{
				showNoRedFlowerDialog();
			}
			else if (msg.what == 114)
			{
				showIncompleteProfileDialog();
				// Returning here skips the TYPE_FOUR check below, whereas message 112 falls
				// through to it.
				return;
			}
			
			// Only messages whose arg1 equals the TYPE_FOUR tag go on to this switch; each outcome
			// is posted with runOnUiThread.
			if (msg.arg1 == AppConstants.TYPE_FOUR)
			{
				switch (msg.what)
				{
					case 101:
						// For 101, msg.obj carries a String, and for 97 it carries an Integer
						// type; the casts depend on the sender keeping these payload types.
						String url = (String) msg.obj;
						runOnUiThread(new OpenUrlTask(this, url));
						break;
					case 102:
						runOnUiThread(new InvalidQrToast(this));
						break;
					case 98:
						runOnUiThread(new SaveQrFailedToast(this));
						break;
					case 97:
						int type = (Integer) msg.obj;
						runOnUiThread(new QrSavedRunnable(this, type));
						break;
					default:
						break;
				}
			}
		}
	}
}
