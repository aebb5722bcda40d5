/*
 * Builds one tag group from JSON: its number, its name, and its tags as Genre objects.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagGroup extends JsonModel
{
	private final String logTag = TagGroup.class.getSimpleName();
	
	public TagGroup(JSONObject json)
	{
		AppLog.v("TagVO parsing");
		
		this.tagGroupNumber = json.optInt("tagGroupNo");
		this.tagGroupName = json.optString("tagGroupName");
		
		// Always created, so tagList is empty rather than null when the key is absent or JSON
		// null. Entries that are not objects are skipped.
		this.tagList = new ArrayList<Genre>();
		if (json.has("tagList") && false == json.isNull("tagList"))
		{
			JSONArray tagArray = json.optJSONArray("tagList");
			
			for (int i=0; i<tagArray.length(); i++)
			{
				JSONObject tagJson = tagArray.optJSONObject(i);
				if (null != tagJson)
					this.tagList.add(new Genre(tagJson));
			}
		}
	}

	public int tagGroupNumber;
	public String tagGroupName;
	public ArrayList<Genre> tagList;
}
