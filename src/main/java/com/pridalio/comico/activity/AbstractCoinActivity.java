/*
 * Base screen for buying coin products. It holds the product list, the market items returned by
 * the in-app purchase provider and the current selection, and leaves login, loading and
 * per-product views to subclasses through abstract hooks. onCreate parses the intent, sets the
 * layout, calls loginWithDefaults and then initFacebookSdk, which subscribes the activity to
 * events 10, 11, 100 and 2072 on the shared EventManager; onDestroy removes the same four through
 * initTwitterSdk. Work that arrives while the activity is paused is parked in reloadPending,
 * renderPending and pendingPopupMessage2, and onResume carries it out. Provider results flow from
 * onAuth to queryItems to onQueriedItems, which stores marketItems; refreshUserData then buys the
 * item whose sequence matches targetItemSeq.
 */
package com.pridalio.comico.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.google.gson.reflect.TypeToken;
import com.milevo.mobill.api.exception.InAppExceptionType;
import com.pridalio.android.iap.exception.InAppPurchaseException;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.CoinProduct;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.sns.SnsMappingList;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.provider.AuthServiceProvider;
import com.pridalio.comico.provider.IapServiceProvider;
import com.pridalio.comico.provider.ProviderListener;
import com.pridalio.comico.provider.PurchaseItem;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.JsonParser2;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.FoldingScrollView;
import com.pridalio.comico.widget.MeasureListener;
import com.pridalio.comico.widget.SlideScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself receives view clicks, list item clicks, provider callbacks, EventManager
 * events and measurement callbacks; onItemClick does nothing.
 */
public abstract class AbstractCoinActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ProviderListener, EventManager.EventListener, MeasureListener {

    protected final String logTag = AbstractCoinActivity.class.getSimpleName();

    protected final String orderSuccessUrl = "nebilres://orderSuccess";

    protected FoldingScrollView foldingScrollView;
    protected SlideScrollView slideScrollView;
    protected LinearLayout contentLayout;

    protected ComicoActionBar actionBar;
    /**
     * Null until onQueriedItems stores the provider's list; refreshUserData shows an alert instead
     * of buying while it is null.
     */
    protected ArrayList<PurchaseItem> marketItems;
    protected long lastUpdateTime;
    protected JSONArray productsJson = null;
    protected JSONArray pendingJson = null;
    protected EventPageListVO eventPageData = null;
    protected ArrayList<CoinProduct> products = new ArrayList<CoinProduct>();
    protected SnsMappingList snsIdMapping = null;
    /**
     * Error text parked while the activity is paused; onResume shows it with pendingPopupListener
     * and then clears it.
     */
    protected String pendingPopupMessage2 = null;
    protected DialogInterface.OnClickListener pendingPopupListener = null;
    /**
     * This class only reads this value, comparing it with 1 in onInAppPurchaseException and
     * onQueriedItems.
     */
    protected int billingState = 0;
    /**
     * When set, the next onResume calls loginGuestDefault.
     */
    protected boolean reloadPending = false;
    /**
     * When set, the next onResume rebuilds the product views through addEventListeners, unless the
     * activity is finishing or destroyed.
     */
    protected boolean renderPending = false;
    /**
     * Keeps refreshUserData from starting a second purchase; set when a purchase starts and
     * cleared in onInAppPurchaseException.
     */
    protected boolean purchaseInProgress = false;

    // Bullet span that draws a hyphen as its marker
    protected static class HyphenSpan extends BulletSpan
    {
        /**
         * Rebuilds spans through the Parcel constructor, which also reads the indent and color
         * back into this class's fields.
         */
        public static final Parcelable.Creator<HyphenSpan> CREATOR = new Parcelable.Creator<HyphenSpan>()
        {
            @Override
            public HyphenSpan createFromParcel(Parcel parcel)
            {
                return new HyphenSpan(parcel);
            }

            @Override
            public HyphenSpan[] newArray(int size)
            {
                return new HyphenSpan[size];
            }
        };

