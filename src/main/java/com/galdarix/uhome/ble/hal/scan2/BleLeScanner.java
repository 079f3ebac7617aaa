/*
 * Runs an unfiltered low-latency Android BLE scan and sorts each advertisement into one of two
 * paths. Results carrying non-empty service data under provUuid or proxyUuid are wrapped with the
 * matching ScanType and posted to MeshScannerManager. Everything else must pass isUHomeScanResult,
 * and is then reported through the inherited postFound with its address, name, RSSI and raw record
 * bytes. Both posts run on the SerialExecutor thread. Device addresses are memoized in a shared
 * LruCache that stopNativeScan clears.
 */
package com.galdarix.uhome.ble.hal.scan2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.LruCache;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.mesh.api.MeshScannerManager;
import com.galdarix.uhome.mesh.api.ScanType;
import com.galdarix.uhome.mesh.api.model.ScanResultWrapper;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;

import java.util.List;

public class BleLeScanner extends BleScanner {

    private static final ParcelUuid uhomeUuid = ParcelUuid.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final ParcelUuid provUuid = ParcelUuid.fromString("00001827-0000-1000-8000-00805f9b34fb");
    private static final ParcelUuid proxyUuid = ParcelUuid.fromString("00001828-0000-1000-8000-00805f9b34fb");

    /**
     * Capacity works out to 512 entries. The limit is 256 * 70 = 17920 units and every entry is
     * sized 35, so 17920 / 35 = 512, and a 513th put evicts the least recently used device.
     */
    private static final LruCache<BluetoothDevice, String> addressCache = new LruCache<BluetoothDevice, String>(256 * 70) {
        @Override
        protected int sizeOf(BluetoothDevice key, String value) {
            return entrySize(key, value);
        }

        protected int entrySize(BluetoothDevice key, String value) {
            return 35;
        }
    };

    private final ScanSettings scanSettings;

