/*
 * Gives UI callers one process-wide entry point for Bluetooth Low Energy work, sending each
 * request either to a per-SDK IBle implementation or to BleManager, as chosen by the static single
 * flag. Results go back as JSONObject payloads through UpBaseCallback, with a status field or a
 * string error code. initManager has to run first: it picks the route, asks for coarse location
 * permission and, in the IBle route, caches the default adapter and sets isBleServiceAlive, which
 * scan then relies on. A status listener registered during init clears cached scan data when the
 * notification manager reports poweredOff. UI screens attach and detach status and device-list
 * listeners under a non-empty unid, and each attach answers at once with the current state.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForCharacteristic;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForDescriptor;
import com.galdarix.uhome.uplus.plugins.bluetooth.bluetoothnotify.BluetoothNotifyManager;
import com.galdarix.uhome.uplus.plugins.bluetooth.util.BleUtil;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the singleton delegate; the instance state here (iBle, isBleServiceAlive,
 * bluetoothAdapter) is only used by the IBle route, while the BleManager route hands every call
 * straight to BleManager.getInstance().
 */
public class UpBlueToothPlugin extends UpPluginBase implements UpBlueToothDelegate {

    /**
     * Lets onInit run its setup once; a later call, whether from the constructor or from
     * initialize, only logs and returns.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Private so that the Singleton holder makes the only instance; it initializes itself only
     * when the cold-start toggle is on, and otherwise initialize(Application) must be called.
     */
    private UpBlueToothPlugin() {
        // The toggle defaults to false when the config has no value, so by default construction
        // skips onInit entirely.
        if (!UpConfigManager.getInstance().optBooleanFunctionToggle("ColdStartOptimize", "optimizeInitToggle", false)) {
            UpPluginLog.logger().error("UpBlueToothPlugin optimizeInitToggle is false!");
            return;//功能开关: 默认false.true为开, false为关
        }
        UpPluginLog.logger().error("UpBlueToothPlugin constructor init start!");
        // AppContext supplies the Application here because the constructor has no parameter to
        // receive one.
        onInit(AppContext.getApplication());
    }

    /**
     * The first call loads the holder class, which builds the instance and runs the toggle check
     * in the constructor.
     */
    public static UpBlueToothPlugin getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Entry point for when the toggle is off; if the constructor already ran onInit, this call
     * only logs.
     */
    public static void initialize(Application application) {
        getInstance().onInit(application);
    }

    /**
     * BluetoothNotifyManager is initialized before the listener is attached, because the attach
     * goes through BluetoothNotifyManager.getInstance().
     */
    private void onInit(Application application) {
        if (initialized.get()) {
            UpPluginLog.logger().info("UpBlueToothPlugin has already been initialized.");
            return;
        }
        // The flag is set before the setup calls, so an exception further down still leaves the
        // plugin marked as initialized and later calls will not retry.
        initialized.set(true);
        BluetoothNotifyManager.initialize(application);
        // Registered under the fixed key "UpBlueToothPlugin"; each status report is passed to
        // cleanCacheData through the result's extra data.
        BluetoothNotifyManager.getInstance().attachBluetoothStatusListener("UpBlueToothPlugin", new UpBaseCallback<JSONObject>() {
            @Override
            public void onResult(UpBaseResult<JSONObject> upBaseResult) {
                UpPluginLog.logger().info("UpBlueToothPlugin onInit attachBluetoothStatusListener");
                cleanCacheData(upBaseResult.getExtraData());
            }
        });
    }

