package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;

import java.util.ArrayList;

/**
 * Horizontally scrolling tab bar. Tabs live in one LinearLayout child, and each tab carries a
 * String tag, "position,id" or "position,id,extra", which click handling, removal and
 * performItemClick parse back. Set the mode before adding items, since each add method belongs to
 * one mode.
 */
public class RollingTabBar extends HorizontalScrollView {
	
	/**
	 * Despite the parameter names, the tab click handler passes the tab's id as the first argument
	 * and its extra string, or null, as the second.
	 */
	public interface ItemClickListener {
		public void onItemClick(int position, String itemId);
	}
	
	private final String logTag = RollingTabBar.class.getSimpleName();
	private final int defaultCount = 3;

	public static final int MODE_ROLLING				= 0;	///< Static, fixed width mode
	public static final int MODE_FIT_TO_SCREEN			= 1;	///< Stretch to fit view size mode
	public static final int MODE_ROLLING_STATIC_SIZE	= 2;	///< Static, responsive width mode
	public static final int MODE_ROLLING_STATIC_PADDING	= 3;	///< Static, padding based mode
	
	private LinearLayout container;			///< Layout for items
	
	private int itemCount;					///< The number of tabs
	private int tabItemWidth;				///< Default item width
	
	private int mode					= MODE_ROLLING;		///< Mode (Width Control)
	private int style					= 0;				///< Text style
	private int backgroundRes			= 0;				///< Background resource
	private int measuredWidth;				///< Measured current view width
	private int itemPadding				= 0;				///< Item(=simple mode) padding
	private boolean showSeparator		= true;				///< Whether to show the separator or not
	private boolean showBackground 		= true;				///< Whether to show the backgrounds or not
	/**
	 * -1 means nothing is pending; the global layout listener replays any index of 0 or more once.
	 */
	private int pendingScrollIndex		= -1;				///< Scroll position to be processed
	private float sidePaddingRatio 		= 2.0f;				///< side padding ratio for the first and last items
	
	private Drawable leftGradient;			///< Left fading effect gradient
	private Drawable rightGradient;			///< Right fading effect gradient
	private int gradientWidth;				///< Width of gradient
	
	private ItemClickListener itemClickListener;
	private boolean showHome;
	private boolean widePadding;
	
	public RollingTabBar(Context context) {
		super(context);
		initViews();
	}

