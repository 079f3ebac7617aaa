/*
 * Keeps one device's state in a cache, runs its prepare, release and reload lifecycle as RxJava
 * chains, and passes most other operations to a toolkit taken from the broker. Prepare first
 * attaches the device through the broker and then readies the extension API; two atomic flags let
 * a repeat call skip a stage that already succeeded. Release undoes both stages and reload
 * refreshes the extension API. checkState guards all three, so a second transition fails while
 * another is running. Broker callbacks reach an inner listener that writes each payload into the
 * cache, calls the matching process method, then notifies registered listeners through the
 * reporter with an event code; the remaining methods read the cache or wrap one toolkit call.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.UpDeviceApiLog;
import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceGIOManager;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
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
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetWorkQualityInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceQCConnectTimeoutType;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.DeviceListOperateResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceReportListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 抽象设备模型实体.
 *
 */
abstract public class UpDeviceBase<ExtApi> implements UpExtendDevice<ExtApi> {

    /**
     * Tag that onPrepareOnly writes into a result's extra data, so the last step of prepare can
     * tell a logic-engine result from an attach result.
     */
    private final String LOGIC_ENGINE_PREPARED_CALLBACK = "LOGIC_ENGINE_PREPARED_CALLBACK";
    /**
     * Tag that onAttachOnly writes into every broker attach result; prepare compares a failed
     * result's extra data with it to log which stage failed.
     */
    private final String ATTACH_DEVICE_CALLBACK = "ATTACH_DEVICE_CALLBACK";
    /**
     * Identifier fixed at construction; for sub devices obtainSubDev passes the sub device number
     * here.
     */
    private final String uniqueId;
    /**
     * Holds the device state that the getters return; the listener callbacks write to it before
     * they notify, so readers see the new values.
     */
    private final UpDeviceCache cache;
    private final UpDeviceReporter reporter;
    private final UpDeviceBroker broker;
    private final UpDeviceFactory factory;
    private final UpDeviceScheduler scheduler;
    /**
     * Set once onPrepareExtApi succeeds, so a later prepare returns a ready success without
     * repeating that stage; cleared by a failed attempt, a successful release and
     * resetLogicEngineConfigState.
     */
    private final AtomicBoolean logicEnginePreparedRef;
    /**
     * Set once the broker attach succeeds, so a later prepare skips the attach; cleared by a
     * failed attach and by a successful release, but not by resetLogicEngineConfigState.
     */
    private final AtomicBoolean attachDeviceSuccessful;

    public UpDeviceBase(String uniqueId,
                        UpDeviceInfo info,
                        final UpDeviceBroker broker,
                        UpDeviceFactory factory,
                        UpDeviceScheduler scheduler) {
        // Rejects a blank id or any null collaborator at once, so the rest of the class uses these
        // fields without null checks.
        if (UpDeviceHelper.isBlank(uniqueId)
                || info == null
                || broker == null
                || factory == null
                || scheduler == null) {
            throw new IllegalArgumentException(
                    "uniqueId, UpDeviceInfo, UpDeviceBroker, UpDeviceFactory and UpDeviceScheduler cannot be NULL.");
        }

        this.uniqueId = uniqueId;
        this.broker = broker;
        this.factory = factory;
        this.scheduler = scheduler;
        // The cache starts from the given info; the reporter keeps the scheduler, which
        // obtainSubDev later passes to new sub devices through reporter.getScheduler().
        this.cache = new UpDeviceCache(info);
        this.reporter = new UpDeviceReporter(scheduler);
        // Both flags start false, so the first prepare runs the broker attach and the extension
        // API step.
        this.logicEnginePreparedRef = new AtomicBoolean(false);
        this.attachDeviceSuccessful = new AtomicBoolean(false);
    }

    /**
     * A device counts as a sub device if it has a parent, or, when no parent is set, if its info
     * carries a non-blank sub device number.
     */
    public boolean isSubDev() {
        boolean isSubDev = getParent() != null;

        if (!isSubDev) {
            UpDeviceInfo info = getInfo();
            if (info != null) {
                isSubDev = UpDeviceHelper.isNotBlank(info.subDevNo());
            }
        }

        return isSubDev;
    }

    public void setReportOnUI(boolean notifyOnUI) {
        // Passed on to the reporter, which decides on which thread listener notifications are
        // delivered.
        this.reporter.setNotifyOnUI(notifyOnUI);
    }

    protected UpDeviceFactory getFactory() {
        return this.factory;
    }

    protected UpDeviceScheduler getScheduler() {
        return this.scheduler;
    }

    @Override
    public UpDeviceBroker getBroker() {
        return broker;
    }

    /**
     * 改变Usdk连接与逻辑引擎准备状态
     *
     * @param state UPDeviceState
     */
    protected void changeState(UpDeviceState state) {
        // The cache is written before notifying, so listeners read the new state; 16386 lies
        // inside the range notifyDeviceEvent forwards, so every state change reaches the reporter.
        UpDeviceApiLog.logger()
                .info("UpDeviceBase prepare uniqueId:{} ,切换UpDeviceState:{}", uniqueId(), state);
        cache.setState(state);
        notifyDeviceEvent(16386);
    }

    /**
     * Sets RELEASED directly rather than through changeState, so no event is sent. Only the
     * logic-engine flag is cleared, so after a successful attach the next prepare skips the broker
     * call and reruns only onPrepareExtApi.
     */
    public void resetLogicEngineConfigState() {
        cache.setState(UpDeviceState.RELEASED);
        logicEnginePreparedRef.set(false);
    }

    @Override
    public String uniqueId() {
        return uniqueId;
    }

    @Override
    public String protocol() {
        // protocol and deviceId read the cached info on every call, so they reflect the latest
        // updateBaseInfo from a callback.
        return getInfo().protocol();
    }

    @Override
    public String deviceId() {
        return getInfo().deviceId();
    }

