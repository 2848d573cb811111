package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView used as a labelled button (text with an optional compound drawable).
 */
public class DrawableTextView extends TextView {

    /**
     * Only the XML-inflation constructor exists, so this view is built from layouts only.
     */
    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
