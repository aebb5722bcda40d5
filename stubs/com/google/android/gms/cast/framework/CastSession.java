// Stand-in for CastSession of the Google Cast framework (play-services-cast-framework), which Maven Central does not
// serve. No Cast device is ever found here, so no session is ever made by the framework.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {

    /** The client of the media channel; null while no receiver is connected. */
    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }
}
