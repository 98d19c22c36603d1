package com.github.jdsjlzx.interfaces;

/**
 * Stand-in for LRecyclerView's OnRefreshListener (com.github.jdsjlzx, not served by any
 * registry): called when the list is pulled down at its top, or forced to refresh.
 */
public interface OnRefreshListener {

    void onRefresh();
}
