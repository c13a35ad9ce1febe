/*
 * Stand-in for the CAS SDK's server calls (net.edu.facefingerprint.httpnetwork.InterfaceData): a
 * plain client of the CAS server set through CasSDK.setUrl. Each call runs on a worker thread and
 * answers on the main thread through CasStatusListener with the server's status and message.
 */
package net.edu.facefingerprint.httpnetwork;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.edu.facefingerprint.Utils.SPUtils;
import net.edu.facefingerprint.hrface.CasSDK;
import net.edu.facefingerprint.httpnetwork.bean.CASLoginBean;
import net.edu.facefingerprint.httpnetwork.bean.CASResult;
import net.edu.facefingerprint.httpnetwork.bean.CheckBean;
import net.edu.facefingerprint.httpnetwork.bean.STInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class InterfaceData {

    private static final InterfaceData instance = new InterfaceData();
    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static InterfaceData getInstance() {
        return instance;
    }

    /** 激活应用，得到SDK的token */
    public void initSdk(String appId, String deviceId, CasStatusListener listener) {
        request(1, "sdk/init?appId=" + enc(appId) + "&deviceId=" + enc(deviceId), false, listener, (context, result) -> {
            SPUtils.putString(context, "token", result.getAsJsonObject().get("token").getAsString());
            return null;
        });
    }

    /** 用户信息：绑定的手机号、是否录入人脸、是否支持短信登录 */
    public void getUserInfo(String keyId, CasStatusListener listener) {
        request(2, "userInfo?keyId=" + enc(keyId), true, listener, (context, result) -> {
            CheckBean bean = gson.fromJson(result, CheckBean.class);
            SPUtils.putString(context, "tel", bean.getTel());
            SPUtils.putString(context, "faceAccount", bean.isFaceStatus() ? bean.getAccount() : null);
            return bean;
        });
    }

    public void anthLogin(String keyId, CasStatusListener listener) {
        request(3, "authLogin?keyId=" + enc(keyId), true, listener,
                (context, result) -> new CASResult<>(gson.fromJson(result, CASLoginBean.class)));
    }

    /** 服务票据 */
    public void getSTinfo(String url, CasStatusListener listener) {
        request(4, "st?service=" + enc(url), true, listener, (context, result) -> gson.fromJson(result, STInfoBean.class));
    }

    /** 清除SDK保存的用户数据（保留激活的token） */
    public void initCasData(Object o) {
        String token = InterfaceCode.getSdkToken(CasSDK.context);
        SPUtils.clear(CasSDK.context);
        SPUtils.putString(CasSDK.context, "token", token);
    }

    private interface Parser {
        Object parse(Context context, JsonElement result);
    }

    private void request(int code, String path, boolean needToken, CasStatusListener listener, Parser parser) {
        Context context = CasSDK.context;
        String token = context == null ? null : InterfaceCode.getSdkToken(context);
        if (context == null || (needToken && token == null)) {
            listener.callBack(code, 1200, context == null ? "SDK context为空" : "SDK未激活", null);
            return;
        }
        new Thread(() -> {
            int status;
            String msg;
            Object t = null;
            try {
                String url = CasSDK.getUrl() + path + (needToken ? "&token=" + enc(token) : "");
                JsonObject json = JsonParser.parseString(get(url)).getAsJsonObject();
                status = json.get("status").getAsInt();
                msg = json.get("msg").getAsString();
                if (status == 1000) t = parser.parse(context, json.get("result"));
            } catch (Exception e) {
                status = 1100;
                msg = "网络请求失败：" + e.getMessage();
            }
            int s = status;
            String m = msg;
            Object r = t;
            main.post(() -> listener.callBack(code, s, m, r));
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }

    private static String enc(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
