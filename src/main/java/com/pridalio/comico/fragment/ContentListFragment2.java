/*
 * Shows a bookshelf list (purchased, favorite, bookmark or download, chosen by the
 * content_list_type argument) as a sectioned list, with a floating button that jumps between
 * sections. onCreateView reads the arguments, registers EventManager listeners, wraps a
 * ContentListAdapter in a SectionAdapter and runs the loader for the list type. Each loader reads
 * the application's ComicoModel, filters entries by the option toggles and the adult setting, and
 * rebuilds dataList and the section entries before updating the floating button. Later
 * EventManager events and option-button clicks rerun the same loaders on the UI thread. For the
 * download list, SelectionTracker keeps per-article selection and per-title fold state across
 * reloads, and onPause saves the fold state through UserSession.
 */
package com.pridalio.comico.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.BookShelfActivity;
import com.pridalio.comico.activity.ContentViewerActivity;
import com.pridalio.comico.activity.SimpleListActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ApiCallbacks.DataCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.DownloadCache;
import com.pridalio.comico.data.FavoriteListVO;
import com.pridalio.comico.data.FavoriteVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.PurchasedTitleListVO;
import com.pridalio.comico.data.PurchasedTitleVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ContentPurchaseAdapter;
import com.pridalio.comico.widget.DownloadProgress;
import com.pridalio.comico.widget.FilterAdapter;
import com.pridalio.comico.widget.ScrollFloatingButton;
import com.pridalio.comico.widget.ScrollListener;

import dev.dworks.libs.astickyheader.d;
import dev.dworks.libs.astickyheader.ui.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment acts as several listeners itself. onClick receives taps on row child buttons
 * through adapter.setExtraClickListener, onItemClick receives list taps, onEvent receives
 * EventManager events, and finishAnimate is the floating button's animation callback. Its own
 * OnScrollListener methods are empty because TouchScrollListener is the scroll listener the list
 * actually gets.
 */
public class ContentListFragment2 extends Fragment implements OnClickListener, OnScrollListener, OnItemClickListener, EventManager.EventListener, ScrollFloatingButton.AnimationFinishListener
{
	private final static String	TAG							= ContentListFragment2.class.getSimpleName();

	/**
	 * Content type indices 0 to 3 index contentTypeTitleResIds, and the loaders walk indices 0 to
	 * CONTENT_TYPE_MAX_COUNT - 1, which is 0 to 4, when filling typeCounts and sectionSize.
	 */
	private static final int	CONTENT_TYPE_WEBTOON					= 0;
	private static final int	CONTENT_TYPE_VOLUME						= 1;
	private static final int	CONTENT_TYPE_NOVEL						= 2;
	private static final int	CONTENT_TYPE_VIDEO						= 3;
	/**
	 * Used as the "no single type" value: it is passed to the model's list queries, and as
	 * fixedChargeSortType it lets the loaders show every content type.
	 */
	private static final int	CONTENT_TYPE_ALL						= 5;
	private static final int	CONTENT_TYPE_MAX_COUNT					= 5;

	/**
	 * Tested as a bit mask in readArguments. None of the four bookshelf list constants below has
	 * this bit set, so those list types always get pageSubIndex 0.
	 */
	private static final int	CONTENT_TYPE_LIST_CONTENT				= 0x10000;
	/**
	 * List type codes below are matched by equality in the switches. The viewer and misc-purchase
	 * codes are only placed into outgoing intents.
	 */
	private static final int	CONTENT_TYPE_LIST_CONTENT_VIEWER		= 2097153;
	private static final int	CONTENT_TYPE_LIST_SIMPLE_MISC_PURCHASE	= 2097156;
	private static final int	CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK	= 2359360;
	private static final int	CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD	= 2359376;
	private static final int	CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE	= 8650768;
	private static final int	CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED	= 33816624;

	/**
	 * Section labels indexed by content type. releaseViews nulls this array and onCreateView
	 * rebuilds it.
	 */
	private int[]				contentTypeTitleResIds		= new int[] { R.string.content_type_webtoon, R.string.content_type_volume, R.string.content_type_novel, R.string.content_type_video };

	/**
	 * Both extra heights come from the arguments and are passed only to the ContentListAdapter
	 * constructor.
	 */
	private int					extraTopHeight				= 0;
	private int					extraBottomHeight			= 0;
	private OnItemClickListener	onListItemClickListener;
	private OnItemClickListener	onItemPurchaseListener;
	private OnClickListener		onOptionItemClickListener;
	private OnClickListener		onBlankViewClickListener;
	/**
	 * Attached by addBlankView to each clickable child of the blank view; it forwards the click to
	 * onBlankViewClickListener when one is set.
	 */
	private OnClickListener		blankClickListener			= new OnClickListener()
															{
																@Override
																public void onClick(View view)
																{
																	if (onBlankViewClickListener != null)
																	{
																		onBlankViewClickListener.onClick(view);
																	}
																}
															};

	/**
	 * Told about the blank view: initEmptyView on first setup or after events 10/11, and
	 * updateEmptyView once a download load has run (see emptyViewUpdated).
	 */
	private TitleListFragment.EmptyViewListener	emptyViewObserver;

	/**
	 * Reset by every loader. It counts kept items of all content types, including those hidden by
	 * the sort type, and showContentFilterPopup opens only when it is positive.
	 */
	private int					itemCount					= 0;
	/**
	 * Per-content-type counts of kept entries. showContentFilterPopup drops filter entries whose
	 * count is zero.
	 */
	private int[]				typeCounts					= new int[CONTENT_TYPE_MAX_COUNT];

	private View				emptyView;
	private ViewGroup			rootView;
	/**
	 * Set by the host. In bookmark lists a tap then goes to onItemPurchaseListener instead of
	 * opening the title.
	 */
	private boolean				purchaseMode				= false;
	private boolean				allSelected					= false;
	/**
	 * While true, TouchScrollListener leaves the floating button alone, so a drag cannot bring it
	 * back while setSelectMode has hidden it.
	 */
	private boolean				selectMode					= false;
	/**
	 * The four option toggles start from the arguments and are flipped by optionClickListener.
	 * When any toggle is on, a loader keeps an entry if it matches at least one active toggle.
	 */
	private boolean				downloadOption				= false;
	private boolean				adultOption					= false;
	private boolean				fixedChargeOption			= false;
	private boolean				kidsOption					= false;

	/**
	 * Becomes true once loadDownloadList finishes and false again on events 10/11. It decides
	 * whether addBlankView calls updateEmptyView or initEmptyView.
	 */
	private boolean				emptyViewUpdated			= false;

	private ContentListAdapter	adapter;

	/**
	 * Rows in display order as handed to adapter.setData. Section entries are not in this list;
	 * they go to sectionAdapter.setSections.
	 */
	private ArrayList<JsonModel>	dataList;

	private TextView				filterTextView;
	/**
	 * Non-null while the filter popup is open. The popup's dismiss listener clears it, and a
	 * second tap on the filter button clears it too.
	 */
	private ListPopupWindow			filterPopup;
	private Drawable				popupBackground;
	private ArrayList<String>		contentTypeTitles;
	private ArrayList<Integer>		contentTypeIds;
	private ArrayList<String>		popupTitles;
	private ArrayList<Integer>		popupIds;
	/**
	 * Receives the popup background's padding so its left inset can be subtracted from the
	 * horizontal offset.
	 */
	private Rect					listPadding					= new Rect();
	/**
	 * These three popup metrics are read from resources on the first showContentFilterPopup call,
	 * while popupBackground is still null.
	 */
	private int						popupWidth;
	private int						popupVerticalPadding;
	private int						popupHorizontalOffset;

	private PinnedSectionListView	listView;
	private SectionAdapter			sectionAdapter;
	/**
	 * Sectioned list position of the section last targeted by scrollToSection, -1 until then. The
	 * idle-scroll checks compare the first visible item with it.
	 */
	private int						currentSectionPosition		= -1;


	private ScrollFloatingButton	floatingButton;
	/**
	 * Result of the scroll started by the last floating-button click. finishAnimate unblocks the
	 * button only when no scroll was started.
	 */
	private boolean					sectionScrolling;

	/**
	 * True while the button ignores clicks and scroll-driven index changes. Set it only through
	 * setFloatingButtonBlocked, which also tells the button itself.
	 */
	private boolean					floatingButtonBlocked		= false;

	private Drawable				placeholderIcon;
	private Drawable				placeholderIconAlt;
	/**
	 * Right-hand header icons in the download list: moreIcon when the title's stored open flag is
	 * true, foldIcon otherwise.
	 */
	private Drawable				foldIcon;
	private Drawable				moreIcon;

	/**
	 * Created lazily by the first loadDownloadList, so a non-null value means the download list
	 * has loaded. isDownloadSelectMode relies on this.
	 */
	private SelectionTracker		selectionTracker			= null;

	/**
	 * Download-list bookkeeping keyed by ids from UserSession.getIdForContent. Section entries use
	 * (titleId, 0x3FFF) and articles use (titleId, articleId). items holds every article kept by
	 * the filters, including those of folded titles, so selection and select-all cover rows that
	 * are not currently shown.
	 */
	private class SelectionTracker
	{
		// header id -> header
		private HashMap<Integer, d.a_2>			sectionHeaders	= null;
		// content id -> item
		private HashMap<Integer, JsonModel>		items			= null;
		// header id -> open state
		private SparseBooleanArray				downloadOpenStates;
		// content id -> selected state
		private SparseBooleanArray				selectedStates;

		SelectionTracker()
		{
			sectionHeaders = new HashMap<>();
			items = new HashMap<>();
			downloadOpenStates = new SparseBooleanArray();
			selectedStates = new SparseBooleanArray();
		}

		void putSectionHeader(int id, d.a_2 header)
		{
			sectionHeaders.put(id, header);
		}

		void removeSectionHeader(int id)
		{
			sectionHeaders.remove(id);
		}

		void clearSectionHeaders()
		{
			sectionHeaders.clear();
		}

		/**
		 * Linear scan that compares by identity, so only the exact objects stored by the latest
		 * loadDownloadList match. It returns the stored id key, not a position, or -1 when the
		 * object is absent.
		 */
		int indexOfSectionHeader(d.a_2 header)
		{
			for (Map.Entry<Integer, d.a_2> entry : sectionHeaders.entrySet())
			{
				if (entry.getValue() == header)
				{
					return entry.getKey();
				}
			}

			return -1;
		}

		void putItem(int id, JsonModel item)
		{
			items.put(id, item);
		}

		void clearItems()
		{
			items.clear();
		}

		/**
		 * SparseBooleanArray.append falls back to a normal put when the key is not larger than
		 * existing keys, so setting an id again overwrites the earlier value.
		 */
		void setDownloadOpen(int id, boolean open)
		{
			downloadOpenStates.append(id, open);
		}

