/*
 * Drives list screens of articles, titles, rankings, packages, bookmarks, favorites, history,
 * purchases and downloads with one adapter, where the listType value chooses the data source, row
 * layout and binder. Every list has a blank spacer row at position 0 and another at the last
 * position, so adapter position p maps to data index p - 1. The selectStates list has the same
 * shape, with placeholder entries at both ends, so its indexes match adapter positions. setData or
 * setRankingData fills the adapter; getView then inflates by list type and calls bindItemView,
 * which sets shared visibilities, picks one binder from bits of listType, and then fixes rank
 * status, dividers and the folding-row height. Selection, fold state and pending selections are
 * carried across data refreshes by setData, and subclasses draw the purchase area through
 * bindPurchaseInfo.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.FavoriteVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.DownloadCache;
import com.pridalio.comico.data.HistoryVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.SalePackageListVO;
import com.pridalio.comico.data.PurchasedTitleVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.manager.ImageLoaderManager2;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * 회차 목록, 작품 목록 등의 목록 Adapter Class 
 */
public abstract class ContentListAdapter extends BaseAdapter {
	private final String simpleName = ContentListAdapter.class.getSimpleName();
	
	/**
	 * Subclasses fill the purchase area of an article row here. bindArticleItem, bindBookmarkItem
	 * and bindDownloadListItem call it right after the price text. They pass the plan from
	 * canUseByFixedCharge, or null when no plan covers the title, and a flag that is true only for
	 * article-list rows drawn on the dark preview background.
	 */
	protected abstract void bindPurchaseInfo(ViewGroup itemView, Article article, FixedChargePriceVO fixedChargePrice, boolean isPreviewAvailable);
	
	/**
	 * Called after setData, appendData or setRankingData. It receives the list type, the current
	 * index, the raw data count without spacers and the per-row pixel height from
	 * getItemHeightByType, so a host can size its list before it lays out.
	 */
	public interface DataChangeListener {
		public void onDataChanged(int listType, int index, int totalCount, int itemHeight);
	}
	/**
	 * Receives clicks on an article row's video preview area. mediaData is the Article that
	 * bindArticleItem stored as the container's tag.
	 */
	public interface VideoPreviewClickListener {
		public void onVideoPreviewClick(int listType, Object mediaData);
	}
	private DataChangeListener dataChangeListener;
	private VideoPreviewClickListener videoPreviewClickListener;
	
	/**
	 * 모든 항목 무료 여부 
	 */
	private boolean allItemFree = false;
	
	/**
	 * 접기 펼치기 상태
	 */
	private boolean folded = false;
	/**
	 * 정액제 숨김 여부
	 */
	protected boolean fixedChargeHidden = false;
	
	/**
	 * Passes titleId -1. bindPackageItem needs titleId >= 0 to show a package download button, so
	 * adapters built this way never show one.
	 */
	public ContentListAdapter(Context context, int listType, int topSpace, int bottomSpace, int index, int subIndex) {
		this(context, listType, topSpace, bottomSpace, index, subIndex, -1);
	}
	/**
	 * topSpace and bottomSpace become the pixel heights of the spacer rows at the first and last
	 * positions. For ranking list types, index and subIndex pick which list
	 * rankingLists[index][subIndex] supplies.
	 */
	public ContentListAdapter(Context context, int listType, int topSpace, int bottomSpace, int index, int subIndex, int titleId) {
		this.context = context;
		topSpaceHeight = topSpace;
		bottomSpaceHeight = bottomSpace;
		this.listType = listType;
		this.index = index;
		this.subIndex = subIndex;
		this.titleId = titleId;
		
		// A saturation of 0 turns any filtered thumbnail grayscale. bindArticleItem applies it to
		// preview rows that still need purchase, and bindFoldItem applies it to every folding row.
		saturationMatrix = new ColorMatrix();
		saturationMatrix.setSaturation(0);
	}
	
	protected Context context;
	/**
	 * Data rows in adapter order, without the two spacer rows. The field holds the caller's own
	 * list object, not a copy. It is null until setData runs and again after clearData.
	 */
	private ArrayList<JsonModel> items;
	/**
	 * Compound drawables are loaded on first use and bounded to their intrinsic size once. After
	 * that every row that shows one shares the same instance.
	 */
	private Drawable coinIcon, newIcon, updateIcon, restIcon, bookmarkIcon, completeIcon, adultIcon;
	/**
	 * Replaced each time showSynopsisPopup runs, so only the newest popup is referenced here.
	 */
	private PopupWindow synopsisPopup;
	/**
	 * Non-null only while a folding row is waiting for its first measured layout. It keeps
	 * bindItemView from registering a second listener before the first one reports.
	 */
	private LayoutListener layoutListener;
	
	/**
	 * Target thumbnail width and height in pixels, as [width, height]. It must be set through
	 * setThumbnailSize before any row binds, because every thumbnail URL and ImageProcessor read
	 * both entries.
	 */
	private int[] thumbnailSize;
	/**
	 * Height of the folding row from its first real layout pass. It stays 0 until LayoutListener
	 * records a positive value.
	 */
	private int measuredFoldHeight = 0;
	private int listType;
	private int topSpaceHeight = 0, bottomSpaceHeight = 0;
	/**
	 * Holds one entry per adapter position, spacers included, so selectStates.get(p) belongs to
	 * row p. setData always puts an id -1 placeholder at the first and last index.
	 */
	private ArrayList<SelectableItem> selectStates;
	private boolean selectMode, allSelected, downloadSelected, adultSelected, fixedChargeSelected,
			kidsSelected, adultContent;
	/**
	 * lastReadArticleIdPlaceholder holds the article id whose row shows the last-read marker. A
	 * contentType of 2 switches several rows to the content_list_novel_* layouts and heights.
	 */
	private int index, subIndex, contentType, lastReadArticleIdPlaceholder;
	private ColorMatrix saturationMatrix;
	private Paint paint;
	/**
	 * singleSelectPosition is an adapter position highlighted outside multi-select mode, or -1 for
	 * none. singleSelectBackupId keeps the id of that row when a folded refresh drops it, so a
	 * later setData can restore the highlight. Both sort types start at 5, the value that switches
	 * the content-type overlay marker on.
	 */
	private int singleSelectPosition = -1, singleSelectBackupId = -1, adultSortType = 5,
			fixedChargeSortType = 5;
	/**
	 * One shown flag per adapter position while useLcsLog is on. A null list means tracking is
	 * off, and isItemShown then reports every row as shown.
	 */
	private ArrayList<Boolean> shownFlags;
	private ArrayList<String> recommendTags;
	/**
	 * Built on the first ranking or title-list bind. Only thumbnails loaded with these options go
	 * through ImageProcessor.
	 */
	private DisplayImageOptions cacheLoadOptions;
	private int titleId = -1;
	/**
	 * Holds selections for ids that are not in selectStates. setMultiSelectPositionById adds ids
	 * that have not loaded yet, and setData of list 2097153 uses it to keep selections of rows
	 * hidden by folding.
	 */
	private ArrayList<SelectableItem> pendingSelectStates = new ArrayList<SelectableItem>();
	/**
	 * One rectangle reused for the global-bounds lookups in showSynopsisPopup.
	 */
	private Rect visibleRect = new Rect();
	/**
	 * User number read in setData. A value of 0 hides every download button in article, bookmark
	 * and package rows.
	 */
	private long userNo = 0;
	/**
	 * Optional listener that itemClickListener calls after its own handling of every click.
	 */
	private View.OnClickListener extraClickListener;
	
