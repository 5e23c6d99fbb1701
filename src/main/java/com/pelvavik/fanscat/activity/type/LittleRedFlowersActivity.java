/*
 * Shows a points ("flower") screen: a balance with a daily sign-in button, a grid of sign-in
 * rewards, five task rows and a help text, all built in code from inflated item layouts. onCreate
 * builds the views and asks for the task data as request 10. onResult stores the returned
 * TaskList, and refreshViews paints every section from it. Clicks are routed by the status codes
 * in that data: -1 opens the user center, 0 starts the task, and other values do nothing. The
 * one-key task runs through request 5, a WRITE_CONTACTS permission check and a background import
 * thread, with request 13 reporting the points earned; observer events 53 and 68 reload the data
 * without the loading animation.
 */
package com.pelvavik.fanscat.activity.type;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.activity.BaseActivity;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.ExcludeListBody;
import com.pelvavik.fanscat.data.request.FilterPageBody;
import com.pelvavik.fanscat.model.FanUser;
import com.pelvavik.fanscat.model.PointInfo;
import com.pelvavik.fanscat.model.ShareInfo;
import com.pelvavik.fanscat.model.SignPoint;
import com.pelvavik.fanscat.model.TaskList;
import com.pelvavik.fanscat.model.WsUserListResult;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.utils.PermissionHelper;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The activity is its own click listener, DataManager callback and Observer. Every request passes
 * this as both context and callback, so onResult can tell replies apart only by reqId.
 */
public class LittleRedFlowersActivity extends BaseActivity implements OnClickListener,ResultCallback,Observer{

   
    /**
     * Vertical container that receives the four inflated sections in order: top, sign, task, help.
     */
    private LinearLayout contentLayout;
    
    private TextView myFlowersText;
    
    private TextView signButton;
    
    /**
     * Holds the rows of sign-reward cells. It is cleared and rebuilt on every refreshViews call,
     * so repeated refreshes never stack rows.
     */
    private LinearLayout rewardGrid;
    
    /**
     * Set in initHelpers, which runs before initViews, so it is ready by the time a reply leads
     * refreshViews to inflate grid cells.
     */
    private LayoutInflater inflater;
    
    private TextView signDaysText,signTipText;
    
    private TextView searchReward,searchTip,searchButton;
    
    private TextView randomReward,randomTip,randomButton;
    
    private TextView shareReward,shareTip,shareButton;
    
    private TextView registerReward,registerTip,registerButton;
    
    private TextView editInfoReward,editInfoTip,editInfoButton;
    
    /**
     * Last successful reply to request 10. It stays null until then, which is why onClick and
     * refreshViews check it before reading any section.
     */
    private TaskList flowerData;
    
    private TextView helpContent;

