/*
 * First step of password recovery. checkMobile asks the server about the number and calls showCode
 * on code 11026; otherwise it toasts that the account does not exist. sms then requests the code
 * and, on a zero code, moves to the next screen through toCode.
 */
package com.garvovia.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.garvovia.model.servicesmodels.BaseResults;
import com.garvovia.net.Api;
import com.garvovia.ui.activitys.FindPwdActivity;

public class PFindPwd extends XPresent<FindPwdActivity> {
    public void sms(String mobile_phone, String scenarios_alias, String captcha_code, String app){
        Api.getAPPService().sms(mobile_phone,scenarios_alias,captcha_code,app)
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext(BaseResults baseResults) {
                        if (baseResults.getCode() == 0) {
                            // Unlike the other sms handlers, success navigates with toCode rather
                            // than starting a timer.
                            getV().toCode();
                        } else {
                            getV().showToast(baseResults.getMsg());
                        }
                    }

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
                        // Only 11026 lets the flow go on. Every other code, including 0, gets the
                        // fixed account-does-not-exist toast rather than the server's message.
                        if(baseResults.getCode()==11026){
                            getV().showCode();
                          }else{
                            getV().showToast("账号不存在");
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);

                    }
                });
    }
}
