/*
 * Holds one comic title's metadata and converts it between four forms: JSON in two server layouts,
 * a pipe-separated data string, and an Android Parcel. Every constructor first sets the same
 * defaults and then fills fields from its source, so any field a source lacks keeps its default.
 * Publish days stay as a list of day numbers 1 to 7 until getPublishDay or getPublishDayIndex gets
 * a Context. That call builds the display text and index array, then drops the list;
 * publishDayIndexesForWrite lets both serializers work before or after that step. Ticket data is
 * kept as raw JSON for serialization and as parsed FixedChargePriceVO objects, which
 * canUseByFixedCharge matches against a user's tickets. toDataString and the String constructor
 * must keep one field order, as must writeToParcel and the Parcel constructor.
 */
package com.pridalio.comico.data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.pridalio.comico.R;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleVO extends JsonModel implements Parcelable {

	private static final String simpleName = TitleVO.class.getSimpleName();
	private final int dataVersion = 0x2;

	public int titleId;
	public String title;
	public String author;
	public String subTitle;
	public boolean isInPackage;
	public boolean isPerfectFree;
	public boolean isPeriodFreeNow;
	public boolean isWaitForFree;
	/**
	 * Day numbers, Monday = 1 through Sunday = 7, in publishing order. Null until
	 * buildPublishDayText runs with a non-empty list, or until the parcel or data-string
	 * constructor restores them.
	 */
	private int[] publishDayIndexes;
	/**
	 * Localized, comma-joined day names; stays "" until buildPublishDayText runs with a context,
	 * unless a parcel or data string restored it.
	 */
	private String publishDayText;
	public long goodCount;
	public long recentArticleGoodCount;
	public int firstArticleId;
	public int[] packageIdList;
	public boolean isIconNew;
	public boolean isIconRest;
	public boolean isIconComplete;
	public boolean isIconUpdate;
	public boolean isAdult;
	public boolean isInFixedCharge;
	/**
	 * Raw JSON array text of the title's tickets, kept so both serializers can write the tickets
	 * and the readers can rebuild fixedChargeList from it.
	 */
	private String fixedChargeJson;
	public long downloadTime;
	/**
	 * Parsed tickets. Every constructor starts this as an empty list, and each parse path only
	 * appends to it.
	 */
	private ArrayList<FixedChargePriceVO> fixedChargeList;
	/**
	 * Pending day numbers. Null means buildPublishDayText has already run with a context, so the
	 * getters stop rebuilding and publishDayIndexes holds the result.
	 */
	private ArrayList<Integer> publishDayList;
	public int[] genreNo;
	public String[] genreName;
	/**
	 * First two genre names at most, joined by ", ". For example, "Action,Drama,Comedy" gives
	 * "Action, Drama".
	 */
	public String genreNameAll;
	public String pathThumbnailMedium;
	public String pathThumbnailHorizontal;
	public String pathThumbnailVertical;
	public int contentType;
	public String synopsis;
	public String bannerImageUrl;
	public boolean isLastReadChapterFree;
	public boolean isFirstChapterFree;
	public int firstChapterViewType;
	public int lastChapterViewType;
	public int articleCount;
	public int freeArticleCount;
	public long lastUpdateAt;
	public int commentCount;
	public int viewCount;
	public String searchTag;
	public boolean isFavorite;
	public boolean usePush;
	public boolean isInGift;
	public int discountRate;
	public int downloadArticleCount;
	public int lastReadChapterId;
	public String kidsFlag;
	public boolean isLive; // 작품 상태 (STAT03이 아니면 true).
	public int purchaseArticleCount;

	/**
	 * True only through the type 1 constructor. It makes parseFromJson read lastUpdatedAt as a
	 * number instead of a date string passed to UserSession.getDateValue.
	 */
	private boolean useLongTimestamp;

	/**
	 * Defaults shared by all constructors. A -1 in contentType, counts, chapter ids, view types or
	 * discountRate marks a value no source has set, and the parsers leave it when a key is absent.
	 */
	public TitleVO() {
		this.titleId = 0;
		this.title = "";
		this.author = "";
		this.subTitle = "";
		this.isInPackage = false;
		this.isPerfectFree = false;
		this.isPeriodFreeNow = false;
		this.isWaitForFree = false;
		this.isIconNew = false;
		this.isIconRest = false;
		this.isIconComplete = false;
		this.isIconUpdate = false;
		this.isAdult = false;
		this.isInFixedCharge = false;
		this.downloadTime = 0l;

		this.pathThumbnailMedium = "";
		this.pathThumbnailHorizontal = "";
		this.pathThumbnailVertical = "";
		this.contentType = -1;
		this.synopsis = "";
		this.bannerImageUrl = "";
		this.articleCount = 0;
		this.lastUpdateAt = 0l;
		this.publishDayList = new ArrayList<Integer>();
		this.publishDayText = "";
		this.goodCount = 0L;
		this.recentArticleGoodCount = 0l;
		this.firstArticleId = 0;
		this.packageIdList = null;
		this.genreNo = null;
		this.genreName = null;
		this.freeArticleCount = 0;
		this.isFavorite = false;
		this.usePush = false;
		this.searchTag = "";
		this.commentCount = -1;
		this.viewCount = -1;

		this.lastReadChapterId = -1;
		this.isLastReadChapterFree = false;
		this.firstChapterViewType = -1;
		this.lastChapterViewType = -1;

		this.isInGift = false;
		this.discountRate = -1;
		this.purchaseArticleCount = 0;

		this.fixedChargeList = new ArrayList<FixedChargePriceVO>();

		this.downloadArticleCount = 0;
		this.kidsFlag = "";

		this.isLive = true;
		this.useLongTimestamp = false;
	}
	
	/**
	 * The type chooses the JSON layout: 2 uses parseFromApi and 1 uses parseFromJson with numeric
	 * timestamps. Any other value ignores jsonObject and leaves every default.
	 */
	public TitleVO(int type, JSONObject jsonObject) {
		this.titleId = 0;
		this.title = "";
		this.author = "";
		this.subTitle = "";
		this.isInPackage = false;
		this.isPerfectFree = false;
		this.isPeriodFreeNow = false;
		this.isWaitForFree = false;
		this.isIconNew = false;
		this.isIconRest = false;
		this.isIconComplete = false;
		this.isIconUpdate = false;
		this.isAdult = false;
		this.isInFixedCharge = false;
		this.downloadTime = 0l;

		this.pathThumbnailMedium = "";
		this.pathThumbnailHorizontal = "";
		this.pathThumbnailVertical = "";
		this.contentType = -1;
		this.synopsis = "";
		this.bannerImageUrl = "";
		this.articleCount = 0;
		this.lastUpdateAt = 0l;
		this.publishDayList = new ArrayList<Integer>();
		this.publishDayText = "";
		this.goodCount = 0L;
		this.recentArticleGoodCount = 0l;
		this.firstArticleId = 0;
		this.packageIdList = null;
		this.genreNo = null;
		this.genreName = null;
		this.freeArticleCount = 0;
		this.isFavorite = false;
		this.usePush = false;
		this.searchTag = "";
		this.commentCount = -1;
		this.viewCount = -1;

		this.lastReadChapterId = -1;
		this.isLastReadChapterFree = false;
		this.firstChapterViewType = -1;
		this.lastChapterViewType = -1;

		this.isInGift = false;
		this.discountRate = -1;
		this.purchaseArticleCount = 0;

		this.fixedChargeList = new ArrayList<FixedChargePriceVO>();

		this.downloadArticleCount = 0;
		this.kidsFlag = "";

		this.isLive = true;
		this.useLongTimestamp = false;

		switch (type) {
		case 2:
			parseFromApi(jsonObject);
			break;
		case 1:
			// This must be set before parseFromJson runs, because that method reads the flag when
			// it handles lastUpdatedAt.
			this.useLongTimestamp = true;
			parseFromJson(jsonObject);
			break;
		}
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. Any change to one method needs
	 * the same change in the other, or every later field is read from the wrong bytes.
	 */
	public TitleVO(Parcel inParcel) {
		this.titleId = 0;
		this.title = "";
		this.author = "";
		this.subTitle = "";
		this.isInPackage = false;
		this.isPerfectFree = false;
		this.isPeriodFreeNow = false;
		this.isWaitForFree = false;
		this.isIconNew = false;
		this.isIconRest = false;
		this.isIconComplete = false;
		this.isIconUpdate = false;
		this.isAdult = false;
		this.isInFixedCharge = false;
		this.downloadTime = 0l;

		this.pathThumbnailMedium = "";
		this.pathThumbnailHorizontal = "";
		this.pathThumbnailVertical = "";
		this.contentType = -1;
		this.synopsis = "";
		this.bannerImageUrl = "";
		this.articleCount = 0;
		this.lastUpdateAt = 0l;
		this.publishDayList = new ArrayList<Integer>();
		this.publishDayText = "";
		this.goodCount = 0L;
		this.recentArticleGoodCount = 0l;
		this.firstArticleId = 0;
		this.packageIdList = null;
		this.genreNo = null;
		this.genreName = null;
		this.freeArticleCount = 0;
		this.isFavorite = false;
		this.usePush = false;
		this.searchTag = "";
		this.commentCount = -1;
		this.viewCount = -1;

		this.lastReadChapterId = -1;
		this.isLastReadChapterFree = false;
		this.firstChapterViewType = -1;
		this.lastChapterViewType = -1;

		this.isInGift = false;
		this.discountRate = -1;
		this.purchaseArticleCount = 0;

		this.fixedChargeList = new ArrayList<FixedChargePriceVO>();

		this.downloadArticleCount = 0;
		this.kidsFlag = "";

		this.isLive = true;
		this.useLongTimestamp = false;

		this.titleId = inParcel.readInt();
		this.title = inParcel.readString();
		this.author = inParcel.readString();
		this.subTitle = inParcel.readString();
		// Each flag was written as one byte, 1 or 0, so any positive byte reads as true.
		this.isInPackage = (inParcel.readByte() > 0);
		this.isPerfectFree = (inParcel.readByte() > 0);
		this.isPeriodFreeNow = (inParcel.readByte() > 0);
		this.isWaitForFree = (inParcel.readByte() > 0);
		// 사용하지 않는 값은 건너뛴다.
		inParcel.readString();

		this.pathThumbnailMedium = inParcel.readString();
		this.pathThumbnailVertical = inParcel.readString();
		this.contentType = inParcel.readInt();
		this.synopsis = inParcel.readString();
		this.bannerImageUrl = inParcel.readString();
		this.articleCount = inParcel.readInt();
		this.lastUpdateAt = inParcel.readLong();
		// createIntArray returns null when a null array was written. In that case
		// restorePublishDayList adds nothing.
		this.publishDayIndexes = inParcel.createIntArray();
		// Refills the pending list so that a later getPublishDay call with a context can rebuild
		// the text in the current locale.
		restorePublishDayList();
		this.publishDayText = inParcel.readString();
		this.goodCount = inParcel.readLong();
		this.recentArticleGoodCount = inParcel.readLong();
		this.firstArticleId = inParcel.readInt();
		this.packageIdList = inParcel.createIntArray();
		this.genreNo = inParcel.createIntArray();
		this.genreName = inParcel.createStringArray();
		this.freeArticleCount = inParcel.readInt();
		this.isFavorite = (inParcel.readByte() > 0);
		this.usePush = (inParcel.readByte() > 0);
		this.searchTag = inParcel.readString();
		this.fixedChargeJson = inParcel.readString();
		// isInGift is written as an int rather than a byte, so it must be read with readInt to
		// keep the stream aligned.
		this.isInGift = (inParcel.readInt() > 0);
		this.discountRate = inParcel.readInt();
		this.kidsFlag = inParcel.readString();
		// The written string may be null, so kidsFlag is reset to "" to keep it non-null.
		if (this.kidsFlag == null) {
			this.kidsFlag = "";
		}

		// Rebuilds the ticket list from the stored JSON. If the text is not a JSON array, the
		// exception is swallowed and the list stays empty.
		if (fixedChargeJson != null && fixedChargeJson.length() > 0) {
			try {
				JSONArray array = new JSONArray(fixedChargeJson);
				for (int i = 0; i < array.length(); i++) {
					fixedChargeList.add(new FixedChargePriceVO(array.optJSONObject(i)));
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Parses the output of toDataString, reading fields strictly by position through idx. A
	 * non-numeric number field throws NumberFormatException, which is a subclass of
	 * IllegalArgumentException.
	 */
	public TitleVO(String data) throws IllegalArgumentException {
		this.titleId = 0;
		this.title = "";
		this.author = "";
		this.subTitle = "";
		this.isInPackage = false;
		this.isPerfectFree = false;
		this.isPeriodFreeNow = false;
		this.isWaitForFree = false;
		this.isIconNew = false;
		this.isIconRest = false;
		this.isIconComplete = false;
		this.isIconUpdate = false;
		this.isAdult = false;
		this.isInFixedCharge = false;
		this.downloadTime = 0l;

		this.pathThumbnailMedium = "";
		this.pathThumbnailHorizontal = "";
		this.pathThumbnailVertical = "";
		this.contentType = -1;
		this.synopsis = "";
		this.bannerImageUrl = "";
		this.articleCount = 0;
		this.lastUpdateAt = 0l;
		this.publishDayList = new ArrayList<Integer>();
		this.publishDayText = "";
		this.goodCount = 0L;
		this.recentArticleGoodCount = 0l;
		this.firstArticleId = 0;
		this.packageIdList = null;
		this.genreNo = null;
		this.genreName = null;
		this.freeArticleCount = 0;
		this.isFavorite = false;
		this.usePush = false;
		this.searchTag = "";
		this.commentCount = -1;
		this.viewCount = -1;

		this.lastReadChapterId = -1;
		this.isLastReadChapterFree = false;
		this.firstChapterViewType = -1;
		this.lastChapterViewType = -1;

		this.isInGift = false;
		this.discountRate = -1;
		this.purchaseArticleCount = 0;

		this.fixedChargeList = new ArrayList<FixedChargePriceVO>();

		this.downloadArticleCount = 0;
		this.kidsFlag = "";

		this.isLive = true;
		this.useLongTimestamp = false;

		// The bar is escaped because split takes a regex. split also drops trailing empty strings,
		// so the bar that ends the data string adds no extra field.
		String[] values = data.split("\\|");
		int idx = 0;

		this.titleId = Integer.valueOf(values[idx++]);
		this.title = String.valueOf(values[idx++]);
		this.author = String.valueOf(values[idx++]);
		this.subTitle = String.valueOf(values[idx++]);

		// Boolean.valueOf is true only for "true", ignoring case; any other text, including
		// "null", gives false.
		this.isInPackage = Boolean.valueOf(values[idx++]);
		this.isPerfectFree = Boolean.valueOf(values[idx++]);
		this.isPeriodFreeNow = Boolean.valueOf(values[idx++]);
		this.isWaitForFree = Boolean.valueOf(values[idx++]);
		this.isIconNew = Boolean.valueOf(values[idx++]);
		this.isIconRest = Boolean.valueOf(values[idx++]);
		this.isIconComplete = Boolean.valueOf(values[idx++]);
		this.isIconUpdate = Boolean.valueOf(values[idx++]);
		this.isAdult = Boolean.valueOf(values[idx++]);
		this.isInFixedCharge = Boolean.valueOf(values[idx++]);
		// 사용하지 않는 값은 건너뛴다.
		String.valueOf(values[idx++]);

		this.pathThumbnailMedium = String.valueOf(values[idx++]);
		this.pathThumbnailHorizontal = String.valueOf(values[idx++]);
		this.pathThumbnailVertical = String.valueOf(values[idx++]);
		this.contentType = Integer.valueOf(values[idx++]);
		this.synopsis = String.valueOf(values[idx++]);
		this.bannerImageUrl = String.valueOf(values[idx++]);
		this.articleCount = Integer.valueOf(values[idx++]);
		this.lastUpdateAt = Long.valueOf(values[idx++]);

		// parseIntArray expects the "{1, 3}" form from intArrayToString. An empty field gives
		// null.
		this.publishDayIndexes = parseIntArray(String.valueOf(values[idx++]));
		restorePublishDayList();
		this.publishDayText = String.valueOf(values[idx++]);
		this.goodCount = Long.valueOf(values[idx++]);
		this.recentArticleGoodCount = Long.valueOf(values[idx++]);
		this.firstArticleId = Integer.valueOf(values[idx++]);
		this.packageIdList = parseIntArray(String.valueOf(values[idx++]));
		this.genreNo = parseIntArray(String.valueOf(values[idx++]));
		// genreNameAll comes before genreName here because toDataString writes them in that order.
		this.genreNameAll = String.valueOf(values[idx++]);
		this.genreName = parseStringArray(String.valueOf(values[idx++]));

		this.freeArticleCount = Integer.valueOf(values[idx++]);
		this.isFavorite = Boolean.valueOf(values[idx++]);
		this.usePush = Boolean.valueOf(values[idx++]);
		this.searchTag = String.valueOf(values[idx++]);

		this.downloadArticleCount = Integer.valueOf(values[idx++]);

		// Each trailing group is read only while fields remain, so a shorter string still parses
		// and the missing fields keep their defaults.
		if (values.length > idx) {
			// A null fixedChargeJson was written as the text "null", which is not a JSON array.
			// The catch then leaves the list empty.
			this.fixedChargeJson = String.valueOf(values[idx++]);
			if (this.fixedChargeJson != null && this.fixedChargeJson.length() > 0) {
				try {
					JSONArray array = new JSONArray(fixedChargeJson);
					for (int i = 0; i < array.length(); i++) {
						fixedChargeList.add(new FixedChargePriceVO(array.optJSONObject(i)));
					}
				} catch (JSONException e) {
				}
			}
		}
		
		// isInGift and discountRate were written as a pair, so both are read when the group is
		// present.
		if (values.length > idx) {
			this.isInGift = Boolean.valueOf(values[idx++]);
			this.discountRate = Integer.valueOf(values[idx++]);
		}

		if (values.length > idx) {
			this.kidsFlag = String.valueOf(values[idx++]);
		}

		// isLive and purchaseArticleCount are the last pair toDataString writes.
		if (values.length > idx) {
			this.isLive = Boolean.valueOf(values[idx++]);
			this.purchaseArticleCount = Integer.valueOf(values[idx++]);
		}
	}

	/**
	 * Uses the default useLongTimestamp of false, so lastUpdatedAt is read as a date string.
	 */
	public TitleVO(JSONObject jsonObject) {
		this.titleId = 0;
		this.title = "";
		this.author = "";
		this.subTitle = "";
		this.isInPackage = false;
		this.isPerfectFree = false;
		this.isPeriodFreeNow = false;
		this.isWaitForFree = false;
		this.isIconNew = false;
		this.isIconRest = false;
		this.isIconComplete = false;
		this.isIconUpdate = false;
		this.isAdult = false;
		this.isInFixedCharge = false;
		this.downloadTime = 0l;

		this.pathThumbnailMedium = "";
		this.pathThumbnailHorizontal = "";
		this.pathThumbnailVertical = "";
		this.contentType = -1;
		this.synopsis = "";
		this.bannerImageUrl = "";
		this.articleCount = 0;
		this.lastUpdateAt = 0l;
		this.publishDayList = new ArrayList<Integer>();
		this.publishDayText = "";
		this.goodCount = 0L;
		this.recentArticleGoodCount = 0l;
		this.firstArticleId = 0;
		this.packageIdList = null;
		this.genreNo = null;
		this.genreName = null;
		this.freeArticleCount = 0;
		this.isFavorite = false;
		this.usePush = false;
		this.searchTag = "";
		this.commentCount = -1;
		this.viewCount = -1;

		this.lastReadChapterId = -1;
		this.isLastReadChapterFree = false;
		this.firstChapterViewType = -1;
		this.lastChapterViewType = -1;

		this.isInGift = false;
		this.discountRate = -1;
		this.purchaseArticleCount = 0;

		this.fixedChargeList = new ArrayList<FixedChargePriceVO>();

		this.downloadArticleCount = 0;
		this.kidsFlag = "";

		this.isLive = true;
		this.useLongTimestamp = false;

		parseFromJson(jsonObject);
	}

	/**
	 * Maps lowercase English day names to 1 through 7, starting with Monday, and keeps the array
	 * order; unknown names are skipped. For example, ["friday","monday"] gives [5, 1]. A null or
	 * empty array keeps the current list.
	 */
	private void parsePublishDays(JSONArray array) {
		if (array != null && array.length() > 0) {
			this.publishDayList = new ArrayList<Integer>();
			for (int i = 0; i < array.length(); i++) {
				String day = array.optString(i);

				if (day.equals("monday")) {
					this.publishDayList.add(Integer.valueOf(1));
				} else if (day.equals("tuesday")) {
					this.publishDayList.add(Integer.valueOf(2));
				} else if (day.equals("wednesday")) {
					this.publishDayList.add(Integer.valueOf(3));
				} else if (day.equals("thursday")) {
					this.publishDayList.add(Integer.valueOf(4));
				} else if (day.equals("friday")) {
					this.publishDayList.add(Integer.valueOf(5));
				} else if (day.equals("saturday")) {
					this.publishDayList.add(Integer.valueOf(6));
				} else if (day.equals("sunday")) {
					this.publishDayList.add(Integer.valueOf(7));
				}
			}
		}
	}

	/**
	 * Does nothing without a context, which keeps the list so a later call can still build the
	 * text. With a context it fills publishDayIndexes and publishDayText, then drops the list.
	 */
	private void buildPublishDayText(Context context) {
		if (null != context) {
			int listSize = this.publishDayList.size();
			if (listSize > 0) {
				Resources res = context.getResources();
				String[] publishDays = null;
				// Global builds use short day names and put a prefix string in front. Other builds
				// use the full names with no prefix.
				if (AppConfig.isGlobal()) {
					publishDays = res.getStringArray(R.array.days_short_array);
				} else {
					publishDays = res.getStringArray(R.array.days_array);
				}

				StringBuilder builder = new StringBuilder();
				if (AppConfig.isGlobal()) {
					builder.append(res.getString(R.string.new_publish_short) + " ");
				}
				this.publishDayIndexes = new int[listSize];
				for (int i = 0; i < listSize; i++) {
					int day = publishDayList.get(i).intValue();
					this.publishDayIndexes[i] = day;
					// Days are 1-based, so both resource arrays must list Monday first. For
					// example, the list [1, 3] gives indexes {1, 3} and the text publishDays[0] +
					// ", " + publishDays[2].
					builder.append(publishDays[day - 1]);
					if (i < listSize - 1) {
						builder.append(", ");
					}
				}
				this.publishDayText = builder.toString();
			}
			
			// The list is cleared and nulled even when it was empty. When it was empty,
			// publishDayIndexes keeps its old value, which may be null.
			this.publishDayList.clear();
			this.publishDayList = null;
		}
	}

	/**
	 * Writes each number followed by ", ", then closes the brace and removes the last separator.
	 * For example, [4, 7] gives "{4, 7, }" and then "{4, 7}". Null or empty input gives "".
	 */
	private String intArrayToString(int[] array) {
		String str = "";
		if (array != null && array.length > 0) {
			str += "{";
			for (int num : array) {
				str += (num + ", ");
			}
			str += "}";
			str = str.replace(", }", "}");
		}
		return str;
	}

	/**
	 * Uses the same brace format as intArrayToString, and parseStringArray reads it back by
	 * splitting on ", ".
	 */
	private String stringArrayToString(String[] array) {
		String str = "";
		if (array != null && array.length > 0) {
			str += "{";
			for (String text : array) {
				str += (text + ", ");
			}
			str += "}";
			str = str.replace(", }", "}");
		}
		return str;
	}

	/**
	 * Day indexes to write. While the text is not yet built, they come from publishDayList.
	 */
	private int[] publishDayIndexesForWrite() {
		// When the list is null, the text has been built and publishDayIndexes holds the days.
		// When the list is empty, this returns that field, which may be null.
		if (this.publishDayList == null || this.publishDayList.isEmpty()) {
			return this.publishDayIndexes;
		}
		int[] indexes = new int[this.publishDayList.size()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = this.publishDayList.get(i).intValue();
		}
		return indexes;
	}

	/**
	 * Refills publishDayList from restored indexes, so the text can be built with a context.
	 */
	private void restorePublishDayList() {
		// Appends to the list, so it relies on the constructor having just set it to a fresh empty
		// list.
		if (this.publishDayIndexes != null) {
			for (int day : this.publishDayIndexes) {
				this.publishDayList.add(Integer.valueOf(day));
			}
		}
	}

	/**
	 * No file descriptors are written, so the Parcelable flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The first call with a context builds and caches the text. Later calls, or calls with a null
	 * context, return the current text, which is "" if none was built or restored.
	 */
	public String getPublishDay(Context context) {
		if (this.publishDayList != null) {
			buildPublishDayText(context);
		}
		return this.publishDayText;
	}

	/**
	 * Builds the indexes the same way as getPublishDay. Returns null when the title had no publish
	 * days.
	 */
	public int[] getPublishDayIndex(Context context) {
		if (this.publishDayList != null) {
			buildPublishDayText(context);
		}
		return this.publishDayIndexes;
	}

	/**
	 * Returns the internal list itself, so changes a caller makes also change this title.
	 */
	public ArrayList<FixedChargePriceVO> getFixedChargeList() {
		return this.fixedChargeList;
	}

	/**
	 * Returns the first ticket in the given order whose item id is in this title's list and whose
	 * expiry, treated by Date as epoch milliseconds, is still after the current time. If no ticket
	 * matches or either list is empty, it returns null.
	 */
	public FixedChargePriceVO canUseByFixedCharge(ArrayList<FixedChargePriceVO> tickets) {
		if (tickets != null && tickets.size() > 0 && this.fixedChargeList != null && this.fixedChargeList.size() > 0) {
			Date today = new Date(System.currentTimeMillis());
			// 이용권을 순회하면서 이용권 사용 가능 이용권과 매칭되는 것이 있는지 확인한다.
			for (FixedChargePriceVO tVo : tickets) {
				// 작품이 가진 이용권 목록을 순회한다.
				for (FixedChargePriceVO cVo : this.fixedChargeList) {
					if (cVo.getItemId() == tVo.getItemId()) {
						// 만료되지 않았으면 사용 가능한 이용권이다.
						Date expireDate = new Date(tVo.getExpireDate());

						if (today.before(expireDate)) {
							return tVo;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reads the main JSON layout. The opt calls fall back to defaults, but getJSONObject,
	 * getBoolean, getLong and getString throw JSONException. That exception is caught at the end,
	 * so fields set before the failure keep their values and the rest keep defaults.
	 */
	private void parseFromJson(JSONObject json) {
		try {
			this.titleId = json.optInt("id");
			this.title = json.optString("name");
			this.author = json.optString("author");
			this.subTitle = json.optString("copy");

			// optString returns "" for a missing key, so these checks only skip the trim on empty
			// text.
			if (this.title != null && this.title.length() > 0) {
				this.title = title.trim();
			}

			if (this.author != null && this.author.length() > 0) {
				this.author = author.trim();
			}

			if (this.subTitle != null && this.subTitle.length() > 0) {
				this.subTitle = subTitle.trim();
			}

			// Records whether the price badge was present, so that ticketList only sets
			// isInFixedCharge when no badge did.
			boolean gotRent = false;
			if (json.has("titlePriceBadge") && !json.isNull("titlePriceBadge")) {
				JSONObject rentJson = json.getJSONObject("titlePriceBadge");
				this.isInPackage = rentJson.optBoolean("inPackage");
				this.isPerfectFree = rentJson.optBoolean("inPerfectFree");
				this.isPeriodFreeNow = rentJson.optBoolean("inNowFree");
				this.isWaitForFree = rentJson.optBoolean("inWaitFree");
				this.isInFixedCharge = rentJson.optBoolean("inSeasonTicket");
				this.isInGift = rentJson.optBoolean("inGift");
				// discountRate changes only when the key holds a value; otherwise it stays at -1.
				if (rentJson.has("discountRate") && !rentJson.isNull("discountRate")) {
					this.discountRate = rentJson.optInt("discountRate");
				}
				gotRent = true;
			}

			JSONObject thumbJson = json.optJSONObject("thumbnailUrl");
			if (thumbJson != null) {
				this.pathThumbnailMedium = thumbJson.optString("titleMediumUrl");
				this.pathThumbnailVertical = thumbJson.optString("titleVerticalUrl");
				this.pathThumbnailHorizontal = thumbJson.optString("titleHorizontalUrl");
			}

			JSONObject statusJson = json.optJSONObject("status");
			if (statusJson != null) {
				// getBoolean throws when a key is missing or not a boolean, which stops parsing of
				// everything below.
				this.isIconNew = statusJson.getBoolean("isNew");
				this.isIconRest = statusJson.getBoolean("isRested");
				this.isIconComplete = statusJson.getBoolean("isFinished");
				this.isIconUpdate = statusJson.getBoolean("isUpdated");
			}

			String tagLevel = json.optString("level", "");
			// A missing level is passed to UserSession.getTitleTypeByTag as "".
			this.contentType = UserSession.getTitleTypeByTag(tagLevel);
			this.synopsis = json.optString("synopsis");
			this.bannerImageUrl = json.optString("bannerImageUrl");
			this.articleCount = json.optInt("chapterCount");

			// isNull is true for a missing key as well as an explicit null, so lastUpdateAt then
			// stays 0.
			if (!json.isNull("lastUpdatedAt")) {
				if (this.useLongTimestamp) {
					this.lastUpdateAt = json.getLong("lastUpdatedAt");
				} else {
					this.lastUpdateAt = UserSession.getDateValue(json.getString("lastUpdatedAt"));
				}
			}

			JSONArray publishArray = json.optJSONArray("publishDays");
			parsePublishDays(publishArray);

			this.goodCount = json.optLong("likeCount");
			this.recentArticleGoodCount = json.optLong("recentChapterLikeCount");
			this.firstArticleId = json.optInt("firstChapterId");

			// A comma-separated packageIds string takes precedence over a single packageId. For
			// example, "3,8" gives {3, 8}.
			if (!json.isNull("packageIds")) {
				String strPkgs = json.optString("packageIds", null);

				if (strPkgs != null) {
					String[] pkgs = strPkgs.split(",");
					if (pkgs != null && pkgs.length > 0) {
						int pkgCount = pkgs.length;
						if (pkgCount > 0) {
							this.packageIdList = new int[pkgCount];
							for (int i = 0; i < pkgCount; i++) {
								this.packageIdList[i] = Integer.parseInt(pkgs[i]);
							}
						}
					}
				}
			} else if (!json.isNull("packageId")) {
				// A missing or negative packageId leaves packageIdList null.
				int packageId = json.optInt("packageId", -1);
				if (packageId >= 0) {
					this.packageIdList = new int[1];
					this.packageIdList[0] = packageId;
				}
			}

			if (!json.isNull("genreIds")) {
				String[] genres;
				String strGenres = json.optString("genreIds", null);

				if (strGenres != null) {
					genres = strGenres.split(",");
					if (genres != null && genres.length > 0) {
						int genreCount = genres.length;
						if (genreCount > 0) {
							this.genreNo = new int[genreCount];
							for (int i = 0; i < genreCount; i++) {
								this.genreNo[i] = Integer.parseInt(genres[i]);
							}
						}
					}
				}
			}

			// genreNames is a comma-separated string. For example, "Action,Drama,Comedy" gives
			// three names and the genreNameAll value "Action, Drama".
			if (!json.isNull("genreNames")) {
				String[] genres = json.optString("genreNames", "").split(",");
				this.genreName = genres;

				if (this.genreName != null) {
					int genreCount = Math.min(2, this.genreName.length);
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < genreCount; i++) {
						builder.append(this.genreName[i]);
						if (i < genreCount - 1) {
							builder.append(", ");
						}
					}
					this.genreNameAll = builder.toString();
				}
			}

			// genre list
			if (json.has("genreList") && !json.isNull("genreList")) {
				JSONObject genreObj = null;

				JSONArray array = json.optJSONArray("genreList");
				int size = array.length();
				this.genreName = new String[size];
				this.genreNo = new int[size];

				for (int i = 0; i < size; i++) {
					genreObj = array.optJSONObject(i);

					if (genreObj != null) {
						this.genreNo[i] = genreObj.optInt("id");
						this.genreName[i] = genreObj.optString("name");
					}
				}

				if (this.genreName != null) {
					int genreCount = Math.min(2, this.genreName.length);
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < genreCount; i++) {
						builder.append(this.genreName[i]);
						if (i < genreCount - 1) {
							builder.append(", ");
						}
					}
					this.genreNameAll = builder.toString();
				}
			}

			// Each of these read-position fields changes only when its key exists, so absent keys
			// keep -1 or false.
			if (json.has("lastReadChapterId")) {
				this.lastReadChapterId = json.optInt("lastReadChapterId", -1);
			}
			if (json.has("isLastReadChapterFree")) {
				this.isLastReadChapterFree = json.optBoolean("isLastReadChapterFree", false);
			}

			if (json.has("isFirstChapterFree")) {
				this.isFirstChapterFree = json.optBoolean("isFirstChapterFree", false);
			}

			// View type codes map R to 1, L to 2 and E to 3. Any other code leaves -1.
			if (json.has("firstChapterViewType") && !json.isNull("firstChapterViewType")) {
				String strType = json.optString("firstChapterViewType", "");
				if (strType.equals("R")) {
					this.firstChapterViewType = 1;
				} else if (strType.equals("L")) {
					this.firstChapterViewType = 2;
				} else if (strType.equals("E")) {
					this.firstChapterViewType = 3;
				}
			}

			if (json.has("lastChapterViewType") && !json.isNull("lastChapterViewType")) {
				String strType = json.optString("lastChapterViewType", "");
				if (strType.equals("R")) {
					this.lastChapterViewType = 1;
				} else if (strType.equals("L")) {
					this.lastChapterViewType = 2;
				} else if (strType.equals("E")) {
					this.lastChapterViewType = 3;
				}
			}

			this.freeArticleCount = json.optInt("freeArticleCount");
			// Only the exact value "Y" marks the title as adult.
			this.isAdult = (json.optString("adult", "").equals("Y"));
			// The lowercased title and author, joined by a comma, are combined into one string for
			// text search.
			this.searchTag = this.title.toLowerCase() + "," + this.author.toLowerCase();

			// Keeps the raw array text for serialization and also appends each parsed ticket.
			if (json.has("ticketList") && !json.isNull("ticketList")) {
				JSONArray array = json.optJSONArray("ticketList");
				this.fixedChargeJson = array.toString();
				for (int i = 0; i < array.length(); i++) {
					fixedChargeList.add(new FixedChargePriceVO(array.optJSONObject(i)));
				}

				if (!gotRent) {
					this.isInFixedCharge = this.fixedChargeList.size() > 0;
				}
			}

			if (json.has("isFavorite")) {
				this.isFavorite = json.optBoolean("isFavorite", false);
			}

			if (json.has("kids")) {
				this.kidsFlag = json.optString("kids", "");
			}

			// A missing or null state keeps the default of true.
			if (json.has("state") && !json.isNull("state")) {
				this.isLive = !json.optString("state", "").equals("STAT03");
			}

			if (json.has("purchasedCount")) {
				this.purchaseArticleCount = json.optInt("purchasedCount", 0);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the second layout, where numbers arrive as strings. For the required keys, an absent
	 * or non-numeric value makes parseInt throw NumberFormatException out to the constructor's
	 * caller.
	 */
	private void parseFromApi(JSONObject json) {
		this.titleId = Integer.parseInt(json.optString("title_no"));
		// The server's content type is shifted down by one, so 1 becomes 0.
		this.contentType = Integer.parseInt(json.optString("content_type")) - 1;
		this.isAdult = Integer.parseInt(json.optString("adult")) == 1;
		this.title = json.optString("title");
		this.subTitle = json.optString("subtitle");
		this.synopsis = json.optString("desc_short");
		this.author = json.optString("author_org");
		// The popularity total is parsed as an int and widened into the long goodCount.
		this.goodCount = Integer.parseInt(json.optString("popularity_total"));
		this.freeArticleCount = Integer.parseInt(json.optString("free_chapter_total"));
		this.isInFixedCharge = Integer.parseInt(json.optString("freezone")) == 1;

		this.pathThumbnailMedium = json.optString("title_thumbnail_url");

		this.commentCount = Integer.parseInt(json.optString("reply_total"));
		this.viewCount = Integer.parseInt(json.optString("view_total"));

		String _val = json.optString("discount_rate");
		// A positive discount also marks the title as in a package. For example, "20" gives
		// discountRate 20 and isInPackage true, while "0" sets only the rate.
		if (_val != null && _val.length() > 0) {
			this.discountRate = Integer.parseInt(_val);
			if (this.discountRate > 0) {
				this.isInPackage = true;
			}
		}

		_val = json.optString("gift");
		if (_val != null && _val.length() > 0) {
			this.isInGift = Integer.parseInt(_val) > 0;
		}

		// Space-separated codes: 1 sets the rest icon and 2 sets the update icon. So "1 2" sets
		// both, and other codes are ignored.
		_val = json.optString("status_up");
		if (_val != null && _val.length() > 0) {
			String[] status_up = _val.split(" ");
			if (status_up != null) {
				for (int i = 0; i < status_up.length; i++) {
					if (status_up[i] != null && status_up[i].length() > 0) {
						int status = Integer.parseInt(status_up[i]);
						if (status == 1) {
							this.isIconRest = true;
						} else if (status == 2) {
							this.isIconUpdate = true;
						}
					}
				}
			}
		}

		// Space-separated codes: 1 sets the complete icon and 2 sets the new icon.
		_val = json.optString("status_new");
		if (_val != null && _val.length() > 0) {
			String[] status_new = _val.split(" ");
			if (status_new != null) {
				for (int i = 0; i < status_new.length; i++) {
					if (status_new[i] != null && status_new[i].length() > 0) {
						int status = Integer.parseInt(status_new[i]);
						if (status == 1) {
							this.isIconComplete = true;
						} else if (status == 2) {
							this.isIconNew = true;
						}
					}
				}
			}
		}

		// Space-separated price codes 1, 2 and 3 set the perfect-free, period-free and
		// wait-for-free flags. A value may hold several codes.
		_val = json.optString("price_type");
		if (_val != null && _val.length() > 0) {
			String[] price_type = _val.split(" ");
			if (price_type != null) {
				for (int i = 0; i < price_type.length; i++) {
					if (price_type[i] != null && price_type[i].length() > 0) {
						int type = Integer.parseInt(price_type[i]);
						if (type == 1) {
							this.isPerfectFree = true;
						} else if (type == 2) {
							this.isPeriodFreeNow = true;
						} else if (type == 3) {
							this.isWaitForFree = true;
						}
					}
				}
			}
		}

		String update_time = json.optString("update_time");
		if (update_time != null && update_time.length() > 0) {
			// The pattern has no zone, so SimpleDateFormat uses the device's default time zone. If
			// parsing fails, the error is logged and lastUpdateAt stays 0.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			try {
				this.lastUpdateAt = df.parse(update_time).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		String genre = json.optString("genre");
		if (genre != null && genre.length() > 0) {
			// Genre names arrive separated by single spaces, so each word becomes one name.
			String[] genres = genre.split(" ");
			if (genres != null) {
				// 장르 아이디는 -1로 세팅한다.
				this.genreName = new String[genres.length];
				this.genreNo = new int[genres.length];
				for (int i = 0; i < genres.length; i++) {
					this.genreNo[i] = -1;
					this.genreName[i] = genres[i];
				}

				// genreNameAll follows the same rule as in parseFromJson: the first two names at
				// most, joined by ", ".
				int genreCount = Math.min(2, this.genreName.length);
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < genreCount; i++) {
					builder.append(this.genreName[i]);
					if (i < genreCount - 1) {
						builder.append(", ");
					}
				}
				this.genreNameAll = builder.toString();
			}
		}

		_val = json.optString("kids");
		if (_val != null && _val.length() > 0) {
			// Kids codes map 0 to "N", 1 to "O" and 2 to "Y". Any other number leaves "".
			switch (Integer.parseInt(_val)) {
				case 0:
					this.kidsFlag = "N";
					break;
				case 1:
					this.kidsFlag = "O";
					break;
				case 2:
					this.kidsFlag = "Y";
					break;
			}
		}
	}

	/**
	 * Android calls this to rebuild titles and arrays of titles from a Parcel through the Parcel
	 * constructor.
	 */
	public static final Creator<TitleVO> CREATOR = new Creator<TitleVO>() {
		public TitleVO createFromParcel(Parcel inParcel) {
			return new TitleVO(inParcel);
		}

		public TitleVO[] newArray(int size) {
			return new TitleVO[size];
		}
	};

	/**
	 * Writes every field followed by "|", including the last, in exactly the order the String
	 * constructor reads them. Fields added here must be appended at the end so that shorter
	 * strings still parse.
	 */
	@Override
	public String toDataString() {
		StringBuilder builder = new StringBuilder("");
		builder.append(this.titleId).append("|");
		builder.append(this.title).append("|");
		builder.append(this.author).append("|");
		builder.append(this.subTitle).append("|");
		builder.append(this.isInPackage).append("|");
		builder.append(this.isPerfectFree).append("|");
		builder.append(this.isPeriodFreeNow).append("|");
		builder.append(this.isWaitForFree).append("|");
		builder.append(this.isIconNew).append("|");
		builder.append(this.isIconRest).append("|");
		builder.append(this.isIconComplete).append("|");
		builder.append(this.isIconUpdate).append("|");
		builder.append(this.isAdult).append("|");
		builder.append(this.isInFixedCharge).append("|");
		// This empty placeholder matches the value the String constructor reads and discards.
		builder.append("").append("|");

		builder.append(this.pathThumbnailMedium).append("|");
		builder.append(this.pathThumbnailHorizontal).append("|");
		builder.append(this.pathThumbnailVertical).append("|");
		builder.append(this.contentType).append("|");
		builder.append(this.synopsis).append("|");
		builder.append(this.bannerImageUrl).append("|");
		builder.append(this.articleCount).append("|");
		builder.append(this.lastUpdateAt).append("|");
		// Uses the pending list if the text has not been built yet, so the days are kept either
		// way.
		builder.append(intArrayToString(publishDayIndexesForWrite())).append("|");
		builder.append(this.publishDayText).append("|");
		builder.append(this.goodCount).append("|");
		builder.append(this.recentArticleGoodCount).append("|");
		builder.append(this.firstArticleId).append("|");
		builder.append(intArrayToString(this.packageIdList)).append("|");
		builder.append(intArrayToString(this.genreNo)).append("|");
		builder.append(this.genreNameAll).append("|");
		builder.append(stringArrayToString(this.genreName)).append("|");
		builder.append(this.freeArticleCount).append("|");
		builder.append(this.isFavorite).append("|");
		builder.append(this.usePush).append("|");
		builder.append(this.searchTag).append("|");
		builder.append(this.downloadArticleCount).append("|");
		// A null value is appended as the text "null".
		builder.append(fixedChargeJson).append("|");
		builder.append(this.isInGift).append("|");
		builder.append(this.discountRate).append("|");
		builder.append(this.kidsFlag).append("|");
		builder.append(this.isLive).append("|");
		builder.append(this.purchaseArticleCount).append("|");
		return builder.toString();
	}

	/**
	 * Strips the outer braces and splits on ", ". For example, "{4, 7}" becomes "4, 7" and then
	 * [4, 7]. Strings of two characters or fewer, such as "" or "{}", give null.
	 */
	private int[] parseIntArray(String string) {
		int[] ret = null;

		if (string != null && string.length() > 2) {
			String temp = string.substring(1, string.length() - 1);
			String[] split = temp.split(", ");

			if (split != null) {
				ret = new int[split.length];
				int i = 0;
				for (String e : split) {
					ret[i++] = Integer.valueOf(e);
				}
			}
		}
		return ret;
	}

	/**
	 * Uses the same brace and ", " format as parseIntArray, but keeps each piece as text.
	 */
	private String[] parseStringArray(String string) {
		String[] ret = null;

		if (string != null && string.length() > 2) {
			String temp = string.substring(1, string.length() - 1);
			String[] split = temp.split(", ");

			if (split != null) {
				ret = new String[split.length];
				int i = 0;
				for (String e : split) {
					ret[i++] = e;
				}
			}
		}
		return ret;
	}

	/**
	 * Field order must match the Parcel constructor. Fields not written here, such as the icon
	 * flags, pathThumbnailHorizontal and downloadArticleCount, come back with their constructor
	 * defaults.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(titleId);
		dest.writeString(title);
		dest.writeString(author);
		dest.writeString(subTitle);

		dest.writeByte((byte) (isInPackage ? 1 : 0));
		dest.writeByte((byte) (isPerfectFree ? 1 : 0));
		dest.writeByte((byte) (isPeriodFreeNow ? 1 : 0));
		dest.writeByte((byte) (isWaitForFree ? 1 : 0));

		// This placeholder matches the string the Parcel constructor reads and discards.
		dest.writeString("");

		dest.writeString(pathThumbnailMedium);
		dest.writeString(pathThumbnailVertical);
		dest.writeInt(contentType);
		dest.writeString(synopsis);
		dest.writeString(bannerImageUrl);
		dest.writeInt(articleCount);
		dest.writeLong(lastUpdateAt);
		// Writes the pending days if the text has not been built yet, so the reader can restore
		// the list either way.
		dest.writeIntArray(publishDayIndexesForWrite());
		dest.writeString(publishDayText);
		dest.writeLong(goodCount);
		dest.writeLong(recentArticleGoodCount);
		dest.writeInt(firstArticleId);
		dest.writeIntArray(packageIdList);
		dest.writeIntArray(genreNo);
		dest.writeStringArray(genreName);
		dest.writeInt(freeArticleCount);
		dest.writeByte((byte) (isFavorite ? 1 : 0));
		dest.writeByte((byte) (usePush ? 1 : 0));
		dest.writeString(searchTag);
		dest.writeString(fixedChargeJson);
		// Written as an int because the Parcel constructor reads isInGift with readInt.
		dest.writeInt(isInGift ? 1 : 0);
		dest.writeInt(discountRate);
		dest.writeString(kidsFlag);
	}
}
