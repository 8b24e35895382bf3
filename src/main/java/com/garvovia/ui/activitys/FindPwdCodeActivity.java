/*
 * Reads the phone passed by FindPwdActivity and asks PFindPwdCode to check it again on open. On
 * confirm it checks the code and the two passwords before forgetPassword sends all four values.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovia.R;
import com.garvovia.kit.AppTools;
import com.garvovia.present.PFindPwdCode;
import com.garvovia.widget.StateButton;
import com.xw.repo.XEditText;

/**
 * Second step of a password reset: the SMS code and the new password, twice.
 */
public class FindPwdCodeActivity extends BaseActivity<PFindPwdCode> {
    @BindView(R.id.findpwd_code_et)
    XEditText findpwdCodeEt;
    @BindView(R.id.findpwd_pwd_et)
    XEditText findpwdPwdEt;
    @BindView(R.id.findpwd_pwdnew_et)
    XEditText findpwdPwdnewEt;
    @BindView(R.id.findpwd_confirm_bt)
    StateButton findpwdConfirmBt;

    String phone;

    @Override
    public void initData(Bundle savedInstanceState) {
        // null when the screen is opened without the "phone" extra; nothing here checks for that
        // before sending.
        phone = getIntent().getStringExtra("phone");
        initToolbar("重置密码");
        getP().checkMobile(phone);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_findpwdcode;
    }

    @Override
    public PFindPwdCode newP() {
        return new PFindPwdCode();
    }

    @OnClick(R.id.findpwd_confirm_bt)
    public void onViewClicked() {
        String code = findpwdCodeEt.getTextEx();
        if (AppTools.isEmpty(code)) {
            showToast("请输入正确的验证码");
            return;
        }
        String pwd = findpwdPwdEt.getTextEx();
        String newpwd = findpwdPwdnewEt.getTextEx();
        // The same rules as registration in CodeActivity: at least 6 characters and an exact
        // repeat.
        if (!checkPassword(pwd, newpwd)) {
            return;
        }
        getvDelegate().showLoading();
        getP().forgetPassword(phone, pwd, newpwd, code);
    }
}
