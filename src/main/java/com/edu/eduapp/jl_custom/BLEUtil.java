/*
 * Drives one exchange with one BLE peripheral chosen by MAC address. searchBLE scans until that
 * address is seen or 20 seconds pass, and reports the result through the BLEListener. getCallback
 * exposes the GATT callback, and setGatt takes the GATT client that enableNotification,
 * setPassword and sendMsg use. Once connected, the callback discovers services and subscribes to
 * notifications. The successful descriptor write then calls setPassword, which writes "AB12" and
 * starts openDoor to send cmd1, cmd2 and cmd3 in turn; replies arrive in onCharacteristicChanged.
 * dealReceiveData and dealReceive reassemble frames split across chunks, using the shared fields
 * sTemp, lTemp and bisWaiting.
 */
package com.edu.eduapp.jl_custom;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.util.Log;

import com.edu.eduapp.LogUtil;

import java.util.List;
import java.util.UUID;

/**
 * One instance serves one target at a time: searchBLE overwrites name, mac and btAdapt, setGatt
 * overwrites mGatt, and the receive buffer fields keep their contents across calls.
 */
public class BLEUtil {

    private final static String TAG = "BLEUtil";//LogTag
    /**
     * In milliseconds, so the timeout posted by searchBLE fires 20 s after the scan starts.
     */
    private static final long SCAN_PERIOD = 20000;//扫描时间

    /*下面自定义服务的UUID和特征的UUID （修改为对应硬件的）*/
    private static final String SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9c";
    /**
     * Commands from sendMsg and setPassword go to WRITE_CHARA, while notifications are enabled on
     * READ_CHARA; both are looked up inside the SERVICE_UUID service.
     */
    private static final String WRITE_CHARA = "6e400002-b5a3-f393-e0a9-e50e24dcca9c";
    private static final String READ_CHARA = "6e400003-b5a3-f393-e0a9-e50e24dcca9c";

    /*GATT客户端的NOTIFY特征的descriptorUUID（这个是必须这样的，不用修改）*/
    private static final String NOTIFY_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

    private String name;//外设名字
    private String mac;//外设Mac地址
    private BluetoothAdapter btAdapt;//本机蓝牙适配器
    /**
     * Set by searchBLE and cleared on a match, on timeout or in onDestroy; the timeout reports
     * failure only while this is still true.
     */
    private boolean mScanning = false;//是否正在搜索标记
    /**
     * A no-argument Handler binds to the looper of the thread that creates this object, so that
     * thread needs a looper, and the scan timeout runs on it.
     */
    private Handler handler = new Handler();
    private BluetoothGatt mGatt;//本机GATT客户端
    /**
     * Filled in by onServicesDiscovered and dereferenced by sendMsg, so commands can go out only
     * after discovery has found the write characteristic.
     */
    private BluetoothGattCharacteristic writeCh;

    /*搜索的回调*/
    private BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> {
        // Every nearby device reported by the scan comes through here; only an exact,
        // case-sensitive match with the address given to searchBLE ends the search.
        if (mac.equals(device.getAddress())) {//搜到目标外设
            mScanning = false;
            LogUtil.e(TAG, "搜索到设备");
            // Removing all messages with a null token cancels the pending 20-second timeout, so a
            // device that was found is not later reported as missing.
            handler.removeCallbacksAndMessages(null);
            searchSuccess();//找到目标外设
            this.listener.searchSuccess();
        }
    };

    /**
     * Must hold the connected client before services are discovered, because enableNotification
     * and sendMsg call mGatt from inside the callback chain.
     */
    public void setGatt(BluetoothGatt gatt) {
        this.mGatt = gatt;
    }

