// Stand-in for IOverScrollStateListener of the overscroll decor library (me.everything.android.ui.overscroll),
// which no registry serves. States: 0 idle, 1 dragging past the start, 2 dragging past the end, 3 bouncing back.
package me.everything.android.ui.overscroll;

public interface IOverScrollStateListener {
    void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState);
}
