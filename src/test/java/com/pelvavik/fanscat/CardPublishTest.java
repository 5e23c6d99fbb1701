/*
 * Publishes and edits cards through their screens against the replacement server. Users come from
 * newUser(), with a filled profile and no tags, or logInAsCardOwner(). Screens are built directly,
 * or with follow() from the intent a click started. pickQrPicture() answers the album pick and the
 * crop with a generated QR image, and the screen then decodes it, checks it with the server and
 * uploads it. Tests check the step layouts, dialogs and toasts, and the server's stored card or
 * group, upload count and list reloads.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvavik.fanscat.activity.type.AddFansByEachOtherActivity;
import com.pelvavik.fanscat.activity.type.AddFansByJoinGroupActivity;
import com.pelvavik.fanscat.activity.type.AlbumsActivity;
import com.pelvavik.fanscat.activity.type.CardPublishActivity;
import com.pelvavik.fanscat.activity.type.MyCardActivity;
import com.pelvavik.fanscat.activity.type.QunCardPublishActivity;
import com.pelvavik.fanscat.data.request.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

import server.FanscatData;

/**
 * Publishing cards: a personal card from a QR picture (picked in the album, cropped, decoded,
 * checked and uploaded), a group card the same way, and the refusal of a QR code already used.
 * The album pick and the crop are the device's parts: the test hands back their results.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardPublishTest extends AppTestBase {

    /** A user who has filled the profile (the server asks it before publishing) but has no tags. */
    private FanscatData.User newUser() {
        // These profile fields come back later: the name is what the publish screens show once
        // loaded, and region 2 and city 3 end up on the published card.
        FanscatData.User me = logIn("13900000011");
        synchronized (server.data()) {
            me.name = "新用户";
            me.photo = "/image/avatar/1.png";
            me.sex = 1;
            me.regionId = 2;
            me.cityId = 3;
        }
        return me;
    }

    /** Logs in as the seed user who owns the first card, and returns the card. */
    private FanscatData.Card logInAsCardOwner() {
        // The owner is read and the session is set under one lock, so the card and its owner are
        // taken from the same server state.
        synchronized (server.data()) {
            FanscatData.Card card = server.data().cards.get(0);
            FanscatData.User owner = server.data().user(card.ownerId);
            UserSession.setUserPhone(owner.phoneNumber);
            UserSession.setUserToken(owner.token);
            UserSession.setLoggedIn(true);
            return card;
        }
    }

    /** Builds the screen the click started. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Answers the album picker with a picture of a QR code of text, then crops it. */
    static void pickQrPicture(Activity screen, String text) throws Exception {
        File picture = new File(screen.getCacheDir(), "qr.png");
        // Encodes the text into a 300 by 300 module grid, then paints set modules black and the
        // rest white, pixel for pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument is ignored and the decoder sees exact black
            // and white.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(screen);
        // Picking a picture starts the album screen for a result; it is answered with type 1 and
        // the picture's path.
        Intent albums = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AlbumsActivity.class.getName(), albums.getComponent().getClassName());
        shadow.receiveResult(albums, Activity.RESULT_OK,
                new Intent().putExtra("type", 1).putExtra("path", picture.getPath()));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop writes to the URI the app passed in EXTRA_OUTPUT, so copying the uncropped
        // picture there hands the app the full QR image.
        Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitForList(Activity list, int gridId) {
        // Uses the adapter's count, so no laid-out rows are needed before clicking the list's
        // buttons.
        waitUntil(() -> ((GridView) list.findViewById(gridId)).getAdapter().getCount() > 0);
    }

    @Test
    public void publishesPersonalCardFromQrPicture() throws Exception {
        newUser();
        AddFansByEachOtherActivity list = Robolectric.buildActivity(AddFansByEachOtherActivity.class).setup().get();
        waitForList(list, R.id.activity_add_fans_by_each_other_weixin_listview);
        click(list, R.id.activity_add_fans_by_each_other_btn_left);
        CardPublishActivity publish = follow(list, CardPublishActivity.class);
        waitUntil(() -> text(publish, R.id.dialog_card_publish_name).equals("新用户"));

        // Next on step one starts the album picker that pickQrPicture answers.
        click(publish, R.id.activity_card_publish_layout_bottom_btn_next);
        String qr = "https://weixin.qq.com/r/new-card-0011";
        pickQrPicture(publish, qr);
        waitUntil(() -> shown(publish, R.id.dialog_card_publish_layout_step2));
        // Step two appears only after the picture is decoded, checked and uploaded once.
        assertEquals(1, server.requestCount("/image/upload"));

        type(publish, R.id.layout_card_publish_step2_et_method, "wx_newcomer");
        click(publish, R.id.activity_card_publish_layout_bottom_btn_next);
        assertTrue(shown(publish, R.id.dialog_card_publish_layout_step3));
        // No tags yet: pick two in the property dialog; the region comes from the profile.
        click(publish, R.id.layout_card_publish_step3_property_select);
        Dialog tags = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) tags.findViewById(R.id.dialog_gridview_properties);
        // Positions 0 and 2 are the tags stored later as [1, 3].
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        tags.findViewById(R.id.dialog_property_select_btn_ok).performClick();
        type(publish, R.id.layout_card_publish_step3_et_desc, "诚心互粉，长期在线，秒通过");
        // The list request count is noted before publishing so the later wait proves the list
        // reloaded afterwards.
        int listLoads = server.requestCount("/v200/card/list");
        click(publish, R.id.activity_card_publish_layout_bottom_btn_next);
        waitUntil(publish::isFinishing);

        MyCardActivity myCards = follow(publish, MyCardActivity.class);
        assertEquals("个人名片发布成功", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_common_state_title)).getText().toString());
        FanscatData.Card card;
        synchronized (server.data()) {
            // The new card is the last one the server added.
            card = server.data().cards.get(server.data().cards.size() - 1);
        }
        assertEquals(qr, card.qrcodeUrl);
        assertTrue(card.qrCode.startsWith(server.baseUrl() + "/upload/"));
        assertEquals("wx_newcomer", card.aliasName);
        assertEquals("[1, 3]", card.tagIdList.toString());
        assertEquals(2, card.regionId);
        assertEquals(3, card.cityId);
        waitUntil(() -> server.requestCount("/v200/card/list") > listLoads);
        waitUntil(() -> text(myCards, R.id.activity_mycard_tip).equals("当前有1张名片"));
    }

    @Test
    public void refusesQrCodeAlreadyUsed() throws Exception {
        newUser();
        // The image loader is still busy with an earlier picture, so the card's photo waits its turn.
        CountDownLatch busy = new CountDownLatch(1);
        // This task blocks AsyncTask's serial executor until the latch opens, so any later serial
        // task, including the photo load, waits behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // let the loader go on
            }
        });
        CardPublishActivity publish = Robolectric.buildActivity(CardPublishActivity.class,
                new Intent().putExtra("display_type", CardPublishActivity.typeWeixin)).setup().get();
        waitUntil(() -> text(publish, R.id.dialog_card_publish_name).equals("新用户"));
        // Redrawing for a type switch while the photo still loads keeps that load, which then shows.
        ImageView logo = publish.findViewById(R.id.dialog_card_publish_logo);
        Drawable loading = logo.getDrawable();
        click(publish, R.id.dialog_card_publish_qq_radio);
        click(publish, R.id.dialog_card_publish_weixin_radio);
        Drawable redrawn = logo.getDrawable();
        busy.countDown();
        // The same drawable object proves the type switch neither restarted nor dropped the
        // pending load.
        assertSame(loading, redrawn);
        // A TransitionDrawable appears once the loaded photo fades in, after the executor is
        // released.
        waitUntil(() -> logo.getDrawable() instanceof TransitionDrawable);
        click(publish, R.id.activity_card_publish_layout_bottom_btn_next);
        String used;
        synchronized (server.data()) {
            used = server.data().cards.get(0).qrcodeUrl;
        }
        pickQrPicture(publish, used);
        waitUntil(() -> "您已经发布过相同二维码的名片".equals(ShadowToast.getTextOfLatestToast()));
        // The duplicate is refused before any image upload, and the screen stays on step one.
        assertEquals(0, server.requestCount("/image/upload"));
        assertTrue(shown(publish, R.id.dialog_card_publish_layout_step1));
    }

    @Test
    public void saysSoWhenThePictureIsNoImage() throws Exception {
        newUser();
        CardPublishActivity publish = Robolectric.buildActivity(CardPublishActivity.class,
                new Intent().putExtra("display_type", CardPublishActivity.typeWeixin)).setup().get();
        waitUntil(() -> text(publish, R.id.dialog_card_publish_name).equals("新用户"));
        click(publish, R.id.activity_card_publish_layout_bottom_btn_next);
        ShadowActivity shadow = shadowOf(publish);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("type", 1).putExtra("path", new File(publish.getCacheDir(), "qr.png").getPath()));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), "no picture".getBytes());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        waitUntil(() -> "检测二维码失败，请重新上传您的二维码，否则无法上传".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(publish, R.id.dialog_card_publish_layout_step1));
    }

    @Test
    public void publishesGroupCardFromQrPicture() throws Exception {
        newUser();
        AddFansByJoinGroupActivity list = Robolectric.buildActivity(AddFansByJoinGroupActivity.class).setup().get();
        waitForList(list, R.id.activity_add_fans_by_join_group_weixin_listview);
        click(list, R.id.activity_add_fans_by_join_group_btn);
        QunCardPublishActivity publish = follow(list, QunCardPublishActivity.class);
        waitUntil(() -> text(publish, R.id.dialog_qun_card_publish_name).equals("新用户"));

        click(publish, R.id.activity_qun_card_publish_layout_bottom_btn_next);
        String qr = "https://weixin.qq.com/g/new-group-0011";
        pickQrPicture(publish, qr);
        waitUntil(() -> shown(publish, R.id.dialog_qun_card_publish_layout_step2));

        type(publish, R.id.layout_qun_card_publish_step2_et_method, "wx_groupowner");
        type(publish, R.id.layout_qun_card_publish_step2_et_qun_instruction, "本地宝妈交流群，互相帮助");
        int listLoads = server.requestCount("/v200/group/list");
        click(publish, R.id.activity_qun_card_publish_layout_bottom_btn_next);
        waitUntil(publish::isFinishing);

        FanscatData.Group group;
        synchronized (server.data()) {
            group = server.data().groups.get(server.data().groups.size() - 1);
        }
        assertEquals(qr, group.qrcodeUrl);
        // The group is stored as type 3, the WeChat group type, and the contact method typed in
        // step two is stored as ownNumber.
        assertEquals(3, group.type);
        assertTrue(group.matrixPhoto.startsWith(server.baseUrl() + "/upload/"));
        assertEquals("wx_groupowner", group.ownNumber);
        assertEquals("群名片发布成功！", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_common_state_title)).getText().toString());
        waitUntil(() -> server.requestCount("/v200/group/list") > listLoads);
    }

    @Test
    public void refusesGroupQrCodeAlreadyUsedWithItsOwnQuery() throws Exception {
        newUser();
        // The server checks the whole QR text, its own query included.
        String used = "https://weixin.qq.com/g/Yd7chlN_Xc-1HSyG?from=timeline&isappinstalled=0";
        synchronized (server.data()) {
            server.data().groups.get(0).qrcodeUrl = used;
        }
        // Built with no display_type extra.
        QunCardPublishActivity publish = Robolectric.buildActivity(QunCardPublishActivity.class).setup().get();
        waitUntil(() -> text(publish, R.id.dialog_qun_card_publish_name).equals("新用户"));
        click(publish, R.id.activity_qun_card_publish_layout_bottom_btn_next);
        pickQrPicture(publish, used);
        waitUntil(() -> "您已经发布过相同二维码的群名片".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal happens before any image upload.
        assertEquals(0, server.requestCount("/image/upload"));
    }

    @Test
    public void editsCardFromMyCards() {
        FanscatData.Card card = logInAsCardOwner();
        synchronized (server.data()) {
            // With the tags cleared, the property dialog starts with nothing selected, so position
            // 4 alone gives [5].
            card.tagIdList.clear();
        }
        MyCardActivity myCards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        waitUntil(() -> myCards.findViewById(R.id.activity_mycard_layout_edit) != null);
        click(myCards, R.id.activity_mycard_layout_edit);
        CardPublishActivity edit = follow(myCards, CardPublishActivity.class);
        // The next button's label shows the screen opened for editing an existing card.
        assertEquals("完成编辑", text(edit, R.id.activity_card_publish_layout_bottom_btn_next));

        click(edit, R.id.layout_card_publish_step3_property_select);
        Dialog tags = ShadowDialog.getLatestDialog();
        ((GridView) tags.findViewById(R.id.dialog_gridview_properties)).performItemClick(null, 4, 4);
        tags.findViewById(R.id.dialog_property_select_btn_ok).performClick();
        type(edit, R.id.layout_card_publish_step3_et_desc, "换了新的互粉理由，欢迎来加我");
        click(edit, R.id.activity_card_publish_layout_bottom_btn_next);
        waitUntil(edit::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.data()) {
            assertEquals("换了新的互粉理由，欢迎来加我", card.description);
            assertEquals("[5]", card.tagIdList.toString());
        }
        // My Cards must refresh and show the new description after the edit screen finishes.
        waitUntil(() -> myCards.findViewById(R.id.activity_mycard_user_bean_reason) != null
                && text(myCards, R.id.activity_mycard_user_bean_reason).equals("换了新的互粉理由，欢迎来加我"));
    }

    @Test
    public void deletesCardFromMyCards() {
        FanscatData.Card card = logInAsCardOwner();
        AddFansByEachOtherActivity list = Robolectric.buildActivity(AddFansByEachOtherActivity.class).setup().get();
        waitForList(list, R.id.activity_add_fans_by_each_other_weixin_listview);
        // The list's right button opens My Cards, where the owner's card can be deleted.
        click(list, R.id.activity_add_fans_by_each_other_btn_right);
        MyCardActivity myCards = follow(list, MyCardActivity.class);
        waitUntil(() -> myCards.findViewById(R.id.activity_mycard_layout_del) != null);

        click(myCards, R.id.activity_mycard_layout_del);
        int listLoads = server.requestCount("/v200/card/list");
        // Confirming the delete dialog removes the card on the server, empties My Cards and
        // reloads the card list.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_query_btn).performClick();
        waitUntil(() -> text(myCards, R.id.activity_mycard_tip).equals("当前没有名片"));
        synchronized (server.data()) {
            assertNull(server.data().card(card.id));
        }
        waitUntil(() -> server.requestCount("/v200/card/list") > listLoads);
    }
}
