/*
 * Opens the user center from the home screen's user logo and tests two flows. One logs in with an
 * SMS code, reading the code from a log line tagged SMSSDK. The other shares the app and checks
 * that the server adds the reward. The screen field keeps the activity's controller, so a test can
 * take the screen through pause, stop and destroy.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.activity.type.UserCenterActivity;
import com.pelvavik.fanscat.data.request.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.FanscatData;

public class UserCenterTest extends AppTestBase {

    /**
     * Set by openUserCenter and used afterwards to destroy the screen.
     */
    private ActivityController<UserCenterActivity> screen;

    private UserCenterActivity openUserCenter(MainActivity main) {
        main.findViewById(R.id.activity_main_iv_user_logo).performClick();
        screen = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        return screen.get();
    }

    private static String text(UserCenterActivity center, int id) {
        return ((TextView) center.findViewById(id)).getText().toString();
    }

    @Test
    public void logInWithSmsCode() {
        UserCenterActivity center = openUserCenter(StartApp.launch(this));
        ((TextView) center.findViewById(R.id.activity_usercenter_input_mobile)).setText("13800001234");
        center.findViewById(R.id.activity_usercenter_btn_send).performClick();
        // The code appears only in a log line tagged SMSSDK; the last four characters of the
        // newest such line are used as the code.
        waitUntil(() -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        String message = sms.get(sms.size() - 1).msg;
        // Sending a code starts a resend countdown that begins at 60s.
        assertEquals("60s", text(center, R.id.activity_usercenter_btn_send));

        ((TextView) center.findViewById(R.id.activity_usercenter_input_vertify))
                .setText(message.substring(message.length() - 4));
        center.findViewById(R.id.activity_usercenter_btn_login).performClick();
        View panel = center.findViewById(R.id.activity_usercenter_layout_has_login);
        // The logged-in panel becomes visible only after the register request has answered.
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);

        assertTrue(server.lastBody("/ws/register").contains("13800001234"));
        FanscatData.User user;
        synchronized (server.data()) {
            user = server.data().user("13800001234");
        }
        // The token the server issued must be held both in the session and in the userinfo
        // preferences.
        assertEquals(user.token, UserSession.getUserToken());
        assertEquals(user.token, center.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("user_token", null));
        assertEquals("13800001234", text(center, R.id.activity_usercenter_layout_has_login_text1));
        assertEquals(user.myPoint + "朵", text(center, R.id.activity_usercenter_layout_has_login_text2));

        // Once the screen is left the resend countdown stops.
        screen.pause().stop().destroy();
        String resend = text(center, R.id.activity_usercenter_btn_send);
        // Advances the clock two seconds after the screen is destroyed; the countdown text must
        // not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(resend, text(center, R.id.activity_usercenter_btn_send));
    }

    @Test
    public void sharingTheAppEarnsFlowers() {
        FanscatData.User user = logIn("13800005678");
        UserCenterActivity center = openUserCenter(StartApp.launch(this));
        int before = user.myPoint;
        center.findViewById(R.id.activity_usercenter_item_share_layout).performClick();
        // Waits for both the toast and the score request, since either may arrive first.
        waitUntil(() -> ShadowToast.getLatestToast() != null
                && server.requestCount("/v200/share/score") > 0);

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("奖励" + FanscatData.SHARE_REWARD + "朵", toast.getText().toString());
        assertEquals(1, server.requestCount("/v200/share"));
        synchronized (server.data()) {
            // The server must add exactly SHARE_REWARD flowers, and the screen must show the new
            // total.
            assertEquals(before + FanscatData.SHARE_REWARD, user.myPoint);
        }
        assertEquals(user.myPoint + "朵", text(center, R.id.activity_usercenter_layout_has_login_text2));
    }
}
