/*
 * Plugin action "getConfigRouterInfoForDevice" that asks the uSDK device manager for router
 * configuration info and returns its ssid, bssid and password as a JSON object. Unlike the
 * CallUsdkDeviceAction subclasses, it takes no deviceId and builds its own Rx chain. The SDK
 * callback feeds an Observable subscribed on the IO scheduler, and the result is converted and
 * reported on the UI scheduler. Any SDK failure becomes one generic UpDeviceException passed to
 * throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import android.app.Activity;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpConfigRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

/**
 * 获取配置路由器的信息
 */
//获取配置路由器的信息的Action 接口：getConfigRouterInfoForDevice
public class GetConfigRouterInfo extends UpDevicePluginAction {

    public static final String ACTION = "getConfigRouterInfoForDevice";

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetConfigRouterInfo";

    /**
     * 超时时间
     */
    public static final int TIME_OUT = 30;

    public GetConfigRouterInfo(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);

        // The lambda only registers the callback; emission happens later, when the device manager
        // answers or times out.
        Observable.create(
                (ObservableOnSubscribe<UpDeviceResult<UpConfigRouterInfo>>) emitter ->
                        UpPluginDeviceManager.getInstance().getDeviceManager().getUsdkDeviceManager()
                                .getConfigRouterInfo(TIME_OUT, new ICallbackDelegate<UpConfigRouterInfo>() {
                                    @Override
                                    public void onSuccess(UpConfigRouterInfo upConfigRouterInfo) {
                                        UpDeviceResult<UpConfigRouterInfo> upDeviceResult =
                                                new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, upConfigRouterInfo);
                                        emitter.onNext(upDeviceResult);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onFailure(UsdkErrorDelegate errorDelegate) {
                                        // The SDK error details are dropped: every failure reports
                                        // the same exception, with a null first argument and a
                                        // fixed message.
                                        UpDeviceException exception = new UpDeviceException(null, "操作失败");
                                        emitter.onError(exception);
                                    }
                                })
        ).subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe(upDeviceResult -> {
                    Log.logger().info("CallUsdkDeviceAction:{} execute handleResult, {}", getAction(), upDeviceResult);
                    // A null info or a JSONException thrown in this consumer is routed by RxJava's
                    // lambda observer to throwableConsumer, not to the success path.
                    UpConfigRouterInfo upConfigRouterInfo = upDeviceResult.getExtraData();
                    JSONObject jsonObject = new JSONObject();
                    // Android's JSONObject.put removes the key when the value is null, so a
                    // missing ssid, bssid or password leaves that key out of the response.
                    jsonObject.put("ssid", upConfigRouterInfo.getSsid());
                    jsonObject.put("bssid", upConfigRouterInfo.getBssid());
                    jsonObject.put("password", upConfigRouterInfo.getPassword());

                    invokeSuccessResult("null".equals(jsonObject) ? null : jsonObject);
                }, this::throwableConsumer);

    }
}
