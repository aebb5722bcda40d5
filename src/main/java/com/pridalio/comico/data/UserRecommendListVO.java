/*
 * Groups recommended titles from data.list into five lists by level. UserSession.getTitleTypeByTag
 * maps each level tag to a list index, and titles whose tag maps to a negative index are dropped.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

public class UserRecommendListVO extends JsonModel{
	private final String tag = UserRecommendListVO.class.getSimpleName();
	
	private ArrayList<ArrayList<TitleVO>> titleLists;
	
	public UserRecommendListVO(String jsonStr){
		super.setJSON(jsonStr);
	}
	
	@Override
	protected void parse(JSONObject joc){
		AppLog.v("UserRecommendListVO parsing");
		if (joc.has("data")) {
			// A missing list array leaves jac null; the loop condition then adds nothing, but the
			// five empty lists still exist.
			JSONArray jac = joc.optJSONObject("data").optJSONArray("list");
			titleLists = new ArrayList<ArrayList<TitleVO>>();
			
			//레벨별 리스트를 5개 만들어 준다.
			for (int i = 0; i < 5; i++) {
				titleLists.add(new ArrayList<TitleVO>()); 					
			}
			
			//JSONArray와 리스트를 돌면서 레벨에 맞게 작품을 넣어 준다.
			for (int i = 0; jac != null && i < jac.length(); i++) {
				JSONObject title = jac.optJSONObject(i);
				if(title != null){
					// The index must be 0 to 4 to fit one of the five lists.
					int idx = UserSession.getTitleTypeByTag(title.optString("level", ""));
					if(idx < 0){
						continue;
					}
					titleLists.get(idx).add(new TitleVO(title));
				}
			}
		}
	}
	
	public ArrayList<TitleVO> getTitleList(int level){
		// Before parsing, or without a data key, returns a new empty list; otherwise level must be
		// 0 to 4.
		return titleLists == null ? new ArrayList<TitleVO>() : titleLists.get(level);
	}
	
	public ArrayList<ArrayList<TitleVO>> getListAll(){
		return titleLists;
	}
}
