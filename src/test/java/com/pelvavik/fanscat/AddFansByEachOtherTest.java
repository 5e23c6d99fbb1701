/*
 * Drives the personal-card screen end to end against the replacement server, which each test seeds
 * or changes under the server data's lock. Seeding happens before the screen opens, or before the
 * click that reads the data. open() goes through the main screen's entry click and builds the
 * screen from the intent that click started. grid() then holds the test until a list has its
 * expected count and laid-out rows, because rows are clicked by child index. Each test checks the
 * screen (grids, dialogs, toasts), the server's recorded request bodies and counts, and the cards'
 * addedBy sets.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.activity.type.AddFansByEachOtherActivity;
import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.utils.QrCodeUtils;
import com.pelvavik.fanscat.view.widget.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.FanscatData;

/** The personal-card screen: paging with a filter, adding a card to contacts, QQ one-click add, batch QR save. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFansByEachOtherTest extends AppTestBase {

    /**
     * Building from the started intent, rather than from a bare intent, gives the screen whatever
     * extras the main screen's entry puts on it.
     */
    private AddFansByEachOtherActivity open() {
        MainActivity main = StartApp.launch(this);
        main.findViewById(R.id.activity_main_layout_lanmu4_data1).performClick();
        return Robolectric.buildActivity(AddFansByEachOtherActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static GridView grid(AddFansByEachOtherActivity act, int id, int count) {
        GridView grid = act.findViewById(id);
        // The count alone can be reached before layout, and callers use getChildAt(0) right after,
        // so the wait also requires at least one child view.
        waitUntil(() -> grid.getCount() == count && grid.getChildCount() > 0);
        return grid;
    }

    /**
     * Reads from whichever dialog was shown last, so callers must first wait until the dialog they
     * mean is the latest one.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Paging expectations come from the assertions: a first page of 20, then a second page that
     * brings the count to 25 and asks for nothing more.
     */
    @Test
    public void propertyFilterReloadsPageOneAndPagesToTheEnd() {
        logIn("13900000001");
        synchronized (server.data()) {
            // The 25 tagged cards belong to user 1. publishedAt counts back 100 to 124 minutes, so
            // i = 0 is the newest of them and ends up first once the list is filtered by tag 3.
            for (int i = 0; i < 25; i++) {
                FanscatData.Card card = new FanscatData.Card();
                card.id = 100 + i;
                card.ownerId = 1;
                card.type = 1;
                card.name = "名片" + i;
                card.qrcodeUrl = "http://weixin.qq.com/r/test" + i;
                card.tagIdList.add(3);
                card.publishedAt = server.data().now() - 60000L * (100 + i);
                server.data().cards.add(card);
            }
        }
        AddFansByEachOtherActivity act = open();
        GridView grid = grid(act, R.id.activity_add_fans_by_each_other_weixin_listview, 20);
        // Opening the screen also shows a TipDialog, so later lookups through the latest dialog
        // must wait for a newer one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);

        act.findViewById(R.id.activity_add_fans_by_each_other_panel_property).performClick();
        GridView properties = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gridview_properties);
        // The popup's grid position is taken from the key's index in the identities map, so this
        // relies on the popup listing identities in that map's order.
        int position = DictionaryManager.getInstance().getIdentities().indexOfKey(3);
        properties.performItemClick(null, position, position);
        // The count is 20 both before and after the filter, so the reload is detected by the
        // newest tagged card reaching position 0 instead.
        waitUntil(() -> "名片0".equals(((FanCard) grid.getItemAtPosition(0)).name));
        assertTrue(server.lastBody("/v200/card/list").contains("\"tagId\":3"));
        assertEquals(20, grid.getCount());
        assertEquals(DictionaryManager.getInstance().getIdentityName(3),
                ((TextView) act.findViewById(R.id.activity_add_fans_by_each_other_panel_property_text)).getText().toString());

        // Scrolling to the last row of page one triggers page two. The filter must stay in that
        // request's body as well.
        grid.setSelection(19);
        waitUntil(() -> grid.getCount() == 25);
        assertTrue(server.lastBody("/v200/card/list").contains("\"page\":2"));
        assertTrue(server.lastBody("/v200/card/list").contains("\"tagId\":3"));
        // After the short second page, scrolling to the end must not ask again. The three requests
        // are: page one, filtered page one and filtered page two.
        grid.setSelection(24);
        waitUntil(() -> grid.getLastVisiblePosition() == 24);
        assertEquals(3, server.requestCount("/v200/card/list"));
    }

    /**
     * WRITE_CONTACTS is granted up front so the contacts import runs without a permission prompt.
     */
    @Test
    public void saveToContactsWritesTheContactAndReportsTheCard() {
        FanscatData.User me = logIn("13900000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        AddFansByEachOtherActivity act = open();
        GridView grid = grid(act, R.id.activity_add_fans_by_each_other_weixin_listview, 4);
        grid.getChildAt(0).findViewById(R.id.item_weixin_user_bean_layout_info).performClick();
        // The user-info dialog is fetched after the click, so the wait holds until the latest
        // dialog has that dialog's buttons.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_info_of_weixin_btn_left) != null);
        // The opened card is found from the last getCardInfo body, for example "cardId=7" gives
        // card 7.
        FanscatData.Card card = server.data().card(Integer.parseInt(server.lastBody("/v200/card/getCardInfo").replace("cardId=", "")));
        assertEquals(card.name, dialogText(R.id.dialog_user_info_of_weixin_name));
        // The dialog masks the phone number: the first three digits, six stars, then digits from
        // index 9 on. An 11-digit 13900000001 shows as 139******01.
        assertEquals(card.phoneNumber.substring(0, 3) + "******" + card.phoneNumber.substring(9),
                dialogText(R.id.dialog_user_info_of_weixin_mobile));

        // The left button imports the card into contacts. The row is then expected to show its
        // checked mark and the card to be reported through /v200/card/add with just its id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_info_of_weixin_btn_left).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_title) != null);
        assertEquals("导入成功", dialogText(R.id.dialog_common_title));
        try (Cursor c = act.getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones"),
                new String[]{"display_name", "data1"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The contact is stored under the card name plus a fixed suffix, with the card's full,
            // unmasked number.
            assertEquals(card.name + "-粉丝", c.getString(0));
            assertEquals(card.phoneNumber, c.getString(1));
        }
        waitUntil(() -> card.addedBy.contains(me.id));
        assertEquals("data={\"cardIdList\":[" + card.id + "]}", server.lastBody("/v200/card/add"));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.item_weixin_user_bean_checkable_text).getVisibility());
    }

    @Test
    public void qqOneClickAddOpensTheLinkInTheCardQrImage() {
        FanscatData.User me = logIn("13900000001");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the QQ package lets the screen find QQ on the device, which the one-click
        // add needs before it starts the view intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        MainActivity main = StartApp.launch(this);
        main.findViewById(R.id.activity_main_layout_lanmu4_data1).performClick();
        AddFansByEachOtherActivity act;
        synchronized (server.data()) { // the WeChat page can't come back while the screen starts
            act = Robolectric.buildActivity(AddFansByEachOtherActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
        }
        long end = System.currentTimeMillis() + 15000; // the tab changes with the WeChat page unhandled
        // Spins without running tasks until the main looper has work queued, meaning the WeChat
        // page's response is waiting, or 15 s pass. A timeout here does not fail the test.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
            Thread.yield();
        // Switching tabs at this moment checks that the late WeChat page does not disturb the QQ
        // list.
        act.findViewById(R.id.layout_tab_host_right).performClick();
        GridView grid = grid(act, R.id.activity_add_fans_by_each_other_qq_listview, 4);

        grid.getChildAt(0).findViewById(R.id.item_qq_user_bean_btn).performClick();
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        // Card 5 is expected to be the first QQ card in the seed data, which is the first row
        // clicked.
        FanscatData.Card card = server.data().card(5);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The key is everything after "qr?k=". For a link ending "qr?k=abc" the key is "abc", and
        // the started URI must embed it URL-encoded in the QQ group link.
        String key = card.qrcodeUrl.substring(card.qrcodeUrl.indexOf("qr?k=") + 5);
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr"
                + "%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key, intent.getDataString());
        waitUntil(() -> card.addedBy.contains(me.id));

        // The second row's card now carries a WeChat link. Clicking it must give a toast, leave
        // the progress dialog closed and start no activity.
        synchronized (server.data()) {
            server.data().card(6).qrcodeUrl = "http://weixin.qq.com/r/notqq";
        }
        grid.getChildAt(1).findViewById(R.id.item_qq_user_bean_btn).performClick();
        waitUntil(() -> "无效的二维码，无法添加".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(act).peekNextStartedActivity());
    }

    /**
     * Each card's QR image points at an image path the server cannot serve, so saving from the
     * info dialog must fail.
     */
    @Test
    public void cardQrSaveWhoseDownloadFailsSaysSoAndReportsNothing() {
        logIn("13900000001");
        AddFansByEachOtherActivity act = open();
        GridView grid = grid(act, R.id.activity_add_fans_by_each_other_weixin_listview, 4);
        synchronized (server.data()) {
            for (FanscatData.Card card : server.data().cards)
                card.qrCode = server.baseUrl() + "/image/none.png";
        }
        grid.getChildAt(0).findViewById(R.id.item_weixin_user_bean_layout_info).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_info_of_weixin_btn_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_info_of_weixin_btn_right).performClick();
        waitUntil(() -> "保存二维码失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save must not report the card as added.
        assertEquals(0, server.requestCount("/v200/card/add"));
    }

    @Test
    public void batchQrSaveStoresTheImagesAndReportsTheCards() {
        FanscatData.User me = logIn("13900000001");
        AddFansByEachOtherActivity act = open();
        GridView grid = grid(act, R.id.activity_add_fans_by_each_other_weixin_listview, 4);
        // Selecting two rows switches the right button to its batch label.
        grid.getChildAt(0).findViewById(R.id.item_weixin_user_bean_radio).performClick();
        grid.getChildAt(1).findViewById(R.id.item_weixin_user_bean_radio).performClick();
        TextView button = act.findViewById(R.id.activity_add_fans_by_each_other_btn_right);
        assertEquals("批量添加", button.getText().toString());

        // Saved files are named by card id (rows 0 and 1 hold cards 1 and 2). They are deleted
        // first so the length checks prove this run wrote them.
        File first = new File(QrCodeUtils.qrCodeDir, "1.jpg"), second = new File(QrCodeUtils.qrCodeDir, "2.jpg");
        first.delete();
        second.delete();
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_method_btn_save_qrcode).performClick();
        // Both cards go out in one /v200/card/add request, which is the signal that the save
        // finished.
        waitUntil(() -> server.requestCount("/v200/card/add") == 1);
        assertEquals("保存成功", dialogText(R.id.dialog_common_title));
        assertEquals("已保存2个二维码到手机相册！", dialogText(R.id.dialog_common_state_title));
        assertTrue(first.length() > 0 && second.length() > 0);
        waitUntil(() -> server.data().card(1).addedBy.contains(me.id) && server.data().card(2).addedBy.contains(me.id));
    }

    @Test
    public void batchQrSaveWhoseDownloadFailsOffersARetry() {
        logIn("13900000001");
        synchronized (server.data()) {
            // Only card 1, the first row, has an unservable QR image, and only that row is
            // selected, so the batch save fails as a whole.
            server.data().card(1).qrCode = server.baseUrl() + "/image/none.png";
        }
        AddFansByEachOtherActivity act = open();
        GridView grid = grid(act, R.id.activity_add_fans_by_each_other_weixin_listview, 4);
        grid.getChildAt(0).findViewById(R.id.item_weixin_user_bean_radio).performClick();
        act.findViewById(R.id.activity_add_fans_by_each_other_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_method_btn_save_qrcode).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_state_title) != null);
        assertEquals("二维码保存失败", dialogText(R.id.dialog_common_state_title));
    }
}
