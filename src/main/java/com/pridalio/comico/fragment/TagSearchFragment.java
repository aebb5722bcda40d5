/*
 * Builds a tag search screen: a box of chosen tags, a scrollable block of tag groups, a
 * tag-registration bar and a sort bar, all layered over a child TitleListFragment that lists
 * titles matching the chosen tags. Picking or dropping an item in the group block adds or removes
 * it in the tag box, pushes the id list to the child list through updateTagTitles and notifies
 * tagSelectListener. Categories come from the app's ComicoModel, either at once from its cache or
 * later through event 2121. Header heights are passed to the child list as padding, and scroll
 * offsets reported back reposition the header views, while most list callbacks are relayed to
 * contentListListener.
 */
package com.pridalio.comico.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.BookShelfActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.CategoryItemVO;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.data.Genre;
import com.pridalio.comico.data.ItemGroup;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoBlockTextBox;
import com.pridalio.comico.widget.ComicoScrollItemBlock;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.TouchBlocker;
import com.pridalio.comico.widget.TouchDispatcher;
import com.pridalio.comico.widget.TrackingListView;
import com.pridalio.comico.widget.VerticalScrollView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the list callbacks itself so the child list reports here first; each handler updates
 * local state and then relays to the listener set by the host, if any.
 */
public class TagSearchFragment extends Fragment
		implements OnClickListener, OnItemClickListener, EventManager.EventListener, ContentListAdapter.DataChangeListener, ContentListCallback, TouchDispatcher {
	/**
	 * Argument key read into launchFrom; when absent launchFrom is -1, which takes the same
	 * default branch as LAUNCH_FROM_NOWHERE when the group block is configured.
	 */
	public static final String FROM = "launch_tag_fragment_from";
	public static final int LAUNCH_FROM_NOWHERE = 0;
	public static final int LAUNCH_FROM_TAG_SEARCH_BY_EVENT = 1;		// 이벤트 페이지에서 진입
	public static final int LAUNCH_FROM_TAG_SEARCH_BOOKSHELF = 2;		// 책장 > 태그 진입
	public static final int LAUNCH_FROM_TAG_SEARCH_ARTICLE_LIST = 3;	// 작품 리스트에서 태그 검색 리스트로 넘어감

	/**
	 * Argument key for an Integer list of tag ids to preselect in the group block once categories
	 * are shown.
	 */
	public static final String INIT_TAG_LIST = "init_tag_list";
	private static final String LOG_TAG = TagSearchFragment.class.getSimpleName();

	/**
	 * Read from arguments; contentType 6 switches to the fixed-charge category list and option
	 * bar, and 5 or 7 enable content-type tags.
	 */
	private int contentType;
	/**
	 * listType 1179665 makes category lookup and the child list use content type 5, and 1179661
	 * uses the adult category list and also registers event 2129.
	 */
	private int listType;

	/**
	 * Top, bottom and option heights come from the host and are kept so updateListExtraHeight can
	 * be replayed when the header is remeasured.
	 */
	private int extraTopHeight;
	private int extraBottomHeight;
	private int extraOptionHeight;
	/**
	 * Sum of the measured registration bar, group block and sort bar heights, added to the top
	 * padding given to the child list.
	 */
	private int contentHeight;

	private int pageIndex;
	private int pageSubIndex;
	private int extraOffsetY;
	private int sortType;
	private boolean sortComplete;
	private int dataIndex;
	private int adultContentType;
	/**
	 * Defaults to -1 and is used as the key for fixed-charge category lookups and requests.
	 */
	private int fixedChargeId = -1;
	/**
	 * Subtracted from the vertical position when header touches are replayed into the child list.
	 */
	private int argOffsetY;
	private int separatorHeight;
	private boolean adultEnabled;
	private int launchFrom;

	/**
	 * Position where the current gesture last crossed the touch slop, used by trackTouchMove.
	 */
	private int downX;
	private int downY;
	/**
	 * Minimum move, in pixels, before a gesture counts as a drag; read from ViewConfiguration in
	 * onCreateView.
	 */
	private int touchSlop;
	private final boolean isEnabled = false;
	/**
	 * Pointer id being tracked, or -1 between gestures.
	 */
	private int activePointerId = -1;
	/**
	 * Set by requestDisallowInterceptTouchEvent; while true, touches are not replayed into the
	 * child list.
	 */
	private boolean disallowIntercept;
	private boolean isDragging;
	/**
	 * Latched to true once the gesture moves past touchSlop and reset on up, cancel or outside.
	 */
	private boolean isPointerMoved;
	
	/**
	 * Filled by readArguments and cleared in releaseViews, so it holds only the current arguments'
	 * ids.
	 */
	private ArrayList<Object> initTagList = new ArrayList<Object>();
	/**
	 * Set by a failed tag registration and consumed by dismissListener once the input popup
	 * closes.
	 */
	private boolean pendingDialog = false;
	private boolean allowMove = false;
	private String pendingMessage = null;

	/**
	 * Created in onCreateView; it must exist before loadCategories runs, since showCategoryList
	 * pushes the selected ids to it.
	 */
	private TitleListFragment contentListFragment;	// 제목 리스트 fragment
	private ContentListCallback contentListListener;
	private ContentListAdapter.DataChangeListener dataChangeListener;
	private OnItemClickListener itemClickListener;

	private ViewGroup rootLayout;
	private ComicoBlockTextBox tagBox;
	private ComicoScrollItemBlock groupBlock;
	private TagSelectListener tagSelectListener;
	private View tagRegistContainer;
	private View tagRegistButton;
	private View blankMessageView;

	private View sortContainer;
	private TextView goodCountButton;
	private TextView newestButton;
	private TextView nameButton;
	private TextView allCountText;
	private View completeButton;

	/**
	 * When set, onDestroyView calls it instead of clearing the model's cached tag title lists.
	 */
	private DestroyCallback destroyCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read before registerEvents because the events registered depend on
		// listType.
		readArguments(getArguments());
		registerEvents();

		FragmentActivity activity = getActivity();
		Resources resources = activity.getResources();
		ViewGroup root = (ViewGroup)container;
		
		// Inflated with attachToRoot false; the fragment framework attaches the returned view
		// itself.
		LayoutInflater inflate = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout fragmentLayout = (FrameLayout)inflate.inflate(R.layout.tag_fragment, root, false);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		separatorHeight = resources.getDimensionPixelSize(R.dimen.main_separator_height);

		tagBox = (ComicoBlockTextBox)fragmentLayout.findViewById(R.id.tag_container);
		tagBox.setTouchListener(this);
		// A tag box item's edit button passes that item's data to groupBlock.selectData, so the
		// group block's own state follows the box.
		tagBox.setOnEditListener(new ComicoBlockTextBox.OnEditListener() {
			@Override
			public void onTextBoxClick(View target, String tag, Object data) {

			}
			
			@Override
			public void onEditButtonClick(View target, String tag, Object data) {
				// 버튼 눌렸을 때 처리
				if (groupBlock != null) {
					groupBlock.selectData(data);
				}
			}
		});
		// Recomputes contentHeight and the child list padding whenever the box changes size.
		tagBox.setOnSizeChangeListener(new ComicoBlockTextBox.OnSizeChangeListener() {
			@Override
			public void onSizeChange(int height) {
				refreshExtraHeight();
			}
		});
		// Shows the blank message when the box holds no tags and shows the box when it holds one
		// or more.
		tagBox.setDataChangeListener(new ComicoBlockTextBox.OnDataChangeListener() {
			@Override
			public void onDataChange(int count) {
				if (count > 0) {
					// 데이터 있다면 갯수 표시하는 영역 View VISIBLE, 데이터 없음 표시하는 View GONE
					if (blankMessageView != null) {
						blankMessageView.setVisibility(View.GONE);
					}
					if (tagBox != null) {
						tagBox.setVisibility(View.VISIBLE);
					}
				} else {
					// 데이터 없다면 갯수 표시하는 영역 View GONE, 데이터 없음 표시하는 View VISIBLE
					if (blankMessageView != null) {
						blankMessageView.setVisibility(View.VISIBLE);
					}
					if (tagBox != null) {
						tagBox.setVisibility(View.GONE);
					}
				}
			}
		});

		tagBox.setPadding(resources.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding), resources.getDimensionPixelSize(R.dimen.tab_separator_height));
		tagBox.setItemPadding(resources.getDimensionPixelSize(R.dimen.article_list_banner_introduce_description_padding_top), resources.getDimensionPixelSize(R.dimen.comico_block_vertical_padding));
		tagBox.setMode(3);
		tagBox.setContentType(contentType);
		// Content-type tags are enabled in the box for content types 5 and 7, and for any of the
		// three named launch sources whatever the content type.
		if (contentType == 5 || contentType == 7 || launchFrom == LAUNCH_FROM_TAG_SEARCH_BOOKSHELF || launchFrom == LAUNCH_FROM_TAG_SEARCH_ARTICLE_LIST || launchFrom == LAUNCH_FROM_TAG_SEARCH_BY_EVENT) {
			tagBox.setContentTypeEnable(true);
		}

		tagRegistContainer = fragmentLayout.findViewById(R.id.tag_regist_container);
		tagRegistButton = fragmentLayout.findViewById(R.id.tag_regist_btn);
		// Logged-in users get the registration popup and a request for the soft keyboard; other
		// users get the login popup, but only when the host is a BaseActivity.
		tagRegistButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConstants.IS_LOGGED_IN) {
					PopupHelper.showRegistTagPopup(getContext(), tagRegistCallback, dismissListener);
					final Activity activity = (Activity)getContext();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								InputMethodManager inputMgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								if (inputMgr != null) {
									inputMgr.showSoftInput(getView().getRootView(), 0);
								}
							}
						});
					}
				} else {
					FragmentActivity activity = getActivity();
					if (activity != null && activity instanceof BaseActivity) {
						((BaseActivity) activity).showLoginPopup();
					}
				}
			}
		});

		
		groupBlock = (ComicoScrollItemBlock)fragmentLayout.findViewById(R.id.tag_group_container);
		// The three named launch sources always enable and show the content group. Otherwise it is
		// enabled only for types 5 and 7 and hidden for 0 to 4 and 6: type 7 is enabled and shown,
		// type 3 is disabled and hidden, and an unknown type such as -1 is disabled but still
		// shown.
		switch (launchFrom) {
		case LAUNCH_FROM_TAG_SEARCH_BY_EVENT:
		case LAUNCH_FROM_TAG_SEARCH_BOOKSHELF:
			groupBlock.setContentGroupEnable(true);
			groupBlock.setContentGroupVisibility(View.VISIBLE);
			break;
		case LAUNCH_FROM_TAG_SEARCH_ARTICLE_LIST:
			groupBlock.setContentGroupEnable(true);
			groupBlock.setContentGroupVisibility(View.VISIBLE);
			break;
		case LAUNCH_FROM_NOWHERE:		// 진입한 곳이 없음
		default:
			boolean isOriguniqueRelatedContent = false;
			switch (contentType) {
			case 5:
			case 7:
				isOriguniqueRelatedContent = true;
				break;
			}
			groupBlock.setContentGroupEnable(isOriguniqueRelatedContent);

			int groupVisibility = View.VISIBLE;
			switch (contentType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
				groupVisibility = View.GONE;
				break;
			}
			groupBlock.setContentGroupVisibility(groupVisibility);
			break;
		}

		groupBlock.setTouchListener(this);
		// Selecting a group item mirrors it into the tag box, then refreshes the child list and
		// notifies tagSelectListener.
		groupBlock.setOnItemClickListener(new ComicoScrollItemBlock.ItemSelectionListener() {
			@Override
			public void onItemSelected(View selectedView) {
				Object tag = selectedView.getTag();
				if (tag != null) {
					// Stays -1 unless a usable id is found; a CategoryVO with a negative id is
					// neither added nor reported.
					int categoryItemId = -1;
					if (tag instanceof CategoryVO) {
						String itemName;
						CategoryVO item;
						item = ((CategoryVO)tag);
						categoryItemId = item.getItemId();
						if (tagBox != null && categoryItemId >= 0) {
							itemName = item.getItemName();
							tagBox.addData(itemName, categoryItemId);
						} else {
							categoryItemId = -1;
						}
					} else if (tag instanceof Integer) {
						// Integer tags take their label from the view text; blank text skips the
						// item, and a negative Integer tag is added to the box but not reported.
						String itemName = ((TextView)selectedView).getText().toString().trim();
						if (itemName != null && itemName.length() > 0) {
							if (tagBox != null) {
								categoryItemId = (Integer)tag;
								tagBox.addData(itemName, tag);
							}
						}
					}

					// Only ids of 0 or more trigger the child list refresh and the listener call.
					if (categoryItemId >= 0) {
						updateTagTitles();
						if (tagSelectListener != null) {
							tagSelectListener.onTagSelected(categoryItemId);
						}
					}
				}
			}

			// Mirrors onItemSelected, deleting from the tag box instead of adding and calling
			// onTagUnSelected.
			@Override
			public void onItemUnSelected(View unselectedView) {
				Object tag = unselectedView.getTag();
				if (tag != null) {
					int categoryItemId = -1;
					if (tag instanceof CategoryVO) {
						String itemName;
						CategoryVO item;
						item = ((CategoryVO)tag);
						categoryItemId = item.getItemId();
						if (tagBox != null && categoryItemId >= 0) {
							itemName = item.getItemName();
							tagBox.deleteData(itemName, categoryItemId);
						} else {
							categoryItemId = -1;
						}
					} else if (tag instanceof Integer) {
						String itemName = ((TextView)unselectedView).getText().toString().trim();
						if (itemName != null && itemName.length() > 0) {
							if (tagBox != null) {
								categoryItemId = (Integer)tag;
								tagBox.deleteData(itemName, tag);
							}
						}
					}

					if (categoryItemId >= 0) {
						updateTagTitles();
						if (tagSelectListener != null) {
							tagSelectListener.onTagUnSelected(categoryItemId);
						}
					}
				}
			}
		});

		// 등록된 태그가 없을 때 보여줄 문구
		blankMessageView = fragmentLayout.findViewById(R.id.tag_blank_message);

		// 소팅
		sortContainer = fragmentLayout.findViewById(R.id.tag_list_sort_container);
		// Content type 6 uses the fixed-charge option bar, which adds a complete toggle; the sort
		// buttons and count text are looked up inside whichever container is shown.
		View optionContainer = null;
		if (contentType == 6) {
			optionContainer = fragmentLayout.findViewById(R.id.option_item_container_fixed_charge);
			optionContainer.setVisibility(View.VISIBLE);
			completeButton = optionContainer.findViewById(R.id.button_list_option_sort_complete);
			completeButton.setOnClickListener(optionClickListener);
		} else {
			optionContainer = fragmentLayout.findViewById(R.id.option_item_container);
			optionContainer.setVisibility(View.VISIBLE);
		}
		
		goodCountButton = (TextView)optionContainer.findViewById(R.id.button_list_option_sort_good_count);
		newestButton = (TextView)optionContainer.findViewById(R.id.button_list_option_sort_newest);
		nameButton = (TextView)optionContainer.findViewById(R.id.button_list_option_sort_name);
		allCountText = (TextView)optionContainer.findViewById(R.id.text_list_option_count_all);

		goodCountButton.setOnClickListener(optionClickListener);
		newestButton.setOnClickListener(optionClickListener);
		nameButton.setOnClickListener(optionClickListener);

		goodCountButton.setVisibility(View.VISIBLE);
		newestButton.setVisibility(View.VISIBLE);
		nameButton.setVisibility(View.VISIBLE);

		// The good-count button starts highlighted regardless of the sortType read from the
		// arguments.
		goodCountButton.setSelected(true);
		goodCountButton.setTypeface(Typeface.DEFAULT_BOLD);

		// contentListFragment is still null here, so this only sets contentHeight from whatever is
		// measured; the global layout listener repeats it after layout.
		refreshExtraHeight();


		// Sub Fragment 추가
		FragmentManager fragmentManager = getChildFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (fragmentTransaction != null) {
				// 프래그먼트 데이터관련 인덱스 초기화
				this.dataIndex = 0;
				
				contentListFragment = new TitleListFragment();
				Bundle args = new Bundle();
				args.putInt("fixed_charge_id", this.fixedChargeId);
				args.putBoolean("extra_adult", adultEnabled);
				// List type 1179665 makes the child show content type 5 with that list type; any
				// other list type passes this fragment's content type with list type 1179664.
				if (listType == 1179665) {
					args.putInt("title_content_type", 5);
					args.putInt("content_list_type", 1179665);
				} else {
					args.putInt("title_content_type", this.contentType);			// TitleType
					args.putInt("content_list_type", 1179664);			// ContentListType
				}
				args.putInt("content_list_page_index", this.pageIndex);
				args.putInt("content_list_page_sub_index", this.pageSubIndex);
				// The header height is added to the bottom padding so the last rows can scroll
				// clear of the header.
				args.putInt("content_list_extra_bottom_height", this.extraBottomHeight + this.contentHeight);
				args.putInt("content_list_extra_top_height", this.extraTopHeight);
				args.putInt("content_list_extra_option_layout_height", this.extraOptionHeight);
				args.putInt("content_list_extra_offset_y", this.extraOffsetY);
				args.putInt("content_list_sort_type", this.sortType);
				args.putInt("content_list_adult_content_type", this.adultContentType);
				args.putInt("content_list_data_index", this.dataIndex);
				args.putBoolean("content_list_extra_remove_option_layout", true);
				// The child reports clicks, scroll and data changes to this fragment, which relays
				// them after updating its own state.
				contentListFragment.setOnListItemClickListener(this);
				contentListFragment.setOnContentListListener(this);
				contentListFragment.setOnDataChangeListener(this);
				contentListFragment.setArguments(args);
				fragmentTransaction.replace(R.id.fragment_container_to_replace, contentListFragment);
				fragmentTransaction.commit();
			}
		}

		// Runs after the child fragment exists, so a cached category list shown here can push the
		// preselected ids to it.
		loadCategories();
		// Shows a count of 0 until onDataChanged supplies the real total.
		setOptionItemAllCount(0);
		
		rootLayout = fragmentLayout;
		// Each layout pass recomputes header heights and padding; the listener is removed in
		// releaseViews.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		return fragmentLayout;
	}

	/**
	 * Each sort button first forwards the click to the child list's option handler, then leaves
	 * exactly one of the three sort buttons selected and bold.
	 */
	private OnClickListener optionClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_list_option_sort_good_count:
				if (contentListFragment != null && contentListFragment instanceof TitleListFragment) {
					contentListFragment.getOptionItemClickHandleIdListener().onClick(v);
				}

				if (goodCountButton != null) {
					goodCountButton.setSelected(true);
					goodCountButton.setTypeface(Typeface.DEFAULT_BOLD);
				}

				if (newestButton != null) {
					newestButton.setSelected(false);
					newestButton.setTypeface(Typeface.DEFAULT);
				}

				if (nameButton != null) {
					nameButton.setSelected(false);
					nameButton.setTypeface(Typeface.DEFAULT);
				}
				break;

			case R.id.button_list_option_sort_newest:
				if (contentListFragment != null && contentListFragment instanceof TitleListFragment) {
					contentListFragment.getOptionItemClickHandleIdListener().onClick(v);
				}

				if (goodCountButton != null) {
					goodCountButton.setSelected(false);
					goodCountButton.setTypeface(Typeface.DEFAULT);
				}

				if (newestButton != null) {
					newestButton.setSelected(true);
					newestButton.setTypeface(Typeface.DEFAULT_BOLD);
				}

				if (nameButton != null) {
					nameButton.setSelected(false);
					nameButton.setTypeface(Typeface.DEFAULT);
				}
				break;

			case R.id.button_list_option_sort_name:
				if (contentListFragment != null && contentListFragment instanceof TitleListFragment) {
					contentListFragment.getOptionItemClickHandleIdListener().onClick(v);
				}

				if (goodCountButton != null) {
					goodCountButton.setSelected(false);
					goodCountButton.setTypeface(Typeface.DEFAULT);
				}

				if (newestButton != null) {
					newestButton.setSelected(false);
					newestButton.setTypeface(Typeface.DEFAULT);
				}

				if (nameButton != null) {
					nameButton.setSelected(true);
					nameButton.setTypeface(Typeface.DEFAULT_BOLD);
				}
				break;
			// The complete toggle flips its selected state before forwarding, so the child handler
			// sees the new state.
			case R.id.button_list_option_sort_complete: {
				if (completeButton != null) {
					boolean isChecked = !completeButton.isSelected();
					completeButton.setSelected(isChecked);
				}
				
				if (contentListFragment != null && contentListFragment instanceof TitleListFragment) {
					contentListFragment.getOptionItemClickHandleIdListener().onClick(v);
				}
				
				break;
			}
			
			// This id is only forwarded to the child list; no local button state changes.
			case R.id.button_list_option_content_filter: {
				if (contentListFragment != null && contentListFragment instanceof TitleListFragment) {
					contentListFragment.getOptionItemClickHandleIdListener().onClick(v);
				}
				break;
			}
			}
		}
	};

	/**
	 * Events are unregistered first so a category event cannot rebuild views while they are being
	 * released.
	 */
	@Override
	public void onDestroyView() {
		unregisterEvents();
		// Without a destroy callback, the model's cached title lists for this content type, normal
		// and adult, are cleared.
		if (destroyCallback == null) {
			Activity activity = getActivity();
			if (activity != null) {
				ComicoApplication application = (ComicoApplication)activity.getApplicationContext();
				ComicoModel model = application.getModel();
				if (model != null) {
					model.clearTitleWithTagList(contentType);
					model.clearAdultTitleWithTagList(contentType);
				}
			}
		} else {
			destroyCallback.onDestroyCalled();
		}
		// Views are released before super.onDestroyView, while the fields still point at them.
		releaseViews();

		super.onDestroyView();
	}

	/**
	 * Event 2121 reloads the category list from the model, with the same choice as loadCategories
	 * except for the listType 1179661 branch; any other event type does nothing here.
	 */
	@Override
	public void onEvent(int eventType, EventManager.EventData data) {
		Activity activity;

		activity = getActivity();
		if (activity != null) {
			ComicoApplication application = (ComicoApplication)activity.getApplicationContext();
			ComicoModel model = application.getModel();
			switch (eventType) {
			case 2121: {
				CategoryItemContainerVO list;
				if (contentType == 6) {
					list = model.getFixedChargeCategoryList(fixedChargeId);
				} else if (listType == 1179665) {
					list = model.getCategoryList(5);
				} else {
					list = model.getCategoryList(contentType);
				}

				if (list != null) {
					final CategoryItemContainerVO listRef = list;
					// Posted to the UI thread, and getActivity is checked again inside because the
					// fragment may be detached before it runs.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								showCategoryList(listRef);
							}
						}
					});
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Works out the total title count for the selected tags, updates the count text and enables
	 * the registration button and group clicks to match, then relays the call.
	 */
	@Override
	public void onDataChanged(int listType, int contentType, int totalCount, int optionCount) {
		int count = 0;

		Activity activity = getActivity();
		if (activity != null) {
			ComicoApplication application = (ComicoApplication)activity.getApplicationContext();
			ComicoModel model = application.getModel();
			if (model != null) {
				StringBuilder builder = new StringBuilder();
				// The ids are sorted and comma-joined to form the cache key; for example the
				// selected ids 12, 3 and 7 become "3,7,12".
				ArrayList<Integer> tagList = collectSelectedTagIds();
				if (tagList != null && tagList.size() > 0) {
					Collections.sort(tagList);
					int tagCount = tagList.size();
					for (int i = 0; i < tagCount; ++i) {
						builder.append(Integer.toString(tagList.get(i)));
						if (i < tagCount - 1) {
							builder.append(",");
						}
					}
				}

				// The key also uses sortType and sortComplete, which are kept current by
				// onChangeSortType and onChangeContentSortCompleteType.
				TitleContainerVO list = model.getTitleWithTagList(this.contentType, sortType, sortComplete, builder.toString());

				// A cached list's total count takes precedence; otherwise, as when the activity or
				// model is missing, the count passed in is used.
				if (list != null) {
					count = list.getDataTotalCount();
				} else {
					count = totalCount;
				}
			} else {
				count = totalCount;
			}
		} else {
			count = totalCount;
		}

		this.setOptionItemAllCount(count);
		// A tag can be registered only when at least one tag is chosen and the choice matches at
		// least one title.
		if (count > 0 && tagBox.getDataCount() > 0) {
			tagRegistButton.setEnabled(true);
		} else {
			tagRegistButton.setEnabled(false);
		}
		// When the chosen tags match no titles, group items stop responding to clicks; with no
		// tags chosen they stay clickable.
		if (count == 0 && tagBox.getDataCount() > 0) {
			groupBlock.setItemClickEnable(false);
		} else {
			groupBlock.setItemClickEnable(true);
		}

		if (dataChangeListener != null) {
			dataChangeListener.onDataChanged(listType, contentType, totalCount, optionCount);
		}
	}

	public void setOnContentListListener(ContentListCallback listener) {
		this.contentListListener = listener;
	}

	public void setOnDataChangeListener(ContentListAdapter.DataChangeListener listener) {
		this.dataChangeListener = listener;
	}

	public void setOnListItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnTagClickListener(TagSelectListener listener) {
		this.tagSelectListener = listener;
	}

	public void setOnDestroyListener(DestroyCallback listener) {
		this.destroyCallback = listener;
	}

	/**
	 * The host's heights are stored even though the child is the one padded, so refreshExtraHeight
	 * can replay them; nothing is stored while the child does not exist.
	 */
	public void updateListExtraHeight(int top, int bottom, int option) {
		if (contentListFragment != null) {
			this.extraTopHeight = top;
			this.extraBottomHeight = bottom;
			this.extraOptionHeight = option;
			// The child's top padding gains contentHeight, for example host top 100 plus
			// contentHeight 300 gives 400. The option height passed is the sort bar minus the
			// separator for 1179665, and otherwise the registration bar plus the group block plus
			// the separator.
			switch (listType) {
			case 1179665:
				top += contentHeight;
				contentListFragment.updateListExtraHeight(top, bottom, sortContainer.getMeasuredHeight() - separatorHeight, option);
				break;
			default:
				top += contentHeight;
				contentListFragment.updateListExtraHeight(top, bottom, tagRegistContainer.getMeasuredHeight() + groupBlock.getMeasuredHeight() + separatorHeight, option);
				break;
			}
			// The header views are repositioned right away so they line up with the new padding.
			updateLayoutOffsets();
		}
	}

	/**
	 * Records the list's scroll offset and moves the header with it before relaying the call.
	 */
	@Override
	public void updateScrollOffsetManually(int list, TrackingListView listView, int delta, boolean isScrollingDown) {
		extraOffsetY = list;
		updateLayoutOffsets();
		if (contentListListener != null) {
			contentListListener.updateScrollOffsetManually(list, listView, delta, isScrollingDown);
		}
	}

	/**
	 * Same as the list-view variant, for scroll-view based lists.
	 */
	@Override
	public void updateScrollOffsetManually(int list, VerticalScrollView scrollView, int delta, boolean isScrollingDown) {
		extraOffsetY = list;
		updateLayoutOffsets();
		if (contentListListener != null) {
			contentListListener.updateScrollOffsetManually(list, scrollView, delta, isScrollingDown);
		}
	}

	/**
	 * Pure relays: each of these returns null or does nothing when no host listener is set.
	 */
	@Override
	public void forceUpdateScrollOffset(int option, int list) {
		if (contentListListener != null) {
			contentListListener.forceUpdateScrollOffset(option, list);
		}
	}

	@Override
	public ArrayList<JsonModel> getListDataForType(int type) {
		if (contentListListener != null) {
			return contentListListener.getListDataForType(type);
		} else {
			return null;
		}
	}

	@Override
	public ArrayList<JsonModel> getSaleEventForType(int type) {
		if (contentListListener != null) {
			return contentListListener.getSaleEventForType(type);
		} else {
			return null;
		}
	}

	@Override
	public void onChangeSelectMode(boolean isAdultMode) {
		if (contentListListener != null) {
			contentListListener.onChangeSelectMode(isAdultMode);
		}
	}

	/**
	 * Keeping the sort type lets onDataChanged build the matching cache lookup.
	 */
	@Override
	public void onChangeSortType(int position, int pageIndex, int sortType) {
		// sortType저장
		this.sortType = sortType;
		if (contentListListener != null) {
			contentListListener.onChangeSortType(position, pageIndex, sortType);
		}
	}

	@Override
	public void onChangeAdultContentSortType(int position, int pageIndex, int sortType) {
		if (contentListListener != null) {
			contentListListener.onChangeAdultContentSortType(position, pageIndex, sortType);
		}
	}
	
	@Override
	public void onChangeFixedChargeContentSortType(int position, int pageIndex, int sortType) {
		if (contentListListener != null) {
			contentListListener.onChangeFixedChargeContentSortType(position, pageIndex, sortType);
		}
	}

	/**
	 * Kept for the cache lookup in onDataChanged, like sortType.
	 */
	@Override
	public void onChangeContentSortCompleteType(int position, int pageIndex, boolean isFinished) {
		this.sortComplete = isFinished;
		if (contentListListener != null) {
			contentListListener.onChangeContentSortCompleteType(position, pageIndex, isFinished);
		}
	}

	@Override
	public void onChangeContentSortKidsType(int position, int pageIndex, boolean isKids, boolean isAllCategory) {
		if (contentListListener != null) {
			contentListListener.onChangeContentSortKidsType(position, pageIndex, isKids, isAllCategory);
		}
	}

	/**
	 * While the list scrolls, touches on the tag box and group block are blocked, and they are
	 * released again when scrolling goes idle.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 스크롤 중에는 태그 영역 터치를 막는다
		if (tagBox != null && tagBox instanceof TouchBlocker) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				((TouchBlocker)tagBox).blockTouch(false);
			} else {
				((TouchBlocker)tagBox).blockTouch(true);
			}
		}

		if (groupBlock != null && groupBlock instanceof TouchBlocker) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				((TouchBlocker)groupBlock).blockTouch(false);
			} else {
				((TouchBlocker)groupBlock).blockTouch(true);
			}
		}

		if (contentListListener != null) {
			contentListListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	/**
	 * A null bundle leaves every field at its initial value. When present, missing keys give
	 * contentType -1, adultContentType 5, fixedChargeId -1 and launchFrom -1.
	 */
	private void readArguments(Bundle args) {
		if (args != null) {
			contentType = args.getInt("title_content_type", -1);
			extraTopHeight = args.getInt("content_list_extra_top_height");
			extraBottomHeight = args.getInt("content_list_extra_bottom_height");
			extraOptionHeight = args.getInt("content_list_extra_option_layout_height");
			pageIndex = args.getInt("content_list_page_index");
			pageSubIndex = args.getInt("content_list_page_sub_index");
			listType = args.getInt("content_list_type");
			extraOffsetY = args.getInt("content_list_extra_offset_y");
			sortType = args.getInt("content_list_sort_type", 0);
			sortComplete = args.getBoolean("content_list_sort_complete", false);
			// This value is reset to 0 in onCreateView before the child is created.
			dataIndex = args.getInt("content_list_data_index", -1);
			adultContentType = args.getInt("content_list_adult_content_type", 5);
			fixedChargeId = args.getInt("fixed_charge_id", -1);
			argOffsetY = args.getInt("extra_offset_y");
			adultEnabled = args.getBoolean("extra_adult", false);
			// Ids are appended as Objects so the list can be passed directly to
			// groupBlock.selectData.
			ArrayList<Integer> tagList = args.getIntegerArrayList(INIT_TAG_LIST);
			if (tagList != null) {
				for (Integer i : tagList) {
					initTagList.add(i);
				}
			}
			
			launchFrom = args.getInt(FROM, -1);
		}
	}

	/**
	 * Takes the category list from the model cache and shows it. When it is missing, a request is
	 * made and nothing is shown until onEvent receives the list.
	 */
	private void loadCategories() {
		Activity activity = getActivity();
		if (activity != null) {
			ComicoApplication application = (ComicoApplication)activity.getApplicationContext();
			ComicoModel model = application.getModel();
			if (model != null) {
				CategoryItemContainerVO list;
				// The checks are made in order: listType 1179661 first, then content type 6, then
				// listType 1179665, and otherwise the fragment's own content type.
				if (listType == 1179661) {
					list = model.getAdultCategoryListByContent(contentType);
				} else if (contentType == 6) {
					list = model.getFixedChargeCategoryList(fixedChargeId);
				} else if (listType == 1179665) {
					list = model.getCategoryList(5);
				} else {
					list = model.getCategoryList(contentType);
				}

				// The request branches mirror the lookup branches, so a later lookup finds the
				// list that was requested.
				if (list == null) {
					if (listType == 1179661) {
						model.requestAdultRecommendCategoryListByContent(contentType, fixedChargeId);
					} else if (contentType == 6) {
						ArrayList<Integer> idList = new ArrayList<Integer>();
						idList.add(fixedChargeId);
						model.requestFixedChargeCategoryList(idList, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
					} else if (listType == 1179665) {
						model.requestCategoryList(5, fixedChargeId, false, (contentType == 7));
					} else {
						model.requestCategoryList(contentType, fixedChargeId, false, (contentType == 7));
					}
				} else {
					showCategoryList(list);
				}
			}
		}
	}

	/**
	 * Positions the header from the stored heights and the list scroll offset. For top 200, option
	 * 50, bottom 0, registration bar 80, group 300 and separator 2, ty is 150. At offset 0 the
	 * registration bar sits at 150, the group at 230 and the sort bar at max(148, 530) = 530; at
	 * offset 600 they are at -450, -370 and 148, so the sort bar stays pinned.
	 */
	private void updateLayoutOffsets() {
		if (tagBox != null) {
			int ty;

			ty = (extraTopHeight - extraOptionHeight);
			// The two tagBox height terms cancel out, so the group block sits directly below the
			// registration bar.
			groupBlock.setTranslationY(ty + extraBottomHeight - extraOffsetY + tagBox.getHeight() + tagRegistContainer.getHeight() - tagBox.getHeight());
			tagRegistContainer.setTranslationY(ty + extraBottomHeight - extraOffsetY);

			// The sort bar follows the bottom of the group block but never rises above ty minus
			// the separator height.
			ty = Math.max((ty - getResources().getDimensionPixelOffset(R.dimen.main_separator_height)), (ty + extraBottomHeight - extraOffsetY) + tagRegistContainer.getHeight() + groupBlock.getHeight());
			sortContainer.setTranslationY(ty);
		}
	}

	private void setCategories(ArrayList<ItemGroup> categoryList) {
		setCategoriesWithViews(categoryList, null, null);
	}

	/**
	 * Filling the group block changes its height, so contentHeight and the list padding are
	 * recomputed.
	 */
	private void setCategoriesWithViews(ArrayList<ItemGroup> categoryList, ArrayList<View> topViewList, ArrayList<View> bottomViewList) {
		if (groupBlock != null && groupBlock instanceof ComicoScrollItemBlock) {
			((ComicoScrollItemBlock)groupBlock).setData(categoryList, topViewList, bottomViewList);
		}
		refreshExtraHeight();
	}

	/**
	 * Shows the total count with the number drawn in the theme color.
	 */
	public void setOptionItemAllCount(int count) {
		if (getActivity() != null) {
			Resources resources = getResources();
			if (allCountText != null) {
				String allString = resources.getString(R.string.content_count_all, count);
				// The span is found by searching for the same comma-grouped number, for example
				// 1234 as "1,234", so the string resource must show the count with identical
				// digits and separators.
				String numberString = String.format("%1$,d", count);
				int index = allString.indexOf(numberString);
				SpannableString formattedString = new SpannableString(allString);
				formattedString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_main_theme)), index, index + numberString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				allCountText.setText(formattedString);
			}
		}
	}

	/**
	 * Returns the registration and sort bars, whichever still exist, for the caller to leave out
	 * of click handling.
	 */
	public ArrayList<View> getClickIgnoreTarget() {
		ArrayList<View> array = new ArrayList<View>();
		if (tagRegistContainer != null) {
			array.add(tagRegistContainer);
		}
		if (sortContainer != null) {
			array.add(sortContainer);
		}

		return array;
	}

	/**
	 * Does nothing until all four views exist or after releaseViews has cleared them, so late
	 * layout callbacks are harmless.
	 */
	private void refreshExtraHeight() {
		if (tagBox == null || tagRegistContainer == null || groupBlock == null || sortContainer == null) {
			return;
		}

		// The tag box itself is not part of this sum.
		contentHeight = tagRegistContainer.getMeasuredHeight() + groupBlock.getMeasuredHeight() + sortContainer.getMeasuredHeight();
		updateListExtraHeight(extraTopHeight, extraBottomHeight, extraOptionHeight);
	}

	/**
	 * Converts the model's category groups into ItemGroups for the group block, then rebuilds the
	 * tag box from the preselected views.
	 */
	private void showCategoryList(CategoryItemContainerVO itemContainerVO) {
		CategoryItemVO item;
		CategoryVO category;
		ItemGroup itemGroup;
		ArrayList<ItemGroup> list = new ArrayList<ItemGroup>();

		ArrayList<CategoryItemVO> array = itemContainerVO.getListAll();
		if (array != null && array.size() > 0) {
			for (CategoryItemVO itemVO : array) {
				item = itemVO;
				ArrayList<String> stringList = new ArrayList<String>();
				ArrayList<Object> tagList = new ArrayList<Object>();

				ArrayList<CategoryVO> categoryList = item.getListAll();
				if (categoryList != null && categoryList.size() > 0) {
					for (CategoryVO itemCategory : categoryList) {
						category = itemCategory;
						stringList.add(new String(category.getItemName()));
						tagList.add(category.getItemId());
					}
				}
				itemGroup = new ItemGroup(item.getCategoryName(), stringList, tagList);
				// Only the group with code GR0000 is marked as the content-type group.
				if (item.getCategoryCode().equals("GR0000")) {
					itemGroup.isContentType = true;
				} else {
					itemGroup.isContentType = false;
				}
				list.add(itemGroup);
			}
		}

		setCategories(list);

		// The box is cleared first so the selections below replace, rather than add to, any
		// earlier ones.
		tagBox.clearData();

		// Content type tag
		ArrayList<View> selectedView = null;
		ArrayList<View> tempViewTarget;
		// For content type 6, every tag in the content-type groups is preselected.
		if (contentType == 6) {
			// Content type 만 찾아서 선택
			for (ItemGroup itemTag : list) {
				tempViewTarget = null;
				if (itemTag.isContentType && itemTag.tagList != null && itemTag.tagList.size() > 0) {
					tempViewTarget = groupBlock.selectData(itemTag.tagList);
					if (tempViewTarget != null) {
						if (selectedView == null) {
							selectedView = new ArrayList<View>();
						}
						selectedView.addAll(tempViewTarget);
					}
				}
			}
		}

		Object content_type_tag = null;
		// Views matching this content type are added next, and views already collected are skipped
		// so no tag is added twice.
		tempViewTarget = groupBlock.selectContentData(contentType);
		for (View tempView : tempViewTarget) {
			if (selectedView == null) {
				selectedView = new ArrayList<View>();
			}
			if (selectedView.contains(tempView)) {
				continue;
			}
			selectedView.add(tempView);
			// When launched from the article list, the tag of the content-type view is kept for
			// forceSelectData; if several views match, the last one wins.
			if (launchFrom == LAUNCH_FROM_TAG_SEARCH_ARTICLE_LIST) {
				content_type_tag = tempView.getTag();
			}
		}

		// Tag list
		tempViewTarget = groupBlock.selectData(initTagList);
		for (View tempView : tempViewTarget) {
			if (selectedView == null) {
				selectedView = new ArrayList<View>();
			}
			if (selectedView.contains(tempView)) {
				continue;
			}
			selectedView.add(tempView);
		}

		// Applied after the other selections so this content-type tag ends up selected.
		if(content_type_tag != null)
			groupBlock.forceSelectData(content_type_tag);

		boolean hasData = false;
		if (selectedView != null && selectedView.size() > 0) {
			Object tag;

			for (View view : selectedView) {
				tag = view.getTag();
				// CategoryVO tags use their own name; Integer tags use the trimmed view text and
				// are skipped when it is blank.
				if (tag != null && view instanceof TextView) {
					String itemName = ((TextView)view).getText().toString().trim();
					if (tag instanceof CategoryVO) {
						tagBox.addData(((CategoryVO)tag).getItemName(), ((CategoryVO)tag).getItemId());
						hasData = true;
					} else if (tag instanceof Integer) {
						if (itemName != null && itemName.length() > 0) {
							tagBox.addData(itemName, tag);
							hasData = true;
						}
					}
				}
			}
		}

		// The child list is refreshed only when at least one tag was added to the box.
		if (hasData) {
			updateTagTitles();
		}
	}

	/**
	 * Turns the tag box's data objects into ids: a Genre gives its genreNumber, a CategoryVO gives
	 * its item id and an Integer is kept only when above 0. For example, Genre 4, Integer 0 and
	 * CategoryVO 15 give [4, 15]; with no tag box the list is empty.
	 */
	private ArrayList<Integer> collectSelectedTagIds() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (tagBox != null) {
			ArrayList<Object>[] array = tagBox.getData();
			if (array != null) {
				// Index 1 of the array returned by getData holds the data objects, in the order
				// they were added.
				ArrayList<Object> tagList = array[1];
				if (tagList.size() > 0) {
					for (Object obj : tagList) {
						if (obj instanceof Genre) {
							result.add(new Integer(((Genre)obj).genreNumber));
						} else if (obj instanceof CategoryVO) {
							// category item
							result.add(new Integer(((CategoryVO)obj).getItemId()));
						} else if (obj instanceof Integer) {
							// content type
							int id = (Integer)obj;
							if (id > 0) {
								result.add(new Integer(id));
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sends the current ids to the child list, which shows titles for them; nothing happens while
	 * the child does not exist.
	 */
	private void updateTagTitles() {
		if (contentListFragment != null) {
			contentListFragment.updateTagTitleList(collectSelectedTagIds());
		}
	}

	/**
	 * Marks that a drag has begun; the flag is cleared when the gesture ends.
	 */
	@Override
	public void beingDragged() {
		this.isDragging = true;
	}

	@Override
	public void onInterceptTouchEvent(MotionEvent ev, boolean isEnabled) {

	}

	@Override
	public void onTouchEvent(MotionEvent ev, boolean isEnabled) {

	}

	/**
	 * Replays touches from the header views into the child list's container so that drags over the
	 * header scroll the list.
	 */
	@Override
	public void dispatchTouchEvent(MotionEvent ev, boolean isEnabled) {
		// Once a move past the slop has been seen, it stays recorded for the rest of the gesture.
		if (!isPointerMoved) {
			isPointerMoved = trackTouchMove(ev);
		}

		int action = ev.getAction();
		// Forwarding stops while a view has asked not to be intercepted.
		if (!disallowIntercept && contentListFragment != null) {
			ViewGroup container = contentListFragment.getContainerView();
			if (container != null) {
				MotionEvent event = MotionEvent.obtain(ev);

				// Shifts the copy from header coordinates to screen y minus argOffsetY. For
				// example y 40, raw y 540 and argOffsetY 100 shift it by 400, so it arrives at
				// 440; the copy is recycled after dispatch.
				event.offsetLocation(0, ev.getRawY() - ev.getY() - argOffsetY);
				// A release without movement becomes a cancel, so a tap on the header never clicks
				// a list row underneath it.
				if ((action == MotionEvent.ACTION_UP) && !isPointerMoved) {
					// Cancel the event to abort the click
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				container.dispatchTouchEvent(event);
				event.recycle();
			}
		}

		// Gesture state is reset only when the gesture ends.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
			this.disallowIntercept = false;
			this.isDragging = false;
			this.isPointerMoved = false;
		}
	}

	/**
	 * Returns true only for a move that exceeds touchSlop on either axis, and then moves the
	 * reference point to the current position. For example, with slop 16 and down at (100, 200), a
	 * move to (105, 220) gives dy 20, so it returns true.
	 */
	private boolean trackTouchMove(MotionEvent motionEvent) {
		boolean result = false;
		final int action = motionEvent.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				activePointerId = motionEvent.getPointerId(0);
				downX = (int) motionEvent.getX();
				downY = (int) motionEvent.getY();
				break;
			}
			// A new finger takes over as the tracked pointer, and its position becomes the
			// reference.
			case MotionEvent.ACTION_POINTER_DOWN: {
				int pointerIndex = motionEvent.getActionIndex();
				downX = (int) motionEvent.getX(pointerIndex);
				downY = (int) motionEvent.getY(pointerIndex);
				activePointerId = motionEvent.getPointerId(pointerIndex);
				break;
			}
			// Moves are ignored when no pointer is tracked or the tracked pointer is missing from
			// the event.
			case MotionEvent.ACTION_MOVE: {
				int differenceX;
				int differenceY;
				int pointerIndex;
				if (activePointerId != -1) {
					pointerIndex = motionEvent.findPointerIndex(activePointerId);
					if (pointerIndex == -1) {
						break;
					}
					final int currentPositionX = (int) motionEvent.getX(pointerIndex);
					final int currentPositionY = (int) motionEvent.getY(pointerIndex);
					differenceX = Math.abs(currentPositionX - downX);
					differenceY = Math.abs(currentPositionY - downY);
					if (differenceX > touchSlop || differenceY > touchSlop) {
						downX = currentPositionX;
						downY = currentPositionY;
						result = true;
					}
				}
				break;
			}
			// If the tracked pointer is still present, its current position becomes the new
			// reference.
			case MotionEvent.ACTION_POINTER_UP: {
				int pointerIndex;
				pointerIndex = motionEvent.findPointerIndex(activePointerId);
				if (pointerIndex == -1) {
					break;
				}
				downX = (int) motionEvent.getX(pointerIndex);
				downY = (int) motionEvent.getY(pointerIndex);
				break;
			}
			// The tracked pointer is dropped so the next gesture starts fresh.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				activePointerId = -1;
				break;
			}
		}
		return result;
	}

	/**
	 * A true value stops touch forwarding until the current gesture ends.
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		this.disallowIntercept = disallowIntercept;
	}

	/**
	 * Receives the item id of each group item that is picked or dropped, only for ids of 0 or
	 * more.
	 */
	public static interface TagSelectListener {
		public void onTagSelected(int categoryItemId);
		public void onTagUnSelected(int categoryItemId);
	}

	/**
	 * Replaces the default model cleanup performed in onDestroyView.
	 */
	public static interface DestroyCallback {
		public void onDestroyCalled();
	}

	/**
	 * Event 2121 is always registered, and event 2129 only for listType 1179661.
	 */
	private void registerEvents() {
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			eventManager.addEventListener(2121, this);
			switch (listType) {
			case 1179661:
				eventManager.addEventListener(2129, this);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Mirrors registerEvents; this holds because listType does not change after readArguments.
	 */
	private void unregisterEvents() {
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			eventManager.removeEventListener(2121, this);
			switch (listType) {
			case 1179661:
				eventManager.removeEventListener(2129, this);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Detaches listeners and drops view references so late callbacks find null views and do
	 * nothing.
	 */
	private void releaseViews() {
		if (contentListFragment != null) {
			contentListFragment = null;
		}
		if (tagBox != null) {
			tagBox.setTouchListener(null);
			tagBox.setOnEditListener(null);
			tagBox.setOnSizeChangeListener(null);
			tagBox.setDataChangeListener(null);
		}
		tagBox = null;

		if (groupBlock != null) {
			groupBlock.setTouchListener(null);
			groupBlock.setOnItemClickListener(null);
		}
		groupBlock = null;

		tagRegistContainer = null;
		if (tagRegistButton != null) {
			tagRegistButton.setOnClickListener(null);
		}
		tagRegistButton = null;

		blankMessageView = null;
		sortContainer = null;

		if (goodCountButton != null) {
			goodCountButton.setOnClickListener(null);
		}
		goodCountButton = null;

		if (newestButton != null) {
			newestButton.setOnClickListener(null);
		}
		newestButton = null;

		if (nameButton != null) {
			nameButton.setOnClickListener(null);
		}
		nameButton = null;

		allCountText = null;

		if (completeButton != null) {
			completeButton.setOnClickListener(null);
		}
		completeButton = null;

		contentListListener = null;
		dataChangeListener = null;
		itemClickListener = null;
		destroyCallback = null;
		tagSelectListener = null;
		// readArguments appends to this list on every onCreateView, so clearing it here stops ids
		// from repeating.
		initTagList.clear();
		// The layout listener is removed here; after this, refreshExtraHeight would return early
		// anyway.
		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		rootLayout = null;
	}

	/**
	 * Runs after each layout pass, when measured heights are current.
	 */
	private OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			refreshExtraHeight();
		}
	};

	/**
	 * The positive button opens the bookshelf on its tag tab, unless disableMove has been called.
	 */
	private class BookshelfNavigateClickListener implements DialogInterface.OnClickListener {
		private boolean allowNavigate = true;
		
		public BookshelfNavigateClickListener() {
			super();
		}
		
		public void disableMove() {
			this.allowNavigate = false;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any other button, or a disabled move, just closes the dialog.
			if (which == DialogInterface.BUTTON_POSITIVE && allowNavigate) {
				Intent intent = new Intent(getContext(), BookShelfActivity.class);
				intent.putExtra("bookshelf_index_id", R.id.button_bookshelf_tab_bar_tag);
				startActivity(intent);
			}
		}
	}

	/**
	 * Runs when the registration popup closes, whether after a send or a plain dismiss.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Re-enables the button that was disabled when the request was sent.
			if (tagRegistButton != null) {
				tagRegistButton.setEnabled(true);
			}
			// 에러 메세지가 있는 경우 띄워준다.
			if (pendingDialog && pendingMessage != null) {
				// The error popup is shown only after the input popup has closed; only the -4062
				// error leaves navigation to the bookshelf enabled.
				BookshelfNavigateClickListener listener = new BookshelfNavigateClickListener();
				if (! allowMove) {
					listener.disableMove();
				}
				PopupHelper.showPopup(getContext(), 8192, null, 
						pendingMessage, getString(R.string.cancel), 
						getString(R.string.confirm), listener);
				// The pending state is cleared so the message appears once.
				pendingDialog = false;
				pendingMessage = null;
				allowMove = false;
			}
		}
	};

	/**
	 * Validates the tag title as it is typed and, on confirm, sends the selected tag ids under
	 * that title.
	 */
	private PopupHelper.PopupInputCallback tagRegistCallback = new PopupHelper.PopupInputCallback() {
		@Override
		public void onTextChanged(String newText, TextView errorTextView) {
			// checkTagTitle returns -1 for a valid title and otherwise a string resource id for
			// the error text.
			int errorCode = UserSession.checkTagTitle(newText);
			if (errorCode == -1) {
				errorTextView.setVisibility(View.GONE);
			} else {
				errorTextView.setText(getString(errorCode));
				errorTextView.setVisibility(View.VISIBLE);
			}
		}
		// Validates again, stops if the activity is gone, gathers the ids the same way as
		// collectSelectedTagIds, then sends the request.
		@Override
		public void onClick(final DialogInterface dialog, final String tagTitle, final TextView errorTextView) {
			int errorCode = UserSession.checkTagTitle(tagTitle);
			if (errorCode != -1) {
				errorTextView.setText(getString(errorCode));
				errorTextView.setVisibility(View.VISIBLE);
				return;
			} else {
				errorTextView.setVisibility(View.GONE);
			}

			// The cast assumes the host activity is a BaseActivity.
			final BaseActivity activity = (BaseActivity) getActivity();
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
			if (activity != null) {
				// A Genre gives its genreNumber, a CategoryVO its item id, and an Integer only
				// when above 0.
				ArrayList<Integer> tagIds = new ArrayList<Integer>();
				if (tagBox != null) {
					ArrayList<Object>[] array = tagBox.getData();
					if (array != null) {
						ArrayList<Object> tagList = array[1];
						if (tagList.size() > 0) {
							for (Object obj : tagList) {
								if (obj instanceof Genre) {
									tagIds.add(new Integer(((Genre)obj).genreNumber));
								} else if (obj instanceof CategoryVO) {
									// category item
									tagIds.add(new Integer(((CategoryVO)obj).getItemId()));
								} else if (obj instanceof Integer) {
									// content type
									int id = (Integer)obj;
									if (id > 0) {
										tagIds.add(new Integer(id));
									}
								}
							}
						}
					}
				}
				// Success closes the dialog and opens the bookshelf on its tag tab.
				ApiRequests.setUserTagList(activity,
						UserSession.getToken(),
						UserSession.getId(),
						tagTitle,
						tagIds,
						new ApiCallbacks.BaseCallback() {
							@Override
							public void onComplete() {
								dialog.dismiss();
								Intent intent = new Intent(getContext(), BookShelfActivity.class);
								intent.putExtra("bookshelf_index_id", R.id.button_bookshelf_tab_bar_tag);
								startActivity(intent);
							}

							@Override
							public void onError(int code, String message) {
								AppLog.d("setUserTagList, onError code=" + code + " msg=" + message);
								// Error -4063 is shown inside the dialog, which stays open so the
								// title can be edited.
								if (code == -4063) {
									errorTextView.setText(getString(R.string.invalid_tag_title_4));
									errorTextView.setVisibility(View.VISIBLE);
								} else {
									// Other errors are saved and the dialog is dismissed, so
									// dismissListener shows them in a separate popup.
									pendingDialog = true;
									if (code == -4062) {
										pendingMessage = getContext().getResources().getString(R.string.tag_regist_excess_message);
										allowMove = true;
									} else {
										pendingMessage = UserSession.getErrorMessageByCode(getContext(), code);
									}
									dialog.dismiss();
								}
							}

						});
				// The button stays disabled until dismissListener runs, so a second request cannot
				// be started while one is pending.
				if (tagRegistButton != null) {
					tagRegistButton.setEnabled(false);
				}
			}
		}
	};
}
