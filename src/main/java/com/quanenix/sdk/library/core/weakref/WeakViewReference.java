package com.quanenix.sdk.library.core.weakref;

import android.view.View;

/**
 * A weak reference to a view, so that a holder does not keep the view (and its activity) alive.
 */
public class WeakViewReference<V extends View> extends WeakHolder<V> {

    public WeakViewReference(V view) {
        super(view);
    }
}
