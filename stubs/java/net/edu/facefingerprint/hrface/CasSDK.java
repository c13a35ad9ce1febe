/*
 * Stand-in for the CAS SDK's entry point (net.edu.facefingerprint.hrface.CasSDK): the context it
 * works with (set by the application at start) and the CAS server address the app gives it.
 */
package net.edu.facefingerprint.hrface;

import android.content.Context;

public class CasSDK {

    public static Context context;
    static String url;

    public static void setUrl(String casUrl) {
        url = casUrl;
    }

    public static String getUrl() {
        return url;
    }
}
