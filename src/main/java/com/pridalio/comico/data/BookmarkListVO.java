/*
 * Holds one user's bookmarked articles fetched page by page, keeping a raw master list and
 * per-type raw lists next to view lists that callers read and may filter. parse fills the raw
 * lists from a response and copies the master into the view. appendData merges a newer or repeated
 * page from another instance into this one. View lists are rebuilt from the raw ones by the
 * restore methods, so filtering such as removeAdultArticle can be undone, and per-type view lists
 * are refilled only through restoreBookmarkListForType.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkListVO extends JsonModel {

	@SuppressWarnings("unused")
	private final String className = BookmarkListVO.class.getSimpleName();

	/**
	 * View list returned by getListAll, rebuilt from rawBookmarks by restoreBookmarkList and
	 * possibly trimmed by removeAdultArticle.
	 */
	private ArrayList<Article> bookmarks;
	
	/**
	 * Master list of every parsed or appended article, in response order.
	 */
	private ArrayList<Article> rawBookmarks;
	/**
	 * View lists per type slot; a slot is refilled only by restoreBookmarkListForType.
	 */
	private ArrayList<Article>[] bookmarksByType;
	/**
	 * Raw lists per type slot, indexed by the value UserSession.getTitleTypeByTag returns.
	 */
	private ArrayList<Article>[] rawBookmarksByType;
	
	private int		totalCount = 0;
	/**
	 * Highest page merged so far; it starts at -1 when nothing is loaded, so appendData treats
	 * page 0 as a new page.
	 */
	private int		dataPage = -1;
	
	public BookmarkListVO() {
		bookmarks = new ArrayList<Article>();
		rawBookmarks = new ArrayList<Article>();
		
		bookmarksByType = new ArrayList[5];
		rawBookmarksByType = new ArrayList[5];
		for ( int i = 0; i < bookmarksByType.length; i++ ) {
			bookmarksByType[i] = new ArrayList<Article>();
			rawBookmarksByType[i] = new ArrayList<Article>();
		}
	}

	public BookmarkListVO( int page,String jsonString) {
		bookmarks = new ArrayList<Article>();
		rawBookmarks = new ArrayList<Article>();
		
		bookmarksByType = new ArrayList[5];
		rawBookmarksByType = new ArrayList[5];
		dataPage = page;
		super.setJSON(jsonString);
	}

	public BookmarkListVO( String jsonString ) {
		bookmarks = new ArrayList<Article>();
		rawBookmarks = new ArrayList<Article>();
		
		bookmarksByType = new ArrayList[5];
		rawBookmarksByType = new ArrayList[5];
		super.setJSON(jsonString);
	}

	@Override
	protected void parse(JSONObject jObj) {
		AppLog.v("UserBookmarkListVO parsing");

		if (jObj.has("data")) {
			try {
				JSONObject data = super.loopJSONObject(jObj, "data");

				JSONArray array = data.getJSONArray("list");
				// totalItemCount is read before the loop, so if that key is missing the exception
				// skips the whole list.
				totalCount = data.getInt("totalItemCount");
			
				// The per-type raw lists are created here, which gives instances built from JSON
				// non-null slots.
				for ( int i = 0; i < bookmarksByType.length; i++ ) {
					bookmarksByType[i] = new ArrayList<Article>();
					rawBookmarksByType[i] = new ArrayList<Article>();
				}
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					
					Article a = new Article(obj, -1, 2);
					
					// Every entry reaches the master list, even one with no usable level.
					rawBookmarks.add(a);
					
					
					// An entry with a null level, or a tag that maps to a negative type, stays out
					// of all per-type lists.
					if( obj.isNull("level") )
						continue;
					
					int type = UserSession.getTitleTypeByTag( obj.optString("level",""));
					
					if( type < 0 )
						continue;
					
					rawBookmarksByType[type].add(a);
				}
				
				// Only the combined view is refreshed here; per-type view lists stay as they were
				// until restoreBookmarkListForType is called.
				restoreBookmarkList();
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	public int getTotalCount() {
		
		return totalCount;
	}
	
	/**
	 * Returns a new list that holds the same Article objects, so adding to it or removing from it
	 * leaves the view untouched.
	 */
	public ArrayList<Article> getListAll() {
		
		ArrayList<Article> temp = new ArrayList<Article>();
		if (bookmarks != null) {
			for (Article vo : bookmarks) {
				temp.add(vo);
			}
		}
		return temp;
	}

	/**
	 * Returns the live per-type view list, not a copy, so type must be 0 to 4.
	 */
	public ArrayList<Article> getBookmarkListForType(int type) {
		
		return bookmarksByType[type];
	}
	
	
	public void restoreBookmarkList() {
		
		bookmarks = new ArrayList<Article>();
		if (rawBookmarks != null) {
			for (Article vo : rawBookmarks) {
				bookmarks.add(vo);
			}
		}
	}
	
	public void restoreBookmarkListForType(int type) {
		
		bookmarksByType[type] = new ArrayList<Article>();
		if (rawBookmarksByType[type] != null) {
			for (Article vo : rawBookmarksByType[type]) {
				bookmarksByType[type].add(vo);
			}
		}
	}
	
	/**
	 * Trims only the view list, and only when the adult feature is on; walking from the end keeps
	 * the remaining indexes valid while removing, and restoreBookmarkList brings the entries back.
	 */
	public void removeAdultArticle() {
		if (AppConstants.USE_ADULT_FEATURE) {
			for (int i = bookmarks.size() - 1; i >= 0; i--) {
				Article article = bookmarks.get(i);
				if (article.isAdult) {
					bookmarks.remove(i);
				}
			}
		}
	}
	
	public int getDataPage() { return dataPage;	}
	
	/**
	 * A page above dataPage is appended; any other page overwrites the entries already held at its
	 * position. Both branches first reset vo's view to its raw list, so filtering done on vo does
	 * not drop entries.
	 */
	public void appendData(int page, BookmarkListVO vo) {
		if (dataPage < page) {
			dataPage = page;
			
			vo.restoreBookmarkList();
			
			ArrayList<Article> tempList = vo.getListAll();			
			if (tempList != null) {
				this.rawBookmarks.addAll(tempList);
				for (int t = 0; t < rawBookmarksByType.length; t++) {
					if (vo.rawBookmarksByType[t] != null) {
						if (rawBookmarksByType[t] == null)
							rawBookmarksByType[t] = new ArrayList<Article>();
						rawBookmarksByType[t].addAll(vo.rawBookmarksByType[t]);
					}
				}
			}
			restoreBookmarkList();
		} else {
			
			vo.restoreBookmarkList();
			
			// Overwrite already loaded entries of this page (50 items per page)
			ArrayList<Article> currentList = vo.getListAll();			
			if (currentList != null) {
				// Example: page 1 with 30 incoming items and 80 held replaces indexes 50 to 79;
				// incoming items past the held size are dropped, not appended.
				int startIdx = page * 50;
				int endIdx = currentList.size();
				int curSize = this.rawBookmarks.size();
				for (int i = 0; i < endIdx; i++) {
					Article a = null;
					if (i < endIdx) {
						a = currentList.get(i);
					}
					if ((startIdx + i) < curSize && a != null) {
						Article old = this.rawBookmarks.set(startIdx + i, a);
						// Keeps the per-type lists in step with the master list by matching the
						// displaced article.
						replaceInTypeLists(old, a, vo);
					}
				}
			}
			restoreBookmarkList();
		}
	}
	
	/**
	 * For each type slot, with articles matched by equals: if the old article is held here and the
	 * new one is in vo's slot, it is replaced in place; if only the old one is held, it is
	 * removed; if only the new one is in vo's slot, it is added at the end.
	 */
	private void replaceInTypeLists(Article oldA, Article newA, BookmarkListVO vo) {
		for (int t = 0; t < rawBookmarksByType.length; t++) {
			boolean isNew = vo.rawBookmarksByType[t] != null && vo.rawBookmarksByType[t].contains(newA);
			int idx = rawBookmarksByType[t] == null ? -1 : rawBookmarksByType[t].indexOf(oldA);
			if (idx >= 0 && isNew) {
				rawBookmarksByType[t].set(idx, newA);
			} else if (idx >= 0) {
				rawBookmarksByType[t].remove(idx);
			} else if (isNew) {
				if (rawBookmarksByType[t] == null)
					rawBookmarksByType[t] = new ArrayList<Article>();
				rawBookmarksByType[t].add(newA);
			}
		}
	}
}
