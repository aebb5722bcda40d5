/*
 * Draws an app bar with two inflated groups, a left one (navigation, logo, separator, title) and a
 * right one of action buttons, and measures the right group first so the left gets what width
 * remains. Which children show is decided by stored booleans and a bit mask of DISPLAY_SHOW_*
 * flags, applied when the bar is measured. Every child's clicks go to one onClick. Navigation-like
 * clicks finish the host Activity unless the ItemClickListener consumes them, and action buttons
 * are passed on by view ID. A title with menu items opens a ListPopupWindow whose picks report the
 * int at the same index of a parallel values array. While the my-home bit is set, the more
 * button's selected state follows ComicoModel.hasNewOnUser through EventManager listeners that are
 * removed on detach.
 */
package com.pridalio.comico.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.NewSearchActivity;
import com.pridalio.comico.data.TicketVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.EventManager.EventData;
import com.pridalio.comico.manager.EventManager.EventListener;

import java.util.ArrayList;

/**
 * The view casts getContext() to Activity when events arrive, and casts the application context to
 * ComicoApplication in initViews, so it must live in an Activity of that application.
 */
public class ComicoActionBar extends ViewGroup implements View.OnClickListener, EventListener {
    private final String tag = ComicoActionBar.class.getSimpleName();

    /**
     * Each flag is a distinct bit, so they combine with OR: DISPLAY_SHOW_SEARCH |
     * DISPLAY_SHOW_SHARE gives 0x12 and shows both buttons. DISPLAY_SHOW_MYHOME controls moreView.
     */
    public static final int DISPLAY_SHOW_BOOKSHELF = 0x00000001;
    public static final int DISPLAY_SHOW_SEARCH    = 0x00000002;
    public static final int DISPLAY_SHOW_FAVORITE  = 0x00000004;
    public static final int DISPLAY_SHOW_MYHOME    = 0x00000008;
    public static final int DISPLAY_SHOW_SHARE     = 0x00000010;
    public static final int DISPLAY_SHOW_CLOSE     = 0x00000020;
    public static final int DISPLAY_SHOW_SETTING   = 0x00000040;

    /**
     * Receives the title's view ID and the titleMenuValues entry at the picked position, not the
     * position itself.
     */
    public interface TitleMenuItemClickListener
    {
        void onActionBarTitleMenuItemClick(int viewId, int key);
    }

    public interface ItemClickListener
    {
        void onActionBarItemClick(int viewId);

        /**
         * Returning true consumes the click, and the host Activity is then not finished.
         */
        boolean onNavigationClick();
    }

    private boolean logoVisible;
    private boolean navigationVisible;
    private ViewGroup leftContainer;
    private ViewGroup rightContainer;
    private ImageView logoView;
    private TextView titleView;
    private TextView editView;
    private ImageView closeView;
    private ImageView bookshelfView;
    private ImageView searchView;
    private ImageView favoriteView;
    private ImageView shareView;
    private ImageView moreView;
    private ImageView settingView;
    private int displayOptions;

    /**
     * Popup labels, paired by index with titleMenuValues. A null list makes a title click act like
     * navigation, and an empty list makes it report titleMenuValues[0] with no popup.
     */
    private ArrayList<String> titleMenuItems;
    private int[] titleMenuValues;

    private TitleMenuItemClickListener titleMenuListener;

    private ListPopupWindow popupWindow;

    private String title;

    private ItemClickListener actionBarItemListener;

    /**
     * popupWidth only sizes the background bitmap built in initViews. The popup's own width comes
     * from action_bar_popup_item_width.
     */
    private int popupWidth;
    private int popupVerticalOffset;
    private BitmapDrawable popupBackground;
    /**
     * Its top is subtracted from popupVerticalOffset when the title popup opens.
     */
    private Rect popupPadding = new Rect();

    private boolean editVisible;

    /**
     * Read once in initViews. If it is null or not valid, the share button gets the bt_share
     * image.
     */
    private TicketVO partnershipInfo = null;

    public ComicoActionBar(Context context) {
        super(context);
        initViews();
    }

    public ComicoActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ComicoActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child's visibility is recomputed here from stored flags. useNavigation, useLogo,
        // useEditButton and setDisplayOption only store state, so their effect appears on the next
        // measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Resources res = getResources();