		/**
		 * Ids that were never stored read as false, meaning the title's articles are listed.
		 */
		boolean isDownloadOpen(int id)
		{
			return downloadOpenStates.get(id, false);
		}

		void clearDownloadOpenStates()
		{
			downloadOpenStates.clear();
		}

		void setItemSelected(int id, boolean selected)
		{
			selectedStates.append(id, selected);
		}

		boolean isItemSelected(int id)
		{
			return selectedStates.get(id, false);
		}

		void clearSelectedStates()
		{
			selectedStates.clear();
		}

		/**
		 * Checks only the tracked items; with no items it returns true.
		 */
		boolean isAllSelected()
		{
			for (Integer id : items.keySet())
			{
				if (!selectedStates.get(id, false))
				{
					return false;
				}
			}

			return true;
		}

		/**
		 * Results come in HashMap iteration order, not in list display order.
		 */
		ArrayList<JsonModel> getSelectedItems()
		{
			ArrayList<JsonModel> selectedItems = new ArrayList<>();
			for (Integer id : items.keySet())
			{
				if (selectedStates.get(id, false))
				{
					selectedItems.add(items.get(id));
				}
			}

			return selectedItems;
		}

		int getItemCount()
		{
			return items.size();
		}

		int getSectionHeaderCount()
		{
			return sectionHeaders.size();
		}

		/**
		 * Changes only ids currently in items; stored states for other ids are left as they are.
		 */
		void setAllSelected(boolean selected)
		{
			for (Integer id : items.keySet())
			{
				selectedStates.put(id, selected);
			}
		}

		/**
		 * Writes the ids whose flag is true, comma-joined, for UserSession.saveDownloadOpenState.
		 * For example, entries 5 and 9 both true give "5,9", which loadDownloadList later splits
		 * on commas.
		 */
		String serializeDownloadOpenState()
		{
			if (downloadOpenStates == null)
			{
				return "";
			}

			StringBuilder builder = new StringBuilder();
			String delimiter = "";

			builder.append(delimiter);

			int keyCount = downloadOpenStates.size();
			for (int i = 0; i < downloadOpenStates.size(); i++)
			{
				int key = downloadOpenStates.keyAt(i);
				if (downloadOpenStates.get(key))
				{
					builder.append(key);

					if (i < keyCount - 1)
					{
						builder.append(",");
					}
				}
			}

			return builder.toString();
		}

		/**
		 * Clears and drops all four collections. releaseViews calls this just before it drops the
		 * tracker reference, and the tracker is not used afterwards.
		 */
		void release()
		{
			if (sectionHeaders != null)
			{
				sectionHeaders.clear();
			}
			sectionHeaders = null;
			if (items != null)
			{
				items.clear();
			}
			items = null;
			if (downloadOpenStates != null)
			{
				downloadOpenStates.clear();
			}
			downloadOpenStates = null;
			if (selectedStates != null)
			{
				selectedStates.clear();
			}
			selectedStates = null;
		}
	}

	private int		blankViewId;
	private int		blankLayoutId;
	private int[]	blankClickableIds;

	private int		contentListType;
	private int		contentType					= -1;

	private int		pageIndex;
	private int		pageSubIndex;

	private boolean	useAdultContent;

	private int		fixedChargeSortType;

	/**
	 * In download-list mode (isDownloadSelectMode) the section entries and counts come from
	 * selectionTracker. Otherwise every override defers to the superclass.
	 */
	private class SectionAdapter extends d
	{
		public SectionAdapter(Context context, BaseAdapter baseAdapter, int resSection, int resTextView)
		{
			super(context, baseAdapter, resSection, resTextView);
		}

		@Override
		public boolean isEnabled(int position)
		{
			// In download mode every position is enabled, so taps on header rows reach
			// onItemClick, which folds or unfolds the title.
			return isDownloadSelectMode() ? true : super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);

			// Sets the header's right drawable from the tracker's open flag. A header object that
			// the tracker does not know gets no drawable.
			if (isDownloadSelectMode())
			{
				if (isSectionHeaderPosition(position))
				{
					TextView header = (TextView) view.findViewById(R.id.section_header);
					if (header != null)
					{
						Object headerItem = getItem(position);
						int headerId = -1;
						if (headerItem instanceof d.a_2)
						{
							headerId = selectionTracker.indexOfSectionHeader((d.a_2) headerItem);
						}

						if (headerId != -1)
						{
							header.setCompoundDrawablesWithIntrinsicBounds(null, null, selectionTracker.isDownloadOpen(headerId) ? moreIcon : foldIcon, null);
						}
						else
						{
							header.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
					}
				}
			}

			return view;
		}

		@Override
		public boolean isEmpty()
		{
			// Stops the list from switching to the empty view when every title is folded: dataList
			// is then empty, but the headers still count as content.
			return isDownloadSelectMode() && getSectionCount() > 0 ? false : super.isEmpty();
		}

		@Override
		public int getSectionCount()
		{
			// The tracker's header count equals the number of section entries passed to
			// setSections by the last loadDownloadList, because headers that were not added are
			// removed from the tracker.
			return isDownloadSelectMode() ? selectionTracker.getSectionHeaderCount() : super.getSectionCount();
		}

		@Override
		public int getCount()
		{
			// Rows plus one line per title header. For example, titles showing 3 and 0 articles
			// give 3 + 2 = 5.
			return isDownloadSelectMode() && adapter != null ? adapter.getCount() + selectionTracker.getSectionHeaderCount() : super.getCount();
		}
	}

	/**
	 * Adds one tweak to ContentPurchaseAdapter: the row just above a section header loses its
	 * divider.
	 */
	private class ContentListAdapter extends ContentPurchaseAdapter
	{

		public ContentListAdapter(Context context, int contentListType, int extraTopHeight, int extraBottomHeight, int pageIndex, int pageSubIndex)
		{
			super(context, contentListType, extraTopHeight, extraBottomHeight, pageIndex, pageSubIndex);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View holderView = super.getView(position, convertView, parent);

			// Compares in sectioned positions. With sections at sectioned positions 0 and 4, the
			// row at sectioned position 3 has its divider hidden.
			int sectionedPosition = sectionAdapter.positionToSectionedPosition(position);

			// hide the divider of the last item before a section header
			for (int i = 0; i < sectionAdapter.getSectionCount(); i++)
			{
				if (sectionedPosition == sectionAdapter.getSectionPosition(i) - 1)
				{
					View divider = holderView.findViewById(R.id.content_list_item_divider);
					if (divider != null)
					{
						divider.setVisibility(View.GONE);
					}

					break;
				}
			}
			return holderView;
		}

	}

	/**
	 * Milliseconds that a hidden floating button stays invisible before hideRunnable fades it back
	 * in.
	 */
	private static final int	CLICK_TIME_THRESHOLD	= 600;

	/**
	 * One instance serves as the list's touch and scroll listener. Vertical drags while the list
	 * scrolls hide the button briefly. Scroll changes move the button's highlighted index to the
	 * section at the top of the list. When scrolling stops, it checks whether a button-started
	 * jump has landed on its section.
	 */
	private class TouchScrollListener implements OnTouchListener, OnScrollListener
	{
		private float	lastTouchX, lastTouchY;
		private float	touchDownX;
		private float	touchDownY;

		private int		touchSlop;

		private int		scrollState;
		private int		firstVisibleItem;
		private int		visibleItemCount		= 0;
		private int		totalItemCount			= 0;

		private boolean	buttonHidden			= false;

		/**
		 * Cancels a pending fade-in and any running animation so the button shows fully opaque at
		 * once.
		 */
		private void showButton()
		{
			if (!selectMode)
			{
				floatingButton.removeCallbacks(hideRunnable);
				floatingButton.animate()
						.cancel();
				floatingButton.setVisibility(View.VISIBLE);
				floatingButton.setAlpha(1.0f);
			}
		}

		/**
		 * removeCallbacks first, so repeated hides keep only one fade-in pending, 600 ms after the
		 * latest hide.
		 */
		private void hideButton()
		{
			if (!selectMode)
			{
				floatingButton.removeCallbacks(hideRunnable);
				floatingButton.setVisibility(View.INVISIBLE);
				floatingButton.postDelayed(hideRunnable, CLICK_TIME_THRESHOLD);
			}
		}

		/**
		 * Resets buttonHidden so the next upward drag can hide the button again, then fades it
		 * from alpha 0 to 1 over 1400 ms.
		 */
		private Runnable	hideRunnable	= new Runnable()
											{
												@Override
												public void run()
												{
													buttonHidden = false;
													floatingButton.setVisibility(View.VISIBLE);
													floatingButton.setAlpha(0.0f);
													floatingButton.animate()
															.alpha(1.0f)
															.setDuration(1400)
															.start();
												}
											};

		/**
		 * Acts only when the drag direction changes. For example, dy = -20 hides the button, and
		 * further negative deltas do nothing until a positive delta or hideRunnable resets
		 * buttonHidden.
		 */
		private void onVerticalDelta(float dy)
		{
			boolean hideFlag = dy < 0.0f;
			if (hideFlag != buttonHidden)
			{
				buttonHidden = hideFlag;

				if (buttonHidden)
				{
					hideButton();
				}
				else
				{
					showButton();
				}
			}
		}