        /**
         * Text drawn as the marker; each constructor calls ensureMarker, so it is "-" whenever no
         * other value was set.
         */
        protected String marker = null;
        protected boolean useColor = false;
        /**
         * Used only when useColor is true; otherwise the hyphen takes the paint's current color.
         */
        protected int markerColor = 0x00000000;
        /**
         * Returned as the leading margin for every line, first or not.
         */
        protected int indent = 0;

        protected void ensureMarker()
        {
            if (marker == null)
                marker = new String("-");
        }

        public HyphenSpan()
        {
            super();
            this.ensureMarker();
        }

        /**
         * Records the read position before BulletSpan consumes its data, so the private
         * constructor can read that data again.
         */
        public HyphenSpan(Parcel parcel)
        {
            this(parcel, parcel.dataPosition());
        }

        private HyphenSpan(Parcel parcel, int start)
        {
            super(parcel);
            this.ensureMarker();
            int end = parcel.dataPosition();

            // Rewinding makes these reads start where super(parcel) started, so indent, the color
            // flag and markerColor come from this span's first three ints. Moving this line or
            // adding reads before it shifts every field.
            parcel.setDataPosition(start);
            this.indent = parcel.readInt();
            int value = parcel.readInt();
            this.useColor = (value != 0);
            this.markerColor = parcel.readInt();
            // Leaving the parcel at end puts it just past this span's data, exactly where
            // super(parcel) stopped, so whatever follows in the parcel is read from the right
            // place.
            parcel.setDataPosition(end);
        }

        public HyphenSpan(int indent)
        {
            super(indent);
            this.ensureMarker();
            this.indent = indent;
        }

        /**
         * Sets useColor so drawLeadingMargin swaps the paint color to markerColor while drawing
         * the hyphen.
         */
        public HyphenSpan(int indent, int markerColor)
        {
            super(indent, markerColor);
            this.ensureMarker();
            this.indent = indent;
            this.useColor = true;
            this.markerColor = markerColor;
        }


        /**
         * Returns indent alone, so the text starts indent pixels in, with no extra width added for
         * the marker.
         */
        @Override
        public int getLeadingMargin(boolean first)
        {
            return this.indent;
        }

        @Override
        public void drawLeadingMargin(Canvas p_painter, Paint p_paint, int p_x, int p_direction, int p_top, int p_baseline, int p_bottom, CharSequence p_text, int p_start, int p_end, boolean p_first, Layout p_layout)
        {
            // Draws only on the line where the span starts, so a span covering several lines gets
            // a single hyphen.
            if (((Spanned)p_text).getSpanStart(this) == p_start)
            {
                // The paint's style and, when coloring, its color are saved here and put back
                // after drawing, because the same Paint goes on to draw the line's text.
                Paint.Style style = p_paint.getStyle();
                int color = 0x00000000;

                if (this.useColor)
                {
                    color = p_paint.getColor();
                    p_paint.setColor(this.markerColor);
                }

                p_paint.setStyle(Paint.Style.FILL);

                // Both branches draw at the same point; the accelerated branch moves the canvas
                // origin there and draws at 0,0.
                if (p_painter.isHardwareAccelerated())
                {
                    p_painter.save();
                    // The y position is top + (bottom - top) / 1.4, so the marker sits about 71% down
                    // the line. For example, top 0 and bottom 70 give y 50. save/restore undo the
                    // translate, so later drawing on the shared canvas is not offset.
                    p_painter.translate(p_x, p_top + (float)(p_bottom - p_top) / 1.4f);
                    p_painter.drawText(this.marker, 0f,0f, p_paint);
                    p_painter.restore();
                }
                else
                    p_painter.drawText(this.marker, p_x, p_top + (float)(p_bottom - p_top) / 1.4f, p_paint);

                if (this.useColor)
                {
                    p_paint.setColor(color);
                }

                p_paint.setStyle(style);
            }
        }
    }

    final int modeNone = 0;
    final int modeSingle = 1;
    final int modeMulti = 2;

    /**
     * -1 means none. When it is 0 or more, addEventListeners selects the product with that id, and
     * refreshUserData passes it along with the purchase.
     */
    protected int preselectedProductId = -1;

    /**
     * Index into products of the highlighted item; set by the preselection search and by
     * productClickListener.
     */
    protected int selectedIndex = 0;
    protected CoinProduct selectedProduct = null;
    protected LinearLayout itemContainer;
    protected Space spacer;

