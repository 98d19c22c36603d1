/*
 * Hosts an AgentWeb page inside a FrameLayout that the fragment builds itself. onViewCreated
 * creates the AgentWeb and loads the address from the "url_key" argument, so the arguments must be
 * set before the view is created. mAgentWeb exists only from then on. goBack, reload and the
 * forwarded resume, pause and destroy calls all rely on it.
 */
package com.welvavik.samrtlockb.fragment.wyf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;

/**
 * 网页Fragment：在自己的布局里建好AgentWeb并加载参数"url_key"给出的地址
 */
public class AgentWebFragment extends Fragment {

    public static final String TAG = AgentWebFragment.class.getSimpleName();
    /**
     * Private, so the caller must put the address under this literal key in the arguments.
     */
    private static final String URL_KEY = "url_key";
    protected AgentWeb mAgentWeb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated; this empty FrameLayout becomes AgentWeb's parent in
        // onViewCreated.
        return new FrameLayout(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAgentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent((ViewGroup) view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setWebLayout(getWebLayout())
                .createAgentWeb()
                .go(getUrl());
    }

    /**
     * 放网页的布局，null时用普通WebView
     */
    protected IWebLayout getWebLayout() {
        // Subclasses return their own layout to wrap the web view.
        return null;
    }

    public String getUrl() {
        return getArguments().getString(URL_KEY);
    }

    /**
     * 网页能后退就后退，否则关闭界面
     */
    public void goBack() {
        // back() returns false when the page has no history, and then the whole screen closes.
        if (!mAgentWeb.back()) {
            getActivity().finish();
        }
    }

    public void reload() {
        mAgentWeb.getUrlLoader().reload();
    }

    @Override
    public void onResume() {
        // The page is resumed, and paused below, together with the fragment.
        mAgentWeb.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mAgentWeb.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view that holds it; a new view builds a new AgentWeb in
        // onViewCreated.
        mAgentWeb.destroy();
        super.onDestroyView();
    }
}
