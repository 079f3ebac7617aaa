/*
 * Keeps one family's devices subscribed for change events and pushes throttled batches of changed
 * devices to the listener. execute attaches this object to each device in the requested family and
 * answers at once with each device's current state, built by the subclass; a request for another
 * family first detaches the previous family's devices. Reports from attached devices land in a
 * shared cache, and a PublishSubject samples snapshots of it once per second. It turns them into a
 * change payload on the io scheduler and delivers it on the ui scheduler through doChange.
 * familyCount counts subscriptions so the unsubscribe action can release everything via
 * decrementAndGet and releaseCache.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SubscribeDeviceChangeByFamilyIdAction extends UpDevicePluginAction implements
        UpDeviceListener, UpDeviceCenter.Listener {

    public static final String ACTION = "batchSubscribeDeviceChangeForDevice";

    /**
     * Created lazily by subscribeEvent and set back to null by releaseCache; while it is null,
     * device reports still fill the cache but nothing is emitted.
     */
    private PublishSubject<List<UpDevice>> subject;

    protected abstract JSONObject getOnChangeResult(List<UpDevice> upDevicelist)
            throws JSONException;

    protected abstract JSONObject getImmediateResult(UpDevice device) throws JSONException;


    /**
     * 缓存 家庭id下所有UpDevice变化的集合list<devId, device>
     */
    private Map<String, UpDevice> cacheSubjectDevices;

    /**
     * The family whose devices are currently attached; null means no subscription is active, and
     * onDeviceReport and onDeviceListChange ignore events until execute sets it.
     */
    private String cachedFamilyId;

    /**
     * Live subscriptions for cachedFamilyId: incremented on each request for the same family,
     * reset to 1 when the family changes, set to 0 by releaseCache. For example, two requests for
     * family F followed by one unsubscribe leave 1, so the devices stay attached.
     */
    private AtomicInteger familyCount = new AtomicInteger(0);

    /**
     * Devices this object is attached to, keyed by device id, so they can be detached on a family
     * switch or by the unsubscribe action.
     */
    private Map<String, UpDevice> cacheAttachDevice = new HashMap<>();


    public SubscribeDeviceChangeByFamilyIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        cacheSubjectDevices = new ConcurrentHashMap<>();
    }

    /**
     * Called by the unsubscribe action; a result of 0 means the last subscriber has gone.
     */
    public int decrementAndGet() {
        return familyCount.decrementAndGet();
    }

    @Override
    public void execute(String service, JSONObject argument, Activity context) {
        super.execute(service, argument, context);

        String queryFamilyId = JsonUtil.optString(argument, "familyId");
        String queryEventName = JsonUtil.optString(argument, "eventName");
        Log.logger()
                .info("action = {} familyId = {}, eventName = {}", getAction(), queryFamilyId,
                        queryEventName);

        if (UpBaseHelper.isBlank(queryFamilyId) || UpBaseHelper.isBlank(queryEventName)) {
            invokeArgumentFailureResult(argument);
        } else {
            List<UpDevice> queryUpDevicelist = UpPluginDeviceManager.getInstance()
                    .getDeviceManager().getDeviceList(upDevice -> {
                        boolean isEqual = UpBaseHelper
                                .equals(queryFamilyId, DeviceHelper.getDeviceFamilyId(upDevice));
                        Log.logger().debug(
                                "SubscribeDeviceChangeByFamilyIdAction familyId = {}, deviceId = {} isEqual = {}",
                                queryFamilyId, upDevice.deviceId(), isEqual);
                        return isEqual;
                    });
            // Runs before any device is attached, so the subject already exists when reports from
            // newly attached devices arrive.
            subscribeEvent();
            JSONArray immediatelyResult = new JSONArray();
            // First subscription: attach every device of the family and count one subscriber.
            if (this.cachedFamilyId == null) {
                this.cachedFamilyId = queryFamilyId;
                attachDeviceList(queryUpDevicelist, immediatelyResult);
                familyCount.incrementAndGet();
            } else if (!UpBaseHelper.equals(this.cachedFamilyId, queryFamilyId)) {
                this.cachedFamilyId = queryFamilyId;
                detachCacheAttachDevices();
                cacheAttachDevice.clear();
                familyCount.set(1);
                attachDeviceList(queryUpDevicelist, immediatelyResult);
            } else {
                familyCount.incrementAndGet();
                for (UpDevice upDevice : queryUpDevicelist) {
                    if (null != upDevice) {
                        try {
                            immediatelyResult.put(getImmediateResult(upDevice));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A JSON array with one entry per non-null device, minus any whose conversion threw;
            // it is empty when the family has no devices.
            invokeSuccessResult(immediatelyResult);
        }
    }

    /**
     * Detaches from every device attached for the previous family, skipping null entries.
     */
    private void detachCacheAttachDevices() {
        for (UpDevice upDevice : cacheAttachDevice.values()) {
            if (null == upDevice) {
                continue;
            }
            upDevice.detach(this);
        }
    }

    /**
     * Attaches to each device, adds its current state to the immediate result and records it by
     * id. A device is still attached and recorded even if its immediate result fails to build.
     */
    private void attachDeviceList(List<UpDevice> queryUpDevicelist, JSONArray immediatelyResult) {
        for (UpDevice upDevice : queryUpDevicelist) {
            if (null == upDevice) {
                continue;
            }
            upDevice.attach(this);
            Log.logger().debug("action = {} UpDevice设备订阅成功 deviceId={}",
                    getAction(),
                    upDevice.deviceId());
            try {
                immediatelyResult.put(getImmediateResult(upDevice));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cacheAttachDevice.put(upDevice.deviceId(), upDevice);
        }
    }

    /**
     * Builds the pipeline once per subject lifetime; calls made while the subject exists do
     * nothing.
     */
    private void subscribeEvent() {
        if (null == subject) {
            subject = PublishSubject.create();
            // sample emits only the latest snapshot seen in each one-second window, and each
            // snapshot holds every device cached since it was last sent. For example, if A and
            // then B report within one window, snapshots [A] and [A, B] are pushed and only [A, B]
            // is passed on. retry resubscribes after a failure in getOnChangeResult, so one bad
            // batch does not end the stream.
            subject
                    .sample(1, TimeUnit.SECONDS)
                    .map(
                            upDeviceList -> {
                                // Only the sampled devices leave the cache, before they are read,
                                // so a report arriving meanwhile waits for the next window.
                                synchronized (cacheSubjectDevices) {
                                    for (UpDevice upDevice : upDeviceList) {
                                        cacheSubjectDevices.remove(upDevice.deviceId(), upDevice);
                                    }
                                }
                                return getOnChangeResult(upDeviceList);
                            })
                    .retry()
                    .subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                    .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                    .subscribe(
                            result -> {
                                Log.logger().info("action = {} subject result = {}", getAction(),
                                        result);
                                JSONObject changed = createChangedData(getEventName(), result);
                                doChange(changed);
                            }, throwable -> {
                                throwable.printStackTrace();
                                Log.logger()
                                        .error("action = {} subject exception", getAction(),
                                                throwable);
                            });
        }
    }


    /**
     * Completing the subject ends the pipeline, and the next execute builds a new one because
     * subject is null again. All cached state and the counter are reset, but no device is detached
     * here; the unsubscribe action detaches them before calling this.
     */
    public void releaseCache() {
        if (subject != null) {
            subject.onComplete();
            subject = null;
        }
        cacheSubjectDevices.clear();
        cacheAttachDevice.clear();
        cachedFamilyId = null;
        familyCount.set(0);
    }

    public String getCacheFamilyId() {
        return cachedFamilyId;
    }


    /**
     * Returns the live map, not a copy; the unsubscribe action iterates it before calling
     * releaseCache.
     */
    public Map<String, UpDevice> getCacheAttachDevice() {
        return cacheAttachDevice;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void onDeviceReport(int index, UpDevice upDevice) {
        Log.logger().debug("onDeviceReport  cachedFamilyId:{}  getDeviceFamilyId :{}",
                cachedFamilyId, DeviceHelper.getDeviceFamilyId(upDevice));

        // With no active family, reports are dropped.
        if (cachedFamilyId == null || StringsUtil.isNullOrBlank(cachedFamilyId)) {
            return;
        }

        // A report from a device whose family id no longer matches is ignored, even while that
        // device is still attached.
        if (!cachedFamilyId.equals(DeviceHelper.getDeviceFamilyId(upDevice))) {
            return;
        }

        // The sampling map step holds the same lock while removing sent devices, so an insertion
        // and its snapshot never interleave with that removal.
        synchronized (cacheSubjectDevices) {
            // A newer report from the same device replaces the older one, so each device appears
            // at most once per batch.
            cacheSubjectDevices.put(upDevice.deviceId(), upDevice);

            Log.logger().debug("onDeviceReport  cacheSubDevices:{}", cacheSubjectDevices);

            if (subject != null) {
                // A copy is sent so later changes to the cache do not alter a snapshot waiting in
                // the sampler.
                subject.onNext(new ArrayList<>(cacheSubjectDevices.values()));
            }
        }
    }


    @Override
    public void onDeviceListChange(List<UpDevice> upDeviceList) {
        // Reconciles attachments with a new device list: an attached device now in another family
        // is detached and forgotten, and an unattached device in the cached family is attached and
        // recorded. Nothing is emitted for these changes; with no active family nothing is
        // attached or detached, and a null list is ignored.
        if (upDeviceList != null) {
            for (UpDevice device : upDeviceList) {
                Log.logger().debug("onDeviceListChange  cacheAttachDevice.keySet={}, device.deviceId() = {}", cacheAttachDevice.keySet(), device.deviceId());
                if (cacheAttachDevice.containsKey(device.deviceId())) {
                    Log.logger().debug("onDeviceListChange if cachedFamilyId={}, .getDeviceFamilyId(device) = {}", cachedFamilyId, DeviceHelper.getDeviceFamilyId(device));
                    if (cachedFamilyId != null && !StringsUtil.isNullOrBlank(cachedFamilyId)) {
                        if (!cachedFamilyId.equals(DeviceHelper.getDeviceFamilyId(device))) {
                            Log.logger().debug("onDeviceListChange detach deviceId={}", device.deviceId());
                            device.detach(this);
                            cacheAttachDevice.remove(device.deviceId());
                        }
                    }
                } else {
                    Log.logger().debug("onDeviceListChange else cachedFamilyId={}, .getDeviceFamilyId(device) = {}", cachedFamilyId, DeviceHelper.getDeviceFamilyId(device));
                    if (cachedFamilyId != null && !StringsUtil.isNullOrBlank(cachedFamilyId)) {
                        if (cachedFamilyId.equals(DeviceHelper.getDeviceFamilyId(device))) {
                            Log.logger().debug("onDeviceListChange attach deviceId={}, {}", device.deviceId(), device);
                            device.attach(this);
                            cacheAttachDevice.put(device.deviceId(), device);
                        }
                    }
                }

            }
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
