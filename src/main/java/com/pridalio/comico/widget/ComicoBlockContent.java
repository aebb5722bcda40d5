/*
 * Builds a content block that shows a title bar and one or more horizontally scrolling rows of
 * thumbnails or banners, and reports which items are fully on screen for logging. Callers set
 * display flags, content size and listeners first, then call one of the two setData overloads: one
 * builds rows of banner items from BannerVO chunks, the other builds rows of title cards from
 * TitleVO chunks. Each row's item views carry tags: the data object, a "type/position/1" location
 * string, and an optional id and recommendation tag. Clicks and scroll events go through fixed
 * forwarder objects to whatever listeners are set at that moment. getLcsString walks the rows
 * built by setData and uses the per-row clickedFlags it created, so it must run after setData.
 */
package com.pridalio.comico.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Works as a FrameLayout that inflates its own layout in initViews, and as an LcsProvider that
 * reports visible items with their ids, locations and recommendation tags.
 */
public class ComicoBlockContent extends FrameLayout implements LcsProvider
{
    private final String TAG = ComicoBlockContent.class.getSimpleName();

    protected TextView titleView;
    protected TextView blockMoreView;
    protected View separatorView;
    protected View titleContainer;
    protected Drawable upIcon;
    protected Drawable restIcon;
    protected Drawable newIcon;
    protected Drawable completeIcon;
    protected Drawable adultIcon;
    // Image content is (width, height)
    protected int[] contentSize = null;
    /**
     * Reused buffer for getLocationOnScreen in getLcsString, so each visibility check avoids a new
     * allocation; index 0 is screen x and index 1 is screen y.
     */
    protected int[] location = new int[2];
    /**
     * Set by setData when at least one row keeps one or more items after adult filtering;
     * getLcsString returns null while this is false.
     */
    protected boolean hasContent = false;
    /**
     * showAdult keeps adult items in the rows. hideAdult, when true, stops adult items from
     * getting the placeholder image. Both change only through setAdultStatus when the adult
     * feature is on.
     */
    protected boolean showAdult = false;
    protected boolean hideAdult = false;
    protected boolean showConditionalFree = false;
    protected boolean showTotalFree = false;
    protected boolean showContentType = false;
    protected boolean showPackage = false;
    protected boolean showGift = false;
    protected boolean showTitleIcon = false;
    /**
     * Defaults to true, so a title marked new gets the new icon unless showTitleNewIcon(false) is
     * called; it only matters when showTitleIcon is also true.
     */
    protected boolean showTitleNewIcon = true;
    /**
     * Indexed by the position in the items array passed to setData, including null or empty chunks
     * that build no row, so recommendTags[ii] must exist for every index ii that builds a row.
     */
    protected String[] recommendTags = null;
    /**
     * Kept so that updateImage can rebuild the title rows with the same data after the adult flags
     * change.
     */
    protected ArrayList<TitleVO>[] titleChunks = null;
    /**
     * Parallel to titleChunks: entry ii is the content type code used for row ii's heading label
     * and as the tag on its more button.
     */
    protected ArrayList<Integer> chunkIds = null;
    protected ArrayList<BannerVO>[] contentChunks = null;
    protected String blockTitle = null;
    /**
     * Stays -1 until setLcsId is called; setData attaches it to item views as a tag only when it
     * is greater than zero.
     */
    protected int lcsId = -1;
    protected Object lcsObject = null;

    private RequestManager imageLoader;
    private ScrollListener scrollListener;
    private ViewGroup chunkContainer;
    private View rootView;
    private OnClickListener blockMoreListener;
    private OnClickListener itemListener;
    private OnClickListener moreListener;
    /**
     * ImageViews that got a Glide request in the banner setData, cleared before the next banner
     * binding so old requests do not load into reused views.
     */
    private ArrayList<View> loadedImageViews = new ArrayList<View>();
    /**
     * Maps a banner item view's hashCode to a detached View that holds that item's tags. The item
     * listener then receives a view tagged like a title item, without those tags going onto the
     * banner view itself.
     */
    private HashMap<Integer, View> tagMap = new HashMap<Integer, View>();
    /**
     * When greater than zero, getContentTypeLabel treats it as a format string resource and puts
     * the content type label into it.
     */
    private int blockPrefixId = -1;
    /**
     * One list per row built by setData, in the same order as chunkContainer's children, with one
     * flag per kept item. A flag turns true once getLcsString has reported that item.
     */
    private ArrayList<ArrayList<Boolean>> clickedFlags;
    private View footSeparator;

