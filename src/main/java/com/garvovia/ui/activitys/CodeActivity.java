/*
 * One form drives three flows chosen by the type extra. type picks the title, whether the password
 * fields show, the SMS scenario and the presenter call on confirm. The send button first passes
 * checkPhone and then the captcha; onValidate asks PCode for the SMS, and startTimer locks the
 * button for a minute. toRegeist can switch a running login to registration and keeps what was
 * typed.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovia.R;
import com.garvovia.kit.AppTools;
import com.garvovia.present.PCode;
import com.garvovia.widget.StateButton;
import com.xw.repo.XEditText;

/**
 * Takes the SMS code for a login by code ("login"), for binding the phone to the account signed in
 * ("bind"), or for a registration with a password ("register").
 */
public class CodeActivity extends BaseActivity<PCode> {
    @BindView(R.id.code_phone_et)
    XEditText codePhoneEt;
    @BindView(R.id.code_code_et)
    XEditText codeCodeEt;
    @BindView(R.id.code_code_bt)
    StateButton codeCodeBt;
    @BindView(R.id.code_pwd_et)
    XEditText codePwdEt;
    @BindView(R.id.code_pwdnew_et)
    XEditText codePwdnewEt;
    @BindView(R.id.code_confirm_bt)
    StateButton codeConfirmBt;

    String type;
    private CountDownTimer timer;

    @Override
    public void initData(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        String phone = getIntent().getStringExtra("phone");
        // A phone from the opener is shown and locked, so the code can only go to that number.
        if (phone != null) {
            codePhoneEt.setText(phone);
            codePhoneEt.setEnabled(false);
        }
        initView();
    }

    private void initView() {
        boolean register = "register".equals(type);
        // Any type other than register or bind, including a missing one, counts as SMS login.
        initToolbar(register ? "注册" : "bind".equals(type) ? "绑定手机号" : "短信验证码登录");
        codePwdEt.setVisibility(register ? View.VISIBLE : View.GONE);
        codePwdnewEt.setVisibility(register ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_code;
    }

    @Override
    public PCode newP() {
        return new PCode();
    }

    @OnClick({R.id.code_code_bt, R.id.code_confirm_bt})
    public void onViewClicked(View view) {
        String phone = codePhoneEt.getTextEx();
        // Both buttons need a valid phone first, so sending or confirming with a bad number toasts
        // and stops.
        if (!checkPhone(phone)) {
            return;
        }
        if (view.getId() == R.id.code_code_bt) {
            // Sending waits for the captcha; the SMS request itself goes out from onValidate.
            showCode();
            return;
        }
        String code = codeCodeEt.getTextEx();
        if (AppTools.isEmpty(code)) {
            showToast("请输入正确的验证码");
            return;
        }
        if ("register".equals(type)) {
            String pwd = codePwdEt.getTextEx();
            String newpwd = codePwdnewEt.getTextEx();
            if (!checkPassword(pwd, newpwd)) {
                return;
            }
            getvDelegate().showLoading();
            // register sends pwd and its repeat, which checkPassword has already found equal.
            getP().register(phone, pwd, newpwd, code);
        } else if ("bind".equals(type)) {
            getvDelegate().showLoading();
            getP().bindMobile(phone, code);
        } else {
            getvDelegate().showLoading();
            getP().login(phone, code);
        }
    }

    @Override
    protected void onValidate(String validate) {
        getvDelegate().showLoading();
        // Maps type to the server's scenario: register stays register, bind becomes bind_mobile,
        // and anything else becomes login. With type null, for example, login is sent.
        String scenario = "register".equals(type) ? "register" : "bind".equals(type) ? "bind_mobile" : "login";
        // The phone is read again here, so an edit made while the captcha is open changes where
        // the code goes.
        getP().sms(codePhoneEt.getTextEx(), scenario, validate, "android");
    }

    /**
     * Counts the 60 s until the code can be sent again on the send button.
     */
    public void startTimer() {
        getvDelegate().dismissLoading();
        codeCodeBt.setEnabled(false);
        // Ticks every 1000 ms over 60,000 ms; with 59,999 ms left the button shows 59秒, because
        // the integer division floors.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeCodeBt.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Only the finish re-enables the button, so no second code can be requested during
                // the count.
                codeCodeBt.setEnabled(true);
                codeCodeBt.setText("获取验证码");
            }
        }.start();
    }

    /**
     * The number that just logged in has no account yet: the screen turns to registration.
     */
    public void toRegeist() {
        // Only the type and the visible fields change. The phone and code already typed stay, so
        // the next confirm sends a registration.
        type = "register";
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would set text on a button of a destroyed screen; timer is
        // null when no code was ever sent.
        if (timer != null) {
            timer.cancel();
        }
    }
}
