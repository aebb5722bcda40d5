// Stand-in for OverScrollDecoratorHelper of the overscroll decor library (me.everything.android.ui.overscroll),
// which no registry serves. It draws no bounce: it only reports the drag past either end of a ScrollView
// (state 1 or 2) and its release (state 3, then 0) to the state listener.
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class OverScrollDecoratorHelper {

    public static IOverScrollDecor setUpOverScroll(final ScrollView scrollView) {
        final Decor decor = new Decor();
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getY() - lastY;
                        lastY = event.getY();
                        if (decor.state == 0 && dy > 0 && !scrollView.canScrollVertically(-1)) {
                            decor.change(1);
                        } else if (decor.state == 0 && dy < 0 && !scrollView.canScrollVertically(1)) {
                            decor.change(2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (decor.state == 1 || decor.state == 2) {
                            decor.change(3);
                            decor.change(0);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        return decor;
    }

    private static class Decor implements IOverScrollDecor {
        int state;
        IOverScrollStateListener listener;

        @Override
        public void setOverScrollStateListener(IOverScrollStateListener listener) {
            this.listener = listener;
        }

        void change(int newState) {
            int old = state;
            state = newState;
            if (listener != null) listener.onOverScrollStateChange(this, old, newState);
        }
    }
}
