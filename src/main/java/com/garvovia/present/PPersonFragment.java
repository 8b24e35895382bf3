/*
 * Fetches personal data for PersonFragment. personal sends the token through XApi's transformer,
 * scheduler and the fragment's lifecycle binding. It then calls setInfo with the data on code 0,
 * toasts the server message on any other code, and passes network failures to showError.
 */
package com.garvovia.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.garvovia.model.servicesmodels.GetPersonalResult;
import com.garvovia.net.Api;
import com.garvovia.ui.fragments.PersonFragment;

public class PPersonFragment extends XPresent<PersonFragment> {


    public void personal(String token) {
        Api.getAPPService().personal(token)
                .compose(XApi.<GetPersonalResult>getApiTransformer())
                .compose(XApi.<GetPersonalResult>getScheduler())
                .compose(getV().<GetPersonalResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<GetPersonalResult>() {
                    @Override
                    public void onNext(GetPersonalResult result) {
                        // Only code 0 reaches setInfo, so the view is never given data from a
                        // refused reply.
                        if (result.getCode()==0) {
                            getV().setInfo(result.getData());
                        }else{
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
