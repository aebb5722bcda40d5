/*
 * Holds the Article entries of one list response together with its paging counts, and builds
 * filtered views from them. The string constructors set contentType and the flags before handing
 * the text to setJSON, because parse builds each Article from those two fields. The list
 * constructor takes an existing list instead. getFoldedArticleList collapses preview-available
 * entries into one trailing placeholder, two other getters filter by purchase or preview status,
 * and getNeedPurchasePreviewItemCount caches its count in purchasePreviewCount.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListVO extends JsonModel{
	
	private static final String TAG = ArticleListVO.class.getSimpleName();

	private ArrayList<Article> articles = new ArrayList<Article>();
	private int 	contentType;
	private int 	totalCount = 0;
	private int 	currentCount = 0;
	private int 	startIndex = 0;
	/**
	 * -1 means not counted yet; every constructor sets it, and getNeedPurchasePreviewItemCount
	 * replaces it on its first call.
	 */
	private int		purchasePreviewCount;
	private int		articleFlags = 0;
	private boolean favorite;
	private int 	titleId;
	
	/**
	 * articles ends up a new empty list whether the flag is true or false, since the field
	 * initializer already creates one.
	 */
	public ArticleListVO(boolean createArticleList) {
		if (createArticleList)
			this.articles = new ArrayList<Article>();
		purchasePreviewCount = -1;
	}
	
	public ArticleListVO(String articleListStr, int contentType) {
		articles = new ArrayList<Article>();
		purchasePreviewCount = -1;
		this.contentType = contentType;
		super.setJSON(articleListStr, true);
	}
	
	public ArticleListVO(String articleListStr, int contentType, int flags) {
		articles = new ArrayList<Article>();
		purchasePreviewCount = -1;
		this.contentType = contentType;
		articleFlags = flags;
		super.setJSON(articleListStr, true);
	}
	
	/**
	 * Keeps the given list object itself, so changes made through either reference are shared;
	 * totalCount becomes its size while currentCount and startIndex stay 0.
	 */
	public ArticleListVO(ArrayList<Article> articleList, int contentType) {
		articles = articleList;
		this.contentType = contentType;
		totalCount = articleList.size();
		purchasePreviewCount = -1;
	}
	
	@Override
	protected void parse(JSONObject joc) {
		try {
			JSONArray ja = joc.getJSONArray("list");
			// getInt throws when totalItemCount is missing, which skips the loop and leaves
			// articles empty; startIndex defaults to 0.
			totalCount = joc.getInt("totalItemCount");
			startIndex = joc.optInt("startIndex");
			currentCount = ja.length();
			for(int i=0; i<currentCount; i++){
				JSONObject obj = ja.getJSONObject(i);

				Article vo = new Article(obj, contentType, articleFlags);
				articles.add(vo);
				// titleId and favorite are overwritten per entry, so they end up from the last
				// Article, or keep their defaults when the list is empty.
				titleId = vo.titleId;
				favorite = vo.isFavorite;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getCurrentCount() {
		return currentCount;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public int getContentType() {
		return contentType;
	}
	
	public boolean isFavorite() {
		return favorite;
	}
	
	public Article getArticleVO(int index) {
		if(index < 0 || index >= articles.size()){
			return null;
		}
		return articles.get(index);
	}
	
	public Article getArticleById(int articleId) {
		if (articles != null)
			for (Article article : articles) {
				if (articleId == article.articleId) {
					return article;
				}
			}
		return null;
	}
	
	public ArrayList<Article> getArticleListAll(){
		return articles;
	}
	
	/**
	 * Entries that are preview-available by isPreviewAvailable(false) are counted, and are dropped
	 * when excludePreviewAvailableArticle is true. Example: [A preview, B normal, C preview] with
	 * true gives [B, P]; with false it gives [A, B, C, P]. P takes A's identity fields, C's
	 * thumbnail and goodCount 2.
	 */
	public ArrayList<Article> getFoldedArticleList(boolean excludePreviewAvailableArticle) {
		ArrayList<Article> foldedArticles = new ArrayList<Article>();
		int count = 0;
		String pathThumbnail = null;
		Article previewPlaceHolderArticle = null;
		if (articles != null) {
			for(int i=0;i<articles.size();i++){
				Article article = articles.get(i);
				if(article.isPreviewAvailable(false)){

					// Overwritten on each match, so the placeholder shows the last
					// preview-available entry's thumbnail.
					pathThumbnail = article.pathThumbnail;
					count++;
					// Only the first match is kept; its ids and title are copied into the
					// placeholder.
					if(previewPlaceHolderArticle == null) previewPlaceHolderArticle = article;
					if(!excludePreviewAvailableArticle) foldedArticles.add(article);

				}else{
					foldedArticles.add(article);
				}
			}
		}

		// count > 0 already implies a placeholder source was found; the folded item is always
		// appended last.
		if(count>0 && previewPlaceHolderArticle !=null){
			Article palceHolder = new Article();
			palceHolder.contentType = previewPlaceHolderArticle.contentType;
			palceHolder.type = previewPlaceHolderArticle.type;

			palceHolder.titleId = previewPlaceHolderArticle.titleId;
			palceHolder.title = previewPlaceHolderArticle.title;
			palceHolder.scrollType = previewPlaceHolderArticle.scrollType;

			palceHolder.mediaType = previewPlaceHolderArticle.mediaType;
			palceHolder.articleId = previewPlaceHolderArticle.articleId;

			palceHolder.pathThumbnail  = pathThumbnail;
			palceHolder.isFoldingItem = true;
			// goodCount holds the number of folded entries on this synthetic item.
			palceHolder.goodCount = count;
			foldedArticles.add(palceHolder);
		}

		return foldedArticles;
	}
	
	public ArrayList<Article> getDownloadableArticleList() {
		ArrayList<Article> downloadableArticles = new ArrayList<Article>();
		if (articles != null) {
			for (Article article : articles){
				if(!article.needPurchase()){
					downloadableArticles.add(article);
				}
			}
		}
		return downloadableArticles;
	}
	
	
	public ArrayList<Article> getFoldableArticleList() {
		ArrayList<Article> downloadableArticles = new ArrayList<Article>();
		if (articles != null) {
			for (Article article : articles){
				// Passes true to isPreviewAvailable, where getFoldedArticleList passes false.
				if(article.isPreviewAvailable(true)){
					downloadableArticles.add(article);
				}
			}
		}
		return downloadableArticles;
	}
	
	public int getArticleCount() {
		return articles == null ? 0 : articles.size();
	}
	
	/**
	 * Linear scan; returns the first position with that id, or -1, including when articles is
	 * null.
	 */
	public int findIndexForId(int articleId) {
		for (int i = 0; i < getArticleCount(); i++) {
			Article article = articles.get(i);
			if (article.articleId == articleId) {
				return i;
			}
		}
		return -1;
	}
	
	public int getNeedPurchasePreviewItemCount() {
		// Counted once using the no-argument isPreviewAvailable; later changes to articles are not
		// reflected. If articles is null the result stays -1.
		if (articles != null && purchasePreviewCount < 0) {
			purchasePreviewCount = 0;
			for(Article article : articles) {
				if (article.isPreviewAvailable()) {
					purchasePreviewCount++;
				}
			}
		}
		return purchasePreviewCount;
	}
}
