/*
 * Runs a device's command list through its logic engine and reports the traced operation result to
 * a callback. execute asks UpLogicEngineHelper for the engine bound to deviceId. On success it
 * calls operateWithTrace with the commands from the inherited convertCommands. Otherwise it ends
 * early with the lookup's own code and info. Work starts on the RxJava io scheduler; values go to
 * onNextConsumer and errors to throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.UpLogicEngineHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LogicOperateWithTraceAction extends LogicOperateAction {

    public LogicOperateWithTraceAction(UpDeviceCenter deviceCenter, String deviceId,
                                       List<Command> commands) {
        super(deviceCenter, deviceId, commands);
    }

    public void execute(UpDeviceResultCallback<String> callback) {
        Log.logger().info("LogicOperateWithTraceAction execute operate  deviceId={}", deviceId);

        UpLogicEngineHelper.getLogicEngine(getDeviceCenter(), deviceId).flatMap(engineResult -> {
            if (engineResult.isSuccessful()) {
                LogicEngine engine = engineResult.getRetData();
                Log.logger().info("LogicOperateWithTraceAction engine.operate deviceId={}", deviceId);

                return engine.operateWithTrace(convertCommands()).map(mapOperationResult());
            } else {
                // A failed engine lookup becomes a result with the lookup's code and info and null
                // data, so the callback gets it as a value rather than as an error.
                return Observable.just(ResultUtil.<String>createResult(engineResult.getRetCode(),
                        engineResult.getRetInfo(), null));
            }
        }).subscribeOn(Schedulers.io()).subscribe(onNextConsumer(callback),
                throwableConsumer(callback));
    }
}
