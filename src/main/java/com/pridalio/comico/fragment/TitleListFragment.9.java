package com.pridalio.comico.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.NewSearchActivity;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.RecommendTitleContainerVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.ContentPurchaseAdapter;
import com.pridalio.comico.widget.FilterAdapter;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.TrackingListView;
import java.util.ArrayList;
import java.util.Iterator;

// Loads title lists for the fixed-charge, server recommendation, new search, event and tag
// searches, and manages the empty view and the genre filter popup. It uses these members,
// which are declared elsewhere in the class:
//   private void updateEmptyViewVisibility()
//   private void showLoadingView()
//   private void showEmptyMessage()
//   private void changeGenre(int)
//   private void changeFixedChargeSort(int)
//   private class RefreshHandler extends Handler
public class TitleListFragment extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, EventManager.EventListener, TrackingListView.ScrollPositionListener {
	private final static String TAG = TitleListFragment.class.getSimpleName();

	public interface EmptyViewListener {
		void initEmptyView(int type, View view);
		void updateEmptyView(int type, View view);
	}

	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener clickListener;
	private View.OnClickListener moreClickListener;
	private View.OnClickListener footerClickListener;
	private EmptyViewListener emptyViewListener;

	private ContentListCallback contentListListener;
	private ScrollListener scrollListener;
	private ContentListAdapter.Listener listAdapterListener;

	private TextView filterButton;
	private ListPopupWindow filterPopup;
	private Drawable dropdownBackground;
	private ArrayList<String> contentTypeTitles;
	private ArrayList<Integer> contentTypeTitleIds;
	private ArrayList<String> genreNames;
	private ArrayList<Integer> genreIds;
	private int mScrollOffset;
	private int mLastVisibleIndex;
	private int mTotalCount;
	private final int FLING_THRESHOLD;

	private int fixedChargeId;

	private boolean collapsed = false;

	private View.OnClickListener blankViewClickListener;
	private View.OnClickListener downloadClickListener;

	private ContentPurchaseAdapter contentAdapter;
	private TrackingListView listView;
	private String genreName;
	private int genreId;
	private boolean adultMode;
	private boolean sortComplete;
	private int sortType;
	private int adultContentSortType;
	private View contentListBackground;

	private int pageCount;
	private int currentPage;
	private ArrayList<Integer> pendingPages;

	private int contentListType;
	private int categoryType;
	private boolean needsReload = false;
	private int bestSellerPeriod;
	private int headerOffset;

	private RefreshHandler handler;

	private int[] blankClickableIds;

	private int blankViewId;

	private int blankViewLayout;

	private View emptyView;

	private Rect listBounds;
	private int totalCount;
	private int[] titleCounts;

