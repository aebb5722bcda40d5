// Stand-in for IOverScrollDecor of the overscroll decor library (me.everything.android.ui.overscroll), which no
// registry serves: the members the app calls.
package me.everything.android.ui.overscroll;

public interface IOverScrollDecor {
    void setOverScrollStateListener(IOverScrollStateListener listener);
}
