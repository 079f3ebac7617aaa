/*
 * Wraps a Bluetooth device from the third-party API as a legacy U+ device, building its cloud
 * record from the Bluetooth data in the static factory. It also keeps a Bluetooth connect state
 * and a third id that callers set and read. Commands go to the wrapped device in one of two ways.
 * The synchronous overload maps the device's integer return code straight to a CmdResult. The list
 * overload runs the command on a worker thread, whose code comes back through an internal Handler,
 * gets mapped the same way, and is passed on to the caller's Handler.
 */
package com.galdarix.uhome.uplus.business.device.bluetooth;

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
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Attribute;

import java.io.Serializable;
import java.util.List;

public class BDevice extends UpLegacyDevice implements Serializable {
    private static final long serialVersionUID = 7526298530477919562L;

    private static final String TAG = "BDevice";

    /**
     * Bluetooth connect states
     */
    public static final int CONNECT_STATE_CONNECTED = 1;
    public static final int CONNECT_STATE_CONNECTING = 2;
    public static final int CONNECT_STATE_DISCONNECTED = 3;
    public static final int CONNECT_STATE_DISCONNECTING = 4;
    public static final int CONNECT_STATE_CONNECT_ERROR = 5;
    /**
     * Takes the next value after the five connect states, so all six codes stay distinct.
     */
    public static final int ATTR_CHANGED_TIME_OUT = 6;

    public static final int CONNECT_TIME_OUT = 120;

    /**
     * Inner message id
     */
    private static final int MSG_SCAN = 1;
    private static final int MSG_STOP_SCAN = 2;

    /**
     * Result of a command, translated from the integer code the wrapped device returns; both
     * execOperation overloads use the same code-to-value table.
     */
    public enum CmdResult {
        CMD_RET_OK,
        CMD_RET_TIMEOUT,
        CMD_RET_CONNECT_ERROR,
        CMD_RET_NOT_SUPPORT,
        CMD_RET_PARSE_FAIL,
        CMD_RET_DEVICE_ERROR
    }

    /**
     * Null when built through the one-argument constructor; both execOperation overloads call
     * through getAbsDevice, so setAbsDevice must run before any command is sent.
     */
    private AbstractDevice mAbsDevice;

    private String mThirdId;

    /** 
     * @Fields mBtConnectState :  (one of above Bluetooth connect states)
     */
    private int mBtConnectState = BDevice.CONNECT_STATE_DISCONNECTED;

    public BDevice(AbstractDevice absDevice, UpCloudDevice cloudDevice) {
        super(cloudDevice);
        mAbsDevice = absDevice;
    }

    public BDevice(UpCloudDevice cloudDevice) {
        // Chains to the main constructor with no wrapped Bluetooth device.
        this(null, cloudDevice);
    }

    /**
     * initialization device
     */
    public static BDevice initialization(Context mContext,
            AbstractDevice absDevice) {
        // Fields with no Bluetooth source (location, attribute, baseboard and most of the type)
        // are filled with empty strings rather than left unset.
        UpCloudDevice cloudDevice = new UpCloudDevice();
        // Use bluetooth mac address to be device id
        String id = absDevice.getMac();
        // Id and mac both hold the Bluetooth MAC, so two records for the same hardware always
        // share an id.
        cloudDevice.setId(id);
        cloudDevice.setMac(id);
        cloudDevice.setName(absDevice.getModel().getName());
        UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
        cloudDevice.setStatus(status);
        UpCloudDeviceLocation location = new UpCloudDeviceLocation("", "", "");
        cloudDevice.setLocation(location);
        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute("", "");
        cloudDevice.setAttribute(attribute);
        // The type id comes from the advertised name, while the display name above comes from the
        // model name, so the two can differ.
        String typeid = BtUtil.nameToTypeId(absDevice.getName());
        UpCloudDeviceType type = new UpCloudDeviceType("", "", "", typeid);
        cloudDevice.setType(type);
        // Null versions are replaced with empty strings, so the version record never holds null.
        String sv = absDevice.getSoftwareVersion() == null ? "" : absDevice
                .getSoftwareVersion();
        String hv = absDevice.getHardwareVersion() == null ? "" : absDevice
                .getHardwareVersion();
        String fv = absDevice.getFirmwareVersion() == null ? "" : absDevice
                .getFirmwareVersion();
        UpCloudDeviceSmartLinkVersion slv = new UpCloudDeviceSmartLinkVersion(
                sv, hv, hv, fv);
        UpCloudDeviceVersion version = new UpCloudDeviceVersion(slv, "");
        cloudDevice.setVersion(version);
        UpCloudDeviceBaseboardVersion baseboard = new UpCloudDeviceBaseboardVersion(
                "", "");
        cloudDevice.setBaseboard(baseboard);
        BDevice device = new BDevice(absDevice, cloudDevice);
        return device;
    }

