/*
 * Gson-filled code and msg shared by every answer class; an answer without a code keeps the int
 * default 0.
 */
package com.garvovia.model.servicesmodels;

/**
 * What every answer of the shop's server carries: code 0 for success, else the reason in msg.
 */
public class BaseResults {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
