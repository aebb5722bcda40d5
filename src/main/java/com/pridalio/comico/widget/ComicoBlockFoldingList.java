/*
 * Shows a ranked list of up to ten titles inside a FrameLayout, with the entries past the fifth
 * folded behind a toggle button. Each constructor calls init, which inflates the layout and
 * collects the item containers, the separators and, in the large layout, one overlay image view
 * per container. setData or updateImage filters the titles by the adult setting into
 * displayedItems, and bindItems then fills each container with rank, title, icons, author,
 * thumbnail and rank change. bindItems also records which views must hide while folded, and
 * toggleFold later shows or hides exactly those views. doCleanUp drops the references and child
 * views once the list is no longer needed.
 */
package com.pridalio.comico.widget;

import android.app.Activity;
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

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

/**
 * Registers itself as the click listener of the fold button and of every item container, so
 * onClick must tell them apart by view id.
 */
public class ComicoBlockFoldingList extends FrameLayout implements View.OnClickListener {
	
	@SuppressWarnings("unused")
	private final String TAG = ComicoBlockFoldingList.class.getSimpleName();

	/**
	 * Status icons are loaded from resources on first use in bindItems and then reused; doCleanUp
	 * nulls them, so a later bind would load them again.
	 */
	protected Drawable newIcon;
	protected Drawable upIcon;
	protected Drawable restIcon;
	protected Drawable completeIcon;
	protected Drawable adultIcon;
	
	/**
	 * Index 0 holds the thumbnail width and index 1 the height, in pixels; both are passed to the
	 * resize postfix of the thumbnail URL.
	 */
	protected int[]	thumbnailSize;
	
	/**
	 * Passed to ActionLogger when the list unfolds; with the adult feature on, the value 5 also
	 * turns on the content type badge in layouts that have no thumbnail.
	 */
	private int	contentType;

    private View contentView;
	protected TextView titleView;

	private View foldButton;
	private TextView foldButtonText;
	
	/**
	 * Only looked up when largeLayout is true; it stays null otherwise, and no overlays are
	 * created.
	 */
	private ViewGroup overlayContainer;
	/**
	 * Overlays are created in container order, so overlayViews.get(i) sits over
	 * itemContainers.get(i); those at index 5 and above are also listed as hidden overlays.
	 */
	private ArrayList<View> overlayViews = new ArrayList<View>();
	private ArrayList<View> hiddenOverlayViews = new ArrayList<View>();
	
	/**
	 * Holds containers 1 to 10 in order, skipping any that the layout lacks, so index i shows rank
	 * i + 1 from displayedItems.
	 */
	private ArrayList<ViewGroup> itemContainers;
	/**
	 * separators.get(i - 1) is the separator drawn above the item at index i, which is why item 0
	 * never touches a separator.
	 */
	private ArrayList<View> separators;
	// views shown only while the list is unfolded
	private ArrayList<View> hiddenViews = new ArrayList<View>();
	
	/**
	 * Containers 6 to 10 and separators 5 to 9, the views that make up the folded part of the
	 * list.
	 */
	private ArrayList<View> extraItemContainers = new ArrayList<View>();
	private ArrayList<View> extraSeparators = new ArrayList<View>();
	
	private View.OnClickListener itemClickListener;
	protected Drawable foldIcon, moreIcon;

	/**
	 * The list starts folded, so the first press of the fold button unfolds it.
	 */
	protected boolean folded = true;
	
	/**
	 * showAdult decides whether adult titles are kept when filtering; adultAllowed decides whether
	 * a kept adult title gets its real thumbnail or the placeholder image.
	 */
	protected boolean showAdult = false;
	protected boolean adultAllowed = false;

	/**
	 * allItems is the list as given to setData; displayedItems is the filtered copy that bindItems
	 * reads, index-aligned with itemContainers.
	 */
	private ArrayList<TitleChangeSortVO> allItems;
	private ArrayList<TitleChangeSortVO> displayedItems;

	protected boolean conditionalFreeOverlay = false;
	protected boolean totalFreeOverlay = false;
	protected boolean packageOverlay = false;
	protected boolean contentTypeOverlay = false;
	protected boolean giftOverlay = false;
	
	protected boolean titleIcon = false;
	protected boolean titleNewIcon = true;
	
	protected boolean largeLayout = true;
	
