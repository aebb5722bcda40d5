/*
 * When the line-spacing spinner reaches scroll state 0 while the menu is not animating, maps its
 * offset to an index into lineSpacingArray and passes it to the hosting ContentViewerActivity's
 * changeLineSpacing.
 */
package com.pridalio.comico.widget;

import com.pridalio.comico.activity.ContentViewerActivity;

class LineSpacingScrollListener extends ContentViewerMenu.NoOpScrollListener {
    final ContentViewerMenu menu;

    LineSpacingScrollListener(ContentViewerMenu menu) {
        // NoOpScrollListener is an inner class of ContentViewerMenu, so its constructor needs this
        // qualified call to bind the enclosing menu.
        menu.super();
        this.menu = menu;
    }

    @Override
    public void onScrollStateChange(int oldState, int newState) {
        if (newState == 0 && !menu.animating) {
            int position = (menu.lineSpaceSpinner.getScrollX() + menu.itemMargin) / menu.itemWidth;
            if (position >= 0 && position < menu.textSetting.lineSpacingArray.length) {
                ContentViewerActivity activity = (ContentViewerActivity) menu.getContext();
                if (activity != null) {
                    activity.changeLineSpacing(position);
                }
            }
        }
    }
}
