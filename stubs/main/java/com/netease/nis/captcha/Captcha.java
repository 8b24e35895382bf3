// Stand-in for the NetEase captcha SDK (a captcha service: plain stand-in). No puzzle is shown:
// Validate() passes the check at once with a fresh validate token.
package com.netease.nis.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Captcha {
    private String captchaId;
    private CaptchaListener listener;

    public Captcha(Context context) {
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void start() {
        listener.onReady(true);
    }

    public boolean checkParams() {
        return captchaId != null && !captchaId.isEmpty() && listener != null;
    }

    public void Validate() {
        String validate = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(() -> listener.onValidate("true", validate, "验证通过"));
    }
}
