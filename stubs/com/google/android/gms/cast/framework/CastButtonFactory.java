// Stand-in for CastButtonFactory of the Google Cast framework (play-services-cast-framework), which Maven Central does
// not serve.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {}

    /** Gives the button the Cast route selector; with no Cast device ever found, it offers no route. */
    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}
