package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between list or grid items: each item gets half the divider width on its left and on
 * its right (so neighbours are a full width apart) and the divider height below it. Unless
 * {@link #setOnlySetItemOffsetsButNoDraw(boolean)} is set, the spacing is painted in the
 * divider colour.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mHalfWidth;
    private final int mHeight;
    private boolean mOnlySetItemOffsets;

    /**
     * @param color         divider colour (ARGB); fully transparent paints nothing
     * @param dividerWidth  horizontal space between items, in dp
     * @param dividerHeight vertical space between items, in dp
     */
    public ItemDecoration(Context context, int color, float dividerWidth, float dividerHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        mHalfWidth = Math.round(dividerWidth * density / 2f);
        mHeight = Math.round(dividerHeight * density);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsets) {
        mOnlySetItemOffsets = onlySetItemOffsets;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfWidth, 0, mHalfWidth, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOnlySetItemOffsets || mPaint.getAlpha() == 0) {
            return;
        }
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getTop();
            int bottom = child.getBottom();
            if (mHalfWidth > 0) {
                c.drawRect(left - mHalfWidth, top, left, bottom + mHeight, mPaint);
                c.drawRect(right, top, right + mHalfWidth, bottom + mHeight, mPaint);
            }
            if (mHeight > 0) {
                c.drawRect(left, bottom, right, bottom + mHeight, mPaint);
            }
        }
    }
}
