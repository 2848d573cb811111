package com.pelbelia.common.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelbelia.common.R;

/**
 * A TextView whose letters have an outline: the text is drawn once as a thick stroke in the
 * outline colour and then filled in its own colour on top.
 */
public class StrokeTextView extends TextView {

    private int mStrokeColor;
    private float mStrokeWidth;
    private boolean mDrawing;

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeColor = context.getResources().getColor(R.color.common_ui_stroke_text);
        mStrokeWidth = context.getResources().getDimension(R.dimen.common_ui_stroke_width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saved before the outline pass, because setTextColor replaces the view's colours and the
        // fill pass must restore them.
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();
        mDrawing = true;
        // Outline pass.
        paint.setStyle(Paint.Style.STROKE);
        // Round joins keep sharp letter corners from sticking out of the outline.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mStrokeWidth);
        setTextColor(mStrokeColor);
        super.onDraw(canvas);
        // Fill pass.
        paint.setStyle(Paint.Style.FILL);
        // The view's shared paint is left in fill style with no stroke width, as it was for any
        // later measuring or drawing.
        paint.setStrokeWidth(0);
        setTextColor(textColors);
        super.onDraw(canvas);
        mDrawing = false;
    }

    /**
     * Colour changes made while drawing the two passes must not schedule yet another draw.
     */
    @Override
    public void invalidate() {
        // Without this, each setTextColor in onDraw would schedule another draw, and the view
        // would redraw endlessly.
        if (!mDrawing) {
            super.invalidate();
        }
    }
}
