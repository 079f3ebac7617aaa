/*
 * Wraps the platform BluetoothAdapter: it reports the adapter's state, enables it, starts and
 * stops scanning through BluetoothScanService, and listens for ACTION_STATE_CHANGED broadcasts.
 * State broadcasts reach one OnBluetoothListener, held in a static field; the same listener is
 * also passed to BluetoothScanService, and nothing here calls the frame methods itself.
 * registerReceiver must run before openBluetooth(false), because it stores the Context that
 * openBluetooth uses to start the enable request.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.binding.presentation.bluetooth.protocol.BtToothBrushBroadcastFrame;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.protocol.FatScaleChipseaBroadcastFrame;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.scanner.BluetoothScanService;

public class ScanRealize {
    /**
     * Codes passed to listeners further up; they differ from BluetoothAdapter's own states, such
     * as STATE_OFF 10 and STATE_ON 12.
     */
    public static final int STATE_BLE_CLOSE = 0;
    public static final int STATE_BLE_OPEN = 1;

    private Context context;
    private BluetoothAdapter mBtAdapter = null;
    /**
     * Static, so every ScanRealize shares this listener and the last setBluetoothListener call
     * wins.
     */
    private static OnBluetoothListener bluetoothListener = null;

    public ScanRealize() {
        // getDefaultAdapter returns null on hardware without Bluetooth, and isBluetoothEnable then
        // reports false.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * @param context 注册蓝牙广播接收器
     */
    public void registerReceiver(Context context) {
        // Kept for openBluetooth, which needs a Context to start the enable activity.
        this.context=context;
        context.registerReceiver(blueStateBroadcastReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * 反注册
     */
    public void unregisterReceiver(Context context) {
        try {
            context.unregisterReceiver(blueStateBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // Unregistering a receiver that is not registered produces this message, which is
            // logged and ignored; any other IllegalArgumentException is rethrown.
            if (e.getMessage().contains("Receiver not registered")) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
    }

    /**
     * @return 查看蓝牙状态
     */
    public int getCurBluetoothState() {
        // Returns the raw BluetoothAdapter constant, for example 12 for STATE_ON, not
        // STATE_BLE_OPEN.
        int state = mBtAdapter.getState();
        return state;
    }

    /**
     * @param isSilent 打开蓝牙
     */
    public void openBluetooth(boolean isSilent) {
        if (!mBtAdapter.isEnabled()) {
            // Non-silent mode asks the user through the system ACTION_REQUEST_ENABLE screen, while
            // silent mode calls enable() directly; nothing happens if the adapter is already
            // enabled.
            if (!isSilent) {
                Intent enabler = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                context.startActivity(enabler);
            } else {
                mBtAdapter.enable();
            }
        }
    }

    /**
     * 开始搜索
     */
    public boolean startSearching() {
        BluetoothScanService.getInstanace().startSearching();
        // Always returns true, because the service call gives back no result here.
        return true;
    }

    /**
     * 停止搜索
     */
    public void stopSearching() {
        BluetoothScanService.getInstanace().stopSearching();
    }

    /**
     * 蓝牙是否打开的监听回调
     */
    BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // A missing extra defaults to 0, which matches no case and is ignored, as is
           // STATE_TURNING_ON.
           int blueState = intent
                    .getIntExtra(BluetoothAdapter.EXTRA_STATE, STATE_BLE_CLOSE);

            switch (blueState) {
                //正在关闭
                case BluetoothAdapter.STATE_TURNING_OFF:
                    if (bluetoothListener != null) {
                        bluetoothListener.bluetoothTurningOff();
                    }
                    break;
                // 开启状态
                case BluetoothAdapter.STATE_ON:
                    if (bluetoothListener != null) {
                        bluetoothListener.bluetoothTurnOn();
                    }
                    break;
                // 关闭状态
                case BluetoothAdapter.STATE_OFF:
                    if (bluetoothListener != null) {
                        bluetoothListener.bluetoothTurnOff();
                    }
                    break;
            }
        }
    };

    public interface SeachDeviceCallback {
        public void success(byte[] result);
    }

    /**
     * 查看蓝牙是否打开
     */
    public boolean isBluetoothEnable() {
        // All three checks must pass: an adapter exists, it is enabled, and its state is exactly
        // STATE_ON, so this returns false while the adapter is turning on or off.
        if ((mBtAdapter == null) || (!mBtAdapter.isEnabled()) || (!(mBtAdapter.getState()==BluetoothAdapter.STATE_ON))) {
            return false;
        } else {
            return true;
        }
    }

    public void setBluetoothListener(OnBluetoothListener listener) {
        bluetoothListener = listener;
        BluetoothScanService.getInstanace().setBluetoothListener(listener);
    }

    /**
     * 蓝牙回调通知监听
     */
    public interface OnBluetoothListener {
        /**
         * 关闭蓝牙
         */
        void bluetoothTurnOff();

        /**
         * 开启蓝牙
         */
        void bluetoothTurnOn();

        /**
         * 正在关闭
         */
        void bluetoothTurningOff();

        void broadcastChipseaData(FatScaleChipseaBroadcastFrame broadcastFrame);

        void broadcastChipseaData(BtToothBrushBroadcastFrame broadcastFrame);
    }
    /**
     * 设备连接方式
     */
    public static enum connectMode {FSAC, Alway_Conn};

    /**
     * 设备协议
     */
    public static enum Protocal_Type {
        OKOK, JD, ALIBABA, OKOKCloud, LEXIN, UNKNOWN
    }

    /**
     * 体脂称重量单位
     */
    public static enum Weight_Unit {
        KG, JIN, LB, ST
    }

    /**
     * 体脂秤小数位
     */
    public static enum Weight_Digit {
        ZERO, ONE, TWO
    }

}
