/*
 * Converts one push-notification JSON object into the fields the app uses to open a screen. Every
 * target field starts at -1, null or empty. The constructor then reads the common fields (option,
 * adult flag, send time, text, history number) and rewrites an expiry date inside the text into
 * the local display order. Last, it reads only the target fields that belong to the openoption
 * value: a URL, title and episode ids with thumbnails, a recommendation, genre, ticket or event
 * id, or a page id.
 */
package com.pridalio.comico.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;

import org.json.JSONObject;

public class PushVO extends JsonModel {

	private final String TAG = PushVO.class.getSimpleName();

	public String title;
	public String description;
	public int pushNo;		// 푸시 이력 번호
	public int openOption;
	public int titleId;
	public int articleId;
	public int recommendId;
	public int eventId;
	public int genreId;
	public int fixedChargeId;
	public boolean isAdult;
	public boolean targetAdult;
	
	public boolean targetKids;
	public long pushAt;
	public String openUrl;
	public String pageId;
	public String contentTypeTag;
	public String pushAtString;
	public String pathThumbnailMedium;
	public String pathThumbnailHorizontal;
	public String pathThumbnailVertical;
	public PushVO(JSONObject jobj)
	{
		// These sentinels mark a target as absent; later code, such as the thumbnail step, tests
		// titleId > 0 to decide whether a title was given.
		this.isAdult = false;
		this.targetAdult = false;
		
		this.targetKids = false;
		this.openOption = -1;
		this.titleId = -1;
		this.articleId = -1;
		this.recommendId = -1;
		this.eventId = -1;
		this.genreId = -1;
		this.fixedChargeId = -1;
		this.pushAt = -1;
		this.openUrl = null;
		this.pageId = null;
		this.contentTypeTag = null;
		this.pushAtString = null;
		this.pathThumbnailMedium = "";
		this.pathThumbnailHorizontal = "";
		this.pathThumbnailVertical = "";
		
		AppLog.v("PushVO parsing");
		
		// The value is read as text and must be numeric, since Integer.parseInt throws
		// NumberFormatException otherwise and nothing here catches it; an empty string keeps -1.
		if( jobj.has("openoption") && !jobj.isNull("openoption")){
			String openOptionStr = jobj.optString("openoption",null);
			
			if (openOptionStr != null && openOptionStr.length() > 0) {
				this.openOption = Integer.parseInt(openOptionStr);
			}
		}
		// adult is true only for the exact text Y; an absent or null value keeps false.
		if (jobj.has("adult") && !jobj.isNull("adult"))
		{
			this.isAdult = jobj.optString("adult","").equals("Y");
		}
		
		// pushAt stays -1 and pushAtString stays null if the time is absent, empty or fails to
		// parse.
		if (jobj.has("pushdt") && !jobj.isNull("pushdt")) {
			
			String tempStr = jobj.optString("pushdt",null);
			
			if (tempStr != null && tempStr.length() > 0) {
			
				SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				
				SimpleDateFormat displayFormat = AppConfig.isGlobal() ? new SimpleDateFormat("dd.MM.yy") : new SimpleDateFormat("yy.MM.dd");
				
				try {
					Date temp = originalFormat.parse(tempStr);
					
					this.pushAt = temp.getTime();
					this.pushAtString = displayFormat.format(temp);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		// description must be read before the expiredt step below, which rewrites it.
		this.description = jobj.optString("content",null);
		// histNo defaults to -1 when missing.
		this.pushNo = jobj.optInt("histNo", -1);
		this.title = jobj.optString("title",null);
		
		if (jobj.has("expiredt") && !jobj.isNull("expiredt")) {
			
			String tempStr = jobj.optString("expiredt");
			
			if (tempStr != null && tempStr.length() > 0) {
			
				// expiredt uses its own dotted pattern, unlike the ISO-style pattern used for
				// pushdt.
				SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
				
				try {
					// The date is rewritten only when its raw text appears in the description.
					// Global builds show it with the day first.
					if (this.description != null && this.description.length() > 0 && this.description.indexOf(tempStr) >= 0) {
						Date expireDate = originalFormat.parse(tempStr);
						
						SimpleDateFormat displayFormat = AppConfig.isGlobal() ? new SimpleDateFormat("dd.MM.yyyy HH:mm") : new SimpleDateFormat("yyyy.MM.dd HH:mm");
						// Every occurrence of the raw text is replaced; a global build turns a
						// year-first stamp into day.month.year with the same hours and minutes.
						this.description = this.description.replace(tempStr, displayFormat.format(expireDate));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Each listed value from 1 to 12 falls into one shared block that branches on openOption
		// again; 0 and values above 12 read no target field and keep the defaults.
		if (this.openOption >= 0) {
			
			switch (this.openOption) {
			
			case 1:
			case 6:
			case 11:
			case 10:
			case 4:
			case 9:
			case 2:
			case 3:
			case 5:
			case 7:
			case 8:
			case 12:
				if (this.openOption == 2) {	// 웹링크
					
					if (jobj.has("openurl") && !jobj.isNull("openurl")) {
						this.openUrl = jobj.optString("openurl",null);
					}
				} else if (this.openOption == 3) { // 작품 진입
					
					if (jobj.has("titleno") && !jobj.isNull("titleno")) {
						this.titleId = jobj.optInt("titleno", -1);
					}
					
					// Thumbnail paths are read only when a positive title id was found; otherwise
					// they stay empty strings.
					if (this.titleId > 0) {
						JSONObject thumbnailImgJSON = jobj.optJSONObject("thumbnailUrl");
						
						if ( thumbnailImgJSON != null ) {
							
							this.pathThumbnailMedium = thumbnailImgJSON.optString("titleMediumUrl");
							this.pathThumbnailVertical = thumbnailImgJSON.optString("titleVerticalUrl");
							this.pathThumbnailHorizontal = thumbnailImgJSON.optString("titleHorizontalUrl");
						}
					}
					
				} else if (this.openOption == 5) { // 추천 작품
					
					// Options 5, 6 and 8 read the same level, targetadult and targetKids fields;
					// only the id they store differs.
					if (jobj.has("level") && !jobj.isNull("level")) {
						this.contentTypeTag = jobj.optString("level", null);
					}
					
					if (jobj.has("targetadult") && !jobj.isNull("targetadult")) {
						this.targetAdult = jobj.optString("targetadult", "").equals("Y");
					}
					
					if (jobj.has("targetKids") && !jobj.isNull("targetKids")) {
						this.targetKids = jobj.optString("targetKids", "").equals("Y");
					}
					
					// recommentid must be numeric text; an empty string leaves recommendId at -1.
					if (jobj.has("recommentid") && !jobj.isNull("recommentid")) {
						String tempStr = jobj.optString("recommentid", "");
						if (tempStr != null && tempStr.length() > 0) {
							this.recommendId = Integer.parseInt(tempStr);
						}
					}
					
				} else if (this.openOption == 6) { // 장르
					
					if (jobj.has("level") && !jobj.isNull("level")) {
						this.contentTypeTag = jobj.optString("level", null);
					}
					
					if (jobj.has("targetadult") && !jobj.isNull("targetadult")) {
						this.targetAdult = jobj.optString("targetadult", "").equals("Y");
					}
					
					if (jobj.has("targetKids") && !jobj.isNull("targetKids")) {
						this.targetKids = jobj.optString("targetKids", "").equals("Y");
					}
					
					if (jobj.has("genreno") && !jobj.isNull("genreno")) {
						String tempStr = jobj.optString("genreno", "");
						if (tempStr != null && tempStr.length() > 0) {
							// genreno, like the other text ids here, goes through
							// Integer.parseInt, so non-numeric text throws out of the constructor.
							this.genreId = Integer.parseInt(tempStr);
						}
					}
					
				} else if (this.openOption == 7) { // 정액권
					
					if (jobj.has("ticketid") && !jobj.isNull("ticketid")) {
						String tempStr = jobj.optString("ticketid", "");
						if (tempStr != null && tempStr.length() > 0) {
							this.fixedChargeId = Integer.parseInt(tempStr);
						}
					}
					
				} else if (this.openOption == 8) { // 이벤트 진입 화면
					
					
					if (jobj.has("level") && !jobj.isNull("level")) {
						this.contentTypeTag = jobj.optString("level", null);
					}
					
					if (jobj.has("targetadult") && !jobj.isNull("targetadult")) {
						this.targetAdult = jobj.optString("targetadult", "").equals("Y");
					}
					
					if (jobj.has("targetKids") && !jobj.isNull("targetKids")) {
						this.targetKids = jobj.optString("targetKids", "").equals("Y");
					}
					
					// Option 8 reads the same recommentid key as option 5 but stores it as
					// eventId.
					if (jobj.has("recommentid") && !jobj.isNull("recommentid")) {
						String tempStr = jobj.optString("recommentid", "");
						if (tempStr != null && tempStr.length() > 0) {
							this.eventId = Integer.parseInt(tempStr);
						}
					}
					
				} else if (this.openOption == 12) { // 작품회차 진입
					
					if (jobj.has("titleno") && !jobj.isNull("titleno")) {
						this.titleId = jobj.optInt("titleno", -1);
					}
					
					// With option 12, both titleId and articleId may be set; either one stays -1
					// if its key is absent or null.
					if (jobj.has("articleno") && !jobj.isNull("articleno")) {
						this.articleId = jobj.optInt("articleno", -1);
					}
					
					if (jobj.has("targetadult") && !jobj.isNull("targetadult")) {
						this.targetAdult = jobj.optString("targetadult", "").equals("Y");
					}
					
					if (jobj.has("level") && !jobj.isNull("level")) {
						this.contentTypeTag = jobj.optString("level", null);
					}
					
					if (this.titleId > 0) {
						JSONObject thumbnailImgJSON = jobj.optJSONObject("thumbnailUrl");
						
						if ( thumbnailImgJSON != null ) {
							
							this.pathThumbnailMedium = thumbnailImgJSON.optString("titleMediumUrl");
							this.pathThumbnailVertical = thumbnailImgJSON.optString("titleVerticalUrl");
							this.pathThumbnailHorizontal = thumbnailImgJSON.optString("titleHorizontalUrl");
						}
					}
					
				} else {	// 1, 4, 9, 10, 11: pageid 로 화면 진입
					if (jobj.has("pageid") && !jobj.isNull("pageid")) {
						this.pageId = jobj.optString("pageid",null);
					}
				}
				break;
			
			}
		}
	}
}
