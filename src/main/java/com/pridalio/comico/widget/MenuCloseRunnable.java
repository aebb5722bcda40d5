/*
 * Closes the given ContentViewerMenu only while its hosting ContentViewerActivity reports a
 * playing video; otherwise running it does nothing.
 */
package com.pridalio.comico.widget;

import com.pridalio.comico.activity.ContentViewerActivity;

class MenuCloseRunnable implements Runnable {
    final ContentViewerMenu menu;

    MenuCloseRunnable(ContentViewerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        ContentViewerActivity activity = (ContentViewerActivity) menu.getContext();
        if (activity != null && activity.isVideoPlaying()) {
            menu.close();
        }
    }
}