		/**
		 * Always returns false, so the list still handles every touch itself.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getX();
					touchDownY = event.getY();
					touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

					// The argument means "touchable", so this clears floatingButtonBlocked when a
					// new touch starts.
					setFloatingButtonBlocked(true);
					break;

				case MotionEvent.ACTION_MOVE:
					lastTouchX = event.getX();
					lastTouchY = event.getY();

					// Deltas count only while the list is scrolling. Once a delta reaches the
					// touch slop, the anchor moves to the current point, so each step is measured
					// from the last one. For example, slop 16 and y moving 500 to 480 gives dy =
					// -20, a hide, and a new anchor at 480.
					if (scrollState != OnScrollListener.SCROLL_STATE_IDLE)
					{
						float dy = lastTouchY - touchDownY;
						if (touchSlop <= Math.abs(dy))
						{
							touchDownY = lastTouchY;
							onVerticalDelta(dy);
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				default:
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					break;
			}

			return false;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int newState)
		{
			// When scrolling starts from idle, the movement made since the last anchor is applied
			// right away, so a short fling still changes the button state.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && scrollState != newState)
			{
				float dy = lastTouchY - touchDownY;
				touchDownY = lastTouchY;
				onVerticalDelta(dy);
			}

			scrollState = newState;
			switch (scrollState)
			{
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					// When scrolling stops at the end of the list with the last child flush with
					// the list bottom, or with child 1 at the top, the button is unblocked.
					if (firstVisibleItem + visibleItemCount == totalItemCount)
					{
						if (view.getChildAt(visibleItemCount - 1).getBottom() == listView.getBottom())
						{
							setFloatingButtonBlocked(true);
						}
						else if (view.getChildAt(1).getTop() == 0)
						{
							setFloatingButtonBlocked(true);
						}
					}
					else if (firstVisibleItem == currentSectionPosition - 1)
					{
						if (view.getChildAt(1).getTop() == 0)
						{
							setFloatingButtonBlocked(true);
						}
					}
					else if (firstVisibleItem == currentSectionPosition)
					{
						if (view.getChildAt(0).getTop() == 0)
						{
							setFloatingButtonBlocked(true);
						}
					}
					else
					{
						if (floatingButtonBlocked)
						{
							listView.smoothScrollToPositionFromTop(currentSectionPosition, 0, 400);
						}
					}
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// Runs only when the first visible item changes, and not during a button-started jump.
			// It finds the last section starting at or before the first visible item. For example,
			// sections at 0, 6 and 15 with first visible 8 give index 1. Before the first section
			// the result is -1 and the button stays as it is.
			if (this.firstVisibleItem != firstVisibleItem)
			{
				if (!floatingButtonBlocked)
				{
					int i;
					int sectionCount = sectionAdapter.getSectionCount();
					if (0 < sectionCount)
					{
						i = sectionCount - 1;
						while (0 <= i)
						{
							int sectionPosition = sectionAdapter.getSectionPosition(i);
							if (sectionPosition <= firstVisibleItem)
							{
								break;
							}

							i--;
						}

						if (0 <= i)
						{
							if (i != floatingButton.getCurrentButtonIndex())
							{
								floatingButton.animateByOne(i, i > floatingButton.getCurrentButtonIndex());
							}
						}
					}
				}

				this.firstVisibleItem = firstVisibleItem;
			}

			// Kept for the end-of-list check in onScrollStateChanged.
			this.visibleItemCount = visibleItemCount;
			this.totalItemCount = totalItemCount;
		}
	}

	/**
	 * Handler for the option bar, handed out by getOptionItemClickHandleIdListener. The host's
	 * listener is told first. Each toggle is flipped, the loader for affected list types reruns
	 * with the new flags, and the flags are pushed to the adapter. Nothing happens before the
	 * adapter exists.
	 */
	private OnClickListener	optionClickListener	= new OnClickListener()
												{
													@Override
													public void onClick(View v)
													{
														if (adapter != null)
														{
															if (onOptionItemClickListener != null)
															{
																onOptionItemClickListener.onClick(v);
															}

															switch (v.getId())
															{
																case R.id.button_list_option_download:
																	// The download toggle reloads only the purchased
																	// list; other list types get only the adapter flag.
																	downloadOption = !downloadOption;

																	switch (contentListType)
																	{
																		case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
																			loadPurchasedList();
																			break;
																	}

																	adapter.setSelectDownload(downloadOption);
																	adapter.notifyDataSetChanged();
																	break;

																case R.id.button_list_option_adult:
																	adultOption = !adultOption;

																	// Adult and kids are mutually exclusive: turning one
																	// on turns the other off, but turning one off leaves
																	// the other unchanged.
																	if (adultOption && kidsOption)
																	{
																		kidsOption = false;
																	}

																	switch (contentListType)
																	{
																		case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
																			loadPurchasedList();
																			break;
																		case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
																			loadFavoriteList();
																			break;
																		case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
																			loadBookmarkList();
																			break;
																	}
																	adapter.setSelectAdult(adultOption);
																	adapter.setSelectKids(kidsOption);
																	adapter.notifyDataSetChanged();
																	break;

																case R.id.button_list_option_fixed_charge:
																	fixedChargeOption = !fixedChargeOption;
																	switch (contentListType)
																	{
																		case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
																			loadPurchasedList();
																			break;
																		case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
																			loadFavoriteList();
																			break;
																		case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
																			loadBookmarkList();
																			break;
																	}
																	adapter.setSelectFixedCharge(fixedChargeOption);
																	adapter.notifyDataSetChanged();
																	break;
																case R.id.button_list_option_kids:
																	kidsOption = !kidsOption;

																	if (kidsOption && adultOption)
																	{
																		adultOption = false;
																	}

																	switch (contentListType)
																	{
																		case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
																			loadPurchasedList();
																			break;
																		case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
																			loadFavoriteList();
																			break;
																		case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
																			loadBookmarkList();
																			break;
																	}
																	adapter.setSelectAdult(adultOption);
																	adapter.setSelectKids(kidsOption);
																	adapter.notifyDataSetChanged();
																	break;

																case R.id.button_list_option_select_all:
																	switch (contentListType)
																	{
																		case CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD:
																		case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
																		case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
																			// The new state is the opposite of "everything
																			// selected". For example, 3 of 5 selected gives
																			// allSelected = true and all 5 become selected. In
																			// download mode both the tracker and each adapter
																			// position are updated so the two stay in step. The
																			// host activity is cast to BookShelfActivity for the
																			// count.
																			allSelected = !isAllItemSelected();
																			if (isDownloadSelectMode())
																			{
																				selectionTracker.setAllSelected(allSelected);

																				int itemCount = adapter.getCount();
																				for (int i = 0; i < itemCount; i++)
																				{
																					adapter.setSelectState(i, allSelected);
																				}
																			}
																			else
																			{
																				adapter.setSelectAll(allSelected);
																			}
																			adapter.notifyDataSetChanged();

																			BookShelfActivity bookShelfActivity = (BookShelfActivity) getActivity();
																			bookShelfActivity.requestUpdateSelectCount(getSelectDataList().size(), allSelected);
																			break;
																	}
																	break;

																case R.id.button_list_option_content_filter:
																	// A tap while the popup reference is set only clears
																	// it. Otherwise the tapped TextView becomes the
																	// anchor whose text setSortType updates.
																	if (filterPopup != null)
																	{
																		filterPopup = null;
																	}
																	else
																	{
																		if (v instanceof TextView)
																		{
																			filterTextView = (TextView) v;
																		}
																		showContentFilterPopup();
																	}
																	break;
															}
														}
													}
												};

	/**
	 * Missing keys read as 0 or false, except title_content_type, which defaults to -1. All four
	 * bookshelf list types start with fixedChargeSortType = CONTENT_TYPE_ALL, so every content
	 * type is shown until the filter popup changes it.
	 */
	private void readArguments(Bundle args)
	{
		if (args != null)
		{
			contentListType = args.getInt("content_list_type");
			extraTopHeight = args.getInt("content_list_extra_top_height");
			extraBottomHeight = args.getInt("content_list_extra_bottom_height");
			pageIndex = args.getInt("content_list_page_index");
			pageSubIndex = args.getInt("content_list_page_sub_index");
			contentType = args.getInt("title_content_type", -1);
			blankViewId = args.getInt("content_list_blank_id");
			blankLayoutId = args.getInt("content_list_blank_layout");
			blankClickableIds = args.getIntArray("content_list_blank_clickable_id");

			downloadOption = args.getBoolean("content_list_option_type_download");
			adultOption = args.getBoolean("content_list_option_type_adult");
			fixedChargeOption = args.getBoolean("content_list_option_type_fixed_charge");
			kidsOption = args.getBoolean("content_list_option_type_kids");

			if ((contentListType & CONTENT_TYPE_LIST_CONTENT) == 0)
			{
				pageSubIndex = 0;
			}

			switch (contentListType)
			{
				case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
				case CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD:
				case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
				case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
					fixedChargeSortType = CONTENT_TYPE_ALL;
					break;
			}
		}
	}

	/**
	 * Leaves useAdultContent unchanged when the feature flag is off or the model is missing.
	 */
	private void refreshAdultSetting()
	{
		ComicoApplication application = (ComicoApplication) getActivity().getApplicationContext();
		ComicoModel model = application.getModel();
		if (model != null)
		{
			if (AppConstants.USE_ADULT_FEATURE)
			{
				useAdultContent = model.useAdultContent();
			}
		}
	}

