/*
 * When the background-color spinner reaches scroll state 0 while the menu is not animating, turns
 * its horizontal offset into an item index and hands it to the hosting ContentViewerActivity's
 * changeBackgroundColor.
 */
package com.pridalio.comico.widget;

import com.pridalio.comico.activity.ContentViewerActivity;

class BackgroundColorScrollListener extends ContentViewerMenu.NoOpScrollListener {
    final ContentViewerMenu menu;

    BackgroundColorScrollListener(ContentViewerMenu menu) {
        menu.super();
        this.menu = menu;
    }

    @Override
    public void onScrollStateChange(int oldState, int newState) {
        if (newState == 0 && !menu.animating) {
            // With itemWidth 100 and itemMargin 50, scrollX 149 gives index 1 and 150 gives 2;
            // indexes outside themeArray's range are dropped.
            int position = (menu.bgColorSpinner.getScrollX() + menu.itemMargin) / menu.itemWidth;
            if (position >= 0 && position < menu.textSetting.themeArray.length) {
                ContentViewerActivity activity = (ContentViewerActivity) menu.getContext();
                if (activity != null) {
                    activity.changeBackgroundColor(position);
                }
            }
        }
    }
}
