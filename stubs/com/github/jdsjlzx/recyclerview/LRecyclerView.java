package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Stand-in for LRecyclerView (com.github.jdsjlzx, not served by any registry), with only the
 * members the app calls: a RecyclerView over an LRecyclerViewAdapter. Pulling the list down at
 * its top (or forceToRefresh) calls the refresh listener; reaching the footer row after the last
 * item calls the load-more listener, with the footer showing the loading hint, until
 * refreshComplete. setNoMore(true) shows the no-more hint and stops loading more.
 */
public class LRecyclerView extends RecyclerView {

    private LRecyclerViewAdapter mWrapAdapter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingData;
    private boolean mNoMore;
    private String mLoadingHint;
    private String mNoMoreHint;
    private float mDownY;
    private final float mPullDistance;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPullDistance = 80 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        mWrapAdapter = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
    }

    /** The footer shows one plain progress hint whatever the style. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** Footer texts while loading more, when there is no more, and on a network error. */
    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        mLoadingHint = loading;
        mNoMoreHint = noMore;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        mNoMore = noMore;
        setFooter(noMore ? mNoMoreHint : null);
    }

    public void forceToRefresh() {
        if (mRefreshing || mRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        mNoMore = false;
        setFooter(null);
        mRefreshListener.onRefresh();
    }

    /** Ends the refresh or the load-more under way; pageSize is the number of rows it brought. */
    public void refreshComplete(int pageSize) {
        mRefreshing = false;
        mLoadingData = false;
        if (!mNoMore) {
            setFooter(null);
        }
    }

    private void setFooter(String text) {
        if (mWrapAdapter != null) {
            mWrapAdapter.setFooterText(text);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mWrapAdapter == null || mLoadMoreListener == null || !mLoadMoreEnabled
                || mRefreshing || mLoadingData || mNoMore
                || mWrapAdapter.getInnerAdapter().getItemCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= mWrapAdapter.getItemCount() - 1) {
            mLoadingData = true;
            setFooter(mLoadingHint);
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && ev.getY() - mDownY > mPullDistance && !canScrollVertically(-1)) {
            forceToRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }
}
