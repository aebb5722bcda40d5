// Stand-in for MediaQueueItem of the Google Cast SDK (play-services-cast), which Maven Central does not serve: the
// type of RemoteMediaClient.getCurrentItem().
package com.google.android.gms.cast;

public class MediaQueueItem {
}
