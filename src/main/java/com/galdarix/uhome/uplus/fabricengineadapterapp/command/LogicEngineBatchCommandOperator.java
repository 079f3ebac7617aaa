/*
 * Sends a set of commands, one per device id, to their devices in parallel and reports one
 * combined result list to a callback on the Android main thread. execute checks the maps, fans
 * each command out onto the shared batch scheduler, gathers every outcome with toList, turns each
 * into a success or failure result and delivers the list through sendResultToCallback. If any
 * command's stream fails, throwableConsumer instead reports every device as FAILED_OTHER. The two
 * maps are only read here.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp.command;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricBatchCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandResult;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandResultEnum;
import com.galdarix.uhome.uplus.fabricengineadapterapp.util.Log;
import com.galdarix.uhome.uplus.logic.model.Command;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogicEngineBatchCommandOperator extends LogicEngineOperator {

    /**
     * Both maps are keyed by device id: commands decides which devices are addressed, devices
     * supplies the target for each.
     */
    Map<String, UpDevice> devices;
    Map<String, Command> commands;
    FabricBatchCommandCallback callback;


    public LogicEngineBatchCommandOperator(FabricBatchCommandCallback callback, Map<String, Command> commands,
                                           Map<String, UpDevice> devices, String originAttrName, String originAttrValue) {
        super(originAttrName, originAttrValue);
        this.devices = devices;
        this.commands = commands;
        this.callback = callback;
    }

    public void execute() {
        if (commands == null || commands.isEmpty()
                || devices == null || devices.isEmpty()) {
            Log.logger().error("[FE_FabricAdapter] :::LogicEngineBatchCommandOperator param is null:::");
            // When devices is empty, getDeviceIdList returns null, so the callback receives an
            // empty list.
            callback.onResult(CommandHelper.makeCommandErrorResultList(FabricCommandResultEnum.FAILED_PARAM_ERROR, "param error", false, getDeviceIdList(), originAttrName, originAttrValue));
            return;
        }
        // Iterates the command keys, so a device present only in devices gets no command and no
        // result; each inner stream subscribes on the batch pool, so commands to different devices
        // run concurrently.
        Observable.fromIterable(commands.keySet()).flatMap(new Function<String, Observable<LogicCommandResult>>() {
            @Override
            public Observable<LogicCommandResult> apply(String deviceId) throws Exception {
                return executeCommand(devices.get(deviceId), commands.get(deviceId))
                        .map(new Function<UpDeviceResult<String>, LogicCommandResult>() {
                            @Override
                            public LogicCommandResult apply(UpDeviceResult<String> stringUpDeviceResult) throws Exception {
                                // Tags each result with its device id so the merged list can be
                                // mapped back to devices after flatMap interleaves completions.
                                return new LogicCommandResult(deviceId, stringUpDeviceResult);
                            }
                        })
                        .subscribeOn(BatchOperateThreadSchedulers.batchOperateScheduler());
            }
        })
                .subscribeOn(Schedulers.computation()).toList().toObservable()
                .map(new Function<List<LogicCommandResult>, List<FabricCommandResult>>() {
                    @Override
                    public List<FabricCommandResult> apply(List<LogicCommandResult> lcrList) throws Exception {
                        return makeFabricCommonResult(lcrList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fabricCommandResults -> sendResultToCallback(fabricCommandResults)
                        , throwable -> throwableConsumer(throwable));
    }

    private void sendResultToCallback(List<FabricCommandResult> results){
        if (callback != null) {
            callback.onResult(results);
        }
    }

    /**
     * A null result or one whose isSuccessful is false becomes FAILED_PARAM_ERROR; for example
     * three results with two successes give two SUCCESS entries and one failure, one entry per
     * result in the same order.
     */
    private List<FabricCommandResult> makeFabricCommonResult(List<LogicCommandResult> lcrList) {
        List<FabricCommandResult> fcrList = new ArrayList<>();
        if (lcrList != null && !lcrList.isEmpty()) {
            for (LogicCommandResult lcr : lcrList) {
                if (lcr.getDeviceResult() != null && lcr.getDeviceResult().isSuccessful()) {
                    fcrList.add(new FabricCommandResult(FabricCommandResultEnum.SUCCESS, true, "success", lcr.getDeviceId(), originAttrName, originAttrValue));
                } else {
                    fcrList.add(new FabricCommandResult(FabricCommandResultEnum.FAILED_PARAM_ERROR, false, "logic operator error", lcr.getDeviceId(), originAttrName, originAttrValue));
                }
            }
        }
        return fcrList;
    }

    /**
     * An error anywhere cancels the whole batch, so it is reported against every device in
     * devices, not only the one that failed; nothing is sent when devices is empty.
     */
    private void throwableConsumer(Throwable throwable) {
        if (callback != null) {
            List<String> deviceIdList = getDeviceIdList();
            if (deviceIdList != null && !deviceIdList.isEmpty()) {
                callback.onResult(CommandHelper.makeCommandErrorResultList(FabricCommandResultEnum.FAILED_OTHER, throwable.toString(), false, deviceIdList, originAttrName, originAttrValue));
            }
        }
    }

    /**
     * Returns null rather than an empty list when there are no devices; the id order follows the
     * map's key set.
     */
    private List<String> getDeviceIdList(){
        List<String> deviceIdList = null;
        if (this.devices != null && !this.devices.isEmpty()) {
            Set<String> deviceIdSet = this.devices.keySet();
            if (deviceIdSet != null && !deviceIdSet.isEmpty()) {
                deviceIdList = new ArrayList<>(deviceIdSet);
            }
        }
        return deviceIdList;
    }
}
