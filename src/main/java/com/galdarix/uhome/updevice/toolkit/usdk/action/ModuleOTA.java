/*
 * Starts a module OTA upgrade on one device and turns the delegate's callbacks into a stream of
 * results. Each progressNotify emits a SUCCESS result carrying the reported status and progress.
 * The single onCallback emits a final result, records a trace node and completes the stream. The
 * fields appVersion, startTime, beforeVersion and targetVersion are written in execute and read
 * later by traceOta from inside the callback. They are therefore shared per instance and always
 * hold the values from the most recent execute call.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import android.os.Build;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceOtaStatus;
import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkOtaCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpDeviceDITraceNode;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKErrorConst;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkOtaStatusInfoDelegate;

import io.reactivex.Observable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import static com.galdarix.uhome.updevice.common.UpDeviceResult.ErrorCode.SUCCESS;

/**
 * 模组OTA.
 */
public class ModuleOTA extends WifiDeviceAction {

    /**
     * Action name passed to the base class.
     */
    final public static String NAME = "moduleOTA";

    /**
     * Second argument of every trace node built here, placed next to the fixed category "common".
     */
    private final static String BNAME = "upgrade";

    /**
     * Read from "app-version" and reused in the trace node. It is only assigned when inData is
     * non-null, so otherwise it keeps the value from an earlier call.
     */
    private String appVersion;

    /**
     * Epoch milliseconds taken just before the upgrade starts. traceOta reports endTime minus this
     * value, for example 1000 and 46000 give span "45000".
     */
    private long startTime;

    /**
     * Module software version read before the upgrade, reported as curver.
     */
    private String beforeVersion;

    /**
     * Obtained through reflection; it is null when that lookup fails, and is then reported as a
     * null destver.
     */
    private String targetVersion;

    public ModuleOTA(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, uSDKManager, deviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> inData) {
        return Observable.create(emitter -> {
            String deviceId = null;
            if (inData != null) {
                deviceId = getParam(inData, "usdk-device-id", String.class);
                appVersion = getParam(inData, "app-version", String.class);
            }

            WifiDeviceToolkitLog.logger().info("小循环ota升级 ModuleOTA.execute start, deviceId = {} ,appVersion={}", deviceId, appVersion);

            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate device = getDevice(deviceId);

            // These three values must be captured before moduleOTA is called, so that the span
            // covers the whole upgrade and curver reflects the version before the upgrade.
            startTime = System.currentTimeMillis();
            beforeVersion = device.getSmartLinkSoftwareVersion();
            targetVersion = getModuleOTATargetVersion(device);
            // Copy held in a final variable so the anonymous callback can capture the id.
            final String finalDeviceId = deviceId;
            // The stream stays open until onCallback completes it or signals an error;
            // progressNotify alone never ends it.
            device.moduleOTA(new IuSdkOtaCallbackDelegate() {
                @Override
                public void progressNotify(UsdkOtaStatusInfoDelegate uSDKOTAStatusInfo) {
                    if (uSDKOTAStatusInfo == null) {
                        String errMMsg = "小循环升级 deviceId = " + finalDeviceId + ", 返回的进度结果对象不能为空!!! uSDKOTAStatusInfo == null";
                        WifiDeviceToolkitLog.logger().error(errMMsg);
                        // This throws out of the callback instead of calling emitter.onError, the
                        // way onCallback handles its null case.
                        throw new NullPointerException(errMMsg);
                    }

                    // Progress results are always SUCCESS; the payload carries the delegate's
                    // status and progress unchanged.
                    UpDeviceResult<DeviceOtaStatusInfo> result = new UpDeviceResult<>(SUCCESS, castOtaStatusInfo(uSDKOTAStatusInfo));

                    WifiDeviceToolkitLog.logger().info("小循环ota升级 device.moduleOTA/progressNotify，deviceId = {}, uSDKOTAStatusInfo = {}, otaResult = {}",
                            finalDeviceId, uSDKOTAStatusInfo.toString(), result.toString());

                    // No onComplete here, so any number of progress results can come before the
                    // final one.
                    emitter.onNext((UpDeviceResult<ExtraData>) result);
                }

                @Override
                public void onCallback(UpuSDKErrorConst uSDKErrorConst) {
                    if (uSDKErrorConst == null) {
                        String errMMsg = "小循环升级 deviceId = " + finalDeviceId + ", 返回的成功/失败结果对象不能为空!!! uSDKOTAStatusInfo == null";
                        WifiDeviceToolkitLog.logger().error(errMMsg);
                        // A null final result ends the stream with an error, and no trace node is
                        // recorded for it.
                        emitter.onError(new NullPointerException(errMMsg));
                        return;
                    }
                    //ota打点
                    traceOta(device, String.valueOf(uSDKErrorConst.getErrorId()));
                    // The trace is recorded before parsing, using the raw error id as text.
                    // parseError's success flag then decides the final status.
                    UpDeviceResult<String> errorResult = WifiDeviceHelper.parseError(uSDKErrorConst);

                    WifiDeviceToolkitLog.logger().info("小循环ota升级 device.moduleOTA/onCallback，deviceId = {}, uSDKErrorConst = {}, result = {}",
                            finalDeviceId, uSDKErrorConst.toString(), errorResult.toString());

                    // The outer code is SUCCESS even when the upgrade failed. A failure shows up
                    // as a null status in the payload, for example (null, -1) instead of
                    // (usdaSuccess, -1).
                    UpDeviceResult<DeviceOtaStatusInfo> result = new UpDeviceResult<>(SUCCESS, castOtaResult(errorResult, finalDeviceId));
                    emitter.onNext((UpDeviceResult<ExtraData>) result);
                    // Completion happens only here, after the final result.
                    emitter.onComplete();
                }
            });
        });
    }

