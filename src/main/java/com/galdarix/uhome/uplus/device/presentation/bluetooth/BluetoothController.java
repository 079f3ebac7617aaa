/*
 * Turns Bluetooth scale events into UI-ready callbacks for a single OnBluetoothChangeListener. It
 * registers itself with the BluetoothEngine singleton, which forwards broadcast frames, fat-scale
 * readings and connection state. Each state number is mapped to a string resource and a drawable.
 * A weight reading is reported as locked once per measurement, and as unlocked on every other
 * frame. The isWeightStartLock and isFatFirst flags carry this debounce across calls, and events
 * arriving before the listener or mac is set are dropped.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.controct.OnBluetoothBusinessListener;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.controct.OnBluetoothChangeListener;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.FatScale;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.WeightEntity;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol.ChipseaBroadcastFrame;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.utils.WeighDataParser;

import java.util.Date;

public class BluetoothController implements OnBluetoothBusinessListener {

    private static BluetoothController mBleController;
    private int currentImge = 0;
    private Context context;
    private BluetoothEngine mCsBtEngine;
    private String msg;

    /**
     * Stays true until a locked fat-scale reading has been reported; it is reset by an unlocked
     * reading, by state 2, or under OKOKCloud by a new weighing date.
     */
    private boolean isFatFirst = true;
    /**
     * Stays true until a broadcast frame with cmdId 1 has been reported; a frame with any other
     * cmdId sets it back.
     */
    private boolean isWeightStartLock = true;

    private OnBluetoothChangeListener listener;
    private String mac;
    /**
     * Holds the weighing time of the last OKOKCloud measurement, which tells a new measurement
     * apart from a repeated one.
     */
    private Date mLastWeightingDate = new Date();
    /**
     * Holds the role id of the last reported locked fat reading; a reading with a different id is
     * reported again.
     */
    private long mPrevMatchUserId = 0;

    // 这个蓝牙协议处理类  
    private BluetoothController(Context context) {
        mCsBtEngine = BluetoothEngine.getInstance(context);
        mCsBtEngine.setOnBtBusinessListener(this);
        this.context = context;
    }

    /**
     * Double-checked creation: the context from the first call is kept for string lookups, and
     * later calls return the same instance whatever context they pass.
     */
    public static BluetoothController create(Context context) {
        if (mBleController == null) {
            synchronized (BluetoothController.class) {
                if (mBleController == null) {
                    mBleController = new BluetoothController(context);
                }
            }
        }
        return mBleController;
    }

    /**
     * 将目前蓝牙连接的状态通知给监听器
     */
    public void initState() {

        // When Bluetooth is off, the engine's state number is still sent, but with the close
        // message and the no-connect icon in place of the setState table.
        int state = mCsBtEngine.getCurBluetoothState();
        if (mCsBtEngine.isBluetoothEnable()) {
            setState(state);
        } else {
            setState(state, context.getString(R.string.reportStateClose), R.drawable.ble_noconnect);
        }
    }

    /**
     * 返回目前蓝牙连接的状态
     */
    public int getCurrentBluetoothState() {
        int state = mCsBtEngine.getCurBluetoothState();
        return state;
    }

    public void disconnectBluetooth() {
        mCsBtEngine.stopSearch();
        mCsBtEngine.stopAutoConnect();
    }

    /**
     * 获取蓝牙文字描述
     */
    public String getBLEStateDescription(int state) {
        // States not listed, including 0 and 1, give an empty string; 2 and 6 share the waiting
        // text.
        String sRet = "";
        switch (state) {
            case 2:
                sRet = context.getString(R.string.reportStateWatting);
                break;
            case 4:
                sRet = context.getString(R.string.reportStateConnecting);
                break;
            case 5:
                sRet = context.getString(R.string.reportStateConnected);
                break;
            case 6:
                sRet = context.getString(R.string.reportStateWatting);
                break;
            case 7:
                sRet = context.getString(R.string.reportStateCalculatting);
                break;
            case 8:
                sRet = context.getString(R.string.reportStateWaitScale);
                break;
            default:
                break;
        }
        return sRet;
    }

    /**
     * 获取蓝牙对应的图标描述
     */
    public int getBLEStateImage(int state) {
        // States outside the table return -1 rather than a drawable id.
        int sRet = -1;
        switch (state) {
            case 2:
                sRet = R.drawable.ble_noconnect;
                break;
            case 4:
                sRet = R.drawable.ble_noconnect;
                break;
            case 5:
                sRet = R.drawable.ble_connected;
                break;
            case 6:
                sRet = R.drawable.ble_noconnect;
                break;
            case 7:
                sRet = R.drawable.ble_connected;
                break;
            case 8:
                sRet = R.drawable.ble_connected;
                break;
            default:
                break;
        }
        return sRet;
    }

    public void registerBluetoothReceiver(Context context) {
        mCsBtEngine.registerReceiver(context);
    }

    public void unregisterBluetoothReceiver(Context context) {
        mCsBtEngine.unregisterReceiver(context);
    }

    public void connectBluetoothDevice(String mac) {
        // A null mac keeps the previously stored address, but null is still passed on to
        // connectDevice, which then starts no connection.
        if (mac != null) {
            this.mac = mac;
            mCsBtEngine.setMac(mac);
        }

        // No new connection attempt is made while the engine reports one already established.
        if (!mCsBtEngine.isConnected()) {
            mCsBtEngine.connectDevice(mac);
        }
    }

    @Override
    public void broadcastChipseaData(ChipseaBroadcastFrame frame) {
        onBLEData(frame);
    }

    private void onBLEData(ChipseaBroadcastFrame frame) {
        if (mac != null) {
            // The frame is parsed before its mac is checked, so frames from other scales are
            // parsed and then ignored.
            WeightEntity roleDataInfo = WeighDataParser.create(context).csWeightRoleDataInfo((float) frame.weight, frame.scaleWeight, frame.scaleProperty);
            if (mac.equals(frame.mac)) {
                // A frame with cmdId 1 is reported once, with true, until a frame with another
                // cmdId arrives; those are reported with false every time. For example, cmdIds 1,
                // 1, 0, 1 give true, nothing, false, true.
                if (frame.cmdId == 1) {
                    if (isWeightStartLock) {
                        isWeightStartLock = false;
                        if (listener != null) {
                            listener.onDataChange(true, roleDataInfo);
                        }
                    }
                } else {
                    isWeightStartLock = true;
                    if (listener != null) {
                        listener.onDataChange(false, roleDataInfo);
                    }
                }
            }
        }

    }

    @Override
    public void specialFatScaleInfo(FatScale fatScale) {
        // 体脂秤数据
        String btMac = fatScale.getBtMac();
        // The mac that the engine stamped on the reading is copied onto the parsed entity.
        WeightEntity roleDataInfo = WeighDataParser.csFatRoleDataInfo(fatScale);
        roleDataInfo.setMac(btMac);
        // With lock flag 1, a reading is reported with true only if it is the first locked reading
        // or its role id differs from the last one reported; for example, roles 7, 7, 9 give two
        // reports.
        if (fatScale.getLockFlag() == 1) {
            //如果测量时间变化，表示一次新测量
            if (BluetoothRealize.currentProtocolType == BluetoothRealize.Protocol_Type.OKOKCloud) {
                if (!fatScale.getWeighingDate().equals(mLastWeightingDate)) {
                    isFatFirst = true;
                    mLastWeightingDate = fatScale.getWeighingDate();
                }
            }
            if (isFatFirst) {
                mPrevMatchUserId = fatScale.getRoleId();
                isFatFirst = false;
                if (listener != null) {
                    listener.onDataChange(true, roleDataInfo);
                }
            } else if (mPrevMatchUserId != fatScale.getRoleId()) {
                mPrevMatchUserId = fatScale.getRoleId();
                if (listener != null) {
                    listener.onDataChange(true, roleDataInfo);
                }
            }
        } else {
            // Any other lock flag re-arms the first report and is passed on with false on every
            // call.
            isFatFirst = true;
            if (listener != null) {
                listener.onDataChange(false, roleDataInfo);
            }
        }
    }

    @Override
    public void bluetoothStateChange(int state) {
        setState(state);
    }

    public void setOnBluetoothDataChangeListener(OnBluetoothChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Picks the message and icon for a state and reports them; state 2 also re-arms the fat-scale
     * first report. For a state not listed, the icon falls back to no-connect while msg keeps the
     * text from the previous call.
     */
    private void setState(int state) {

        currentImge = R.drawable.ble_noconnect;
        switch (state) {
            case 0:
                msg = context.getString(R.string.reportStateClose);
                currentImge = R.drawable.ble_noconnect;
                break;
            case 1:
                msg = context.getString(R.string.reportStateWatting);
                currentImge = R.drawable.ble_noconnect;
                break;
            case 2:
                isFatFirst = true;
                msg = context.getString(R.string.reportStateWatting);
                currentImge = R.drawable.ble_noconnect;
                break;
            case 4:
                msg = context.getString(R.string.reportStateConnecting);
                currentImge = R.drawable.ble_noconnect;
                break;
            case 5:
                msg = context.getString(R.string.reportStateConnected);
                currentImge = R.drawable.ble_connected;
                break;
            case 6:
                msg = context.getString(R.string.reportStateWatting);
                currentImge = R.drawable.ble_noconnect;
                break;
            case 7:
                msg = context.getString(R.string.reportStateCalculatting);
                currentImge = R.drawable.ble_connected;
                break;
            case 8:
                msg = context.getString(R.string.reportStateWaitScale);
                currentImge = R.drawable.ble_connected;
                break;
            default:
                break;
        }

        setState(state, msg, currentImge);
    }

    /**
     * Logs every state at error level, and drops the update when no listener is set.
     */
    private void setState(int state, String msg, int currentImge) {
        Log.e("ble_dev", "bluetoothStateChange: " + state);
        if (listener != null) {
            listener.onStateChange(state, msg, currentImge);
        }
    }


}
