/*
 * Opens a fixed agreement page by putting "url" and "title" extras on its own intent and then
 * running the inherited initData.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;

/**
 * The user agreement.
 */
public class userActivity extends AgenWebViewActivity {
    @Override
    public void initData(Bundle savedInstanceState) {
        getIntent().putExtra("url", "https://m.shop.example/agreement").putExtra("title", "用户协议");
        super.initData(savedInstanceState);
    }
}
