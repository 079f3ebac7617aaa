/*
 * Turns Bluetooth LE advertisements and soft-AP names that the host app has already scanned into
 * configurable-device reports, without starting a scan itself. Raw advertisement bytes are rebuilt
 * into a ScanRecord and checked by BleLeScanner. The record is then decoded by the native
 * BleHalDispatcher into a JSON message, mapped to a BleGbDeviceInfo and looked up through
 * DeviceFinder, whose result reaches the caller's listener wrapped in a ConfigurableDevice. A
 * failure at any step ends the chain with a failure callback. One shared instance comes from a
 * holder class, and setSDKInfo writes app credentials into the process-wide SDKRuntime.
 */
package com.galdarix.uhome.usdk.scanner;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.ble.hal.jni.BleHalDispatcher;
import com.galdarix.uhome.ble.hal.scan2.BleLeScanner;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.dispatch.DeviceFinder;
import com.galdarix.uhome.search.dispatch.ScanItem;
import com.galdarix.uhome.search.dispatch.ScanRoute;
import com.galdarix.uhome.search.json.notify.BleGbDeviceAddNotify;
import com.galdarix.uhome.search.service.entity.BleGbDeviceInfo;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKStartOptions;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.lang.reflect.Method;

class PassiveScannerImpl implements DevicePassiveScanner {

    private static final String TAG = "PassiveScanner";

    /**
     * Returns the single instance, which the JVM creates once when SingletonHolder is first
     * initialised, so no locking is needed here.
     */
    static DevicePassiveScanner getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PassiveScannerImpl() {
        uSDKLogger.d("%s create and manager = %s", TAG, uSDKManager.getSingleInstance());
    }

    /**
     * SDK启动，需要使用该函数设置SDK启动相关参数，包括：
     * appId、appKey
     *
     * @param options start options.
     */
    @Override
    public uSDKError setSDKInfo(final uSDKStartOptions options) {
        // A null options object and a blank app ID or key all produce the same invalid-parameter
        // error.
        if (options == null) {
            return ErrorConst.ERR_USDK_INVALID_PARAM.toError();
        }

        if (StringUtil.isNullOrBlank(options.getAppID())
                || StringUtil.isNullOrBlank(options.getAppKey())) {
            return ErrorConst.ERR_USDK_INVALID_PARAM.toError();
        }

        // Both values are written only after both have passed the checks above, so a rejected call
        // leaves the previous ID and key in place together.
        SDKRuntime runtime = SDKRuntime.getInstance();
        runtime.setAppId(options.getAppID());
        runtime.setAppKey(options.getAppKey());

        return uSDKError.RET_USDK_OK;
    }

    @Override
    public boolean validateBleDevice(byte[] scanRecord) {
        // False covers both bytes that cannot be rebuilt into a ScanRecord (including null or
        // empty input) and a parsed record that is not recognised.
        ScanRecord record = parseScanRecord(scanRecord);
        if (record == null) {
            return false;
        }
        return validateBleDevice(record);
    }

    @Override
    public boolean validateBleDevice(ScanRecord scanRecord) {
        return BleLeScanner.isUHomeRecord(scanRecord);
    }

    @Override
    public void onBleScanResult(ScanResult scanResult,
                                ICallback<ConfigurableDevice> listener) {
        BluetoothDevice device = scanResult.getDevice();
        ScanRecord scanRecord = scanResult.getScanRecord();
        // A missing BluetoothDevice only gives an empty address; a missing ScanRecord is the one
        // case reported as an error.
        String scanAddr = (device != null) ? device.getAddress() : "";

        if (scanRecord == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("ScanRecord is null!");
            CallbackCaller.failure(listener, error);
            return;
        }

        dispatchScanResult(scanAddr, scanResult.getRssi(), scanRecord, listener);
    }

    @Override
    public void onBleScanResult(String address, int rssi,
                                byte[] scanRecord,
                                ICallback<ConfigurableDevice> listener) {
        // Empty input gets its own error description here, before parseScanRecord would also turn
        // it into null.
        if (scanRecord == null || scanRecord.length == 0) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("scanRecord raw data is null!");
            CallbackCaller.failure(listener, error);
            return;
        }

        // A non-empty array can still fail to parse, for example when the reflective call throws,
        // and that case gets a separate description.
        ScanRecord pScanRecord = parseScanRecord(scanRecord);
        if (pScanRecord == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("parseScanRecord result null!");
            CallbackCaller.failure(listener, error);
            return;
        }

