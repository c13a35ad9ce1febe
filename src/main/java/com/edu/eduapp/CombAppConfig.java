package com.edu.eduapp;

/**
 * 服务器地址，均以"/"结尾
 */
public class CombAppConfig {

    public static String COMB = getComb();
    public static String COMB_IM = getCombIM();

    /**
     * 内置的门户地址
     */
    public static String getComb() {
        return "http://portal.example/";
    }

    /**
     * 内置的互动交流地址
     */
    public static String getCombIM() {
        return "http://im.example/imApi/";
    }

    /**
     * 反注册推送地址
     */
    public static String getCombPushUnRegister() {
        return COMB + "push/unRegister";
    }
}
