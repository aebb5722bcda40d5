// Stand-in for the ExoPlayer v1 demo's HLS renderer builder (obfuscated com.google.android.exoplayer.b.a.c; ExoPlayer
// v1 is not served by Maven Central): holds the stream it would build renderers for, builds none.
package com.google.android.exoplayer.b.a;

import android.content.Context;
import android.net.Uri;

public class c implements a_2.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final String url;
    private final Uri contentUri;

    public c(Context context, String userAgent, String url, Uri contentUri) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.contentUri = contentUri;
    }
}
