/*
 * Refreshes device resource packages in the background for the devices cached locally. The public
 * trigger submits one task to a single-thread executor. That task waits ten seconds, reads the
 * local devices and fills the shared mDeviceInfos queue, with the current family's devices first.
 * It then starts a chain of steps. Each step takes one device, builds a resource condition, and
 * either records that a matching resource is already installed or asks the resource manager to
 * download it. Each device that is handled ends by queuing the next step, so devices are processed
 * one at a time and every outcome is reported as a trace event.
 */
package com.galdarix.uhome.uplus.updeviceinit.devicelist.source;

import com.galdarix.uhome.updevice.data.source.UpDeviceDataSource;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.updeviceinit.Log;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;

public class UpDeviceResourceUpdateManager {

    /**
     * Stays null unless the constructor received an UpDeviceRepository; while it is null,
     * updateLocalDevicesResource only logs and submits nothing.
     */
    UpDeviceRepository mUpDeviceDataSource = null;

    /**
     * Work queue shared by the runnables: convertAndSortDeviceInfo fills it and
     * getAndRemoveDeviceInfo drains it from the front, one entry per chained step.
     */
    List<DeviceInfo> mDeviceInfos = new ArrayList<DeviceInfo>();
    /**
     * A single worker thread, so the initial task and every chained step run one after another
     * rather than in parallel.
     */
    private final ExecutorService updeviceResourceUpdateExecutor = Executors.newSingleThreadExecutor(new UpDeviceResourceUpdateThread());
    /**
     * Start guard: it is set to true just before the first submit and nothing in this class sets
     * it back, so every later call only logs.
     */
    private final AtomicReference<Boolean> isUpdateDeviceResource = new AtomicReference<Boolean>(false);

    /**
     * Trace dl_state values: -1 when a matching resource is already installed, while the two below
     * mark a download that succeeded (1) or failed (0).
     */
    private final String TRACE_RESOURCE_IN_CACHE = "-1";

    private final String TRACE_DOWNLOAD_RESOURCE_SUCCESS = "1";
    private final String TRACE_DOWNLOAD_RESOURCE_FAILED = "0";

    private final String TRACE_MB_37338 = "MB37338";
    private final String TRACE_RESOURCE_NAME = "res_name";
    private final String TRACE_RESOURCE_STATE = "dl_state";

    /**
     * Any data source that is not an UpDeviceRepository is ignored and leaves the repository null.
     */
    public UpDeviceResourceUpdateManager(UpDeviceDataSource dataSource) {
        if (dataSource instanceof UpDeviceRepository) {
            mUpDeviceDataSource = (UpDeviceRepository) dataSource;
        }
    }

    public void updateLocalDevicesResource() {
        /**
         * mpass测试灰度模式
         */
        if (UpResourceInjection.isTestDataEnabled()) {
            Log.logger().debug("UpDeviceResourceUpdateManager gray mode, return");
            return;
        }
        // The flag is read and then set as two separate calls, so it guards the start only, not
        // the steps that follow.
        if (mUpDeviceDataSource != null && !isUpdateDeviceResource.get()) {
            isUpdateDeviceResource.set(true);
            updeviceResourceUpdateExecutor.submit(updateAllDeviceResourceRunnable);
        } else {
            Log.logger().debug("UpDeviceResourceUpdateManager, condition is wrong = {} ", isUpdateDeviceResource.get());
        }
    }



