// Stand-in for the NetEase captcha SDK's listener (a captcha service: plain stand-in).
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onValidate(String result, String validate, String message);

    void closeWindow();

    void onReady(boolean ready);

    void onError(String error);

    void onCancel();
}
