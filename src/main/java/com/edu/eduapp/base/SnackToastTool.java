package com.edu.eduapp.base;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class SnackToastTool {
    /**
     * Shows msg in a snackbar at the bottom of the activity's content.
     */
    public static void setSnackToast(Activity activity, String msg) {
        Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }
}
