/*
 * Reads and writes the signed-in user's token, phone, mid and merchId as ParamDao rows under those
 * names. Nothing is cached, so each getter and setter opens a new ParamDao and goes to the
 * database.
 */
package com.garvovia.kit;

import com.garvovia.kit.db.ParamDao;

/**
 * The signed-in user, kept in ParamDao so that a login lasts until the sign-out.
 */
public class AppUser {
    private static final AppUser instance = new AppUser();

    public static AppUser getInstance() {
        return instance;
    }

    public String getToken() {
        // Returns null when no token row exists, as before the first login or after
        // ParamDao.initDbBeforeLogin.
        return new ParamDao().get("token");
    }

    public void setToken(String token) {
        new ParamDao().put("token", token);
    }

    public String getPhone() {
        return new ParamDao().get("phone");
    }

    public void setPhone(String phone) {
        new ParamDao().put("phone", phone);
    }

    public String getMid() {
        return new ParamDao().get("mid");
    }

    public void setMid(String mid) {
        new ParamDao().put("mid", mid);
    }

    public String getMerchId() {
        return new ParamDao().get("merchId");
    }

    public void setMerchId(String merchId) {
        new ParamDao().put("merchId", merchId);
    }
}
