/*
 * Two read-only flags from the serviceConfig response; a flag that is absent reads as false.
 */
package com.edu.eduapp.http.bean;

/**
 * 服务配置
 */
public class ServiceConfig {

    // 学校支持人脸登录
    private boolean supportFace;
    // 开启人脸登录
    private boolean openFace;

    public boolean isSupportFace() {
        return supportFace;
    }

    public boolean isOpenFace() {
        return openFace;
    }
}
