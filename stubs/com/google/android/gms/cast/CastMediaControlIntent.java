// Stand-in for CastMediaControlIntent of the Google Cast SDK (play-services-cast), which Maven Central does not serve.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    private CastMediaControlIntent() {}

    /** The media-route control category that selects Cast devices running the given receiver application. */
    public static String categoryForCast(String applicationId) {
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }
}
