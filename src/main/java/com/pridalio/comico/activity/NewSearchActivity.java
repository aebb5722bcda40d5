/*
 * Runs the search screen: a text box with a delete icon, a recommended/recent word list with a tag
 * header, an autocomplete list, and a looping pager of result tabs, one per content type. Typing
 * drives autocomplete requests. Every way of submitting a keyword (editor action, search icon,
 * suggestion row, tag, recent or recommended word, spelling suggestion) ends in performSearch.
 * performSearch stores the word in the recent-word preference and asks the shared model for six
 * result lists, which the pager's TitleListFragment pages display. The per-page sort and filter
 * arrays are shared by the pager adapter, the option buttons and the re-request path. EventManager
 * events connect the parts: the recommend request reports back through code 2088, and spelling
 * suggestions arrive as code 2120.
 */
package com.pridalio.comico.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.imbryk.viewPager.LoopViewPager;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.SearchWord;
import com.pridalio.comico.data.SearchWordListVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.fragment.TitleListFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.EventManager.EventData;
import com.pridalio.comico.manager.EventManager.EventListener;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.manager.PreferenceManager.Preferences;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.ComicoBlockTextBox;
import com.pridalio.comico.widget.ComicoBlockTextBox.OnEditListener;
import com.pridalio.comico.widget.FilterAdapter;
import com.pridalio.comico.widget.RollingTabBar;
import com.pridalio.comico.widget.RollingTabBar.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the pager, the search box, the lists, the tab bar and the result
 * fragments. Each callback tells its sources apart by view id or by the type of the clicked view's
 * tag.
 */
