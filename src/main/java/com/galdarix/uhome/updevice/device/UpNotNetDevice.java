/*
 * Models a device that cannot be network-configured: it reports the not-network config state and
 * does nothing else of substance. Its lifecycle and extension-API hooks emit the same single
 * success result at once. The process callbacks that feed in received data discard it. The
 * optional feature calls for OTA, BLE history, board FOTA, network quality and software version
 * return null instead of an Observable. Because ExtApi is bound to Void there is no extension
 * object, yet isExtApiPrepared reports true.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConfigState;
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
 * NotNet设备:不能配网。
 */
public class UpNotNetDevice extends UpDeviceBase<Void> {

    /**
     * One success result, built once and shared by every Observable.just emission below, so every
     * subscriber receives the same instance.
     */
    private final UpDeviceResult<String> commonResult = new UpStringResult.UpSuccessResult("This is a UpNotNetDevice.");

    /**
     * Passes every argument unchanged to UpDeviceBase; beyond commonResult, this class keeps no
     * state of its own.
     */
    public UpNotNetDevice(String deviceId, UpDeviceInfo info, UpDeviceBroker broker, UpDeviceFactory factory, UpDeviceScheduler scheduler) {
        super(deviceId, info, broker, factory, scheduler);
    }

    @Override
    public int configState() {
        // A fixed answer that does not depend on the stored info, so callers can tell this device
        // apart from configurable ones.
        return UpDeviceConfigState.CONFIG_STATE_NOT_NETWORK.getStateCode();
    }

    @Override
    public Observable<UpDeviceResult<String>> onReloadExtApi() {
        // Observable.just emits commonResult once and then completes, so subscribers see success
        // as soon as they subscribe, with no broker call.
        return Observable.just(commonResult);
    }

    @Override
    public Observable<UpDeviceResult<String>> onPrepareExtApi() {
        return Observable.just(commonResult);
    }

    @Override
    public Observable<UpDeviceResult<String>> onReleaseExtApi() {
        return Observable.just(commonResult);
    }


    /**
     * Decoded reports are dropped, so no attribute, caution or connection state is ever updated
     * from received data.
     */
    @Override
    public void processReceived(String check, byte[] decoded) {

    }

    @Override
    public void processDecodeResourceReceived(String resName, String data) {

    }

    @Override
    public void processSubDevList(List<UpDevice> subDevices) {

    }

    @Override
    public void processAttributes(List<UpDeviceAttribute> attributes) {

    }

    @Override
    public void processConnection(UpDeviceConnection connection) {

    }

    @Override
    public void processDeviceInfo(UpDeviceInfo deviceInfo) {

    }

    @Override
    public void processCautions(List<UpDeviceCaution> cautions) {

    }

    @Override
    public void processDeviceControlState(UpDeviceControlState controlState) {

    }

    @Override
    public void processDeviceSleepState(UpDeviceSleepState sleepState) {

    }

    @Override
    public void processBleState(UpDeviceConnection bleState) {

    }

    @Override
    public void processRealOnline(UpDeviceRealOnline deviceRealOnline) {

    }

    @Override
    public void processRealOnlineV2(UpDeviceRealOnlineV2 deviceRealOnlineV2) {

    }

    @Override
    public void processFaultInformationStateCode(Integer code) {

    }

    /**
     * Returns null rather than a state object, so callers must null-check.
     */
    @Override
    public UpDeviceOnlyConfigState getDeviceOnlyConfigState() {
        return null;
    }

    @Override
    public UpDeviceOfflineCause getDeviceOfflineCause() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<DeviceOtaStatusInfo>> moduleOTA() {
        // Returns null, not an empty Observable, so subscribing to the result or chaining
        // operators on it throws NullPointerException. Callers must test for null first.
        return null;
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isModuleNeedOta() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<String>> fetchBLEHistoryData() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<String>> cancelFetchBLEHistoryData() {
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
    public Observable<UpDeviceResult<DeviceFotaStatusInfo>> fetchBoardFotaStatusSuccess() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<DeviceNetWorkQualityInfo>> getNetworkQuality() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<String>> getSmartLinkSoftwareVersion() {
        return null;
    }

    /**
     * Receivers are neither stored nor notified.
     */
    @Override
    public void attachReceiver(UpDeviceReceiver receiver) {

    }

    @Override
    public void detachReceiver(UpDeviceReceiver receiver) {

    }

    @Override
    public Void getExtApi() {
        // With the Void type argument, null is the only value this method can return.
        return null;
    }

    @Override
    public ExtApiState getExtApiState() {
        // Returns null rather than any ExtApiState constant, so callers must handle null.
        return null;
    }

    @Override
    public boolean isExtApiPrepared() {
        // Reports the device as prepared at once, so code that waits for preparation proceeds
        // immediately.
        return true;
    }

    @Override
    public Observable<UpDeviceResult<String>> prepare() {
        // Prepare and release both emit commonResult and touch nothing.
        return Observable.just(commonResult);
    }

    @Override
    public Observable<UpDeviceResult<String>> release() {
        return Observable.just(commonResult);
    }
}