        dispatchScanResult(address, rssi, pScanRecord, listener);
    }

    // Decoding must not run on the main thread.
    private void dispatchScanResult(String address, int rssi,
                                    ScanRecord scanRecord,
                                    ICallback<ConfigurableDevice> listener) {
        // On the main looper, decoding moves to a background task and the listener is called from
        // there. On any other thread it runs inline, so the listener may be called before
        // onBleScanResult returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            uSDKAsyncTask.execute(() -> decodeScanResult(address, rssi, scanRecord, listener));
        } else {
            decodeScanResult(address, rssi, scanRecord, listener);
        }
    }

    private void decodeScanResult(String address, int rssi,
                                  ScanRecord scanRecord,
                                  ICallback<ConfigurableDevice> listener) {

        // Both onBleScanResult overloads reach this point, so every result gets the uHome record
        // check. A record that fails it ends with a device-invalid error and is never decoded.
        if (!validateBleDevice(scanRecord)) {
            CallbackCaller.failure(listener, ErrorConst.ERR_USDK_DEVICE_INVALID.toError());
            return;
        }

        // The native decoder receives the address, advertised name, RSSI and the full raw record
        // bytes and returns a JSON string; a null or blank string is treated as a decode failure.
        String message = BleHalDispatcher.getInstance().decodeGbData(
                address, scanRecord.getDeviceName(), rssi, scanRecord.getBytes());
        if (StringUtil.isNullOrBlank(message)) {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            error.setDescription("Decode message error!");
            CallbackCaller.failure(listener, error);
            uSDKLogger.e("%s: decode message is null or blank!", TAG);
            return;
        }

        uSDKLogger.d("%s: decode message = %s", TAG, message);
        try {
            // The decoder output carries the real payload as a string under gb_decode_result, so
            // it is parsed twice: once to take that string out and again into
            // BleGbDeviceAddNotify. An exception in any of these steps is reported as a parse
            // error.
            String dec = JSON.parseObject(message).getString("gb_decode_result");
            BleGbDeviceAddNotify notify = JSON.parseObject(dec, BleGbDeviceAddNotify.class);
            BleGbDeviceInfo deviceInfo = BleGbDeviceInfo.fromNotify(notify);
            reportBleDevice(ScanRoute.BLE.toTarget(deviceInfo), listener);
        } catch (Exception exception) {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            error.setDescription("Parse message error!");
            CallbackCaller.failure(listener, error);
            uSDKLogger.e("%s: parsed message error %s", TAG, exception);
        }

    }

    /**
     * Looks up the decoded target on the BLE route. On success the UHomeDeviceInfo is wrapped in a
     * ConfigurableDevice, and on failure the error is passed to the listener unchanged.
     */
    private void reportBleDevice(ScanItem<?> target,
                                 ICallback<ConfigurableDevice> listener) {
        DeviceFinder.findByDiscovery(target,
                ScanRoute.BLE,
                new ICallback<UHomeDeviceInfo>() {
                    @Override
                    public void onSuccess(UHomeDeviceInfo info) {
                        reportDevice(info);
                    }

                    void reportDevice(UHomeDeviceInfo device) {
                        CallbackCaller.success(listener, new ConfigurableDevice(device));
                    }

                    @Override
                    public void onFailure(uSDKError e) {
                        CallbackCaller.onFailure(listener, e);
                    }
                });
    }

    @Override
    public boolean validateAPDevice(String apName, String apValue) {
        // Needs a non-blank value and an AP name that ApNameParser accepts as any soft-AP form.
        return StringUtil.isNotBlank(apValue)
                && ApNameParser.isAnySoftApName(apName);
    }

    @Override
    public void onApScanResult(String apName, String apValue,
                               ICallback<ConfigurableDevice> listener) {
        // Soft-AP results skip all local decoding: name and value go straight to DeviceFinder, and
        // the result is wrapped the same way as on the BLE path.
        DeviceFinder.findBySoftAp(apName, apValue, new ICallback<UHomeDeviceInfo>() {
            @Override
            public void onSuccess(UHomeDeviceInfo info) {
                reportDevice(info);
            }

            void reportDevice(UHomeDeviceInfo device) {
                CallbackCaller.success(listener, new ConfigurableDevice(device));
            }

            @Override
            public void onFailure(uSDKError e) {
                CallbackCaller.onFailure(listener, e);
            }
        });
    }

    // ScanRecord.parseFromBytes is hidden, so it is reached by reflection.
    static ScanRecord parseScanRecord(byte[] rawData) {
        // Null and empty input return null without attempting reflection.
        if (rawData == null || rawData.length == 0) {
            return null;
        }

        ScanRecord scanRecord;
        try {
            // parseFromBytes is static, so invoke takes null as its receiver. Any lookup or
            // invocation failure is logged and becomes null, the same result as empty input.
            Method parseRecord = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            scanRecord = (ScanRecord) parseRecord.invoke(null, rawData);
        } catch (Exception e) {
            uSDKLogger.e("%s: parseScanRecord error %s", TAG, e);
            scanRecord = null;
        }

        return scanRecord;
    }

    private static class SingletonHolder {

        private static final PassiveScannerImpl INSTANCE =
                new PassiveScannerImpl();
    }
}
