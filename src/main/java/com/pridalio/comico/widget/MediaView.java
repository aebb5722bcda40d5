/*
 * An item view whose ready step requests its media file through EffectItemView and whose start
 * plays the scheduled sound once it is ready with animation enabled.
 */
package com.pridalio.comico.widget;

import android.content.Context;

import com.pridalio.comico.data.ContentItemVO;

public class MediaView extends EffectItemView {
    public MediaView(Context context, ContentItemVO curItem) {
        super(context, curItem);
    }

    @Override
    public void ready() {
        if ( ! this.isReading ) {
            super.ready();

            this.requestMediaFile();
        }
    }

    @Override
    public void start() {
        // If the view is not ready or animation is off, only isRunning is set to true. setVisible
        // only records the flag.
        if ( this.isReady && this.enableAnimation ) {
            super.start();

            this.playScheduledSound();

            this.isRunning = false;
        } else {
            this.isRunning = true;
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setVisible(boolean visible) {
        if ( visible != this.isVisibleView ) {
            this.isVisibleView = visible;
        }
    }
}
