/*
 * Holds one search suggestion, built either from a typed word or from a JSON entry.
 */
package com.pridalio.comico.data;

import org.json.JSONObject;

public class SearchWord extends JsonModel
{
	private final String logTag = SearchWord.class.getSimpleName();
	
	public SearchWord(String word)
	{
		// -1 is also the JSON constructor's fallback when wordno is absent.
		this.wordNo = -1;
		this.searchWord = word;
		this.showWord = word;
		this.isAdult = false;
		this.isTag = false;
	}
	
	public SearchWord(JSONObject json)
	{
		this.wordNo = json.optInt("wordno", -1);
		this.searchWord = json.optString("searchWord").trim();
		this.showWord = json.optString("showWord").trim();
		// One field carries both flags: "Y" marks adult and "T" marks a tag, so the two are never
		// both true.
		String tempStr = json.optString("adult", "");
		this.isAdult = tempStr.equals("Y");
		this.isTag = tempStr.equals("T");
	}
	
	public int wordNo;
	public String searchWord;
	public String showWord;
	public boolean isAdult;
	public boolean isTag;
}
