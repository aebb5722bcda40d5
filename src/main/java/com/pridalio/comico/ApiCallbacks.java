/*
 * Defines callback base classes that request code instantiates, usually as anonymous subclasses
 * overriding the onComplete overload it needs and onError for failures. Every RequestListener
 * subclass inherits index, hasBaseVO and contentType from BaseCallback. Several subclasses add
 * getter and setter pairs so a request can carry a page, option, ranking setting or arbitrary
 * object through to its completion. All handler bodies here are empty, so an overload left
 * unoverridden does nothing. DownloadListener is a separate hierarchy built on
 * StringResultListener and adds progress reporting.
 */
package com.pridalio.comico;

import android.net.Uri;

import com.pridalio.comico.data.ArticleListVO;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Android api를 호출할 때 사용하는 callback 모음.
 */
public class ApiCallbacks {

	
	private interface RequestListener {
		public void onComplete();
		public void onError(int errorCode, String errorDescription);
	}
	
	
	private interface StringResultListener {
		public void onComplete(String imagePath);
		public void onFailure(String errorMessage);
	}

	
	/**
	 * Abstract only so the listener methods are left to subclasses; each concrete subclass gives
	 * both of them empty bodies.
	 */
	public static abstract class BaseCallback implements RequestListener {
		
		/**
		 * Stays -1 until setType is called; setType writes here, not to contentType.
		 */
		public int index = -1;
		public boolean hasBaseVO = false;
		private int contentType;
		
		/**
		 * Returns this typed as BaseCallback, so chaining with setHasBaseVO works, but calling a
		 * subclass setter after it needs a cast.
		 */
		public BaseCallback setType( int type ) {
			index = type;
			return this;
		}
		
		public BaseCallback setHasBaseVO(boolean _hasBaseVO) {
			hasBaseVO = _hasBaseVO;
			return this;
		}
		
		/**
		 * Returns void, unlike the two setters above, so it can't sit in a chain; contentType is 0
		 * until it is set.
		 */
		public void setContentType(int type) {
			contentType = type;
		}
		
		public int getContentType() {
			return contentType;
		}
		
	}
	
	public static class DataCallback extends BaseCallback {
		
		private Object object;
		public void onComplete() {}
		public void onError( int errorCode, String errorDescription ) {}
		
		public void onComplete(ArticleListVO articleListVO) {}
		
		public void setObject(Object object) {
			this.object = object;
		}
		
		public Object getObject() {
			return object;
		}
		
	}
	
	public static class JsonArrayCallback extends BaseCallback {
		
		private int option;
		
		public void onComplete() {}
		
		public void onError( int errorCode, String errorDescription ) {}

		public void onComplete(JSONArray response) {}
		
		public void setOption(int _option) {
			option = _option;
		}
		
		public int getOption() {
			return option;
		}
		
	}

	public static class JsonObjectCallback extends BaseCallback {
		public void onComplete() {}
		
		public void onError( int errorCode, String errorDescription ) {}

		public void onComplete(JSONObject response) {}
	}
	
	/**
	 * pageId를 함께 보관하는 callback
	 */
	public static class PageIdCallback extends BaseCallback {

		/**
		 * Package-private, so classes in com.pridalio.comico can read it without the getter.
		 */
		String pageId;

		public void onComplete() {}
		
		public void onError( int errorCode, String errorDescription ) {}

		public void setPageId(String pageId) {
			this.pageId = pageId;
		}
		
		public String getPageId() {
			return pageId;
		}
	}
	
	/**
	 * Passing a literal null to onComplete on this class does not compile, because the String and
	 * JSONObject overloads are equally specific.
	 */
	public static class PagedObjectCallback extends BaseCallback {
		
		private int option;
		private int page;
		private Object object;
		
		public void onComplete() {}
		
		public void onError( int errorCode, String errorDescription ) {}
		
		public void onComplete(String pageId) {}
		
		public void onComplete(JSONObject response) {
		}
		
		public void setOption(int _option) {
			option = _option;
		}
		
		public int getOption() {
			return option;
		}
		
		public void setPage(int _page) {
			page = _page;
		}
		
		public int getPage() {
			return page;
		}
		
		public void setObject(Object object) {
			this.object = object;
		}
		
		public Object getObject() {
			return object;
		}
		
	}
	
	/**
	 * Adds nothing, so it behaves exactly like PagedObjectCallback under a separate type.
	 */
	public static class SimplePagedCallback extends PagedObjectCallback {
		
	}
	
	public static class ObjectCallback extends BaseCallback {
		
		private Object object;
		
		public void onComplete() {}
		
		public void onError( int errorCode, String errorDescription ) {}
		
		public void onComplete(Object object) {}
		
		public void setObject(Object object) {
			this.object = object;
		}
		
		public Object getObject() {
			return object;
		}
		
	}
	
	public static class RankingCallback extends BaseCallback {
		
		private int rankingType;
		private int rankingAge;
		
		public void onComplete() {}
		
		public void onError( int errorCode, String errorDescription ) {}
		
		public void setRankingType(int type) {
			rankingType = type;
		}
		
		public void setRankingAge(int age) {
			rankingAge = age;
		}
		
		public int getRankingType() {
			return rankingType;
		}
		
		public int getRankingAge() {
			return rankingAge;
		}
		
	}
	
	/**
	 * A literal null passed to onComplete is ambiguous among the String, File and Uri overloads
	 * and won't compile; pass a typed variable instead.
	 */
	public static class DownloadListener implements StringResultListener {
		
		public void onComplete(String imagePath) {}
		
		public void onComplete(File file) {}
		
		public void onComplete(String id, File file) {}
		
		public void onComplete(Uri uri) {}
		
		/**
		 * Receives unzip and download sizes and percentages together in one call; the default
		 * ignores them.
		 */
		public void onProgress(int unzipSize, int unzipPercent, int downloadSize, int downloadPercent) {
		}
		
		public void onFailure(String errorMessage) {
		}
		
	}
	
}
