/*
 * Shows the account's phone and level from the data the opener passed, asks PAccount for the
 * personal data again with the stored token, and opens the phone or password change screen on tap.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovia.R;
import com.garvovia.kit.AppUser;
import com.garvovia.model.servicesmodels.GetPersonalResult;
import com.garvovia.present.PAccount;

/**
 * The account's phone and level, with the ways to change the phone and the password.
 */
public class AccountActivity extends BaseActivity<PAccount> {
    @BindView(R.id.account_phone_tv)
    TextView accountPhoneTv;
    @BindView(R.id.account_level_tv)
    TextView accountLevelTv;

    @Override
    public void initData(Bundle savedInstanceState) {
        initToolbar("账户管理");
        // setInfo skips a null bean, so opening the screen without the "dataBean" extra leaves the
        // text views as laid out.
        setInfo((GetPersonalResult.DataBean) getIntent().getSerializableExtra("dataBean"));
        getP().personal(AppUser.getInstance().getToken());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public PAccount newP() {
        return new PAccount();
    }

    public void setInfo(GetPersonalResult.DataBean data) {
        if (data != null) {
            accountPhoneTv.setText(data.getMobile());
            accountLevelTv.setText(data.getLevel_name());
        }
    }

    @OnClick({R.id.account_phone_tv, R.id.account_pwd_tv})
    public void onViewClicked(View view) {
        // Any click other than the phone row opens the password screen; with false, the account
        // screen stays open underneath.
        JumpActivity(view.getId() == R.id.account_phone_tv ? ChangPhoneActivity.class : ChangPwdActivity.class, false);
    }
}
