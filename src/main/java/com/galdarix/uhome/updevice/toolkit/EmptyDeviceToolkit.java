/*
 * Provides a toolkit base whose operations all fail with UnknownActionException, and whose state
 * always reads STOPPED. Each operation hands a fixed action name, or for execute the caller's own
 * action, to one private helper. That helper builds a deferred Observable that raises the error
 * only when subscribed. Subclasses override just the operations they support, and anything left
 * alone reports itself as an unknown action.
 */
package com.galdarix.uhome.updevice.toolkit;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceNetType;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetWorkQualityInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.Map;

/**
 * Anything a subclass does not override fails at subscription, including attachToolkit and
 * detachToolkit.
 */
public abstract class EmptyDeviceToolkit implements UpDeviceToolkit {

    /**
     * ExtraData is inferred from each caller's declared return type, so one helper serves String,
     * Boolean, list and info results alike. Calling it does no work. The failure happens per
     * subscription, so each new subscriber gets the error again.
     */
    private <ExtraData> Observable<UpDeviceResult<ExtraData>> createEmptyObservable(final String action) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // Observable.create catches an exception thrown from subscribe and passes it to
                // the subscriber as an onError signal, so it does not escape to the caller. A
                // subscriber with no error handler falls back to RxJava's global error handling.
                throw new UpDeviceException.UnknownActionException(action);
            }
        });
    }

    @Override
    public UpDeviceToolkitState getToolkitState() {
        // Fixed at STOPPED whatever has been called, which matches attachToolkit here never
        // succeeding.
        return UpDeviceToolkitState.STOPPED;
    }

    @Override
    public Observable<UpDeviceResult<String>> attachToolkit(UpDeviceToolkitListener toolkitListener, UpDeviceDetectListener upDeviceDetectListener) {
        // Neither listener is stored, so no find, lose or list-changed callback ever fires from
        // this base.
        return createEmptyObservable("attachToolkit");
    }

    @Override
    public Observable<UpDeviceResult<String>> detachToolkit() {
        return createEmptyObservable("detachToolkit");
    }

    @Override
    public Observable<UpDeviceResult<String>> connectRemoteDevices(List<UpDeviceBaseInfo> devices, Map<String, ?super Object> options) {
        // The device list and options are not read, so null or empty arguments give the same error
        // as any others.
        return createEmptyObservable("connectRemoteDevices");
    }

    @Override
    public Observable<UpDeviceResult<String>> disconnectRemoteDevices() {
        return createEmptyObservable("disconnectRemoteDevices");
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getDeviceBaseInfoList() {
        return createEmptyObservable("getDeviceBaseInfoList");
    }

    @Override
    public Observable<UpDeviceResult<String>> attachDevice(String deviceId, UpDeviceReportListener telegram) {
        // The report listener is dropped, so no attribute, caution or connection events are
        // delivered for the device.
        return createEmptyObservable("attachDevice");
    }

    @Override
    public Observable<UpDeviceResult<String>> detachDevice(String deviceId) {
        return createEmptyObservable("detachDevice");
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceBaseInfo>> getDeviceBaseInfo(String deviceId) {
        return createEmptyObservable("getDeviceBaseInfo");
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceConnection>> getDeviceConnection(String deviceId) {
        return createEmptyObservable("getDeviceConnection");
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getSubDevBaseInfoList(String gatewayId) {
        return createEmptyObservable("getSubDevBaseInfoList");
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getSubDevBaseInfoListBySubDev(String subDevId) {
        return createEmptyObservable("getSubDevBaseInfoListBySubDev");
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceAttribute>>> getDeviceAttributeList(String deviceId) {
        return createEmptyObservable("getDeviceAttributeList");
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceCaution>>> getDeviceCautionList(String deviceId) {
        return createEmptyObservable("getDeviceCautionList");
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceAttribute>> getDeviceAttributeByName(String deviceId, String attributeName, int dataSource) {
        return createEmptyObservable("getDeviceAttributeByName");
    }

    @Override
    public Observable<UpDeviceResult<String>> executeDeviceCommand(String deviceId, UpDeviceCommand command, int validPeriod) {
        return createEmptyObservable("executeDeviceCommand");
    }

    @Override
    public <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(String action, Map<String, ?> options) {
        // The caller's action string is passed straight through, so the error names it. For
        // example, execute("foo", options) fails with UnknownActionException("foo"). The options
        // map is not read.
        return createEmptyObservable(action);
    }

    @Override
    public Observable<UpDeviceResult<String>> startBoardFota(String deviceId) {
        // The error carries "startBoardFotaWithFOTAInfo" rather than the method's name, so any
        // code that matches on the action name must use that string.
        return createEmptyObservable("startBoardFotaWithFOTAInfo");
    }

    @Override
    public Observable<UpDeviceResult<DeviceFotaInfo>> checkBoardFotaInfoSuccess(String deviceId) {
        return createEmptyObservable("checkBoardFotaInfoSuccess");
    }

    @Override
    public Observable<UpDeviceResult<DeviceFotaStatusInfo>> fetchBoardFotaStatusSuccess(String deviceId) {
        return createEmptyObservable("fetchBoardFotaStatusSuccess");
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isModuleNeedOta(String deviceId) {
        return createEmptyObservable("isModuleNeedOta");
    }

    @Override
    public Observable<UpDeviceResult<DeviceOtaStatusInfo>> moduleOTA(String model) {
        // The reported action is "moduleOTASuccess", not "moduleOTA". The model argument is
        // ignored.
        return createEmptyObservable("moduleOTASuccess");
    }

    @Override
    public Observable<UpDeviceResult<String>> fetchBLEHistoryData(String deviceId) {
        return createEmptyObservable("fetchBLEHistoryData");
    }

    @Override
    public Observable<UpDeviceResult<String>> cancelFetchBLEHistoryData(String deviceId) {
        return createEmptyObservable("cancelFetchBLEHistoryData");
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isBound(String deviceId) {
        return createEmptyObservable("isBound");
    }

    @Override
    public Observable<UpDeviceResult<String>> getDeviceBindInfo(String deviceId, Map<String, ?super Object> options) {
        // Reports "getDeviceBindInfoWithToken". The device id and options are not read.
        return createEmptyObservable("getDeviceBindInfoWithToken");
    }

    @Override
    public Observable<UpDeviceResult<String>> refreshUsdkDeviceList() {
        return createEmptyObservable("refreshUsdkDeviceList");
    }

    @Override
    public Observable<UpDeviceResult<String>> getSmartLinkSoftwareVersion(String deviceId) {
        return createEmptyObservable("getSmartLinkSoftwareVersion");
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> inFocus(String deviceId) {
        // inFocus and outFocus both fail, so a subclass that supports focus needs to override the
        // two together.
        return createEmptyObservable("inFocus");
    }


    @Override
    public Observable<UpDeviceResult<Boolean>> outFocus(String deviceId) {
        return createEmptyObservable("outFocus");
    }

    @Override
    public Observable<UpDeviceResult<DeviceNetWorkQualityInfo>> getNetworkQuality(String deviceId) {
        return createEmptyObservable("getNetworkQuality");
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceNetType>> getNetType(String deviceId) {
        return createEmptyObservable("getNetType");
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> fetchGroupAbleDeviceList(String groupId) {
        return createEmptyObservable("fetchGroupAbleDeviceList");
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getGroupMemberList(String groupId) {
        return createEmptyObservable("getGroupMemberList");
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceBaseInfo>> createGroup(String groupId) {
        return createEmptyObservable("createGroup");
    }

    @Override
    public Observable<UpDeviceResult<String>> deleteGroup(String groupId) {
        return createEmptyObservable("deleteGroup");
    }

    @Override
    public Observable<UpDeviceResult<DeviceListOperateResult>> addDevicesToGroup(String groupId, String[] deviceIds) {
        // Never produces a DeviceListOperateResult here. The device id array is not read, so null,
        // empty or duplicate ids all give the same error.
        return createEmptyObservable("addDevicesToGroup");
    }

    @Override
    public Observable<UpDeviceResult<DeviceListOperateResult>> removeDevicesFromGroup(String groupId, String[] deviceIds) {
        // Same error behaviour as addDevicesToGroup, with the action name
        // "removeDevicesFromGroup".
        return createEmptyObservable("removeDevicesFromGroup");
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isGroup(String deviceId) {
        return createEmptyObservable("isGroup");
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceSleepState>> getDeviceSleepState(String deviceId) {
        // Sleep-state lookups fail here as well. Sleep changes reach callers through
        // UpDeviceReportListener.onSleepState only when a subclass attaches devices and delivers
        // them.
        return createEmptyObservable("getDeviceSleepState");
    }

}
