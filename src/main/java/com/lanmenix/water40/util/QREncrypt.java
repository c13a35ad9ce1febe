package com.lanmenix.water40.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB without padding for the BLE frames (16 bytes in, 16 out; null on failure) and their
 * CRC-8 check byte.
 */
class QREncrypt {

    static byte[] aesEncrypt(byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    static byte[] aesDecrypt(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // CRC-8 (polynomial 0x07, initial value 0) over data[0..len)
    static int crc8(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1 & 0xFF;
            }
        }
        return crc;
    }
}
