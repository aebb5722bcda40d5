/*
 * Shows genre categories as one titled block per category group, with the entries laid out two to
 * a row, and opens a list screen when an entry is tapped unless a GenreClickListener handles the
 * tap. onCreateView reads the arguments, subscribes to events 2121 and 2099, builds the views and
 * then either renders the model's cached list or asks the model to fetch one. Events later re-read
 * the model and render on the UI thread. Scroll offsets go to optional host listeners and also
 * slide the background view. onDestroyView unsubscribes and drops every view and listener
 * reference, so a host must set listeners again for a recreated view.
 */
package com.pridalio.comico.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.SimpleListActivity;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.CategoryItemVO;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.VerticalScrollView;

import java.util.ArrayList;

/**
 * 장르 화면을 담당하는 fragment class.
 *
 */
public class CategoryFragment extends Fragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        EventManager.EventListener, VerticalScrollView.OnScrollListener {
    private static final String TAG = CategoryFragment.class.getSimpleName();
    
    /**
     * Stays -1 unless the fixed_charge_id argument is present. It keys the fixed-charge category
     * list whenever titleContentType is 6, and in that case it is also forwarded to the list
     * screen.
     */
    private int fixedChargeId = -1;

    private int titleContentType;
    /**
     * extraBottomHeight is how far the background view sits below its place at scroll 0.
     * updateListExtraHeight resets it to 0 or to the given bottom height, depending on noBanner.
     */
    private int extraTopHeight, extraBottomHeight, extraOptionLayoutHeight;
    /**
     * Passed back unchanged to the content list, scroll and data change listeners so the host can
     * tell which page reported.
     */
    private int pageIndex;
    /**
     * When false, updateListExtraHeight adds the bottom height to the top spacer and keeps that
     * height as the background offset.
     */
    private boolean noBanner;
    /**
     * Selects the data source in loadCategoryData, where 1179661 and 7 use their own model lists.
     * When it is 1179661, a tap also adds extra_adult to the list screen's arguments.
     */
    private int listType;

    /**
     * Spacer at the top of the scroll content; only updateListExtraHeight changes its height.
     */
    private Space topSpace;
    
    /**
     * All four host listeners are optional, are checked for null at each use and are cleared in
     * releaseViews.
     */
    private ContentListCallback contentListListener;
    private GenreClickListener genreClickListener;
    private ContentListAdapter.DataChangeListener dataChangeListener;
    private ScrollListener scrollListener;

    /**
     * 장르 화면의 게시물을 선택한 장르별로 클릭했을 때 이벤트를 받아주는 listener interface.
     *
     */
    public interface GenreClickListener {
        /**
         * 장르 화면의 게시물을 선택한 장르별로 클릭되었을 때 호출된다.
         * 
         * @param categoryId
         * 클릭된 게시물의 장르 ID
         * 
         * @return
         * event를 처리했으면 true, 아니면 false
         */
        boolean onGenreClick(int categoryId);
    }

    private VerticalScrollView scrollView;
    private LinearLayout itemContainer;
    /**
     * Background layer that updateScrollTranslation moves as the content scrolls.
     */
    private View backgroundView;

    private ViewGroup rootView;

    /**
     * Arguments are loaded first because every later step reads them. backgroundView must be found
     * before updateScrollTranslation(0), which uses it without a null check. loadCategoryData
     * calls getActivity() directly, which holds here because the fragment is attached during
     * onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* view 정보 해석 */
        loadArguments(getArguments());

        /* event listener 등록 */
        registerEventListeners();
        
        /* 장르 화면의 내용 view 추가 */
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout root = (FrameLayout)layoutInflater.inflate(R.layout.category_fragment, container, false);
        root.setOnClickListener(this);
        scrollView = (VerticalScrollView)root.findViewById(R.id.category_vertical_scroll);
        // Over-scroll glow and the scroll bar are turned off; this fragment's onScroll receives
        // every offset.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOnScrollListener(this);
        scrollView.setVerticalScrollBarEnabled(false);

        // topSpace is a descendant of the scroll view, so the gap it adds scrolls away with the
        // items.
        topSpace = (Space)scrollView.findViewById(R.id.category_top_space);

        backgroundView = (View)root.findViewById(R.id.category_bg);

        // itemContainer receives the blocks built by renderCategories. The global layout listener
        // added next removes itself on its first call, and the data load that follows may render
        // into this container at once from cache.
        itemContainer = (LinearLayout)scrollView.findViewById(R.id.category_item_container);

