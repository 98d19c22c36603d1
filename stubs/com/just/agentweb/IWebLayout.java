package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's IWebLayout (com.just.agentweb, not served by any registry), with only
 * the members the app calls: a layout that holds the WebView which AgentWeb drives.
 */
public interface IWebLayout {

    /** The view that AgentWeb adds to its parent; it holds getWebView(). */
    ViewGroup getLayout();

    WebView getWebView();
}
