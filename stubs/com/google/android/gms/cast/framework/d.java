// Stand-in for the obfuscated name "d" under which the app's viewer refers to CastSession of the Google Cast framework
// (play-services-cast-framework), which Maven Central does not serve.
package com.google.android.gms.cast.framework;

public class d extends CastSession {
}
