/*
 * Parses a JSON response into the ordered image items of one piece of content, plus its background
 * color, share texts, an effect flag and an app-update flag. parse first sets effectEnabled from
 * effectcheck and may then clear it through the appcode check. That flag decides whether images
 * are read from the "content" or the "notice" object. Enabled ContentItemVO entries are kept,
 * counted and their sizes summed, and the getters expose whatever parse left.
 */
package com.pridalio.comico.data;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimationContentListVO extends JsonModel
{
	/////////////////////////////////////////////////////////////////////SUBCLASS
	public static class BitmapListener
	{
		public boolean onListener(Bitmap info){
			return false;
		}
	}
	/////////////////////////////////////////////////////////////////////
	
	/////////////////////////////////////////////////////////////////////Constants
	private static final String	DEFAULT_COLOR	= "#000000";
	/////////////////////////////////////////////////////////////////////Constants
	
	/////////////////////////////////////////////////////////////////////Fields
	public int totalCount = 0;
	public int totalCommentCount = 0;
	public int commentCount = 0;
	public long goodCount = 0;
	
	/**
	 * Stays null unless parse reaches the end of the image loop, in which case getListAll returns
	 * null.
	 */
	private ArrayList<JsonModel> contentList;
	/**
	 * Sum of getFileSize over enabled items only; parse adds to it and never resets it.
	 */
	private long totalContentSize = 0;
	private boolean effectEnabled = true;
	private int bgColor = Color.parseColor(DEFAULT_COLOR);

	private boolean appNeedUpdate;
	
	public ArrayList<String> shareTextList;
	/////////////////////////////////////////////////////////////////////Fields
	
	////////////////////////////////////////////////////////////////////Inits
	public AnimationContentListVO(String json)
	{
		super.setJSON(0, json);
	}
	/////////////////////////////////////////////////////////////////////Inits
	
	@Override
	protected void parse(JSONObject json)
	{
		AppLog.v("AnimationContentListVO parsing");
		
		if (json.has("data"))
		{
			JSONObject 				dataJson;	// data 필드
			JSONObject				contentJson; // content 필드
			JSONObject				infoJson; // info 필드
			JSONArray				shareTextArray; // shareText 필드
			JSONArray				imageArray; // image 필드
			ArrayList<ContentItemVO>	itemList;
			String					thumbnailUrl;
			
			try{
				
				dataJson = loopJSONObject(json, "data");

				// Only the exact value "N" turns effects off; a missing or any other value keeps
				// them on.
				effectEnabled = dataJson.optString("effectcheck", "").equals("N") == false;
				
				if (dataJson.has("info")) {
					infoJson = dataJson.getJSONObject("info");

					// An unparseable backcolor makes Color.parseColor throw
					// IllegalArgumentException, which the JSONException handler here does not
					// catch.
					bgColor = Color.parseColor(infoJson.optString("backcolor", DEFAULT_COLOR));
					if (infoJson.has("sharetext")) {
						shareTextArray = infoJson.getJSONArray("sharetext");

						if (shareTextArray.length() > 0) {
							shareTextList = new ArrayList<>();
							for (int i = 0; i < shareTextArray.length(); i++) {
								shareTextList.add(shareTextArray.getString(i));
							}
						}
					}

					// Must run after effectcheck is read. When the server's appcode exceeds the
					// installed version code (e.g. 105 against 100), the app is flagged for update
					// and effects are forced off, so the notice content is used.
					if (AppConstants.APP_VERSION_CODE < infoJson.optInt("appcode", 0)) {
						appNeedUpdate = true;
						effectEnabled = false;
					}
				}

				// Each branch falls back to the data object itself when its sub-object is absent.
				if (effectEnabled) {
					//효과컨텐츠
					if (dataJson.has("content"))
						contentJson = dataJson.getJSONObject("content");
					else
						contentJson = dataJson;
				} else {
					//일반컨텐츠
					if (dataJson.has("notice"))
						contentJson = dataJson.getJSONObject("notice");
					else
						contentJson = dataJson;
				}

				thumbnailUrl = contentJson.optString("thm", null);

				imageArray = contentJson.getJSONArray("ims");
				itemList = new ArrayList<ContentItemVO>();
				
				for(int i=0; i < imageArray.length(); i++)
				{
					// The index passed is the position in ims, so skipped entries leave gaps: with
					// three entries and the second disabled, the kept items carry indexes 0 and 2
					// and totalCount becomes 2.
					final ContentItemVO item = new ContentItemVO(imageArray.getJSONObject(i), i, thumbnailUrl);
					
					if(item.isEnable()){
						itemList.add(item);
												
						totalContentSize += item.getFileSize();
					}
					
				}
				
				
				totalCount = itemList.size();
				contentList = new ArrayList<JsonModel>();
				contentList.addAll(itemList);
			}catch(JSONException e){
				e.printStackTrace();
			}finally{
				// Runs whether or not parsing threw, so totalCount ends as 0 on failure and
				// otherwise matches the list size.
				if(contentList==null){
					AppLog.e("content list parse error");
					totalCount = 0;
				}else if(totalCount != contentList.size()){
					AppLog.e("content list count parse error");
					totalCount = contentList.size();
				}
			}
		}
	}
	
	public int getTotalCount(){
		return totalCount;
	}

	public ArrayList<JsonModel> getListAll(){
		return contentList;
	}
	
	public long getTotalContentSize(){
		return totalContentSize;
	}

	public boolean hasEffect() {
		return effectEnabled;
	}

	public boolean isAppNeedUpdate() {
		return appNeedUpdate;
	}

	public int getBgColor(){
		return bgColor;
	}
}
