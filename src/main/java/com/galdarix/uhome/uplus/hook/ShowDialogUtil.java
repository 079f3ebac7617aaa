/*
 * Decides, for the activity in the foreground, whether to show a nearby-devices permission prompt
 * or a Bluetooth-off prompt. patchMessage and the delayed bleEnableDialog look up the current
 * activity and accept only the binding pages named by the constants, or an mPaaS H5 page whose URL
 * marks a Bluetooth device (through UrlParamUtil). They then call showDialog or showEnableDialog.
 * Both of those need API 31 or higher and no true entry for the activity's hash code in their own
 * static map. Agreeing opens the app's permission page or the system Bluetooth settings.
 */
package com.galdarix.uhome.uplus.hook;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.uhome.nebula.util.NebulaUtils;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;
import com.galdarix.uhome.uppermission.util.PermissionUtil;
import com.galdarix.uhome.uppermission.widget.DialogClickListener;
import com.galdarix.uhome.uppermission.widget.SinglePermissionDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ShowDialogUtil {

    /**
     * Fully qualified class names compared for exact equality in isTargetActivity, so a subclass
     * of one of these pages does not count as a match.
     */
    private static final String ACTIVITY_BIND_HOME = "com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity";
    private static final String ACTIVITY_BIND_MODEL = "com.galdarix.uhome.uplus.binding.presentation.model.ModelActivity";
    private static final String ACTIVITY_BIND_SEARCH = "com.galdarix.uhome.uplus.binding.presentation.search.SearchActivity";

    /**
     * Maps an activity's hashCode to true once the permission dialog has been shown for it;
     * showDialog checks it before showing.
     */
    public static HashMap<Integer, Boolean> cache = new HashMap<>();
    /**
     * Same role as cache but for the Bluetooth-off dialog, kept separate so one dialog having been
     * shown does not block the other on the same activity.
     */
    public static HashMap<Integer, Boolean> cacheEnableDialog = new HashMap<>();

    /**
     * Runs on the calling thread and acts on whichever activity is current at that moment; an H5
     * page only gets the dialog when its URL reports a Bluetooth communication mode.
     */
    public static void patchMessage(){
        Activity activity = ActivityLifecycle.getInstance().getCurrentActivity();
        UpMainTraceUtil.trace("MB19495");
        // With no activity in front there is nothing to attach the dialog to, so the request is
        // dropped.
        if (activity == null) {
            Log.logger().error("BluetoothAdapterTool activity==null");
            return;
        }
        if(isTargetActivity(activity, ACTIVITY_BIND_HOME)) {
            //首页
            Log.logger().error("BluetoothAdapterTool BindHomeActivity hashCode="+activity.hashCode());
            showDialog(activity,true);
        } else if (NebulaUtils.isMpaasH5Activity(activity)) {
            Log.logger().error("BluetoothAdapterTool isMpaasH5Activity hashCode="+activity.hashCode());
            // Reads communicationMode from the top H5 page URL; only BLE, BLEMesh or BLEBroadcast,
            // in any letter case, pass.
            boolean canShowDialog = UrlParamUtil.isBleDevice();
            if (canShowDialog) {
                Log.logger().error("BluetoothAdapterTool isMpaasH5Activity canShowDialog = "+canShowDialog);
                showDialog(activity,false);
            } else {
                Log.logger().error("BluetoothAdapterTool isMpaasH5Activity canShowDialog = "+canShowDialog);
            }
        } else {
            //其它target界面
            Log.logger().error("BluetoothAdapterTool other activity="+activity.getClass().getSimpleName());
        }
    }

    public static void showDialog(Activity activity, boolean isHome) {
        // Build.VERSION_CODES.S is API 31; below it the method only logs and shows nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int hashCode = activity.hashCode();
            // A missing key counts as not shown, and testing containsKey first avoids unboxing a
            // null from get. Example: the first call for hash 123 finds no key, shows the dialog
            // and stores 123 to true; a second call for the same activity returns here.
            boolean isRequested = cache.containsKey(hashCode) ? cache.get(hashCode) : false;//没有显示过再显示
            if (isRequested) {
                Log.logger().error("BluetoothAdapterTool already showed once, can't show again.");
                return;
            }
            Log.logger().error("BluetoothAdapterTool showDialog");
            SinglePermissionDialog dialog = new SinglePermissionDialog(activity);
            dialog.show();

            // Marked as soon as the dialog is shown, before its texts are filled in, so later
            // calls for this activity stop at the check above.
            cache.put(hashCode, true);

            dialog.setTitle("云居申请“附近的设备”权限");
            //附近设备权限被拒绝，弹窗加入“去开启”按钮跳转到应用详情页的权限界面
            if (isHome) {//首页
                // patchMessage passes true for the home binding page and false for H5 pages; the
                // first wording speaks of discovering devices, the second of connecting to or
                // controlling them.
                dialog.setDescription("用于发现附近的设备，取消授权不影响其他服务\n" +
                        "注意：在系统应用设置中找到云居，选择权限管理-附近的设备，为确保系统正常授权，请先设定“拒绝”或“禁止”，再重设为“允许”(异常码:220005)");
            } else {//待添加设备
                dialog.setDescription("用于连接或控制设备，取消授权不影响其他服务\n" +
                        "注意：在系统应用设置中找到云居，选择权限管理-附近的设备，为确保系统正常授权，请先设定“拒绝”或“禁止”，再重设为“允许”(异常码:220005)");
            }
            dialog.setCancelText("取消");
            dialog.setAgreeText("去开启");
            // Cancel adds no action of its own; agree hands the activity to
            // PermissionUtil.jumpPermissionManager.
            dialog.setDialogClickListener(new DialogClickListener() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onAgreeClick() {
                    PermissionUtil.jumpPermissionManager(activity);
                }
            });
        } else {
            Log.logger().error("BluetoothAdapterTool Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        }
    }


    /**
     * 延迟500ms后，在当前界面弹出蓝牙开关未开启的提示。
     */
    public static void bleEnableDialog(){
        Log.logger().error("BluetoothAdapterTool bleEnableDialog start");
        // Waits 500 ms on a timer, then delivers on the main thread so the dialog is built on the
        // UI thread; bleEnableDialog itself returns immediately.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                UpMainTraceUtil.trace("MB19495");
                                // The activity is read when the timer fires, not when
                                // bleEnableDialog was called, so a page opened during the delay is
                                // the one checked.
                                Activity activity = ActivityLifecycle.getInstance().getCurrentActivity();
                                if (activity == null) {
                                    Log.logger().error("BluetoothAdapterTool bleEnableDialog activity==null");
                                    return;
                                }
                                Log.logger().error("BluetoothAdapterTool bleEnableDialog activity=="+activity.getLocalClassName());
                                // A page that is finishing or already destroyed cannot host a
                                // dialog, so the prompt is skipped.
                                if(activity.isDestroyed() || activity.isFinishing()) {
                                    Log.logger().error("BluetoothAdapterTool bleEnableDialog activity.isDestroyed()");
                                    return;
                                }
                                // Unlike patchMessage, this allows the Bluetooth-off prompt on all
                                // three binding pages, not only the home page.
                                if (isTargetActivity(activity,ACTIVITY_BIND_MODEL) ||
                                        isTargetActivity(activity,ACTIVITY_BIND_SEARCH) ||
                                        isTargetActivity(activity,ACTIVITY_BIND_HOME)) {
                                    Log.logger().error("BluetoothAdapterTool bleEnableDialog activity hashCode="+activity.hashCode());
                                    showEnableDialog(activity);
                                } else if (NebulaUtils.isMpaasH5Activity(activity)) {
                                    Log.logger().error("BluetoothAdapterTool bleEnableDialog isMpaasH5Activity hashCode="+activity.hashCode());
                                    // Same URL test as in patchMessage: only an H5 page for a
                                    // BLE-type device gets the prompt.
                                    boolean canShowDialog = UrlParamUtil.isBleDevice();
                                    if (canShowDialog) {
                                        Log.logger().error("BluetoothAdapterTool bleEnableDialog isMpaasH5Activity canShowDialog = "+canShowDialog);
                                        showEnableDialog(activity);
                                    } else {
                                        Log.logger().error("BluetoothAdapterTool bleEnableDialog isMpaasH5Activity canShowDialog = "+canShowDialog);
                                    }
                                } else {
                                    //其它target界面
                                    Log.logger().error("BluetoothAdapterTool bleEnableDialog other activity="+activity.getClass().getSimpleName());
                                }
                            }
                        },
                        throwable -> Log.logger().error("BluetoothAdapterTool bleEnableDialog showEnableDialog error", throwable));
    }

    /**
     * Same gating as showDialog (API 31 or higher, once per activity hash code), but tracked in
     * cacheEnableDialog and worded as a request to turn Bluetooth on.
     */
    public static void showEnableDialog(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            int hashCode = activity.hashCode();
            boolean isRequested = cacheEnableDialog.containsKey(hashCode) ? cacheEnableDialog.get(hashCode) : false;//没有显示过再显示
            if (isRequested) {
                Log.logger().error("BluetoothAdapterTool showEnableDialog already showed once, can't show again.");
                return;
            }
            Log.logger().error("BluetoothAdapterTool showEnableDialog");

            SinglePermissionDialog dialog = new SinglePermissionDialog(activity);
            dialog.show();
            cacheEnableDialog.put(hashCode, true);

            dialog.setTitle("蓝牙开关未开启");
            dialog.setDescription("请开启手机蓝牙，用于搜索添加您的设备");
            dialog.setCancelText("取消");
            dialog.setAgreeText("去开启");
            dialog.setDialogClickListener(new DialogClickListener() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onAgreeClick() {
                    // Agree opens the system Bluetooth settings so the user can switch Bluetooth
                    // on.
                    jumpSystemBle(activity);
                }
            });
        } else {
            Log.logger().error("BluetoothAdapterTool showEnableDialog Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        }
    }

    /**
     * Opens the Bluetooth settings screen from the given activity; if starting it throws, for
     * instance when no activity handles that action, it falls back to the general settings screen.
     */
    public static void jumpSystemBle( Activity activity) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
            Log.logger().error("BluetoothAdapterTool jumpSystemBle error", e);
        }
    }

    /**
     * Matches only the exact runtime class name; a null activity yields false.
     */
    private static boolean isTargetActivity(Activity activity,String clazzName) {
        if (activity != null && TextUtils.equals(activity.getClass().getName(), clazzName)) {
            return true;
        }else{
            return false;
        }
    }
}
