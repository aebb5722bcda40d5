/*
 * Reads a user's account record from a JSON object into fields: ids and nickname, status,
 * agreement and certification flags, and several timestamps. Text dates go through one
 * SimpleDateFormat pattern into epoch milliseconds, and stay -1 when the key is absent, null or
 * empty. The getters expose a subset of these, with needAuth returning the inverse of certified.
 */
package com.pridalio.comico.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class UserInfoVO extends JsonModel {
	private final String tag = UserInfoVO.class.getSimpleName();

	private long userId;
	private String paycoId = null;
	private String addKey = null;
	private String nickName;
	private boolean adultAuthNeeded;	// 성인 인증 필요여부
	private boolean active;
	private boolean pushReceivedAgree; // 푸시 수신동의 여부
	private boolean pushNightReceivedAgree; // 야간 푸시 수신 동의여부
	private boolean personalInfoShareAgree;	// 개인정보 공유 동의 여부
	/**
	 * The date fields use -1 for a value that was absent or not parsed.
	 */
	private long modifiedAt = -1;
	private long registeredAt = -1;
	private long adultDate = -1;
	private long certificationDate = -1;
	private int objectVersionNumber;
	private String userType;
	private String channelId = null;
	private String channelKind = null;
	private long adAgreeDate = -1;
	private long nightAdAgreeDate = -1;
	private long shareAgreeDate = -1;
	private long collectAgreeDate = -1;
	private boolean certified;
	private boolean adultCertified;
	private boolean adultContentsUse;

	public UserInfoVO(JSONObject joc){
		// The Z pattern reads a numeric offset such as +0900 after the seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

		userId = joc.optLong("userId", -1);
		// The has and isNull checks keep a JSON null as Java null, because optString would return
		// the text "null" for it.
		if(joc.has("paycoId") && joc.isNull("paycoId") == false) {
			paycoId = joc.optString("paycoId", null);
		}
		if (joc.has("addKey") && joc.isNull("addKey") == false) {
			addKey = joc.optString("addKey", null);
		}
		nickName = joc.optString("nickname", null);

		// All date parses share one try, so a ParseException leaves the later dates in this block
		// at -1. Fields read after the block are still set.
		try {
			if(joc.has("modifiedAt") && joc.isNull("modifiedAt") == false) {
				String timeStamp = joc.optString("modifiedAt", null);
				// An empty string is skipped rather than passed to parse, which would throw.
				if(timeStamp != null && timeStamp.length() > 0){
					Date dateTime = sdf.parse(timeStamp);
					if( dateTime != null ){
						modifiedAt = dateTime.getTime();
					}
				}
			}

			if(joc.has("registeredAt") && joc.isNull("registeredAt") == false) {
				String timeStamp = joc.optString("registeredAt", null);
				if(timeStamp != null && timeStamp.length() > 0){
					Date dateTime = sdf.parse(timeStamp);
					if( dateTime != null ){
						registeredAt = dateTime.getTime();
					}
				}
			}

			if(joc.has("adultDt") && joc.isNull("adultDt") == false) {
				String timeStamp = joc.optString("adultDt", null);
				if(timeStamp != null && timeStamp.length() > 0){
					Date dateTime = sdf.parse(timeStamp);
					if( dateTime != null ){
						adultDate = dateTime.getTime();
					}
				}
			}
			
			if(joc.has("certificationDt") && joc.isNull("certificationDt") == false) {
				String timeStamp = joc.optString("certificationDt", null);
				if(timeStamp != null && timeStamp.length() > 0){
					Date dateTime = sdf.parse(timeStamp);
					if( dateTime != null ){
						certificationDate = dateTime.getTime();
					}
				}
			}

			if(joc.has("adAgreeDt") && joc.isNull("adAgreeDt") == false) {
				String timeStamp = joc.optString("adAgreeDt", null);
				if(timeStamp != null && timeStamp.length() > 0){
					Date dateTime = sdf.parse(timeStamp);
					if( dateTime != null ){
						adAgreeDate = dateTime.getTime();
					}
				}
			}
			if(joc.has("nightAdAgreeDt") && joc.isNull("nightAdAgreeDt") == false) {
				String timeStamp = joc.optString("nightAdAgreeDt", null);
				if(timeStamp != null && timeStamp.length() > 0){
					Date dateTime = sdf.parse(timeStamp);
					if( dateTime != null ){
						nightAdAgreeDate = dateTime.getTime();
					}
				}
			}
			if(joc.has("shareAgreeDt") && joc.isNull("shareAgreeDt") == false) {
				String timeStamp = joc.optString("shareAgreeDt", null);
				if(timeStamp != null && timeStamp.length() > 0){
					Date dateTime = sdf.parse(timeStamp);
					if( dateTime != null ){
						shareAgreeDate = dateTime.getTime();
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Only a status of exactly "Y" marks the account active.
		active = joc.optString("status","").equals("Y");
		userType = joc.optString("userType", null);
		objectVersionNumber = joc.optInt("objectVersionNumber", 0);

		adultAuthNeeded = joc.optString("adultCertificationNeedYn", "").equals("Y");
		if(joc.has("channelId") && joc.isNull("channelId") == false) {
			channelId = joc.optString("channelId", null);
		}
		
		if(joc.has("channelKind") && joc.isNull("channelKind") == false) {
			channelKind = joc.optString("channelKind", null);
		}

		pushReceivedAgree = joc.optString("adAgree","").equals("Y");
		pushNightReceivedAgree = joc.optString("nightAdAgree","").equals("Y");
		personalInfoShareAgree = joc.optString("shareAgree", "").equals("Y");
		
		// Read as a JSON boolean, unlike the Y/N text flags; a missing key makes needAuth return
		// true.
		certified = joc.optBoolean("certified", false);
		adultCertified = joc.optBoolean("adultCertified", false);
		
		// collectAgreeDt is read as a number and kept as is, not parsed from text like the other
		// dates.
		if(joc.has("collectAgreeDt") && joc.isNull("collectAgreeDt") == false) {
			collectAgreeDate = joc.optLong("collectAgreeDt", -1);
		}

		adultContentsUse = joc.optString("adultContentsUseYn", "").equals("Y");
	}
	
	public boolean needAuth() {
		return !certified;
	}
	
	public boolean needAdultAuth() {
		return adultAuthNeeded;
	}
	
	public long getAuthDate() {
		return certificationDate;
	}
	
	public long getAdultAuthDate() {
		return adultDate;
	}
	
	public boolean pushReceivedAgree() {
		return pushReceivedAgree;
	}

	public boolean pushNightReceivedAgree() {
		return pushNightReceivedAgree;
	}

	public boolean personalInfoShareAgree() {
		return personalInfoShareAgree;
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public long getUserId() {
		return userId;
	}
	
	public long getPushReceivedAgreeDate() {
		return adAgreeDate;
	}
	
	public boolean adultContentsUse() {
		return adultContentsUse;
	}
}
