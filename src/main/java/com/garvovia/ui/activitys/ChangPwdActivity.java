/*
 * Takes the user's current password and passes it to the next password step, or opens password
 * recovery. The confirm button rejects only an empty entry, then starts ChangPwdBindActivity with
 * the text as the old_password extra and keeps this screen open. The forgot link starts
 * FindPwdActivity with type set to findPwd. No presenter is created, so all work here is
 * navigation and toasts.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;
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
import com.garvovia.R;
import com.garvovia.kit.AppTools;
import com.garvovia.widget.StateButton;
import com.xw.repo.XEditText;

public class ChangPwdActivity extends XActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.changepwd_pwd_et)
    XEditText changepwdPwdEt;
    @BindView(R.id.changepwd_confirm_bt)
    StateButton changepwdConfirmBt;
    @BindView(R.id.changphone_forgot_tv)
    TextView changphoneForgotTv;
    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changepwd;
    }

    @Override
    public Object newP() {
        // Returning null gives this screen no presenter, and nothing in this class calls getP().
        return null;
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
        title.setText("修改密码");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {

            // The toolbar back arrow closes only this screen; other items go to the base class.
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
     * The two JumpActivity overloads and JumpCodeActivity differ only in the extra they add: none,
     * old_password, or type. Each hides the loading indicator first and pops this screen only when
     * isfinish is true.
     */
    public void JumpActivity(Class<?> activity, boolean isfinish) {
        getvDelegate().dismissLoading();
        Router.newIntent(context).to(activity).launch();
        if (isfinish)
            Router.pop(context);
    }
    public void JumpActivity(Class<?> activity, boolean isfinish,String old_password) {
        getvDelegate().dismissLoading();
        Router.newIntent(context).to(activity).putString("old_password",old_password).launch();
        if (isfinish)
            Router.pop(context);
    }

    public void JumpCodeActivity(Class<?> activity, boolean isfinish,String type) {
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

    @OnClick({R.id.changepwd_confirm_bt, R.id.changphone_forgot_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.changepwd_confirm_bt:
                // Only emptiness is checked here; any non-empty text, whatever its length, goes to
                // the next step exactly as typed.
                String pwd = changepwdPwdEt.getTextEx();
                if (AppTools.isEmpty(pwd)) {
                    showToast("请输入6-16位的密码，区分大小写");
                    return;
                }
                // Passing false keeps this screen on the stack, so backing out of the next step
                // returns here.
                JumpActivity(ChangPwdBindActivity.class, false,pwd);
                break;
            case R.id.changphone_forgot_tv:
                // findPwd is passed as the type extra, and this screen stays on the stack.
                JumpCodeActivity(FindPwdActivity.class, false,"findPwd");
                break;
        }
    }
}
