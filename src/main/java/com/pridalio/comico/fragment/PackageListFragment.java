/*
 * Shows the title packages of one content type, lets the user pick a package and buy or rent it
 * from a button bar at the bottom, and for title content types 5 and 7 filters the list by the
 * content type of the titles inside each package. onCreateView reads the arguments, registers with
 * EventManager, builds the views, shows whatever list the ComicoModel already holds and asks the
 * model for a fresh one; onEvent then redraws the list, refreshes it or stops the progress
 * animation as events arrive. setPackageList filters the packages and fills the inner adapter,
 * while onPurchaseButtonClick, updatePriceViews and animateButtonContainer share the price fields
 * and the bar height. onDestroyView unregisters the same event ids, chosen by the same
 * titleContentType, and drops the views.
 */
package com.pridalio.comico.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.BookShelfActivity;
import com.pridalio.comico.activity.SubHomeActivity;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoBlockPackage;
import com.pridalio.comico.widget.FilterAdapter;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the bar buttons, as the EventManager listener for model
 * events, and as the purchase listener for every ComicoBlockPackage row the adapter creates.
 */
public class PackageListFragment extends Fragment implements View.OnClickListener, EventManager.EventListener, ComicoBlockPackage.PurchaseButtonListener {
    // Class members
    private static final String TAG = PackageListFragment.class.getSimpleName();

    /**
     * Read from the "content_list_type" argument, defaulting to 0; used only to pick the screen
     * type passed to ActionLogger.
     */
    private int contentListType;
    /**
     * Chooses which model list is shown and requested, which event ids are registered, and whether
     * the filter row appears (only for 5 and 7). Defaults to -1 when the argument is missing,
     * which matches no case in any of the switches.
     */
    private int titleContentType;
    /**
     * Package to scroll to once the list is laid out; -1 means none, and it is reset to -1 after
     * the first successful scroll so that later list updates do not jump again.
     */
    private int targetPackageId;

    /**
     * Both adult flags stay false unless loadAdultSettings finds a model and
     * AppConstants.USE_ADULT_FEATURE is on; they are passed to every row in getView.
     */
    private boolean useAdultContent;
    private boolean showAdultImage;

    // Layout
    private ViewGroup rootView;
    /**
     * Set as the ListView's empty view, so it appears whenever the adapter count is 0, including
     * before any data arrives.
     */
    private View blankView;

    private ImageView progressView;
    private View buttonContainer;
    /**
     * Spacer whose height updatePriceViews sets to the bar height while a package is selected;
     * cancelPurchase sets it back to 0.
     */
    private View bottomSpace;
    /**
     * Translation used to push the button bar fully off the bottom. It is measured once in
     * onViewCreated and recomputed in updatePriceViews, because the number of visible buttons
     * changes the bar's height.
     */
    private int buttonContainerHeight;
    /**
     * Only one bar animation runs at a time; a new one ends the previous one first, and the
     * listener clears this field when it finishes.
     */
    private ObjectAnimator buttonAnimator;

    private TextView purchasePriceText;
    private TextView purchaseOriginalPriceText;
    private TextView purchasePaybackText;
    private TextView rentPriceText;
    private TextView rentOriginalPriceText;
    private TextView rentPaybackInfo;
    private TextView rentPeriod;
    private TextView selectCount;

    private View purchaseContainer;
    private View rentContainer;
    /**
     * Totals for the current selection, in coins. A value of 0 hides the matching button or label
     * in updatePriceViews.
     */
    private int purchasePrice;
    private int purchaseOriginalPrice;
    private int purchasePaybackCoin;
    private int rentPrice;
    private int rentOriginalPrice;
    private int rentPaybackCoin;

    private ListView listView;
    private PackageListAdapter adapter;

    /**
     * Created when the fragment is constructed, so it posts to the thread that built the fragment;
     * animationRunnable reposts itself through it.
     */
    private Handler handler = new Handler();
    /**
     * Current level of the progress drawable. It cycles through 0 to frameCount - 1 = 19, one step
     * every frameDelayMillis, so a full cycle takes 20 × 200 ms = 4 seconds.
     */
    private int animationFrame;
    private final int frameCount = 20;
    private final int frameDelayMillis = 200;

    // Selectable
    private boolean selectMode;

    // Filter; 5 means all content types
    private int filterContentType = 5;
    /**
     * Exists only when the filter row is shown (title content types 5 and 7); every other use
     * checks it for null.
     */
    private TextView filterButton;
    /**
     * Holds the popup only while it is open; it is set to null when an item is picked and by a
     * second click on the filter button.
     */
    private ListPopupWindow filterPopup;

    /**
     * Together with the popup offsets and the two content-type lists, this is loaded from
     * resources on the first showFilterPopup call and reused afterwards.
     */
    private Drawable dropdownBackground;
    private Rect paddingRect = new Rect();
    private int popupWidth;
    private int popupVerticalOffset;
    private int popupHorizontalOffset;

