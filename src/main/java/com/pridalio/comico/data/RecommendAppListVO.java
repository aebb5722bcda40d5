/*
 * Parses recommended apps from a JSON string's "data.list" array and sorts them with the
 * comparator below. Each RecommendAppVO reads its app fields, derives a package name from the
 * market URL, and converts its start and end strings to epoch milliseconds. isInstalled and intent
 * are not set here.
 */
package com.pridalio.comico.data;

import android.content.Intent;
import android.net.Uri;

import com.pridalio.comico.manager.CacheManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAppListVO extends JsonModel
{
	private ArrayList<RecommendAppVO> appList;
	
	private int totalCount = 0;
	
	private Comparator<RecommendAppVO> appComparator = new Comparator<RecommendAppVO>() {
		@Override
		public int compare(RecommendAppVO lhs, RecommendAppVO rhs)
		{
			// sortNo 내림차순
			long result = rhs.sortNo - lhs.sortNo;
			if (result == 0)
			{
				result = rhs.appNo - lhs.appNo;	// sortNo가 같은 항목이 있으면 appNo 내림차순
			}
			// The long difference is reduced to 1, 0 or -1 so the result fits the int that compare
			// returns.
			return result > 0 ? 1 : result == 0 ? 0 : -1;
		}
	};
	
	public RecommendAppListVO(String jsonStr)
	{
		setJSON(jsonStr);
	}
	
	@Override
	protected void parse(JSONObject jobj)
	{
		com.pridalio.comico.util.AppLog.v("RecommendAppListVO parsing");
		
		if (jobj.has("data"))
		{
			try
			{
				jobj = loopJSONObject(jobj, "data");
				JSONArray dataArray = jobj.getJSONArray("list");
				// Every array element becomes an entry, so after a full parse totalCount matches
				// the list size.
				totalCount = dataArray.length();
				
				appList = new ArrayList<RecommendAppVO>();
				
				for (int i = 0; i < totalCount; i++)
				{
					JSONObject jsonTitle = dataArray.getJSONObject(i);
					RecommendAppVO recommendAppVO = new RecommendAppVO(jsonTitle);
					appList.add(recommendAppVO);
				}
				Collections.sort(appList, appComparator);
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
	
	public ArrayList<RecommendAppVO> getListAll()
	{
		return appList;
	}
	
	public void saveJSONToCache(String cacheName, String json)
	{
		// Null or empty JSON is not written to the cache.
		if (json != null && json.length() > 0)
		{
			CacheManager.getInstance().put(cacheName, json);
		}
	}
	
	/**
	 * Inner class, so it needs an enclosing RecommendAppListVO instance.
	 */
	public class RecommendAppVO extends JsonModel
	{
		private final String TAG = RecommendAppVO.class.getSimpleName();
		
		/** 해당 앱 ID 문자열 앞에 붙는 고정 패턴. */
		private final String idParamPrefix = "?id=";
		
		public int appNo;
		public String appName;
		public String appThumbnail;
		public String packageName;
		public boolean isInstalled = false;
		public long startTime, endTime;
		public String marketUrl;
		public Intent intent = null;
		
		int sortNo;
		
		public RecommendAppVO(JSONObject jobj)
		{
			sortNo = jobj.optInt("sortno");
			appNo = jobj.optInt("appno");
			appName = jobj.optString("appName");
			// optString gives an empty string rather than null for a missing key, so trim is
			// reached without a null check.
			marketUrl = jobj.optString("androidUrl").trim();
			appThumbnail = jobj.optString("appThumbNailUrl");
			
			if (marketUrl != null && marketUrl.length() > 0)
			{
				// 해당 Market URL에서 앱 ID(packageName) 추출
				int start = marketUrl.indexOf(idParamPrefix);
				// The prefix must come after at least one character, and everything after it up to
				// the end of the string becomes packageName, e.g. "x?id=abc" gives "abc".
				if (start > 0)
				{
					packageName = marketUrl.substring(start + idParamPrefix.length(), marketUrl.length());
				}
				else 
				{
					// id 파라미터가 없으면 packageName 파라미터로 찾는다.
					Uri uri = Uri.parse(marketUrl);
					String temp = uri.getQueryParameter("packageName");
					
					if (temp != null && temp.length() > 0)
					{
						// packageName stays null when neither the id prefix nor a non-empty
						// packageName parameter is found.
						packageName = temp;
					}
				}
			}
			
			try
			{
				SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				
				String startDtString = jobj.optString("startDt");
				String endDtString = jobj.optString("endDt");
				
				// If startDt fails to parse, endDt is not parsed either and endTime stays 0.
				startTime = originalFormat.parse(startDtString).getTime();
				endTime = originalFormat.parse(endDtString).getTime();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
	}
}
