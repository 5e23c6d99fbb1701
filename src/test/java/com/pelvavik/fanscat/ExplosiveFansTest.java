/*
 * A Robolectric test opens the boom page from the home screen and buys 24 hours of boom time with
 * flowers, first refused for lack of flowers, then granted once the server gives the user 130.
 * After success it checks the circle label's 3 s alternation and the sharing requests sent from
 * the success dialog. Once the page is destroyed it checks that the timer no longer changes the
 * label. Time is advanced on the main looper, so the label's ticks come only when the test asks.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.activity.type.ExplosiveFansActivity;
import com.pelvavik.fanscat.activity.type.LittleRedFlowersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.FanscatData;

/** The boom page opened from the home screen: flowers exchanged for boom time. */
public class ExplosiveFansTest extends AppTestBase {

    private static String text(ExplosiveFansActivity boom, int id) {
        return ((TextView) boom.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(R.id.dialog_common_title);
        // Gives "" while no dialog with that title view is showing, so waitUntil can poll it
        // before and between dialogs.
        return title == null || !dialog.isShowing() ? "" : title.getText().toString();
    }

    @Test
    public void boomRefusedWithoutFlowersThenBought() {
        FanscatData.User user = logIn("13800000002");
        MainActivity main = StartApp.launch(this);
        // This home entry starts the boom page, which is built from the intent below.
        main.findViewById(R.id.activity_main_layout_lanmu1_data2).performClick();
        ActivityController<ExplosiveFansActivity> screen = Robolectric.buildActivity(ExplosiveFansActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ExplosiveFansActivity boom = screen.get();
        // The button text comes from the reply, so the wait marks the page as loaded.
        waitUntil(() -> text(boom, R.id.activity_explosive_btn_op_text).equals("立刻兑换"));
        assertEquals("未开启", text(boom, R.id.activity_explosive_layout_top_btn_cicle_text));
        assertEquals("兑换24小时爆粉消耗100朵", text(boom, R.id.activity_explosive_layout_bottom_tip));

        // No flowers: the server refuses and the "no flowers" dialog leads to the flowers page.
        boom.findViewById(R.id.activity_explosive_layout_bottom_op).performClick();
        waitUntil(() -> dialogTitle().equals("小红花不足"));
        // The "no flowers" dialog's button opens the flowers page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button).performClick();
        assertEquals(LittleRedFlowersActivity.class.getName(),
                shadowOf(boom).getNextStartedActivity().getComponent().getClassName());

        synchronized (server.data()) {
            // 130 flowers cover the 100-flower price, leaving 30 as checked below.
            user.myPoint = 130;
        }
        boom.findViewById(R.id.activity_explosive_layout_bottom_op).performClick();
        waitUntil(() -> dialogTitle().equals("开启成功"));
        assertEquals("继续兑换", text(boom, R.id.activity_explosive_btn_op_text));
        assertEquals("爆粉中", text(boom, R.id.activity_explosive_layout_top_btn_cicle_text));
        assertEquals("24", text(boom, R.id.activity_explosive_left_timer));
        assertEquals(30, user.myPoint);
        // The circle label alternates every 3 s, starting on either text as the first tick may come
        // before or after request 7's reply; the dialog's button shares (requests 9, then 12).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String label = text(boom, R.id.activity_explosive_layout_top_btn_cicle_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        label += "|" + text(boom, R.id.activity_explosive_layout_top_btn_cicle_text);
        assertTrue(label, label.equals("爆粉中|了解详情") || label.equals("了解详情|爆粉中"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button).performClick();
        // One request to each share path shows the dialog button sent both.
        waitUntil(() -> server.requestCount("/v200/share") == 1 && server.requestCount("/v200/share/score") == 1);

        // Once the page is left its timer stops: no tick changes the label any more.
        screen.pause().stop().destroy();
        // The label at the moment the page is destroyed, which must not change afterwards.
        label = text(boom, R.id.activity_explosive_layout_top_btn_cicle_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(label, text(boom, R.id.activity_explosive_layout_top_btn_cicle_text));
    }
}
