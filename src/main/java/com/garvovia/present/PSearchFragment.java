/*
 * search calls the same personal endpoint as the person presenter, with a token and bound to the
 * SearchFragment lifecycle.
 */
package com.garvovia.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.garvovia.model.servicesmodels.GetPersonalResult;
import com.garvovia.net.Api;
import com.garvovia.ui.fragments.SearchFragment;

public class PSearchFragment extends XPresent<SearchFragment> {


    public void search(String token) {
        Api.getAPPService().personal(token)
                .compose(XApi.<GetPersonalResult>getApiTransformer())
                .compose(XApi.<GetPersonalResult>getScheduler())
                .compose(getV().<GetPersonalResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<GetPersonalResult>() {
                    @Override
                    public void onNext(GetPersonalResult result) {
                        // A successful reply is discarded. The view hears back only through a
                        // toast on a nonzero code, or through showError on failure.
                        if (result.getCode()!=0) {
                            getV().showToast(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

}
