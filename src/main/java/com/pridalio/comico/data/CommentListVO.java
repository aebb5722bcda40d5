/*
 * Parses one page of comments. It reads the total count and start index from "data", derives page
 * numbers for a page size of 15, and builds a CommentVO for each list entry.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListVO extends JsonModel {
	private ArrayList<CommentVO> commentList;
	private int totalCount, totalPageCount, currentPageNo, currentPageCount;

	/**
	 * The counters are zeroed before setJSON, so they hold 0 if the data key or its fields are
	 * missing.
	 */
	public CommentListVO(String json) {
		this.totalCount = 0;
		this.totalPageCount = 0;
		this.currentPageNo = 0;
		this.currentPageCount = 0;

		super.setJSON(json);
	}

	@Override protected void parse(JSONObject json) {
		AppLog.v("CommentListVO parsing");

		if(json.has("data")) {
			try {
				JSONObject list = this.loopJSONObject(json, "data");

				if(list.has("totalItemCount")) this.totalCount = list.getInt("totalItemCount");
				// startIndex is zero-based; with 15 per page, startIndex 30 gives 30/15 + 1 = page
				// 3.
				if(list.has("startIndex")) this.currentPageNo = list.getInt("startIndex")/15 + 1;
				// Ceiling division: 31 comments give (31-1)/15 + 1 = 3 pages, and exactly 15 give
				// 1. Zero comments leave 0 pages.
				if(this.totalCount > 0) {
					if(totalCount <= 15) this.totalPageCount = 1;
					else this.totalPageCount = (this.totalCount-1)/15 + 1;
				}

				JSONArray jsonArray = list.getJSONArray("list");
				this.commentList = new ArrayList<>();
				for(int i=0; i<jsonArray.length(); i++) commentList.add(new CommentVO(jsonArray.getJSONObject(i)));
				// Counts the entries on this page, which can be fewer than 15 on the last page.
				this.currentPageCount = jsonArray.length();

			}catch(JSONException e) { e.printStackTrace(); }
		}
	}

	public int getTotalCount() { return this.totalCount; }

	public int getTotalPageCount() { return this.totalPageCount; }

	public int getCurrentPageCount() { return this.currentPageCount; }

	public int getCurrentPageNo() { return this.currentPageNo; }

	public CommentVO getCommentVO(int index) { return this.commentList.get(index); }

	public ArrayList<CommentVO> getListAll() { return this.commentList; }

	/**
	 * Returns 0 when parsing never built the list.
	 */
	public int getCommentCount() {
		return this.commentList == null ? 0 : this.commentList.size();
	}

}
