/*
 * Posted by ThemeScrollListener after a theme change, smoothly scrolls the background-color
 * spinner to the item at themeInfo[1] times itemWidth, keeps its vertical offset, and redraws it.
 */
package com.pridalio.comico.widget;

class ThemeBackgroundScrollRunnable implements Runnable {
    final ThemeScrollListener owner;
    final int[] themeInfo;

    ThemeBackgroundScrollRunnable(ThemeScrollListener owner, int[] themeInfo) {
        this.owner = owner;
        this.themeInfo = themeInfo;
    }

    @Override
    public void run() {
        owner.menu.bgColorSpinner.smoothScrollTo(themeInfo[1] * owner.menu.itemWidth,
                owner.menu.bgColorSpinner.getScrollY());
        owner.menu.bgColorSpinner.invalidate();
    }
}
