/*
 * When the text-size spinner reaches scroll state 0 while the menu is not animating, maps its
 * offset to an index into textSizeArray and passes it to the hosting ContentViewerActivity's
 * changeTextSize.
 */
package com.pridalio.comico.widget;

import com.pridalio.comico.activity.ContentViewerActivity;

class TextSizeScrollListener extends ContentViewerMenu.NoOpScrollListener {
    final ContentViewerMenu menu;

    TextSizeScrollListener(ContentViewerMenu menu) {
        menu.super();
        this.menu = menu;
    }

    @Override
    public void onScrollStateChange(int oldState, int newState) {
        if (newState == 0 && !menu.animating) {
            int position = (menu.textSizeSpinner.getScrollX() + menu.itemMargin) / menu.itemWidth;
            if (position >= 0 && position < menu.textSetting.textSizeArray.length) {
                // The cast requires the menu's context to be a ContentViewerActivity; the null
                // check covers only a null context.
                ContentViewerActivity activity = (ContentViewerActivity) menu.getContext();
                if (activity != null) {
                    activity.changeTextSize(position);
                }
            }
        }
    }
}
