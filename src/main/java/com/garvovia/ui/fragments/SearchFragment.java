/*
 * A web tab with a presenter. After the inherited setup has loaded the page, a stored token that
 * is not empty is sent to the presenter's search. showToast and showError let the presenter report
 * back through the view delegate.
 */
package com.garvovia.ui.fragments;

import android.os.Bundle;

import cn.droidlover.xdroidmvp.net.NetError;

import com.garvovia.kit.AppTools;
import com.garvovia.kit.AppUser;
import com.garvovia.present.PSearchFragment;

/**
 * The shop's search page; a signed-in user's token is checked with the server when it opens.
 */
public class SearchFragment extends WebFragment<PSearchFragment> {
    @Override
    protected String getUrl() {
        return "https://m.shop.example/search";
    }

    @Override
    public PSearchFragment newP() {
        return new PSearchFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Called first, so the web view exists and the page has started loading before the token
        // request.
        super.initData(savedInstanceState);
        // Without a token, no request is made and only the page loads.
        if (!AppTools.isEmpty(AppUser.getInstance().getToken())) {
            getP().search(AppUser.getInstance().getToken());
        }
    }

    public void showToast(String msg) {
        getvDelegate().toastShort(msg);
    }

    public void showError(NetError error) {
        getvDelegate().showError(error);
    }
}
