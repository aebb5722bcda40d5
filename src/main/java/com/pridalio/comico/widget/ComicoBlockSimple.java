/*
 * Shows a block of title thumbnails: a header with a more button above a ViewPager whose pages
 * each hold a fixed number of thumbnails, plus an optional page indicator. setData filters out
 * adult titles unless the block allows them, hands the list to the inner ThumbnailPagerAdapter,
 * and attaches or refreshes the pager. The adapter builds each page and sizes every thumbnail from
 * the pager's measured width when it builds its first page, then resizes the pager once in
 * finishUpdate. Covers load through ImageLoader2 with a preprocessor that center-crops each bitmap
 * to a fixed size. getLcsString reports the titles of the current page once its thumbnails sit on
 * screen, and it reports each page at most once per data set.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

/**
 * Because the block is its own pager's page-change listener, each page selection moves the
 * indicator and prompts the LCS listener to query getLcsString again.
 */
public class ComicoBlockSimple extends FrameLayout implements ViewPager.OnPageChangeListener, LcsProvider
{
	private final String TAG = ComicoBlockSimple.class.getSimpleName();
	
	/**
	 * Reused buffer for getLocationOnScreen in getLcsString, holding x then y, so no array is
	 * allocated for each query.
	 */
	protected int[] location = new int[2];
	
	// Indicates that data has at least one data visible.
	protected boolean hasVisibleData = false;
	
	// Is this block configured to allow adult data?
	protected boolean allowAdult = false;
	
	// Is the current user allowed to see the adult thumbnails or not?
	protected boolean adultAuthorized = false;
	
	/**
	 * These overlay flags are copied onto each NewComicoImageView when a page is built, so
	 * changing them affects only pages built afterwards.
	 */
	protected boolean overlayConditionalFree = false;
	protected boolean overlayAllFree = false;
	protected boolean overlayContentType = false;
	protected boolean showBest = false;
	protected boolean overlayPackage = false;
	protected boolean overlayGift = false;
	
	/**
	 * Selects the small thumbnail layout, placeholder and crop size; set it through
	 * useSmallThumbnail so that thumbnailSize's height follows.
	 */
	protected boolean smallThumbnail = false;
	
	protected boolean titleIconEnabled = false;
	protected boolean titleNewIconEnabled = true;
	
	/**
	 * Put on each item as a tag only when it is greater than zero.
	 */
	protected int lcsId = -1;
	protected String lcsTag = null;
	/**
	 * Block number written as the first part of each location string; a negative value means block
	 * 1 (see getBlockNumber).
	 */
	protected int lcsExtraBlockCount = -1;
	protected Object lcsObject = null;
	
	protected TextView titleView;
	protected TextView moreButton;
	protected ViewPager pager;
	protected View pageIndicatorContainer;
	protected PageIndicator pageIndicator;
	
	/**
	 * Unfiltered list from the last setData; the adapter holds only the filtered copy.
	 */
	protected ArrayList<TitleVO> titles;
	
	protected OnClickListener itemClickListener;
	protected OnClickListener moreClickListener;
	protected PageSelectListener lcsListener;
	protected OnLayoutChangeListener layoutChangeListener;
	protected ThumbnailPagerAdapter pagerAdapter;
	/**
	 * Index 0 is the width and index 1 the height. It starts as the resource size, and the adapter
	 * overwrites it with the per-item size computed for its first page; that size then drives the
	 * layout, the resize URL and the preprocessor's size check.
	 */
	protected int[] thumbnailSize;
	
	private View titleContainer;
	
	protected Object itemTag;
	
	protected Drawable iconNew;
	protected Drawable iconUpdate;
	protected Drawable iconRest;
	protected Drawable iconComplete;
	protected Drawable iconAdult;
	
	private DisplayImageOptions displayOptions;
	
	private View rootView;
	
	private Paint bitmapPaint;
	
	public ComicoBlockSimple(Context context)
	{
		super(context);
		// Every constructor inflates the layout at once, so subclass overrides of getLayoutId or
		// createAdapter run before the subclass's own field initializers.
		initViews();
	}
	
	public ComicoBlockSimple(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}
	
