/*
 * Records downloaded titles and articles in two layers: committed collections that add writes to,
 * and working collections that callers read. update rebuilds the working layer from the committed
 * one. It then hides articles that are adult while adult content is off, or whose time has expired
 * with no usable fixed-charge pass, and drops titles left with no articles. Both layers share the
 * same TitleVO and Article objects, so a change to an element shows in both, and clear empties the
 * title, article and per-type lists of both layers.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadCache extends JsonModel {

	private final String className = DownloadCache.class.getSimpleName();

	private ArrayList<TitleVO>							titles;
	private ArrayList<TitleVO>							committedTitles;


	private ArrayList<Article>							articles;
	private ArrayList<Article>							committedArticles;

	/**
	 * Five slots indexed directly by Article.contentType.
	 */
	private ArrayList<Article>[]						articlesByType;
	private ArrayList<Article>[]						committedArticlesByType;
	
	
	/**
	 * Working grouping by titleId, copied from the committed map in update and then pruned.
	 */
	private HashMap<Integer, ArrayList<Article>>		articlesByTitle;
	private HashMap<Integer, ArrayList<Article>>		committedArticlesByTitle;
	
	
	
	/**
	 * Nothing is parsed; the cache is filled through add.
	 */
	@Override
	protected void parse(JSONObject jObj) {
		
	}

	public DownloadCache() {

		articles = new ArrayList<Article>();
		committedArticles = new ArrayList<Article>();

		articlesByType = new ArrayList[5];
		committedArticlesByType = new ArrayList[5];
		titles = new ArrayList<TitleVO>();
		committedTitles = new ArrayList<TitleVO>();

		articlesByTitle = new HashMap<Integer, ArrayList<Article>>();
		committedArticlesByTitle = new HashMap<Integer, ArrayList<Article>>();

		for ( int i = 0; i < articlesByType.length; i++ ) {
			articlesByType[i] = new ArrayList<Article>();
			committedArticlesByType[i] = new ArrayList<Article>();
		}
	}

	/**
	 * A repeated titleId only refreshes downloadTime on the existing entry. New titles go to the
	 * front of both lists, newest first.
	 */
	public void add(TitleVO title) {
		
		for ( TitleVO t : committedTitles ) {
			if ( t.titleId == title.titleId ) {
				t.downloadTime = title.downloadTime;
				return;
			}
		}
		titles.add(0, title);
		committedTitles.add(0, title);
	}

	/**
	 * The duplicate check runs on the working list by articleId and titleId together. A new
	 * article goes to the front of the flat and type lists but to the end of its per-title lists.
	 */
	public void add(Article article) {
		for ( Article a : articles ) {
			if ( a.articleId == article.articleId && a.titleId == article.titleId ) {
				return;
			}
		}

		// contentType must be 0 to 4, or this throws ArrayIndexOutOfBoundsException.
		articlesByType[article.contentType].add(0, article);
		articles.add(0, article);
		
		committedArticlesByType[article.contentType].add(0, article);
		committedArticles.add(0, article);
		

		Integer key = new Integer(article.titleId);
		if ( !articlesByTitle.containsKey(key) ) {
			articlesByTitle.put(key, new ArrayList<Article>());
		}
		
		if ( !committedArticlesByTitle.containsKey(key) ) {
			committedArticlesByTitle.put(key, new ArrayList<Article>());
		}	
		
		articlesByTitle.get(key).add(article);
		committedArticlesByTitle.get(key).add(article);
	}

	public void clear() {
		

		titles.clear();
		committedTitles.clear();
		
		articles.clear();
		committedArticles.clear();
		
		for ( int i = 0; i < articlesByType.length; i++ ) {
			articlesByType[i].clear();
			committedArticlesByType[i].clear();
		}
	}

	/**
	 * Call after add or clear to refresh what the getters return; isAdult says whether adult
	 * entries may stay.
	 */
	public void update(boolean isAdult) {
		
		titles = new ArrayList<TitleVO>(committedTitles);
		
		
		articles = new ArrayList<Article>(committedArticles);
		for ( int i = 0; i < articlesByType.length; i++ ) {
			articlesByType[i] = new ArrayList<Article>(committedArticlesByType[i]);
		}

		// Each title's list is copied, so the removals below leave committedArticlesByTitle
		// intact.
		articlesByTitle = new HashMap<Integer, ArrayList<Article>>();
	
		for( Map.Entry<Integer, ArrayList<Article>> set : committedArticlesByTitle.entrySet()) {
			articlesByTitle.put(set.getKey(), new ArrayList<Article>(set.getValue()));
		}

		if (articlesByTitle != null) {
			long currentTime = System.currentTimeMillis();
			ArrayList<Integer> removedTitleIdList = new ArrayList<Integer>();
			for ( Map.Entry<Integer, ArrayList<Article>> set : articlesByTitle.entrySet()) {

				TitleVO titleVO = findTitleVO(set.getKey());
				
				// 삭제된 타이틀이면 패스
				if ( titleVO == null )
					continue;
				
				ArrayList<FixedChargePriceVO> fixedChargePriceVOList = null;
				ArrayList<FixedChargePriceVO> fixedListOnUse = new ArrayList<FixedChargePriceVO>();
				FixedChargePriceVO fixedChargePriceVO = null;				
				fixedChargePriceVOList = titleVO.getFixedChargeList();
				if (fixedChargePriceVOList != null) {
					for (FixedChargePriceVO temp : fixedChargePriceVOList) {
						if (temp.onUse()) {
							fixedListOnUse.add(temp);
						}
					}
				}
				// Only passes whose onUse() is true are offered to canUseByFixedCharge.
				fixedChargePriceVO = titleVO.canUseByFixedCharge(fixedListOnUse);
				
				ArrayList<Article> v = set.getValue();
				ArrayList<Article> ret = new ArrayList<Article>();
				if ( v != null && v.size() > 0 ) {
					// Walks backwards so that v.remove(i) does not shift entries still to be
					// visited.
					for ( int i = v.size() - 1; i >= 0; --i ) {
						

						// The adult check comes first. Otherwise an article is hidden only when it
						// has expired and no pass applies or the pass's expire time is at or
						// before now; a pass expiring 1000 ms from now keeps expired articles
						// visible.
						Article a = v.get(i);

						// 성인 체크
						if ( !isAdult && (titleVO.isAdult || a.isAdult) ) {
							ret.add(v.remove(i));
						} else if (
								(fixedChargePriceVO == null || fixedChargePriceVO.getExpireDate() - currentTime <= 0) &&
								a.hasTimeExpired() ) {
							ret.add(v.remove(i));
						}
					}
				}

				// Removed articles are taken out of the flat list and out of every type list,
				// because their type slot is not looked up.
				for ( Article a : ret ) {
					articles.remove(a);
					
					for ( int i = 0; i < articlesByType.length; i++ ) {
						articlesByType[i].remove(a);
					}
				}

				Integer key = set.getKey();
				
				// A title whose list is now empty is collected and dropped after the loop, so the
				// map is not changed while it is being iterated.
				if ( v.size() <= 0 ) {
					removedTitleIdList.add(key);
				}
			}
		
			for ( Integer key : removedTitleIdList ) {

				articlesByTitle.remove(key);
				
				// 개별 타이틀 삭제( add(Title)로 추가된 경우를 대비 )
				if ( titles != null && titles.size() > 0 ) {
					for ( int i = titles.size() - 1; i >= 0; --i ) {
						if ( titles.get(i).titleId == key.intValue() ) {
							titles.remove(i);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the live working list; update swaps in a new list object, so a reference held from
	 * before then no longer tracks the cache.
	 */
	public ArrayList<TitleVO> getListTitleAll() {
		return titles;
	}

	
	public ArrayList<Article> getListArticleAll() {
		return articles;
	}

	public ArrayList<Article> getListForType(int contentType) {
		return articlesByType[contentType];
	}

	/**
	 * Searches the working titles, so a title hidden by update is not found.
	 */
	public TitleVO findTitleVO(int titleId) {
		
		for ( TitleVO t : titles ) {
			if ( t.titleId == titleId )
				return t;
		}
		return null;
	}
	
	/**
	 * Builds a new list from the working articles, ordered by
	 * UserSession.sOldUpdateArticleComparator.
	 */
	public ArrayList<Article> getArticleList(int titleId) {
		ArrayList<Article> v = new ArrayList<Article>();
		
		for ( Article a : articles ) {
			if ( a.titleId == titleId )
				v.add(a);
		}
		Collections.sort(v, UserSession.sOldUpdateArticleComparator);
		return v;
	}
}
