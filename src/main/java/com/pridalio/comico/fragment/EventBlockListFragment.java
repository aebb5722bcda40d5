/*
 * Shows the event banners for one content type in a list and keeps that list current. onCreateView
 * reads the arguments and registers for event 2028. It then computes the adult flag, asks the
 * model to refetch events (at most once per five minutes per content type), and fills the adapter
 * from whatever the model already holds. When event 2028 arrives for the same content type, the
 * list is rebuilt on the UI thread. A global layout listener then acts on a recommended event id,
 * either as a click on that banner or by opening SimpleListActivity. onDestroyView unregisters the
 * listener and drops the views and adapter.
 */
package com.pridalio.comico.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.SimpleListActivity;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.BlockListAdapter;

import java.util.ArrayList;

public class EventBlockListFragment extends Fragment implements AdapterView.OnItemClickListener, EventManager.EventListener {

	/**
	 * Argument key whose int value selects the list type; only LIST_TYPE_EVENT loads and shows
	 * data here.
	 */
	public static final String BLOCK_LIST_TYPE = "block_list_type";

	public static final int LIST_TYPE_EVENT = 0x10001;
    public static final int LIST_TYPE_USE_EVENT_DATA_MASK = 0x10000;

	private final String logTag = EventBlockListFragment.class.getSimpleName();

	private ViewGroup rootView;
	private View emptyView;
	private ListView listView;
    private BlockListAdapter adapter;

	private int listType;
	private boolean adultAllowed;
    private int contentType;
	/**
	 * Event id from the "extra_etc" argument, -1 when absent; it is reset to -1 once acted on,
	 * which also ends the layout listener.
	 */
	private int recommendId;

	// Event
	private int[] pageMarks;
	private int currentPage = -1;
	private int pageCount = -1;
	private ArrayList<BannerVO> events;
	/**
	 * Pages waiting for data; a page is removed here once its data has been shown.
	 */
	private ArrayList<Integer> pendingPages = new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		readArguments(getArguments());
		registerEventListener();
		initAdultFlag();
		loadDataForType();

