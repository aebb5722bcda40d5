/*
 * A comic viewer screen. It sets up the paged and vertical reading views and the last page shown
 * after an article. It turns the articles the reader has selected into prices and visibility for
 * the purchase, rent, point-rental, rental-ticket and ad-watch buttons, then rebuilds the plan and
 * package rows and sizes the panel to fit. Scroll and overscroll events on the vertical view open
 * the next article, mark a like and report one content view. Clicks on the panel go to the ad
 * player, point rental, gift receipt or ticket use, and the ad player's result comes back through
 * onActivityResult.
 */
package com.pridalio.comico.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.singular.sdk.Singular;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.FixedChargePriceListVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.SalePackageListVO;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.dialog.RecommendDialog;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerImageContainer;
import com.pridalio.comico.widget.ContentViewerImageView;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.VerticalScrollView;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONObject;

/**
 * Fills in the abstract viewer's hooks. Most of the views and state it uses (headerView, topBar,
 * bottomBar, selectedArticles, rentalTicket and so on) are inherited fields that initViews assigns
 * or the base class keeps.
 */
public class ContentViewerActivity extends AbstractContentViewerActivity {
	/**
	 * Set by onScroll when the last page's bottom edge is inside the scroller's viewport, and
	 * cleared on every other scroll event; onScrollStopped acts only while it is true.
	 */
	private boolean lastPageVisible = false; // last page visible flag
	/**
	 * Needs two scroll stops before navigation happens. The first stop on the last page clears it,
	 * and a second stop with no scroll event in between opens the next article. onScroll sets it
	 * back to true, so any movement starts the count again.
	 */
	private boolean navigationArmed = true; // navigation armed flag
	/**
	 * Time of the last stop that onScrollStopped handled. It starts at construction time, so stops
	 * within the first 500 ms after that are ignored.
	 */
	private long lastNavigationTime = System.currentTimeMillis();
	/**
	 * Minimum gap in milliseconds between two handled scroll stops.
	 */
	private final int navigationDelayMs = 500;
	
	// Point rental controls
	protected View rentPointButton;
	/**
	 * Period label of the point-rental button, filled from the longest pointRentHour among the
	 * selected articles.
	 */
	protected TextView rentPointPeriodText;
	/**
	 * Total point price label of the point-rental button.
	 */
	protected TextView rentPointPriceText;
    /**
     * Ad-watch button. getLineRange sets its visibility and loginGuest sets its enabled state and
     * label; a click starts the ad player through refreshUserData.
     */
    protected View adWatchButton;
    /**
     * Period label inside the rental-ticket bar; it copies the rent period text from pageText.
     */
    protected TextView rentalTicketPeriodText;
	/**
	 * Rent button container. It is shown and enabled only when the discounted rent total is
	 * positive.
	 */
	protected View leftArea;
	/**
	 * When true, onContentReady sets the last page to INVISIBLE instead of VISIBLE.
	 */
	protected boolean lastPageHidden;
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 20014 : {
                switch (resultCode) {    // 광고 종료후 처리
                    case 1 : {
                        switchToFirstArticle();
                        break;
                    }
                    case 2 : {
                        Toast.makeText(ContentViewerActivity.this, getString(R.string.article_list_popup_ad_skipped), Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 0 : {
                        int code = -9000;

                        if (data != null) code = data.getIntExtra("errorcode", -9000);
                        AppLog.d("Ad result error = " + code);
                        Toast.makeText(this, UserSession.getErrorMessageByCode(this, code), Toast.LENGTH_LONG).show();
                        break;
                    }
                }

                break;
            }
        }
    }

