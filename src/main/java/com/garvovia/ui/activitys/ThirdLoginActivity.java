/*
 * Starts a third-party login from three buttons and routes each platform's user data into one
 * check. For "wx" and "qq", UMShareAPI supplies the user map. For "alipay", the presenter is asked
 * first, getAuthcode runs AuthTask, and aliLogin turns the fetched user into a map with the same
 * keys. isBindMobile stores the platform and hands the map to the presenter, and both
 * toLoginByopenId forms read that stored platform, so they rely on isBindMobile having run first.
 */
package com.garvovia.ui.activitys;

import android.view.View;

import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.garvovia.R;
import com.garvovia.kit.AppTools;
import com.garvovia.model.servicesmodels.GetAliUerInfoResult;
import com.garvovia.present.ThirdLogin;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * The WeChat, QQ and Alipay buttons of the login screens. A platform's user is first checked for a
 * bound phone; the presenter then logs it in, or signs it in and asks the screen to bind a phone.
 */
public abstract class ThirdLoginActivity<P extends ThirdLogin> extends BaseActivity<P> {
    /** The platform of the user being logged in: "wx", "qq" or "alipay". */
    String platform;

    @OnClick({R.id.third_wx_tv, R.id.third_qq_tv, R.id.third_ali_tv})
    public void onThirdClicked(View view) {
        switch (view.getId()) {
            case R.id.third_wx_tv:
                platformLogin(UMShareAPI.SHARE_MEDIA.WEIXIN, "wx");
                break;
            case R.id.third_qq_tv:
                platformLogin(UMShareAPI.SHARE_MEDIA.QQ, "qq");
                break;
            case R.id.third_ali_tv:
                // Unlike wx and qq, alipay gets no platform info here; loading is shown and the
                // request goes to the presenter.
                getvDelegate().showLoading();
                getP().getAlipay();
                break;
        }
    }

    private void platformLogin(UMShareAPI.SHARE_MEDIA media, String type) {
        // The callback's own platform and action arguments are ignored; only the data map and the
        // short type string are passed on.
        UMShareAPI.get(context).getPlatformInfo(this, media, (platform, action, data) -> isBindMobile(data, type));
    }

    private void isBindMobile(Map<String, String> data, String type) {
        // Stored in the field because both appLogin calls take the platform from here, not from
        // their arguments.
        platform = type;
        getvDelegate().showLoading();
        getP().isBindMobile(data, type);
    }

    /**
     * The account is the openid, else the uid.
     */
    private static String account(Map<String, String> data) {
        // The openid wins when AppTools.isEmpty does not hold for it; otherwise uid is used. For
        // example, aliLogin's map has only "uid", so an Alipay account is its user_id.
        return AppTools.isEmpty(data.get("openid")) ? data.get("uid") : data.get("openid");
    }

    public void toLoginByopenId(Map<String, String> data) {
        getP().appLogin(account(data), platform, data.get("name"), data.get("unionid"), data.get("province"),
                data.get("city"), data.get("year"), data.get("gender"));
    }

    /**
     * Same as the one-argument form, except that bind is passed on to appLogin.
     */
    public void toLoginByopenId(Map<String, String> data, boolean bind) {
        getP().appLogin(account(data), platform, data.get("name"), data.get("unionid"), data.get("province"),
                data.get("city"), data.get("year"), data.get("gender"), bind);
    }

    /**
     * Has the user authorise the request in authInfo, then asks for the Alipay user.
     */
    public void getAuthcode(String authInfo) {
        Map<String, String> result = new AuthTask(this).authV2(authInfo, true);
        // Only a resultStatus of "9000" goes on to fetch the user with auth_code; any other
        // status, or a missing one, only shows the toast.
        if ("9000".equals(result.get("resultStatus"))) {
            getP().getAlipayUserInfo(result.get("auth_code"));
        } else {
            showToast("支付宝授权失败");
        }
    }

    public void aliLogin(GetAliUerInfoResult.DataBean user) {
        // The map has no openid, unionid or year, so account falls back to uid and appLogin
        // receives null for those fields.
        Map<String, String> data = new HashMap<>();
        data.put("uid", user.getUser_id());
        data.put("name", user.getNick_name());
        data.put("gender", user.getGender());
        data.put("province", user.getProvince());
        data.put("city", user.getCity());
        isBindMobile(data, "alipay");
    }
}