    /**
     * Copies status and progress from the delegate's object as-is, without range checks.
     */
    private DeviceOtaStatusInfo castOtaStatusInfo(UsdkOtaStatusInfoDelegate uSDKOTAStatusInfo) {
        float upgradeProgress = uSDKOTAStatusInfo.getUpgradeProgress();

        UpDeviceOtaStatus upgradeStatus = uSDKOTAStatusInfo.getUpgradeStatus();

        return new DeviceOtaStatusInfo(upgradeStatus, upgradeProgress);
    }

    /**
     * A successful errorResult maps to (usdaSuccess, -1), while a failed or null one maps to
     * (null, -1). Final results always carry progress -1.
     */
    private DeviceOtaStatusInfo castOtaResult(UpDeviceResult<String> errorResult, String deviceId) {
        if (errorResult != null && errorResult.isSuccessful()) {
            WifiDeviceToolkitLog.logger().info("小循环升级成功，deviceId = {} return new DeviceOtaStatusInfo(UpDeviceOtaStatus.usdaSuccess, -1)", deviceId);
            return new DeviceOtaStatusInfo(UpDeviceOtaStatus.usdaSuccess, -1);
        } else {
            WifiDeviceToolkitLog.logger().info("小循环升级失败，deviceId = {} return new DeviceOtaStatusInfo(null, -1)", deviceId);
            return new DeviceOtaStatusInfo(null, -1);
        }
    }

    private void traceOta(UsdkDeviceDelegate device, String errorID) {
        // With no device there is nothing to identify, so no trace node is built.
        if (device == null) {
            WifiDeviceToolkitLog.logger().error("(uSDKDevice) device == null, 无法执行小循环升级打点traceOta, return ");
            return;
        }
        // Taken when the final callback arrives, so span is the time from start to result in
        // milliseconds.
        long endTime = System.currentTimeMillis();
        //统计流程结果
        UpDeviceDITraceNode node = new UpDeviceDITraceNode("common", BNAME, device.getDeviceId(), errorID, appVersion);
        //手机型号
        node.add("mdl", android.os.Build.BRAND + android.os.Build.MODEL);
        //系统版本
        node.add("mver", String.valueOf(android.os.Build.VERSION.SDK_INT));
        // Special id turned into text with String.valueOf before it is added.
        node.add("mtype", String.valueOf(device.getSpecialId()));
        //uplusid
        node.add("typeid", device.getUplusId());
        //升级时间
        node.add("span", String.valueOf(endTime - startTime));
        //硬件版本
        node.add("hver", device.getSmartLinkHardwareVersion());
        //升级前版本
        node.add("curver", beforeVersion);
        //升级后版本
        node.add("destver", targetVersion);
        //protocol
        node.add("prot", "wifi");

        // The device manager receives one node per upgrade that reaches a non-null final callback.
        getDeviceManager().addDITraceNode(node);
    }

    /**
     * Looks up a no-argument method declared on the direct superclass of the device's runtime
     * class, opens its access and invokes it on the device. The three reflection exceptions are
     * logged and produce null. A non-String return value would throw ClassCastException, which is
     * not caught here.
     */
    private String getModuleOTATargetVersion(UsdkDeviceDelegate device) {
        try {
            Method method = device.getClass().getSuperclass().getDeclaredMethod("getModuleOTATargetVersion");
            method.setAccessible(true);
            return (String) method.invoke(device);
        } catch (NoSuchMethodException e) {
            WifiDeviceToolkitLog.logger().error("[ModuleOTA] exception={}", e.getMessage());
        } catch (IllegalAccessException e) {
            WifiDeviceToolkitLog.logger().error("[ModuleOTA] exception={}", e.getMessage());
        } catch (InvocationTargetException e) {
            WifiDeviceToolkitLog.logger().error("[ModuleOTA] exception={}", e.getMessage());
        }
        return null;
    }
}
