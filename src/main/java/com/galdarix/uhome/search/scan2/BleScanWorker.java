/*
 * BLE scan worker that drives search type 2 of SearchManager2. Before starting it checks
 * Bluetooth, the location service and the fine-location permission, and reports each failure to
 * the controller. The start is skipped when a type-2 search is already running, and the stop is
 * skipped while BleSearchManager is control scanning; both of these cases report success. Integer
 * results are turned into uSDKError by ErrorUtil.ret2Error.
 */
package com.galdarix.uhome.search.scan2;

import android.Manifest;
import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.uhome.ble.hal.jni.BleHalDispatcher;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.service.BleSearchManager;
import com.galdarix.uhome.search.service.SearchManager2;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class BleScanWorker extends AbstractScanWorker {

    private final SearchManager2 scanService;

    public BleScanWorker(SearchErrorCodes controller) {
        super(controller);
        // Initializes the BLE HAL dispatcher singleton before any search is started through this
        // worker.
        BleHalDispatcher.getInstance().init();
        this.scanService = SearchManager2.getInstance();
    }

    @Override
    protected boolean checkEnvironment() {
        boolean reply = false;
        // None of the three checks returns early, so every failing condition is reported to the
        // controller in the same call. Any one of them makes the result true.
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("BleV2 search: adapter is off!");
            controller.funDisable(10);
            reply = true;
        }
        Context context = SDKRuntime.getInstance().getContext();
        if (!AndroidDeviceUtil.isLocationEnable(context)) {
            uSDKLogger.w("SEARCH", "BLE", "BleV2 search: location service disabled!", new Object[0]);
            controller.funDisable(30);
            reply = true;
        }
        if (!AndroidDeviceUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            uSDKLogger.w("SEARCH", "BLE", "BleV2 search: location permission is denied!", new Object[0]);
            controller.permissionInvalid(11);
            reply = true;
        }
        return reply;
    }

    @Override
    protected uSDKError checkParams() {
        return null;
    }

    @Override
    protected uSDKError doStart() {
        if (scanService.isType2Searching()) {
            return uSDKError.RET_USDK_OK;
        } else {
            return ErrorUtil.ret2Error(scanService.startSearch2(2));
        }
    }

    @Override
    protected uSDKError doStop() {
        // While control scanning is active, the type-2 search is left running. The stop is still
        // reported as OK, so the base class marks this worker stopped.
        if (BleSearchManager.getInstance().isControlScanning()) {
            return uSDKError.RET_USDK_OK;
        } else {
            return ErrorUtil.ret2Error(scanService.stopSearch2(2));
        }
    }

    @Override
    protected String getName() {
        return "BLE";
    }
}
