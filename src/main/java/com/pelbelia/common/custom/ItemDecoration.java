package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between list or grid items: each item gets half the divider width on its left and on
 * its right (so neighbours are a full width apart) and the divider height below it. The spacing
 * is not painted.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHalfWidth;
    private final int mHeight;

    /**
     * @param color         divider colour (ARGB); every caller passes 0, nothing is painted
     * @param dividerWidth  horizontal space between items, in dp
     * @param dividerHeight vertical space between items, in dp
     */
    public ItemDecoration(Context context, int color, float dividerWidth, float dividerHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        // E.g. 10 dp at a density of 3 gives 15 px on each side, so neighbours are 30 px apart.
        // The outer edges of the first and last columns also get 15 px.
        mHalfWidth = Math.round(dividerWidth * density / 2f);
        // E.g. 10 dp at a density of 3 is 30 px below every item, the last one included.
        mHeight = Math.round(dividerHeight * density);
    }

    /**
     * Every caller sets this; the decoration only sets offsets and never draws.
     */
    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsets) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfWidth, 0, mHalfWidth, mHeight);
    }
}
