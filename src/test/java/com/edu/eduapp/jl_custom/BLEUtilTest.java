/*
 * Exercises BLEUtil's device scan, GATT setup, unlock command sequence and reply parsing against
 * Robolectric's Bluetooth shadows. The listener set in the instance initializer records failures
 * and "found" into heard. A write characteristic subclass records every value BLEUtil sets into
 * sent, so the tests compare both lists. The scan helper starts searchBLE for one MAC and feeds
 * the registered LE callback the given devices, and reply wraps hex bytes in a characteristic and
 * passes them to onCharacteristicChanged. The last test calls the two frame reassembly methods
 * directly, one chunk at a time.
 */
package com.edu.eduapp.jl_custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BLEUtilTest {
    private static final String MAC = "00:11:22:33:44:55";
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * Synchronized because the unlock test polls this list with Thread.sleep while the commands
     * are written.
     */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    private final BLEUtil util = new BLEUtil();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    {
        util.setBLEListener(new BLEUtil.BLEListener() {
            public void failed(String msg) { heard.add(msg); }
            public void searchSuccess() { heard.add("found"); }
        });
    }

    private void scan(String... seen) {
        util.searchBLE(adapter, "lock", MAC);
        // getSingleLeScanCallback expects exactly one registered callback, so searchBLE must have
        // registered it by the time it returns.
        BluetoothAdapter.LeScanCallback cb = shadowOf(adapter).getSingleLeScanCallback();
        for (String mac : seen) cb.onLeScan(adapter.getRemoteDevice(mac), -50, new byte[0]);
    }

    private void reply(BluetoothGatt gatt, String hex) {
        // The UUID is random, so the reply handling is driven by the value alone.
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        ch.setValue(BLEUtil.hex2byte(hex));
        util.getCallback().onCharacteristicChanged(gatt, ch);
    }

    @Test
    public void unlockRunSendsCommandsInPacketsAndReportsResult() throws Exception {
        // The first MAC does not match and is ignored; the matching one reports found once and
        // stops the scan, leaving no scan callbacks.
        scan("66:11:22:33:44:55", MAC);
        assertEquals(Arrays.asList("found"), heard);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        UUID svcId = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9c");
        BluetoothGattService svc = new BluetoothGattService(svcId, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9c"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            // Both setValue overloads are overridden, so values set as bytes (recorded as
            // upper-case hex) and as strings land in sent in call order.
            @Override
            public boolean setValue(byte[] value) {
                StringBuilder s = new StringBuilder();
                for (byte b : value) s.append(String.format("%02X", b));
                sent.add(s.toString());
                return super.setValue(value);
            }

            @Override
            public boolean setValue(String value) {
                sent.add(value);
                return super.setValue(value);
            }
        };
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9c"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 0x2902 is the standard Client Characteristic Configuration descriptor; enabling
        // notifications writes {1, 0} to it, as checked below.
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0);
        read.addDescriptor(cccd);
        svc.addCharacteristic(write);
        svc.addCharacteristic(read);

        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        BluetoothGatt gatt = device.connectGatt(RuntimeEnvironment.getApplication(), false, util.getCallback());
        util.setGatt(gatt);
        shadowOf(gatt).addDiscoverableService(svc);
        shadowOf(gatt).allowCharacteristicNotification(read);
        // The simulated connection starts the chain checked next: notification is enabled, then
        // five values are written.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        assertArrayEquals(new byte[]{1, 0}, cccd.getValue());
        // Waits up to 100 × 100 ms for all five writes, since they arrive asynchronously.
        for (int i = 0; i < 100 && sent.size() < 5; i++) Thread.sleep(100);
        // A frame starting with AA and a length byte n is n + 3 bytes long. AA08 is 11 bytes and
        // AA0D is 16, while the 26-byte AA17 frame arrives as an 18-byte write followed by an
        // 8-byte one.
        assertEquals(Arrays.asList("AB12", "AA0805010101FFFFFFFF04",
                "AA17010202000005140101000000007EF550", "2A102420000000F5",
                "AA0D0305000000051424200000000112"), sent);

        reply(gatt, "AA0D530000000000");
        assertEquals("开锁成功", heard.get(heard.size() - 1));
    }

    @Test
    public void repliesAndScanTimeout() {
        scan("66:11:22:33:44:55");
        assertTrue(heard.isEmpty());
        // Idling 20 seconds of main-looper time fires the scan timeout, because no matching device
        // was seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(Arrays.asList("未搜索到设备"), heard);

        heard.clear();
        reply(null, "AA0D510000000000");
        reply(null, "AA0D510000000100");
        reply(null, "AA0D51000000060A");
        reply(null, "AA0D530000000100");
        reply(null, "AA0D990000000000");
        // Five replies yield four messages; the third reply, with bytes 06 0A at the end, adds
        // nothing to heard.
        assertEquals(Arrays.asList("下发白名单错误，开锁失败", "白名单已满", "开锁失败", "未知错误"), heard);
    }

    @Test
    public void framesReassembleAcrossChunks() {
        // 0x0D length byte: (13 + 3) * 2 = 32 hex chars; the length byte arrives in the second chunk
        assertEquals("读取第一部分数据：aa\n", util.dealReceiveData(BLEUtil.hex2byte("AA")));
        assertEquals("读取数据完成：aa0d0305000000051424\n", util.dealReceiveData(BLEUtil.hex2byte("0D0305000000051424")));
        // 1 + 9 + 6 bytes completes the 16-byte frame, and the buffer is emptied.
        assertEquals("读取数据完成：\n", util.dealReceiveData(BLEUtil.hex2byte("200000000112")));
        // With the buffer empty, a chunk that does not start with AA is returned as bare hex.
        assertEquals("0112", util.dealReceiveData(BLEUtil.hex2byte("0112")));

        // A complete 11-byte frame in one call leaves nothing buffered.
        assertEquals("读取第一部分数据：\n", util.dealReceive(BLEUtil.hex2byte("AA0805010101FFFFFFFF04")));
        assertEquals("读取第一部分数据：aa\n", util.dealReceive(BLEUtil.hex2byte("AA")));
        assertEquals("读取数据完成：aa1001\n", util.dealReceive(BLEUtil.hex2byte("1001")));
        // The 0x10 frame needs 19 bytes: 1 + 2 + 10 are buffered here, and the last 6 arrive in
        // the next call.
        assertEquals("读取数据完成：aa1001" + "00".repeat(10) + "\n", util.dealReceive(new byte[10]));
        assertEquals("读取数据完成：\n", util.dealReceive(new byte[6]));
    }
}
