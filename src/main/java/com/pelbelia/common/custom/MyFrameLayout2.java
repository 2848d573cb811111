package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The FrameLayout the layouts use for item cards and snapshot containers.
 */
public class MyFrameLayout2 extends FrameLayout {

    /**
     * Only the XML-inflation constructor exists, so this view is built from layouts only.
     */
    public MyFrameLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
