/*
 * Builds one page of a user's purchased titles from a JSON response. parse reads data.list into
 * PurchasedTitleVO entries and puts each one into a combined list and into one of five per-type
 * lists indexed by its contentType. When AppConstants.USE_ADULT_FEATURE is off, adult entries are
 * also kept as TitleVO in a map keyed by title id. appendData later merges another page's combined
 * list into this one, and dataPage keeps the same page from being added twice.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedTitleListVO extends JsonModel {
	private final String TAG = PurchasedTitleListVO.class.getSimpleName();
	
	private ArrayList<PurchasedTitleVO> allTitleList = null;
	private ArrayList<PurchasedTitleVO>[] purchasedListByType = null;
	private HashMap<Integer, TitleVO> adultTitleMap = new HashMap<Integer, TitleVO>();
	private int totalItemCount = 0;
	private int dataPage = -1;
	
	
	
	public PurchasedTitleListVO(String jsonStr) {
		setJSON(jsonStr);
	}
	
	/**
	 * Stores the page number before the JSON is handed to setJSON, so appendData can compare later
	 * pages against it.
	 */
	public PurchasedTitleListVO(int dataPage, String jsonStr) {
		this.dataPage = dataPage;
		setJSON(jsonStr);
	}

	@Override
	protected void parse(JSONObject jobj) {
		
		AppLog.v("PurchasedTitleListVO parsing");
		
		if ( jobj.has("data") ) {
			
			try {
				jobj = loopJSONObject(jobj, "data");
				
				// Both list and totalItemCount are read before any list is allocated, so if either
				// is missing the JSONException leaves allTitleList and purchasedListByType null.
				JSONArray dataArray = jobj.getJSONArray("list");
				
				
				totalItemCount = jobj.getInt("totalItemCount");	// 결제 리스트 전체 개수
				
				
				allTitleList = new ArrayList<PurchasedTitleVO>();
				
				// Five buckets, one per content type 0 to 4; each entry's contentType is used
				// directly as the index.
				purchasedListByType =  (ArrayList<PurchasedTitleVO>[])(new ArrayList[5]);
				
				
				for ( int i=0; i<purchasedListByType.length; i++ ) {
					purchasedListByType[i] = new ArrayList<PurchasedTitleVO>();
				}
				
				for ( int i=0; i<dataArray.length(); i++ ) {
					
					JSONObject jsonTitle = dataArray.getJSONObject(i);
					
					PurchasedTitleVO titleVO = new PurchasedTitleVO(jsonTitle);	// 서버 자료를 PurchasedTitleVO로 변환
					
					if ( titleVO.contentType >= 0 ) {	// contentType 이 유효한 항목만 추가
						
						purchasedListByType[titleVO.contentType].add(titleVO);
						allTitleList.add(titleVO);
						
						if ( !AppConstants.USE_ADULT_FEATURE && titleVO.isAdult ) {	// 19금 기능 사용 안할때
							
							TitleVO adultTitle = new TitleVO(jsonTitle);
							adultTitleMap.put(new Integer(adultTitle.titleId), adultTitle);
						}
					}
					
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList<PurchasedTitleVO> getListAll() {
		return this.allTitleList;
	}
	
	/**
	 * type must be 0 to 4, and the array exists only after a response with data was parsed.
	 */
	public ArrayList<PurchasedTitleVO> getPurchasedListForType(int type) {
		return this.purchasedListByType[type];
	}
	
	public TitleVO getAdultTitleForId(int tid) {
		return this.adultTitleMap.get(new Integer(tid));
	}
	
	public int getTotalCount() {
		return this.totalItemCount;
	}
	
	public int getDataPage() {
		return this.dataPage;
	}
	
	
	public void appendData(int dataPage, PurchasedTitleListVO appendData) {
		
		// Only allTitleList grows; the per-type lists, adult map and totalItemCount keep what this
		// object parsed. Example: with current page 1, an incoming page 2 adds its titles and sets
		// dataPage to 2, and a second call with page 2 does nothing.
		if ( this.dataPage != dataPage ) {	// 기존 datapage 와 들어온 페이지가 다를때 (이미 담겨진 페이지 추가 되는 걸 막기 위해)
			
			this.dataPage = dataPage;
			
			ArrayList<PurchasedTitleVO> appendList = appendData.getListAll();
			
			if ( appendList != null ) {
				if ( this.allTitleList == null )
					this.allTitleList = new ArrayList<PurchasedTitleVO>();
				this.allTitleList.addAll(appendList);	// 추가된 목록을 전체 list 에 추가
			}
		}
	}
}
