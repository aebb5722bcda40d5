/*
 * Posted by ThemeScrollListener after a theme change, smoothly scrolls the text-color spinner to
 * the item at themeInfo[0] times itemWidth, keeps its vertical offset, and redraws it.
 */
package com.pridalio.comico.widget;

class ThemeTextColorScrollRunnable implements Runnable {
    final ThemeScrollListener owner;
    final int[] themeInfo;

    ThemeTextColorScrollRunnable(ThemeScrollListener owner, int[] themeInfo) {
        this.owner = owner;
        this.themeInfo = themeInfo;
    }

    @Override
    public void run() {
        owner.menu.textColorSpinner.smoothScrollTo(themeInfo[0] * owner.menu.itemWidth,
                owner.menu.textColorSpinner.getScrollY());
        owner.menu.textColorSpinner.invalidate();
    }
}
