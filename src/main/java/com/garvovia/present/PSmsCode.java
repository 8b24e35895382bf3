/*
 * Runs the SMS code screen's requests: sending a verification SMS, checking whether a phone is
 * registered or already bound, and the same third-party and Alipay calls as the login presenter.
 * Every request goes through XApi's transformer and scheduler and, apart from one appLogin
 * overload, the view's lifecycle binding. Results come back only as calls on SmsCodeActivity. Code
 * 0 does not always mean the same thing here: checkMobile moves on at 11026, and for the phone
 * check a bound number is refused.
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
import com.garvovia.model.servicesmodels.AliInfoResult;
import com.garvovia.model.servicesmodels.BaseResults;
import com.garvovia.model.servicesmodels.BindResult;
import com.garvovia.model.servicesmodels.GetAliUerInfoResult;
import com.garvovia.model.servicesmodels.LoginResult;
import com.garvovia.net.Api;
import com.garvovia.ui.activitys.SmsCodeActivity;
import com.garvovia.ui.fragments.CategoryFragment;
import com.garvovia.ui.fragments.DemandFragment;
import com.garvovia.ui.fragments.HomeFragment;

import java.util.Map;

/**
 * 登录
 */
public class PSmsCode extends XPresent<SmsCodeActivity> implements ThirdLogin {

