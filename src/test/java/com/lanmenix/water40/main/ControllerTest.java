/*
 * Drives the Controller activity's WebView the way its H5 page does, and provides the open, post,
 * load and answer helpers that ScanTest reuses. open starts Controller with url and accNum extras.
 * post encodes a JSON action into an h5call URL and hands it to the WebViewClient's
 * shouldOverrideUrlLoading, then idles the main looper so posted work runs. answer reads the last
 * script evaluated in the page. The tests cover the first loaded URL and the title, the version,
 * brightness, header-colour and close actions, payment URL routing, load errors, and the back
 * button.
 */
package com.lanmenix.water40.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanmenix.water40.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;

/** The water page and its H5 bridge, driven as the page drives it. */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    /** Starts Controller as the host app's service page does. */
    public static Controller open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Controller.class)
                .putExtra("url", "http://127.0.0.1:8080").putExtra("accNum", "2020001");
        return Robolectric.buildActivity(Controller.class, intent).setup().get();
    }

    /** The page posts an action; returns whether the WebView was kept from loading the URL. */
    public static boolean post(Controller c, String paramJson) {
        // Uri.encode keeps the JSON's quotes and braces intact as one query value.
        return load(c, "com.lanmenix.h5call://?paramjson=" + Uri.encode(paramJson));
    }

    public static boolean load(Controller c, String url) {
        WebView web = c.findViewById(R.id.water_controller_web);
        // True means Controller handled the URL itself instead of letting the WebView load it.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        ShadowLooper.idleMainLooper();
        return handled;
    }

    /** The last native.… script run in the page, or null. */
    public static String answer(Controller c) {
        return shadowOf((WebView) c.findViewById(R.id.water_controller_web)).getLastEvaluatedJavascript();
    }

    @Test
    public void pageTitleAndActions() {
        Controller c = open();
        WebView web = c.findViewById(R.id.water_controller_web);
        // The first page is a fixed path under the url extra, with a callbackUrl that is itself
        // percent-encoded; the whole string is compared exactly.
        assertEquals("http://127.0.0.1:8080/static/getUserInfoById.html?IDNo=VFdwQmVVMUVRWGROVVQwOQ=="
                + "&IDType=VGtFOVBRPT0%3d&authMode=IDNo&callbackUrl=http%3A%2F%2F127.0.0.1%3A8080%2Findex.html"
                + "%23%2FvalveInfo%3FsmartVersion%3D1%26smartImei%3Ddkjfds123", shadowOf(web).getLastLoadedUrl());
        assertEquals("生活用水", ((TextView) c.findViewById(R.id.title_text)).getText().toString());

        assertTrue(post(c, "{\"action\":\"getAppVersion\"}"));
        // Actions are answered by running native.<method> with a JSON object of code, msg and
        // data.
        assertEquals("native.sendAppVersion({\"code\":\"1\",\"msg\":\"获取版本号成功\",\"data\":\"1.0\"})", answer(c));

        // The earlier brightness is kept so the check can show that reBrightness restores that
        // exact value.
        float before = c.getWindow().getAttributes().screenBrightness;
        post(c, "{\"action\":\"upBrightness\"}");
        // upBrightness sets 0.8 and also keeps the screen on.
        assertEquals(0.8f, c.getWindow().getAttributes().screenBrightness, 0f);
        assertTrue((c.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        post(c, "{\"action\":\"reBrightness\"}");
        assertEquals(before, c.getWindow().getAttributes().screenBrightness, 0f);

        post(c, "{\"action\":\"setNativeHeadColor\",\"colorBg\":\"3366CC\",\"colorText\":\"1\"}");
        // colorBg is six hex digits without #, shown fully opaque; colorText "1" sets the
        // light-status-bar flag, which gives dark status icons.
        assertEquals(0xFF3366CC, c.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, c.getWindow().getDecorView().getSystemUiVisibility());

        assertFalse(load(c, "https://127.0.0.1:8080/pay"));
        assertTrue(load(c, "weixin://wap/pay"));
        assertFalse(c.isFinishing());
        // Loading PAY_FINISH_URL finishes the activity.
        assertTrue(load(c, Controller.PAY_FINISH_URL));
        assertTrue(c.isFinishing());
    }

    /** A failed picture or icon leaves the page shown; a failed page hides it. */
    @Test
    public void loadErrors() {
        Controller c = open();
        WebView web = c.findViewById(R.id.water_controller_web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Only the error code and description are supplied, here a failed host lookup.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A failure that is not for the main frame keeps the WebView visible; a main-frame failure
        // hides it.
        client.onReceivedError(web, request(false), error);
        assertEquals(View.VISIBLE, web.getVisibility());
        client.onReceivedError(web, request(true), error);
        assertEquals(View.GONE, web.getVisibility());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // A dynamic proxy implements WebResourceRequest: isForMainFrame returns the given flag,
        // getUrl returns a picture URL, and any other method returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("isForMainFrame") ? mainFrame
                                : method.getName().equals("getUrl") ? Uri.parse("http://127.0.0.1:8080/a.png") : null);
    }

    @Test
    public void backAndCloseWin() {
        Controller c = open();
        c.findViewById(R.id.title_back).performClick();
        assertTrue(c.isFinishing());
        // A new Controller is opened because the first one is already finishing.
        c = open();
        post(c, "{\"action\":\"closeWin\"}");
        assertTrue(c.isFinishing());
    }
}
