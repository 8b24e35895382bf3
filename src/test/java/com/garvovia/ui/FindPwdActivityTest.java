/*
 * Covers resetting a forgotten password. The reset screen is reached from the change-password
 * screen and from the login screen, the number is checked, and the new password is set with the
 * "forget_password" code. Success is shown by logging in, where the old password is refused and
 * the new one accepted.
 */
package com.garvovia.ui;

import android.app.Activity;
import android.content.Intent;

import com.garvovia.App;
import com.garvovia.R;
import com.garvovia.ShopTest;
import com.garvovia.ui.activitys.ChangPwdActivity;
import com.garvovia.ui.activitys.FindPwdCodeActivity;
import com.garvovia.ui.activitys.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Password reset: FindPwdActivity and FindPwdCodeActivity.
 */
public class FindPwdActivityTest extends ShopTest {
    @Test
    public void registeredUserResetsThePasswordAndOnlyTheNewOneLogsIn() throws Exception {
        shop.addUser("13800000001", "secret1");
        // ChangPwdActivity is started on its own here, and its forgot link marks the next screen
        // with type "findPwd".
        Activity find = clickForScreen(start(new Intent(App.getContext(), ChangPwdActivity.class)), R.id.changphone_forgot_tv);
        assertEquals("findPwd", find.getIntent().getStringExtra("type"));
        type(find, R.id.findpwd_phone_et, "13800000001");
        Activity reset = clickForScreen(find, R.id.findpwd_confirm_bt);
        // The number screen closes once the code screen opens.
        assertTrue(reset instanceof FindPwdCodeActivity && find.isFinishing());
        type(reset, R.id.findpwd_code_et, shop.smsCode("13800000001", "forget_password"));
        type(reset, R.id.findpwd_pwd_et, "newpass1");
        type(reset, R.id.findpwd_pwdnew_et, "newpass1");
        clickForToast(reset, R.id.findpwd_confirm_bt, "密码重置成功");
        assertTrue(reset.isFinishing());

        Activity login = start(new Intent(App.getContext(), LoginActivity.class));
        assertRefusedThenLogsIn(login, "13800000001", "secret1", "newpass1");
    }

    @Test
    public void unknownNumberWrongCodeAndEmptyFieldsAreRefused() throws Exception {
        Activity find = clickForScreen(openLogin(), R.id.login_forgot_tv);
        // An empty number fails the phone check first.
        clickForToast(find, R.id.findpwd_confirm_bt, "请输入有效的手机号");
        type(find, R.id.findpwd_phone_et, "13800000001");
        // A well-formed but unknown number is refused by the server.
        clickForToast(find, R.id.findpwd_confirm_bt, "账号不存在");

        shop.addUser("13800000001", "secret1");
        Activity reset = clickForScreen(find, R.id.findpwd_confirm_bt);
        // The local checks run in field order, code first and then password, before the server
        // sees the wrong code.
        clickForToast(reset, R.id.findpwd_confirm_bt, "请输入正确的验证码");
        type(reset, R.id.findpwd_code_et, "000000");
        clickForToast(reset, R.id.findpwd_confirm_bt, "请输入6-16位的新密码，区分大小写");
        type(reset, R.id.findpwd_pwd_et, "newpass1");
        type(reset, R.id.findpwd_pwdnew_et, "newpass1");
        // Only after both local checks pass does the unsent code reach the server and get refused.
        clickForToast(reset, R.id.findpwd_confirm_bt, "验证码错误");
    }
}
