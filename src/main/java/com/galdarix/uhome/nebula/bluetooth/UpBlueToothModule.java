/*
 * Exposes Bluetooth LE operations to H5 web pages by turning each named bridge event into a call
 * on a shared Bluetooth plugin. onPrepare stores the plugin singleton and registers the action
 * names with the event filter, and it must run before handleEvent, since each handler passes the
 * stored plugin as its action's delegate. handleEvent logs the event and switches on its action
 * string to one handler per action. Each handler builds an action object, sets the plugin as
 * delegate and sets a callback that logs the output, converts it to a JSONObject and sends it back
 * as the bridge result, then calls execute. setNotify and the two attach-listener handlers also
 * push the result to the page as a named event through callbackH5Page before the bridge result is
 * sent.
 */
package com.galdarix.uhome.nebula.bluetooth;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.bluetooth.action.BlueToothInitManager;
import com.galdarix.uhome.nebula.bluetooth.action.GetPeripheralDescriptorsByUuids;
import com.galdarix.uhome.nebula.bluetooth.action.GetPeripheralValueByDescriptor;
import com.galdarix.uhome.nebula.bluetooth.action.GetPeripheralValueByUuids;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaAttachBleDeviceListChangedListener;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaAttachBleStatusListener;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaCleanBle;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaClearAllSimpleNotifyData;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaConnectBle;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaConnectPeripherals;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaDetachBleStatusListener;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaDetchBleDeviceListChangedListener;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaDisConnect;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaDiscoverCharacteristics;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaDiscoverService;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaGetAllSimpleNotifyData;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaGetCharacteristicsValue;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaGetPeripheral;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaIsConnected;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaIsScanning;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaScanBle;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaSetNotify;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaSetSimpleNotify;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaStopScan;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaWriteValueForCharacteristic;
import com.galdarix.uhome.nebula.bluetooth.action.NebulaWriteValueForDescriptor;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.bluetooth.UpBlueToothPlugin;

/**
 * Container plugin that owns one shared plugin reference and builds a fresh action object for
 * every incoming event, so no per-request state is kept between calls.
 */
public class UpBlueToothModule extends H5SimplePlugin {
    /**
     * Action names that pages send over the bridge. Each value is matched exactly in the
     * handleEvent switch and must also be registered in onPrepare, so renaming a value changes the
     * name callers have to use.
     */
    public static final String ACTION_INIT_MANAGER = "initManager";
    public static final String ACTION_SCAN = "scanBle";
    public static final String ACTION_CLEAN = "clean";
    public static final String ACTION_GET_PERIPHERAL = "getPeripheral";
    public static final String ACTION_IS_SCANNING = "isScanning";
    public static final String ACTION_STOP_SCAN = "stopScan";
    public static final String ACTION_CONNECT = "connect";
    public static final String ACTION_CONNECT_PERIPHERAL = "connectPeripherals";
    public static final String ACTION_DISCONNECT = "disconnect";
    public static final String ACTION_IS_CONNECTED = "isConnected";
    public static final String ACTION_DISCOVER_SERVICE = "discoverService";
    public static final String ACTION_DISCOVER_CHARACTERISTICS = "discoverCharacteristics";
    /**
     * The constant name says characteristics, but its value and its handler,
     * discoverDescriptorsForCharacteristic, are about descriptors.
     */
    public static final String ACTION_DISCOVER_DES_CHARACTERISTICS = "getPeripheralDescriptorsByUuids";
    public static final String ACTION_SET_NOTIFY = "setNotify";
    public static final String ACTION_SET_SIMPLE_NOTIFY = "setSimpleNotify";
    public static final String ACTION_GET_SIMPLE_NOTIFY_DATA = "getAllSimpleNotifyData";
    public static final String ACTION_CLEAR_SIMPLE_NOTIFY_DATA = "clearAllSimpleNotifyData";
    /**
     * The read constants and the write-descriptor constant use names that differ from their
     * handler methods. getPeripheralValueByUuids goes to readValueForCharacteristic,
     * getCharacteristicsValue goes to getCharacteristicsValue, getPeripheralValueByDescriptor goes
     * to readValueForDescriptor, and setPeripheralValueByDescriptor goes to
     * writeValueForDescriptor.
     */
    public static final String ACTION_READ_CHARACTERISTIC = "getPeripheralValueByUuids";
    public static final String ACTION_GET_CHARACTERISTIC= "getCharacteristicsValue";
    public static final String ACTION_READ_DESCRIPTOR = "getPeripheralValueByDescriptor";
    public static final String ACTION_WRITE_DESCRIPTOR = "setPeripheralValueByDescriptor";
    public static final String ACTION_WRITE_CHARACTERISTIC = "writeValueForCharacteristic";
    /**
     * Listener actions. The two attach actions also push page events named bleStatusChanged and
     * bleDeviceListChanged, and the two detach actions only return a bridge result.
     */
    public static final String ATTACH_BLE_STATUS_LISTENER = "attachBleStatusListener";
    public static final String ATTACH_BLE_DEVICE_LIST_CHANGED_LISTENER = "attachBleDeviceListChangedListener";
    /**
     * The string values use the spelling "detch", and pages must send exactly that spelling for
     * the switch to match.
     */
    public static final String DETACH_BLUETOOTH_STATUS_LISTENER = "detchBluetoothStatusListener";
    public static final String DETACH_BLE_DEVICE_LIST_CHANGED_LISTENER = "detchBleDeviceListChangedListener";


