/*
 * Shows a row of text tabs above a looping pager of thumbnail pages, with one page per tab.
 * setTabText builds the tabs with separators between them, so tab i sits at child index 2*i.
 * setDataList gives the TabPagerAdapter a list of per-page title lists and sets it on the pager
 * again. Tab clicks move the pager, and page changes re-highlight the tab. The adapter sizes
 * thumbnails once from the pager width and tags each page and item so getLcsString can read them.
 * getLcsString reports the current page's title ids at most once per page. initViews must run
 * before the tab and data methods, since they use tabContainer and viewPager.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.imbryk.viewPager.LoopViewPager;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

/**
 * Registers itself as the pager's page-change listener in initViews and as the click listener of
 * every tab built by setTabText.
 */
public class ComicoBlockTab extends ComicoBlockSimple implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private final String TAG2 = ComicoBlockTab.class.getSimpleName();

    /**
     * Number of tabs built by the last accepted setTabText call; updateTabSelection walks exactly
     * this many tabs.
     */
    private int tabCount;

    /**
     * The base pager cast to LoopViewPager in initViews; set to null by doCleanUp.
     */
    protected LoopViewPager viewPager;
    // Extra height above each thumbnail that reaches over the pager top (none unless a subclass sets it).
    protected int topOverflow;
    /**
     * Holds tab views and separator views alternately, filled by setTabText.
     */
    private LinearLayout tabContainer;
    /**
     * The tag list given to setTabText; onClick maps a tapped tab's tag to its page index with
     * indexOf, so with duplicate tags the first match wins.
     */
    private ArrayList<Object> tabIds;

    public ComicoBlockTab(Context context) {
        super(context);
    }

    public ComicoBlockTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicoBlockTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step when the page changes by swipe as well as by tab click.
        updateTabSelection();

        // Lets the listener react to the new page, for example by asking getLcsString for it.
        if (lcsListener != null) {
            lcsListener.onPageSelected(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public ArrayList<String>[] getLcsString(int screenTop, int screenBottom, int screenCenter) {
        // Returns two parallel lists, title ids and their location strings, or null whenever there
        // is nothing new to report.
        TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) pagerAdapter;

        if (getVisibility() != View.VISIBLE || !hasVisibleData
                || tabPagerAdapter == null || tabPagerAdapter.getCount() <= 0 || viewPager == null) {
            return null;
        }

        // find current selected view -> parent view
        ViewGroup parentView = null;
        int currentItem = viewPager.getCurrentItem();

        // populatePage tags each page container with its Integer page index, so the container
        // whose tag equals the current item is the page on display.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            ViewGroup childView = (ViewGroup) viewPager.getChildAt(i);

            Object tag = childView.getTag();
            if (tag != null) {
                if (tag instanceof Integer) {
                    if ((Integer) tag == currentItem) {
                        parentView = childView;
                        break;
                    }
                }
            }
        }

        // get aspects of current selected view
        int childCount = 0;

        if (parentView == null) {
            childCount = 0;
        } else {
            childCount = parentView.getChildCount();
        }

        if (childCount <= 0) {
            return null;
        }

        // Only the first item of the page decides whether the page counts as seen.
        View childView = parentView.getChildAt(0); // first item of the page
        if (childView == null) {
            return null;
        }
        ViewGroup multipleItem = (ViewGroup) childView;
        View itemView = multipleItem.findViewById(R.id.title_vertical_thumbnail_image);
        if (itemView == null) {
            return null;
        }

        // check if visible on screen
        int locY = 0;
        // Fills the shared location array with screen x and y; only y is used.
        itemView.getLocationOnScreen(location);
        locY = location[1];

        // out of vision
        if (locY < 0 || locY + itemView.getHeight() > screenCenter) {
            return null;
        }

        // already check for lcs
        if (tabPagerAdapter.isLoaded(currentItem)) {
            return null;
        } else {
            tabPagerAdapter.markLoaded(currentItem);
        }

        int titleCount = 0;
        ArrayList<String> titleIds = new ArrayList<>();
        ArrayList<String> titlePos = new ArrayList<>();

        // Page children include Space spacers and empty items without a TitleVO tag. Counting only
        // TitleVO children gives 1-based item numbers, so the second title on page 0 of block 2
        // becomes "2/2/1".
        for (int i = 0; i < childCount; i++) {
            Object tag = parentView.getChildAt(i).getTag();
            if (tag != null) {
                if (tag instanceof TitleVO) {
                    TitleVO titleVO = (TitleVO) tag;
                    titleIds.add(new String(Integer.toString(titleVO.titleId)));
                    titleCount++;
                    titlePos.add(new String(Integer.toString(getBlockNumber()) + "/" + Integer.toString(titleCount)
                            + "/" + Integer.toString(currentItem + 1)));
                }
            }
        }

        // Both lists grow together, so this is null only for a page with no titles.
        if (titleIds.size() > 0 && titlePos.size() > 0) {
            return new ArrayList[]{titleIds, titlePos};
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        // Moves the pager to the tapped tab's index with smooth scrolling and highlights it.
        // Tapping the tab that is already selected does nothing.
        if (tabIds != null) {
            Object tag = v.getTag();
            if (tag != null) {
                int idx = tabIds.indexOf(tag);
                if (idx != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(idx, true);
                    updateTabSelection();
                }
            }
        }
    }

    @Override
    public void doCleanUp() {
        // Clears the list object the caller passed to setTabText, because tabIds holds that same
        // reference.
        if (tabIds != null) {
            tabIds.clear();
        }
        tabIds = null;

        if (tabContainer != null) {
            tabContainer.removeAllViews();
        }
        tabContainer = null;
        viewPager = null;

        // Runs after this class drops its own views and references, then lets the base class
        // release its state.
        super.doCleanUp();
    }

    /**
     * Texts and tags are read in parallel by index up to textList's size, so tagList must be at
     * least as long. A null or empty list leaves the existing tabs unchanged.
     */
    public void setTabText(ArrayList<String> textList, ArrayList<Object> tagList) {
        if (textList != null && textList.size() > 0 && tagList != null && tagList.size() > 0) {
            tabContainer.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int count = textList.size();
            // Without a pager, -1 matches no index, so no tab is preselected.
            int currentItem = viewPager != null ? viewPager.getCurrentItem() : -1;

            for (int i = 0; i < count; i++) {
                ViewGroup itemContent = (ViewGroup) inflater.inflate(getTabItemLayout(), tabContainer, false);
                TextView text = (TextView) itemContent.findViewById(R.id.tab_text_item_text);
                if (text != null) {
                    text.setText(textList.get(i));
                }
                itemContent.setTag(tagList.get(i));
                itemContent.setOnClickListener(this);
                if (i == currentItem) {
                    itemContent.setSelected(true);
                }
                tabContainer.addView(itemContent);

                // Separators go only between tabs, so three tabs give the children tab, sep, tab,
                // sep, tab.
                if (i < count - 1) {
                    View separator = inflater.inflate(getTabSeparatorLayout(), tabContainer, false);
                    tabContainer.addView(separator);
                }
            }

            // Kept by reference, not copied; tabCount must match the tabs just added for
            // updateTabSelection.
            tabIds = tagList;
            tabCount = count;
        }
    }

    @Override
    public void setData(ArrayList<TitleVO> data) {
        // This block takes one title list per page, so single-list data is refused with only a log
        // line.
        AppLog.e("use setDataList() instead.");
    }

    /**
     * Each inner list is one page's titles. hasVisibleData gates getLcsString.
     */
    public void setDataList(ArrayList<ArrayList<TitleVO>> dataList) {
        if (dataList != null && dataList.size() > 0) {
            hasVisibleData = true;
        } else {
            hasVisibleData = false;
        }
        ((TabPagerAdapter) pagerAdapter).setDataList(dataList);
        // Setting the adapter again makes the pager rebuild its pages; the adapter has already
        // reset its per-page loaded flags.
        viewPager.setAdapter(pagerAdapter);
    }

    public Object getCurrentSelectedTabId() {
        // Multiplying the page index by 2 skips the separators to reach the matching tab. Returns
        // null if no child sits there or it has no tag.
        View childView = tabContainer.getChildAt(viewPager.getCurrentItem() * 2);
        if (childView != null) {
            Object tag = childView.getTag();
            if (tag != null) {
                return tag;
            }
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comico_block_tab;
    }

    /**
     * Subclasses may override the tab and separator layouts; the tab layout's tab_text_item_text
     * view is optional, since its text is only set when found.
     */
    protected int getTabItemLayout() {
        return R.layout.tab_text_item;
    }

    protected int getTabSeparatorLayout() {
        return R.layout.tab_text_separator;
    };

    @Override
    protected void createAdapter() {
        // Each page shows three thumbnails.
        pagerAdapter = new TabPagerAdapter(getContext(), 3);
    }

    @Override
    protected void initViews() {
        // The base init must run first because it provides pager, which is cast and wired here.
        super.initViews();

        tabContainer = (LinearLayout) findViewById(R.id.comico_block_genre_container);

        viewPager = (LoopViewPager) pager;
        viewPager.setOnPageChangeListener(this);
    }

    protected void updateTabSelection() {
        int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < tabCount; i++) {
            View itemView;
            // Index i*2 skips separators. Exactly one tab is selected, the one matching the
            // current page.
            itemView = tabContainer.getChildAt(i * 2);
            if (i == currentItem) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }

    /**
     * Serves one page per inner title list and keeps a per-page flag of whether that page has been
     * reported.
     */
    protected class TabPagerAdapter extends ThumbnailPagerAdapter {
        private ArrayList<ArrayList<TitleVO>> dataList;
        protected ArrayList<Boolean> lcsCheckList;

        public TabPagerAdapter(Context context, int vericalItemsPerPage) {
            super(context, vericalItemsPerPage);
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Builds a fresh list of false flags sized to the data, so new data makes every page
         * reportable again.
         */
        public void setDataList(ArrayList<ArrayList<TitleVO>> dataList) {
            this.dataList = dataList;

            lcsCheckList = new ArrayList<>();
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    lcsCheckList.add(new Boolean(false));
                }
            }
        }

        @Override
        protected boolean isLoaded(int position) {
            // With no flags or an out-of-range position it answers true, so callers skip
            // reporting.
            if (lcsCheckList != null && position >= 0 && position < lcsCheckList.size()) {
                return lcsCheckList.get(position).booleanValue();
            } else {
                return true;
            }
        }

        @Override
        protected void markLoaded(int position) {
            if (lcsCheckList != null && position >= 0 && position < lcsCheckList.size()) {
                lcsCheckList.set(position, new Boolean(true));
            }
        }

        @Override
        protected void populatePage(ViewGroup pagerContent, int pageIndex) {
            Resources r = context.getResources();
            int scrollerPadding = r.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding);
            int halfPadding = r.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half);
            // The sizing runs only while itemSpacing is negative, so once per adapter. With
            // padding 32 and half 8, spacing is 16. A 1000 px inner pager with 3 items gives 968,
            // then 322 per item after truncation, then 306 wide. A previous 200x300 size scales
            // the height to 459.
            if (itemSpacing < 0) {
                itemSpacing = Math.max(scrollerPadding - (halfPadding * 2), 0);

                int pagerWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
                int actualWidth = itemsPerPage > 1 ? pagerWidth - (itemsPerPage - 1) * itemSpacing : pagerWidth;
                int width = (int) ((float) actualWidth / itemsPerPage) - halfPadding * 2;
                int height = (int) ((float) (thumbnailSize[1] * width) / thumbnailSize[0]);
                thumbnailSize[0] = width;
                thumbnailSize[1] = height;
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The same page bound holds for every slot, so a page past the data adds no items.
            int repeatCount = getCount();
            for (int i = 0; i < itemsPerPage; i++) {
                if (pageIndex < repeatCount) {
                    ViewGroup item = (ViewGroup) inflater.inflate(
                            R.layout.title_vertical_thumbnail, pagerContent, false);
                    // Item width adds the half padding on both sides of the thumbnail.
                    item.getLayoutParams().width = thumbnailSize[0] + halfPadding * 2;

                    TitleVO data = getTitle(pageIndex, i);

                    if (data != null) {
                        // thumbnail
                        ImageView image = (ImageView) item.findViewById(R.id.title_vertical_thumbnail_image);
                        // Image height grows by topOverflow and the top padding grows by the same
                        // amount, so the picture keeps its size while the view reaches upward.
                        image.getLayoutParams().height = thumbnailSize[1] + topOverflow;
                        image.setPadding(image.getPaddingLeft() + halfPadding, image.getPaddingTop() + topOverflow,
                                image.getPaddingRight() + halfPadding, image.getPaddingBottom());
                        // overlay
                        if (image instanceof NewComicoImageView) {
                            NewComicoImageView comicoImageView = (NewComicoImageView) image;
                            comicoImageView.useStatusConditionalFree(overlayConditionalFree);
                            comicoImageView.useStatusAllFree(overlayAllFree);
                            comicoImageView.useStatusPackage(overlayPackage);
                            comicoImageView.useStatusContentType(overlayContentType);
                            comicoImageView.useStatusGift(overlayGift);
                        }
                        bindOverlay(image, data);

                        // Shows a fixed placeholder instead of loading the image when the adult
                        // feature is on, the viewer is not authorized and the title is adult.
                        if (AppConstants.USE_ADULT_FEATURE && !adultAuthorized && data.isAdult) {
                            image.setImageResource(R.drawable.adult_332);
                        } else {
                            ComicoModel model = ((ComicoApplication) ComicoBlockTab.this.getContext()
                                    .getApplicationContext()).getModel();
                            // The local float named R hides the resource class R inside this
                            // block. The ratio is 1.0 when there is no model.
                            float R = model != null ? model.getAdaptiveDownloadRatio() : 1.0f;
                            // The URL is the thumbnail path plus a resize postfix for the computed
                            // size plus a quality postfix for the ratio.
                            ImageLoader2.getInstance().displayImage(
                                    data.pathThumbnailVertical
                                            + UserSession.getThumbnailVerticalResizeUrlPostfix(thumbnailSize[0],
                                            thumbnailSize[1]) + UserSession.getImageQualityPostfix(R), image);
                        }

                        // item title
                        ImageView adult = (ImageView) item.findViewById(R.id.title_vertical_thumbnail_title_adult_icon);
                        TextView title = (TextView) item.findViewById(R.id.title_vertical_thumbnail_title);
                        if (title != null) {
                            title.setText(data.title);
                        }
                        // item title - icon
                        if (titleIconEnabled) {
                            if (adult != null) {
                                if (AppConstants.USE_ADULT_FEATURE && data.isAdult) {
                                    adult.setVisibility(View.VISIBLE);
                                } else {
                                    adult.setVisibility(View.GONE);
                                }
                            }
                            if (title != null) {
                                // Icon priority is new, then update, then rest, then complete,
                                // with complete skipped for contentType 4. Each drawable is loaded
                                // once, cached in a shared field, and given its intrinsic bounds
                                // because setCompoundDrawables draws nothing without bounds.
                                if (titleNewIconEnabled && data.isIconNew) {
                                    if (iconNew == null) {
                                        iconNew = r.getDrawable(R.drawable.list_icon_new);
                                        iconNew.setBounds(0, 0, iconNew.getIntrinsicWidth(), iconNew.getIntrinsicHeight());
                                    }
                                    title.setCompoundDrawables(null, null, iconNew, null);
                                } else {
                                    if (data.isIconUpdate) {
                                        if (iconUpdate == null) {
                                            iconUpdate = r.getDrawable(R.drawable.list_icon_up);
                                            iconUpdate.setBounds(0, 0,
                                                    iconUpdate.getIntrinsicWidth(),
                                                    iconUpdate.getIntrinsicHeight());
                                        }
                                        title.setCompoundDrawables(null, null, iconUpdate, null);
                                    } else {
                                        if (data.isIconRest) {
                                            if (iconRest == null) {
                                                iconRest = r.getDrawable(R.drawable.list_icon_rest);
                                                iconRest.setBounds(0, 0,
                                                        iconRest.getIntrinsicWidth(), iconRest.getIntrinsicHeight());
                                            }
                                            title.setCompoundDrawables(null, null, iconRest, null);
                                        } else {
                                            if (data.isIconComplete && data.contentType != 4) {
                                                if (iconComplete == null) {
                                                    iconComplete = r.getDrawable(R.drawable.list_icon_complete);
                                                    iconComplete.setBounds(0, 0,
                                                            iconComplete.getIntrinsicWidth(),
                                                            iconComplete.getIntrinsicHeight());
                                                }
                                                title.setCompoundDrawables(null, null, iconComplete, null);
                                            } else {
                                                title.setCompoundDrawables(null, null, null, null);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // With icons disabled, both the trailing icon and the adult mark are
                            // cleared.
                            if (title != null) {
                                title.setCompoundDrawables(null, null, null, null);
                            }
                            if (adult != null) {
                                adult.setVisibility(View.GONE);
                            }
                        }

                        // author
                        TextView author = (TextView) item.findViewById(R.id.title_vertical_thumbnail_description);
                        author.setText(data.author);

                        // getLcsString reads the TitleVO tag. The location tag uses the same
                        // block/item/page format, for example "2/1/3".
                        item.setTag(data);
                        item.setTag(R.id.tag_lcs_item_location,
                                Integer.toString(getBlockNumber()) + "/" + Integer.toString(i + 1) + "/"
                                        + Integer.toString(pageIndex + 1));
                        if (lcsId > 0) { // id tag can only be integer
                            item.setTag(R.id.tag_lcs_item_id, new Integer(lcsId));
                        }

                        item.setOnClickListener(itemClickProxy);
                    }
                    // Slots without data are still added, invisible, so the row keeps its spacing
                    // and item positions.
                    if (data == null) {
                        item.setVisibility(View.INVISIBLE);
                    }

                    pagerContent.addView(item);

                    // add spacer
                    if (i < itemsPerPage - 1) {
                        Space space = new Space(ComicoBlockTab.this.getContext());
                        space.setLayoutParams(new FrameLayout.LayoutParams(itemSpacing, ViewGroup.LayoutParams.MATCH_PARENT));
                        pagerContent.addView(space);
                    }

                    // calculate Y-axis height and update wrapper height TODO clean this mess up
                    if (item.getMeasuredHeight() <= 0) {
                        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    }
                    if (data != null) {
                        // The pager gets the item height plus topOverflow and a negative top
                        // margin of topOverflow, so it extends upward over the area above it. It
                        // is only changed when the height differs.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
                        if (params.height != item.getMeasuredHeight() + topOverflow) {
                            params.height = item.getMeasuredHeight() + topOverflow;
                            params.topMargin = -topOverflow;
                        }
                    }
                }
            }
            // This Integer tag is how getLcsString finds the page on display.
            pagerContent.setTag(new Integer(pageIndex));
        }

        protected TitleVO getTitle(int pageIndex, int viewIndex) {
            // Returns null for a page or slot beyond the data or for a null page list, which makes
            // that slot empty.
            if (dataList != null && dataList.size() > pageIndex) {
                if (dataList.get(pageIndex) != null && dataList.get(pageIndex).size() > viewIndex) {
                    return dataList.get(pageIndex).get(viewIndex);
                }
            }
            return null;
        }
    }
}
