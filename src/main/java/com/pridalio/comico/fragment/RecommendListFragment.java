/*
 * Shows the recommendation groups of one content type as a list whose rows are either a banner
 * block or a simple block of titles. onCreateView reads the content type and an optional recommend
 * id from its arguments, registers for model events, loads the adult flags, fills the adapter from
 * the application model's cached list, and asks the model for fresh data at most once per five
 * minutes for each request code. Matching update events reload the list on the UI thread, and
 * adult-setting events refresh only the type-5 list. Title clicks open an article list and group
 * clicks open the group's full list; a preset recommend id opens that group's list once data
 * arrives.
 */
package com.pridalio.comico.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.SimpleListActivity;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.widget.ComicoBlockBanner;
import com.pridalio.comico.widget.ComicoBlockSimple;
import com.pridalio.comico.widget.MeasureListener;

import java.util.ArrayList;

public class RecommendListFragment extends Fragment implements EventManager.EventListener, MeasureListener {
    private static final String TAG = RecommendListFragment.class.getSimpleName();

    private ViewGroup container;
    private RecommendAdapter adapter;
    private ListView listView;
    private View emptyView;
    /**
     * Comes from the title_content_type argument, or -1 when the key is absent. It selects the
     * source list, request code, screen code and event codes, so it must stay unchanged between
     * registerEvents and unregisterEvents.
     */
    private int contentType;
    /**
     * Group id from the extra_etc argument, or -1 when the key is absent. openRecommendList resets
     * it to -1 after opening that group, so the group opens only once.
     */
    private int recommendId;
    private int selectedTop = -1;
    private int selectedBottom = -1;
    /**
     * Both flags are read from the model only while the adult feature is on; otherwise they stay
     * false. Every row view receives them in getView.
     */
    private boolean adultEnabled;
    private boolean showAdultImage;

