// Stand-in for the water valve / door controller, a BLE device (none is at hand on this host). It
// lives on Robolectric's Bluetooth shadows: it advertises to the LE scanner, serves the 0000ff12
// service (write ff01, notify ff04 with its 0x2902 descriptor) on each GATT connection made to it,
// and answers each 17-byte frame written to it with a notification, keyed as BleCommand keys it:
//   0x01                    -> 0x81 + AES(new random, getRandomKey(MAC))
//   0x09 + AES(cmd, random) -> 0x89 + AES(result, random), the result computed from the command:
//     0xa1 door        -> 0xa1, door number
//     0xb1 valve, Type -> 0xb2, valve state; on close also the money charged (the order's Money,
//                         at most WalletMoney, cents, 3 bytes) and the seconds it ran (2 bytes)
//     0xb3 status      -> 0xb3, valve state
// A frame with a wrong CRC gets no answer; a silent device connects and answers nothing.
// Bluetooth must be on when it is made (the scanner exists only then).
package com.lanmenix.water40.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

public class ValveDevice {
    private static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String mac;
    private final boolean silent;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private byte[] random;
    private long openedAt = -1;
    /** The last command this device decrypted (16 bytes), or null. */
    public byte[] lastCommand;

    public ValveDevice(String mac, boolean silent) {
        this.mac = mac;
        this.silent = silent;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ((ShadowBluetoothLeScanner) Shadow.extract(adapter.getBluetoothLeScanner()))
                .addScanResult(new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(this::connected);
    }

    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
                app.onCharacteristicChanged(g, characteristic, value);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(g, characteristic, status);
                byte[] reply = receive(characteristic.getValue());
                if (reply != null) {
                    notify.setValue(reply);
                    app.onCharacteristicChanged(g, notify, reply);
                }
            }
        });
        shadow.notifyConnection(mac);
    }

    private byte[] receive(byte[] packet) {
        frame.write(packet, 0, packet.length);
        if (frame.size() < 17) return null;
        byte[] data = frame.toByteArray();
        frame.reset();
        if (silent) return null;
        if (data[0] == 0x01) {
            random = new byte[16];
            new SecureRandom().nextBytes(random);
            return reply(0x81, QREncrypt.aesEncrypt(random, BleCommand.getRandomKey(mac.replace(":", ""))));
        }
        byte[] command = QREncrypt.aesDecrypt(Arrays.copyOfRange(data, 1, 17), random);
        if (data[0] != 0x09 || command == null || (command[15] & 0xFF) != QREncrypt.crc8(command, 15)) return null;
        lastCommand = command;
        byte[] result = new byte[16];
        int cmd = command[0] & 0xFF;
        if (cmd == 0xa1) {
            result[0] = (byte) 0xa1;
            result[1] = command[13];
        } else if (cmd == 0xb1) {
            result[0] = (byte) 0xb2;
            if (command[5] == 1) {
                openedAt = SystemClock.elapsedRealtime();
            } else if (openedAt >= 0) {
                put(result, 2, Math.min(get(command, 9, 3), get(command, 6, 3)), 3);
                put(result, 5, (SystemClock.elapsedRealtime() - openedAt) / 1000, 2);
                openedAt = -1;
            }
            result[1] = (byte) (openedAt >= 0 ? 1 : 0);
        } else if (cmd == 0xb3) {
            result[0] = (byte) 0xb3;
            result[1] = (byte) (openedAt >= 0 ? 1 : 0);
        } else {
            return null;
        }
        result[15] = (byte) QREncrypt.crc8(result, 15);
        return reply(0x89, QREncrypt.aesEncrypt(result, random));
    }

    private static byte[] reply(int head, byte[] encrypted) {
        byte[] frame = new byte[17];
        frame[0] = (byte) head;
        System.arraycopy(encrypted, 0, frame, 1, 16);
        return frame;
    }

    // little-endian, as the app reads and writes them
    private static long get(byte[] b, int at, int len) {
        long v = 0;
        for (int i = 0; i < len; i++) v |= (long) (b[at + i] & 0xFF) << (8 * i);
        return v;
    }

    private static void put(byte[] b, int at, long v, int len) {
        for (int i = 0; i < len; i++) b[at + i] = (byte) (v >> (8 * i));
    }
}
