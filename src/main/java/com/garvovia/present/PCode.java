/*
 * Presenter for the code screen, covering SMS sending, registration, binding and code login. login
 * is the multi-step path: on success it rewrites AppUser and SharedPref, reloads the home, demand
 * and category fragments, and then calls checkMobile, whose reply decides whether the view goes to
 * registration or finishes. register stores the phone, token, mid and encrypted password.
 * bindMobile and sms only report the server result. Every request is tied to the view's lifecycle
 * and reports request errors through showError.
 */
package com.garvovia.present;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.garvovia.App;
import com.garvovia.kit.AppTools;
import com.garvovia.kit.AppUser;
import com.garvovia.kit.utils.AesUtil;
import com.garvovia.model.servicesmodels.BaseResults;
import com.garvovia.model.servicesmodels.LoginResult;
import com.garvovia.net.Api;
import com.garvovia.ui.activitys.CodeActivity;
import com.garvovia.ui.fragments.CategoryFragment;
import com.garvovia.ui.fragments.DemandFragment;
import com.garvovia.ui.fragments.HomeFragment;

public class PCode extends XPresent<CodeActivity> {
    /**
     * startTimer is called only on a zero code; other codes toast the server message.
     */
    public void sms(String mobile_phone, String scenarios_alias, String captcha_code, String app){
        Api.getAPPService().sms(mobile_phone,scenarios_alias,captcha_code,app)
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext(BaseResults baseResults) {
                        if (baseResults.getCode() == 0) {
                            getV().startTimer();
                        } else {
                            getV().showToast(baseResults.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError fail) {
                        getV().showError(fail);
                    }
                });
    }
    /**
     * mobile_phone and password are final because the success callback saves them after the server
     * replies.
     */
    public void register(final String mobile_phone, final String password, String confirm_password, String sms_code){
        Api.getAPPService().register(mobile_phone,password,confirm_password,sms_code)
                .compose(XApi.<LoginResult>getApiTransformer())
                .compose(XApi.<LoginResult>getScheduler())
                .compose(getV().<LoginResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<LoginResult>() {
                    @Override
                    public void onNext(LoginResult loginResult) {
                        if (loginResult.getCode() == 0) {
                            AppUser.getInstance().setPhone(mobile_phone);
                            // On a zero code getData() supplies the token and the mid. The mid is
                            // stored in AppUser through String.valueOf, so 42 becomes "42".
                            AppUser.getInstance().setToken(loginResult.getData().getToken());
                            AppUser.getInstance().setMid(String.valueOf(loginResult.getData().getMid()));
                            SharedPref.getInstance(App.getContext()).putString("phone", mobile_phone);
                            // Only the AES-encrypted form of the password goes into SharedPref,
                            // stored next to the plain phone.
                            String encrypt = AesUtil.encrypt(password);
                            SharedPref.getInstance(App.getContext()).putString("password",encrypt);
                            getV().finish(loginResult.getMsg());
                        } else {
                            getV().showToast(loginResult.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }
    public void bindMobile( String mobile_phone, String sms_code){
        // Sends the token AppUser holds at call time, so a login must have set it first. On
        // success only the screen is finished; AppUser's phone is not changed.
        Api.getAPPService().bindMobile(mobile_phone,sms_code, AppUser.getInstance().getToken())
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext(BaseResults baseResults) {
                        if (baseResults.getCode() == 0) {
                            getV().finish(baseResults.getMsg());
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
    public void login(final String phone, String code){
        // The app field is fixed to "android" here, unlike sms, whose app value comes from the
        // caller.
        Api.getAPPService().loginByVcode( phone, code , "android")
                .compose(XApi.<LoginResult>getApiTransformer())
                .compose(XApi.<LoginResult>getScheduler())
                .compose(getV().<LoginResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<LoginResult>() {
                    @Override
                    public void onNext(LoginResult result) {
                        if (result.getCode() == 0) {
// The showMsg flag is reset to false when no phone was stored or a different phone logs in. For
// example, if "A" is stored and "B" logs in, the flag is reset; if "A" logs in again, it is kept.
// This check must run before setPhone below overwrites the stored phone.
if (AppTools.isEmpty(AppUser.getInstance().getPhone())|| !phone.equals(AppUser.getInstance().getPhone()))
{
SharedPref.getInstance(App.getContext()).putBoolean("showMsg", false);
}
                            AppUser.getInstance().setPhone(phone);
                            // The phone is also stored as the merch id.
                            AppUser.getInstance().setMerchId(phone);
                            AppUser.getInstance().setToken(result.getData().getToken());
                            AppUser.getInstance().setMid(String.valueOf(result.getData().getMid()));
                            SharedPref.getInstance(App.getContext()).putString("phone", phone);

                            // These static reload calls run after AppUser has been updated and
                            // before checkMobile decides how the screen ends.
                            HomeFragment.load();
                            DemandFragment.load();
                            CategoryFragment.load();

                            // The screen is not finished here. checkMobile's reply decides whether
                            // it goes to registration or finishes.
                            checkMobile(phone);
                        } else {
                            getV().showToast(result.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError netError) {
                        getV().showError(netError);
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
                        // Code 0 sends the view to registration through toRegeist, and 11026
                        // finishes with a fixed login-success message. Any other code makes no
                        // view call, so the screen stays open.
                        if(baseResults.getCode()==0){
                            getV().toRegeist();
                        }else if (baseResults.getCode() == 11026){
                            getV().finish("登录成功");

                         }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);

                    }
                });
    }
    public void sendPwd(String mobile_phone, String scenarios_alias, String captcha_code, String app){
        // Sends the same sms request as sms(), but a zero code finishes the screen with the fixed
        // login-success text instead of starting the timer.
        Api.getAPPService().sms(mobile_phone,scenarios_alias,captcha_code,app)
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext(BaseResults baseResults) {
                        if (baseResults.getCode()==0){
                            getV().finish("登录成功");
                        }else {
                            getV().showToast(baseResults.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

}
