/*
 * Shows a block of title cards split into tabbed pages that the user can swipe between. setTabText
 * builds the tab row, and setDataList filters out adult titles and hands the filtered copy to the
 * inner BlockPagerAdapter, which builds each page's cards when the pager asks for it. Tab clicks
 * and page changes both end in updateTabSelection, which relies on tabs sitting at even child
 * indices of tabContainer. getLcsString reports the titles of the current page once its first
 * thumbnail is fully on screen, at most once per page until setDataList or updateImage resets the
 * flags. thumbnailSize is shared: it is read from resources, overwritten by the first page bound,
 * and used by ThumbnailPreProcessor to crop bitmaps.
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
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

public class ComicoBlockUser extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, LcsProvider
{
	private final String TAG = ComicoBlockUser.class.getSimpleName();
	
	private View rootView;
	private TextView titleView;
	private TextView titlePrefixView;
	private TextView titlePostfixView;
	private LinearLayout tabContainer;
	private LoopViewPager pager;
	private BlockPagerAdapter pagerAdapter;
	/**
	 * Tab labels kept by reference from setTabText; bindPage reads them for the no-data button
	 * text.
	 */
	private ArrayList<String> tabTitles;
	/**
	 * Values tagged on each tab view; onClick turns a tab's value into a page index with indexOf.
	 */
	private ArrayList<Integer> tabValues;
	/**
	 * Number of tabs built, not counting separators; setDataList also uses it as the number of
	 * empty pages when given null.
	 */
	private int tabCount;
	
	private OnClickListener itemClickListener;
	private OnClickListener launchButtonClickListener;

	/**
	 * Thumbnail size as {width, height} in pixels. It starts from dimension resources, is
	 * overwritten by the first non-empty bindPage, and is read by ThumbnailPreProcessor as the
	 * crop target.
	 */
	protected int[] thumbnailSize;

	/**
	 * Half the block's vertical padding. The pager grows by this amount and gets an equal negative
	 * top margin, and each thumbnail gets it as extra top padding.
	 */
	protected int verticalPadding;
	
	private DisplayImageOptions imageOptions;
	
	protected Drawable updateIconDrawable;
	protected Drawable restIconDrawable;
	protected Drawable newIconDrawable;
	protected Drawable completeIconDrawable;

	/**
	 * Reused buffer for getLocationOnScreen in getLcsString, so each call does not allocate a new
	 * array.
	 */
	protected int[] locationOnScreen = new int[2];
	
	/**
	 * True only when the filtered pages hold at least one title; getLcsString returns null while
	 * it is false.
	 */
	protected boolean hasData = false;
	/**
	 * True when setDataList detached the adapter because no titles were left; updateImage checks
	 * it to reattach the adapter once titles appear.
	 */
	private boolean isEmpty = false;
	protected boolean showNoDataView = true;
	
	/**
	 * adultVisible decides whether adult titles are kept when filtering; adultAllowed decides
	 * whether their real image or a placeholder is shown.
	 */
	protected boolean adultVisible = false;
	protected boolean adultAllowed = false;
	/**
	 * The unfiltered list as last passed to setDataList, kept so updateImage can filter it again.
	 */
	private ArrayList<ArrayList<TitleVO>> dataList;
	
	/**
	 * Created lazily by ThumbnailPreProcessor and reused for every crop.
	 */
	private Paint paint;
	
	// Overlay
	protected boolean overlayConditionalFree = false;
	protected boolean overlayTotalFree = false;
	protected boolean overlayContentType = false;
	protected boolean overlayPackage = false;
	protected boolean overlayGift = false;

	// Visibility
	protected boolean titleIcon = false;
	protected boolean titleNewIcon = true;
	protected boolean showAdditionalData = true;
	
	
	/**
	 * Told about every page selection so it can report the newly shown titles.
	 */
	protected PageSelectListener lcsListener;

	protected int lcsId = -1;
	protected String lcsTag = null;
	protected Object lcsObject = null;

	public ComicoBlockUser(Context context)
	{
		super(context);
		initViews();
	}

	public ComicoBlockUser(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public ComicoBlockUser(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) { }

	/**
	 * Keeps the tab highlight in step with the page, then notifies the listener with this block as
	 * the source.
	 */
	@Override
	public void onPageSelected(int arg0)
	{
		updateTabSelection();

		if ( lcsListener != null )
		{
			lcsListener.onPageSelected( this );
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) { }


	/**
	 * Returns null, or three lists: title ids of the current page, matching
	 * "section/position/page" strings numbered from 1, and a one-element list with lcsTag, or null
	 * at index 2 when there is no tag. It returns a result only when the current page has not yet
	 * been reported and its first thumbnail is fully between screen y 0 and height.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public ArrayList<String>[] getLcsString( int recommendId, int scrollY, int height )
	{
		if ( getVisibility() == View.VISIBLE &&
				hasData && pagerAdapter != null && pagerAdapter.getCount() > 0 &&
				pager != null )
		{
			ArrayList<String>[] result = null;
			ArrayList<String> itemValues = new ArrayList<String>();
			ArrayList<String> objectValues = new ArrayList<String>();
			
			int currentPage = pager.getCurrentItem();
			int currentPageChildCount = 0;

			ViewGroup pageContainer = null;
			ViewGroup tempView = null;

			// The pager holds views for several pages at once; the page_container tag set by
			// bindPage identifies the one showing the current item.
			for ( int i = 0; i < pager.getChildCount(); ++i )
			{
				tempView = (ViewGroup) pager.getChildAt( i );
				if ( tempView != null )
				{
					pageContainer = (ViewGroup) tempView.findViewById( R.id.page_container );

					if ( pageContainer != null )
					{
						Object tempTag = pageContainer.getTag();
						if ( tempTag != null && tempTag instanceof Integer )
						{
							if ( ((Integer) tempTag).intValue() == currentPage )
							{
								break;
							}
						}
					}
				}
				// Reached only when this child did not match, because break skips it; if no child
				// matches, pageContainer ends as null.
				pageContainer = null;
			}
			
			if ( pageContainer != null )
			{
				currentPageChildCount = pageContainer.getChildCount();
			}

			// The first child is the first card, and its thumbnail's position decides whether the
			// page counts as visible.
			if ( currentPageChildCount > 0 )
			{
				View thumbnailView = null;
				tempView = (ViewGroup) pageContainer.getChildAt( 0 );
				if ( tempView != null )
				{
					thumbnailView = tempView.findViewById( R.id.title_vertical_thumbnail_image );
				}
				
				if ( thumbnailView != null )
				{
					thumbnailView.getLocationOnScreen( locationOnScreen );
	
					// Both checks use screen coordinates. For example, with a thumbnail top of
					// 300, a thumbnail height of 200 and height 1000, the bottom is 500, which is
					// at most 1000, so the page is reported.
					if ( locationOnScreen[1] >= 0 &&
							locationOnScreen[1] + thumbnailView.getHeight() <= height &&
							!pagerAdapter.isLoaded( currentPage ) )
					{
						// The page is marked before the lists are built, so later calls for it
						// return null until the flags are reset.
						pagerAdapter.setLoaded( currentPage );
						
						// Children without a title (spacers) are skipped when numbering positions
						int emptyCount = 0;
						for ( int j=0; j<currentPageChildCount; ++j )
						{
							Object tempTag = pageContainer.getChildAt( j ).getTag();
	
							if ( tempTag != null && tempTag instanceof TitleVO )
							{
								itemValues.add( new String( Integer.toString(((TitleVO)tempTag).titleId) ) );
								// With children card, Space, card, Space, card, j runs 0, 2, 4
								// while emptyCount is 0, 1, 2, giving positions 1, 2, 3. On page 0
								// with section 1 this yields "1/1/1", "1/2/1" and "1/3/1".
								objectValues.add( new String( Integer.toString(getLcsSection()) + "/" + Integer.toString( j - emptyCount + 1 ) + "/" + Integer.toString(currentPage+1) ) );
							}
							else
							{
								++emptyCount;
							}
						}
						
						// If no child carried a TitleVO, result stays null even though the page is
						// now marked as loaded.
						if ( itemValues.size() > 0 && objectValues.size() > 0 )
						{
							result = (ArrayList<String>[]) new ArrayList[3];
							if ( lcsTag != null )
							{
								ArrayList<String> tagValues = new ArrayList<String>();
								tagValues.add( lcsTag );
								result[2] = tagValues;
							}
							
							result[0] = itemValues;
							result[1] = objectValues;
						}
					}
				}
			}

			return result;
		}
		return null;
	}

	@Override
	public void setLcsId( int id )
	{
		lcsId = id;
	}

	@Override
	public int getLcsId()
	{
		return lcsId;
	}

	@Override
	public void setLcsTag( String tag )
	{
		lcsTag = tag;
	}

	@Override
	public String getLcsTag()
	{
		return lcsTag;
	}

	@Override
	public void setLcsObject( Object object )
	{
		lcsObject = object;
	}

	@Override
	public Object getLcsObject()
	{
		return lcsObject;
	}

	/**
	 * Handles tab clicks. The tab's tag is its value from setTabText, and its index in tabValues
	 * is the page to show. Clicking the tab that is already current does nothing.
	 */
	@Override
	public void onClick( View v )
	{
		Object value = v.getTag();
		
		if ( value != null && value instanceof Integer && tabValues.indexOf( value ) != pager.getCurrentItem() )
		{
			pager.setCurrentItem( tabValues.indexOf( value ), true );
			// Also called here, not only through onPageSelected, so the highlight updates right
			// away.
			updateTabSelection();
		}
	}
	
	/**
	 * Drops view, listener, drawable and list references and empties the layout. Afterwards
	 * methods such as setTitle, setTabText and setDataList dereference null fields and throw.
	 */
	public void doCleanUp()
	{
		titleView = null;
		titlePrefixView = null;
		titlePostfixView = null;
		itemClickListener = null;
		launchButtonClickListener = null;

		updateIconDrawable = null;
		restIconDrawable = null;
		newIconDrawable = null;
		completeIconDrawable = null;
		
		lcsTag = null;
		lcsObject = null;
		lcsListener = null;
		
		if ( tabTitles != null )
		{
			tabTitles.clear();
		}
		tabTitles = null;
		
		if ( tabValues != null )
		{
			tabValues.clear();
		}
		tabValues = null;
		
		
		if ( tabContainer != null )
		{
			tabContainer.removeAllViews();
		}
		tabContainer = null;
		pager = null;
		pagerAdapter = null;
		dataList = null;

		if ( rootView != null && rootView instanceof ViewGroup )
		{
			((ViewGroup) rootView).removeAllViews();
		}
		rootView = null;
		
		removeAllViews();
	}
	
	
	
	/**
	 * Both flags are read later. adultVisible is applied on the next setDataList or updateImage,
	 * and adultAllowed on the next page bind.
	 */
	public void setAdultStatus( boolean isVisible, boolean isAllowed )
	{
		adultVisible = isVisible;
		adultAllowed = isAllowed;
	}

	public void useNoDataView( boolean usable )				{	showNoDataView = usable;				}
	
	// Title Image Overlay	
	public void showOverlayContidionalFreeIcon( boolean show )
	{
		overlayConditionalFree = show;
	}
	
	public void showOverlayTotalFreeIcon( boolean show )
	{
		overlayTotalFree = show;
	}
	
	public void showOverlayPackageIcon( boolean show )
	{
		overlayPackage = show;
	}
	
	public void showOverlayContentType( boolean show )
	{
		overlayContentType = show;
	}
	
	public void showOverlayGift( boolean show )
	{
		overlayGift = show;
	}
	
	/**
	 * Turns on four overlays and leaves overlayContentType unchanged.
	 */
	public void showAllOverlay( )
	{
		overlayConditionalFree = true;
		overlayTotalFree = true;
		overlayPackage = true;
		overlayGift = true;
	}

	public void showTitleIcon( boolean show )				{	titleIcon = show;			}
	public void showTitleNewIcon( boolean show )			{	titleNewIcon = show;		}
	

	/**
	 * Relies on the views found in initViews, which doCleanUp sets to null.
	 */
	public void setTitle( String title, String titlePrefix, String titlePostfix )
	{
		titleView.setText(title);
		titlePrefixView.setText(titlePrefix);
		titlePostfixView.setText(titlePostfix);
	}
	
	/**
	 * Does nothing unless both lists are non-empty and the same size. Each tab except the last is
	 * followed by a separator, so tab i is child 2*i: with 3 tabs the children are tab, sep, tab,
	 * sep, tab, and tab 2 is at index 4.
	 */
	public void setTabText( ArrayList<String> titles, ArrayList<Integer> values )
	{
		if ( titles != null && titles.size() > 0 && values != null && titles.size() == values.size() )
		{
			tabContainer.removeAllViews();
			
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			ViewGroup textItem;
			TextView textView;
			int count = titles.size();
			for ( int i = 0; i < count; ++i )
			{
				textItem = (ViewGroup) inflater.inflate( R.layout.tab_text_item_narrow, tabContainer, false );
				textView = (TextView) textItem.findViewById( R.id.tab_text_item_text );
				if ( textView != null )
				{
					textView.setText( titles.get( i ) );
				}
				textItem.setTag( values.get( i ) );
				textItem.setOnClickListener( this );
				tabContainer.addView( textItem );
				
				if ( i < count - 1 )
				{
					tabContainer.addView( inflater.inflate( R.layout.tab_text_separator, tabContainer, false ) );
				}
			}

			tabCount = count;
			tabTitles = titles;
			tabValues = values;
			updateTabSelection();
		}
	}
	
	public void setDataList( ArrayList<ArrayList<TitleVO>> dataList )
	{
		setDataList( 0, dataList );
	}
	
	/**
	 * Keeps the raw list, builds a filtered copy with one list per page, and resets the adapter's
	 * loaded flags through pagerAdapter.setDataList. When no titles remain the adapter is detached
	 * from the pager. selectedPage is then applied without animation.
	 */
	public void setDataList( int selectedPage, ArrayList<ArrayList<TitleVO>> dataList )
	{
		this.dataList = dataList;
		
		ArrayList<ArrayList<TitleVO>> dataCopy = new ArrayList<ArrayList<TitleVO>>();
		ArrayList<TitleVO> itemData;

		// Copy each page into a new list, leaving out adult titles unless they are visible
		if ( this.dataList != null )
		{
			for ( ArrayList<TitleVO> item : this.dataList )
			{
				itemData = new ArrayList<TitleVO>();
				if ( adultVisible )
				{
					if ( item != null )
					{
						itemData.addAll( item );
					}
				}
				else if ( item != null )
				{
					for ( TitleVO vo : item )
					{
						if ( !vo.isAdult )
						{
							itemData.add( vo );
						}
					}
				}

				dataCopy.add( itemData );
			}
		}
		else
		{
			// With no data, tabCount empty pages are created so each tab still has a page.
			for ( int i = 0; i < tabCount; ++i )
			{
				dataCopy.add( new ArrayList<TitleVO>() );
			}
		}

		// For pages holding 0, 2 and 0 titles the total is 2, so hasData becomes true and the
		// adapter is attached.
		int totalTitleCount = 0;
		if ( dataCopy != null )
		{
			for ( ArrayList<TitleVO> list : dataCopy )
			{
				totalTitleCount += list.size();
			}
		}
		
		if ( dataCopy == null || dataCopy.size() <= 0 || totalTitleCount <= 0 )
		{
			hasData = false;
		}
		else
		{
			hasData = true;
		}
		
		pagerAdapter.setDataList( dataCopy );
		
		if ( totalTitleCount > 0 )
		{
			pager.setAdapter( pagerAdapter );
			isEmpty = false;
		}
		else
		{
			pager.setAdapter( null );
			isEmpty = true;
		}

		pager.setCurrentItem( selectedPage, false );
	}
	
	/**
	 * Pages outside 0 to getCount() - 1 are ignored; the change is not animated.
	 */
	public void updateSelectContent( int page )
	{
		if ( pager != null && page >= 0 && page < pagerAdapter.getCount() )
		{
			pager.setCurrentItem( page, false );
		}
	}

	/**
	 * Runs only when the adult feature is on. It filters the stored dataList again with the
	 * current adultVisible and resets the loaded flags. A null dataList gives five empty pages
	 * here, whereas setDataList uses tabCount.
	 */
	public void updateImage()
	{
		if ( AppConstants.USE_ADULT_FEATURE && pagerAdapter != null )
		{
			ArrayList<ArrayList<TitleVO>> dataCopy = new ArrayList<ArrayList<TitleVO>>();
			ArrayList<TitleVO> itemData;
	
			// Copy each page into a new list, leaving out adult titles unless they are visible
			if ( dataList != null )
			{
				for ( ArrayList<TitleVO> item : dataList )
				{
					itemData = new ArrayList<TitleVO>();
					if ( adultVisible )
					{
						if ( item != null )
						{
							itemData.addAll( item );
						}
					}
					else if ( item != null )
					{
						for ( TitleVO vo : item )
						{
							if ( !vo.isAdult )
							{
								itemData.add( vo );
							}
						}			
					}
					dataCopy.add( itemData );
				}
			}
			else
			{
				for ( int i = 0; i < 5; ++i )
				{
					dataCopy.add( new ArrayList<TitleVO>() );
				}
			}
	
			pagerAdapter.setDataList( dataCopy );
			// Because getItemPosition always returns POSITION_NONE, this makes the pager rebuild
			// every page from the new lists.
			pagerAdapter.notifyDataSetChanged();

			int totalTitleCount = 0;
			for ( ArrayList<TitleVO> list : dataCopy )
			{
				totalTitleCount += list.size();
			}
			hasData = totalTitleCount > 0;
			// Reattaches the adapter only if setDataList had detached it; it does not detach it
			// when the pages become empty.
			if ( hasData && isEmpty )
			{
				pager.setAdapter( pagerAdapter );
				isEmpty = false;
			}
		}
	}

	public void setLcsListener( PageSelectListener listener )
	{
		lcsListener = listener;
	}

	public void setItemClickListener( OnClickListener listener )
	{
		itemClickListener = listener;
	}
	
	public void setLaunchButtonClickListener( OnClickListener listener )
	{
		launchButtonClickListener = listener;
	}

	public void hideSeparatorBottom()				{	findViewById(R.id.bridge_bottom).setVisibility(View.GONE);		}
	
	/**
	 * Collapses the tab row's layout height to the vertical padding when hidden, or restores it to
	 * the tab height when shown.
	 */
	public void hideTab( boolean hide )
	{
		ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.comico_block_genre).getLayoutParams();
		
		if ( hide )
		{
			tabContainer.setVisibility( View.GONE );
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.comico_block_vertical_padding);
		}
		else
		{
			tabContainer.setVisibility( View.VISIBLE);
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.comico_block_tab_height);
		}
	}
	
	/**
	 * Passing true hides the genre text on cards bound afterwards; passing false shows it.
	 */
	public void hideAdditionalData( boolean add )	{	showAdditionalData = !add;		}
	
	
	/**
	 * Only thumbnails that implement OverlayListener receive the title; any other ImageView is
	 * left alone.
	 */
	protected void applyOverlay( ImageView imageView, TitleVO titleData )
	{
		if ( imageView instanceof OverlayListener )
		{
			((OverlayListener) imageView).updateOverlay( titleData );
		}
	}

	/**
	 * Marks tab i as selected when i equals the pager's current item. Index i * 2 skips the
	 * separators, and with tabCount 0 nothing happens.
	 */
	protected void updateTabSelection()
	{
		int currentPage = pager.getCurrentItem();
		View tabItem;
		// Tab items alternate with separators in the container
		for ( int i = 0; i < tabCount; ++i )
		{
			tabItem = tabContainer.getChildAt( i * 2 );
			if ( i == currentPage )
			{
				tabItem.setSelected( true );
			}
			else
			{
				tabItem.setSelected( false );
			}
		}
	}

	/**
	 * Same highlighting as updateTabSelection, but for an explicit position; it does not move the
	 * pager.
	 */
	protected void selectTab( int position )
	{
		View tabItem;
		for ( int i = 0; i < tabCount; ++i )
		{
			tabItem = tabContainer.getChildAt( i * 2 );
			if ( i == position )
			{
				tabItem.setSelected( true );
			}
			else
			{
				tabItem.setSelected( false );
			}
		}
	}
	
	/**
	 * The section number that starts every location string. Subclasses can override it to report a
	 * different section.
	 */
	protected int getLcsSection()
	{
		return 1;
	}

	/**
	 * Runs from every constructor. It inflates the layout into this view, sets up the image
	 * options with the cropping preprocessor, reads the starting thumbnail size and attaches an
	 * empty adapter.
	 */
	private void initViews()
	{
		Context context = getContext();
		Resources resource = getResources();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		rootView = inflater.inflate( R.layout.comico_block_user, this, true );

		verticalPadding = getResources().getDimensionPixelSize(R.dimen.comico_block_vertical_padding_half);

		imageOptions = new DisplayImageOptions.Builder().preProcessor(new ThumbnailPreProcessor()).build();
		thumbnailSize = new int[2];
		thumbnailSize[0] = resource.getDimensionPixelSize(R.dimen.vertical_thumbnail_width);
		thumbnailSize[1] = resource.getDimensionPixelSize(R.dimen.small_thumbnail_height);
		
		// Initialize Title component
		titleView = (TextView) findViewById(R.id.comico_block_title);
		titlePrefixView = (TextView) findViewById(R.id.comico_block_title_prefix);
		titlePostfixView = (TextView) findViewById(R.id.comico_block_title_postfix);
		
		tabContainer = (LinearLayout) findViewById( R.id.comico_block_genre_container);
		
		pager = (LoopViewPager) findViewById(R.id.comico_block_pager);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
		// The pager is made taller by verticalPadding and pulled up by the same amount. bindPage
		// sets these again once the real card height is known.
		params.height += verticalPadding;
		params.topMargin = -verticalPadding;
		// Pager Listener
		pager.setOnPageChangeListener( this );
		// Pager Adapter
		pagerAdapter = new BlockPagerAdapter( getContext(), 3 );
		pager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Builds each page freshly on request, with no reuse of page views. It also keeps one loaded
	 * flag per page for getLcsString.
	 */
	protected class BlockPagerAdapter extends PagerAdapter
	{
		private Context context;
		private ArrayList<ArrayList<TitleVO>> pageItems;
		private ArrayList<Boolean> loadedFlags;
		
		/**
		 * A value of -1 means the layout sizes have not been computed yet. The first non-empty
		 * page bind sets it, and later binds keep that value for the adapter's lifetime.
		 */
		private int itemSpacing = -1;
		
		protected int itemsPerPage;
		
		public BlockPagerAdapter( Context context, int itemsPerPage )
		{
			this.context = context;
			this.itemsPerPage = itemsPerPage;
		}
		
		@Override
		public int getCount()
		{
			return ( pageItems == null ? 0 : pageItems.size() );
		}

		@Override
		public boolean isViewFromObject( View pageView, Object object )
		{
			return pageView.equals( object );
		}
		
		@Override
		public int getItemPosition( Object object )
		{
			// This function should return POSITION_NONE, if the object no longer exists at the position where it was.
			return POSITION_NONE;	// No caching, and always request new one.
		}

		@Override
		public void destroyItem( ViewGroup container, int position, Object object )
		{
			View pageView = (View) object;
			container.removeView( pageView );
		}

		@Override
		public Object instantiateItem( ViewGroup container, int position )
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			View pageView = inflater.inflate( R.layout.comico_block_user_page, container, false );

			ViewGroup page = (ViewGroup) pageView.findViewById( R.id.page_container );
			View noData = (View) pageView.findViewById(R.id.page_no_data);
			bindPage( page, noData, position );
			
			container.addView( pageView );
			return pageView;
		}

		/**
		 * titleList must not be null, since its size is read. Replacing the data resets every page
		 * to not loaded.
		 */
		public void setDataList( ArrayList<ArrayList<TitleVO>> titleList )
		{
			this.pageItems = titleList;

			loadedFlags = new ArrayList<Boolean>();
			int count = pageItems.size();
			for ( int i = 0; i < count; ++i )
			{
				loadedFlags.add( new Boolean( false ) );
			}
		}
		
		/**
		 * Returns true when the flags are missing or the page is out of range, so getLcsString
		 * does not report unknown pages.
		 */
		protected boolean isLoaded( int page )
		{
			if ( loadedFlags != null && page >= 0 && page < loadedFlags.size() )
			{
				return loadedFlags.get( page ).booleanValue();
			}
			return true;
		}
		
		protected void setLoaded( int page )
		{
			if ( loadedFlags != null && page >= 0 && page < loadedFlags.size() )
			{
				loadedFlags.set( page, new Boolean( true ) );
			}
		}
		
		/**
		 * Returns null past the end of a page, which bindPage uses to leave that card slot
		 * invisible.
		 */
		protected TitleVO getItem( int page, int position )
		{
			if ( pageItems != null && pageItems.size() > page && pageItems.get( page ).size() > position )
			{
				return pageItems.get( page ).get( position );
			}
			return null;
		}

		/**
		 * Either shows the no-data view, with a launch button naming the page's tab, or fills the
		 * container with up to itemsPerPage cards.
		 */
		protected void bindPage( ViewGroup container, View noData, int page )
		{
			final Resources resource = getResources();

			if ( pageItems == null ||
					pageItems.size() <= page ||
					pageItems.get( page ) == null ||
					pageItems.get( page ).size() <= 0 )
			{
				if ( noData != null )
				{
					noData.setVisibility( View.VISIBLE );
					
					TextView launchButton = (TextView) noData.findViewById( R.id.page_launch_button );
					if ( launchButton != null )
					{
						if ( tabTitles != null && tabTitles.size() > page )
						{
							launchButton.setText( resource.getString( R.string.main_scroll_user_no_data_button, tabTitles.get( page ) ) );
						}
						
						launchButton.setOnClickListener( pageClickListener );
					}
				}
			}
			else
			{
				ArrayList<TitleVO> titleList = pageItems.get( page );
				if ( titleList == null || titleList.size() == 0 )
				{
					if ( noData != null )
					{
						noData.setVisibility( View.VISIBLE );

						TextView launchButton = (TextView) noData.findViewById( R.id.page_launch_button );
						if ( launchButton != null )
						{
							launchButton.setText( resource.getString( R.string.main_scroll_user_no_data_button, tabTitles.get( page ) ) );
							launchButton.setOnClickListener( pageClickListener );
						}
					}
				}
				else
				{
					if ( noData != null )
					{
						noData.setVisibility( View.GONE );
					}
					
					int pageItemSpacing = context.getResources().getDimensionPixelSize(R.dimen.comico_block_horizontal_padding);
					int pageItemEdge = context.getResources().getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half);

					// The first bound page computes the thumbnail size and pager height
					boolean firstItem = false;
					// Sizes are derived once. With spacing 20 and edge 8, itemSpacing is 4. For a
					// pager width of 1000 with 3 cards this gives 1000 - 8 = 992, then 992 / 3 =
					// 330 after truncation, minus 16, for a width of 314. The height keeps the
					// starting width-to-height ratio.
					if ( itemSpacing < 0 )
					{
						firstItem = true;
						itemSpacing = pageItemSpacing - pageItemEdge * 2;
						itemSpacing = ( itemSpacing > 0 ? itemSpacing : 0 );

						int pagerWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
						int verticalThumbnailWidth = ( itemsPerPage > 1 ? pagerWidth - itemSpacing * ( itemsPerPage - 1 ) : pagerWidth );
						verticalThumbnailWidth = (int) ( (float) verticalThumbnailWidth / (float) itemsPerPage ) - pageItemEdge * 2;
						int verticalThumbnailHeight = (int) ( (float ) ( thumbnailSize[1] * verticalThumbnailWidth ) / (float) thumbnailSize[0] );

						thumbnailSize[0] = verticalThumbnailWidth;
						thumbnailSize[1] = verticalThumbnailHeight;
					}

					LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
					
					int totalItemCount = getCount();
					
					for ( int i = 0; i < itemsPerPage; ++i )
					{
						if ( page >= totalItemCount )
						{
							break;
						}

						ViewGroup item = (ViewGroup) inflater.inflate( R.layout.comico_block_user_recommend_item, container, false );
						// The card is as wide as the thumbnail plus the edge padding on both
						// sides.
						item.getLayoutParams().width = thumbnailSize[0] + pageItemEdge * 2;

						TitleVO titleData = getItem( page, i );

						if ( titleData != null )
						{
							// Thumbnail
							ImageView thumbnailView = (ImageView) item.findViewById( R.id.title_vertical_thumbnail_image );
							// The extra padding is added to the image view's size, so the image
							// area itself stays at thumbnailSize.
							thumbnailView.getLayoutParams().height = thumbnailSize[1] + verticalPadding;
							thumbnailView.setPadding( thumbnailView.getPaddingLeft() + pageItemEdge, thumbnailView.getPaddingTop() + verticalPadding, thumbnailView.getPaddingRight() + pageItemEdge, thumbnailView.getPaddingBottom() );
							if ( thumbnailView instanceof NewRoundImageView )
							{
								NewRoundImageView view = (NewRoundImageView) thumbnailView;
								view.useStatusConditionalFree( overlayConditionalFree );
								view.useStatusAllFree( overlayTotalFree );
								view.useStatusPackage( overlayPackage );
								view.useStatusContentType( overlayContentType );
								view.useStatusGift( overlayGift );
							}
							applyOverlay( thumbnailView, titleData );
							
							// When the adult feature is on and adult content is not allowed, adult
							// titles show a placeholder image instead of their thumbnail.
							if(AppConstants.USE_ADULT_FEATURE == true && !adultAllowed && titleData.isAdult)
							{
								thumbnailView.setImageResource( R.drawable.adult_312 );
							}
							else
							{
								ComicoModel model = ((ComicoApplication) getContext().getApplicationContext()).getModel();
								float ratio;
								if ( model != null )
								{
									ratio = model.getAdaptiveDownloadRatio();
								}
								else
								{
									ratio = 1.0f;
								}

								// The URL is the medium thumbnail path plus suffixes for the
								// current thumbnailSize and the download ratio, which falls back
								// to 1.0 when there is no model.
								com.pridalio.comico.manager.ImageLoader2.getInstance().displayImage( titleData.pathThumbnailMedium + UserSession.getThumbnailSmallResizeUrlPostfix( thumbnailSize[0], thumbnailSize[1] ) + UserSession.getImageQualityPostfix(ratio), thumbnailView, imageOptions );
							}

							ImageView thumbnailAdultView = (ImageView) item.findViewById( R.id.title_vertical_thumbnail_title_adult_icon );
							TextView thumbnailTitleView = (TextView) item.findViewById( R.id.title_vertical_thumbnail_title );

							// Title
							if ( thumbnailTitleView != null )
							{
								thumbnailTitleView.setText( titleData.title );
							}
							// Icons show only when titleIcon is set. The order of precedence is
							// new, update, rest, then complete, and complete is skipped for
							// contentType 4.
							if ( titleIcon )
							{
								// Adult Image View
								if ( thumbnailAdultView != null )
								{
									if ( AppConstants.USE_ADULT_FEATURE && titleData.isAdult )
									{
										thumbnailAdultView.setVisibility( View.VISIBLE );
									}
									else
									{
										thumbnailAdultView.setVisibility( View.GONE );
									}
								}
								
								// Title
								if ( thumbnailTitleView != null )
								{
									// New Icon
									if ( titleNewIcon && titleData.isIconNew )
									{
										if ( newIconDrawable == null )
										{
											// Each drawable is loaded once and shared by all
											// cards. Bounds must be set because
											// setCompoundDrawables uses them as given.
											newIconDrawable = resource.getDrawable(R.drawable.list_icon_new);
											newIconDrawable.setBounds( 0, 0, newIconDrawable.getIntrinsicWidth(), newIconDrawable.getIntrinsicHeight() );
										}
										thumbnailTitleView.setCompoundDrawables( null, null, newIconDrawable, null );
									}
									else if ( titleData.isIconUpdate )
									{
										if ( updateIconDrawable == null )
										{
											updateIconDrawable = resource.getDrawable(R.drawable.list_icon_up);
											updateIconDrawable.setBounds( 0, 0, updateIconDrawable.getIntrinsicWidth(), updateIconDrawable.getIntrinsicHeight() );
										}
										thumbnailTitleView.setCompoundDrawables( null, null, updateIconDrawable, null );
									}
									else if ( titleData.isIconRest )
									{
										if ( restIconDrawable == null )
										{
											restIconDrawable = resource.getDrawable(R.drawable.list_icon_rest);
											restIconDrawable.setBounds( 0, 0, restIconDrawable.getIntrinsicWidth(), restIconDrawable.getIntrinsicHeight() );
										}
										thumbnailTitleView.setCompoundDrawables( null, null, restIconDrawable, null );
									}
									else if ( titleData.isIconComplete && titleData.contentType != 4 )
									{
										if ( completeIconDrawable == null )
										{
											completeIconDrawable = resource.getDrawable(R.drawable.list_icon_complete);
											completeIconDrawable.setBounds( 0, 0, completeIconDrawable.getIntrinsicWidth(), completeIconDrawable.getIntrinsicHeight() );
										}
										thumbnailTitleView.setCompoundDrawables( null, null, completeIconDrawable, null );
									}
									else
									{
										thumbnailTitleView.setCompoundDrawables( null, null, null, null );
									}
								}
							}
							else
							{
								if ( thumbnailTitleView != null )
								{
									thumbnailTitleView.setCompoundDrawables( null, null, null, null );
								}
								if ( thumbnailAdultView != null )
								{
									thumbnailAdultView.setVisibility( View.GONE );
								}
							}
							
							TextView authorName = (TextView) item.findViewById( R.id.title_vertical_thumbnail_description );
							authorName.setText( titleData.author );

							TextView additionalData = (TextView) item.findViewById( R.id.title_vertical_thumbnail_additional );
							if ( showAdditionalData )
							{
								additionalData.setVisibility( View.VISIBLE );
								additionalData.setText( titleData.genreNameAll );
							}
							else
							{
								additionalData.setVisibility( View.INVISIBLE );
							}
							
							// The TitleVO tag is what getLcsString collects. The location tag uses
							// 1-based card and page numbers, for example "1/2/1" for the second
							// card of the first page.
							item.setTag( titleData );
							item.setTag( R.id.tag_lcs_item_location, Integer.toString(getLcsSection()) + "/" + Integer.toString( i + 1 ) + "/" + Integer.toString( page + 1 ) );
							if ( lcsTag != null )
							{
								item.setTag( R.id.tag_lcs_item_tag, lcsTag );
							}
							item.setOnClickListener( pageClickListener );
						}
						// Missing titles keep an invisible card so the remaining cards keep their
						// width and positions.
						if ( titleData == null )
						{
							item.setVisibility( View.INVISIBLE );
						}
						container.addView( item );
						
						// A Space of itemSpacing pixels goes between cards but not after the last
						// one.
						if ( i < itemsPerPage - 1 )
						{
							View space = new Space( getContext() );
							LayoutParams spaceParams = new LayoutParams( itemSpacing, LayoutParams.MATCH_PARENT );
							space.setLayoutParams( spaceParams );
							container.addView( space );
						}

						// The first card of the first sized page is measured, unmeasured if
						// needed, and the pager height is set to fit it plus verticalPadding.
						if ( firstItem )
						{
							firstItem = false;
							
							if ( item.getMeasuredHeight() <= 0 )
							{
								item.measure( MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED ) );
							}
							
							
							ViewGroup.MarginLayoutParams pagerParams = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
							pagerParams.height = item.getMeasuredHeight() + verticalPadding;
							pagerParams.topMargin = -verticalPadding;
						}
					}
					
					// Lets getLcsString find this page among the pager's children.
					container.setTag( new Integer( page ) );
				}
			}
		}
	}

	/**
	 * Clicks on the launch button are forwarded with the current page's tab view, found at child
	 * page * 2. Clicks on any other view, such as a card tagged with its TitleVO, go to
	 * itemClickListener.
	 */
	private View.OnClickListener pageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			switch ( v.getId() )
			{
				case R.id.page_launch_button :
					if ( launchButtonClickListener != null )
					{
						int page = pager.getCurrentItem();
						launchButtonClickListener.onClick( tabContainer.getChildAt( page * 2 ) );
					}
					break;
				default:
					if ( itemClickListener != null )
					{
						itemClickListener.onClick( v );
					}
					break;
			}
		}
	};
	
	/**
	 * Scales the image to cover thumbnailSize and center-crops the overflow. A bitmap that already
	 * matches the size is returned unchanged.
	 */
	private class ThumbnailPreProcessor implements BitmapProcessor
	{
		@Override
		public Bitmap process( Bitmap source )
		{
			Bitmap result = source;
			
			int sourceWidth = source.getWidth();
			int sourceHeight = source.getHeight();
			
			if ( thumbnailSize[ 0 ] != sourceWidth || thumbnailSize[ 1 ] != sourceHeight )
			{
				float scale = 1 / ( (float) sourceWidth / (float) thumbnailSize[0] );
				boolean scaleToWidth = true;
				// For a 300x400 target and a 600x600 source, scale 0.5 gives a height of 300,
				// which is below 400. Scaling by height then gives about 0.667 and a 400x400
				// image, drawn at x = -50 so 50 pixels are cut from each side.
				if ( (int) ( sourceHeight * scale ) < thumbnailSize[1] )
				{
					scale =  1 / ( (float) sourceHeight / (float) thumbnailSize[1] );
					scaleToWidth = false;
				}
				int scaledWidth = (int) ( sourceWidth * scale );
				int scaledHeight = (int) ( sourceHeight * scale );
				Bitmap scaledBitmap = Bitmap.createScaledBitmap( source, scaledWidth, scaledHeight, false );

				if ( paint == null )
				{
					paint = new Paint();
				}
				
				result = Bitmap.createBitmap( thumbnailSize[0], thumbnailSize[1], Bitmap.Config.ARGB_8888 );
				Canvas canvas = new Canvas( result );
				// Center the scaled image along the axis that overflows
				if ( scaleToWidth )
				{
					// When scaling to width, the scaled height is at least the target, so the
					// negative or zero offset trims the top and bottom equally.
					canvas.drawBitmap( scaledBitmap, 0, ( thumbnailSize[1] - scaledHeight ) / 2, paint );
				}
				else
				{
					canvas.drawBitmap( scaledBitmap, ( thumbnailSize[0] - scaledWidth ) / 2, 0, paint );
				}
			}
			
			return result;
		}
	}
}
