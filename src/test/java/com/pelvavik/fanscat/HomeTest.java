/*
 * Checks what the home screen does right after launch: its advert pager, its rank list, a failing
 * server and the upgrade offer. Tests that change the fake server's data, such as its version
 * record, do so before launching, so the app reads the changed values on start.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.data.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.FanscatData;

public class HomeTest extends AppTestBase {

    @Test
    public void splashHandsOverToHomeWhichShowsAdvertsAndRankList() throws Exception {
        MainActivity main = StartApp.launch(this);

        ViewPager pager = (ViewPager) main.findViewById(R.id.activity_main_advert_viewpager);
        int adverts = server.data().adverts.length();
        // The pager holds one page more than the server has adverts.
        assertEquals(adverts + 1, pager.getAdapter().getCount());
        for (int i = 0; i < adverts; i++)
            assertEquals(1, server.requestCount("/image/advert/" + i + ".png"));

        List<FanscatData.User> users = new ArrayList<FanscatData.User>(server.data().users);
        // Sorts the server's users by count, highest first, to get the order the rank list should
        // show.
        users.sort(Comparator.comparingInt((FanscatData.User u) -> u.count).reversed());
        String shown = texts(main.findViewById(R.id.activity_main_layout_lanmu3_data));
        int from = 0;
        for (FanscatData.User user : users.subList(0, 10)) {
            // Each of the top ten names must occur at or after the previous one's position in the
            // joined text; names found at 0, 15 and 30 pass, while a name found at 12 after one at
            // 15 fails.
            int at = shown.indexOf(user.name, from);
            assertTrue(user.name + " in rank order", at >= from);
            from = at;
        }
        // Some TextView's text must end in "10", since texts() ends each view's text with a
        // newline.
        assertTrue(shown.contains("10\n"));
    }

    @Test
    public void unreachableServerEndsTheLoadingAndLeavingUnregisters() {
        // Port 1 on the loopback address accepts no connections, so every API request fails
        // quickly.
        System.setProperty("fanscat.api", "http://127.0.0.1:1");
        // Takes the count before launching, so observers already registered do not disturb the
        // check.
        int observers = DataManager.getInstance().countObservers();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View loading = home.get().findViewById(R.id.loading_layout);
        waitUntil(() -> loading.getVisibility() == View.GONE);
        // The home screen adds exactly one DataManager observer, and destroying it must remove
        // that observer again.
        assertEquals(observers + 1, DataManager.getInstance().countObservers());
        home.pause().stop().destroy();
        assertEquals(observers, DataManager.getInstance().countObservers());
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedForInstall() throws Exception {
        // Raising versionCode to 2 makes the app show its upgrade offer on start.
        server.data().version.put("versionCode", 2);
        MainActivity main = StartApp.launch(this);

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.data().version.getString("changelog"), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs in the background, so the test waits until the install intent has been
        // started.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded package file must exist and hold some bytes.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertEquals(1, server.requestCount("/download/fanscat-2.apk"));
    }

    @Test
    public void laterKeepsAForcedUpdateOpen() throws Exception {
        server.data().version.put("versionCode", 2);
        // With policy 1, the negative button must leave the offer on screen.
        server.data().version.put("policy", 1);
        StartApp.launch(this);

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(offer.isShowing());
    }

    /**
     * Joins the text of every TextView depth-first, each followed by a newline, including views
     * that are not visible.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
