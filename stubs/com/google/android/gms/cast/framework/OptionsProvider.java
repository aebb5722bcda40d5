// Stand-in for OptionsProvider of the Google Cast framework (play-services-cast-framework), which Maven Central does not
// serve.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
