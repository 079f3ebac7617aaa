/*
 * Sends one grouped write of several properties to a single device or sub-device and reports the
 * outcome through an UpDeviceResultCallback. The constructor fixes the device id and the command
 * list. setSubDeviceId and setGroupName are optional, and they only count if called before
 * execute, because the Rx chain reads the fields when it runs. Inside execute the chain validates
 * the inputs, looks up the device and folds the commands into an ordered name-to-value map. It
 * then hands that map to UpDevice.executeCommand on an io thread and delivers the converted result
 * on the Android main thread.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.exception.UpException;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.StringsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ExecuteCommonDeviceOperationAction extends AbsAction<String> {

    String deviceId;

    String subDeviceId;

    String groupName;

    List<Command> commands;

    public ExecuteCommonDeviceOperationAction(UpDeviceCenter deviceCenter, String deviceId, List<Command> commands) {
        super(deviceCenter);
        this.deviceId = deviceId;
        this.commands = commands;
    }

    /**
     * When set, the device is looked up with DeviceHelper.getSubDevWithoutProtocol using both ids
     * instead of the top-level lookup alone.
     */
    public void setSubDeviceId(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    /**
     * Passed unchanged as the group of the DeviceCommand; it stays null when never set.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public void execute(final UpDeviceResultCallback<String> callback) {

        // An upstream error is replaced by an empty list, which the size check below then turns
        // into the 900003 failure.
        Observable.just(commands).onErrorReturn(new Function<Throwable, List<Command>>() {
            @Override
            public List<Command> apply(Throwable throwable) throws Exception {
                return new ArrayList<>();
            }
        }).flatMap(new Function<List<Command>, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(List<Command> commands) throws Exception {
                // Fails with code 900003 when StringsUtil flags deviceId as null or blank, or
                // subDeviceId or groupName as set but empty, or when the list has no entries. A
                // list holding only null entries passes this check and reaches executeCommand with
                // an empty map.
                if (StringsUtil.isNullOrBlank(deviceId) || StringsUtil.notNullButEmpty(subDeviceId) || StringsUtil.notNullButEmpty(groupName) || commands.size() == 0) {
                    return Observable.error(new UpException("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef"));
                }
                UpDevice device = DeviceHelper.getDeviceWithoutProtocol(getDeviceCenter(), deviceId);
                // The top-level lookup always runs first. A non-null subDeviceId replaces its
                // result with the sub-device lookup, so a missing sub-device yields the 120000
                // error even if the parent exists.
                if (subDeviceId != null) {
                    device = DeviceHelper.getSubDevWithoutProtocol(getDeviceCenter(), deviceId, subDeviceId);
                }
                if (device == null) {
                    return Observable.error(new UpException("120000", "\u8bbe\u5907\u4e0d\u5b58\u5728"));
                }
                // LinkedHashMap keeps list order. A repeated name keeps its first position but
                // takes the last value, e.g. [(mode,1),(temp,20),(mode,2)] becomes {mode=2,
                // temp=20}.
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                for (Command command : commands) {
                    if (command == null) {
                        continue;
                    }
                    linkedHashMap.put(command.getName(), command.getValue());
                }
                return device.executeCommand(new DeviceCommand(groupName, linkedHashMap), 15);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpDeviceResult<String>>() {
                    @Override
                    public void accept(UpDeviceResult<String> upDeviceResult) throws Exception {
                        UpDevicePluginResult<String> pluginResult = convertUpDeviceResult(upDeviceResult);
                        invokeCallback(callback, pluginResult);
                    }
                }, throwableConsumer(callback));
    }


}
