/*
 * Turns one gift JSON entry into public fields. The gift type chooses which fields are filled: "C"
 * fills the content level and the wait-to-free flag, and "T" fills title id, wait-free and adult
 * flags. Expiry and registration timestamps are parsed from an ISO-style string with a numeric
 * zone offset. They are stored as epoch milliseconds and short display strings, day-first when
 * AppConfig.isGlobal() is true and year-first otherwise. Any key that is absent leaves its field
 * default.
 */
package com.pridalio.comico.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

public class GiftVO extends JsonModel {

    private final String className = GiftVO.class.getSimpleName();

    /**
     * -1 marks a value that is unset, but the JSON constructor sets id to 0 when giftId is
     * missing.
     */
    public long id = -1;
    public int giftContentType = -1;
    public int contentType = -1;
    public int titleId = -1;
    /**
     * The bracketed comments on these fields give the JSON key each one is read from.
     */
    public int count = 0; //issueCount
    public boolean giftOnlyForWaitToFree = false; //levelPart
    public boolean isNew = false;
    public boolean isWaitToFreeTitle = false; //inWaitFree
    public boolean isAdult = false; //adult
    public boolean isRead = false;
    public boolean isReceived = false;

    public long indexNo = 0;

    public String giftType = "";
    public String pathThumbnailMedium = "";
    public String pathThumbnailHorizontal = "";
    public String pathThumbnailVertical = "";

    public long expireDate; //expireDt
    public String expireDateString; //expireDt
    public String expireDateLongString; //expireDt
    public long registerDate; //regDt
    public String registerDateString; //regDt

    public String title; //titleName
    public String author; //artistDispName

    public GiftVO() {
    }

    public GiftVO(JSONObject jsonObject) {
        AppLog.v("GiftVO parsing");

        id = jsonObject.optLong("giftId", 0);

        giftType = jsonObject.optString("giftType", "");
        // The "C" and "T" branches are exclusive. Any other giftType leaves giftContentType and
        // titleId at -1 and the related flags false.
        if (giftType.equals("C")) {
            String level = jsonObject.optString("giftLevel", "");
            giftContentType = UserSession.getTitleTypeByTag(level);
            giftOnlyForWaitToFree = jsonObject.optString("levelPart", "").equals("Y");
        } else if (giftType.equals("T")) {
            titleId = jsonObject.optInt("titleId");
            isWaitToFreeTitle = jsonObject.optBoolean("inWaitFree");
            isAdult = jsonObject.optString("adult", "").equals("Y");
        }

        // optInt without a fallback gives 0 when issueCount is missing.
        count = jsonObject.optInt("issueCount");

        // The Z pattern expects a numeric offset such as +0900 at the end of the string. A value
        // in any other shape throws ParseException.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat sdfDate;
        // Both display formats use a two-digit year. Only the order of the fields changes:
        // dd.MM.yy for global builds and yy.MM.dd otherwise.
        if (AppConfig.isGlobal()) {
            sdfDate = new SimpleDateFormat("dd.MM.yy");
        } else {
            sdfDate = new SimpleDateFormat("yy.MM.dd");
        }
        SimpleDateFormat sdfDateTime;
        if (AppConfig.isGlobal()) {
            sdfDateTime = new SimpleDateFormat("dd.MM.yy HH:mm");
        } else {
            sdfDateTime = new SimpleDateFormat("yy.MM.dd HH:mm");
        }
        // One try block covers both dates. If expireDt fails to parse, regDt is never reached,
        // which leaves registerDate 0 and registerDateString null.
        try {
            // optString returns "" for a missing key, so the length check skips parsing in that
            // case.
            String tempExpireDate = jsonObject.optString("expireDt");
            if (tempExpireDate != null && tempExpireDate.length() > 0) {
                Date parseDate = parser.parse(tempExpireDate);
                expireDate = parseDate.getTime();
                expireDateString = sdfDate.format(parseDate);
                expireDateLongString = sdfDateTime.format(parseDate);
            }

            String tempRegisterDate = jsonObject.optString("regDt");
            if (tempRegisterDate != null && tempRegisterDate.length() > 0) {
                Date parseDate = parser.parse(tempRegisterDate);
                registerDate = parseDate.getTime();
                registerDateString = sdfDate.format(parseDate);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // A missing title or author becomes "" rather than null.
        title = jsonObject.optString("titleName");
        author = jsonObject.optString("artistDispName");

        // contentType is read from the "level" key. This is separate from giftLevel, which only
        // "C" gifts use.
        String level = jsonObject.optString("level", "");
        contentType = UserSession.getTitleTypeByTag(level);

        isRead = jsonObject.optString("checked", "").equals("Y");
        isReceived = jsonObject.optString("received", "").equals("Y");

        // If thumbnailUrl is absent or not an object, the three thumbnail paths stay "".
        JSONObject imagePathObject = jsonObject.optJSONObject("thumbnailUrl");

        if (imagePathObject != null) {
            pathThumbnailMedium = imagePathObject.optString("titleMediumUrl");
            pathThumbnailVertical = imagePathObject.optString("titleVerticalUrl");
            pathThumbnailHorizontal = imagePathObject.optString("titleHorizontalUrl");
        }

        // indexNo stays 0 when the key is absent or JSON null.
        if (jsonObject.has("indexNo") && !jsonObject.isNull("indexNo")) {
            indexNo = jsonObject.optLong("indexNo");
        }
    }
}
