package com.github.jdsjlzx.interfaces;

/**
 * Stand-in for LRecyclerView's OnLoadMoreListener (com.github.jdsjlzx, not served by any
 * registry): called when the list is scrolled to its end.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