	public ComicoBlockSimple(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Subclasses override this to inflate another layout, which must still contain the ids looked
	 * up in initViews, at least the more button, which is used without a null check.
	 */
	protected int getLayoutId()
	{
		return R.layout.comico_block_simple;
	}
	
	/**
	 * Three thumbnails per page; subclasses override this to change the count or the adapter type.
	 */
	protected void createAdapter()
	{
		pagerAdapter = new ThumbnailPagerAdapter(getContext(), 3);
	}
	
	/**
	 * Reads the base thumbnail size, builds the image options, inflates the layout into this frame
	 * and finds its parts. The pager is attached here only if titles are already set; otherwise
	 * the first setData attaches it.
	 */
	protected void initViews()
	{
		Context context = getContext();
		Resources resources = context.getResources();
		
		thumbnailSize = new int[2];
		thumbnailSize[0] = resources.getDimensionPixelSize(R.dimen.vertical_thumbnail_width);
		// This reads smallThumbnail as it stands during construction; useSmallThumbnail updates
		// the height later.
		if (smallThumbnail)
			thumbnailSize[1] = resources.getDimensionPixelSize(R.dimen.small_thumbnail_height);
		else
			thumbnailSize[1] = resources.getDimensionPixelSize(R.dimen.vertical_thumbnail_height);
		
		// Bounds are set to the intrinsic size so the drawable can be drawn without further
		// sizing.
		if (iconAdult == null)
		{
			iconAdult = resources.getDrawable(R.drawable.icon_adult);
			iconAdult.setBounds(0, 0, iconAdult.getIntrinsicWidth(), iconAdult.getIntrinsicHeight());
		}
		
		// The preprocessor runs on each decoded bitmap before it is displayed; see
		// ThumbnailImageProcessor.
		displayOptions = new DisplayImageOptions.Builder()
			    .preProcessor(new ThumbnailImageProcessor())
			    .build();
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, inflate returns this block, so rootView is the block
		// itself and the views found below are its descendants.
		rootView = (ViewGroup)inflater.inflate(getLayoutId(), this, true);
		
		titleContainer = findViewById(R.id.comico_block_title_container);
		titleView = (TextView)findViewById(R.id.comico_block_title); 
		moreButton = (TextView)findViewById(R.id.comico_block_more); 
		pager = (ViewPager)findViewById(R.id.comico_block_pager);
		pageIndicatorContainer = findViewById(R.id.comico_block_page_indicator_container);
		// The indicator container is optional in the layout; updatePageIndicator returns early
		// when it is missing.
		if (pageIndicatorContainer != null)
		{
			pageIndicator = (PageIndicator)pageIndicatorContainer.findViewById(R.id.comico_block_page_indicator);
			if (pageIndicator != null)
				pageIndicator.setIndicatorDrawable(R.drawable.main_indi_nor, R.drawable.thum_a_indi_sel);
		}
		
		// The proxy forwards clicks to moreClickListener, so the listener can be set or replaced
		// later.
		moreButton.setOnClickListener(moreClickProxy);
		
		createAdapter();
		// With showBest still false, this hides the indicator container.
		updatePageIndicator();
		if (pager != null && titles != null)
		{
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(this);
		}
	}
	
	/**
	 * Splits the filtered title list into pages of itemsPerPage thumbnails and builds each page as
	 * a row of thumbnails separated by fixed-width Space views. It also tracks, for each page,
	 * whether getLcsString has already reported it.
	 */
	protected class ThumbnailPagerAdapter extends PagerAdapter
	{
		protected Context context;
		protected int itemsPerPage;
		/**
		 * Half of the vertical padding: it is added above each image, and the pager is both grown
		 * and pulled up by this amount.
		 */
		protected int halfPadding;
		
		private ArrayList<TitleVO> titles;
		/**
		 * One flag per page, all reset to false by setData.
		 */
		protected ArrayList<Boolean> loadedFlags;
		/**
		 * Set when the first page computes the sizes; finishUpdate then resizes the pager once.
		 */
		private boolean needsLayoutUpdate = false;
		private int measuredItemHeight = 0;
		
		/**
		 * Negative until the first page is built; that page computes the spacing and thumbnail
		 * size once for the adapter's lifetime.
		 */
		protected int itemSpacing = -1;
		
		public ThumbnailPagerAdapter(Context context, int itemsPerPage)
		{
			this.context = context;
			this.itemsPerPage = itemsPerPage;
			this.halfPadding = getResources().getDimensionPixelSize(R.dimen.comico_block_vertical_padding_half);
		}
		
		@Override
		public int getCount()
		{
			// Ceiling division: 7 titles at 3 per page give (7 + 2) / 3 = 3 pages, the last
			// holding one title and two invisible slots.
			return titles == null ? 0 : (titles.size() + itemsPerPage - 1) / itemsPerPage;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view.equals(object);
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new data
			// and flags always show.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup view = (ViewGroup)inflater.inflate(R.layout.comico_block_page, container, false);
			// The page-number tag lets getLcsString find the current page among the pager's
			// children, which include neighbouring pages.
			view.setTag(R.id.tag_lcs_item_location, Integer.valueOf(position));
			populatePage(view, position);
			container.addView(view);
			return view;
		}
		
		/**
		 * Counts titles, unlike getCount, which counts pages.
		 */
		public int getRawCount()
		{
			return titles == null ? 0 : titles.size();
		}
		
		public int getItemCountPerPage()
		{
			return itemsPerPage;
		}
		
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			if (needsLayoutUpdate)
			{
				MarginLayoutParams pagerParams = (MarginLayoutParams)pager.getLayoutParams();
				pagerParams.height = measuredItemHeight + halfPadding;
				pagerParams.topMargin = (-halfPadding);
				// The first pages are built inside the pager's own measure, which has read the old
				// height already, so a layout pass is asked for after it, of this pager: doCleanUp may
				// null the field before the post runs.
				final ViewPager postedPager = pager;
				pager.post(new Runnable() {
					@Override
					public void run() {
						postedPager.requestLayout();
					}
				});
				// Since itemSpacing stays set after the first page, this resize runs only once per
				// adapter.
				needsLayoutUpdate = false;
				measuredItemHeight = 0;
				if (layoutChangeListener != null)
					layoutChangeListener.onLayoutChange(ComicoBlockSimple.this, 0, 0, 0, 0, 0, 0, 0, 0);
			}
		}
		
		/**
		 * Replaces the data and resets every page flag to not reported, one flag per page, so 7
		 * titles at 3 per page give 3 flags. Callers notify the pager afterwards.
		 */
		public void setData(ArrayList<TitleVO> titles)
		{
			this.titles = titles;
			loadedFlags = new ArrayList<Boolean>();
			for (int i = 0, count = getCount(); i < count; i++) 
				loadedFlags.add(new Boolean(false));
		}
		
		protected boolean isLoaded(int index)
		{
			// A page that is out of range, or any page before data is set, counts as loaded, so
			// getLcsString reports nothing for it.
			if (loadedFlags == null || index < 0 || index >= loadedFlags.size())
				return true;
			return loadedFlags.get(index).booleanValue();
		}
		
		protected void markLoaded(int index)
		{
			// Indexes out of range are ignored rather than growing the list.
			if (loadedFlags == null || index < 0 || index >= loadedFlags.size())
				return;
			loadedFlags.set(index, new Boolean(true));
		}
		
		protected TitleVO getTitle(int index)
		{
			// Returns null past the end of the list, which populatePage turns into an invisible
			// slot.
			if (titles == null || titles.size() <= index)
				return null;
			return titles.get(index);
		}
		
		/**
		 * Fills one page with itemsPerPage slots. Each slot is sized and gets its overlays, cover
		 * or placeholder, title icon, author, tags and click proxy. A spacer goes between slots,
		 * and the first slot is measured for finishUpdate.
		 */
		protected void populatePage(ViewGroup container, int position)
		{
			int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.comico_block_horizontal_padding);
			int horizontalPaddingHalf = context.getResources().getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half);
			int pagerWidth = pager == null ? 0 : pager.getMeasuredWidth();
			
