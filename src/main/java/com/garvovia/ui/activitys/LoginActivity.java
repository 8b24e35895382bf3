/*
 * Sends the typed account and password to PLogin, as login or, with type bind, as checkLogin; a
 * captcha token comes back through onValidate and the same request is sent again with it.
 * checkBind and toBind are the steps after a bind login: they ask whether the account has a bound
 * phone, then replace this screen with SmsCodeActivity in bind mode. The other links open their
 * screens on top and leave this one open.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovia.R;
import com.garvovia.kit.AppTools;
import com.garvovia.present.PLogin;
import com.garvovia.widget.StateButton;
import com.xw.repo.XEditText;

/**
 * Password login, with links to SMS login, password reset and registration, and the third-party
 * buttons. With type "bind" the password account is checked for a bound phone after the login.
 */
public class LoginActivity extends ThirdLoginActivity<PLogin> {
    @BindView(R.id.login_account_et)
    XEditText loginAccountEt;
    @BindView(R.id.login_pwd_et)
    XEditText loginPwdEt;
    @BindView(R.id.login_confirm_bt)
    StateButton loginConfirmBt;

    String type;

    @Override
    public void initData(Bundle savedInstanceState) {
        // null for a plain login; only "bind" changes behaviour.
        type = getIntent().getStringExtra("type");
        initToolbar("登录");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public PLogin newP() {
        return new PLogin();
    }

    @OnClick({R.id.login_confirm_bt, R.id.login_sms_tv, R.id.login_forgot_tv, R.id.login_register_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_confirm_bt:
                login(null);
                break;
            case R.id.login_sms_tv:
                JumpActivity(SmsCodeActivity.class, false);
                break;
            case R.id.login_forgot_tv:
                JumpActivity(FindPwdActivity.class, false, "findPwd");
                break;
            case R.id.login_register_tv:
                JumpActivity(CodeActivity.class, false, "register");
                break;
        }
    }

    private void login(String captcha_code) {
        // The account is only checked for emptiness, not with checkPhone, so any non-blank text is
        // sent.
        String account = loginAccountEt.getTextEx();
        if (AppTools.isEmpty(account)) {
            showToast("请输入手机号");
            return;
        }
        String password = loginPwdEt.getTextEx();
        if (AppTools.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        getvDelegate().showLoading();
        if ("bind".equals(type)) {
            // Same arguments either way; only the presenter method differs.
            getP().checkLogin(account, password, captcha_code, "android");
        } else {
            getP().login(account, password, captcha_code, "android");
        }
    }

    /**
     * The server asked for a captcha: the same login goes again with its token.
     */
    @Override
    protected void onValidate(String validate) {
        login(validate);
    }

    public void checkBind() {
        // Uses the account field as it stands, which is the same text the login sent unless it was
        // edited since.
        getP().isBindMobile(loginAccountEt.getTextEx());
    }

    public void toBind() {
        // true pops this login screen, so going back from the bind screen does not return here.
        JumpActivity(SmsCodeActivity.class, true, "bind");
    }
}
