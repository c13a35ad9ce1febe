/*
 * Read-only result of the account check, with the login type, the keyId and the bound phone
 * number.
 */
package com.edu.eduapp.http.bean;

/**
 * 账号校验返回
 */
public class CheckAccountBean {

    // 1 支持统一身份认证登录
    private int loginType;
    private String keyId;
    // 账号绑定的手机号
    private String tel;

    public int getLoginType() {
        return loginType;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getTel() {
        return tel;
    }
}
