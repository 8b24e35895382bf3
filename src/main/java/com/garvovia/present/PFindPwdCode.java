/*
 * Finishes password recovery. forgetPassword posts the phone, new password, confirmation and SMS
 * code. On a zero code it saves the AES-encrypted new password in SharedPref under "password" and
 * finishes the screen with the server message; other codes toast that message. checkMobile sends
 * the same check request as the other presenters, and its reply reaches the view only through
 * showError on failure.
 */
package com.garvovia.present;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.garvovia.App;
import com.garvovia.kit.utils.AesUtil;
import com.garvovia.model.servicesmodels.BaseResults;
import com.garvovia.net.Api;
import com.garvovia.ui.activitys.FindPwdCodeActivity;

public class PFindPwdCode extends XPresent<FindPwdCodeActivity> {
    public void forgetPassword(String mobile_phone, final String password, String confirm_password, String smsCode){
        // Encrypted before the request and captured in a final local so the success callback can
        // store it.
        final String encrypt = AesUtil.encrypt(password);
        Api.getAPPService().forgetPassword(mobile_phone,password,confirm_password,smsCode)
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext(BaseResults baseResults) {
                        if (baseResults.getCode() == 0) {
                            // Overwrites the saved password only when the reset is accepted, so
                            // any other code keeps the old value.
                            SharedPref.getInstance(App.getContext()).putString("password",encrypt);
                            getV().finish(baseResults.getMsg());
                        } else {
                            getV().showToast(baseResults.getMsg());
                        }
                    }
                    // Errors raised by the request arrive here as a NetError and are shown by the
                    // view; the saved password is left untouched.
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }
    public void checkMobile(final String phone){
        Api.getAPPService().checkMobile(phone)
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext(BaseResults baseResults) {
                        if(baseResults.getCode()==0){
                        }else if (baseResults.getCode() == 11026){
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);

                    }
                });
    }
}
