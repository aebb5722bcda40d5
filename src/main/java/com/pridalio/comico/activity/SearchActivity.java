/*
 * Runs a search screen with a text box, a dropdown of recommended search words, and a result list
 * grouped into content-type sections under sticky headers, plus a floating button that jumps
 * between those sections. onCreate binds the views, registers for EventManager events 2008 and
 * 2088, and requests the recommendation lists; each of those callbacks reserves event 2088, which
 * onEvent answers by rebuilding the dropdown. A search goes through downloadAndShareInstagram,
 * which sends one or two title-search requests and joins their results through pendingRequests and
 * pendingResults. showResults then turns the per-type buckets into ContentAdapter rows, section
 * headers and floating buttons. ContentAdapter shows 20 titles per type and adds a "more" row for
 * the rest. TouchScrollListener keeps the floating button's index in step with scrolling and
 * finishes section jumps once the list stops.
 */
package com.pridalio.comico.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.SearchWord;
import com.pridalio.comico.data.SearchWordListVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.OutlineImageView;
import com.pridalio.comico.widget.OverlayListener;
import com.pridalio.comico.widget.ScrollFloatingButton;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.StickyHeaderAdapter;
import com.pridalio.comico.widget.StickyHeaderAdapter.IconSection;

import dev.dworks.libs.astickyheader.ui.PinnedSectionListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the listener for the search box's text and editor actions, for clicks,
 * for item clicks on both lists and for EventManager events, so every handler below shares the
 * fields of one instance.
 */
