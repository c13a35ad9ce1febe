/*
 * Returns a language code such as "zh", taken either from the first locale of the context's
 * resources or from the JVM default locale.
 */
package com.edu.eduapp.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 请求头中的语言
 */
public class LanguageUtil {

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
