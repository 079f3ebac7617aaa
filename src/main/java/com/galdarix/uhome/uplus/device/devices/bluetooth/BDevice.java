/*
 * Wraps a Bluetooth device handle from a third-party library in the app's legacy device model.
 * initialization builds the cloud-side record from the handle's MAC, name and version strings. The
 * command methods forward operations to the handle and translate its integer result codes into
 * CmdResult. The single-attribute execOperation returns at once, while the list form runs on a
 * worker thread and reports back through Handler messages. Connection state and the third-party id
 * are plain fields that callers set.
 */
package com.galdarix.uhome.uplus.device.devices.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Attribute;

import java.io.Serializable;
import java.util.List;

public class BDevice extends UpLegacyDevice implements Serializable {

    private static final String TAG = "BDevice";

    private static final long serialVersionUID = 7526298530477919562L;

    /**
     * Connection states stored in mBtConnectState; the field starts at CONNECT_STATE_DISCONNECTED.
     */
    public static final int CONNECT_STATE_CONNECTED = 1;

    public static final int CONNECT_STATE_CONNECTING = 2;

    public static final int CONNECT_STATE_DISCONNECTED = 3;

    public static final int CONNECT_STATE_DISCONNECTING = 4;

    public static final int CONNECT_STATE_CONNECT_ERROR = 5;

    public static final int ATTR_CHANGED_TIME_OUT = 6;

    public static final int CONNECT_TIME_OUT = 120;

    private static final int MSG_SCAN = 1;

    private static final int MSG_STOP_SCAN = 2;

    /**
     * Null after the cloud-only constructor; both execOperation forms call methods on it, so it
     * must be set through setAbsDevice first.
     */
    private AbstractDevice mAbsDevice;

    private String mThirdId;

    private int mBtConnectState = CONNECT_STATE_DISCONNECTED;

    public BDevice(AbstractDevice absDevice, UpCloudDevice cloudDevice) {
        super(cloudDevice, null);
        this.mAbsDevice = absDevice;
    }

    public BDevice(UpCloudDevice cloudDevice) {
        this(null, cloudDevice);
    }

    /**
     * Builds a BDevice whose cloud record is filled from the handle: the MAC serves as both id and
     * MAC, the display name comes from the handle's model, and BtUtil derives the type id from the
     * handle's name. The location, attribute and baseboard fields are empty strings.
     */
    public static BDevice initialization(Context ctx, AbstractDevice absDevice) {
        UpCloudDevice clouddevice = new UpCloudDevice();
        String mac = absDevice.getMac();
        clouddevice.setId(mac);
        clouddevice.setMac(mac);

        String name = absDevice.getModel().getName();

        clouddevice.setName(name);

        UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
        clouddevice.setStatus(status);

        UpCloudDeviceLocation location = new UpCloudDeviceLocation("", "", "");
        clouddevice.setLocation(location);

        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute("", "");
        clouddevice.setAttribute(attribute);

        UpCloudDeviceType type = new UpCloudDeviceType("", "", "", BtUtil.nameToTypeId(absDevice.getName()));
        clouddevice.setType(type);

        // Missing version strings become empty strings, so the version objects below never receive
        // null from these three values.
        String softVersion = absDevice.getSoftwareVersion() == null ? "" : absDevice.getSoftwareVersion();
        String hardVersion = absDevice.getHardwareVersion() == null ? "" : absDevice.getHardwareVersion();
        String firmVersion = absDevice.getFirmwareVersion() == null ? "" : absDevice.getFirmwareVersion();

        UpCloudDeviceSmartLinkVersion smartLink = new UpCloudDeviceSmartLinkVersion(softVersion, hardVersion, hardVersion, firmVersion);
        UpCloudDeviceVersion version = new UpCloudDeviceVersion(smartLink, "");
        clouddevice.setVersion(version);

        UpCloudDeviceBaseboardVersion baseboard = new UpCloudDeviceBaseboardVersion("", "");
        clouddevice.setBaseboard(baseboard);

        return new BDevice(absDevice, clouddevice);
    }

