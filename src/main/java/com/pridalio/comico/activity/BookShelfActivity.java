/*
 * Builds the bookshelf screen and drives its bottom toolbar. initViews binds the toolbar, tab bar
 * and pager once. showBottomLayout resets the buttons for the current tab. updatePurchaseLayout
 * sums the prices of the selected articles and shows or hides the purchase, rent, rental-ticket,
 * point and ad-watch boxes. onBottomLayoutChanged rebuilds the banner list and sizes the toolbar
 * from the boxes visible at that moment, so every path sets visibilities first and calls it last.
 * pendingAdArticle carries the chosen article from showAdMovie to onActivityResult, and the
 * rental-ticket box's tag tells onClick whether a click claims a gift or rents.
 */
package com.pridalio.comico.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.FixedChargePriceListVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.SalePackageListVO;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.FlicklessViewPager;
import com.pridalio.comico.widget.RollingTabBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *
 * 구입/소장함 화면의 내부 화면별 로직 처리를 담당하기 위한 클래스.
 * 
 */
public class BookShelfActivity extends AbstractBookShelfActivity {

    /** 광고 시청 후 보기 위해 선택한 콘텐츠 객체 */
    protected Article pendingAdArticle;
    /**
     * Ad-watch box in the bottom toolbar. onBottomLayoutChanged adds one extra button row to the
     * toolbar height whenever this box is visible.
     */
    protected View adWatchContainer;

    /** 대여 포인트 view */
    protected View rentPointContainer;
    /**
     * Period and total labels of the point-rental box. updatePurchaseLayout fills them from the
     * longest pointRentHour and the summed article points.
     */
    protected TextView rentPointPeriod;
    protected TextView rentPointPrice;

    /** 대여권 기간 옵션의 TextView */
    protected TextView rentalTicketPeriod;

    /** 하단 툴바의 구입/대여 버튼 영역 */
    protected View purchaseButtonBlock;
    /**
     * Purchase and rent boxes, looked up inside purchaseButtonBlock. updatePurchaseLayout enables
     * and shows each one only while its own coin total is above zero.
     */
    protected View purchaseContainer;
    protected View rentContainer;
    /**
     * Row holding the selection count. onBottomLayoutChanged sets its height differently in
     * purchase mode and in select mode.
     */
    protected View selectCountContainer;
    protected TextView purchasePrice;
    /**
     * Undiscounted totals. initViews draws them struck through, and they are shown only when they
     * differ from the discounted total.
     */
    protected TextView purchaseOriginalPrice;
    protected TextView purchasePaybackInfo;
    protected TextView rentPrice;
    protected TextView rentOriginalPrice;
    protected TextView rentPaybackInfo;
    protected TextView rentPeriod;
    /**
     * Rental-ticket box. Its tag under R.id.tag_receive_gift holds a Boolean that onClick reads:
     * true claims a gift, false rents the selection with tickets.
     */
    protected View rentalTicketContainer;
    protected TextView rentalTicketCount;
    protected TextView rightButton;

    /**
     * When true, updatePurchaseLayout passes true to onBottomLayoutChanged, so the fixed-charge
     * banner is left out even if unused items exist.
     */
    protected boolean hasPendingAction;

