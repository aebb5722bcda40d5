/*
 * Parses a user-state response into a map of values plus a few cached counts. parse reads the
 * badge, the badge list, nickname and push flag, then the ANDROID balance entry, restriction info,
 * the season ticket count and the registration date. Most values go into stateMap under their JSON
 * key names through putValue2, and getters read them back with casts. The int counters are filled
 * from those getters at the end of parse. UserDesignation is a Parcelable holder backed by a map
 * for each badge entry.
 */
package com.pridalio.comico.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStateVO extends JsonModel {

    private final String className = UserStateVO.class.getSimpleName();

    /**
     * These int fields are copies of map values, set once near the end of parse. They keep their
     * defaults if parse stops early.
     */
    private int coinCount;
    private int pointCount;
    private int eventCoinCount;
    private int dueUpEventCoinCount;
    private int fixedChargeItemCount;
    /**
     * The value stays -1 unless regdt is present and parses.
     */
    private long registerDate = -1;

    /**
     * Values are keyed by JSON key name. Each getter casts to a fixed type, so an entry stored
     * with a different type makes that getter throw ClassCastException.
     */
    private Map<String, Object> stateMap = new HashMap<String, Object>();
    private List<UserDesignation> designationList;

    private static final String KEY_USER_NO = "userNo";
    private static final String KEY_NICK_NAME = "nickName";
    private static final String KEY_COIN = "coin";
    private static final String KEY_POINT = "point";
    private static final String KEY_EVENT_COIN = "eventCoin";
    private static final String KEY_EXPIRE_EVENT_COIN = "expireEventCoin";
    private static final String KEY_EXPIRE_POINT = "expirePoint";
    private static final String KEY_USE_DESIG_NAME = "useDesigName";
    private static final String KEY_USE_BADGE_IMG_URL = "useBadgeImgUrl";
    private static final String KEY_PUSH_ALLOW_FLAG = "pushAllowFlag";
    private static final String KEY_DESIGNATION_LIST = "designationList";
    private static final String KEY_QUEST_NO = "questNo";
    private static final String KEY_DESIG_NO = "desigNo";
    private static final String KEY_DESIG_NAME = "desigName";
    private static final String KEY_BADGE_IMG_URL = "badgeImgUrl";
    private static final String KEY_STATUS = "status";
    private static final String KEY_END_DATE = "endDate";
    private static final String KEY_RESTRICTION_FINISHED_AT = "restrictionFinishedAt";
    private static final String KEY_RESTRICTION_COMMENT = "restrictionComment";

    private static final String KEY_BADGE_NAME = "badgeName";
    private static final String KEY_BADGE_ID = "badgeId";
    private static final String KEY_BADGE_IMAGE_URL = "badgeImageUrl";
    private static final String KEY_QUEST_ID = "questId";

    private static final String KEY_LIST = "list";
    private static final String KEY_BADGE_NAME_FALLBACK = "badgeName";
    private static final String KEY_BADGE_IMAGE_URL_FALLBACK = "badgeImageUrl";
    private static final String KEY_IS_PUSH_ON = "isPushOn";
    private static final String KEY_IS_RESTRICTION_USER = "isRestrictionUser";

    public UserStateVO(String jsonString) {
        super.setJSON(jsonString);
    }

    @Override
    protected void parse(JSONObject root) {

        try {
            // getJSONObject throws when "data" is missing. The catch below then leaves every field
            // at its default.
            JSONObject data = root.getJSONObject("data");
            if (data != null) {

                // The badge name and image URL are stored at top level under badgeName and
                // badgeImageUrl, which getUseDesignationName and getUseBadgeImgUrl read.
                if (data.has("badge") && !data.isNull("badge")) {
                    JSONObject badge = data.optJSONObject("badge");
                    if (badge != null) {
                        putValue2(stateMap, badge, KEY_BADGE_NAME, String.class);
                        putValue2(stateMap, badge, KEY_BADGE_IMAGE_URL, String.class);
                    }
                }

                if (data.has("badgeList") && !data.isNull("badgeList")) {
                    JSONObject badgeList = data.optJSONObject("badgeList");
                    if (badgeList != null) {
                        loadDesignationList(badgeList, KEY_LIST);
                    }
                }

                putValue2(stateMap, data, KEY_NICK_NAME, String.class);
                putValue2(stateMap, data, KEY_IS_PUSH_ON, Boolean.class);

                // Coin and point are preset to 0L so that getCoin and getPoint are not null when
                // no ANDROID entry exists. The intValue calls further down depend on this.
                stateMap.put(KEY_COIN, 0L);
                stateMap.put(KEY_POINT, 0L);
                JSONObject balanceList = data.getJSONObject("balanceList");
                // A missing balanceList or list throws here. Everything after it is then skipped,
                // including restriction info, the counts and the registration date, although coin
                // and point are already 0L.
                JSONArray list = balanceList.getJSONArray(KEY_LIST);
                // only the Android balance entry is used
                for (int i = 0; i < list.length(); i++) {
                    JSONObject balanceInfo = list.getJSONObject(i);
                    // Only the first entry whose platform is "ANDROID" is used. getString throws
                    // if any entry checked before it has no platform key.
                    if (balanceInfo.getString("platform").equals("ANDROID")) {
                        putValue2(stateMap, balanceInfo, KEY_COIN, Long.class);
                        putValue2(stateMap, balanceInfo, KEY_POINT, Long.class);
                        putValue2(stateMap, balanceInfo, KEY_EVENT_COIN, Long.class);
                        putValue2(stateMap, balanceInfo, KEY_EXPIRE_EVENT_COIN, Long.class);
                        putValue2(stateMap, balanceInfo, KEY_EXPIRE_POINT, Long.class);
                        break;
                    }
                }

                // isReplyAllowed reads the flag that was just stored, so the flag must be stored
                // first. When replies are allowed, the finish time is stored as "0" instead of the
                // response value.
                if (data.has(KEY_IS_RESTRICTION_USER)) {
                    putValue2(stateMap, data, KEY_IS_RESTRICTION_USER, Boolean.class);
                    if (data.has(KEY_RESTRICTION_FINISHED_AT)) {
                        if (!isReplyAllowed()) {
                            putValue2(stateMap, data, KEY_RESTRICTION_FINISHED_AT, SimpleDateFormat.class);
                        } else {
                            stateMap.put(KEY_RESTRICTION_FINISHED_AT, Long.toString(0));
                        }
                    }
                } else {
                    // A response with no restriction key gets status "Y" and endDate "0".
                    stateMap.put(KEY_STATUS, "Y");
                    stateMap.put(KEY_END_DATE, Long.toString(0));
                }

                if (data.has(KEY_RESTRICTION_COMMENT)) {
                    putValue2(stateMap, data, KEY_RESTRICTION_COMMENT, String.class);
                }

                // intValue narrows each long, so a balance above Integer.MAX_VALUE wraps to a
                // negative int.
                coinCount = (getCoin().intValue());
                pointCount = (getPoint().intValue());
                eventCoinCount = (getEventCoin().intValue());
                dueUpEventCoinCount = (getDueUpEventCoin().intValue());
                // The count is 0 when seasonTicketCount is absent.
                fixedChargeItemCount = data.optInt("seasonTicketCount", 0);

                String tempRegdt = data.optString("regdt");
                if (tempRegdt != null && tempRegdt.length() > 0) {
                    // This uses the same ISO-style pattern with a numeric offset as GiftVO. A
                    // ParseException only leaves registerDate at -1.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    try {
                        Date parseDate = sdf.parse(tempRegdt);
                        if (parseDate != null) {
                            registerDate = parseDate.getTime();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces designationList. Every array entry becomes its own map holding questId,
     * badgeId, badgeName and badgeImageUrl. A missing array throws to parse's catch, which also
     * skips nickname, balances and the later values.
     */
    private void loadDesignationList(JSONObject data, String key) throws JSONException {
        designationList = new ArrayList<UserStateVO.UserDesignation>();

        JSONArray designArray = data.getJSONArray(key);
        for (int i = 0; i < designArray.length(); i++) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            JSONObject design = designArray.getJSONObject(i);

            putValue2(dataMap, design, KEY_QUEST_ID, String.class);
            putValue2(dataMap, design, KEY_BADGE_ID, String.class);
            putValue2(dataMap, design, KEY_BADGE_NAME, String.class);
            putValue2(dataMap, design, KEY_BADGE_IMAGE_URL, String.class);

            UserDesignation designObj = new UserDesignation(dataMap);
            designationList.add(designObj);
        }
    }

    /**
     * Nothing in parse stores userNo, so this returns whatever the map holds under that key, which
     * is null unless it was put there.
     */
    public Long getUserNo() {
        return (Long) stateMap.get(KEY_USER_NO);
    }

    public String getNickname() {
        return (String) stateMap.get(KEY_NICK_NAME);
    }

    public Long getCoin() {
        return (Long) stateMap.get(KEY_COIN);
    }

    public Long getPoint() {
        return (Long) stateMap.get(KEY_POINT);
    }

    /**
     * These three getters return 0 when the key is absent. getCoin and getPoint instead return
     * null if parse stopped before their presets.
     */
    public Long getEventCoin() {
        return stateMap.get(KEY_EVENT_COIN) == null ? 0 : (Long) stateMap.get(KEY_EVENT_COIN);
    }

    public Long getDueUpEventCoin() {
        return stateMap.get(KEY_EXPIRE_EVENT_COIN) == null ? 0 : (Long) stateMap.get(KEY_EXPIRE_EVENT_COIN);
    }


    public Long getDueUpPoint() {
        return stateMap.get(KEY_EXPIRE_POINT) == null ? 0 : (Long) stateMap.get(KEY_EXPIRE_POINT);
    }

    public String getUseDesignationName() {
        return (String) stateMap.get(KEY_BADGE_NAME);
    }

    public String getUseBadgeImgUrl() {
        return (String) stateMap.get(KEY_BADGE_IMAGE_URL);
    }

    /**
     * Returns true only when the stored value equals the string "Y".
     */
    public boolean isPushAllowed() {
        return "Y".equals((String) stateMap.get(KEY_IS_PUSH_ON));
    }

    public List<UserDesignation> getDesignationList() {
        return designationList;
    }

    /**
     * Wraps a key-value map for one badge entry. The getters return null for a missing key or a
     * value that is not a String.
     */
    public static class UserDesignation implements Parcelable {

        private Map<String, Object> values;

        UserDesignation() {
            values = new HashMap<String, Object>();
        }

        UserDesignation(Map<String, Object> values) {
            this.values = values;
        }

        /**
         * This method does nothing when the backing map is null.
         */
        public void putValue(String key, String value) {
            if (values != null) {
                values.put(key, value);
            }
        }

        public String getValue(String key) {
            Object result = values.get(key);
            return result instanceof String ? (String) result : null;
        }

        public String getBadgeImgUrl() {
            return getValue(KEY_BADGE_IMAGE_URL);
        }

        public String getDesignationNo() {
            return getValue(KEY_BADGE_ID);
        }

        public String getDesignationName() {
            return getValue(KEY_BADGE_NAME);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            Bundle bundle = new Bundle();
            Iterator<String> keys = values.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                Object dataItem = values.get(key);

                if (dataItem instanceof String) {
                    bundle.putString(key, (String) dataItem);
                } else if (dataItem instanceof Integer) {
                    bundle.putInt(key, (Integer) dataItem);
                } else if (dataItem instanceof Long) {
                    bundle.putLong(key, (Long) dataItem);
                }
            }

            dest.writeBundle(bundle);
        }

        public static final Parcelable.Creator<UserDesignation> CREATOR = new Parcelable.Creator<UserDesignation>() {

            @Override
            public UserDesignation createFromParcel(Parcel source) {
                Map<String, Object> values = new HashMap<String, Object>();

                Bundle bundle = source.readBundle();
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    Iterator<String> iter = keys.iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        values.put(key, bundle.get(key));
                    }

                    return new UserStateVO.UserDesignation(values);
                }

                return null;
            }

            @Override
            public UserDesignation[] newArray(int size) {
                return new UserStateVO.UserDesignation[size];
            }

        };
    }

    /**
     * Returns true when the restriction flag equals "N", ignoring case, and false when the flag is
     * absent.
     */
    public boolean isReplyAllowed() {
        return "N".equalsIgnoreCase((String) stateMap.get(KEY_IS_RESTRICTION_USER));
    }

    /**
     * When no finish time was stored, parseLong receives null and throws NumberFormatException.
     */
    public long getRestrictEndTime() {
        return Long.parseLong((String) stateMap.get(KEY_RESTRICTION_FINISHED_AT));
    }

    public String getRestrictComment() {
        return (String) stateMap.get(KEY_RESTRICTION_COMMENT);
    }

    public int getFixedChargeItemCount() {
        return fixedChargeItemCount;
    }

    public long getRegisterDate() {
        return registerDate;
    }
}
