/*
 * Builds a title package offer from JSON: its name and description, the sale end date in several
 * display formats, coin and rental prices from salePolicy, the purchase state from purchaseInfo,
 * the included titles with per-title episode counts, and episode ids from a comma-separated
 * string. It then derives a discount percentage when none was sent and adjusts prices for payback
 * offers. Callers read the titles through getPackageTitleList, which restoreTitleList resets to a
 * fresh copy of the parsed titles, and needPurchase reports whether a buy or rent is still
 * required.
 */
package com.pridalio.comico.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.pridalio.comico.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class TitlePackageVO extends JsonModel {
	
	private static final String TAG = TitlePackageVO.class.getSimpleName();
	
	private ArrayList<TitleVO> packageTitleList;
	private ArrayList<TitleVO> originalTitleList;
	private ArrayList<Integer> packageArticleIdList;
	private ArrayList<Integer> packageArticleCountList;
	
	public String packageName;
	public String description;
	public int coinPrice;
	public int coinPriceOrg;
	public int coinRentPrice;
	public int coinRentPriceOrg;
	public int coinRentHour;
	public int packageId;
	public int titleId;
	public int maxDiscount;
	public boolean useCoin;
	public boolean useCoinRent;
	public int paybackCoin;
	public int paybackCoinRent;
	public long saleEndAt = 0;
	public String saleEndAtString = "";
	public String saleEndAtLongString = "";
	public String saleEndAtLongGlobalString = "";
	
	/** 0: 미구매, 1: 구매, 2: 대여. */
	public int purchaseType = 0;
	public long rentEndAt = 0;
	public String rentEndAtString = "";
	
	public TitlePackageVO(JSONObject jobj)
	{
		titleId = -1;
		
		JSONObject jobjTitle, jobjSub;
		SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		SimpleDateFormat displayFormatRent = AppConfig.isGlobal() ?new SimpleDateFormat("~dd.MM mm:ss") : new SimpleDateFormat("~MM.dd mm:ss");
		SimpleDateFormat displayFormatPurchase = AppConfig.isGlobal() ?new SimpleDateFormat("dd.MM.yyyy"): new SimpleDateFormat("yyyy.MM.dd");
		SimpleDateFormat displayLongFormatPurchase = AppConfig.isGlobal() ?new SimpleDateFormat("dd.MM.yyyy HH:mm"): new SimpleDateFormat("yyyy.MM.dd HH:mm");
		// A ParseException from any date step ends the constructor's parsing, so every field set
		// after that step keeps its default.
		try {
			packageId = jobj.optInt("packageId");
			packageName = jobj.optString("packageName");
			description = jobj.optString("description");
			
			if (jobj.has("openedt") && !jobj.isNull("openedt")) {
				String openedt = jobj.optString("openedt");
				if (openedt != null && openedt.length() > 0) {
					Date temp = originalFormat.parse(openedt);	// 판매 종료일 기준
					saleEndAt = temp.getTime();
					saleEndAtString = displayFormatPurchase.format(temp);
					saleEndAtLongString = displayLongFormatPurchase.format(temp);
					if(AppConfig.isGlobal())
						saleEndAtLongGlobalString = new SimpleDateFormat("d.M.yyyy HH:mm").format(temp);
				}
			}
			
			jobjSub = jobj.optJSONObject("salePolicy");
			if (jobjSub != null) {
				coinPrice = jobjSub.optInt("coin");
				coinPriceOrg = jobjSub.optInt("originalCoin");
				coinRentPrice = jobjSub.optInt("coinRent");
				coinRentPriceOrg = jobjSub.optInt("originalCoinRent");
				maxDiscount = jobjSub.optInt("discountRate");
				useCoin = jobjSub.optString("coinUsed", "").equals("Y");
				useCoinRent = jobjSub.optString("coinRentUsed", "").equals("Y");
				coinRentHour = jobjSub.optInt("coinHour");
				
				if (jobjSub.has("paybackCoin") && !jobjSub.isNull("paybackCoin")) // 패키지 코인국 적립 코인
					paybackCoin = jobjSub.optInt("paybackCoin");
				if (jobjSub.has("paybackCoinRent") && !jobjSub.isNull("paybackCoinRent")) // 패키지 코인국 적립 코인(대여)
					paybackCoinRent = jobjSub.optInt("paybackCoinRent");
			}
			jobjSub = jobj.optJSONObject("purchaseInfo");
			if (jobjSub != null) {
				// Purchased takes precedence over rented: when both flags are true, purchaseType
				// is 1 and no rent end time is read.
				if (jobjSub.optBoolean("isPurchased")) {
					purchaseType = 1;
				} else if (jobjSub.optBoolean("isRented")) {
					purchaseType = 2;
					
					if(purchaseType == 2 && !jobjSub.isNull("rentEndAt")){
						String rentEndAtString = jobjSub.optString("rentEndAt");
						if (rentEndAtString != null && rentEndAtString.length() > 0) {
							Date temp = originalFormat.parse(rentEndAtString);	
								this.rentEndAt = !temp.equals("null")?temp.getTime() :0;
								this.rentEndAtString = displayFormatRent.format(temp) ;				}
						} 
				} else {
					purchaseType = 0;
				}
			}
			
			// originalTitleList and packageArticleCountList are filled together, so index i of one
			// matches index i of the other.
			originalTitleList = new ArrayList<TitleVO>();
			packageArticleCountList = new ArrayList<Integer>();
			JSONArray ja = jobj.optJSONArray("titleList");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					jobjTitle = ja.optJSONObject(i);
					if (jobjTitle != null) {
						TitleVO tdata = new TitleVO(jobjTitle);
						if (tdata != null) {
							originalTitleList.add(tdata);
							packageArticleCountList.add(new Integer(jobjTitle.optInt("packageArticleCount")));
						}
					}
				}
			}
			
			restoreTitleList();
			
			packageArticleIdList = new ArrayList<Integer>();
			// Every comma-separated piece must be an integer; a NumberFormatException is not the
			// caught ParseException, so it leaves the constructor.
			if (!jobj.isNull("chapterIds")) {	// 패키지 회차 id 목록
				String chapters = jobj.optString("chapterIds", null);
				if (chapters != null) {
					String[] chapterList = chapters.split(",");
					for (String chapter : chapterList) {
						packageArticleIdList.add(new Integer(Integer.parseInt(chapter)));
					}
				}
			}
			
			if (!jobj.isNull("id")) {	// 대표 컨텐츠id
				titleId = jobj.optInt("id", -1);
			}
			
			// Only when no positive discountRate came in is the larger whole-percent saving of buy
			// and rent used. Example: original 10 and price 7 give 30, original 20 and rent 15
			// give 25, so maxDiscount is 30. Integer division truncates, so original 3 and price 2
			// give 33.
			if (maxDiscount <= 0) {
				maxDiscount = Math.max((
						coinPriceOrg != 0 ? ((coinPriceOrg - coinPrice)*100/coinPriceOrg) : 0), 
						(coinRentPriceOrg != 0 ? ((coinRentPriceOrg - coinRentPrice)*100/coinRentPriceOrg) : 0));
			}
			
			// This runs after maxDiscount is computed. With payback set and the coin option off,
			// the option is turned on, the original price becomes the price and the original is
			// cleared; for example, original 5 and price 0 become price 5 and original 0.
			if (paybackCoin > 0) {
				if (!useCoin) {
					useCoin = true;
					coinPrice = coinPriceOrg;
					coinPriceOrg = 0;
				} else {
					useCoin = true;
				}
			}
			if (paybackCoinRent > 0) {
				if (!useCoinRent) {
					useCoinRent = true;
					coinRentPrice = coinRentPriceOrg;
					coinRentPriceOrg = 0;
				} else {
					useCoinRent = true;
				}
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The new list holds the same TitleVO objects, so changes to the list returned by
	 * getPackageTitleList can be undone, but changes to the titles themselves cannot.
	 */
	public void restoreTitleList() {
		this.packageTitleList = new ArrayList<TitleVO>(originalTitleList); 
	}
	
	public ArrayList<TitleVO> getPackageTitleList() {
		return this.packageTitleList;
	}
	
	public ArrayList<Integer> getPackageArticleCountList() {
		return this.packageArticleCountList;
	}
	
	public ArrayList<Integer> getPackageArticleIdList() {
		return this.packageArticleIdList;
	}
	
	/**
	 * True only when the package is neither bought nor rented and at least one enabled option has
	 * a positive price.
	 */
	public boolean needPurchase() {
		return (purchaseType == 0 && ((useCoin && coinPrice > 0) || (useCoinRent && coinRentPrice > 0)));
	}
}