    /**
     * Parallel lists read from resources: position k of the titles pairs with position k of the
     * ids, and position 0 is the all-types entry that showFilterPopup never removes.
     */
    private ArrayList<String> contentTypeTitles;
    private ArrayList<Integer> contentTypeIds;
    /**
     * Copies of the two content-type lists for the popup currently open, with the entries for
     * empty content types removed.
     */
    private ArrayList<String> filterTitles;
    private ArrayList<Integer> filterIds;

    // Package list
    private ArrayList<TitlePackageVO> selectedPackages = new ArrayList<TitlePackageVO>();
    /**
     * Number of packages in the last unfiltered pass of setPackageList; showFilterPopup opens only
     * when it is above 0.
     */
    private int packageCount = 0;
    /**
     * Counts packages per title content type, indexed by TitleVO.contentType, so a contentType
     * value must lie between 0 and 4. The counts are rebuilt only while the filter is 5 (all),
     * which keeps the per-type counts for the popup intact while a narrower filter is applied.
     */
    private int []contentTypeCounts = new int[5];

    /*************************
     * Public methods
     ************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be read first, because titleContentType decides the listener
        // registration, the filter row and the list source below.
        readArguments(getArguments());
        // Registers before any request is sent, so results posted for this content type reach
        // onEvent.
        registerEventListeners();
        loadAdultSettings();

        // Uses the activity's inflater service rather than the inflater passed in; attachToRoot is
        // false because the fragment framework adds the returned view itself.
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup)layoutInflater.inflate(R.layout.package_list_fragment, container, false);

        View filterContainer = root.findViewById(R.id.package_list_sort_container);
        View beaconView = root.findViewById(R.id.separator_top);
        // Only the adult list (5) and the kids list (7) can be filtered by the content type of
        // their titles, so the filter row and its top separator are shown only for these.
        if (titleContentType == 5 || titleContentType == 7) {
            filterContainer.setVisibility(View.VISIBLE);
            beaconView.setVisibility(View.VISIBLE);

            filterButton = (TextView)filterContainer.findViewById(R.id.button_list_option_content_filter);
            if (filterButton != null) {
                filterButton.setOnClickListener(filterClickListener);
            }
        } else {
            filterContainer.setVisibility(View.GONE);
            beaconView.setVisibility(View.GONE);
        }

        blankView = root.findViewById(R.id.blank_no_data);
        buttonContainer = root.findViewById(R.id.package_list_button_container);
        bottomSpace = root.findViewById(R.id.package_list_bottom_space);

        listView = (ListView)root.findViewById(R.id.package_list_scroll);
        adapter = new PackageListAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(blankView);
        // One-shot listener that centres the progress view once the list has been measured.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        purchasePriceText = (TextView)root.findViewById(R.id.package_list_button_purchase_price);
        // Some bar views are looked up from buttonContainer and others from root. Both work as
        // long as the ids lie inside the inflated tree.
        purchaseOriginalPriceText = (TextView)buttonContainer.findViewById(R.id.package_list_button_purchase_original_price);
        purchasePaybackText = (TextView)buttonContainer.findViewById(R.id.package_list_purchase_payback_info);
        rentPriceText = (TextView)root.findViewById(R.id.package_list_button_rent_price);
        rentOriginalPriceText = (TextView)buttonContainer.findViewById(R.id.package_list_button_rent_original_price);
        rentPaybackInfo = (TextView)buttonContainer.findViewById(R.id.package_list_rent_payback_info);
        rentPeriod = (TextView)root.findViewById(R.id.package_list_button_rent_period);
        selectCount = (TextView)buttonContainer.findViewById(R.id.package_list_select_count);

        // Strike through for original price
        if (purchaseOriginalPriceText != null) {
            purchaseOriginalPriceText.setPaintFlags(purchaseOriginalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (rentOriginalPriceText != null) {
            rentOriginalPriceText.setPaintFlags(rentOriginalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // These containers are hidden or shown by updatePriceViews according to which prices the
        // selected package offers.
        purchaseContainer = root.findViewById(R.id.package_list_button_purchase_container);
        rentContainer = root.findViewById(R.id.package_list_button_rent_container);

        purchaseContainer.setOnClickListener(this);
        rentContainer.setOnClickListener(this);
        root.findViewById(R.id.package_list_button_cancel_container).setOnClickListener(this);

        // Progress
        progressView = (ImageView)root.findViewById(R.id.package_list_progress);
        // Shows the list the model already holds (or requests one if it has none), then asks for a
        // refresh; requestPackageList sends nothing if the last request for this type was under
        // 300000 ms ago.
        showPackageList();
        requestPackages();

        rootView = root;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs only while the height is unknown. The bar is measured without constraints and then
        // translated down by its own height, so it starts hidden below the screen.
        if (buttonContainerHeight <= 0) {
            buttonContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            buttonContainerHeight = buttonContainer.getMeasuredHeight();

            buttonContainer.setTranslationY(buttonContainerHeight);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the screen each time the fragment resumes, typed by both the title content type and
        // the list type.
        ActionLogger.showed(getActivity(), ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType));
    }

    @Override
    public void onDestroyView() {
        // Must run before releaseViews and with titleContentType unchanged, because the set of ids
        // to remove is chosen from that field.
        unregisterEventListeners();
        releaseViews();

        super.onDestroyView();
    }

    @Override
    public void onEvent(int id, final EventManager.EventData data) {
        // Events may arrive after the fragment has left its activity. A null activity ends
        // handling at once, and each posted Runnable checks getActivity again because the fragment
        // can detach before it runs.
        final Activity activity = getActivity();
        if (activity == null)
            return;

        switch (id) {
            case 10:
            case 11:
                // Forces a list request, bypassing the 300000 ms throttle. The request is made
                // directly on the calling thread, not through runOnUiThread.
                requestPackageList(true);

                // For the adult list the row flags may also have changed, so they are reloaded and
                // the rows redrawn on the UI thread.
                if (titleContentType == 5) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                refreshAdultPackages();
                            }
                        }
                    });
                }
                break;

            case 1004:
                // Scrolls back to the first row; listView is null only after releaseViews.
                if (listView != null) {
                    listView.setSelection(0);
                }
                break;

            case 1007:
                requestPackageList(true);
                break;

            case 1009:
            case 2056:
                // These two ids are registered only for title content type 5, but the check still
                // guards the refresh.
                if (titleContentType == 5) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                refreshAdultPackages();
                            }
                        }
                    });
                }
                break;

            case 1020:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            // Stops the progress animation and hides its view without touching the
                            // list.
                            handler.removeCallbacks(animationRunnable);
                            progressView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                break;

            // Each of these ids is registered for only one title content type (see
            // registerEventListeners), so in practice only the id for this fragment's type arrives
            // here. It redraws the list from the model and stops any progress animation.
            case 2029:
            case 2030:
            case 2031:
            case 2068:
            case 2201:
            case 2301:
            case 2408:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showPackageList();

                            handler.removeCallbacks(animationRunnable);
                            progressView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The three bar containers share this listener: purchase and rent call purchase with the
        // matching flag, and cancel hides the bar.
        switch (v.getId()) {
            case R.id.package_list_button_purchase_container: // Purchase
                purchase(false);
                break;

            case R.id.package_list_button_rent_container: // Rent
                purchase(true);
                break;

            case R.id.package_list_button_cancel_container: // Cancel
                cancelPurchase();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPurchaseButtonClick(TitlePackageVO data) {
        // Logs a "buy" click with the package id before any state changes.
        ActionLogger.clicked(getActivity(), ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType), "buy", data.packageId);

        // The selection is replaced by this single package, and all six totals are reset first, so
        // the bar always shows this one package. For example, with useCoin, coinPrice 30,
        // coinPriceOrg 50 and paybackCoin 5, and useCoinRent off, the purchase button shows 30
        // with a struck-out 50 and a payback of 5, and the rent button is hidden.
        if (data.useCoin || data.useCoinRent) {
            selectedPackages.clear();
            purchasePrice = purchaseOriginalPrice = 0;
            rentPrice = rentOriginalPrice = 0;
            purchasePaybackCoin = rentPaybackCoin = 0;

            selectedPackages.add(data);
            if (data.useCoin) {
                purchasePrice += data.coinPrice;
                purchaseOriginalPrice += data.coinPriceOrg;
                purchasePaybackCoin += data.paybackCoin;
            }
            if (data.useCoinRent) {
                rentPrice += data.coinRentPrice;
                rentOriginalPrice += data.coinRentPriceOrg;
                rentPaybackCoin += data.paybackCoinRent;
            }
        }

        // Select mode and the bar are shown even when the package has neither price flag; the
        // totals then keep the values they had before.
        selectMode = true;
        updatePriceViews(data);
        animateButtonContainer(true);
    }

    @Override
    public void onWatchPurchasedButtonClick() {
        // Does nothing while a package is selected, so the bar stays the only action. Otherwise it
        // opens the bookshelf on its purchased tab.
        Activity activity = (Activity)getContext();
        if (activity != null && !selectMode) {
            // Show purchase history
            Intent intent = new Intent(activity, BookShelfActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("bookshelf_index_id", R.id.button_bookshelf_tab_bar_purchased);
            intent.putExtras(extras);

            activity.startActivity(intent);
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Also called by purchase after a purchase request is handed off. It collapses the spacer,
     * leaves select mode, clears the selection and slides the bar off screen. The payback totals
     * are not reset here; onPurchaseButtonClick resets them before each new selection.
     */
    public void cancelPurchase() {
        ViewGroup.LayoutParams params = bottomSpace.getLayoutParams();
        params.height = 0;
        bottomSpace.setLayoutParams(params);

        selectMode = false;
        selectedPackages.clear();
        purchasePrice = purchaseOriginalPrice = 0;
        rentPrice = rentOriginalPrice = 0;
        animateButtonContainer(false);
    }

