/*
 * Collects counts and timestamps while a device list is prepared, and reports them through
 * UpEventTrace at most once per instance. beginPrepare records the device ids, which of them
 * belong to the current family, and how many start with "VM". devicePrepareBegin stamps the start
 * time, and devicePrepareEnd stamps each id as it finishes. When every recorded id has a stamp,
 * judgePrepareEnd sends the cost event; for a single device it also sends a detail event built
 * from the attach, config-find and config-parse stamps. Then it empties the lists.
 * setCurrentFamilyId must run before beginPrepare for family counts to be filled.
 */
package com.galdarix.uhome.updevice;

import com.galdarix.uhome.updevice.common.UpDeviceGIO;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备准备 GIO埋点
 */
public final class UpDeviceGIOImpl implements UpDeviceGIO {

    private static final String CATEGORY_CODE = "DI-Product.categoryCode";
    private static final String COUNT_TOTAL_DEVICE = "count_total_device";
    private static final String HAVE_VIRTUAL_DEVICE = "have_virtual_device";
    private static final String COUNT_FAMILY_DEVICE = "count_family_device";
    private static final String COST_FAMILY_PREPARE = "cost_family_prepare";
    private static final String COST_PREPARE = "cost_prepare";
    private static final String DEVICEID = "deviceid";
    private static final String COST_DEVICE_ATTACH = "cost_device_attach";
    private static final String COST_LOGIC_SEARCH = "cost_logic_search";
    private static final String COST_LOGIC_PARSE = "cost_logic_parse";
    private static final String TIMES_PREPARE = "times_prepare";
    private static final String UpDeviceGIO_NULL = "NULL";
    private static final String VIRTUAL_DEVICE_HEAD = "VM";
    /**
     * Becomes true once the report has been attempted and is never reset. After that the
     * prepare-end and single-device timing hooks return early for the rest of this instance's
     * life.
     */
    private final AtomicBoolean alreadyGIO = new AtomicBoolean(false);
    /**
     * Its size is the number of distinct devices that must finish before the report is sent.
     */
    private final List<String> devices = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The subset of devices whose family id extra matched curFamilyId when beginPrepare ran.
     */
    private final List<String> familyDevices = Collections.synchronizedList(new ArrayList<String>());

    private String curFamilyId = "";
    private final AtomicBoolean alreadyBeginPrepareDevice = new AtomicBoolean(false);
    /**
     * Lets beginPrepare take effect only once; any later list is ignored, even after the report
     * has been sent.
     */
    private final AtomicBoolean alreadyStartPrepare = new AtomicBoolean(false);

    private Date beginPrepareTime = null;
    /**
     * Finish time for each device id; a device that finishes twice keeps its first stamp.
     */
    private final Map<String, Date> alreadyPrepareDeviceMap = new ConcurrentHashMap<>();
    private final Map<String, Date> alreadyPrepareFamilyDeviceMap = new ConcurrentHashMap<>();

    //所有设备中的虚拟设备数
    private int totalVMDeviceCount = 0;
    //当前家庭内的虚拟设备数
    private int curFamilyVMDeviceCount = 0;
    private int totalActiveDeviceCount = 0;
    private int curFamilyActiveDeviceCount = 0;
    private final List<String> activeDevices = Collections.synchronizedList(new ArrayList<String>());

    /**
     * deviceId, typeId and productType are set only when beginPrepare receives exactly one entry;
     * otherwise they keep the "NULL" placeholder.
     */
    private String deviceId = UpDeviceGIO_NULL;
    private String typeId = UpDeviceGIO_NULL;
    private int prepareCount = 0;
    private Date attachTime = null;
    private Date findConfigFileTime = null;
    private Date parseConfigFileTime = null;

    private static final String MB_36632 = "MB36632";
    private static final String MB_36633 = "MB36633";
    private static final String PRODUC_TYPE = "product_type";
    private String productType = UpDeviceGIO_NULL;

    UpDeviceGIOImpl() {
    }

