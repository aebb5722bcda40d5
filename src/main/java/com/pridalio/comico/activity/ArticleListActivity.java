/*
 * Shows one title's article list screen. A folding scroll view stacks four parts: a title info
 * header with an intro banner, a banner area of fixed charge, package and rental ticket rows, a
 * tab bar with sort and select options, and a pager of list pages. initViews must run before
 * anything else, because it binds every view field the other methods touch. Selection changes go
 * to updateSelectItems, which totals purchase, coin rent and point rent prices into the bottom
 * select bar and then calls updateBannerViews to refill the bar's fixed charge and package rows
 * and size the bar from the rows that are visible. Favorites are toggled through ApiRequests, and
 * the ad watch row starts an ad activity whose result onActivityResult turns into opening the
 * stored article.
 */
package com.pridalio.comico.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.Space;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.FixedChargePriceListVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.SalePackageListVO.SalePackage;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.dialog.RecommendDialog;
import com.pridalio.comico.fragment.TitleListFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.DisallowInterceptQuery;
import com.pridalio.comico.widget.DoubleFoldingListView;
import com.pridalio.comico.widget.DownloadProgress;
import com.pridalio.comico.widget.FlicklessViewPager;
import com.pridalio.comico.widget.HorizontalProgress;
import com.pridalio.comico.widget.RollingTabBar;
import com.pridalio.comico.widget.SlideScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 선택한 작품의 회차 리스트를 보여주는 화면
 * @see AbstractArticleListActivity
 * @see Article
 */
public class ArticleListActivity extends AbstractArticleListActivity
{
    /**
     * 광고 시청 버튼 영역
     */
    protected View adWatchContainer;
    /**
     * 포인트 대여 버튼 영역
     */
    protected View rentPointContainer;
    /**
     * 포인트 대여 기간 텍스트 뷰
     */
    protected TextView rentPointPeriodText;
    /**
     * 포인트 대여 가격 텍스트 뷰
     */
    protected TextView rentPointPriceText;
    /**
     * 대여권 대여 기간 텍스트 뷰
     */
    protected TextView rentalTicketPeriodText;
    /**
     * 광고 시청 후 열 회차 정보
     */
    protected Article adTargetArticle;
    /**
     * Bound to the select count container in initViews. updateBannerViews sets its height to the
     * row height it computes, which is the fixed charge or package row height when there are items
     * and the popup title height when there are none.
     */
    protected View emptyStateView;
    /**
     * Price, payback, period and count labels of the bottom select bar. showSelectBar and the
     * empty-selection branch of updateSelectItems reset them to 0. initViews gives the two
     * original price labels a strike-through paint flag once, so later code only changes their
     * text and visibility.
     */
    protected TextView purchasePriceText, originalPriceText, paybackInfoText, rentPriceText, rentOriginalPriceText,
            rentPaybackInfoText, rentPeriodText, selectCountText, packageWarningText, rentalTicketCountText;
    /**
     * Purchase, rent and rental ticket rows of the bottom bar, bound in initViews.
     * updateBannerViews counts these rows, together with the point rent and ad watch rows, to size
     * the bar, so their visibility must be final before it is called.
     */
    protected View primaryActionBar, secondaryActionBar, footerContainer;
    /**
     * Holds the fixed charge and package rows of the bottom bar. updateBannerViews empties and
     * refills it on every call, so rows added elsewhere would be lost.
     */
    protected ViewGroup headerContainer;
    /**
     * While pendingFlagW is set, the list's dispatch touch listener consumes touches until the
     * next up or cancel, then clears the flag and toggles select mode. downloadMode is copied from
     * the app model at the end of initViews.
     */
    protected boolean pendingFlagW, downloadMode;