    /**
     * With null arguments every field keeps its initial value, including titleContentType 0 and
     * targetPackageId 0.
     */
    private void readArguments(Bundle args) {
        if (args != null) {
            contentListType = args.getInt("content_list_type");
            titleContentType = args.getInt("title_content_type", -1);
            targetPackageId = args.getInt("package_id", -1);
        }
    }

    private void loadAdultSettings() {
        // Assumes the application context is a ComicoApplication; a missing model leaves the flags
        // as they were.
        ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if (model != null && AppConstants.USE_ADULT_FEATURE) {
            useAdultContent = model.useAdultContent();
            showAdultImage = model.showAdultImage();
        }
    }

    /**
     * Only the adult list depends on these flags, so other types do nothing. The rows pick up new
     * flags because getView passes them on every bind.
     */
    private void refreshAdultPackages() {
        if (AppConstants.USE_ADULT_FEATURE && titleContentType == 5) {
            // Update adult flags
            loadAdultSettings();

            // Update views
            if (listView != null && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Request packages and last update time
    private void requestPackages() {
        requestPackageList(false);
    }

    /**
     * Maps the title content type to the id the model keys its last-request time by; types with no
     * mapping (6 and -1, for example) never request anything. A request is sent when update is
     * true or when at least 300000 ms have passed since the stored time; for example, a previous
     * request 200000 ms ago means nothing is sent unless update is true. The time is stored before
     * the request, so repeated calls in between are skipped.
     */
    private void requestPackageList(boolean update) {
        ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if (model == null)
            return;

        // Check update time
        int eventId = 0;
        switch (titleContentType) {
            case 0:
                eventId = 1014;
                break;
            case 1:
                eventId = 1015;
                break;
            case 2:
                eventId = 1016;
                break;
            case 3:
                eventId = 1030;
                break;
            case 4:
                eventId = 1037;
                break;
            case 5:
                eventId = 1017;
                break;
            case 7:
                eventId = 1049;
                break;

            default:
                break;
        }

        if (eventId > 0){
            long current = System.currentTimeMillis();
            long lastTime = model.getRequestTime(eventId);

            if (update || (current - lastTime >= 300000L)) {
                model.setRequestTime(eventId, current);
                // The adult and kids lists have their own model requests; every other type passes
                // its type number to the general request.
                if (titleContentType == 5) {
                    model.requestAdultPackageList();
                } else if (titleContentType == 7) {
                    model.requestKidsPackageList();
                } else {
                    model.requestPackageList(titleContentType);
                }
            }
        }
    }

    private void showPackageList() {
        ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if (model == null)
            return;

        // Type 6 never reads the model; it gets a PackageListVO built with true, whose list
        // setPackageList then filters like any other.
        PackageListVO packageListVO = null;
        if (titleContentType == 5) {
            packageListVO = model.getAdultPackageList();
        } else if (titleContentType == 7) {
            packageListVO = model.getKidsPackageList();
        } else if (titleContentType == 6) {
            packageListVO = new PackageListVO(true);
        } else {
            packageListVO = model.getPackageList(titleContentType);
        }

        // When nothing is cached, this falls back to a throttled request; the list is redrawn
        // later when onEvent receives the matching list event.
        if (packageListVO == null) {
            requestPackageList(false);
        } else {
            ((TextView)blankView.findViewById(R.id.blank_no_data_text)).setText(getResources().getString(R.string.no_event_package));
            setPackageList(packageListVO.getPackageList());
        }
    }

    /**
     * A null or empty list leaves the adapter untouched, so whatever rows were shown before stay
     * in place. Otherwise each package is kept or dropped by the current filter, the counters are
     * updated during an unfiltered pass, and the kept packages replace the adapter data.
     */
    private void setPackageList(ArrayList<TitlePackageVO> packageList) {
        if (packageList != null && packageList.size() > 0) {
            // For saved package position
            if (targetPackageId >= 0) {
                // The scroll must wait for layout and for the target to appear in the adapter. The
                // listener stays registered across layouts until the id is found, then removes
                // itself and clears targetPackageId.
                listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (listView != null && listView.getMeasuredHeight() > 0 && adapter != null) {
                            int index = adapter.getPositionById(targetPackageId);
                            if (index >= 0) {
                                targetPackageId = -1;
                                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                listView.setSelection(index);
                            }
                        }
                    }
                });
            }

            // Clear counters to apply filter
            if (filterContentType == 5) {
                packageCount = 0;
                contentTypeCounts = new int[5];
            }

            // Reused for each package: it is cleared and then marks which title content types the
            // package contains.
            boolean []containTypes = new boolean[5];
            ArrayList<TitlePackageVO> packages = new ArrayList<TitlePackageVO>();
            for (TitlePackageVO item : packageList) {
                boolean isSource = true;
                for (int i = 0; i < containTypes.length; ++i) {
                    containTypes[i] = false;
                }

                // Category
                if ((AppConstants.USE_ADULT_FEATURE && titleContentType == 5) || titleContentType == 7) {
                    ArrayList<TitleVO> titles = item.getPackageTitleList();
                    boolean isKids = titleContentType == 7;
                    // With a specific filter, a package is kept only if at least one qualifying
                    // title has exactly that content type. For example, filter 1 keeps a package
                    // with titles of types 0 and 1, and drops one whose titles are all type 0.
                    if (filterContentType != 5) {
                        isSource = false;

                        if (titles != null) {
                            for (TitleVO title : titles) {
                                if (title.isAdult || isKids) {
                                    if (title.contentType == filterContentType) {
                                        containTypes[title.contentType] = true;
                                        isSource = true;
                                    }
                                }
                            }
                        }
                    } else {
                        if (titles != null) {
                            for (TitleVO title : titles) {
                                if (title.isAdult || isKids) {
                                    containTypes[title.contentType] = true;
                                }
                            }
                        }
                    }
                }

                // Count if contains all list
                if (isSource) {
                    // Counts change only in unfiltered passes. A package adds one to each type it
                    // contains, however many titles of that type it has.
                    if (filterContentType == 5) {
                        ++packageCount;

                        for (int i = 0; i < containTypes.length; ++i) {
                            if (containTypes[i]) {
                                ++contentTypeCounts[i];
                            }
                        }
                    }

                    packages.add(item);
                }
            }

            if (adapter != null) {
                adapter.setData(packages);
            }
        }
    }

