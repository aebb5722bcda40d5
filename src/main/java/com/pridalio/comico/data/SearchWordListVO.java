/*
 * Parses the response's data.list into SearchWord entries, separating tag entries from ordinary
 * words, and can store the raw response in CacheManager.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.manager.CacheManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWordListVO extends JsonModel
{
	private final String logTag = SearchWordListVO.class.getSimpleName();
	
	private int totalCount = 0;
	private ArrayList<SearchWord> wordList;
	private ArrayList<SearchWord> tagWordList;

	public SearchWordListVO(String json)
	{
		super.setJSON(json);
	}
	
	@Override
	protected void parse(JSONObject json)
	{
		AppLog.v("SearchWordListVO parsing");
		
		if (json.has("data"))
		{
			try
			{
				JSONObject joData = loopJSONObject(json, "data");
				
				JSONArray listArray = joData.getJSONArray("list");
				
				// Reset before the loop so that a repeated parse replaces earlier results instead
				// of adding to them.
				this.totalCount = 0;
				this.wordList = new ArrayList<SearchWord>();
				this.tagWordList = new ArrayList<SearchWord>();
				
				// An entry that is not a JSON object throws and keeps the words read so far;
				// without a data key both lists stay null.
				for(int i=0; i<listArray.length(); i++)
				{
					final SearchWord word = new SearchWord(listArray.getJSONObject(i));
					// totalCount counts only non-tag words: three entries with one marked "T" give
					// wordList 2, tagWordList 1 and totalCount 2.
					if (word.isTag)
					{
						this.tagWordList.add(word);
					}
					else
					{
						this.wordList.add(word);
						this.totalCount++;
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public int getTotalCount()
	{
		return totalCount;
	}
	
	public ArrayList<SearchWord> getListAll()
	{
		return this.wordList;
	}
	
	public ArrayList<SearchWord> getTagListAll()
	{
		return this.tagWordList;
	}
	
	public void saveJSONToCache(String url, String resString)
	{
		if (null == resString || resString.length() <= 0)
			return;

		// Null or empty responses are skipped; otherwise the string is stored under url.
		CacheManager.getInstance().put(url, resString);
	}
}