    /*连接的回调*/
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        //连接结果回调
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // status:执行操作的返回的状态码 Success={0}
            if (status == BluetoothGatt.GATT_SUCCESS) {

                Log.e(TAG, "onConnectionStateChange！status：" + status + "  newState：" + newState);

                // newState:client最新的状态码 Connected={2}
                switch (newState) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        Log.e(TAG, "STATE_DISCONNECTED 断开连接");//断开连接
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        Log.e(TAG, "STATE_CONNECTING 连接中");//连接中
                        break;
                    // Discovery is asynchronous; its result arrives in onServicesDiscovered, which
                    // continues the setup.
                    case BluetoothProfile.STATE_CONNECTED:

                        Log.e(TAG, "STATE_CONNECTED 已连接");//已连接
                        //连接成功时，可以进行服务搜寻
                        //这个方法是开始发现当前设备提供的服务
                        gatt.discoverServices();
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                        Log.e(TAG, "STATE_DISCONNECTING 断开 ");//断开中
                        break;
                    default:
                        break;
                }
            } else {
                // Any non-success status, whatever newState is, is reported as a lost connection,
                // and the method returns before the superclass call.
                listener.failed("蓝牙连接已断开，请稍后重试！");
                return;
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only a successful discovery continues the setup; on failure nothing is reported and
            // no command is ever sent.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "连接成功！！！！！！！ status：" + status);
                // The descriptor write started here finishes later in onDescriptorWrite, which
                // starts the commands; writeCh is assigned further down in this same call, so it
                // is ready by then.
                enableNotification();//订阅蓝牙的读取数据
                // 获取当前连接的所有Gatt 服务
                List<BluetoothGattService> gattServices = gatt.getServices();
                // UUID.toString gives lowercase text, which matches the lowercase constant; only
                // that service supplies writeCh.
                for (BluetoothGattService gattService : gattServices) {
                    //获取我们想要的Gatt 服务UUID（其他我们不想要的Gatt服务这里就不做处理）
                    if (SERVICE_UUID.equals(gattService.getUuid().toString())) {
                        //获取我们想要的写UUID
                        writeCh = gattService.getCharacteristic(UUID.fromString(WRITE_CHARA));
                    }
                }
            }
            super.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] data = characteristic.getValue();
            // Each completed write is logged twice, once as text and once as lowercase hex.
            LogUtil.e(TAG, "onCharacteristicWrite 数据写入完成！data：" + new String(data));
            LogUtil.e(TAG, "onCharacteristicWrite 数据写入完成！data：" + bytesToHexString(data));
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        //可接收数据
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // bytesToHexString yields two lowercase characters per byte, so substring(4, 6) is the
            // third byte (the reply type) and substring(12, 14) below is the seventh byte; for
            // example, a reply with bytes AA 0D 53 has type "53".
            byte[] data = characteristic.getValue();
            String hex = bytesToHexString(data);
            //分流处理结果
            LogUtil.e(TAG, "接收到蓝牙设备的消息 " + hex);
            String result = hex.substring(4, 6);
            LogUtil.e(TAG, "接收到蓝牙设备的消息  result " + result);
            switch (result) {
                case "51"://下发名单
                    LogUtil.e(TAG, "下发白名单返回 " + hex);
                    // The seventh byte is a status code compared as lowercase text, hence "0a".
                    // "00" only logs and leaves the later open command to run, and any code not
                    // listed here, such as "08", gives no callback.
                    switch (hex.substring(12, 14)) {
                        case "00":
                            LogUtil.e(TAG, "下发白名单成功 下发开锁命令" + hex);
                            break;
                        case "01":
                            listener.failed("下发白名单错误，开锁失败");
                            break;
                        case "02":
                            listener.failed("数据长度不正确");
                            break;
                        case "03":
                            listener.failed("无效命令类型");
                            break;
                        case "04":
                            listener.failed("无效人员ID");
                            break;
                        case "05":
                            listener.failed("无效操作码");
                            break;
                        case "06":
                            listener.failed("白名单已满");
                            break;
                        case "07":
                            listener.failed("无效参数");
                            break;
                        case "09":
                            listener.failed("创建内存失败");
                            break;
                        case "0a":
                            listener.failed("无权限");
                            break;
                    }
                    break;
                case "53"://开锁结果
                    LogUtil.e(TAG, "开锁返回 " + hex);
                    // Both outcomes reach the listener through failed(); only the message text
                    // tells them apart.
                    if ("00".equals(hex.substring(12, 14))) {
                        listener.failed("开锁成功");
                    } else {
                        listener.failed("开锁失败");
                    }
                    break;
                // Any reply type other than "51" or "53" is reported through failed().
                default:
                    listener.failed("未知错误");
                    break;
            }

            super.onCharacteristicChanged(gatt, characteristic);
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Notifications are now on, so the device's answers to the commands sent next can
            // arrive in onCharacteristicChanged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onDescriptorWrite 发送数据成功");
                setPassword();//发送数据成功后下发白名单
            } else {
                Log.e(TAG, "onDescriptorWrite 发送数据失败");
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onReadRemoteRssi 读取数据成功");
            } else {
                Log.e(TAG, "onReadRemoteRssi 读取数据失败");
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onDescriptorRead 读取数据成功");
            } else {
                Log.e(TAG, "onDescriptorRead 读取数据失败");
            }
        }

        // Only logs; the superclass is not called, and sendMsg keeps splitting at 18 bytes
        // whatever MTU is negotiated.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.e(TAG, "onMtuChanged mtu :" + mtu + "  status " + status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }
    };

    /**
     * Returns the same callback object on every call, or null once onDestroy has run.
     */
    public BluetoothGattCallback getCallback() {
        return this.mGattCallback;
    }

    /**
     * Replaces the three commands openDoor sends; each field is read when its send comes due, so a
     * change takes effect only if made before that moment.
     */
    public void setCmd(String cmd1, String cmd2, String cmd3) {
        this.cmd1 = cmd1;
        this.cmd2 = cmd2;
        this.cmd3 = cmd3;
    }

    /**
     * The timeout is posted before startLeScan, so every scan started here is bounded by
     * SCAN_PERIOD.
     */
    public void searchBLE(BluetoothAdapter btAdapt, String name, String mac) {
        this.name = name;
        this.mac = mac;
        this.btAdapt = btAdapt;
        // Fires once; if the target was already found, this message has been removed and does
        // nothing.
        handler.postDelayed(() -> {//设置搜索时间和搜索回调
            if (mScanning) {//搜索结束后调用
                mScanning = false;
                btAdapt.stopLeScan(leScanCallback);
                listener.failed("未搜索到设备");
                LogUtil.e(TAG, "未搜索到设备");
            }
        }, SCAN_PERIOD);
        LogUtil.e(TAG, "开始搜索蓝牙");

        /*开始搜索*/
        mScanning = true;
        btAdapt.startLeScan(leScanCallback);
    }

    /**
     * Only stops the scan; leScanCallback has already cleared mScanning and notifies the listener
     * afterwards.
     */
    private void searchSuccess() {
        mScanning = false;
        btAdapt.stopLeScan(leScanCallback);
    }

    /**
     * 打开读特征的通知，并写入0x2902描述符
     */
    public void enableNotification() {
        // Assumes mGatt is set and that the service and read characteristic exist.
        // setCharacteristicNotification only turns on local delivery, while the descriptor write
        // below asks the device to send notifications.
        BluetoothGattCharacteristic characteristic = mGatt
                .getService(UUID.fromString(SERVICE_UUID))
                .getCharacteristic(UUID.fromString(READ_CHARA));
        boolean set = mGatt.setCharacteristicNotification(characteristic, true);
        Log.e(TAG, " setnotification = " + set);
        BluetoothGattDescriptor dsc = characteristic.getDescriptor(UUID
                .fromString(NOTIFY_DESCRIPTOR));
        // Without the descriptor no write is started, so onDescriptorWrite never fires and no
        // command is sent.
        if (dsc == null) {
            Log.e(TAG, " setnotification dsc = null");
            return;
        }
        dsc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        boolean result = mGatt.writeDescriptor(dsc);
        Log.e(TAG, "writing enabledescriptor:" + result);
    }

    /**
     * 发送数据成功后接着发送下发白名单的请求
     */
    private void setPassword() {
        BluetoothGattCharacteristic characteristic = mGatt
                .getService(UUID.fromString(SERVICE_UUID))
                .getCharacteristic(UUID.fromString(WRITE_CHARA));
        // setValue(String) stores the characters as text bytes, not as decoded hex, so four bytes
        // are written.
        characteristic.setValue("AB12");
        mGatt.writeCharacteristic(characteristic);

        // openDoor starts as soon as this write is queued, without waiting for
        // onCharacteristicWrite; its first send is delayed by one second.
        openDoor();//下发完白名单接连发开锁命令
    }

    /**
     * Hex text for hex2byte, which needs uppercase digits. The second byte sets the frame length:
     * for cmd1, 0x08 = 8, and (8 + 3) bytes = 11 bytes = 22 characters, which is cmd1's length.
     */
    private String cmd1 = "AA0805010101FFFFFFFF04";//添加临时白名单命令 可根据传参改变
    private String cmd2 = "AA17010202000005140101000000007EF5502A102420000000F5";//发送下发白名单请求数据,
    private String cmd3 = "AA0D0305000000051424200000000112";//发送开锁请求 可根据传参改变

    /**
     * Runs on its own thread so the sleeps do not block the GATT callback thread. The gaps also
     * let each sendMsg finish first, since a call made while isSending is true is dropped.
     */
    private void openDoor() {

        //依次间隔发送三条命令

        new Thread(() -> {
            try {
                Thread.sleep(1000);
                sendMsg(cmd1);

                Thread.sleep(1000);
                sendMsg(cmd2);

                Thread.sleep(3000);
                sendMsg(cmd3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * 数据处理
     *
     * @param byteData
     */
    public String dealReceiveData(byte[] byteData) {
        // Reassembles frames split across chunks. A chunk starting with aa begins a frame whose
        // total hex length is (second byte + 3) * 2, and later chunks are appended while
        // bisWaiting is true. Returns a status text, or the raw chunk hex when no frame is
        // pending.
        String hexstring = bytesToHexString(byteData);
        receiveLog += "收到：" + hexstring;
        receiveLog += "\n";
        Log.i("hsy", "hsy20170925 接收到的数据hexstring = " + hexstring);
        String toastString = "";

        Log.i("hsy", "hsy20170926 接收到的数据hexstring = " + hexstring);
        if (hexstring.substring(0, 2).equals("aa") || hexstring.substring(0, 2).equals("AA"))//以AA开头的是新数据包
        {
            sTemp = hexstring;
            int dataLength = 3;

            try {
                // For a chunk aa08..., 0x08 = 8, so lTemp = (8 + 3) * 2 = 22; a chunk too short or
                // non-hex at that position leaves lTemp at 0.
                lTemp = (Integer.parseInt(hexstring.substring(2, 4), 16) + dataLength) * 2;//此处是将16进制转化为10进制，用来判断该数据包的长度
            } catch (Exception e) {
                lTemp = 0;
            }


            if (sTemp.length() < lTemp)//判断当前数据包的数据是否未收完
            {
                bisWaiting = true;//如果数据未收完，则将bisWaiting标记为true,等待接收下一包数据
            } else if (lTemp == 0) {//如果求出的长度为零
                bisWaiting = true;
            } else {
                bisWaiting = false;
                Log.i("hsy", "hsy20170926 准备返回的数据sTemp = " + sTemp);
                Log.i("hsy", "hsy201710241 接收到的数据sTemp = " + sTemp);
                sTemp = "";//如果数据收完，则将sTemp置空，用来接收下一包数据
                lTemp = 0;
            }

            // While the frame is pending, this text carries the partial buffer.
            toastString = "读取第一部分数据：" + sTemp + "\n";

        } else//不以AA开头的数据，拼接到上一包
        {
            // A continuation chunk is used only while a frame is pending.
            if (bisWaiting) {
                sTemp += hexstring;
                if (lTemp == 0) {
                    int dataLength = 3;
                    lTemp = (Integer.parseInt(sTemp.substring(2, 4), 16) + dataLength) * 2;
                    if (sTemp.length() < lTemp)//判断当前数据包的数据是否未收完
                    {
                        bisWaiting = true;//如果数据未收完，则bisWaiting标记为true,等待接收下一包数据
                    } else {
                        bisWaiting = false;
                        Log.i("hsy", "hsy20170926 准备返回的数据sTemp = " + sTemp);
                        Log.i("hsy", "hsy201710241 接收到的数据sTemp = " + sTemp);
                        sTemp = "";//如果数据收完，则sTemp置空，用来接收下一包数据
                        lTemp = 0;
                    }

                } else {
                    // Reaching or passing lTemp ends the frame; any extra characters are dropped
                    // when the buffer is emptied.
                    if (sTemp.length() >= lTemp) {
                        bisWaiting = false;
                        Log.i("hsy", "hsy20170926 准备返回的数据sTemp = " + sTemp);
                        Log.i("hsy", "hsy201710241 接收到的数据sTemp = " + sTemp);
                        sTemp = "";//如果数据收完，则sTemp置空，用来接收下一包数据
                        lTemp = 0;
                    }
                }
            } else {
                // A chunk not starting with AA while no frame is pending joins no frame; its hex
                // text is returned as it is.
                return hexstring;
            }
            toastString = "读取数据完成：" + sTemp + "\n";

        }
        return toastString;
    }

    /**
     * Reassembly state shared by dealReceiveData and dealReceive: sTemp holds the hex collected so
     * far, lTemp the expected hex length (0 when unknown), and bisWaiting whether a frame is
     * pending.
     */
    private String sTemp = "";
    private int lTemp = 0;
    private boolean bisWaiting = false;
    private String receiveLog = "";

    /**
     * Same reassembly as dealReceiveData on the same fields, so calls to the two methods act on
     * one shared buffer.
     */
    public String dealReceive(byte[] byteData) {
        String hexstring = bytesToHexString(byteData);
        receiveLog += "收到：" + hexstring;
        receiveLog += "\n";
        Log.i("hsy", "hsy20170925 接收到的数据hexstring = " + hexstring);
        String toastString = "";

        if (hexstring.substring(0, 2).equals("aa") || hexstring.substring(0, 2).equals("AA"))//以AA开头的是新数据包
        {
            sTemp = hexstring;
            int dataLength = 3;

            try {
                lTemp = (Integer.parseInt(hexstring.substring(2, 4), 16) + dataLength) * 2;//此处是将16进制转化为10进制，用来判断该数据包的长度
            } catch (Exception e) {
                lTemp = 0;
            }


            if (sTemp.length() < lTemp)//判断当前数据包的数据是否未收完
            {
                bisWaiting = true;//如果数据未收完，则将bisWaiting标记为true,等待接收下一包数据
            } else if (lTemp == 0) {//如果求出的长度为零
                bisWaiting = true;
            } else {
                bisWaiting = false;
                Log.i("hsy", "hsy20170926 准备返回的数据sTemp = " + sTemp);
                Log.i("hsy", "hsy201710241 接收到的数据sTemp = " + sTemp);
                sTemp = "";//如果数据收完，则将sTemp置空，用来接收下一包数据
                lTemp = 0;
            }

            toastString = "读取第一部分数据：" + sTemp + "\n";

        } else//不以AA开头的数据，拼接到上一包
        {
            if (bisWaiting) {
                sTemp += hexstring;
                if (lTemp == 0) {
                    int dataLength = 3;
                    lTemp = (Integer.parseInt(sTemp.substring(2, 4), 16) + dataLength) * 2;
                    if (sTemp.length() < lTemp)//判断当前数据包的数据是否未收完
                    {
                        bisWaiting = true;//如果数据未收完，则bisWaiting标记为true,等待接收下一包数据
                    } else {
                        bisWaiting = false;
                        Log.i("hsy", "hsy20170926 准备返回的数据sTemp = " + sTemp);
                        Log.i("hsy", "hsy201710241 接收到的数据sTemp = " + sTemp);
                        sTemp = "";//如果数据收完，则sTemp置空，用来接收下一包数据
                        lTemp = 0;
                    }

                } else {
                    if (sTemp.length() >= lTemp) {
                        bisWaiting = false;
                        Log.i("hsy", "hsy20170926 准备返回的数据sTemp = " + sTemp);
                        Log.i("hsy", "hsy201710241 接收到的数据sTemp = " + sTemp);
                        sTemp = "";//如果数据收完，则sTemp置空，用来接收下一包数据
                        lTemp = 0;
                    }
                }
            } else {
                return hexstring;
            }
            toastString = "读取数据完成：" + sTemp + "\n";

        }
        return toastString;
    }

    /**
     * Gives two lowercase characters per byte; for example, {0x0A, 0xFF} gives "0aff". Null or
     * empty input returns null rather than an empty string.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // The mask turns a negative byte such as -1 into 255, so toHexString gives "ff"
            // instead of a sign-extended int.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Set while a worker thread is sending; cleared when it finishes or when a write is refused.
     */
    boolean isSending = false;

    /**
     * 把十六进制指令按18字节分包写入写特征
     *
     * @param cmd
     */
    private void sendMsg(String cmd) {
        // A command passed in while another is being sent is dropped, not queued.
        if (isSending) return;

        isSending = true;
        String str = cmd.trim();

        try {
            // hex2byte removes spaces and reads uppercase digits only; trim removes only leading
            // and trailing whitespace.
            final byte[] bs = hex2byte(str);

            new Thread(() -> {

                byte[] sendData;

                // For cmd2, 26 bytes: 26 / 18 = 1 with remainder 8, so itimes = 2, which gives one
                // 18-byte packet and then one 8-byte packet.
                int nMaxLen = 18;//每包最大字节数

                int itimes = bs.length / (nMaxLen);
                if (bs.length % (nMaxLen) != 0) {
                    itimes++;
                }
                for (int i = 0; i < itimes; i++) {
                    // 分包发送
                    if (i + 1 == itimes) {// 最后一包
                        sendData = new byte[bs.length - i * nMaxLen];
                    } else {
                        sendData = new byte[nMaxLen];
                    }
                    for (int j = 0; j < sendData.length; j++) {
                        sendData[j] = bs[i * nMaxLen + j];
                    }

                    Log.i("hsy", "hsy20171101 temp=" + bytesToHexString(sendData));

                    // Both branches write the same way with the characteristic's current write
                    // type; the property check only picks the log line.
                    if ((writeCh.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {//如果可写
                        Log.i("hsy", "hsy20171101 WRITE_TYPE_DEFAULT");
                        writeCh.setValue(sendData);
                        // A refused write abandons the rest of this command and releases
                        // isSending.
                        boolean isSuccess = mGatt.writeCharacteristic(writeCh);
                        if (!isSuccess) {
                            isSending = false;
                            return;//停止一切发送
                        }
                        try {
                            // Packets go out at least 100 ms apart; writeCh is a single object
                            // whose value each packet overwrites.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("hsy", "hsy20171101 WRITE_TYPE_NO_RESPONSE");
                        writeCh.setValue(sendData);
                        boolean isSuccess = mGatt.writeCharacteristic(writeCh);
                        if (!isSuccess) {
                            isSending = false;
                            return;//停止一切发送
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                isSending = false;
            }).start();

        } catch (Exception e) {

        }
    }

    /**
     * Turns hex text into bytes, two characters per byte after removing spaces; an odd trailing
     * character is ignored because the array holds length / 2 bytes.
     */
    public static byte[] hex2byte(String hexString) {

        hexString = hexString.replace(" ", "");
        char[] d = hexString.toCharArray();

        byte[] b = new byte[d.length / 2];

        String hexDigits = "0123456789ABCDEF";
        for (int i = 0; i < b.length; i++) {
            // Each digit's value is its position in hexDigits, e.g. "A5" gives 10 * 16 + 5 = 165,
            // stored as byte -91.
            b[i] = (byte) ((hexDigits.indexOf(d[i * 2]) * 16 + hexDigits.indexOf(d[i * 2 + 1])) & 0xff);
        }

        return b;
    }

    /**
     * Stops a running scan and drops the adapter, listener and both callbacks; getCallback returns
     * null afterwards, and mGatt is left unchanged.
     */
    public void onDestroy() {
        if (mScanning) {
            mScanning = false;
            if (btAdapt != null) {
                btAdapt.stopLeScan(leScanCallback);
            }
        }
        btAdapt = null;
        listener = null;
        leScanCallback = null;
        mGattCallback = null;
    }

    /**
     * Called without a null check from the scan timeout, the scan callback and the GATT callback,
     * so it must be set before searchBLE.
     */
    private BLEListener listener;

    public void setBLEListener(BLEListener listener) {
        this.listener = listener;
    }


    /**
     * failed() carries a display message for every outcome after the search, including a
     * successful open; searchSuccess() fires when the target address is seen.
     */
    public interface BLEListener {
        void failed(String msg);

        void searchSuccess();
    }
}