    /**
     * Draws the bar for the given package from the current totals, then recomputes the bar height.
     * It returns early on null without changing the bar.
     */
    private void updatePriceViews(TitlePackageVO data) {
        if (data == null)
            return;

        Resources ro = getResources();
        if (purchasePrice > 0) {
            purchaseContainer.setVisibility(View.VISIBLE);
            purchasePriceText.setText(Integer.toString(purchasePrice));

            if (purchaseOriginalPrice > 0) {
                purchaseOriginalPriceText.setVisibility(View.VISIBLE);
                purchaseOriginalPriceText.setText(Integer.toString(purchaseOriginalPrice));
            } else {
                purchaseOriginalPriceText.setVisibility(View.GONE);
            }

            if (purchasePaybackCoin > 0) {
                purchasePaybackText.setVisibility(View.VISIBLE);
                // The rent payback label below also uses the purchase payback format string.
                purchasePaybackText.setText(getString(R.string.payback_type_purchase_short, purchasePaybackCoin));
            } else {
                purchasePaybackText.setVisibility(View.GONE);
            }
        } else {
            purchaseContainer.setVisibility(View.GONE);
            purchasePaybackText.setVisibility(View.GONE);
        }

        if (rentPrice > 0) {
            rentContainer.setVisibility(View.VISIBLE);
            rentPriceText.setText(Integer.toString(rentPrice));

            if (rentOriginalPrice > 0) {
                rentOriginalPriceText.setVisibility(View.VISIBLE);
                rentOriginalPriceText.setText(Integer.toString(rentOriginalPrice));
            } else {
                rentOriginalPriceText.setVisibility(View.GONE);
            }

            if (rentPaybackCoin > 0) {
                rentPaybackInfo.setVisibility(View.VISIBLE);
                rentPaybackInfo.setText(getString(R.string.payback_type_purchase_short, rentPaybackCoin));
            } else {
                rentPaybackInfo.setVisibility(View.GONE);
            }
        } else {
            rentContainer.setVisibility(View.GONE);
            rentPaybackInfo.setVisibility(View.GONE);
        }

        // Integer division truncates, so coinRentHour 72 gives 3 days and 30 gives 1 day.
        int coinRentDay = data.coinRentHour / 24;

        rentPeriod.setText(ro.getString(R.string.rent_for_days, coinRentDay));

        // With more than one title the count of titles is shown. With one title (or none), the
        // first entry of the article-count list is shown, so that list must then have at least one
        // entry.
        ArrayList<TitleVO> titleList = data.getPackageTitleList();
        if (titleList != null) {
            int titleCount = titleList.size();
            if (titleCount > 1) {
                selectCount.setText(ro.getString(R.string.package_title_count_short, titleCount));
            } else {
                int count = data.getPackageArticleCountList().get(0);
                selectCount.setText(ro.getString(R.string.package_count_on_article, count));
            }
        }

        // Update translation-Y to show or hide
        int containerHeight = ro.getDimensionPixelSize(R.dimen.popup_title_height);
        int verticalPadding = ro.getDimensionPixelSize(R.dimen.comico_block_vertical_padding_half);

        int buttonCount = 0;
        int startHeight = containerHeight + verticalPadding;
        buttonCount += (purchaseContainer.getVisibility() == View.VISIBLE) ? 1 : 0;
        buttonCount += (rentContainer.getVisibility() == View.VISIBLE) ? 1 : 0;

        startHeight += (containerHeight + verticalPadding) * buttonCount;
        int childPadding = 0;
        if (buttonContainer != null && (buttonContainer instanceof ViewGroup)) {
            View childLayout = ((ViewGroup)buttonContainer).getChildAt(0);
            if (childLayout != null) {
                childPadding = childLayout.getPaddingTop() + childLayout.getPaddingBottom();
            }
        }

        ViewGroup.LayoutParams params = bottomSpace.getLayoutParams();
        params.height = startHeight;
        bottomSpace.setLayoutParams(params);

        // This becomes the end value of the hide animation, so the bar moves by the height of its
        // current contents.
        buttonContainerHeight = startHeight + childPadding;
    }