	public ComicoBlockFoldingList(Context context) {
		super(context);
		init();
	}

	public ComicoBlockFoldingList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ComicoBlockFoldingList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onClick(View view) {
		// The fold button toggles folding; any other click comes from an item container and goes
		// to the external listener, if one is set.
		switch (view.getId()) {
		case R.id.comico_block_folding_list_button:
			toggleFold();
			break;
			
		default:
			if(itemClickListener != null) {
				itemClickListener.onClick(view);
			}
			break;
		}
	}

	/**
	 * Clears the view lists and nulls most references so the views and drawables can be released.
	 * overlayViews is only emptied, not nulled. Because contentView is this view itself, its
	 * removeAllViews and the final removeAllViews both detach the inflated children.
	 */
	public void doCleanUp() {
		titleView = null;
		foldButton = null;
		foldButtonText = null;

		itemClickListener = null;
		
		foldIcon = null;
		moreIcon = null;
		
		upIcon  = null;
		restIcon = null;
		newIcon = null;
		completeIcon = null;
		adultIcon = null;		

		extraItemContainers.clear();
		extraSeparators.clear();
		
		hiddenOverlayViews.clear();
		hiddenViews.clear();
		
		if(overlayContainer != null) {
			overlayContainer.removeAllViews();
		}
		
		overlayContainer = null;
		
		if (displayedItems != null) {
			displayedItems.clear();
		}
		displayedItems = null;
		
		if (itemContainers != null) {
			itemContainers.clear();
		}
		itemContainers = null;

		if (overlayViews != null) {
			overlayViews.clear();
		}

		if (separators != null) {
			separators.clear();
		}
		separators = null;

		allItems = null;

		
		if (contentView != null && contentView instanceof ViewGroup) {
		    ((ViewGroup)contentView).removeAllViews();
		}
		contentView = null;
		
		removeAllViews();
	}
	
	/**
	 * Filters allItems again with the current adult setting and rebinds on the calling thread,
	 * unlike setData, which posts the bind. It does nothing when the adult feature is off. Call it
	 * after setAdultStatus to apply a new setting.
	 */
	public void updateImage() {
		if (AppConstants.USE_ADULT_FEATURE) {
			ArrayList<TitleChangeSortVO> droppedItems = new ArrayList<TitleChangeSortVO>();
			
			if (showAdult) {
				if (allItems != null) {
					droppedItems.addAll(allItems);
				}
			} else {
				if (allItems != null) {
					for (TitleChangeSortVO t : allItems) {
						// Without showAdult, items whose titleData is null are dropped along with
						// adult ones; for example, [adult A, B, C with null titleData] becomes
						// [B].
						if (t.titleData != null && !t.titleData.isAdult) {
							droppedItems.add(t);
						}
					}
				}
			}
			

			int containerCount = itemContainers.size();
			for (int i = 0; i < droppedItems.size(); i++) {
				// Items beyond the number of containers are filtered but never tagged or shown.
				if (i < containerCount) {
					ViewGroup container = itemContainers.get(i);
					container.setTag(droppedItems.get(i));
				}
			}


			displayedItems = droppedItems;
			bindItems();
		}
	}
	
	/**
	 * Only stores the flags; nothing is redrawn until updateImage or setData binds again.
	 */
	public void setAdultStatus(boolean showAdult, boolean adultAllowed) {
		this.showAdult = showAdult;
		this.adultAllowed = adultAllowed;
	}
	
	/**
	 * Like the other overlay setters, this only stores a flag; bindItems pushes the flags to the
	 * overlay views on its next run.
	 */
	public void showOverlayContidionalFreeIcon(boolean show) {
		conditionalFreeOverlay = show;
	}
	
	public void showOverlayTotalFreeIcon(boolean show) {
		totalFreeOverlay = show;
	}
	
	public void showOverlayPackageIcon(boolean show) {
		packageOverlay = show;
	}
	public void showOverlayContentType(boolean show) {
		contentTypeOverlay = show;
	}
	
	public void showOverlayGift(boolean show) {
		giftOverlay = show;
	}
	
	/**
	 * Leaves contentTypeOverlay as it was.
	 */
	public void showAllOverlay() {
		conditionalFreeOverlay = true;
		totalFreeOverlay = true;
		packageOverlay = true;
		giftOverlay = true;
	}
	
