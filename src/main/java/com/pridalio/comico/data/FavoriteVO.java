/*
 * Turns one favorite-title JSON object into the fields a favorites list needs: a content type from
 * the "level" tag, the title and last-chapter ids, the alarm flag and an adult flag. A TitleVO
 * built from the same object is marked as a favorite, and its usePush mirrors alarmOn;
 * FavoriteListVO.updateUsePushState later changes that flag. The last update time is kept as epoch
 * milliseconds and as a short display string.
 */
package com.pridalio.comico.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

public class FavoriteVO extends JsonModel {
    private final String className = FavoriteVO.class.getSimpleName();
    public int contentType = -1;
    public long lastUpdateAt;
    public String lastUpdateAtString = "";
    public TitleVO titleData;
    public int lastChapterId;
    public String lastChapterName;
    public boolean alarmOn;
    public int titleId;
    public boolean isAdult;

    public FavoriteVO(JSONObject json)
    {
        AppLog.v("FavoriteVO parsing");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat simpleFormat = null;
        if (AppConfig.isGlobal())
            simpleFormat = new SimpleDateFormat("dd.MM.yy");
        else
            simpleFormat = new SimpleDateFormat("yy.MM.dd");
        String tag = json.optString("level", "");
        // A missing "level" passes an empty tag; a negative result makes FavoriteListVO leave this
        // entry out.
        contentType = UserSession.getTitleTypeByTag(tag);

        titleId = json.optInt("id");

        lastChapterId = json.optInt("lastChapterId");

        lastChapterName = json.optString("lastChapterSubTitle");

        alarmOn = json.optBoolean("alarmOn");

        isAdult = json.optString("adult").equals("Y");

        titleData = new TitleVO(json);
        if (titleData != null) {
            titleData.isFavorite = true;
            titleData.usePush = alarmOn;
        }

        String dateStr = null;
        // A missing, null, empty or unparsable "lastUpdatedAt" leaves lastUpdateAt at 0 and
        // lastUpdateAtString empty. The display form puts the day first for global builds and the
        // year first otherwise.
        if ((json.has("lastUpdatedAt")) && (!json.isNull("lastUpdatedAt")))
        {
            dateStr = json.optString("lastUpdatedAt");
            if ((dateStr != null) && (dateStr.length() > 0)) {
                try {
                    Date date = format.parse(dateStr);
                    lastUpdateAt = date.getTime();
                    lastUpdateAtString = simpleFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
