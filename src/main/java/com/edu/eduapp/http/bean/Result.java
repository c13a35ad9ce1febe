/*
 * Filled by Gson and has no setters; callers check status before using result, which can still be
 * null.
 */
package com.edu.eduapp.http.bean;

/**
 * 接口返回的外层，status 1000 为成功
 */
public class Result<T> {

    private int status;
    private String msg;
    private T result;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
