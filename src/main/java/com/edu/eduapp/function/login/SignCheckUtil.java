/*
 * Checks the app's own signing certificate: it SHA-1 hashes the first signature, writes the digest
 * as uppercase hex and compares that text with the string given to the constructor.
 */
package com.edu.eduapp.function.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 签名校验：安装包签名证书的摘要与调用方给出的摘要一致时通过
 */
public class SignCheckUtil {

    private final Context context;
    private final String sign;

    public SignCheckUtil(Context context, String sign) {
        this.context = context;
        this.sign = sign;
    }

    public boolean check() {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two uppercase hex digits, so 0x0a adds "0A" and 20 bytes give 40
            // characters; the expected string must be in this form, without separators.
            for (byte b : digest) sb.append(String.format("%02X", b));
            return sb.toString().equals(sign);
        } catch (Exception e) {
            // Any exception, such as an empty signature array, counts as a failed check.
            return false;
        }
    }
}
