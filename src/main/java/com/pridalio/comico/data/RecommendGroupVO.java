/*
 * Builds one recommendation group, with its id, name, optional banner URL and titles, from JSON.
 * The titles are parsed once into rawTitleList, and titleList is a separate copy that
 * restoreTitleList rebuilds from it.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGroupVO extends JsonModel
{
	private final String logTag = RecommendGroupVO.class.getSimpleName();
	
	private int groupId;
	private String groupName;
	/**
	 * Master list: getTitleList returns the copy, never this list itself.
	 */
	private ArrayList<TitleVO> rawTitleList;
	private ArrayList<TitleVO> titleList;
	public boolean isAdult;
	private String bannerUrl;
	
	/**
	 * titleList stays null here until restoreTitleList is called.
	 */
	public RecommendGroupVO()
	{
		this.rawTitleList = new ArrayList<TitleVO>();
		this.groupName = null;
		this.bannerUrl = null;
	}
	
	public RecommendGroupVO(JSONObject json)
	{
		this.groupName = null;
		this.bannerUrl = null;
		
		if(json == null)
		{
			this.rawTitleList = new ArrayList<TitleVO>();
		}
		else
		{
			try
			{
				this.groupId = json.optInt("groupId");
				this.groupName = json.optString("groupName");
				// isNull is true for both an absent key and a JSON null, so bannerUrl stays null
				// in either case.
				if (!json.isNull("appBannerUrl"))
					this.bannerUrl = json.optString("appBannerUrl", null);;
				this.rawTitleList = new ArrayList<TitleVO>();
				
				if (json.has("list") && !json.isNull("list"))
				{
					JSONArray childTitleArray = json.getJSONArray("list");
					
					if (null != childTitleArray)
					{
						for (int i=0; i<childTitleArray.length(); i++)
						{
							JSONObject childTitle = childTitleArray.getJSONObject(i);
							
							if (childTitle != null)
								this.rawTitleList.add(new TitleVO(childTitle));
						}
					}
				}
				// Skipped if a JSONException is thrown above, which leaves titleList null.
				restoreTitleList();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public int getGroupId()
	{
		return this.groupId;
	}
	
	public String getGroupName()
	{
		return this.groupName;
	}
	
	public String getBannerUrl()
	{
		return this.bannerUrl;
	}
	
	public void restoreTitleList()
	{
		// Shallow copy: any changes to the list returned by getTitleList are discarded, but the
		// TitleVO objects stay shared with rawTitleList.
		this.titleList = new ArrayList<TitleVO>(rawTitleList);
	}
	
	public ArrayList<TitleVO> getTitleList()
	{
		return this.titleList;
	}
}