    /**
     * Passes title item clicks straight through, so the listener gets the item view with its
     * TitleVO and location tags. The listener is read at click time, so setItemClickListener can
     * be called after setData.
     */
    protected OnClickListener itemClickForwarder = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(itemListener != null)
            {
                itemListener.onClick(v);
            }//if
        }//onClick
    }; //itemClickForwarder

    /**
     * Banner item views are looked up by hashCode in tagMap. The listener receives the detached
     * tag-holder view, not the banner view that was clicked, and nothing is sent when no entry
     * exists.
     */
    protected OnClickListener tagClickForwarder = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int vHash = v.hashCode();
            if(tagMap.containsKey(vHash))
            {
                View underView = tagMap.get(vHash);
                if(underView != null && itemListener != null)
                {
                    itemListener.onClick(underView);
                }//if
            }//if
        }//onClick
    }; //tagClickForwarder

    /**
     * Only the view with the comico_block_more id is forwarded. Its tag is the row index for
     * banner rows and the chunk id for title rows, which lets the listener tell which row's more
     * button was pressed.
     */
    protected OnClickListener moreClickForwarder = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.comico_block_more:
                    if(moreListener != null)
                    {
                        moreListener.onClick(v);
                    }//if
                    break;

                default:
                    break;
            }//switch
        }//onClick
    }; //moreClickForwarder

    /**
     * One shared instance is attached to every row's scroller. Because scrollListener is read on
     * each event, replacing it with setOnScrollListener reaches rows that already exist.
     */
    private ScrollListener scrollForwarder = new ScrollListener()
    {
        @Override
        public void onScrollStateChange(int state, int hSpeed)
        {
            if(scrollListener != null)
            {
                scrollListener.onScrollStateChange(state, hSpeed);
            }
        }

        @Override
        public void onSpringBack(int direction, int position)
        {
            if(scrollListener != null)
            {
                scrollListener.onSpringBack(direction, position);
            }
        }

        @Override
        public void onScroll(int dx, int dy)
        {
            if(scrollListener != null)
            {
                scrollListener.onScroll(dx, dy);
            }
        }
    };

    public ComicoBlockContent(Context context)
    {
        super(context);
        // Every constructor calls initViews, so the layout, child view references, default content
        // size and image loader exist before any setter runs.
        initViews();
    }

    public ComicoBlockContent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public ComicoBlockContent(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    /*
     * [ LcsProvider implements
     */
    @Override
    public ArrayList<String>[] getLcsString(final int direction, final int x, final int y)
    {
        // Reports nothing when the block is hidden, has no kept items, or has no rows, so callers
        // get null rather than empty lists.
        if(getVisibility() == View.VISIBLE && hasContent == true && chunkContainer != null && chunkContainer.getChildCount() > 0)
        {
            // 1. ArrayList<String> of itemIds.
            // 2. ArrayList<String> of actionLogs.
            // 3. ArrayList<String> of recommendation tags.
            ArrayList<String> targetIds = new ArrayList<String>();
            ArrayList<String> targetLocations = new ArrayList<String>();
            ArrayList<String> targetTags = new ArrayList<String>();

            // Each child of chunkContainer is one row; ii is its index, and it lines up with
            // clickedFlags because setData adds one flag list per row it adds.
            for(int ii = 0; ii < chunkContainer.getChildCount(); ii++)
            {
                ViewGroup underChild = (ViewGroup) chunkContainer.getChildAt(ii).findViewById(R.id.comico_block_title_container);
                int itemCount = (underChild == null) ? 0 : underChild.getChildCount();
                if(itemCount > 0)
                {
                    // Counts only item views, since the padding Spaces at both ends of a row are
                    // skipped; it matches the index jj that setData used for the flags and the
                    // location strings.
                    int itemIdx = 0;    // Title idx.
                    for(int jj = 0; jj < itemCount; jj++)
                    {
                        View underView = underChild.getChildAt(jj);
                        // The leading and trailing Spaces are not items and must not advance
                        // itemIdx, or the flag lookup would shift by one.
                        if(underView instanceof Space)
                        {
                            continue;
                        }//if

                        View target = underView.findViewById(R.id.title_vertical_thumbnail_image);
                        if(target != null)
                        {
                            target.getLocationOnScreen(location);
                            // An item counts only when its whole image lies inside the rectangle
                            // from (0,0) to (x,y). For example, with x=1080 a 432-pixel image at
                            // screen x 700 ends at 1132 and is skipped, while one at x 600 ends at
                            // 1032 and is counted.
                            if(location[0] >= 0 && (location[0] + target.getWidth()) <= x && location[1] >= 0 && (location[1] + target.getHeight()) <= y)
                            {
                                // Each item is reported at most once per setData call; the flag is
                                // set before the tag check, so an item whose tag is not a TitleVO
                                // is also never tried again.
                                if(clickedFlags.get(ii).get(itemIdx) == false)
                                {
                                    clickedFlags.get(ii).set(itemIdx, new Boolean(true));
                                    // Only views tagged with a TitleVO are reported. Banner item
                                    // views hold no such tag, because their data sits on the
                                    // detached views in tagMap.
                                    Object englishTitle = underView.getTag();
                                    if(englishTitle != null && englishTitle instanceof TitleVO)
                                    {
                                        // Item Id : [ItemID]
                                        targetIds.add(new String(Integer.toString(((TitleVO) englishTitle).titleId)));  // 1

                                        // Location : [content type]/[item index]/1
                                        targetLocations.add(new String(Integer.toString(((TitleVO) englishTitle).contentType + 1) + "/" + Integer.toString(itemIdx + 1) + "/" + Integer.toString(1)));   // 2

                                        // Tag : recommendation tag string
                                        targetTags.add((String) underView.getTag(R.id.tag_lcs_item_tag));   // 3
                                    }//if
                                }//if
                            }//if
                        }//if

                        itemIdx++;
                    }//for
                }//if
            }//for

            // Returns the three parallel lists only when at least one new item was found;
            // otherwise it falls through to null.
            if(targetIds.size() > 0 && targetLocations.size() > 0)
            {
                return new ArrayList[] { targetIds, targetLocations, targetTags };
            }//if
        }//if

        return null;
    } //getLcsString

    @Override
    public void setLcsId(final int id)
    {
        lcsId = id;
    } //setLcsId

    @Override
    public int getLcsId()
    {
        return lcsId;
    } //getLcsId

    @Override
    public void setLcsTag(String lcsTag)
    {
        // All views in this class use "tag_lcs_item_tag" for item tag string identifier.
    } //setLcsTag

    @Override
    public String getLcsTag()
    {
        // All views in this class use "tag_lcs_item_tag" for item tag string identifier.
        return null;
    } //getLcsTag

    @Override
    public void setLcsObject(final Object obj)
    {
        lcsObject = obj;
    } //setLcsObject

    @Override
    public Object getLcsObject()
    {
        return lcsObject;
    } //getLcsObject
    /* LcsProvider implements */

    public void doCleanUp()
    {
        // Drops listeners, drawables, data lists and child views so that none of them stays
        // reachable through this view. The data lists are emptied before the references are
        // cleared, which also empties any list the caller still holds.
        titleView = null;
        footSeparator = null;
        blockMoreView = null;
        separatorView = null;

        imageLoader = null;
        blockMoreListener = null;
        moreListener = null;
        itemListener = null;
        scrollListener = null;
        upIcon = null;
        restIcon = null;
        newIcon = null;
        completeIcon = null;
        adultIcon = null;
        recommendTags = null;
        blockTitle = null;
        lcsObject = null;

        if(titleChunks != null)
        {
            for(ArrayList<TitleVO> list : titleChunks)
            {
                if(list != null)
                {
                    list.clear();
                }//if
            }//for
        }//if
        titleChunks = null;

        if(contentChunks != null)
        {
            for(ArrayList<BannerVO> list : contentChunks)
            {
                if(list != null)
                {
                    list.clear();
                }//if
            }//for
        }//if
        contentChunks = null;

        if(chunkIds != null)
        {
            chunkIds.clear();
        }//if
        chunkIds = null;

        if(clickedFlags != null)
        {
            for(ArrayList<Boolean> list : clickedFlags)
            {
                if(list != null)
                {
                    list.clear();
                }//if
            }//for

            clickedFlags.clear();
        }//if
        clickedFlags = null;

        // Clears the image and tag bookkeeping before removing views, so no entries point at views
        // that are being detached.
        loadedImageViews.clear();
        tagMap.clear();

        if(chunkContainer != null)
        {
            chunkContainer.removeAllViews();
        }//if

        // rootView is the result of inflating with attachToRoot true, which is this view, so this
        // and the next removeAllViews act on the same children.
        if(rootView != null && (rootView instanceof ViewGroup))
        {
            ((ViewGroup) rootView).removeAllViews();
        }//if

        rootView = null;

        removeAllViews();
    } //doCleanUp

    public void updateImage()
    {
        // Runs only when the adult feature is on and title chunks are stored; it rebuilds the
        // title rows from the stored data so that changed adult flags take effect.
        if(AppConstants.USE_ADULT_FEATURE && chunkContainer != null)
        {
            if(titleChunks != null)
            {
                if(titleChunks == null)
                {
                    setData(contentChunks, blockTitle);
                }//if
                else
                {
                    setData(titleChunks, chunkIds);
                }//else
            }//if
        }//if
    } //updateImage

    public void setRecommendTag(final String[] tags)
    {
        recommendTags = tags;
    } //setRecommendTag

    public void setData(final ArrayList<BannerVO>[] items, final String title)
    {
        // Binding is skipped while the hosting Activity is finishing, because images would be
        // requested for a screen that is going away.
        final Context context = getContext();
        if(context instanceof Activity && ((Activity) context).isFinishing() == true)
        {
            return;
        }//if

        // A null title also aborts binding, so banner blocks always show a title bar.
        if(items == null || title == null)
        {
            return;
        }//if

        contentChunks = items;
        blockTitle = title;

        // A fresh flag list per binding means that items reported by getLcsString before this call
        // can be reported again.
        clickedFlags = new ArrayList<ArrayList<Boolean>>();

        // Shows the title bar and separator, since title is known to be non-null here.
        setTitle(title);

        // The block-level more button is shown only if a listener was already set; otherwise it is
        // hidden.
        if(blockMoreView != null)
        {
            if(blockMoreListener != null)
            {
                blockMoreView.setVisibility(View.VISIBLE);
                blockMoreView.setOnClickListener(blockMoreListener);
            }//if
            else
            {
                blockMoreView.setVisibility(View.GONE);
            }//else
        }//if

        if(separatorView != null)
        {
            separatorView.setVisibility(View.GONE);
        }//if

        final Resources resources = getResources();
        // Sets the bottom spacer to the block vertical padding, when the layout has one.
        Space separatorBottom = (Space) findViewById(R.id.separator_bottom);
        if(separatorBottom != null)
        {
            separatorBottom.getLayoutParams().height = resources.getDimensionPixelSize(R.dimen.comico_block_vertical_padding);
        }//if

        // Start binding.
        if(chunkContainer != null)
        {
            // Old tag holders are dropped first, because the banner views they were keyed to are
            // about to be removed.
            tagMap.clear();

            // Release images in use before reloading new ones.
            for(View loaded : loadedImageViews)
            {
                Glide.clear(loaded);
            }//for
            loadedImageViews.clear();

            // Old rows are removed before new ones are added, so repeated setData calls replace
            // the rows instead of adding to them.
            chunkContainer.removeAllViews();

            hasContent = false;
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Both paddings come from the same half-padding dimension and are used for item
            // spacing, image padding and the scroller offsets below.
            int paddingH = resources.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half);
            int paddingV = resources.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half);

            for(int ii = 0; ii < items.length; ii++)
            {
                ArrayList<BannerVO> chunk = items[ii];

                // Null or empty chunks build no row and no flag list, which keeps clickedFlags
                // aligned with chunkContainer's children.
                if(chunk == null || chunk.size() <= 0)
                {
                    continue;
                }//if

                final ArrayList<BannerVO> added = new ArrayList<BannerVO>();
                final ArrayList<Boolean> check = new ArrayList<Boolean>();
                // Adult banners are kept only when the user is logged in and showAdult is set;
                // otherwise they are filtered out and get no flag.
                if(AppConstants.IS_LOGGED_IN == true && showAdult == true)
                {
                    added.addAll(chunk);

                    for(BannerVO vo : chunk)
                    {
                        check.add(new Boolean(false));
                    }//for
                }//if
                else
                {
                    for(BannerVO vo : chunk)
                    {
                        if(vo.isAdult == false)
                        {
                            added.add(vo);
                            check.add(new Boolean(false));
                        }//if
                    }//for
                }//else

                // Added before the row view is created, so the flag list index equals the row's
                // child index in chunkContainer.
                clickedFlags.add(check);

                ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.comico_block_content_chunk, chunkContainer, false);
                if(contentView != null)
                {
                    // Hide more container.
                    View moreContainer = contentView.findViewById(R.id.comico_block_more_container);
                    // Banner rows never show the per-row more bar, though the button inside still
                    // gets the row index as its tag and the forwarder.
                    moreContainer.setVisibility(View.GONE);
                    View moreView = contentView.findViewById(R.id.comico_block_more);
                    moreView.setTag(new Integer(ii));
                    if(moreView != null)
                    {
                        moreView.setOnClickListener(moreClickForwarder);
                    }//if

                    HorizontalScrollView scrollView = (HorizontalScrollView) contentView.findViewById(R.id.comico_block_horizontal_scroller);
                    if(scrollView != null)
                    {
                        // The scroller is pulled back by the same half padding that each item adds
                        // around its image, at its start and on top.
                        scrollView.setStartPadding(-paddingH);
                        scrollView.setOnScrollListener(scrollForwarder);

                        ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                        marginLP.topMargin = -paddingV;
                    }//if

                    LinearLayout underChild = (LinearLayout) contentView.findViewById(R.id.comico_block_title_container);
                    if(underChild != null)
                    {
                        int childTags = added.size();
                        for(int jj = 0; jj < childTags; jj++)
                        {
                            // A Space of paddingH width and full height goes before the first item
                            // and after the last, so the row has padding at both ends.
                            if(jj == 0)
                            {
                                Space space = new Space(getContext());
                                space.setLayoutParams(new ViewGroup.LayoutParams(paddingH, -1));
                                underChild.addView(space);
                            }//if

                            BannerVO vo = added.get(jj);

                            ViewGroup underView = (ViewGroup) inflater.inflate(R.layout.comico_block_content_scroll_banner_item, underChild, false);
                            if(vo != null && underView != null)
                            {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) underView.getLayoutParams();
                                // Each item is the content size plus padding. For example, content
                                // 432x321 with paddingH and paddingV of 8 gives an item of 448x329
                                // around an image 321 pixels high.
                                layoutParams.width = contentSize[0] + (paddingH * 2);
                                layoutParams.height = contentSize[1] + paddingV;
                                underView.setLayoutParams(layoutParams);

                                final ImageView contentImage = (ImageView) underView.findViewById(R.id.title_vertical_thumbnail_image);
                                contentImage.getLayoutParams().height = contentSize[1];
                                // Adds the half padding on the left, top and right to the item's
                                // own padding, so the image sits inset inside the wider item.
                                contentImage.setPadding(underView.getPaddingLeft() + paddingH, underView.getPaddingTop() + paddingV, underView.getPaddingRight() + paddingH, underView.getPaddingBottom());

                                // With the adult feature on and hideAdult false, adult banners
                                // show a fixed placeholder and no download starts, so they are
                                // left out of loadedImageViews.
                                if(AppConstants.USE_ADULT_FEATURE && hideAdult == false && vo.isAdult == true)
                                {
                                    contentImage.setImageResource(R.drawable.adult_720);
                                }//if
                                else
                                {
                                    // Image download by device settings.
                                    float imageDownloadRatio = 1.0f;

                                    ComicoApplication application = (ComicoApplication) getContext().getApplicationContext();
                                    ComicoModel model = application.getModel();
                                    if(model != null)
                                    {
                                        // Stays 1.0 unless the application model supplies an
                                        // adaptive ratio, which then sets the quality suffix on
                                        // the image URL.
                                        imageDownloadRatio = model.getAdaptiveDownloadRatio();
                                    }//if

                                    if(imageLoader != null)
                                    {
                                        // The URL gets a resize suffix for the content size and a
                                        // quality suffix. No request is made when Glide was not
                                        // set up in initViews, but the view is still tracked
                                        // below.
                                        imageLoader.load(vo.bannerUrl + UserSession.getBannerResizeUrlPostfix(contentSize[0], contentSize[1]) + UserSession.getImageQualityPostfix(imageDownloadRatio))
                                                   .centerCrop()
                                                   .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                   .into(contentImage);
                                    }//if

                                    loadedImageViews.add(contentImage);
                                }//else

                                // A view that is never attached and only holds tags, so the item
                                // listener reads the same BannerVO, location, id and
                                // recommendation tags that title items carry.
                                View temp = new View(getContext());
                                temp.setTag(vo);
                                // The location is content type plus one, item position plus one,
                                // and a fixed 1; for example type 0 at jj 2 gives "1/3/1".
                                temp.setTag(R.id.tag_lcs_item_location, Integer.toString(vo.contentType + 1) + "/" + Integer.toString(jj + 1) + "/" + Integer.toString(1));
                                if(lcsId > 0)
                                {
                                    temp.setTag(R.id.tag_lcs_item_id, new Integer(lcsId));
                                }//if

                                // The tag is chosen by chunk index ii, so every item in a row
                                // shares its row's recommendation tag.
                                if(recommendTags != null && recommendTags[ii] != null)
                                {
                                    temp.setTag(R.id.tag_lcs_item_tag, recommendTags[ii]);
                                }//if

                                // Keyed by hashCode, so tagClickForwarder can find this holder
                                // from the view it receives on click.
                                tagMap.put(underView.hashCode(), temp);
                                underView.setOnClickListener(tagClickForwarder);
                                if(underChild != null)
                                {
                                    underChild.addView(underView);
                                }//if
                            }//if

                            // Closing Space after the last item; a row whose items were all
                            // filtered out has no Spaces and no items.
                            if(jj == childTags - 1)
                            {
                                Space space = new Space(getContext());
                                space.setLayoutParams(new ViewGroup.LayoutParams(paddingH, -1));
                                underChild.addView(space);
                            }//if
                        }//for

                        if(chunkContainer != null)
                        {
                            chunkContainer.addView(contentView);
                        }//if
                    }//if
                }//if

                // One kept item in any row is enough to enable reporting in getLcsString.
                if(added.size() > 0)
                {
                    hasContent = true;
                }//if
            }//for
        }//if
    } //setData

    /**
     * Builds title card rows. Unlike the banner variant, it does not check whether the Activity is
     * finishing, does not change the title bar or the more button, and loads images through
     * ImageLoader2.
     */
    public void setData(ArrayList<TitleVO>[] items, ArrayList<Integer> chunkSources)
    {
        if(items == null || chunkSources == null)
        {
            return;
        }//if

        titleChunks = items;
        chunkIds = chunkSources;

        // Reset so getLcsString reports items from this binding even if they were reported before.
        clickedFlags = new ArrayList<ArrayList<Boolean>>();

        if(chunkContainer != null)
        {
            chunkContainer.removeAllViews();

            hasContent = false;
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Resources resources = getResources();
            int paddingH = resources.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half);
            int paddingV = resources.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half);

            for(int ii = 0; ii < items.length; ii++)
            {
                ArrayList<TitleVO> chunk = items[ii];

                if(chunk == null || chunk.size() <= 0)
                {
                    continue;
                }//if

                ArrayList<TitleVO> added = new ArrayList<TitleVO>();
                final ArrayList<Boolean> check = new ArrayList<Boolean>();
                // Only showAdult decides whether adult titles stay here; the login state is not
                // checked.
                if(showAdult == true)
                {
                    added.addAll(chunk);

                    for(TitleVO vo : chunk)
                    {
                        check.add(new Boolean(false));
                    }//for
                }//if
                else
                {
                    for(TitleVO vo : chunk)
                    {
                        if(vo.isAdult == false)
                        {
                            added.add(vo);
                            check.add(new Boolean(false));
                        }//if
                    }//for
                }//else

                clickedFlags.add(check);

                ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.comico_block_content_chunk, chunkContainer, false);
                if(contentView != null)
                {
                    TextView titleView = (TextView) contentView.findViewById(R.id.comico_block_title);
                    // chunkIds.get(ii) supplies the row heading; when the code has no label, the
                    // heading keeps its text from the layout.
                    String contentTypeText = getContentTypeLabel(chunkIds.get(ii));
                    if(titleView != null && contentTypeText != null)
                    {
                        titleView.setText(contentTypeText);
                    }//if

                    View moreView = contentView.findViewById(R.id.comico_block_more);
                    // The more button's tag is the chunk id, which tells the more listener which
                    // content type was pressed.
                    moreView.setTag(chunkIds.get(ii));
                    if(moreView != null)
                    {
                        moreView.setOnClickListener(moreClickForwarder);
                    }//if

                    HorizontalScrollView scrollView = (HorizontalScrollView) contentView.findViewById(R.id.comico_block_horizontal_scroller);
                    if(scrollView != null)
                    {
                        scrollView.setStartPadding(-paddingH);
                        scrollView.setOnScrollListener(scrollForwarder);

                        ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                        marginLP.topMargin = -paddingV;
                    }//if

                    LinearLayout underChild = (LinearLayout) contentView.findViewById(R.id.comico_block_title_container);
                    if(underChild != null)
                    {
                        int childTags = added.size();
                        for(int jj = 0; jj < childTags; jj++)
                        {
                            if(jj == 0)
                            {
                                Space space = new Space(getContext());
                                space.setLayoutParams(new ViewGroup.LayoutParams(paddingH, -1));
                                underChild.addView(space);
                            }//if

                            TitleVO vo = added.get(jj);

                            ViewGroup underView = (ViewGroup) inflater.inflate(R.layout.comico_block_content_chunk_item, underChild, false);
                            if(vo != null && underView != null)
                            {
                                underView.setOnClickListener(itemClickForwarder);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) underView.getLayoutParams();
                                // Width is content width plus padding on both sides; the height is
                                // left as the layout gives it.
                                layoutParams.width = contentSize[0] + (paddingH * 2);
                                underView.setLayoutParams(layoutParams);

                                ImageView contentImage = (ImageView) underView.findViewById(R.id.title_vertical_thumbnail_image);
                                // The image height here includes paddingV, because the top padding
                                // added on the next line sits inside the image view.
                                contentImage.getLayoutParams().height = contentSize[1] + paddingV;
                                contentImage.setPadding(contentImage.getPaddingLeft() + paddingH, contentImage.getPaddingTop() + paddingV, contentImage.getPaddingRight() + paddingH, contentImage.getPaddingBottom());

                                // The overlay status flags are passed only to NewComicoImageView;
                                // other image types ignore them.
                                if(contentImage != null && contentImage instanceof NewComicoImageView)
                                {
                                    NewComicoImageView image = ((NewComicoImageView) contentImage);
                                    image.useStatusConditionalFree(showConditionalFree);
                                    image.useStatusAllFree(showTotalFree);
                                    image.useStatusPackage(showPackage);
                                    image.useStatusContentType(showContentType);
                                    image.useStatusGift(showGift);
                                }//if

                                // Overlay data is bound before the image source is set, whether a
                                // placeholder or a download comes next.
                                bindOverlay(contentImage, vo);

                                if(AppConstants.USE_ADULT_FEATURE && hideAdult == false && vo.isAdult == true)
                                {
                                    // Adult titles get the smaller placeholder when the feature is
                                    // on and hideAdult is false; the title text and tags below are
                                    // still filled in.
                                    contentImage.setImageResource(R.drawable.adult_312);
                                }//if
                                else
                                {
                                    // Image download by device settings.
                                    float imageDownloadRatio = 1.0f;

                                    ComicoApplication application = (ComicoApplication) getContext().getApplicationContext();
                                    ComicoModel model = application.getModel();
                                    if(model != null)
                                    {
                                        imageDownloadRatio = model.getAdaptiveDownloadRatio();
                                    }//if

                                    // The medium thumbnail path is loaded with a small-thumbnail
                                    // resize suffix for the content size and the quality suffix.
                                    ImageLoader2.getInstance().displayImage(vo.pathThumbnailMedium + UserSession.getThumbnailSmallResizeUrlPostfix(contentSize[0], contentSize[1]) + UserSession.getImageQualityPostfix(imageDownloadRatio), contentImage);
                                }//else

                                ImageView adultIcon = (ImageView) underView.findViewById(R.id.title_vertical_thumbnail_title_adult_icon);

                                TextView title = (TextView) underView.findViewById(R.id.title_vertical_thumbnail_title);
                                if(title != null)
                                {
                                    title.setText(vo.title);
                                }//if
                                // With icons on, the title gets at most one right-side icon,
                                // checked in this order: new (if allowed), updated, rest, nothing
                                // for unfinished or type 4 items, otherwise complete.
                                if(showTitleIcon == true)
                                {
                                    if(adultIcon != null)
                                    {
                                        if(AppConstants.USE_ADULT_FEATURE && vo.isAdult == true)
                                        {
                                            adultIcon.setVisibility(View.VISIBLE);
                                        }//if
                                        else
                                        {
                                            adultIcon.setVisibility(View.GONE);
                                        }//else
                                    }//if

                                    if(title != null)
                                    {
                                        if(showTitleNewIcon == true && vo.isIconNew == true)
                                        {
                                            // Each icon drawable is loaded on first use and kept;
                                            // setBounds is needed because setCompoundDrawables
                                            // draws a drawable at its bounds.
                                            if(newIcon == null)
                                            {
                                                newIcon = resources.getDrawable(R.drawable.list_icon_new);
                                                newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
                                            }//if
                                            title.setCompoundDrawables(null, null, newIcon, null);
                                        }//if
                                        else if(vo.isIconUpdate == true)
                                        {
                                            if(upIcon == null)
                                            {
                                                upIcon = resources.getDrawable(R.drawable.list_icon_up);
                                                upIcon.setBounds(0, 0, upIcon.getIntrinsicWidth(), upIcon.getIntrinsicHeight());
                                            }//if
                                            title.setCompoundDrawables(null, null, upIcon, null);
                                        }//if
                                        else if(vo.isIconRest == true)
                                        {
                                            if(restIcon == null)
                                            {
                                                restIcon = resources.getDrawable(R.drawable.list_icon_rest);
                                                restIcon.setBounds(0, 0, restIcon.getIntrinsicWidth(), restIcon.getIntrinsicHeight());
                                            }//if
                                            title.setCompoundDrawables(null, null, restIcon, null);
                                        }//if
                                        else if(vo.isIconComplete == false || vo.contentType == 4)
                                        {
                                            title.setCompoundDrawables(null, null, null, null);
                                        }//if
                                        else
                                        {
                                            if(completeIcon == null)
                                            {
                                                completeIcon = resources.getDrawable(R.drawable.list_icon_complete);
                                                completeIcon.setBounds(0, 0, completeIcon.getIntrinsicWidth(), completeIcon.getIntrinsicHeight());
                                            }//if
                                            title.setCompoundDrawables(null, null, completeIcon, null);
                                        }//else
                                    }//if
                                }//if
                                else
                                {
                                    // Clears icons the recycled layout might hold, so turning
                                    // icons off takes effect on rebinding.
                                    if(title != null)
                                    {
                                        title.setCompoundDrawables(null, null, null, null);
                                    }//if

                                    if(adultIcon != null)
                                    {
                                        adultIcon.setVisibility(View.GONE);
                                    }//if
                                }//else

                                TextView description = (TextView) underView.findViewById(R.id.title_vertical_thumbnail_description);
                                // The description line shows the author.
                                description.setText(vo.author);

                                underView.setTag(vo);
                                // Same "type/position/1" location format as banner items; for
                                // example type 2 at jj 0 gives "3/1/1".
                                underView.setTag(R.id.tag_lcs_item_location, Integer.toString(vo.contentType + 1) + "/" + Integer.toString(jj + 1) + "/" + Integer.toString(1));
                                if(lcsId > 0)
                                {
                                    underView.setTag(R.id.tag_lcs_item_id, new Integer(lcsId));
                                }//if

                                if(recommendTags != null && recommendTags[ii] != null)
                                {
                                    underView.setTag(R.id.tag_lcs_item_tag, recommendTags[ii]);
                                }//if

                                underView.setOnClickListener(itemClickForwarder);
                                if(underChild != null)
                                {
                                    underChild.addView(underView);
                                }//if
                            }//if

                            if(jj == childTags - 1)
                            {
                                Space space = new Space(getContext());
                                space.setLayoutParams(new ViewGroup.LayoutParams(paddingH, -1));
                                underChild.addView(space);
                            }//if
                        }//for

                        if(chunkContainer != null)
                        {
                            chunkContainer.addView(contentView);
                        }//if
                    }//if
                }//if

                if(added.size() > 0)
                {
                    hasContent = true;
                }//if
            }//for
        }//if
    } //setData

    /**
     * Listeners are read when events happen, so they can be set before or after setData.
     */
    public void setItemClickListener(OnClickListener v)
    {
        itemListener = v;
    } //setItemClickListener

    public void setOnScrollListener(ScrollListener l)
    {
        scrollListener = l;
    } //setOnScrollListener

    public void setMoreClickListener(OnClickListener v)
    {
        moreListener = v;
    } //setMoreClickListener

    /**
     * Shows the block more button right away and hides the separator; the banner setData later
     * applies the same visibility based on whether this listener is set.
     */
    public void setBlockMoreClickListener(OnClickListener v)
    {
        blockMoreListener = v;
        if(blockMoreView != null)
        {
            blockMoreView.setVisibility(View.VISIBLE);
            blockMoreView.setOnClickListener(blockMoreListener);
        }//if

        if(separatorView != null)
        {
            separatorView.setVisibility(View.GONE);
        }//if
    } //setBlockMoreClickListener

    /**
     * Ignored when the adult feature is off, so both flags keep their false defaults.
     */
    public void setAdultStatus(final boolean show, final boolean hide)
    {
        if(AppConstants.USE_ADULT_FEATURE == true)
        {
            showAdult = show;
            hideAdult = hide;
        }//if
    } //setAdultStatus

    public void showOverlayContidionalFreeIcon(boolean visible)
    {
        showConditionalFree = visible;
    } //showOverlayContidionalFreeIcon

    public void showOverlayTotalFreeIcon(boolean visible)
    {
        showTotalFree = visible;
    } //showOverlayTotalFreeIcon

    public void showOverlayPackageIcon(boolean visible)
    {
        showPackage = visible;
    } //showOverlayPackageIcon

    public void showOverlayContentType(boolean visible)
    {
        showContentType = visible;
    } //showOverlayContentType

    public void showOverlayGift(boolean visible)
    {
        showGift = visible;
    } //showOverlayGift

    /**
     * Turns on four overlay flags; showContentType is left unchanged. They take effect on the next
     * title binding.
     */
    public void showAllOverlay()
    {
        showConditionalFree = true;
        showTotalFree = true;
        showPackage = true;
        showGift = true;
    } //showAllOverlay

    public void showTitleIcon(boolean visible)
    {
        showTitleIcon = visible;
    } //showTitleIcon

    public void showTitleNewIcon(boolean visible)
    {
        showTitleNewIcon = visible;
    } //showTitleNewIcon

    /**
     * A null title hides both the separator and the title container; otherwise both are shown and
     * the text is set.
     */
    public void setTitle(String title)
    {
        if(title == null)
        {
            separatorView.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
        }//if
        else
        {
            separatorView.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }//else
    } //setTitle

    public void setTitle(SpannableString styledTitle)
    {
        if(styledTitle == null)
        {
            separatorView.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
        }//if
        else
        {
            separatorView.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            titleView.setText(styledTitle);
        }//else
    } //setTitle

    /**
     * Overrides the default size that initViews computes; rows built by a later setData use the
     * new size for items, images and resize URLs.
     */
    public void setContentSize(int width, int height)
    {
        if(contentSize == null)
        {
            contentSize = new int[2];
        }//if

        contentSize[0] = width;
        contentSize[1] = height;
    } //setContentSize

    /**
     * Takes effect the next time row headings are built in the title setData.
     */
    public void setBlockPrefixId(int id)
    {
        blockPrefixId = id;
    } //setBlockPrefixId

    /**
     * Only the foot separator is affected, and nothing happens when the layout has none.
     */
    public void showBlockSeparator(final boolean show)
    {
        if(footSeparator != null)
        {
            if(show == true)
            {
                footSeparator.setVisibility(View.VISIBLE);
            }//if
            else
            {
                footSeparator.setVisibility(View.GONE);
            }//else
        }//if
    } //showBlockSeparator

    /**
     * Subclasses can override this to inflate another layout, which must provide the view ids that
     * initViews and setData look up.
     */
    protected int getLayoutResId()
    {
        return R.layout.comico_block_content;
    } //getLayoutResId

    protected void initViews()
    {
        Context context = getContext();
        Resources resources = context.getResources();

        // The default width is 40% of the screen and the height keeps a 312:232 ratio; for a
        // 1080-pixel screen that gives 432 and 432*232/312 = 321.
        if(contentSize == null)
        {
            contentSize = new int[2];
            contentSize[0] = (int) (resources.getDisplayMetrics().widthPixels * 0.4f);
            contentSize[1] = (int) (contentSize[0] * 232 / 312f);
        }//if

        // Loaded once with bounds set so it can be drawn as a compound drawable.
        if(adultIcon == null)
        {
            adultIcon = resources.getDrawable(R.drawable.icon_adult);
            adultIcon.setBounds(0, 0, adultIcon.getIntrinsicWidth(), adultIcon.getIntrinsicHeight());
        }//if

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view, so the findViewById calls below search the inflated
        // children.
        rootView = inflater.inflate(getLayoutResId(), this, true);

        titleView = (TextView) findViewById(R.id.comico_block_title);
        blockMoreView = (TextView) findViewById(R.id.comico_block_more);
        separatorView = findViewById(R.id.comico_block_separator);
        titleContainer = findViewById(R.id.comico_block_title_container);
        // Rows are added to this container; when the layout has none, neither setData builds any
        // rows.
        chunkContainer = (ViewGroup) findViewById(R.id.comico_block_list_container);
        footSeparator = findViewById(R.id.comico_block_foot_separator);

        // Initialize Glide.
        if(context instanceof Activity && ((Activity) context).isFinishing() == false)
        {
            imageLoader = Glide.with(context);
        }//if
    } //initViews

    /**
     * Only images that implement OverlayListener get the TitleVO for their overlay; others are
     * left as they are.
     */
    protected void bindOverlay(ImageView image, TitleVO vo)
    {
        if(image instanceof OverlayListener)
        {
            ((OverlayListener)image).updateOverlay(vo);
        }//if
    } //bindOverlay

    protected int getSpanCount()
    {
        return 1;
    } //getSpanCount

    /**
     * Maps codes 0 to 5 to string resources and returns null for any other code.
     */
    private String getContentTypeLabel(int contentType)
    {
        String contentTypeLabel = null;
        Resources res = getResources();

        // Content type string.
        switch(contentType)
        {
            case 0:
                contentTypeLabel = res.getString(R.string.content_type_webtoon);
            break;

            case 1:
                contentTypeLabel = res.getString(R.string.content_type_volume);
            break;

            case 2:
                contentTypeLabel = res.getString(R.string.content_type_novel);
            break;

            case 3:
                contentTypeLabel = res.getString(R.string.content_type_video);
            break;

            case 4:
                contentTypeLabel = res.getString(R.string.content_type_movie);
            break;

            case 5:
                contentTypeLabel = res.getString(R.string.content_type_adult);
            break;
        }//switch

        if(contentTypeLabel != null)
        {
            // Block prefix.
            if(blockPrefixId > 0)
            {
                contentTypeLabel = res.getString(blockPrefixId, contentTypeLabel);
            }//if
        }//if

        return contentTypeLabel;
    } //getContentTypeLabel
} //class ComicoBlockContent
