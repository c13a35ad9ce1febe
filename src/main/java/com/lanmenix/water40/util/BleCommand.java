/*
 * Builds 17-byte command frames for a Bluetooth device: byte 0 is a header and bytes 1 to 16 carry
 * a 16-byte block encrypted with QREncrypt.aesEncrypt. Each command fills a plaintext block from
 * string values in a HashMap, puts a type byte first and a crc8 of bytes 0 to 14 last, then
 * encrypts it. getRandomKey derives the 16-byte key from a MAC hex string, and getRandomCommand is
 * the one frame built without encryption.
 */
package com.lanmenix.water40.util;

import java.util.HashMap;

class BleCommand {

    /**
     * 生成加密后的数据
     *
     * @param key 加密密钥
     * @param map    二维码中的账号信息
     * @return 加密后的命令数据
     */
    static byte[] openDoorCommand(byte[] key, HashMap<String, String> map) {
        byte[] txt = new byte[17];
        byte[] plain = new byte[16]; // 加密前

        txt[0] = 0x09;        // 协议头

        try {
            // A missing or unparsable value throws inside the try and is caught, so the frame then
            // holds only the header and zeros; only a null account name returns null.
            long cardId = Long.parseLong(map.get(Keys.CARD_ID));
            String accName = map.get(Keys.ACC_NAME);
            int doorId = Integer.parseInt(map.get(Keys.DOOR_ID));

            plain[0] = (byte) 0xa1;

            // Only the low four bytes of the card ID are kept, lowest first.
            byte[] field = intToByte(cardId, 4);
            System.arraycopy(field, 0, plain, 1, field.length);

            if (accName == null) return null;
            // GB2312 bytes cut to 8 at offsets 5 to 12; a shorter name leaves zeros, and byte 14
            // stays zero in this command.
            field = accName.getBytes("gb2312");
            System.arraycopy(field, 0, plain, 5, Math.min(field.length, 8));
            plain[13] = (byte) doorId;
            // Written last because it covers bytes 0 to 14; a field set after it would not be
            // checked.
            plain[15] = (byte) QREncrypt.crc8(plain, 15);

            BluetoothManager.printArray("未加密数据", plain);
            byte[] encrypted = QREncrypt.aesEncrypt(plain, key);

            // If encryption returns null the payload stays zero; a result longer than 16 bytes
            // makes arraycopy throw before copying, caught below.
            if (encrypted != null)
                System.arraycopy(encrypted, 0, txt, 1, encrypted.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return txt;
    }

    static byte[] openValveCommand(byte[] key, HashMap<String, String> map) {
        byte[] txt = new byte[17];
        byte[] plain = new byte[16];

        txt[0] = 0x09;        // 协议头

        try {
            String type = map.get(Keys.TYPE);
            int cardCode = Integer.parseInt(map.get(Keys.CARD_CODE));
            int clsNum = Integer.parseInt(map.get(Keys.CLS_NUM));
            float walletMoney = Float.parseFloat(map.get(Keys.WALLET_MONEY));
            String moneyText = map.get(Keys.MONEY);
            if (moneyText == null) //可能为null需要设置成0
                moneyText = "0";
            // Parsed as a whole number and scaled by 100: "5" gives 500, stored as F4 01 00.
            int money = Integer.parseInt(moneyText) * 100;
            int orderNum = Integer.parseInt(map.get(Keys.ORDER_NUM));

            plain[0] = (byte) 0xb1;

            byte[] field = intToByte(cardCode, 3);
            System.arraycopy(field, 0, plain, 1, field.length);

            plain[4] = (byte) clsNum;

            if (type.equals("1"))
                plain[5] = 1;
            else
                plain[5] = 0;

            // Rounding guards against float error: "12.34" yields 1233.99..., rounded to 1234 and
            // stored as D2 04 00 in bytes 6 to 8.
            long walletCents = Math.round(walletMoney * 100);
            field = intToByte(walletCents, 3);
            System.arraycopy(field, 0, plain, 6, field.length);

            field = intToByte(money, 3);
            System.arraycopy(field, 0, plain, 9, field.length);

            field = intToByte(orderNum, 3);
            System.arraycopy(field, 0, plain, 12, field.length);

            plain[15] = (byte) QREncrypt.crc8(plain, 15);

            BluetoothManager.printArray("未加密数据", plain);
            byte[] encrypted = QREncrypt.aesEncrypt(plain, key);

            if (encrypted != null)
                System.arraycopy(encrypted, 0, txt, 1, encrypted.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return txt;
    }

    /**
     * Same layout as openValveCommand through byte 11; bytes 12 and 13 hold the two-byte area
     * number and byte 14 the CLS_NUM0 value, with no order number.
     */
    static byte[] openValve40Command(byte[] key, HashMap<String, String> map) {
        byte[] txt = new byte[17];
        byte[] plain = new byte[16];

        txt[0] = 0x09;        // 协议头

        try {
            String type = map.get(Keys.TYPE);
            int cardCode = Integer.parseInt(map.get(Keys.CARD_CODE));
            int clsNum = Integer.parseInt(map.get(Keys.CLS_NUM));
            float walletMoney = Float.parseFloat(map.get(Keys.WALLET_MONEY));
            String moneyText = map.get(Keys.MONEY);
            if (moneyText == null) //可能为null需要设置成0
                moneyText = "0";
            int money = Integer.parseInt(moneyText) * 100;
            int clsNum0 = Integer.parseInt(map.get(Keys.CLS_NUM0));
            int areaNum = Integer.parseInt(map.get(Keys.AREA_NUM));

            plain[0] = (byte) 0xb1;

            byte[] field = intToByte(cardCode, 3);
            System.arraycopy(field, 0, plain, 1, field.length);

            plain[4] = (byte) clsNum;

            if (type.equals("1"))
                plain[5] = 1;
            else
                plain[5] = 0;

            long walletCents = Math.round(walletMoney * 100);
            field = intToByte(walletCents, 3);
            System.arraycopy(field, 0, plain, 6, field.length);

            field = intToByte(money, 3);
            System.arraycopy(field, 0, plain, 9, field.length);

            field = intToByte(areaNum, 2);
            System.arraycopy(field, 0, plain, 12, field.length);

            plain[14] = (byte) clsNum0;
            plain[15] = (byte) QREncrypt.crc8(plain, 15);

            BluetoothManager.printArray("未加密数据", plain);
            byte[] encrypted = QREncrypt.aesEncrypt(plain, key);

            if (encrypted != null)
                System.arraycopy(encrypted, 0, txt, 1, encrypted.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return txt;
    }

    static byte[] getValveStatus(byte[] key) {
        byte[] txt = new byte[17];
        byte[] plain = new byte[16];

        txt[0] = 0x09;        // 协议头

        try {
            // Only the command byte and checksum are set; bytes 1 to 14 stay zero.
            plain[0] = (byte) 0xb3;
            plain[15] = (byte) QREncrypt.crc8(plain, 15);

            BluetoothManager.printArray("未加密数据", plain);
            byte[] encrypted = QREncrypt.aesEncrypt(plain, key);

            if (encrypted != null)
                System.arraycopy(encrypted, 0, txt, 1, encrypted.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return txt;
    }

    private static byte[] hexString2Byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        int len = hex.length();
        // Reads two digits at a time from the end of the string, so bytes come out reversed:
        // "0A0B" gives {0x0B, 0x0A}.
        for (int j = len; j > 0; j -= 2)
            bytes[((len - j) / 2)] = ((byte) Integer.parseInt(hex.substring(j - 2, j), 16));
        return bytes;
    }

    static byte[] getRandomKey(String mac) {
        // Needs at least 12 hex digits so macBytes[0] to [5] exist; bytes 6 to 15 get sums and
        // differences of neighbouring MAC bytes, both wrapped to 8 bits, e.g. 0x80 and 0x90 give
        // 0x10 and 0xF0.
        byte[] macBytes = hexString2Byte(mac);
        byte[] key = new byte[16];

        System.arraycopy(macBytes, 0, key, 0, macBytes.length);

        key[6] = (byte)(macBytes[0] + macBytes[1]);
        key[7] = (byte)(macBytes[1] + macBytes[2]);
        key[8] = (byte)(macBytes[2] + macBytes[3]);
        key[9] = (byte)(macBytes[3] + macBytes[4]);
        key[10] = (byte)(macBytes[4] + macBytes[5]);

        key[11] = (byte)(macBytes[0] - macBytes[1]);
        key[12] = (byte)(macBytes[1] - macBytes[2]);
        key[13] = (byte)(macBytes[2] - macBytes[3]);
        key[14] = (byte)(macBytes[3] - macBytes[4]);
        key[15] = (byte)(macBytes[4] - macBytes[5]);

        return key;
    }

    static byte[] getRandomCommand() {
        byte[] txt = new byte[17];
        txt[0] = 0x01;
        return txt;
    }

    private static byte[] intToByte(long value, int len) {
        byte[] targets = new byte[len];

        for (int j = 0; j < len; ++j)
            targets[j] = (byte)(0xFF & value >> j * 8);
        return targets;
    }
}
