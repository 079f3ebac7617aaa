/*
 * Holds the shared pipeline for group and device-list operations started from the bridge. execute
 * validates deviceId and fetches the toolkit from the device center's broker. It delegates the
 * actual call to the GroupDeviceAction strategy a subclass installs, unwraps a successful result,
 * and hands the payload back to that strategy on the main thread. The handle helpers turn single
 * base infos, lists and success/failure splits into bridge JSON, converting each entry through the
 * same device-or-base-info rule.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.NebulaDeviceInfo;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.DeviceListOperateResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceGroupAction<T> extends DeviceModuleAction {

  public DeviceGroupAction(UpDeviceJsonAdapter upDeviceJsonAdapter,
      UpDeviceCenter deviceCenter) {
    super(upDeviceJsonAdapter, deviceCenter);
  }

  /**
   * The strategy a subclass supplies: the first method starts the toolkit call, and the second
   * sends the unwrapped payload to the bridge.
   */
  interface GroupDeviceAction<T> {

    Observable<UpDeviceResult<T>> executeGroupDeviceOperate(H5Event event,
        UpDeviceToolkit upDeviceToolkit) throws UpNebulaException;

    void handleGroupDeviceResult(T response,
        UpDeviceJsonAdapter upDeviceJsonAdapter, H5Event event, H5BridgeContext moduleContext);
  }

  /**
   * Must be called before execute runs, as the subclass constructors do, because execute uses
   * groupDeviceAction with no null check.
   */
  void setGroupDeviceAction(GroupDeviceAction<T> groupDeviceAction) {
    this.groupDeviceAction = groupDeviceAction;
  }

  @Override
  void execute(UpDeviceJsonAdapter upDeviceJsonAdapter, H5Event event,
      H5BridgeContext moduleContext) {
    // The toolkit itself is emitted so the strategy receives it in flatMap. The emitter here is
    // untyped, which is why the next step casts.
    Observable.create(emitter -> {
      String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
      // Every group operation needs a non-empty deviceId, even the ones that treat it as a group
      // name or group id. An empty value fails with code 900003.
      if (TextUtils.isEmpty(deviceId)) {
        emitter.onError(new UpNebulaException("900003",
            "\u975e\u6cd5\u53c2\u6570\u9519\u8bef"));
        return;
      }

      // If the broker has no toolkit, the chain ends with TOOLKIT_NOT_EXIST before any strategy
      // runs.
      UpDeviceToolkit upDeviceToolkit = deviceCenter.getBroker().getToolkit();
      if (upDeviceToolkit == null) {
        String code = UpDeviceModuleError.TOOLKIT_NOT_EXIST.getCode();
        String info = UpDeviceModuleError.TOOLKIT_NOT_EXIST.getInfo();
        emitter.onError(new UpNebulaException(code, info));
        return;
      }
      emitter.onNext(upDeviceToolkit);
      emitter.onComplete();
    }).flatMap(result -> {
      UpDeviceToolkit upDeviceToolkit = (UpDeviceToolkit) result;
      return groupDeviceAction.executeGroupDeviceOperate(event, upDeviceToolkit);
    }).map(result -> {
      UpDeviceResult<T> deviceResult = result;
      // An unsuccessful result is thrown as code 900000, dropping the result's own extra code and
      // info. A successful result passes on only its extra data.
      if (!deviceResult.isSuccessful()) {
        throw new UpNebulaException("900000", "\u64cd\u4f5c\u5931\u8d25");
      }
      return deviceResult.getExtraData();
    })
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> groupDeviceAction
            .handleGroupDeviceResult(response, upDeviceJsonAdapter, event, moduleContext),
            throwableConsumer(moduleContext, event));
  }

  /**
   * Sends a list of base infos as a JSON array. A null or empty list converts to null before it
   * reaches createJsonArray.
   */
  void handleDeviceBaseInfoListResult(List<UpDeviceBaseInfo> response,
      UpDeviceJsonAdapter upDeviceJsonAdapter, H5Event event, H5BridgeContext moduleContext) {
    JSONArray out = JsonUtils
        .createJsonArray(convertBaseInfoListToNebulaInfo(upDeviceJsonAdapter, response));
    NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
    moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
  }

  void handleDeviceBaseInfoResult(UpDeviceBaseInfo response,
      UpDeviceJsonAdapter upDeviceJsonAdapter, H5Event event, H5BridgeContext moduleContext) {
    NebulaDeviceInfo nebulaDeviceInfo = null;
    // A null response leaves nebulaDeviceInfo null, and that null is still passed to
    // createJsonObject and sent as a success.
    if (response != null) {
      // The manager is asked for the live device under the fixed protocol key. If it has one, that
      // device's full info is used; otherwise only the base info is converted.
      UpDevice device = UpDeviceInjection.getInstance().getManager()
          .getDevice("haier-usdk", response.deviceId());
      NebulaLog.logger().info("handleDeviceBaseInfoResult: device = {}", device);
      if (device != null) {
        nebulaDeviceInfo = upDeviceJsonAdapter.deviceToJsonInfo(device);
      } else {
        nebulaDeviceInfo = upDeviceJsonAdapter.baseInfoToJsonInfo(response);
      }
    }
    JSONObject out = JsonUtils.createJsonObject(nebulaDeviceInfo);
    NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
    moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
  }

  /**
   * response must be non-null. The success and failure lists are converted separately, and either
   * may come back null when its input is empty, before createGroupJsonArray combines them.
   */
  void handleDeviceListOperateResult(DeviceListOperateResult response,
      UpDeviceJsonAdapter upDeviceJsonAdapter, H5Event event, H5BridgeContext moduleContext) {

    List<NebulaDeviceInfo> deviceList = convertBaseInfoListToNebulaInfo(upDeviceJsonAdapter,
        response.getSuccessList());
    List<NebulaDeviceInfo> failDeviceList = convertBaseInfoListToNebulaInfo(upDeviceJsonAdapter,
        response.getFailureList());
    JSONObject out = JsonUtils.createGroupJsonArray(deviceList, failDeviceList);
    NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
    moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
  }

  /**
   * Returns null, not an empty list, when the input is null or empty. Otherwise each entry is
   * converted and entries whose conversion is null are dropped; for example, three inputs with one
   * null conversion give a list of two.
   */
  private List<NebulaDeviceInfo> convertBaseInfoListToNebulaInfo(
      UpDeviceJsonAdapter upDeviceJsonAdapter, List<UpDeviceBaseInfo> baseInfoList) {
    List<NebulaDeviceInfo> deviceInfoList = null;
    if (baseInfoList != null && !baseInfoList.isEmpty()) {
      deviceInfoList = new ArrayList<>();
      for (UpDeviceBaseInfo info : baseInfoList) {
        UpDevice device = UpDeviceInjection.getInstance().getManager()
            .getDevice("haier-usdk", info.deviceId());
        NebulaDeviceInfo nebulaDeviceInfo = null;
        NebulaLog.logger()
            .info("convertBaseInfoListToNebulaInfo: device = {}, baseInfo = {}", device, info);
        if (device != null) {
          nebulaDeviceInfo = upDeviceJsonAdapter.deviceToJsonInfo(device);
        } else {
          nebulaDeviceInfo = upDeviceJsonAdapter.baseInfoToJsonInfo(info);
        }
        if (nebulaDeviceInfo != null) {
          deviceInfoList.add(nebulaDeviceInfo);
        }
      }
    }
    return deviceInfoList;
  }

  /**
   * A parameter key available to subclasses for a list of device ids.
   */
  protected static final String GROUP_DEVICE_IDS = "deviceIds";

  /**
   * Set through setGroupDeviceAction. execute reads it twice: once to start the call and once to
   * deliver the result.
   */
  protected GroupDeviceAction<T> groupDeviceAction;
}
