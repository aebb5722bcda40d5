// Stand-in for the ExoPlayer v1 demo's extractor renderer builder (obfuscated com.google.android.exoplayer.b.a.b;
// ExoPlayer v1 is not served by Maven Central): holds the media it would build renderers for, builds none.
package com.google.android.exoplayer.b.a;

import android.content.Context;
import android.net.Uri;

public class b implements a_2.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final Uri uri;
    private final Uri contentUri;

    public b(Context context, String userAgent, Uri uri, Uri contentUri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.contentUri = contentUri;
    }
}
