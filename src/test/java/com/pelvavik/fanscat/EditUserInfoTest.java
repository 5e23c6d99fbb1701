/*
 * Robolectric tests walk the profile editor end to end: fill each field through its dialog, pick
 * an avatar through the album screens or the camera, crop it, and save. Screens started with
 * startActivity are built by hand from getNextStartedActivity, and their results are passed back
 * with receiveResult, innermost screen first, because Robolectric routes neither. The tests play
 * the camera and crop screens themselves by writing image files where the intents say. Server-side
 * user records are read and written under the server.data() lock.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.type.AlbumsActivity;
import com.pelvavik.fanscat.activity.type.AlbumsItemActivity;
import com.pelvavik.fanscat.activity.type.EditUserInfoActivity;
import com.pelvavik.fanscat.activity.type.UserCenterActivity;
import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.utils.AvatarImageUtils;
import com.pelvavik.fanscat.wheel.view.WheelView;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import server.FanscatData;

/**
 * Native graphics mode gives the app real bitmap decoding, so the PNG and JPEG files written with
 * ImageIO below can be read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditUserInfoTest extends AppTestBase {

    /**
     * Clicks the row and returns the dialog it opened, assuming the click shows one at once.
     */
    private static Dialog open(Activity activity, int item) {
        activity.findViewById(item).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The request 18 reply has been handled: the loading overlay is gone. */
    private static boolean loaded(Activity activity) {
        // Tests wait on this before tapping, so the fields hold the server's values and not their
        // defaults.
        return activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE;
    }

    @Test
    public void savesProfileWithPickedAndCroppedAvatar() throws Exception {
        // logIn returns the server's record for this user, checked after the save.
        FanscatData.User user = logIn("13900000006");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitUntil(() -> loaded(center));
        center.findViewById(R.id.activity_usercenter_item_edit_layout).performClick();
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        waitUntil(() -> loaded(edit));

        Dialog dialog = open(edit, R.id.activity_edit_user_info_layout_item_nickname);
        ((EditText) dialog.findViewById(R.id.dialog_edittext_et_text)).setText("小猫咪咪");
        dialog.findViewById(R.id.dialog_edittext_btn).performClick();
        // A new user's sex is unset: the save is refused before any request.
        edit.findViewById(R.id.activity_edit_user_info_btn_commit).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        // No fill request reached the server, so the check happens in the app.
        assertEquals(0, server.requestCount("/v200/user/fill"));
        dialog = open(edit, R.id.activity_edit_user_info_layout_item_sex);
        // Male becomes "帅哥 >" when the profile is reloaded below.
        dialog.findViewById(R.id.dialog_sex_select_item_male).performClick();
        dialog.findViewById(R.id.dialog_sex_select_btn).performClick();
        dialog = open(edit, R.id.activity_edit_user_info_layout_item_property);
        ((AbsListView) dialog.findViewById(R.id.dialog_gridview_properties)).performItemClick(null, 1, 1);
        dialog.findViewById(R.id.dialog_property_select_btn_ok).performClick();
        dialog = open(edit, R.id.activity_edit_user_info_layout_item_industry);
        ((AbsListView) dialog.findViewById(R.id.dialog_industry_select_listview)).performItemClick(null, 2, 2);
        dialog.findViewById(R.id.dialog_industry_select_btn_ok).performClick();
        // Confirms the region dialog without turning it, keeping its default choice.
        open(edit, R.id.activity_edit_user_info_layout_item_region).findViewById(R.id.dialog_region_select_btn_ok).performClick();

        // The device's picture store: a picture saved into MediaStore as a camera app saves one.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "cat.png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The inserted row's uri is the target the picture bytes are written to.
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(row)) {
            // A 40 by 40 PNG, black since the buffer starts zeroed.
            ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        // The DATA column gives the file path, which the crop intent must later carry as a file
        // uri.
        Cursor cursor = resolver.query(row, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File picture = new File(cursor.getString(0));
        // Granted so the album screen can read the picture store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        edit.findViewById(R.id.activity_edit_user_info_layout_item_user_logo).performClick();
        Intent toAlbums = shadowOf(edit).getNextStartedActivity();
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, toAlbums).setup().get();
        AbsListView albumGrid = albums.findViewById(R.id.activity_album_gridview);
        // Cell 0 starts the camera, as the camera test shows, so the saved picture appears as a
        // second cell, and cell 1 is its album.
        waitUntil(() -> albumGrid.getChildCount() == 2);
        albumGrid.getChildAt(1).findViewById(R.id.item_grid_album_layout).performClick();
        Intent toPictures = shadowOf(albums).getNextStartedActivity();
        AlbumsItemActivity pictures = Robolectric.buildActivity(AlbumsItemActivity.class, toPictures).setup().get();
        AbsListView pictureGrid = pictures.findViewById(R.id.activity_album_item_gridview);
        waitUntil(() -> pictureGrid.getChildCount() == 1);
        pictureGrid.getChildAt(0).findViewById(R.id.item_grid_album_item_logo).performClick();
        // Results travel back by hand: the picture screen's answer goes to the album screen, then
        // the album screen's to the editor.
        shadowOf(albums).receiveResult(toPictures, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        shadowOf(edit).receiveResult(toAlbums, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());

        // The crop screen's part: it writes the square the user chose to the output it was given.
        Intent toCrop = shadowOf(edit).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
        // The crop screen must get the very file the picture was saved in.
        assertEquals(Uri.fromFile(picture), toCrop.getData());
        Uri output = toCrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 20 by 20 JPEG where the crop screen was told to put its output.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(edit).receiveResult(toCrop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        edit.findViewById(R.id.activity_edit_user_info_btn_commit).performClick();
        // The editor finishes only after a successful save.
        waitUntil(() -> edit.isFinishing());
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        String photo;
        synchronized (server.data()) {
            photo = user.photo;
        }
        // The saved photo is a url under the server's upload path, so the cropped file was
        // uploaded.
        assertTrue(photo, photo.startsWith(server.baseUrl() + "/upload/"));
        assertEquals(photo, UserSession.getAvatarUrl());
        // The still-open user center shows the new nickname, so it was told of the change.
        assertEquals("小猫咪咪", text(center, R.id.activity_usercenter_layout_has_login_nickname));

        // The server now answers request 18 with the saved values.
        EditUserInfoActivity again = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // The sex row is filled once the reply has been applied, so its text marks the load.
        waitUntil(() -> text(again, R.id.activity_edit_user_info_layout_item_sex_text).equals("帅哥 >"));
        assertEquals("小猫咪咪", text(again, R.id.activity_edit_user_info_layout_item_nickname_text));
        assertEquals("宝妈宝爸 >", text(again, R.id.activity_edit_user_info_layout_item_property_text));
        assertEquals("电商 >", text(again, R.id.activity_edit_user_info_layout_item_industry_text));
    }

    @Test
    public void cropsAvatarTakenWithCamera() throws Exception {
        logIn("13900000026");
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        waitUntil(() -> loaded(edit));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.activity_edit_user_info_layout_item_user_logo).performClick();
        Intent toAlbums = shadowOf(edit).getNextStartedActivity();
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, toAlbums).setup().get();
        AbsListView albumGrid = albums.findViewById(R.id.activity_album_gridview);
        // This test saves no picture, so only the camera cell shows.
        waitUntil(() -> albumGrid.getChildCount() == 1);
        albumGrid.getChildAt(0).performClick();
        // The album screen's answer alone makes the editor start the camera.
        shadowOf(edit).receiveResult(toAlbums, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());

        // The camera app's part: it writes the picture through the uri it was given.
        Intent toCamera = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        Uri output = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 30 by 30 JPEG through the uri, as a camera app would.
        try (OutputStream out = edit.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // No result data: the camera's only output is the file behind EXTRA_OUTPUT.
        shadowOf(edit).receiveResult(toCamera, Activity.RESULT_OK, null);

        Intent toCrop = shadowOf(edit).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(AvatarImageUtils.capturePath)), toCrop.getData());
        // The 30 px width shows the file at capturePath holds the picture written through the uri.
        assertEquals(30, ImageIO.read(new File(AvatarImageUtils.capturePath)).getWidth());
    }

    /** Drags the wheel up as a finger does until the given row is in the middle (at most 1000 px). */
    private static void turn(WheelView wheel, int row) {
        // The finger goes down at y 1000 and rises one pixel per move; an upward drag brings later
        // rows to the middle, and the loop stops when the wished row is current or y reaches 0.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        for (int y = 999; y > 0 && wheel.getCurrentItem() < row; y--) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // Lifting the finger ends the drag so the wheel settles on its row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    @Test
    public void turningTheProvinceRefillsTheCities() {
        FanscatData.User user = logIn("13900000016");
        synchronized (server.data()) {
            // Fills the profile on the server first, so the save is not refused for a missing
            // field such as sex.
            user.name = "小猫咪咪";
            user.sex = 2;
            user.industryId = 1;
            user.memberTagIdList.add(3);
        }
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        waitUntil(() -> loaded(edit));

        Dialog dialog = open(edit, R.id.activity_edit_user_info_layout_item_region);
        // Province row 4 and city row 1 read "河北 唐山市" and are saved as region 110 and city 137.
        turn(dialog.findViewById(R.id.dialog_region_select_id_province), 4);
        turn(dialog.findViewById(R.id.dialog_region_select_id_city), 1);
        dialog.findViewById(R.id.dialog_region_select_btn_ok).performClick();
        assertEquals("河北 唐山市 >", text(edit, R.id.activity_edit_user_info_layout_item_region_text));

        edit.findViewById(R.id.activity_edit_user_info_btn_commit).performClick();
        waitUntil(() -> edit.isFinishing());
        synchronized (server.data()) {
            assertEquals(Arrays.asList(110, 137), Arrays.asList(user.regionId, user.cityId));
        }
    }
}
