/*
 * Shows only a toolbar titled for quick login over its layout, with PFastLogin as presenter;
 * initData calls nothing else.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;

import com.garvovia.R;
import com.garvovia.present.PFastLogin;

/**
 * The quick login screen; its presenter sends nothing yet.
 */
public class FastLoginActivity extends BaseActivity<PFastLogin> {
    @Override
    public void initData(Bundle savedInstanceState) {
        initToolbar("快速登录");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fastlogin;
    }

    @Override
    public PFastLogin newP() {
        return new PFastLogin();
    }
}
