/*
 * Starts the app's screens from one place: each static method builds the Intent for one activity,
 * attaches the extras that screen reads, and calls startActivity on the given Context. navigate()
 * maps a NavigationRequest's numeric type onto those methods, so a type and an optional URL can
 * open a screen without the caller knowing its class. None of these methods add
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.pelvavik.fanscat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.activity.type.AddBySearchActivity;
import com.pelvavik.fanscat.activity.type.AddFansByEachOtherActivity;
import com.pelvavik.fanscat.activity.type.AddFansByJoinGroupActivity;
import com.pelvavik.fanscat.activity.type.AlbumsActivity;
import com.pelvavik.fanscat.activity.type.CardPublishActivity;
import com.pelvavik.fanscat.activity.type.ContactManualDelActivity;
import com.pelvavik.fanscat.activity.type.EditUserInfoActivity;
import com.pelvavik.fanscat.activity.type.ExplosiveFansActivity;
import com.pelvavik.fanscat.activity.type.InvitationActivity;
import com.pelvavik.fanscat.activity.type.LittleRedFlowersActivity;
import com.pelvavik.fanscat.activity.type.MyCardActivity;
import com.pelvavik.fanscat.activity.type.QunCardPublishActivity;
import com.pelvavik.fanscat.activity.type.UseInstructionActivity;
import com.pelvavik.fanscat.activity.type.UserCenterActivity;
import com.pelvavik.fanscat.activity.type.WebkitActivity;
import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.model.FanCard;

public class Navigator {

    public static void openAddBySearch(Context context) {
        context.startActivity(new Intent(context, AddBySearchActivity.class));
    }

    public static void openContactManualDel(Context context) {
        context.startActivity(new Intent(context, ContactManualDelActivity.class));
    }

    /**
     * finishWhenLoggedIn travels under UserCenterActivity.EXTRA_RET_FLAG. navigate() passes false
     * for type 7, and true for type 9 when no user is logged in.
     */
    public static void openUserCenter(Context context, boolean finishWhenLoggedIn) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra(UserCenterActivity.EXTRA_RET_FLAG, finishWhenLoggedIn);
        context.startActivity(intent);
    }

    /**
     * The target reads the address from the url extra. No check on url happens here, whereas
     * navigate() skips empty data before calling this.
     */
    public static void openWebkit(Context context, String url) {
        Intent intent = new Intent(context, WebkitActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void openExplosiveFans(Context context) {
        context.startActivity(new Intent(context, ExplosiveFansActivity.class));
    }

    public static void openUseInstruction(Context context) {
        context.startActivity(new Intent(context, UseInstructionActivity.class));
    }

    public static void openLittleRedFlowers(Context context) {
        context.startActivity(new Intent(context, LittleRedFlowersActivity.class));
    }

    public static void openAddFansByEachOther(Context context) {
        context.startActivity(new Intent(context, AddFansByEachOtherActivity.class));
    }

    /**
     * is_publish_jump is the same extra key that openMyCard uses.
     */
    public static void openAddFansByJoinGroup(Context context, boolean isPublishJump) {
        Intent intent = new Intent(context, AddFansByJoinGroupActivity.class);
        intent.putExtra("is_publish_jump", isPublishJump);
        context.startActivity(intent);
    }

    /**
     * Edit path for an existing card: it sets display_mode to true and adds a nested display_data
     * Bundle holding the card's id, name, photo URL, city, region, description and tag ids.
     * fanCard must be non-null because its fields are read directly. regionId is stored under
     * display_province_id.
     */
    public static void openCardPublishWithData(Context context, FanCard fanCard, int type) {
        Intent intent = new Intent(context, CardPublishActivity.class);
        intent.putExtra("display_type", type);
        intent.putExtra("display_mode", true);
        Bundle extras = new Bundle();
        extras.putInt("display_card_id", fanCard.id);
        extras.putString("display_data_name", fanCard.name);
        extras.putString("display_logo_url", fanCard.photo);
        extras.putInt("display_city_id", fanCard.cityId);
        extras.putInt("display_province_id", fanCard.regionId);
        extras.putString("display_reason", fanCard.description);
        extras.putIntegerArrayList("display_tagid_list", fanCard.tagIds);
        intent.putExtra("display_data", extras);
        context.startActivity(intent);
    }

    /**
     * Only display_type is sent here, with neither display_mode nor display_data, so the screen
     * receives no card fields.
     */
    public static void openCardPublish(Context context, int type) {
        Intent intent = new Intent(context, CardPublishActivity.class);
        intent.putExtra("display_type", type);
        context.startActivity(intent);
    }

    public static void openQunCardPublish(Context context, int type) {
        Intent intent = new Intent(context, QunCardPublishActivity.class);
        intent.putExtra("display_type", type);
        context.startActivity(intent);
    }

    public static void openMyCard(Context context, boolean isPublishJump) {
        Intent intent = new Intent(context, MyCardActivity.class);
        intent.putExtra("is_publish_jump", isPublishJump);
        context.startActivity(intent);
    }

    public static void openEditUserInfo(Context context) {
        context.startActivity(new Intent(context, EditUserInfoActivity.class));
    }

    /**
     * Request code 194 comes back in the calling Activity's onActivityResult, which must test for
     * that same number.
     */
    public static void openAlbumsForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AlbumsActivity.class), 194);
    }

    public static void openInvitation(Context context) {
        context.startActivity(new Intent(context, InvitationActivity.class));
    }

    /**
     * Dispatches on request.type, and types with no case, such as 3 or anything above 9, open
     * nothing. Example: type 9 with a user logged in opens InvitationActivity; without one it
     * opens UserCenterActivity with finishWhenLoggedIn set to true.
     */
    public static void navigate(Context context, NavigationRequest request) {
        switch (request.type) {
            case 0:
                // Type 0 needs a non-empty URL in data; null or empty data is silently ignored.
                if (!TextUtils.isEmpty(request.data)) {
                    openWebkit(context, request.data);
                }
                break;

            case 1:
                openMain(context);
                break;

            case 2:
                openAddBySearch(context);
                break;

            case 4:
                openExplosiveFans(context);
                break;

            case 5:
                openUseInstruction(context);
                break;

            case 6:
                openContactManualDel(context);
                break;

            case 7:
                openUserCenter(context, false);
                break;

            case 8:
                openLittleRedFlowers(context);
                break;

            case 9:
                if (UserSession.isLoggedIn()) {
                    openInvitation(context);
                } else {
                    openUserCenter(context, true);
                }
                break;
        }
    }

    /**
     * Holder for navigate(): type picks the screen, and data is read only for type 0.
     */
    public static class NavigationRequest {
        public int type;
        public String data;

        public NavigationRequest(int type, String data) {
            this.type = type;
            this.data = data;
        }
    }
}
