package com.edu.eduapp.event;

/**
 * 登录成功后发送
 */
public class LoginEvent {

    private int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
