package com.pelbelia.common.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: an optional header, a RecyclerView and an empty-data layout.
 * <p>
 * {@link #initData()} asks the {@link DataHelper} for page 1, turns the answer into items with
 * {@link DataHelper#processData(String[])} and puts them into the helper's adapter; an empty
 * first page shows the empty layout. Scrolling to the end of the list (or {@link #loadMore()})
 * fetches the next page and appends it. A page shorter than {@link #setItemCount(int)} (or, when
 * no page size was given, an empty page) means there are no more pages. Pulling down while the
 * list is at its top reloads page 1, unless {@link #setRefreshEnable(boolean)} turned that off.
 */
public class CommonRefreshView extends FrameLayout {

    /**
     * Supplies the list's adapter and pages, and hears the results.
     */
    public interface DataHelper<T> {
        RefreshAdapter<T> getAdapter();

        /** Requests page {@code p} (from 1); the answer goes to {@code callback}. */
        void loadData(int p, HttpCallback callback);

        List<T> processData(String[] info);

        void onRefreshSuccess(List<T> list, int listCount);

        void onRefreshFailure();

        void onLoadMoreSuccess(List<T> loadItemList, int loadItemCount);

        void onLoadMoreFailure();
    }

    /**
     * Hears the RecyclerView's scrolling.
     */
    public interface onScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    /** How far (dp) a pull down from the top must go to reload. */
    private static final int PULL_DISTANCE_DP = 64;

    private RecyclerViewHeader mHeaderView;
    private RecyclerView mRecyclerView;
    private FrameLayout mEmptyContainer;
    private int mEmptyLayoutId;
    private boolean mEmpty;

    @SuppressWarnings("rawtypes")
    private DataHelper mDataHelper;
    @SuppressWarnings("rawtypes")
    private RefreshAdapter mAdapter;
    private onScrollListener mScrollListener;

    /** Page size; 0 = not known. */
    private int mItemCount;
    /** The last page loaded into the list. */
    private int mPageCount = 1;
    private boolean mNoMoreData;
    private boolean mLoadingMore;
    /** Raised by every initData; answers to earlier requests are then dropped. */
    private int mRequestSeq;

    private boolean mRefreshEnable = true;
    private boolean mPullArmed;
    private float mDownY;

    public CommonRefreshView(Context context) {
        this(context, null);
    }

    public CommonRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeaderView = new RecyclerViewHeader(context);
        mHeaderView.setVisibility(GONE);
        content.addView(mHeaderView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout listArea = new FrameLayout(context);
        // Height 0 with weight 1: the header keeps its own height and the list area fills the
        // rest, so the empty layout starts below the header.
        content.addView(listArea, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        mRecyclerView = new RecyclerView(context);
        listArea.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the RecyclerView, so it is drawn over the list when shown.
        mEmptyContainer = new FrameLayout(context);
        mEmptyContainer.setVisibility(GONE);
        listArea.addView(mEmptyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(recyclerView, newState);
                }
                // More is requested both when scrolling stops at the end and on each downward
                // scroll there. loadMore's own checks stop repeated requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtEnd()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mScrollListener != null) {
                    mScrollListener.onScrolled(recyclerView, dx, dy);
                }
                if (dy > 0 && isAtEnd()) {
                    loadMore();
                }
            }
        });
    }

    public <T> void setDataHelper(DataHelper<T> dataHelper) {
        mDataHelper = dataHelper;
    }

    /**
     * Page size: a page with fewer items is the last one.
     */
    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * Sets the last loaded page, e.g. after the player screen paged on through the same list;
     * the next load-more asks for the page after it.
     */
    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public void setRefreshEnable(boolean refreshEnable) {
        mRefreshEnable = refreshEnable;
    }

    /**
     * Shows (true) or hides the header, which the caller fills through {@link #getHeaderView()}.
     */
    public void setHasCustomHeaderView(boolean hasCustomHeaderView) {
        mHeaderView.setVisibility(hasCustomHeaderView ? VISIBLE : GONE);
    }

    public RecyclerViewHeader getHeaderView() {
        return mHeaderView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    public void setRecyclerViewAdapter(RefreshAdapter<?> adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void setScrollListener(onScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    /**
     * The layout shown instead of the list while page 1 has no items.
     */
    public void setEmptyLayoutId(int emptyLayoutId) {
        // The same id keeps the inflated view as it is. 0 removes the empty layout.
        if (emptyLayoutId == mEmptyLayoutId) {
            return;
        }
        mEmptyLayoutId = emptyLayoutId;
        mEmptyContainer.removeAllViews();
        if (emptyLayoutId != 0) {
            View view = LayoutInflater.from(getContext()).inflate(emptyLayoutId, mEmptyContainer, false);
            mEmptyContainer.addView(view);
        }
        // Applies the current empty state to the new layout.
        showEmpty(mEmpty);
    }

    /**
     * Like {@link #setEmptyLayoutId(int)}. {@code headerHeight} is the height callers keep free
     * above the empty layout for their header; here the header already sits above the list
     * area, and with it the empty layout, so the room is always left.
     */
    public void setEmptyLayoutId(int emptyLayoutId, int headerHeight) {
        setEmptyLayoutId(emptyLayoutId);
    }

    /**
     * Loads page 1 and replaces the list with it.
     */
    public void initData() {
        if (mDataHelper == null) {
            return;
        }
        ensureAdapter();
        if (mAdapter == null) {
            return;
        }
        // loadMore does not raise the sequence, so this also drops any load-more answer still on
        // its way. The flag is cleared here because that answer will never clear it.
        final int seq = ++mRequestSeq;
        mLoadingMore = false;
        mDataHelper.loadData(1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (seq == mRequestSeq) {
                    onRefreshAnswer(code, msg, info);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                if (seq == mRequestSeq) {
                    super.onError(response);
                    mDataHelper.onRefreshFailure();
                }
            }
        });
    }

    /**
     * Loads the page after the last loaded one and appends it, unless a load is running or the
     * last page was reached.
     */
    public void loadMore() {
        if (mDataHelper == null || mAdapter == null || mLoadingMore || mNoMoreData) {
            return;
        }
        mLoadingMore = true;
        // Keeps the current sequence: a later initData makes this answer stale.
        final int seq = mRequestSeq;
        // Fixed now, so the answer is stored against the page actually asked for. E.g. after page
        // 3 is loaded, this asks for page 4.
        final int page = mPageCount + 1;
        mDataHelper.loadData(page, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (seq == mRequestSeq) {
                    // Cleared before the answer is handled, so a load started from the helper's
                    // callbacks is not refused.
                    mLoadingMore = false;
                    onLoadMoreAnswer(page, code, msg, info);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                if (seq == mRequestSeq) {
                    mLoadingMore = false;
                    super.onError(response);
                    mDataHelper.onLoadMoreFailure();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void onRefreshAnswer(int code, String msg, String[] info) {
        // A non-zero code or an unreadable answer counts as a failure. A message is shown only for
        // a non-zero code.
        List<?> list = code == 0 ? process(info) : null;
        if (list == null) {
            showMessage(code, msg);
            mDataHelper.onRefreshFailure();
            return;
        }
        // Reset so the next load-more asks for page 2 again.
        mPageCount = 1;
        mNoMoreData = isLastPage(list);
        mAdapter.refreshData(list);
        showEmpty(list.isEmpty());
        // The adapter's own list: it grows with each page loaded more, so a holder that keeps it
        // (e.g. for the player screen) sees every loaded item.
        mDataHelper.onRefreshSuccess(mAdapter.getList(), mAdapter.getItemCount());
    }

    @SuppressWarnings("unchecked")
    private void onLoadMoreAnswer(int page, int code, String msg, String[] info) {
        List<?> list = code == 0 ? process(info) : null;
        if (list == null) {
            showMessage(code, msg);
            mDataHelper.onLoadMoreFailure();
            return;
        }
        mNoMoreData = isLastPage(list);
        // An empty page leaves the page count as it was; it has already marked the end.
        if (!list.isEmpty()) {
            mPageCount = page;
            mAdapter.insertList(list);
        }
        mDataHelper.onLoadMoreSuccess(list, list.size());
    }

    /**
     * The helper's items for the answer, or null when it cannot read it.
     */
    private List<?> process(String[] info) {
        try {
            // The helper never gets null: a missing info becomes an empty array, and a null result
            // counts as an empty page.
            List<?> list = mDataHelper.processData(info != null ? info : new String[0]);
            return list != null ? list : new ArrayList<>();
        } catch (RuntimeException e) {
            L.e("CommonRefreshView: unreadable page: " + e);
            return null;
        }
    }

    /**
     * E.g. with a page size of 20, a page of 20 may be followed by more and a page of 7 is the
     * last. With no page size, only an empty page ends the list.
     */
    private boolean isLastPage(List<?> page) {
        return page.isEmpty() || (mItemCount > 0 && page.size() < mItemCount);
    }

    private void showMessage(int code, String msg) {
        if (code != 0 && !TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    private void ensureAdapter() {
        RefreshAdapter<?> adapter = mDataHelper.getAdapter();
        // A null adapter from the helper keeps the one already set; the same adapter is not set
        // again.
        if (adapter != null && adapter != mAdapter) {
            setRecyclerViewAdapter(adapter);
        }
    }

    private void showEmpty(boolean empty) {
        mEmpty = empty;
        // With no empty layout inflated, the container stays hidden, so nothing covers the list.
        mEmptyContainer.setVisibility(empty && mEmptyContainer.getChildCount() > 0 ? VISIBLE : GONE);
    }

    private boolean isAtEnd() {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        // An empty list never counts as being at its end, so an empty page 1 does not start
        // loading more.
        if (count == 0) {
            return false;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        // This covers GridLayoutManager too, since it extends LinearLayoutManager. Other managers
        // fall back to whether the list can still scroll down.
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= count - 1) {
            return true;
        }
        return !mRecyclerView.canScrollVertically(1);
    }

    /**
     * Watches for a pull down that starts with the list at its top; releasing it far enough
     * down reloads page 1. The touch still goes on to the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRefreshEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    // Armed only if the list cannot scroll further up when the finger goes down.
                    mPullArmed = !mRecyclerView.canScrollVertically(-1);
                    break;
                case MotionEvent.ACTION_UP:
                    // E.g. 64 dp at a density of 3 is 192 px of downward travel between down and
                    // up.
                    float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    if (mPullArmed && ev.getY() - mDownY > distance) {
                        initData();
                    }
                    mPullArmed = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mPullArmed = false;
                    break;
                default:
                    break;
            }
        }
        // Always passed on, so the list scrolls and its items get taps as usual.
        return super.dispatchTouchEvent(ev);
    }
}
