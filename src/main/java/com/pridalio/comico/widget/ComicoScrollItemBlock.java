/*
 * Builds a vertical block of tag rows: optional header views, then one row per ItemGroup with a
 * bold name, a divider and a horizontally scrolling strip of toggleable text items, then optional
 * footer views. Each item's view tag is the group's tagList entry at the same index, or else the
 * item's text. Every lookup method finds item views by that tag with findViewWithTag. Touch events
 * pass through a path that can be blocked, and each event and each detected drag is also reported
 * to an optional TouchDispatcher. Item height, content-group enable and visibility are read only
 * when setData builds the rows.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.data.ItemGroup;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

public class ComicoScrollItemBlock extends LinearLayout implements TouchBlocker {
	private final String TAG = ComicoScrollItemBlock.class.getSimpleName();
	
	/**
	 * Marks that no pointer is tracked; it also equals the -1 that findPointerIndex returns for an
	 * absent id.
	 */
	private static final int NO_VALUE = -1;

	private int activePointerId = NO_VALUE;
	private int touchSlop;

	/**
	 * Reference point for drag detection. It moves each time a drag step is found, so every
	 * further move beyond the slop is reported again.
	 */
	private int downX;
	private int downY;

	private int itemHeight;
	private int itemNameWidth;

	/**
	 * While true, the touch overrides skip LinearLayout's handling and report unhandled, but the
	 * dispatcher still sees every event.
	 */
	private boolean touchBlocked = false;

	private boolean contentGroupEnabled = false; // 컨텐츠 타입 그룹의 아이템들을 선택할 수 있는지를 결정하는 변수
	private int contentGroupVisibility = View.VISIBLE; // 컨텐츠 타입 그룹의 가시성을 결정하는 플래그 변수

	private ItemSelectionListener itemClickListener;
	private TouchDispatcher touchListener;

	private ArrayList<ItemGroup> contentGroups;
	/**
	 * Set by forceSelectData when called before any data exists; the first built item whose tag
	 * equals it starts selected and clears it.
	 */
	private Object pendingTag;

	public ComicoScrollItemBlock(final Context context) {
		super(context);
		initView();
	}

	public ComicoScrollItemBlock(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ComicoScrollItemBlock(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Drag tracking runs on every intercepted event, even while blocked, so the dispatcher
		// learns of drags in either state.
		if(checkDragged(ev) && touchListener != null) {
			touchListener.beingDragged();
		}
		boolean handled = false;
		if (!touchBlocked) {
			// When blocked, handled stays false; the dispatcher receives the event along with the
			// result either way.
			handled = super.onInterceptTouchEvent(ev);
		}
		if (touchListener != null) {
			touchListener.onInterceptTouchEvent(ev, handled);
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (!touchBlocked) {
			handled = super.onTouchEvent(ev);
		}
		if (touchListener != null) {
			touchListener.onTouchEvent(ev, handled);
		}
		return handled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (!touchBlocked) {
			// While blocked, nothing reaches the children or this view's own handlers, and
			// returning false for ACTION_DOWN means the rest of that gesture is not delivered
			// here.
			handled = super.dispatchTouchEvent(ev);
		}
		if (touchListener != null) {
			touchListener.dispatchTouchEvent(ev, handled);
		}
		return handled;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// While blocked, children cannot stop the parent from intercepting; the request still goes
		// to the dispatcher.
		if (!touchBlocked) {
			super.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
		if (touchListener != null) {
			touchListener.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	@Override
	public void blockTouch(boolean block) {
		touchBlocked = block;

		// Blocking mid-gesture sends a synthetic ACTION_CANCEL through the parent class's
		// dispatch, because this class's override would drop it while blocked, so pressed children
		// reset their state.
		if (touchBlocked) {
			long current = SystemClock.uptimeMillis();
			MotionEvent cancelEvent = MotionEvent.obtain(current, (current + 100), MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
			super.dispatchTouchEvent(cancelEvent);
			cancelEvent.recycle();
		}
	}

	public void setTouchListener(TouchDispatcher listener) {
		this.touchListener = listener;
	}
	
	/**
	 * Replaces every child view, including header and footer views added by an earlier call.
	 */
	public void setData(ArrayList<ItemGroup> groups) {
		contentGroups = groups;
		rebuildViews(null, null);
	}

	public void setData(ArrayList<ItemGroup> groups, ArrayList<View> header, ArrayList<View> footer) {
		contentGroups = groups;
		rebuildViews(header, footer);
	}

	public void setItemHeight(int height) {
		itemHeight = height;
	}

	public void setItemNameWidth(int width) {
		itemNameWidth = width;
	}

	public void setOnItemClickListener(ItemSelectionListener listener) {
		this.itemClickListener = listener;
	}
	
	private void initView() {
		setOrientation(VERTICAL);
		// Touch slop is the distance checkDragged must exceed before it reports a drag.
		setClickable(true); // 부모의 ScrollView의 터치 이벤트를 가로채기 위한 선언, touchSlop 이상으로 스크롤하면 부모의 ScrollView에 처리를 위임하도록 한다.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		int padding = getResources().getDimensionPixelOffset(R.dimen.block_padding_top_bottom); 
		setPadding(0, padding, 0, padding);
	}

	/**
	 * Children are added in order: header, then group rows, then footer. Null groups give no row.
	 */
	private void rebuildViews(ArrayList<View> header, ArrayList<View> footer) {
		removeAllViews();

		if(header != null && header.size() > 0) {
			for(View item : header) {
				addView(item);
			}
		}
		if (contentGroups != null) {
			for (ItemGroup group : contentGroups) {
				ViewGroup groupView = createGroupView(group);
				if (groupView != null) {
					addView(groupView);
				}
			}
		}
		if (footer != null && footer.size() > 0) {
			for (View item : footer) {
				addView(item);
			}
		}
	}

	/**
	 * Looks only at the first content-type group and returns after it. That group's item whose tag
	 * equals UserSession's tag id for titleType is toggled without notifying the listener. The
	 * result holds that item only if it became selected. For example, an item already selected is
	 * deselected and an empty list is returned. Tags in that group must be Integers, or the cast
	 * throws ClassCastException.
	 */
	public ArrayList<View> selectContentData(final int titleType) {
		ArrayList<View> data = new ArrayList<View>();
		if (contentGroups == null) {
			return data;
		}
		for (ItemGroup group : contentGroups) {
			if (group.isContentType) {
				ArrayList<Object> itemList = group.tagList;
				if (itemList != null) {
					for (int i = 0; i < itemList.size(); i++) {
						final Object item = itemList.get(i);
						if (item == null) {
							continue;
						}
						final int tagId = ((Integer) item).intValue();
						final int tagIdByTitleType = UserSession.getTagIdByTitleType(titleType);
						if (tagIdByTitleType == tagId) {
							View v = findViewWithTag(group.tagList.get(i));
							if (v != null) {
								if (v.isSelected()) {
									v.setSelected(false);
								} else {
									v.setSelected(true);
									data.add(v);
								}
							}
							return data;
						}
					}
					return data;
				}
				else {
					return data;
				}
			}
		}
		return data;
	}

	/**
	 * performClick runs the item's own listener, so the selection toggles and
	 * ItemSelectionListener is notified; with no listener set, nothing changes.
	 */
	public void selectData(final Object tag) {
		final View v = findViewWithTag(tag);
		if (v != null) {
			v.performClick();
		}
	}

	/**
	 * Selects without toggling or notifying. A tag with no view is remembered only while no data
	 * has been set; once data exists, an unknown tag is ignored.
	 */
	public void forceSelectData(final Object tag) {
		final View v = findViewWithTag(tag);
		if (v != null) {
			v.setSelected(true);
		} else {
			if(contentGroups == null){
				pendingTag = tag;
			}		
		}
	}

	/**
	 * Toggles every matching item without notifying the listener and returns only those that
	 * became selected; tags with no view are skipped.
	 */
	public ArrayList<View> selectData(ArrayList<Object> data) {
		ArrayList<View> views = new ArrayList<View>();
		for (Object item : data) {
			View v = findViewWithTag(item);
			if (v != null) {
				if (v.isSelected()) {
					v.setSelected(false);
				} else {
					v.setSelected(true);
					views.add(v);
				}
			}
		}
		return views;
	}

	/**
	 * Selected items are never touched, so a chosen item stays enabled when the rest are disabled.
	 * Content-type items are affected too, regardless of contentGroupEnabled.
	 */
	public void setItemClickEnable(boolean enabled) {
		if (contentGroups != null) {
			if (enabled) {
				for (ItemGroup group : contentGroups) {
					for (Object item : tagsOf(group)) {
						View v = findViewWithTag(item);
						if (v != null) {
							if (!v.isEnabled() && !v.isSelected()) {
								v.setEnabled(true);
							}
						}
					}
				}
			} else {
				for (ItemGroup group : contentGroups) {
					for (Object item : tagsOf(group)) {
						View v = findViewWithTag(item);
						if (v != null) {
							if (v.isEnabled() && !v.isSelected()) {
								v.setEnabled(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * When tagList is null, each item's text was used as its tag, so the texts serve as the tags.
	 * A group with neither list yields an empty list.
	 */
	private Iterable<?> tagsOf(ItemGroup group) {
		if (group.tagList != null) {
			return group.tagList;
		}
		return group.itemList != null ? group.itemList : new ArrayList<Object>();
	}

	/**
	 * Read only while rows are built, so it must be called before setData to take effect.
	 */
	public void setContentGroupEnable(boolean enabled) {
		contentGroupEnabled = enabled;
	}

	public void setContentGroupVisibility(int visibility) {
		contentGroupVisibility = visibility;
	}

	/**
	 * Returns null only when the context or the group is null.
	 */
	private ViewGroup createGroupView(final ItemGroup data) {
		final Context context = getContext();
		final Resources res = getResources();

		LinearLayout viewGroup = null;
		if (context != null && data != null) {
			final int margin = res.getDimensionPixelOffset(R.dimen.group_margin_top_bottom);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.group_height));
			params.setMargins(0, margin, 0, margin);

			viewGroup = new LinearLayout(context);
			viewGroup.setLayoutParams(params);
			viewGroup.setOrientation(HORIZONTAL);

			final int textMargin = res.getDimensionPixelOffset(R.dimen.group_title_margin_left_right);
			params = new LinearLayout.LayoutParams(res.getDimensionPixelOffset(R.dimen.group_title_width), ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins(textMargin, 0, textMargin, 0);

			TextView name = new TextView(context);
			name.setLayoutParams(params);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.text_size_5_half));
			name.setTypeface(Typeface.DEFAULT_BOLD);
			name.setTextColor(res.getColor(R.color.color_gray_dark_2));
			if (data.name != null) {
				name.setText(data.name);
			}

			View divider = new View(context);
			divider.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
			divider.setBackgroundColor(res.getColor(R.color.color_gray_light_2));

			final int padding = res.getDimensionPixelOffset(R.dimen.scroller_padding_left_right);
			HorizontalScrollView contents = new HorizontalScrollView(context);
			contents.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			contents.setPadding(padding, 0, padding, 0);
			contents.setHorizontalScrollBarEnabled(false); // Hide Scroll Bar
			contents.setUseScrollAdjust(false);

			LinearLayout itemList = new LinearLayout(context);
			itemList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			itemList.setOrientation(HORIZONTAL);

			if(data.itemList != null) {
				for(int i = 0; i < data.itemList.size(); i++) {
					final String item = data.itemList.get(i);
					final int margins = res.getDimensionPixelOffset(R.dimen.item_margin_left_right);
					// An itemHeight of 0 or less, the default, falls back to the item_height
					// dimension.
					params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight > 0 ? itemHeight : res.getDimensionPixelOffset(R.dimen.item_height));
					params.setMargins(margins, 0, margins, 0);
					params.gravity = Gravity.CENTER_VERTICAL;

					final int paddingLR = res.getDimensionPixelOffset(R.dimen.item_padding_left_right);
					TextView itemName = new TextView(context);
					itemName.setLayoutParams(params);
					itemName.setGravity(Gravity.CENTER);
					itemName.setPadding(paddingLR, 0, paddingLR, 0);
					itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.text_size_5));
					itemName.setTextColor(res.getColorStateList(R.color.content_text));

					if(data.itemList.get(i) != null) {
						itemName.setText(data.itemList.get(i));
					}

					// Items beyond the end of a shorter tagList use their text as the tag. For
					// example, three items with two tags give tags t0, t1 and the third item's
					// text.
					if(data.tagList != null && i < data.tagList.size()) {
						itemName.setTag(data.tagList.get(i));
					} else {
						itemName.setTag(item);
					}

					itemName.setSelected(false);

					// Clearing pendingTag here means only the first matching item is preselected.
					if (pendingTag != null && itemName.getTag().equals(pendingTag)) {
						itemName.setSelected(true);
						pendingTag = null;
					}
					if (!contentGroupEnabled && data.isContentType) { // 컨텐츠 타입의 아이템들은 선택하지 못하도록 막는다.
						itemName.setEnabled(false);
					}
					else {
						itemName.setEnabled(true);
					}

					itemName.setBackgroundResource(R.drawable.content_background);
					// Without a listener, clicks do nothing and the item keeps its selection
					// state.
					itemName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if(itemClickListener != null) {
								if(view.isSelected()) {
									view.setSelected(false);
									itemClickListener.onItemUnSelected(view);
								} 
								else {
									view.setSelected(true);
									itemClickListener.onItemSelected(view);
								}	
							}
						}
					});

					itemList.addView(itemName);
				}
			}
			contents.addView(itemList);

			viewGroup.addView(name);
			viewGroup.addView(divider);
			viewGroup.addView(contents);
			if(data.isContentType) {
				viewGroup.setVisibility(contentGroupVisibility); // 컨텐츠 그룹의 가시성을 설정한다.
			}
		}
		return viewGroup;
	}

	/**
	 * Reports true when the tracked pointer has moved more than touchSlop on either axis since the
	 * reference point. For example, with a slop of 16, a down at (100,100) and a move to (110,118)
	 * give dY 18, which is a drag. The reference then becomes (110,118), so the next move must
	 * again exceed 16 from there.
	 */
	private boolean checkDragged(MotionEvent ev) {
		int x, y, dX, dY, index;
		final int action = ev.getAction();

		boolean dragged = false;

		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = ev.getPointerId(0);
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if(activePointerId != NO_VALUE) {
				index = ev.findPointerIndex(activePointerId);
				if(index != NO_VALUE) {
					x = (int) ev.getX(index);
					y = (int) ev.getY(index);
					dX = Math.abs(x - downX);
					dY = Math.abs(y - downY);
					if (dX > touchSlop || dY > touchSlop) {
						dragged = true;

						downX = x;
						downY = y;
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A newly pressed pointer becomes the tracked one, and its position becomes the
			// reference point.
			index = ev.getActionIndex();
			downX = (int) ev.getX(index);
			downY = (int) ev.getY(index);

			activePointerId = ev.getPointerId(index);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The reference point is reset to the tracked pointer's position. If that pointer is
			// the one lifting, later move events no longer contain it, so no drag is reported
			// until the next down.
			index = ev.findPointerIndex(activePointerId);
			if (index != NO_VALUE) {
				downX = (int) ev.getX(index);
				downY = (int) ev.getY(index);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = NO_VALUE;
			break;
		}
		return dragged;
	}
	
	/**
	 * Called from item clicks after the view's selected state has already been toggled.
	 */
	public interface ItemSelectionListener {
		void onItemSelected(View view);
		void onItemUnSelected(View view);
	}
}
