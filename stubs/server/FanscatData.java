package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement backend (FanscatServer): the state it keeps (users, flowers, personal
 * and group cards, imports, invitations, uploads), the rules its answers follow, and the loading of
 * the seed file /server/seed.json (stubs/server/seed.json). Fields are public so tests can read
 * and set state; guard writes with synchronized (data) while the server runs.
 */
public class FanscatData {
    // Amounts the app's own texts state.
    /** "每次精选50名优质客户信息" */
    public static final int PEOPLE_PER_BATCH = 50;
    /** "最多只能发5张" / "每人最多可发5张个人名片" */
    public static final int MAX_CARDS = 5;
    /** "首次发免费，此后每发1张消耗10朵小红花" */
    public static final int CARD_COST = 10;
    /** "首次发布群名片免费，此后每发一张群名片消耗10朵小红花" */
    public static final int GROUP_COST = 10;
    /** "群名片有效期为7天，7天后系统会自动删除" */
    public static final int GROUP_DAYS = 7;
    /** "每次兑换24小时爆粉，需要消耗100朵小红花" */
    public static final int BOOM_COST = 100;
    public static final int BOOM_HOURS = 24;
    /** Invitation row "小红花 +20" for a number that registered through this user. */
    public static final int INVITE_REWARD = 20;

    // Rewards the screens show as the server sends them; no text of the app fixes these.
    public static final int REGISTER_REWARD = 50;
    public static final int FILL_REWARD = 20;
    public static final int SIGN_REWARD = 5;
    /** Every 7th day of the 30-day sign grid. */
    public static final int SIGN_BONUS_REWARD = 20;
    public static final int SIGN_GRID_DAYS = 30;
    /** Each import and share task rewards once a day ("已完成" after). */
    public static final int RANDOM_IMPORT_REWARD = 5;
    public static final int ACCURATE_IMPORT_REWARD = 10;
    public static final int SHARE_REWARD = 10;

    /** Page size of the card and group lists. */
    public static final int LIST_PAGE_SIZE = 20;

    public static class User {
        public int id;
        public String phoneNumber;
        public String token;
        public String name = "";
        /** Absolute URL, or a path on this server ("/image/avatar/1.png"), or "". */
        public String photo = "";
        /** -1 until the user sets it, as the profile screen marks an unset field. */
        public int sex = -1;
        public int regionId = -1;
        public int cityId = -1;
        public int industryId = -1;
        /** Persona id (DictionaryManager personas), shown with the user in people lists. */
        public int tag;
        public List<Integer> memberTagIdList = new ArrayList<Integer>();
        public int myPoint;
        /** Add-fans count ("加粉N次"): imports, cards added and groups joined. */
        public int count;
        public long registeredAt;
        /** Phone of the inviter credited with this registration, or null. */
        public String invitedBy;
        public int signDays;
        public long lastSignDay = Long.MIN_VALUE;
        /** Task name to the day (epoch day) its reward was last given. */
        public Map<String, Long> rewardDays = new HashMap<String, Long>();
        public boolean fillRewarded;
        public int cardsPublished;
        public int groupsPublished;
        public long boomUntil;
        public int boomTotalHours;
        public int boomRecommendCount;
        public Set<Integer> addedCards = new HashSet<Integer>();
        public Set<Integer> joinedGroups = new HashSet<Integer>();
        /** Phone numbers this user imported into the phone's contacts. */
        public Set<String> imported = new HashSet<String>();
        public List<Long> distributeCalls = new ArrayList<Long>();

        /** Avatar, nickname, sex and region set: what publishing a card asks for. */
        public boolean isFilled() {
            return name != null && name.length() > 0 && photo != null && photo.length() > 0 && sex > 0
                    && regionId > 0;
        }
    }

    public static class Card {
        public int id;
        public int ownerId;
        /** 1 WeChat, 2 QQ. */
        public int type;
        public String name = "";
        public String photo = "";
        public String phoneNumber = "";
        public String aliasName = "";
        public String description = "";
        /** Decoded text of the card's QR code. */
        public String qrcodeUrl;
        /** Uploaded QR image URL, or null when the server draws it from qrcodeUrl. */
        public String qrCode;
        public int regionId;
        public int cityId;
        public List<Integer> tagIdList = new ArrayList<Integer>();
        public long publishedAt;
        public long polishedAt;
        public Set<Integer> addedBy = new HashSet<Integer>();
    }

    public static class Group {
        public int id;
        public int ownerId;
        /** 3 WeChat, 4 QQ. */
        public int type;
        public String name = "";
        public String photo = "";
        /** Uploaded group QR image URL, or null when the server draws it from qrcodeUrl. */
        public String matrixPhoto;
        public String ownNumber = "";
        public String description = "";
        public String qrcodeUrl;
        public long publishedAt;
        public Set<Integer> joinedBy = new HashSet<Integer>();
    }

    public static class Invitation {
        public String inviterPhone;
        public String phoneNumber;
        public long invitedAt;
    }

