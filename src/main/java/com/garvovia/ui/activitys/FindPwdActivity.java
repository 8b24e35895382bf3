/*
 * Validates the typed number and asks PFindPwd to check it. After the captcha it asks for an SMS
 * in the forget_password scenario. toCode then hands the number to FindPwdCodeActivity and closes
 * this screen.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.router.Router;

import com.garvovia.R;
import com.garvovia.present.PFindPwd;
import com.garvovia.widget.StateButton;
import com.xw.repo.XEditText;

/**
 * First step of a password reset: a registered number gets its SMS code after the captcha.
 */
public class FindPwdActivity extends BaseActivity<PFindPwd> {
    @BindView(R.id.findpwd_phone_et)
    XEditText findpwdPhoneEt;
    @BindView(R.id.findpwd_confirm_bt)
    StateButton findpwdConfirmBt;

    @Override
    public void initData(Bundle savedInstanceState) {
        initToolbar("找回密码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_findpwd;
    }

    @Override
    public PFindPwd newP() {
        return new PFindPwd();
    }

    @OnClick(R.id.findpwd_confirm_bt)
    public void onViewClicked() {
        String phone = findpwdPhoneEt.getTextEx();
        if (!checkPhone(phone)) {
            return;
        }
        getvDelegate().showLoading();
        // The tap sends only checkMobile; no SMS goes out until onValidate runs.
        getP().checkMobile(phone);
    }

    @Override
    protected void onValidate(String validate) {
        getvDelegate().showLoading();
        getP().sms(findpwdPhoneEt.getTextEx(), "forget_password", validate, "android");
    }

    public void toCode() {
        getvDelegate().dismissLoading();
        // The phone travels as the "phone" extra that FindPwdCodeActivity.initData reads. Popping
        // afterwards means that going back from the reset step skips this screen.
        Router.newIntent(context).to(FindPwdCodeActivity.class).putString("phone", findpwdPhoneEt.getTextEx()).launch();
        Router.pop(context);
    }
}