    /**
     * 구입/보관함 화면의 뷰, 탭과 페이지를 초기화한다.
     */
    @Override
    protected void initViews() {
        // Stays 0 unless a tab id was preselected, in which case it becomes that tab's pager index
        // and is passed to selectTab.
        int selectedIndex = 0;
        final Resources res = getResources();
        // 값이 null인지 여부를 반드시 체크해야 한다.
        final ComicoModel container = ((ComicoApplication) getApplicationContext()).getModel();
        if (container != null) {
        	// The same lock flag later turns off flicking of the pager when a preselected tab is
        	// opened.
        	isTabClickLocked = container.isDownloadMode();
        }
        actionBar = (ComicoActionBar) this.findViewById(R.id.bookshelf_action_bar);
        actionBar.setOnActionBarItemClickListener(this);
        bottomButtonLayout = this.findViewById(R.id.bookshelf_button_container);
        editButtonView = this.findViewById(R.id.bookshelf_edit_button_block);
        bottomPurchaseLayout = this.findViewById(R.id.bookshelf_bottom_space);
        purchaseButtonBlock = this.findViewById(R.id.bookshelf_purchase_button_block);
        // Only the purchase and rent boxes are looked up inside purchaseButtonBlock; the other
        // labels and boxes are looked up from bottomButtonLayout.
        purchaseContainer = purchaseButtonBlock.findViewById(R.id.bookshelf_button_purchase_container);
        rentContainer = purchaseButtonBlock.findViewById(R.id.bookshelf_button_rent_container);
        purchaseContainer.setOnClickListener(this);
        rentContainer.setOnClickListener(this);
        
        selectCountContainer = bottomButtonLayout.findViewById(R.id.bookshelf_button_select_count_container);
        purchasePrice = (TextView) bottomButtonLayout.findViewById(R.id.bookshelf_button_purchase_price);
        purchaseOriginalPrice = (TextView) bottomButtonLayout.findViewById(R.id.bookshelf_button_purchase_original_price);
        purchasePaybackInfo = (TextView) bottomButtonLayout.findViewById(R.id.bookshelf_purchase_payback_info);
        rentPrice = (TextView) bottomButtonLayout.findViewById(R.id.bookshelf_button_rent_price);
        rentOriginalPrice = (TextView) bottomButtonLayout.findViewById(R.id.bookshelf_button_rent_original_price);
        rentPaybackInfo = (TextView) bottomButtonLayout.findViewById(R.id.bookshelf_rent_payback_info);
        rentPeriod = (TextView) bottomButtonLayout.findViewById(R.id.bookshelf_button_rent_period);
        bottomButtonLayout.findViewById(R.id.bookshelf_button_cancel_container).setOnClickListener(this);
        if (purchaseOriginalPrice != null) {
            // The strike-through flag is OR-ed into the existing paint flags, so the other text
            // flags are kept.
            purchaseOriginalPrice.setPaintFlags(purchaseOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
		if (rentOriginalPrice != null) {
			rentOriginalPrice.setPaintFlags(rentOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
        // previewContainer holds the banners that onBottomLayoutChanged clears and rebuilds on
        // every call.
        previewContainer = (ViewGroup) bottomButtonLayout.findViewById(R.id.bookshelf_button_fixed_charge_container);

        //광고 시청 버튼 view
        adWatchContainer = bottomButtonLayout.findViewById(R.id.article_list_button_ad_watch_container);
        adWatchContainer.setOnClickListener(this);
        //대여 포인트 view
        rentPointContainer = bottomButtonLayout.findViewById(R.id.article_list_button_rent_point_container);
        rentPointContainer.setOnClickListener(this);
        rentPointPeriod = (TextView) bottomButtonLayout.findViewById(R.id.article_list_button_rent_point_period);
        rentPointPrice = (TextView) bottomButtonLayout.findViewById(R.id.article_list_button_rent_point_price);

        // 대여권 block
        rentalTicketContainer = bottomButtonLayout.findViewById(R.id.article_list_button_rental_ticket_container);
        rentalTicketCount = (TextView) rentalTicketContainer.findViewById(R.id.article_list_button_rental_ticket_count);
        rentalTicketPeriod = (TextView) rentalTicketContainer.findViewById(R.id.article_list_button_rental_ticket_period);
        rentalTicketContainer.setOnClickListener(this);
        

        editDividerView = bottomButtonLayout.findViewById(R.id.bookshelf_button_separator);
        leftButton = (TextView) bottomButtonLayout.findViewById(R.id.bookshelf_left_button);
        rightButton = (TextView) bottomButtonLayout.findViewById(R.id.bookshelf_right_button);
        selectCountText = (TextView) bottomButtonLayout.findViewById(R.id.bookshelf_select_count);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        
        tabBar = (RollingTabBar) this.findViewById(R.id.tab_bar);
        tabBar.setStyle(R.style.comico_TextAppearance_Main_TabBar_LocalTab);
        tabBar.setMode(2);
        tabBar.useItemSeparator(false); // comico tabbar doesn't use item separator
        tabBar.setItemClickListener(this);
        // Set Up Tab categories
        ArrayList<String> tabDatas = new ArrayList<String>();
        String[] listItems = res.getStringArray(R.array.bookshelf_tab_bar_update_array);
        // Null or empty labels are dropped, so a blank entry in the string array doesn't become a
        // tab.
        for (int i = 0; i < listItems.length; i++) {
        	if (listItems[i] != null && listItems[i].length() > 0) {
        		tabDatas.add(listItems[i]);
        	}
        }
        // set tab ids
        tabIdList = new ArrayList<Integer>();
        // Tab ids come from a typed array. getResourceId returns the default -1 for an entry that
        // isn't a resource, and the id > 0 test drops such entries.
        TypedArray ta = res.obtainTypedArray(R.array.bookshelf_tab_bar_update_id_array);
        for (int i = 0; i < ta.length(); i++) {
        	int id = ta.getResourceId(i, -1);
        	if (id > 0) {
        		tabIdList.add(new Integer(id));
        	}
        }
        // recycle hands the TypedArray back to the framework, so it must not be read after this
        // line.
        ta.recycle();
        tabBar.setItemWithStaticSize(tabDatas, tabIdList, R.array.bookshelf_tab_bar_size_update_array);
        bottomAreaView = this.findViewById(R.id.tab_bar_separator);
        final ViewGroup parent = (ViewGroup) tabBar.getParent();
        // The option view is appended as the last child of the tab bar's parent, before
        // updateOptionButtons sets it up for the current page.
        parent.addView(createOptionView(parent), parent.getChildCount());
        updateOptionButtons(currentPageIndex);
        // tab 페이지 생성
        pagerAdapter = new BookShelfPagerAdapter(getSupportFragmentManager());
        viewPager = (FlicklessViewPager) findViewById(R.id.bookshelf_pager);
        viewPager.setAdapter(pagerAdapter);

        // 선택된 탭이 있으면 해당 페이지로 이동한다.
        if (currentTabId > 0) {
        	// The pager index is the position of the id in tabIdList, so it relies on the same
        	// ordering as the labels.
        	final int index = tabIdList.indexOf(new Integer(currentTabId));
        	// Passing false jumps to the page without the scroll animation.
        	viewPager.setCurrentItem(index, false);
        	viewPager.getAdapterWrapper().notifyDataSetChanged();
        	if (isTabClickLocked) {
        		viewPager.setFlickEnable(false);
        	}
            // The tab bar scroll is deferred to the first global layout so that it runs after the
            // tab bar is laid out. The listener removes itself, so the scroll happens once.
            tabBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tabBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    tabBar.scrollToIndex(index, false);
                }
            });
            selectedIndex = index;
        }
        // The page-change listener is attached after setCurrentItem, so the initial jump doesn't
        // reach it; selectTab then applies the selected index directly.
        viewPager.setOnPageChangeListener(this);
        selectTab(selectedIndex);
        updateOptionVisibility();
        // clear the instant data.
        if (container != null) {
            // The model's history and purchased lists are cleared only after the pages and tabs
            // have been set up.
            container.clearHistoryList();
            container.clearPurchasedList();
        }
    }

    /**
     * 정액권/패키지 배너를 다시 만들고 하단 툴바와 여백의 높이를 갱신한다.
     * @param isGuest true이면 정액권 배너를 추가하지 않는다.
     */
    @Override
    protected void onBottomLayoutChanged(final boolean isGuest) {
        // Without the container, the method returns before any toolbar or bottomPurchaseLayout height is
        // changed.
        if (previewContainer != null) {
            // Banners are removed on every call and rebuilt from fixedChargeTitle and salePackages
            // below.
            previewContainer.removeAllViews();
        } else {
            return;
        }

        // saleCount is the number of sale-package banners. giftCount is the number of unused
        // fixed-charge items, and it is reset to 0 when no banner is built for them. Together they
        // give the banner count that the height uses.
        int saleCount = 0, giftCount = 0;
        Resources res = getResources();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Banners are built only on the bookmark tab; on other tabs both counts stay 0.
        if (currentTabId == R.id.button_bookshelf_tab_bar_bookmark) {
            if (isGuest == false && fixedChargeTitle != null) {
                final ArrayList<FixedChargePriceVO> fixedChargeList = fixedChargeTitle.getFixedChargeList();
                if (fixedChargeList != null && fixedChargeList.size() > 0) {
                    // First pass: collect the charges whose onUse() is true.
                    ArrayList<FixedChargePriceVO> onUseList = new ArrayList<FixedChargePriceVO>();
                    for (FixedChargePriceVO charge : fixedChargeTitle.getFixedChargeList()) {
                        if (charge.onUse()) {
                            onUseList.add(charge);
                        }
                    }

                    final int size = fixedChargeList.size();
                    ArrayList<FixedChargePriceVO> expireList = new ArrayList<FixedChargePriceVO>();
                    ArrayList<FixedChargePriceVO> packageList = new ArrayList<FixedChargePriceVO>();
                    // Second pass: an item whose itemId matches an in-use charge is skipped. Each
                    // other item is counted and filed by expire date, positive into expireList and
                    // otherwise into packageList. Example: three items, one in use, one with an
                    // expire date and one without, give giftCount 2, one entry in each list, and
                    // one banner.
                    for (int i = 0; i < size; i++) {
                        FixedChargePriceVO data = fixedChargeList.get(i);
                        boolean onUse = false;
                        if (onUseList != null) {
                            for (FixedChargePriceVO ouc : onUseList) {
                                if (ouc.getItemId() == data.getItemId()) {
                                    onUse = true;
                                    break;
                                }
                            }
                        }
                        if (onUse == false) {
                            giftCount++;
                            if (data.getExpireDate() > 0) {
                                expireList.add(data);
                            } else {
                                packageList.add(data);
                            }
                        }
                    }
                    // One banner covers all unused items, and it is added only if at least one has
                    // no expire date. Its tag lists expiring items first, then the rest, for
                    // fixedChargeClickListener.
                    if (giftCount > 0 && packageList.size() > 0) {
                        previewContainer.addView(inflater.inflate(R.layout.line_separator_full_gray_light_2, previewContainer, false));
                        ViewGroup item = (ViewGroup) inflater.inflate(R.layout.article_list_banner_fixed_charge_item, previewContainer, false);
                        item.setPadding(0, 0, 0, 0);
                        item.setBackgroundColor(res.getColor(android.R.color.transparent));
                        TextView title = (TextView) item.findViewById(R.id.article_list_banner_fixed_charge_item_title);
                        title.setText(res.getString(R.string.article_list_banner_fixed_charge_item_title_purchase));
                        item.findViewById(R.id.article_list_banner_fixed_charge_item_more).setVisibility(View.VISIBLE);
                        item.setOnClickListener(fixedChargeClickListener);
                        FixedChargePriceListVO fixedChargeViewList = new FixedChargePriceListVO();
                        fixedChargeViewList.appendData(expireList);
                        fixedChargeViewList.appendData(packageList);
                        item.setTag(fixedChargeViewList);
                        previewContainer.addView(item);
                    } else {
                        // Without a banner, giftCount is zeroed so the height below doesn't count
                        // one.
                        giftCount = 0;
                    }
                }
            }
            if (salePackages != null && salePackages.size() > 0) {
                saleCount = salePackages.size();
                for (int i = 0; i < saleCount; i++) {
                    // Each sale package gets a separator and its own banner, tagged with the
                    // package for salePackageClickListener.
                    previewContainer.addView(inflater.inflate(R.layout.line_separator_full_gray_light_2, previewContainer, false));
                    SalePackageListVO.SalePackage data = salePackages.get(i);
                    ViewGroup item = (ViewGroup) inflater.inflate(R.layout.article_list_banner_package_item, previewContainer, false);
                    item.setPadding(0, 0, 0, 0);
                    item.setBackgroundColor(res.getColor(android.R.color.transparent));
                    item.findViewById(R.id.article_list_banner_package_item_container).setPadding(0, 0, 0, 0);
                    ((ImageView) item.findViewById(R.id.article_list_banner_package_item_more)).setImageResource(R.drawable.bt_free_more);
                    ((TextView) item.findViewById(R.id.article_list_banner_package_item_title)).setText(getString(R.string.article_list_banner_package_item_title_right,
                            data.packageName));
                    ((TextView) item.findViewById(R.id.article_list_banner_package_item_ratio)).setText(String.format("%d%%", data.maxDiscount));
                    // The on-use info and the button row of the package layout are hidden in this
                    // toolbar.
                    item.findViewById(R.id.article_list_banner_package_info_on_use).setVisibility(View.GONE);
                    item.findViewById(R.id.article_list_banner_package_info_button_container).setVisibility(View.GONE);
                    item.setOnClickListener(salePackageClickListener);
                    item.setTag(data);
                    previewContainer.addView(item);
                }
            }
        }

        int normalTabHeight = res.getDimensionPixelSize(R.dimen.myhome_bar_item_height);
        final int halfVerticalPadding = res.getDimensionPixelSize(R.dimen.comico_block_vertical_padding_half);
        final int popupTitleHeight = res.getDimensionPixelSize(R.dimen.popup_title_height);
        int h;
        // Purchase mode adds the banners to the height. For bannerCount banners, containerHeight
        // becomes (bannerCount + 1) + normalTabHeight * bannerCount + half padding + vertical
        // padding, plus normalTabHeight below. With no banners it is half padding plus
        // popupTitleHeight, and the count row also takes popupTitleHeight.
        if (isPurchaseMode) {
            int bannerCount = saleCount + (giftCount > 0 ? 1 : 0);
            int containerHeight;
            if (bannerCount > 0) {
                final int verticalPadding = res.getDimensionPixelSize(R.dimen.comico_block_vertical_padding);
                int bannerHeight = (normalTabHeight * bannerCount) + halfVerticalPadding;
                // bannerCount is incremented after bannerHeight is computed, so the incremented
                // value only enters containerHeight as a raw pixel count.
                bannerCount++;
                containerHeight = bannerCount + bannerHeight + verticalPadding;
                Space space = new Space(this);
                // A closing separator and a spacer of vertical padding follow the last banner.
                space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, verticalPadding));
                previewContainer.addView(inflater.inflate(R.layout.line_separator_full_gray_light_2, previewContainer, false));
                previewContainer.addView(space);
                previewContainer.setVisibility(View.VISIBLE);
            } else {
                previewContainer.setVisibility(View.GONE);
                normalTabHeight = popupTitleHeight;
                containerHeight = halfVerticalPadding;
            }
            containerHeight += normalTabHeight;
            ViewGroup.LayoutParams lp = selectCountContainer.getLayoutParams();
            lp.height = normalTabHeight;
            selectCountContainer.setLayoutParams(lp);
            int boxCount = 0;
            // Only boxes visible right now are counted, which is why callers set visibilities
            // before calling this method.
            boxCount = (purchaseContainer.getVisibility() == View.VISIBLE ? 1 : 0)
            		+ (rentContainer.getVisibility() == View.VISIBLE ? 1 : 0)
            		+ (rentalTicketContainer.getVisibility() == View.VISIBLE ? 1 : 0)
            		+ (rentPointContainer.getVisibility() == View.VISIBLE ? 1 : 0);
            // Each visible box, plus the ad-watch box if shown, adds popupTitleHeight + half
            // padding. Example: purchase, rent and ad-watch visible gives 3 rows.
            h = containerHeight + ((adWatchContainer.getVisibility() == View.VISIBLE ? boxCount + 1 : boxCount) * (popupTitleHeight + halfVerticalPadding));
        } else if (isSelectMode) {
            ViewGroup.LayoutParams lp = selectCountContainer.getLayoutParams();
            lp.height = popupTitleHeight;
            selectCountContainer.setLayoutParams(lp);
            // Select mode holds two title-height rows framed by half paddings.
            h = halfVerticalPadding + (popupTitleHeight * 2) + halfVerticalPadding;
        } else {
            h = halfVerticalPadding;
        }