	/**
	 * Shows the cached fixed-charge page for genreId and returns true. Otherwise it requests page
	 * 0 for that genre and returns false; the result arrives later.
	 */
	private boolean loadFixedChargeGenreData() {
		if (contentAdapter != null) {
			ComicoApplication app = (ComicoApplication) getActivity()
					.getApplicationContext();
			ComicoModel model = app.getModel();
			if (model != null) {
				ArrayList<ComicoModel.TitleListPage> dataList = model
						.getFixedChargeGenreData(
								fixedChargeId,
								genreName,
								sortComplete,
								sortType);
				if (dataList != null) {
					Iterator<ComicoModel.TitleListPage> iter = dataList.iterator();
					while (iter.hasNext()) {
						ComicoModel.TitleListPage page = iter.next();
						if (page.id == genreId) {
							if (page.list != null) {
								showEmptyMessage();
								ArrayList<TitleVO> list = new ArrayList<TitleVO>();
								list.addAll(page.list);
								// pages hold 50 titles each
								currentPage = page.startIndex / 50;
								pageCount = page.totalCount / 50;
								if (page.totalCount % 50 > 0) {
									pageCount++;
								}

								contentAdapter.setData(list);
								contentAdapter.notifyDataSetChanged();

								// Boxing the page number makes this remove the value rather than
								// the element at that position. A plain int would call remove(int
								// index).
								pendingPages.remove(new Integer(currentPage));

								return true;
							}
							// A matching page with a null list is not shown. The loop is left and
							// page 0 is requested again.
							break;
						}
					}
					ArrayList<Integer> idList = new ArrayList<Integer>();
					idList.add(new Integer(genreId));
					ArrayList<String> nameList = new ArrayList<String>();
					nameList.add(genreName);
					model.requestFixedChargeTitleForGenre(fixedChargeId, 0,
							sortComplete, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()),
							nameList, idList);
					return false;
				} else {
					ArrayList<Integer> idList = new ArrayList<Integer>();
					idList.add(new Integer(genreId));
					ArrayList<String> nameList = new ArrayList<String>();
					nameList.add(genreName);
					model.requestFixedChargeTitleForGenre(fixedChargeId, 0,
							sortComplete, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()),
							nameList, idList);
				}
			}
		}
		return false;
	}

	/**
	 * Clears the list first, then loads on the handler. The zero delay still defers the load until
	 * after the current message.
	 */
	private void refreshFixedChargeList() {
		needsReload = false;
		if (contentAdapter != null) {
			contentAdapter.setData(new ArrayList<TitleVO>());
			contentAdapter.notifyDataSetChanged();

			if (handler == null) {
				handler = new RefreshHandler();
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadFixedChargeGenreData();
					updateEmptyViewVisibility();
				}
			}, 0);
		}
	}

	/**
	 * Returns true only when a cached, non-empty page matches genreType. An empty cached page
	 * returns false without a new request.
	 */
	private boolean loadFixedChargeSingleGenre(int genreType) {
		if (contentAdapter != null) {
			ComicoApplication app = (ComicoApplication) getActivity()
					.getApplicationContext();
			ComicoModel model = app.getModel();
			if (model != null) {
				if (!model.initFixedChargeSingleGenreData(sortComplete,
						genreType, genreName)) {
					model.requestFixedChargeSingleTitleForGenre(
							fixedChargeId,
							0,
							genreType == 0 ? "" : genreName,
							genreType, sortComplete,
							(AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
				} else {
					ComicoModel.TitleListPage page = model
							.getFixedChargeSingleGenreData(sortComplete,
									sortType);
					if (page != null && page.id == genreType) {
						if (page.list != null && page.list.size() > 0) {
							ArrayList<TitleVO> list = new ArrayList<TitleVO>();
							list.addAll(page.list);
							currentPage = page.startIndex / 50;
							pageCount = page.totalCount / 50;
							if (page.totalCount % 50 > 0) {
								pageCount++;
							}

							showEmptyMessage();

							contentAdapter.setData(list);
							contentAdapter.notifyDataSetChanged();

							pendingPages.remove(new Integer(currentPage));

							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Shows the loading view and requests the data when nothing is cached. Otherwise it fills the
	 * list, skipping adult titles unless the adult feature and setting both allow them.
	 */
	private void loadServerRecommendTitles() {
		if (contentAdapter != null) {
			ComicoApplication app = (ComicoApplication) getActivity()
					.getApplicationContext();
			ComicoModel model = app.getModel();
			if (model != null) {
				ArrayList<TitleVO> list = new ArrayList<TitleVO>();
				ArrayList<String> recommendTag = new ArrayList<>();

				RecommendTitleContainerVO data = model.getServerRecommendTitleMoreList(categoryType);
				if (data == null) {
					showLoadingView();
					model.requestServerRecommendTitleMoreList(categoryType);
				} else {
					ArrayList<TitleVO> serverRecommendTitleList = new ArrayList<>(data.getListAll());
					if (serverRecommendTitleList != null) {
						boolean useAdultContent = model.useAdultContent();
						for (TitleVO titleVO : serverRecommendTitleList) {
							if (AppConstants.USE_ADULT_FEATURE) {
								if (!useAdultContent && titleVO.isAdult) {
									continue;
								}
							} else {
								if (titleVO.isAdult) {
									continue;
								}
							}

							list.add(titleVO);
							// One tag is added per kept title, so the tag list stays the same
							// length as the title list.
							recommendTag.add(data.getTag());
						}
						showEmptyMessage();

						contentAdapter.setRecommendTag(recommendTag);
						contentAdapter.setData(list);
						contentAdapter.notifyDataSetChanged();
						contentAdapter.useLcsLog(true);
					}
				}
			}
		}
	}

	private boolean loadNewSearchResults() {
		if (contentAdapter != null) {
			ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
			ComicoModel model = app.getModel();

			if (model != null) {
				// Ask the activity to update its data count before loading.
				((NewSearchActivity)getContext()).requestUpdateDataCount(bestSellerPeriod);

				// Returns true whenever cached data exists, including when its list is empty.
				// Returns false only when nothing is cached.
				TitleContainerVO data = model.getNewSearchResultList(categoryType);
				if (data != null) {
					ArrayList<TitleVO> list = data.getListAll();
					ArrayList<TitleVO> listPagenated = new ArrayList<>();

					int pageStartIndex = 0;
					int pageTotalCount = 0;

					if (list != null && list.size() > 0) {
						listPagenated.addAll(list);
						pageStartIndex = data.getDataStartIndex();
						pageTotalCount = data.getDataTotalCount();

						currentPage = pageStartIndex / 50;
						pageCount = pageTotalCount / 50;

						if (pageTotalCount % 50 > 0) {
							pageCount++;
						}

						contentAdapter.setData(listPagenated);
						contentAdapter.notifyDataSetChanged();

						pendingPages.remove(new Integer(currentPage));

						if (listView != null) {
							// The empty message is shown 100 ms after the data is set, not at
							// once.
							listView.getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									showEmptyMessage();
								}
							}, 100);
						}
						return true;
					} else {
						// With an empty list the start index and total stay 0, so this branch sets
						// page 0 and a page count of 0.
						currentPage = pageStartIndex / 50;
						pageCount = pageTotalCount / 50;

						if (pageTotalCount % 50 > 0) {
							pageCount++;
						}

						contentAdapter.setData(listPagenated);
						contentAdapter.notifyDataSetChanged();

						pendingPages.remove(new Integer(currentPage));
						showEmptyMessage();

						return true;
					}
				}

			}
		}
		return false;
	}

	private boolean loadCurrentEventRecommend() {
		if (contentAdapter != null) {
			ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
			ComicoModel model = app.getModel();

			if (model != null) {
				RecommendGroupVO data = model.getCurrentEventRecommendData();
				if (data != null) {
					ArrayList<TitleVO> list = data.getTitleList();
					if (list != null) {
						ArrayList<TitleVO> listPagenated = new ArrayList<>();
						ArrayList<TitleVO> listAll = new ArrayList<>();
						for (TitleVO titleVO : list) {
							// In category 5 with the adult feature, titles are filtered by
							// adultContentSortType, where 5 keeps every type. The kept titles are
							// counted into totalCount and titleCounts, which showFilterPopup uses.
							// Each contentType must be a valid titleCounts index. These counters
							// are not reset here, so they grow with every call.
							if (AppConstants.USE_ADULT_FEATURE && categoryType == 5) {
								if (adultContentSortType == 5) {
									listAll.add(titleVO);
									totalCount++;
									titleCounts[titleVO.contentType]++;
								} else {
									if (titleVO.contentType == adultContentSortType) {
										listAll.add(titleVO);
										totalCount++;
										titleCounts[titleVO.contentType]++;
									}
								}
							} else {
								listAll.add(titleVO);
							}
						}
						if (listAll.size() > 0) {
							listPagenated.addAll(listAll);
						}
						showEmptyMessage();
						contentAdapter.setData(listPagenated);

						contentAdapter.notifyDataSetChanged();

						return true;
					} else {
						showEmptyMessage();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true only when cached data was shown. On a cache miss it requests page 0 and returns
	 * false. An empty or null tag clears the list.
	 */
	private boolean loadTitlesByTag(String tag) {
		boolean result = false;
		if (contentAdapter != null) {
			if (tag != null && tag.length() > 0) {
				ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
				ComicoModel model = app.getModel();

				if (model != null) {
					TitleContainerVO data = null;
					if (adultMode) {
						data = model.getAdultTitleWithTagList(categoryType, sortType, tag);
					} else {
						data = model.getTitleWithTagList(categoryType, sortType, sortComplete, tag);
					}
					if (data != null) {
						showEmptyMessage();

						ArrayList<TitleVO> list = new ArrayList<>();
						ArrayList<TitleVO> listAll = data.getListAll();
						if (listAll != null) {
							list.addAll(listAll);
						}

						currentPage = data.getDataStartIndex() / 50;
						pageCount = data.getDataTotalCount() / 50;

						if (data.getDataTotalCount() % 50 > 0) {
							pageCount++;
						}

						showEmptyMessage();

						contentAdapter.setData(list);
						contentAdapter.notifyDataSetChanged();

						pendingPages.remove(new Integer(currentPage));

						result = true;
					} else {
						if (adultMode) {
							model.requestAdultTitleWithTagList(categoryType,
															   0, tag, fixedChargeId);
						} else {
							// adultSetting is "N" without adult content. With adult content it is
							// "Y" when kids is set and "" when it is not.
							int adult = (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()) ? 1 : 0;
							int kids = (categoryType == 5 && contentListType != 1179665) || (contentListType == 1179661) ? 1 : 0;
							String adultSetting = adult == 1 ? (kids == 1 ? "Y" : "") : "N";
							model.requestTitleWithTagList(categoryType, 0, tag,
														  adultSetting, categoryType == 7, sortComplete ? "Y" : "", fixedChargeId);
						}
					}
				}
			} else {
				showEmptyMessage();

				ArrayList<TitleVO> listPagenated = new ArrayList<>();
				currentPage = 0;
				pageCount = 0;

				showEmptyMessage();

				contentAdapter.setData(listPagenated);
				contentAdapter.notifyDataSetChanged();

				pendingPages.remove(new Integer(currentPage));
			}
		}
		return result;
	}
	/**
	 * Same as loadTitlesByTag, but always uses the adult tag list.
	 */
	private boolean loadAdultTitlesByTag(String tag) {
		if (contentAdapter != null) {
			if (tag != null && tag.length() > 0) {
				ComicoApplication app = (ComicoApplication) getActivity()
						.getApplicationContext();
				ComicoModel model = app.getModel();

				if (model != null) {
					TitleContainerVO data = model.getAdultTitleWithTagList(
							categoryType, sortType, tag);
					if (data != null) {

						showEmptyMessage();

						ArrayList<TitleVO> list = new ArrayList<TitleVO>();
						ArrayList<TitleVO> listAll = data.getListAll();
						if (listAll != null) {
							list.addAll(listAll);
						}

						currentPage = data.getDataStartIndex()
								/ 50;
						pageCount = data.getDataTotalCount()
								/ 50;
						if (data.getDataTotalCount() % 50 > 0) {
							pageCount++;
						}

						showEmptyMessage();

						contentAdapter.setData(list);
						contentAdapter.notifyDataSetChanged();

						pendingPages.remove(new Integer(currentPage));
						return true;
					} else {
						model.requestAdultTitleWithTagList(categoryType, 0,
								tag, fixedChargeId);
						return false;
					}
				}
			} else {
				showEmptyMessage();

				ArrayList<TitleVO> listPagenated = new ArrayList<TitleVO>();
				currentPage = 0;
				pageCount = 0;

				showEmptyMessage();

				contentAdapter.setData(listPagenated);
				contentAdapter.notifyDataSetChanged();

				pendingPages.remove(new Integer(currentPage));
			}
		}
		return false;
	}

	/**
	 * Does nothing unless both the view id and the layout are positive. The view is inflated
	 * without attaching and is added to listContainer below.
	 */
	private void inflateEmptyView(ViewGroup listContainer) {
		if (blankViewId > 0 && blankViewLayout > 0) {
			Activity activity = getActivity();
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			emptyView = inflater.inflate(blankViewLayout, listContainer, false);

			if (blankViewLayout == R.layout.blank_for_bookshelf){
				ImageView bookshelfToocan = (ImageView) emptyView.findViewById(R.id.bookshelf_blank_image);

				if (null != bookshelfToocan) {
					Resources r = getResources();
					// scale the image height to the screen width, keeping its aspect ratio
					bookshelfToocan.getLayoutParams().height = (int) ((float) (r.getDimensionPixelSize(R.dimen.service_image_height)
							* r.getDisplayMetrics().widthPixels)
							/ r.getDimensionPixelSize(R.dimen.service_image_width));
				}
			}
			
			// The id is set before the view is added to the container.
			emptyView.setId(blankViewId);

			if (blankClickableIds != null) {
				for (int i = 0; i < blankClickableIds.length; i++) {
					View v = emptyView.findViewById(blankClickableIds[i]);
					if (v != null) {
						v.setOnClickListener(blankViewClickListener);
					}
				}
			}

			listContainer.addView(emptyView);
			listView.setEmptyView(emptyView);
			if (emptyViewListener != null) {
				// A collapsed list gets updateEmptyView; otherwise initEmptyView is called.
				if (collapsed) {
					emptyViewListener.updateEmptyView(contentListType, emptyView);
				} else {
					emptyViewListener.initEmptyView(contentListType, emptyView);
				}
			}
		}
	}

	/**
	 * Shows the content-type filter only when totalCount is above 0. The resources are read once,
	 * the first time the background is null.
	 */
	private void showFilterPopup() {
		if (totalCount > 0) {
			if (dropdownBackground == null) {
				Resources r = getResources();
				dropdownBackground = r.getDrawable(R.drawable.bt_dropdown_box);
				// These fields hold popup pixel offsets here: mLastVisibleIndex is the vertical
				// offset, and mTotalCount is the horizontal offset before padding.
				mScrollOffset = r.getDimensionPixelSize(R.dimen.action_bar_title_popup_width);
				mLastVisibleIndex = r.getDimensionPixelSize(R.dimen.action_bar_popup_vertical_padding);
				mTotalCount =  r.getDimensionPixelSize(R.dimen.content_list_item_option_item_rank_age_horizontal_padding_long)
							- r.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding);
			}
			// Copies are filtered, so contentTypeTitles and contentTypeTitleIds stay whole for the
			// next call.
			genreNames = new ArrayList<>(contentTypeTitles);
			genreIds = new ArrayList<>(contentTypeTitleIds);
			// drop the content types that have no titles; entry 0 of the lists is kept
			for(int i = 2; i >= 0; --i) {
				if(titleCounts[i] <= 0) {
					genreNames.remove(i + 1);
					genreIds.remove(i + 1);
				}
			}
			if (dropdownBackground != null) {
				// listBounds receives the drawable's padding. Its left padding is subtracted from
				// the horizontal offset below.
				dropdownBackground.getPadding(listBounds);
			}
			filterPopup = new ListPopupWindow(getActivity());
			filterPopup.setBackgroundDrawable(dropdownBackground);
			if (filterButton != null) {
				filterPopup.setAnchorView(filterButton);
			}
			filterPopup.setModal(true);

			filterPopup.setWidth(getResources()
					.getDimensionPixelSize(R.dimen.action_bar_popup_item_width));

			filterPopup.setVerticalOffset(mLastVisibleIndex);
			filterPopup.setHorizontalOffset(mTotalCount
					- listBounds.left);

			filterPopup.setAdapter(new FilterAdapter(getActivity(), genreNames,
					genreIds));

			filterPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked row's Integer tag is taken as the selected genre. Rows without
					// one only dismiss the popup.
					Object tag = view.getTag();
					if (tag != null && tag instanceof Integer) {
						int selectGenre = ((Integer) tag).intValue();

						// These list types change the fixed-charge sort; every other type changes
						// the genre.
						switch (contentListType) {
						case 2359360:
						case 8650768:
						case android.R.string.config_feedbackIntentNameKey:
						case 17039456:
						case 33816624:
							changeFixedChargeSort(selectGenre);
							break;
						default:
							changeGenre(selectGenre);
							break;
						}
					}
					if (filterPopup != null) {
						filterPopup.dismiss();
					}
				}
			});
			filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the field here lets a later dismiss check see that the popup is
					// already gone.
					filterPopup = null;
				}
			});
			filterPopup.show();
		}
	}
}
