/*
 * Keeps one process-wide registry of Bluetooth Low Energy state and turns Android scan and GATT
 * events into JSON results for UpJsonResultCallback callers. Each request (scan, connect,
 * discover, read, write, notify) stores its callback in a map keyed by device address or by
 * characteristic UUID string. It then starts the operation through the adapter provider or a
 * cached BluetoothGattProvider, and the matching BleScanCallback or BleGattCallback method below
 * later looks that callback up and answers it. Connected providers and discovered service lists
 * are cached per address, so a device must be connected and its services discovered or cached
 * before reading, writing or subscribing. Scan results fill a device cache that is pushed to list
 * listeners through a sampling stream at most once per second.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import com.galdarix.uhome.uplus.plugin.basecore.UpJsonResultCallback;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleDeviceListChangeListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleGattCallback;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleScanCallback;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.BleStateChangeListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.CharacteristicChangeListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.model.WriteValueParameter;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothGattProvider;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.receiver.BluetoothStateBroadcastReceive;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.util.Hex;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.util.ResultCallbackUtil;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single instance is itself the scan and GATT listener handed to the adapter provider, so
 * asynchronous events for every device arrive at the overridden methods of this one object.
 */
public class BluetoothStatusManager implements BleScanCallback, BleGattCallback {

    /**
     * Set to true after scanBle requests a scan. It is cleared by stopScan, by every scan failure
     * code except SCAN_FAILED_ALREADY_STARTED, and by notifyBluetoothStatusChanged for every
     * adapter state except STATE_ON.
     */
    private boolean isScanning;

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, only when
     * getInstance first reads it, and class initialization runs once, so every caller shares the
     * same object.
     */
    private static final class Singleton {
        private static final BluetoothStatusManager INSTANCE = new BluetoothStatusManager();
    }

    /**
     * Static and created on first use in registerReceiver; because init lets registerReceiver run
     * only on its first call, the receiver is registered at most once through init.
     */
    private static BluetoothStateBroadcastReceive receiver;

