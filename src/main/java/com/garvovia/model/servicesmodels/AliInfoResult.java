/*
 * Server answer whose payload is a single string, read through getData.
 */
package com.garvovia.model.servicesmodels;

/**
 * data is the auth info string that the Alipay authorisation takes.
 */
public class AliInfoResult extends BaseResults {
    private String data;

    public String getData() {
        return data;
    }
}
