/*
 * Holds one episode's display, sale and purchase state. It is filled either from a server JSON
 * object by parse or from a pipe-separated line written by toDataString. parse branches on type
 * and contentType, so the constructors set those before calling it. Timestamps arrive as epoch
 * millis when type is 1 and as ISO-8601 text otherwise, and are also rendered into display strings
 * whose day/month order depends on AppConfig.isGlobal(). needPurchase, needRentPoint,
 * isPreviewAvailable and hasTimeExpired then weigh purchaseType, the sale-policy flags and the
 * free or rent windows against the current clock.
 */
package com.pridalio.comico.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;

public class Article extends JsonModel {
	private static final String logTag = Article.class.getSimpleName();

	// Type
	public static final int TYPE_ARTICLE = 0;
	/**
	 * With this type, parse reads openedAt, the free and preview windows and rentEndAt as numeric
	 * millis instead of ISO text.
	 */
	public static final int TYPE_ARTICLE_ZIP = 1;
	public static final int TYPE_ARTICLE_BOOKMARK = 2;

	public int titleId = 0;

	public int articleId = 0;

	public String articleName = "";

	public String pathThumbnail = "";

	/**
	 * Epoch millis of the opening; stays 0 when openedAt is absent or null, or when the resolved
	 * value is not positive.
	 */
	public long openDate = 0;

	/**
	 * openDate in the short pattern, dd.MM.yy in global mode and yy.MM.dd otherwise; stays empty
	 * when there is no usable opening time.
	 */
	public String openDateSimpleString = "";

	/**
	 * Filled from likeCount.
	 */
	public long goodCount = 0;

	public boolean isRead = false;

	public boolean isUpdated = false;

	public String title = "";

	// -------- From Sale Policy.
	public int point = 0;

	public int coin = 0;

	public int discountCoin = 0;

	public int coinRent = 0;

	public int discountCoinRent = 0;

	public int coinPreview = 0;

	public int coinRentPreview = 0;

	public int paybackPurchase = 0;

	public int paybackRent = 0;

	public boolean useSynopsis = false;

	public int coinRentHour = 0;

	public int pointRentHour = 0;

	public int previewCoinRentHour = 0;

	public boolean usePoint;

	/**
	 * parse sets these from the text Y in salePolicy and then clears useCoin, useCoinRent and
	 * useCoinPreview when their price is zero or less.
	 */
	public boolean useCoin;

	public boolean useCoinRent;

	public boolean useCoinPreview;

	public boolean useCoinRentPreview;

	public boolean isInPackage = false;

	public boolean isUnlimitFree = false;

	public boolean isFree = false;

	public boolean isLiked = false;

	public boolean isPreview = false;

	public boolean isVideoPreview = false;

	/**
	 * Stays -1 unless purchaseInfo carries displayAdFlag.
	 */
	public int displayAdFlag = -1;

	public boolean isWaitToFree = false;

	public boolean needLogin = false;

	/**
	 * Set by parse when the opening falls within the last seven days, independently of the
	 * server's isUpdated.
	 */
	public boolean updatedFlag = false;

	/**
	 * Free window in epoch millis, with 0 meaning unset; with both ends at 0, every positive
	 * current time counts as outside the window.
	 */
	public long freeStartTime = 0;

	public long freeEndTime = 0;

	/**
	 * freeEndTime as ~MM.dd HH:mm, with the day first in global mode.
	 */
	public String freeEndTimeString = "";

	public long previewStartTime = 0;

	public long previewEndTime = 0;

	/**
	 * Moment the episode turns free, with 0 meaning no switch is scheduled; once it has passed,
	 * needPurchase, needRentPoint and hasTimeExpired all return false.
	 */
	public long changeToFreeTime = 0;

	/**
	 * changeToFreeTime as MM.dd~, with the day first in global mode.
	 */
	public String changeToFreeTimeString = "";

	// --------

