/*
 * Shows the state of the fan-boost feature and lets the user spend flowers to extend it. onCreate
 * sends a DataManager request whose BoomInfo result onResult stores and renders through
 * updateViews. The same method renders the BoomInfo returned by the exchange request that the
 * bottom bar sends, and it can open a success or not-enough-flowers dialog. A third request
 * fetches ShareInfo and opens the share sheet. All three answers come back through onResult, told
 * apart by action code, and a CountDownTimer started in onCreate is cancelled in onDestroy.
 */
package com.pelvavik.fanscat.activity.type;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.activity.BaseActivity;
import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.NullBody;
import com.pelvavik.fanscat.model.BoomInfo;
import com.pelvavik.fanscat.model.PrefsHelper;
import com.pelvavik.fanscat.model.ShareInfo;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;
import com.pelvavik.fanscat.view.widget.TipDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

/**
 * Serves as its own click listener and as the ResultCallback for every request it sends, so
 * onResult can tell answers apart only by the action code (7, 8 or 9) passed with each request.
 */
public class ExplosiveFansActivity extends BaseActivity implements View.OnClickListener, ResultCallback, java.util.Observer {

    private TextView tipText;
    private TextView statusText;
    private View circleButton;
    TextView circleButtonText;
    private TextView switchOnTimer;
    private TextView leftTimer;
    private TextView explosiveCount;
    private TextView buttonTip;
    private TextView bottomOpText;
    private View titleBar;
    private View bottomOp;
    private TextView bottomTip;
    private View statusCountText;
    /**
     * The latest BoomInfo from a successful load or exchange; it stays null until the first one
     * arrives, and while null both updateViews and the circle button do nothing.
     */
    BoomInfo explosiveInfo;
    int tickCount;
    /**
     * Runs for 24 hours and ticks every 3 seconds.
     */
    private CountDownTimer countDownTimer = new ExplosiveCountdownTimer(this, 24 * 60 * 60 * 1000, 3 * 1000);

    /**
     * The Umeng page-start and resume calls pair with the page-end and pause calls in onPause, so
     * the analytics library can time each visit to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ExplosiveFansActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ExplosiveFansActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer holds a reference to this activity and would otherwise keep ticking for up to
        // 24 hours after the screen is gone.
        countDownTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explosive_fans);
        // With a translucent status bar the layout draws beneath it, so the placeholder view is
        // stretched to the status bar height to push the content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBar = findViewById(R.id.activity_layout_status_bar);
            statusBar.getLayoutParams().height = Utils.getStatusBarHeight(this);
        }
        // The request runs before initViews, but the loading view it animates already exists
        // because setContentView has run; the other views are only filled in once onResult calls
        // updateViews.
        reloadAndRestartCountdown();
        initViews();

    }

    /**
     * Fetches fresh BoomInfo and starts the 24-hour countdown again from its full length.
     */
    private void reloadAndRestartCountdown() {
        requestExplosiveInfo();
        //cancel当前的循环
        countDownTimer.cancel();
        //开始新的倒计时
        countDownTimer.start();
    }

    private void initViews() {
        findViewById(R.id.activity_explosive_fans_iv_home_logo).setOnClickListener(this);
        titleBar = findViewById(R.id.activity_explosive_fans_title_bar);
        bottomOp = findViewById(R.id.activity_explosive_layout_bottom_op);
        bottomOp.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.activity_explosive_layout_top_tip_text);
        statusText = (TextView) findViewById(R.id.activity_explosive_layout_top_status_text);
        circleButton = findViewById(R.id.activity_explosive_layout_top_btn_cicle);
        circleButton.setOnClickListener(this);
        circleButtonText = (TextView) findViewById(R.id.activity_explosive_layout_top_btn_cicle_text);

        switchOnTimer = (TextView) findViewById(R.id.activity_explosive_switch_on_timer);
        leftTimer = (TextView) findViewById(R.id.activity_explosive_left_timer);
        explosiveCount = (TextView) findViewById(R.id.activity_explosive_explosive_count);

        bottomOpText = (TextView) findViewById(R.id.activity_explosive_btn_op_text);
        buttonTip = (TextView) findViewById(R.id.activity_explosive_btn_tip);
        bottomTip = (TextView) findViewById(R.id.activity_explosive_layout_bottom_tip);
        statusCountText = findViewById(R.id.activity_explosive_layout_top_status_count_text);
        statusCountText.setVisibility(View.INVISIBLE);
        findViewById(R.id.activity_explosive_fans_iv_question_logo).setOnClickListener(this);
        findViewById(R.id.activity_explosive_layout_bottom_get_flower).setOnClickListener(this);

