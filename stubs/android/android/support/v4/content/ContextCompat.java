// Stand-in for android.support.v4.content.ContextCompat (support-v4, newer than the r7 jar on the classpath,
// which lacks it). Only the two calls the app makes; both hand over to the platform's Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    protected ContextCompat() {
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