    @Override
	protected void initViews() {
		// Used only at the end, to hand the current event page list to the last page's banner.
		ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

		articleListButton = (ImageView)findViewById(R.id.viewer_scroll_type);
		columnX = getResources().getDimensionPixelSize(R.dimen.content_viewer_horizontal_padding);
		columnY = getResources().getDimensionPixelSize(R.dimen.content_viewer_vertical_padding);

		overlayView = findViewById(R.id.viewer_move_to_top);
		overlayView.setOnClickListener(this);

		menu = (ContentViewerMenu)findViewById(R.id.viewer_menu);
		menu.setContentType(contentType);
		// The adult flag reaches the menu only when the app-wide adult feature switch is on.
		if (AppConstants.USE_ADULT_FEATURE)
		    menu.setAdult(adultContent);
		
		menu.setTextSetting(getCurrentSetting());
		menu.setAutoRotate(autoRotate, false);
        // Because && binds tighter than ||, the option menu closes when isAdult is false, or when
        // the content type is 3 or 4 and videoPreview is set.
        if (!isAdult || (contentType == 3 || contentType == 4) && videoPreview)
            menu.closeOptionMenu(false);

		menu.setLive(isAdult);

        updateMediaRouteButton();

        // initialize footer view
		headerView = findViewById(R.id.content_viewer_button_container);

		// fixed charge price container
        controlContainer = (ViewGroup)headerView.findViewById(R.id.content_viewer_button_fixed_charge_container);

		// rental ticket container
		bottomBar = headerView.findViewById(R.id.article_list_button_rental_ticket_container);
		// prevText is the rental-ticket bar's count label; updatePurchaseUi writes the ticket or
		// gift text into it.
		prevText = (TextView)bottomBar.findViewById(R.id.article_list_button_rental_ticket_count);
		rentalTicketPeriodText = (TextView)bottomBar.findViewById(R.id.article_list_button_rental_ticket_period);
		bottomBar.setOnClickListener(this);

		topBar = headerView.findViewById(R.id.content_viewer_button_select_count_container);
		// Purchase labels: titleTextView holds the discounted purchase total, subtitleText the
		// list total and timeText the purchase payback.
		titleTextView = (TextView)headerView.findViewById(R.id.content_viewer_button_purchase_price);
		subtitleText = (TextView)headerView.findViewById(R.id.content_viewer_button_purchase_original_price);
		timeText = (TextView)headerView.findViewById(R.id.content_viewer_purchase_payback_info);
		// Rent labels: totalTimeText holds the discounted rent total, infoText the list total,
		// titleText the rent payback, pageText the rent period and chapterText the
		// selected-article count.
		totalTimeText = (TextView)headerView.findViewById(R.id.content_viewer_button_rent_price);
		infoText = (TextView)headerView.findViewById(R.id.content_viewer_button_rent_original_price);
		titleText = (TextView)headerView.findViewById(R.id.content_viewer_rent_payback_info);
		pageText = (TextView)headerView.findViewById(R.id.content_viewer_button_rent_period);
		chapterText = (TextView)headerView.findViewById(R.id.content_viewer_button_select_count);

        adWatchButton = headerView.findViewById(R.id.article_list_button_ad_watch_container);
        adWatchButton.setOnClickListener(this);

        rentPointButton = headerView.findViewById(R.id.article_list_button_rent_point_container);
        rentPointButton.setOnClickListener(this);
        rentPointPeriodText = (TextView)headerView.findViewById(R.id.article_list_button_rent_point_period);
        rentPointPriceText = (TextView)headerView.findViewById(R.id.article_list_button_rent_point_price);

		// The list-price labels get a strike-through so they read as the price before discount.
		if (subtitleText != null)
			subtitleText.setPaintFlags(subtitleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		if (infoText != null)
			infoText.setPaintFlags(infoText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// footerView is the purchase button and leftArea the rent button; their enabled and
		// visible states drive both the price display and the panel height calculation.
		footerView = headerView.findViewById(R.id.content_viewer_button_purchase_container);
		leftArea = headerView.findViewById(R.id.content_viewer_button_rent_container);
		rightArea = findViewById(R.id.viewer_pager_dim);
		((ViewGroup)headerView).getChildAt(0).setOnClickListener(this);
		footerView.setOnClickListener(this);
		leftArea.setOnClickListener(this);
		headerView.findViewById(R.id.content_viewer_button_cancel_container).setOnClickListener(this);

		gestureDetector = new GestureDetector(this, onTap);

		viewPager = (ContentViewPager)findViewById(R.id.viewer_pager);
		// Keeps two pages on each side attached, so the touch handler below can find the current
		// page's image among the pager's children.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(this);
		// In paged modes (pageDirection not 0) the touch goes to the tap detector first. When no
		// drag is in progress and the content type is not 2, the image whose tag equals the
		// current page index gets the event and its result is returned. Otherwise false lets the
		// pager swipe as usual.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (pageDirection != 0) {
					if (gestureDetector != null) {
						// send event to default GestureDetector
						gestureDetector.onTouchEvent(event);
					}
				}

				if (!isDragging2) {
					if (pageDirection != 0) {
						if (contentType != 2 && currentArticle != null && pagerAdapter != null && viewPager != null) {
							int currentIndex;
	
							// In direction 2 the pages run in reverse order. With 10 pages and
							// pager item 0, the shown page index is 10 - 0 - 1 = 9.
							if (pageDirection == 2)
								currentIndex = (pagerAdapter.getCount() - viewPager.getCurrentItem()) - 1;
							else
								currentIndex = viewPager.getCurrentItem();
	
							View child;
							ImageView imageView;
							for (int i = 0; i < viewPager.getChildCount(); i++) {
								child = viewPager.getChildAt(i);
								if (child instanceof ContentViewerImageContainer) {
									imageView = ((ContentViewerImageContainer)child).getImageView();
									if (imageView != null && imageView instanceof ContentViewerImageView) {
										ContentViewerImageView pageImageView = (ContentViewerImageView)imageView;
										Object tag = pageImageView.getTag();
	
										// Each page image carries its page index as an Integer
										// tag, which is matched against the computed current
										// index.
										if (tag != null && tag instanceof Integer) {
											int index = ((Integer)tag).intValue();
	
											if (index == currentIndex) {
												return pageImageView.sendTouchEvent(event);
											}
										}
									}
								}
							}
						}
					}
				}
				return false;
			}
		});

		pagerAdapter = new ContentPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		// The last page is created here for every content type. Tapping it toggles the menu, and
		// onContentReady fills it in later.
		lastPage = new ContentViewerLastPage(this);
		if (blockAdultRecommend) {
			lastPage.blockAdultRecommend(blockAdultRecommend);
		}

		lastPage.setOnClickListener(toggleMenuListener);
		lastPage.setShareButtonVisibility(isAdult);

		// Built in code and filling its parent. setUpOverScroll must run after this line because
		// it decorates this view.
		scrollView = new VerticalScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.setBackgroundColor(getResources().getColor(R.color.color_white));

		setUpOverScroll();
        contentContainer = (ViewGroup)findViewById(R.id.content_viewer_progress_container);
        progressBar = (ProgressBar)contentContainer.findViewById(R.id.content_viewer_progress_bar);
		loadingSizeText = (TextView)contentContainer.findViewById(R.id.content_viewer_progress_amount);
		loadingPercentText = (TextView)contentContainer.findViewById(R.id.content_viewer_progress_percent);

		registerGuest(!commentEnabled);

		// isRunning is consumed once: it is cleared here and the banner data is set only if title
		// info, last page and model are all present.
		if (isRunning) {
			isRunning = false;

			if (titleInfo != null && lastPage != null && model != null) {
				lastPage.setDataForBanner(titleInfo, model.getCurrentEventPageList());
			}
		}
	}

	@Override
	protected void shareContent() {
		RecommendDialog dialog = new RecommendDialog();
		Bundle bundle = new Bundle();

		bundle.putInt("title_id", titleId);
		bundle.putInt("share_type", 1);
		bundle.putInt("title_content_type", titleInfo.contentType);
		bundle.putString("title_name", titleInfo.title);
		bundle.putString("path_thumbnail", titleInfo.pathThumbnailMedium);
		bundle.putString("author_name", titleInfo.author);
		dialog.setArguments(bundle);
		dialog.show(getSupportFragmentManager(), "recommend_dialog_tag");
	}

    @Override
    protected void onBindViews() {
        lastPage.refreshKoostData();
    }

    @Override
    protected void updatePurchaseUi(ArrayList<JsonModel> articles) {
		if (articles != null && articles.size() > 0) {
			// "adjusted" sums use the discounted price when there is one, "amount" sums the list
			// price, and "payback" sums the payback values. Preview prices go only into the
			// adjusted sums, so they never make the struck-through list price appear.
			int adjustedAmountPurchase = 0;
			int amountPurchase = 0;
			int paybackPurchase = 0;
			int adjustedAmountRent = 0;
			int amountRent = 0;
			int paybackRent = 0;
			int rentHour = 0;
			int availableCount = 0;
			int countNotPreview = 0;
			// Starts true and is updated only while still true, so it ends true only if every
			// counted article is wait-to-free. For an empty selection it stays true.
			boolean isStatusWaitToFree = true;
			int totalAmountPoint = 0;
			int totalPointRentHour = 0;
			boolean pointUnavailable = false;
			boolean hasPreview = false;
			Article article;
			int purchaseType;

			for (JsonModel item : articles) {
				if (item != null) {
					boolean available = false;

					article = (Article)item;
					// Articles that need no purchase are skipped entirely and null entries are
					// ignored.
					if (article.needPurchase()) {
                        availableCount++;
                        purchaseType = article.purchaseType;

                        if (article.isPreviewAvailable()) {
                            // Preview rent pricing applies only to purchase type 0, while preview
                            // purchase pricing applies to any type with useCoinPreview.
                            if (purchaseType == 0 && article.useCoinRentPreview) {
                                adjustedAmountRent += article.coinRentPreview;
                                paybackRent += article.paybackRent;
                            }

                            if (article.useCoinPreview) {
                                adjustedAmountPurchase += article.coinPreview;
                                paybackPurchase += article.paybackPurchase;
                            }

                            hasPreview = true;
                        }
                        else {
                            ++countNotPreview;

                            // Purchase type 1 adds nothing to any price total. Such an article
                            // still raises availableCount and rentHour.
                            if (purchaseType != 1) {
                                if (purchaseType == 0 && article.useCoinRent) {
                                    // A discount is used only when positive. coinRent 5 with
                                    // discountCoinRent 3 adds 3 to the adjusted total and 5 to the
                                    // list total, so the list price shows struck through; with
                                    // discount 0 both totals get 5.
                                    adjustedAmountRent += article.discountCoinRent > 0 ? article.discountCoinRent : article.coinRent;
                                    amountRent += article.coinRent;
                                    paybackRent += article.paybackRent;
                                }

                                // point rental is offered only if every selected article allows it
                                if (!pointUnavailable) {
                                    if (article.usePoint && article.pointRentHour > 0) {
                                        totalAmountPoint += article.point;
                                        // The longest period wins. Articles with pointRentHour 24
                                        // and 72 give a 72-hour point rental.
                                        totalPointRentHour = Math.max(totalPointRentHour, article.pointRentHour);
                                    }
                                    else {
                                        // Once one article fails, the point totals are zeroed and
                                        // stay zero, because this block is skipped for every later
                                        // article.
                                        pointUnavailable = true;
                                        totalAmountPoint = 0;
                                        totalPointRentHour = 0;
                                    }
                                }

                                if (article.useCoin) {
                                    adjustedAmountPurchase += article.discountCoin > 0 ? article.discountCoin : article.coin;
                                    amountPurchase += article.coin;
                                    paybackPurchase += article.paybackPurchase;
                                }
                            }
                        }
						// Taken over every article that needs purchase, previews and type 1
						// included.
						rentHour = Math.max(rentHour, article.coinRentHour);
						available = true;
					}

					if (available && isStatusWaitToFree) {
						isStatusWaitToFree = article.isWaitToFree;
					}
				}
			}

            // When nothing has a price, both buttons stay visible but disabled and show zeros, and
            // the point button is hidden.
            if (adjustedAmountPurchase == 0 && adjustedAmountRent == 0 && (totalAmountPoint == 0 || pointUnavailable)) {
				footerView.setEnabled(false);
				footerView.setVisibility(View.VISIBLE);
				leftArea.setEnabled(false);
				leftArea.setVisibility(View.VISIBLE);

				subtitleText.setVisibility(View.GONE);
				infoText.setVisibility(View.GONE);
				timeText.setVisibility(View.GONE);
				titleText.setVisibility(View.GONE);

				String amount = Integer.toString(0);
				titleTextView.setText(amount);
				subtitleText.setText(amount);
				totalTimeText.setText(amount);
				infoText.setText(amount);
				pageText.setText(getString(R.string.rent_for_days, 0));
				chapterText.setText(getString(R.string.select_article_count, 0));

                rentPointButton.setVisibility(View.GONE);
                rentPointPeriodText.setText(getString(R.string.rent_for_days, 0));
                rentPointPriceText.setText(amount);
			}
			else {
				// Each button is shown only when its own discounted total is positive. A selection
				// with only rent prices hides the purchase button.
				if (adjustedAmountPurchase > 0) {
					footerView.setEnabled(true);
					footerView.setVisibility(View.VISIBLE);
				}
				else {
					footerView.setEnabled(false);
					footerView.setVisibility(View.GONE);
				}

				if (adjustedAmountRent > 0) {
					leftArea.setEnabled(true);
					leftArea.setVisibility(View.VISIBLE);
				}
				else {
					leftArea.setEnabled(false);
					leftArea.setVisibility(View.GONE);
				}

				// The struck-through list price appears only when it differs from what is charged.
				// A list total of 10 against a discounted 8 shows both; 10 against 10 hides it.
				if (amountPurchase > 0 && amountPurchase != adjustedAmountPurchase) {
					subtitleText.setVisibility(View.VISIBLE);
				}
				else {
					subtitleText.setVisibility(View.GONE);
				}
				if (amountRent > 0 && amountRent != adjustedAmountRent) {
					infoText.setVisibility(View.VISIBLE);
				}
				else {
					infoText.setVisibility(View.GONE);
				}
				if (paybackPurchase > 0) {
					timeText.setVisibility(View.VISIBLE);
				}
				else {
					timeText.setVisibility(View.GONE);
				}
				if (paybackRent > 0) {
					titleText.setVisibility(View.VISIBLE);
				}
				else {
					titleText.setVisibility(View.GONE);
				}

				// Purchase texts are written only when the purchase button is enabled, while rent
				// texts are always written.
				if (footerView.isEnabled()) {    // purchase
					String amount;

					// "%,d" adds the default locale's grouping separator, so 12345 becomes
					// "12,345" in an English locale.
					amount = String.format("%,d", adjustedAmountPurchase);
					titleTextView.setText(amount);

					amount = String.format("%,d", amountPurchase);
					subtitleText.setText(amount);
				}

				// rent
				String amount = String.format("%,d", adjustedAmountRent);
				totalTimeText.setText(amount);
				amount = String.format("%,d", amountRent);
				infoText.setText(amount);
				// Under 24 hours the period is shown in hours and 0 counts as 1 day. Otherwise it
				// is whole days, rounded down, so 36 hours shows 1 day and 72 shows 3 days.
				if (rentHour > 0 && rentHour < 24) {
					pageText.setText(getString(R.string.rent_for_hours, rentHour));
				}
				else if (rentHour == 0) {
					pageText.setText(getString(R.string.rent_for_days, 1));
				}
				else {
					pageText.setText(getString(R.string.rent_for_days, rentHour / 24));
				}
				timeText.setText(getString(R.string.payback_type_purchase_short, paybackPurchase));
				titleText.setText(getString(R.string.payback_type_rent_short, paybackRent));
			}

			// The point button needs a positive point total, no article that refused point rental,
			// and no preview in the selection.
			if (totalAmountPoint > 0 && !pointUnavailable && !hasPreview) {
				rentPointButton.setVisibility(View.VISIBLE);
				rentPointPriceText.setText(String.format("%,d", totalAmountPoint));
				if (totalPointRentHour > 0 && totalPointRentHour < 24) {
					rentPointPeriodText.setText(getString(R.string.rent_for_hours, totalPointRentHour));
				}
				else if (totalPointRentHour == 0) {
					rentPointPeriodText.setText(getString(R.string.rent_for_days, 1));
				}
				else {
					rentPointPeriodText.setText(getString(R.string.rent_for_days, totalPointRentHour / 24));
				}
			}
			else {
				rentPointButton.setVisibility(View.GONE);
			}

			chapterText.setText(getString(R.string.select_article_count, availableCount));

            // The bar is made visible first and then hidden by the branches that do not apply. The
            // Boolean tag set in each branch tells onClick whether a tap receives a gift or uses
            // tickets.
            if (rentalTicket != null && rentalTicket.isValid()) {
                bottomBar.setVisibility(View.VISIBLE);

                if (rentalTicket.isWaitToFree) {
                    // The wait-to-free ticket count adds gift, wait-to-free gift and wait-to-free
                    // counts, and clamps only the first two at zero. Counts of 1, 0 and 2 give 3
                    // tickets, enough for up to 3 selected articles.
                    int rentalCount = Math.max(0, rentalTicket.giftCount);

                    rentalCount += Math.max(0, rentalTicket.giftWaitToFreeCount);
                    rentalCount += rentalTicket.waitToFreeCount;

                    // Checked in order: any preview hides the bar, a pending gift offers to
                    // receive it, and enough tickets with every article wait-to-free offers to use
                    // them; otherwise the bar is hidden.
                    if (hasPreview) {
                        bottomBar.setVisibility(View.GONE);
                        bottomBar.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                    else if (rentalTicket.hasGift) {
                        rentalTicketPeriodText.setText((pageText != null) ? pageText.getText() : getString(R.string.rent_for_days, 1));
                        prevText.setText(getString(R.string.receive_gift));
                        bottomBar.setTag(R.id.tag_receive_gift, new Boolean(true));
                    }
                    else if (isStatusWaitToFree && availableCount > 0 && rentalCount >= availableCount) {
                        rentalTicketPeriodText.setText((pageText != null) ? pageText.getText() : getString(R.string.rent_for_days, 1));
                        prevText.setText(getString(R.string.use_rental_ticket_count_short, availableCount));
                        bottomBar.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                    else {
                        bottomBar.setVisibility(View.GONE);
                        bottomBar.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                }
                else {  // single ticket
                    // A single ticket counts only gifts. With giftCount 2 and 3 selected articles
                    // the condition fails and the bar is hidden.
                    int rentalCount = Math.max(0, rentalTicket.giftCount);

                    if (hasPreview) {
                        bottomBar.setVisibility(View.GONE);
                        bottomBar.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                    else if (rentalTicket.hasGift) {
                        rentalTicketPeriodText.setText((pageText != null) ? pageText.getText() : getString(R.string.rent_for_days, 1));
                        prevText.setText(getString(R.string.receive_gift));
                        bottomBar.setTag(R.id.tag_receive_gift, new Boolean(true));
                    }
                    else if (isStatusWaitToFree && availableCount > 0 && rentalCount >= availableCount) {
                        rentalTicketPeriodText.setText((pageText != null) ? pageText.getText() : getString(R.string.rent_for_days, 1));
                        prevText.setText(getString(R.string.use_rental_ticket_count, availableCount));
                        bottomBar.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                    else {
                        bottomBar.setVisibility(View.GONE);
                        prevText.setText(getString(R.string.use_rental_ticket));
                        bottomBar.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                }
            }
            else {
                bottomBar.setVisibility(View.GONE);
            }

			// The ad-watch button shows only for a one-article selection whose displayAdFlag is 0
			// or more and which is not a preview. A flag of 0 shows it disabled with the exhausted
			// label, and a positive flag enables it.
			if (articles != null && articles.size() == 1) {
				JsonModel item = articles.get(0);

				if (item instanceof Article) {
					article = (Article)item;
					if (article.displayAdFlag < 0 || article.isPreview) {
						getLineRange(View.GONE);
					}
					else {
						getLineRange(View.VISIBLE);
						loginGuest(article.displayAdFlag > 0);
					}
				}
				else {
					getLineRange(View.GONE);
				}
			}
			else {
				getLineRange(View.GONE);
			}

            // Passing true skips the fixed-charge rows. They are listed only when the activity is
            // not exiting and at least one selected non-preview article needs purchase.
            loginWithStoredToken(isExiting || countNotPreview <= 0);
		}
		else {
			// A null or empty selection resets every label to zero and hides the optional buttons.
			// It still passes false, so the fixed-charge rows can appear.
			footerView.setEnabled(false);
			footerView.setVisibility(View.VISIBLE);
			leftArea.setEnabled(false);
			leftArea.setVisibility(View.VISIBLE);

			subtitleText.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);

			String amount = Integer.toString(0);
			titleTextView.setText(amount);
			subtitleText.setText(amount);
			totalTimeText.setText(amount);
			infoText.setText(amount);
			pageText.setText(getString(R.string.rent_for_days, 0));
			chapterText.setText(getString(R.string.select_article_count, 0));

			bottomBar.setVisibility(View.GONE);
			rentPointButton.setVisibility(View.GONE);

			getLineRange(View.GONE);

            rentPointPeriodText.setText(getString(R.string.rent_for_days, 0));
            rentPointPriceText.setText(amount);

            loginWithStoredToken(false);
		}
	}

	@Override
	protected String getConfirmButtonText(Resources res) {
		return res.getString(R.string.delete);
	}

	@Override
	protected void applyTitleInfo() {
		// Only reports a "content_view" event to Singular.
		Singular.event("content_view");
	}

	@Override
	public boolean onFavoriteClick(boolean added) {
		if (added) {
			Singular.event("add_to_favorite");
		}
		return super.onFavoriteClick(added);
	}

	@Override
	public boolean onBookmarkClick(boolean added) {
		if (added) {
			Singular.event("bookmark");
		}
		return super.onBookmarkClick(added);
	}

	@Override
	public void onScrollStopped() {
		if (lastPageVisible && (System.currentTimeMillis() - lastNavigationTime) >= navigationDelayMs) {
			lastNavigationTime = System.currentTimeMillis();

			if (headerView.getVisibility() != View.VISIBLE) {
				if (!navigationArmed) {
					// move to next article
					if (articleIndex < articleCount - 1)
						onArticleClick(articleIndex + 1);
					navigationArmed = true;
				}
				else {
					navigationArmed = false;
				}
			}
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// currentImageIndex holds the previous scroll offset here, so this is true only when
		// scrolling down.
		boolean scrollIncrement = (scrollY > currentImageIndex);

		currentImageIndex = scrollY;
		menu.close();
		lastPageVisible = false;
		navigationArmed = true;

		if (lastPage != null) {
			ViewGroup scroller = (ViewGroup)findViewById(R.id.viewer_scroller);

			// The last page counts as visible when the viewport's bottom reaches its bottom edge.
			// With scrollY 4000, a 1200 px scroller and a bottom edge at 5200, 4000 + 1200 >= 5200
			// holds.
			if (scroller != null && scrollY + scroller.getHeight() >= lastPage.getBottom()) {
				lastPageVisible = true;
				menu.open();
				// The banner impression is logged on each scroll event while the last page is in
				// view and its banner shows.
				if (lastPage.isBannerVisible() && articleList != null) {
					Article articleVO = articleList.getArticleVO(articleIndex);
					if (articleVO != null)
						ActionLogger.showed(getApplicationContext(), "viewerEventView", String.valueOf(titleId), articleVO.articleId);
				}
			}
		}

		// 웹툰 like action
		checkLikeOnScroll(scrollY);

		updateVisibleImages(scrollY);

		updateBookmarkState(scrollY);

		scheduleHideControls(scrollY);

		// Effect animation type 1 runs only while scrolling down.
		if (animationType == 1) {
			if (scrollIncrement)
				triggerEffectAnimation(scrollY);
		}

		articleListButton.setVisibility(View.GONE);
	}

	@Override
	protected String downloadAndShareInstagram(String title) {
		return getString(R.string.article_list_banner_package_item_title_right, title);
	}

	@Override
	protected void onContentReady() {
		if (lastPage != null) {
			String userName = null;
			String userComment = null;
			String userPicture = null;
			int currentLike = 0;
			boolean liked = false;

			if (titleInfo != null) {
				userName = titleInfo.author;
			}

			if (currentArticle != null) {
				userComment = currentArticle.authorComment;
				userPicture = currentArticle.authorThumbnailUrl;
				currentLike = (int)currentArticle.goodCount;
				liked = currentArticle.isLiked;
			}

			lastPage.setAuthorData(userName, userComment, userPicture);
			lastPage.setLikeStatus(liked);
			lastPage.setGoodCount(currentLike);
			lastPage.setContentType(contentType);
			lastPage.setVisibility(lastPageHidden ? View.INVISIBLE : View.VISIBLE);

			if (titleInfo != null) {
				if (titleInfo.canUseByFixedCharge(getUsableFixedCharges()) != null) {
				}
			}

			// A neighbour counts only if it is in range and its data is loaded. At index 0 of 5
			// articles the previous button is off, and the next button depends on getArticleVO(1)
			// being non-null.
			boolean hasPreviousArticle = articleIndex > 0;
			boolean hasNextArticle = articleIndex < articleCount - 1;

			if (hasPreviousArticle && articleList.getArticleVO(articleIndex - 1) == null) hasPreviousArticle = false;
			if (hasNextArticle && articleList.getArticleVO(articleIndex + 1) == null) hasNextArticle = false;

			lastPage.setArticleNavigationButton(articleIndex, hasPreviousArticle, hasNextArticle);
			scrollView.fullScroll(View.FOCUS_UP);
		}
	}

	@Override
	protected void prepareVideoPurchase() {
	}

	@Override
	protected void checkLikeOnScroll(int scrollY) {
		switch (pageDirection) {
			case 1 :
			case 2 :
			case 3 :
				onLikeClick(true);

				if (scrollY > 0)
					restoreReadingPosition();
				break;
			case 0 : {
				if (lastPage != null) {
					View view = getWindow().getDecorView();
					// With a 2000 px window and scrollY 4000 the trigger line is 5000; a last page
					// at top 4800 with 100 px top space gives 4900, so it fires.
					int top = lastPage.getTop() + lastPage.getTopSpace();
					int trigger = (view.getHeight() / 2) + scrollY;

					if (trigger >= top) {
						// lastPosition latches: -1 means above the line, 0 means ready to fire and
						// 1 means already fired. Scrolling back above the line resets it, so
						// crossing again fires again.
						if (lastPosition < 0) lastPosition = 0;
						if (lastPosition == 0) {
							lastPosition = 1;
							onLikeClick(true);
							restoreReadingPosition();
						}
					}
					else {
						lastPosition = -1;
					}
				}

				break;
			}
		}
	}

    /**
     * Sends one content-view report for each activity, because articleLoaded is set before the
     * request and a failed request is not retried. On success it looks up the current article and
     * sends the fetched category info together with a value read from the preference.
     */
    private void restoreReadingPosition() {
        if (!articleLoaded) {
            articleLoaded = true;
            ApiRequests.getTitleCategoryInfo(this, titleId, new ApiCallbacks.ObjectCallback() {
				@Override
				public void onError(int errorCode, String errorMessage) {
				}

				@Override
				public void onComplete(Object content) {
					if (content != null && content instanceof CategoryItemContainerVO) {
                        Article article = null;

                        if (articleList != null) {
                            article = articleList.getArticleById(articleId);
                        }

                        if (article != null) {
                            String koostTitleId = UserPreferences.getKoostTitleId();

                            // The preference holds "titleId,value". "123,abc" with title 123 sends
                            // "abc". A different title, a missing value or no comma sends "N" and
                            // removes the preference, and an empty preference sends "N" without
                            // removing anything.
                            if (koostTitleId.length() > 0) {
                                try {
                                    String[] koost = koostTitleId.split(",");
                                    int title = Integer.parseInt(koost[0]);

                                    if (titleInfo != null && titleInfo.titleId == title && koost.length == 2 && koost[1].length() > 0)
                                        UserSession.sendContentViewData(ContentViewerActivity.this, titleInfo, article, koost[1], (CategoryItemContainerVO)content);
                                    else {
                                        UserSession.sendContentViewData(ContentViewerActivity.this, titleInfo, article, "N", (CategoryItemContainerVO)content);
                                        UserPreferences.removeKoostTitleId();
                                    }
                                }
                                catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                                UserSession.sendContentViewData(ContentViewerActivity.this, titleInfo, article, "N", (CategoryItemContainerVO)content);
                        }
					}
				}
            });
        }
    }

	protected void setUpOverScroll() {
		// Adds bounce overscroll to scrollView, which initViews creates just before calling this.
		// On the last article the release does nothing.
		OverScrollDecoratorHelper.setUpOverScroll(scrollView).setOverScrollStateListener(new IOverScrollStateListener() {
			@Override
			public void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState) {
				switch (newState) {
					case 3 :	// bouncing back
						// released after dragging past the end: open the next article
						if (oldState == 2) {
							if (articleIndex < articleCount - 1) onArticleClick(articleIndex + 1);
						}
						break;
					default :
						break;
				}
			}
		});
	}

	@Override
	protected void onArticleSelectStarted() {
		String amount = Integer.toString(0);
		titleTextView.setText(amount);
		totalTimeText.setText(amount);
		pageText.setText(getString(R.string.rent_for_days, 0));
		chapterText.setText(getString(R.string.select_article_count, 0));
		footerView.setEnabled(false);
		footerView.setVisibility(View.VISIBLE);
		leftArea.setEnabled(false);
		leftArea.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.GONE);

		timeText.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
        rentPointPeriodText.setText(getString(R.string.rent_for_days, 0));
        rentPointPriceText.setText(amount);
        rentPointButton.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        adWatchButton.setVisibility(View.GONE);
		loginWithStoredToken(false);
	}

    @Override
    protected void loginWithStoredToken(boolean showPurchase) {
		if (controlContainer != null && titleInfo != null) {
            View view;
            int count = 0;
            int packages = 0;
            Resources resources = getResources();

			controlContainer.removeAllViews();

            ArrayList<FixedChargePriceVO> fixedChargeList = titleInfo.getFixedChargeList();
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (!showPurchase && fixedChargeList != null && fixedChargeList.size() > 0) {
                int size;
                FixedChargePriceVO priceVO;
                boolean isBought;
                ArrayList<FixedChargePriceVO> purchasedList = getUsableFixedCharges();

                size = fixedChargeList.size();

                ArrayList<FixedChargePriceVO> temporaryAvailableList = new ArrayList<FixedChargePriceVO>();
                ArrayList<FixedChargePriceVO> freeList = new ArrayList<FixedChargePriceVO>();

                for (int i = 0; i < size; ++i) {
                    priceVO = fixedChargeList.get(i);
                    isBought = false;

                    if (purchasedList != null) {
                        for (FixedChargePriceVO temp : purchasedList) {
                            // A plan counts as bought when any usable plan has the same item id.
                            if (temp.getItemId() == priceVO.getItemId()) {
                                isBought = true;
                                break;
                            }
                        }
                    }

                    if (!isBought) {
                        ++count;

                        if (priceVO.getExpireDate() > 0) {
                            temporaryAvailableList.add(priceVO);
                        }
                        else {
                            freeList.add(priceVO);
                        }
                    }
                }

                if (count > 0 && freeList.size() > 0) {
                    view = layoutInflater.inflate(R.layout.line_separator_full_gray_light_2, controlContainer, false);
                    controlContainer.addView(view);
                    view = layoutInflater.inflate(R.layout.article_list_banner_fixed_charge_item, controlContainer, false);
                    view.setPadding(0, 0, 0, 0);
                    view.setBackgroundColor(resources.getColor(android.R.color.transparent));

                    TextView temp = (TextView)view.findViewById(R.id.article_list_banner_fixed_charge_item_title);
                    String fixedChargeLabel = resources.getString(R.string.article_list_banner_fixed_charge_item_title_purchase);

                    temp.setText(fixedChargeLabel);
                    view.findViewById(R.id.article_list_banner_fixed_charge_item_more).setVisibility(View.VISIBLE);
                    view.setOnClickListener(fixedChargeListener);

                    // The row's tag carries the combined list, with expiring plans first, for
                    // fixedChargeListener to read.
                    FixedChargePriceListVO data = new FixedChargePriceListVO();

                    data.appendData(temporaryAvailableList);
                    data.appendData(freeList);
                    view.setTag(data);
                    controlContainer.addView(view);
                }
            }

			if (pageItems != null && pageItems.size() > 0) {
				SalePackageListVO.SalePackage salePackage;

                packages = pageItems.size();
				for (int i = 0; i < packages; ++i) {
					view = layoutInflater.inflate(R.layout.line_separator_full_gray_light_2, controlContainer, false);
					controlContainer.addView(view);

					salePackage = pageItems.get(i);

					view = layoutInflater.inflate(R.layout.article_list_banner_package_item, controlContainer, false);
					view.setPadding(0, 0, 0, 0);
					view.setBackgroundColor(resources.getColor(android.R.color.transparent));
					view.findViewById(R.id.article_list_banner_package_item_container).setPadding(0, 0, 0, 0);
					((ImageView)view.findViewById(R.id.article_list_banner_package_item_more)).setImageResource(R.drawable.bt_free_more);
					((TextView)view.findViewById(R.id.article_list_banner_package_item_title)).setText(downloadAndShareInstagram(salePackage.packageName));
					((TextView)view.findViewById(R.id.article_list_banner_package_item_ratio)).setText(String.format("%d%%", salePackage.maxDiscount));
					view.findViewById(R.id.article_list_banner_package_info_on_use).setVisibility(View.GONE);
					view.findViewById(R.id.article_list_banner_package_info_button_container).setVisibility(View.GONE);
					view.setOnClickListener(articleListClickListener);
					view.setTag(salePackage);
					controlContainer.addView(view);
				}
			}

            int buttonHeight = resources.getDimensionPixelSize(R.dimen.popup_title_height);
            int spacing = resources.getDimensionPixelSize(R.dimen.comico_block_vertical_padding_half);
            // Rows to size: one per package plus one when any plan is not yet bought.
            int total = packages + (count > 0 ? 1 : 0);
            int magicNumber;
            int height;

            if (total > 0) {
                magicNumber = resources.getDimensionPixelSize(R.dimen.myhome_bar_item_height);
                int padding = resources.getDimensionPixelSize(R.dimen.comico_block_vertical_padding);
                // Example: 2 packages and one unbought plan give total 3. With a row height of 48
                // and spacing 8, itemsHeight is 152. total then becomes 4 and height is 4 + 152 +
                // 16 padding = 172, with the line count added straight as pixels.
                int itemsHeight = magicNumber * total + spacing;

                // one separator line per item plus the closing one
                ++total;

                Space space = new Space(this);
                space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));

				view = layoutInflater.inflate(R.layout.line_separator_full_gray_light_2, controlContainer, false);
				controlContainer.addView(view);
                controlContainer.addView(space);
                controlContainer.setVisibility(View.VISIBLE);

                height = total + itemsHeight + padding;
            }
            else {
                controlContainer.setVisibility(View.GONE);
                height = spacing;
                // Without rows the container is hidden, the select-count bar takes the button
                // height and only one spacing is added.
                magicNumber = buttonHeight; // default
            }

            height += magicNumber;

			ViewGroup.LayoutParams topBarParams = topBar.getLayoutParams();
			// The select-count bar uses the row height when rows exist, and the button height
			// otherwise.
			topBarParams.height = magicNumber;
			topBar.setLayoutParams(topBarParams);

            // Counts which of the five buttons are visible, so callers must set their visibility
            // first. Each visible one adds its height plus spacing: two buttons of 56 with spacing
            // 8 add 128.
            int visibilityCount = footerView.getVisibility() == View.VISIBLE ? 1 : 0;

            if (leftArea.getVisibility() == View.VISIBLE) ++visibilityCount;
            if (bottomBar.getVisibility() == View.VISIBLE) ++visibilityCount;
            if (rentPointButton.getVisibility() == View.VISIBLE) ++visibilityCount;
            if (adWatchButton.getVisibility() == View.VISIBLE) ++visibilityCount;
            height += visibilityCount * (buttonHeight + spacing);
            int headerViewPaddingVertical = 0;

			View innerContainer;

			// Vertical padding is taken from the header's first child's first child, and stays 0
			// if that layout nesting is absent.
			if (headerView != null && headerView instanceof ViewGroup && (view = ((ViewGroup)headerView).getChildAt(0)) != null && view instanceof ViewGroup && (innerContainer = ((ViewGroup)view).getChildAt(0)) != null) {
                int paddingTop = innerContainer.getPaddingTop();
                int paddingBottom = innerContainer.getPaddingBottom();

                headerViewPaddingVertical = paddingTop + paddingBottom;
			}

            total = headerViewPaddingVertical + height;
            int maxAvailableHeight = headerViewPaddingVertical + resources.getDimensionPixelSize(R.dimen.footer_purchase_scroll_height);
			ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            // The panel is never taller than its padding plus footer_purchase_scroll_height; past
            // that its content has to scroll.
            layoutParams.height = Math.min(total, maxAvailableHeight);
            headerView.setLayoutParams(layoutParams);
        }
    }

	/**
	 * Enables the ad-watch button and sets its label to "watch once" when an ad can be watched, or
	 * to the exhausted text when not.
	 */
	protected void loginGuest(boolean available) {
		if (adWatchButton != null) {
			adWatchButton.setEnabled(available);

			TextView textView = (TextView)adWatchButton.findViewById(R.id.article_list_button_ad_period);
			if (textView != null) {
				textView.setText(available ? R.string.watch_once : R.string.watch_ad_exhausted);
			}
		}
	}

	/**
	 * Applies the given visibility to the ad-watch button only.
	 */
	protected void getLineRange(int visibility) {
		if (adWatchButton != null) {
			adWatchButton.setVisibility(visibility);
        }
	}

    @Override
    public void onClick(View view) {
        boolean pointEnabled;

        super.onClick(view);
        switch (view.getId()) {
            case R.id.article_list_button_ad_watch_container : {
                refreshUserData();
                break;
            }
            case R.id.article_list_button_rent_point_container : {
                menu.closeAllAdditionalMenu();
                onItemsChosen(selectedArticles);
                break;
            }
            case R.id.article_list_button_rental_ticket_container : {
                pointEnabled = false;
                Object object = view.getTag(R.id.tag_receive_gift);

                // The tag was set by updatePurchaseUi; a missing tag counts as "use tickets".
                if (object != null) pointEnabled = ((Boolean)object).booleanValue();

                if (pointEnabled) {
                    // Receiving a gift needs a login; without one the login screen is requested
                    // and nothing is sent.
                    if (!AppConstants.IS_LOGGED_IN) {
                        requestLogin();
                        break;
                    }

                    ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                        @Override
                        public void onComplete(JSONObject content) {
                            if (content != null) {
                                // On success the ticket state is replaced by the response's "data"
                                // object, and event 2109 is dispatched with or without content.
                                rentalTicket = new RentalVO(content.optJSONObject("data"));
                            }

                            EventManager.getInstance().dispatcher(2109);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            String displayErrorMessage = UserSession.getErrorMessageByCode(ContentViewerActivity.this, errorCode);

                            // Errors show a confirm popup only when a non-empty message exists for
                            // the code.
                            if (displayErrorMessage != null && displayErrorMessage.length() > 0) {
                                PopupHelper.showPopupConfirm(ContentViewerActivity.this, displayErrorMessage, null);
                            }
                        }
                    };
                    ApiRequests.receiveGiftOnTitle(this, UserSession.getToken(), UserSession.getId(), titleId, callback);
                }
                else {
                    menu.closeAllAdditionalMenu();
                    menu.close();
                    handleSelectedArticles(selectedArticles);
                }

                break;
            }
        }
    }

    protected void onItemsChosen(ArrayList<JsonModel> selectedArticles) {
        // Below Jelly Bean, video content types 3 and 4 are refused with a toast and the selection
        // field is cleared. Otherwise the articles are rented with points using the arguments 20
        // and 1011. Select mode ends in both cases.
        boolean toastDisplayed = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (contentType == 3 || contentType == 4) {
                toastDisplayed = true;
                Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
                // Clears the field, not the parameter that shares its name.
                this.selectedArticles.clear();
            }
        }

        if (!toastDisplayed) rentArticlesWithPoint(selectedArticles, 20, 1011);

        clearSelectMode();
    }

    protected void refreshUserData() {
		// Starts the ad player only for a one-article selection, with ad mode 0, that article's
		// ids and request code 20014, which onActivityResult handles. The entry is cast to
		// Article.
		if (selectedArticles.size() == 1) {
			Article article = (Article)selectedArticles.get(0);
			Intent mIntent = new Intent(ContentViewerActivity.this, AdMovieActivity.class);
			mIntent.putExtra("admode", 0);
			mIntent.putExtra("titleid", article.titleId);
			mIntent.putExtra("articleid", article.articleId);
            startActivityForResult(mIntent, 20014);
		}

		// Runs whether or not the ad player started: marks data as loaded and toggles article
		// selection.
		isDataLoaded = true;
        toggleArticleSelect();
    }
}
