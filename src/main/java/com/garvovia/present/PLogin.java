/*
 * Runs the login screen's network calls: password login, checks and logins for third-party
 * accounts, and the two requests of the Alipay sign-in. Each request passes through XApi's
 * transformer and scheduler and, except for one appLogin overload, the view's lifecycle binding.
 * Results reach the LoginActivity only through callbacks such as finish, checkBind, showCode,
 * toBind, showToast and showError. A successful login writes the session into the shared AppUser
 * singleton, may clear the 'showMsg' preference, and calls the static load of the home, demand and
 * category fragments.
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
import com.garvovia.model.servicesmodels.AliInfoResult;
import com.garvovia.model.servicesmodels.BindResult;
import com.garvovia.model.servicesmodels.GetAliUerInfoResult;
import com.garvovia.model.servicesmodels.LoginResult;
import com.garvovia.net.Api;
import com.garvovia.ui.activitys.LoginActivity;
import com.garvovia.ui.fragments.CategoryFragment;
import com.garvovia.ui.fragments.DemandFragment;
import com.garvovia.ui.fragments.HomeFragment;

import java.util.Map;

/**
 * 登录
 */
public class PLogin extends XPresent<LoginActivity> implements ThirdLogin {

    /**
     * Password login. A result code of 0 is success, 15020 makes the view call showCode, and any
     * other code is shown as a toast with the server's message. The password is encrypted before
     * the request so that the copy saved on success is AesUtil's output, while the service call
     * receives the arguments as given.
     */
    public void login(String phone, String password,String captcha_code,String app) {
        String encrypt = AesUtil.encrypt(password);
        Api.getAPPService().login(phone,password,captcha_code,app)
                .compose(XApi.<LoginResult>getApiTransformer())
                .compose(XApi.<LoginResult>getScheduler())
                .compose(getV().<LoginResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<LoginResult>() {
                    @Override
                    public void onNext(LoginResult loginResult) {
                        if (loginResult.getCode()==0) {
                            // 'showMsg' is cleared when no phone is cached yet or the cached phone
                            // differs from this one. Logging in again with the same number keeps
                            // its current value. For example, cached A and new A leaves it alone,
                            // while cached A and new B sets it to false.
                            if(AppTools.isEmpty(AppUser.getInstance().getPhone())||!phone.equals(AppUser.getInstance().getPhone())){
                                SharedPref.getInstance(App.getContext()).putBoolean("showMsg",false);
                            }
                            // The login phone becomes both AppUser's phone and its merchant id.
                            // AppUser is filled before the fragment reloads below, so anything
                            // they read from it already reflects this login.
                            AppUser.getInstance().setPhone(phone);
                            AppUser.getInstance().setMerchId(phone);
                            AppUser.getInstance().setToken(loginResult.getData().getToken());
                            // The mid is stored in its String.valueOf form.
                            AppUser.getInstance().setMid(String.valueOf(loginResult.getData().getMid()));
                            // Phone and encrypted password are persisted only by this method and
                            // checkLogin; the appLogin paths write neither.
                            SharedPref.getInstance(App.getContext()).putString("phone",phone);
                            SharedPref.getInstance(App.getContext()).putString("password",encrypt);
                            // The three static reloads run before the view is finished.
                            HomeFragment.load();
                            DemandFragment.load();
                            CategoryFragment.load();
                            getV().finish(loginResult.getMsg());
                        }else if(loginResult.getCode()==15020) {
                            // 15020 is the only refusal that calls showCode instead of toasting
                            // the message.
                            getV().showCode();
                        }else{
                            getV().showToast(loginResult.getMsg());
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                        // Failures that come as a NetError land here rather than in onNext and go
                        // straight to the view.
                        getV().showError(error);
                    }
                });
    }
 /**
  * Sends the same request as login, with the same session writes, persistence and error branches.
  * The only difference is the last step on success.
  */
 public void checkLogin(String phone, String password,String captcha_code,String app) {
     String encrypt =AesUtil.encrypt(password);
        Api.getAPPService().login(phone,password,captcha_code,app)
                .compose(XApi.<LoginResult>getApiTransformer())
                .compose(XApi.<LoginResult>getScheduler())
                .compose(getV().<LoginResult>bindToLifecycle())
                .subscribe(new ApiSubcriber<LoginResult>() {
                    @Override
                    public void onNext(LoginResult loginResult) {
                        if (loginResult.getCode()==0) {
                            if(AppTools.isEmpty(AppUser.getInstance().getPhone())||!phone.equals(AppUser.getInstance().getPhone())){
                                SharedPref.getInstance(App.getContext()).putBoolean("showMsg",false);
                            }
                            AppUser.getInstance().setPhone(phone);
                            AppUser.getInstance().setMerchId(phone);
                            AppUser.getInstance().setToken(loginResult.getData().getToken());
                            AppUser.getInstance().setMid(String.valueOf(loginResult.getData().getMid()));
                            SharedPref.getInstance(App.getContext()).putString("phone",phone);
                            SharedPref.getInstance(App.getContext()).putString("password",encrypt);
                            HomeFragment.load();
                            DemandFragment.load();
                            CategoryFragment.load();
                            // Where login would finish the view, this method calls checkBind, and
                            // the presenter does not finish the view itself.
                            getV().checkBind();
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
     * Asks whether a third-party account is bound to a mobile number. The account is the 'openid'
     * entry, or the 'uid' entry when openid is empty. The 'unionid' entry is sent as the union id
     * and is null if the map lacks it.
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
                            // Only isbind == 1 counts as bound. Any other value takes the unbound
                            // branch.
                            if (result.getData().getIsbind()==1) {
                                getV().toLoginByopenId(data);
                            }else {
                                // For an unbound account, toLoginByopenId is still called with the
                                // extra true flag, and toBind follows in that order.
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
     * Phone variant: the phone is sent as the account, with null union id and type. When isbind ==
     * 1, the view is finished with a fixed success message; for any other value, toBind is called.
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
                                getV().finish("登录成功");
                            }else {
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
     * Logs in with a third-party account, and the platform string "android" is appended to the
     * request. On success the account id, not a phone number, becomes AppUser's phone and merchant
     * id. Unlike the password login, nothing goes to SharedPref except the possible 'showMsg'
     * reset.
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
                            // Same 'showMsg' rule as the password login, keyed on the account id.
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
     * This overload is not bound to the view lifecycle, so its callbacks still run after the view
     * is gone. Success only updates AppUser: there is no showMsg reset, no fragment reload and no
     * finish, so the caller decides what happens next. A refusal that comes after the view is gone
     * shows nothing.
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
     * First Alipay step: the returned data goes to the view's getAuthcode, and a nonzero code is
     * toasted.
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
     * Sends the given code and passes the returned user info to the view's aliLogin.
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
