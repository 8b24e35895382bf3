/*
 * Loads the signed-in user's personal-centre data. personal(token) posts the token, and on a zero
 * code hands getData() to the AccountActivity's setInfo; any other code toasts the server message.
 * Errors raised by the request go to showError.
 */
package com.garvovia.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.garvovia.model.servicesmodels.GetPersonalResult;
import com.garvovia.net.Api;
import com.garvovia.ui.activitys.AccountActivity;

public class PAccount extends XPresent<AccountActivity> {
    public void personal(final String token){
        Api.getAPPService().personal(token)
                .compose(XApi.<GetPersonalResult>getApiTransformer())
                .compose(XApi.<GetPersonalResult>getScheduler())
                .compose(getV().<GetPersonalResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<GetPersonalResult>() {
                    @Override
                    public void onNext(GetPersonalResult getPersonalResult) {
                        // Zero is treated as success here and in the other presenters. Any other
                        // code is shown only as the server's message, and setInfo is not called,
                        // so the view keeps its old info.
                        if (getPersonalResult.getCode() == 0) {
                            getV().setInfo(getPersonalResult.getData());
                        } else {
                            getV().showToast(getPersonalResult.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }
}
