/*
 * Sent as JSON with a single tel key that holds the number given to the constructor.
 */
package com.edu.eduapp.http.bean;

/**
 * 校验账号绑定的手机号
 */
public class TelBody {

    private String tel;

    public TelBody(String tel) {
        this.tel = tel;
    }
}
