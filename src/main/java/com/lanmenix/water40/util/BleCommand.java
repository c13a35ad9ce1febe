package com.lanmenix.water40.util;

import java.util.HashMap;

class BleCommand {

    /**
     * 生成加密后的数据
     *
     * @param nickey 加密密钥
     * @param map    二维码中的账号信息
     * @return 加密后的命令数据
     */
    static byte[] openDoorCommand(byte[] nickey, HashMap<String, String> map) {
        byte[] txt = new byte[17];
        byte[] arg1 = new byte[16]; // 加密前

        txt[0] = 0x09;        // 协议头

        try {
            long cardid = Long.parseLong(map.get("CardID"));
            String accName = map.get("AccName");
            int doorId = Integer.parseInt(map.get("DoorID"));

            arg1[0] = (byte) 0xa1;

            byte[] b2 = intToByte(cardid, 4);
            System.arraycopy(b2, 0, arg1, 1, b2.length);

            if (accName == null) return null;
            b2 = accName.getBytes("gb2312");
            System.arraycopy(b2, 0, arg1, 5, Math.min(b2.length, 8));
            arg1[13] = (byte) doorId;
            arg1[15] = (byte) QREncrypt.crc8(arg1, 15);

            BluetoothManager.printArray("未加密数据", arg1);
            byte[] encrypt_data = QREncrypt.aesEncrypt(arg1, nickey);

            if (encrypt_data != null)
                System.arraycopy(encrypt_data, 0, txt, 1, encrypt_data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return txt;
    }

    static byte[] openValveCommand(byte[] nickey, HashMap<String, String> map) {
        byte[] txt = new byte[17];
        byte[] arg1 = new byte[16];

        txt[0] = 0x09;        // 协议头

        try {
            String type = map.get("Type");
            int cardCode = Integer.parseInt(map.get("CardCode"));
            int clsNum = Integer.parseInt(map.get("ClsNum"));
            float WalletMoney = Float.parseFloat(map.get("WalletMoney"));
            String _money = map.get("Money");
            if (_money == null) //可能为null需要设置成0
                _money = "0";
            int money = Integer.parseInt(_money) * 100;
            int OrderNum = Integer.parseInt(map.get("OrderNum"));

            arg1[0] = (byte) 0xb1;

            byte[] b2 = intToByte(cardCode, 3);
            System.arraycopy(b2, 0, arg1, 1, b2.length);

            arg1[4] = (byte) clsNum;

            if (type.equals("1"))
                arg1[5] = 1;
            else
                arg1[5] = 0;

            long l = Math.round(WalletMoney * 100);
            b2 = intToByte(l, 3);
            System.arraycopy(b2, 0, arg1, 6, b2.length);

            b2 = intToByte(money, 3);
            System.arraycopy(b2, 0, arg1, 9, b2.length);

            b2 = intToByte(OrderNum, 3);
            System.arraycopy(b2, 0, arg1, 12, b2.length);

            arg1[15] = (byte) QREncrypt.crc8(arg1, 15);

            BluetoothManager.printArray("未加密数据", arg1);
            byte[] encrypt_data = QREncrypt.aesEncrypt(arg1, nickey);

            if (encrypt_data != null)
                System.arraycopy(encrypt_data, 0, txt, 1, encrypt_data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return txt;
    }

    static byte[] openValve40Command(byte[] nickey, HashMap<String, String> map) {
        byte[] txt = new byte[17];
        byte[] arg1 = new byte[16];

        txt[0] = 0x09;        // 协议头

        try {
            String type = map.get("Type");
            int CardCode = Integer.parseInt(map.get("CardCode"));
            int ClsNum = Integer.parseInt(map.get("ClsNum"));
            float WalletMoney = Float.parseFloat(map.get("WalletMoney"));
            String _money = map.get("Money");
            if (_money == null) //可能为null需要设置成0
                _money = "0";
            int Money = Integer.parseInt(_money) * 100;
            int ClsNum0 = Integer.parseInt(map.get("ClsNum0"));
            int AreaNum = Integer.parseInt(map.get("AreaNum"));

            arg1[0] = (byte) 0xb1;

            byte[] b2 = intToByte(CardCode, 3);
            System.arraycopy(b2, 0, arg1, 1, b2.length);

            arg1[4] = (byte) ClsNum;

            if (type.equals("1"))
                arg1[5] = 1;
            else
                arg1[5] = 0;

            long l = Math.round(WalletMoney * 100);
            b2 = intToByte(l, 3);
            System.arraycopy(b2, 0, arg1, 6, b2.length);

            b2 = intToByte(Money, 3);
            System.arraycopy(b2, 0, arg1, 9, b2.length);

            b2 = intToByte(AreaNum, 2);
            System.arraycopy(b2, 0, arg1, 12, b2.length);

            arg1[14] = (byte) ClsNum0;
            arg1[15] = (byte) QREncrypt.crc8(arg1, 15);

            BluetoothManager.printArray("未加密数据", arg1);
            byte[] encrypt_data = QREncrypt.aesEncrypt(arg1, nickey);

            if (encrypt_data != null)
                System.arraycopy(encrypt_data, 0, txt, 1, encrypt_data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return txt;
    }

    static byte[] getValveStatus(byte[] nickey) {
        byte[] txt = new byte[17];
        byte[] arg1 = new byte[16];

        txt[0] = 0x09;        // 协议头

        try {
            arg1[0] = (byte) 0xb3;
            arg1[15] = (byte) QREncrypt.crc8(arg1, 15);

            BluetoothManager.printArray("未加密数据", arg1);
            byte[] encrypt_data = QREncrypt.aesEncrypt(arg1, nickey);

            if (encrypt_data != null)
                System.arraycopy(encrypt_data, 0, txt, 1, encrypt_data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return txt;
    }

    private static byte[] hexString2Byte(String paramString) {
        byte[] arrayOfByte = new byte[paramString.length() / 2];
        int i = paramString.length();
        for (int j = i; j > 0; j -= 2)
            arrayOfByte[((i - j) / 2)] = ((byte) Integer.parseInt(paramString.substring(j - 2, j), 16));
        return arrayOfByte;
    }

    static byte[] getRandomKey(String paramString) {
        byte[] b1 = hexString2Byte(paramString);
        byte[] b2 = new byte[16];

        System.arraycopy(b1, 0, b2, 0, b1.length);

        b2[6] = (byte)(b1[0] + b1[1]);
        b2[7] = (byte)(b1[1] + b1[2]);
        b2[8] = (byte)(b1[2] + b1[3]);
        b2[9] = (byte)(b1[3] + b1[4]);
        b2[10] = (byte)(b1[4] + b1[5]);

        b2[11] = (byte)(b1[0] - b1[1]);
        b2[12] = (byte)(b1[1] - b1[2]);
        b2[13] = (byte)(b1[2] - b1[3]);
        b2[14] = (byte)(b1[3] - b1[4]);
        b2[15] = (byte)(b1[4] - b1[5]);

        return b2;
    }

    static byte[] getRandomCommand() {
        byte[] txt = new byte[17];
        txt[0] = 0x01;
        return txt;
    }

    private static byte[] intToByte(long i, int len) {
        byte[] targets = new byte[len];

        for (int j = 0; j < len; ++j)
            targets[j] = (byte)(0xFF & i >> j * 8);
        return targets;
    }
}