    private static final UUID DESC_CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); // 标准UUID，用来订阅该characteristic的通知

    /**
     * Created by the first attachDeviceListChangedListener call and subscribed once; before that,
     * notifyDeviceListChanged has no stream to feed and scan updates are not pushed to anyone.
     */
    private static PublishSubject<Map<String, JSONObject>> subject;

    private BluetoothStatusManager() {
    }

    public static BluetoothStatusManager getInstance() {
        return BluetoothStatusManager.Singleton.INSTANCE;
    }

    /**
     * Listeners for adapter on/off changes; attachBluetoothStatusListener skips one already
     * present by equals, so each appears once.
     */
    private ArrayList<BleStateChangeListener> bluetoothStatusChangeListeners;

    /**
     * Pending connect callbacks keyed by device address; onConnectionStateChange answers an entry
     * once and removes it, whether the connection succeeded or failed.
     */
    private HashMap<String, UpJsonResultCallback> connectCallBackMap;
    /**
     * Connected providers keyed by address. Presence of a key here is what isConnected reports and
     * what discoverService, the read, write and notify methods and disconnect require.
     */
    private HashMap<String, BluetoothGattProvider> bluetoothGattHashMap;
    /**
     * Pending service-discovery callbacks keyed by address, answered in onServicesDiscovered; a
     * second request for the same address replaces the first one's entry.
     */
    private HashMap<String, UpJsonResultCallback> discoverServiceCallBackMap;
    /**
     * Service lists per address, filled by onServicesDiscovered or cacheBluetoothGattService;
     * filterService and getPeripheralCharacteristics look services up only here, never on the
     * provider.
     */
    private HashMap<String, List<BluetoothGattService>> serviceMap;
    /**
     * The read, write and notify callback maps are keyed by characteristic UUID string alone,
     * without the address, so two pending requests on the same characteristic UUID share one entry
     * and the later registration replaces the earlier.
     */
    private HashMap<String, UpJsonResultCallback> readCharacteristicCallBackMap;
    private HashMap<String, UpJsonResultCallback> writeCharacteristicCallBackMap;
    private HashMap<String, UpJsonResultCallback> notifyCallBackMap;

    /**
     * Scanned devices keyed by address, each value the JSON built in cacheBleDevice. A concurrent
     * map because scan callbacks insert while getPeripheral and the sampling stream iterate it.
     */
    private ConcurrentHashMap<String, JSONObject> bleDeviceList = new ConcurrentHashMap<>();

    /**
     * Guarded by synchronized(this) in attach, remove and deviceListChanged, since
     * deviceListChanged runs on an RxJava scheduler thread rather than the caller's.
     */
    private ArrayList<BleDeviceListChangeListener> deviceListChangedListeners;
    /**
     * Outer key is the characteristic UUID string, inner key the uniqueID of the listening page,
     * so several pages can each hold one listener per characteristic.
     */
    private HashMap<String, HashMap<String, CharacteristicChangeListener>> listeners;

    private Context context;

    /**
     * getAndSet makes the check and the marking one atomic step, so only the first of several
     * concurrent init calls proceeds.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    /**
     * Builds every map and registers the adapter-state receiver. Only the first call does
     * anything; later calls return at once, keep the first context and leave all cached state as
     * it is. Most methods recreate a missing map on demand, but connectBleDevice answers 220015
     * while context is still null, so init must precede connecting.
     */
    public void init(Context context) {

        if (hasInit.getAndSet(true)) {
            return;
        }
        this.context = context;
        connectCallBackMap = new HashMap<>();
        bluetoothGattHashMap = new HashMap<>();
        discoverServiceCallBackMap = new HashMap<>();
        readCharacteristicCallBackMap = new HashMap<>();
        writeCharacteristicCallBackMap = new HashMap<>();
        notifyCallBackMap = new HashMap<>();
        serviceMap = new HashMap<>();
        bluetoothStatusChangeListeners = new ArrayList<>();
        deviceListChangedListeners = new ArrayList<>();
        listeners = new HashMap<>();
        registerReceiver(context);
    }

    /*-------------------------------------------------Adapter回调--------------------------------------------*/
    @Override
    public void onScanResult(String uuid, String name, byte[] scanRecord, int rssi) {

        Log.logger().warn("cacheBleDevice onScanResult={}", uuid);

        cacheBleDevice(uuid, name, scanRecord, rssi);

        // Passes the live map itself rather than a copy. The sampler may hold it for up to a
        // second and serializes whatever it contains at emission time, so devices added in between
        // are included too.
        notifyDeviceListChanged(bleDeviceList == null ? new HashMap<>() : bleDeviceList);
    }

    @Override
    public void onScanFailed(int errorCode) {
        Log.logger().warn("onScanFailed errorCode={}", errorCode);
        // SCAN_FAILED_ALREADY_STARTED means a scan with this callback is still registered, so only
        // that code leaves the flag set; any other code, for example an internal or registration
        // failure, marks scanning as stopped.
        if (ScanCallback.SCAN_FAILED_ALREADY_STARTED != errorCode) {
            isScanning = false;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnectionStateChange(BluetoothGattProvider gattProvider, int status, int newState) {

        String address = gattProvider.getAddress();

        if (connectCallBackMap == null) {
            connectCallBackMap = new HashMap<>();
        }
        // Events with no pending connect callback are ignored. Since the callback is removed after
        // the first answer, this method acts only on the first state change after
        // connectBleDevice; later changes for that address return here without touching the
        // caches.
        UpJsonResultCallback resultCallback = connectCallBackMap.get(address);

        Log.logger().info("mBluetoothGattCallback addres={},status={},newState={}", address, status,
                newState);

        if (resultCallback == null) {
            return;
        }

        // Only STATE_CONNECTED counts as success; the status argument is not checked. The provider
        // is cached before the callback runs, so the caller may call discoverService from inside
        // its success handler.
        if (newState == BluetoothProfile.STATE_CONNECTED) {

            cacheBluetoothGattProvider(address, gattProvider);

            resultCallback.onResult(ResultCallbackUtil.createSuccessResult(null));
            connectCallBackMap.remove(address);
            Log.logger().info("走到这里,连接成功addres={}", address);

        } else {
            // Every other newState is handled as a failed connect: the address is dropped from the
            // provider cache, the provider is closed and failure 220015 is reported.
            Log.logger().info("走到这里,连接失败 or 设备链接断开addres={}", address);
            // 设备链接断开
            if (null != bluetoothGattHashMap) {
                bluetoothGattHashMap.remove(address);
            }
            connectCallBackMap.remove(address);
            gattProvider.close();
            resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                    "220015", "未知错误"));
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGattProvider gattProvider, int status) {
        String address = gattProvider.getAddress();

        UpJsonResultCallback resultCallback = null;

        if (discoverServiceCallBackMap != null) {
            resultCallback = discoverServiceCallBackMap.get(address);
        }

        Log.logger().info("onServicesDiscovered addres={},status={}", address, status);

        if (resultCallback == null) {
            return;
        }

        // On success the full service list replaces any earlier list for the address. The result
        // is {"services": [...]} with each UUID in java.util.UUID toString form, lowercase hex,
        // which is the exact form callers must pass back as serviceUUID.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            List<BluetoothGattService> services = gattProvider.getServices();
            Log.logger().info("status=0  onServicesDiscovered" + gattProvider.getServices().size());
            if (serviceMap == null) {
                serviceMap = new HashMap<>();
            }
            serviceMap.put(address, services);

            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                for (BluetoothGattService service : services) {
                    array.put(service.getUuid().toString());
                }

                jsonObject.put("services", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultCallback.onResult(ResultCallbackUtil.createSuccessResult(jsonObject));
        } else {
            Log.logger().info("onServicesDiscovered failed addres={},status={}", address, status);
            resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                    "220016", "根据指定的外围设备UUID获取该外围设备的所有服务失败"));
        }

    }

    @Override
    public void onCharacteristicRead(BluetoothGattProvider gattProvider,
            BluetoothGattCharacteristic characteristic, int status) {


        Log.logger().info("onCharacteristicRead:" + characteristic.getUuid());

        UpJsonResultCallback resultCallback = null;

        if (readCharacteristicCallBackMap != null) {
            // Looks the callback up by characteristic.getUuid().toString().
            // readValueForCharacteristic stored the caller's own string, but filterCharacteristic
            // only finds a characteristic when that string equals this lowercase form, so both
            // keys always match.
            resultCallback = readCharacteristicCallBackMap
                    .get(characteristic.getUuid().toString());
        }

        if (resultCallback != null) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                resultCallback.onResult(
                        ResultCallbackUtil.createSuccessResult(convertCharacter(characteristic)));
            } else {
                // A non-success status becomes the failure code itself; for example status 133 is
                // reported as code "133" with the fixed message.
                resultCallback.onResult(ResultCallbackUtil.createFailureResult("" + status,
                        "蓝牙模块接口操作失败"));
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattProvider gattProvider,
            BluetoothGattCharacteristic characteristic, int status) {

        Log.logger().info("status=" + status + " onCharacteristicWrite"
                + characteristic.getUuid());

        UpJsonResultCallback resultCallback = null;

        if (writeCharacteristicCallBackMap != null) {
            resultCallback = writeCharacteristicCallBackMap
                    .get(characteristic.getUuid().toString());
        }

        if (resultCallback == null) {
            return;
        }

        // 0 is the value of BluetoothGatt.GATT_SUCCESS, so this is the same success test as in
        // onCharacteristicRead, and the response carries the characteristic's current value.
        if (status == 0) {
            resultCallback.onResult(
                    ResultCallbackUtil.createSuccessResult(convertCharacter(characteristic)));
        } else {
            resultCallback.onResult(ResultCallbackUtil.createFailureResult("" + status,
                    "蓝牙模块接口操作失败"));
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattProvider gattProvider,
            BluetoothGattCharacteristic characteristic) {

        Log.logger().info("onCharacteristicChanged" + characteristic.getUuid());

        if (notifyCallBackMap == null) {
            notifyCallBackMap = new HashMap<>();
        }

        UpJsonResultCallback resultCallback = notifyCallBackMap
                .get(characteristic.getUuid().toString());

        // Listeners added through addCharacteristicChangeListener receive every change, and they
        // are called before, and independent of, any pending setNotify callback.
        notifyValueChanged(characteristic);

        if (resultCallback == null) {
            return;
        }

        // The setNotify callback is one-shot: it is answered with the first changed value and then
        // removed, so every later change reaches only the registered change listeners.
        resultCallback.onResult(
                ResultCallbackUtil.createSuccessResult(convertCharacter(characteristic)));

        notifyCallBackMap.remove(characteristic.getUuid().toString());
    }

    /*-------------------------------------------------Adapter回调--------------------------------------------*/

    public void clean() {
        // Empties the device cache in place, so the map object shared with the sampling stream
        // stays the same.
        if (null != bleDeviceList) {
            bleDeviceList.clear();
        }
    }

    /**
     * scanBle,扫描设备
     */
    public void scanBle(boolean allowDuplicate, JSONArray jsonArray,
            UpJsonResultCallback resultCallback) {

        // Checks run in order: adapter not available gives 220003, adapter not enabled gives
        // 220001, otherwise the scan is restarted.
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            resultCallback.onResult(ResultCallbackUtil
                    .createFailureResult("220003", "设备不支持蓝牙"));
            return;
        }

        boolean enabled = UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled();

        if (enabled) {
            // With allowDuplicate the device cache is emptied first, so only devices reported by
            // this scan appear. Without it, earlier entries remain and each new result overwrites
            // its address's entry.
            if (allowDuplicate) {
                clean();
            }

            // Stops the scan registered with this callback before starting another, so each call
            // starts over with the filters and settings built here.
            UpBluetoothPluginManager.getInstance().getAdapterProvider().stopScan(this);

            // A null or empty array yields null and the scan runs with no filter. Each valid UUID
            // given becomes its own ScanFilter, so a device matching any one of them is reported.
            UUID[] uuids = getUuids(jsonArray);

            if (null != uuids) {

                List<ScanFilter> filters = new ArrayList<ScanFilter>();

                for (UUID uuid : uuids) {
                    // Entries that getUuids could not parse are null and skipped; for example
                    // ["bad", "0000fff0-0000-1000-8000-00805f9b34fb"] yields a single filter. If
                    // every entry is invalid, the filter list passed on is empty.
                    if (null == uuid) {
                        continue;
                    }
                    ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid))
                            .build();
                    filters.add(filter);
                }

                UpBluetoothPluginManager.getInstance().getAdapterProvider()
                        .startScan(filters, buildScanSettings(), this);

            } else {

                UpBluetoothPluginManager.getInstance().getAdapterProvider()
                        .startScan(null, buildScanSettings(), this);

            }
            // Success is reported as soon as the scan is requested; devices arrive later through
            // onScanResult and the list listeners, never through this callback.
            setScanning(true);
            resultCallback.onResult(ResultCallbackUtil.createSuccessResult(null));
        } else {
            Log.logger().info("blue 未初始化或者蓝牙不可用（已经关闭）");
            resultCallback.onResult(ResultCallbackUtil
                    .createFailureResult("220001", "蓝牙未开启"));
        }
    }

    public void stopScan(UpJsonResultCallback resultCallback) {
        // Always reports success and clears the flag, whether or not a scan was running.
        UpBluetoothPluginManager.getInstance().getAdapterProvider().stopScan(this);
        isScanning = false;
        resultCallback.onResult(ResultCallbackUtil.createSuccessResult(null));
    }

    /**
     * getPeripherals 获发现的所有设备
     *
     * @param resultCallback
     */
    public void getPeripheral(UpJsonResultCallback resultCallback) {

        // One JSON object per cached device in the concurrent map's iteration order, which is
        // unspecified; an empty or null cache yields an empty array.
        JSONArray jsonArray = new JSONArray();
        try {
            if (null != bleDeviceList) {
                for (Map.Entry<String, JSONObject> jsonObjectEntry : bleDeviceList.entrySet()) {
                    jsonArray.put(jsonObjectEntry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultCallback.onResult(ResultCallbackUtil.createSuccessResult(jsonArray));

    }

    /**
     * 连接某个设备
     *
     * @param address    bluetoothHandle
     * @param uupCallBack callBack
     */
    public void connectBleDevice(String address, UpJsonResultCallback uupCallBack) {
        // The address must be known to the adapter provider; otherwise 220008 is returned without
        // any state being changed.
        if (!UpBluetoothPluginManager.getInstance().getAdapterProvider()
                .hasRemoteDevice(address)) {
            Log.logger().info("connectBleDevice Device not found.  Unable to connect,address={}",
                    address);
            uupCallBack.onResult(ResultCallbackUtil.createFailureResult(
                    "220008", "未搜索到该蓝牙设备"));
            return;
        }

        // An existing adapter-level GATT connection is torn down before the new attempt.
        if (UpBluetoothPluginManager.getInstance().getAdapterProvider().hasBluetoothGatt()) {
            UpBluetoothPluginManager.getInstance().getAdapterProvider()
                    .disconnectBluetoothConnect();
        }

        if (connectCallBackMap == null) {
            connectCallBackMap = new HashMap<>();
        }

        // Registered before connectGatt so that even an immediate state change finds the callback;
        // an earlier pending callback for the same address is replaced.
        connectCallBackMap.put(address, uupCallBack);
        if (context != null) {
            Log.logger().info("connectBleDevice Trying to create a new connection.");
            UpBluetoothPluginManager.getInstance().getAdapterProvider()
                    .connectGatt(address, context, false, this);
        } else {
            uupCallBack.onResult(ResultCallbackUtil.createFailureResult(
                    "220015", "未知错误"));
            Log.logger().error("connectBleDevice context is null!");
        }

    }

    /**
     * 关闭mbluetoothGatt
     *
     * @param address
     * @param uupCallBack
     */
    public void disconnect(String address, UpJsonResultCallback uupCallBack) {

        if (null == bluetoothGattHashMap) {
            bluetoothGattHashMap = new HashMap<>();
        }
        // Only addresses that reached STATE_CONNECTED have a provider; otherwise 220011. On
        // success the link is disconnected and closed and both the provider and the service list
        // are dropped, so reconnecting and rediscovering are needed before any further reads.
        BluetoothGattProvider mBluetoothGatt = bluetoothGattHashMap.get(address);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            bluetoothGattHashMap.remove(address);
            if(null != serviceMap){
                serviceMap.remove(address);
            }
            uupCallBack.onResult(ResultCallbackUtil.createSuccessResult(null));
        } else {
            Log.logger().info("disconnect 未匹配到蓝牙协议对象,address={}", address);
            uupCallBack
                    .onResult(ResultCallbackUtil.createFailureResult("220011", "断开与指定外围设备的连接失败"));
        }

    }

    public void isConnected(String address, UpJsonResultCallback uupCallBack) {

        // Answers {"status": true|false} from the provider cache alone, without asking the adapter
        // about the link.
        boolean status = null != bluetoothGattHashMap ? bluetoothGattHashMap.containsKey(address) : false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        uupCallBack.onResult(ResultCallbackUtil.createSuccessResult(jsonObject));

    }

    /**
     * 获取该外围设备的服务列表，通过调此方法获取设
     * 备所有的serviceUUID列表
     *
     * @param address
     * @param resultCallback
     */
    public void discoverService(String address, UpJsonResultCallback resultCallback) {

        BluetoothGattProvider mBluetoothGatt = null;
        if (bluetoothGattHashMap != null) {
            mBluetoothGatt = bluetoothGattHashMap.get(address);
        }

        // Requires a connected provider, else 220008. The callback is stored before
        // discoverServices starts, because the answer arrives in onServicesDiscovered.
        if (mBluetoothGatt != null) {
            if (discoverServiceCallBackMap == null) {
                discoverServiceCallBackMap = new HashMap<>();
            }
            discoverServiceCallBackMap.put(address, resultCallback);
            mBluetoothGatt.discoverServices();
        } else {
            Log.logger().info("discoverService 未匹配到蓝牙协议对象,address={}", address);
            resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                    "220008", "未搜索到该蓝牙设备"));
        }
    }

    /**
     * 获得serviceUUID 的特征
     *
     * @param address       peripheralUUID
     * @param serviceUUID   服务id
     * @param resultCallback
     */
    public void getPeripheralCharacteristics(String address, String serviceUUID,
            UpJsonResultCallback resultCallback) {

        List<BluetoothGattService> bluetoothGattServices = null;
        if (null != serviceMap) {
            bluetoothGattServices = serviceMap.get(address);
        }
        List<BluetoothGattCharacteristic> characteristics = null;

        // No cached services for the address gives 220008; a service that is not found, or that
        // has no characteristics, gives 220018.
        if (null != bluetoothGattServices) {
            for (BluetoothGattService service : bluetoothGattServices) {
                // Exact string comparison against UUID.toString, so the serviceUUID argument must
                // be lowercase and dashed; the first match wins.
                if (service.getUuid().toString().equals(serviceUUID)) {
                    characteristics = service.getCharacteristics();
                    break;
                }
            }

            if (null == characteristics || characteristics.isEmpty()) {
                resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                        "220018", "未找到指定服务"));
            } else {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (BluetoothGattCharacteristic characteristic : characteristics) {
                        JSONObject jsonObject = new JSONObject();
                        // Each entry carries uuid, serviceUUID, permissions and properties, the
                        // same fields as convertCharacter apart from the value.
                        jsonObject.put("uuid", characteristic.getUuid());
                        jsonObject.put("serviceUUID", characteristic.getService().getUuid().toString());
                        jsonObject.put("permissions", permissions(characteristic.getPermissions()));
                        jsonObject.put("properties", properties(characteristic.getProperties()));
                        jsonArray.put(jsonObject);
                    }
                    Log.logger().info("getPeripheralCharacteristics characteristicsJson={}",
                            jsonArray);
                    resultCallback.onResult(ResultCallbackUtil.createSuccessResult(jsonArray));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                    "220008", "未搜索到该蓝牙设备"));
        }
    }
    /**
     * @param address            peripheralUUID
     * @param serviceUUID        服务id
     * @param characteristicUUID 指定特征的uuid
     * @param resultCallback
     */
    public void readValueForCharacteristic(String address, String serviceUUID,
            String characteristicUUID, UpJsonResultCallback resultCallback) {

        BluetoothGattProvider mBluetoothGatt = null;
        if (null != bluetoothGattHashMap) {
            mBluetoothGatt = bluetoothGattHashMap.get(address);
        }
        // Checks run in order: connected provider (220008), cached service (220018),
        // characteristic (220022); only after all three pass is the callback registered.
        if (null != mBluetoothGatt) {

            BluetoothGattService service = filterService(address, serviceUUID);
            if (null == service) {
                resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                            "220018", "未找到指定服务"));
              return;
            } 

            BluetoothGattCharacteristic bluetoothGattCharacteristic = filterCharacteristic(service,
                    characteristicUUID);

            if (null != bluetoothGattCharacteristic) {
                if (readCharacteristicCallBackMap == null) {
                    readCharacteristicCallBackMap = new HashMap<>();
                }
                // Registered before issuing the read because the answer arrives in
                // onCharacteristicRead; if the provider reports that the read was not started, the
                // entry is removed and 220015 returned at once.
                readCharacteristicCallBackMap.put(characteristicUUID, resultCallback);
                boolean status = mBluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
                Log.logger().info("readValueForCharacteristic status={},address={}", status,
                        address);
                if(!status){
                    readCharacteristicCallBackMap.remove(characteristicUUID);
                    resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                            "220015", "未知错误"));
                }else {
                    mBluetoothGatt.waiteSystemCallBack();
                }
            } else {
                resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                        "220022", "未找到指定特征"));
            }
        } else {
            resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                    "220008", "未搜索到该蓝牙设备"));
        }

    }

    /**
     *
     * @param writeValueParameter 蓝牙mac、服务id、特征uuid、写入值及写入类型
     * @param resultCallback
     */
    public void writeValueForCharacteristic(WriteValueParameter writeValueParameter,
            UpJsonResultCallback resultCallback) {

        String address = writeValueParameter.getAddress();
        String serviceUUID = writeValueParameter.getServiceUuid();
        String characteristicUUID = writeValueParameter.getCharacteristicUuid();
        String value = writeValueParameter.getValue();
        String writeType = writeValueParameter.getWriteType();

        BluetoothGattProvider mBluetoothGatt = null;
        if (null != bluetoothGattHashMap) {
            mBluetoothGatt = bluetoothGattHashMap.get(address);
        }
        if (null != mBluetoothGatt) {
            BluetoothGattService service = filterService(address, serviceUUID);
            if (null == service) {
                resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                        "220018", "未找到指定服务"));
                return;
            }
            BluetoothGattCharacteristic bluetoothGattCharacteristic = filterCharacteristic(service,
                    characteristicUUID);
            if (null != bluetoothGattCharacteristic) {

                if (writeCharacteristicCallBackMap == null) {
                    writeCharacteristicCallBackMap = new HashMap<>();
                }

                // Registered before the write for the same reason as in reading:
                // onCharacteristicWrite answers it, keyed by characteristic UUID string.
                writeCharacteristicCallBackMap.put(characteristicUUID, resultCallback);

                // Write type and value are set on the characteristic object before
                // writeCharacteristic, which sends what that object holds at that moment.
                bluetoothGattCharacteristic.setWriteType(getWriteType(writeType));

                // The value arrives as a hex string and is converted by Hex.hexStringToBytes into
                // the bytes stored on the characteristic.
                byte[] bytes = Hex.hexStringToBytes(value);

                bluetoothGattCharacteristic.setValue(bytes);

                boolean status = mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
                Log.logger().info("writeCharacteristic status={},address={}", status, address);
                if(!status){
                    writeCharacteristicCallBackMap.remove(characteristicUUID);
                    resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                            "220015", "未知错误"));
                }else {
                    mBluetoothGatt.waiteSystemCallBack();
                }
            } else {
                resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                        "220022", "未找到指定特征"));
            }
        } else {
            resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                    "220008", "未搜索到该蓝牙设备"));
        }
    }

    /**
     *
     * @param address            mac
     * @param serviceUUID        服务id
     * @param characteristicUUID 指定特征的uuid
     * @param resultCallback
     */
    public void setNotify(String address, String serviceUUID, String characteristicUUID,
            UpJsonResultCallback resultCallback) {

        BluetoothGattProvider mBluetoothGatt = null;
        if (null != bluetoothGattHashMap) {
            mBluetoothGatt = bluetoothGattHashMap.get(address);
        }
        if (null != mBluetoothGatt) {
            BluetoothGattService service = filterService(address, serviceUUID);
            if (null == service) {
                resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                        "220018", "未找到指定服务"));
                return;
            }

            BluetoothGattCharacteristic bluetoothGattCharacteristic = filterCharacteristic(service,
                    characteristicUUID);

            if (null != bluetoothGattCharacteristic) {

                if (notifyCallBackMap == null) {
                    notifyCallBackMap = new HashMap<>();
                }

                // This callback is not answered when the subscription completes;
                // onCharacteristicChanged answers it with the first incoming value.
                notifyCallBackMap.put(characteristicUUID, resultCallback);

                // setCharacteristicNotification only enables delivery on the phone side; the
                // peripheral begins sending after its DESC_CCC descriptor is written below.
                boolean status = mBluetoothGatt
                        .setCharacteristicNotification(bluetoothGattCharacteristic, true);

                Log.logger().info("setCharacteristicNotification status={},address={}", status,
                        address);
                if(!status){
                    notifyCallBackMap.remove(characteristicUUID);
                    resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                            "220015", "未知错误"));
                }else {
                    // 必须得加上这句话，界面才会收到蓝牙传过来的值

                    BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(DESC_CCC);
                    // A characteristic without that descriptor cannot be subscribed this way, so
                    // the pending callback is removed and 220015 returned.
                    if (descriptor == null) {
                        Log.logger().error("setCharacteristicNotification descriptor is null,address={}", address);
                        notifyCallBackMap.remove(characteristicUUID);
                        resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                                "220015", "未知错误"));
                        return;
                    }
                    if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        Log.logger().error("setCharacteristicNotification descriptor setValue failed,address={}", address);
                        notifyCallBackMap.remove(characteristicUUID);
                        resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                                "220015", "未知错误"));
                        return;
                    }

                    // The descriptor write result is only logged; neither outcome answers the
                    // callback here.
                    boolean writeDescriptorFlag = mBluetoothGatt.writeDescriptor(descriptor);
                    Log.logger().error("setCharacteristicNotification descriptor writeDescriptor flag={},address={}", writeDescriptorFlag, address);
                }
            } else {
                resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                        "220022", "未找到指定特征"));
            }
        } else {
            resultCallback.onResult(ResultCallbackUtil.createFailureResult(
                    "220008", "未搜索到该蓝牙设备"));
        }
    }

    /**
     * 增加蓝牙状态监听器
     *
     * @param bluetoothListener listener
     */
    public void attachBluetoothStatusListener(BleStateChangeListener bluetoothListener) {
        // contains uses equals, so adding the same listener twice keeps a single registration.
        if (bluetoothStatusChangeListeners == null) {
            bluetoothStatusChangeListeners = new ArrayList<>();
        }
        if (!bluetoothStatusChangeListeners.contains(bluetoothListener)) {
            bluetoothStatusChangeListeners.add(bluetoothListener);
        }
    }

    /**
     * 增加设备列表变化监听器
     *
     * @param listener listener
     */
    public void attachDeviceListChangedListener(BleDeviceListChangeListener listener) {
        // Locked because deviceListChanged copies this list on an RxJava thread while attach and
        // remove may run on another.
        synchronized (this) {
            if (deviceListChangedListeners == null) {
                deviceListChangedListeners = new ArrayList<>();
            }
            if (!deviceListChangedListeners.contains(listener)) {
                deviceListChangedListeners.add(listener);
            }
        }

        // Built once; later attach calls reuse the same subject and add no second subscription.
        if (subject == null) {
            subject = PublishSubject.create();
            // 蓝牙广播数据很频繁，这里简单以1秒为时间窗口，定时采样获取数据
            subject.sample(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                   .map(BluetoothStatusManager::bleDeviceInfoToJsonObject).retry().subscribe(
                    this::deviceListChanged, e -> {
                        e.printStackTrace();
                        Log.logger()
                           .info("cache the new ble device，PublishSubject throwable");
                        Log.logger().info("attachDeviceChangedListener exception={}", e);
                    });
        }
    }

    /**
     * Removing the last listener leaves the subject subscribed; notifyDeviceListChanged then stops
     * feeding it because the list is empty.
     */
    public void removeDeviceListChangedListener(BleDeviceListChangeListener listener) {
        synchronized (this) {
            if (deviceListChangedListeners != null) {
                if (deviceListChangedListeners.contains(listener)) {
                    deviceListChangedListeners.remove(listener);
                }
            }
        }
    }

    /**
     * 移除蓝牙状态监听器
     *
     * @param bluetoothListener listener
     */
    public void removeBluetoothStatusListener(BleStateChangeListener bluetoothListener) {
        if (bluetoothStatusChangeListeners != null) {
            if (bluetoothStatusChangeListeners.contains(bluetoothListener)) {
                bluetoothStatusChangeListeners.remove(bluetoothListener);
            }
        }
    }

    /**
     * 通知蓝牙状态改变
     */
    public void notifyBluetoothStatusChanged(int status) {

        // Mapping: TURNING_ON or TURNING_OFF gives "resetting", OFF gives "unavailable", ON gives
        // "available", any other value "unknown"; every case except ON also clears the scanning
        // flag.
        String bluetoothStatus = null;
        if (status == BluetoothAdapter.STATE_TURNING_ON
                || status == BluetoothAdapter.STATE_TURNING_OFF) {
            Log.logger().info("blue resetting");
            BluetoothStatusManager.getInstance().setScanning(false);
            bluetoothStatus = "resetting";
        } else if (status == BluetoothAdapter.STATE_OFF) {
            Log.logger().info("blue poweredOff");
            BluetoothStatusManager.getInstance().setScanning(false);
            bluetoothStatus = "unavailable";
        } else if (status == BluetoothAdapter.STATE_ON) {
            Log.logger().info("blue poweredOn");
            bluetoothStatus = "available";
        } else {
            Log.logger().info("blue unknown");
            BluetoothStatusManager.getInstance().setScanning(false);
            bluetoothStatus = "unknown";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", bluetoothStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each listener receives the same JSONObject, {"status": "..."}.
        if (bluetoothStatusChangeListeners != null && !bluetoothStatusChangeListeners.isEmpty()) {
            for (BleStateChangeListener listener : bluetoothStatusChangeListeners) {
                listener.onStateChanged(jsonObject);
            }
        }
    }

    /**
     * 通知特征值改变
     */
    private void notifyValueChanged(BluetoothGattCharacteristic characteristic) {

        // Builds {"retCode":"000000","retInfo":...,"retData":{"characteristic":...}} whenever the
        // listener map exists, even if nobody listens to this UUID; an unknown UUID iterates an
        // empty list.
        String characteristicUUID = characteristic.getUuid().toString();

        if (listeners != null) {

            JSONObject characteristicJsonObject = convertCharacter(characteristic);
            JSONObject retDataJsonObject = new JSONObject();
            JSONObject characterJsonObject = new JSONObject();
            try {
                characterJsonObject.put("characteristic", characteristicJsonObject);
                retDataJsonObject.put("retInfo", "执行成功");
                retDataJsonObject.put("retCode", "000000");
                retDataJsonObject.put("retData", characterJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, CharacteristicChangeListener> value = listeners.get(characteristicUUID);
            Collection<CharacteristicChangeListener> values = value == null
                    ? new ArrayList<CharacteristicChangeListener>() : value.values();
            for (CharacteristicChangeListener listener : values) {
                if (listener != null) {
                    listener.onValueChanged(retDataJsonObject);
                }

            }

        }
    }


    /**
     * Shared response body for read, write and notify results. The value is hex-encoded when
     * present; when getValue is null the "value" key is simply absent.
     */
    private JSONObject convertCharacter(BluetoothGattCharacteristic characteristic) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", characteristic.getUuid());
            jsonObject.put("serviceUUID", characteristic.getService().getUuid().toString());
            jsonObject.put("permissions", permissions(characteristic.getPermissions()));
            jsonObject.put("properties", properties(characteristic.getProperties()));
            if (characteristic.getValue() != null) {
                jsonObject
                        .put("value", new String(Hex.encodeHex(characteristic.getValue())));
            } else {
                Log.logger().info("characteristic.getValue() is null");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 增加特征值改变监听器
     *
     * @param characteristicUUID 特征值的uuid
     * @param uniqueID           监听者app端页面唯一uuid，多个页面都监听该特征值时，用该区分
     * @param listener           监听者listener
     */
    public void addCharacteristicChangeListener(String characteristicUUID, String uniqueID,
            CharacteristicChangeListener listener) {
        // The outer map is created on demand, so listeners can be added even before init.
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        HashMap<String, CharacteristicChangeListener> stringCharacteristicChangeListenerHashMap =
                null;
        // For an existing uniqueID the first listener is kept and later ones ignored. Example:
        // adding L1 then L2 for characteristic A and page p1 keeps L1; adding L3 for A and p2
        // makes both L1 and L3 receive changes.
        if (listeners.containsKey(characteristicUUID)) {
            stringCharacteristicChangeListenerHashMap = listeners.get(characteristicUUID);
            if (stringCharacteristicChangeListenerHashMap == null) {
                stringCharacteristicChangeListenerHashMap = new HashMap<>();
                stringCharacteristicChangeListenerHashMap.put(uniqueID, listener);
            } else {
                if (!stringCharacteristicChangeListenerHashMap.containsKey(uniqueID)) {
                    stringCharacteristicChangeListenerHashMap.put(uniqueID, listener);
                }
            }
        } else {
            stringCharacteristicChangeListenerHashMap = new HashMap<>();
            stringCharacteristicChangeListenerHashMap.put(uniqueID, listener);
        }

        // Needed for a newly created inner map; for an existing one it stores the same reference
        // again.
        listeners.put(characteristicUUID, stringCharacteristicChangeListenerHashMap);
    }

    /**
     * 移除特征值改变监听器
     */
    public void removeCharacteristicChangeListener(String characteristicUUID) {
        // Clears every page's listener for that UUID regardless of uniqueID; the empty inner map
        // stays in place, so later adds reuse it.
        if (listeners != null && listeners.containsKey(characteristicUUID)) {
            HashMap<String, CharacteristicChangeListener> stringCharacteristicChangeListenerHashMap =
                    listeners.get(characteristicUUID);
            if (stringCharacteristicChangeListenerHashMap != null) {
                stringCharacteristicChangeListenerHashMap.clear();
            }
        }
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void setScanning(boolean scanning) {
        isScanning = scanning;
    }

    /**
     * Replaces the device cache with the caller's map itself. Null is tolerated: the next
     * cacheBleDevice creates a fresh map, and getPeripheral and onScanResult treat null as empty.
     */
    public void setBleDeviceList(
            ConcurrentHashMap<String, JSONObject> bleDeviceList) {
        this.bleDeviceList = bleDeviceList;
    }

    /**
     * Returns null for null or empty input, which makes scanBle scan without filters; otherwise
     * the array has one slot per entry, and unparsable entries are logged and left null.
     */
    private UUID[] getUuids(JSONArray array) {
        UUID[] uuids = null;
        if (null != array && array.length() > 0) {
            uuids = new UUID[array.length()];
            for (int i = 0; i < array.length(); i++) {
                try {
                    UUID uuid = UUID.fromString(array.getString(i));
                    uuids[i] = uuid;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.logger().info("getUuids error={}", e);
                }
            }
        }
        return uuids;
    }

    @TargetApi(21)
    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        return builder.build();
    }

    /**
     * The whole int is compared with single constants, so only a value equal to exactly one of the
     * four flags gets a name; a combined mask such as PERMISSION_READ | PERMISSION_WRITE (0x01 |
     * 0x10 = 0x11) falls through to "unknow".
     */
    private String permissions(int permissions) {

        Log.logger().warn("permissions ={}", permissions);

        switch (permissions) {

            case BluetoothGattCharacteristic.PERMISSION_READ:

                return "readable";

            case BluetoothGattCharacteristic.PERMISSION_WRITE:

                return "writeable";

            case BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED:

                return "readEncryptionRequired";

            case BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED:

                return "writeEncryptionRequired";

            default:

                break;
        }

        return "unknow";
    }

    /**
     * Also matches single flags only; a characteristic that is both readable and notifying has
     * PROPERTY_READ | PROPERTY_NOTIFY = 0x02 | 0x10 = 0x12 and falls through to "unknow".
     */
    private String properties(int properties) {

        Log.logger().warn("properties ={}", properties);

        switch (properties) {

            case BluetoothGattCharacteristic.PROPERTY_BROADCAST:

                return "broadcast";

            case BluetoothGattCharacteristic.PROPERTY_READ:

                return "read";

            case BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE:

                return "writeWithoutResponse";

            case BluetoothGattCharacteristic.PROPERTY_WRITE:

                return "write";

            case BluetoothGattCharacteristic.PROPERTY_NOTIFY:

                return "notify";

            case BluetoothGattCharacteristic.PROPERTY_INDICATE:

                return "indicate";

            case BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE:

                return "writeable";

            case BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS:

                return "extendedProperties";

            default:

                break;
        }

        return "unknow";

    }

    /**
     * Only "withoutResponse" selects WRITE_TYPE_NO_RESPONSE; "response", null or any other string
     * yields WRITE_TYPE_DEFAULT, the acknowledged write.
     */
    private int getWriteType(String writeType) {
        int writeTypeTemp = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;

        if ("response".equals(writeType)) {
            writeTypeTemp = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        } else if ("withoutResponse".equals(writeType)) {
            writeTypeTemp = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        } else {
            writeTypeTemp = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        }

        return writeTypeTemp;
    }

    /**
     * Keeps one entry per address, each new result overwriting the last, so the cache holds the
     * latest name (empty string for null), rssi and raw scan record as hex under manufacturerData.
     * On JSONException the cache is left unchanged.
     */
    private void cacheBleDevice(String address, String name, byte[] scanRecord, int rssi) {
        try {
            String manufacturerData = new String(Hex.encodeHex(scanRecord));

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", address);
            jsonObject.put("name", name == null ? "" : name);
            jsonObject.put("rssi", rssi);
            jsonObject.put("manufacturerData", manufacturerData);

            if (null == bleDeviceList) {
                bleDeviceList = new ConcurrentHashMap<>();
            }
            bleDeviceList.put(address, jsonObject);
        } catch (JSONException e) {
            Log.logger().warn("cacheBleDevice error", e);
            e.printStackTrace();
        }
    }

    /**
     * bleDeviceInfo转JsonObject
     *
     * @param bleDeviceList bleDeviceList
     * @return jsonObject
     */
    public static JSONObject bleDeviceInfoToJsonObject(Map<String, JSONObject> bleDeviceList) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        Log.logger().info("cache the new ble device，bleDeviceInfoToJsonObject");

        try {
            if (null != bleDeviceList) {
                for (Map.Entry<String, JSONObject> jsonObjectEntry : bleDeviceList.entrySet()) {
                    jsonArray.put(jsonObjectEntry.getValue());
                }
            }
            jsonObject.put("peripherals", jsonArray);

            Log.logger().info("peripherals: " + jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Log.logger().info("peripherals exception={}", e);
        }
        return jsonObject;
    }

    /**
     * Subscribes only to BluetoothAdapter.ACTION_STATE_CHANGED; a registration exception is logged
     * and init still completes with its maps built.
     */
    private void registerReceiver(Context context) {

        if (null == receiver) {
            receiver = new BluetoothStateBroadcastReceive();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        try {
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
            Log.logger().info("registerReceiver exception={}", e);
        }
    }

    /**
     * Returns null when no services are cached for the address, the list is empty, or no UUID
     * string equals serviceUUID exactly; otherwise the first match.
     */
    private BluetoothGattService filterService(String address, String serviceUUID) {

        List<BluetoothGattService> serviceList = null;
        if (null != serviceMap) {
            serviceList = serviceMap.get(address);
        }

        if (null == serviceList || serviceList.isEmpty()) {
            return null;
        }
        BluetoothGattService targetService = null;
        for (BluetoothGattService service : serviceList) {
            if (service.getUuid().toString().equals(serviceUUID)) {
                targetService = service;
                break;
            }
        }

        return targetService;

    }

    /**
     * Same lookup one level down: null for a null service, no characteristics or no exact
     * UUID-string match; otherwise the first matching characteristic.
     */
    private BluetoothGattCharacteristic filterCharacteristic(BluetoothGattService service,
            String characteristicUUID) {
        if (null == service) {
            return null;
        }
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        if (null == characteristics || characteristics.isEmpty()) {
            return null;
        }

        BluetoothGattCharacteristic bluetoothGattCharacteristic = null;

        for (BluetoothGattCharacteristic characteristic : characteristics) {
            if (characteristic.getUuid().toString().equals(characteristicUUID)) {
                bluetoothGattCharacteristic = characteristic;
                break;
            }
        }

        return bluetoothGattCharacteristic;

    }

    /**
     * 通知设备列表变化
     * 设备变化频繁，每秒定时通知一次
     *
     * @param bleDeviceInfo 设备列表
     */
    public void notifyDeviceListChanged(Map<String, JSONObject> bleDeviceInfo) {
        // Updates go into the stream only when a listener and the subject both exist; otherwise
        // they are dropped, though the cache still holds the devices for getPeripheral.
        if (deviceListChangedListeners != null && !deviceListChangedListeners.isEmpty()) {
            Log.logger().info("cache the new ble device，notifyDeviceListChanged");
            if (subject != null) {
                Log.logger()
                   .info("cache the new ble device，notifyDeviceListChanged subject.onNext");
                subject.onNext(bleDeviceInfo);
            } else {
                Log.logger().info("cache the new ble device，notifyDeviceListChanged subject = null");
            }
        }else {
            Log.logger().info("cache the new ble device，listener is empty don't notifyDeviceListChanged");
        }
    }

    /**
     * Copies the listener list under the lock and calls listeners outside it, so a listener may
     * attach or remove others during the call; each call is wrapped so one throwing listener does
     * not stop the rest.
     */
    private void deviceListChanged(JSONObject bleDeviceInfo) {
        List<BleDeviceListChangeListener> snapshot;
        synchronized (this) {
            snapshot = deviceListChangedListeners == null ? null
                    : new ArrayList<>(deviceListChangedListeners);
        }
        if (snapshot != null && !snapshot.isEmpty()) {
            Log.logger().info("cache the new ble device，deviceListChanged");
            for (BleDeviceListChangeListener listener : snapshot) {
                Log.logger().info("cache the new ble device，deviceListChanged foreach");
                try {
                    listener.onDeviceListChanged(bleDeviceInfo);
                } catch (Exception e) {
                    Log.logger().info("deviceListChanged exception={}", e);
                }
            }
        }
    }

    /**
     * Also used by onConnectionStateChange on success; a provider already cached for the address
     * is replaced.
     */
    public void cacheBluetoothGattProvider(String address, BluetoothGattProvider gatt) {
        if (bluetoothGattHashMap == null) {
            bluetoothGattHashMap = new HashMap<>();
        }
        bluetoothGattHashMap.put(address, gatt);
    }

    public BluetoothGattProvider getCacheGattProvider(String address) {
        if (bluetoothGattHashMap == null) {
            return null;
        }
        return bluetoothGattHashMap.get(address);
    }

    /**
     * Drops every cached provider at once, after which isConnected reports false and the GATT
     * operations answer 220008 for all addresses.
     */
    public void clearCacheBluetoothGattProvider() {
        if (bluetoothGattHashMap != null) {
            bluetoothGattHashMap.clear();
        }
    }

    /**
     * After this, read, write and notify answer 220018 until services are rediscovered or cached
     * again.
     */
    public void clearCacheBluetoothGattService() {
        if (serviceMap != null) {
            serviceMap.clear();
        }
    }

    /**
     * Appends one service to the address's list, skipping one already present by equals, so
     * services can be cached without a discovery round.
     */
    public void cacheBluetoothGattService(String address, BluetoothGattService service) {
        List<BluetoothGattService> bluetoothGattServiceList = null;
        if (serviceMap == null) {
            serviceMap = new HashMap<>();
        }

        bluetoothGattServiceList = serviceMap.get(address);

        if (bluetoothGattServiceList == null) {
            bluetoothGattServiceList = new ArrayList<>();
        }

        if (!bluetoothGattServiceList.contains(service)) {
            bluetoothGattServiceList.add(service);
        }

        serviceMap.put(address, bluetoothGattServiceList);
    }

    /**
     * Returns the cached list itself, or null when none exists for the address.
     */
    public List<BluetoothGattService> getCacheBluetoothGattServiceList(String address) {
        if (serviceMap == null) {
            return null;
        }

        return serviceMap.get(address);
    }

}