	// date end to rent.
	public long rentEndAt = 0;

	// text for rent end.
	public String rentEndAtString = "";

	/**
	 * Millis parsed from readAt; readDateString holds the same moment in the short date pattern.
	 */
	public long readDate = 0;

	public String readDateString = "";

	// 0 : not bought, 1 : bought, 2 : rented with coins, 3 : rented otherwise.
	public int purchaseType = 0;

	// From viewType. 1 : R, 2 : L, 3 : E.
	public int scrollType = 0;

	// 1 : effect check is on.
	public int mediaType = 0;

	/**
	 * Stays -1 until a constructor or the level tag sets it; a non-empty level replaces the
	 * constructor value.
	 */
	public int contentType = -1;

	// true : adult
	public boolean isAdult = false;

	public boolean isFixedCharge = false;

	public boolean isFavorite = false;

	// from API
	public boolean isBookmark = false;

	// if true, fixed charge is applied.
	public boolean isInFixedCharge = false;

	/**
	 * Millis parsed from expireAt; stays -1 when it is absent or null.
	 */
	public long fixedChargeExpireTime = -1;

	public String authorComment;

	public String authorThumbnailUrl;

	// 0 : Normal Article, 1 : ZIP, 2 : BookMark.
	public int type = 0;

	/**
	 * Set by neither parse nor the string constructor; when true, all four access predicates
	 * return false.
	 */
	public boolean isFoldingItem = false;

	public boolean badgeInPackage;

	public boolean badgeWaitForFree;

	public boolean badgePeriodFreeNow;

	public boolean badgePerfectFree;

	public boolean badgeInGift;

	public boolean badgeInFixedCharge;

	/**
	 * From titlePriceBadge.discountRate; the string form restores it only when the line carries
	 * that field.
	 */
	public int discountRate;

	/**
	 * Read from the status object; parse stops with a JSONException if any of these four keys is
	 * missing.
	 */
	public boolean isIconNew;
	public boolean isIconRest;
	public boolean isIconComplete;
	public boolean isIconUpdate;
	// --------

	public Article() {
	}

