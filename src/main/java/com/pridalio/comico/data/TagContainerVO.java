/*
 * Holds a page of tag groups together with the paging values startIndex and totalItemCount. It is
 * filled either from a ready JSONArray or by parsing a response's data object. appendData merges a
 * later page into this one, so the list grows while the paging values follow the newest page.
 * query is only stored for callers.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagContainerVO extends JsonModel
{
	private final String logTag = TagContainerVO.class.getSimpleName();
	
	private ArrayList<TagGroup> tagGroupList = null;
	
	private int startIndex;
	private int totalItemCount;
	
	private String query;
	
	public TagContainerVO(int startIndex, int totalItemCount, JSONArray jsonArray)
	{
		this.startIndex = startIndex;
		this.totalItemCount = totalItemCount;
		
		this.tagGroupList = new ArrayList<TagGroup>();
		
		// Entries that are not JSON objects are skipped here, whereas parse throws on them.
		for(int i=0; i<jsonArray.length(); i++)
		{
			JSONObject item = jsonArray.optJSONObject(i);
			if(null != item)
				this.tagGroupList.add(new TagGroup(item));
		}
	}
	
	public TagContainerVO()
	{
		this.tagGroupList = new ArrayList<TagGroup>();
	}
	
	public TagContainerVO(String jsonString)
	{
		// The tagGroupList = null initializer runs before this body, so it does not undo what
		// setJSON assigns.
		super.setJSON(jsonString);
	}
	
	@Override
	protected void parse(JSONObject json)
	{
		AppLog.v("TagContainerVO parsing");
		
		if (json.has("data"))
		{
			JSONObject joData;
			
			try
			{
				joData = loopJSONObject(json, "data");
				
				JSONArray dataTagArray = joData.getJSONArray("list");
				
				this.tagGroupList = new ArrayList<TagGroup>();
				
				for(int i=0; i < dataTagArray.length(); i++)
				{
					this.tagGroupList.add(new TagGroup(dataTagArray.getJSONObject(i)));
				}
				
				// Absent keys keep the earlier values; a present but non-numeric value becomes -1.
				if (joData.has("startIndex"))
				{
					this.startIndex = joData.optInt("startIndex", -1);
				}
				
				if (joData.has("totalItemCount"))
				{
					this.totalItemCount = joData.optInt("totalItemCount", -1);
				}
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList<TagGroup> getListAll()
	{
		return this.tagGroupList;
	}
	
	/**
	 * With no list of its own, this container adopts the other container's list object, so both
	 * then share it; otherwise the other's groups are appended. Either way the paging values come
	 * from the other container, e.g. start 20 and total 45 after appending a second page that
	 * reports them.
	 */
	public void appendData(TagContainerVO container)
	{
		if (null != container)
		{
			ArrayList<TagGroup> tagContainerList = container.getListAll();
		
			if (null != tagContainerList)
			{
				if (null == this.tagGroupList)
				{
					this.tagGroupList = tagContainerList;
				}
				else
				{
					this.tagGroupList.addAll(tagContainerList);
				}
				
				this.startIndex = container.getDataStartIndex();
				this.totalItemCount = container.getDataTotalCount();
			}
		}
	}
	
	public int getDataStartIndex()
	{
		return this.startIndex;
	}
	
	public int getDataTotalCount()
	{
		return this.totalItemCount;
	}
	
	public void setQuery(String query)
	{
		this.query = query;
	}
	
	public String getQuery()
	{
		return this.query;
	}
}
