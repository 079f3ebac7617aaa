/*
 * Turns a household's list of water devices into the readings shown on a whole-home water card,
 * then maps those readings to display strings, color resources and an image. getWaterCardData and
 * refreshWaterCardData walk the devices and skip any whose connection state is not READY. They
 * read purifier TDS and filter life, or heater temperatures and remaining water, depending on the
 * device kind, and store them in a SceneWaterData, with -1000 standing for any reading not found.
 * The string, color and image lookups bucket those integers into fixed ranges. The remaining
 * methods group devices by major type with alarming ones first, pick one device by id or fall back
 * to the first, and translate UpDeviceStatus into text or a bubble status.
 */
package com.galdarix.uhome.uplus.device.wholescene;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.waterclarifier.WaterClarifierHRO10085E;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineP9;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineSmart;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;
import com.galdarix.uhome.uplus.device.wholescene.widget.DeviceStatusBubbleLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屋智能水参数辅助类
 */

public class WholeSceneWaterHelper {
    /**
     * Sentinel meaning "no reading": every reading starts with it, convertStringToInt returns it
     * on a parse failure, and each string, color and image lookup below tests for it before any
     * range check. A device that actually reports -1000 cannot be told apart from a missing value.
     */
    private static final int undefineInt = -1000;

    /**
     * 通过MAC地址获取设备
     */
    public static DeviceInfo getDeviceInfoByMac(List<DeviceInfo> list, String mac) {
        // Returns the first entry whose device MAC equals mac, skipping entries with an empty MAC.
        // If nothing matches, including when mac is null, the first element is returned instead.
        // The result is therefore null only for an empty list, and a null list throws.
        for (DeviceInfo deviceInfo : list) {
            String deviecMac = deviceInfo.getDevice().getMac();
            if (TextUtils.isEmpty(deviecMac)) {
                continue;
            }
            if (deviecMac.equals(mac)) {
                return deviceInfo;
            }
        }
       return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Sort key for refreshWaterCardData: it adds 10 when the position is neither of the two
     * strings compared below, and 100 when the connection is READY. The only possible values are
     * 0, 10, 100 and 110, so an ascending sort puts offline devices first and online devices in
     * those two positions before other online ones.
     */
    public static int getWaterDeviceLevel(DeviceInfo deviceInfo) {
        int level = 0;
        boolean isOffline = deviceInfo.getDevice().getConnectionStatus() != UpDeviceConnectionStatus.READY;
        // TextUtils.equals accepts null, so a null position counts as matching neither string and
        // adds 10.
        if (!TextUtils.equals("\u53a8\u623f", deviceInfo.getBasic().getPosition()) && !TextUtils.equals("\u6d17\u6f31\u95f4", deviceInfo.getBasic().getPosition())) {
            level += 10;
        }
        if (!isOffline) {
            level += 100;
        }
        return level;
    }

    /**
     * 获取水卡片数据
     */
    public static SceneWaterData getWaterCardData(List<DeviceInfo> deviceInfoList) {
        SceneWaterData data;
        // A null or empty list yields a fresh SceneWaterData whose fields keep whatever defaults
        // that class sets. In contrast, refreshWaterCardData writes -1000 into each field. A
        // non-empty list is scanned in its given order, without the sort that refresh applies.
        if (null == deviceInfoList || deviceInfoList.isEmpty()) {
            data = new SceneWaterData();
        } else {
            data = getSceneWaterData(deviceInfoList);
        }
        return data;
    }

    /**
     * Updates the passed-in object in place and returns the same instance. A null or empty list
     * resets the six readings to -1000 but leaves its device list untouched. Otherwise the devices
     * are sorted by getWaterDeviceLevel and handed to refreshWaterData. With no scheduler in the
     * Rx chain, it runs synchronously on subscribe, so the fields are already updated when this
     * returns. An error is only logged, and the object keeps its earlier values because
     * refreshWaterData sets fields only after its loop.
     */
    public static SceneWaterData refreshWaterCardData(List<DeviceInfo> deviceInfoList, final SceneWaterData sceneWaterData) {
        if (null == deviceInfoList || deviceInfoList.isEmpty()) {
            sceneWaterData.setRemainWater(undefineInt);
            sceneWaterData.setHeatTemp(undefineInt);
            sceneWaterData.setCurrentTemp(undefineInt);
            sceneWaterData.setFilterAge(undefineInt);
            sceneWaterData.setBeforeCleaner(undefineInt);
            sceneWaterData.setAfterCleaner(undefineInt);
        } else {
            // Subtracting the levels cannot overflow because they lie between 0 and 110. The scan
            // lets later devices overwrite earlier readings. As a result, a same-kind device at
            // level 110 overrides one at level 100 unless the loop has already stopped.
            Observable.fromIterable(deviceInfoList).toSortedList((o1, o2) -> getWaterDeviceLevel(o1) - getWaterDeviceLevel(o2)).subscribe(new Consumer<List<DeviceInfo>>() {
                @Override
                public void accept(List<DeviceInfo> list) throws Exception {
                    refreshWaterData(list, sceneWaterData);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.logger().info("refresh parameter error" + throwable.getMessage());
                }
            });
        }
        return sceneWaterData;
    }

    /**
     * Same per-device rules as getSceneWaterData, but writes into an existing object and leaves
     * its device list alone.
     */
    private static void refreshWaterData(List<DeviceInfo> deviceInfoList, final SceneWaterData sceneWaterData) {
        int afterCleaner = undefineInt;
        int beforeCleaner = undefineInt;
        int heatTemp = undefineInt;
        int currentTemp = undefineInt;
        int filterAge = undefineInt;
        int remainWater = undefineInt;

        // Each READY device writes only the readings its kind supplies, and a later device of the
        // same kind overwrites earlier values. A device of an unrecognised kind changes nothing.
        // The logic-engine check runs before the instanceof tests, so such a device is read
        // through LogicDeviceHelper even if it is also one of those classes.
        for (DeviceInfo deviceInfo : deviceInfoList) {
            UpLegacyDevice device = deviceInfo.getDevice();
            if (device.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
                continue;
            }
            if (LogicEngineChecker.isSupportDevice(deviceInfo)) { // 逻辑引擎设备
                currentTemp = convertStringToInt(LogicDeviceHelper.getAttributeValue(deviceInfo.getDeviceId(), "currentTemperature"));
                heatTemp = convertStringToInt(LogicDeviceHelper.getAttributeValue(deviceInfo.getDeviceId(), "targetTemperature"));
            } else if (device instanceof WaterClarifierHRO10085E) {
                WaterClarifierHRO10085E waterpurifier = (WaterClarifierHRO10085E) device;
                beforeCleaner = convertStringToInt(waterpurifier.getTdsWaterInflow()); // 原水TDS
                afterCleaner = convertStringToInt(waterpurifier.getTdsWaterOut()); // 净水TDS
                filterAge = waterpurifier.getChulvFilterAge(); // 滤芯寿命
            } else if (device instanceof HeatElectricMachineP9) {
                HeatElectricMachineP9 waterHeater = (HeatElectricMachineP9) device;
                currentTemp = convertStringToInt(waterHeater.getRealTemp());
                heatTemp = convertStringToInt(waterHeater.getCurTemp());
            } else if (device instanceof HeatElectricMachineSmart) {
                HeatElectricMachineSmart smartWaterHeater = (HeatElectricMachineSmart) device;
                currentTemp = convertStringToInt(smartWaterHeater.getCurTemp());
                // While disinfection is on, the heat target is reported as a fixed 75 instead of
                // the device's target temperature.
                heatTemp = smartWaterHeater.isDisinfectOn() ? 75 : convertStringToInt(smartWaterHeater.getTargetTemp());
                remainWater = convertStringToInt(smartWaterHeater.getRemainWater());
            }
            // The scan stops early only once all six readings are set. Only
            // HeatElectricMachineSmart supplies remainWater, so without one the loop runs to the
            // end. Example: a purifier followed by a Smart heater, all values parseable, breaks
            // right after the heater.
            if (isWaterCleanerReady(beforeCleaner, afterCleaner, filterAge) && isElectricHeatReady(currentTemp, heatTemp, remainWater)) {
                break;
            }
        }
        sceneWaterData.setAfterCleaner(afterCleaner);
        sceneWaterData.setBeforeCleaner(beforeCleaner);
        sceneWaterData.setFilterAge(filterAge);
        sceneWaterData.setCurrentTemp(currentTemp);
        sceneWaterData.setHeatTemp(heatTemp);
        sceneWaterData.setRemainWater(remainWater);
    }

    /**
     * Builds a new SceneWaterData by the same rules as refreshWaterData, scanning in the caller's
     * order, and also stores the given list as its device list.
     */
    private static SceneWaterData getSceneWaterData(List<DeviceInfo> deviceInfoList) {
        int afterCleaner = undefineInt;
        int beforeCleaner = undefineInt;
        int heatTemp = undefineInt;
        int currentTemp = undefineInt;
        int filterAge = undefineInt;
        int remainWater = undefineInt;

        for (DeviceInfo deviceInfo : deviceInfoList) {
            UpLegacyDevice device = deviceInfo.getDevice();
            if (device.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
                continue;
            }
            if (LogicEngineChecker.isSupportDevice(deviceInfo)) { // 逻辑引擎设备
                currentTemp = convertStringToInt(LogicDeviceHelper.getAttributeValue(deviceInfo.getDeviceId(), "currentTemperature"));
                heatTemp = convertStringToInt(LogicDeviceHelper.getAttributeValue(deviceInfo.getDeviceId(), "targetTemperature"));
            } else if (device instanceof WaterClarifierHRO10085E) {
                WaterClarifierHRO10085E waterpurifier = (WaterClarifierHRO10085E) device;
                beforeCleaner = convertStringToInt(waterpurifier.getTdsWaterInflow()); // 原水TDS
                afterCleaner = convertStringToInt(waterpurifier.getTdsWaterOut()); // 净水TDS
                filterAge = waterpurifier.getChulvFilterAge(); // 滤芯寿命
            } else if (device instanceof HeatElectricMachineP9) {
                HeatElectricMachineP9 waterHeater = (HeatElectricMachineP9) device;
                currentTemp = convertStringToInt(waterHeater.getRealTemp());
                heatTemp = convertStringToInt(waterHeater.getCurTemp());
            } else if (device instanceof HeatElectricMachineSmart) {
                HeatElectricMachineSmart smartWaterHeater = (HeatElectricMachineSmart) device;
                currentTemp = convertStringToInt(smartWaterHeater.getCurTemp());
                heatTemp = smartWaterHeater.isDisinfectOn() ? 75 : convertStringToInt(smartWaterHeater.getTargetTemp());
                remainWater = convertStringToInt(smartWaterHeater.getRemainWater());
            }
            // Same early stop as in refreshWaterData: both the purifier and the heater side must
            // be complete.
            if (isWaterCleanerReady(beforeCleaner, afterCleaner, filterAge) && isElectricHeatReady(currentTemp, heatTemp, remainWater)) {
                break;
            }
        }
        SceneWaterData sceneWaterData = new SceneWaterData();
        sceneWaterData.setAfterCleaner(afterCleaner);
        sceneWaterData.setBeforeCleaner(beforeCleaner);
        sceneWaterData.setFilterAge(filterAge);
        sceneWaterData.setCurrentTemp(currentTemp);
        sceneWaterData.setHeatTemp(heatTemp);
        sceneWaterData.setRemainWater(remainWater);
        sceneWaterData.setDeviceInfoList(deviceInfoList);
        return sceneWaterData;
    }

    /**
     * True only when all three purifier readings are set. filterAge is taken as an int straight
     * from the device, so it stays -1000 only if no purifier was read or the device itself returns
     * that value.
     */
    private static boolean isWaterCleanerReady(int beforeCleaner, int afterCleaner, int filterAge) {
        return beforeCleaner != undefineInt && afterCleaner != undefineInt && filterAge != undefineInt;
    }

    /**
     * Logic-engine devices set only currentTemp and heatTemp, so on their own they never make this
     * true.
     */
    private static boolean isElectricHeatReady(int currentTemp, int heatTemp, int remainWater) {
        return currentTemp != undefineInt && heatTemp != undefineInt && remainWater != undefineInt;
    }

    /**
     * Any parse failure yields -1000 instead of throwing. This includes null, empty, space-padded
     * or decimal strings such as "45.5".
     */
    private static int convertStringToInt(String attr) {
        int int_attr = undefineInt;
        try {
            int_attr = Integer.parseInt(attr);
        } catch (Exception e) {
            // ignore
        }
        return int_attr;
    }

    // 电热 当前水温
    public static String getCurTempStr(Context context, int currentTemp) {
        // The array needs at least six entries, since index 5 is the unknown case.
        String[] currentTempStrArray = context.getResources().getStringArray(R.array.water_current_temp);
        // Buckets: up to 26 gives entry 0, 27–36 entry 1, 37–40 entry 2, 41–60 entry 3 and above
        // 60 entry 4. For example, 38 gives entry 2. Negative values other than -1000 fall into
        // entry 0.
        return currentTemp == undefineInt ? currentTempStrArray[5]
                : currentTemp <= 26 ? currentTempStrArray[0]
                : currentTemp <= 36 ? currentTempStrArray[1]
                : currentTemp <= 40 ? currentTempStrArray[2]
                : currentTemp <= 60 ? currentTempStrArray[3] : currentTempStrArray[4];
    }

    // 电热 加热温度
    public static String getHeatTempStr(Context context, int heatTemp) {
        String[] heatTempStrArray = context.getResources().getStringArray(R.array.water_heat_temp);
        // There are only two outcomes: entry 1 when unknown, otherwise entry 0 whatever the value.
        return heatTemp == undefineInt ? heatTempStrArray[1] : heatTempStrArray[0];
    }

    // 电热 剩余水量
    public static String getWaterRemainStr(Context context, int remain) {
        String[] remainTempStrArray = context.getResources().getStringArray(R.array.water_remain);
        // Up to 20 gives entry 0, 21–40 entry 1, above 40 entry 2, and unknown entry 3. For
        // example, 35 gives entry 1.
        return remain == undefineInt ? remainTempStrArray[3]
                : remain <= 20 ? remainTempStrArray[0]
                : remain <= 40 ? remainTempStrArray[1] : remainTempStrArray[2];
    }

    /**
     * Same thresholds as getCurTempStr, but the two lowest buckets share level_one and values
     * above 60 jump to level_five. For example, 38 gives level_two.
     */
    public static int getCurTempColor(int currentTemp) {
        return currentTemp == undefineInt ? R.color.ws_param_level_default
                : currentTemp <= 26 ? R.color.ws_param_level_one
                : currentTemp <= 36 ? R.color.ws_param_level_one
                : currentTemp <= 40 ? R.color.ws_param_level_two
                : currentTemp <= 60 ? R.color.ws_param_level_three : R.color.ws_param_level_five;
    }

    /**
     * Any known target temperature gets level_six.
     */
    public static int getHeatTempColor(int heatTemp) {
        return heatTemp == undefineInt ? R.color.ws_param_level_default : R.color.ws_param_level_six;
    }

    /**
     * Follows the same thresholds as getWaterRemainStr; for example, 15 gives level_one and 50
     * gives level_three.
     */
    public static int getWaterRemainColor(int remain) {
        return remain == undefineInt ? R.color.ws_param_level_default
                : remain <= 20 ? R.color.ws_param_level_one
                : remain <= 40 ? R.color.ws_param_level_two : R.color.ws_param_level_three;
    }

    // 净水器 原水TDS
    public static String getBeforeCleanerStr(Context context, int beforeCleaner) {
        String[] beforeCleanerStrArray = context.getResources().getStringArray(R.array.water_before_tds);
        // Raw-water TDS buckets are ≤100, ≤300, ≤600, ≤1000 and above. For example, 450 gives
        // entry 2, and unknown uses entry 5.
        return beforeCleaner == undefineInt ? beforeCleanerStrArray[5]
                : beforeCleaner <= 100 ? beforeCleanerStrArray[0]
                : beforeCleaner <= 300 ? beforeCleanerStrArray[1]
                : beforeCleaner <= 600 ? beforeCleanerStrArray[2]
                : beforeCleaner <= 1000 ? beforeCleanerStrArray[3] : beforeCleanerStrArray[4];
    }

    // 净水器 净水TDS
    public static String getAfterCleanerStr(Context context, int afterCleaner) {
        String[] afterCleanerStrArray = context.getResources().getStringArray(R.array.water_after_tds);
        // Up to 100 gives entry 0, 101–200 entry 1, above 200 entry 2, and unknown entry 3.
        return afterCleaner == undefineInt ? afterCleanerStrArray[3]
                : afterCleaner <= 100 ? afterCleanerStrArray[0]
                : afterCleaner <= 200 ? afterCleanerStrArray[1] : afterCleanerStrArray[2];
    }

    // 净水器 滤芯寿命
    public static String getFilterAgeStr(Context context, int filterAge) {
        String[] filterAgeStr = context.getResources().getStringArray(R.array.water_filter_age);
        // Lower values take the earlier entries. For example, 25 gives entry 0 and 75 gives entry
        // 2.
        return filterAge == undefineInt ? filterAgeStr[3]
                : filterAge <= 30 ? filterAgeStr[0]
                : filterAge <= 60 ? filterAgeStr[1] : filterAgeStr[2];
    }

    /**
     * Color steps follow getBeforeCleanerStr's thresholds one to one, from level_one to
     * level_five.
     */
    public static int getBeforeCleanColor(int beforeCleaner) {
        return beforeCleaner == undefineInt ? R.color.ws_param_level_default
                : beforeCleaner <= 100 ? R.color.ws_param_level_one
                : beforeCleaner <= 300 ? R.color.ws_param_level_two
                : beforeCleaner <= 600 ? R.color.ws_param_level_three
                : beforeCleaner <= 1000 ? R.color.ws_param_level_four : R.color.ws_param_level_five;
    }

    /**
     * Levels three and four are skipped, so anything above 200, such as 250, goes straight to
     * level_five.
     */
    public static int getAfterCleanColor(int afterCleaner) {
        return afterCleaner == undefineInt ? R.color.ws_param_level_default
                : afterCleaner <= 100 ? R.color.ws_param_level_one
                : afterCleaner <= 200 ? R.color.ws_param_level_two : R.color.ws_param_level_five;
    }

    /**
     * The scale runs in reverse: a lower value gets a higher level. For example, 25 gives
     * level_five, 45 gives level_three and 80 gives level_two.
     */
    public static int getFilterAgeColor(int filterAge) {
        return filterAge == undefineInt ? R.color.ws_param_level_default
                : filterAge <= 30 ? R.color.ws_param_level_five
                : filterAge <= 60 ? R.color.ws_param_level_three : R.color.ws_param_level_two;
    }

    /**
     * Uses the same purified-water TDS thresholds as getAfterCleanerStr; for example, 150 gives
     * the good drawable.
     */
    public static int getImageResourceId(int afterCleaner) {
        return afterCleaner == undefineInt ? R.drawable.intelligent_water_default
                : afterCleaner <= 100 ? R.drawable.intelligent_water_excellent
                : afterCleaner <= 200 ? R.drawable.intelligent_water_good : R.drawable.intelligent_water_bad;
    }

    /**
     * Keeps only devices whose major type id is 34 and wraps them in a one-element outer list; the
     * inner list may be empty. Each alarming purifier is inserted at index 0, so alarming devices
     * come first but in reverse input order. For example, alarming A then B becomes B, A, while
     * non-alarming devices follow in input order.
     */
    public static List<List<DeviceInfo>> getWaterKitchenGroup(List<DeviceInfo> deviceInfoList) {
        List<DeviceInfo> devicePGroup = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (DeviceType.getDeviceType(deviceInfo.getTypeId()).getMajorType().getId() == 34) {
                if (isPurifierAlarm(deviceInfo.getDevice())) {
                    devicePGroup.add(0, deviceInfo);
                } else {
                    devicePGroup.add(deviceInfo);
                }
            }
        }
        List<List<DeviceInfo>> result = new ArrayList<>();
        result.add(devicePGroup);
        return result;
    }

