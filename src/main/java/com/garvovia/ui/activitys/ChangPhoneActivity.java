/*
 * Checks the password of the stored phone through PChangePhone.checkLogin: first without a captcha
 * token, then again with one once the captcha passes.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovia.R;
import com.garvovia.kit.AppTools;
import com.garvovia.kit.AppUser;
import com.garvovia.present.PChangePhone;
import com.garvovia.widget.StateButton;
import com.xw.repo.XEditText;

/**
 * First step of changing the phone: the password of the current phone is checked, then
 * ChangPhoneBindActivity takes the new number.
 */
public class ChangPhoneActivity extends BaseActivity<PChangePhone> {
    @BindView(R.id.changephone_phone_tv)
    TextView changephonePhoneTv;
    @BindView(R.id.changephone_pwd_et)
    XEditText changephonePwdEt;
    @BindView(R.id.changephone_confirm_bt)
    StateButton changephoneConfirmBt;

    @Override
    public void initData(Bundle savedInstanceState) {
        initToolbar("更换手机号");
        // Shows the phone kept by AppUser, which is blank when no phone row exists.
        changephonePhoneTv.setText(AppUser.getInstance().getPhone());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changephone;
    }

    @Override
    public PChangePhone newP() {
        return new PChangePhone();
    }

    @OnClick(R.id.changephone_confirm_bt)
    public void onViewClicked() {
        checkLogin(null);
    }

    private void checkLogin(String captcha_code) {
        String pwd = changephonePwdEt.getTextEx();
        // Only an empty or blank password is refused here; there is no length check.
        if (AppTools.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        getvDelegate().showLoading();
        // The account sent is always the stored phone, never typed text, and the platform is the
        // fixed string "android".
        getP().checkLogin(AppUser.getInstance().getPhone(), pwd, captcha_code, "android");
    }

    @Override
    protected void onValidate(String validate) {
        // The captcha token takes the place of the null from the first attempt, and the password
        // is read again from the field.
        checkLogin(validate);
    }
}
