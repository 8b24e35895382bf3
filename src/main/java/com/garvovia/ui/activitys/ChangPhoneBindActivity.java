/*
 * Lets the user move the account to a new mobile number by working with the PChangePhoneBind
 * presenter. The code button checks the number and passes it to the presenter's isBindMobile.
 * showCode then opens the captcha, and a passed captcha makes the listener ask the presenter to
 * send the SMS code. startTimer locks the code button for a 60-second countdown: a Timer thread
 * counts and mHandler updates the button on the main thread. The confirm button submits the number
 * and code, and finish(String) clears stored login state and sends the user to the login screen;
 * showCode, startTimer, cancleTimer and finish(String) have no callers inside this class.
 */
package com.garvovia.ui.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.router.Router;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaListener;
import com.garvovia.R;
import com.garvovia.kit.ActivityManager;
import com.garvovia.kit.AppTools;
import com.garvovia.kit.db.ParamDao;
import com.garvovia.present.PChangePhoneBind;
import com.garvovia.ui.fragments.CategoryFragment;
import com.garvovia.ui.fragments.DemandFragment;
import com.garvovia.ui.fragments.HomeFragment;
import com.garvovia.widget.StateButton;
import com.xw.repo.XEditText;

import java.util.Timer;
import java.util.TimerTask;

