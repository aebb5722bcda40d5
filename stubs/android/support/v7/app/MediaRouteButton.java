// Stand-in for MediaRouteButton of the v7 media-router library (mediarouter-v7), which no registry serves: a plain
// view with the members the app calls.
package android.support.v7.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.media.MediaRouteSelector;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemoteIndicatorDrawable(Drawable remoteIndicator) {
        setBackground(remoteIndicator);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
    }
}
