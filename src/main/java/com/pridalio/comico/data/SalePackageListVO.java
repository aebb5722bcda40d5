/*
 * Parses sale packages from the response's data.list and offers lookup by package id and raw
 * caching through CacheManager. Each SalePackage reads its prices from salePolicy and derives a
 * purchase state from purchaseInfo. It then formats the rental and sale end times for display and
 * adjusts prices when payback coins are offered. Dates are shown day-first when
 * AppConfig.isGlobal() is true and month-first otherwise.
 */
package com.pridalio.comico.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.manager.CacheManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalePackageListVO extends JsonModel
{
	private static final String logTag = SalePackageListVO.class.getSimpleName();
	
	private ArrayList<SalePackage> packageList;
	
	public SalePackageListVO()
	{
	}
	
	public SalePackageListVO(String json)
	{
		this();
		super.setJSON(json);
	}
	
	@Override
	protected void parse(JSONObject json)
	{
		AppLog.v("PackageListVO parsing");
		
		if (json.has("data"))
		{
			try
			{
				// The parameter is replaced by the data object, so once this succeeds the failure
				// log below prints data rather than the whole response.
				json = json.getJSONObject("data");
				
				JSONArray saleEventListArray = json.getJSONArray("list");
				
				this.packageList = new ArrayList<SalePackage>();
				
				int packageListLength = saleEventListArray.length();
				for (int i = 0; i < packageListLength; i++)
				{
					this.packageList.add(new SalePackage(saleEventListArray.getJSONObject(i)));
				}
			}
			catch (JSONException e)
			{
				// A failure midway empties the partly built list. It therefore ends complete or
				// empty, or stays null if the error came before the list was created.
				if (null != this.packageList)
					this.packageList.clear();
				e.printStackTrace();
				AppLog.w(logTag, "parse() error: " + json.toString());
			}
		} else {
			AppLog.w(logTag, "parse() no data: " + json.toString());
		}
	}
	
	/**
	 * Non-static inner class, so each instance is created through, and refers to, an enclosing
	 * SalePackageListVO.
	 */
	public class SalePackage extends JsonModel {
	
		public int packageId;
		public int titleCount;
		public int articleCount;
		public String packageName;
		public String description;
		public int coinPrice;
		public int coinPriceOrg;
		public int coinRentPrice;
		public int coinRentPriceOrg;
		public int maxDiscount;
		public int coinRentHour = 0;
		public boolean useCoin;
		public boolean useCoinRent;
		public int paybackCoin;
		public int paybackCoinRent;
		
		public SalePackage(JSONObject salePackageJsonObject)
		{
			this.packageId = salePackageJsonObject.optInt("id");
			this.titleCount = salePackageJsonObject.optInt("packageTitleCount");
			this.articleCount = salePackageJsonObject.optInt("packageArticleCount");
			this.packageName = salePackageJsonObject.optString("name");
			this.description = salePackageJsonObject.optString("description");
			JSONObject salePolicy = salePackageJsonObject.optJSONObject("salePolicy");
			
			// Without salePolicy every price stays 0 and both use flags stay false.
			if (null != salePolicy)
			{
				this.coinPrice = salePolicy.optInt("coin");
				this.coinPriceOrg = salePolicy.optInt("originalCoin");
				this.coinRentPrice = salePolicy.optInt("coinRent");
				this.coinRentPriceOrg = salePolicy.optInt("originalCoinRent");
				this.maxDiscount = salePolicy.optInt("discountRate");
				this.coinRentHour = salePolicy.optInt("coinHour");
				this.useCoin = salePolicy.optString("coinUsed", "").equals("Y");
				this.useCoinRent = salePolicy.optString("coinRentUsed", "").equals("Y");

				if (salePolicy.has("paybackCoin") && false == salePolicy.isNull("paybackCoin")) {
					this.paybackCoin = salePolicy.optInt("paybackCoin");
				}
				if (salePolicy.has("paybackCoinRent") && false == salePolicy.isNull("paybackCoinRent")) {
					this.paybackCoinRent = salePolicy.optInt("paybackCoinRent");
				}
			}
			if (salePackageJsonObject.has("purchaseInfo") && false == salePackageJsonObject.isNull("purchaseInfo")) {
				JSONObject purchaseInfo = salePackageJsonObject.optJSONObject("purchaseInfo");
				// 1: purchased, 2: rented, 3: rented for a period, 0: not purchased
				this.purchaseType = purchaseInfo.optBoolean("isPurchased") ? 1 : (purchaseInfo.optBoolean("isRented") ? (coinRentPrice > 0 ? 2 : 3) : 0 ) ;
				if ( purchaseType == 3 || purchaseType == 2) {
					try {
						if (purchaseInfo.has("rentEndAt") && false == purchaseInfo.isNull("rentEndAt")) {
							// Text that does not match this pattern raises ParseException, which
							// is only logged and leaves rentEndAt 0 and rentEndAtString empty.
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
							SimpleDateFormat formatter;

							if(AppConfig.isGlobal()) {
								formatter = new SimpleDateFormat("~dd.MM HH:mm");
							} else {
								formatter = new SimpleDateFormat("~MM.dd HH:mm");
							}
							String rentEndAt = purchaseInfo.optString("rentEndAt");
							if (rentEndAt != null && rentEndAt.length() > 0) {
								Date endDateType = dateFormat.parse(rentEndAt);

								this.rentEndAt = rentEndAt.equals("null") ? 0 : endDateType.getTime();
								this.rentEndAtString = formatter.format(endDateType);
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// A rental with neither purchasedAt nor rentEndAt set is treated as owned
				// outright, overriding the 2 or 3 chosen above.
				if ( false == purchaseInfo.optBoolean("isPurchased") && purchaseInfo.optBoolean("isRented") && purchaseInfo.isNull("purchasedAt") && purchaseInfo.isNull("rentEndAt") ) {
					this.purchaseType = 1;
					this.rentEndAt = 0;
					this.allItemPurchased = true;
				}
			}
			if (salePackageJsonObject.has("openedt") && false == salePackageJsonObject.isNull("openedt") ){
				String openEndAt = salePackageJsonObject.optString("openedt");
				if (openEndAt != null && openEndAt.length() > 0) {
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
						SimpleDateFormat formatter;

						if(AppConfig.isGlobal()) {
							formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
						} else {
							formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
						}

						Date endDateType = dateFormat.parse(openEndAt);
						// Epoch milliseconds of the sale end; saleEndAtString holds the same
						// moment as display text.
						this.saleEndAt = endDateType.getTime();
						this.saleEndAtString = formatter.format(endDateType);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}

			// A positive payback forces coin purchase on. If coin purchase was off, the original
			// price becomes the price and the original is cleared. For example, originalCoin 50,
			// coinUsed N and paybackCoin 5 give coinPrice 50, coinPriceOrg 0 and useCoin true.
			if (0 < this.paybackCoin) {
				if (false == this.useCoin) {
					this.coinPrice = this.coinPriceOrg;
					this.coinPriceOrg = 0;
				}
				this.useCoin = true;
			}

			// Same rule for rentals, using the rental prices and paybackCoinRent.
			if (0 < this.paybackCoinRent) {
				if (false == this.useCoinRent) {
					this.coinRentPrice = this.coinRentPriceOrg;
					this.coinRentPriceOrg = 0;
				}
				this.useCoinRent = true;
			}
		}	
		
		/**
		 * Field initializers run before the constructor body even though they appear below it, so
		 * the values assigned there are kept.
		 */
		public long saleEndAt = 0;
		public String saleEndAtString = "";

		public int purchaseType = 0;
		public long rentEndAt = 0;
		public String rentEndAtString = "";
		public boolean allItemPurchased = false;

		public boolean needPurchase(){
			// True only for an unowned package (purchaseType 0) with an enabled positive price.
			// For example, useCoin false, useCoinRent true and coinRentPrice 20 give true. Any
			// purchased or rented state gives false.
			if(purchaseType==0 && ((useCoin && coinPrice>0)||(useCoinRent && coinRentPrice>0))){
				return true;
			}
			return false;
		}
	}
	
	public void saveJSONToCache(String url, String resString)
	{
		// Null or empty responses are skipped; otherwise the string is stored under url.
		if (null == resString || resString.length() <= 0)
			return;

		CacheManager.getInstance().put(url, resString);
	}
	
	public ArrayList<SalePackage> getListAll()
	{
		return this.packageList;
	}
	
	public SalePackage findSaleEventById(int packageId) {
		
		// Negative ids return null without searching. The loop needs a parsed packageList and
		// throws NullPointerException when it is null.
		if (0<=packageId)
		{
			for (SalePackage salePackage : this.packageList)
			{
				if (packageId == salePackage.packageId)
				{
					return salePackage;
				}
			}
		}
		
		return null;
	}
}
