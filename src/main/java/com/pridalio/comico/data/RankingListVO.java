/*
 * Holds ranking title lists in a fixed grid of 3 types by 5 pages, each cell being a list parsed
 * from a JSON response's data.list array. Cells can be filled all at once from one joined string,
 * one at a time at construction, or later through updateRankingListVO. A cell keeps its previous
 * list when the response lacks data or list.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingListVO extends JsonModel {

	private final String className = RankingListVO.class.getSimpleName();

	private ArrayList<TitleChangeSortVO>[][] rankingLists = null;

	private int loadCount = 0;
	
	public static final String RANKING_JSON_SEPARATOR = ":"; 
	public RankingListVO(int type, int page) {
		if (rankingLists == null) {
			// Every cell starts as an empty list, so getList returns non-null for any type 0 to 2
			// and page 0 to 4.
			rankingLists = new ArrayList[3][5];
			for (int i = 0, length = rankingLists.length; i < length ; i++) 
			{
				for (int j = 0, innerLength = rankingLists[i].length; j < innerLength ; j++) {
					rankingLists[i][j] = new ArrayList<TitleChangeSortVO>();
				}
			}
		}
		rankingLists[type][page] = new ArrayList<TitleChangeSortVO>();
	}

	public RankingListVO(String jsonString) {
		
		if (rankingLists == null) {
			rankingLists = new ArrayList[3][5];
			for (int i = 0, length = rankingLists.length; i < length ; i++) 
			{
				for (int j = 0, innerLength = rankingLists[i].length; j < innerLength ; j++) {
					rankingLists[i][j] = new ArrayList<TitleChangeSortVO>();
				}
			}
		}
		
		// Segment k goes to type k / 5 and page k % 5, so segment 7 fills type 1, page 2; extra
		// segments are ignored and missing ones leave their cells empty.
		String	jsonData[] = jsonString.split(RANKING_JSON_SEPARATOR);
		
		for (int i = 0, length = rankingLists.length; i < length ; i++) 
		{
			for (int j = 0, innerLength = rankingLists[i].length; j < innerLength ; j++) {
				if ( i*5+j < jsonData.length )
					loadRankingList(i, j, jsonData[i*5+j]);
			}
		}
	}

	public RankingListVO(String jsonString, int type, int page) {
		
		if (rankingLists == null) {
			rankingLists = new ArrayList[3][5];
			for (int i = 0, length = rankingLists.length; i < length ; i++) 
			{
				for (int j = 0, innerLength = rankingLists[i].length; j < innerLength ; j++) {
					rankingLists[i][j] = new ArrayList<TitleChangeSortVO>();
				}
			}
		}
		
		loadRankingList( type, page, jsonString);
	}
	
	public void updateRankingListVO(String jsonString, int type, int page) {
		loadRankingList( type, page, jsonString);
	}
	
	public ArrayList<TitleChangeSortVO> getList(int type, int page) {

		return this.rankingLists[type][page];
	}

	public ArrayList<TitleChangeSortVO>[][] getListAll() {

		return this.rankingLists;
	}
	
	/**
	 * Parse failures are printed and swallowed, leaving the cell as it was; loadCount rises on
	 * every call, whether it fails or not.
	 */
	private void loadRankingList(int type, int page, String jsonString) {
		
		// TitleList parsing
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("data")) {
				JSONObject object = jObj.getJSONObject("data");
				if (object.has("list")) {
					JSONArray array = object.getJSONArray("list");
					ArrayList<TitleChangeSortVO> list = new ArrayList<TitleChangeSortVO>();
					for (int i = 0; i < array.length(); i++) {
						TitleChangeSortVO vo = new TitleChangeSortVO(
								array.getJSONObject(i));
						list.add(vo);
					}
					// The cell is replaced only after the whole array has parsed, so a bad element
					// never leaves a partial list.
					rankingLists[type][page] = list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadCount++;
	}
}
