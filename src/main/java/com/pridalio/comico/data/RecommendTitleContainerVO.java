/*
 * Parses a list of titles and an accompanying tag string from the response's data object.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendTitleContainerVO extends JsonModel
{
	private final String logTag = RecommendTitleContainerVO.class.getSimpleName();
	
	private String tag = null;
	
	private ArrayList<TitleVO> titleList = null;
	
	public RecommendTitleContainerVO()
	{
		this.titleList = new ArrayList<TitleVO>();
	}
	
	public RecommendTitleContainerVO(String jsonString)
	{
		// Field initializers, including titleList = null, run before this body, so they do not
		// undo what setJSON assigns.
		super.setJSON(jsonString);
	}
	
	@Override
	protected void parse(JSONObject json)
	{
		AppLog.v("ServerRecommendTitleContainerVO parsing");
		
		if (json.has("data"))
		{
			try
			{
				JSONObject joData = loopJSONObject(json, "data");
				// A missing list throws before tag and titleList are set; a failure inside the
				// loop keeps the titles added so far.
				JSONArray dataTitleArray = joData.getJSONArray("list");
				this.tag = joData.optString("tag");
				
				this.titleList = new ArrayList<TitleVO>();
			
				for(int i=0; i<dataTitleArray.length(); i++)
				{
					this.titleList.add(new TitleVO(dataTitleArray.getJSONObject(i)));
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
	
	public String getTag()
	{
		return this.tag;
	}
}
