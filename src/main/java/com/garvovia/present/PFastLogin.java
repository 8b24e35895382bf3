/*
 * Presenter attached to the fast-login screen, with a login method and a code-request method that
 * each take four string arguments.
 */
package com.garvovia.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.garvovia.ui.activitys.FastLoginActivity;

public class PFastLogin extends XPresent<FastLoginActivity> {
    public void login(String phone,String password,String code,String type){
    }
    public void getCode(String phone, String smsType, String merchId, String orderId){
    }
}
