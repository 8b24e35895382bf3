/*
 * Tests that start signed in and then change account data. openAccount logs in through the UI,
 * pauses and resumes MainActivity before opening the account row, and waits until the account
 * screen shows the phone. The password test walks through the local checks, a wrong old password
 * and a success, then checks that the session is cleared while the phone is kept. The phone test
 * moves the account to a number no other user holds, using the code the server recorded.
 */
package com.garvovia.ui;

import android.app.Activity;

import com.garvovia.R;
import com.garvovia.ShopTest;
import com.garvovia.kit.AppUser;
import com.garvovia.stubserver.ShopServer;
import com.garvovia.ui.activitys.ChangPhoneBindActivity;
import com.garvovia.ui.activitys.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screen, changing the password and the phone, and the sign-out after them.
 */
public class AccountActivityTest extends ShopTest {
    private Activity openAccount() throws InterruptedException {
        signIn("13800000001", "secret1");
        // The login screen has finished, so main would come to the front again; pause and resume
        // drive that path.
        main.pause().resume();
        Activity account = clickForScreen(main.get(), R.id.person_account_ll);
        // The phone arrives from the server asynchronously, so the wait is on the field's text.
        waitFor(() -> "13800000001".equals(text(account, R.id.account_phone_tv)));
        return account;
    }

    @Test
    public void passwordChangeSignsOutAndOnlyTheNewPasswordLogsIn() throws Exception {
        shop.addUser("13800000001", "secret1");
        Activity account = openAccount();
        Activity pwd = clickForScreen(account, R.id.account_pwd_tv);
        // An empty old password is refused with the length message, and no screen opens.
        clickForToast(pwd, R.id.changepwd_confirm_bt, "请输入6-16位的密码，区分大小写");
        type(pwd, R.id.changepwd_pwd_et, "wrong11");
        // A wrong old password still opens the next screen; it is refused only when that screen
        // submits.
        Activity bind = clickForScreen(pwd, R.id.changepwd_confirm_bt);
        type(bind, R.id.changepwd_pwd_et, "newpass1");
        type(bind, R.id.changepwd_pwdnew_et, "newpass2");
        // Mismatched new passwords are refused with their own toast before the old password is
        // judged.
        clickForToast(bind, R.id.changepwd_confirm_bt, "两次输入的密码不一致，请重新输入");
        type(bind, R.id.changepwd_pwdnew_et, "newpass1");
        clickForToast(bind, R.id.changepwd_confirm_bt, "原密码错误");

        // Back on the first screen, which stayed open; the correct old password opens a fresh
        // second screen.
        type(pwd, R.id.changepwd_pwd_et, "secret1");
        bind = clickForScreen(pwd, R.id.changepwd_confirm_bt);
        type(bind, R.id.changepwd_pwd_et, "newpass1");
        type(bind, R.id.changepwd_pwdnew_et, "newpass1");
        clickForToast(bind, R.id.changepwd_confirm_bt, "密码修改成功，请重新登陆");
        AppUser user = AppUser.getInstance();
        // The token, mid and merchant id are all cleared, but the phone is kept.
        assertTrue(user.getToken() == null && user.getMid() == null && user.getMerchId() == null);
        assertEquals("13800000001", user.getPhone());
        // Both account screens close, but main stays open.
        assertTrue(account.isFinishing() && pwd.isFinishing() && !main.get().isFinishing());
        Activity login = start(shadowOf(bind).getNextStartedActivity());
        assertTrue(login instanceof LoginActivity);
        // After the resume, the Person tab shows the signed-out label.
        main.pause().resume();
        assertEquals("点击登录", text(main.get(), R.id.fmperson_name_tv));
        // The old password is now refused, and the new one logs in.
        assertRefusedThenLogsIn(login, "13800000001", "secret1", "newpass1");
    }

    @Test
    public void phoneChangeMovesTheAccountToAFreeNumberAndSignsOut() throws Exception {
        ShopServer.User user = shop.addUser("13800000001", "secret1");
        shop.addUser("13900000002", "secret2");
        Activity check = clickForScreen(openAccount(), R.id.account_phone_tv);
        assertEquals("13800000001", text(check, R.id.changephone_phone_tv));
        clickForToast(check, R.id.changephone_confirm_bt, "请输入密码");
        type(check, R.id.changephone_pwd_et, "secret1");
        Activity bind = clickForScreen(check, R.id.changephone_confirm_bt);
        assertTrue(bind instanceof ChangPhoneBindActivity);

        type(bind, R.id.changephone_phone_et, "13900000002");
        // A number held by another user is refused as soon as a code is requested for it.
        clickForToast(bind, R.id.changephone_code_bt, "该手机号已经绑定其他账号，请更换");
        type(bind, R.id.changephone_phone_et, "13700000003");
        click(bind, R.id.changephone_code_bt);
        // The server records codes by number and purpose; the wait covers the asynchronous send.
        waitFor(() -> shop.smsCode("13700000003", "update_bind_mobile") != null);
        type(bind, R.id.changephone_code_et, shop.smsCode("13700000003", "update_bind_mobile"));
        clickForToast(bind, R.id.changephone_confirm_bt, "手机号绑定成功，请重新登陆");
        // user is the server's own record, so this checks that the server moved the account, not
        // just the app.
        assertEquals("13700000003", user.phone);
        assertNull(AppUser.getInstance().getToken());
        // The bind screen opens the login screen after the sign-out.
        assertTrue(start(shadowOf(bind).getNextStartedActivity()) instanceof LoginActivity);
    }
}