	/**
	 * Rereads the adult setting and redraws the adapter with it; does nothing when the adult
	 * feature is off.
	 */
	private void refreshAdultContent()
	{
		if (AppConstants.USE_ADULT_FEATURE)
		{
			refreshAdultSetting();

			if (adapter != null)
			{
				adapter.useAdultContent(useAdultContent);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns true only when a loader rebuilt the list; only then is the action bar updated. List
	 * types without a loader return false.
	 */
	private boolean refreshByContentType()
	{
		boolean shouldRefresh = false;

		ComicoApplication application = (ComicoApplication) getActivity().getApplicationContext();
		ComicoModel model = application.getModel();
		if (model != null)
		{
			switch (contentListType)
			{
				case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
					shouldRefresh = loadPurchasedList();
					break;
				case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
					shouldRefresh = loadFavoriteList();
					break;
				case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
					shouldRefresh = loadBookmarkList();
					break;
				case CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD:
					shouldRefresh = loadDownloadList();
					break;
			}
		}

		if (shouldRefresh)
		{
			requestUpdateActionBar();
		}

		return shouldRefresh;
	}

	/**
	 * Runs only when both the blank view id and the blank layout id came in the arguments.
	 * listView must already exist because it receives the blank view as its empty view.
	 */
	private void addBlankView(ViewGroup container)
	{
		if (blankViewId > 0 && blankLayoutId > 0)
		{
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			emptyView = inflater.inflate(blankLayoutId, container, false);

			switch (blankLayoutId)
			{
				case R.layout.blank_for_bookshelf:
					ImageView blankImage = (ImageView) emptyView.findViewById(R.id.bookshelf_blank_image);
					if (blankImage != null)
					{
						Resources res = getResources();
						DisplayMetrics displayMetrics = res.getDisplayMetrics();

						// Keeps the service image's aspect ratio at full screen width. For
						// example, a 360x200 dimension on a 1080 px wide screen gives a height of
						// 600 px.
						int w = res.getDimensionPixelSize(R.dimen.service_image_width);
						int h = res.getDimensionPixelSize(R.dimen.service_image_height);
						blankImage.getLayoutParams().height = (int) ((float) (h * displayMetrics.widthPixels) / w);
					}
					break;
			}

			emptyView.setId(blankViewId);
			if (blankClickableIds != null)
			{
				int viewId;
				for (int i = 0; i < blankClickableIds.length; i++)
				{
					viewId = blankClickableIds[i];
					View emptyViewChild = emptyView.findViewById(viewId);
					if (emptyViewChild != null)
					{
						emptyViewChild.setOnClickListener(blankClickListener);
					}
				}
			}

			container.addView(emptyView);
			listView.setEmptyView(emptyView);

			// In onCreateView this runs after reloadList, so for a loaded download list
			// emptyViewUpdated is already true and the observer gets updateEmptyView.
			if (emptyViewObserver != null)
			{
				if (emptyViewUpdated)
				{
					emptyViewObserver.updateEmptyView(contentListType, emptyView);
				}
				else
				{
					emptyViewObserver.initEmptyView(contentListType, emptyView);
				}
			}
		}
	}

	/**
	 * Adds one button image per flagged type in the fixed order webtoon, volume, novel, video, so
	 * button index i matches section i when each flagged type has exactly one section. The button
	 * height comes from the dimension for 1 to 4 images, and the button is hidden (GONE) when no
	 * type is flagged.
	 */
	private void updateFloatingButtons(boolean webtoonFlag, boolean volumeFlag, boolean novelFlag, boolean videoFlag)
	{
		Resources res = getResources();

		ArrayList<Integer> btnImages = new ArrayList<Integer>();
		int targetCount = 0;
		if (webtoonFlag)
		{
			btnImages.add(R.drawable.floating_button_webtoon);
			targetCount++;
		}

		if (volumeFlag)
		{
			btnImages.add(R.drawable.floating_button_volume);
			targetCount++;
		}

		if (novelFlag)
		{
			btnImages.add(R.drawable.floating_button_novel);
			targetCount++;
		}

		if (videoFlag)
		{
			btnImages.add(R.drawable.floating_button_animation);
			targetCount++;
		}

		if (targetCount == 0)
		{
			floatingButton.setVisibility(View.GONE);
		}
		else
		{
			floatingButton.setVisibility(View.VISIBLE);
			int resHeight = R.dimen.floating_button_height_4x;
			if (targetCount == 3)
			{
				resHeight = R.dimen.floating_button_height_3x;
			}
			else if (targetCount == 2)
			{
				resHeight = R.dimen.floating_button_height_2x;
			}
			else if (targetCount == 1)
			{
				resHeight = R.dimen.floating_button_height_1x;
			}

			ViewGroup.LayoutParams layout = floatingButton.getLayoutParams();
			layout.height = res.getDimensionPixelSize(resHeight);
			floatingButton.setLayoutParams(layout);

			// Opacity values for the button's child images, passed as a list in this order.
			ArrayList<Float> alphaValues = new ArrayList<Float>();
			alphaValues.add(1.0f);
			alphaValues.add(0.8f);
			alphaValues.add(0.5f);
			alphaValues.add(0.2f);

			floatingButton.setButtons(
					res.getDimensionPixelSize(R.dimen.floating_button_width)
					, res.getDimensionPixelSize(R.dimen.floating_button_item_height)
					, btnImages);
			floatingButton.setChildAlphaValues(alphaValues);
			floatingButton.setTitleOptions(res.getDimensionPixelSize(R.dimen.floating_button_title_margin_top));

			floatingButton.setOnClickListener(floatingButtonClickListener);
			floatingButton.setOnScrollListener(floatingScrollListener);
		}
	}

	/**
	 * Returns false and leaves currentSectionPosition unchanged when the section index is out of
	 * range. The sign of the child offset chooses the direction checked, so a target below the
	 * first visible row asks whether the list can still scroll down.
	 */
	private boolean scrollToSection(int section)
	{
		boolean scrolled = false;

		int sectionCount = sectionAdapter.getSectionCount();
		if (section < sectionCount)
		{
			currentSectionPosition = sectionAdapter.getSectionPosition(section);

			int childPosition = currentSectionPosition - listView.getFirstVisiblePosition();
			boolean canScroll = listView.canScrollVertically(childPosition);
			if (canScroll)
			{
				listView.smoothScrollToPositionFromTop(currentSectionPosition, 0, 400);
				scrolled = true;
			}
		}

		return scrolled;
	}

	/**
	 * A spring-back from dragging the button scrolls to the section given by its second argument.
	 */
	private ScrollListener floatingScrollListener = new ScrollListener()
	{
		@Override
		public void onSpringBack(int pos, int btnCount)
		{
			scrollToSection(btnCount);
		}

		@Override
		public void onScrollStateChange(int state, int pos)
		{
		}

		@Override
		public void onScroll(int pos, int value)
		{
		}
	};

	/**
	 * Clicks step to the next section and wrap around. For example, index 3 of 4 sections goes to
	 * 0. The button is blocked first so scroll events cannot move its index mid-jump.
	 * finishAnimate or the idle-scroll checks unblock it.
	 */
	private View.OnClickListener floatingButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (!floatingButtonBlocked)
			{
				setFloatingButtonBlocked(false);
				int currIndex = floatingButton.getCurrentButtonIndex();

				int sectionCount = sectionAdapter.getSectionCount();
				int nextIndex = (currIndex + 1) % sectionCount;
				sectionScrolling = scrollToSection(nextIndex);

				floatingButton.animateByOne(ContentListFragment2.this, nextIndex, true);
			}
		}
	};

	private void reloadList()
	{
		refreshByContentType();
	}

	/**
	 * Needs the adapter and the model, and returns false without touching the list when either is
	 * missing or the favorite list is null. A favorite without titleData is skipped. With no
	 * toggle on, adult titles appear only when the adult feature is on and the user allows adult
	 * content.
	 */
	private boolean loadFavoriteList()
	{
		if (adapter != null)
		{
			ComicoApplication application = (ComicoApplication) getActivity().getApplicationContext();
			ComicoModel model = application.getModel();

			if (model != null)
			{
				itemCount = 0;
				typeCounts = new int[CONTENT_TYPE_MAX_COUNT];
				Resources res = getResources();

				FavoriteListVO favoriteListVO = model.getFavoriteList(CONTENT_TYPE_ALL, false, false);

				boolean useAdultContent = model.useAdultContent();

				if (favoriteListVO != null)
				{
					dataList = new ArrayList<>();
					int[] sectionSize = new int[CONTENT_TYPE_MAX_COUNT];
					ArrayList<Object> sections = new ArrayList<>();

					DownloadManager downloadManager = DownloadManager.getInstance();
					int sectionTotal = 1;
					for (int ci = 0; ci < CONTENT_TYPE_MAX_COUNT; ci++)
					{
						ArrayList<FavoriteVO> allList = favoriteListVO.getFavoriteListForType(ci);
						ArrayList<FavoriteVO> list = new ArrayList<>();
						FavoriteVO favorite;

						if (allList != null)
						{
							for (int index = 0; index < allList.size(); index++)
							{
								favorite = allList.get(index);
								if (favorite.titleData != null)
								{
									// Any toggle on: keep the favorite if it matches at least one
									// active toggle. The download test asks DownloadManager
									// whether the title is known to it.
									if (adultOption || fixedChargeOption || downloadOption || kidsOption)
									{
										if (adultOption && favorite.titleData.isAdult
												|| fixedChargeOption && favorite.titleData.isInFixedCharge
												|| downloadOption && downloadManager.findTitle(favorite.titleId) != null
												|| kidsOption && !favorite.titleData.isAdult
										)
										{
											list.add(favorite);
											typeCounts[favorite.titleData.contentType]++;
										}
									}
									else
									{
										if (favorite.titleData.isAdult)
										{
											if (AppConstants.USE_ADULT_FEATURE)
											{
												if (useAdultContent)
												{
													list.add(favorite);
													typeCounts[favorite.titleData.contentType]++;
												}
											}
										}
										else
										{
											list.add(favorite);
											typeCounts[favorite.titleData.contentType]++;
										}
									}
								}
							}
						}

						// Only types matching the sort type get rows and a section entry. Each
						// entry's first argument starts at 1 and grows by the section's size. For
						// example, 3 webtoons and 2 novels give entries (1, webtoon) and (4,
						// novel) and 5 rows.
						if (fixedChargeSortType == CONTENT_TYPE_ALL || fixedChargeSortType == ci)
						{
							for (FavoriteVO vo : list)
							{
								dataList.add(vo);
							}

							int size = list.size();
							if (size > 0)
							{
								d.a_2 header = new d.a_2(sectionTotal, res.getString(contentTypeTitleResIds[ci]));
								sections.add(header);

								sectionTotal += size;
								itemCount += size;
							}

							sectionSize[ci] = size;
						}
						else
						{
							// Types hidden by the sort type still add to itemCount, so the filter
							// popup can still open and switch back.
							itemCount += list.size();
						}
					}

					// sectionSize stays 0 for empty or hidden types, so the button images follow
					// the sections that are shown.
					boolean webtoonFlag = 0 < sectionSize[CONTENT_TYPE_WEBTOON] ? true : false;
					boolean volumeFlag = 0 < sectionSize[CONTENT_TYPE_VOLUME] ? true : false;
					boolean noveltoonFlag = 0 < sectionSize[CONTENT_TYPE_NOVEL] ? true : false;
					boolean animationFlag = 0 < sectionSize[CONTENT_TYPE_VIDEO] ? true : false;

					// With no sections the previous entries are cleared so stale headers do not
					// stay on screen.
					int sectionCount = sections.size();
					if (0 < sectionCount)
					{
						d.a_2[] sectionList = new d.a_2[sectionCount];

						sectionList = sections.toArray(sectionList);
						sectionAdapter.setSections(sectionList);
					}
					else
					{
						sectionAdapter.clearSections();
					}

					adapter.setData(dataList);
					adapter.notifyDataSetChanged();

					updateFloatingButtons(webtoonFlag, volumeFlag, noveltoonFlag, animationFlag);

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Same shape as loadFavoriteList, but the filters read Article fields directly, and the toggle
	 * tests cover adult, fixed charge and kids. typeCounts and itemCount grow per content type for
	 * every type, hidden by the sort type or not, whenever that type's list is non-null.
	 */
	private boolean loadBookmarkList()
	{
		if (adapter != null)
		{
			ComicoApplication application = (ComicoApplication) getActivity().getApplicationContext();
			ComicoModel model = application.getModel();

			if (model != null)
			{
				itemCount = 0;
				

				typeCounts = new int[CONTENT_TYPE_MAX_COUNT];
				Resources res = getResources();

				BookmarkListVO bookmarkListVO = model.getUserBookmarkList(CONTENT_TYPE_ALL, false, false);
				boolean useAdultContent = model.useAdultContent();

				int titleTotal;

				if (bookmarkListVO != null)
				{
					titleTotal = 1;

					dataList = new ArrayList<>();
					int[] sectionSize = new int[CONTENT_TYPE_MAX_COUNT];
					ArrayList<Object> sections = new ArrayList<>();

					for (int ci = 0; ci < CONTENT_TYPE_MAX_COUNT; ci++)
					{
						ArrayList<Article> allList = bookmarkListVO.getBookmarkListForType(ci);

						ArrayList<Article> list = new ArrayList<>();
						Article article;

						if (allList != null)
						{
							for (int index = 0; index < allList.size(); index++)
							{
								article = allList.get(index);
								if (adultOption || fixedChargeOption || downloadOption || kidsOption)
								{
									if (adultOption && article.isAdult
											|| fixedChargeOption && article.isFixedCharge
											|| kidsOption && !article.isAdult
									)
									{
										list.add(article);
									}
								}
								else
								{
									if (article.isAdult)
									{
										if (AppConstants.USE_ADULT_FEATURE)
										{
											if (useAdultContent)
											{
												list.add(article);
											}
										}
									}
									else
									{
										list.add(article);
									}
								}
							}

							int size = list.size();

							if (fixedChargeSortType == CONTENT_TYPE_ALL || fixedChargeSortType == ci)
							{
								for (Article vo : list)
								{
									dataList.add(vo);
								}

								if (size > 0)
								{
									d.a_2 header = new d.a_2(titleTotal, res.getString(contentTypeTitleResIds[ci]));
									sections.add(header);

									titleTotal += size;
								}
	
								sectionSize[ci] = size;
							}

							typeCounts[ci] += size;
							itemCount += size;
						}

					}

					boolean webtoonFlag = 0 < sectionSize[CONTENT_TYPE_WEBTOON] ? true : false;
					boolean volumeFlag = 0 < sectionSize[CONTENT_TYPE_VOLUME] ? true : false;
					boolean noveltoonFlag = 0 < sectionSize[CONTENT_TYPE_NOVEL] ? true : false;
					boolean animationFlag = 0 < sectionSize[CONTENT_TYPE_VIDEO] ? true : false;

					int sectionCount = sections.size();
					if (0 < sectionCount)
					{
						d.a_2[] sectionList = new d.a_2[sectionCount];

						sectionList = sections.toArray(sectionList);
						sectionAdapter.setSections(sectionList);
					}
					else
					{
						sectionAdapter.clearSections();
					}

					adapter.setData(dataList);
					adapter.notifyDataSetChanged();

					updateFloatingButtons(webtoonFlag, volumeFlag, noveltoonFlag, animationFlag);

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Same shape as loadFavoriteList. In the shown code only the purchased list type calls this
	 * loader, so when no toggle is on adult purchases are always kept by the first adult branch.
	 * typeCounts is indexed by the purchase's own contentType.
	 */
	private boolean loadPurchasedList()
	{
		if (adapter != null)
		{
			ComicoApplication application = (ComicoApplication) getActivity().getApplicationContext();
			ComicoModel model = application.getModel();

			if (model != null)
			{
				itemCount = 0;
				typeCounts = new int[CONTENT_TYPE_MAX_COUNT];
				Resources res = getResources();

				PurchasedTitleListVO purchasedListVO = model.getPurchasedList(CONTENT_TYPE_ALL, false, false);
				boolean useAdultContent = model.useAdultContent();

				int titleTotal;

				if (purchasedListVO != null)
				{
					titleTotal = 1;

					dataList = new ArrayList<>();
					int[] sectionSize = new int[CONTENT_TYPE_MAX_COUNT];
					ArrayList<Object> sections = new ArrayList<>();

					DownloadManager downloadManager = DownloadManager.getInstance();

					for (int ci = 0; ci < CONTENT_TYPE_MAX_COUNT; ci++)
					{
						ArrayList<PurchasedTitleVO> allList = purchasedListVO.getPurchasedListForType(ci);
						ArrayList<PurchasedTitleVO> list = new ArrayList<>();

						PurchasedTitleVO purchasedVO;

						if (allList != null)
						{
							for (int index = 0; index < allList.size(); index++)
							{
								purchasedVO = allList.get(index);
								if (adultOption || fixedChargeOption || downloadOption || kidsOption)
								{
									if (adultOption && purchasedVO.titleData.isAdult
											|| fixedChargeOption && purchasedVO.titleData.isInFixedCharge
											|| downloadOption && downloadManager.findTitle(purchasedVO.titleId) != null
											|| kidsOption && !purchasedVO.titleData.isAdult
									)
									{
										list.add(purchasedVO);
										typeCounts[purchasedVO.contentType]++;
									}
								}
								else
								{
									if (purchasedVO.isAdult)
									{
										if (contentListType == CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED)
										{
											list.add(purchasedVO);
											typeCounts[purchasedVO.contentType]++;
										}
										else if (AppConstants.USE_ADULT_FEATURE)
										{
											if (useAdultContent)
											{
												list.add(purchasedVO);
												typeCounts[purchasedVO.contentType]++;
											}
										}
									}
									else
									{
										list.add(purchasedVO);
										typeCounts[purchasedVO.contentType]++;
									}
								}
							}
						}
						if (fixedChargeSortType == CONTENT_TYPE_ALL || fixedChargeSortType == ci)
						{
							for (PurchasedTitleVO vo : list)
							{
								dataList.add(vo);
							}

							int size = list.size();
							if (size > 0)
							{
								d.a_2 header = new d.a_2(titleTotal, res.getString(contentTypeTitleResIds[ci]));
								sections.add(header);

								titleTotal += size;
								itemCount += size;
							}

							sectionSize[ci] = size;
						}
						else
						{
							itemCount += list.size();
						}
					}

					boolean webtoonFlag = 0 < sectionSize[CONTENT_TYPE_WEBTOON] ? true : false;
					boolean volumeFlag = 0 < sectionSize[CONTENT_TYPE_VOLUME] ? true : false;
					boolean noveltoonFlag = 0 < sectionSize[CONTENT_TYPE_NOVEL] ? true : false;
					boolean animationFlag = 0 < sectionSize[CONTENT_TYPE_VIDEO] ? true : false;

					int sectionCount = sections.size();
					if (0 < sectionCount)
					{
						d.a_2[] sectionList = new d.a_2[sectionCount];

						sectionList = sections.toArray(sectionList);
						sectionAdapter.setSections(sectionList);
					}
					else
					{
						sectionAdapter.clearSections();
					}

					adapter.setData(dataList);
					adapter.notifyDataSetChanged();

					updateFloatingButtons(webtoonFlag, volumeFlag, noveltoonFlag, animationFlag);

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Thin wrapper so every SelectionTracker key is computed the same way.
	 */
	private int getContentId(int titleId, int articleId)
	{
		return UserSession.getIdForContent(titleId, articleId);
	}

	/**
	 * True for the download list once loadDownloadList has created the tracker. It does not depend
	 * on the adapter's select mode.
	 */
	private boolean isDownloadSelectMode()
	{
		return contentListType == CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD && selectionTracker != null;
	}

	/**
	 * The first call creates the tracker and restores the saved open flags from UserSession. Each
	 * title in the download cache then becomes one section entry labelled "[type] title" over its
	 * cached articles of that type. Titles whose flag is set keep their articles in the tracker,
	 * but those articles get no rows. typeCounts and itemCount count titles here, not articles.
	 */
	private boolean loadDownloadList()
	{
		if (adapter != null && contentTypeTitleResIds != null)
		{
			if (selectionTracker == null)
			{
				selectionTracker = new SelectionTracker();

				String savedDownloadOpened = UserSession.loadDownloadOpenState();
				if (savedDownloadOpened != null && savedDownloadOpened.length() > 0)
				{
					String[] ids = savedDownloadOpened.split(",");
					for (int index = 0; index < ids.length; index++)
					{
						selectionTracker.setDownloadOpen(Integer.parseInt(ids[index]), true);
					}
				}
			}

			ComicoApplication application = (ComicoApplication) getActivity().getApplicationContext();
			ComicoModel model = application.getModel();

			if (model != null)
			{
				itemCount = 0;
				typeCounts = new int[CONTENT_TYPE_MAX_COUNT];
				Resources res = getResources();

				DownloadCache downloadCache = model.getUserDownloadList();
				if (downloadCache != null)
				{
					// Tracker items and headers are rebuilt on every call, while the selected and
					// open flags survive across reloads.
					selectionTracker.clearItems();
					selectionTracker.clearSectionHeaders();

					dataList = new ArrayList<>();
					ArrayList<Object> sections = new ArrayList<>();

					int titleTotal = 1;

					ArrayList<TitleVO> allList = downloadCache.getListTitleAll();
					for (TitleVO vo : allList)
					{
						// onUse is true when any fixed-charge price currently in use covers the
						// title. It lets expired articles stay listed.
						boolean onUse = false;
						if (vo != null)
						{
							ArrayList<FixedChargePriceVO> fclist = vo.getFixedChargeList();
							ArrayList<FixedChargePriceVO> fclistUsed = new ArrayList<>();
							if (fclist != null)
							{
								for (FixedChargePriceVO fcvo : fclist)
								{
									if (fcvo.onUse())
									{
										fclistUsed.add(fcvo);
									}
								}
							}

							FixedChargePriceVO fcVO = vo.canUseByFixedCharge(fclistUsed);
							onUse = fcVO != null ? true : false;
						}

						// Titles whose content type is outside 0 to 4 get no section.
						if (vo.contentType < CONTENT_TYPE_WEBTOON || vo.contentType >= CONTENT_TYPE_MAX_COUNT)
						{
							continue;
						}

						d.a_2 header = new d.a_2(titleTotal, String.format("[%s] %s", res.getString(contentTypeTitleResIds[vo.contentType]), vo.title));
						int headerId = getContentId(vo.titleId, 0x3FFF);
						selectionTracker.putSectionHeader(headerId, header);
						boolean isDownloadOpen = selectionTracker.isDownloadOpen(headerId);

						int anyChecked = 0;

						ArrayList<Article> alist = downloadCache.getListForType(vo.contentType);
						ArrayList<Article> list = new ArrayList<>();
						if (alist != null)
						{
							DownloadManager downloadManager = DownloadManager.getInstance();
							for (Article avo : alist)
							{
								if (avo.titleId == vo.titleId)
								{
									if (avo.hasTimeExpired() && !onUse)
									{
										continue;
									}

									// These toggle tests look at the title, not the article, so
									// either all or none of a title's articles pass.
									if (adultOption || fixedChargeOption || downloadOption)
									{
										if (adultOption && vo.isAdult
												|| fixedChargeOption && vo.isInFixedCharge
												|| downloadOption && downloadManager.findTitle(vo.titleId) != null
										)
										{
											selectionTracker.putItem(getContentId(avo.titleId, avo.articleId), avo);
											if (!isDownloadOpen)
											{
												list.add(avo);
											}

											anyChecked++;
										}
									}
									else
									{
										selectionTracker.putItem(getContentId(avo.titleId, avo.articleId), avo);
										if (!isDownloadOpen)
										{
											list.add(avo);
										}

										anyChecked++;
									}
								}
							}

							int size = list.size();
							if (fixedChargeSortType == CONTENT_TYPE_ALL || fixedChargeSortType == vo.contentType)
							{
								for (Article avo : list)
								{
									dataList.add(avo);
								}

								// A title keeps its header when any article passed the filters,
								// even if it is folded and shows no rows. titleTotal grows only by
								// the visible rows.
								if (anyChecked > 0)
								{
									sections.add(header);

									titleTotal += size;
									typeCounts[vo.contentType]++;
									itemCount++;
								}
								else
								{
									selectionTracker.removeSectionHeader(headerId);
								}
							}
							else
							{
								selectionTracker.removeSectionHeader(headerId);
								typeCounts[vo.contentType]++;
								itemCount++;
							}
						}
					}

					adapter.setData(dataList);

					// In select mode each row gets back the selection stored in the tracker, found
					// through the adapter's position for that article. Outside select mode stored
					// selections are dropped.
					if (adapter.isSelectMode())
					{
						Article itemVO;
						int state = 0;
						boolean selected;

						int dataSize = dataList.size();
						for (int i = 0; i < dataSize; i++)
						{
							itemVO = (Article) dataList.get(i);
							selected = selectionTracker.isItemSelected(getContentId(itemVO.titleId, itemVO.articleId));
							state = adapter.findArticlePositionById(itemVO.titleId, itemVO.articleId);
							adapter.setSelectState(state, selected);
						}
					}
					else
					{
						selectionTracker.clearSelectedStates();
					}

					int sectionCount = sections.size();
					if (sectionCount > 0)
					{
						d.a_2[] sectionList = new d.a_2[sectionCount];

						sectionList = sections.toArray(sectionList);
						sectionAdapter.setSections(sectionList);
					}
					else
					{
						// With no sections the tracker's header map is emptied too, so
						// SectionAdapter's counts drop to the rows alone.
						selectionTracker.clearSectionHeaders();

						sectionAdapter.clearSections();
					}

					adapter.notifyDataSetChanged();

					emptyViewUpdated = true;
					if (emptyViewObserver != null)
					{
						emptyViewObserver.updateEmptyView(contentListType, emptyView);
					}

					// All flags false keeps the floating button hidden for the download list.
					boolean webtoonFlag = false;
					boolean volumeFlag = false;
					boolean noveltoonFlag = false;
					boolean animationFlag = false;
					updateFloatingButtons(webtoonFlag, volumeFlag, noveltoonFlag, animationFlag);

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The parameter means "touchable": true clears floatingButtonBlocked and false sets it. For
	 * example, ACTION_DOWN passes true, which unblocks the button.
	 */
	private void setFloatingButtonBlocked(boolean touchAble)
	{
		floatingButtonBlocked = !touchAble;
		floatingButton.blockTouch(!touchAble);
	}

	/**
	 * Each list type listens only for its own list events, and every type listens for events 10
	 * and 11. unregisterEvents mirrors this switch, so contentListType must not change between the
	 * two calls.
	 */
	private void registerEvents()
	{
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null)
		{
			switch (contentListType)
			{
				case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
					eventManager.addEventListener(2016, this);
					eventManager.addEventListener(2086, this);
					break;

				case CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD:
					eventManager.addEventListener(2087, this);
					break;

				case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
					eventManager.addEventListener(2013, this);
					break;

				case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
					eventManager.addEventListener(2015, this);
					break;
			}

			EventManager.getInstance().addEventListener(10, this);
			EventManager.getInstance().addEventListener(11, this);
		}
	}

	private void unregisterEvents()
	{
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null)
		{
			switch (contentListType)
			{
				case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
					eventManager.removeEventListener(2016, this);
					eventManager.removeEventListener(2086, this);
					break;

				case CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD:
					eventManager.removeEventListener(2087, this);
					break;

				case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
					eventManager.removeEventListener(2013, this);
					break;

				case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
					eventManager.removeEventListener(2015, this);
					break;
			}

			EventManager.getInstance().removeEventListener(10, this);
			EventManager.getInstance().removeEventListener(11, this);
		}
	}

	/**
	 * Runs only when the arguments turned a toggle on. It reloads with those toggles and pushes
	 * all four flags to the adapter. In onCreateView this follows reloadList, so the list loads
	 * twice in that case.
	 */
	private void restoreOptionSelection()
	{
		if (adapter != null)
		{
			if (downloadOption || adultOption || fixedChargeOption || kidsOption)
			{
				switch (contentListType)
				{
					case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
						loadPurchasedList();
						break;
					case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
						loadFavoriteList();
						break;
					case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
						loadBookmarkList();
						break;
					case CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD:
						loadDownloadList();
						break;
				}

				if (adapter != null)
				{
					adapter.setSelectDownload(downloadOption);
					adapter.setSelectAdult(adultOption);
					adapter.setSelectFixedCharge(fixedChargeOption);
					adapter.setSelectKids(kidsOption);
				}
			}
		}
	}

	/**
	 * Opens only when a loader counted items. The copies of the content-type lists lose entries
	 * for types 0 to 2 with a zero count, each type ci sitting at index ci + 1. Removal runs from
	 * high to low so earlier removals do not shift later indices. For example, counts {3, 0, 2}
	 * remove index 2 only.
	 */
	private void showContentFilterPopup()
	{
		if (itemCount > 0)
		{
			if (popupBackground == null)
			{
				Resources res = getResources();
				popupBackground = res.getDrawable(R.drawable.bt_dropdown_box);
				popupWidth = res.getDimensionPixelSize(R.dimen.action_bar_title_popup_width);
				popupVerticalPadding = res.getDimensionPixelSize(R.dimen.action_bar_popup_vertical_padding);
				popupHorizontalOffset = res.getDimensionPixelSize(R.dimen.content_list_item_option_item_rank_age_horizontal_padding_long) - res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding);
			}

			popupTitles = new ArrayList<String>(contentTypeTitles);
			popupIds = new ArrayList<Integer>(contentTypeIds);

			// drop the filter entries of empty content types
			for (int ci = 2; ci >= 0; ci--)
			{
				if (typeCounts[ci] > 0)
				{
					continue;
				}
				popupTitles.remove(ci + 1);
				popupIds.remove(ci + 1);
			}

			if (popupBackground != null)
			{
				popupBackground.getPadding(listPadding);
			}

			filterPopup = new ListPopupWindow(getActivity());
			filterPopup.setBackgroundDrawable(popupBackground);
			if (filterTextView != null)
			{
				filterPopup.setAnchorView(filterTextView);
			}
			filterPopup.setModal(true);
			filterPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.action_bar_popup_item_width));
			filterPopup.setVerticalOffset(popupVerticalPadding);
			// The popup is shifted by the difference between the two horizontal paddings, less the
			// background's left inset, so its content lines up with the anchor.
			filterPopup.setHorizontalOffset(popupHorizontalOffset - listPadding.left);
			filterPopup.setAdapter(new FilterAdapter(getActivity(), popupTitles, popupIds));
			filterPopup.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
				{
					// The row view's tag holds the content type id chosen by FilterAdapter; rows
					// without an Integer tag just close the popup.
					Object tag = view.getTag();
					if (tag != null && tag instanceof Integer)
					{
						int contentType = (Integer) tag;
						setSortType(contentType);
					}

					filterPopup.dismiss();
				}
			});
			filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					filterPopup = null;
				}
			});

			filterPopup.show();
		}
	}

	/**
	 * Does nothing when the type is unchanged. Otherwise it relabels the filter button, tells the
	 * adapter the type and reruns the loader, so only sections of that type show while itemCount
	 * still covers all types. For example, choosing 2 keeps only the novel section.
	 */
	private void setSortType(final int contentType)
	{
		if (fixedChargeSortType != contentType)
		{
			fixedChargeSortType = contentType;

			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (adapter != null)
					{
						int index = contentTypeIds.indexOf(new Integer(contentType));
						if (index >= 0)
						{
							filterTextView.setText(contentTypeTitles.get(index));
						}

						adapter.setFixedChargeContentSortType(fixedChargeSortType);

						refreshByContentType();

						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Order matters. Arguments are read before registerEvents, which needs contentListType. The
	 * adapters exist before listView.setAdapter. floatingButton is found before reloadList,
	 * because the loaders call updateFloatingButtons. The list exists before addBlankView sets its
	 * empty view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		readArguments(getArguments());

		registerEvents();

		refreshAdultSetting();

		Activity activity = getActivity();

		Resources res = activity.getResources();
		int[] thumbnailSize = new int[] { res.getDimensionPixelSize(R.dimen.square_thumbnail_width), res.getDimensionPixelSize(R.dimen.square_thumbnail_height) };

		foldIcon = res.getDrawable(R.drawable.rank_bt_fold);
		moreIcon = res.getDrawable(R.drawable.rank_bt_more);
		if (contentTypeTitleResIds == null)
		{
			contentTypeTitleResIds = new int[] { R.string.content_type_webtoon, R.string.content_type_volume, R.string.content_type_novel, R.string.content_type_video };
		}

		contentTypeTitles = new ArrayList<String>();
		contentTypeIds = new ArrayList<Integer>();
		// Titles skip empty strings and ids skip negative values. FilterAdapter and setSortType
		// pair the two lists by index.
		String[] titles = res.getStringArray(R.array.content_type_title_array);
		TypedArray ids = res.obtainTypedArray(R.array.content_type_title_id_array);

		if (titles != null)
		{
			for (int i = 0; i < titles.length; i++)
			{
				if (titles[i] != null && titles[i].length() > 0)
				{
					contentTypeTitles.add(titles[i]);
				}
			}
		}

		if (ids != null)
		{
			int id;
			for (int i = 0; i < ids.length(); i++)
			{
				id = ids.getInt(i, -1);
				if (id >= 0)
				{
					contentTypeIds.add(new Integer(id));
				}
			}
			// Frees the TypedArray once its values are copied.
			ids.recycle();
		}

		// releaseViews nulls both adapters, so a recreated view always gets fresh ones built with
		// the current arguments.
		if (adapter == null)
		{
			adapter = new ContentListAdapter(activity, contentListType, extraTopHeight, extraBottomHeight, pageIndex, pageSubIndex);
			adapter.setThumbnailSize(thumbnailSize);
			adapter.setExtraClickListener(this);
			adapter.useAdultContent(useAdultContent);
		}

		if (sectionAdapter == null)
		{
			sectionAdapter = new SectionAdapter(activity, adapter, R.layout.section_list_item_header, R.id.section_header);
		}

		View layout = inflater.inflate(R.layout.content_section_list_fragment, container, false);
		listView = (PinnedSectionListView) layout.findViewById(R.id.content_section_list);
		listView.setShadowVisible(false);

		listView.setOnItemClickListener(this);
		listView.setAdapter(sectionAdapter);
		TouchScrollListener touchScrollListener = new TouchScrollListener();
		listView.setOnTouchListener(touchScrollListener);
		listView.setOnScrollListener(touchScrollListener);

		floatingButton = (ScrollFloatingButton) layout.findViewById(R.id.floating_button);

		requestUpdateActionBar();
		reloadList();
		restoreOptionSelection();

		addBlankView((ViewGroup) layout);

		rootView = (ViewGroup) layout;
		return layout;
	}

	/**
	 * Drops every view, adapter, listener and data reference so the destroyed view hierarchy is
	 * not kept alive. The tracker is released here, after onPause has already saved its open
	 * flags.
	 */
	private void releaseViews()
	{
		foldIcon = null;
		moreIcon = null;
		if (contentTypeTitles != null)
		{
			contentTypeTitles.clear();
		}
		contentTypeTitles = null;
		if (contentTypeIds != null)
		{
			contentTypeIds.clear();
		}
		contentTypeIds = null;
		if (adapter != null)
		{
			adapter.setExtraClickListener(null);
		}
		adapter = null;
		sectionAdapter = null;
		if (listView != null)
		{
			listView.setOnItemClickListener(null);
			listView.setOnTouchListener(null);
			listView.setOnScrollListener(null);
			listView.setAdapter(null);
		}
		listView = null;
		floatingButton = null;
		emptyView = null;

		if (blankClickableIds != null && emptyView != null)
		{
			int length = blankClickableIds.length;
			int viewId;
			for (int i = 0; i < length; i++)
			{
				viewId = blankClickableIds[i];
				View emptyViewChild = emptyView.findViewById(viewId);
				if (emptyViewChild != null)
				{
					emptyViewChild.setOnClickListener(null);
				}
			}
			blankClickableIds = null;
		}

		typeCounts = null;
		if (dataList != null)
		{
			dataList.clear();
		}
		dataList = null;
		onListItemClickListener = null;
		onItemPurchaseListener = null;
		onBlankViewClickListener = null;
		onOptionItemClickListener = null;
		emptyViewObserver = null;
		filterTextView = null;
		filterPopup = null;
		popupBackground = null;
		if (popupTitles != null)
		{
			popupTitles.clear();
		}
		popupTitles = null;
		if (popupIds != null)
		{
			popupIds.clear();
		}
		popupIds = null;
		listPadding = null;
		floatingButton = null;
		placeholderIcon = null;
		placeholderIconAlt = null;
		foldIcon = null;
		moreIcon = null;

		if (selectionTracker != null)
		{
			selectionTracker.release();
		}
		selectionTracker = null;

		contentTypeTitleResIds = null;

		if (rootView != null)
		{
			rootView.removeAllViews();
		}
		rootView = null;
	}

	/**
	 * Unregisters first so no further EventManager callbacks reach this fragment after
	 * releaseViews has nulled its fields.
	 */
	@Override
	public void onDestroyView()
	{
		unregisterEvents();

		releaseViews();

		super.onDestroyView();
	}

	/**
	 * Saves the open flags on every pause; loadDownloadList reads them back when it next creates a
	 * tracker.
	 */
	@Override
	public void onPause()
	{
		if (selectionTracker != null)
		{
			UserSession.saveDownloadOpenState(selectionTracker.serializeDownloadOpenState());
		}

		super.onPause();
	}

	/**
	 * runOnUiThread runs the work inline when already on the UI thread and posts it otherwise.
	 * Each runnable checks getActivity again because the fragment may be detached by the time it
	 * runs.
	 */
	@Override
	public void onEvent(int type, EventManager.EventData data)
	{
		final Activity activity = getActivity();
		if (activity != null)
		{
			switch (type)
			{
				case 10:
				case 11:
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (getActivity() != null)
							{
								// Events 10 and 11 put the blank view back to its initial state
								// for every list type.
								emptyViewUpdated = false;
								if (emptyViewObserver != null)
								{
									emptyViewObserver.initEmptyView(contentListType, emptyView);
								}
							}
						}
					});
					break;

				// favorite list changed
				case 2013:
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (getActivity() != null)
							{
								loadFavoriteList();
								requestUpdateActionBar();
							}
						}
					});
					break;

				// purchased list changed
				case 2015:
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (getActivity() != null)
							{
								loadPurchasedList();
								requestUpdateActionBar();
							}
						}
					});
					break;

				// bookmark list changed
				case 2016:
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (getActivity() != null)
							{
								loadBookmarkList();
								requestUpdateActionBar();
							}
						}
					});
					break;