    /**
     * Only a status of poweredOff has any effect, and it clears the scanned-device cache of the
     * route that single selects; any other status leaves the caches as they are.
     */
    private void cleanCacheData(JSONObject extraData) {
        UpPluginLog.logger().info("UpBlueToothPlugin cleanCacheData ={}", extraData);
        // Stays null when the key is missing, because getString throws and the catch only prints,
        // so a payload without status clears nothing.
        String status = null;
        if (extraData != null) {
            try {
                status = extraData.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if ("poweredOff".equals(status)) {
                // Once cleared, scan in the IBle route reports failure until initManager runs
                // again and initCallBack sees poweredOn.
                isBleServiceAlive = false;
                // In the IBle route there is nothing to clear if no scan has created iBle yet.
                if (!single) {
                    if (iBle != null) {
                        UpPluginLog.logger().info("UpBlueToothPlugin iBle cleanCacheData");
                        iBle.cleanCacheData();
                    }
                } else {
                    UpPluginLog.logger().info("UpBlueToothPlugin BleManager cleanCacheData");
                    BleManager.getInstance().cleanCacheData();
                }
            }
        }
    }

    /********************************************接口start*********************************************/

    /**
     * 初始化BlueToothManager
     *
     * @param activity 上下文
     * @param callback 初始化结果返回
     */
    @Override
    public void initManager(final boolean single, final Activity activity, final UpBaseCallback<JSONObject> callback) {
        //添加GIO
        JSONObject contentType = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, so with a constant key
        // and string this catch is not expected to run.
        try {
            contentType.put("content_type", "定位");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tracing event is sent before the permission request, so it is recorded whatever the
        // user answers.
        UpPluginTrace.getInstance().gioTraceWithType("MB17692", contentType);
        // single is a static field and is set before permission is known, so even a denied request
        // switches the route for every later call on the class.
        this.single = single;
        // Permission results are observed on the main thread, so the branch below and the adapter
        // state read run there; an error in the stream goes to throwableConsumer with the same
        // callback.
        UpPluginPermission.requestPermissions(activity, PERMISSIONS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // In the IBle route the hardware is checked and the adapter cached here, but
                    // iBle itself is created later by scan through initIBle.
                    if (!single) {
                        UpPluginLog.logger().info("blue no single");
                        //检查蓝牙硬件是否可以使用
                        if (!BleUtil.isBleSupported(activity)) {
                            UpPluginLog.logger().info("blue unsupported");
                            // Through initCallBack a non-000000 code gives a FAILURE result and
                            // leaves isBleServiceAlive false.
                            initCallBack(callback, "unsupported", "220003");
                            return;
                        }
                        // Cached for scan, which calls isEnabled on it without a null check, so
                        // scan depends on this line having run.
                        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // Turns the adapter's current state into a status and a code; for example
                        // STATE_ON gives poweredOn with 000000 and marks the service alive.
                        initCallBackElse(callback);
                    } else {
                        UpPluginLog.logger().info("blue single");
                        // BleManager route: the callback is handed to BleManager.init, which then
                        // has to answer it.
                        BleManager.getInstance().init(callback, activity);
                    }
                } else {
                    UpPluginLog.logger().info("blue unauthorized");
                    // Denied permission reports unauthorized with 220002, and initCallBack clears
                    // isBleServiceAlive.
                    initCallBack(callback, "unauthorized", "220002");
                }
            }
        }, throwableConsumer(callback));
    }

    /**
     * 高层UI 监听 Bluetooth 状态，先通过回调 UpBaseResult 给 callback 传入数据
     * <p>
     * {status	string	poweredOn 表示蓝牙硬件正常开启， poweredOff 表示蓝牙硬件断开; resetting 蓝牙硬件初始化状态; unsupported 蓝牙硬件不支持 ; unauthorized 蓝牙硬件未授权; unknown 蓝牙硬件未知}
     *
     * @param unid           界面唯一id ，用于区分高层界面
     * @param upBaseCallBack 蓝牙状态变化监听的回调
     */
    @Override
    public void attachBluetoothStatusListener(final String unid, final UpBaseCallback<JSONObject> upBaseCallBack) {
        // A null or empty unid cannot key a listener, so the request is rejected through the
        // callback and nothing is registered.
        if (TextUtils.isEmpty(unid)) {
            UpPluginLog.logger().info("unid is null");
            invokeIllegalArgument(upBaseCallBack);
            return;
        }
        BluetoothNotifyManager.getInstance().attachBluetoothStatusListener(unid, upBaseCallBack);
        // Answers the new listener at once with the current adapter state and its unid, so the UI
        // has a value before the first change arrives.
        notifyOnceAttach(unid, upBaseCallBack);
    }

    /**
     * 高层UI 取消监听 Bluetooth 状态，失败则返回相应 errorInfo
     *
     * @param unid 界面唯一id ，用于区分高层界面
     */
    @Override
    public void detchBluetoothStatusListener(final String unid, final UpBaseCallback<JSONObject> upBaseCallBack) {
        if (TextUtils.isEmpty(unid)) {
            UpPluginLog.logger().info("unid is null");
            invokeIllegalArgument(upBaseCallBack);
            return;
        }
        BluetoothNotifyManager.getInstance().detchBluetoothStatusListener(unid);
        // Success is reported whether or not a listener with this unid had been registered.
        upBaseCallBack.onResult(createSuccessResult(new JSONObject()));
    }

    /**
     * 高层UI 监听 ，scan设备和connect设备，先通过回调 UpBaseResult 给 upBaseCallBack 传入当前外设数据
     *
     * @param unid           界面唯一id ，用于区分高层界面
     * @param upBaseCallBack 设备变化监听的回调
     */
    @Override
    public void attachDeviceListChangedListener(final String unid, final UpBaseCallback<JSONObject> upBaseCallBack) {
        if (TextUtils.isEmpty(unid)) {
            UpPluginLog.logger().info("unid is null");
            invokeIllegalArgument(upBaseCallBack);
            return;
        }
        BluetoothNotifyManager.getInstance().attachDeviceChangedListener(unid, upBaseCallBack);
        // getPeripheral pushes the current device list to the new listener right away, using
        // whichever route single selects.
        getPeripheral(upBaseCallBack);
    }

    /**
     * 高层UI 取消监听，失败则返回相应 errorInfo
     *
     * @param unid 界面唯一id ，用于区分高层界面
     */
    @Override
    public void detchDeviceListChangedListener(final String unid, final UpBaseCallback<JSONObject> upBaseCallBack) {
        if (TextUtils.isEmpty(unid)) {
            UpPluginLog.logger().info("unid is null");
            invokeIllegalArgument(upBaseCallBack);
            return;
        }
        BluetoothNotifyManager.getInstance().detchDeviceChangedListener(unid);
        // As with the status listener, the detach reports success unconditionally once unid is
        // non-empty.
        upBaseCallBack.onResult(createSuccessResult(new JSONObject()));
    }

    /**
     * 扫描添加蓝牙设备
     *
     * @param clean          true表示需要清空, false 表示不清空
     * @param activity       界面
     * @param uuids          UUID 数组。数组包含了需要扫描的外设的 service UUID
     */
    @Override
    public void scan(final boolean clean, final Activity activity, final List<String> uuids, final UpBaseCallback<JSONObject> upBaseCallBack) {
        // An exception in either route is logged and reported as scan failure with 220005; in the
        // IBle route this covers a null bluetoothAdapter when initManager never assigned it.
        try {
            if (!single) {
                // The adapter is checked again on every scan: if Bluetooth has been switched off,
                // the alive flag is cleared and stays cleared until initManager runs again.
                if (!bluetoothAdapter.isEnabled()) {
                    UpPluginLog.logger().info("scan bluetoothAdapter.isEnabled() is false!");
                    isBleServiceAlive = false;
                }
                if (isBleServiceAlive) {

                    // Creates the IBle implementation on the first scan; iBle can still be null
                    // afterwards when no SDK branch in initIBle matches.
                    initIBle(activity);
                    if (iBle != null) {
                        // With clean set, the previous results are emptied before the new scan
                        // starts.
                        if (clean) {
                            iBle.clean();
                        }
                        // A null or empty uuids list becomes a null array, while a list of only
                        // invalid strings becomes an empty array; see getUuids.
                        iBle.scan(getUuids(uuids));
                    }
                }
                // The status reported is the alive flag, not anything returned by iBle.scan.
                scanCallBack(upBaseCallBack, isBleServiceAlive);
            } else {
                UpPluginLog.logger().info("blue scan single");
                if (clean) {
                    BleManager.getInstance().clean();
                }
                // The BleManager route skips the adapter and alive checks and passes the caller's
                // list and callback through unchanged.
                BleManager.getInstance().scan(uuids, upBaseCallBack);
            }
        } catch (Exception e) {
            UpPluginLog.logger().error("blue scan exception", e);
            scanCallBack(upBaseCallBack, false);
        }
    }

    /**
     * 清理扫描外设的所有信息
     */
    @Override
    public void clean(final UpBaseCallback<JSONObject> upBaseCallBack) {
        // Success is reported even when iBle is null and nothing was cleared.
        if (!single) {
            if (iBle != null) {
                iBle.clean();
            }
        } else {
            BleManager.getInstance().clean();
        }
        upBaseCallBack.onResult(createSuccessResult(new JSONObject()));
    }

    /**
     * 返回当前扫描到的外设
     */
    @Override
    public void getPeripheral(final UpBaseCallback<JSONObject> upBaseCallBack) {
        if (!single) {
            if (iBle != null) {
                getPeripheralCallBack(upBaseCallBack, iBle.getPeripheral());
            } else {
                // With no iBle yet, a null map is handed to BleUtil for conversion to JSON.
                getPeripheralCallBack(upBaseCallBack, null);
            }
        } else {
            UpPluginLog.logger().info("blue single getPeripheral");
            BleManager.getInstance().getPeripheral(upBaseCallBack);
        }
    }

    /**
     * Reports whether a scan is running as {status: boolean}.
     */
    @Override
    public void isScanning(final UpBaseCallback<JSONObject> upBaseCallBack) {
        if (!single) {
            if (iBle != null) {
                statusCallBack(upBaseCallBack, iBle.isScanning());
            } else {
                // Without iBle the answer is failure 220006 rather than a false status.
                upBaseCallBack.onResult(createFailureResult("220006", ""));
            }
        } else {
            UpPluginLog.logger().info("isScanning single");
            BleManager.getInstance().isScanning(upBaseCallBack);
        }
    }

    /**
     * 停止扫描添加蓝牙设备
     */
    @Override
    public void stopScan(final UpBaseCallback<JSONObject> upBaseCallBack) {
        // stopScan may run before initManager, so the adapter is fetched on demand;
        // getDefaultAdapter returns null on hardware without Bluetooth, and the check below is
        // then skipped.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // With Bluetooth off there is no scan to stop, so success is reported without calling iBle
        // or BleManager.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            UpPluginLog.logger().info("stopScan bluetoothAdapter.isEnabled() is false!");
            upBaseCallBack.onResult(createSuccessResult(new JSONObject()));
            return;
        }
        if (!single) {
            if (iBle != null) {
                iBle.stopScan();
            }
        } else {
            UpPluginLog.logger().info("stopScan single");
            BleManager.getInstance().stopScan();
        }
        // Success is reported whether or not iBle existed.
        upBaseCallBack.onResult(createSuccessResult(new JSONObject()));
    }

    /****************************************connect************************************************/

    /**
     * 连接蓝牙
     *
     * @param activity 上下文
     * @param uuid     设备的UUID
     * @param callback 连接结果回调接口
     */
    @Override
    public void connect(final String uuid, final Activity activity, final UpBaseCallback<JSONObject> callback) {
        // The activity is used only by the BleManager route; the IBle call takes the callback
        // first and the UUID second.
        if (!single) {
            if (iBle != null) {
                iBle.connect(callback, uuid);
            }
        } else {
            UpPluginLog.logger().info("connect single");
            BleManager.getInstance().connect(uuid, callback, activity);
        }
    }

    /**
     * 连接蓝牙
     *
     * @param activity  上下文
     * @param mUUIDList 设备的UUID的list
     * @param callback  连接结果回调接口
     */
    @Override
    public void connectPeripherals(Activity activity, List<String> mUUIDList, UpBaseCallback<JSONObject> callback) {
        // mUUIDList is passed on as is; neither route is given an empty-list check here.
        if (!single) {
            if (iBle != null) {
                iBle.connectPeripherals(callback, mUUIDList);
            }
        } else {
            UpPluginLog.logger().info("connectPeripherals single");
            BleManager.getInstance().connectPeripherals(mUUIDList, callback, activity);
        }
    }

    /**
     * 断开蓝牙
     *
     * @param uuid     设备的UUID
     * @param callback 断开结果回调接口
     */
    @Override
    public void disconnect(final String uuid, final UpBaseCallback<JSONObject> callback) {
        if (!single) {
            if (iBle != null) {
                iBle.disconnect(callback, uuid);
            }
        } else {
            UpPluginLog.logger().info("disconnect single");
            BleManager.getInstance().disconnect(uuid, callback);
        }
    }

    /**
     * 设施是否连接状态
     */
    @Override
    public void isConnected(final String uuid, final UpBaseCallback<JSONObject> callback) {
        // Connection state is reported through BleCallbackUtils in the IBle route; a missing iBle
        // is reported as not connected, with false as the last argument.
        if (!single) {
            if (iBle != null) {
                BleCallbackUtils.isConnectedCallBack(callback, iBle.isConnected(uuid), uuid, true);
            } else {
                BleCallbackUtils.isConnectedCallBack(callback, false, uuid, false);
            }
        } else {
            UpPluginLog.logger().info("isConnected single");
            BleManager.getInstance().isConnected(uuid, callback);
        }
    }

    /**
     * 发现蓝牙设备支持的service UUID服务（对外）
     *
     * @param uuid 设备的UUID
     */
    @Override
    public void discoverService(final String uuid, final UpBaseCallback<JSONObject> callback) {
        // The IBle route fails with 220000 when no scan has created iBle.
        if (!single) {
            if (iBle != null) {
                iBle.discoverService(callback, uuid);
            } else {
                errcodeCallBack(callback, "220000");
            }
        } else {
            UpPluginLog.logger().info("discoverService single");
            BleManager.getInstance().discoverService(uuid, callback);
        }
    }

    /**
     * 发现蓝牙设备支持的CBCharacteristic UUID服务
     *
     * @param uuid        设备的UUID
     * @param serviceUUID 服务的UUID
     */
    @Override
    public void discoverCharacteristics(final String uuid, final String serviceUUID, final UpBaseCallback<JSONObject> callback) {
        // A missing iBle is reported as 220014 before any argument is checked; after that an empty
        // peripheral UUID gives 220013 and an empty service UUID 220017.
        if (!single) {
            if (iBle != null) {
                UpPluginLog.logger().info("discoverCharacteristics serviceUUID={},peripheralUuid={}", serviceUUID, uuid);
                if (uuid == null || uuid.length() == 0) {
                    errcodeCallBack(callback, "220013");
                    return;
                }

                if (serviceUUID == null || serviceUUID.length() == 0) {
                    errcodeCallBack(callback, "220017");
                    return;
                }
                iBle.discoverCharacteristics(callback, uuid, serviceUUID);
            } else {
                errcodeCallBack(callback, "220014");
            }
        } else {
            BleManager.getInstance().discoverCharacteristics(uuid, serviceUUID, callback);
        }
    }

    /**
     * 发现蓝牙设备支持的Descriptor UUID服务
     *
     * @param uuid               设备的UUID
     * @param serviceUUID        服务的UUID
     * @param characteristicUUID 特征的UUID
     */
    @Override
    public void discoverDescriptorsForCharacteristic(final String uuid, final String serviceUUID, final String characteristicUUID,
                                                     final UpBaseCallback<JSONObject> callback) {
        // Checks stop at the first empty value: peripheral 220001, service 220002, characteristic
        // 220003, with 220006 when there is no iBle; setSimpleNotify and
        // readValueForCharacteristic use the same codes.
        if (!single) {
            if (iBle != null) {
                if (uuid == null || uuid.length() == 0) {
                    errcodeCallBack(callback, "220001");
                    return;
                }

                if (serviceUUID == null || serviceUUID.length() == 0) {
                    errcodeCallBack(callback, "220002");
                    return;
                }

                if (characteristicUUID == null || characteristicUUID.length() == 0) {
                    errcodeCallBack(callback, "220003");
                    return;
                }
                iBle.discoverDescriptorsForCharacteristic(callback, uuid, serviceUUID,
                        characteristicUUID);
            } else {
                errcodeCallBack(callback, "220006");
            }
        } else {
            // The BleManager route does no checks here and passes all arguments through.
            BleManager.getInstance().discoverDescriptorsForCharacteristic(uuid, serviceUUID, characteristicUUID, callback);
        }
    }

    /**
     * 订阅某个notifying 【Characteristic】
     *
     * @param uuid               设备的UUID
     * @param serviceUUID        服务的UUID
     * @param characteristicUUID 特征的UUID
     */
    @Override
    public void setNotify(final String uuid, final String serviceUUID, final String characteristicUUID, final UpBaseCallback<JSONObject> callback) {
        // Uses the codes of discoverCharacteristics (220013, 220017, 220014) plus 220020 for an
        // empty characteristic UUID, the same set that handleWriteValueForCharacteristic uses.
        if (!single) {
            if (iBle != null) {
                if (uuid == null || uuid.length() == 0) {
                    errcodeCallBack(callback, "220013");
                    return;
                }

                if (serviceUUID == null || serviceUUID.length() == 0) {
                    errcodeCallBack(callback, "220017");
                    return;
                }

                if (characteristicUUID == null || characteristicUUID.length() == 0) {
                    errcodeCallBack(callback, "220020");
                    return;
                }
                iBle.setNotify(callback, uuid, serviceUUID, characteristicUUID);
            } else {
                errcodeCallBack(callback, "220014");
            }
        } else {
            BleManager.getInstance().setNotify(uuid, serviceUUID, characteristicUUID, callback);
        }
    }

    /**
     * 订阅某个notifying 【Characteristic】---解析设备主动上报的数据
     *
     * @param uuid               设备的UUID
     * @param serviceUUID        服务的UUID
     * @param characteristicUUID 特征的UUID
     */
    @Override
    public void setSimpleNotify(final String uuid, final String serviceUUID, final String characteristicUUID, final UpBaseCallback<JSONObject> callback) {
        // Same check order and codes as discoverDescriptorsForCharacteristic.
        if (!single) {
            if (iBle != null) {
                if (uuid == null || uuid.length() == 0) {
                    errcodeCallBack(callback, "220001");
                    return;
                }

                if (serviceUUID == null || serviceUUID.length() == 0) {
                    errcodeCallBack(callback, "220002");
                    return;
                }

                if (characteristicUUID == null || characteristicUUID.length() == 0) {
                    errcodeCallBack(callback, "220003");
                    return;
                }
                iBle.setSimpleNotify(callback, uuid, serviceUUID, characteristicUUID);
            } else {
                errcodeCallBack(callback, "220006");
            }
        } else {
            BleManager.getInstance().setSimpleNotify(uuid, serviceUUID, characteristicUUID, callback);
        }
    }

    /**
     * 获取订阅了特征所获取到的数据
     */
    @Override
    public void getAllSimpleNotifyData(final UpBaseCallback<JSONObject> callback) {
        // Returns the data gathered from simple-notify subscriptions.
        if (!single) {
            if (iBle != null) {
                iBle.getAllSimpleNotifyData(callback);
            } else {
                // Without iBle the result is a success whose data is {status: false}, not a
                // failure code.
                JSONObject data = new JSONObject();
                try {
                    data.put("status", false);
                    callback.onResult(createSuccessResult(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            BleManager.getInstance().getAllSimpleNotifyData(callback);
        }

    }

    /**
     * 清楚订阅了特征所获取到的数据
     */
    @Override
    public void clearAllSimpleNotifyData(final UpBaseCallback<JSONObject> callback) {
        if (!single) {
            if (iBle != null) {
                iBle.clearAllSimpleNotifyData();
            }
            // Success is reported even if there was no iBle to clear.
            callback.onResult(createSuccessResult(new JSONObject()));
        } else {
            BleManager.getInstance().clearAllSimpleNotifyData(callback);
        }
    }

    /**
     * 读取characteristic 的值
     *
     * @param uuid               设备的UUID
     * @param serviceUUID        服务的UUID
     * @param characteristicUUID 特征的UUID
     */
    @Override
    public void readValueForCharacteristic(final String uuid, final String serviceUUID, final String characteristicUUID, final UpBaseCallback<JSONObject> callback) {
        // Same check order and codes as discoverDescriptorsForCharacteristic, with the read sent
        // to iBle only after all three UUIDs are non-empty.
        if (!single) {
            if (iBle != null) {
                if (uuid == null || uuid.length() == 0) {
                    errcodeCallBack(callback, "220001");
                    return;
                }

                if (serviceUUID == null || serviceUUID.length() == 0) {
                    errcodeCallBack(callback, "220002");
                    return;
                }

                if (characteristicUUID == null || characteristicUUID.length() == 0) {
                    errcodeCallBack(callback, "220003");
                    return;
                }
                iBle.readValueForCharacteristic(callback, uuid, serviceUUID, characteristicUUID);
            } else {
                errcodeCallBack(callback, "220006");
            }
        } else {
            BleManager.getInstance().readValueForCharacteristic(uuid, serviceUUID, characteristicUUID, callback);
        }
    }

    /**
     * Android 读取属性设置依赖的设备指令
     *
     * @param uuid               设备的UUID
     * @param serviceUUID        服务的UUID
     * @param characteristicUUID 特征的UUID
     */
    @Override
    public void readValueForDescriptor(final String uuid, final String serviceUUID, final String characteristicUUID, final String descriptorUUID,
                                       final UpBaseCallback<JSONObject> callback) {
        if (!single) {
            if (iBle != null) {
                // handleReadValueForDescriptor calls iBle without checking it, so it is only
                // reached after this null check.
                handleReadValueForDescriptor(uuid, serviceUUID, characteristicUUID, descriptorUUID, callback);
            } else {
                // A missing iBle gives 220008, a code none of the validation branches use.
                errcodeCallBack(callback, "220008");
            }
        } else {
            BleManager.getInstance().readValueForDescriptor(uuid, serviceUUID, characteristicUUID, descriptorUUID, callback);
        }

    }

    /**
     * 写CBCharacteristics UUID服务数据
     *
     * @param writeForCharacteristic 写入参数
     */
    @Override
    public void writeValueForCharacteristic(final WriteForCharacteristic writeForCharacteristic, final UpBaseCallback<JSONObject> callback) {
        if (!single) {
            if (iBle != null) {
                // handleWriteValueForCharacteristic also calls iBle without a check, so this guard
                // has to come first.
                handleWriteValueForCharacteristic(writeForCharacteristic, callback);
            } else {
                errcodeCallBack(callback, "220014");
            }
        } else {
            BleManager.getInstance().writeValueForCharacteristic(writeForCharacteristic, callback);
        }
    }

    /**
     * Android 写属性设置依赖的设备指令
     */
    @Override
    public void writeValueForDescriptor(final WriteForDescriptor writeForDescriptor, final UpBaseCallback<JSONObject> callback) {
        if (!single) {
            if (iBle != null) {
                // Same pattern: the handle method validates the request, and a missing iBle gives
                // 220009 instead.
                handleWriteValueForDescriptor(writeForDescriptor, callback);
            } else {
                errcodeCallBack(callback, "220009");
            }
        } else {
            BleManager.getInstance().writeValueForDescriptor(writeForDescriptor, callback);
        }
    }

    /**
     * 按SDK类型初始化IBle
     */
    private void initIBle(final Activity activity) {
        //判断sdk类型
        BleUtil.BleSdk sdk = BleUtil.getBleSDK(activity);
        // Only the first call creates iBle; later calls keep the implementation picked first, even
        // when a different activity is passed.
        if (iBle == null) {
            if (sdk == BleUtil.BleSdk.ANDROID) {
                iBle = new AndroidBle(activity);
            } else if (sdk == BleUtil.BleSdk.ANDROID_LOLLIPOP) {
                // The Lollipop implementation is built only at API 21 or above; below that iBle
                // stays null, and scan skips the scan call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iBle = new AndroidLolBle(activity);
                }
            } else if (sdk == BleUtil.BleSdk.SAMSUNG) {
                iBle = new SamsungBle(activity);
            } else if (sdk == BleUtil.BleSdk.BROADCOM) {
                iBle = new BroadcomBle(activity);
            }
        }
    }

    /**
     * 将字符串列表转换为UUID数组，列表为空时返回null
     */
    private UUID[] getUuids(List<String> list) {
        // Returns null for a null or empty list, but an array when the list has entries; for
        // example ["bad"] gives an empty array, not null.
        UUID[] uuids = null;
        if (list != null && list.size() > 0) {
            List<UUID> valid = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                try {
                    // A string that UUID.fromString rejects is only logged and left out. For
                    // example, ["bad", valid] gives [uuid].
                    valid.add(UUID.fromString(list.get(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                    UpPluginLog.logger().info("getUuids error={}", e);
                }
            }
            // toArray with a zero-length array lets the list allocate a UUID[] of the right size.
            uuids = valid.toArray(new UUID[0]);
        }
        return uuids;
    }

    /**
     * Builds {status: flag}: true gives SUCCESS with 000000, false gives FAILURE with 220005.
     */
    private void scanCallBack(UpBaseCallback<JSONObject> upBaseCallBack, boolean isMsgSuccess) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("status", isMsgSuccess);
            upBaseCallBack.onResult(createResult(isMsgSuccess ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, msg, isMsgSuccess ? "000000" : "220005", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the device map through BleUtil and sends it as a success result.
     */
    private void getPeripheralCallBack(UpBaseCallback<JSONObject> upBaseCallBack, Map<String, BleDeviceInfo> deviceList) {
        try {
            upBaseCallBack.onResult(createSuccessResult(BleUtil.bleDeviceInfoToJsonObject(deviceList)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a boolean as {status: value} in a success result; isScanning uses it.
     */
    private void statusCallBack(UpBaseCallback<JSONObject> upBaseCallBack, boolean status) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("status", status);
            upBaseCallBack.onResult(createSuccessResult(msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the state only: unlike initCallBackElse it does not change isBleServiceAlive, but it
     * does replace the cached adapter with the default one.
     */
    private void notifyOnceAttach(String unid, UpBaseCallback<JSONObject> upBaseCallBack) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String typeStr = "unknown";
        // STATE_CONNECTING and STATE_DISCONNECTING are grouped with the turning states as
        // resetting; any other value is reported as unknown.
        int status = bluetoothAdapter.getState();
        if (status == BluetoothAdapter.STATE_ON) {
            UpPluginLog.logger().info("blue poweredOn");
            typeStr = "poweredOn";
        } else if (status == BluetoothAdapter.STATE_OFF) {
            UpPluginLog.logger().info("blue poweredOff");
            typeStr = "poweredOff";
        } else if (status == BluetoothAdapter.STATE_TURNING_ON || status == BluetoothAdapter.STATE_TURNING_OFF
                || status == BluetoothAdapter.STATE_DISCONNECTING
                || status == BluetoothAdapter.STATE_CONNECTING) {
            UpPluginLog.logger().info("blue resetting");
            typeStr = "resetting";
        } else {
            UpPluginLog.logger().info("blue unknown");
            typeStr = "unknown";
        }
        // The unid goes into the payload beside the status, so the answer names the registration
        // it belongs to.
        JSONObject data = new JSONObject();
        try {
            data.put("status", typeStr);
            data.put("unid", unid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        upBaseCallBack.onResult(createSuccessResult(data));
    }

    /**
     * Shared failure path: the given code with an empty message.
     */
    private void errcodeCallBack(UpBaseCallback<JSONObject> upBaseCallBack, String errcode) {
        upBaseCallBack.onResult(createFailureResult(errcode, ""));
    }

    /**
     * Reads bluetoothAdapter without a null check; its one caller, initManager, assigns the
     * adapter just before.
     */
    private void initCallBackElse(UpBaseCallback<JSONObject> callback) {
        String typeStr = "unknown";
        // Mapping and codes: on gives poweredOn 000000, off gives poweredOff 220001, turning or
        // (dis)connecting gives resetting 220004, and anything else gives unknown 220005.
        int status = bluetoothAdapter.getState();
        if (status == BluetoothAdapter.STATE_ON) {
            UpPluginLog.logger().info("blue poweredOn");
            typeStr = "poweredOn";
            initCallBack(callback, typeStr, "000000");
        } else if (status == BluetoothAdapter.STATE_OFF) {
            UpPluginLog.logger().info("blue poweredOff");
            typeStr = "poweredOff";
            initCallBack(callback, typeStr, "220001");
        } else if (status == BluetoothAdapter.STATE_TURNING_ON || status == BluetoothAdapter.STATE_TURNING_OFF
                || status == BluetoothAdapter.STATE_DISCONNECTING
                || status == BluetoothAdapter.STATE_CONNECTING) {
            UpPluginLog.logger().info("blue resetting");
            typeStr = "resetting";
            initCallBack(callback, typeStr, "220004");
        } else {
            UpPluginLog.logger().info("blue unknown");
            typeStr = "unknown";
            initCallBack(callback, typeStr, "220005");
        }
    }

    /**
     * 蓝牙初始回调
     */
    private void initCallBack(UpBaseCallback<JSONObject> callback, String status, String errcode) {
        // The alive flag follows the reported status, so only poweredOn lets the IBle route's scan
        // proceed.
        isBleServiceAlive = "poweredOn".equals(status);
        JSONObject data = new JSONObject();
        try {
            data.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success depends on the code, compared without regard to case, not on the status; any
        // other code gives FAILURE with the status still in the data.
        callback.onResult(createResult("000000".equalsIgnoreCase(errcode) ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, data, errcode, ""));
    }

    /**
     * Checks stop at the first empty value: peripheral 220001, service 220002, characteristic
     * 220003, descriptor 220004.
     */
    private void handleReadValueForDescriptor(String uuid, String serviceUUID, String characteristicUUID, String descriptorUUID, UpBaseCallback<JSONObject> callback) {
        if (uuid == null || uuid.length() == 0) {
            errcodeCallBack(callback, "220001");
            return;
        }
        if (serviceUUID == null || serviceUUID.length() == 0) {
            errcodeCallBack(callback, "220002");
            return;
        }

        if (characteristicUUID == null || characteristicUUID.length() == 0) {
            errcodeCallBack(callback, "220003");
            return;
        }

        if (descriptorUUID == null || descriptorUUID.length() == 0) {
            errcodeCallBack(callback, "220004");
            return;
        }
        iBle.readValueForDescriptor(callback, uuid, serviceUUID, characteristicUUID, descriptorUUID);
    }

    private void handleWriteValueForCharacteristic(WriteForCharacteristic writeForCharacteristic, UpBaseCallback<JSONObject> callback) {
        // A null request is reported with the same code as a missing peripheral UUID, 220013.
        if (writeForCharacteristic == null || TextUtils.isEmpty(writeForCharacteristic.getPeripheralUuid())) {
            errcodeCallBack(callback, "220013");
            return;
        }
        if (TextUtils.isEmpty(writeForCharacteristic.getServiceUuid())) {
            errcodeCallBack(callback, "220017");
            return;
        }
        if (TextUtils.isEmpty(writeForCharacteristic.getCharacteristicUuid())) {
            errcodeCallBack(callback, "220020");
            return;
        }
        // The value is checked last, and an empty one gives 220021; only then is iBle called.
        if (TextUtils.isEmpty(writeForCharacteristic.getValue())) {
            errcodeCallBack(callback, "220021");
            return;
        }
        iBle.writeValueForCharacteristic(writeForCharacteristic, callback);
    }

    /**
     * Codes 220001 to 220005 are used, in order, for an empty peripheral, service, characteristic,
     * descriptor and value, and a null request counts as a missing peripheral.
     */
    private void handleWriteValueForDescriptor(WriteForDescriptor writeForDescriptor, UpBaseCallback<JSONObject> callback) {
        if (writeForDescriptor == null || TextUtils.isEmpty(writeForDescriptor.getPeripheralUuid())) {
            errcodeCallBack(callback, "220001");
            return;
        }
        if (TextUtils.isEmpty(writeForDescriptor.getServiceUuid())) {
            errcodeCallBack(callback, "220002");
            return;
        }
        if (TextUtils.isEmpty(writeForDescriptor.getCharacteristicUuid())) {
            errcodeCallBack(callback, "220003");
            return;
        }
        if (TextUtils.isEmpty(writeForDescriptor.getDescriptorUuid())) {
            errcodeCallBack(callback, "220004");
            return;
        }
        if (TextUtils.isEmpty(writeForDescriptor.getValue())) {
            errcodeCallBack(callback, "220005");
            return;
        }
        iBle.writeValueForDescriptor(writeForDescriptor, callback);
    }

    /********************************************工具类start*****************************************************/

    private static final String[]   PERMISSIONS    = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Null until the first scan in the IBle route; each IBle-route method checks it before use.
     */
    private              IBle       iBle           = null;
    /**
     * True only after initCallBack reports poweredOn; cleared by a poweredOff notification, by
     * scan finding the adapter disabled, or by any other init result. Only the IBle route reads
     * it.
     */
    private              boolean isBleServiceAlive = false;
    /**
     * Assigned by initManager, stopScan and notifyOnceAttach; scan uses it without a null check.
     */
    private              BluetoothAdapter bluetoothAdapter;
    /**
     * true时交由BleManager处理
     */
    private static boolean single = false;

    /**
     * Holder class: INSTANCE is created when getInstance first touches Singleton, and JVM class
     * initialization makes that happen once.
     */
    private static class Singleton {
        private static final UpBlueToothPlugin INSTANCE = new UpBlueToothPlugin();
    }
}