    public void beginPrepare(List<UpDeviceInfo> deviceInfoList) {
        // Because compareAndSet is evaluated last, a null or empty list returns without using up
        // the one-time flag.
        if (deviceInfoList == null || deviceInfoList.isEmpty() || !alreadyStartPrepare.compareAndSet(false, true)) {
            return;
        }
        //单设备相关属性
        if (deviceInfoList.size() == 1) {
            UpDeviceInfo info = deviceInfoList.get(0);
            // These identify the device in the single-device detail event.
            deviceId = info.deviceId();
            typeId = info.typeId();
            productType = (String) info.getExtra(CATEGORY_CODE);
        }

        for (UpDeviceInfo deviceInfo : deviceInfoList) {
            if (deviceInfo == null) {
                continue;
            }

            // Entries without an id are skipped, so they add nothing to the number of devices that
            // must finish.
            String deviceId = deviceInfo.deviceId();
            if (deviceId == null || deviceId.isEmpty()) {
                continue;
            }

            this.devices.add(deviceId);

            if (isVirtualDevice(deviceId)) {
                totalVMDeviceCount++;
            }

            // The family extra is compared as text through String.valueOf, so a non-String value
            // still matches when its text equals curFamilyId.
            Object obj = deviceInfo.getExtra("DI-Relation.familyId");
            if (obj == null) {
                continue;
            }
            String familyId = String.valueOf(obj);
            // curFamilyId is read at this point, so a family id set after beginPrepare has no
            // effect on these counts.
            if (familyId.equals(this.curFamilyId)) {
                this.familyDevices.add(deviceId);

                if (isVirtualDevice(deviceId)) {
                    curFamilyVMDeviceCount++;
                }

            }
        }
    }

    @Override
    public void devicePrepareBegin() {
        // Only the first call sets the start time, so every cost is measured from that first call.
        if (!alreadyBeginPrepareDevice.compareAndSet(false, true)) {
            return;
        }

        if (null != beginPrepareTime) {
            return;
        }

        beginPrepareTime = new Date();
    }

    @Override
    public void devicePrepareEnd(String deviceId) {
        // Finish events that arrive before devicePrepareBegin are dropped, not queued.
        if (!alreadyBeginPrepareDevice.get()) {
            return;
        }

        if (alreadyGIO.get()) {
            return;
        }

        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }

        // The family map is filled before the device map because processDevicePrepareEnd may
        // trigger the report, which reads both maps and then clears them. In the other order, the
        // last family device would be missing from the family cost.
        if (alreadyPrepareFamilyDeviceMap.values().size() < this.familyDevices.size()) {
            if (this.familyDevices.contains(deviceId)) {
                processFamilyDevicePrepareEnd(deviceId);
            }
        }