			// Worked example with a 1000 px pager, 20 px side padding, 40 px horizontal padding
			// and a 15 px half: spacing is 40 - 30 = 10, width is (1000 - 40 - 20) / 3 = 313,
			// minus 30 gives 283, and a 300x400 base then gives a height of 400 * 283 / 300 = 377.
			if (itemSpacing < 0)
			{
				needsLayoutUpdate = true;
				itemSpacing = Math.max(horizontalPadding - (horizontalPaddingHalf * 2), 0);
				int itemWidth = (int)(itemsPerPage > 1  ?
					(pagerWidth - pager.getPaddingLeft() - pager.getPaddingRight() - (itemSpacing * (itemsPerPage - 1))) / (float)itemsPerPage :
					(pagerWidth - pager.getPaddingLeft() - pager.getPaddingRight()) / (float)itemsPerPage);
				itemWidth -= 2 * horizontalPaddingHalf;
				// The height keeps the base aspect ratio. It reads the old thumbnailSize before
				// both entries are overwritten, so these three steps must stay in this order.
				int itemHeight = (int)((float)(thumbnailSize[1] * itemWidth) / thumbnailSize[0]);
				thumbnailSize[0] = itemWidth;
				thumbnailSize[1] = itemHeight;
			}
			
			Resources resources = getResources();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int dataCount = getCount();
			for (int i = 0; i < itemsPerPage; i++)
			{
				// dataIndex is the index of the page's first title, and slot i shows title
				// dataIndex + i; for example, page 2, slot 1 shows title 2 * 3 + 1 = 7.
				int dataIndex = (position * itemsPerPage);
				if (dataIndex >= (position * itemsPerPage + dataCount))
					break;
				
				ViewGroup thumb;
				if (smallThumbnail)
					thumb = (ViewGroup)inflater.inflate(R.layout.title_vertical_thumbnail_small, container, false);
				else
					thumb = (ViewGroup)inflater.inflate(R.layout.title_vertical_thumbnail, container, false);
				// The slot width adds the half padding back on both sides of the image width.
				thumb.getLayoutParams().width = thumbnailSize[0] + (2 * horizontalPaddingHalf);
				TitleVO title = getTitle(dataIndex + i);
				if (title != null)
				{
					ImageView image = (ImageView)thumb.findViewById(R.id.title_vertical_thumbnail_image);
					image.getLayoutParams().height = thumbnailSize[1] + halfPadding;
					image.setPadding(image.getPaddingLeft() + horizontalPaddingHalf,
							image.getPaddingTop() + halfPadding,
							image.getPaddingRight() + horizontalPaddingHalf,
							image.getPaddingBottom());
					
					// Set best status
					int bestRes = 0;
					// The first three titles of the whole list, across all pages, get rank icons 1
					// to 3; every other title gets 0, which turns the best status off.
					switch (dataIndex + i)
					{
						case 0: bestRes = R.drawable.main_icon_bestseller_1; break;
						case 1: bestRes = R.drawable.main_icon_bestseller_2; break;
						case 2: bestRes = R.drawable.main_icon_bestseller_3; break;
					}
					
					// Set overlay status
					if (image instanceof NewComicoImageView)
					{
						NewComicoImageView newImage = (NewComicoImageView)image;
						newImage.useStatusConditionalFree(overlayConditionalFree);
						newImage.useStatusAllFree(overlayAllFree);
						newImage.useStatusPackage(overlayPackage);
						newImage.useStatusContentType(overlayContentType);
						newImage.useStatusBest(showBest ? bestRes : 0);
						newImage.useStatusGift(overlayGift);
					}
					
					// Bind overlay
					bindOverlay(image, title);
					
					// Adult titles reach this point only when the block allows them, since setData
					// filters them out otherwise. For users who are not authorized, a local
					// placeholder replaces the cover and nothing is downloaded.
					if (AppConstants.USE_ADULT_FEATURE && !adultAuthorized && title.isAdult)
					{
						if (smallThumbnail)
							image.setImageResource(R.drawable.adult_312);
						else
							image.setImageResource(R.drawable.adult_332);
					}
					else
					{
						// The URL is the cover path plus a resize postfix for the computed size
						// plus a quality postfix; the download ratio defaults to 1.0 when there is
						// no model.
						String coverUrl = smallThumbnail ? title.pathThumbnailMedium : title.pathThumbnailVertical;
						ComicoModel model = ((ComicoApplication)getContext().getApplicationContext()).getModel();
						float downloadRatio = model != null ? model.getAdaptiveDownloadRatio() : 1.0f;
						ImageLoader2.getInstance().displayImage(
							coverUrl + UserSession.getThumbnailVerticalResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(downloadRatio),
							image,
							displayOptions
							);
					}
					
					ImageView adultImage = (ImageView)thumb.findViewById(R.id.title_vertical_thumbnail_title_adult_icon);
					TextView titleText = (TextView)thumb.findViewById(R.id.title_vertical_thumbnail_title); 
					if (titleText != null)
						titleText.setText(title.title);
					// Icon priority is new (when enabled), then update, rest, and complete
					// (skipped for contentType 4), else none. Each drawable is created once and
					// shared by all thumbnails of this block.
					if (titleIconEnabled)
					{
						if (adultImage != null)
						{
							if (AppConstants.USE_ADULT_FEATURE && title.isAdult)
								adultImage.setVisibility(VISIBLE);
							else
								adultImage.setVisibility(GONE);
						}
						
						if (titleText != null)
						{
							if (titleNewIconEnabled && title.isIconNew)
							{
								if (iconNew == null)
								{
									iconNew = resources.getDrawable(com.pridalio.comico.R.drawable.list_icon_new);
									iconNew.setBounds(0, 0, iconNew.getIntrinsicWidth(), iconNew.getIntrinsicHeight());
								}
								titleText.setCompoundDrawables(null, null, iconNew, null);
							}
							else if (title.isIconUpdate)
							{
								if (iconUpdate == null)
								{
									iconUpdate = resources.getDrawable(com.pridalio.comico.R.drawable.list_icon_up);
									iconUpdate.setBounds(0, 0, iconUpdate.getIntrinsicWidth(), iconUpdate.getIntrinsicHeight());
								}
								titleText.setCompoundDrawables(null, null, iconUpdate, null);
							}
							else if (title.isIconRest)
							{
								if (iconRest == null)
								{
									iconRest = resources.getDrawable(com.pridalio.comico.R.drawable.list_icon_rest);
									iconRest.setBounds(0, 0, iconRest.getIntrinsicWidth(), iconRest.getIntrinsicHeight());
								}
								titleText.setCompoundDrawables(null, null, iconRest, null);
							}
							else if (title.isIconComplete && title.contentType != 4)
							{
								if (iconComplete == null)
								{
									iconComplete = resources.getDrawable(com.pridalio.comico.R.drawable.list_icon_complete);
									iconComplete.setBounds(0, 0, iconComplete.getIntrinsicWidth(), iconComplete.getIntrinsicHeight());
								}
								titleText.setCompoundDrawables(null, null, iconComplete, null);
							}
							else
							{
								titleText.setCompoundDrawables(null, null, null, null);
							}
						}
					}
					else
					{
						if (titleText != null)
							titleText.setCompoundDrawables(null, null, null, null);
						if (adultImage != null)
							adultImage.setVisibility(GONE);
					}
					TextView descriptionText = (TextView)thumb.findViewById(R.id.title_vertical_thumbnail_description);
					descriptionText.setText(title.author);
					
					// getLcsString collects ids from the TitleVO tag, and click listeners can read
					// it too. The location tag is block/slot/page, each counted from 1, so block
					// 1, second slot, page 3 gives "1/2/3".
					thumb.setTag(title);
					thumb.setTag(R.id.tag_lcs_item_location, getBlockNumber() + "/" + Integer.toString(i+1) + "/" + Integer.toString(position+1));
					if (lcsId > 0)
						thumb.setTag(R.id.tag_lcs_item_id, new Integer(lcsId));
					if (lcsTag != null)
						thumb.setTag(R.id.tag_lcs_item_tag, lcsTag);
					thumb.setOnClickListener(itemClickProxy);
	
					// itemTag goes on the page container, not on the thumbnail.
					if (itemTag != null)
						container.setTag(itemTag);
				}
				// Empty slots stay in the layout as INVISIBLE, so the remaining thumbnails keep
				// their width and position.
				if (title == null)
					thumb.setVisibility(INVISIBLE);
				
				container.addView(thumb);
				
				// A spacer follows every slot except the last, so 3 slots get 2 spacers;
				// getLcsString skips spacers because they carry no TitleVO tag.
				if (i < itemsPerPage-1)
				{
					Space space = new Space(getContext());
					space.setLayoutParams(new LinearLayout.LayoutParams(itemSpacing, LayoutParams.MATCH_PARENT));
					container.addView(space);
				}

				// Only the first slot is measured; its height is what finishUpdate gives the
				// pager.
				if (measuredItemHeight <= 0)
				{
					// a kind of workaround to access measuredHeight if the view has not been measured yet.
					if (thumb.getMeasuredHeight() <= 0)
						thumb.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					measuredItemHeight = thumb.getMeasuredHeight();
				}
			}
		}
	}
	
	/**
	 * Lets the image view draw status overlays for the title when it implements OverlayListener;
	 * subclasses may override this.
	 */
	protected void bindOverlay(ImageView titleImage, TitleVO title)
	{
		if (titleImage instanceof OverlayListener)
			((OverlayListener)titleImage).updateOverlay(title);
	}
	
	/**
	 * INVISIBLE keeps the button's space in the header.
	 */
	public void useMoreButton(boolean show)
	{
		if (show)
			moreButton.setVisibility(VISIBLE);
		else
			moreButton.setVisibility(INVISIBLE);
	}
	
	protected int getBlockNumber() {
		return lcsExtraBlockCount < 0 ? 1 : lcsExtraBlockCount;
	}

	/**
	 * Reports the current page's titles only when the block is visible with data and the page's
	 * first thumbnail image lies between the screen top and bottom. The page must also not have
	 * been reported since the last setData. The result holds ids, then location strings, then a
	 * list with lcsTag (or null); the method returns null when nothing is reported.
	 */
	@Override
	public ArrayList<String>[] getLcsString(int left, int top, int bottom)
	{
		if (getVisibility() != View.VISIBLE ||
				!hasVisibleData || pagerAdapter == null || pagerAdapter.getCount() <= 0 ||
				pager == null)
			return null;
		
		int currentPage = pager.getCurrentItem();
		ViewGroup pageView = null;
		for (int i = 0, n = pager.getChildCount(); i < n; i++)
		{
			View page = pager.getChildAt(i);
			if (Integer.valueOf(currentPage).equals(page.getTag(R.id.tag_lcs_item_location)))
			{
				pageView = (ViewGroup)page;
				break;
			}
		}
		int childCount = pageView == null ? 0 : pageView.getChildCount();
		if (childCount <= 0)
			return null;
		
		ViewGroup thumbLayout = (ViewGroup)pageView.getChildAt(0);
		if (thumbLayout == null)
			return null;
		
		ArrayList<String> ids = null;
		ArrayList<String> locations = null;
		View thumbImage = thumbLayout.findViewById(R.id.title_vertical_thumbnail_image);
		if (thumbImage == null)
			return null;
		
		thumbImage.getLocationOnScreen(location);
		// Only the first slot's image is checked. The page is marked before the lists are built,
		// so it is reported at most once even if no ids result.
		if (location[1] < 0 || location[1] + thumbImage.getHeight() > bottom || pagerAdapter.isLoaded(currentPage))
			return null;

		pagerAdapter.markLoaded(currentPage);
		ids = new ArrayList<String>();
		locations = new ArrayList<String>();
		// pos counts only children with a TitleVO tag, so positions run 1, 2, 3 without gaps for
		// spacers or empty slots.
		for (int i = 0, n = childCount, pos = 0; i < n; i++)
		{
			View child = pageView.getChildAt(i);
			Object tag = child.getTag();
			if (tag == null || !(tag instanceof TitleVO))
				continue;
			ids.add(new String(Integer.toString(((TitleVO)tag).titleId)));
			locations.add(new String(Integer.toString(getBlockNumber()) + "/" + Integer.toString(++pos) + "/" + Integer.toString(currentPage+1)));
		}
		
		if (ids.size() <= 0 || locations.size() <= 0)
			return null;
		
		// Index 2 stays null when lcsTag is unset.
		ArrayList<String>[] lcsStrings = new ArrayList[3];
		lcsStrings[0] = ids;
		lcsStrings[1] = locations;
		
		if (lcsTag != null)
		{
			ArrayList<String> extraList = new ArrayList<String>();
			extraList.add(lcsTag);
			lcsStrings[2] = extraList;
		}
		return lcsStrings;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	/**
	 * Keeps the indicator in step with the pager and lets the LCS listener ask for the new page's
	 * strings.
	 */
	@Override
	public void onPageSelected(int newPage) {
		if (pageIndicator != null)
			pageIndicator.setCurrentPage(newPage);
		if (lcsListener != null)
			lcsListener.onPageSelected(this);
	}
	
	@Override
	public void setLcsId(int id) {
		lcsId = id;
	}
	
	@Override
	public int getLcsId() {
		return lcsId;
	}
	
	@Override
	public void setLcsTag(String tag) {
		lcsTag = tag;
	}
	
	@Override
	public String getLcsTag() {
		return lcsTag;
	}
	
	@Override
	public void setLcsObject(Object lcsObject) {
		this.lcsObject = lcsObject;
	}
	
	@Override
	public Object getLcsObject() {
		return lcsObject;
	}
	
	/**
	 * Releases views, listeners, drawables and data. setData, setTitle and useMoreButton
	 * dereference fields that this nulls, so call it only when the block is being discarded.
	 */
	public void doCleanUp()
	{
		titleView = null;
		moreButton = null;
		pageIndicatorContainer = null;
		pageIndicator = null;
		moreClickListener = null;
		itemClickListener = null;
		layoutChangeListener = null;
		iconNew = iconUpdate = iconRest = iconComplete = iconAdult = null;
		lcsListener = null;
		itemTag = null;
		lcsTag = null;
		lcsObject = null;
		pagerAdapter = null;
		pager = null;
		titles = null;

		// rootView is the block itself (see initViews), so this call and removeAllViews below both
		// clear its children.
		if (rootView != null && rootView instanceof ViewGroup)
			((ViewGroup)rootView).removeAllViews();
		rootView = null;

		removeAllViews();
	}
	
	/**
	 * Applies the adult filter again with the current flags, for example after setAdultStatus, and
	 * rebuilds the pages. Unlike setData, it leaves hasVisibleData unchanged and never attaches
	 * the adapter.
	 */
	public void updateImage()
	{
		if (!AppConstants.USE_ADULT_FEATURE || pagerAdapter == null)
			return;
		
		ArrayList<TitleVO> datasForPage = new ArrayList<TitleVO>();
		if (allowAdult)
		{
			if (titles != null)
				datasForPage.addAll(titles);
		}
		else if (titles != null)
		{
			for (TitleVO title : titles)
			{
				if (!title.isAdult)
					datasForPage.add(title);
			}
		}
		pagerAdapter.setData(datasForPage);
		// A LoopViewPager wraps the adapter, so once an adapter is attached its wrapper is the one
		// notified.
		if (pager instanceof LoopViewPager && pager.getAdapter() != null)
			((LoopViewPager)pager).getAdapterWrapper().notifyDataSetChanged();
		else
			pagerAdapter.notifyDataSetChanged();
		updatePageIndicator();
	}
	
	/**
	 * Stores the titles, filters out adult ones unless allowAdult is set, and feeds the adapter.
	 * The first call attaches the adapter at page 0 and registers this block as the listener;
	 * later calls notify so the pages rebuild. Call setAdultStatus first for the filter to use the
	 * new flags.
	 */
	public void setData(ArrayList<TitleVO> titles)
	{
		this.titles = titles;
		ArrayList<TitleVO> datasForPage = new ArrayList<TitleVO>();
		if (allowAdult)
		{
			if (this.titles != null)
				datasForPage.addAll(this.titles);
		}
		else if (this.titles != null)
		{
			for (TitleVO title : this.titles)
			{
				if (!title.isAdult)
					datasForPage.add(title);
			}
		}
		pagerAdapter.setData(datasForPage);
		
		if (pager.getAdapter() == null)
		{
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(0, false);
			pager.setOnPageChangeListener(this);
		}
		else
		{
			if (pager != null && pager instanceof LoopViewPager)
			{
				((LoopViewPager)pager).getAdapterWrapper().notifyDataSetChanged();	
			}
			else
			{
				pagerAdapter.notifyDataSetChanged();
			}
		}
		
		// hasVisibleData follows the size of the filtered list; getLcsString reports nothing while
		// it is false.
		if (datasForPage.size() > 0)
			hasVisibleData = true;
		else
			hasVisibleData = false;
		updatePageIndicator();
	}
	
	/**
	 * Counts titles after filtering.
	 */
	public int getVisibleDataCount()
	{
		return pagerAdapter == null ? 0 : pagerAdapter.getRawCount();
	}
	
	public void setItemClickListener(OnClickListener listener)
	{
		itemClickListener = listener;
	}
	
	/**
	 * The tag lets a shared listener tell blocks apart; the proxy passes moreButton as the clicked
	 * view, so the listener reads the tag there.
	 */
	public void setMoreClickListener(OnClickListener listener, int resourceId)
	{
		moreClickListener = listener;
		if (moreButton != null)
			moreButton.setTag(new Integer(resourceId));
	}
	
	public void setMoreClickListener(OnClickListener listener, Object tag)
	{
		moreClickListener = listener;
		if (moreButton != null)
			moreButton.setTag(tag);
	}
	
	public void setLcsListener(PageSelectListener listener)
	{
		lcsListener = listener;
	}
	
	public void setOnLayoutChangeListener(OnLayoutChangeListener listener)
	{
		layoutChangeListener = listener;
	}
	
	/**
	 * Ignored entirely when the adult feature is off; the new flags take effect at the next
	 * setData or updateImage.
	 */
	public void setAdultStatus(boolean allow, boolean authorized)
	{
		if (!AppConstants.USE_ADULT_FEATURE)
			return;
		
		allowAdult = allow;
		adultAuthorized = authorized;
	}
	
	/**
	 * Also refreshes the indicator, which shows only while showBest is on; showOverlayBestIcon
	 * sets the same flag without the refresh.
	 */
	public void showBestIcon(boolean show)
	{
		showBest = show;
		updatePageIndicator();
	}
	
	public void showOverlayContidionalFreeIcon(boolean show)
	{
		overlayConditionalFree = show;
	}
	
	public void showOverlayTotalFreeIcon(boolean show)
	{
		overlayAllFree = show;
	}
	
	public void showOverlayPackageIcon(boolean show)
	{
		overlayPackage = show;
	}
	
	public void showOverlayContentType(boolean show)
	{
		overlayContentType = show;
	}
	
	public void showOverlayBestIcon(boolean show)
	{
		showBest = show;
	}
	
	public void showOverlayGift(boolean show)
	{
		overlayGift = show;
	}
	
	/**
	 * The content-type and best overlays are left unchanged.
	 */
	public void showAllOverlay()
	{
		overlayConditionalFree = overlayAllFree = overlayPackage = overlayGift = true;
	}
	
	public void showTitleIcon(boolean show)
	{
		titleIconEnabled = show;
	}
	
	public void showTitleNewIcon(boolean show)
	{
		titleNewIconEnabled  = show;
	}
	
	public void setTitle(String title)
	{
		titleView.setText(title);
	}
	
	public void setTagToItemParent(Object tag)
	{
		itemTag = tag;
	}
	
	public void setLcsExtraBlockCount(int count)
	{
		this.lcsExtraBlockCount = count;
	}
	
	public void hideSeparatorBottom()
	{
		findViewById(R.id.bridge_bottom).setVisibility(GONE);
	}
	
	public void changeTitleContainerVisibility(boolean show)
	{
		if (titleContainer == null)
			return;
		
		if (show)
			titleContainer.setVisibility(VISIBLE);
		else
			titleContainer.setVisibility(GONE);
	}
	
	/**
	 * With a height given, hiding uses INVISIBLE so the container keeps that height; the other
	 * variant uses GONE.
	 */
	public void changeTitleContainerVisibility(boolean show, int height)
	{
		if (titleContainer == null)
			return;
		
		titleContainer.getLayoutParams().height = height;
		if (show)
			titleContainer.setVisibility(VISIBLE);
		else
			titleContainer.setVisibility(INVISIBLE);
	}
	
	/**
	 * Only the height changes; the width stays the same, and pages already built keep their sizes.
	 */
	public void useSmallThumbnail(boolean small)
	{
		smallThumbnail = small;
		Resources resources = getContext().getResources();
		if (smallThumbnail)
			thumbnailSize[1] = resources.getDimensionPixelSize(R.dimen.small_thumbnail_height);
		else
			thumbnailSize[1] = resources.getDimensionPixelSize(R.dimen.vertical_thumbnail_height);
	}
	
	/**
	 * Set on every thumbnail, so the listener can be set or replaced after pages are built; clicks
	 * are dropped while it is null.
	 */
	protected OnClickListener itemClickProxy = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (itemClickListener == null)
				return;
			itemClickListener.onClick(v);
		}
	};
	
	/**
	 * Forwards only clicks from the more button, passing moreButton itself.
	 */
	protected OnClickListener moreClickProxy = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
				case R.id.comico_block_more:
					if (moreClickListener != null)
						moreClickListener.onClick(moreButton);
					break;
			}
		}
	};
	
	/**
	 * Shows the indicator only when showBest is on and there are at least two pages, then syncs
	 * its page count and current page.
	 */
	private void updatePageIndicator()
	{
		if (pageIndicatorContainer == null)
			return;
		
		if (!showBest || pageIndicatorContainer == null || pagerAdapter == null)
		{
			pageIndicatorContainer.setVisibility(GONE);
			return;
		}
		
		int dataCount = pagerAdapter.getCount();
		if (dataCount <= 1)
		{
			pageIndicatorContainer.setVisibility(GONE);
			return;
		}
		
		pageIndicatorContainer.setVisibility(VISIBLE);
		pageIndicator.setPageCount(dataCount);
		pageIndicator.setCurrentPage(pager.getCurrentItem());
	}
	
	/**
	 * Center-crops each decoded bitmap to a fixed target, 332x444 or 312x232 in small mode, unless
	 * the bitmap already matches thumbnailSize or the target.
	 */
	private class ThumbnailImageProcessor implements BitmapProcessor
	{
		@Override
		public Bitmap process(Bitmap bitmap) 
		{
			int targetWidth = smallThumbnail ? 312 : 332;
			int targetHeight = smallThumbnail ? 232 : 444;
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			if ((thumbnailSize[0] != bitmapWidth || thumbnailSize[1] != bitmapHeight) &&
				(targetWidth != bitmapWidth || targetHeight != bitmapHeight))
			{
				// Scales to fill the target: first to the target width, and if the height falls
				// short, to the target height instead, so the overflow is cropped equally on both
				// sides. A 664x888 bitmap gets ratio 0.5, giving 332x444 drawn at y 0. A 400x400
				// bitmap fits the width at height 332, which is below 444, so it takes ratio 1.11
				// and becomes about 444x444, drawn about 56 px to the left.
				float ratio = 1 / ((float)bitmapWidth / targetWidth);
				boolean matchWidth = true;
				if ((int)(ratio * bitmapHeight) < targetHeight)
				{
					ratio = 1 / ((float)bitmapHeight / targetHeight);
					matchWidth = false;
				}
				int scaleWidth = (int)(ratio * bitmapWidth);
				int scaleHeight = (int)(ratio * bitmapHeight);
				bitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, false); 
				
				// One Paint is created on first use and shared by all bitmaps.
				if (bitmapPaint == null)
					bitmapPaint = new Paint();
				Bitmap newBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(newBitmap);
				if (matchWidth)
					canvas.drawBitmap(bitmap, 0, (targetHeight - scaleHeight) / 2, bitmapPaint);
				else
					canvas.drawBitmap(bitmap, (targetWidth - scaleWidth) / 2, 0, bitmapPaint);
				bitmap = newBitmap;
			}
			return bitmap;
		}
		
	}
}