    /**
     * CALLBACK_TYPE_ALL_MATCHES is set only on API 23 and above, where
     * ScanSettings.Builder.setCallbackType exists; older devices keep the builder default.
     */
    BleLeScanner() {
        ScanSettings.Builder builder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        }
        this.scanSettings = builder.build();
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int i, ScanResult result) {
            handleScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult scanResult : results) {
                handleScanResult(scanResult);
            }
        }

        // SCAN_FAILED_ALREADY_STARTED triggers a stop followed by a fresh start, and both return
        // values are ignored. Any other code is reported through postStartFail.
        @Override
        public void onScanFailed(int errorCode) {
            if (SCAN_FAILED_ALREADY_STARTED == errorCode) {
                stopNativeScan();
                startNativeScan();
            } else {
                postStartFail(errorCode);
            }
        }

        // Drops null results and null records. Provisioning data is checked before proxy data, so
        // a record carrying both is posted as PROV. Records with neither go to the uHome filter in
        // dispatchScanResult.
        void handleScanResult(ScanResult result) {
            if (null == result) {
                uSDKLogger.d("postScanResult: result is null");
                return;
            }
            ScanRecord record = result.getScanRecord();
            if (null == record) {
                uSDKLogger.d("postScanResult: record is null");
                return;
            }
            if (hasServiceData(record, provUuid)) {
                postFound4(new ScanResultWrapper(result, ScanType.PROV));
            } else if (hasServiceData(record, proxyUuid)) {
                postFound4(new ScanResultWrapper(result, ScanType.PROXY));
            } else {
                dispatchScanResult(result, record);
            }
        }
    };

    /**
     * Used with String.matches, so the whole name must match. "C11", "C38", "Chipsea-BLE" and
     * "CFC-01" to "CFC-05" pass, while "C11X" or "CFC-06" do not.
     */
    private static final String nameFilterRegex = "^C(11|38|hipsea-BLE)|(CFC-0[1-5])$";

    /**
     * These are compared with signed Java bytes. Both values are below 0x80, so the comparison in
     * hasUHomeHeader works without masking.
     */
    private static final int headerByte0 = 0x55;
    private static final int headerByte1 = 0x2b;
    private static final int manufacturerId = 2345;

    /**
     * Returns true if any of three tests passes: the uhomeUuid service data starts with 0x55 0x2b,
     * manufacturer data for id 2345 exists (even if empty), or the name is blank or matches
     * nameFilterRegex. A blank name is enough by itself, so an unnamed advertisement passes.
     * result must be non-null.
     */
    public static boolean isUHomeScanResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (null == record) {
            uSDKLogger.d("postScanResult record is null");
            return false;
        }
        String name = record.getDeviceName();
        return hasUHomeHeader(getServiceData(record, uhomeUuid)) ||
                hasData(getManufacturerData(record, manufacturerId)) ||
                isUHomeName(name);
    }

    /**
     * A stricter check than isUHomeScanResult: only the service-data header counts, and the name
     * and manufacturer data are ignored.
     */
    public static boolean isUHomeRecord(ScanRecord record) {
        if (null == record) {
            uSDKLogger.w("isUHomeDeviceCoarse record is null!");
            return false;
        }
        return hasUHomeHeader(getServiceData(record, uhomeUuid));
    }

    /**
     * The address is resolved on the callback thread before dispatch. result and record are
     * captured by the lambda and read on the executor thread.
     */
    private void dispatchScanResult(ScanResult result, ScanRecord record) {
        //过滤是否我们的uhome device。
        if (!BleLeScanner.isUHomeScanResult(result)) {
            return;
        }
        final String address = this.getDeviceAddress(result.getDevice());
        SerialExecutor.getInstance().dispatchToThread(() -> this.postFound(
                address, record.getDeviceName(), result.getRssi(), record.getBytes()));
    }

    /**
     * A missing or blank cached value triggers device.getAddress() and stores the result, so later
     * results for the same device skip that call until the cache is cleared or evicts the entry.
     */
    private String getDeviceAddress(BluetoothDevice device) {
        String address = addressCache.get(device);
        if (StringUtil.isNullOrBlank(address)) {
            address = device.getAddress();
            uSDKLogger.d("device<%d> address = %s, invoke device.getAddress()",
                    device.hashCode(), address);
            addressCache.put(device, address);
        }
        return address;
    }

    /**
     * Skips evictAll when the cache is already empty.
     */
    private void clearCallback() {
        if (addressCache.size() == 0) {
            //优化无用的清理
            return;
        }
        addressCache.evictAll();
    }

    private void postFound4(ScanResultWrapper result) {
        SerialExecutor.getInstance().dispatchToThread(() -> MeshScannerManager.getInstance().postFound(result));
    }

    /**
     * Requires a non-empty array, whereas hasData accepts a zero-length one. Empty mesh service
     * data therefore does not route a result to the mesh path.
     */
    private boolean hasServiceData(ScanRecord record, ParcelUuid uuid) {
        return isNonEmpty(getServiceData(record, uuid));
    }

    private boolean isNonEmpty(byte[] data) {
        return data != null && data.length > 0;
    }

    private static boolean hasData(byte[] data) {
        return (data != null);
    }

    /**
     * Any exception from the platform lookup is treated as absent data, which every caller reads
     * as a failed test.
     */
    private static byte[] getServiceData(ScanRecord record, ParcelUuid uuid) {
        try {
            return record.getServiceData(uuid);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] getManufacturerData(ScanRecord record, int id) {
        try {
            return record.getManufacturerSpecificData(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Needs at least two bytes: e.g. {0x55, 0x2b, ...} passes, while {0x55} or null fails.
     */
    private static boolean hasUHomeHeader(byte[] data) {
        if (data == null) return false;
        if (data.length < 2) return false;
        return headerByte0 == data[0] && headerByte1 == data[1];
    }

    /**
     * A blank name counts as a match before the regex is tried.
     */
    private static boolean isUHomeName(String name) {
        if (StringUtil.isBlank(name)) return true;
        return name.matches(nameFilterRegex);
    }

    /**
     * Returns false at the first failed precondition, checked in this order: adapter, Bluetooth
     * enabled, location service, fine-location permission, scanner. The Bluetooth state is
     * recorded via setBluetoothState before the enabled check. Filters are null, so every
     * advertisement reaches scanCallback and filtering happens there. Any exception from the
     * start, including one rethrown by BluetoothScanHook, yields false.
     */
    @Override
    protected boolean startNativeScan() {
        uSDKLogger.d("BLE", "HAL", "BleScannerImplLP startScanInternal");
        BluetoothAdapter bluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
        if (null == bluetoothAdapter) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal, adapter is null");
            return false;
        }
        this.setBluetoothState(BluetoothUtils.getBluetoothState());
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal, bt stop!");
            return false;
        }
        Context context = SDKRuntime.getInstance().getContext();
        if (!AndroidDeviceUtil.isLocationEnable(context)) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal, location service disabled!");
            return false;
        }
        boolean accessFineLocationPermissionEnabled = AndroidDeviceUtil.checkPermissions(
                context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!accessFineLocationPermissionEnabled) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal, location permission is denied!");
            return false;
        }
        try {
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (null == bluetoothLeScanner) {
                uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal,scanner is null");
                return false;
            }
            BluetoothScanHook.startScanProxy(bluetoothLeScanner, null, scanSettings, scanCallback);
        } catch (Exception e) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal failed , %s", e.getMessage());
            return false;
        }
        uSDKLogger.d("BLE", "HAL", "BleScannerImplLP startScanInternal success !");
        return true;
    }

    /**
     * With Bluetooth off, this returns true without calling stopScan. The finally block clears the
     * address cache after stopScan, after an exception or after a null scanner, but the early
     * returns before the try leave the cache intact.
     */
    @Override
    protected boolean stopNativeScan() {
        uSDKLogger.d("BLE", "HAL", "BleScannerImplLP stopScanInternal");
        BluetoothAdapter bluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
        if (null == bluetoothAdapter) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP stopScanInternal,adapter is null");
            return false;
        }
        this.setBluetoothState(BluetoothUtils.getBluetoothState());
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP stopScanInternal, bt stop!");
            return true;
        }
        try {
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (null == bluetoothLeScanner) {
                uSDKLogger.e("BLE", "HAL", "BleScannerImplLP stopScanInternal,scanner is null");
                return false;
            }
            bluetoothLeScanner.stopScan(scanCallback);
        } catch (Exception e) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP stopScanInternal failed , %s", e.getMessage());
            return false;
        } finally {
            clearCallback();
        }
        uSDKLogger.d("BLE", "HAL", "BleScannerImplLP stopScanInternal success !");
        return true;
    }

}
