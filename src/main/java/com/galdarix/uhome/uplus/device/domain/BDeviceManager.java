/*
 * Singleton that receives Bluetooth SDK events forwarded by BDeviceReceiver, matches each event's
 * MAC to a cached BDevice, updates that device and passes the change to one registered
 * BDeviceListener. As a Handler it also runs two timers on its Looper. Message 0, posted by
 * startScan, reports a connect timeout unless an SDK state 2 event or removeBtDeviceListener
 * cancels it first. Message 1, reposted on each attribute change, reports that a device finished
 * uploading. initBluetooth must run before connect or disconnect, because both use the service it
 * creates.
 */
package com.galdarix.uhome.uplus.device.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDeviceConstants;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BongWristbandDevice;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BongWristbandManager;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.fensatra.bluetooth.sdk.api.BluetoothFactory;
import com.fensatra.bluetooth.sdk.api.BluetoothService;
import com.fensatra.bluetooth.sdk.exception.BluetoothException;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.Device;

import java.util.List;

/**
 * 蓝牙设备按照同意的逻辑进行操作
 */
public class BDeviceManager extends Handler implements BDeviceReceiver.BtDeviceRecerverListener {

    /**
     * Created by the first getInstance call and never reset in this class.
     */
    private static BDeviceManager mBtDeviceManager;

    /**
     * Set by initBluetooth and null until an initialization succeeds; while null, startScan and
     * stopScan return false.
     */
    private BluetoothService mBtService;

    /**
     * Only assigned through setScanBtDevices, and null until then.
     */
    private List<BDevice> mBtDevices;

    private Context mContext;

    /**
     * Holds a single listener: setting a new one replaces the old, and removeBtDeviceListener
     * clears it.
     */
    private BDeviceListener mBtDeviceListener;

    /**
     * Stored so close can later release the same id.
     */
    private String mThirdId;

    private BDeviceManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold a shorter-lived context.
        this.mContext = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument. The class is a Handler built with the no-argument constructor, so the
     * first call must happen on a thread that has a Looper.
     */
    public static BDeviceManager getInstance(Context context) {

        if (mBtDeviceManager == null) {
            mBtDeviceManager = new BDeviceManager(context);
        }
        return mBtDeviceManager;
    }

    public boolean isBtDevice(UpLegacyDevice dev) {

        return isBtDevice(dev.getTypeId());
    }

    /**
     * Compares typeid against BDeviceConstants.TYPEID_LIST, ignoring case; for example, "AB12"
     * matches an entry "ab12". A null or empty typeid, or an empty list, gives false.
     */
    public static boolean isBtDevice(String typeid) {

        boolean isbtDevice = false;
        Log.logger().debug("isBtDevice dev=" + typeid);
        for (String temtypeid : BDeviceConstants.TYPEID_LIST) {
            if (!TextUtils.isEmpty(typeid) && typeid.equalsIgnoreCase(temtypeid)) {
                isbtDevice = true;
                break;
            }
        }

        return isbtDevice;

    }

    /**
     * 蓝牙资源初始化
     */
    public void initBluetooth(String thirdId) {

        // Saved before the try, so close still targets this id when initialization throws.
        mThirdId = thirdId;
        // Failures of every kind, Errors included, are logged and swallowed. mBtService then keeps
        // its previous value, and callers learn of the failure only through later false returns.
        try {
            mBtService = BluetoothFactory.getInstance().initBluetooth(thirdId, mContext);
            Log.logger().debug("蓝牙设备初始化成功");
        } catch (BluetoothException btExp) {
            Log.logger().debug("蓝牙设备初始化失败");
            btExp.printStackTrace();
        } catch (Exception exp) {
            Log.logger().debug("蓝牙设备初始化失败");
            exp.printStackTrace();
        } catch (Throwable t) {
            Log.logger().debug("蓝牙设备初始化失败. " + t.toString());
        }
    }

    /**
     * Returns false without scanning when the service is missing, but it still arms the timeout.
     */
    public boolean startScan(int timeout) {

        boolean ret = false;
        if (mBtService != null) {
            ret = mBtService.startScan(timeout);
        }
        // Arms message 0 to fire after 120000 ms, which is two minutes; handleMessage then calls
        // onConnectTimeout unless an SDK state 2 event or removeBtDeviceListener removes the
        // message first. A second startScan queues a second message rather than replacing the
        // first.
        sendEmptyMessageDelayed(0, 120000);
        return ret;
    }

    /**
     * False when the service was never created.
     */
    public boolean stopScan() {
        return mBtService == null ? false : mBtService.stopScan();
    }

    /**
     * Returns false for a null device. With a device but no service from initBluetooth, the call
     * throws NullPointerException.
     */
    public boolean connect(BDevice btDevice) {

        boolean ret = false;

        if (btDevice != null) {

            ret = mBtService.connect(btDevice.getAbsDevice(), mContext);
        }

        return ret;
    }

    /**
     * Has the same preconditions as connect.
     */
    public boolean disconnect(BDevice btDevice) {

        boolean ret = false;
        if (btDevice != null) {
            ret = mBtService.disConnect(btDevice.getAbsDevice());
        }
        return ret;
    }

    /**
     * Passes the id stored by initBluetooth, which is null if initBluetooth was never called.
     */
    public void close() {
        BluetoothFactory.getInstance().close(mThirdId);
    }

    public void closeAll() {
        BluetoothFactory.getInstance().close();
    }

