/*
 * Drives the little red flowers page in Robolectric, always reached the way a user reaches it:
 * open() launches the home screen and taps its flower button. Each test first creates a
 * server-side user with logIn. It then polls the views with waitUntil until the background
 * requests have filled them. It checks the screen's texts and the fake server's FanscatData
 * records, reading shared server state only while holding the lock on server.data().
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.activity.type.LittleRedFlowersActivity;
import com.pelvavik.fanscat.data.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FanscatData;

/** The flowers page opened from the home flower button, with the home screen alive behind it. */
public class FlowersTest extends AppTestBase {

    /**
     * Casts the view found by id to TextView, so an id missing from the layout or naming another
     * kind of view fails the test with an exception.
     */
    private static String text(LittleRedFlowersActivity flowers, int id) {
        return ((TextView) flowers.findViewById(id)).getText().toString();
    }

    /** Cells of the sign grid showing the signed marker. */
    private static int signedCells(LittleRedFlowersActivity flowers) {
        // Counts across every row of the grid; a row that is not a ViewGroup is skipped by the
        // inner loop's condition.
        ViewGroup grid = (ViewGroup) flowers.findViewById(R.id.item_flowers_sign_item_top_grid_layout);
        int signed = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            for (int j = 0; row instanceof ViewGroup && j < ((ViewGroup) row).getChildCount(); j++) {
                View marker = ((ViewGroup) row).getChildAt(j).findViewById(R.id.item_flowers_grid_item_trangle);
                // Only VISIBLE markers count, so a marker that is GONE or INVISIBLE reads as an
                // unsigned day.
                if (marker != null && marker.getVisibility() == View.VISIBLE)
                    signed++;
            }
        }
        return signed;
    }

    /** The flowers page, opened from the home screen's flower button. */
    private LittleRedFlowersActivity open() {
        // MainActivity under Robolectric only records the intent of the activity it starts, so the
        // flowers page is built from that recorded intent to receive its extras.
        MainActivity main = StartApp.launch(this);
        main.findViewById(R.id.activity_main_iv_flower).performClick();
        return Robolectric.buildActivity(LittleRedFlowersActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void quickAddGoesOnOnceContactsAreGranted() {
        FanscatData.User user = logIn("13800000003");
        LittleRedFlowersActivity flowers = open();
        // The layout already reads 赚红花; the reward label is filled only once the tasks arrived.
        waitUntil(() -> text(flowers, R.id.item_flowers_task_item_add_by_random_reward).startsWith("每次+"));
        assertEquals("赚红花", text(flowers, R.id.item_flowers_task_item_add_by_random_btn));
        flowers.findViewById(R.id.item_flowers_task_item_add_by_random_btn).performClick();
        // The quick-add button first shows a common dialog, and its button is what leads to the
        // contacts permission request awaited next.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button).performClick();
        waitUntil(() -> shadowOf(flowers).getLastRequestedPermission() != null);
        // Robolectric never answers a permission request by itself: the permission is granted
        // first so later permission checks pass, then the result callback is called by hand with
        // request code 1.
        shadowOf(flowers.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        flowers.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> text(flowers, R.id.item_flowers_task_item_add_by_random_btn).equals("已完成"));
        synchronized (server.data()) {
            // Exactly one batch of contacts must have been imported for the user.
            assertEquals(FanscatData.PEOPLE_PER_BATCH, user.imported.size());
        }
    }

    @Test
    public void signInOncePerDay() {
        FanscatData.User user = logIn("13800000001");
        LittleRedFlowersActivity flowers = open();
        // The button shows the reward amount only after the sign status has loaded, so the test
        // waits for that label.
        waitUntil(() -> text(flowers, R.id.item_flowers_top_item_btn_sign).equals("签到+" + FanscatData.SIGN_REWARD));
        assertEquals("我的: 0朵", text(flowers, R.id.item_flowers_top_item_my_flowers));
        assertEquals(0, signedCells(flowers));

        flowers.findViewById(R.id.item_flowers_top_item_btn_sign).performClick();
        waitUntil(() -> text(flowers, R.id.item_flowers_top_item_btn_sign).equals("已签到"));
        // The literal 5 assumes SIGN_REWARD is 5; starting from 0 flowers, one sign-in gives 0 +
        // 5.
        assertEquals("我的: 5朵", text(flowers, R.id.item_flowers_top_item_my_flowers));
        assertEquals(1, signedCells(flowers));
        assertEquals("累计签到1天", text(flowers, R.id.item_flowers_sign_item_top_title));
        assertEquals("奖励5朵", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText());

        // Signed: the button sends nothing; a second request 11 the same day is refused.
        int toasts = ShadowToast.shownToastCount();
        flowers.findViewById(R.id.item_flowers_top_item_btn_sign).performClick();
        DataManager.getInstance().notifyEvent69();
        // The second daySign request only arrives after the notifyEvent69 call, so the count is
        // waited on rather than asserted at once.
        waitUntil(() -> server.requestCount("/v200/daySign") == 2);
        // Waits a full extra second so any late third request, toast or point change would show up
        // before the counts are checked.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(2, server.requestCount("/v200/daySign"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(5, user.myPoint);
        assertEquals("我的: 5朵", text(flowers, R.id.item_flowers_top_item_my_flowers));
    }
}
