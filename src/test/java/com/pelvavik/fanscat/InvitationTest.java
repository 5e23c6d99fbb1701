/*
 * Exercises the invitation page, reached by a push with jump type 9. The three phone fields enable
 * one after another as each earlier field gets a full number. Commit posts the numbers and opens a
 * share dialog with the server's inviteContent and a share link. The list tab shows the user's
 * invitations from the server. Test data goes into the fake server under its lock, and contacts go
 * into the phone's contact provider through AppTestBase's contacts.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.activity.type.InvitationActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import server.FanscatData;

/** The invitation page, opened as a push of jump type 9 opens it. */
public class InvitationTest extends AppTestBase {

    private InvitationActivity open() {
        MainActivity main = StartApp.launch(this);
        UMessage push = new UMessage();
        push.extra = new HashMap<String, String>();
        push.extra.put("type", "9");
        PushAgent.getInstance(main).getNotificationClickHandler().dealWithCustomAction(main, push);
        // Builds the page from the intent that the click handler started through MainActivity.
        return Robolectric.buildActivity(InvitationActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" while no dialog is showing, so waiting for a non-empty result waits for the
        // share dialog to appear.
        return dialog == null || !dialog.isShowing() ? "" : text(dialog.findViewById(R.id.dialog_invitation_iv_share_text));
    }

    /** Texts of the list tab's rows: "mobile status reward". */
    private static String rows(InvitationActivity page) {
        // Each row yields "mobile status reward" plus a newline, so an empty list gives "".
        ViewGroup list = (ViewGroup) page.findViewById(R.id.activity_invitation_layout_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(text(list.getChildAt(i).findViewById(R.id.item_invitation_mobile))).append(' ')
                    .append(text(list.getChildAt(i).findViewById(R.id.item_invitation_status))).append(' ')
                    .append(text(list.getChildAt(i).findViewById(R.id.item_invitation_reward))).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void inviteTwoNumbersThenList() {
        FanscatData.User me = logIn("13800000005");
        InvitationActivity page = open();
        EditText one = (EditText) page.findViewById(R.id.activity_invitation_et_mobile_one);
        EditText two = (EditText) page.findViewById(R.id.activity_invitation_et_mobile_two);
        EditText three = (EditText) page.findViewById(R.id.activity_invitation_et_mobile_three);
        TextView commit = (TextView) page.findViewById(R.id.activity_invitation_btn_commit);
        assertTrue(one.isEnabled());
        assertFalse(two.isEnabled() || commit.isEnabled());

        // Ten digits keep field two and commit disabled; the eleventh digit enables them, and
        // field three still waits for field two.
        one.setText("1390000001");
        assertFalse(two.isEnabled() || commit.isEnabled());
        one.setText("13900000011");
        assertTrue(two.isEnabled() && commit.isEnabled());
        assertFalse(three.isEnabled());
        // Field two from the phone's contacts.
        ContentValues values = new ContentValues();
        values.put("display_name", "小王");
        Uri contact = contacts.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        values = new ContentValues();
        values.put("raw_contact_id", ContentUris.parseId(contact));
        values.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put("data1", "13900000022");
        contacts.insert(ContactsContract.Data.CONTENT_URI, values);
        page.findViewById(R.id.activity_invitation_iv_contact_logo_two).performClick();
        // The tap asks for the permission; the picker opens once the user grants it.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity, and taking it here
        // leaves the picker as the next started intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the picker with a Contacts URI built from the raw contact's id, and the page
        // must read the phone number from that contact.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ContentUris.parseId(contact))));
        assertEquals("13900000022", two.getText().toString());
        assertTrue(three.isEnabled());
        commit.performClick();
        waitUntil(() -> dialogText().length() > 0);
        // The numbers go out as a form field named data that holds JSON, in field order.
        assertEquals("data={\"phoneNumberList\":[\"13900000011\",\"13900000022\"]}",
                server.lastBody("/invitation/addPhoneNumbers"));
        String content = server.data().settings.optString("inviteContent");
        String link = server.baseUrl() + "/share?from=" + me.phoneNumber;
        // The dialog puts a newline between content and link, while the copied text and the SMS
        // body below join them with none.
        assertEquals(content + "\n" + link, dialogText());
        // A successful send clears the fields and disables field two and commit again.
        assertEquals("", one.getText().toString());
        assertFalse(two.isEnabled() || commit.isEnabled());

        // Copy, then the SMS entry sends the text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_invitation_tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(content + link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.findViewById(R.id.dialog_invitation_layout_sms).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(content + link, sms.getStringExtra("sms_body"));

        // The second number registers through the invitation; the list tab shows both states.
        synchronized (server.data()) {
            // Registering the second number with invitedBy set marks that invitation as registered
            // in the list.
            server.data().addUser("13900000022").invitedBy = me.phoneNumber;
        }
        // The right button switches the page to the list tab, which loads the invitations from the
        // server.
        page.findViewById(R.id.activity_invitation_btn_right).performClick();
        waitUntil(() -> rows(page).length() > 0);
        // An unregistered number offers to invite again, and a registered one shows its reward of
        // 20 flowers.
        assertEquals("13900000011 未注册 再次邀请\n13900000022 已注册 小红花 +20\n", rows(page));
    }

    /**
     * Seeds an invitation that was never registered, then checks that tapping its invite-again
     * entry fetches the share text.
     */
    @Test
    public void inviteAgainShowsTheShareText() {
        FanscatData.User me = logIn("13800000006");
        synchronized (server.data()) {
            FanscatData.Invitation invitation = new FanscatData.Invitation();
            invitation.inviterPhone = me.phoneNumber;
            invitation.phoneNumber = "13900000033";
            server.data().invitations.add(invitation);
        }
        InvitationActivity page = open();
        page.findViewById(R.id.activity_invitation_btn_right).performClick();
        waitUntil(() -> rows(page).equals("13900000033 未注册 再次邀请\n"));
        // findViewById finds the reward view of the first row, which here is the only row.
        page.findViewById(R.id.item_invitation_reward).performClick();
        waitUntil(() -> dialogText().length() > 0);
        // Inviting again must ask the server for the share text exactly once.
        assertEquals(1, server.requestCount("/invitation/share"));
        assertEquals(server.data().settings.optString("inviteContent") + "\n" + server.baseUrl()
                + "/share?from=" + me.phoneNumber, dialogText());
    }
}
