/*
 * Combines a logic-engine device with the older compat device API, so one object serves both kinds
 * of caller. It builds an UpEngineDevice from its constructor arguments and forwards most
 * identity, state, storage, lifecycle, group and engine calls to it. The compat side is built on
 * the broker's toolkit: blocking refreshes copy connection, caution and attribute data into the
 * engine device's storage, and then run the subclass's analysis hooks. After prepare succeeds and
 * the engine device is PREPARED, onPrepared takes an initial snapshot, notifies change callbacks
 * and only then attaches the callback wrapper as a listener. After a successful release with the
 * engine device RELEASED, the wrapper is detached again.
 */
package com.galdarix.uhome.updevice.device.compat;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceBase;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.updevice.device.UpDeviceReceiver;
import com.galdarix.uhome.updevice.device.UpDeviceState;
import com.galdarix.uhome.updevice.device.UpExtendDevice;
import com.galdarix.uhome.updevice.device.compat.api.UpCompatInformationProxy;
import com.galdarix.uhome.updevice.device.compat.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.compat.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.compat.api.UpSubDevChangeCallback;
import com.galdarix.uhome.updevice.device.logic.engine.LogicEngineApi;
import com.galdarix.uhome.updevice.device.logic.engine.UpEngineDevice;
import com.galdarix.uhome.updevice.device.logic.engine.UpEngineDeviceListener;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.entity.UpDeviceConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceNetType;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceBleHistoryInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetWorkQualityInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceQCConnectTimeoutType;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.DeviceListOperateResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.resource.UpResourceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;

/**
 * 为了同时支持CompatApi和EngineApi的设备
 */
public abstract class UpCompatEngineDevice implements UpExtendDevice<UpCompatEngineApi>, UpCompatEngineApi {

    /**
     * Starts empty, so getDeviceStatus returns null until setDeviceStatus is called. Being an
     * AtomicReference, a status set on one thread is seen whole by a read on another.
     */
    private final AtomicReference<UpDeviceStatus> deviceStatusRef = new AtomicReference<>();
    /**
     * Collects subscribed compat change and sub-device callbacks. It is attached to the engine
     * device as a listener in onPrepared and detached in onReleased, so subscriptions made earlier
     * only start receiving events after a successful prepare.
     */
    private final UpCompatCallbackWrapper callbackWrapper = new UpCompatCallbackWrapper(this);
    /**
     * Owns state, info, connection, attribute and caution storage; the refresh and update methods
     * here write into it rather than into fields of this class.
     */
    private final UpEngineDevice engineDevice;
    /**
     * Optional; while it is null, getName falls back to uniqueId, getDeviceIp returns null and
     * both setters only log.
     */
    private UpCompatInformationProxy informationProxy;
    /**
     * Supplies the io and ui schedulers for the not-found path of execDeviceOperation, and is
     * handed on to the engine device and to each UpCommandOperation.
     */
    private final UpDeviceScheduler scheduler;

    /**
     * Passes every argument straight to the new engine device, so uniqueId, deviceId, protocol and
     * broker of this object are always those of the engine device.
     */
    public UpCompatEngineDevice(String uniqueId, UpDeviceInfo info, UpDeviceBroker broker, UpDeviceFactory factory, UpDeviceScheduler scheduler) {
        this.scheduler = scheduler;
        this.engineDevice = new UpEngineDevice(uniqueId, info, broker, factory, scheduler);
    }