    /**
     * Only views tagged with a TitleVO react. The group id for the click log comes from the
     * parent's RecommendGroupVO tag, which getView sets through setTagToItemParent.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            Class<? extends Object> tagCls = tag.getClass();
            if (tagCls.equals(TitleVO.class)) {
                TitleVO itemData = (TitleVO) tag;

                if (v.getParent() != null && ((ViewGroup) v.getParent()).getTag() != null
                        && ((ViewGroup) v.getParent()).getTag() instanceof RecommendGroupVO) {
                    RecommendGroupVO groupVo = (RecommendGroupVO) ((ViewGroup) v.getParent()).getTag();
                    String recommendId = String.valueOf(groupVo.getGroupId());
                    ActionLogger.clicked(getActivity(), ActionLogger.getHomeTypeByContentType(contentType) + "_recom", recommendId,
                            itemData.titleId);
                }

                // For an adult title the host activity's adult check must pass first; a false
                // result stops before any navigation.
                if (AppConstants.USE_ADULT_FEATURE && itemData.isAdult) {
                    if (!((BaseActivity) getActivity()).requestCheckAdult()) {
                        return;
                    }
                }

                // No screen is started while the host activity reports itself paused.
                if (((BaseActivity) getActivity()).isPaused()) {
                    return;
                }

                // The article list receives the title id, the title's own content type and its
                // adult flag.
                Intent intent = new Intent(getActivity(), ArticleListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("title_id", itemData.titleId);
                bundle.putInt("title_content_type", itemData.contentType);
                bundle.putBoolean("extra_adult", itemData.isAdult);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Sends the whole group to SimpleListActivity. The group is stored as the model's current
     * recommend data rather than in the intent extras, and only the list type and content type go
     * in the bundle.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The group tag sits three parents above the clicked view, so this lookup depends on
            // how the block views nest their children; any other tag, or none, does nothing.
            Object tag = ((View) v.getParent().getParent().getParent()).getTag();
            if (tag != null && tag instanceof RecommendGroupVO) {
                ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
                ComicoModel model = app.getModel();
                if (model != null) {
                    model.setCurrentRecommendData((RecommendGroupVO) tag);
                    Intent intent = new Intent(getActivity(), SimpleListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("content_list_type", 1048583);
                    bundle.putInt("title_content_type", contentType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * ComicoBlockSimple의 layout이 변경될 때 list view를 강제로 refresh한다.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                int oldBottom) {
            if (listView != null && v != null) {
                if (v instanceof ComicoBlockSimple) {
                    // Posting delays notifyDataSetChanged until after the current layout callback
                    // returns, instead of changing the adapter from inside it.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            scrollToRecommend();
            if (listView != null && adapter != null && recommendId < 0) {
                listView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readArguments must run first, because registerEvents chooses its event codes by
        // contentType.
        readArguments(getArguments());
        registerEvents();
        loadAdultSettings();

        LayoutInflater infl = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup rootView = (ViewGroup) infl.inflate(R.layout.recommend_list_fragment, container, false);

        emptyView = rootView.findViewById(R.id.blank_no_data);

        listView = (ListView) rootView.findViewById(R.id.recommend_list);
        // The adapter has to exist before loadRecommendList, because applyRecommendList pushes
        // data only to a non-null adapter.
        adapter = new RecommendAdapter();

        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);

        // Cached data is shown first, then a fresh request may follow. When the cache is empty,
        // loadRecommendList has already called requestRecommend and stored the request time, so
        // this second call falls inside the five-minute window and sends nothing.
        loadRecommendList();
        requestRecommend();

        // Kept so that clearViews can remove the inflated children when the view is destroyed.
        this.container = rootView;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the page view, then reportShown logs one shown entry for each group in the model's
        // list.
        ActionLogger.showed(getActivity(), ActionLogger.getHomeTypeByContentType(contentType) + "_recom");
        reportShown();
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed with the same contentType mapping used to add them.
        unregisterEvents();
        clearViews();
        super.onDestroyView();
    }

    @Override
    public void onMeasureFinish(int width, int height) {
    }

    @Override
    public void onMeasureFinish(int width, int height, int type) {
    }

    private void readArguments(Bundle args) {
        if (args != null) {
            contentType = args.getInt("title_content_type", -1);
            recommendId = args.getInt("extra_etc", -1);
        }
    }

    private void loadAdultSettings() {
        ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = app.getModel();

        if (model != null && AppConstants.USE_ADULT_FEATURE) {
            adultEnabled = model.useAdultContent();
            showAdultImage = model.showAdultImage();
        }
    }

    /**
     * Re-reads the adult flags and rebuilds the list, so adult titles are filtered again under the
     * new setting. It does nothing while the adult feature is off.
     */
    private void refreshAdultContent() {
        if (AppConstants.USE_ADULT_FEATURE) {
            loadAdultSettings();
            loadRecommendList();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestRecommend() {
        ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = app.getModel();

        if (model != null) {
            int requestCode = 0;

            // Types without a case, such as 6 or -1, leave requestCode at 0, and no request is
            // sent.
            switch (contentType) {
                case 0:
                    requestCode = 1018;
                    break;
                case 1:
                    requestCode = 1019;
                    break;
                case 2:
                    requestCode = 1020;
                    break;
                case 3:
                    requestCode = 1031;
                    break;
                case 4:
                    requestCode = 1038;
                    break;
                case 5:
                    requestCode = 1021;
                    break;
                case 7:
                    requestCode = 1048;
                    break;
            }

            if (requestCode > 0) {
                // For example, if the stored time is 1,000,000 ms, the next request is allowed
                // from 1,300,000 ms on. The new time is stored before requesting, so any repeat
                // call inside the window is skipped.
                long curMillis = System.currentTimeMillis();
                long prevMillis = model.getRequestTime(requestCode);
                // request again only after 5 minutes
                if (curMillis - prevMillis >= 300000L) {
                    model.setRequestTime(requestCode, curMillis);
                    // The last flag is true only for content type 5.
                    model.requestRecommendTitleList(contentType, readScreenCode(), false, contentType == 5);
                }
            }
        }
    }

    private void loadRecommendList() {
        ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = app.getModel();

        if (model != null) {
            RecommendListVO listVo = null;
            // Source by type: 5 uses the adult list, 7 the kids list, 6 a new empty list, and any
            // other type the per-type page list.
            if (contentType == 5) {
                listVo = model.getAdultRecommendListForPage();
            } else if (contentType == 7) {
                listVo = model.getKidsRecommendListForPage();
            } else if (contentType == 6) {
                listVo = new RecommendListVO();
            } else {
                listVo = model.getRecommendListForPage(contentType);
            }

            // A null list means nothing is cached yet, so a request is made and the views are left
            // unchanged.
            if (listVo == null) {
                requestRecommend();
            } else {
                // The no-data text is set only once a list exists; until then the empty view shows
                // its layout default.
                TextView emptyText = (TextView) emptyView.findViewById(R.id.blank_no_data_text);
                emptyText.setText(getResources().getString(R.string.no_recommend));

                applyRecommendList(listVo.getRecommendList());
            }
        }
    }

    /**
     * Builds a fresh list of the groups to show. Groups whose title list is null or empty after
     * restoreTitleList are dropped, and adult titles are removed from each group's own list in
     * place.
     */
    private void applyRecommendList(ArrayList<RecommendGroupVO> dataList) {
        FragmentActivity activity = getActivity();
        ArrayList<RecommendGroupVO> data = new ArrayList<RecommendGroupVO>();

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); ++i) {
                RecommendGroupVO item = dataList.get(i);
                item.restoreTitleList();

                ArrayList<TitleVO> itemList = item.getTitleList();
                // The emptiness check comes before the adult filter, so a group that the filter
                // leaves empty is still added.
                if (itemList == null || itemList.size() == 0) {
                    continue;
                }
                ComicoApplication app = (ComicoApplication) activity.getApplicationContext();
                ComicoModel model = app.getModel();
                boolean isAdultUser = false;
                if (model != null) {
                    isAdultUser = model.useAdultContent();
                }
                // Equivalent to filtering unless the feature is on and the user has adult content
                // enabled. Example: with the feature on and the user not adult, titles [a, adult
                // b, c] become [a, c].
                if (AppConstants.USE_ADULT_FEATURE == false || (AppConstants.USE_ADULT_FEATURE && isAdultUser == false)) {
                    // Walking backwards keeps the remaining indices valid during removal; a
                    // forward walk would skip the element after each removed one.
                    for (int j = itemList.size() - 1; j >= 0; --j) {
                        if (itemList.get(j).isAdult) {
                            itemList.remove(j);
                        }
                    }
                }
                data.add(item);
            }
        }

