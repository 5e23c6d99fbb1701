package server;

import com.pelvavik.fanscat.stats.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.FanscatData.Card;
import server.FanscatData.Group;
import server.FanscatData.Invitation;
import server.FanscatData.User;

/**
 * Part of the replacement backend (FanscatServer): answers each API path of the app
 * (RequestTask.buildUrl) from the state in FanscatData. Each answer is the data.entities object
 * of the reply, or a Refusal carrying the code and msg of a failed reply.
 */
final class FanscatApi {
    /** No valid X-PHONE-NUMBER / X-USER-TOKEN pair came with a call that needs a user. */
    static final int CODE_NOT_LOGGED_IN = 401;
    /** Any other refusal; msg says why. */
    static final int CODE_REFUSED = 400;

    private static final long HOUR = 3600 * 1000L;
    private static final String MQQ_GROUP_PREFIX =
            "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One call: who makes it, its decoded query and form fields, and the paging it answers. */
    static final class Call {
        String phoneNumber;
        String token;
        String baseUrl;
        Map<String, String> query = new HashMap<String, String>();
        Map<String, String> form = new HashMap<String, String>();
        /** Set by paged answers: the next page number, -1 when no page follows. */
        Integer nextPage;

        /** The JSON of the "data" field (form first, then query); empty when absent. */
        JSONObject data() throws JSONException {
            String text = form.containsKey("data") ? form.get("data") : query.get("data");
            return text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }

    private final FanscatData data;

    FanscatApi(FanscatData data) {
        this.data = data;
    }

    /** The entities for path, null for a path this server does not know; throws Refusal. */
    JSONObject answer(String path, Call call) throws JSONException {
        synchronized (data) {
            switch (path) {
                case "/ws/register":
                    return register(call);
                case "/ws/distribute":
                    return distribute(call);
                case "/v201/index":
                    return index(call);
                case "/setting/upgrable":
                    return upgrable(call);
                case "/v200/basic/info":
                    // No dictionaries of its own: {} keeps the app's built-in tables.
                    return new JSONObject();
                case "/v200/user/sendRegisterMessage":
                    return sendRegisterMessage(call);
                case "/v200/user/info":
                    return memberInfo(call, mustLogin(call));
                case "/v200/user/fill":
                    return fill(call);
                case "/v200/flowers":
                    return flowers(call);
                case "/v200/daySign":
                    return daySign(call);
                case "/v200/share":
                    return share(call);
                case "/v200/share/score":
                    return shareScore(call);
                case "/v200/randomImport":
                    return importContacts(call, "randomImport", FanscatData.RANDOM_IMPORT_REWARD);
                case "/v200/accrurateImport":
                    return importContacts(call, "accurateImport", FanscatData.ACCURATE_IMPORT_REWARD);
                case "/v200/boom/index":
                    return boomInfo(me(call));
                case "/v200/boom/openBoom":
                    return openBoom(call);
                case "/v200/card/checkQrcode":
                    return checkQrcode(call, false);
                case "/v200/card/prePublish":
                    return prePublishCard(call);
                case "/v200/card/publish":
                    return publishCard(call);
                case "/v200/card/list":
                    return cardList(call);
                case "/v200/card/getCardInfo":
                    return cardInfo(call);
                case "/v200/card/getMyCardList":
                    return myCardList(call);
                case "/v200/card/update":
                    return updateCard(call);
                case "/v200/card/polish":
                    return polishCard(call);
                case "/v200/card/delete":
                    return deleteCard(call);
                case "/v200/card/add":
                    return addCards(call);
                case "/v200/group/checkQrcode":
                    return checkQrcode(call, true);
                case "/v200/group/prePublish":
                    return prePublishGroup(call);
                case "/v200/group/publish":
                    return publishGroup(call);
                case "/v200/group/list":
                    return groupList(call);
                case "/v200/group/add":
                    return addGroups(call);
                case "/invitation/addPhoneNumbers":
                    return addPhoneNumbers(call);
                case "/invitation/getPhoneNumberList":
                    return phoneNumberList(call);
                case "/invitation/share":
                    return invitationShare(call);
                default:
                    return null;
            }
        }
    }

    // ---- users ----

    private User me(Call call) {
        if (call.phoneNumber == null || call.token == null) {
            return null;
        }
        User user = data.user(call.phoneNumber);
        return user != null && call.token.equals(user.token) ? user : null;
    }

