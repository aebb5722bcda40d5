/*
 * Applies a theme picked on the theme spinner, then moves the text-color and background-color
 * spinners to match. changeTheme's result gives their item indexes, and each move is posted as a
 * runnable to that spinner.
 */
package com.pridalio.comico.widget;

import com.pridalio.comico.activity.ContentViewerActivity;

class ThemeScrollListener extends ContentViewerMenu.NoOpScrollListener {
    final ContentViewerMenu menu;

    ThemeScrollListener(ContentViewerMenu menu) {
        menu.super();
        this.menu = menu;
    }

    @Override
    public void onScrollStateChange(int oldState, int newState) {
        if (newState == 0 && !menu.animating) {
            int position = (menu.themeSpinner.getScrollX() + menu.itemMargin) / menu.itemWidth;
            if (position >= 0 && position < menu.textSetting.themeArray.length) {
                ContentViewerActivity activity = (ContentViewerActivity) menu.getContext();
                if (activity != null) {
                    // A null result skips both spinners; index 0 drives the text-color spinner and
                    // index 1 the background spinner, and a negative value leaves that spinner
                    // where it is. Example: itemWidth 100 and index 2 scroll to 200, which the
                    // position formula reads back as 2 for any itemMargin below 100.
                    int[] themeInfo = activity.changeTheme(position);
                    if (themeInfo != null) {
                        if (themeInfo[0] >= 0) {
                            menu.textColorSpinner.post(new ThemeTextColorScrollRunnable(this, themeInfo));
                        }
                        if (themeInfo[1] >= 0) {
                            menu.bgColorSpinner.post(new ThemeBackgroundScrollRunnable(this, themeInfo));
                        }
                    }
                }
            }
        }
    }
}
