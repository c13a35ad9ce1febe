/*
 * School parameters from the casConfig response: two int flags and a nested map with the
 * authentication address and a self-built flag, all read-only.
 */
package com.edu.eduapp.http.bean;

/**
 * 学校参数
 */
public class CasBean {

    // 1 开启统一身份认证
    private int casStatus;
    // 1 游客模式
    private int guestMode;
    private CasConfigMap casConfigMap;

    public int getCasStatus() {
        return casStatus;
    }

    /**
     * Returns the raw int flag, not a boolean.
     */
    public int isGuestMode() {
        return guestMode;
    }

    public CasConfigMap getCasConfigMap() {
        return casConfigMap;
    }

    public static class CasConfigMap {
        // 统一身份认证地址
        private String casLonginAddr;
        // 1 学校自建统一身份认证
        private int casCompany;

        public String getCasLonginAddr() {
            return casLonginAddr;
        }

        public int getCasCompany() {
            return casCompany;
        }
    }
}
