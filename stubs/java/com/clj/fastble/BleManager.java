// Stand-in for FastBle's BleManager (com.clj.fastble, not served): the members the water module
// calls, done over android.bluetooth for one connection at a time. The scan reports each device
// found; connect discovers the services; notify enables notification through the 0x2902
// descriptor; write splits the data into setSplitWriteNum-byte packets sent one after another.
// Every callback arrives on the main thread. Log, reconnect, connect and operate time-outs are
// taken but not used here.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private BluetoothAdapter adapter;
    private Handler main;
    private int splitWriteNum = 20;
    private long scanTimeOut = 10000;

    private ScanCallback scanCallback;
    private BleScanCallback scanListener;
    private final List<BleDevice> scanned = new ArrayList<>();
    private final Runnable scanEnd = this::cancelScan;

    private BluetoothGatt gatt;
    private boolean activeDisconnect;
    private BleNotifyCallback notifyCallback;
    private BleWriteCallback writeCallback;
    private BluetoothGattCharacteristic writeCharacteristic;
    private final LinkedList<byte[]> packets = new LinkedList<>();
    private int packetCount;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        adapter = ((android.bluetooth.BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        main = new Handler(Looper.getMainLooper());
    }

    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMs) {
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long timeMs) {
        return this;
    }

    public BleManager setOperateTimeout(int timeMs) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanTimeOut = config.getScanTimeOut();
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        adapter.enable();
    }

    public void scan(BleScanCallback callback) {
        scanListener = callback;
        scanned.clear();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                main.post(() -> {
                    if (scanListener == null) return;
                    BleDevice device = new BleDevice(result.getDevice());
                    // Every scan result is reported and kept, so a device seen twice shows up
                    // twice; FastBle calls onScanning only for a device not yet in its list.
                    scanned.add(device);
                    scanListener.onScanning(device);
                });
            }
        };
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        // onScanStarted always gets true here, while FastBle passes whether the platform scan
        // began.
        callback.onScanStarted(true);
        main.postDelayed(scanEnd, scanTimeOut);
    }

    public void cancelScan() {
        if (scanCallback == null) return;
        main.removeCallbacks(scanEnd);
        adapter.getBluetoothLeScanner().stopScan(scanCallback);
        scanCallback = null;
        BleScanCallback listener = scanListener;
        scanListener = null;
        listener.onScanFinished(new ArrayList<>(scanned));
    }

    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        callback.onStartConnect();
        activeDisconnect = false;
        gatt = bleDevice.getDevice().connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    g.close();
                    main.post(() -> callback.onDisConnected(activeDisconnect, bleDevice, g, status));
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                main.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) callback.onConnectSuccess(bleDevice, g, status);
                    else callback.onConnectFail(bleDevice, new BleException(status, "discover services failed"));
                });
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                main.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) notifyCallback.onNotifySuccess();
                    else notifyCallback.onNotifyFailure(new BleException(status, "descriptor write failed"));
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] justWrite = characteristic.getValue();
                main.post(() -> {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        writeCallback.onWriteFailure(new BleException(status, "write failed"));
                        return;
                    }
                    writeCallback.onWriteSuccess(packetCount - packets.size(), packetCount, justWrite);
                    writeNextPacket();
                });
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                byte[] value = characteristic.getValue();
                main.post(() -> notifyCallback.onCharacteristicChanged(value));
            }
        });
        return gatt;
    }

    /**
     * bleDevice is ignored and the gatt from the latest connect is used; FastBle looks up that
     * device's connection and calls onNotifyFailure when it is not connected, where a null gatt
     * here throws instead.
     */
    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        notifyCallback = callback;
        BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(serviceUuid))
                .getCharacteristic(UUID.fromString(notifyUuid));
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (!gatt.setCharacteristicNotification(characteristic, true) || descriptor == null) {
            callback.onNotifyFailure(new BleException(-1, "notification not supported"));
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * bleDevice is ignored here as well; FastBle calls onWriteFailure for null data or an
     * unconnected device rather than going on.
     */
    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        writeCallback = callback;
        writeCharacteristic = gatt.getService(UUID.fromString(serviceUuid)).getCharacteristic(UUID.fromString(writeUuid));
        packets.clear();
        for (int i = 0; i < data.length; i += splitWriteNum) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + splitWriteNum)));
        }
        packetCount = packets.size();
        writeNextPacket();
    }

    private void writeNextPacket() {
        if (packets.isEmpty()) return;
        writeCharacteristic.setValue(packets.poll());
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            packets.clear();
            writeCallback.onWriteFailure(new BleException(-1, "write not started"));
        }
    }

    /**
     * bleDevice is ignored; whichever connection came last is the one closed.
     */
    public void disconnect(BleDevice bleDevice) {
        if (gatt == null) return;
        activeDisconnect = true;
        gatt.disconnect();
        gatt = null;
    }
}
