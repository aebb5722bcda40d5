package com.quanenix.sdk.library.core.weakref;

import java.lang.ref.WeakReference;

public class WeakHolder<T> {

    private WeakReference<T> ref;

    public WeakHolder(T t) {
        ref = new WeakReference<>(t);
    }

    public T get() {
        return ref.get();
    }

    public void set(T t) {
        ref = new WeakReference<>(t);
    }

    public boolean isEmpty() {
        return get() == null;
    }

    public boolean contains(Object o) {
        T t = get();
        return t != null && o != null && t.equals(o);
    }
}
