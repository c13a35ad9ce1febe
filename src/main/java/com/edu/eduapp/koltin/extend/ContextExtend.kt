/*
 * Kotlin helpers for toasts, starting activities, reading colors and asking for runtime
 * permissions; requestPermission registers a one-off result launcher and reports one combined
 * answer.
 */
package com.edu.eduapp.koltin.extend

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.edu.eduapp.utils.ToastUtil

fun Int.showToast() {
    ToastUtil.show(this)
}

fun Context.showToast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Fragment.showToast(msg: String?) {
    // Does nothing when the fragment is not attached, because its context is then null.
    context?.showToast(msg)
}

fun Context.intent(cls: Class<*>) {
    startActivity(Intent(this, cls))
}

fun getResourcesColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

/**
 * Asks for permissions (named by name) unless all are granted already; cb(true) only when every
 * one is granted.
 */
fun FragmentActivity.requestPermission(permissions: Array<String>, name: String, cb: (Boolean) -> Unit) {
    // When every permission is already granted, which also covers an empty array, cb(true) runs at
    // once and no launcher is registered.
    if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
        cb(true)
        return
    }
    // It is declared before it is assigned so the callback can unregister its own launcher once
    // the single answer arrives; the registry key is built from name.
    var launcher: ActivityResultLauncher<Array<String>>? = null
    launcher = activityResultRegistry.register("permission_$name", ActivityResultContracts.RequestMultiplePermissions()) { result ->
        launcher?.unregister()
        // An empty result, as when the request is cancelled, counts as denied; one refused
        // permission is enough to make cb(false).
        cb(result.isNotEmpty() && result.values.all { it })
    }
    launcher.launch(permissions)
}