    public void setAbsDevice(AbstractDevice absDevice) {
        mAbsDevice = absDevice;
    }

    public AbstractDevice getAbsDevice() {
        return mAbsDevice;
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarms) {
    }

    @Override
    public void disarmCurrentAlarm() {
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
    }

    public void clearData() {
    }

    @Override
    protected void analysisDeviceStatus() {
    }

    /**
     * @return the mThirdId
     */
    public String getThirdId() {
        return mThirdId;
    }

    /**
     * @param thirdId the mThirdId to set
     */
    public void setThirdId(String thirdId) {
        mThirdId = thirdId;
    }

    /**
     * @return the connectState
     */
    public int getConnectState() {
        return mBtConnectState;
    }

    /**
     * @param connectState the connectState to set
     */
    public void setConnectState(int connectState) {
        mBtConnectState = connectState;
    }

    public void setAttributeValues(Attribute attribute) {
    }

    /**
     * Blocks until the wrapped device returns its code; for example 1003 gives
     * CMD_RET_NOT_SUPPORT.
     */
    public CmdResult execOperation(Attribute attribute) {
        // Starts at OK, so a code outside the table, such as 7, is logged and still reported as
        // CMD_RET_OK.
        CmdResult cdmRet = CmdResult.CMD_RET_OK;
        int ret = getAbsDevice().execOperation(attribute);
        switch (ret) {
            case 0:
                cdmRet = CmdResult.CMD_RET_OK;
                break;
            case 1001:
                cdmRet = CmdResult.CMD_RET_TIMEOUT;
                break;
            case 1002:
                cdmRet = CmdResult.CMD_RET_CONNECT_ERROR;
                break;
            case 1003:
                cdmRet = CmdResult.CMD_RET_NOT_SUPPORT;
                break;
            case 1004:
                cdmRet = CmdResult.CMD_RET_PARSE_FAIL;
                break;
            case 1005:
                cdmRet = CmdResult.CMD_RET_DEVICE_ERROR;
                break;
            default:
                Log.d(TAG, "unknown cmd result is " + ret + ", so return result " + cdmRet);
        }

        return cdmRet;
    }

    /**
     * Returns at once; the result reaches attrHandler later as a message with what 0 and the
     * CmdResult in obj.
     */
    public void execOperation(List<Attribute> list,final  String cmdName, final Handler attrHandler) {
        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called from a thread that has one, such as the main thread.
        final AttrThread attrThread = new AttrThread(list, cmdName, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Starts at DEVICE_ERROR, so here an unknown code becomes CMD_RET_DEVICE_ERROR,
                // unlike the synchronous overload where it becomes OK.
                CmdResult cdmRet = CmdResult.CMD_RET_DEVICE_ERROR;
                switch (msg.what) {

                    case 0:
                        cdmRet = CmdResult.CMD_RET_OK;
                        break;
                    case 1001:
                        cdmRet = CmdResult.CMD_RET_TIMEOUT;
                        break;
                    case 1002:
                        cdmRet = CmdResult.CMD_RET_CONNECT_ERROR;
                        break;
                    case 1003:
                        cdmRet = CmdResult.CMD_RET_NOT_SUPPORT;
                        break;
                    case 1004:
                        cdmRet = CmdResult.CMD_RET_PARSE_FAIL;
                        break;
                    case 1005:
                        cdmRet = CmdResult.CMD_RET_DEVICE_ERROR;
                        break;
                     default:
                        Log.e(TAG, "unknown cmd and the msg is " + msg.what);
                }
                
                // Receivers must read the result from msg.obj, because what is always 0.
                attrHandler.obtainMessage(0, cdmRet).sendToTarget();


            }


        });

        attrThread.start();

    }

    /*
     * AttrThread
     */
    private class AttrThread extends Thread {
        private List<Attribute> list;

        private String cmdName;

        private Handler handler;

        /**
         * Holds the attribute batch, command name and result Handler for one asynchronous command;
         * each call creates and starts a new thread.
         */
        public AttrThread(List<Attribute> list,String cmdName, Handler handler) {
            this.list = list;
            this.cmdName = cmdName;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // Waits two seconds before sending the batch. If the thread is interrupted during
                // this wait, only a stack trace is printed, no message is posted and attrHandler
                // receives nothing.
                sleep(2000);

                int ret = getAbsDevice().execOperation(list,cmdName);
                
                // The device's return code travels as the message's what field to the Handler
                // built in execOperation.
                handler.sendEmptyMessage(ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }



        }

    }

}
