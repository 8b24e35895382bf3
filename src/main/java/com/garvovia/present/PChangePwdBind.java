/*
 * Changes the password of a signed-in user. modifyPassword posts the old, new and repeated
 * passwords with the user id. On a zero code it stores the AES-encrypted new password in
 * SharedPref under "password" and then finishes the screen with the server message; any other code
 * toasts that message.
 */
package com.garvovia.present;

import cn.droidlover.xdroidmvp.cache.SharedPref;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.garvovia.App;
import com.garvovia.kit.utils.AesUtil;
import com.garvovia.model.servicesmodels.BaseResults;
import com.garvovia.net.Api;
import com.garvovia.ui.activitys.ChangPwdBindActivity;

public class PChangePwdBind extends XPresent<ChangPwdBindActivity> {
    public void modifyPassword(String old_password, String password, String repeat_password, String user_id){

        // Encrypted up front and captured as a final local, so the anonymous subscriber can write
        // it on success.
        final String encrypt = AesUtil.encrypt(password);
        Api.getAPPService().modifyPassword( old_password,  password,  repeat_password,  user_id)
                .compose(XApi.<BaseResults>getApiTransformer())
                .compose(XApi.<BaseResults>getScheduler())
                .compose(getV().<BaseResults>bindToLifecycle())
                .subscribe(new ApiSubcriber<BaseResults>() {
                    @Override
                    public void onNext(BaseResults baseResults) {
                        if (baseResults.getCode()==0){
                            // Written only after the server accepts the change, so a rejected
                            // change keeps the previously saved value.
                            SharedPref.getInstance(App.getContext()).putString("password",encrypt);
                            getV().finish(baseResults.getMsg());
                        }else {
                            getV().showToast(baseResults.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }
                });
    }
}