    // Animation
    private void animateButtonContainer(boolean show) {
        if (buttonAnimator != null) {
            buttonAnimator.end();
        }

        // 0 brings the bar to its laid-out position; buttonContainerHeight pushes it below.
        float end = show ? 0 : buttonContainerHeight;

        buttonAnimator = ObjectAnimator.ofFloat(buttonContainer, "translationY", end);
        // With a duration of 0 the translation is applied at once, so the interpolator has no
        // visible effect.
        buttonAnimator.setDuration(0);
        buttonAnimator.setInterpolator(new AccelerateInterpolator());
        buttonAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                buttonAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        buttonAnimator.start();
    }

    // Purchase
    private void purchase(boolean rent) {
        // The progress animation starts 200 ms later. It is stopped here if the activity refuses
        // the purchase; otherwise it runs until onEvent receives 1020 or one of the list ids.
        progressView.setVisibility(View.VISIBLE);
        handler.postDelayed(animationRunnable, 200);

        // The selected packages are copied into a new list of JsonModel, since TitlePackageVO
        // values go into an ArrayList<JsonModel>.
        ArrayList<JsonModel> list = new ArrayList<JsonModel>();
        if (selectedPackages != null) {
            list.addAll(selectedPackages);
        }

        // Requires the host activity to be a SubHomeActivity. The 1007 passed along is also an id
        // onEvent answers with a forced list request.
        if (!((SubHomeActivity)getActivity()).onPackagePurchase(list, rent, 15, 1007)) {
            handler.removeCallbacks(animationRunnable);
            progressView.setVisibility(View.INVISIBLE);
        }

        // The bar is hidden right after the request is handed off, whatever the result.
        cancelPurchase();
    }