        if (alreadyPrepareDeviceMap.values().size() < this.devices.size()) {
            if (this.devices.contains(deviceId)) {
                processDevicePrepareEnd(deviceId);
            }
        }
    }

    @Override
    public void setCurrentFamilyId(String familyId) {
        if (familyId == null || familyId.isEmpty()) {
            return;
        }

        this.curFamilyId = familyId;
    }

    @Override
    public void countActiveDevice(String deviceId) {

        if (deviceId == null || deviceId.length() == 0) {
            return;
        }

        if (this.activeDevices.contains(deviceId)) {
            return;
        }

        this.activeDevices.add(deviceId);

        // familyDevices is a subset of devices, so a family device adds to both totals, while an
        // id outside devices is remembered but adds to no count.
        if (this.familyDevices.contains(deviceId)) {
            this.totalActiveDeviceCount++;
            this.curFamilyActiveDeviceCount++;
        } else if (this.devices.contains(deviceId)) {
            this.totalActiveDeviceCount++;
        }

    }

    @Override
    public void countPrepareTimes() {
        // The single-device hooks act only when exactly one id was recorded and no report has been
        // sent. After clearContainer the size is zero, so they stop then as well.
        if (this.devices.size() != 1) {
            return;
        }

        if (alreadyGIO.get()) {
            return;
        }

        this.prepareCount++;
    }

    @Override
    public void countAttachTime() {
        if (this.devices.size() != 1) {
            return;
        }

        if (alreadyGIO.get()) {
            return;
        }

        // This stamp is replaced on every call, so the cost uses the last attach.
        this.attachTime = new Date();
    }

    @Override
    public void countFindConfigFileTime() {
        if (this.devices.size() != 1) {
            return;
        }

        if (alreadyGIO.get()) {
            return;
        }

        // Only the first config-find stamp is kept.
        if (null != this.findConfigFileTime) {
            return;
        }

        this.findConfigFileTime = new Date();
    }

    @Override
    public void countParseConfigFileTime() {
        if (this.devices.size() != 1) {
            return;
        }

        if (alreadyGIO.get()) {
            return;
        }

        // Replaced on every call, like attachTime.
        this.parseConfigFileTime = new Date();
    }

    private void processFamilyDevicePrepareEnd(String deviceId) {

        if (alreadyPrepareFamilyDeviceMap.containsKey(deviceId)) {
            return;
        }

        Date curTime = new Date();
        alreadyPrepareFamilyDeviceMap.put(deviceId, curTime);
    }

    private void processDevicePrepareEnd(String deviceId) {
        if (this.alreadyPrepareDeviceMap.containsKey(deviceId)) {
            return;
        }
        Date curTime = new Date();
        this.alreadyPrepareDeviceMap.put(deviceId, curTime);
        // Only finishes that add to the device map check for completion; family finishes alone
        // never trigger the report.
        judgePrepareEnd();
    }

    private void judgePrepareEnd() {
        // Example: with devices [A, B], nothing is sent until both A and B have stamps; the map
        // counts distinct ids, so repeated finishes of A never fill it.
        if (this.alreadyPrepareDeviceMap.values().size() < this.devices.size()) {
            return;
        }

        // compareAndSet lets only one caller send the report. The finally block empties the lists
        // even if tracing throws, and alreadyGIO stays true afterwards.
        if (alreadyGIO.compareAndSet(false, true)) {
            try {
                traceCost();

                if (devices.size() == 1) {
                    traceOneDeviceDetail();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clearContainer();
            }
        }
    }

    private Date calculateLastTime(Collection<Date> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }

        if (beginPrepareTime == null) {
            return null;
        }

        // Starting from the begin time means the result is the latest finish but never earlier
        // than the start. Example: start 1000 ms and finishes at 1800 and 1500 give 1800.
        Date lastTime = beginPrepareTime;
        for (Date date : values) {
            if (date.compareTo(lastTime) > 0) {
                lastTime = date;
            }
        }

        return lastTime;
    }

    /**
     * Counters, alreadyGIO and the single-device stamps are kept; it is the emptied devices list
     * that makes the size checks in the hooks fail afterwards.
     */
    private void clearContainer() {
        alreadyPrepareDeviceMap.clear();
        alreadyPrepareFamilyDeviceMap.clear();
        devices.clear();
        familyDevices.clear();
    }

    private void trace() {

        int totalCount = devices.size();
        int familyDevCount = familyDevices.size();

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

        String dateStr = UpDeviceGIO_NULL;
        if (beginPrepareTime != null) {
            dateStr = dateFormat.format(beginPrepareTime);
        }

        String timingStr = UpDeviceGIO_NULL;
        Date lastCurFamilyTime = calculateLastTime(alreadyPrepareFamilyDeviceMap.values());
        if (lastCurFamilyTime != null) {
            timingStr = dateFormat.format(lastCurFamilyTime);
        }

        String loadingTimeStr = UpDeviceGIO_NULL;
        Date lastDeviceTime = calculateLastTime(alreadyPrepareDeviceMap.values());
        if (lastDeviceTime != null) {
            loadingTimeStr = dateFormat.format(lastDeviceTime);
        }

        // Each value is a comma-joined triple of total, active and VM counts; 5 devices with 2
        // active and 1 VM give "5,2,1".
        String goodsTotal = totalCount + "," + totalActiveDeviceCount + "," + totalVMDeviceCount;
        String amount = familyDevCount + "," + curFamilyActiveDeviceCount + "," + curFamilyVMDeviceCount;

        String modelTime = UpDeviceGIO_NULL;
        if (null != this.attachTime) {
            modelTime = dateFormat.format(this.attachTime);
        }

        String pageStayTime = UpDeviceGIO_NULL;
        if (null != this.findConfigFileTime) {
            pageStayTime = dateFormat.format(this.findConfigFileTime);
        }

        String vedioTime = UpDeviceGIO_NULL;
        if (null != this.parseConfigFileTime) {
            vedioTime = dateFormat.format(this.parseConfigFileTime);
        }

        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("goods_total", goodsTotal);
        valueMap.put("amount", amount);
        valueMap.put("date", dateStr);
        valueMap.put("timing", timingStr);
        valueMap.put("loading_time", loadingTimeStr);
        valueMap.put("deviceid", deviceId);
        valueMap.put("typeid", typeId);
        valueMap.put("model_time", modelTime);
        valueMap.put("page_stay_time", pageStayTime);
        valueMap.put("vedio_time", vedioTime);
        valueMap.put("picture_count", String.valueOf(prepareCount));
        UpEventTrace.trace("MB34126", valueMap);

        UpDeviceLog.logger().info("GIO MB34126 have completed:{}", valueMap);
    }

    private boolean isVirtualDevice(String deviceId) {
        return deviceId != null && deviceId.startsWith(VIRTUAL_DEVICE_HEAD);
    }

    private void traceCost() {

        if (this.beginPrepareTime == null) {
            UpDeviceLog.logger().info("GIO traceCost beginPrepareTime is NULL");
            return;
        }

        int totalCount = devices.size();
        int familyDevCount = familyDevices.size();

        Date lastCurFamilyTime = calculateLastTime(alreadyPrepareFamilyDeviceMap.values());

        // When no family device finished, the whole cost event is skipped, so a list with no
        // devices in the current family sends no cost event.
        if (lastCurFamilyTime == null) {
            UpDeviceLog.logger().info("GIO traceCost lastCurFamilyTime is NULL");
            return;
        }

        // Example: a start at 1000 ms and a last family finish at 1350 ms give a family cost of
        // 350.
        long familyCost = lastCurFamilyTime.getTime() - this.beginPrepareTime.getTime();

        Date lastDeviceTime = calculateLastTime(alreadyPrepareDeviceMap.values());
        if (lastDeviceTime == null) {
            UpDeviceLog.logger().info("GIO traceCost lastDeviceTime is NULL");
            return;
        }

        long deviceCost = lastDeviceTime.getTime() - this.beginPrepareTime.getTime();

        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put(COUNT_TOTAL_DEVICE, totalCount);
        valueMap.put(HAVE_VIRTUAL_DEVICE, totalVMDeviceCount);
        valueMap.put(COUNT_FAMILY_DEVICE, familyDevCount);
        valueMap.put(COST_FAMILY_PREPARE, familyCost);
        valueMap.put(COST_PREPARE, deviceCost);
        UpEventTrace.trace(MB_36632, valueMap);

        UpDeviceLog.logger().info("GIO traceCost have completed:{}", valueMap);

    }

    private void traceOneDeviceDetail() {
        // The event needs the start, all three single-device stamps and a real device id; "NULL"
        // is the placeholder left when beginPrepare did not get exactly one entry.
        if (null == this.attachTime ||
                null == this.beginPrepareTime ||
                null == this.findConfigFileTime ||
                null == this.parseConfigFileTime ||
                null == this.deviceId ||
                this.deviceId.isEmpty() ||
                UpDeviceGIO_NULL.equalsIgnoreCase(this.deviceId)) {

            UpDeviceLog.logger().info("GIO traceOneDeviceDetail param is NULL");
            return;
        }

        // The costs are gaps between successive stamps. Example: start 0, attach 120, find 300 and
        // parse 340 give 120, 180 and 40.
        long costDevAttach = this.attachTime.getTime() - this.beginPrepareTime.getTime();
        long costLogicSearch = this.findConfigFileTime.getTime() - this.attachTime.getTime();
        long costLogicParse = this.parseConfigFileTime.getTime() - this.findConfigFileTime.getTime();

        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put(DEVICEID, this.deviceId);
        valueMap.put(PRODUC_TYPE, productType);
        valueMap.put(COST_DEVICE_ATTACH, costDevAttach);
        valueMap.put(COST_LOGIC_SEARCH, costLogicSearch);
        valueMap.put(COST_LOGIC_PARSE, costLogicParse);
        valueMap.put(TIMES_PREPARE, this.prepareCount);

        UpEventTrace.trace(MB_36633, valueMap);

        UpDeviceLog.logger().info("GIO traceOneDeviceDetail have completed:{}", valueMap);
    }
}
