/*
 * Builds a SwipeRefreshLayout holding a RecyclerView in code, and drives both listener callbacks
 * from one loading flag. A pull sets the flag and calls onRefresh. Downward scrolls and each
 * return to idle check whether the last item is visible, and if so they set the flag and call
 * onLoadMore. Load more can only fire after setStaggeredGridLayout has been called.
 */
package com.dalnolix.dstd.and.view.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载更多的列表：SwipeRefreshLayout 里放一个 RecyclerView。
 * 下拉松手调用 onRefresh；滚到最后一条调用 onLoadMore。刷新或加载期间不再触发加载，
 * 直到调用 setPullLoadMoreCompleted()。
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private PullLoadMoreListener mPullLoadMoreListener;
    /**
     * One flag covers both refresh and load more, so a load more cannot start while a refresh is
     * still pending.
     */
    private boolean mIsLoading = false;

    public PullLoadMoreRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the callback so that any scroll during the refresh is ignored by
                // checkLoadMore.
                mIsLoading = true;
                if (mPullLoadMoreListener != null) {
                    mPullLoadMoreListener.onRefresh();
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check; scrolling up never loads.
                if (dy > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 列表不满一屏时不会滚动，上拉松手后也检查一次
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    /**
     * 最后一条已经可见且不在刷新或加载中时加载更多
     */
    private void checkLoadMore() {
        if (mIsLoading || mPullLoadMoreListener == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Only StaggeredGridLayoutManager is handled; with any other layout manager, no adapter or
        // no items, nothing loads.
        if (!(layoutManager instanceof StaggeredGridLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Gets one last-visible position per span and keeps the largest. Example with 2 spans and
        // 10 items: positions 8 and 9 give 9, which reaches 10 - 1 and loads, while 7 and 8 give 8
        // and do not.
        int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
        int lastPosition = -1;
        for (int p : lastPositions) {
            lastPosition = Math.max(lastPosition, p);
        }
        if (lastPosition >= adapter.getItemCount() - 1) {
            mIsLoading = true;
            mPullLoadMoreListener.onLoadMore();
        }
    }

    public void setStaggeredGridLayout(int spanCount) {
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    public void setPullLoadMoreCompleted() {
        mIsLoading = false;
        // Also stops the refresh spinner, so the same call ends either kind of request.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
