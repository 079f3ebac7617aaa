/*
 * Models a plain device that uses only the native path with no extension API. The three
 * extension-API hooks emit a prebuilt success at once. Unlike the aggregate device, it keeps the
 * base prepare, release and isReady, so those run the UpDeviceBase lifecycle. Incoming updates and
 * receiver attach/detach are no-ops, and the BLE, OTA, board FOTA, config, offline-cause and
 * network-quality queries return null.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetWorkQualityInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * Void as the extension API type matches getExtApi returning null.
 */
public class UpCommonDevice extends UpDeviceBase<Void> {
    /**
     * One success result built per instance and shared by all three extension-API hooks.
     */
    private final UpDeviceResult<String> commonResult;

    /**
     * 创建一个普通设备。
     *
     * @param deviceId 设备ID。
     * @param deviceInfo 设备信息。
     * @param deviceBroker 设备消息代理。
     * @param deviceFactory 设备工厂。
     * @param deviceScheduler 设备调度器。
     */
    public UpCommonDevice(String deviceId, UpDeviceInfo deviceInfo, UpDeviceBroker deviceBroker,
                          UpDeviceFactory deviceFactory, UpDeviceScheduler deviceScheduler) {
        super(deviceId, deviceInfo, deviceBroker, deviceFactory, deviceScheduler);

        // Subscribers of the hooks get this fixed message as the success payload.
        this.commonResult = new UpStringResult.UpSuccessResult("This is a common device.");
    }

    @Override
    public UpExtendDevice.ExtApiState getExtApiState() {
        // Reports ONLY_NATIVE, so callers can tell this device apart from ones with an extension
        // API.
        return UpExtendDevice.ExtApiState.ONLY_NATIVE;
    }

    @Override
    public Observable<UpDeviceResult<String>> onPrepareExtApi() {
        // Emits synchronously on subscribe; no extension API is loaded, in line with getExtApi
        // returning null.
        return Observable.just(commonResult);
    }

    @Override
    public Observable<UpDeviceResult<String>> onReleaseExtApi() {
        // Nothing to release, so the fixed success comes back at once.
        return Observable.just(commonResult);
    }

    @Override
    public Observable<UpDeviceResult<String>> onReloadExtApi() {
        // Reloading does nothing either; the same shared result is emitted.
        return Observable.just(commonResult);
    }

    @Override
    public Void getExtApi() {
        return null;
    }

    @Override
    public boolean isExtApiPrepared() {
        // Always false, whereas the aggregate device returns true; code that checks this before
        // using getExtApi will skip this device.
        return false;
    }

    /**
     * Empty: pushed device info does not change anything in this class.
     */
    @Override
    public void processDeviceInfo(UpDeviceInfo deviceInfo) {

    }

    @Override
    public void processConnection(UpDeviceConnection deviceInfo) {

    }

    @Override
    public void processRealOnline(UpDeviceRealOnline status) {

    }

    @Override
    public void processRealOnlineV2(UpDeviceRealOnlineV2 status) {

    }

    @Override
    public void processAttributes(List<UpDeviceAttribute> attributeList) {

    }

    @Override
    public void processCautions(List<UpDeviceCaution> cautionList) {

    }

    @Override
    public void processDeviceControlState(UpDeviceControlState power) {

    }

    /**
     * Raw tagged bytes are dropped; there is no decoding step on this device.
     */
    @Override
    public void processReceived(String tag, byte[] data) {

    }

    @Override
    public void processFaultInformationStateCode(Integer stateCode) {

    }

    @Override
    public void processBleState(UpDeviceConnection upDeviceBleStateInfo) {

    }

    @Override
    public void processDeviceSleepState(UpDeviceSleepState upDeviceSleepState) {

    }

    /**
     * Empty, so receivers passed here are never stored and get no events from this class; attach
     * on the UpDevice contract is a separate method and is not overridden here.
     */
    @Override
    public void attachReceiver(UpDeviceReceiver upDeviceReceiver) {

    }

    /**
     * Empty as well, matching attachReceiver, since nothing was registered.
     */
    @Override
    public void detachReceiver(UpDeviceReceiver upDeviceReceiver) {

    }

    /**
     * Sub-device lists are ignored, so this device keeps no children.
     */
    @Override
    public void processSubDevList(List<UpDevice> subDeviceList) {

    }

    @Override
    public void processDecodeResourceReceived(String scope, String temporary) {

    }

    /**
     * The methods from here on return null instead of an Observable, so a caller must check the
     * value before subscribing.
     */
    @Override
    public Observable<UpDeviceResult<String>> fetchBLEHistoryData() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<String>> cancelFetchBLEHistoryData() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isModuleNeedOta() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<DeviceOtaStatusInfo>> moduleOTA() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<String>> getSmartLinkSoftwareVersion() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<DeviceFotaStatusInfo>> fetchBoardFotaStatusSuccess() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<DeviceFotaInfo>> checkBoardFotaInfoSuccess() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<String>> startBoardFota() {
        return null;
    }

    @Override
    public UpDeviceOnlyConfigState getDeviceOnlyConfigState() {
        return null;
    }

    @Override
    public UpDeviceOfflineCause getDeviceOfflineCause() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<DeviceNetWorkQualityInfo>> getNetworkQuality() {
        return null;
    }
}
