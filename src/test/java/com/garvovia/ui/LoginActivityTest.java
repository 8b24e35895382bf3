/*
 * Covers the login screen: password login with the saved session and refreshed tabs, the server's
 * refusal and the retry, empty fields, an unreachable server, the third-party paths and bind mode.
 * The third-party tests read the fixed accounts that UMShareAPI.accounts and AuthTask.account
 * expose, and the server decides whether such an account already has a phone.
 */
package com.garvovia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.AuthTask;
import com.garvovia.App;
import com.garvovia.R;
import com.garvovia.ShopTest;
import com.garvovia.kit.AppUser;
import com.garvovia.kit.db.ParamDao;
import com.garvovia.ui.activitys.CodeActivity;
import com.garvovia.ui.activitys.LoginActivity;
import com.garvovia.ui.activitys.SmsCodeActivity;
import com.garvovia.ui.fragments.HomeFragment;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends ShopTest {
    @Test
    public void passwordLoginKeepsTheSessionReloadsTheTabsAndCloses() throws Exception {
        // mid is the server's id for the user; the app must store it as a string.
        long mid = shop.addUser("13800000001", "secret1").mid;
        signIn("13800000001", "secret1");
        AppUser user = AppUser.getInstance();
        assertEquals("13800000001", user.getPhone());
        assertEquals(String.valueOf(mid), user.getMid());
        assertTrue(page(HomeFragment.class).endsWith("?token=" + user.getToken()));
        // The session is stored in the xdroid_cache preferences, with the phone kept as typed.
        SharedPreferences cache = App.getContext().getSharedPreferences("xdroid_cache", Context.MODE_PRIVATE);
        assertEquals("13800000001", cache.getString("phone", null));
        // The default equals the typed password, so a missing entry fails the test just as a
        // stored plain password does.
        assertNotEquals("secret1", cache.getString("password", "secret1"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageThenTheCaptchaLetsTheRetryThrough() throws Exception {
        shop.addUser("13800000001", "secret1");
        Activity login = openLogin();
        assertRefusedThenLogsIn(login, "13800000001", "wrong1", "secret1");
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheirToastAndSendNothing() throws Exception {
        Activity login = openLogin();
        clickForToast(login, R.id.login_confirm_bt, "请输入手机号");
        type(login, R.id.login_account_et, "13800000001");
        clickForToast(login, R.id.login_confirm_bt, "请输入密码");
        // No dialog was ever shown and no token was stored, so neither refusal went any further.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(AppUser.getInstance().getToken());
    }

    @Test
    public void unreachableServerShowsTheNetworkError() throws Exception {
        Activity login = openLogin();
        // The server stops after the login screen has opened, so the request itself fails.
        shop.stop();
        type(login, R.id.login_account_et, "13800000001");
        type(login, R.id.login_pwd_et, "secret1");
        click(login, R.id.login_confirm_bt);
        // The error arrives as a MaterialDialog whose content is the no-network text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "网络无连接".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
    }

    @Test
    public void weChatUserWithoutPhoneBindsOneThenLogsStraightIn() throws Exception {
        shop.addUser("13800000001", "secret1");
        Activity login = openLogin();
        // A WeChat user with no phone is sent to SmsCodeActivity, and the login screen closes.
        Activity sms = clickForScreen(login, R.id.third_wx_tv);
        assertTrue(sms instanceof SmsCodeActivity && login.isFinishing());
        // The bind screen is reached already signed in, and the token arrives asynchronously.
        waitFor(() -> AppUser.getInstance().getToken() != null);

        type(sms, R.id.smscode_phone_et, "13800000001");
        // In bind mode, a phone that already belongs to another account is refused.
        clickForToast(sms, R.id.smscode_confirm_bt, "该手机号已经绑定其他账号，请更换");
        type(sms, R.id.smscode_phone_et, "13900000002");
        Activity code = clickForScreen(sms, R.id.smscode_confirm_bt);
        assertTrue(code instanceof CodeActivity && sms.isFinishing());
        type(code, R.id.code_code_et, "000000");
        clickForToast(code, R.id.code_confirm_bt, "验证码错误");
        // The bind code is the one the server recorded for "bind_mobile".
        type(code, R.id.code_code_et, shop.smsCode("13900000002", "bind_mobile"));
        clickForToast(code, R.id.code_confirm_bt, "手机号绑定成功");
        assertTrue(code.isFinishing());

        new ParamDao().initDbBeforeLogin();
        login = openLogin();
        // Now that a phone is bound, the same WeChat account logs straight in with one click.
        clickForToast(login, R.id.third_wx_tv, "登录成功");
        assertTrue(login.isFinishing());
        // The app's stored phone equals the openid of the fixed WeChat account.
        assertEquals(UMShareAPI.accounts.get(UMShareAPI.SHARE_MEDIA.WEIXIN).get("openid"), AppUser.getInstance().getPhone());
    }

    @Test
    public void alipayUserWithoutPhoneIsSignedInOnTheBindScreen() throws Exception {
        Activity sms = clickForScreen(openLogin(), R.id.third_ali_tv);
        assertTrue(sms instanceof SmsCodeActivity);
        waitFor(() -> AppUser.getInstance().getToken() != null);
        // The merchant id holds the Alipay user_id after the sign-in on the bind screen.
        assertEquals(AuthTask.account.get("user_id"), AppUser.getInstance().getMerchId());
    }

    @Test
    public void bindModeLoginChecksThePhoneIsBound() throws Exception {
        shop.addUser("13800000001", "secret1");
        // LoginActivity is started directly with type "bind", not reached through the Person tab.
        Activity login = start(new Intent(App.getContext(), LoginActivity.class).putExtra("type", "bind"));
        type(login, R.id.login_account_et, "13800000001");
        type(login, R.id.login_pwd_et, "secret1");
        clickForToast(login, R.id.login_confirm_bt, "登录成功");
        assertTrue(login.isFinishing());
    }
}
