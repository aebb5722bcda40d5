// Stand-in for SessionProvider of the Google Cast framework (play-services-cast-framework), which Maven Central does not
// serve.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