    /**
     * Passes phone, scenario alias, captcha and app through unchanged. Code 0 moves the view on
     * with toCode, and any other code is toasted.
     */
    public void sms(String mobile_phone,String scenarios_alias,String captcha_code,String app) {
        Api.getAPPService().sms(mobile_phone,scenarios_alias,captcha_code,app)
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext( BaseResults baseResults) {
                        if (baseResults.getCode()==0) {
                            getV().toCode();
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
    public void checkMobile(String phone) {
        Api.getAPPService().checkMobile(phone)
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext( BaseResults baseResults) {
                        // Here 11026, not 0, leads to toLogin. A 0 reply shows a fixed toast
                        // saying the number is not yet registered, so only a number the server
                        // answers with 11026 goes on to toLogin.
                        if (baseResults.getCode()==11026) {
                            getV().toLogin();
                        }else if(baseResults.getCode()==0){
                            getV().showToast("该手机号尚未注册");
                        }
                        else {
                            getV().showToast(baseResults.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * This is the reverse of the login presenter's phone check. When isbind == 1, a fixed toast
     * asks for a different number because this one is bound to another account. Any other value
     * calls showCode.
     */
    public void isBindMobile(String phone) {
        Api.getAPPService().isBindMobile(phone,null,null)
                .compose(XApi.<BindResult>getApiTransformer())
                .compose(XApi.<BindResult>getScheduler())
                .compose(getV().<BindResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<BindResult>() {
                    @Override
                    public void onNext(BindResult result) {
                        if (result.getCode()==0) {
                            if (result.getData().getIsbind()==1) {
                                getV().showToast("该手机号已经绑定其他账号，请更换");
                            }else {
                                getV().showCode();
                            }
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

    /**
     * Same lookup as the login presenter: the account is 'openid', or 'uid' when that is empty,
     * with 'unionid' as the union id. With isbind == 1 it calls toLoginByopenId(data); any other
     * value calls toLoginByopenId(data, true) and then toBind.
     */
    public void isBindMobile(Map<String,String> data, String type) {
        String account = data.get("openid");
        if (AppTools.isEmpty(account)) {
        account = data.get("uid")	;
        }
        String wx_union = data.get("unionid");
        Api.getAPPService().isBindMobile(account,wx_union,type)
                .compose(XApi.<BindResult>getApiTransformer())
                .compose(XApi.<BindResult>getScheduler())
                .compose(getV().<BindResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<BindResult>() {
                    @Override
                    public void onNext(BindResult result) {
                        if (result.getCode()==0) {
                            if (result.getData().getIsbind()==1) {
                                getV().toLoginByopenId(data);
                            }else {
                                getV().toLoginByopenId(data,true);
                                getV().toBind();
                            }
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

    /**
     * On success this writes the account id as AppUser's phone and merchant id, then stores the
     * token and the mid as a String. It clears 'showMsg' for a new or first account, reloads the
     * three fragments, and finishes with the server message.
     */
    public void appLogin(final String account, String type, String nick_name, String wx_union, String province, String city, String year, String gender) {
        Api.getAPPService().appLogin(account,type,nick_name,wx_union,province,city,year,gender,"android")
                .compose(XApi.<LoginResult>getApiTransformer())
                .compose(XApi.<LoginResult>getScheduler())
                .compose(getV().<LoginResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<LoginResult>() {
                    @Override
                    public void onNext(LoginResult loginResult) {
                        if (loginResult.getCode()==0) {
                            // For example, cached account A and new account B sets 'showMsg' to
                            // false; A followed by A leaves it unchanged.
                            if(AppTools.isEmpty(AppUser.getInstance().getPhone())||!account.equals(AppUser.getInstance().getPhone())){
                                SharedPref.getInstance(App.getContext()).putBoolean("showMsg",false);
                            }
                            AppUser.getInstance().setPhone(account);
                            AppUser.getInstance().setMerchId(account);
                            AppUser.getInstance().setToken(loginResult.getData().getToken());
                            AppUser.getInstance().setMid(String.valueOf(loginResult.getData().getMid()));
                            HomeFragment.load();
                            DemandFragment.load();
                            CategoryFragment.load();
                            // Like the login presenter's third-party path, this writes no phone or
                            // password to SharedPref.
                            getV().finish(loginResult.getMsg());
                        }else if(loginResult.getCode()==15020) {
                            getV().showCode();
                        }else{
                            getV().showToast(loginResult.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }

    /**
     * This overload has no lifecycle binding, so its callbacks can outlive the view. Success only
     * updates AppUser, with no showMsg reset, no reload and no finish. A refusal that comes after
     * the view is gone shows nothing.
     */
    public void appLogin(final String account, String type, String nick_name, String wx_union, String province, String city, String year, String gender,boolean bind) {
        Api.getAPPService().appLogin(account,type,nick_name,wx_union,province,city,year,gender,"android")
                .compose(XApi.<LoginResult>getApiTransformer())
                .compose(XApi.<LoginResult>getScheduler())
                .subscribe(new ApiSubcriber<LoginResult>() {
                    @Override
                    public void onNext(LoginResult loginResult) {
                        if (loginResult.getCode()==0) {
                            AppUser.getInstance().setPhone(account);
                            AppUser.getInstance().setMerchId(account);
                            AppUser.getInstance().setToken(loginResult.getData().getToken());
                            AppUser.getInstance().setMid(String.valueOf(loginResult.getData().getMid()));
                        }else if(getV()!=null&&loginResult.getCode()==15020) {
                            getV().showCode();
                        }else if(getV()!=null){
                            getV().showToast(loginResult.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        if(getV()!=null){
                            getV().showError(error);
                        }
                    }
                });
    }

    /**
     * First Alipay step: the result data goes to getAuthcode, and a nonzero code is toasted.
     */
    public void getAlipay() {
        Api.getAPPService().getAlipay("")

                .compose(XApi.<AliInfoResult>getApiTransformer())
                .compose(XApi.<AliInfoResult>getScheduler())
                .compose(getV().<AliInfoResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<AliInfoResult>() {
                    @Override
                    public void onNext(AliInfoResult result) {
                        if (result.getCode()==0) {
                            getV().getAuthcode(result.getData());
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
    /**
     * Second Alipay step: the code is sent and the returned user info goes to aliLogin. A nonzero
     * code is toasted, and failures go to showError.
     */
    public void getAlipayUserInfo(String code) {
        Api.getAPPService().getAlipayUserInfo(code)
                .compose(XApi.<GetAliUerInfoResult>getApiTransformer())
                .compose(XApi.<GetAliUerInfoResult>getScheduler())
                .compose(getV().<GetAliUerInfoResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<GetAliUerInfoResult>() {
                    @Override
                    public void onNext(GetAliUerInfoResult result) {
                        if (result.getCode()==0) {
                            getV().aliLogin(result.getData());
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
