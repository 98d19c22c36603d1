package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (com.scwang.smartrefresh.layout, not
 * served by any registry): called when the user pulls the layout down far enough.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
