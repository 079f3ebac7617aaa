/*
 * Bluetooth variant of INetworkConfig: it turns Bluetooth on, reports the switch state, opens
 * Bluetooth settings and runs an LE scan. All adapter access goes through the
 * BluetoothAdapterProvider from the NetworkConfigManager delegate. startBleScan checks the adapter
 * first. It then checks location permission on an io thread and, on the main thread, records the
 * callback and starts scanning with this object as the LeScanCallback. onLeScan wraps each device
 * in a BleInfo and forwards it to the recorded callback until stopBleScan disposes the check,
 * stops the scan and clears the callback.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.BluetoothAdapterProvider;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.delegate.NetworkConfigDelegate;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BaseResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BleInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.SwitchState;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.SwitchStateResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;
import com.galdarix.uhome.uppermission.Permission;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;

public class BleProtocolConfig implements INetworkConfig, BluetoothAdapter.LeScanCallback {
    /**
     * Volatile so that the write in the subscriber is visible to onLeScan and stopBleScan on
     * whatever thread they run.
     */
    private volatile OnScanCallback mScanCallback = null;
    private volatile Disposable mScanDisposable = null;

    @Override
    public void turnOnSwitch(Activity activity, final OnBaseResultCallback onBaseResultCallback) {
        // Runs off the caller's thread; the callback is invoked on this new thread.
        new Thread(   // 开一个新线程, 运行Runnable
                () -> {
                    BluetoothAdapterProvider bluetoothAdapterProvider = NetworkConfigManager.getInstance()
                            .getNetworkConfigDelegate()
                            .getBluetoothAdapterProvider();
                    //蓝牙未开启
                    if (!bluetoothAdapterProvider.isEnabled()) {
                        try {
                            // Success only when enable() returns true; a false result or any
                            // exception reports "900000". An adapter that is already on reports
                            // success without calling enable.
                            boolean isOpen = bluetoothAdapterProvider.enable();
                            if (isOpen) {
                                onBaseResultCallback.onResult(new BaseResult("000000", "操作成功"));
                            } else {
                                onBaseResultCallback.onResult(new BaseResult("900000", "操作失败"));
                            }
                        } catch (Exception e) {
                            Log.logger().debug("NetworkConfig openBLE is fail, exception : " + e.getMessage());
                            onBaseResultCallback.onResult(new BaseResult("900000", "操作失败"));
                        }
                    } else {
                        onBaseResultCallback.onResult(new BaseResult("000000", "操作成功"));
                    }
                }, "network_OpenBLE"
        ).start();                                // 该线程开始运行
    }

    @Override
    public void isSwitchEnable(OnSwitchEnableCallback onSwitchEnableCallback) {
        BluetoothAdapterProvider bleAdapter = NetworkConfigManager.getInstance()
                .getNetworkConfigDelegate()
                .getBluetoothAdapterProvider();
        // Checked before isEnabled; an unavailable adapter reports UNKNOWN with "800001".
        if (!bleAdapter.isAvailable()) {   //蓝牙适配器不可用
            SwitchStateResult switchStateResult = new SwitchStateResult("800001", "系统错误");
            switchStateResult.setSwitchState(SwitchState.UNKNOWN);
            onSwitchEnableCallback.onSwitchEnableResult(switchStateResult);
            return;
        }
        if (bleAdapter.isEnabled()) {
            // ON and OFF both carry the success code; only the state tells them apart.
            SwitchStateResult switchStateResult = new SwitchStateResult("000000", "操作成功");
            switchStateResult.setSwitchState(SwitchState.ON);
            onSwitchEnableCallback.onSwitchEnableResult(switchStateResult);
        } else {
            SwitchStateResult switchStateResult = new SwitchStateResult("000000", "操作成功");
            switchStateResult.setSwitchState(SwitchState.OFF);
            onSwitchEnableCallback.onSwitchEnableResult(switchStateResult);
        }
    }

    @Override
    public void jumpToSettingPage(Activity activity, OnJumpSettingPageCallBack pageCallBack) {
        // With a null activity neither callback runs. The page opens only if some activity
        // resolves the intent.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        if (activity != null) {
            if (NetworkConfigManager.getInstance()
                    .getNetworkConfigDelegate()
                    .queryIntentActivities(activity, intent)
                    > 0) {
                activity.startActivity(intent);
                pageCallBack.onSuccess();
            } else {
                pageCallBack.onFailure();
            }
        }
    }

    public void startBleScan(OnScanCallback onScanCallback) {
        NetworkConfigDelegate delegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
        BluetoothAdapterProvider adapterProvider = delegate.getBluetoothAdapterProvider();
        //判断是否有权限，是否开启蓝牙
        if (!(adapterProvider.isAvailable() && adapterProvider.isEnabled())) {
            onScanCallback.onFailure("800007", "蓝牙开关未开启");
            return;
        }
        // The single empty item only triggers the flatMap. The permission check runs on io and its
        // result is handled on the main thread.
        mScanDisposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap((String t) -> {
                    EnumSet<Permission> permissionEnumSet = EnumSet.of(Permission.LOCATION);
                    return delegate.getPermissionProvider()
                            .checkPermissions(delegate.getAppContext().getContext(), permissionEnumSet);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        if (onScanCallback != null) {
                            onScanCallback.onStartScan();
                        }
                        // Stored before startScan so the first results reach it; this replaces any
                        // earlier callback.
                        mScanCallback = onScanCallback;
                        adapterProvider.startScan(this);
                    } else if (onScanCallback != null) {
                        onScanCallback.onFailure("800005", "权限未开启或请求权限失败");
                    }
                }, throwable -> {
                    // An error from the permission check is reported the same way as a denial.
                    if (onScanCallback != null) {
                        onScanCallback.onFailure("800005", "权限未开启或请求权限失败");
                    }
                });
    }

    public void stopBleScan() {
        // The field is read into a local once. Disposing prevents a late permission result from
        // starting a scan after the stop.
        Disposable disposable = mScanDisposable;
        if (disposable != null) {
            disposable.dispose();
            mScanDisposable = null;
        }
        NetworkConfigDelegate delegate = NetworkConfigManager.getInstance().getNetworkConfigDelegate();
        BluetoothAdapterProvider adapterProvider = delegate.getBluetoothAdapterProvider();
        // The scan is stopped and the callback cleared only when the adapter is available.
        if (adapterProvider.isAvailable()) {
            adapterProvider.stopScan(this);
            mScanCallback = null;
        }
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
        BleInfo result = null;
        if (bluetoothDevice != null) {
            result = new BleInfo();
            result.setMac(bluetoothDevice.getAddress());
            result.setName(bluetoothDevice.getName());
            result.setRssi(i);
            result.setScanRecord(new String(bytes));
        }
        if (result != null) {
            notifyBleScan(result);
        }
    }

    public void notifyBleScan(BleInfo bleInfo) {
        // Local copy, so a concurrent stopBleScan clearing the field cannot null it between the
        // check and the call.
        OnScanCallback callback = mScanCallback;
        if (callback != null) {
            callback.onSuccess(bleInfo);
        }
    }
}
