package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout, not served
 * by any registry): the pull-to-refresh layout as its listener sees it.
 */
public interface RefreshLayout {

    /** Ends the refresh that a pull started. */
    void finishRefresh();

    void setEnableRefresh(boolean enable);
}
