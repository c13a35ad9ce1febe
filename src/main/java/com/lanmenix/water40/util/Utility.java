/*
 * Small helpers for an Activity: logging under one tag while PRINT_LOG is set, a title bar whose
 * back button calls onBackPressed, a dialog key listener, and dp or sp to pixel conversion.
 */
package com.lanmenix.water40.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanmenix.water40.R;

public class Utility implements DialogInterface.OnKeyListener,
        View.OnClickListener {
    private static final String TAG = "com.lanmenix.easytong";
    private static final boolean PRINT_LOG = true;
    private Activity activity;

    public Utility(Activity activity) {
        this.activity = activity;
    }

    /**
     * The Activity's layout must contain title_back and title_text, or findViewById returns null
     * and this method throws.
     */
    public void setTitleParams(String title) {
        ImageButton title_back = activity.findViewById(R.id.title_back);
        TextView title_text = activity.findViewById(R.id.title_text);
        title_back.setOnClickListener(this);
        title_text.setText(title);
    }

    public static void printLog(String message) {
        if (PRINT_LOG) {
            Log.i(TAG, message);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5 gives
     * 4.5 + 0.5 = 5 px.
     */
    public static int dp2px(Context context, float rawDP) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (rawDP * scale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font scale; rounding matches dp2px.
     */
    public static int sp2px(Context context, float rawSP) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (rawSP * scale + 0.5f);
    }
}