				// download progress of an article
				case 2086:
					// Only rows currently on screen are updated: the child whose tag has the same
					// title and article ids gets the new progress on its download icon.
					final int progress = (int) data.value;
					final Article downloadArticle = (Article) data.data;
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (getActivity() != null)
							{
								switch (contentListType)
								{
									case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
										int childCount = listView.getChildCount();
										View childView;
										Object viewTag;
										for (int childIndex = 0; childIndex < childCount; childIndex++)
										{
											childView = listView.getChildAt(childIndex);
											viewTag = childView.getTag();
											if (viewTag != null && ((Article) viewTag).titleId == downloadArticle.titleId && ((Article) viewTag).articleId == downloadArticle.articleId)
											{
												DownloadProgress downloadProgress = (DownloadProgress) childView.findViewById(R.id.content_list_item_download_button_icon);
												downloadProgress.setProgress(progress);
												break;
											}
										}
										break;
								}
							}
						}
					});
					break;

				// download list changed
				case 2087:
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (getActivity() != null)
							{
								loadDownloadList();
								requestUpdateActionBar();
							}
						}
					});
					break;
			}
		}
	}

	/**
	 * Called after a button-started animateByOne. When no scroll was started the button is
	 * unblocked here; otherwise the idle-scroll checks in TouchScrollListener do it.
	 */
	@Override
	public void finishAnimate()
	{
		if (!sectionScrolling)
		{
			setFloatingButtonBlocked(true);
		}
	}

	public void setOnListItemClickListener(OnItemClickListener listener)
	{
		onListItemClickListener = listener;
	}

	public void setOnItemPurchaseListener(OnItemClickListener listener)
	{
		onItemPurchaseListener = listener;
	}

	public void setOnOptionItemClickListener(OnClickListener listener)
	{
		onOptionItemClickListener = listener;
	}

	/**
	 * Replaces blankClickListener itself. addBlankView attaches whatever this field holds when
	 * onCreateView runs.
	 */
	public void setOnBlankViewClickListener(OnClickListener listener)
	{
		blankClickListener = listener;
	}

	public void setEmptyViewObserver(TitleListFragment.EmptyViewListener observer)
	{
		emptyViewObserver = observer;
	}

	/**
	 * Needs onCreateView to have run, because the floating button is touched whenever the adapter
	 * exists.
	 */
	public void setSelectMode(boolean select)
	{
		selectMode = select;

		if (adapter != null)
		{
			adapter.setSelectMode(select);
			adapter.notifyDataSetChanged();
			if (select)
			{
				floatingButton.setVisibility(View.GONE);
			}
			else
			{
				floatingButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Leaving purchase mode clears the adapter's single-selected row.
	 */
	public void setPurchaseMode(boolean purchase)
	{
		purchaseMode = purchase;
		if (purchase)
		{
			floatingButton.setVisibility(View.GONE);
		}
		else
		{
			floatingButton.setVisibility(View.VISIBLE);
			if (adapter != null)
			{
				adapter.clearSingleSelectPosition();
			}
		}
	}

	public void clearSingleSelectArticle()
	{
		if (adapter != null)
		{
			int lastPosition = -1;

			adapter.setSingleSelectPosition(lastPosition);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Download lists answer from the tracker, so folded titles' selected articles are included;
	 * other lists ask the adapter.
	 */
	public ArrayList<JsonModel> getSelectDataList()
	{
		if (selectionTracker != null && adapter != null)
		{
			return selectionTracker.getSelectedItems();
		}

		return adapter.getSelectedDataList();
	}

	public boolean isAllItemSelected()
	{
		if (selectionTracker != null && adapter != null)
		{
			return selectionTracker.isAllSelected();
		}

		return adapter.isAllSelectedState();
	}

	/**
	 * Uses the adapter's raw count, which does not depend on the section entries.
	 */
	public boolean hasData()
	{
		if (adapter != null)
		{
			return adapter.getRawCount() > 0;
		}
		return false;
	}

	/**
	 * Only bookshelf lists hosted by BookShelfActivity report a count. In download mode it is the
	 * tracked article count plus 2, so 7 tracked articles report 9; otherwise it is the adapter's
	 * count.
	 */
	public void requestUpdateActionBar()
	{
		switch (contentListType)
		{
			case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
			case CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD:
			case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
			case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
				FragmentActivity activity = getActivity();
				if (activity != null && activity instanceof BookShelfActivity && adapter != null)
				{
					((BookShelfActivity) activity).requestUpdateActionBar(contentListType, isDownloadSelectMode() ? selectionTracker.getItemCount() + 2 : adapter.getCount());
				}
				break;
		}
	}

	public View.OnClickListener getOptionItemClickHandleIdListener()
	{
		return optionClickListener;
	}

	/**
	 * Handles taps on row child buttons. The alarm button sends the favorite bell request with the
	 * title's current usePush value, and its empty callbacks leave the row unchanged.
	 */
	@Override
	public void onClick(View v)
	{
		Object tag;
		switch (v.getId())
		{
			case R.id.content_list_item_alarm:
				tag = v.getTag();
				if (tag != null && tag instanceof FavoriteVO)
				{
					FavoriteVO listFavoriteVO = (FavoriteVO) tag;
					if (listFavoriteVO.titleData != null)
					{
						ApiRequests.setFavoriteBell(getActivity(),
								UserSession.getToken(), UserSession.getId(),
								listFavoriteVO.titleData.titleId, listFavoriteVO.titleData.usePush,
								new BaseCallback()
								{
									@Override
									public void onComplete()
									{
									}

									@Override
									public void onError(int errorCode, String errorMessage)
									{
									}
								});
					}
				}

				break;

			case R.id.content_list_item_download_button_icon:
				tag = v.getTag();
				if (tag != null)
				{
					// Downloads are started only from bookmark rows. The title is fetched first
					// because DownloadManager.downloadContents needs its TitleVO. A failure shows
					// a toast with 0 of 1 items.
					if (contentListType == CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK)
					{
						if (AppConstants.IS_LOGGED_IN)
						{
							final ArrayList<Article> downloadList = new ArrayList<>();
							if (tag instanceof Article)
							{
								downloadList.add((Article) tag);

								FragmentActivity activity = getActivity();
								if (activity != null)
								{
									Article articleVO = (Article) tag;
									ApiRequests.getSingleTitle(activity, UserSession.getToken(), UserSession.getId(), articleVO.titleId, true,
											new PagedObjectCallback()
											{
												@Override
												public void onComplete(JSONObject jsonObject)
												{
													TitleVO titleVO = new TitleVO(jsonObject.optJSONObject("data"));

													DownloadManager.getInstance()
															.downloadContents(titleVO, downloadList);
												}

												@Override
												public void onError(int errorCode, String errorMessage)
												{
													Activity activity = getActivity();
													if (activity != null)
													{
														Toast.makeText(activity, activity.getString(R.string.toast_download_error, 0, downloadList.size()), Toast.LENGTH_LONG).show();
													}
												}
											});
								}
							}
						}
						else
						{
							// Logged-out users get the login popup instead of a download.
							BaseActivity activity = (BaseActivity) getActivity();
							if (activity != null)
							{
								activity.showLoginPopup();
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	/**
	 * Three cases. In the download list a header tap folds or unfolds that title. In select mode a
	 * row tap toggles its selection. Otherwise the host's listener or the built-in navigation for
	 * the list type handles it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		if (adapter != null)
		{
			if (isDownloadSelectMode() && sectionAdapter.isEnabled(position) && sectionAdapter.isSectionHeaderPosition(position))
			{
				Object headerItem = sectionAdapter.getItem(position);
				if (headerItem instanceof d.a_2)
				{
					int headerIndex = selectionTracker.indexOfSectionHeader((d.a_2) headerItem);
					if (headerIndex != -1)
					{
						// Flips the stored flag, then reloadDownloadList rebuilds the list, so the
						// title's rows disappear or reappear and the header icon follows.
						selectionTracker.setDownloadOpen(headerIndex, selectionTracker.isDownloadOpen(headerIndex) ? false : true);
					}

					loadDownloadList();
				}
			}
			else if (adapter.isSelectMode())
			{
				int sectionedPosition = sectionAdapter.sectionedPositionToPosition(position);

				if (sectionedPosition >= 0)
				{
					// The tracker gets the opposite of the row's current state before the adapter
					// toggles it, so both end with the same value.
					if (isDownloadSelectMode())
					{
						Object item = adapter.getItem(sectionedPosition);
						if (item instanceof Article)
						{
							Article itemArticle = (Article) item;
							int contentId = getContentId(itemArticle.titleId, itemArticle.articleId);
							selectionTracker.setItemSelected(contentId, adapter.getSelectState(sectionedPosition) ? false : true);
						}
					}
					adapter.toggleSelectState(sectionedPosition);
					adapter.notifyDataSetChanged();
				}

				BookShelfActivity bookShelfActivity;
				switch (contentListType)
				{
					case CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD:
					case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
					case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
						bookShelfActivity = (BookShelfActivity) getActivity();
						// The host activity is cast to BookShelfActivity to refresh the selection
						// count and the select-all state.
						bookShelfActivity.requestUpdateSelectCount(getSelectDataList().size(), isAllItemSelected());
						break;
				}
			}
			else
			{
				if (onListItemClickListener != null)
				{
					onListItemClickListener.onItemClick(parent, view, position, id);
				}
				else
				{
					Object tag = view.getTag();
					if (tag != null)
					{
						Intent contentIntent = null;
						switch (contentListType)
						{
							case CONTENT_TYPE_LIST_BOOKSHELF_BOOKMARK:
								if (tag != null && tag instanceof Article)
								{
									Article bookmarkVO = (Article) tag;

									ComicoApplication comicoApp = (ComicoApplication) getActivity().getApplicationContext();
									ComicoModel model = comicoApp.getModel();

									if (model != null)
									{
										// Needs purchase goes to the purchase listener. A failed
										// adult check breaks out of the switch with no intent, so
										// nothing opens.
										if (purchaseMode || bookmarkVO.needPurchase())
										{
											if (onItemPurchaseListener != null)
											{
												onItemPurchaseListener.onItemClick(parent, view, position, id);
											}
										}
										else
										{
											if (AppConstants.USE_ADULT_FEATURE)
											{
												if (bookmarkVO.isAdult)
												{
													BaseActivity baseActivity = (BaseActivity) getActivity();
													if (!baseActivity.requestCheckAdult())
													{
														break;
													}
												}
											}

											if (UserSession.canStartActivity())
											{
												contentIntent = new Intent(getActivity(), ArticleListActivity.class);
												contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

												Bundle extra = new Bundle();
												extra.putInt("title_id", bookmarkVO.titleId);
												extra.putInt("article_id", bookmarkVO.articleId);
												extra.putInt("title_content_type", bookmarkVO.contentType);
												extra.putBoolean("extra_adult", bookmarkVO.isAdult);
												contentIntent.putExtras(extra);
											}
										}
									}
								}
								break;

							case CONTENT_TYPE_LIST_BOOKSHELF_FAVORITE:
								if (tag instanceof FavoriteVO)
								{
									FavoriteVO favoriteVO = (FavoriteVO) tag;
									TitleVO favoriteTitleVO = favoriteVO.titleData;
									if (favoriteTitleVO != null)
									{
										if (AppConstants.USE_ADULT_FEATURE && favoriteTitleVO.isAdult)
										{
											BaseActivity baseActivity = (BaseActivity) getActivity();
											if (!baseActivity.requestCheckAdult())
											{
												break;
											}
										}

										if (UserSession.canStartActivity())
										{
											contentIntent = new Intent(getActivity(), ArticleListActivity.class);
											contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

											Bundle extra = new Bundle();
											extra.putInt("title_id", favoriteTitleVO.titleId);
											extra.putInt("title_content_type", favoriteTitleVO.contentType);
											extra.putBoolean("extra_adult", favoriteTitleVO.isAdult);
											contentIntent.putExtras(extra);
										}
									}
								}
								break;

							case CONTENT_TYPE_LIST_BOOKSHELF_PURCHASED:
								if (tag instanceof PurchasedTitleVO)
								{
									PurchasedTitleVO purchasedTitleVO = (PurchasedTitleVO) tag;
									TitleVO purchasedTitleVO_titleVO = purchasedTitleVO.titleData;
									if (purchasedTitleVO_titleVO != null)
									{
										if (AppConstants.USE_ADULT_FEATURE && purchasedTitleVO_titleVO.isAdult)
										{
											BaseActivity baseActivity = (BaseActivity) getActivity();
											if (!baseActivity.requestCheckAdult())
											{
												break;
											}
										}

										// Without the adult feature, adult purchased titles open a
										// simple list of the purchase instead of the article list.
										if (!AppConstants.USE_ADULT_FEATURE && purchasedTitleVO_titleVO.isAdult)
										{
											contentIntent = new Intent(getActivity(), SimpleListActivity.class);

											Bundle extra = new Bundle();
											extra.putInt("title_id", purchasedTitleVO_titleVO.titleId);
											extra.putInt("title_content_type", purchasedTitleVO_titleVO.contentType);
											extra.putString("title_name", purchasedTitleVO_titleVO.title);
											extra.putInt("content_list_type", CONTENT_TYPE_LIST_SIMPLE_MISC_PURCHASE);
											contentIntent.putExtras(extra);
										}
										else if (UserSession.canStartActivity())
										{
											contentIntent = new Intent(getActivity(), ArticleListActivity.class);

											Bundle extra = new Bundle();
											extra.putInt("title_id", purchasedTitleVO_titleVO.titleId);
											extra.putInt("title_content_type", purchasedTitleVO_titleVO.contentType);
											extra.putBoolean("extra_adult", purchasedTitleVO_titleVO.isAdult);

											if (!AppConstants.USE_ADULT_FEATURE && purchasedTitleVO.isAdult)
											{
												extra.putInt("purchase_for_title_id", purchasedTitleVO.titleId);
											}
											contentIntent.putExtras(extra);
										}
									}
								}
								break;

							case CONTENT_TYPE_LIST_BOOKSHELF_DOWNLOAD:
								ComicoApplication comicoApp = (ComicoApplication) getActivity().getApplicationContext();
								ComicoModel model = comicoApp.getModel();
								if (tag instanceof Article && model != null)
								{
									Article articleVO = (Article) tag;
									final Article passArticle = articleVO;
									final ComicoModel passModel = model;
									final DataCallback orgListCallback;
									boolean titleIsLive;

									final DownloadCache downloadCache = model.getUserDownloadList();
									TitleVO titleVO = null;
									if (downloadCache != null && (titleVO = downloadCache.findTitleVO(articleVO.titleId)) != null)
									{
										titleIsLive = titleVO.isLive;
									}
									else
									{
										// Titles missing from the download cache count as live.
										titleIsLive = true;
									}

									// In download mode the viewer opens at once on the cached
									// articles of that title. Otherwise the article list is
									// fetched first, and the live flag travels to the callback
									// through setObject.
									if (model.isDownloadMode())
									{
										final DownloadCache orgCache = model.getUserDownloadList();
										final ArrayList<Article> orgArticleList = orgCache.getArticleList(articleVO.titleId);
										final ArticleListVO orgArticleListVO = new ArticleListVO(orgArticleList, articleVO.contentType);

										model.setCurrentArticleList(orgArticleListVO);
										openArticleViewer(passArticle, titleIsLive);
									}
									else
									{
										orgListCallback = new DataCallback()
										{
											@Override
											public void onComplete(ArticleListVO orgListVO)
											{
												passModel.setCurrentArticleList(orgListVO);
												openArticleViewer(passArticle, ((Boolean) getObject()).booleanValue());
											}

											@Override
											public void onError(int errorCode, String message)
											{
												String errMsg = UserSession.getErrorMessageByCode(getContext(), errorCode);
												if (errMsg != null && errMsg.length() > 0)
												{
													PopupHelper.showPopupConfirm(getContext(), errMsg, null);
												}
											}
										};

										orgListCallback.setContentType(contentType);
										orgListCallback.setObject(new Boolean(titleIsLive));
										ApiRequests.getArticleList(getActivity(), UserSession.getToken(), UserSession.getId(),
												articleVO.titleId, 0, false, titleIsLive,
												orgListCallback);
										// Returns here so that the intent check below does not
										// run; the viewer opens from the callback instead.
										return;
									}
								}
								break;
						}

						if (contentIntent != null)
						{
							startActivity(contentIntent);
						}
					}
				}
			}
		}
	}

	/**
	 * Below API 16, content types 3 (CONTENT_TYPE_VIDEO) and 4 show an error toast instead of
	 * opening the viewer.
	 */
	private void openArticleViewer(Article passArticle, boolean titleIsLive)
	{
		if (Build.VERSION.SDK_INT < 16)
		{
			FragmentActivity activity = getActivity();
			if (activity != null && (passArticle.contentType == 3 || passArticle.contentType == 4))
			{
				Toast.makeText(activity, R.string.error_play_video, Toast.LENGTH_LONG).show();
				return;
			}
		}

		FragmentActivity activity = getActivity();
		if (activity != null)
		{
			Intent intent = new Intent(activity, ContentViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("content_list_type", CONTENT_TYPE_LIST_CONTENT_VIEWER);
			bundle.putInt("title_id", passArticle.titleId);
			bundle.putInt("article_id", passArticle.articleId);
			bundle.putInt("article_scroll_type", passArticle.scrollType);
			bundle.putInt("title_content_type", passArticle.contentType);
			bundle.putBoolean("title_is_live", titleIsLive);

			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
