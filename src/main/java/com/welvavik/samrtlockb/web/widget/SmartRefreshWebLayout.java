/*
 * Supplies AgentWeb with a layout whose WebView sits inside a SmartRefreshLayout, giving the page
 * pull-to-refresh behaviour.
 */
package com.welvavik.samrtlockb.web.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.agentweb.IWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 下拉刷新的网页布局：SmartRefreshLayout里放一个WebView
 */
public class SmartRefreshWebLayout implements IWebLayout {

    private final SmartRefreshLayout mSmartRefreshLayout;
    private final WebView mWebView;

    public SmartRefreshWebLayout(Activity activity) {
        // Both views are built once in the constructor, so every getter call returns the same
        // instances.
        mSmartRefreshLayout = new SmartRefreshLayout(activity);
        mWebView = new WebView(activity);
        // The WebView fills the refresh layout in both directions, and the refresh layout wraps it
        // directly.
        mSmartRefreshLayout.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getLayout() {
        // The container that AgentWeb adds to the screen.
        return mSmartRefreshLayout;
    }

    @Override
    public WebView getWebView() {
        // The inner WebView that AgentWeb loads pages into.
        return mWebView;
    }
}
