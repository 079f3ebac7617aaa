/*
 * Runs a separate command list on each of several devices through their logic engines and reduces
 * all outcomes to one result. execute fans out over the keys of deviceCommandMap and runs
 * operateCommand for each device on the batch-operate scheduler. It waits for every device with
 * toList, then passes the first non-successful result, or a plain success, to the callback.
 * operateCommand obtains the engine via UpLogicEngineHelper.getLogicEngineQuickly, converts the
 * plugin commands with convertCommands and maps each OperationResult through mapOperationResult.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.BatchOperateThreadSchedulers;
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
import java.util.Map;
import java.util.Set;

/**
 * 批量调用设备指令
 */
public class LogicBatchOperateAction extends AbsAction<String> {
  /**
   * Keyed by device id; each value is the command list sent to that device's logic engine.
   */
  private Map<String, List<com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command>> deviceCommandMap;

  public LogicBatchOperateAction(UpDeviceCenter deviceCenter,
      Map<String, List<com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command>> deviceCommandMap) {
    super(deviceCenter);
    this.deviceCommandMap = deviceCommandMap;
  }


  @Override
  public void execute(final UpDeviceResultCallback<String> callback) {
    // With an empty map there is nothing to run, so the callback gets a success result at once.
    if (deviceCommandMap.size() == 0) {
      Log.logger().info("LogicBatchOperateAction execute operate  deviceCommandMap= null");
      // Observable.just delivers at subscription, so the callback runs on the caller's thread
      // before execute returns.
      Observable.just(new UpDevicePluginResult<String>("000000", "", null))
          .subscribe(onNextConsumer(callback), throwableConsumer(callback));
      return;
    }

    Set<String> deviceIdSet = deviceCommandMap.keySet();
    Log.logger().info("LogicBatchOperateAction execute operate  deviceIdSet={}", deviceIdSet);

    // flatMap subscribes to every per-device observable at once and merges items as they arrive,
    // so results reach toList in completion order, not key order.
    Observable.fromIterable(deviceIdSet).flatMap(new Function<String, ObservableSource<UpDevicePluginResult<String>>>() {
      @Override
      public ObservableSource<UpDevicePluginResult<String>> apply(String deviceId) throws Exception {
        // Each device's work moves onto the batch-operate scheduler, so the devices run
        // independently of the computation thread that iterates the keys. Nothing switches back to
        // the main thread, so the callback runs on a background thread.
        return operateCommand(deviceId, deviceCommandMap.get(deviceId)).subscribeOn(BatchOperateThreadSchedulers.batchOperateScheduler());
      }
    }).subscribeOn(Schedulers.computation()).toList().toObservable()
        .map(new Function<List<UpDevicePluginResult<String>>, UpDevicePluginResult<String>>() {
          @Override
          public UpDevicePluginResult<String> apply(List<UpDevicePluginResult<String>> upDevicePluginResultList) throws Exception {
            Log.logger().info("LogicBatchOperateAction execute return");
            // toList emits only after every device has finished. This loop then returns the first
            // failure in completion order: if devices A, B and C finish in that order and B and C
            // fail, B's result is reported. An error signal from any device skips this step and
            // goes to throwableConsumer.
            for (UpDevicePluginResult<String> result : upDevicePluginResultList) {
              if (!result.isSuccessful()) {
                return result;
              }
            }
            // Every device succeeded: a success with code 000000 and no data.
            return new UpDevicePluginResult<>("000000", "", null);
          }
        }).subscribe(onNextConsumer(callback), throwableConsumer(callback));
  }

  /**
   * Produces the result stream for one device: it asks for the engine, then either runs the
   * commands or reports why the engine was unavailable.
   */
  private Observable<UpDevicePluginResult<String>> operateCommand(final String deviceId, final List<Command> commandList) {
    Log.logger().info("LogicBatchOperateAction operateCommand deviceId={}", deviceId);
    return UpLogicEngineHelper.getLogicEngineQuickly(getDeviceCenter(), deviceId).flatMap(
        new Function<UpDevicePluginResult<LogicEngine>, ObservableSource<UpDevicePluginResult<String>>>() {
          @Override
          public ObservableSource<UpDevicePluginResult<String>> apply(
              UpDevicePluginResult<LogicEngine> logicEngineResult) throws Exception {
            Observable<UpDevicePluginResult<String>> observable;
            if (logicEngineResult.isSuccessful()) {
              // getRetData is read only after the lookup reported success.
              LogicEngine engine = logicEngineResult.getRetData();
              Log.logger().info("LogicBatchOperateAction engine.operate deviceId={}", deviceId);
              observable = engine.operate(convertCommands(commandList)).map(mapOperationResult(deviceId));

            } else {
              // An engine failure becomes an ordinary result carrying the lookup's code and info,
              // not an error signal, so the reduce step above sees it like any other failure.
              observable =
                  Observable.just(ResultUtil.<String>createResult(logicEngineResult.getRetCode(), logicEngineResult.getRetInfo(), null));
            }
            return observable;
          }
        });
  }

  /**
   * Maps plugin Command objects to the logic-engine Command type by name and value; a null list
   * gives an empty list, and null entries are dropped.
   */
  private List<com.galdarix.uhome.uplus.logic.model.Command> convertCommands(List<Command> commands) {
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
   * Built per device so the log line can name the device an OperationResult belongs to; the
   * conversion itself is ResultUtil.parseOperationResult.
   */
  private Function<OperationResult, UpDevicePluginResult<String>> mapOperationResult(final String deviceId) {
    return new Function<OperationResult, UpDevicePluginResult<String>>() {
      @Override
      public UpDevicePluginResult<String> apply(OperationResult operationResult) throws Exception {
        Log.logger().info("LogicBatchOperateAction engine.operate result deviceId={}", deviceId);
        return ResultUtil.parseOperationResult(operationResult);
      }
    };
  }

}
