package com.edu.eduapp.third.qmui;

import android.app.Activity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class QMUIUtil {
    /**
     * Dark status-bar text and icons, for light screens.
     */
    public static void setBlack(Activity activity) {
        QMUIStatusBarHelper.setStatusBarLightMode(activity);
    }
}
