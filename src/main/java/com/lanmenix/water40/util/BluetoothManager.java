/*
 * Runs one Bluetooth LE operation against a device picked by a 12-character address. It scans for
 * a matching device, connects, turns on notifications and writes a random-request command. The
 * device's 0x81 reply carries an encrypted random, which becomes the session key for the operation
 * command chosen by reqCode. A 0x89 reply is decrypted with that key and reported through a
 * Handler to the OnDeviceOptListener. Two countdown timers and the isFinish flag turn a stalled
 * scan or connection into an error report.
 */
package com.lanmenix.water40.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.lanmenix.water40.main.Controller;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BluetoothManager {
    /**
     * Service that holds both the write characteristic used by writeData and the notify
     * characteristic subscribed to after connecting.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_CH_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_CH_UUID = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");

    private final Activity activity;
    private final OnDeviceOptListener listener;
    private final int reqCode;
    private final String address;
    /**
     * Session key decrypted from the device's 0x81 reply; optResult needs it to decrypt the 0x89
     * result, so it only holds a usable value after that reply.
     */
    private byte[] random;

    /**
     * The found device and its BleDevice wrapper persist across invoke calls, so a later startBle
     * connects directly without scanning.
     */
    private BluetoothDevice mDevice;
    private boolean isDeviceFounded = false;
    /**
     * Colon-free address of the matched device, the input from which the key for decrypting the
     * random is derived.
     */
    private String deviceAddress;
    private HashMap<String, String> bleData;
    private BluetoothGatt mGatt;
    /**
     * Set once the operation has ended by timeout or closeBle, so the two timers do not both
     * report an error.
     */
    private boolean isFinish = false;

    private final ConnectTimer connectTimer;
    private final ScanTimer scanTimer;
    private final BleManager bleManager;
    private BleDevice mBleDevice;

    public BluetoothManager(Activity activity, String address, int reqCode, OnDeviceOptListener listener) {
        this.activity = activity;
        this.reqCode = reqCode;
        this.address = address;
        this.listener = listener;

        // Each timer's interval equals its duration, so only onFinish matters: 10 s for the scan,
        // matching the library scan timeout, and 35 s for the whole scan plus connection.
        int scanTimeout = 10000;
        scanTimer = new ScanTimer(scanTimeout, scanTimeout);
        connectTimer = new ConnectTimer(scanTimeout + 25000, scanTimeout + 25000);

        // BleManager is a singleton, so init and these settings are shared by every user of it:
        // one reconnect after 5 s, writes split into 20-byte packets, 10 s connect and 5 s
        // operation timeouts.
        bleManager = BleManager.getInstance();
        bleManager.init(activity.getApplication());
        bleManager.enableLog(true)
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(10000)
                .build();
        bleManager.initScanRule(scanRuleConfig);
    }

    private void start() {
        // Any address not exactly 12 characters is rejected, because scanDevice compares
        // characters 1 to 11 of it; the error still goes through the Handler.
        if (address == null || address.length() != 12) {
            optResult(false, DeviceOptCode.ERROR_UNKNOWN, null);
        } else {
            // With Bluetooth off, this asks the user to enable it under reqCode and returns;
            // nothing scans until invoke runs again.
            if (!bleManager.isBlueEnable()) {
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), reqCode);
                return;
            }

            bleManager.enableBluetooth();

            startBle();
        }
    }

    private void startBle() {
        // Clears the finished flag so the timers can report for this attempt; the connect timer
        // runs on both paths and only closeBle cancels it.
        isFinish = false;
        if (mDevice == null) {
            isDeviceFounded = false;
            scanDevice();
            scanTimer.start();
        } else {
            connect(mBleDevice);
        }
        connectTimer.start();
    }

    private void scanDevice() {
        Utility.printLog("开始扫描");
        bleManager.scan(new BleScanCallback() {

            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice result) {
                BluetoothDevice device = result.getDevice();
                // Removing colons turns the usual 17-character form into 12 hex digits; characters
                // 1 to 11 are then compared ignoring case, so the first hex digit never takes part
                // in the match.
                String address = device.getAddress()
                        .replace(":", "");
                String id = address.substring(1, 12);
                Utility.printLog("id = " + id);
                if (id.equalsIgnoreCase(BluetoothManager.this.address.substring(1, 12))) {
                    // Results can keep arriving after a match, so only the first match stops the
                    // scan, cancels the scan timer and connects.
                    if (!isDeviceFounded) {
                        stopScan();
                        deviceAddress = address;
                        mDevice = device;
                        mBleDevice = result;
                        isDeviceFounded = true;
                        scanTimer.cancel();
                        connect(result);
                    }
                }

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

            }
        });
    }

    private void connect(BleDevice result) {
        Utility.printLog("准备链接");
        bleManager.connect(result, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Utility.printLog("开始链接");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Utility.printLog("连接失败");
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Utility.printLog("连接成功");
                // Kept so either timer can close it on timeout.
                mGatt = gatt;
                bleManager.notify(bleDevice, SERVICE_UUID.toString(), NOTIFY_CH_UUID.toString(), new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Utility.printLog("打开通知成功");
                        // Writing only after notifications are on lets the 0x81 reply arrive
                        // through onCharacteristicChanged.
                        writeData(BleCommand.getRandomCommand());
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Utility.printLog("打开通知失败：" + exception.getDescription());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        printArray("收到数据 = ", data);
                        // A 0x81 frame carries the random in the 16 bytes after its header; the
                        // frame must hold at least 17 bytes or arraycopy throws.
                        if ((data[0] & 0xFF) == 0x81) {
                            byte[] enc = new byte[16];
                            System.arraycopy(data, 1, enc, 0, 16);
                            BluetoothManager.this.random = QREncrypt.aesDecrypt(enc, BleCommand.getRandomKey(deviceAddress));
                            byte[] command = null;
                            // reqCode picks the operation; the door and valve commands also take
                            // the map passed to invoke.
                            if (reqCode == Controller.OPEN_DOOR) {
                                command = BleCommand.openDoorCommand(random, bleData);
                            } else if (reqCode == Controller.WATER_CONTROLLER) {
                                command = BleCommand.openValveCommand(random, bleData);
                            } else if (reqCode == Controller.WATER_CONTROLLER40) {
                                command = BleCommand.openValve40Command(random, bleData);
                            } else if (reqCode == Controller.CHECK_STATUS) {
                                command = BleCommand.getValveStatus(random);
                            }
                            writeData(command);
                        } else {
                            // Every frame without the 0x81 header is treated as the operation
                            // result.
                            optResult(data);
                        }
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Utility.printLog("连接断开：" + status);
            }
        });
    }

    private void stopScan() {
        Utility.printLog("stopScan---------------------------");
        bleManager.cancelScan();
    }

    private void writeData(byte[] data) {
        printArray("开始发送数据", data);
        bleManager.write(mBleDevice, SERVICE_UUID.toString(), WRITE_CH_UUID.toString(), data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Utility.printLog("数据发送成功, current = " + current + ", total = " + total);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Utility.printLog("数据发送失败：" + exception.toString());
            }
        });
    }

    private void optResult(byte[] data) {
        // Only 0x89 frames count as results; any other header, or a decrypt that returns null,
        // reports ERROR_UNKNOWN.
        if ((data[0] & 0xff) != 0x89) {
            optResult(false, DeviceOptCode.ERROR_UNKNOWN, null);
            return;
        }
        byte[] enc = new byte[16];
        System.arraycopy(data, 1, enc, 0, 16);
        // Decrypted with the session random, so this depends on the 0x81 reply having come first.
        byte[] result = QREncrypt.aesDecrypt(enc, random);
        if (result == null) {
            optResult(false, DeviceOptCode.ERROR_UNKNOWN, null);
            return;
        }
        printArray("收到数据", result);
        int cmd = result[0] & 0xff;
        // The first decrypted byte is a reply code: 0xa1, 0xb3 and 0xb2 report success with the
        // whole decrypted array; any other value sends nothing, leaving the connect timer to end
        // the attempt.
        if (cmd == 0xa1
                || cmd == 0xb3
        ) {
            optResult(true, DeviceOptCode.OPERATION_SUCCESS, result);
        } else if (cmd == 0xb2) {
            optResult(true, DeviceOptCode.OPERATION_SUCCESS, result);
        }
    }

    /**
     * Stores the command data and starts the operation; the outcome arrives later on the listener,
     * not as a return value.
     */
    public void invoke(HashMap<String, String> data) {
        Utility.printLog("invoke-----------------");
        bleData = data;
        start();
    }

    public void closeBle() {
        Utility.printLog("close mGatt------------------");
        // Marks the operation finished first so no pending timer reports an error; the scan timer
        // is not cancelled, but its onFinish then only stops the scan.
        isFinish = true;
        connectTimer.cancel();
        bleManager.disconnect(mBleDevice);
    }

    private void optResult(boolean isSuccess, int optCode, byte[] data) {
        if (listener == null) {
            return;
        }
        // what is 1 for success and 2 for error; the code rides in arg1 and any decrypted bytes in
        // obj.
        Message msg = handler.obtainMessage();
        msg.what = isSuccess ? 1 : 2;
        msg.arg1 = optCode;
        if (data != null) {
            msg.obj = data;
        }
        msg.sendToTarget();
    }

    /**
     * Built with the no-argument constructor, it binds to the Looper of the thread that constructs
     * this object, so listener calls run on that thread whatever thread produced the result.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                listener.onDeviceOptSuccess(reqCode, (byte[]) msg.obj);
            } else if (msg.what == 2) {
                listener.onDeviceOptError(reqCode, msg.arg1);
            }
        }
    };

    /**
     * Logs bytes as unpadded hex joined by commas; for {0x05, (byte) 0xff} the output is the
     * message followed by " = [5,ff]", the last comma being deleted before the closing bracket.
     */
    static void printArray(String message, byte[] data) {
        StringBuilder sb = new StringBuilder();
        sb.append(message).append(" = [");
        for (byte b : data) {
            sb.append(Integer.toHexString(b & 0xFF)).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        Utility.printLog(sb.toString());
    }

    private class ScanTimer extends CountDownTimer {
        private ScanTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The scan stops whether or not a device was found; an error is reported only if none
            // was and the operation has not already ended.
            stopScan();

            if (!isDeviceFounded) {
                if (!isFinish) {
                    isFinish = true;
                    if (mGatt != null) {
                        mGatt.close();
                    }

                    optResult(false, DeviceOptCode.ERROR_UNKNOWN, null);
                }
            }
        }
    }

    private class ConnectTimer extends CountDownTimer {
        private ConnectTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            Utility.printLog("connect timeout------------");
            // Fires 35 s after startBle even after a successful result; only closeBle, by setting
            // isFinish and cancelling this timer, prevents the error report.
            if (!isFinish) {
                isFinish = true;
                if (mGatt != null) {
                    mGatt.close();
                }

                optResult(false, DeviceOptCode.ERROR_UNKNOWN, null);
            }
        }
    }
}