    /**
     * Checks this device's own id first, then only the direct sub-devices in list order, comparing
     * with UpDeviceHelper.equals. It returns the first match, or null; sub-devices of sub-devices
     * are never searched. Example: with sub-devices A and B both reporting id "x", a lookup of "x"
     * yields A.
     */
    public UpDevice getDeviceById(String deviceId) {
        if (UpDeviceHelper.equals(this.getInfo().deviceId(), deviceId)) {
            return this;
        } else {
            List<UpDevice> list = this.getSubDevList();
            Iterator iterator = list.iterator();

            UpDevice subDev;
            // The loop tests hasNext before each next, so an empty sub-device list returns null
            // right away.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                subDev = (UpDevice) iterator.next();
            } while (!UpDeviceHelper.equals(subDev.getInfo().deviceId(), deviceId));

            return subDev;
        }
    }

    /**
     * Deferred: the broker and toolkit are looked up only when the observable is subscribed, not
     * when getToolkit is called. Every toolkit-based refresh and operation below starts from this
     * stream.
     */
    public Observable<UpDeviceToolkit> getToolkit() {
        return Observable.create((ObservableEmitter<UpDeviceToolkit> emitter) -> {
            String protocol = this.protocol();
            UpDeviceBroker broker = getBroker();
            UpDeviceToolkit toolkit = null;
            if (broker != null) {
                toolkit = broker.getToolkit();
            }

            if (toolkit == null) {
                // Throwing inside Observable.create ends the stream with onError instead of
                // throwing to the caller. Blocking callers see it rethrown by blockingSingle;
                // async callers get it in their error consumer.
                throw new UpDeviceException.NotSupportException(protocol);
            } else {
                emitter.onNext(toolkit);
                emitter.onComplete();
            }
        });
    }

    public UpCompatInformationProxy getInformationProxy() {
        return this.informationProxy;
    }

    public void setInformationProxy(UpCompatInformationProxy proxy) {
        this.informationProxy = proxy;
    }

    @Override
    public boolean isEngineApiReady() {
        return engineDevice.isExtApiPrepared();
    }

    /**
     * Engine support is judged only by the engine device's config state differing from the
     * not-supported constant.
     */
    @Override
    public boolean isEngineSupported() {
        return engineDevice.getConfigState() != LogicEngineApi.CONFIG_STATE_NOT_SUPPORT;
    }

    /**
     * When the engine is supported, both sides must be ready. isCompatApiReady returns true in
     * this class, so unless a subclass overrides it, the result reduces to engine readiness when
     * supported and to true otherwise.
     */
    @Override
    public boolean isExtApiPrepared() {
        if (isEngineSupported()) {
            return isCompatApiReady() && isEngineApiReady();
        }
        return isCompatApiReady();
    }

    @Override
    public UpCompatEngineApi getExtApi() {
        return this;
    }

    @Override
    public ExtApiState getExtApiState() {
        return null;
    }

    @Override
    public Observable<UpDeviceResult<String>> reload() {
        return engineDevice.reload();
    }

    /**
     * The ext-API lifecycle hooks are forwarded unchanged; only prepare, prepareWithoutConnect,
     * release and releaseWithoutConnect add compat work afterwards.
     */
    @Override
    public Observable<UpDeviceResult<String>> onPrepareExtApi() {
        return engineDevice.onPrepareExtApi();
    }

    @Override
    public Observable<UpDeviceResult<String>> onReleaseExtApi() {
        return engineDevice.onReleaseExtApi();
    }

    @Override
    public Observable<UpDeviceResult<String>> onReloadExtApi() {
        return engineDevice.onReloadExtApi();
    }

    @Override
    public String uniqueId() {
        return this.engineDevice.uniqueId();
    }

    @Override
    public String protocol() {
        return this.engineDevice.protocol();
    }

    @Override
    public String deviceId() {
        return this.engineDevice.deviceId();
    }

    /**
     * The engine state must be PREPARED in both branches; what changes is which connection states
     * are accepted. Example: a device with no sub-devices needs READY, so CONNECTED is not ready.
     * A device with sub-devices requires CONNECTED, so either READY or CONNECTED counts as ready.
     */
    @Override
    public boolean isReady() {
        UpDeviceConnection requiredConnectionStatus = this.getRequiredConnectionStatus();
        UpDeviceConnection connection = this.engineDevice.getConnection();

        Logger log = UpCompatDeviceLog.logger();
        log.info("deviceId={}, requiredConnection={},connection={}",
                this.deviceId(),
                requiredConnectionStatus,
                connection);
        UpCompatDeviceLog.logger().info("deviceId={}, 逻辑引擎状态：engineDevice.getState()={}",
                this.deviceId(), this.engineDevice.getState());
        // Both values are logged before this check so the log shows why a device was judged not
        // ready.
        if (requiredConnectionStatus == UpDeviceConnection.READY) {
            return engineDevice.getState() == UpDeviceState.PREPARED &&
                    connection == UpDeviceConnection.READY;
        } else {
            return engineDevice.getState() == UpDeviceState.PREPARED &&
                    (connection == UpDeviceConnection.READY ||
                            connection == requiredConnectionStatus);
        }
    }

    @Override
    public int configState() {
        // When the engine is unsupported, the native-device code is reported instead of the
        // engine's value; getConfigState further down always returns the raw engine value.
        if (isEngineSupported()) {
            return engineDevice.configState();
        }
        return UpDeviceConfigState.CONFIG_STATE_NATIVE_DEVICE.getStateCode();
    }

    @Override
    public Observable<UpDeviceResult<String>> prepareWithoutConnect() {
        // doAfterNext runs after the downstream observer has received the result, and only
        // successful results trigger onPrepared. The compat snapshot is therefore taken after the
        // subscriber has already seen the success.
        return engineDevice.prepareWithoutConnect()
                .doAfterNext(result -> {
                    UpCompatDeviceLog.logger().info("deviceId={},prepareWithoutConnect result={}",
                            engineDevice.deviceId(),
                            result);
                    if (result.isSuccessful()) {
                        onPrepared();
                    }
                });
    }

    @Override
    public Observable<UpDeviceResult<String>> prepare() {
        return engineDevice.prepare()
                .doAfterNext(result -> {
                    UpCompatDeviceLog.logger().info("deviceId={},prepare result={}",
                            engineDevice.deviceId(),
                            result);
                    if (result.isSuccessful()) {
                        onPrepared();
                    }
                });
    }

    /**
     * Steps in order: refresh and analyse this device's attributes, then each UpCompatDevice
     * sub-device's; analyse device status; notify change callbacks; and attach the wrapper last.
     * The wrapper thus gets events only after the initial snapshot has been analysed and
     * announced.
     */
    protected void onPrepared() {
        UpCompatDeviceLog.logger().info("deviceId={},getState()={}", engineDevice.deviceId(), getState());
        // A successful result is not enough: if the engine device is not PREPARED at this moment,
        // none of the refresh, notify or attach steps run.
        if (this.getState() != UpDeviceState.PREPARED) {
            return;
        }

        // This blocks on the toolkit. On failure it only logs, so the analysis that follows works
        // on whatever attribute list the engine device already holds.
        refreshAttributeData();
        UpCompatDeviceLog.logger().info("deviceId={},设备属性解析！", engineDevice.deviceId());
        analysisAttributeData(getAttributeList());

        // Only UpCompatDevice sub-devices are refreshed and notified; other sub-device types are
        // skipped both here and in the notification loop below.
        List<UpDevice> subDevList = engineDevice.getSubDevList();
        for (UpDevice subDevice : subDevList) {
            if (subDevice instanceof UpCompatDevice) {
                UpCompatDevice subDev = (UpCompatDevice) subDevice;
                subDev.refreshAttributeData();
                subDev.analysisAttributeData(subDev.getAttributeList());
            }
        }
        UpCompatDeviceLog.logger().info("deviceId={},设备状态解析！", engineDevice.deviceId());

        analysisDeviceStatus();

        // isNotifyDeviceChange returns true in this class. The parent is notified before its
        // sub-devices.
        if (isNotifyDeviceChange()) {
            invokeDeviceChangeCallback();
            for (UpDevice subDevice : subDevList) {
                if (subDevice instanceof UpCompatDevice) {
                    UpCompatDevice subDev = (UpCompatDevice) subDevice;
                    subDev.invokeDeviceChangeCallback();
                }
            }
        }


        // attach also switches the engine device to report on the UI, as done in attach.
        this.attach(this.callbackWrapper);
    }

    /**
     * Mirrors the guard in onPrepared: the wrapper is detached only when the engine device has
     * actually reached RELEASED.
     */
    protected void onReleased() {
        if (this.getState() != UpDeviceState.RELEASED) {
            return;
        }

        this.detach(this.callbackWrapper);
    }

    @Override
    public Observable<UpDeviceResult<String>> release() {
        // Same doAfterNext pattern as prepare. A failed release leaves the wrapper attached and
        // still receiving events.
        return engineDevice.release()
                .doAfterNext(result -> {
                    if (result.isSuccessful()) {
                        onReleased();
                    }
                });
    }

    @Override
    public Observable<UpDeviceResult<String>> releaseWithoutConnect() {
        return engineDevice.releaseWithoutConnect()
                .doAfterNext(result -> {
                    if (result.isSuccessful()) {
                        onReleased();
                    }
                });
    }

    @Override
    public void attach(UpDeviceListener listener) {
        UpCompatDeviceLog.logger().info("deviceId={}，注册设备状态监听", engineDevice.deviceId());
        engineDevice.attach(listener);
        engineDevice.setReportOnUI(true);
    }

    @Override
    public void detach(UpDeviceListener listener) {
        UpCompatDeviceLog.logger().info("deviceId={}，解除设备状态监听", engineDevice.deviceId());
        engineDevice.detach(listener);
    }

    @Override
    public void attachReceiver(UpDeviceReceiver listener) {
        UpCompatDeviceLog.logger().info("deviceId={}，注册设备资源监听", engineDevice.deviceId());
        engineDevice.attachReceiver(listener);
    }

    @Override
    public void detachReceiver(UpDeviceReceiver listener) {
        UpCompatDeviceLog.logger().info("deviceId={}，注册设备资源监听", engineDevice.deviceId());
        engineDevice.detachReceiver(listener);
    }

    @Override
    public Observable<UpDeviceResult<String>> executeCommand(UpDeviceCommand command, int timeout) {
        // Forwards directly to the engine device without the timeout clamp used by the compat
        // execDeviceOperation.
        UpCompatDeviceLog.logger().info("deviceId={}，executeCommand command={},timeout={}",
                engineDevice.deviceId(), command, timeout);
        return engineDevice.executeCommand(command, timeout);
    }

    @Override
    public UpDeviceBroker getBroker() {
        return this.engineDevice.getBroker();
    }

    @Override
    public UpDeviceState getState() {
        return this.engineDevice.getState();
    }

    @Override
    public UpDeviceInfo getInfo() {
        return this.engineDevice.getInfo();
    }

    @Override
    public UpDeviceConnection getConnection() {
        return this.engineDevice.getConnection();
    }

    @Override
    public UpDeviceRealOnline getDeviceOnlineStatus() {
        return this.engineDevice.getDeviceOnlineStatus();
    }

    @Override
    public List<UpDeviceAttribute> getAttributeList() {
        return this.engineDevice.getAttributeList();
    }

    @Override
    public List<UpDeviceAttribute> getAttributeList(String... names) {
        return this.engineDevice.getAttributeList(names);
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceNetType>> getNetType() {
        return this.engineDevice.getNetType();
    }

    @Override
    public UpDeviceAttribute getAttributeByName(String name) {
        return this.engineDevice.getAttributeByName(name);
    }

    @Override
    public List<UpDeviceCaution> getCautionList() {
        return this.engineDevice.getCautionList();
    }

    @Override
    public UpDeviceFotaStatusInfo getDeviceFotaStatusInfo() {
        return this.engineDevice.getDeviceFotaStatusInfo();
    }

    @Override
    public byte[] getBleRealtimeData() {
        return this.engineDevice.getBleRealtimeData();
    }

    @Override
    public DeviceBleHistoryInfo getBleHistoryInfo() {
        return this.engineDevice.getBleHistoryInfo();
    }

    @Override
    public UpDevice getParent() {
        return this.engineDevice.getParent();
    }

    @Override
    public void setParent(UpDevice parent) {
        this.engineDevice.setParent(parent);
    }

    @Override
    public List<UpDevice> getSubDevList() {
        return this.engineDevice.getSubDevList();
    }

    @Override
    public List<UpDevice> getSubDevListBySubDev() {
        return this.engineDevice.getSubDevListBySubDev();
    }

    @Override
    public UpDevice getSubDevByNo(String devNo) {
        return this.engineDevice.getSubDevByNo(devNo);
    }


    /**
     * The new connection value is only logged here. Status analysis reads the connection from the
     * engine device, not from this argument.
     */
    @Override
    public void processConnection(UpDeviceConnection connection) {
        UpCompatDeviceLog.logger().info("deviceId={}，设备状态变化，connection={}", engineDevice.deviceId(), connection);
        analysisDeviceStatus();
    }

    /**
     * Status is analysed before the attributes. The list holds only what the event delivered,
     * unlike onPrepared, which analyses the full stored list.
     */
    @Override
    public void processAttributes(List<UpDeviceAttribute> list) {
        UpCompatDeviceLog.logger().info("deviceId={}，设备属性变化，attribute list={}", engineDevice.deviceId(), list);
        analysisDeviceStatus();
        analysisAttributeData(list);
    }

    /**
     * Same order as processAttributes: status first, then the delivered cautions through the alarm
     * hook.
     */
    @Override
    public void processCautions(List<UpDeviceCaution> list) {
        UpCompatDeviceLog.logger().info("deviceId={}，设备报警变化，Caution list={}", engineDevice.deviceId(), list);
        analysisDeviceStatus();
        analysisAlarmData(list);
    }

    @Override
    public void processReceived(String type, byte[] data) {

    }

    /**
     * Any sub-device at all relaxes the requirement to CONNECTED; an empty list requires READY.
     * isReady uses this to pick its branch.
     */
    @Override
    public UpDeviceConnection getRequiredConnectionStatus() {
        List<UpDevice> list = this.engineDevice.getSubDevList();
        return !list.isEmpty() ?
                UpDeviceConnection.CONNECTED
                : UpDeviceConnection.READY;
    }

    @Override
    public void processRealOnline(UpDeviceRealOnline deviceRealOnline) {

    }

    @Override
    public void processRealOnlineV2(UpDeviceRealOnlineV2 deviceRealOnlineV2) {

    }

    @Override
    public void processDeviceInfo(UpDeviceInfo data){

    }

    /**
     * Writes into the engine device's storage through putAttributeByName; nothing is sent to the
     * physical device.
     */
    @Override
    public void updateAttribute(UpDeviceAttribute attribute) {
        this.engineDevice.putAttributeByName(attribute);
    }

    /**
     * A null or empty list does nothing; otherwise each attribute goes through the
     * single-attribute overload in list order.
     */
    @Override
    public void updateAttribute(List<UpDeviceAttribute> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        for (UpDeviceAttribute attribute : list) {
            this.updateAttribute(attribute);
        }
    }

    /**
     * The compat accessors read the same engine storage as getAttributeList and getCautionList, so
     * compat and engine callers see the same data.
     */
    @Override
    public List<UpDeviceAttribute> getCompatAttributeList() {
        return this.engineDevice.getAttributeList();
    }

    @Override
    public UpDeviceAttribute getCompatAttributeByName(String name) {
        return this.engineDevice.getAttributeByName(name);
    }

    @Override
    public List<UpDeviceCaution> getAlarmList() {
        return this.engineDevice.getCautionList();
    }

    /**
     * Resolves through getDeviceById, so it covers this device and its direct sub-devices. Each
     * call wraps the match in a new UpCompatSubDev, and it returns null when nothing matches or
     * the match is not an UpCompatDevice.
     */
    @Override
    public UpCompatSubDev getCompatSubDev(String subDevId) {
        UpDevice device = this.getDeviceById(subDevId);
        return device instanceof UpCompatDevice ? new UpCompatSubDev((UpCompatDevice) device) : null;
    }

    /**
     * Always returns a new list, empty when the sub-device list is null or empty. Sub-devices that
     * are not UpCompatDevice are left out, so the result can be shorter than getSubDevList.
     */
    @Override
    public List<UpCompatSubDev> getCompatSubDevList() {
        List<UpCompatSubDev> list = new ArrayList<>();
        List<UpDevice> subDevList = this.engineDevice.getSubDevList();
        if (null != subDevList) {
            Iterator<UpDevice> iterator = subDevList.iterator();

            while (iterator.hasNext()) {
                UpDevice subsub = iterator.next();
                if (subsub instanceof UpCompatDevice) {
                    list.add(new UpCompatSubDev((UpCompatDevice) subsub));
                }
            }
        }

        return list;
    }

    /**
     * Change callbacks are raised even when refreshDeviceData aborts because the connection
     * refresh failed.
     */
    @Override
    public void refreshDevice() {
        UpCompatDeviceLog.logger().info("refreshDevice: " + this.deviceId());
        this.refreshDeviceData();
        if (this.isNotifyDeviceChange()) {
            this.invokeDeviceChangeCallback();
        }

    }

    /**
     * The connection refresh gates everything else. The three toolkit calls each block the calling
     * thread, and each analysis hook then runs on whatever storage holds, even if the alarm or
     * attribute fetch failed.
     */
    @Override
    public void refreshDeviceData() {
        UpCompatDeviceLog.logger().info("refreshDeviceData: " + this.deviceId());
        if (this.refreshConnectionStatus()) {
            this.refreshAlarmData();
            this.refreshAttributeData();
            this.analysisAttributeData(this.getAttributeList());
            this.analysisAlarmData(this.getAlarmList());
            this.analysisDeviceStatus();
        } else {
            UpCompatDeviceLog.logger().warn("refreshDeviceData: " + this.deviceId() + " -> Abort. Cannot update uSDK connection status.");
        }

    }

    /**
     * Returns true only when the toolkit produced a successful result. A missing toolkit, an error
     * or a failed result gives false, and the stored connection is left unchanged. The logged
     * status is read back from storage through getConnectionStatus.
     */
    @Override
    public boolean refreshConnectionStatus() {
        String deviceId = this.deviceId();
        UpCompatDeviceLog.logger().info("refreshConnectionStatus: {}", deviceId);
        UpDeviceResult<UpDeviceConnection> result = null;
        try {
            // blockingSingle waits for exactly one item and rethrows stream errors, including
            // NotSupportException; the catch below turns all of these into a logged message.
            result = this.getToolkit().flatMap((toolkit) -> toolkit.getDeviceConnection(deviceId)).blockingSingle();
            if (result.isSuccessful()) {
                this.engineDevice.setConnection(result.getExtraData());
            }
        } catch (Exception e) {
            this.printError(e);
        }

        UpCompatDeviceLog.logger().info("refreshConnectionStatus: " + deviceId + " ->" + this.getConnectionStatus(deviceId));
        return result != null && result.isSuccessful();
    }

    /**
     * The stored caution list is replaced only on a successful result; on failure the previous
     * list stays in place.
     */
    @Override
    public void refreshAlarmData() {
        String deviceId = this.deviceId();
        UpCompatDeviceLog.logger().info("Device['{}'].refreshAlarmData.", deviceId);
        UpDeviceResult<List<UpDeviceCaution>> result = null;

        try {
            result = this.getToolkit().flatMap((toolkit) -> {
                return toolkit.getDeviceCautionList(deviceId);
            }).blockingSingle();
            if (result.isSuccessful()) {
                this.engineDevice.setCautionList(result.getExtraData());
            }
        } catch (Exception e) {
            this.printError(e);
        }

        UpCompatDeviceLog.logger().info("Device['{}'].refreshAlarmData: {} => {}", deviceId,
                result != null && result.isSuccessful() ? "OK" : "FAILED");
    }

    /**
     * Same pattern as refreshAlarmData; onPrepared and refreshDeviceData rely on it to fill
     * storage before their analysis step.
     */
    @Override
    public void refreshAttributeData() {
        String deviceId = this.deviceId();
        UpCompatDeviceLog.logger().info("Device['{}'].refreshAttributeData.", deviceId);
        UpDeviceResult<List<UpDeviceAttribute>> result = null;
        try {
            result = this.getToolkit().flatMap((toolkit) -> {
                return toolkit.getDeviceAttributeList(deviceId);
            }).blockingSingle();
            if (result.isSuccessful()) {
                this.engineDevice.setAttributeList(result.getExtraData());
            }
        } catch (Exception e) {
            this.printError(e);
        }

        UpCompatDeviceLog.logger().info("Device['{}'].refreshAttributeData: {} => {}", deviceId,
                result != null && result.isSuccessful() ? "OK" : "FAILED");
    }

    /**
     * The compat id accessors map onto existing identity: uplusId and getTypeId give the info's
     * type id, getId the unique id and getMac the device id.
     */
    @Override
    public String uplusId() {
        return this.getInfo().typeId();
    }

    @Override
    public String getTypeId() {
        return this.uplusId();
    }

    @Override
    public String getId() {
        return this.uniqueId();
    }

    @Override
    public String getMac() {
        return this.deviceId();
    }

    /**
     * Without a proxy the name falls back to uniqueId, never null from this branch.
     */
    @Override
    public String getName() {
        return null != this.informationProxy ? this.informationProxy.getDeviceName(this.getInfo()) : this.uniqueId();
    }

    @Override
    public void setName(String name) {
        if (null != this.informationProxy) {
            this.informationProxy.setDeviceName(this.getInfo(), name);
        } else {
            UpCompatDeviceLog.logger().info("Cannot set device name without a UpCompatInformationProxy. Abort.");
        }

    }

    @Override
    public String getDeviceIp() {
        return null != this.informationProxy ? this.informationProxy.getDeviceIp(this.getInfo()) :
                null;
    }

    @Override
    public void setDeviceIp(String ip) {
        if (null != this.informationProxy) {
            this.informationProxy.setDeviceIp(this.getInfo(), ip);
        } else {
            UpCompatDeviceLog.logger().info("Cannot set device IP address without a UpCompatInformationProxy. Abort.");
        }
    }

    @Override
    public UpDeviceConnection getConnectionStatus() {
        return getConnectionStatus(this.deviceId());
    }

    /**
     * Returns the stored connection of this device or of a direct sub-device, and null for an
     * unknown id.
     */
    @Override
    public UpDeviceConnection getConnectionStatus(String deviceId) {
        UpDevice device = this.getDeviceById(deviceId);
        return device != null ? device.getConnection() : null;
    }

    @Override
    public void setConnectionStatus(UpDeviceConnection status) {
        this.setConnectionStatus(this.deviceId(), status);
    }

    /**
     * Only a device found by getDeviceById that is an UpDeviceBase is updated. Unknown ids and
     * other device types are ignored without any log.
     */
    @Override
    public void setConnectionStatus(String deviceId, UpDeviceConnection status) {
        UpDevice device = this.getDeviceById(deviceId);
        if (device instanceof UpDeviceBase) {
            UpDeviceBase baseDevice = (UpDeviceBase) device;
            baseDevice.setConnection(status);
        }

    }

    @Override
    public UpDeviceStatus getDeviceStatus() {
        return this.deviceStatusRef.get();
    }

    @Override
    public void setDeviceStatus(UpDeviceStatus status) {
        this.deviceStatusRef.set(status);
    }

    /**
     * Callbacks added here are held by the wrapper; they receive events only while it is attached,
     * that is between a successful prepare and a successful release.
     */
    @Override
    public void subscribeDeviceChange(UpDeviceChangeCallback callback) {
        this.callbackWrapper.addDeviceCallback(callback);
    }

    @Override
    public void unsubscribeDeviceChange(UpDeviceChangeCallback callback) {
        this.callbackWrapper.removeDeviceCallback(callback);
    }

    @Override
    public void subscribeSubDevChange(UpSubDevChangeCallback callback) {
        this.callbackWrapper.addSubDevCallback(callback);
    }

    @Override
    public void unsubscribeSubDevChange(UpSubDevChangeCallback callback) {
        this.callbackWrapper.removeSubDevCallback(callback);
    }

    /**
     * Subscribed callbacks are not called directly: a fixed event code is raised on the engine
     * device. The alarm variant below raises a different code the same way.
     */
    @Override
    public void invokeDeviceChangeCallback() {
        this.engineDevice.notifyDeviceEvent(16388);
    }

    @Override
    public void invokeDeviceAlarmCallback() {
        this.engineDevice.notifyDeviceEvent(16389);
    }

    /**
     * The convenience overloads default the timeout to 15 and the expected-attribute map to null.
     * They all end in the deviceId-based version aimed at this device.
     */
    public void execDeviceOperation(String groupName, Map<String, String> attrMap, UpCommonCallback<String> callback) {
        this.execDeviceOperation(15, groupName, attrMap, callback);
    }

    public void execDeviceOperation(int timeout, String groupName, Map<String, String> attrMap, UpCommonCallback<String>
            callback) {
        this.execDeviceOperation(timeout, groupName, attrMap, null, callback);
    }

    public void execDeviceOperation(String groupName, Map<String, String> attrMap, Map<String, String> expectAttrMap, UpCommonCallback<String> callback) {
        this.execDeviceOperation(15, groupName, attrMap, expectAttrMap, callback);
    }

    /**
     * The timeout is stored on the command unchanged; clamping happens only in the overload below.
     */
    public void execDeviceOperation(int timeout, String groupName, Map<String, String> attrMap, Map<String, String> expectAttrMap, UpCommonCallback<String> callback) {
        UpCompatCommand command = new UpCompatCommand(groupName, attrMap, expectAttrMap, timeout);
        this.execDeviceOperation(this.deviceId(), command, callback);
    }

    /**
     * Targets this device or a direct sub-device. A found device is driven by a new
     * UpCommandOperation, which reports to the callback; otherwise a failure result naming the id
     * is delivered on the scheduler's ui thread.
     */
    @Override
    public void execDeviceOperation(String deviceId, UpCompatCommand command, UpCommonCallback<String> callback) {
        UpCompatDeviceLog.logger().info("Device['{}'].execDeviceOperation: command={}, attrMap={}",
                this.deviceId(),
                command);
        // The timeout is clamped to between 5 and 60 seconds. Examples: 3 becomes 5, 15 stays 15,
        // 90 becomes 60.
        int timeout = Math.min(Math.max(command.getTimeout(), 5), 60);
        UpDevice device = this.getDeviceById(deviceId);
        if (device != null) {
            new UpCommandOperation(device,
                    deviceId,
                    timeout,
                    command.getGroupName(),
                    command.getAttributes(),
                    command.getExpectAttributes(),
                    this.scheduler).operate(callback);
        } else {
            // The failure is emitted on io and observed on ui, so the callback gets it
            // asynchronously like a real operation result. A null callback is skipped in both
            // branches.
            Observable.just(new UpStringResult.UpFailureResult("Cannot find device by '" + deviceId + "'"))
                    .subscribeOn(this.scheduler.io())
                    .observeOn(this.scheduler.ui())
                    .subscribe((result) -> {
                        if (callback != null) {
                            callback.invoke(result);
                        }

                    }, (throwable) -> {
                        this.printError(throwable);
                        if (callback != null) {
                            callback.invoke(this.throwable2DeviceResult(throwable));
                        }

                    });
        }

    }

    /**
     * Blocking variant: it always uses this device, a timeout of 15 with no clamp and no expected
     * attributes. Any exception, including a missing toolkit, is returned as a failure result
     * rather than thrown.
     */
    @Override
    public UpDeviceResult<String> execDeviceOperation(String groupName, Map<String, String> attrMap) {
        UpCompatDeviceLog.logger().info("Device['{}'].execDeviceOperation: groupName='{}', attrMap={}", this.deviceId(), groupName, attrMap);
        UpDeviceResult result;
        try {
            UpDeviceCommand command = new DeviceCommand(groupName, attrMap);
            result = this.getToolkit().flatMap(
                    (toolkit) -> toolkit.executeDeviceCommand(this.deviceId(),
                            command,
                            15))
                    .blockingSingle();
        } catch (Exception e) {
            this.printError(e);
            result = this.throwable2DeviceResult(e);
        }
        return result;
    }

    /**
     * The params hold the device id plus the token under "usdk-access-token". No subscribeOn is
     * applied, so the toolkit call starts on the calling thread, while both success and error
     * reach the callback on the Android main thread.
     */
    @Override
    public void getBindInfo(String token, UpCommonCallback<String> callback) {
        this.getToolkit()
                .flatMap((toolkit) -> {
                    Map<String, ? super Object> params = this.paramsOfDeviceId(this.deviceId());
                    params.put("usdk-access-token", token);
                    return toolkit.<String>execute("getBindInfo", params);
                })
                .subscribe((successResult) -> {
                    this.invokeCallbackOnMainThread(successResult, callback);
                }, (throwable) -> {
                    this.invokeCallbackByThrowable(throwable, callback);
                });
    }


    /**
     * Reads from this device's own id; the overload below uses a fixed timeout of 15 and delivers
     * success or converted errors on the main thread.
     */
    @Override
    public void readAttribute(String attrName, UpCommonCallback<UpDeviceAttribute> callback) {
        this.readAttribute(this.deviceId(), attrName, callback);
    }

    @Override
    public void readAttribute(String deviceId, String attrName, UpCommonCallback<UpDeviceAttribute> callback) {
        this.getToolkit().flatMap((toolkit) -> toolkit.getDeviceAttributeByName(deviceId, attrName, 15))
                .subscribe((result) -> {
                    this.invokeCallbackOnMainThread(result, callback);
                }, (throwable) -> {
                    this.invokeCallbackByThrowable(throwable, callback);
                });
    }

    /**
     * This and the following FOTA, OTA, BLE-history, version, focus and network-quality methods
     * are all deferred toolkit calls. Nothing runs until subscription, deviceId() is read at that
     * point, and a missing toolkit surfaces as NotSupportException in onError.
     */
    @Override
    public Observable<UpDeviceResult<String>> startBoardFota() {
        UpCompatDeviceLog.logger().info("startBoardFota, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.startBoardFota(deviceId()));
    }

    @Override
    public Observable<UpDeviceResult<DeviceFotaInfo>> checkBoardFotaInfoSuccess() {
        UpCompatDeviceLog.logger().info("checkBoardFotaInfoSuccess, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.checkBoardFotaInfoSuccess(deviceId()));
    }


    @Override
    public Observable<UpDeviceResult<DeviceFotaStatusInfo>> fetchBoardFotaStatusSuccess() {
        UpCompatDeviceLog.logger().info("fetchBoardFotaStatusSuccess, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.fetchBoardFotaStatusSuccess(deviceId()));
    }


    @Override
    public Observable<UpDeviceResult<Boolean>> isModuleNeedOta() {
        UpCompatDeviceLog.logger().info("isModuleNeedOta, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.isModuleNeedOta(deviceId()));
    }


    @Override
    public Observable<UpDeviceResult<DeviceOtaStatusInfo>> moduleOTA() {
        UpCompatDeviceLog.logger().info("moduleOTA, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.moduleOTA(deviceId()));
    }


    @Override
    public Observable<UpDeviceResult<String>> fetchBLEHistoryData() {
        UpCompatDeviceLog.logger().info("fetchBLEHistoryData, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.fetchBLEHistoryData(deviceId()));
    }


    @Override
    public Observable<UpDeviceResult<String>> cancelFetchBLEHistoryData() {
        UpCompatDeviceLog.logger().info("cancelBLEHistoryData, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.cancelFetchBLEHistoryData(deviceId()));
    }


    @Override
    public Observable<UpDeviceResult<String>> getSmartLinkSoftwareVersion() {
        UpCompatDeviceLog.logger().info("getSmartLinkSoftwareVersion, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.getSmartLinkSoftwareVersion(deviceId()));
    }


    @Override
    public Observable<UpDeviceResult<Boolean>> inFocus() {
        UpCompatDeviceLog.logger().info("inFocus, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.inFocus(deviceId()));
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> outFocus() {
        UpCompatDeviceLog.logger().info("outFocus, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.outFocus(deviceId()));
    }

    @Override
    public Observable<UpDeviceResult<DeviceNetWorkQualityInfo>> getNetworkQuality() {
        UpCompatDeviceLog.logger().info("getNetworkQuality, deviceId = {}", deviceId());
        return getToolkit().flatMap(toolkit -> toolkit.getNetworkQuality(deviceId()));
    }

    /**
     * Group, wash-FOTA and resource operations go to the engine device instead of the toolkit, so
     * they follow its rules for threading and errors.
     */
    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> fetchGroupAbleDeviceList() {
        return this.engineDevice.fetchGroupAbleDeviceList();
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getGroupMemberList() {
        return this.engineDevice.getGroupMemberList();
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceBaseInfo>> createGroup() {
        return this.engineDevice.createGroup();
    }

    @Override
    public Observable<UpDeviceResult<String>> deleteGroup() {
        return this.engineDevice.deleteGroup();
    }

    @Override
    public Observable<UpDeviceResult<DeviceListOperateResult>> addDevicesToGroup(String[] deviceIds) {
        return this.engineDevice.addDevicesToGroup(deviceIds);
    }

    @Override
    public Observable<UpDeviceResult<DeviceListOperateResult>> removeDevicesFromGroup(String[] deviceIds) {
        return this.engineDevice.removeDevicesFromGroup(deviceIds);
    }

    @Override
    public Observable<UpDeviceResult<String>> startWashFota(String url, String firmwareVersion) {
        return this.engineDevice.startWashFota(url, firmwareVersion);
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isGroup() {
        return engineDevice.isGroup();
    }

    @Override
    public Observable<UpDeviceResult<String>> attachResource(String resource) {
        return engineDevice.attachResource(resource);
    }

    @Override
    public Observable<UpDeviceResult<String>> detachResource(String resource) {
        return engineDevice.detachResource(resource);
    }

    @Override
    public Observable<UpDeviceResult<String>> attachDecodeResource(String resource) {
        return engineDevice.attachDecodeResource(resource);
    }

    /**
     * Fault, control, sleep, network-level, QC-timeout, BLE-state and offline queries are read
     * from and written to the engine device's storage.
     */
    @Override
    public Integer getFaultInformationStateCode() {
        return engineDevice.getFaultInformationStateCode();
    }

    @Override
    public void processFaultInformationStateCode(Integer pFaultInformationStateCode) {

    }

    @Override
    public UpDeviceControlState getDeviceControlState() {
        return engineDevice.getDeviceControlState();
    }

    @Override
    public void setDeviceControlState(UpDeviceControlState pDeviceControlState) {
        engineDevice.setDeviceControlState(pDeviceControlState);
    }

    @Override
    public void setDeviceSleepState(UpDeviceSleepState sleepState) {
        engineDevice.setDeviceSleepState(sleepState);
    }

    @Override
    public UpDeviceSleepState getDeviceSleepState() {
        return engineDevice.getDeviceSleepState();
    }

    @Override
    public DeviceNetworkLevel getDeviceNetworkQuality() {
        return engineDevice.getDeviceNetworkQuality();
    }

    @Override
    public void setQCConnectTimeout(DeviceQCConnectTimeoutType pDeviceQCConnectTimeoutType) {
        engineDevice.setQCConnectTimeout(pDeviceQCConnectTimeoutType);
    }

    @Override
    public DeviceQCConnectTimeoutType getQCConnectTimeout() {
        return engineDevice.getQCConnectTimeout();
    }

    @Override
    public void setDeviceBleState(UpDeviceConnection pUpdateBleState) {
        engineDevice.setDeviceBleState(pUpdateBleState);
    }

    @Override
    public UpDeviceConnection getDeviceBleState() {
        return engineDevice.getDeviceBleState();
    }

    @Override
    public UpDeviceOfflineCause getDeviceOfflineCause() {
        return engineDevice.getDeviceOfflineCause();
    }

    @Override
    public void processDeviceControlState(UpDeviceControlState deviceControlState) {

    }

    @Override
    public Observable<UpDeviceResult<String>> executeCommandWithTrace(UpDeviceCommand command, int timeout) {
        return engineDevice.executeCommandWithTrace(command, timeout);
    }

    @Override
    public void processDeviceOfflineCause(UpDeviceOfflineCause cause) {

    }

    /**
     * Consulted by onPrepared and refreshDevice; a subclass returning false suppresses their
     * change notifications, for this device and, in onPrepared, for its sub-devices.
     */
    @Override
    public boolean isNotifyDeviceChange() {
        return true;
    }

    @Override
    public void processSubDevList(List<UpDevice> list) {

    }

    @Override
    public int getDeviceOfflineDays() {
        return engineDevice.getDeviceOfflineDays();
    }

    @Override
    public UpDeviceOnlyConfigState getDeviceOnlyConfigState() {
        return engineDevice.getDeviceOnlyConfigState();
    }

    @Override
    public void processDeviceSleepState(UpDeviceSleepState upDeviceSleepState) {

    }

    /**
     * Feeds isExtApiPrepared. With true here, only engine readiness can hold back the ext API of
     * an engine-supported device.
     */
    @Override
    public boolean isCompatApiReady() {
        return true;
    }

    /**
     * Builds a new mutable map on each call so callers such as getBindInfo can add their own keys.
     * The initial capacity of 2 covers the device id plus one extra parameter.
     */
    private Map<String, ? super Object> paramsOfDeviceId(String deviceId) {
        Map<String, ? super Object> params = new HashMap<>(2);
        params.put("usdk-device-id", deviceId);
        return params;
    }

    /**
     * Converts the throwable first, so callbacks always receive a result object and never an
     * exception.
     */
    private <ExtraData> void invokeCallbackByThrowable(Throwable throwable, UpCommonCallback<ExtraData> callback) {
        this.invokeCallbackOnMainThread(this.throwable2DeviceResult(throwable), callback);
    }

    /**
     * An UpDeviceException keeps its error code, extra code and extra info. Any other throwable
     * becomes FAILURE with its message in the last slot. The extra data is null in both cases.
     */
    private <ExtraData> UpDeviceResult<ExtraData>
    throwable2DeviceResult(Throwable throwable) {
        return throwable instanceof UpDeviceException ?
                new UpDeviceResult(((UpDeviceException) throwable).getErrorCode(), null,
                        ((UpDeviceException) throwable).getExtraCode(),
                        ((UpDeviceException) throwable).getExtraInfo())
                : new UpDeviceResult(UpDeviceResult.ErrorCode.FAILURE,

                null,

                null,

                throwable.getMessage());
    }

    /**
     * Hops to the Android main thread and skips a null callback. If the callback throws, the error
     * consumer only logs the failure, so the exception does not reach the caller.
     */
    private <ExtraData> void invokeCallbackOnMainThread(UpDeviceResult<ExtraData> result, UpCommonCallback<ExtraData> callback) {
        Observable.just(result)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((mainResult) -> {
                    if (callback != null) {
                        callback.invoke(mainResult);
                    }

                }, (throwable) -> {
                    UpCompatDeviceLog.logger().info("Invoke callback FAILED. CB={}", callback);
                });
    }

    /**
     * Logs only the message at info level; the stack trace is not written.
     */
    private void printError(Throwable throwable) {
        UpCompatDeviceLog.logger().info(throwable.getMessage());
    }

    /**
     * Raw engine config state; isEngineSupported compares it with the not-supported constant, and
     * configState maps that case to the native-device code.
     */
    @Override
    public int getConfigState() {
        return this.engineDevice.getConfigState();
    }

    @Override
    public void setResourceManager(UpResourceManager resourceManager) {
        this.engineDevice.setResourceManager(resourceManager);
    }

    @Override
    public LogicEngine getLogicEngine() {
        return this.engineDevice.getLogicEngine();
    }

    @Override
    public boolean isEngineWarning() {
        return this.engineDevice.isEngineWarning();
    }

    /**
     * Engine listeners are registered on the engine device directly and are separate from the
     * compat callback wrapper.
     */
    @Override
    public void attachEngineDevice(UpEngineDeviceListener listener) {
        this.engineDevice.attachEngineDevice(listener);
    }

    @Override
    public void detachEngineDevice(UpEngineDeviceListener listener) {
        this.engineDevice.detachEngineDevice(listener);
    }

    @Override
    public List<Attribute> getEngineInitAttributeList() {
        return this.engineDevice.getEngineInitAttributeList();
    }

    @Override
    public List<Attribute> getEngineAttributeList() {
        return this.engineDevice.getEngineAttributeList();
    }

    @Override
    public Attribute getEngineAttributeByName(String name) {
        return this.engineDevice.getEngineAttributeByName(name);
    }

    @Override
    public List<Caution> getEngineCautionList() {
        return this.engineDevice.getEngineCautionList();
    }

    /**
     * Engine command calculation and execution are forwarded unchanged, and the result observables
     * come straight from the engine device.
     */
    @Override
    public Observable<UpDeviceResult<Set<Attribute>>> calculateEngineCommand(Command command, boolean isOperate) {
        return this.engineDevice.calculateEngineCommand(command, isOperate);
    }

    @Override
    public Observable<UpDeviceResult<String>> operateEngineCommand() {
        return this.engineDevice.operateEngineCommand();
    }

    @Override
    public Observable<UpDeviceResult<String>> operateEngineCommand(Command command, boolean isOperate) {
        return this.engineDevice.operateEngineCommand(command, isOperate);
    }

    @Override
    public void processDecodeResourceReceived(String resourceId, String data) {

    }

    @Override
    public UpDeviceRealOnlineV2 getDeviceOnlineV2Status() {
        return engineDevice.getDeviceOnlineV2Status();
    }

    @Override
    public void processBleState(UpDeviceConnection pUpdateBleState) {

    }

}
