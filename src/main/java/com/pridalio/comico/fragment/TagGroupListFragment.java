/*
 * Shows the user's tag groups in a list. The user can rename a group inline, pick groups in a
 * multi-select mode, and open a tag search for a whole group or for one tag. onCreateView reads
 * the arguments, registers for events, builds the list and adapter, then loads groups from the
 * application model. If the model has no cached tag list, it asks for one, and a later event 2144
 * reloads the list. The inner adapter keeps one SelectableItem per group for selection state,
 * while the fragment's editing fields track the single row being renamed. Loading, events, clicks
 * and selection only act when the content list type is 262145.
 */
package com.pridalio.comico.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.BookShelfActivity;
import com.pridalio.comico.activity.TagSearchActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.data.Genre;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.TagContainerVO;
import com.pridalio.comico.data.TagGroup;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoBlockTextBox;
import com.pridalio.comico.widget.SelectableItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Item clicks drive selection toggling in select mode, and event callbacks drive reloads and
 * empty-view resets.
 */
public class TagGroupListFragment extends Fragment implements AdapterView.OnItemClickListener , EventManager.EventListener {
	private final String TAG = TagGroupListFragment.class.getSimpleName();

	// variables
	private int titleContentType;

	// listener
	private TitleListFragment.EmptyViewListener emptyViewListener;
	/**
	 * Told true when a row enters rename mode and false when clearTagGroupNameEditMode leaves it.
	 */
	private TagGroupNameModeListener changeTitleListener;
	private OnClickListener blankClickListener;
	/**
	 * Forwarded every option click after optionItemClickHandler has done its own select-all
	 * handling.
	 */
	private OnClickListener optionItemClickListener;

	// component
	private ViewGroup contentContainer;
	private ListView listView;
	private TagGroupAdapter adapter;

	// variable
	private int contentListType;

	/**
	 * These three come from the arguments, and the blank view is only built when both ids are
	 * positive.
	 */
	private int blankId;
	private int blankLayoutId;
	private int[] blankClickableIds;

	private int pageIndex;
	/**
	 * Stays 0 here and is read only by positionBlankText.
	 */
	private int blankTextOffset = 0;
	private int reserved = 0;
	private int reservedCounter;

	// component
	private View blankView;
	private TextView blankTextView;

	/**
	 * Fragment-side copy of the mode; it reaches the adapter only through setSelectMode when an
	 * adapter exists.
	 */
	private boolean selectMode = false;

	// variables
	private boolean editingTitle = false;
	/**
	 * Set to true once a tag list was read from the model; addBlankView then calls updateEmptyView
	 * instead of initEmptyView.
	 */
	private boolean emptyViewUpdated = false;
	/**
	 * Holder of the row being renamed; getView moves it to a new holder when that row is rebound
	 * into a recycled view.
	 */
	private ViewHolder editingHolder = null;
	/**
	 * Adapter position captured when rename starts; getView reads it only while editingTitle is
	 * true.
	 */
	private int editingPosition = -1;

	// UI
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments must be read first because registerEventListeners and loadTagGroups both
		// branch on contentListType.
		readArguments(this.getArguments());
		registerEventListeners();

		View view = inflater.inflate(R.layout.tag_group_list_fragment, container, false);

		blankTextView = (TextView) view.findViewById(R.id.blank_no_data);

		listView = (ListView) view.findViewById(R.id.tag_group_listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

		listView.setOnItemClickListener(this);

		adapter = new TagGroupAdapter();
		// The adapter is created before loading because fetchTagGroupList returns false without
		// touching anything when adapter is null.
		loadTagGroups();
		requestUpdateActionBar();

		listView.setAdapter(adapter);

		// Runs after listView is assigned, since addBlankView installs the blank view as the
		// list's empty view.
		addBlankView((ViewGroup) view);

		// Kept so releaseViews can remove all child views of the inflated root.
		contentContainer = (ViewGroup) view;

		return view;
	}

	@Override
	public void onDestroyView() {
		// Unregistering uses contentListType, so it runs before releaseViews and while that value
		// is still what was registered.
		unregisterEventListeners();
		releaseViews();

		super.onDestroyView();
	}

