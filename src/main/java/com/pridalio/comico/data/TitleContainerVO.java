/*
 * Holds a page of titles with the paging values startIndex and totalItemCount. It is filled from a
 * ready JSONArray or by parsing a response's data object. appendData joins later pages and takes
 * their paging values.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleContainerVO extends JsonModel
{
	private final String logTag = TitleContainerVO.class.getSimpleName();
	
	private ArrayList<TitleVO> titleList = null;
	
	private int startIndex;
	private int totalItemCount;
	
	private String query;
	
	public TitleContainerVO(int startIndex, int totalItemCount, JSONArray jsonArray)
	{
		this.startIndex = startIndex;
		this.totalItemCount = totalItemCount;
		
		this.titleList = new ArrayList<TitleVO>();
		
		for(int i=0; i<jsonArray.length(); i++)
		{
			JSONObject item = jsonArray.optJSONObject(i);
			if(null != item)
			{
				// only items of type 2 are kept
				int type = item.optInt("type", 2);
				if (type == 2)
					this.titleList.add(new TitleVO(2, item));
			}
		}
	}
	
	public TitleContainerVO()
	{
		this.titleList = new ArrayList<TitleVO>();
	}
	
	public TitleContainerVO(String jsonString)
	{
		// The titleList = null initializer runs before this body, so it does not undo what setJSON
		// assigns.
		super.setJSON(jsonString);
	}
	
	@Override
	protected void parse(JSONObject json)
	{
		AppLog.v("TitleContainerVO parsing");
		
		if (json.has("data"))
		{
			JSONObject joData;
			
			try
			{
				joData = loopJSONObject(json, "data");
				
				JSONArray dataTitleArray = joData.getJSONArray("list");
				
				this.titleList = new ArrayList<TitleVO>();
				
				for(int i=0; i < dataTitleArray.length(); i++)
				{
					// Unlike the array constructor, parse applies no type filter and uses the
					// single-argument TitleVO constructor.
					this.titleList.add(new TitleVO(dataTitleArray.getJSONObject(i)));
				}
				
				// Absent keys keep the earlier values; a present but non-numeric value becomes 0,
				// unlike the -1 used by TagContainerVO.
				if (joData.has("startIndex"))
				{
					this.startIndex = joData.optInt("startIndex");
				}
				
				if (joData.has("totalItemCount"))
				{
					this.totalItemCount = joData.optInt("totalItemCount");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList<TitleVO> getListAll()
	{
		return this.titleList;
	}
	
	public void appendData(TitleContainerVO container)
	{
		// With no list of its own, this container adopts the other's list object, so both share
		// it; otherwise the other's titles are appended. Either way the paging values are taken
		// from the other container.
		if (null != container)
		{
			ArrayList<TitleVO> titleContainerList = container.getListAll();
		
			if (null != titleContainerList)
			{
				if (null == this.titleList)
				{
					this.titleList = titleContainerList;
				}
				else
				{
					this.titleList.addAll(titleContainerList);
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
