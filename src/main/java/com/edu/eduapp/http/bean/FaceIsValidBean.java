/*
 * Three int counts filled from JSON, with getters only; a count missing from the response reads as
 * 0.
 */
package com.edu.eduapp.http.bean;

/**
 * 人脸核验剩余次数
 */
public class FaceIsValidBean {

    private int publicVerify;
    private int reserveAuthNumber;
    private int reservePersonVerifycationNumber;

    public int getPublicVerify() {
        return publicVerify;
    }

    public int getReserveAuthNumber() {
        return reserveAuthNumber;
    }

    public int getReservePersonVerifycationNumber() {
        return reservePersonVerifycationNumber;
    }
}