	/**
	 * Only type 262145 reacts; the work runs through runOnUiThread, and a missing activity is
	 * rechecked inside the 2144 runnable before reloading.
	 */
	@Override
	public void onEvent(int eventId, EventManager.EventData data) {
		switch (contentListType) {
			case 262145:
				switch (eventId) {
					// Events 10 and 11 put the empty view back into its initial state and mark it
					// as not updated.
					case 10:
					case 11:
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								emptyViewUpdated = false;
								if (emptyViewListener != null) {
									emptyViewListener.initEmptyView(contentListType, blankView);
								}
							}
						});
						return;

					case 2144:
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Activity parentActivity = getActivity();
								if (parentActivity != null) {
									loadTagGroups();

									requestUpdateActionBar();

									// After a reload setData has rebuilt the selection items, so
									// the host's count and all-selected flag are refreshed.
									if (selectMode) {
										((BookShelfActivity)getActivity()).requestUpdateSelectCount(getSelectDataList().size(), isAllItemSelected());
									}
								}
							}
						});
						return;

					default:
						return;
				}

			default:
				break;
		}
	}

	/**
	 * Only in select mode; the clicked row's title container is updated directly, so the list is
	 * not fully redrawn for a single toggle.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (getActivity() != null) {
			switch (contentListType) {
				case 262145:
					if (selectMode) {
						adapter.toggleSelectState(position);
						boolean isSelected = adapter.getSelectState(position);

						View titleContainer = view.findViewById(R.id.tag_group_title_container);
						if (titleContainer != null) {
							titleContainer.setSelected(isSelected);
						}

						((BookShelfActivity) getActivity()).requestUpdateSelectCount(getSelectDataList().size(), isAllItemSelected());
					}
					break;

				default:
					break;
			}
		}
	}

	// publics
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Before onCreateView or after onDestroyView the adapter is null and only the fragment field
	 * changes.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;

		if (adapter != null) {
			adapter.setSelectMode(selectMode);
			adapter.notifyDataSetChanged();
		}
	}

	public void setEmptyViewObserver(TitleListFragment.EmptyViewListener l) {
		emptyViewListener = l;
	}

	public void setOnChangeTagGroupNameModeListener(TagGroupNameModeListener l) {
		changeTitleListener = l;
	}

	public void setOnBlankViewClickListener(OnClickListener l) {
		blankClickListener = l;
	}

	public void setOnOptionItemClickListener(OnClickListener l) {
		optionItemClickListener = l;
	}

	/**
	 * Leaving edit mode hides the keyboard through the two-argument setChangeTitle; the state
	 * fields are reset even when nothing was being edited.
	 */
	public void clearTagGroupNameEditMode() {
		if (editingTitle && editingHolder != null) {
			if (adapter != null) {
				adapter.setChangeTitle(false, editingHolder);
			}

			if (changeTitleListener!= null) {
				changeTitleListener.onChangeTagGroupNameMode(false);
			}
		}

		editingHolder = null;
		editingTitle = false;
	}

	// privates
	private void addBlankView(ViewGroup container) {
		// Needs an attached activity for its inflater, and blankClickListener must be set before
		// onCreateView to reach the clickable views.
		if (blankId > 0 && blankLayoutId > 0) {
			LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			blankView = inflater.inflate(blankLayoutId, container, false);

			if (blankLayoutId == R.layout.blank_for_bookshelf) {
				ImageView imageView = (ImageView) blankView.findViewById(R.id.bookshelf_blank_image);
				if (imageView != null) {
					Resources resources = getResources();
					LayoutParams imageParams = imageView.getLayoutParams();
					// Scales the image height to the screen width at the service image's aspect
					// ratio; with a 300 px by 600 px image on a 1080 px wide screen, the height is
					// 300 * 1080 / 600 = 540.
					imageParams.height = (int) ((float) (resources.getDimensionPixelSize(R.dimen.service_image_height) * resources.getDisplayMetrics().widthPixels) / resources.getDimensionPixelSize(R.dimen.service_image_width));
				}
			}

			blankView.setId(blankId);

			if (blankClickableIds != null) {
				for (int i = 0; i < blankClickableIds.length; i++) {
					View view = blankView.findViewById(blankClickableIds[i]);
					if (view != null) {
						view.setOnClickListener(blankClickListener);
					}
				}
			}

			container.addView(blankView);
			// The list switches to this view whenever the adapter count is 0.
			listView.setEmptyView(blankView);

			if (emptyViewListener != null) {
				if (emptyViewUpdated) {
					emptyViewListener.updateEmptyView(contentListType, blankView);
				} else {
					emptyViewListener.initEmptyView(contentListType, blankView);
				}
			}
		}
	}

	/**
	 * False before the view exists, after it is destroyed, or when no groups are loaded.
	 */
	public boolean hasData() {
		return (adapter != null) && (adapter.getCount() > 0);
	}

	/**
	 * Hands out the internal handler rather than optionItemClickListener, so hosts that attach it
	 * get select-all handling before their own listener runs.
	 */
	public OnClickListener getOptionItemClickHandleIdListener() {
		return optionItemClickHandler;
	}

	/**
	 * Returns a new empty list when there is no adapter.
	 */
	public ArrayList<JsonModel> getSelectDataList() {
		return adapter == null ? new ArrayList<JsonModel>() : adapter.getSelectedDataList();
	}

	public boolean isAllItemSelected() {
		return adapter == null ? false : adapter.isAllSelectedState();
	}

	/**
	 * Reports the group count only to a BookShelfActivity host and only for type 262145.
	 */
	public void requestUpdateActionBar() {
		switch (contentListType) {
			case 262145:
				if (adapter != null) {
					Activity activity = getActivity();
					if (activity != null && activity instanceof BookShelfActivity) {
						((BookShelfActivity) activity).requestUpdateActionBar(contentListType, adapter.getCount());
					}
				}

				break;
		}
	}

	// internal
	private void readArguments(Bundle bundle) {
		// Missing keys read as 0, except title_content_type, which defaults to -1; a missing
		// clickable-id array stays null.
		if (bundle != null) {
			titleContentType = bundle.getInt("title_content_type", -1);

			contentListType = bundle.getInt("content_list_type");

			blankId = bundle.getInt("content_list_blank_id");
			blankLayoutId = bundle.getInt("content_list_blank_layout");
			blankClickableIds = bundle.getIntArray("content_list_blank_clickable_id");

			pageIndex = bundle.getInt("content_list_page_index");
		}
	}

	/**
	 * Hides the no-data text when the adapter has rows and shows it otherwise; it does nothing
	 * before views exist.
	 */
	private void updateBlankViewVisibility() {
		if (adapter != null && blankTextView != null) {
			if (adapter.getCount() > 0) {
				blankTextView.setVisibility(View.GONE);
			} else {
				blankTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	// centers the blank text vertically in the list area below the offset
	private void positionBlankText(int padding) {
		// For a list 1000 px high, offset 0, padding 100 and text 50 px high: 0 + (1000 - 0 - 100)
		// / 2 - 25 = 425 px.
		if (blankTextView.getVisibility() == View.VISIBLE) {
			float topPadding = blankTextOffset + ((float) (listView.getHeight() - blankTextOffset - padding) / 2) - (blankTextView.getHeight() / 2);

			blankTextView.setTranslationY(topPadding);
		}
	}

	/**
	 * Reads the model from the application context, so it must run while the fragment has an
	 * activity.
	 */
	private void loadTagGroups() {
		ComicoApplication application = ((ComicoApplication) getActivity().getApplicationContext());
		if (application.getModel() != null) {
			switch (contentListType) {
				case 262145:
					fetchTagGroupList();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Returns true only when the adapter received data. When logged out, the adapter gets an empty
	 * list. When the model has no cached list, it asks for one and leaves the adapter as it was.
	 * When the cached list is present, its groups are copied in.
	 */
	private boolean fetchTagGroupList() {
		if (adapter == null) {
			return false;
		}
		
		ComicoApplication application = ((ComicoApplication) getActivity().getApplicationContext());
		ComicoModel model = application.getModel();

		if (model != null) {
			// A new list is handed to the adapter, so the adapter never holds the model's own list
			// object.
			ArrayList<TagGroup> list = new ArrayList<TagGroup>();

			if (!AppConstants.IS_LOGGED_IN) {
				emptyViewUpdated = false;
				if (emptyViewListener != null) {
					emptyViewListener.updateEmptyView(contentListType, blankView);
				}

				adapter.setData(list);

				return true;
			}

			TagContainerVO tagContainerVO = model.getUserTagList();
			if (tagContainerVO == null) {
				emptyViewUpdated = false;
				if (emptyViewListener != null) {
					emptyViewListener.initEmptyView(contentListType, blankView);
				}
				
				// The result arrives later; the list is filled on a following call to this method,
				// such as the reload for event 2144.
				model.requestUserTagList();
			} else {
				// A container with a null group list leaves the adapter untouched and the method
				// returns false.
				ArrayList<TagGroup> listTagGroup = tagContainerVO.getListAll();
				if (listTagGroup != null) {
					emptyViewUpdated = true;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, blankView);
					}

					list.addAll(listTagGroup);
					adapter.setData(list);

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Listeners are detached from the blank view's clickable children before blankView is dropped,
	 * because the lookup needs the view.
	 */
	private void releaseViews() {
		if (adapter != null) {
		}

		adapter = null;

		blankTextView = null;

		if (listView != null) {
			listView.setAdapter(null);
			listView.setOnItemClickListener(null);
		}
		listView = null;

		if (blankClickableIds != null && blankView != null) {
			for (int i = 0; i < blankClickableIds.length; i++) {
				View view = blankView.findViewById(blankClickableIds[i]);
				if (view != null) {
					view.setOnClickListener(null);
				}
			}
			// Cleared here, but onCreateView calls readArguments again, which repopulates it from
			// the arguments.
			blankClickableIds = null;
		}
		blankView = null;

		// Host listeners are dropped as well, so a host must set them again before the view is
		// recreated.
		emptyViewListener = null;
		optionItemClickListener = null;
		blankClickListener = null;

		if (contentContainer != null) {
			contentContainer.removeAllViews();
		}
		contentContainer = null;
	}

	/**
	 * Event 2144 is registered only for type 262145, while 10 and 11 are registered for every
	 * type.
	 */
	private void registerEventListeners() {
		if (EventManager.getInstance() != null) {
			switch (contentListType) {
				case 262145:
					EventManager.getInstance().addEventListener(2144, this);
					break;

			}

			EventManager.getInstance().addEventListener(10, this);
			EventManager.getInstance().addEventListener(11, this);
		}
	}

	/**
	 * Mirrors registerEventListeners id for id so that no registration outlives the view.
	 */
	private void unregisterEventListeners() {
		if (EventManager.getInstance() != null) {
			switch (contentListType) {
				case 262145:
					EventManager.getInstance().removeEventListener(2144, this);
					break;
			}

			EventManager.getInstance().removeEventListener(10, this);
			EventManager.getInstance().removeEventListener(11, this);
		}
	}

	// listener
	public interface TagGroupNameModeListener {
		/**
		 * Receives true when a row enters rename mode and false when it leaves.
		 */
		void onChangeTagGroupNameMode(boolean mode);
	}

	// classes
	private class TagGroupAdapter extends BaseAdapter {
		/**
		 * tagGroups and selectableItems are kept index-aligned, and setData rebuilds both
		 * together.
		 */
		private LayoutInflater inflater;
		private ArrayList<TagGroup> tagGroups;
		private ArrayList<SelectableItem> selectableItems;
		private boolean selectMode = false;
		/**
		 * Cached all-selected flag; setSelectAll compares against it, and toggleSelectState and
		 * setData recompute it.
		 */
		private boolean selectAll = false;

		public TagGroupAdapter() {
			// Built from the fragment's context, so the adapter is created only while the fragment
			// is attached.
			inflater = LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			return tagGroups == null ? 0 : tagGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return tagGroups == null ? null : tagGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so the position tag on the save button and every click listener are
		 * reset on each bind to match the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Resources resources = getResources();

			ViewHolder holder = null;
			View view = null;

			if (convertView == null) {
				view = inflater.inflate(R.layout.tag_group_list_item, parent, false);

				holder = new ViewHolder();

				holder.titleText = (TextView) view.findViewById(R.id.tag_group_title);
				holder.changeTitleButton = view.findViewById(R.id.tag_group_change_title_button);
				holder.searchButton = view.findViewById(R.id.tag_group_search_button);
				holder.inputContainer = view.findViewById(R.id.tag_group_input_container);
				holder.titleInput = (EditText) view.findViewById(R.id.tag_group_input_title);
				holder.saveButton = view.findViewById(R.id.tag_group_save_button);
				holder.cancelButton = view.findViewById(R.id.tag_group_cancel_button);
				holder.checkBox = view.findViewById(R.id.tag_group_checkbox);
				holder.tagContainer = (ComicoBlockTextBox) view.findViewById(R.id.tag_container);
				holder.titleContainer = view.findViewById(R.id.tag_group_title_container);

				// The buttons and input carry their row's holder so shared listener code can find
				// the row they belong to.
				holder.searchButton.setTag(holder);
				holder.saveButton.setTag(holder);
				holder.saveButton.setTag(R.id.tag_taggroup_item_position, position);
				holder.changeTitleButton.setTag(holder);
				holder.titleInput.setTag(holder);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
				holder.saveButton.setTag(R.id.tag_taggroup_item_position, position);
			}

			holder.titleContainer.setSelected(getSelectState(position));

			holder.tagContainer.setContentTypeEnable(true);

			if (selectMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.titleText.setVisibility(View.VISIBLE);
				holder.changeTitleButton.setVisibility(View.GONE);
				holder.searchButton.setVisibility(View.GONE);
				holder.inputContainer.setVisibility(View.GONE);
				holder.saveButton.setVisibility(View.GONE);
				holder.cancelButton.setVisibility(View.GONE);
				holder.tagContainer.setMode(2);

				ViewGroup itemContainer = (ViewGroup) view;
				// The first child of the item layout also shows the row's selection state.
				View titleView = itemContainer.getChildAt(0);
				titleView.setSelected(selectableItems.get(position).isSelect());
			} else {
				holder.checkBox.setVisibility(View.GONE);

				// Rename state survives recycling: the row whose position matches editingPosition
				// is rebound into edit mode.
				int editPosition = -1;
				if (editingTitle) {
					if (editingHolder != null) {
						// The edited row is identified by the position recorded when editing
						// started, not by holder identity.
						editPosition = editingPosition;
					}
				}

				boolean hasFocus = editPosition == position;
				// If the edited row was rebound into a different view, the text typed so far is
				// copied over and editingHolder follows the new holder.
				if (hasFocus && holder != editingHolder) {
					holder.titleInput.setText(editingHolder.titleInput.getText().toString());
					editingHolder = holder;
				}
				// The keyboard is hidden only when no rename is in progress, so rebinding rows
				// during an edit does not close it.
				setChangeTitle((editPosition == position), holder, !editingTitle);

				holder.tagContainer.setMode(1);

				if (hasFocus) {
					holder.titleInput.requestFocus();
				}
			}

			TagGroup tagGroup = tagGroups.get(position);

			holder.titleText.setText(tagGroup.tagGroupName);

			holder.changeTitleButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof ViewHolder) {
						// Ignored while any row is already being renamed, so only one row edits at
						// a time.
						if (!editingTitle) {
							ViewHolder holder = (ViewHolder) tag;

							editingHolder = holder;
							editingPosition = position;
							editingTitle = true;

							holder.titleInput.setText(holder.titleText.getText());

							setChangeTitle(true, holder);

							holder.titleInput.requestFocus();

							if (changeTitleListener != null) {
								changeTitleListener.onChangeTagGroupNameMode(true);
							}
						}
					}
				}
			});

			holder.titleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof ViewHolder) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							ViewHolder holder = (ViewHolder) tag;
							// Pressing Done runs the same path as the save button; returning false
							// lets the default editor handling run too.
							holder.saveButton.performClick();
						}
					}
					return false;
				}
			});

			holder.titleInput.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(final View view, boolean hasFocus) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						if (hasFocus) {
							imm.showSoftInput(view, 0);
						}
					}
				}
			});

			holder.saveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof ViewHolder) {
						ViewHolder holder = (ViewHolder) tag;

						// Unchanged text just leaves edit mode without a request. The comparison
						// is untrimmed while the request sends trimmed text, so "Action " against
						// "Action" still sends "Action".
						if (holder.titleText.getText().toString().equals(holder.titleInput.getText().toString())) {
							clearTagGroupNameEditMode();
						} else {
							Activity activity = getActivity();
							if (activity != null) {
								int resId = UserSession.checkTagTitle(holder.titleInput.getText().toString());

								// checkTagTitle returns -1 for an acceptable title and otherwise a
								// string resource shown in a popup.
								if (resId == -1) {
									// The position comes from the button tag rather than the
									// captured position, because the tag is refreshed on every
									// bind.
									Object position = v.getTag(R.id.tag_taggroup_item_position);
									if (position != null && position instanceof Integer) {
										TagGroup tagGroup = tagGroups.get((Integer) position);
										if (tagGroup != null) {
											BaseCallback callback = new BaseCallback() {
												@Override
												public void onComplete() {
													clearTagGroupNameEditMode();

													Activity activity = getActivity();
													if (activity != null) {
														ComicoModel model = ((ComicoApplication) activity.getApplicationContext()).getModel();
														if (model != null) {
															// Dropping the cached list and requesting it again
															// makes the list reload with the new name.
															model.clearUserTagList();
															model.requestUserTagList();
														}
													}
												}

												@Override
												public void onError(int errorCode, String data) {
													// Only error -4063 shows a popup; other errors leave
													// the row in edit mode with no message.
													if (errorCode == -4063) {
														PopupHelper.showPopupOk(getContext(),
																getString(R.string.invalid_tag_title_4),
																getString(R.string.confirm),
																null);
													}
												}
											};

											ApiRequests.changeTagGroupName(activity,
													UserSession.getToken(),
													UserSession.getId(),
													tagGroup.tagGroupNumber,
													holder.titleInput.getText().toString().trim(),
													callback);
										}
									}
								} else {
									PopupHelper.showPopupOk(getContext(),
											getString(resId),
											getString(R.string.confirm),
											null);
								}
							}
						}
					}
				}
			});

			holder.cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clearTagGroupNameEditMode();
				}
			});

			holder.searchButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof ViewHolder) {
						ViewHolder holder = (ViewHolder) tag;

						// search
						ArrayList<Integer> initTags = new ArrayList<Integer>();

						// Ids are taken from the second list that getData returns: Genre and
						// CategoryVO objects give their numbers, and Integers count only when
						// positive.
						ArrayList<Object>[] data = holder.tagContainer.getData();
						if (data != null) {
							if (data[1].size() > 0) {
								for (Object obj : data[1]) {
									if (obj instanceof Genre) {
										initTags.add(new Integer(((Genre) obj).genreNumber));
									} else if (obj instanceof CategoryVO) {
										initTags.add(new Integer(((CategoryVO) obj).getItemId()));
									} else if (obj instanceof Integer) {
										int tagId = ((Integer) obj).intValue();
										if (tagId > 0) {
											initTags.add(new Integer(tagId));
										}
									}
								}
							}
						}

						Intent intent = new Intent(getContext(), TagSearchActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("title_content_type", titleContentType);
						bundle.putInt("launch_tag_fragment_from", 2);
						bundle.putIntegerArrayList("init_tag_list", initTags);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});

			holder.tagContainer.setOnEditListener(new ComicoBlockTextBox.OnEditListener() {
				@Override
				public void onTextBoxClick(View v, String data, Object tag) {
					// Tag taps are ignored during a rename, and only Integer tags, the genre
					// numbers set below, start a one-tag search.
					if (!editingTitle) {
						if (tag != null && tag instanceof Integer) {
							// search
							ArrayList<Integer> initTags = new ArrayList<Integer>();
							initTags.add((Integer) tag);

							Intent intent = new Intent(getContext(), TagSearchActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("title_content_type", titleContentType);
							bundle.putInt("launch_tag_fragment_from", 2);
							bundle.putIntegerArrayList("init_tag_list", initTags);
							intent.putExtras(bundle);

							startActivity(intent);
						}
					}
				}

				@Override
				public void onEditButtonClick(View v, String data, Object tag) {
				}
			});

			holder.tagContainer.setPadding(
					resources.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding),
					resources.getDimensionPixelSize(R.dimen.popup_item_rental_ticket_image_vertical_padding)
					);

			holder.tagContainer.setItemPadding(
					resources.getDimensionPixelSize(R.dimen.article_list_banner_introduce_description_padding_top),
					resources.getDimensionPixelSize(R.dimen.comico_block_vertical_padding)
					);

			ArrayList<String> textList = new ArrayList<String>();
			ArrayList<Object> tagList = new ArrayList<Object>();

			// Parallel lists: each genre gives its name to textList and its number to tagList at
			// the same index.
			if (tagGroup.tagList != null && tagGroup.tagList.size() > 0) {
				for (Genre genre : tagGroup.tagList) {
					textList.add(genre.genreName);
					tagList.add(new Integer(genre.genreNumber));
				}
			}

			holder.tagContainer.setData(textList, tagList);
			holder.tagContainer.setTag(new Integer(tagGroup.tagGroupNumber));

			return view;
		}

		/**
		 * In select mode, selection is kept by group number. hasSelectedId still reads the old
		 * items because this.selectableItems is replaced only after the loop. With 5 and 7
		 * selected and new data 5, 7, 9, the groups 5 and 7 stay selected and 9 does not.
		 */
		public void setData(ArrayList<TagGroup> data) {
			tagGroups = data;

			if (tagGroups != null) {
				int k = tagGroups.size();

				ArrayList<SelectableItem> selectableItems;

				if (selectMode) {
					selectableItems = new ArrayList<SelectableItem>();

					for (int i = 0; i < k; i++) {
						TagGroup tagGroup = tagGroups.get(i);

						SelectableItem selectableItem = new SelectableItem(tagGroup.tagGroupNumber, hasSelectedId(tagGroup.tagGroupNumber));
						selectableItem.setSelectable(true);

						selectableItems.add(selectableItem);
					}
				} else {
					selectableItems = new ArrayList<SelectableItem>();

					for (int i = 0; i < k; i++) {
						TagGroup tagGroup = tagGroups.get(i);

						SelectableItem selectableItem = new SelectableItem(tagGroup.tagGroupNumber, false);
						selectableItem.setSelectable(true);

						selectableItems.add(selectableItem);
					}
				}

				this.selectableItems = selectableItems;
				// An empty list counts as all selected, because isAllSelectedState finds no
				// unselected item.
				this.selectAll = isAllSelectedState();
			}

			notifyDataSetChanged();
		}

		/**
		 * Leaving select mode clears every selection, while entering keeps the current one; the
		 * caller must refresh the list.
		 */
		public void setSelectMode(boolean selectMode) {
			if (this.selectMode != selectMode) {
				this.selectMode = selectMode;
				if (!this.selectMode) {
					selectAll = false;
					clearSelectState();
				}
			}
		}

		public boolean isSelectMode() {
			return this.selectMode;
		}

		/**
		 * Only acts in select mode and when the flag differs from the cached selectAll; it marks
		 * every item, selectable or not, and the caller refreshes the list.
		 */
		public void setSelectAll(boolean flag) {
			if (selectMode) {
				if (this.selectAll != flag) {
					this.selectAll = flag;

					int count = selectableItems.size();

					for (int i = 0; i < count; i++) {
						setSelectState(i, this.selectAll);
					}
				}
			}
		}

		public void clearSelectState() {
			if (selectableItems != null) {
				int k = selectableItems.size();

				for (int i = 0; i < k; i++) {
					SelectableItem item = selectableItems.get(i);

					item.setSelect(false);
				}
			}
		}

		/**
		 * Walks by tagGroups size and relies on selectableItems having the same length, which
		 * setData keeps.
		 */
		public ArrayList<JsonModel> getSelectedDataList() {
			ArrayList<JsonModel> selectedDataList = new ArrayList<JsonModel>();

			if (selectableItems != null) {
				int k = tagGroups.size();

				for (int i = 0; i < k; i++) {
					SelectableItem selectableItem = selectableItems.get(i);

					if (selectableItem.isSelectable() && selectableItem.isSelect()) {
						selectedDataList.add(tagGroups.get(i));
					}
				}
			}

			return selectedDataList;
		}

		/**
		 * Returns false for out-of-range positions, for other content types, or before data is
		 * set.
		 */
		public boolean getSelectState(int position) {
			boolean select = false;

			if (selectableItems != null) {
				switch (contentListType) {
					case 262145:
						if (position >= 0 && position < selectableItems.size()) {
							select = selectableItems.get(position).isSelect();
						}
						break;
				}
			}

			return select;
		}

		public void setSelectState(int position, boolean flag) {
			if (selectableItems != null) {
				switch (contentListType) {
					case 262145:
						if (position >= 0 && position < selectableItems.size()) {
							SelectableItem selectableItem = selectableItems.get(position);

							selectableItem.setSelect(flag);
						}
						break;
				}
			}
		}

		/**
		 * Items marked not selectable keep their state, but selectAll is still recomputed. With 3
		 * groups and 2 selected, turning on the third makes selectAll true.
		 */
		public void toggleSelectState(int position) {
			switch (contentListType) {
				case 262145:
					boolean selectState = getSelectState(position);
					boolean selectFlag = !selectState;

					if (selectableItems != null) {
						if (position >= 0 && position < selectableItems.size()) {
							SelectableItem selectableItem = selectableItems.get(position);

							if (selectableItem.isSelectable()) {
								selectableItem.setSelect(selectFlag);
							}
						}
					}

					if (selectFlag) {
						if (isAllSelectedState()) {
							this.selectAll = true;
						} else {
							this.selectAll = false;
						}
					} else {
						this.selectAll = false;
					}

					break;
			}
		}

		/**
		 * Returns false before any data is set; items that are not selectable are ignored.
		 */
		public boolean isAllSelectedState() {
			if (selectableItems != null) {
				int k = selectableItems.size();
				for (int i = 0; i < k; i++) {
					SelectableItem selectableItem = selectableItems.get(i);

					if (selectableItem.isSelectable() && !selectableItem.isSelect()) {
						return false;
					}
				}

				return true;
			}

			return false;
		}

		/**
		 * This form always hides the keyboard when leaving edit mode.
		 */
		public void setChangeTitle(boolean edit, ViewHolder holder) {
			setChangeTitle(edit, holder, true);
		}

		/**
		 * Toggles between the title/rename/search controls and the input/save/cancel controls.
		 * hidingKeyboard matters only when leaving edit mode, and with no focused view it sets the
		 * window's soft-input mode to always hidden instead.
		 */
		public void setChangeTitle(boolean edit, ViewHolder holder, boolean hidingKeyboard) {
			if (holder != null) {
				holder.titleText.setVisibility(edit ? View.GONE : View.VISIBLE);
				holder.changeTitleButton.setVisibility(edit ? View.GONE : View.VISIBLE);
				holder.searchButton.setVisibility(edit ? View.GONE : View.VISIBLE);

				holder.inputContainer.setVisibility(edit ? View.VISIBLE : View.GONE);
				holder.saveButton.setVisibility(edit ? View.VISIBLE : View.GONE);
				holder.cancelButton.setVisibility(edit ? View.VISIBLE : View.GONE);

				if (hidingKeyboard) {
					if (!edit) {
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							Activity activity = getActivity();
							if (activity != null && activity.getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
							} else {
								activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							}
						}
					}
				}
			}
		}

		// internal
		private boolean hasSelectedId(int id) {
			// Linear search over the current items for a selected, selectable entry with the given
			// group number.
			if (selectableItems != null) {
				Iterator iterator = selectableItems.iterator();
				while (iterator.hasNext()) {
					SelectableItem selectableItem = (SelectableItem) iterator.next();

					if (selectableItem.isSelectable() && selectableItem.isSelect()) {
						if (selectableItem.getId() == id) {
							return true;
						}
					}
				}
			}

			return false;
		}

	}

	/**
	 * Caches one row's views; it is stored as the row view's tag and on several child views.
	 */
	class ViewHolder {
		TextView titleText;
		View changeTitleButton;
		View searchButton;

		View inputContainer;
		EditText titleInput;
		View saveButton;
		View cancelButton;

		View titleContainer;
		View checkBox;

		ComicoBlockTextBox tagContainer;
	}

	/**
	 * The select-all button selects everything unless everything is already selected, in which
	 * case it clears all. With 4 groups and 3 selected it selects all 4, and a second press clears
	 * them. Every click, select-all or not, is then forwarded to optionItemClickListener.
	 */
	private OnClickListener optionItemClickHandler = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (adapter != null) {
				FragmentActivity activity = getActivity();

				if (activity != null) {
					Object tag = (view != null) ? view.getTag() : null;

					switch (view.getId()) {
					case R.id.button_list_option_select_all:
						boolean selectFlag = !adapter.isAllSelectedState();

						adapter.setSelectAll(selectFlag);
						adapter.notifyDataSetChanged();

						switch (contentListType) {
							case 262145:
								((BookShelfActivity) activity).requestUpdateSelectCount(adapter.getSelectedDataList().size(), adapter.isAllSelectedState());
								break;
						}
						break;
					}

					if (optionItemClickListener != null) {
						optionItemClickListener.onClick(view);
					}
				}
			}
		}
	};

}
