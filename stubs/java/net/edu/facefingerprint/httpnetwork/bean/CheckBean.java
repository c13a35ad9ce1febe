/*
 * Stand-in for the CAS SDK's user-info answer (net.edu.facefingerprint.httpnetwork.bean.CheckBean).
 */
package net.edu.facefingerprint.httpnetwork.bean;

public class CheckBean {

    private String account;
    private String tel;
    private boolean faceStatus;
    private MobileLoginType mobileLoginType;

    public String getAccount() {
        return account;
    }

    public String getTel() {
        return tel;
    }

    public boolean isFaceStatus() {
        return faceStatus;
    }

    public MobileLoginType getMobileLoginType() {
        return mobileLoginType;
    }

    public static class MobileLoginType {
        // 1 支持短信登录
        private int MOBLE_MSG;

        public int getMOBLE_MSG() {
            return MOBLE_MSG;
        }
    }
}
