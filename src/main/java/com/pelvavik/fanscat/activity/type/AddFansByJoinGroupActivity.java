/*
 * Shows two tabbed grids of group cards, WeChat type 3 on the left tab and QQ type 4 on the right,
 * each loaded page by page through DataManager with request ids 35 and 36. Users select cards, up
 * to ten per tab, to batch-save their QR codes, or open the publish screen when nothing is
 * selected. Each GroupCard's cardState carries its state: 0 unselected, 1 selected, 2 set by the
 * join paths. onResult merges pages into weixinData or qqData and then calls refreshCurrentTab,
 * which redraws whichever tab the tab host marks as shown. Observer.update receives Message
 * objects and turns them into dialogs, reloads or UI-thread tasks.
 */
package com.pelvavik.fanscat.activity.type;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.activity.BaseActivity;
import com.pelvavik.fanscat.adapter.AdapterItems.ViewItem;
import com.pelvavik.fanscat.adapter.type.QQQunBeanListAdapter;
import com.pelvavik.fanscat.adapter.type.WeixinQunBeanListAdapter;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.Paging;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.GroupCardIdsBody;
import com.pelvavik.fanscat.model.GroupCard;
import com.pelvavik.fanscat.model.GroupCardList;
import com.pelvavik.fanscat.paginggridview.PagingGridView;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.utils.QrCodeUtils;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;
import com.pelvavik.fanscat.view.widget.GroupCardOfQQDialog;
import com.pelvavik.fanscat.view.widget.GroupCardOfWeixinDialog;
import com.pelvavik.fanscat.view.widget.LoadMoreListView;
import com.pelvavik.fanscat.view.widget.MyTabHost;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The activity is its own click listener, adapter action listener for both grids, DataManager
 * callback and Observer, so every event path ends in a method of this class.
 */
