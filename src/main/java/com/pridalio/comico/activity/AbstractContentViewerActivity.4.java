package com.pridalio.comico.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.ReflowableControl;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.BaseCallback;
import com.pridalio.comico.PagedObjectCallback;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.dialog.TableOfContentsDialog;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerImageContainer;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ContentViewerScrollView;
import com.pridalio.comico.widget.EffectItemView;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.util.ArrayList;
import java.util.HashMap;

abstract public class AbstractContentViewerActivity extends BaseActivity implements
	ViewPager.OnPageChangeListener,
	View.OnClickListener,
	EventManager.EventListener,
	VerticalScrollView.OnScrollListener,
	ScaleTapListener,
	ShareListener
{
	protected int titleId;
	protected int articleId;
	protected int articleIndex;

	protected ContentViewPager viewPager;
	protected ContentViewerMenu menu;
	protected TextView captionView;
	protected ContentViewerLastPage lastPage;                       /*             마지막 페이지             */
	protected ImageView articleListButton;                          /*             목록 열기 버튼             */
	protected ArrayList<EffectItemView> effectItems;

	protected ReflowableControl reflowableControl;
	protected ImageView playButton;
	protected ContentPagerAdapter pagerAdapter;
	protected TitleVO titleInfo;
	protected ContentListVO contentInfo;
	protected ArticleListVO articleList;

	protected Article currentArticle;

	private com.google.android.exoplayer.b.a.a_2 player;
	private CastSession castSession;

	protected int currentIndex;
	protected int contentType;
	protected int pageDirection;
	protected boolean adultContent;
	protected boolean isLoading2;
	protected boolean autoRotate;
	protected boolean autoScroll;
	protected boolean commentEnabled;
	protected boolean bookmarkPaged;

	protected int currentImageIndex;
	protected int columnX;
	protected int columnY;
	protected boolean isLoading;
	private boolean isCastLoading;

	protected ArrayList<ChapterInfo> chapterList;

	protected HashMap<View, ViewState> viewStates;
	protected ArrayList<JsonModel> selectedArticles;
	protected boolean isDataLoaded;

	private boolean animating;


	/**
	 * Returns false only when the user is not logged in. Otherwise it returns true at once, before
	 * the add request completes or the removal popup is answered.
	 */
	public boolean onFavoriteClick(boolean favorite) {
		if (articleList != null && articleIndex >= 0 && titleId >= 0) {
			Article leaderboardArticle = articleList.getArticleVO(articleIndex);
			if (leaderboardArticle != null) {
			    ActionLogger.clicked(this, "viewerToolbarFavorite",
						String.valueOf(titleId), leaderboardArticle.articleId);
            }
		}

		boolean previous = true;

		if (!AppConstants.IS_LOGGED_IN) {
			//require login
			showLoginPopup();
			previous = false;
		} else {
			if (favorite) {
				ApiRequests.addFavorite(this, UserSession2.getToken(), UserSession2.getId(), titleId, new BaseCallback() {
					@Override
					public void onComplete() {
						Toast.makeText(AbstractContentViewerActivity.this,
							R.string.toast_add_favorite,
							Toast.LENGTH_SHORT).show();
						// The field and menu updates are posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								if (titleInfo != null) titleInfo.isFavorite = true;
								if (menu != null) menu.setFavorite(true);
							}
						});
						ComicoModel comicoModel = ((ComicoApplication) getApplicationContext()).getModel();
						if (comicoModel != null) comicoModel.clearFavoriteList();
						ArrayList<Object> params = new ArrayList<>();
						params.add(titleInfo == null ? null : new Integer(titleInfo.titleId));
						params.add(new Integer(1));
						// Event 1017 carries the title id (null when titleInfo is missing) and 1
						// for added or 0 for removed.
						EventManager.getInstance().dispatcher(1017, null, params);
					}

					@Override
					public void onError(int code, String message) {
					}
				});
			} else {
				Resources resources = getResources();
				// Removal asks for confirmation first, and only the positive button sends the
				// request.
				PopupHelper.showPopup(AbstractContentViewerActivity.this,
					8192,
					null,
					resources.getString(R.string.popup_remove_favorite),
					resources.getString(R.string.cancel),
					getConfirmButtonText(resources),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								ApiRequests.removeFavorite(AbstractContentViewerActivity.this,
									UserSession2.getToken(), UserSession2.getId(),
									new int[]{titleId},
									new BaseCallback() {
										@Override
										public void onComplete() {
											Toast.makeText(AbstractContentViewerActivity.this,
												R.string.toast_remove_favorite,
												Toast.LENGTH_SHORT).show();

											runOnUiThread(new Runnable() {
												public void run() {
													if (titleInfo != null) titleInfo.isFavorite = false;
													if (menu != null) menu.setFavorite(false);
												}
											});

											ComicoModel comicoModel = ((ComicoApplication) getApplicationContext()).getModel();
											if (comicoModel != null) comicoModel.clearFavoriteList();
											ArrayList<Object> params = new ArrayList<>();
											params.add(titleInfo == null ? null : new Integer(titleInfo.titleId));
											params.add(new Integer(0));
											EventManager.getInstance().dispatcher(1017, null, params);
										}

										public void onError(int code, String message) { }
									});
							}
						}
					});
			}
		}
		return previous;
	}

	public boolean onCaptureClick() {
		if (viewPager != null) {
			UserSession2.shareImageCut(AbstractContentViewerActivity.this, viewPager);
		}
		return true;
	}

	public void onAutoRotateClick(boolean checked){
		onAutoRotateClick(checked, true);
	}

	public void onAutoRotateClick(boolean checked, boolean animate) {
		if (autoRotate != checked) {
			// From Android M on, writing the system rotation setting needs the write-settings
			// permission. Without it the toggle is forced off, and only when animate is true is
			// the user sent to the system screen to grant it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(AbstractContentViewerActivity.this)) {
				autoRotate = false;
				if (menu != null) menu.setAutoRotate(autoRotate, false);

				if (animate) {
					// Pause a playing video before leaving for the system settings screen
					if ((contentType == 3 || contentType == 4) && (player != null || castSession != null)) {
						// The outer test guarantees that player is non-null whenever castSession
						// is null, so this branch may call player directly.
						if (castSession == null) {
							if (player.getPlayWhenReady()) {
								pausePlayback();
								menu.changeVideoButtonPlayState(false);
								playButton.setImageResource(R.drawable.icon_play);
							}
						} else {
							RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
							if (remoteMediaClient != null) {
								if (remoteMediaClient.getCurrentItem() != null && !remoteMediaClient.isPaused()) {
									pausePlayback();
									menu.changeVideoButtonPlayState(false);
									playButton.setImageResource(R.drawable.icon_play);
								}
							}
						}
					}

					Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
					i.setData(Uri.parse("package:" + getPackageName()));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}

			}else{
				if (articleList != null && articleIndex >= 0 && titleId >= 0) {
					Article leaderboardArticle = articleList.getArticleVO(articleIndex);
					if (leaderboardArticle != null) {
					    ActionLogger.clicked(this, "viewerToolbarRotate",
								String.valueOf(titleId), leaderboardArticle.articleId);
                    }
				}

				ContentResolver resolver = getContentResolver();
				if (checked) {
					// This writes the device-wide auto-rotate setting, not just this screen's;
					// turning it off also pins this activity to portrait.
					Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				else {
					Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				autoRotate = checked;
				if (menu != null) menu.setAutoRotate(autoRotate, animate);
			}
		}
	}

	public void onAutoScrollClick(boolean checked) {
		onAutoScrollClick(checked, true);
	}

	public void onAutoScrollClick(boolean checked, boolean animate) {
		if (articleList != null && articleIndex >= 0 && titleId >= 0) {
			Article leaderboardArticle = articleList.getArticleVO(articleIndex);
			if (leaderboardArticle != null) {
			    ActionLogger.clicked(this, "viewerToolbarAutoScroll",
						String.valueOf(titleId), leaderboardArticle.articleId);
            }
		}

		autoScroll = checked;
		if (menu != null) menu.setAutoScroll(checked, animate);

		// Continuous scrolling applies only in pageDirection 0, the vertical scroll view; in other
		// modes only the flag and menu change.
		if (pageDirection == 0) {
			ContentViewerScrollView scrollView = (ContentViewerScrollView)findViewById(R.id.viewer_scroller);
			if (scrollView != null) {
				scrollView.enableContinuousScroll(autoScroll);
			}
		}
	}

	public void onCaptionClick(boolean checked) {
		if (captionView != null) {
			if (checked) {
				captionView.setVisibility(View.VISIBLE);
			} else {
				captionView.setVisibility(View.GONE);
			}
		}
	}


	// 목록 열기 버튼 클릭
	@Override
	public void onArticleListOpen() {
		// articleListButton must be bound before this is called.
		articleListButton.setVisibility(View.GONE);
	}


	/**
	 * Clicking the current article does nothing. Any path that reaches the end returns false while
	 * isDataLoaded is set and true otherwise; the early returns pass their own values.
	 */
	@Override
	public boolean onArticleClick(int index){
		boolean result = true;
		if (articleIndex != index) {

			// onBindViews runs before the null check, so it happens even when index gives no
			// article.
			onBindViews();

			Article leaderboardArticle = articleList.getArticleVO(index);
			if (leaderboardArticle == null) {
				return false;
			}

			boolean isQouta = titleInfo != null && titleInfo.canUseByFixedCharge(initTwitterSdk()) != null;

			if (isDataLoaded) {
				if (    (leaderboardArticle.needPurchase() && isQouta!=true)
						|| leaderboardArticle.isPreviewAvailable() ) {
					// Clicking the episode that is already selected clears the selection instead
					// of opening it again.
					if (selectedArticles.size() > 0 && ((Article) selectedArticles.get(0)).articleId == leaderboardArticle.articleId) {
						// 이미 선택된 에피소드를 클릭
						selectedArticles.clear();
						return true;
					} else {
						selectedArticles.clear();
						selectedArticles.add(leaderboardArticle);
						openArticles(selectedArticles);
					}
				} else {
					selectedArticles.clear();
					return true;
				}
			} else {
				// A login is required here only when comments are disabled and the article itself
				// needs login.
				if (!commentEnabled && leaderboardArticle.needLogin && !AppConstants.IS_LOGGED_IN) {
					showLoginPopup();
					return false;
				}

				if (    (leaderboardArticle.needPurchase() && isQouta!=true)
						|| leaderboardArticle.isPreviewAvailable() ) {

					if (!AppConstants.IS_LOGGED_IN) {
						//require login
						requestLogin();
						return true;
					} else {
						if (!isDataLoaded) {
							resetSelectionState();
						}

						selectedArticles.clear();
						selectedArticles.add(leaderboardArticle);
						openArticles(selectedArticles);
						return false;
					}
				} else {
					// Cached view states belong to the current article's images and are dropped
					// before moving to another one.
					viewStates.clear();
					moveToArticle(index);
				}
			}
		}
		if (isDataLoaded) {
			result = false;
		}

		return result;
	}

	public void onCommentClick() {
		if (articleList != null && articleIndex >= 0 && titleId >= 0) {
			Article leaderboardArticle = articleList.getArticleVO(articleIndex);
			if (leaderboardArticle != null) {
			    ActionLogger.clicked(this, "viewerReply",
						String.valueOf(titleId), leaderboardArticle.articleId);
            }
		}

		//open comment page
		Intent intent = new Intent();
		intent.setClass(AbstractContentViewerActivity.this, CommentListActivity.class);
		Bundle options = new Bundle();
		options.putInt("title_id", titleId);
		options.putInt("article_id", articleId);
		intent.putExtras(options);
		startActivity(intent);
	}

	public void onLastPageSpaceClick() {
		toggleMenu();
	}

	public void onPageSliderMove(int newPage) {
		// The page listener is detached while the slider drives the pager, so the setCurrentItem
		// calls below do not come back as page-change events; it is reattached at the end on every
		// path.
		viewPager.removeOnPageChangeListener(this);
		if (contentType == 3 || contentType == 4) {
			// For video content the slider position counts seconds, so slider value 90 seeks to
			// 90000 ms on the cast device or the local player.
			long currentTime = newPage * 1000L;
			menu.setMenuPageSliderCurrentTime(currentTime);

			if (castSession != null) {
				RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
				if (remoteMediaClient != null) {
					remoteMediaClient.seek(currentTime);
				}
			} else {
				if (player != null) player.seekTo(currentTime);
			}
		} else {
			if (pageDirection == 3) {
				if (reflowableControl != null) {
					// In reflowable mode the jump is applied only while the pager shows item 0; on
					// any other item the slider move is dropped.
					if (viewPager.getCurrentItem() == 0) reflowableControl.gotoPageInChapter(newPage);
				}
			} else {
				viewPager.setCurrentItem(newPage);

				int slidePage = newPage;
				if (pageDirection == 2) {
					// In pageDirection 2 the slider runs opposite to the pager; with 10 pages,
					// pager item 3 shows as slider position 6.
					slidePage = pagerAdapter.getCount() - slidePage - 1;
				}
				menu.setMenuPageSliderCurrentPage(slidePage);
			}
		}
		viewPager.addOnPageChangeListener(this);
	}

	public void onShareClick() {
		// Sharing is skipped while the activity is paused, finishing or destroyed, so no popup
		// opens on a dead window.
		if (!isPaused() && !isFinishing() && !isDestroyed() && titleInfo != null) {
			if (adultContent) {
				PopupHelper.showPopupOk(AbstractContentViewerActivity.this, getString(R.string.block_share_adult));
			} else {
				if (articleList != null && articleIndex >= 0 && titleId >= 0) {
					Article leaderboardArticle = articleList.getArticleVO(articleIndex);
					if (leaderboardArticle != null) {
					    ActionLogger.clicked(this, "viewerToolbarRecTitle",
								String.valueOf(titleId), leaderboardArticle.articleId);
                    }
				}
				shareContent();
			}
		}
	}

	public void onLikeClick(final boolean silent)
	{
		if (AppConstants.IS_LOGGED_IN)
		{
			if (currentArticle != null)
			{
			    // The callback remembers the article id at request time; on completion or error it
			    // acts only if currentArticle still has that id, so a late reply for an article
			    // the user has left is ignored.
			    PagedObjectCallback likeCallback = new PagedObjectCallback()
			    {
			    	public void onComplete()
                    {
                        if (currentArticle.articleId == getOption())
                        {
                            // Flips the local like state and moves goodCount by one to match, so
                            // the last page updates without refetching; for example, 41 becomes 42
                            // on a like and 40 on a withdrawal.
                            currentArticle.isLiked = !currentArticle.isLiked;
                            if (lastPage != null)
                            {
                            	lastPage.setLikeStatus(currentArticle.isLiked);
                            	if (currentArticle.isLiked) lastPage.setGoodCount((int) ++currentArticle.goodCount);
                                else lastPage.setGoodCount((int) --currentArticle.goodCount);
                            }
                            String message = null;
                            if (message != null) Toast.makeText(AbstractContentViewerActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void onError(int code, String message) {
                        if (silent == false) {
                            if (currentArticle.articleId == getOption())
                                Toast.makeText(AbstractContentViewerActivity.this, getString(R.string.good_text_recommended_already), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
				likeCallback.setOption(currentArticle.articleId);


                // In silent mode a like is never withdrawn and no click is logged; only voteGood
                // is sent, and its errors show no toast.
                if (currentArticle.isLiked) {
                    if (!silent)
                    	ApiRequests.withdrawGood(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, likeCallback);
                } else {
                	if (!silent) {
                        if (articleList != null && articleIndex >= 0 && titleId >= 0) {
                            Article leaderboardArticle = articleList.getArticleVO(articleIndex);
                            if (leaderboardArticle != null) {
                                ActionLogger.clicked(this, "viewerLike",
                                		String.valueOf(titleId), leaderboardArticle.articleId);
                            }
                        }
                	}
                    ApiRequests.voteGood(AbstractContentViewerActivity.this,
	                    	UserSession2.getToken(),
		                    UserSession2.getId(),
		                    titleId,
		                    articleId,
		                    likeCallback);
                }
			}
		}
		else
		{
			if (silent == false)
			{
				requestLogin();
			}
		}
	}

	/**
	 * Setting isDataLoaded switches onArticleClick to its selection branch, where paid or preview
	 * articles are toggled in selectedArticles instead of being opened through login.
	 */
	public void clearSelectMode() {
		isDataLoaded = true;

		resetSelectionState();
	}


	public void lcsClicked( String viewerScreenName ) {
        if( articleList != null && articleIndex >= 0 && titleId >= 0 ) {
            Article leaderboardArticle = articleList.getArticleVO( articleIndex );
            if( leaderboardArticle != null ) {
                ActionLogger.clicked( this, viewerScreenName,
					String.valueOf( titleId ), leaderboardArticle.articleId );
            }
        }
	}

	public class ChapterInfo {
		public int chapterIndex;
		public String chapterName;
	}

	public class ViewerSettings {
		public int currentBgColor;
		public int currentTextColor;
		public int currentTextSize;
		public int currentLineSpacing;
		public int currentTheme;
		public int[][] themeArray;
		public int[] bgColorArray;
		public int[] textColorArray;
		public int[] textSizeArray;
		public float[] lineSpacingArray;
	}

	/**
	 * currentSize starts at 0 and finalSize starts at the original size; the setters change either
	 * one on its own.
	 */
	private class PageSizeInfo {
		String name;
		int finalSize;
		int currentSize;

		public PageSizeInfo(String name, int originalSize) {
			this.name = name;
			this.finalSize = originalSize;
			this.currentSize = 0;
		}

		public void setCurrentSize(int newSize) {
			currentSize = newSize;
		}

		public void setFinalSize(int newSize) {
			finalSize = newSize;
		}

	}

	private class IntPair {
		int start;
		int end;

		public IntPair(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * Image progress listener that ignores every update.
	 */
	private class EmptyProgressListener implements ImageLoadingProgressListener {
		EmptyProgressListener() {
		}

		@Override
		public void onProgressUpdate(String uri, View v, int current, int total) {
			//Dummy
		}
	}

	/**
	 * Lines containing highlightToken get extra space below them equal to highlightScale times the
	 * font height; with ascent -40, descent 10 and a scale of 0.5, 25 px are added to descent and
	 * bottom. Other lines are unchanged.
	 */
	private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity {
		@Override
		public void chooseHeight(CharSequence text, int start,
		                         int end, int spanstartv, int lineHeight,
		                         Paint.FontMetricsInt fm) {
			// The variant without density forwards with a null paint, which the other overload
			// never reads.
			chooseHeight(text, start, end, spanstartv, lineHeight, fm, null);
		}

		@Override
		public void chooseHeight(CharSequence text, int start,
		                         int end, int spanstartv, int lineHeight,
		                         Paint.FontMetricsInt fm, TextPaint paint) {
			CharSequence targetSequence = text.subSequence(start, end);
			String target = targetSequence.toString();

			int size = 0;
			if (target.contains(highlightToken)) {
				size = (int) ((fm.descent - fm.ascent) * highlightScale);
			}
			fm.descent += size;
			fm.bottom += size;
		}
	}

	/**
	 * When a cast session exists, its remote client decides the answer and the local player is
	 * ignored.
	 */
	public boolean isVideoPlaying() {
		boolean playing = false;
		if ((player != null || castSession != null) && (contentType == 3 || contentType == 4)) {
			if (castSession == null) {
				playing = player.getPlayWhenReady();
			} else {
				if (castSession != null) {
					RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
					if (remoteMediaClient != null) playing = remoteMediaClient.isPlaying();
				}
			}
		}
		return playing;
	}

	public void handleVideoButtonClick() {
		if ((contentType == 3 || contentType == 4) &&
				(player != null || castSession != null)) {

			if (castSession == null) {
				if (player.getPlayWhenReady()) {
					pausePlayback();
					menu.changeVideoButtonPlayState(false);
					playButton.setImageResource(R.drawable.icon_play);
				} else {
					// After a cast session, local playback restarts from the beginning instead of
					// resuming the old position.
					if (isCastLoading) {
						player.seekTo(0L);
						isCastLoading = false;
					}

					startPlayback();
					menu.changeVideoButtonPlayState(true);
					playButton.setImageResource(R.drawable.icon_pause);
				}
			} else {
				RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
				if (remoteMediaClient != null) {
					// With no current item or a paused remote item, the button starts playback;
					// otherwise it pauses.
					if (remoteMediaClient.getCurrentItem() != null && !remoteMediaClient.isPaused()) {
						pausePlayback();
						menu.changeVideoButtonPlayState(false);
						playButton.setImageResource(R.drawable.icon_play);
					} else {
						startPlayback();
						menu.changeVideoButtonPlayState(true);
						playButton.setImageResource(R.drawable.icon_pause);
					}
				}
			}
		}
	}

	public int getCurrentChapter() {
		// Returns -1 when there is no reflowable control, and the table of contents is not shown
		// in that case.
		return (reflowableControl != null) ? reflowableControl.getChapterIndex() : -1;
	}

	public void moveToChapter(final int chapterIndex) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unless bookmarkPaged is set, the pager returns from item 1 to item 0 before the
				// chapter jump.
				if (!bookmarkPaged) {
					if (viewPager.getCurrentItem() == 1) {
						viewPager.setCurrentItem(0);
					}
				}

				if (reflowableControl != null) {
					int chapterCount = reflowableControl.getNumberOfChapters();
					if (chapterIndex >= 0 && chapterIndex < chapterCount) {
						// The jump goes by fraction of the whole book, so chapter 3 of 12 lands at
						// position 0.25. An index outside the chapter range is ignored.
						double progress = (double) chapterIndex / (double) chapterCount;
						reflowableControl.gotoPageByPagePositionInBook(progress);
					}
				}
			}
		});
	}

	public void setAnimationNow(boolean now) {
		animating = now;
	}

	public boolean isAnimationNow() {
		return animating;
	}

	public ArrayList<ChapterInfo> getTableOfContents() {
		return chapterList;
	}

	public void showTableOfContentDialog() {
		int chapterIndex = getCurrentChapter();
		// Once a chapter index is found, chapterList must be non-null here.
		if (chapterIndex >= 0 && chapterList.size() > 0) {
			// Show a popup with a list of chapters

			if (!isFinishing() && !isDestroyed()) {
				FragmentManager fm = getSupportFragmentManager();
				TableOfContentsDialog tocDialog = new TableOfContentsDialog();

				Bundle args = new Bundle();
				tocDialog.setArguments(args);

				tocDialog.show(fm, "toc_dialog_tag");
			}
		}
	}

	public void reloadImage() {
		// Mode 0 refreshes the stacked image views; modes 1 and 2 rebuild the pager and stay on
		// the same page.
		switch (pageDirection) {
			case 0 :
				if (contentInfo != null) {
					LinearLayout imageContainer = (LinearLayout)findViewById(R.id.viewer_image_container);
					if (imageContainer != null && contentInfo != null) {
						ArrayList<JsonModel> contentList = contentInfo.getListAll();
						if (contentList != null) {
							for (int i = 0; i < imageContainer.getChildCount(); i++) {
								View child = imageContainer.getChildAt(i);
								if (child != null) {
									if (child instanceof ContentViewerImageContainer) {
										ImageView imageView = ((ContentViewerImageContainer)child).getImageView();
										if (imageView != null) {
											if (viewStates.containsKey(imageView)) {
												ViewState viewState = viewStates.get(imageView);
												if (viewState != null) {
													// Child i of the container is paired with content
													// item i, so the container may not have more
													// children than the list has items.
													ContentVO contentVO = (ContentVO)contentList.get(i);
													viewState.imageUrl = contentVO.getContentUrl();
													// The URL is reset and selection cleared, so
													// updateVisibleImages below treats each view as
													// needing its image again.
													viewState.selected = false;
												}
											}
										}
									}
								}
							}
						}
					}
					updateVisibleImages(currentImageIndex);
				}
			break;

			case 1 :
			case 2 :
				if (pagerAdapter != null && viewPager != null) {
					int currentPage = viewPager.getCurrentItem();
					pagerAdapter.notifyDataSetChanged();
					// The page is restored without animation, so the rebuild does not look like a
					// page turn.
					viewPager.setCurrentItem(currentPage, false);
				}
			break;

			default :
			break;
        }
    }

	private class ViewState {

		boolean selected;
		String imageUrl;
		String value;

		public ViewState(String url, String value) {
			imageUrl = url;
			this.value = value;
		}
	}
}
