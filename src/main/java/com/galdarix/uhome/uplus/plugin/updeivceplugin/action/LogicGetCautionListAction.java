/*
 * Fetches the current caution list of one device from its logic engine and returns it through the
 * callback. execute requests the engine with UpLogicEngineHelper.getLogicEngine. A successful
 * lookup becomes a success result holding engine.getCautionList(), and a failed lookup has its
 * code and info copied into a result with null data.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.UpLogicEngineHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LogicGetCautionListAction extends AbsAction<List<Caution>>{

  private String deviceId;
  public LogicGetCautionListAction(UpDeviceCenter upDeviceCenter, String  deviceId){
    super(upDeviceCenter);
    this.deviceId = deviceId;

  }

  @Override
  public void execute(final UpDeviceResultCallback<List<Caution>> callback) {
    // The whole chain is subscribed on Schedulers.io() with no observeOn, so the callback runs on
    // a background thread; errors signalled by the engine lookup go to throwableConsumer.
    UpLogicEngineHelper.getLogicEngine(getDeviceCenter(),deviceId).flatMap(new Function<UpDevicePluginResult<LogicEngine>, ObservableSource<UpDevicePluginResult<List<Caution>>>>() {
      @Override
      public ObservableSource<UpDevicePluginResult<List<Caution>>> apply(UpDevicePluginResult<LogicEngine> logicEngineResult) throws Exception {
        UpDevicePluginResult<List<Caution>> result;
        if (logicEngineResult.isSuccessful()) {
          LogicEngine engine = logicEngineResult.getRetData();
          List<Caution>  cautionList = engine.getCautionList();
          result = ResultUtil.createSuccessResult(cautionList);
        }else {
          // An engine lookup failure is delivered as a normal result, not as an error.
          result = new UpDevicePluginResult<>(logicEngineResult.getRetCode(), logicEngineResult.getRetInfo(), null);
        }


        return Observable.just(result);
      }
    }).subscribeOn(Schedulers.io()).subscribe(
            onNextConsumer(callback),throwableConsumer(callback)
    );

  }

}
