/*
 * Takes a phone number, has the presenter check it, and after a validation step asks the server to
 * send an SMS code before handing over to CodeActivity with the number. The intent extra "type"
 * decides every branch: "bind" gives the bind title, the isBindMobile check, the "bind_mobile" SMS
 * purpose and type "bind" for CodeActivity. Any other value, or none, gives the login title,
 * checkMobile, "login" and type "login".
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.router.Router;

import com.garvovia.R;
import com.garvovia.present.PSmsCode;
import com.garvovia.widget.StateButton;
import com.xw.repo.XEditText;

/**
 * Sends the SMS code for a login by code or, with type "bind", for binding a phone to the account
 * just signed in; the code is entered on CodeActivity.
 */
public class SmsCodeActivity extends ThirdLoginActivity<PSmsCode> {
    @BindView(R.id.smscode_phone_et)
    XEditText smscodePhoneEt;
    @BindView(R.id.smscode_confirm_bt)
    StateButton smscodeConfirmBt;

    /**
     * Read once in initData; a null type counts as login, because every comparison is
     * "bind".equals(type).
     */
    String type;

    @Override
    public void initData(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        initToolbar("bind".equals(type) ? "绑定手机号" : "短信验证码登录");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_smscode;
    }

    @Override
    public PSmsCode newP() {
        return new PSmsCode();
    }

    @OnClick(R.id.smscode_confirm_bt)
    public void onViewClicked() {
        String phone = smscodePhoneEt.getTextEx();
        // checkPhone is inherited; when it fails, nothing is sent and no loading is shown.
        if (!checkPhone(phone)) {
            return;
        }
        getvDelegate().showLoading();
        if ("bind".equals(type)) {
            getP().isBindMobile(phone);
        } else {
            getP().checkMobile(phone);
        }
    }

    public void toLogin() {
        showCode();
    }

    @Override
    protected void onValidate(String validate) {
        getvDelegate().showLoading();
        // The phone is read again from the field, so an edit made after the check changes the
        // number the code goes to.
        getP().sms(smscodePhoneEt.getTextEx(), "bind".equals(type) ? "bind_mobile" : "login", validate, "android");
    }

    public void toCode() {
        getvDelegate().dismissLoading();
        Router.newIntent(context).to(CodeActivity.class).putString("type", "bind".equals(type) ? "bind" : "login")
                .putString("phone", smscodePhoneEt.getTextEx()).launch();
        // Popping this screen leaves CodeActivity on top, so going back does not return here.
        Router.pop(context);
    }

    public void toBind() {
        JumpActivity(LoginActivity.class, true, "bind");
    }
}
