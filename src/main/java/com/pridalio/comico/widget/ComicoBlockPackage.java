/*
 * Builds a scrollable block for one title package, showing its discount, name, counts, prices,
 * payback, rent period, sale end and a looping pager of its titles. init inflates the layout,
 * caches the child views, routes the more and purchase buttons to this view's onClick, and creates
 * one empty pager adapter. setData stores the package and has updateViews run on the UI thread;
 * updateViews fills the texts and hands an adult-filtered title list to the adapter, whose
 * bindItem reads the block's display flags as each page is built. Page selection drives the page
 * indicator, and getCurrentTitle reads that indicator back. doCleanUp releases the views,
 * listeners, drawables and data.
 */
package com.pridalio.comico.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import android.widget.TextView;

import com.imbryk.viewPager.LoopViewPager;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Block showing a title package: package info, prices, purchase button and a paged list of its titles.
 */
public class ComicoBlockPackage extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    /**
     * Callbacks for the purchase button; updateViews marks the button selected when purchaseType
     * is non-zero, and onClick then calls onWatchPurchasedButtonClick instead of
     * onPurchaseButtonClick.
     */
    public interface PurchaseButtonListener
    {
        void onPurchaseButtonClick(TitlePackageVO packageVO);
        void onWatchPurchasedButtonClick();
    }
	
	private final String tag = ComicoBlockPackage.class.getSimpleName();
    
    // INSTANCE MEMBER
	private View.OnClickListener itemClickListener;
	/**
	 * Left null, purchase button clicks do nothing.
	 */
	private PurchaseButtonListener purchaseButtonListener;
	/**
	 * Called with moreButton as its argument, so the listener reads the position or object that
	 * setMoreClickListener stored as the button's tag.
	 */
	private View.OnClickListener moreClickListener;
	protected TextView moreButton;
	private LoopViewPager listPager;
	private PageIndicator pageIndicator;
	
    // DATA
	protected int[] thumbnailSize;
	/**
	 * Set by setData and read by updateViews, getSaleEndText, the purchase click and bindItem,
	 * which may tag each page with it.
	 */
	private TitlePackageVO packageData;
	private PackagePagerAdapter pagerAdapter;
	/**
	 * Unfiltered title list from the package; the pager gets a copy that may have adult titles
	 * removed.
	 */
	private ArrayList<TitleVO> titleList;
	
	// View
	private View inflatedView;
	private TextView titleText;
	private TextView overlayIconText;
	private TextView countText;
	private TextView purchasePriceText;
	private TextView purchaseOriginalPriceText;
	private TextView rentPriceText;
	private TextView rentOriginalPriceText;
	private TextView descriptionText;
	private View footSeparator;
	/**
	 * Decides whether adult titles are kept in the pager list; adultAllowed separately decides
	 * whether their thumbnails load or a placeholder is shown.
	 */
	protected boolean showAdultContent = false;
	protected boolean adultAllowed = false;
	/**
	 * The overlay flags are only read in bindItem, so a change after setData reaches only pages
	 * instantiated afterwards.
	 */
	protected boolean conditionalFreeOverlay = false;
	protected boolean totalFreeOverlay = false;
	protected boolean packageOverlay = false;
	protected boolean contentTypeOverlay = false;
	protected boolean giftOverlay = false;
	protected boolean titleIcon = false;
	/**
	 * Field initializers run before the constructor body, so init sees these defaults: the more
	 * button starts hidden, the separator and description shown.
	 */
	private boolean moreButtonVisible = false;
	private boolean footSeparatorVisible = true;
	private boolean descriptionVisible = true;
	/**
	 * When true, each page is tagged with its own TitleVO; otherwise with the whole package.
	 */
	private boolean useTitleData = false;
	/**
	 * Selects the long sale-end string in getSaleEndText.
	 */
	private boolean fullExpireTime = false;
	private View packageInfoContainer;
	private TextView purchaseButton;
	private View purchaseContainer;
	private View rentContainer;
	private View purchaseSeparator;
	private TextView paybackText;
	private TextView rentPeriodText;
	private TextView dateText;

	/**
	 * Status icons loaded lazily in bindItem on first use and then shared by every page.
	 */
	private Drawable iconUpDrawable = null;
	private Drawable iconRestDrawable = null;
	private Drawable iconNewDrawable = null;
	private Drawable iconCompleteDrawable = null;
	/**
	 * Loaded once in init with its intrinsic bounds, since setCompoundDrawables draws nothing for
	 * a drawable with empty bounds.
	 */
	private Drawable adultDrawable;

	/**
	 * Each constructor calls init, so the layout and child views exist as soon as the block is
	 * constructed.
	 */
	public ComicoBlockPackage(Context context)
	{
		super(context);
		init();
	}
	
	public ComicoBlockPackage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public ComicoBlockPackage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}
	
	@Override
	public void onPageSelected(int position)
	{
		// Keeps the indicator in step with the pager; getCurrentTitle uses the indicator's page,
		// not the pager's item.
		pageIndicator.setCurrentPage(position);
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}

	/**
	 * Handles the more button and the purchase button.
	 */
	@Override
	public void onClick(View v)
	{
		// Only the more and purchase buttons are registered with this listener in init.
		switch(v.getId())
		{
			case R.id.comico_block_more:
				if(moreClickListener != null)
				{
					moreClickListener.onClick(moreButton);
				}
				break;
			case R.id.comico_block_package_info_purchase_button:
				// Selected state is set by updateViews when the package has already been bought.
				if(v.isSelected())
				{
					if(purchaseButtonListener != null)
					{
						purchaseButtonListener.onWatchPurchasedButtonClick();
					}
				}
				else
				{
					if(purchaseButtonListener != null)
					{
						purchaseButtonListener.onPurchaseButtonClick(packageData);
					}
				}
				break;
		}
	}
	
	/**
	 * Clears every reference so the block no longer holds listeners, drawables or data. inflate
	 * with attachToRoot true returns this block itself, so inflatedView is this view and its
	 * children are removed before the final removeAllViews.
	 */
	public void doCleanUp()
	{
		moreButton = null;
		titleText = null;
		overlayIconText = null;
		countText = null;
		purchasePriceText = null;
		purchaseOriginalPriceText = null;
		rentPriceText = null;
		rentOriginalPriceText = null;
		descriptionText = null;
		footSeparator = null;
		packageInfoContainer = null;
		purchaseButton = null;
		purchaseContainer = null;
		rentContainer = null;
		purchaseSeparator = null;
		paybackText = null;
		rentPeriodText = null;
		
		itemClickListener = null;
		purchaseButtonListener = null;
		moreClickListener = null;
		iconUpDrawable = null;
		iconRestDrawable = null;
		iconNewDrawable = null;
		iconCompleteDrawable = null;
		adultDrawable = null;

		packageData = null;
		titleList = null;
		pageIndicator = null;
		pagerAdapter = null;
		listPager = null;
		if(inflatedView != null
		   && inflatedView instanceof ViewGroup)
		{
			((ViewGroup)inflatedView).removeAllViews();
		}
		inflatedView = null;
		removeAllViews();
	}
	
	/**
	 * Re-filters the package titles with the current showAdultContent and rebinds the adapter;
	 * does nothing when the adult feature is off or before setData. It leaves the page indicator
	 * and its count as updateViews set them.
	 */
	public void updateImage()
	{
		if(AppConstants.USE_ADULT_FEATURE)
		{
			if(listPager != null
				&& pagerAdapter != null
				&& packageData != null)
			{
				titleList = packageData.getPackageTitleList();
				ArrayList<TitleVO> titleListExceptAdult = new ArrayList<TitleVO>();
				if(showAdultContent)
				{
					if(titleList != null)
					{
						titleListExceptAdult.addAll(titleList);
					}
				}
				else
				{
					if(titleList != null)
					{
						TitleVO tempTitle;
						for(Iterator<TitleVO> titleIterator = titleList.iterator();titleIterator.hasNext();)
						{
							tempTitle = titleIterator.next();
							if(tempTitle.isAdult == false)
							{
								titleListExceptAdult.add(tempTitle);
							}
						}
					}
				}
				pagerAdapter.setData(titleListExceptAdult);
				// Setting the adapter again makes the pager rebuild its pages, so bindItem
				// reapplies the adult placeholder and filtering.
				listPager.setAdapter(pagerAdapter);
			}
		}
	}
	
	/**
	 * Only stores the flags; they take effect at the next updateImage or updateViews.
	 */
	public void setAdultStatus(boolean adultStatus, boolean adultAllowed)
	{
		showAdultContent = adultStatus;
		this.adultAllowed = adultAllowed;
	}
	
	/**
	 * Like the other overlay setters, this only stores a flag that bindItem copies onto each
	 * page's image view.
	 */
	public void showOverlayContidionalFreeIcon(boolean enabled)
	{
		conditionalFreeOverlay = enabled;
	}
	
	public void showOverlayTotalFreeIcon(boolean enabled)
	{
		totalFreeOverlay = enabled;
	}
	
	public void showOverlayPackageIcon(boolean enabled)
	{
		packageOverlay = enabled;
	}
	
	public void showOverlayGift(boolean enabled)
	{
		giftOverlay = enabled;
	}

	public void showOverlayContentType(boolean enabled)
	{
		contentTypeOverlay = enabled;
	}
	
	public void showTitleIcon(boolean enabled)
	{
		titleIcon = enabled;
	}

	/**
	 * Turns on four overlays; the content-type overlay is left as it is.
	 */
	public void showAllOverlay()
	{
		conditionalFreeOverlay = true;
		totalFreeOverlay = true;
		packageOverlay = true;
		giftOverlay = true;
	}
	
	public void useTitleDataWhenClick(boolean enabled)
	{
		useTitleData = enabled;
	}
	
	public void useFullExpireTime(boolean enabled)
	{
		fullExpireTime = enabled;
	}

	/**
	 * runOnUiThread runs the update at once when already on the UI thread and posts it otherwise;
	 * the block's context must be an Activity for the cast.
	 */
	public void setData(TitlePackageVO data)
	{
		packageData = data;
		((Activity)getContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				updateViews();
			}
		});
	}
	public void setItemClickListener(View.OnClickListener listener)
	{
		itemClickListener = listener;
	}
	
	public void setPurchaseButtonClickListener(PurchaseButtonListener listener)
	{
		purchaseButtonListener = listener;
	}
	
	/**
	 * The tag is only set when the button exists; onClick passes this button to the listener,
	 * which can read the position back.
	 */
	public void setMoreClickListener(View.OnClickListener listener, int position)
	{
		moreClickListener = listener;
		if(moreButton != null)
		{
			moreButton.setTag(new Integer(position));
		}
	}
	
	public void setMoreClickListener(View.OnClickListener listener, Object object)
	{
		moreClickListener = listener;
		if(moreButton != null)
		{
			moreButton.setTag(object);
		}
	}
	
	/**
	 * Unlike the overlay setters, this and the next two apply the visibility to the view
	 * immediately as well as storing the flag.
	 */
	public void useMoreButton(boolean use)
	{
		moreButtonVisible = use;
		if(moreButtonVisible)
		{
			moreButton.setVisibility(View.VISIBLE);
		}
		else
		{
			moreButton.setVisibility(View.GONE);
		}
	}
	
	public void useFootSeparator(boolean use)
	{
		footSeparatorVisible = use;
		if(footSeparatorVisible)
		{
			footSeparator.setVisibility(View.VISIBLE);
		}
		else
		{
			footSeparator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The flag also switches page layouts in bindItem between the full title container and the
	 * short title, author and date texts.
	 */
	public void usePackageDescription(boolean use)
	{
		descriptionVisible = use;
		if(descriptionVisible)
		{
			packageInfoContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			packageInfoContainer.setVisibility(View.GONE);
		}
	}
	

	
	/**
	 * The index comes from the indicator and is applied to the title list shown in the pager.
	 * Returns null without data or when the index is past the end.
	 */
	public TitleVO getCurrentTitle()
	{
		// Example: with three filtered titles and the indicator on page 2, this returns the third
		// title; an index of 3 or more returns null.
		if(packageData != null
			&& pagerAdapter != null
			&& pagerAdapter.getCount() > pageIndicator.getCurrentPage())
		{
			return pagerAdapter.getItem(pageIndicator.getCurrentPage());
		}
		else
		{
			return null;
		}
	}

	/**
	 *  comico_block_package
	 */
	protected int getLayoutId()
	{
		// Subclasses may return another layout, but it must contain every id that init looks up.
		return R.layout.comico_block_package;
	}
	
	/**
	 * Reads the thumbnail size and adult icon, inflates the layout into this view, then caches
	 * children; the lookups depend on the inflate having happened first.
	 */
	protected void init()
	{
		Context ctx = getContext();
		Resources resource = ctx.getResources();
		// Width and height in pixels, later passed to the thumbnail resize postfix in bindItem.
		thumbnailSize = new int[2];
		thumbnailSize[0] = resource.getDimensionPixelSize(R.dimen.horizontal_thumbnail_width);
		thumbnailSize[1] = resource.getDimensionPixelSize(R.dimen.horizontal_thumbnail_height);

		if (adultDrawable == null)
		{
			adultDrawable = resource.getDrawable(R.drawable.icon_adult);
			adultDrawable.setBounds(0, 0, adultDrawable.getIntrinsicWidth(), adultDrawable.getIntrinsicHeight());
		}
		
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflatedView = inflater.inflate(getLayoutId(), this, true);

		moreButton = (TextView)findViewById(R.id.comico_block_more);
		moreButton.setOnClickListener(this);
		// Applies the default visibility flags to the freshly inflated views.
		if(moreButtonVisible == false)
		{
			moreButton.setVisibility(View.GONE);
		}
		
		overlayIconText = (TextView) findViewById(R.id.comico_block_overlay_icon);
		titleText = (TextView)findViewById(R.id.comico_block_title);
		footSeparator = findViewById(R.id.comico_block_foot_separator);
		if(footSeparatorVisible == false)
		{
			footSeparator.setVisibility(View.GONE);
		}
		packageInfoContainer = findViewById(R.id.comico_block_package_info_container);
		if(descriptionVisible == false)
		{
			packageInfoContainer.setVisibility(View.GONE);
		}
		descriptionText = (TextView)packageInfoContainer.findViewById(R.id.comico_block_package_info_description);
		rentPriceText = (TextView)packageInfoContainer.findViewById(R.id.comico_block_package_info_rent_price);
		rentOriginalPriceText = (TextView)packageInfoContainer.findViewById(R.id.comico_block_package_info_rent_original_price);
		purchasePriceText = (TextView)packageInfoContainer.findViewById(R.id.comico_block_package_info_purchase_price);
		purchaseOriginalPriceText = (TextView)packageInfoContainer.findViewById(R.id.comico_block_package_info_purchase_original_price);
		countText = (TextView)packageInfoContainer.findViewById(R.id.comico_block_package_info_count);
		
		rentContainer = packageInfoContainer.findViewById(R.id.comico_block_package_info_rent_container);
		purchaseContainer = packageInfoContainer.findViewById(R.id.comico_block_package_info_purchase_container);
		purchaseSeparator = packageInfoContainer.findViewById(R.id.comico_block_package_info_purchase_separator);
		paybackText = (TextView)packageInfoContainer.findViewById(R.id.comico_block_package_info_payback);
		rentPeriodText = (TextView)packageInfoContainer.findViewById(R.id.comico_block_package_info_rent_period);
		dateText = (TextView)packageInfoContainer.findViewById(R.id.comico_block_package_info_date);
		
		
		purchaseButton = (TextView)packageInfoContainer.findViewById(R.id.comico_block_package_info_purchase_button);
		purchaseButton.setOnClickListener(this);
		
		// 할인 전 원래 가격 가운데 줄긋기
		purchaseOriginalPriceText.setPaintFlags(purchaseOriginalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Adds the strike-through flag so the original rent price shows as crossed out next to the
		// discounted one.
		rentOriginalPriceText.setPaintFlags(purchaseOriginalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		
		listPager = (LoopViewPager)findViewById(R.id.comico_block_list_pager);
		
		// Starts with no titles, so getCount is 0 and the pager is empty until setData runs.
		pagerAdapter = new PackagePagerAdapter(ctx);
		listPager.setAdapter(pagerAdapter);
		
		pageIndicator = (PageIndicator)findViewById(R.id.comico_block_page_indicator);
		// Supplies the normal and selected dot drawables for the indicator.
		pageIndicator.setIndicatorDrawable(R.drawable.main_indi_nor, R.drawable.thum_a_indi_sel);
	}
	
	/**
	 * Only image views implementing OverlayListener receive the title; other image views are left
	 * unchanged.
	 */
	protected void applyOverlay(ImageView target, TitleVO titleVO)
	{
		if(target instanceof OverlayListener)
		{
			((OverlayListener)target).updateOverlay(titleVO);
		}
	}
	
	/**
	 * Runs on the UI thread via setData and does nothing while packageData is null.
	 */
	private void updateViews()
	{
		if(packageData != null)
		{
			Resources resource = getResources();
			// Example: maxDiscount 30 shows as "30%".
			overlayIconText.setText(Integer.toString(packageData.maxDiscount) + "%");
			titleText.setText(packageData.packageName);
			ArrayList<TitleVO> titles = packageData.getPackageTitleList();
			if(titles != null)
			{
				final int titleCount = titles.size();
				// With two or more titles the count shows the number of titles; with one it shows
				// the first entry of the article count list instead, e.g. 12 articles.
				if(titleCount > 1)
				{
					countText.setText(resource.getString(R.string.package_title_count_short, titleCount));
				}
				else
				{
					final int count = packageData.getPackageArticleCountList().get(0);
					countText.setText(resource.getString(R.string.package_count_on_article, count));
				}
			}
			
			descriptionText.setText(packageData.description);

			// "%,d" groups thousands using the default locale, e.g. 1200 becomes "1,200" in an
			// English locale.
			String price = String.format("%,d", packageData.coinPrice);
			purchasePriceText.setText(price);

			price = String.format("%,d", packageData.coinRentPrice);
			rentPriceText.setText(price);


			// The crossed-out original price appears only when a positive original price is set.
			if(packageData.coinPriceOrg > 0){
				purchaseOriginalPriceText.setVisibility(View.VISIBLE);
				price = String.format("%,d", packageData.coinPriceOrg);
				purchaseOriginalPriceText.setText(price);
			}else{
				purchaseOriginalPriceText.setVisibility(View.GONE);
			}

			if(packageData.coinRentPriceOrg > 0){
				rentOriginalPriceText.setVisibility(View.VISIBLE);
				price = String.format("%,d", packageData.coinRentPriceOrg);
				rentOriginalPriceText.setText(price);
			}else{
				rentOriginalPriceText.setVisibility(View.GONE);
			}

			// purchaseType 0 means not yet bought; any other value switches the label and marks
			// the button selected, which onClick uses to choose the callback.
			if(packageData.purchaseType == 0){
				purchaseButton.setText(resource.getString(R.string.purchase));
				purchaseButton.setSelected(false);
			}else{
				purchaseButton.setText(resource.getString(R.string.watch_purchased_contents));
				purchaseButton.setSelected(true);
			}

			// The separator stays visible only when both the purchase and rent containers are
			// shown. Example: useCoin true with coinPrice 100 and useCoinRent false shows
			// purchase, hides rent and hides the separator.
			purchaseSeparator.setVisibility(View.VISIBLE);
			if (packageData.useCoin && packageData.coinPrice>0)
			{
				purchaseContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				purchaseContainer.setVisibility(View.GONE);
				purchaseSeparator.setVisibility(View.GONE);
			}
			if(packageData.useCoinRent && packageData.coinRentPrice>0){
				rentContainer.setVisibility(View.VISIBLE);
			}else{
				rentContainer.setVisibility(View.GONE);
				purchaseSeparator.setVisibility(View.GONE);
			}
			// The price area is hidden only when both purchase and rent are disabled.
			if (!packageData.useCoin && !packageData.useCoinRent)
				findViewById(R.id.comico_block_package_info_price_container).setVisibility(View.GONE);
			else
				findViewById(R.id.comico_block_package_info_price_container).setVisibility(View.VISIBLE);

			String paybackString = null;
			// Picks one of three payback strings from which payback amounts are positive; with
			// neither positive the string stays null and the payback text is hidden.
			if(packageData.paybackCoin > 0 && packageData.paybackCoinRent > 0)
			{
				paybackString = resource.getString(R.string.payback_type_purchase_rent, packageData.paybackCoin, packageData.paybackCoinRent);
			}
			else if(packageData.paybackCoin > 0)
			{
				paybackString = resource.getString(R.string.payback_type_purchase, packageData.paybackCoin);
			}
			else if(packageData.paybackCoinRent > 0)
			{
				paybackString = resource.getString(R.string.payback_type_rent, packageData.paybackCoinRent);
			}

			// From 1 to 23 hours the period is shown in hours; otherwise in whole days by integer
			// division, e.g. 48 gives 2, 36 gives 1 and 0 gives 0.
			if(packageData.coinRentHour >0 && packageData.coinRentHour < 24 ){
				rentPeriodText.setText( resource.getString( R.string.rent_for_hours, packageData.coinRentHour ));
			}else{
				rentPeriodText.setText( resource.getString( R.string.rent_for_days, packageData.coinRentHour/24 ));
			}

			if(paybackString != null)
			{
				paybackText.setText(paybackString);
				paybackText.setVisibility(View.VISIBLE);
			}
			else
			{
				paybackText.setVisibility(View.GONE);
			}

			// A null sale-end text leaves the TextView empty.
			dateText.setText(getSaleEndText());

			// The listener is detached while the adapter is swapped so that any page callback
			// raised by the swap does not reach the indicator, which is reset explicitly below.
			listPager.setOnPageChangeListener(null);
			titleList = packageData.getPackageTitleList();
			ArrayList<TitleVO> titleListExceptAdult = new ArrayList<TitleVO>();
			// Keeps every title when adult content is shown; otherwise drops titles marked
			// isAdult, giving an empty list when the package has none.
			if(showAdultContent)
			{
				if(titleList != null)
				{
					titleListExceptAdult.addAll(titleList);
				}
			}
			else
			{
				if(titleList != null)
				{
					TitleVO tempTitle;
					for(Iterator<TitleVO> titleIterator = packageData.getPackageTitleList().iterator();titleIterator.hasNext();)
					{
						tempTitle = titleIterator.next();
						if(tempTitle.isAdult == false)
						{
							titleListExceptAdult.add(tempTitle);
						}
					}
				}
			}
			pagerAdapter.setData(titleListExceptAdult);
			listPager.setAdapter(pagerAdapter);
			listPager.setOnPageChangeListener(this);
			// the page indicator is only shown for two or more titles
			if(titleListExceptAdult.size() >= 2)
			{
				// The count matches the filtered list, so hidden adult titles get no dot, and the
				// indicator restarts at the first page.
				pageIndicator.setVisibility(View.VISIBLE);
				pageIndicator.setPageCount(titleListExceptAdult.size());
				pageIndicator.setCurrentPage(0);
			}
			else
			{
				pageIndicator.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Chooses the long global, long local or short sale-end string from fullExpireTime and
	 * UserSession.isGlobal; an empty or null choice returns null with no fallback to another
	 * string.
	 */
	private String getSaleEndText()
	{
		if(packageData != null)
		{
			if(fullExpireTime == true)
			{
				if(UserSession.isGlobal())
				{
					if(packageData.saleEndAtLongGlobalString != null
							&& packageData.saleEndAtLongGlobalString.length() > 0)
					{
						return getResources().getString(R.string.package_sale_end_date, packageData.saleEndAtLongGlobalString	);
					}
				}
				else
				{
					if(packageData.saleEndAtLongString != null
							&& packageData.saleEndAtLongString.length() > 0)
					{
						return getResources().getString(R.string.package_sale_end_date, packageData.saleEndAtLongString);
					}
				}
			}
			else
			{
				if(packageData.saleEndAtString != null
						&& packageData.saleEndAtString.length() > 0)
				{
					return getResources().getString(R.string.package_sale_end_date, packageData.saleEndAtString);
				}
			}
		}
		return null;
	}
	
	/**
	 * Inner class, so bindItem reads the block's flags, drawables, listener and package data
	 * directly.
	 */
	protected class PackagePagerAdapter extends PagerAdapter
	{
		protected Context context;
		
		private ArrayList<TitleVO> titles;
		
		public PackagePagerAdapter(Context ctx)
		{
			context = ctx;
		}

		@Override
		public int getCount()
		{
			if(titles == null)
			{
				return 0;
			}
			else
			{
				return titles.size(); 
			}
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page object is its own root view, as returned by instantiateItem.
			return view.equals(object);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager rebuild every page when told the data changed, rather
			// than keep stale pages.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without attaching so the page can be bound before it is added to the
			// container.
			ViewGroup item = (ViewGroup)inflater.inflate(R.layout.package_page_item, container, false);
			bindItem(item, position);
			container.addView(item);
			return item;
		}
		
		public void setData(ArrayList<TitleVO> titles)
		{
			this.titles = titles;
		}
		
		protected TitleVO getItem(int position)
		{
			// Returns null for any position past the end of the list or before setData.
			if(titles != null
				&& titles.size() > position)
			{
				return titles.get(position);
			}
			else
			{
				return null;
			}
		}

		/**
		 * Fills one page from the title at its position, using the block's flags and the package's
		 * sale-end text.
		 */
		protected void bindItem(ViewGroup layout, int position)
		{
			Resources resource = getResources();
			TitleVO item = getItem(position);

			TextView titleText = (TextView)layout.findViewById(R.id.comico_block_banner_title);
			TextView authorText = (TextView)layout.findViewById(R.id.comico_block_banner_author);
			TextView dateText = (TextView)layout.findViewById(R.id.comico_block_date);
			View fullContainer = (View)layout.findViewById(R.id.comico_block_banner_title_full_container);
			// Shows either the full title and author container or the separate short title, author
			// and date texts, never both.
			if (descriptionVisible)
			{
				fullContainer.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.GONE);
				authorText.setVisibility(View.GONE);
				dateText.setVisibility(View.GONE);
				TextView fullTitleText = (TextView)layout.findViewById(R.id.comico_block_banner_title_full);
				if(fullTitleText != null)
				{
					fullTitleText.setText(item.title);
				}
				TextView fullAuthorText = (TextView)layout.findViewById(R.id.comico_block_banner_author_full);
				if(fullAuthorText != null)
				{
					fullAuthorText.setText(item.author);
				}
			}
			else
			{
				fullContainer.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				authorText.setVisibility(View.VISIBLE);
				dateText.setVisibility(View.VISIBLE);
			}
			// The short title is always set, so it is ready when description display is off.
			titleText.setText(item.title);
			if(titleIcon == true)
			{
				// With title icons on, only one status icon is shown, in the order new, update,
				// rest, then complete; the complete icon is skipped when contentType is 4.
				if(item.isIconNew == true)
				{
					if(iconNewDrawable == null)
					{
						iconNewDrawable = resource.getDrawable(R.drawable.list_icon_new);
						iconNewDrawable.setBounds(0, 0, iconNewDrawable.getIntrinsicWidth(), iconNewDrawable.getIntrinsicHeight());
					}
					// The adult icon goes on the left and the status icon on the right of the
					// title.
					titleText.setCompoundDrawables(item.isAdult ? adultDrawable : null, null, iconNewDrawable, null);
				}
				else if(item.isIconUpdate == true)
				{
					if(iconUpDrawable == null)
					{
						iconUpDrawable = resource.getDrawable(R.drawable.list_icon_up);
						iconUpDrawable.setBounds(0, 0, iconUpDrawable.getIntrinsicWidth(), iconUpDrawable.getIntrinsicHeight());
					}                                                                                                               
					titleText.setCompoundDrawables(item.isAdult ? adultDrawable : null, null, iconUpDrawable, null);
				}
				else if(item.isIconRest == true)
				{
					if(iconRestDrawable == null)
					{
						iconRestDrawable = resource.getDrawable(R.drawable.list_icon_rest);
						iconRestDrawable.setBounds(0, 0, iconRestDrawable.getIntrinsicWidth(), iconRestDrawable.getIntrinsicHeight());
					}
					titleText.setCompoundDrawables(item.isAdult ? adultDrawable : null, null, iconRestDrawable, null);
				}
				else if(item.isIconComplete == true && item.contentType != 4)
				{
					if(iconCompleteDrawable == null)
					{
						iconCompleteDrawable = resource.getDrawable(R.drawable.list_icon_complete);
						iconCompleteDrawable.setBounds(0, 0, iconCompleteDrawable.getIntrinsicWidth(), iconCompleteDrawable.getIntrinsicHeight());
					}
					titleText.setCompoundDrawables(item.isAdult ? adultDrawable : null, null, iconCompleteDrawable, null);
				}
				else
				{
					titleText.setCompoundDrawables(item.isAdult ? adultDrawable : null, null, null, null);
				}
			}
			else
			{
				titleText.setCompoundDrawables(item.isAdult ? adultDrawable : null, null, null, null);
			}
			authorText.setText(item.author);
			
			// Every page shows the package's sale-end text, not a per-title date.
			dateText.setText(getSaleEndText());

			ImageView imageView = (ImageView)layout.findViewById(R.id.comico_block_banner_image);
			
			// Both image view types get the same four overlay switches; the gift flag is not
			// applied to either.
			if(imageView instanceof ComicoImageView)
			{
				((ComicoImageView)imageView).useStatusConditionalFree(conditionalFreeOverlay);
				((ComicoImageView)imageView).useStatusAllFree(totalFreeOverlay);
				((ComicoImageView)imageView).useStatusPackage(packageOverlay);
				((ComicoImageView)imageView).useStatusContentType(contentTypeOverlay);
			}
			else if(imageView instanceof NewComicoImageView)
			{
				((NewComicoImageView)imageView).useStatusConditionalFree(conditionalFreeOverlay);
				((NewComicoImageView)imageView).useStatusAllFree(totalFreeOverlay);
				((NewComicoImageView)imageView).useStatusPackage(packageOverlay);
				((NewComicoImageView)imageView).useStatusContentType(contentTypeOverlay);
			}
			applyOverlay(imageView, item);
			
			// The item click listener receives the page view, so this tag decides what it reads.
			if(useTitleData == true)
			{
				layout.setTag(item);
			}
			else
			{
				layout.setTag(packageData);
			}
			// A null listener removes click handling from the page.
			layout.setOnClickListener(itemClickListener);
			
			// With the adult feature on and adult titles not allowed, adult titles show a
			// placeholder image instead of their thumbnail.
			if(AppConstants.USE_ADULT_FEATURE == true
					&& adultAllowed == false
					&& item.isAdult == true)
			{
				imageView.setImageResource(R.drawable.adult_312);
			}
			else
			{
				// Defaults to full quality when the application has no model.
				float ratio = 1.0f;
				ComicoModel model = ((ComicoApplication)getContext().getApplicationContext()).getModel();
				if(model != null)
				{
					ratio = model.getAdaptiveDownloadRatio();
				}
				// The thumbnail URL is the medium thumbnail path plus a resize postfix for
				// thumbnailSize and a quality postfix for the download ratio.
				ImageLoader2.getInstance().displayImage(
						item.pathThumbnailMedium + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(ratio),
						imageView);
			}
		}
	}
}