    @Override
    public boolean isReady() {
        // Ready needs both conditions: the lifecycle state is PREPARED and the cached connection
        // is READY; either one alone is not enough.
        return getState() == UpDeviceState.PREPARED && getConnection() == UpDeviceConnection.READY;
    }

    @Override
    public int configState() {
        // The base class always reports the unknown config state code, whatever the device is
        // doing.
        return UpDeviceConfigState.CONFIG_STATE_UNKNOWN.getStateCode();
    }

    @Override
    public Observable<UpDeviceResult<String>> prepareWithoutConnect() {
        // Same chain as prepare, but attachDeviceWithoutConnect is the broker call used.
        return prepare(true);
    }

    @Override
    public Observable<UpDeviceResult<String>> prepare() {
        return prepare(false);
    }


    /**
     * 准备给与设备，用于设备使用前的初始化动作.
     *
     * <br>初始化失败或释放会调用notifyDeviceEvent(int).
     *
     * @return Observable<UpDeviceResult<String>>
     */
    private Observable<UpDeviceResult<String>> prepare(final boolean withoutConnect) {
        // Chain order: checkState, attach through the broker, ready the extension API, then set
        // the final state. Each stage's result feeds the next, and a failure skips the later
        // stages.
        return checkState(UpDeviceState.RELEASED).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean passed) throws Exception {
                // passed is true only in RELEASED, which moves to PREPARING. From PREPARED it is
                // false, the state is left as it is and the chain still runs; the two flags then
                // make both stages return immediate successes.
                if (passed) {
                    changeState(UpDeviceState.PREPARING);
                }
                return Observable.just(withoutConnect);
            }
        }).flatMap(new Function<Boolean, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(Boolean withoutConnect) throws Exception {
                // withoutConnect reaches here as the emitted value and not from the enclosing
                // parameter, since the previous step emits it unchanged.
                return onAttachOnly(withoutConnect);
            }
        }).flatMap(new Function<UpDeviceResult<String>, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceResult<String> result) throws Exception {
                // A failed attach skips onPrepareOnly; the failure result, already tagged
                // ATTACH_DEVICE_CALLBACK, passes through unchanged to the last step.
                return result.isSuccessful() ? onPrepareOnly() : Observable.just(result);
            }
        }).flatMap(new Function<UpDeviceResult<String>, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceResult<String> result) throws Exception {
                // Success means both stages succeeded, because onPrepareOnly only runs after a
                // successful attach.
                if (result.isSuccessful()) {

                    UpDeviceApiLog.logger()
                            .info("UpDeviceBase prepare uniqueId:{} usdk连接与逻辑引擎都准备完成,切换状态到:PREPARED",
                                    uniqueId());
                    // The state is set to PREPARED before onPrepared runs, so the hook already
                    // sees the device as prepared.
                    changeState(UpDeviceState.PREPARED);
                    onPrepared();
                    return Observable.just(result);

                } else {
                    // A failure carries ATTACH_DEVICE_CALLBACK when it came from the broker
                    // attach; any other tag means the extension API step failed. Both paths end in
                    // RELEASED.
                    if (result.getExtraData().equals(ATTACH_DEVICE_CALLBACK)) {
                        UpDeviceApiLog.logger()
                                .info("UpDeviceBase prepare uniqueId:{} usdk连接失败,切换状态到:RELEASED", uniqueId());
                    } else {
                        UpDeviceApiLog.logger()
                                .info("UpDeviceBase prepare uniqueId:{} 逻辑引擎准备失败,切换状态到:RELEASED", uniqueId());
                    }
                    changeState(UpDeviceState.RELEASED);
                    return Observable.just(result);
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A WrongStateException comes from checkState when another transition is running,
                // so the state belongs to that transition and is left alone; any other error
                // resets the device to RELEASED.
                if (throwable instanceof UpDeviceException.WrongStateException) {
                    return;
                }
                UpDeviceApiLog.logger()
                        .info("UpDeviceBase prepare uniqueId:{} 拦截到异常,切换状态到:RELEASED", uniqueId());
                changeState(UpDeviceState.RELEASED);
            }
        });
    }

    private Observable<UpDeviceResult<String>> onAttachOnly(boolean withoutConnect) {
        // Returns a ready success without calling the broker once an earlier attach has succeeded.
        if (attachDeviceSuccessful.get()) {
            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, ATTACH_DEVICE_CALLBACK,
                    "SUCCESS", "Usdk连接已经准备好"));
        }
        // Chooses between attaching without a connection and a synchronous attach; both receive
        // the shared deviceReportListener, which must be the same instance that release later
        // passes to detach.
        Observable<UpDeviceResult<String>> usdkResult = withoutConnect
                ? getBroker().attachDeviceWithoutConnect(deviceId(), deviceReportListener, true)
                : getBroker().attachDeviceSync(deviceId(), deviceReportListener, true);
        // Later steps run on the prepare scheduler's installResource scheduler, not on the
        // broker's thread.
        return usdkResult
                .observeOn(getPrepareScheduler().installResource())
                .flatMap(new Function<UpDeviceResult<String>, ObservableSource<UpDeviceResult<String>>>() {
                    @Override
                    public ObservableSource<UpDeviceResult<String>> apply(UpDeviceResult<String> result) throws Exception {
                        UpDeviceApiLog.logger()
                                .info("UpDeviceBase prepare uniqueId:{}  Usdk准备结果 result:{}", uniqueId(), result);
                        if (result.isSuccessful()) {
                            // The attach counter is only bumped on a real broker success, never on
                            // the cached shortcut above.
                            UpDeviceGIOManager.getInstance().countAttachTime();
                            attachDeviceSuccessful.compareAndSet(false, true);
                        } else {
                            // A failed attach clears the flag, so the next prepare calls the
                            // broker again.
                            attachDeviceSuccessful.compareAndSet(true, false);
                        }
                        // The tag is written whatever the outcome, so prepare's last step can
                        // recognise an attach failure by it.
                        result.setExtraData(ATTACH_DEVICE_CALLBACK);
                        return Observable.just(result);
                    }
                });
    }

    private Observable<UpDeviceResult<String>> onPrepareOnly() {
        // Skips onPrepareExtApi once it has succeeded; the returned success is handled by prepare
        // like a fresh one.
        if (logicEnginePreparedRef.get()) {
            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, LOGIC_ENGINE_PREPARED_CALLBACK,
                    "SUCCESS", "扩展API已经准备好"));
        }
        return onPrepareExtApi().flatMap(new Function<UpDeviceResult<String>, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceResult<String> result) throws Exception {
                UpDeviceApiLog.logger()
                        .info("UpDeviceBase prepare uniqueId:{}  逻辑引擎准备结果 result:{}", uniqueId(), result);
                if (result.isSuccessful()) {
                    logicEnginePreparedRef.compareAndSet(false, true);
                } else {
                    // A failure clears the flag, so the next prepare runs onPrepareExtApi again.
                    logicEnginePreparedRef.compareAndSet(true, false);
                }
                // The tag replaces whatever extra data onPrepareExtApi produced, which is why
                // prepare's last step tests only for the attach tag.
                result.setExtraData(LOGIC_ENGINE_PREPARED_CALLBACK);
                return Observable.just(result);
            }
        });
    }

    /**
     * 获取设备准备时使用的调度器
     * @return  PrepareScheduler
     */
    protected UpDevicePrepareScheduler getPrepareScheduler() {
        // Protected so a subclass can return another scheduler; onAttachOnly observes the broker
        // attach result on its installResource scheduler.
        return UpDevicePrepareScheduler.instance();
    }

    /**
     * Empty hook that prepare calls after the state becomes PREPARED; subclasses override it.
     */
    protected void onPrepared() {
    }

    @Override
    public Observable<UpDeviceResult<String>> releaseWithoutConnect() {
        // Same chain as release, but the broker detach used is detachDeviceWithoutConnect.
        return release(true);
    }

    @Override
    public Observable<UpDeviceResult<String>> release() {
        return release(false);
    }

    /**
     * 移除设备.
     *
     * @return Observable<UpDeviceResult<String>>
     */
    private Observable<UpDeviceResult<String>> release(final boolean withoutConnect) {
        // Chain order: checkState, release the extension API, detach through the broker, then set
        // the final state.
        return checkState(UpDeviceState.PREPARED).flatMap(new Function<Boolean, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(Boolean passed) throws Exception {
                // Only PREPARED moves to RELEASING. From RELEASED, passed is false, the state is
                // left unchanged, and onReleaseExtApi and a detach still run.
                if (passed) {
                    changeState(UpDeviceState.RELEASING);
                }

                return onReleaseExtApi();
            }
        }).flatMap(new Function<UpDeviceResult<String>, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceResult<String> result) throws Exception {
                // The broker detach only happens after the extension API has been released
                // successfully; a failed release result skips it and goes on to the state step.
                if (result.isSuccessful()) {
                    // The same deviceReportListener given to attach is passed here; results
                    // continue on the daemon scheduler.
                    return withoutConnect ?
                            getBroker().detachDeviceWithoutConnect(deviceId(), deviceReportListener).observeOn(
                                    scheduler.daemon())
                            : getBroker().detachDevice(deviceId(), deviceReportListener).observeOn(
                            scheduler.daemon());
                }
                return Observable.just(result);
            }
        }).map(new Function<UpDeviceResult<String>, UpDeviceResult<String>>() {
            @Override
            public UpDeviceResult<String> apply(UpDeviceResult<String> result) throws Exception {
                // Success sets RELEASED and clears both flags, so the next prepare runs the broker
                // attach and onPrepareExtApi again; onReleased runs last.
                if (result.isSuccessful()) {
                    changeState(UpDeviceState.RELEASED);
                    logicEnginePreparedRef.compareAndSet(true, false);
                    attachDeviceSuccessful.compareAndSet(true, false);
                    onReleased();
                } else {
                    // Any failure, whether from releasing the extension API or from the detach,
                    // returns the device to PREPARED.
                    changeState(UpDeviceState.PREPARED);
                }

                return result;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A WrongStateException means another transition owns the state, so nothing
                // changes; other errors put the device back to PREPARED.
                if (throwable instanceof UpDeviceException.WrongStateException) {
                    return;
                }
                changeState(UpDeviceState.PREPARED);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> reload() {
        // Reload runs only from PREPARED, passes through RELOADING, and returns to PREPARED once
        // onReloadExtApi succeeds.
        return checkState(UpDeviceState.PREPARED).flatMap(new Function<Boolean, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(Boolean passed) throws Exception {
                // Any non-transitional state other than PREPARED becomes an error named RELEASED,
                // which doOnError below handles by setting RELEASED.
                if (passed) {
                    changeState(UpDeviceState.RELOADING);
                    return onReloadExtApi();
                } else {
                    return Observable.error(new UpDeviceException.WrongStateException(UpDeviceState.RELEASED.name()));
                }
            }
        }).map(new Function<UpDeviceResult<String>, UpDeviceResult<String>>() {
            @Override
            public UpDeviceResult<String> apply(UpDeviceResult<String> result) throws Exception {
                // Only a successful result moves the state back to PREPARED; a failure result is
                // passed on without a state change here.
                if (result.isSuccessful()) {
                    changeState(UpDeviceState.PREPARED);
                }
                return result;
            }
        }).doOnError(new Consumer<Throwable>() {
            // Errors from checkState name PREPARING, RELEASING or RELOADING and return early,
            // leaving that transition's state. The RELEASED-named error and all other errors go on
            // to the branch below.
            @Override
            public void accept(Throwable throwable) throws Exception {
                //出现异常时 把当前RELOADING 恢复为PREPARED
                if (throwable instanceof UpDeviceException.WrongStateException && !UpDeviceState.RELEASED.name()
                        .equals(((UpDeviceException.WrongStateException) throwable).getCurrentStateName())) {
                    return;
                }
                // An error while RELOADING, such as a failed onReloadExtApi chain, returns to
                // PREPARED; otherwise, as for a device that was not prepared, the state is set to
                // RELEASED.
                if (getState() == UpDeviceState.RELOADING) {
                    changeState(UpDeviceState.PREPARED);
                } else {
                    //否则认为是RELEASED状态
                    UpDeviceApiLog.logger()
                            .info("UpDeviceBase reload uniqueId:{} 拦截到异常 result:{}", uniqueId(), throwable.toString());
                    changeState(UpDeviceState.RELEASED);
                }
            }
        });
    }

    /**
     * 检查设备状态是否适合执行当前动作.
     *
     * @param target UpDeviceState
     * @return Observable<Boolean>
     */
    private Observable<Boolean> checkState(final UpDeviceState target) {
        // Observable.create defers the read, so the state is checked when the chain is subscribed,
        // not when prepare, release or reload is called.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                UpDeviceState state = getState();
                // The three in-between states mean a transition is running, so the chain fails
                // with WrongStateException instead of starting a second one.
                if (state == UpDeviceState.PREPARING || state == UpDeviceState.RELEASING
                        || state == UpDeviceState.RELOADING) {
                    emitter.onError(new UpDeviceException.WrongStateException(state.name()));
                } else {
                    // Emits whether the state equals the target; for example, target RELEASED with
                    // state PREPARED emits false, and the caller then skips its first state
                    // change.
                    emitter.onNext(target == state);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 监听设备事件与数据接收.
     *
     * @param listener UpDeviceListener
     */
    @Override
    public void attach(UpDeviceListener listener) {
        // A null listener is ignored rather than registered.
        if (listener == null) {
            return;
        }
        reporter.add(listener);
        // Sends 16384 straight to the new listener, on the calling thread, so it gets one first
        // report at once and no other listener is notified.
        listener.onDeviceReport(16384, this);
    }

    /**
     * 移除监听.
     *
     * @param listener UpDeviceListener
     */
    @Override
    public void detach(UpDeviceListener listener) {
        reporter.remove(listener);
    }

    /**
     * 监听设备事件与数据接收.
     *
     * @param listener UpDeviceReceiver
     */
    @Override
    public void attachReceiver(UpDeviceReceiver listener) {
        if (listener == null) {
            return;
        }
        // Unlike attach, no first report is sent; the receiver only gets data that arrives later.
        reporter.add(listener);
    }

    /**
     * 移除监听.
     *
     * @param listener UpDeviceReceiver
     */
    @Override
    public void detachReceiver(UpDeviceReceiver listener) {
        reporter.remove(listener);
    }

    @Override
    public Observable<UpDeviceResult<String>> executeCommand(final UpDeviceCommand command, final int timeout) {
        // The toolkit is fetched on subscription and deviceId() is read inside flatMap, so the
        // current id is used when the command runs.
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.executeDeviceCommand(deviceId(), command, timeout);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> executeCommandWithTrace(final UpDeviceCommand command, final int timeout) {
        // Same as executeCommand, but the toolkit's traced command call is used.
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.executeDeviceCommandWithTrace(deviceId(), command, timeout);
            }
        });
    }

    @Override
    public UpDeviceState getState() {
        return cache.getState();
    }

    @Override
    public UpDeviceInfo getInfo() {
        return cache.getInfo();
    }

    @Override
    public UpDeviceConnection getConnection() {
        return cache.getConnection();
    }

    @Override
    public UpDeviceRealOnline getDeviceOnlineStatus() {
       return cache.getDeviceOnlineStatus();
    }

    @Override
    public UpDeviceRealOnlineV2 getDeviceOnlineV2Status() {
        return cache.getDeviceOnlineV2Status();
    }


    /**
     * Writes the cache only; no process method or listener notification follows, unlike the
     * onConnectionChange callback.
     */
    public void setConnection(UpDeviceConnection connection) {
        this.cache.setConnection(connection);
    }

    @Override
    public List<UpDeviceAttribute> getAttributeList() {
        return cache.getAttributeList();
    }

    @Override
    public List<UpDeviceAttribute> getAttributeList(String... names) {
        return cache.getAttributeList(names);
    }

    @Override
    public UpDeviceFotaStatusInfo getDeviceFotaStatusInfo() {
        return cache.getDeviceFotaStatusInfo();
    }
    @Override
    public byte[] getBleRealtimeData() {
        return cache.getBleRealtimeData();
    }
    @Override
    public DeviceBleHistoryInfo getBleHistoryInfo() {
        return cache.getBleHistoryInfo();
    }

    /**
     * Replaces the cached attributes without calling processAttributes or notifying listeners.
     */
    public void setAttributeList(List<UpDeviceAttribute> attributes) {
        cache.setAttributeList(attributes);
    }

    @Override
    public UpDeviceAttribute getAttributeByName(String name) {
        return cache.getAttributeByName(name);
    }

    /**
     * Stores one attribute in the cache, again without any notification.
     */
    public void putAttributeByName(UpDeviceAttribute attribute) {
        cache.putAttribute(attribute);
    }

    @Override
    public List<UpDeviceCaution> getCautionList() {
        return cache.getCautionList();
    }

    public void setCautionList(List<UpDeviceCaution> cautions) {
        cache.setCautionList(cautions);
    }

    @Override
    public UpDevice getParent() {
        return cache.getParent();
    }

    @Override
    public void setParent(UpDevice parent) {
        // Setting a parent is enough for isSubDev to return true.
        cache.setParent(parent);
    }

    @Override
    public void setDeviceControlState(UpDeviceControlState controlState) {
        cache.setDeviceControlState(controlState);
    }

    @Override
    public List<UpDevice> getSubDevList() {
        return cache.getSubDevList();
    }

    @Override
    public List<UpDevice> getSubDevListBySubDev() {
        // The device id is captured now, so a later info update does not change which device is
        // queried.
        final String deviceId = cache.getInfo().deviceId();
        List<UpDevice> subDeviceList = null;

        // Blocks the calling thread until the toolkit call finishes. blockingSingle throws if the
        // chain fails or does not emit exactly one item; that is caught here, so the method then
        // returns null.
        try {
            subDeviceList =
                    getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<List<UpDeviceBaseInfo>>>>() {
                        @Override
                        public ObservableSource<UpDeviceResult<List<UpDeviceBaseInfo>>> apply(UpDeviceToolkit toolkit) throws Exception {
                            return toolkit.getSubDevBaseInfoListBySubDev(deviceId);
                        }
                    }).map(new Function<UpDeviceResult<List<UpDeviceBaseInfo>>, List<UpDevice>>() {
                        @Override
                        public List<UpDevice> apply(UpDeviceResult<List<UpDeviceBaseInfo>> result) throws Exception {
                            // A null or empty list gives an empty result list, so null is returned
                            // only when the call itself failed.
                            List<UpDeviceBaseInfo> baseList = result.getExtraData();

                            if (baseList != null && !baseList.isEmpty()) {
                                List<UpDevice> devList = new ArrayList<>();

                                for (UpDeviceBaseInfo baseInfo : baseList) {
                                    // obtainSubDev reuses a cached sub device with the same
                                    // number, but the list built here is never written back to the
                                    // cache.
                                    devList.add(obtainSubDev(baseInfo));
                                }
                                return devList;
                            }

                            return new ArrayList<UpDevice>(0);
                        }
                    }).blockingSingle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subDeviceList;
    }

    @Override
    public UpDevice getSubDevByNo(String subDevNo) {
        return cache.getSubDevByNo(subDevNo);
    }

    public UpDevice getDeviceById(String deviceId) {
        // Checks this device first, then only the direct sub devices held in the cache; deeper
        // levels are not searched and null is returned when nothing matches.
        if (UpDeviceHelper.equals(getInfo().deviceId(), deviceId)) {
            return this;
        }
        List<UpDevice> devList = getSubDevList();
        for (UpDevice device : devList) {
            if (UpDeviceHelper.equals(device.getInfo().deviceId(), deviceId)) {
                return device;
            }
        }
        return null;
    }

    protected Observable<UpDeviceToolkit> getToolkit() {
        // The broker's toolkit is looked up on each subscription, so every wrapper below picks up
        // whichever toolkit the broker holds at that moment.
        return Observable.create(new ObservableOnSubscribe<UpDeviceToolkit>() {
            @Override
            public void subscribe(ObservableEmitter<UpDeviceToolkit> emitter) throws Exception {
                // The protocol name is read first only so it can be placed in the error.
                String protocolName = protocol();
                UpDeviceBroker currentBroker = getBroker();
                UpDeviceToolkit toolkit = currentBroker != null ? currentBroker.getToolkit() : null;
                if (toolkit != null) {
                    emitter.onNext(toolkit);
                    emitter.onComplete();
                } else {
                    // Observable.create turns an exception thrown inside subscribe into onError,
                    // so callers receive NotSupportException through the chain instead of as a
                    // thrown call.
                    throw new UpDeviceException.NotSupportException(protocolName);
                }
            }
        });
    }

    /**
     * Empty hook that release calls after RELEASED is set and both flags are cleared.
     */
    protected void onReleased() {
    }

    /**
     * The base class ignores the cause; onDeviceOfflineCauseChange calls this after storing it in
     * the cache, so subclasses can react here.
     */
    @Override
    public void processDeviceOfflineCause(UpDeviceOfflineCause cause) {
        //do nothing
    }

    public void notifyDeviceEvent(int event) {
        // Only codes 16384 to 16390 inclusive are forwarded; for example 16386 from changeState
        // passes and 16391 is dropped. The callbacks below reach the reporter directly, so their
        // codes above 16390 are not filtered.
        if (16384 <= event
                && event <= 16390) {
            reporter.notifyDeviceChange(event, this);
        }
    }


    @Override
    public List<Attribute> getEngineAttributeList() {
        // Returns null in this base, so callers must handle null.
        return null;
    }

    @Override
    public List<Caution> getEngineCautionList() {
        // Returns null in this base, like the engine attribute list.
        return null;
    }

    @Override
    public UpDeviceSleepState getDeviceSleepState() {
        return cache.getDeviceSleepState();
    }

    @Override
    public void setDeviceSleepState(UpDeviceSleepState sleepState) {
        this.cache.setDeviceSleepState(sleepState);
    }

    @Override
    public DeviceNetworkLevel getDeviceNetworkQuality() {
        // Reads the value that onNetworkQuality last stored in the cache.
        return cache.getDeviceNetworkQuality();
    }

    @Override
    public void setQCConnectTimeout(DeviceQCConnectTimeoutType timeout) {
        // Writes the cache only; the onQCConnectTimeout callback also notifies listeners.
        cache.setQCConnectTimeout(timeout);
    }

    @Override
    public DeviceQCConnectTimeoutType getQCConnectTimeout() {
        return cache.getQCConnectTimeout();
    }

    @Override
    public UpDeviceConnection getDeviceBleState() {
        return cache.getDeviceBleState();
    }

    @Override
    public void setDeviceBleState(UpDeviceConnection deviceBleState) {
        // Writes the cache without notifying; onBleState is the path that notifies 16401.
        this.cache.setDeviceBleState(deviceBleState);
    }

    @Override
    public UpDeviceOfflineCause getDeviceOfflineCause() {
        return cache.getDeviceOfflineCause();
    }

    @Override
    public int getDeviceOfflineDays() {
        // Reads the value that onDeviceOfflineDaysChange stores.
        return cache.getDeviceOfflineDays();
    }

    @Override
    public UpDeviceOnlyConfigState getDeviceOnlyConfigState() {
        return cache.getDeviceOnlyConfigState();
    }

    /**
     * The device object passed to every listener notification from the callbacks; protected so a
     * subclass can return another object.
     */
    protected UpDevice getDevice() {
        return this;
    }

    private UpDevice obtainSubDev(UpDeviceBaseInfo baseInfo) {
        // The sub device number is the key both for the cache lookup and for the new device's
        // uniqueId.
        String subDevNo = baseInfo.subDevNo();
        UpDevice subDevice = cache.getSubDevByNo(subDevNo);

        // Only an unknown sub device number creates a new device; a known one keeps its instance,
        // so listeners attached to it stay registered.
        if (subDevice == null) {
            UpDeviceInfo subDevInfo = createSubDevInfo(baseInfo);
            if (factory != null) {
                // The new sub device shares this device's broker and factory and gets the
                // scheduler held by this device's reporter.
                subDevice = factory.create(subDevNo,
                        subDevInfo,
                        broker,
                        factory,
                        reporter.getScheduler());
            }
            // If the factory returns null, a generic UpCommonDevice is used, so a sub device
            // always exists.
            if (subDevice == null) {
                //工厂未创建子设备时，使用通用设备提供基础操作功能
                subDevice = new UpCommonDevice(subDevNo, subDevInfo, broker, factory, reporter.getScheduler());
            }
            // Linking the parent makes isSubDev true on the child.
            subDevice.setParent(this);
        } else {
            // For an existing sub device only its info is refreshed from the new base info.
            subDevice.getInfo().updateBaseInfo(baseInfo);
        }
        return subDevice;
    }

    private UpDeviceInfo createSubDevInfo(UpDeviceBaseInfo baseInfo) {
        // Cloning starts from the parent's info. If there is no parent info, or the clone returns
        // null, a plain DeviceInfo is built from the base info alone.
        UpDeviceInfo parentInfo = cache.getInfo();
        UpDeviceInfo subDevInfo = parentInfo != null ?
                parentInfo.cloneForSubDev(baseInfo) : null;
        if (subDevInfo == null) {
            //只能处理最基本的子设备
            subDevInfo = new DeviceInfo(baseInfo);
        }
        return subDevInfo;
    }

    /**
     * A single instance handed to the broker on both attach and detach. Callbacks share one order,
     * some leaving out steps: merge base info into the cache, call processDeviceInfo, store the
     * payload, call its process method, then notify the reporter with an event code.
     */
    private final UpDeviceReportListener deviceReportListener = new UpDeviceReportListener() {


        @Override
        public void onDeviceInfoChange(UpDeviceBaseInfo device) {
            // The cache is updated before processDeviceInfo and the notification, so both read the
            // merged info.
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            reporter.notifyDeviceChange(16385, getDevice());
        }

        @Override
        public void onConnectionChange(UpDeviceBaseInfo device, UpDeviceConnection c) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            //设备连接改变
            cache.setConnection(c);
            processConnection(c);
            // Any connection other than READY empties the cached sub device list and sends 16387
            // before the final 16390.
            if (UpDeviceConnection.READY != c) {
                //设备下线了，清空子设备列表
                cache.clearSubDevList();
                reporter.notifyDeviceChange(16387,
                        getDevice());
            } else {
                UpDeviceBaseInfo baseInfo = device;
                List<UpDeviceBaseInfo> subDeviceList = null;
                //获取更新后的子设备列表
                List<UpDevice> curSubDevList = cache.getSubDevList();
                // Sub devices are fetched only when the cache holds none; an existing list is kept
                // as it is on reconnect.
                if ((curSubDevList == null) || curSubDevList.isEmpty()) {
                    try {
                        // A blocking fetch on the callback's thread; a failed or thrown result
                        // leaves the list null and nothing more happens here.
                        UpDeviceResult<List<UpDeviceBaseInfo>> result =
                                getSubDevBaseInfoList().blockingSingle();
                        subDeviceList = result.isSuccessful() ? result.getExtraData() : null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (subDeviceList != null && !subDeviceList.isEmpty()) {
                        // Passed through onSubDevListChange, which builds, caches and processes
                        // the sub devices and sends 16387.
                        onSubDevListChange(baseInfo, subDeviceList);
                    }
                }
            }
            // Sent on every connection change, after whichever branch ran.
            reporter.notifyDeviceChange(16390, getDevice());
        }

        @Override
        public void onSubDevListChange(UpDeviceBaseInfo device, List<UpDeviceBaseInfo> subDevBaseInfoList) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // A null or empty list leaves the cached sub devices in place and sends no
            // notification.
            if (subDevBaseInfoList != null && !subDevBaseInfoList.isEmpty()) {
                List<UpDevice> subList = new ArrayList<>(subDevBaseInfoList.size());
                for (UpDeviceBaseInfo baseInfo : subDevBaseInfoList) {
                    // Existing sub devices with the same number are reused, so only new numbers
                    // create objects.
                    subList.add(obtainSubDev(baseInfo));
                }
                // The cached list is replaced as a whole, so a sub device missing from the new
                // list is dropped from the cache.
                cache.setSubDevList(subList);
                processSubDevList(subList);
                reporter.notifyDeviceChange(16387,
                        getDevice());
            }
        }

        @Override
        public void onAttributesChange(UpDeviceBaseInfo device, List<UpDeviceAttribute> attributeList) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // Stores the whole reported list in place of the cached one, then processAttributes
            // sees the same list that listeners will read.
            cache.setAttributeList(attributeList);
            processAttributes(attributeList);
            reporter.notifyDeviceChange(16388, getDevice());
        }

        @Override
        public void onDeviceCaution(UpDeviceBaseInfo device, List<UpDeviceCaution> cautionList) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // Cautions replace the cached list before processCautions runs, and listeners then get
            // 16389.
            cache.setCautionList(cautionList);
            processCautions(cautionList);
            reporter.notifyDeviceChange(16389, getDevice());
        }

        @Override
        public void onDeviceReceive(UpDeviceBaseInfo device, String characteristic, byte[] content) {
            //设备信息改变
            cache.updateBaseInfo(device);
            // processDeviceInfo is not called and the content is not stored; the bytes go to
            // processReceived and then to receivers through notifyDeviceReceive.
            processReceived(characteristic, content);
            reporter.notifyDeviceReceive(getDevice(), characteristic, content);
        }

        @Override
        public void onDeviceUpdateBoardFotaStatus(UpDeviceBaseInfo device, UpDeviceFotaStatusInfo status) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // The status is stored with no process method call, then 16391 is sent.
            cache.setFotaStatusInfo(status);
            reporter.notifyDeviceChange(16391, getDevice());
        }

        @Override
        public void onBLERealTimeData(UpDeviceBaseInfo device, byte[] bytes) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // Stores the latest BLE bytes, read back by getBleRealtimeData, and sends 16392.
            cache.setBleRealtimeData(bytes);
            reporter.notifyDeviceChange(16392, getDevice());
        }

        @Override
        public void onBLEHistoryData(UpDeviceBaseInfo device, DeviceBleHistoryInfo deviceBleHistoryInfo) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // Stores the history info for getBleHistoryInfo and sends 16393.
            cache.setBleHistoryInfo(deviceBleHistoryInfo);
            reporter.notifyDeviceChange(16393, getDevice());
        }

        @Override
        public void onReceiveDecodeResource(UpDeviceBaseInfo device, String name, String value) {
            //设备信息改变
            cache.updateBaseInfo(device);
            // Like onDeviceReceive, only the base info is merged; the name and value go to
            // processDecodeResourceReceived and then to the reporter's decode-resource
            // notification.
            processDecodeResourceReceived(name, value);
            reporter.notifyDecodeResourceReceive(getDevice(), name, value);
        }

        @Override
        public void onRealOnlineChange(UpDeviceBaseInfo device, UpDeviceRealOnline online) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // Two separate online callbacks exist; this one stores the first form and sends 16394,
            // while onRealOnlineChangeV2 stores the V2 form and sends 16398.
            cache.setDeviceOnlineStatus(online);
            processRealOnline(online);
            reporter.notifyDeviceChange(16394, getDevice());
        }

        @Override
        public void onRealOnlineChangeV2(UpDeviceBaseInfo device, UpDeviceRealOnlineV2 online) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            cache.setDeviceOnlineV2Status(online);
            processRealOnlineV2(online);
            reporter.notifyDeviceChange(16398, getDevice());
        }

        @Override
        public void onControlState(UpDeviceBaseInfo device, UpDeviceControlState controlState) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // Also writable through setDeviceControlState, which stores the value without
            // notifying.
            cache.setDeviceControlState(controlState);
            processDeviceControlState(controlState);
            reporter.notifyDeviceChange(16395, getDevice());
        }

        @Override
        public void onFaultInformationStateCode(UpDeviceBaseInfo device, Integer faultInformationStateCode) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // The code is stored as an Integer and read back through getFaultInformationStateCode.
            cache.setFaultInformationStateCode(faultInformationStateCode);
            processFaultInformationStateCode(faultInformationStateCode);
            reporter.notifyDeviceChange(16396, getDevice());
        }

        @Override
        public void onSleepState(UpDeviceBaseInfo device, UpDeviceSleepState sleepState) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            cache.setDeviceSleepState(sleepState);
            processDeviceSleepState(sleepState);
            reporter.notifyDeviceChange(16397, getDevice());
        }

        @Override
        public void onNetworkQuality(UpDeviceBaseInfo device, DeviceNetworkLevel networkQuality) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // Stored without a process method call; listeners get 16399.
            cache.setDeviceNetworkQuality(networkQuality);
            reporter.notifyDeviceChange(16399, getDevice());
        }

        @Override
        public void onQCConnectTimeout(UpDeviceBaseInfo device, DeviceQCConnectTimeoutType type) {
            //设备信息改变
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            // Stored without a process method call; listeners get 16400.
            cache.setQCConnectTimeout(type);
            reporter.notifyDeviceChange(16400, getDevice());
        }

        @Override
        public void onBleState(UpDeviceBaseInfo device, UpDeviceConnection c) {
            //设备信息改变
            if (null == device || null == c) {
                return;
            }
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            cache.setDeviceBleState(c);
            processBleState(c);
            reporter.notifyDeviceChange(16401, getDevice());
        }

        @Override
        public void onDeviceOfflineCauseChange(UpDeviceBaseInfo device, UpDeviceOfflineCause offlineCause) {
            // A null device or cause is dropped silently; otherwise processDeviceOfflineCause runs
            // after the cause is cached.
            if (null == device || null == offlineCause) {
                return;
            }
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            cache.setDeviceOfflineCause(offlineCause);
            processDeviceOfflineCause(offlineCause);
            reporter.notifyDeviceChange(16402, getDevice());
        }

        /**
         * 设备离线天数改变回调
         *
         * @param device      设备基本信息
         * @param offlineDays 设备离线天数
         */
        @Override
        public void onDeviceOfflineDaysChange(UpDeviceBaseInfo device, int offlineDays) {
            // Only a null device is checked here; offlineDays is a primitive and is stored as
            // given.
            if (null == device) {
                return;
            }
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            cache.setDeviceOfflineDays(offlineDays);
            reporter.notifyDeviceChange(16404, getDevice());
        }

        /**
         * 设备仅配置状态回调
         *
         * @param device         设备基本信息
         * @param configStateNew 为none或者非none状态
         */
        @Override
        public void onDeviceOnlyConfigStateChange(UpDeviceBaseInfo device, UpDeviceOnlyConfigState configStateNew) {
            // A null device stops the callback; the state itself is stored even when null.
            if (null == device) {
                return;
            }
            cache.updateBaseInfo(device);
            processDeviceInfo(cache.getInfo());
            cache.setDeviceOnlyConfigState(configStateNew);
            reporter.notifyDeviceChange(16405, getDevice());
        }
    };

    public void sendCustomNotfiDeviceChange(int eventCode) {
        // Unlike notifyDeviceEvent, any code is forwarded with no range check.
        reporter.notifyDeviceChange(eventCode, getDevice());
    }


    @Override
    public Observable<UpDeviceResult<String>> startBoardFota() {
        // The device id is captured when the method is called, while the toolkit is looked up at
        // subscription; the toolkit wrappers below work the same way.
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.startBoardFota(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> startWashFota(final String traceId, final String firmwareId) {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                // The toolkit call takes the trace id, the firmware id, then this device's id.
                return toolkit.startWashFota(traceId, firmwareId, deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<DeviceFotaInfo>> checkBoardFotaInfoSuccess() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<DeviceFotaInfo>>>() {
            @Override
            public ObservableSource<UpDeviceResult<DeviceFotaInfo>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.checkBoardFotaInfoSuccess(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<DeviceFotaStatusInfo>> fetchBoardFotaStatusSuccess() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit()
                .flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<DeviceFotaStatusInfo>>>() {
                    @Override
                    public ObservableSource<UpDeviceResult<DeviceFotaStatusInfo>> apply(UpDeviceToolkit toolkit)
                            throws Exception {
                        return toolkit.fetchBoardFotaStatusSuccess(deviceId);
                    }
                });
    }

    /**
     * Private helper that onConnectionChange blocks on when the cache has no sub devices.
     */
    private Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getSubDevBaseInfoList() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit,
                ObservableSource<UpDeviceResult<List<UpDeviceBaseInfo>>>>() {
            @Override
            public ObservableSource<UpDeviceResult<List<UpDeviceBaseInfo>>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.getSubDevBaseInfoList(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isModuleNeedOta() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<Boolean>>>() {
            @Override
            public ObservableSource<UpDeviceResult<Boolean>> apply(UpDeviceToolkit toolkit) throws Exception {
                // Answers whether the module needs an update; moduleOTA is the separate call that
                // performs it.
                return toolkit.isModuleNeedOta(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<DeviceOtaStatusInfo>> moduleOTA() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit,
                ObservableSource<UpDeviceResult<DeviceOtaStatusInfo>>>() {
            @Override
            public ObservableSource<UpDeviceResult<DeviceOtaStatusInfo>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.moduleOTA(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> fetchBLEHistoryData() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                // Starts the history fetch; the data arrives later through the onBLEHistoryData
                // callback, which caches it and sends 16393.
                return toolkit.fetchBLEHistoryData(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> cancelFetchBLEHistoryData() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.cancelFetchBLEHistoryData(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> getSmartLinkSoftwareVersion() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.getSmartLinkSoftwareVersion(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> inFocus() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<Boolean>>>() {
            @Override
            public ObservableSource<UpDeviceResult<Boolean>> apply(UpDeviceToolkit toolkit) throws Exception {
                // inFocus and outFocus send the same device id and differ only in the toolkit
                // method called.
                return toolkit.inFocus(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> outFocus() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<Boolean>>>() {
            @Override
            public ObservableSource<UpDeviceResult<Boolean>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.outFocus(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<DeviceNetWorkQualityInfo>> getNetworkQuality() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<DeviceNetWorkQualityInfo>>>() {
            @Override
            public ObservableSource<UpDeviceResult<DeviceNetWorkQualityInfo>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.getNetworkQuality(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<UpDeviceNetType>> getNetType() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<UpDeviceNetType>>>() {
            @Override
            public ObservableSource<UpDeviceResult<UpDeviceNetType>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.getNetType(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> fetchGroupAbleDeviceList() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit,
                ObservableSource<UpDeviceResult<List<UpDeviceBaseInfo>>>>() {
            @Override
            public ObservableSource<UpDeviceResult<List<UpDeviceBaseInfo>>> apply(UpDeviceToolkit toolkit) throws Exception {
                // These group calls pass only this device's id; the returned lists come back
                // inside the result.
                return toolkit.fetchGroupAbleDeviceList(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getGroupMemberList() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit,
                ObservableSource<UpDeviceResult<List<UpDeviceBaseInfo>>>>() {
            @Override
            public ObservableSource<UpDeviceResult<List<UpDeviceBaseInfo>>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.getGroupMemberList(deviceId);
            }
        });
    }
    @Override
    public Observable<UpDeviceResult<UpDeviceBaseInfo>> createGroup() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<UpDeviceBaseInfo>>>() {
            @Override
            public ObservableSource<UpDeviceResult<UpDeviceBaseInfo>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.createGroup(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> deleteGroup() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.deleteGroup(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<DeviceListOperateResult>> addDevicesToGroup(final String[] deviceIdArray) {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<DeviceListOperateResult>>>() {
            @Override
            public ObservableSource<UpDeviceResult<DeviceListOperateResult>> apply(UpDeviceToolkit toolkit) throws Exception {
                // This device's id is passed first and the given array of ids second;
                // removeDevicesFromGroup uses the same order.
                return toolkit.addDevicesToGroup(deviceId, deviceIdArray);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<DeviceListOperateResult>> removeDevicesFromGroup(final String[] deviceIdArray) {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<DeviceListOperateResult>>>() {
            @Override
            public ObservableSource<UpDeviceResult<DeviceListOperateResult>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.removeDevicesFromGroup(deviceId, deviceIdArray);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<Boolean>> isGroup() {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<Boolean>>>() {
            @Override
            public ObservableSource<UpDeviceResult<Boolean>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.isGroup(deviceId);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> attachResource(final String name) {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                // attachResource and detachResource pass this device's id with the resource name
                // given.
                return toolkit.attachResource(deviceId, name);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> detachResource(final String name) {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                return toolkit.detachResource(deviceId, name);
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> attachDecodeResource(final String name) {
        final String deviceId = cache.getInfo().deviceId();
        return getToolkit().flatMap(new Function<UpDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDeviceToolkit toolkit) throws Exception {
                // Values for the attached decode resource come back through
                // onReceiveDecodeResource.
                return toolkit.attachDecodeResource(deviceId, name);
            }
        });
    }

    @Override
    public Integer getFaultInformationStateCode() {
        // Reads the value that onFaultInformationStateCode stores in the cache.
        return cache.getFaultInformationStateCode();
    }

    @Override
    public UpDeviceControlState getDeviceControlState() {
        // Returns what onControlState or setDeviceControlState last stored in the cache.
        return cache.getDeviceControlState();
    }
}
