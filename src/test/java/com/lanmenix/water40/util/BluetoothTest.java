/*
 * Drives the controller's Bluetooth actions under Robolectric: page actions are posted as JSON
 * through ControllerTest's helpers, and the script calls the controller sends back are compared as
 * strings. Where a ValveDevice answers, the commands it decrypted are checked byte by byte; where
 * it is silent, the test plays its replies through the captured GATT callback. Timeouts are tested
 * by idling the main looper to just before and just after they expire.
 */
package com.lanmenix.water40.util;

import static com.lanmenix.water40.main.ControllerTest.answer;
import static com.lanmenix.water40.main.ControllerTest.open;
import static com.lanmenix.water40.main.ControllerTest.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanmenix.water40.main.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/** Door, valve and status over BLE, with the device stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * CardID 305419896 is 0x12345678 and DoorID is 3; both reappear in the door command checked
     * below.
     */
    private static final String DOOR = "{\"action\":\"openDoorWithBluetooth\",\"BleID\":\"AABBCCDDEE01\",\"CardID\":\"305419896\",\"AccName\":\"张三\",\"DoorID\":\"3\"}";
    private static final String STATUS = "{\"action\":\"getDeviceStatus\",\"BleID\":\"AABBCCDDEE01\"}";
    private static final String FAILED = "native.sendDeviceStatus({\"code\":\"2\",\"msg\":\"状态查询失败\",\"data\":\"\"})";

    @Before
    public void bluetoothOnAndLocationGranted() {
        // Runs before each test; ValveDevice registers with the LE scanner, which exists only
        // while Bluetooth is on, so this must come first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void doorValveAndStatus() {
        ValveDevice device = new ValveDevice(MAC, false);
        Controller c = open();
        post(c, DOOR);
        assertEquals("native.sendOpenDoorResult({\"code\":\"1\",\"msg\":\"开门请求发送成功\",\"data\":\"\"})", answer(c));
        // Bytes 1–4 are the card number 0x12345678 little-endian and byte 13 is DoorID 3; only 15
        // bytes are compared, which leaves out the CRC at index 15.
        assertArrayEquals(new byte[]{(byte) 0xa1, 0x78, 0x56, 0x34, 0x12, (byte) 0xd5, (byte) 0xc5, (byte) 0xc8, (byte) 0xfd, 0, 0, 0, 0, 3, 0},
                Arrays.copyOf(device.lastCommand, 15));

        post(c, "{\"action\":\"waterWithBluetooth\",\"BleID\":\"AABBCCDDEE01\",\"CardCode\":\"66051\",\"ClsNum\":\"2\",\"Type\":\"1\",\"WalletMoney\":\"4.18\",\"Money\":\"5\",\"OrderNum\":\"258\"}");
        assertEquals("native.sendWaterResult({\"code\":\"1\",\"msg\":\"开阀成功\",\"data\":\"\"})", answer(c));
        // CardCode 66051 = 0x010203 gives 03 02 01, then ClsNum 2, Type 1 (open) at byte 5,
        // WalletMoney as 418 cents and Money as 500, each 3 bytes little-endian, then OrderNum 258
        // = 0x0102 as 02 01.
        assertArrayEquals(new byte[]{(byte) 0xb1, 3, 2, 1, 2, 1, (byte) 0xa2, 1, 0, (byte) 0xf4, 1, 0, 2, 1, 0},
                Arrays.copyOf(device.lastCommand, 15));
        post(c, STATUS);
        assertEquals("native.sendDeviceStatus({\"code\":\"1\",\"msg\":\"状态查询成功\",\"data\":{\"Status\":\"1\"}})", answer(c));

        // After 65 s the close charges min(Money 500, WalletMoney 418) = 418 cents over 65
        // seconds, reported to the page as 4.18 and 00:01:05.
        advance(65_000);
        post(c, "{\"action\":\"waterWithBluetooth\",\"BleID\":\"AABBCCDDEE01\",\"CardCode\":\"66051\",\"ClsNum\":\"2\",\"Type\":\"0\",\"WalletMoney\":\"4.18\",\"Money\":\"5\",\"ClsNum0\":\"7\",\"AreaNum\":\"513\"}");
        assertEquals("native.sendWaterResult({\"code\":\"1\",\"msg\":\"关阀成功\",\"data\":{\"Money\":\"4.18\",\"Time\":\"00:01:05\"}})", answer(c));
        // On close, Type 0 sits at byte 5 and bytes 12–14 carry AreaNum 513 = 0x0201 as 01 02 and
        // then ClsNum0 7, in place of the order number.
        assertArrayEquals(new byte[]{(byte) 0xb1, 3, 2, 1, 2, 0, (byte) 0xa2, 1, 0, (byte) 0xf4, 1, 0, 1, 2, 7},
                Arrays.copyOf(device.lastCommand, 15));
    }

    private static BluetoothGatt gatt() {
        List<BluetoothGatt> all = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();
        return all.get(all.size() - 1);
    }

    /** Plays the device on a silent connection: sends the frame as a notification. */
    private static void notifyApp(byte[] frame) {
        BluetoothGatt gatt = gatt();
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        ch.setValue(frame);
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, ch, frame);
        advance(0);
    }

    /** head + AES(plain with its CRC set, key) */
    private static byte[] frame(int head, byte[] plain, byte[] key) {
        // Sets byte 15 of plain in place to the CRC-8 of bytes 0–14, the same check ValveDevice
        // makes on the commands it receives.
        plain[15] = (byte) QREncrypt.crc8(plain, 15);
        byte[] f = new byte[17];
        f[0] = (byte) head;
        System.arraycopy(QREncrypt.aesEncrypt(plain, key), 0, f, 1, 16);
        return f;
    }

    @Test
    public void only0x89RepliesWithKnownCommandsAnswerElseConnectTimeout() {
        new ValveDevice(MAC, true);
        Controller c = open();
        String page = answer(c);
        post(c, STATUS);
        byte[] random = "0123456789abcdef".getBytes();
        // Hands out the session key as ValveDevice would: head 0x81 followed by the key, encrypted
        // under the key derived from the BleID.
        notifyApp(frame(0x81, random, BleCommand.getRandomKey("AABBCCDDEE01")));
        byte[] written = ((ShadowBluetoothGatt) Shadow.extract(gatt())).getLatestWrittenBytes();
        // The controller answers the key with its command, encrypted under that key in bytes 1–16;
        // 0xb3 is the status command.
        byte[] command = QREncrypt.aesDecrypt(Arrays.copyOfRange(written, 1, 17), random);
        assertEquals(0xb3, command[0] & 0xFF);
        assertEquals(QREncrypt.crc8(command, 15), command[15] & 0xFF);

        // A well-formed 0x89 reply whose first byte, 0x55, is no known command, so the query must
        // end only by timeout.
        notifyApp(frame(0x89, new byte[]{0x55, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, random));
        advance(34_000);
        // Nothing new reaches the page by 34 s; by 35 s the connect timeout reports the failure.
        assertEquals(page, answer(c));
        advance(1_000);
        assertEquals(FAILED, answer(c));

        post(c, STATUS);
        // A 4-byte frame with an unknown head must not answer the page with success; the last
        // answer stays the failure.
        notifyApp(new byte[]{0x42, 1, 2, 3});
        assertEquals(FAILED, answer(c));
    }

    /** A manager that has reported and been closed reports again on its next attempt. */
    @Test
    public void reconnectAfterTimeoutReportsAgain() {
        new ValveDevice(MAC, true);
        List<Integer> errors = new ArrayList<>();
        BluetoothManager manager = new BluetoothManager(open(), "AABBCCDDEE01", Controller.CHECK_STATUS, new OnDeviceOptListener() {
            public void onDeviceOptSuccess(int optType, byte[] data) {
            }

            public void onDeviceOptError(int optType, int errorCode) {
                errors.add(optType);
            }
        });
        // attempt doubles as the expected error count: 1 after the first timeout, 2 after the
        // second.
        for (int attempt = 1; attempt <= 2; attempt++) {
            manager.invoke(new HashMap<>());
            advance(35_000);
            assertEquals(attempt, errors.size());
            manager.closeBle();
        }
    }

    @Test
    public void absentDeviceScanTimeout() {
        // No ValveDevice is made, so the scan finds nothing; the page's answer is unchanged at 9.9
        // s and reports failure at 10 s.
        Controller c = open();
        String page = answer(c);
        post(c, DOOR);
        advance(9_900);
        assertEquals(page, answer(c));
        advance(100);
        assertEquals("native.sendOpenDoorResult({\"code\":\"2\",\"msg\":\"开门失败\",\"data\":\"\"})", answer(c));
    }

    @Test
    public void locationDeniedAndBluetoothRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Controller c = open();
        post(c, DOOR);
        c.onRequestPermissionsResult(Controller.OPEN_DOOR, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("native.sendOpenDoorResult({\"code\":\"2\",\"msg\":\"开门失败：需先开启定位权限\",\"data\":\"\"})", answer(c));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        post(c, STATUS);
        // With Bluetooth off, the status action asks the user to enable it under the CHECK_STATUS
        // request code; cancelling gives an answer with code 0.
        ShadowActivity.IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
        assertEquals(Controller.CHECK_STATUS, asked.requestCode);
        shadowOf(c).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("native.sendDeviceStatus({\"code\":\"0\",\"msg\":\"用户拒绝开启蓝牙\",\"data\":\"\"})", answer(c));
    }
}
