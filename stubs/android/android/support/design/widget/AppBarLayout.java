// Stand-in for android.support.design.widget.AppBarLayout (design support library), which Maven Central
// does not serve. A vertical LinearLayout. There is no CoordinatorLayout here, so nothing collapses by
// itself: the offset (0 = expanded, -getTotalScrollRange() = collapsed) changes through setExpanded or
// setVerticalOffset (stand-in helper), and each change is reported to the OnOffsetChangedListeners.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    /** Told the bar's vertical offset: 0 when expanded, down to -getTotalScrollRange() when collapsed. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> mListeners = new ArrayList<>();
    private int mOffset;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        mListeners.remove(listener);
    }

    /** The children's total height (margins included) less the bar's minimum height. */
    public int getTotalScrollRange() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            total += child.getHeight();
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                total += lp.topMargin + lp.bottomMargin;
            }
        }
        return Math.max(0, total - getMinimumHeight());
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        setVerticalOffset(expanded ? 0 : -getTotalScrollRange());
    }

    /** Stand-in helper: sets the offset (clamped to [-getTotalScrollRange(), 0]) and tells the listeners. */
    public void setVerticalOffset(int offset) {
        mOffset = Math.max(-getTotalScrollRange(), Math.min(0, offset));
        for (OnOffsetChangedListener l : new ArrayList<>(mListeners)) {
            l.onOffsetChanged(this, mOffset);
        }
    }

    public int getVerticalOffset() {
        return mOffset;
    }
}
