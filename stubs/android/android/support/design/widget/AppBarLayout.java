// Stand-in for android.support.design.widget.AppBarLayout (design support library), which Maven Central
// does not serve. A vertical LinearLayout. There is no CoordinatorLayout here, so nothing collapses: the
// bar stays expanded and no offset change is ever reported.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    /** Told the bar's vertical offset: 0 when expanded, down to -getTotalScrollRange() when collapsed. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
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

    /** Nothing collapses here: the bar is always expanded. */
    public void setExpanded(boolean expanded) {
    }
}