        // The rules dialog opens automatically only while the first-entry preference is set;
        // clearing it straight away makes later visits skip it.
        if (PrefsHelper.isFirstEnterExplosive(this)) {
            showRuleDialog();
            PrefsHelper.setFirstEnterExplosive(this, false);
        }
    }

    private void showRuleDialog() {
        new TipDialog(this, "爆粉秘籍", "1.如何用好坐等爆粉？\n（1）开启爆粉后会有大量客户主动加你，可用小红花兑换爆粉时长哦。\n（2）使用加粉猫的时长越久，坐等爆粉数量越多。\n（3）使用精准加粉加人的次数越多，坐等爆粉数量越多（切记使用精准加粉导入通讯录后一定要去微信添加好友，否则会大大降低爆粉的数量）\n\n2.被爆粉数量少的原因\n（1）微信添加我的方式未开启“可通过手机号添加”，请到微信>设置>隐私>添加我的方式进行设置。\n（2）微信昵称建议不要使用招商、代理、产品名称等广告词语，否则加你的人会大大减少。").show();
    }

    /**
     * flag picks a dialog to show after the views are refreshed: 0 opens the not-enough-flowers
     * dialog, 1 the success dialog, and any other value (onResult passes -1 after a plain load)
     * opens none.
     */
    private void updateViews(int flag) {
        if (explosiveInfo != null) {
            // boomStatus 1 draws the active green theme and shows the recommend count; every other
            // value draws the yellow waiting theme, and both branches fill the same three
            // counters.
            if (explosiveInfo.boomStatus == 1) {
                titleBar.setBackgroundResource(R.drawable.bg_explosive_fans_green);
                tipText.setText("已被推荐");
                statusText.setText("" + explosiveInfo.boomRecommendCount);
                statusCountText.setVisibility(View.VISIBLE);
                //爆粉button
                circleButton.setBackgroundResource(R.drawable.bg_explosive_btn_green);
                circleButtonText.setText("爆粉中");

                switchOnTimer.setText("" + explosiveInfo.boomTotalTime);
                explosiveCount.setText("" + explosiveInfo.boomRecommendCount);
                leftTimer.setText("" + explosiveInfo.leftTime);
            } else {
                titleBar.setBackgroundResource(R.drawable.bg_explosive_fans_yellow);
                bottomOp.setBackgroundResource(R.drawable.bg_shape_rectangle_yellow);
                tipText.setText("完全免费");
                statusText.setText("等待开启");
                statusCountText.setVisibility(View.INVISIBLE);
                //爆粉button
                circleButton.setBackgroundResource(R.drawable.bg_explosive_btn_yellow);
                circleButtonText.setText("未开启");

                switchOnTimer.setText("" + explosiveInfo.boomTotalTime);
                explosiveCount.setText("" + explosiveInfo.boomRecommendCount);
                leftTimer.setText("" + explosiveInfo.leftTime);

            }
            // enableBoom is checked on its own after the theme, so the bottom bar can turn green
            // even on the yellow screen; values other than 0 and 1 leave the bar's colour and
            // texts as they were.
            if (explosiveInfo.enableBoom == 0) {
                bottomOp.setBackgroundResource(R.drawable.bg_shape_rectangle_yellow);
                buttonTip.setText("开启爆粉后客户主动加你");
                bottomOpText.setText("立刻兑换");
            } else if (explosiveInfo.enableBoom == 1) {
                bottomOp.setBackgroundResource(R.drawable.bg_shape_rectangle_green);
                buttonTip.setText("你已开启爆粉 享受坐等被加的爽快吧");
                bottomOpText.setText("继续兑换");
            }
            // Both numbers come from the server, so with boomHours 24 and costPoint 100 the tip
            // reads 兑换24小时爆粉消耗100朵.
            bottomTip.setText(String.format("兑换%d小时爆粉消耗%d朵", explosiveInfo.boomHours, explosiveInfo.costPoint));
            if (flag == 0) {//花朵不足刷新提示
                showNotEnoughFlowerDialog();
            } else if (flag == 1) {//开启成功刷新提示
                showSuccessDialog();
            }

        }
    }

    /**
     * Action 7 returns BoomInfo; the loading animation started here is stopped in onResult when
     * the answer arrives.
     */
    private void requestExplosiveInfo() {
        DataManager.getInstance().request(this, 7, this, null);
        Utils.startLoadingAnimation(findViewById(R.id.loading_layout));
    }

    private void requestExchange() {
        NullBody body = new NullBody();
        DataManager.RequestInfo requestInfo = new DataManager.RequestInfo();
        // The exchange sends an empty body through the body field instead of passing null info
        // as the other requests do.
        requestInfo.body = body;
        // Action 8 is the exchange; onResult receives the updated BoomInfo on success, or a
        // failure code that is checked against CODE_NOT_ENOUGH_FLOWER.
        DataManager.getInstance().request(this, 8, this, requestInfo);
    }

    /**
     * Action 9 returns the ShareInfo that onResult passes to the share sheet.
     */
    final void requestShareInfo() {
        DataManager.getInstance().request(this, 9, this, null);
    }

    @Override
    public void onResult(int action, DataManager.DataResponse result) {
        // Both the load and the exchange branches stop the loading animation whether or not the
        // call succeeded, so a failed request does not leave the spinner running.
        if (action == 7) {
            Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
            // The type check guards the cast; a response that reports success but carries another
            // entity type is ignored and the screen keeps its old data.
            if (result.success && result.entities instanceof BoomInfo) {
                explosiveInfo = (BoomInfo) result.entities;
                updateViews(-1);
            }
        } else if (action == 8) {
            Utils.stopLoadingAnimation(findViewById(R.id.loading_layout));
            if (result.success && result.entities instanceof BoomInfo) {
                //兑换成功
                explosiveInfo = (BoomInfo) result.entities;
                updateViews(1);
            } else {
                // The not-enough-flowers dialog is opened through updateViews(0), so it only
                // appears once explosiveInfo has been loaded; any other failure shows the server's
                // message as a toast.
                if (result.code == AppConstants.CODE_NOT_ENOUGH_FLOWER) {
                    //小红花不足，弹框提示
                    updateViews(0);
                } else {
                    //消息提示
                    Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (action == 9) {
            if (result.success && result.entities instanceof ShareInfo) {
                ShareInfo shareInfo = (ShareInfo) result.entities;
                // Any exception thrown while opening the share sheet is printed and swallowed, so
                // a share failure leaves the activity running.
                try {
                    Utils.showShare(this, shareInfo, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_explosive_fans_iv_question_logo:
                showRuleDialog();
                break;
            case R.id.activity_explosive_fans_iv_home_logo:
                finish();
                break;
            case R.id.activity_explosive_layout_top_btn_cicle:
                // Which rules dialog opens depends on the last loaded boomStatus: 1 gives the
                // green active version, anything else gives the blue one.
                if (explosiveInfo != null) {
                    if (explosiveInfo.boomStatus == 1) {
                        showActiveRulesDialog();
                    } else {
                        showRulesDialog();
                    }
                }
                break;
            case R.id.activity_explosive_layout_bottom_op:
                onExchangeClick();
                break;
            case R.id.activity_explosive_layout_bottom_get_flower:
                //领取小红花
                Navigator.openLittleRedFlowers(this);
                break;
        }
    }

    /**
     * The analytics event is reported before the request goes out, so every tap is counted
     * whatever the server answers.
     */
    private void onExchangeClick() {
        AppConstants.reportEvent(this, "fans_explosive_exchange");
        //兑换爆粉
        requestExchange();
    }

    private void showSuccessDialog() {
        // The four dialog builders differ only in display type, logo, texts and button handler;
        // each handler receives both this activity and its own dialog.
        CommonLogoDialog dialog = new CommonLogoDialog(this, false);
        dialog.setDisplayType(1);
        dialog.setDisplayLogo(R.drawable.ic_dialog_success);
        dialog.setDialogTitle("开启成功");
        dialog.setStateTitle("坐等爆粉免费开启成功!");
        dialog.setStateDesc("会有大量客户主动加你微信，记得及时兑换加粉时长哦。分享给朋友使用的人越多，爆粉越多哦！");
        dialog.setButton("分享给朋友", new ExplosiveSuccessShareClick(this, dialog));
        dialog.show();
    }

    private void showNotEnoughFlowerDialog() {
        CommonLogoDialog dialog = new CommonLogoDialog(this, false);
        dialog.setDisplayType(4);
        dialog.setDisplayLogo(R.drawable.ic_dialog_warn);
        dialog.setDialogTitle("小红花不足");
        dialog.setStateTitle("你的小红花数量不足哦");
        dialog.setStateDesc("每次兑换24小时爆粉，需要消耗100朵小红花。每天签到、使用精准加粉、一键加粉、分享都可获得小红花哦");
        dialog.setButton("获取小红花", new ExplosiveGetFlowersClick(this, dialog));
        dialog.show();
    }

    private void showRulesDialog() {
        CommonLogoDialog dialog = new CommonLogoDialog(this, false);
        dialog.setDisplayType(3);
        dialog.setDisplayLogo(R.drawable.ic_hot_blue);
        dialog.setDialogTitle("爆粉说明");
        dialog.setStateTitle("最简单有效的加粉方式");
        dialog.setStateDesc("1.坐等爆粉开启后，可获得大量推荐，海量客户会主动加你微信；\n2.每次兑换24小时爆粉，需消耗100朵小红花，分享获得小红花\n");
        dialog.setButton("分享给朋友", new ExplosiveRulesShareClick(this, dialog));
        dialog.show();
    }

    private void showActiveRulesDialog() {
        CommonLogoDialog dialog = new CommonLogoDialog(this, false);
        dialog.setDisplayType(1);
        dialog.setDisplayLogo(R.drawable.ic_hot_green);
        dialog.setDialogTitle("爆粉说明");
        dialog.setStateTitle("最简单有效的加粉方式");
        dialog.setStateDesc("1.坐等爆粉开启后，可获得大量推荐，海量客户会主动加你微信；\n2.每次兑换24小时爆粉，需消耗100朵小红花，分享获得小红花\n");
        dialog.setButton("分享给朋友", new ExplosiveActiveRulesShareClick(this, dialog));
        dialog.show();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Message payloads are examined, and only their what code is read.
        if (data != null && data instanceof Message) {
            int what = ((Message) data).what;

        }
    }

}
