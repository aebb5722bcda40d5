/*
 * Exposes BaseApiClient, typed to itself, through four constructors that pass an activity, a view,
 * a context, or an activity with a view straight to the superclass.
 */
package com.pridalio.android.paycoid.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ViewWrapper extends BaseApiClient<ViewWrapper> {

    public ViewWrapper(Activity activity, View view) {
        super(activity, view);
    }

    public ViewWrapper(View view) {
        super(view);
    }

    public ViewWrapper(Context context) {
        super(context);
    }

    public ViewWrapper(Activity activity) {
        super(activity);
    }
}
