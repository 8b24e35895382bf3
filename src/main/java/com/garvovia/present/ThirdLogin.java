/*
 * Contract for the third-party sign-in steps: the binding check, the account login with profile
 * fields, and the two Alipay calls.
 */
package com.garvovia.present;

import java.util.Map;

/**
 * The WeChat, QQ and Alipay login calls that PLogin and PSmsCode both offer.
 */
public interface ThirdLogin {
    void isBindMobile(Map<String, String> data, String type);

    void appLogin(String account, String type, String nick_name, String wx_union, String province, String city, String year, String gender);

    /**
     * The same as the eight-argument appLogin, plus a bind flag.
     */
    void appLogin(String account, String type, String nick_name, String wx_union, String province, String city, String year, String gender, boolean bind);

    void getAlipay();

    void getAlipayUserInfo(String code);
}