    private User mustLogin(Call call) {
        User user = me(call);
        if (user == null) {
            throw new Refusal(CODE_NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    private static Refusal refused(String msg) {
        return new Refusal(CODE_REFUSED, msg);
    }

    private JSONObject register(Call call) throws JSONException {
        String phoneNumber = call.data().optString("phoneNumber", "").trim();
        if (phoneNumber.isEmpty()) {
            throw refused("请输入手机号");
        }
        User user = data.user(phoneNumber);
        int reward = 0;
        if (user == null) {
            user = data.addUser(phoneNumber);
            reward = FanscatData.REGISTER_REWARD;
            user.myPoint += reward;
            // The first number list that named this phone earns its owner the invitation reward.
            for (Invitation invitation : data.invitations) {
                User inviter = data.user(invitation.inviterPhone);
                if (invitation.phoneNumber.equals(phoneNumber) && inviter != null) {
                    user.invitedBy = inviter.phoneNumber;
                    inviter.myPoint += FanscatData.INVITE_REWARD;
                    break;
                }
            }
        }
        JSONObject entities = new JSONObject();
        entities.put("X-USER-TOKEN", user.token);
        entities.put("X-PHONE-NUMBER", user.phoneNumber);
        entities.put("myPoint", user.myPoint);
        entities.put("pointValue", reward);
        entities.put("isUnLocked", 1);
        return entities;
    }

    private JSONObject sendRegisterMessage(Call call) throws JSONException {
        // The verification code itself is sent and checked by the client's SMS SDK.
        if (call.data().optString("phoneNumber", "").trim().isEmpty()) {
            throw refused("请输入手机号");
        }
        return new JSONObject();
    }

    private JSONObject index(Call call) throws JSONException {
        User me = me(call);
        JSONObject settings = data.settings;
        JSONObject entities = new JSONObject();
        entities.put("isValid", me != null ? 1 : 0);
        entities.put("isUnLocked", me != null ? 1 : 0);
        entities.put("myPoint", me != null ? me.myPoint : 0);
        entities.put("description", settings.optString("description"));
        entities.put("shareLink", shareUrl(call, me));
        entities.put("qq", settings.optString("qq"));
        entities.put("qqToken", MQQ_GROUP_PREFIX + settings.optString("qqGroupKey"));
        entities.put("haopingLink", url(call, settings.optString("haopingLink")));
        long times = 0;
        for (User user : data.users) {
            times += user.count;
        }
        entities.put("userCount", String.valueOf(data.users.size()));
        entities.put("userTimes", String.valueOf(times));
        List<User> ranked = new ArrayList<User>(data.users);
        Collections.sort(ranked, new Comparator<User>() {
            public int compare(User a, User b) {
                return a.count != b.count ? Integer.compare(b.count, a.count) : Integer.compare(a.id, b.id);
            }
        });
        JSONArray rankList = new JSONArray();
        for (int i = 0; i < ranked.size() && i < 10; i++) {
            rankList.put(fanUser(call, ranked.get(i)));
        }
        entities.put("rankList", rankList);
        JSONArray advertList = new JSONArray();
        for (int i = 0; i < data.adverts.length(); i++) {
            JSONObject advert = data.adverts.getJSONObject(i);
            JSONObject jump = new JSONObject();
            jump.put("type", advert.getInt("type"));
            jump.put("data", url(call, advert.optString("data")));
            JSONObject item = new JSONObject();
            item.put("logoUrl", call.baseUrl + "/image/advert/" + i + ".png");
            item.put("jump", jump);
            advertList.put(item);
        }
        entities.put("advertList", advertList);
        return entities;
    }

    private JSONObject upgrable(Call call) throws JSONException {
        int versionCode = toInt(call.query.get("versionCode"), 0);
        JSONObject latest = data.version;
        boolean upgradable = latest.getInt("versionCode") > versionCode;
        JSONObject entities = new JSONObject();
        entities.put("isUpgrable", upgradable);
        if (upgradable) {
            JSONObject app = new JSONObject();
            app.put("versionName", latest.getString("versionName"));
            app.put("versionCode", latest.getInt("versionCode"));
            app.put("url", apkUrl(call.baseUrl, data));
            app.put("changelog", latest.optString("changelog"));
            app.put("prompt", latest.optString("prompt"));
            app.put("policy", latest.optInt("policy"));
            entities.put("upgradeApp", app);
        }
        return entities;
    }

    static String apkUrl(String baseUrl, FanscatData data) throws JSONException {
        return baseUrl + "/download/fanscat-" + data.version.getInt("versionCode") + ".apk";
    }

    private JSONObject memberInfo(Call call, User me) throws JSONException {
        JSONObject entities = new JSONObject();
        entities.put("name", me.name);
        entities.put("phoneNumber", me.phoneNumber);
        entities.put("photo", url(call, me.photo));
        entities.put("sex", me.sex);
        entities.put("regionId", me.regionId);
        entities.put("cityId", me.cityId);
        entities.put("industryId", me.industryId);
        entities.put("pointValue", me.fillRewarded ? 0 : FanscatData.FILL_REWARD);
        entities.put("isFilled", me.isFilled() ? 1 : 0);
        entities.put("memberTagIdList", intArray(me.memberTagIdList));
        return entities;
    }

    private JSONObject fill(Call call) throws JSONException {
        User me = mustLogin(call);
        JSONObject d = call.data();
        me.name = d.optString("name", me.name);
        me.photo = d.optString("photo", me.photo);
        me.sex = d.optInt("sex", me.sex);
        me.regionId = d.optInt("regionId", me.regionId);
        me.cityId = d.optInt("cityId", me.cityId);
        me.industryId = d.optInt("industryId", me.industryId);
        if (d.has("memberTagIdList")) {
            me.memberTagIdList = FanscatData.ints(d.optJSONArray("memberTagIdList"));
        }
        int reward = 0;
        if (!me.fillRewarded && me.isFilled()) {
            me.fillRewarded = true;
            reward = FanscatData.FILL_REWARD;
            me.myPoint += reward;
        }
        return pointInfo(reward, me);
    }

    // ---- flowers ----

    private static JSONObject pointInfo(int pointValue, User me) throws JSONException {
        JSONObject entities = new JSONObject();
        entities.put("pointValue", pointValue);
        entities.put("myPoint", me.myPoint);
        return entities;
    }

    /** Gives the task's reward unless it was given today; returns the amount given. */
    private int rewardOnceADay(User me, String task, int value) {
        if (rewardedToday(me, task)) {
            return 0;
        }
        me.rewardDays.put(task, data.today());
        me.myPoint += value;
        return value;
    }

    private boolean rewardedToday(User me, String task) {
        Long day = me.rewardDays.get(task);
        return day != null && day == data.today();
    }

    private JSONObject shareScore(Call call) throws JSONException {
        User me = mustLogin(call);
        return pointInfo(rewardOnceADay(me, "share", FanscatData.SHARE_REWARD), me);
    }

    private JSONObject importContacts(Call call, String task, int value) throws JSONException {
        User me = mustLogin(call);
        JSONArray excludes = call.data().optJSONArray("excludes");
        int imported = 0;
        for (int i = 0; excludes != null && i < excludes.length(); i++) {
            String phoneNumber = excludes.optString(i, "");
            if (!phoneNumber.isEmpty()) {
                me.imported.add(phoneNumber);
                imported++;
            }
        }
        int reward = 0;
        if (imported > 0) {
            me.count++;
            reward = rewardOnceADay(me, task, value);
        }
        return pointInfo(reward, me);
    }

    /** Day i (0-based) of the sign grid: every 7th day gives the bonus. */
    private static int signReward(int i) {
        return (i + 1) % 7 == 0 ? FanscatData.SIGN_BONUS_REWARD : FanscatData.SIGN_REWARD;
    }

    private JSONObject daySign(Call call) throws JSONException {
        User me = mustLogin(call);
        if (me.lastSignDay == data.today()) {
            throw refused("今天已经签到过了，明天再来吧");
        }
        int reward = signReward(me.signDays % FanscatData.SIGN_GRID_DAYS);
        me.signDays++;
        me.lastSignDay = data.today();
        me.myPoint += reward;
        return pointInfo(reward, me);
    }

    private static JSONObject task(int pointValue, String description, int completed) throws JSONException {
        JSONObject task = new JSONObject();
        task.put("pointValue", pointValue);
        task.put("description", description);
        task.put("completed", completed);
        return task;
    }

    private JSONObject flowers(Call call) throws JSONException {
        User me = me(call);
        boolean signedToday = me != null && me.lastSignDay == data.today();
        int signed = me == null ? 0 : me.signDays;
        // Days of the current 30-day grid already signed; a grid completed today stays full.
        int inGrid = signedToday ? (signed - 1) % FanscatData.SIGN_GRID_DAYS + 1 : signed % FanscatData.SIGN_GRID_DAYS;
        JSONObject daySign = new JSONObject();
        daySign.put("myPoint", me != null ? me.myPoint : -1);
        daySign.put("todaySignPoint", me == null ? -1 : signedToday ? 1 : 0);
        daySign.put("todaySignPointValue", me == null ? FanscatData.REGISTER_REWARD
                : signReward(signedToday ? inGrid - 1 : inGrid));
        daySign.put("accumulatePoint", signed);
        daySign.put("comment", "每天签到+" + FanscatData.SIGN_REWARD + "朵，每满7天+" + FanscatData.SIGN_BONUS_REWARD + "朵");
        JSONArray signPoints = new JSONArray();
        for (int i = 0; i < FanscatData.SIGN_GRID_DAYS; i++) {
            JSONObject point = new JSONObject();
            point.put("isSign", i < inGrid ? 1 : 0);
            point.put("isReward", signReward(i) == FanscatData.SIGN_BONUS_REWARD ? 1 : 0);
            point.put("pointValue", signReward(i));
            signPoints.put(point);
        }
        daySign.put("signPoints", signPoints);

        JSONObject entities = new JSONObject();
        entities.put("daySign", daySign);
        entities.put("accurateAddFan", task(FanscatData.ACCURATE_IMPORT_REWARD, "使用精准加粉导入通讯录，每天奖励一次",
                me == null ? -1 : rewardedToday(me, "accurateImport") ? 1 : 0));
        entities.put("randomAddFan", task(FanscatData.RANDOM_IMPORT_REWARD, "使用一键加粉导入通讯录，每天奖励一次",
                me == null ? -1 : rewardedToday(me, "randomImport") ? 1 : 0));
        entities.put("enjoyFriends", task(FanscatData.SHARE_REWARD, "分享加粉猫给好友，每天奖励一次",
                me == null ? -1 : rewardedToday(me, "share") ? 1 : 0));
        entities.put("phoneRegisted", task(FanscatData.REGISTER_REWARD, "注册绑定手机号，换手机数据不丢失",
                me == null ? 0 : 1));
        entities.put("fillInfo", task(FanscatData.FILL_REWARD, "设置头像、昵称、性别和地区",
                me == null ? -1 : me.fillRewarded ? 1 : 0));
        return entities;
    }

    private JSONObject boomInfo(User me) throws JSONException {
        long now = data.now();
        boolean active = me != null && me.boomUntil > now;
        JSONObject entities = new JSONObject();
        entities.put("boomStatus", active ? 1 : 0);
        entities.put("boomTotalTime", me != null ? me.boomTotalHours : 0);
        entities.put("boomRecommendCount", me != null ? me.boomRecommendCount : 0);
        entities.put("leftTime", active ? (int) ((me.boomUntil - now + HOUR - 1) / HOUR) : 0);
        entities.put("enableBoom", active ? 1 : 0);
        entities.put("boomHours", FanscatData.BOOM_HOURS);
        entities.put("costPoint", FanscatData.BOOM_COST);
        entities.put("myPoint", me != null ? me.myPoint : 0);
        return entities;
    }

    private JSONObject openBoom(Call call) throws JSONException {
        User me = mustLogin(call);
        if (me.myPoint < FanscatData.BOOM_COST) {
            throw new Refusal(AppConstants.CODE_NOT_ENOUGH_FLOWER, "小红花不足，每次兑换" + FanscatData.BOOM_HOURS
                    + "小时爆粉需要消耗" + FanscatData.BOOM_COST + "朵小红花");
        }
        me.myPoint -= FanscatData.BOOM_COST;
        me.boomUntil = Math.max(me.boomUntil, data.now()) + FanscatData.BOOM_HOURS * HOUR;
        me.boomTotalHours += FanscatData.BOOM_HOURS;
        return boomInfo(me);
    }

    private JSONObject share(Call call) throws JSONException {
        JSONObject entities = new JSONObject();
        entities.put("title", data.settings.optString("shareTitle"));
        entities.put("content", data.settings.optString("shareContent"));
        entities.put("url", shareUrl(call, me(call)));
        JSONArray images = new JSONArray();
        images.put(call.baseUrl + "/image/advert/0.png");
        entities.put("imageList", images);
        return entities;
    }

    private static String shareUrl(Call call, User me) {
        return call.baseUrl + "/share" + (me != null ? "?from=" + me.phoneNumber : "");
    }

    // ---- people to import ----

    private JSONObject distribute(Call call) throws JSONException {
        final User me = me(call);
        final long now = data.now();
        List<Long> calls = me != null ? me.distributeCalls : data.anonymousDistributeCalls;
        for (Iterator<Long> it = calls.iterator(); it.hasNext();) {
            if (now - it.next() >= data.distributeWindowMillis) {
                it.remove();
            }
        }
        if (calls.size() >= data.distributeMaxCalls) {
            throw new Refusal(AppConstants.CODE_FREQUENCY_LIMIT, "今天加粉太过频繁啦！请稍后再试");
        }
        calls.add(now);

        JSONObject d = call.data();
        int sex = d.optInt("sex", 0);
        int regionId = d.optInt("regionId", 0);
        int tag = d.optInt("tag", 0);
        int page = Math.max(1, d.optInt("page", 1));
        List<User> pool = new ArrayList<User>();
        for (User user : data.users) {
            if (user != me && (sex <= 0 || user.sex == sex) && (regionId <= 0 || user.regionId == regionId)
                    && (tag <= 0 || user.tag == tag)) {
                pool.add(user);
            }
        }
        // Users with boom on come first, then those this caller has not imported yet.
        Collections.sort(pool, new Comparator<User>() {
            public int compare(User a, User b) {
                boolean aBoom = a.boomUntil > now;
                boolean bBoom = b.boomUntil > now;
                if (aBoom != bBoom) {
                    return aBoom ? -1 : 1;
                }
                boolean aDone = me != null && me.imported.contains(a.phoneNumber);
                boolean bDone = me != null && me.imported.contains(b.phoneNumber);
                if (aDone != bDone) {
                    return aDone ? 1 : -1;
                }
                return Integer.compare(a.id, b.id);
            }
        });
        // Page n is the n-th batch of 50 going round the pool.
        JSONArray list = new JSONArray();
        int size = Math.min(FanscatData.PEOPLE_PER_BATCH, pool.size());
        for (int i = 0; i < size; i++) {
            User user = pool.get((int) (((long) (page - 1) * FanscatData.PEOPLE_PER_BATCH + i) % pool.size()));
            if (user.boomUntil > now) {
                user.boomRecommendCount++;
            }
            list.put(fanUser(call, user));
        }
        JSONObject entities = new JSONObject();
        entities.put("wsUserList", list);
        return entities;
    }

    private static JSONObject fanUser(Call call, User user) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", user.name);
        json.put("phoneNumber", user.phoneNumber);
        json.put("photo", url(call, user.photo));
        json.put("sex", user.sex);
        json.put("regionId", user.regionId);
        json.put("tag", user.tag);
        json.put("count", user.count);
        return json;
    }

    // ---- personal cards ----

    private int myCardCount(User me) {
        int count = 0;
        for (Card card : data.cards) {
            if (card.ownerId == me.id) {
                count++;
            }
        }
        return count;
    }

    /** The first card is free, each later one costs CARD_COST. */
    private static int cardCost(User me) {
        return me.cardsPublished == 0 ? 0 : FanscatData.CARD_COST;
    }

    private static int groupCost(User me) {
        return me.groupsPublished == 0 ? 0 : FanscatData.GROUP_COST;
    }

    /** The refusals publishing meets: profile first, then the card limit, then the flowers. */
    private void checkCanPublish(User me, int cost, boolean card) {
        if (!me.isFilled()) {
            throw new Refusal(AppConstants.CODE_PROFILE_INCOMPLETE, "请先在个人中心完善信息");
        }
        if (card && myCardCount(me) >= FanscatData.MAX_CARDS) {
            throw refused("您发布的个人名片已达到上限");
        }
        if (me.myPoint < cost) {
            throw new Refusal(AppConstants.CODE_NOT_ENOUGH_FLOWER, "小红花不足，赶紧去做任务赚小红花吧！");
        }
    }

    private static JSONObject memberInfo2(Call call, User me, int cost) throws JSONException {
        JSONObject entities = new JSONObject();
        entities.put("phoneNumber", me.phoneNumber);
        entities.put("name", me.name);
        entities.put("photo", url(call, me.photo));
        entities.put("point", me.myPoint);
        entities.put("myPoint", me.myPoint);
        entities.put("costPoint", cost);
        entities.put("industryId", me.industryId);
        entities.put("regionId", me.regionId);
        entities.put("cityId", me.cityId);
        entities.put("sex", me.sex);
        entities.put("memberTagIdList", intArray(me.memberTagIdList));
        return entities;
    }

    /** A QR text is used by one card only (one personal card, or one group card). */
    private JSONObject checkQrcode(Call call, boolean group) throws JSONException {
        String text = call.query.get("qrcodeUrl");
        if (text == null || text.isEmpty()) {
            throw refused("二维码内容为空");
        }
        JSONObject entities = new JSONObject();
        entities.put("isValid", (group ? groupQrcodeUsed(text) : cardQrcodeUsed(text)) ? 0 : 1);
        return entities;
    }

    private boolean cardQrcodeUsed(String text) {
        for (Card card : data.cards) {
            if (text.equals(card.qrcodeUrl)) {
                return true;
            }
        }
        return false;
    }

    private boolean groupQrcodeUsed(String text) {
        removeExpiredGroups();
        for (Group group : data.groups) {
            if (text.equals(group.qrcodeUrl)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject prePublishCard(Call call) throws JSONException {
        User me = mustLogin(call);
        checkCanPublish(me, cardCost(me), true);
        return memberInfo2(call, me, cardCost(me));
    }

    private JSONObject publishCard(Call call) throws JSONException {
        User me = mustLogin(call);
        int cost = cardCost(me);
        checkCanPublish(me, cost, true);
        JSONObject d = call.data();
        int type = d.optInt("type");
        if (type != 1 && type != 2) {
            throw refused("名片类型不正确");
        }
        String qrcodeUrl = d.optString("qrcodeUrl", "");
        if (qrcodeUrl.isEmpty()) {
            throw refused("请上传名片二维码");
        }
        if (cardQrcodeUsed(qrcodeUrl)) {
            throw refused("您已经发布过相同二维码的名片");
        }
        Card card = new Card();
        card.id = data.nextCardId++;
        card.ownerId = me.id;
        card.type = type;
        card.name = d.optString("name", me.name);
        card.photo = d.optString("photo", me.photo);
        card.phoneNumber = d.optString("phoneNumber", me.phoneNumber);
        card.aliasName = d.optString("aliasName", "");
        card.description = d.optString("description", "");
        card.qrcodeUrl = qrcodeUrl;
        card.qrCode = d.optString("qrCode", "").isEmpty() ? null : d.optString("qrCode");
        card.regionId = d.optInt("regionId", 0);
        card.cityId = d.optInt("cityId", 0);
        card.tagIdList = FanscatData.ints(d.optJSONArray("tagIdList"));
        card.publishedAt = data.now();
        data.cards.add(card);
        me.cardsPublished++;
        me.myPoint -= cost;
        return pointInfo(0, me);
    }

    private JSONObject cardJson(Call call, Card card, User me) throws JSONException {
        User owner = data.user(card.ownerId);
        JSONObject json = new JSONObject();
        json.put("id", card.id);
        json.put("name", card.name);
        json.put("phoneNumber", card.phoneNumber);
        json.put("photo", url(call, card.photo));
        json.put("qrCode", card.qrCode != null ? card.qrCode : call.baseUrl + "/image/qrcode/card/" + card.id + ".png");
        json.put("aliasName", card.aliasName);
        json.put("description", card.description);
        json.put("timeDesc", timeDesc(Math.max(card.publishedAt, card.polishedAt)));
        json.put("type", card.type);
        json.put("regionId", card.regionId);
        json.put("cityId", card.cityId);
        json.put("addCardCount", owner != null ? owner.addedCards.size() : 0);
        json.put("addedCardCount", card.addedBy.size());
        // 1: it can still be polished today.
        json.put("polishStatus", FanscatData.day(card.polishedAt) == data.today() ? 0 : 1);
        json.put("self", me != null && card.ownerId == me.id ? 1 : 0);
        json.put("added", me != null && card.addedBy.contains(me.id) ? 1 : 0);
        json.put("tagIdList", intArray(card.tagIdList));
        return json;
    }

    private JSONObject fanCardList(Call call, List<Card> cards, User me) throws JSONException {
        JSONArray list = new JSONArray();
        for (Card card : cards) {
            list.put(cardJson(call, card, me));
        }
        JSONObject entities = new JSONObject();
        entities.put("myCardCount", me != null ? myCardCount(me) : 0);
        entities.put("enablePublish", me == null || myCardCount(me) < FanscatData.MAX_CARDS ? 1 : 0);
        entities.put("cardList", list);
        return entities;
    }

    private JSONObject cardList(Call call) throws JSONException {
        JSONObject d = call.data();
        int type = d.optInt("type", 1);
        int page = Math.max(1, d.optInt("page", 1));
        final int queryType = d.optInt("queryType", 1);
        int regionId = d.optInt("regionId", 0);
        int cityId = d.optInt("cityId", 0);
        int tagId = d.optInt("tagId", 0);
        List<Card> found = new ArrayList<Card>();
        for (Card card : data.cards) {
            if (card.type == type && (regionId <= 0 || card.regionId == regionId)
                    && (cityId <= 0 || card.cityId == cityId) && (tagId <= 0 || card.tagIdList.contains(tagId))) {
                found.add(card);
            }
        }
        // queryType 1 default (last published or polished first), 2 newest, 3 most added.
        Collections.sort(found, new Comparator<Card>() {
            public int compare(Card a, Card b) {
                if (queryType == 3 && a.addedBy.size() != b.addedBy.size()) {
                    return Integer.compare(b.addedBy.size(), a.addedBy.size());
                }
                long ta = queryType == 2 ? a.publishedAt : Math.max(a.publishedAt, a.polishedAt);
                long tb = queryType == 2 ? b.publishedAt : Math.max(b.publishedAt, b.polishedAt);
                return ta != tb ? Long.compare(tb, ta) : Integer.compare(b.id, a.id);
            }
        });
        return fanCardList(call, page(found, page, call), me(call));
    }

    private Card ownCard(User me, String id) {
        Card card = data.card(toInt(id, -1));
        if (card == null || card.ownerId != me.id) {
            throw refused("名片不存在");
        }
        return card;
    }

    private JSONObject cardInfo(Call call) throws JSONException {
        Card card = data.card(toInt(call.query.get("cardId"), -1));
        if (card == null) {
            throw refused("名片不存在");
        }
        return cardJson(call, card, me(call));
    }

    private JSONObject myCardList(Call call) throws JSONException {
        User me = mustLogin(call);
        List<Card> mine = new ArrayList<Card>();
        for (Card card : data.cards) {
            if (card.ownerId == me.id) {
                mine.add(0, card);
            }
        }
        call.nextPage = -1;
        return fanCardList(call, mine, me);
    }

    private JSONObject updateCard(Call call) throws JSONException {
        User me = mustLogin(call);
        JSONObject d = call.data();
        Card card = ownCard(me, d.optString("id"));
        card.regionId = d.optInt("regionId", card.regionId);
        card.cityId = d.optInt("cityId", card.cityId);
        card.description = d.optString("description", card.description);
        if (d.has("tagIdList")) {
            card.tagIdList = FanscatData.ints(d.optJSONArray("tagIdList"));
        }
        return new JSONObject();
    }

    /** Once a day per card. */
    private JSONObject polishCard(Call call) throws JSONException {
        User me = mustLogin(call);
        Card card = ownCard(me, call.form.get("cardId"));
        if (FanscatData.day(card.polishedAt) == data.today()) {
            throw refused("这张名片今天已经擦亮过了，明天再来吧");
        }
        card.polishedAt = data.now();
        return new JSONObject();
    }

    private JSONObject deleteCard(Call call) throws JSONException {
        User me = mustLogin(call);
        data.cards.remove(ownCard(me, call.form.get("cardId")));
        return new JSONObject();
    }

    /** Marks the cards added for this user; each card counts once per user. */
    private JSONObject addCards(Call call) throws JSONException {
        User me = mustLogin(call);
        for (int id : FanscatData.ints(call.data().optJSONArray("cardIdList"))) {
            Card card = data.card(id);
            if (card != null && card.ownerId != me.id && card.addedBy.add(me.id)) {
                me.addedCards.add(card.id);
                me.count++;
            }
        }
        return new JSONObject();
    }

    // ---- group cards ----

    private JSONObject prePublishGroup(Call call) throws JSONException {
        User me = mustLogin(call);
        checkCanPublish(me, groupCost(me), false);
        return memberInfo2(call, me, groupCost(me));
    }

    private JSONObject publishGroup(Call call) throws JSONException {
        User me = mustLogin(call);
        int cost = groupCost(me);
        checkCanPublish(me, cost, false);
        JSONObject d = call.data();
        int type = d.optInt("type");
        if (type != 3 && type != 4) {
            throw refused("群名片类型不正确");
        }
        String qrcodeUrl = d.optString("qrcodeUrl", "");
        if (qrcodeUrl.isEmpty()) {
            throw refused("请上传群二维码");
        }
        if (groupQrcodeUsed(qrcodeUrl)) {
            throw refused("您已经发布过相同二维码的群名片");
        }
        Group group = new Group();
        group.id = data.nextGroupId++;
        group.ownerId = me.id;
        group.type = type;
        group.name = d.optString("name", "");
        group.photo = d.optString("photo", me.photo);
        group.matrixPhoto = d.optString("matrixPhoto", "").isEmpty() ? null : d.optString("matrixPhoto");
        group.ownNumber = d.optString("ownNumber", "");
        group.description = d.optString("description", "");
        group.qrcodeUrl = qrcodeUrl;
        group.publishedAt = data.now();
        data.groups.add(group);
        me.groupsPublished++;
        me.myPoint -= cost;
        return pointInfo(0, me);
    }

    /** Group cards are deleted GROUP_DAYS days after publishing. */
    private void removeExpiredGroups() {
        long now = data.now();
        for (Iterator<Group> it = data.groups.iterator(); it.hasNext();) {
            if (now - it.next().publishedAt >= FanscatData.GROUP_DAYS * 24 * HOUR) {
                it.remove();
            }
        }
    }

    private JSONObject groupList(Call call) throws JSONException {
        User me = me(call);
        JSONObject d = call.data();
        int type = d.optInt("type", 3);
        int page = Math.max(1, d.optInt("page", 1));
        removeExpiredGroups();
        List<Group> found = new ArrayList<Group>();
        for (Group group : data.groups) {
            if (group.type == type) {
                found.add(group);
            }
        }
        Collections.sort(found, new Comparator<Group>() {
            public int compare(Group a, Group b) {
                return a.publishedAt != b.publishedAt ? Long.compare(b.publishedAt, a.publishedAt)
                        : Integer.compare(b.id, a.id);
            }
        });
        JSONArray list = new JSONArray();
        for (Group group : page(found, page, call)) {
            JSONObject json = new JSONObject();
            json.put("id", group.id);
            json.put("name", group.name);
            json.put("photo", url(call, group.photo));
            json.put("matrixPhoto", group.matrixPhoto != null ? group.matrixPhoto
                    : call.baseUrl + "/image/qrcode/group/" + group.id + ".png");
            json.put("ownNumber", group.ownNumber);
            json.put("description", group.description);
            json.put("timeDesc", timeDesc(group.publishedAt));
            json.put("type", group.type);
            json.put("self", me != null && group.ownerId == me.id ? 1 : 0);
            json.put("added", me != null && group.joinedBy.contains(me.id) ? 1 : 0);
            list.put(json);
        }
        JSONObject entities = new JSONObject();
        entities.put("groupCardList", list);
        return entities;
    }

    private JSONObject addGroups(Call call) throws JSONException {
        User me = mustLogin(call);
        for (int id : FanscatData.ints(call.data().optJSONArray("groupCardIdList"))) {
            Group group = data.group(id);
            if (group != null && group.ownerId != me.id && group.joinedBy.add(me.id)) {
                me.joinedGroups.add(group.id);
                me.count++;
            }
        }
        return new JSONObject();
    }

    // ---- invitations ----

    private JSONObject invitationShare(Call call) throws JSONException {
        JSONObject entities = new JSONObject();
        entities.put("content", data.settings.optString("inviteContent"));
        entities.put("linkUrl", shareUrl(call, me(call)));
        return entities;
    }

    private JSONObject addPhoneNumbers(Call call) throws JSONException {
        User me = mustLogin(call);
        JSONArray numbers = call.data().optJSONArray("phoneNumberList");
        for (int i = 0; numbers != null && i < numbers.length(); i++) {
            String phoneNumber = numbers.optString(i, "").replace(" ", "");
            boolean known = phoneNumber.isEmpty() || phoneNumber.equals(me.phoneNumber);
            for (Invitation invitation : data.invitations) {
                known |= invitation.inviterPhone.equals(me.phoneNumber) && invitation.phoneNumber.equals(phoneNumber);
            }
            if (!known) {
                Invitation invitation = new Invitation();
                invitation.inviterPhone = me.phoneNumber;
                invitation.phoneNumber = phoneNumber;
                invitation.invitedAt = data.now();
                data.invitations.add(invitation);
            }
        }
        return invitationShare(call);
    }

    private JSONObject phoneNumberList(Call call) throws JSONException {
        User me = mustLogin(call);
        JSONArray list = new JSONArray();
        for (Invitation invitation : data.invitations) {
            if (invitation.inviterPhone.equals(me.phoneNumber)) {
                User user = data.user(invitation.phoneNumber);
                JSONObject row = new JSONObject();
                row.put("phoneNumber", invitation.phoneNumber);
                // 0 not registered, 1 registered through this user, 2 registered otherwise.
                row.put("status", user == null ? 0 : me.phoneNumber.equals(user.invitedBy) ? 1 : 2);
                list.put(row);
            }
        }
        JSONObject entities = new JSONObject();
        entities.put("point", FanscatData.INVITE_REWARD);
        entities.put("invitationList", list);
        return entities;
    }

    // ---- helpers ----

    private static <T> List<T> page(List<T> all, int page, Call call) {
        int from = (page - 1) * FanscatData.LIST_PAGE_SIZE;
        int to = Math.min(all.size(), from + FanscatData.LIST_PAGE_SIZE);
        call.nextPage = to < all.size() ? page + 1 : -1;
        return from < all.size() ? all.subList(from, to) : new ArrayList<T>();
    }

    private String timeDesc(long time) {
        long minutes = Math.max(0, (data.now() - time) / 60000);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }

    /** Paths on this server become absolute URLs; anything else is returned as it is. */
    private static String url(Call call, String value) {
        if (value == null) {
            return "";
        }
        return value.startsWith("/") ? call.baseUrl + value : value;
    }

    private static JSONArray intArray(List<Integer> values) {
        JSONArray array = new JSONArray();
        for (int value : values) {
            array.put(value);
        }
        return array;
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
