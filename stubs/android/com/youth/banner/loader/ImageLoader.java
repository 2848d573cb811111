// Stand-in for com.youth.banner.loader.ImageLoader (Banner 1.4.x), which Maven Central does not serve:
// the app supplies displayImage, which the Banner stand-in calls for each page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows path (one element of the list given to Banner.setImages) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
