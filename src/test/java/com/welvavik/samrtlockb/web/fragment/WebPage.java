package com.welvavik.samrtlockb.web.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvavik.samrtlockb.activitiy.wyf.WebActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * WebActivity started by its own intent, with the web view its SmartRefreshWebFragment shows and
 * the object registered there as "vtJsBridge": what the H5 page sees.
 */
public final class WebPage {

    public final ActivityController<WebActivity> controller;
    public final WebActivity activity;
    public final ShadowWebView web;
    final SmartRefreshWebFragment.JsCallHandle bridge;

    public WebPage(Intent intent) {
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        activity = controller.get();
        SmartRefreshWebFragment fragment = (SmartRefreshWebFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SmartRefreshWebFragment.class.getName());
        web = shadowOf(webView(fragment.getView()));
        bridge = (SmartRefreshWebFragment.JsCallHandle) web.getJavascriptInterface("vtJsBridge");
    }

    /** What the page was last asked to load ("javascript:..." for calls into it). */
    public String lastLoaded() {
        return web.getLastLoadedUrl();
    }

    /** Unregisters the fragment from EventBus. */
    public void close() {
        controller.pause().stop().destroy();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
