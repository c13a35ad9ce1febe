/*
 * Read-only update info. SplashPresenter and CheckUpdate treat a forceUpdate of exactly 1 as
 * mandatory and any other value as optional, and CheckUpdate shows versionName, content and
 * downloadUrl.
 */
package com.edu.eduapp.http.bean;

/**
 * 版本更新信息
 */
public class UpdateBean {

    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String content;
    // 1 强制更新
    private int forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
