package com.pelbelia.common.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.pelbelia.common.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a list that {@link com.pelbelia.common.custom.CommonRefreshView} fills page by page:
 * {@link #refreshData(List)} replaces the items with a first page, {@link #insertList(List)}
 * appends a further page. The adapter keeps its own list; pages handed in are copied.
 */
public abstract class RefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Two clicks closer together than this count as one. */
    private static final long CLICK_INTERVAL = 500;

    protected Context mContext;
    protected List<T> mList;
    protected LayoutInflater mInflater;
    protected OnItemClickListener<T> mOnItemClickListener;

    private RecyclerView mRecyclerView;
    private long mLastClickTime;
    private boolean mClicked;

    public RefreshAdapter(Context context) {
        this(context, null);
    }

    public RefreshAdapter(Context context, List<T> list) {
        mContext = context;
        // Copied, so later changes to the caller's list do not alter the items without a notify
        // call.
        mList = list != null ? new ArrayList<>(list) : new ArrayList<T>();
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public List<T> getList() {
        // This is the adapter's own list, not a copy; changing it needs a notify call afterwards.
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces all items with the given ones.
     */
    public void refreshData(List<T> list) {
        mList.clear();
        // A null list simply clears the items.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the given items after the present ones.
     */
    public void insertList(List<T> list) {
        // A null or empty page changes nothing and skips the redraw.
        if (list == null || list.isEmpty()) {
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * False for a click that follows the previous accepted one within half a second, so a
     * double tap opens a page only once.
     */
    protected boolean canClick() {
        // uptimeMillis does not jump when the wall clock is changed, so the interval stays
        // correct.
        long now = SystemClock.uptimeMillis();
        // mClicked lets the first click through even while uptime is still under 500 ms, since
        // mLastClickTime starts at 0.
        if (mClicked && now - mLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        mClicked = true;
        mLastClickTime = now;
        return true;
    }

    /**
     * The RecyclerView this adapter is set on, or null while it is on none.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared only when detaching from the view it holds; a detach from another view keeps the
        // reference.
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }
}
