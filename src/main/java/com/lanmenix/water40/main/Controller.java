/*
 * Hosts a web page in a WebView and acts as the native side of a bridge for it. The page navigates
 * to URLs that start with the h5call scheme, and the JSON in their query names an action:
 * scanning, brightness, status bar color, closing, or a Bluetooth door, water-valve or status
 * operation. Each answer goes back by evaluating native.<method>(json) in the page. Bluetooth
 * actions store their payload in bleData and a fresh BluetoothManager, then pass a runtime
 * permission check; permission and activity results re-enter invokeBle with the same request code,
 * and device callbacks report to the page and close the connection.
 */
package com.lanmenix.water40.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmenix.water40.R;
import com.lanmenix.water40.util.BluetoothManager;
import com.lanmenix.water40.util.Keys;
import com.lanmenix.water40.util.OnDeviceOptListener;
import com.lanmenix.water40.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Controller extends Activity implements OnDeviceOptListener, View.OnClickListener {

    /**
     * Request codes for permission requests, startActivityForResult and BluetoothManager operation
     * types at once, so the values must stay distinct for the dispatch in
     * onRequestPermissionsResult and onActivityResult to work.
     */
    private static final int CAMERA_SCAN = 1;
    public static final int CAMERA_PHOTO = 3;
    public static final int OPEN_DOOR = 4;
    public static final int WATER_CONTROLLER = 5;
    public static final int WATER_CONTROLLER40 = 6;
    public static final int CHECK_STATUS = 7;

    /**
     * Values of the "action" field that invokeWebMethod switches on; the page must send exactly
     * these strings. ACTION_OPEN_SCAN and ACTION_OPEN_CHANGE_SCHOOL are also matched as intent
     * actions in callBackH5.
     */
    private static final String ACTION_RE_BRIGHTNESS = "reBrightness";
    private static final String ACTION_UP_BRIGHTNESS = "upBrightness";
    private static final String ACTION_OPEN_DOOR_WITH_BLUETOOTH = "openDoorWithBluetooth";
    private static final String ACTION_GET_APP_VERSION = "getAppVersion";
    public static final String ACTION_OPEN_SCAN = "openScan";
    private static final String ACTION_CLOSE_WIN = "closeWin";
    public static final String ACTION_OPEN_CHANGE_SCHOOL = "openChangeSchool";
    private static final String ACTION_SET_NATIVE_HEAD_COLOR = "setNativeHeadColor";
    private static final String ACTION_WATER_WITH_BLUETOOTH = "waterWithBluetooth";
    private static final String ACTION_GET_DEVICE_STATUS = "getDeviceStatus";

    /**
     * Window brightness read in onCreate before any action changes it; the reBrightness action
     * writes it back unchanged.
     */
    private float brightness;

    private WebView webView;
    /**
     * A navigation to exactly this URL is not loaded but triggers finish().
     */
    public static final String PAY_FINISH_URL = "http://www.vendor.example/payFinish";
    /**
     * Prefix of bridge URLs; they are parsed by parseJsUrl and never loaded.
     */
    private static final String JS_CALL_URL = "com.lanmenix.h5call://?";

    /**
     * Base taken from the "url" extra; both the login page and its callback address are built on
     * it.
     */
    private String address;
    /**
     * Payload of the latest door or water action, replaced by each such action and read again by
     * the device callbacks to tell opening a valve from closing it.
     */
    private HashMap<String, String> bleData;
    /**
     * Replaced by every Bluetooth action, so callbacks always close the manager of the most recent
     * one.
     */
    private BluetoothManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_controller_40);
        new Utility(this).setTitleParams("生活用水");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Saved before setScreenLight runs so the restore action has the starting value.
        brightness = getWindow().getAttributes().screenBrightness;

        webView = findViewById(R.id.water_controller_web);

        Intent intent = getIntent();

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // JavaScript must be on for the evaluateJavascript replies in returnDataToH5 to run in the
        // page.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utility.printLog("loading = " + url);
                if (url.equals(PAY_FINISH_URL)) {
                    // finish() is overridden below, so this steps back through page history when
                    // there is any.
                    finish();
                    return true;
                } else if (url.startsWith(JS_CALL_URL)) {
                    parseJsUrl(url);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure hides the WebView; failed sub-resources leave it
                // shown, and onClick makes it visible again on reload.
                if (request.isForMainFrame())
                    webView.setVisibility(View.GONE);
                Utility.printLog("error = " + error.toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        setUrl(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        callBackH5(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every finish() call here, including the title back button and the pay-finish URL, walks
        // WebView history first; closeWin calls super.finish() to skip this.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }

    /**
     * Builds the login URL from the "url" and "accNum" extras: the account number is encoded by
     * getEncryptParam, and callbackUrl carries the valve-info route plus its own query,
     * URL-encoded as UTF-8 so its '?' and '&' stay inside one parameter.
     */
    private void setUrl(Intent intent) {
        address = intent.getStringExtra("url");
        String accNum = intent.getStringExtra("accNum");

        Utility.printLog("address = " + address + ", accNum = " + accNum);

        String indexUrl = address + "/index.html#/valveInfo";

        // Shown again in case an earlier main-frame error hid it.
        webView.setVisibility(View.VISIBLE);
        String webUrl = null;
        try {
            webUrl = address + "/static/getUserInfoById.html?" +
                    "IDNo=" + getEncryptParam(accNum) + "&IDType=VGtFOVBRPT0%3d" +
                    "&authMode=IDNo" + "&callbackUrl=" + URLEncoder.encode(indexUrl + "?smartVersion=1&smartImei=dkjfds123", "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, webUrl stays null and that is what is passed to loadUrl.
            e.printStackTrace();
        }
        Utility.printLog("webUrl = " + webUrl);
        webView.loadUrl(webUrl);
    }

    private String getEncryptParam(String param) {
        // Three rounds of Base64, each over the previous round's text in the platform charset;
        // trim drops the line break Base64.DEFAULT appends. For "12": "MTI=", then "TVRJPQ==",
        // then "VFZSSlBRPT0=".
        for (int i = 0; i < 3; i++) {
            param = Base64.encodeToString(param.getBytes(), Base64.DEFAULT).trim();
        }
        return param;
    }

    /**
     * 解析规定链接
     *
     * @param url 链接
     */
    private void parseJsUrl(String url) {
        // The whole JSON sits in one query parameter that Uri decodes; malformed JSON raises
        // JSONException, caught below, so the action is dropped and the page gets no reply.
        String paramJson = Uri.parse(url).getQueryParameter(Keys.PARAM_JSON);
        try {
            invokeWebMethod(parseParams(paramJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析json参数
     *
     * @param params json格式参数
     */
    private HashMap<String, String> parseParams(String params) throws JSONException {
        JSONObject jsonObject = new JSONObject(params);
        Iterator<String> sIterator = jsonObject.keys();
        HashMap<String, String> resultMap = new HashMap<>();
        while (sIterator.hasNext()) {
            String key = sIterator.next();
            // getString turns every value into text, so numbers arrive as their decimal form and
            // nested objects as JSON text; callers read absent keys as null.
            String value = jsonObject.getString(key);
            resultMap.put(key, value);
        }
        return resultMap;
    }

    /**
     * 判断调用方法
     *
     * @param map 参数
     */
    private void invokeWebMethod(HashMap<String, String> map) {
        String action = map.get(Keys.ACTION);
        // Without an action key nothing runs and the page gets no reply.
        if (action == null)
            return;
        // 根据action执行不同方法
        switch (action) {
            // 扫码
            case ACTION_OPEN_SCAN:
                // If permission has to be asked for first, scanning resumes from
                // onRequestPermissionsResult with CAMERA_SCAN.
                if (checkPermission(CAMERA_SCAN, Manifest.permission.CAMERA))
                    startScan();
                break;
            // 关闭当前界面
            case ACTION_CLOSE_WIN:
                // Calls the Activity version directly so the page closes even when the WebView
                // could still go back.
                super.finish();
                break;
            // 调高亮度
            case ACTION_UP_BRIGHTNESS:
                // Brightness is a fraction of full, so 0.8 is 80 percent.
                setScreenLight(0.8f);
                break;
            // 恢复亮度
            case ACTION_RE_BRIGHTNESS:
                setScreenLight(brightness);
                break;
            case ACTION_GET_APP_VERSION:
                sendVersion();
                break;
            case ACTION_OPEN_DOOR_WITH_BLUETOOTH:
                // Keys missing from the page's JSON are stored as null. The manager is assigned
                // before invokeBle because invokeBle reads the field.
                String bleId = map.get(Keys.BLE_ID);
                bleData = new HashMap<>();
                bleData.put(Keys.CARD_ID, map.get(Keys.CARD_ID));
                bleData.put(Keys.ACC_NAME, map.get(Keys.ACC_NAME));
                bleData.put(Keys.DOOR_ID, map.get(Keys.DOOR_ID));
                manager = new BluetoothManager(this, bleId, OPEN_DOOR, this);
                invokeBle(OPEN_DOOR);
                break;
            case ACTION_SET_NATIVE_HEAD_COLOR:
                setWindowStatusBarColor(map.get(Keys.COLOR_BG), map.get(Keys.COLOR_TEXT));
                break;
            case ACTION_WATER_WITH_BLUETOOTH:
                bleId = map.get(Keys.BLE_ID);
                String cardCode = map.get(Keys.CARD_CODE);
                String clsNum = map.get(Keys.CLS_NUM);
                String type = map.get(Keys.TYPE);
                String walletMoney = map.get(Keys.WALLET_MONEY);
                String money = map.get(Keys.MONEY);

                bleData = new HashMap<>();
                bleData.put(Keys.CARD_CODE, cardCode);
                bleData.put(Keys.CLS_NUM, clsNum);
                bleData.put(Keys.TYPE, type);
                bleData.put(Keys.WALLET_MONEY, walletMoney);
                bleData.put(Keys.MONEY, money);

                String orderNum = map.get(Keys.ORDER_NUM);
                // An order number selects the operation: with one, WATER_CONTROLLER sends it;
                // without, WATER_CONTROLLER40 sends the two extra fields instead. TYPE stays in
                // bleData because both device callbacks compare it with "1".
                if (orderNum != null) {
                    bleData.put(Keys.ORDER_NUM, orderNum);
                    manager = new BluetoothManager(this, bleId, WATER_CONTROLLER, this);
                    invokeBle(WATER_CONTROLLER);
                } else {
                    String clsNum0 = map.get(Keys.CLS_NUM0);
                    String areaNum = map.get(Keys.AREA_NUM);

                    bleData.put(Keys.CLS_NUM0, clsNum0);
                    bleData.put(Keys.AREA_NUM, areaNum);

                    manager = new BluetoothManager(this, bleId, WATER_CONTROLLER40, this);
                    invokeBle(WATER_CONTROLLER40);
                }
                break;
            case ACTION_GET_DEVICE_STATUS:
                bleId = map.get(Keys.BLE_ID);
                // No payload is built here; invokeBle passes whatever bleData the last door or
                // water action left.
                manager = new BluetoothManager(this, bleId, CHECK_STATUS, this);
                invokeBle(CHECK_STATUS);
                break;
        }
    }

    /**
     * 处理返回到h5的数据
     *
     * @param intent 请求
     */
    private void callBackH5(Intent intent) {
        // The intent action picks the reply: change-school rebuilds the page from the new extras,
        // and openScan relays the "data" extra as a successful scan.
        String method = intent.getAction();
        if (method == null)
            return;
        switch (method) {
            case ACTION_OPEN_CHANGE_SCHOOL:
                setUrl(intent);
                break;
            case ACTION_OPEN_SCAN:
                returnDataToH5("1", intent.getStringExtra("data"), "扫码成功", "sendScanInfo");
                break;
        }
    }

    /**
     * 返回app版本号
     */
    private void sendVersion() {
        returnDataToH5("1", "1.0", "获取版本号成功", "sendAppVersion");
    }

    /**
     * 返回数据到h5
     *
     * @param status 返回状态
     * @param data   数据
     * @param msg    提示信息
     * @param method h5相应的方法
     */
    private void returnDataToH5(String status, Object data, String msg, String method) {
        // A JSON failure yields null and nothing is sent. The page must define a global native
        // object with the named method; sendVersion, for example, runs native.sendAppVersion with
        // an object holding code "1", its msg and data "1.0".
        String result = getJsonResult(status, data, msg);
        if (result != null) {
            webView.evaluateJavascript("native." + method + "(" + result + ")", null);
            Utility.printLog("javascript:native." + method + "(" + result + ")");
        }
    }

    // 设置屏幕亮度
    private void setScreenLight(float value) {
        Window mWindow = getWindow();
        // The keep-screen-on flag is added on both raising and restoring brightness.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.screenBrightness = value;
        mWindow.setAttributes(lp);
    }

    /**
     * 蓝牙相关操作的入口
     *
     * @param optType 操作类型
     */
    private void invokeBle(int optType) {
        // 判断系统版本，并进行动态权限分配
        if (checkPermission(optType, Manifest.permission.ACCESS_COARSE_LOCATION))
            manager.invoke(bleData);
    }

    /**
     * android 6.0 动态分配权限
     *
     * @param requestCode 请求类型
     * @param permission  所需权限
     */
    private boolean checkPermission(int requestCode, String permission) {
        // 小于6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // 判断权限
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // The request code is the operation type, so onRequestPermissionsResult knows what to
            // resume; false tells the caller to wait for that callback.
            requestPermissions(new String[]{permission}, requestCode);
            return false;
        } else
            // 已有权限
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求成功
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CAMERA_SCAN)
                startScan();
            else if (requestCode == OPEN_DOOR || requestCode == WATER_CONTROLLER || requestCode == WATER_CONTROLLER40 || requestCode == CHECK_STATUS)
                invokeBle(requestCode);
        } else {
            // A denial is reported with status "2" to the page method that matches the operation;
            // other request codes send nothing.
            if (requestCode == OPEN_DOOR)
                returnDataToH5("2", "", "开门失败：需先开启定位权限", "sendOpenDoorResult");
            else if (requestCode == WATER_CONTROLLER || requestCode == WATER_CONTROLLER40)
                returnDataToH5("2", "", "开关阀失败：需先开启定位权限", "sendWaterResult");
            else if (requestCode == CHECK_STATUS)
                returnDataToH5("2", "", "查询状态失败：需先开启定位权限", "sendDeviceStatus");
            else if (requestCode == CAMERA_SCAN)
                returnDataToH5("2", "", "拍照权限被禁止", "sendScanInfo");
            else if (requestCode == CAMERA_PHOTO)
                returnDataToH5("2", "", "相册权限被禁止", "sendImgInfo");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result for a Bluetooth code is reported with status "0" and a message saying
        // the user declined to turn Bluetooth on; an OK result retries the operation.
        if (requestCode == OPEN_DOOR || requestCode == WATER_CONTROLLER || requestCode == WATER_CONTROLLER40 || requestCode == CHECK_STATUS) {
            if (resultCode == RESULT_OK) {
                invokeBle(requestCode);
            } else {
                String msg = "用户拒绝开启蓝牙";
                String type;
                if (requestCode == OPEN_DOOR)
                    type = "sendOpenDoorResult";
                else if (requestCode == WATER_CONTROLLER || requestCode == WATER_CONTROLLER40)
                    type = "sendWaterResult";
                else
                    type = "sendDeviceStatus";
                returnDataToH5("0", "", msg, type);
            }
        } else if (requestCode == CAMERA_SCAN && resultCode == RESULT_OK) {
            // The Scan activity returns its text in the "data" extra; a cancelled scan sends
            // nothing to the page.
            returnDataToH5("1", data.getStringExtra("data"), "扫码成功", "sendScanInfo");
        }
    }

    /**
     * 获取标准json
     *
     * @param status 返回状态
     * @param data   数据
     * @param msg    提示信息
     * @return json
     */
    private String getJsonResult(String status, Object data, String msg) {
        try {
            JSONObject object = new JSONObject();
            object.put("code", status);
            object.put("msg", msg);
            object.put(Keys.DATA, data);
            // The reply object always has code, msg and the data key; every status here is a
            // string such as "1", "2" or "0".
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 开启扫码界面
     */
    private void startScan() {
        Intent intent = new Intent(Controller.this, Scan.class);
        startActivityForResult(intent, CAMERA_SCAN);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the title back view is matched; any other view that uses this listener reloads the
        // page and shows it again after an error hid it.
        if (id == R.id.title_back)
            finish();
        else {
            webView.reload();
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeviceOptError(int optType, int errorCode) {
        // Door and status failures map directly; every other type is a water operation, where TYPE
        // "1" means opening the valve and anything else closing it. All failures use status "2".
        if (optType == OPEN_DOOR)
            returnDataToH5("2", "", "开门失败", "sendOpenDoorResult");
        else if (optType == CHECK_STATUS)
            returnDataToH5("2", "", "状态查询失败", "sendDeviceStatus");
        else if (Objects.equals(bleData.get(Keys.TYPE), "1"))
            returnDataToH5("2", "", "开阀失败", "sendWaterResult");
        else
            returnDataToH5("2", "", "关阀失败", "sendWaterResult");
        // Called after each reply, so the connection is closed whatever the failure.
        manager.closeBle();
    }

    @Override
    public void onDeviceOptSuccess(int optType, byte[] data) {
        if (optType == OPEN_DOOR) {
            Utility.printLog("开门成功");
            returnDataToH5("1", "", "开门请求发送成功", "sendOpenDoorResult");
        } else if (optType == CHECK_STATUS) {
            // The status byte at index 1 is read unsigned and sent as text, so a byte of -1
            // arrives as "255".
            int status = data[1] & 0xFF;
            JSONObject object = new JSONObject();
            try {
                object.put(Keys.STATUS, status + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            returnDataToH5("1", object, "状态查询成功", "sendDeviceStatus");
        } else {
            if (Objects.equals(bleData.get(Keys.TYPE), "1")) {
                returnDataToH5("1", "", "开阀成功", "sendWaterResult");
            } else {
                // Closing replies carry a three-byte little-endian amount at 2 and a two-byte
                // second count at 5. Bytes 0x10 0x27 0x00 give 10000, sent as "100.0"; bytes 0x8D
                // 0x0E give 3725 seconds.
                float money = byteToInt(data, 2, 3) / 100f;
                int time = byteToInt(data, 5, 2);
                int h = time / 3600;
                int m = time % 3600 / 60;
                int s = time % 60;
                // 3725 seconds becomes 01:02:05. Two bytes allow at most 65535 seconds, which
                // prints as 18:12:15.
                String t = String.format(Locale.CHINESE, "%02d:%02d:%02d", h, m, s);
                JSONObject object = new JSONObject();
                try {
                    object.put(Keys.MONEY, money + "");
                    object.put(Keys.TIME, t);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                returnDataToH5("1", object, "关阀成功", "sendWaterResult");
            }
        }
        // Reached after each success reply, so the connection closes on every success path.
        manager.closeBle();
    }

    // 小端序读取len个字节
    private int byteToInt(byte[] bytes, int beginIndex, int len) {
        int r = 0;
        for (int i = 0; i < len; i++) {
            // Byte i is masked to 0..255 and shifted by 8*i; {0x34, 0x12} with len 2 gives 0x1234
            // = 4660. The caller must keep beginIndex+len within the array, or indexing throws.
            r += (bytes[i + beginIndex] & 0xFF) << (8 * i);
        }
        return r;
    }

    public void setWindowStatusBarColor(String bgColor, String fontType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // bgColor is hex without '#', such as RRGGBB or AARRGGBB; parseColor throws
            // IllegalArgumentException for other text. Below Lollipop this method does nothing.
            window.setStatusBarColor(Color.parseColor("#" + bgColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // fontType "1" sets the light-status-bar flag, which gives dark icons; any other
                // value sets the flags to visible only. setSystemUiVisibility replaces all flags
                // at once.
                if (fontType.equals("1"))
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                else
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
}
