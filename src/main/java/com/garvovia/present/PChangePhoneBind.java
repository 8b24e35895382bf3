/*
 * Drives the new-phone screen. isBindMobile checks whether the number is free and ends in showCode
 * when it is. sms requests a code and starts the screen's timer on success. updateBindMobile then
 * submits the number and code with the stored token. Only a successful update writes the new phone
 * into AppUser, before the screen is finished with the server message.
 */
package com.garvovia.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.garvovia.kit.AppUser;
import com.garvovia.model.servicesmodels.BaseResults;
import com.garvovia.model.servicesmodels.BindResult;
import com.garvovia.net.Api;
import com.garvovia.ui.activitys.ChangPhoneBindActivity;

public class PChangePhoneBind extends XPresent<ChangPhoneBindActivity> {
    /**
     * startTimer runs only on a zero code. Any other code only toasts the server message, and
     * request errors go to showError.
     */
    public void sms(String mobile_phone, String scenarios_alias, String captcha_code, String app){
        Api.getAPPService().sms(mobile_phone,scenarios_alias,captcha_code,app)
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext(BaseResults results) {
                        if (results.getCode()==0){
                            getV().startTimer();
                        }else {
                            getV().showToast(results.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
getV().showError(error);
                    }
                });
    }
    public void isBindMobile(final String phone){
        // The phone goes in the openid field, and wx_union and type are passed as null, which
        // Retrofit leaves out of the form.
        Api.getAPPService().isBindMobile(phone,null,null)
                .compose(XApi.<BindResult>getApiTransformer())
                .compose(XApi.<BindResult>getScheduler())
                .compose(getV().<BindResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<BindResult>() {
                    @Override
                    public void onNext(BindResult bindResult) {
                        if(bindResult.getCode()==0) {
                            // An isbind value of 1 blocks the number with a fixed toast saying it
                            // is already bound to another account, please change it. Any other
                            // value, including 0, lets the flow go on to showCode.
                            if (bindResult.getData().getIsbind() == 1)
                            {
                                getV().showToast("该手机号已经绑定其他账号，请更换");
                            }else {
getV().showCode();
                            }
                        }else {
                            getV().showToast(bindResult.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }
    public void updateBindMobile(final String phone,String code){
        // The token is read from the AppUser singleton at call time, so an earlier login must have
        // set it before this runs.
        Api.getAPPService().updateBindMobile(phone,code,AppUser.getInstance().getToken())
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext(BaseResults baseResults) {
                        if(baseResults.getCode() ==0){
                            // The phone is saved only after the server accepts the change, so a
                            // rejected update leaves AppUser's old phone in place.
                            AppUser.getInstance().setPhone(phone);
                            getV().finish(baseResults.getMsg());
                        }else {
                            getV().showToast(baseResults.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
getV().showError(error);                    }
                });
    }


}