	/**
	 * Shared click handler for the alarm, synopsis and download views inside rows. It acts on the
	 * view id and the tag that the binders set, then forwards the same click to extraClickListener
	 * when one is set, whatever the id.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			Object tag = v.getTag();
			switch (v.getId()) {
			case R.id.content_list_item_alarm:
				if (tag != null && tag instanceof FavoriteVO) {
					FavoriteVO favorite = (FavoriteVO) tag;
					if (favorite.titleData != null) {
						// Flips the push flag on the FavoriteVO's title data in memory and mirrors
						// it on the view's selected state. This handler sends the change nowhere;
						// anything further is left to extraClickListener.
						favorite.titleData.usePush = !favorite.titleData.usePush;
						v.setSelected(favorite.titleData.usePush);
					}
				}
				break;
			case R.id.content_list_item_synopsis_icon:
				if (tag != null && tag instanceof Article) {
					Article article = (Article) tag;
					// Only articles with useSynopsis request the text. On success the icon is
					// marked selected and the popup shown, and the popup's dismiss listener clears
					// that selection again. Errors are ignored, so the icon keeps its state.
					if (article.useSynopsis) {
						ApiRequests.getSynopsisData(context, article.titleId, article.articleId, new ApiCallbacks.PagedObjectCallback() {
							@Override
							public void onComplete(String synopsis) {
								v.setSelected(true);
								showSynopsisPopup(v, synopsis);
							}
							
							@Override
							public void onError(int errorCode, String message) {
							}
						});
					}
				}
				break;
			default:
				break;
			}
			if (extraClickListener != null) {
				extraClickListener.onClick(v);
			}
		}
	};
	
	/**
	 * Forwards the Article tagged on the video preview container, together with the list type, to
	 * the registered VideoPreviewClickListener. It does nothing when no listener is set.
	 */
	private View.OnClickListener previewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (videoPreviewClickListener != null) {
				videoPreviewClickListener.onVideoPreviewClick(listType, v.getTag());
			}
		}
	};
	
	/**
	 * The two list types that return VIEW_TYPE_FOLDING_ITEM (value 4) need a count of 5, because
	 * every view type must be below the count. The other lists return only types 0, 1 and 3, which
	 * fit under 4.
	 */
	@Override
	public int getViewTypeCount() {
		return (listType == 2097153 || listType == 4194306) ? VIEW_TYPE_COUNT + 1 : VIEW_TYPE_COUNT;
	}
	/**
	 * The spacer checks come first, so with only two rows, position 0 is the top spacer and
	 * position 1 the bottom one. Distinct types let ListView pass getView a recycled view with the
	 * matching layout.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return VIEW_TYPE_TOP_SPACE;
		} else if (position == getCount() - 1) {
			return VIEW_TYPE_BOTTOM_SPACE;
		} else {
			// For 2097153 a row is a folding row when its Article has isFoldingItem set. For
			// 4194306 any SalePackage row is one. Null data counts as a plain list row.
			if (listType == 2097153) {
				Object data = getItem(position);
				if (data != null && data instanceof Article && ((Article) data).isFoldingItem) {
					return VIEW_TYPE_FOLDING_ITEM;
				} else {
					return VIEW_TYPE_LIST_ITEM;
				}
			} else if (listType == 4194306) {
				Object data = getItem(position);
				if (data != null && data instanceof SalePackageListVO.SalePackage) {
					return VIEW_TYPE_FOLDING_ITEM;
				} else {
					return VIEW_TYPE_LIST_ITEM;
				}
			}
			return VIEW_TYPE_LIST_ITEM;
		}
	}
	
	/**
	 * Adds 2 for the spacer rows, and returns 2 even without data so both spacers still show.
	 * Ranking lists are capped at 102 rows, that is at most 100 data rows: a list of 150 entries
	 * gives min(102, 152) = 102.
	 */
	@Override
	public int getCount() {
		switch (listType) {
		case 1114123:
			if (rankingLists == null) {
				return 2;
			} else {
				return Math.min(102, rankingLists[index][subIndex].size() + 2);
			}
		// 1179904 reads the ranking arrays only when index is 0. Any other index falls through to
		// the default branch and counts items instead.
		case 1179904:
			if (index == 0) {
				if (rankingLists == null) {
					return 2;
				} else {
					return Math.min(102, rankingLists[index][subIndex].size() + 2);
				}
			}
		default: 
			if (items == null || items.size() == 0) {
				return 2;
			} else {
				return items.size() + 2;
			}
		}
	}
	
	/**
	 * Turns an adapter position into a data index by subtracting 1. It returns null for both
	 * spacers and for any position out of range, so position 1 gives data index 0 and position
	 * count - 1 gives null.
	 */
	@Override
	public Object getItem(int position) {
		switch (listType) {
		case 1114123:
			if (rankingLists == null || position - 1 < 0 || position - 1 >= rankingLists[index][subIndex].size()) {
				return null;
			} else {
				return rankingLists[index][subIndex].get(position - 1);
			}
		// The same index rule as getCount applies: 1179904 reads the ranking list only at index 0
		// and otherwise falls through to items.
		case 1179904:
			if (index == 0) {
				if (rankingLists == null || position - 1 < 0 || position - 1 >= rankingLists[index][subIndex].size()) {
					return null;
				} else {
					return rankingLists[index][subIndex].get(position - 1);
				}
			}
		default:
			if (items == null || position - 1 < 0 || position - 1 >= items.size()) {
				return null;
			} else {
				return items.get(position - 1);
			}
		}
	}

	/**
	 * Ids come from UserSession.getIdForContent with the current index and the position, and
	 * hasStableIds declares them stable.
	 */
	@Override
	public long getItemId(int position) {
		return UserSession.getIdForContent(index, position);
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	/**
	 * Looks only at the data source, so an adapter that holds nothing but its two spacer rows
	 * still reports empty.
	 */
	@Override
	public boolean isEmpty() {
		switch (listType) {
		case 1114123:
			if (rankingLists == null || rankingLists[index][subIndex].size() == 0) {
				return true;
			} else {
				return false;
			}
		case 1179904:
			if (index == 0) {
				if (rankingLists == null || rankingLists[index][subIndex].size() == 0) {
					return true;
				} else {
					return false;
				}
			}
		default:
			if (items == null || items.size() == 0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Inflates a new row only when no recycled view is passed. Both spacers share one blank
	 * layout, and data rows pick a layout from listType, the view type and contentType. Spacers
	 * only get their height set; data rows are bound through bindItemView whenever the view is a
	 * ViewGroup.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int viewType = getItemViewType(position);
		int lastPosition = getCount() - 1;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (position == 0) {
				v = inflater.inflate(R.layout.content_list_item_blank, parent, false);
			} else if (position == lastPosition) {
				v = inflater.inflate(R.layout.content_list_item_blank, parent, false);
			} else {
				// Ranking type 1114123, and 1179904 when index is 0, use the rank layout. Other
				// 1179904 indexes and any list type not named below use the generic
				// content_list_item layout.
				switch (listType) {
				case 1114123:
					v = inflater.inflate(R.layout.content_list_rank_item, parent, false);
					break;
				case 1179904:
					if (index == 0) {
						v = inflater.inflate(R.layout.content_list_rank_item, parent, false);
					} else {
						v = inflater.inflate(R.layout.content_list_item, parent, false);
					}
					break;
				// Folding rows get their own layout. Other rows use the novel layout when
				// contentType is 2 and the article layout otherwise.
				case 2097153:
					if (viewType == VIEW_TYPE_FOLDING_ITEM) {
						v = inflater.inflate(R.layout.content_list_article_folding_item, parent, false);
					} else {
						if (contentType == 2) {
							v = inflater.inflate(R.layout.content_list_novel_item, parent, false);
						} else {
							v = inflater.inflate(R.layout.content_list_article_item, parent, false);
						}
					}
					break;
				// SalePackage rows, which have the folding view type, use the sale-event layout.
				// Package rows use the package layout.
				case 4194306:
					if (viewType == VIEW_TYPE_FOLDING_ITEM) {
						v = inflater.inflate(R.layout.content_list_saleevent_item, parent, false);
					} else {
						v = inflater.inflate(R.layout.content_list_package_item, parent, false);
					}
					break;
				case 2359360:
					if (contentType == 2) {
						v = inflater.inflate(R.layout.content_list_novel_bookmark_item, parent, false);
					} else {
						v = inflater.inflate(R.layout.content_list_bookmark_item, parent, false);
					}
					break;
				case 2097156:
				case 2359376:
					if (contentType == 2) {
						v = inflater.inflate(R.layout.content_list_novel_item, parent, false);
					} else {
						v = inflater.inflate(R.layout.content_list_article_item, parent, false);
					}
					break;
				default: 
					v = inflater.inflate(R.layout.content_list_item, parent, false);
					break;
				}
			}
		} else {
			v = convertView;
		}
		// Spacer heights are written on every call, recycled view or not, so a new value from
		// setTopSpaceHeight or setBottomSpaceHeight shows on the next getView. A view with no
		// layout params first gets match-parent width and wrap-content height.
		LayoutParams params = v.getLayoutParams();
		if (position == 0) {
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			params.height = topSpaceHeight;
			v.setLayoutParams(params);
		} else if (position == lastPosition) {
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			params.height = bottomSpaceHeight;
			v.setLayoutParams(params);
		} else if (v instanceof ViewGroup) {
			bindItemView((ViewGroup) v, position, viewType);
		}
		return v;
	}
	
	/**
	 * Data count without spacers, 0 when no data is set, using the same source as getCount. This
	 * is the total that DataChangeListener receives.
	 */
	public int getRawCount() {
		switch (listType) {
		case 1114123:
			if (rankingLists == null) {
				return 0;
			} else {
				return rankingLists[index][subIndex].size();
			}
		case 1179904:
			if (index == 0) {
				if (rankingLists == null) {
					return 0;
				} else {
					return rankingLists[index][subIndex].size();
				}
			}
		default:
			if (items == null) {
				return 0;
			} else {
				return items.size();
			}
		}
	}
	/**
	 * Takes a data index, not an adapter position, and does not range-check it except for the
	 * empty default list. Callers must pass 0 to getRawCount() - 1.
	 */
	public Object getRawItem(int position) {
		switch (listType) {
		case 1114123:
			if (rankingLists == null) {
				return null;
			} else {
				return rankingLists[index][subIndex].get(position);
			}
		case 1179904:
			if (index == 0) {
				if (rankingLists == null) {
					return null;
				} else {
					return rankingLists[index][subIndex].get(position);
				}
			}
		default:
			if (items == null || items.size() == 0) {
				return null;
			} else {
				return items.get(position);
			}
		}
	}
	
	/**
	 * For list type 1114124 only, counts the items from the first entry that is not a SalePackage
	 * to the end, which assumes sale packages lead the list. [sale, sale, pkg, pkg, pkg] gives 5 -
	 * 2 = 3. An empty list or one made only of sale packages gives 0.
	 */
	public int getPackageDataCount() {
		
		int result = 0;
		
		if (listType == 1114124) {
			
			int count;
			
			if (items == null) {
				count = 0;
			} else {
				count = items.size();
			}
			
			for (int i = 0; i < count; i++) {
				if (!(items.get(i) instanceof SalePackageListVO.SalePackage)) {
					result = count - i;
					break;
				}
			}
		} else {
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * For ranking type 1114123, content types 5 and 7 reset index and subIndex to 0 so the first
	 * ranking list is read.
	 */
	public void setContentType(int type) {
		contentType = type;
		if (listType == 1114123 && (contentType == 5 || contentType == 7)) {
			index = 0;
			subIndex = 0;
		}
	}
	public void setOnDataChangeListener(DataChangeListener listener) {
		dataChangeListener = listener;
	}
	public void setOnVideoPreviewClickListener(VideoPreviewClickListener listener) {
		videoPreviewClickListener = listener;
	}
	public void setExtraClickListener(View.OnClickListener listener) {
		extraClickListener = listener;
	}
	/**
	 * While contentType is 5 the index stays fixed, and this setter and setSubIndex do nothing.
	 */
	public void setIndex(int index) {
		if (contentType != 5) {
			this.index = index;
		}
	}
	public void setSubIndex(int subIndex) {
		if (contentType != 5) {
			this.subIndex = subIndex;
		}
	}
	public int getSubIndex() {
		return subIndex;
	}
	/**
	 * Stores an adapter position to highlight. bindArticleItem, bindBookmarkItem, bindPackageItem
	 * and bindDownloadListItem compare it to the row position. setData moves it by id when the
	 * data changes.
	 */
	public void setSingleSelectPosition(int position) {
		singleSelectPosition = position;
	}
	public int getSingleSelectPosition() {
		return singleSelectPosition;
	}
	public int getSingleSelectBackupId() {
		return singleSelectBackupId;
	}
	/**
	 * Clears both the highlight and the saved id, so a later setData has nothing to restore.
	 */
	public void clearSingleSelectPosition() {
		singleSelectPosition = -1;
		singleSelectBackupId = -1;
	}
	/**
	 * position is an index into selectStates, which is the same as the adapter position. It must
	 * be below getCount(), because ArrayList.get throws past the end. Negative values and a null
	 * list are ignored.
	 */
	public void setMultiSelectPosition(int position) {
		if (position > -1 && selectStates != null) {
			selectStates.get(position).setSelect(true);
		}
	}
	/**
	 * Selects the selectable row with this id. If no current row matches, the id is recorded as
	 * selected in pendingSelectStates, reusing an existing pending entry for it, so a later
	 * setData can apply it when that row arrives. Nothing happens while selectStates is null.
	 */
	public void setMultiSelectPositionById(int contentId) {
		if (selectStates != null) {
			boolean findTarget = false;
			SelectableItem item = null;
			Iterator<SelectableItem> iterator = selectStates.iterator();
			
			while (iterator.hasNext()) {
				item = iterator.next();
				if (item.isSelectable() && item.getId() == contentId) {
					item.setSelect(true);
					findTarget = true;
					break;
				}
			}
			
			if (!findTarget) {
				boolean addItem = true;
				iterator = pendingSelectStates.iterator();
				while (iterator.hasNext()) {
					item = iterator.next();
					if (item.isSelectable() && item.getId() == contentId) {
						item.setSelect(true);
						addItem = false;
						break;
					}
				}
				
				if (addItem) {
					pendingSelectStates.add(new SelectableItem(contentId, true));
				}
			}
		}
	}
	public void setThumbnailSize(int[] size) {
		thumbnailSize = size;
	}
	
	public void useAdultContent(boolean isUsing) {
		adultContent = isUsing;
	}
	
	/**
	 * Leaving select mode clears the all-selected flag, every selection and every pending
	 * selection. Entering it changes nothing else, and setting the current value again is a no-op.
	 */
	public void setSelectMode(boolean value) {
		if (selectMode != value) {
			selectMode = value;
			if (!selectMode) {
				allSelected = false;
				clearSelectState();
			}
		}
	}
	
	public boolean isSelectMode() {
		return selectMode;
	}
	
	/**
	 * Works only in select mode and only when the value changes. It marks every entry, including
	 * the spacer placeholders and unselectable rows.
	 */
	public void setSelectAll(boolean value) {
		if (selectMode && allSelected != value) {
			allSelected = value;
			if (selectStates != null) {
				for (int i = 0; i < selectStates.size(); i++) {
					selectStates.get(i).setSelect(allSelected);
				}
			}
		}
	}
	
	/**
	 * Clears the selected flag on each entry but keeps the entries and their ids. It also empties
	 * pendingSelectStates, which drops any selection waiting for rows that have not loaded.
	 */
	public void clearSelectState() {
		if (selectStates != null) {
			for (int i = 0; i < selectStates.size(); i++) {
				selectStates.get(i).setSelect(false);
			}
		}
		pendingSelectStates.clear();
	}
	
	/**
	 * This flag and the three after it can only change outside select mode; calls made while
	 * selecting are ignored.
	 */
	public void setSelectDownload(boolean value) {
		if (!selectMode && downloadSelected != value) {
			downloadSelected = value;
		}
	}
	
	public void setSelectAdult(boolean value) {
		if (!selectMode && adultSelected != value) {
			adultSelected = value;
		}
	}
	
	public void setSelectFixedCharge(boolean value) {
		if (!selectMode && fixedChargeSelected != value) {
			fixedChargeSelected = value;
		}
	}
	
	public void setSelectKids(boolean value) {
		if (!selectMode && kidsSelected != value) {
			kidsSelected = value;
		}
	}
	
	public void setLastReadArticleId(int value) {
		lastReadArticleIdPlaceholder = value;
	}
	
	/**
	 * Reads the flag at an adapter position, but only for list types that keep ids in
	 * selectStates. Other types, a null list or an out-of-range position give false.
	 */
	public boolean getSelectState(int position) {
		boolean result = false;
		if (selectStates != null) {
			switch (listType) {
			case 2097153:
			case 2359360:
			case 2359376:
			case 4194306:
			case 8650768:
			case android.R.string.config_feedbackIntentNameKey:
			case 17039456:
				if (position >= 0 && position < selectStates.size()) {
					result = selectStates.get(position).isSelect();
				}
				break;
			}
		}
		return result;
	}
	public void setSelectState(int position, boolean value) {
		if (selectStates != null) {
			switch (listType) {
			case 2097153:
			case 2359360:
			case 2359376:
			case 4194306:
			case 8650768:
				if (position >= 0 && position < selectStates.size()) {
					selectStates.get(position).setSelect(value);
				}
				break;
			}
		}
	}
	
	/**
	 * Flips the row's flag unless the row is unselectable, then recomputes allSelected. A new
	 * selection sets it only when isAllSelectedState now holds, and a deselection always clears
	 * it.
	 */
	public void toggleSelectState(int position) {
		switch (listType) {
		case 2097153:
		case 2359360:
		case 2359376:
		case 4194306:
		case 8650768:
		case android.R.string.config_feedbackIntentNameKey:
		case 17039456:
			boolean select = !getSelectState(position);
			if (selectStates != null) {
				if (position >= 0 && position < selectStates.size()) {
					SelectableItem item = selectStates.get(position);
					if (item.isSelectable()) {
						item.setSelect(select);
					}
				}
			}
			if (select) {
				if (isAllSelectedState()) {
					allSelected = true;
				} else {
					allSelected = false;
				}
			} else {
				allSelected = false;
			}
			break;
		}
	}
	
	/**
	 * Returns false at the first selectable data row that is not selected; the loop skips the two
	 * placeholder entries. A null selectStates also gives false.
	 */
	public boolean isAllSelectedState() {
		boolean result = false;
		
		if (selectStates != null) {
			boolean foldingItemExist = false;
			SelectableItem item = null;
			
			for (int i = 1; i < selectStates.size() - 1; i++) {
				item = selectStates.get(i);
				
				if (item.isFoldingItem()) {
					foldingItemExist = true;
				}
				
				if (item.isSelectable() && !item.isSelect()) {
					return result;
				}
			}
			
			// 접기 항목이 있을 때는 접힌 목록까지 확인
			if (foldingItemExist && folded && context.getClass().equals(ArticleListActivity.class)) {
				// When a folding row exists and the list is folded inside ArticleListActivity, the
				// folded articles from the activity must all be pending selections too. Each
				// article whose id appears in getFoldedPreviewItemSelectIds is dropped from the
				// returned list, and any article left over makes the result false.
				ArrayList<JsonModel> articles = ((ArticleListActivity) context).getFoldableListDataForType(listType);
				if (articles != null && articles.size() > 0) {
					JsonModel model = null;
					Article article = null;
					Integer selectId = 0;
					ArrayList<Integer> selectIds = getFoldedPreviewItemSelectIds();
					
					// Walks backwards so that removing an entry does not shift the indexes still
					// to be visited.
					for (int i = articles.size() - 1; i >= 0; i--) {
						model = articles.get(i);
						
						if (model != null && model instanceof Article) {
							article = (Article) model;
							
							Iterator<Integer> iterator = selectIds.iterator();
							
							while (iterator.hasNext()) {
								selectId = iterator.next();
								
								if (article.articleId == selectId) {
									articles.remove(i);
									break;
								}
							}
						}
					}
					
					if (articles.size() > 0) {
						return result;
					}
				}
			}
		} else {
			return result;
		}
		
		return true;
	}
	
	/**
	 * Starts from allItemFree, which setData sets true only when no article needs purchase or has
	 * a preview. A null selectStates gives false.
	 */
	public boolean isAllItemFree() {
		boolean result = false;
		
		if (selectStates != null) {
			boolean foldingItemExist = false;
			SelectableItem item = null;
			
			for (int i = 1; i < selectStates.size() - 1; i++) {
				item = selectStates.get(i);
				
				if (item.isFoldingItem()) {
					foldingItemExist = true;
				}
			}
			
			// 접기 항목이 있을 때는 접힌 목록까지 확인
			if (foldingItemExist && folded && context.getClass().equals(ArticleListActivity.class)) {
				// A folded list in ArticleListActivity also returns false when any folded article
				// needs purchase or has a preview, because those rows are not in selectStates.
				ArrayList<JsonModel> articles = ((ArticleListActivity) context).getFoldableListDataForType(listType);
				if (articles != null && articles.size() > 0) {
					JsonModel model = null;
					Article article = null;
					
					for (int i = articles.size() - 1; i >= 0; i--) {
						model = articles.get(i);
						
						if (model != null && model instanceof Article) {
							article = (Article) model;
							
							if (article.needPurchase() || article.isPreviewAvailable()) {
								return result;
							}
						}
					}
				}
			}
			
			result = allItemFree;
		}
		
		return result;
	}
	
	public void setTopSpaceHeight(int height) {
		topSpaceHeight = height;
	}
	
	public void setBottomSpaceHeight(int height) {
		bottomSpaceHeight = height;
	}
	public int getTopSpaceHeight() {
		return topSpaceHeight;
	}
	public int getBottomSpaceHeight() {
		return bottomSpaceHeight;
	}
	
	/**
	 * Creates one false flag per adapter position, spacers included, and only when tracking is
	 * turned on and data exists. Call it after setData so getCount reflects the data; later data
	 * changes do not resize the flags.
	 */
	public void useLcsLog(boolean used) {
		if (used && !isEmpty()) {
			shownFlags = new ArrayList<Boolean>();
			for (int i = 0; i < getCount(); i++) {
				shownFlags.add(new Boolean(false));
			}
		} else {
			shownFlags = null;
		}
	}
	
	/**
	 * Position 0, any position outside the flags, and a disabled tracker all report true, so
	 * callers treat those rows as already shown.
	 */
	public boolean isItemShown(int position) {
		if (shownFlags != null && position > 0 && position < shownFlags.size()) {
			return shownFlags.get(position).booleanValue();
		} else {
			return true;
		}
	}
	
	public void setItemShown(int position) {
		if (shownFlags != null && position > 0 && position < shownFlags.size()) {
			shownFlags.set(position, new Boolean(true));
		}
	}
	
	public void setRecommendTag(ArrayList<String> tags) {
		recommendTags = tags;
	}
	
	/**
	 * Looks up the tag by the index the caller passes and returns null for a negative index, no
	 * tags or an index past the end.
	 */
	public String getRecommendTag(int position) {
		if (position >= 0 && recommendTags != null && position < recommendTags.size()) {
			return recommendTags.get(position);
		} else {
			return null;
		}
	}
	
	/**
	 * Only stores the flag. It affects isAllSelectedState, isAllItemFree, getFoldItemHeight and
	 * which half of the folding row is shown, but it does not refresh any view.
	 */
	public void setFold(boolean isFold) {
		folded = isFold;
	}
	
	/**
	 * Replaces the data and rebuilds selectStates as a placeholder, one entry per item, and a
	 * closing placeholder. For list types with ids, isArticleSelected keeps existing selections by
	 * id, because it still searches the old selectStates while the new list is built. For 2097153
	 * it also moves the single-select highlight by id, keeps selections of rows that vanished
	 * while folded, and recomputes allItemFree. A null argument sets items to null but leaves
	 * selectStates as it was.
	 */
	@SuppressWarnings("unchecked")
	public void setData(Object data) {
		
		boolean maintainSelectMode = false;
		
		// A folded article list with an active selection that shrinks, say from 40 rows to 12, is
		// treated as folding that hid rows. The hidden rows' selections and single-select id are
		// then kept aside below instead of being lost.
		if (listType == 2097153 && 
				(selectMode || singleSelectPosition >= 0) && 
				folded && items != null && data != null) {
			maintainSelectMode = items.size() > ((ArrayList<JsonModel>) data).size(); 
		}
		
		items = (ArrayList<JsonModel>) data;
		// Re-read on each setData, so a login or logout takes effect on the next data load.
		userNo = UserPreferences.getUserNo();
		
		if (items != null) {
			int itemCount = items.size();
			
			ArrayList<SelectableItem> tempItems = new ArrayList<SelectableItem>();
			// Placeholder for the top spacer, so that selectStates indexes equal adapter
			// positions.
			tempItems.add(new SelectableItem(-1, false));

			switch (listType) {
			case 2359360:
				for (int i = 0; i < itemCount; i++) {
					tempItems.add(new SelectableItem(-1, false));
				}
				tempItems.add(new SelectableItem(-1, false));
				// Moves the highlighted position to wherever its old id sits in the new list. When
				// the id is gone or negative, the highlight is cleared.
				if (singleSelectPosition >= 0) {
					boolean findTarget = false;
					int targetId = -1, count = selectStates.size();
					if (count > singleSelectPosition) {
						targetId = selectStates.get(singleSelectPosition).getId(); 
					}
					if (targetId >= 0) {
						for (int i = 0; i < tempItems.size(); i++) {
							if (targetId == tempItems.get(i).getId()) {
								singleSelectPosition = i;
								findTarget = true;
								break;
							}
						}
					}
					
					if (!findTarget) {
						singleSelectPosition = -1;
					}
				}
				selectStates = tempItems;
				break;
			case 2097153:
				Article article = null;
				int freeArticleCount = 0;
				SelectableItem pendingItem = null;
				if (selectMode) {
					for (int i = 0; i < itemCount; i++) {
						article = ((ArrayList<Article>) data).get(i);
						// Folding rows can never be selected or selectable. Other rows are
						// selectable only while they still need purchase.
						SelectableItem tempItem = new SelectableItem(article.articleId, isArticleSelected(article.articleId) && !article.isFoldingItem);
						tempItem.setSelectable(article.needPurchase() && !article.isFoldingItem);
						tempItem.setFoldingItem(article.isFoldingItem);
						tempItems.add(tempItem);
						
						// Counts articles that need purchase or have a preview. allItemFree ends
						// true only when no article adds to this count.
						if (article.needPurchase() || article.isPreviewAvailable()) {
							freeArticleCount++;
						}
						
						// A matching pending entry overrides the state taken from the old list, so
						// a selection made by id before the row loaded takes effect now.
						if (tempItem.isSelectable()) {
							Iterator<SelectableItem> iterator = pendingSelectStates.iterator();
							while (iterator.hasNext()) {
								pendingItem = iterator.next();
								if (pendingItem.isSelectable() && pendingItem.getId() == article.articleId) {
									if (!article.isFoldingItem) {
										tempItem.setSelect(pendingItem.isSelect());
									}
									break;
								}
							}
						}
					}
				} else {
					for (int i = 0; i < itemCount; i++) {
						article = ((ArrayList<Article>) data).get(i);
						SelectableItem tempItem = new SelectableItem(article.articleId, false);
						tempItem.setSelectable(article.needPurchase() && !article.isFoldingItem);
						tempItem.setFoldingItem(article.isFoldingItem);
						tempItems.add(tempItem);
						
						if (article.needPurchase() || article.isPreviewAvailable()) {
							freeArticleCount++;
						}
					}
				}
				tempItems.add(new SelectableItem(-1, false));
				boolean findSingleSelectBackupId = false;
				// A highlight saved when a refresh dropped its row is restored the first time a
				// selectable row with that id comes back. The saved id is then cleared.
				if (singleSelectBackupId >= 0) {
					CATCH_BLOCK: for (int i = 0; i < tempItems.size(); i++) {
						SelectableItem item = tempItems.get(i);
						if (item.isSelectable() && item.getId() == singleSelectBackupId) {
							singleSelectPosition = i;
							findSingleSelectBackupId = true;
							singleSelectBackupId = -1;
							break CATCH_BLOCK;
						}
					}
				}
				// Relocates the highlight the same way as list 2359360 does. If relocation fails
				// during a shrinking folded refresh, the id is saved in singleSelectBackupId for a
				// later setData.
				if (!findSingleSelectBackupId) {
					if (singleSelectPosition >= 0) {
						boolean findTarget = false;
						int targetId = -1, count = selectStates.size();
						if (count > singleSelectPosition) {
							targetId = selectStates.get(singleSelectPosition).getId(); 
						}
						if (targetId >= 0) {
							for (int i = 0; i < tempItems.size(); i++) {
								if (targetId == tempItems.get(i).getId()) {
									singleSelectPosition = i;
									findTarget = true;
									break;
								}
							}
						}
						
						if (!findTarget) {
							singleSelectPosition = -1;
							if (maintainSelectMode && targetId >= 0) {
								singleSelectBackupId = targetId; 
							}
						}
					}
				}
				
				// Pending selections are rebuilt from scratch. With maintainSelectMode, each
				// selectable entry of the old list that has no selectable match in the new list is
				// kept with its selected flag, and getFoldedPreviewItemSelectIds later reports
				// those ids. Otherwise pending selections are dropped.
				pendingSelectStates.clear();
				if (maintainSelectMode) {
					Iterator<SelectableItem> iterator = null;
					for (SelectableItem item : selectStates) {
						if (item.isSelectable()) {
							boolean keepSelectState = false;
							iterator = tempItems.iterator();
							while (iterator.hasNext()) {
								pendingItem = iterator.next();
								if (pendingItem.isSelectable() && item.getId() == pendingItem.getId()) {
									keepSelectState = true;
									break;
								}
							}
							if (!keepSelectState) {
								pendingSelectStates.add(item);
							}
						}
					}
				}
				selectStates = tempItems;
				if (freeArticleCount > 0) {
					allItemFree = false;
				} else {
					allItemFree = true;
				}
				break;
			// Favorite rows are keyed by titleId and keep their selection by that id while in
			// select mode.
			case 8650768:
				if (selectMode) {
					for (int i = 0; i < itemCount; i++) {
						tempItems.add(new SelectableItem(((ArrayList<FavoriteVO>) data).get(i).titleId, isArticleSelected((((ArrayList<FavoriteVO>) data).get(i).titleId))));
					}
				} else {
					for (int i = 0; i < itemCount; i++) {
						tempItems.add(new SelectableItem(((ArrayList<FavoriteVO>) data).get(i).titleId, false));
					}
				}
				tempItems.add(new SelectableItem(-1, false));
				selectStates = tempItems;
				break;
			// These rows are keyed by UserSession.getIdForContent of the title and article ids, so
			// the same article id under two titles gets two separate entries.
			case 2359376:
				article = null;
				if (selectMode) {
					for (int i = 0; i < itemCount; i++) {
						article = ((ArrayList<Article>) data).get(i);
						
						tempItems.add(new SelectableItem(UserSession.getIdForContent(article.titleId, article.articleId), isArticleSelected(UserSession.getIdForContent(article.titleId, article.articleId))));
					}
				} else {
					for (int i = 0; i < itemCount; i++) {
						article = ((ArrayList<Article>) data).get(i);
						
						tempItems.add(new SelectableItem(UserSession.getIdForContent(article.titleId, article.articleId), false));
					}
				}
				tempItems.add(new SelectableItem(-1, false));
				selectStates = tempItems;
				break;
			// Package rows are keyed by packageId and are selectable only while they need
			// purchase. SalePackage rows get an unselectable -1 entry. The rows are expected to be
			// one of these two types, the only ones given an entry of their own.
			case 4194306:
				TitlePackageVO titlePackage = null;
				SelectableItem tempItem = null;
				
				if (selectMode) {
					for (int i = 0; i < itemCount; i++) {
						Object itemObject = ((ArrayList<Object>) data).get(i);
						
						if (itemObject instanceof TitlePackageVO) {
							titlePackage = (TitlePackageVO) itemObject;
							
							tempItem = new SelectableItem(titlePackage.packageId, isArticleSelected(titlePackage.packageId));
							tempItem.setSelectable(titlePackage.needPurchase());
						} else if (itemObject instanceof SalePackageListVO.SalePackage) {
							tempItem = new SelectableItem(-1, false);
							tempItem.setSelectable(false);
						}
						
						tempItems.add(tempItem);
					}
				} else {
					for (int i = 0; i < itemCount; i++) {
						Object itemObject = ((ArrayList<Object>) data).get(i);
						
						if (itemObject instanceof TitlePackageVO) {
							titlePackage = (TitlePackageVO) itemObject;
							
							tempItem = new SelectableItem(titlePackage.packageId, false);
							tempItem.setSelectable(titlePackage.needPurchase());
						} else if (itemObject instanceof SalePackageListVO.SalePackage) {
							tempItem = new SelectableItem(-1, false);
							tempItem.setSelectable(false);
						}
						
						tempItems.add(tempItem);
					}
				}
				tempItems.add(new SelectableItem(-1, false));
				selectStates = tempItems;
				break;
			// History rows are keyed by titleId, like favorites.
			case android.R.string.config_feedbackIntentNameKey:
				if (selectMode) {
					for (int i = 0; i < itemCount; i++) {
						tempItems.add(new SelectableItem(((ArrayList<HistoryVO>) data).get(i).titleId, isArticleSelected((((ArrayList<HistoryVO>) data).get(i).titleId))));
					}
				} else {
					for (int i = 0; i < itemCount; i++) {
						tempItems.add(new SelectableItem(((ArrayList<HistoryVO>) data).get(i).titleId, false));
					}
				}
				tempItems.add(new SelectableItem(-1, false));
				selectStates = tempItems;
				break;
			// Lists without selection still get one -1 entry per row, which keeps the
			// placeholder-aligned shape that getSelectedDataList and the position checks depend
			// on.
			default:
				for (int i = 0; i < itemCount; i++) {
					tempItems.add(new SelectableItem(-1, false));
				}
				tempItems.add(new SelectableItem(-1, false));
				selectStates = tempItems;
				break;
			}
			
			// Reports the new raw count and row height once the selection list matches the data.
			if (dataChangeListener != null) {
				dataChangeListener.onDataChanged(listType, index, getRawCount(), getItemHeightByType());
			}
		}
	}
	
	/**
	 * With no current data it acts as setData followed by notifyDataSetChanged. Otherwise it
	 * appends to items in place and builds selection entries for the new rows only, without
	 * calling notifyDataSetChanged on that path. A null or empty append does nothing.
	 */
	@SuppressWarnings("unchecked")
	public void appendData(Object data) {
		if (items == null) {
			setData(data);
			notifyDataSetChanged();
		} else {
			ArrayList<JsonModel> tempItems = (ArrayList<JsonModel>) data;
			
			if (tempItems != null && tempItems.size() > 0) {
				items.addAll(tempItems);
				
				int appendItemCount = tempItems.size();
				ArrayList<SelectableItem> appendSelectStates = new ArrayList<SelectableItem>();
				
				switch (listType) {
				case 2097153:
					Article article = null;
					if (selectMode) {
						for (int i = 0; i < appendItemCount; i++) {
							article = ((ArrayList<Article>) data).get(i);
							
							SelectableItem tempItem = new SelectableItem(article.articleId, isArticleSelected(article.articleId));
							tempItem.setSelectable(article.needPurchase());
							appendSelectStates.add(tempItem);
						}
					} else {
						for (int i = 0; i < appendItemCount; i++) {
							article = ((ArrayList<Article>) data).get(i);
							
							SelectableItem tempItem = new SelectableItem(article.articleId, false);
							tempItem.setSelectable(article.needPurchase());
							appendSelectStates.add(tempItem);
						}
					}
					selectStates.addAll(selectStates.size() - 2, appendSelectStates);
					break;
				case 8650768:
					if (selectMode) {
						for (int i = 0; i < appendItemCount; i++) {
							appendSelectStates.add(new SelectableItem(((ArrayList<FavoriteVO>) data).get(i).titleId, isArticleSelected((((ArrayList<FavoriteVO>) data).get(i).titleId))));
						}
					} else {
						for (int i = 0; i < appendItemCount; i++) {
							appendSelectStates.add(new SelectableItem(((ArrayList<FavoriteVO>) data).get(i).titleId, false));
						}
					}
					selectStates = appendSelectStates;
					break;
				case 2359376:
					article = null;
					if (selectMode) {
						for (int i = 0; i < appendItemCount; i++) {
							article = ((ArrayList<Article>) data).get(i);
							appendSelectStates.add(new SelectableItem(UserSession.getIdForContent(article.titleId, article.articleId), isArticleSelected(UserSession.getIdForContent(article.titleId, article.articleId))));
						}
					} else {
						for (int i = 0; i < appendItemCount; i++) {
							article = ((ArrayList<Article>) data).get(i);
							appendSelectStates.add(new SelectableItem(UserSession.getIdForContent(article.titleId, article.articleId), false));
						}
					}
					selectStates = appendSelectStates;
					break;
				case 4194306:
					TitlePackageVO titlePackage = null;
					SelectableItem tempItem = null;
					if (selectMode) {
						for (int i = 0; i < appendItemCount; i++) {
							titlePackage = ((ArrayList<TitlePackageVO>) data).get(i);
							tempItem = new SelectableItem(titlePackage.packageId, isArticleSelected(titlePackage.packageId));
							tempItem.setSelectable(titlePackage.needPurchase());
							appendSelectStates.add(tempItem);
						}
					} else {
						for (int i = 0; i < appendItemCount; i++) {
							titlePackage = ((ArrayList<TitlePackageVO>) data).get(i);
							tempItem = new SelectableItem(titlePackage.packageId, false);
							tempItem.setSelectable(titlePackage.needPurchase());
							appendSelectStates.add(tempItem);
						}
					}
					selectStates = appendSelectStates;
					break;
				case android.R.string.config_feedbackIntentNameKey:
					if (selectMode) {
						for (int i = 0; i < appendItemCount; i++) {
							appendSelectStates.add(new SelectableItem(((ArrayList<HistoryVO>) data).get(i).titleId, isArticleSelected((((ArrayList<HistoryVO>) data).get(i).titleId))));
						}
					} else {
						for (int i = 0; i < appendItemCount; i++) {
							appendSelectStates.add(new SelectableItem(((ArrayList<HistoryVO>) data).get(i).titleId, false));
						}
					}
					selectStates = appendSelectStates;
					break;
				default:
					for (int i = 0; i < appendItemCount; i++) {
						appendSelectStates.add(new SelectableItem(-1, false));
					}
					selectStates = appendSelectStates;
					break;
				}
				
				// Reports the enlarged raw count, so a host sizing its list by count times row
				// height can grow it.
				if (dataChangeListener != null) {
					dataChangeListener.onDataChanged(listType, index, getRawCount(), getItemHeightByType());
				}
			}
		}
	}
	
	/**
	 * Empties the list object before dropping it, so any other holder of the same list, such as
	 * the caller that passed it to setData, sees it emptied too. selectStates and the listener are
	 * left alone.
	 */
	public void clearData() {
		if (items != null) {
			items.clear();
			items = null;
		}
	}
	
	/**
	 * Ranking rows indexed by [index][subIndex]. They replace items for 1114123 and for 1179904
	 * when index is 0.
	 */
	private ArrayList<TitleChangeSortVO>[][] rankingLists;
	
	/**
	 * The listener is told only when the new array is non-null. Callers still have to call
	 * notifyDataSetChanged to redraw.
	 */
	public void setRankingData(ArrayList<TitleChangeSortVO>[][] data) {
		rankingLists = data;
		if (rankingLists != null && dataChangeListener != null) {
			dataChangeListener.onDataChanged(listType, index, getRawCount(), getItemHeightByType());
		}
	}
	
	/**
	 * Pairs data index i with selectStates entry i + 1 to skip the top placeholder. It returns the
	 * selectable, selected items in list order, and an empty list when selectStates is null.
	 */
	public ArrayList<JsonModel> getSelectedDataList() {
		ArrayList<JsonModel> selectedDatas = new ArrayList<JsonModel>();
		if (selectStates != null) {
			for (int i = 0; i < items.size(); i++) {
				SelectableItem selectableItem = selectStates.get(i+1);
				if (selectableItem.isSelectable() && selectableItem.isSelect()) {
					selectedDatas.add(items.get(i));
				}
			}
		}
		
		return selectedDatas;
	}
	
	/**
	 * Returns the adapter position, from 1 to getCount() - 2, of the first non-folding article
	 * with this id, or -1. It expects an article list type, since getArticleAt returns null for
	 * other list types.
	 */
	public int findArticlePositionById(int articleId) {
		for (int i = 1; i < getCount() - 1; i++) {
			Article article = getArticleAt(i);
			if (!article.isFoldingItem && article.articleId == articleId) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Scans data rows for a TitlePackageVO with this packageId and skips sale-package and null
	 * rows. Returns the adapter position, or -1.
	 */
	public int findPackagePositionById(int packageId) {
		for (int i = 1; i < getCount() - 1; i++) {
			Object tempObject = getItem(i);
			if (tempObject != null && tempObject instanceof TitlePackageVO && ((TitlePackageVO) tempObject).packageId == packageId) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Matches on both title and article id, which the download and bookmark lists need because
	 * their rows can span several titles. Null rows are skipped.
	 */
	public int findArticlePositionById(int titleId, int articleId) {
		for (int i = 1; i < getCount() - 1; i++) {
			Article article = getArticleAt(i);
			if (article != null && article.titleId == titleId && article.articleId == articleId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Row height in pixels for DataChangeListener. Novel layouts (contentType 2) on 2097153 and
	 * 2359360 use the novel height, and package lists use the package height.
	 */
	public int getItemHeightByType() {
		Resources r = context.getResources();
		
		switch (listType) {
		case 1114123:
			return r.getDimensionPixelSize(R.dimen.content_list_item_height);
		case 2097153:
			if (contentType == 2) {
				return r.getDimensionPixelSize(R.dimen.content_list_novel_item_height);
			}
			return r.getDimensionPixelSize(R.dimen.content_list_item_height);
		case 2359360:
			if (contentType == 2) {
				return r.getDimensionPixelSize(R.dimen.content_list_novel_item_height);
			}
			return r.getDimensionPixelSize(R.dimen.content_list_item_height);
		case 4194306:
			return r.getDimensionPixelSize(R.dimen.content_list_package_item_height);
		default:
			return r.getDimensionPixelSize(R.dimen.content_list_item_height);
		}
	}

	public void setAdultContentSortType(int sortType) {
		this.adultSortType = sortType;
	}

	public void setFixedChargeContentSortType(int sortType) {
		this.fixedChargeSortType = sortType;
	}

	public int getListType() {
		return listType;
	}

	/**
	 * Scans from the top for folding rows and reports the first one outside the visible range: -1
	 * when it lies above positionFirst and 1 when it lies below positionLast. Folding rows inside
	 * the range are passed over, and 0 means every folding row is visible or none exists. A
	 * folding row at 3 with rows 5 to 12 visible gives -1.
	 */
	public int findFoldItemPosition(int positionFirst, int positionLast) {
		
		for (int i = 0; i < getCount(); i++) {
			if (getItemViewType(i) == VIEW_TYPE_FOLDING_ITEM) {
				if (i < positionFirst) {
					return -1;
				} else if (i > positionLast) {
					return 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Unfolded, the folding row is one option-item height plus one pixel. Folded, it is the height
	 * measured by LayoutListener, which stays 0 until the first layout pass.
	 */
	public int getFoldItemHeight() {
		
		Resources r = context.getResources();
		
		if (!folded) {
			return r.getDimensionPixelSize(R.dimen.content_list_item_option_item_height) + 1;
		}
		
		return measuredFoldHeight;
	}
	
	/**
	 * Extra height of the measured folding row over the unfolded one, and 0 before any
	 * measurement. A measured row of 240 px against a 99 px option item gives 240 - (99 + 1) =
	 * 140.
	 */
	public int getFoldItemHeightDiff() {
		if (measuredFoldHeight == 0) {
			return 0;
		}
		Resources r = context.getResources();
		int originHeight = r.getDimensionPixelSize(R.dimen.content_list_item_option_item_height) + 1;
		
		return measuredFoldHeight - originHeight;
	}
	
	/**
	 * Ids of pending entries that are both selected and selectable. After a shrinking folded
	 * refresh these are the selected rows hidden by folding. Other list types get an empty list.
	 */
	public ArrayList<Integer> getFoldedPreviewItemSelectIds() {
		ArrayList<Integer> selectIds = new ArrayList<Integer>();
		
		if (listType == 2097153) {
			SelectableItem item = null;
			Iterator<SelectableItem> iterator = pendingSelectStates.iterator();
			
			while (iterator.hasNext()) {
				item = iterator.next();
				
				if (item.isSelect() && item.isSelectable()) {
					selectIds.add(item.getId());
				}
			}
		}
		
		return selectIds;
	}
	
	/**
	 * Hides the divider on the bottom spacer, and on the last data row when the bottom spacer has
	 * height. Otherwise the divider is shown and the left divider set by list type. Because
	 * recycled rows keep earlier visibilities, every path sets the main divider explicitly.
	 */
	protected void updateDividers(ViewGroup itemView, int position) {
		View divider = itemView.findViewById(R.id.content_list_item_divider);
		View dividerLeft = itemView.findViewById(R.id.content_list_item_divider_left);
		
		if (position == getCount() - 1 || (bottomSpaceHeight > 0 && position == getCount() - 2)) {
			if (divider != null) {
				divider.setVisibility(View.GONE);
			}
		} else {
			if (divider != null) {
				divider.setVisibility(View.VISIBLE);
			}
			switch (listType) {
			case 1048577:
			case 1048578:
			case 1048579:
			case 1048581:
			case 1048582:
			case 1048583:
			case 1048584:
			case 1048585:
			case 1179652:
			case 1179664:
			case 1179665:
				if (dividerLeft != null) {
					dividerLeft.setVisibility(View.INVISIBLE);
				}
				break;
			// In the article list a folding row drops its divider when the next row is also
			// folding or does not exist. The row just before a folding row keeps its divider only
			// when its preview is available. Every other row hides the left divider.
			case 2097153:
				Article article = (Article) getItem(position);
				Article articleNext = (Article) getItem(position + 1);
				
				if (article != null && article.isFoldingItem) {
					if (articleNext == null || articleNext.isFoldingItem) {
						if (divider != null) {
							divider.setVisibility(View.GONE);
						}
					}
				} else if (article != null && !article.isFoldingItem && articleNext != null && articleNext.isFoldingItem) {
					if (!article.isPreviewAvailable(false)) {
						if (divider != null) {
							divider.setVisibility(View.GONE);
						}
					} else {
						if (divider != null) {
							divider.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (dividerLeft != null) {
						dividerLeft.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 2359360:
				if (contentType != 2) {
					if (dividerLeft != null) {
						dividerLeft.setVisibility(View.INVISIBLE);
					}
				}
				break;
			default:
				if (dividerLeft != null) {
					dividerLeft.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
	/**
	 * Linear search for a selectable, selected entry with this id. setData calls it before it
	 * assigns the new list, so the answer comes from the previous selection.
	 */
	private boolean isArticleSelected(int contentId) {
		if (selectStates != null) {
			SelectableItem item = null;
			Iterator<SelectableItem> iterator = selectStates.iterator();
			
			while (iterator.hasNext()) {
				item = iterator.next();
				if (item.isSelectable() && item.isSelect() && item.getId() == contentId) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Sets the shared visibilities from the list type first, then picks one binder by testing
	 * listType bits in the order 0x00100000, 0x00200000, 0x00400000, 0x00800000, 0x01000000,
	 * 0x02000000. The first bit found set wins, and a list type with none of these bits gets no
	 * data binder.
	 */
	private void bindItemView(ViewGroup itemView, int position, int viewType) {
		TextView tvRank = (TextView) itemView.findViewById(R.id.content_list_item_rank);
		ImageView ivAlarm = (ImageView) itemView.findViewById(R.id.content_list_item_alarm);
		TextView tvDescription = (TextView) itemView.findViewById(R.id.content_list_item_text_description);
		TextView tvGoodCount = (TextView) itemView.findViewById(R.id.content_list_item_text_good_count);
		View vFreeStatusContainer = itemView.findViewById(R.id.content_list_item_text_free_status_container);
		ViewGroup vRankStatusContainer = (ViewGroup) itemView.findViewById(R.id.content_list_item_status_container);
		View vAdditional = itemView.findViewById(R.id.content_list_item_text_additional_info);
		TextView paybackInfo = (TextView) itemView.findViewById(R.id.content_list_item_payback_info);
		
		if (tvRank != null) {
			tvRank.setVisibility(rankVisibility());
		}
		if (ivAlarm != null) {
			ivAlarm.setVisibility(alarmVisibility());
		}
		if (vRankStatusContainer != null) {
			vRankStatusContainer.setVisibility(statusContainerVisibility());
		}
		int textVisibility = textVisibility();
		if (tvDescription != null) {
			tvDescription.setVisibility(textVisibility);
		}
		if (vFreeStatusContainer != null) {
			vFreeStatusContainer.setVisibility(textVisibility);
		}
		if (tvGoodCount != null) {
			tvGoodCount.setVisibility(textVisibility);
		}
		int additionalVisibility = additionalInfoVisibility();
		if (vAdditional != null) {
			vAdditional.setVisibility(additionalVisibility);
		}
		
		if ((listType & 0x00100000) > 0) {
			bindRankingItem(itemView, position);
		} else if ((listType & 0x00200000) > 0) {
			// Inside the 0x00200000 group, the exact values 2359360 and 2359376 choose the
			// bookmark and download binders. Other values choose by view type.
			if (listType == 2359360) {
				bindBookmarkItem(itemView, position);
			} else if (listType == 2359376) {
				bindDownloadListItem(itemView, position);
			} else if (viewType == VIEW_TYPE_FOLDING_ITEM) {
				bindFoldItem(itemView, position);
			} else {
				bindArticleItem(itemView, position);
			}
		} else if ((listType & 0x00400000) > 0) {
			if (viewType == VIEW_TYPE_FOLDING_ITEM) {
				bindPackagePurchase(itemView, position);
			} else {
				bindPackageItem(itemView, position);
			}
		} else if ((listType & 0x00800000) > 0) {
			bindTitleItem(itemView, position);
		} else if ((listType & 0x01000000) > 0) {
			bindRecentItem(itemView, position);
		} else if ((listType & 0x02000000) > 0) {
			bindPurchasedItem(itemView, position);
		}
		// Rank status and dividers run after the binder, because updateDividers overrides the
		// divider visibility left by any earlier bind of a recycled view.
		bindRankStatus(itemView, position);
		updateDividers(itemView, position);
		
		if (listType == 2097153 && viewType == VIEW_TYPE_FOLDING_ITEM) {
			
			// Registers a one-shot layout listener on the folding row until a positive height has
			// been measured. A non-null layoutListener blocks a second registration while the
			// first is still waiting.
			if (measuredFoldHeight <= 0 && layoutListener == null) {
				layoutListener = new LayoutListener();
				
				layoutListener.setTarget(itemView);
				itemView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			}
		}
	}
	
	/**
	 * 랭킹 목록의 순위 변동 표시.
	 */
	private void bindRankStatus(ViewGroup itemView, int position) {
		// Only ranking rows go on: 1114123 always, and 1179904 when index is 0. Every other list
		// returns here.
		switch (listType) {
		case 1114123:
			break;
		case 1179904:
			if (index == 0) {
				break;
			}
			return;
		default:
			return;
		}
		
		if (rankingLists != null) {
			TitleChangeSortVO rankItem = (TitleChangeSortVO) getItem(position);
			if (rankItem == null) {
				return;
			}
			ImageView ivNew = (ImageView) itemView.findViewById(R.id.content_list_item_status_new);
			ImageView ivNone = (ImageView) itemView.findViewById(R.id.content_list_item_status_none);
			TextView tvUpdown = (TextView) itemView.findViewById(R.id.content_list_item_status_updown);
			// A change of 0 shows the unchanged marker and 10000 the new marker. Any other value
			// shows its absolute size, with the up icon when positive and the down icon otherwise,
			// so -3 shows 3 with the down icon.
			switch (rankItem.change) {
			case 0:
				ivNew.setVisibility(View.GONE);
				ivNone.setVisibility(View.VISIBLE);
				tvUpdown.setVisibility(View.GONE);
				break;
			case 10000:
				ivNew.setVisibility(View.VISIBLE);
				ivNone.setVisibility(View.GONE);
				tvUpdown.setVisibility(View.GONE);
				break;
			default:
				ivNew.setVisibility(View.GONE);
				ivNone.setVisibility(View.GONE);
				tvUpdown.setVisibility(View.VISIBLE);
				tvUpdown.setText(Integer.toString(Math.abs(rankItem.change)));
				Drawable upDownIcon = null;
				if (rankItem.change > 0) {
					upDownIcon = context.getResources().getDrawable(R.drawable.rank_icon_up);
				} else {
					upDownIcon = context.getResources().getDrawable(R.drawable.rank_icon_down);
				}
				upDownIcon.setBounds(0, 0, upDownIcon.getIntrinsicWidth(), upDownIcon.getIntrinsicHeight());
				tvUpdown.setCompoundDrawables(upDownIcon, null, null, null);
				break;
			}
		}
	}
	
	/**
	 * 작품 목록 및 랭킹 목록 아이템.
	 */
	private void bindRankingItem(ViewGroup itemView, int position) {
		// Binds ranking rows and title rows. Ranking entries are unwrapped to their TitleVO by
		// getTitleAt, and rows without a title are left untouched.
		Resources r = context.getResources();
		
		TextView tvRank = (TextView) itemView.findViewById(R.id.content_list_item_rank);
		ImageView ivAlarm = (ImageView) itemView.findViewById(R.id.content_list_item_alarm);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.content_list_item_text_title);
		TextView tvDescription = (TextView) itemView.findViewById(R.id.content_list_item_text_description);
		TextView tvAuthor = (TextView) itemView.findViewById(R.id.content_list_item_text_author);
		TextView tvGoodCount = (TextView) itemView.findViewById(R.id.content_list_item_text_good_count);
		ImageView ivThumbnail = (ImageView) itemView.findViewById(R.id.content_list_item_thumbnail);
		TextView tvFreeStatus = (TextView) itemView.findViewById(R.id.content_list_item_text_free_status);
		TextView tvFixedChargeStatus = (TextView) itemView.findViewById(R.id.content_list_item_text_fixed_charge_status);
		View vStatusSeparator = itemView.findViewById(R.id.content_list_item_text_status_separator);
		TitleVO titleVO = getTitleAt(position);
		
		if (titleVO != null) {
		
			// Options are built once with ImageProcessor as preprocessor, so these thumbnails come
			// out exactly thumbnailSize.
			if (cacheLoadOptions == null) {
				cacheLoadOptions = new DisplayImageOptions.Builder()
					.preProcessor(new ImageProcessor())
					.build();
			}
			
			applyTitleOverlay(ivThumbnail, titleVO);
			applyTitleIcon(titleVO, tvTitle);
			
			// The rank shown is the adapter position, which equals the 1-based rank because the
			// spacer takes position 0. Rank 1 gets the theme color.
			tvRank.setText(Integer.toString(position));
			if (position == 1) {
				tvRank.setTextColor(r.getColor(R.color.color_main_theme));
			} else {
				tvRank.setTextColor(r.getColor(R.color.color_gray_dark_2));
			}
			if (ivAlarm != null && titleVO != null) {
				ivAlarm.setSelected(titleVO.usePush);
			}
			tvTitle.setText(titleVO.title);
			if (tvDescription != null) {
				tvDescription.setText(titleVO.subTitle);
			}
			tvAuthor.setText(titleVO.author);
			if (tvGoodCount != null) {
				tvGoodCount.setText(String.format("%,d", titleVO.goodCount));
			}
			// The free-episode line shows the count only when it is positive and is removed from
			// layout otherwise.
			if (tvFreeStatus != null) {
				if (titleVO.freeArticleCount > 0) {
					tvFreeStatus.setText(r.getString(R.string.title_free_article_count, titleVO.freeArticleCount));
					tvFreeStatus.setVisibility(View.VISIBLE);
				} else {
					tvFreeStatus.setVisibility(View.GONE);
				}
			}

			// When not hidden, the fixed-charge label shows for titles in fixed charge, except on
			// list 1179904 and content type 6. The separator shows only when the free-count text
			// is also visible, so there is never a separator with nothing on one side.
			if (tvFixedChargeStatus != null && vStatusSeparator != null) {
				if (fixedChargeHidden) {
					tvFixedChargeStatus.setVisibility(View.INVISIBLE);
					vStatusSeparator.setVisibility(View.INVISIBLE);
				} else {
					if (listType != 1179904 && (titleVO == null || titleVO.isInFixedCharge) && contentType != 6) {
						tvFixedChargeStatus.setVisibility(View.VISIBLE);

						if (tvFreeStatus.getVisibility() == View.VISIBLE) {
							vStatusSeparator.setVisibility(View.VISIBLE);
						} else {
							vStatusSeparator.setVisibility(View.GONE);
						}
					} else {
						tvFixedChargeStatus.setVisibility(View.INVISIBLE);
						vStatusSeparator.setVisibility(View.INVISIBLE);
					}
				}
			}

			View vSelectOverlay = itemView.findViewById(R.id.content_list_item_select_overlay);
			ImageView ivSelectCheckbox = (ImageView) itemView.findViewById(R.id.content_list_item_select_checkbox);
			if (vSelectOverlay != null && ivSelectCheckbox != null) {
				// In select mode the checkbox mirrors the stored state, and the overlay appears
				// only on selected rows. Outside select mode both are removed.
				if (selectMode) {
					boolean selectState = getSelectState(position);
					ivSelectCheckbox.setVisibility(View.VISIBLE);
					ivSelectCheckbox.setSelected(selectState);
					if (selectState) {
						vSelectOverlay.setVisibility(View.VISIBLE);
					} else {
						vSelectOverlay.setVisibility(View.GONE);
					}
				} else {
					vSelectOverlay.setVisibility(View.GONE);
					ivSelectCheckbox.setVisibility(View.GONE);
				}
			}

			// When the adult feature is on and adult content is not allowed, adult titles show a
			// fixed placeholder and their thumbnail is never requested. Otherwise the blank
			// thumbnail is set before the load starts, so the previous row's image is cleared.
			if (AppConstants.USE_ADULT_FEATURE && !adultContent && titleVO != null && titleVO.isAdult) {
				ivThumbnail.setImageResource(R.drawable.adult_312);
			} else if (titleVO.pathThumbnailMedium != null && titleVO.pathThumbnailMedium.length() > 0) {
				ivThumbnail.setImageResource(R.drawable.blank_medium_thumbnail);

				float adaptiveRatio = 1;
				ComicoModel model = ((ComicoApplication) context.getApplicationContext()).getModel();
				if (model != null) {
					adaptiveRatio = model.getAdaptiveDownloadRatio();
				}
				// The request URL is the thumbnail path, then UserSession's resize suffix for
				// thumbnailSize, then its quality suffix for the model's adaptive ratio. The ratio
				// defaults to 1 when there is no model.
				ImageLoaderManager2.getInstance().displayImage(titleVO.pathThumbnailMedium + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(adaptiveRatio), ivThumbnail, cacheLoadOptions);
			}
			
			itemView.setTag(titleVO);
		}
	}
	
	/**
	 * 회차 목록 아이템.
	 */
	protected void bindArticleItem(ViewGroup itemView, int position) {
		// Binds article rows for every article list type without its own binder. The flags
		// computed at the top decide colors, labels, overlays, the download button and the
		// background.
		if (position == 0) {
			return;
		}
		
		Resources r = context.getResources();
		
		TextView tvTitle = (TextView) itemView.findViewById(R.id.content_list_item_text_title);
		TextView tvDescription = (TextView) itemView.findViewById(R.id.content_list_item_text_description);
		View vDescriptionSeparator = itemView.findViewById(R.id.content_list_item_text_description_separator);
		TextView tvFixedChargeStatus = (TextView) itemView.findViewById(R.id.content_list_item_text_fixed_charge_status);
		View vRentalSeparator = itemView.findViewById(R.id.content_list_item_rental_separator);
		TextView tvRentalStatus = (TextView) itemView.findViewById(R.id.content_list_item_text_rental_status);
		TextView tvGoodCount = (TextView) itemView.findViewById(R.id.content_list_item_text_good_count);
		ImageView ivThumbnail = (ImageView) itemView.findViewById(R.id.content_list_item_thumbnail);
		Space vTextSpace = (Space) itemView.findViewById(R.id.content_list_item_text_space);
		ImageView ivThumbnailBookmark = (ImageView) itemView.findViewById(R.id.content_list_item_thumbnail_bookmark);
		ImageView ivTitleIcon = (ImageView) itemView.findViewById(R.id.content_list_item_text_title_icon);
		
		Article article = getArticleAt(position);
		
		if (article != null) {
			// isPreviewAvailable is passed true on every list except the article list itself.
			boolean isArticleList = listType == 2097153;
			boolean needPurchase = article.needPurchase();
			boolean isPreviewAvailable = article.isPreviewAvailable(!isArticleList);

			ComicoApplication app = (ComicoApplication) context.getApplicationContext();
			ComicoModel model = app.getModel();

			FixedChargePriceVO canUseFixedCharge = null;
			TitleVO tempTitleVO = null;
			
			// Fixed-charge plans apply only on the two list types shown inside
			// ArticleListActivity. The activity's title keeps only plans whose onUse() holds, and
			// canUseByFixedCharge picks from those; a null result below means no usable plan.
			if (listType == 2097153 || listType == 4194306) {
				if (context.getClass().equals(ArticleListActivity.class)) {
					tempTitleVO = ((ArticleListActivity) context).getTitleForArticle();
				}
				if (tempTitleVO != null) {
					ArrayList<FixedChargePriceVO> tempFixedChargeList = tempTitleVO.getFixedChargeList();
					ArrayList<FixedChargePriceVO> fixedChargeList = new ArrayList<FixedChargePriceVO>();

					if (tempFixedChargeList != null) {
						for (FixedChargePriceVO tempFixedCharge : tempFixedChargeList) {
							if (tempFixedCharge.onUse()) {
								fixedChargeList.add(tempFixedCharge);
							}
						}
					}

					canUseFixedCharge = tempTitleVO.canUseByFixedCharge(fixedChargeList);
				}
			}
			
			// Novel rows hide the sale-event marker. Other rows configure the thumbnail overlay
			// for the list type.
			if (contentType == 2) {
				View vSaleEvent = itemView.findViewById(R.id.content_status_on_sale_event);
				if (vSaleEvent != null) {
					vSaleEvent.setVisibility(View.GONE);
				}
			} else {
				applyArticleOverlay(ivThumbnail, article);
			}
			
			tvTitle.setText(article.articleName);
			// On the article list, preview rows get white titles because they are drawn on the
			// dark background chosen further down.
			if (isArticleList) {
				if (isPreviewAvailable) {
					tvTitle.setTextColor(r.getColor(R.color.color_white));
				} else {
					tvTitle.setTextColor(r.getColor(R.color.color_gray_dark_2));
				}
			}
			
			// Novel rows on the article list show the updated mark as a separate image. Every
			// other row puts status icons on the title text.
			if (isArticleList && contentType == 2 && ivTitleIcon != null) {
				applyUpdatedMark(article, ivTitleIcon);
			} else {
				applyArticleIcon(article, tvTitle);
			}
			
			tvGoodCount.setText(String.format("%,d", article.goodCount));
			
			if (ivThumbnailBookmark != null) {
				if (isArticleList && article.isBookmark) {
					ivThumbnailBookmark.setVisibility(View.VISIBLE);
				} else {
					ivThumbnailBookmark.setVisibility(View.GONE);
				}
			}
			
			tvDescription.setText(article.openDateSimpleString);
			tvDescription.setCompoundDrawables(null, null, null, null);
				
			if (tvFixedChargeStatus != null && vDescriptionSeparator != null) {
				if (fixedChargeHidden) {
					vDescriptionSeparator.setVisibility(View.GONE);
					tvFixedChargeStatus.setVisibility(View.GONE);
				} else {
					// The fixed-charge label shows when the title is in fixed charge, the article
					// still needs purchase without a preview, and no plan is usable. In every
					// other case the label and its separator are removed.
					if (tempTitleVO != null && tempTitleVO.isInFixedCharge && needPurchase && !isPreviewAvailable && canUseFixedCharge == null) {
						if (isArticleList && isPreviewAvailable) {
							tvFixedChargeStatus.setTextColor(r.getColor(R.color.color_gray_light_13));
						} else {
							tvFixedChargeStatus.setTextColor(r.getColor(R.color.color_purple));
						}
						vDescriptionSeparator.setVisibility(View.VISIBLE);
						tvFixedChargeStatus.setVisibility(View.VISIBLE);
					} else {
						vDescriptionSeparator.setVisibility(View.GONE);
						tvFixedChargeStatus.setVisibility(View.GONE);
					}
				}
			}
			
			// The rental status shows for wait-to-free articles that need purchase, when the title
			// is not in fixed charge or no plan is usable. Article-list preview rows get the muted
			// color.
			if (article.isWaitToFree && needPurchase && tempTitleVO != null && (!tempTitleVO.isInFixedCharge || tempTitleVO.isInFixedCharge && canUseFixedCharge == null)) {
				if (vRentalSeparator != null) {
					vRentalSeparator.setVisibility(View.VISIBLE);
				}
				if (tvRentalStatus != null) {
					if (isArticleList && isPreviewAvailable) {
						tvRentalStatus.setTextColor(r.getColor(R.color.color_gray_light_13));
					} else {
						tvRentalStatus.setTextColor(r.getColor(R.color.color_main_theme));
					}
					
					tvRentalStatus.setVisibility(View.VISIBLE);
				}
			} else {
				if (vRentalSeparator != null) {
					vRentalSeparator.setVisibility(View.GONE);
				}
				if (tvRentalStatus != null) {
					tvRentalStatus.setVisibility(View.GONE);
				}
			}
			
			final boolean isFixedCharge = (tempTitleVO != null && tempTitleVO.isInFixedCharge);
			
			View vFreeStatusContainer = itemView.findViewById(R.id.content_list_item_text_free_status_container);
			if (vFreeStatusContainer != null) {
				vFreeStatusContainer.setVisibility(View.INVISIBLE);
			}
			
			TextView tvPurchaseInfo = (TextView) itemView.findViewById(R.id.content_list_item_purchase_info);
			if (tvPurchaseInfo != null) {
				// The last flag makes the price text white on the dark rows used for article-list
				// previews.
				bindPriceText(article, canUseFixedCharge, tvPurchaseInfo, (isArticleList && isPreviewAvailable));
			}
			bindPurchaseInfo(itemView, article, canUseFixedCharge, (isArticleList && isPreviewAvailable));
			
			TextView tvPaybackText = (TextView) itemView.findViewById(R.id.content_list_item_payback_info);
			if (tvPaybackText != null) {
				bindPaybackText(article, canUseFixedCharge, tvPaybackText);
			}

			if (ivThumbnail != null) {
				
				// On the article list, preview rows that still need purchase are drawn grayscale.
				// All other rows clear the filter, since a recycled view may still carry one.
				if (isArticleList) {
					if (isPreviewAvailable && needPurchase) {
						ivThumbnail.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
					} else {
						ivThumbnail.setColorFilter(null);
					}
				}
				
				if (AppConstants.USE_ADULT_FEATURE && !adultContent && article.isAdult) {
					ivThumbnail.setImageResource(R.drawable.adult_312);
				} else {
					ivThumbnail.setImageResource(R.drawable.blank_medium_thumbnail);
					
					float adaptiveRatio = 1;
					if (model != null) {
						adaptiveRatio = model.getAdaptiveDownloadRatio();
					}
					ImageLoaderManager2.getInstance().displayImage(article.pathThumbnail + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(adaptiveRatio), ivThumbnail);
				}
			}
		
			// The preview marker never shows on the article list. Elsewhere it shows for preview
			// articles unless the title is in fixed charge and a plan covers it.
			View vPreviewContainer = itemView.findViewById(R.id.content_list_item_preview_container);
			if (vPreviewContainer != null) {
				if (isArticleList) {
					vPreviewContainer.setVisibility(View.GONE);
				} else {
					if (isPreviewAvailable && (!isFixedCharge || isFixedCharge && canUseFixedCharge == null)) {
						vPreviewContainer.setVisibility(View.VISIBLE);
					} else {
						vPreviewContainer.setVisibility(View.GONE);
					}
				}
			}

			// The tag is set even when hidden, so previewClickListener always receives this row's
			// article. Clicks are accepted only outside both selection modes.
			View vVideoPreviewContainer = itemView.findViewById(R.id.content_list_item_video_preview_container);
			if (vVideoPreviewContainer != null) {
				vVideoPreviewContainer.setTag(article);
				if (!selectMode && singleSelectPosition < 0) {
					vVideoPreviewContainer.setClickable(true);
					vVideoPreviewContainer.setOnClickListener(previewClickListener);
				} else {
					vVideoPreviewContainer.setClickable(false);
				}
				if (needPurchase && article.isVideoPreview && (!isFixedCharge || isFixedCharge && canUseFixedCharge == null)) {
					vVideoPreviewContainer.setVisibility(View.VISIBLE);
				} else {
					vVideoPreviewContainer.setVisibility(View.GONE);
				}
			}

			View vSelectOverlay = itemView.findViewById(R.id.content_list_item_select_overlay);
			ImageView ivSelectCheckbox = (ImageView) itemView.findViewById(R.id.content_list_item_select_checkbox);
			if (vSelectOverlay != null && ivSelectCheckbox != null) {
				// A checkbox appears only for articles that need purchase and are not fully
				// covered by a plan. A single highlight shows the overlay without a checkbox, and
				// the text spacer opens only in select mode.
				if (selectMode && needPurchase && (!isFixedCharge || canUseFixedCharge == null || isPreviewAvailable)) {
					boolean selectState = getSelectState(position);
					ivSelectCheckbox.setVisibility(View.VISIBLE);
					ivSelectCheckbox.setSelected(selectState);
					if (selectState) {
						vSelectOverlay.setVisibility(View.VISIBLE);
					} else {
						vSelectOverlay.setVisibility(View.GONE);
					}

					if (vTextSpace != null) {
						vTextSpace.setVisibility(View.VISIBLE);
					}
				} else if (singleSelectPosition >= 0 && singleSelectPosition == position) {
					ivSelectCheckbox.setVisibility(View.GONE);
					vSelectOverlay.setVisibility(View.VISIBLE);
					if (vTextSpace != null) {
						vTextSpace.setVisibility(View.GONE);
					}
				} else {
					vSelectOverlay.setVisibility(View.GONE);
					ivSelectCheckbox.setVisibility(View.GONE);
					if (vTextSpace != null) {
						vTextSpace.setVisibility(View.GONE);
					}
				}
			}

			ImageView ivLastRead = (ImageView) itemView.findViewById(R.id.content_list_item_last_read);
			if (ivLastRead != null) {
				// The last-read marker compares against the id from setLastReadArticleId.
				if (article.articleId == lastReadArticleIdPlaceholder) {
					ivLastRead.setVisibility(View.VISIBLE);
				} else {
					ivLastRead.setVisibility(View.GONE);
				}
			}
			
			// Article-list preview rows use the dark background, read articles the light gray one,
			// and the rest white. Every bind sets one of them, so recycled rows never keep an old
			// color.
			if (isPreviewAvailable && isArticleList) {
				itemView.setBackgroundColor(r.getColor(R.color.color_gray_dark_2));
			} else if (article.isRead) {
				itemView.setBackgroundColor(r.getColor(R.color.color_gray_light_15));
			} else {
				itemView.setBackgroundColor(r.getColor(R.color.color_white));
			}
			
			itemView.setTag(article);

			DownloadProgress downloadProgress = (DownloadProgress) itemView.findViewById(R.id.content_list_item_download_button_icon);
			if (downloadProgress != null) {
				// The download button needs an article that does not need purchase, or is covered
				// by a usable plan without preview. It also needs login when the article requires
				// it, mediaType 0, a known user, and an article contentType other than 3 or 4. It
				// never shows in select mode or on list 2097156, and its progress comes from
				// DownloadManager's cache entry, 0 when there is none.
				boolean useDownloadButton = (!needPurchase || tempTitleVO != null && tempTitleVO.isInFixedCharge && canUseFixedCharge != null && !isPreviewAvailable) && 
						(!article.needLogin || AppConstants.IS_LOGGED_IN) && article.mediaType == 0 && userNo != 0 && article.contentType != 3 && article.contentType != 4;
				
				if (selectMode || !useDownloadButton || listType == 2097156) {
					downloadProgress.setVisibility(View.GONE);
				} else {
					DownloadManager.CacheEntry cache = DownloadManager.getInstance().findContent(article.titleId, article.articleId);
					downloadProgress.setProgress(cache == null ? 0 : cache.progress);
					downloadProgress.setTag(article);
					downloadProgress.setOnClickListener(itemClickListener);
					downloadProgress.setVisibility(View.VISIBLE);
				}
			}
			
			View imageSynopsis = itemView.findViewById(R.id.content_list_item_synopsis_icon);
			if (imageSynopsis != null) {
				// The synopsis icon shows only for article content types 3 and 4. It is selected
				// when useSynopsis is false and cleared when true, and a click fetches text only
				// when useSynopsis holds.
				if (article.contentType == 3 || article.contentType == 4) {
					imageSynopsis.setTag(article);
					imageSynopsis.setOnClickListener(itemClickListener);
					imageSynopsis.setVisibility(View.VISIBLE);
					
					if (article.useSynopsis) {
						imageSynopsis.setSelected(false);
					} else {
						imageSynopsis.setSelected(true);
					}
				} else {
					imageSynopsis.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Binds the folding row of the article list: a grayscale thumbnail, a count text formatted
	 * from the article's goodCount, and the open or close half chosen by the folded flag.
	 */
	private void bindFoldItem(ViewGroup itemView, int position) {
		if (position == 0) {
			return;
		}
		
		Resources r = context.getResources();
		
		ViewGroup vOpenContainer = (ViewGroup) itemView.findViewById(R.id.content_list_item_preview_open);
		ViewGroup vCloseContainer = (ViewGroup) itemView.findViewById(R.id.content_list_item_preview_close);
		ImageView ivThumbnail = (ImageView) itemView.findViewById(R.id.content_list_item_thumbnail);
		TextView tvCount = (TextView) itemView.findViewById(R.id.content_list_item_preview_count);
		
		Article article = getArticleAt(position);
		
		if (article != null && article.isFoldingItem) {
			
			ComicoApplication app = (ComicoApplication) context.getApplicationContext();
			ComicoModel model = app.getModel();
			
			if (ivThumbnail != null) {
				
				ivThumbnail.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
				
				if (AppConstants.USE_ADULT_FEATURE && !adultContent && article.isAdult) {
					ivThumbnail.setImageResource(R.drawable.adult_312);
				} else {
					ivThumbnail.setImageResource(R.drawable.blank_medium_thumbnail);
					
					float adaptiveRatio = 1;
					if (model != null) {
						adaptiveRatio = model.getAdaptiveDownloadRatio();
					}
					ImageLoaderManager2.getInstance().displayImage(article.pathThumbnail + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(adaptiveRatio), ivThumbnail);
				}
			}
			
			if (tvCount != null) {
				tvCount.setText(r.getString(R.string.package_count_on_article, article.goodCount));
			}
			
			// Folded shows the open half and unfolded shows the close half; getFoldItemHeight and
			// LayoutListener size the row to match.
			if (folded) {
				vOpenContainer.setVisibility(View.VISIBLE);
				vCloseContainer.setVisibility(View.GONE);
			} else {
				vOpenContainer.setVisibility(View.GONE);
				vCloseContainer.setVisibility(View.VISIBLE);
			}
			
			itemView.setTag(article);
		}
	}
	
	private void bindPackagePurchase(ViewGroup itemView, int position) {
		
		// 썸네일 자리에 최대 할인율을 표시한다.
		TextView tvThumbnail = (TextView) itemView.findViewById(R.id.content_list_item_thumbnail);
		// Binds a SalePackage row of list 4194306. maxDiscount is shown as a percent in the
		// thumbnail text, so 15 becomes 15%, and for each payment method that is enabled the
		// current price sits next to the original price with strikethrough.
		TextView tvTitle = (TextView) itemView.findViewById(R.id.content_list_item_text_title);
		View vPurchaseContainer = itemView.findViewById(R.id.content_list_item_purchase_info_purchase_container);
		TextView tvPurchaseInfoPurchaseOriginal = (TextView) vPurchaseContainer.findViewById(R.id.content_list_item_purchase_info_purchase_original);
		TextView tvPurchaseInfoPurchase = (TextView) vPurchaseContainer.findViewById(R.id.content_list_item_purchase_info_purchase);
		View vRentContainer = itemView.findViewById(R.id.content_list_item_purchase_info_rent_container);
		TextView tvPurchaseInfoRentOriginal = (TextView) vRentContainer.findViewById(R.id.content_list_item_purchase_info_rent_original);
		TextView tvPurchaseInfoRent = (TextView) vRentContainer.findViewById(R.id.content_list_item_purchase_info_rent);
		
		SalePackageListVO.SalePackage saleData = (SalePackageListVO.SalePackage) getItem(position);
		
		if (saleData != null) {
			
			if (saleData.packageName != null) {
				tvTitle.setText(saleData.packageName);
			}
			
			tvThumbnail.setText(String.format("%d%%", saleData.maxDiscount));
			
			// Disabled payment methods remove their container from layout. The strikethrough flag
			// is ORed in, which keeps the view's other paint flags.
			if (saleData.useCoin) {
				vPurchaseContainer.setVisibility(View.VISIBLE);
				tvPurchaseInfoPurchase.setText(String.format("%,d", saleData.coinPrice));
				tvPurchaseInfoPurchaseOriginal.setText(String.format("%,d", saleData.coinPriceOrg));
				tvPurchaseInfoPurchaseOriginal.setPaintFlags(tvPurchaseInfoPurchaseOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				vPurchaseContainer.setVisibility(View.GONE);
			}
			
			if (saleData.useCoinRent) {
				vRentContainer.setVisibility(View.VISIBLE);
				tvPurchaseInfoRent.setText(String.format("%,d", saleData.coinRentPrice));
				tvPurchaseInfoRentOriginal.setText(String.format("%,d", saleData.coinRentPriceOrg));
				tvPurchaseInfoRentOriginal.setPaintFlags(tvPurchaseInfoRentOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				
			} else {
				vRentContainer.setVisibility(View.GONE);
			}
			
			itemView.setTag(saleData);
		}
	}
	
	/**
	 * 패키지 목록 아이템.
	 */
	private void bindPackageItem(ViewGroup itemView, int position) {
		
		// Binds TitlePackageVO rows. Rows of any other type are left as they are.
		TextView tvTitle = (TextView) itemView.findViewById(R.id.content_list_item_text_title);
		View vDescriptionSeparator = itemView.findViewById(R.id.content_list_item_text_description_separator);
		TextView tvFixedChargeStatus = (TextView) itemView.findViewById(R.id.content_list_item_text_fixed_charge_status);
		
		TitlePackageVO titlePackage = (TitlePackageVO) getItem(position);
		
		if (titlePackage != null) {
			
			tvTitle.setText(titlePackage.packageName);

			ComicoApplication app = (ComicoApplication) context.getApplicationContext();
			ComicoModel model = app.getModel();
			
			FixedChargePriceVO canUseFixedCharge = null;
			
			ArrayList<TitleVO> packageTitles = titlePackage.getPackageTitleList();
			
			// Plans are looked up only for 4194306 packages with no package titles, using the
			// title from ArticleListActivity, to which the context is cast.
			if (listType == 4194306 && (packageTitles == null || packageTitles.size() <= 0)) {
				
				TitleVO tempTitleVO = ((ArticleListActivity) context).getTitleForArticle();
				
				if (tempTitleVO != null) {
					ArrayList<FixedChargePriceVO> tempFixedChargeList = tempTitleVO.getFixedChargeList();
					ArrayList<FixedChargePriceVO> fixedChargeList = new ArrayList<FixedChargePriceVO>();

					if (tempFixedChargeList != null) {
						for (FixedChargePriceVO tempFixedCharge : tempFixedChargeList) {
							if (tempFixedCharge.onUse()) {
								fixedChargeList.add(tempFixedCharge);
							}
						}
					}

					canUseFixedCharge = tempTitleVO.canUseByFixedCharge(fixedChargeList);
				}
			}
			
			TextView tvPurchaseInfo = (TextView) itemView.findViewById(R.id.content_list_item_purchase_info);
			if (tvPurchaseInfo != null) {
				bindPackagePriceText(titlePackage, canUseFixedCharge, tvPurchaseInfo);
			}
			
			// Both branches remove the fixed-charge label and its separator, so package rows never
			// show them.
			if (tvFixedChargeStatus != null && vDescriptionSeparator != null) {
				if (fixedChargeHidden) {
					vDescriptionSeparator.setVisibility(View.GONE);
					tvFixedChargeStatus.setVisibility(View.GONE);
				} else {
					vDescriptionSeparator.setVisibility(View.GONE);
					tvFixedChargeStatus.setVisibility(View.GONE);
				}
			}
			
			boolean needPurchase = titlePackage.needPurchase();
			
			View vBlank = itemView.findViewById(R.id.content_list_item_blank_left);
			View vSelectOverlay = itemView.findViewById(R.id.content_list_item_select_overlay);
			ImageView ivSelectCheckbox = (ImageView) itemView.findViewById(R.id.content_list_item_select_checkbox);
			// The checkbox shows only in select mode for packages that need purchase. The left
			// blank opens with it, and a single highlight shows the overlay alone.
			if (vSelectOverlay != null && ivSelectCheckbox != null) {
				if (selectMode && needPurchase) {
					boolean selectState = getSelectState(position);
					ivSelectCheckbox.setVisibility(View.VISIBLE);
					ivSelectCheckbox.setSelected(selectState);
					if (selectState && needPurchase) {
						vSelectOverlay.setVisibility(View.VISIBLE);
					} else {
						vSelectOverlay.setVisibility(View.GONE);
					}
					
					vBlank.setVisibility(View.VISIBLE);
				} else if (singleSelectPosition >= 0 && singleSelectPosition == position) {
					vBlank.setVisibility(View.GONE);
					ivSelectCheckbox.setVisibility(View.GONE);
					vSelectOverlay.setVisibility(View.VISIBLE);
				} else {
					vBlank.setVisibility(View.GONE);
					vSelectOverlay.setVisibility(View.GONE);
					ivSelectCheckbox.setVisibility(View.GONE);
				}
			}
			
			itemView.setTag(titlePackage);
			
			DownloadProgress downloadProgress = (DownloadProgress) itemView.findViewById(R.id.content_list_item_download_button_icon);
			if (downloadProgress != null) {
				// The download button needs a title id of 0 or more, a package that needs no
				// purchase, a known user and at least one article id in the package.
				boolean useDownloadButton = titleId >= 0 && !needPurchase && userNo != 0;
				
				ArrayList<Integer> packageArticles = titlePackage.getPackageArticleIdList();
				
				if (selectMode || !useDownloadButton || packageArticles == null || packageArticles.size() <= 0) {
					downloadProgress.setVisibility(View.GONE);
				} else {
					int downloadProgressSum = 0;
					Iterator<Integer> iterator = packageArticles.iterator();
					
					while (iterator.hasNext()) {
						Integer articleId = iterator.next();
						
						DownloadManager.CacheEntry cache = DownloadManager.getInstance().findContent(titleId, articleId);
						// Progress is the average over the package's articles, with negative
						// values counted as 0. Three articles at 100, 50 and -1 sum to 150, and
						// 150 / 300 * 100 = 50.
						downloadProgressSum += cache == null ? 0 : Math.max(0, cache.progress);
					}
					
					downloadProgress.setProgress((int) (((float) downloadProgressSum / (float) (packageArticles.size() * 100)) * 100));
					downloadProgress.setVisibility(View.VISIBLE);
					downloadProgress.setOnClickListener(itemClickListener);
					downloadProgress.setTag(titlePackage);
				}
			}
		}
	}

	/**
	 * 즐겨찾기 작품 아이템.
	 */
	private void bindTitleItem(ViewGroup itemView, int position) {
		// Binds FavoriteVO rows: the position as rank number, update date and last chapter as
		// extra info, and the alarm toggle whose tag itemClickListener reads. The alarm listener
		// is attached before the null check, so it is set even for empty rows.
		Resources r = context.getResources();
		
		TextView tvRank = (TextView) itemView.findViewById(R.id.content_list_item_rank);
		ImageView ivAlarm = (ImageView) itemView.findViewById(R.id.content_list_item_alarm);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.content_list_item_text_title);
		TextView tvDescription = (TextView) itemView.findViewById(R.id.content_list_item_text_description);
		TextView tvAuthor = (TextView) itemView.findViewById(R.id.content_list_item_text_author);
		TextView tvGoodCount = (TextView) itemView.findViewById(R.id.content_list_item_text_good_count);
		ImageView ivThumbnail = (ImageView) itemView.findViewById(R.id.content_list_item_thumbnail);
		View vFreeStatusContainer = itemView.findViewById(R.id.content_list_item_text_free_status_container);
		TextView tvAdditionalDate = (TextView) itemView.findViewById(R.id.content_list_item_text_additional_info_date);
		TextView tvAdditionalContent = (TextView) itemView.findViewById(R.id.content_list_item_text_additional_info_content);
		
		ivAlarm.setOnClickListener(itemClickListener);
		
		FavoriteVO titleItem = getTitleItemAt(position);
		
		if (titleItem != null) {
			tvRank.setText(Integer.toString(position));
			if (position == 1) {
				tvRank.setTextColor(r.getColor(R.color.color_main_theme));
			} else {
				tvRank.setTextColor(r.getColor(R.color.color_gray_dark_2));
			}
			if (tvAuthor != null) {
				tvAuthor.setVisibility(View.GONE);
			}
			if (tvGoodCount != null) {
				tvGoodCount.setVisibility(View.GONE);
			}
			if (vFreeStatusContainer != null) {
				vFreeStatusContainer.setVisibility(View.INVISIBLE);
			}
			if (tvAdditionalDate != null) {
				tvAdditionalDate.setText(titleItem.lastUpdateAtString);
			}
			if (tvAdditionalContent != null) {
				tvAdditionalContent.setText(titleItem.lastChapterName);
			}
			
			if (titleItem.titleData != null) {
				applyTitleOverlay(ivThumbnail, titleItem.titleData);
				applyTitleIcon(titleItem.titleData, tvTitle);
				
				ivAlarm.setSelected(titleItem.titleData.usePush);
				ivAlarm.setTag(titleItem);
				tvTitle.setText(titleItem.titleData.title);
				if (tvDescription != null) {
					tvDescription.setText(titleItem.titleData.author);
				}
				
				if (AppConstants.USE_ADULT_FEATURE && !adultContent && titleItem.titleData != null && titleItem.titleData.isAdult) {
					ivThumbnail.setImageResource(R.drawable.adult_312);
				} else {
					ivThumbnail.setImageResource(R.drawable.blank_medium_thumbnail);
					
					float adaptiveRatio = 1;
					
					ComicoModel model = ((ComicoApplication) context.getApplicationContext()).getModel();
					if (model != null) {
						adaptiveRatio = model.getAdaptiveDownloadRatio();
					}
					
					ImageLoaderManager2.getInstance().displayImage(titleItem.titleData.pathThumbnailMedium + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(adaptiveRatio), ivThumbnail);
				}
			}

			// The alarm toggle is hidden in select mode, so a tap in that mode can only go to
			// selection.
			if (selectMode) {
				ivAlarm.setVisibility(View.GONE);
			} else {
				ivAlarm.setVisibility(View.VISIBLE);
			}
			View vSelectOverlay = itemView.findViewById(R.id.content_list_item_select_overlay);
			ImageView ivSelectCheckbox = (ImageView) itemView.findViewById(R.id.content_list_item_select_checkbox);
			if (vSelectOverlay != null && ivSelectCheckbox != null) {
				if (selectMode) {
					boolean selectState = getSelectState(position);
					ivSelectCheckbox.setVisibility(View.VISIBLE);
					ivSelectCheckbox.setSelected(selectState);
					if (selectState) {
						vSelectOverlay.setVisibility(View.VISIBLE);
					} else {
						vSelectOverlay.setVisibility(View.GONE);
					}
				} else {
					vSelectOverlay.setVisibility(View.GONE);
					ivSelectCheckbox.setVisibility(View.GONE);
				}
			}
			
			itemView.setTag(titleItem);
		}
	}
	
	/**
	 * 최근 본 작품 아이템.
	 */
	private void bindRecentItem(ViewGroup itemView, int position) {
		// Binds HistoryVO rows with the last read date and chapter name as extra info. Rank,
		// author and like count are hidden because these rows have no place for them.
		TextView tvRank = (TextView) itemView.findViewById(R.id.content_list_item_rank);
		ImageView ivAlarm = (ImageView) itemView.findViewById(R.id.content_list_item_alarm);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.content_list_item_text_title);
		TextView tvDescription = (TextView) itemView.findViewById(R.id.content_list_item_text_description);
		TextView tvAuthor = (TextView) itemView.findViewById(R.id.content_list_item_text_author);
		TextView tvGoodCount = (TextView) itemView.findViewById(R.id.content_list_item_text_good_count);
		ImageView ivThumbnail = (ImageView) itemView.findViewById(R.id.content_list_item_thumbnail);
		ViewGroup vFreeStatusContainer = (ViewGroup) itemView.findViewById(R.id.content_list_item_text_free_status_container);
		TextView tvAdditionalDate = (TextView) itemView.findViewById(R.id.content_list_item_text_additional_info_date);
		TextView tvAdditionalContent = (TextView) itemView.findViewById(R.id.content_list_item_text_additional_info_content);
		
		HistoryVO recentItem = getRecentItemAt(position);
		
		if (recentItem != null) {
			tvRank.setVisibility(View.GONE);
			if (tvAuthor != null) {
				tvAuthor.setVisibility(View.GONE);
			}
			if (tvGoodCount != null) {
				tvGoodCount.setVisibility(View.GONE);
			}
			if (vFreeStatusContainer != null) {
				vFreeStatusContainer.setVisibility(View.INVISIBLE);
			}
			if (tvAdditionalDate != null) {
				tvAdditionalDate.setText(recentItem.lastReadAtString);
			}
			if (tvAdditionalContent != null) {
				tvAdditionalContent.setText(recentItem.lastReadChapterName);
			}
			
			if (recentItem.titleData != null) {
				applyTitleOverlay(ivThumbnail, recentItem.titleData);
				applyTitleIcon(recentItem.titleData, tvTitle);
				
				ivAlarm.setSelected(recentItem.titleData.usePush);
				tvTitle.setText(recentItem.titleData.title);
				if (tvDescription != null) {
					tvDescription.setText(recentItem.titleData.author);
				}
				
				if (AppConstants.USE_ADULT_FEATURE && !adultContent && recentItem.titleData != null && recentItem.titleData.isAdult) {
					ivThumbnail.setImageResource(R.drawable.adult_312);
				} else {
					ivThumbnail.setImageResource(R.drawable.blank_medium_thumbnail);
					
					float adaptiveRatio = 1;
					ComicoModel model = ((ComicoApplication) context.getApplicationContext()).getModel();
					if (model != null) {
						adaptiveRatio = model.getAdaptiveDownloadRatio();
					}
					ImageLoaderManager2.getInstance().displayImage(recentItem.titleData.pathThumbnailMedium + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(adaptiveRatio), ivThumbnail);
				}
			}
			
			View vSelectOverlay = itemView.findViewById(R.id.content_list_item_select_overlay);
			ImageView ivSelectCheckbox = (ImageView) itemView.findViewById(R.id.content_list_item_select_checkbox);
			if (vSelectOverlay != null && ivSelectCheckbox != null) {
				if (selectMode) {
					boolean selectState = getSelectState(position);
					ivSelectCheckbox.setVisibility(View.VISIBLE);
					ivSelectCheckbox.setSelected(selectState);
					if (selectState) {
						vSelectOverlay.setVisibility(View.VISIBLE);
					} else {
						vSelectOverlay.setVisibility(View.GONE);
					}
				} else {
					vSelectOverlay.setVisibility(View.GONE);
					ivSelectCheckbox.setVisibility(View.GONE);
				}
			}
			
			itemView.setTag(recentItem);
		}
	}
	
	/**
	 * 책갈피 회차 아이템.
	 */
	private void bindBookmarkItem(ViewGroup itemView, int position) {
		// Binds bookmark article rows. The plan comes from the article itself: an expiry time
		// still in the future is wrapped as a usable plan.
		Resources r = context.getResources();
		
		TextView tvTitle = (TextView) itemView.findViewById(R.id.content_list_item_text_title);
		TextView tvDescription = (TextView) itemView.findViewById(R.id.content_list_item_text_description);
		View vDescriptionSeparator = itemView.findViewById(R.id.content_list_item_text_description_separator);
		TextView tvFixedChargeStatus = (TextView) itemView.findViewById(R.id.content_list_item_text_fixed_charge_status);
		View vRentalSeparator = itemView.findViewById(R.id.content_list_item_rental_separator);
		TextView tvRentalStatus = (TextView) itemView.findViewById(R.id.content_list_item_text_rental_status);
		TextView tvAuthor = (TextView) itemView.findViewById(R.id.content_list_item_text_author);
		TextView tvGoodCount = (TextView) itemView.findViewById(R.id.content_list_item_text_good_count);
		ImageView ivThumbnail = (ImageView) itemView.findViewById(R.id.content_list_item_thumbnail);
		TextView tvFreeStatus = (TextView) itemView.findViewById(R.id.content_list_item_text_free_status);
		TextView tvAdditionalDate = (TextView) itemView.findViewById(R.id.content_list_item_text_additional_info_date);
		TextView tvAdditionalContent = (TextView) itemView.findViewById(R.id.content_list_item_text_additional_info_content);
		TextView tvArticleName = (TextView) itemView.findViewById(R.id.content_list_item_text_article_name);
		
		Article article = getArticleAt(position);
		
		if (article != null) {
			applyArticleOverlay(ivThumbnail, article);
			applyArticleIcon(article, tvTitle);
			
			boolean needPurchase = article.needPurchase();
			boolean isPreviewAvailable = article.isPreviewAvailable();
			FixedChargePriceVO canUseFixedCharge = null;

			TextView tvPurchaseInfo = (TextView) itemView.findViewById(R.id.content_list_item_purchase_info);
			if (tvPurchaseInfo != null) {

				// The plan is built only when the layout has a purchase-info view. A layout
				// without that view passes null to bindPurchaseInfo and bindPaybackText.
				if (article.fixedChargeExpireTime > System.currentTimeMillis()) {
					canUseFixedCharge = new FixedChargePriceVO(article.fixedChargeExpireTime);
				}
				
				bindPriceText(article, canUseFixedCharge, tvPurchaseInfo, false);
			}
			bindPurchaseInfo(itemView, article, canUseFixedCharge, false);
			
			TextView tvPaybackText = (TextView) itemView.findViewById(R.id.content_list_item_payback_info);
			if (tvPaybackText != null) {
				bindPaybackText(article, canUseFixedCharge, tvPaybackText);
			}

			tvTitle.setText(article.title);
			if (tvDescription != null) {
				tvDescription.setText(article.openDateSimpleString);
				// The bookmark icon is loaded and bounded once, then put to the left of the open
				// date on every bookmark row.
				if (bookmarkIcon == null) {
					bookmarkIcon = r.getDrawable(R.drawable.list_icon_bookmark);
					bookmarkIcon.setBounds(0, 0, bookmarkIcon.getIntrinsicWidth(), bookmarkIcon.getIntrinsicHeight());
				}
				tvDescription.setCompoundDrawables(bookmarkIcon, null, null, null);
			}
				
			if (tvFixedChargeStatus != null && vDescriptionSeparator != null) {
				if (fixedChargeHidden) {
					tvFixedChargeStatus.setVisibility(View.GONE);
					vDescriptionSeparator.setVisibility(View.GONE);
				} else {
					// The fixed-charge label follows the article list rule, but reads
					// isInFixedCharge from the article instead of from a title.
					if (article.isInFixedCharge && needPurchase && canUseFixedCharge == null && !isPreviewAvailable) {
						tvFixedChargeStatus.setVisibility(View.VISIBLE);
						vDescriptionSeparator.setVisibility(View.VISIBLE);
					} else {
						tvFixedChargeStatus.setVisibility(View.GONE);
						vDescriptionSeparator.setVisibility(View.GONE);
					}
				}
			}
			
			if (tvArticleName != null) {
				tvArticleName.setText(article.articleName);
			}
			
			if (article.isWaitToFree && needPurchase && (!article.isInFixedCharge || article.isInFixedCharge && canUseFixedCharge == null)) {
				if (vRentalSeparator != null) {
					vRentalSeparator.setVisibility(View.VISIBLE);
				}
				if (tvRentalStatus != null) {
					tvRentalStatus.setVisibility(View.VISIBLE);
				}
			} else {
				if (vRentalSeparator != null) {
					vRentalSeparator.setVisibility(View.GONE);
				}
				if (tvRentalStatus != null) {
					tvRentalStatus.setVisibility(View.GONE);
				}
			}
				
			if (tvAuthor != null) {
				tvAuthor.setVisibility(View.GONE);
			}
			if (tvFreeStatus != null) {
				tvFreeStatus.setVisibility(View.INVISIBLE);
			}
			if (tvGoodCount != null) {
				tvGoodCount.setText(String.format("%,d", article.goodCount));
			}
			if (tvAdditionalDate != null) {
				tvAdditionalDate.setText(article.readDateString);
			}
			if (tvAdditionalContent != null) {
				tvAdditionalContent.setText(article.articleName);
			}
				
			if (AppConstants.USE_ADULT_FEATURE && !adultContent && article.isAdult) {
				ivThumbnail.setImageResource(R.drawable.adult_312);
			} else {
				ivThumbnail.setImageResource(R.drawable.blank_medium_thumbnail);
				
				float adaptiveRatio = 1;
				ComicoModel model = ((ComicoApplication) context.getApplicationContext()).getModel();
				if (model != null) {
					adaptiveRatio = model.getAdaptiveDownloadRatio();
				}
				ImageLoaderManager2.getInstance().displayImage(article.pathThumbnail + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(adaptiveRatio), ivThumbnail);
			}
				
			View vSelectOverlay = itemView.findViewById(R.id.content_list_item_select_overlay);
			ImageView ivSelectCheckbox = (ImageView) itemView.findViewById(R.id.content_list_item_select_checkbox);
			if (vSelectOverlay != null && ivSelectCheckbox != null) {
				if (selectMode) {
					boolean selectState = getSelectState(position);
					ivSelectCheckbox.setVisibility(View.VISIBLE);
					ivSelectCheckbox.setSelected(selectState);
					if (selectState) {
						vSelectOverlay.setVisibility(View.VISIBLE);
					} else {
						vSelectOverlay.setVisibility(View.GONE);
					}
				} else if (singleSelectPosition >= 0 && singleSelectPosition == position) {
					ivSelectCheckbox.setVisibility(View.GONE);
					vSelectOverlay.setVisibility(View.VISIBLE);
				} else {
					vSelectOverlay.setVisibility(View.GONE);
					ivSelectCheckbox.setVisibility(View.GONE);
				}
			}
			
			ImageView ivLastRead = (ImageView) itemView.findViewById(R.id.content_list_item_last_read);
			if (ivLastRead != null) {
				if (article.articleId == lastReadArticleIdPlaceholder) {
					ivLastRead.setVisibility(View.VISIBLE);
				} else {
					ivLastRead.setVisibility(View.GONE);
				}
			}
			itemView.setTag(article);

			DownloadProgress downloadProgress = (DownloadProgress) itemView.findViewById(R.id.content_list_item_download_button_icon);
			
			if (downloadProgress != null) {
				// The download rule here differs from the article list: no preview is allowed even
				// when a plan covers the article, and list 2097156 is not excluded.
				boolean useDownloadButton = (!needPurchase || canUseFixedCharge != null) && !isPreviewAvailable && 
						(!article.needLogin || AppConstants.IS_LOGGED_IN) && article.mediaType == 0 && userNo != 0 && article.contentType != 3 && article.contentType != 4;
				
				if (selectMode || !useDownloadButton) {
					downloadProgress.setVisibility(View.GONE);
				} else {
					DownloadManager.CacheEntry cache = DownloadManager.getInstance().findContent(article.titleId, article.articleId);
					downloadProgress.setProgress(cache == null ? 0 : cache.progress);
					downloadProgress.setTag(article);
					downloadProgress.setOnClickListener(itemClickListener);
					downloadProgress.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 구매한 작품 아이템.
	 */
	private void bindPurchasedItem(ViewGroup itemView, int position) {
		// Binds PurchasedTitleVO rows with the last purchase date and a formatted purchase count
		// as extra info. The thumbnail and icons come from the title data.
		Resources r = context.getResources();
		
		TextView tvRank = (TextView) itemView.findViewById(R.id.content_list_item_rank);
		ImageView ivAlarm = (ImageView) itemView.findViewById(R.id.content_list_item_alarm);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.content_list_item_text_title);
		TextView tvDescription = (TextView) itemView.findViewById(R.id.content_list_item_text_description);
		TextView tvAuthor = (TextView) itemView.findViewById(R.id.content_list_item_text_author);
		TextView tvGoodCount = (TextView) itemView.findViewById(R.id.content_list_item_text_good_count);
		ImageView ivThumbnail = (ImageView) itemView.findViewById(R.id.content_list_item_thumbnail);
		ViewGroup vFreeStatusContainer = (ViewGroup) itemView.findViewById(R.id.content_list_item_text_free_status_container);
		TextView tvAdditionalDate = (TextView) itemView.findViewById(R.id.content_list_item_text_additional_info_date);
		TextView tvAdditionalContent = (TextView) itemView.findViewById(R.id.content_list_item_text_additional_info_content);
		
		PurchasedTitleVO purchasedItem = getPurchasedItemAt(position);
		
		if (purchasedItem != null) {
			tvRank.setVisibility(View.GONE);
			if (tvAuthor != null) {
				tvAuthor.setVisibility(View.GONE);
			}
			if (tvGoodCount != null) {
				tvGoodCount.setVisibility(View.GONE);
			}
			if (vFreeStatusContainer != null) {
				vFreeStatusContainer.setVisibility(View.INVISIBLE);
			}
			if (tvAdditionalDate != null) {
				tvAdditionalDate.setText(purchasedItem.lastPurchaseAtString);
			}
			if (tvAdditionalContent != null) {
				tvAdditionalContent.setText(r.getString(R.string.purchased_article_count, purchasedItem.purchaseCount));
			}
			
			if (purchasedItem.titleData != null) {
				applyTitleOverlay(ivThumbnail, purchasedItem.titleData);
				applyTitleIcon(purchasedItem.titleData, tvTitle);
				
				ivAlarm.setSelected(purchasedItem.titleData.usePush);
				tvTitle.setText(purchasedItem.titleData.title);
				if (tvDescription != null) {
					tvDescription.setText(purchasedItem.titleData.author);
				}
				
				if (AppConstants.USE_ADULT_FEATURE && !adultContent && purchasedItem.titleData != null && purchasedItem.titleData.isAdult) {
					ivThumbnail.setImageResource(R.drawable.adult_312);
				} else {
					ivThumbnail.setImageResource(R.drawable.blank_medium_thumbnail);
					
					float adaptiveRatio = 1;
					ComicoModel model = ((ComicoApplication) context.getApplicationContext()).getModel();
					if (model != null) {
						adaptiveRatio = model.getAdaptiveDownloadRatio();
					}
					ImageLoaderManager2.getInstance().displayImage(purchasedItem.titleData.pathThumbnailMedium + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(adaptiveRatio), ivThumbnail);
				}
			}
			
			View vSelectOverlay = itemView.findViewById(R.id.content_list_item_select_overlay);
			ImageView ivSelectCheckbox = (ImageView) itemView.findViewById(R.id.content_list_item_select_checkbox);
			if (vSelectOverlay != null && ivSelectCheckbox != null) {
				if (selectMode) {
					boolean selectState = getSelectState(position);
					ivSelectCheckbox.setVisibility(View.VISIBLE);
					ivSelectCheckbox.setSelected(selectState);
					if (selectState) {
						vSelectOverlay.setVisibility(View.VISIBLE);
					} else {
						vSelectOverlay.setVisibility(View.GONE);
					}
				} else {
					vSelectOverlay.setVisibility(View.GONE);
					ivSelectCheckbox.setVisibility(View.GONE);
				}
			}
			
			itemView.setTag(purchasedItem);
		}
	}
	
	/**
	 * 다운로드한 회차 아이템.
	 */
	private void bindDownloadListItem(ViewGroup itemView, int position) {
		// Binds downloaded article rows. The title and its plans come from the model's user
		// download list, so no activity is needed.
		Resources r = context.getResources();
		
		TextView tvTitle = (TextView) itemView.findViewById(R.id.content_list_item_text_title);
		TextView tvDescription = (TextView) itemView.findViewById(R.id.content_list_item_text_description);
		TextView tvGoodCount = (TextView) itemView.findViewById(R.id.content_list_item_text_good_count);
		ImageView ivThumbnail = (ImageView) itemView.findViewById(R.id.content_list_item_thumbnail);
		Space vTextSpace = (Space) itemView.findViewById(R.id.content_list_item_text_space);
		View vDescriptionSeparator = itemView.findViewById(R.id.content_list_item_text_description_separator);
		TextView tvFixedChargeStatus = (TextView) itemView.findViewById(R.id.content_list_item_text_fixed_charge_status);
		
		ComicoApplication app = (ComicoApplication) context.getApplicationContext();
		ComicoModel model = app.getModel();
		
		Article article = getArticleAt(position);
		
		if (article != null) {
			long now = System.currentTimeMillis();
			// A preview counts only when the article offers one, is not unlimited free, has no
			// change-to-free time or one not yet passed, and is outside its free window.
			// bindPriceText opens with the same test.
			boolean isPreviewAvailable = article.isPreviewAvailable() && !article.isUnlimitFree && (article.changeToFreeTime <= 0 || article.changeToFreeTime >= now) && (article.freeStartTime > now || article.freeEndTime <= now);
			
			FixedChargePriceVO canUseFixedCharge = null;
			TitleVO titleVO = null;

			if (model != null) {
				DownloadCache downloadCache = model.getUserDownloadList();
				if (downloadCache != null) {
					titleVO = downloadCache.findTitleVO(article.titleId);
					if (titleVO != null) {
						ArrayList<FixedChargePriceVO> tempFixedChargeList = titleVO.getFixedChargeList();
						ArrayList<FixedChargePriceVO> fixedChargeList = new ArrayList<FixedChargePriceVO>();

						if (tempFixedChargeList != null) {
							for (FixedChargePriceVO tempFixedCharge : tempFixedChargeList) {
								if (tempFixedCharge.onUse()) {
									fixedChargeList.add(tempFixedCharge);
								}
							}
						}

						canUseFixedCharge = titleVO.canUseByFixedCharge(fixedChargeList);
					}
				}
			}
			
			if (contentType == 2) {
				View vSaleEvent = itemView.findViewById(R.id.content_status_on_sale_event);
				if (vSaleEvent != null) {
					vSaleEvent.setVisibility(View.GONE);
				}
			} else {
				applyArticleOverlay(ivThumbnail, article);
			}
			
			tvTitle.setText(article.articleName);
			applyArticleIcon(article, tvTitle);
			tvGoodCount.setText(String.format("%,d", article.goodCount));
			tvDescription.setText(article.openDateSimpleString);
			tvDescription.setCompoundDrawables(null, null, null, null);

			if (tvFixedChargeStatus != null && vDescriptionSeparator != null) {
				if (fixedChargeHidden) {
					vDescriptionSeparator.setVisibility(View.GONE);
					tvFixedChargeStatus.setVisibility(View.GONE);
				} else {
					// The fixed-charge label test calls article.isPreviewAvailable() directly, not
					// the narrower isPreviewAvailable computed above.
					if (titleVO != null && titleVO.isInFixedCharge && article.needPurchase() && canUseFixedCharge == null && !article.isPreviewAvailable()) {
						vDescriptionSeparator.setVisibility(View.VISIBLE);
						tvFixedChargeStatus.setVisibility(View.VISIBLE);
					} else {
						vDescriptionSeparator.setVisibility(View.GONE);
						tvFixedChargeStatus.setVisibility(View.GONE);
					}
				}
			}
			final boolean isFixedCharge = (titleVO != null && titleVO.isInFixedCharge);
			
			View vFreeStatusContainer = itemView.findViewById(R.id.content_list_item_text_free_status_container);
			if (vFreeStatusContainer != null) {
				vFreeStatusContainer.setVisibility(View.INVISIBLE);
			}

			TextView tvPurchaseInfo = (TextView) itemView.findViewById(R.id.content_list_item_purchase_info);
			if (tvPurchaseInfo != null) {
				bindPriceText(article, canUseFixedCharge, tvPurchaseInfo, false);
			}
			bindPurchaseInfo(itemView, article, canUseFixedCharge, false);

			TextView tvPaybackText = (TextView) itemView.findViewById(R.id.content_list_item_payback_info);
			if (tvPaybackText != null) {
				bindPaybackText(article, canUseFixedCharge, tvPaybackText);
			}
			
			if (ivThumbnail != null) {
				if (AppConstants.USE_ADULT_FEATURE && !adultContent && titleVO != null && titleVO.isAdult) {
					ivThumbnail.setImageResource(R.drawable.adult_312);
				} else {
					ivThumbnail.setImageResource(R.drawable.blank_medium_thumbnail);
					
					String imageUrl = article.pathThumbnail;
					
					// Titles with contentType 2 use the title's medium thumbnail instead of the
					// article's.
					if (titleVO != null && titleVO.contentType == 2) {
						imageUrl = titleVO.pathThumbnailMedium;
					}
					
					float adaptiveRatio = 1;
					if (model != null) {
						adaptiveRatio = model.getAdaptiveDownloadRatio();
					}
					ImageLoaderManager2.getInstance().displayImage(imageUrl + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(adaptiveRatio), ivThumbnail);
				}
			}
			
			View vPreviewContainer = itemView.findViewById(R.id.content_list_item_preview_container);
			if (vPreviewContainer != null) {
				if (isPreviewAvailable && (!isFixedCharge || isFixedCharge && canUseFixedCharge == null)) {
					vPreviewContainer.setVisibility(View.VISIBLE);
				} else {
					vPreviewContainer.setVisibility(View.GONE);
				}
			}
			
			View vSelectOverlay = itemView.findViewById(R.id.content_list_item_select_overlay);
			ImageView ivSelectCheckbox = (ImageView) itemView.findViewById(R.id.content_list_item_select_checkbox);
			if (vSelectOverlay != null && ivSelectCheckbox != null) {
				if (selectMode) {
					boolean selectState = getSelectState(position);
					ivSelectCheckbox.setVisibility(View.VISIBLE);
					ivSelectCheckbox.setSelected(selectState);
					if (selectState) {
						vSelectOverlay.setVisibility(View.VISIBLE);
					} else {
						vSelectOverlay.setVisibility(View.GONE);
					}
					if (vTextSpace != null) {
						vTextSpace.setVisibility(View.VISIBLE);
					}
				} else if (singleSelectPosition >= 0 && singleSelectPosition == position) {
					ivSelectCheckbox.setVisibility(View.GONE);
					vSelectOverlay.setVisibility(View.VISIBLE);
					if (vTextSpace != null) {
						vTextSpace.setVisibility(View.GONE);
					}
				} else {
					vSelectOverlay.setVisibility(View.GONE);
					ivSelectCheckbox.setVisibility(View.GONE);
					if (vTextSpace != null) {
						vTextSpace.setVisibility(View.GONE);
					}
				}
			}
			
			ImageView ivLastRead = (ImageView) itemView.findViewById(R.id.content_list_item_last_read);
			if (ivLastRead != null) {
				if (article.articleId == lastReadArticleIdPlaceholder) {
					ivLastRead.setVisibility(View.VISIBLE);
				} else {
					ivLastRead.setVisibility(View.GONE);
				}
			}
			
			if (article.isRead) {
				itemView.setBackgroundColor(r.getColor(R.color.color_gray_light_15));
			} else {
				itemView.setBackgroundColor(r.getColor(R.color.color_white));
			}
			
			itemView.setTag(article);
		}
	}

	/**
	 * Rank numbers show on 1048586, 1114123, and 1179904 at index 0 only.
	 */
	private int rankVisibility() {
		switch (listType) {
		case 1048586:
		case 1114123:
			return View.VISIBLE;
		case 1179904:
			if (index == 0) {
				return View.VISIBLE;
			} else {
				return View.GONE;
			}
		default: 
			return View.GONE;
		}
	}
	
	/**
	 * The alarm toggle exists only on the favorites list type 8650768.
	 */
	private int alarmVisibility() {
		switch (listType) {
		case 8650768:
			return View.VISIBLE;
		default: 
			return View.GONE;
		}
	}

	/**
	 * The rank-change container follows the same rule as bindRankStatus: 1114123 always, and
	 * 1179904 at index 0.
	 */
	private int statusContainerVisibility() {
		switch (listType) {
		case 1114123:
			return View.VISIBLE;
		case 1179904:
			if (index == 0) {
				return View.VISIBLE;
			} else {
				return View.GONE;
			}
		default: 
			return View.GONE;
		}
	}

	/**
	 * Ranking rows hide the description, free status and like count. All other rows start with
	 * them visible, and the binders may hide them again.
	 */
	private int textVisibility() {
		switch (listType) {
		case 1114123:
			return View.GONE;
		case 1179904:
			if (index == 0) {
				return View.GONE;
			} else {
				return View.VISIBLE;
			}
		default:
			return View.VISIBLE;
		}
	}
	
	/**
	 * Extra info shows on the lists bound with FavoriteVO, HistoryVO and PurchasedTitleVO.
	 */
	private int additionalInfoVisibility() {
		switch (listType) {
		case 8650768:
		case android.R.string.config_feedbackIntentNameKey:
		case 17039456:
		case 33816624:
			return View.VISIBLE;
		default:
			return View.GONE;
		}
	}
	
	/**
	 * Casts the row to TitleVO for plain title lists, or unwraps titleData from a ranking entry.
	 * Returns null for list types not named here.
	 */
	private TitleVO getTitleAt(int position) {
		TitleVO titleVO = null;
		
		switch (listType) {
		case 1048577:
		case 1048578:
		case 1048579:
		case 1048581:
		case 1048582:
		case 1048583:
		case 1048584:
		case 1048585:
		case 1048586:
		case 1048590:
		case 1052672:
		case 1179652:
		case 1179661:
		case 1179663:
		case 1179664:
		case 1179665:
		case 68159488:
			titleVO = (TitleVO) getItem(position);
			break;
		case 1114123:
			titleVO = ((TitleChangeSortVO) getItem(position)).titleData;
			break;
		case 1179904:
			if (index == 0) {
				titleVO = ((TitleChangeSortVO) getItem(position)).titleData;
			} else {
				titleVO = (TitleVO) getItem(position);
			}
			break;
		default: 
			break;
		}
		
		return titleVO;
	}
	
	/**
	 * Returns the row as an Article only for the four article-based list types, and null for every
	 * other type. Callers rely on that null to skip binding.
	 */
	private Article getArticleAt(int position) {
		Article article = null;
		
		switch (listType) {
		case 2097153:
		case 2097156:
		case 2359360:
		case 2359376:
			article = (Article) getItem(position);
			break;
		default: 
			break;
		}
		
		return article;
	}
	
	private FavoriteVO getTitleItemAt(int position) {
		FavoriteVO favorite = null;
		
		switch (listType) {
		case 8650768:
			favorite = (FavoriteVO) getItem(position);
			break;
		default: 
			break;
		}
		
		return favorite;
	}
	
	private HistoryVO getRecentItemAt(int position) {
		HistoryVO history = null;
		
		switch (listType) {
		case android.R.string.config_feedbackIntentNameKey:
		case 17039456:
			history = (HistoryVO) getItem(position);
			break;
		default: 
			break;
		}
		
		return history;
	}
	
	private PurchasedTitleVO getPurchasedItemAt(int position) {
		PurchasedTitleVO purchased = null;
		
		switch (listType) {
		case 33816624:
			purchased = (PurchasedTitleVO) getItem(position);
			break;
		default: 
			break;
		}
		
		return purchased;
	}
	
	/**
	 * Sets ComicoImageView or NewComicoImageView overlay options per list type, then passes the
	 * title to updateOverlay when the view implements OverlayListener. A sort type of 5 turns the
	 * content-type marker on: for content types 5 and 7 the choice comes from adultSortType, and
	 * on lists bound with FavoriteVO, HistoryVO and PurchasedTitleVO from fixedChargeSortType.
	 */
	private void applyTitleOverlay(ImageView imageView, TitleVO titleVO) {
		if (imageView instanceof ComicoImageView) {
			ComicoImageView ivTitle = (ComicoImageView) imageView;
			switch (listType) {
			case 1048577:
			case 1048578:
			case 1048579:
			case 1048581:
			case 1048582:
			case 1048586:
			case 1052672:
			case 1179652:
			case 1179664:
			case 1179665:
			case 1179904:
				ivTitle.useAllStatus();
				
				if (contentType == 5 || contentType == 7) {
					ivTitle.useStatusContentType(adultSortType == 5);
				}
				break;
			case 1048583:
				ivTitle.useAllStatus();
				ivTitle.useStatusContentType((contentType == 5 || contentType == 7) && adultSortType == 5);
				break;
			case 1048584:
			case 1048585:
			case 1114123:
				if (contentType == 5 || contentType == 7) {
					ivTitle.useStatusContentType(adultSortType == 5);
				}
				break;
			case 8650768:
			case android.R.string.config_feedbackIntentNameKey:
			case 17039456:
			case 33816624:
				ivTitle.useAllStatus();
				ivTitle.useStatusContentType(fixedChargeSortType == 5);
				break;
			case 68159488:
				ivTitle.useAllStatus();
				if (contentType == 5 || contentType == 7) {
					ivTitle.useStatusContentType(true);
				}
				break;
			default: 
				break;
			}
		} else if (imageView instanceof NewComicoImageView) {
			NewComicoImageView ivTitle = (NewComicoImageView) imageView;
			switch (listType) {
			case 1048577:
			case 1048578:
			case 1048579:
			case 1048581:
			case 1048582:
			case 1048586:
			case 1052672:
			case 1179652:
			case 1179661:
			case 1179663:
			case 1179904:
				ivTitle.useAllStatus();
				ivTitle.useStatusGift(true);
				if (contentType == 5 || contentType == 7) {
					ivTitle.useStatusContentType(adultSortType == 5);
				}
				break;
			case 1048583:
				ivTitle.useAllStatus();
				ivTitle.useStatusGift(true);
				ivTitle.useStatusContentType((contentType == 5 || contentType == 7) && adultSortType == 5);
				break;
			case 1048584:
			case 1048585:
			case 1114123:
				ivTitle.useStatusGift(true);
				if (contentType == 5 || contentType == 7) {
					ivTitle.useStatusContentType(adultSortType == 5);
				}
				break;
			case 1048590:
				ivTitle.useAllStatus();
				ivTitle.useStatusGift(true);
				break;
			case 1179664:
			case 1179665:
				ivTitle.useAllStatus();
				ivTitle.useStatusGift(true);
				ivTitle.useStatusContentType(true);
				break;
			case 8650768:
			case android.R.string.config_feedbackIntentNameKey:
			case 17039456:
				// In select mode these rows pass false to useAllStatus, turning off the full
				// status overlay while checkboxes are shown.
				ivTitle.useAllStatus(!selectMode);
				ivTitle.useStatusGift(true);
				ivTitle.useStatusContentType(fixedChargeSortType == 5);
				break;
			case 33816624:
				// Purchased titles that are not live get no full status and no gift marker, only
				// the content-type setting.
				if (titleVO.isLive) {
					ivTitle.useAllStatus(!selectMode);
					ivTitle.useStatusGift(true);
					ivTitle.useStatusContentType(fixedChargeSortType == 5);
				} else {
					ivTitle.useAllStatus(false);
					ivTitle.useStatusContentType(fixedChargeSortType == 5);
				}
				break;
			case 68159488:
				ivTitle.useAllStatus();
				ivTitle.useStatusGift(true);
				if (contentType == 5 || contentType == 7) {
					ivTitle.useStatusContentType(true);
				}
				break;
			default:
				break;
			}
		}
		
		if (imageView instanceof OverlayListener) {
			((OverlayListener) imageView).updateOverlay(titleVO);
		}
	}
	
	/**
	 * The same scheme as applyTitleOverlay for article rows. For NewComicoImageView, list types
	 * not named here get all status flags with the gift marker, and 4194306 gets none.
	 */
	private void applyArticleOverlay(ImageView imageView, Article article) {
		if (imageView instanceof ComicoImageView) {
			ComicoImageView ivArticle = (ComicoImageView) imageView;
			switch (listType) {
			case 2359360:
				ivArticle.useAllStatus();
				ivArticle.useStatusContentType(fixedChargeSortType == 5);
				break;
			case 2097153:
				ivArticle.useStatusPackage(true);
				if (contentType == 5) {
					ivArticle.useStatusContentType(adultSortType == 5);
				}
				break;
			default: 
				break;
			}
		} else if (imageView instanceof NewComicoImageView) {
			NewComicoImageView ivArticle = (NewComicoImageView) imageView;
			switch (listType) {
			case 2359360:
				ivArticle.useAllStatus(!selectMode);
				ivArticle.useStatusGift(true);
				ivArticle.useStatusContentType(fixedChargeSortType == 5);
				break;
			case 2359376:
				ivArticle.useAllStatus(!selectMode);
				ivArticle.useStatusGift(true);
				ivArticle.useStatusContentType(false);
				break;
			case 2097153:
				ivArticle.useStatusPackage(true);
				
				if (contentType == 5) {
					ivArticle.useStatusContentType(adultSortType == 5);
				}
				break;
			case 4194306:
				break;
			default: 
				ivArticle.useAllStatus();
				ivArticle.useStatusGift(true);
				ivArticle.useStatusContentType(fixedChargeSortType == 5);
				break;
			}
		}
		
		if (imageView instanceof OverlayListener) {
			((OverlayListener) imageView).updateOverlay(article);
		}
	}
	
	/**
	 * For articles with purchaseType 0 and no preview, hides the container during an active free
	 * window. Otherwise it shows the change-to-free date only while that time is still ahead and
	 * always hides the wait-to-free pair. Other articles leave the container invisible but still
	 * holding its space.
	 */
	private void bindFreeSchedule(Article article, ViewGroup freeScheduleContainer) {
		
		TextView textChangeToFreeTitle = (TextView) freeScheduleContainer.findViewById(R.id.content_list_item_text_change_to_free_title);
		TextView textChangeToFreeDate = (TextView) freeScheduleContainer.findViewById(R.id.content_list_item_text_change_to_free_date);
		TextView textWaitToFreeTitle = (TextView) freeScheduleContainer.findViewById(R.id.content_list_item_text_wait_to_free_title);
		TextView textWaitToFreeDate = (TextView) freeScheduleContainer.findViewById(R.id.content_list_item_text_wait_to_free_date);
		
		long now = System.currentTimeMillis();
		
		if (article.purchaseType == 0 && !article.isPreviewAvailable()) {
			
			if (article.freeStartTime <= now && article.freeEndTime > now) {
				freeScheduleContainer.setVisibility(View.INVISIBLE);
			} else {
				freeScheduleContainer.setVisibility(View.VISIBLE);
				textChangeToFreeTitle.setVisibility(View.VISIBLE);
				textChangeToFreeDate.setVisibility(View.VISIBLE);
				textWaitToFreeTitle.setVisibility(View.VISIBLE);
				textWaitToFreeDate.setVisibility(View.VISIBLE);
				
				if (article.changeToFreeTime > now) {
					freeScheduleContainer.findViewById(R.id.content_list_item_text_change_to_free_title).setVisibility(View.VISIBLE);
					textChangeToFreeDate.setVisibility(View.VISIBLE);
					textChangeToFreeDate.setText(article.changeToFreeTimeString);
				} else {
					freeScheduleContainer.findViewById(R.id.content_list_item_text_change_to_free_title).setVisibility(View.GONE);
					textChangeToFreeDate.setVisibility(View.GONE);
				}
				freeScheduleContainer.findViewById(R.id.content_list_item_text_wait_to_free_title).setVisibility(View.GONE);
				textWaitToFreeDate.setVisibility(View.GONE);
			}
		} else {
			freeScheduleContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Picks one price line in this order: preview price, purchased, rented, free, time-limited
	 * free, coin price, and finally the fixed-charge text when a usable plan replaces the coin
	 * price. The last flag turns the colored parts white for the dark preview rows. The drawable
	 * is cleared first so only the branches that add the coin icon show it.
	 */
	private void bindPriceText(Article article, FixedChargePriceVO canUseFixedCharge, TextView tv, boolean isArticleBookmark) {
		Resources r = context.getResources();
		long now = System.currentTimeMillis();
		boolean pastFixedCharge = false;
		
		tv.setCompoundDrawables(null, null, null, null);
		
		if (article.isPreviewAvailable() && !article.isUnlimitFree && (article.changeToFreeTime <= 0 || article.changeToFreeTime >= now) && (article.freeStartTime > now || article.freeEndTime <= now)) {
			String text;

			// Preview prices show both amounts, the purchase amount only, or the rent amount only,
			// depending on which preview flags are set.
			if (article.useCoinPreview && article.useCoinRentPreview) {
				text = r.getString(R.string.sale_type_coin_purchase_rent, Integer.toString(article.coinPreview), Integer.toString(article.coinRentPreview));
			} else if (article.useCoinPreview) {
				text = r.getString(R.string.sale_type_coin_purchase, Integer.toString(article.coinPreview));
			} else {
				text = r.getString(R.string.sale_type_coin_rent, Integer.toString(article.coinRentPreview));
			}
			tv.setText(text);
			
			if (isArticleBookmark) {
				tv.setTextColor(r.getColor(R.color.color_white));
			} else {
				tv.setTextColor(r.getColor(R.color.color_blue));
			}
			if (coinIcon == null) {
				coinIcon = r.getDrawable(R.drawable.icon_coin_nor);
				coinIcon.setBounds(0, 0, coinIcon.getIntrinsicWidth(), coinIcon.getIntrinsicHeight());
			}
			tv.setCompoundDrawables(coinIcon, null, null, null);
		} else {
			switch (article.purchaseType) {
			case 1:
				tv.setText(r.getString(R.string.coin_purchased));
				if (isArticleBookmark) {
					tv.setTextColor(r.getColor(R.color.color_white));
				} else {
					tv.setTextColor(r.getColor(R.color.color_main_theme));
				}
				break;

			// The rent label and end date are joined with a space. e1 marks the boundary: the
			// label takes the theme or white color, and the date is gray.
			case 2:
			case 3:
				SpannableString coloredDate;
				String text = r.getString(R.string.on_rent);
				int e1 = text.length();
				text += " " + r.getString(R.string.time_extra, article.rentEndAtString);
				coloredDate = new SpannableString(text);
				coloredDate.setSpan(new ForegroundColorSpan(context.getResources().getColor(isArticleBookmark ? R.color.color_white : R.color.color_main_theme)), 0, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				coloredDate.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_gray_1)), e1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(coloredDate);
				break;
			default:
				// Unlimited free, or a change-to-free time that has passed, shows the free text.
				// During an active free window the line shows the time-limited label with its end
				// date.
				if (article.isUnlimitFree || article.changeToFreeTime > 0 && article.changeToFreeTime < now) {
					tv.setText(r.getString(R.string.free_to_charge));
					tv.setTextColor(r.getColor(R.color.color_green_1));
				} else {
					if (article.freeStartTime <= now && article.freeEndTime > now) {
						text = r.getString(R.string.title_time_limit_free);
						int start = text.length();
						text += " " + r.getString(R.string.time_extra, article.freeEndTimeString);
						coloredDate = new SpannableString(text);
						coloredDate.setSpan(new ForegroundColorSpan(context.getResources().getColor(isArticleBookmark ? R.color.color_white : R.color.color_green_2)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						coloredDate.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_gray_1)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv.setText(coloredDate);
					} else {
						if (article.useCoin || article.useCoinRent) {
							if (canUseFixedCharge == null) {
								
								int discountCoinStringStart = -1;
								int discountCoinRentStringStart = -1;
								
								String coin = null;
								String coinRent = null;
								String originalCoin = null;
								String originalCoinRent = null;
								
								// A positive discount price replaces the price shown, and the
								// original is kept to print after it, struck through. A price of 0
								// leaves coin or coinRent null. For coin 50 with discountCoin 30
								// the line shows 30 and then a struck 50.
								if (article.discountCoin > 0) {
									originalCoin = Integer.toString(article.coin);
								}
								
								if (article.discountCoinRent > 0) {
									originalCoinRent = Integer.toString(article.coinRent);
								}
								
								if (article.coin > 0) {
									coin = Integer.toString((article.discountCoin > 0 ? article.discountCoin : article.coin));
								}
								
								if (article.coinRent > 0) {
									coinRent = Integer.toString((article.discountCoinRent > 0 ? article.discountCoinRent : article.coinRent));
								}
								
								if (article.useCoin && article.useCoinRent) {
									text = r.getString(R.string.sale_type_coin_purchase, coin);
									
									// If the purchase label formats to 7 characters and the
									// original is 50, text becomes the label, a space and 50. The
									// strike spans then cover indexes 8 to 10.
									int discountCoinStart = text.length();
									
									if (originalCoin != null) {
										text += " " + originalCoin;
										discountCoinStringStart = discountCoinStart + 1;
									}
									
									String text2 = r.getString(R.string.sale_type_coin_rent, coinRent);
									int discountCoinRentStart = text2.length();
									
									if (originalCoinRent != null) {
										text2 = text2.concat(" " + originalCoinRent);
										discountCoinRentStringStart = discountCoinRentStart + 1;
									}
									
									text += " / " + text2;
									
									coloredDate = new SpannableString(text);
									
									if (discountCoinStringStart >= 0) {
										coloredDate.setSpan(new ForegroundColorSpan(r.getColor(R.color.color_gray_1)), discountCoinStringStart, discountCoinStringStart + originalCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new StrikethroughSpan(), discountCoinStringStart, discountCoinStringStart + originalCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new AbsoluteSizeSpan(r.getDimensionPixelSize(R.dimen.text_size_2_half)), discountCoinStringStart, discountCoinStringStart + originalCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new StyleSpan(Typeface.ITALIC), discountCoinStringStart, discountCoinStringStart + originalCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
									
									if (discountCoinRentStringStart >= 0) {
										int e2 = 0;
										// text2 is the tail of text, so it starts at text.length()
										// - text2.length(). Adding the original's offset inside
										// text2 gives its place in the full text: with text at 25
										// characters, text2 at 9 and an offset of 7, the span
										// starts at 23.
										e2 = text.length() - text2.length() + discountCoinRentStringStart;
										coloredDate.setSpan(new ForegroundColorSpan(r.getColor(R.color.color_gray_1)), e2, e2 + originalCoinRent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new StrikethroughSpan(), e2, e2 + originalCoinRent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new AbsoluteSizeSpan(r.getDimensionPixelSize(R.dimen.text_size_2_half)), e2, e2 + originalCoinRent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new StyleSpan(Typeface.ITALIC), e2, e2 + originalCoinRent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								} else if (article.useCoin) {
									text = r.getString(R.string.sale_type_coin_purchase, coin);
									
									int discountCoinStart = text.length();
									
									if (originalCoin != null) {
										text += " " + originalCoin;
										discountCoinStringStart = discountCoinStart + 1;
									}
									
									coloredDate = new SpannableString(text);
									
									if (discountCoinStringStart >= 0) {
										coloredDate.setSpan(new ForegroundColorSpan(r.getColor(R.color.color_gray_1)), discountCoinStringStart, discountCoinStringStart + originalCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new StrikethroughSpan(), discountCoinStringStart, discountCoinStringStart + originalCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new AbsoluteSizeSpan(r.getDimensionPixelSize(R.dimen.text_size_2_half)), discountCoinStringStart, discountCoinStringStart + originalCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new StyleSpan(Typeface.ITALIC), discountCoinStringStart, discountCoinStringStart + originalCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								} else {
									text = r.getString(R.string.sale_type_coin_rent, coinRent);
									
									int discountCoinRentStart = text.length();
									
									if (originalCoinRent != null) {
										text += " " + originalCoinRent;
										discountCoinRentStringStart = discountCoinRentStart + 1;
									}
									
									coloredDate = new SpannableString(text);
									
									if (discountCoinRentStringStart >= 0) {
										coloredDate.setSpan(new ForegroundColorSpan(r.getColor(R.color.color_gray_1)), discountCoinRentStringStart, discountCoinRentStringStart + originalCoinRent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new StrikethroughSpan(), discountCoinRentStringStart, discountCoinRentStringStart + originalCoinRent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new AbsoluteSizeSpan(r.getDimensionPixelSize(R.dimen.text_size_2_half)), discountCoinRentStringStart, discountCoinRentStringStart + originalCoinRent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										coloredDate.setSpan(new StyleSpan(Typeface.ITALIC), discountCoinRentStringStart, discountCoinRentStringStart + originalCoinRent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								}
								
								tv.setTypeface(null, Typeface.NORMAL);
								tv.setText(coloredDate);
								
								if (isArticleBookmark) {
									tv.setTextColor(r.getColor(R.color.color_white));
								} else {
									tv.setTextColor(r.getColor(R.color.color_blue));
								}
								if (coinIcon == null) {
									coinIcon = r.getDrawable(R.drawable.icon_coin_nor);
									coinIcon.setBounds(0, 0, coinIcon.getIntrinsicWidth(), coinIcon.getIntrinsicHeight());
								}
								tv.setCompoundDrawables(coinIcon, null, null, null);
							} else {
								// A priced article covered by a usable plan gets no coin text
								// here. The fixed-charge block below writes the line instead.
								pastFixedCharge = true;
							}
						} else {
							tv.setText(r.getString(R.string.free_to_charge));
							if (isArticleBookmark) {
								tv.setTextColor(r.getColor(R.color.color_white));
							} else {
								tv.setTextColor(r.getColor(R.color.color_green_1));
							}
						}
					}
				}
				break;
			}
		}

		// Writes the fixed-charge label followed by " (~" and the plan's expiry, with the day
		// first in global builds and the year first otherwise. The label is purple or white, and
		// the date part gray. When fixedChargeHidden is set this step is skipped and the method
		// sets no text for this case.
		if (!fixedChargeHidden && pastFixedCharge && canUseFixedCharge != null) {
			SimpleDateFormat dateFormat;

			if (AppConfig.isGlobal()) {
				dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
			} else {
				dateFormat = new SimpleDateFormat("yy.MM.dd HH:mm");
			}
			Calendar expireDate = Calendar.getInstance();
			expireDate.setTimeInMillis(canUseFixedCharge.getExpireDate());

			String fixedChargeExpire = r.getString(R.string.fixed_charge_item);
			int e1 = fixedChargeExpire.length();
			fixedChargeExpire += new String(" (~" + dateFormat.format(expireDate.getTime()) + ")");

			SpannableString coloredDate = new SpannableString(fixedChargeExpire);
			coloredDate.setSpan(new ForegroundColorSpan(context.getResources().getColor(isArticleBookmark ? R.color.color_white : R.color.color_purple)), 0, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			coloredDate.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_gray_1)), e1, fixedChargeExpire.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(coloredDate);
		}
	}

	/**
	 * Shows the payback line only for articles that need purchase, are not fully covered by a plan
	 * (or have a preview), and have a positive purchase or rent payback. The string is chosen by
	 * which amounts are positive.
	 */
	private void bindPaybackText(Article article, FixedChargePriceVO canUseFixedCharge, TextView tv) {
		if (tv != null) {

			if ((canUseFixedCharge == null || article.isPreviewAvailable()) && article.needPurchase() && (article.paybackPurchase > 0 || article.paybackRent > 0)) {

				tv.setVisibility(View.VISIBLE);

				Resources r = context.getResources();
				String paybackType;

				if (article.paybackPurchase > 0 && article.paybackRent > 0) {
					paybackType = r.getString(R.string.payback_type_purchase_rent, article.paybackPurchase, article.paybackRent);
				} else if (article.paybackPurchase > 0) {
					paybackType = r.getString(R.string.payback_type_purchase, article.paybackPurchase);
				} else {
					paybackType = r.getString(R.string.payback_type_rent, article.paybackRent);
				}

				tv.setText(paybackType);
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * pastFixedCharge starts true, and each case that writes text clears it. Only a priced package
	 * with a usable plan reaches the fixed-charge text at the end.
	 */
	private void bindPackagePriceText(TitlePackageVO packageItem, FixedChargePriceVO canUseFixedCharge, TextView tv) {
		Resources r = context.getResources();
		boolean pastFixedCharge = true;

		tv.setCompoundDrawables(null, null, null, null);

		switch (packageItem.purchaseType) {
		case 1:
			tv.setText(r.getString(R.string.coin_purchased));
			tv.setTextColor(r.getColor(R.color.color_main_theme));
			pastFixedCharge = false;
			break;

		case 2:
			SpannableString coloredDate;
			String text = r.getString(R.string.on_rent);
			int e1 = text.length();
			text += r.getString(R.string.time_extra, packageItem.rentEndAtString);
			coloredDate = new SpannableString(text);
			coloredDate.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_main_theme)), 0, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			coloredDate.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_gray_1)), e1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(coloredDate);
			pastFixedCharge = false;
			break;
		default:
			// A package counts as priced when an enabled payment method has a positive price;
			// otherwise the free text shows. A priced package with a usable plan falls through to
			// the fixed-charge text.
			if (packageItem.useCoin && packageItem.coinPrice > 0 || packageItem.useCoinRent && packageItem.coinRentPrice > 0) {
				if (canUseFixedCharge == null) {

					if (packageItem.useCoin && packageItem.useCoinRent) {
						tv.setText(r.getString(R.string.sale_type_coin_purchase_rent, Integer.toString(packageItem.coinPrice), Integer.toString(packageItem.coinRentPrice)));
					} else if (packageItem.useCoin) {
						tv.setText(r.getString(R.string.sale_type_coin_purchase, Integer.toString(packageItem.coinPrice)));
					} else {
						tv.setText(r.getString(R.string.sale_type_coin_rent, Integer.toString(packageItem.coinRentPrice)));
					}
					tv.setTextColor(r.getColor(R.color.color_blue));
					if (coinIcon == null) {
						coinIcon = r.getDrawable(R.drawable.icon_coin_nor);
						coinIcon.setBounds(0, 0, coinIcon.getIntrinsicWidth(), coinIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(coinIcon, null, null, null);
					pastFixedCharge = false;
				}
			} else {
				tv.setText(r.getString(R.string.free_to_charge));
				tv.setTextColor(r.getColor(R.color.color_green_1));
				pastFixedCharge = false;
			}
			break;
		}

		if (!fixedChargeHidden && pastFixedCharge && canUseFixedCharge != null) {
			SimpleDateFormat dateFormat;

			if (AppConfig.isGlobal()) {
				dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
			} else {
				dateFormat = new SimpleDateFormat("yy.MM.dd HH:mm");
			}
			Calendar expireDate = Calendar.getInstance();
			expireDate.setTimeInMillis(canUseFixedCharge.getExpireDate());

			String fixedChargeExpire = r.getString(R.string.fixed_charge_item);
			int e1 = fixedChargeExpire.length();
			fixedChargeExpire += new String(" (~" + dateFormat.format(expireDate.getTime()) + ")");

			SpannableString coloredDate = new SpannableString(fixedChargeExpire);
			coloredDate.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_purple)), 0, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			coloredDate.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_gray_1)), e1, fixedChargeExpire.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(coloredDate);
		}
	}
	
	/**
	 * Puts the adult icon on the left when isAdult is set, and on the right the first status icon
	 * that applies, checking new, update, rest and complete in that order. Complete is skipped for
	 * contentType 4. List 1048577 never shows complete, and 1048579 never shows new.
	 */
	private void applyTitleIcon(TitleVO titleVO, TextView tv) {
		if (titleVO != null && tv != null) {
			Resources r = context.getResources();
			
			if (titleVO.isAdult && adultIcon == null) {
				adultIcon = r.getDrawable(R.drawable.icon_adult);
				adultIcon.setBounds(0, 0, adultIcon.getIntrinsicWidth(), adultIcon.getIntrinsicHeight());
			}
			
			switch (listType) {
			case 1048577:
				
				if (titleVO.isIconNew) {
					if (newIcon == null) {
						newIcon = r.getDrawable(R.drawable.list_icon_new);
						newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, newIcon, null);
				} else if (titleVO.isIconUpdate) {
					if (updateIcon == null) {
						updateIcon = r.getDrawable(R.drawable.list_icon_up);
						updateIcon.setBounds(0, 0, updateIcon.getIntrinsicWidth(), updateIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, updateIcon, null);
				} else if (titleVO.isIconRest) {
					if (restIcon == null) {
						restIcon = r.getDrawable(R.drawable.list_icon_rest);
						restIcon.setBounds(0, 0, restIcon.getIntrinsicWidth(), restIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, restIcon, null);
				} else {
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, null, null);
				}
				break;
			case 1048579:
				
				if (titleVO.isIconUpdate) {
					if (updateIcon == null) {
						updateIcon = r.getDrawable(R.drawable.list_icon_up);
						updateIcon.setBounds(0, 0, updateIcon.getIntrinsicWidth(), updateIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, updateIcon, null);
				} else if (titleVO.isIconRest) {
					if (restIcon == null) {
						restIcon = r.getDrawable(R.drawable.list_icon_rest);
						restIcon.setBounds(0, 0, restIcon.getIntrinsicWidth(), restIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, restIcon, null);
				} else if (titleVO.isIconComplete && titleVO.contentType != 4) {
					if (completeIcon == null) {
						completeIcon = r.getDrawable(R.drawable.list_icon_complete);
						completeIcon.setBounds(0, 0, completeIcon.getIntrinsicWidth(), completeIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, completeIcon, null);
				} else {
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, null, null);
				}
				break;
			default: 
				if (titleVO.isIconNew) {
					if (newIcon == null) {
						newIcon = r.getDrawable(R.drawable.list_icon_new);
						newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, newIcon, null);
				} else if (titleVO.isIconUpdate) {
					if (updateIcon == null) {
						updateIcon = r.getDrawable(R.drawable.list_icon_up);
						updateIcon.setBounds(0, 0, updateIcon.getIntrinsicWidth(), updateIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, updateIcon, null);
				} else if (titleVO.isIconRest) {
					if (restIcon == null) {
						restIcon = r.getDrawable(R.drawable.list_icon_rest);
						restIcon.setBounds(0, 0, restIcon.getIntrinsicWidth(), restIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, restIcon, null);
				} else if (titleVO.isIconComplete && titleVO.contentType != 4) {
					if (completeIcon == null) {
						completeIcon = r.getDrawable(R.drawable.list_icon_complete);
						completeIcon.setBounds(0, 0, completeIcon.getIntrinsicWidth(), completeIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, completeIcon, null);
				} else {
					tv.setCompoundDrawables(titleVO.isAdult ? adultIcon : null, null, null, null);
				}
				break;
			}
		}
	}
	
	/**
	 * On the article list only the updated icon is used. Other lists use the same new, update,
	 * rest, complete order as applyTitleIcon.
	 */
	private void applyArticleIcon(Article article, TextView tv) {
		if (article != null && tv != null) {
			Resources r = context.getResources();
			
			if (article.isAdult && adultIcon == null) {
				adultIcon = r.getDrawable(R.drawable.icon_adult);
				adultIcon.setBounds(0, 0, adultIcon.getIntrinsicWidth(), adultIcon.getIntrinsicHeight());
			}
			
			switch (listType) {
			case 2097153:
				if (article.isUpdated) {
					if (updateIcon == null) {
						updateIcon = r.getDrawable(R.drawable.list_icon_up);
						updateIcon.setBounds(0, 0, updateIcon.getIntrinsicWidth(), updateIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(article.isAdult ? adultIcon : null, null, updateIcon, null);
				} else {
					tv.setCompoundDrawables(article.isAdult ? adultIcon : null, null, null, null);
				}
				break;
			default: 
				if (article.isIconNew) {
					if (newIcon == null) {
						newIcon = r.getDrawable(R.drawable.list_icon_new);
						newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(article.isAdult ? adultIcon : null, null, newIcon, null);
				} else if (article.isIconUpdate) {
					if (updateIcon == null) {
						updateIcon = r.getDrawable(R.drawable.list_icon_up);
						updateIcon.setBounds(0, 0, updateIcon.getIntrinsicWidth(), updateIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(article.isAdult ? adultIcon : null, null, updateIcon, null);
				} else if (article.isIconRest) {
					if (restIcon == null) {
						restIcon = r.getDrawable(R.drawable.list_icon_rest);
						restIcon.setBounds(0, 0, restIcon.getIntrinsicWidth(), restIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(article.isAdult ? adultIcon : null, null, restIcon, null);
				} else if (article.isIconComplete && article.contentType != 4) {
					if (completeIcon == null) {
						completeIcon = r.getDrawable(R.drawable.list_icon_complete);
						completeIcon.setBounds(0, 0, completeIcon.getIntrinsicWidth(), completeIcon.getIntrinsicHeight());
					}
					tv.setCompoundDrawables(article.isAdult ? adultIcon : null, null, completeIcon, null);
				} else {
					tv.setCompoundDrawables(article.isAdult ? adultIcon : null, null, null, null);
				}
				break;
			}
		}
	}
	
	/**
	 * Only the article list uses this separate image mark. For other lists the view is left
	 * untouched.
	 */
	private void applyUpdatedMark(Article article, ImageView iv) {
		switch (listType) {
		case 2097153:
			if (article.isUpdated) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the synopsis text, cut to 300 characters on tablets and 230 otherwise, with an
	 * ellipsis added. A 260-character text on a phone shows 230 characters followed by the
	 * ellipsis.
	 */
	private void showSynopsisPopup(View anchor, String cacheKey) {
		
		boolean isTablet = UserSession.isTablet(context);
		int maxLength;
		
		if (isTablet) {
			maxLength = 300;
		} else {
			maxLength = 230;
		}
		
		if (cacheKey.length() > maxLength) {
			cacheKey = cacheKey.substring(0, maxLength).concat("…");
		}
		
		Resources r = context.getResources();
		
		String synopsis = cacheKey;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup contentsView = (ViewGroup) inflater.inflate(R.layout.synopsis_popup_item, null, false);
		
		final View vAnchor = anchor;
		TextView tvTitle = (TextView) contentsView.findViewById(R.id.synopsis_title);
		if (tvTitle != null) {
			if (isTablet) {
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_5_bigger2));
			}
			tvTitle.setText(synopsis);
		}
		
		// The popup is focusable and has a transparent background, so touches outside close it. On
		// dismiss the anchor is deselected again.
		synopsisPopup = new PopupWindow(contentsView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		synopsisPopup.setBackgroundDrawable(new ColorDrawable(r.getColor(android.R.color.transparent)));
		synopsisPopup.setOutsideTouchable(true);
        synopsisPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				vAnchor.setSelected(false);
			}
		});
        
        // Bounds are taken from the view three parents above the anchor, which must exist. If the
        // gap between the anchor's bottom and that container's visible bottom is below the minimum
        // offset, the popup is measured and placed above the anchor, aligned right. With the
        // container ending at y 1800 and the anchor at 1750 the gap is 50; otherwise the popup
        // drops below the anchor by the vertical margin.
        View vContainer = ((View) vAnchor.getParent().getParent().getParent());
		vContainer.getGlobalVisibleRect(visibleRect);
		
		int visibleRectBottom = visibleRect.bottom;
		
		vAnchor.getGlobalVisibleRect(visibleRect);
		
		int verticalOffset = r.getDimensionPixelSize(R.dimen.article_list_synopsis_popup_vertical_margin);
		int anchorBottomMargin = visibleRectBottom - visibleRect.bottom;
		int minimumOffset = r.getDimensionPixelSize(R.dimen.article_list_synopsis_popup_minimum_offset);
		
		if (anchorBottomMargin < minimumOffset) {
			contentsView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			
			synopsisPopup.showAtLocation(vAnchor, Gravity.TOP | Gravity.RIGHT, 0, visibleRect.top - contentsView.getMeasuredHeight() - verticalOffset);
		} else {
			synopsisPopup.showAsDropDown(vAnchor, 0, verticalOffset);
		}
	}
	
	/**
	 * Converts each loaded bitmap to exactly thumbnailSize: it scales the image to cover the
	 * target and crops the overflow evenly on both sides.
	 */
	private class ImageProcessor implements BitmapProcessor {
		
		@Override
		public Bitmap process(Bitmap b) {
			
			int w = b.getWidth();
			int h = b.getHeight();
			
			// 크기와 비율이 같지 않을 경우 처리 필요.
			
			if (thumbnailSize[0] != w || thumbnailSize[1] != h) {
				
				// First scales to fit the width. If the height then falls short, it scales to fit
				// the height instead. For a 100x60 target and a 200x100 source, 0.5 gives 50 rows,
				// which is too short, so the ratio becomes 0.6 and the image 120x60.
				float ratio = 1 / ((float) w / thumbnailSize[0]);
				boolean inHorizontal = true;
				
				if ((int) (h * ratio) < thumbnailSize[1]) {
					inHorizontal = false;
					ratio = 1 / ((float) h / thumbnailSize[1]);
				}
				int adjustedWidth = (int) (w * ratio);
				int adjustedHeight = (int) (h * ratio);
				b = Bitmap.createScaledBitmap(b, adjustedWidth, adjustedHeight, false);
				
				if (paint == null) {
					paint = new Paint();
				}
				
				// The scaled image is drawn onto an ARGB_8888 canvas of the target size. A
				// negative offset such as (100 - 120) / 2 = -10 trims 10 pixels from each side.
				Bitmap empty = Bitmap.createBitmap(thumbnailSize[0], thumbnailSize[1], Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(empty);
				
				if (inHorizontal) {
					c.drawBitmap(b, 0, (thumbnailSize[1] - adjustedHeight) / 2, paint);
				} else {
					c.drawBitmap(b, (thumbnailSize[0] - adjustedWidth) / 2, 0, paint);
				}
				
				b = empty;
			}
			
			return b;
		}
		
	}
	
	/**
	 * Measures the folding row once. bindItemView registers it, and it clears itself after the
	 * first positive height.
	 */
	private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		
		private View target;
		
		public void setTarget(View target) {
			this.target = target;
		}
		
		@Override
		public void onGlobalLayout() {
			if (target != null) {
				int height = target.getMeasuredHeight();
				
				// Heights of 0 are ignored, so the listener waits for a real layout. Once it has
				// measured, it removes itself and clears both references, and because
				// measuredFoldHeight is now positive, bindItemView never adds another.
				if (height > 0) {
					measuredFoldHeight = height;
					
					target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
					target = null;
					layoutListener = null;
				}
			}
		}
	}
	
	/**
	 * Types 0 and 1 are the spacer rows, 3 is a data row, and 4 is a folding row of the article
	 * list or a sale-package row of the package list.
	 */
	public static final int VIEW_TYPE_TOP_SPACE = 0;
	public static final int VIEW_TYPE_BOTTOM_SPACE = 1;
	public static final int VIEW_TYPE_OPTION_ITEM = 2;
	public static final int VIEW_TYPE_LIST_ITEM = 3;
	public static final int VIEW_TYPE_FOLDING_ITEM = 4;
	/**
	 * Shares value 4 with VIEW_TYPE_FOLDING_ITEM, so sale-package rows and folding rows use the
	 * same view type.
	 */
	public static final int VIEW_TYPE_SALE_EVENT = 4;
	/**
	 * The count for lists without folding rows. getViewTypeCount adds one for the two list types
	 * that can return type 4.
	 */
	public static final int VIEW_TYPE_COUNT = 4;
}
