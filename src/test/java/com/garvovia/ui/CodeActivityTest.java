/*
 * Covers logging in and registering with an SMS code. Codes are taken from the server's record of
 * what it sent, keyed by number and purpose ("login" or "register"), and a login must end with the
 * home tab reloaded with the new token.
 */
package com.garvovia.ui;

import android.app.Activity;

import com.garvovia.R;
import com.garvovia.ShopTest;
import com.garvovia.kit.AppUser;
import com.garvovia.ui.activitys.CodeActivity;
import com.garvovia.ui.fragments.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * SMS-code login and registration: SmsCodeActivity and CodeActivity.
 */
public class CodeActivityTest extends ShopTest {
    @Test
    public void registeredNumberLogsInBySmsCode() throws Exception {
        shop.addUser("13800000001", "secret1");
        Activity sms = clickForScreen(openLogin(), R.id.login_sms_tv);
        type(sms, R.id.smscode_phone_et, "13800000001");
        // For a registered number, confirm goes straight to CodeActivity, and the number is
        // carried over.
        Activity code = clickForScreen(sms, R.id.smscode_confirm_bt);
        assertEquals("13800000001", text(code, R.id.code_phone_et));
        type(code, R.id.code_code_et, shop.smsCode("13800000001", "login"));
        clickForToast(code, R.id.code_confirm_bt, "登录成功");
        assertTrue(code.isFinishing());
        assertEquals("13800000001", AppUser.getInstance().getPhone());
        // The home tab's last URL carries the new token, so the tab was reloaded after the login.
        assertTrue(page(HomeFragment.class).endsWith("?token=" + AppUser.getInstance().getToken()));
    }

    @Test
    public void newNumberIsRefusedAndAWrongCodeShowsTheServersMessage() throws Exception {
        Activity sms = clickForScreen(openLogin(), R.id.login_sms_tv);
        type(sms, R.id.smscode_phone_et, "13800000001");
        // An unregistered number stops at the check; once the user is added, the same screen goes
        // on.
        clickForToast(sms, R.id.smscode_confirm_bt, "该手机号尚未注册");
        shop.addUser("13800000001", "secret1");
        Activity code = clickForScreen(sms, R.id.smscode_confirm_bt);
        // "000000" is used as a code the server never sent.
        type(code, R.id.code_code_et, "000000");
        clickForToast(code, R.id.code_confirm_bt, "验证码错误");
    }

    @Test
    public void newUserRegistersWithCodeAndPasswordAndIsSignedIn() throws Exception {
        Activity code = clickForScreen(openLogin(), R.id.login_register_tv);
        assertTrue(code instanceof CodeActivity);
        // Ten digits are refused as an invalid phone number, and no code is sent.
        type(code, R.id.code_phone_et, "1380000000");
        clickForToast(code, R.id.code_code_bt, "请输入有效的手机号");
        type(code, R.id.code_phone_et, "13800000001");
        click(code, R.id.code_code_bt);
        // Sending disables the button and starts a countdown whose text ends in "秒".
        waitFor(() -> !code.findViewById(R.id.code_code_bt).isEnabled());
        assertTrue(text(code, R.id.code_code_bt).endsWith("秒"));

        // The register code is read only after the button was disabled, by which time the server
        // has recorded it.
        type(code, R.id.code_code_et, shop.smsCode("13800000001", "register"));
        type(code, R.id.code_pwd_et, "secret1");
        type(code, R.id.code_pwdnew_et, "secret2");
        clickForToast(code, R.id.code_confirm_bt, "两次输入的密码不一致，请重新输入");
        type(code, R.id.code_pwdnew_et, "secret1");
        clickForToast(code, R.id.code_confirm_bt, "注册成功");
        assertTrue(code.isFinishing());
        assertEquals("13800000001", AppUser.getInstance().getPhone());
        // Only checks that some token of more than five characters was stored.
        assertTrue(AppUser.getInstance().getToken().length() > 5);
    }
}
