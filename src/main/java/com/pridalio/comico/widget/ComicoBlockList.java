/*
 * A FrameLayout widget that inflates a layout with up to three clickable item containers and fills
 * them with best-comment entries: a title thumbnail, the title with a status icon, the author, a
 * like count, a nickname and the comment text. Callers set the adult and overlay flags first, then
 * pass a list to setData. setData filters the list, tags each container with its item and binds on
 * the UI thread through bindItems. updateImage reruns the same filter on the stored list after the
 * flags change. Clicks on any container go to the one listener from setItemClickListener.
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
import com.pridalio.comico.data.BestCommentVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

public class ComicoBlockList extends FrameLayout implements View.OnClickListener
{
	private final String logTag = ComicoBlockList.class.getSimpleName();

	/**
	 * adultVisible decides whether adult titles stay in the displayed list. adultThumbnailVisible
	 * decides whether an adult title's thumbnail is loaded or swapped for a fixed drawable. Both
	 * are read on the next setData or updateImage.
	 */
	protected boolean adultVisible = false;
	protected boolean adultThumbnailVisible = false;

	/**
	 * Of these, only the gift and content-type flags are pushed to the thumbnails during binding.
	 */
	protected boolean overlayConditionalFreeIcon = false;
	protected boolean overlayTotalFreeIcon = false;
	protected boolean overlayPackageIcon = false;
	protected boolean overlayContentType = false;
	protected boolean overlayGift = false;

	/**
	 * titleIconEnabled gates every status icon beside the title. titleNewIconEnabled gates only
	 * the new icon, so with it off a new title falls through to the update, rest and complete
	 * checks.
	 */
	protected boolean titleIconEnabled = false;
	protected boolean titleNewIconEnabled = true;

	/**
	 * Index i of itemContainers, displayedItems and separators refer to the same row. allItems
	 * keeps the unfiltered list so updateImage can filter it again.
	 */
	private ArrayList<ViewGroup> itemContainers;
	private ArrayList<BestCommentVO> allItems;
	private ArrayList<BestCommentVO> displayedItems;
	private View[] separators;

	protected TextView titleView;
	/**
	 * Loaded on first use in bindItems with bounds set to their intrinsic size, because
	 * setCompoundDrawables draws nothing without bounds. Each is shared by all rows.
	 */
	protected Drawable updateIcon, restIcon, newIcon, completeIcon, adultIcon;

	/**
	 * Width and height in pixels, passed to the thumbnail resize postfix.
	 */
	protected int[] thumbnailSize;

	private View rootView;
	private OnClickListener itemClickListener;

	public ComicoBlockList(Context context)
	{
		super(context);
		initViews();
	}

	public ComicoBlockList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public ComicoBlockList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Every container routes here, and its tag holds its BestCommentVO, so the listener can read
	 * the clicked item with getTag.
	 */
	@Override
	public void onClick(View v)
	{
		if (itemClickListener != null)
			itemClickListener.onClick(v);
	}

	/**
	 * Because inflate attached the layout to this view, rootView is this view itself. Both
	 * removeAllViews calls therefore strip the inflated layout.
	 */
	public void doCleanUp()
	{
		titleView = null;
		itemClickListener = null;

		updateIcon = restIcon = newIcon = completeIcon = adultIcon = null;

		if (displayedItems != null)
			displayedItems.clear();

		displayedItems = null;

		if (itemContainers != null)
			itemContainers.clear();

		itemContainers = null;

		separators = null;
		allItems = null;

		if (rootView != null)
		{
			if (rootView instanceof ViewGroup)
				((ViewGroup) rootView).removeAllViews();
		}

		rootView = null;

		removeAllViews();
	}

	/**
	 * Acts only when the adult feature is on. Unlike setData, it binds on the calling thread, so
	 * it belongs on the UI thread.
	 */
	public void updateImage()
	{
		if (AppConstants.USE_ADULT_FEATURE)
		{
			ArrayList<BestCommentVO> updatedObjects = new ArrayList<>();

			if (this.adultVisible)
			{
				if (this.allItems != null)
					updatedObjects.addAll(this.allItems);
			}
			else
			{
				if (this.allItems != null)
				{
					for (BestCommentVO vo : this.allItems)
					{
						// When adult titles are hidden, an item with null titleData is dropped
						// too. For example, [adult A, B without title, C] becomes [C] when hidden
						// but stays whole when visible.
						if (vo.titleData != null && !vo.titleData.isAdult)
							updatedObjects.add(vo);
					}
				}
			}

			int containerCount = this.itemContainers.size();

			// Only the first containerCount items get tags. Extra items remain in displayedItems,
			// but bindItems walks only the containers.
			for (int i = 0; i < updatedObjects.size(); i++)
			{
				if (i < containerCount)
					this.itemContainers.get(i).setTag(updatedObjects.get(i));
			}

			this.displayedItems = updatedObjects;
			bindItems();
		}
	}

	/**
	 * Takes effect on the next setData or updateImage, not immediately.
	 */
	public void setAdultStatus(boolean visible, boolean thumb)
	{
		this.adultVisible = visible;
		this.adultThumbnailVisible = thumb;
	}

	public void showOverlayContidionalFreeIcon(boolean show)
	{
		this.overlayConditionalFreeIcon = show;
	}

	public void showOverlayTotalFreeIcon(boolean show)
	{
		this.overlayTotalFreeIcon = show;
	}

	public void showOverlayPackageIcon(boolean show)
	{
		this.overlayPackageIcon = show;
	}

	public void showOverlayContentType(boolean show)
	{
		this.overlayContentType = show;
	}

	public void showOverlayGift(boolean show)
	{
		this.overlayGift = show;
	}

	/**
	 * Sets four flags and leaves the content-type flag as it was.
	 */
	public void showAllOverlay()
	{
		this.overlayConditionalFreeIcon = true;
		this.overlayTotalFreeIcon = true;
		this.overlayPackageIcon = true;
		this.overlayGift = true;
	}

	public void showTitleIcon(boolean show)
	{
		this.titleIconEnabled = show;
	}

	public void showTitleNewIcon(boolean show)
	{
		this.titleNewIconEnabled = show;
	}

	/**
	 * The caller's list is kept by reference; only the filtered result is a new list. Binding is
	 * posted through runOnUiThread, so this may be called off the UI thread, and the context must
	 * be an Activity.
	 */
	public void setData(ArrayList<BestCommentVO> data)
	{
		this.allItems = data;

		ArrayList<BestCommentVO> updatedObjects = new ArrayList<>();

		if (this.adultVisible)
		{
			if (this.allItems != null)
				updatedObjects.addAll(this.allItems);
		}
		else
		{
			if (this.allItems != null)
			{
				for (BestCommentVO vo : this.allItems)
				{
					if (vo.titleData != null && !vo.titleData.isAdult)
						updatedObjects.add(vo);
				}
			}
		}

		int containerCount = this.itemContainers.size();
		int objectCount = updatedObjects.size();

		if (containerCount > 0)
		{
			for (int i = 0; i < objectCount; i++)
			{
				if (i < containerCount && i < objectCount)
					this.itemContainers.get(i).setTag(updatedObjects.get(i));
			}
		}

		this.displayedItems = updatedObjects;

		((Activity) getContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bindItems();
			}
		});
	}

	public void setItemClickListener(OnClickListener listener)
	{
		this.itemClickListener = listener;
	}

	/**
	 * Sets the text for this list item's title.
	 *
	 * @param title The text for the list item's title
	 */
	public void setTitle(final String title)
	{
		((Activity) getContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Posted to the UI thread like binding, so callers may set the title from any
				// thread.
				titleView.setText(title);
			}
		});
	}

	/**
	 * Subclasses may return another layout, but it needs the same view ids, because initViews and
	 * bindItems look them up.
	 */
	protected int getLayoutId()
	{
		return R.layout.comico_block_list;
	}

	/**
	 * Runs from each constructor, so in a subclass it runs before that subclass's field
	 * initializers and constructor body.
	 */
	protected void initViews()
	{
		Context context = getContext();
		Resources res = context.getResources();

		this.thumbnailSize = new int[2];
		this.thumbnailSize[0] = res.getDimensionPixelSize(R.dimen.medium_thumbnail_width);
		this.thumbnailSize[1] = res.getDimensionPixelSize(R.dimen.medium_thumbnail_height);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = inflater.inflate(getLayoutId(), this, true);

		this.titleView = (TextView) findViewById(R.id.comico_block_title);

		this.itemContainers = new ArrayList<>();

		// Containers missing from the layout are skipped, so the list holds zero to three entries
		// in the order 1, 2, 3.
		ViewGroup container = (ViewGroup) findViewById(R.id.comico_block_list_item_container_1);

		if (container != null)
		{
			container.setOnClickListener(this);
			this.itemContainers.add(container);
		}

		container = (ViewGroup) findViewById(R.id.comico_block_list_item_container_2);

		if (container != null)
		{
			container.setOnClickListener(this);
			this.itemContainers.add(container);
		}

		container = (ViewGroup) findViewById(R.id.comico_block_list_item_container_3);

		if (container != null)
		{
			container.setOnClickListener(this);
			this.itemContainers.add(container);
		}

		// Slot 0 is never filled, so the first row never toggles a separator. Separators 1 and 2
		// sit before the second and third rows.
		this.separators = new View[this.itemContainers.size()];
		this.separators[1] = findViewById(R.id.comico_block_list_item_separator_1);
		this.separators[2] = findViewById(R.id.comico_block_list_item_separator_2);
	}

	/**
	 * Hands the title to thumbnails that implement OverlayListener and ignores all others.
	 * Subclasses may override this.
	 */
	protected void applyOverlay(ImageView view, TitleVO vo)
	{
		if (view instanceof OverlayListener)
		{
			((OverlayListener)view).updateOverlay(vo);
		}
	}

	/**
	 * Walks every container, filling and showing those with an item and hiding the rest. For
	 * example, with 3 containers and 2 items, rows 0 and 1 are shown and row 2 and its separator
	 * are gone.
	 */
	private void bindItems()
	{
		if (this.itemContainers != null && this.displayedItems != null)
		{
			Resources res = getResources();

			int containerCount = this.itemContainers.size();
			int objectCount = this.displayedItems.size();

			for (int i = 0; i < containerCount; i++)
			{
				ViewGroup container = this.itemContainers.get(i);

				if (i < objectCount)
				{
					if (container != null)
					{
						container.setVisibility(View.VISIBLE);

						View separator = this.separators[i];

						if (separator != null)
							separator.setVisibility(View.VISIBLE);

						BestCommentVO vo = this.displayedItems.get(i);

						// Without titleData, the thumbnail, title and author keep whatever an
						// earlier bind left. The comment fields below are still updated.
						if (vo.titleData != null)
						{
							ImageView tmpImageView = (ImageView) container.findViewById(R.id.comment_item_thumbnail);

							if (tmpImageView instanceof NewComicoImageView)
							{
								NewComicoImageView overlayView = (NewComicoImageView)tmpImageView;
								overlayView.useStatusGift(this.overlayGift);
								overlayView.useStatusContentType(this.overlayContentType);
							}

							applyOverlay(tmpImageView, vo.titleData);

							if (AppConstants.USE_ADULT_FEATURE && !this.adultThumbnailVisible && vo.titleData.isAdult)
								tmpImageView.setImageResource(R.drawable.adult_312);
							else
							{
								ComicoApplication pApp = (ComicoApplication) getContext().getApplicationContext();
								ComicoModel model = pApp.getModel();

								// Defaults to full ratio when the application has no model. The
								// ratio picks the image quality postfix.
								float downloadRatio = 1.0f;

								if (model != null)
									downloadRatio = model.getAdaptiveDownloadRatio();

								// The URL is the medium thumbnail path, then the resize postfix
								// for thumbnailSize, then the quality postfix.
								ImageLoader2.getInstance().displayImage(
										vo.titleData.pathThumbnailMedium +
										UserSession.getThumbnailSmallResizeUrlPostfix(this.thumbnailSize[0], this.thumbnailSize[1]) +
										UserSession.getImageQualityPostfix(downloadRatio),
										tmpImageView);
							}

							TextView tmpTextView = (TextView) container.findViewById(R.id.comment_item_title);
							tmpTextView.setText(vo.titleData.title);

							// Icon priority runs new (if enabled), then update, rest and complete.
							// Complete is skipped when contentType is 4. For example, a title
							// flagged both new and updated shows the update icon when new icons
							// are off. The left drawable is adultIcon for adult titles.
							if(titleIconEnabled)
							{
								if( titleNewIconEnabled && vo.titleData.isIconNew )
								{
									if( newIcon == null )
									{
										newIcon = res.getDrawable(R.drawable.list_icon_new);
										newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
									}

									tmpTextView.setCompoundDrawables(vo.titleData.isAdult ? adultIcon : null, null, newIcon, null);
								}
								else if( vo.titleData.isIconUpdate )
								{
									if( updateIcon == null )
									{
										updateIcon = res.getDrawable(R.drawable.list_icon_up);
										updateIcon.setBounds(0, 0, updateIcon.getIntrinsicWidth(), updateIcon.getIntrinsicHeight());
									}

									tmpTextView.setCompoundDrawables(vo.titleData.isAdult ? adultIcon : null, null, updateIcon, null);
								}
								else if ( vo.titleData.isIconRest )
								{
									if( restIcon == null )
									{
										restIcon = res.getDrawable(R.drawable.list_icon_rest);
										restIcon.setBounds(0, 0, restIcon.getIntrinsicWidth(), restIcon.getIntrinsicHeight());
									}

									tmpTextView.setCompoundDrawables(vo.titleData.isAdult ? adultIcon : null, null, restIcon, null);
								}
								else if ( vo.titleData.isIconComplete )
								{
									if(vo.titleData.contentType != 4)
									{
										if( completeIcon == null )
										{
											completeIcon = res.getDrawable(R.drawable.list_icon_complete);
											completeIcon.setBounds(0, 0, completeIcon.getIntrinsicWidth(), completeIcon.getIntrinsicHeight());
										}

										tmpTextView.setCompoundDrawables(vo.titleData.isAdult ? adultIcon : null, null, completeIcon, null);
									}
									else
										tmpTextView.setCompoundDrawables(vo.titleData.isAdult ? adultIcon : null, null, null, null);
								}
								else
									tmpTextView.setCompoundDrawables(vo.titleData.isAdult ? adultIcon : null, null, null, null);
							}
							else
								tmpTextView.setCompoundDrawables(null, null, null, null);

							tmpTextView = (TextView) container.findViewById(R.id.comment_item_author);
							tmpTextView.setText(vo.titleData.author);
						}

						TextView tmpTextView = (TextView) container.findViewById(R.id.comment_item_good_count);
						// The like count is shown as a plain decimal number.
						tmpTextView.setText(Integer.toString(vo.commentGoodCount));

						tmpTextView = (TextView) container.findViewById(R.id.comment_item_nickname);
						tmpTextView.setText(vo.nickName);

						tmpTextView = (TextView) container.findViewById(R.id.comment_item_description);
						tmpTextView.setText(vo.comment);
					}
				}
				else
				{
					// Containers past the displayed count are hidden with their separator. A later
					// bind with more items shows them again.
					container.setVisibility(View.GONE);

					View separator = this.separators[i];

					if (separator != null)
						separator.setVisibility(View.GONE);
				}
			}
		}
	}
}
