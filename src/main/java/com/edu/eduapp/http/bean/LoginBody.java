/*
 * Request body for ApiHelper's autoLogin, filled through setters and turned into JSON by Gson with
 * the field names as keys, such as version_code. Strings that are never set stay null, and Gson
 * leaves them out by default; type is sent as 0 unless it is set.
 */
package com.edu.eduapp.http.bean;

/**
 * 自动登录参数
 */
public class LoginBody {

    private String version_code;
    private String version_name;
    private String client_model;
    private String device_unique;
    private int type;
    private String account;
    private String autoPassword;
    private String userId;

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setClient_model(String client_model) {
        this.client_model = client_model;
    }

    public void setDevice_unique(String device_unique) {
        this.device_unique = device_unique;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAutoPassword(String autoPassword) {
        this.autoPassword = autoPassword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
