/*
 * Shows a URL in a WebView under a toolbar whose title comes from the same Intent; launch builds
 * that Intent with the "url" and "title" extras.
 */
package com.garvovia.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.garvovia.R;

/**
 * A page of the shop's site under the toolbar.
 */
public class AgenWebViewActivity extends BaseActivity<Object> {
    @BindView(R.id.webview)
    WebView webView;

    public static void launch(Context context, String url, String title) {
        context.startActivity(new Intent(context, AgenWebViewActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initToolbar(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public Object newP() {
        // No presenter for this screen.
        return null;
    }
}
