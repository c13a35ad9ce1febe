/*
 * Login response with one User. The user's automatic login value is a public field with no getter,
 * while keyId, userId, name, IM account and icon are read through getters.
 */
package com.edu.eduapp.http.bean;

/**
 * 登录返回
 */
public class LoginBean {

    private User user;

    public User getUser() {
        return user;
    }

    public static class User {
        // 当前的自动登录密码
        public String AUTO_LOGIN_INFO;
        private String keyId;
        private String userId;
        private String name;
        private String imAccount;
        private String icon;

        public String getKeyId() {
            return keyId;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getImAccount() {
            return imAccount;
        }

        public String getIcon() {
            return icon;
        }
    }
}
