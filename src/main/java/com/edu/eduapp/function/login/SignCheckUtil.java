package com.edu.eduapp.function.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 签名校验：安装包签名证书的摘要与发布证书的摘要一致时通过
 */
public class SignCheckUtil {

    // 发布签名证书的摘要
    private static final String SIGN = "0CD2F9E0DA1773E9ED864DA5E370E74E";

    private final Context context;
    private final String algorithm;

    public SignCheckUtil(Context context, String algorithm) {
        this.context = context;
        this.algorithm = algorithm;
    }

    public boolean check() {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02X", b));
            return SIGN.equals(sb.toString());
        } catch (Exception e) {
            return false;
        }
    }
}
