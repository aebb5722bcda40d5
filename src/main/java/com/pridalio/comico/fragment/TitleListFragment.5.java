package com.pridalio.comico.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.BookShelfActivity;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.TrackingListView;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Content list shown inside a host activity: pages on scroll, sizes top and bottom filler rows,
 * and keeps single and multi selection in the adapter.
 */
public class TitleListFragment extends Fragment implements
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        EventManager.EventListener, TrackingListView.ScrollPositionListener {

    /**
     * Host hooks for setting up and refreshing the empty view of a given list type.
     */
    public interface EmptyViewListener {
        public void updateEmptyView(int contentListType, View emptyView);
        public void initEmptyView(int contentListType, View emptyView);
    }

    private static final String TAG = TitleListFragment.class.getSimpleName();

    private View.OnClickListener moreClickListener, footerClickListener;

    private AdapterView.OnItemClickListener itemClickListener;

    private com.pridalio.comico.widget.ContentPurchaseAdapter adapter;

    private com.pridalio.comico.widget.ContentListCallback contentListListener;

    private com.pridalio.comico.widget.ScrollListener listAdapter;

    private com.pridalio.comico.widget.ContentListAdapter.VideoPreviewClickListener videoPreviewClickListener;

    private EmptyViewListener emptyViewListener;

    private TrackingListView listView;

    private ViewGroup containerView;

    private String mSortType;

    private int pageCount;
    private int bestSellerPeriod;
    private int itemCount;
    private int categoryType;
    private int contentListType;

    private int sortType;
    private int adultContentSortType;

    private int currentIndex;

    private int fixedChargeId;
    private boolean sortComplete;

    /**
     * getLocationOnScreen writes x and y into this array, so it must hold at least two ints before
     * getLcsString runs.
     */
    private int[] location;

    private int extraOffsetY;
    private int dataIndex;
    private boolean autoLoad;

    private boolean adultFilter;
    private boolean freeOnly;
    private boolean fixedChargeFilter;

    private boolean foldEnabled;

    private boolean hasHeader;

    private boolean adultMode;

    private int extraEtc;
    private int extraMoveToId;

    private String genreName;
    private int genreId;

    private View.OnClickListener headerClickListener, blankViewClickListener;

    private com.pridalio.comico.widget.ContentListAdapter.DataChangeListener dataChangeListener;

    private int[] blankClickableIds;
    private int blankViewId;
    private int blankViewLayout;

    private boolean foldedHeader;

    /**
     * Set while the first layout is pending; cleared after the first scroll callback that reaches
     * a listener.
     */
    private boolean firstLayoutPending;
    private boolean needsReload;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (null != contentListListener) {
            contentListListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != contentListListener) {
            // The pending flag goes to the listener once and is then cleared. It is only cleared
            // when a listener exists, so a listener set later still sees the first pass.
            contentListListener.updateScrollOffsetManually(listView.getScrollPositionY(), listView, bestSellerPeriod, firstLayoutPending);
            firstLayoutPending = false;
        }

        positionEmptyView(listView.getScrollPositionY());
        positionFloatingView(listView.getScrollPositionY());

        // 본문 Pull 로 다음 페이징 리스트를 더 불러와야 할지 여부
        final boolean lastItemVisible = (totalItemCount > 2) && (totalItemCount - (firstVisibleItem + visibleItemCount) <= 10);

        // Paging starts when 10 or fewer rows remain below the visible window, and only with more
        // than 2 rows. Example: total 50, first 35, visible 6 leaves 9, so the next page loads.
        // Nothing loads while pageCount is 1 or less.
        if (lastItemVisible && pageCount > 1) {
            loadNextPage();
        }

        if (null != listAdapter) {
            listAdapter.onScroll(bestSellerPeriod, listView.getScrollPositionY());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // multi-select mode 에 있는가?
        if (adapter.isSelectMode()) 
        {
            adapter.toggleSelectState(position);
            // view refresh
            adapter.notifyDataSetChanged();
        } 

        // The selection was toggled above, so the count sent to the activity already includes this
        // click.
        switch (contentListType) {
            case 2359360:
            case 2359376:
            case 8650768:
            case android.R.string.config_feedbackIntentNameKey:
            case 17039456:
            case 33816624:
                // 선택 갯수 변경을 알린다.
                BookShelfActivity activity = (BookShelfActivity) getActivity();
                activity.requestUpdateSelectCount(getSelectDataList().size(), isAllItemSelected());
                break;
            default:
                break;
        }

        // The outside listener runs after the selection state has changed.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onScrollPositionUpdate(final int scrollY) {
        // Forced offset updates happen only for type 2097153.
        if (contentListType == 2097153) {
            if (null != contentListListener) {
                contentListListener.forceUpdateScrollOffset(scrollY, bestSellerPeriod);
            }
        }
    }

    public void setOnListItemClickListener(final AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnOptionItemClickListener(final View.OnClickListener handler) {
        footerClickListener = handler;
    }

    public void setOnExtraClickListener(final View.OnClickListener moreHandler) {
        moreClickListener = moreHandler;
    }

    public void setOnBlankViewClickListener(View.OnClickListener handler) {
        blankViewClickListener = handler;
    }

    public void setOnContentListListener(final com.pridalio.comico.widget.ContentListCallback contentListener) {
        contentListListener = contentListener;
    }

    public void setOnDataChangeListener(final com.pridalio.comico.widget.ContentListAdapter.DataChangeListener listener) {
        dataChangeListener = listener;

        // With no adapter yet the listener is only stored in the field.
        if (adapter != null && dataChangeListener != null)
            adapter.setOnDataChangeListener(dataChangeListener);
    }

    public void setOnScrollListener(final com.pridalio.comico.widget.ScrollListener scrollListener) {
        listAdapter = scrollListener;
    }

    public void setOnVideoPreviewClickListener(final com.pridalio.comico.widget.ContentListAdapter.VideoPreviewClickListener listener) {
        videoPreviewClickListener = listener;

        // Same rule as the data listener: applied now only if the adapter exists.
        if (adapter != null) {
            adapter.setOnVideoPreviewClickListener(videoPreviewClickListener);
        }
    }

    public void setEmptyViewObserver(final EmptyViewListener listener) {
        emptyViewListener = listener;
    }

    /**
     * @param topSpaceHeight 0~
     * @param bottomSpaceHeight 0~
     * @param offsystemUiVisibilityHeight 0~
     */
    public void updateListExtraHeight(int topSpaceHeight, int bottomSpaceHeight, int offsystemUiVisibilityHeight) {
        // Nothing is measured or stored until both list and adapter exist.
        if (listView == null || adapter == null) {
            return;
        }

        int dist = 0;

        // The offset only counts while the header is folded; it is taken off the top space and,
        // for some types, added to the bottom filler.
        if (foldedHeader) {
            horizontalPadding = offsystemUiVisibilityHeight;
        } else {
            horizontalPadding = 0;
        }

        Resources res = getResources();
        int totalTopHeight = topSpaceHeight + bottomSpaceHeight;

        switch (contentListType) {
            case 1048577:
            case 1048578:
            case 1048579:
            case 1048584:
            case 1048585:
            case 1048586:
            case 1179652:
                // getHeight() is 0 until the list has been laid out, so the measured height stands
                // in for it on the first pass.
                int viewHeight = listView.getHeight();
                if (0 == viewHeight) {
                    viewHeight = listView.getMeasuredHeight();
                }

                // Bottom filler that lets the last rows scroll up under the top space; it is 0
                // once the rows fill the list. Example: height 1000, top 200, bottom 100, item
                // 150, 3 rows: (1000 + 100) - (300 + 450) = 350.
                dist = Math.max(0, (viewHeight + bottomSpaceHeight) - (totalTopHeight + (res.getDimensionPixelSize(R.dimen.content_list_item_height) * adapter.getRawCount())));
                break;
            case 2097153:
                int dimenId = R.dimen.content_list_item_height;

                // Novel lists use a different row height.
                if (categoryType == 2) {
                    dimenId = R.dimen.content_list_novel_item_height;
                }
                dist = Math.max(0, (listView.getMeasuredHeight() + bottomSpaceHeight) - (totalTopHeight + (res.getDimensionPixelSize(dimenId) * adapter.getRawCount())));
                break;
            case 4194306:
                dist = Math.max(0, (listView.getMeasuredHeight() + bottomSpaceHeight) - (totalTopHeight + (res.getDimensionPixelSize(R.dimen.content_list_package_item_height) * adapter.getRawCount())));
                break;
            case 1179661:
            case 1179663:
            case 1179904:
                // The padding is added after clamping, so for these types the filler is never
                // smaller than horizontalPadding.
                dist = Math.max(0, (listView.getMeasuredHeight() + bottomSpaceHeight) - (totalTopHeight + (res.getDimensionPixelSize(R.dimen.content_list_item_height) * adapter.getRawCount())) + horizontalPadding);
                break;
            default:
                break;
        }

        // 상단 공백이 변경될 수 있음
        if ((headerOffset != totalTopHeight) || (bannerBottomHeight != dist)) {
            if (null != adapter) {
                adapter.setTopSpaceHeight(totalTopHeight - horizontalPadding);
                adapter.setBottomSpaceHeight(dist);
                adapter.notifyDataSetChanged();
            }

            // headerOffset follows the new total only when hasHeader is false; bannerBottomHeight
            // always takes the new filler.
            if (!hasHeader) {
                headerOffset = totalTopHeight;
            }
            bannerBottomHeight = dist;
        }

        // Used as the top offset when jumping to an item, so the item lands below this height.
        headerHeight = topSpaceHeight;
    }

    public void updateListExtraHeight(int topSpaceHeight, int bottomSpaceHeight, int optionHeight, int offsystemUiVisibilityHeight) {
        if (listView == null || adapter == null) {
            return;
        }

        int dist = 0;

        if (foldedHeader) {
            horizontalPadding = offsystemUiVisibilityHeight;
        } else {
            horizontalPadding = 0;
        }

        Resources res = getResources();
        int totalTopHeight = topSpaceHeight + bottomSpaceHeight;

        switch (contentListType) {
            case 1179665:
                // This type ignores the top and bottom space and the padding: the filler is only
                // the list height minus the rows and the option row.
                dist = Math.max(0, listView.getMeasuredHeight() - ((res.getDimensionPixelSize(R.dimen.content_list_item_height) * adapter.getRawCount()) + optionHeight));
                break;
            case 1179664:
                // Padding and option height are added after clamping, so the filler is at least
                // their sum.
                dist = Math.max(0, (listView.getMeasuredHeight() + bottomSpaceHeight) - (totalTopHeight + (res.getDimensionPixelSize(R.dimen.content_list_item_height) * adapter.getRawCount())) + (horizontalPadding + optionHeight));
                break;
            default:
                break;
        }

        if ((headerOffset != totalTopHeight) || (bannerBottomHeight != dist)) {
            if (null != adapter) {
                adapter.setTopSpaceHeight(totalTopHeight - horizontalPadding);
                adapter.setBottomSpaceHeight(dist);
                adapter.notifyDataSetChanged();
            }

            if (!hasHeader) {
                headerOffset = totalTopHeight;
            }
            bannerBottomHeight = dist;
        }

        headerHeight = topSpaceHeight;
    }

    @SuppressLint("NewApi")
    public boolean moveListToIdPosition(int contentId) {
        // Needs a non-empty adapter and a non-negative id; returns false when the id is not in the
        // list.
        if (adapter.getRawCount() > 0 && contentId >= 0) 
        {
            int idPosition = adapter.findArticlePositionById(contentId);
            if (idPosition >= 0) {
                listView.setSelectionFromTop(idPosition, headerHeight);
                return true;
            }
        }
        return false;
    }

    public Object smoothScrollListToIdPosition(int contentId) {
        if (adapter.getRawCount() > 0 && contentId >= 0) {
            int idPosition = adapter.findArticlePositionById(contentId);
            if (idPosition >= 0) {
                listView.smoothScrollToPosition(idPosition);
                // Returns the item scrolled to, or null when nothing matched.
                return adapter.getItem(idPosition);
            }
        }
        return null;
    }

    public void smoothScrollListToTop() {
        if (null != listView) {
            listView.smoothScrollToPositionFromTop(0, 0);
        }
    }

    public boolean smoothScrollListToContentTop() {
        boolean isSmooth = false;

        // Only jumps when the first visible child is not the blank top row, i.e. the list is
        // scrolled into content; returns true in that case.
        if ((null != listView) && listView.getChildCount() > 0 && null == listView.getChildAt(0).findViewById(R.id.content_list_item_blank_top)) {
            isSmooth = true;

            // fling(0) on Lollipop and later stops a running fling so the jump to the top is not
            // undone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                listView.fling(0);
            }

            listView.setSelectionFromTop(0, 0);
        }

        return isSmooth;
    }

    @SuppressLint("NewApi")
    public void selectListAtArticlePosition(Article article) {
        if (listView == null)
            return;

        int findList = adapter.findArticlePositionById(article.articleId);

        if (findList >= 0) {
            listView.setSelectionFromTop(findList, headerHeight);
        }
    }

    public void updateListSubIndex(int subIndex) {
        // Only list types with bit 0x10000 set keep a sub index; restoreArguments forces it to 0
        // for the rest.
        if ((contentListType & 0x10000) > 0) {
            itemCount = subIndex;

            if (adapter != null) {
                adapter.setSubIndex(itemCount);
            }
        }
    }

    public void requestUpdateActionBar() {
        switch (contentListType) {
            case 2359360:
            case 2359376:
            case 8650768:
            case android.R.string.config_feedbackIntentNameKey:
            case 17039456:
            case 33816624:
                if (adapter != null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof BookShelfActivity) {
                        // getCount() is sent rather than getRawCount().
                        int count = adapter.getCount();
                        ((BookShelfActivity) activity).requestUpdateActionBar(contentListType, count);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void changeScrollBarVisibility() {
        // The scrollbar shows only for these types; listView must not be null here.
        switch (contentListType) {
            case 1114123:
            case 2359360:
            case 2359376:
            case 8650768:
            case android.R.string.config_feedbackIntentNameKey:
            case 17039456:
            case 33816624:
            case 68159488:
                listView.setVerticalScrollBarEnabled(true);
                break;
            default:
                listView.setVerticalScrollBarEnabled(false);
                break;
        }
    }

    public void setSelectMode(boolean selectMode) {
        if (adapter != null) {
            adapter.setSelectMode(selectMode);
            adapter.notifyDataSetChanged();
        }
    }

    public void setSingleSelectArticle(JsonModel jsonModel) {
        if (adapter != null) {
            int position = -1;
            if (jsonModel instanceof Article) {
                position = adapter.findArticlePositionById(((Article) jsonModel).titleId, ((Article) jsonModel).articleId);
            } else if (jsonModel instanceof TitlePackageVO) {
                position = adapter.findPackagePositionById(((TitlePackageVO) jsonModel).packageId);
            }
            // Position stays -1 for other model types or an unknown id, and nothing changes.
            if (position >= 0) {
                if (adapter != null) {
                    adapter.setSingleSelectPosition(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void clearSingleSelectArticle() {
        if (adapter != null) {
            adapter.setSingleSelectPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Carries a single selection over into multi-select, using the position when set and the
     * backup id otherwise. Returns true when either existed.
     */
    public boolean changeSingleSelectToMultiSelectMode() {
        boolean isSingleSelect = false;
        if (adapter != null) {
            int singleSelectPosition = adapter.getSingleSelectPosition();
            int singleSelectContentId = adapter.getSingleSelectBackupId();

            // Select mode is switched on before the selection is carried over.
            adapter.setSelectMode(true);

            if (singleSelectPosition >= 0) {
                adapter.setMultiSelectPosition(singleSelectPosition);
            } else if (singleSelectContentId >= 0) {
                adapter.setMultiSelectPositionById(singleSelectContentId);
            }

            // The single selection is dropped only after it has been copied.
            adapter.clearSingleSelectPosition();

            // With only one item, carrying it over can select everything, so select-all is set to
            // match.
            if (adapter.isAllSelectedState()) {
                adapter.setSelectAll(true);
            }

            // view refresh
            adapter.notifyDataSetChanged();

            if (singleSelectPosition >= 0 || singleSelectContentId >= 0) {
                isSingleSelect = true;
            }
        }
        return isSingleSelect;
    }

    public void clearSingleSelectMode() {
        if (adapter != null) {
            adapter.clearSingleSelectPosition();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Never null: an empty list is returned when there is no adapter.
     */
    public ArrayList<JsonModel> getSelectDataList() {
        if (adapter == null) {
            return new ArrayList<JsonModel>();
        }
        return adapter.getSelectedDataList();
    }

    public ArrayList<Integer> getFoldedPreviewItemSelectIds() {
        if (adapter == null) {
            return new ArrayList<Integer>();
        }
        return adapter.getFoldedPreviewItemSelectIds();
    }

    public boolean isAllItemSelected() {
        if (adapter == null) {
            return false;
        }
        return adapter.isAllSelectedState();
    }

    /**
     * With no adapter the list counts as all free.
     */
    public boolean isAllItemFree() {
        if (adapter == null) {
            return true;
        }

        return adapter.isAllItemFree();
    }

    public boolean hasData() {
        if (adapter == null) {
            return false;
        } else {
            // Package lists count package entries plus raw items.
            if (contentListType == 4194306) {
                if (adapter.getPackageDataCount() + adapter.getRawCount() <= 0) {
                    return false;
                }
            } else {
                if (adapter.getRawCount() <= 0) {
                    return false;
                }
            }
            return true;
        }
    }

    public int getDataCount() {
        if (adapter == null) {
            return 0;
        } else {
            if (contentListType == 4194306) {
                return adapter.getPackageDataCount() + adapter.getRawCount();
            }
            return adapter.getRawCount();
        }
    }

    public View.OnClickListener getOptionItemClickHandleIdListener() {
        return headerClickListener;
    }

    public com.pridalio.comico.widget.ContentPurchaseAdapter getAdapter() {
        return adapter;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sort) {
        // applyTabAction runs only when the sort really changes.
        boolean isExecuteTabLogAction = sortType != sort;
        sortType = sort;

        if (isExecuteTabLogAction == true) {
            applyTabAction();
        }
    }

    public int getAdultContentSortType() {
        return adultContentSortType;
    }

    /**
     * Order is adult, fixed charge, free; callers read by index.
     */
    public boolean[] getFixedChargeSortType() {
        return new boolean[] {
                adultFilter, fixedChargeFilter, freeOnly
        };
    }

    /**
     * Returns the value restored from "content_list_page_index".
     */
    public int getPageIndex() {
        return bestSellerPeriod;
    }

    /**
     * 화면에 완전히 보이면서 아직 표시되지 않았던 타이틀 ID 목록을 로그용으로 반환한다.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String>[] getLcsString() {
        ArrayList<String> exposeList = null;
        ArrayList<String> clickList = null;

        // Returns null when there is no list, no adapter or no data.
        if (listView != null && adapter != null && !adapter.isEmpty()) {
            View rawChild;
            int itemPosition;
            Object tag;

            exposeList = new ArrayList<String>();

            switch (contentListType) {
                case 1052672:
                    for (int index = 0; index < listView.getChildCount(); ++index) {
                        rawChild = listView.getChildAt(index);

                        // 리스트 표시 영역 안에 완전히 보이는 것만 처리할 것
                        rawChild.getLocationOnScreen(location);
                        // Rows cut off at either edge are skipped and may be reported on a later
                        // call.
                        if (location[1] < 0 || location[1] + rawChild.getHeight() > listView.getHeight())
                            continue;

                        // Child index plus first visible position gives the adapter position of
                        // the row.
                        itemPosition = (listView.getFirstVisiblePosition() + index);

                        // setItemShown marks each position, so a title is reported once per
                        // adapter state even when it scrolls back into view.
                        if (!adapter.isItemShown(itemPosition)) {
                            // 전송된 항목임을 표시한다.
                            adapter.setItemShown(itemPosition);
                            tag = rawChild.getTag();

                            if (tag != null && tag instanceof TitleVO) {
                                exposeList.add(new String(Integer.toString(((TitleVO) tag).titleId)));
                            }
                        }
                    }
                    break;

                default:
                    break;
            }

            // Returns [exposed, clicks]; clicks stays null here. Null is returned when nothing new
            // became visible.
            if (exposeList.size() > 0) {
                return new ArrayList[] {
                        exposeList, clickList
                };
            }
        }
        return null;
    }

    public ArrayList<String> getLcsListString() {
        ArrayList<String> recommendList = null;

        if (listView != null && adapter != null && !adapter.isEmpty()) {
            recommendList = new ArrayList<String>();

            switch (contentListType) {
                case 1052672:
                    for (int index = 0; index < adapter.getRawCount(); ++index) {
                        // Every raw item of this type is cast to TitleVO.
                        recommendList.add(new String(Integer.toString(((TitleVO) adapter.getRawItem(index)).titleId)));
                    }
                    break;
                default:
                    break;
            }

            if (recommendList.size() > 0) {
                return recommendList;
            }
        }
        return null;
    }

    public String getLcsRecommendTag(int titleId) {
        if (listView != null && adapter != null && !adapter.isEmpty()) {
            return adapter.getRecommendTag(titleId);
        }
        return null;
    }

    public void setFold(boolean fold) {
        // No-op when the fold state is unchanged.
        if (foldEnabled != fold) {
            foldEnabled = fold;

            if (null != adapter) {
                adapter.setFold(fold);
            }

            // List fold 상태가 변경될 때는 강제로 이전 위치에 대한 스크롤 값을 무시해야 한다
            if (null != listView) {
                listView.clearTrackingScroll();
            }
        }
    }

    public boolean isFold() {
        return foldEnabled;
    }

    public void updateTagTitleList(ArrayList<Integer> tagList) {
        // Cleared first so that a null or empty list sends no tags.
        mSortType = "";

        if (null != tagList) {
            // Sorts the caller's list in place. Example: [12, 3, 7] becomes "3,7,12".
            Collections.sort(tagList);

            final int listSize = tagList.size();
            if (listSize > 0) {
                int tagId;
                final StringBuilder sb = new StringBuilder();

                for (int i = 0; i < listSize; ++i) {
                    tagId = tagList.get(i);
                    // Negative ids are skipped.
                    if (tagId >= 0) {
                        sb.append(Integer.toString(tagId));

                        // 요청값을 위한 , 표시
                        if (i < listSize - 1) {
                            sb.append(",");
                        }
                    }
                }

                mSortType = sb.toString();
            }
        }

        // Runs even when the list is null or empty, with an empty tag string.
        applyTabAction();
    }

    protected ViewGroup getContainerView() {
        return containerView;
    }

    private void restoreArguments(final Bundle bundle) {
        // A null bundle leaves every field as it was.
        if (null != bundle) {
            categoryType = bundle.getInt("title_content_type", -1);
            extraEtc = bundle.getInt("extra_etc", -1);
            extraMoveToId = bundle.getInt("extra_move_to_id", -1);
            contentListType = bundle.getInt("content_list_type");
            headerOffset = bundle.getInt("content_list_extra_top_height");
            bannerBottomHeight = bundle.getInt("content_list_extra_bottom_height");
            horizontalPadding = bundle.getInt("content_list_extra_option_layout_height", 0);
            foldedHeader = bundle.getBoolean("content_list_extra_remove_option_layout", false);
            bestSellerPeriod = bundle.getInt("content_list_page_index");
            itemCount = bundle.getInt("content_list_page_sub_index");
            blankViewId = bundle.getInt("content_list_blank_id");
            blankViewLayout = bundle.getInt("content_list_blank_layout");
            blankClickableIds = bundle.getIntArray("content_list_blank_clickable_id");
            dataIndex = bundle.getInt("content_list_data_index", -1);
            currentIndex = bundle.getInt("title_id", -1);
            autoLoad = bundle.getBoolean("title_is_live", true);
            adultFilter = bundle.getBoolean("content_list_option_type_adult");
            freeOnly = bundle.getBoolean("content_list_option_type_kids");
            hasHeader = bundle.getBoolean("no_banner", false);
            adultMode = bundle.getBoolean("extra_adult", false);
            genreName = bundle.getString("category_code", "GR0001");
            sortType = bundle.getInt("content_list_sort_type", 0);

            // The offset is read once and removed, so restoring from the same bundle again yields
            // 0.
            extraOffsetY = bundle.getInt("content_list_extra_offset_y", 0);
            bundle.remove("content_list_extra_offset_y");

            // The stored padding is kept only while the header is folded.
            if (!foldedHeader) {
                horizontalPadding = 0;
            }

            // 서브 인덱스 속성이 없는 페이지는 서브 인덱스를 0으로 설정
            if ((contentListType & 0x10000) == 0) {
                itemCount = 0;
            }

            StringBuilder sb = new StringBuilder();

            switch (contentListType) {
                case 1048579:
                    if (categoryType != 5 && categoryType != 7) {
                        break;
                    }
                    // The adult sort is read only for categories 5 and 7; it defaults to 5.
                    adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                    break;

                case 1048581:
                case 1048583:
                    if (categoryType == 5) {
                        sortType = 0;
                        adultContentSortType = 5;
                    } else if (categoryType == 6) {
                        sortComplete = false;
                        sortType = 0;
                        fixedChargeId = bundle.getInt("fixed_charge_id", -1);
                    } else if (categoryType == 7) {
                        sortType = 0;
                        adultContentSortType = 5;
                    } else {
                        adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                        sortType = 0;
                    }
                    // Genre "GR0003" forces sort 6 whatever the category chose.
                    if (genreName.equals("GR0003")) {
                        sortType = 6;
                    }
                    break;

                case 1048582:
                    genreName = "";
                    if (categoryType == 5) {
                        sortType = bundle.getInt("content_list_sort_type", 0);
                        adultContentSortType = 5;
                    } else if (categoryType == 6) {
                        sortComplete = false;
                        sortType = 0;
                        fixedChargeId = bundle.getInt("fixed_charge_id", -1);
                    } else if (categoryType == 5) {
                        sortType = bundle.getInt("content_list_sort_type", 0);
                        adultContentSortType = 5;
                    } else {
                        adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                        sortType = 0;
                    }
                    if (genreName.equals("GR0003")) {
                        sortType = 6;
                    }
                    break;

                case 1048584:
                    if (categoryType != 5 && categoryType != 7) {
                        break;
                    }
                    adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                    break;

                case 1114123:
                    if (categoryType != 5 && categoryType != 7) {
                        break;
                    }
                    adultContentSortType = 5;
                    break;

                case 1179652:
                    if (categoryType == 5 || categoryType == 7) {
                        sortType = bundle.getInt("content_list_sort_type", 0);
                        adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                    }
                    // Request tags are the category's tag id plus ",dataIndex" when dataIndex is
                    // positive. Example: tag 10, index 4 gives "10,4".
                    sb.append(Integer.toString(UserSession2.getTagIdByTitleType(categoryType)));

                    if (dataIndex > 0) {
                        sb.append(",");
                        sb.append(Integer.toString(dataIndex));
                    }
                    mSortType = sb.toString();
                    break;

                case 1179661:
                    sb.append(Integer.toString(UserSession2.getTagIdByTitleType(categoryType)));

                    if (dataIndex > 0) {
                        sb.append(",");
                        sb.append(Integer.toString(dataIndex));
                    }
                    mSortType = sb.toString();
                    // fall through: 정렬 값도 함께 읽는다

                case 1179663:
                    adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                    sortType = bundle.getInt("content_list_sort_type", 0);
                    break;

                case 1179664:
                case 1179665:
                    sortComplete = bundle.getBoolean("content_list_sort_complete", false);
                    fixedChargeId = bundle.getInt("fixed_charge_id", -1);
                    break;

                case 1179904:
                    if (categoryType == 6) {
                        sortType = bundle.getInt("content_list_sort_type", 0);
                        sortComplete = bundle.getBoolean("content_list_sort_complete", false);
                        fixedChargeId = bundle.getInt("fixed_charge_id", -1);
                    }
                    break;

                case 2097153:
                case 4194306:
                    // Category 0 sorts by 1; every other category sorts by 2.
                    if (categoryType == 0) {
                        sortType = 1;
                    } else {
                        sortType = 2;
                    }
                    break;

                case 2359360:
                case 8650768:
                case android.R.string.config_feedbackIntentNameKey:
                case 17039456:
                case 33816624:
                    // These bookshelf types default to sort 5 and re-read the filters with an
                    // explicit false default.
                    sortType = bundle.getInt("content_list_sort_type", 5);
                    adultFilter = bundle.getBoolean("content_list_option_type_adult", false);
                    freeOnly = bundle.getBoolean("content_list_option_type_kids", false);
                    fixedChargeFilter = bundle.getBoolean("content_list_option_type_fixed_charge", false);
                    break;

                case 68159488:
                    sortType = bundle.getInt("content_list_sort_type", 5);
                    break;

                default:
                    break;
            }

            // 정렬변화를 위한 값 처리
            final int newSortSelector = bundle.getInt("sort_type", -1);

            // A "sort_type" of 0 or more overrides every sort chosen above; the default -1 means
            // the key is absent.
            if (newSortSelector >= 0) {
                sortType = newSortSelector;
            }
        }
    }

	/**
	 * Last top total and bottom filler given to the adapter; the height updates compare against
	 * them to skip needless refreshes.
	 */
	private int headerOffset;
	private int headerHeight;
    private int bannerBottomHeight;
    private int horizontalPadding;
}
