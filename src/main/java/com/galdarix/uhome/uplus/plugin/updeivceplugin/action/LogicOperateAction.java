/*
 * Sends a list of commands to one device's logic engine and reports the mapped outcome through the
 * callback. execute obtains the engine via UpLogicEngineHelper.getLogicEngine on an io thread,
 * runs engine.operate on the commands converted by convertCommands, and maps each OperationResult
 * with mapOperationResult. An engine lookup failure is returned as a result carrying its code and
 * info. The fields and helper methods are protected, so a subclass can reuse or override the
 * conversion and mapping.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.UpLogicEngineHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LogicOperateAction extends AbsAction <String>{

  /**
   * Read when the chain runs, not when the action is built.
   */
  protected String deviceId;
  protected List<Command> commands;

  public LogicOperateAction(UpDeviceCenter upDeviceCenter, String  deviceId, List<Command> commandList){
    super(upDeviceCenter);
    this.deviceId = deviceId;
    commands = commandList;
  }

  @Override
  public void execute(final UpDeviceResultCallback<String> callback) {
    Log.logger().info("LogicOperateAction execute operate  deviceId={}", deviceId);
    // subscribeOn(Schedulers.io()) covers both the engine lookup and the operate call; there is no
    // observeOn, so the callback runs on a background thread.
    UpLogicEngineHelper.getLogicEngine(getDeviceCenter(), deviceId).flatMap(new Function<UpDevicePluginResult<LogicEngine>, ObservableSource<UpDevicePluginResult<String>>>() {
      @Override
      public ObservableSource<UpDevicePluginResult<String>> apply(UpDevicePluginResult<LogicEngine> logicEngineResult) throws Exception {
        Observable<UpDevicePluginResult<String>> observable;
        if (logicEngineResult.isSuccessful()) {
          LogicEngine engine = logicEngineResult.getRetData();
          Log.logger().info("LogicOperateAction engine.operate deviceId={}", deviceId);
          // Each item emitted by the engine's operate observable becomes one callback invocation.
          observable =  engine.operate(convertCommands()).map(mapOperationResult());

        }else {
          // On failure the lookup's code and info are kept with null data, and the result travels
          // as a normal item rather than an error.
          observable = Observable.just(ResultUtil.<String>createResult(logicEngineResult.getRetCode(), logicEngineResult.getRetInfo(), null));
        }
        return observable;
      }
    }).subscribeOn(Schedulers.io()).subscribe(
            onNextConsumer(callback),throwableConsumer(callback)
    );

  }

  /**
   * Reads the commands field at call time. A null field gives an empty list and null entries are
   * skipped, so [null, (power,on)] converts to one command.
   */
  protected List<com.galdarix.uhome.uplus.logic.model.Command> convertCommands(){
    List<com.galdarix.uhome.uplus.logic.model.Command> commandList = new ArrayList<>();

    if (commands == null) {
      return commandList;
    }
    for (Command command : commands) {
      if (command == null) {
        continue;
      }
      com.galdarix.uhome.uplus.logic.model.Command ucsCommand = new
              com.galdarix.uhome.uplus.logic.model.Command(command.getName(), command.getValue());
      commandList.add(ucsCommand);
    }
    return commandList;
  }

  /**
   * Returns a new mapper that adds only a log line naming deviceId on top of
   * ResultUtil.parseOperationResult.
   */
  protected Function<OperationResult, UpDevicePluginResult<String>> mapOperationResult(){
    return  new Function<OperationResult, UpDevicePluginResult<String>>(){
      @Override
      public UpDevicePluginResult<String> apply(OperationResult operationResult) throws Exception {
        Log.logger().info("LogicOperateAction engine.operate result deviceId={}", deviceId);
        return ResultUtil.parseOperationResult(operationResult);
      }
    };
  }

}
