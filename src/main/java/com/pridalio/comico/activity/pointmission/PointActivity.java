/*
 * Shows the user's point balance, the points about to expire, an event banner and a list of point
 * missions, each of which opens its own screen, dialog or offer wall when tapped. onCreate binds
 * the views first, then attaches observers to PointMissionViewModel, then requests the banner
 * events. onResume asks the view model for missions and status, and the observers write the
 * results into the views. Tapping a mission row dispatches on the row's mission code tag. The ad
 * movie result comes back through onActivityResult under request code 20015. After a mission list
 * is drawn, a one-shot layout listener may pad the list with an empty spacer view.
 */
package com.pridalio.comico.activity.pointmission;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.style.ApStyleManager;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.activity.AdMovieActivity;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.MyInfoActivity;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryActivity;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryType;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.UserInfoVO;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.data.retrofit.PointMission;
import com.pridalio.comico.data.retrofit.PointMissionItem;
import com.pridalio.comico.data.retrofit.PointStatus;
import com.pridalio.comico.dialog.RecommendDialog;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.retrofit_network.ApiResponse;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.FoldingScrollView;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.SlideScrollView;

public class PointActivity extends BaseActivity implements ShareListener {
    private ComicoActionBar             actionBar;
    private FoldingScrollView           scroller;
    private ViewGroup                   bannerWrapper;
    private SlideScrollView             bannerScroller;
    private TextView                    pointText;
    private TextView                    pointDueText;
    private TextView                    showMoreText;
    private LinearLayout                pointContent;
    private LinearLayout                missionContainer;

    private PointMissionViewModel viewModel;

