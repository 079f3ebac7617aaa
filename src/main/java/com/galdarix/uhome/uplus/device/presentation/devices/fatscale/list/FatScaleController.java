/*
 * Drives one fat scale card in the device list. It inflates the card, keeps a Bluetooth connection
 * to the scale's address open while the host is active, and updates the connection icon from
 * Bluetooth callbacks. onCreate and onVMChanged both build a fresh BluetoothController, register
 * its receiver, set this class as listener and connect; onVMChanged first releases any earlier
 * controller, and onPause unregisters and disconnects. Callbacks act only when the address stored
 * in shared preferences matches this card's device id, and they switch to the UI thread before
 * touching views.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fatscale.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.BluetoothController;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.BluetoothRealize;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.controct.OnBluetoothChangeListener;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.WeightEntity;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.utils.UserUtil;
import com.galdarix.uhome.uplus.device.presentation.devices.BtDeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.fatscale.database.WeightDataDB;
import com.galdarix.uhome.uplus.device.presentation.devices.fatscale.detail.FatScaleDetailActivity;

import java.text.NumberFormat;

/**
 * 体脂秤 展示页控制器
 */

public class FatScaleController extends BtDeviceListBaseController implements OnBluetoothChangeListener {
    private FatScaleVM mFatScaleVM;
    /**
     * The device id, used as the scale's Bluetooth address for connecting, for database lookups
     * and for comparison with the recorded connected address.
     */
    private String mac;
    private TextView tvWeight;
    /**
     * Null until onCreate or onVMChanged creates it, and created only when deviceInfo is non-null;
     * every use here checks for null.
     */
    private BluetoothController controller;
    private DeviceInfo deviceInfo;


    public FatScaleController(Activity activity,DeviceInfo deviceInfo) {
        super(activity, new FatScaleVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fat_scale, null);
        mFatScaleVM = (FatScaleVM) getDeviceVM();
        this.deviceInfo  = deviceInfo;
        mac = deviceInfo.getDeviceId();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onCreate() {
        super.onCreate();
        if (deviceInfo != null) {
            controller = BluetoothController.create(activity);
            controller.registerBluetoothReceiver(activity);
            controller.setOnBluetoothDataChangeListener(this);
            controller.connectBluetoothDevice(deviceInfo.getDeviceId());
            controller.initState();
        }
        // tvWeight is assigned only here, so onVMChanged, which writes to it, needs onCreate to
        // have run first.
        tvWeight = (TextView) mRootView.findViewById(R.id.tv_weight);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the receiver and connection made in onCreate or onVMChanged.
        if (controller != null) {
            controller.unregisterBluetoothReceiver(activity);
            controller.disconnectBluetooth();
        }
    }

    @Override
    public void toDetailActivity(Intent intent) {
        intent.setClass(activity, FatScaleDetailActivity.class);
        if (controller != null) {
            // Read from shared preferences; the empty default means no connection is recorded, and
            // then no state is attached.
            String dataMac = getCurrentConnectDeviceMac();
            if(!dataMac.isEmpty()){
                if(mac.equals(dataMac) ){
                    // The Bluetooth state description is attached only when the recorded connected
                    // address equals this card's address, so the detail screen never gets another
                    // scale's state.
                    int state = controller.getCurrentBluetoothState();
                    String bleStateDescription = controller.getBLEStateDescription(state);
                    intent.putExtra("bleStateDescription", bleStateDescription);//蓝牙状态
                }
            }
        }
        String deviceName = deviceInfo.getDevice().getName();
        // Concatenating with an empty string turns a null name into the text "null" rather than a
        // null extra.
        intent.putExtra("deviceName",""+deviceName);
        intent.putExtra("mac",mac);
        // Restricts the intent to that application package.
        intent.setPackage("com.galdarix.uhome.uplus");
        activity.startActivity(intent);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // 从本地获取最新的体重数据
        WeightEntity roleData = WeightDataDB.getInstance(activity).findLastRoleDataByRoleId(UserUtil.getUserInfo(),mac);
        // A zero weight is treated like a missing record and shows the no-data text.
        if(roleData!=null&&roleData.getWeight()!=0){
            NumberFormat df = NumberFormat.getNumberInstance();
            df.setMaximumFractionDigits(1);
            // For example, a stored 68.04 shows as the last-weight label followed by 68KG, since
            // the rounded trailing zero is dropped.
            tvWeight.setText(activity.getString(R.string.last_weight) + df.format(roleData.getWeight()) + "KG");
        }else{
            tvWeight.setText(activity.getResources().getString(R.string.no_weight_data));
        }
        mIvDeviceIcon.setImageResource(mFatScaleVM.getDeviceIcon());
        // The icon is reset to disconnected on every VM change; only a later onStateChange or
        // onDataChange for this address replaces it.
        mViewWifi.setImageResource(R.drawable.ble_noconnect);
        mBtnPower.setVisibility(View.GONE);

        if (deviceInfo != null) {
            // Any earlier controller is unregistered and disconnected before a new one is made, so
            // repeated VM changes do not leave several receivers from this card registered.
            if (controller != null) {
                controller.unregisterBluetoothReceiver(activity);
                controller.disconnectBluetooth();
            }
            controller = BluetoothController.create(activity);
            controller.registerBluetoothReceiver(activity);
            controller.setOnBluetoothDataChangeListener(this);
            controller.connectBluetoothDevice(deviceInfo.getDeviceId());
            controller.initState();
        }
    }

    @Override
    public void onDataChange(boolean isLock, WeightEntity data) {
        // The address is read on the callback's thread and captured by the lambda; only the view
        // update runs on the UI thread.
        String dataMac = getCurrentConnectDeviceMac();
        activity.runOnUiThread(() -> {
            // A reading with positive weight, while this card's scale is the recorded connection,
            // marks the card as connected.
            if(data!=null&&data.getWeight()>0){
                if(!dataMac.isEmpty()){
                    if(mac.equals(dataMac) ){
                        mViewWifi.setImageResource(R.drawable.ble_connected);
                    }
                }
            }
        });
    }

    @Override
    public void onStateChange(int state, String msg, int currentImg) {
        String dataMac = getCurrentConnectDeviceMac();
        //1. 获取 mac 比较 保持一致性
        activity.runOnUiThread(() -> {
            if (dataMac!=null&&mac.equals(dataMac) ){
                // The icon chosen by the Bluetooth layer is shown only when the recorded address
                // matches this card, so another scale's state changes leave this card alone.
                mViewWifi.setImageResource(currentImg);
            }
        });
    }

    @NonNull
    private String getCurrentConnectDeviceMac() {
        // The preferences file name comes from BluetoothRealize.currentConnectDeviceMac. An absent
        // "currentAddress" yields an empty string, which is why callers test isEmpty.
        return activity.getSharedPreferences(BluetoothRealize.currentConnectDeviceMac, Context.MODE_PRIVATE).getString("currentAddress", "");
    }
}
