/*
 * Reconciles a batch cloud-add notify with the device cache. Each listed device becomes a
 * DeviceEntry and the list is reported to tracing. If the cache is empty, every device is
 * forwarded and the cache is replaced. Otherwise the two lists are diffed: cached devices missing
 * from the cloud get a status event and are removed, while new or changed cloud devices go one by
 * one through the shared DeviceAddHandler and are added to the cache.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSONArray;
import com.galdarix.uhome.control.cloud.api.DeviceCacheManager;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;
import com.galdarix.uhome.control.cloud.json.notify.DeviceCloudAddNotify;
import com.galdarix.uhome.control.cloud.json.notify.DevicesCloudAddNotify;
import com.galdarix.uhome.trace.api.DITraceFactory;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceAddBatchHandler extends NotifyHandler {
    /**
     * One DeviceAddHandler is reused for every device this handler forwards, so each entry goes
     * through the same single-device add path.
     */
    private final DeviceAddHandler addHandler = new DeviceAddHandler(true);

    @Override
    public void handleReceive(BasicNotify data) {
        DevicesCloudAddNotify devicesCloudAddNotify = (DevicesCloudAddNotify) data;
        List<DeviceCloudAddNotify> devices = devicesCloudAddNotify.getDevs();

        // A null list is treated as empty. An empty batch against a non-empty cache reaches
        // mergeDevices, where every cached device lands in the delete list, so an empty cloud list
        // clears the cache.
        if (devices == null) {
            devices = new ArrayList<>();
        }

        String protocol = devicesCloudAddNotify.getProt();

        uSDKLogger.d("BatchDevices: protocol<%s> cloud add size = %d", protocol, devices.size());

        syncDevices(devices, protocol);
    }

    private void syncDevices(List<DeviceCloudAddNotify> devices, String dataProtocol) {
        List<DeviceEntry> cloudDevices = ListUtil.transform(devices, DeviceEntry::of);

        // 先获取缓存里面的设备列表
        List<DeviceEntry> originDevices = DeviceCacheManager.getCachedDevices();

        // Reporting happens before any cache change and is skipped for an empty list.
        reportDeviceList(cloudDevices, dataProtocol);

        // An empty cache means every cloud device is new, so all of them go through notifyDevices
        // with merge false, which replaces the cache rather than adding to it.
        if (originDevices.isEmpty() && cloudDevices.size() > 0) {
            addDevices(cloudDevices, dataProtocol);
            return;
        }

        mergeDevices(cloudDevices, originDevices, dataProtocol);
    }

    private void mergeDevices(List<DeviceEntry> cloudDevices, List<DeviceEntry> originDevices,
                              String dataProtocol) {

        // List.equals compares element by element in order, so the cloud list is sorted first. The
        // equality check then only matches if the cached list is in the same order.
        if (cloudDevices.size() > 1) {
            Collections.sort(cloudDevices);
        }

        // 缓存的里面和cloud的list一样时
        if (originDevices.equals(cloudDevices)) {
            uSDKLogger.d("BatchDevices: cache and cloud dev list equals!");

            // 更新一些基本信息
            updateChangedDevices(cloudDevices, originDevices, dataProtocol);
            return;
        }

        // 找出相同设备
        List<DeviceEntry> sameDevicesList = new ArrayList<>(originDevices);
        // Keeps the cached entries that equal some cloud entry. Example: cache [A,B] and cloud
        // [B,C] give same [B], delete [A] and add [C]. B is then rechecked in retainDevices.
        sameDevicesList.retainAll(cloudDevices);

        // 找出要删除的和要添加的设备
        List<DeviceEntry> diffDevices = new ArrayList<>(originDevices);
        diffDevices.removeAll(sameDevicesList);

        deleteDevices(diffDevices);

        List<DeviceEntry> addList = new ArrayList<>(cloudDevices);
        addList.removeAll(sameDevicesList);

        notifyDevices(addList, dataProtocol, true);

        retainDevices(sameDevicesList, cloudDevices, dataProtocol);
    }

    /**
     * List equality decides which devices match, while sameAsDeviceEntry decides whether a matched
     * device must be forwarded again. The sameList here collects cloud entries for which
     * sameAsDeviceEntry is false.
     */
    private void updateChangedDevices(List<DeviceEntry> cloudDevices, List<DeviceEntry> originDevices, String dataProtocol) {
        int originSize = cloudDevices.size();
        List<DeviceEntry> sameList = new ArrayList<>();

        for (int i = 0; i < originSize; i++) {
            DeviceEntry dev = cloudDevices.get(i);
            DeviceEntry originDev = originDevices.get(i);
            if (!dev.sameAsDeviceEntry(originDev)) {
                sameList.add(dev);
            }
        }

        uSDKLogger.d("BatchDevices: protocol<%s> merge same updateList = %s", dataProtocol, sameList);

        notifyDevices(sameList, dataProtocol, true);
    }

    private void deleteDevices(List<DeviceEntry> deleteList) {
        if (deleteList.isEmpty()) {
            uSDKLogger.w("BatchDevices: delete diff list is empty!");
            return;
        }

        // Each removed device gets onDeviceStatus with errNo 0 and reason 11, in the same argument
        // positions DeviceDelNotifyHandler fills from a delete notify. The ids are collected only
        // after the event is sent.
        List<String> devIdList = ListUtil.transform(deleteList, device -> {
            String devid = device.getDevId();
            CloudEventDispatcher.getInstance().onDeviceStatus(devid, 0, 11);
            return devid;
        });

        // The cache is cleared in one call, after every status event has been sent.
        DeviceCacheManager.removeCachedDevices(devIdList);
    };

    private void addDevices(List<DeviceEntry> addList, String dataProtocol) {
        notifyDevices(addList, dataProtocol, false);
    };

    /**
     * Returning early on an empty list means the cache is never replaced or added to with nothing.
     */
    private void notifyDevices(List<DeviceEntry> devices, String dataProtocol, boolean merge) {
        if (devices.isEmpty()) {
            uSDKLogger.w("BatchDevices: add list is empty!");
            return;
        }

        for (DeviceEntry dev : devices) {
            // Each entry is rebuilt into a single-device notify, with the flag true only when the
            // batch protocol equals "mqtt". It is handled before the cache is updated.
            addHandler.handle(DeviceCloudAddNotify.create(dev, StringUtil.equals("mqtt", dataProtocol)));
        }

        if (merge) {
            DeviceCacheManager.addCachedDevices(devices);
        } else {
            DeviceCacheManager.replaceCachedDevices(devices);
        }
    }

    /**
     * For each matched cached entry, indexOf finds the cloud entry by equals. The cloud version is
     * forwarded only when sameAsDeviceEntry reports a difference.
     */
    private void retainDevices(List<DeviceEntry> originList, List<DeviceEntry> cloudDevices, String dataProtocol) {
        if (cloudDevices.isEmpty()) {
            uSDKLogger.w("BatchDevices: origin diff cloud list is empty!");
            return;
        }

        int originSize = originList.size();
        List<DeviceEntry> sameList = new ArrayList<>();

        for (int i = 0; i < originSize; i++) {
            DeviceEntry originDev = originList.get(i);
            int sameIndex = cloudDevices.indexOf(originDev);
            if (sameIndex != -1) {
                DeviceEntry sameDevice = cloudDevices.get(sameIndex);
                if (!originDev.sameAsDeviceEntry(sameDevice)) {
                    sameList.add(sameDevice);
                }
            }
        }

        uSDKLogger.d("BatchDevices: 920_10201732 protocol %s retain devices updateList = %s", dataProtocol, sameList);

        notifyDevices(sameList, dataProtocol, true);
    }

    private void reportDeviceList(List<DeviceEntry> cloudDevices, String dataProtocol) {
        if (cloudDevices.isEmpty()) {
            return;
        }

        JSONArray devList = DeviceCacheManager.toJsonArray(cloudDevices);
        DITraceFactory.getSingleInstance().diCloudDeviceList(devList, dataProtocol);
    }
}