        // 툴바 첫 번째 자식 뷰의 상하 패딩
		int childPadding = 0;
		// The top and bottom padding of the toolbar's first child are added on top of h.
		if (bottomButtonLayout != null && bottomButtonLayout instanceof ViewGroup) {
			View linearLayout = ((ViewGroup) bottomButtonLayout).getChildAt(0);
        	if (linearLayout != null) {
        		childPadding = linearLayout.getPaddingTop() + linearLayout.getPaddingBottom();
        	}
		}
		// The toolbar height is capped at footer_purchase_scroll_height, both plus the first
		// child's padding. bottomPurchaseLayout below still gets the uncapped h, so the page can scroll
		// past a capped toolbar.
		int toolbarHeight = Math.min(h + childPadding, childPadding + res.getDimensionPixelSize(R.dimen.footer_purchase_scroll_height));
		ViewGroup.LayoutParams toolParams = bottomButtonLayout.getLayoutParams();
		toolParams.height = toolbarHeight;
		bottomButtonLayout.setLayoutParams(toolParams);
		ViewGroup.LayoutParams params = bottomPurchaseLayout.getLayoutParams();
		params.height = h;
		bottomPurchaseLayout.setLayoutParams(params);
    }

    /**
     * 선택된 탭에 맞게 하단 버튼 영역을 초기화한다.
     */
    @Override
    protected void showBottomLayout() {
        // Each tab chooses between the edit buttons and the purchase block and sets its labels.
        // The left button starts disabled until something is selected. An unknown tab id leaves
        // the buttons as they were.
        switch (currentTabId) {
            case R.id.button_bookshelf_tab_bar_bookmark:
            	// 구매 모드에서는 구매/대여 버튼을 보여준다.
                if (isPurchaseMode) {
                    editButtonView.setVisibility(View.GONE);
                    purchaseButtonBlock.setVisibility(View.VISIBLE);
                    
                    // Purchase mode starts with both boxes shown but disabled and every price at
                    // zero; updatePurchaseLayout fills them in once articles are selected.
                    purchaseContainer.setEnabled(false);
                    purchaseContainer.setVisibility(View.VISIBLE);
                    rentContainer.setEnabled(false);
                    rentContainer.setVisibility(View.VISIBLE);
                    purchaseOriginalPrice.setVisibility(View.GONE);
					rentOriginalPrice.setVisibility(View.GONE);
					purchasePaybackInfo.setVisibility(View.GONE);
					rentPaybackInfo.setVisibility(View.GONE);
                    final String strZero = Integer.toString(0);
                    purchasePrice.setText(strZero);
                    purchaseOriginalPrice.setText(strZero);
                    rentPrice.setText(strZero);
                    rentOriginalPrice.setText(strZero);
                    rentPeriod.setText(getString(R.string.rent_for_days, 0));
                    selectCountText.setText(getString(R.string.select_article_count, 0));
                    rentPointPeriod.setText(getString(R.string.rent_for_days, 0));
                    rentPointPrice.setText(strZero);
                    rentPointContainer.setVisibility(View.GONE);
                } else {
                	// Outside purchase mode, onBottomLayoutChanged never changes
                	// previewContainer's visibility, so hiding it here is what keeps old banners
                	// from showing.
                	if (previewContainer != null) {
                		previewContainer.removeAllViews();
                		previewContainer.setVisibility(View.GONE);
                	}
                    editButtonView.setVisibility(View.VISIBLE);
                    purchaseButtonBlock.setVisibility(View.GONE);
                    leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.GONE);
					editDividerView.setVisibility(View.GONE);
                    leftButton.setText(getString(R.string.delete_bookmark));
                    selectCountText.setText(getString(R.string.select_article_count, 0));
                    leftButton.setEnabled(false);
                }
                break;
            // The download tab is the only one that shows the right button and the divider.
            case R.id.button_bookshelf_tab_bar_download:
                editButtonView.setVisibility(View.VISIBLE);
                purchaseButtonBlock.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                editDividerView.setVisibility(View.VISIBLE);
                leftButton.setText(getString(R.string.delete));
                rightButton.setText(getString(R.string.delete_content_on_disk));
                selectCountText.setText(getString(R.string.select_article_count, 0));
                leftButton.setEnabled(false);
                break;
            case R.id.button_bookshelf_tab_bar_history:
                editButtonView.setVisibility(View.VISIBLE);
                purchaseButtonBlock.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                editDividerView.setVisibility(View.GONE);
                leftButton.setText(getString(R.string.delete_history));
                // The count wording follows the tab: titles for history and favorites, groups for
                // tags, and articles for bookmarks and downloads. updatePurchaseLayout uses the
                // same mapping.
                selectCountText.setText(getString(R.string.select_title_count, 0));
                leftButton.setEnabled(false);
                break;
            case R.id.button_bookshelf_tab_bar_tag:
                editButtonView.setVisibility(View.VISIBLE);
                purchaseButtonBlock.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                editDividerView.setVisibility(View.GONE);
                leftButton.setText(getString(R.string.delete_tag));
                selectCountText.setText(getString(R.string.select_group_count, 0));
                leftButton.setEnabled(false);
                break;
            case R.id.button_bookshelf_tab_bar_favorite:
                editButtonView.setVisibility(View.VISIBLE);
                purchaseButtonBlock.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                editDividerView.setVisibility(View.GONE);
                leftButton.setText(getString(R.string.delete_favorite));
                selectCountText.setText(getString(R.string.select_title_count, 0));
                leftButton.setEnabled(false);
                break;
        }
        // The rental-ticket and point boxes are hidden on every tab reset before the heights are
        // recomputed. onBottomLayoutChanged counts only the boxes visible at the time it runs, so
        // this order matters.
        rentalTicketContainer.setVisibility(View.GONE);
		rentPointContainer.setVisibility(View.GONE);
		
		// false lets the fixed-charge banner be built when there are unused items.
		onBottomLayoutChanged(false);
    }

    /**
     * 정렬 옵션 바와 각 옵션 view의 상태를 갱신한다.
     */
    @Override
    protected void setOptionButtonsVisible(final boolean viewable, final boolean adultVisible, final boolean freeVisible, final boolean restrictVisible) {
        // Logged out, the option bar collapses to height 0 and no option views are touched.
        if (!AppConstants.IS_LOGGED_IN) {
            // do not show the option bar
            optionBody.getLayoutParams().height = 0;
        } else {
            // Select mode shows only the select-all option. Its margin and text size depend on the
            // type of the current page.
            if (isSelectMode) {
                optionBody.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.content_list_item_option_item_height);
                contentFilterOption.setVisibility(View.GONE);
                selectAllOption.setVisibility(View.VISIBLE);
                downloadOption.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectAllOption.getLayoutParams();
                // select mode text align
                if (pageTypes[currentPageIndex] == 262145) {
                    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.option_item_margin_left);
                    selectAllOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_5));
                } else {
                    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.article_list_package_sale_checkbox_padding_left);
                    selectAllOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_3));
                }
            } else {
                ViewGroup.LayoutParams params = optionBody.getLayoutParams();
                // Outside select mode the tag tab collapses the option bar; every other tab gets
                // the standard option height.
                if (currentTabId == R.id.button_bookshelf_tab_bar_tag) {
                    params.height = 0;
                } else {
                    params.height = getResources().getDimensionPixelSize(R.dimen.content_list_item_option_item_height);
                }
                // The selection count is reset to 0 on each refresh outside select mode.
                requestUpdateSelectCount(0, false);
                if (isPurchaseMode) {
                    contentFilterOption.setVisibility(View.GONE);
                } else {
                    contentFilterOption.setVisibility(View.VISIBLE);
                }
                selectAllOption.setVisibility(View.GONE);
                if (viewable == true) {
                    downloadOption.setVisibility(View.VISIBLE);
                } else {
                    downloadOption.setVisibility(View.GONE);
                }
                // The filter label is set only when sortTypes covers the current page and the
                // mapped string id is positive; otherwise the previous text stays.
                if (sortTypes != null && sortTypes.length > currentPageIndex) {
                    int resId = getContentTypeStringId(sortTypes[currentPageIndex]);
                    if (resId > 0) {
                        contentFilterOption.setText(this.getResources().getString(resId));
                    }
                }
            }
            // The adult option needs the caller's flag, the app-wide adult feature and non-select
            // mode.
            if (adultVisible == true && AppConstants.USE_ADULT_FEATURE && isSelectMode == false) {
                adultOption.setVisibility(View.VISIBLE);
            } else {
                adultOption.setVisibility(View.GONE);
            }
            if (freeVisible == true && isSelectMode == false) {
                fixedChargeOption.setVisibility(View.VISIBLE);
            } else {
                fixedChargeOption.setVisibility(View.GONE);
            }
            // Once logged in, the kids option is hidden on every refresh.
            kidsOption.setVisibility(View.GONE);
        }
    }

    /**
     * 선택된 항목들에 따라 하단의 각 결제 수단 정보를 갱신한다.
     * @param selectedItemList 선택항목
     */
	@Override
	protected void updatePurchaseLayout(ArrayList<JsonModel> selectedItemList) {
		// A null or empty list takes the reset path at the end, which zeroes every label.
		if (selectedItemList != null && selectedItemList.size() > 0) {
			final int count = selectedItemList.size();
			if (count > 0) {
			}
			// Starts true and takes each counted article's isWaitToFree until one is false, so it
			// ends true only if every counted article is wait-to-free.
			boolean isWaitToFreeMode = true;
			// coin and originalCoin are the discounted and list purchase totals, and coinRent and
			// originalRent the same for renting. coinTime and pointTime are the longest rental
			// hours. selectedCount counts articles needing purchase, and remainRental counts the
			// non-preview ones among them.
			int coin = 0;
			int originalCoin = 0;
			int purchasePayback = 0;
			int coinRent = 0;
			int originalRent = 0;
			int rentPayback = 0;
			int coinTime = 0;
			int point = 0;
			int pointTime = 0;
			int selectedCount = 0;
			int remainRental = 0;
			boolean unableToUsePoint = false;
			// Null entries are skipped. Every other entry is cast to Article, so the list must
			// hold only articles.
			for (JsonModel item : selectedItemList) {
				if (item == null) {
					continue;
				}
				Article article = (Article) item;
				boolean isActualContent = false;
				// Articles that don't need purchase leave every total and count unchanged.
				if (article.needPurchase()) {
					++selectedCount;
					isActualContent = true;
					int purchaseType = article.purchaseType;
					// Preview articles add their preview prices, and the rent preview applies only
					// to purchaseType 0. Any preview in the selection also turns off the point
					// option.
					if (article.isPreviewAvailable()) {
						if (purchaseType == 0 && article.useCoinRentPreview) {
							coinRent += article.coinRentPreview;
							rentPayback += article.paybackRent;
						}
						if (article.useCoinPreview) {
							coin += article.coinPreview;
							purchasePayback += article.paybackPurchase;
						}
						unableToUsePoint = true;
					} else {
						// Non-preview articles count toward remainRental. purchaseType 1 adds
						// nothing to the coin totals.
						++remainRental;
						if (purchaseType != 1) {
							if (purchaseType == 0) {
								if (article.useCoinRent) {
									// A positive discount replaces the list price in the shown
									// total, while the original total always gets the list price.
									// Example: coinRent 30 and discountCoinRent 20 add 20 and 30,
									// so 30 is shown struck through.
									coinRent += (article.discountCoinRent > 0 ? article.discountCoinRent : article.coinRent);
									originalRent += article.coinRent;
									rentPayback += article.paybackRent;
								}
								// Points are summed only while every purchaseType-0 article so far
								// allows point rental with positive hours. The first that doesn't
								// clears point and pointTime, and the flag blocks any later
								// additions.
								if (unableToUsePoint == false) {
									if (article.usePoint && article.pointRentHour > 0) {
										point += article.point;
										pointTime = Math.max(pointTime, article.pointRentHour);
									} else {
										unableToUsePoint = true;
										point = 0;
										pointTime = 0;
									}
								}
							}
							if (article.useCoin) {
								coin += (article.discountCoin > 0 ? article.discountCoin : article.coin);
								originalCoin += article.coin;
								purchasePayback += article.paybackPurchase;
							}
						}
					}
					// The rent period is the longest coinRentHour across all counted articles,
					// previews included.
					coinTime = Math.max(coinTime, article.coinRentHour);
				}
				if (isActualContent == true && isWaitToFreeMode) {
					isWaitToFreeMode = article.isWaitToFree;
				}
			}
			// Nothing payable: both boxes are shown disabled with zeros, the same state
			// showBottomLayout sets.
			if (coin == 0
				&& coinRent == 0
				&& (point == 0 || unableToUsePoint)) {
				purchaseContainer.setEnabled(false);
				purchaseContainer.setVisibility(View.VISIBLE);
				rentContainer.setEnabled(false);
				rentContainer.setVisibility(View.VISIBLE);
				purchaseOriginalPrice.setVisibility(View.GONE);
	        	rentOriginalPrice.setVisibility(View.GONE);
				purchasePaybackInfo.setVisibility(View.GONE);
				rentPaybackInfo.setVisibility(View.GONE);
			    final String strZero = Integer.toString(0);
			    purchasePrice.setText(strZero);
			    purchaseOriginalPrice.setText(strZero);
			    rentPrice.setText(strZero);
			    rentOriginalPrice.setText(strZero);
			    rentPeriod.setText(getString(R.string.rent_for_days, 0));
			    rentPointContainer.setVisibility(View.GONE);
			    rentPointPeriod.setText(getString(R.string.rent_for_days, 0));
			    rentPointPrice.setText(strZero);
			} else {
				if (coin > 0) {
					purchaseContainer.setEnabled(true);
					purchaseContainer.setVisibility(View.VISIBLE);
				} else {
					purchaseContainer.setEnabled(false);
					purchaseContainer.setVisibility(View.GONE);
				}

				if (coinRent > 0) {
					rentContainer.setEnabled(true);
					rentContainer.setVisibility(View.VISIBLE);
				} else {
					rentContainer.setEnabled(false);
					rentContainer.setVisibility(View.GONE);
				}
				
				// The struck-through price appears only when it is positive and differs. Example:
				// coin 40 with originalCoin 50 shows 50 struck through.
				if (originalCoin > 0 && originalCoin != coin) {
					purchaseOriginalPrice.setVisibility(View.VISIBLE);
				} else {
					purchaseOriginalPrice.setVisibility(View.GONE);
				}
				if (originalRent > 0 && originalRent != coinRent) {
					rentOriginalPrice.setVisibility(View.VISIBLE);
				} else {
					rentOriginalPrice.setVisibility(View.GONE);
				}
				if (purchasePayback > 0) {
					purchasePaybackInfo.setVisibility(View.VISIBLE);
				} else {
					purchasePaybackInfo.setVisibility(View.GONE);
				}
				if (rentPayback > 0) {
					rentPaybackInfo.setVisibility(View.VISIBLE);
				} else {
					rentPaybackInfo.setVisibility(View.GONE);
				}
				// %,d adds grouping separators for the default locale, e.g. 1234 becomes "1,234"
				// in English locales.
				String text = String.format("%,d", coin);
				purchasePrice.setText(text);
				text = String.format("%,d", originalCoin);
				purchaseOriginalPrice.setText(text);
				text = String.format("%,d", coinRent);
				rentPrice.setText(text);
				text = String.format("%,d", originalRent);
				rentOriginalPrice.setText(text);
	
				// Under 24 hours the period is shown in hours, and 0 is shown as 1 day. Otherwise
				// it is whole days by integer division: 36 hours gives 1 day and 72 gives 3.
				if (coinTime > 0 && coinTime < 24) {
					rentPeriod.setText(getString(R.string.rent_for_hours, coinTime));
				} else if (coinTime == 0) {
					rentPeriod.setText(getString(R.string.rent_for_days, 1));
				} else {
					rentPeriod.setText(getString(R.string.rent_for_days, coinTime / 24));
				}

				purchasePaybackInfo.setText(getString(R.string.payback_type_purchase_short, purchasePayback));
				rentPaybackInfo.setText(getString(R.string.payback_type_rent_short, rentPayback));
			}
			// point label
			if (point > 0 && unableToUsePoint == false) {
				rentPointContainer.setVisibility(View.VISIBLE);
				rentPointPrice.setText(String.format("%,d", point));
				if (pointTime > 0 && pointTime < 24) {
					rentPointPeriod.setText(getString(R.string.rent_for_hours, pointTime));
				} else if (pointTime == 0) {
					rentPointPeriod.setText(getString(R.string.rent_for_days, 1));
				} else {
					rentPointPeriod.setText(getString(R.string.rent_for_days, pointTime / 24));
				}
			} else {
				rentPointContainer.setVisibility(View.GONE);
			}

			if (currentTabId == R.id.button_bookshelf_tab_bar_tag) {
				selectCountText.setText(getString(R.string.select_group_count, selectedCount));
			} else if (currentTabId == R.id.button_bookshelf_tab_bar_bookmark
					|| currentTabId == R.id.button_bookshelf_tab_bar_download) {
				selectCountText.setText(getString(R.string.select_article_count, selectedCount));
			} else {
				selectCountText.setText(getString(R.string.select_title_count, selectedCount));
			}
			// The ticket box needs valid rentalInfo; each branch below also sets the tag that
			// onClick reads.
			if (rentalInfo != null && rentalInfo.isValid() == true) {
				rentalTicketContainer.setVisibility(View.VISIBLE);

				if (rentalInfo.isWaitToFree) {
					// Gift counts are clamped at 0 but waitToFreeCount is added as is. Example:
					// giftCount -1, giftWaitToFreeCount 2 and waitToFreeCount 1 give 3, so three
					// selected wait-to-free articles show the box and four hide it.
					int waitGiftCount = (Math.max(0, rentalInfo.giftCount) 
							+ Math.max(0, rentalInfo.giftWaitToFreeCount) 
							+ rentalInfo.waitToFreeCount);
					
					// A pending gift takes precedence: the label switches to receive-gift and the
					// tag becomes true, so a click claims the gift instead of renting.
					if (rentalInfo.hasGift) {
						// The ticket period copies the rent period text already set above.
						rentalTicketPeriod.setText(rentPeriod != null ? rentPeriod.getText() : getString(R.string.rent_for_days, 1));
						rentalTicketCount.setText(getString(R.string.receive_gift));
						rentalTicketContainer.setTag(R.id.tag_receive_gift, new Boolean(true));
					} else if (isWaitToFreeMode == true && selectedCount > 0 && waitGiftCount >= selectedCount) {
						rentalTicketPeriod.setText(rentPeriod != null ? rentPeriod.getText() : getString(R.string.rent_for_days, 1));
						rentalTicketCount.setText(getString(R.string.use_rental_ticket_count_short, selectedCount));
						rentalTicketContainer.setTag(R.id.tag_receive_gift, new Boolean(false));
					} else {
						rentalTicketContainer.setVisibility(View.GONE);
						rentalTicketContainer.setTag(R.id.tag_receive_gift, new Boolean(false));
					}
				} else {
					// Outside wait-to-free, only the clamped giftCount counts as tickets.
					int rentalCount = Math.max(0, rentalInfo.giftCount);
					if (rentalInfo.hasGift) {
						rentalTicketPeriod.setText(rentPeriod != null ? rentPeriod.getText() : getString(R.string.rent_for_days, 1));
						rentalTicketCount.setText(getString(R.string.receive_gift));
						rentalTicketContainer.setTag(R.id.tag_receive_gift, new Boolean(true));
					} else {
						if (isWaitToFreeMode == true && selectedCount > 0 && rentalCount >= selectedCount) {
							rentalTicketPeriod.setText(rentPeriod != null ? rentPeriod.getText() : getString(R.string.rent_for_days, 1));
							rentalTicketCount.setText(getString(R.string.use_rental_ticket_count, selectedCount));
							rentalTicketContainer.setTag(R.id.tag_receive_gift, new Boolean(false));
						} else {
							rentalTicketContainer.setVisibility(View.GONE);
							rentalTicketCount.setText(getString(R.string.use_rental_ticket));
							rentalTicketContainer.setTag(R.id.tag_receive_gift, new Boolean(false));
						}
					}
				}
			} else {
				rentalTicketContainer.setVisibility(View.GONE);
			}
			if (selectedItemList != null && selectedItemList.size() == 1) {
				JsonModel article = selectedItemList.get(0);
				if (article instanceof Article) {
					Article selectedArticle = (Article) article;
					// 미리보기가 아니고 displayAdFlag >= 0 일 때만 광고보기 버튼을 노출한다.
					if (selectedArticle.displayAdFlag >= 0 && selectedArticle.isPreview == false) {
						// 광고보기 버튼 노출 부분
						setAdWatchVisibility(View.VISIBLE);
						// displayAdFlag 가 0보다 클 때만 true를 보내서 버튼 활성화 시킨다.
						loginGuest(selectedArticle.displayAdFlag > 0);
					} else {
						// 광고보기 버튼 미노출
						setAdWatchVisibility(View.GONE);
					}
				} else {
					setAdWatchVisibility(View.GONE);
				}
			} else {
				setAdWatchVisibility(View.GONE);
			}
			// Called last so the height counts the boxes just shown. true suppresses the
			// fixed-charge banner when an action is pending or no non-preview article was counted.
			onBottomLayoutChanged(hasPendingAction || remainRental <= 0);
		} else {
			// An empty selection returns every box to the disabled zero state and hides the
			// ticket, point and ad boxes before the height is recomputed.
			purchaseContainer.setEnabled(false);
			purchaseContainer.setVisibility(View.VISIBLE);
			rentContainer.setEnabled(false);
			rentContainer.setVisibility(View.VISIBLE);
			purchaseOriginalPrice.setVisibility(View.GONE);
			rentOriginalPrice.setVisibility(View.GONE);
			purchasePaybackInfo.setVisibility(View.GONE);
			rentPaybackInfo.setVisibility(View.GONE);
			final String strZero = Integer.toString(0);
			purchasePrice.setText(strZero);
			purchaseOriginalPrice.setText(strZero);
			rentPrice.setText(strZero);
			rentOriginalPrice.setText(strZero);
			rentPeriod.setText(getString(R.string.rent_for_days, 0));
			rentalTicketContainer.setVisibility(View.GONE);
			rentPointPeriod.setText(getString(R.string.rent_for_days, 0));
			rentPointContainer.setVisibility(View.GONE);
			rentPointPrice.setText(strZero);

			// 광고보기 버튼 미노출
			setAdWatchVisibility(View.GONE);
			onBottomLayoutChanged(false);
		}
	}
	
	/**
	 * 광고보기 버튼의 visibility를 설정
	 * @param visibility
	 */
	protected void setAdWatchVisibility(final int visibility) {
		// Does nothing when the box hasn't been bound by initViews.
		if (adWatchContainer != null) {
			adWatchContainer.setVisibility(visibility);
		}
	}
    
	/**
	 * 광고보기 버튼의 활성 상태와 문구를 설정합니다.
	 * @param enabled 광고보기를 재생할 수 있는지 여부입니다.
	 */
	protected void loginGuest(final boolean enabled) {
		if (adWatchContainer != null) {
			// Enables or disables the ad-watch box and switches its label between watch_once and
			// watch_ad_exhausted. The label is looked up inside the box on each call.
			adWatchContainer.setEnabled(enabled);
			
			TextView label = (TextView) adWatchContainer.findViewById(R.id.article_list_button_ad_period);
			
			if (label != null) {
				label.setText(enabled ? R.string.watch_once : R.string.watch_ad_exhausted);
			}
		}
	}

    @Override
    public void onClick(View v) {
        // The superclass handles its clicks first; this switch adds only the ad-watch,
        // rental-ticket and point boxes.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.article_list_button_ad_watch_container: // 광고 버튼
                showAdMovie();
                break;

            case R.id.article_list_button_rental_ticket_container: // 대여권
                final Object obj = v.getTag(R.id.tag_receive_gift);
                // A true tag with a non-empty selection claims the gift; every other case falls
                // through to renting with tickets.
                if (selectedArticles.size() > 0 && obj != null && (Boolean) obj) {
                    // 로그인되지 않았으면 로그인을 요청한다.
                    if (AppConstants.IS_LOGGED_IN == false) {
                        // Logged out, login is requested and purchase mode is left as it is.
                        requestLogin();
                        break;
                    }
                    // 1회 대여권 선물 수령하기.
                    final Article article = (Article) selectedArticles.get(0);
                    ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
                        @Override
                        public void onComplete(JSONObject jsonObj) {
                            // RENTAL OBJECT PARSING
                            if (jsonObj != null) {
                                // On success rentalInfo is replaced from the "data" object. Event
                                // 2109 is dispatched even when the response is null.
                                rentalInfo = new RentalVO(jsonObj.optJSONObject("data"));
                            }
                            EventManager.getInstance().dispatcher(2109);
                        }

                        @Override
                        public void onError(int code, String message) {
                            // The message passed in is replaced by the one mapped from the code,
                            // and a popup appears only if that mapping is non-empty.
                            message = UserSession.getErrorMessageByCode(BookShelfActivity.this, code);
                            if (message != null && message.length() > 0) {
                                PopupHelper.showPopupConfirm(BookShelfActivity.this, message, null);
                            }
                        }
                    };
                    ApiRequests.receiveGiftOnTitle(this, UserSession.getToken(), UserSession.getId(), article.titleId, cb);
                    // Breaking here skips togglePurchaseMode, so a gift claim keeps purchase mode
                    // on.
                    break;
                }
                boolean isVideo = false;
                // Below Jelly Bean, and only with a model present, any selected article of content
                // type 3 or 4 blocks the rental and shows error_play_video instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && ((ComicoApplication) getApplicationContext()).getModel() != null) {
                	for (final JsonModel each : selectedArticles) {
                		final Article article = (Article) each;
                		if (article.contentType == 3
                				|| article.contentType == 4) {
                			isVideo = true;
                			break;
                		}
                	}
                }
                if (isVideo) {
                	Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
                } else {
                    rentArticlesWithTicket(selectedArticles, 2073);
                }
                // Purchase mode is toggled whether the rental was started or the toast was shown.
                togglePurchaseMode();
                break;

            case R.id.article_list_button_rent_point_container: // 포인트 사용수단
                isVideo = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && ((ComicoApplication) getApplicationContext()).getModel() != null) {
                	for (final JsonModel each : selectedArticles) {
                		final Article article = (Article) each;
                		if (article.contentType == 3
                				|| article.contentType == 4) {
                			isVideo = true;
                			break;
                		}
                	}
                }
                if (isVideo) {
                	Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
                } else {
                    // Same check as the ticket path, then the selection is rented with points
                    // using 14 and 2073 as given.
                    rentArticlesWithPoint(selectedArticles, 14, 2073);
                }
                togglePurchaseMode();
                break;
        }
    }

    /**
     * 도서 광고동영상 보기 화면으로 진입
     */
	protected void showAdMovie() {
		// The first selected article is kept in pendingAdArticle so onActivityResult can open it.
		// Request code 20014 is matched there.
		if (selectedArticles != null && selectedArticles.size() > 0) {
			pendingAdArticle = (Article) selectedArticles.get(0);
			final Intent intent = new Intent(BookShelfActivity.this, AdMovieActivity.class);
			intent.putExtra("admode", 0);
			intent.putExtra("titleid", pendingAdArticle.titleId);
			intent.putExtra("articleid", pendingAdArticle.articleId);
			startActivityForResult(intent, 20014);
		}
		// Select mode is set and event listeners are unregistered even when nothing was selected
		// and no activity was started.
		isSelectMode = true;
		unregisterEventListeners();
	}

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 20014, from showAdMovie, is handled; other codes are left to the
        // superclass.
        switch (requestCode) {
            case 20014:
                if (resultCode == 1) {
                    // The checks run left to right, so requestCheckAdult is called only for an
                    // adult article while the adult feature is on. If any check fails,
                    // pendingAdArticle is kept.
                    if (pendingAdArticle != null
                    		&& (AppConstants.USE_ADULT_FEATURE == false
                    				|| pendingAdArticle.isAdult == false
                    				|| requestCheckAdult())) {
                        // 광고 시청이 끝나면 에피소드 목록 화면으로 이동한다.
                        Intent articleIntent = new Intent(this, ArticleListActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ArticleListActivity in the
                        // task and removes any activities above it.
                        articleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle extras = new Bundle();
                        extras.putInt("title_id", pendingAdArticle.titleId);
                        extras.putInt("article_id", pendingAdArticle.articleId);
                        extras.putInt("title_content_type", pendingAdArticle.contentType);
                        extras.putBoolean("extra_adult", pendingAdArticle.isAdult);
                        articleIntent.putExtras(extras);
                        startActivity(articleIntent);
                        // Cleared only after the article screen is launched.
                        pendingAdArticle = null;
                    }
                } else if (resultCode == 2) {
                    Toast.makeText(this, this.getString(R.string.article_list_popup_ad_skipped), Toast.LENGTH_LONG).show();
                } else if (resultCode == 0) {
                    // 0 is also Activity.RESULT_CANCELED, so a result without an intent lands here
                    // with the default -9000. Result codes other than 0, 1 and 2 are ignored.
                    int errorCode = -9000;
                    if (intent != null) {
                        errorCode = intent.getIntExtra("errorcode", -9000);
                    }
                    AppLog.d("Ad result error = " + errorCode);
                    Toast.makeText(this, UserSession.getErrorMessageByCode(this, errorCode), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