@Deprecated
public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
    TextView.OnEditorActionListener, EventManager.EventListener {

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Adapter row of the section header being jumped to. It stays -1 until the first jump and is
     * read again when scrolling goes idle, to finish the jump.
     */
    private int targetSectionPosition = -1;
    /**
     * True while a floating-button jump is under way. It stops onScroll from moving the button
     * index and ignores further button clicks. A touch-down clears it, and so does the landing
     * step in onScrollStateChanged.
     */
    private boolean isScrollingToSection = false;

    /**
     * Created while the activity is built on the main thread, so postDelayed work below runs on
     * that thread.
     */
    private Handler handler = new Handler();

    private ListView wordListView;
    private PinnedSectionListView resultListView;
    private EditText searchInput;

    private ScrollFloatingButton floatingButton;
    private ContentAdapter<TitleVO> contentAdapter;
    private StickyHeaderAdapter sectionAdapter;
    /**
     * First entry of the merged recommendation list, used as the query when a search starts with
     * no explicit word. onTextChanged clears it, so typed text takes over from the suggestion.
     */
    private SearchWord topSuggestion;
    private SearchWordListVO recommendList;
    private SearchWordListVO adultRecommendList;
    /**
     * Square thumbnail width and height in pixels, index 0 and 1, fed into the thumbnail resize
     * URL postfix.
     */
    private int[] thumbnailSize;
    /**
     * Title-row icons are loaded lazily in fillContent and reused for every row after that.
     */
    private Drawable iconUpdate;
    private Drawable iconRest;
    private Drawable iconAdult;
    /**
     * Number of title-search requests still outstanding, 0, 1 or 2. While it is above zero, new
     * searches are ignored.
     */
    private int pendingRequests;
    /**
     * Per-type buckets from whichever of two search requests finished first, kept until the second
     * one finishes.
     */
    private ArrayList<ArrayList<TitleVO>> pendingResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent runs before setContentView and touches no views.
        handleIntent(getIntent());

        // The layout must be inflated before refreshPaycoAuthState, which looks every view up with
        // findViewById.
        setContentView(R.layout.search_activity);

        refreshPaycoAuthState();
        loginWithDefaults();
        // Listeners for events 2008 and 2088 are registered before the recommendation requests
        // start, so they are already in place when those callbacks dispatch event 2088.
        initTwitterSdk();
        loginWithStoredTokenDefault();
    }

    @Override
    protected void onDestroy() {
        // Removes the two EventManager listeners added by initTwitterSdk in onCreate.
        applyUserLocale();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs the screen as shown on every resume, not only on the first launch.
        ActionLogger.showed(this, "00Search");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard and the suggestion dropdown whenever the screen leaves the
        // foreground.
        removeEventListeners();
    }

    @Override
    public void onBackPressed() {
        // When the suggestion dropdown is open, Back only closes it and the keyboard; it finishes
        // the activity only when the dropdown is hidden.
        if (wordListView.getVisibility() == View.VISIBLE) {
            removeEventListeners();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(int event_type, EventManager.EventData evt) {
        super.onEvent(event_type, evt);

        // Both events are handled on the UI thread through runOnUiThread, because each handler
        // touches views whatever thread dispatched the event.
        switch (event_type) {
            case 2008 :
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null argument makes the search use topSuggestion or else the typed
                        // text.
                        downloadAndShareInstagram(null);
                    }
                });
                break;
            case 2088 :
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        retryRegisterGuest();
                    }
                });
                break;
            default :
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit drops the recommended word, so a later search uses what the user typed.
        topSuggestion = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME Next or Done, or a hardware Enter key on ACTION_DOWN only, starts one search, so the
        // key-up does not send a second search. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            downloadAndShareInstagram(null);

            return true;
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Both lists share this listener; the parent's id picks the branch, and the row tag says
        // what was tapped.
        int id_view = parent.getId();
        Object objTag = view.getTag();
        switch (id_view) {
            case R.id.search_word :
                if (objTag == null || !(objTag instanceof SearchWord)) {
                    break;
                }

                SearchWord word = (SearchWord) objTag;
                // The text watcher is detached while the word is written into the box, so
                // onTextChanged does not run for this programmatic change. The cursor is then
                // moved to the end of the word.
                searchInput.removeTextChangedListener(this);
                searchInput.setText(word.searchWord);
                searchInput.setSelection(word.searchWord.length());
                searchInput.addTextChangedListener(this);
                downloadAndShareInstagram(word.searchWord);
                break;
            case R.id.search_listview :
                if (objTag == null) {
                    break;
                }

                // An Integer tag marks a "more" row and holds its type index, set in fillContent.
                // more() widens that type's page, then loginGuestDefault rebuilds the section
                // headers and buttons from the new visible counts.
                if (objTag instanceof Integer) {
                    final int contentType = ((Integer) objTag).intValue();
                    contentAdapter.more(contentType);
                    loginGuestDefault();
                    break;
                }

                if (objTag instanceof TitleVO) {
                    TitleVO contentItem = (TitleVO) objTag;
                    // With the adult feature on, an adult title opens only when requestCheckAdult
                    // returns true; otherwise the tap does nothing.
                    if (AppConstants.USE_ADULT_FEATURE && contentItem.isAdult) {
                        if (!requestCheckAdult())
                            break;
                    }

                    // Opens the title's article list, passing its id, content type and adult flag
                    // as extras.
                    Intent intent = new Intent(SearchActivity.this, ArticleListActivity.class);
                    intent.putExtra("title_id", contentItem.titleId);
                    intent.putExtra("title_content_type", contentItem.contentType);
                    intent.putExtra("extra_adult", contentItem.isAdult);
                    startActivity(intent);
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Back finishes the screen. The search icon runs a search. Tapping the input reopens the
        // dropdown when general recommendations exist.
        switch (view.getId()) {
            case R.id.search_back :
                finish();
                break;
            case R.id.search_input_icon :
                downloadAndShareInstagram(null);
                break;
            case R.id.search_input :
                initFacebookSdk();
                break;
            default :
                break;
        }
    }

    @Override
    protected ComicoActionBar getComicoActionBar() {
        // This screen has no ComicoActionBar, so null is returned to the base class.
        return null;
    }

    private void handleIntent(Intent intent) {
        Bundle extra = intent.getExtras();
        if (extra != null) {
        }
    }

    private void refreshPaycoAuthState() {
        // Binds every view and listener, sets the thumbnail size, installs empty adapters and
        // schedules the keyboard. It must run after setContentView.
        Resources res = getResources();

        resultListView = (PinnedSectionListView) findViewById(R.id.search_listview);
        resultListView.setShadowVisible(false);
        resultListView.setOnItemClickListener(this);
        // The empty-state view shows only once ContentAdapter.isEmpty is true, which
        // ignoreEmptyState blocks until a first search has returned.
        resultListView.setEmptyView(findViewById(R.id.empty_message));

        wordListView = (ListView) findViewById(R.id.search_word);
        wordListView.setOnItemClickListener(this);

        // One object handles both touch and scroll, so the two share touch coordinates and the
        // current scroll state.
        TouchScrollListener scrollListener = new TouchScrollListener();
        resultListView.setOnTouchListener(scrollListener);
        resultListView.setOnScrollListener(scrollListener);

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnClickListener(this);

        findViewById(R.id.search_input_icon).setOnClickListener(this);

        floatingButton = (ScrollFloatingButton) findViewById(R.id.floating_button);

        findViewById(R.id.search_back).setOnClickListener(this);

        thumbnailSize = new int[2];
        thumbnailSize[0] = res.getDimensionPixelSize(R.dimen.square_thumbnail_width);
        thumbnailSize[1] = res.getDimensionPixelSize(R.dimen.square_thumbnail_height);

        // A null argument installs both adapters with no rows and keeps the empty message hidden.
        // Later code such as loginGuestDefault can then rely on contentAdapter and sectionAdapter
        // being set.
        showResults(null);
        // Shows the keyboard and suggestion dropdown 500 ms after the view setup.
        addEventListeners();
    }

    private void loginWithDefaults() {
    }

    private void loginWithStoredTokenDefault() {
        // Cleared first, so an adult list from an earlier load is not merged when the adult
        // request is skipped this time.
        adultRecommendList = null;

        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        boolean isInitAdultRecommend = false;
        // The adult list is requested only when the feature flag is on, a model exists, adult
        // authentication is done and adult content is enabled.
        if (model != null && AppConstants.USE_ADULT_FEATURE && model.hasAdultAuthDone() && model.useAdultContent()) {
            isInitAdultRecommend = true;
        }
        // Payload sent with event 2088: 2 when the adult list is also requested, 1 otherwise.
        final int listType = isInitAdultRecommend ? 2 : 1;

        // The boolean picks the list: false for the general recommendation list, true for the
        // adult one.
        ApiRequests.getSearchRecommendList(this, false, new ApiCallbacks.ObjectCallback() {

            @Override
            public void onComplete(Object object) {
                recommendList = (SearchWordListVO) object;

                // Success and error both dispatch event 2088, so the dropdown is rebuilt once per
                // finished request from whatever lists have arrived by then.
                EventManager.getInstance().reserveDispatcher(28, 2088, listType);
            }

            @Override
            public void onError(int errorCode, String bodyText) {
                EventManager.getInstance().reserveDispatcher(28, 2088, listType);
            }
        });

        if (isInitAdultRecommend) {
            ApiRequests.getSearchRecommendList(this, true, new ApiCallbacks.ObjectCallback() {

                @Override
                public void onComplete(Object object) {
                    adultRecommendList = (SearchWordListVO) object;

                    EventManager.getInstance().reserveDispatcher(28, 2088, listType);
                }

                @Override
                public void onError(int errorCode, String bodyText) {
                    EventManager.getInstance().reserveDispatcher(28, 2088, listType);
                }
            });
        }
    }

    private void retryRegisterGuest() {
        // Adult words go first, then general ones. For example, adult [a1] and general [g1, g2]
        // give [a1, g1, g2], and a1 becomes topSuggestion. When both lists are missing or empty,
        // neither the adapter nor topSuggestion changes.
        final ArrayList<SearchWord> merged = new ArrayList<SearchWord>();
        if (AppConstants.USE_ADULT_FEATURE && adultRecommendList != null) {
            ArrayList<SearchWord> list = adultRecommendList.getListAll();
            if (list != null) {
                merged.addAll(list);
            }
        }

        if (recommendList != null) {
            ArrayList<SearchWord> list = recommendList.getListAll();
            if (list != null) {
                merged.addAll(list);
            }
        }

        if (merged.size() > 0) {
            topSuggestion = merged.get(0);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A new adapter is built on each rebuild, because SuggestionAdapter keeps its
                    // list from construction and ignores data-set observers.
                    wordListView.setAdapter(new SuggestionAdapter(merged));
                    // The dropdown opens only if the search box still has focus and general
                    // recommendations are present (see initFacebookSdk).
                    if (searchInput.hasFocus()) {
                        initFacebookSdk();
                    }
                }
            });
        }
    }

    private void downloadAndShareInstagram(String search) {
        // A search while earlier requests are in flight is dropped, not queued. pendingRequests
        // gets back to zero only after every issued callback has run.
        if (pendingRequests > 0) {
            return;
        }

        if (search != null && search.length() > 0) {
            // Only an explicit word from the dropdown is reported through sendSearchData; searches
            // from the typed text or topSuggestion are not.
            UserSession.sendSearchData(this, search);
        }

        removeEventListeners();

        String query;
        // Query precedence: an explicit word, then topSuggestion, then the current text of the
        // search box.
        if (search != null && search.length() > 0) {
            query = search;
        }
        else if (topSuggestion != null) {
            query = topSuggestion.searchWord;
        }
        else {
            query = searchInput.getText().toString();
        }

        boolean hasAdultAuth = false;
        // The adult search runs when the feature flag is on and the model reports useAdultContent.
        // Unlike the recommendation request, hasAdultAuthDone is not checked here.
        if (AppConstants.USE_ADULT_FEATURE) {
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            if (model != null) {
                hasAdultAuth = model.useAdultContent();
            }
        }

        String word = null;
        try {
            // The query is URL-encoded as UTF-8, a charset every Java platform must support,
            // before it goes into the request.
            word = URLEncoder.encode(query, "UTF-8");
        }
        catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }

        if (word == null) {
            return;
        }

        // Both fields are set before either request starts, so each callback sees the full count.
        // For example, with adult search on, the count starts at 2.
        pendingResults = null;
        pendingRequests = hasAdultAuth ? 2 : 1;
        ApiRequests.getSearchTitleList(this, false, word, new ApiCallbacks.PagedObjectCallback() {

            @Override
            public void onComplete(JSONObject object) {
                // Decrementing first tells this callback whether it is the last one outstanding.
                pendingRequests--;

                // Five buckets indexed by each title's contentType. Titles with a negative
                // contentType are dropped.
                ArrayList<ArrayList<TitleVO>> new_data = new ArrayList<ArrayList<TitleVO>>();
                for (int index = 0; index < 5; index++) {
                    new_data.add(new ArrayList<TitleVO>());
                }

                if (object != null) {
                    JSONArray array = object.optJSONArray("list");
                    if (array != null) {
                        for (int index = 0; index < array.length(); index++) {
                            TitleVO title = new TitleVO(array.optJSONObject(index));
                            if (title.contentType >= 0) {
                                ArrayList<TitleVO> list = new_data.get(title.contentType);
                                list.add(title);
                            }
                        }
                    }
                }

                // The last request to finish appends the stored buckets after its own titles. For
                // example, if the general search stored 3 webtoons and the adult one now brings 1,
                // bucket 0 becomes [adult1, gen1, gen2, gen3]. showResults sorts each bucket
                // anyway.
                if (pendingRequests == 0) {
                    if (pendingResults != null) {
                        for (int index = 0; index < 5; index++) {
                            ArrayList<TitleVO> received = pendingResults.get(index);
                            ArrayList<TitleVO> old = new_data.get(index);

                            old.addAll(received);
                        }
                    }

                    showResults(new_data);
                }
                else {
                    // The first of two requests to finish parks its buckets here and shows nothing
                    // yet.
                    pendingResults = new_data;
                }
            }

            @Override
            public void onError(int errorCode, String bodyText) {
                pendingRequests--;

                // When the last request fails, the other request's buckets are shown if they
                // exist. Otherwise five empty buckets are shown, so the empty message can appear.
                if (pendingRequests == 0) {
                    if (pendingResults != null) {
                        showResults(pendingResults);
                    }
                    else {
                        ArrayList<ArrayList<TitleVO>> new_data = new ArrayList<ArrayList<TitleVO>>();
                        for (int index = 0; index < 5; index++) {
                            new_data.add(new ArrayList<TitleVO>());
                        }

                        showResults(new_data);
                    }
                }
                else {
                    // A failure that finishes first leaves nothing stored, so the other request
                    // later shows only its own results.
                    pendingResults = null;
                }
            }
        });

        if (hasAdultAuth) {
            // Adult-title search with the same join logic as the general one. Whichever of the two
            // finishes last calls showResults.
            ApiRequests.getSearchTitleList(this, true, word, new ApiCallbacks.PagedObjectCallback() {

                @Override
                public void onComplete(JSONObject object) {
                    pendingRequests--;

                    ArrayList<ArrayList<TitleVO>> new_data = new ArrayList<ArrayList<TitleVO>>();
                    for (int index = 0; index < 5; index++) {
                        new_data.add(new ArrayList<TitleVO>());
                    }

                    if (object != null) {
                        JSONArray array = object.optJSONArray("list");
                        if (array != null) {
                            for (int index = 0; index < array.length(); index++) {
                                TitleVO title = new TitleVO(array.optJSONObject(index));
                                if (title.contentType >= 0) {
                                    ArrayList<TitleVO> list = new_data.get(title.contentType);
                                    list.add(title);
                                }
                            }
                        }
                    }

                    if (pendingRequests == 0) {
                        if (pendingResults != null) {
                            for (int index = 0; index < 5; index++) {
                                ArrayList<TitleVO> received = pendingResults.get(index);
                                ArrayList<TitleVO> old = new_data.get(index);

                                old.addAll(received);
                            }
                        }

                        showResults(new_data);
                    }
                    else {
                        pendingResults = new_data;
                    }
                }

                @Override
                public void onError(int errorCode, String bodyText) {
                    pendingRequests--;

                    if (pendingRequests == 0) {
                        if (pendingResults != null) {
                            showResults(pendingResults);
                        }
                        else {
                            ArrayList<ArrayList<TitleVO>> new_data = new ArrayList<ArrayList<TitleVO>>();
                            for (int index = 0; index < 5; index++) {
                                new_data.add(new ArrayList<TitleVO>());
                            }

                            showResults(new_data);
                        }
                    }
                    else {
                        pendingResults = null;
                    }
                }
            });
        }
    }

    private void showResults(ArrayList<ArrayList<TitleVO>> data) {
        // Buckets 0 to 3 are flattened into one list in the order webtoon, volume, novel, video.
        // Each bucket is sorted on a copy, so the caller's lists keep their order.
        final ArrayList<TitleVO> contentList = new ArrayList<TitleVO>();

        int webtoonCount = 0, volumeCount = 0, videoCount = 0, novelCount = 0;

        // A null data argument, as on the first call, leaves every count at zero and the list
        // empty.
        ArrayList<TitleVO> contents = data == null ? null : data.get(0);
        if (contents != null) {
            ArrayList<TitleVO> copy = new ArrayList<TitleVO>(contents);
            // Webtoons are ordered by sRecentLikeCountComparator; the other three types use
            // sTotalLikeCountComparator.
            Collections.sort(copy, UserSession.sRecentLikeCountComparator);

            for (TitleVO title : copy) {
                contentList.add(title);
                webtoonCount++;
            }
        }

        contents = (data == null) ? null : data.get(1);
        if (contents != null) {
            ArrayList<TitleVO> copy = new ArrayList<TitleVO>(contents);
            Collections.sort(copy, UserSession.sTotalLikeCountComparator);

            for (TitleVO title : copy) {
                contentList.add(title);
                volumeCount++;
            }
        }

        // Bucket 2 feeds novelCount and bucket 3 feeds videoCount; the counts array below follows
        // the same index order.
        contents = (data == null) ? null : data.get(2);
        if (contents != null) {
            ArrayList<TitleVO> copy = new ArrayList<TitleVO>(contents);
            Collections.sort(copy, UserSession.sTotalLikeCountComparator);

            for (TitleVO title : copy) {
                contentList.add(title);
                novelCount++;
            }
        }

        contents = (data == null) ? null : data.get(3);
        if (contents != null) {
            ArrayList<TitleVO> copy = new ArrayList<TitleVO>(contents);
            Collections.sort(copy, UserSession.sTotalLikeCountComparator);

            for (TitleVO title : copy) {
                contentList.add(title);
                videoCount++;
            }
        }

        if (contentAdapter == null) {
            contentAdapter = new ContentAdapter<TitleVO>(this);
        }
        // Before any search, data is null and the empty message stays hidden. After a search, even
        // one with no hits, the list may report itself empty.
        if (data == null) {
            contentAdapter.ignoreEmptyState(true);
        } else {
            contentAdapter.ignoreEmptyState(false);
        }
        // Counts are given in bucket order {webtoon, volume, novel, video}, and setContentList
        // resets every type's paging.
        contentAdapter.setContentList(contentList, new int[]{webtoonCount, volumeCount, novelCount, videoCount});

        // reset info list
        Resources res = getResources();
        ArrayList<IconSection> infoList = new ArrayList<IconSection>();
        // Each header's position is the sum of the visible rows of the sections before it, "more"
        // row included. For example, 30 webtoons and 5 volumes give visible counts {21, 5, 0, 0},
        // so the headers sit at 0 and 21.
        int offset = 0;
        int[] visibleCount = contentAdapter.getVisibleCount();

        if (webtoonCount > 0) {
            String name = res.getString(R.string.content_type_webtoon);

            infoList.add(new IconSection(offset, name, 0));

            // visibleCount is null only when setContentList rejected its arguments; the raw count
            // is used then.
            offset += visibleCount == null ? webtoonCount : visibleCount[0];
        }
        if (volumeCount > 0) {
            String name = res.getString(R.string.content_type_volume);

            infoList.add(new IconSection(offset, name, 0));

            offset += visibleCount == null ? volumeCount : visibleCount[1];
        }
        if (novelCount > 0) {
            String name = res.getString(R.string.content_type_novel);

            infoList.add(new IconSection(offset, name, 0));

            offset += visibleCount == null ? novelCount : visibleCount[2];
        }
        if (videoCount > 0) {
            String name = res.getString(R.string.content_type_video);

            infoList.add(new IconSection(offset, name, 0));
        }

        IconSection[] infos = new IconSection[infoList.size()];
        infoList.toArray(infos);
        // The sticky-header adapter wraps contentAdapter and is created once. It is still given
        // its new sections and set on the list again on every call.
        if (sectionAdapter == null) {
            sectionAdapter = new StickyHeaderAdapter(this, contentAdapter, R.layout.section_list_item_header, R.id.section_header);
        }
        sectionAdapter.setSections(infos);
        resultListView.setAdapter(sectionAdapter);

        // reset floating buttons
        updateFloatingButtons(webtoonCount > 0, volumeCount > 0, novelCount > 0, videoCount > 0);
    }

    private void loginGuestDefault() {
        // reset info list
        Resources res = getResources();
        ArrayList<IconSection> infoList = new ArrayList<IconSection>();
        int offset = 0;

        int[] visibleCount = contentAdapter.getVisibleCount();
        // Types with no visible rows get no header. The offsets add up the same way as in
        // showResults, using only visible counts.
        if (visibleCount[0] > 0) {
            String name = res.getString(R.string.content_type_webtoon);

            infoList.add(new IconSection(offset, name, 0));

            offset += visibleCount[0];
        }
        if (visibleCount[1] > 0) {
            String name = res.getString(R.string.content_type_volume);

            infoList.add(new IconSection(offset, name, 0));

            offset += visibleCount[1];
        }
        if (visibleCount[2] > 0) {
            String name = res.getString(R.string.content_type_novel);

            infoList.add(new IconSection(offset, name, 0));

            offset += visibleCount[2];
        }
        if (visibleCount[3] > 0) {
            String name = res.getString(R.string.content_type_video);

            infoList.add(new IconSection(offset, name, 0));
        }

        IconSection[] infos = new IconSection[infoList.size()];
        infoList.toArray(infos);
        sectionAdapter.setSections(infos);

        // reset floating buttons
        updateFloatingButtons(visibleCount[0] > 0, visibleCount[1] > 0, visibleCount[2] > 0, visibleCount[3] > 0);
    }

    private void updateFloatingButtons(boolean hasWebtoon, boolean hasVolume, boolean hasNovel, boolean hasVideo) {
        // Makes one button per present type in the fixed order webtoon, volume, novel, video, so
        // button indexes match section indexes.
        Resources res = getResources();

        // set floating button(s)
        int buttonCount = 0;
        ArrayList<Integer> drawableIdList = new ArrayList<Integer>();

        if (hasWebtoon) {
            drawableIdList.add(R.drawable.floating_button_webtoon);
            buttonCount++;
        }

        if (hasVolume) {
            drawableIdList.add(R.drawable.floating_button_volume);
            buttonCount++;
        }

        if (hasNovel) {
            drawableIdList.add(R.drawable.floating_button_novel);
            buttonCount++;
        }

        if (hasVideo) {
            drawableIdList.add(R.drawable.floating_button_animation);
            buttonCount++;
        }

        // With no results the button is hidden; this method never sets it visible again.
        if(buttonCount == 0) {
            floatingButton.setVisibility(View.GONE);
        } else {
            // reset floatingButton height
            int floatingButtonHeight = R.dimen.floating_button_height_4x;

            if (buttonCount == 3) {
                floatingButtonHeight = R.dimen.floating_button_height_3x;
            } else if (buttonCount == 2) {
                floatingButtonHeight = R.dimen.floating_button_height_2x;
            } else if (buttonCount == 1) {
                floatingButtonHeight = R.dimen.floating_button_height_1x;
            }

            ViewGroup.LayoutParams params = floatingButton.getLayoutParams();
            params.height = res.getDimensionPixelSize(floatingButtonHeight);
            floatingButton.setLayoutParams(params);

            // Four alpha steps, 1.0, 0.8, 0.5 and 0.2, passed to setChildAlphaValues.
            ArrayList<Float> alphaValues = new ArrayList<Float>();
            alphaValues.add(1.0f);
            alphaValues.add(0.8f);
            alphaValues.add(0.5f);
            alphaValues.add(0.2f);

            floatingButton.setButtons(res.getDimensionPixelSize(R.dimen.floating_button_width), res.getDimensionPixelSize(R.dimen.floating_button_item_height), drawableIdList);
            floatingButton.setChildAlphaValues(alphaValues);
            floatingButton.setTitleOptions(res.getDimensionPixelSize(R.dimen.floating_button_title_margin_top));
            floatingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click moves to the next section and wraps around. For example, with 3
                    // sections and current index 2, next is (2 + 1) % 3 = 0. Touch on the button
                    // stays blocked until the list lands on the target or the user touches the
                    // list.
                    if (isScrollingToSection == false) {
                        isScrollingToSection = true;
                        // block touch while floating button animation is running
                        floatingButton.blockTouch(true);

                        int current = floatingButton.getCurrentButtonIndex();
                        int next = (current + 1) % sectionAdapter.getSectionCount();

                        scrollToSection(next);
                        floatingButton.animateByOne(next, true);
                    }
                }
            });

            floatingButton.setOnScrollListener(new ScrollListener() {

                // When the button springs back to an index, the list is scrolled to match that
                // section.
                @Override
                public void onSpringBack(int position, int resetPosition) {
                    scrollToSection(resetPosition);
                }

                @Override
                public void onScroll(int position, int offset) {
                }

                @Override
                public void onScrollStateChange(int position, int state) {
                }
            });
        }
    }

    private void scrollToSection(int sectionIndex) {
        // An index at or beyond the section count is ignored.
        if (sectionIndex >= sectionAdapter.getSectionCount()) {
            return;
        }

        targetSectionPosition = sectionAdapter.getSectionPosition(sectionIndex);
        // The sign of the row difference gives the direction to test: positive means downward. The
        // smooth scroll is posted so it runs after pending layout work, and the flag marks the
        // jump for onScrollStateChanged.
        if (resultListView.canScrollVertically(targetSectionPosition - resultListView.getFirstVisiblePosition())) {
            resultListView.post(new Runnable() {

                @Override
                public void run() {
                    resultListView.smoothScrollToPositionFromTop(targetSectionPosition, 0);
                }
            });

            isScrollingToSection = true;
        }
    }

    private void addEventListeners() {
        // Runs 500 ms after posting on the main-thread handler. It forces the soft keyboard for
        // the search box and then shows the dropdown.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
                }

                initFacebookSdk();
            }
        }, 500);
    }

    private void removeEventListeners() {
        // Hides the keyboard and the suggestion dropdown and moves the dropdown's selection back
        // to its first row.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }

        // The null check covers calls made before refreshPaycoAuthState has bound the views.
        if(wordListView != null) {
            wordListView.setVisibility(View.GONE);
            wordListView.setSelection(0);
        }
    }

    private void initFacebookSdk() {
        // Only the general list decides whether the dropdown appears; adult-only suggestions do
        // not open it. The dropdown is never hidden here.
        if (recommendList != null) {
            ArrayList<SearchWord> list = recommendList.getListAll();
            if (list != null && list.size() > 0) {
                wordListView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initTwitterSdk() {
        EventManager manager = EventManager.getInstance();
        if(manager != null) {
            // Subscribes to events 2008 and 2088, which onEvent handles; applyUserLocale removes
            // the same pair.
            manager.addEventListener(2008, this);
            manager.addEventListener(2088, this);
        }
    }

    private void applyUserLocale() {
        EventManager manager = EventManager.getInstance();
        if(manager != null) {
            manager.removeEventListener(2008, SearchActivity.this);
            manager.removeEventListener(2088, SearchActivity.this);
        }
    }

    /**
     * Tracks the touch position and scroll state of the result list to detect a change in vertical
     * drag direction. It also keeps the floating button's index on the section at the top of the
     * list and completes floating-button jumps once scrolling stops.
     */
    private class TouchScrollListener implements View.OnTouchListener, AbsListView.OnScrollListener {

        private float touchDownX;
        private float touchDownY;
        private float touchX;
        private float touchY;
        private int touchSlop;
        private int scrollState;

        private int firstVisibleItem;
        private int visibleItemCount = 0;
        private int totalItemCount = 0;

        private boolean isScrollingDown = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // A touch-down cancels any section jump in progress, unblocks the floating button
                // and closes the keyboard and dropdown. The touch slop is read again on each
                // touch-down.
                case MotionEvent.ACTION_DOWN :
                    touchDownX = event.getX();
                    touchDownY = event.getY();

                    touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    isScrollingToSection = false;
                    floatingButton.blockTouch(false);
                    removeEventListeners();
                    break;
                case MotionEvent.ACTION_MOVE :
                    touchX = event.getX();
                    touchY = event.getY();
                    // While the list scrolls, every move of at least touchSlop from the last
                    // reference point reports a direction and resets the reference. For example,
                    // with a slop of 16 px, Y moving from 100 to 80 gives delta -20 and
                    // onVerticalMove(-20), and the new reference is 80.
                    if (scrollState != SCROLL_STATE_IDLE) {
                        float deltaY = touchY - touchDownY;
                        if (touchSlop <= Math.abs(deltaY)) {
                            touchDownY = touchY;
                            onVerticalMove(deltaY);
                        }
                    }
                    break;
                default :
                    touchX = event.getX();
                    touchY = event.getY();
                    break;
            }

            return false;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling starts from idle, the move since the last reference is reported, so
            // the direction is known from the start of the drag.
            if (this.scrollState == SCROLL_STATE_IDLE && this.scrollState != scrollState) {
                float deltaY = touchY - touchDownY;
                touchDownY = touchY;
                onVerticalMove(deltaY);
            }

            this.scrollState = scrollState;

            // At idle after a jump, firstIndex is the row distance from the first visible row to
            // the target. If the list can still move that way and the target is more than one row
            // off, another smooth scroll is posted. Otherwise the list snaps to the target with
            // setSelection and the jump ends.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScrollingToSection == true) {
                int firstIndex = targetSectionPosition - resultListView.getFirstVisiblePosition();

                if (resultListView.canScrollVertically(firstIndex) && Math.abs(firstIndex) > 1) {
                    resultListView.post(new Runnable() {

                        @Override
                        public void run() {
                            resultListView.smoothScrollToPositionFromTop(targetSectionPosition, 0);
                        }
                    });

                }
                else {
                    resultListView.post(new Runnable() {

                        @Override
                        public void run() {
                            resultListView.setSelection(targetSectionPosition);
                            isScrollingToSection = false;
                            floatingButton.blockTouch(false);
                        }
                    });
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only a change of the first visible row is acted on, and not during a jump, so a
            // jump's own scrolling does not move the button index.
            if (this.firstVisibleItem != firstVisibleItem) {
                this.firstVisibleItem = firstVisibleItem;

                if (isScrollingToSection == false) {
                    int sectionCount = sectionAdapter.getSectionCount();
                    if (sectionCount > 1) {
                        // When the last row is visible, the last section is selected even if its
                        // header is below the top, because the list cannot scroll further to bring
                        // it up.
                        if (totalItemCount == firstVisibleItem + visibleItemCount) {
                            floatingButton.animateByOne(sectionCount - 1, sectionCount - 1 > floatingButton.getCurrentButtonIndex());
                        } else {
                            // last section whose header is at or above the first visible item
                            int nextIndex = sectionCount - 1;
                            // Walks back from the last section to the last header at or above the
                            // first visible row. For example, with headers at 0, 21 and 26 and
                            // first visible row 23, nextIndex ends at 1.
                            for (; nextIndex >= 0 && sectionAdapter.getSectionPosition(nextIndex) > this.firstVisibleItem; nextIndex--) {
                            }

                            if(nextIndex >= 0 && nextIndex != floatingButton.getCurrentButtonIndex()) {
                                floatingButton.animateByOne(nextIndex, nextIndex > floatingButton.getCurrentButtonIndex());
                            }
                        }
                    }
                }
            }

            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
        }

        private void onVerticalMove(float deltaY) {
            // A negative delta means the finger moved up, which is counted as scrolling down. Only
            // a change of direction triggers anything, and scrolling back up shows the button.
            boolean scrollingDown = deltaY < 0;
            if (scrollingDown != isScrollingDown) {
                isScrollingDown = scrollingDown;
                if (isScrollingDown) {
                    onDirectionChange();
                } else {
                    revealFloatingButton();
                }
            }
        }

        private void onDirectionChange() {
        }

        private Runnable showButtonTask = new Runnable() {

            @Override
            public void run() {
                isScrollingDown = false;

                floatingButton.setVisibility(View.VISIBLE);

                floatingButton.setAlpha(0);
                floatingButton.animate().alpha(1).setDuration(1400).start();
            }
        };

        private void revealFloatingButton() {
            // Removes any pending showButtonTask and cancels a running fade, then shows the button
            // fully opaque at once.
            floatingButton.removeCallbacks(showButtonTask);

            floatingButton.animate().cancel();

            floatingButton.setVisibility(View.VISIBLE);
            floatingButton.setAlpha(1);
        }
    }

    /**
     * Wraps the suggestion list with a decoration row before and after it, so 3 words give 5 rows
     * and rows 1 to 3 map to words 0 to 2.
     */
    private class SuggestionAdapter implements ListAdapter {

        private final int TYPE_TOP = 0;
        private final int TYPE_BOTTOM = 1;
        private final int TYPE_CONTENT = 2;

        private ArrayList<SearchWord> suggestions;

        public SuggestionAdapter(ArrayList<SearchWord> suggestions) {
            this.suggestions = suggestions;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Observers are ignored because the list is fixed at construction; retryRegisterGuest
         * installs a new adapter instead of changing this one.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public int getCount() {
            // A null list gives no rows at all, not even the two decoration rows.
            return (suggestions == null) ? 0 : suggestions.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // The top and bottom rows have no item, so getItem returns null for them.
            return (position != 0 && position != getCount() - 1) ? suggestions.get(position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            int count = getCount();
            // Recycled views already have the right layout because getItemViewType keeps the top,
            // bottom and content rows in separate recycle pools.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (position == 0) {
                    view = inflater.inflate(R.layout.search_popup_list_item_top, parent, false);
                }
                else if (position == count - 1) {
                    view = inflater.inflate(R.layout.search_popup_list_item_bottom, parent, false);
                }
                else {
                    view = inflater.inflate(R.layout.search_popup_list_item_content, parent, false);
                }
            }

            // Only content rows get their text and a SearchWord tag; onItemClick ignores taps on
            // rows without that tag.
            if (position > 0 && position < count - 1) {
                SearchWord word = (SearchWord) getItem(position);
                ((TextView) view.findViewById(R.id.search_popup_list_item_title)).setText(word.showWord);
                view.setTag(word);
            }

            return view;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_TOP : (position == getCount() - 1 ? TYPE_BOTTOM : TYPE_CONTENT);
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public boolean isEmpty() {
            // Emptiness follows the word list only, even though getCount still reports the two
            // decoration rows for an empty non-null list.
            return suggestions == null || suggestions.size() <= 0;
        }
    }

    /**
     * Holds every title in type order with a total per type, and shows each type in pages of 20
     * followed by a "more" row until all of them fit. List positions are turned into rows by
     * resolveRowType, and content indexes back into positions by positionOf.
     */
    private class ContentAdapter<T> extends BaseAdapter {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_MORE = 1;

        public static final int TYPE_COUNT = 2;

        /**
         * Guards changes to contents made in sort, clear and setContentList.
         */
        private final Object lock = new Object();
        private boolean ignoreEmptyState;
        /**
         * sort and clear notify observers only while this is true; notifyDataSetChanged sets it.
         */
        private boolean needsRefresh = true;

        /**
         * Read once at construction; it decides whether adult titles get a placeholder thumbnail
         * instead of the real one.
         */
        private boolean isAdultAuthorized = false;

        private ArrayList<TitleVO> contents = new ArrayList<TitleVO>();

        /**
         * Total titles per type, indexed webtoon 0, volume 1, novel 2, video 3, as passed to
         * setContentList.
         */
        private int[] contentCounts;
        /**
         * Per type: -1 means every title is shown; n ≥ 0 means the first (n + 1) × 20 titles are
         * shown, followed by a "more" row.
         */
        private int[] moreOffsets;
        private Context context;

        public ContentAdapter(Context context) {
            this.context = context;
            ComicoModel model = ((ComicoApplication) context.getApplicationContext()).getModel();
            if(model != null) {
                isAdultAuthorized = model.hasAdultAuthDone();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A non-negative result from resolveRowType is a section index, which marks a "more"
            // row.
            int index = resolveRowType(position);
            return index >= 0 ? TYPE_MORE : TYPE_NORMAL;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getCount() {
            int count = 0;

            // The row count is the sum of the visible counts, "more" rows included, and is 0
            // before any content list is set.
            int[] visibleCount = getVisibleCount();
            if (visibleCount != null) {
                for (int index : visibleCount) {
                    count += index;
                }
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            // Takes an index into contents, not a list position; fillContent passes the content
            // index decoded from the row type.
            return (contents != null && contents.size() > position) ? contents.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row type decides both the layout to inflate and how fillContent fills it.
            int type = resolveRowType(position);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (type >= 0) {
                    convertView = inflater.inflate(R.layout.list_more, parent, false);
                }
                else {
                    convertView = inflater.inflate(R.layout.content_list_item, parent, false);
                }
            }

            fillContent(type, convertView);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            needsRefresh = true;
        }

        @Override
        public boolean isEmpty() {
            // While true, the list's empty view stays hidden; showResults sets it only before the
            // first search.
            if (ignoreEmptyState) {
                return false;
            }
            else {
                return super.isEmpty();
            }
        }

        public void ignoreEmptyState(boolean ignore) {
            ignoreEmptyState = ignore;
        }

        public void sort(Comparator<TitleVO> comparator) {
            synchronized (lock) {
                Collections.sort(contents, comparator);
            }

            if (needsRefresh) {
                notifyDataSetChanged();
            }
        }

        public void clear() {
            synchronized (lock) {
                contents.clear();
            }

            if (needsRefresh) {
                notifyDataSetChanged();
            }
        }

        public void setContentList(ArrayList<TitleVO> list, int[] counts) {
            // Null arguments leave the previous content and paging untouched.
            if (list == null || counts == null) {
                return;
            }

            clear();

            synchronized (lock) {
                contents.addAll(list);
            }

            // The counts array is kept as passed and is read later by getVisibleCount, more and
            // positionOf.
            contentCounts = counts;

            int size = contentCounts.length;
            // A new offsets array starts at 0 for each type, which means paged. Types with 20
            // titles or fewer switch to -1, so they get no "more" row. For example, counts {30, 5,
            // 0, 0} give {0, -1, -1, -1}.
            moreOffsets = new int[size];

            for (int index = 0; index < size; index++) {
                int contentCount = contentCounts[index];
                if (contentCount <= 20) {
                    moreOffsets[index] = -1;
                }
            }

            notifyDataSetChanged();
        }

        public void fillContent(int type, View view) {
            Resources res = getResources();

            // A "more" row shows "+ <type name> <watch more>" and is tagged with its Integer type,
            // which onItemClick passes to more().
            if (type >= 0) { // when 'more button' should show
                TextView textView = (TextView) view.findViewById(R.id.list_item_more_title);
                if (textView != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("+ ");

                    switch (type) {
                        case 0 :
                            builder.append(res.getString(R.string.content_type_webtoon));
                            break;
                        case 1 :
                            builder.append(res.getString(R.string.content_type_volume));
                            break;
                        case 2 :
                            builder.append(res.getString(R.string.content_type_novel));
                            break;
                        case 3 :
                            builder.append(res.getString(R.string.content_type_video));
                            break;
                        default :
                            break;
                    }

                    builder.append(" ").append(res.getString(R.string.watch_more));

                    textView.setText(builder.toString());
                    view.setTag(new Integer(type));
                }
            }
            else { // when 'content item' should show
                // Decodes the content index from the negative row type: -47 becomes index 46.
                int index = -type - 1;

                TitleVO data = (TitleVO) getItem(index);
                if(data != null) {
                    view.findViewById(R.id.content_list_item_rank).setVisibility(View.GONE);
                    view.findViewById(R.id.content_list_item_alarm).setVisibility(View.GONE);
                    view.findViewById(R.id.content_list_item_status_container).setVisibility(View.GONE);
                    view.findViewById(R.id.content_list_item_text_additional_info).setVisibility(View.GONE);

                    TextView titleTextView = (TextView) view.findViewById(R.id.content_list_item_text_title);
                    if(titleTextView != null) {
                        titleTextView.setText(data.title);

                        // The adult icon is loaded once and bounded to its intrinsic size, because
                        // setCompoundDrawables draws with each drawable's bounds. With the feature
                        // off it stays null, so no left icon is drawn.
                        if (AppConstants.USE_ADULT_FEATURE && iconAdult == null) {
                            iconAdult = res.getDrawable(R.drawable.icon_adult);
                            iconAdult.setBounds(0, 0, iconAdult.getIntrinsicWidth(), iconAdult.getIntrinsicHeight());
                        }

                        if(data.isIconUpdate) {
                            if(iconUpdate == null) {
                                iconUpdate = res.getDrawable(R.drawable.list_icon_up);
                                iconUpdate.setBounds(0, 0, iconUpdate.getIntrinsicWidth(), iconUpdate.getIntrinsicHeight());
                            }

                            // The adult icon goes on the left and the update or rest badge on the
                            // right; update wins when both flags are set.
                            titleTextView.setCompoundDrawables(data.isAdult ? iconAdult : null, null, iconUpdate, null);
                        }
                        else if(data.isIconRest) {
                            if(iconRest == null) {
                                iconRest = res.getDrawable(R.drawable.list_icon_rest);
                                iconRest.setBounds(0, 0, iconRest.getIntrinsicWidth(), iconRest.getIntrinsicHeight());
                            }

                            titleTextView.setCompoundDrawables(data.isAdult ? iconAdult : null, null, iconRest, null);
                        }
                        else {
                            titleTextView.setCompoundDrawables(data.isAdult ? iconAdult: null, null, null, null);
                        }
                    }

                    OutlineImageView imageView = (OutlineImageView) view.findViewById(R.id.content_list_item_thumbnail);
                    if(imageView != null) {
                        if (imageView instanceof OverlayListener) {
                            imageView.useStatusOverlay(true);
                            imageView.useAllStatus();
                            imageView.useStatusContentType(false);
                            imageView.updateOverlay(data);
                        }

                        // Adult titles show a fixed placeholder image unless adult authentication
                        // was done when the adapter was built.
                        if (AppConstants.USE_ADULT_FEATURE && data.isAdult && !isAdultAuthorized) {
                            imageView.setImageResource(R.drawable.adult_312);
                        }
                        else {
                            float ratio = 1.0f;
                            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                            if (model != null) {
                                ratio = model.getAdaptiveDownloadRatio();
                            }

                            // Builds the thumbnail URL from the medium path, a resize postfix for
                            // the square thumbnail size and a quality postfix from the adaptive
                            // download ratio, which is 1.0 when there is no model.
                            String url = data.pathThumbnailMedium + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(ratio);
                            ImageLoader2.getInstance().displayImage(url, imageView);
                        }
                    }

                    ((TextView) view.findViewById(R.id.content_list_item_text_description)).setText(data.subTitle);
                    ((TextView) view.findViewById(R.id.content_list_item_text_good_count)).setText(String.format("%,d", Long.valueOf(data.goodCount)));
                    ((TextView) view.findViewById(R.id.content_list_item_text_author)).setText(data.author);

                    TextView freeStatus = (TextView) view.findViewById(R.id.content_list_item_text_free_status);
                    TextView fixedChargeStatus = (TextView) view.findViewById(R.id.content_list_item_text_fixed_charge_status);
                    View fixedChargeStatusSeparator = view.findViewById(R.id.content_list_item_text_status_separator);
                    if(freeStatus != null) {
                        // The free-article label appears only when the count is positive;
                        // otherwise it is removed from the layout.
                        if(data.freeArticleCount > 0) {
                            freeStatus.setText(res.getString(R.string.title_free_article_count, Integer.valueOf(data.freeArticleCount)));
                            freeStatus.setVisibility(View.VISIBLE);
                        }
                        else {
                            freeStatus.setVisibility(View.GONE);
                        }
                    }

                    if(fixedChargeStatus != null && fixedChargeStatusSeparator != null) {
                        // Outside the fixed charge, the label and separator are INVISIBLE so they
                        // keep their space. Inside it, the separator shows only when the free
                        // label is visible too.
                        if(data.isInFixedCharge == false) {
                            fixedChargeStatus.setVisibility(View.INVISIBLE);
                            fixedChargeStatusSeparator.setVisibility(View.INVISIBLE);
                        }
                        else {
                            fixedChargeStatus.setVisibility(View.VISIBLE);
                            if(freeStatus.getVisibility() == View.VISIBLE) {
                                fixedChargeStatusSeparator.setVisibility(View.VISIBLE);
                            }
                            else {
                                fixedChargeStatusSeparator.setVisibility(View.GONE);
                            }
                        }
                    }

                    View overlay = view.findViewById(R.id.content_list_item_select_overlay);
                    ImageView checkImageView = (ImageView) view.findViewById(R.id.content_list_item_select_checkbox);
                    if(overlay != null && checkImageView != null) {
                        overlay.setVisibility(View.GONE);
                        checkImageView.setVisibility(View.GONE);
                    }

                    View dividerView = view.findViewById(R.id.content_list_item_divider);
                    View dividerLeftView = view.findViewById(R.id.content_list_item_divider_left);
                    // A divider is drawn only when the next row is another title. For example,
                    // with 30 webtoons, content index 19 sits at row 19, row 20 is the "more" row,
                    // so the divider is hidden.
                    int position = positionOf(index);
                    if (position != getCount() - 1 && resolveRowType(position + 1) < 0) {
                        if (dividerView != null) {
                            dividerView.setVisibility(View.VISIBLE);
                        }

                        if(dividerLeftView != null) {
                            dividerLeftView.setVisibility(View.INVISIBLE);
                        }
                    }
                    else if(dividerView != null) {
                        dividerView.setVisibility(View.GONE);
                    }

                    view.setTag(data);
                }
            }
        }

        public int[] getVisibleCount() {
            // Returns null until setContentList has stored counts; callers such as getCount and
            // resolveRowType check for that.
            if (contentCounts == null) {
                return null;
            }

            int size = contentCounts.length;
            int[] visibleCount = new int[size];

            for (int index = 0; index < size; index++) {
                int count = contentCounts[index];
                if (count > 0) {
                    int offset = moreOffsets[index];
                    if (offset < 0) {
                        visibleCount[index] = count;
                    }
                    else {
                        // With an offset of n, up to (n + 1) × 20 titles show, plus one "more" row
                        // when more remain. For example, 45 titles give 21 rows at offset 0 and 41
                        // rows at offset 1.
                        int max = (offset + 1) * 20;
                        if (count <= max) {
                            visibleCount[index] = count;
                        }
                        else {
                            visibleCount[index] = max + 1;
                        }
                    }
                }
            }

            return visibleCount;
        }

        public void more(int type) {
            // Out-of-range types are ignored. Each call reveals 20 more titles, and when the next
            // page would cover all of them the offset becomes -1, so the "more" row goes away. For
            // example, with 45 titles, one call takes offset 0 to 1 (41 rows), and the next takes
            // 1 to -1 (45 rows), since 45 ≤ 60.
            if (moreOffsets != null && type >= 0 && type < moreOffsets.length) {
                moreOffsets[type]++;

                int count = contentCounts[type];
                if(count > 0 && count <= (moreOffsets[type] + 1) * 20) {
                    moreOffsets[type] = -1;
                }
            }
        }

        // Returns the list position of a content index, counting hidden items and "more" rows.
        private int positionOf(int index) {
            // Subtracts the totals of earlier sections and adds each one's visible-minus-total
            // difference. For example, with counts {45, 5} and visible {21, 5}, index 45 gives 45
            // + (21 − 45) = 21, the first volume row.
            int[] visibleCount = getVisibleCount();
            int remaining = index;
            int position = index;
            for (int section = 0; section < visibleCount.length; section++) {
                if (remaining < contentCounts[section]) {
                    break;
                }
                remaining -= contentCounts[section];
                position += visibleCount[section] - contentCounts[section];
            }
            return position;
        }

        // Returns the section index for a 'more' row, or -(content index + 1) for a content row.
        private int resolveRowType(int position) {
            // Walks the sections, checking a paged section's last visible row for its "more" row,
            // and otherwise converting the position into a content index. For example, with counts
            // {45, 5} and visible {21, 5}, position 20 returns 0, the webtoon "more" row, and
            // position 22 returns -(1 + 45 + 1) = -47, content index 46, the second volume.
            int offset = 0;
            int count = 0;
            int result = position;

            int[] visibleCount = getVisibleCount();
            if (visibleCount != null) {
                for (int index = 0; index < visibleCount.length; index++) {
                    // For a paged section, range excludes the "more" row, so a position equal to
                    // the running offset is that row.
                    int range = visibleCount[index] - 1;

                    if (moreOffsets[index] >= 0) {
                        offset += range;
                        if (offset == position) {
                            return index;
                        }

                        offset++;
                    }
                    else {
                        range++;
                        offset += range;
                    }

                    if (result < range) {
                        break;
                    }

                    // The rows of a section are removed from the position, while its full total,
                    // hidden titles included, is added to count. This keeps the result an index
                    // into contents.
                    result -= visibleCount[index];
                    count += contentCounts[index];
                }
            }

            return -(result + count + 1);
        }
    }
}