    /**
     * Created in initHelpers. It checks and requests WRITE_CONTACTS for the import and handles a
     * refusal.
     */
    private PermissionHelper permissionHelper;
    
    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause, so the analytics timing covers
        // only the time this screen is in front.
        MobclickAgent.onPageStart(LittleRedFlowersActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LittleRedFlowersActivity.class.getName());
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_little_red_flowers);
        AppConstants.reportEvent(this, "flower_page_enter");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // translucent status bar; the placeholder view takes the status bar's height
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View view = findViewById(R.id.activity_layout_status_bar);
            LayoutParams params = view.getLayoutParams();
            // The height is written into the existing LayoutParams object before the first layout
            // pass, so the placeholder is measured with it without a separate setLayoutParams
            // call.
            params.height = Utils.getStatusBarHeight(this);
        }
        // Order matters: the helpers must exist first, because initViews ends by sending the task
        // request whose reply uses the inflater.
        initHelpers();
        initViews();
    }
    
    private void initHelpers(){
        permissionHelper = new PermissionHelper(this);
        inflater = getLayoutInflater();
    }
    
    private void initViews(){
        contentLayout = (LinearLayout)findViewById(R.id.activity_little_red_flowers_layout);
        findViewById(R.id.activity_little_red_flowers_iv_back_logo).setOnClickListener(this);
        
        // The view is inflated with no parent, so it has no LayoutParams until addView supplies
        // the LinearLayout defaults. That is why each cast to LinearLayout.LayoutParams comes
        // after addView.
        View topItemView = getLayoutInflater().inflate(R.layout.item_flowers_top_item, null);
        contentLayout.addView(topItemView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)topItemView.getLayoutParams();
        // The margins are in pixels, not dp. Each of the four sections gets 32 pixels of space
        // below it.
        params.setMargins(0, 0, 0, 32);
        myFlowersText = (TextView)topItemView.findViewById(R.id.item_flowers_top_item_my_flowers);
        signButton = (TextView)topItemView.findViewById(R.id.item_flowers_top_item_btn_sign);
        signButton.setOnClickListener(this);
        
        View signItemView = getLayoutInflater().inflate(R.layout.item_flowers_sign_item, null);
        contentLayout.addView(signItemView);
        params = (LinearLayout.LayoutParams)signItemView.getLayoutParams();
        params.setMargins(0, 0, 0, 32);
        
        rewardGrid = (LinearLayout)signItemView.findViewById(R.id.item_flowers_sign_item_top_grid_layout);
        signDaysText = (TextView)signItemView.findViewById(R.id.item_flowers_sign_item_top_title);
        signTipText = (TextView)signItemView.findViewById(R.id.item_flowers_sign_item_tip);
        // The grid gets its own bordered background so the divider views added in refreshViews sit
        // inside a frame.
        rewardGrid.setBackgroundResource(R.drawable.bg_shape_rectangle_gray_border_down);
        
        View taskItemView = getLayoutInflater().inflate(R.layout.item_flowers_task_item, null);
        contentLayout.addView(taskItemView);
        params = (LinearLayout.LayoutParams)taskItemView.getLayoutParams();
        params.setMargins(0, 0, 0, 32);
        searchReward = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_add_by_search_reward);
        searchTip = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_add_by_search_tip);
        searchButton = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_add_by_search_btn);
        searchButton.setOnClickListener(this);
        randomReward = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_add_by_random_reward);
        randomTip = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_add_by_random_tip);
        randomButton = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_add_by_random_btn);
        randomButton.setOnClickListener(this);
        shareReward = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_share_app_reward);
        shareTip = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_share_app_tip);
        shareButton = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_share_app_btn);
        shareButton.setOnClickListener(this);
        registerReward = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_register_reward);
        registerTip = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_register_tip);
        registerButton = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_register_btn);
        registerButton.setOnClickListener(this);
        editInfoReward = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_edit_user_info_reward);
        editInfoTip = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_edit_user_info_tip);
        editInfoButton = (TextView)taskItemView.findViewById(R.id.item_flowers_task_item_edit_user_info_btn);
        editInfoButton.setOnClickListener(this);
        
        View helpItemView = getLayoutInflater().inflate(R.layout.item_flowers_help_item, null);
        contentLayout.addView(helpItemView);
        params = (LinearLayout.LayoutParams)helpItemView.getLayoutParams();
        params.setMargins(0, 0, 0, 32);
        helpContent = (TextView)helpItemView.findViewById(R.id.item_flowers_help_item_tv_content);
        // A help text with three numbered headings, each followed by an answer and separated by
        // blank lines.
        String content = "1.什么是小红花？"
                + "\n小红花是加粉猫的虚拟积分，是未来互相帮助的友好象征，也是开启各种高级服务的钥匙。"+"\n\n"
                + "2.小红花的作用？"
                + "\n加粉猫致力于给微商提供免费优质的服务，小红花可帮助大家免费使用更高级的功能，如坐等爆粉，未来的产品推广、有奖活动等等。"+"\n\n"
                + "3.如何获得小红花？"
                +"\n坚持每天使用加粉猫，每天加粉、分享、完成任务等均可获得小红花，未来将开通更多获取小红花的方式哦。"+"\n";
        // The three entries repeat the headings in content character for character and are the
        // parts Utils.highlight colors green. A heading edited in one place should be edited in
        // the other.
        ArrayList<String> list = new ArrayList<>();
        list.add("1.什么是小红花？");
        list.add("2.小红花的作用？");
        list.add("3.如何获得小红花？");
        Utils.highlight(helpContent, content, list, Color.parseColor("#259b24"));
        // The first load shows the loading animation. The reply for request 10 stops it whether or
        // not the request succeeded.
        requestTaskData(true);
    }
    
    private void refreshViews(){
        // Nothing is painted before data arrives. daySign is required because the grid below reads
        // its signPoints without a check, while each task section is checked on its own.
        if(flowerData == null || flowerData.daySign == null){
            return;
        }
        // A negative myPoint is shown as a login hint rather than a count. For example, 12 shows a
        // balance of 12, and -1 shows the hint.
        if(flowerData.daySign.myPoint >= 0){
            myFlowersText.setText(String.format("我的: %d朵", flowerData.daySign.myPoint));
        }else{
            myFlowersText.setText("登录后显示哦~");
        }
        
        // todaySignPoint -1, 0 and 1 are mapped here, and onClick uses the same values. Any other
        // value leaves the button as it was.
        if(flowerData.daySign.todaySignPoint == 0){
            signButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
            signButton.setText("签到+"+flowerData.daySign.todaySignPointValue);
        }else if(flowerData.daySign.todaySignPoint == 1){
            signButton.setBackgroundResource(R.drawable.bg_shape_rectangle_gray);
            signButton.setText("已签到");
        }else if(flowerData.daySign.todaySignPoint == -1){
            signButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
            signButton.setText("注册+"+flowerData.daySign.todaySignPointValue);
        }
        
        // accumulatePoint is shown as the number of days signed so far.
        signDaysText.setText(String.format("累计签到%d天",flowerData.daySign.accumulatePoint));
        // An empty comment keeps the tip text from the layout or from an earlier refresh.
        if(!TextUtils.isEmpty(flowerData.daySign.comment)){
            signTipText.setText(flowerData.daySign.comment);
        }
        
        // The five task sections follow one pattern. A null section keeps its layout defaults.
        // completed -1 shows a login prompt, 0 shows an earn prompt in red, and 1 shows done in
        // green. Any other code leaves the button unchanged. onClick acts on the same -1 and 0
        // codes.
        if(flowerData.accurateAddFan != null){
            searchReward.setText("每次+"+flowerData.accurateAddFan.pointValue);
            if(!TextUtils.isEmpty(flowerData.accurateAddFan.description)){
                searchTip.setText(flowerData.accurateAddFan.description);
            }
            if(flowerData.accurateAddFan.completed == -1){
                searchButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                searchButton.setText("请登录");
            }else if(flowerData.accurateAddFan.completed == 0){
                searchButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                searchButton.setText("赚红花");
            }else if(flowerData.accurateAddFan.completed == 1){
                searchButton.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
                searchButton.setText("已完成");
            }
        }
        
        if(flowerData.randomAddFan != null){
            randomReward.setText("每次+"+flowerData.randomAddFan.pointValue);
            if(!TextUtils.isEmpty(flowerData.randomAddFan.description)){
                randomTip.setText(flowerData.randomAddFan.description);
            }
            if(flowerData.randomAddFan.completed == -1){
                randomButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                randomButton.setText("请登录");
            }else if(flowerData.randomAddFan.completed == 0){
                randomButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                randomButton.setText("赚红花");
            }else if(flowerData.randomAddFan.completed == 1){
                randomButton.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
                randomButton.setText("已完成");
            }
        }
        
        if(flowerData.enjoyFriends != null){
            shareReward.setText("每次+"+flowerData.enjoyFriends.pointValue);
            if(!TextUtils.isEmpty(flowerData.enjoyFriends.description)){
                shareTip.setText(flowerData.enjoyFriends.description);
            }
            if(flowerData.enjoyFriends.completed == -1){
                shareButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                shareButton.setText("请登录");
            }else if(flowerData.enjoyFriends.completed == 0){
                shareButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                shareButton.setText("赚红花");
            }else if(flowerData.enjoyFriends.completed == 1){
                shareButton.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
                shareButton.setText("已完成");
            }
        }
        
        // Unlike the other tasks, -1 and 0 both show the same register prompt, and the reward
        // label reads as a first-time bonus. onClick for this button ignores the code.
        if(flowerData.phoneRegisted != null){
            registerReward.setText("首次+"+flowerData.phoneRegisted.pointValue);
            if(!TextUtils.isEmpty(flowerData.phoneRegisted.description)){
                registerTip.setText(flowerData.phoneRegisted.description);
            }
            if(flowerData.phoneRegisted.completed == -1){
                registerButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                registerButton.setText("请注册");
            }else if(flowerData.phoneRegisted.completed == 0){
                registerButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                registerButton.setText("请注册");
            }else if(flowerData.phoneRegisted.completed == 1){
                registerButton.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
                registerButton.setText("已完成");
            }
        }
        
        if(flowerData.fillInfo != null){
            editInfoReward.setText("首次+"+flowerData.fillInfo.pointValue);
            if(!TextUtils.isEmpty(flowerData.fillInfo.description)){
                editInfoTip.setText(flowerData.fillInfo.description);
            }
            if(flowerData.fillInfo.completed == -1){
                editInfoButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                editInfoButton.setText("请登录");
            }else if(flowerData.fillInfo.completed == 0){
                editInfoButton.setBackgroundResource(R.drawable.bg_shape_rectangle_red);
                editInfoButton.setText("赚红花");
            }else if(flowerData.fillInfo.completed == 1){
                editInfoButton.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
                editInfoButton.setText("已完成");
            }
        }
        
        // sign points are laid out in rows of six, separated by 1px dividers
        rewardGrid.removeAllViews();
        // The number of rows is signPoints.size()/6 with integer division, and cell (i, j) reads
        // index i*6+j. For example, 30 points give 5 rows, and row 2, column 3 reads index 15.
        // Points past the last full multiple of six get no cell.
        for(int i = 0 ; i < flowerData.daySign.signPoints.size()/6 ; i ++){
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            for(int j = 0 ; j < 6 ; j++){
                SignPoint signPoint = flowerData.daySign.signPoints.get(i*6+j);
                View itemView = inflater.inflate(R.layout.item_flowers_grid_item, null);
                // A null entry still adds a blank cell, so the columns stay aligned.
                if(signPoint != null){
                    TextView rewardText = (TextView)itemView.findViewById(R.id.item_flowers_grid_item_reward);
                    // A reward day is drawn in red at 14sp. Other days are drawn at 12sp, gray if
                    // not yet signed and orange if signed.
                    if(signPoint.isReward == 1){
                        rewardText.setTextColor(Color.parseColor("#ff0000"));
                        rewardText.setTextSize(14.0f);
                    }else{
                        if(signPoint.isSign == 0){
                            rewardText.setTextColor(Color.parseColor("#c7c7c7"));
                        }else{
                            rewardText.setTextColor(Color.parseColor("#ff9800"));
                        }
                        rewardText.setTextSize(12.0f);
                    }
                    
                    rewardText.setText("+"+signPoint.pointValue);
                    
                    ImageView logoImage = (ImageView)itemView.findViewById(R.id.item_flowers_grid_item_logo);
                    View triangle = itemView.findViewById(R.id.item_flowers_grid_item_trangle);
                    // The flower icon and the marker triangle depend only on isSign, so a reward
                    // day is shown as gray or red just like other days.
                    if(signPoint.isSign == 0){
                        logoImage.setImageResource(R.drawable.ic_flower_gray);
                        triangle.setVisibility(View.INVISIBLE);
                    }else{
                        logoImage.setImageResource(R.drawable.ic_flower_red);
                        triangle.setVisibility(View.VISIBLE);
                    }
                }
                // The cell uses MATCH_PARENT width and height with weight 1. The six cells share
                // the row width equally, and the 1-pixel dividers take no weight.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                params.weight = 1.0f;
                itemView.setLayoutParams(params);
                layout.addView(itemView);
                // Five vertical dividers separate the six cells, with none after the last.
                if(j < 5){
                    View view = new View(this);
                    view.setLayoutParams(new LinearLayout.LayoutParams(1, -1));
                    view.setBackgroundColor(getResources().getColor(R.color.bg_divider_color));
                    layout.addView(view);
                }
            }
            // Each row spans the full width and takes the height of its tallest cell.
            layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            rewardGrid.addView(layout);
            // A horizontal divider follows only rows 0 to 3. With five rows, this puts one between
            // each pair; with more rows, the later ones get none.
            if(i < 4){
                View view = new View(this);
                view.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
                view.setBackgroundColor(getResources().getColor(R.color.bg_divider_color));
                rewardGrid.addView(view);
            }
        }
    }
    
    /**
     * Opens the explanation dialog for the random-add task. Its button goes to
     * LittleRedFlowersClickListener, which receives this activity and the dialog.
     */
    private void showOneKeyAddDialog(){
        final CommonLogoDialog commonLogoDialog = new CommonLogoDialog(this, false);
        commonLogoDialog.setDisplayType(3);
        commonLogoDialog.setDisplayLogo(R.drawable.ic_dialog_random);
        commonLogoDialog.setDialogTitle("一键加粉");
        commonLogoDialog.setStateTitle("优选推荐客户快速加粉");
        commonLogoDialog.setStateDesc("1、每次精选50名优质客户信息"+"\n"
                +"2、导入用户信息到自己的通讯录"+"\n"
                +"3、打开微信-添加好友-手机联系人-添加手机联系人，就能开始加粉啦");
        commonLogoDialog.setButton("立刻加人", new LittleRedFlowersClickListener(this, commonLogoDialog));
        commonLogoDialog.show();

    }
    
    /**
     * Package-visible. The reply arrives in onResult under reqId 5, where a user list is passed to
     * importRandomContacts.
     */
    final void requestAddFans(int sex, int regionId, int tagId, int page) {
        DataManager.RequestInfo requestInfo = new DataManager.RequestInfo();
        FilterPageBody body = new FilterPageBody(sex, regionId, tagId, page);
        requestInfo.body = body;
        DataManager.getInstance().request(this, 5, this, requestInfo);
    }

    /**
     * This sends the imported users as request 13. Its reply, a PointInfo, broadcasts the earned points.
     */
    void requestContactImport(ArrayList<FanUser> users) {
        DataManager.RequestInfo requestInfo = new DataManager.RequestInfo();
        ExcludeListBody body = new ExcludeListBody(users);
        requestInfo.body = body;
        DataManager.getInstance().request(this, 13, this, requestInfo);
    }
    
    /**
     * Observer reloads pass false, so only the first load from initViews starts the animation. The
     * stop call in onResult runs in both cases.
     */
    private void requestTaskData(boolean showLoading) {
        DataManager.getInstance().request(this, 10, this, null);
        if(showLoading){
            Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
        }
    }
    
    @Override
    public void onResult(int reqId, DataManager.DataResponse response) {
        // If request 10 fails, flowerData and the views keep their previous state.
        if(reqId == 10){
            Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
            if(response.success && response.entities instanceof TaskList){
                flowerData = (TaskList)response.entities;
                refreshViews();
            }
        }else if(reqId == 5){
            // On success the returned users go to the import. A too-frequent code shows a warning
            // dialog. Otherwise the server message is shown as a toast if there is one; with no
            // message, nothing is shown.
            if(response.success && response.entities instanceof WsUserListResult){
                WsUserListResult result = (WsUserListResult)response.entities;
                importRandomContacts(result.users);
            }else if(response.code == AppConstants.CODE_TOO_FREQUENT){
                DialogUtils.showFrequencyWarning(this);
            }else if(!TextUtils.isEmpty(response.message)){
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
            }
        }else if(reqId == 9){
            // A failed share request is silent. An exception thrown while showing the share is
            // printed and does not reach the activity.
            if(response.success && response.entities instanceof ShareInfo){
                try {
                    ShareInfo shareInfo = (ShareInfo)response.entities;
                    Utils.showShare(this, shareInfo, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(reqId == 13){
            if(response.success && response.entities instanceof PointInfo){
                PointInfo pointInfo = (PointInfo)response.entities;
                // Only a positive amount is broadcast as event 53. Zero or negative
                // values are ignored.
                if(pointInfo.pointValue > 0){
                    DataManager.getInstance().notifyEvent53(pointInfo.pointValue);
                }
            }
        }
    }
    
    /**
     * The progress dialog shown here is dismissed in onRequestPermissionsResult when the
     * permission is refused.
     */
    private void importRandomContacts(ArrayList<FanUser> users) {
        AppConstants.reportEvent(this, "fans_add_random");
        DialogUtils.showProgressDialog(this, "联系人导入中...");
        // Request code 1 is the only code for which checkPermissionThenImport starts an import
        // when the permission is already held.
        checkPermissionThenImport(Manifest.permission.WRITE_CONTACTS, 1, users);
    }

    /**
     * Package-visible. The state title is fixed text and is not computed from the size of the
     * imported list.
     */
    final void showImportSuccessDialog() {
        final CommonLogoDialog commonLogoDialog = new CommonLogoDialog(this, false);
        commonLogoDialog.setDisplayType(1);
        commonLogoDialog.setDisplayLogo(R.drawable.ic_dialog_success);
        commonLogoDialog.setDialogTitle("导入成功");
        commonLogoDialog.setStateTitle("已导入50个到用户通讯录");
        commonLogoDialog.setStateDesc("请打开微信->添加好友->手机联系人->添加手机联系人,就可以开始加粉啦");
        commonLogoDialog.setButton("打开微信", new LittleRedFlowersOpenWeixinListener(this, commonLogoDialog));
        commonLogoDialog.show();
    }

    private void requestShareInfo(){
        DataManager.getInstance().request(this, 9, this, null);
    }
    
    /**
     * Each call starts a new plain thread that runs ImportFriendsTask with this activity and the
     * list, so the UI thread does not run the import.
     */
    private void startContactImport(ArrayList<FanUser> users) {
        new Thread(new ImportFriendsTask(this, users)).start();
    }
    
    /**
     * If the permission is missing, the list is stored in pendingImportList and the system request
     * is made, and the outcome arrives in onRequestPermissionsResult. If the permission is held
     * and the code is 1, the import starts at once; any other code does nothing.
     */
    private void checkPermissionThenImport(String permission, int requestCode, ArrayList<FanUser> users){
        boolean hasPermission = permissionHelper.hasPermission(permission);
        if(!hasPermission){
            pendingImportList = users;
            permissionHelper.requestPermission(permission, requestCode);
        }else{
            if(requestCode == 1){
                startContactImport(users);
            }
        }
    }

    /**
     * Holds the users between the permission request and its result. Each request that needs the
     * permission overwrites it.
     */
    private ArrayList<FanUser> pendingImportList;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and requestCode is not compared. Any grant
        // resumes the import with the stored list.
        if((grantResults.length > 0) && (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)){
            startContactImport(pendingImportList);
        }else{
            // On refusal, the progress dialog opened in importRandomContacts is closed before the
            // helper handles the denial.
            DialogUtils.dismissProgressDialog();
            permissionHelper.onPermissionDenied();
        }
    }
    
    @Override
    public void update(Observable o, Object arg) {
        // Null and non-Message arguments are ignored. Message codes 53 and 68 reload the task data
        // without the loading animation. Code 53 is also broadcast from onResult after a positive
        // point reward, so when that broadcast reaches this observer, the page counts are
        // refreshed.
        if(arg == null){
            return;
        }
        if( arg instanceof Message ){
            Message data = (Message)arg;
            switch(data.what){
                case 53:
                case 68:
                    requestTaskData(false);
                    break;
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_little_red_flowers_iv_back_logo:
                finish();
                break;
            case R.id.item_flowers_task_item_add_by_search_btn:
                // Each task button acts only when its data exists. Code -1 opens the user center
                // for login, 0 starts the task, and 1 or any other code does nothing.
                if(flowerData != null && flowerData.accurateAddFan != null){
                    if(flowerData.accurateAddFan.completed == -1){
                        Navigator.openUserCenter(this, true);
                    }else if(flowerData.accurateAddFan.completed == 0){
                        Navigator.openAddBySearch(this);
                    }
                }
                break;
            case R.id.item_flowers_task_item_add_by_random_btn:
                if(flowerData != null && flowerData.randomAddFan != null){
                    if(flowerData.randomAddFan.completed == -1){
                        Navigator.openUserCenter(this, true);
                    }else if(flowerData.randomAddFan.completed == 0){
                        // Starts the random-add flow. The dialog's button, the fan request, the
                        // import and the reward each pass control to the next step.
                        showOneKeyAddDialog();
                    }
                }
                break;
            case R.id.item_flowers_task_item_share_app_btn:
                if(flowerData != null && flowerData.enjoyFriends != null){
                    if(flowerData.enjoyFriends.completed == -1){
                        Navigator.openUserCenter(this, true);
                    }else if(flowerData.enjoyFriends.completed == 0){
                        // Asks the server for share content as request 9. onResult opens the share
                        // view from it.
                        requestShareInfo();
                    }
                }
                break;
            case R.id.item_flowers_task_item_register_btn:
                // Opens the user center for any state, including completed.
                Navigator.openUserCenter(this, true);
                break;
            case R.id.item_flowers_task_item_edit_user_info_btn:
                if(flowerData != null && flowerData.fillInfo != null){
                    if(flowerData.fillInfo.completed == -1){
                        Navigator.openUserCenter(this, true);
                    }else if(flowerData.fillInfo.completed == 0){
                        Navigator.openEditUserInfo(this);
                    }
                }
                break; 
            case R.id.item_flowers_top_item_btn_sign:
                if(flowerData != null && flowerData.daySign != null){
                    // -1 opens the user center. 0 reports the sign event and broadcasts event 69.
                    // An already-signed day (1) does nothing, and the button itself is not changed
                    // here.
                    if(flowerData.daySign.todaySignPoint == -1){
                        Navigator.openUserCenter(this, true);
                    }else if(flowerData.daySign.todaySignPoint == 0){
                        AppConstants.reportEvent(this, "fans_sign");
                        DataManager.getInstance().notifyEvent69();
                    }
                }
                break;
            default:
                break;
        }

    }

}
