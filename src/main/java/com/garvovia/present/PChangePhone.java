/*
 * Checks the current account before a phone change by calling the password login endpoint with the
 * phone, password, captcha and app tag. A zero code opens ChangPhoneBindActivity, code 15020 calls
 * showCode on the screen, and any other code toasts the server message.
 */
package com.garvovia.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.garvovia.model.servicesmodels.LoginResult;
import com.garvovia.net.Api;
import com.garvovia.ui.activitys.ChangPhoneActivity;
import com.garvovia.ui.activitys.ChangPhoneBindActivity;

public class PChangePhone extends XPresent<ChangPhoneActivity> {
    public void checkLogin(String phone,String password,String captcha_code,String app){
        // The login reply's token is not stored here. Success only moves on to the bind screen,
        // passing false as JumpActivity's second argument, and network errors go to showError.
        Api.getAPPService().login(phone,password,captcha_code,app)
                .compose(XApi.<LoginResult>getApiTransformer())
                .compose(XApi.<LoginResult>getScheduler())
                .compose(getV().<LoginResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<LoginResult>() {
                    @Override
                    public void onNext(LoginResult loginResult) {
                        if (loginResult.getCode()==0){
                            getV().JumpActivity(ChangPhoneBindActivity.class,false);
                        }else if(loginResult.getCode() == 15020){
                            getV().showCode();
                        }else {
                            getV().showToast(loginResult.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError netError) {
                        getV().showError(netError);
                    }
                });
    }
}
