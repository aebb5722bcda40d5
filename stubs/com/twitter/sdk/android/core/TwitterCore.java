/* Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore kit, as passed to Fabric.with. */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
    public TwitterCore(TwitterAuthConfig authConfig) {
    }
}