        // Reused if the fragment instance already has one; releaseViews sets it to null, so a
        // recreated view gets a new adapter.
        if(adapter == null){
            adapter = new BlockListAdapter(getActivity(), listType);
        }

		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) vi.inflate(R.layout.block_list_fragment, container, false);

		emptyView = view.findViewById(R.id.blank_no_data);
		// Runs before the ListView is set up, so it fills the adapter from cached model data that
		// the list will show once attached.
		populateWhenReady();

		listView = (ListView) view.findViewById(R.id.block_list);
		listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		rootView = view;

		return view;
	}

	@Override
	public void onDestroyView() {
		unregisterEventListener();
		releaseViews();

		super.onDestroyView();
	}

	@Override
	public void onEvent(int eventID, EventManager.EventData data) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		switch (eventID) {
		case 2028:
			if (data != null && (int) data.value == contentType) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Checked again inside the Runnable because the fragment may be detached
						// by the time the UI thread runs it.
						if (getActivity() != null) {
							populateEventList();
						}
					}
				});
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In select mode the tap also toggles the row's selection; click handling below still runs
		// if the row is tagged.
		if (adapter.isSelectMode()) {
			adapter.toggleSelectState(position);
			adapter.notifyDataSetChanged();
		}

		Object tag = view.getTag();
		if (tag == null) {
			return;
		}

		if (tag instanceof BannerVO) {
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}

			BannerVO data = (BannerVO) tag;
			ActionLogger.clicked(getActivity(), ActionLogger.getBlockScreenTypeByContentAndListType(contentType, listType),
					"eventClick", data.id);

			boolean handled = UserSession.handleEventClick(activity, data, getEventTypeName());
			// When the session has handled the click and the banner type is 4, the hosting
			// activity is closed.
			if (handled && data.type == 4) {
				activity.finish();
			}
		}
	}

	private void readArguments(final Bundle args) {
		if (args != null) {
			listType = args.getInt(BLOCK_LIST_TYPE);
			contentType = args.getInt("title_content_type");
			recommendId = args.getInt("extra_etc", -1);
		}
	}

	private void loadDataForType() {
		switch (listType) {
		case LIST_TYPE_EVENT:
			requestEvents();
			break;
		}
	}

	private void requestEvents() {
		final ComicoApplication app = ((ComicoApplication) getActivity().getApplicationContext());
		final ComicoModel model = app.getModel();
		if (model == null) {
			return;
		}

		// Stays 0 for content types not listed below, so those share one request-time slot.
		int requestTimeKey = 0;
		switch (contentType) {
		case 0: // webtoon
			requestTimeKey = 1042;
			break;
		case 1: // volume
			requestTimeKey = 1043;
			break;
		case 2: // novel
			requestTimeKey = 1044;
			break;
		case 3: // video
			requestTimeKey = 1045;
			break;
		case 4: // movie
			requestTimeKey = 1046;
			break;
		case 5: // adult
			requestTimeKey = 1047;
			break;
		case 7: // kids
			requestTimeKey = 1050;
			break;
		}

		if (contentType == 5) {
			pageMarks = new int[5];
			for (int i = 0; i < pageMarks.length; i++) {
				pageMarks[i] = 5;
			}
		}

		// 최근 5분 내 통신 있으면 요청 안함
		long now = System.currentTimeMillis();
		long lastReqTime = model.getRequestTime(requestTimeKey);
		// The request is skipped if the last one for this key was under 300000 ms ago; e.g. a gap
		// of 299999 ms sends nothing and the cached list is used. The time is stored before the
		// request is made.
		if (now - lastReqTime >= 300000L) {
			model.setRequestTime(requestTimeKey, now);
			model.requestSubHomeEventList(contentType, 0);
		}
	}

	private void initAdultFlag() {
		final ComicoApplication app = ((ComicoApplication) getActivity().getApplicationContext());
		final ComicoModel model = app.getModel();
		if (model != null) {
			if (AppConstants.USE_ADULT_FEATURE) {
				// Stays false when the adult feature is off or the user is logged out; otherwise
				// it needs both the adult setting and completed adult authentication.
				adultAllowed = AppConstants.IS_LOGGED_IN ? (model.useAdultContent() && model.hasAdultAuthDone())
						: false;
			}
		}
	}

	private void populateWhenReady() {
		final ComicoApplication app = ((ComicoApplication) getActivity().getApplicationContext());
		final ComicoModel model = app.getModel();
		if (model == null) {
			return;
		}

		switch (listType) {
		case LIST_TYPE_EVENT:
			populateEventList();
			break;
		}
	}

	private boolean populateEventList() {
		// After releaseViews the adapter is null, so an event that arrives late does nothing.
		if (adapter == null) {
			return false;
		}

		boolean displayed = false;

		final ComicoApplication app = ((ComicoApplication) getActivity().getApplicationContext());
		final ComicoModel model = app.getModel();
		if (model == null) {
			return displayed;
		}

		EventContainerVO eventListVO = model.getSubHomeEventList(contentType);
		if (eventListVO != null) {
			// The empty-view text is set whenever a container exists, so it is ready if the
			// filtered list turns out empty.
			showEmptyMessage();

			ArrayList<BannerVO> list = eventListVO.getListAll();
			if (list == null || list.isEmpty()) {
				adapter.setData(new ArrayList<BannerVO>());
				adapter.notifyDataSetChanged();
				return false;
			}

			ArrayList<BannerVO> tmpEventList = new ArrayList<BannerVO>();
			if (list != null && list.size() > 0) {

				boolean showImage = false;
				if (AppConstants.IS_LOGGED_IN) {
					showImage = model.showAdultImage();
				}
				for (BannerVO b : list) {
					if (AppConstants.USE_ADULT_FEATURE) {
						// With the adult feature on, adult banners are kept only for logged-in
						// users who allow adult images; with it off, adult banners are always
						// dropped.
						if (b.isAdult) {
							if (!b.isAdult || !showImage) {
								continue;
							}

							tmpEventList.add(b);

						} else {
							tmpEventList.add(b);
						}
					} else {
						if (!b.isAdult) {
							tmpEventList.add(b);
						}
					}
				}
				displayed = true;

				int nextIndex = eventListVO.getDataStartIndex();
				int entireNum = eventListVO.getDataTotalCount();
				// Pages hold 50 items; e.g. start index 120 gives page 2, and a total of 101 gives
				// 101/50 = 2 plus one for the remainder, so 3 pages.
				currentPage = (int) (nextIndex / 50);
				pageCount = (int) entireNum / 50;
				if (entireNum % 50 > 0) {
					pageCount++;
				}

				adapter.setData(tmpEventList);
				adapter.notifyDataSetChanged();

				// Wrapped in an Integer so the page number is removed as a value rather than as a
				// list index.
				pendingPages.remove(new Integer(currentPage));
			}
		}
		return displayed;
	}

	private void showEmptyMessage() {
		if (emptyView != null) {
			int res = R.string.no_event;
			switch (listType) {
			case LIST_TYPE_EVENT:
				res = R.string.no_event;
				break;
			}
			((TextView) emptyView.findViewById(R.id.blank_no_data_text)).setText(getResources().getString(res));
		}
	}

	private void scrollToRecommended() {
		if (recommendId >= 0 && listView != null && adapter != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getPositionByEventId(recommendId));
			recommendId = -1;
		}
	}

	private void handleRecommendedItem() {
		// Acts only once the adapter has rows. A banner with the recommended id is treated like a
		// tap on it; if none matches, SimpleListActivity is opened with the id instead, provided
		// the activity is neither paused nor destroyed.
		if (recommendId >= 0 && listView != null && adapter != null && adapter.getCount() > 0) {
            Object clickEvent = adapter.getDataByEventId(recommendId);
			if(clickEvent!=null) {

                if (clickEvent instanceof BannerVO) {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    BannerVO data = (BannerVO) clickEvent;
                    ActionLogger.clicked(getActivity(),
                            ActionLogger.getBlockScreenTypeByContentAndListType(contentType, listType),
                            "eventClick", data.id);

                    boolean handled = UserSession.handleEventClick(activity, data, getEventTypeName());
                    if (handled && data.type == 4) {
                        activity.finish();
                    }
                }
                recommendId = -1;
                return;
            }

			final BaseActivity activity = (BaseActivity) getActivity();
			if (activity == null || activity.isPaused() || activity.isDestroyed()) {
				return;
			}

            Class activityClass = SimpleListActivity.class;
            Intent intent = new Intent(getActivity(), activityClass);
            Bundle bundle = new Bundle();
            bundle.putInt("title_content_type", contentType);

            bundle.putInt("recommend_id", recommendId);
            bundle.putBoolean("extra_adult", contentType == 5);
            bundle.putInt("content_list_type", 1048590);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			recommendId = -1;
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			handleRecommendedItem();
			// The listener removes itself only after recommendId has been consumed, so it keeps
			// retrying on each layout until data arrives.
			if (listView != null && recommendId < 0) {
				final ViewTreeObserver obs = listView.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		}
	};

	private String getEventTypeName() {
		switch (listType) {
        case LIST_TYPE_EVENT:
            switch (contentType) {
                case 0: // webtoon
                    return ScreenCodes.WEBTOON_EVENT;
                case 1: // volume
                    return ScreenCodes.VOLUME_EVENT;
                case 2: // novel
                    return ScreenCodes.NOVEL_EVENT;
                case 3: // video
                    return ScreenCodes.VIDEO_EVENT;
                case 4: // movie
                    return ScreenCodes.MOVIE_EVENT;
                case 5: // adult
                    return ScreenCodes.ADULT_EVENT;
                case 7: // kids
                    return ScreenCodes.KIDS_EVENT;
            }
		}
		// Null for any other list type or content type.
		return null;
	}

	/**
	 * Detaches the adapter and click listener and clears the view references, so that only a new
	 * onCreateView can fill the list again.
	 */
	private void releaseViews() {
		pendingPages.clear();
		if (events != null) {
			events.clear();
			events = null;
		}

		if (listView != null) {
			listView.setAdapter(null);
			listView.setOnItemClickListener(null);
		}
		listView = null;
		adapter = null;

		if (rootView != null) {
			rootView.removeAllViews();
		}
		rootView = null;
	}

	private void registerEventListener() {
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			// Paired with unregisterEventListener in onDestroyView, so callbacks arrive only while
			// the view exists.
			eventManager.addEventListener(2028, this);
		}
	}

	private void unregisterEventListener() {
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			eventManager.removeEventListener(2028, this);
		}
	}
}