	/**
	 * Reads fields in exactly the order toDataString writes them, so the two must change together.
	 * Boolean fields become true only for the text true in any case. A non-numeric number field
	 * throws NumberFormatException, which is an IllegalArgumentException. A line with fewer than
	 * the 49 mandatory fields throws ArrayIndexOutOfBoundsException.
	 */
	public Article(String dataString) throws IllegalArgumentException {
		// split takes a regex, hence the escaped separator; a text field containing | would shift
		// every later field.
		String[] a = dataString.split(DATA_SEPARATOR_REGEX);
		int i = 0;
		titleId = Integer.valueOf(a[i++]);
		articleId = Integer.valueOf(a[i++]);
		articleName = a[i++];
		pathThumbnail = a[i++];
		openDate = Long.valueOf(a[i++]);
		openDateSimpleString = a[i++];
		goodCount = Integer.valueOf(a[i++]);
		isRead = Boolean.valueOf(a[i++]);
		isUpdated = Boolean.valueOf(a[i++]);
		title = a[i++];
		point = Integer.valueOf(a[i++]);
		coin = Integer.valueOf(a[i++]);
		coinRent = Integer.valueOf(a[i++]);
		coinPreview = Integer.valueOf(a[i++]);
		coinRentPreview = Integer.valueOf(a[i++]);
		usePoint = Boolean.valueOf(a[i++]);
		useCoin = Boolean.valueOf(a[i++]);
		useCoinRent = Boolean.valueOf(a[i++]);
		useCoinPreview = Boolean.valueOf(a[i++]);
		useCoinRentPreview = Boolean.valueOf(a[i++]);
		coinRentHour = Integer.valueOf(a[i++]);
		pointRentHour = Integer.valueOf(a[i++]);
		previewCoinRentHour = Integer.valueOf(a[i++]);
		isInPackage = Boolean.valueOf(a[i++]);
		isUnlimitFree = Boolean.valueOf(a[i++]);
		isFree = Boolean.valueOf(a[i++]);
		isLiked = Boolean.valueOf(a[i++]);
		isPreview = Boolean.valueOf(a[i++]);
		needLogin = Boolean.valueOf(a[i++]);
		updatedFlag = Boolean.valueOf(a[i++]);
		freeStartTime = Long.valueOf(a[i++]);
		freeEndTime = Long.valueOf(a[i++]);
		freeEndTimeString = a[i++];
		previewStartTime = Long.valueOf(a[i++]);
		previewEndTime = Long.valueOf(a[i++]);
		changeToFreeTime = Long.valueOf(a[i++]);
		changeToFreeTimeString = a[i++];
		rentEndAt = Long.valueOf(a[i++]);
		rentEndAtString = a[i++];
		readDate = Long.valueOf(a[i++]);
		readDateString = a[i++];
		purchaseType = Integer.valueOf(a[i++]);
		scrollType = Integer.valueOf(a[i++]);
		mediaType = Integer.valueOf(a[i++]);
		contentType = Integer.valueOf(a[i++]);
		authorComment = a[i++];
		authorThumbnailUrl = a[i++];
		isAdult = Boolean.valueOf(a[i++]);
		isFavorite = Boolean.valueOf(a[i++]);

		// The three trailing groups are optional so that shorter lines still load. Each group is
		// read only when the line goes beyond what has been consumed so far, and the fields it
		// skips keep their defaults.
		if (a.length > i) {
			type = Integer.valueOf(a[i++]);
			badgeInPackage = Boolean.valueOf(a[i++]);
			badgeWaitForFree = Boolean.valueOf(a[i++]);
			badgePeriodFreeNow = Boolean.valueOf(a[i++]);
			badgePerfectFree = Boolean.valueOf(a[i++]);
			badgeInGift = Boolean.valueOf(a[i++]);
			badgeInFixedCharge = Boolean.valueOf(a[i++]);
		}

		if (a.length > i) {
			discountRate = Integer.valueOf(a[i++]);
		}

		if (a.length > i) {
			paybackPurchase = Integer.valueOf(a[i++]);
			paybackRent = Integer.valueOf(a[i++]);
		}
	}

	public Article(JSONObject json) {
		parse(json);
	}

	/**
	 * contentType is assigned before parse so the synopsis check can see it, though a level tag in
	 * the JSON replaces it.
	 */
	public Article(JSONObject json, int contentType) {
		this.contentType = contentType;
		parse(json);
	}

	/**
	 * type must be set before parse because type 1 switches every timestamp to numeric millis.
	 */
	public Article(JSONObject json, int contentType, int type) {
		this.contentType = contentType;
		this.type = type;
		parse(json);
	}

