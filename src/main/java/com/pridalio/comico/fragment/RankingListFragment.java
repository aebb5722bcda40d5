/*
 * Shows ranking lists as a looping pager of TitleListFragment pages, with an option bar above it
 * that holds either age tabs or a single content-filter button. onCreateView reads the arguments,
 * builds the option bar, attaches the pager and may ask the shared ComicoModel for fresh ranking
 * data. Page changes, tab clicks and onResume sync the tab highlight and log a "shown" event. That
 * event's labels come from the pager position (All/Female/Male) and the current page's sub index
 * (age band). Tapping a title logs the click and opens ArticleListActivity, behind an adult check
 * when that feature is on.
 */
package com.pridalio.comico.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imbryk.viewPager.LoopViewPager;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RankingListFragment extends Fragment
		implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, EventManager.EventListener {

	private static final String			LOG_TAG			= RankingListFragment.class.getSimpleName();

	private ViewGroup					rootView;

	private int							contentListType;
	private int							titleContentType;
	private int							fixedChargeId;

	private FrameLayout					optionLayout;
	private LoopViewPager				viewPager;
	private RankingPagerAdapter			pagerAdapter;
	/**
	 * Outside listener that receives every pager callback this fragment gets; it is cleared in
	 * releaseViews.
	 */
	private ViewPager.OnPageChangeListener	pageChangeListener;

	private TextView					filterButton;

	/**
	 * Last pager position reported by onPageSelected; it stays 0 until a page is selected and
	 * drives the gender label.
	 */
	private int							currentPosition;
	/**
	 * Set only through setCurrentPage, so swiping the pager does not update it.
	 */
	private int							currentPage;
	/**
	 * Resource ids of the tab views in array order; an id's index in this list is the sub index
	 * passed to the page adapter. It is built only in tab mode and stays null in filter mode.
	 */
	private ArrayList<Integer>			tabIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first: titleContentType decides which option bar is built, the page count and
		// the ranking request.
		readArguments(getArguments());

		prepare();

		LayoutInflater layoutInflater = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		LinearLayout root = (LinearLayout) layoutInflater.inflate(R.layout.ranking_list_fragment, container, false);
		optionLayout = (FrameLayout) root.findViewById(R.id.ranking_option_layout);
		// content types 5 and 7 show a content filter instead of the age tabs
		if (titleContentType == 5 || titleContentType == 7) {
			View filterOptionView = createFilterOptionView(optionLayout);
			optionLayout.addView(filterOptionView);
		} else {
			View tabOptionView = createTabOptionView(optionLayout);
			optionLayout.addView(tabOptionView);
		}
		// Highlights the first tab; if the inflated option view has no tab container, selectTab
		// changes nothing.
		selectTab(0);

		viewPager = (LoopViewPager) root.findViewById(R.id.ranking_list);
		pagerAdapter = new RankingPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		requestRankingIfNeeded();

		// Kept so releaseViews can empty the layout when the view is destroyed.
		rootView = root;
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs the screen again on every resume, using the labels for the current position and sub
		// index.
		reportShown();
	}

	@Override
	public void onDestroyView() {
		cleanup();
		// Drops the view references and detaches the pager listener before the framework tears
		// down the view.
		releaseViews();
		super.onDestroyView();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Stored before reportShown so the logged gender label matches the newly selected page.
		currentPosition = position;
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
		if (titleContentType != 5 && titleContentType != 7) {
			// In tab mode the highlight follows the page's own sub index; for example, a page
			// whose adapter sub index is 2 selects the third tab.
			selectTab(getSubIndexForPage(position));
		}
		reportShown();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onEvent(int eventType, EventManager.EventData data) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Object object = v.getTag();

		// Rows without a TitleVO tag are ignored.
		if (object != null && object instanceof TitleVO) {
			TitleVO titleItem = (TitleVO) object;
			ActionLogger.clicked(getActivity(),
					ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType),
					getGenderName() + getAgeName(), titleItem.titleId);

			// The click is logged first; if the adult check refuses, no activity is opened.
			if (AppConstants.USE_ADULT_FEATURE && titleItem.isAdult
					&& !((BaseActivity) getActivity()).requestCheckAdult()) {
				return;
			}

			Intent intent = new Intent(getActivity(), ArticleListActivity.class);
			Bundle bundle = new Bundle();
			// The article list always gets this fixed list type, whatever this fragment's
			// contentListType is.
			bundle.putInt("content_list_type", 2097153);
			bundle.putInt("title_id", titleItem.titleId);
			bundle.putInt("title_content_type", titleItem.contentType);
			bundle.putBoolean("extra_adult", titleItem.isAdult);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

//--------------------------------------------------
// public
//--------------------------------------------------
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		// Before the view exists, the page is only stored.
		if (viewPager != null) {
			viewPager.setCurrentItem(page);
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

//--------------------------------------------------
// private
//--------------------------------------------------
	private void readArguments(Bundle args) {
		if (args != null) {
			contentListType = args.getInt("content_list_type");
			// A missing value becomes -1, which matches no case below, so the fragment shows three
			// tabbed pages and makes no ranking request.
			titleContentType = args.getInt("title_content_type", -1);
			if (titleContentType == 6) {
				// For any other type, fixedChargeId keeps its previous value, which starts at 0.
				fixedChargeId = args.getInt("fixed_charge_id", -1);
			}
		}
	}

	private void requestRankingIfNeeded() {
		ComicoApplication app = ((ComicoApplication) getActivity().getApplicationContext());
		ComicoModel comicoModel = app.getModel();
		if (comicoModel != null) {
			// Types with no mapping, such as 6 or -1, leave this at 0 and skip the request.
			int rankingType = 0;
			if (titleContentType == 0) {
				rankingType = 1010;
			} else if (titleContentType == 1) {
				rankingType = 1011;
			} else if (titleContentType == 2) {
				rankingType = 1012;
			} else if (titleContentType == 3) {
				rankingType = 1033;
			} else if (titleContentType == 4) {
				rankingType = 1040;
			} else if (titleContentType == 5) {
				rankingType = 1013;
			} else if (titleContentType == 7) {
				rankingType = 1052;
			}
			if (rankingType > 0) {
				long time = System.currentTimeMillis();
				// request again at most once every five minutes
				if (time - comicoModel.getRequestTime(rankingType) >= 300000L) {
					comicoModel.setRequestTime(rankingType, time);
					if (titleContentType == 5) {
						comicoModel.requestAdultRanking(false);
					} else if (titleContentType == 7) {
						comicoModel.requestKidsRanking();
					} else {
						comicoModel.requestRanking(titleContentType, false);
					}
				}
			}
		}
	}

	private void releaseViews() {
		if (optionLayout != null) {
			optionLayout.removeAllViews();
		}
		optionLayout = null;

		if (viewPager != null) {
			// Detached so the pager no longer calls back into this fragment.
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = null;
		pagerAdapter = null;
		pageChangeListener = null;

		filterButton = null;

		if (tabIds != null) {
			tabIds.clear();
		}
		tabIds = null;

		if (rootView != null) {
			rootView.removeAllViews();
		}
		rootView = null;
	}

	private void prepare() {

	}

	private void cleanup() {

	}

//--------------------------------------------------
// inner classes
//--------------------------------------------------
	private class RankingPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Page fragment the pager last made primary, or null before the first setPrimaryItem; the
		 * click listeners cast it to TitleListFragment.
		 */
		private Fragment currentPrimaryItem = null;

		public RankingPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page fragment through its own manager instead of only detaching it, then
			// lets the base class finish.
			FragmentManager manager = ((Fragment) object).getFragmentManager();
			if (manager != null) {
				FragmentTransaction trans = manager.beginTransaction();
				if (trans != null) {
					trans.remove((Fragment) object);
					trans.commitAllowingStateLoss();
				}
			}
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			// Maps the looping pager's position back to 0..getCount()-1, which becomes the page's
			// index argument.
			position = LoopViewPager.toRealPosition(position, getCount());

			TitleListFragment fragment = new TitleListFragment();
			fragment.setOnListItemClickListener(RankingListFragment.this);

			Bundle args = new Bundle();
			args.putInt("content_list_type", contentListType);
			args.putInt("content_list_page_index", position);
			args.putInt("title_content_type", titleContentType);
			args.putInt("fixed_charge_id", fixedChargeId);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			Fragment fragment = (Fragment) object;
			if (fragment != currentPrimaryItem) {
				currentPrimaryItem = fragment;
			}
		}

		public Fragment getCurrentPrimaryItem() {
			return currentPrimaryItem;
		}

		@Override
		public int getCount() {
			// One page for content types 5 and 7; otherwise three pages, one each for the All,
			// Female and Male labels.
			return (titleContentType == 5
					|| titleContentType == 7) ? 1 : 3;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes every page be rebuilt when the adapter data set changes.
			return POSITION_NONE;
		}
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (pagerAdapter == null) {
				return;
			}
			int id = v.getId();
			// Returns -1 when the clicked view's id is not in tabIds.
			int index = tabIds.indexOf(new Integer(id));
			((TitleListFragment) pagerAdapter.getCurrentPrimaryItem()).getAdapter().setSubIndex(index);
			((TitleListFragment) pagerAdapter.getCurrentPrimaryItem()).getAdapter().notifyDataSetChanged();
			// The highlight and the log follow the sub index just applied to the current page's
			// adapter.
			selectTab(index);
			reportShown();
		}
	};

	private View.OnClickListener filterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (pagerAdapter == null) {
				return;
			}
			((TitleListFragment) pagerAdapter.getCurrentPrimaryItem()).getOptionItemClickHandleIdListener().onClick(v);
		}
	};

	private View createTabOptionView(ViewGroup root) {
		View layout = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.content_list_option_item_ranking_age, root, false);

		ViewGroup list = (ViewGroup) layout.findViewById(R.id.button_list_option_container);
		if (list != null) {
			// Only TextView children get the listener, which matches how selectTab counts tabs.
			for (int index = 0; index < list.getChildCount(); index++) {
				View v = list.getChildAt(index);
				if (v instanceof TextView) {
					v.setOnClickListener(tabClickListener);
				}
			}

			Resources res = getResources();
			tabIds = new ArrayList<Integer>();
			TypedArray ids = res.obtainTypedArray(R.array.list_option_tab_bar_ranking_id_array);
			for (int index = 0; index < ids.length(); index++) {
				int id = ids.getResourceId(index, -1);
				// Entries without a valid resource id are skipped, so list indices line up with
				// the tab order only when every entry resolves.
				if (id > 0) {
					tabIds.add(new Integer(id));
				}
			}
			ids.recycle();
		}

		return layout;
	}

	private View createFilterOptionView(ViewGroup root) {
		View layout = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.content_list_option_item_content_filter, root, false);

		filterButton = (TextView) layout.findViewById(R.id.button_list_option_content_filter);
		if (filterButton != null) {
			filterButton.setOnClickListener(filterClickListener);
		}

		return layout;
	}

	private void selectTab(int index) {
		ViewGroup list = (ViewGroup) optionLayout.findViewById(R.id.button_list_option_container);
		if (list != null) {
			// Counts only TextView children, so other views do not shift the index. For example,
			// index 2 selects the third TextView, and -1 deselects all.
			int Count = 0;
			for (int i = 0; i < list.getChildCount(); i++) {
				View view = list.getChildAt(i);
				if (view instanceof TextView) {
					if (Count++ == index) {
						view.setSelected(true);
					} else {
						view.setSelected(false);
					}
				}
			}
		}
	}

	private int getSubIndexForPage(int index) {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		// No child fragments yet gives sub index 0.
		if (fragments == null) {
			return 0;
		}
		Iterator<Fragment> iterator = fragments.iterator();
		while (iterator.hasNext()) {
			Fragment f = iterator.next();
			// Returns the sub index of the first TitleListFragment whose page index equals the
			// given index and whose adapter exists; no match gives 0.
			if (f != null && f instanceof TitleListFragment
					&& index == ((TitleListFragment) f).getPageIndex()
					&& ((TitleListFragment) f).getAdapter() != null) {
				return ((TitleListFragment) f).getAdapter().getSubIndex();
			}
		}
		return 0;
	}

	private void reportShown() {
		// Labels are computed at call time from currentPosition and the matching page's sub index.
		ActionLogger.showed(getActivity(),
				ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType),
				getGenderName(), getAgeName());
	}

	private String getGenderName() {
		// Position 0 is All, 1 is Female and any other value is Male.
		return currentPosition == 0 ? "All" : currentPosition == 1 ? "Female" : "Male";
	}

	private String getAgeName() {
		String ret = null;
		// Sub indices 0 to 4 map to age labels; any other value returns null.
		switch (getSubIndexForPage(currentPosition)) {
			case 0:
				ret = "All";
				break;
			case 1:
				ret = "10";
				break;
			case 2:
				ret = "20";
				break;
			case 3:
				ret = "30";
				break;
			case 4:
				ret = "40";
				break;
		}
		return ret;
	}

}
