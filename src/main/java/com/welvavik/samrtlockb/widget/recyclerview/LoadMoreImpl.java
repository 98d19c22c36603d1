/*
 * Scroll listener for a RecyclerView laid out by a LinearLayoutManager that calls onLoadMore
 * whenever the visible window reaches the last adapter position.
 */
package com.welvavik.samrtlockb.widget.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 监听滚动事件辅助类，主要任务：在滚动事件中判断是否需要刷新下一页数据
 */
public abstract class LoadMoreImpl extends RecyclerView.OnScrollListener {

    /**
     * Must be the manager attached to the observed RecyclerView, because positions come from it
     * while the visible count comes from the view.
     */
    private LinearLayoutManager mLayoutManager;
    // 当前在屏幕中显示第一个item的位置
    private int firstVisibleItem;
    // 屏幕中可见item的数量，与当前view高度有关
    private int visibleItemCount;
    // 总Item数
    private int totalItemCount;

    public LoadMoreImpl(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //无论上\下滑动，只要滑动就会调用(内容高度不够，不可以滑动也算)
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLayoutManager.getItemCount();
        firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        // Example: first visible 17, 3 children, 20 items gives 20 >= 20, so it loads. With an
        // empty list, -1 from findFirstVisibleItemPosition plus 0 children gives -1 >= 0, so
        // nothing loads.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            // 加载更多
            onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    //滑动到最底部的监听，滑动了一段之后会不停的监听
    // RecyclerView跟ListView不同，必须自己写加载更多的代码
    public abstract void onLoadMore();
}