        // openRecommendList runs after setData, so its getCount check sees the new groups.
        if (adapter != null) {
            adapter.setData(data);
            openRecommendList();
        }
    }

    private void scrollToRecommend() {
        if (recommendId >= 0 && listView != null && adapter != null && adapter.getCount() > 0) {
            int position = adapter.getPositionById(recommendId);
            if (position >= 0) {
                int titleHeight = getResources().getDimensionPixelSize(R.dimen.comico_block_title_height);
                int bannerHeight = titleHeight + getResources().getDimensionPixelSize(R.dimen.main_separator_height);
                boolean needScroll = true;
                for (int i = 0; i < listView.getChildCount(); ++i) {
                    View v = listView.getChildAt(i);
                    if (v != null && v.getHeight() <= bannerHeight) {
                        needScroll = false;
                        break;
                    }
                }

                if (needScroll) {
                    for (int i = 0; i < listView.getChildCount(); ++i) {
                        View v = listView.getChildAt(i);
                        if (v != null) {
                            Object tag = v.getTag();
                            if (tag != null && tag instanceof RecommendGroupVO) {
                                RecommendGroupVO item = (RecommendGroupVO) tag;
                                int top = v.getTop();
                                int bottom = v.getBottom();

                                if (item.getGroupId() == recommendId) {
                                    if (selectedTop == top && selectedBottom == bottom) {
                                        selectedTop = -1;
                                        selectedBottom = -1;
                                        recommendId = -1;
                                        return;
                                    }
                                    selectedTop = top;
                                    selectedBottom = bottom;
                                }

                                listView.setSelection(position);
                            }
                        }
                    }
                }
            }
        }
    }

    private void openRecommendList() {
        // Opens the preset group's full list only when the adapter has groups and the activity is
        // neither paused nor destroyed. If the activity is paused, recommendId is kept and the
        // next applyRecommendList tries again.
        if (recommendId >= 0 && listView != null && adapter != null && adapter.getCount() > 0) {
            BaseActivity activity = (BaseActivity) getActivity();
            ComicoApplication app = (ComicoApplication) activity.getApplicationContext();
            ComicoModel model = app.getModel();

            if (activity != null && !activity.isPaused() && !activity.isDestroyed() && model != null) {
                Intent intent = new Intent(getActivity(), SimpleListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("content_list_type", 1048583);
                bundle.putInt("title_content_type", contentType);
                bundle.putInt("recommend_id", recommendId);
                intent.putExtras(bundle);
                startActivity(intent);

                // Cleared so that later reloads do not open the same group again.
                recommendId = -1;
            }
        }
    }

    private String readScreenCode() {
        String screenCode = null;

        // Content types without a case, such as 6, return null.
        switch (contentType) {
            case 0:
                screenCode = ScreenCodes.WEBTOON_RECOMMEND;
                break;
            case 1:
                screenCode = ScreenCodes.VOLUME_RECOMMEND;
                break;
            case 2:
                screenCode = ScreenCodes.NOVEL_RECOMMEND;
                break;
            case 3:
                screenCode = ScreenCodes.VIDEO_RECOMMEND;
                break;
            case 4:
                screenCode = ScreenCodes.MOVIE_RECOMMEND;
                break;
            case 5:
                screenCode = ScreenCodes.ADULT_RECOMMEND;
                break;
            case 7:
                screenCode = ScreenCodes.KIDS_RECOMMEND;
                break;
        }
        return screenCode;
    }

    // adapter data를 해제하고, root view의 child view를 모두 제거한다.
    private void clearViews() {
        // setData also notifies the list view, which then has zero rows.
        adapter.setData(null);
        emptyView = null;
        if (container != null) {
            container.removeAllViews();
        }
        container = null;
    }

    private void registerEvents() {
        EventManager eventMgr = EventManager.getInstance();

        if (eventMgr != null) {
            // One update code per content type, three for type 5, plus three codes shared by every
            // type below; unregisterEvents must mirror this mapping exactly.
            switch (contentType) {
                case 0:
                    eventMgr.addEventListener(2005, this);
                    break;
                case 1:
                    eventMgr.addEventListener(2006, this);
                    break;
                case 2:
                    eventMgr.addEventListener(2007, this);
                    break;
                case 3:
                    eventMgr.addEventListener(2202, this);
                    break;
                case 4:
                    eventMgr.addEventListener(2302, this);
                    break;
                case 5:
                    eventMgr.addEventListener(2064, this);
                    eventMgr.addEventListener(1009, this);
                    eventMgr.addEventListener(2056, this);
                    break;
                case 7:
                    eventMgr.addEventListener(2407, this);
                    break;
            }

            eventMgr.addEventListener(1004, this);
            eventMgr.addEventListener(10, this);
            eventMgr.addEventListener(11, this);
        }
    }

    private void unregisterEvents() {
        EventManager eventMgr = EventManager.getInstance();

        if (eventMgr != null) {
            switch (contentType) {
                case 0:
                    eventMgr.removeEventListener(2005, this);
                    break;
                case 1:
                    eventMgr.removeEventListener(2006, this);
                    break;
                case 2:
                    eventMgr.removeEventListener(2007, this);
                    break;
                case 3:
                    eventMgr.removeEventListener(2202, this);
                    break;
                case 4:
                    eventMgr.removeEventListener(2302, this);
                    break;
                case 5:
                    eventMgr.removeEventListener(2064, this);
                    eventMgr.removeEventListener(1009, this);
                    eventMgr.removeEventListener(2056, this);
                    break;
                case 7:
                    eventMgr.removeEventListener(2407, this);
                    break;
            }

            eventMgr.removeEventListener(1004, this);
            eventMgr.removeEventListener(10, this);
            eventMgr.removeEventListener(11, this);
        }
    }

    /**
     * Uses the same source choice as loadRecommendList, except that type 6 logs nothing. It logs
     * every group in the model's list, including groups that applyRecommendList drops for having
     * no titles.
     */
    private void reportShown() {
        ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = app.getModel();

        if (model != null) {
            RecommendListVO listVo = null;
            if (contentType == 5) {
                listVo = model.getAdultRecommendListForPage();
            } else if (contentType == 7) {
                listVo = model.getKidsRecommendListForPage();
            } else if (contentType == 6) {
                listVo = null;
            } else {
                listVo = model.getRecommendListForPage(contentType);
            }

            if (listVo != null) {
                ArrayList<RecommendGroupVO> list = listVo.getRecommendList();

                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        RecommendGroupVO vo = list.get(j);

                        ActionLogger.showed(getActivity(), ActionLogger.getHomeTypeByContentType(contentType) + "_recom", null,
                                vo.getGroupId());
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(int eventCode, EventManager.EventData eventData) {
        final Activity activity = getActivity();

        // Nothing is handled once the fragment has no activity. Reloads go through runOnUiThread
        // and check getActivity again inside the runnable, because the fragment can detach before
        // the runnable runs.
        if (activity != null) {
            switch (eventCode) {
                case 2005:
                case 2006:
                case 2007:
                case 2202:
                case 2302:
                case 2064:
                case 2407:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                loadRecommendList();
                                // Reloading and re-logging go together, so each fresh list is
                                // reported as shown.
                                reportShown();
                            }
                        }
                    });
                    break;
                // Jumps back to the first row directly, without posting to the UI thread.
                case 1004:
                    if (listView != null) {
                        listView.setSelection(0);
                    }
                    break;
                // Only the type-5 list refreshes; refreshAdultContent reloads both the flags and
                // the filtered list.
                case 1009:
                case 2056:
                    if (contentType == 5) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    refreshAdultContent();
                                }
                            }
                        });
                    }
                    break;
                // These codes are registered for every content type, but only the type-5 list acts
                // on them.
                case 10:
                case 11:
                    if (contentType == 5) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    refreshAdultContent();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Holds the groups on display. With two view types the list view recycles banner rows and
     * simple rows separately; a group with a non-empty banner URL becomes a banner row, and any
     * other group becomes a simple row.
     */
    private class RecommendAdapter extends BaseAdapter {
        private final int simpleViewType = 0;
        private final int bannerViewType = 1;
        private ArrayList<RecommendGroupVO> items;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null while no list is set; otherwise the position must be within the list.
            return (items == null) ? (RecommendGroupVO) null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            RecommendGroupVO item = (RecommendGroupVO) getItem(position);
            if (item != null) {
                String bannerUrl = item.getBannerUrl();
                if (bannerUrl != null && bannerUrl.length() > 0) {
                    return bannerViewType;
                }
            }
            return simpleViewType;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ComicoBlockBanner bannerView = null;
            ComicoBlockSimple simpleView = null;
            FragmentActivity activity = getActivity();

            RecommendGroupVO item = (RecommendGroupVO) getItem(position);
            int viewType = getItemViewType(position);

            if (viewType == bannerViewType) {
                // A new block is created only when no view is offered for recycling.
                if (v == null) {
                    bannerView = new ComicoBlockBanner(activity);
                } else if (v instanceof ComicoBlockBanner) {
                    bannerView = (ComicoBlockBanner) v;
                }

                if (bannerView != null) {
                    // All per-row state is set again on each bind, because a recycled block may
                    // still hold another group's data.
                    bannerView.showAllOverlay();
                    bannerView.setAdultStatus(adultEnabled, showAdultImage);
                    bannerView.setTitle(item.getGroupName());
                    String bannerUrl = item.getBannerUrl();
                    if (bannerUrl != null && bannerUrl.length() > 0) {
                        bannerView.setBannerData(item.getGroupId(), bannerUrl);
                    }
                    // The banner uses moreClickListener, so tapping it opens the group's full
                    // list.
                    bannerView.setItemClickListener(moreClickListener);
                    bannerView.setTag(item);
                    // Kids rows always show the content-type overlay. Otherwise, with the adult
                    // feature on, the overlay shows only for type 5; with the feature off, the
                    // block keeps whatever setting it had.
                    if (contentType == 7) {
                        bannerView.showOverlayContentType(true);
                    } else if (AppConstants.USE_ADULT_FEATURE) {
                        boolean showAdultIcon = contentType == 5;
                        bannerView.showOverlayContentType(showAdultIcon);
                    }

                    v = bannerView;
                }
            } else {
                if (v == null) {
                    simpleView = new ComicoBlockSimple(activity);
                } else if (v instanceof ComicoBlockSimple) {
                    simpleView = (ComicoBlockSimple) v;
                }

                if (simpleView != null) {
                    simpleView.showAllOverlay();
                    simpleView.showTitleIcon(true);
                    simpleView.setAdultStatus(adultEnabled, showAdultImage);

                    simpleView.setData(item.getTitleList());
                    simpleView.setTitle(item.getGroupName());
                    simpleView.setTag(item);
                    // The group is also set on the item parent, so itemClickListener can read the
                    // group id from a clicked title's parent.
                    simpleView.setTagToItemParent(item);

                    // The position is passed along with the more listener, and the group is found
                    // again through the view tags when it is clicked.
                    simpleView.setMoreClickListener(moreClickListener, position);
                    simpleView.setItemClickListener(itemClickListener);
                    // A relayout of the block triggers a deferred adapter refresh through
                    // layoutChangeListener.
                    simpleView.setOnLayoutChangeListener(layoutChangeListener);
                    if (contentType == 7) {
                        simpleView.showOverlayContentType(true);
                    } else if (AppConstants.USE_ADULT_FEATURE) {
                        boolean showAdultIcon = contentType == 5;
                        simpleView.showOverlayContentType(showAdultIcon);
                    }

                    v = simpleView;
                }
            }
            return v;
        }

        /**
         * Keeps the given list reference as is; null empties the list view.
         */
        public void setData(ArrayList<RecommendGroupVO> data) {
            items = data;
            notifyDataSetChanged();
        }

        /**
         * Linear search that returns the first matching position, or -1 when there is none. For
         * example, ids [7, 3, 9] and groupId 9 give 2.
         */
        public int getPositionById(int groupId) {
            for (int i = 0; i < getCount(); ++i) {
                RecommendGroupVO item = (RecommendGroupVO) getItem(i);
                if (item != null && item.getGroupId() == groupId) {
                    return i;
                }
            }
            return -1;
        }
    }
}
