/*
 * Masks characters 4 to 7 of a phone string. Strings shorter than eleven characters pass through
 * unchanged, and null becomes empty.
 */
package com.edu.eduapp.utils;

public class TelUtil {

    /**
     * 隐藏手机号中间四位：13800001111 → 138****1111
     */
    public static String phoneHide(String tel) {
        if (tel == null || tel.length() < 11) return tel == null ? "" : tel;
        return tel.substring(0, 3) + "****" + tel.substring(7);
    }
}