    /**
     * 배너와 정액제/패키지/대여권 정보, 작품 정보를 표시하는 메서드
     * @param packageIds 펼친 상태로 표시할 패키지 ID 리스트
     */
    @Override
    protected void updateArticlesAndPackages(ArrayList<Integer> packageIds)
    {
        // Nothing is drawn until both the slide header bound in initViews and the title data
        // exist, so a call before either is ready does nothing at all, including the title info
        // texts at the end.
        if(slideHeader != null && titleVO != null)
        {
            Resources res = getResources();
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

            // The horizontal thumbnail path is the single entry, matching the single page view
            // added below; the same list is passed twice to setEventData.
            ArrayList<String> pathList = new ArrayList<String>();
            pathList.add(titleVO.pathThumbnailHorizontal);

            ArrayList<View> viewList = new ArrayList<View>();
            // The intro banner is stored in createdBannerView before updateIntroduceIcon runs and
            // becomes the only page of the slide view.
            this.createdBannerView = createInfoView();
            this.updateIntroduceIcon();
            viewList.add(this.createdBannerView);

            this.slideHeader.setEventData(pathList, viewList, pathList, this.getEventPageList());

            // pptList is the banner area inflated in initViews. When it is shown, it is rebuilt
            // from scratch on each call.
            if(pptList != null)
            {
                // Both counts are normalised to 0 for null or empty lists, so the checks below
                // only compare with 0. Fixed charges are skipped entirely when useTitleInfo is
                // set.
                int packageCount = pptItem != null && pptItem.size() > 0 ? pptItem.size() : 0;
                int fixedChargeCount = !useTitleInfo && fixedChargeList != null && fixedChargeList.size() > 0 ? fixedChargeList.size() : 0;
                // The rental ticket row depends only on the ticket info existing and reporting
                // itself valid, not on login state; login only picks which layout is used.
                boolean isRentalValid = rentalTicketInfo != null && rentalTicketInfo.isValid();

                // With no rows to show, the whole area is hidden. Old rows from a previous call
                // are not removed in this case, only hidden.
                if(packageCount <= 0 && fixedChargeCount <= 0 && !isRentalValid)
                {
                    pptList.setVisibility(View.GONE);
                }
                else
                {
                    int count;
                    // Clearing first keeps repeated calls from stacking duplicate rows and
                    // separators.
                    pptList.removeAllViews();

                    if(fixedChargeCount > 0)
                    {
                        // One formatter and one Calendar serve all fixed charge rows, and only
                        // rows with an expire date use them.
                        SimpleDateFormat sdf = new SimpleDateFormat(UserSession.getDateFormatStr(true));
                        Calendar cal = Calendar.getInstance();

                        for(int idx = 0, s = fixedChargeList.size(); idx < s; ++idx)
                        {
                            FixedChargePriceVO item = fixedChargeList.get(idx);
                            long expire = item.getExpireDate();
                            ViewGroup v = (ViewGroup)inflater.inflate(R.layout.article_list_banner_fixed_charge_item, pptList, false);
                            // A positive expire date means the charge is in use: the title shows
                            // the item name with "(~date)" appended, and the more arrow is hidden.
                            // Otherwise the row offers the charge by name and shows the arrow.
                            if(expire > 0)
                            {
                                cal.setTimeInMillis(expire);
                                ((TextView)v.findViewById(R.id.article_list_banner_fixed_charge_item_title)).setText(res.getString(R.string.article_list_banner_fixed_charge_use_notice, item.getItemName(), new String("(~" + sdf.format(cal.getTime())) + ")"));
                                v.findViewById(R.id.article_list_banner_fixed_charge_item_more).setVisibility(View.GONE);
                            }
                            else
                            {
                                ((TextView)v.findViewById(R.id.article_list_banner_fixed_charge_item_title)).setText(res.getString(R.string.fixed_charge_item_type, item.getItemName()));
                                v.findViewById(R.id.article_list_banner_fixed_charge_item_more).setVisibility(View.VISIBLE);
                            }
                            // The FixedChargePriceVO set as tag below is what
                            // clickListenerSalePackage reads for this row; the bottom bar uses a
                            // FixedChargePriceListVO tag for the same listener instead.
                            v.setOnClickListener(clickListenerSalePackage);
                            v.setTag(item);
                            pptList.addView(v);

                            // Separators go only between fixed charge rows, never after the last,
                            // so 3 charges give 3 rows and 2 separators, 5 children in all.
                            if(idx < s - 1)
                            {
                                pptList.addView(inflater.inflate(R.layout.line_separator_gray_light_2, pptList, false));
                            }
                        }
                    }

                    // count is the number of rows and separators so far, read by the first package
                    // to decide whether it needs a leading separator.
                    count = pptList.getChildCount();

                    if(packageCount > 0)
                    {
                        for(int idx = 0, s = pptItem.size(); idx < s; ++idx)
                        {
                            // True for every package except the first one when nothing came before
                            // it. With 2 fixed charge rows (count 3), even the first package gets
                            // a separator; with none, the first package starts the list.
                            if((idx == 0 && count > 0) || idx > 0)
                            {
                                pptList.addView(inflater.inflate(R.layout.line_separator_gray_light_2, pptList, false));
                            }

                            final SalePackage item = pptItem.get(idx);
                            // Each package row shares one layout whose info part stays folded
                            // unless the open check at the end of the loop expands it.
                            ViewGroup v = (ViewGroup)inflater.inflate(R.layout.article_list_banner_package_item, pptList, false);
                            ((TextView)v.findViewById(R.id.article_list_banner_package_item_title)).setText(getString(R.string.article_list_banner_package_item_title_right, item.packageName));
                            ((TextView)v.findViewById(R.id.article_list_banner_package_item_ratio)).setText(String.format("%d%%", item.maxDiscount));

                            // Packages spanning more than one title show a title count, others
                            // show an article count.
                            if(item.titleCount > 1)
                            {
                                ((TextView)v.findViewById(R.id.article_list_banner_package_info_count)).setText(res.getString(R.string.package_count_on_title, item.titleCount));
                            }
                            else
                            {
                                ((TextView)v.findViewById(R.id.article_list_banner_package_info_count)).setText(res.getString(R.string.package_count_on_article, item.articleCount));
                            }

                            ((TextView)v.findViewById(R.id.article_list_banner_package_info_description)).setText(item.description);

                            TextView tv = (TextView)v.findViewById(R.id.article_list_banner_package_info_date);
                            // The sale end line appears only for a non-null, non-empty end string
                            // and is hidden otherwise.
                            if(item.saleEndAtString != null && item.saleEndAtString.length() > 0)
                            {
                                tv.setText(res.getString(R.string.package_sale_end_date, item.saleEndAtString));
                                tv.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                tv.setVisibility(View.GONE);
                            }

                            // The in-use status text and the purchase button container take turns:
                            // exactly one of them is visible per row.
                            View rentInfo = v.findViewById(R.id.article_list_banner_package_info_on_use);
                            ViewGroup rentButton = (ViewGroup)v.findViewById(R.id.article_list_banner_package_info_button_container);
                            // A positive purchaseType means the package is already owned or
                            // rented, so a status line replaces the price and purchase button.
                            if(item.purchaseType > 0)
                            {
                                rentInfo.setVisibility(View.VISIBLE);
                                rentButton.setVisibility(View.GONE);

                                String str = null;
                                int end = 0;

                                // end marks where the colored span stops. For type 1 it covers the
                                // whole status word. For type 2 it covers only the rent word, so
                                // the appended rent end time stays in the normal color.
                                switch(item.purchaseType)
                                {
                                case 1:
                                    if(item.allItemPurchased)
                                    {
                                        str = res.getString(R.string.on_purchase);
                                    }
                                    else
                                    {
                                        str = res.getString(R.string.coin_purchased);
                                    }
                                    end = str.length();
                                    break;

                                case 2:
                                    str = res.getString(R.string.on_rent);
                                    end = str.length();
                                    str = str.concat(" " + res.getString(R.string.time_extra, item.rentEndAtString));
                                    break;

                                default:
                                    break;
                                }

                                SpannableString ss = new SpannableString(str);
                                // Characters 0 to end get the main theme color. The span is
                                // exclusive at both ends, so text typed next to it would not pick
                                // it up.
                                ss.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_main_theme)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ((TextView)rentInfo).setText(ss);
                            }
                            else
                            {
                                rentInfo.setVisibility(View.GONE);
                                rentButton.setVisibility(View.VISIBLE);

                                // The price line is built only when the layout has a price view.
                                tv = (TextView)v.findViewById(R.id.article_list_banner_package_info_price);
                                if(tv != null)
                                {
                                    // The price line is built only if coin purchase or coin rent
                                    // is allowed; otherwise the whole price container is hidden.
                                    if(item.useCoin || item.useCoinRent)
                                    {
                                        StringBuilder og_priceStr = new StringBuilder();
                                        int og_priceStrStart = -1;
                                        int og_priceStrEnd = -1;
                                        int og_rentStrStart = -1;
                                        int og_rentStrEnd = -1;

                                        // Purchase part: label and sale price, then the original
                                        // price after a space when it is positive. With coinPrice
                                        // 800 and coinPriceOrg 1,000 the text ends in " 800
                                        // 1,000", and the span range covers "1,000".
                                        if(item.useCoin && item.coinPrice > 0)
                                        {
                                            og_priceStr.append(String.format("%s %,d", res.getString(R.string.purchase_forever), item.coinPrice));
                                            if(item.coinPriceOrg > 0)
                                            {
                                                String pricePlain = String.format("%,d", item.coinPriceOrg);
                                                og_priceStr.append(" ");
                                                og_priceStr.append(pricePlain);
                                                // lastIndexOf finds the copy that was just appended,
                                                // even when the same digits appear earlier, for
                                                // example when sale and original price are both
                                                // 1,000.
                                                og_priceStrStart = og_priceStr.toString().lastIndexOf(pricePlain);
                                                og_priceStrEnd = og_priceStrStart + pricePlain.length();
                                            }

                                            // " / " separates the purchase and rent parts only
                                            // when a rent part will follow.
                                            if(item.useCoinRent && item.coinRentPrice > 0)
                                            {
                                                og_priceStr.append(" / ");
                                            }
                                        }

                                        if(item.useCoinRent && item.coinRentPrice > 0)
                                        {
                                            // Rent periods of 1 to 23 hours are shown in hours.
                                            // Anything else is shown in whole days by integer
                                            // division, so 72 gives 3 days, 36 gives 1 day and 0
                                            // gives 0 days.
                                            if(item.coinRentHour > 0 && item.coinRentHour < 24)
                                            {
                                                og_priceStr.append(String.format("%s %,d", getString(R.string.rent_for_hours, item.coinRentHour), item.coinRentPrice));
                                            }
                                            else
                                            {
                                                og_priceStr.append(String.format("%s %,d", getString(R.string.rent_for_days, item.coinRentHour / 24), item.coinRentPrice));
                                            }

                                            // The rent original price gets its own span range,
                                            // found the same way as the purchase one.
                                            if(item.coinRentPriceOrg > 0)
                                            {
                                                String pricePlain = String.format("%,d", item.coinRentPriceOrg);
                                                og_priceStr.append(" ");
                                                og_priceStr.append(pricePlain);
                                                og_rentStrStart = og_priceStr.toString().lastIndexOf(pricePlain);
                                                og_rentStrEnd = og_rentStrStart + pricePlain.length();
                                            }
                                        }

                                        // Each original price, when present, is drawn italic in
                                        // the lighter style and struck through. A start of -1
                                        // means that part had no original price and gets no span.
                                        SpannableString ss = new SpannableString(og_priceStr.toString());
                                        if(og_priceStrStart >= 0 && og_priceStrEnd >= 0)
                                        {
                                            ss.setSpan(new TextAppearanceSpan(this, R.style.comico_TextAppearance_TextSize2Half_TextColorGrayLight14_Italic), og_priceStrStart, og_priceStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss.setSpan(new StrikethroughSpan(), og_priceStrStart, og_priceStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        if(og_rentStrStart >= 0 && og_rentStrEnd >= 0)
                                        {
                                            ss.setSpan(new TextAppearanceSpan(this, R.style.comico_TextAppearance_TextSize2Half_TextColorGrayLight14_Italic), og_rentStrStart, og_rentStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss.setSpan(new StrikethroughSpan(), og_rentStrStart, og_rentStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        tv.setText(ss);
                                    }
                                    else
                                    {
                                        View priceContainer = v.findViewById(R.id.article_list_banner_package_info_price_container);
                                        priceContainer.setVisibility(View.GONE);
                                    }
                                }

                                // The payback line is optional in the layout, hence the null
                                // check.
                                tv = (TextView)v.findViewById(R.id.article_list_banner_package_info_payback);
                                if(tv != null)
                                {
                                    String strPaybackNotice = null;
                                    // Payback text picks the combined, purchase-only or rent-only
                                    // string, in that order. With no positive payback the line is
                                    // hidden.
                                    if(item.paybackCoin > 0 && item.paybackCoinRent > 0)
                                    {
                                        strPaybackNotice = res.getString(R.string.payback_type_purchase_rent, item.paybackCoin, item.paybackCoinRent);
                                    }
                                    else if(item.paybackCoin > 0)
                                    {
                                        strPaybackNotice = res.getString(R.string.payback_type_purchase, item.paybackCoin);
                                    }
                                    else if(item.paybackCoinRent > 0)
                                    {
                                        strPaybackNotice = res.getString(R.string.payback_type_rent, item.paybackCoinRent);
                                    }

                                    if(strPaybackNotice != null)
                                    {
                                        tv.setText(strPaybackNotice);
                                        tv.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        tv.setVisibility(View.GONE);
                                    }
                                }

                                // The purchase button carries the package as its tag so
                                // packagePurchaseClickListener knows which one to buy, separately
                                // from the row's own tag.
                                View button = v.findViewById(R.id.article_list_banner_package_info_purchase_button);
                                button.setTag(item);
                                button.setOnClickListener(packagePurchaseClickListener);
                            }

                            // The row's SalePackage tag is how updatePackageBanner later finds
                            // this row.
                            v.setOnClickListener(packageBannerToggleListener);
                            v.setTag(item);

                            // A row opens expanded when its id is in packageIds or equals
                            // openSaleEventId. && binds tighter than ||, so each side is checked
                            // on its own. An expanded row shows the fold icon and its info
                            // container.
                            if(packageIds != null && packageIds.contains(new Integer(item.packageId))
                                    || openSaleEventId >= 0 && openSaleEventId == item.packageId)
                            {
                                ((ImageView)v.findViewById(R.id.article_list_banner_package_item_more)).setImageResource(R.drawable.bt_sale_fold);
                                v.findViewById(R.id.article_list_banner_package_info_container).setVisibility(View.VISIBLE);
                            }
                            pptList.addView(v);
                        }
                        // openSaleEventId is reset after one render with packages, so a requested
                        // package opens expanded only once; later calls rely on packageIds alone.
                        openSaleEventId = -1;
                    }

                    count = pptList.getChildCount();
                    if(isRentalValid)
                    {
                        // A leftTime of 0 or less becomes -1. That value later fills the progress
                        // bar and makes every part of the countdown 0.
                        long rentTime = rentalTicketInfo.leftTime > 0 ? rentalTicketInfo.leftTime : -1;
                        ViewGroup v;

                        // Logged-in users see ticket counts, a countdown and gift controls. Others
                        // get a login prompt with the regeneration interval.
                        if(AppConstants.IS_LOGGED_IN)
                        {
                            v = (ViewGroup)inflater.inflate(R.layout.article_list_banner_rental_ticket, pptList, false);

                            // The help and gift buttons both go to bannerClickListener, which
                            // tells them apart by view.
                            v.findViewById(R.id.article_list_banner_rental_ticket_count_help).setOnClickListener(bannerClickListener);
                            v.findViewById(R.id.article_list_banner_gift_button).setOnClickListener(bannerClickListener);

                            TextView tv = (TextView)v.findViewById(R.id.article_list_banner_rental_ticket_count);
                            if(tv != null)
                            {
                                // With wait-to-free, the shown count adds gift, gift wait-to-free
                                // and wait-to-free tickets, the first two clamped at 0, so -1, 2
                                // and 3 give 5. Without it only the clamped gift count is shown.
                                int count2 = rentalTicketInfo.isWaitToFree ? Math.max(0, rentalTicketInfo.giftCount) + Math.max(0, rentalTicketInfo.giftWaitToFreeCount) + rentalTicketInfo.waitToFreeCount : Math.max(0, rentalTicketInfo.giftCount);
                                String strTicketCount = Integer.toString(count2);
                                String rentTicketInfo = getString(R.string.article_list_banner_rental_ticket_count, strTicketCount);
                                SpannableString ss = new SpannableString(rentTicketInfo);
                                // The number is located with indexOf in the formatted string, so
                                // the color goes to the first place those digits appear in it.
                                int tmpStart = rentTicketInfo.indexOf(strTicketCount);
                                ss.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_main_theme)), tmpStart, tmpStart + strTicketCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv.setText(ss);
                            }

                            tv = (TextView)v.findViewById(R.id.article_list_banner_wait_to_free_time);
                            if(tv != null)
                            {
                                // While tickets are waiting, the text shows the regeneration
                                // interval. A term divisible by 24 is shown in days (48 gives 2
                                // days), otherwise in hours (30 stays 30 hours).
                                if(rentalTicketInfo.waitToFreeCount > 0)
                                {
                                    int days = rentalTicketInfo.term / 24;
                                    if(rentalTicketInfo.term % 24 == 0)
                                    {
                                        tv.setText(getString(R.string.article_list_banner_rental_ticket_regen_day, days));
                                    }
                                    else
                                    {
                                        tv.setText(getString(R.string.article_list_banner_rental_ticket_regen_hour, rentalTicketInfo.term));
                                    }
                                }
                                else
                                {
                                    // Otherwise the remaining time is split into parts: 90,061,000
                                    // ms gives 1 day, 1 hour, 1 minute and 1 second. With rentTime
                                    // -1 every part is 0.
                                    long days = rentTime / (24 * 60 * 60 * 1000);
                                    int hour = (int)(rentTime % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
                                    int minute = (int)(rentTime % (60 * 60 * 1000) / (60 * 1000));
                                    int second = (int)(rentTime % (60 * 1000) / 1000);
                                    // The day form is used only when at least one whole day
                                    // remains.
                                    if(days > 0)
                                    {
                                        tv.setText(getString(R.string.article_list_banner_rental_ticket_regen_left_day, days, hour, minute, second));
                                    }
                                    else
                                    {
                                        tv.setText(getString(R.string.article_list_banner_rental_ticket_regen_left, hour, minute, second));
                                    }
                                }
                            }

                            HorizontalProgress hp = (HorizontalProgress)v.findViewById(R.id.article_list_banner_wait_to_free_time_progress);
                            if(hp != null)
                            {
                                // The gray background and red progress drawables are set on each
                                // render.
                                hp.setBackgroundResource(R.drawable.free_time_g);
                                hp.setProgressDrawable(R.drawable.free_time_r);
                                if(rentTime < 0)
                                {
                                    hp.setProgress(100);
                                }
                                else
                                {
                                    // Progress is the remaining part of the term as a percentage.
                                    // 6 hours left (21,600,000 ms) of a 24-hour term gives 25.
                                    hp.setProgress((int)(rentTime / (3600000.0f * rentalTicketInfo.term) * 100.0f));
                                }
                            }

                            // Sections are filled first and then hidden: the countdown for titles
                            // without wait-to-free, the gift part when there is no gift.
                            if(!rentalTicketInfo.isWaitToFree)
                            {
                                v.findViewById(R.id.article_list_banner_wait_to_free_time_container).setVisibility(View.GONE);
                            }

                            if(!rentalTicketInfo.hasGift)
                            {
                                v.findViewById(R.id.article_list_banner_gift_container).setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            // The logged-out layout has only a login button, sent to
                            // bannerClickListener.
                            v = (ViewGroup)inflater.inflate(R.layout.article_list_banner_rental_ticket_not_logged_in, pptList, false);

                            v.findViewById(R.id.article_list_banner_login_button).setOnClickListener(bannerClickListener);

                            TextView tv = (TextView)v.findViewById(R.id.article_list_banner_wait_to_free_time);
                            if(tv != null)
                            {
                                // Logged-out text shows the interval for wait-to-free titles and a
                                // generic line for gift-only titles. With neither, the text keeps
                                // its layout default.
                                if(rentalTicketInfo.isWaitToFree)
                                {
                                    int days = rentalTicketInfo.term / 24;
                                    if(rentalTicketInfo.term % 24 == 0)
                                    {
                                        tv.setText(getString(R.string.article_list_banner_rental_ticket_not_logged_in_regen_day, days));
                                    }
                                    else
                                    {
                                        tv.setText(getString(R.string.article_list_banner_rental_ticket_not_logged_in_regen_hour, rentalTicketInfo.term));
                                    }
                                }
                                else if(rentalTicketInfo.hasGift)
                                {
                                    tv.setText(getString(R.string.article_list_banner_rental_ticket_not_logged_in_regen));
                                }
                            }
                        }

                        if(v != null)
                        {
                            // A separator goes before the rental ticket row only when rows exist
                            // above it.
                            if(count > 0)
                            {
                                pptList.addView(inflater.inflate(R.layout.line_separator_gray_light_2, pptList, false));
                            }
                            pptList.addView(v);
                        }
                    }

                    if(pptList.getChildCount() > 0)
                    {
                        // A top separator is inserted at index 0 once any row exists. It comes
                        // after the count checks above, so it does not change their separator
                        // choices.
                        pptList.addView(inflater.inflate(R.layout.separator, pptList, false), 0);
                    }
                    // The height is set back to wrap content so the area fits the rows just added.
                    pptList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    pptList.setVisibility(View.VISIBLE);
                }
            }

            // The watch-first button is refreshed on every update, including when the package area
            // is hidden.
            updateWatchFirstButton();

            // The adult badge gets explicit bounds because setCompoundDrawables draws a drawable
            // with the bounds it already has.
            TextView tv = (TextView)titleInfo.findViewById(R.id.article_list_info_title);
            tv.setText(titleVO.title);
            if(titleVO != null && titleVO.isAdult)
            {
                Drawable adultBadge = res.getDrawable(R.drawable.icon_adult);
                adultBadge.setBounds(0, 0, adultBadge.getIntrinsicWidth(), adultBadge.getIntrinsicHeight());
                tv.setCompoundDrawables(adultBadge, null, null, null);
            }
            ((TextView)titleInfo.findViewById(R.id.article_list_info_author)).setText(titleVO.author);

            // Download, watch-first and favorite buttons all go to titleInfoClickListener.
            titleInfo.findViewById(R.id.article_list_info_download_button).setOnClickListener(titleInfoClickListener);
            titleInfo.findViewById(R.id.article_list_info_watch_first_button).setOnClickListener(titleInfoClickListener);

            View favorite = titleInfo.findViewById(R.id.article_list_info_favorite_button);
            favorite.setOnClickListener(titleInfoClickListener);
            if(titleVO != null)
            {
                // The favorite button's selected state mirrors titleVO.isFavorite; toggleFavorite
                // updates both together.
                favorite.setSelected(titleVO.isFavorite);
            }
        }
    }

    /**
     * 선택된 패키지의 구매 상태를 패키지 배너에 다시 반영하는 메서드
     */
    @Override
    protected void updatePackageBanner()
    {
        // This acts only when singleSelectPackage is set and always clears it at the end, so a
        // second call does nothing. It uses the same rendering rules as the package rows in
        // updateArticlesAndPackages, and the two must be kept in step.
        if(singleSelectPackage != null)
        {
            Resources res = getResources();
            // Rows are matched through their tag, so separators and rows tagged with something
            // other than a SalePackage are passed over.
            ViewGroup packageBanner = pptList;
            Object dataItem;

            if(packageBanner != null)
            {
                // With no packages the loop is skipped, but singleSelectPackage is still cleared
                // at the end.
                boolean hasPackage = pptItem != null && pptItem.size() > 0 ? true : false;
                if(hasPackage)
                {
                    for(int idx = 0, s = packageBanner.getChildCount(); idx < s; ++idx)
                    {
                        dataItem = null;
                        View v = packageBanner.getChildAt(idx);

                        if(v != null)
                        {
                            dataItem = v.getTag();
                        }
                        // instanceof is false for null, so untagged rows are skipped even without
                        // the null check.
                        if(dataItem != null && dataItem instanceof SalePackage && ((SalePackage)dataItem).packageId == singleSelectPackage.packageId)
                        {
                            SalePackage item = null;
                            // The row is redrawn from the entry in pptItem with the same id,
                            // not from singleSelectPackage itself.
                            for(SalePackage pkg : pptItem)
                            {
                                if(pkg.packageId == singleSelectPackage.packageId)
                                {
                                    item = pkg;
                                    break;
                                }
                            }

                            // If pptItem no longer holds that id, the row is left as it was.
                            if(item != null)
                            {
                                View rentInfo = v.findViewById(R.id.article_list_banner_package_info_on_use);
                                ViewGroup rentButton = (ViewGroup)v.findViewById(R.id.article_list_banner_package_info_button_container);
                                // Status, price and payback follow the package row rules of
                                // updateArticlesAndPackages. The row's folded or expanded state is
                                // left as it is.
                                if(item.purchaseType > 0)
                                {
                                    rentInfo.setVisibility(View.VISIBLE);
                                    rentButton.setVisibility(View.GONE);

                                    String str = null;
                                    int end = 0;

                                    switch(item.purchaseType)
                                    {
                                    // For type 1 the whole status is colored; type 2 colors only
                                    // the rent word, leaving the rent end time plain.
                                    case 1:
                                        if(item.allItemPurchased)
                                        {
                                            str = res.getString(R.string.on_purchase);
                                        }
                                        else
                                        {
                                            str = res.getString(R.string.coin_purchased);
                                        }
                                        end = str.length();
                                        break;

                                    case 2:
                                        str = res.getString(R.string.on_rent);
                                        end = str.length();
                                        str = str.concat(" " + res.getString(R.string.time_extra, item.rentEndAtString));
                                        break;

                                    default:
                                        break;
                                    }

                                    SpannableString ss = new SpannableString(str);
                                    ss.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_main_theme)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    ((TextView)rentInfo).setText(ss);
                                }
                                else
                                {
                                    rentInfo.setVisibility(View.GONE);
                                    rentButton.setVisibility(View.VISIBLE);

                                    TextView tv = (TextView)v.findViewById(R.id.article_list_banner_package_info_price);
                                    if(tv != null)
                                    {
                                        if(item.useCoin || item.useCoinRent)
                                        {
                                            StringBuilder og_priceStr = new StringBuilder();
                                            int og_priceStrStart = -1;
                                            int og_priceStrEnd = -1;
                                            int og_rentStrStart = -1;
                                            int og_rentStrEnd = -1;

                                            // The price text is rebuilt the same way as in the
                                            // banner: purchase part, " / " only when a rent part
                                            // follows, then the rent part, each with an optional
                                            // struck original price.
                                            if(item.useCoin && item.coinPrice > 0)
                                            {
                                                og_priceStr.append(String.format("%s %,d", res.getString(R.string.purchase_forever), item.coinPrice));
                                                if(item.coinPriceOrg > 0)
                                                {
                                                    String pricePlain = String.format("%,d", item.coinPriceOrg);
                                                    og_priceStr.append(" ");
                                                    og_priceStr.append(pricePlain);
                                                    og_priceStrStart = og_priceStr.toString().lastIndexOf(pricePlain);
                                                    og_priceStrEnd = og_priceStrStart + pricePlain.length();
                                                }

                                                if(item.useCoinRent && item.coinRentPrice > 0)
                                                {
                                                    og_priceStr.append(" / ");
                                                }
                                            }

                                            if(item.useCoinRent && item.coinRentPrice > 0)
                                            {
                                                // Rent periods of 1 to 23 hours are shown in hours,
                                                // otherwise in whole days, so 48 gives 2 days.
                                                if(item.coinRentHour > 0 && item.coinRentHour < 24)
                                                {
                                                    og_priceStr.append(String.format("%s %,d", getString(R.string.rent_for_hours, item.coinRentHour), item.coinRentPrice));
                                                }
                                                else
                                                {
                                                    og_priceStr.append(String.format("%s %,d", getString(R.string.rent_for_days, item.coinRentHour / 24), item.coinRentPrice));
                                                }

                                                if(item.coinRentPriceOrg > 0)
                                                {
                                                    String pricePlain = String.format("%,d", item.coinRentPriceOrg);
                                                    og_priceStr.append(" ");
                                                    og_priceStr.append(pricePlain);
                                                    og_rentStrStart = og_priceStr.toString().lastIndexOf(pricePlain);
                                                    og_rentStrEnd = og_rentStrStart + pricePlain.length();
                                                }
                                            }

                                            SpannableString ss = new SpannableString(og_priceStr.toString());
                                            if(og_priceStrStart >= 0 && og_priceStrEnd >= 0)
                                            {
                                                ss.setSpan(new TextAppearanceSpan(this, R.style.comico_TextAppearance_TextSize2Half_TextColorGrayLight14_Italic), og_priceStrStart, og_priceStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                ss.setSpan(new StrikethroughSpan(), og_priceStrStart, og_priceStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }

                                            if(og_rentStrStart >= 0 && og_rentStrEnd >= 0)
                                            {
                                                ss.setSpan(new TextAppearanceSpan(this, R.style.comico_TextAppearance_TextSize2Half_TextColorGrayLight14_Italic), og_rentStrStart, og_rentStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                ss.setSpan(new StrikethroughSpan(), og_rentStrStart, og_rentStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            tv.setText(ss);
                                        }
                                        else
                                        {
                                            View priceContainer = v.findViewById(R.id.article_list_banner_package_info_price_container);
                                            priceContainer.setVisibility(View.GONE);
                                        }
                                    }

                                    tv = (TextView)v.findViewById(R.id.article_list_banner_package_info_payback);
                                    if(tv != null)
                                    {
                                        String strPaybackNotice = null;
                                        // Payback text order is combined, then purchase only, then
                                        // rent only; with none the line is hidden.
                                        if(item.paybackCoin > 0 && item.paybackCoinRent > 0)
                                        {
                                            strPaybackNotice = res.getString(R.string.payback_type_purchase_rent, item.paybackCoin, item.paybackCoinRent);
                                        }
                                        else if(item.paybackCoin > 0)
                                        {
                                            strPaybackNotice = res.getString(R.string.payback_type_purchase, item.paybackCoin);
                                        }
                                        else if(item.paybackCoinRent > 0)
                                        {
                                            strPaybackNotice = res.getString(R.string.payback_type_rent, item.paybackCoinRent);
                                        }

                                        if(strPaybackNotice != null)
                                        {
                                            tv.setText(strPaybackNotice);
                                            tv.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            tv.setVisibility(View.GONE);
                                        }
                                    }

                                    // The purchase button gets the pptItem entry as its tag,
                                    // replacing any older object.
                                    View button = v.findViewById(R.id.article_list_banner_package_info_purchase_button);
                                    button.setTag(item);
                                    button.setOnClickListener(packagePurchaseClickListener);
                                }

                                v.setOnClickListener(packageBannerToggleListener);
                                // The tag is replaced with the pptItem entry so later clicks
                                // see the current object.
                                v.setTag(item);
                            }
                        }
                    }
                }
            }
            // Cleared whether or not a matching row was found, so one request redraws at most one
            // package.
            singleSelectPackage = null;
        }
    }

    /**
     * 작가, 소개글, 장르, 연재 요일 정보를 담은 작품 소개 배너를 생성하는 메서드
     * @return 작품 소개 배너를 표시하는 뷰
     */
    @Override
    protected View createInfoView()
    {
        // Tablets get their own layout. The banner is inflated without a parent, so the layout
        // params come from whoever adds it.
        boolean isTablet = UserSession.isTablet(this);
        Resources res = getResources();
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup banner;

        if(isTablet)
        {
            banner = (ViewGroup)inflater.inflate(R.layout.article_list_banner_introduce_tablet, null, false);

        }
        else
        {
            banner = (ViewGroup)inflater.inflate(R.layout.article_list_banner_introduce, null, false);
        }

        // Without titleVO the banner keeps its layout defaults.
        if(titleVO != null)
        {
            ((TextView)banner.findViewById(R.id.article_list_banner_introduce_author)).setText(titleVO.author);

            TextView introduce = (TextView)banner.findViewById(R.id.article_list_banner_introduce_description);
            // The description view may be missing from a layout, hence the null check; the author
            // view is used without one.
            if(introduce != null)
            {
                introduce.setText(titleVO.synopsis);
            }

            StringBuilder genre = new StringBuilder();
            if(titleVO.genreName != null)
            {
                // Genre names are joined with ", ", so {"Drama", "Comedy"} gives "Drama, Comedy".
                // A null or empty array gives an empty string, and the genre view is hidden.
                int genreNameLength = titleVO.genreName.length;
                if(genreNameLength > 0)
                {
                    for(int j = 0; j < genreNameLength; ++j)
                    {
                        genre.append(titleVO.genreName[j]);
                        if(j < genreNameLength - 1)
                        {
                            genre.append(", ");
                        }
                    }
                }
            }
            String strGenre = genre.toString();
            if(strGenre == null || strGenre.length() <= 0)
            {
                strGenre = "";
            }
            TextView genreView = (TextView)banner.findViewById(R.id.article_list_banner_introduce_genre);
            if(genreView != null)
            {
                if(strGenre != null && strGenre.length() > 0)
                {
                    genreView.setText(strGenre);
                }
                else
                {
                    genreView.setVisibility(View.GONE);
                }
            }

            View sep = banner.findViewById(R.id.article_list_banner_introduce_info_separator);
            TextView publishView = (TextView)banner.findViewById(R.id.article_list_banner_introduce_publish_day);
            String publishDay = titleVO.getPublishDay(this);
            // The separator shows only when both genre and publish day are present. With a publish
            // day but no genre, the publish day view's left margin is zeroed so it starts at the
            // edge; the cast expects a RelativeLayout parent.
            if(publishDay != null && publishDay.length() > 0)
            {
                if(sep != null)
                {
                    if(strGenre != null && strGenre.length() > 0)
                    {
                        sep.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        sep.setVisibility(View.GONE);
                        ((RelativeLayout.LayoutParams)publishView.getLayoutParams()).leftMargin = 0;
                    }
                }
                publishView.setVisibility(View.VISIBLE);
                // The text is the publish day, a space, then the on_publish string.
                publishView.setText(new String(publishDay + " " + res.getString(R.string.on_publish)));
            }
            else
            {
                // Without a publish day, both the separator and the publish day view are hidden.
                if(sep != null)
                {
                    sep.setVisibility(View.GONE);
                }
                publishView.setVisibility(View.GONE);
            }
        }
        return banner;
    }

    /**
     * 즐겨찾기 설정/해제 처리<br>
     * 로그인하지 않은 경우 로그인 팝업을 띄운다.
     */
    @Override
    protected void toggleFavorite()
    {
        // Without a login only the login popup is shown, and no request is made.
        if(!AppConstants.IS_LOGGED_IN)
        {
            showLoginPopup();
        }
        else if(titleVO != null)
        {
            // Adding needs no confirmation; removing asks first through a popup.
            if(!titleVO.isFavorite)
            {
                // An analytics event is sent through the Singular SDK before the add request.
                Singular.event("add_to_favorite");
                ApiRequests.addFavorite(this, UserSession.getToken(), UserSession.getId(), titleId, new ApiCallbacks.BaseCallback(){
                    @Override
                    public void onComplete()
                    {
                        // The toast is shown on success, and the view and titleVO changes are
                        // posted with runOnUiThread.
                        Toast.makeText(ArticleListActivity.this, R.string.toast_add_favorite, Toast.LENGTH_SHORT).show();

                        ArticleListActivity.this.runOnUiThread(new Runnable(){
                            @Override
                            public void run()
                            {
                                if(titleVO != null)
                                {
                                    titleVO.isFavorite = true;
                                }
                                if(titleInfo != null)
                                {
                                    titleInfo.findViewById(R.id.article_list_info_favorite_button).setSelected(true);
                                }
                            }
                        });

                        // On success the app model's cached favorite list is cleared so it
                        // reloads, and event 1017 is sent through EventManager.
                        ComicoModel model = ((ComicoApplication)ArticleListActivity.this.getApplicationContext()).getModel();
                        if(model != null)
                        {
                            model.clearFavoriteList();
                        }
                        EventManager.getInstance().dispatcher(1017);
                    }

                    @Override
                    public void onError(int code, String message)
                    {
                        // Error -4015 is handled like success for the UI: the title is marked
                        // favorite and the event is sent, but the model's list is not cleared.
                        // Other errors change nothing.
                        if(code == -4015)
                        {
                            ArticleListActivity.this.runOnUiThread(new Runnable(){
                                @Override
                                public void run()
                                {
                                    if(titleVO != null)
                                    {
                                        titleVO.isFavorite = true;
                                    }
                                    if(titleInfo != null)
                                    {
                                        titleInfo.findViewById(R.id.article_list_info_favorite_button).setSelected(true);
                                    }
                                    EventManager.getInstance().dispatcher(1017);
                                }
                            });
                        }
                    }
                });
            }
            else
            {
                Resources res = getResources();
                // The popup's positive button is delete; cancel or dismissing does nothing.
                PopupHelper.showPopup(this, 8192, null, res.getString(R.string.popup_remove_favorite), res.getString(R.string.cancel), res.getString(R.string.delete), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(which == DialogInterface.BUTTON_POSITIVE)
                        {
                            // The remove request takes an array of title ids, here holding only
                            // this title.
                            ApiRequests.removeFavorite(ArticleListActivity.this, UserSession.getToken(), UserSession.getId(), new int[]{titleId}, new ApiCallbacks.BaseCallback(){
                                @Override
                                public void onComplete()
                                {
                                    Toast.makeText(ArticleListActivity.this, R.string.toast_remove_favorite, Toast.LENGTH_SHORT).show();

                                    ArticleListActivity.this.runOnUiThread(new Runnable(){
                                        @Override
                                        public void run()
                                        {
                                            if(titleVO != null)
                                            {
                                                titleVO.isFavorite = false;
                                            }
                                            if(titleInfo != null)
                                            {
                                                titleInfo.findViewById(R.id.article_list_info_favorite_button).setSelected(false);
                                            }
                                        }
                                    });

                                    // As with adding, success clears the model's favorite list and
                                    // sends event 1017.
                                    ComicoModel model = ((ComicoApplication)ArticleListActivity.this.getApplicationContext()).getModel();
                                    if(model != null)
                                    {
                                        model.clearFavoriteList();
                                    }
                                    EventManager.getInstance().dispatcher(1017);
                                }

                                @Override
                                public void onError(int code, String message)
                                {
                                    // Error -4014 is treated as removed for the UI and the event,
                                    // again without clearing the model's list.
                                    if(code == -4014)
                                    {
                                        ArticleListActivity.this.runOnUiThread(new Runnable(){
                                            @Override
                                            public void run()
                                            {
                                                if(titleVO != null)
                                                {
                                                    titleVO.isFavorite = false;
                                                }
                                                if(titleInfo != null)
                                                {
                                                    titleInfo.findViewById(R.id.article_list_info_favorite_button).setSelected(false);
                                                }
                                                EventManager.getInstance().dispatcher(1017);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * 하단 선택 바에 정액제/패키지 항목을 표시하고 선택 바의 높이를 계산하는 메서드
     * @param noFixedCharge 정액제 항목을 표시하지 않을지 여부
     * @param noPackage 패키지 항목을 표시하지 않을지 여부
     */
    @Override
    protected void updateBannerViews(boolean noFixedCharge, boolean noPackage)
    {
        // Does nothing without headerContainer, which is emptied and refilled on each call.
        if(headerContainer != null)
        {
            headerContainer.removeAllViews();

            int fixedChargeCount = 0;
            ArrayList<FixedChargePriceVO> titleFixedChargeList = null;

            if(titleVO != null)
            {
                // Only the title's own fixed charge list is read here, while the banner area uses
                // fixedChargeList.
                titleFixedChargeList = titleVO.getFixedChargeList();
            }

            Resources res = getResources();
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            if(noFixedCharge == false && titleFixedChargeList != null && titleFixedChargeList.size() > 0)
            {
                // Charges the user can already use are dropped by item id, so only ones still for
                // sale are offered. With title charges A and B and A usable, only B remains.
                ArrayList<FixedChargePriceVO> actualFixedCharges = getUsableFixedCharges();
                boolean needAdd;
                int fixedChargeListSize = titleFixedChargeList.size();

                ArrayList<FixedChargePriceVO> tempExpiringFixedCharge = new ArrayList<>();
                ArrayList<FixedChargePriceVO> tempFixedCharge = new ArrayList<>();
                for(int fixedChargeListIdx = 0; fixedChargeListIdx < fixedChargeListSize; ++fixedChargeListIdx)
                {
                    FixedChargePriceVO item = titleFixedChargeList.get(fixedChargeListIdx);
                    needAdd = true;

                    if(actualFixedCharges != null)
                    {
                        for(FixedChargePriceVO actualItem : actualFixedCharges)
                        {
                            if(actualItem.getItemId() == item.getItemId())
                            {
                                needAdd = false;
                                break;
                            }
                        }
                    }

                    if(needAdd)
                    {
                        // Kept charges are split so those with an expire date come first in the
                        // row's tag.
                        ++fixedChargeCount;
                        if(item.getExpireDate() > 0)
                        {
                            tempExpiringFixedCharge.add(item);
                        }
                        else
                        {
                            tempFixedCharge.add(item);
                        }
                    }
                }

                // All offered charges share one row. Its text names the first expiring charge with
                // its end date, or shows the generic fixed charge text when none expires.
                if(fixedChargeCount > 0)
                {
                    headerContainer.addView(inflater.inflate(R.layout.line_separator_full_gray_light_2, headerContainer, false));
                    final ViewGroup v = (ViewGroup)inflater.inflate(R.layout.article_list_banner_fixed_charge_item, headerContainer, false);
                    // Padding and background are cleared so the banner row layout fits inside the
                    // bottom bar.
                    v.setPadding(0, 0, 0, 0);
                    v.setBackgroundColor(res.getColor(android.R.color.transparent));

                    SimpleDateFormat sdf = new SimpleDateFormat(UserSession.getDateFormatStr(true));

                    if(tempExpiringFixedCharge.size() > 0)
                    {
                        FixedChargePriceVO item = tempExpiringFixedCharge.get(0);
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(item.getExpireDate());
                        ((TextView)v.findViewById(R.id.article_list_banner_fixed_charge_item_title)).setText(res.getString(R.string.article_list_banner_fixed_charge_use_notice, item.getItemName(), new String("(~" + sdf.format(cal.getTime())) + ")"));
                        v.findViewById(R.id.article_list_banner_fixed_charge_item_more).setVisibility(View.GONE);
                    }
                    else
                    {
                        ((TextView)v.findViewById(R.id.article_list_banner_fixed_charge_item_title)).setText(res.getString(R.string.fixed_charge_item));
                        v.findViewById(R.id.article_list_banner_fixed_charge_item_more).setVisibility(View.VISIBLE);
                    }
                    v.setOnClickListener(clickListenerSalePackage);

                    // The tag holds expiring entries first, then the others, for
                    // clickListenerSalePackage.
                    FixedChargePriceListVO priceList = new FixedChargePriceListVO();
                    priceList.appendData(tempExpiringFixedCharge);
                    priceList.appendData(tempFixedCharge);
                    v.setTag(priceList);
                    headerContainer.addView(v);
                }
            }

            int packageCount = 0;

            if(noPackage == false && pptItem != null && pptItem.size() > 0)
            {
                // Each package row comes after a separator. The more icon is set and the in-use
                // status is hidden whatever the package's purchaseType.
                for(int idx = 0, s = pptItem.size(); idx < s; ++idx)
                {
                    headerContainer.addView(inflater.inflate(R.layout.line_separator_full_gray_light_2, headerContainer, false));
                    final SalePackage item = pptItem.get(idx);
                    ViewGroup v = (ViewGroup)inflater.inflate(R.layout.article_list_banner_package_item, headerContainer, false);
                    v.setPadding(0, 0, 0, 0);
                    v.setBackgroundColor(res.getColor(android.R.color.transparent));
                    v.findViewById(R.id.article_list_banner_package_item_container).setPadding(0, 0, 0, 0);
                    ((ImageView)v.findViewById(R.id.article_list_banner_package_item_more)).setImageResource(R.drawable.bt_free_more);

                    ((TextView)v.findViewById(R.id.article_list_banner_package_item_title)).setText(getString(R.string.article_list_banner_package_item_title_right, item.packageName));
                    ((TextView)v.findViewById(R.id.article_list_banner_package_item_ratio)).setText(String.format("%d%%", item.maxDiscount));
                    v.findViewById(R.id.article_list_banner_package_info_on_use).setVisibility(View.GONE);

                    // Rows here use packageInfoClickListener, not the banner's
                    // packageBannerToggleListener.
                    v.setOnClickListener(packageInfoClickListener);
                    v.setTag(item);
                    headerContainer.addView(v);
                }
                packageCount = pptItem.size();
            }

            // One fixed charge row, if any, plus every package row make up itemCount.
            int headerHeight = res.getDimensionPixelSize(R.dimen.popup_title_height);
            int padding = res.getDimensionPixelSize(R.dimen.comico_block_vertical_padding_half);
            int itemCount = packageCount + (fixedChargeCount > 0 ? 1 : 0);
            int offset;
            int itemHeight;
            if(itemCount > 0)
            {
                itemHeight = res.getDimensionPixelSize(R.dimen.myhome_bar_item_height);
                int footerPadding = res.getDimensionPixelSize(R.dimen.comico_block_vertical_padding);

                Space space = new Space(this);
                space.setLayoutParams(new ViewGroup.LayoutParams(-1, footerPadding));

                headerContainer.addView(inflater.inflate(R.layout.line_separator_full_gray_light_2, headerContainer, false));
                headerContainer.addView(space);
                headerContainer.setVisibility(View.VISIBLE);

                // offset adds itemCount + 1, the number of separators added (one before each item
                // and one after the last), plus item rows and both paddings. With 2 items,
                // itemHeight 48, padding 8 and footerPadding 16 it is 3 + 96 + 8 + 16 = 123, and
                // footerHeight becomes 171.
                offset = (itemCount + 1) + itemHeight * itemCount + padding + footerPadding;
            }
            else
            {
                // With no items the header is hidden, and itemHeight falls back to the popup title
                // height.
                headerContainer.setVisibility(View.GONE);
                offset = padding;
                itemHeight = headerHeight;
            }
            int footerHeight = offset + itemHeight;

            ViewGroup.LayoutParams p = emptyStateView.getLayoutParams();
            p.height = itemHeight;
            emptyStateView.setLayoutParams(p);

            // Each visible action row adds headerHeight + padding. From footerHeight 171, with
            // purchase and rent visible, headerHeight 48 and padding 8, the total is 171 + 2 × 56
            // = 283.
            int visibleCount = 0;
            if(primaryActionBar.getVisibility() == View.VISIBLE)
            {
                ++visibleCount;
            }
            if(secondaryActionBar.getVisibility() == View.VISIBLE)
            {
                ++visibleCount;
            }
            if(footerContainer.getVisibility() == View.VISIBLE)
            {
                ++visibleCount;
            }
            if(rentPointContainer.getVisibility() == View.VISIBLE)
            {
                ++visibleCount;
            }
            if(adWatchContainer.getVisibility() == View.VISIBLE)
            {
                ++visibleCount;
            }

            int totalHeight = footerHeight + visibleCount * (headerHeight + padding);

            View v;
            int footerPadding = 0;
            // The vertical padding of select's first child is added both to the computed height
            // and to the cap.
            if(select != null)
            {
                if(select instanceof ViewGroup)
                {
                    v = ((ViewGroup)select).getChildAt(0);
                    if(v != null)
                    {
                        footerPadding = v.getPaddingTop() + v.getPaddingBottom();
                    }
                }
            }
            // The height is capped at footer_purchase_scroll_height, so a long list of items does
            // not grow the bar past it. select and selectButtonBar get the same height.
            int limitedHeight = Math.min(totalHeight + footerPadding, res.getDimensionPixelSize(R.dimen.footer_purchase_scroll_height) + footerPadding);

            ViewGroup.LayoutParams lp = select.getLayoutParams();
            lp.height = limitedHeight;
            select.setLayoutParams(lp);

            lp = selectButtonBar.getLayoutParams();
            lp.height = limitedHeight;
            selectButtonBar.setLayoutParams(lp);
        }
    }

    /**
     * 리스트 정렬/선택 옵션 바 생성 메서드
     * @param parent 옵션 바가 추가될 부모 뷰
     * @return 생성된 옵션 바 뷰
     */
    @Override
    protected View createBannerView(ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        // The option bar buttons are stored in fields that updateHeaderViews and refreshSelectBar
        // use, so this must run before them.
        optionLayout = inflater.inflate(R.layout.content_list_option_item_article_list, parent, false);
        sortFirst = optionLayout.findViewById(R.id.button_list_option_sort_first);
        sortNewest = optionLayout.findViewById(R.id.button_list_option_sort_newest);
        optionItemSelectAll = (TextView)optionLayout.findViewById(R.id.button_list_option_select_all);
        optionItemEnableSelect = (TextView)optionLayout.findViewById(R.id.button_list_option_enable_select);

        sortFirst.setOnClickListener(optionItemClickListener);
        sortNewest.setOnClickListener(optionItemClickListener);
        optionItemSelectAll.setOnClickListener(optionItemClickListener);
        optionItemEnableSelect.setOnClickListener(optionItemClickListener);

        optionLayout.setTag(new Object());
        // For contentType other than 0 the sort buttons are set right away with forceDefault; for
        // 0 they wait for later calls.
        if(contentType != 0)
        {
            updateHeaderViews(true);
        }
        return optionLayout;
    }

    /**
     * 정렬 버튼과 선택 옵션 버튼의 상태를 초기화한다.
     */
    @Override
    protected void updateHeaderViews(boolean forceDefault)
    {
        // Sort state priority: a non-negative sortType first (1 means newest, any other value
        // oldest first), then with forceDefault a choice from the title, then the sort type of the
        // current page.
        if(sortType >= 0)
        {
            if(sortType == 1)
            {
                sortNewest.setSelected(true);
                sortFirst.setSelected(false);
            }
            else
            {
                sortNewest.setSelected(false);
                sortFirst.setSelected(true);
            }
        }
        else if(forceDefault)
        {
            boolean completed = titleVO != null ? titleVO.isIconComplete : false;
            // The default is newest for contentType 0 titles not marked complete, and oldest first
            // for all others or when titleVO is null.
            if(contentType == 0 && completed == false)
            {
                sortNewest.setSelected(true);
                sortFirst.setSelected(false);
            }
            else
            {
                sortNewest.setSelected(false);
                sortFirst.setSelected(true);
            }
        }
        else
        {
            if(getSortTypeForPage(currentTab) == 1)
            {
                sortNewest.setSelected(true);
                sortFirst.setSelected(false);
            }
            else
            {
                sortNewest.setSelected(false);
                sortFirst.setSelected(true);
            }
        }

        // Select-all is reset to unselected and hidden, and enable-select shown, on every call.
        optionItemSelectAll.setSelected(false);
        optionItemSelectAll.setText(R.string.select_all);

        optionItemSelectAll.setVisibility(View.GONE);
        optionItemEnableSelect.setVisibility(View.VISIBLE);

        // The option bar's enabled state follows whether the current TitleListFragment has data.
        // Other fragment types leave it unchanged.
        if(!forceDefault && pagerAdapter != null)
        {
            Fragment frag = pagerAdapter.getCurrentPrimaryItem();
            if(frag instanceof TitleListFragment)
            {
                if(((TitleListFragment)frag).hasData())
                {
                    optionLayout.setEnabled(true);
                }
                else
                {
                    optionLayout.setEnabled(false);
                }
            }
        }
    }

    /**
     * 전체 선택 버튼의 선택 상태와 텍스트를 갱신하는 메서드
     */
    @Override
    protected void refreshSelectBar()
    {
        TitleListFragment fragment;
        // pagerAdapter is used without a null check here, so this must run after initViews created
        // it.
        Fragment fr = pagerAdapter.getCurrentPrimaryItem();
        if(fr != null && fr instanceof TitleListFragment)
        {
            fragment = (TitleListFragment)fr;
        }
        else
        {
            fragment = null;
        }

        if(titleVO != null)
        {
            // When a usable fixed charge covers the title and no preview items need purchase,
            // select-all is forced off and the method returns before the fragment is read.
            int previewCount = articleList != null ? articleList.getNeedPurchasePreviewItemCount() : 0;
            if(titleVO.canUseByFixedCharge(getUsableFixedCharges()) != null && previewCount <= 0)
            {
                optionItemSelectAll.setSelected(false);
                optionItemSelectAll.setText(R.string.select_all);
                return;
            }
        }

        if(fragment != null)
        {
            // Otherwise the button shows the uncheck text while every item on the page is
            // selected, and select-all text otherwise.
            if(fragment.isAllItemSelected())
            {
                optionItemSelectAll.setSelected(true);
                optionItemSelectAll.setText(R.string.uncheck_select);
            }
            else
            {
                optionItemSelectAll.setSelected(false);
                optionItemSelectAll.setText(R.string.select_all);
            }
        }
    }

    /**
     * 선택한 회차가 있으면 광고 영상 화면을 띄우고 선택 모드를 전환한다.
     */
    @Override
    protected void initTabBar()
    {
        // For a single selected Article, the ad activity starts with request code 20014.
        // adTargetArticle keeps the article until onActivityResult opens it on result code 1.
        if(singleSelectItem instanceof Article)
        {
            adTargetArticle = (Article)singleSelectItem;
            Intent i = new Intent(this, AdMovieActivity.class);
            i.putExtra("admode", 0);
            i.putExtra("titleid", adTargetArticle.titleId);
            i.putExtra("articleid", adTargetArticle.articleId);
            startActivityForResult(i, 20014);
        }

        // useSelect is set to true right before toggleSelectMode, the same pair used in
        // playSelectedArticles.
        useSelect = true;
        toggleSelectMode();
    }

    /**
     * 작품 추천 다이얼로그를 띄운다.
     */
    @Override
    protected void openShareDialog()
    {
        // RecommendDialog reads these keys. titleVO is read without a null check, so it must be
        // loaded before the share action.
        RecommendDialog dialog = new RecommendDialog();
        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        args.putInt("share_type", 1);
        args.putInt("title_content_type", titleVO.contentType);
        args.putString("title_name", titleVO.title);
        args.putString("path_thumbnail", titleVO.pathThumbnailMedium);
        args.putString("author_name", titleVO.author);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "recommend_dialog_tag");
    }

    // ============================================================ Local

    protected void setAdWatchVisibility(int visibility)
    {
        // A null container makes this a no-op.
        if(adWatchContainer != null)
        {
            adWatchContainer.setVisibility(visibility);
        }
    }

    /**
     * Enables or disables the ad watch row and switches its period text between watch_once and
     * watch_ad_exhausted; updateSelectItems passes displayAdFlag > 0.
     */
    protected void setTweetReceiverRegistered(boolean enable)
    {
        if(adWatchContainer != null)
        {
            adWatchContainer.setEnabled(enable);
            TextView tv = (TextView)adWatchContainer.findViewById(R.id.article_list_button_ad_period);
            if(tv != null)
            {
                tv.setText(enable ? R.string.watch_once : R.string.watch_ad_exhausted);
            }
        }
    }

    // ============================================================ Listener

    @Override
    public void onClick(View v)
    {
        // The superclass handles its click ids first; only the three rows below are handled here.
        super.onClick(v);
        switch(v.getId())
        {
        case R.id.article_list_button_ad_watch_container:
        {
            // The ad row uses the current page's selection and replaces singleSelectItem only when
            // exactly one item is selected; otherwise the previous singleSelectItem stays.
            TitleListFragment frag = (TitleListFragment)pagerAdapter.getCurrentPrimaryItem();
            ArrayList<JsonModel> items = frag.getSelectDataList();
            if(items != null)
            {
                if(items.size() == 1)
                {
                    singleSelectItem = items.get(0);
                }
            }
            initTabBar();
        }
            break;

        case R.id.article_list_button_rent_point_container:
        {
            // Point rent: in single-select mode only singleSelectItem is rented, otherwise the
            // current page's selection.
            if(useSingleSelect)
            {
                ArrayList<JsonModel> dataList = new ArrayList<JsonModel>();
                dataList.add(singleSelectItem);
                playSelectedArticles(dataList);
            }
            else
            {
                Fragment frag = pagerAdapter.getCurrentPrimaryItem();
                if(frag instanceof TitleListFragment)
                {
                    playSelectedArticles(((TitleListFragment)frag).getSelectDataList());
                }
            }
        }
            break;

        case R.id.article_list_button_rental_ticket_container:
        {
            Object obj = v.getTag(R.id.tag_receive_gift);
            // A true tag_receive_gift, set by updateSelectItems, makes the tap call receiveGift instead
            // of using tickets.
            if(obj != null && ((Boolean)obj).booleanValue())
            {
                receiveGift(true);
            }
            else if(useSingleSelect)
            {
                ArrayList<JsonModel> dataList = new ArrayList<JsonModel>();
                dataList.add(singleSelectItem);
                startPurchaseRequest(dataList);
            }
            else
            {
                Fragment frag = pagerAdapter.getCurrentPrimaryItem();
                if(frag instanceof TitleListFragment)
                {
                    ArrayList<JsonModel> dataList = ((TitleListFragment)frag).getSelectDataList();

                    // With a usable fixed charge, items without a preview are removed before
                    // purchase. The loop runs backwards so removals do not shift items not yet
                    // checked: [preview, paid, preview] leaves the two previews.
                    boolean fixedCharge = titleVO != null && titleVO.canUseByFixedCharge(getUsableFixedCharges()) != null ? true : false;
                    if(fixedCharge)
                    {
                        for(int idx = dataList.size() - 1; idx >= 0; --idx)
                        {
                            if(!((Article)dataList.get(idx)).isPreviewAvailable())
                            {
                                dataList.remove(idx);
                            }
                        }
                    }
                    startPurchaseRequest(dataList);
                }
            }
        }
            break;
        }
    }

    protected void playSelectedArticles(ArrayList<JsonModel> dataList)
    {
        // Below API 16, titles of content type 3 or 4 only get an error toast and are not rented.
        if(Build.VERSION.SDK_INT < 16 && titleVO != null && (titleVO.contentType == 3 || titleVO.contentType == 4))
        {
            Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
        }
        else
        {
            // downloadAllWithSelect is cleared when rentArticlesWithPoint returns false.
            if(rentArticlesWithPoint(dataList, 14, 1014) == false)
            {
                downloadAllWithSelect = false;
            }
        }

        // Select mode is toggled in every case, including after the error toast.
        useSelect = true;
        toggleSelectMode();
    }

    /**
     * 하단 선택 바를 초기 상태로 표시하는 메서드
     */
    @Override
    protected void showSelectBar()
    {
        // Every price label starts at 0 and both periods at 0 days. The purchase and rent rows
        // start visible but disabled, and the optional rows start hidden.
        String init = Integer.toString(0);
        purchasePriceText.setText(init);
        originalPriceText.setText(init);
        rentPriceText.setText(init);
        rentOriginalPriceText.setText(init);
        rentPeriodText.setText(getString(R.string.rent_for_days, 0));
        selectCountText.setText(getString(R.string.select_article_count, 0));
        rentPointPeriodText.setText(getString(R.string.rent_for_days, 0));
        rentPointPriceText.setText(init);

        primaryActionBar.setEnabled(false);
        primaryActionBar.setVisibility(View.VISIBLE);
        secondaryActionBar.setEnabled(false);
        secondaryActionBar.setVisibility(View.VISIBLE);

        rentPointContainer.setVisibility(View.GONE);
        originalPriceText.setVisibility(View.GONE);
        rentOriginalPriceText.setVisibility(View.GONE);
        paybackInfoText.setVisibility(View.GONE);
        rentPaybackInfoText.setVisibility(View.GONE);

        // currentTab must be a valid index into tabId. The package warning shows only on the
        // sale package tab.
        switch(tabId.get(currentTab).intValue())
        {
        case R.id.button_article_list_tab_bar_sale_package:
            packageWarningText.setVisibility(View.VISIBLE);
            break;

        default:
            packageWarningText.setVisibility(View.GONE);
            break;
        }

        footerContainer.setVisibility(View.GONE);
        // The ad watch row is hidden first because updateBannerViews reads adWatchContainer's
        // visibility when it runs.
        adWatchContainer.setVisibility(View.GONE);
        updateBannerViews(false, false);
    }

    /**
     * 화면의 뷰를 초기화하는 메서드
     */
    @Override
    protected void initViews()
    {
        Resources res = getResources();
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        // The model may be null; when present it is also read at the end for downloadMode.
        ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
        MenuListVO menuList = null;
        if(model != null)
        {
            menuList = model.getMenuList();
        }

        if(!(menuList == null ? new MenuListVO() : menuList).useMenu(6))
        {
        }

        // ActionBar
        actionBar = (ComicoActionBar)findViewById(R.id.article_list_action_bar);
        actionBar.setOnActionBarItemClickListener(this);

        // select is the bottom bar and selectButtonBar the space reserved for it.
        // updateBannerViews gives both the same height.
        select = findViewById(R.id.article_list_button_container);
        selectButtonBar = findViewById(R.id.article_list_bottom_space);
        emptyStateView = select.findViewById(R.id.article_list_button_select_count_container);
        purchasePriceText = (TextView)select.findViewById(R.id.article_list_button_purchase_price);
        originalPriceText = (TextView)select.findViewById(R.id.article_list_button_purchase_original_price);
        paybackInfoText = (TextView)select.findViewById(R.id.article_list_purchase_payback_info);
        rentPriceText = (TextView)select.findViewById(R.id.article_list_button_rent_price);
        rentOriginalPriceText = (TextView)select.findViewById(R.id.article_list_button_rent_original_price);
        rentPaybackInfoText = (TextView)select.findViewById(R.id.article_list_rent_payback_info);
        rentPeriodText = (TextView)select.findViewById(R.id.article_list_button_rent_period);
        selectCountText = (TextView)select.findViewById(R.id.article_list_select_count);
        packageWarningText = (TextView)select.findViewById(R.id.article_list_package_warning);
        primaryActionBar = select.findViewById(R.id.article_list_button_purchase_container);
        secondaryActionBar = select.findViewById(R.id.article_list_button_rent_container);

        // Ad Watch/Rental Point
        adWatchContainer = select.findViewById(R.id.article_list_button_ad_watch_container);
        // Ad watch, point rent, rental ticket, cancel, purchase and rent rows all go to this
        // activity's onClick.
        adWatchContainer.setOnClickListener(this);
        rentPointContainer = select.findViewById(R.id.article_list_button_rent_point_container);
        rentPointContainer.setOnClickListener(this);
        rentPointPeriodText = (TextView)select.findViewById(R.id.article_list_button_rent_point_period);
        rentPointPriceText = (TextView)select.findViewById(R.id.article_list_button_rent_point_price);
        if(originalPriceText != null)
        {
            // The paint flag is OR-ed in, so the labels keep their other flags and are drawn
            // struck through.
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if(rentOriginalPriceText != null)
        {
            rentOriginalPriceText.setPaintFlags(rentOriginalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        headerContainer = (ViewGroup)select.findViewById(R.id.article_list_button_fixed_charge_container);
        footerContainer = select.findViewById(R.id.article_list_button_rental_ticket_container);
        rentalTicketCountText = (TextView)footerContainer.findViewById(R.id.article_list_button_rental_ticket_count);
        rentalTicketPeriodText = (TextView)footerContainer.findViewById(R.id.article_list_button_rental_ticket_period);
        footerContainer.setOnClickListener(this);
        select.findViewById(R.id.article_list_button_cancel_container).setOnClickListener(this);
        primaryActionBar.setOnClickListener(this);
        secondaryActionBar.setOnClickListener(this);

        // foldingHeader scrolls manually and reports measuring to this activity; its four parts
        // are set together at the end of this method.
        foldingHeader = (DoubleFoldingListView)findViewById(R.id.article_list_scroller);
        foldingHeader.useManualScroll(true);
        foldingHeader.setOnMeasureFinishListener(this);

        titleInfo = (ViewGroup)inflater.inflate(R.layout.article_list_banner, foldingHeader, false);
        slideHeader = (SlideScrollView)titleInfo.findViewById(R.id.article_list_banner);
        slideHeader.useAdultContent(useAdult);
        // A tap on a banner whose tag is a BannerVO opens the event through UserSession and logs
        // it under "chapterlist" followed by the title id. Other tags are ignored.
        slideHeader.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Object obj = v.getTag();
                if(obj != null && obj instanceof BannerVO)
                {
                    UserSession.handleEventClick(ArticleListActivity.this, (BannerVO)obj);

                    ActionLogger.showed(getApplicationContext(), "chapterlist" + String.valueOf(titleId), "eventClick", ((BannerVO)obj).id);
                }
            }
        });
        slideHeader.setOnScrollListener(slideScrollListener);
        pptList = (ViewGroup)inflater.inflate(R.layout.article_list_package, foldingHeader, false);

        // Both the slide header and the article area are registered as touch handlers with the
        // folding list.
        foldingHeader.setTouchHandler(slideHeader);
        foldingHeader.setTouchHandler((DisallowInterceptQuery)titleInfo.findViewById(R.id.article_list_area));

        // The tab bar's top separator is shown and the bottom one hidden, and a 1-pixel gray line
        // is appended as its last child.
        listContent = (ViewGroup)inflater.inflate(R.layout.tab_bar, foldingHeader, false);
        listContent.findViewById(R.id.tab_bar_separator_top).setVisibility(View.VISIBLE);
        listContent.findViewById(R.id.tab_bar_separator).setVisibility(View.GONE);

        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(res.getColor(R.color.color_gray_light_2));
        listContent.addView(view);

        tabBar = (RollingTabBar)listContent.findViewById(R.id.tab_bar);
        tabBar.setStyle(R.style.comico_TextAppearance_Main_TabBar_LocalTab_Underline);
        tabBar.setBackgroundResource(R.drawable.tab_bar_underline_thick_bg);
        tabBar.setMode(1);
        tabBar.setItemClickListener(this);

        // Labels and ids come from two resource arrays. Empty labels and ids that are not positive
        // are dropped separately, so both arrays must still line up after filtering.
        ArrayList<String> listStr = new ArrayList<String>();
        String[] strArray = res.getStringArray(R.array.article_list_tab_bar_array);
        for(int i = 0; i < strArray.length; ++i)
        {
            if(strArray[i] != null && strArray[i].length() > 0)
            {
                listStr.add(strArray[i]);
            }
        }

        tabId = new ArrayList<Integer>();
        TypedArray typedArray = res.obtainTypedArray(R.array.article_list_tab_bar_id_array);
        for(int i = 0; i < typedArray.length(); ++i)
        {
            int id = typedArray.getResourceId(i, -1);
            if(id > 0)
            {
                tabId.add(new Integer(id));
            }
        }
        // A TypedArray must be recycled once read.
        typedArray.recycle();

        tabBar.setItem(listStr, tabId);
        // The option bar is created before pagerAdapter exists. This is why updateHeaderViews
        // skips the pager when forceDefault is set.
        listContent.addView(createBannerView(listContent), listContent.getChildCount());
        refreshOptionBar();

        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
        pager = (FlicklessViewPager)inflater.inflate(R.layout.list_scroll_container, foldingHeader, false);
        pager.setBoundaryCaching(false);
        pager.setAdapter(pagerAdapter);

        // A saved tab above 0 is restored without animation and the wrapping adapter is notified;
        // tab 0 is the pager's starting page anyway.
        if(currentTab > 0)
        {
            pager.setCurrentItem(currentTab, false);
            pager.getAdapterWrapper().notifyDataSetChanged();
        }
        pager.setOnPageChangeListener(this);
        selectTab(currentTab);

        // While pendingFlagW is set, every touch on the list is consumed. On up or cancel the flag
        // clears and single-select or select mode is toggled, and that event is consumed too.
        View.OnTouchListener dispatchTouch = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch(event.getActionMasked())
                {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(pendingFlagW)
                    {
                        pendingFlagW = false;

                        if(useSingleSelect)
                        {
                            ArticleListActivity.this.toggleSingleSelectMode(false);
                        }
                        else
                        {
                            ArticleListActivity.this.toggleSelectMode();
                        }
                        return true;
                    }
                    break;
                }
                return pendingFlagW;
            }
        };
        foldingHeader.setOnDispatchTouchListener(dispatchTouch);

        downloadAll = (ViewGroup)titleInfo.findViewById(R.id.article_list_info_download_button);
        downloadAllProgress = (DownloadProgress)downloadAll.findViewById(R.id.article_list_info_download_button_icon);

        // The download button and its separator are hidden for content types 3 and 4.
        if(contentType == 3 || contentType == 4)
        {
            downloadAll.setVisibility(View.GONE);
            titleInfo.findViewById(R.id.article_list_info_download_button_separator).setVisibility(View.GONE);
        }

        // When isLive is false the favorite button and the download separator are hidden.
        if(isLive == false)
        {
            titleInfo.findViewById(R.id.article_list_info_download_button_separator).setVisibility(View.GONE);
            titleInfo.findViewById(R.id.article_list_info_favorite_button).setVisibility(View.GONE);
        }

        if(model != null)
        {
            downloadMode = model.isDownloadMode();
        }

        // Order matters: header, banner area, tab bar, then the pager.
        foldingHeader.setExtraViews(titleInfo, pptList, listContent, pager);
    }

    /**
     * 선택한 항목의 구매/대여 가격과 대여권 정보를 구해 하단 선택 바에 표시하는 메서드<br>
     * 미리보기 회차가 포함되어 있으면 대여권 버튼과 포인트 대여 버튼을 숨긴다.
     */
    @Override
    protected void updateSelectItems(ArrayList<JsonModel> dataList)
    {
        // Each selected item is added into purchase (coin), coin rent (coinRent) and point rent
        // (point) totals with their original prices and paybacks. The bottom bar rows are then set
        // from these totals. A null or empty list resets the bar instead.
        if(dataList != null && dataList.size() > 0)
        {
            // currentTab must index tabId; the tab decides how items that are not SalePackage are
            // read.
            int tab = tabId.get(currentTab).intValue();
            boolean needArticleCount = true;
            int coin = 0;
            int originalCoin = 0;
            int paybackCoin = 0;
            int coinRent = 0;
            int point = 0;
            boolean noPointRental = false;
            int rentOriginalPrice = 0;
            int paybackCoinRent = 0;
            int coinRentHour = 0;
            int pointRentHour = 0;
            int count = 0;
            int fixedCharge = 0;
            boolean noRental = false;
            boolean allWaitToFree = true;
            boolean selectedPackage = false;
            boolean hasPreview = false;

            // When a usable fixed charge covers the title, paid non-preview articles are skipped
            // below.
            boolean hasFixedCharge = titleVO != null && titleVO.canUseByFixedCharge(getUsableFixedCharges()) != null ? true : false;

            for(JsonModel data : dataList)
            {
                // A SalePackage counts toward the totals only if needPurchase(). Any package in
                // the list sets selectedPackage and clears allWaitToFree. A titleCount above 1
                // switches the count text to titles.
                if(data instanceof SalePackage)
                {
                    SalePackage item = (SalePackage)data;
                    if(item.needPurchase() )
                    {
                        if(item.titleCount > 1)
                        {
                            needArticleCount = false;
                            count += item.titleCount;
                        }
                        else
                        {
                            count += item.articleCount;
                        }

                        if(item.purchaseType == 0 && item.useCoinRent )
                        {
                            coinRent += item.coinRentPrice;
                            // An original price of 0 falls back to the sale price, so
                            // coinRentPrice 300 with coinRentPriceOrg 0 adds 300 to both totals.
                            rentOriginalPrice += item.coinRentPriceOrg == 0 ? item.coinRentPrice : item.coinRentPriceOrg ;
                            paybackCoinRent += item.paybackCoinRent;
                        }
                        if(item.useCoin )
                        {
                            coin += item.coinPrice;
                            originalCoin += item.coinPriceOrg == 0 ? item.coinPrice : item.coinPriceOrg ;
                            paybackCoin += item.paybackCoin;
                        }
                        // The longest rent period among the items is kept.
                        coinRentHour = Math.max(coinRentHour, item.coinRentHour);
                    }
                    selectedPackage = true;
                    allWaitToFree = false;
                }
                else
                {
                    switch(tab)
                    {
                    case R.id.button_article_list_tab_bar_list:
                    case R.id.button_article_list_tab_bar_bookmark:
                        if(data != null)
                        {
                            boolean isPurchasableItem = false;
                            Article article = (Article)data;
                            // Preview articles are counted before the purchase check. Rent totals
                            // grow only while every item so far can be rented. The first one that
                            // cannot zeroes them and sets noRental, and later items take the same
                            // branch: rentable 30, not rentable, rentable 40 ends with coinRent 0.
                            if(article.isPreviewAvailable())
                            {
                                ++count;
                                if(article.useCoinRentPreview && (noRental == false))
                                {
                                    coinRent += article.coinRentPreview;
                                    rentOriginalPrice += article.coinRentPreview;
                                    paybackCoinRent += article.paybackRent;
                                }
                                else
                                {
                                    coinRent = 0;
                                    rentOriginalPrice = 0;
                                    paybackCoinRent = 0;
                                    noRental = true;
                                }

                                // Previews add coinPreview to both sale and original totals, so
                                // they never cause a struck original price.
                                if(article.useCoinPreview )
                                {
                                    coin += article.coinPreview;
                                    originalCoin += article.coinPreview;
                                    paybackCoin += article.paybackPurchase;
                                }
                                coinRentHour = Math.max(coinRentHour, article.previewCoinRentHour);
                                hasPreview = true;
                                isPurchasableItem = true;
                            }
                            else if(hasFixedCharge == false && article.needPurchase())
                            {
                                ++count;
                                // fixedCharge counts paid articles of a title in fixed charge. A
                                // positive value enables the fixed charge section in
                                // updateBannerViews.
                                if(titleVO.isInFixedCharge)
                                {
                                    ++fixedCharge;
                                }
                                // Coin rent and point rent apply only to articles with
                                // purchaseType 0. A discountCoinRent of 0 means no discount, so
                                // coinRent is charged.
                                if(article.purchaseType == 0)
                                {
                                    if(article.useCoinRent &&  (noRental == false))
                                    {
                                        coinRent += article.discountCoinRent == 0 ? article.coinRent : article.discountCoinRent;
                                        rentOriginalPrice += article.coinRent;
                                        paybackCoinRent += article.paybackRent;
                                    }
                                    else
                                    {
                                        coinRent = 0;
                                        rentOriginalPrice = 0;
                                        paybackCoinRent = 0;
                                        noRental = true;
                                    }

                                    // Point rent follows the same all-or-nothing rule: one article
                                    // without point rent, or with pointRentHour 0, zeroes point
                                    // and pointRentHour for the rest of the loop.
                                    if(noPointRental == false)
                                    {
                                        if(article.usePoint && article.pointRentHour > 0)
                                        {
                                            point += article.point;
                                            pointRentHour = Math.max(pointRentHour, article.pointRentHour);
                                        }
                                        else
                                        {
                                            point = pointRentHour = 0;
                                            noPointRental = true;
                                        }
                                    }
                                }
                                if(article.useCoin )
                                {
                                    // Purchase adds the discount price when it is set and coin as
                                    // original: coin 100 with discountCoin 80 adds 80 and 100, and
                                    // the 100 is later shown struck through.
                                    coin += article.discountCoin == 0 ? article.coin : article.discountCoin;
                                    originalCoin += article.coin;
                                    paybackCoin += article.paybackPurchase;
                                }
                                coinRentHour = Math.max(coinRentHour, article.coinRentHour);
                                isPurchasableItem = true;
                            }

                            // allWaitToFree takes the first purchasable article's flag and, once
                            // false, stays false.
                            if(isPurchasableItem && allWaitToFree)
                            {
                                allWaitToFree = article.isWaitToFree;
                            }
                        }
                        break;

                    case R.id.button_article_list_tab_bar_sale_package:
                        if(data != null)
                        {
                            // On the package tab items are TitlePackageVO. Items with purchaseType
                            // 1 are counted but add no price.
                            allWaitToFree = false;
                            if(data instanceof TitlePackageVO)
                            {
                                TitlePackageVO item = (TitlePackageVO)data;
                                if(item.needPurchase())
                                {
                                    ++count;
                                    int type = item.purchaseType;
                                    if(type != 1)
                                    {
                                        if(type == 0 && item.useCoinRent)
                                        {
                                            coinRent += item.coinRentPrice;
                                            paybackCoinRent += item.paybackCoinRent;
                                        }

                                        if(item.useCoin)
                                        {
                                            coin += item.coinPrice;
                                            paybackCoin += item.paybackCoin;
                                        }
                                    }
                                    coinRentHour = Math.max(coinRentHour, item.coinRentHour);
                                    allWaitToFree = false;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // With no coin price and no possible point rent, both rows are shown disabled and
            // every label reads 0. The count label is set again further down.
            if(coin == 0 && coinRent == 0 && (point == 0 || noPointRental == true))
            {
                primaryActionBar.setEnabled(false);
                primaryActionBar.setVisibility(View.VISIBLE);
                secondaryActionBar.setEnabled(false);
                secondaryActionBar.setVisibility(View.VISIBLE);

                rentPointContainer.setVisibility(View.GONE);
                originalPriceText.setVisibility(View.GONE);
                rentOriginalPriceText.setVisibility(View.GONE);
                paybackInfoText.setVisibility(View.GONE);
                rentPaybackInfoText.setVisibility(View.GONE);

                String str = Integer.toString(0);
                purchasePriceText.setText(str);
                originalPriceText.setText(str);
                rentPriceText.setText(str);
                rentOriginalPriceText.setText(str);
                rentPeriodText.setText(getString(R.string.rent_for_days, 0));
                rentPointPeriodText.setText(getString(R.string.rent_for_days, 0));
                rentPointPriceText.setText(str);
                selectCountText.setText(getString(R.string.select_article_count, 0));
            }
            else
            {
                // Otherwise a row is shown only if it has a price: purchase when coin > 0, rent
                // when coinRent > 0 and no item made renting impossible.
                if(coin > 0)
                {
                    primaryActionBar.setEnabled(true);
                    primaryActionBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    primaryActionBar.setEnabled(false);
                    primaryActionBar.setVisibility(View.GONE);
                }

                if(noRental == false)
                {
                    if(coinRent > 0)
                    {
                        secondaryActionBar.setEnabled(true);
                        secondaryActionBar.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        secondaryActionBar.setEnabled(false);
                        secondaryActionBar.setVisibility(View.GONE);
                    }
                }
                else
                {
                    secondaryActionBar.setEnabled(false);
                    secondaryActionBar.setVisibility(View.GONE);
                }

                // Original prices are shown only when positive and different from the charged
                // total.
                if(originalCoin > 0 && originalCoin != coin)
                {
                    originalPriceText.setVisibility(View.VISIBLE);
                }
                else
                {
                    originalPriceText.setVisibility(View.GONE);
                }

                if(rentOriginalPrice > 0 && rentOriginalPrice != coinRent)
                {
                    rentOriginalPriceText.setVisibility(View.VISIBLE);
                }
                else
                {
                    rentOriginalPriceText.setVisibility(View.GONE);
                }

                if(paybackCoin > 0)
                {
                    paybackInfoText.setVisibility(View.VISIBLE);
                }
                else
                {
                    paybackInfoText.setVisibility(View.GONE);
                }

                if(paybackCoinRent > 0)
                {
                    rentPaybackInfoText.setVisibility(View.VISIBLE);
                }
                else
                {
                    rentPaybackInfoText.setVisibility(View.GONE);
                }

                String str = String.format("%,d", coin);
                purchasePriceText.setText(str);
                str = String.format("%,d", originalCoin);
                originalPriceText.setText(str);
                str = String.format("%,d", coinRent);
                rentPriceText.setText(str);
                str = String.format("%,d", rentOriginalPrice);
                rentOriginalPriceText.setText(str);

                // Rent period: 1 to 23 hours in hours, 0 as 1 day, otherwise whole days, so 48
                // gives 2 days and 47 gives 1 day.
                if(coinRentHour > 0 && coinRentHour < 24)
                {
                    rentPeriodText.setText(getString(R.string.rent_for_hours, coinRentHour));
                }
                else if(coinRentHour == 0)
                {
                    rentPeriodText.setText(getString(R.string.rent_for_days, 1));
                }
                else
                {
                    rentPeriodText.setText(getString(R.string.rent_for_days, coinRentHour / 24));
                }

                // Payback texts are set even when hidden, so they are current when shown again.
                paybackInfoText.setText(getString(R.string.payback_type_purchase_short, paybackCoin));
                rentPaybackInfoText.setText(getString(R.string.payback_type_rent_short, paybackCoinRent));
            }

            // The point rent row needs a positive total, point rent possible for every item and no
            // preview in the selection. Its period uses the same hour and day rule.
            if(point > 0 && noPointRental == false && hasPreview == false)
            {
                rentPointContainer.setVisibility(View.VISIBLE);
                rentPointPriceText.setText(String.format("%,d", point));
                if(pointRentHour > 0 && pointRentHour < 24)
                {
                    rentPointPeriodText.setText(getString(R.string.rent_for_hours, pointRentHour));
                }
                else if(pointRentHour == 0)
                {
                    rentPointPeriodText.setText(getString(R.string.rent_for_days, 1));
                }
                else
                {
                    rentPointPeriodText.setText(getString(R.string.rent_for_days, pointRentHour / 24));
                }
            }
            else
            {
                rentPointContainer.setVisibility(View.GONE);
            }

            // With a package selected, the count reads as articles or titles and the ticket count
            // is hidden. Otherwise the tab decides.
            if(selectedPackage)
            {
                selectCountText.setVisibility(View.VISIBLE);
                if(needArticleCount)
                {
                    selectCountText.setText(getString(R.string.select_article_count, count));
                }
                else
                {
                    selectCountText.setText(getString(R.string.select_title_count, count));
                }

                rentalTicketCountText.setVisibility(View.GONE);
            }
            else
            {
                switch(tab)
                {
                case R.id.button_article_list_tab_bar_list:
                    selectCountText.setVisibility(View.VISIBLE);
                    selectCountText.setText(getString(R.string.select_article_count, count));

                    rentalTicketCountText.setVisibility(View.VISIBLE);
                    break;

                case R.id.button_article_list_tab_bar_sale_package:
                    selectCountText.setVisibility(View.VISIBLE);
                    selectCountText.setText(getString(R.string.select_article_count, count));
                    rentalTicketCountText.setVisibility(View.GONE);
                    break;

                // Other tabs show the count label but leave its current text in place.
                default:
                    selectCountText.setVisibility(View.VISIBLE);
                    rentalTicketCountText.setVisibility(View.GONE);
                    break;
                }
            }

            // The ticket row appears only for non-package selections outside the package tab with
            // valid ticket info. Checks run in order: a preview hides it; a pending gift turns it
            // into a receive-gift button (tag true); enough tickets for an all-wait-to-free
            // selection offers to use them; otherwise it is hidden.
            if(selectedPackage == false && rentalTicketInfo != null && rentalTicketInfo.isValid() && tab != R.id.button_article_list_tab_bar_sale_package)
            {
                footerContainer.setVisibility(View.VISIBLE);

                if(rentalTicketInfo.isWaitToFree)
                {
                    // Tickets here are the clamped gift counts plus the wait-to-free count. With
                    // count 3, 5 tickets and allWaitToFree, the row offers to use 3.
                    int waitCount = Math.max(0, rentalTicketInfo.giftCount) + Math.max(0, rentalTicketInfo.giftWaitToFreeCount) + rentalTicketInfo.waitToFreeCount;
                    if(hasPreview)
                    {
                        footerContainer.setVisibility(View.GONE);
                        footerContainer.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                    else if(rentalTicketInfo.hasGift)
                    {
                        // The ticket period copies the rent period label set above, falling back
                        // to 1 day.
                        rentalTicketPeriodText.setText(rentPeriodText.getText() != null ? rentPeriodText.getText() : getString(R.string.rent_for_days, 1));
                        rentalTicketCountText.setText(getString(R.string.receive_gift));
                        footerContainer.setTag(R.id.tag_receive_gift, new Boolean(true));
                    }
                    else if(allWaitToFree && count > 0 && waitCount >= count)
                    {
                        rentalTicketPeriodText.setText(rentPeriodText.getText() != null ? rentPeriodText.getText() : getString(R.string.rent_for_days, 1));
                        rentalTicketCountText.setText(getString(R.string.use_rental_ticket_count_short, count));
                        footerContainer.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                    else
                    {
                        footerContainer.setVisibility(View.GONE);
                        footerContainer.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                }
                else
                {
                    // Without wait-to-free, only the clamped gift count is compared with the
                    // selection size.
                    int giftCount = Math.max(0, rentalTicketInfo.giftCount);
                    if(hasPreview)
                    {
                        footerContainer.setVisibility(View.GONE);
                        footerContainer.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                    else if(rentalTicketInfo.hasGift)
                    {
                        rentalTicketPeriodText.setText(rentPeriodText.getText() != null ? rentPeriodText.getText() : getString(R.string.rent_for_days, 1));
                        rentalTicketCountText.setText(getString(R.string.receive_gift));
                        footerContainer.setTag(R.id.tag_receive_gift, new Boolean(true));
                    }
                    else if(allWaitToFree && count > 0 && giftCount >= count)
                    {
                        rentalTicketPeriodText.setText(rentPeriodText.getText() != null ? rentPeriodText.getText() : getString(R.string.rent_for_days, 1));
                        rentalTicketCountText.setText(getString(R.string.use_rental_ticket_count, count));
                        footerContainer.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                    else
                    {
                        footerContainer.setVisibility(View.GONE);
                        rentalTicketCountText.setText(getString(R.string.use_rental_ticket));
                        footerContainer.setTag(R.id.tag_receive_gift, new Boolean(false));
                    }
                }
            }
            else
            {
                footerContainer.setVisibility(View.GONE);
            }

            // Ad watch is offered only for exactly one non-preview Article with displayAdFlag >=
            // 0, and the row is enabled only when the flag is positive.
            if(selectedPackage == false && dataList != null && dataList.size() == 1)
            {
                JsonModel item = dataList.get(0);
                if(item instanceof Article)
                {
                    Article targetArticle = (Article)item;
                    if(targetArticle.displayAdFlag >= 0 && targetArticle.isPreview == false)
                    {
                        setAdWatchVisibility(View.VISIBLE);
                        setTweetReceiverRegistered(targetArticle.displayAdFlag > 0);
                    }
                    else
                    {
                        setAdWatchVisibility(View.GONE);
                    }
                }
                else
                {
                    setAdWatchVisibility(View.GONE);
                }
            }
            else
            {
                setAdWatchVisibility(View.GONE);
            }

            // Fixed charge rows appear only for a non-package selection containing paid articles
            // of a fixed charge title, and only with useTitleInfo false. Package rows are hidden
            // whenever a package is selected.
            updateBannerViews(!selectedPackage && useTitleInfo == false && fixedCharge > 0 ? false : true, selectedPackage);
        }
        else
        {
            // Empty selection gives the same zero state as showSelectBar, with the ad and ticket
            // rows also hidden and the bar sized with both fixed charges and packages allowed.
            primaryActionBar.setEnabled(false);
            primaryActionBar.setVisibility(View.VISIBLE);
            secondaryActionBar.setEnabled(false);
            secondaryActionBar.setVisibility(View.VISIBLE);

            rentPointContainer.setVisibility(View.GONE);
            setAdWatchVisibility(View.GONE);
            originalPriceText.setVisibility(View.GONE);
            rentOriginalPriceText.setVisibility(View.GONE);
            paybackInfoText.setVisibility(View.GONE);
            rentPaybackInfoText.setVisibility(View.GONE);

            String str = Integer.toString(0);
            purchasePriceText.setText(str);
            originalPriceText.setText(str);
            rentPriceText.setText(str);
            rentOriginalPriceText.setText(str);
            rentPeriodText.setText(getString(R.string.rent_for_days, 0));
            rentPointPeriodText.setText(getString(R.string.rent_for_days, 0));
            rentPointPriceText.setText(str);
            selectCountText.setText(getString(R.string.select_article_count, 0));
            footerContainer.setVisibility(View.GONE);
            updateBannerViews(false, false);
        }
    }

    /**
     * 광고 영상 재생 결과값 처리
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -2 is used when the result has no intent or no "errorcode" extra.
        int errorCode = -2;
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
        case 20014:
            // For the ad request: result 1 with a stored article opens it and clears it, 2 shows
            // the skipped toast, and 0 shows the message for the returned error code. Other result
            // codes do nothing, and adTargetArticle stays set unless it was opened.
            if(resultCode == 1 && adTargetArticle != null)
            {
                openArticle(adTargetArticle);
                adTargetArticle = null;
                break;
            }
            if(resultCode == 2)
            {
                Toast.makeText(this, getString(R.string.article_list_popup_ad_skipped), Toast.LENGTH_LONG).show();
                break;
            }
            if(resultCode == 0)
            {
                if(data != null)
                {
                    errorCode = data.getIntExtra("errorcode", -2);
                }
                AppLog.d("Ad result error = " + errorCode);
                Toast.makeText(this, UserSession.getErrorMessageByCode(this, errorCode), Toast.LENGTH_LONG).show();
            }
            break;

        default:
            break;
        }
    }
}
