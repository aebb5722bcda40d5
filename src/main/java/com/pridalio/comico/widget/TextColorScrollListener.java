/*
 * When the text-color spinner reaches scroll state 0 while the menu is not animating, maps its
 * offset to an item index and passes it to the hosting ContentViewerActivity's changeTextColor.
 */
package com.pridalio.comico.widget;

import com.pridalio.comico.activity.ContentViewerActivity;

class TextColorScrollListener extends ContentViewerMenu.NoOpScrollListener {
    final ContentViewerMenu menu;

    TextColorScrollListener(ContentViewerMenu menu) {
        menu.super();
        this.menu = menu;
    }

    @Override
    public void onScrollStateChange(int oldState, int newState) {
        if (newState == 0 && !menu.animating) {
            int position = (menu.textColorSpinner.getScrollX() + menu.itemMargin) / menu.itemWidth;
            // The index is bounded by themeArray's length, the same bound the theme and background
            // listeners use.
            if (position >= 0 && position < menu.textSetting.themeArray.length) {
                ContentViewerActivity activity = (ContentViewerActivity) menu.getContext();
                if (activity != null) {
                    activity.changeTextColor(position);
                }
            }
        }
    }
}
