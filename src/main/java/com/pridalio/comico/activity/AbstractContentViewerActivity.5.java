package com.pridalio.comico.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.ReflowableControl;
import com.skytree.epub.ao;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.DataCallback;
import com.pridalio.comico.ObjectCallback;
import com.pridalio.comico.PagedObjectCallback;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.DownloadCache;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.PackageListVO2;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader;
import com.pridalio.comico.manager.PreferenceManager2;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base viewer activity. It loads title, rental and sale-package data, bookmarks and EPUB files for
 * one article at a time and moves between the articles of articleList.
 */
public abstract class AbstractContentViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener
{
	protected ImageLoader				imageLoader;
	protected ContentViewerMenu			menu;
	protected ContentPagerAdapter		pagerAdapter;
	protected ContentViewerLastPage		lastPage;
	protected ReflowableControl			reflowableControl;
	protected TitleVO					titleInfo;
	protected RentalVO					rentalTicket;
	protected ArrayList<PackageListVO2.SalePackage>	pageItems;
	protected ArrayList<FixedChargePriceVO>			fixedChargeList;
	protected ArticleListVO				articleList;
	protected Article				  	currentArticle;
	protected boolean					isRunning;
	protected boolean					deferredLoad;
	protected int						titleId;
	protected ImageView					coverImage;
	protected ViewGroup					contentContainer;
	protected ImageView					bottomImage;
	protected int						articleId;
	private float						adaptiveDownloadRatio;
	private String						bookPath;
	private int							downloadStatus;
	private int							textSizeIndex;
	private int							lineSpacingIndex;
	private int							bgColorIndex;
	private int							themeIndex;
	protected int						articleIndex;
	protected int						articleCount;
	protected int						contentType;
	protected int						animationType;
	protected int						pageDirection;
	protected int						currentImageIndex;
	protected boolean					adultContent;
	protected boolean					videoPreview;
	protected boolean					isActive;
	protected boolean					autoRotate;
	protected boolean					isLoading;
	protected boolean					blockAdultRecommend;
	protected boolean					commentEnabled;
	protected boolean					isDownloading;
	protected boolean					isExiting;
	protected boolean					autoScroll;
	protected boolean					isBookmarkSet;
	protected ao						epubReader;
	private int							[] textColors;
	protected boolean					isLoading2;
	protected boolean					isRefreshing;
	private long						bookmarkPosition;
	/**
	 * -1 means no bookmark.
	 */
	private long						bookmark;
	private int							textColorIndex;
	protected int						bookmarkPage;
	protected boolean					isAdult;
	protected boolean					articleLoaded;
	protected HashMap<View, ViewState>	viewStates;
	protected int						lastPosition;
	private DialogInterface.OnClickListener popupClickListener;

	/**
	 * Lines containing highlightToken get extra space below them, equal to their text height times
	 * highlightScale, cut to an int. For example, ascent -40 and descent 10 give a height of 50,
	 * so a scale of 0.5 adds 25 to both bottom and descent. Other lines get zero and keep their
	 * metrics.
	 */
	private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity
	{
		@Override
		public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm)
		{
			// This overload delegates with no paint; the paint is not used in either overload.
			chooseHeight(text, start, end, spanstartv, v, fm, null);
		}

