/*
 * Models an aggregate device as a shell around the state kept by UpDeviceBase. Every lifecycle
 * step (prepare, release and the three extension-API hooks) emits the same prebuilt success result
 * at once and does no work. The incoming-update handlers are empty, so attribute, connection,
 * caution and other pushes leave this object unchanged. Configuration state is always reported as
 * unknown, and the extension API counts as prepared even though there is none.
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
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;

import io.reactivex.Observable;

import java.util.List;

/**
 * The Void type argument means there is no extension API object, which matches getExtApi returning
 * null.
 */
public class UpAggregateDevice extends UpDeviceBase<Void> {
    /**
     * Built once in the constructor and reused, so every lifecycle call emits this same instance.
     */
    private final UpDeviceResult<String> commonResult;

    /**
     * 创建一个聚合设备。
     *
     * @param deviceId 设备ID。
     * @param deviceInfo 设备信息。
     * @param deviceBroker 设备消息代理。
     * @param deviceFactory 设备工厂。
     * @param deviceScheduler 设备调度器。
     */
    public UpAggregateDevice(String deviceId, UpDeviceInfo deviceInfo, UpDeviceBroker deviceBroker,
                             UpDeviceFactory deviceFactory, UpDeviceScheduler deviceScheduler) {
        super(deviceId, deviceInfo, deviceBroker, deviceFactory, deviceScheduler);

        // The fixed message is what subscribers receive as the success payload from prepare,
        // release and the extension-API hooks.
        this.commonResult = new UpStringResult.UpSuccessResult("This is a UpAggregateDevice.");
    }

    @Override
    public boolean isReady() {
        // Only delegates to UpDeviceBase, so readiness follows the base rules and not the
        // lifecycle methods here, which do no setup.
        return super.isReady();
    }

    @Override
    public int configState() {
        // Always returns the unknown state's code, whatever deviceInfo or base state holds.
        return UpDeviceConfigState.CONFIG_STATE_UNKNOWN.getStateCode();
    }

    @Override
    public Observable<UpDeviceResult<String>> onPrepareExtApi() {
        // Emits the shared success synchronously on subscribe, so anything that waits for the
        // extension API to prepare continues at once.
        return Observable.just(commonResult);
    }

    @Override
    public Observable<UpDeviceResult<String>> onReleaseExtApi() {
        return Observable.just(commonResult);
    }

    @Override
    public Observable<UpDeviceResult<String>> onReloadExtApi() {
        return Observable.just(commonResult);
    }

    @Override
    public Observable<UpDeviceResult<String>> prepare() {
        // Overrides the base prepare, so no connection or setup from UpDeviceBase runs for this
        // device; subscribers just receive the fixed success.
        return Observable.just(commonResult);
    }

    @Override
    public Observable<UpDeviceResult<String>> release() {
        // Also overrides the base release, so nothing is torn down here; the result is the same
        // fixed success.
        return Observable.just(commonResult);
    }

    @Override
    public Void getExtApi() {
        return null;
    }

    @Override
    public UpExtendDevice.ExtApiState getExtApiState() {
        // Returns null, not an ExtApiState, so callers that switch on the state need a null check
        // for this device.
        return null;
    }

    @Override
    public boolean isExtApiPrepared() {
        // Always true, so code that waits for preparation never blocks on this device.
        return true;
    }

    /**
     * Empty handlers from here to the end: attribute, BLE, caution, connection, resource, control,
     * info, sleep, fault, online, raw-data and sub-device updates are all dropped.
     */
    @Override
    public void processAttributes(List<UpDeviceAttribute> attributes) {

    }

    @Override
    public void processBleState(UpDeviceConnection connection) {

    }

    @Override
    public void processCautions(List<UpDeviceCaution> cautions) {

    }

    @Override
    public void processConnection(UpDeviceConnection connection) {

    }

    @Override
    public void processDecodeResourceReceived(String scope, String temporary) {

    }

    @Override
    public void processDeviceControlState(UpDeviceControlState state) {

    }

    @Override
    public void processDeviceInfo(UpDeviceInfo deviceInfo) {

    }

    @Override
    public void processDeviceSleepState(UpDeviceSleepState state) {

    }

    @Override
    public void processFaultInformationStateCode(Integer stateCode) {

    }

    @Override
    public void processRealOnline(UpDeviceRealOnline status) {

    }

    @Override
    public void processRealOnlineV2(UpDeviceRealOnlineV2 status) {

    }

    @Override
    public void processReceived(String tag, byte[] data) {

    }

    @Override
    public void processSubDevList(List<UpDevice> subDeviceList) {

    }
}
