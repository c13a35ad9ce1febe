/*
 * Clears the launcher icon badge by broadcasting a count of 0 for this app's package and launch
 * activity class, for launchers that listen for BADGE_COUNT_UPDATE.
 */
package com.edu.eduapp.function.other

import android.content.Context
import android.content.Intent

/**
 * 桌面图标角标
 */
object BadgeUtils {

    /** 角标清零 */
    fun setClearNumber(context: Context) {
        // With no launch activity there is no class name to send, so nothing is broadcast.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        context.sendBroadcast(Intent("android.intent.action.BADGE_COUNT_UPDATE")
            .putExtra("badge_count", 0)
            .putExtra("badge_count_package_name", context.packageName)
            .putExtra("badge_count_class_name", launcher.className))
    }
}