    /**
     * Runs on this Handler's Looper thread, so the callbacks from both timers arrive there.
     */
    @Override
    public void handleMessage(Message msg) {
        Log.logger().debug("the msg is " + msg.what);
        switch (msg.what) {
            case 0:
                // connect overtime call back ui error
                if (mBtDeviceListener != null) {
                    mBtDeviceListener.onConnectTimeout();
                }
                break;

            case 1:
                // 延迟6s返回attr状态改变，代表设备上传数据结束，具体实现时关注具体业务逻辑情况
                BDevice mBtDevice = (BDevice) msg.obj;
                if (mBtDeviceListener != null) {
                    mBtDeviceListener.onAttrComplete(mBtDevice);
                }
                break;

            default:
                break;
        }
    }

    /**
     * A device already in the cache gets its SDK handle refreshed and is reported as that same
     * object. An unknown MAC is wrapped by BDevice.initialization and reported without being
     * cached here. With no listener, a known device logs an error and an unknown one is dropped
     * silently.
     */
    @Override
    public void onDeviceFound(Device device) {

        String mac = device.getmAbstractDevice().getMac();
        BDevice btDevice = (BDevice) getBtDeviceById(mac);
        if (btDevice != null) {

            // 更新蓝牙设备信息
            btDevice.setAbsDevice(device.getmAbstractDevice());

            if (mBtDeviceListener != null) {

                mBtDeviceListener.onDeviceFound(btDevice);
            } else {
                Log.logger().debug("callback is error!");
            }
        } else {
            if (mBtDeviceListener != null) {
                mBtDeviceListener.onDeviceFound(BDevice.initialization(mContext, device.getmAbstractDevice()));
            }
        }


    }

    @Override
    public void onAttrChanged(Device device, Attribute attr) {

        // Attributes with a null name or value are dropped, as are events for MACs that are not in
        // the cache.
        String mac = device.getmAbstractDevice().getMac();

        if (attr == null || attr.getName() == null || attr.getValue() == null) {
            Log.logger().error("onAttrChanged attr is null, mac=" + mac);
            return;
        }

        BDevice btDevice = (BDevice) getBtDeviceById(mac);

        if (btDevice != null) {

            // Wristband devices hand the attribute to BongWristbandManager and skip both the
            // listener and the completion timer.
            if (btDevice instanceof BongWristbandDevice) {
                BongWristbandManager.getInstance(mContext).handleBongWristbandCommand(attr);
            } else {
                btDevice.setAttributeValues(attr);
                if (mBtDeviceListener != null) {
                    mBtDeviceListener.onAttrChanged(mac, attr.getName());
                }

                // Debounces completion: each change cancels the pending message 1 and posts a new
                // one 6000 ms out, so onAttrComplete fires once, 6 s after the last change. For
                // example, changes at 0 s, 2 s and 5 s yield one callback at 11 s.
                // removeMessages(1) is not per device, so a change on a second device replaces the
                // first device's pending completion.
                removeMessages(1);
                Message msg = obtainMessage();
                msg.what = 1;
                msg.obj = btDevice;
                sendMessageDelayed(msg, 6000);
            }
        }
    }

    @Override
    public void onConnectChanged(Device device, int state) {

        String mac = device.getmAbstractDevice().getMac();
        BDevice btDevice = (BDevice) getBtDeviceById(mac);
        if (btDevice != null) {

            // map the SDK connection state to the device connect state
            int connetState = 3;
            switch (state) {
                case 0:
                    connetState = 3;
                    break;

                case 1:
                    connetState = 2;
                    break;

                case 2:
                    connetState = 1;
                    // State 2 is the only case that cancels the scan timeout armed by startScan.
                    removeMessages(0);
                    break;

                case 3:
                    connetState = 4;
                    break;
                case 5:
                    connetState = 5;
                    break;
            }
            btDevice.setConnectState(connetState);

            // 蓝牙数据清除，属性值设置为默认
            btDevice.clearData();

            // Two change notifications follow every state change for a cached device, one for the
            // connection-state key and one for status; unknown MACs produce none.
            if (mBtDeviceListener != null) {
                mBtDeviceListener.onAttrChanged(mac, "bt_conntect_state");
                mBtDeviceListener.onAttrChanged(mac, "status");
            }

        }
    }

    @Override
    public void onAlarm(Device device, Alarm alarm) {

    }

    /**
     * The error code is not passed on: every connect error is handled as SDK state 5, which sets
     * device state 5 and clears the device data.
     */
    @Override
    public void onConnectError(Device device, int errCode) {
        onConnectChanged(device, 5);
    }

    /**
     * Looks the MAC up through the cached-device-info use case and blocks the calling thread until
     * its first emission. Any exception, including the one an empty stream raises, yields null, as
     * does a cached device that is not a BDevice.
     */
    public UpLegacyDevice getBtDeviceById(String deviceid) {
        DeviceInfo deviceInfo = null;

        try {
            deviceInfo = DeviceInjection.provideGetCachedDeviceInfo().
                    executeUseCase(deviceid).blockingFirst();

        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }

        return deviceInfo != null && deviceInfo.getDevice() instanceof BDevice ?
                deviceInfo.getDevice() :  null;
    }

    public BDeviceListener getBtDeviceListener() {
        return mBtDeviceListener;
    }

    public void setBtDeviceListener(BDeviceListener mBtDeviceListener) {
        this.mBtDeviceListener = mBtDeviceListener;
    }

    /**
     * Also cancels any pending scan timeout, so it cannot fire after the listener is gone. A
     * pending message 1 stays queued but finds no listener.
     */
    public void removeBtDeviceListener() {
        removeMessages(0);
        this.mBtDeviceListener = null;
    }

    public List<BDevice> getScanBtDevices() {
        return mBtDevices;
    }

    /**
     * Throws if setScanBtDevices has not been called or pos is out of range.
     */
    public BDevice getScanBtDevice(int pos) {
        return mBtDevices.get(pos);
    }

    public void setScanBtDevices(List<BDevice> btDevices) {
        this.mBtDevices = btDevices;
    }

}