public class AddFansByJoinGroupActivity extends BaseActivity implements
        View.OnClickListener, QQQunBeanListAdapter.QQQunActionListener,
        WeixinQunBeanListAdapter.WeixinQunActionListener,
        ResultCallback, Observer {

    /**
     * isLeftFlag() true means the WeChat tab is shown. Every method that picks a list, grid or
     * counter reads this flag at call time.
     */
    MyTabHost tabHost;

    /**
     * Set true before each request 35 and cleared in onResult. loadCurrentTab checks it so
     * switching tabs while the first page is in flight does not send a second request.
     */
    private boolean weixinLoadingMore;
    /**
     * Holds the next page to ask for. onResult parses it from the response and advances it, and
     * loadMoreWeixin reads it.
     */
    private Paging weixinPager;
    private PagingGridView weixinGrid;
    private WeixinQunBeanListAdapter weixinAdapter;

    private boolean qqLoadingMore;
    private Paging qqPager;
    private PagingGridView qqGrid;
    private QQQunBeanListAdapter qqAdapter;

    /**
     * Null until the first successful reply for that type, and later pages are appended to its
     * cards. joinSelectedGroups, markJoined and markAllSelectedJoined read the shown tab's list
     * without a null check, so they expect it loaded.
     */
    GroupCardList weixinData;
    GroupCardList qqData;

    private ImageView selectAllLogo;
    private TextView selectText;
    private TextView actionButton;

    private View emptyLayout;
    
    private View bottomLayout;

    /**
     * Taken from the "is_publish_jump" intent extra, defaulting to false. When true, initViews
     * shows the publish-success dialog right away.
     */
    private boolean isPublishJump;

    /**
     * Cap on cards in state 1 per tab, checked with a strict less-than before selecting. With 9
     * selected a tenth is allowed (9 < 10); with 10 selected the next tap only shows a toast.
     */
    private final int maxSelectCount = 10;
    
    /**
     * Sent as the "type" field of the list request and compared in showSaveSuccessDialog to pick
     * WeChat or QQ wording.
     */
    int weixinType = 3;
    int qqType = 4;

    GroupCard pendingCard = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fans_by_join_group);
        AppConstants.reportEvent(this, "add_fans_by_group");
        // From KitKat on the status bar is made translucent, so the spacer view is given the
        // status bar's height to keep content from sitting under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View statusBar = findViewById(R.id.activity_layout_status_bar);
            ViewGroup.LayoutParams layoutParams = statusBar
                    .getLayoutParams();
            layoutParams.height = Utils.getStatusBarHeight(this);
        }

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initGridViews must run first: initViews calls loadCurrentTab, which uses the grids and
        // adapters, and reads isPublishJump, which initGridViews sets.
        initGridViews();
        initViews();
    }

    private void initGridViews() {
        weixinPager = new Paging();
        weixinGrid = (PagingGridView) findViewById(R.id.activity_add_fans_by_join_group_weixin_listview);
        weixinAdapter = new WeixinQunBeanListAdapter(this);
        weixinAdapter.setListener(this);
        weixinGrid.setAdapter(weixinAdapter);
        // A cache colour hint of 0 is transparent, so the grid does not paint a solid colour
        // behind rows while scrolling.
        weixinGrid.setCacheColorHint(0);

        qqPager = new Paging();
        qqGrid = (PagingGridView) findViewById(R.id.activity_add_fans_by_join_group_qq_listview);
        qqAdapter = new QQQunBeanListAdapter(this);
        qqAdapter.setListener(this);
        qqGrid.setAdapter(qqAdapter);
        qqGrid.setCacheColorHint(0);

        final Intent intent = getIntent();
        if (intent != null) {
            isPublishJump = intent
                    .getBooleanExtra("is_publish_jump", false);
        }
    }

    private void initViews() {

        tabHost = (MyTabHost) findViewById(R.id.activity_add_fans_by_join_group_tabhost);
        // The left label is the WeChat group tab and the right the QQ group tab, matching
        // isLeftFlag's meaning.
        tabHost.setText("微信群", "QQ群");
        // onClick handles the two halves' ids, layout_tab_host_left and layout_tab_host_right.
        tabHost.setClickListener(this);

        selectAllLogo = (ImageView) findViewById(R.id.activity_add_fans_by_join_group_sel_logo);
        selectAllLogo.setOnClickListener(this);
        selectText = (TextView) findViewById(R.id.activity_add_fans_by_join_group_sel_text);

        actionButton = (TextView) findViewById(R.id.activity_add_fans_by_join_group_btn);
        actionButton.setOnClickListener(this);

        emptyLayout = findViewById(R.id.activity_add_fans_by_join_group_empty_layout);

        bottomLayout = findViewById(R.id.activity_add_fans_by_join_group_layout_bottom_op);
        findViewById(R.id.activity_add_fans_by_join_group_iv_home_logo).setOnClickListener(this);
        
        // Loading starts here, before the optional publish-success dialog is shown on top.
        loadCurrentTab();

        if (isPublishJump) {
            showPublishSuccessDialog();
        }
    }

    /**
     * The progress dialog is shown before the save task starts on a new thread, so the screen
     * stays responsive during the batch save. This method does not dismiss the dialog.
     */
    final void saveAllQrCodes() {
    	AppConstants.reportEvent(this, "batch_add_fans_by_group_save_qrcode");
        DialogUtils.showProgressDialog(this, "批量保存二维码中...");
        new Thread(new SaveGroupImagesTask(this)).start();
    }

    /**
     * Gathers the ids of state-1 cards on the shown tab and sends them in one request 41. For
     * example, cards with states 1, 0, 1 give two ids. With no selection nothing is sent.
     */
    final void joinSelectedGroups() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ArrayList<GroupCard> groups = tabHost.isLeftFlag() ? weixinData.cards
                : qqData.cards;
        for (GroupCard group : groups) {
            if (group.cardState == 1) {
                ids.add(group.id);
            }
        }

        if (ids.size() > 0) {
            requestJoinGroups(ids);
        }
    }

    /**
     * Wraps one id in a list so a single join uses the same request 41 as a batch.
     */
    void joinGroup(int id) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(id);

        requestJoinGroups(ids);
    }

    /**
     * Moves only the first card on the shown tab with this id to state 2. With no match the tab is
     * still redrawn.
     */
    void markJoined(int id) {
        ArrayList<GroupCard> groups = tabHost.isLeftFlag() ? weixinData.cards
                : qqData.cards;
        for (GroupCard group : groups) {
            if (group.id == id) {
                group.cardState = 2;
                break;
            }
        }

        refreshCurrentTab();
    }

    /**
     * Returns how many cards went from 1 to 2. With 3 of 8 selected it returns 3, and the redraw
     * then shows a count of 0, because state 2 is not counted as selected.
     */
    final int markAllSelectedJoined() {
        int count = 0;

        ArrayList<GroupCard> groups = tabHost.isLeftFlag() ? weixinData.cards
                : qqData.cards;
        for (GroupCard group : groups) {
            if (group.cardState == 1) {
                group.cardState = 2;
                count++;
            }
        }

        refreshCurrentTab();

        return count;
    }

    /**
     * count goes into the title text via %d. Only weixinType gets the WeChat wording and button;
     * any other type gets the QQ text and the button that opens QQ.
     */
    void showSaveSuccessDialog(int count, int type) {
        CommonLogoDialog dialog = new CommonLogoDialog(this, false);
        dialog.setDisplayType(1);
        dialog.setDisplayLogo(R.drawable.ic_dialog_success);
        dialog.setDialogTitle("保存成功");
        dialog.setStateTitle(String.format("已保存%d个群二维码到手机相册！", count));
        if (type == weixinType) {
            dialog.setStateDesc("请打开微信-右上角“+”-扫一扫-从相册选择图片，就能开始加群啦！\n如遇加群问题，可以查看名片详情，联系群主。");
            dialog.setButton("打开微信", new OpenWeixinClick(this, dialog));
        } else {
            dialog.setStateDesc("请打开QQ-右上角“+”-扫一扫-从相册选择图片，就能开始加群啦！\n如遇加群问题，可以查看名片详情，联系群主。");
            dialog.setButton("打开QQ", new OpenQqClick(this, dialog));
        }
        dialog.show();
    }

    /**
     * Builds the dialog on the passed context, while the retry button's listener is bound to this
     * activity.
     */
    void showSaveFailDialog(Context context) {
        CommonLogoDialog dialog = new CommonLogoDialog(context, false);
        dialog.setDisplayType(2);
        dialog.setDisplayLogo(R.drawable.ic_dialog_fail);
        dialog.setDialogTitle("保存失败");
        dialog.setStateTitle("二维码保存失败");
        dialog.setStateDesc("可能因为网络不稳定等原因，导致二维码保存到本地失败，建议重试一下看看吧！");
        dialog.setButton("再试一次", new SaveQrRetryClick(this, dialog));
        dialog.show();
    }

    // 在第一进入界面，或切换Tab时，如果队列中没有数据，则进行请求（已在请求中则等待其返回），否则就直接刷新界面
    private void loadCurrentTab() {
        // The empty layout shows again only once the shown tab's list is known to be empty.
        emptyLayout.setVisibility(View.GONE);
        // A tab with cached data is only redrawn. Otherwise the first page is requested unless a
        // request for that tab is already pending.
        if (tabHost.isLeftFlag()) {
            if (weixinData != null) {
                refreshCurrentTab();
            } else if (!weixinLoadingMore) {
                weixinLoadingMore = true;
                // Page 1 with isRefresh true hides the bottom bar and starts the loading animation
                // until onResult restores them.
                requestGroups(35,
                        weixinType, 1, true);
            }
        } else {
            if (qqData != null) {
                refreshCurrentTab();
            } else if (!qqLoadingMore) {
                qqLoadingMore = true;
                requestGroups(36, qqType, 1,
                        true);
            }
        }
    }

    /**
     * The cache key embeds the JSON with both type and page, so each tab and page has its own key.
     * The result comes back to onResult under requestId.
     */
    private void requestGroups(int requestId, int type, int page,
            boolean isRefresh) {
        DataManager.RequestInfo requestInfo = new DataManager.RequestInfo();
        requestInfo.cacheKey = "?data=" + buildRequestJson(type, page);

        DataManager.getInstance().request(this, requestId, this, requestInfo);

        // Load-more requests pass false and leave the bottom bar and the loading animation alone.
        if (isRefresh) {
            bottomLayout.setVisibility(View.INVISIBLE);
            Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
        }
    }

    /**
     * The ids travel as the request body of request 41. No cache key is set, unlike the list
     * requests.
     */
    private void requestJoinGroups(ArrayList<Integer> ids) {
        DataManager.RequestInfo requestInfo = new DataManager.RequestInfo();

        GroupCardIdsBody body = new GroupCardIdsBody(ids);
        requestInfo.body = body;

        DataManager.getInstance().request(this,
                41, this, requestInfo);
    }

    /**
     * Builds {"type":…, "page":…} with org.json. If building throws, the trace is printed and the
     * empty string is returned.
     */
    private String buildRequestJson(int type, int page) {
        String json = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("page", page);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    // 在切换Tab或获取后台返回后，进行刷新界面
    private void refreshCurrentTab() {
        // The single redraw entry point after any state change, dispatching on the current tab.
        if (tabHost.isLeftFlag()) {
            showWeixinTab();
        } else {
            showQqTab();
        }
    }

    /**
     * Hides the QQ grid and shows the WeChat grid, then rebuilds the whole item list from every
     * loaded card, each wrapped as view type 0. The empty layout shows only when the loaded list
     * has zero cards.
     */
    private void showWeixinTab() {
        if (qqGrid != null) {
            qqGrid.setVisibility(View.GONE);
        }

        if (weixinGrid != null) {
            weixinGrid.setVisibility(View.VISIBLE);
        }

        // Before the first reply the adapter and empty layout are left unchanged, and only the
        // bottom bar below is updated.
        if (weixinData != null) {
            ArrayList<ViewItem> items = new ArrayList<ViewItem>();
            ArrayList<GroupCard> groups = weixinData.cards;
            for (GroupCard group : groups) {
                ViewItem item = new ViewItem(group, 0);
                items.add(item);
            }

            weixinAdapter.setItems(items);
            emptyLayout.setVisibility(groups.size() > 0 ? View.GONE : View.VISIBLE);
        }

        // The bottom bar follows the selection count. At 0 it shows an unchecked logo, grey text
        // and the yellow publish button. Otherwise it shows a checked logo, green text and the
        // green batch-save button, with a label such as the count 4 formatted in.
        int count = countSelectedWeixin();
        if (count == 0) {
            selectAllLogo.setImageResource(R.drawable.ic_radio_button_uncheck);
            selectText.setText("已选0人");
            selectText.setTextColor(Color.parseColor("#878787"));
            actionButton
                    .setBackgroundResource(R.drawable.bg_shape_rectangle_yellow);
            actionButton.setText("发布群名片");
        } else {
            selectAllLogo.setImageResource(R.drawable.ic_radio_button_checked);
            selectText.setText(String.format("已选%d人", count));
            selectText.setTextColor(Color.parseColor("#259b24"));
            actionButton
                    .setBackgroundResource(R.drawable.bg_shape_rectangle_green);
            actionButton.setText("批量保存二维码");
        }
    }

    /**
     * Mirror of showWeixinTab for the QQ grid, qqData and countSelectedQq.
     */
    private void showQqTab() {
        if (qqGrid != null) {
            qqGrid.setVisibility(View.VISIBLE);
        }

        if (weixinGrid != null) {
            weixinGrid.setVisibility(View.GONE);
        }

        if (qqData != null) {
            ArrayList<ViewItem> items = new ArrayList<ViewItem>();

            ArrayList<GroupCard> groups = qqData.cards;
            for (GroupCard group : groups) {
                ViewItem item = new ViewItem(group, 0);
                items.add(item);
            }

            qqAdapter.setItems(items);
            emptyLayout.setVisibility(groups.size() > 0 ? View.GONE : View.VISIBLE);
        }

        int count = countSelectedQq();

        if (count == 0) {
            selectAllLogo.setImageResource(R.drawable.ic_radio_button_uncheck);
            selectText.setText("已选0人");
            selectText.setTextColor(Color.parseColor("#878787"));
            actionButton
                    .setBackgroundResource(R.drawable.bg_shape_rectangle_yellow);
            actionButton.setText("发布群名片");
        } else {
            selectAllLogo.setImageResource(R.drawable.ic_radio_button_checked);
            selectText.setText(String.format("已选%d人", count));
            selectText.setTextColor(Color.parseColor("#259b24"));
            actionButton
                    .setBackgroundResource(R.drawable.bg_shape_rectangle_green);
            actionButton.setText("批量保存二维码");
        }
    }

    /**
     * The QQ card dialog gets two actions: the left button saves the card's QR code and the right
     * one joins the group.
     */
    private void showQqCardDialog(GroupCard group) {
        GroupCardOfQQDialog dialog = new GroupCardOfQQDialog(this, group);
        dialog.setLeftBtnListener(new QqGroupCardSaveClick(this, dialog, group));
        dialog.setRightBtnListener(new QqGroupJoinClick(this, dialog, group));
        dialog.show();
    }

    /**
     * The WeChat card dialog has a single button, wired to saving the card's QR code.
     */
    private void showWeixinCardDialog(GroupCard group) {
        GroupCardOfWeixinDialog dialog = new GroupCardOfWeixinDialog(this,
                group);
        dialog.setBtnListener(new WeixinGroupCardSaveClick(this, dialog, group));
        dialog.show();
    }

    /**
     * Counts only state 1, so joined cards (state 2) never count toward the cap or the label.
     */
    private int countSelectedWeixin() {
        int count = 0;

        // 数据尚未加载成功时没有已选项
        if (weixinData == null) {
            return count;
        }

        for (GroupCard item : weixinData.cards) {
            if (item.cardState == 1) {
                count++;
            }
        }

        return count;
    }

    private int countSelectedQq() {
        int count = 0;

        // 数据尚未加载成功时没有已选项
        if (qqData == null) {
            return count;
        }

        for (GroupCard item : qqData.cards) {
            if (item.cardState == 1) {
                count++;
            }
        }

        return count;
    }

    /**
     * A negative next page means the server reported no more pages, so the grid is told loading
     * has finished. Otherwise the flag is set and the page is requested without the full-screen
     * loading state.
     */
    final void loadMoreWeixin() {
        int nextPage = weixinPager.getNextPage();
        if (nextPage < 0) {
            weixinGrid.onFinishLoading(false, null);
        } else {
            weixinLoadingMore = true;
            requestGroups(35, weixinType,
                    nextPage, false);
        }
    }

    /**
     * Same as loadMoreWeixin, using the QQ pager, grid and request id 36.
     */
    final void loadMoreQq() {
        int nextPage = qqPager.getNextPage();
        if (nextPage < 0) {
            qqGrid.onFinishLoading(false, null);
        } else {
            qqLoadingMore = true;
            requestGroups(36, qqType,
                    nextPage, false);
        }
    }

    /**
     * The selection logo deselects everything on the shown tab rather than selecting all. The tab
     * cases act only when switching to the other tab, so tapping the current tab does not reload
     * it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        	case R.id.activity_add_fans_by_join_group_iv_home_logo:
        		finish();
        		break;
            case R.id.activity_add_fans_by_join_group_sel_logo:
                clearSelection();
                break;
                
            case R.id.activity_add_fans_by_join_group_btn:
                saveOrPublish();
                break;

            case R.id.layout_tab_host_left:
                if (!tabHost.isLeftFlag()) {
                    tabHost.setLeftFlag(true);
                    loadCurrentTab();
                }
                break;
            case R.id.layout_tab_host_right:
                if (tabHost.isLeftFlag()) {
                    tabHost.setLeftFlag(false);
                    loadCurrentTab();
                }
                break;
        }
    }

    /**
     * Resets state 1 to 0 and leaves joined cards at 2. The count check also keeps the null list
     * from being read before data loads, and skips the redraw when nothing was selected.
     */
    private void clearSelection() {
        if (tabHost.isLeftFlag()) {
            if (countSelectedWeixin() > 0) {
                ArrayList<GroupCard> cards = weixinData.cards;
                for (GroupCard item : cards) {
                    if (item.cardState == 1) {
                        item.cardState = 0;
                    }
                }

                refreshCurrentTab();
            }
        } else {
            if (countSelectedQq() > 0) {
                ArrayList<GroupCard> cards = qqData.cards;
                for (GroupCard item : cards) {
                    if (item.cardState == 1) {
                        item.cardState = 0;
                    }
                }

                refreshCurrentTab();
            }
        }
    }

    /**
     * This dialog is informational only: its button is hidden. It is shown on a publish jump and
     * after message 85.
     */
    private void showPublishSuccessDialog() {
        CommonLogoDialog dialog = new CommonLogoDialog(this, false);
        dialog.setDisplayType(1);
        dialog.setDisplayLogo(R.drawable.ic_dialog_success);
        dialog.setDialogTitle("发布成功");
        dialog.setStateTitle("群名片发布成功！");
        dialog.setStateDesc("1.群名片会进行审核，请勿发布违规违法的群信息，发布则永久封号\n\n2.每张群名片仅保留7天，7天后系统会自动删除；");
        dialog.setButtonVisible(false);
        dialog.show();
    }

    /**
     * One button with two actions: with any card selected on the shown tab it batch-saves QR
     * codes, otherwise it opens the publish screen for the shown tab's type. This matches the
     * label set in showWeixinTab and showQqTab.
     */
    private void saveOrPublish() {
        boolean jumpToPublish = true;

        int count = tabHost.isLeftFlag() ? countSelectedWeixin()
                : countSelectedQq();
        if (count > 0) {
            saveAllQrCodes();
            jumpToPublish = false;
        }

        if (jumpToPublish) {
            // 发布名片
            Navigator.openQunCardPublish(this, tabHost.isLeftFlag()
                    ? QunCardPublishActivity.TYPE_WECHAT
                    : QunCardPublishActivity.TYPE_QQ);
        }
    }

    @Override
    public void onJoinClick(GroupCard group) {
        // Opens the same WeChat card dialog as onInfoClick.
        showWeixinCardDialog(group);
    }

    /**
     * Toggles between 0 and 1, and leaves a card in state 2 unchanged. The cap uses the WeChat
     * count, so with ten selected an eleventh stays at 0 and a toast shows. The icon is set from
     * the final state, and the redraw updates the bottom bar.
     */
    @Override
    public void onSelectClick(ImageView view, GroupCard group) {
        if (group.cardState == 1) {
            group.cardState = 0;
        } else if (group.cardState == 0) {
            if (countSelectedWeixin() < maxSelectCount) {
                group.cardState = 1;
            } else {
                Toast.makeText(this,
                        String.format("一次选择的数量不能超过%d个", maxSelectCount),
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (group.cardState == 1) {
            view.setImageResource(R.drawable.ic_radio_button_checked);
        } else {
            view.setImageResource(R.drawable.ic_radio_button_uncheck);
        }

        refreshCurrentTab();
    }

    @Override
    public void onInfoClick(GroupCard group) {
        showWeixinCardDialog(group);
    }

    /**
     * Requires QQ to be installed and a non-empty matrixPhoto. The card is marked joined locally
     * right after the join request is sent, without waiting for its reply. The QR download is then
     * started with the TYPE_FIVE tag.
     */
    @Override
    public void onQqJoinClick(GroupCard group) {
        boolean canJoin = true;

        if (!AppLauncher.isQqInstalled(this)) {
            canJoin = false;
            Toast.makeText(this, "请先安装最新版的QQ", Toast.LENGTH_SHORT).show();
        }

        if (canJoin && !TextUtils.isEmpty(group.matrixPhoto)) {
            DialogUtils.showProgressDialog(this, "一键加群中...");

            joinGroup(group.id);
            markJoined(group.id);
            QrCodeUtils.downloadQrAsync(group.matrixPhoto, group.id + ".jpg",
                    AppConstants.TYPE_FIVE);
        }
    }

    /**
     * QQ counterpart of onSelectClick, using countSelectedQq for the cap.
     */
    @Override
    public void onQqSelectClick(ImageView view, GroupCard group) {
        if (group.cardState == 1) {
            group.cardState = 0;
        } else if (group.cardState == 0) {
            if (countSelectedQq() < maxSelectCount) {
                group.cardState = 1;
            } else {
                Toast.makeText(this,
                        String.format("一次选择的数量不能超过%d个", maxSelectCount),
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (group.cardState == 1) {
            view.setImageResource(R.drawable.ic_radio_button_checked);
        } else {
            view.setImageResource(R.drawable.ic_radio_button_uncheck);
        }

        refreshCurrentTab();
    }

    @Override
    public void onQqInfoClick(GroupCard group) {
        showQqCardDialog(group);
    }

    @Override
    public void onResult(int requestId, DataManager.DataResponse response) {
        if (requestId == 35) {
            Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
            bottomLayout.setVisibility(View.VISIBLE);
            weixinGrid.setIsLoading(false);
            weixinLoadingMore = false;

            if (response.success
                    && response.entities instanceof GroupCardList) {
                // The first page becomes the list itself, and later pages are appended to it. A
                // fresh reload therefore needs the field set to null first, as update does for
                // message 85.
                if (weixinData == null) {
                    weixinData = (GroupCardList) response.entities;
                } else {
                    weixinData.cards
                            .addAll(((GroupCardList) response.entities).cards);
                }

                // A reply for the hidden tab leaves the empty layout to the shown tab.
                if (weixinData.cards.size() > 0 || !tabHost.isLeftFlag()) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                refreshCurrentTab();

                // When another page exists, the pager advances and a fresh load-more listener is
                // attached. Otherwise the grid is told loading has finished.
                final boolean hasMore = weixinPager
                        .parseNextPage(response.context);
                if (hasMore) {
                    weixinGrid.setHasMoreItems(hasMore);
                    weixinPager.advancePage();
                    weixinGrid.setPagingableListener(new GridLoadMoreListener(this));
                } else {
                    weixinGrid.onFinishLoading(false, null);
                }
            }
        } else if (requestId == 36) {
            Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
            bottomLayout.setVisibility(View.VISIBLE);
            qqGrid.setIsLoading(false);
            qqLoadingMore = false;

            if (response.success
                    && response.entities instanceof GroupCardList) {
                if (qqData == null) {
                    qqData = (GroupCardList) response.entities;
                } else {
                    qqData.cards.addAll(((GroupCardList) response.entities).cards);
                }

                // Mirror of the WeChat check: a QQ reply arriving while the WeChat tab is shown
                // always hides the empty layout.
                if (qqData.cards.size() > 0 || tabHost.isLeftFlag()) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                refreshCurrentTab();

                final boolean hasMore = qqPager.parseNextPage(response.context);
                if (hasMore) {
                    qqGrid.setHasMoreItems(hasMore);
                    qqPager.advancePage();
                    qqGrid.setPagingableListener(new JoinGroupQqGridLoadMoreListener(this));
                } else {
                    qqGrid.onFinishLoading(false, null);
                }
            }
        } else if (requestId == 41) {
            if (response.success) {

            }
        }
    }

    /**
     * Shown for observer message 113, with a button handled by CommonLogoDialogClickListener.
     */
    private void showFlowerShortageDialog() {
        CommonLogoDialog dialog = new CommonLogoDialog(this, false);
        dialog.setDisplayType(4);
        dialog.setDisplayLogo(R.drawable.ic_dialog_warn);
        dialog.setDialogTitle("小红花不足");
        dialog.setStateTitle("你的小红花数量不足哦");
        dialog.setStateDesc("发布每张名片需要消耗10朵小红花，你目前小红花数量不足，赶紧去做任务赚小红花吧");
        dialog.setButton("获取小红花", new CommonLogoDialogClickListener(this,
                dialog));
        dialog.show();
    }

    /**
     * Shown for observer message 115, with a button handled by JoinGroupCompleteProfileListener.
     */
    private void showProfileIncompleteDialog() {
        CommonLogoDialog dialog = new CommonLogoDialog(this, false);
        dialog.setDisplayType(4);
        dialog.setDisplayLogo(R.drawable.ic_dialog_warn);
        dialog.setDialogTitle("个人信息不全");
        dialog.setStateTitle("请先在个人中心完善信息");
        dialog.setStateDesc("在个人中心设置头像、昵称、资料等信息后才能发布名片哦，而且首次完善个人信息，还能获得小红花奖励！");
        dialog.setButton("去完善信息", new JoinGroupCompleteProfileListener(this, dialog));
        dialog.show();
    }

    private LoadMoreListView.OnLoadMoreListener weixinLoadMoreListener = new AddFansLoadMoreListener(
            this);
    private LoadMoreListView.OnLoadMoreListener qqLoadMoreListener = new JoinGroupQqLoadMoreListener(
            this);

    @Override
    public void update(Observable observable, Object data) {
        if (data != null && data instanceof Message) {
            Message message = (Message) data;

            if (message.what == 85) {
                // 重新请求数据
                weixinData = null;
                qqData = null;
                loadCurrentTab();
                showPublishSuccessDialog();
            } else if (message.what == 113) {
                showFlowerShortageDialog();
            } else if (message.what == 115) {
                showProfileIncompleteDialog();
            } else {
                // Only messages whose arg1 equals TYPE_FIVE are acted on. That is the same tag
                // onQqJoinClick passes to downloadQrAsync; any other arg1 is ignored.
                if (message.arg1 == AppConstants.TYPE_FIVE) {
                    switch (message.what) {
                        case 97:
                            // Here obj is expected to be the Integer card type; any other type
                            // makes the cast throw.
                            int type = (Integer) message.obj;
                            runOnUiThread(new GroupQrSavedTask(this,
                                    type));
                            break;
                        case 98:
                            runOnUiThread(new SaveGroupQrFailedToast(this));
                            break;
                        case 101:
                            // For 101, obj is expected to be a String URL handed to OpenQrUrlTask.
                            String openUrl = (String) message.obj;
                            runOnUiThread(new OpenQrUrlTask(this, openUrl));
                            break;
                        case 102:
                            runOnUiThread(new InvalidGroupQrToast(this));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

}
