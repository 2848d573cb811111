package com.pelbelia.common.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid with a fixed number of spans, as the garden lists use it (a span count of 1 gives a
 * single column list).
 */
public class FixedGridLayoutManager extends GridLayoutManager {

    /**
     * spanCount must be at least 1; GridLayoutManager rejects smaller values.
     */
    public FixedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
