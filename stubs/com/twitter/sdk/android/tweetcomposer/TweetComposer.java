/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.tweetcomposer.TweetComposer kit and its Builder.
 * Posting to Twitter is not rebuilt: show() opens nothing.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

import java.net.URL;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder text(String text) {
            return this;
        }

        public Builder image(Uri imageUri) {
            return this;
        }

        public Builder url(URL url) {
            return this;
        }

        public void show() {
        }
    }
}
