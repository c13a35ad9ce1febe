/*
 * Read-only pair of tip texts, accountReminder and commonTips, parsed from the tips response.
 */
package com.edu.eduapp.http.bean;

/**
 * 登录提示
 */
public class reminderBean {

    private String accountReminder;
    private String commonTips;

    public String getAccountReminder() {
        return accountReminder;
    }

    public String getCommonTips() {
        return commonTips;
    }
}