    Runnable updateAllDeviceResourceRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Waits ten seconds before reading the device list; an interruption during the
                // wait lands in the catch below and ends the run without updating anything.
                Thread.sleep(10 * 1000);
                List<Device> devices = mUpDeviceDataSource.getDeviceFromLocal();
                // Only lists of one to five devices are processed; for example, six cached
                // devices, an empty list or null skip the whole update with just a log line.
                if (devices != null && !devices.isEmpty() && devices.size() <= 5) {
                    convertAndSortDeviceInfo(devices);
                    // Queues the first chained step behind this task on the same thread.
                    updateDeviceResource();
                } else {
                    Log.logger().debug("UpDeviceResourceUpdateManager, devices size wrong");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rebuilds the queue from scratch, skipping null devices and devices without info. For
     * example, with current family F1 and devices A(F1), B(F2), C(F1), the queue becomes A, C, B.
     */
    private void convertAndSortDeviceInfo(List<Device> devices){
        mDeviceInfos.clear();
        List<DeviceInfo> currentFamilyDeviceList = new ArrayList<DeviceInfo>();
        List<DeviceInfo> otherFamilyDeviceList = new ArrayList<DeviceInfo>();
        String  currentFamilyId = getCurrentFamilyId();
        Log.logger().debug("UpDeviceResourceUpdateManager, currentFamilyId = " + currentFamilyId);
        // An empty id, which is also what getCurrentFamilyId returns when the user or family is
        // missing, turns off filtering, so every device keeps its original order in the front
        // list.
        boolean needFilterByFamilyId = (currentFamilyId != null && !currentFamilyId.isEmpty());
        for (Device device : devices) {
            if (device == null) {
                continue;
            }
            DeviceInfo deviceInfo = device.getInfo();
            if (deviceInfo == null) {
                continue;
            }

            if (needFilterByFamilyId && !currentFamilyId.equals(deviceInfo.familyId())) {
                otherFamilyDeviceList.add(deviceInfo);
            } else {
                currentFamilyDeviceList.add(deviceInfo);
            }
        }
        //优先更新当前家庭的设备
        mDeviceInfos.addAll(currentFamilyDeviceList);
        //其他家庭的设备添加到队尾
        mDeviceInfos.addAll(otherFamilyDeviceList);
    }

    /**
     * Called once to start the chain and again after each device is handled; each call queues
     * exactly one step.
     */
    private void updateDeviceResource() {
        Log.logger().info("UpDeviceResourceUpdateManager updateAllDeviceResource start");
        updeviceResourceUpdateExecutor.submit(updateDeviceResourceRunnable);
    }

    Runnable updateDeviceResourceRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty queue is the normal end of the chain, since nothing further is submitted
            // from here.
            if (mDeviceInfos == null || mDeviceInfos.isEmpty()) {
                Log.logger().info("UpDeviceResourceUpdateManager updateAllDeviceResource end");
            } else {
                try {
                    // A null result or an exception below also ends the chain, because neither
                    // path queues another step.
                    DeviceInfo deviceInfo = getAndRemoveDeviceInfo();
                    if (deviceInfo != null) {
                        Log.logger().info("UpDeviceResourceUpdateManager updateAllDeviceResource deviceId is {}", deviceInfo.deviceId());
                        String model = deviceInfo.model();
                        String type = deviceInfo.typeId();
                        String prodno = deviceInfo.prodNo();
                        String typeCode = deviceInfo.typeCode();
                        String netmode = deviceInfo.deviceNetType();
                        // The condition always asks for the MPAAS resource type, keyed by the
                        // device's model, type id, product number, type code and network type.
                        UpResourceCondition.DeviceCondition deviceCondition = new UpResourceCondition.DeviceCondition(UpResourceType.MPAAS, model, type, prodno, typeCode, netmode);
                        Log.logger().info("UpDeviceResourceUpdateManager updateAllDeviceResource deviceCondition is {} ", deviceCondition);
                        updateAndInstallDeviceRes(deviceCondition);
                    } else {
                        Log.logger().info("UpDeviceResourceUpdateManager updateAllDeviceResource no DeviceInfo");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Removes and returns the first non-null entry and leaves any nulls before it in place; for
     * example, [null, X] returns X and leaves [null]. It returns null when the list is empty or
     * holds only nulls.
     */
    private DeviceInfo getAndRemoveDeviceInfo() {
        int size = (mDeviceInfos == null ? 0 : mDeviceInfos.size());
        DeviceInfo deviceInfo = null;
        for(int i = 0; i < size; i++) {
            if (mDeviceInfos.get(i) != null) {
                deviceInfo = mDeviceInfos.remove(i);
                break;
            }
        }
        return deviceInfo;
    }


    /**
     * A null condition skips straight to the next device instead of ending the chain.
     */
    private void updateAndInstallDeviceRes(UpResourceCondition.DeviceCondition deviceCondition) {
        if (deviceCondition == null) {
            Log.logger().info("UpDeviceResourceUpdateManager updateAndInstallDeviceRes deviceCondition is null ");
            updateDeviceResource();
            return;
        }

        // Searches for candidate resources first; a download is requested only when none of them
        // is already installed.
        List<UpResourceInfo> infos = UpResourceInjection.provideManager().searchDeviceResList(deviceCondition);
        //本地已安装资源则跳过，否则进行资源下载安装
        UpResourceInfo filterInstalledResource = filterInstalledResource(infos);
        if (filterInstalledResource != null) {
            Log.logger().info("UpDeviceResourceUpdateManager updateAndInstallDeviceRes already have resource ");
            uploadTrace(filterInstalledResource.getName(), TRACE_RESOURCE_IN_CACHE);
            updateDeviceResource();
        } else {
            // The selector picks the MPAAS entry from the results. Only onResult queues the next
            // device, prompts are ignored and progress is only logged.
            UpResourceInjection.provideManager().getDeviceResource(deviceCondition, selector, new UpResourceCallback() {
                @Override
                public void onResult(UpResourceResult<UpResourceInfo> result) {
                    Log.logger().info("UpDeviceResourceUpdateManager getDeviceResource result={}", result);
                    UpResourceInfo resourceInfo = result == null ? null :result.getExtraData();
                    // When the result carries no resource or no name, the trace reports "NONE" as
                    // the resource name.
                    String resName = (resourceInfo == null || resourceInfo.getName() == null || resourceInfo.getName().isEmpty()) ? "NONE" : resourceInfo.getName();
                    if (result != null && result.isSuccessful()) {
                        uploadTrace(resName, TRACE_DOWNLOAD_RESOURCE_SUCCESS);
                    } else {
                        uploadTrace(resName, TRACE_DOWNLOAD_RESOURCE_FAILED);
                    }

                    updateDeviceResource();
                }

                @Override
                public void onPrompt(UpResourcePrompter.PromptAction prompt) {
                }
            }, (promotable, promptAction, progress) -> {
                Log.logger().info("UpDeviceResourceUpdateManager getDeviceResource progress={}", progress);
            });
        }
    }

    /**
     * Returns the first result whose type text matches MPAAS, or null when results is null or
     * holds no such entry.
     */
    UpResourceSelector selector = results -> {
        if (results != null) {
            for (UpResourceInfo item : results) {
                if (UpResourceHelper.equals(item.getType(), UpResourceType.MPAAS.getText())) {
                    return item;
                }
            }
        }
        return null;
    };

    /**
     * Yields the current family's id, or an empty string when the user domain, user or current
     * family is missing.
     */
    private String getCurrentFamilyId() {
        return (UpUserDomainInjection.provideUserDomain() != null &&
                UpUserDomainInjection.provideUserDomain().getUser() != null &&
                UpUserDomainInjection.provideUserDomain().getUser().getCurrentFamily() != null) ?
                UpUserDomainInjection.provideUserDomain().getUser().getCurrentFamily().familyId() : "";
    }

    /**
     * Gives the update worker a fixed thread name and keeps every other default setting of the
     * standard factory.
     */
    public static class UpDeviceResourceUpdateThread implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = Executors.defaultThreadFactory().newThread(r);
            t.setName("UpDeviceResourceUpdate");
            return t;
        }
    }


    /**
     * Checks only the first search result. A non-null return is the latest installed resource with
     * that result's type and name, which makes the caller skip the download; null means the search
     * was empty or the first entry was null.
     */
    private UpResourceInfo filterInstalledResource(List<UpResourceInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            UpResourceInfo testInfo = infos.get(0);
            if (testInfo != null) {
                UpResourceInfo info = UpResourceInjection.provideManager().getLatestInstalledInfo(UpResourceType.fromText(testInfo.getType()),
                        testInfo.getName());
                Log.logger().info("UpDeviceResourceUpdateManager filterInstalledResource resName={}, filterInstalledResource={}", testInfo.getName(), info);
                return info;
            }
        } else {
            Log.logger().info("UpDeviceResourceUpdateManager filterInstalledResource filterInstalledResource no data or testMode");
        }
        return null;
    }

    /**
     * Sends one event carrying the resource name and its download state under the fixed event
     * code.
     */
    private void uploadTrace(String resName, String state) {
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put(TRACE_RESOURCE_NAME, resName);
        extraMap.put(TRACE_RESOURCE_STATE, state);
        UpEventTrace.trace(TRACE_MB_37338, extraMap);
    }

}
