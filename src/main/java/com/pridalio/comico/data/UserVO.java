/*
 * Copies a user profile from a JSON object into public fields, including the linked social
 * accounts, and renders some of those fields as a readable text block.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVO extends JsonModel {

	private final String className = UserVO.class.getSimpleName();

	public String birthday = "";
	public boolean isPreRegisted = false;
	public String noticePush = "";
	public String mailAuth = "";
	public int userNo = 0;
	public String sex = "";
	public String mailsendplus = "";
	public ArrayList<SnsLinkVO> snsList = new ArrayList<SnsLinkVO>();
	public String accessToken = "";
	public String mailsend = "";
	public String neoIdNo = "";
	public int policyAgreeVersion = 0;
	public String nickname = "";
	public String rtoken = "";
	public String guest = "";
	public String email = "";
	public String password = "";

	/**
	 * Fields read with getString or getInt are required: if one is missing, the JSONException
	 * stops parsing there and every later field keeps its default. Example: without sex, userNo is
	 * set but mailsendplus through email stay empty.
	 */
	public UserVO(JSONObject jObj) {

		try {
			birthday = jObj.getString("birthday");
			isPreRegisted = jObj.optBoolean("isPreRegisted");
			noticePush = jObj.getString("noticePush");
			mailAuth = jObj.getString("mailAuth");
			userNo = jObj.getInt("userNo");

			sex = jObj.getString("sex");
			mailsendplus = jObj.getString("mailsendplus");
			// A null or absent snsList leaves the list empty.
			if (!jObj.isNull("snsList")) {
				JSONArray snsArray = jObj.getJSONArray("snsList");
				for (int i = 0; i < snsArray.length(); i++) {
					snsList.add(new SnsLinkVO(snsArray.getJSONObject(i)));
				}
			}
			// An explicit JSON null keeps the empty default.
			if (!jObj.isNull("accessToken")){
				accessToken = jObj.optString("accessToken");
			}
			mailsend = jObj.optString("mailsend");
			neoIdNo = jObj.optString("neoIdNo");

			policyAgreeVersion = jObj.optInt("policyAgreeVersion");
			nickname = jObj.optString("nickname");
			if (!jObj.isNull("rtoken")){
				rtoken = jObj.optString("rtoken");
			}

			guest = jObj.optString("guest");
			email = jObj.optString("email");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String toDataString(){

		String outStr = "";
		outStr += "email : " + email + "\n";
		outStr += "neoId : " + neoIdNo + "\n";
		outStr += "guest : " + guest + "\n";
		outStr += "accessToken : " + accessToken + "\n";
		outStr += "rtoken : " + rtoken + "\n"; 

		outStr += "birthday : " + birthday + "\n";
		outStr += "gender : " + sex + "\n";
		outStr += "mailsend : " + mailsend;

		return outStr;
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing UserVO; here instances are
	 * created in the constructor.
	 */
	public class SnsLinkVO {
		public String regDt = "";
		public String provider = "";
		public String screenName = "";
		public boolean connect = false;

		/**
		 * regDt, provider and screenName are required; if one is missing, parsing stops and the
		 * later fields keep their defaults.
		 */
		public SnsLinkVO(JSONObject jObj) {
			try {
				regDt = jObj.getString("regDt");
				provider = jObj.getString("provider");
				screenName = jObj.getString("screenName");
				connect = jObj.optBoolean("connect");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
