package com.pridalio.comico.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.TrackingListView;
import java.util.ArrayList;

/**
 * Title list screen driven by contentListType and categoryType. These two values decide which
 * events it listens to and, for genre lists, which titles it requests.
 */
public class TitleListFragment extends Fragment implements AbsListView.OnScrollListener,
                                                           AdapterView.OnItemClickListener,
                                                           EventManager.EventListener,
                                                           TrackingListView.ScrollPositionListener {

	/**
	 * Host callbacks for the view shown when the list is empty. Both receive the fragment's
	 * contentListType, so one implementation can serve several list types.
	 */
	public static interface EmptyViewListener {
		/**
		 * empty view 를 최초로 만드는 경우 호출됨.
		 */
		public void initEmptyView(int contentListType, View emptyView);

		/**
		 * 변경 사항만 업데이트 하는 경우.
		 */
		public void updateEmptyView(int contentListType, View emptyView);
	}

	/**
	 * Handles delayed refresh requests. Only what 8192 is acted on; every other message is
	 * ignored.
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 8192: {
				// This can run after a delay, so the fragment must still be attached.
				// getActivity() is the route to the application's model.
				final ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
				// A missing model or payload drops the message with no retry.
				if (model == null || msg.obj == null) {
					break;
				}

				// Only genre lists (1179652) act on this message, and only for arg2 5 or 7. Other
				// list types and arg2 values drop it. arg1 is passed to the model unchanged.
				switch (contentListType) {
				case 1179652: {
					final ArrayList<Integer> genreIdArray;
					final ArrayList<String> genreNameArray;

					{
						// msg.obj must be an ArrayList array with ids at index 0 and names at
						// index 1. The element casts are unchecked, so a list of the wrong type
						// fails only when the model reads it. A shorter array throws here.
						final ArrayList<?>[] objs = (ArrayList<?>[]) msg.obj;
						genreIdArray = (ArrayList<Integer>) objs[0];
						genreNameArray = (ArrayList<String>) objs[1];
					}

					// An empty id list requests nothing and shows no loading view. Only the id
					// list's size is checked; the name list is passed as it is.
					if (genreIdArray.size() > 0) {
						switch (msg.arg2) {
						case 5: {
							// Both genre requests repeat every 200 ms for as long as the model
							// returns false. The loading view is shown only when a request returns
							// true.
							if (model.requestAdultTitleForGenre(adultContentSortType, msg.arg1, false, genreNameArray, genreIdArray)) {
								showLoadingView();
							} else {
								// model busy: retry shortly
								handler.sendMessageDelayed(Message.obtain(msg), 200L);
							}
						}
							break;

						case 7: {
							if (model.requestKidsTitleForGenre(adultContentSortType, msg.arg1, genreNameArray, genreIdArray)) {
								showLoadingView();
							} else {
								// Message.obtain(msg) posts a copy because the looper recycles msg
								// once handleMessage returns, so msg itself cannot be reposted.
								// The copy keeps what, arg1, arg2 and obj, so the retry takes the
								// same path. The case 5 retry above works the same way.
								handler.sendMessageDelayed(Message.obtain(msg), 200L);
							}
						}
							break;

						default: {
						}
						}
					}
				}
					break;

				default: {
				}
				}
			}
				break;

			default: {
			}
			}
		}
	}

	private int contentListType;

	private int categoryType;

	private ViewGroup containerView;
	private TextView filterButton;

	/**
	 * Picks among period-specific ids for list types 1048586 and 1179904.
	 */
	private int bestSellerPeriod;
	/**
	 * Passed as the sort argument to both the adult and the kids genre request.
	 */
	private int adultContentSortType;

	private ScrollListener listAdapter;
	/**
	 * Read only by list types 1048581 and 1048582, categories 0 to 4, to choose between ids 2085
	 * and 2084.
	 */
	private boolean adultMode;

	/**
	 * RefreshHandler posts its retries through this field, so it must point to the handler that
	 * processes them.
	 */
	private RefreshHandler handler;

	/**
	 * Subscribes this fragment to the EventManager ids chosen by the current contentListType,
	 * categoryType, bestSellerPeriod and adultMode. Ids such as 1009, 2056, 2145 and 2146 appear
	 * in several branches, but each branch registers an id at most once.
	 */
	private void addEventListeners() {
		final EventManager eventManager = EventManager.getInstance();
		// register for the data events that match the list type and category
		if (eventManager != null)
		switch (contentListType) {
		case 1048577: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2039, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2040, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2041, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2210, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2310, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048578: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2042, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2043, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2044, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2211, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2311, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048579: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2045, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2046, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2047, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2200, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2300, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.addEventListener(2059, TitleListFragment.this);
				eventManager.addEventListener(2130, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.addEventListener(2401, TitleListFragment.this);
				eventManager.addEventListener(2405, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048581:
		case 1048582: {
			switch (categoryType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4: {
				// Categories 0 to 4 pick 2085 in adult mode and 2084 otherwise. Category 5 below
				// takes 2085 whatever adultMode is. If adultMode flips while registered,
				// removeEventListeners removes the other id.
				if (adultMode) {
					eventManager.addEventListener(2085, TitleListFragment.this);
				} else {
					eventManager.addEventListener(2084, TitleListFragment.this);
				}
				eventManager.addEventListener(2145, TitleListFragment.this);
				eventManager.addEventListener(2146, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.addEventListener(2085, TitleListFragment.this);
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
				eventManager.addEventListener(2092, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
				eventManager.addEventListener(2146, TitleListFragment.this);
			}
				break;

			case 6: {
				eventManager.addEventListener(2106, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.addEventListener(2410, TitleListFragment.this);
				eventManager.addEventListener(2411, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048583: {
			if (categoryType == 5) {
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
			}
			eventManager.addEventListener(2089, TitleListFragment.this);
		}
			break;

		case 1048584: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2123, TitleListFragment.this);
				eventManager.addEventListener(2036, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2037, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2038, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2206, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2306, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
				eventManager.addEventListener(2066, TitleListFragment.this);
				eventManager.addEventListener(2067, TitleListFragment.this);
				eventManager.addEventListener(2058, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.addEventListener(2400, TitleListFragment.this);
				eventManager.addEventListener(2414, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
			// Runs after the category switch for every 1048584 category, including ones the switch
			// ignores. Category 5 adds 2027, 7 adds 2415, and any other value, such as 6, adds
			// 2009.
			if (categoryType == 5) {
				eventManager.addEventListener(2027, TitleListFragment.this);
			} else if (categoryType == 7) {
				eventManager.addEventListener(2415, TitleListFragment.this);
			} else {
				eventManager.addEventListener(2009, TitleListFragment.this);
			}
		}
			break;

		case 1048585: {
			eventManager.addEventListener(2053, TitleListFragment.this);
		}
			break;

		case 1048586: {
			switch (categoryType) {
			case 1: {
				// Each of categories 1 to 4 has one id per bestSellerPeriod 0, 1 or 2. Any other
				// period, or a category outside 1 to 4, registers nothing in this branch and
				// leaves only 1004.
				switch (bestSellerPeriod) {
				case 0:
					eventManager.addEventListener(2076, TitleListFragment.this);
					break;
				case 1:
					eventManager.addEventListener(2077, TitleListFragment.this);
					break;
				case 2:
					eventManager.addEventListener(2078, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 2: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.addEventListener(2079, TitleListFragment.this);
					break;
				case 1:
					eventManager.addEventListener(2080, TitleListFragment.this);
					break;
				case 2:
					eventManager.addEventListener(2081, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 3: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.addEventListener(2212, TitleListFragment.this);
					break;
				case 1:
					eventManager.addEventListener(2213, TitleListFragment.this);
					break;
				case 2:
					eventManager.addEventListener(2214, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 4: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.addEventListener(2312, TitleListFragment.this);
					break;
				case 1:
					eventManager.addEventListener(2313, TitleListFragment.this);
					break;
				case 2:
					eventManager.addEventListener(2314, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048590: {
			eventManager.addEventListener(2097, TitleListFragment.this);
			eventManager.addEventListener(2098, TitleListFragment.this);
		}
			break;

		case 1052672: {
			eventManager.addEventListener(2118, TitleListFragment.this);
		}
			break;

		case 1114123: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2010, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2011, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2012, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2204, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2304, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
				eventManager.addEventListener(2065, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.addEventListener(2412, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1179652: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2020, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2021, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2022, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2205, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2305, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.addEventListener(2070, TitleListFragment.this);
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
				eventManager.addEventListener(2092, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.addEventListener(2410, TitleListFragment.this);
				eventManager.addEventListener(2409, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1179661: {
			eventManager.addEventListener(2056, TitleListFragment.this);
			eventManager.addEventListener(1009, TitleListFragment.this);
			eventManager.addEventListener(2070, TitleListFragment.this);
			eventManager.addEventListener(2146, TitleListFragment.this);
		}
			break;

		case 1179663: {
			eventManager.addEventListener(2409, TitleListFragment.this);
		}
			break;

		case 1179664:
		case 1179665: {
			eventManager.addEventListener(2145, TitleListFragment.this);
			eventManager.addEventListener(2146, TitleListFragment.this);
		}
			break;

		case 1179904: {
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
			eventManager.addEventListener(1009, TitleListFragment.this);
			eventManager.addEventListener(2056, TitleListFragment.this);
			eventManager.addEventListener(2099, TitleListFragment.this);
			// bestSellerPeriod 0 selects 2096. Every other value, not just 1 or 2, selects 2100.
			if (bestSellerPeriod == 0) {
				eventManager.addEventListener(2096, TitleListFragment.this);
			} else {
				eventManager.addEventListener(2100, TitleListFragment.this);
			}
		}
			break;

		case 2097153: {
			// Fall-through: contentListType 2097153 registers 2105 and 2091 and then everything
			// 4194306 registers. The removal path must fall through the same way.
			eventManager.addEventListener(2105, TitleListFragment.this);
			eventManager.addEventListener(2091, TitleListFragment.this);
		}
			// falls through

		case 4194306: {
			eventManager.addEventListener(2086, TitleListFragment.this);
			eventManager.addEventListener(2018, TitleListFragment.this);
			eventManager.addEventListener(2054, TitleListFragment.this);
			eventManager.addEventListener(2133, TitleListFragment.this);
			if (categoryType == 5) {
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
			}
		}
			break;

		case 2097156: {
			eventManager.addEventListener(2074, TitleListFragment.this);
		}
			break;

		case 2359360: {
			eventManager.addEventListener(2016, TitleListFragment.this);
			eventManager.addEventListener(2083, TitleListFragment.this);
			eventManager.addEventListener(2086, TitleListFragment.this);
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
		}
			break;

		case 8650768: {
			eventManager.addEventListener(2013, TitleListFragment.this);
			eventManager.addEventListener(2019, TitleListFragment.this);
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
		}
			break;

		// This label matches when contentListType equals the int value of this platform resource
		// constant. It is a compile-time constant, so it serves as a case label like the literal
		// numbers.
		case android.R.string.config_feedbackIntentNameKey: {
			eventManager.addEventListener(2014, TitleListFragment.this);
			eventManager.addEventListener(2111, TitleListFragment.this);
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
		}
			break;

		case 17039456: {
			eventManager.addEventListener(2095, TitleListFragment.this);
			eventManager.addEventListener(2113, TitleListFragment.this);
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
		}
			break;

		case 33816624: {
			eventManager.addEventListener(2015, TitleListFragment.this);
			eventManager.addEventListener(2110, TitleListFragment.this);
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
		}
			break;

		case 68159488: {
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
			eventManager.addEventListener(2119, TitleListFragment.this);
			eventManager.addEventListener(1022, TitleListFragment.this);
			eventManager.addEventListener(2056, TitleListFragment.this);
		}
			break;

		default: {
		}
		}
		// 1004 is registered for every content list type, including types with no case above.
		eventManager.addEventListener(1004, TitleListFragment.this);
	}

	/**
	 * Must mirror addEventListeners case for case. It works the ids out again from
	 * contentListType, categoryType, bestSellerPeriod and adultMode at call time. If any of these
	 * changed after registration, different ids are removed and the old registrations stay in
	 * place.
	 */
	private void removeEventListeners() {
		final EventManager eventManager = EventManager.getInstance();
		if (eventManager != null)
		switch (contentListType) {
		case 1048577: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2039, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2040, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2041, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2210, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2310, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048578: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2042, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2043, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2044, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2211, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2311, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048579: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2045, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2046, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2047, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2200, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2300, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.removeEventListener(2059, TitleListFragment.this);
				eventManager.removeEventListener(2130, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.removeEventListener(2401, TitleListFragment.this);
				eventManager.removeEventListener(2405, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048581:
		case 1048582: {
			switch (categoryType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4: {
				if (adultMode) {
					eventManager.removeEventListener(2085, TitleListFragment.this);
				} else {
					eventManager.removeEventListener(2084, TitleListFragment.this);
				}
				eventManager.removeEventListener(2145, TitleListFragment.this);
				eventManager.removeEventListener(2146, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.removeEventListener(2085, TitleListFragment.this);
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
				eventManager.removeEventListener(2092, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
				eventManager.removeEventListener(2146, TitleListFragment.this);
			}
				break;

			case 6: {
				eventManager.removeEventListener(2106, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.removeEventListener(2410, TitleListFragment.this);
				eventManager.removeEventListener(2411, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048583: {
			if (categoryType == 5) {
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
			}
			eventManager.removeEventListener(2089, TitleListFragment.this);
		}
			break;

		case 1048584: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2123, TitleListFragment.this);
				eventManager.removeEventListener(2036, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2037, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2038, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2206, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2306, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
				eventManager.removeEventListener(2066, TitleListFragment.this);
				eventManager.removeEventListener(2067, TitleListFragment.this);
				eventManager.removeEventListener(2058, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.removeEventListener(2400, TitleListFragment.this);
				eventManager.removeEventListener(2414, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
			// Mirrors the registration after the category switch: every 1048584 category removes
			// exactly one of 2027, 2415 or 2009.
			if (categoryType == 5) {
				eventManager.removeEventListener(2027, TitleListFragment.this);
			} else if (categoryType == 7) {
				eventManager.removeEventListener(2415, TitleListFragment.this);
			} else {
				eventManager.removeEventListener(2009, TitleListFragment.this);
			}
		}
			break;

		case 1048585: {
			eventManager.removeEventListener(2053, TitleListFragment.this);
		}
			break;

		case 1048586: {
			switch (categoryType) {
			case 1: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.removeEventListener(2076, TitleListFragment.this);
					break;
				case 1:
					eventManager.removeEventListener(2077, TitleListFragment.this);
					break;
				case 2:
					eventManager.removeEventListener(2078, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 2: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.removeEventListener(2079, TitleListFragment.this);
					break;
				case 1:
					eventManager.removeEventListener(2080, TitleListFragment.this);
					break;
				case 2:
					eventManager.removeEventListener(2081, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 3: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.removeEventListener(2212, TitleListFragment.this);
					break;
				case 1:
					eventManager.removeEventListener(2213, TitleListFragment.this);
					break;
				case 2:
					eventManager.removeEventListener(2214, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 4: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.removeEventListener(2312, TitleListFragment.this);
					break;
				case 1:
					eventManager.removeEventListener(2313, TitleListFragment.this);
					break;
				case 2:
					eventManager.removeEventListener(2314, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048590: {
			eventManager.removeEventListener(2097, TitleListFragment.this);
			eventManager.removeEventListener(2098, TitleListFragment.this);
		}
			break;

		case 1052672: {
			eventManager.removeEventListener(2118, TitleListFragment.this);
		}
			break;

		case 1114123: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2010, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2011, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2012, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2204, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2304, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
				eventManager.removeEventListener(2065, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.removeEventListener(2412, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1179652: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2020, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2021, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2022, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2205, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2305, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.removeEventListener(2070, TitleListFragment.this);
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
				eventManager.removeEventListener(2092, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.removeEventListener(2410, TitleListFragment.this);
				eventManager.removeEventListener(2409, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1179661: {
			eventManager.removeEventListener(2056, TitleListFragment.this);
			eventManager.removeEventListener(1009, TitleListFragment.this);
			eventManager.removeEventListener(2070, TitleListFragment.this);
			eventManager.removeEventListener(2146, TitleListFragment.this);
		}
			break;

		case 1179663: {
			eventManager.removeEventListener(2409, TitleListFragment.this);
		}
			break;

		case 1179664:
		case 1179665: {
			eventManager.removeEventListener(2145, TitleListFragment.this);
			eventManager.removeEventListener(2146, TitleListFragment.this);
		}
			break;

		case 1179904: {
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
			eventManager.removeEventListener(1009, TitleListFragment.this);
			eventManager.removeEventListener(2056, TitleListFragment.this);
			eventManager.removeEventListener(2099, TitleListFragment.this);
			// Must match the add branch: period 0 removes 2096, and any other period removes 2100.
			if (bestSellerPeriod == 0) {
				eventManager.removeEventListener(2096, TitleListFragment.this);
			} else {
				eventManager.removeEventListener(2100, TitleListFragment.this);
			}
		}
			break;

		case 2097153: {
			// Falls through into 4194306 like the add path, so both sets of ids are removed for
			// 2097153.
			eventManager.removeEventListener(2105, TitleListFragment.this);
			eventManager.removeEventListener(2091, TitleListFragment.this);
		}
			// falls through

		case 4194306: {
			eventManager.removeEventListener(2086, TitleListFragment.this);
			eventManager.removeEventListener(2018, TitleListFragment.this);
			eventManager.removeEventListener(2054, TitleListFragment.this);
			eventManager.removeEventListener(2133, TitleListFragment.this);
			if (categoryType == 5) {
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
			}
		}
			break;

		case 2097156: {
			eventManager.removeEventListener(2074, TitleListFragment.this);
		}
			break;

		case 2359360: {
			eventManager.removeEventListener(2016, TitleListFragment.this);
			eventManager.removeEventListener(2083, TitleListFragment.this);
			eventManager.removeEventListener(2086, TitleListFragment.this);
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
		}
			break;

		case 8650768: {
			eventManager.removeEventListener(2013, TitleListFragment.this);
			eventManager.removeEventListener(2019, TitleListFragment.this);
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
		}
			break;

		case android.R.string.config_feedbackIntentNameKey: {
			eventManager.removeEventListener(2014, TitleListFragment.this);
			eventManager.removeEventListener(2111, TitleListFragment.this);
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
		}
			break;

		case 17039456: {
			eventManager.removeEventListener(2095, TitleListFragment.this);
			eventManager.removeEventListener(2113, TitleListFragment.this);
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
		}
			break;

		case 33816624: {
			eventManager.removeEventListener(2015, TitleListFragment.this);
			eventManager.removeEventListener(2110, TitleListFragment.this);
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
		}
			break;

		case 68159488: {
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
			eventManager.removeEventListener(2119, TitleListFragment.this);
			eventManager.removeEventListener(1022, TitleListFragment.this);
			eventManager.removeEventListener(2056, TitleListFragment.this);
		}
			break;

		default: {
		}
		}
		// Removes the 1004 registration that addEventListeners makes for every list type.
		eventManager.removeEventListener(1004, TitleListFragment.this);
	}

}