        if (navigationVisible) {
            leftContainer.findViewById(R.id.action_bar_navigation).setVisibility(View.VISIBLE);
        } else {
            leftContainer.findViewById(R.id.action_bar_navigation).setVisibility(View.GONE);
        }

        if (logoVisible) {
            leftContainer.findViewById(R.id.action_bar_logo).setVisibility(View.VISIBLE);
        } else {
            leftContainer.findViewById(R.id.action_bar_logo).setVisibility(View.GONE);
        }

        // The separator shows only when there is a title and the logo is visible as well.
        View separator = leftContainer.findViewById(R.id.action_bar_title_separator);

        if (title == null) {
            titleView.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        } else{
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);

            int pl = 0;
            if (logoVisible) {
                pl = res.getDimensionPixelSize(R.dimen.action_bar_title_padding_with_logo);
                separator.setVisibility(View.VISIBLE);
            } else {
                pl = res.getDimensionPixelSize(R.dimen.action_bar_title_padding_without_logo);
                separator.setVisibility(View.GONE);
            }
            // The same padding goes on both sides, chosen by whether the logo is visible, while
            // top and bottom keep the layout's values.
            titleView.setPadding(pl, titleView.getPaddingTop(), pl, titleView.getPaddingBottom());
            // With menu items the title uses text_size_7, otherwise text_size_8. Sizes are given
            // in pixels because getDimensionPixelSize already converted them.
            if(titleMenuItems != null && titleMenuItems.size() > 0){
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.text_size_7));
            }else{
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.text_size_8));
            }
            if(titleMenuItems != null && titleMenuItems.size() > 0){
                Drawable drawable = res.getDrawable(R.drawable.bt_dropdown);
                // setCompoundDrawables draws a drawable only within the bounds already set on it,
                // so the intrinsic size is applied first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                titleView.setCompoundDrawables(null, null, drawable, null);
            }else{
                titleView.setCompoundDrawables(null, null, null, null);
            }
        }

        if((displayOptions & DISPLAY_SHOW_BOOKSHELF) == DISPLAY_SHOW_BOOKSHELF){
            bookshelfView.setVisibility(View.VISIBLE);
        }else{
            bookshelfView.setVisibility(View.GONE);
        }

        if((displayOptions & DISPLAY_SHOW_SEARCH) == DISPLAY_SHOW_SEARCH){
            searchView.setVisibility(View.VISIBLE);
        }else{
            searchView.setVisibility(View.GONE);
        }

        if((displayOptions & DISPLAY_SHOW_FAVORITE) == DISPLAY_SHOW_FAVORITE){
            favoriteView.setVisibility(View.VISIBLE);
        }else{
            favoriteView.setVisibility(View.GONE);
        }

        if((displayOptions & DISPLAY_SHOW_SHARE) == DISPLAY_SHOW_SHARE){
            shareView.setVisibility(View.VISIBLE);
        }else{
            shareView.setVisibility(View.GONE);
        }

        if((displayOptions & DISPLAY_SHOW_CLOSE) == DISPLAY_SHOW_CLOSE){
            closeView.setVisibility(View.VISIBLE);
        }else{
            closeView.setVisibility(View.GONE);
        }

        if((displayOptions & DISPLAY_SHOW_MYHOME) == DISPLAY_SHOW_MYHOME){
            moreView.setVisibility(View.VISIBLE);

            // Registers the badge listeners and refreshes once, so the badge is current before any
            // event arrives.
            registerEventListeners();
            refreshNewBadge();
        }else{
            moreView.setVisibility(View.GONE);
        }

        if((displayOptions & DISPLAY_SHOW_SETTING) == DISPLAY_SHOW_SETTING){
            settingView.setVisibility(View.VISIBLE);
        }else{
            settingView.setVisibility(View.GONE);
        }
        
        if (editVisible) {
            editView.setVisibility(View.VISIBLE);
        } else {
        	editView.setVisibility(View.GONE);
        }

        // A spec of 0 is UNSPECIFIED, so the right buttons take their natural width. The left
        // group then gets at most the rest: on a 1080px bar with a 300px right group, the left is
        // limited to 780px.
        rightContainer.measure(0, heightMeasureSpec);
        leftContainer.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - rightContainer.getMeasuredWidth(), MeasureSpec.AT_MOST), heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions come from the measured sizes, not from l, t, r, b. The right group is pinned
        // to the right edge and the left group to the origin, both at the top.
        rightContainer.layout(getMeasuredWidth() - rightContainer.getMeasuredWidth(), 0, getMeasuredWidth(), rightContainer.getMeasuredHeight());
        leftContainer.layout(0, 0, leftContainer.getMeasuredWidth(), leftContainer.getMeasuredHeight());
    }

    @Override
    public void onEvent(int eventID, EventData evtData) {
        // runOnUiThread makes sure refreshNewBadge, which changes moreView, runs on the UI thread.
        final Activity ac = (Activity) getContext();
        if (null == ac) {
            return;
        }

        switch (eventID) {
        case 2050:
        case 2052:
        case 2055:
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshNewBadge();
                }
            });
            break;
        }
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();

        switch (view.getId()) {
            case R.id.action_bar_title:
                if(titleMenuItems != null && titleMenuItems.size() > 0){
                    // Dismisses any popup already showing, so at most one exists at a time.
                    closePopup();

                    popupWindow = new ListPopupWindow(context);

                    popupWindow.setBackgroundDrawable(popupBackground);
                    popupWindow.setModal(true);
                    popupWindow.setAnchorView(titleView);
                    popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.action_bar_popup_item_width));
                    // popupBackground was rasterized once in initViews and is shared by every
                    // popup opened.
                    popupWindow.setVerticalOffset(popupVerticalOffset - popupPadding.top);
                    popupWindow.setAdapter(new TitleMenuAdapter(titleMenuItems));
                    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The popup is dismissed and cleared only inside this check, so a pick
                            // made with no title listener leaves it open.
                            if(titleMenuListener != null){
                                titleMenuListener.onActionBarTitleMenuItemClick(R.id.action_bar_title, titleMenuValues[position]);

                                if(popupWindow != null){
                                    popupWindow.dismiss();
                                }
                                popupWindow = null;
                            }
                        }
                    });
                    popupWindow.show();
                }else if(titleMenuItems != null && titleMenuItems.size() == 0){
                    // This branch needs titleMenuValues to hold at least one entry, since it
                    // reports index 0 directly.
                    if(titleMenuListener != null && titleMenuValues != null){
                        titleMenuListener.onActionBarTitleMenuItemClick(R.id.action_bar_title, titleMenuValues[0]);
                    }
                }else{
                    // If the listener returns true, or the context is not an Activity, nothing
                    // happens. Otherwise the host Activity is finished.
                    if((actionBarItemListener != null && actionBarItemListener.onNavigationClick()) || !(context instanceof Activity)){
                        return;
                    }
                    ((Activity) context).finish();
                }
                break;
            case R.id.action_bar_navigation:
                if((actionBarItemListener != null && actionBarItemListener.onNavigationClick()) || !(context instanceof Activity)){
                    return;
                }
                ((Activity) context).finish();
                break;
            case R.id.action_bar_logo:
				// A listener set with setOnLogoClickListener replaces the default navigation
				// handling for the logo.
				if (null != logoClickListener) {
					logoClickListener.onClick(logoView);
				} else {
					if ((actionBarItemListener != null && actionBarItemListener.onNavigationClick()) || !(context instanceof Activity)) {
						return;
					}
					((Activity) context).finish();
				}
                break;
            case R.id.action_bar_close:
            case R.id.action_bar_more:
            case R.id.action_bar_bookshelf:
            case R.id.action_bar_favorite:
            case R.id.action_bar_share:
            case R.id.action_bar_setting:
            case R.id.action_bar_edit:
                // These buttons have no default action. Without an ItemClickListener a click on
                // them does nothing.
                if(actionBarItemListener != null){
                    actionBarItemListener.onActionBarItemClick(view.getId());
                }
                break;
            case R.id.action_bar_search:
                // Search ignores actionBarItemListener and always starts NewSearchActivity from
                // this view's context.
                Intent searchIntent = new Intent(getContext(), NewSearchActivity.class);
                getContext().startActivity(searchIntent);
                break;
        }
    }

    /**
     * A fresh adapter is built each time the popup opens, so its item list does not change while
     * shown and the observer methods do nothing.
     */
    private class TitleMenuAdapter implements ListAdapter{
        private ArrayList<String> items;

        public TitleMenuAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the ID, which is why hasStableIds can return true for a
            // fixed list.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if(view == null){
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.action_bar_popup_item_big, parent, false);
            }

            // The cast requires action_bar_popup_item_big to have a TextView as its root.
            // convertView is reused as is.
            TextView title = (TextView) view;
            String item = (String) getItem(position);
            title.setText(item);

            return view;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the EventManager listeners before the superclass detaches, so refreshNewBadge is
        // not posted for a detached bar.
        unregisterEventListeners();

        super.onDetachedFromWindow();
    }

    private void initViews() {

        Context context = getContext();
        Resources res = context.getResources();

		// The partnership data is read once here, before the views are inflated, because the share
		// icon below depends on it.
		ComicoApplication app =
			(ComicoApplication)context.getApplicationContext();
		ComicoModel model = app.getModel();
		if (null != model) {
			partnershipInfo = model.getPartnershipInfo();
		}

        popupWidth = res.getDimensionPixelSize(R.dimen.action_bar_title_popup_width);
        popupVerticalOffset = res.getDimensionPixelSize(R.dimen.action_bar_popup_vertical_padding);

        this.setBackgroundColor(res.getColor(R.color.color_main_theme));

        // Draws bt_dropdown_box once into a popupWidth by popupHeight ARGB_8888 bitmap, and popups
        // reuse that BitmapDrawable rather than the original drawable.
        int popupHeight = res.getDimensionPixelSize(R.dimen.action_bar_title_popup_height);
        Drawable background = res.getDrawable(R.drawable.bt_dropdown_box);
        background.setBounds(0, 0, popupWidth, popupHeight);
        Bitmap b = Bitmap.createBitmap(popupWidth, popupHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        background.draw(c);
        popupBackground = new BitmapDrawable(b);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, then added as children at the end of initViews, after
        // every click listener has been wired.
        leftContainer = (ViewGroup) inflater.inflate(R.layout.action_bar_left, this, false);
        rightContainer = (ViewGroup) inflater.inflate(R.layout.action_bar_right, this, false);

        titleView = (TextView) leftContainer.findViewById(R.id.action_bar_title);
        titleView.setOnClickListener(this);
        leftContainer.findViewById(R.id.action_bar_navigation).setOnClickListener(this);
        logoView = (ImageView) leftContainer.findViewById(R.id.action_bar_logo);
        logoView.setOnClickListener(this);
        bookshelfView = (ImageView) rightContainer.findViewById(R.id.action_bar_bookshelf);
        searchView = (ImageView) rightContainer.findViewById(R.id.action_bar_search);
        favoriteView = (ImageView) rightContainer.findViewById(R.id.action_bar_favorite);
        shareView = (ImageView) rightContainer.findViewById(R.id.action_bar_share);
        moreView = (ImageView) rightContainer.findViewById(R.id.action_bar_more);
        closeView = (ImageView) rightContainer.findViewById(R.id.action_bar_close);
        editView = (TextView) rightContainer.findViewById(R.id.action_bar_edit);
        settingView = (ImageView)rightContainer.findViewById(R.id.action_bar_setting);

		if (null == partnershipInfo || !partnershipInfo.isValid) {
			// 이미지 변경
			shareView.setImageResource(R.drawable.bt_share);
		}

        bookshelfView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        editView.setOnClickListener(this);
        settingView.setOnClickListener(this);

        addView(leftContainer);
        addView(rightContainer);
    }

    /**
     * Like useLogo and useEditButton, this only stores the flag.
     */
    public void useNavigation(boolean visible) {
        navigationVisible = visible;
    }

    public void useLogo(boolean visible) {
        logoVisible = visible;
    }

    public void useEditButton(boolean visible) {
    	editVisible = visible;
    }
    
    /**
     * Changes the edit button's enabled state right away, without touching its visibility.
     */
    public void setEnableEditButton(boolean visible) {
    	if (null != editView) {
			editView.setEnabled(visible);
    	}
    }
    
    /**
     * Unlike useEditButton, this applies at once and also updates editVisible so the next measure
     * agrees. Any value except VISIBLE clears the flag, so INVISIBLE set here becomes GONE on the
     * next measure pass.
     */
    public void setEditButtonVisibility(final int visibility) {
    	if (null != editView) {
	        if (visibility == View.VISIBLE) {
	        	editVisible = true;
	        } else {
	        	editVisible = false;
	        }
	    	editView.setVisibility(visibility);
    	}
    }
    
    /**
     * Only the button's selected state changes. Its look for each state comes from its drawable.
     */
    public void setFavorite(boolean on){
        if(on){
            favoriteView.setSelected(true);
        }else{
            favoriteView.setSelected(false);
        }
    }

    public void setTitle(String title){
        // A null title is hidden on the next measure pass. Until then, the lines below show the
        // view with empty text.
        this.title = title;
        // This shows the text at once instead of waiting for the next measure pass.
        if (titleView != null) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(this.title);
        }
    }

    /**
     * items and values must be parallel arrays. The dropdown arrow and smaller text appear only on
     * the next measure, even though setTitle shows the text at once.
     */
    public void setTitleWithExtra(String title, ArrayList<String> items, int[] values){
        setTitle(title);
        this.titleMenuItems = items;
        this.titleMenuValues = values;
    }

    /**
     * Replaces the whole mask. addDisplayOption ORs bits in: setDisplayOption(DISPLAY_SHOW_SEARCH)
     * then addDisplayOption(DISPLAY_SHOW_SHARE) leaves 0x12.
     */
    public void setDisplayOption(int options){
        displayOptions = options;
    }

    public void addDisplayOption(int option){
        displayOptions |= option;
    }

    public void setLogoResource(int resoucre){
        // IDs of zero or below are ignored, and the logo keeps its current image.
        if(resoucre > 0){
            logoView.setImageResource(resoucre);
        }
    }

    /**
     * This is true while popupWindow is set and still showing. It is cleared by closePopup and by a
     * menu pick when a title listener is set.
     */
    public boolean isPopupOpen(){
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Works when no popup exists, and always clears the reference so isPopupOpen returns false.
     */
    public void closePopup(){
        if(popupWindow != null){
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    public void setOnActionBarItemClickListener(ItemClickListener listener){
        actionBarItemListener = listener;
    }

    public void setOnActionBarTitleMenuItemClickListener(TitleMenuItemClickListener titleMenuListener) {
        this.titleMenuListener = titleMenuListener;
    }

    private void refreshNewBadge() {
        Context context = getContext();
        ComicoModel model = ((ComicoApplication) context.getApplicationContext()).getModel();

        // With no model, the selected state of moreView is left as it was.
        if (model != null) {
            if (model.hasNewOnUser()) {
                moreView.setSelected(true);
            } else {
                moreView.setSelected(false);
            }
        }
    }

    private void registerEventListeners() {
        // Registers the eventListener field rather than this, and unregisterEventListeners must
        // pass that same instance for removal to match.
        EventManager.getInstance().addEventListener(2050, eventListener);
        EventManager.getInstance().addEventListener(2052, eventListener);
        EventManager.getInstance().addEventListener(2055, eventListener);
    }

    private void unregisterEventListeners() {
        EventManager.getInstance().removeEventListener(2050, eventListener);
        EventManager.getInstance().removeEventListener(2052, eventListener);
        EventManager.getInstance().removeEventListener(2055, eventListener);
    }

    /**
     * Created when the instance is initialized, so the same object is used for every add and
     * remove. Like onEvent, it refreshes the badge on the UI thread.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(int eventID, EventData evtData) {
            Activity ac = (Activity) getContext();
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshNewBadge();
                }
            });
        }
    };

    /**
     * 로고 클릭 처리하는 리스너
     */
    private View.OnClickListener logoClickListener;
    /**
     * Pass null to restore the default handling, which treats the logo like the navigation button.
     */
    public void setOnLogoClickListener(View.OnClickListener listener)
    {
    	logoClickListener = listener;
    }
}
