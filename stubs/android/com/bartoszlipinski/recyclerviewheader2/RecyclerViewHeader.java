// Stand-in for com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader, which Maven Central does not serve.
// A RelativeLayout the app fills with its header views. It can simply sit above a list, or, after
// attachTo(recyclerView) when it lies over the list's top in the same parent (e.g. a FrameLayout), it
// keeps room for itself before the list's first line (an item decoration) and moves with the list's scroll.
package com.bartoszlipinski.recyclerviewheader2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView mRecycler;
    private int mAppliedSize = -1;

    private final RecyclerView.ItemDecoration mDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 0);
            int position = parent.getChildLayoutPosition(view);
            if (position == RecyclerView.NO_POSITION || !inFirstLine(parent, position)) {
                return;
            }
            if (isVertical(parent)) {
                outRect.top = headerSize(true);
            } else {
                outRect.left = headerSize(false);
            }
        }
    };

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            followScroll();
        }
    };

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Keeps room for this header before the list's first line and moves it with the list. */
    public void attachTo(RecyclerView recycler) {
        detach();
        mRecycler = recycler;
        mAppliedSize = -1;
        recycler.addItemDecoration(mDecoration, 0);
        recycler.addOnScrollListener(mScrollListener);
        followScroll();
    }

    public void detach() {
        if (mRecycler != null) {
            mRecycler.removeItemDecoration(mDecoration);
            mRecycler.removeOnScrollListener(mScrollListener);
            mRecycler = null;
        }
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mRecycler != null) {
            int size = headerSize(isVertical(mRecycler));
            if (size != mAppliedSize) {
                mAppliedSize = size;
                mRecycler.invalidateItemDecorations();
            }
            followScroll();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mRecycler != null) {
            mAppliedSize = -1;
            mRecycler.invalidateItemDecorations();
        }
    }

    private static boolean isVertical(RecyclerView recycler) {
        RecyclerView.LayoutManager lm = recycler.getLayoutManager();
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    private static boolean inFirstLine(RecyclerView recycler, int position) {
        RecyclerView.LayoutManager lm = recycler.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            return grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
        }
        return position == 0;
    }

    private int headerSize(boolean vertical) {
        if (getVisibility() == GONE) {
            return 0;
        }
        int size = vertical ? getHeight() : getWidth();
        ViewGroup.LayoutParams p = getLayoutParams();
        if (p instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) p;
            size += vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
        }
        return size;
    }

    private void followScroll() {
        if (mRecycler == null) {
            return;
        }
        if (isVertical(mRecycler)) {
            setTranslationY(-mRecycler.computeVerticalScrollOffset());
        } else {
            setTranslationX(-mRecycler.computeHorizontalScrollOffset());
        }
    }
}
