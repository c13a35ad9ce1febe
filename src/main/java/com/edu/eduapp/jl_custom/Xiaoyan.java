/*
 * Computes a one-byte XOR check code over a hex string and returns it as two uppercase hex
 * characters, using its own helpers to convert between text and bytes.
 */
package com.edu.eduapp.jl_custom;

public class Xiaoyan {
    //    计算十六进制字符串各字节的异或校验码
    public static String getCode(String code) {
        byte[] bytes = hexStringToByte(code.toUpperCase());
        // Needs at least two bytes (four hex characters); for example, "AA08" gives 0xAA ^ 0x08 =
        // 0xA2, returned as "A2".
        byte sum = (byte) (bytes[0] ^ bytes[1]);
        for (int i = 2; i < bytes.length; i++) {
            sum = (byte) (sum ^ bytes[i]);
        }
        return bytesToHexString(sum);
    }

    /*字节转为两位大写十六进制字符*/
    private static String bytesToHexString(byte b) {
        StringBuffer stringBuffer = new StringBuffer();
        int v = b & 0xFF;
        String hv = Integer.toHexString(v);
        if (hv.length() < 2) {
            stringBuffer.append(0);
        }
        stringBuffer.append(hv.toUpperCase());
        return stringBuffer.toString();

    }

    /*十六进制字符串转化为字节数组，每两位转成一个字节*/
    private static byte[] hexStringToByte(String hex) {
        // An odd length drops the last character; characters outside 0-9 and A-F map to -1 in
        // toByte.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static int toByte(char c) {
        return "0123456789ABCDEF".indexOf(c);
    }

    /**
     * True only for null or an empty string; whitespace counts as content.
     */
    private static boolean isBlankOrNull(String content) {
        if (content == null) return true;
        if (content.length() == 0) return true;

        return false;
    }
}
