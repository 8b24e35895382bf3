/*
 * Base for the shop's screens on top of XActivity with presenter type P: a subclass supplies the
 * layout, the presenter and initData, and calls initToolbar from initData. The input checks toast
 * and return false, so callers only have to return. In the captcha flow a subclass calls showCode,
 * the captcha starts, and a background check of its parameters decides whether Validate runs. A
 * passed captcha reaches the subclass through onValidate with the validate token, and the subclass
 * resends its request with it.
 */
package com.garvovia.ui.activitys;

import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.router.Router;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaListener;
import com.garvovia.R;
import com.garvovia.kit.AppTools;

/**
 * What the screens share, written as the change-phone and change-password screens write it: the
 * toolbar, the bars, navigation, toasts, input checks, and the captcha that passes before an SMS or
 * a login that the server wants checked.
 */
public abstract class BaseActivity<P> extends XActivity<P> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Made on the first showCode and reused afterwards, so its id and listener are set only once.
     */
    Captcha mCaptcha = null;

    @Override
    protected void initImmersionBar() {
        // Every screen gets dark status bar text and the same navigation bar and Flyme status bar
        // colour.
        mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.alert_default_text_color)
                .flymeOSStatusBarFontColor(R.color.alert_default_text_color);
        mImmersionBar.init();
    }

    /**
     * Must run after view binding, as from initData, because it uses the bound toolbar and title.
     * The action bar's own title is hidden, and the title view shows the text instead.
     */
    protected void initToolbar(String text) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow set by initToolbar arrives as android.R.id.home and closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void JumpActivity(Class<?> activity, boolean isfinish) {
        // Dismisses any loading shown for the request that led here, then launches; with isfinish
        // the current screen is popped after the launch.
        getvDelegate().dismissLoading();
        Router.newIntent(context).to(activity).launch();
        if (isfinish)
            Router.pop(context);
    }

    public void JumpActivity(Class<?> activity, boolean isfinish, String type) {
        getvDelegate().dismissLoading();
        // The target reads this as the "type" string extra, as CodeActivity and LoginActivity do.
        Router.newIntent(context).to(activity).putString("type", type).launch();
        if (isfinish)
            Router.pop(context);
    }

    public void showToast(String msg) {
        getvDelegate().toastShort(msg);
    }

    public void showError(NetError error) {
        getvDelegate().showError(error);
    }

    /**
     * False, with the toast, for an empty or malformed number.
     */
    protected boolean checkPhone(String phone) {
        // isEmpty catches null first, so isMobile never sees null; "1380000000", with ten digits,
        // fails here.
        if (AppTools.isEmpty(phone) || !AppTools.isMobile(phone)) {
            showToast("请输入有效的手机号");
            return false;
        }
        return true;
    }

    /**
     * The new password checks of ChangPwdBindActivity: false, with their toast, when one fails.
     */
    protected boolean checkPassword(String pwd, String newpwd) {
        // "abc12" fails on length; "abc123" with a blank repeat fails on the second check; a
        // repeat that differs only in case fails on equals.
        if (AppTools.isEmpty(pwd) || pwd.length() < 6) {
            showToast("请输入6-16位的新密码，区分大小写");
            return false;
        }
        if (AppTools.isEmpty(newpwd)) {
            showToast("请再次输入您的密码");
            return false;
        }
        if (!newpwd.equals(pwd)) {
            showToast("两次输入的密码不一致，请重新输入");
            return false;
        }
        return true;
    }

    /**
     * Toasts the message and closes the screen.
     */
    public void finish(String msg) {
        showToast(msg);
        finish();
    }

    /**
     * Starts the captcha; once it passes, onValidate gets its validate token.
     */
    public void showCode() {
        // The caller's loading is dismissed before the captcha shows.
        getvDelegate().dismissLoading();
        if (mCaptcha == null) {
            mCaptcha = new Captcha(context);
            mCaptcha.setCaptchaId("YOUR_CAPTCHA_ID");
            mCaptcha.setCaListener(captchalistener);
        }
        mCaptcha.start();
        // The parameter check runs off the main thread; Validate runs on the main thread in
        // onPostExecute, and only when that check passes.
        new UserLoginTask().execute();
    }

    /**
     * Does nothing here. Screens that send a request after the captcha override it to resend with
     * the token.
     */
    protected void onValidate(String validate) {
    }

    class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... args) {
            return mCaptcha.checkParams();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                mCaptcha.Validate();
            } else {
                showToast("验证码SDK参数设置错误,请检查配置");
            }
        }
    }

    CaptchaListener captchalistener = new CaptchaListener() {
        @Override
        public void onValidate(String result, String validate, String message) {
            // Only the validate token is passed on, and result and message are dropped. Close,
            // ready, error and cancel do nothing, so a cancelled captcha leaves the screen waiting
            // for a new tap.
            BaseActivity.this.onValidate(validate);
        }

        @Override
        public void closeWindow() {
        }

        @Override
        public void onReady(boolean ready) {
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {
        }
    };
}
