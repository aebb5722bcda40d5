/* Stand-in for Twitter Kit's com.twitter.sdk.android.core.Result: the data of a successful call. */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
