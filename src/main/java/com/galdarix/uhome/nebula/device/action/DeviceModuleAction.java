/*
 * Base for device bridge actions. The public execute checks that the device center is ready, and
 * only then calls the subclass hook; otherwise it answers at once with USDK_NOT_READY.
 * throwableConsumer gives subclasses one RxJava error callback that turns any throwable into a
 * bridge result and sends it.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.exception.UpDeviceException;

import io.reactivex.functions.Consumer;

public abstract class DeviceModuleAction {

  protected final UpDeviceCenter deviceCenter;
  protected final UpDeviceJsonAdapter upDeviceJsonAdapter;

  public DeviceModuleAction(final UpDeviceJsonAdapter upDeviceJsonAdapter,
      final UpDeviceCenter deviceCenter) {
    this.deviceCenter = deviceCenter;
    this.upDeviceJsonAdapter = upDeviceJsonAdapter;
  }

  /**
   * Marked final so every action passes the readiness gate. The subclass hook never runs while the
   * center is not ready.
   */
  public final void execute(H5Event event, final H5BridgeContext moduleContext) {
    if (deviceCenter.isReady()) {
      execute(upDeviceJsonAdapter, event, moduleContext);
    } else {
      String code = UpDeviceModuleError.USDK_NOT_READY.getCode();
      String info = UpDeviceModuleError.USDK_NOT_READY.getInfo();
      JSONObject errorResult = CommonResultHelper.obtainErrorResult(code, info);
      NebulaLog.logger().info("action: {}, code: {}, info: {}", event.getAction(), code, info);
      moduleContext.sendBridgeResult(errorResult);
    }
  }

  public Consumer<Throwable> throwableConsumer(H5BridgeContext moduleContext, H5Event event) {
    return throwable -> {
      JSONObject out;
      // An UpNebulaException supplies its own JSON. An UpDeviceException becomes code 900000, with
      // its extra info as the message, its extra code and data as retData, and its extra code
      // passed to handleQuickBindErrorForGio. Anything else becomes 999999 with the throwable's
      // message.
      if (throwable instanceof UpNebulaException) {
        out = ((UpNebulaException) throwable).toJsonResult();
      } else if (throwable instanceof UpDeviceException) {
        UpDeviceException exception = (UpDeviceException) throwable;
        out = CommonResultHelper
            .obtainCommonResult("900000", exception.getExtraInfo(),
                CommonResultHelper
                    .putErrorRetData(exception.getExtraCode(), exception.getExtraData()));
        handleQuickBindErrorForGio(exception.getExtraCode());
      } else {
        out = CommonResultHelper.obtainCommonResult("999999",
            throwable.getMessage());
      }
      NebulaLog.logger()
          .info("action: {}, out: {}, throwable: {}", event.getAction(), out, throwable);
      moduleContext.sendBridgeResult(out);
    };
  }

  /**
   * Empty here. It is called only for UpDeviceException failures, with their extra code, and
   * subclasses may override it.
   */
  public void handleQuickBindErrorForGio(String errorCode) {
    //快连埋点专用
  }

  abstract void execute(UpDeviceJsonAdapter upDeviceJsonAdapter, H5Event event,
      final H5BridgeContext moduleContext);


}
