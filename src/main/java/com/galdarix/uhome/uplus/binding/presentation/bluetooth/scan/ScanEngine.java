/*
 * Sits between ScanBluetoothController and ScanRealize. It owns one ScanRealize, registers itself
 * as that object's listener, and forwards scale and toothbrush frames unchanged to a single
 * OnBluDataChangeListener. Adapter events trigger actions: turning off stops the scan, turning on
 * restarts the scan and then reports STATE_BLE_OPEN, and reaching off reports STATE_BLE_CLOSE.
 * Search requests do nothing unless the adapter is fully on.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.scan;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.presentation.bluetooth.protocol.BtToothBrushBroadcastFrame;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.protocol.FatScaleChipseaBroadcastFrame;

public class ScanEngine implements ScanRealize.OnBluetoothListener{
    /**
     * Created lazily by getInstance; the context from the first call is kept from then on.
     */
    private static ScanEngine instance;
    private ScanRealize mCsBtUtil;
    private OnBluDataChangeListener listerner;
    private Context context;

    public ScanEngine(Context context){
        this.context=context;
        mCsBtUtil=new ScanRealize();
        // ScanRealize stores its listener in a static field and also hands it to
        // BluetoothScanService, so the most recently built ScanEngine receives the callbacks.
        mCsBtUtil.setBluetoothListener(this);
    }

    public static ScanEngine getInstance(Context context){
        if(instance==null){
            synchronized (ScanEngine.class){
                if(instance==null){
                    instance=new ScanEngine(context);
                }
            }
        }
        return instance;
    }

    /**
     * 蓝牙当前状态
     */
    public int getCurBluetoothState() {
        return mCsBtUtil==null? ScanRealize.STATE_BLE_OPEN:mCsBtUtil.getCurBluetoothState();
    }

    /**
     * 蓝牙是否已打开
     */
    public boolean bleIsOpen() {
        return mCsBtUtil.isBluetoothEnable();
    }

    /**
     * 注册广播
     */
    public void registerReceiver(Context context) {
        if (mCsBtUtil != null) {
            mCsBtUtil.registerReceiver(context);
        }
    }

    /**
     * 反注册广播
     */
    public void unregisterReceiver(Context context) {
        if (mCsBtUtil != null) {
            mCsBtUtil.unregisterReceiver(context);
        }
    }

    /**
     * 停止搜索
     */
    public void stopSearch() {
        if (mCsBtUtil != null && mCsBtUtil.isBluetoothEnable()) {
            mCsBtUtil.stopSearching();
        }
    }

    /**
     * 开始搜索
     */
    public void startSearch() {
        // If the adapter is not fully on, the request is dropped rather than queued;
        // bluetoothTurnOn starts a search once the adapter reaches STATE_ON.
        if (mCsBtUtil != null && mCsBtUtil.isBluetoothEnable()) {
            mCsBtUtil.startSearching();
        }
    }

    /**
     * 打开蓝牙
     */
    public void openBluetooth(boolean isSilent){
        if(mCsBtUtil!=null){
            mCsBtUtil.openBluetooth(isSilent);
        }
    }
    /**
     * 通用业务设置
     */
    public void setOnCsBtBusinessListerner(OnBluDataChangeListener listerner){
        // Only one listener is kept; a new call replaces the previous one.
        this.listerner=listerner;
    }

    /**
     * 牙刷数据回调
     */
    @Override
    public void broadcastChipseaData(BtToothBrushBroadcastFrame mbroadFame) {
        if(listerner!=null){
            listerner.broadcastChipseaData(mbroadFame);
        }
    }

    /**
     * 对码数据回调
     */
    @Override
    public void broadcastChipseaData(FatScaleChipseaBroadcastFrame mbroadFame) {
        if(listerner!=null){
            listerner.broadcastChipseaData(mbroadFame);
        }
    }

    @Override
    public void bluetoothTurnOff() {
        if(listerner!=null){
            listerner.bluetoothStateChange(ScanRealize.STATE_BLE_CLOSE);
        }
    }

    @Override
    public void bluetoothTurnOn() {
        // Restarts the search from a clean stop each time the adapter reaches STATE_ON, before the
        // listener hears the new state.
        stopSearch();
        startSearch();
        if(listerner!=null){
            listerner.bluetoothStateChange(ScanRealize.STATE_BLE_OPEN);
        }
    }

    @Override
    public void bluetoothTurningOff() {
        // Stops the scan while the adapter is still on, because once it is off, stopSearch skips
        // the call since isBluetoothEnable returns false.
        stopSearch();
    }

    public interface OnBluDataChangeListener {

        public void broadcastChipseaData(FatScaleChipseaBroadcastFrame rbroadFame);

        public void broadcastChipseaData(BtToothBrushBroadcastFrame rbroadFame);

        void bluetoothStateChange(int state);
    }
}
