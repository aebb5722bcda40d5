/*
 * Builds a purchase screen for fixed-charge period products. A price list comes from the app model
 * or a per-title request, and a banner event page comes from the API; the scroller is built only
 * when both are present, with one row per product and selectable price options for products not in
 * use. The purchase button gathers the selected option, checks the coin balance or linked
 * accounts, and sends a coin purchase or an auto-payment order. Results come back as EventManager
 * events or as results from the payment and web pages. Flags such as purchasing, pendingBillId and
 * purchaseCompleted carry state across these async steps, and subclasses supply onPurchaseItem and
 * onPurchaseLogged.
 */
package com.pridalio.comico.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.reflect.TypeToken;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.ApiCallbacks.PageIdCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.FixedChargePriceVO.FixedChargePriceItemVO;
import com.pridalio.comico.data.UserInfoVO;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.data.sns.SnsAccount;
import com.pridalio.comico.data.sns.SnsMappingList;
import com.pridalio.comico.dialog.FixedChargeHelpDialog;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.EventManager.EventData;
import com.pridalio.comico.manager.EventManager.EventListener;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.JsonParser2;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.FoldingScrollView;
import com.pridalio.comico.widget.MeasureListener;
import com.pridalio.comico.widget.SlideScrollView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;

import org.json.JSONObject;

/**
 * Acts as click listener for its own buttons and price options, as EventManager listener for the
 * ids registered in addEventListeners, and as measure listener for the scroller, whose callbacks
 * it ignores.
 */
public abstract class AbstractFixedChargeActivity extends BaseActivity implements View.OnClickListener, EventListener, MeasureListener
{
	private final String							logTag											= FixedChargeActivity.class.getSimpleName();
	
	/**
	 * Intent extra; when true, the screen shows only the products for the given fixed_charge_id or
	 * title_id, and the model's shared list is not copied into priceList when the price list event
	 * arrives.
	 */
	public static final String						FIXED_CHARGE_SHOW_SELECT_ONLY					= "fixed_charge_show_select_only";
	
