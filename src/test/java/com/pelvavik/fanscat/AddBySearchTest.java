/*
 * Robolectric tests that drive the precise-add screen against the test server. Each test logs in a
 * different phone number, opens the screen from home and waits for the bottom bar as the sign that
 * a list has loaded. It then works the filter popups, row checkboxes and add button. Assertions
 * read the request bodies the server recorded, the contacts provider, the dialogs and toasts, and
 * the server's own data under its lock.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.activity.type.AddBySearchActivity;
import com.pelvavik.fanscat.model.FanUser;
import com.pelvavik.fanscat.view.widget.TipDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import server.FanscatData;

/** Precise add: people filtered with request 5, the picked ones imported and reported (request 14). */
public class AddBySearchTest extends AppTestBase {

    private AddBySearchActivity search;
    private GridView grid;

    /** Home's "precise add" button, with the contacts permissions already granted. */
    private void open() {
        MainActivity main = StartApp.launch(this);
        // Granted on the application shadow before the click, so the screen started by the click
        // finds the contacts permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        main.findViewById(R.id.activity_main_layout_lanmu1_data1).performClick();
        // The click only records an intent on the shadow; building the activity from that intent
        // runs it through create, start and resume.
        search = Robolectric.buildActivity(AddBySearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        grid = (GridView) search.findViewById(R.id.activity_add_contact_by_search_gridview);
        waitForList();
    }

    private void waitForList() {
        View bottom = search.findViewById(R.id.activity_add_by_search_layout_bottom_op);
        // waitUntil returns once the bottom bar is visible, which these tests treat as a finished
        // list load.
        waitUntil(() -> bottom.getVisibility() == View.VISIBLE);
    }

    /** Opens a filter panel; returns the popup's content. */
    private View popup(int panel) {
        search.findViewById(panel).performClick();
        // The latest popup window is the one this click just showed; its content view holds the
        // panel's choices.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private JSONObject lastFilter() throws Exception {
        // The recorded body has the form data=<json>, so the prefix is cut off before parsing.
        return new JSONObject(server.lastBody("/ws/distribute").substring("data=".length()));
    }

    @Test
    public void filteredSearchImportsPickedPeople() throws Exception {
        FanscatData.User me = logIn("13900000008");
        open();
        // A tip dialog shows on the first open; dismissing it lets later checks of the latest
        // dialog see newer dialogs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Attribute 文艺青年 (entry 0 is "all attributes").
        GridView choices = (GridView) popup(R.id.activity_add_contact_by_search_panel_lever)
                .findViewById(R.id.gridview_province);
        // Position 4, id 4; the filter request must then carry 4 as its tag.
        choices.performItemClick(null, 4, 4);
        waitForList();
        assertEquals(4, lastFilter().getInt("tag"));
        int rows = grid.getAdapter().getCount();
        assertTrue(rows > 1);
        Set<String> picked = new HashSet<String>();
        for (int i = 0; i < rows; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            assertEquals("文艺青年", ((TextView) row.findViewById(R.id.listitem_contact_info_lever)).getText().toString());
            // Rows start out picked, so clicking the first row's checkbox unpicks it, and the
            // expected set holds the other rows' numbers.
            if (i == 0)
                row.findViewById(R.id.listitem_contact_info_checkable).performClick(); // unpick the first
            else
                picked.add(((FanUser) grid.getAdapter().getItem(i)).phoneNumber);
        }

        int toasts = ShadowToast.shownToastCount();
        search.findViewById(R.id.activity_add_contact_btn_add).performClick();
        // A new toast marks the end of the import, after which the provider and server are
        // checked.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);

        Set<String> written = new HashSet<String>();
        // The phone numbers written to the contacts provider must match the picked set exactly,
        // with the unpicked first row absent.
        try (Cursor c = search.getContentResolver().query(
                Uri.parse("content://com.android.contacts/data/phones"), new String[]{"data1"}, null, null, null)) {
            while (c.moveToNext())
                written.add(c.getString(0));
        }
        assertEquals(picked, written);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("已导入" + picked.size() + "个到用户通讯录",
                ((TextView) done.findViewById(R.id.dialog_common_state_title)).getText().toString());
        assertEquals("奖励" + FanscatData.ACCURATE_IMPORT_REWARD + "朵", ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toast_text)).getText().toString());
        // After the import, the second row's checkable text view is visible.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.listitem_contact_info_checkable_text).getVisibility());
        // The server data is read under the same lock the tests use when they change it.
        synchronized (server.data()) {
            assertEquals(picked, me.imported);
        }
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnPerson() {
        logIn("13900000038");
        synchronized (server.data()) {
            // Registered, profile not filled in yet; boom puts it first in the list.
            server.data().addUser("13900000039").boomUntil = Long.MAX_VALUE;
        }
        open();
        // The same row is built twice, once fresh and once reusing row 1's view. Since this person
        // has no profile yet, the reused view must not keep row 1's name, province or attribute.
        View fresh = grid.getAdapter().getView(0, null, grid);
        View reused = grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);
        for (int id : new int[]{R.id.listitem_contact_info_name, R.id.listitem_contact_info_province,
                R.id.listitem_contact_info_lever})
            assertEquals(((TextView) fresh.findViewById(id)).getText().toString(),
                    ((TextView) reused.findViewById(id)).getText().toString());
    }

    @Test
    public void refusalWarnsAndEmptyPickImportsNothing() {
        logIn("13900000028");
        open();
        synchronized (server.data()) {
            // Only one distribute call is allowed, so the change-group click after the first load
            // gets the refusal dialog.
            server.data().distributeMaxCalls = 1;
        }
        search.findViewById(R.id.activity_add_contact_btn_change_group).performClick();
        waitForList();
        assertEquals("今天加粉太过频繁啦！", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_common_state_title)).getText().toString());

        int toasts = ShadowToast.shownToastCount();
        // With every row unpicked, the add click still shows a toast, but no import request is
        // sent and no contact is written.
        search.findViewById(R.id.activity_add_by_search_selectall_layout).performClick(); // unpick all
        search.findViewById(R.id.activity_add_contact_btn_add).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(0, server.requestCount("/v200/accrurateImport"));
        try (Cursor c = search.getContentResolver().query(
                Uri.parse("content://com.android.contacts/data/phones"), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void filterChoicesReachRequest5() throws Exception {
        logIn("13900000018");
        open();
        // The first list load records an empty body for /ws/distribute.
        assertEquals("", server.lastBody("/ws/distribute"));

        GridView provinces = (GridView) popup(R.id.activity_add_contact_by_search_panel_region)
                .findViewById(R.id.gridview_province);
        provinces.performItemClick(null, 2, 2);
        waitForList();
        popup(R.id.activity_add_contact_by_search_panel_sex).findViewById(R.id.popupwindow_sex_female).performClick();
        waitForList();
        // Popup position 2 stands for the third key of the regions dictionary.
        int regionId = com.pelvavik.fanscat.utils.DictionaryManager.getInstance().getRegions().keyAt(2);
        JSONObject body = lastFilter();
        // Female is sent as sex 2, and the region picked before it is still in this later request.
        assertEquals(2, body.getInt("sex"));
        assertEquals(regionId, body.getInt("regionId"));
        // Pages start at 1, and a change-group click asks for the next page with the same filters.
        assertEquals(1, body.getInt("page"));

        search.findViewById(R.id.activity_add_contact_btn_change_group).performClick();
        waitForList();
        assertEquals(2, lastFilter().getInt("page"));
    }
}
