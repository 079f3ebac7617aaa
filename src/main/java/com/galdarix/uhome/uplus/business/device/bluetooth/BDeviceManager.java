/*
 * Keeps one shared manager that drives the Bluetooth SDK service and passes its callbacks on to a
 * single BDeviceListener. homeDeviceChanged fills a static MAC-keyed map of the home's Bluetooth
 * devices. initBluetooth must succeed before scanning, connecting or disconnecting do anything.
 * BDeviceReceiver feeds SDK broadcasts into the device callbacks here: callbacks for MACs in the
 * map update that BDevice and notify the listener, while unknown MACs are reported only on
 * discovery. The class is its own Handler and uses delayed messages for a scan timeout and for a
 * completion signal that fires once attribute updates stop arriving.
 */
package com.galdarix.uhome.uplus.business.device.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.BongWristbandManager;
import com.fensatra.bluetooth.sdk.api.BluetoothFactory;
import com.fensatra.bluetooth.sdk.api.BluetoothService;
import com.fensatra.bluetooth.sdk.exception.BluetoothException;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.Device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙设备管理类
 * 
 */
public class BDeviceManager extends Handler implements BDeviceReceiver.BtDeviceRecerverListener {

    private static final String TAG = "BDeviceManager";
    /**
     * Lazily created singleton; as a Handler it binds to the Looper of the thread that first calls
     * getInstance, so that first call must come from a thread with a Looper.
     */
    private static BDeviceManager mBtDeviceManager;

    /**
     * The single receiver of all callbacks; while it is null, events are dropped but map entries
     * are still updated.
     */
    private BDeviceListener mBtDeviceListener;
    /** 蓝牙基础服务类 */
    private BluetoothService mBtService;

    private Context mContext;

    /** 扫描到的蓝牙设备 */
    private List<BDevice> mBtDevices;

    /** HOMEID绑定的蓝牙设备 */
    private static Map<String, UpLegacyDevice> mHomeBtDevMap = new HashMap<String, UpLegacyDevice>();

    /** 第三方身份ID */
    private String mThirdId;

    /**
     * 获得蓝牙设备管理类的实例
     * 
     * @param context
     * @return
     */
    public static BDeviceManager getInstance(Context context) {
        if (mBtDeviceManager == null) {
            mBtDeviceManager = new BDeviceManager(context);
        }
        return mBtDeviceManager;
    }

    /**
     * 构造函数
     * 
     * @param context
     */
    private BDeviceManager(Context context) {
        // The singleton keeps the application context rather than the caller's context.
        this.mContext = context.getApplicationContext();
    }

    /**
     * 是否是蓝牙设备
     * 
     * @param dev
     * @return
     */
    public boolean isBtDevice(UpLegacyDevice dev) {
        return isBtDevice(dev.getTypeId());
    }

    /**
     * 是否是蓝牙设备
     * 
     * @param typeId
     * @return
     */
    public static boolean isBtDevice(String typeId) {
        Log.d(TAG, "isBtDevice dev=" + typeId);
        // Returns true only when typeId is non-empty and equals an entry of
        // BDeviceConstants.TYPEID_LIST ignoring case; null or empty gives false.
        boolean bt = false;
        for (String tempTypeId : BDeviceConstants.TYPEID_LIST) {
            if (!TextUtils.isEmpty(typeId)) {
                if (typeId.equalsIgnoreCase(tempTypeId)) {
                    bt = true;
                    break;
                }
            }
        }
        return bt;
    }

    /**
     * 家庭设备信息发生变化
     * 
     * @param deviceList
     *            从服务端获得的设备信息列表
     */
    public void homeDeviceChanged(List<UpLegacyDevice> deviceList) {
        Log.i(TAG, "homeDeviceChanged");
        // Cleared first, so a null or empty list unbinds every device; the map is static, and a
        // later device with the same MAC replaces an earlier one.
        mHomeBtDevMap.clear();
        if (deviceList != null && deviceList.size() >= 1) {
            // 过滤蓝牙设备存放到Map中.
            for (UpLegacyDevice device : deviceList) {
                if (device != null && isBtDevice(device)) {
                    // Later callbacks cast these values to BDevice, so each stored device must be
                    // a BDevice instance.
                    mHomeBtDevMap.put(device.getCloudDevice().getMac(), device);
                }
            }
        }
    }

