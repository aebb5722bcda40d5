/*
 * Builds a banner model either from a locally supplied image, link, name and date pair or from a
 * server JSON object, turning the server's link kind into a numeric type code plus a target id or
 * page code. Both constructors parse timestamps into epoch milliseconds in beginAt and endAt,
 * which stay -1 when unset. They also derive a display period whose day order depends on
 * AppConfig.isGlobal: day first for global builds, year first otherwise. isNew then measures the
 * current clock against beginAt.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BannerVO extends JsonModel {
    private final String className = BannerVO.class.getSimpleName();

    public int id;
    public int bannerNo;
    public String name;
    public String content;
    public String period;
    public boolean useBanner = false;
    public boolean useBandBanner = false;
    public boolean usePopupBanner = false;
    public boolean isAndroid = false;
    public boolean isLive = false;
    public boolean isAdult = false;
    public boolean isKids = false;
    public long beginAt = -1;
    public long endAt = -1;

    public String bannerUrl = null;
    public String bandBannerUrl = null;
    public String popupBannerUrl = null;

    public int type;
    public int titleId = -1;
    public int articleId = -1;
    public int recommendId = -1;
    public int genreId = -1;
    public String nextPageId = null;
    public String nextUrl = null;
    public int contentType = -1;

    /**
     * Builds a banner from local values, with no server object involved.
     */
    public BannerVO(String imgUrl, String nUrl, String name, String beginAt, String endAt)
    {
        // Type 2 is the same code the JSON constructor gives a "WEB" banner whose target is not
        // "WEBVIEW", so this banner is routed to nextUrl the same way.
        type = 2;
        bannerUrl = imgUrl;
        nextUrl = nUrl;
        useBanner = true;
        this.name = name;

        // The "Z" in the parse pattern expects a numeric zone offset such as +0900 after the
        // seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat simpleFormat = null;
        if (AppConfig.isGlobal())
            simpleFormat = new SimpleDateFormat("dd.MM.yy");
        else
            simpleFormat = new SimpleDateFormat("yy.MM.dd");

        // Dates are read only when both strings are non-null; an empty endAt still yields an
        // open-ended period such as "dd.MM.yy - " with nothing after the dash.
        if ((beginAt != null) && (endAt != null))
        {
            try
            {
                Date beginDate = format.parse(beginAt);
                Date endDate = null;
                if ((endAt != null) && (endAt.length() > 0))
                    endDate = format.parse(endAt);

                // The fields are assigned only after both parses succeed, so a ParseException on
                // either string leaves beginAt and endAt at -1 and period null.
                this.beginAt = beginDate.getTime();
                if (endDate != null)
                    this.endAt = endDate.getTime();
                if ( (this.beginAt > 0) || (this.endAt > 0) )
                {
                    this.period = new String(simpleFormat.format(beginDate) + " - " + (endDate == null ? "" : simpleFormat.format(endDate)));
                }
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a server banner object; missing keys fall back to the defaults declared on the fields.
     */
    public BannerVO(JSONObject obj)
    {
        // A missing "type" reads as an empty string, matches no branch and leaves type 0 with no
        // target id. Type codes: TITLE 1, WEB 2 or 8, RECOMMEND 3, PAGE, SEASONTICKET and PACKAGE
        // 4, GENRE 5, EVENT 6, VIEWER 7, while IMAGE keeps 0.
        String type = obj.optString("type");
        if (type.equals("IMAGE"))
            contentType = 0;
        else if (type.equals("TITLE"))
        {
            titleId = obj.optInt("titleId", -1);
            this.type = 1;
        } else if (type.equals("VIEWER")) {
            titleId = obj.optInt("titleId", -1);
            articleId = obj.optInt("chapterId", -1);
            this.type = 7;
        } else if (type.equals("WEB")) {
            nextUrl = obj.optString("nextUrl", null);
            String target = obj.optString("target", "");
            if (target.equals("WEBVIEW"))
                this.type = 8;
            else
                this.type = 2;
            // Like the IMAGE and PAGE branches, this 0 survives only when the object has no
            // non-empty "level"; otherwise UserSession.getTitleTypeByTag overwrites it below.
            contentType = 0;
        } else if (type.equals("RECOMMEND")) {
            recommendId = obj.optInt("recommendId", -1);
            this.type = 3;
        } else if (type.equals("PAGE")) {
            nextPageId = obj.optString("nextPageId", null);
            this.type = 4;
            contentType = 0;
        } else if (type.equals("GENRE")) {
            genreId = obj.optInt("genreId", -1);
            this.type = 5;
        } else if (type.equals("SEASONTICKET")) {
            // A season ticket reuses the page route: nextPageId points to the fixed-charge item
            // screen and the ticket id is carried in genreId. A missing or negative ticketId sets
            // nothing, leaving type 0.
            int tId = obj.optInt("ticketId", -1);
            if (tId >= 0) {
                nextPageId = ScreenCodes.FIXED_CHARGE_ITEM;
                genreId = tId;
                this.type = 4;
                contentType = 0;
            }
        } else if (type.equals("PACKAGE")) {
            // An adult package goes to the adult package screen whatever its level; otherwise the
            // level code picks the screen, and an unmatched level leaves nextPageId null while
            // type still becomes 4.
            String adult = obj.optString("adult", "");
            if (adult.equals("Y")) {
                nextPageId = ScreenCodes.ADULT_PACKAGE;
            } else {
                String titleLevel = obj.optString("level", "");
                if (titleLevel.equals("TLEV01")) {
                    nextPageId = ScreenCodes.WEBTOON_PACKAGE;
                } else if (titleLevel.equals("TLEV04")) {
                    nextPageId = ScreenCodes.VOLUME_PACKAGE;
                } else if (titleLevel.equals("TLEV05")) {
                    nextPageId = ScreenCodes.NOVEL_PACKAGE;
                } else if (titleLevel.equals("TLEV06")) {
                    nextPageId = ScreenCodes.VIDEO_PACKAGE;
                } else if (titleLevel.equals("TLEV07")) {
                    nextPageId = ScreenCodes.MOVIE_PACKAGE;
                }
            }
            // The package id is carried in titleId.
            titleId = obj.optInt("packageId", -1);
            this.type = 4;
        } else if (type.equals("EVENT")) {
            recommendId = obj.optInt("recommendId", -1);
            this.type = 6;
        }
        // This runs after every branch, so a main-home page code from any branch is redirected to
        // the webtoon home whenever the sub-home serves as main.
        if (AppConfig.useSubHomeAsMain()) {
            if ((nextPageId != null) && nextPageId.equals(ScreenCodes.MAIN_HOME))
                nextPageId = ScreenCodes.WEBTOON_HOME;
        }
        isAdult = obj.optString("adult", "").equals("Y");
        isKids = obj.optString("kids", "").equals("Y");
        useBanner = obj.optString("bannerYN", "").equals("Y");
        useBandBanner = obj.optString("bandBannerYN", "").equals("Y");
        usePopupBanner = obj.optString("popupBannerYN", "").equals("Y");
        isAndroid = obj.optString("androidYN", "").equals("Y");
		
		id = obj.optInt("id");
        bannerNo = obj.optInt("bannerNo");
		name = obj.optString("name");
        content = obj.optString("content");
        period = obj.optString("period");
		isLive = obj.optBoolean("isLive");

        // isNull is true both for a missing key and for JSON null, so in either case the URL field
        // keeps its null default.
        if (!obj.isNull("appBannerUrl"))
            bannerUrl = obj.optString("appBannerUrl");
        if (!obj.isNull("appBandBannerUrl"))
            bandBannerUrl = obj.optString("appBandBannerUrl");
        if (!obj.isNull("appPopupBannerUrl"))
            popupBannerUrl = obj.optString("appPopupBannerUrl");

        String tag = obj.optString("level", "");
        if ((tag != null) && (tag.length() > 0)) {
            contentType = UserSession.getTitleTypeByTag(tag);
        }
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat simpleFormat = null;
        if (AppConfig.isGlobal())
            simpleFormat = new SimpleDateFormat("dd.MM.yy");
        else
            simpleFormat = new SimpleDateFormat("yy.MM.dd");
		try
		{
			Date beginDate = null;
			Date endDate = null;
            // These locals shadow the beginAt and endAt fields, which is why the fields are
            // written through this.
            String beginAt = null;
            String endAt = null;

			// Each timestamp is parsed and stored on its own, so an unparsable endAt still keeps
			// the beginAt already stored; the catch then skips the period step below.
			if (!obj.isNull("beginAt"))
			{
				beginAt = obj.optString("beginAt", null);
				if (beginAt != null)
				{
					beginDate = format.parse(beginAt);
					this.beginAt = beginDate.getTime();
				}
			}
			
			if (!obj.isNull("endAt"))
			{
				endAt = obj.optString("endAt", null);
				if (endAt != null)
				{
					endDate = format.parse(endAt);
					this.endAt = endDate.getTime();
				}
			}

            // A non-empty server "period" wins; otherwise it is built from whichever dates parsed.
            // For example, only an end date gives " - yy.MM.dd" in the non-global format, and
            // neither date gives an empty string.
            if ((period == null) || (period.length() <= 0)) {
                if ((beginDate == null) && (endDate == null))
                    period = "";
                else
                    period = new String((beginDate == null ? "" : simpleFormat.format(beginDate)) + " - " + (endDate == null ? "" : simpleFormat.format(this.endAt)));
            }
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
    }

    /**
     * True only while beginAt lies within the past seven days, a window of 604,800,000 ms that
     * fits in an int. A start three days ago gives 259,200,000 and returns true; a future start
     * gives a negative value, and an unset beginAt of -1 gives roughly the whole clock value, so
     * both return false.
     */
    public boolean isNew() {
        long now = System.currentTimeMillis() - this.beginAt;
        if ((now >= 0) && (now < (7 * 24 * 60 * 60 * 1000)))
            return true;
        return false;
    }
}