    /**
     * Singleton obtained in onPrepare and handed to every action as its delegate. It is null until
     * onPrepare has run.
     */
    private UpBlueToothPlugin blueToothPlugin;

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        // Caching the singleton here lets every handler pass the same plugin instance to its
        // action without looking it up per event.
        this.blueToothPlugin = UpBlueToothPlugin.getInstance();
        // Registers all 26 action constants with the filter. The list holds the same names as the
        // cases in handleEvent, so any new action needs both a registration here and a case in the
        // switch.
        h5EventFilter.addAction(ACTION_WRITE_DESCRIPTOR);
        h5EventFilter.addAction(ACTION_WRITE_CHARACTERISTIC);
        h5EventFilter.addAction(ACTION_READ_DESCRIPTOR);
        h5EventFilter.addAction(ACTION_READ_CHARACTERISTIC);
        h5EventFilter.addAction(ACTION_GET_CHARACTERISTIC);
        h5EventFilter.addAction(ACTION_CLEAR_SIMPLE_NOTIFY_DATA);
        h5EventFilter.addAction(ACTION_GET_SIMPLE_NOTIFY_DATA);
        h5EventFilter.addAction(ACTION_SET_SIMPLE_NOTIFY);
        h5EventFilter.addAction(ACTION_SET_NOTIFY);
        h5EventFilter.addAction(ACTION_DISCOVER_DES_CHARACTERISTICS);
        h5EventFilter.addAction(ACTION_DISCOVER_CHARACTERISTICS);
        h5EventFilter.addAction(ACTION_DISCOVER_SERVICE);
        h5EventFilter.addAction(ACTION_IS_CONNECTED);
        h5EventFilter.addAction(ACTION_DISCONNECT);
        h5EventFilter.addAction(ACTION_CONNECT_PERIPHERAL);
        h5EventFilter.addAction(ACTION_CONNECT);
        h5EventFilter.addAction(ACTION_STOP_SCAN);
        h5EventFilter.addAction(ACTION_IS_SCANNING);
        h5EventFilter.addAction(ACTION_GET_PERIPHERAL);
        h5EventFilter.addAction(ACTION_CLEAN);
        h5EventFilter.addAction(ACTION_SCAN);
        h5EventFilter.addAction(ACTION_INIT_MANAGER);
        h5EventFilter.addAction(ATTACH_BLE_STATUS_LISTENER);
        h5EventFilter.addAction(ATTACH_BLE_DEVICE_LIST_CHANGED_LISTENER);
        h5EventFilter.addAction(DETACH_BLUETOOTH_STATUS_LISTENER);
        h5EventFilter.addAction(DETACH_BLE_DEVICE_LIST_CHANGED_LISTENER);
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        // Logs every incoming event, whether or not this module handles it, with the module's
        // simple class name, the action and the raw parameter object.
        NebulaLog.logger().info("module: {}, action: {}, param: {}",
                this.getClass().getSimpleName(),
                h5Event.getAction(),
                h5Event.getParam());
        // A String switch compares with equals, so the action must match a constant exactly, case
        // included.
        switch (h5Event.getAction()) {
            case ACTION_INIT_MANAGER:
                initManager(h5Event, h5BridgeContext);
                break;
            case ACTION_SCAN://扫描蓝牙
                scanBle(h5Event, h5BridgeContext);
                break;
            case ACTION_CLEAN:
                clean(h5Event, h5BridgeContext);
                break;
            case ACTION_GET_PERIPHERAL:
                getPeripheral(h5Event, h5BridgeContext);
                break;
            case ACTION_IS_SCANNING:
                isScanning(h5Event, h5BridgeContext);
                break;
            case ACTION_STOP_SCAN:
                stopScan(h5Event, h5BridgeContext);
                break;
            case ACTION_CONNECT:
                connect(h5Event, h5BridgeContext);
                break;
            case ACTION_CONNECT_PERIPHERAL:
                connectPeripherals(h5Event, h5BridgeContext);
                break;
            case ACTION_DISCONNECT:
                disconnect(h5Event, h5BridgeContext);
                break;
            case ACTION_IS_CONNECTED:
                isConnected(h5Event, h5BridgeContext);
                break;
            case ACTION_DISCOVER_SERVICE:
                discoverService(h5Event, h5BridgeContext);
                break;
            case ACTION_DISCOVER_CHARACTERISTICS:
                discoverCharacteristics(h5Event, h5BridgeContext);
                break;
            case ACTION_DISCOVER_DES_CHARACTERISTICS:
                discoverDescriptorsForCharacteristic(h5Event, h5BridgeContext);
                break;
            case ACTION_SET_NOTIFY:
                setNotify(h5Event, h5BridgeContext);
                break;
            case ACTION_SET_SIMPLE_NOTIFY:
                setSimpleNotify(h5Event, h5BridgeContext);
                break;
            case ACTION_GET_SIMPLE_NOTIFY_DATA:
                getAllSimpleNotifyData(h5Event, h5BridgeContext);
                break;
            case ACTION_CLEAR_SIMPLE_NOTIFY_DATA:
                clearAllSimpleNotifyData(h5Event, h5BridgeContext);
                break;
            case ACTION_READ_CHARACTERISTIC:
                readValueForCharacteristic(h5Event, h5BridgeContext);
                break;
            case ACTION_GET_CHARACTERISTIC:
                getCharacteristicsValue(h5Event, h5BridgeContext);
                break;
            case ACTION_READ_DESCRIPTOR:
                readValueForDescriptor(h5Event, h5BridgeContext);
                break;
            case ACTION_WRITE_CHARACTERISTIC:
                writeValueForCharacteristic(h5Event, h5BridgeContext);
                break;
            case ACTION_WRITE_DESCRIPTOR:
                writeValueForDescriptor(h5Event, h5BridgeContext);
                break;
            case ATTACH_BLE_STATUS_LISTENER:
                attachBleStatusListener(h5Event, h5BridgeContext);
                break;
            case ATTACH_BLE_DEVICE_LIST_CHANGED_LISTENER:
                attachBleDeviceListChangedListener(h5Event, h5BridgeContext);
                break;
            case DETACH_BLUETOOTH_STATUS_LISTENER:
                detchBluetoothStatusListener(h5Event, h5BridgeContext);
                break;
            case DETACH_BLE_DEVICE_LIST_CHANGED_LISTENER:
                detchBleDeviceListChangedListener(h5Event, h5BridgeContext);
                break;
            // Returning false reports that this plugin did not handle an action it has no case
            // for.
            default:
                return false;
        }
        // True only means the action was dispatched; the answer reaches the page later through the
        // callback's sendBridgeResult, not through this return value.
        return true;
    }

    /**
     * Shared handler shape: build the action, set the plugin as delegate, set a callback, then
     * execute. initManager, scanBle, connect and connectPeripherals pass the hosting activity to
     * the action's constructor; the other actions are built with no arguments.
     */
    private void initManager(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        BlueToothInitManager action = new BlueToothInitManager(h5Event.getActivity());
        action.setDelegate(this.blueToothPlugin);
        // The callback gets the status, the raw output and a bridge context. status is not read
        // here, and the result is sent through the context given to the callback rather than the
        // h5BridgeContext captured from the outer call.
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            // NebulaHelper.convertJsonObject turns the action's raw output into the JSONObject
            // that the bridge sends back to the page.
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        // execute comes last so the delegate and callback are already set by the time the action
        // can report a result.
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Starts a scan through NebulaScanBle. Its output, like every other action's, is returned
     * unchanged apart from the JSON conversion.
     */
    private void scanBle(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaScanBle action = new NebulaScanBle(h5Event.getActivity());
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Handles the "clean" action with NebulaCleanBle, which needs no activity.
     */
    private void clean(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaCleanBle action = new NebulaCleanBle();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);

            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Public, unlike initManager, scanBle and clean, so other code can call it directly with an
     * event and context. The delegate is still null unless onPrepare has run.
     */
    public void getPeripheral(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaGetPeripheral action = new NebulaGetPeripheral();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    public void isScanning(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaIsScanning action = new NebulaIsScanning();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    public void stopScan(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaStopScan action = new NebulaStopScan();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * The single connect action gets the hosting activity from the event, the same as
     * connectPeripherals below.
     */
    public void connect(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaConnectBle action = new NebulaConnectBle(h5Event.getActivity());
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Handles connectPeripherals, a separate action from connect with its own action class, which
     * is also given the activity.
     */
    public void connectPeripherals(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaConnectPeripherals action = new NebulaConnectPeripherals(h5Event.getActivity());
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Handles disconnect through NebulaDisConnect and only returns the bridge result.
     */
    public void disconnect(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaDisConnect action = new NebulaDisConnect();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Queries connection state. The answer comes back only as the bridge result.
     */
    public void isConnected(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaIsConnected action = new NebulaIsConnected();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }
    /**
     * Service discovery. The callback passes the action's output through without adding a page
     * event.
     */
    public void discoverService(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaDiscoverService action = new NebulaDiscoverService();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Characteristic discovery, following the same build, delegate, callback and execute order as
     * the other handlers.
     */
    public void discoverCharacteristics(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaDiscoverCharacteristics action = new NebulaDiscoverCharacteristics();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Descriptor discovery, handling the getPeripheralDescriptorsByUuids action through
     * GetPeripheralDescriptorsByUuids.
     */
    public void discoverDescriptorsForCharacteristic(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        GetPeripheralDescriptorsByUuids action = new GetPeripheralDescriptorsByUuids();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }
    /**
     * The only handler whose page event name depends on the request, so pages can listen for one
     * characteristic at a time.
     */
    public void setNotify(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaSetNotify action = new NebulaSetNotify();
        // The event name is built from the event before execute by joining the peripheral, service
        // and characteristic uuids with no separator. For example, "P1", "S2" and "C3" give
        // "BleValueChange_P1S2C3".
        String eventName = "BleValueChange_" + action.getPeripheralUuid(h5Event) + action.getServiceUuid(h5Event) + action.getCharacteristicUuid(h5Event);
        action.setDelegate(this.blueToothPlugin);
        // The lambda captures eventName, so every output from this action is pushed under the name
        // built for this request.
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            // Converting the output once means the page event and the bridge result carry the same
            // JSONObject.
            JSONObject result = NebulaHelper.convertJsonObject(out);
            // The page event is sent before the bridge result. If the page or its web view is
            // missing, callbackH5Page only logs, and the bridge result is still sent.
            callbackH5Page(h5Event, eventName, result);
            bridgeContext.sendBridgeResult(result);
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Unlike setNotify, this handler sends no page event; its callback only returns the converted
     * output as the bridge result.
     */
    public void setSimpleNotify(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaSetSimpleNotify action = new NebulaSetSimpleNotify();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Returns what NebulaGetAllSimpleNotifyData reports, converted to JSON, as the bridge result.
     */
    public void getAllSimpleNotifyData(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaGetAllSimpleNotifyData action = new NebulaGetAllSimpleNotifyData();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Handles clearAllSimpleNotifyData. Its result, like that of the getter above, reaches the
     * page only as the bridge result.
     */
    public void clearAllSimpleNotifyData(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaClearAllSimpleNotifyData action = new NebulaClearAllSimpleNotifyData();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Handles the getPeripheralValueByUuids action through GetPeripheralValueByUuids.
     */
    public void readValueForCharacteristic(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        GetPeripheralValueByUuids action = new GetPeripheralValueByUuids();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Handles getCharacteristicsValue, which has its own action class,
     * NebulaGetCharacteristicsValue, separate from the uuid-based read above.
     */
    public void getCharacteristicsValue(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaGetCharacteristicsValue action = new NebulaGetCharacteristicsValue();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }
    /**
     * Handles getPeripheralValueByDescriptor. It is private, so it is reached only through
     * handleEvent.
     */
    private void readValueForDescriptor(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        GetPeripheralValueByDescriptor action = new GetPeripheralValueByDescriptor();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Characteristic write. It is private, unlike the public descriptor write that follows.
     */
    private void writeValueForCharacteristic(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaWriteValueForCharacteristic action = new NebulaWriteValueForCharacteristic();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }
    /**
     * Handles the setPeripheralValueByDescriptor action through NebulaWriteValueForDescriptor.
     */
    public void writeValueForDescriptor(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaWriteValueForDescriptor action = new NebulaWriteValueForDescriptor();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Attaches the Bluetooth status listener. Each output is also pushed to the page under the
     * fixed name bleStatusChanged.
     */
    private void attachBleStatusListener(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaAttachBleStatusListener action = new NebulaAttachBleStatusListener();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            // Here the output is converted before logging, so the log shows the JSON that is sent
            // rather than the raw output.
            JSONObject result = NebulaHelper.convertJsonObject(out);
            // The page event is pushed first, then the same object is returned as the bridge
            // result.
            callbackH5Page(h5Event, "bleStatusChanged", result);
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), result);
            bridgeContext.sendBridgeResult(result);
        });
        action.execute(h5Event, h5BridgeContext);
    }
    /**
     * Mirrors attachBleStatusListener with NebulaAttachBleDeviceListChangedListener and the page
     * event name bleDeviceListChanged.
     */
    private void attachBleDeviceListChangedListener(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaAttachBleDeviceListChangedListener action = new NebulaAttachBleDeviceListChangedListener();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            JSONObject result = NebulaHelper.convertJsonObject(out);
            // Uses a fixed event name, so all pages listening for bleDeviceListChanged get the
            // same object that the bridge result returns.
            callbackH5Page(h5Event, "bleDeviceListChanged", result);
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), result);
            bridgeContext.sendBridgeResult(result);
        });
        action.execute(h5Event, h5BridgeContext);
    }

    /**
     * Handles the detchBluetoothStatusListener action. The callback sends no page event, only the
     * bridge result.
     */
    private void detchBluetoothStatusListener(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaDetachBleStatusListener action = new NebulaDetachBleStatusListener();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }
    /**
     * Handles the detchBleDeviceListChangedListener action with
     * NebulaDetchBleDeviceListChangedListener and returns only the bridge result.
     */
    private void detchBleDeviceListChangedListener(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        NebulaDetchBleDeviceListChangedListener action = new NebulaDetchBleDeviceListChangedListener();
        action.setDelegate(this.blueToothPlugin);
        action.setCallback((status, out, bridgeContext) -> {
            NebulaLog.logger().info("action: {}, out: {}", h5Event.getAction(), out);
            bridgeContext.sendBridgeResult(NebulaHelper.convertJsonObject(out));
        });
        action.execute(h5Event, h5BridgeContext);
    }


    /**
     * Pushes a JSON payload to the page that sent the event, as a named event through the page's
     * bridge. It is used by setNotify and both attach handlers.
     */
    private void callbackH5Page(H5Event h5Event, String eventName, JSONObject jsonObject) {
        H5Page h5page = h5Event.getH5page();
        // The page must exist and have a web view; otherwise nothing is pushed.
        if (h5page != null && h5page.getWebView() != null) {
            NebulaLog.logger().info("JavascriptRunner.run() : js = {}", jsonObject.toString());

            // The event name and the payload go to the web side through the page's bridge. The
            // third argument is passed as null.
            h5page.getBridge().sendDataWarpToWeb(eventName, jsonObject, null);
        } else {
            // The payload is dropped with only an error log. The calling callback still goes on to
            // sendBridgeResult.
            NebulaLog.logger().error("The UpBlueToothModule is not running. Abort.");
        }
    }
}
