/*
 * Web fragment base that requires subclasses to provide the web layout and a background layer.
 * Once AgentWebFragment's onViewCreated has built the page, it passes the root view to addBGChild.
 */
package com.welvavik.samrtlockb.web.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.just.agentweb.IWebLayout;
import com.welvavik.samrtlockb.fragment.wyf.AgentWebFragment;

/**
 * 弹性WebView：子类给出带下拉效果的网页布局，网页建好后再由子类设置网页后面的背景层
 */
public abstract class BounceWebFragment extends AgentWebFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the web view is already in place. The cast requires the fragment's
        // root view to be a FrameLayout.
        addBGChild((FrameLayout) view);
    }

    /**
     * Redeclared abstract, so every subclass must supply its own layout.
     */
    @Override
    protected abstract IWebLayout getWebLayout();

    protected abstract void addBGChild(FrameLayout frameLayout);
}
