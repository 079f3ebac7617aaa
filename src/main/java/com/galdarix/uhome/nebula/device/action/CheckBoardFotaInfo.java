/*
 * Answers a bridge request that asks for a device board's firmware-over-the-air (FOTA) update
 * status. An RxJava chain first resolves the device, or its sub-device, from the event parameters.
 * It then calls checkBoardFotaInfoSuccess on that device and turns a successful result into a flat
 * JSON object. The reply goes back through the bridge context on the main thread. Every failure,
 * from bad parameters to an unsuccessful result, ends in one error callback that builds and sends
 * an error JSON.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class CheckBoardFotaInfo extends DeviceModuleAction {

  public CheckBoardFotaInfo(UpDeviceJsonAdapter adapter,
      UpDeviceCenter deviceCenter) {
    super(adapter, deviceCenter);
  }

  @Override
  void execute(UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext moduleContext) {
    // The lookup runs inside subscribe, so it happens on the io scheduler chosen further down.
    // Each return after onError stops onNext from also firing.
    Observable.create(new ObservableOnSubscribe<UpDevice>() {
      @Override
      public void subscribe(ObservableEmitter<UpDevice> emitter) throws Exception {
        String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        String subDevId = NebulaHelper.optString(event.getParam(), "subDevId");

        // A missing or empty deviceId fails at once with code 900003, before any device lookup.
        if (TextUtils.isEmpty(deviceId)) {
          emitter.onError(new UpNebulaException("900003",
              "\u975e\u6cd5\u53c2\u6570\u9519\u8bef"));
          return;
        }
        // 获取设备
        UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
        if (device == null) {
          String code = UpDeviceModuleError.DEVICE_NOT_EXIST.getCode();
          String info = UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo();
          emitter.onError(new UpNebulaException(code, info));
          return;
        }
        // A non-empty subDevId replaces the parent with the sub-device. The parent is still looked
        // up first, so a missing parent reports DEVICE_NOT_EXIST, not SUBDEV_NOT_EXIST.
        if (subDevId != null && !TextUtils.isEmpty(subDevId)) {
          // 获取子设备
          device = DeviceHelper.getSubDevWithoutProtocol(deviceCenter, deviceId, subDevId);
          if (device == null) {
            String code = UpDeviceModuleError.SUBDEV_NOT_EXIST.getCode();
            String info = UpDeviceModuleError.SUBDEV_NOT_EXIST.getInfo();
            emitter.onError(new UpNebulaException(code, info));
            return;
          }
        }
        emitter.onNext(device);
        emitter.onComplete();
      }
    }).flatMap(new Function<UpDevice, ObservableSource<UpDeviceResult<DeviceFotaInfo>>>() {
      @Override
      public ObservableSource<UpDeviceResult<DeviceFotaInfo>> apply(UpDevice device)
          throws Exception {
        // Exactly one device arrives here, so the flatMap yields the result stream of that single
        // board query.
        return device.checkBoardFotaInfoSuccess();
      }
    }).map(new Function<UpDeviceResult<DeviceFotaInfo>, JSONObject>() {
      @Override
      public JSONObject apply(UpDeviceResult<DeviceFotaInfo> result)
          throws Exception {
        // retData is built before the success check because it is attached to the
        // UpNebulaException thrown for an unsuccessful result. It carries the extra code, the
        // extra info and the FOTA info's string form.
        String code = DeviceHelper.parseError(result.getErrorCode());
        DeviceFotaInfo deviceFotaInfo = result.getExtraData();
        JSONObject retData = CommonResultHelper.obtainCommonResult(code, "extraCode='"
            + result.getExtraCode() + "', extraInfo='" + result.getExtraInfo() + "', extraData = "
            + deviceFotaInfo);
        if (!result.isSuccessful()) {
          throw new UpNebulaException("900000", "\u64cd\u4f5c\u5931\u8d25",
              retData);
        }
        // A successful result must carry extra data, because deviceFotaInfo is read below without
        // a null check. The key isNeedFOTA keeps FOTA in capitals, unlike the other camelCase
        // keys.
        JSONObject out = new JSONObject();
        JsonUtils.put(out, "isNeedFOTA", deviceFotaInfo.isNeedFota());
        JsonUtils.put(out, "currentVersion", deviceFotaInfo.currentVersion());
        JsonUtils.put(out, "newestVersion", deviceFotaInfo.newestVersion());
        JsonUtils.put(out, "newestVersionDescription", deviceFotaInfo.newestVersionDescription());
        JsonUtils.put(out, "model", deviceFotaInfo.model());
        JsonUtils.put(out, "timeoutInterval", deviceFotaInfo.timeoutInterval());
        return out;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<JSONObject>() {
          @Override
          public void accept(JSONObject response) throws Exception {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), response);
            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(response));
          }
        }, e -> {
          JSONObject out = new JSONObject();
          // An UpDeviceException gets its own shape: code 999999, with the device layer's extra
          // code and info placed under retUsdkCode and retUsdkInfo. It returns early, so the
          // generic send at the end is skipped.
          if (e instanceof UpDeviceException) {
            UpDeviceException exception = (UpDeviceException) e;
            out.put("retUsdkCode", exception.getExtraCode());
            out.put("retUsdkInfo", exception.getExtraInfo());
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            moduleContext.sendBridgeResult(CommonResultHelper.obtainErrorResult(
                "999999", "\u64cd\u4f5c\u5931\u8d25", out));
            return;
          } else if (e instanceof UpNebulaException) {
            out = ((UpNebulaException) e).toJsonResult();
          } else {
            out = CommonResultHelper.obtainCommonResult("999999",
                e.getMessage());
          }
          NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
          moduleContext.sendBridgeResult(out);
        });
  }

}