		@Override
		public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm, TextPaint paint)
		{
			int currentHeight = 0;
			int extraHeight = 0;
			String line = text.subSequence(start, end).toString();

			// Lines holding the highlight token get extra height below them
			if (line.contains(highlightToken))
			{
				currentHeight = fm.descent - fm.ascent;
				extraHeight = (int)(currentHeight * highlightScale);
			}

			fm.bottom += extraHeight;
			fm.descent += extraHeight;
		}
	}

	/**
	 * currentSize starts at 0 until setCurrentSize is called.
	 */
	private class PageSizeInfo
	{
		String	name;
		int		finalSize;
		int		currentSize;

		public PageSizeInfo(String name, int finalSize)
		{
			this.name = name;
			this.finalSize = finalSize;
			this.currentSize = 0;
		}

		public void setCurrentSize(int currentSize)
		{
			this.currentSize = currentSize;
		}

		public void setFinalSize(int finalSize)
		{
			this.finalSize = finalSize;
		}
	}

	/**
	 * Accepts progress updates and ignores them.
	 */
	private class EmptyProgressListener implements ImageLoadingProgressListener
	{
		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total)
		{
		}
	}

	private class ViewState
	{
		boolean		selected;
		String		imageUrl;
		String		value;

		public ViewState(String imageUrl, String value)
		{
			this.imageUrl = imageUrl;
			this.value = value;
		}
	}

	private class IntPair
	{
		int start;
		int end;

		public IntPair(int start, int end)
		{
			this.start = start;
			this.end = end;
		}
	}

	public class ViewerSettings
	{
		public int [] bgColorArray;
		public int [] textColorArray;
		public int [] textSizeArray;
		public int [] [] themeArray;
		public float [] lineSpacingArray;

		public int currentBgColor;
		public int currentTextColor;
		public int currentTextSize;
		public int currentTheme;
		public int currentLineSpacing;
	}

	public void reloadContentList()
	{
		requestContent();
	}

	/**
	 * True when DownloadManager holds this title and article pair. The result is kept in
	 * commentEnabled.
	 */
	private boolean isContentDownloaded()
	{
		return DownloadManager.getInstance().findContent(titleId, articleId) != null;
	}

	/**
	 * Does nothing without extras. title_id defaults to -1, which skips every title request below;
	 * article_id defaults to 0.
	 */
	private void loadIntentExtras(Intent intent)
	{
		Bundle extras = intent.getExtras();

		if (extras != null)
		{
			// Only a starting value; it is replaced by titleInfo.isLive once title data is found.
			isAdult						= extras.getBoolean("title_is_live", true);
			titleId						= extras.getInt("title_id", -1);
			articleId					= extras.getInt("article_id");
			contentType					= extras.getInt("title_content_type");
			adultContent				= extras.getBoolean("extra_adult", false);
			animationType				= extras.getInt("title_media_type");
			pageDirection				= extras.getInt("article_scroll_type");
			videoPreview 				= extras.getBoolean("video_preview", false);
			blockAdultRecommend			= extras.getBoolean("block_adult_recommend", false);

			commentEnabled = isContentDownloaded();

			if (commentEnabled)
			{
				imageLoader = new ImageLoader(this);
				switchToFirstArticle(true);
			}

			// These content types page with scroll type 1, unless type 2 is a reflowable EPUB (scroll type 3)
			if (contentType == 2 && pageDirection != 3 || contentType == 3 || contentType == 4)
				pageDirection = 1;

			final boolean isFavorite = extras.getBoolean("is_favorite", false);

			ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

			// The model hands its article list over only once: it is taken here and cleared in the
			// model.
			if (model != null)
			{
				articleList = model.getCurrentArticleList();
				model.setCurrentArticleList(null);
			}

			if (titleId >= 0)
			{
				final String token = UserSession2.getToken();
				final String id = UserSession2.getId();

				// Downloaded content takes its title data from the download cache instead of
				// requesting it.
				if (commentEnabled)
				{
					DownloadCache cache = model.getUserDownloadList();
					if (cache != null)
						titleInfo = cache.findTitleVO(titleId);

					if (titleInfo != null)
					{
						fixedChargeList = titleInfo.getFixedChargeList();
						titleInfo.isFavorite = isFavorite;
						isRunning = true;
						isAdult = titleInfo.isLive;

						if (menu != null)
						{
							if (!titleInfo.isLive)
								menu.closeOptionMenu(false);

							menu.setLive(titleInfo.isLive);
							menu.setTitleData(titleInfo.title, titleInfo.author);
							menu.setFavorite(titleInfo.isFavorite);
						}

						if (lastPage != null)
							lastPage.setShareButtonVisibility(isAdult);
					}

					// While paused, initialisation is postponed and only marked with deferredLoad.
					if (isPaused())
						deferredLoad = true;
					else
						initViewer();

					PagedObjectCallback rentalListener = new PagedObjectCallback() {
						@Override
						public void onComplete(JSONObject response)
						{
							if (response == null)
								return;

							rentalTicket = new RentalVO(response.optJSONObject("data"));
						}

						@Override
						public void onError(final int code, final String errorMessage)
						{
						}
					};

					ApiRequests.getRentalTicketInfo(this, token, id, titleId, rentalListener);

					final ObjectCallback pageListener = new ObjectCallback() {
						@Override
						public void onComplete(Object obj)
						{
							PackageListVO2 packageVO = (PackageListVO2)obj;

							if (packageVO != null)
							{
								if (pageItems == null)
									pageItems = new ArrayList<PackageListVO2.SalePackage> ();

								pageItems.clear();

								ArrayList<PackageListVO2.SalePackage> list = packageVO.getListAll();

								if (list != null)
								{
									int size = list.size();
									for (int i = 0; i < size; i++)
										pageItems.add(list.get(i));
								}
							}
						}

						@Override
						public void onError(final int code, final String errorMessage)
						{
						}
					};

					ApiRequests.getArticleSaleEventList(this, token, id, contentType, titleId, pageListener);
				}
				else
				{
					PagedObjectCallback listener = new PagedObjectCallback() {
						@Override
						public void onComplete(JSONObject response)
						{
							titleInfo = new TitleVO(response.optJSONObject("data"));

							if (titleInfo != null)
							{
								titleInfo.isFavorite = isFavorite;

								fixedChargeList = titleInfo.getFixedChargeList();
								isAdult = titleInfo.isLive;

								if (menu != null)
								{
									if (!titleInfo.isLive)
										menu.closeOptionMenu(false);

									menu.setLive(titleInfo.isLive);
									menu.setTitleData(titleInfo.title, titleInfo.author);
									menu.setFavorite(titleInfo.isFavorite);
								}

								if (lastPage != null)
								{
									lastPage.setShareButtonVisibility(isAdult);

									if (model != null)
										lastPage.setDataForBanner(titleInfo, model.getCurrentEventPageList());
								}
							}

							// All three responses reserve the same dispatcher 47 entry, so it ends
							// up reserved whichever of them arrives last. An error from the title
							// or sale-list request clears the reservation instead.
							EventManager.getInstance().reserveDispatcher(47, 2128, 3);
						}

						@Override
						public void onError(final int code, final String errorMessage)
						{
							EventManager.getInstance().clearReserveDispatcher(47);

							final String errorString = UserSession2.getErrorMessageByCode(AbstractContentViewerActivity.this, code);
							if (errorString != null && errorString.length() > 0)
								PopupHelper.showPopupConfirm(AbstractContentViewerActivity.this, errorString, popupClickListener);
						}
					};
					ApiRequests.getSingleTitle(this, token, id, titleId, isAdult, listener);

					final PagedObjectCallback rentalListener = new PagedObjectCallback() {
						@Override
						public void onComplete(JSONObject response)
						{
							if (response != null)
								rentalTicket = new RentalVO(response.optJSONObject("data"));

							EventManager.getInstance().reserveDispatcher(47, 2128, 3);
						}

						@Override
						public void onError(final int code, final String errorMessage)
						{
							// A failed rental lookup leaves no ticket but still reserves the
							// dispatcher, so it does not block the other two requests.
							rentalTicket = null;

							EventManager.getInstance().reserveDispatcher(47, 2128, 3);
						}
					};
					ApiRequests.getRentalTicketInfo(this, token, id, titleId, rentalListener);

					final ObjectCallback pageListener = new ObjectCallback() {
						@Override
						public void onComplete(Object obj)
						{
							PackageListVO2 packageVO = (PackageListVO2)obj;

							if (packageVO != null)
							{
								if (pageItems == null)
									pageItems = new ArrayList<PackageListVO2.SalePackage> ();

								pageItems.clear();

								ArrayList<PackageListVO2.SalePackage> list = packageVO.getListAll();

								if (list != null)
								{
									int size = list.size();
									for (int i = 0; i < size; i++)
										pageItems.add(list.get(i));
								}
							}

							EventManager.getInstance().reserveDispatcher(47, 2128, 3);
						}

						@Override
						public void onError(final int code, final String errorMessage)
						{
							EventManager.getInstance().clearReserveDispatcher(47);

							final String errorString = UserSession2.getErrorMessageByCode(AbstractContentViewerActivity.this, code);
							if (errorString != null && errorString.length() > 0)
							{
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										PopupHelper.showPopupConfirm(AbstractContentViewerActivity.this, errorString, popupClickListener);
									}
								});
							}
						}
					};
					ApiRequests.getArticleSaleEventList(this, token, id, contentType, titleId, pageListener);
				}
			}
		}
	}

	/**
	 * In download mode the bookmark waits for the first layout of contentContainer. The listener
	 * removes itself, so it runs only once.
	 */
	private void initViewer()
	{
		ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

		if (model != null)
		{
			adaptiveDownloadRatio = model.getAdaptiveDownloadRatio();
			isDownloading = model.isDownloadMode();
			updateArticleInfo();
		}

		if (isDownloading)
		{
			// Wait for the first layout before loading the bookmark
			contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout()
				{
					loadBookmark();

					contentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
		else
			loadBookmark();

		// The view is logged only with a list, a non-negative index and a valid title.
		if (articleList != null && articleIndex >= 0 && titleId >= 0)
		{
			Article info = articleList.getArticleVO(articleIndex);

			if (info != null)
				ActionLogger.showed(this, "viewer", String.valueOf(titleId), info.articleId);
		}
	}

	/**
	 * Saves the bookmark while articleIndex and articleId still name the article being left, so
	 * this must stay ahead of the reassignments below. Downloaded content saves locally and drops
	 * the in-memory bookmark; online content updates it through updateBookmark.
	 */
	protected void moveToArticle(int newArticleIndex)
	{
		if (contentType != 0)
		{
			if (isDownloading)
			{
				saveLocalBookmark(true, true);
				bookmark = -1L;
			}
			else
				updateBookmark(true, true);
		}
		lastPosition = -1;
		articleIndex = newArticleIndex;
		epubReader = null;
		articleLoaded = false;

		if (contentType == 3 || contentType == 4)
			resetTextViewer();

		Article info = articleList.getArticleVO(newArticleIndex);

		articleId	= info.articleId;
		animationType	= info.mediaType;

		// Reading content types keep pageDirection at 0 or 1 and force any other value to 1. Every
		// other type takes its scroll type from the new article.
		if (contentType == 2 && pageDirection != 3 || contentType == 3 || contentType == 4)
		{
			if (pageDirection != 1 && pageDirection != 0)
				pageDirection = 1;
		}
		else
			pageDirection = info.scrollType;

		// Writes the new article back into the intent, so later reads of these extras see it
		// rather than the article first opened.
		Intent intent = getIntent();
		if (intent != null)
		{
			intent.putExtra("article_id", articleId);
			intent.putExtra("title_media_type", animationType);
			intent.putExtra("article_scroll_type", pageDirection);
		}

		// Downloaded files are kept; only online content clears its EPUB cache.
		if (!isDownloading)
			clearEpubCache();

		commentEnabled = isContentDownloaded();

		if (commentEnabled)
		{
			if (imageLoader == null)
				imageLoader = new ImageLoader(this);
		}

		switchToFirstArticle(commentEnabled);

		// Download mode is read again from the model. If there is no model, it stays false and the
		// article list is fetched through loginGuest.
		isDownloading = false;

		ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

		if (model != null)
		{
			adaptiveDownloadRatio = model.getAdaptiveDownloadRatio();
			isDownloading = model.isDownloadMode();
		}

		// In download mode the index is looked up again from the list by articleId.
		if (isDownloading)
		{
			articleCount	= articleList.getTotalCount();
			articleIndex	= articleList.findIndexForId(articleId);
			currentArticle	= articleList.getArticleVO(articleIndex);

			loadLocalBookmark();

			if (menu != null)
			{
				menu.setBookmark(bookmark >= 0);

				if (currentArticle != null)
					menu.setMenuTitle(currentArticle.articleName);
			}

			if (contentType == 3 || contentType == 4)
			{
				if (bookmark >= 0)
					bookmarkPosition = bookmark;

				updateMenuState();
			}

			loadContentForViewer();
		}
		else
			loginGuest(true);
	}

	/**
	 * viewStates is always cleared, but files are removed only for a reflowable EPUB (scroll type
	 * 3). comico.epub and decoded.epub beside the book are deleted only when the article is not a
	 * download.
	 */
	private void clearEpubCache()
	{
		viewStates.clear();

		// Scroll type 3 shows a reflowable EPUB
		if (pageDirection == 3)
		{
			releaseReflowView();

			if (bookPath != null)
			{
				File rootBook = new File(bookPath);

				if (rootBook.exists())
					rootBook.delete();

				if (!commentEnabled)
				{
					File cacheFolder = new File(bookPath.substring(0, bookPath.lastIndexOf("/")), "comico.epub");

					if (cacheFolder != null && cacheFolder.exists())
						cacheFolder.delete();

					File decodeFolder = new File(bookPath.substring(0, bookPath.lastIndexOf("/")), "decoded.epub");

					if (decodeFolder != null && decodeFolder.exists())
						decodeFolder.delete();
				}
			}

			bookPath = null;

			if (pagerAdapter != null)
				pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stops every running task before detaching the view. destroy runs only while the control
	 * still has a parent, and the field is nulled either way.
	 */
	private void releaseReflowView()
	{
		if (reflowableControl != null)
		{
			reflowableControl.stopBringTask();
			reflowableControl.stopPlayingParallel();
			reflowableControl.stopPagingTask();
			reflowableControl.stopPlayingMedia();
			reflowableControl.stopSyncTask();
			reflowableControl.stopSearch();

			ViewGroup parent = (ViewGroup)reflowableControl.getParent();

			if (parent != null)
			{
				parent.removeView(reflowableControl);
				reflowableControl.destroyDrawingCache();
				reflowableControl.destroy();
			}
		}

		reflowableControl = null;
	}

	/**
	 * The defaults differ for a reflowable EPUB (text size 5, line spacing 5) and for other
	 * content (4 and 2). The text colour defaults to the last entry of textColors, so textColors
	 * must be set first. "mode" is read only for content type 2.
	 */
	private void loadViewerSettings()
	{
		PreferenceManager2.Preferences prefs = PreferenceManager2.getInstance().pref("viewersetting.dat");
		boolean isReflowEpub = contentType == 2 && pageDirection == 3;

		if (contentType == 2)
			downloadStatus = prefs.getInt("mode", 1);

		textSizeIndex		= prefs.getInt("textsize",  isReflowEpub ? 5 : 4);
		lineSpacingIndex	= prefs.getInt("linespace", isReflowEpub ? 5 : 2);
		themeIndex			= prefs.getInt("theme",     -1);
		textColorIndex		= prefs.getInt("textcolor", textColors.length - 1);
		bgColorIndex		= prefs.getInt("bgcolor",   0);
	}

	/**
	 * The keys must match those read in loadViewerSettings; "mode" is written only for content
	 * type 2.
	 */
	private void saveViewerSettings()
	{
		PreferenceManager2.Preferences prefs = PreferenceManager2.getInstance().pref("viewersetting.dat");

		if (contentType == 2)
			prefs.setInt("mode", downloadStatus);

		prefs.setInt("textsize",   textSizeIndex);
		prefs.setInt("linespace",  lineSpacingIndex);
		prefs.setInt("theme",      themeIndex);
		prefs.setInt("textcolor",  textColorIndex);
		prefs.setInt("bgcolor",    bgColorIndex);

		prefs.save();
	}

	/**
	 * A missing rotation setting counts as 0, which locks the screen to portrait.
	 */
	private void updateAutoRotate()
	{
		ContentResolver cr = getContentResolver();
		int autoRotateSetting = 0;

		try
		{
			autoRotateSetting = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION);
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}

		if (autoRotateSetting > 0)
		{
			autoRotate = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		else
		{
			autoRotate = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (menu != null)
			menu.setAutoRotate(autoRotate, false);
	}

	/**
	 * bookmark -1 means none. Downloaded content reads the local bookmark, a logged-out user gets
	 * none, and everyone else asks the server. Every path, including a server error, ends in
	 * exactly one loadContentForViewer.
	 */
	private void loadBookmark()
	{
		bookmark = -1;

		if (isDownloading || !AppConstants.IS_LOGGED_IN)
		{
			if (isDownloading)
			{
				loadLocalBookmark();

				if (menu != null)
					menu.setBookmark(bookmark >= 0);

				if (contentType == 3 || contentType == 4)
				{
					if (bookmark >= 0)
						bookmarkPosition = bookmark;

					updateMenuState();
				}
			}
			else
			{
				if (menu != null)
				{
					menu.setBookmark(false);
					menu.setDownloadMode(isDownloading);
				}
			}

			loadContentForViewer();
		}
		else
		{
			PagedObjectCallback listener = new PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject response)
				{
					if (response != null)
						bookmark = response.isNull("data") ? -1 : response.optLong("data", -1);
					else
						bookmark = -1;

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (menu != null)
								menu.setBookmark(bookmark >= 0);
						}
					});

					// For content types 3 and 4 a found bookmark also becomes the reading position
					// before the menu is refreshed.
					if ((contentType == 3 || contentType == 4))
					{
						if (bookmark >= 0)
							bookmarkPosition = bookmark;

						updateMenuState();
					}

					loadContentForViewer();
				}

				@Override
				public void onError(final int code, final String errorMessage)
				{
					if (menu != null)
						menu.setBookmark(false);

					loadContentForViewer();
				}
			};

			ApiRequests.getBookmark(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, listener);
		}
	}

	/**
	 * currentArticle is filled only when it is still null and the id was found in the list.
	 */
	private void updateArticleInfo()
	{
		ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

		if (model != null && articleList != null)
		{
			articleCount = articleList.getTotalCount();
			articleIndex = articleList.findIndexForId(articleId);

			if (currentArticle == null && articleIndex > - 1)
			{
				currentArticle = articleList.getArticleVO(articleIndex);
				if (currentArticle != null && menu != null)
					menu.setMenuTitle(currentArticle.articleName);
			}
		}
	}

	/**
	 * Replaces articleList with the fetched list. With bookmarkFirst set, loading goes through
	 * loadBookmark, which loads the content itself. Otherwise the content is loaded directly.
	 */
	private void loginGuest(final boolean bookmarkFirst)
	{
		DataCallback listener = new DataCallback()
		{
			@Override
			public void onComplete(ArticleListVO articleList)
			{
				ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

				if (model != null)
				{
					AbstractContentViewerActivity.this.articleList = articleList;

					if (AbstractContentViewerActivity.this.articleList != null)
					{
						articleCount = AbstractContentViewerActivity.this.articleList.getTotalCount();
						articleIndex = AbstractContentViewerActivity.this.articleList.findIndexForId(articleId);

						currentArticle = AbstractContentViewerActivity.this.articleList.getArticleVO(articleIndex);
						if (currentArticle != null && menu != null)
							menu.setMenuTitle(currentArticle.articleName);

						commentEnabled = isContentDownloaded();

						if (commentEnabled)
						{
							if (imageLoader == null)
								imageLoader = new ImageLoader(AbstractContentViewerActivity.this);
						}

						switchToFirstArticle(commentEnabled);
					}
				}

				// Runs even when there is no model, using the previous commentEnabled.
				registerGuest(!commentEnabled);

				if (!bookmarkFirst)
					loadContentForViewer();
				else
					loadBookmark();
			}

			@Override
			public void onError(final int code, final String errorMessage)
			{
				// Error -4025 is not reported
				if (code != -4025)
					super.onError(code, errorMessage);
			}
		};
		listener.setContentType(contentType);

		ApiRequests.getArticleList(this, UserSession2.getToken(), UserSession2.getId(), titleId, 0, false, isAdult, listener);
	}
}
