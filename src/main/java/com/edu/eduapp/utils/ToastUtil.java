/*
 * Shows short toasts through the application context, so callers need no Context. The resource
 * overload resolves the string and then delegates.
 */
package com.edu.eduapp.utils;

import android.widget.Toast;

import com.edu.eduapp.base.MyApplication;

/**
 * 吐司，在调用的线程上创建
 */
public class ToastUtil {

    public static void show(int resId) {
        show(MyApplication.getContext().getString(resId));
    }

    public static void show(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
