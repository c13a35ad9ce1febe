/*
 * Stand-in for the CAS SDK's local reads (net.edu.facefingerprint.httpnetwork.InterfaceCode):
 * what activation and the last user-info answer left in the SDK's store.
 */
package net.edu.facefingerprint.httpnetwork;

import android.content.Context;

import net.edu.facefingerprint.Utils.SPUtils;

public class InterfaceCode {

    public static String getSdkToken(Context context) {
        return SPUtils.getString(context, "token");
    }

    /** 当前用户是否录入了人脸 */
    public static boolean getFaceStatus(Context context) {
        return SPUtils.getString(context, "faceAccount") != null;
    }

    /** 当前用户绑定的手机号 */
    public static String getCasTel(Context context) {
        return SPUtils.getString(context, "tel");
    }
}
