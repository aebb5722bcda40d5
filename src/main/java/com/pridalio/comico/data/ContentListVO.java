/*
 * Parses a chapter's content response into ContentVO entries, choosing the shape by the content
 * type passed in. A novel becomes one text entry and a video one entry with content and subtitle
 * URLs. Anything else becomes a list of images whose file sizes and heights are summed.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentListVO extends JsonModel {
	public static final int CONTENT_TYPE_NORMAL	= 0;
	public static final int CONTENT_TYPE_NOVEL	= 1;
	public static final int CONTENT_TYPE_VIDEO	= 2;

	private int totalCount, totalHeight, contentType;
	private long totalContentSize;
	private ArrayList<JsonModel> list;

	/**
	 * The type must be set before setJSON, because parse switches on it.
	 */
	public ContentListVO(String json, int contentType) {
		this.totalCount = 0;
		this.totalContentSize = 0;
		this.totalHeight = 0;
		this.contentType = CONTENT_TYPE_NORMAL;

		this.contentType = contentType;
		super.setJSON(json);
	}


	/**
	 * Wraps an existing list; the counts and totals stay 0.
	 */
	public ContentListVO(ArrayList<JsonModel> list) { this.list = list; }


	@Override protected void parse(JSONObject json) {
		AppLog.v("ContentListVO parsing");

		if(json.has("data")) {
			try {
				this.list = new ArrayList<>();
				ContentVO obj;

				switch(this.contentType) {
					case CONTENT_TYPE_NOVEL:
						// The data value is taken as a string, so the whole text becomes one
						// entry. The totals are set to -1 because sizes are not known for it.
						obj = new ContentVO(json.getString("data"));
						this.list.add(obj);
						this.totalContentSize = -1L;
						this.totalHeight = -1;
						this.totalCount = 1;
						break;
					case CONTENT_TYPE_VIDEO:
						JSONObject data = json.optJSONObject("data");
						// Without a data object, the list stays empty and the counts remain 0.
						if(data != null) {
							String contentUrl = data.optString("content_url");
							String subtitleUrl = data.optString("subtitle_url");

							obj = new ContentVO(contentUrl, subtitleUrl, data);
							this.list.add(obj);
							this.totalContentSize = -1L;
							this.totalHeight = -1;
							this.totalCount = 1;
						}
						break;
					default:
						//data > list
						JSONObject jsonObj = this.loopJSONObject(json, "data");
						JSONArray jsonArray = jsonObj.getJSONArray("list");

						this.totalCount = jsonArray.length();
						for(int i=0; i<this.totalCount; i++) {
							obj = new ContentVO(jsonArray.getJSONObject(i));
							// fileSize is a double and is cast to long for each image before
							// summing, which drops any fraction.
							this.totalContentSize += (long) obj.getFileSize();
							// Heights are added up, so three images of height 1000 give a
							// totalHeight of 3000.
							this.totalHeight += obj.getHeight();
							this.list.add(obj);
						}
						break;
				}
			}catch(JSONException e) { e.printStackTrace(); }
		}
	}

	public int getTotalCount() { return this.totalCount; }

	public ArrayList<JsonModel> getListAll() { return this.list; }

	public long getTotalContentSize() { return this.totalContentSize; }
}