    /*************************
     * Private methods
     ************************/
    private void showFilterPopup() {
        // Opens only for the adult or kids list and only after an unfiltered pass counted at least
        // one package.
        if ((titleContentType == 5 || titleContentType == 7) && packageCount > 0) {
            if (dropdownBackground == null) {
                Resources ro = getResources();
                // These resources are loaded on the first call only; dropdownBackground acts as
                // the flag for the whole block.
                dropdownBackground = ro.getDrawable(R.drawable.bt_dropdown_box);
                popupWidth = ro.getDimensionPixelSize(R.dimen.action_bar_title_popup_width);
                popupVerticalOffset = ro.getDimensionPixelSize(R.dimen.action_bar_popup_vertical_padding);
                popupHorizontalOffset = ro.getDimensionPixelSize(R.dimen.content_list_item_option_item_rank_age_horizontal_padding_long)
                        - ro.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding);

                contentTypeTitles = new ArrayList<String>();
                contentTypeIds = new ArrayList<Integer>();
                String []titles = ro.getStringArray(R.array.content_type_title_array);
                TypedArray ids = ro.obtainTypedArray(R.array.content_type_title_id_array);

                // Empty or null titles and negative ids are skipped. The resource arrays must
                // therefore skip the same positions, or the titles and ids no longer pair up.
                if (titles != null) {
                    for (int i = 0; i < titles.length; ++i) {
                        if (titles[i] != null && titles[i].length() > 0)
                            contentTypeTitles.add(titles[i]);
                    }
                }
                if (ids != null) {
                    for (int i = 0; i < ids.length(); ++i) {
                        int id = ids.getInt(i, -1);
                        if (id >= 0) {
                            contentTypeIds.add(new Integer(id));
                        }
                    }
                    ids.recycle();
                }
            }

            filterTitles = new ArrayList<String>(contentTypeTitles);
            filterIds = new ArrayList<Integer>(contentTypeIds);

            // Only types 0 to 2 can be removed. The loop runs from high to low indices so that
            // each removal does not shift the entries still to be checked. For example, counts {3,
            // 0, 0} remove index 3 and then index 2, leaving the all entry and type 0.
            for (int i = 2; i >= 0; --i) {
                if (contentTypeCounts[i] <= 0) {
                    int index = i + 1; // including all
                    filterTitles.remove(index);
                    filterIds.remove(index);
                }
            }

            if (dropdownBackground != null) {
                // The background's left padding is subtracted from the horizontal offset so that
                // the visible edge of the box lines up with the anchor.
                dropdownBackground.getPadding(paddingRect);
            }
            filterPopup = new ListPopupWindow(getActivity());
            filterPopup.setModal(true);
            filterPopup.setBackgroundDrawable(dropdownBackground);
            if (filterButton != null)
                filterPopup.setAnchorView(filterButton);
            filterPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.action_bar_popup_item_width));
            filterPopup.setVerticalOffset(popupVerticalOffset);
            filterPopup.setHorizontalOffset(popupHorizontalOffset - paddingRect.left);
            filterPopup.setAdapter(new FilterAdapter(getActivity(), filterTitles, filterIds));
            filterPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The FilterAdapter row carries its content-type id as an Integer tag. Rows
                    // without one only close the popup.
                    Object tag = view.getTag();

                    if (tag != null && (tag instanceof Integer)) {
                        int toId = ((Integer)tag).intValue();
                        // Picking the current filter does nothing beyond closing the popup.
                        // Otherwise the list is rebuilt from the model with the new filter and
                        // scrolled to the top.
                        if (filterContentType != toId) {
                            filterContentType = toId;
                            showPackageList();
                            if (listView != null)
                                listView.setSelection(0);

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the title by position from the filterTitles list that
                                    // was current when the popup was built.
                                    filterButton.setText(filterTitles.get(position));
                                }
                            });
                        }
                    }

                    filterPopup.dismiss();
                    filterPopup = null;
                }
            });

            filterPopup.show();
        }
    }

    /**
     * Stops the progress animation first, so no frame posts against released views. It then drops
     * the listeners and references and resets the filter and selection state; the view tree is
     * emptied last.
     */
    private void releaseViews() {
        handler.removeCallbacks(animationRunnable);

        if (filterButton != null) {
            filterButton.setOnClickListener(null);
        }
        filterButton = null;
        blankView = null;

        // The adapter is emptied but kept, because it is created again in the next onCreateView.
        adapter.setData(null);

        buttonContainer = null;
        purchasePriceText = null;
        rentPriceText = null;
        rentPeriod = null;
        if (rentContainer != null) {
            rentContainer.setOnClickListener(null);
        }
        rentContainer = null;
        if (purchaseContainer != null) {
            purchaseContainer.setOnClickListener(null);
        }
        purchaseContainer = null;

        if (rootView != null) {
            rootView.findViewById(R.id.package_list_button_cancel_container).setOnClickListener(null);
        }

        contentTypeCounts = new int[5];

        filterButton = null;
        filterPopup = null;
        dropdownBackground = null;
        if (filterTitles != null) {
            filterTitles.clear();
        }
        filterTitles = null;
        if (filterIds != null) {
            filterIds.clear();
        }
        filterIds = null;
        paddingRect = new Rect();
        buttonAnimator = null;

        if (selectedPackages != null) {
            selectedPackages.clear();
        }

        selectedPackages = new ArrayList<TitlePackageVO>();
        if (rootView != null)
            rootView.removeAllViews();
        rootView = null;
    }

    /**
     * Each title content type listens for its own list id (type 5 also for two adult-refresh ids),
     * and every type listens for the five shared ids. unregisterEventListeners must list exactly
     * the same ids.
     */
    private void registerEventListeners() {
        EventManager eventManager = EventManager.getInstance();
        if (eventManager != null) {
            switch (titleContentType) {
                case 0:
                    eventManager.addEventListener(2029, this);
                    break;
                case 1:
                    eventManager.addEventListener(2030, this);
                    break;
                case 2:
                    eventManager.addEventListener(2031, this);
                    break;
                case 3:
                    eventManager.addEventListener(2201, this);
                    break;
                case 4:
                    eventManager.addEventListener(2301, this);
                    break;
                case 5:
                    eventManager.addEventListener(2068, this);
                    eventManager.addEventListener(1009, this);
                    eventManager.addEventListener(2056, this);
                    break;
                case 7:
                    eventManager.addEventListener(2408, this);
                    break;
                default:
                    break;
            }

            eventManager.addEventListener(1020, this);
            eventManager.addEventListener(1007, this);
            eventManager.addEventListener(1004, this);
            eventManager.addEventListener(10, this);
            eventManager.addEventListener(11, this);
        }
    }

    /**
     * Mirrors registerEventListeners id for id, selected by the same titleContentType.
     */
    private void unregisterEventListeners() {
        EventManager eventManager = EventManager.getInstance();
        if (eventManager != null) {
            switch (titleContentType) {
                case 0:
                    eventManager.removeEventListener(2029, this);
                    break;
                case 1:
                    eventManager.removeEventListener(2030, this);
                    break;
                case 2:
                    eventManager.removeEventListener(2031, this);
                    break;
                case 3:
                    eventManager.removeEventListener(2201, this);
                    break;
                case 4:
                    eventManager.removeEventListener(2301, this);
                    break;
                case 5:
                    eventManager.removeEventListener(2068, this);
                    eventManager.removeEventListener(1009, this);
                    eventManager.removeEventListener(2056, this);
                    break;
                case 7:
                    eventManager.removeEventListener(2408, this);
                    break;
                default:
                    break;
            }

            eventManager.removeEventListener(1020, this);
            eventManager.removeEventListener(1007, this);
            eventManager.removeEventListener(1004, this);
            eventManager.removeEventListener(10, this);
            eventManager.removeEventListener(11, this);
        }
    }

    /*************************
     * Inner classes
     ************************/
    private class PackageListAdapter extends BaseAdapter {
        // Class members
        private ArrayList<TitlePackageVO> packages;

        @Override
        public int getCount() {
            return packages == null ? 0 : packages.size();
        }

        @Override
        public Object getItem(int position) {
            return packages == null ? null : packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not package ids; getPositionById is used to find a package.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are configured once, when created. Recycled rows keep that setup and only
            // get their per-bind state below.
            View view = null;

            if (convertView == null) {
                Context context = getActivity();
                view = new ComicoBlockPackage(context);
                ((ComicoBlockPackage)view).useFullExpireTime(true);
                ((ComicoBlockPackage)view).useTitleDataWhenClick(true);
                ((ComicoBlockPackage)view).showTitleIcon(true);
                ((ComicoBlockPackage)view).useMoreButton(false);
                ((ComicoBlockPackage)view).showTitleIcon(false);
                ((ComicoBlockPackage)view).setPurchaseButtonClickListener(PackageListFragment.this);
                ((ComicoBlockPackage)view).setItemClickListener(itemClickListener);
            } else {
                view = convertView;
            }

            TitlePackageVO info = (TitlePackageVO)getItem(position);
            ComicoBlockPackage item = (ComicoBlockPackage)view;
            // The content-type overlay appears only in filterable lists and only while the filter
            // is 5 (all); in a filtered list every row shares the same type.
            if (titleContentType == 5 || titleContentType == 7) {
                item.showOverlayContentType(filterContentType == 5);
            } else {
                item.showOverlayContentType(false);
            }
            // The adult flags are set before setData, so the row uses the current flags when it
            // draws the package.
            item.setAdultStatus(useAdultContent, showAdultImage);
            item.setData(info);
            item.setTag(info);

            return view;
        }

        public void setData(ArrayList<TitlePackageVO> packages) {
            this.packages = packages;
            notifyDataSetChanged();
        }

        /**
         * Linear scan by packageId that returns the first match, or -1 when the id is absent or
         * the list is null.
         */
        public int getPositionById(int packageId) {
            for (int i = 0; i < getCount(); ++i) {
                TitlePackageVO item = (TitlePackageVO)getItem(i);
                if (item != null && item.packageId == packageId) {
                    return i;
                }
            }

            return -1;
        }
    }

    /*************************
     * Runnables
     ************************/
    // Item click
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // Acts only when the clicked view's tag is exactly a TitleVO; a subclass or any other
            // tag is ignored.
            if (object != null && object.getClass().equals(TitleVO.class)) {
                TitleVO data = (TitleVO)object;
                ActionLogger.clicked(getActivity(), ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType), null, data.titleId);

                // The adult check is requested only when the adult feature is on and the title is
                // adult. The article list then opens only if the session allows starting an
                // activity and the host activity is not paused.
                if (!AppConstants.USE_ADULT_FEATURE || !data.isAdult || ((BaseActivity)getActivity()).requestCheckAdult()) {
                    if (UserSession.canStartActivity() && !((BaseActivity)getActivity()).isPaused()) {
                        Intent intent = new Intent(getActivity(), ArticleListActivity.class);
                        Bundle extras = new Bundle();
                        extras.putInt("title_id", data.titleId);
                        extras.putInt("title_content_type", data.contentType);
                        extras.putBoolean("extra_adult", data.isAdult);
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    // Filter click
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_list_option_content_filter:
                    // When a showing popup is held, the click only clears it. The next click
                    // builds a new popup.
                    if (filterPopup != null && filterPopup.isShowing()) {
                        filterPopup = null;
                    } else {
                        showFilterPopup();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // Progress animation
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressView != null) {
                // Wraps from 19 back to 0. The runnable reposts itself for as long as progressView
                // exists, so only removeCallbacks stops it.
                if (animationFrame >= frameCount - 1) {
                    animationFrame = 0;
                } else {
                    ++animationFrame;
                }

                progressView.setImageLevel(animationFrame);
                handler.postDelayed(animationRunnable, frameDelayMillis);
            }
        }
    };

    // Layout listener
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Centres the progress view in the list's measured size, after taking the tab bar and
            // separator heights off the vertical space. For example, a list 1000 px high, progress
            // 100, tab bar 120 and separator 2 give a top margin of (1000 - 100 - 120 - 2) / 2 =
            // 389. The listener removes itself, so this runs after the first layout only.
            if (progressView != null && listView != null) {
                Resources ro = getResources();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)progressView.getLayoutParams();
                params.leftMargin = (listView.getMeasuredWidth() - progressView.getMeasuredWidth()) / 2;
                params.topMargin = (listView.getMeasuredHeight() - progressView.getMeasuredHeight() - ro.getDimensionPixelSize(R.dimen.main_tab_bar_content_area_height_big) - ro.getDimensionPixelSize(R.dimen.main_separator_height)) / 2;

                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };
}
