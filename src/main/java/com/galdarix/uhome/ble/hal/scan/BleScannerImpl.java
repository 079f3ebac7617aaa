/*
 * Runs the platform BLE scan and sorts each advertisement it sees. One lazily created instance
 * owns a fixed low-latency ScanSettings and a single ScanCallback, so stopNativeScan ends the scan
 * that startNativeScan began. Records with provisioning or proxy service data go to
 * MeshScannerManager; other records reach postFound only when the native check accepts them. Both
 * kinds are delivered on the SerialExecutor thread, and device addresses are cached by hash code
 * until the scan is stopped.
 */
package com.galdarix.uhome.ble.hal.scan;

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
import com.galdarix.uhome.ble.hal.jni.BleHalDispatcher;
import com.galdarix.uhome.mesh.api.MeshScannerManager;
import com.galdarix.uhome.mesh.api.ScanType;
import com.galdarix.uhome.mesh.api.model.ScanResultWrapper;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;

import java.util.List;

public class BleScannerImpl extends BaseBleScanner {

    private static final int markByte0 = 0x55;
    private static final int markByte1 = 0x2B;
    private static final int reservedCode = 0x0929;
    private static final String namePattern = "^C(11|38|hipsea-BLE)|(CFC-0[1-5])$";
    private static final ParcelUuid uhomeServiceUuid = ParcelUuid.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final ParcelUuid uhomeProvUuid = ParcelUuid.fromString("00001827-0000-1000-8000-00805f9b34fb");
    private static final ParcelUuid uhomeProxyUuid = ParcelUuid.fromString("00001828-0000-1000-8000-00805f9b34fb");
    /**
     * Shared by the whole class. Every entry counts as 52 against a budget of 26624, so 26624 / 52
     * = 512 addresses fit before the least recently used one is evicted.
     */
    private static final LruCache<Integer, String> addressCache = new LruCache<Integer, String>(
            26624) {
        @Override
        protected int sizeOf(Integer key, String value) {
            return entrySize(key, value);
        }

        protected int entrySize(Integer key, String value) {
            return 52;
        }
    };
    private final ScanSettings scanSettings;
    /**
     * One instance for the scanner's lifetime, because stopScan must receive the same callback
     * object that startScan got for the running scan to stop.
     */
    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // may recover if error 1(already started)
            if (ScanCallback.SCAN_FAILED_ALREADY_STARTED == errorCode) {
                // stop and then start the scanning.
                stopNativeScan();
                startNativeScan();
            } else {
                // Every other platform error code is reported unchanged through postStartFail.
                postStartFail(errorCode);
            }
        }

        void handleResult(ScanResult result) {
            // if bluetooth disabled, return
            if (!BluetoothUtils.isBluetoothIsEnable()) {
                return;
            }
            if (result == null) {
                uSDKLogger.d("postScanResult: result is null");
                return;
            }
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord == null) {
                uSDKLogger.d("postScanResult: record is null");
                return;
            }
            // Order matters: provisioning data is checked before proxy data, so a record carrying
            // both is reported as PROV. Only records with neither reach the native device check.
            if (hasServiceData(scanRecord, uhomeProvUuid)) {
                // 配网包实体
                postMeshFound(new ScanResultWrapper(result, ScanType.PROV));
            } else if (hasServiceData(scanRecord, uhomeProxyUuid)) {
                // 代理包实体
                postMeshFound(new ScanResultWrapper(result, ScanType.PROXY));
            } else {
                // 普通包实体
                postScanResult(result, scanRecord);
            }
        }
    };

    private BleScannerImpl() {
        // Built once and reused for every start. CALLBACK_TYPE_ALL_MATCHES is set only on API 23
        // and up, where setCallbackType exists.
        ScanSettings.Builder builder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        }
        scanSettings = builder.build();
    }

    public static BleScanner getInstance() {
        // The holder class defers construction to the first call, and class initialisation makes
        // that creation happen once even across threads.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Asks BleHalDispatcher to judge the advertised name together with the raw record bytes. Only
     * a return of 0 counts as a match, and a missing record is rejected without the call.
     */
    public static boolean isUHomeDevice(ScanResult result) {
        // get the records
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            uSDKLogger.d("postScanResult record is null");
            return false;
        }

        // name rule
        String deviceName = scanRecord.getDeviceName();
        return BleHalDispatcher.getInstance().checkDevice(deviceName, scanRecord.getBytes()) == 0;
    }

    /**
     * A cheaper test with no native call: it reads the service data under uhomeServiceUuid and
     * checks its first two bytes.
     */
    public static boolean isUHomeDeviceCoarse(ScanRecord record) {
        if (record == null) {
            uSDKLogger.w("isUHomeDeviceCoarse record is null!");
            return false;
        }
        // service data
        byte[] data = getServiceData(record, uhomeServiceUuid);
        return matchesUHomeMark(data);
    }

    private void postScanResult(ScanResult result, ScanRecord record) {
        // judge U+
        if (!isUHomeDevice(result)) {
            return;
        }
        // The address is resolved on the scan callback thread, while name, RSSI and record bytes
        // are read inside the lambda when SerialExecutor runs it.
        String address = getDeviceAddress(result.getDevice());
        SerialExecutor.getInstance().dispatchToThread(() -> postFound(address, record.getDeviceName(), result.getRssi(), record.getBytes()));
    }

    /**
     * Calls getAddress only when the cache has no entry or a blank entry for the device's hash
     * code, then stores the result. A repeat advertisement from a device with the same hash code
     * is served from the cache.
     */
    private String getDeviceAddress(BluetoothDevice device) {
        int deviceHashCode = device.hashCode();
        LruCache<Integer, String> cache = addressCache;
        String address = cache.get(deviceHashCode);
        if (StringUtil.isNullOrBlank(address)) {
            address = device.getAddress();
            cache.put(deviceHashCode, address);
            uSDKLogger.d("device<%d> address = %s, invoke device.getAddress()", deviceHashCode, address);
        }
        return address;
    }

    private void clearAddressCache() {
        LruCache<Integer, String> cache = addressCache;
        if (cache.size() == 0) {
            return;
        }
        cache.evictAll();
    }

    private void postMeshFound(ScanResultWrapper wrapper) {
        SerialExecutor.getInstance().dispatchToThread(() -> MeshScannerManager.getInstance().postFound(wrapper));
    }

    /**
     * 检查是否包含指定的服务UUID对应的服务数据
     *
     * @param scanRecord 扫描包（不能为null）
     * @param serviceUuid 要检查的服务UUID
     * @return 是否非空
     */
    private boolean hasServiceData(ScanRecord scanRecord, ParcelUuid serviceUuid) {
        // A null array and a zero-length array both count as absent, so an empty service-data
        // field does not send a packet down the mesh path.
        return hasData(getServiceData(scanRecord, serviceUuid));
    }

    private boolean hasData(byte[] data) {
        return data != null && data.length > 0;
    }

    /**
     * Any exception from the lookup is swallowed and turned into null, which callers treat the
     * same as missing data.
     */
    private static byte[] getServiceData(ScanRecord scanRecord, ParcelUuid serviceUuid) {
        try {
            return scanRecord.getServiceData(serviceUuid);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static byte[] getManufacturerData(ScanRecord scanRecord, int manufacturerId) {
        try {
            return scanRecord.getManufacturerSpecificData(manufacturerId);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 检查给定的service data是否包含设备标志
     *
     * @param data service data
     * @return {@code true} if the given service data contains the service data mark
     */
    private static boolean matchesUHomeMark(byte[] data) {
        // Needs at least two bytes. Since 0x55 and 0x2B are below 0x80, comparing the int
        // constants with sign-extended bytes still works. For example, {0x55, 0x2B, 0x01} gives
        // true and {0x55} gives false.
        if (data == null) {
            return false;
        }
        if (data.length < 2) {
            return false;
        }
        return markByte0 == data[0] && markByte1 == data[1];
    }

    private static boolean isAcceptableName(String name) {
        if (StringUtil.isBlank(name)) {
            return true;
        }
        return name.matches(namePattern);
    }

    @Override
    protected int startNativeScan() {
        uSDKLogger.d("BLE", "HAL", "BleScannerImplLP startScanInternal");
        BluetoothAdapter adapter = BluetoothUtils.getBluetoothAdapter();
        if (adapter == null) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal, adapter is null");
            return -1;
        }
        setBluetoothState(BluetoothUtils.getBluetoothState());
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal, bt stop!");
            return 1;
        }
        Context context = SDKRuntime.getInstance().getContext();
        if (!AndroidDeviceUtil.isLocationEnable(context)) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal, location service disabled!");
            return 2;
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // BLUETOOTH_SCAN is checked only when both the app's target SDK and the running system are
        // S or newer. For example, an app targeting S on an older device skips this check.
        if (targetSdkVersion >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !AndroidDeviceUtil.checkPermissions(context, Manifest.permission.BLUETOOTH_SCAN)) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal, BLUETOOTH_SCAN is denied!");
            return 3;
        }
        if (!AndroidDeviceUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal, location permission is denied!");
            return 4;
        }

        try {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner == null) {
                uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal,scanner is null");
                return -2;
            }
            // Filters are null, so every advertisement reaches the callback and is sorted in
            // handleResult. A SecurityException rethrown by the wrapper ends up as -3.
            BleScanLancetHook.startScanHook(scanner, null, scanSettings, scanCallback);
        } catch (Exception e) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP startScanInternal failed , %s", e.getMessage());
            return -3;
        }
        uSDKLogger.d("BLE", "HAL", "BleScannerImplLP startScanInternal success !");
        return 0;
    }

    @Override
    protected boolean stopNativeScan() {
        uSDKLogger.d("BLE", "HAL", "BleScannerImplLP stopScanInternal");
        BluetoothAdapter adapter = BluetoothUtils.getBluetoothAdapter();
        if (adapter == null) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP stopScanInternal,adapter is null");
            return false;
        }
        setBluetoothState(BluetoothUtils.getBluetoothState());
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP stopScanInternal, bt stop!");
            return true;
        }
        try {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner == null) {
                uSDKLogger.e("BLE", "HAL", "BleScannerImplLP stopScanInternal,scanner is null");
                return false;
            }
            // The finally block clears the address cache after this call, whether it succeeds or
            // throws, and also when the scanner is null. The earlier returns for a missing adapter
            // or disabled Bluetooth leave the cache as it is.
            scanner.stopScan(scanCallback);
        } catch (Exception e) {
            uSDKLogger.e("BLE", "HAL", "BleScannerImplLP stopScanInternal failed , %s", e.getMessage());
            return false;
        } finally {
            // empty cache
            clearAddressCache();
        }
        uSDKLogger.d("BLE", "HAL", "BleScannerImplLP stopScanInternal success !");
        return true;
    }

    private static boolean isNonNull(byte[] data) {
        return data != null;
    }

    private static class InstanceHolder {
        private static final BleScannerImpl INSTANCE = new BleScannerImpl();
    }

}
