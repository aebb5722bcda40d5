/*
 * Full-screen overlay menu for a content viewer: a top title bar with an expandable option row, a
 * bottom navigation bar with a page or time slider, a text-settings panel, and a chapter list
 * inflated on first use. Each part is shown or hidden by animating its translation, not by
 * changing layout. Clicks and slider moves are forwarded to the hosting ContentViewerActivity,
 * obtained by casting getContext(), and the activity pushes state back through the public setters.
 * The flags menuOpen, optionMenuOpen, textSettingOpen, articleListOpen and selectMode decide both
 * the animation targets and how dispatchTouchEvent routes touches. A Handler-posted runnable
 * closes the menu after a delay, and cleanUp nulls the view fields, so view-touching setters must
 * not run after it.
 */
package com.pridalio.comico.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.AbstractContentViewerActivity;
import com.pridalio.comico.activity.ContentViewerActivity;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.TicketVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Registers itself as the SeekBar listener in initViews, so slider drags arrive at the three
 * tracking callbacks below rather than at a separate object.
 */
public class ContentViewerMenu extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private final String tag = ContentViewerMenu.class.getSimpleName();
    /**
     * Milliseconds passed to Handler.postDelayed for the auto-hide runnable; delayMenuClose
     * doubles it to 6000.
     */
    private final int autoHideDelay = 3000;

    /**
     * Index of the current article within articles. The chapter list shows articles in reverse, so
     * its row for this article is articles.size() - articleIndex - 1.
     */
    private int articleIndex;
    private String title;
    private String author;
    private boolean bookmarked;
    private boolean favorited;
    private boolean autoScrolling;
    private boolean autoRotate;
    /**
     * When true, setMenuTitle adds a prefix, setVideoPreviewMode collapses the navigation bar and
     * hides the option box, and the floating bookmark icon is kept hidden.
     */
    private boolean videoPreviewMode;
    // 2: text article list, 3 and 4: time based slider with overlay views
    private int contentType = -1;
    /**
     * Each strip is a row of cells itemWidth pixels wide, so the strip's horizontal scroll offset
     * divided by itemWidth gives the chosen index in the matching ViewerSettings array.
     */
    HorizontalScrollView textSizeSpinner, lineSpaceSpinner, themeSpinner, textColorSpinner, bgColorSpinner;
    /**
     * Both come from dimension resources with 1 and 2 pixels added in initViews; itemWidth is the
     * one step shared by cell width, arrow scrolling and index math, so they must stay equal.
     */
    int itemWidth, itemMargin;
    private int itemHeight;
    // 0: page slider hidden, 1: left-to-right slider, 2: right-to-left slider, 3: chapter navigation and text settings
    private int scrollMode = -1;
    private boolean adultContent = false;
    /**
     * Read from the drawable's intrinsic height in initViews because the view is not measured yet;
     * a translationY of minus this parks the icon just above its resting place.
     */
    private int bookmarkIconHeight;
    private boolean textSettingOpen;
    private boolean articleListOpen;
    private boolean downloadMode = false;
    private boolean liveMode = true;
    /**
     * Set true before option, text-setting and chapter-list animations and cleared in their end
     * listeners; animateMenu and the bookmark animations leave it alone.
     */
    boolean animating;
    /**
     * One-shot flag so the text panel is pushed off-screen only on the first measure pass, not on
     * later ones that would overwrite positions set by setScrollMode.
     */
    private boolean initialLayoutPending = true;
    private boolean prevEnabled, nextEnabled;
    /**
     * Raw slider progress (page index or whole seconds) held from the user's drag until release;
     * -1 means no drag is waiting to be sent.
     */
    private int pendingSeekPage = -1;
    /**
     * True while a chapter row is selected; while set, dispatchTouchEvent treats a tap outside the
     * open panels as a request to clear the selection.
     */
    private boolean selectMode;
    private boolean fixedChargeUse;
    private ArrayList<Article> articles;
    private ArticleListAdapter articleAdapter;
    /**
     * Both start true because the inflated layout shows the title bar and option row at rest.
     */
    private boolean optionMenuOpen = true, menuOpen = true;
    /**
     * Shared by every 400 ms menu animation in this class.
     */
    private Interpolator accelerator = new AccelerateInterpolator();
    private ArrayList<ImageView> videoOverlayViews;
    /**
     * Stays null when the application model is null; read only in initViews to decide whether the
     * default share icon and text are applied.
     */
    private TicketVO partnershipInfo = null;
    /**
     * Reused on every touch so hit-testing allocates nothing per event.
     */
    private Rect hitRect = new Rect();
    /**
     * Zero until ensureArticleList picks the text or image list width; the list slides between
     * translationX 0 and minus this value.
     */
    private int articleListWidth;

    /**
     * Every auto-hide post and removal goes through this one Handler, so removeCallbacks reliably
     * cancels a pending close.
     */
    private Handler handler = new Handler();
    /**
     * With the time zone set to GMT+0 in initViews, a duration in milliseconds formats as elapsed
     * time: 3725000 becomes "1:02:05". H is hour of day, so values of 24 hours or more wrap
     * around.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("H:mm:ss");
    /**
     * Closes the whole menu only when both the option row and the chapter list are collapsed;
     * otherwise the post is simply used up and the menu stays until another post fires.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!optionMenuOpen && !articleListOpen) {
                close();
            }
        }
    };
    /**
     * Moves a strip by exactly one cell, so after the smooth scroll the offset stays a multiple of
     * itemWidth and the strip's idle callback maps it to a neighbouring index.
     */
    private View.OnClickListener spinnerArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_viewer_menu_text_size_left:
                    textSizeSpinner.smoothScrollBy(-itemWidth, 0);
                    break;
                case R.id.content_viewer_menu_text_size_right:
                    textSizeSpinner.smoothScrollBy(itemWidth, 0);
                    break;
                case R.id.content_viewer_menu_line_space_left:
                    lineSpaceSpinner.smoothScrollBy(-itemWidth, 0);
                    break;
                case R.id.content_viewer_menu_line_space_right:
                    lineSpaceSpinner.smoothScrollBy(itemWidth, 0);
                    break;
                case R.id.content_viewer_menu_theme_left:
                    themeSpinner.smoothScrollBy(-itemWidth, 0);
                    break;
                case R.id.content_viewer_menu_theme_right:
                    themeSpinner.smoothScrollBy(itemWidth, 0);
                    break;
                case R.id.content_viewer_menu_text_color_left:
                    textColorSpinner.smoothScrollBy(-itemWidth, 0);
                    break;
                case R.id.content_viewer_menu_text_color_right:
                    textColorSpinner.smoothScrollBy(itemWidth, 0);
                    break;
                case R.id.content_viewer_menu_bg_color_left:
                    bgColorSpinner.smoothScrollBy(-itemWidth, 0);
                    break;
                case R.id.content_viewer_menu_bg_color_right:
                    bgColorSpinner.smoothScrollBy(itemWidth, 0);
                    break;
            }
        }
    };
    /**
     * Handles the option-row toggle and the text-settings toggle. The pending auto-hide is removed
     * first and posted again at the end, so each click restarts the full delay.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The context must be a ContentViewerActivity; any other context type makes this cast
            // throw, and the null check only covers a missing context.
            final ContentViewerActivity activity = (ContentViewerActivity)getContext();

            if (activity == null) {
                return;
            }

            handler.removeCallbacks(autoHideRunnable);

            switch (v.getId()) {
                case R.id.content_viewer_menu_title_option_button:
                    optionMenuOpen = !optionMenuOpen;
                    animateOptionMenu();
                    break;
                case R.id.content_viewer_menu_navigation_text_setting:
                    activity.lcsClicked("viewerToolbarTextviewSettings");
                    textSettingOpen = !textSettingOpen;

                    // Made visible before the slide so the panel is seen moving in;
                    // textSettingAnimationListener makes it INVISIBLE again only after a collapse
                    // finishes.
                    if (textSettingOpen) {
                        textSettingContainer.setVisibility(View.VISIBLE);
                    }

                    int offset = 0;

                    // With scrollMode 0 the page slider is hidden, so the panel rests one slider
                    // height lower. With a 100 px slider and a 300 px panel: mode 0 opens to 100
                    // and closes to 400; other modes open to 0 and close to 300.
                    if (scrollMode == 0) {
                        offset = pageSliderContainer.getMeasuredHeight();
                    }

                    animating = true;

                    ObjectAnimator expandCollapseAnimator = textSettingOpen
                            ? ObjectAnimator.ofFloat(textSettingContainer, "translationY", offset)
                            : ObjectAnimator.ofFloat(textSettingContainer, "translationY", offset + textSettingContainer.getMeasuredHeight());
                    expandCollapseAnimator.setInterpolator(accelerator);
                    expandCollapseAnimator.setDuration(400);
                    expandCollapseAnimator.addListener(textSettingAnimationListener);
                    expandCollapseAnimator.start();
                    break;
            }

            // Posted on every branch, so closing the text panel also schedules the menu to hide.
            handler.postDelayed(autoHideRunnable, autoHideDelay);
        }
    };

    /**
     * Forwards each button to the activity. Only favorite, rotate, scroll-mode and the filled
     * bookmark repost the auto-hide; the other branches leave it cancelled, so the menu stays
     * until something else posts it.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ContentViewerActivity activity = (ContentViewerActivity)getContext();

            if (activity == null || handler == null) {
                return;
            }

            handler.removeCallbacks(autoHideRunnable);

            switch (v.getId()) {
                case R.id.content_viewer_menu_title_back_button:
                    activity.finish();
                    break;
                case R.id.content_viewer_menu_option_favorite:
                    activity.onFavoriteClick(!favorited);
                    handler.postDelayed(autoHideRunnable, autoHideDelay);
                    break;
                case R.id.content_viewer_menu_option_share:
                    activity.onShareClick();
                    break;
                case R.id.content_viewer_menu_option_capture:
                    activity.lcsClicked("viewerToolbarScreenCapture");
                    activity.onCaptureClick();
                    break;
                case R.id.content_viewer_menu_option_rotate:
                    activity.onAutoRotateClick(!autoRotate);
                    handler.postDelayed(autoHideRunnable, autoHideDelay);
                    break;
                case R.id.content_viewer_menu_option_auto_scroll:
                    activity.onAutoScrollClick(!autoScrolling);
                    break;
                case R.id.content_viewer_menu_option_scroll_mode:
                    activity.changeScrollMode();
                    handler.postDelayed(autoHideRunnable, autoHideDelay);
                    break;
                case R.id.content_viewer_menu_navigation_list:
                    activity.lcsClicked("viewerToolbarChapterThumbList");
                    setArticleListOpen(true);
                    break;
                case R.id.content_viewer_menu_navigation_capture:
                    activity.lcsClicked("viewerToolbarScreenCapture");
                    activity.onCaptureClick();
                    break;
                case R.id.content_viewer_menu_navigation_comment:
                    activity.lcsClicked("viewerToolbarReply");
                    activity.onCommentClick();
                    break;
                case R.id.content_viewer_menu_navigation_backward:
                    activity.lcsClicked("viewerToolbarPrevChapter");
                    // prevEnabled and nextEnabled come from setArticleNavigationButton, so a
                    // disabled direction never asks the activity to open index -1 or one past the
                    // end.
                    if (prevEnabled) {
                        activity.onArticleClick(articleIndex - 1);
                    }
                    break;
                case R.id.content_viewer_menu_navigation_forward:
                    activity.lcsClicked("viewerToolbarNextChapter");
                    if (nextEnabled) {
                        activity.onArticleClick(articleIndex + 1);
                    }
                    break;
                // The placeholder shown while nothing is bookmarked always asks for a bookmark to
                // be added; the filled icon and the title button below toggle the current state.
                case R.id.content_viewer_menu_bookmark_icon_blank:
                    activity.onBookmarkClick(true);
                    break;
                case R.id.content_viewer_menu_bookmark_icon:
                case R.id.content_viewer_menu_title_bookmark_button:
                    activity.onBookmarkClick(!bookmarked);
                    handler.postDelayed(autoHideRunnable, autoHideDelay);
                    break;

            }
        }
    };

    /**
     * List rows run newest first, so row p is article index count - p - 1: with 10 articles, row 0
     * opens index 9. When the activity returns false the row is marked as selected; otherwise the
     * open panel is closed.
     */
    AdapterView.OnItemClickListener articleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContentViewerActivity activity = (ContentViewerActivity) getContext();
            if (activity != null && articleAdapter != null) {
                if (!activity.onArticleClick(articleAdapter.getCount() - position - 1)) {
                    setArticleSelect(position);
                } else {
                    closeAdditionalMenu();
                }
            }
        }
    };

    Animator.AnimatorListener menuAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            // When the whole menu has just closed, the option row is also collapsed instantly, so
            // the next open shows the title bar with the options folded.
            if (!menuOpen) {
                optionMenuOpen = false;
                if (optionButton != null) {
                    optionButton.setRotation(180f);
                }
                if (optionContainer != null) {
                    optionContainer.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

    /**
     * Hides the option container only after a collapse ends; hiding it earlier would cut the
     * slide-up short.
     */
    Animator.AnimatorListener optionAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!optionMenuOpen && optionContainer != null) {
                optionContainer.setVisibility(View.INVISIBLE);
            }
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

    /**
     * INVISIBLE after collapse keeps the panel from drawing at its off-screen offset while it
     * still keeps its measured size for the next slide-in.
     */
    Animator.AnimatorListener textSettingAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!textSettingOpen) {
                textSettingContainer.setVisibility(View.INVISIBLE);
            }
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

    /**
     * Only clears the animating flag; a closed list stays laid out and visible, just translated
     * one list width to the left.
     */
    Animator.AnimatorListener articleListAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

    private MediaRouteButton castButton;
    private View optionBox;
    private TextView titleText;
    private View titleContainer;
    private View navigationContainer;
    private View optionContainer;
    private View pageSliderContainer;
    private View textSettingContainer;
    private View pageSliderSeparator;
    private View pageSliderPageContainer;
    private View subtitleButton;
    private ListView articleListView;
    private TextView pageCurrentText;
    private TextView pageTotalText;
    private SeekBar pageSeekBar;
    private TextView chapterCurrentText;
    private TextView chapterTotalText;
    private View chapterContainer;
    private ViewStub articleListStub;
    private View articleListLayout;
    private TextView backwardButton;
    private TextView forwardButton;
    private TextView commentCount;
    private ImageView bookmarkIcon;
    private View bookmarkIconBlank;
    private ImageView titleBookmarkButton;
    private ImageView optionButton;
    private ImageView textSettingButton;
    private ImageView navigationListButton;
    private ImageView navigationCaptureButton;
    private ImageView navigationCommentButton;
    private ViewGroup favoriteOption;
    private ViewGroup shareOption;
    private ViewGroup captureOption;
    private ViewGroup rotateOption;
    private ViewGroup autoScrollOption;
    private ViewGroup scrollModeOption;

    private Drawable backDrawable;
    private Drawable forwardDrawable;
    private Drawable lockDrawable;
    private Drawable scrollModeDrawable;
    private Drawable pageModeDrawable;

    private int[] thumbnailSize;

    AbstractContentViewerActivity.ViewerSettings textSetting;

    private Bitmap colorBoxBitmap;
    private Paint paint;
    private Drawable adultIconDrawable;

    /**
     * Opens the menu if needed and replaces any pending close with one twice as long: 3000 * 2 =
     * 6000 ms.
     */
    public void delayMenuClose() {
        open();
        handler.removeCallbacks(autoHideRunnable);
        handler.postDelayed(autoHideRunnable, autoHideDelay * 2);
    }

    /**
     * While a panel or a row selection is active, touches inside an open panel are passed on and
     * everything else is swallowed, returning true in every case so views underneath never get it.
     * Without a panel the normal dispatch result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;

        if (articleListOpen || textSettingOpen || selectMode) {
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            if (isTouchInsideOpenPanel(x, y)) {
                super.dispatchTouchEvent(ev);
            } else {
                // Only the finger-up event closes, so one tap outside peels off exactly one layer
                // through closeAdditionalMenu instead of acting on each down and move event.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    closeAdditionalMenu();
                }
            }
        } else {
            result = super.dispatchTouchEvent(ev);
        }

        return result;
    }

    /**
     * Programmatic setProgress calls from the setMenuPageSlider methods arrive with fromUser false
     * and are ignored, so only drags update pendingSeekPage and the label.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            ContentViewerActivity activity = (ContentViewerActivity)getContext();
            if (activity == null) {
                return;
            }

            // For content types 3 and 4 progress counts seconds, so the label is shown as a time:
            // progress 95 shows "0:01:35".
            if (contentType == 3 || contentType == 4) {
                activity.lcsClicked("viewerPageSelecter");
                pendingSeekPage = Math.max(progress, 0);
                setMenuPageSliderCurrentTime(progress * 1000L);
            } else {
                activity.lcsClicked("viewerPageSelecter");
                pendingSeekPage = Math.max(progress, 0);
                // In right-to-left mode the bar is mirrored, so the label shows max - progress:
                // with max 19, progress 4 shows page index 15, labelled "16". pendingSeekPage
                // keeps the raw progress.
                setMenuPageSliderCurrentPage((scrollMode == 2) ? pageSeekBar.getMax() - pendingSeekPage : pendingSeekPage);
            }
        }
    }

    /**
     * Stops the menu from hiding while a finger is on the slider.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(autoHideRunnable);
    }

    /**
     * Sends a seek only once, on release, rather than on every progress change, then resets the
     * pending value to -1. When the context is null it returns before the auto-hide is posted
     * again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (pendingSeekPage >= 0) {
            ContentViewerActivity activity = (ContentViewerActivity)getContext();
            if (activity == null) {
                return;
            }

            activity.onPageSliderMove(pendingSeekPage);
            pendingSeekPage = -1;
        }
        handler.postDelayed(autoHideRunnable, autoHideDelay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measured heights are still 0 in initViews, so the first real height is only known here.
        if (initialLayoutPending) {
            initialLayoutPending = false;

            // Move the text setting panel down by its own height after the first measure
            textSettingContainer.setTranslationY(textSettingContainer.getMeasuredHeight());
        }
    }

    /**
     * The list is kept by reference, not copied, so cleanUp's clear() also empties the caller's
     * list. If the chapter list has not been inflated yet, ensureArticleList hands this list to
     * the adapter later.
     */
    public void setArticleData(int index, ArrayList<Article> articles) {
        articleIndex = index;
        this.articles = articles;

        if (articleAdapter != null) {
            articleAdapter.setData(this.articles);
        }
    }

    /**
     * Stored for the chapter list that is inflated later; if the list already exists its title and
     * author views are updated now. A null value leaves the earlier text in place.
     */
    public void setTitleData(String title, String authorMemberName) {
        this.title = title;
        this.author = authorMemberName;

        if (articleListLayout != null) {
            TextView titleTextView = (TextView)articleListLayout.findViewById(R.id.content_viewer_article_list_title);
            if (this.title != null) {
                titleTextView.setText(this.title);
            }
            TextView authorTextView = (TextView)articleListLayout.findViewById(R.id.content_viewer_article_list_author);
            if (this.author != null) {
                authorTextView.setText(this.author);
            }
        }
    }

    /**
     * Disables favorite, share and comment in download mode. The comment badge is shown again only
     * if the label set by setCommentCount parses to a positive number and the mode is off; an
     * empty label counts as 0.
     */
    public void setDownloadMode(boolean mode) {
        downloadMode = mode;
        favoriteOption.setEnabled(!mode);
        shareOption.setEnabled(!mode);
        navigationCommentButton.setEnabled(!mode);
        navigationCommentButton.setEnabled(!mode);

        int comment = 0;
        String countString = commentCount.getText().toString();
        if (countString != null && countString.length() > 0) {
            comment = Integer.parseInt(countString);
        }

        if (comment > 0 && !mode) {
            commentCount.setVisibility(View.VISIBLE);
        } else {
            commentCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only a change refreshes the buttons. ensureArticleList reads this type once to choose the
     * text or image list layout, so it must be set before the chapter list is first opened.
     */
    public void setContentType(int type) {
        if (contentType != type) {
            contentType = type;
            updateButtonStates();
        }
    }

    /**
     * Does not refresh anything itself; the flag takes effect at the next updateButtonStates call
     * and when the chapter list is inflated.
     */
    public void setAdult(boolean adult) {
        this.adultContent = adult;
    }

    /**
     * Runs only on an actual change. Swaps the scroll-mode option's label and icon, shows or hides
     * the page slider, moves the text panel to match, sets the slider's direction drawable and
     * chapter area, and then refreshes the buttons.
     */
    public void setScrollMode(int mode) {
        if (scrollMode != mode) {
            scrollMode = mode;

            Resources res = getResources();

            // Both drawables are loaded once and given bounds, as later drawable swaps reuse them.
            if (scrollModeDrawable == null) {
                scrollModeDrawable = res.getDrawable(R.drawable.content_viewer_menu_button_scroll);
                scrollModeDrawable.setBounds(0, 0, scrollModeDrawable.getIntrinsicWidth(), scrollModeDrawable.getIntrinsicHeight());
            }
            if (pageModeDrawable == null) {
                pageModeDrawable = res.getDrawable(R.drawable.content_viewer_menu_button_page);
                pageModeDrawable.setBounds(0, 0, pageModeDrawable.getIntrinsicWidth(), pageModeDrawable.getIntrinsicHeight());
            }
            // Measured height is 0 before the first layout pass, so offsets computed from it are
            // only right once the menu has been measured.
            int pageSliderHeight = pageSliderContainer.getMeasuredHeight();

            // Mode 0 hides the slider. With a 100 px slider and a 300 px panel, an open panel sits
            // at 100 and a closed one at 100 * 2 + 300 = 500.
            if (scrollMode == 0) {
                pageSliderContainer.setVisibility(View.INVISIBLE);
                ((TextView)scrollModeOption.findViewById(R.id.content_viewer_menu_option_scroll_mode_text)).setText(res.getString(R.string.viewer_menu_option_mode_page));
                ((ImageView)scrollModeOption.findViewById(R.id.content_viewer_menu_option_scroll_mode_icon)).setImageDrawable(pageModeDrawable);

                if (textSettingOpen) {
                    textSettingContainer.setTranslationY(pageSliderHeight);
                } else {
                    textSettingContainer.setTranslationY(pageSliderHeight * 2 + textSettingContainer.getMeasuredHeight());
                }
            } else {
                pageSliderContainer.setVisibility(View.VISIBLE);
                ((TextView)scrollModeOption.findViewById(R.id.content_viewer_menu_option_scroll_mode_text)).setText(res.getString(R.string.viewer_menu_option_mode_scroll));
                ((ImageView)scrollModeOption.findViewById(R.id.content_viewer_menu_option_scroll_mode_icon)).setImageDrawable(scrollModeDrawable);

                // With the slider visible, an open panel sits at 0 and a closed one at slider plus
                // panel height, 400 with the numbers above.
                if (textSettingOpen) {
                    textSettingContainer.setTranslationY(0);
                } else {
                    textSettingContainer.setTranslationY(pageSliderHeight + textSettingContainer.getMeasuredHeight());
                }

                // Right-to-left starts the thumb at max, which setMenuPageSliderCurrentPage treats
                // as page 0.
                if (scrollMode == 2) {
                    pageSeekBar.setProgressDrawable(res.getDrawable(R.drawable.page_slider_bar_rtl));
                    pageSeekBar.setProgress(pageSeekBar.getMax());
                } else if (scrollMode == 1) {
                    pageSeekBar.setProgressDrawable(res.getDrawable(R.drawable.page_slider_bar_ltr));
                }
            }

            // Mode 3 adds the chapter counter and separator and narrows the page-number area with
            // smaller right padding to make room.
            if (scrollMode == 3) {
                chapterContainer.setVisibility(View.VISIBLE);
                pageSliderSeparator.setVisibility(View.VISIBLE);

                pageSliderPageContainer.setMinimumWidth(res.getDimensionPixelSize(R.dimen.content_viewer_menu_page_slider_text_width_small));
                pageSliderPageContainer.setPadding(pageSliderPageContainer.getPaddingLeft(), pageSliderPageContainer.getPaddingTop(),
                        res.getDimensionPixelSize(R.dimen.content_viewer_menu_bottom_area_horizontal_padding_small), pageSliderPageContainer.getPaddingBottom());
            } else {
                chapterContainer.setVisibility(View.GONE);
                pageSliderSeparator.setVisibility(View.GONE);

                pageSliderPageContainer.setMinimumWidth(res.getDimensionPixelSize(R.dimen.content_viewer_menu_page_slider_text_width));

                // With the cast button showing, it sits at the right edge, so no extra right
                // padding is added.
                int paddingRight;
                if (castButton != null && castButton.getVisibility() == View.VISIBLE) {
                    paddingRight = 0;
                } else {
                    paddingRight = res.getDimensionPixelSize(R.dimen.content_viewer_menu_bottom_area_horizontal_padding);
                }

                pageSliderPageContainer.setPadding(pageSliderPageContainer.getPaddingLeft(), pageSliderPageContainer.getPaddingTop(),
                        paddingRight, pageSliderPageContainer.getPaddingBottom());
            }

            updateButtonStates();
        }
    }

    /**
     * Only a real change updates the title button and animates the floating icon, so repeating the
     * same value does not replay the animation.
     */
    public void setBookmark(boolean marked) {
        if (bookmarked != marked) {
            bookmarked = marked;

            updateBookmarkState();
            animateBookmarkButton();
        }
    }

    /**
     * Stores the flag and sets the favorite option's selected state.
     */
    public void setFavorite(boolean fav) {
        favorited = fav;
        updateFavoriteState();
    }

    /**
     * The same pattern is used by setAutoScroll: store the flag, update the option's selected
     * state, and show a short toast only when asked.
     */
    public void setAutoRotate(boolean rotate, boolean toast) {
        autoRotate = rotate;
        updateAutoRotateState();

        if (toast) {
            Toast.makeText(getContext(), (autoRotate) ? R.string.toast_detail_menu_rotation_on : R.string.toast_detail_menu_rotation_off, Toast.LENGTH_SHORT).show();
        }
    }

    public void setAutoScroll(boolean scroll, boolean toast) {
        autoScrolling = scroll;
        updateAutoScrollState();

        if (toast) {
            Toast.makeText(getContext(), (autoScrolling) ? R.string.toast_detail_menu_joystick_on : R.string.toast_detail_menu_joystick_off, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Showing the button also marks it selected, so subtitles start out as on from the button's
     * point of view.
     */
    public void useVideoSubtitle(boolean use) {
        if (use) {
            subtitleButton.setVisibility(View.VISIBLE);
            subtitleButton.setSelected(true);
        } else {
            subtitleButton.setVisibility(View.GONE);
            subtitleButton.setSelected(false);
        }
    }

    /**
     * When not live, all six option entries are disabled; setting live again runs the content-type
     * rules in updateButtonStates.
     */
    public void setLive(boolean live) {
        liveMode = live;
        updateButtonStates();
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    /**
     * applyTextSettings only appends cells to the five strips, so each call adds another full set
     * after any existing ones; the settings object is also used by the strips' scroll callbacks.
     */
    public void setTextSetting(AbstractContentViewerActivity.ViewerSettings settings) {
        textSetting = settings;
        applyTextSettings();
    }

    /**
     * Only content types 3 and 4 schedule the auto-hide here and bring back the video overlays;
     * for other types the menu stays open until a click or slider release posts the timer.
     */
    public void open() {
        if (!menuOpen) {
            menuOpen = true;
            animateMenu();

            if (contentType == 3 || contentType == 4) {
                handler.postDelayed(autoHideRunnable, autoHideDelay);

                if (videoOverlayViews != null) {
                    for (ImageView overlay : videoOverlayViews) {
                        overlay.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * For content types 3 and 4 the pending close is cancelled and the overlays are hidden
     * together with the menu.
     */
    public void close() {
        if (menuOpen) {
            menuOpen = false;
            animateMenu();

            if (contentType == 3 || contentType == 4) {
                handler.removeCallbacks(autoHideRunnable);

                if (videoOverlayViews != null) {
                    for (ImageView overlay : videoOverlayViews) {
                        overlay.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Only a change animates, so repeated calls do not restart the slide.
     */
    public void openOptionMenu() {
        if (!optionMenuOpen) {
            optionMenuOpen = true;
            animateOptionMenu();
        }
    }

    /**
     * Without animation the end state of optionAnimationListener is applied at once: button turned
     * 180 degrees, container hidden, animating cleared.
     */
    public void closeOptionMenu(boolean animation) {
        if (optionMenuOpen) {
            optionMenuOpen = false;
            if (animation) {
                animateOptionMenu();
            } else {
                if (optionButton != null) {
                    optionButton.setRotation(180f);
                }
                if (optionContainer != null) {
                    optionContainer.setVisibility(View.INVISIBLE);
                }
                animating = false;
            }
        }
    }

    /**
     * The prefix depends on videoPreviewMode at the time of the call; setVideoPreviewMode does not
     * change the title, so the title should be set after the mode.
     */
    public void setMenuTitle(String newTitle) {
        if (videoPreviewMode) {
            newTitle = getContext().getString(R.string.video_preview_prefix) + " " + newTitle;
        }
        titleText.setText(newTitle);
    }

    /**
     * chapterIndex is zero-based and shown plus one. The slider range is 0 to pageCount - 1, so 20
     * pages give max 19.
     */
    public void setMenuPageSliderTotalPageCount(int pageCount, int chapterIndex, int chapterCount) {
        pageTotalText.setText(Integer.toString(pageCount));
        chapterCurrentText.setText(Integer.toString(chapterIndex + 1));
        chapterTotalText.setText(Integer.toString(chapterCount));
        pageSeekBar.setMax(pageCount - 1);
    }

    /**
     * Same page range as the chapter version, without touching the chapter counters.
     */
    public void setMenuPageSliderTotalPageCount(int pageCount) {
        pageTotalText.setText(Integer.toString(pageCount));
        pageSeekBar.setMax(pageCount - 1);
    }

    /**
     * currentPage is zero-based; the label shows it plus one. In right-to-left mode the thumb is
     * mirrored: max 19 and page 3 give progress 16 and label "4".
     */
    public void setMenuPageSliderCurrentPage(int currentPage) {
        pageCurrentText.setText(Integer.toString(currentPage + 1));
        if (scrollMode == 2) {
            pageSeekBar.setProgress(pageSeekBar.getMax() - currentPage);
        } else {
            pageSeekBar.setProgress(currentPage);
        }
    }

    /**
     * Slider units are whole seconds: 95500 ms gives max 95 and the label "0:01:35".
     */
    public void setMenuPageSliderTotalTime(long millis) {
        pageTotalText.setText(dateFormat.format(new Date(millis)));
        pageSeekBar.setMax((int)(millis / 1000));
    }

    /**
     * Milliseconds are cut down to whole seconds for the progress, so 1999 ms sets progress 1.
     */
    public void setMenuPageSliderCurrentTime(long millis) {
        pageCurrentText.setText(dateFormat.format(new Date(millis)));
        pageSeekBar.setProgress((int)(millis / 1000));
    }

    /**
     * Keeps the overlay list by reference so open and close can show and hide each overlay;
     * cleanUp clears this same list.
     */
    public void startVideoPlay(ArrayList<ImageView> overlays) {
        if (contentType == 3 || contentType == 4) {
            handler.postDelayed(autoHideRunnable, autoHideDelay);
        }
        videoOverlayViews = overlays;
    }

    /**
     * Zero or negative hides the badge; larger counts are capped, so 12345 shows "9999". Download
     * mode is not checked here.
     */
    public void setCommentCount(int count) {
        if (count <= 0) {
            commentCount.setVisibility(View.INVISIBLE);
        } else {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(Integer.toString(Math.min(9999, count)));
        }
    }

    /**
     * Stores which neighbours exist for the navigation click handler, then picks arrow or lock
     * icons. A lock replaces the back arrow when currentReading is set and the forward arrow when
     * nextLocked is set; a disabled direction always shows the plain arrow.
     */
    public void setArticleNavigationButton(boolean prev, boolean next, boolean currentReading, boolean nextLocked) {
        prevEnabled = prev;
        nextEnabled = next;

        Resources res = getResources();
        // setCompoundDrawables draws nothing without bounds, so each drawable gets its intrinsic
        // size when it is first loaded.
        if (backDrawable == null) {
            backDrawable = res.getDrawable(R.drawable.content_viewer_menu_nav_back);
            backDrawable.setBounds(0, 0, backDrawable.getIntrinsicWidth(), backDrawable.getIntrinsicHeight());
        }
        if (forwardDrawable == null) {
            forwardDrawable = res.getDrawable(R.drawable.content_viewer_menu_nav_forward);
            forwardDrawable.setBounds(0, 0, forwardDrawable.getIntrinsicWidth(), forwardDrawable.getIntrinsicHeight());
        }
        if (lockDrawable == null) {
            lockDrawable = res.getDrawable(R.drawable.view_lock);
            lockDrawable.setBounds(0, 0, lockDrawable.getIntrinsicWidth(), lockDrawable.getIntrinsicHeight());
        }

        if (prevEnabled) {
            backwardButton.setEnabled(true);
            if (currentReading) {
                backwardButton.setCompoundDrawables(lockDrawable, null, null, null);
            } else {
                backwardButton.setCompoundDrawables(backDrawable, null, null, null);
            }
        } else {
            backwardButton.setCompoundDrawables(backDrawable, null, null, null);
            backwardButton.setEnabled(false);
        }

        if (nextEnabled) {
            forwardButton.setEnabled(true);
            if (nextLocked) {
                forwardButton.setCompoundDrawables(null, null, lockDrawable, null);
            } else {
                forwardButton.setCompoundDrawables(null, null, forwardDrawable, null);
            }
        } else {
            forwardButton.setCompoundDrawables(null, null, forwardDrawable, null);
            forwardButton.setEnabled(false);
        }
    }

    /**
     * Closes only the topmost layer, in the order row selection, chapter list, text panel, and
     * reports whether anything was closed. The text panel is closed by replaying its own click,
     * which toggles the flag, animates and reposts the auto-hide.
     */
    public boolean closeAdditionalMenu() {
        boolean closed = false;
        if (selectMode) {
            ContentViewerActivity activity = (ContentViewerActivity)getContext();
            activity.clearSelectMode();
            closed = true;
        } else if (articleListOpen) {
            articleListOpen = false;
            animateArticleList();

            // Both flags are false by this point when only the list was open, so the auto-hide is
            // posted for the menu itself.
            if (!articleListOpen && !textSettingOpen) {
                handler.postDelayed(autoHideRunnable, autoHideDelay);
            }
            closed = true;
        } else if (textSettingOpen) {
            settingsClickListener.onClick(textSettingButton);
            closed = true;
        }
        return closed;
    }

    /**
     * Unlike closeAdditionalMenu, every open layer is closed in one call; closing the list here
     * does not post the auto-hide.
     */
    public void closeAllAdditionalMenu() {
        if (selectMode) {
            ContentViewerActivity activity = (ContentViewerActivity) getContext();
            activity.clearSelectMode();
        }
        if (articleListOpen) {
            articleListOpen = false;
            animateArticleList();
        }
        if (textSettingOpen) {
            settingsClickListener.onClick(textSettingButton);
        }
    }

    /**
     * selectMode follows only the sign of position, while the adapter highlights a row only if its
     * article needs purchase, so the mode can be on with no row marked.
     */
    public void setArticleSelect(int position) {
        if (position < 0) {
            selectMode = false;
        } else {
            selectMode = true;
        }

        if (articleAdapter != null) {
            articleAdapter.setSelectPosition(position);
        }
    }

    /**
     * Clears both the adapter highlight and the touch-routing mode.
     */
    public void clearArticleSelect() {
        if (articleAdapter != null) {
            articleAdapter.setSelectPosition(-1);
        }
        selectMode = false;
    }

    /**
     * Read while list rows are bound, so rows already on screen change only when they are bound
     * again.
     */
    public void setFixedChargeUse(boolean fixed) {
        fixedChargeUse = fixed;
    }

    /**
     * The flag is written on the calling thread, and the view work runs through runOnUiThread,
     * reading the flag when the runnable runs. On a change, the bottom views jump straight to
     * their open or closed offset without animating.
     */
    public void setVideoPreviewMode(final boolean preview) {
        final boolean changed = videoPreviewMode != preview;
        videoPreviewMode = preview;

        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The navigation bar is collapsed by setting its height to 0 in preview mode and
                // restored from its dimension otherwise.
                RelativeLayout.LayoutParams navigationParams = (RelativeLayout.LayoutParams) navigationContainer.getLayoutParams();
                if (videoPreviewMode) {
                    navigationParams.height = 0;
                    if (optionBox != null) {
                        optionBox.setVisibility(View.GONE);
                    }
                } else {
                    navigationParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.content_viewer_menu_navigation_height);
                    if (optionBox != null) {
                        optionBox.setVisibility(View.VISIBLE);
                    }
                }

                navigationContainer.setLayoutParams(navigationParams);

                // Closed offset is navigation height plus slider (unless mode 0) plus open text
                // panel: a 120 px bar, 100 px slider in mode 1 and a closed panel give 220.
                if (changed) {
                    int pageSliderHeight = pageSliderContainer.getMeasuredHeight();
                    int offset = navigationParams.height;
                    if (scrollMode != 0) {
                        offset += pageSliderHeight;
                    }
                    if (textSettingOpen) {
                        offset += textSettingContainer.getMeasuredHeight();
                    }
                    navigationContainer.setTranslationY(menuOpen ? 0 : offset);

                    if (scrollMode != 0) {
                        pageSliderContainer.setTranslationY(menuOpen ? 0 : offset);
                    }
                }
            }
        });
    }

    /**
     * Pausing cancels the pending close so the menu stays visible while stopped; resuming does
     * nothing here.
     */
    public void changeVideoButtonPlayState(boolean playing) {
        if (!playing) {
            handler.removeCallbacks(autoHideRunnable);
        }
    }

    /**
     * May be null if the inflated layout has no cast button.
     */
    public MediaRouteButton getMediaRouteButton() {
        return castButton;
    }

    /**
     * Unlike setScrollMode, which keeps the other paddings, this resets left, top and bottom
     * padding to 0.
     */
    public void changeMediaRouteButtonVisibility(boolean visible) {
        if (castButton != null) {
            Resources res = getResources();
            if (visible) {
                castButton.setVisibility(View.VISIBLE);
                pageSliderPageContainer.setPadding(0, 0, 0, 0);
            } else {
                castButton.setVisibility(View.GONE);
                pageSliderPageContainer.setPadding(0, 0,
                        res.getDimensionPixelSize(R.dimen.content_viewer_menu_bottom_area_horizontal_padding), 0);
            }
        }
    }

    /**
     * Cancels the pending close, empties the shared overlay and article lists, drops every view
     * and bitmap field and removes the inflated layout. Most setters dereference these fields
     * without null checks, so they must not be called afterwards.
     */
    public void cleanUp() {
        handler.removeCallbacks(autoHideRunnable);
        if (videoOverlayViews != null) {
            videoOverlayViews.clear();
        }
        if (articles != null) {
            articles.clear();
        }
        titleText = null;
        pageCurrentText = null;
        pageTotalText = null;
        chapterCurrentText = null;
        chapterTotalText = null;
        pageSliderPageContainer = null;
        chapterContainer = null;
        pageSliderSeparator = null;
        bookmarkIcon = null;
        bookmarkIconBlank = null;
        optionButton = null;
        textSettingButton = null;

        titleContainer = null;
        optionBox = null;
        navigationContainer = null;
        optionContainer = null;
        pageSliderContainer = null;
        textSettingContainer = null;
        titleBookmarkButton = null;
        favoriteOption = null;
        shareOption = null;
        captureOption = null;
        rotateOption = null;
        autoScrollOption = null;
        scrollModeOption = null;
        navigationListButton = null;
        navigationCaptureButton = null;
        navigationCommentButton = null;
        backwardButton = null;
        forwardButton = null;
        commentCount = null;
        textSizeSpinner = null;
        lineSpaceSpinner = null;
        themeSpinner = null;
        textColorSpinner = null;
        bgColorSpinner = null;
        castButton = null;
        articleListStub = null;
        articleListLayout = null;
        backDrawable = null;
        forwardDrawable = null;
        lockDrawable = null;
        scrollModeDrawable = null;
        pageModeDrawable = null;
        textSetting = null;
        articleListView = null;
        pageSeekBar = null;
        subtitleButton = null;
        colorBoxBitmap = null;
        paint = null;
        adultIconDrawable = null;

        removeAllViews();
    }


    /**
     * All three constructors build the same view tree through initViews.
     */
    public ContentViewerMenu(Context context) {
        super(context);

        initViews();
    }

    public ContentViewerMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public ContentViewerMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        // GMT+0 lets dateFormat show durations as elapsed time instead of shifting them by the
        // device's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Resources res = getResources();

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so every lookup and listener is set up before addView near
        // the end.
        View root = inflater.inflate(R.layout.content_viewer_menu, this, false);

        // A null model leaves partnershipInfo null, which selects the default share icon and text
        // further down.
        ComicoModel model = ((ComicoApplication)getContext().getApplicationContext()).getModel();
        if (null != model)
            partnershipInfo = model.getPartnershipInfo();

        ContentViewerOptionBar optionBar = (ContentViewerOptionBar)root.findViewById(R.id.content_viewer_menu_option_bar);
        if (null != optionBar)
            optionBar.setTopPadding(res.getDimensionPixelSize(R.dimen.comico_block_vertical_padding));

        castButton = (MediaRouteButton)root.findViewById(R.id.content_viewer_menu_cast_video_button);

        // Width and height in pixels, added to thumbnail URLs by the adapter to request a small
        // resized image.
        thumbnailSize = new int[2];
        thumbnailSize[0] = res.getDimensionPixelSize(R.dimen.square_thumbnail_width);
        thumbnailSize[1] = res.getDimensionPixelSize(R.dimen.square_thumbnail_height);

        // Held as a stub until the chapter list is first opened; ensureArticleList chooses its
        // layout then.
        articleListStub = (ViewStub)root.findViewById(R.id.content_viewer_menu_article_list);
        titleText = (TextView) root.findViewById(R.id.content_viewer_menu_title);
        pageTotalText = (TextView) root.findViewById(R.id.content_viewer_menu_page_slider_text_total);
        pageCurrentText = (TextView) root.findViewById(R.id.content_viewer_menu_page_slider_text_current);
        chapterCurrentText = (TextView) root.findViewById(R.id.content_viewer_menu_page_slider_chapter_current);
        chapterTotalText = (TextView) root.findViewById(R.id.content_viewer_menu_page_slider_chapter_total);
        pageSliderPageContainer = (View) root.findViewById(R.id.content_viewer_menu_page_slider_page_container);
        pageSliderSeparator = (View) root.findViewById(R.id.content_viewer_menu_page_slider_container_separator);

        chapterContainer = (View) root.findViewById(R.id.content_viewer_menu_page_slider_chapter_container);
        // Opens the table of contents only while the activity is not paused.
        chapterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentViewerActivity activity = (ContentViewerActivity)getContext();

                if (activity != null && !activity.isPaused()) {
                    activity.showTableOfContentDialog();
                }
            }
        });

        titleContainer = root.findViewById(R.id.content_viewer_menu_title_container);
        optionBox = titleContainer.findViewById(R.id.content_viewer_menu_option_box);
        navigationContainer = root.findViewById(R.id.content_viewer_menu_navigation_container);
        optionContainer = root.findViewById(R.id.content_viewer_menu_option_container);
        pageSliderContainer = root.findViewById(R.id.content_viewer_menu_page_slider_container);
        textSettingContainer = root.findViewById(R.id.content_viewer_menu_text_setting_container);
        bookmarkIcon = (ImageView) root.findViewById(R.id.content_viewer_menu_bookmark_icon);
        bookmarkIconBlank = root.findViewById(R.id.content_viewer_menu_bookmark_icon_blank);
        bookmarkIcon.setOnClickListener(actionClickListener);
        bookmarkIconBlank.setOnClickListener(actionClickListener);

        optionButton = (ImageView)root.findViewById(R.id.content_viewer_menu_title_option_button);
        textSettingButton = (ImageView)root.findViewById(R.id.content_viewer_menu_navigation_text_setting);
        optionButton.setOnClickListener(settingsClickListener);
        textSettingButton.setOnClickListener(settingsClickListener);

        pageSeekBar = (SeekBar) root.findViewById(R.id.content_viewer_menu_page_slider_seekbar);
        pageSeekBar.setOnSeekBarChangeListener(this);

        subtitleButton = (View)root.findViewById(R.id.content_viewer_menu_subtitle_button);
        // Flips the button's selected state and reports the new state, so the button itself holds
        // the subtitle on/off value.
        subtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enable = !subtitleButton.isSelected();

                subtitleButton.setSelected(enable);

                ContentViewerActivity activity = (ContentViewerActivity)getContext();
                if (activity != null) {
                    activity.onCaptionClick(enable);
                }
            }
        });

        titleBookmarkButton =(ImageView) root.findViewById(R.id.content_viewer_menu_title_bookmark_button);
        favoriteOption = (ViewGroup) root.findViewById(R.id.content_viewer_menu_option_favorite);
        shareOption = (ViewGroup) root.findViewById(R.id.content_viewer_menu_option_share);
        captureOption = (ViewGroup) root.findViewById(R.id.content_viewer_menu_option_capture);
        rotateOption = (ViewGroup) root.findViewById(R.id.content_viewer_menu_option_rotate);
        autoScrollOption = (ViewGroup) root.findViewById(R.id.content_viewer_menu_option_auto_scroll);
        scrollModeOption = (ViewGroup) root.findViewById(R.id.content_viewer_menu_option_scroll_mode);
        titleBookmarkButton .setOnClickListener(actionClickListener);
        favoriteOption.setOnClickListener(actionClickListener);
        shareOption.setOnClickListener(actionClickListener);
        captureOption.setOnClickListener(actionClickListener);
        rotateOption.setOnClickListener(actionClickListener);
        autoScrollOption.setOnClickListener(actionClickListener);
        scrollModeOption.setOnClickListener(actionClickListener);

        // With valid partnership info the share icon and text from the layout are kept; otherwise
        // the standard share icon and label replace them.
        if (null == partnershipInfo || !partnershipInfo.isValid) {
            ((ImageView) shareOption.findViewById(R.id.content_viewer_menu_option_share_icon)).setImageResource(R.drawable.content_viewer_menu_button_share);
            ((TextView) shareOption.findViewById(R.id.content_viewer_menu_option_share_text)).setText(R.string.share);
        }

        navigationListButton = (ImageView) root.findViewById(R.id.content_viewer_menu_navigation_list);
        navigationCaptureButton = (ImageView) root.findViewById(R.id.content_viewer_menu_navigation_capture);
        navigationCommentButton = (ImageView) root.findViewById(R.id.content_viewer_menu_navigation_comment);
        backwardButton = (TextView) root.findViewById(R.id.content_viewer_menu_navigation_backward);
        forwardButton = (TextView) root.findViewById(R.id.content_viewer_menu_navigation_forward);
        commentCount = (TextView) root.findViewById(R.id.content_viewer_menu_navigation_comment_count);
        navigationListButton.setOnClickListener(actionClickListener);
        navigationCaptureButton.setOnClickListener(actionClickListener);
        navigationCommentButton.setOnClickListener(actionClickListener);
        backwardButton.setOnClickListener(actionClickListener);
        forwardButton.setOnClickListener(actionClickListener);

        root.findViewById(R.id.content_viewer_menu_title_back_button).setOnClickListener(actionClickListener);

        textSizeSpinner = (HorizontalScrollView) root.findViewById(R.id.content_viewer_menu_text_size_spinner);
        lineSpaceSpinner = (HorizontalScrollView) root.findViewById(R.id.content_viewer_menu_line_space_spinner);
        themeSpinner = (HorizontalScrollView) root.findViewById(R.id.content_viewer_menu_theme_spinner);
        textColorSpinner = (HorizontalScrollView) root.findViewById(R.id.content_viewer_menu_text_color_spinner);
        bgColorSpinner = (HorizontalScrollView) root.findViewById(R.id.content_viewer_menu_bg_color_spinner);

        itemMargin = res.getDimensionPixelSize(R.dimen.content_viewer_menu_setting_list_item_horizontal_margin) + 1;
        itemWidth = res.getDimensionPixelSize(R.dimen.content_viewer_menu_setting_spinner_item_width) + 2;
        itemHeight = res.getDimensionPixelSize(R.dimen.content_viewer_menu_setting_spinner_item_height);

        // The same left and right margin of itemMargin is applied to all five strips.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)textSizeSpinner.getLayoutParams();
        params.leftMargin = itemMargin;
        params.rightMargin = itemMargin;
        textSizeSpinner.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams)lineSpaceSpinner.getLayoutParams();
        params.leftMargin = itemMargin;
        params.rightMargin = itemMargin;
        lineSpaceSpinner.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams)themeSpinner.getLayoutParams();
        params.leftMargin = itemMargin;
        params.rightMargin = itemMargin;
        themeSpinner.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams)textColorSpinner.getLayoutParams();
        params.leftMargin = itemMargin;
        params.rightMargin = itemMargin;
        textColorSpinner.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams)bgColorSpinner.getLayoutParams();
        params.leftMargin = itemMargin;
        params.rightMargin = itemMargin;
        bgColorSpinner.setLayoutParams(params);

        textSizeSpinner.setUsePaddingWithAdjust(false);
        lineSpaceSpinner.setUsePaddingWithAdjust(false);
        themeSpinner.setUsePaddingWithAdjust(false);
        textColorSpinner.setUsePaddingWithAdjust(false);
        bgColorSpinner.setUsePaddingWithAdjust(false);

        // Idle position rounds up to a cell: itemWidth 100 and offset 250 give (250 + 99) / 100 =
        // 3. A spring-back target divides down, 300 giving 3. textSetting must be set before the
        // user scrolls.
        textSizeSpinner.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateChange(int state, int currentPosition) {
                if (state == SCROLL_STATE_IDLE) {
                    textSetting.changeTextSize((currentPosition + itemWidth - 1) / itemWidth);
                }
            }

            @Override
            public void onSpringBack(int fromPos, int toPos) {
                textSetting.changeTextSize(toPos/itemWidth);
            }

            @Override
            public void onScroll(int scrollX, int scrollY) {

            }
        });
        // Same cell mapping as the text-size strip, applied to the line-spacing index.
        lineSpaceSpinner.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateChange(int state, int currentPosition) {
                if (state == SCROLL_STATE_IDLE) {
                    textSetting.changeLineSpacing((currentPosition + itemWidth - 1) / itemWidth);
                }
            }

            @Override
            public void onSpringBack(int fromPos, int toPos) {
                textSetting.changeLineSpacing(toPos / itemWidth);
            }

            @Override
            public void onScroll(int scrollX, int scrollY) {

            }
        });
        // Same cell mapping, applied to the theme index.
        themeSpinner.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateChange(int state, int currentPosition) {
                if (state == SCROLL_STATE_IDLE) {
                    textSetting.changeTheme((currentPosition + itemWidth - 1) / itemWidth);
                }
            }

            @Override
            public void onSpringBack(int fromPos, int toPos) {
                textSetting.changeTheme(toPos/itemWidth);
            }

            @Override
            public void onScroll(int scrollX, int scrollY) {

            }
        });
        // Same cell mapping, applied to the text-colour index.
        textColorSpinner.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateChange(int state, int currentPosition) {
                if (state == SCROLL_STATE_IDLE) {
                    textSetting.changeTextColor((currentPosition + itemWidth - 1) / itemWidth);
                }
            }

            @Override
            public void onSpringBack(int fromPos, int toPos) {
                textSetting.changeTextColor(toPos/itemWidth);
            }

            @Override
            public void onScroll(int scrollX, int scrollY) {

            }
        });
        // Same cell mapping, applied to the background-colour index.
        bgColorSpinner.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateChange(int state, int currentPosition) {
                if (state == SCROLL_STATE_IDLE) {
                    textSetting.changeBgColor((currentPosition + itemWidth - 1) / itemWidth);
                }
            }

            @Override
            public void onSpringBack(int fromPos, int toPos) {
                textSetting.changeBgColor(toPos/itemWidth);
            }

            @Override
            public void onScroll(int scrollX, int scrollY) {

            }
        });

        // Each left and right arrow pair shares spinnerArrowListener, which tells them apart by
        // view id.
        root.findViewById(R.id.content_viewer_menu_text_size_left).setOnClickListener(spinnerArrowListener);
        root.findViewById(R.id.content_viewer_menu_text_size_right).setOnClickListener(spinnerArrowListener);
        root.findViewById(R.id.content_viewer_menu_line_space_left).setOnClickListener(spinnerArrowListener);
        root.findViewById(R.id.content_viewer_menu_line_space_right).setOnClickListener(spinnerArrowListener);
        root.findViewById(R.id.content_viewer_menu_theme_left).setOnClickListener(spinnerArrowListener);
        root.findViewById(R.id.content_viewer_menu_theme_right).setOnClickListener(spinnerArrowListener);
        root.findViewById(R.id.content_viewer_menu_text_color_left).setOnClickListener(spinnerArrowListener);
        root.findViewById(R.id.content_viewer_menu_text_color_right).setOnClickListener(spinnerArrowListener);
        root.findViewById(R.id.content_viewer_menu_bg_color_left).setOnClickListener(spinnerArrowListener);
        root.findViewById(R.id.content_viewer_menu_bg_color_right).setOnClickListener(spinnerArrowListener);

        addView(root);

        bookmarkIconHeight = bookmarkIcon.getDrawable().getIntrinsicHeight();

        // Starts with the floating bookmark hidden above its resting place and the placeholder
        // gone, since the menu starts open; the text panel starts INVISIBLE.
        bookmarkIcon.setTranslationY(-bookmarkIconHeight);
        bookmarkIconBlank.setVisibility(View.GONE);
        textSettingContainer.setVisibility(View.INVISIBLE);
        // Calls run bottom to top, so the chapter-list stub ends up drawn above the bars and
        // receives touches first.
        titleContainer.bringToFront();
        pageSliderContainer.bringToFront();
        navigationContainer.bringToFront();
        articleListStub.bringToFront();
    }

    /**
     * Moves the top group up and the bottom group down, or both back to 0 when opening, in one 400
     * ms set. Offsets are computed from current measured heights and flags, so they must be read
     * after those flags are updated.
     */
    private void animateMenu() {
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(accelerator);
        set.setDuration(400);

        // Top offset: a 150 px title with a 200 px expanded option row gives -350, moving the
        // option row together with the title.
        int offset = titleContainer.getMeasuredHeight();
        if (optionMenuOpen) {
            offset += optionContainer.getMeasuredHeight();
        }

        AnimatorSet.Builder builder = set.play(menuOpen ? ObjectAnimator.ofFloat(titleContainer, "translationY", 0)
                : ObjectAnimator.ofFloat(titleContainer, "translationY", -offset));
        if (optionMenuOpen) {
            builder.with(menuOpen ? ObjectAnimator.ofFloat(optionContainer, "translationY", 0)
                    : ObjectAnimator.ofFloat(optionContainer, "translationY", -offset));
        }

        int pageSliderHeight = pageSliderContainer.getMeasuredHeight();

        // Bottom offset: a 120 px bar, a 100 px slider outside mode 0 and a 300 px open panel give
        // 520 for both bar and slider.
        offset = navigationContainer.getMeasuredHeight();
        if (scrollMode != 0) {
            offset += pageSliderHeight;
        }
        if (textSettingOpen) {
            offset += textSettingContainer.getMeasuredHeight();
        }
        builder.with(menuOpen ? ObjectAnimator.ofFloat(navigationContainer, "translationY", 0)
                : ObjectAnimator.ofFloat(navigationContainer, "translationY", offset));
        if (scrollMode != 0) {
            builder.with(menuOpen ? ObjectAnimator.ofFloat(pageSliderContainer, "translationY", 0)
                    : ObjectAnimator.ofFloat(pageSliderContainer, "translationY", offset));
            // When the slider moves with the bar, the panel's own extra shift is dropped; in mode
            // 0 it keeps the slider height, so an open panel returns to 100 and a closed one goes
            // to 420 + 100 = 520.
            pageSliderHeight = 0;
        }

        if (textSettingOpen) {
            builder.with(menuOpen ? ObjectAnimator.ofFloat(textSettingContainer, "translationY", pageSliderHeight)
                    : ObjectAnimator.ofFloat(textSettingContainer, "translationY", offset + pageSliderHeight));
        }

        // The floating bookmark is animated only when bookmarked: it drops into view as the menu
        // closes, unless in preview mode, and hides again as the menu opens.
        if (bookmarked) {
            builder.with(!menuOpen && bookmarked && !videoPreviewMode ? ObjectAnimator.ofFloat(bookmarkIcon, "translationY", 0)
                    : ObjectAnimator.ofFloat(bookmarkIcon, "translationY", -bookmarkIcon.getMeasuredHeight()));
        }

        // The placeholder is shown whenever the menu is closed without a bookmark, so a tap there
        // can add one.
        if (!menuOpen && !bookmarked) {
            bookmarkIconBlank.setVisibility(View.VISIBLE);
        } else {
            bookmarkIconBlank.setVisibility(View.GONE);
        }

        // On close, the listener also folds the option row so the next open starts collapsed.
        set.addListener(menuAnimationListener);
        set.start();
    }

    /**
     * Slides the list between 0 and minus its width. When opening, it also scrolls to the current
     * article's reversed row: 10 articles and index 2 give row 7.
     */
    private void animateArticleList() {
        // Skipped only when opening before the list exists; closing runs even without checking the
        // layout.
        if (!articleListOpen || articleListLayout != null) {
            animating = true;
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(articleListLayout, "translationX", articleListOpen ? 0 : -articleListWidth);
            translationAnimator.addListener(articleListAnimationListener);
            translationAnimator.setInterpolator(accelerator);
            translationAnimator.setDuration(400);
            translationAnimator.start();

            if (articleListOpen && articles != null && articles.size() > 0) {
                articleListView.setSelection(articles.size() - articleIndex - 1);
            }
        }
    }

    /**
     * Animates only the floating bookmark, not the whole menu: down to 0 when bookmarked with the
     * menu closed and no preview, otherwise up by its height.
     */
    private void animateBookmarkButton() {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(bookmarkIcon, "translationY", bookmarked && !menuOpen && !videoPreviewMode ? 0 : -bookmarkIconHeight);
        translationAnimator.setInterpolator(accelerator);
        translationAnimator.setDuration(400);
        translationAnimator.start();

        if (!bookmarked && !menuOpen && !videoPreviewMode) {
            bookmarkIconBlank.setVisibility(View.VISIBLE);
        } else {
            bookmarkIconBlank.setVisibility(View.GONE);
        }
    }

    /**
     * The button is turned 0 degrees when expanded and 180 when collapsed. The container is made
     * visible before expanding and hidden by the listener after collapsing.
     */
    private void animateOptionMenu() {
        if (optionMenuOpen) {
            if (optionButton != null) {
                optionButton.setRotation(0f);
            }
            optionContainer.setVisibility(View.VISIBLE);
        } else if (optionButton != null) {
            optionButton.setRotation(180f);
        }

        animating = true;
        ObjectAnimator expandCollapseAnimator = ObjectAnimator.ofFloat(optionContainer, "translationY", optionMenuOpen ? 0 : -optionContainer.getMeasuredHeight());
        expandCollapseAnimator.setInterpolator(accelerator);
        expandCollapseAnimator.setDuration(400);
        expandCollapseAnimator.addListener(optionAnimationListener);
        expandCollapseAnimator.start();
    }

    /**
     * Inflates the chapter list once and creates its adapter once; the adapter then takes the list
     * given to setArticleData.
     */
    private void ensureArticleList() {
        if (articleListLayout == null && articleListStub != null) {
            Resources res = getResources();
            // Content type 2 gets the text list layout and width, every other type the image list;
            // this choice is never revisited.
            if (contentType == 2) {
                articleListWidth = res.getDimensionPixelSize(R.dimen.content_viewer_article_list_text_width);
                articleListStub.setLayoutResource(R.layout.content_viewer_article_list_text);
            } else {
                articleListWidth = res.getDimensionPixelSize(R.dimen.content_viewer_article_list_image_width);
                articleListStub.setLayoutResource(R.layout.content_viewer_article_list_image);
            }
            // The width is set on the stub's layout params before inflating, so the inflated list
            // takes that width.
            articleListStub.getLayoutParams().width = articleListWidth;

            // Starts translated by its full width so the open animation slides it in from the left
            // edge.
            articleListLayout = articleListStub.inflate();
            articleListLayout.setTranslationX(-articleListWidth);
            // A ViewStub can inflate only once, so dropping it here also stops any second
            // inflation.
            articleListStub = null;

            TextView titleTextView = (TextView)articleListLayout.findViewById(R.id.content_viewer_article_list_title);
            if (title != null) {
                titleTextView.setText(title);
            }
            // The adult icon is added before the title only when the app-wide feature flag and
            // this content's adult flag are both set.
            if(AppConstants.USE_ADULT_FEATURE) {
                if (adultContent) {
                    if (adultIconDrawable == null) {
                        adultIconDrawable = res.getDrawable(R.drawable.icon_adult);
                        adultIconDrawable.setBounds(0, 0, adultIconDrawable.getIntrinsicWidth(), adultIconDrawable.getIntrinsicHeight());
                    }
                    titleTextView.setCompoundDrawables(adultIconDrawable, null, null, null);
                }
            }

            TextView authorTextView = (TextView)articleListLayout.findViewById(R.id.content_viewer_article_list_author);
            if (author != null) {
                authorTextView.setText(author);
            }
        }

        if (articleAdapter == null) {
            articleListView = (ListView)articleListLayout.findViewById(R.id.content_viewer_article_list_listview);
            articleListView.setOnItemClickListener(articleClickListener);
            articleAdapter = new ArticleListAdapter();

            articleAdapter.setData(articles);
            articleListView.setAdapter(articleAdapter);
        }
    }

    /**
     * Acts only on a change. Opening inflates the list and tells the activity; the opening click
     * has already removed the auto-hide, so the menu stays while the list is open. Closing posts
     * the auto-hide again.
     */
    private void setArticleListOpen(boolean open) {
        if (articleListOpen != open) {
            articleListOpen = open;
            if (articleListOpen) {
                ensureArticleList();

                final ContentViewerActivity activity = (ContentViewerActivity)getContext();
                if (activity != null) {
                    // runOnUiThread runs at once when already on the UI thread, so the activity
                    // hears of the open before the slide starts.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.onArticleListOpen();
                        }
                    });
                }

            } else {
                handler.postDelayed(autoHideRunnable, autoHideDelay);
            }

            animateArticleList();
        }
    }

    /**
     * Updates the title button and placeholder. While the menu is closed, animateMenu will not
     * run, so the floating icon is animated here to match the new state.
     */
    private void updateBookmarkState() {
        if (bookmarked) {
            titleBookmarkButton.setSelected(true);
        } else {
            titleBookmarkButton.setSelected(false);
        }

        if (!menuOpen && !bookmarked) {
            bookmarkIconBlank.setVisibility(View.VISIBLE);
        } else {
            bookmarkIconBlank.setVisibility(View.GONE);
        }

        if (!menuOpen) {
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(bookmarkIcon, "translationY", bookmarked && !videoPreviewMode ? 0 : -bookmarkIcon.getMeasuredHeight());
            translationAnimator.setInterpolator(accelerator);
            translationAnimator.setDuration(400);
            translationAnimator.start();
        }
    }

    /**
     * updateAutoRotateState and updateAutoScrollState follow the same pattern for their own
     * option.
     */
    private void updateFavoriteState() {
        if (favorited) {
            favoriteOption.setSelected(true);
        } else {
            favoriteOption.setSelected(false);
        }
    }

    private void updateAutoRotateState() {
        if (autoRotate) {
            rotateOption.setSelected(true);
        } else {
            rotateOption.setSelected(false);
        }
    }

    private void updateAutoScrollState() {
        if (autoScrolling) {
            autoScrollOption.setSelected(true);
        } else {
            autoScrollOption.setSelected(false);
        }
    }

    /**
     * Enables or hides buttons from liveMode, contentType and scrollMode. When not live, the six
     * options are disabled and the adult share rule is not applied. Otherwise it branches on
     * content type and then scroll mode, and disables share for adult content.
     */
    private void updateButtonStates() {
        if (!liveMode) {
            favoriteOption.setEnabled(false);
            shareOption.setEnabled(false);
            captureOption.setEnabled(false);
            rotateOption.setEnabled(false);
            autoScrollOption.setEnabled(false);
            scrollModeOption.setEnabled(false);
        } else {
            // Types 3 and 4 (time-based slider) drop capture and text settings and disable
            // auto-scroll and scroll-mode changes.
            switch (contentType) {
                case 3:
                case 4:
                    captureOption.setVisibility(View.GONE);
                    textSettingButton.setVisibility(View.GONE);
                    navigationCaptureButton.setEnabled(false);
                    autoScrollOption.setEnabled(false);
                    scrollModeOption.setEnabled(false);
                    break;
                // Type 2 allows scroll-mode switching and rotation; in mode 3 it also shows text
                // settings and disables scroll-mode, auto-scroll and capture.
                case 2:
                    navigationCaptureButton.setVisibility(View.GONE);

                    scrollModeOption.setEnabled(true);
                    rotateOption.setEnabled(true);
                    autoScrollOption.setEnabled(false);

                    if (scrollMode == 3) {
                        textSettingButton.setVisibility(View.VISIBLE);
                        autoScrollOption.setEnabled(false);
                        scrollModeOption.setEnabled(false);
                        captureOption.setEnabled(false);
                    }

                    break;
                // Other types: mode 3 shows text settings and hides capture. Type 1 and the rest
                // enable auto-scroll only in mode 0 and keep scroll-mode disabled; type 1 disables
                // the navigation capture button instead of hiding it.
                default:
                    if (scrollMode == 3) {
                        captureOption.setVisibility(View.GONE);
                        navigationCaptureButton.setVisibility(View.GONE);
                        textSettingButton.setVisibility(View.VISIBLE);
                        rotateOption.setEnabled(true);
                        autoScrollOption.setEnabled(false);
                        scrollModeOption.setEnabled(false);
                    }
                    else if (contentType == 1) {
                        navigationCaptureButton.setEnabled(false);
                        captureOption.setVisibility(View.GONE);
                        textSettingButton.setVisibility(View.GONE);
                        rotateOption.setEnabled(true);
                        scrollModeOption.setEnabled(false);
                        if (scrollMode == 0) {
                            autoScrollOption.setEnabled(true);
                        } else {
                            autoScrollOption.setEnabled(false);
                        }
                        break;
                    }
                    else {
                        captureOption.setVisibility(View.GONE);
                        textSettingButton.setVisibility(View.GONE);
                        rotateOption.setEnabled(true);
                        scrollModeOption.setEnabled(false);
                        if (scrollMode == 0) {
                            autoScrollOption.setEnabled(true);
                        } else {
                            autoScrollOption.setEnabled(false);
                        }
                        break;
                    }
            }

            if (adultContent) {
                shareOption.setEnabled(false);
            } else {
                shareOption.setEnabled(true);
            }
        }
    }

    /**
     * Fills the five strips from textSetting, each as two spacer cells, one cell per value, then
     * two more spacers. Because cells are itemWidth wide, a scroll of i * itemWidth moves cell i
     * to the place cell 0 has at scroll 0.
     */
    private void applyTextSettings() {
        Resources res = getResources();
        int i;

        if (textSizeSpinner != null) {
            LinearLayout list = (LinearLayout)textSizeSpinner.getChildAt(0);
            list.addView(createSpacerView());
            list.addView(createSpacerView());

            // Text-size cells reuse the spacer style with the size shown as their label.
            for (i = 0; i < textSetting.textSizeArray.length; i++) {
                TextView textView = createSpacerView();
                textView.setText(Integer.toString(textSetting.textSizeArray[i]));

                list.addView(textView);
            }
            list.addView(createSpacerView());
            list.addView(createSpacerView());

            // The scroll can only be applied once the strip has a width, so it waits for the first
            // layout through a one-shot listener that removes itself. Index 0 needs no scroll.
            if (textSetting.currentTextSize > 0) {
                textSizeSpinner.setOnLayoutListener(new LayoutListener() {
                    @Override
                    public void onLayout(View changedView) {
                        textSizeSpinner.setScrollX(textSetting.currentTextSize * itemWidth);
                        textSizeSpinner.setOnLayoutListener(null);
                    }
                });
            }
        }

        if (lineSpaceSpinner != null) {
            LinearLayout list = (LinearLayout)lineSpaceSpinner.getChildAt(0);
            list.addView(createSpacerView());
            list.addView(createSpacerView());

            for (i = 0; i < textSetting.lineSpacingArray.length; i++) {
                TextView textView = createSpacerView();
                // Spacing factors become whole percentages: 1.5 shows "150%", and 1.25 shows
                // "125%".
                textView.setText(Integer.toString((int)(textSetting.lineSpacingArray[i] * 100)) + "%");

                list.addView(textView);
            }
            list.addView(createSpacerView());
            list.addView(createSpacerView());

            if (textSetting.currentLineSpacing > 0) {
                lineSpaceSpinner.setOnLayoutListener(new LayoutListener() {
                    @Override
                    public void onLayout(View changedView) {
                        lineSpaceSpinner.setScrollX(textSetting.currentLineSpacing * itemWidth);
                        lineSpaceSpinner.setOnLayoutListener(null);
                    }
                });
            }
        }


        if (themeSpinner != null) {
            LinearLayout list = (LinearLayout)themeSpinner.getChildAt(0);
            list.addView(createSpacerView());
            list.addView(createSpacerView());

            // Each theme entry holds a background colour at position 0 and a text colour at
            // position 1, shown as a numbered swatch.
            for (i = 0; i < textSetting.themeArray.length; i++) {
                int[] colors = textSetting.themeArray[i];

                TextView textView = createColorCell(res, colors[0]);
                textView.setText(res.getString(R.string.viewer_menu_setting_theme_text, i + 1));
                textView.setTextColor(colors[1]);

                list.addView(textView);
            }
            list.addView(createSpacerView());
            list.addView(createSpacerView());

            if (textSetting.currentTheme > 0) {
                themeSpinner.setOnLayoutListener(new LayoutListener() {
                    @Override
                    public void onLayout(View changedView) {
                        themeSpinner.setScrollX(textSetting.currentTheme * itemWidth);
                        themeSpinner.setOnLayoutListener(null);
                    }
                });
            }
        }

        if (textColorSpinner != null) {
            LinearLayout list = (LinearLayout)textColorSpinner.getChildAt(0);
            list.addView(createSpacerView());
            list.addView(createSpacerView());

            for (i = 0; i < textSetting.textColorArray.length; i++) {
                list.addView(createColorCell(res, textSetting.textColorArray[i]));
            }
            list.addView(createSpacerView());
            list.addView(createSpacerView());

            if (textSetting.currentTextColor > 0) {
                textColorSpinner.setOnLayoutListener(new LayoutListener() {
                    @Override
                    public void onLayout(View changedView) {
                        textColorSpinner.setScrollX(textSetting.currentTextColor * itemWidth);
                        textColorSpinner.setOnLayoutListener(null);
                    }
                });
            }
        }

        if (bgColorSpinner != null) {
            LinearLayout list = (LinearLayout)bgColorSpinner.getChildAt(0);
            list.addView(createSpacerView());
            list.addView(createSpacerView());

            for (i = 0; i < textSetting.bgColorArray.length; i++) {
                list.addView(createColorCell(res, textSetting.bgColorArray[i]));
            }
            list.addView(createSpacerView());
            list.addView(createSpacerView());

            if (textSetting.currentBgColor > 0) {
                bgColorSpinner.setOnLayoutListener(new LayoutListener() {
                    @Override
                    public void onLayout(View changedView) {
                        bgColorSpinner.setScrollX(textSetting.currentBgColor * itemWidth);
                        bgColorSpinner.setOnLayoutListener(null);
                    }
                });
            }
        }
    }

    /**
     * A fixed-width cell matching the parent's height, used both as edge padding and as the
     * labelled text-size and line-spacing cells.
     */
    private TextView createSpacerView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_3));
        textView.setTextColor(getResources().getColor(R.color.color_gray_light_1));
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);

        return textView;
    }

    /**
     * Builds an itemWidth by itemHeight bitmap per cell, so every swatch owns its own bitmap while
     * the source box image and Paint are shared and loaded once.
     */
    private TextView createColorCell(Resources res, int color) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_3));
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);

        if (colorBoxBitmap == null) {
            colorBoxBitmap = BitmapFactory.decodeResource(res, R.drawable.text_setting_color_box);
        }
        if (paint == null) {
            paint = new Paint();
        }

        Bitmap bitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Centres the box image in the cell: a 102 px cell and a 60 px box give a left edge at 21.
        canvas.drawBitmap(colorBoxBitmap, (itemWidth - colorBoxBitmap.getWidth()) / 2,
                (itemHeight - colorBoxBitmap.getHeight()) / 2, paint);
        // SRC_IN keeps the box's alpha and replaces its colour, so only the box's shape is tinted
        // and the rest stays transparent.
        canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        textView.setBackgroundDrawable(new BitmapDrawable(res, bitmap));

        return textView;
    }

    /**
     * Tests the point against the layout bounds of each open panel, which do not include
     * translation, and returns true on the first hit. It returns false when no open panel contains
     * it or none is open.
     */
    private boolean isTouchInsideOpenPanel(int x, int y) {
        boolean inside = true;
        if (articleListOpen) {
            hitRect.set(articleListLayout.getLeft(), articleListLayout.getTop(), articleListLayout.getRight(), articleListLayout.getBottom());
            if (hitRect.contains(x, y)) {
                return inside;
            }
        }

        if (textSettingOpen) {
            hitRect.set(textSettingContainer.getLeft(), textSettingContainer.getTop(), textSettingContainer.getRight(), textSettingContainer.getBottom());
            if (hitRect.contains(x, y)) {
                return inside;
            }
        }

        return false;
    }

    /**
     * Presents articles newest first. itemCount is captured when data is set and maps row p to
     * articles.get(itemCount - p - 1): with 10 articles, row 0 is article 9 and row 9 is article
     * 0.
     */
    private class ArticleListAdapter extends BaseAdapter {
        private ArrayList<Article> articles;
        private int itemCount;
        private int selectedPosition = -1;

        public ArticleListAdapter() {}

        /**
         * Null data is ignored, so the adapter keeps showing the previous list.
         */
        public void setData(ArrayList<Article> data) {
            if (data != null) {
                articles = data;

                if (articles != null) {
                    itemCount = articles.size();
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return (articles == null) ? 0 : articles.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows at or past the list size return null; getItemId returns -1 in the same case.
            return (articles != null && articles.size() > position) ? articles.get(itemCount - position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            return (articles != null && articles.size() > position) ? articles.get(itemCount - position - 1).articleId : -1;
        }

        /**
         * The row layout follows contentType: text rows for type 2 and image rows for all others,
         * matching the list layout chosen in ensureArticleList.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (contentType == 2) {
                    convertView = inflater.inflate(R.layout.content_viewer_article_list_text_item, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.content_viewer_article_list_image_item, parent, false);
                }
            }
            bindItem(convertView, position);
            return convertView;
        }

        /**
         * Repeating the current position is ignored. A negative position clears the highlight, and
         * a row is accepted only if its article needs purchase; other rows leave the selection
         * unchanged.
         */
        public void setSelectPosition(int position) {
            if(selectedPosition == position)
                return;
            if (position < 0 || ((Article)getItem(position)).needPurchase()) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }

        /**
         * Fills one row: title, thumbnail, current-article highlight, selection overlay, then one
         * of three lock states. Null articles leave the recycled row as it was.
         */
        private void bindItem(View convertView, int position) {
            Article article = (Article)getItem(position);

            if (article != null) {
                TextView title = (TextView) convertView.findViewById(R.id.content_viewer_article_list_item_title);
                if (article.articleName != null) {
                    title.setText(article.articleName);
                }

                ImageView ivThumbnail = (ImageView)convertView.findViewById(R.id.content_viewer_article_list_item_thumbnail);

                // The thumbnail is loaded only when the row has a thumbnail view and a non-empty
                // path; the URL adds a resize postfix and a quality postfix, with the model's
                // ratio or 1.0 when there is no model.
                if (ivThumbnail != null && article.pathThumbnail != null && article.pathThumbnail.length() > 0) {
                    ComicoModel model = ((ComicoApplication)getContext().getApplicationContext()).getModel();

                    float ratio = 1.0f;

                    if (null != model) {
                        ratio = model.getAdaptiveDownloadRatio();
                    }

                    ImageLoader2.getInstance().displayImage(
                            article.pathThumbnail + UserSession.getThumbnailSmallResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(ratio), ivThumbnail);
                }

                View highlight = convertView.findViewById(R.id.content_viewer_article_list_item_highlight);
                // Uses the same reversed mapping as the list scroll, so only the current article's
                // row is highlighted.
                if (position == itemCount - articleIndex - 1) {
                    highlight.setVisibility(View.VISIBLE);
                } else {
                    highlight.setVisibility(View.GONE);
                }

                View selectOverlay = convertView.findViewById(R.id.content_viewer_article_list_item_select_overlay);
                if (position == selectedPosition) {
                    selectOverlay.setVisibility(View.VISIBLE);
                } else {
                    selectOverlay.setVisibility(View.GONE);
                }

                View darkOverlay = convertView.findViewById(R.id.content_viewer_article_list_item_shadow);
                View lockIcon = convertView.findViewById(R.id.content_viewer_article_list_item_lock);
                View previewIcon = convertView.findViewById(R.id.content_viewer_article_list_item_preview);

                // Preview available without fixed-charge use shows the preview icon; needing
                // purchase without fixed-charge use, or preview with it, shows the lock; otherwise
                // the row is plain. Rows without a shadow view are dimmed by title colour instead.
                if (article.isPreviewAvailable() && !fixedChargeUse) {
                    if(darkOverlay == null)
                        title.setTextColor(getResources().getColor(R.color.color_gray_dark_4));
                    else {
                        darkOverlay.setVisibility(View.VISIBLE);
                        title.setTextColor(getResources().getColor(R.color.color_gray_1));
                    }
                    lockIcon.setVisibility(View.INVISIBLE);
                    previewIcon.setVisibility(View.VISIBLE);

                } else if ((article.needPurchase() && !fixedChargeUse) || article.isPreviewAvailable()) {
                    if(darkOverlay == null)
                        title.setTextColor(getResources().getColor(R.color.color_gray_dark_4));
                    else {
                        darkOverlay.setVisibility(View.VISIBLE);
                        title.setTextColor(getResources().getColor(R.color.color_gray_1));
                    }

                    lockIcon.setVisibility(View.VISIBLE);
                    previewIcon.setVisibility(View.GONE);
                } else {
                    // Plain rows always get a white title, with the shadow hidden when the row has
                    // one.
                    if(darkOverlay == null)
                        title.setTextColor(getResources().getColor(R.color.color_white));
                    else {
                        darkOverlay.setVisibility(View.GONE);
                        title.setTextColor(getResources().getColor(R.color.color_white));
                    }

                    lockIcon.setVisibility(View.INVISIBLE);
                    previewIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Implements all three ScrollListener callbacks as empty methods, so no callback has any
     * effect.
     */
    class NoOpScrollListener implements ScrollListener {
        @Override
        public void onScrollStateChange(int state, int currentPosition) {}

        @Override
        public void onSpringBack(int fromPos, int toPos) {}

        @Override
        public void onScroll(int scrollX, int scrollY) {}
    }
}
