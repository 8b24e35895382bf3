/*
 * Collects and confirms a new password, then submits it with the old one from the previous step.
 * initData reads old_password from the launching intent before setting up the view. The confirm
 * handler checks the input locally and then calls the presenter's modifyPassword with the old
 * password, the new password, its repeat and the member id from AppUser. finish(String) is the
 * success path: it clears stored login parameters, reloads the fragments, closes other activities
 * except MainActivity and opens LoginActivity for a fresh sign-in.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.router.Router;

import com.gyf.barlibrary.ImmersionBar;
import com.garvovia.R;
import com.garvovia.kit.ActivityManager;
import com.garvovia.kit.AppTools;
import com.garvovia.kit.AppUser;
import com.garvovia.kit.db.ParamDao;
import com.garvovia.present.PChangePwdBind;
import com.garvovia.ui.fragments.CategoryFragment;
import com.garvovia.ui.fragments.DemandFragment;
import com.garvovia.ui.fragments.HomeFragment;
import com.garvovia.widget.StateButton;
import com.xw.repo.XEditText;

public class ChangPwdBindActivity extends XActivity<PChangePwdBind> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.changepwd_pwd_et)
    XEditText changepwdPwdEt;
    @BindView(R.id.changepwd_pwdnew_et)
    XEditText changepwdPwdnewEt;
    @BindView(R.id.changepwd_confirm_bt)
    StateButton changepwdConfirmBt;

    /**
     * Null when the launching intent has no old_password extra; it is forwarded to the presenter
     * unchanged.
     */
    String old_password;

    @Override
    public void initData(Bundle savedInstanceState) {
        old_password = getIntent().getStringExtra("old_password");
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changepwdbind;
    }

    @Override
    public PChangePwdBind newP() {
        return new PChangePwdBind();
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

    public void JumpActivity(Class<?> activity, boolean isfinish) {
        getvDelegate().dismissLoading();
        Router.newIntent(context).to(activity).launch();
        if (isfinish)
            Router.pop(context);
    }

    /**
     * Same navigation as the two-argument overload, plus old_password as a string extra.
     */
    public void JumpActivity(Class<?> activity, boolean isfinish, String old_password) {
        getvDelegate().dismissLoading();
        Router.newIntent(context).to(activity).putString("old_password", old_password).launch();
        if (isfinish)
            Router.pop(context);
    }

    /**
     * Order matters: stored parameters are reset and fragments reloaded before the other
     * activities close, then JumpActivity with true opens LoginActivity and pops this screen.
     */
    public void finish(String msg) {
        showToast("密码修改成功，请重新登陆");
        ParamDao paramDao = new ParamDao();
        paramDao.initDbBeforeLogin();
        HomeFragment.load();
        DemandFragment.load();
        CategoryFragment.load();
        ActivityManager.getInstance().finishAllActivityExceptOne(MainActivity.class);
        JumpActivity(LoginActivity.class, true);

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

    @OnClick(R.id.changepwd_confirm_bt)
    public void onViewClicked() {
        // Checks stop at the first failure: empty, shorter than 6 characters, empty repeat, then
        // mismatch. Example: abc12 fails on length with 5 characters, and abc123 repeated as
        // abc124 reaches the mismatch toast.
        String pwd = changepwdPwdEt.getTextEx();
        if (AppTools.isEmpty(pwd)) {
            showToast("请输入6-16位的新密码，区分大小写");
            return;
        }
        if (pwd.length()<6){
            showToast("请输入6-16位的新密码，区分大小写");
            return;
        }
        String newpwd = changepwdPwdnewEt.getTextEx();
        if (AppTools.isEmpty(newpwd)) {
            showToast("请再次输入您的密码");
            return;
        }
        // equals compares case by case, so Abc123 and abc123 count as different.
        if (!newpwd.equals(pwd)) {
            showToast("两次输入的密码不一致，请重新输入");
            return;
        }
        getvDelegate().showLoading();
        // By now pwd and newpwd are equal, so the presenter gets the same value in both places,
        // while old_password may still be null.
        getP().modifyPassword(old_password,pwd,newpwd,AppUser.getInstance().getMid());
    }
}
