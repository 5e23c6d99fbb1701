/*
 * Robolectric tests drive the home screen's contact jobs and the manual-delete screen against the
 * contacts provider and the test server inherited from AppTestBase. phoneBook reads the provider
 * back as name to number. addPlainContact writes a raw contact directly, while
 * ContactsUtils.addContact writes one the app's way, so the clear job has both kinds to tell
 * apart. The jobs finish asynchronously, so each test polls with waitUntil before it asserts.
 * Android never answers a permission request here, so tests that refuse or grant call
 * onRequestPermissionsResult themselves.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.activity.type.ContactManualDelActivity;
import com.pelvavik.fanscat.utils.ContactsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import contacts.ContactsStandIn;
import server.FanscatData;

/** The home screen's contact jobs: one-click add, clear the fans, delete by hand, and the permission rule. */
public class ContactsJobsTest extends AppTestBase {

    /**
     * The shared Robolectric application: contacts written through its content resolver are the
     * ones the screens later read and delete.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Name → number of every contact with a phone, as the phone's contacts hold them. */
    private Map<String, String> phoneBook() {
        // A TreeMap keeps names sorted, so toString is stable, e.g. "{李四=13700000001}". If two
        // contacts share a name, the later row's number wins.
        Map<String, String> book = new TreeMap<>();
        // Column 0 is the display name and column 1 the number, matching the getString indexes
        // below. Try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones"),
                new String[]{"display_name", "data1"}, null, null, null)) {
            while (c.moveToNext())
                book.put(c.getString(0), c.getString(1));
        }
        return book;
    }

    /** A contact as another app would write it: display name given in full. */
    private void addPlainContact(String name, String phone) {
        // Inserting an empty raw contact returns a uri whose last path segment is the new row id,
        // which links the data rows below.
        long id = Long.parseLong(app.getContentResolver().insert(
                Uri.parse("content://com.android.contacts/raw_contacts"), new ContentValues()).getLastPathSegment());
        // One name row and one phone row, each storing its value in data1 and tied to the same
        // raw_contact_id.
        for (String[] row : new String[][]{{"vnd.android.cursor.item/name", name}, {"vnd.android.cursor.item/phone_v2", phone}}) {
            ContentValues values = new ContentValues();
            values.put("raw_contact_id", id);
            values.put("mimetype", row[0]);
            values.put("data1", row[1]);
            app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), values);
        }
    }

    /** The contacts stand-in, keeping each cursor it hands out. */
    public static class CursorKeepingContacts extends ContactsStandIn {
        /**
         * Every cursor handed out, so clearRemovesOnlyTheFans can check afterwards that the job
         * closed each one.
         */
        final List<Cursor> given = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            given.add(cursor);
            return cursor;
        }
    }

    private static void clickDialogButton() {
        // Assumes the most recent dialog is the confirm dialog that has this button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button).performClick();
    }

    /** Logged in, taps one-click add and its dialog's button; returns the home screen. */
    private MainActivity startOneClickAdd() {
        // This number's server record holds the imported set that assertImportedAndReported
        // checks.
        logIn("13912345678");
        MainActivity main = StartApp.launch(this);
        main.findViewById(R.id.activity_main_layout_lanmu1_data3).performClick();
        clickDialogButton();
        return main;
    }

    /** Checks every contact is one of the server's people as "<name>-粉丝", and request 13 reported exactly them. */
    private void assertImportedAndReported() {
        // The reward toast with its custom view is the last thing shown, so the contacts and the
        // report are in place once it appears.
        waitUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        Map<String, String> book = phoneBook();
        assertEquals(FanscatData.PEOPLE_PER_BATCH, book.size());
        // The server thread may still touch its data, so it is read under the same lock.
        synchronized (server.data()) {
            for (Map.Entry<String, String> e : book.entrySet())
                assertEquals(server.data().user(e.getValue()).name + "-粉丝", e.getKey());
            // Compared as sets, so order does not matter but extra or missing numbers fail.
            assertEquals(new java.util.HashSet<>(book.values()), server.data().user("13912345678").imported);
        }
        assertEquals("导入成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_title)).getText());
        assertEquals("奖励" + FanscatData.RANDOM_IMPORT_REWARD + "朵",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText());
    }

    @Test
    public void oneClickAddWritesTheServersPeopleAndReportsThem() {
        // Granting before the tap means the import runs with no permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        startOneClickAdd();
        assertImportedAndReported();
    }

    @Test
    public void refusingClosesTheProgressAndGrantingCarriesTheImportOn() {
        MainActivity main = startOneClickAdd();
        // Nothing was granted, so the screen must first ask for WRITE_CONTACTS; waiting here
        // ensures the request is out before a result is delivered.
        waitUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        // At this point the latest dialog is the import's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(progress.isShowing());
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        // A refusal must leave the phone's contacts untouched.
        assertEquals(0, phoneBook().size());

        // The grant is recorded in the shadow too, so any permission check the screen makes after
        // the result also passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertImportedAndReported();
    }

    @Test
    public void clearRemovesOnlyTheFans() {
        CursorKeepingContacts kept = Robolectric.setupContentProvider(CursorKeepingContacts.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // One contact written directly and two through ContactsUtils; only the directly written
        // one must survive the clear.
        addPlainContact("李四", "13700000001");
        ContactsUtils.addContact(app, "王五", "13700000002");
        ContactsUtils.addContact(app, "赵六", "13700000003");
        MainActivity main = StartApp.launch(this);
        main.findViewById(R.id.activity_main_layout_lanmu2_data1).performClick();
        clickDialogButton();
        waitUntil(() -> "联系人清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{李四=13700000001}", phoneBook().toString());
        // Every cursor the job opened, including those of its queries, must be closed by the time
        // it reports.
        for (Cursor cursor : kept.given)
            assertTrue(cursor.isClosed());
    }

    @Test
    public void manualDeleteRemovesTheSelectedContacts() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // A formatted number; the list row shows it as 13700000001.
        addPlainContact("甲", "+86 137-0000-0001");
        addPlainContact("乙", "13700000002");
        addPlainContact("丙", "13700000003");
        MainActivity main = StartApp.launch(this);
        main.findViewById(R.id.activity_main_layout_lanmu2_data2).performClick();
        ContactManualDelActivity del = Robolectric.buildActivity(ContactManualDelActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = del.findViewById(R.id.activity_contact_manual_del_listview);
        // The list loads asynchronously, so the test waits for all three rows.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        del.findViewById(R.id.activity_contact_manual_del_selected_btn).performClick();
        // With nothing checked, the button only warns, and nothing is deleted.
        assertEquals("请选择要删除的联系人", ShadowToast.getTextOfLatestToast());

        // getView with a null convertView builds a fresh row; row 0 is 甲 and row 2 is 丙, leaving 乙
        // as the survivor.
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("13700000001", ((TextView) first.findViewById(R.id.listitem_contact_remove_contact_mobile)).getText().toString());
        first.findViewById(R.id.listitem_contact_remove_checkable).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.listitem_contact_remove_checkable).performClick();
        // Checking rows alone deletes nothing; only the button does.
        assertEquals(3, phoneBook().size());
        del.findViewById(R.id.activity_contact_manual_del_selected_btn).performClick();
        // After the deletion the list reloads to the one remaining row.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("{乙=13700000002}", phoneBook().toString());

        // Refusing the write permission closes the progress and deletes nothing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        // Checks the only row left, 乙, which must survive the refusal below.
        list.getAdapter().getView(0, null, list).findViewById(R.id.listitem_contact_remove_checkable).performClick();
        del.findViewById(R.id.activity_contact_manual_del_selected_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        del.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(progress.isShowing());
        assertEquals(1, phoneBook().size());
    }
}