	public RollingTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public RollingTabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = getMeasuredWidth();
	}

	/**
	 * Draws the edge effect.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// Fading edges are drawn only in MODE_ROLLING.
		if (mode == MODE_ROLLING) {
			int scrollX = getScrollX();
			int count = getTabBarChildCount();
			
			if (count > 0) {
				canvas.save();
				
				// Moving the origin to the visible left edge keeps the gradients fixed while the
				// content scrolls. The left one shows once the first tab has scrolled fully out of
				// view.
				canvas.translate(scrollX, 0.0f);
				if (getTabBarChildAt(0).getRight() < scrollX) {
					leftGradient.draw(canvas);
				}
				
				// This adds to the previous translation, so the right gradient ends at scrollX +
				// measuredWidth. It shows only while the last tab starts beyond the visible right
				// edge.
				canvas.translate(measuredWidth - gradientWidth, 0.0f);
				if (getTabBarChildAt(count - 1).getLeft() - measuredWidth > scrollX) {
					rightGradient.draw(canvas);
				}
				
				// Undoes both translations before anything else is drawn.
				canvas.restore();
			}
		}
	}
	
	/**
	 * Set rolling mode
	 * 
	 * @param mode RollingMode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
		
		// Assumes the container still holds the FrameLayout params set in initViews.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
		
		// Filling the viewport lets the weighted tabs of this mode share the full width. Other
		// modes wrap their content so the bar can scroll.
		if (this.mode == MODE_FIT_TO_SCREEN) {
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			setFillViewport(true);
		} else {
			params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		}
		
		container.setLayoutParams(params);
		container.requestLayout();
	}
	
	/**
	 * Set item background using XML. 
	 * 
	 * @param resid the backgrounds resource
	 */
	@Override
	public void setBackgroundResource(int resid) {
		// The resource styles the tab items, not this view. It only affects tabs added afterward,
		// and a value of 0 or less falls back to each mode's default.
		backgroundRes = resid;
	}
	
	/**
	 * Return child count
	 * 
	 * @return the count
	 */
	public int getTabBarChildCount() {
		return itemCount;
	}
	
	/**
	 * Return child item
	 * 
	 * @param index the child item index
	 * @return the view
	 */
	public View getTabBarChildAt(int index) {
		// With separators, tabs and separators alternate, so tab i sits at container index i * 2.
		// FIT_TO_SCREEN never adds separators.
		if (mode == MODE_ROLLING || mode == MODE_ROLLING_STATIC_PADDING || mode == MODE_ROLLING_STATIC_SIZE) {
			if (showSeparator) {
				return container.getChildAt(index * 2);
			}
			return container.getChildAt(index);
		} else if (mode == MODE_FIT_TO_SCREEN) {
			return container.getChildAt(index);
		}
		return null;
	}
	
	public void setTabBarChildVisibility(int index, int visibility) {
		// Index 0 is never changed. With separators, the separator before the tab is shown or
		// hidden along with it.
		if (index > 0) {
			if (mode == MODE_ROLLING || mode == MODE_ROLLING_STATIC_PADDING || mode == MODE_ROLLING_STATIC_SIZE) {
				if (showSeparator) {
					int pos = index * 2;

					if (pos < container.getChildCount()) {
						container.getChildAt(pos).setVisibility(visibility);
						
						if (pos > 0)
							container.getChildAt(pos - 1).setVisibility(visibility);
					}
				} else {
					if (index < container.getChildCount()) {
						container.getChildAt(index).setVisibility(visibility);
					}
				}
			} else if (mode == MODE_FIT_TO_SCREEN) {
				if (index < container.getChildCount()) {
					container.getChildAt(index).setVisibility(visibility);
				}
			}
		}
	}
	
	public void setSidePaddingRatio(float ratio) {
		this.sidePaddingRatio = ratio;
	}
	
	/**
	 * Text style to change the color, size
	 * 
	 * @param style text style to set
	 */
	public void setStyle(int style) {
		this.style = style;
	}
	
	/**
	 * Set the list of titles you want to add and the corresponding identifier of each
	 * 
	 * @param titles TextList
	 * @param ids UniqueIdList
	 */
	public void setItem(ArrayList<String> titles, ArrayList<Integer> ids) {
		setItem(titles, ids, null);
	}
	
	/**
	 * Set the list of titles you want to add and the corresponding identifier of each
	 * And tag-extra data for each item
	 * 
	 * If the ListCount does not match, do not add a tab item.
	 * 
	 * @param titles TextList
	 * @param ids UniqueIdList
	 * @param extras Tag-Extra data for each item
	 */
	public void setItem(ArrayList<String> titles, ArrayList<Integer> ids, ArrayList<String> extras) {
		// Titles and ids must be non-null and of equal size, or nothing happens. Only MODE_ROLLING
		// and MODE_FIT_TO_SCREEN add tabs here; MODE_ROLLING_STATIC_PADDING clears the bar and
		// leaves it empty.
		if (titles != null && ids != null && titles.size() == ids.size() && mode != MODE_ROLLING_STATIC_SIZE) {
			container.removeAllViews();
			if (mode == MODE_ROLLING)
				addTabs(titles, ids, extras);
			else if (mode == MODE_FIT_TO_SCREEN)
				addSimpleTabs(titles, ids, extras);
		}
	}
	
	/**
	 * Removing tabs with identifiers
	 * 
	 * @param id unique identifier
	 */
	public void removeItem(int id) {
		if (container != null) {
			for (int i = 0; i < container.getChildCount(); i++) {
				View v = container.getChildAt(i);
				if (v != null) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof String) {
						// The second tag field is the id; a non-numeric field throws
						// NumberFormatException.
						String[] data = ((String) tag).split(",");
						if (data != null && data.length > 1 && Integer.parseInt(data[1]) == id) {
							container.removeView(v);
							itemCount--;
							
							switch (mode) {
							case MODE_ROLLING:
							case MODE_ROLLING_STATIC_PADDING:
							case MODE_ROLLING_STATIC_SIZE:
								if (showSeparator) {
									// Once the tab is removed, the trailing separator of a first
									// tab has moved to index 0. For any other tab, its preceding
									// separator is at i - 1.
									if (i == 0) {
										container.removeViewAt(0);
									} else {
										container.removeViewAt(i - 1);
									}
								}
							default:
								break;
							}
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Set item by static size mode
	 * 
	 * @param titles titleList
	 * @param ids idList
	 * @param sizeArray width resid list array
	 */
	public void setItemWithStaticSize(ArrayList<String> titles, ArrayList<Integer> ids, int sizeArray) {
		// sizeArray is an array resource of dimension resource ids, one width per title in order.
		// It needs at least as many valid entries as there are titles.
		if (titles != null && ids != null && titles.size() == ids.size() && mode == MODE_ROLLING_STATIC_SIZE) {
			container.removeAllViews();
			if (mode == MODE_ROLLING_STATIC_SIZE)
				addStaticSizeTabs(titles, sizeArray, ids);
		}
	}
	
	public void setItemWithStaticPadding(ArrayList<String> titles, ArrayList<Integer> ids, int sidePadding) {
		// ids are not checked against titles here, so ids needs an entry for every title index.
		if (titles != null && mode == MODE_ROLLING_STATIC_PADDING) {
			container.removeAllViews();
			if (mode == MODE_ROLLING_STATIC_PADDING)
				addStaticPaddingTabs(titles, ids, sidePadding);
		}
	}
	
	/**
	 * Set item click listener
	 * 
	 * @param listener the listener to set
	 */
	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}
	
	/**
	 * Show/hide item separator
	 * 
	 * @param show flag
	 */
	public void useItemSeparator(boolean show) {
		showSeparator = show;
	}
	
	/**
	 * Use/no use first item as home
	 * 
	 * @param show flag
	 */
	public void useHome(boolean show) {
		showHome = show;
	}
	
	/**
	 * Use/no use default item backgrounds
	 * 
	 * @param show flag
	 */
	public void useBackground(boolean show) {
		showBackground = show;
	}
	
	/**
	 * Use/no use wide padding for item
	 * 
	 * @param enable	flag
	 */
	public void useWidePadding(boolean enable) {
		widePadding = enable;
	}

	/**
	 * Set horizontal item padding in pixel
	 * 
	 * @param padding pixel value
	 */
	public void useItemPadding(int padding) {
		itemPadding = padding;
	}
	
	/**
	 * Execute item click
	 * 
	 * @param id item id
	 * @return the result
	 */
	public boolean performItemClick(int id) {
		// Clicks the first child whose second tag field equals id. This takes the same path as a
		// user tap, including scrolling and the listener.
		final int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = container.getChildAt(i);
			if (v.getTag() == null) {
				continue;
			}
			String[] each = ((String) v.getTag()).split(",");
			if (id == Integer.parseInt(each[1])) {
				v.performClick();
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Scroll to item.<br>
	 * items will be processed using the animation.
	 * 
	 * @param index position index
	 */
	public void scrollToIndex(int index) {
		scrollToIndex(index, true);
	}
	
	/**
	 * Scroll to item.
	 * 
	 * @param index position index
	 * @param smooth use smooth scroll
	 */
	public void scrollToIndex(int index, boolean smooth) {
		int containerWidth = container.getWidth();
		int scrollViewWidth = getWidth();
		// Content narrower than the bar never scrolls, but pressed state is still updated.
		boolean scrollable = containerWidth > scrollViewWidth;

		final int count = getTabBarChildCount();
		// Pressed state marks the selected tab, and every other tab is cleared.
		for (int i = 0; i < count; i++) {
			View item = getTabBarChildAt(i);
			if (index == i) {
				item.setPressed(true);
			} else {
				item.setPressed(false);
			}
		}
		
		if (scrollable) {
			if (!smooth) {
				// Keeps the selected tab third from the left. Indexes 0 to 2 scroll to the start;
				// index 5 scrolls to the left edge of tab 3.
				if (defaultCount - 1 >= index) {
					scrollTo(0, 0);
				}
				else
					scrollTo(getTabBarChildAt(index - (defaultCount - 1)).getLeft(), 0);
			} else {
				if (defaultCount - 1 >= index) {
					smoothScrollTo(0, 0);
				}
				else
					smoothScrollTo(getTabBarChildAt(index - (defaultCount - 1)).getLeft(), 0);
			}
		} else if (containerWidth == 0 || scrollViewWidth == 0) {
			// Not laid out yet: scroll once the layout pass is done
			pendingScrollIndex = index;
		}
	}
	
	/**
	 * Init view status
	 */
	private void initViews() {
		setOverScrollMode(OVER_SCROLL_NEVER);
		
		Context context = getContext();
		Resources r = context.getResources();
		
		boolean isAdultMode = false;
		
		// Assumes the application context is a ComicoApplication; the cast fails otherwise.
		ComicoApplication app = (ComicoApplication) getContext().getApplicationContext();
		ComicoModel model = app.getModel();
		if (model != null) {
			if (AppConstants.USE_ADULT_FEATURE) {
				isAdultMode = model.useAdultContent();
			}
		}
		
		// Adult content mode uses the narrower fixed tab width.
		if (AppConstants.USE_ADULT_FEATURE && isAdultMode) {
			tabItemWidth = context.getResources().getDimensionPixelSize(
					R.dimen.tab_item_small_width);
		} else {
			tabItemWidth = context.getResources().getDimensionPixelSize(
					R.dimen.tab_item_width);
		}
		
		container = new LinearLayout(context);
		// A wrap-content width lets the container grow past the bar and scroll. setMode switches
		// it to match-parent for FIT_TO_SCREEN.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		
		container.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (pendingScrollIndex >= 0) {
							// Cleared before the call so that, if the bar is still unmeasured,
							// scrollToIndex stores the index again and the next layout pass
							// retries.
							int index = pendingScrollIndex;
							pendingScrollIndex = -1;
							scrollToIndex(index, false);
						}
					}
					
				});
		
		addView(container);
		
		leftGradient = r.getDrawable(R.drawable.gnb_menu_gra_left);
		// Bounds start at the origin; dispatchDraw positions the gradients by translating the
		// canvas.
		leftGradient.setBounds(0, 0, leftGradient.getIntrinsicWidth(), leftGradient.getIntrinsicHeight());
		
		rightGradient = r.getDrawable(R.drawable.gnb_menu_gra_right);
		rightGradient.setBounds(0, 0, rightGradient.getIntrinsicWidth(), rightGradient.getIntrinsicHeight());
		
		// Taken from the right gradient, because it is the offset of the right one from the right
		// edge.
		gradientWidth = rightGradient.getIntrinsicWidth();
	}
	
	/**
	 * Add tabTexts into container in rolling mode
	 * 
	 * @param titles TextList
	 * @param ids UniqueIdList
	 * @param extras Tag-Extra data for each item
	 */
	private void addTabs(ArrayList<String> titles, ArrayList<Integer> ids, ArrayList<String> extras) {
		Context context = getContext();
		Resources r = context.getResources();
		
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int tabItemWidth = this.tabItemWidth;
		// A home tab or wide padding switches title tabs from the fixed width to wrap content.
		if (showHome || widePadding) {
			tabItemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		if (showHome) {
			ImageView tab = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabItemWidth, -1);
			
			if (showHome) {
				params.leftMargin = r.getDimensionPixelSize(R.dimen.tab_home_icon_padding_left);
				
				if (widePadding)
					params.rightMargin = r.getDimensionPixelSize(R.dimen.tab_home_icon_padding_right_wide);
				else
					params.rightMargin = r.getDimensionPixelSize(R.dimen.tab_home_icon_padding_right);
			}
			
			tab.setLayoutParams(params);
			tab.setScaleType(ImageView.ScaleType.CENTER);
			tab.setImageResource(R.drawable.action_bar_home);
			// The home tab takes position 0 and the home button id as its id, so title tabs are
			// shifted up by one.
			tab.setTag(new String("0" + "," + Integer.toString(R.id.button_sub_tab_bar_home)));
			tab.setOnClickListener(onTabClickListener);
			container.addView(tab);
			if (showSeparator && titles.size() > 0) {
				container.addView(inflater.inflate(R.layout.tab_text_separator_big, container, false));
			}
		}
		
		int tabItemViewWidth = tabItemWidth;
		
		if (!showHome && !widePadding)
			tabItemViewWidth = tabItemWidth;
		else
			tabItemViewWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		int hPadding = 0;
		if (widePadding)
			hPadding = r.getDimensionPixelSize(R.dimen.tab_horizontal_padding_wide);
		else
			hPadding = r.getDimensionPixelSize(R.dimen.tab_horizontal_padding);

		int count = titles.size();
		for (int i = 0; i < count; i++) {
			String title = titles.get(i);
			
			// Null or empty titles get no view, but positions and itemCount still count them.
			if (title != null && title.length() > 0) {
				FrameLayout beforeTextArea = new FrameLayout(context);
				beforeTextArea.setLayoutParams(new LinearLayout.LayoutParams(tabItemViewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
				
				if (extras == null)
					beforeTextArea.setTag(new String(Integer.toString(i + (showHome ? 1 : 0)) + "," + String.valueOf(ids.get(i))));
				else
					beforeTextArea.setTag(new String(Integer.toString(i + (showHome ? 1 : 0)) + "," + String.valueOf(ids.get(i))) + "," + extras.get(i));
				
				beforeTextArea.setOnClickListener(onTabClickListener);
				
				TextView tabText = new TextView(context);
				if (style > 0) {
					tabText.setTextAppearance(context, style);
				}
				FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				textParams.gravity = Gravity.CENTER;
				textParams.leftMargin = hPadding;
				textParams.rightMargin = hPadding;
				tabText.setLayoutParams(textParams);
				tabText.setIncludeFontPadding(false);
				
				if (showBackground) {
					if (backgroundRes > 0)
						tabText.setBackgroundResource(backgroundRes);
					else
						tabText.setBackgroundResource(R.drawable.tab_bar_underline_bg);
				}
				
				tabText.setText(title);
				// Lets the text background follow the frame's pressed state, which scrollToIndex
				// sets.
				tabText.setDuplicateParentStateEnabled(true);
				beforeTextArea.addView(tabText);
				container.addView(beforeTextArea);
				
				// Separators go between titles only, never after the last one.
				if (showSeparator && i < count - 1) {
					container.addView(inflater.inflate(R.layout.tab_text_separator_big, container, false));
				}
			}
		}
		
		itemCount = count + (showHome ? 1 : 0);
	}
	
	/**
	 * Add child views - simplify.
	 * 
	 * @param titles TextList
	 * @param ids UniqueIdList
	 * @param extras Tag-Extra data for each item
	 */
	private void addSimpleTabs(ArrayList<String> titles, ArrayList<Integer> ids, ArrayList<String> extras) {
		Context context = getContext();
		
		int count = titles.size();
		for (int i = 0; i < count; i++) {
			String title = titles.get(i);
			
			if (title != null && title.length() > 0) {
				TextView tabText = new TextView(context);
				
				// Equal weights split the container width evenly among the tabs.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1.0f;
				tabText.setLayoutParams(params);
				
				// Only horizontal padding is replaced, and only when itemPadding is positive.
				if (itemPadding > 0) {
					tabText.setPadding(itemPadding, tabText.getPaddingTop(), itemPadding, tabText.getPaddingBottom());
				}
				
				if (showBackground) {
					if (backgroundRes > 0)
						tabText.setBackgroundResource(backgroundRes);
					else
						tabText.setBackgroundResource(R.drawable.content_list_tab_background);
				}
				
				if (style > 0) {
					tabText.setTextAppearance(context, style);
				}
				
				tabText.setIncludeFontPadding(false);
				
				tabText.setText(title);
				tabText.setGravity(Gravity.CENTER);
				if (extras == null)
					tabText.setTag(new String(Integer.toString(i) + "," + String.valueOf(ids.get(i))));
				else
					tabText.setTag(new String(Integer.toString(i) + "," + String.valueOf(ids.get(i))) + "," + extras.get(i));
				tabText.setOnClickListener(onTabClickListener);
				
				container.addView(tabText);
			}
		}
		
		itemCount = count;
	}
	
	/**
	 * Add tabs on static size mode
	 * 
	 * @param titles titleList
	 * @param ids idList
	 * @param sizeArray width resid list array
	 */
	private void addStaticSizeTabs(ArrayList<String> titles, int sizeArray, ArrayList<Integer> ids) {
		Context context = getContext();
		Resources r = getResources();
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ArrayList<Integer> sizes = new ArrayList<Integer>();
		
		TypedArray array = r.obtainTypedArray(sizeArray);
		for (int i = 0; i < array.length(); i++) {
			int id = array.getResourceId(i, -1);
			// Entries without a resource id are skipped.
			if (id > 0) {
				sizes.add(new Integer(r.getDimensionPixelSize(id)));
			}
		}
		array.recycle();
		
		int count = titles.size();
		for (int i = 0; i < count; i++) {
			String title = titles.get(i);
			
			if (title != null && title.length() > 0) {
				TextView tab = new TextView(context);
				// Widths are matched to titles by list index.
				tab.setLayoutParams(new LinearLayout.LayoutParams(sizes.get(i).intValue(), LinearLayout.LayoutParams.MATCH_PARENT));
				
				if (showBackground) {
					if (backgroundRes > 0)
						tab.setBackgroundResource(backgroundRes);
					else
						tab.setBackgroundResource(R.drawable.content_list_tab_background);
				}
				
				if (style > 0) {
					tab.setTextAppearance(context, style);
				}
				
				tab.setIncludeFontPadding(false);
				
				tab.setText(title);
				tab.setGravity(Gravity.CENTER);
				tab.setTag(new String(Integer.toString(i) + "," + String.valueOf(ids.get(i))));
				tab.setOnClickListener(onTabClickListener);
				container.addView(tab);
				
				if (showSeparator && i < count - 1) {
					container.addView(inflater.inflate(R.layout.tab_text_separator_big, container, false));
				}
			}
		}
		
		itemCount = count;
	}
	
	/**
	 * Add tabs on static padding mode
	 * 
	 * @param titles titleList
	 * @param ids idList
	 * @param sidePadding horizontal padding of each item in pixel
	 */
	private void addStaticPaddingTabs(ArrayList<String> titles, ArrayList<Integer> ids, int sidePadding) {
		Context context = getContext();
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		int count = titles.size();
		for (int i = 0; i < count; i++) {
			String title = titles.get(i);
			
			if (title != null && title.length() > 0) {
				TextView tab = new TextView(context);
				tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				
				if (showBackground) {
					// This mode has no default background; only an explicit backgroundRes is used.
					if (backgroundRes > 0)
						tab.setBackgroundResource(backgroundRes);
				}
				
				if (style > 0) {
					tab.setTextAppearance(context, style);
				}
				
				tab.setIncludeFontPadding(false);
				
				// Without separators, the outer edges get sidePadding * sidePaddingRatio,
				// truncated to int. For example, 10 px gives 20 at ratio 2.0 and 15 at 1.5. A
				// single tab widens only its left side.
				if (showSeparator) {
					tab.setPadding(sidePadding, 0, sidePadding, 0);
				} else {
					if (i == 0) {
						tab.setPadding((int) (sidePadding * sidePaddingRatio), 0, sidePadding, 0);
					} else if (i == count - 1) {
						tab.setPadding(sidePadding, 0, (int) (sidePadding * sidePaddingRatio), 0);
					} else {
						tab.setPadding(sidePadding, 0, sidePadding, 0);
					}
				}
				
				tab.setText(title);
				tab.setGravity(Gravity.CENTER);
				tab.setTag(new String(Integer.toString(i) + "," + String.valueOf(ids.get(i))));
				tab.setOnClickListener(onTabClickListener);
				container.addView(tab);
				
				if (showSeparator && i < count - 1) {
					container.addView(inflater.inflate(R.layout.tab_text_separator_big, container, false));
				}
			}
		}
		
		itemCount = count;
	}
	
	private OnClickListener onTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Object data = v.getTag();
			
			if (data != null) {
				// The first field is the position to scroll to, the second is the id, and an
				// optional third is the extra.
				String[] each = ((String) data).split(",");
				int position = Integer.parseInt(each[0]);
				
				scrollToIndex(position);
				
				if (itemClickListener != null) {
					if (each.length >= 3) {
						itemClickListener.onItemClick(Integer.parseInt(each[1]), each[2]);
					} else {
						itemClickListener.onItemClick(Integer.parseInt(each[1]), null);
					}
				}
			}
		}
		
	};
		
}
