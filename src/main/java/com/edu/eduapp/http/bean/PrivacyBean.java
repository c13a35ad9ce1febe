/*
 * PrivacyManager compares code with the locally stored agreed version and shows title and content
 * in its dialog.
 */
package com.edu.eduapp.http.bean;

/**
 * 隐私政策，code为版本号
 */
public class PrivacyBean {

    private int code;
    private String title;
    private String content;

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