	private ComicoActionBar							actionBar;
	private FoldingScrollView						scroller;
	protected LinearLayout							scrollerContent;
	protected LinearLayout							productContainer;
	private View									purchaseButton;
	private SlideScrollView							bannerView;
	/**
	 * Set only when the auto payment page returns with an order-success URI; onResume runs after
	 * onActivityResult, logs the purchase once and then resets it.
	 */
	private boolean									purchaseCompleted								= false;
	/**
	 * Item id of the auto-payment product being ordered, or -1 when none; a cancelled payment page
	 * uses it to cancel the order, and both cancel callbacks reset it.
	 */
	private int										pendingBillId									= -1;
	/**
	 * Mirrors whether a price option is currently selected; populateProductList enables the
	 * purchase button only when this is set and at least one product is not in use.
	 */
	private boolean									itemSelected									= false;
	private boolean									purchasing										= false;
	/**
	 * Stays null until loadEventPage's callback sets it; the scroller is built only once both this
	 * and priceList are non-null.
	 */
	private EventPageListVO							eventPageData									= null;
	/**
	 * Linked account list, loaded only outside the global build; purchase() needs it before it
	 * lets an auto-payment option through.
	 */
	private SnsMappingList							snsMapping										= null;
	private int										fixedChargeId;
	private boolean									showSelectOnly;
	/**
	 * Holds Object[]{FixedChargePriceVO, FixedChargePriceItemVO} pairs copied from option view
	 * tags in purchase(); onResume and the purchase-complete handler read the pair at index 0.
	 */
	private ArrayList<Object>						selectedItems									= new ArrayList<Object>();
	/**
	 * List being shown: the model's shared container, a per-title result, or a copy filtered to
	 * one fixed charge id by applyPriceList.
	 */
	private FixedChargePriceContainerVO				priceList										= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fixed_charge_activity);
		
		readIntent(getIntent());
		initActionBar();

		addEventListeners();
		
		// Normal mode, or select-only with an id, goes through refreshData for prices, mappings
		// and banners. Select-only without an id relies on the title request that readIntent
		// started, so only banners load here. Example: extras with select-only true and title_id
		// 12 leave fixedChargeId at -1, so only loadEventPage runs.
		if (!showSelectOnly || fixedChargeId >= 0)
		{
			refreshData(true);
		}
		else
		{
			if (eventPageData == null)
				loadEventPage();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Unregisters the same ids that onCreate registered, so EventManager stops calling into
		// this finished activity.
		removeEventListeners();
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Only the auto payment return sets this, so coin purchases are not logged here.
		if (purchaseCompleted)
		{
			if (selectedItems.size() > 0)
			{
				FixedChargePriceVO product = (FixedChargePriceVO)(((Object[])selectedItems.get(0))[0]);
				FixedChargePriceItemVO priceItem = (FixedChargePriceItemVO)(((Object[])selectedItems.get(0))[1]);
				
				// Description is the item id and price id joined by a dash; item 12 with price id
				// 3 gives "12-3".
				String description = Integer.toString(product.getItemId()) + "-" + Integer.toString(priceItem.getPriceId());
				float price = priceItem.getPrice();
				String currency = UserSession.getCurrentUnit();
				
				// A non-zero analytics result is only logged; the app events logger and the
				// subclass hook still run.
				int result = GameAnalytics.tracePurchase(description, price,  price, currency, 0);
				if (result != 0) {
					AppLog.d("Analytics purchase fixed charge period ticket error - " + GameAnalytics.getResultMessage(result));
				}

				AppEventsLogger logger = AppEventsLogger.newLogger(this);

				Bundle params = new Bundle();
				params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
				
				// Currency.getInstance throws IllegalArgumentException unless getCurrentUnit
				// returns an ISO 4217 code.
				logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), params);

				onPurchaseLogged(description, price, currency);
			}
			
			// Cleared even when nothing was logged, so a later purchase starts from an empty
			// selection.
			selectedItems.clear();
		}
		
		// Reset on every resume, so a completed purchase is logged at most once.
		purchaseCompleted = false;
		
		// Forces a reload when any in-use product has already expired; for example, an expire time
		// of 1000 ms against a current time of 2000 ms triggers refreshData, and the loop stops at
		// the first such product.
		if (priceList != null)
		{
			ArrayList<FixedChargePriceVO> list = priceList.getListAll();
			if (list != null)
			{
				long nowTime = System.currentTimeMillis();
				
				for (FixedChargePriceVO item : list)
				{
					if (item.onUse())
					{
						if (item.getExpireDate() < nowTime)
						{
							refreshData(true);
							break;
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		Resources rs = getResources();
		switch (requestCode)
		{
			// returned from the SKT webtoon free page
			case 20010:
				// Returning from the web page started by purchase() with request code 20010 clears
				// the purchasing flag, whatever the result code.
				purchasing = false;
				break;
			// returned from the auto payment billing page
			case 20009:
				// Request code 20009 is the one the auto-payment-reserved handler uses to open
				// AutoPaymentActivity.
				switch (resultCode)
				{
					case Activity.RESULT_CANCELED:
						Toast.makeText(this, rs.getString(R.string.billing_cancel), Toast.LENGTH_SHORT).show();
						
						// Cancels the reserved order on the server; both callbacks reset
						// pendingBillId, so the same cancel is not sent twice.
						if (pendingBillId >= 0)
						{
							ApiRequests.cancelFixedChargeAutoPaymentItem(this, UserSession.getToken(), UserSession.getId(), pendingBillId, new PagedObjectCallback() {
	
								@Override
								public void onComplete()
								{
									pendingBillId = -1;
								}
	
								@Override
								public void onError(int errorCode, String message)
								{
									pendingBillId = -1;
								}
							});
						}
						break;
						
					case Activity.RESULT_OK:
						{
							if (data != null)
							{
								final String scheme = data.getDataString();
								
								// Only a returned URI starting with the orderSuccess scheme counts
								// as success; any other non-null data shows the failure toast.
								if (scheme.startsWith("autopayment://orderSuccess"))
								{
									Toast.makeText(this, rs.getString(R.string.billing_success), Toast.LENGTH_SHORT).show();
									// onResume, which runs after onActivityResult, sees this flag
									// and logs the purchase.
									purchaseCompleted = true;
									
									// Reloads the price list so the bought product appears as in
									// use.
									refreshData(true);
									
									// The user state and profile requests each store their result
									// in the model; each reserves the same dispatch on success and
									// on error, so it fires whichever way a request ends.
									ApiRequests.getUserState(this, UserSession.getToken(), UserSession.getId(), new ObjectCallback() {

										@Override
										public void onComplete(Object result)
										{
											UserStateVO vo = (UserStateVO)result;
											
											ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
											if (model != null)
												model.setUserData(vo);
											
											EventManager.getInstance().reserveDispatcher(3006, 2048, 2);
										}

										@Override
										public void onError(int errorCode, String message)
										{
											EventManager.getInstance().reserveDispatcher(3006, 2048, 2);
										}
										
									});
									
									ApiRequests.getUserProfile(this, UserSession.getToken(), UserSession.getId(), new ObjectCallback() {

										@Override
										public void onComplete(Object result)
										{
											UserInfoVO vo = (UserInfoVO)result;
											
											ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
											if (model != null)
												model.setUserProfile(vo);
											
											EventManager.getInstance().reserveDispatcher(3006, 2048, 2);
										}

										@Override
										public void onError(int errorCode, String message)
										{
											EventManager.getInstance().reserveDispatcher(3006, 2048, 2);
										}
										
									});
									
									// Outside the global build, the server's "data" boolean
									// decides whether popup type 0 is shown; a null reply shows
									// nothing.
									if (!AppConfig.isGlobal())
									{
										ApiRequests.checkHangamePopup(this, UserSession.getToken(), UserSession.getId(), new PagedObjectCallback()
										{

											@Override
											public void onComplete(JSONObject json)
											{
												if (json == null)
													return;

												boolean show = json.optBoolean("data", false);
												if (show)
													showHangamePopupOfType(0);
											}
										});
									}
								}
								else
								{
									Toast.makeText(this, rs.getString(R.string.billing_fail), Toast.LENGTH_SHORT).show();
								}
							}

							// Cleared for every RESULT_OK return, including one with null data.
							pendingBillId = -1;
						}
						break;
				}
		}
	}
	
	@Override
	public void onEvent(int eventId, EventData data)
	{
		super.onEvent(eventId, data);
		
		switch (eventId)
		{
			// fixed charge purchase complete
			case 2104:
				{
					// Reads the product before selectedItems is cleared, because the popup text
					// and the navigation below still need it.
					final FixedChargePriceVO product = (FixedChargePriceVO)(((Object[])selectedItems.get(0))[0]);
					
					purchasing = false;
					selectedItems.clear();
					refreshData(true);
					
					// Runs the popup through runOnUiThread so it is shown on the UI thread
					// whatever thread dispatched the event.
					runOnUiThread(
							new Runnable() {
			
								@Override
								public void run()
								{
									PopupHelper.showPopup(AbstractFixedChargeActivity.this,
											73728,
											getString(R.string.purchase_done),
											getString(R.string.fixed_charge_purchase_description, product.getItemName()),
											getString(R.string.cancel),
											getString(R.string.fixed_charge_move_to_fixed_charge_home),
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											switch (which) {
												case DialogInterface.BUTTON_POSITIVE:

													// Only the positive button acts, and only when the
													// sub-home is not the main screen. It dispatches a
													// series of events, opens SubHomeActivity on the
													// fixed charge tab for the bought item, and finishes
													// this screen. Cancel just closes the popup.
													if (!AppConfig.useSubHomeAsMain()) {
				
														EventManager.getInstance().dispatcher(55);
				
														EventManager.getInstance().dispatcher(52);
														EventManager.getInstance().dispatcher(53);
														EventManager.getInstance().dispatcher(54);
														EventManager.getInstance().dispatcher(56);
														int fixedChargeId = product.getItemId();
														Intent intent = new Intent(AbstractFixedChargeActivity.this, SubHomeActivity.class);
														Bundle extras = new Bundle();
														int constantId = R.id.button_sub_tab_bar_fixed_charge_menu;
														extras.putInt("sub_home_index_id", constantId);
														extras.putInt("title_content_type", 6);
														extras.putInt("fixed_charge_id", fixedChargeId);
														intent.putExtras(extras);
														startActivity(intent);
														
														finish();
													}													

													break;
											}
										}
									});
								}
					});
				}
				break;
			case 11:
			{
				Intent intent;
				// Returns to the home screen; FLAG_ACTIVITY_CLEAR_TOP drops the activities above
				// it, and this one finishes as well.
				if (AppConfig.useSubHomeAsMain())
				{
					intent = new Intent(AbstractFixedChargeActivity.this, SubHomeActivity.class);
					Bundle extras = new Bundle();
					extras.putInt("title_content_type", 0);
					intent.putExtras(extras);
				}
				else
				{
					intent = new Intent(AbstractFixedChargeActivity.this, MainHomeActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
			}
				break;
			case 34:
			case 36:
				// Reloads the account mappings, so a newly linked account is known before the next
				// auto-payment check.
				loadSnsMapping();
				break;
			// price list or event page loaded
			case 2102:
			case 2147:
			{
				// Price-list and event-page events both land here, and the build waits for
				// whichever arrives last. Example: if the event page arrives first, priceList is
				// still null and nothing happens; the later price list event fills priceList and
				// builds.
				this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
						if (model != null)
						{
							// A select-only screen keeps its own filtered or per-title list
							// instead of the model's full list.
							if (!showSelectOnly)
							{
								FixedChargePriceContainerVO data = model.getFixedChargePriceList();
								if (data != null)
									priceList = data;
							}
							
							if (priceList != null && eventPageData != null)
							{
								// buildScroller sets up views only on its first call, while
								// populateProductList rebuilds the rows every time.
								buildScroller();
								populateProductList();
							}
						}
						
					}
				});
			}
				break;
			// auto payment order reserved
			case 2124:
				{
					if (data != null)
					{
						// The reply JSON is the first option of the event data, placed there by
						// purchase()'s success callback.
						if (data.optionList != null && data.optionList.size() > 0)
						{
							JSONObject result = (JSONObject)data.optionList.get(0);
							if (result != null)
							{
								long billId = result.optLong("billId");
								String reserveOrderNo = result.optString("reserveOrderNo");
								String orderSheetUrl = result.optString("orderSheetUrl");
								
								boolean paycoLinkedUser = result.optBoolean("paycoLinkedUser", false);
								
								// optString returns an empty string for a missing key, so the
								// length checks skip the payment page when any field is absent;
								// billId must also be positive.
								if (billId > 0L && reserveOrderNo != null && reserveOrderNo.length() > 0 && orderSheetUrl != null && orderSheetUrl.length() > 0)
								{
									Intent intent = new Intent(AbstractFixedChargeActivity.this, AutoPaymentActivity.class);
									
									Bundle extras = new Bundle();
									extras.putLong(AutoPaymentActivity.TAG_BILL_ID, billId);
									extras.putString(AutoPaymentActivity.TAG_RESERVE_ORDER_NUMBER, reserveOrderNo);
									extras.putString(AutoPaymentActivity.TAG_ORDER_SHEET_URL, orderSheetUrl);
									
									// The access token is added only for users whose reply marks
									// them as linked.
									if (paycoLinkedUser)
									{
										String paycoAccessToken = result.optString("paycoAccessToken");
										extras.putString(AutoPaymentActivity.TAG_PAYCO_ACCESS_TOKEN, paycoAccessToken);
									}
									
									intent.putExtras(extras);
									startActivityForResult(intent, 20009);
								}
							}
						}
					}
				}
				
				// Cleared on every auto-payment reply, whether or not the payment page was opened.
				purchasing = false;
				break;
				
		}
	}
	
	@Override
	protected ComicoActionBar getComicoActionBar()
	{
		return actionBar;
	}
	
	/**
	 * Measure callbacks from the scroller need no action on this screen.
	 */
	@Override
	public void onMeasureFinish(int width, int height)
	{
		// do nothing
	}
	
	@Override
	public void onMeasureFinish(int width, int height, int paddingTop) {}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.fixed_charge_purchase_button:
				purchase();
				break;
				
			case R.id.fixed_charge_history_button:
				// The history screen needs a logged-in user; otherwise the login popup is shown
				// instead.
				if (!AppConstants.IS_LOGGED_IN)
				{
					showLoginPopup();
				}
				else
				{
					Intent intent = new Intent(AbstractFixedChargeActivity.this, FixedChargeHistoryActivity.class);
				    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				    startActivity(intent);
				}

				break;
				
			case R.id.fixed_charge_list_button:
				{
					// The list button's parent must be the row that populateProductList tagged
					// with its FixedChargePriceVO; any other tag makes the tap do nothing.
					Object tag = ((View)view.getParent()).getTag();
					if (tag != null && tag instanceof FixedChargePriceVO)
					{
						// Dispatches 55 before opening the sub-home at the product's fixed charge
						// tab, and the rest after it, then finishes this screen.
						EventManager.getInstance().dispatcher(55);
						
						Intent intent = new Intent(AbstractFixedChargeActivity.this, SubHomeActivity.class);
						Bundle extras = new Bundle();
						int constantId = R.id.button_sub_tab_bar_fixed_charge_menu;
						extras.putInt("sub_home_index_id", constantId);
						extras.putInt("title_content_type", 6);
						extras.putInt("fixed_charge_id", ((FixedChargePriceVO)tag).getItemId());
						intent.putExtras(extras);
						startActivity(intent);
						
						EventManager.getInstance().dispatcher(54);
						EventManager.getInstance().dispatcher(52);
						EventManager.getInstance().dispatcher(53);
						EventManager.getInstance().dispatcher(56);
						EventManager.getInstance().dispatcher(57);
						
						finish();
					}
					
				}
				break;
				
			case R.id.fixed_charge_question:
				showFixedChargeHelp();
				break;
		}
	}
	
	// ///////////////////////////////////////////////////////////
	// Private Methods
	// ///////////////////////////////////////////////////////////
	
	private void readIntent(Intent intent)
	{
		// Without extras, fixedChargeId keeps its field default of 0 and showSelectOnly stays
		// false.
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			fixedChargeId = extras.getInt("fixed_charge_id", -1);
			showSelectOnly = extras.getBoolean(FIXED_CHARGE_SHOW_SELECT_ONLY, false);
			
			if (showSelectOnly)
			{
				final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

				// A positive title_id takes precedence over fixed_charge_id and fetches that
				// title's price list straight into priceList.
				int titleId = extras.getInt("title_id", -1);
				if (titleId > 0) {
					ApiRequests.getFixedChargePriceListForTitle(this, UserSession.getToken(), UserSession.getId(),
							titleId,
							AppConstants.USE_ADULT_FEATURE && model.useAdultContent(),
							new ObjectCallback() {

								@Override
								public void onComplete(Object result) {
									if (result == null)
										return;

									FixedChargePriceContainerVO data = (FixedChargePriceContainerVO) result;
									if (data == null)
										return;

									priceList = data;
									// Builds only when the event page is already loaded; otherwise
									// the event-page handler builds later with this list.
									if (priceList != null && eventPageData != null) {
										buildScroller();
										populateProductList();
									}
								}

								@Override
								public void onError(int errorCode, String message) {
								}
							}
					);
				} else if (fixedChargeId > 0) {
					// Uses the model's cached list when there is one; otherwise requests it and
					// reads it back from the model once the request completes. Errors are ignored,
					// so the list stays unset.
					FixedChargePriceContainerVO data = model.getFixedChargePriceList();
					if (data != null)
						applyPriceList(data);
					else {
						ApiRequests.getFixedChargePriceList(this, UserSession.getToken(), UserSession.getId(),
								AppConstants.USE_ADULT_FEATURE && model.useAdultContent(),
								new BaseCallback() {

									@Override
									public void onComplete() {
										FixedChargePriceContainerVO list = model.getFixedChargePriceList();
										applyPriceList(list);
									}

									@Override
									public void onError(int errorCode, String message) {
									}
								});
					}
				}
			}
		}
	}
	
	/**
	 * Copies into a new container only the products whose item id equals fixedChargeId; for
	 * example, ids 3, 5 and 3 with fixedChargeId 3 give two products. The rows are built only when
	 * at least one matches. There is no check on eventPageData, and buildScroller then skips
	 * banners when it is null.
	 */
	private void applyPriceList(FixedChargePriceContainerVO list)
	{
		priceList = new FixedChargePriceContainerVO();
		
		for (FixedChargePriceVO item : list.getListAll())
		{
			if (item.getItemId() == fixedChargeId)
			{
				priceList.getListAll().add(item);
			}
		}
		
		if (priceList.getListAll().size() > 0)
		{
			buildScroller();
			populateProductList();
		}
	}
	
	private void initActionBar()
	{
		// The bar shows navigation and the fixed charge purchase title.
		actionBar = (ComicoActionBar)findViewById(R.id.fixed_charge_action_bar);
		actionBar.useNavigation(true);
		
		actionBar.setTitle(getResources().getString(R.string.myhome_fixed_charge_item_purchase));
	}
	
	private void buildScroller()
	{
		// One-time setup guarded by the scroller being null; later price or banner updates only
		// refill the rows through populateProductList.
		if (scroller == null)
		{
			purchaseButton = findViewById(R.id.fixed_charge_purchase_button);
			purchaseButton.setOnClickListener(this);
			
			scroller = (FoldingScrollView)findViewById(R.id.myhome_fixed_charge_scroller);
			scroller.setOnMeasureFinishListener(this);
			
			ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			scroller.setFillViewport(false);

			findViewById(R.id.fixed_charge_purchase_button_container).setVisibility(View.VISIBLE);
			
			scrollerContent = (LinearLayout)inflater.inflate(R.layout.fixed_charge_scroller, scroller, false);
			scrollerContent.findViewById(R.id.fixed_charge_history_button).setOnClickListener(this);
			scrollerContent.findViewById(R.id.fixed_charge_question).setOnClickListener(this);
			productContainer = (LinearLayout)scrollerContent.findViewById(R.id.myhome_fixed_charge_item_container);
			
			ViewGroup bannerContainer = null;
			if (eventPageData != null)
			{
				eventPageData.restoreList();
				
				ArrayList<BannerVO> bannerList = eventPageData.getBannerList();
				
				// adult banners are only kept when the adult feature is on and the user may see them
				boolean useAdult = AppConstants.IS_LOGGED_IN && model.showAdultImage();
				// When adult banners may be shown, the list is kept as it is.
				if (AppConstants.USE_ADULT_FEATURE && useAdult)
				{
					;
				}
				else if (eventPageData != null)
				{
					if (bannerList != null)
					{
						// Walks backwards so removing a banner does not shift the indices still to
						// be checked.
						for (int i = bannerList.size() - 1; i >= 0; --i)
						{
							BannerVO banner = bannerList.get(i);
							if (banner.isAdult)
								bannerList.remove(banner);
						}
					}
				}
				
				// With no banners left after filtering, no banner container is inflated, and the
				// scroller gets only the content view.
				bannerContainer = bannerList.size() > 0 ? (ViewGroup)inflater.inflate(R.layout.banner_separator_top, scroller, false) : null;
				if (bannerContainer == null)
				{
					;
				}
				else
				{
					bannerView = ((SlideScrollView)bannerContainer.findViewById(R.id.myhome_banner));
					
					bannerView.setEventData(bannerList);
					bannerView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							Object tag = view.getTag();
							if (tag != null && tag instanceof BannerVO)
							{
								BannerVO banner = (BannerVO)tag;
								// Banner taps pass the tagged BannerVO to the session handler with
								// this screen's code.
								UserSession.handleEventClick(AbstractFixedChargeActivity.this, banner, ScreenCodes.MYHOME_FIXED_CHARGE);
							}
						}
					});

				}
			}
			scroller.setExtraViews(bannerContainer, null, scrollerContent);
		}
	}
	
	protected void refreshData(boolean forced)
	{
		// Forces a reload of the price list. Mappings load only outside the global build, and the
		// event page loads only once, while it is still null.
		loadPriceList(forced);
		
		if (!AppConfig.isGlobal())
			loadSnsMapping();
		
		if (eventPageData == null)
			loadEventPage();
	}
	
	private void loadPriceList(boolean forced)
	{
		ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
		if (model != null)
		{
			FixedChargePriceContainerVO data = model.getFixedChargePriceList();
			// A forced call or an empty cache clears priceList and asks the model to reload; the
			// price list handler later picks up the model's list.
			if (forced || data == null)
			{
				priceList = null;
				model.requestFixedChargePriceList(false);
			}
			else
			{
				// A cached list is used at once and built straight away when banners are already
				// loaded.
				priceList = data;
				if (priceList != null && eventPageData != null)
				{
					buildScroller();
					populateProductList();
				}
			}
		}
	}
	
	private void loadEventPage()
	{
		String token = UserSession.getToken();
		String id = UserSession.getId();
		
		PageIdCallback callback = new PageIdCallback() {
			
			@Override
			public void onComplete()
			{
				// On success, reads the stored page for this screen code from the model; both
				// outcomes dispatch 2147 so the build check runs.
				ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
				if (model != null)
					eventPageData = model.getEventPageDataForPage(ScreenCodes.MYHOME_FIXED_CHARGE);
				
				EventManager.getInstance().dispatcher(2147);

			}
			
			@Override
			public void onError(int errorCode, String message) {
				// Error -4025 gets an empty page so the products still show without banners. Any
				// other error leaves eventPageData null, so the price list and event page handlers
				// do not build.
				if (errorCode == -4025) {
					eventPageData = new EventPageListVO();
				}
				
				EventManager.getInstance().dispatcher(2147);
			}
		};

		callback.setPageId(ScreenCodes.MYHOME_FIXED_CHARGE);

		if (AppConstants.USE_ADULT_FEATURE)
		{
			// The adult variant of the event list is requested only when the adult feature is on.
			ApiRequests.getAdultEventList(this, token, id, ScreenCodes.MYHOME_FIXED_CHARGE, -1, callback);
		}
		else
		{
			ApiRequests.getEventList(this, token, id, ScreenCodes.MYHOME_FIXED_CHARGE, -1, callback);
		}
	}
	
	private void loadSnsMapping()
	{
		if (!AppConfig.isGlobal())
		{
			ApiRequests.getSnsIdMappingList(this, new PagedObjectCallback() {

				@Override
				public void onComplete(JSONObject json)
				{
					if (json != null)
					{
						// The mapping is parsed from the "data" key; a null reply or an error
						// keeps the previous value.
						snsMapping = (SnsMappingList)JsonParser2.parseObject(json, new TypeToken<SnsMappingList>(){}.getType(), "data");
					}
				}

				@Override
				public void onError(int errorCode, String message)
				{
					// do nothing
				}
				
			});
		}
	}
	
	protected void populateProductList()
	{
		if (priceList != null)
		{
			ArrayList<FixedChargePriceVO> list = priceList.getListAll();
			if (list != null)
			{
				// Counts products in use to decide the button state; for example, 3 products with
				// 2 in use and an option selected enable it, while 3 of 3 in use disable it.
				int usingCount = 0;
				for (FixedChargePriceVO item : list)
				{
					if (item.onUse())
						++usingCount;
				}
				
				if (usingCount != list.size() && itemSelected)
					purchaseButton.setEnabled(true);
				else
					purchaseButton.setEnabled(false);
				
				// Each call discards the previous rows, along with their selection state, before
				// inflating new ones.
				productContainer.removeAllViews();
				Resources rs = getResources();
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				SimpleDateFormat sdf;
				// The global build shows day-first expiry dates; the other build shows year-first.
				if (AppConfig.isGlobal())
				{
					sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				}
				else
				{
					sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
				}
				// last item in use that is renewed by auto payment
				FixedChargePriceVO autoPaymentItem = null;
				
				for (int i = 0; i < list.size(); ++i)
				{
					FixedChargePriceVO item = list.get(i);
					
					// In select-only mode with an id, only rows for that fixed charge id are
					// built.
					if (showSelectOnly && fixedChargeId >= 0)
					{
						if (item.getItemId() != fixedChargeId)
							continue;
					}
					
					ViewGroup productHolder = (ViewGroup)inflater.inflate(R.layout.fixed_charge_product_list_item, scrollerContent, false);
					// The row tag is read by the list button handler and by purchase().
					productHolder.setTag(item);
					
					TextView textView = (TextView)productHolder.findViewById(R.id.fixed_charge_product_title);
					if (textView != null)
					{
						textView.setText(item.getItemName());
					}
					
					LinearLayout productList = (LinearLayout)productHolder.findViewById(R.id.fixed_charge_product_list);
					textView = (TextView)productHolder.findViewById(R.id.fixed_charge_product_on_use);
					
					// An in-use product hides its options and shows one of three notices with its
					// expiry: the webtoon-free text with the period description, the plain text
					// when the auto payment state is 0, or the auto-payment text.
					if (item.onUse())
					{
						productList.setVisibility(View.GONE);
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(item.getExpireDate());
						
						String content = item.getItemPeriodDescription();
						
						if (item.onUseSktWebtoonFree() && content != null && content.length() > 0)
						{
							textView.setText(String.format(rs.getString(R.string.myhome_fixed_charge_use_notice_simple), content, new String("(~" + sdf.format(cal.getTime())) + ")"));
						}
						else if (item.getAutoPaymentState() == 0)
						{
							textView.setText(String.format(rs.getString(R.string.myhome_fixed_charge_use_notice), item.getItemName(), item.getItemPeriodName(), new String("(~" + sdf.format(cal.getTime())) + ")"));
						}
						else
						{
							textView.setText(String.format(rs.getString(R.string.myhome_fixed_charge_use_notice_autopayment), item.getItemName(), item.getItemPeriodName(), new String("(~" + sdf.format(cal.getTime())) + ")"));
							// If several products renew by auto payment, the last one wins; it
							// goes to onPurchaseItem after the loop, or null if there is none.
							autoPaymentItem = item;
						}
					}
					else
					{
						textView.setVisibility(View.GONE);

						if (productList != null)
						{
							// This local list of price options shadows the priceList field within
							// the block.
							ArrayList<FixedChargePriceItemVO> priceList = item.getListAll();
							if (priceList != null)
							{
								String coinUnit = getResources().getString(R.string.coin);
								String wonUnit = getResources().getString(R.string.krw);
								int priceListSize = priceList.size();
								
								int productAreaVerticalPadding = (int)rs.getDimensionPixelSize(R.dimen.myhome_coin_product_area_vertical_padding);

								for (int j = 0; j < priceListSize; ++j)
								{
									FixedChargePriceItemVO priceItem = priceList.get(j);
									
									ViewGroup productItemHolder = (ViewGroup)inflater.inflate(R.layout.coin_product_item, productList, false);

									// The first option gets top padding and the last gets bottom
									// padding, each with its height grown by the same amount. With
									// a single option only the top branch runs.
									if (j == 0)
									{
										productItemHolder.setPadding(0, productAreaVerticalPadding, 0, 0);
										
										productItemHolder.getLayoutParams().height += productAreaVerticalPadding;
									}
									else if (j >= priceListSize - 1)
									{
										productItemHolder.setPadding(0, 0, 0, productAreaVerticalPadding);
										
										productItemHolder.getLayoutParams().height += productAreaVerticalPadding;
									}
									
									productItemHolder.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_bg_red));
									// The product and option pair stored as a tag is what
									// purchase() collects into selectedItems.
									productItemHolder.setTag(new Object[] { item, priceItem });
									productItemHolder.setOnClickListener(itemClickListener);
									
									textView = (TextView)productItemHolder.findViewById(R.id.product_content);
									if (textView != null)
									{
										textView.setText(priceItem.getPeriodDescription());
									}

									textView = (TextView)productItemHolder.findViewById(R.id.coin_product_price);
									if (textView != null)
									{
										// "%,d" groups thousands by the default locale, so 1200
										// shows as "1,200". The won unit is used for auto-payment
										// and webtoon-free options, and the coin unit for all
										// others.
										textView.setText(String.format("%,d %s", Integer.valueOf(priceItem.getPrice()), (priceItem.isAutoPayment() || priceItem.isSktWebtoonFree()) ? wonUnit : coinUnit));
									}
									
									productList.addView(productItemHolder);
								}
							}
						}
					}
					
					productHolder.findViewById(R.id.fixed_charge_list_button).setOnClickListener(this);
					productContainer.addView(productHolder);
				}
				
				// Called after every rebuild, so subclasses see the current auto-payment item or
				// null.
				onPurchaseItem(autoPaymentItem);
			}
		}
	}
	
	private void showFixedChargeHelp()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Opens the help dialog under its fragment tag through the support fragment manager.
		new FixedChargeHelpDialog().show(ft, FixedChargeHelpDialog.FRAGMENT_TAG);
	}
	
	private void purchase()
	{
		if (productContainer != null)
		{
			// Rebuilds the selection from the views each time. Rows in use are skipped, and at
			// most one selected option is taken per row because of the break.
			selectedItems.clear();
			long totalPrice = 0L;
			boolean needsSktWebtoonFree = false;
			
			for (int i=0;i<productContainer.getChildCount();i++)
			{
				ViewGroup productItemHolder = (ViewGroup)productContainer.getChildAt(i);
				
				FixedChargePriceVO fixedChargePriceVO = (FixedChargePriceVO)productItemHolder.getTag();
				if (!fixedChargePriceVO.onUse())
				{
					ViewGroup priceListContainer = (ViewGroup)productItemHolder.findViewById(R.id.fixed_charge_product_list);
					if (priceListContainer != null)
					{
						for (int j=0;j<priceListContainer.getChildCount();j++)
						{
							View v = priceListContainer.getChildAt(j);
							
							if (v.isSelected())
							{
								Object tag = v.getTag();
								if (tag != null)
								{
									selectedItems.add(tag);
									FixedChargePriceItemVO selectedItem = ((FixedChargePriceItemVO)((Object[])tag)[1]);
									if (selectedItem != null)
									{
										// Auto-payment options add nothing to the coin total; for
										// example, a 300-coin option gives a total of 300, and a
										// lone auto-payment option gives 0.
										if (!selectedItem.isAutoPayment())
											totalPrice += selectedItem.getPrice();
										
										// Each selected option overwrites this flag, so the last
										// selected option decides it.
										needsSktWebtoonFree = selectedItem.isSktWebtoonFree();
									}
								}
								
								break;
							}
						}
					}
				}
			}
			
			ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
			if (model != null)
			{
				boolean unsupportedPurchase = false;
				
				// auto payment needs a linked PAYCO or NE ID account
				if (!AppConfig.isGlobal() && selectedItems.size() > 0 && ((FixedChargePriceItemVO)((Object[])selectedItems.get(0))[1]).isAutoPayment())
				{
					// Starts as unsupported, and only a mapping entry whose code is one of the two
					// accepted ones clears it; a mapping that was never loaded keeps the purchase
					// blocked.
					unsupportedPurchase = true;
					
					if (snsMapping != null)
					{
						for (SnsAccount account : snsMapping.getSnsIdMappingList())
						{
							String code = account.getSnsCode();
							if (code.equals("payco") || code.equals("neid"))
							{
								unsupportedPurchase = false;
								break;
							}
						}
					}
				}
				
				if (unsupportedPurchase)
				{
					// The positive button opens MyInfoActivity to link an account. The negative
					// button clears every option's selection and disables the purchase button. No
					// purchase is sent either way.
					PopupHelper.showPopup(this,
							8192,
							null,
							getString(R.string.popup_purchase_need_map_payco),
							getString(R.string.cancel),
							getString(R.string.map_now),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											Intent intent = new Intent(AbstractFixedChargeActivity.this, MyInfoActivity.class);
											startActivity(intent);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											itemSelected = false;
											purchaseButton.setEnabled(false);
											if (productContainer != null)
											{
												for (int i=0;i<productContainer.getChildCount();i++)
												{
													ViewGroup vg = (ViewGroup)productContainer.getChildAt(i);
													vg = (ViewGroup)vg.findViewById(R.id.fixed_charge_product_list);
													for (int j=0;j<vg.getChildCount();j++)
													{
														vg.getChildAt(j).setSelected(false);
													}
												}
											}
											break;
									}
								}
							});
					
					return;
				}
				
				// The coin balance must cover the total unless a webtoon-free option is chosen;
				// for example, 200 coins against a total of 300 shows the lack popup.
				long diamond = model.getCoin();
				
				if (!needsSktWebtoonFree && diamond < totalPrice)
				{
					showCoinLackPopup();
				}
				else
				{
					final int selectedSize = selectedItems.size();
					// purchasing blocks a second request while one is in flight. The 2104 and 2124
					// handlers and the return from the web page clear it.
					if (!purchasing && selectedSize > 0)
					{
						purchasing = true;
						
						String token = UserSession.getToken();
						String id = UserSession.getId();
						
						// A webtoon-free option opens the web page with request code 20010 instead
						// of calling a purchase API.
						if (needsSktWebtoonFree)
						{
							Intent intent = new Intent(this, EventWebActivity.class);
							Bundle extras = new Bundle();
							extras.putString("event_page_url", ComicoUrls.getSktWebtoonFreeUrl());
							intent.putExtras(extras);
							startActivityForResult(intent, 20010);
						}
						else
						{
							// Sends one request per selected pair, and each callback reserves an
							// event carrying selectedSize on success and on error. Auto-payment
							// orders lead to the reserved-order handler, which opens the payment
							// page; coin purchases lead to the purchase-complete handler.
							for (Object pair : selectedItems)
							{
								Object priceItem[] = (Object[])pair;
								if (priceItem != null && priceItem.length > 1)
								{
									final FixedChargePriceItemVO item = (FixedChargePriceItemVO)priceItem[1];
									if (item.isAutoPayment())
									{
										// The item id is kept so that cancelling on the payment
										// page can cancel this order.
										pendingBillId = ((FixedChargePriceVO)priceItem[0]).getItemId();
										ApiRequests.purchaseFixedChargeAutoPaymentItem(this, token, id, pendingBillId, item.getPriceId(), new PagedObjectCallback() {

											@Override
											public void onComplete(JSONObject json)
											{
												EventManager.getInstance().reserveDispatcher(45, 2124, selectedSize, json);
											}

											@Override
											public void onError(int errorCode, String message)
											{
												// The error path reserves the same event without the
												// JSON reply.
												EventManager.getInstance().reserveDispatcher(45, 2124, selectedSize);
											}
											
										});
									}
									else
									{
										ApiRequests.purchaseFixedChargeItem(this, token, id, ((FixedChargePriceVO)priceItem[0]).getItemId(), item.getPriceId(), new BaseCallback() {

											@Override
											public void onComplete()
											{
												EventManager.getInstance().reserveDispatcher(33, 2104, selectedSize);
											}

											@Override
											public void onError(int errorCode, String message)
											{
												EventManager.getInstance().reserveDispatcher(33, 2104, selectedSize);
											}
											
										});
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Makes option selection screen-wide and exclusive: a tapped option toggles, and every other
	 * option in every row is cleared. Example: tapping A selects it and enables the button;
	 * tapping A again deselects it and disables the button.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			if (productContainer != null)
			{
				ViewGroup container = (ViewGroup)v.getParent();
				
				boolean selected = false;
				
				for (int i=0;i<productContainer.getChildCount();i++)
				{
					ViewGroup vg = (ViewGroup)productContainer.getChildAt(i);
					vg = (ViewGroup)vg.findViewById(R.id.fixed_charge_product_list);
					// Finds the row whose option list holds the tapped view by comparing the list
					// with the view's parent.
					if (vg.equals(container))
					{
						for (int j=0;j<vg.getChildCount();j++)
						{
							View selectedItem = vg.getChildAt(j);
							if (selectedItem.equals(v))
							{
								selectedItem.setSelected(!selectedItem.isSelected());
								selected = selectedItem.isSelected();
							}
							else
							{
								selectedItem.setSelected(false);
							}
						}
					}
					else
					{
						for (int j=0;j<vg.getChildCount();j++)
						{
							vg.getChildAt(j).setSelected(false);
						}
					}
				}
				
				if (selected)
				{
					purchaseButton.setEnabled(true);
				}
				else
				{
					purchaseButton.setEnabled(false);
				}
				
				// Kept in sync so that populateProductList restores the right button state after a
				// rebuild.
				itemSelected = selected;
			}
		}
	};
	
	private void addEventListeners()
	{
		EventManager eventManager = EventManager.getInstance();
		if(eventManager != null)
		{
			// This set of ids must match removeEventListeners, so that onDestroy drops every
			// registration made here.
			eventManager.addEventListener(11, this);
			eventManager.addEventListener(2102, this);
			eventManager.addEventListener(2104, this);
			eventManager.addEventListener(2124, this);
			eventManager.addEventListener(2147, this);
			eventManager.addEventListener(34, this);
			eventManager.addEventListener(36, this);
		}
	}
	
	private void removeEventListeners()
	{
		EventManager eventManager = EventManager.getInstance();
		if(eventManager != null)
		{
			eventManager.removeEventListener(11, this);
			eventManager.removeEventListener(2102, this);
			eventManager.removeEventListener(2104, this);
			eventManager.removeEventListener(2124, this);
			eventManager.removeEventListener(2147, this);
			eventManager.removeEventListener(34, this);
			eventManager.removeEventListener(36, this);
		}
	}
	
	/**
	 * Called after each list build with the last in-use auto-payment product, or null if there is
	 * none.
	 */
	protected abstract void onPurchaseItem(FixedChargePriceVO priceItem);
	/**
	 * Called from onResume after an auto-payment purchase has been sent to the analytics and app
	 * events loggers, with the same description, price and currency.
	 */
	protected abstract void onPurchaseLogged(String description, float price, String currency);
}
