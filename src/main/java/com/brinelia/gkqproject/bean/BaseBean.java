/*
 * Holds the status code and msg text that Gson reads from a JSON server reply.
 */
package com.brinelia.gkqproject.bean;

/**
 * 接口返回的公共部分
 */
public class BaseBean {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