    /**
     * Must run before startScan, stopScan, connect and disconnect, which return false while no
     * service exists. Any failure, even a Throwable, is logged and swallowed, and mBtService keeps
     * its earlier value; mThirdId is stored first, so close() uses it either way.
     */
    public void initBluetooth(String thirdId) {
        mThirdId = thirdId;
        try {
            mBtService = BluetoothFactory.getInstance().initBluetooth(thirdId, mContext);
            Log.d(TAG, "蓝牙设备初始化成功");
        } catch (BluetoothException e) {
            Log.d(TAG, "蓝牙设备初始化失败");
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "蓝牙设备初始化失败");
            e.printStackTrace();
        } catch (Throwable throwable) {
            Log.d(TAG, "蓝牙设备初始化失败. " + throwable.toString());
        }
    }

    /**
     * 启动蓝牙设备扫描
     * 
     * @param time
     *            启动扫描的时长
     * @return 启动扫描成功，返回true；启动扫描失败，返回false。
     */
    public boolean startScan(int time) {
        boolean scanStart = false;
        if (mBtService != null) {
            scanStart = mBtService.startScan(time);
        }
        // Queues code 0 (MSG_CONNECT_FAILED) for 120 s later, even when there is no service or the
        // scan did not start; unless a device reports SDK status 2 or removeBtDeviceListener runs
        // first, handleMessage then calls onConnectTimeout.
        this.sendEmptyMessageDelayed(0, 120000);
        return scanStart;
    }

    /**
     * 停止蓝牙设备扫描
     * 
     * @return 关闭扫描成功，返回true；关闭扫描失败，返回false。
     */
    public boolean stopScan() {
        return (mBtService == null ? false : mBtService.stopScan());
    }

    /**
     * 连接设备
     * 
     * @param btDevice
     *            蓝牙设备
     * @return 启动蓝牙设备连接成功，返回true；启动蓝牙设备连接失败，返回false。
     */
    public boolean connect(BDevice btDevice) {
        boolean connect = false;
        if (btDevice != null && mBtService != null) {
            // For bound devices the SDK device comes from the latest onDeviceFound for that MAC.
            connect = mBtService.connect(btDevice.getAbsDevice(), mContext);
        }
        return connect;
    }

    /**
     * 断开
     * 
     * @param btDevice
     *            蓝牙设备
     * @return 启动蓝牙设备断开成功，返回true；断开蓝牙设备断开失败，返回false。
     */
    public boolean disconnect(BDevice btDevice) {
        boolean isDisconnect = false;
        if (btDevice != null && mBtService != null) {
            isDisconnect = mBtService.disConnect(btDevice.getAbsDevice());
        }
        return isDisconnect;
    }

    /**
     * 此方法用于断开该ID所占有的所有连接，并释放内存缓存
     */
    public void close() {
        BluetoothFactory.getInstance().close(mThirdId);
    }

    /**
     * 关闭所有设备
     */
    public void closeAll() {
        BluetoothFactory.getInstance().close();
    }

    /**
     * Message codes for this Handler; startScan sends the literal 0, which is MSG_CONNECT_FAILED.
     */
    private static final int MSG_CONNECT_FAILED = 0;
    private static final int MSG_ATTR = 1;

    @Override
    public void handleMessage(Message msg) {
        BDevice mBtDevice;
        switch (msg.what) {
            case MSG_CONNECT_FAILED:
                if (mBtDeviceListener != null) {
                    mBtDeviceListener.onConnectTimeout();
                }
                break;
            case MSG_ATTR:
                // obj is the bound device looked up when the last attribute of a burst arrived.
                mBtDevice = (BDevice) msg.obj;
                if (mBtDeviceListener != null) {
                    mBtDeviceListener.onAttrComplete(mBtDevice);
                }
                break;
            default:
                Log.d(TAG, "the msg is "+msg.what);
                break;
        }
    }

    @Override
    public void onDeviceFound(Device deviceBt) {
        // Bound MACs reuse the home device object and refresh its SDK device; any other MAC yields
        // a new BDevice each time that is never added to the map, so its later connect and
        // attribute callbacks are ignored.
        String mac = deviceBt.getmAbstractDevice().getMac();
        if (mHomeBtDevMap.containsKey(mac)) {
            BDevice bindedBluetooth = (BDevice) mHomeBtDevMap.get(mac);
            bindedBluetooth.setAbsDevice(deviceBt.getmAbstractDevice());
            if (mBtDeviceListener != null) {
                mBtDeviceListener.onDeviceFound(bindedBluetooth);
            } else {
                Log.d(TAG, "callback is error!");
            }
        } else {
            if (mBtDeviceListener != null) {
                mBtDeviceListener.onDeviceFound(BDevice.initialization(mContext, deviceBt.getmAbstractDevice()));
            }
        }
    }

    @Override
    public void onConnectChanged(Device deviceBt, int status) {
        String mac = deviceBt.getmAbstractDevice().getMac();
        if (mHomeBtDevMap.containsKey(mac)) {
            BDevice bindedBluetooth = (BDevice) mHomeBtDevMap.get(mac);
            int tempStatus;

            // SDK连接状态转换为本地连接状态
            switch (status) {
                case 0:
                    tempStatus = 3;
                    break;
                case 1:
                    tempStatus = 2;
                    break;
                case 2:
                    tempStatus = 1;
                    removeMessages(MSG_CONNECT_FAILED);
                    break;
                case 3:
                    tempStatus = 4;
                    break;
                case 5:
                    tempStatus = 5;
                    break;
                default:
                    tempStatus = 3;
                    break;
            }
            bindedBluetooth.setConnectState(tempStatus);
            // Each state change wipes the device's stored readings, and the listener is then told
            // that both the connection-state and status attributes changed.
            bindedBluetooth.clearData();
            if (mBtDeviceListener != null) {
                mBtDeviceListener.onAttrChanged(mac, "bt_conntect_state");
                mBtDeviceListener.onAttrChanged(mac, "status");
            }
        }
    }

    @Override
    public void onConnectError(Device device,int errorId) {
        // Errors are handled as SDK status 5, which gives local state 5; errorId is not used.
        onConnectChanged(device, 5);
    }

    @Override
    public void onAlarm(Device deviceBt, Alarm alarm) {
    }

    @Override
    public void onAttrChanged(Device device, Attribute attr) {
        String mac = device.getmAbstractDevice().getMac();
        // Attributes missing a name or value are dropped before any lookup.
        if (attr == null || attr.getName() == null || attr.getValue() == null) {
            Log.e(TAG, "onAttrChanged attr is null, mac=" + mac);
            return;
        }
        if (mHomeBtDevMap.containsKey(mac)) {
            BDevice bindedBluetooth = (BDevice) mHomeBtDevMap.get(mac);
            // Wristband attributes go to BongWristbandManager and bypass the listener and the
            // completion timer.
            if (bindedBluetooth instanceof BongWristbandDevice) {
                BongWristbandManager.getInstance(mContext).handleBongWristbandCommand(attr);
            } else {
                bindedBluetooth.setAttributeValues(attr);
                if (mBtDeviceListener != null) {
                    mBtDeviceListener.onAttrChanged(mac, attr.getName());
                }
                // removeMessages drops every pending MSG_ATTR, for any device, so onAttrComplete
                // fires once, 6 s after the last attribute: updates at 0, 2 and 4 s give one
                // callback at 10 s, carrying the device of the last update.
                removeMessages(MSG_ATTR);
                BDevice mBtDevice = (BDevice) getBtDevices().get(mac);
                Message msg = obtainMessage();
                msg.what = MSG_ATTR;
                msg.obj = mBtDevice;
                sendMessageDelayed(msg, 6000);
            }
        }
    }

    /**
     * Returns the live static map itself, so a caller's changes alter the set of bound devices.
     */
    public Map<String, UpLegacyDevice> getBtDevices() {
        return mHomeBtDevMap;
    }

    public BDeviceListener getBtDeviceListener() {
        return mBtDeviceListener;
    }

    public void setBtDeviceListener(BDeviceListener mBtDeviceListener) {
        this.mBtDeviceListener = mBtDeviceListener;
    }

    /**
     * Cancels any pending scan timeout; pending MSG_ATTR messages stay queued and then find no
     * listener.
     */
    public void removeBtDeviceListener() {
        this.removeMessages(MSG_CONNECT_FAILED);
        this.mBtDeviceListener = null;
    }

    public List<BDevice> getScanBtDevices() {
        return mBtDevices;
    }

    /**
     * Needs setScanBtDevices first, because mBtDevices is null until then; position must be within
     * that list.
     */
    public BDevice getScanBtDevice(int position) {
        return mBtDevices.get(position);
    }

    /**
     * Stores the caller's list reference; the manager never fills this list itself.
     */
    public void setScanBtDevices(List<BDevice> btdevices) {
        this.mBtDevices = btdevices;
    }
}
