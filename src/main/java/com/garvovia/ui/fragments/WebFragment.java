/*
 * Base class for the web tabs. Each instance uses its root view as a WebView, registers itself in
 * a static map keyed by its class, and loads getUrl() with the current token appended. The static
 * load looks up the live instance of a class and reloads it, so a login elsewhere can refresh a
 * tab that is open. Entries leave the map in onDestroyView.
 */
package com.garvovia.ui.fragments;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.droidlover.xdroidmvp.mvp.XFragment;

import com.garvovia.R;
import com.garvovia.kit.AppUser;

import java.util.HashMap;
import java.util.Map;

/**
 * A tab that shows one of the shop's pages with the current token.
 */
public abstract class WebFragment<P> extends XFragment<P> {
    /** The tabs made now, by class. */
    private static final Map<Class<?>, WebFragment<?>> shown = new HashMap<>();

    WebView webView;

    protected abstract String getUrl();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The layout's root must be a WebView, or this cast throws.
        webView = (WebView) getView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // There is one entry per class, so a later instance of the same class replaces the earlier
        // one in the map.
        shown.put(getClass(), this);
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shown.remove(getClass());
    }

    void reload() {
        String token = AppUser.getInstance().getToken();
        // For example, token "abc" gives getUrl() + "?token=abc", while a null token gives a URL
        // that ends in "?token=" with an empty value.
        webView.loadUrl(getUrl() + "?token=" + (token == null ? "" : token));
    }

    /**
     * Reloads the tab's page with the current token; a tab not made yet loads it when it is.
     */
    static void load(Class<? extends WebFragment<?>> tab) {
        // A class with no entry, whether never made or already destroyed, is skipped silently.
        WebFragment<?> fragment = shown.get(tab);
        if (fragment != null) {
            fragment.reload();
        }
    }
}
