/*
 * Implements "updateRouterInfoForDevice": it checks a request carrying deviceId, an event name and
 * a routerInfo object, then asks the uSDK delegate to update the router SSID the device uses. Only
 * the overload that takes an Activity does the work. Each progress callback is pushed to listeners
 * through doChange under the action's event name and leaves the stream open, while the final
 * success (with a task id) or failure ends the Observable. QCGioTrace, keyed by deviceId, records
 * the start, the end and, on success, the binding result.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpUpdateProgress;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpUpdateRouterSsIdCallBack;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.CallUsdkDeviceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.QCGioTrace;

import io.reactivex.Observable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新路由器信息
 *
 */
public class UpdateRouterInfo extends CallUsdkDeviceAction<String> {
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.UpdateRouterInfo";

    public static final String ACTION = "updateRouterInfoForDevice";

    private CallInterface<String> call = new CallInterface<String>() {

        @Override
        public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate delegate, JSONObject jsonObject) {
            // Returns null. This action does its work only in the overload that also receives an
            // Activity.
            return null;
        }

        @Override
        public Observable<UpDeviceResult<String>> call(final UsdkDeviceDelegate delegate, final JSONObject jsonObject, final Activity activity) throws UpException {
            final String deviceId = JsonUtil.optString(jsonObject, "deviceId");
            // This local copy is used only for validation and logging. Progress events are later
            // sent under getEventName().
            final String eventName = parseAndSetEventName(jsonObject);

            // optJsonObject returns an empty object when the key is missing or is not an object,
            // so the requireNonNull below does not fire for a missing routerInfo. That case is
            // caught instead when getString("ssid") throws and the ssid null check runs.
            final JSONObject routerJsonObj = optJsonObject(jsonObject, "routerInfo");
            // TextUtils.isEmpty treats null and "" alike, so both throw the argument exception.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(eventName)) {
                throw getArgumentException(jsonObject);
            }
            Objects.requireNonNull(routerJsonObj, "缺少必要参数，routerJsonObj is null");

            final UpRouterInfo routerInfo = new UpRouterInfo();
            // A missing ssid or password throws the argument exception. A missing bssid is only
            // logged and the update still goes ahead with the bssid unset.
            try {
                // Keys are read in order, so a missing ssid also leaves password and bssid unset,
                // and a missing password leaves bssid unset.
                routerInfo.setSsId(routerJsonObj.getString("ssid"));
                routerInfo.setPassword(routerJsonObj.getString("password"));
                routerInfo.setBssId(routerJsonObj.getString("bssid"));
            } catch (Exception e) {
                Log.logger().error("routerJsonObj parse exception, err:", e);
            }
            if (routerInfo.getSsId() == null || routerInfo.getPassword() == null) {
                throw getArgumentException(jsonObject);
            }

            // The ssid and bssid are logged in clear text; the password is replaced by a fixed
            // mask.
            Log.logger().info("UpdateRouterInfo, deviceId:{}, eventName:{}, routerInfo:[{}, {}, {}]", deviceId, eventName,
                    routerInfo.getSsId(), routerInfo.getBssId(), "******");

            // The trace start and the uSDK update run only when the Observable is subscribed.
            return Observable.create((emitter) -> {
                //gio trace
                QCGioTrace.getInstance(deviceId).gioTraceUpdateRouterInfoStart();

                delegate.updateRouterSsId(routerInfo, new UpUpdateRouterSsIdCallBack() {
                    @Override
                    public void onSuccess(Integer taskId) {
                        Log.logger().info("UpdateRouterInfo onSuccess, success ");

                        //gio trace
                        QCGioTrace.getInstance(deviceId).gioTraceUpdateRouterInfoEnd(QCGioTrace.RESULT_CODE_SUCCESS);

                        //gio trace 记录配网结果
                        QCGioTrace.getInstance(deviceId).gioTraceBindingResult(activity, QCGioTrace.UPDATE_ROUTER_INFO_SUCCESS);

                        // A null taskId becomes ""; a taskId of 7 becomes "7".
                        UpDeviceResult<String> upDeviceResult = new UpDeviceResult<>(
                                UpDeviceResult.ErrorCode.SUCCESS,
                                taskId == null ? "" : String.valueOf(taskId));
                        emitter.onNext(upDeviceResult);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate error) {
                        Log.logger().info("UpdateRouterInfo onFailure. error:{}. ", error);

                        //gio trace
                        QCGioTrace.getInstance(deviceId).gioTraceUpdateRouterInfoEnd(String.valueOf(error.getCode()));

                        // WifiDeviceHelper converts the uSDK error into the exception. Unlike
                        // success, no binding result is traced.
                        emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                    }

                    @Override
                    public void updateSsIdProgress(UpUpdateProgress progress) {
                        Log.logger().info("UpdateRouterInfo updateSsIdProgress. eventName:{}, progress:{}", eventName, progress);
                        // Posts a change such as {"updateProgress":"connecting"}. A null progress
                        // gives an empty object. The stream stays open until onSuccess or
                        // onFailure.
                        doChange(createChangedData(getEventName(), createSsIdProgress(progress)));
                    }

                });

            });
        }

        @Override
        public void handleResult(String result) {
            invokeSuccessResult(result);
        }
    };

    public UpdateRouterInfo(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        setCallInterface(call);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * Any exception, including a missing key, a value that is not an object, or a null jsonObject,
     * yields a new empty object rather than null.
     */
    private JSONObject optJsonObject(JSONObject jsonObject, String name) {
        JSONObject ret;
        try {
            ret = jsonObject.getJSONObject(name);
        } catch (Exception e) {
            ret = new JSONObject();
        }

        return ret;
    }

    /**
     * A null progress gives {} with no "updateProgress" key. Unmapped states give the key with "".
     */
    private JSONObject createSsIdProgress(UpUpdateProgress progress) {
        JSONObject ret = new JSONObject();
        if (null == progress) {
            return ret;
        }
        try {
            JsonHelper.put(ret, "updateProgress", getSsIdProgressDescription(progress));
        } catch (JSONException e) {
            Log.logger().error("createSsIdProgress exception, error:", e);
        }
        return ret;
    }

    /**
     * Only CONNECTING and UPDATING are mapped; every other constant and null give "".
     */
    private String getSsIdProgressDescription(UpUpdateProgress status) {
        if (null == status) {
            return "";
        }
        switch (status) {
            case UPDATE_PROGRESS_CONNECTING:
                return "connecting";
            case UPDATE_PROGRESS_UPDATING:
                return "updating";

            default:
                return "";
        }
    }

}
