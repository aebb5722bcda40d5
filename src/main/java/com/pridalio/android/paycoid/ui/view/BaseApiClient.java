package com.pridalio.android.paycoid.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.androidquery.AbstractAQuery;

/**
 * The ajax client of the SDK (ApiCaller, ViewWrapper): android-query's AbstractAQuery, bound to an activity, a view
 * or a context.
 */
public class BaseApiClient<T extends BaseApiClient<T>> extends AbstractAQuery<T> {

    public BaseApiClient(Activity activity) {
        super(activity);
    }

    public BaseApiClient(View root) {
        super(root);
    }

    public BaseApiClient(Activity activity, View root) {
        super(activity, root);
    }

    public BaseApiClient(Context context) {
        super(context);
    }
}