    public static final String COIN_PRODUCT_ID = "coin_product_id";

    /**
     * Called from this class as follows: loginWithDefaults from onCreate, loginGuestDefault and
     * refreshPaycoAuthState from onResume, loginWithStoredTokenDefault via refreshRunnable,
     * retryRegisterGuest at the start of addEventListeners, reloadOnEvent for events 10 and 100,
     * createProductView once per product, and handleBillingState from onQueriedItems.
     */
    protected abstract void loginWithStoredTokenDefault();
    protected abstract void retryRegisterGuest();
    protected abstract void loginGuestDefault();
    protected abstract void loginWithDefaults();
    protected abstract void refreshPaycoAuthState();
    protected abstract void onDataReady();
    protected abstract void reloadOnEvent();
    protected abstract View createProductView(int p_position, ViewGroup p_container);
    protected abstract void handleBillingState(int p_newState);

    /**
     * Compared as a string with each market item's sequence in refreshUserData; while it is null
     * no item matches.
     */
    protected String targetItemSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // parseIntent runs before setContentView; loginWithDefaults runs after it, so the
        // coin_activity views already exist when the subclass code runs.
        this.parseIntent(this.getIntent());
        this.setContentView(R.layout.coin_activity);
        this.loginWithDefaults();
        this.initFacebookSdk();
    }

    @Override
    protected void onDestroy()
    {
        // Removes the four event subscriptions added in onCreate before the activity is torn down,
        // so no later event is delivered to this instance.
        this.initTwitterSdk();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ActionLogger.showed(this, "00more", "chargeCoin");

        // Each parked item is handled at most once: acted on if set, then cleared either way.
        if (this.reloadPending) {
            this.loginGuestDefault();
        }
        this.reloadPending = false;
        if (this.renderPending && !this.isDestroyed() && !this.isFinishing())
            this.addEventListeners();
        this.renderPending = false;
        // An empty or null message is dropped without showing a popup.
        if (this.pendingPopupMessage2 != null && this.pendingPopupMessage2.length() > 0)
            PopupHelper.showPopupOk(this, this.pendingPopupMessage2, this.pendingPopupListener);
        this.pendingPopupMessage2 = null;
        this.refreshPaycoAuthState();
    }

    @Override
    protected ComicoActionBar getComicoActionBar() {
        return this.actionBar;
    }

    @Override
    public void onEvent(int p_eventId, EventManager.EventData p_data)
    {
        super.onEvent(p_eventId, p_data);

        // Events 10 and 100 call reloadOnEvent, 2072 reruns loginWithStoredTokenDefault on the UI
        // thread, and 11 leaves for the home screen; any other id is handled only by the
        // superclass.
        switch (p_eventId)
        {
        case 10:
        case 100:
            this.reloadOnEvent();
            break;
        case 2072:
            this.runOnUiThread(this.refreshRunnable);
            break;
        case 11:
            Intent intent;
            if (AppConfig.useSubHomeAsMain())
            {
                intent = new Intent(this, SubHomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("title_content_type", 0);
                intent.putExtras(bundle);
            }
            else
                intent = new Intent(this, MainHomeActivity.class);
            // If the home activity is already in the task, CLEAR_TOP closes the activities above
            // it; finish() ends this screen either way.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
            break;
        }
    }

    /**
     * Run for event 2072, which loadCoinEvents hands to reserveDispatcher once its event list
     * request finishes.
     */
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loginWithStoredTokenDefault();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onInAppPurchaseException(final InAppPurchaseException p_error)
    {
        // A callback that arrives while the activity is closing shows nothing and leaves
        // purchaseInProgress as it was.
        if (this.isDestroyed() || this.isFinishing())
            return;

        String message = null;
        DialogInterface.OnClickListener listener = null;

        // Drops any earlier parked message, so only the latest error is shown on resume.
        this.pendingPopupMessage2 = null;
        this.pendingPopupListener = null;

        message = super.getResources().getString(R.string.billing_fail);
        int errorCode = p_error.getErrorCode();

        // Only this case attaches a listener, so closing this popup finishes the activity; every
        // other error keeps the screen open.
        if (errorCode == InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode() && this.billingState == 1)
        {
            message = super.getResources().getString(R.string.billing_fail_google_iap_not_available);
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p_dialog, int p_which) {
                    finish();
                }
            };
        }
        else if (errorCode == InAppExceptionType.USER_CANCEL.getErrorCode())
            message = super.getResources().getString(R.string.billing_fail);

        // A paused activity parks the popup for onResume instead of showing it now.
        if (this.isPaused())
        {
            this.pendingPopupMessage2 = message;
            this.pendingPopupListener = listener;
        }
        else
        {
            final String finalMessage = message;
            final DialogInterface.OnClickListener finalListener = listener;

            // runOnUiThread runs the popup at once when already on the UI thread and posts it
            // otherwise.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PopupHelper.showPopupOk(AbstractCoinActivity.this, finalMessage, finalListener);
                }
            });
        }

        // Cleared on both branches, so refreshUserData can start a new purchase after any error.
        this.purchaseInProgress = false;
    }

    @Override
    public void onAuth(String p_userId)
    {
        // Registers the authenticated user with the billing provider before asking for items; the
        // item list comes back through onQueriedItems.
        IapServiceProvider.registerUserId(p_userId);
        IapServiceProvider.queryItems(this);
    }

    @Override
    public void onQueriedItems(ArrayList<PurchaseItem> p_items)
    {
        this.marketItems = p_items;
        // handleBillingState runs only when billingState is 1; otherwise the items are only
        // stored.
        if (this.billingState == 1)
            this.handleBillingState(1);
    }

    @Override
    public void onQueriedIncompletedItems(ArrayList<PurchaseItem> p_items) {
    }

    protected void parseIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {

        }
    }

    /**
     * Rebuilds the product views: it clears the container, moves selectedIndex to the preselected
     * product, then adds one clickable view per product in list order. With a null itemContainer
     * only retryRegisterGuest runs.
     */
    protected void addEventListeners()
    {
        this.retryRegisterGuest();
        if (this.itemContainer != null) {
            this. itemContainer.removeAllViews();
            // If no product has preselectedProductId, selectedIndex keeps its old value. The loop
            // stops at the first match, so with duplicate ids the earliest product is selected.
            if(preselectedProductId >= 0){
                    for(int i = 0 ; i < products.size() ; i++)
                    {
                        if(products.get(i).getProductId() == preselectedProductId)
                        {
                            this.selectedIndex = i;
                            break;
                        }
                    }
            }
            for (int i = 0; i < this.products.size(); i++) {
                View view = this.createProductView(i, this.itemContainer);
                // productClickListener ignores any view whose tag is not a CoinProduct found in
                // products.
                view.setOnClickListener(this.productClickListener);
                this.itemContainer.addView(view);
            }
        }
    }

    protected View.OnClickListener productClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Object object = v.getTag();
            if ((object == null) || (!(object instanceof CoinProduct)))
                return;
            CoinProduct productInfo = (CoinProduct) object;
            // indexOf compares with equals and returns the first match; a product missing from the
            // list leaves the selection unchanged.
            int index = AbstractCoinActivity.this.products.indexOf(productInfo);
            if (index < 0 || index >= AbstractCoinActivity.this.products.size())
                return;
            AbstractCoinActivity.this.selectedIndex = index;
            int length = AbstractCoinActivity.this.itemContainer.getChildCount();
            // Child i is the view for products[i] because addEventListeners adds the views in list
            // order, so only the clicked product's view ends up selected.
            for (int i = 0; i < length; i++) {
                View view = AbstractCoinActivity.this.itemContainer.getChildAt(i);
                if (i == AbstractCoinActivity.this.selectedIndex)
                    view.setSelected(true);
                else
                    view.setSelected(false);
            }
        }
    };

    /**
     * Requests the event list for the coin charge page. On success it stores the page's event
     * data, then, on success or error alike, passes event 2072 and p_nextActionOnSuccess to
     * reserveDispatcher.
     */
    protected void loadCoinEvents(final int p_nextActionOnSuccess)
    {
        final String token = UserSession.getToken();
        final String id = UserSession.getId();
        final ApiCallbacks.PageIdCallback callback = new ApiCallbacks.PageIdCallback()
        {
            @Override
            public void onComplete()
            {
                ComicoApplication application = (ComicoApplication)getApplicationContext();
                ComicoModel model = application.getModel();

                // A null model leaves eventPageData unchanged.
                if (model != null)
                    eventPageData = model.getEventPageDataForPage(ScreenCodes.MYHOME_COIN_CHARGE);

                EventManager.getInstance().reserveDispatcher(21 , 2072, p_nextActionOnSuccess);
            }

            @Override
            public void onError(int p_errorCode, String p_errorMessage)
            {
                EventManager.getInstance().reserveDispatcher(21 , 2072, p_nextActionOnSuccess);
            }
        };

        callback.setPageId(ScreenCodes.MYHOME_COIN_CHARGE);

        // The adult variant is used when the feature flag is on; both requests take the same page
        // code and callback.
        if (AppConstants.USE_ADULT_FEATURE)
            ApiRequests.getAdultEventList(this, token, id, ScreenCodes.MYHOME_COIN_CHARGE, -1, callback);
        else
            ApiRequests.getEventList(this, token, id, ScreenCodes.MYHOME_COIN_CHARGE, -1, callback);
    }

    /**
     * Fetches the SNS id mapping and parses its "data" field into snsIdMapping; a null response or
     * an error leaves the previous value.
     */
    protected void removeEventListeners()
    {
        ApiRequests.getSnsIdMappingList(this, new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete(JSONObject p_data) {
                if (p_data != null) {
                    Type type = new TypeToken<SnsMappingList>(){}.getType();
                    snsIdMapping = (SnsMappingList) JsonParser2.parseObject(p_data, type, "data");
                }
            }
            @Override
            public void onError(int p_errorCode, String p_errorMessage) {
            }
        });
    }

    /**
     * Subscribes to the same four events that initTwitterSdk removes, so the two lists have to
     * change together.
     */
    protected void initFacebookSdk()
    {
        EventManager eventManager = EventManager.getInstance();

        if (eventManager != null) {
            eventManager.addEventListener(10, this);
            eventManager.addEventListener(11, this);
            eventManager.addEventListener(100, this);
            eventManager.addEventListener(2072, this);
        }
    }

    protected void initTwitterSdk()
    {
        EventManager eventManager = EventManager.getInstance();

        if (eventManager != null) {
            eventManager.removeEventListener(10, this);
            eventManager.removeEventListener(11, this);
            eventManager.removeEventListener(100, this);
            eventManager.removeEventListener(2072, this);
        }
    }

    /**
     * Turns off the purchase library's debug mode, initializes the auth and billing providers,
     * then logs in with the stored id, passing this activity.
     */
    protected void applyUserLocale()
    {
        com.pridalio.android.iap.InAppPurchaseInfo.InAppPurchase.setDebugMode(false);
        AuthServiceProvider.initialize(this);
        IapServiceProvider.initialize(this);
        AuthServiceProvider.login(this, UserPreferences.getNeoId());
    }

    /**
     * Buys the first market item whose sequence equals targetItemSeq. Nothing happens when no item
     * matches, and the call is ignored while a purchase is in progress.
     */
    protected void refreshUserData()
    {
        // A null marketItems means no item list has been stored, so an alert is shown instead.
        if (this.marketItems == null)
            this.downloadAndShareInstagram("MARKET ITEMS are Empty");
        else if (!this.purchaseInProgress)
        {
            for (PurchaseItem marketItem : this.marketItems)
            {
                if (String.valueOf(marketItem.getItemSeq()).equals(this.targetItemSeq))
                {
                    IapServiceProvider.purchase(this, marketItem.getItemSeq(), this.preselectedProductId);
                    // Set only after purchase has been called; the return stops the search at the
                    // first match.
                    this.purchaseInProgress = true;
                    return;
                }
            }
        }
    }

    /**
     * Shows a plain alert whose OK button only dismisses it, and logs the message.
     */
    protected void downloadAndShareInstagram(String p_message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(p_message);
        builder.setNeutralButton("OK", null);
        AppLog.d(this.logTag, "Showing alert dialog: " + p_message);
        builder.create().show();
    }
}
