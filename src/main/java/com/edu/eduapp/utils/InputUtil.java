/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package com.edu.eduapp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class InputUtil {

    public static void openInput(Context context, EditText editText) {
        if (editText == null) return;
        // A null EditText returns at once. Focus is requested first because showSoftInput acts on
        // the focused view.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInput(Activity activity) {
        View view = activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token stands for the whole window, so the keyboard is hidden whichever
        // view in the activity opened it.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
