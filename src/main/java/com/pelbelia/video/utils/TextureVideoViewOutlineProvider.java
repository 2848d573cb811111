package com.pelbelia.video.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the corners of a video view (7dp, the radius of the feed's covers).
 */
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

    private static final float RADIUS_DP = 7f;

    public TextureVideoViewOutlineProvider() {
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Converts dp to px, for example 7 × 3.0 density = 21 px.
        float radius = RADIUS_DP * view.getResources().getDisplayMetrics().density;
        // Uses the view's size at the time it is asked, so the rounding covers the whole view.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