    @Override
    protected void analysisDeviceStatus() {
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmDatas) {
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeDatas) {
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    public void disarmCurrentAlarm() {
    }

    public void clearData() {
    }

    public void setAbsDevice(AbstractDevice mAbsDevice) {
        this.mAbsDevice = mAbsDevice;
    }

    public AbstractDevice getAbsDevice() {

        return mAbsDevice;
    }

    public void setThirdId(String thirdId) {
        mThirdId = thirdId;
    }

    public String getThirdId() {
        return mThirdId;
    }

    public void setConnectState(int state) {

        mBtConnectState = state;
    }

    public int getConnectState() {

        return mBtConnectState;
    }

    public void setAttributeValues(Attribute attrVal) {

    }

    /**
     * Outcome of a device command, produced from the library's integer codes by both execOperation
     * methods.
     */
    public static enum CmdResult {
        CMD_RET_OK, // 操作命令执行成功
        CMD_RET_TIMEOUT, // 操作命令执行超时
        CMD_RET_CONNECT_ERROR, // 连接故障
        CMD_RET_NOT_SUPPORT, // 操作不被支持
        CMD_RET_PARSE_FAIL, // 数据解析失败
        CMD_RET_DEVICE_ERROR // 设备故障 (设备故障)
    }

    /**
     * Runs one attribute operation synchronously on the calling thread and maps the library code.
     * 0 is OK, and 1001 through 1005 map in order to timeout, connect error, not supported, parse
     * failure and device error.
     */
    public CmdResult execOperation(Attribute attVal) {

        int result = getAbsDevice().execOperation(attVal);
        CmdResult ret = CmdResult.CMD_RET_OK;
        switch (result) {
            case 0:
                ret = CmdResult.CMD_RET_OK;
                break;
            case 1001:
                ret = CmdResult.CMD_RET_TIMEOUT;
                break;
            case 1002:
                ret = CmdResult.CMD_RET_CONNECT_ERROR;
                break;
            case 1003:
                ret = CmdResult.CMD_RET_NOT_SUPPORT;
                break;
            case 1004:
                ret = CmdResult.CMD_RET_PARSE_FAIL;
                break;
            case 1005:
                ret = CmdResult.CMD_RET_DEVICE_ERROR;
                break;
            // An unrecognised code, for example 2000, is logged and still reported as CMD_RET_OK,
            // the initial value of ret.
            default:
                Log.logger().debug(TAG, "unknown cmd result is " + result + ", so return result " + ret);
                break;
        }
        return ret;
    }

    /**
     * Asynchronous form: an AttrThread runs the list operation, and its integer result comes back
     * as msg.what on an inner Handler. The mapped CmdResult is then forwarded to attrHandler as
     * the obj of a message whose what is 0.
     */
    public void execOperation(List<Attribute> attList, String msgID, final Handler attrHandler) {

        // The no-argument Handler constructor binds to the calling thread's Looper, so this method
        // must be called from a thread that has one, such as the main thread.
        new AttrThread(attList,msgID, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Here the default is CMD_RET_DEVICE_ERROR, so an unknown code such as 2000 is
                // reported as a device error, unlike in the synchronous form.
                CmdResult cmdRet = CmdResult.CMD_RET_DEVICE_ERROR;


                switch (msg.what) {
                    case 0:
                        cmdRet = CmdResult.CMD_RET_OK;
                        break;
                    case 1001:
                        cmdRet = CmdResult.CMD_RET_TIMEOUT;
                        break;
                    case 1002:
                        cmdRet = CmdResult.CMD_RET_CONNECT_ERROR;
                        break;
                    case 1003:
                        cmdRet = CmdResult.CMD_RET_NOT_SUPPORT;
                        break;
                    case 1004:
                        cmdRet = CmdResult.CMD_RET_PARSE_FAIL;
                        break;
                    case 1005:
                        cmdRet = CmdResult.CMD_RET_DEVICE_ERROR;
                        break;
                    default:
                        Log.logger().error(TAG, "unknown cmd and the msg is " + msg.what);
                        break;
                }
                attrHandler.obtainMessage(0, cmdRet).sendToTarget();
            }
        }).start();



    }

    /**
     * Worker thread that waits two seconds, runs the attribute list under the given command name,
     * and posts the integer result to its handler.
     */
    private class AttrThread extends Thread {
        private List<Attribute> attrList;
        private String cmdName;
        private Handler handler;

        public AttrThread(List<Attribute> attrList, String cmdName, Handler handler) {
            this.attrList = attrList;
            this.cmdName = cmdName;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // Waits 2000 ms before the command; if the thread is interrupted during this wait,
                // the operation is skipped and no message is sent, so attrHandler receives
                // nothing.
                sleep(2000);
                int ret = getAbsDevice().execOperation(attrList, cmdName);
                handler.sendEmptyMessage(ret);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
