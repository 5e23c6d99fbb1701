package com.pelvavik.fanscat.stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 *常量表
 */

public class AppConstants {

    public static int CODE_50010 = 50010;

    public static int CODE_6000500 = 6000500;

    public static int CODE_7001101 = 7001101;

    public static int CODE_2000101 = 2000101;

    public static int CODE_6000504 = 6000504;

    /** Server refusal: add-fans requests come too often. */
    public static int CODE_FREQUENCY_LIMIT = CODE_6000504;

    public static int CODE_TOO_FREQUENT = CODE_FREQUENCY_LIMIT;

    /** Server refusal: not enough flowers for what was asked. */
    public static int CODE_NOT_ENOUGH_FLOWER = CODE_6000500;

    /** Server refusal: the profile must be filled in first. */
    public static int CODE_PROFILE_INCOMPLETE = CODE_7001101;

    public static int TYPE_ONE = 1;

    public static int TYPE_TWO = 2;

    public static int TYPE_THREE = 3;

    public static int TYPE_FOUR = 4;

    public static int TYPE_FIVE = 5;

    public static int OBSERVER_ID_CARD_PUBLISH = TYPE_TWO;

    public static int OBSERVER_ID_EACH_OTHER = TYPE_FOUR;

    public static int MAX_COUNT = 10000;

    /**
     * Forwards eventId to Umeng's MobclickAgent analytics; the event counting itself happens in
     * that library.
     */
    public static void reportEvent(Context context, String eventId){
        MobclickAgent.onEvent(context,eventId);
    }

}
