/*
 * Holds the result of a one-time-code request, filled either from a JSON object or from a Parcel.
 * writeToParcel and readFromParcel must keep the same field order, returnCode then onetimeCode, so
 * a parcelled copy comes back unchanged. isSuccess compares the stored code with the string "0".
 */
package com.pridalio.android.paycologin.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserOnetimeCode implements Parcelable {
	
	private String returnCode = ""; // API 요청 결과 코드 (0: 성공)
	private String onetimeCode = ""; // 일회용 인증 코드
	
	public UserOnetimeCode(Parcel item) {
		readFromParcel(item);
	}
	
	public UserOnetimeCode(JSONObject jsonObject) {
		loadFromJson(jsonObject);
	}
	
	/**
	 * optString returns an empty string for a missing key, so JSON without "returnCode" leaves it
	 * as "" and isSuccess returns false.
	 */
	private void loadFromJson(JSONObject jsonObject) {
		returnCode = jsonObject.optString("returnCode");
		onetimeCode = jsonObject.optString("onetimeCode");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(returnCode);
		dest.writeString(onetimeCode);
	}
	
	public static final Parcelable.Creator<UserOnetimeCode> CREATOR = new Parcelable.Creator<UserOnetimeCode>() {
		@Override
		public UserOnetimeCode createFromParcel(Parcel source) {
			return new UserOnetimeCode(source);
		}
		@Override
		public UserOnetimeCode[] newArray(int size) {
			return new UserOnetimeCode[size];
		}
	};

	/**
	 * Reads back in the order writeToParcel wrote; swapping either side would exchange the two
	 * values.
	 */
	private void readFromParcel(Parcel in) {
		this.returnCode = in.readString(); // API 요청 결과 코드 (0: 성공)
		this.onetimeCode = in.readString(); // 일회용 인증 코드
	}

	public String getReturnCode(){
		return returnCode;		
	}
	
	public String getOnetimeCode(){
		return onetimeCode;		
	}
	
	public boolean isSuccess(){
		return getReturnCode().equals("0");
	}
}