    /**
     * Runs once per updateMissions call and removes itself first, so later layout passes don't add
     * more spacers. When the content overflows the space below the banner by less than the banner
     * height, it appends a spacer covering the difference. For example, scroller 1000, banner 200
     * and content 900 give 800 of space and 100 of overflow, so a 100-tall spacer is added and the
     * overflow grows to the full 200. No spacer is added when the content fits, or when it already
     * overflows by the banner height or more.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            //remove this listener
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                missionContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                missionContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            float bannerHeight = bannerScroller.getMeasuredHeight();

            float containerHeight = scroller.getMeasuredHeight() - bannerHeight;
            float contentHeight     = pointContent.getMeasuredHeight();



            if (contentHeight > containerHeight) {
                if (bannerHeight > contentHeight - containerHeight) {
                    LinearLayout base = new LinearLayout(PointActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(bannerHeight - (contentHeight - containerHeight)));
                    base.setLayoutParams(params);
                    missionContainer.addView(base);
                }
            }
        }
    };

    /**
     * Opens the point history screen.
     */
    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PointActivity.this, HistoryActivity.class);
            intent.putExtra("extra_present_type", HistoryType.COMICO_POINT);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    };

    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // instanceof is already false for null, so any view whose tag is not a BannerVO is
            // ignored.
            Object obj = v.getTag();
            if(obj != null && obj instanceof BannerVO) {
                UserSession.handleEventClick(PointActivity.this, (BannerVO)obj, ScreenCodes.MYHOME_POINT);
            }
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the mission code that updateMissions set on the row. The cast assumes
            // every view using this listener carries a String tag.
            String tag = (String) v.getTag();

            if (tag.equals("P0001")) {
                Intent intent = new Intent(PointActivity.this, MyInfoActivity.class);
                startActivity(intent);

            } else if (tag.equals("P0002") || tag.equals("P0008")) {
                retryRegisterGuest();

            } else if (tag.equals("P0003")) {
                Intent intent = new Intent(PointActivity.this, AdMovieActivity.class);
                intent.putExtra("admode", 1);
                // 20015 must match the case in onActivityResult, where the charge result is turned
                // into a toast.
                startActivityForResult(intent, 20015);

            } else if (tag.equals("P0007")) {
                // The view model adds the P0007 row only when this same flag is set. The else
                // branch covers taps on a row that arrived some other way.
                if (AppConstants.USE_OFFERWALL) {
                    IgawAdpopcorn.setEventListener(PointActivity.this, new IAdPOPcornEventListener() {
                        @Override
                        public void OnClosedOfferWallPage() {
                            // Closing the offer wall reloads user state and profile, since rewards
                            // earned inside it may have changed them.
                            addEventListeners();
                        }
                    });

                    Resources res = getResources();
                    int themeColor = res.getColor(R.color.color_main_theme);

                    ApStyleManager.setThemeColor(themeColor);
                    ApStyleManager.setOfferwallTitle(res.getString(R.string.myhome_button_free_coin));
                    ApStyleManager.setOfferwallTitleBackgroundColor(themeColor);
                    IgawAdpopcorn.openOfferWall(PointActivity.this);

                } else {
                    PopupHelper.showPopupOk(PointActivity.this, getResources().getString(R.string.popup_offerwall_not_available));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);

        // Views must be bound before the observers and banner callbacks below can write into them.
        refreshPaycoAuthState();
        loginWithDefaults();
        loginGuestDefault();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads missions and status on every resume, so returning from a mission screen shows
        // fresh data. viewModel is always set here because onCreate runs first.
        loginWithStoredTokenDefault();
    }

    /**
     * Inflates the banner and content layouts detached (attachToRoot false). updateEventBanner
     * later hands them to the scroller, and they are not shown until then.
     */
    private void refreshPaycoAuthState() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        actionBar               = (ComicoActionBar)     findViewById(R.id.point_action_bar);
        scroller                = (FoldingScrollView)   findViewById(R.id.point_scroller);
        scroller.setFoldingMode(1);

        // banner separator top
        bannerWrapper   = (ViewGroup)       inflater.inflate(R.layout.banner_separator_top, scroller, false);
        bannerScroller  = (SlideScrollView)bannerWrapper.findViewById(R.id.myhome_banner);
        bannerScroller.setOnClickListener(bannerClickListener);

        // content
        pointContent    = (LinearLayout)    inflater.inflate(R.layout.activity_point_misson_content, scroller, false);

        pointText       = (TextView)pointContent.findViewById(R.id.point_mission_pointtext);
        pointDueText    = (TextView)pointContent.findViewById(R.id.point_mission_pointdue);
        missionContainer= (LinearLayout)pointContent.findViewById(R.id.point_mission_item_container);
        showMoreText    = (TextView)pointContent.findViewById(R.id.point_mission_show);
        showMoreText.setOnClickListener(historyClickListener);

        setActionBarTitle(getString(R.string.point_mission_title));
        actionBar.useNavigation(true);
        scroller.smoothScrollTo(0, 0);
    }

    private void loginWithDefaults() {
        // ViewModelProviders returns the same instance across configuration changes. The observers
        // are tied to this activity's lifecycle, so they deliver only while it is active and are
        // dropped when it is destroyed.
        viewModel = ViewModelProviders.of(this).get(PointMissionViewModel.class);

        viewModel.getPointStatusData().observe(this, new Observer<PointStatus>() {
            @Override
            public void onChanged(@Nullable PointStatus pointStatus) {
                PointActivity.this.updatePointStatus(pointStatus);
            }
        });

        viewModel.getPointMissionData().observe(this, new Observer<PointMission>() {
            @Override
            public void onChanged(@Nullable PointMission pointMission) {
                PointActivity.this.updateMissions(pointMission);
            }
        });

        viewModel.getErrorHeader().observe(this, new Observer<ApiResponse.ResponseHeader>() {
            @Override
            public void onChanged(@Nullable ApiResponse.ResponseHeader responseHeader) {
                // A null header is skipped, so no popup appears unless a request actually reported
                // an error.
                if (responseHeader != null) {
                    String errorMsg = UserSession.getErrorMessageByCode(PointActivity.this, responseHeader.getResultCode());
                    PopupHelper.showPopupOk(PointActivity.this, errorMsg);
                }
            }
        });
    }

    private void loginWithStoredTokenDefault() {
        viewModel.requestPointMission();
        viewModel.requestPointStatus();
    }


    private void updatePointStatus(PointStatus status) {
        // A -1 in either field skips the whole update and leaves the previous texts in place.
        if (status.getPoint() != -1 && status.getExpirePoint() != -1) {
            // %,d adds locale grouping, e.g. 12345 becomes "12,345". The same value is mirrored
            // into the shared app model for other screens.
            pointText.setText(String.format("%,d", status.getPoint()));
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            if (model != null) {
                model.setPoint(status.getPoint());
            }
            // A zero expiring amount hides the due line entirely rather than showing a zero.
            if (status.getExpirePoint() != 0) {
                pointDueText.setVisibility(View.VISIBLE);
                String expireString = String.format("%,d", status.getExpirePoint());
                String pointString = getString(R.string.myhome_point_due_up, expireString);
                SpannableString msp = new SpannableString(pointString);
                // The bold range is found by searching for the formatted amount in the final
                // string, so it works wherever the translation places the amount.
                int start = pointString.indexOf(expireString);
                // The amount is bolded whenever it is found in the formatted string. If it is
                // missing, the text stays plain.
                if (start >= 0) {
                    final StyleSpan sb = new StyleSpan(Typeface.BOLD);
                    msp.setSpan(sb, start, start + expireString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                pointDueText.setText(msp);
            } else {
                pointDueText.setVisibility(View.GONE);
            }
        }
    }

    private void updateMissions(PointMission missions) {
        // One row per mission, tagged with its code for menuClickListener. The rows are rebuilt on
        // every resume's reload.
        missionContainer.removeAllViews();
        for (PointMissionItem item : missions.getList()) {
            View row = getLayoutInflater().inflate(R.layout.point_mission_item, missionContainer, false);
            ((TextView) row.findViewById(R.id.point_mission_item_name)).setText(item.getMissionName());
            ((TextView) row.findViewById(R.id.point_mission_item_sub)).setText(item.getTitleSub());
            row.setTag(item.getMissionCode());
            row.setOnClickListener(menuClickListener);
            missionContainer.addView(row);
        }
        // The listener is registered only after all rows are added, so the next layout pass
        // measures the full list.
        missionContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 20015: {
                switch(resultCode) {
                    case 1: {
                        // resultCode 1 is a charge. The toast appears only for a positive amount,
                        // and a missing extra reads as -1.
                        int pointVal = data.getIntExtra("chargepoint", -1);
                        if(pointVal > 0) {
                            Toast.makeText(PointActivity.this, String.format(getString(R.string.point_mission_add_toast_text), pointVal), Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case 2: {
                        Toast.makeText(PointActivity.this, getString(R.string.point_mission_skip_toast_text), Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 0: {
                        // The error code defaults to -9000 when no intent or no errorcode extra
                        // comes back. Result codes other than 0, 1 and 2 show nothing.
                        Toast.makeText(PointActivity.this, UserSession.getErrorMessageByCode(PointActivity.this, data != null ? data.getIntExtra("errorcode", -9000) : -9000), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                break;
            }
        }
    }

    private void retryRegisterGuest() {
        RecommendDialog dialog = new RecommendDialog();
        Bundle args = new Bundle();
        // share_type 4 is read by RecommendDialog from its arguments.
        args.putInt("share_type", 4);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "recommend_dialog_tag");
    }

    @Override
    protected ComicoActionBar getComicoActionBar() {
        return actionBar;
    }

    @Override
    public void onShare(int messageCode, Object args) {
        // Forwards share events unchanged to the base activity's dispatchAction.
        dispatchAction(messageCode, args);
    }


    private void loginGuestDefault() {
        ApiCallbacks.PageIdCallback callback = new ApiCallbacks.PageIdCallback() {
            @Override
            public void onComplete() {
                // The request callback carries no payload, so the banner data is read from the
                // page data stored in the app model under the same screen code.
                EventPageListVO vo = ((ComicoApplication)(PointActivity.this).getApplicationContext()).getModel().getEventPageDataForPage(ScreenCodes.MYHOME_POINT);
                updateEventBanner(vo);
            }

            @Override
            public void onError(int retcode, String message) {
                // Passing null on error falls through to the no-banner layout, so the content is
                // still attached.
                updateEventBanner((EventPageListVO) null);
            }

        };

        callback.setPageId(ScreenCodes.MYHOME_POINT);
        // The same screen code and offset 0 go to either endpoint. Only the flag decides which one
        // is called.
        if(AppConstants.USE_ADULT_FEATURE) {
            ApiRequests.getAdultEventList(this, UserSession.getToken(), UserSession.getId(), ScreenCodes.MYHOME_POINT, 0, callback);
        } else {
            ApiRequests.getEventList(this, UserSession.getToken(), UserSession.getId(), ScreenCodes.MYHOME_POINT, 0, callback);
        }
    }

    private void updateEventBanner(EventPageListVO vo) {
        // A banner counts only when the list is non-null and non-empty. Both branches call
        // setExtraViews, so pointContent is always attached and only the banner wrapper is
        // optional.
        boolean hasBanner = (vo != null && vo.getBannerList() != null && vo.getBannerList().size() > 0);

        if(hasBanner) {
            bannerScroller.setEventData(vo.getBannerList());
            scroller.setExtraViews(bannerWrapper, null, null, pointContent);
        } else {
            scroller.setExtraViews(null, null, null, pointContent);
        }
    }

    private void addEventListeners() {
        // The two requests are independent and may finish in any order. Each result is stored in
        // the app model if one exists.
        ApiRequests.getUserState(PointActivity.this, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.ObjectCallback() {
            @Override
            public void onComplete(Object data) {
                UserStateVO stateVO = (UserStateVO)data;
                ComicoModel model = ((ComicoApplication)PointActivity.this.getApplicationContext()).getModel();
                if(model != null) {
                    model.setUserData(stateVO);
                }
                // The same dispatcher is reserved on success and on error, so the follow-up event
                // fires even when the refresh fails.
                EventManager.getInstance().reserveDispatcher(3007, 2048, 2);
            }

            @Override
            public void onError(int retcode, String message) {
                EventManager.getInstance().reserveDispatcher(3007, 2048, 2);
            }
        });

        ApiRequests.getUserProfile(PointActivity.this, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.ObjectCallback() {
            @Override
            public void onComplete(Object data) {
                UserInfoVO vo = (UserInfoVO)data;
                ComicoModel model = ((ComicoApplication)PointActivity.this.getApplicationContext()).getModel();
                if(model != null) {
                    model.setUserProfile(vo);
                }
                EventManager.getInstance().reserveDispatcher(3007, 2048, 2);
            }

            @Override
            public void onError(int retcode, String message) {
                EventManager.getInstance().reserveDispatcher(3007, 2048, 2);
            }
        });
    }

}