    /**
     * Same shape as getWaterKitchenGroup, using major type id 6 and the heater alarm check. Unlike
     * the purifier check, the heater check also requires the device to be ready.
     */
    public static List<List<DeviceInfo>> getWaterBathGroup(List<DeviceInfo> deviceInfoList) {
        List<DeviceInfo> devicePGroup = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (DeviceType.getDeviceType(deviceInfo.getTypeId()).getMajorType().getId() == 6) {
                if (isElectricHeaterAlarm(deviceInfo)) {
                    devicePGroup.add(0, deviceInfo);
                } else {
                    devicePGroup.add(deviceInfo);
                }
            }
        }
        List<List<DeviceInfo>> result = new ArrayList<>();
        result.add(devicePGroup);
        return result;
    }

    /**
     * False for any device that is not a WaterClarifierHRO10085E; connection state is not checked
     * here.
     */
    private static boolean isPurifierAlarm(UpLegacyDevice device) {
        boolean result = false;

        if (device instanceof WaterClarifierHRO10085E) {
            result = ((WaterClarifierHRO10085E) device).isAlarm();
        }
        return result;
    }

    /**
     * A device that is not ready reports no alarm. The logic-engine check comes first, as in the
     * readings scan.
     */
    private static boolean isElectricHeaterAlarm(DeviceInfo deviceInfo) {
        boolean result = false;

        UpLegacyDevice device = deviceInfo.getDevice();
        if (device.isReady()) {
            if (LogicEngineChecker.isSupportDevice(deviceInfo)) { // 逻辑引擎设备
                result = LogicDeviceHelper.isAlarm(deviceInfo.getDeviceId());
            } else if (device instanceof HeatElectricMachineP9) {
                HeatElectricMachineP9 waterHeater = (HeatElectricMachineP9) device;
                result = waterHeater.isAlarmOn();
            } else if (device instanceof HeatElectricMachineSmart) {
                HeatElectricMachineSmart smartWaterHeater = (HeatElectricMachineSmart) device;
                result = smartWaterHeater.isAlarm();
            }
        }
        return result;
    }

    /**
     * status must not be null, because a switch on a null enum throws NullPointerException.
     * RUNNING and STANDBY share the online text, and every other unlisted constant gets the
     * unconnected text.
     */
    public static String getDeviceStatusText(Context context, UpDeviceStatus status) {
        String statusText;
        switch (status) {
            case RUNNING:
            case STANDBY:
                statusText = context.getString(R.string.online);
                break;
            case OFFLINE:
                statusText = context.getString(R.string.offline);
                break;
            case ALARM:
                statusText = context.getString(R.string.warning);
                break;
            default:
                statusText = context.getString(R.string.unconnected);
                break;
        }
        return statusText;
    }

    /**
     * Maps the same cases as getDeviceStatusText, so the bubble state and the text agree for each
     * status.
     */
    public static DeviceStatusBubbleLayout.Status getDeviceStatus(UpDeviceStatus status) {
        DeviceStatusBubbleLayout.Status statusEnum;
        switch (status) {
            case RUNNING:
            case STANDBY:
                statusEnum = DeviceStatusBubbleLayout.Status.NORMAL;
                break;
            case OFFLINE:
                statusEnum = DeviceStatusBubbleLayout.Status.OFFLINE;
                break;
            case ALARM:
                statusEnum = DeviceStatusBubbleLayout.Status.WARNING;
                break;
            default:
                statusEnum = DeviceStatusBubbleLayout.Status.UNLINKED;
                break;
        }
        return statusEnum;
    }


    /**
     * devices must be non-null. The result is always a new AlarmDevice, and its device is left
     * unset when no entry was selected.
     */
    public static AlarmDevice getPurifierAlarmDevice(String mac, List<DeviceInfo> devices) {
        AlarmDevice alarmDevice=new AlarmDevice();
        if(devices.size()==0){
            alarmDevice.setAlarm(false);
        }else {
            DeviceInfo info=getSelectedDevice(mac,devices);
            // getSelectedDevice returns null when mac is given but no device id matches it.
            UpLegacyDevice device=info==null?null:info.getDevice();
            if(device==null){
                alarmDevice.setAlarm(false);
            }else {
                boolean isAlarm=isPurifierAlarm(device);
                alarmDevice.setAlarm(isAlarm);
                alarmDevice.setUpDevice(device);
            }
        }
        return alarmDevice;
    }
    /**
     * Same flow as getPurifierAlarmDevice but uses isElectricHeaterAlarm. A heater that is not
     * ready yields false while its device is still attached.
     */
    public static AlarmDevice getElectricHeaterAlarmDevice(String mac,List<DeviceInfo> devices){
        AlarmDevice alarmDevice=new AlarmDevice();
        if(devices.size()==0){
            alarmDevice.setAlarm(false);
        }else {
            DeviceInfo info=getSelectedDevice(mac,devices);
            if(info==null){
                alarmDevice.setAlarm(false);
            }else {
                boolean isAlarm=isElectricHeaterAlarm(info);
                alarmDevice.setAlarm(isAlarm);
                alarmDevice.setUpDevice(info.getDevice());
            }
        }
        return alarmDevice;
    }

    /**
     * Compares mac against each entry's device id, not its MAC, and the first match wins. A null
     * or empty mac picks the first device, which needs a non-empty list; both callers check the
     * size before calling.
     */
    private static DeviceInfo getSelectedDevice(String mac,List<DeviceInfo> devices){
        DeviceInfo deviceInfo=null;
        if(!TextUtils.isEmpty(mac)){
            for (DeviceInfo info:devices){
                if(TextUtils.equals(info.getDeviceId(),mac)){
                    deviceInfo=info;
                    break;
                }
            }
        }else {
            deviceInfo=devices.get(0);
        }
        return deviceInfo;
    }
}
