/*
 * Builds one scrolling home screen for a single content type, read from the "title_content_type"
 * argument, out of blocks whose data sits in the application's ComicoModel. onCreateView parses
 * the arguments, registers with EventManager for codes chosen by that type and calls setupViews,
 * which inflates the layout and binds whatever the model already caches. onResume runs
 * refreshOnResume, whose loadData either rebinds cached data or, once five minutes have passed for
 * that type, starts model and API requests. onEvent receives the registered codes, hops to the UI
 * thread and calls the matching bind method, so blocks are filled from cache first and again when
 * a code arrives. When AppConfig.useSubHomeAsMain() is true the fragment also chains popups, a
 * tutorial or permission guide, and deep links from arguments or stored Singular and Adjust data,
 * while subclasses supply sharing, missions, the event list and the deep-link activity name.
 */
package com.pridalio.comico.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.MyHomeActivity;
import com.pridalio.comico.activity.PermissionGuideActivity;
import com.pridalio.comico.activity.SimpleListActivity;
import com.pridalio.comico.activity.SubHomeActivity;
import com.pridalio.comico.activity.ToastWebActivity;
import com.pridalio.comico.activity.TutorialActivity;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryActivity;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryType;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.ApiCallbacks.PageIdCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.BestCommentVO;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.FixedChargeItemListVO;
import com.pridalio.comico.data.FixedChargeItemVO;
import com.pridalio.comico.data.ItemContainerVO;
import com.pridalio.comico.data.ItemVO;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.LinkVO;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.NoticeListVO;
import com.pridalio.comico.data.ManagerCommentListVO;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.dialog.PopupBannerDialog;
import com.pridalio.comico.dialog.RentalTicketArriveDialog;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.BandBannerView;
import com.pridalio.comico.widget.CircleImageView;
import com.pridalio.comico.widget.ComicoBlockBanner;
import com.pridalio.comico.widget.ComicoBlockContent;
import com.pridalio.comico.widget.ComicoBlockFoldingList;
import com.pridalio.comico.widget.ComicoBlockList;
import com.pridalio.comico.widget.ComicoBlockPackage;
import com.pridalio.comico.widget.ComicoBlockSimple;
import com.pridalio.comico.widget.ComicoBlockTab;
import com.pridalio.comico.widget.ComicoBlockTextBox;
import com.pridalio.comico.widget.ComicoFooterImageView;
import com.pridalio.comico.widget.FoldingScrollView;
import com.pridalio.comico.widget.RollingTabBar;
import com.pridalio.comico.widget.RollingText;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.SlideScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public abstract class SubHomeFragment extends Fragment implements View.OnClickListener, EventManager.EventListener, RollingTabBar.ItemClickListener, ScrollListener
{
	private static final String logTag = SubHomeFragment.class.getSimpleName();
	/**
	 * Declared final with a literal, so it is a compile-time constant and can serve as a case
	 * label in the handler's switch; event 25 sends it, and onDestroyView removes any copy still
	 * queued.
	 */
	private final int messageWhat = 4096;
    private ComicoBlockFoldingList rankingBlock;
    private ComicoBlockList bestCommentBlock;
    private ComicoBlockTab genreBlock;
    private LinearLayout recommendBlock;
    private ComicoBlockSimple newBlock;
    private ComicoBlockSimple bestSellerBlock;
    private ViewGroup fixedChargeBlock;
    private View tagSearchBlock;
    private ViewGroup missionBlock;
    private ViewGroup rentalTicketBlock;
    private Space missionSpace;
    /**
     * Set when the user taps the rental ticket close button, so bindRentalTicketCount keeps the
     * block hidden even when a positive count arrives later; event 11 resets it to false.
     */
    private boolean rentalTicketClosed;
    private ComicoBlockPackage packageBlock;
    private ComicoBlockContent eventBlock;
    private BandBannerView bandBanner;
    private SlideScrollView mainBannerSlider;
    /**
     * Scratch rectangle that bindCommentPreview fills with the comment bubble background's
     * padding, reused across calls instead of allocating a new one each time.
     */
    private Rect paddingRect = new Rect();
    private View separatorView;
    private LinearLayout footerBlock;
    private ViewGroup scrollContainer;
    private ViewGroup commentBlock;
    private ViewGroup bannerContainer;
    /**
     * Null until applyEventBanners first runs; both bindFixedChargeRecommendData overloads test it
     * before handing the scroll views to mainScroller, so the views are attached only after event
     * banners have been applied.
     */
    private ArrayList<BannerVO> eventList = null;
    /**
     * One inflated chunk per fixed-charge category the account may see, each tagged with its
     * ItemVO; the fixed-charge bind methods find a chunk by comparing getItemId() with the
     * requested category id. Null until inflateFixedChargeGroups finds a menu list, and emptied
     * and nulled in releaseViews.
     */
    private ArrayList<ViewGroup> fixedChargeGroups;
    private ComicoBlockBanner freeBlock;
    private ComicoBlockContent waitToFreeBlock;
    private View noticeBlock;
    /**
     * True from the moment a PopupBannerDialog is committed until its dismiss wrapper runs;
     * showRandomPopupBanner refuses to open a second banner while it is set.
     */
    private boolean popupShowing = false;
    /**
     * Holds the result of showPendingPopups, so it stays true while a banner, coin, gift or
     * purchase-limit popup is open; events 2139 and 2140 and showPendingPopups itself do nothing
     * while it is true, and dismissListener or the popups' buttons clear it.
     */
    private boolean eventPopupShowing = false;
    /**
     * Keeps a second RentalTicketArriveDialog from being added while one is up; cleared in that
     * dialog's button handler together with model.clearGiftPopup().
     */
    private boolean giftPopupShowing = false;
    /**
     * Set when parseArguments opened a deep link target; the next refreshOnResume skips
     * showPendingPopups for that pass and then resets it to false.
     */
    private boolean deepLinkHandled = false;
    /**
     * Set by refreshOnResume when a deep link was handled and consumed a few lines later in the
     * same call, where it triggers showTutorialOrPermission before being cleared again.
     */
    private boolean permissionCheckPending = false;
    /**
     * Cached copies of the model's showAdultImage and useAdultContent (the next field);
     * refreshAdultFlags updates both only when AppConstants.USE_ADULT_FEATURE is on, otherwise
     * they stay false, and the bind methods pass them to the blocks' setAdultStatus.
     */
    private boolean showAdultImage;
    private boolean useAdultContent;
    /**
     * Title and article ids to open from a deep link; parseArguments reads them with -1 as the
     * absent value, handleSingularDeepLink and handleAdjustDeepLink may overwrite them from a URI,
     * and openDeepLinkTarget resets both to -1 after use.
     */
    private int deepLinkTitleId;
    private int deepLinkArticleId;
    /**
     * A value above 0 makes openDeepLinkTarget open the event tab in preference to a title; it is
     * reset to -1 along with deepLinkContentType and deepLinkAdult after each attempt.
     */
    private int deepLinkEventId = -1;		// event id from deeplink
    private int deepLinkContentType;	// content type to move to
    private boolean deepLinkAdult;		// adult content from deeplink
    /**
     * Time in milliseconds of the last banner popup; showRandomPopupBanner opens another only when
     * more than 60000 ms (one minute) have passed, so two resumes 30 seconds apart show at most
     * one banner.
     */
    private long lastPopupTime;
    /**
     * Whether the band banner is currently slid into view; onScroll flips it when the scroll
     * offset crosses zero, and animateBandBanner reads it to pick the target offset and the
     * end-of-animation action.
     */
    private boolean bandBannerShown;
    /**
     * Set when parseArguments hands the screen to another tab through changeContentTypeWithOption,
     * so the following refreshOnResume skips loadData once; refreshOnResume clears it right after
     * the check.
     */
    private boolean skipNextLoad = false;
	private View rootView;
	private FoldingScrollView mainScroller;
	/**
	 * Content type from the arguments, -1 when missing; it picks the layout in setupViews, the
	 * event codes registered, the model lists each bind method reads and the page id sent to the
	 * API, and it must not change between registerEventListeners and unregisterEventListeners or
	 * listeners would be left behind.
	 */
	private int contentType;
    /**
     * Title and article ids from plain (non deep link) arguments; the title-opening callback in
     * parseArguments uses them, forwarding articleId only when it is 0 or more.
     */
    private int titleId;
    private int articleId;
    /**
     * Set by refreshAdultStatus when it is called while the activity is paused; refreshOnResume
     * clears it and calls refreshAdultStatus again so the change reaches the screen.
     */
    private boolean resumePending;
    /**
     * True from the menu-list request in onCreateView; setupViews and refreshOnResume return at
     * once while it is set. onResume clears it after its own refreshOnResume, and the handler,
     * woken by event 25, retries every 200 ms until it is false and then builds the views.
     */
    private boolean menuLoading;
    /**
     * Outside listener set through setOnScrollListener; the three ScrollListener callbacks forward
     * to it when it is set, and releaseViews drops it.
     */
    private ScrollListener scrollListener;
    /**
     * Last scroll offset passed to onScroll; bindBandBanner replays it so a freshly bound band
     * banner matches the current position.
     */
    private int scrollY;
    /**
     * Passed to each band banner animation, so the slide starts slowly and speeds up.
     */
    private Interpolator interpolator = new AccelerateInterpolator();
    
    /**
     * Handler tied to the looper of the thread that constructs the fragment; it reacts only to
     * messageWhat, which rebuilds and refreshes the screen once the menu list has loaded.
     */
    private Handler handler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		switch(msg.what)
    		{
    		case messageWhat:
    			// While the menu list is still loading the message re-posts itself every 200 ms
    			// instead of building views against missing menu data.
    			if(menuLoading)
    			{
    				sendEmptyMessageDelayed(messageWhat, 200L);
    			}
    			else
    			{
    				BaseActivity act = (BaseActivity)getActivity();
            		// The fragment may have been detached or its activity torn down while the
            		// message waited, so nothing is built in that case.
            		if(act != null && !act.isFinishing() && !act.isDestroyed())
            		{
            			act.runOnUiThread(new Runnable()
            			{
							@Override
							public void run()
							{
								// setupViews must run first: refreshOnResume and its loadData bind
								// into the block fields that setupViews has just looked up, and
								// both return early while menuLoading is true.
								setupViews();
								refreshOnResume();
							}
            			});
            		}
    			}
    			break;
    		}
    	}
    };
    
    /**
     * Item listener for the random event block; the tag must be exactly a BannerVO
     * (getClass().equals, so subclasses are ignored), and the click is logged and then passed to
     * UserSession.handleEventClick with this type's page id.
     */
    private View.OnClickListener eventClickListener = new View.OnClickListener()
    {
    	@Override
		public void onClick(View v)
		{
    		Object tag = v.getTag();
    		if(tag != null && tag.getClass().equals(BannerVO.class))
    		{
    			FragmentActivity activity = getActivity();
    			if(activity != null)
    			{
    				// send action log
    				ActionLogger.clicked(activity, "01webtoon", "eventClick", ((BannerVO)tag).id);
    				UserSession.handleEventClick(activity, (BannerVO)tag, getHomeWebPageId());
    			}
    		}
		}
    };
    
    /**
     * More-button listener for the random event block; it logs the click and lets the subclass
     * open the event list through openEventList.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener()
    {
    	@Override
		public void onClick(View v)
		{
    		FragmentActivity activity = getActivity();
    		if(activity != null)
    		{
    			ActionLogger.clicked(activity, "00more", "event");
    			openEventList(activity);
    		}
		}
    };
    
    /**
     * Shared dismiss hook for the popup chain: the banner dialog's wrapper, the gift dialog and
     * the cancel buttons of the coin and purchase-limit popups (with a null dialog) all call it,
     * so closing one popup lets the next pending one open.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
    {
    	@Override
		public void onDismiss(DialogInterface dialog)
		{
    		eventPopupShowing = false;
			final BaseActivity activity = (BaseActivity)getActivity();
			if(activity != null)
			{
	    		handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
			    		if(!activity.isPaused())
			    		{ // 이벤트 팝업이 다 실행될때까지 다른 팝업은 나중에 오픈한다
			    			// The result goes back into eventPopupShowing, so if another popup
			    			// opens the flag stays true and the chain continues when that popup is
			    			// dismissed.
			    			eventPopupShowing = showPendingPopups();
			    		}
			    		
					}
				}, 100L); // 0.1초 딜레이 줘서 이벤트 팝업이 다 닫힌 다음 다른 팝업들이 실행되도록 함
			}
		}
    };
    
	
	/**
	 * Argument parsing comes first because contentType decides which event codes are registered
	 * and which layout setupViews inflates; refreshAdultFlags runs before any block is bound so
	 * blocks start with the current adult settings.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		parseArguments(getArguments());
		registerEventListeners();
		refreshAdultFlags();
		
		// Inflated without attaching to the container; the root is kept in rootView so setupViews
		// can find views later and releaseViews can strip its children.
		ViewGroup view = (ViewGroup)(rootView = (ViewGroup)((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sub_home_main_fragment, container, false));
		
		Activity activity = getActivity();
		if(activity != null)
		{
			ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
			// Without a menu list, the setupViews call below returns immediately; views are built
			// later when event 25 reaches onEvent and the handler runs setupViews and
			// refreshOnResume.
			if(model != null && model.getMenuList() == null)
			{ // request menu list
				menuLoading = true;
				model.requestMenuList();
			}
		}
		
		setupViews();
		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		// Listeners are removed first so no event posts a bind against views that releaseViews is
		// about to null; the queued rebuild message is removed for the same reason.
		unregisterEventListeners();
		handler.removeMessages(messageWhat);
		releaseViews();
		super.onDestroyView();
	}
    
    
    /**
     * Runs refreshOnResume on each resume and clears menuLoading afterwards, so the first resume
     * skips the refresh while the menu list loads and a later resume proceeds past that check.
     */
    @Override
    public void onResume()
    {
    	super.onResume();
    	refreshOnResume();
    	menuLoading = false;
    }
	
	
	/**
	 * Called for each registered code, possibly off the UI thread, so view work is wrapped in
	 * runOnUiThread and many runnables re-check getActivity() because the fragment may detach
	 * before they run.
	 */
	@Override
	public void onEvent(int eventCode, final EventManager.EventData event)
	{
		final BaseActivity activity = (BaseActivity)getActivity();
		if(activity == null)
		{
			return;
		}
		ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
		switch(eventCode)
		{
		// Code 10 refreshes adult flags and block images on the UI thread; under
		// AppConfig.isGlobal() a Boolean true first option skips the rest, otherwise the rental
		// ticket block is reset to zero (which hides it), its count is requested again and the
		// mission block is shown.
		case 10:
            activity.runOnUiThread(new Runnable()
            {
				@Override
				public void run()
				{
					if(getActivity() != null)
					{
			        	refreshAdultFlags();
		            	refreshAdultStatus();
		            	
		            	Object option;
		            	boolean adult;
		            	if(AppConfig.isGlobal() && event != null && event.optionList != null && event.optionList.size() > 0
		            			&& (option = event.optionList.get(0)) != null && option instanceof Boolean)
		            	{
		            		adult = (Boolean)option;
		            	}
		            	else
		            	{
		            		adult = false;
		            	}
		            	if(!adult)
		            	{
		            		bindRentalTicketCount(0);
		            		requestRentalTicketCount();
		            		setMissionVisible(true);
		            	}
					}
				}
            });
			break;
		// Code 11 forgets the user's earlier close of the rental ticket block so a later positive
		// count shows it again, then refreshes adult state, hides the rental ticket block and
		// shows the mission block.
		case 11:
			rentalTicketClosed = false;
            activity.runOnUiThread(new Runnable()
            {
				@Override
				public void run()
				{
					if(getActivity() != null)
					{
			        	refreshAdultFlags();
		            	refreshAdultStatus();
			        	setRentalTicketVisible(false);
			        	setMissionVisible(true);
					}
				}
            });
			break;
		// Code 25 wakes the handler, which builds the views and refreshes them once menuLoading is
		// false.
		case 25:
            if(getActivity() != null)
            {
            	handler.sendEmptyMessage(messageWhat);
            }
            break;
		case 26:
            if(getActivity() != null)
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        bindFooter();
                    }
                });
            }
            break;
            
        // Code 29 is ignored while the activity is paused or going away; refreshOnResume calls
        // handleAdjustDeepLink on the next resume, and the model's stored link is not cleared when
        // this case skips it.
        case 29:
            if(activity.isPaused() || activity.isDestroyed() || activity.isFinishing())
            {
            	break;
            }
            activity.runOnUiThread(new Runnable()
            {
            	@Override
            	public void run()
            	{
            		handleAdjustDeepLink();
            	}
            });
            break;
            
		// Posted to the UI thread. mainScroller is null until the views are built, and then the
		// scroll is skipped.
		case 1004:
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(mainScroller != null)
					{
						mainScroller.smoothScrollTo(0, 0);
					}
				}
			});
			break;
			
		// Codes 1009 and 2056 are registered only with the adult feature; flags and blocks are
		// refreshed and the event page is rebound through loadEventPage, which filters adult
		// banners by the new state.
		case 1009:
		case 2056:
            if(AppConstants.USE_ADULT_FEATURE)
            {
	            activity.runOnUiThread(new Runnable()
	            {
					@Override
					public void run()
					{
						if(getActivity() != null)
			        	{
				        	refreshAdultFlags();
							refreshAdultStatus();
				            loadEventPage(getPageIdForType());
			        	}
					}
	            });
            }
			break;
			
		// Each of these codes is registered by one content type (0 to 5 and 7), so one case serves
		// every such type's recommend-block refresh.
		case 2002:
		case 2003:
		case 2004:
		case 2063:
		case 2203:
		case 2303:
		case 2406:
            activity.runOnUiThread(new Runnable()
            {
				@Override
				public void run()
				{
					if(getActivity() != null)
					{
						bindRecommendBlock();
					}
				}
            });
			break;
			
		// Same pattern for the ranking block: one code per content type, all mapped to
		// bindRankingBlock.
		case 2023:
		case 2024:
		case 2025:
		case 2061:
		case 2207:
		case 2307:
		case 2402:
            activity.runOnUiThread(new Runnable()
            {
				@Override
				public void run()
				{
					if(getActivity() != null)
					{
						bindRankingBlock();
					}
				}
            });
            break;
            
		// 2026 is registered by types 0 to 4, so the event value carries the content type and only
		// the screen whose type matches rebinds its best comments.
		case 2026:
            activity.runOnUiThread(new Runnable()
            {
				@Override
				public void run()
				{
					if(getActivity() != null && event != null && contentType == (int)event.value)
					{
						bindBestCommentBlock();
					}
				}
            });
			break;
			
		// Package block codes, one per content type, all mapped to bindPackageBlock.
		case 2032:
		case 2033:
		case 2034:
		case 2062:
		case 2209:
		case 2309:
		case 2404:
        	activity.runOnUiThread(new Runnable()
        	{
				@Override
				public void run()
				{
					if(getActivity() != null)
					{
						bindPackageBlock();
					}
				}
        	});
        	break;
        	
		// For these codes the free block is rebound only when the event value is 0; any other
		// value breaks out here, while 2094 and 2416 reach the same bind without that test.
		case 2037:
		case 2038:
		case 2058:
		case 2206:
		case 2306:
		case 2400:
			if(event == null || (int)event.value != 0)
			{
				break;
			}
			// fall through
		case 2094:
		case 2416:
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(getActivity() != null)
					{
						bindFreeBlock();
					}
				}
			});
			break;
			
		// The new block is rebound only when the second option equals this screen's content type
		// and the first option is 1; both are cast to Integer. For example options [1, 2] on a
		// type 2 screen rebind, [0, 2] or [1, 3] do not.
		case 2045:
		case 2046:
		case 2047:
		case 2122:
		case 2200:
		case 2300:
		case 2417:
			if(event != null && event.optionList != null && event.optionList.size() > 1 &&
				((Integer)event.optionList.get(1)).intValue() == contentType &&
				((Integer)event.optionList.get(0)).intValue() == 1)
			{
	            activity.runOnUiThread(new Runnable()
	            {
					@Override
					public void run()
					{
						if(getActivity() != null)
						{
							bindNewBlock();
						}
					}
	            });
			}
			break;
			
		// Rebinds the notice rolling text, which bindNoticeBlock shows only on the main screen.
		case 2051:
			if(getActivity() != null)
            {
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						bindNoticeBlock();
					}
				});
            }
			break;
			
		// 2053 is registered by type 0, whose free block shows today's day-of-week list with sort
		// 0; the block is rebound only when the first option equals
		// UserSession.getDayOfWeekIndex() and the second is 0.
		case 2053:
    		if(event != null && event.optionList != null &&
    				event.optionList.size() > 1 &&
    				((Integer)event.optionList.get(0)).intValue() == UserSession.getDayOfWeekIndex() &&
    				((Integer)event.optionList.get(1)).intValue() == 0)
    		{
                activity.runOnUiThread(new Runnable()
                {
					@Override
					public void run()
					{
						if(getActivity() != null)
						{
							bindFreeBlock();
						}
					}
                });
    		}
			break;
			
		// 2060 is registered by type 5 and 2403 by type 7; both read a fixed list in
		// bindBestCommentBlock, so no content-type check is needed here.
		case 2060:
		case 2403:
            activity.runOnUiThread(new Runnable()
            {
				@Override
				public void run()
				{
					if(getActivity() != null)
					{
						bindBestCommentBlock();
					}
				}
            });
			break;
			
		// Genre title codes for types 5 and 7 fill the tabs that bindGenreBlock created.
		case 2070:
		case 2409:
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(getActivity() != null)
					{
						bindGenreTitles();
					}
				}
			});
			break;
			
		// 2075 is shared by types 1 to 4; only the screen whose type equals the event value
		// rebinds.
		case 2075:
            activity.runOnUiThread(new Runnable()
            {
				@Override
				public void run()
				{
					if(getActivity() != null && event != null && (int)event.value == contentType)
					{
						bindBestSellerBlock();
					}
				}
            });
			break;
			
		// The event value is a fixed-charge category id whose ranking is rebound inside its chunk.
		case 2096:
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(getActivity() != null)
					{
						bindFixedChargeRanking((int)event.value);
					}
				}
			});
			break;
			
		// Options are category ids; duplicates and ids of 0 or less are skipped through idList, so
		// options [3, 3, 0, 5] bind and request categories 3 and 5 once each. The bind is posted
		// to the UI thread while the genre title request is sent from the current thread.
		case 2099:
			if(event.optionList != null && event.optionList.size() > 0)
			{
				ArrayList<Integer> idList = new ArrayList<Integer>();
				for(Integer item : (ArrayList<Integer>)(ArrayList)event.optionList)
				{
					final int itemId = item;
					if(itemId > 0 && !idList.contains(itemId))
					{
						idList.add(Integer.valueOf(itemId));
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if(getActivity() != null)
								{
									bindFixedChargeRecommend(itemId);
								}
							}
						});
						// Genre titles for this category are requested right after its tabs are
						// queued for binding; case 2107 later places the titles.
						requestFixedChargeRecommendGenres(itemId);
					}
				}
			}
			break;
			
		// The first option is a category id; only that category's recommend tabs are refilled, and
		// no request is issued.
		case 2107:
			if(event.optionList != null && event.optionList.size() > 0)
			{
				final int itemId = (Integer)event.optionList.get(0);
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(getActivity() != null)
						{
							bindFixedChargeRecommendData(itemId);
						}
					}
				});
			}
			break;
			
		// Rebinds the fixed-charge ranking strip of a normal home screen when the first option
		// equals contentType.
		case 2112:
			if(event.optionList != null && event.optionList.size() > 0 && ((Integer)event.optionList.get(0)).intValue() == contentType)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(getActivity() != null)
						{
							bindFixedChargeRankingBlock();
						}
					}
				});
			}
			break;
			
		// Genre tabs exist only for types 5 and 7, so any other screen ignores 2121.
		case 2121:
			if(getActivity() != null)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(contentType == 5 || contentType == 7)
						{
							bindGenreBlock();
						}
					}
				});
			}
			break;
			
		// Options list content types; when one equals this screen's type and the cached
		// wait-to-free list has a title list, the block is rebound.
		case 2135:
			if(event != null && event.optionList != null && event.optionList.size() > 0 && model != null)
			{
				for(int i = 0; i < event.optionList.size(); i++)
				{
					if(contentType == ((Integer)event.optionList.get(i)).intValue())
					{
						TitleContainerVO titleList = model.getHomeWaitToFreeTitleList(contentType);
						if(titleList != null && titleList.getListAll() != null && getActivity() != null)
						{
							getActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									bindWaitToFreeBlock();
								}
							});
						}
						// This break leaves the for loop, not the switch, so a content type listed
						// twice still triggers a single bind.
						break;
					}
				}
			}
			break;
			
		// Pending popups are shown only while the subhome is the main screen, the activity is in
		// the foreground and no popup chain is running.
		case 2139:
		case 2140:
			if(AppConfig.useSubHomeAsMain() && !activity.isPaused() && !eventPopupShowing)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showPendingPopups();
					}
				});
			}
			break;
			
		// Tag box refresh, only for the screen whose type equals the event value.
		case 2143:
			if(getActivity() != null && event != null && (int)event.value == contentType)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(getActivity() != null)
						{
							bindTagBox();
						}
					}
				});
			}
			break;
			
		default:
			break;
		}
	}
	
	
	
	/**
	 * Scroll state and spring-back callbacks from mainScroller are passed on unchanged to the
	 * outside listener when one is set.
	 */
	@Override
	public void onScrollStateChange(int type, int state)
	{
		if(scrollListener != null)
		{
			scrollListener.onScrollStateChange(type, state);
		}
	}

	@Override
	public void onSpringBack(int type, int state)
	{
		if(scrollListener != null)
		{
			scrollListener.onSpringBack(type, state);
		}
	}
	
	/**
	 * The state argument is the scroll offset: 0 or less shows the band banner and anything
	 * greater hides it, and the animation runs only on a change, so scrolling 0 to 120 to 300
	 * slides it out once and returning to 0 slides it back.
	 */
	@Override
	public void onScroll(int type, int state)
	{
    	if(state <= 0)
    	{
    		if(!bandBannerShown)
    		{
    			bandBannerShown = true;
    			animateBandBanner();
    		}
    	}
    	else
    	{
    		if(bandBannerShown)
    		{
    			bandBannerShown = false;
    			animateBandBanner();
    		}
    	}
    	
    	// Stored before forwarding so bindBandBanner can later replay the current offset.
    	scrollY = state;
    	
    	if(scrollListener != null)
    	{
			scrollListener.onScroll(type, state);
    	}
	}
	
	/**
	 * Handles the policy links, notice more button, footer share button and web link that
	 * setupViews, bindNoticeBlock and bindFooter wire to this fragment.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id)
		{
		case R.id.terms_of_use:
			openWebPage(WebPageFragment.PageType.terms_of_usage);
			break;
		case R.id.privacy_policy:
			openWebPage(WebPageFragment.PageType.privacy_policy);
			break;
		case R.id.juvenile_policy:
			openWebPage(WebPageFragment.PageType.juvenile_policy);
			break;
		case R.id.sub_notice_more:
			openWebPage(WebPageFragment.PageType.notice);
			break;
		case R.id.footer_share_sns:
			shareSns();
			break;
		case R.id.go_to_web:
		{
			// Opens the share URL in an external viewer as a new task.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ComicoUrls.getSnsShareUrl()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
			break;
		}
	}
	
	/**
	 * ItemClickListener for TabBar
	 */
	@Override
	public void onItemClick(int id, String tabName)
	{
	}
	
	/**
	 * Replaces any earlier outside listener; passing null stops forwarding.
	 */
	public void setOnScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}
	
	/**
	 * Reads the arguments once, from onCreateView. Missing keys fall back to -1 or null, so absent
	 * deep link data leads to no navigation from this method.
	 */
	private void parseArguments(Bundle arguments) {
		if(arguments != null)
		{
			contentType = arguments.getInt("title_content_type", -1);
	        int innerId = arguments.getInt("sub_home_inner_id", -1);

	        // Tab ids given as sub_home_inner_id are passed to onItemClick, which does nothing in
	        // this class.
	        switch(innerId)
	        {
	        case R.id.button_sub_tab_bar_day_of_week:
	        case R.id.button_sub_tab_bar_ranking:
	        	onItemClick(innerId, null);
	        	break;
	        	
	        default:
	            break;
	        }
	        
	        // Deep link and navigation keys are read only when the subhome is the main screen,
	        // then removed from the arguments Bundle so a later parse of the same Bundle does not
	        // repeat the navigation.
	        if(AppConfig.useSubHomeAsMain())
	        {
	            titleId = arguments.getInt("title_id", -1);
	            articleId = arguments.getInt("article_id", -1);
	            deepLinkTitleId = arguments.getInt("deep_link_title_id", -1);
	            deepLinkArticleId = arguments.getInt("deep_link_article_id", -1);
	            final int deepLinkExtraEtc = arguments.getInt("extra_etc", -1);
	            final int deepLinkMoveToId = arguments.getInt("extra_move_to_id", -1);
	            int genreId = arguments.getInt("genre_id", -1);
	            int recommendId = arguments.getInt("recommend_id", -1);
	            int eventId = arguments.getInt("event_id", -1);
	            arguments.getBoolean("extra_adult", false);

	            String pageId = arguments.getString("deep_link_page_id", null);
	            arguments.getString("deep_link_fixed_charge_id", null);
	            
	            arguments.remove("title_id");
	            arguments.remove("article_id");
	            arguments.remove("extra_etc");
	            arguments.remove("extra_move_to_id");
	            arguments.remove("deep_link_title_id");
	            arguments.remove("deep_link_article_id");
	            arguments.remove("genre_id");
	            arguments.remove("recommend_id");
	            arguments.remove("event_id");
	            arguments.remove("deep_link_page_id");
	            arguments.remove("deep_link_fixed_charge_id");
	            
	            // The keys are already removed at this point, so if the activity is gone the
	            // navigation is dropped rather than kept for later.
	            BaseActivity activity = (BaseActivity)getActivity();
	            if(activity == null || activity.isDestroyed() || activity.isFinishing())
	            {
	            	return;
	            }
	            
	            // The first matching branch wins: deep link title, page id, genre, recommend,
	            // event, plain title, then stored Singular and Adjust links; with genre_id 12 and
	            // title_id 34 both present only the genre tab opens.
	            if(deepLinkTitleId >= 0)
	            { // open title from deeplink
	            	deepLinkHandled = openDeepLinkTarget();
	            }
	            else if(pageId != null)
	            { // open specific page from deeplink
	            	// A page id is turned into an intent by UserSession; a null intent opens
	            	// nothing.
	            	Intent intent = UserSession.getIntentByPageId(activity, pageId);
					if(intent != null)
					{
						startActivity(intent);
					}
	            }
	            else if(genreId > 0)
		        {
		        	// The activity switches to another tab, so the next refreshOnResume skips
		        	// loadData for this screen; the chosen id travels to that tab in a new Bundle.
		        	skipNextLoad = true;
		        	Bundle b = new Bundle();
		        	b.putInt("sub_home_inner_id", genreId);
		            ((SubHomeActivity)activity).changeContentTypeWithOption(contentType, R.id.button_sub_tab_bar_genre, b, true);
		        }
		        else if(recommendId > 0)
		        {
		        	skipNextLoad = true;
		        	Bundle b = new Bundle();
		        	b.putInt("extra_etc", recommendId);
		            ((SubHomeActivity)activity).changeContentTypeWithOption(contentType, R.id.button_sub_tab_bar_recommend, b, true);
		        }
		        else if(eventId > 0)
		        {
		        	skipNextLoad = true;
		        	Bundle b = new Bundle();
		        	b.putInt("extra_etc", eventId);
		            ((SubHomeActivity)activity).changeContentTypeWithOption(contentType, R.id.button_sub_tab_bar_event, b, true);
		        }
	            else if(titleId > 0)
	            {
	            	// The title is fetched first so its adult flag can be checked before the
	            	// article list opens.
	            	ApiRequests.getSingleTitle(activity, UserSession.getToken(), UserSession.getId(), titleId, true, new PagedObjectCallback()
	            	{
						@Override
						public void onComplete(JSONObject jso)
						{
							TitleVO data = new TitleVO(jso.optJSONObject("data"));
							if(data != null)
							{
								BaseActivity activity = (BaseActivity)getActivity();
								if(activity != null && !activity.isDestroyed() && !activity.isFinishing())
								{
									// Opens when the adult feature is off, the fetched title is
									// not adult, or the activity's requestCheckAdult returns true.
									if(!AppConstants.USE_ADULT_FEATURE || !data.isAdult || activity.requestCheckAdult())
									{
										Intent intent = new Intent(activity, ArticleListActivity.class);
										Bundle extras = new Bundle();
										extras.putInt("title_id", titleId);
										extras.putInt("title_content_type", contentType);
										// Here extra_adult comes from contentType being 5 rather
										// than from data.isAdult; move-to and etc extras are
										// forwarded only when they are 0 or more.
										extras.putBoolean("extra_adult", contentType == 5);
										if(articleId >= 0)
										{
											extras.putInt("article_id", articleId);
										}
										if(deepLinkMoveToId >= 0)
										{
											extras.putInt("extra_move_to_id", deepLinkMoveToId);
										}
										if (deepLinkExtraEtc >= 0) {
											extras.putInt("extra_etc", deepLinkExtraEtc);
										}
										intent.putExtras(extras);
										startActivity(intent);
									}
								}
							}
						}
						
						// Errors are swallowed, so a failed title fetch opens nothing.
						@Override
						public void onError(int errorCode, String message) { }
	            	});
	            }
	            else
	            { // open event from deeplink
		            // Stored Singular data is tried first; Adjust data is read only when the
		            // Singular attempt opened nothing.
		            deepLinkHandled = handleSingularDeepLink();
		            if(!deepLinkHandled)
		            { // check adjust deeplink data
		            	deepLinkHandled = handleAdjustDeepLink();
		            }
	            }
	    	}
		}
	}
	
	
	/**
	 * Overlays are set on the block before the type check; types 0 and 5 then hide it and null the
	 * field, so bindBestSellerBlock and releaseViews skip it for those screens.
	 */
	private void initBestSellerBlock(ViewGroup container)
	{
		bestSellerBlock = (ComicoBlockSimple)container.findViewById(R.id.sub_best_seller_block);
		bestSellerBlock.showOverlayGift(true);
        bestSellerBlock.showOverlayContentType(contentType == 5 || contentType == 7);
        bestSellerBlock.showTitleIcon(true);
		switch(contentType)
		{
		case 0:
		case 5:
			bestSellerBlock.setVisibility(View.GONE);
			bestSellerBlock = null;
			break;
		default:
			// Other types route title taps through the shared itemClickListener.
			bestSellerBlock.setItemClickListener(itemClickListener);
			break;
		}
	}
	
	/**
	 * The fixed-charge strip starts visible; bindFixedChargeRankingBlock hides it when the menu
	 * list does not enable menu 6.
	 */
	private void initFixedChargeBlock(ViewGroup container)
	{
		fixedChargeBlock = (ViewGroup)container.findViewById(R.id.sub_fixed_charge_block);
		if(fixedChargeBlock != null)
		{
			fixedChargeBlock.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The tag search block starts hidden; bindTagBox shows it once the model holds tags for this
	 * type.
	 */
	private void initTagSearchBlock(ViewGroup container)
	{
		tagSearchBlock = container.findViewById(R.id.sub_simple_tag_search_block);
		if(tagSearchBlock != null)
		{
			tagSearchBlock.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns -1 for types without a name string (6 and unknown values), which bindFreeBlock
	 * treats as having no type name.
	 */
	private int getContentTypeTitleRes()
	{
		int resId = -1;
		switch(contentType)
		{
		case 0:	resId = R.string.content_type_webtoon;	break;
		case 1:	resId = R.string.content_type_volume;		break;
		case 2:	resId = R.string.content_type_novel;		break;
		case 3:	resId = R.string.content_type_video;		break;
		case 4:	resId = R.string.content_type_movie;		break;
		case 5:	resId = R.string.content_type_adult;		break;
		case 7:	resId = R.string.content_type_kids;	break;
		}
		return resId;
	}
	
	/**
	 * Leaves the cached flags untouched when the adult feature is off or the model is missing; it
	 * calls getActivity() without a null check, so it must run while the fragment is attached.
	 */
	private void refreshAdultFlags()
	{
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
		if(model != null && AppConstants.USE_ADULT_FEATURE)
		{
			useAdultContent = model.useAdultContent();
			showAdultImage = model.showAdultImage();
		}
	}
	
	/**
	 * Does nothing unless the subhome is the main screen, or when the activity is null or
	 * destroyed.
	 */
	private void openWebPage(WebPageFragment.PageType page)
	{
		if(AppConfig.useSubHomeAsMain())
		{
			BaseActivity activity = (BaseActivity)getActivity();
			if(activity == null || activity.isDestroyed())
			{
				return;
			}
			
			Intent intent = new Intent(activity, ToastWebActivity.class);
			// The PageType enum value itself is sent as the "toast_url" extra.
			intent.putExtra("toast_url", page);
			startActivity(intent);
		}
	}
	
	/**
	 * Shared item listener whose behaviour depends on the exact class of the view's tag: TitleVO,
	 * TitleChangeSortVO and BestCommentVO open the article list after logging, and TitlePackageVO
	 * is handed to the activity.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();
			if(tag != null)
			{
				if(tag.getClass().equals(TitleVO.class))
				{
					TitleVO data = (TitleVO)tag;
					
					// Blocks tag their item parent with a String label through setTagToItemParent,
					// for example "periodicFree" in bindFreeBlock; that label becomes the logged
					// action name.
					if(v.getParent() != null && ((ViewGroup)v.getParent()).getTag() != null && ((ViewGroup)v.getParent()).getTag() instanceof String)
					{ // send action log
						ActionLogger.clickedWithContentType(getActivity(), contentType, (String)((ViewGroup)v.getParent()).getTag(), data.titleId);
					}
					
					// The adult gate: the title opens when the feature is off, the title is not
					// adult, or requestCheckAdult returns true.
					if(!AppConstants.USE_ADULT_FEATURE || !data.isAdult || ((BaseActivity)getActivity()).requestCheckAdult())
					{
						// A title is not opened while the activity is paused or when
						// UserSession.canStartActivity() refuses.
						if(UserSession.canStartActivity() && !((BaseActivity)getActivity()).isPaused())
						{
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
				else if(tag.getClass().equals(TitleChangeSortVO.class))
				{
					// Ranking rows wrap their title in titleData; a row without one is neither
					// logged nor opened.
					TitleChangeSortVO data = (TitleChangeSortVO)tag;
					if(data.titleData != null)
					{ // send action log
						ActionLogger.clickedWithContentType(getActivity(), contentType, "realtimeRanking", data.titleData.titleId);
						
						if(!AppConstants.USE_ADULT_FEATURE || !data.titleData.isAdult || ((BaseActivity)getActivity()).requestCheckAdult())
						{
							if(UserSession.canStartActivity() && !((BaseActivity)getActivity()).isPaused())
							{
								Intent intent = new Intent(getActivity(), ArticleListActivity.class);
								Bundle extras = new Bundle();
								extras.putInt("title_id", data.titleData.titleId);
								extras.putInt("title_content_type", data.titleData.contentType);
								extras.putBoolean("extra_adult", data.titleData.isAdult);
								intent.putExtras(extras);
								startActivity(intent);
							}
						}
					}
				}
				else if(tag.getClass().equals(BestCommentVO.class))
				{
					// Best comment rows carry the commented title in titleData and are logged with
					// the fixed label "bestReply" before the same adult and pause checks.
					BestCommentVO data = (BestCommentVO)tag;
					if(data.titleData != null)
					{ // send action log
						ActionLogger.clickedWithContentType(getActivity(), contentType, "bestReply", data.titleData.titleId);
						
						if(!AppConstants.USE_ADULT_FEATURE || !data.titleData.isAdult || ((BaseActivity)getActivity()).requestCheckAdult())
						{
							if(UserSession.canStartActivity() && !((BaseActivity)getActivity()).isPaused())
							{
								Intent intent = new Intent(getActivity(), ArticleListActivity.class);
								Bundle extras = new Bundle();
								extras.putInt("title_id", data.titleData.titleId);
								extras.putInt("title_content_type", data.titleData.contentType);
								extras.putBoolean("extra_adult", data.titleData.isAdult);
								intent.putExtras(extras);
								startActivity(intent);
							}
						}
					}
				}
				else if(tag.getClass().equals(TitlePackageVO.class))
				{
					// send action log
					ActionLogger.clickedWithContentType(getActivity(), contentType, "recTitleMore", (packageBlock.getCurrentTitle() == null) ? -1 : packageBlock.getCurrentTitle().titleId);
					((SubHomeActivity)getActivity()).onPackageItemClick((TitlePackageVO)tag);
				}
			}
		}
	};
	
	/**
	 * More buttons registered with setMoreClickListener(sectionMoreListener, id) carry that
	 * Integer id as their tag; the switch runs only when the activity is a SubHomeActivity with a
	 * tab bar.
	 */
	private View.OnClickListener sectionMoreListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();
			if(tag != null)
			{
    			int id = (Integer)tag;
    			FragmentActivity act = getActivity();
    			if(act instanceof SubHomeActivity && ((SubHomeActivity)act).getTabBar() != null)
    			{
    				RollingTabBar tabBar = ((SubHomeActivity)act).getTabBar();
    				switch(id)
    				{
    				case R.id.button_sub_scroll_free:
    					// send action log
    					ActionLogger.clickedWithContentType(getActivity(), contentType, "periodicFreeMore", -1);
    					// Type 0's free block shows today's list, so its more button opens the
    					// day-of-week tab; other types let the activity decide.
    					if(contentType == 0)
    					{
    						tabBar.performItemClick(R.id.button_sub_tab_bar_day_of_week);
    					}
    					else
    					{
    						((SubHomeActivity)act).onNowFreeMoreClick();
    					}
    					break;
    				case R.id.button_sub_scroll_best_seller:
    					// send action log
    					ActionLogger.clickedWithContentType(getActivity(), contentType, "weeklyBestsellerMore", -1);
    					tabBar.performItemClick(R.id.button_sub_tab_bar_best_seller);
    					break;
    				case R.id.button_sub_scroll_new:
    					// send action log
    					ActionLogger.clickedWithContentType(getActivity(), contentType, "newTitleMore", -1);
    					// Types 0 and 5 have their own new-title screens in the activity; the
    					// other types switch to the new tab.
    					if(contentType == 0)
    					{
    						((SubHomeActivity)act).onWebtoonNewBlockClick();
    					}
    					else if(contentType == 5)
    					{
    						((SubHomeActivity)act).onAdultNewBlockClick();
    					}
    					else
    					{
    						tabBar.performItemClick(R.id.button_sub_tab_bar_new);
    					}
    					break;
    				case R.id.button_sub_scroll_package:
    					tabBar.performItemClick(R.id.button_sub_tab_bar_package);
    					break;
    				case R.id.button_sub_scroll_genre:
    					// The selected genre tab id is the "id:code" string built in
    					// bindGenreBlock, so "12:abc" calls onGenreMoreClick(contentType, "abc",
    					// 12); ids without a colon are ignored.
    					Object obj = genreBlock.getCurrentSelectedTabId();
    					if(obj != null && obj instanceof String)
    					{
    						String[] split = ((String)obj).split(":");
    						if(split != null && split.length > 1)
    						{
    							((SubHomeActivity)act).onGenreMoreClick(contentType, split[1], Integer.parseInt(split[0]));
    						}
    					}
    					break;
    				case R.id.button_sub_scroll_fixed_charge:
    					((SubHomeActivity)act).changeContentTypeWithOption(6, R.id.button_sub_tab_bar_fixed_charge_menu, null);
    					break;
    				}
    			}
			}
		}
	};
	
	private View.OnClickListener waitToFreeMoreListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Types other than 1, 2 and 5 log an empty label; bindWaitToFreeBlock shows the block
			// only for those three types.
			String actionLabel = "";
			switch(contentType)
			{
			case 1:
				actionLabel = "02waitToFreeMore";
				break;
			case 2:
				actionLabel = "03waitToFreeMore";
				break;
			case 5:
				actionLabel = "04waitToFreeMore";
				break;
			}
			// send action log
			ActionLogger.clickedWithContentType(getActivity(), contentType, actionLabel, -1);
			((SubHomeActivity)getActivity()).onWaitToFreeMoreClick();
		}
	};
	
	/**
	 * The group reaches the list screen through model.setCurrentRecommendData, not through the
	 * intent, which carries only the list type.
	 */
	private View.OnClickListener recommendMoreListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();
			if(tag != null)
			{
				// send action log
				ActionLogger.clickedWithContentType(getActivity(), contentType, "recTitleMore", ((RecommendGroupVO)tag).getGroupId());
				
				ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
				if(model != null)
				{
					// Stored before startActivity so the list screen can read it from the model as
					// it starts.
					model.setCurrentRecommendData((RecommendGroupVO)tag);
					Intent intent = new Intent(getActivity(), SimpleListActivity.class);
					Bundle extras = new Bundle();
					extras.putInt("content_list_type", 1048583);
					intent.putExtras(extras);
					startActivity(intent);
				}
			}
		}
	};
	
	/**
	 * ItemVO tags come from the recommend tab inside a fixed-charge chunk and carry the selected
	 * genre; FixedChargeItemVO tags come from ranking blocks built in bindFixedChargeRankingBlock,
	 * which have no genre, so null and -1 are passed.
	 */
	private View.OnClickListener fixedChargeMoreListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();
			if(tag != null)
			{
				SubHomeActivity activity = (SubHomeActivity)getActivity();
				if(activity != null)
				{
					if(tag instanceof ItemVO)
					{
						// Walks three parents up from the more button to reach the enclosing
						// ComicoBlockTab, which ties this listener to the tab's internal view
						// nesting.
						ComicoBlockTab tab = (ComicoBlockTab)v.getParent().getParent().getParent();
						Object obj = tab.getCurrentSelectedTabId();
						if(obj != null && obj instanceof String)
						{
							String[] split = ((String)obj).split(":");
							if(split != null && split.length > 1)
							{
								activity.onFixedChargeBlockMoreClick(((ItemVO)tag).getItemId(), split[1], Integer.parseInt(split[0]));
							}
						}
					}
					else if(tag instanceof FixedChargeItemVO)
					{
						activity.onFixedChargeBlockMoreClick(((FixedChargeItemVO)tag).getItemId(), null, -1);
					}
				}
			}
		}
	};
	
	/**
	 * Serves both the package block's more button and its items; the view's tag is expected to be
	 * the TitlePackageVO, and the log uses the block's current title id or -1.
	 */
	private View.OnClickListener packageMoreListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// send action log
			ActionLogger.clickedWithContentType(getActivity(), contentType, "recTitleMore", (packageBlock.getCurrentTitle() == null) ? -1 : packageBlock.getCurrentTitle().titleId);
			((SubHomeActivity)getActivity()).onPackageMoreClick((TitlePackageVO)v.getTag());
		}
	};
	
	/**
	 * No adult check here: bindRecommendBlock already removes adult titles from these lists unless
	 * the adult feature is on and the model's useAdultContent is true.
	 */
	private View.OnClickListener recommendItemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();
			if(tag != null && tag instanceof TitleVO)
			{
				TitleVO data = (TitleVO)tag;
				
				View parent = (View)v.getParent();
				// Logged only when the parent is tagged with its RecommendGroupVO, as
				// setTagToItemParent(group) does in bindRecommendBlock; the label ends in the
				// group id, so group 7 logs "recTitle7".
				if(parent != null && parent.getTag() != null)
				{
					Object obj = parent.getTag();
					if(obj.getClass().equals(RecommendGroupVO.class))
					{
						RecommendGroupVO group = (RecommendGroupVO)obj;
						// send action log
						ActionLogger.clickedWithContentType(getActivity(), contentType, "recTitle" + group.getGroupId(), data.titleId);
						ActionLogger.setIgnoreScreen(true, 3);
					}
				}
				
				if(UserSession.canStartActivity() && !((BaseActivity)getActivity()).isPaused())
				{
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
	};
	
	/**
	 * For banner-style recommend groups; the group is the banner's own tag, set in
	 * bindRecommendBlock, and is handed over through the model like recommendMoreListener does.
	 */
	private View.OnClickListener recommendBannerClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();
			if(tag != null && tag instanceof RecommendGroupVO)
			{
				// send action log
				ActionLogger.clickedWithContentType(getActivity(), contentType, "recTitleMore", ((RecommendGroupVO)tag).getGroupId());
				
				ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
				if(model != null)
				{
					model.setCurrentRecommendData((RecommendGroupVO)tag);
					Intent intent = new Intent(getActivity(), SimpleListActivity.class);
					Bundle extras = new Bundle();
					extras.putInt("content_list_type", 1048583);
					intent.putExtras(extras);
					startActivity(intent);
				}
			}
		}
	};
	
	/**
	 * Main slider taps: the tag must be a BannerVO, logged as "eventClick" and handled by
	 * UserSession.handleEventClick with this screen's page id.
	 */
	private View.OnClickListener mainBannerClickListener = new View.OnClickListener()
	{
    	@Override
		public void onClick(View v)
		{
    		Object tag = v.getTag();
    		if(tag != null && tag instanceof BannerVO)
    		{
    			BannerVO data = (BannerVO)tag;
    			// send action log
    			ActionLogger.clickedWithContentType(getActivity(), contentType, "eventClick", data.id);
    	    	UserSession.handleEventClick(getActivity(), data, getHomeWebPageId());
    		}
		}
	};
	
	/**
	 * Band banner taps follow the same path as the main slider but log "eventBandClick".
	 */
	private View.OnClickListener bandBannerClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
    		Object tag = v.getTag();
    		if(tag != null && tag instanceof BannerVO)
    		{
    			BannerVO data = (BannerVO)tag;
    			// send action log
    			ActionLogger.clickedWithContentType(getActivity(), contentType, "eventBandClick", data.id);
    	    	UserSession.handleEventClick(getActivity(), data, getHomeWebPageId());
    		}
		}
	};
	
    /**
     * Logs a view of the slider's current event when the scroll state reports 4, or when the
     * slider springs back while its window has focus; ids below 0 are not logged.
     */
    private ScrollListener mainBannerScrollListener = new ScrollListener()
    {
    	@Override
    	public void onScrollStateChange(int type, int state)
    	{
    		if(state == 4)
    		{
    			int id = mainBannerSlider.getCurrentEventId();
    			if(id >= 0)
    			{
    				ActionLogger.showed(getActivity(), contentType, "eventView", id);
    			}
    		}
    	}
    	
    	@Override
    	public void onSpringBack(int type, int state)
    	{
    		int id = mainBannerSlider.getCurrentEventId();
    		if(id >= 0 && mainBannerSlider.hasWindowFocus())
    		{
    			ActionLogger.showed(getActivity(), contentType, "eventView", id);
    		}
    	}
    	
    	@Override
    	public void onScroll(int type, int state) { }
    };
    
    /**
     * Fills the free block from a different model list per type and shows at most four titles,
     * chosen at random when more are available; an empty list hides the block.
     */
    private void bindFreeBlock()
    {
    	if(freeBlock == null)
    	{
    		return;
    	}
    	
    	Resources res = getResources();
    	int typeId = getContentTypeTitleRes();
    	int strId = R.string.sub_scroll_free_other_title;
    	if(contentType == 0)
    	{
    		strId = R.string.main_scroll_webtoon_title;
    	}
    	// Type 0 uses its own title string; other named types are inserted into the shared format,
    	// so type 2 formats sub_scroll_free_other_title with content_type_novel, while type 6's -1
    	// falls back to the unformatted string.
    	String title = (typeId > 0 && contentType != 0) ? res.getString(strId, res.getString(typeId)) : res.getString(strId);
    	
    	// insert content for kids, adult
    	if(contentType == 5 || contentType == 7)
    	{
    		// Types 5 and 7 append a space and the "content" string to the title.
    		title = title.concat(" " + res.getString(R.string.content));
    	}
    	
    	freeBlock.setTitle(title);
    	freeBlock.setMoreClickListener(sectionMoreListener, R.id.button_sub_scroll_free);
    	if(AppConstants.USE_ADULT_FEATURE)
    	{
    		freeBlock.setAdultStatus(useAdultContent, showAdultImage);
    	}
    	
    	// Items are logged with the "periodicFree" label through itemClickListener.
    	freeBlock.setTagToItemParent("periodicFree");
    	
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		// Raw list because it is filled from several sources; it holds TitleVO items.
    		ArrayList dataList = new ArrayList();
    		switch(contentType)
    		{
    		case 0:
    			// Today's list with sort 0; the loop keeps the first four titles, skipping adult
    			// ones only when the adult feature is off.
    			TitleContainerVO list = model.getWebtoonDayOfWeekTitleList(UserSession.getDayOfWeekIndex(), 0);
    			if(list != null)
    			{
    				ArrayList<TitleVO> originList = list.getListAll();
    				if(originList != null)
    				{
    					int count = 0;
			    		for(TitleVO data : originList)
			    		{
			    			if(AppConstants.USE_ADULT_FEATURE || !data.isAdult)
			    			{
			    				dataList.add(data);
			    				count++;
			    				if(count >= 4)
			    				{
			    					break;
			    				}
			    			}
			    		}
    				}
    			}
    			break;
    			
    		case 1:
    		case 2:
    		case 3:
    		case 4:
    			// total free
    			list = model.getTotalFreeTitleList(contentType, 0);
    			if(list != null)
    			{
    				ArrayList<TitleVO> originList = list.getListAll();
    				if(originList != null)
    				{
				    	int originCount = originList.size();
			    		for(int i = 0; i < originCount; i++)
			    		{
			    			TitleVO data = originList.get(i);
			    			dataList.add(data);
			    		}
    				}
    			}
    			break;
    			
    		case 5:
    			// adult period free service
    			list = model.getAdultPeriodFreeRandomTitleList(0);
    			if(list != null)
    			{
    				ArrayList<TitleVO> originList = list.getListAll();
    				if(originList != null)
    				{
    					dataList.addAll(originList);
    				}
    			}
    			break;
    			
    		case 7:
    			// kids period free service
    			list = model.getKidsPeriodFreeRandomTitleList(0);
    			if(list != null)
    			{
    				ArrayList<TitleVO> originList = list.getListAll();
    				if(originList != null)
    				{
    					dataList.addAll(originList);
    				}
    			}
    			break;
    		}
    		
    		if(dataList.size() > 0)
    		{
    			freeBlock.setVisibility(View.VISIBLE);
    			
    			ArrayList playList = new ArrayList();
    			int dataCount = dataList.size();
    			int limit = 4;
    			
    			if(dataCount > limit)
    			{
    				Random rand = new Random();
    				// Draws without replacement: each pass removes a random index from what is
    				// left, so with 10 titles four passes leave 6 in dataList and playList holds 4
    				// distinct titles; recomputing dataCount keeps nextInt in range.
    				do
    				{
    					int pos = rand.nextInt(dataCount);
    					playList.add(dataList.remove(pos));
    					dataCount = dataList.size();
    				} while(playList.size() < limit);
    				freeBlock.setData(playList);
    			}
    			else
    			{
    				// Four or fewer titles are shown in list order.
    				freeBlock.setData(dataList);
    			}
    		}
    		else
    		{
    			// A type with no titles (or type 6, which matches no case) hides the block.
    			freeBlock.setVisibility(View.GONE);
    		}
    	}
    }
    
    
    /**
     * Shows the tag search block when the model has tags for this type and fills its text box with
     * one line of tag names; otherwise hides it.
     */
    private void bindTagBox()
    {
    	Activity act = getActivity();
    	if(act != null)
    	{
    		ComicoModel model = ((ComicoApplication)act.getApplicationContext()).getModel();
    		if(model != null)
    		{
    			ArrayList<CategoryVO> tagBoxList = model.getSimpleTagList(contentType);
    			if(tagBoxList != null && tagBoxList.size() > 0)
    			{
    				if(tagSearchBlock != null)
    				{
    					tagSearchBlock.setVisibility(View.VISIBLE);
    					
    					View v = tagSearchBlock.findViewById(R.id.comico_block_more);
    					
    					// The box is looked up in scrollContainer rather than inside
    					// tagSearchBlock.
    					ComicoBlockTextBox box = (ComicoBlockTextBox)scrollContainer.findViewById(R.id.sub_tag_box);
    					if(box != null)
    					{
    						ArrayList<String> data = new ArrayList<String>();
    						ArrayList<Object> tag = new ArrayList<Object>();
    						// Names and ids are built in parallel, so position i in data and in
    						// tag refer to the same CategoryVO.
    						for(CategoryVO vo : tagBoxList)
    						{
    							data.add(new String(vo.getItemName()));
    							tag.add(new Integer(vo.getItemId()));
    						}
    						
    						Resources res = getResources();
    						box.setMaxLine(1);
    						box.setData(data, tag);
    						box.setMode(0);
    						box.setPadding(res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding), res.getDimensionPixelSize(R.dimen.tab_separator_height));
    						box.setItemPadding(res.getDimensionPixelSize(R.dimen.article_list_banner_introduce_description_padding_top), 0);
    						box.setOnEditListener(new ComicoBlockTextBox.OnEditListener()
    						{
								@Override
								public void onTextBoxClick(View v, String name, Object tag)
								{
									// A tapped tag is passed on as a one-element list, while the
									// more button below passes an empty list.
									ArrayList<Object> tagList = new ArrayList<Object>();
									tagList.add(tag);
									((SubHomeActivity)getActivity()).onSimpleTagSearchMoreClick(tagList);
								}
								
								@Override
								public void onEditButtonClick(View v, String name, Object tag) { }
    						});
    						if(v != null)
    						{
    							v.setTag(tag);
    						}
    					}
    					
    					if(v != null)
    					{
    						v.setOnClickListener(new View.OnClickListener()
    						{
								@Override
								public void onClick(View v)
								{
									FragmentActivity act = getActivity();
		    						if(act != null)
		    						{
		    							((SubHomeActivity)act).onSimpleTagSearchMoreClick(new ArrayList<Object>());
		    						}
								}
    						});
    					}
    				}
    			}
    			else
    			{
    				if(tagSearchBlock != null)
    				{
    					tagSearchBlock.setVisibility(View.GONE);
    				}
    			}
    		}
    	}
    }
    
    
    /**
     * Only types 1, 2 and 5 show the block; it holds at most ten titles from the model's home
     * wait-to-free list after the adult skip rule, and other types hide it.
     */
    private void bindWaitToFreeBlock()
    {
    	if(waitToFreeBlock == null)
    	{
    		return;
    	}
    	
    	if(contentType == 1 || contentType == 2 || contentType == 5)
    	{ // free period
    		waitToFreeBlock.setBlockPrefixId(R.string.content_type_for_wait_to_free);
    		waitToFreeBlock.setTitle((String)null);
    		waitToFreeBlock.setMoreClickListener(waitToFreeMoreListener);
    		waitToFreeBlock.showOverlayContentType(contentType == 5);
    		if(AppConstants.USE_ADULT_FEATURE)
    		{
    			waitToFreeBlock.setAdultStatus(useAdultContent, showAdultImage);
    		}
    		
    		boolean blockVisible = false;
    		// setData takes an array of lists plus a parallel tag list, here a single list and a
    		// single tag holding the content type.
    		ArrayList[] data = new ArrayList[1];
    		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    		ArrayList<Integer> tagIdList = new ArrayList<Integer>();
        	tagIdList.add(new Integer(contentType));
        	if(model != null && tagIdList != null)
        	{
    			boolean useAdult = model.useAdultContent();
    			TitleContainerVO titleList = model.getHomeWaitToFreeTitleList(contentType);
    			if(titleList != null)
    			{
    				ArrayList<TitleVO> originList = titleList.getListAll();
    				if(originList != null)
    				{
    					ArrayList<TitleVO> list = new ArrayList<TitleVO>();
			    		for(TitleVO title : originList)
			    		{
			    			// With the adult feature on, adult titles are skipped only for
			    			// accounts not using adult content; with it off, adult titles are
			    			// skipped whatever the account.
			    			boolean skip = AppConstants.USE_ADULT_FEATURE ? (!useAdult && title.isAdult) : title.isAdult;
			    			if(skip)
			    			{
			    				continue;
			    			}
		    				list.add(title);
		    				if(list.size() >= 10)
		    				{
		    					break;
		    				}
			    		}
			    		data[0] = list;
			    		// The block shows when at least one title survived; with 12 titles of
			    		// which 3 are skipped, the first 9 kept fill it.
			    		blockVisible = list.size() > 0;
    				}
    			}
        	}
    		
    		// setData runs even when no list was built, leaving data[0] null; visibility then
    		// follows blockVisible.
    		waitToFreeBlock.setData(data, tagIdList);
        	if(blockVisible)
        	{
        		waitToFreeBlock.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		waitToFreeBlock.setVisibility(View.GONE);
        	}
    	}
    	else
    	{
    		waitToFreeBlock.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Ranking source by type: 5 and 7 have their own lists, others use
     * getRealTimeRankingList(contentType).
     */
    private void bindRankingBlock()
    {
    	if(rankingBlock == null)
    	{
    		return;
    	}
    	
    	Resources res = getResources();
    	
    	rankingBlock.setTitle(res.getString(R.string.sub_scroll_ranking_title));
    	rankingBlock.setContentType(contentType);
    	if(AppConstants.USE_ADULT_FEATURE)
    	{
    		rankingBlock.setAdultStatus(useAdultContent, showAdultImage);
    	}
    	
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
        	ArrayList<TitleChangeSortVO> rankingList = null;
    		if(contentType == 5)
    		{
    			rankingList = model.getAdultRealTimeRankingList();
    		}
    		else if(contentType == 7)
    		{
    			rankingList = model.getKidsRealTimeRankingList();
    		}
    		else
    		{
    			rankingList = model.getRealTimeRankingList(contentType);
    		}
        	
    		// A null list hides the block while an empty one still shows it.
    		if(rankingList == null)
    		{
    			rankingBlock.setVisibility(View.GONE);
    		}
    		else
    		{
    			rankingBlock.setVisibility(View.VISIBLE);
    			rankingBlock.setData(rankingList);
    		}
    	}
    }
    
    /**
     * Type 7 reads the kids list and every other type the per-type list; a null list hides the
     * block.
     */
    private void bindBestCommentBlock()
    {
    	if(bestCommentBlock == null)
    	{
    		return;
    	}
    	
        ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
        	ArrayList<BestCommentVO> bestCommentList = null;
            if(contentType == 7)
            {
            	bestCommentList = model.getKidsBestCommentList();
            }
            else
            {
            	bestCommentList = model.getBestCommentList(contentType); 
            }
        
	        if(bestCommentList == null)
	        {
				bestCommentBlock.setVisibility(View.GONE);
	        }
	        else
	        {
	        	Resources res = getResources();
				bestCommentBlock.setVisibility(View.VISIBLE);
				bestCommentBlock.setTitle(res.getString(R.string.sub_scroll_best_comment_title));
		    	if(AppConstants.USE_ADULT_FEATURE)
		    	{
			        bestCommentBlock.setAdultStatus(useAdultContent, showAdultImage);
		    	}
	            bestCommentBlock.setData(bestCommentList);
	        }
        }
    }
    
    /**
     * Types 5 and 7 only. Without a cached genre list it requests categories and stops; the 2121
     * case re-runs this method. With genres it sets up to three tabs and requests their titles,
     * which bindGenreTitles places when 2070 or 2409 arrives.
     */
    private void bindGenreBlock()
    {
    	if(genreBlock == null)
    	{
    		return;
    	}
    	
		if(contentType == 5 || contentType == 7)
		{
	    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
			
	    	Resources res = getResources();
	    	genreBlock.setTitle(res.getString(R.string.sub_scroll_adult_genre_recommend_title));
	    	genreBlock.setMoreClickListener(sectionMoreListener, R.id.button_sub_scroll_genre);
	    	genreBlock.setAdultStatus(useAdultContent, showAdultImage);
        	if(model != null)
        	{
            	ArrayList<ComicoModel.GenreInfo> genreList = (contentType == 5) ? model.getRecommendGenreList(5) : model.getRecommendGenreList(7);
        		// Category request flags differ between the adult and kids calls; the result is
        		// not bound here.
        		if(genreList == null)
        		{
                	if(contentType == 5)
                	{ // request category for adult
                  	  	model.requestCategoryList(5, -1, true, false);
                	}
                	else
                	{ // kids category
                		model.requestCategoryList(7, -1, false, contentType == 7);
                	}
        		}
        		else
        		{
    				ArrayList<String> titleList = new ArrayList<String>();
    				ArrayList<Integer> idList = new ArrayList<Integer>();
    				ArrayList tagList = new ArrayList();
    				ArrayList<String> codeList = new ArrayList<String>();
        			// Tab tags are "id:code" strings, so genre 12 with code "abc" gives "12:abc",
        			// which sectionMoreListener splits again.
        			for(int i = 0; i < Math.min(genreList.size(), 3); i++)
        			{
        				ComicoModel.GenreInfo genre = genreList.get(i);
        				titleList.add(genre.name);
        				tagList.add(new String(Integer.toString(genre.id)+":"+genre.code));
        				idList.add(new Integer(genre.id));
        				codeList.add(genre.code);
        			}
        			genreBlock.setTabText(titleList, tagList);
                	if(contentType == 5)
                	{ // request titles for adult genres
                  	  	model.requestAdultTitleForGenre(5, 0, false, codeList, idList);
                	}
                	else
                	{ // kids genres
                		model.requestKidsTitleForGenre(5, 0, codeList, idList);
                	}
        		}
        	}
		}
		else
		{
			genreBlock.setVisibility(View.GONE);
		}
    }
    
    /**
     * For each of the first three genres, gathers every title page whose id matches the genre and
     * picks up to three titles at random; the result holds one list per tab, in tab order.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private void bindGenreTitles()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model == null)
    	{
    		return;
    	}

    	ArrayList<ArrayList<TitleVO>> dataList = new ArrayList<ArrayList<TitleVO>>();
    	ArrayList<ComicoModel.GenreInfo> genreList = (contentType == 5) ? model.getRecommendGenreList(5) : model.getRecommendGenreList(7);
    	if(genreList != null)
    	{
    		for(int i = 0; i < Math.min(3, genreList.size()); i++)
    		{
    			ArrayList tempList = new ArrayList();
    			ComicoModel.GenreInfo genre = genreList.get(i);
				ArrayList<ComicoModel.TitleListPage> titleList = (contentType == 5) ? model.getAdultRecommendGenreData(5, 0) : model.getKidsRecommendGenreData(5, 0);
				if(titleList != null)
				{
					for(ComicoModel.TitleListPage data : titleList)
					{
						if(data.id == genre.id && data.list != null)
						{
							tempList.addAll(data.list);
						}
					}
				}
				
    			ArrayList playList = new ArrayList();
    			if(tempList.size() > 0)
    			{
    				Random rand = new Random(System.currentTimeMillis());
    				// With 5 titles three are drawn; with 2, both are drawn and the loop stops
    				// when none remain.
    				while(playList.size() < 3)
    				{
    					int pos = rand.nextInt(tempList.size());
    					playList.add(tempList.remove(pos));
    					if(tempList.size() <= 0)
    					{
    						break;
    					}
    				}
				}
    			// A genre with no titles still adds an empty list, so later tabs stay aligned with
    			// their data.
    			dataList.add(playList);
    		}
    		genreBlock.setDataList(dataList);
    	}
    }
    
    /**
     * Rebuilds the recommend area from scratch: a banner block for groups with a banner URL,
     * otherwise a simple block of up to three titles; a null list hides the area.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private void bindRecommendBlock()
    {
    	if(recommendBlock == null)
    	{
    		return;
    	}

    	RecommendListVO recommendList = null;
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		if(contentType == 5)
    		{
        		recommendList = model.getAdultRecommendList();
    		}
    		else if(contentType == 7)
    		{
        		recommendList = model.getKidsRecommendList();
    		}
    		else
    		{
        		recommendList = model.getRecommendList(contentType);
    		}

    		if(recommendList == null)
    		{
    			// Without recommend data the existing child blocks stay but are hidden with the
    			// container.
    			recommendBlock.setVisibility(View.GONE);
    		}
    		else
    		{
    			recommendBlock.setVisibility(View.VISIBLE);
    			// Children are removed first because each call recreates the blocks from the
    			// model.
    			recommendBlock.removeAllViews();
    	
	    		ArrayList<RecommendGroupVO> groupList = recommendList.getRecommendList();
	    		if(groupList != null)
	    		{
	        		for(RecommendGroupVO group : groupList)
	        		{
	        			if(group == null)
	        			{
	        				continue;
	        			}
	        			
	        			// restoreTitleList runs before the list is read, since the adult filter
	        			// below removes items from the same list that getTitleList returns.
	        			group.restoreTitleList();
	        			
	        			ArrayList<TitleVO> titleList = group.getTitleList();
	        			// Groups with no titles produce no block at all.
	        			if(titleList == null || titleList.size() == 0)
	        			{
	        				continue;
	        			}
	        			
	        			boolean useAdult = model.useAdultContent();
	        			// Adult titles are dropped unless the adult feature is on and the model's
	        			// useAdultContent is true.
	        			if(!AppConstants.USE_ADULT_FEATURE || !useAdult)
	        			{ // if it is not adult account, remove adult titles
        					// Iterating from the end keeps the indexes of unvisited items valid
        					// while removing.
        					for(int i = titleList.size() - 1; i >= 0; i--)
        					{
        						TitleVO data = titleList.get(i);
        						if(data.isAdult)
        						{
        							titleList.remove(i);
        						}
        					}
	        			}
	        			
	        			String imgUrl = group.getBannerUrl();
	        			// A non-empty banner URL selects the banner layout; the title list is then
	        			// not shown directly.
	        			if(imgUrl != null && imgUrl.length() > 0)
	        			{ // banner type
	        				ComicoBlockBanner banner = new ComicoBlockBanner(getActivity());
	        				banner.showAllOverlay();
	        				banner.showTitleIcon(true);
	        				if(AppConstants.USE_ADULT_FEATURE)
	        				{
	        					banner.setAdultStatus(useAdultContent, showAdultImage);
	        					banner.showOverlayContentType(contentType == 5 || contentType == 7 ? true : false);
	        				}
	        				else
	        				{
	        					banner.showOverlayContentType(contentType == 7 ? true : false);
	        				}
	        				
	        				banner.setTitle(group.getGroupName());
	        				banner.setBannerData(group.getGroupId(), group.getBannerUrl());
	        				banner.setItemClickListener(recommendBannerClickListener);
	        				// The group is the banner's tag so recommendBannerClickListener can
	        				// read it.
	        				banner.setTag(group);
	        				recommendBlock.addView(banner);
	        			}
	        			else
	        			{
	        				ComicoBlockSimple block = new ComicoBlockSimple(getActivity());
	        				block.showAllOverlay();
	        				block.showTitleIcon(true);
	        				if(AppConstants.USE_ADULT_FEATURE)
	        				{
	        					block.showOverlayContentType(contentType == 5 || contentType == 7 ? true : false);
	        					block.setAdultStatus(useAdultContent, showAdultImage);
	        				}
	        				else
	        				{
	        					block.showOverlayContentType(contentType == 7 ? true : false);
	        				}
	        				
	        				block.setMoreClickListener(recommendMoreListener, group);
	        				block.setItemClickListener(recommendItemClickListener);
	        				block.setTitle(group.getGroupName());
	        				// The group is stored on the item parent so recommendItemClickListener
	        				// can log its id.
	        				block.setTagToItemParent(group);
	        				
	        				ArrayList data = new ArrayList();
	        				ArrayList<TitleVO> blockContent = group.getTitleList();
	        				// At most three titles; with 5 titles in the group only the first 3
	        				// are shown.
	        				for(int i = 0; i < Math.min(3, blockContent.size()); i++)
	        				{
	        					data.add(blockContent.get(i));
	        				}
	        				block.setData(data);
	        				recommendBlock.addView(block);
	                    	// Visibility is decided after setData because getVisibleDataCount
	                    	// counts what the block actually shows; refreshAdultStatus repeats
	                    	// this check when adult settings change.
	                    	if(block.getVisibleDataCount() > 0)
	                    	{
        	    				block.setVisibility(View.VISIBLE);
	                    	}
	                    	else
	                    	{
        	    				block.setVisibility(View.GONE);
        	    			}
	        			}
	        		}
	    		}
    		}
    	}
    }
    
    /**
     * Shows a random package for this type from the model; the same listener handles the more
     * button and the items, and a null package hides the block.
     */
    private void bindPackageBlock()
    {
    	if(packageBlock == null)
    	{
    		return;
    	}
    	
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		TitlePackageVO packageInfo = model.getRandomPackageData(contentType);
    		if(packageInfo == null)
    		{
    			packageBlock.setVisibility(View.GONE);
    		}
    		else
    		{
    			packageBlock.setVisibility(View.VISIBLE);
    			packageBlock.setMoreClickListener(packageMoreListener, null);
    			packageBlock.setItemClickListener(packageMoreListener);
    			// restoreTitleList runs before setData hands the package to the block.
    			packageInfo.restoreTitleList();
    			if(AppConstants.USE_ADULT_FEATURE)
    			{
    				packageBlock.setAdultStatus(useAdultContent, showAdultImage);
    			}
    			packageBlock.setData(packageInfo);
    		}
    	}
    }
    
    /**
     * A null comment hides the block; otherwise the text is padded with two spaces on each side
     * and the author line is aligned with it.
     */
    private void bindCommentPreview(ManagerCommentListVO.ManagerComment commentData)
    {
    	if(commentBlock == null)
    	{
    		return;
    	}
    	
		if(commentData == null)
		{
			commentBlock.setVisibility(View.GONE);
		}
		else
		{
			commentBlock.setVisibility(View.VISIBLE);
			
            TextView text = (TextView)commentBlock.findViewById(R.id.sub_comment_description);
            String tempDescription = "  " + commentData.comment + "  ";
            text.setText(tempDescription);
            
            TextView nameText = (TextView)commentBlock.findViewById(R.id.sub_comment_author);
            // The bubble background's padding lines up the author name with the start of the
            // comment text; a left padding of 24 px moves the name 24 px in.
            text.getBackground().getPadding(paddingRect);
            nameText.setPadding(paddingRect.left, nameText.getPaddingTop(), nameText.getPaddingRight(), nameText.getPaddingBottom());
            nameText.setText(commentData.name);
            
            // Without an image URL the icon view keeps whatever it showed before.
            if(commentData.imageUrl != null && commentData.imageUrl.length() > 0)
            {
                CircleImageView image = (CircleImageView)commentBlock.findViewById(R.id.sub_comment_icon);
        		ImageLoader2.getInstance().displayImage(commentData.imageUrl, image);
            }
		}
    }
    
    /**
     * Shows the first three new titles in list order, not at random, for types 0 to 5 and 7; type
     * 6 finds no list and hides the block.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private void bindNewBlock()
    {
    	if(newBlock == null)
    	{
    		return;
    	}
    	
    	Resources res = getResources();
    	
    	newBlock.setTitle(res.getString(R.string.sub_scroll_new_title));
    	newBlock.useMoreButton(true);
    	newBlock.setMoreClickListener(sectionMoreListener, R.id.button_sub_scroll_new);
    	if(AppConstants.USE_ADULT_FEATURE)
    	{
    		newBlock.setAdultStatus(useAdultContent, showAdultImage);
    	}
    	
    	newBlock.setTagToItemParent("newTitle");
    	
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		ArrayList<TitleVO> dataList = null;
    		switch(contentType)
    		{
    		case 0:
    		case 1:
    		case 2:
    		case 3:
    		case 4:
    			TitleContainerVO list = model.getNewTitleList(contentType, 1);
    			if(list != null)
    			{
    				dataList = list.getListAll();
    			}
    			break;
    			
    		case 5:
    			list = model.getAdultNewTitleForPage();
    			if(list != null)
    			{
    				dataList = list.getListAll();
    			}
    			break;
    			
    		case 7:
    			list = model.getKidsNewTitleForPage();
    			if(list != null)
    			{
    				dataList = list.getListAll();
    			}
    			break;
    		}
    		
    		// A null or empty list hides the block.
    		if(dataList != null && dataList.size() > 0)
    		{
    			newBlock.setVisibility(View.VISIBLE);
    			
    			ArrayList data = new ArrayList();
    			// With 8 titles the loop copies indexes 0, 1 and 2; with 3 or fewer the list is
    			// passed as it is.
    			if(dataList.size() > 3)
    			{
    				int count = 0;
    				do
    				{
    					TitleVO item = dataList.get(count++);
    					data.add(item);
    				} while(data.size() < 3);
    				newBlock.setData(data);
				}
    			else
    			{
	    			newBlock.setData(dataList);
    			}
    		}
    		else
    		{
    			newBlock.setVisibility(View.GONE);
    		}
    	}
    }
    
    
    
    /**
     * Shows the first nine weekly best sellers; a null container or list hides the block.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void bindBestSellerBlock()
    {
    	if(bestSellerBlock == null)
    	{
    		return;
    	}
    	
    	Resources res = getResources();
    	bestSellerBlock.setTitle(res.getString(R.string.sub_scroll_week_best_seller_title));
    	bestSellerBlock.showBestIcon(true);
    	bestSellerBlock.setMoreClickListener(sectionMoreListener, R.id.button_sub_scroll_best_seller);
    	if(AppConstants.USE_ADULT_FEATURE)
    	{
    		bestSellerBlock.setAdultStatus(useAdultContent, showAdultImage);
    	}
    	
    	bestSellerBlock.setTagToItemParent("weeklyBestseller");
    	
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		TitleContainerVO list = model.getBestSellerPartialList(contentType, 0);
    		if(list == null)
    		{
    			bestSellerBlock.setVisibility(View.GONE);
    		}
    		else
    		{
    	    	ArrayList<TitleVO> dataList = list.getListAll();
    			if(dataList == null)
    			{
    				bestSellerBlock.setVisibility(View.GONE);
    			}
    			else
    			{
    				bestSellerBlock.setVisibility(View.VISIBLE);
    				
    				ArrayList data = new ArrayList();
    				// With 12 titles originCount is 9 and items 0 to 8 are copied; with 5,
    				// originCount is 5 and the original list is passed directly.
    				int originCount = Math.min(9, dataList.size());
    				if(dataList.size() > originCount)
    				{
    					int count = 0;
    					do
    					{
    						TitleVO item = dataList.get(count++);
    						data.add(item);
    					} while(data.size() < originCount);
    					bestSellerBlock.setData(data);
    				}
    				else
    				{
    	    			bestSellerBlock.setData(dataList);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Shows a strip of per-item ranking blocks in a normal home when the menu list enables menu 6;
     * without a menu list a default MenuListVO decides. Blocks are rebuilt on each call, and only
     * items with titles get one.
     */
    private void bindFixedChargeRankingBlock()
    {
    	if(fixedChargeBlock == null)
    	{
    		return;
    	}
    	
    	Activity activity = getActivity();
		if(activity == null)
		{
			return;
		}
		
		ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
		MenuListVO menuList = (model != null) ? model.getMenuList() : null;
		
		// Either way the same check runs, on the cached menu list or on a fresh MenuListVO.
		boolean fixedChargeNotUsed = (menuList == null) ? new MenuListVO().useMenu(6) == false : menuList.useMenu(6) == false;
    	if(fixedChargeNotUsed == true)
    	{
    		fixedChargeBlock.setVisibility(View.GONE);
    	}
    	else
    	{
    		fixedChargeBlock.setVisibility(View.VISIBLE);
        	if(model != null)
        	{
            	// Old blocks are removed so repeated calls do not stack duplicates.
            	fixedChargeBlock.removeAllViews();
            	
            	FixedChargeItemListVO itemList = model.getFixedChargeRankingForPage(contentType);
            	if(itemList != null)
            	{
            		ArrayList<FixedChargeItemVO> rankingList = itemList.getListAll();
            		if(rankingList != null && rankingList.size() > 0)
            		{
            			Resources res = getResources();
            			for(FixedChargeItemVO data : rankingList)
            			{
            				ArrayList<TitleVO> titleList = data.getListAll();
            				if(titleList != null && titleList.size() > 0)
            				{
		        	    		ComicoBlockSimple block = new ComicoBlockSimple(activity);
		        	    		block.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
								block.showOverlayGift(true);
                                block.showTitleIcon(true);
		        	    		block.showBestIcon(true);
		        	    		// The title string is formatted with the item's name.
		        	    		block.setTitle(res.getString(R.string.sub_scroll_fixed_charge_title, data.getItemName()));
		        	    		block.setMoreClickListener(fixedChargeMoreListener, data);
		        	    		block.setItemClickListener(itemClickListener);
		        	        	if(AppConstants.USE_ADULT_FEATURE)
		        	        	{
		        		    		block.setAdultStatus(useAdultContent, showAdultImage);
		        	        	}
		        	        	block.setData(titleList);
		        	        	// Tag and more-listener data are the FixedChargeItemVO, which
		        	        	// fixedChargeMoreListener treats as having no genre.
		        	        	block.setTag(data);
		        	        	fixedChargeBlock.addView(block);
            				}
            			}
            		}
            	}
        	}
    	}
    }
	
	
	/**
	 * Filters adult banners from the cached page unless the adult feature is on and a logged-in
	 * account shows adult images, then applies main and band banners; without a cached page
	 * nothing changes.
	 */
	private void loadEventPage(String pageId)
	{
    	Activity activity = getActivity();
    	if(activity != null)
    	{
	        ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
	        if(model != null)
	        {
	            EventPageListVO eventPageData = model.getEventPageDataForPage(pageId);
	            if(eventPageData != null)
	            {
	            	// restoreList runs before filtering, since the filter removes from the list
	            	// that getListAll returns.
	            	eventPageData.restoreList();
	            	boolean useAdult = AppConstants.IS_LOGGED_IN ? model.showAdultImage() : false;

	                // remove adult content
	            	if(!AppConstants.USE_ADULT_FEATURE || !useAdult)
	            	{
	            		ArrayList<BannerVO> bannerList = eventPageData.getListAll();
	            		if(bannerList != null)
	            		{
	            			for(int i = bannerList.size() - 1; i >= 0; i--)
	            			{
	            				BannerVO item = bannerList.get(i);
	            				if(item.isAdult)
	            				{
	            					bannerList.remove(item);
	            				}
	            			}
	            		}
	            	}
	            	
	            	// Main banners and band banners come from separate lists of the same page.
	            	applyEventBanners(eventPageData.getBannerList());
	            	bindBandBanner(eventPageData.getBandBannerList());
	            }
	        }
    	}
	}
    
    /**
     * For each category, binds the ranking when it is cached, otherwise requests it when the
     * category is not adult-only or a logged-in account shows adult images; case 2096 binds a
     * ranking by category id.
     */
    private void loadFixedChargeRankings()
    {
    	Activity activity = getActivity();
    	if(activity != null)
    	{
	        ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
	        if(model != null)
	        {
	        	ItemContainerVO categoryList = model.getFixedChargeMenuList();
	        	if(categoryList != null)
	        	{
	            	ArrayList<ItemVO> originCategoryList = categoryList.getListAll();
	            	if(originCategoryList != null)
	            	{
		        		boolean isAdultAccount = model.showAdultImage();
	            		for(ItemVO category : originCategoryList)
	            		{
	            			int itemInt = category.getItemId();
	            			// A null cached ranking means it has not been loaded for this
	            			// category.
	            			ArrayList<TitleChangeSortVO> rankingList = model.getFixedChargeRankingList(itemInt);
	            			if(rankingList == null)
	            			{
	                			boolean isAdultOnly = category.isAdult();
	                			// For an adult-only category with a guest user neither a bind nor
	                			// a request happens.
	                			if(!isAdultOnly || (isAdultOnly && AppConstants.IS_LOGGED_IN && isAdultAccount))
	                			{ // request only for non adult or adult account
	    	        	            model.requestFixedChargeRanking(itemInt, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
	                			}
	            			}
	            			else
	            			{
	            				bindFixedChargeRanking(itemInt);
	            			}
	            		}
	            	}
	        	}
	        }
    	}
    }
    
    /**
     * Clears the container and creates a chunk for each visible category, tagged with its ItemVO;
     * fixedChargeGroups is replaced only when a menu list exists.
     */
    private void inflateFixedChargeGroups(ViewGroup container)
    {
        ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
        	ItemContainerVO categoryList = model.getFixedChargeMenuList();
        	if(categoryList != null)
        	{
        		container.removeAllViews();
        		
        		fixedChargeGroups = new ArrayList<ViewGroup>();
        		
            	ArrayList<ItemVO> originCategoryList = categoryList.getListAll();
            	if(originCategoryList != null)
            	{
        			LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        			boolean isAdultContent = model.useAdultContent();
        			boolean isAdultAccount = model.showAdultImage();
	        		for(ItemVO category : originCategoryList)
	        		{
	        			boolean isAdultOnly = category.isAdult();
	        			// Adult-only categories get a chunk only for logged-in accounts that show
	        			// adult images.
	        			if(!isAdultOnly || (isAdultOnly && AppConstants.IS_LOGGED_IN && isAdultAccount))
	        			{
		        			ViewGroup group = (ViewGroup)inflater.inflate(R.layout.sub_scroll_container_fixed_charge_chunk, container, false);
		        			group.setTag(category);
		        			
		        			ComicoBlockFoldingList rankingBlock = (ComicoBlockFoldingList)group.findViewById(R.id.sub_fixed_charge_ranking_block);
		        			rankingBlock.showAllOverlay();
		        			rankingBlock.showTitleIcon(true);
		        			ComicoBlockTab recommendBlock = (ComicoBlockTab)group.findViewById(R.id.sub_fixed_charge_recommend_block);
		        			recommendBlock.showAllOverlay();
		        			recommendBlock.showTitleIcon(true);
		        			// The content type overlay is shown on rankings for type 5 with the
		        			// adult feature, or for type 7.
		        			if((AppConstants.USE_ADULT_FEATURE && contentType == 5) || contentType == 7)
		        			{
		        				rankingBlock.showOverlayContentType(true);
		        			}
		        			// The recommend tab takes adult status straight from the model at
		        			// inflation rather than from the cached fields.
		        			recommendBlock.setAdultStatus(isAdultContent, isAdultAccount);
		        			
		        			rankingBlock.setItemClickListener(itemClickListener);
		        			recommendBlock.setItemClickListener(itemClickListener);
		        			
		        			container.addView(group);
		        			fixedChargeGroups.add(group);
	        			}
	        		}
            	}
        	}
        }
    }
    
    /**
     * Finds the chunk tagged with categoryId and binds its ranking, stopping at the first match; a
     * null or empty ranking hides that block.
     */
    private void bindFixedChargeRanking(int categoryId)
    {
    	if(fixedChargeGroups == null || fixedChargeGroups.size() <= 0)
    	{
    		return;
    	}
    	
    	for(ViewGroup group : fixedChargeGroups)
    	{
    		Object tag = group.getTag();
    		if(tag != null && tag instanceof ItemVO)
    		{
    			ItemVO category = (ItemVO)tag;
    			if(category.getItemId() == categoryId)
    			{
    	        	Resources res = getResources();
            		ComicoBlockFoldingList rankingBlock = (ComicoBlockFoldingList)group.findViewById(R.id.sub_fixed_charge_ranking_block);
            		if(rankingBlock != null)
            		{
            			rankingBlock.setTitle(res.getString(R.string.sub_scroll_fixed_charge_ranking_title, category.getItemName()));
            			rankingBlock.setContentType(contentType);
            			if(AppConstants.USE_ADULT_FEATURE)
            			{
            				rankingBlock.setAdultStatus(useAdultContent, showAdultImage);
            			}
            			
                		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
                		if(model != null)
                		{
    		    			// Read again from the model, so the bind reflects the latest stored
    		    			// ranking.
    		    			ArrayList<TitleChangeSortVO> rankingList = model.getFixedChargeRankingList(categoryId);
    		    			if(rankingList != null && rankingList.size() > 0)
    		    			{
    		    				rankingBlock.setVisibility(View.VISIBLE);
    		    				rankingBlock.setData(rankingList);
    		    			}
    		    			else
    		    			{
    		    				rankingBlock.setVisibility(View.GONE);
    		    			}
                		}
            		}
            		break;
    			}
    		}
    	}
    }
    
    /**
     * Categories without a cached genre list are collected and requested in one batch; categories
     * with one are bound at once.
     */
    private void loadFixedChargeGenres()
    {
    	Activity activity = getActivity();
    	if(activity != null)
    	{
	        ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
	        if(model != null)
	        {
	        	ItemContainerVO categoryList = model.getFixedChargeMenuList();
	        	if(categoryList != null)
	        	{
	            	ArrayList<ItemVO> originCategoryList = categoryList.getListAll();
	            	if(originCategoryList != null)
	            	{
	            		ArrayList<Integer> fixedChargeTypeList = new ArrayList<Integer>();
	            		for(ItemVO category : originCategoryList)
	            		{
            				int categoryId = category.getItemId();
	            			ArrayList<ComicoModel.GenreInfo> genreList = model.getFixedChargeRecommendGenreList(categoryId);
	            			if(genreList == null)
	            			{
	            				fixedChargeTypeList.add(new Integer(categoryId));
	            			}
	            			else
	            			{
	            				bindFixedChargeRecommend(categoryId);
	            			}
	            		}
	            		
	            		if(fixedChargeTypeList.size() > 0)
	            		{
	        				// One request covers every missing category, with the adult flag on
	        				// only when the feature is on and the account uses adult content.
	        				model.requestFixedChargeCategoryList(fixedChargeTypeList, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
	            		}
	            	}
	        	}
	        }
    	}
    }
    
	/**
	 * Sets the recommend tab title, more listener and up to three genre tabs tagged "id:code" for
	 * the matching chunk; titles are placed later by bindFixedChargeRecommendData.
	 */
	private void bindFixedChargeRecommend(int categoryId)
	{
    	if(fixedChargeGroups == null || fixedChargeGroups.size() <= 0)
    	{
    		return;
    	}
    	
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model == null)
    	{
    		return;
    	}
    	
    	for(ViewGroup group : fixedChargeGroups)
    	{
    		Object tag = group.getTag();
    		if(tag != null && tag instanceof ItemVO)
    		{
    			ItemVO category = (ItemVO)tag;
    			if(category.getItemId() == categoryId)
    			{
    	        	Resources res = getResources();
            		ComicoBlockTab recommendBlock = (ComicoBlockTab)group.findViewById(R.id.sub_fixed_charge_recommend_block);
            		if(recommendBlock != null)
            		{
            			recommendBlock.setTitle(res.getString(R.string.sub_scroll_fixed_charge_recommend_title, category.getItemName()));
            			recommendBlock.setMoreClickListener(fixedChargeMoreListener, category);
            			recommendBlock.showAllOverlay();
            			recommendBlock.showTitleIcon(true);
            			if(AppConstants.USE_ADULT_FEATURE)
            			{
            				recommendBlock.setAdultStatus(useAdultContent, showAdultImage);
            			}
            			
            			// Without a genre list the tab keeps its title and listener but gets no
            			// tabs.
            			ArrayList<ComicoModel.GenreInfo> genreList = model.getFixedChargeRecommendGenreList(categoryId);
            			if(genreList != null)
            			{
	    					ArrayList<String> tabList = new ArrayList<String>();
	    					ArrayList tabIdList = new ArrayList(); // genreId:genreCode
	            			for(int i = 0; i < Math.min(genreList.size(), 3); i++)
	            			{
	            				ComicoModel.GenreInfo genre = genreList.get(i);
	            				tabList.add(genre.name);
	            				tabIdList.add(new String(Integer.toString(genre.id)+":"+genre.code));
	            			}
	            			recommendBlock.setTabText(tabList, tabIdList);
            			}
            		}
            		break;
    			}
    		}
    	}
	}
	
	/**
	 * Fills each chunk's recommend tabs with up to three titles for each of up to three genre
	 * pages; categories without page data are requested in one batch, and pages lacking titles in
	 * one request per category.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void bindFixedChargeRecommendData()
	{
    	if(fixedChargeGroups != null && fixedChargeGroups.size() > 0)
    	{
	    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
	    	if(model != null)
	    	{
		    	ArrayList<Integer> categoryIds = new ArrayList<Integer>();
		    	for(ViewGroup group : fixedChargeGroups)
		    	{
		    		Object tag = group.getTag();
		    		if(tag != null && tag instanceof ItemVO)
		    		{
		    			ItemVO category = (ItemVO)tag;
		    	    	
		        		ComicoBlockTab recommendBlock = (ComicoBlockTab)group.findViewById(R.id.sub_fixed_charge_recommend_block);
		        		if(recommendBlock != null)
		        		{
		        			// A null page list means genres for this category have not been
		        			// fetched.
		        			ArrayList<ComicoModel.TitleListPage> titleList = model.getFixedChargeRecommendGenreData(category.getItemId(), 0);
		        			if(titleList == null)
		        			{ // no genre data yet, request the category list
		        				categoryIds.add(Integer.valueOf(category.getItemId()));
		        			}
		        			else
		        			{
				    			ArrayList<Integer> idList = new ArrayList<Integer>();
				    			ArrayList<String> categoryList = new ArrayList<String>();
		        				
		        				ArrayList<ArrayList<TitleVO>> dataList = new ArrayList<ArrayList<TitleVO>>();
		        				int max = Math.min(3, titleList.size());
		        				// A page without titles still adds an empty list so tab positions
		        				// stay aligned; pages with 5, none and 2 titles give lists of 3, 0
		        				// and 2.
		        				for(int i = 0; i < max; i++)
		        				{
		        					ArrayList tempList = new ArrayList();
		        					ComicoModel.TitleListPage data = titleList.get(i);
		        					if(data.list == null)
		        					{ // no titles yet, request them below
		        						idList.add(Integer.valueOf(data.id));
		        						categoryList.add(data.category);
		        					}
		        					else
		        					{
			        					int innerMax = Math.min(3, data.list.size());
			        					for(int j = 0; j < innerMax; j++)
			        					{
			            					tempList.add(data.list.get(j));
			        					}
		        					}
		        					dataList.add(tempList);
		        				}
		        				recommendBlock.setDataList(dataList);
		        				
		        				// Pages found without titles are requested by id and category code
		        				// in one call.
		        				if(idList.size() > 0 && categoryList.size() > 0)
		        				{
		        					model.requestFixedChargeRecommendGenreTitle(category.getItemId(),
		        							AppConstants.USE_ADULT_FEATURE && model.useAdultContent(), 0,
		        							categoryList, idList);
		        				}
		        			}
		        		}
		    		}
		    	}
		    	// One batched category request after the loop instead of one per chunk.
		    	if(categoryIds.size() > 0)
		    	{
		        	model.requestFixedChargeCategoryList(categoryIds, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
		    	}
	    	}
    	}
    	
    	// Attaches the banner container, separator and scroll container when scrollContainer has
    	// no parent yet and applyEventBanners has set eventList.
    	if(scrollContainer.getParent() == null && eventList != null)
    	{
    		mainScroller.setExtraViews(bannerContainer, null, separatorView, scrollContainer);
    	}
	}
	
	/**
	 * Single-category variant used by code 2107: refills only that chunk's tabs and issues no
	 * requests.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void bindFixedChargeRecommendData(int categoryId)
	{
    	if(fixedChargeGroups != null && fixedChargeGroups.size() > 0)
    	{
	    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
	    	if(model != null)
	    	{
		    	for(ViewGroup group : fixedChargeGroups)
		    	{
		    		Object tag = group.getTag();
		    		if(tag != null && tag instanceof ItemVO)
		    		{
		    			ItemVO category = (ItemVO)tag;
		    			if(category.getItemId() == categoryId)
		    			{
		            		ComicoBlockTab recommendBlock = (ComicoBlockTab)group.findViewById(R.id.sub_fixed_charge_recommend_block);
		            		if(recommendBlock != null)
		            		{
		            			ArrayList<ComicoModel.TitleListPage> titleList = model.getFixedChargeRecommendGenreData(categoryId, 0);
		            			if(titleList != null)
		            			{
		            				ArrayList<ArrayList<TitleVO>> dataList = new ArrayList<ArrayList<TitleVO>>();
		            				int max = Math.min(3, titleList.size());
		            				for(int i = 0; i < max; i++)
		            				{
		            					ArrayList tempList = new ArrayList();
		            					ComicoModel.TitleListPage data = titleList.get(i);
		            					if(data.list != null)
		            					{
				        					int innerMax = Math.min(3, data.list.size());
				        					for(int j = 0; j < innerMax; j++)
				        					{
				            					tempList.add(data.list.get(j));
				        					}
		            					}
		            					dataList.add(tempList);
		            				}
		            				recommendBlock.setDataList(dataList);
		            			}
		            		}
		            		break;
		    			}
		    		}
		    	}
	    	}
    	}
    	
    	if(scrollContainer.getParent() == null && eventList != null)
    	{
    		mainScroller.setExtraViews(bannerContainer, null, separatorView, scrollContainer);
    	}
	}
    
    /**
     * Main-screen only: shows up to ten random events in a content block sized from the screen
     * width, or hides it when the model has no data.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void bindRandomEventBlock()
    {
		if(!AppConfig.useSubHomeAsMain())
		{
			return;
		}
		
    	if(eventBlock == null)
    	{
    		return;
    	}
    	
        ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        EventContainerVO list = (model != null) ? model.getRandomEventData() : null;
        if(list == null)
        {
        	if(eventBlock != null)
        	{
        		eventBlock.setVisibility(View.GONE);
        	}
        }
        else
        {
            Resources res = getResources();
            if(eventBlock != null)
            {
            	eventBlock.setBlockMoreClickListener(moreClickListener);
            	if(AppConstants.USE_ADULT_FEATURE)
            	{
            		eventBlock.setAdultStatus(useAdultContent, showAdultImage);
            	}
            	
            	// Width is 720/1080 of the screen and height 338/720 of that width, so a 1080 px
            	// screen gives 720 by 338 and a 1440 px screen 960 by 450 after truncation.
            	int contentPaddingWidth = (int)(res.getDisplayMetrics().widthPixels * 720.0F / 1080.0F);
            	eventBlock.setContentSize(contentPaddingWidth, (int)(338.0F * contentPaddingWidth / 720.0F));
            	
            	ArrayList[] data = new ArrayList[1];
            	String title = res.getString(R.string.recommend_event);
            	boolean blockVisible = false;
            	ArrayList<BannerVO> originList;
            	if(model != null && list != null && (originList = list.getListAll()) != null)
            	{
    				ArrayList tempList = new ArrayList();
    				Iterator<BannerVO> it = originList.iterator();
    				while(it.hasNext())
    				{
    					BannerVO vo = it.next();
    					tempList.add(vo);
    					// The first ten events are kept in iterator order.
    					if(tempList.size() >= 10)
    					{
    						break;
    					}
    				}
    				data[0] = tempList;
    				blockVisible = tempList.size() > 0;
            	}
            	
                eventBlock.setData(data, title);
            	if(blockVisible)
            	{
            		eventBlock.setVisibility(View.VISIBLE);
            	}
            	else
            	{
            		eventBlock.setVisibility(View.GONE);
            	}
            }
        }
    }
    
    /**
     * Hides the notice block when the subhome is not the main screen or no notices exist;
     * otherwise feeds non-empty notice texts to the rolling text and wires the rolling text and
     * more button to the notice page.
     */
    private void bindNoticeBlock()
    {
		if(!AppConfig.useSubHomeAsMain())
		{
        	if(noticeBlock != null)
        	{
        		noticeBlock.setVisibility(View.GONE);
        	}
			return;
		}
		
		if(noticeBlock == null)
		{
			return;
		}
		
        BaseActivity activity = (BaseActivity)getActivity();
        if(activity == null || activity.isDestroyed() || activity.isFinishing())
        {
        	return;
        }
        
        ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
        NoticeListVO noticeList = (model != null) ? model.getNoticeList() : null;
        if(noticeList == null || !AppConfig.useSubHomeAsMain())
        {
        	noticeBlock.setVisibility(View.GONE);
        }
        else
        {
        	noticeBlock.setVisibility(View.VISIBLE);
        	
        	ArrayList<NoticeListVO.Notice> list = noticeList.getListAll();
        	// A null inner list returns with the block already made visible and its previous text.
        	if(list == null)
        	{
        		return;
        	}
        	
        	int size = list.size();
        	if(size <= 0)
        	{
            	noticeBlock.setVisibility(View.GONE);
        	}
        	else
        	{
        		ArrayList<String> content = new ArrayList<String>(); 
            	for(int i = 0; i < size; i++)
            	{
            		NoticeListVO.Notice data = list.get(i);
            		// Null notices and empty contents are skipped, so the rolling text can receive
            		// fewer lines than the list size.
            		if(data != null && data.content != null && data.content.length() > 0)
            		{
        				content.add(data.content);
            		}
            	}
            	
            	RollingText text = (RollingText)noticeBlock.findViewById(R.id.sub_notice_rolling_text);
            	// Old rolling children are removed before the new texts are set.
            	text.removeAllViews();
            	text.setRollingText(content);
            	text.setOnClickListener(new View.OnClickListener()
            	{
					@Override
					public void onClick(View v)
					{
			        	openWebPage(WebPageFragment.PageType.notice);
					}
            	});
            	View v = noticeBlock.findViewById(R.id.sub_notice_more);
            	v.setOnClickListener(this);
        	}
        }
    }
    
    /**
     * A missing footer list is replaced by an empty LinkListVO, and an empty link list hides the
     * footer; otherwise one image view per link is added in list order.
     */
    private void bindFooter()
    {
    	if(footerBlock == null)
    	{
    		return;
    	}
    	
        ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        LinkListVO linkList = (model != null) ? model.getFooterList() : null;
        if(linkList == null)
        {
        	linkList = new LinkListVO();
        }
        
        ArrayList<LinkVO> list = linkList.getLinkList();
        if(list.size() == 0)
        {
        	footerBlock.setVisibility(View.GONE);
        }
        else
        {
        	footerBlock.removeAllViews();

        	Iterator<LinkVO> it = list.iterator();
        	while(it.hasNext())
        	{
        		LinkVO data = it.next();
        		ComicoFooterImageView vo = new ComicoFooterImageView(getActivity().getApplicationContext());
        		vo.setData(data);
        		// The share link gets footer_share_sns as its id so taps reach onClick and then
        		// shareSns.
        		if(data.isShareButton)
        		{
        			vo.setId(R.id.footer_share_sns);
        			vo.setExternalClickListener(this);
        		}
        		footerBlock.addView(vo);
        	}
        	
        	footerBlock.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Pushes changed adult settings into the blocks; while paused it only sets resumePending. Type
	 * 6 rebuilds and reloads its fixed-charge chunks, other types set status and call updateImage
	 * on each block that exists.
	 */
	private void refreshAdultStatus()
	{
		BaseActivity activity = (BaseActivity)getActivity();
		if(activity == null)
		{
			return;
		}
		
		if(activity.isPaused())
		{
			resumePending = true;
		}
		else
		{
			if(contentType == 6)
			{
				if(scrollContainer != null)
				{
			    	LinearLayout container = (LinearLayout)scrollContainer.findViewById(R.id.sub_fixed_charge_chunk_container);
			    	if(container != null)
			    	{
				        // Chunks are re-inflated because inflateFixedChargeGroups decides per
				        // category whether adult-only ones appear for the current account.
				        inflateFixedChargeGroups(container);
				        loadFixedChargeRankings();
				        loadFixedChargeGenres();
				        bindFixedChargeRecommendData();
			    	}
				}
			}
			else
			{
				if(freeBlock != null)
				{
					freeBlock.setAdultStatus(useAdultContent, showAdultImage);
					freeBlock.updateImage();
				}
				
				if(waitToFreeBlock != null)
				{
					waitToFreeBlock.setAdultStatus(useAdultContent, showAdultImage);
					waitToFreeBlock.updateImage();
				}
				
				if(newBlock != null)
				{
					newBlock.setAdultStatus(useAdultContent, showAdultImage);
					newBlock.updateImage();
				}
				
				if(rankingBlock != null)
				{
					rankingBlock.setAdultStatus(useAdultContent, showAdultImage);
					rankingBlock.updateImage();
				}

				if(packageBlock != null)
				{
					packageBlock.setAdultStatus(useAdultContent, showAdultImage);
					packageBlock.updateImage();
				}
				
				if(bestCommentBlock != null)
				{
					bestCommentBlock.setAdultStatus(useAdultContent, showAdultImage);
					bestCommentBlock.updateImage();
				}
				
				if(genreBlock != null)
				{
					genreBlock.setAdultStatus(useAdultContent, showAdultImage);
					genreBlock.updateImage();
				}

				if(AppConfig.useSubHomeAsMain() && eventBlock != null)
				{
					eventBlock.setAdultStatus(useAdultContent, showAdultImage);
					eventBlock.updateImage();
				}
				
				if(recommendBlock != null)
				{
					// Recommend children are banner or simple blocks; simple blocks also
					// re-evaluate visibility because adult status can change how many items they
					// show.
					for(int i = 0; i < recommendBlock.getChildCount(); i++)
					{
						View v = recommendBlock.getChildAt(i);
						if(v instanceof ComicoBlockBanner)
						{
							ComicoBlockBanner block = (ComicoBlockBanner)v;
							block.setAdultStatus(useAdultContent, showAdultImage);
							block.updateImage();
						}
						else if(v instanceof ComicoBlockSimple)
						{
							ComicoBlockSimple block = (ComicoBlockSimple)v;
							block.setAdultStatus(useAdultContent, showAdultImage);
							block.updateImage();
							if(block.getVisibleDataCount() > 0)
							{
								block.setVisibility(View.VISIBLE);
							}
							else
							{
								block.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Slides the band banner to offset 0 when shown or to its measured height when hidden, over
	 * 400 ms; at the end it logs a view when shown with a BannerVO tag of id 0 or more, or calls
	 * changeBanner while hidden.
	 */
	private void animateBandBanner()
	{
		if(bandBanner != null)
		{
			ObjectAnimator bandBannerAni = ObjectAnimator.ofFloat(this.bandBanner, "translationY", new float[] { (this.bandBannerShown) ? 0 : this.bandBanner.getMeasuredHeight() });
			bandBannerAni.setInterpolator(interpolator);
			bandBannerAni.setDuration(400L);
			bandBannerAni.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation) { }
				@Override
				public void onAnimationRepeat(Animator animation) { }
				@Override
				public void onAnimationCancel(Animator animation) { }
				@Override
				public void onAnimationEnd(Animator animation)
				{
					if(bandBanner != null)
					{
						// The listener reads bandBannerShown when the animation ends, not when it
						// starts, so a quick reversal acts on the latest state.
						if(bandBannerShown)
						{
			    			Object tag = bandBanner.getTag();
			    			if(tag != null && tag instanceof BannerVO)
			    			{ // send action log
			    				BannerVO data = (BannerVO)tag;
			    				if(data.id >= 0)
			    				{
				    				ActionLogger.showed(getContext(), "00Home", "eventBandView", data.id);
			    				}
			    			}
						}
						else
						{
							bandBanner.changeBanner();
						}
					}
				}
			});
			bandBannerAni.start();
		}
	}
	
	/**
	 * Null or empty input becomes an empty list, stored in eventList to mark banners as applied
	 * and given to the slider.
	 */
	private void applyEventBanners(ArrayList<BannerVO> bannerList)
    {
        if(bannerList == null || bannerList.size() <= 0)
        {
        	bannerList = new ArrayList<BannerVO>();
        }
    	
    	eventList = bannerList;
    	if(mainBannerSlider != null)
    	{
    		if(AppConstants.USE_ADULT_FEATURE)
    		{
    			mainBannerSlider.useAdultContent(useAdultContent);
    		}
    		
    		mainBannerSlider.setEventData(bannerList);
    	}
    	
    	// Views are attached to mainScroller once, while scrollContainer has no parent; the banner
    	// container is included only when banners exist.
    	if(scrollContainer != null && scrollContainer.getParent() == null)
    	{
	    	if(bannerList != null && bannerList.size() > 0)
	    	{
	    		mainScroller.setExtraViews(bannerContainer, null, separatorView, scrollContainer);
	    	}
	    	else
	    	{
	    		mainScroller.setExtraViews(null, null, separatorView, scrollContainer);
	    	}
    	}
    }
    
	/**
	 * An empty list hides the band banner and drops the field, so later scroll animations skip it
	 * until setupViews looks it up again; a null list changes nothing.
	 */
	private void bindBandBanner(ArrayList<BannerVO> bannerList)
    {
    	if(bannerList == null || bandBanner == null)
    	{
    		return;
    	}
    	
    	if(bannerList.size() > 0)
    	{
    		bandBanner.setVisibility(View.VISIBLE);
    		bandBanner.setEventData(bannerList);
    		// Replaying the stored offset through onScroll slides a banner bound at the top into
    		// view.
    		onScroll(0, scrollY);
    	}
    	else
    	{
    		bandBanner.setVisibility(View.GONE);
    		bandBanner = null;
    	}
    }
	
	/**
	 * Picks one random banner popup after removing adult banners (unless the feature is on and a
	 * logged-in adult account is used) and banners that UserSession.canShowPopup rejects; entries
	 * are removed from the passed list itself. Returns true only when a dialog transaction was
	 * committed.
	 */
	private boolean showRandomPopupBanner(ArrayList<BannerVO> bannerList)
	{
		if(!AppConfig.useSubHomeAsMain())
		{
			return false;
		}
		
		boolean showed = false;
		BaseActivity activity = (BaseActivity)getActivity();
		if(activity == null || activity.isDestroyed() || activity.isPaused() || activity.isFinishing())
		{ // not ready
			return false;
		}
		
		ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
		if(bannerList != null)
		{
			// Without a model the account is treated as adult for filtering.
			boolean adultAccount = (model != null) ? model.showAdultImage() : true;
			for(int i = bannerList.size() - 1; i >= 0; i--)
			{
				BannerVO data = bannerList.get(i);
				if(AppConstants.USE_ADULT_FEATURE)
				{
					if((!AppConstants.IS_LOGGED_IN || !adultAccount) && data.isAdult)
					{ // remove adult banner unless logged in with adult account
						bannerList.remove(i);
						continue;
					}
				}
				else if(data.isAdult)
				{ // remove adult banner
					bannerList.remove(i);
					continue;
				}
				
				// Banners that pass the adult check are still dropped when their bannerNo may not
				// be shown now.
				if(!UserSession.canShowPopup(data.bannerNo))
				{
					bannerList.remove(i);
				}
			}
			
			if(bannerList.size() > 0 && model != null)
			{
    			long now = System.currentTimeMillis();
    			Random rand = new Random();
    			// One banner is drawn at random from what is left; with 3 left, index 0, 1 or 2.
    			int randomInt = rand.nextInt(bannerList.size());
    			BannerVO data = bannerList.get(randomInt);
				// Opens only when the activity is in the foreground, no banner popup is up, the
				// banner has a popup image URL and more than 60000 ms have passed since
				// lastPopupTime; a popup 59000 ms after the last one is not shown.
				if(!activity.isPaused() && !popupShowing && (data.popupBannerUrl != null && data.popupBannerUrl.length() > 0) && now > lastPopupTime + 60000)
				{
	    			lastPopupTime = now;
	    			// The chosen banner is stored in the model before the dialog opens; the dialog
	    			// itself receives its image URL, number and id as arguments.
	    			model.setCurrentEventData(data);
	    			
	    			popupShowing = true;

	    			PopupBannerDialog dialog = new PopupBannerDialog();
	    			Bundle args = new Bundle();
	    			args.putString("extra_etc", data.popupBannerUrl);
	    			args.putInt("group_id", data.bannerNo);
	    			args.putInt("title_id", data.id);
	    			dialog.setArguments(args);
					// Clears popupShowing first, then continues the chain through dismissListener.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							popupShowing = false;
							dismissListener.onDismiss(dialog);
						}
					});
	    			FragmentManager manager = getChildFragmentManager();
	    			if(manager != null)
	    			{
		                FragmentTransaction ft = manager.beginTransaction();
		                if(ft != null)
		                {
							ft.add(dialog, "popup_banner_dialog");
			                // commitAllowingStateLoss lets the dialog be added even after the
			                // activity's state was saved.
			                ft.commitAllowingStateLoss();
			                showed = true;
		                }
	    			}
				}
			}
		}
		return showed;
	}
	
	/**
	 * Tries popups in order and returns whether one opened: a random banner, else the event coin
	 * popup, else the gift dialog, then the purchase-limit popup. A banner or the gift dialog
	 * returns at once; showing the coin popup skips the gift and purchase-limit checks for this
	 * pass.
	 */
	private boolean showPendingPopups()
	{
		if(!AppConfig.useSubHomeAsMain())
		{
			return false;
		}
		
		boolean showed = false;
		final BaseActivity activity = (BaseActivity)getActivity();
		if(activity == null || activity.isPaused() || activity.isDestroyed() || activity.isFinishing() || eventPopupShowing)
		{ // not ready
			return false;
		}
		
		final ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
		if(model != null)
		{
			EventPageListVO data = model.getMainHomeEventPageList();
			if(data != null)
			{
				ArrayList<BannerVO> popupList = data.getPopupBannerList();
				// Adult banners are filtered from a copy unless a logged-in account shows adult
				// images, leaving the model's list untouched; with adult accounts the model's own
				// list goes to showRandomPopupBanner.
				if(!AppConstants.IS_LOGGED_IN || !model.showAdultImage())
				{
					if(popupList != null)
					{
						popupList = new ArrayList<BannerVO>(popupList);
						for(int i = popupList.size() - 1; i >= 0; i--)
						{
							BannerVO vo = popupList.get(i);
							if(vo.isAdult)
							{ // remove adult banner
								popupList.remove(i);
							}
						}
					}
				}
				
				// A shown banner ends this pass; the coin, gift and purchase-limit checks wait for
				// the next call.
				if(showRandomPopupBanner(popupList))
				{
					return true;
				}
			}
		}
		
		if(model.needToOpenEventCoinPopup())
		{ // 이벤트 코인 받은 경우 팝업 띄움 
			// The flag is cleared before showing, so the same coin popup does not open twice.
			model.clearEventCoinPopup();
			
			final Resources res = getResources();
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The positive button opens the event coin history; any other button resumes
					// the chain through dismissListener with a null dialog, which dismissListener
					// does not read.
					if (which == DialogInterface.BUTTON_POSITIVE)
					{
						eventPopupShowing = false;
						if(!activity.isPaused() && !activity.isDestroyed())
						{
							Intent intent = new Intent();
							intent.setClass(activity, HistoryActivity.class);
							intent.putExtra("extra_present_type", HistoryType.EVENT_COIN);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						}
					}
					else
					{
				        dismissListener.onDismiss(null);
					}
				}
			};
			
			PopupHelper.showPopup(activity,
					73728,
					res.getString(R.string.popup_event_coin_title),
					res.getString(R.string.popup_event_coin_message),
					res.getString(R.string.cancel),
					res.getString(R.string.confirm),
					listener);
			
			showed = true;
		}
		else
		{
			// The gift dialog is added only when no gift dialog is already showing.
			if(model.needToOpenGiftPopup() && !giftPopupShowing)
			{ // 선물 받은 경우 팝업 띄움
				FragmentManager manager = getChildFragmentManager();
				FragmentTransaction fragmentTransaction;
				if(manager != null)
				{
					fragmentTransaction = manager.beginTransaction();
					if(fragmentTransaction != null)
					{
						// Set before the dialog is added; the button handler clears it together
						// with the model flag.
						giftPopupShowing = true;
						RentalTicketArriveDialog rentalTicketArriveDialog = new RentalTicketArriveDialog();
						rentalTicketArriveDialog.setOnClickListener(new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								model.clearGiftPopup();
								
								giftPopupShowing = false;
								eventPopupShowing = false;
								
								if(which == DialogInterface.BUTTON_POSITIVE && !activity.isPaused() && !activity.isDestroyed())
								{
									Intent intent = new Intent(activity, MyHomeActivity.class);
									Bundle extras = new Bundle();
									extras.putInt("myhome_index_id", R.id.myhome_coin_function_gift);
									intent.putExtras(extras);
									startActivityForResult(intent, 20002);
								}
							}
						});
						// Dismissing the gift dialog by other means still continues the popup
						// chain.
						rentalTicketArriveDialog.setExternalDismissListener(dismissListener);
						rentalTicketArriveDialog.setArguments(new Bundle());
	                    fragmentTransaction.add(rentalTicketArriveDialog, RentalTicketArriveDialog.FRAGMENT_TAG);
						fragmentTransaction.commitAllowingStateLoss();
						return true;
					}
				}
			}
			
			if(model.needToOpenPurchaseLimitExceedPopup())
			{ // 구매제한 초과인 경우 팝업 띄움 
				// Cleared before showing, like the coin popup, so it appears once.
				model.clearPurchaseLimitExceedPopup();
				
				final Resources res = getResources();
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The positive button opens the fixed-charge purchase page of the user's
						// home; other buttons resume the chain.
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
							eventPopupShowing = false;
							if(!activity.isPaused() && !activity.isDestroyed())
							{
								Intent intent = new Intent();
								intent.setClass(activity, MyHomeActivity.class);
								Bundle extras = new Bundle();
								extras.putInt("myhome_index_id", R.id.myhome_fixed_charge_purchase);
								intent.putExtras(extras);
								startActivity(intent);
							}
						}
						else
						{
					        dismissListener.onDismiss(null);
						}
					}
				};
				
				PopupHelper.showPopup(activity,
						73728,
						res.getString(R.string.popup_purchase_limit_exceed_title),
						res.getString(R.string.popup_purchase_limit_exceed_message),
						res.getString(R.string.cancel),
						res.getString(R.string.confirm),
						listener);
				
				showed = true;
			}
		}
		
		return showed;
	}
	
	/**
	 * Runs only on the main-as-subhome screen outside global builds. The first call shows the
	 * tutorial, whose result brings onActivityResult back here after a second; a later call shows
	 * the permission guide, and after both flags are cleared nothing opens.
	 */
	private void showTutorialOrPermission()
	{
		if(AppConfig.isGlobal() || !AppConfig.useSubHomeAsMain())
		{
			return;
		}
		
		BaseActivity activity = (BaseActivity)getActivity();
		PreferenceManager.Preferences prefs = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_SETTING);
		
		if(prefs.getBoolean("view_tutorial", true))
		{
			// The preference is cleared before the activity checks, so the tutorial is attempted
			// once even if the activity has gone away.
			prefs.setBoolean("view_tutorial", false).save();

			if(activity == null || activity.isDestroyed() || activity.isFinishing())
			{
				return;
			}
			
			Intent intent = new Intent(activity, TutorialActivity.class);
			startActivityForResult(intent, 20016);
			// API levels above 10 get the slide-up transition.
			if(Build.VERSION.SDK_INT > 10)
			{
				activity.overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.hold);
			}
		}
		else
		{
			// Reached only after the tutorial flag is already false.
			if(prefs.getBoolean("view_permission", true))
			{
				prefs.setBoolean("view_permission", false).save();

				if(activity == null || activity.isDestroyed() || activity.isFinishing())
				{
					return;
				}
				
	        	Intent intent = new Intent(getContext(), PermissionGuideActivity.class);
	        	startActivity(intent);
				if(Build.VERSION.SDK_INT > 10)
				{
					activity.overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.hold);
				}
			}
		}
	}
	
	
	/**
	 * Request code 20016 is the one showTutorialOrPermission uses for the tutorial, so its result
	 * schedules the permission guide one second later.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{ // for tutorial result
		if(requestCode == 20016)
		{
			final Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					showTutorialOrPermission();
				}
			};
			// A one-off Handler delays the next step by 1000 ms so it does not start while the
			// tutorial is closing.
			handler.sendEmptyMessageDelayed(0, 1000L);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
        
    /**
     * A count of 0 or less hides the block; otherwise it shows unless the user closed it, and the
     * count text is set.
     */
    private void bindRentalTicketCount(int count)
    {
    	if(rentalTicketBlock == null)
    	{
    		return;
    	}
    	
    	if(count <= 0)
    	{
    		setRentalTicketVisible(false);
    	}
    	else
    	{
    		setRentalTicketVisible(!rentalTicketClosed);
    		
    		Resources res = getResources();
    		
    		TextView text = (TextView)rentalTicketBlock.findViewById(R.id.sub_rental_ticket_count);
    		if(text != null)
    		{
                String sourceString = res.getString(R.string.main_rental_ticket_count, Integer.valueOf(count));
                SpannableString word = new SpannableString(sourceString);
                // Colours the text from its first "(" to the end with the theme colour.
                word.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_main_theme)), sourceString.indexOf("("), sourceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setText(word);
    		}
    	}
    }
    
    /**
     * Visibility changes go through updateSeparatorHeight so the separator and mission spacing
     * follow.
     */
    private void setRentalTicketVisible(boolean b)
    {
    	if(rentalTicketBlock != null)
    	{
    		if(b)
    		{
    			rentalTicketBlock.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			rentalTicketBlock.setVisibility(View.GONE);
    		}
    	}
    	
    	updateSeparatorHeight();
    }
    
    /**
     * The mission block shows only when both b and AppConstants.USE_MISSION are true.
     */
    private void setMissionVisible(boolean b)
    {
    	if(missionBlock != null)
    	{
    		if(b && AppConstants.USE_MISSION)
    		{
    			missionBlock.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			missionBlock.setVisibility(View.GONE);
    		}
    	}
    	
    	updateSeparatorHeight();
    }
    
    /**
     * Spacing rules: the mission top space is hidden while the rental ticket shows; the separator
     * shrinks to 0 when either block shows and returns to the default height otherwise, including
     * when neither block exists.
     */
    private void updateSeparatorHeight()
    {
    	Resources res = getResources();
    	int defaultSeparatorHeight = res.getDimensionPixelSize(R.dimen.main_separator_height);
    	
    	if(rentalTicketBlock != null || missionBlock != null)
		{
    		// A missing block counts as not visible.
    		boolean rentalTicketVisible = rentalTicketBlock != null && rentalTicketBlock.getVisibility() == View.VISIBLE;
    		boolean missionVisible = missionBlock != null && missionBlock.getVisibility() == View.VISIBLE;
    		
    		if(missionSpace != null)
    		{
    			if(rentalTicketVisible)
    			{
    				missionSpace.setVisibility(View.GONE);
    			}
    			else
    			{
    				missionSpace.setVisibility(View.VISIBLE);
    			}
    		}
    		if(separatorView != null)
    		{
    			if(rentalTicketVisible || missionVisible)
    			{
    				separatorView.getLayoutParams().height = 0;
    			}
    			else
    			{
    				separatorView.getLayoutParams().height = defaultSeparatorHeight;
    			}
    		}
		}
    	else
    	{
    		if(separatorView != null)
    		{
    			separatorView.getLayoutParams().height = defaultSeparatorHeight;
    		}
    	}
    }
    
	/**
	 * Consumes the stored Singular URL once, clearing it in the model first. If the URI resolves
	 * to the activity named by getDeepLinkActivityName, its query fills the deep link fields from
	 * either an eventId with level, isAdult and isKids, or titleId and articleId;
	 * openDeepLinkTarget then runs with whatever the fields hold.
	 */
	private boolean handleSingularDeepLink()
	{
        BaseActivity activity = (BaseActivity)getActivity();
        if(activity == null || activity.isDestroyed() || activity.isFinishing())
        {
        	return false;
        }
        
        ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
        if(model != null)
        {
        	String deeplinkUrl = model.getSingularDeepLinkData();
        	if(deeplinkUrl != null && deeplinkUrl.length() > 0)
        	{
        		model.setSingularDeepLinkData(null);
	        	Uri uri = Uri.parse(deeplinkUrl);
	        	if(uri != null)
	        	{
	            	Intent intent = new Intent(Intent.ACTION_VIEW);
	            	intent.addCategory(Intent.CATEGORY_BROWSABLE);
	            	intent.setData(uri);
	           	
	            	boolean activityExist = false;
	   		    	
	            	// Resolves the VIEW intent the same way the system would, then checks that one
	            	// match is this app's deep link activity.
	            	List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(intent, 0);
	            	if(activities != null)
	    	    	{
	            		String packageName = getDeepLinkActivityName();
	            		Iterator<ResolveInfo> iter = activities.iterator();
	            		ResolveInfo info;
	            		while(iter.hasNext())
	            		{
	            			info = iter.next();
	            			// Compares the class name of each resolving activity with
	            			// getDeepLinkActivityName().
	            			if(info != null && info.activityInfo != null && info.activityInfo.name != null &&
	            					info.activityInfo.name.length() > 0 && packageName.equals(info.activityInfo.name))
	            			{
	            				activityExist = true;
	            				break;
	            			}
	            		}
	    	    	}
	            	
	            	if(activityExist)
	            	{
	            		String eventId = uri.getQueryParameter("eventId");
	            		if(eventId != null && eventId.length() > 0)
	            		{
	            			eventId = eventId.trim();
	            			String level = uri.getQueryParameter("level"); // normal, adult, kids
	            			if(level != null && level.length() > 0)
	            			{
	            				level = level.trim();
	            			}
	            			String isAdult = uri.getQueryParameter("isAdult");
	            			if(isAdult != null && isAdult.length() > 0)
	            			{
	            				isAdult = isAdult.trim();
	            			}
	            			String isKids = uri.getQueryParameter("isKids");
	            			if(isKids != null && isKids.length() > 0)
	            			{
	            				isKids = isKids.trim();
	            			}
	            			
	            			// The event id is parsed outside the try below; a numeric id of 0 or
	            			// less leaves openDeepLinkTarget on the title path.
	            			deepLinkEventId = Integer.parseInt(eventId);
	            			if(level != null)
	            			{
	            				deepLinkContentType = UserSession.getTitleTypeByTag(level);
	            			}
	            			// "Y" is the only true value; adult overrides level and kids, so
	            			// isAdult=Y gives type 5 with deepLinkAdult true, and isKids=Y alone
	            			// gives type 7.
	            			boolean adult = (isAdult != null) ? isAdult.equals("Y") : false;
	            			boolean kids = (isKids != null) ? isKids.equals("Y") : false;
                			if(adult)
                			{ // adult content
                				deepLinkContentType = 5;
                				deepLinkAdult = true;
                			}
                			else if(kids)
                			{ // kids content
                				deepLinkContentType = 7;
                			}
	            		}
	            		else
	            		{
			            	String titleId = uri.getQueryParameter("titleId");
			            	if(titleId != null && titleId.length() > 0)
			            	{
			            		titleId = titleId.trim();
			            	}
			            	String articleId = uri.getQueryParameter("articleId");
			            	if(articleId != null && articleId.length() > 0)
			            	{
			            		articleId = articleId.trim();
			            	}
			            	
			            	// Non-numeric title or article ids are ignored and leave the fields as
			            	// they were.
			            	try
			            	{
			            		if(titleId != null && titleId.length() > 0)
			            		{
			            			deepLinkTitleId = Integer.parseInt(titleId);
			            		}
			            		if(articleId != null && articleId.length() > 0)
			            		{
			            			deepLinkArticleId = Integer.parseInt(articleId);
			            		}
			            	}
			            	catch(NumberFormatException nfe) { }
	            		}
	            	}
	        	}
	        	// Runs whether or not the URI resolved, using the deep link fields as they stand.
	        	return openDeepLinkTarget();
        	}
        }
        return false;
	}
	
	/**
	 * Opens the event tab when a stored event id is above 0, otherwise the title when
	 * deepLinkTitleId is 0 or more, then resets the deep link fields so a target opens once.
	 */
	private boolean openDeepLinkTarget()
	{
        boolean isDeepLinkOpened = false;
        
        BaseActivity activity = (BaseActivity)getActivity();
        if(activity == null || activity.isDestroyed() || activity.isFinishing())
        {
        	return isDeepLinkOpened;
        }
        
    	// The event takes precedence even when a title id is also stored.
    	if(deepLinkEventId > 0)
		{ // move to event list
			Bundle bundle = new Bundle();
			bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_event);
			bundle.putInt("title_content_type", deepLinkContentType);
			bundle.putInt("extra_etc", deepLinkEventId);
			bundle.putBoolean("extra_adult", deepLinkAdult);
			
			// Dispatches 55 before starting SubHomeActivity with the event bundle.
			EventManager.getInstance().dispatcher(55);
			Intent intent = new Intent(getContext().getApplicationContext(), SubHomeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
            isDeepLinkOpened = true;
		}
        else if(deepLinkTitleId >= 0)
        {
        	final int titleId = deepLinkTitleId;
        	final int articleId = deepLinkArticleId;
    		ApiRequests.getSingleTitle(activity, UserSession.getToken(), UserSession.getId(), titleId, true, new PagedObjectCallback()
        	{
				@Override
				public void onComplete(JSONObject jso)
				{
					TitleVO data = new TitleVO(jso.optJSONObject("data"));
					if(data != null)
					{
						BaseActivity activity = (BaseActivity)getActivity();
						if(activity != null && !activity.isDestroyed() && !activity.isFinishing())
						{
							Intent intent = new Intent(activity, ArticleListActivity.class);
							Bundle extras = new Bundle();
							extras.putInt("title_id", titleId);
							extras.putInt("title_content_type", data.contentType);
							// The article list is told the title is adult when the title says so
							// or its type is 5.
							extras.putBoolean("extra_adult", data.isAdult || data.contentType == 5);
							if(articleId >= 0)
							{
								extras.putInt("article_id", articleId);
							}
							intent.putExtras(extras);
							startActivity(intent);
						}
					}
				}
				
				@Override
				public void onError(int errorCode, String message) { }
        	});
        	// Reported as opened as soon as the request starts; a failed request shows nothing.
        	isDeepLinkOpened = true;
        }
		// Reset on both paths and when nothing opened, so stale values never carry into the next
		// deep link.
		deepLinkTitleId = -1;
		deepLinkArticleId = -1;

		deepLinkEventId = -1;
		deepLinkContentType = -1;
		deepLinkAdult = false;
		
		return isDeepLinkOpened;
	}
	
    /**
     * Builds the screen: scroller and band banner, main slider, then a fixed-charge or normal
     * container with its blocks, then footer, comment, notice and main-only extras, the separator
     * and refreshBlocks. Returns early while menuLoading or when the activity is gone.
     */
    private void setupViews()
    {
		if(menuLoading)
		{
			return;
		}
		
		BaseActivity activity = (BaseActivity)getActivity();
		if(activity == null || activity.isDestroyed() || activity.isFinishing())
		{
			return;
		}
		
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// init views
		mainScroller = (FoldingScrollView)rootView.findViewById(R.id.sub_main_scroller);
		// The scroller reports scrolling to this fragment, which drives the band banner and
		// forwards to the outside listener.
		mainScroller.setFoldingMode(1);
		mainScroller.setOnScrollListener(this);
		
		Resources res = getResources();
		int screenWidth = res.getDisplayMetrics().widthPixels;
		int originWidth = res.getDimensionPixelSize(R.dimen.band_banner_width);
		int originHeight = res.getDimensionPixelSize(R.dimen.band_banner_height);
		bandBanner = (BandBannerView)rootView.findViewById(R.id.band_banner);
		// Height keeps the dimensions' aspect ratio at screen width: a 1080 px screen with 720 by
		// 100 px dimensions gives 150 px.
		bandBanner.getLayoutParams().height = (int)(screenWidth * originHeight / (float)originWidth);
		// Starts pushed down by band_banner_height so it is off screen until onScroll slides it
		// in.
		bandBanner.setTranslationY(getResources().getDimensionPixelSize(R.dimen.band_banner_height));
		bandBanner.setOnClickListener(bandBannerClickListener);
		
        // Inflated without attaching; mainScroller.setExtraViews adds it later, only when banners
        // exist.
        bannerContainer = (ViewGroup)inflater.inflate(R.layout.main_banner, mainScroller, false);
        mainBannerSlider = (SlideScrollView)bannerContainer.findViewById(R.id.main_banner);
        
        mainBannerSlider.setOnClickListener(mainBannerClickListener);
        mainBannerSlider.setOnScrollListener(mainBannerScrollListener);
		
    	// Type 6 inflates only category chunks; the other block fields stay null, so their bind
    	// methods return early.
    	if(contentType == 6)
    	{
			scrollContainer = (ViewGroup)inflater.inflate(R.layout.sub_scroll_container_fixed_charge, mainScroller, false);
			LinearLayout container = (LinearLayout)scrollContainer.findViewById(R.id.sub_fixed_charge_chunk_container);
	        inflateFixedChargeGroups(container);
    	}
    	else
    	{
    		if(AppConfig.useSubHomeAsMain())
    		{
        		// The main-screen layout adds footer links, notice, events, rental ticket and
        		// mission areas that the plain layout may lack, hence the null checks below.
        		scrollContainer = (ViewGroup)inflater.inflate(R.layout.sub_scroll_container_home_as_main, mainScroller, false);
    		}
    		else
    		{
        		scrollContainer = (ViewGroup)inflater.inflate(R.layout.sub_scroll_container_home, mainScroller, false);
    		}
    		
	        // Best seller, fixed-charge and tag search blocks get their starting visibility before
	        // the rest are looked up.
	        initBestSellerBlock(scrollContainer);
	        initFixedChargeBlock(scrollContainer);
	        initTagSearchBlock(scrollContainer);
	        
	        rentalTicketBlock = (ViewGroup)scrollContainer.findViewById(R.id.sub_rental_ticket);
	        missionBlock = (ViewGroup)scrollContainer.findViewById(R.id.sub_mission);
	        freeBlock = (ComicoBlockBanner)scrollContainer.findViewById(R.id.sub_free_block);
	        waitToFreeBlock = (ComicoBlockContent)scrollContainer.findViewById(R.id.sub_wait_to_free_block);
	        newBlock = (ComicoBlockSimple)scrollContainer.findViewById(R.id.sub_new_block);
	        rankingBlock = (ComicoBlockFoldingList)scrollContainer.findViewById(R.id.sub_ranking_block);
	        bestCommentBlock = (ComicoBlockList)scrollContainer.findViewById(R.id.sub_best_comment_block);
	        genreBlock = (ComicoBlockTab)scrollContainer.findViewById(R.id.sub_adult_genre_recommend_block);
	        recommendBlock = (LinearLayout)scrollContainer.findViewById(R.id.sub_recommend_block);
	        packageBlock = (ComicoBlockPackage)scrollContainer.findViewById(R.id.sub_package_block);
	        
	        // Hidden until bindWaitToFreeBlock finds titles for this type.
	        waitToFreeBlock.setVisibility(View.GONE);
	        
	        freeBlock.showAllOverlay();
	        freeBlock.showTitleIcon(true);
    		waitToFreeBlock.showAllOverlay();
    		waitToFreeBlock.showTitleIcon(true);
    		newBlock.showAllOverlay();
    		newBlock.showTitleIcon(true);
    		newBlock.showTitleNewIcon(false);
    		rankingBlock.showOverlayGift(true);
    		rankingBlock.showTitleIcon(true);
    		bestCommentBlock.showAllOverlay();
    		bestCommentBlock.showTitleIcon(true);
    		genreBlock.showAllOverlay();
    		genreBlock.showTitleIcon(true);
	        // Content type overlays are shown on type 5 with the adult feature, or on type 7.
	        if((AppConstants.USE_ADULT_FEATURE && contentType == 5) || contentType == 7)
	        {
	    		freeBlock.showOverlayContentType(true);
	    		newBlock.showOverlayContentType(true);
	    		rankingBlock.showOverlayContentType(true);
	    		bestCommentBlock.showOverlayContentType(true);
	    		genreBlock.showOverlayContentType(true); 
	    		packageBlock.showOverlayContentType(true);
	        }
	        
	        // Item taps in these blocks go through itemClickListener, which applies the adult and
	        // pause checks.
	        freeBlock.setItemClickListener(itemClickListener);
	        waitToFreeBlock.setItemClickListener(itemClickListener);
	        newBlock.setItemClickListener(itemClickListener);
	        rankingBlock.setItemClickListener(itemClickListener);
	        bestCommentBlock.setItemClickListener(itemClickListener);
	        genreBlock.setItemClickListener(itemClickListener);
	        
	    	packageBlock.useFootSeparator(false);
	    	packageBlock.useMoreButton(true);
	    	packageBlock.usePackageDescription(false);
	    	packageBlock.useFullExpireTime(true);
        	
        	if(rentalTicketBlock != null)
        	{
        		// The close is remembered in rentalTicketClosed so a later count does not reopen
        		// the block.
        		rentalTicketBlock.findViewById(R.id.sub_rental_ticket_close).setOnClickListener(new View.OnClickListener()
        		{
					@Override
					public void onClick(View v)
					{
						setRentalTicketVisible(false);
						rentalTicketClosed = true;
					}
        		});
        		
        		// Guests get the login popup for the gift page; logged-in users get an intent for
        		// that page, or nothing when none is found.
        		rentalTicketBlock.findViewById(R.id.sub_rental_ticket_count).setOnClickListener(new View.OnClickListener()
        		{
					@Override
					public void onClick(View v)
					{
						BaseActivity activity = (BaseActivity)getActivity();
						if(activity == null || activity.isDestroyed() || activity.isFinishing())
						{
							return;
						}
						
						if(!AppConstants.IS_LOGGED_IN)
						{
							activity.showLoginPopup(ScreenCodes.MYHOME_GIFT);
						}
						else
						{
							Intent intent = UserSession.getIntentByPageId(activity, ScreenCodes.MYHOME_GIFT);
							if(intent != null)
							{
								startActivity(intent);
							}
						}
					}
        		});
        		// Hidden until requestRentalTicketCount returns a positive count.
        		setRentalTicketVisible(false);
        	}
    		
        	if(missionBlock != null)
        	{
        		missionSpace = (Space)missionBlock.findViewById(R.id.sub_mission_top_space);
        		missionBlock.findViewById(R.id.sub_mission_close).setOnClickListener(new View.OnClickListener()
        		{
					@Override
					public void onClick(View v)
					{
						setMissionVisible(false);
					}
        		});
        		
        		// Guests get a login popup; logged-in users are handed to the subclass's
        		// openMission.
        		missionBlock.setOnClickListener(new View.OnClickListener()
        		{
					@Override
					public void onClick(View v)
					{
						BaseActivity activity = (BaseActivity)getActivity();
						if(activity == null || activity.isDestroyed() || activity.isFinishing())
						{
							return;
						}
						
						if(!AppConstants.IS_LOGGED_IN)
						{
							activity.showLoginPopup();
						}
						else
						{
							openMission(activity);
						}
					}
        		});
        		
        		setRentalTicketVisible(false);
        	}
    	}
    	
    	// The footer exists in both layouts and is filled from the model's cached link list.
    	footerBlock = (LinearLayout)scrollContainer.findViewById(R.id.footer_block);
    	bindFooter();
		
        commentBlock = (ViewGroup)scrollContainer.findViewById(R.id.sub_comment_block);
        // The comment preview starts hidden until requestManagerComment delivers one.
        bindCommentPreview(null);
        
	    noticeBlock = scrollContainer.findViewById(R.id.sub_notice_block);
	    
        if(AppConfig.useSubHomeAsMain())
        {
        	// Missions are hidden outright when AppConstants.USE_MISSION is off.
        	if(missionBlock != null && !AppConstants.USE_MISSION)
        	{
				setMissionVisible(false);
        	}
        	if(packageBlock != null)
        	{
        		packageBlock.useFootSeparator(true);
        	}
        	
        	// The random event block starts hidden; bindRandomEventBlock shows it when events
        	// exist.
        	eventBlock = (ComicoBlockContent)scrollContainer.findViewById(R.id.sub_scroll_event_block);
        	if(eventBlock != null)
        	{
        		eventBlock.setVisibility(View.GONE);
        		eventBlock.setItemClickListener(eventClickListener);
        	}

        	scrollContainer.findViewById(R.id.juvenile_policy).setVisibility(View.GONE);
        	scrollContainer.findViewById(R.id.juvenile_policy_separator).setVisibility(View.GONE);
        	
        	if(AppConstants.USE_ADULT_FEATURE)
        	{
            	scrollContainer.findViewById(R.id.go_to_web).setVisibility(View.GONE);
        	}
        	
        	TextView companyInfoText = (TextView)scrollContainer.findViewById(R.id.company_info);
        	if(companyInfoText != null)
        	{
        		// Global builds show a plain string; others build a string with a clickable email
        		// address.
        		if(AppConfig.isGlobal())
        		{
            		companyInfoText.setText(res.getString(R.string.main_company_info_global));
        		}
        		else
        		{
        			final String email = res.getString(R.string.main_company_email);
        			String sourceString = res.getString(R.string.main_company_info, email);
        			
        			int emailIndex = sourceString.indexOf(email);
        			
        			SpannableString content = new SpannableString(sourceString);
        			// The email becomes clickable only when it appears in the formatted text; the
        			// span opens a mailto chooser prefilled with the address, and the empty
        			// updateDrawState keeps link styling off.
        			if(emailIndex >= 0)
        			{
	        			content.setSpan(new ClickableSpan()
	        			{
	    					@Override
	    					public void onClick(View widget)
	    					{
	    						Intent intent = new Intent();
	    						intent.setData(Uri.parse("mailto:"));
	    						intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
	    						startActivity(Intent.createChooser(intent, getString(R.string.do_inquiry)));
	    					}
	    					
	    					@Override
	    					public void updateDrawState(TextPaint ds) { }
	        			}, emailIndex, email.length() + emailIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        			}
        			
        			// LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        			companyInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        			companyInfoText.setText(content, TextView.BufferType.SPANNABLE);
        		}
        	}
        	
        	scrollContainer.findViewById(R.id.terms_of_use).setOnClickListener(this);
        	scrollContainer.findViewById(R.id.privacy_policy).setOnClickListener(this);
        	scrollContainer.findViewById(R.id.juvenile_policy).setOnClickListener(this);
        	scrollContainer.findViewById(R.id.go_to_web).setOnClickListener(this);
        }
        
		// The separator is inflated last; applyEventBanners or the fixed-charge binds attach it
		// together with scrollContainer.
		separatorView = inflater.inflate(R.layout.separator, mainScroller, false);
		
		// Binds what the model already caches so the screen is not empty before loadData runs.
		refreshBlocks();
    }
	
	/**
	 * Type 6 binds fixed-charge rankings; other types bind free, new, best seller and genre
	 * blocks; the notice block is bound on the main screen.
	 */
	private void refreshBlocks()
	{
		if(contentType == 6)
		{
			loadFixedChargeRankings();
		}
		else
		{
			bindFreeBlock();
            bindNewBlock();
            bindBestSellerBlock();
            bindGenreBlock();
		}
    	if(AppConfig.useSubHomeAsMain())
    	{
    		bindNoticeBlock();
    	}
	}
	
    /**
     * Per-resume work in order: pending popups unless a deep link was just handled, a screen log,
     * loadData unless skipped once, a deferred adult refresh, tutorial or permission, then stored
     * Singular and Adjust deep links.
     */
    private void refreshOnResume()
    {
		if(menuLoading)
		{
			return;
		}
    	
		BaseActivity activity = (BaseActivity)getActivity();
		if(activity == null || activity.isDestroyed() || activity.isFinishing())
		{
			return;
		}
		
        // show pending event popup, coin popup, gift popup
    	if(AppConfig.useSubHomeAsMain() && !deepLinkHandled)
    	{
            // Skipped on the resume right after a deep link, so popups do not cover the opened
            // target.
            eventPopupShowing = showPendingPopups();
    	}
    	
    	ActionLogger.showed(getActivity(), contentType);

    	// skipNextLoad applies to one resume only.
    	if(!skipNextLoad)
    	{
        	loadData(false);
    	}
    	skipNextLoad = false;
        if(resumePending)
        {
        	// Cleared before the call so a second pause during it sets the flag again.
        	resumePending = false;
            refreshAdultStatus();
        }
        
        if(AppConfig.useSubHomeAsMain())
        {
        	// In both branches showTutorialOrPermission runs in this pass: a handled deep link
        	// sets permissionCheckPending, which the check just below consumes.
        	if(deepLinkHandled)
        	{
        		permissionCheckPending = true;
        	}
        	else
        	{
        		showTutorialOrPermission();
        	}
        	deepLinkHandled = false;
            
            if(permissionCheckPending)
            {
            	showTutorialOrPermission();
            }
            permissionCheckPending = false;
        	
            // The Singular and Adjust handlers each clear their stored data, so a stored link
            // opens at most once; Singular is tried first.
            handleSingularDeepLink(); // handle singular deeplink first
            handleAdjustDeepLink(); // handle adjust deeplink second
        }
    }
	
    /**
     * Same flow as handleSingularDeepLink, but the data is a stored Uri and it is reported to
     * Adjust.appWillOpenUrl before parsing.
     */
    private boolean handleAdjustDeepLink()
    {
        BaseActivity activity = (BaseActivity)getActivity();
        if(activity == null || activity.isDestroyed() || activity.isFinishing())
        {
        	return false;
        }
        
        ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
        if(model != null)
        {
        	Uri uri = model.getAdjustDeepLinkData();
        	if(uri != null)
        	{
        		// Cleared before use so a link opens once.
        		model.setAdjustDeepLinkData(null);
	        	if(uri != null)
	        	{
	        		// Passes the link to the Adjust SDK for its own deep link handling before the
	        		// app resolves it.
	        		Adjust.appWillOpenUrl(uri); // adjust SDK deeplink checking
	        		
	            	Intent intent = new Intent(Intent.ACTION_VIEW);
	            	intent.addCategory(Intent.CATEGORY_BROWSABLE);
	            	intent.setData(uri);
	           	
	            	boolean activityExist = false;
	   		    	
	            	List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(intent, 0);
	            	if(activities != null)
	    	    	{
	            		String packageName = getDeepLinkActivityName();
	            		Iterator<ResolveInfo> iter = activities.iterator();
	            		ResolveInfo info;
	            		while(iter.hasNext())
	            		{
	            			info = iter.next();
	            			if(info != null && info.activityInfo != null && info.activityInfo.name != null &&
	            					info.activityInfo.name.length() > 0 && packageName.equals(info.activityInfo.name))
	            			{
	            				activityExist = true;
	            				break;
	            			}
	            		}
	    	    	}
	            	
	            	if(activityExist)
	            	{
	            		String eventId = uri.getQueryParameter("eventId");
	            		if(eventId != null && eventId.length() > 0)
	            		{
	            			eventId = eventId.trim();
	            			String level = uri.getQueryParameter("level"); // normal, adult, kids
	            			if(level != null && level.length() > 0)
	            			{
	            				level = level.trim();
	            			}
	            			String isAdult = uri.getQueryParameter("isAdult");
	            			if(isAdult != null && isAdult.length() > 0)
	            			{
	            				isAdult = isAdult.trim();
	            			}
	            			String isKids = uri.getQueryParameter("isKids");
	            			if(isKids != null && isKids.length() > 0)
	            			{
	            				isKids = isKids.trim();
	            			}
	            			
	            			deepLinkEventId = Integer.parseInt(eventId);
	            			if(level != null)
	            			{
	            				deepLinkContentType = UserSession.getTitleTypeByTag(level);
	            			}
	            			boolean adult = (isAdult != null) ? isAdult.equals("Y") : false;
	            			boolean kids = (isKids != null) ? isKids.equals("Y") : false;
                			if(adult)
                			{ // adult content
                				deepLinkContentType = 5;
                				deepLinkAdult = true;
                			}
                			else if(kids)
                			{ // kids content
                				deepLinkContentType = 7;
                			}
	            		}
	            		else
	            		{
			            	String titleId = uri.getQueryParameter("titleId");
			            	if(titleId != null && titleId.length() > 0)
			            	{
			            		titleId = titleId.trim();
			            	}
			            	String articleId = uri.getQueryParameter("articleId");
			            	if(articleId != null && articleId.length() > 0)
			            	{
			            		articleId = articleId.trim();
			            	}
			            	
			            	try
			            	{
			            		if(titleId != null && titleId.length() > 0)
			            		{
			            			deepLinkTitleId = Integer.parseInt(titleId);
			            		}
			            		if(articleId != null && articleId.length() > 0)
			            		{
			            			deepLinkArticleId = Integer.parseInt(articleId);
			            		}
			            	}
			            	catch(NumberFormatException nfe) { }
	            		}
	            	}
	        	}
	        	return openDeepLinkTarget();
        	}
        }
        return false;
    }
    
    /**
     * Detaches listeners, empties child views and nulls view fields, so later callbacks reach the
     * null checks and do nothing; fixed-charge chunk listeners are cleared before their container
     * is emptied.
     */
    private void releaseViews()
    {
    	scrollListener = null;
    	rentalTicketBlock = null;
    	missionBlock = null;
    	missionSpace = null;
    	// The scroller stops reporting to this fragment before its children are removed.
    	if(mainScroller != null)
    	{
    		mainScroller.setOnScrollListener(null);
    		mainScroller.removeAllViews();
    	}
    	mainScroller = null;
    	if(bandBanner != null)
    	{
    		bandBanner.setOnClickListener(null);
    	}
    	bandBanner = null;
    	if(bannerContainer != null)
    	{
    		bannerContainer.removeAllViews();
    	}
    	bannerContainer = null;
    	if(mainBannerSlider != null)
    	{
        	mainBannerSlider.setOnClickListener(null);
        	mainBannerSlider.setOnScrollListener(null);
    		// The slider's own release runs after its listeners are cleared.
    		mainBannerSlider.release();
    	}
    	mainBannerSlider = null;
    	if(fixedChargeGroups != null)
    	{
    		fixedChargeGroups.clear();
    	}
    	fixedChargeGroups = null;
    	if(fixedChargeBlock != null)
    	{
    		fixedChargeBlock.removeAllViews();
    	}
    	fixedChargeBlock = null;
    	if(scrollContainer != null)
    	{
    		LinearLayout container = (LinearLayout)scrollContainer.findViewById(R.id.sub_fixed_charge_chunk_container);
	    	if(container != null)
	    	{
	    		// Each chunk's ranking and recommend listeners are dropped before the container is
	    		// emptied.
	    		for(int i = 0; i < container.getChildCount(); i++)
	    		{
	    			ViewGroup chunkGroup = (ViewGroup)container.getChildAt(i);
	    		
	            	// about ranking block
	    			ComicoBlockFoldingList block = (ComicoBlockFoldingList)chunkGroup.findViewById(R.id.sub_fixed_charge_ranking_block);
	            	if(block != null)
	            	{
	            		block.setItemClickListener(null);
	            	}
	            	
	            	// about recommend block
	            	ComicoBlockTab tab = (ComicoBlockTab)chunkGroup.findViewById(R.id.sub_fixed_charge_recommend_block);
	            	if(tab != null)
	            	{
	            		tab.setItemClickListener(null);
	            	}
	    		}
	    		container.removeAllViews();
	    	}
			
	    	if(AppConfig.useSubHomeAsMain())
	    	{
	    		scrollContainer.findViewById(R.id.terms_of_use).setOnClickListener(null);
	        	scrollContainer.findViewById(R.id.privacy_policy).setOnClickListener(null);
	        	scrollContainer.findViewById(R.id.juvenile_policy).setOnClickListener(null);
	        	scrollContainer.findViewById(R.id.go_to_web).setOnClickListener(null);
	    	}
	    	// Removing children detaches the blocks that the fields below still reference, before
	    	// each block's cleanup.
	    	scrollContainer.removeAllViews();
    	}
    	scrollContainer = null;
    	if(freeBlock != null)
    	{
    		freeBlock.doCleanUp();
    	}
    	freeBlock = null;
    	if(waitToFreeBlock != null)
    	{
    		waitToFreeBlock.doCleanUp();
    	}
    	waitToFreeBlock = null;
    	if(newBlock != null)
    	{
    		newBlock.doCleanUp();
    	}
    	newBlock = null;
    	if(rankingBlock != null)
    	{
    		rankingBlock.doCleanUp();
    	}
    	rankingBlock = null;
    	if(bestCommentBlock != null)
    	{
    		bestCommentBlock.doCleanUp();
    	}
    	bestCommentBlock = null;
    	if(bestSellerBlock != null)
    	{
    		bestSellerBlock.doCleanUp();
    	}
    	bestSellerBlock = null;
    	if(packageBlock != null)
    	{
    		packageBlock.doCleanUp();
    	}
    	packageBlock = null;
    	if(genreBlock != null)
    	{
    		genreBlock.doCleanUp();
    	}
    	genreBlock = null;
    	if(recommendBlock != null)
    	{
    		recommendBlock.removeAllViews();
    	}
    	recommendBlock = null;
    	separatorView = null;
    	if(commentBlock != null)
        {
        	commentBlock.removeAllViews();
        }
    	commentBlock = null;
    	// The root is emptied and dropped last.
    	if(rootView != null && rootView instanceof ViewGroup)
        {
        	((ViewGroup)rootView).removeAllViews();
        }
    	rootView = null;
    }
    
    /**
     * Registration depends on contentType and must match unregisterEventListeners code for code;
     * common codes follow, adult codes only with the adult feature, and popup and Adjust codes
     * only on the main screen.
     */
    private void registerEventListeners()
    {
        EventManager manager = EventManager.getInstance();
        if(manager != null)
        {
        	switch(contentType)
        	{
        	case 0:
        		manager.addEventListener(2032, this);
        		manager.addEventListener(2023, this);
        		manager.addEventListener(2026, this);
        		manager.addEventListener(2053, this);
        		manager.addEventListener(2002, this);
        		manager.addEventListener(2045, this);
        		manager.addEventListener(2112, this);
        		break;
        	case 1:
        		manager.addEventListener(2033, this);
        		manager.addEventListener(2024, this);
        		manager.addEventListener(2026, this);
        		manager.addEventListener(2003, this);
        		manager.addEventListener(2037, this);
        		manager.addEventListener(2046, this);
        		manager.addEventListener(2075, this);
        		manager.addEventListener(2112, this);
        		manager.addEventListener(2135, this);
        		manager.addEventListener(2143, this);
        		break;
        	case 2:
        		manager.addEventListener(2034, this);
        		manager.addEventListener(2025, this);
        		manager.addEventListener(2026, this);
        		manager.addEventListener(2004, this);
        		manager.addEventListener(2038, this);
        		manager.addEventListener(2047, this);
        		manager.addEventListener(2135, this);
        		manager.addEventListener(2075, this);
        		manager.addEventListener(2112, this);
        		manager.addEventListener(2143, this);
        		break;
        	case 3:
        		manager.addEventListener(2209, this);
        		manager.addEventListener(2207, this);
        		manager.addEventListener(2026, this);
        		manager.addEventListener(2203, this);
        		manager.addEventListener(2206, this);
        		manager.addEventListener(2200, this);
        		manager.addEventListener(2075, this);
        		manager.addEventListener(2112, this);
        		manager.addEventListener(2143, this);
        		break;
        	case 4:
        		manager.addEventListener(2309, this);
        		manager.addEventListener(2307, this);
        		manager.addEventListener(2026, this);
        		manager.addEventListener(2303, this);
        		manager.addEventListener(2306, this);
        		manager.addEventListener(2300, this);
        		manager.addEventListener(2075, this);
        		manager.addEventListener(2112, this);
        		manager.addEventListener(2143, this);
        		break;
        	case 5:
        		manager.addEventListener(2062, this);
        		manager.addEventListener(2061, this);
        		manager.addEventListener(2060, this);
        		manager.addEventListener(2063, this);
        		manager.addEventListener(2058, this);
        		manager.addEventListener(2094, this);
        		manager.addEventListener(2122, this);
        		manager.addEventListener(2135, this);
        		manager.addEventListener(2070, this);
        		manager.addEventListener(2112, this);
        		manager.addEventListener(2121, this);
        		break;
        	case 6:
        		manager.addEventListener(2096, this);
        		manager.addEventListener(2099, this);
        		manager.addEventListener(2107, this);
        		break;
        	case 7:
        		manager.addEventListener(2400, this);
        		manager.addEventListener(2402, this);
        		manager.addEventListener(2403, this);
        		manager.addEventListener(2404, this);
        		manager.addEventListener(2406, this);
        		manager.addEventListener(2416, this);
        		manager.addEventListener(2417, this);
        		manager.addEventListener(2409, this);
        		manager.addEventListener(2121, this);
        		break;
        	}
        	
        	// Codes for scrolling to top, adult settings and rental tickets apply to all content
        	// types.
        	manager.addEventListener(1004, this);
        	manager.addEventListener(10, this);
        	manager.addEventListener(11, this);
        	
        	if(AppConstants.USE_ADULT_FEATURE)
        	{
        		manager.addEventListener(1009, this);
        		manager.addEventListener(2056, this);
        	}
        	
        	if(AppConfig.useSubHomeAsMain())
        	{
            	manager.addEventListener(2139, this);
            	manager.addEventListener(2140, this);
            	manager.addEventListener(29, this);
        	}
        	
    		manager.addEventListener(26, this);
    		manager.addEventListener(25, this);
    		manager.addEventListener(2051, this);
        }
    }
    
    /**
     * Mirrors registerEventListeners exactly, using the same contentType and configuration checks
     * so every registration is removed.
     */
    private void unregisterEventListeners()
    {
        EventManager manager = EventManager.getInstance();
        if(manager != null)
        {
        	switch(contentType)
        	{
        	case 0:
        		manager.removeEventListener(2032, this);
        		manager.removeEventListener(2023, this);
        		manager.removeEventListener(2026, this);
        		manager.removeEventListener(2053, this);
        		manager.removeEventListener(2002, this);
        		manager.removeEventListener(2045, this);
        		manager.removeEventListener(2112, this);
        		break;
        	case 1:
        		manager.removeEventListener(2033, this);
        		manager.removeEventListener(2024, this);
        		manager.removeEventListener(2026, this);
        		manager.removeEventListener(2003, this);
        		manager.removeEventListener(2037, this);
        		manager.removeEventListener(2046, this);
        		manager.removeEventListener(2075, this);
        		manager.removeEventListener(2112, this);
        		manager.removeEventListener(2135, this);
        		manager.removeEventListener(2143, this);
        		break;
        	case 2:
        		manager.removeEventListener(2034, this);
        		manager.removeEventListener(2025, this);
        		manager.removeEventListener(2026, this);
        		manager.removeEventListener(2004, this);
        		manager.removeEventListener(2038, this);
        		manager.removeEventListener(2047, this);
        		manager.removeEventListener(2135, this);
        		manager.removeEventListener(2075, this);
        		manager.removeEventListener(2112, this);
        		manager.removeEventListener(2143, this);
        		break;
        	case 3:
        		manager.removeEventListener(2209, this);
        		manager.removeEventListener(2207, this);
        		manager.removeEventListener(2026, this);
        		manager.removeEventListener(2203, this);
        		manager.removeEventListener(2206, this);
        		manager.removeEventListener(2200, this);
        		manager.removeEventListener(2075, this);
        		manager.removeEventListener(2112, this);
        		manager.removeEventListener(2143, this);
        		break;
        	case 4:
        		manager.removeEventListener(2309, this);
        		manager.removeEventListener(2307, this);
        		manager.removeEventListener(2026, this);
        		manager.removeEventListener(2303, this);
        		manager.removeEventListener(2306, this);
        		manager.removeEventListener(2300, this);
        		manager.removeEventListener(2075, this);
        		manager.removeEventListener(2112, this);
        		manager.removeEventListener(2143, this);
        		break;
        	case 5:
        		manager.removeEventListener(2062, this);
        		manager.removeEventListener(2061, this);
        		manager.removeEventListener(2060, this);
        		manager.removeEventListener(2063, this);
        		manager.removeEventListener(2058, this);
        		manager.removeEventListener(2094, this);
        		manager.removeEventListener(2122, this);
        		manager.removeEventListener(2135, this);
        		manager.removeEventListener(2070, this);
        		manager.removeEventListener(2112, this);
        		manager.removeEventListener(2121, this);
        		break;
        	case 6:
        		manager.removeEventListener(2096, this);
        		manager.removeEventListener(2099, this);
        		manager.removeEventListener(2107, this);
        		break;
        	case 7:
        		manager.removeEventListener(2400, this);
        		manager.removeEventListener(2402, this);
        		manager.removeEventListener(2403, this);
        		manager.removeEventListener(2404, this);
        		manager.removeEventListener(2406, this);
        		manager.removeEventListener(2416, this);
        		manager.removeEventListener(2417, this);
        		manager.removeEventListener(2409, this);
        		manager.removeEventListener(2121, this);
        		break;
        	}
        	
        	manager.removeEventListener(1004, this);
        	manager.removeEventListener(10, this);
        	manager.removeEventListener(11, this);
        	
        	if(AppConstants.USE_ADULT_FEATURE)
        	{
        		manager.removeEventListener(1009, this);
        		manager.removeEventListener(2056, this);
        	}
        	
        	if(AppConfig.useSubHomeAsMain())
        	{
        		manager.removeEventListener(2139, this);
        		manager.removeEventListener(2140, this);
        		manager.removeEventListener(29, this);
        	}
        	
    		manager.removeEventListener(26, this);
    		manager.removeEventListener(25, this);
    		manager.removeEventListener(2051, this);
        }
    }
    
    /**
     * Maps the type to a request key from 1001 to 1008 and throttles by model.getRequestTime:
     * within 300000 ms of the last request it only rebinds cached data, otherwise it records the
     * time and starts requests. forceRefresh skips the throttle; unknown types do nothing.
     */
    private void loadData(boolean forceRefresh)
    {
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
		if(model != null)
		{
			int typeInt;
			switch(contentType)
			{
			case 0:	typeInt = 1001;	break;
			case 1:	typeInt = 1002;	break;
			case 2:	typeInt = 1003;	break;
			case 3:	typeInt = 1004;	break;
			case 4:	typeInt = 1005;	break;
			case 5:	typeInt = 1006;	break;
			case 6:	typeInt = 1007;	break;
			case 7:	typeInt = 1008;	break;
			default:	typeInt = 0;	break;
			}
		    // With a last request at t, a resume at t plus 180000 ms rebinds and one at t plus
		    // 360000 ms requests again.
		    if(typeInt > 0)
		    {
			    long now = System.currentTimeMillis();
			    long lastRequest = model.getRequestTime(typeInt);
			    if(!forceRefresh && now - lastRequest < 300000L) // refresh api result after 5min
			    { // just rebind data
	            	loadEventPage(getPageIdForType());
	            	if(contentType == 6)
	            	{
		            	loadFixedChargeRankings();
		            	loadFixedChargeGenres();
		            	bindFixedChargeRecommendData();
	            	}
	            	else
	            	{
	            		// The rebind path covers every block this type shows, since nothing new
	            		// will arrive by event.
	            		bindFreeBlock();
	            		bindWaitToFreeBlock();
	            		bindBestSellerBlock();
	            		bindRankingBlock();
	            		bindRecommendBlock();
	            		bindPackageBlock();
	            		bindBestCommentBlock();
	            		bindGenreBlock();
	            		bindFixedChargeRankingBlock();
	            		bindTagBox();
	            		// Random events and notices are rebound only for type 0 on the main
	            		// screen.
	            		if(AppConfig.useSubHomeAsMain() && contentType == 0)
	            		{
	            			bindRandomEventBlock();
	            			bindNoticeBlock();
	            		}
	            	}
			    }
			    else
			    {
					// Recorded before the requests so quick resumes rebind; the error handlers
					// clear these times to force a new request next time.
					model.setRequestTime(typeInt, now);
					
		            requestEventListForPage();
					requestRentalTicketCount();
	            	requestManagerComment();
	            	requestFooterList();
					requestShareSnsList();

	            	// Fixed-charge homes request rankings and categories per visible category.
	            	if(contentType == 6)
	            	{ // for fixed charge
    	            	requestFixedChargeRankings();
	    			    requestFixedChargeCategories();
	            	}
	            	else
	            	{ // for normal content
	            		// Best sellers and tags are requested only for types 1 to 4; other types
	            		// hide the best seller block.
	            		if(contentType != 1 && contentType != 2 && contentType != 3 && contentType != 4)
	            		{
	            			if(bestSellerBlock != null)
	            			{
	            				bestSellerBlock.setVisibility(View.GONE);
	            			}
	            		}
	            		else
	            		{
	            			requestPartialBestSeller();
	            			if(tagSearchBlock != null)
	            			{
	            				requestSimpleTagList();
	            			}
	            		}
	            		
	            		// Type 5 uses adult-specific requests and its cached wait-to-free list
	            		// when one exists.
	            		if(contentType == 5)
	            		{
	            			requestAdultFreeServiceRandom();
	            			requestAdultNewTitle();
	            			requestAdultRealTimeRanking();
	            			requestAdultBestComment();
	            			requestAdultRandomPackage();
	            			boolean requestWaitToFree = true;
    	        			TitleContainerVO titleList = model.getHomeWaitToFreeTitleList(contentType);
    	        			if(titleList != null && titleList.getListAll() != null)
    	        			{
    	        				bindWaitToFreeBlock();
    	        				requestWaitToFree = false;
    	        			}
	    	            	if(requestWaitToFree)
	    	            	{
	    	            		requestHomeWaitToFree(contentType);
	    	            	}
	            		}
	            		else if(contentType == 7)
	            		{
	            			requestKidsFreeServiceRandom();
	            			requestKidsNewTitle();
	            			requestKidsRealTimeRanking();
	            			requestKidsBestComment();
	            			requestKidsRandomPackage();
	            		}
	            		else
	            		{
	            			if(contentType == 0)
	                    	{ // request webtoon day of week title list
								// Type 0's free block is today's day-of-week list; other types use
								// total free.
								requestWebtoonDayOfWeek();
								if(AppConfig.useSubHomeAsMain())
								{
				            		requestRandomEvent();
				            		requestNoticeList();
								}
	            			}
	            			else
	            			{ // request total free
	            				requestTotalFree();
	            			}
	            			
	            			// Wait-to-free is requested for types 1 and 2 only when the model
	            			// lacks a list; a cached list is bound directly.
	            			if(contentType == 1 || contentType == 2)
	            			{ // request wait to free api
	    	            		boolean requestWaitToFree;
	    	        			TitleContainerVO titleList = model.getHomeWaitToFreeTitleList(contentType);
	    	        			if(titleList != null && titleList.getListAll() != null)
	    	        			{
	    	        				bindWaitToFreeBlock();
	    	        				requestWaitToFree = false;
	    	        			}
	    	        			else
	    	        			{
	    	        				requestWaitToFree = true;
	    	        			}
	    	            		if(requestWaitToFree)
	    	            		{
    	            				requestHomeWaitToFree(contentType);
	    	            		}
	            			}
	            			
	            			// Shared requests for types 0 to 4.
	            			requestRealTimeRanking();
	            			requestBestComment();
							requestNewTitles();
			                requestRandomPackage();
	            		}
	            		
				        // Recommend titles and the package or fixed-charge strip are requested for
				        // every type except 6.
				        requestRecommendTitles();
						requestPackageChanges();
	            	}
			    }
		    }
		}
    }
    
    private void requestRealTimeRanking()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
        	model.requestRealTimeRanking(contentType);
        }
    }
  
    private void requestAdultRealTimeRanking()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
        	model.requestAdultRealTimeRanking();
        }
    }
  	
	private void requestKidsRealTimeRanking()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
        	model.requestKidsRealTimeRanking();
        }
    }
    
    private void requestBestComment()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
            model.requestBestComment(contentType);
        }
    }
    
    private void requestAdultBestComment()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
            model.requestAdultBestComment();
        }
    }
    
	private void requestKidsBestComment()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
        	model.requestKidsBestComment();
        }
    }
	
    private void requestRandomPackage()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
        	model.requestRandomPackage(contentType);
        }
    }
    
    private void requestAdultRandomPackage()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
        	model.requestAdultRandomPackage();
        }
    }
    
	private void requestKidsRandomPackage()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
        	model.requestKidsRandomPackage();
        }
    }
    
    private void requestWebtoonDayOfWeek()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		model.requestWebtoonDayOfWeekTitleListAllSortType(UserSession.getDayOfWeekIndex(), 0);
    	}
    }
    
    /**
     * The parameter shadows the field; the adult flag is sent only when the adult feature is on.
     */
    private void requestHomeWaitToFree(int contentType)
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		boolean useAdult = AppConstants.USE_ADULT_FEATURE ? model.useAdultContent() : false;
    		model.requestHomeWaitToFreeTitleList(new int[] { contentType }, useAdult);
    	}
    }
    
    private void requestTotalFree()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		model.requestTotalFreeTitleListAllSortType(contentType, 0, false);
    	}
    }
    
    private void requestAdultTotalFree()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		model.requestAdultTotalFreeTitleListAllSortType(0, false);
    	}
    }
    
    private void requestAdultFreeServiceRandom()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		model.requestAdultFreeServiceRandomTitleList(0);
    	}
    }
    
	private void requestKidsFreeServiceRandom()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		model.requestKidsFreeServiceRandomTitleList(0);
    	}
    }
	
    private void requestNewTitles()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
            model.requestNewTitleListAllSortType(contentType, 0, false);
    	}
    }

    private void requestAdultNewTitle()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		model.requestAdultNewTitleForPage();
    	}
    }
    
    private void requestKidsNewTitle()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		model.requestKidsNewTitleForPage();
    	}
    }
    
    private void requestPartialBestSeller()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		model.requestPartialBestSeller(contentType);
    	}
    }
    
    /**
     * Requests the event list for this page, then binds it and dispatches 2000; on error -4025 an
     * empty page is stored so banners clear, and any error clears request times 1001 to 1008 so
     * the next resume requests again.
     */
    private void requestEventListForPage()
    {
    	final FragmentActivity act = getActivity();
	    final String pageId = getPageIdForType();
		if(pageId != null)
		{
	    	PageIdCallback callback = new PageIdCallback()
	    	{
                @Override
                public void onComplete()
                {
                    if(getActivity() != null)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
				                loadEventPage(pageId);
                                EventManager.getInstance().dispatcher(2000);
                            }
                        });
                    }
                }
				
				@Override
				public void onError(int errorCode, String message)
				{
                    if(getActivity() != null)
                    {
						// Error -4025 is treated as "no events": an empty page is stored and
						// bound.
						if(errorCode == -4025)
						{
							ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
			                if(model != null)
			                {
			                    model.setEventPageDataForPage(pageId, new EventPageListVO());
			                }
                            getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
    					            loadEventPage(pageId);
                                }
                            });
						}

                        ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
                        if(model != null)
                        {
                            model.clearRequestTime(1001);
                            model.clearRequestTime(1002);
                            model.clearRequestTime(1003);
                            model.clearRequestTime(1004);
                            model.clearRequestTime(1005);
                            model.clearRequestTime(1006);
                            model.clearRequestTime(1007);
                            model.clearRequestTime(1008);
                        }
                    }
				}
	    	};
	    	callback.setPageId(pageId);
			// The endpoint depends on the type and the adult feature; the callback is the same.
			if(contentType == 6)
			{
				ApiRequests.getFixedChargeEventList(getActivity(), UserSession.getToken(), UserSession.getId(), pageId, 0, callback);
			}
			else if(AppConstants.USE_ADULT_FEATURE)
			{
				ApiRequests.getAdultEventList(act, UserSession.getToken(), UserSession.getId(), pageId, 0, callback);
			}
			else
			{
				ApiRequests.getEventList(act, UserSession.getToken(), UserSession.getId(), pageId, 0, callback);
			}
		}
    }
    
    /**
     * Loads the manager comment for this page; errors hide the preview and clear request times
     * 1001 to 1006.
     */
    private void requestManagerComment() {
    	FragmentActivity act = getActivity();
		final String pageId = getPageIdForType();
		if(pageId != null)
		{
			ApiRequests.getManagerComment(act, pageId, new ObjectCallback() {
				
				@Override
				public void onError(int errorCode, String message) {
                    if(getActivity() != null)
                    {
                    	getActivity().runOnUiThread(new Runnable()
                    	{
                    		@Override
                    		public void run()
                    		{
                    			if(getActivity() != null)
                    			{
                    				bindCommentPreview(null);
                    			}
                    		}
                    	});
                    	
                    	if(getActivity() != null)
                    	{
	                        ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
	                        if(model != null)
	                        {
	                            model.clearRequestTime(1001);
	                            model.clearRequestTime(1002);
	                            model.clearRequestTime(1003);
	                            model.clearRequestTime(1004);
	                            model.clearRequestTime(1005);
	                            model.clearRequestTime(1006);
	                        }
                    	}
                    }
				}
				
				@Override
				public void onComplete(final Object obj)
	        	{
                    if(getActivity() != null)
                    {
                    	getActivity().runOnUiThread(new Runnable()
                    	{
                    		@Override
                    		public void run()
                    		{
                    			if(getActivity() != null)
                    			{
	                				// A null result hides the preview; otherwise the most recent
	                				// comment is shown.
	                				if(obj == null)
	                	        	{
	                	            	bindCommentPreview(null);
	                	        	}
	                	        	else
	                	        	{
	                	            	bindCommentPreview(((ManagerCommentListVO)obj).getRecentItem());
	                	        	}
                        		}
                    		}
                    	});
                    }
	        	}
			});
		}
	}
    
    /**
     * Requests random events on the main screen when the event block exists; error -4025 stores an
     * empty container so the block hides, and both outcomes rebind.
     */
    private void requestRandomEvent()
    {
    	if(AppConfig.useSubHomeAsMain() && eventBlock != null)
    	{
    		boolean useAdult = false;
    		final ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    		if(model != null && AppConstants.USE_ADULT_FEATURE)
    		{
    			useAdult = model.useAdultContent();
    		}
    		
    		BaseActivity activity = (BaseActivity)getActivity();
    		if(activity != null && !activity.isDestroyed() && !activity.isFinishing())
    		{
    			ApiRequests.getRandomEventData(activity, UserSession.getToken(), UserSession.getId(), useAdult, new PagedObjectCallback()
    			{
					@Override
					public void onComplete()
					{
						BaseActivity act = (BaseActivity)getActivity();
						if(act != null && !act.isDestroyed())
						{
							act.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									bindRandomEventBlock();
								}
							});
						}
					}
					
					@Override
					public void onError(int errorCode, String message)
					{
						if(errorCode == -4025)
						{
							// Uses the model captured when the request was made.
							model.setRandomEventData(new EventContainerVO());
						}
						BaseActivity act = (BaseActivity)getActivity();
						if(act != null && !act.isDestroyed())
						{
							act.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									bindRandomEventBlock();
								}
							});
						}
					}
    			});
    		}
    	}
    }
    
    private void requestNoticeList()
    {
    	BaseActivity activity = (BaseActivity)getActivity();
    	if(activity == null || activity.isDestroyed() || activity.isFinishing())
    	{
    		return;
    	}
    	
    	ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
    	if(model != null)
    	{
    		model.requestNoticeList();
    	}
    }
    
    /**
     * The footer list is requested only when the model has none, so one fetch serves later
     * screens.
     */
    private void requestFooterList()
    {
    	BaseActivity activity = (BaseActivity)getActivity();
    	if(activity == null || activity.isDestroyed() || activity.isFinishing())
    	{
    		return;
    	}
    	
    	ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
    	if(model != null && model.getFooterList() == null)
    	{
    		model.requestFooterList();
    	}
    }
    
    /**
     * The share list follows the same once-per-model rule as the footer.
     */
    private void requestShareSnsList()
    {
    	BaseActivity activity = (BaseActivity)getActivity();
    	if(activity == null || activity.isDestroyed() || activity.isFinishing())
    	{
    		return;
    	}
    	
    	ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
    	if(model != null && model.getShareSnsList() == null)
    	{
    		model.requestShareSnsList();
    	}
    }
    
    private void requestSimpleTagList()
    {
    	BaseActivity activity = (BaseActivity)getActivity();
    	if(activity == null || activity.isDestroyed() || activity.isFinishing())
    	{
    		return;
    	}

    	ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
    	if(model != null)
    	{
    		// Sends "N" when the adult feature is off and null otherwise.
    		String isAdult = AppConstants.USE_ADULT_FEATURE ? null : "N";
    		model.requestSimpleTagList(contentType, isAdult, null);
    	}
    }
    
    /**
     * Main-screen only; the count is the response's "data" integer, 0 when missing, and an error
     * hides the block.
     */
    private void requestRentalTicketCount()
    {
    	if(!AppConfig.useSubHomeAsMain())
    	{
    		return;
    	}
    	
    	BaseActivity activity = (BaseActivity)getActivity();
    	if(activity == null || activity.isDestroyed() || activity.isFinishing())
    	{
    		return;
    	}
    	
    	ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
    	if(model != null)
    	{
    		ApiRequests.getRentalTicketCount(activity, UserSession.getToken(), UserSession.getId(), model.useAdultContent(), new PagedObjectCallback()
    		{
				@Override
				public void onComplete(JSONObject jso)
				{
					if(jso != null)
					{
						Activity act = getActivity();
						if(act != null)
						{
							final int count = jso.optInt("data", 0);
							act.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									bindRentalTicketCount(count);
								}
							});
						}
					}
				}
				
				@Override
				public void onError(int errorCode, String message)
				{
					Activity act = getActivity();
					if(act != null)
					{
						act.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								setRentalTicketVisible(false);
							}
						});
					}
				}
    		});
    	}
    }

	/**
	 * Global builds bind the fixed-charge strip from cache; others request the per-page
	 * fixed-charge ranking, which code 2112 binds.
	 */
	private void requestPackageChanges()
	{
		if(AppConfig.isGlobal())
		{
			bindFixedChargeRankingBlock();
		}
		else
		{
	  		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
		    if(model != null)
		    {
				String pageId = getPageIdForType();
				if(pageId != null)
				{
					model.requestFixedChargeRankingForPage(contentType, pageId);
				}
		    }
		}
	}

    /**
     * The last flag is true only for type 5.
     */
    private void requestRecommendTitles()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
        if(model != null)
        {
			String pageId = getPageIdForType();
			if(pageId != null)
			{
				model.requestRecommendTitleList(contentType, pageId, true, contentType == 5);
			}
        }
    }
    
    
    /**
     * Collects the categories the account may see and requests them in one call; nothing is sent
     * when none qualify.
     */
    private void requestFixedChargeCategories()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		ItemContainerVO categoryList = model.getFixedChargeMenuList();
    		if(categoryList != null)
    		{
            	ArrayList<ItemVO> originCategoryList = categoryList.getListAll();
            	if(originCategoryList != null)
            	{
	        		boolean isAdultAccount = model.showAdultImage();
	        		ArrayList<Integer> categoryIdList = new ArrayList<Integer>();
            		for(ItemVO category : originCategoryList)
            		{
            			boolean isAdultOnly = category.isAdult();
            			// Same adult-only rule as inflateFixedChargeGroups, so requests match the
            			// visible chunks.
            			if(!isAdultOnly || (isAdultOnly && AppConstants.IS_LOGGED_IN && isAdultAccount))
            			{
            				categoryIdList.add(Integer.valueOf(category.getItemId()));
            			}
            		}
            		if(categoryIdList.size() > 0)
            		{
    	        		model.requestFixedChargeCategoryList(categoryIdList, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
            		}
            	}
    		}
    	}
    }
    
    private void requestFixedChargeRecommendGenres(int categoryId)
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model == null)
    	{
    		return;
    	}

    	// At most three genres per category, matching the three tabs bindFixedChargeRecommend
    	// creates.
    	final int MAX_GENRE = 3;
    	
    	ArrayList<Integer> idList = new ArrayList<Integer>();
    	ArrayList<String> codeList = new ArrayList<String>();
    	
		ArrayList<ComicoModel.GenreInfo> genreList = model.getFixedChargeRecommendGenreList(categoryId);
		if(genreList != null)
		{
			for(ComicoModel.GenreInfo genre : genreList)
			{
		        if(idList.size() < MAX_GENRE)
		        { // 장르 제한
					idList.add(new Integer(genre.id));
					codeList.add(genre.code);
		        }
			}
		}
		
		if(idList.size() > 0 && codeList.size() > 0)
		{
	    	model.requestFixedChargeRecommendGenreTitle(categoryId, AppConstants.USE_ADULT_FEATURE && model.useAdultContent(), 0, codeList, idList);
		}
    }
    
    /**
     * Requests one ranking per visible category with the adult flag from the feature and account.
     */
    private void requestFixedChargeRankings()
    {
    	ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
    	if(model != null)
    	{
    		ItemContainerVO categoryList = model.getFixedChargeMenuList();
    		if(categoryList != null)
    		{
            	ArrayList<ItemVO> originCategoryList = categoryList.getListAll();
            	if(originCategoryList != null)
            	{
	        		boolean isAdultAccount = model.showAdultImage();
            		for(ItemVO category : originCategoryList)
            		{
            			boolean isAdultOnly = category.isAdult();
            			if(!isAdultOnly || (isAdultOnly && AppConstants.IS_LOGGED_IN && isAdultAccount))
            			{ // request only for non adult or adult account
        	            	model.requestFixedChargeRanking(category.getItemId(), AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
            			}
            		}
            	}
    		}
    	}
    }
	
    /**
     * Returns null for unknown types, and the request methods skip their call in that case.
     */
    private String getPageIdForType()
    {
    	String s = null;
    	
    	switch(contentType)
    	{
    	case 0:
    		s = ScreenCodes.WEBTOON_HOME;
    		break;
    	case 1:
    		s = ScreenCodes.VOLUME_HOME;
    		break;
    	case 2:
    		s = ScreenCodes.NOVEL_HOME;
    		break;
    	case 3:
    		s = ScreenCodes.VIDEO_HOME;
    		break;
    	case 4:
    		s = ScreenCodes.MOVIE_HOME;
    		break;
    	case 5:
    		s = ScreenCodes.ADULT_HOME;
    		break;
    	case 6:
    		s = ScreenCodes.FIXED_CHARGE_HOME;
    		break;
    	case 7:
    		s = ScreenCodes.KIDS_HOME;
    		break;
    	}
    	
    	return s;
    }
    
	/**
	 * Same mapping as getPageIdForType; passed to UserSession.handleEventClick for banner and
	 * event taps.
	 */
	private String getHomeWebPageId()
	{
		String pageId = null;
		
		switch(contentType)
		{
    	case 0:
    		pageId = ScreenCodes.WEBTOON_HOME;
    		break;
    	case 1:
    		pageId = ScreenCodes.VOLUME_HOME;
    		break;
    	case 2:
    		pageId = ScreenCodes.NOVEL_HOME;
    		break;
    	case 3:
    		pageId = ScreenCodes.VIDEO_HOME;
    		break;
    	case 4:
    		pageId = ScreenCodes.MOVIE_HOME;
    		break;
    	case 5:
    		pageId = ScreenCodes.ADULT_HOME;
    		break;
    	case 6:
    		pageId = ScreenCodes.FIXED_CHARGE_HOME;
    		break;
    	case 7:
    		pageId = ScreenCodes.KIDS_HOME;
    		break;
		}
		
		return pageId;
	}
	
	/**
	 * Called from onClick when the footer's share link is tapped.
	 */
	protected abstract void shareSns();
	
	/**
	 * Called when a logged-in user taps the mission block.
	 */
	protected abstract void openMission(Activity activity);
	
	/**
	 * Returns the activity class name compared with each ResolveInfo while handling stored deep
	 * links; equals is called on it, so it must not be null.
	 */
	protected abstract String getDeepLinkActivityName();
	
	/**
	 * Called from the event block's more button with the current activity.
	 */
	protected abstract void openEventList(Activity activity);
}
