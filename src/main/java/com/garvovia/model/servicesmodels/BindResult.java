/*
 * Answer whose data object holds one int, isbind, which stays 0 when the server leaves it out.
 */
package com.garvovia.model.servicesmodels;

public class BindResult extends BaseResults {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int isbind;

        public int getIsbind() {
            return isbind;
        }
    }
}
