/* Stand-in for the support library's android.support.v7.content.res.AppCompatResources (appcompat-v7, not on Maven
   Central): the one member the Facebook login button calls. */
package android.support.v7.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatResources {
    private AppCompatResources() {}

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
