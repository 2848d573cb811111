// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7), which Maven Central does not serve.
// Written from the app's calls: a vertical or horizontal list; RecyclerView (stand-in) does the measuring
// and placing. The reverse-layout flag is kept but items are always laid out from the start.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    private int mOrientation;
    private boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        mReverseLayout = reverseLayout;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        mReverseLayout = reverseLayout;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    public int findFirstVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.findVisible(true, false);
    }

    public int findLastVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.findVisible(false, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.findVisible(true, true);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.findVisible(false, true);
    }

    /** Scrolls the minimum amount that makes the item visible. */
    @Override
    public void scrollToPosition(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPositionInternal(position, INVALID_OFFSET);
        }
    }

    /** Scrolls so that the item's start is offset pixels from the list's start. */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPositionInternal(position, offset);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.smoothScrollToPositionInternal(position);
    }

    @Override
    int layoutOrientation() {
        return mOrientation;
    }
}
