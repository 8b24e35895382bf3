/*
 * Opens a fixed page with a fixed title by putting "url" and "title" extras on its own intent and
 * then running the inherited initData.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;

/**
 * The privacy policy.
 */
public class PrivacyActivity extends AgenWebViewActivity {
    @Override
    public void initData(Bundle savedInstanceState) {
        getIntent().putExtra("url", "https://m.shop.example/privacy").putExtra("title", "隐私政策");
        super.initData(savedInstanceState);
    }
}
