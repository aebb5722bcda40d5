/*
 * Holds one menu entry's code, name, text and use flag, with its content type looked up from the
 * menu code through UserSession.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.UserSession;

import org.json.JSONObject;

public class MenuVO extends JsonModel {
	
	public String menuCode;
	public String menuName;
	public String msmText;
	public String useYn;
	public int contentType;
	
	public MenuVO(JSONObject jo) {
		menuCode = jo.optString("menuCode");
		menuName = jo.optString("menuName");
		msmText = jo.optString("msmText");
		useYn = jo.optString("useYn");
		
		contentType = UserSession.getContentTypeByTag(menuCode);
	}
}
