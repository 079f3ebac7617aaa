/*
 * Bridges the DeviceScanManager search engine to app-facing listeners. One lazily created instance
 * registers itself with the manager and receives device add, update, delete and signal-level
 * events. It wraps each UHomeDeviceInfo in a new ConfigurableDevice and hands it first to the
 * primary listener and then to each listener in the list. Permission and disabled-function reports
 * reach listeners at most once per Permission until a stop resets the latches, and a start is
 * refused while the V2 scanner is scanning.
 */
package com.galdarix.uhome.usdk.scanner;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.search.api.DeviceScanManager;
import com.galdarix.uhome.search.api.DeviceSearchListener2;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceScanner implements DeviceSearchListener2, SearchErrorCodes {

    private static class InstanceHolder {
        private static final DeviceScanner INSTANCE = new DeviceScanner();
    }

    public static DeviceScanner getSingleInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Primary listener, replaced rather than added by setListener, and volatile so event threads
     * see the latest value; when null, handlers log and skip it.
     */
    private volatile IDeviceScannerListener listener;

    private ScannerListener permissionListener;

    /**
     * Extra listeners notified after the primary one; copy-on-write lets add and remove run while
     * a loop is delivering an event.
     */
    private List<IDeviceScannerListener> deviceScannerListenerList = new CopyOnWriteArrayList<>();

    /**
     * One flag per Permission, indexed by its ordinal; true means that permission was already
     * reported in the current scan session.
     */
    private final boolean[] mLatchCtl = new boolean[7];

    private final DeviceScanManager scannerManager;

    /**
     * Events start flowing to this object as soon as the singleton is first obtained, because
     * registration happens here.
     */
    private DeviceScanner() {
        scannerManager = DeviceScanManager.getInstance();
        scannerManager.registerListener(this);
        scannerManager.registerStateListener(uSDKDeviceManager.getSingleInstance().getMeshHandler());
    }

    @Override
    public final void onDeviceAdd(UHomeDeviceInfo device) {
        uSDKLogger.d("SEARCH", "SCA", "onDeviceAdd %s %s %s", device, device.getQCDeviceInfo(), device.getConfigurableInfo());
        // A fresh wrapper is built per event, so listeners get a new ConfigurableDevice object
        // each time, even for the same device.
        ConfigurableDevice dev = new ConfigurableDevice(device);
        // There is no try block on this path, so an exception from a listener reaches the caller
        // and skips the listeners after it.
        if (listener != null) {
            listener.onDeviceAdd(dev);
        } else {
            uSDKLogger.w("SEARCH", "SCA", "onDeviceAdd listener is null,so give up");
        }

        for(IDeviceScannerListener l:deviceScannerListenerList){
            l.onDeviceAdd(dev);
        }
    }

    @Override
    public final void onDeviceUpdate(UHomeDeviceInfo device) {
        uSDKLogger.d("SEARCH", "SCA", "onDeviceUpdate %s %s %s", device, device.getQCDeviceInfo(), device.getConfigurableInfo());

        try {
            ConfigurableDevice dev = new ConfigurableDevice(device);

            if (listener != null) {
                listener.onDeviceUpdate(dev);
            } else {
                uSDKLogger.d("SEARCH", "SCA", "onDeviceUpdate listener is null,so give up");
            }

            for(IDeviceScannerListener l:deviceScannerListenerList){
                l.onDeviceUpdate(dev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDeviceDel(UHomeDeviceInfo device, int reason) {
        uSDKLogger.d("SEARCH", "SCA", "onDeviceDel reason %d %s %s %s", reason, device, device.getQCDeviceInfo(), device.getConfigurableInfo());
        // Built outside the try, so only exceptions thrown by listeners are caught here; one
        // throwing listener still ends delivery to the rest.
        ConfigurableDevice dev = new ConfigurableDevice(device);
        try {
            if (listener != null) {
                listener.onDeviceRemove(dev);
            } else {
                uSDKLogger.w("SEARCH", "SCA", "onDeviceDel listener is null,so give up");
            }

            for(IDeviceScannerListener l:deviceScannerListenerList){
                l.onDeviceRemove(dev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBLESignalLevelChanged(UHomeDeviceInfo device, int level) {
        uSDKLogger.d("SEARCH", "SCA", "onBLESignalLevelChanged %s %d %s", device, level, device.getConfigurableInfo());

        // The primary listener only sees a plain update; listeners in the list get the update
        // followed by the level itself, and the QC variant below routes the same way.
        try {
            ConfigurableDevice dev = new ConfigurableDevice(device);
            if (listener != null) {
                listener.onDeviceUpdate(dev);
            } else {
                uSDKLogger.d("SEARCH", "SCA", "onDeviceUpdate listener is null,so give up");
            }

            for(IDeviceScannerListener l:deviceScannerListenerList){
                l.onDeviceUpdate(dev);
                l.onBLESignalLevelChanged(dev,level);
            }
        } catch (Exception e) {
            uSDKLogger.e("onBLESignalLevelChanged error",e);
        }
    }

    @Override
    public void onQCBLESignalLevelChanged(UHomeDeviceInfo device, int level) {
        uSDKLogger.d("SEARCH", "SCA", "onQCBLESignalLevelChanged %s %d %s", device, level, device.getQCDeviceInfo());

        try {
            ConfigurableDevice dev = new ConfigurableDevice(device);
            if (listener != null) {
                listener.onDeviceUpdate(dev);
            } else {
                uSDKLogger.d("SEARCH", "SCA", "onDeviceUpdate listener is null,so give up");
            }

            for(IDeviceScannerListener l:deviceScannerListenerList){
                l.onDeviceUpdate(dev);
                l.onQCBLESignalLevelChanged(dev,level);
            }
        } catch (Exception e) {
            uSDKLogger.e("onQCBLESignalLevelChanged error",e);
        }
    }

    public void setListener(IDeviceScannerListener listener) {
        uSDKLogger.d("SEARCH", "SCA", "IDeviceScannerListener set to %s", listener);
        this.listener = listener;
    }


    /**
     * Duplicates are allowed: a listener added twice is notified twice, and remove drops one
     * occurrence.
     */
    public void addDeviceScannerListener(IDeviceScannerListener listener) {
        deviceScannerListenerList.add(listener);
    }

    public void removeDeviceScannerListener(IDeviceScannerListener listener) {
        deviceScannerListenerList.remove(listener);
    }

    @Deprecated
    public void setScannerListener(ScannerListener listener) {
        this.permissionListener = (ScannerListener) CallbackCaller.makeProxyCallback(listener, ScannerListener.class);
    }

    public ArrayList<ConfigurableDevice> getConfigurableDevices() {
        // Builds a new list on each call, one ConfigurableDevice per device the manager currently
        // holds.
        return ListUtil.transform(DeviceScanManager.getInstance().getDevices(), ConfigurableDevice::new);
    }

    public void startScanConfigurableDevice(IuSDKCallback callback) {
        uSDKLogger.d("SEARCH", "SCA", "startScanConfigurableDevice");
        // Only one scanner may run: if the V2 scanner is active, the callback gets
        // ERR_USDK_OTHER_SCANNER_STARTING and no search starts.
        if (DeviceScannerV2Impl.open().isScanning()) {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.ERR_USDK_OTHER_SCANNER_STARTING));
            }
            return;
        }

        // The manager's integer result code becomes a uSDK error constant; with a null callback
        // the result is dropped.
        scannerManager.startSearch(this, ec -> {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(ec));
            }
        });
    }

    @Override
    public void permissionInvalid(int permission) {
        type2Permission(permission);
    }

    @Override
    public void funDisable(int func) {
        type2Permission(func);
    }

    /**
     * Example: a report whose Permission has ordinal 2 sets mLatchCtl[2], and a repeat is ignored
     * until stopScanConfigurableDevice clears the array. Codes that Permission.of maps to null are
     * dropped.
     */
    private void type2Permission(int revoked) {
        Permission permission = Permission.of(revoked);
        if (permission == null) {
            return;
        }

        // each permission is reported only once until scanning is stopped
        if (!mLatchCtl[permission.ordinal()]) {
            mLatchCtl[permission.ordinal()] = true;

            // The legacy listener is called on the current thread; the new-style listeners are
            // reached later through UIPoster.
            onPermissionInvalidOld(permission);
            onPermissionInvalidNew(permission);
        }
    }

    private void onPermissionInvalidOld(Permission permission) {
        if(permissionListener != null){
            permissionListener.onPermissionInvalid(permission);
        }
    }

    private void onPermissionInvalidNew(Permission permission){
        // Listener fields are read when the posted task runs, so a listener changed in between
        // decides who receives it.
        UIPoster.getInstance().post(() -> {
            uSDKLogger.d("SEARCH", "SCA", "onPermissionInvalid %s", permission);
            if (listener != null) {
                listener.onPermissionInvalid(permission);
            } else {
                uSDKLogger.d("SEARCH", "SCA", "onPermissionInvalid listener is null, so give up");
            }

            for(IDeviceScannerListener l:deviceScannerListenerList){
                l.onPermissionInvalid(permission);
            }
        });
    }


    public void stopScanConfigurableDevice(IuSDKCallback callback) {
        // Clearing the latches first lets every permission be reported again in the next session,
        // whatever the stop result.
        Arrays.fill(mLatchCtl, false);

        uSDKLogger.d("SEARCH", "SCA", "stopScanConfigurableDevice ");
        scannerManager.stopSearch(ec -> {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(ec));
            }
        });
    }

    /**
     * All four constants are zero and setFeature ignores its argument, so they select nothing.
     */
    @Deprecated
    public static final int DEFAULT = 0;
    @Deprecated
    public static final int WIFI_SCAN = 0;
    @Deprecated
    public static final int HI_ROUTER_SCAN = 0;
    @Deprecated
    public static final int BLE_SCAN = 0;


    @Deprecated
    public void setFeature(int feature) {
        uSDKLogger.w("call Deprecated fun<setFeature>");
    }

    @Deprecated
    public void enableSoftapScan(boolean enable) {
        DeviceScanManager.getInstance().setDiscovering(enable);
    }

}