	/**
	 * When off, bindItems clears every compound drawable on the title text, including the new icon
	 * chosen by showTitleNewIcon.
	 */
	public void showTitleIcon(boolean show) {
		titleIcon = show;
	}
	
	public void showTitleNewIcon(boolean show) {
		titleNewIcon = show;
	}

	/**
	 * Filters on the calling thread, then binds through runOnUiThread, which runs at once when
	 * already on the UI thread. The context must be an Activity, or the cast throws.
	 */
	public void setData(ArrayList<TitleChangeSortVO> data) {
		allItems = data;
		ArrayList<TitleChangeSortVO> droppedItems = new ArrayList<TitleChangeSortVO>();
		
		if (showAdult) {
			if (allItems != null) {
				droppedItems.addAll(allItems);
			}
		} else {
			if (allItems != null) {
				for (TitleChangeSortVO t : allItems) {
					if (t.titleData != null && !t.titleData.isAdult) {
						droppedItems.add(t);
					}
				}
			}
		}

		// Guards against a call after doCleanUp has set itemContainers to null.
		int containerCount = itemContainers == null ? 0 : itemContainers.size();
		for (int i = 0; i < droppedItems.size(); i++) {
			if (i < containerCount) {
				ViewGroup container = itemContainers.get(i);
				container.setTag(droppedItems.get(i));
			}
		}

		// Assigned before posting, so the posted bind reads this list.
		displayedItems = droppedItems;
		
        ((Activity)getContext()).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				bindItems();
			}
		});
	}
	
	public void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}
	
	/**
	 * The text is set on the UI thread; the context must be an Activity.
	 */
	public void setTitle(final String title) {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				titleView.setText(title);	
			}
		});
	}
	
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * Chosen while init runs, so largeLayout must already hold its value by then; its initializer
	 * has run by the time this class's constructor body calls init.
	 */
	protected int getLayoutResId() {
		return largeLayout ? R.layout.comico_block_folding_list_large : R.layout.comico_block_folding_list;
	}
	
	/**
	 * Runs from each constructor. An override in a subclass runs before the subclass's own field
	 * initializers.
	 */
	protected void init() {
		Context context = getContext();
		Resources res = context.getResources();
		
		thumbnailSize = new int[2];
		thumbnailSize[0] = res.getDimensionPixelSize(R.dimen.vertical_thumbnail_width);
		thumbnailSize[1] = res.getDimensionPixelSize(R.dimen.small_thumbnail_height);
		
		foldIcon = res.getDrawable(R.drawable.rank_bt_fold);
		// setCompoundDrawables draws a drawable at its current bounds, so bounds are set to the
		// intrinsic size here and wherever a compound drawable is loaded.
		foldIcon.setBounds(0, 0, foldIcon.getIntrinsicWidth(), foldIcon.getIntrinsicHeight());

		moreIcon = res.getDrawable(R.drawable.rank_bt_more);
		moreIcon.setBounds(0, 0, moreIcon.getIntrinsicWidth(), moreIcon.getIntrinsicHeight());

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the root, so contentView is this view rather
		// than the inflated layout's top view.
		contentView = inflater.inflate(getLayoutResId(), this, true);
		titleView = (TextView) findViewById(R.id.comico_block_title);
		

		foldButton = findViewById(R.id.comico_block_folding_list_button);
		foldButtonText = (TextView) findViewById(R.id.comico_block_folding_list_button_text);

		// The layout is expected to contain the fold button; a missing one throws here.
		foldButton.setOnClickListener(this);
		
		itemContainers = new ArrayList<ViewGroup>();
		
		ViewGroup itemContainer1 = (ViewGroup) findViewById(R.id.comico_block_list_item_container_1);
		if (itemContainer1 != null) {
			itemContainer1.setOnClickListener(this);
			itemContainers.add(itemContainer1);
		}
		
		ViewGroup itemContainer2 = (ViewGroup) findViewById(R.id.comico_block_list_item_container_2);
		if (itemContainer2 != null) {
			itemContainer2.setOnClickListener(this);
			itemContainers.add(itemContainer2);
		}
		
		ViewGroup itemContainer3 = (ViewGroup) findViewById(R.id.comico_block_list_item_container_3);
		if (itemContainer3 != null) {
			itemContainer3.setOnClickListener(this);
			itemContainers.add(itemContainer3);
		}

		ViewGroup itemContainer4 = (ViewGroup) findViewById(R.id.comico_block_list_item_container_4);
		if (itemContainer4 != null) {
			itemContainer4.setOnClickListener(this);
			itemContainers.add(itemContainer4);
		}
		
		ViewGroup itemContainer5 = (ViewGroup) findViewById(R.id.comico_block_list_item_container_5);
		if (itemContainer5 != null) {
			itemContainer5.setOnClickListener(this);
			itemContainers.add(itemContainer5);
		}
		
		// From the sixth container on, each container is also recorded as an extra, so bindItems
		// can hide it while folded.
		ViewGroup itemContainer6 = (ViewGroup) findViewById(R.id.comico_block_list_item_container_6);
		if (itemContainer6 != null) {
			itemContainer6.setOnClickListener(this);
			itemContainers.add(itemContainer6);
			extraItemContainers.add(itemContainer6);
		}
		
		ViewGroup itemContainer7 = (ViewGroup) findViewById(R.id.comico_block_list_item_container_7);
		if (itemContainer7 != null) {
			itemContainer7.setOnClickListener(this);
			itemContainers.add(itemContainer7);
			extraItemContainers.add(itemContainer7);
		}
		
		ViewGroup itemContainer8 = (ViewGroup) findViewById(R.id.comico_block_list_item_container_8);
		if (itemContainer8 != null) {
			itemContainer8.setOnClickListener(this);
			itemContainers.add(itemContainer8);
			extraItemContainers.add(itemContainer8);
		}

		ViewGroup itemContainer9 = (ViewGroup) findViewById(R.id.comico_block_list_item_container_9);
		if (itemContainer9 != null) {
			itemContainer9.setOnClickListener(this);
			itemContainers.add(itemContainer9);
			extraItemContainers.add(itemContainer9);
		}

		ViewGroup itemContainer10 = (ViewGroup) findViewById(R.id.comico_block_list_item_container_10);
		if (itemContainer10 != null) {
			itemContainer10.setOnClickListener(this);
			itemContainers.add(itemContainer10);
			extraItemContainers.add(itemContainer10);
		}
		
		// Separators 1 to 4 are added even when absent, so a layout with items 2 to 5 must define
		// them for bindItems.
		separators = new ArrayList<View>();
		separators.add(findViewById(R.id.comico_block_list_item_separator_1));
		separators.add(findViewById(R.id.comico_block_list_item_separator_2));
		separators.add(findViewById(R.id.comico_block_list_item_separator_3));
		separators.add(findViewById(R.id.comico_block_list_item_separator_4));
		
		// Separators 5 to 9 sit above items 6 to 10 and belong to the folded part.
		View separator5 = findViewById(R.id.comico_block_list_item_separator_5);
		if (separator5 != null) {
			separators.add(separator5);
			extraSeparators.add(separator5);
		}

		View separator6 = findViewById(R.id.comico_block_list_item_separator_6);
		if (separator6 != null) {
			separators.add(separator6);
			extraSeparators.add(separator6);
		}
		
		View separator7 = findViewById(R.id.comico_block_list_item_separator_7);
		if (separator7 != null) {
			separators.add(separator7);
			extraSeparators.add(separator7);
		}
		
		View separator8 = findViewById(R.id.comico_block_list_item_separator_8);
		if (separator8 != null) {
			separators.add(separator8);
			extraSeparators.add(separator8);
		}
		
		View separator9 = findViewById(R.id.comico_block_list_item_separator_9);
		if (separator9 != null) {
			separators.add(separator9);
			extraSeparators.add(separator9);
		}
		
		if(largeLayout) {
			overlayContainer = (ViewGroup) findViewById(R.id.comico_block_overlay);
			
			if(overlayContainer != null) {
				int halfPadding = res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half);
				int titleHeight = res.getDimensionPixelSize(R.dimen.comico_block_title_height);
				
				// Each row moves the next overlay down by itemHeight + 1. With titleHeight 40,
				// itemHeight 100 and halfPadding 5, the top margins come out as 36, 137, 238 and
				// so on.
				int topPosition = titleHeight + 1;
				
				// The overlay starts halfPadding left of the thumbnail column, after the side
				// padding and the rank column. It is the thumbnail width plus halfPadding on each
				// side, and its padding keeps the image inside that column.
				int leftPosition = res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding) + res.getDimensionPixelSize(R.dimen.ontime_ranking_item_rank_width);
				int overlayWidth = res.getDimensionPixelSize(R.dimen.vertical_thumbnail_width) + (halfPadding*2);
				
				int itemHeight = res.getDimensionPixelSize(R.dimen.ontime_ranking_item_height_big);
				int overlayHeight = itemHeight + halfPadding;
				
				// one overlay per item, stacked below the title; items past the fifth start hidden
				for (int i = 0; i < itemContainers.size(); i++) {
					NewComicoImageView overlay = new NewComicoImageView(context);
					FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(overlayWidth, overlayHeight);
					
					overlayParams.leftMargin = leftPosition - halfPadding;
					overlayParams.topMargin = topPosition - halfPadding;
					
					overlay.setLayoutParams(overlayParams);
					
					overlay.setPadding(halfPadding, halfPadding, halfPadding, 0);
					
					overlayContainer.addView(overlay);
					overlayViews.add(overlay);
					
					topPosition += itemHeight + 1;
					// Overlays from the sixth one on start gone and belong to the folded part,
					// matching containers 6 to 10.
					if (i >= 5) {
						overlay.setVisibility(View.GONE);
						hiddenOverlayViews.add(overlay);
					}
				}
			}
		}
	}
	
	/**
	 * Only overlays that implement OverlayListener receive the title data; other image views are
	 * left unchanged.
	 */
	protected void bindOverlayView(ImageView overlay, TitleVO data) {
		if(overlay instanceof OverlayListener) {
			((OverlayListener)overlay).updateOverlay(data);
		}
	}
	
	/**
	 * Does nothing until init has run and data has been set, or after doCleanUp.
	 */
	private void bindItems() {
		if (itemContainers == null || displayedItems == null) {
			return;
		}
		
		int containerCount = itemContainers.size();
		int dataCount = displayedItems.size();
		
		// With five items or fewer there is nothing to fold; INVISIBLE keeps the button's space in
		// the layout.
		if (dataCount <= 5) {
			foldButton.setVisibility(View.INVISIBLE);
		} else {
			foldButton.setVisibility(View.VISIBLE);
		}
		
		// Rebuilt on every bind, so toggleFold acts only on the views of items present in the last
		// bind.
		hiddenViews.clear();
		for (View view : overlayViews) {
			if(view instanceof NewComicoImageView) {
				((NewComicoImageView)view).useStatusGift(giftOverlay);
				((NewComicoImageView)view).useStatusContentType(contentTypeOverlay);
			}
		}
		
		Resources resources = this.getResources();
		
		for (int i = 0; i < containerCount; i++) {
			ViewGroup container = itemContainers.get(i);
			if (container == null) {
				continue;
			}
			// Containers without data are hidden, along with the separator above them and their
			// overlay.
			if (i >= dataCount) {
				container.setVisibility(View.GONE);
				if (i > 0) {
					separators.get(i-1).setVisibility(View.GONE);
					overlayViews.get(i).setVisibility(View.GONE);
				} else if (i < overlayViews.size()) {
					overlayViews.get(i).setVisibility(View.GONE);
				}
				continue;
			}
			
			container.setVisibility(View.VISIBLE);
			// The first item has no separator, so its overlay is shown here rather than in the i >
			// 0 branch.
			if (i == 0 && i < overlayViews.size()) {
				overlayViews.get(i).setVisibility(View.VISIBLE);
			}
			
			// Only extra views that actually hold data are collected, so unfolding never shows
			// empty rows.
			if (extraItemContainers.contains(container)) {
				hiddenViews.add(container);
			}
			
			if (i > 0) {
				View separator = separators.get(i-1);
				separator.setVisibility(View.VISIBLE);
				
				if (extraSeparators.contains(separator)) {
					hiddenViews.add(separator);
				}
				
				overlayViews.get(i).setVisibility(View.VISIBLE);
				
				View overlay = overlayViews.get(i);
				overlay.setVisibility(View.VISIBLE);
				if (hiddenOverlayViews.contains(overlay)) {
					hiddenViews.add(overlay);
				}
			}
			
			// Runs on each pass, hiding the extras collected so far, so the whole folded part
			// stays hidden while folded.
			if(folded) {
				for (View hiddenView : hiddenViews) {
					hiddenView.setVisibility(View.GONE);
				}
			}
		
			TitleChangeSortVO td = displayedItems.get(i);

			TextView rankView = (TextView) container.findViewById(R.id.ranking_item_rank);
			// Ranks are one-based from the position in displayedItems, so filtering out adult
			// titles renumbers the rest.
			rankView.setText(Integer.toString(i + 1));
			if(i == 0)
				rankView.setTextColor(resources.getColor(R.color.color_main_theme));
			
			TextView titleText = (TextView) container.findViewById(R.id.ranking_item_title);
			
			
			if (td.titleData != null) {
				titleText.setText(td.titleData.title);
				// The right-hand icon follows a fixed order: new (only when titleNewIcon is on),
				// then update, then rest, then complete unless contentType is 4. The adult icon
				// goes on the left whenever the title is adult. For example, isIconNew and
				// isIconUpdate together with titleNewIcon off give the up icon.
				if (titleIcon) {

					if (adultIcon == null) {
						adultIcon = resources.getDrawable(R.drawable.icon_adult);
						adultIcon.setBounds(0, 0, adultIcon.getIntrinsicWidth(), adultIcon.getIntrinsicHeight());
					}

					if (titleNewIcon && td.titleData.isIconNew) {
						if (newIcon == null) {
							newIcon = resources.getDrawable(R.drawable.list_icon_new);
							newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
						}
						titleText.setCompoundDrawables(td.titleData.isAdult ? adultIcon : null , null, newIcon, null);
					} else if (td.titleData.isIconUpdate) {
						if (upIcon == null) {
							upIcon = resources.getDrawable(R.drawable.list_icon_up);
							upIcon.setBounds(0, 0, upIcon.getIntrinsicWidth(), upIcon.getIntrinsicHeight());
						}
						titleText.setCompoundDrawables(td.titleData.isAdult ? adultIcon : null, null, upIcon, null);
					} else if (td.titleData.isIconRest) {
						if (restIcon == null) {
							restIcon = resources.getDrawable(R.drawable.list_icon_rest);
							restIcon.setBounds(0, 0, restIcon.getIntrinsicWidth(), restIcon.getIntrinsicHeight());
						}
						titleText.setCompoundDrawables(td.titleData.isAdult ? adultIcon : null, null, restIcon, null);
					} else if (td.titleData.isIconComplete && td.titleData.contentType != 4) {
						if (completeIcon == null) {
							completeIcon = resources.getDrawable(R.drawable.list_icon_complete);
							completeIcon.setBounds(0, 0, completeIcon.getIntrinsicWidth(), completeIcon.getIntrinsicHeight());
						}
						titleText.setCompoundDrawables(td.titleData.isAdult ? adultIcon : null, null, completeIcon, null);

					}
					else {
						titleText.setCompoundDrawables(td.titleData.isAdult ? adultIcon : null, null, null, null);
					}
					
				} else {
					titleText.setCompoundDrawables(null, null, null, null);
				}
			}

			TextView authorView = (TextView) container.findViewById(R.id.ranking_item_author);
			if (td.titleData != null) {
				authorView.setText(td.titleData.author);
			}

			
			ImageView thumbnail = (ImageView) container.findViewById(R.id.ranking_item_thumbnail);
			if (td.titleData != null) {
				// Layouts without a thumbnail view show a content type badge instead, and only
				// when the adult feature is on and contentType is 5.
				if (thumbnail == null) {
					if (AppConstants.USE_ADULT_FEATURE && (contentType == 5)) {
						ImageView contentTypeImage = (ImageView) container.findViewById(R.id.ranking_item_title_content_type);
						
						if (contentTypeImage != null) {
							contentTypeImage.setVisibility(View.VISIBLE);
							
							// Types 3 and 4 share one icon; any other value leaves the image the
							// view already had.
							switch (td.titleData.contentType) {
							case 0:
								contentTypeImage.setImageResource(R.drawable.icon_webt_s);
								break;
								
							case 1:
								contentTypeImage.setImageResource(R.drawable.icon_vol_s);
								break;
								
							case 2:
								contentTypeImage.setImageResource(R.drawable.icon_gen_s);
								break;
								
							case 3:
								contentTypeImage.setImageResource(R.drawable.icon_ani_s);
								break;
								
							case 4:
								contentTypeImage.setImageResource(R.drawable.icon_ani_s);
								break;
								
							default:
								break;
							}
						}					
					}
				} else {
					// The current overlay flags are applied to each item's overlay just before it
					// receives its title data.
					if (overlayViews != null && i < overlayViews.size()) {
						View overlayView = overlayViews.get(i);
						if (overlayView instanceof NewComicoImageView) {
							((NewComicoImageView)overlayView).useStatusConditionalFree(conditionalFreeOverlay);
							((NewComicoImageView)overlayView).useStatusAllFree(totalFreeOverlay);
							((NewComicoImageView)overlayView).useStatusPackage(packageOverlay);
							((NewComicoImageView)overlayView).useStatusContentType(contentTypeOverlay);
							((NewComicoImageView)overlayView).useStatusGift(giftOverlay);
							
							bindOverlayView((ImageView) overlayView, td.titleData);
						}
					}
					
	
					// The real thumbnail loads when the adult feature is off, adult titles are
					// allowed, or the title is not adult; otherwise a placeholder is shown. The
					// quality postfix uses the model's adaptive ratio, or 1.0 when there is no
					// model.
					if (!AppConstants.USE_ADULT_FEATURE || adultAllowed || !td.titleData.isAdult) {
						ComicoApplication application = (ComicoApplication) getContext().getApplicationContext();
						ComicoModel model = application.getModel();
						float adaptiveRatio = 1.0f;
						if (model != null) {
							adaptiveRatio = model.getAdaptiveDownloadRatio();
						}
						ImageManager.getInstance().displayImage(td.titleData.pathThumbnailMedium + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(adaptiveRatio),
								thumbnail);					
					} else {
						thumbnail.setImageResource(R.drawable.adult_312);
					}
				}
			}


			ImageView statusNew = (ImageView)container.findViewById(R.id.ranking_item_status_new);
			ImageView statusNone = (ImageView)container.findViewById(R.id.ranking_item_status_none);
			TextView statusUpDown = (TextView)container.findViewById(R.id.ranking_item_status_updown);
			// change: 0 = unchanged, 10000 = new entry, otherwise rank delta
			switch (td.change) {
			case 0:
				statusNew.setVisibility(View.GONE);
				statusNone.setVisibility(View.VISIBLE);
				statusUpDown.setVisibility(View.GONE);
				break;
			case 10000:
				statusNew.setVisibility(View.VISIBLE);
				statusNone.setVisibility(View.GONE);
				statusUpDown.setVisibility(View.GONE);
				break;
			// Any other value is a rank delta shown as its absolute value with an up or down arrow
			// by sign; for example, -3 shows "3" with the down arrow.
			default:
				statusNew.setVisibility(View.GONE);
				statusNone.setVisibility(View.GONE);
				statusUpDown.setVisibility(View.VISIBLE);
				statusUpDown.setText(Integer.toString(Math.abs(td.change)));
				Drawable d;
				if (td.change > 0) {
					d = resources.getDrawable(R.drawable.rank_icon_up);
				} else {
					d = resources.getDrawable(R.drawable.rank_icon_down);
				}
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				statusUpDown.setCompoundDrawables(d, null, null, null);
				break;
			}

			// The container's tag is set again to the bound item, so a click listener that
			// receives the container can read that item with getTag().
			container.setTag(td);
		}
	}

	/**
	 * Flips the state and shows or hides the views collected by the last bind. Only unfolding is
	 * logged.
	 */
	private void toggleFold() {
		Resources resources = this.getResources();
		if (!folded) {
			folded = true;
			foldButtonText.setText(resources.getString(R.string.watch_more));
			foldButtonText.setCompoundDrawables(null, null, moreIcon, null);
			
			for(View hiddenView : hiddenViews) {
				hiddenView.setVisibility(View.GONE);
			}
		} else {
			folded = false;
			ActionLogger.clickedWithContentType(this.getContext(), contentType, "realtimeRankingMore", -1);
			foldButtonText.setText(resources.getString(R.string.fold));
			foldButtonText.setCompoundDrawables(null, null, foldIcon, null);	
			
			for(View hiddenView : hiddenViews) {
				hiddenView.setVisibility(View.VISIBLE);
			}
		}
	}
}