        /* 기타 설정 */
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        
        /* 카테고리 목록 요청 */
        loadCategoryData();

        /* 레이아웃 변경 */
        updateScrollTranslation(0);

        // The root is kept so that releaseViews can empty it when the view is destroyed.
        rootView = root;
        return rootView;
    }

    /**
     * Unsubscribes before releasing views so no later event tries to render into views that
     * releaseViews has cleared.
     */
    @Override
    public void onDestroyView() {
        /* event listener 제거 */
        unregisterEventListeners();

        /* 등록한 view 해제 */
        releaseViews();
        super.onDestroyView();
    }
    
    /**
     * layout scroll 시 화면 밀어주는 역할을 한다.
     * 
     * @param scrollY
     * 스크롤 되는 높이
     */
    @Override
    public void onScroll(int scrollY) {
        if(contentListListener != null && getActivity() != null){
            contentListListener.updateScrollOffsetManually(scrollY, scrollView, pageIndex, false);
        }
    
        if(scrollListener != null && getActivity() != null)
            scrollListener.onScroll(pageIndex, scrollY);
        
        // Example with extraBottomHeight 120: scrollY 50 gives a translation of 70, and scrollY
        // 200 gives 0 because the offset is never negative.
        updateScrollTranslation(scrollY);
    }

    /**
     * layout scroll이 종료 시 호출한다.
     */
    @Override
    public void onScrollStopped(){
        // Reports the idle state with a null list view, because the scrolling container here is
        // not an AbsListView.
        if(contentListListener != null && getActivity() != null){
            contentListListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }
    
    /**
     * The event data is ignored; both events make the fragment read the current list from the
     * model again. Rendering is posted to the UI thread because views may only be changed there.
     * getActivity() is checked again inside the Runnable since the fragment can detach before the
     * Runnable runs.
     */
    @Override
    public void onEvent(int eventType, EventManager.EventData data) {
        Activity activity = getActivity();
        if(activity != null) {
            ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
            switch(eventType) {
            // Event 2121 picks the list the same way as the regular branch of loadCategoryData:
            // content type 6 reads the fixed-charge list, and any other type reads the list for
            // titleContentType.
            case 2121:{
                CategoryItemContainerVO categoryItemContainer = null;
                if(titleContentType == 6){
                    categoryItemContainer = model.getFixedChargeCategoryList(fixedChargeId);
                }else{
                    categoryItemContainer = model.getCategoryList(titleContentType);
                }
    
                // A null container means the model holds nothing yet, and the screen is left as it
                // is.
                if(categoryItemContainer != null) {
                    // Copied to a final local so the anonymous Runnable can capture it.
                    final CategoryItemContainerVO finalCategoryItemContainer = categoryItemContainer;
                    activity.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            if(getActivity() != null){
                                renderCategories(finalCategoryItemContainer);
                            }
                        }
                    });
                }
            }break;
            // Event 2099 always reads the fixed-charge list for fixedChargeId, whatever
            // titleContentType is.
            case 2099:
                final CategoryItemContainerVO fixedChargeContainer = model.getFixedChargeCategoryList(fixedChargeId);
                if(fixedChargeContainer != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null)
                                renderCategories(fixedChargeContainer);
                        }
                    });
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Only views whose tag is a CategoryVO react, which are the cells built by renderCategories. A
     * right cell with no entry has a null tag, so a tap on it is ignored.
     */
    @Override
    public void onClick(View v) {
        Object o = v.getTag();
        if(o != null && o instanceof CategoryVO) {
            CategoryVO item = (CategoryVO)o;
            // A listener returning true consumes the tap. With no listener, or when the listener
            // returns false, the list screen is started.
            if(genreClickListener == null || genreClickListener.onGenreClick(item.getItemId()) == false) {
                Intent intent = new Intent(getActivity(), SimpleListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("title_content_type", titleContentType);
                // The list screen gets the tapped entry's id as its data index, together with this
                // fragment's content type.
                bundle.putInt("content_list_type", 1048581);
                bundle.putInt("content_list_data_index", item.getItemId());
                if(titleContentType == 6)
                    bundle.putInt("fixed_charge_id",fixedChargeId);
                
                if(listType == 1179661)
                    bundle.putBoolean("extra_adult", true);
                
                // The group's category code was stored under tag_category_code when the cell was
                // built, and it is passed on only if it is a String.
                Object category_code = v.getTag(R.id.tag_category_code);
                if(category_code != null && category_code instanceof String) {
                    bundle.putString("category_code", (String)category_code);
                }
                
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs once, because it unregisters itself first. Since the scroll view now has a measured
     * height, it reports offset 0 with the last flag true and sends that height to the data change
     * listener.
     */
    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists from API 16; older versions only offer
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if(contentListListener != null && getActivity() != null){
            contentListListener.updateScrollOffsetManually(0, scrollView, pageIndex, true);
        }
        if(dataChangeListener != null) {
            dataChangeListener.onDataChanged(titleContentType, pageIndex, 1, scrollView.getHeight());
        }
    }

    /**
     * 조회된 category 정보를 화면에 배치한다.
     * 
     * @param containerVo
     * 대표장르, 성인장르 정보
     */
    private void renderCategories(CategoryItemContainerVO containerVo) {
        // Each CategoryItemVO with at least one entry becomes one block titled with the group
        // name. Groups with a null or empty entry list are skipped entirely.
        if(containerVo != null) {
            ArrayList<CategoryItemVO> items = containerVo.getListAll();
            if(items != null) {
                // The container is emptied first so that a repeated render replaces the blocks
                // instead of appending to them. This happens only when a list is present, so a
                // container with a null list leaves the old blocks on screen.
                itemContainer.removeAllViews();
                Context context = getActivity();
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // One LayoutParams object, sized to the between-items gap, is shared by every
                // spacer added below.
                ViewGroup.LayoutParams spaceLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.category_item_padding_between));
                if(context != null) {
                    for(CategoryItemVO item : items) {
                        String category_code = item.getCategoryCode();
                        ArrayList<CategoryVO> categories = item.getListAll();
                        if(categories != null && categories.size() > 0) {
                            // Rows needed for two entries per row, rounding up: 5 entries give
                            // (5+1)/2 = 3 rows, and 4 entries give 2.
                            int initialSize = categories.size();
                            
                            // 한 줄에 두 개씩 배치
                            int categorySize = (initialSize + 1) / 2;
                            
                            ViewGroup categoryBlock = (ViewGroup)inflater.inflate(R.layout.category_block, itemContainer, false);
                            TextView title = (TextView)categoryBlock.findViewById(R.id.category_country_title);
                            if(title != null) {
                                title.setText(item.getCategoryName());
                            }
                            
                            LinearLayout container = (LinearLayout)categoryBlock.findViewById(R.id.category_country_container);
                            if(container != null) {
                                // Row index maps to entries index*2 and index*2+1.
                                for(int index = 0; index < categorySize; index++) {
                                    View categoryItem = inflater.inflate(R.layout.category_fragment_item, itemContainer, false);
                                    View leftItem = categoryItem.findViewById(R.id.category_item_left);
                                    View rightItem = categoryItem.findViewById(R.id.category_item_right);
                                    TextView leftItemTitle = (TextView)categoryItem.findViewById(R.id.category_item_name_left);
                                    TextView rightItemTitle = (TextView)categoryItem.findViewById(R.id.category_item_name_right);
                                    ImageView leftIcon = (ImageView)categoryItem.findViewById(R.id.category_item_icon_left);
                                    ImageView rightIcon = (ImageView)categoryItem.findViewById(R.id.category_item_icon_right);

                                    CategoryVO vo = null;
                                    CategoryVO vo2 = null;
                                    
                                    vo = categories.get(index*2);
                                    // The right entry exists only while index*2+1 is below the
                                    // count. With 5 entries, row 2 holds entry 4 on the left and
                                    // leaves the right cell empty.
                                    if ( index*2 + 1 < initialSize )
                                        vo2 = categories.get(index*2 + 1);
                                    
                                    // A null entry hides its cell but keeps the cell's space, so
                                    // the row's layout does not shift.
                                    if(vo != null) {
                                        leftItemTitle.setText(vo.getItemName());
                                        String url = vo.getItemIconUrl();
                                        // Icons load only for a non-empty URL; otherwise the
                                        // ImageView keeps whatever the row layout gives it.
                                        if(url != null && url.length() > 0) {
                                            ImageLoader2.getInstance().displayImage(url, leftIcon);
                                        }
                                    }else{
                                        leftItem.setVisibility(View.INVISIBLE);
                                    }
                                    // The entry and its group's code are stored as tags, and
                                    // onClick reads both back.
                                    leftItem.setTag(vo);
                                    leftItem.setTag(R.id.tag_category_code, category_code);
                                    leftItem.setOnClickListener(this);
                                    if(vo2 != null) {
                                        rightItemTitle.setText(vo2.getItemName());
                                        String url = vo2.getItemIconUrl();
                                        if(url != null && url.length() > 0) {
                                            ImageLoader2.getInstance().displayImage(url, rightIcon);
                                        }
                                    }else{
                                        rightItem.setVisibility(View.INVISIBLE);
                                    }
                                    rightItem.setTag(vo2);
                                    rightItem.setTag(R.id.tag_category_code, category_code);
                                    rightItem.setOnClickListener(this);
                                    container.addView(categoryItem);
                                    // A spacer goes between rows but not after the last one, so 3
                                    // rows get 2 spacers.
                                    if(index < categorySize - 1){
                                        Space space = new Space(context);
                                        space.setLayoutParams(spaceLayoutParams);
                                        container.addView(space);
                                    }
                                }
                            }
                            // The block is added even when its inner container is missing, in
                            // which case it shows only the title.
                            itemContainer.addView(categoryBlock);
                        }
                    }
                }
            }
        }
    }
    /**
     * 등록한 view와 listener를 해제한다.
     */
    private void releaseViews() {
        // Removes the global layout listener again in case it never fired, detaches the scroll
        // callback and empties each view group before dropping the references. After this the
        // fragment holds none of the destroyed view tree.
        if (scrollView != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            scrollView.setOnScrollListener(null);
            scrollView.removeAllViews();
        }
        scrollView = null;
        topSpace = null;
        backgroundView = null;

        if (itemContainer != null) {
            itemContainer.removeAllViews();
        }
        itemContainer = null;

        contentListListener = null;
        genreClickListener = null;
        dataChangeListener = null;
        scrollListener = null;

        if(rootView != null){
            rootView.removeAllViews();
        }
        rootView = null;
    }

    /**
     * event listener 등록 한다.
     */
    private void registerEventListeners() {
        // Subscribes to events 2121 and 2099, which onEvent handles, and does nothing if no
        // EventManager instance exists. It is paired with unregisterEventListeners in
        // onDestroyView, so events reach the fragment only while its view exists.
        EventManager emInstance = EventManager.getInstance();
        if(emInstance != null) {
            emInstance.addEventListener(2121, this);
            emInstance.addEventListener(2099, this);
        }
    }

    /**
     * event listener 해제 한다.
     */
    private void unregisterEventListeners() {
        // Removes the same two subscriptions that registerEventListeners added.
        EventManager emInstance = EventManager.getInstance();
        if(emInstance != null) {
            emInstance.removeEventListener(2121, this);
            emInstance.removeEventListener(2099, this);
        }
    }
    
    /**
     * arguments를 사용하여 view를 구성하기 위해 정보를 수집한다.
     * 
     * @param bundle
     * arguments
     */
    private void loadArguments(Bundle bundle){
        // With no bundle, the fields keep their initial values: fixedChargeId stays -1 and the
        // rest stay 0 or false. Missing int keys read as 0, except fixed_charge_id, which defaults
        // to -1.
        if(bundle != null){
            titleContentType = bundle.getInt("title_content_type");
            extraTopHeight = bundle.getInt("content_list_extra_top_height");
            extraBottomHeight = bundle.getInt("content_list_extra_bottom_height");
            extraOptionLayoutHeight = bundle.getInt("content_list_extra_option_layout_height");
            pageIndex = bundle.getInt("content_list_page_index");
            fixedChargeId = bundle.getInt("fixed_charge_id", -1);
            noBanner = bundle.getBoolean("no_banner", false);
            listType = bundle.getInt("content_list_type");
        }
    }
    
    /**
     * cache와 갱신되어 있는 data를 조사하여 cache에서 먼저 불러온다.
     * data에 따라 서버 갱신 용청도 수행한다.
     */
    private void loadCategoryData(){
        // Cache first. Adult (1179661) and kids (7) list types read their own model lists;
        // otherwise content type 6 reads the fixed-charge list and any other type reads the
        // regular list. A cached container is rendered at once. getActivity() is used without a
        // null check, so this must run while the fragment is attached.
        ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null) {
            CategoryItemContainerVO categoryItemContainer;
            if (listType == 1179661) {
                categoryItemContainer = model.getAdultCategoryListByContent(titleContentType);
            }
            else if (listType == 7) {
            	categoryItemContainer = model.getKidsCategoryListByContent(titleContentType);
            }
            else {
                if (titleContentType == 6) {
                    categoryItemContainer = model.getFixedChargeCategoryList(fixedChargeId);
                } else {
                    categoryItemContainer = model.getCategoryList(titleContentType);
                }
            }
            
            // Nothing is cached for this source, so a request is sent and nothing is drawn now.
            // The regular and fixed-charge lists are drawn later by onEvent once the model holds
            // them.
            if(categoryItemContainer == null) {
                // 서버 갱신 요청
                if (listType == 1179661) {
                    model.requestAdultRecommendCategoryListByContent(titleContentType, -1);
                } 
                else if(listType == 7) {
                    model.requestKidsRecommendCategoryListByContent(titleContentType, -1);
                }
                else {
                    if (titleContentType == 6) {
                        ArrayList<Integer> reqFixedChargeIds = new ArrayList<Integer>();
                        reqFixedChargeIds.add(fixedChargeId);
                        // The fixed-charge request carries a one-element list holding
                        // fixedChargeId. Adult content is asked for only when the app-wide adult
                        // feature and the model's adult setting are both on.
                        model.requestFixedChargeCategoryList(reqFixedChargeIds,
                            AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
                    } else {
                        // The last argument is true only when titleContentType is 7.
                        model.requestCategoryList(titleContentType, -1,
                            AppConstants.USE_ADULT_FEATURE && model.useAdultContent(), titleContentType == 7);
                    } 
                }
            } else {
                // cache에서 표시
                renderCategories(categoryItemContainer);
            }
        }
    }
    
    /**
     * layout scroll 시 화면 밀어주는 역할을 한다.
     * 
     * @param scrollY
     * 스크롤 되는 높이
     */
    private void updateScrollTranslation(int scrollY){
        // Moves the background down by the part of extraBottomHeight not yet scrolled past,
        // clamped at 0. With 120, scrollY 30 gives 90 and scrollY 150 gives 0. backgroundView must
        // be non-null.
        if (extraBottomHeight - scrollY < 0){
            backgroundView.setTranslationY(0);
        } else {
            backgroundView.setTranslationY(extraBottomHeight - scrollY);
        }
    }
    
    /**
     * CategoryFragment의 content list listener를 설정한다.
     * 
     * @param categoryFragmentlListener
     */
    public void setOnContentListListener(ContentListCallback categoryFragmentlListener){
        // Replaces any earlier listener; passing null stops the scroll and layout reports to it.
        contentListListener = categoryFragmentlListener;
    }
    
    /**
     * CategoryFragment의 장르 선택 listener를 설정한다.
     * 
     * @param genreClickListener
     */
    public void setOnGenreClickListener(GenreClickListener genreClickListener){
        this.genreClickListener = genreClickListener;
    }
    
    /**
     * 장르 화면에서의 adapter data 변경 listener를 설정한다.
     * 
     * @param listener
     * 장르 화면에서의 adapter data 변경 event를 받을 listener.
     */
    public void setOnDataChangeListener(ContentListAdapter.DataChangeListener listener){
        dataChangeListener = listener;
    }

    /**
     * Receives pageIndex and the raw scroll offset from each onScroll.
     */
    public void setOnScrollListener(ScrollListener listener){
        scrollListener = listener;
    }
    
    /**
     * 장르 화면에서의 상단, 하당 여백 size를 변경한다.
     * 
     */
    public void updateListExtraHeight(int topHeight, int bottomHeight, int optionLayoutHeight) {
        // Does nothing until the view exists. With a banner, the bottom height is added to the top
        // spacer and the option height is subtracted, clamped at 0. For example, top 100, bottom
        // 40 and option 30 give a spacer of 110 and a background offset of 40; with noBanner the
        // spacer is 70 and the offset 0. The background is then re-placed for the current scroll
        // position.
        if (topSpace != null && scrollView != null) {
            if(!noBanner){
                topHeight += bottomHeight;
            }
            
            ViewGroup.LayoutParams spaceParams = topSpace.getLayoutParams();
            
            // The spacer is reassigned only when the summed height differs from its current
            // height.
            if(topHeight != spaceParams.height) {
                spaceParams.height = Math.max(0, topHeight - optionLayoutHeight);
                topSpace.setLayoutParams(spaceParams);
            }

            if(noBanner){
                extraBottomHeight = 0;
            }else{
                extraBottomHeight = bottomHeight;
            }
            updateScrollTranslation(scrollView.getScrollY());
        }
    }

    /**
     * Returns null before onCreateView and after onDestroyView.
     */
    public View getScrollView() {
        return scrollView;
    }
}
