/*
 * Gives the binding screens one shared entry point to Bluetooth scanning. It wraps the ScanEngine
 * singleton, registers itself as that engine's listener, and turns the engine's callbacks into
 * calls on a single OnBleChangeListener. Adapter on/off changes go straight to onStateChange.
 * Scale and toothbrush frames pass through the matching onBind overload, which locks the search to
 * the first MAC address seen and reports that device as a ScaleInfo together with a display value.
 * Set the listener before calling startSearch, because callbacks that arrive while it is null are
 * dropped.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.scan;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.domain.model.ScaleInfo;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.protocol.BtToothBrushBroadcastFrame;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.protocol.FatScaleChipseaBroadcastFrame;
import com.galdarix.uhome.uplus.binding.util.StandardUtil;

public class ScanBluetoothController implements ScanEngine.OnBluDataChangeListener {
    private static ScanBluetoothController mBleController=null;
    private ScanEngine mCsBtEngine;
    private OnBleChangeListener listener;
    /**
     * The device locked by the current search: it stays null until the first frame after
     * startSearch, and both frame types share it.
     */
    private ScaleInfo mScaleInfo;
    private Context context;

    private ScanBluetoothController(Context context) {
        mCsBtEngine = ScanEngine.getInstance(context);
        mCsBtEngine.setOnCsBtBusinessListerner(this);
        this.context = context;
    }

    /**
     * @return ScanBluetoothController 单例
     */
    public static ScanBluetoothController create(Context context) {
        if (mBleController==null) {
            synchronized (ScanBluetoothController.class){
                if (mBleController==null) {
                    // Only the first call's context is used, and it is turned into the application
                    // context so the singleton holds no Activity.
                    mBleController = new ScanBluetoothController(context.getApplicationContext());
                }
            }
        }
        return mBleController;
    }

    /**
     * 注册广播接收器
     */
    public void registerBluetoothReceiver(Context context) {
        mCsBtEngine.registerReceiver(context);
    }

    /**
     * 反注册广播接收器
     */
    public void unregisterBluetoothReceiver(Context context) {
        mCsBtEngine.unregisterReceiver(context);
    }

    public void openBluetooth(boolean isSilent) {

        if (mCsBtEngine != null) {
            mCsBtEngine.openBluetooth(isSilent);
        }
    }

    /**
     * 开始搜索设备
     */
    public void startSearch() {
        // Clearing mScaleInfo lets the next frame pick a new device; stopping first means any scan
        // already running is restarted rather than left alone.
        mCsBtEngine.stopSearch();
        mScaleInfo = null;
        mCsBtEngine.startSearch();
    }


    /**
     * 停止搜索
     */
    public void stopSearch() {
        if (mCsBtEngine != null) {
            mCsBtEngine.stopSearch();
        }
    }

    /**
     * 判断一下蓝牙是否正常打开
     */
    public boolean bleIsOpen() {
        return mCsBtEngine.bleIsOpen();
    }

    /**
     * 蓝牙当前状态
     */
    public int getCurBluetoothState() {
        // The engine's value is the raw adapter state from ScanRealize, such as
        // BluetoothAdapter.STATE_ON, not the 0/1 codes sent to onStateChange.
        return mCsBtEngine == null ? ScanRealize.STATE_BLE_OPEN : mCsBtEngine.getCurBluetoothState();
    }

    /**
     * 通用蓝牙设备变动设备
     */
    @Override
    public void bluetoothStateChange(int state) {
        // ScanEngine sends only STATE_BLE_CLOSE (0) or STATE_BLE_OPEN (1) here.
        setState(state);
    }

    /**
     * 对码数据回调
     */
    @Override
    public void broadcastChipseaData(FatScaleChipseaBroadcastFrame frame) {
        onBind(frame);
    }

    @Override
    public void broadcastChipseaData(BtToothBrushBroadcastFrame frame) {
        onBind(frame);
    }

    private void setState(int state) {
        if (listener != null) {
            listener.onStateChange(state);
        }
    }

    /**
     * The first frame fixes mScaleInfo to its MAC. After that, only frames with that same MAC are
     * passed on and other devices are ignored. startSearch clears mScaleInfo for the next search.
     */
    private void onBind(FatScaleChipseaBroadcastFrame frame) {
        boolean bPush = false;
        if (mScaleInfo != null) {
            if (mScaleInfo.getMac() != null
                    && mScaleInfo.getMac().equals(frame.mac)) {
                bPush = true;
            }
        } else {
            if (mScaleInfo == null) {
                mScaleInfo = new ScaleInfo();
            }
            // Only the first frame fills these fields; later frames with the same MAC leave them
            // unchanged and only produce a fresh display value.
            mScaleInfo.setMac(frame.mac);
            mScaleInfo.setVersion(frame.version);
            mScaleInfo.setTypeId(frame.deviceType);
            mScaleInfo.setProductId(frame.productId);
            mScaleInfo.setProcotalType(frame.procotalType);
            bPush = true;
        }
        if (bPush) {
            String value = "";
            // 获取显示值
            if (frame.weight > 0) {
                value = StandardUtil.getWeightExchangeValue(
                        (float) frame.weight,
                        frame.scaleWeight,
                        frame.scaleProperty);
            }
            if (listener != null) {
                listener.onBound(mScaleInfo,value);
            }
        }
    }

    /**
     * Locks to a MAC the same way as the scale overload and shares the same mScaleInfo, so once a
     * scale is locked, toothbrush frames from another MAC are dropped, and the reverse; the value
     * sent is always empty.
     */
    private void onBind(BtToothBrushBroadcastFrame frame) {
        boolean bPush = false;
        if (mScaleInfo != null) {
            if (mScaleInfo.getMac() != null
                    && mScaleInfo.getMac().equals(frame.mac)) {
                bPush = true;
            }
        } else {
            if (mScaleInfo == null) {
                mScaleInfo = new ScaleInfo();
            }
            mScaleInfo.setMac(frame.mac);
            // userNum from the frame becomes the account id.
            mScaleInfo.setAccountId(frame.userNum);
            mScaleInfo.setTypeId(frame.deviceType);
            mScaleInfo.setChildTypeId(frame.deviceChildType);
            bPush = true;
        }
        if (bPush) {
            String value = "";
            if (listener != null) {
                listener.onBound(mScaleInfo,value);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences both callbacks.
     */
    public void setOnBLEChangeListener(OnBleChangeListener l) {
        listener = l;
    }

    /**
     * 回调接口，设备搜索到后进行回调
     *
     */
    public interface OnBleChangeListener {
        void onStateChange(int state);// 蓝牙状态改变

        void onBound(ScaleInfo scaleInfo, String value);// 绑定设备，1.设备信息，2.显示值
    }
}
