/*
 * Parses the recommendation feed into groups and can store the raw response in CacheManager. Only
 * entries with a positive groupId and an "android" value of "Y" are kept.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.manager.CacheManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListVO extends JsonModel
{
	private ArrayList<RecommendGroupVO> recommendList;
	
	public RecommendListVO()
	{
		this.recommendList = new ArrayList<RecommendGroupVO>();
	}
	
	/**
	 * Through this constructor the list stays null unless parse finds a non-empty "list" array.
	 */
	public RecommendListVO(String json)
	{
		super.setJSON(json);
	}
	
	@Override
	protected void parse(JSONObject json)
	{
		AppLog.v("RecommendListVO parsing");
		
		if (json.has("data"))
		{
			try
			{
				JSONObject joData = loopJSONObject(json, "data");
				
				JSONArray jaGroupList = joData.optJSONArray("list");
				
				if (null != jaGroupList && 0 < jaGroupList.length())
				{					
					this.recommendList = new ArrayList<RecommendGroupVO>();
					
					for (int i = 0; i < jaGroupList.length(); i++)
					{
						JSONObject joGroup = jaGroupList.getJSONObject(i);
						// getInt throws when groupId is missing or not numeric, which ends the
						// loop but keeps the groups already added. A groupId of 0 is skipped even
						// with android "Y".
						if (joGroup.getInt("groupId") > 0 && joGroup.optString("android","").equals("Y"))
						{
							this.recommendList.add(new RecommendGroupVO(joGroup));
						}
					}
				}
			}
			catch (JSONException e)
			{
				AppLog.v(e);
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList<RecommendGroupVO> getRecommendList()
	{
		return this.recommendList;
	}
	
	public void saveJSONToCache(String url, String resString)
	{
		// Null or empty responses are not cached; otherwise the string is stored under url.
		if (null == resString || resString.length() <= 0)
			return;
		
		CacheManager.getInstance().put(url, resString);
	}
}