    public static class Upload {
        public String name;
        public String contentType;
        public byte[] bytes;
        public String uploaderPhone;
    }

    public final List<User> users = new ArrayList<User>();
    public final List<Card> cards = new ArrayList<Card>();
    public final List<Group> groups = new ArrayList<Group>();
    public final List<Invitation> invitations = new ArrayList<Invitation>();
    /** By file name under /upload/. */
    public final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    /** Distribute calls of callers without a session. */
    public final List<Long> anonymousDistributeCalls = new ArrayList<Long>();
    /** description, qq, qqGroupKey, haopingLink, shareTitle, shareContent, inviteContent. */
    public JSONObject settings;
    /** Latest app version: versionCode, versionName, changelog, prompt, policy. */
    public JSONObject version;
    /** Home adverts: type (navigation code) and data. */
    public JSONArray adverts;
    /** /ws/distribute accepts this many calls per user (or from all anonymous callers) in the window. */
    public int distributeMaxCalls = 10;
    public long distributeWindowMillis = 60 * 1000L;
    /** Added to the system clock; tests move days forward with it. */
    public long clockOffsetMillis;
    int nextUserId = 1;
    int nextCardId = 1;
    int nextGroupId = 1;
    int nextUploadId = 1;

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    public long today() {
        return day(now());
    }

    static long day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    public User user(String phoneNumber) {
        for (User user : users) {
            if (user.phoneNumber.equals(phoneNumber)) {
                return user;
            }
        }
        return null;
    }

    public User user(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    public Card card(int id) {
        for (Card card : cards) {
            if (card.id == id) {
                return card;
            }
        }
        return null;
    }

    public Group group(int id) {
        for (Group group : groups) {
            if (group.id == id) {
                return group;
            }
        }
        return null;
    }

    public User addUser(String phoneNumber) {
        User user = new User();
        user.id = nextUserId++;
        user.phoneNumber = phoneNumber;
        user.token = java.util.UUID.randomUUID().toString().replace("-", "");
        user.registeredAt = now();
        users.add(user);
        return user;
    }

    /** Reads /server/seed.json from the class path. */
    static FanscatData load() throws IOException {
        InputStream in = FanscatData.class.getResourceAsStream("/server/seed.json");
        if (in == null) {
            throw new IOException("/server/seed.json is not on the class path");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        try {
            return fromSeed(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad seed file", e);
        }
    }

    static FanscatData fromSeed(JSONObject seed) throws JSONException {
        FanscatData data = new FanscatData();
        data.settings = seed.getJSONObject("settings");
        data.version = seed.getJSONObject("version");
        data.adverts = seed.getJSONArray("adverts");
        long now = data.now();
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            User user = data.addUser(u.getString("phoneNumber"));
            user.name = u.getString("name");
            user.photo = "/image/avatar/" + user.id + ".png";
            user.sex = u.getInt("sex");
            user.regionId = u.getInt("regionId");
            user.cityId = u.getInt("cityId");
            user.industryId = u.getInt("industryId");
            user.tag = u.getInt("tag");
            user.memberTagIdList = ints(u.optJSONArray("memberTagIdList"));
            user.count = u.getInt("count");
            user.myPoint = u.getInt("myPoint");
            user.fillRewarded = true;
            user.registeredAt = now - 30L * 24 * 3600 * 1000;
        }
        JSONArray cards = seed.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.getJSONObject(i);
            User owner = data.user(c.getString("owner"));
            Card card = new Card();
            card.id = data.nextCardId++;
            card.ownerId = owner.id;
            card.type = c.getInt("type");
            card.name = owner.name;
            card.photo = owner.photo;
            card.phoneNumber = owner.phoneNumber;
            card.aliasName = c.getString("aliasName");
            card.description = c.getString("description");
            card.qrcodeUrl = c.getString("qrcodeUrl");
            card.regionId = c.getInt("regionId");
            card.cityId = c.getInt("cityId");
            card.tagIdList = ints(c.optJSONArray("tagIdList"));
            card.publishedAt = now - c.getLong("minutesAgo") * 60 * 1000;
            owner.cardsPublished++;
            data.cards.add(card);
        }
        JSONArray groups = seed.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            User owner = data.user(g.getString("owner"));
            Group group = new Group();
            group.id = data.nextGroupId++;
            group.ownerId = owner.id;
            group.type = g.getInt("type");
            group.name = g.getString("name");
            group.photo = owner.photo;
            group.ownNumber = g.getString("ownNumber");
            group.description = g.getString("description");
            group.qrcodeUrl = g.getString("qrcodeUrl");
            group.publishedAt = now - g.getLong("minutesAgo") * 60 * 1000;
            owner.groupsPublished++;
            data.groups.add(group);
        }
        return data;
    }

    static List<Integer> ints(JSONArray array) {
        List<Integer> list = new ArrayList<Integer>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optInt(i));
            }
        }
        return list;
    }
}
