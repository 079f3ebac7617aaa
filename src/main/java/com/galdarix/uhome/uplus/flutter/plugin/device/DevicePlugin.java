/*
 * Connects Flutter to the native device layer: Dart calls on the "device" method channel are
 * routed by name in onMethodCall to a handler. Each handler reads its arguments through ModelUtil,
 * forwards them to UpDevicePlugin or UpLogicEnginePlugin, and answers the pending Result from that
 * library's callback, either with success or with an error carrying the return code and info. Both
 * wrappers are built lazily from the injected device manager and then reused by every handler.
 * Attribute changes and device list changes go back to Dart as maps on the
 * "upflutter_device_channel" message channel, each tagged with a message name. When the stored
 * guest flag is true, a storage listener waits for the manager's init flag and then starts the
 * device list subscription.
 */
package com.galdarix.uhome.uplus.flutter.plugin.device;

import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.UpDevicePlugin;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.UpLogicEnginePlugin;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.DeviceIdMapResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.ListResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.listener.BatchDeviceListChangedListener;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.listener.UpDeviceChangedListener;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceInfoModel;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays three roles for the engine: plugin lifecycle, method call handler and message handler.
 * Inbound messages on the message channel are only logged.
 */
public class DevicePlugin
        implements FlutterPlugin, MethodChannel.MethodCallHandler, BasicMessageChannel.MessageHandler {

    /**
     * Each METHOD_ constant is compared with MethodCall.method in onMethodCall, so changing a
     * value changes the name Dart must call. A name with no matching constant gets notImplemented.
     */
    private static final String METHOD_UPDATE_DEVICE_LIST = "updateDeviceList";


    private static final String METHOD_EXECUTE_OPERATION = "executeOperation";

    private static final String METHOD_GET_DEVICE_INFO_MAP = "getDeviceInfoMap";

    private static final String METHOD_GET_DEVICE_INFO_BY_ID = "getDeviceInfoById";

    private static final String METHOD_GET_DEVICE_ATTRIBUTE_MAP = "getDeviceAttributeMap";

    private static final String METHOD_GET_DEVICE_ATTRIBUTE_BY_ID = "getDeviceAttributeById";

    private static final String METHOD_SUBSCRIBE_DEVICE_CHANGE_BY_FAMILY_ID = "subscribeDeviceChangeByFamilyId";

    private static final String METHOD_SUBSCRIBE_DEVICE_LIST_CHANGE = "subscribeDeviceListChange";

    private static final String METHOD_UNSUBSCRIBE_DEVICE_CHANGE_BY_FAMILY_ID = "unsubscribeDeviceChangeByFamilyId";

    private static final String METHOD_SUBSCRIBE_DEVICE_CHANGE_BY_DEVICE_ID = "subscribeDeviceChangeByDeviceIds";

    private static final String METHOD_UNSUBSCRIBE_DEVICE_CHANGE_BY_DEVICE_ID = "unsubscribeDeviceChangeByDeviceIds";


    private static final String METHOD_GET_CAUTION_LIST = "getCautionList";

    private static final String METHOD_OPERATE = "operate";

    private static final String METHOD_OPERATE_WITH_TRACE = "operateWithTraceId";

    private static final String METHOD_BATCH_OPERATE = "batchOperate";


    /**
     * Key present in every map pushed to Dart; its value is one of the FLUTTER_MSG_ names below,
     * and Dart uses it to tell the push kinds apart.
     */
    public static final String TO_FLUTTER_MESSAGE_NAME = "messageName";
    public static final String FLUTTER_MSG_BATCH_DEVICE_CHANGE = "BatchDeviceChange";
    public static final String FLUTTER_MSG_BATCH_BY_DEVICE_ID_CHANGE = "BatchDeviceByDeviceIdsChange";
    public static final String FLUTTER_MSG_BATCH_DEVICELIST_CHANGE = "BatchDeviceListChangeMsgName";
    /**
     * Key under which attribute pushes carry the device map converted by
     * ModelUtil.attrModelMapToMap; list-change pushes omit it.
     */
    public static final String TO_FLUTTER_MSG_DATA_BATCH_DEVICE_INFO = "batchDeviceInfo";

    // method call parameters
    public static final String FAMILY_ID = "familyId";
    /**
     * Read as a boolean by updateDeviceList and passed straight to
     * UpDevicePlugin.updateDeviceList.
     */
    public static final String IMMEDIATE = "immediate";
    public static final String DEVICE_ID = "deviceId";
    /**
     * Singular key used only by executeOperation; operate and operateWithTraceId read their
     * command list under COMMANDS instead, so Dart must use the key that matches the method.
     */
    public static final String COMMAND = "command";

    /**
     * Storage key watched in guest mode; a change to it is acted on only when its memory value
     * reads "INIT".
     */
    public static final String KEY_IS_UP_DEVICE_MANGER_INIT = "UP_DEVICE_MANGER_INIT";

    /**
     * Read with a default of true, so a missing flag counts as guest mode and the init listener is
     * registered.
     */
    public static final String KEY_IS_GUEST_MODE = "isGuestMode";
    public static final String COMMANDS = "commands";
    public static final String TRACE_VALUE = "value";
    public static final String TRACE_TYPE = "traceType";
    public static final String TRACE_SUBSYSNAME = "subSysName";
    /**
     * Optional argument of executeOperation, passed through with the group name.
     */
    public static final String SUB_DEVICE_ID = "subDeviceId";

    /**
     * Read into a local named groupId in executeOperation; the key string itself is "groupName".
     */
    public static final String GROUP_NAME = "groupName";

    /**
     * List argument for the subscribe and unsubscribe by device id calls; an empty or absent list
     * is answered without reaching the device layer.
     */
    public static final String DEVICE_IDS = "deviceIds";


    public static final String CANCEL_TIMER = "cancelTimer";


    /**
     * Created on first need, either by initUpDevicePlugin or by a handler's null check, and then
     * shared by every handler and by the device list subscription. It stays null while the
     * injected manager is null.
     */
    private UpDevicePlugin upDevicePlugin;
    /**
     * Set only in onAttachedToEngine; each push checks it for null, so an instance made through
     * registerWith sends no pushes.
     */
    private BasicMessageChannel basicMessageChannel;
    private MethodChannel channel;


    /**
     * Separate wrapper used for operate, operateWithTraceId, batchOperate and getCautionList. It
     * is created on the first of those calls, not by initUpDevicePlugin.
     */
    private UpLogicEnginePlugin upLogicEnginePlugin;


    /**
     * Registered only by registerGuestModeListener when guest mode is on. Every change is logged,
     * but only the init key with an "INIT" memory value starts the device list subscription.
     */
    OnDataChangeListener storageDataListener = new OnDataChangeListener() {

        @Override
        public void onDataChanged(UpStorage upStorage, String s, String s1) {
            DevicePluginLog.logger()
                    .info("DevicePlugin " + KEY_IS_UP_DEVICE_MANGER_INIT + " s = {}, s1 = {}", s, s1);
            // The second string argument is the one compared with the init key; any other key
            // returns here after logging.
            if (!KEY_IS_UP_DEVICE_MANGER_INIT.equals(s1)) {
                return;
            }
            if (upStorage == null) {
                DevicePluginLog.logger()
                        .info("DevicePlugin " + KEY_IS_UP_DEVICE_MANGER_INIT + " upStorage is null");
                return;
            }
            // The empty default keeps a missing value from matching "INIT", so nothing is
            // subscribed until the flag is really set.
            String initState = upStorage.getMemoryString(KEY_IS_UP_DEVICE_MANGER_INIT, "");
            DevicePluginLog.logger().info("DevicePlugin " + KEY_IS_UP_DEVICE_MANGER_INIT + " initState {}", initState);
            if ("INIT".equals(initState)) {
                // Reuses the same path as the Dart call. Its listener field check means a repeated
                // "INIT" change does not create a second listener object.
                subscribeDeviceListChange();
            }
        }
    };

    /**
     * Logging is initialized first because every later step logs. Both channels are set up before
     * initUpDevicePlugin, and registerGuestModeListener runs last so a storage callback can
     * already push on the message channel.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        DevicePluginLog.initialize();
        // The method channel uses the engine's DartExecutor while the message channel uses the
        // binding's BinaryMessenger; both names must match the Dart side exactly.
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "device");
        channel.setMethodCallHandler(this);

        basicMessageChannel = new BasicMessageChannel<Object>(binding.getBinaryMessenger(),
                "upflutter_device_channel",
                StandardMessageCodec.INSTANCE);
        basicMessageChannel.setMessageHandler(this);
        // If the manager is not ready yet, this does nothing; onMethodCall calls it again on every
        // call, so the wrapper appears once the manager exists.
        initUpDevicePlugin();
        registerGuestModeListener();
    }

    /**
     * Older registration path: it creates only the method channel on a new instance. That instance
     * has no message channel and no storage listener, so change pushes from it are skipped by the
     * null checks.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "device");
        channel.setMethodCallHandler(new DevicePlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        DevicePluginLog.logger().info("onMethodCall call.method = {}, result = {}", call.method, result);
        // Runs before dispatch so the shared wrapper exists as soon as the manager does; handlers
        // still repeat their own null check for the case where the manager was null here.
        initUpDevicePlugin();
        if (METHOD_GET_DEVICE_INFO_MAP.equals(call.method)) {
            getDeviceInfoMap(call, result);
        } else if (METHOD_GET_DEVICE_ATTRIBUTE_BY_ID.equals(call.method)) {
            getDeviceAttributeById(call, result);
        } else if (METHOD_GET_DEVICE_ATTRIBUTE_MAP.equals(call.method)) {
            getDeviceAttributeMap(call, result);
        } else if (METHOD_EXECUTE_OPERATION.equals(call.method)) {
            executeOperation(call, result);
        } else if (METHOD_UPDATE_DEVICE_LIST.equals(call.method)) {
            updateDeviceList(call, result);
        } else if (METHOD_SUBSCRIBE_DEVICE_CHANGE_BY_FAMILY_ID.equals(call.method)) {
            subscribeDeviceChangeByFamilyId(call, result);
        } else if (METHOD_UNSUBSCRIBE_DEVICE_CHANGE_BY_FAMILY_ID.equals(call.method)) {
            unSubscribeDeviceChangeByFamilyId(call, result);
        } else if (METHOD_SUBSCRIBE_DEVICE_CHANGE_BY_DEVICE_ID.equals(call.method)) {
            subscribeDeviceChangeByDeviceId(call, result);
        } else if (METHOD_UNSUBSCRIBE_DEVICE_CHANGE_BY_DEVICE_ID.equals(call.method)) {
            unsubscribeDeviceChangeByDeviceId(call, result);
        } else if (METHOD_GET_CAUTION_LIST.equals(call.method)) {
            getCautionList(call, result);
        } else if (METHOD_OPERATE.equals(call.method)) {
            operate(call, result);
        } else if (METHOD_OPERATE_WITH_TRACE.equals(call.method)) {
            operateWithTrace(call, result);
        } else if (METHOD_BATCH_OPERATE.equals(call.method)) {
            batchOperate(call, result);
        } else if (METHOD_GET_DEVICE_INFO_BY_ID.equals(call.method)) {
            getDeviceInfoById(call, result);
        } else if (METHOD_SUBSCRIBE_DEVICE_LIST_CHANGE.equals(call.method)) {
            subscribeDeviceListChange(call, result);
        } else {
            // Any method name not matched above reaches this branch, which tells Dart the method
            // is not implemented.
            result.notImplemented();
        }
    }

    /**
     * Runs commands through the logic engine for one device. On success Dart receives null and any
     * return data is dropped; on failure it receives the code and info with no details.
     */
    private void operate(MethodCall call, MethodChannel.Result result) {
        String deviceId = ModelUtil.getStringFromCallArguments(call.arguments, DEVICE_ID);
        List<Command> commands = ModelUtil.getCommandList(call.arguments, COMMANDS);
        DevicePluginLog.logger()
                .info("operate with deviceId = {}, commands = {}", deviceId, commands);
        // Lazy creation shared with the other logic engine handlers; whichever of them runs first
        // builds the instance for the rest.
        if (upLogicEnginePlugin == null) {
            upLogicEnginePlugin = new UpLogicEnginePlugin(
                    UpDeviceInjection.getInstance().getManager());
        }
        upLogicEnginePlugin.operate(deviceId, commands, new UpDeviceResultCallback<String>() {
            @Override
            public void onResult(UpDevicePluginResult<String> upDevicePluginResult) {
                DevicePluginLog.logger()
                        .info("upLogicEnginePlugin.operate deviceId = {}," + "result = {}", deviceId,
                                ModelUtil.resultToString(upDevicePluginResult));
                if (upDevicePluginResult.isSuccessful()) {
                    result.success(null);
                } else {
                    result.error(upDevicePluginResult.getRetCode(),
                            upDevicePluginResult.getRetInfo(), null);
                }
            }
        });
    }

    /**
     * Same flow as operate, but success returns the whole result turned into a map by
     * ModelUtil.resultToMap, and failure passes the raw return data as the error details.
     */
    private void operateWithTrace(MethodCall call, MethodChannel.Result result) {
        String deviceId = ModelUtil.getStringFromCallArguments(call.arguments, DEVICE_ID);
        List<Command> commands = ModelUtil.getCommandList(call.arguments, COMMANDS);
        DevicePluginLog.logger()
                .info("operateWithTrace with deviceId = {}, commands = {}", deviceId, commands);
        if (upLogicEnginePlugin == null) {
            upLogicEnginePlugin = new UpLogicEnginePlugin(
                    UpDeviceInjection.getInstance().getManager());
        }
        upLogicEnginePlugin
                .operateWithTrace(deviceId, commands, new UpDeviceResultCallback<String>() {
                    @Override
                    public void onResult(UpDevicePluginResult<String> upDevicePluginResult) {
                        DevicePluginLog.logger()
                                .info("upLogicEnginePlugin.operateWithTrace deviceId = {},"
                                                + "result = {}",
                                        deviceId,
                                        ModelUtil.resultToString(upDevicePluginResult));
                        if (upDevicePluginResult.isSuccessful()) {
                            result.success(ModelUtil.resultToMap(upDevicePluginResult));
                        } else {
                            result.error(upDevicePluginResult.getRetCode(),
                                    upDevicePluginResult.getRetInfo(),
                                    upDevicePluginResult.getRetData());
                        }
                    }
                });
    }

    /**
     * Expects the arguments to be a map from device id to a list of command maps, converted into
     * one map of command lists and sent in a single batch. A null or non-Map argument throws at
     * the cast or at keySet.
     */
    private void batchOperate(MethodCall call, MethodChannel.Result result) {
        HashMap<String, List<Command>> deviceCommandMap = new HashMap<>();
        Map map = (Map) call.arguments;
        // Entries are filtered rather than rejected: for {"d1": [...], 5: [...], "d2": "x"} only
        // "d1" is kept, since 5 is not a String and "x" is not a List.
        for (Object o : map.keySet()) {
            if (o instanceof String) {
                String deviceId = (String) o;
                Object cmds = map.get(deviceId);
                if (cmds instanceof List) {
                    // The list is cast unchecked to List<Map>; converting its elements is left to
                    // ModelUtil.convertCommands.
                    List<Command> commands = ModelUtil.convertCommands((List<Map>) cmds);
                    deviceCommandMap.put(deviceId, commands);
                }
            }
        }
        if (upLogicEnginePlugin == null) {
            upLogicEnginePlugin = new UpLogicEnginePlugin(
                    UpDeviceInjection.getInstance().getManager());
        }
        DevicePluginLog.logger()
                .info("upLogicEnginePlugin.batchOperate start deviceCommandMap ={}", deviceCommandMap);
        // The map is logged before and inside the callback, so both log lines show the same
        // converted commands for one batch.
        upLogicEnginePlugin.batchOperate(deviceCommandMap, new UpDeviceResultCallback<String>() {
            @Override
            public void onResult(UpDevicePluginResult<String> upDevicePluginResult) {
                DevicePluginLog.logger()
                        .info("upLogicEnginePlugin.batchOperate end deviceCommandMap = {},"
                                + "result = {}", deviceCommandMap, ModelUtil.resultToString(upDevicePluginResult));
                if (upDevicePluginResult.isSuccessful()) {
                    result.success(null);
                } else {
                    result.error(upDevicePluginResult.getRetCode(),
                            upDevicePluginResult.getRetInfo(), null);
                }
            }
        });
    }

    /**
     * Fetches caution entries for one device through the logic engine. Both success and failure
     * send the result converted by ModelUtil.convertCautionListResultToMap, as the value or as
     * error details.
     */
    private void getCautionList(MethodCall call, MethodChannel.Result result) {
        String deviceId = ModelUtil.getStringFromCallArguments(call.arguments, DEVICE_ID);
        DevicePluginLog.logger().info("getDeviceAttributeById with deviceId = {}", deviceId);
        if (upLogicEnginePlugin == null) {
            upLogicEnginePlugin = new UpLogicEnginePlugin(
                    UpDeviceInjection.getInstance().getManager());
        }
        upLogicEnginePlugin.getCautionList(deviceId, new ListResultCallback<Caution>() {
            @Override
            public void onResult(UpDevicePluginResult<List<Caution>> upDevicePluginResult) {
                DevicePluginLog.logger().info("upLogicEnginePlugin.getCautionList result = {}",
                        ModelUtil.resultToString(upDevicePluginResult));
                if (upDevicePluginResult.isSuccessful()) {
                    result.success(ModelUtil.convertCautionListResultToMap(upDevicePluginResult));
                } else {
                    result.error(upDevicePluginResult.getRetCode(),
                            upDevicePluginResult.getRetInfo(),
                            ModelUtil.convertCautionListResultToMap(upDevicePluginResult));
                }
            }
        });
    }


    /**
     * Stops attribute pushes for a family. The per-device Boolean map in the result is only
     * logged; Dart learns only overall success or the error code and info.
     */
    private void unSubscribeDeviceChangeByFamilyId(MethodCall call,
                                                   MethodChannel.Result result) {
        String familyId = ModelUtil.getStringFromCallArguments(call.arguments, FAMILY_ID);
        DevicePluginLog.logger().info("unSubscribeDeviceChangeByFamilyId with familyId = {}", familyId);
        if (upDevicePlugin == null) {
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        upDevicePlugin
                .unsubscribeDeviceChangeByFamilyId(familyId, new DeviceIdMapResultCallback<Boolean>() {
                    @Override
                    public void onResult(UpDevicePluginResult<Map<String, Boolean>> upDevicePluginResult) {
                        DevicePluginLog.logger()
                                .info("upDevicePlugin.unsubscribeDeviceChangeByFamilyId result = {}",
                                        ModelUtil.resultToString(upDevicePluginResult));
                        if (upDevicePluginResult.isSuccessful()) {
                            result.success(null);
                        } else {
                            result.error(upDevicePluginResult.getRetCode(),
                                    upDevicePluginResult.getRetInfo(), null);
                        }
                    }
                });
    }

    /**
     * Takes two callbacks: the change listener pushes every later attribute change, and the result
     * callback pushes the initial attribute map before replying. Dart therefore gets the current
     * state as a push, not as the return value, which is always null.
     */
    private void subscribeDeviceChangeByFamilyId(MethodCall call, MethodChannel.Result result) {
        String familyId = ModelUtil.getStringFromCallArguments(call.arguments, FAMILY_ID);
        DevicePluginLog.logger().info("subscribeDeviceChangeByFamilyId with familyId = {}", familyId);
        if (upDevicePlugin == null) {
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        upDevicePlugin.subscribeDeviceChangeByFamilyId(familyId, new UpDeviceChangedListener() {
            @Override
            public void onDeviceChanged(Map<String, DeviceAttributeModel> map) {
                DevicePluginLog.logger().info("upDevicePlugin.subscribeDeviceChangeByFamilyId "
                        + "onDeviceChanged map = {}", ModelUtil.attrModelMapToMap(map));
                // Pushes are tagged "BatchDeviceChange", which separates them from the
                // by-device-id pushes.
                sendMessageToFlutter(map);
            }
        }, new DeviceIdMapResultCallback<DeviceAttributeModel>() {
            @Override
            public void onResult(
                    UpDevicePluginResult<Map<String, DeviceAttributeModel>> upDevicePluginResult) {
                DevicePluginLog.logger()
                        .info("upDevicePlugin.subscribeDeviceChangeByFamilyId result = {}",
                                ModelUtil.attrModelMapToMap(upDevicePluginResult.getRetData()));
                // On failure no initial push is sent and the error carries only code and info.
                if (upDevicePluginResult.isSuccessful()) {
                    sendMessageToFlutter(upDevicePluginResult.getRetData());
                    result.success(null);
                } else {
                    result.error(upDevicePluginResult.getRetCode(),
                            upDevicePluginResult.getRetInfo(), null);
                }
            }
        });
    }


    /**
     * 按设备ID监听设备属性变化(消息主动推送)
     */
    private void subscribeDeviceChangeByDeviceId(MethodCall call, MethodChannel.Result result) {
        // Unlike the family subscription, this checks its input first: an absent or empty id list
        // is answered with success without touching the device layer.
        List<String> deviceIdArray = ModelUtil.getArrayFromCallArguments(call.arguments, DEVICE_IDS);
        DevicePluginLog.logger().info("subscribeDeviceChangeByDeviceId");
        if (deviceIdArray == null || deviceIdArray.isEmpty()) {
            DevicePluginLog.logger().info("subscribeDeviceChangeByDeviceId deviceIdArray == null");
            result.success(null);
            return;
        }
        DevicePluginLog.logger()
                .info("subscribeDeviceChangeByDeviceId deviceIdArray = {}", deviceIdArray.toString());
        if (upDevicePlugin == null) {
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        upDevicePlugin
                .subscribeDeviceChangeByDeviceId(deviceIdArray, new UpDeviceChangedListener() {
                    @Override
                    public void onDeviceChanged(Map<String, DeviceAttributeModel> map) {
                        DevicePluginLog.logger()
                                .info("upDevicePlugin.subscribeDeviceChangeByDeviceId "
                                        + "onDeviceChanged map = {}", ModelUtil.attrModelMapToMap(map));
                        // Uses the by-device-id message name so Dart can route these pushes apart
                        // from family-based ones.
                        sendMessageByDeviceIdToFlutter(map);
                    }
                }, new DeviceIdMapResultCallback<DeviceAttributeModel>() {
                    @Override
                    public void onResult(
                            UpDevicePluginResult<Map<String, DeviceAttributeModel>> upDevicePluginResult) {
                        DevicePluginLog.logger()
                                .info("upDevicePlugin.subscribeDeviceChangeByDeviceId result = {}",
                                        ModelUtil.attrModelMapToMap(upDevicePluginResult.getRetData()));
                        if (upDevicePluginResult.isSuccessful()) {
                            // The initial attribute map is pushed before the reply, matching the
                            // family-based subscription.
                            sendMessageByDeviceIdToFlutter(upDevicePluginResult.getRetData());
                            result.success(null);
                        } else {
                            result.error(upDevicePluginResult.getRetCode(),
                                    upDevicePluginResult.getRetInfo(), null);
                        }
                    }
                });
    }

    /**
     * 按设备ID取消监听设备属性变化
     */
    private void unsubscribeDeviceChangeByDeviceId(MethodCall call, MethodChannel.Result result) {
        // An absent or empty id list is answered with success right away; the log line at that
        // point reuses the subscribe method's name.
        List<String> deviceIdArray = ModelUtil.getArrayFromCallArguments(call.arguments, DEVICE_IDS);
        if (deviceIdArray == null || deviceIdArray.isEmpty()) {
            DevicePluginLog.logger().info("subscribeDeviceChangeByDeviceId deviceIdArray == null");
            result.success(null);
            return;
        }
        DevicePluginLog.logger()
                .info("unsubscribeDeviceChangeByDeviceId deviceIdArray = {}",
                        deviceIdArray.toString());
        if (upDevicePlugin == null) {
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        // Only the success flag of the result is used; the per-device Boolean map is logged and
        // not returned.
        upDevicePlugin
                .unsubscribeDeviceChangeByDeviceId(deviceIdArray, new DeviceIdMapResultCallback<Boolean>() {
                    @Override
                    public void onResult(UpDevicePluginResult<Map<String, Boolean>> upDevicePluginResult) {
                        DevicePluginLog.logger()
                                .info("upDevicePlugin.unsubscribeDeviceChangeByDeviceId result = {}",
                                        ModelUtil.resultToString(upDevicePluginResult));
                        if (upDevicePluginResult.isSuccessful()) {
                            result.success(null);
                        } else {
                            result.error(upDevicePluginResult.getRetCode(),
                                    upDevicePluginResult.getRetInfo(), null);
                        }
                    }
                });
    }

    /**
     * Asks the device layer to refresh its list; the immediate flag is passed through. The
     * returned DeviceInfoModel list is only logged and Dart receives null, so it must fetch
     * devices separately.
     */
    private void updateDeviceList(MethodCall call, MethodChannel.Result result) {
        boolean immediate = ModelUtil.getBooleanFromCallArguments(call.arguments, IMMEDIATE);
        DevicePluginLog.logger().info("updateDeviceList with immediate = {}", immediate);
        if (upDevicePlugin == null) {
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        upDevicePlugin.updateDeviceList(immediate, new ListResultCallback<DeviceInfoModel>() {
            @Override
            public void onResult(UpDevicePluginResult<List<DeviceInfoModel>> upDevicePluginResult) {
                DevicePluginLog.logger()
                        .info("upDevicePlugin.updateDeviceList result = {}",
                                ModelUtil.resultToString(upDevicePluginResult));
                if (upDevicePluginResult.isSuccessful()) {
                    result.success(null);
                } else {
                    result.error(upDevicePluginResult.getRetCode(),
                            upDevicePluginResult.getRetInfo(), null);
                }
            }
        });
    }

    /**
     * Unlike operate, this goes through UpDevicePlugin and also forwards a sub-device id and group
     * name. Commands are read under "command", not "commands".
     */
    private void executeOperation(MethodCall call, MethodChannel.Result result) {
        String deviceId = ModelUtil.getStringFromCallArguments(call.arguments, DEVICE_ID);
        List<Command> commands = ModelUtil.getCommandList(call.arguments, COMMAND);
        String subDevId = ModelUtil.getStringFromCallArguments(call.arguments, SUB_DEVICE_ID);
        String groupId = ModelUtil.getStringFromCallArguments(call.arguments, GROUP_NAME);
        DevicePluginLog.logger()
                .info("executeOperation with deviceId = {}, commands = {}, subDevId = {}, " +
                                "groupName = {}", deviceId,
                        commands, subDevId, groupId);
        if (upDevicePlugin == null) {
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        upDevicePlugin
                .executeOperation(deviceId, commands, subDevId, groupId, new UpDeviceResultCallback<String>() {
                    @Override
                    public void onResult(UpDevicePluginResult<String> upDevicePluginResult) {
                        DevicePluginLog.logger()
                                .info("upDevicePlugin.executeOperation result = {}",
                                        ModelUtil.resultToString(upDevicePluginResult));
                        if (upDevicePluginResult.isSuccessful()) {
                            result.success(null);
                        } else {
                            result.error(upDevicePluginResult.getRetCode(),
                                    upDevicePluginResult.getRetInfo(), null);
                        }
                    }
                });
    }

    /**
     * Both success and failure send the result converted by ModelUtil.convertAttrModelResultToMap,
     * so Dart can read attribute data from the error details too.
     */
    private void getDeviceAttributeById(MethodCall call, MethodChannel.Result result) {
        String deviceId = ModelUtil.getStringFromCallArguments(call.arguments, DEVICE_ID);
        DevicePluginLog.logger().info("getDeviceAttributeById with deviceId = {}", deviceId);
        if (upDevicePlugin == null) {
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        upDevicePlugin
                .getDeviceAttributeById(deviceId, new UpDeviceResultCallback<DeviceAttributeModel>() {
                    @Override
                    public void onResult(UpDevicePluginResult<DeviceAttributeModel> upDevicePluginResult) {
                        DevicePluginLog.logger()
                                .info("upDevicePlugin.getDeviceAttributeById result = {}",
                                        ModelUtil.resultToString(upDevicePluginResult));
                        if (upDevicePluginResult.isSuccessful()) {
                            result.success(ModelUtil.convertAttrModelResultToMap(upDevicePluginResult));
                        } else {
                            result.error(upDevicePluginResult.getRetCode(),
                                    upDevicePluginResult.getRetInfo(),
                                    ModelUtil.convertAttrModelResultToMap(upDevicePluginResult));
                        }
                    }
                });
    }

    /**
     * Returns all device attributes for a family as a map keyed by device id, converted the same
     * way on success and on failure.
     */
    private void getDeviceAttributeMap(MethodCall call, MethodChannel.Result result) {
        String familyId = ModelUtil.getStringFromCallArguments(call.arguments, FAMILY_ID);
        DevicePluginLog.logger().info("getDeviceAttributeMap with familyId = {}", familyId);
        if (upDevicePlugin == null) {
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        upDevicePlugin
                .getDeviceAttributeMap(familyId, new DeviceIdMapResultCallback<DeviceAttributeModel>() {
                    @Override
                    public void onResult(
                            UpDevicePluginResult<Map<String, DeviceAttributeModel>> upDevicePluginResult) {
                        DevicePluginLog.logger()
                                .info("upDevicePlugin.getDeviceAttributeMap result = {}",
                                        ModelUtil.resultToString(upDevicePluginResult));
                        if (upDevicePluginResult.isSuccessful()) {
                            result.success(ModelUtil.convertAttrModelMapResultToMap(upDevicePluginResult));
                        } else {
                            result.error(upDevicePluginResult.getRetCode(),
                                    upDevicePluginResult.getRetInfo(),
                                    ModelUtil.convertAttrModelMapResultToMap(upDevicePluginResult));
                        }
                    }
                });
    }


    /**
     * Returns device info for a family, keyed by device id, via
     * ModelUtil.convertDevInfoMapResultToMap on both paths.
     */
    private void getDeviceInfoMap(MethodCall call, MethodChannel.Result result) {
        String familyId = ModelUtil.getStringFromCallArguments(call.arguments, FAMILY_ID);
        DevicePluginLog.logger().info("getDeviceInfoMap with familyId = {}", familyId);
        if (upDevicePlugin == null) {
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        upDevicePlugin.getDeviceInfoMap(familyId, new DeviceIdMapResultCallback<DeviceInfoModel>() {
            @Override
            public void onResult(
                    UpDevicePluginResult<Map<String, DeviceInfoModel>> upDevicePluginResult) {
                DevicePluginLog.logger()
                        .info("getDeviceInfoMap upDevicePluginResult = {}",
                                ModelUtil.resultToString(upDevicePluginResult));
                // A null result is logged as an error and this returns without calling success or
                // error, so no reply is sent for the call.
                if (upDevicePluginResult == null) {
                    DevicePluginLog.logger()
                            .error("getDeviceInfoMap upDevicePluginResult is null");
                    return;
                }
                if (upDevicePluginResult.isSuccessful()) {
                    result.success(ModelUtil.convertDevInfoMapResultToMap(upDevicePluginResult));
                } else {
                    result.error(upDevicePluginResult.getRetCode(),
                            upDevicePluginResult.getRetInfo(),
                            ModelUtil.convertDevInfoMapResultToMap(upDevicePluginResult));
                }
            }
        });
    }

    /**
     * Builds {messageName: "BatchDeviceChange", batchDeviceInfo: converted map} and sends it
     * without waiting for a reply. It is skipped when the message channel was never created.
     */
    private void sendMessageToFlutter(Map<String, DeviceAttributeModel> map) {
        Map<String, Object> msgToFlutter = new HashMap<>();
        msgToFlutter.put(TO_FLUTTER_MESSAGE_NAME, FLUTTER_MSG_BATCH_DEVICE_CHANGE);
        msgToFlutter.put(TO_FLUTTER_MSG_DATA_BATCH_DEVICE_INFO, ModelUtil.attrModelMapToMap(map));
        if (basicMessageChannel != null) {
            basicMessageChannel.send(msgToFlutter);
        }
    }

    /**
     * Same message shape as sendMessageToFlutter under the by-device-id name, and the full message
     * is also logged before sending.
     */
    private void sendMessageByDeviceIdToFlutter(Map<String, DeviceAttributeModel> map) {
        Map<String, Object> msgToFlutter = new HashMap<>();
        msgToFlutter.put(TO_FLUTTER_MESSAGE_NAME, FLUTTER_MSG_BATCH_BY_DEVICE_ID_CHANGE);
        msgToFlutter.put(TO_FLUTTER_MSG_DATA_BATCH_DEVICE_INFO, ModelUtil.attrModelMapToMap(map));
        DevicePluginLog.logger()
                .info("upDevicePlugin.sendMessageByDeviceIdToFlutter msgToFlutter= {}",
                        msgToFlutter.toString());
        if (basicMessageChannel != null) {
            basicMessageChannel.send(msgToFlutter);
        }
    }

    /**
     * Clears the method call handler so Dart calls no longer reach this instance; the message
     * channel and storage listener are not touched here.
     */
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    /**
     * Inbound messages from Dart are only logged, and reply is never called.
     */
    @Override
    public void onMessage(Object msg, BasicMessageChannel.Reply reply) {
        DevicePluginLog.logger().info("up-device plugin info = {}", msg);
    }


    /**
     * Single-device counterpart of getDeviceInfoMap: it converts with
     * ModelUtil.convertDevInfoResultToMap and also returns without a reply when the result is
     * null.
     */
    private void getDeviceInfoById(MethodCall call, MethodChannel.Result result) {
        String deviceId = ModelUtil.getStringFromCallArguments(call.arguments, DEVICE_ID);
        DevicePluginLog.logger().info("getDeviceInfoById with deviceId = {}", deviceId);
        if (upDevicePlugin == null) {
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        upDevicePlugin.getDeviceInfoById(deviceId, new UpDeviceResultCallback<DeviceInfoModel>() {
            @Override
            public void onResult(UpDevicePluginResult<DeviceInfoModel> upDevicePluginResult) {
                DevicePluginLog.logger()
                        .info("getDeviceInfoById upDevicePluginResult = {}",
                                ModelUtil.resultToString(upDevicePluginResult));
                if (upDevicePluginResult == null) {
                    DevicePluginLog.logger().error("getDeviceInfoById upDevicePluginResult is null");
                    return;
                }
                if (upDevicePluginResult.isSuccessful()) {
                    result.success(ModelUtil.convertDevInfoResultToMap(upDevicePluginResult));
                } else {
                    result.error(upDevicePluginResult.getRetCode(),
                            upDevicePluginResult.getRetInfo(),
                            ModelUtil.convertDevInfoResultToMap(upDevicePluginResult));
                }
            }
        });
    }

    /**
     * Creates the shared wrapper only when the manager exists and the wrapper is still null;
     * otherwise it only logs. It never creates the logic engine wrapper.
     */
    private void initUpDevicePlugin() {
        if (null != UpDeviceInjection.getInstance().getManager()) {
            if (upDevicePlugin == null) {
                DevicePluginLog.logger().info("initUpDevicePlugin create UpDevicePlugin");
                upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
            }
        } else {
            DevicePluginLog.logger().error("initUpDevicePlugin UpDeviceManager is null");
        }
    }

    /**
     * 监听设备列表通知消息(消息主动推送)
     */
    private void subscribeDeviceListChange(MethodCall call, MethodChannel.Result result) {
        // Replies success as soon as the subscription step returns, even when that step returned
        // early because the manager was null.
        subscribeDeviceListChange();
        result.success(null);
    }

    /**
     * Shared by the Dart call and the storage init listener. It needs the manager, creates the
     * wrapper if missing, installs the list-change listener once, then calls the wrapper's
     * subscribe on every run.
     */
    private void subscribeDeviceListChange() {
        if (UpDeviceInjection.getInstance().getManager() == null) {
            DevicePluginLog.logger().info("subscribeDeviceListChange UpDeviceManager is NUll");
            return;
        }
        if (upDevicePlugin == null) {
            DevicePluginLog.logger().info("subscribeDeviceListChange create UpDevicePlugin");
            upDevicePlugin = new UpDevicePlugin(UpDeviceInjection.getInstance().getManager());
        }
        // The field lives on the wrapper, so this check keeps a single listener object across
        // repeated calls from Dart or from storage.
        if (upDevicePlugin.deviceListChangeListener == null) {
            DevicePluginLog.logger().info("subscribeDeviceListChange create deviceListChangeListener");
            upDevicePlugin.deviceListChangeListener = new BatchDeviceListChangedListener() {
                @Override
                public void onDeviceListChanged(UpDevicePluginResult upDevicePluginResult) {
                    // The push carries only the message name with no device data, so Dart has to
                    // query the list again after receiving it.
                    Map<String, Object> msgToFlutter = new HashMap<>();
                    msgToFlutter.put(TO_FLUTTER_MESSAGE_NAME, FLUTTER_MSG_BATCH_DEVICELIST_CHANGE);
                    DevicePluginLog.logger().info("subscribeDeviceListChange onDeviceListChanged");
                    if (basicMessageChannel != null) {
                        basicMessageChannel.send(msgToFlutter);
                    } else {
                        DevicePluginLog.logger()
                                .info("subscribeDeviceListChange basicMessageChannel is null");
                    }
                }
            };
        }
        upDevicePlugin.subscribeDeviceListChange();
    }


    /**
     * Any exception from the storage injection is printed and turned into a null return, which
     * callers treat as "no storage".
     */
    private UpStorage getUpStorage() {
        UpStorage upStorage = null;
        try {
            upStorage = UpStorageInjection.INSTANCE.getStorage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return upStorage;
    }

    /**
     * In guest mode, the device list subscription is deferred until the manager's init flag is set
     * in storage. Outside guest mode no listener is added, and the subscription starts only when
     * Dart asks for it.
     */
    private void registerGuestModeListener() {
        try {
            UpStorage upStorage = getUpStorage();
            if (upStorage == null) {
                DevicePluginLog.logger().info("DevicePlugin upStorage is null");
                return;
            }
            // Defaults to true, so storage without the flag is treated as guest mode.
            boolean isGuestMode = upStorage.getBooleanValue(KEY_IS_GUEST_MODE, true);
            DevicePluginLog.logger().info("DevicePlugin isGuestMode {} ", isGuestMode);
            if (isGuestMode) {
                upStorage.registerDataChangeListener(KEY_IS_UP_DEVICE_MANGER_INIT, storageDataListener);
            } else {
                DevicePluginLog.logger().info("DevicePlugin not guest mode ");
            }

        } catch (Exception e) {
            // Failures are printed and swallowed so that attaching to the engine still completes.
            e.printStackTrace();
        }
    }
}
