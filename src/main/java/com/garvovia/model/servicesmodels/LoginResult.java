/*
 * Login answer with the token, the mid and the account.
 */
package com.garvovia.model.servicesmodels;

public class LoginResult extends BaseResults {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        /**
         * mid arrives here as a long, while AppUser keeps mid as text, so it must be converted
         * before it is stored.
         */
        private long mid;
        private String account;

        public String getToken() {
            return token;
        }

        public long getMid() {
            return mid;
        }

        public String getAccount() {
            return account;
        }
    }
}
