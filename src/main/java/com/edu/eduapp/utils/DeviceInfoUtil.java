/*
 * Supplies a device identifier from the ANDROID_ID secure setting, read through the caller's
 * content resolver.
 */
package com.edu.eduapp.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfoUtil {

    /**
     * 设备唯一标识（应用无法读取IMEI时使用ANDROID_ID）
     */
    public static String getIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
