/*
 * Stand-in for the CAS / face / fingerprint SDK's local store (net.edu.facefingerprint), which has
 * no public artifact: the SDK's token and user data, kept in its own SharedPreferences file.
 */
package net.edu.facefingerprint.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("cas_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
