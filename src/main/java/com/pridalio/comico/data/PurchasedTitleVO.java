/*
 * Turns one purchased-title JSON object into display fields: the content type from its level tag,
 * the adult flag, the combined owned and rented count, and the last purchase time both as epoch
 * milliseconds and as a short date whose order depends on AppConfig.isGlobal(). The same object
 * also builds the nested TitleVO.
 */
package com.pridalio.comico.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import org.json.JSONObject;

public class PurchasedTitleVO extends JsonModel
{
	private static final String TAG = PurchasedTitleVO.class.getSimpleName();
	
	public int contentType = -1;
	public int titleId;
	public boolean isAdult;
	public int purchaseCount;
	public long lastPurchaseAt;
	public String lastPurchaseAtString = "";
	
	public TitleVO titleData;
	
	public PurchasedTitleVO(JSONObject jobj)
	{
		
		AppLog.v("PurchasedTitleVO parsing");
		
		SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		
		SimpleDateFormat displayFormat = AppConfig.isGlobal() ? new SimpleDateFormat("dd.MM.yy") : new SimpleDateFormat("yy.MM.dd");
		
		contentType = UserSession.getTitleTypeByTag(jobj.optString("level", ""));
		titleId = jobj.optInt("id");
		isAdult = jobj.optString("adult").equals("Y");
		purchaseCount = jobj.optInt("ownCount"); // ownCount: 구매 작품수
		// Missing counts read as 0; for example, ownCount 3 and rentCount 2 give purchaseCount 5.
		purchaseCount += jobj.optInt("rentCount"); // rentCount : 구매한 작품 사전대여 갯수
		
		String tempStr = jobj.optString("lastPurchasedAt");
		
		// An empty or unparsable time leaves lastPurchaseAt at 0 and lastPurchaseAtString empty.
		if ( tempStr != null && tempStr.length() > 0 ) {
			try {
				Date temp = originalFormat.parse(tempStr);
				
				lastPurchaseAt = temp.getTime();
				lastPurchaseAtString = displayFormat.format(temp);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		titleData = new TitleVO(jobj);
	}

}