public class ChangPhoneBindActivity extends XActivity<PChangePhoneBind> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.changephone_phone_et)
    XEditText changphonePhoneEt;
    @BindView(R.id.changephone_code_et)
    XEditText changephoneCodeEt;
    @BindView(R.id.changephone_code_bt)
    StateButton changephoneCodeBt;
    @BindView(R.id.changephone_confirm_bt)
    StateButton changephoneConfirmBt;
    /**
     * Assigned only by showCode and set back to null only when the task is cancelled, so a
     * finished task stays referenced.
     */
    private UserLoginTask mLoginTask = null;
    Captcha mCaptcha = null;
    /**
     * Holds the validate token from the latest passed captcha; onValidate writes it just before it
     * goes out with the SMS request.
     */
    private String captcha_code = null;
    /**
     * Each startTimer call creates a new Timer; it stays null until the first call, which is why
     * onDestroy checks it.
     */
    private Timer mTime;
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        // The captcha is created only when absent, so the activity keeps one instance, while the
        // id and listener below are set on every call.
        if (mCaptcha == null) {
            mCaptcha = new Captcha(context);
        }
        mCaptcha.setCaptchaId("YOUR_CAPTCHA_ID");
        // Without this listener a passed captcha would never lead to the SMS request.
        mCaptcha.setCaListener(captchalistener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changephonebind;
    }

    @Override
    public PChangePhoneBind newP() {
        return new PChangePhoneBind();
    }

    private void initView() {
        initToolbar();
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.alert_default_text_color)
                .flymeOSStatusBarFontColor(R.color.alert_default_text_color);
        mImmersionBar.init();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText("更换手机号");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {

            // The toolbar back arrow closes only this screen and reports the item as handled.
            case android.R.id.home:
                finish();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * Launches the target first, then pops this activity through the router only when isfinish is
     * true.
     */
    public void JumpActivity(Class<?> activity, boolean isfinish) {
        Router.newIntent(context).to(activity).launch();
        if (isfinish)
            Router.pop(context);
    }

    public void JumpActivity(Class<?> activity, boolean isfinish, String type) {
        // Unlike the two-argument overload, this one hides the loading indicator before navigating
        // and adds type as a string extra.
        getvDelegate().dismissLoading();
        Router.newIntent(context).to(activity).putString("type", type).launch();
        if (isfinish)
            Router.pop(context);
    }

        public void showToast(String msg) {
            getvDelegate().toastShort(msg);
        }
    public void showErrorDialog(String msg) {
        getvDelegate().showErrorDialog(msg);
    }

    public void showError(NetError error) {
        getvDelegate().showError(error);
    }

    /**
     * Ends the loading shown by the code button, starts the captcha, and runs UserLoginTask so the
     * parameter check happens off the main thread before Validate is called.
     */
    public void showCode() {
        getvDelegate().dismissLoading();
        mCaptcha.start();
        mLoginTask = new UserLoginTask();
        mLoginTask.execute();
    }

    @OnClick({R.id.changephone_code_bt, R.id.changephone_confirm_bt})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.changephone_code_bt:
                // The number gets two checks with the same toast: empty first, then mobile format;
                // only a passing number shows loading and reaches the presenter.
                String phone = changphonePhoneEt.getTextEx();
                if (AppTools.isEmpty(phone)) {
                    showToast("请输入有效的手机号");
                    return;
                }
                if (!AppTools.isMobile(phone)) {
                    showToast("请输入有效的手机号");
                    return;
                }
                getvDelegate().showLoading();
                getP().isBindMobile(phone);
                break;
            case R.id.changephone_confirm_bt:
                // Confirm repeats both phone checks; the code is checked here only for being
                // empty.
                phone = changphonePhoneEt.getTextEx();
                if (AppTools.isEmpty(phone)) {
                    showToast("请输入有效的手机号");
                    return;
                }
                if (!AppTools.isMobile(phone)) {
                    showToast("请输入有效的手机号");
                    return;
                }
                String code = changephoneCodeEt.getTextEx();
                if (AppTools.isEmpty(code)) {
                    showToast("请输入正确的验证码");
                    return;
                }
                getvDelegate().showLoading();
                getP().updateBindMobile(phone, code);
                break;
        }
    }


    /**
     * Runs the captcha parameter check in doInBackground and acts on the result in onPostExecute,
     * which runs on the main thread where the captcha can be shown.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        UserLoginTask() {
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            return mCaptcha.checkParams();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // On a false result only a toast appears, so Validate is not called and no SMS request
            // follows.
            if (success) {
                mCaptcha.Validate();
            } else {
                showToast("验证码SDK参数设置错误,请检查配置");
            }
        }

        @Override
        protected void onCancelled() {
            mLoginTask = null;
        }
    }

    // 验证码回调：验证通过后请求发送短信验证码
    CaptchaListener captchalistener = new CaptchaListener() {
        // 验证结果
        @Override
        public void onValidate(String result, String validate, String message) {
            // The phone is read from the field again at this point, so a number edited while the
            // captcha was open is the one sent.
            captcha_code = validate;
            getvDelegate().showLoading();
            String phone = changphonePhoneEt.getTextEx();
            getP().sms(phone, "update_bind_mobile", captcha_code,"android");
        }

        // 验证码关闭事件
        @Override
        public void closeWindow() {
        }

        // 验证码准备完毕
        @Override
        public void onReady(boolean ready) {
        }

        // 验证码加载错误
        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * The first tick comes 1000 ms after scheduling and later ticks every 1000 ms; each tick posts
     * the remaining milliseconds to mHandler.
     */
    public void startTimer() {

        getvDelegate().dismissLoading();
        //点击后倒计时时间再赋值
        changephoneCodeBt.setEnabled(false);
        mTime = new Timer();
        mTime.schedule(new TimerTask() {
            // Example: 60000 drops to 59000 on the first tick, shown as 59秒; the sixtieth tick
            // sends 0, which resets the button.
            int time = 60 * 1000;
            @Override
            public void run() {
                time -= 1000;
                // Views must not be touched from the Timer's own thread, so the value travels to
                // the main-thread handler as the message object.
                mHandler.sendMessage(mHandler.obtainMessage(1, time));
            }
        }, 1000, 1000);
    }

    /**
     * Stops a countdown early and re-enables the button; mTime is used without a null check, so
     * startTimer must have run first.
     */
    public void cancleTimer() {

        changephoneCodeBt.setEnabled(true);
        mTime.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen closes stops with it.
        if (mTime != null) {
            mTime.cancel();
        }
    }

    /**
     * 定时器用于更新按键上面的文字
     */
    private Handler mHandler = new Handler() {
        // Built with the default constructor while the activity is created on the main thread, so
        // messages arrive on the main looper. Whole seconds go on the button; at zero the label
        // and enabled state are restored and the timer is cancelled, ending the countdown.
        @Override
        public void handleMessage(Message msg) {
            int millisLeft = (int) msg.obj;
            changephoneCodeBt.setText(millisLeft / 1000 + "秒");
            changephoneCodeBt.setTextColor(getResources().getColor(R.color.text_white));
            if (millisLeft / 1000 == 0) {
                changephoneCodeBt.setEnabled(true);
                changephoneCodeBt.setText("获取验证码");
                mTime.cancel();
                changephoneCodeBt.setTextColor(getResources().getColor(R.color.text_white));
            }
        }
    };

    /**
     * Success path: it resets stored parameters through initDbBeforeLogin and reloads the three
     * fragments. It then closes every activity except MainActivity, opens LoginActivity, and pops
     * this screen.
     */
    public void finish(String msg){
        showToast("手机号绑定成功，请重新登陆");
        ParamDao paramDao = new ParamDao();
        paramDao.initDbBeforeLogin();
        HomeFragment.load();
        DemandFragment.load();
        CategoryFragment.load();
        ActivityManager.getInstance().finishAllActivityExceptOne(MainActivity.class);
        JumpActivity(LoginActivity.class,true);

    }
}