public class NewSearchActivity extends BaseActivity implements OnPageChangeListener, TextWatcher, OnClickListener, OnScrollListener,
		OnItemClickListener, OnEditorActionListener, EventListener, ItemClickListener {

	/**
	 * Intent extra key for a keyword to search straight away. A non-empty value suppresses the
	 * automatic keyboard, and onResume fills the box with it and runs the search once.
	 */
	public static final String SEARCH_DIRECT_BY = "search_direct_by";

	private static final String TAG = NewSearchActivity.class.getSimpleName();

	/**
	 * Constructor
	 */
	public NewSearchActivity() {

		// These repeat the field initialisers. mPendingDirectSearch is set again from the intent
		// in readIntentExtras before the delayed keyboard task reads it.
		mPendingDirectSearch = false;
		mDirectSearchWord = null;
		mRecommendMode = true;
		mLastSuggestionTime = 0;
		// Shared by every recent-word row's delete button. RecentWordAdapter.getView tags each
		// button with its SearchWord, so the handler can find the row's word without a position.
		mRecentDeleteClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tags that are missing or not a SearchWord are ignored. The word's showWord is
				// passed on, and removeRecentWord matches it against each entry's searchWord.
				Object obj = v.getTag();
				if (obj != null && obj instanceof SearchWord) {
					SearchWord word = (SearchWord) obj;
					removeRecentWord(word.showWord);
				}
			}
		};
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Abstract methods implementation
	///////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected ComicoActionBar getComicoActionBar() {
		return null;
	}

	@Override
	protected RollingTabBar getTabBar() {
		return mRollingTabBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The order of these steps matters for the later ones. The intent is read before the
		// delayed keyboard task is scheduled, the layout is inflated before views are looked up,
		// and listeners are registered before the recommend request can report back with event
		// 2088.
		super.onCreate(savedInstanceState);

		// Sets mDirectSearchWord and possibly mPendingDirectSearch, which initTwitterSdk's delayed
		// task later checks.
		readIntentExtras(getIntent());

		setContentView(R.layout.new_search_activity);

		// Finds and wires every view and builds the tab, sort and filter state. Everything below
		// depends on this.
		refreshPaycoAuthState();
		registerEventListeners();
		// Loads stored recent words, then starts the recommend-word request whose completion fills
		// the recommend list.
		loginWithDefaults();
		// Schedules the keyboard to open half a second after creation.
		initTwitterSdk();
	}

	@Override
	protected void onDestroy() {

		// Pairs with registerEventListeners in onCreate, so the destroyed activity gets no more
		// events.
		unregisterEventListeners();

		// Drops the model's cached result lists so a later search screen does not show them.
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model != null) {
			model.clearNewSearchResultList();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reports the screen as shown on every resume, not only the first.
		ActionLogger.showed(this, "00Search");
		// Runs at most once per intent, because the word is set to null below. setText also
		// triggers afterTextChanged, which sends an autocomplete request before the search starts.
		if (mDirectSearchWord != null && mDirectSearchWord.length() > 0) {
			mDirectSearchWord = mDirectSearchWord.trim();

			mSearchInput.setText(mDirectSearchWord);
			performSearch(mDirectSearchWord);

			// Hides the soft keyboard after the direct search. runOnUiThread runs it at once when
			// already on the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					applyUserLocale();
				}
			});
		}
		// Cleared whether or not a search ran, so coming back to the screen does not repeat the
		// search.
		mDirectSearchWord = null;
	}

	@Override
	protected void onPause() {
		super.onPause();

		applyUserLocale();
	}

	@Override
	public void onEvent(int eventCode, final EventData eventData) {
		// Each branch touches views, so its work is posted with runOnUiThread.
		super.onEvent(eventCode, eventData);

		switch (eventCode) {
		// Codes 10 and 11 only lead to a new check of whether the adult filter button should be
		// visible.
		case 10:
		case 11:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateAdultOptionVisibility();
				}
			});
			break;

		// Carries the spelling suggestion. An empty message hides the suggestion bar, and any
		// other message shows it.
		case 2120:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The event may carry no data, or arrive before the views exist. Both cases
					// are ignored.
					if (eventData == null || mSuggestionContainer == null) {
						return;
					}
					if (eventData.msg != null && eventData.msg.length() > 0) {
						mSuggestionContainer.setVisibility(View.VISIBLE);
						mSuggestionSeparator.setVisibility(View.VISIBLE);
						// The message is split at its last ':'. The first part is the suggested
						// word and the second is a time in milliseconds.
						int sep = eventData.msg.lastIndexOf(':');
						String result[] = sep >= 0 ? new String[] { eventData.msg.substring(0, sep), eventData.msg.substring(sep + 1) }
								: new String[] { eventData.msg };
						// Example: "word:1500" gives result {"word","1500"} and serverUtcMsec
						// 1500. With no ':' or a number that will not parse, the time stays 0.
						long serverUtcMsec = 0;
						if (result.length > 1) {
							try {
								serverUtcMsec = Long.parseLong(result[1]);
							} catch (NumberFormatException e) {
								// A time that will not parse makes the whole message count as the
								// word, with time 0.
								result = new String[] { eventData.msg };
							}
						}
						// Only a strictly newer timestamp replaces the text, so stale messages are
						// dropped. mLastSuggestionTime starts at 0, so a message without a time
						// shows the bar but does not change its text.
						if (mLastSuggestionTime < serverUtcMsec) {
							mLastSuggestionTime = serverUtcMsec;
							if (mSuggestionText != null) {
								mSuggestionText.setText(result[0]);
							}
							// The postfix string is chosen by UserSession.checkWordClosed on the
							// suggested word.
							if (mSuggestionPostfix != null && result[0] != null && result[0].length() > 0) {
								if (UserSession.checkWordClosed(result[0])) {
									mSuggestionPostfix.setText(getString(R.string.search_suggestion_check_closed));
								} else {
									mSuggestionPostfix.setText(getString(R.string.search_suggestion_check));
								}
							}
						}
					} else {
						mSuggestionContainer.setVisibility(View.GONE);
						mSuggestionSeparator.setVisibility(View.GONE);
					}
				}
			});
			break;
		// Posted by both outcomes of the recommend request in loginGuestDefault. It fills the tag
		// header and the recommend list from mRecommendList, which stays null after an error.
		case 2088:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					removeEventListeners();
				}
			});
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Hides the keyboard, then moves the tab bar and the total-count text to the new page.
		applyUserLocale();
		selectTab(position);
		requestUpdateDataCount(position);
		if (mAdultOption != null) {
			// The per-page arrays have six slots, so a position past 5 would throw here.
			mAdultOption.setSelected(mAdultFlags[position]);
		}
		if (mKidsOption != null) {
			mKidsOption.setSelected(mKidsFlags[position]);
		}
		if (mFixedChargeOption != null) {
			mFixedChargeOption.setSelected(mFixedChargeFlags[position]);
		}
		if (mSortFilterButton != null) {
			// Maps the page's sort id to its name through two lists matched by index. The id must
			// be in mSortTypeIds, or indexOf gives -1 and get throws.
			mSortFilterButton.setText(mSortTypeNames.get(mSortTypeIds.indexOf(Integer.valueOf(mSortTypes[position]))));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Hides the keyboard as soon as the autocomplete list starts moving.
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			applyUserLocale();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the delete icon only while the box holds at least one character, spaces included.
		if (mDeleteIcon != null) {
			if (s != null && s.length() > 0) {
				mDeleteIcon.setVisibility(View.VISIBLE);
			} else {
				mDeleteIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Trimmed text decides which list shows: non-empty text shows autocomplete, empty text
		// shows the recommend/recent list.
		String prefixWord = s.toString();
		if (prefixWord != null) {
			prefixWord = prefixWord.trim();
		}
		if (prefixWord != null && prefixWord.length() > 0) {
			mRecentListView.setVisibility(View.GONE);
			mSuggestListView.setVisibility(View.VISIBLE);
		} else {
			mRecentListView.setVisibility(View.VISIBLE);
			mSuggestListView.setVisibility(View.GONE);
			// Clearing the box while results are shown goes back to the word list, resets filters
			// and results, and returns early, so no autocomplete request is sent.
			if (mResultContainer.getVisibility() == View.VISIBLE) {
				mRecentContainer.setVisibility(View.VISIBLE);
				mResultContainer.setVisibility(View.GONE);

				mRecentListView.setVisibility(View.VISIBLE);
				mSuggestListView.setVisibility(View.GONE);

				// setText("") from the delete icon also comes through here, so resetSearchState
				// can run twice for one click.
				resetSearchState();

				return;
			}
		}

		// Adult results are requested only when the build enables the feature and the model's user
		// setting allows it.
		boolean useAdultContent = false;
		if (AppConstants.USE_ADULT_FEATURE) {
			ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
			if (model != null) {
				useAdultContent = model.useAdultContent();
			}
		}

		Resources res = getResources();
		// The three localised collection names are joined with commas, in the order content,
		// author, tag.
		String collections = String.format("%1$s,%2$s,%3$s", res.getString(R.string.content), res.getString(R.string.author), res.getString(R.string.tag));
		// Empty text that gets past the early return is still sent as an empty prefix. Failed
		// requests are ignored, and the previous suggestions stay shown.
		ApiRequests.getSearchAutoComplete(this, collections, prefixWord, useAdultContent, new PagedObjectCallback() {

			@Override
			public void onComplete(String result) {

				try {
					// A response without a "collections" array leaves the suggestion list
					// unchanged.
					JSONObject jsonObj = new JSONObject(result);
					if (!jsonObj.has("collections")) {
						return;
					}
					JSONArray collArray = jsonObj.optJSONArray("collections");
					if (collArray == null) {
						return;
					}

					// The "query" strings are only used to colour the matching part of each
					// suggestion word.
					ArrayList<String> autoCompleteList = new ArrayList<String>();
					JSONArray queryArray = jsonObj.optJSONArray("query");
					if (queryArray != null) {
						for (int i = 0; i < queryArray.length(); i++) {
							String word = queryArray.optString(i);
							autoCompleteList.add(word);
						}
					}
					// The result is flattened into one list. Each collection adds a header row
					// (item null), followed by its item rows.
					ArrayList<SuggestionGroup> objList = new ArrayList<SuggestionGroup>();
					for (int i = 0; i < collArray.length(); i++) {
						JSONObject jsonColl = collArray.optJSONObject(i);
						int index = jsonColl.optInt("index");
						String title = jsonColl.optString("title");
						// The header is added even when the collection has no items, which gives
						// two headers in a row in the adapter.
						SuggestionGroup titleObj = new SuggestionGroup();
						titleObj.index = index;
						titleObj.title = title;
						titleObj.item = null;
						objList.add(titleObj);

						JSONArray itemsArray = jsonColl.optJSONArray("items");
						if (itemsArray != null && itemsArray.length() > 0) {
							// At most MAX_SUGGESTION_ITEMS (5) rows per collection are kept. Extra
							// server items are dropped.
							for (int j = 0; j < Math.min(itemsArray.length(), MAX_SUGGESTION_ITEMS); j++) {
								JSONArray nameArray = itemsArray.optJSONArray(j);
								int nameN = nameArray.length();
								if (nameN > 0) {
									SuggestionGroup obj = new SuggestionGroup();
									SuggestionItem item = new SuggestionItem();
									obj.index = index;
									obj.title = title;
									// Item fields are read by position: word, titleId, subtitle,
									// tag, adult flag, content type. Missing trailing fields keep
									// their defaults.
									item.word = nameArray.optString(0);
									if (nameN > 1) {
										// titleId and the later numbers arrive as strings and are
										// parsed here.
										item.titleId = Integer.parseInt(nameArray.optString(1));
										if (nameN > 2) {
											item.subtitle = nameArray.optString(2);
											if (nameN > 3) {
												item.tag = nameArray.optString(3);
												if (nameN > 4) {
													item.adult = Integer.parseInt(nameArray.optString(4, "0")) > 0;
													if (nameN > 5) {
														// The server's content type is stored minus one.
														// Example: ["Foo","12","s","t","1","3"] gives
														// titleId 12, adult true and contentType 2.
														item.contentType = Integer.parseInt(nameArray.optString(5, "0")) - 1;
													}
												}
											}
										}
									}
									obj.item = item;
									objList.add(obj);
								}
							}
						}
					}
					// Replaces both lists at once and refreshes the autocomplete list.
					mSuggestAdapter.setData(autoCompleteList, objList);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Errors are dropped without any change to the display.
			@Override
			public void onError(int errorCode, String reason) {
			}
		});

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Searches on the keyboard's Next or Done action, or on an Enter key-down from a hardware
		// key. Returning true keeps the editor from acting on the key.
		if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

			String keyword = v.getText().toString();
			if (keyword != null) {
				keyword = keyword.trim();
			}
			performSearch(keyword);
			return true;
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// One method serves three lists, told apart by the parent's id. The clicked row's tag
		// gives the data.
		int viewId = parent.getId();

		Object obj = view.getTag();

		switch (viewId) {

		// Rows come from SuggestionAdapter, which tags each row with its SuggestionGroup.
		case R.id.search_body_search_auto_complete_list: {
			if (obj != null && obj instanceof SuggestionGroup) {
				SuggestionGroup titleObj = (SuggestionGroup) obj;
				// Header rows have no item and do nothing when clicked.
				if (titleObj.item == null) {
					return;
				}
				// Collection index 0 opens the title page directly. Any other collection uses the
				// word as a new search.
				if (titleObj.index == 0) {
					// Adult titles need a login first. Once logged in, they also need
					// requestCheckAdult() to return true, unless the feature is off.
					if (titleObj.item.adult && !AppConstants.IS_LOGGED_IN) {
						showLoginPopup();
					} else if (!AppConstants.USE_ADULT_FEATURE || !titleObj.item.adult || requestCheckAdult()) {

						// Event 54 is dispatched before every title page opened from this screen.
						EventManager.getInstance().dispatcher(54);

						Intent intent = new Intent(NewSearchActivity.this, ArticleListActivity.class);
						Bundle extras = new Bundle();
						extras.putInt("title_id", titleObj.item.titleId);
						extras.putInt("title_content_type", titleObj.item.contentType);
						extras.putBoolean("extra_adult", titleObj.item.adult);
						intent.putExtras(extras);

						startActivity(intent);
					}
				} else {
					// Blank words are ignored. Otherwise the trimmed word is put in the box and
					// searched.
					if (titleObj.item.word != null && titleObj.item.word.trim().length() > 0) {
						if (mSearchInput != null) {
							mSearchInput.setText(titleObj.item.word.trim());
						}
						performSearch(titleObj.item.word.trim());
					}
				}
			}
			break;
		}

		// Result rows from the TitleListFragment pages, which getItem set up with this activity as
		// their list-item listener. The same login and adult checks apply as for suggestions.
		case R.id.content_list: {
			if (obj != null && obj instanceof TitleVO) {
				final TitleVO titleVO = (TitleVO) obj;

				if (titleVO.isAdult == true && AppConstants.IS_LOGGED_IN == false) {
					showLoginPopup();
				} else {
					if (!AppConstants.USE_ADULT_FEATURE || titleVO.isAdult == false || requestCheckAdult()) {
						EventManager.getInstance().dispatcher(54);

						Intent intent = new Intent(NewSearchActivity.this, ArticleListActivity.class);
						intent.putExtra("title_id", titleVO.titleId);
						intent.putExtra("title_content_type", titleVO.contentType);
						intent.putExtra("extra_adult", titleVO.isAdult);

						startActivity(intent);
					}
				}
			}

			break;
		}

		// Recent or recommended word rows. The tag header has no tag, so clicks on it do nothing.
		case R.id.search_body_searchword_list: {
			if (obj != null) {
				// An Integer tag marks the extra last row that RecentWordAdapter adds in recent
				// mode.
				if (obj instanceof Integer) {
					int retry = ((Integer) obj).intValue();
					// Integer.MIN_VALUE is the only value that row carries. Clicking it wipes the
					// whole recent-word history.
					if (retry == Integer.MIN_VALUE) {
						retryRegisterGuest();
					}
				} else if (obj instanceof SearchWord) {
					SearchWord word = (SearchWord) obj;
					mSearchInput.setText(word.searchWord);
					// A null searchWord is passed through as null, and performSearch answers it
					// with the empty-keyword popup.
					performSearch(word.searchWord == null ? word.searchWord : word.searchWord.trim());
				}
			}

			break;
		}

		}
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		switch (viewId) {

		// Clicks from every wired view come here, told apart by view id.
		case R.id.search_back:
			finish();
			break;

		case R.id.search_body_search_suggestion_container: {

			// Re-runs the search with the spelling suggestion shown in the bar.
			CharSequence text = mSuggestionText.getText();
			if (text != null && text.length() > 0) {
				String keyword = text.toString();
				mSearchInput.setText(keyword);
				performSearch(keyword != null ? keyword.trim() : keyword);
			}

			break;
		}

		// A second click while the popup reference is set only clears the reference.
		// showSortPopup's dismiss listener also clears it.
		case R.id.new_search_option_sort_filter: {
			if (mSortPopup != null) {
				mSortPopup = null;
			} else {
				showSortPopup();
			}
			break;
		}
		// The adult, kids and fixed-charge toggles each change all six page slots, so every tab
		// shares one filter value.
		case R.id.new_search_option_adult: {
			if (mAdultOption == null) {
				break;
			}
			int currentPage = mResultPager.getCurrentItem();
			// The new state is the opposite of the button's current selected state.
			boolean selected = !mAdultOption.isSelected();
			for (int i = 0; i < mAdultFlags.length; i++) {
				mAdultFlags[i] = selected;
			}
			mAdultOption.setSelected(selected);
			// Adult and kids filters exclude each other: turning one on turns the other off in
			// every slot.
			if (selected) {
				if (mKidsOption != null) {
					for (int i = 0; i < mKidsFlags.length; i++) {
						mKidsFlags[i] = false;
					}
					mKidsOption.setSelected(false);
				}
			}
			FragmentManager fragmentManager = getSupportFragmentManager();
			List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null) {
				// The button's tag carries the current page's flag as a Boolean. Each fragment's
				// option listener reads it from the clicked view.
				mAdultOption.setTag(new Boolean(mAdultFlags[currentPage]));
				for (Fragment fragment : fragments) {
					if (fragment != null && fragment instanceof TitleListFragment) {
						((TitleListFragment) fragment).getOptionItemClickHandleIdListener().onClick(mAdultOption);
					}
				}
			}
			// Requests all six result lists again with the new filter and the current keyword.
			addEventListeners();
			break;
		}
		// Same as the adult toggle with the roles swapped: turning kids on clears the adult flags.
		case R.id.new_search_option_kids: {
			if (mKidsOption == null) {
				break;
			}
			int currentPage = mResultPager.getCurrentItem();
			boolean selected = !mKidsOption.isSelected();
			for (int i = 0; i < mKidsFlags.length; i++) {
				mKidsFlags[i] = selected;
			}
			mKidsOption.setSelected(selected);
			// Turning kids off leaves the adult flags as they are.
			if (selected) {
				if (mAdultOption != null) {
					for (int i = 0; i < mAdultFlags.length; i++) {
						mAdultFlags[i] = false;
					}
					mAdultOption.setSelected(false);
				}
			}
			FragmentManager fragmentManager = getSupportFragmentManager();
			List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null) {
				mKidsOption.setTag(new Boolean(mKidsFlags[currentPage]));
				for (Fragment fragment : fragments) {
					if (fragment != null && fragment instanceof TitleListFragment) {
						((TitleListFragment) fragment).getOptionItemClickHandleIdListener().onClick(mKidsOption);
					}
				}
			}
			addEventListeners();
			break;
		}
		// Fixed charge is independent of the other two filters, so nothing else is cleared.
		case R.id.new_search_option_fixed_charge: {
			if (mFixedChargeOption == null) {
				break;
			}
			int currentPage = mResultPager.getCurrentItem();
			boolean selected = !mFixedChargeOption.isSelected();
			for (int i = 0; i < mFixedChargeFlags.length; i++) {
				mFixedChargeFlags[i] = selected;
			}
			mFixedChargeOption.setSelected(selected);
			FragmentManager fragmentManager = getSupportFragmentManager();
			List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null) {
				mFixedChargeOption.setTag(new Boolean(mFixedChargeFlags[currentPage]));
				for (Fragment fragment : fragments) {
					if (fragment != null && fragment instanceof TitleListFragment) {
						((TitleListFragment) fragment).getOptionItemClickHandleIdListener().onClick(mFixedChargeOption);
					}
				}
			}
			addEventListeners();
			break;
		}

		// Ignored when already in recommend mode. Otherwise it switches tab selection and fills
		// the list.
		case R.id.search_word_recommend: {
			if (!mRecommendMode) {
				applyUserLocale();
				mRecommendMode = true;
				mRecommendTab.setSelected(true);
				mRecentTab.setSelected(false);

				// mRecommendList is null before the first reply, after an error and after a new
				// request starts. In that case it is fetched again, and event 2088 fills the list
				// later.
				if (mRecommendList == null) {
					loginGuestDefault();
				} else {
					removeEventListeners();
				}
			}
			break;
		}

		// Switches to the stored recent words. That also removes the tag header and enables the
		// extra last row in RecentWordAdapter.
		case R.id.search_word_recent: {
			if (mRecommendMode) {
				applyUserLocale();
				mRecommendMode = false;
				mRecommendTab.setSelected(false);
				mRecentTab.setSelected(true);

				// Fills the list from mRecentWords, or shows the empty message.
				initFacebookSdk();
			}
			break;
		}

		// Searches the trimmed box text. Empty text gives the popup.
		case R.id.search_input_icon: {
			String keyword = mSearchInput.getText().toString();
			if (keyword != null) {
				keyword = keyword.trim();
			}
			performSearch(keyword);
			break;
		}

		// Tapping the box leaves any result view state behind: suggestion bar, page and filters
		// are reset. The autocomplete list comes back if text remains.
		case R.id.search_input: {
			resetSearchState();

			if (mSearchInput != null) {
				CharSequence text = mSearchInput.getText();
				if (text != null && text.length() > 0) {
					mRecentListView.setVisibility(View.GONE);
					mSuggestListView.setVisibility(View.VISIBLE);
				}
			}

			break;
		}

		// Resets state, clears the box and goes back to the word list.
		case R.id.search_delete_icon: {
			resetSearchState();

			if (mSearchInput != null) {
				// Triggers afterTextChanged with empty text, which runs its own early-return path.
				mSearchInput.setText("");
			}
			mRecentContainer.setVisibility(View.VISIBLE);
			mResultContainer.setVisibility(View.GONE);

			mRecentListView.setVisibility(View.VISIBLE);
			mSuggestListView.setVisibility(View.GONE);

			break;
		}

		}
	}

	/**
	 * The tab bar reports a content-type id, not a page index. Example: with mTabTypeIds [5,0,1],
	 * id 1 becomes page 2.
	 */
	@Override
	public void onItemClick(int position, String titleName) {

		// An id not in mTabTypeIds gives -1.
		position = mTabTypeIds.indexOf(new Integer(position));
		selectTab(position);
		mResultPager.setCurrentItem(position);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Public methods
	/////////////////////////////////////////////////////////////////////////////////////////////////

	public void requestUpdateDataCount(final int index) {
		// Only the visible page may change the shared count text. Calls for other pages are
		// ignored.
		if (mResultPager.getCurrentItem() == index) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// index is a page index and is range-checked against the tab list before
					// lookups.
					if (mTotalCountText != null && mTabTypeIds != null && index >= 0 && index < mTabTypeIds.size()) {
						ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
						int totalCount = 0;
						if (model != null) {
							// The model keys its result lists by content-type id, so the page
							// index is mapped through mTabTypeIds.
							TitleContainerVO container = model.getNewSearchResultList(mTabTypeIds.get(index));
							if (container != null) {
								totalCount = container.getDataTotalCount();
							}
						}
						// The format string takes the tab name and the page's total count. The
						// count is 0 when the model or the list is missing.
						mTotalCountText.setText(getString(R.string.new_search_result_count, mTabNames.get(index), totalCount));
					}
				}
			});
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Private methods
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private void readIntentExtras(Intent intent) {
		// An intent without extras leaves mDirectSearchWord null.
		Bundle extras = intent.getExtras();

		if (extras != null) {
			// Defaults to "", so the word is never null once extras exist. Only a non-empty word
			// marks a pending direct search.
			mDirectSearchWord = extras.getString(SEARCH_DIRECT_BY, "");
			if (mDirectSearchWord.length() > 0) {
				mPendingDirectSearch = true;
			}
		}
	}

	/**
	 * Finds and wires every view, builds the tag header and tabs, sets up per-page sort and filter
	 * state, and attaches the pager adapter. It must run after setContentView.
	 */
	private void refreshPaycoAuthState() {

		Resources res = getResources();

		// Get MenuList
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		// Without a model menu, an empty MenuListVO is used, and its useMenu answers decide which
		// tabs and options appear.
		MenuListVO menu = null;
		if (model != null) {
			menu = model.getMenuList();
		}
		if (menu == null) {
			menu = new MenuListVO();
		}

		// Initialize UI
		findViewById(R.id.search_back).setOnClickListener(this);
		// The back and search icons are wired here, and the other clickable views below, all to
		// this activity's onClick.
		findViewById(R.id.search_input_icon).setOnClickListener(this);

		mTotalCountText = (TextView) findViewById(R.id.new_search_total_count);
		mSortFilterButton = (TextView) findViewById(R.id.new_search_option_sort_filter);
		mAdultOption = (TextView) findViewById(R.id.new_search_option_adult);
		mKidsOption = (TextView) findViewById(R.id.new_search_option_kids);
		mFixedChargeOption = (TextView) findViewById(R.id.new_search_option_fixed_charge);

		// Decides now whether the adult filter button shows. Events 10 and 11 re-check it later.
		updateAdultOptionVisibility();
		mSortFilterButton.setOnClickListener(this);
		mAdultOption.setOnClickListener(this);
		mKidsOption.setOnClickListener(this);
		mFixedChargeOption.setOnClickListener(this);

		mRecommendTab = findViewById(R.id.search_word_recommend);
		mRecentTab = findViewById(R.id.search_word_recent);
		mRecommendTab.setSelected(true);
		mRecommendTab.setOnClickListener(this);
		mRecentTab.setOnClickListener(this);

		mEmptyMessage = (TextView) findViewById(R.id.searchword_empty_message);

		mRecentContainer = (ViewGroup) findViewById(R.id.search_body_searchword);
		mRecentListView = (ListView) mRecentContainer.findViewById(R.id.search_body_searchword_list);
		mRecentListView.setOnItemClickListener(this);
		mRecentListView.setEmptyView(mEmptyMessage);
		mRecentListView.setOnTouchListener(new SearchTouchListener());

		mRecentAdapter = new RecentWordAdapter(null);
		mRecentListView.setAdapter(mRecentAdapter);

		// The tag box lives in the layout but is moved into a list header further down.
		mTagContainer = (ComicoBlockTextBox) findViewById(R.id.search_body_tag_container);
		mTagContainer.setMode(0);
		mTagContainer.setArrangeCenter(true);
		mTagContainer.setPadding(res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding),
				res.getDimensionPixelSize(R.dimen.popup_body_vertical_padding_very_small));
		mTagContainer.setItemPadding(res.getDimensionPixelSize(R.dimen.article_list_banner_introduce_description_padding_top),
				res.getDimensionPixelSize(R.dimen.popup_body_vertical_padding_very_small));
		mTagContainer.setOnEditListener(new OnEditListener() {

			@Override
			public void onTextBoxClick(View view, String title, Object tag) {
				if (tag != null && tag instanceof SearchWord) {
					SearchWord word = (SearchWord) tag;
					if (word.searchWord != null && word.searchWord.length() > 0) {
						mSearchInput.setText(word.searchWord);
						performSearch(word.searchWord.trim());
					}
				}
			}

			@Override
			public void onEditButtonClick(View view, String title, Object tag) {
			}
		});

		// These three views are detached from their layout parents, because a view can have only
		// one parent, and are stacked in mHeaderLayout. removeEventListeners adds that layout to
		// the recent list as a header when tags exist.
		View topLine = findViewById(R.id.top_line);
		View topSpace = findViewById(R.id.top_space);
		((ViewGroup) topLine.getParent()).removeView(topLine);
		((ViewGroup) mTagContainer.getParent()).removeView(mTagContainer);
		((ViewGroup) topSpace.getParent()).removeView(topSpace);

		// AbsListView layout params are needed because the layout becomes a ListView header.
		mHeaderLayout = new LinearLayout(this);
		mHeaderLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
		mHeaderLayout.addView((View) topLine);
		mHeaderLayout.addView((View) mTagContainer);
		mHeaderLayout.addView((View) topSpace);

		mSuggestListView = (ListView) findViewById(R.id.search_body_search_auto_complete_list);
		mSuggestListView.setOnItemClickListener(this);
		mSuggestListView.setOnScrollListener(this);
		mSuggestListView.setOnTouchListener(new SearchTouchListener());
		mSuggestAdapter = new SuggestionAdapter();
		mSuggestListView.setAdapter(mSuggestAdapter);

		mSearchInput = (EditText) findViewById(R.id.search_input);
		mSearchInput.setOnEditorActionListener(this);
		mSearchInput.addTextChangedListener(this);
		mSearchInput.setOnClickListener(this);

		mDeleteIcon = findViewById(R.id.search_delete_icon);
		mDeleteIcon.setOnClickListener(this);
		mDeleteIcon.setVisibility(View.GONE);

		mResultContainer = (ViewGroup) findViewById(R.id.search_body_search_result);
		mSuggestionSeparator = findViewById(R.id.search_body_search_suggestion_separator);
		mSuggestionContainer = (ViewGroup) findViewById(R.id.search_body_search_suggestion_container);
		mSuggestionContainer.setOnClickListener(this);
		mSuggestionText = (TextView) mSuggestionContainer.findViewById(R.id.search_body_search_suggestion_text);
		mSuggestionPostfix = (TextView) mSuggestionContainer.findViewById(R.id.search_body_search_suggestion_postfix);

		// The tab bar's top separator is forced visible for this screen.
		findViewById(R.id.tab_bar_separator_top).setVisibility(View.VISIBLE);

		mRollingTabBar = (RollingTabBar) findViewById(R.id.tab_bar);
		mRollingTabBar.setMode(3);
		mRollingTabBar.setStyle(R.style.comico_TextAppearance_Main_TabBar_LocalTab);
		mRollingTabBar.setBackgroundResource(R.drawable.content_list_tab_background);
		mRollingTabBar.setSidePaddingRatio(1.0f);
		mRollingTabBar.useItemSeparator(false);
		mRollingTabBar.setItemClickListener(this);
		// Menu flags 7 and 6 decide whether the kids and fixed-charge filters appear.
		if (menu.useMenu(7)) {
			mKidsOption.setVisibility(View.VISIBLE);
		} else {
			mKidsOption.setVisibility(View.GONE);
		}
		if (menu.useMenu(6)) {
			mFixedChargeOption.setVisibility(View.VISIBLE);
		} else {
			mFixedChargeOption.setVisibility(View.GONE);
		}

		// Builds the tab list from the content-type resource array, in order. Negative ids and
		// types the menu turns off are skipped, and each kept id gets a name.
		mTabNames = new ArrayList<String>();
		mTabTypeIds = new ArrayList<Integer>();
		TypedArray typeIds = res.obtainTypedArray(R.array.content_type_title_id_array);
		if (typeIds != null) {
			for (int i = 0; i < typeIds.length(); i++) {
				int contentType = typeIds.getInt(i, -1);
				// content type 5 is the "all" tab, always shown
				if (contentType >= 0 && ((contentType == 5) || menu.useMenu(contentType))) {
					// The index of each id in mTabTypeIds is its page index in the pager and the
					// per-page arrays.
					mTabTypeIds.add(new Integer(contentType));
					if (contentType == 5) {
						mTabNames.add(getString(R.string.content_type_all));
					} else {
						mTabNames.add(UserSession.getContentTypeStringByType(getApplicationContext(), contentType));
					}
				}
			}
			typeIds.recycle();
		}
		// The pager's page count comes from this tab bar's child count, so tabs must be set before
		// the adapter is attached below.
		mRollingTabBar.setItemWithStaticPadding(mTabNames, mTabTypeIds, res.getDimensionPixelSize(R.dimen.tab_item_padding));

		// Fixed size of six slots, matching the six requests per search. Sort type 5 is the
		// default id and must be in mSortTypeIds for the button label lookup to work.
		mSortTypes = new int[6];
		mAdultFlags = new boolean[6];
		mFixedChargeFlags = new boolean[6];
		mKidsFlags = new boolean[6];
		for (int i = 0; i < mSortTypes.length; i++) {
			mSortTypes[i] = 5;
			mAdultFlags[i] = false;
			mFixedChargeFlags[i] = false;
			mKidsFlags[i] = false;
		}
		// Sort names and sort ids are matched by index. Blank names and negative ids are dropped,
		// so both resource arrays must still line up after filtering.
		mSortTypeNames = new ArrayList<String>();
		mSortTypeIds = new ArrayList<Integer>();
		String[] sortTypes = res.getStringArray(R.array.new_search_sort_type_array);
		if (sortTypes != null) {
			for (int i = 0; i < sortTypes.length; i++) {
				if (sortTypes[i] != null && sortTypes[i].length() > 0) {
					mSortTypeNames.add(sortTypes[i]);
				}
			}
		}
		TypedArray sortTypeIds = res.obtainTypedArray(R.array.new_search_sort_type_id_array);
		if (sortTypeIds != null) {
			for (int i = 0; i < sortTypeIds.length(); i++) {
				int sortType = sortTypeIds.getInt(i, -1);
				if (sortType >= 0) {
					mSortTypeIds.add(new Integer(sortType));
				}
			}
			sortTypeIds.recycle();
		}

		// Load Result
		mSearchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());

		// The pager gets its listener and adapter last, once every list and array getItem reads is
		// built.
		mResultPager = (LoopViewPager) findViewById(R.id.new_search_pager);
		mResultPager.setOnPageChangeListener(this);
		mResultPager.setAdapter(mSearchPagerAdapter);
	}

	/**
	 * Loads recent words before the recommend request starts. Neither step shows anything until
	 * the list is filled.
	 */
	private void loginWithDefaults() {
		loginWithStoredTokenDefault();
		loginGuestDefault();
	}

	/**
	 * Rebuilds mRecentWords from the semicolon-separated "list" preference. It stays null when
	 * nothing is stored.
	 */
	private void loginWithStoredTokenDefault() {

		mRecentWords = null;
		PreferenceManager pref = PreferenceManager.getInstance();
		Preferences mPrefSearch = pref.pref(PreferenceManager.PREFERENCE_NAME_SEARCH);
		if (mPrefSearch != null) {
			String recentWords = mPrefSearch.getString("list");
			if (recentWords != null && recentWords.length() > 0) {
				// Empty pieces are skipped. Example: "a;b;;c;" gives a, b, c, and the trailing ';'
				// adds no entry.
				String[] wordList = recentWords.split(";");
				if (wordList != null) {
					mRecentWords = new ArrayList<SearchWord>();
					for (String word : wordList) {
						if (word != null && word.length() > 0) {
							mRecentWords.add(new SearchWord(word));
						}
						// Stops once MAX_RECENT_WORDS (10) words are read, even if more are
						// stored.
						if (mRecentWords.size() >= MAX_RECENT_WORDS) {
							break;
						}
					}
				}
			}
		}

	}

	/**
	 * Records a searched word as the newest recent word and writes the list back to the
	 * preference. Performed searches call this.
	 */
	private void downloadAndShareInstagram(String word) {
		if (word != null || word.length() > 0) {
			if (mRecentWords != null) {
				// Removes every earlier copy of the word, going backwards so removals do not shift
				// unvisited indexes.
				for (int i = mRecentWords.size() - 1; i >= 0; i--) {
					if (mRecentWords.get(i).searchWord.equals(word)) {
						mRecentWords.remove(i);
					}
				}
			} else {
				mRecentWords = new ArrayList<SearchWord>();
			}

			// Example: list [b, a] and word "a" gives [a, b], stored as "a;b;".
			mRecentWords.add(0, new SearchWord(word));
			// Keeps at most 10 words by dropping the oldest from the end.
			while (mRecentWords.size() > MAX_RECENT_WORDS) {
				mRecentWords.remove(mRecentWords.size() - 1);
			}
			// Each word is written with a trailing ';'. Empty words are left out, which matches
			// what the loader skips.
			StringBuilder sb = new StringBuilder();
			for (SearchWord oneWord : mRecentWords) {
				if (oneWord.searchWord != null && oneWord.searchWord.length() > 0) {
					sb.append(oneWord.searchWord);
					sb.append(";");
				}
			}
			// The preference is written only when at least one word remains.
			String storedWords = sb.toString();
			if (storedWords != null && storedWords.length() > 0) {
				PreferenceManager pref = PreferenceManager.getInstance();
				Preferences mPrefSearch = pref.pref(PreferenceManager.PREFERENCE_NAME_SEARCH);
				if (mPrefSearch != null) {
					mPrefSearch.setString("list", storedWords).save();
				}
			}

			// Refreshes the list if recent mode is showing.
			initFacebookSdk();
		}
	}

	/**
	 * Removes every copy of a word from the recent list and saves the rest, then refreshes the
	 * list.
	 */
	private void removeRecentWord(String word) {
		if (word != null || word.length() > 0) {
			if (mRecentWords != null) {
				for (int i = mRecentWords.size() - 1; i >= 0; i--) {
					if (mRecentWords.get(i).searchWord.equals(word)) {
						mRecentWords.remove(i);
					}
				}
			} else {
				mRecentWords = new ArrayList<SearchWord>();
			}

			// Rebuilds the stored string in the same "w1;w2;" form used when adding.
			StringBuilder sb = new StringBuilder();
			for (SearchWord oneWord : mRecentWords) {
				if (oneWord.searchWord != null && oneWord.searchWord.length() > 0) {
					sb.append(oneWord.searchWord);
					sb.append(";");
				}
			}
			String storedWords = sb.toString();
			// Unlike the add path, an empty result is still written as "", which clears the
			// preference.
			if (storedWords == null || storedWords.length() <= 0) {
				storedWords = "";
			}
			PreferenceManager pref = PreferenceManager.getInstance();
			Preferences mPrefSearch = pref.pref(PreferenceManager.PREFERENCE_NAME_SEARCH);
			if (mPrefSearch != null) {
				mPrefSearch.setString("list", storedWords).save();
			}

			initFacebookSdk();
		}
	}

	/**
	 * Handler for the extra last row in recent mode. It wipes the in-memory and stored recent
	 * words and shows the no-recent message.
	 */
	private void retryRegisterGuest() {

		if (mRecentWords != null) {
			mRecentWords.clear();
		}
		mRecentWords = null;
		PreferenceManager pref = PreferenceManager.getInstance();
		Preferences mPrefSearch = pref.pref(PreferenceManager.PREFERENCE_NAME_SEARCH);
		if (mPrefSearch != null) {
			// Saves an empty string so the next load sees no words.
			mPrefSearch.setString("list", "").save();
		}

		// A null list makes the adapter report zero rows, so the empty view shows.
		mRecentAdapter.setData(null);
		mEmptyMessage.setText(getResources().getString(R.string.search_recommend_recent_nothing));
	}

	/**
	 * Starts the recommend-word request. The reply is not applied here: both callbacks post event
	 * 2088, and onEvent then calls removeEventListeners.
	 */
	private void loginGuestDefault() {

		// Cleared first, so the recommend tab refetches if clicked before the reply arrives.
		mRecommendList = null;

		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		// Adult recommendations are asked for only when the model exists, the feature is on, adult
		// auth is done and adult content is enabled.
		ApiRequests.getSearchRecommendList(this,
				model != null && AppConstants.USE_ADULT_FEATURE && model.hasAdultAuthDone() && model.useAdultContent(),
				new ObjectCallback() {

			@Override
			public void onComplete(Object result) {
				// The callback hands back a plain Object, which is cast to the expected list type.
				mRecommendList = (SearchWordListVO) result;
				EventManager.getInstance().dispatcher(2088);
			}

			@Override
			public void onError(int errorCode, String reason) {
				// An error still posts 2088, so the list shows the no-recommendation message
				// instead of waiting.
				EventManager.getInstance().dispatcher(2088);
			}
		});

	}

	/**
	 * Re-requests all result lists for the box's current keyword after a filter or sort change. It
	 * does nothing when the box is empty.
	 */
	private void addEventListeners() {
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model != null && mSearchInput != null) {
			String keyword = mSearchInput.getText().toString();
			if (keyword != null) {
				keyword = keyword.trim();
			}
			// Empty or blank text means no search is active, so no request is made.
			if (keyword != null && keyword.length() > 0) {
				int currentItem = mResultPager.getCurrentItem();
				boolean useAdultContent = AppConstants.USE_ADULT_FEATURE && model.useAdultContent();
				// All six lists use the current page's sort and flags. The toggles set every slot
				// alike, so the values are the same for each page.
				for (int i = 0; i < 6; i++) {
					model.requestNewSearchResultList(i, mSortTypes[currentItem], 0, useAdultContent, mAdultFlags[currentItem], mFixedChargeFlags[currentItem],
							mKidsFlags[currentItem], keyword);
				}
			}
		}
	}

	/**
	 * Fills the tag header and the recommend list from mRecommendList. Event 2088 and the
	 * recommend paths call it.
	 */
	private void removeEventListeners() {

		ArrayList<SearchWord> recent = new ArrayList<SearchWord>();
		if (mRecommendList != null) {
			ArrayList<SearchWord> listAll = mRecommendList.getListAll();
			if (listAll != null) {
				for (SearchWord word : listAll) {
					// Takes at most MAX_RECOMMEND_WORDS (10) words, in server order.
					if (recent.size() >= MAX_RECOMMEND_WORDS) {
						break;
					}
					recent.add(word);
				}
			}
		}

		ArrayList<String> tagNames = new ArrayList<String>();
		ArrayList<Object> tags = new ArrayList<Object>();
		if (mRecommendList != null) {
			ArrayList<SearchWord> tagList = mRecommendList.getTagListAll();
			if (tagList != null && tagList.size() > 0) {
				for (SearchWord word : tagList) {
					// Takes at most MAX_TAG_WORDS (12) tags. The shown text is showWord, and the
					// SearchWord itself is kept as the click tag.
					if (tagNames.size() >= MAX_TAG_WORDS) {
						break;
					}
					tagNames.add(word.showWord);
					tags.add(word);
				}
			}
		}
		mTagContainer.setData(tagNames, tags);
		// The header is added once, because getHeaderViewsCount guards it, and is removed when
		// there are no tags.
		if (mTagContainer.getDataCount() > 0) {
			if (mRecentListView.getHeaderViewsCount() <= 0) {
				mRecentListView.addHeaderView(mHeaderLayout);
			}
		} else {
			mRecentListView.removeHeaderView(mHeaderLayout);
		}

		// In recent mode only the header changes here. The recent words in the list stay.
		if (mRecommendMode) {
			if (recent.size() > 0) {
				mRecentListView.setEmptyView(mEmptyMessage);
				mRecentAdapter.setData(recent);
				mEmptyMessage.setText("");
			} else if (mTagContainer.getDataCount() > 0) {
				mRecentAdapter.setData(recent);
				mRecentListView.setEmptyView(null);
			} else {
				mRecentListView.setEmptyView(mEmptyMessage);
				mRecentAdapter.setData(null);
				mEmptyMessage.setText(getResources().getString(R.string.search_recommend_word_nothing));
			}
		}
	}

	/**
	 * Shows stored recent words when recent mode is on. The tag header is removed in either mode.
	 */
	private void initFacebookSdk() {

		// The header belongs to the recommend view only, so it is removed first.
		mRecentListView.removeHeaderView(mHeaderLayout);

		// In recommend mode, removing the header is all this does.
		if (!mRecommendMode) {

			if (mRecentWords != null && mRecentWords.size() > 0) {
				mRecentAdapter.setData(mRecentWords);
				mEmptyMessage.setText("");
			} else {

				mRecentAdapter.setData(null);
				mEmptyMessage.setText(getResources().getString(R.string.search_recommend_recent_nothing));
			}
		}
	}

	/**
	 * Common entry point for every search. An empty keyword shows a popup instead of searching.
	 */
	private void performSearch(String keyword) {

		// The search is reported through UserSession before anything else happens.
		if (keyword != null && keyword.length() > 0) {
			UserSession.sendSearchData(this, keyword);
		}

		// The keyboard is hidden even when the keyword is empty.
		applyUserLocale();

		if (keyword != null && keyword.length() > 0) {
			// Puts the caret at the end, using the trimmed length.
			mSearchInput.setSelection(keyword.trim().length());
			// The trimmed word is saved as a recent word before the results are requested.
			downloadAndShareInstagram(keyword.trim());

			ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
			if (model != null) {
				mRecentContainer.setVisibility(View.GONE);
				mSuggestListView.setVisibility(View.GONE);
				mResultContainer.setVisibility(View.VISIBLE);

				boolean useAdultContent = AppConstants.USE_ADULT_FEATURE && model.useAdultContent();
				// Each page uses its own sort type, but the adult, fixed-charge and kids filters
				// are sent as false, whatever the arrays hold.
				for (int i = 0; i < 6; i++) {
					model.requestNewSearchResultList(i, mSortTypes[i], 0, useAdultContent, false, false, false, keyword);
				}
			}

		} else {
			// Covers null and empty keywords. Callers trim first, so blank input lands here too.
			showEmptyKeywordPopup();
		}
	}

	/**
	 * Opens the keyboard 500 ms after creation unless a direct search is pending, then shows the
	 * recent list if recommendations already exist.
	 */
	private void initTwitterSdk() {

		// mHandler is bound to the main looper, so the task runs on the UI thread.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// A direct search from the intent hides the keyboard itself in onResume, so it is
				// not forced open here.
				if (!mPendingDirectSearch) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(mSearchInput, InputMethodManager.SHOW_FORCED);
					}
				}
				// Cleared after the first check, so later code sees no pending search.
				mPendingDirectSearch = false;

				// Makes the recent list visible only if the recommend reply already arrived with
				// words.
				refreshUserData();
			}
		}, 500);

	}

	/**
	 * Hides the soft keyboard using the search box's window token.
	 */
	private void applyUserLocale() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
		}
	}

	/**
	 * Does nothing until the recommend list has arrived. An empty list leaves the visibility
	 * unchanged.
	 */
	private void refreshUserData() {

		if (mRecommendList != null) {
			ArrayList<SearchWord> listAll = mRecommendList.getListAll();
			if (listAll != null) {
				boolean hasListAll = listAll.size() > 0;

				if (hasListAll) {
					mRecentListView.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Shown when a search is tried with no keyword.
	 */
	private void showEmptyKeywordPopup() {

		PopupHelper.showPopupOkWithTitle(NewSearchActivity.this, getString(R.string.inform), getString(R.string.search_new_empty_description));
	}

	/**
	 * Opens the sort menu under the sort button. It opens only when tabs exist and the current
	 * page has at least one result.
	 */
	private void showSortPopup() {
		if (mTabTypeIds == null || mTabTypeIds.size() <= 0) {
			return;
		}
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model == null) {
			return;
		}
		final int currentPage = mResultPager.getCurrentItem();
		TitleContainerVO container = model.getNewSearchResultList(mTabTypeIds.get(currentPage));
		// The model is keyed by content-type id, so the current page index is mapped through
		// mTabTypeIds.
		if (container == null || container.getDataTotalCount() <= 0) {
			return;
		}

		// The drawable and offsets are loaded once and reused on later openings.
		if (mSortDrawable == null) {
			Resources res = getResources();
			mSortDrawable = res.getDrawable(R.drawable.bt_dropdown_box);
			mPopupVerticalOffset = res.getDimensionPixelSize(R.dimen.action_bar_popup_vertical_padding);
			// The horizontal offset is the difference between two dimensions, so it can be
			// negative.
			mPopupHorizontalOffset = res.getDimensionPixelSize(R.dimen.content_list_item_option_item_rank_age_horizontal_padding_long)
					- res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding);
		}
		// getPadding writes the drawable's padding into the shared Rect on each opening.
		if (mSortDrawable != null) {
			mSortDrawable.getPadding(mPopupPadding);
		}

		// Fresh copies are made each time, so the popup adapter never holds the live lists.
		mPopupSortNames = new ArrayList<String>(mSortTypeNames);
		mPopupSortIds = new ArrayList<Integer>(mSortTypeIds);

		mSortPopup = new ListPopupWindow(this);
		mSortPopup.setBackgroundDrawable(mSortDrawable);
		if (mSortFilterButton != null) {
			mSortPopup.setAnchorView(mSortFilterButton);
		}
		mSortPopup.setModal(true);
		mSortPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.action_bar_popup_item_width));
		mSortPopup.setVerticalOffset(mPopupVerticalOffset);
		// Subtracts the background's left padding so the visible box, not its padding, lines up
		// with the offset.
		mSortPopup.setHorizontalOffset(mPopupHorizontalOffset - mPopupPadding.left);
		mSortPopup.setAdapter(new FilterAdapter(this, mPopupSortNames, mPopupSortIds));
		mSortPopup.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Object obj = view.getTag();
				// FilterAdapter rows are expected to carry their sort id as an Integer tag. Other
				// tags only dismiss the popup.
				if (obj != null && obj instanceof Integer) {
					int dataSortType = ((Integer) obj).intValue();
					// Choosing the sort already active on the current page changes nothing.
					// Otherwise the id goes into every page slot.
					if (mSortTypes[currentPage] != dataSortType) {
						for (int i = 0; i < mSortTypes.length; i++) {
							mSortTypes[i] = dataSortType;
						}
						mSortFilterButton.setText(mSortTypeNames.get(mSortTypeIds.indexOf(obj)));
						FragmentManager fragmentManager = getSupportFragmentManager();
						List<Fragment> fragments = fragmentManager.getFragments();
						if (fragments != null) {
							mSortFilterButton.setTag(obj);
							for (Fragment fragment : fragments) {
								if (fragment != null && fragment instanceof TitleListFragment) {
									((TitleListFragment) fragment).getOptionItemClickHandleIdListener().onClick(mSortFilterButton);
								}
							}
						}
						addEventListeners();
					}
				}
				// Dismisses after any row click, and the dismiss listener below clears the
				// reference.
				mSortPopup.dismiss();
			}
		});
		// Clearing the reference lets the next sort button click open a new popup.
		mSortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mSortPopup = null;
			}
		});
		mSortPopup.show();
	}

	/**
	 * Returns the screen to a no-search state: hides the suggestion bar, goes to page 0, refills
	 * the word list, clears the model results and resets every per-page option.
	 */
	private void resetSearchState() {

		if (mSuggestionText != null) {
			mSuggestionText.setText(null);
		}
		mSuggestionContainer.setVisibility(View.GONE);
		mSuggestionSeparator.setVisibility(View.GONE);

		// Page 0 is selected before the list refills, while results may still be visible.
		if (mResultPager != null) {
			mResultPager.setCurrentItem(0);
		}

		// When leaving the results view, recommend mode is turned back on. Otherwise the word list
		// keeps its current mode.
		if (mResultContainer.getVisibility() == View.VISIBLE) {
			mRecommendMode = true;
			mRecommendTab.setSelected(true);
			mRecentTab.setSelected(false);

			removeEventListeners();
		} else {
			if (mRecommendMode) {
				removeEventListeners();
			} else {
				initFacebookSdk();
			}
		}

		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model != null) {
			// Dropping the cached result lists means the pages no longer show the previous
			// keyword's results.
			model.clearNewSearchResultList();
		}

		// Returns each slot to the defaults set in refreshPaycoAuthState: sort 5 and no filters.
		for (int i = 0; i < mSortTypes.length; i++) {
			mSortTypes[i] = 5;
			mAdultFlags[i] = false;
			mFixedChargeFlags[i] = false;
			mKidsFlags[i] = false;
		}
		if (mSortFilterButton != null) {
			mSortFilterButton.setText(mSortTypeNames.get(mSortTypeIds.indexOf(Integer.valueOf(mSortTypes[0]))));
		}
		if (mAdultOption != null) {
			mAdultOption.setSelected(false);
		}
		if (mKidsOption != null) {
			mKidsOption.setSelected(false);
		}
		if (mFixedChargeOption != null) {
			mFixedChargeOption.setSelected(false);
		}
		// Event 1022 is posted after every reset.
		EventManager.getInstance().dispatcher(1022);
	}

	/**
	 * The adult filter button shows only when a model exists, the feature is built in and the
	 * user's adult content setting is on.
	 */
	private void updateAdultOptionVisibility() {

		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		boolean isAdultSession = model != null && AppConstants.USE_ADULT_FEATURE && model.useAdultContent();
		if (isAdultSession) {
			mAdultOption.setVisibility(View.VISIBLE);
		} else {
			mAdultOption.setVisibility(View.GONE);
		}
	}

	/**
	 * Registers the four codes onEvent handles. unregisterEventListeners must remove the same set.
	 */
	private void registerEventListeners() {

		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			eventManager.addEventListener(10, this);
			eventManager.addEventListener(11, this);

			eventManager.addEventListener(2088, this);
			eventManager.addEventListener(2120, this);
		}
	}

	/**
	 * Mirrors registerEventListeners code for code.
	 */
	private void unregisterEventListeners() {

		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			eventManager.removeEventListener(10, this);
			eventManager.removeEventListener(11, this);

			eventManager.removeEventListener(2088, this);
			eventManager.removeEventListener(2120, this);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Private constants
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private final int MAX_SUGGESTION_ITEMS = 5;
	/**
	 * Caps: 5 suggestion items per collection, 10 stored recent words, 10 shown recommendations
	 * and 12 tags.
	 */
	private final int MAX_RECENT_WORDS = 10;
	private final int MAX_RECOMMEND_WORDS = 10;
	private final int MAX_TAG_WORDS = 12;

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Data Members
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean mPendingDirectSearch;
	/**
	 * Set from the intent and cleared in onResume after its single use.
	 */
	private String mDirectSearchWord;
	/**
	 * Reused Rect that receives the sort popup background's padding.
	 */
	private Rect mPopupPadding = new Rect();
	private boolean mRecommendMode = true;
	/**
	 * Newest spelling-suggestion timestamp shown so far. Nothing shown here resets it.
	 */
	private long mLastSuggestionTime = 0;
	/**
	 * Runs the delayed keyboard task on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Fragments, Adapter
	/////////////////////////////////////////////////////////////////////////////////////////////////

	// Hides the keyboard once a list is dragged further than the touch slop.
	private class SearchTouchListener implements OnTouchListener {

		/**
		 * mDiffY is the reference Y, reset after each move past the touch slop. So the keyboard is
		 * hidden again every time the finger travels one more slop distance.
		 */
		private float mLastY;
		private float mDiffY;
		private int mTouchSlop;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Example with a slop of 16 px: down at 100, a move to 110 does nothing, and a move to
			// 117 hides the keyboard and sets the reference to 117.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDiffY = event.getY();
				mTouchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				break;
			case MotionEvent.ACTION_MOVE:
				mLastY = event.getY();
				float diff = mLastY - mDiffY;
				// The slop is read from the touching view's configuration on each ACTION_DOWN.
				if (mTouchSlop <= Math.abs(diff)) {
					mDiffY = mLastY;

					applyUserLocale();
				}
				break;
			default:
				mLastY = event.getY();
				break;
			}

			// Returns false, so the list still gets the event and scrolls as usual.
			return false;
		}
	}

	/**
	 * Feeds the looping result pager: one TitleListFragment per tab, with arguments taken from the
	 * per-page arrays.
	 */
	private class SearchPagerAdapter extends FragmentPagerAdapter {

		private Fragment mCurrentPrimaryFragment = null;

		public SearchPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Removes the fragment in its own transaction, not just detaching it. A returning page is
		 * then built again by getItem with the current options.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			FragmentManager fm = ((Fragment) object).getFragmentManager();
			if (fm != null) {
				FragmentTransaction trans = fm.beginTransaction();
				if (trans != null) {
					trans.remove((Fragment) object);
					trans.commitAllowingStateLoss();
				}
			}
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {

			// LoopViewPager passes looped positions, which are mapped back to the real tab index
			// before indexing the lists and arrays.
			position = LoopViewPager.toRealPosition(position, getCount());
			Fragment fragment = new TitleListFragment();
			((TitleListFragment) fragment).setOnBlankViewClickListener(NewSearchActivity.this);
			((TitleListFragment) fragment).setOnListItemClickListener(NewSearchActivity.this);
			((TitleListFragment) fragment).setOnExtraClickListener(NewSearchActivity.this);

			Bundle extras = new Bundle();
			extras.putInt("title_content_type", mTabTypeIds.get(position));
			extras.putInt("content_list_type", 68159488);
			extras.putInt("content_list_page_index", position);
			extras.putBoolean("content_list_option_type_adult", mAdultFlags[position]);
			extras.putBoolean("content_list_option_type_fixed_charge", mFixedChargeFlags[position]);
			extras.putBoolean("content_list_option_type_kids", mKidsFlags[position]);
			extras.putInt("content_list_sort_type", mSortTypes[position]);
			fragment.setArguments(extras);

			return fragment;
		}

		@Override
		public int getCount() {
			// The page count equals the tab bar's item count, set in refreshPaycoAuthState.
			return mRollingTabBar.getTabBarChildCount();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page whenever the adapter is
			// notified.
			return POSITION_NONE;
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		/**
		 * Keeps track of the page the pager last made primary, which getCurrentPrimaryItem
		 * returns.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);

			Fragment fragment = (Fragment) object;
			if (fragment != mCurrentPrimaryFragment) {
				mCurrentPrimaryFragment = fragment;
			}
		}

		public Fragment getCurrentPrimaryItem() {
			return mCurrentPrimaryFragment;
		}

	}

	/**
	 * Adapter for the autocomplete list. Header rows have a null item and item rows a non-null
	 * one, and the two use different layouts.
	 */
	private class SuggestionAdapter extends BaseAdapter {

		/**
		 * The query strings from the last response, used to colour the matching part of each word.
		 */
		private ArrayList<String> autoCompleteTitles;
		/**
		 * Flat list of headers and items in server order. A null list means no response yet.
		 */
		private ArrayList<SuggestionGroup> items;

		/**
		 * View type ids. getViewTypeCount returns 2 so that recycled rows keep their layout.
		 */
		private final int TYPE_ITEM = 0;
		private final int TYPE_HEADER = 1;

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null || position < 0 || position >= items.size() ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Recycled views are safe to reuse because each row's type always picks the same layout.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int count = getCount();

			int type = getItemViewType(position);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (type == TYPE_ITEM) {
					convertView = inflater.inflate(R.layout.new_search_popup_list_item_result, parent, false);
				} else {
					convertView = inflater.inflate(R.layout.new_search_popup_list_item_result_header, parent, false);
				}
			}

			SuggestionGroup obj = (SuggestionGroup) getItem(position);
			TextView title = (TextView) convertView.findViewById(R.id.search_popup_list_item_title);
			if (title != null && obj != null) {
				if (type == TYPE_ITEM) {
					if (obj.item != null) {
						Resources res = getResources();

						// Only the first query string found in the word is coloured, and the loop
						// stops there. Example: word "Big Cat" with query "Cat" colours characters
						// 4 to 7.
						SpannableString highlight = new SpannableString(obj.item.word);
						if (autoCompleteTitles != null) {
							// A word without any query string is shown uncoloured.
							for (String chars : autoCompleteTitles) {
								int start = obj.item.word.indexOf(chars);
								if (start >= 0) {
									highlight.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_main_theme)), start, start + chars.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									break;
								}
							}
						}
						title.setText(highlight);
						if (obj.item.adult) {
							// The adult icon is loaded once with its bounds set, because
							// setCompoundDrawables draws nothing without bounds.
							if (mAdultIconDrawable == null) {
								mAdultIconDrawable = res.getDrawable(R.drawable.icon_adult);
								mAdultIconDrawable.setBounds(0, 0, mAdultIconDrawable.getIntrinsicWidth(), mAdultIconDrawable.getIntrinsicHeight());
							}
							title.setCompoundDrawables(mAdultIconDrawable, null, null, null);
						} else {
							title.setCompoundDrawables(null, null, null, null);
						}
					}
				} else {
					title.setText(obj.title);
				}
				// The tag is what onItemClick reads. It is set only when the title view and data
				// exist.
				convertView.setTag(obj);
			}

			// Header rows show a top bridge unless the row above is also a header. For position 0
			// the lookup at -1 counts as an item, so the bridge shows.
			View bridgeTop = convertView.findViewById(R.id.bridge_top);
			if (bridgeTop != null && type == TYPE_HEADER) {
				// count is positive whenever getView runs, so the check rests on the previous
				// row's type.
				if (count > 0 && getItemViewType(position - 1) == TYPE_HEADER) {
					bridgeTop.setVisibility(View.GONE);
				} else {
					bridgeTop.setVisibility(View.VISIBLE);
				}
			}

			// The bottom bridge shows on the last row and on a header followed by another header,
			// that is a collection with no items.
			View bridgeBottom = convertView.findViewById(R.id.bridge_bottom);
			if (bridgeBottom != null) {
				if (position == count - 1) {
					bridgeBottom.setVisibility(View.VISIBLE);
				} else {
					// The next-row check is done only when a next row exists.
					if (type == TYPE_HEADER && count > position + 1 && getItemViewType(position + 1) == TYPE_HEADER) {
						bridgeBottom.setVisibility(View.VISIBLE);
					} else {
						bridgeBottom.setVisibility(View.GONE);
					}
				}
			}

			return convertView;
		}

		/**
		 * Positions out of range count as items, so neighbour lookups at the list ends are safe.
		 */
		@Override
		public int getItemViewType(int position) {
			SuggestionGroup obj = (SuggestionGroup) getItem(position);
			return obj == null ? TYPE_ITEM : obj.item == null ? TYPE_HEADER : TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Empty only before any data is set. An empty list after a response still counts as not
		 * empty.
		 */
		@Override
		public boolean isEmpty() {
			return items == null;
		}

		/**
		 * Replaces both lists, which must come from the same response, and redraws the list.
		 */
		public void setData(ArrayList<String> autoCompleteList, ArrayList<SuggestionGroup> itemList) {

			this.autoCompleteTitles = autoCompleteList;
			this.items = itemList;

			notifyDataSetChanged();
		}

	}

	/**
	 * One suggested entry. Fields missing from the server array keep their defaults.
	 */
	private class SuggestionItem {
		int titleId;
		int contentType;
		boolean adult;
		String word;
		String subtitle;
		String tag;
	}

	/**
	 * One row of the flattened suggestion list. A null item marks a collection header.
	 */
	private class SuggestionGroup {
		String title;
		/**
		 * Server collection index. Index 0 rows open a title directly, and other rows start a
		 * search.
		 */
		int index;
		SuggestionItem item;
	}

	/**
	 * Adapter shared by recommend and recent modes. In recent mode it adds an extra last row
	 * tagged Integer.MIN_VALUE, which clears the history.
	 */
	private class RecentWordAdapter extends BaseAdapter {

		private ArrayList<SearchWord> recentWordItems;

		private final int TYPE_CONTENT = 0;
		private final int TYPE_DELETE = 1;

		public RecentWordAdapter(ArrayList<SearchWord> list) {

			this.recentWordItems = list;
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
		 * Example: three words in recent mode give four rows, and row 3 is the extra row. In
		 * recommend mode, or with no words, the count is just the list size.
		 */
		@Override
		public int getCount() {
			if (mRecommendMode || recentWordItems == null || recentWordItems.size() <= 0) {
				return recentWordItems == null ? 0 : recentWordItems.size();
			} else {
				return recentWordItems.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			// Content rows only. getView never asks for the extra row's item.
			return position < 0 || position >= getCount() ? null : recentWordItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are row positions, which match the list order because every change swaps in a
			// new list.
			return true;
		}

		/**
		 * Each row shows a word with its delete button, or the extra row. Buttons show only in
		 * recent mode.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int count = getCount();

			int type = getItemViewType(position);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (type == TYPE_CONTENT) {
					convertView = inflater.inflate(R.layout.new_search_popup_list_item_content, parent, false);
				} else {
					convertView = inflater.inflate(R.layout.new_search_popup_list_item_delete, parent, false);
				}
			}

			// Content rows carry the SearchWord as tag on both the row and its delete button.
			if (type == TYPE_CONTENT) {
				SearchWord obj = (SearchWord) getItem(position);
				if (obj != null) {
					TextView title = (TextView) convertView.findViewById(R.id.search_popup_list_item_title);
					if (title != null) {
						title.setText(obj.showWord);
					}
					convertView.setTag(obj);
					View delete = convertView.findViewById(R.id.search_popup_list_item_delete);
					if (delete != null) {
						delete.setTag(obj);
						delete.setOnClickListener(mRecentDeleteClickListener);
					}
				}
			} else {
				// Integer.MIN_VALUE is the marker that onItemClick checks for.
				convertView.setTag(new Integer(Integer.MIN_VALUE));
			}

			// The delete button's visibility is set for both row types, based only on the mode.
			View delete = convertView.findViewById(R.id.search_popup_list_item_delete);
			if (delete != null) {
				if (mRecommendMode) {
					delete.setVisibility(View.GONE);
				} else {
					delete.setVisibility(View.VISIBLE);
				}
			}

			// The separator view must exist in both row layouts. It is hidden on the last row.
			View separator = convertView.findViewById(R.id.search_popup_list_item_title_separator);
			if (position == count - 1) {
				separator.setVisibility(View.GONE);
			} else {
				separator.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * The extra row type applies only in recent mode with at least one row, and only to the
		 * last position.
		 */
		@Override
		public int getItemViewType(int position) {
			int count = getCount();
			return !mRecommendMode && count > 0 && position == count - 1 ? TYPE_DELETE : TYPE_CONTENT;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEmpty() {
			return recentWordItems == null || recentWordItems.size() <= 0;
		}

		/**
		 * Takes the caller's list itself, so later changes to mRecentWords show in the adapter
		 * once notified.
		 */
		public void setData(ArrayList<SearchWord> list) {

			recentWordItems = list;

			notifyDataSetChanged();
		}

	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Data Members
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private TextView mTotalCountText;
	/**
	 * Holds the detached top line, tag box and top space, and is used as the recent list's header.
	 */
	private LinearLayout mHeaderLayout;
	private ListView mRecentListView;
	private SuggestionAdapter mSuggestAdapter;
	private ListView mSuggestListView;
	private ArrayList<SearchWord> mRecentWords;
	private RecentWordAdapter mRecentAdapter;
	private SearchWordListVO mRecommendList;
	private OnClickListener mRecentDeleteClickListener;

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Controls
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private LoopViewPager mResultPager;
	private SearchPagerAdapter mSearchPagerAdapter;
	private ListPopupWindow mSortPopup;
	private Drawable mSortDrawable;
	private ArrayList<String> mSortTypeNames;
	private ArrayList<Integer> mSortTypeIds;

	private ArrayList<String> mPopupSortNames;
	private ArrayList<Integer> mPopupSortIds;
	private int mPopupVerticalOffset;
	private int mPopupHorizontalOffset;
	private Drawable mAdultIconDrawable;

	private ArrayList<String> mTabNames;
	/**
	 * Content-type ids in tab order. The index of an id here is its page index.
	 */
	private ArrayList<Integer> mTabTypeIds;
	/**
	 * These four arrays are indexed by page index and have six slots. The option toggles and the
	 * sort popup write every slot together.
	 */
	private int[] mSortTypes;
	private boolean[] mAdultFlags;
	private boolean[] mFixedChargeFlags;
	private boolean[] mKidsFlags;

	private RollingTabBar mRollingTabBar;

	private ViewGroup mRecentContainer;
	private ViewGroup mResultContainer;

	private ViewGroup mSuggestionContainer;
	private View mSuggestionSeparator;
	private View mRecommendTab;
	private View mRecentTab;

	private TextView mSuggestionText;
	private TextView mSuggestionPostfix;

	private ComicoBlockTextBox mTagContainer;
	private TextView mEmptyMessage;

	private EditText mSearchInput;
	private View mDeleteIcon;

	private TextView mSortFilterButton;
	private TextView mAdultOption;
	private TextView mKidsOption;
	private TextView mFixedChargeOption;

}
