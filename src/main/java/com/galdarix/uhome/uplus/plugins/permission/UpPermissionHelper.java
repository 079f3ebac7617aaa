/*
 * Static helpers behind the permission plugin: they report which named capabilities the app can
 * use, check whether location is on, prompt the user to open location settings, and try to switch
 * Bluetooth on. hasPermission maps each requested name to an Android check and collects
 * PermissionResult entries, passing names it has no case for to hasPermissionPatch. showGpsDialog
 * leads to openSettingPage when the user agrees. openBluetooth calls the adapter through _lancet,
 * which logs and rethrows enable failures.
 */
package com.galdarix.uhome.uplus.plugins.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.growingio.android.sdk.autotrack.inject.DialogInjector;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.hook.ShowDialogUtil;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;

import java.util.ArrayList;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class UpPermissionHelper {
    /**
     * Names the container uses; hasPermission matches these exact lowercase strings, and a name
     * with no case in hasPermission or hasPermissionPatch, wifi among them, yields no entry.
     */
    static final String PERMISSION_WIFI = "wifi";
    static final String PERMISSION_STORAGE = "storage";
    static final String PERMISSION_CAMERA = "camera";
    static final String PERMISSION_LOCATION = "location";
    static final String PERMISSION_MICROPHONE = "microphone";
    static final String PERMISSION_BLUETOOTH = "bluetooth";
    static final String PERMISSION_NOTIFICATION = "notification";

    /**
     * 查询权限
     */
    static ArrayList<PermissionResult> hasPermission(String[] permissions, Context context) {
        // Null or empty input returns an empty list, so callers get a list rather than null.
        ArrayList<PermissionResult> permissionResultList = new ArrayList<>();
        if (permissions == null || permissions.length <= 0) {
            return permissionResultList;
        }

        // Entries are appended in input order, one per recognised name, and a repeated name
        // repeats its entry: input {camera, wifi, camera} gives two camera entries and nothing for
        // wifi.
        for (String permission : permissions) {
            // A null element in the array throws NullPointerException from this string switch.
            switch (permission) {
                case PERMISSION_CAMERA:
                    PermissionResult cameraResult = new PermissionResult();
                    cameraResult.setName(permission);
                    cameraResult.setGranted(UpPluginPermission.isGranted(context, Manifest.permission.CAMERA));
                    permissionResultList.add(cameraResult);
                    break;
                case PERMISSION_LOCATION:
                    PermissionResult locationResult = new PermissionResult();
                    locationResult.setName(permission);
                    // Location counts as granted only when a provider is on and fine location is
                    // granted, so a granted permission with both providers off reports false.
                    boolean isGpsOpen = isGpsEnabled(context);
                    boolean locationPermission = UpPluginPermission.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
                    locationResult.setGranted(isGpsOpen && locationPermission);
                    permissionResultList.add(locationResult);
                    break;
                case PERMISSION_STORAGE:
                    PermissionResult storageResult = new PermissionResult();
                    storageResult.setName(permission);
                    storageResult.setGranted(UpPluginPermission.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    permissionResultList.add(storageResult);
                    break;
                case PERMISSION_MICROPHONE:
                    PermissionResult microphoneResult = new PermissionResult();
                    microphoneResult.setName(permission);
                    microphoneResult.setGranted(UpPluginPermission.isGranted(context, Manifest.permission.RECORD_AUDIO));
                    permissionResultList.add(microphoneResult);
                    break;
                case PERMISSION_BLUETOOTH:
                    PermissionResult bluetoothResult = new PermissionResult();
                    bluetoothResult.setName(permission);
                    // Bluetooth is reported as granted without any check.
                    bluetoothResult.setGranted(true);
                    permissionResultList.add(bluetoothResult);
                    break;
                default:
                    hasPermissionPatch(context, permission, permissionResultList);
                    break;
            }
        }
        return permissionResultList;
    }


    /**
     * Only notification is recognised here; any other name leaves the list unchanged.
     */
    private static void hasPermissionPatch(Context context, String permission, ArrayList<PermissionResult> permissionResultList) {
        switch (permission) {
            case PERMISSION_NOTIFICATION:
                // This reads whether notifications are enabled for the app rather than checking a
                // runtime permission.
                boolean isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                UpPluginLog.logger().info("isNotificationEnabled={}", isEnabled);
                PermissionResult notificationResult = new PermissionResult();
                notificationResult.setName(permission);
                notificationResult.setGranted(isEnabled);
                permissionResultList.add(notificationResult);
                break;

            default:
                break;
        }
    }


    /**
     * 判断定位是否开启
     */
    static boolean isGpsEnabled(Context context) {
        // Returns false without a LocationManager; otherwise either the GPS or the network
        // provider being on is enough, so network-only location counts as enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsEnabled || isNetworkEnabled;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. The positive button opens
     * location settings, and the negative one only passes the click to
     * DialogInjector.dialogOnClick.
     */
    static void showGpsDialog(final Activity activity) {
        //跳转GPS设置界面
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("权限申请")
                .setMessage("请打开手机的位置信息，便于提供更好的服务")
                .setPositiveButton("去设置", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogInjector.dialogOnClick(this, dialog, which);
                                openSettingPage(activity);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogInjector.dialogOnClick(this, dialog, which);
                            }
                        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Reports a success result whose payload says whether Bluetooth is on: false with no adapter,
     * true if already enabled, otherwise the value the enable call returned.
     */
    static void openBluetooth(UpBaseCallback<Boolean> callback) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//获取蓝牙适配器
        // Stays false when the enable call throws, so that case reports false.
        boolean enableFlag = false;
        if (bluetoothAdapter == null) {
            UpPluginLog.logger().info("手机不支持蓝牙！");
            callback.onResult(UpPluginHelper.createSuccessResult(false));
            return;
        }
        //判断手机蓝牙是否打开
        if (bluetoothAdapter.isEnabled()) {
            UpPluginLog.logger().info("手机蓝牙已经打开");
            callback.onResult(UpPluginHelper.createSuccessResult(true));
            return;
        } else {
            //手机蓝牙是关闭的状态，执行打开动作
            UpPluginLog.logger().info("手机蓝牙是关闭状态，执行打开动作");
            // _lancet rethrows exceptions from enabling. They are caught here
            // so the callback still fires.
            try {
                enableFlag = _lancet.com_galdarix_uhome_uplus_hook_BluetoothAdapterTool_enable(bluetoothAdapter);
            } catch (Exception e) {
                UpPluginLog.logger().error("手机蓝牙打开异常", e);
            }
            UpPluginLog.logger().info("手机蓝牙flag={}", enableFlag);
            callback.onResult(UpPluginHelper.createSuccessResult(enableFlag));
        }
    }

    /**
     * Tries the location source settings screen first and falls back to the general settings
     * screen when that activity is missing; a failure on the fallback is only logged.
     */
    private static void openSettingPage(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 获取到设置页面异常，跳转到普通设置页面
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                activity.startActivity(intent);
            } catch (Exception ex) {
                UpPluginLog.logger().info("start SettingPage error");
            }
        }
    }

    @SuppressWarnings("all")
    private static final class _lancet {
        private _lancet() {
        }

        @TargetClass("android.bluetooth.BluetoothAdapter")
        @Proxy("enable")
        static boolean com_galdarix_uhome_uplus_hook_BluetoothAdapterTool_enable(BluetoothAdapter adapter) {
            try {
                return adapter.enable();
            } catch (Exception e) {
                String message = e.getMessage();
                // The message is checked for null or empty before contains, so an exception
                // without a message skips the dialog.
                if (e instanceof SecurityException && !TextUtils.isEmpty(message) && message.contains("android.permission.BLUETOOTH_CONNECT")) {
                    ShowDialogUtil.bleEnableDialog();
                }
                Log.logger().error("BluetoothAdapterTool enable Exception", e);
                throw e;
            }
        }
    }
}
