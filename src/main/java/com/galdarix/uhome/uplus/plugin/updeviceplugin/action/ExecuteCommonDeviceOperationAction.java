/*
 * Handles the executeOperationForDevice call. It reads deviceId, subDevId, groupName and the
 * command payload from the request, resolves the target device, and then sends all commands
 * together as one DeviceCommand. Lookup and validation run inside Observable.create, so any
 * exception thrown there reaches throwableConsumer as an error. The work is subscribed on the
 * plugin's io scheduler and observed on its ui scheduler. A successful result passes its extra
 * data to invokeSuccessResult, and an unsuccessful one passes its error code to
 * invokeFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceParam;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpSubDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter.Command;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行操作 到device
 */
public class ExecuteCommonDeviceOperationAction extends UpDevicePluginAction {

    public static final String ACTION = "executeOperationForDevice";
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.ExecuteCommonDeviceOperationAction";


    public ExecuteCommonDeviceOperationAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity context) {

        super.execute(action, jsonObject, context);

        final String deviceId = JsonUtil.optString(jsonObject, UpPluginDeviceParam.FlutterParam.DEVICE_ID);
        final String subDevId = JsonUtil.optString(jsonObject, UpPluginDeviceParam.FlutterParam.SUB_DEV_ID);
        final String groupName = JsonUtil.optString(jsonObject, UpPluginDeviceParam.FlutterParam.GROUP_NAME);
        // Parsed on the calling thread before the Observable is built, so a bad payload already
        // shows up here as an empty list.
        final List<Command> commandList = toCommandList(jsonObject);

        Observable.create((ObservableOnSubscribe<UpDevice>) emitter -> {
            UpDevice device;
            try {
                // A blank deviceId is rejected before any lookup. Exceptions thrown inside this
                // lambda are delivered by RxJava as onError to throwableConsumer.
                if (StringsUtil.isNullOrBlank(deviceId)) {
                    throw getArgumentException(jsonObject);
                }
                device = DeviceHelper.getDevice(deviceId);
            } catch (UpDeviceNotFoundException e) {
                // The caught not-found exception is replaced by whatever
                // getDeviceNotExistException returns.
                throw getDeviceNotExistException();
            }

            try {
                if (device != null) {
                    // With a non-blank subDevId the target becomes the sub-device, which is looked
                    // up by subDevId alone; the parent device only has to exist.
                    if (!StringsUtil.isNullOrBlank(subDevId)) {
                        device = DeviceHelper.getSubDevice(subDevId);
                    }
                }
            } catch (UpSubDeviceNotFoundException e) {
                throw getSubDeviceNotExistException();
            }

            // The command count is checked after both lookups, so a missing device is reported
            // before an empty command list. An empty list also covers a payload that toCommandList
            // failed to parse.
            if (commandList.size() == 0) {
                throw getArgumentException(jsonObject);
            }
            emitter.onNext(device);
            emitter.onComplete();
        }).flatMap(upDevice -> {
            // LinkedHashMap keeps command order. A repeated name keeps its first position but
            // takes the last value, e.g. a=1, b=2, a=3 gives {a=3, b=2}. Null entries are skipped.
            Map<String, String> map = new LinkedHashMap<>();
            for (Command command : commandList) {
                if (command == null) {
                    continue;
                }
                map.put(command.getName(), command.getValue());
            }
            // groupName is not validated and goes into the DeviceCommand as read. The 15 is passed
            // to executeCommand as given.
            return upDevice.executeCommand(new DeviceCommand(groupName, map),
                    15);

        }).subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe(data -> {
                    // Runs on the ui scheduler, and exactly one of the two result callbacks fires
                    // per emitted result.
                    if (data.isSuccessful()) {
                        invokeSuccessResult(data.getExtraData());
                    } else {
                        invokeFailureResult(data.getErrorCode());
                    }
                }, this::throwableConsumer);
    }

    /**
     * Accepts an array of {name, value} objects or a flat name-to-value object; e.g.
     * [{"name":"a","value":"1"}] and {"a":"1"} both give one Command a=1. A missing key throws
     * JSONException, which is logged and gives an empty list.
     */
    private List<Command> toCommandList(JSONObject jsonObject) {
        List<Command> list = new ArrayList<>();
        try {
            // A command value that is neither an array nor an object, such as a plain string,
            // gives an empty list without any exception.
            Object command = jsonObject.get(UpPluginDeviceParam.FlutterParam.COMMAND);
            if (command instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) command).length(); i++) {
                    JSONObject obj = ((JSONArray) command).getJSONObject(i);
                    String name = obj.getString("name");
                    String value = obj.getString("value");
                    list.add(new Command(name, value));
                }
            } else if (command instanceof JSONObject) {
                if (command != null) {
                    Iterator<String> keys = ((JSONObject) command).keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object obj = ((JSONObject) command).get(key);
                        // Values are turned into text with String.valueOf, e.g. {"a":1} gives
                        // value "1" and a JSON null gives "null".
                        list.add(new Command(key, String.valueOf(obj)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing drops commands already added before the failing element, so a half-read
            // array never reaches the device.
            list.clear();
        }
        return list;
    }

}