	@Override
	public void parse(JSONObject json) {
		// Any JSONException or ParseException here stops parsing at that point and is only
		// printed, so fields after the failing key keep their earlier values. This makes titleId,
		// id, name and thumbnailImageUrl required.
		try {
			// ISO-8601 with a numeric zone offset such as +0900; used for every timestamp that
			// arrives as text.
			SimpleDateFormat dft1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			SimpleDateFormat dft2, dft3, dft4;
			// dft2 is the short date, dft3 an end time prefixed with ~, and dft4 a start day
			// suffixed with ~; global mode puts the day before the month.
			if (AppConfig.isGlobal()) {
				dft2 = new SimpleDateFormat("dd.MM.yy");
			} else {
				dft2 = new SimpleDateFormat("yy.MM.dd");
			}
			if (AppConfig.isGlobal()) {
				dft3 = new SimpleDateFormat("~dd.MM HH:mm");
			} else {
				dft3 = new SimpleDateFormat("~MM.dd HH:mm"); // ~12.31 00:00
			}
			if (AppConfig.isGlobal()) {
				dft4 = new SimpleDateFormat("dd.MM~");
			} else {
				dft4 = new SimpleDateFormat("MM.dd~"); // 12.31~
			}

			titleId = json.getInt("titleId");
			articleId = json.getInt("id");
			articleName = json.getString("name");
			pathThumbnail = json.getString("thumbnailImageUrl");
			authorComment = json.optString("authorComment");

			if (json.has("authorThumbnailImageUrl") && !json.isNull("authorThumbnailImageUrl")) {
				authorThumbnailUrl = json.optString("authorThumbnailImageUrl");
			}

			if (json.has("openedAt") && !json.isNull("openedAt")) {
				Date openDateDate = null;
				// Type 1 gives millis directly; the global branch reassigns the same value through
				// Date.
				if (type == 1) {
					openDate = json.optLong("openedAt");
					if (openDate > 0) {
						openDateDate = new Date(openDate);
						if (AppConfig.isGlobal()) {
							openDate = openDateDate.getTime();
						}
					}
				} else {
					// UserSession.getDateValue supplies the millis, and dft1 reparses the text
					// into the Date used below only when that value is positive.
					String openDateString = json.getString("openedAt");
					openDate = UserSession.getDateValue(openDateString);
					if (openDate > 0) {
						openDateDate = dft1.parse(openDateString);
					}
				}
				if (openDateDate != null) {
					Calendar updatedCalendar = Calendar.getInstance();
					openDateSimpleString = dft2.format(openDateDate);
					// Example: an opening three days ago is after now minus seven days, so
					// updatedFlag turns true; one ten days ago leaves it false.
					updatedCalendar.add(Calendar.DAY_OF_YEAR, -7); // opened within the last 7 days counts as updated.
					if (openDateDate.after(updatedCalendar.getTime())) {
						updatedFlag = true;
					}
				}
			}

			if (json.has("readAt") && !json.isNull("readAt")) {
				// A readAt that does not match dft1 throws ParseException and ends the rest of
				// parse.
				Date readDateDate = dft1.parse(json.optString("readAt"));
				readDate = readDateDate.getTime();
				readDateString = dft2.format(readDateDate);
			}

			goodCount = json.optLong("likeCount");
			isRead = json.optBoolean("isRead");
			isUpdated = json.optBoolean("isUpdated");
			title = json.optString("titleName");
			// isNull is also true for an absent key, so a missing salePolicy leaves every price
			// and policy field at its default.
			if (!json.isNull("salePolicy")) {
				// Article sale policy.
				JSONObject objSalePolicy = json.getJSONObject("salePolicy");
				isPreview = objSalePolicy.optBoolean("isPreview");
				coin = objSalePolicy.optInt("coin");
				point = objSalePolicy.optInt("point");
				coinRent = objSalePolicy.optInt("coinRent");
				// Plays a role in determining whether you want to use a paid coin in the future.
				useCoin = objSalePolicy.optString("coinUsed", "").equals("Y");
				useCoinRent = objSalePolicy.optString("coinRentUsed", "").equals("Y");
				usePoint = objSalePolicy.optString("pointUsed", "").equals("Y");
				coinRentHour = objSalePolicy.optInt("coinHour");
				pointRentHour = objSalePolicy.optInt("pointHour");
				coinPreview = objSalePolicy.optInt("previewCoin");
				coinRentPreview = objSalePolicy.optInt("previewCoinRent");
				useCoinPreview = objSalePolicy.optString("previewCoinUsed", "").equals("Y");
				useCoinRentPreview = objSalePolicy.optString("previewCoinRentUsed", "").equals("Y");
				previewCoinRentHour = objSalePolicy.optInt("previewCoinHour");

				isInPackage = objSalePolicy.optBoolean("isInPackage");
				isUnlimitFree = objSalePolicy.optBoolean("isUnlimitedFree");
				isFree = objSalePolicy.optBoolean("isFree");
				needLogin = objSalePolicy.optBoolean("isLogin");
				isWaitToFree = objSalePolicy.optBoolean("isWaitFreeChapter");

				if (objSalePolicy.has("paybackCoin") && !objSalePolicy.isNull("paybackCoin")) {
					paybackPurchase = objSalePolicy.optInt("paybackCoin");
				}
				if (objSalePolicy.has("paybackCoinRent") && !objSalePolicy.isNull("paybackCoinRent")) {
					paybackRent = objSalePolicy.optInt("paybackCoinRent");
				}
				if (objSalePolicy.has("discountCoin") && !objSalePolicy.isNull("discountCoin")) {
					discountCoin = objSalePolicy.optInt("discountCoin");
				}
				if (objSalePolicy.has("discountCoinRent") && !objSalePolicy.isNull("discountCoinRent")) {
					discountCoinRent = objSalePolicy.optInt("discountCoinRent");
				}

				// A zero price makes the matching option unusable even when the server flagged it
				// Y.
				if (coin <= 0) {
					useCoin = false;
				}
				if (coinRent <= 0) {
					useCoinRent = false;
				}
				if (coinPreview <= 0) {
					useCoinPreview = false;
				}

				if (type == 1) {
					// Type 1 reads the windows as millis, with 0 for a missing key.
					freeStartTime = objSalePolicy.optLong("freeBeginAt");
					freeEndTime = objSalePolicy.optLong("freeEndAt");
					previewStartTime = objSalePolicy.optLong("previewBeginAt");
					previewEndTime = objSalePolicy.optLong("previewEndAt");
					changeToFreeTime = objSalePolicy.optLong("freeChangeBeginAt");

					Date date = new Date(freeEndTime);
					freeEndTimeString = dft3.format(date);
					if (AppConfig.isGlobal()) {
						freeEndTime = date.getTime();
					}

					date = new Date(changeToFreeTime);
					changeToFreeTimeString = dft4.format(date);
					if (AppConfig.isGlobal()) {
						changeToFreeTime = date.getTime();
					}
				} else {
					// optString turns a JSON null into the text null, which maps to 0 here. An
					// absent key gives an empty string that dft1 cannot parse, so this inner catch
					// skips the remaining window fields without ending the outer parse.
					try {
						String strFreeBeginAt = objSalePolicy.optString("freeBeginAt");
						String strFreeEndAt = objSalePolicy.optString("freeEndAt");
						String strPreviewBeginAt = objSalePolicy.optString("previewBeginAt");
						String strPreviewEndAt = objSalePolicy.optString("previewEndAt");
						String strFreeChangeBeginAt = objSalePolicy.optString("freeChangeBeginAt");

						Date date;

						freeStartTime = strFreeBeginAt.equals("null") ? 0 : dft1.parse(strFreeBeginAt).getTime();
						freeEndTime = strFreeEndAt.equals("null") ? 0 : dft1.parse(strFreeEndAt).getTime();
						previewStartTime = strPreviewBeginAt.equals("null") ? 0 : dft1.parse(strPreviewBeginAt)
								.getTime();
						previewEndTime = strPreviewEndAt.equals("null") ? 0 : dft1.parse(strPreviewEndAt).getTime();

						// This second pass over freeEndAt also fills its display string;
						// freeChangeBeginAt is handled only here.
						if (strFreeEndAt.equals("null")) {
							freeEndTime = 0;
						} else {
							date = dft1.parse(strFreeEndAt);
							freeEndTime = date.getTime();
							freeEndTimeString = dft3.format(date);
						}
						if (strFreeChangeBeginAt.equals("null")) {
							changeToFreeTime = 0;
						} else {
							date = dft1.parse(strFreeChangeBeginAt);
							changeToFreeTime = date.getTime();
							changeToFreeTimeString = dft4.format(date);
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			// Episode Info.
			String viewType = json.optString("viewType", "");
			// Any other or missing viewType leaves scrollType unchanged.
			if (viewType.equals("R")) {
				scrollType = 1;
			} else if (viewType.equals("L")) {
				scrollType = 2;
			} else if (viewType.equals("E")) {
				scrollType = 3;
			}

			String effectCheck = json.optString("effectCheck", null);
			if (effectCheck != null && effectCheck.equals("Y")) {
				mediaType = 1;
			}

			if (!json.isNull("purchaseInfo")) {
				JSONObject objPurchaseInfo = json.getJSONObject("purchaseInfo");
				// This must run after salePolicy, because the rented case reads coinRent.
				// isPurchased gives 1; isRented gives 2 when coinRent is above 0 and 3 otherwise;
				// neither gives 0. Example: not purchased, rented and coinRent 5 gives 2. Both
				// keys are required, and a missing one ends parse.
				purchaseType = objPurchaseInfo.getBoolean("isPurchased") ? 1 : (objPurchaseInfo
						.getBoolean("isRented") ? (coinRent > 0 ? 2 : 3) : 0);
				if (purchaseType == 3 || purchaseType == 2) {
					if (type == 1) {
						rentEndAt = objPurchaseInfo.optLong("rentEndAt");
						Date date = new Date(rentEndAt);
						rentEndAtString = dft3.format(date);
						if (AppConfig.isGlobal()) {
							rentEndAt = date.getTime();
						}
					} else {
						// An empty rentEndAt leaves rentEndAt at 0, which hasTimeExpired treats as
						// not expired.
						String sRentEndAt = objPurchaseInfo.optString("rentEndAt");
						if (sRentEndAt != null && sRentEndAt.length() > 0) {
							Date d = dft1.parse(sRentEndAt);
							rentEndAt = d.getTime();
							rentEndAtString = dft3.format(d);
						}
					}
				}
				if (objPurchaseInfo.has("displayAdFlag")) {
					displayAdFlag = objPurchaseInfo.optInt("displayAdFlag", -1);
				}
			}
			isLiked = json.optBoolean("isLike");
			isFavorite = json.optBoolean("isFavorite");

			if (json.has("level")) {
				String strLevel = json.optString("level");
				if (strLevel != null && strLevel.length() > 0) {
					// Replaces any contentType passed to the constructor; the synopsis check below
					// then sees the new value.
					contentType = UserSession.getTitleTypeByTag(strLevel);
				}
			}
			
			if (contentType == 3 || contentType == 4) {
				if (json.has("isSynopsis")) {
					useSynopsis = json.optBoolean("isSynopsis", false);
				}
			}
			
			if (json.has("adult")) {
				isAdult = json.optString("adult", "").equals("Y");
			}

			if (json.has("inSeasonTicket")) {
				isInFixedCharge = json.optBoolean("inSeasonTicket", false);
			}

			if (json.has("expireAt") && !json.isNull("expireAt")) {
				String strExpireAT = json.optString("expireAt", null);
				if (strExpireAT != null) {
					Date date = dft1.parse(strExpireAT);
					fixedChargeExpireTime = date.getTime();
				}
			}

			if (json.has("isBookmark")) {
				isBookmark = json.optBoolean("isBookmark", false);
			}

			if (json.has("isThreePreview")) {
				isVideoPreview = json.optBoolean("isThreePreview", false);
			}

			if (json.has("titlePriceBadge") && !json.isNull("titlePriceBadge")) {
				JSONObject objTitlePriceBadge = json.getJSONObject("titlePriceBadge");
				badgeInPackage = objTitlePriceBadge.optBoolean("inPackage");
				badgeWaitForFree = objTitlePriceBadge.optBoolean("inWaitFree");
				badgePeriodFreeNow = objTitlePriceBadge.optBoolean("inNowFree");
				badgePerfectFree = objTitlePriceBadge.optBoolean("inPerfectFree");
				badgeInGift = objTitlePriceBadge.optBoolean("inGift");
				badgeInFixedCharge = objTitlePriceBadge.optBoolean("inSeasonTicket");
				if (objTitlePriceBadge.has("discountRate") && !objTitlePriceBadge.isNull("discountRate")) {
					discountRate = objTitlePriceBadge.optInt("discountRate");
				}
			}

			if (json.has("status") && !json.isNull("status")) {
				JSONObject objStatus = json.optJSONObject("status");
				isIconNew = objStatus.getBoolean("isNew");
				isIconRest = objStatus.getBoolean("isRested");
				isIconComplete = objStatus.getBoolean("isFinished");
				isIconUpdate = objStatus.getBoolean("isUpdated");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public boolean needPurchase() {
		// True when the episode is unbought and not free, and offers a usable coin purchase, coin
		// rent or preview price. It must also not yet have switched to free, and the clock must
		// lie outside the free window. Example: with freeStartTime and freeEndTime both 0, any
		// positive current time exceeds freeEndTime, so only the other conditions decide.
		if (!isFoldingItem) {
			final long currentTime = System.currentTimeMillis();
			return (purchaseType == 0 && !isUnlimitFree && !isFree && (useCoin && coin > 0 || useCoinRent && coinRent > 0
					|| isPreviewAvailable()) && (changeToFreeTime == 0 || changeToFreeTime > currentTime) && ((currentTime < freeStartTime || currentTime > freeEndTime)));
		} else {
			return false;
		}
	}

	public boolean needRentPoint() {
		// Same gates as needPurchase, except that the paid option must be a point rental with a
		// positive point price.
		if (!isFoldingItem) {
			final long currentTimeMillis = System.currentTimeMillis();
			return (purchaseType == 0 && !isUnlimitFree && !isFree && usePoint && point > 0) && ((changeToFreeTime == 0 || changeToFreeTime > currentTimeMillis)) && (currentTimeMillis < freeStartTime || currentTimeMillis > freeEndTime);
		} else {
			return false;
		}
	}

	public boolean isPreviewAvailable() {
		return isPreviewAvailable(true);
	}

	public boolean isPreviewAvailable(boolean ignorePurchase) {
		// With true, only unbought articles qualify; with false, the purchase state is not
		// checked. Either way a preview flag plus a usable coin or coin-rent preview price is
		// needed.
		if (!isFoldingItem && isPreview && (!ignorePurchase || ignorePurchase && purchaseType == 0)
				&& (useCoinPreview && coinPreview > 0 || useCoinRentPreview && coinRentPreview > 0)) {
			return true;
		} else {
			return false;
		}
	}

	// true : not bought, or the free or rent period has ended.
	public boolean hasTimeExpired() {
		// Bought, unlimited-free and already-switched-to-free articles never count as expired.
		// Otherwise isFree is checked first and expires only once a positive freeEndTime has
		// passed. Unbought returns true. Rented (2 or 3) expires once a positive rentEndAt has
		// passed. Example: rented with rentEndAt 0 returns false.
		if (!isFoldingItem) {
			final long currentTime = System.currentTimeMillis();
			if (purchaseType != 1 && !isUnlimitFree && (changeToFreeTime <= 0 || changeToFreeTime >= currentTime)) {
				if (isFree) {
					return freeEndTime > 0 && freeEndTime <= currentTime;
				} else if (purchaseType == 0) {
					return true;
				} else if (purchaseType == 2 || purchaseType == 3) {
					return rentEndAt > 0 && rentEndAt <= currentTime;
				}
			}
		}
		return false;
	}

	// Convert to Download Model.
	@Override
	public String toDataString() {
		// The order must mirror the String constructor; a null string field is written as the text
		// null and reads back as that text.
		StringBuilder sb = new StringBuilder("");
		sb.append(titleId).append(DATA_SEPARATOR);
		sb.append(articleId).append(DATA_SEPARATOR);
		sb.append(articleName).append(DATA_SEPARATOR);
		sb.append(pathThumbnail).append(DATA_SEPARATOR);
		sb.append(openDate).append(DATA_SEPARATOR);
		sb.append(openDateSimpleString).append(DATA_SEPARATOR);
		sb.append(goodCount).append(DATA_SEPARATOR);
		sb.append(isRead).append(DATA_SEPARATOR);
		sb.append(isUpdated).append(DATA_SEPARATOR);
		sb.append(title).append(DATA_SEPARATOR);
		sb.append(point).append(DATA_SEPARATOR);
		sb.append(coin).append(DATA_SEPARATOR);
		sb.append(coinRent).append(DATA_SEPARATOR);
		sb.append(coinPreview).append(DATA_SEPARATOR);
		sb.append(coinRentPreview).append(DATA_SEPARATOR);
		sb.append(usePoint).append(DATA_SEPARATOR);
		sb.append(useCoin).append(DATA_SEPARATOR);
		sb.append(useCoinRent).append(DATA_SEPARATOR);
		sb.append(useCoinPreview).append(DATA_SEPARATOR);
		sb.append(useCoinRentPreview).append(DATA_SEPARATOR);
		sb.append(coinRentHour).append(DATA_SEPARATOR);
		sb.append(pointRentHour).append(DATA_SEPARATOR);
		sb.append(previewCoinRentHour).append(DATA_SEPARATOR);
		sb.append(isInPackage).append(DATA_SEPARATOR);
		sb.append(isUnlimitFree).append(DATA_SEPARATOR);
		sb.append(isFree).append(DATA_SEPARATOR);
		sb.append(isLiked).append(DATA_SEPARATOR);
		sb.append(isPreview).append(DATA_SEPARATOR);
		sb.append(needLogin).append(DATA_SEPARATOR);
		sb.append(updatedFlag).append(DATA_SEPARATOR);
		sb.append(freeStartTime).append(DATA_SEPARATOR);
		sb.append(freeEndTime).append(DATA_SEPARATOR);
		sb.append(freeEndTimeString).append(DATA_SEPARATOR);
		sb.append(previewStartTime).append(DATA_SEPARATOR);
		sb.append(previewEndTime).append(DATA_SEPARATOR);
		sb.append(changeToFreeTime).append(DATA_SEPARATOR);
		sb.append(changeToFreeTimeString).append(DATA_SEPARATOR);
		sb.append(rentEndAt).append(DATA_SEPARATOR);
		sb.append(rentEndAtString).append(DATA_SEPARATOR);
		sb.append(readDate).append(DATA_SEPARATOR);
		sb.append(readDateString).append(DATA_SEPARATOR);
		sb.append(purchaseType).append(DATA_SEPARATOR);
		sb.append(scrollType).append(DATA_SEPARATOR);
		sb.append(mediaType).append(DATA_SEPARATOR);
		sb.append(contentType).append(DATA_SEPARATOR);
		sb.append(authorComment).append(DATA_SEPARATOR);
		sb.append(authorThumbnailUrl).append(DATA_SEPARATOR);
		sb.append(isAdult).append(DATA_SEPARATOR);
		sb.append(isFavorite).append(DATA_SEPARATOR);
		sb.append(type).append(DATA_SEPARATOR);
		sb.append(badgeInPackage).append(DATA_SEPARATOR);
		sb.append(badgeWaitForFree).append(DATA_SEPARATOR);
		sb.append(badgePeriodFreeNow).append(DATA_SEPARATOR);
		sb.append(badgePerfectFree).append(DATA_SEPARATOR);
		sb.append(badgeInGift).append(DATA_SEPARATOR);
		sb.append(badgeInFixedCharge).append(DATA_SEPARATOR);
		sb.append(discountRate).append(DATA_SEPARATOR);
		sb.append(paybackPurchase).append(DATA_SEPARATOR);
		sb.append(paybackRent);
		return sb.toString();
	}
}
