/*
 * Shows a ranking block as a horizontal pager in which each page lists up to five ranked titles,
 * and reports which titles on the visible page have come into view. Data arrives through
 * setRankingDataList. It hands the lists to RankingPagerAdapter, resets the per-page loaded flags
 * and view lists, and reattaches the adapter so the pages are rebuilt. For each page,
 * instantiateItem inflates a layout and createPageItems registers the page's containers,
 * separators and overlays by position. populatePage then fills those views and tags each container
 * with its item and the page with its position. getLcsString uses those tags to find the current
 * page, checks where the page sits on screen and returns title ids with position keys once per
 * page for each data set.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

/**
 * Works on fields inherited from ComicoBlockTab, such as pagerAdapter, viewPager, hasVisibleData,
 * location, thumbnailSize and the overlay and icon settings. createAdapter must install a
 * RankingPagerAdapter, because setRankingDataList casts pagerAdapter to it.
 */
public class ComicoBlockListTab extends ComicoBlockTab implements LcsProvider {
    private final String TAG3 = ComicoBlockListTab.class.getSimpleName();
    
    /**
     * Action bar height in screen pixels, read from resources on the first getLcsString call that
     * reaches the position check; -1 means it has not been read yet.
     */
    private int actionBarHeight = -1;

    public ComicoBlockListTab (Context context) {
        super(context);
    }
    
    public ComicoBlockListTab (Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ComicoBlockListTab (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Returns two lists for the current pager page: title ids, and matching block/rank/page keys.
     * It does so only once per page. The tab must be visible with data, and the list's top edge
     * must lie between 0 and the action bar height plus actionBarSize on screen. The adapter must
     * also not have marked the page loaded. Every other case yields null.
     */
    @Override
    public ArrayList<String>[] getLcsString(int pagers, int rows, int actionBarSize) {
        TabPagerAdapter adapter = (TabPagerAdapter)pagerAdapter;
        
        if (getVisibility() == View.VISIBLE && hasVisibleData && adapter != null &&
                adapter.getCount() > 0 && viewPager != null) {
            // ViewPager children are not ordered by position, so the page is matched through the
            // Integer tag that populatePage sets, not by child index.
            int targetIndex = viewPager.getCurrentItem();
            ViewGroup targetPage = null;
            
            for (int ii = 0 ; ii < viewPager.getChildCount () ; ++ii) {
                ViewGroup page = (ViewGroup)viewPager.getChildAt(ii);
                Object tag = page.getTag();
                
                if (tag != null && tag instanceof Integer && ((Integer)tag).intValue() == targetIndex) {
                    targetPage = page;
                    break;
                }
            }
            
            // A page with no children, or no page tagged with the current item, counts as empty
            // and the method falls through to null.
            int itemCount = targetPage == null ? 0 : targetPage.getChildCount();
            
            if (itemCount > 0) {
                // The first child of the page layout is taken as the list that holds the item
                // containers and separators.
                ViewGroup itemList = (ViewGroup)targetPage.getChildAt(0);
                
                if (itemList != null) {
                    // location is an inherited int array; index 1 receives the list's top edge in
                    // screen pixels.
                    itemList.getLocationOnScreen(location);
                    
                    if (actionBarHeight < 0) {
                        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
                    }
                    
                    // Example: with an action bar height of 144 and actionBarSize 0, a list top at
                    // y 120 qualifies. A top at y 200, or a negative y after the list scrolls off
                    // the top, does not.
                    if (location[1] >= 0 && location[1] <= (actionBarHeight + actionBarSize) &&
                            !adapter.isLoaded(targetIndex)) {
                        // The flag is set before collecting. A page whose items yield no ids
                        // therefore still counts as reported, and it returns null on every later
                        // call until setRankingDataList resets the flags.
                        adapter.markLoaded(targetIndex);
                        
                        int totalCount = itemList.getChildCount();
                        // number counts only the items actually added, so keys stay consecutive
                        // even when a child has no usable tag.
                        int number = 0;
                        ArrayList<String> idList = new ArrayList<String>();
                        ArrayList<String> keyList = new ArrayList<String>();
                        
                        // item views are interleaved with separators, so only every second child holds data
                        for (int ii = 1 ; ii < totalCount ; ii += 2) {
                            Object tag = itemList.getChildAt(ii).getTag();
                            TitleVO titleVO = null;
                            
                            // Containers carry the TitleChangeSortVO that populatePage stored with
                            // setTag; views without that tag are skipped.
                            if (tag != null && tag instanceof TitleChangeSortVO) {
                                titleVO = ((TitleChangeSortVO)tag).titleData;
                                
                                if (titleVO != null) {
                                    idList.add(new String(Integer.toString(titleVO.titleId)));
                                    // The key is the block number, then the 1-based rank among
                                    // collected items, then the 1-based page. For example, block
                                    // 2, third collected item, page index 0 gives "2/3/1".
                                    keyList.add(new String(
                                            Integer.toString(getBlockNumber()) + "/" +
                                            Integer.toString(++number) + "/" +
                                            Integer.toString(targetIndex + 1)));
                                }
                            }
                        }
                        
                        // keyList grows in step with idList, so both lists are empty together when
                        // nothing was collected.
                        if (idList.size() > 0 && keyList.size() > 0) {
                            return new ArrayList[]{idList, keyList};
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.pridalio.comico.widget.ComicoBlockTab#setDataList(java.util.ArrayList)
     */
    @Override
    public void setDataList(ArrayList<ArrayList<TitleVO>> dataList) {
        // The argument is discarded and only an error is logged; this tab takes its data through
        // setRankingDataList.
        AppLog.e("use setPackageDataList() instead.");
    }
    
    /**
     * Each inner list is one pager page of ranked items. hasVisibleData gates getLcsString, and a
     * null or empty list clears it. A null list still leaves the adapter's previous data in place.
     */
    public void setRankingDataList(ArrayList<ArrayList<TitleChangeSortVO>> rankingDataList) {
        if (rankingDataList != null && rankingDataList.size() > 0) {
            hasVisibleData = true;
        }
        else {
            hasVisibleData = false;
        }
        
        ((RankingPagerAdapter)pagerAdapter).setRankingDataList(rankingDataList);
        // Setting the adapter again makes the ViewPager drop its current pages and instantiate new
        // ones from the updated lists.
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comico_block_list_tab;
    }
    
    @Override
    protected int getTabItemLayout() {
        return R.layout.tab_text_item_medium;
    }
    
    @Override
    protected int getTabSeparatorLayout() {
        return R.layout.tab_text_separator_medium;
    }
    
    @Override
    protected void createAdapter() {
        // setRankingDataList and getLcsString cast pagerAdapter, so it must remain this subclass.
        pagerAdapter = new RankingPagerAdapter(getContext(), 1);
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        
        Resources res = getContext().getResources();
        // Width and height in pixels that populatePage passes to the resize postfix of every
        // poster URL.
        thumbnailSize = new int[2];
        thumbnailSize[0] = res.getDimensionPixelSize(R.dimen.vertical_thumbnail_width);
        thumbnailSize[1] = res.getDimensionPixelSize(R.dimen.small_thumbnail_height);
    }
    
    /**
     * Keeps four lists indexed by page position: the ranked data, and for each page the overlay
     * images, item containers and separators. setRankingDataList sizes these lists and must run
     * before any page is instantiated, because createPageItems writes into them with set(position,
     * ...).
     */
    protected class RankingPagerAdapter extends TabPagerAdapter {
        private ArrayList<ArrayList<TitleChangeSortVO>> rankingData;
        private ArrayList<ArrayList<View>> overlayViews;
        private ArrayList<ArrayList<ViewGroup>> itemContainers;
        private ArrayList<ArrayList<View>> separators;

        public RankingPagerAdapter(Context context, int contentsCount) {
            super(context, contentsCount);
        }

        /**
         * Builds a page in a fixed order. createPageItems registers its views in the per-position
         * lists, populatePage reads those lists to fill them, and only then is the page attached.
         * The page view itself serves as the key object.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with attachToRoot false lets the page be filled before addView attaches
            // it.
            View page = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.comico_block_list_page, container, false);
            
            createPageItems((ViewGroup)page, position);
            populatePage((ViewGroup)page, position);
            container.addView(page);
            
            return page;
        }

        /* (non-Javadoc)
         * @see com.pridalio.comico.widget.ComicoBlockTab.TabPagerAdapter#getCount()
         */
        @Override
        public int getCount() {
            // Without data the pager has zero pages, so nothing is shown and getLcsString returns
            // null.
            return rankingData == null ? 0 : rankingData.size();
        }
        
        /* (non-Javadoc)
         * @see com.pridalio.comico.widget.ComicoBlockTab.TabPagerAdapter#getRawCount()
         */
        @Override
        public int getRawCount() {
            return rankingData == null ? 0 : rankingData.size();
        }
        
        /**
         * Replaces the data and rebuilds each per-page list with one fresh entry per page. All
         * loadedFlags become false, so getLcsString reports each page again. The view lists start
         * empty, and createPageItems fills them. A null argument changes nothing.
         */
        public void setRankingDataList(ArrayList<ArrayList<TitleChangeSortVO>> rankingDataList) {
            int pageCount = 0;
            
            if (rankingDataList != null) {
                pageCount = rankingDataList.size();
                rankingData = rankingDataList;
                
                loadedFlags = new ArrayList<Boolean>();
                
                for (int ii = 0; ii < pageCount ; ++ii) {
                    loadedFlags.add(Boolean.valueOf(false));
                }
                
                overlayViews = new ArrayList<ArrayList<View>>();
                itemContainers = new ArrayList<ArrayList<ViewGroup>>();
                separators = new ArrayList<ArrayList<View>>();
                
                for (int ii = 0; ii < pageCount; ++ii) {
                    overlayViews.add(new ArrayList<View>());
                    itemContainers.add(new ArrayList<ViewGroup>());
                    separators.add(new ArrayList<View>());
                }
            }
        }
        
        /* (non-Javadoc)
         * @see com.pridalio.comico.widget.ComicoBlockTab.TabPagerAdapter#populatePage(android.view.ViewGroup, int)
         */
        @Override
        protected void populatePage(ViewGroup page, int position) {
            // Fills one page's rows from rankingData at position. Slots beyond the page's data are
            // made INVISIBLE, so they keep their layout space.
            ArrayList<View> overlays = overlayViews.get(position);
            
            // Applies the gift and content type overlay settings to every overlay on the page
            // before the rows are filled.
            for (View overlay : overlays) {
                if (overlay instanceof NewComicoImageView) {
                    NewComicoImageView im = (NewComicoImageView)overlay;
                    im.useStatusGift(overlayGift);
                    im.useStatusContentType(overlayContentType);
                }
            }
            
            // Separator k lies between item k and item k+1, so item ii uses separator ii - 1 and
            // the first item has none.
            ArrayList<View> seps = separators.get(position);
            ArrayList<ViewGroup> containers = itemContainers.get(position);
            ArrayList<TitleChangeSortVO> data = rankingData.get(position);
            
            // A null data list for this page leaves every view as inflated and the page untagged,
            // so getLcsString cannot select it.
            if (data != null) {
                int itemCount = containers.size();
                int dataSize = data.size();
                Resources res = context.getResources();
                
                // Walks the containers found on the page rather than the data. Data items beyond
                // the number of containers are never shown.
                for (int ii = 0 ; ii < itemCount ; ++ii) {
                    ViewGroup container = containers.get(ii);
                    
                    if (container != null) {
                        if (ii < dataSize) {
                            container.setVisibility(View.VISIBLE);
                            
                            // Row 0 has no separator above it, so only later rows switch on their
                            // separator and overlay here.
                            if (ii > 0) {
                                seps.get(ii - 1).setVisibility(View.VISIBLE);
                                overlays.get(ii).setVisibility(View.VISIBLE);
                                overlays.get(ii).setVisibility(View.VISIBLE);
                            }
                            
                            TitleChangeSortVO titleObj = data.get(ii);
                            
                            TextView ranking = (TextView)container.findViewById(R.id.ranking_item_rank);
                            // The rank is the 1-based index within the page's list; for example,
                            // the third item shows "3".
                            ranking.setText(Integer.toString(ii + 1));
                            
                            // Only the top-ranked row is given the theme color.
                            if (ii == 0) {
                                ranking.setTextColor(res.getColor(R.color.color_main_theme));
                            }
                            
                            TextView title = (TextView)container.findViewById(R.id.ranking_item_title);
                            
                            if (titleObj.titleData != null) {
                                title.setText(titleObj.titleData.title);
                                
                                // Icon drawables are created lazily and cached in inherited
                                // fields, so all rows share them. setCompoundDrawables draws
                                // nothing without bounds, which is why each one gets its intrinsic
                                // size.
                                if (titleIconEnabled) {
                                    if (iconAdult == null) {
                                        iconAdult = res.getDrawable(R.drawable.icon_adult);
                                        iconAdult.setBounds(0, 0, iconAdult.getIntrinsicWidth(), iconAdult.getIntrinsicHeight());
                                    }
                                    
                                    // The right-hand badge follows a priority. "New" comes first,
                                    // and only when titleNewIconEnabled is set; then update, then
                                    // rest, then complete for content types other than 4. The
                                    // adult icon goes on the left whenever the title is adult.
                                    if (titleNewIconEnabled && titleObj.titleData.isIconNew) {
                                        if (iconNew == null) {
                                            iconNew = res.getDrawable(R.drawable.list_icon_new);
                                            iconNew.setBounds(0, 0, iconNew.getIntrinsicWidth(), iconNew.getIntrinsicHeight());
                                        }
                                        
                                        title.setCompoundDrawables(titleObj.titleData.isAdult ? iconAdult : null, null, iconNew, null);
                                    }
                                    else if (titleObj.titleData.isIconUpdate) {
                                        if (iconUpdate == null) {
                                            iconUpdate = res.getDrawable(R.drawable.list_icon_up);
                                            iconUpdate.setBounds(0, 0, iconUpdate.getIntrinsicWidth(), iconUpdate.getIntrinsicHeight());
                                        }
                                        
                                        title.setCompoundDrawables(titleObj.titleData.isAdult ? iconAdult : null, null, iconUpdate, null);
                                    }
                                    else if (titleObj.titleData.isIconRest) {
                                        if (iconRest == null) {
                                            iconRest = res.getDrawable(R.drawable.list_icon_rest);
                                            iconRest.setBounds(0, 0, iconRest.getIntrinsicWidth(), iconRest.getIntrinsicHeight());
                                        }
                                        
                                        title.setCompoundDrawables(titleObj.titleData.isAdult ? iconAdult : null, null, iconRest, null);
                                    }
                                    else if (titleObj.titleData.isIconComplete && titleObj.titleData.contentType != 4) {
                                        if (iconComplete == null) {
                                            iconComplete = res.getDrawable(R.drawable.list_icon_complete);
                                            iconComplete.setBounds(0, 0, iconComplete.getIntrinsicWidth(), iconComplete.getIntrinsicHeight());
                                        }
                                        
                                        title.setCompoundDrawables(titleObj.titleData.isAdult ? iconAdult : null, null, iconComplete, null);
                                    }
                                    else {
                                        title.setCompoundDrawables(titleObj.titleData.isAdult ? iconAdult : null, null, null, null);
                                    }
                                }
                                else {
                                    title.setCompoundDrawables(null, null, null, null);
                                }
                            }
                            
                            TextView author = (TextView)container.findViewById(R.id.ranking_item_author);
                            
                            if (titleObj.titleData != null) {
                                author.setText(titleObj.titleData.author);
                            }
                            
                            ImageView poster = (ImageView)container.findViewById(R.id.ranking_item_thumbnail);
                            
                            if (titleObj.titleData != null) {
                                if (poster != null) {
                                    // Overlay ii sits over row ii's thumbnail. The size check
                                    // skips rows when the page's overlay list is shorter, as
                                    // happens when the layout has no overlay group.
                                    if (overlays != null && ii < overlays.size()) {
                                        View v = overlays.get(ii);
                                        
                                        if (v instanceof NewComicoImageView) {
                                            NewComicoImageView im = (NewComicoImageView)v;
                                            im.useStatusConditionalFree(overlayConditionalFree);
                                            im.useStatusAllFree(overlayAllFree);
                                            im.useStatusPackage(overlayPackage);
                                            im.useStatusContentType(overlayContentType);
                                            im.useStatusGift(overlayGift);
                                            // All overlay status flags are set before bindOverlay,
                                            // so the overlay reflects this tab's settings for the
                                            // title.
                                            bindOverlay(im, titleObj.titleData);
                                        }
                                    }
                                    
                                    // When the adult feature is on and the user is not authorized,
                                    // adult titles show a fixed placeholder instead of loading
                                    // their thumbnail.
                                    if ((AppConstants.USE_ADULT_FEATURE && !adultAuthorized && titleObj.titleData.isAdult)) {
                                        poster.setImageResource(R.drawable.adult_312);
                                    }
                                    else {
                                        ComicoModel model = ((ComicoApplication)getContext().getApplicationContext()).getModel();
                                        
                                        // The ratio stays 1.0 when the application has no model;
                                        // otherwise the model's adaptive download ratio selects
                                        // the quality postfix.
                                        float imageQualityRatio = 1.0f;
                                        
                                        if (model != null) {
                                            imageQualityRatio = model.getAdaptiveDownloadRatio();
                                        }
                                        
                                        // The request URL is the medium thumbnail path, followed
                                        // by a resize postfix built from thumbnailSize, followed
                                        // by a quality postfix from the ratio.
                                        StringBuilder sizeStr = new StringBuilder()
                                            .append(titleObj.titleData.pathThumbnailMedium)
                                            .append(UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]))
                                            .append(UserSession.getImageQualityPostfix(imageQualityRatio));
                                        
                                        ImageManager.getInstance().displayImage(sizeStr.toString(), poster);
                                    }
                                }
                                else if (AppConstants.USE_ADULT_FEATURE && position == 5) {
                                    // Reached only when the row has no thumbnail view, the adult
                                    // feature is on and this is page index 5. It shows a content
                                    // type icon in place of the thumbnail.
                                    ImageView content = (ImageView)container.findViewById(R.id.ranking_item_title_content_type);
                                    
                                    if (content != null) {
                                        content.setVisibility(View.VISIBLE);
                                        
                                        // Content types 3 and 4 share one icon. Any other value
                                        // makes the view visible but leaves its image as inflated.
                                        switch (titleObj.titleData.contentType) {
                                            case 0:
                                                content.setImageResource(R.drawable.icon_webt_s);
                                                break;
                                                
                                            case 1:
                                                content.setImageResource(R.drawable.icon_vol_s);
                                                break;
                                                
                                            case 2:
                                                content.setImageResource(R.drawable.icon_gen_s);
                                                break;
                                                
                                            case 3:
                                                content.setImageResource(R.drawable.icon_ani_s);
                                                break;
                                                
                                            case 4:
                                                content.setImageResource(R.drawable.icon_ani_s);
                                                break;
                                        }
                                    }
                                }
                            }
                            
                            ImageView status_new = (ImageView)container.findViewById(R.id.ranking_item_status_new);
                            ImageView status_none = (ImageView)container.findViewById(R.id.ranking_item_status_none);
                            TextView status_updown = (TextView)container.findViewById(R.id.ranking_item_status_updown);
                            
                            // 0 means unchanged rank, 10000 marks a new entry, anything else is the rank difference
                            switch (titleObj.change) {
                                case 0:
                                    status_new.setVisibility(View.GONE);
                                    status_none.setVisibility(View.VISIBLE);
                                    status_updown.setVisibility(View.GONE);
                                    break;
                                    
                                case 10000:
                                    status_new.setVisibility(View.VISIBLE);
                                    status_none.setVisibility(View.GONE);
                                    status_updown.setVisibility(View.GONE);
                                    break;
                                    
                                default:
                                    status_new.setVisibility(View.GONE);
                                    status_none.setVisibility(View.GONE);
                                    status_updown.setVisibility(View.VISIBLE);
                                    // The text shows the size of the change and the icon its
                                    // direction. A change of -3 reads "3" with the down icon, and
                                    // +2 reads "2" with the up icon.
                                    status_updown.setText(Integer.toString(Math.abs(titleObj.change)));
                                    
                                    // These drawables are fetched for each row rather than cached,
                                    // and they need bounds before setCompoundDrawables will draw
                                    // them.
                                    Drawable updownIcon = titleObj.change > 0 ?
                                            res.getDrawable(R.drawable.rank_icon_up) :
                                            res.getDrawable(R.drawable.rank_icon_down);
                                    updownIcon.setBounds(0, 0, updownIcon.getIntrinsicWidth(), updownIcon.getIntrinsicHeight());
                                    
                                    status_updown.setCompoundDrawables(updownIcon, null, null, null);
                                    break;
                            }
                            
                            // A page that has not been measured is measured with UNSPECIFIED
                            // specs, so its natural height is known before it is attached.
                            if (page.getMeasuredHeight() <= 0) {
                                page.measure(
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            }
                            
                            int bottomPadding = res.getDimensionPixelSize(R.dimen.package_item_padding_bottom);
                            // The enclosing pager takes the page's measured height, with a top
                            // margin taken from the padding dimension. These values are written
                            // only when the height differs.
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
                            
                            if (params.height != page.getMeasuredHeight()) {
                                params.height = page.getMeasuredHeight();
                                params.topMargin = bottomPadding;
                            }
                            
                            // getLcsString reads this tag from the list's children to build its
                            // ids and keys.
                            container.setTag(titleObj);
                        }
                        else {
                            // INVISIBLE keeps the row's space, so page height and overlay
                            // positions stay fixed. For row 0 only the container is hidden.
                            container.setVisibility(View.INVISIBLE);
                            
                            if (ii > 0) {
                                seps.get(ii - 1).setVisibility(View.INVISIBLE);
                                overlays.get(ii).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                
                // Tagging the page with its position lets getLcsString match it to the ViewPager's
                // current item.
                page.setTag(new Integer(position));
            }
        }
        
        /**
         * Finds up to five item containers by id, skipping any the layout lacks, wires each to
         * itemClickListener and stores them for this position. It then stores four separators and
         * builds one overlay image per container. It must run before populatePage, which reads all
         * three lists.
         */
        private void createPageItems(ViewGroup page, int position) {
            ViewGroup container = null;
            
            ArrayList<ViewGroup> containers = new ArrayList<ViewGroup>();
            
            container = (ViewGroup)page.findViewById(R.id.comico_block_list_item_container_1);
            
            if (container != null) {
                container.setOnClickListener(itemClickListener);
                containers.add(container);
            }
            
            container = (ViewGroup)page.findViewById(R.id.comico_block_list_item_container_2);
            
            if (container != null) {
                container.setOnClickListener(itemClickListener);
                containers.add(container);
            }
            
            container = (ViewGroup)page.findViewById(R.id.comico_block_list_item_container_3);
            
            if (container != null) {
                container.setOnClickListener(itemClickListener);
                containers.add(container);
            }
            
            container = (ViewGroup)page.findViewById(R.id.comico_block_list_item_container_4);
            
            if (container != null) {
                container.setOnClickListener(itemClickListener);
                containers.add(container);
            }
            
            container = (ViewGroup)page.findViewById(R.id.comico_block_list_item_container_5);
            
            if (container != null) {
                container.setOnClickListener(itemClickListener);
                containers.add(container);
            }
            
            itemContainers.set(position, containers);
            
            /* separator */
            ArrayList<View> seps = new ArrayList<View>();
            
            // Separators are added even when they are not found, so the list always has four
            // entries, indexed by the gap each one fills.
            seps.add(page.findViewById(R.id.comico_block_list_item_separator_1));
            seps.add(page.findViewById(R.id.comico_block_list_item_separator_2));
            seps.add(page.findViewById(R.id.comico_block_list_item_separator_3));
            seps.add(page.findViewById(R.id.comico_block_list_item_separator_4));
            
            separators.set(position, seps);
            
            ViewGroup overlay = (ViewGroup)page.findViewById(R.id.comico_block_overlay);
            
            // Without an overlay group, this page's overlay list stays the empty list created in
            // setRankingDataList.
            if (overlay != null) {
                NewComicoImageView im;
                Resources res = context.getResources();
                ArrayList<View> views = new ArrayList<View>();
                int overlayPadding = res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half);
                // Overlays start right of the rank column, at the horizontal padding plus the rank
                // width. They are then shifted left by the half padding that surrounds each image.
                int overlayLeft = res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding) +
                        res.getDimensionPixelSize(R.dimen.ontime_ranking_item_rank_width);
                int overlayWidth = res.getDimensionPixelSize(R.dimen.vertical_thumbnail_width) + overlayPadding * 2;
                int overlayTop = 1;
                // Each overlay is one row high plus half padding, and it is padded on every side
                // except the bottom.
                int overlayHeight = res.getDimensionPixelSize(R.dimen.ontime_ranking_item_height_big);
                int separatorHeight = 1;
                
                for (int ii = 0, size = itemContainers.get(position).size() ; ii < size ; ++ii) {
                    im = new NewComicoImageView(context);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(overlayWidth,
                            overlayHeight + overlayPadding);
                    lp.leftMargin = overlayLeft - overlayPadding;
                    lp.topMargin = overlayTop - overlayPadding;
                    im.setLayoutParams(lp);
                    
                    im.setPadding(overlayPadding, overlayPadding, overlayPadding, 0);
                    overlay.addView(im);
                    views.add(im);
                    
                    // Rows are separated by 1 pixel, so each overlay moves down by the row height
                    // plus 1. Example: with half padding 8 and row height 100, the top margins are
                    // -7, 94, 195 and so on.
                    overlayTop += (overlayHeight + separatorHeight);
                }
                
                // populatePage pairs overlay ii with container ii by index.
                overlayViews.set(position, views);
            }
        }
    }
}
