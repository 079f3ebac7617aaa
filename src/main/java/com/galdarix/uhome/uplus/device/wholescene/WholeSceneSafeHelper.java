/*
 * Turns lists of safety-scene devices into small integer codes and resource ids that a whole-scene
 * safety card shows. Status codes follow one scheme throughout: 0 normal, 1 alarm or insecure, 2
 * offline, and 5 for none found or unavailable. getSafeCardData and refreshSafeCardData fold the
 * list, one device at a time, through getDeviceSafeData into seven codes kept in an int array.
 * getRealStatus and getRealProtection merge each device into those codes so that alarm outranks
 * offline, which outranks normal. Other methods split devices into fixed room groups, pick a
 * selected device by mac, and map codes to strings, colors and drawables.
 */
package com.galdarix.uhome.uplus.device.wholescene;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.leaksensor.LeakSensorHS21ZW;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyAll36;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyCurtain;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyGasValue;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyOpenWindow;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyRaining;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLock;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLockBase;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;
import com.galdarix.uhome.uplus.device.wholescene.widget.DeviceStatusBubbleLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Has no fields; every method works only on its arguments and returns its result or writes into
 * the object it is given.
 */
public class WholeSceneSafeHelper {

    /**
     * 得到设备的级别
     *
     * @param info
     * @return int
     */
    public static int getSafeDeviceLevel(DeviceInfo info) {
        // This is the sort key used by refreshSafeCardData. ALARM maps to 0, OFFLINE to 1, and
        // RUNNING and STANDBY to 2. Any other status keeps the initial 0, so it sorts among the
        // alarming devices.
        int level = 0;
        UpLegacyDevice upDevice = info.getDevice();
        UpDeviceStatus deviceStatus = upDevice.getDeviceStatus();
        switch (deviceStatus) {
            case ALARM:
                level = 0;
                break;
            case OFFLINE:
                level = 1;
                break;
            case RUNNING:
            case STANDBY:
                level = 2;
                break;
            default:
                break;
        }
        return level;
    }

    /**
     * 得到安全组设备分组，客厅的3个设备，人体传感器，智能门锁，门磁
     *
     * @param deviceInfoList
     * @return
     */
    public static List<List<DeviceInfo>> getSafeGroupForLivingRoom(List<DeviceInfo> deviceInfoList) {
        //智能门锁
        List<DeviceInfo> smartLocklist = new ArrayList<>();
        //门磁
        List<DeviceInfo> gateMagneticlist = new ArrayList<>();
        //人体
        List<DeviceInfo> infraredSensorlist = new ArrayList<>();

        // Each device lands in at most one group: the first check it passes adds it and skips the
        // rest. Devices that match no check are dropped.
        for (DeviceInfo info : deviceInfoList) {
            UpLegacyDevice upDevice = info.getDevice();
            String typeId = info.getTypeId();

            //smartLock
            if (upDevice instanceof SmartLock) {
                smartLocklist.add(info);
                continue;
            }
            //门磁
            if (TextUtils.equals(typeId, "201c80c70c50031c1103b97394238d1ac923e15a0db9a11d976d3775516c3d40")) {
                gateMagneticlist.add(info);
                continue;
            }

            //人体感应
            if (TextUtils.equals(typeId, "201c80c70c50031c1104d45452eead494cad45f4e9906b4d4f1760061d15fc40")) {
                infraredSensorlist.add(info);
                continue;
            }
        }
        // The result always holds exactly three lists in this fixed order, each possibly empty, so
        // callers can index 0 to 2 without size checks.
        List<List<DeviceInfo>> safeGroupList = new ArrayList<>();
        //第一个是智能门锁
        safeGroupList.add(smartLocklist);
        //第二个是门磁
        safeGroupList.add(gateMagneticlist);
        //第三个是人体传感
        safeGroupList.add(infraredSensorlist);
        return safeGroupList;
    }

    /**
     * 得到安全组设备分组，主卧的3个设备，雨滴，开窗器，紧急报警器
     *
     * @param deviceInfoList
     * @return
     */
    public static List<List<DeviceInfo>> getSafeGroupForBedRoom(List<DeviceInfo> deviceInfoList) {
        //紧急报警器
        List<DeviceInfo> emergencyAlarmlist = new ArrayList<>();
        //雨滴传感器
        List<DeviceInfo> windrainSensorlist = new ArrayList<>();
        //开窗器
        List<DeviceInfo> safetyOpenWindowlist = new ArrayList<>();
        // Unlike the living-room grouping, the typeId test runs before the instanceof tests. A
        // device whose typeId matches therefore goes to the first list whatever its class.
        for (DeviceInfo info : deviceInfoList) {
            UpLegacyDevice upDevice = info.getDevice();

            //紧急报警器
            if (TextUtils.equals(info.getTypeId(),
                    "201c80c70c50031c1101d45452eead9bd7cd2eff981b4558563c165daea37640")) {
                emergencyAlarmlist.add(info);
                continue;
            }

            //雨滴传感器
            if (upDevice instanceof SafetyRaining) {
                windrainSensorlist.add(info);
                continue;
            }

            //开窗器
            if (upDevice instanceof SafetyOpenWindow) {
                safetyOpenWindowlist.add(info);
                continue;
            }
        }
        // Same fixed three-list shape as the other grouping methods, so callers must not reorder
        // these adds.
        List<List<DeviceInfo>> safeGroupList = new ArrayList<>();
        //第一个是紧急报警器
        safeGroupList.add(emergencyAlarmlist);
        //第二个是雨滴传感
        safeGroupList.add(windrainSensorlist);
        //第三个是开窗器
        safeGroupList.add(safetyOpenWindowlist);
        return safeGroupList;
    }

    /**
     * 得到安全组设备分组，厨房的3个设备，水浸，燃气报警器，烟感
     *
     * @param deviceInfoList
     * @return
     */
    public static List<List<DeviceInfo>> getSafeGroupForKitchen(List<DeviceInfo> deviceInfoList) {
        //水浸
        List<DeviceInfo> waterImmersionlist = new ArrayList<>();
        //烟感
        List<DeviceInfo> smokeSensorlist = new ArrayList<>();
        //燃气报警器
        List<DeviceInfo> gasAlarmlist = new ArrayList<>();

        // The LeakSensorHS21ZW class test comes first, then two typeId comparisons using the same
        // literals that getSafetyAll36Data tests.
        for (DeviceInfo info : deviceInfoList) {
            UpLegacyDevice upDevice = info.getDevice();
            String typeId = info.getTypeId();

            //水浸
            if (upDevice instanceof LeakSensorHS21ZW) {
                waterImmersionlist.add(info);
                continue;
            }
            //烟感
            if (TextUtils.equals(typeId, "201c80c70c50031c1105b97394238d8e5770f6543e69d03db13c3e7a7442f740")) {
                smokeSensorlist.add(info);
                continue;
            }

            //燃气报警器
            if (TextUtils.equals(typeId, "201c80c70c50031c1105b97394238d0ec887ac9437272fbf05c426a27346d940")) {
                gasAlarmlist.add(info);
                continue;
            }
        }
        // Always three lists in this order, even when no kitchen device matched.
        List<List<DeviceInfo>> safeGroupList = new ArrayList<>();
        //第一个是水浸
        safeGroupList.add(waterImmersionlist);
        //第二个是烟感
        safeGroupList.add(smokeSensorlist);
        //第三个是燃气报警器
        safeGroupList.add(gasAlarmlist);
        return safeGroupList;
    }

    /**
     * 从设备list中根据mac找到一个设备，如果未找到，则返回list中的第一个设备;list空，返回null
     *
     * @param lockList
     * @param selectedMac
     * @return
     */
    public static DeviceInfo getDeviceInfoByMac(List<DeviceInfo> lockList, String selectedMac) {
        DeviceInfo info = null;

        // Devices with a null or empty mac are never matched, and a null selectedMac matches
        // nothing, so both cases fall back to the first entry. lockList itself must not be null.
        // Example: macs ["", A, B] with selectedMac B returns the third entry; with C it returns
        // the first.
        for (DeviceInfo smartLock : lockList) {
            //mac不为空且与选中的mac相同
            String mac = smartLock.getDevice().getMac();
            if (!TextUtils.isEmpty(mac)) {
                if (mac.equals(selectedMac)) {
                    info = smartLock;
                    break;
                }
            }
        }
        //如果未找到改为选取第一个设备
        if (info == null && !lockList.isEmpty()) info = lockList.get(0);
        // Null comes back only when lockList is empty.
        return info;
    }

    /**
     * 获取安全卡片数据
     *
     * @param list
     * @return
     */
    public static SceneSafeData getSafeCardData(List<DeviceInfo> list) {
        SceneSafeData sceneSafeData = null;
        // A null or empty list yields a new SceneSafeData with whatever defaults its constructor
        // sets, not the explicit 5 codes that refreshSafeCardData writes for the same input. The
        // list, even a null one, is still stored on the result.
        if (list != null && !list.isEmpty()) {
            // The list is folded in the order given, without the sort that refreshSafeCardData
            // applies. The device that triggers the early break can therefore differ between the
            // two calls.
            sceneSafeData = getSafeData(list);
        } else {
            sceneSafeData = new SceneSafeData();
        }
        sceneSafeData.setDeviceInfoList(list);
        // Stores the same list reference that was passed in.
        return sceneSafeData;
    }

    /**
     * 更新安全卡片
     *
     * @param list
     * @param sceneSafeData
     * @return
     */
    public static SceneSafeData refreshSafeCardData(List<DeviceInfo> list, SceneSafeData sceneSafeData) {
        // sceneSafeData is written in both branches, so it must be non-null. Unlike
        // getSafeCardData, this method does not store the list on it.
        if (list != null && !list.isEmpty()) {
            // With no scheduler, fromIterable, toSortedList and subscribe all run synchronously on
            // the calling thread. refreshSafeData has therefore written into sceneSafeData before
            // this method returns. The sort is ascending by getSafeDeviceLevel, as on the first
            // load, which decides which devices are folded before the early break.
            Observable.fromIterable(list).toSortedList((o1, o2) -> {
                // Both levels lie in 0 to 2, so the difference cannot overflow. Ascending order
                // puts ALARM and unlisted statuses first, OFFLINE next, and RUNNING and STANDBY
                // last.
                int level1 = getSafeDeviceLevel(o1);
                int level2 = getSafeDeviceLevel(o2);
                return level1 - level2;
            }).subscribe(new Consumer<List<DeviceInfo>>() {
                             @Override
                             public void accept(List<DeviceInfo> deviceInfos) throws Exception {
                                 // refreshSafeData receives the new sorted list from toSortedList,
                                 // so the order of the caller's list is left as it was.
                                 refreshSafeData(deviceInfos, sceneSafeData);
                             }
                         }, new Consumer<Throwable>() {
                             @Override
                             public void accept(Throwable throwable) throws Exception {
                                 // Any error in sorting or folding is only logged. Because
                                 // refreshSafeData calls its setters after its loop, an error
                                 // raised inside that loop leaves sceneSafeData with its earlier
                                 // values.
                                 Log.logger().info("refresh parameter error" + throwable.getMessage());
                             }
                         }
                    );

        } else {
            //5：不可用
            sceneSafeData.setGasAlarmProtection(5);
            sceneSafeData.setEmergencyAlarmStatus(5);
            sceneSafeData.setGateMagneticProtection(5);
            sceneSafeData.setInfraredSensorProtection(5);
            sceneSafeData.setSmartLockStatus(5);
            sceneSafeData.setWaterImmersionStatus(5);
            // With no devices every code, the overall level included, becomes 5. getStatusColor
            // and getProtectionColor show 5 with the disabled color, and getImageResourceId shows
            // the default image.
            sceneSafeData.setStatusLevel(5);
        }
        return sceneSafeData;
    }

    /**
     * 4个安全设备都有可能有多个，按照优先级找
     * 优先级p0:在线异常
     * 优先级p1:离线
     * 优先级p2:在线正常
     *
     * @param list
     * @return
     */
    private static SceneSafeData getSafeData(List<DeviceInfo> list) {
        // Every slot starts at 5, meaning no matching device seen yet. A slot stays 5 when its
        // kind of device is absent, and a protection slot also stays 5 when every such device is
        // offline.
        int smartLockStatus = 5;//智能门锁
        int emergencyAlarmStatus = 5;//紧急报警器
        int waterImmersionStatus = 5;//水浸
        int infraredSensorProtection = 5;//人体
        int gateMagneticProtection = 5;//门磁
        int gasAlarmProtection = 5;//燃气
        int statusLevel = 5;//安全总状态

        for (DeviceInfo info : list) {
            // A fresh array carries the seven running codes in and out. The index order here must
            // match getDeviceSafeData, getSafetyAll36Data and isAllDataReady.
            int[] safeArray = getDeviceSafeData(new int[]{smartLockStatus, emergencyAlarmStatus, waterImmersionStatus,
                    infraredSensorProtection, gateMagneticProtection, gasAlarmProtection, statusLevel}, info);
            smartLockStatus = safeArray[0];
            emergencyAlarmStatus = safeArray[1];
            waterImmersionStatus = safeArray[2];
            infraredSensorProtection = safeArray[3];
            gateMagneticProtection = safeArray[4];
            gasAlarmProtection = safeArray[5];
            statusLevel = safeArray[6];

            //如果所有安全参数都找到就可以退出。
            if (isAllDataReady(safeArray) && statusLevel == 1) {
                break;
            }
        }
        SceneSafeData sceneSafeData = new SceneSafeData();
        sceneSafeData.setSmartLockStatus(smartLockStatus);
        sceneSafeData.setEmergencyAlarmStatus(emergencyAlarmStatus);
        sceneSafeData.setWaterImmersionStatus(waterImmersionStatus);
        sceneSafeData.setInfraredSensorProtection(infraredSensorProtection);
        sceneSafeData.setGateMagneticProtection(gateMagneticProtection);
        sceneSafeData.setGasAlarmProtection(gasAlarmProtection);
        sceneSafeData.setStatusLevel(statusLevel);

        return sceneSafeData;
    }

    /**
     * 更新数据
     *
     * @param list
     */
    private static void refreshSafeData(List<DeviceInfo> list, SceneSafeData sceneSafeData) {
        // Runs the same fold as getSafeData but writes into the caller's object instead of a new
        // one. Fields of sceneSafeData that are not set below, such as its device list, keep their
        // values.
        int smartLockStatus = 5;//智能门锁
        int emergencyAlarmStatus = 5;//紧急报警器
        int waterImmersionStatus = 5;//水浸
        int infraredSensorProtection = 5;//人体
        int gateMagneticProtection = 5;//门磁
        int gasAlarmProtection = 5;//燃气
        int statusLevel = 5;//安全总状态
        for (DeviceInfo info : list) {
            int[] safeArray = getDeviceSafeData(new int[]{smartLockStatus, emergencyAlarmStatus, waterImmersionStatus,
                    infraredSensorProtection, gateMagneticProtection, gasAlarmProtection, statusLevel}, info);
            smartLockStatus = safeArray[0];
            emergencyAlarmStatus = safeArray[1];
            waterImmersionStatus = safeArray[2];
            infraredSensorProtection = safeArray[3];
            gateMagneticProtection = safeArray[4];
            gasAlarmProtection = safeArray[5];
            statusLevel = safeArray[6];

            //如果所有安全参数都找到就可以退出。
            if (isAllDataReady(safeArray) && statusLevel == 1) {
                // Same early stop as in getSafeData: it also waits for slot 6 to reach 1, which no
                // later device can change.
                break;
            }
        }
        // The setters run only after the loop, so an exception inside the loop leaves
        // sceneSafeData untouched.
        sceneSafeData.setSmartLockStatus(smartLockStatus);
        sceneSafeData.setEmergencyAlarmStatus(emergencyAlarmStatus);
        sceneSafeData.setWaterImmersionStatus(waterImmersionStatus);
        sceneSafeData.setInfraredSensorProtection(infraredSensorProtection);
        sceneSafeData.setGateMagneticProtection(gateMagneticProtection);
        sceneSafeData.setGasAlarmProtection(gasAlarmProtection);
        sceneSafeData.setStatusLevel(statusLevel);
    }

    /**
     * 依次判断单个设备的状态，并更新安全设备的值
     *
     * @param safeArray
     * @param info
     * @return
     */
    private static int[] getDeviceSafeData(int[] safeArray, DeviceInfo info) {
        // Copies the incoming codes into locals. Only the slot for the device's own kind and slot
        // 6 can change, and each change goes through getRealStatus or getRealProtection.
        int smartLockStatus = safeArray[0];
        int emergencyAlarmStatus = safeArray[1];
        int waterImmersionStatus = safeArray[2];
        int infraredSensorProtection = safeArray[3];
        int gateMagneticProtection = safeArray[4];
        int gasAlarmProtection = safeArray[5];
        int statusLevel = safeArray[6];

        UpLegacyDevice upDevice = info.getDevice();
        //智能门锁
        if (upDevice instanceof SmartLock) {
            SmartLock smartLock = (SmartLock) upDevice;
            smartLockStatus = getRealStatus(smartLockStatus, smartLock.getDeviceStatus(), smartLock.isAlarm());
            // The lock feeds both its own slot and the overall level in slot 6, using the same
            // priority rule for each.
            statusLevel = getRealStatus(statusLevel, smartLock.getDeviceStatus(), smartLock.isAlarm());
        }
        //水浸传感器
        else if (upDevice instanceof LeakSensorHS21ZW) {
            LeakSensorHS21ZW leakSensorHS21ZW = (LeakSensorHS21ZW) upDevice;
            waterImmersionStatus = getRealStatus(waterImmersionStatus, leakSensorHS21ZW.getDeviceStatus(), leakSensorHS21ZW.isAlarm());
            statusLevel = getRealStatus(statusLevel, leakSensorHS21ZW.getDeviceStatus(), leakSensorHS21ZW.isAlarm());
        }
        //雨滴传感器
        else if (upDevice instanceof SafetyRaining) {
            // Raining, window-opener, curtain and gas-valve devices have no slot of their own.
            // They only feed the overall level in slot 6.
            SafetyRaining safetyRaining = (SafetyRaining) upDevice;
            statusLevel = getRealStatus(statusLevel, safetyRaining.getDeviceStatus(), safetyRaining.isAlarm());
        }
        //开窗器
        else if (upDevice instanceof SafetyOpenWindow) {
            SafetyOpenWindow safetyOpenWindow = (SafetyOpenWindow) upDevice;
            statusLevel = getRealStatus(statusLevel, safetyOpenWindow.getDeviceStatus(), safetyOpenWindow.isAlarm());
        }
        //窗帘
        else if (upDevice instanceof SafetyCurtain) {
            SafetyCurtain safetyCurtain = (SafetyCurtain) upDevice;
            statusLevel = getRealStatus(statusLevel, safetyCurtain.getDeviceStatus(), safetyCurtain.isAlarm());
        }
        //燃气阀
        else if (upDevice instanceof SafetyGasValue) {
            SafetyGasValue safetyGasValue = (SafetyGasValue) upDevice;
            statusLevel = getRealStatus(statusLevel, safetyGasValue.getDeviceStatus(), safetyGasValue.isAlarm());
        }
        //全能安防设备，按typeId区分
        else if (upDevice instanceof SafetyAll36) {
            // getSafetyAll36Data mutates and returns the array it receives, so a fresh array is
            // built here. Slots 0 and 2 are not read back because that method never writes them.
            int[] safetyAll36Array = getSafetyAll36Data(new int[]{smartLockStatus, emergencyAlarmStatus, waterImmersionStatus,
                    infraredSensorProtection, gateMagneticProtection, gasAlarmProtection, statusLevel}, info);
            emergencyAlarmStatus = safetyAll36Array[1];
            infraredSensorProtection = safetyAll36Array[3];
            gateMagneticProtection = safetyAll36Array[4];
            gasAlarmProtection = safetyAll36Array[5];
            statusLevel = safetyAll36Array[6];
        }
        return new int[]{smartLockStatus, emergencyAlarmStatus, waterImmersionStatus,
                infraredSensorProtection, gateMagneticProtection, gasAlarmProtection, statusLevel};
    }

    /**
     * 获取智慧生活类型3.6的设备
     *
     * @param safeArray
     * @param info
     * @return
     */
    private static int[] getSafetyAll36Data(int[] safeArray, DeviceInfo info) {
        // The cast holds because the only caller reaches this point after an instanceof
        // SafetyAll36 test. The typeId is read from the DeviceInfo, not from the device.
        SafetyAll36 safetyAll36 = (SafetyAll36) info.getDevice();
        String typeId = info.getTypeId();
        //紧急报警器
        if (TextUtils.equals(typeId, "201c80c70c50031c1101d45452eead9bd7cd2eff981b4558563c165daea37640")) {
            safeArray[1] = getRealStatus(safeArray[1], safetyAll36.getDeviceStatus(), safetyAll36.isAlarm());
            safeArray[6] = getRealStatus(safeArray[6], safetyAll36.getDeviceStatus(), safetyAll36.isAlarm());
        }
        //人体传感器
        else if (TextUtils.equals(typeId, "201c80c70c50031c1104d45452eead494cad45f4e9906b4d4f1760061d15fc40")) {
            // Protection slots use getRealProtection, which reads isSecurityCtrl and the online
            // state rather than isAlarm. Slot 6 still folds in the alarm flag.
            safeArray[3] = getRealProtection(safeArray[3], safetyAll36);
            safeArray[6] = getRealStatus(safeArray[6], safetyAll36.getDeviceStatus(), safetyAll36.isAlarm());
        }
        //门磁
        else if (TextUtils.equals(typeId, "201c80c70c50031c1103b97394238d1ac923e15a0db9a11d976d3775516c3d40")) {
            safeArray[4] = getRealProtection(safeArray[4], safetyAll36);
            safeArray[6] = getRealStatus(safeArray[6], safetyAll36.getDeviceStatus(), safetyAll36.isAlarm());
        }
        //燃气
        else if (TextUtils.equals(typeId, "201c80c70c50031c1105b97394238d0ec887ac9437272fbf05c426a27346d940")) {
            safeArray[5] = getRealProtection(safeArray[5], safetyAll36);
            safeArray[6] = getRealStatus(safeArray[6], safetyAll36.getDeviceStatus(), safetyAll36.isAlarm());
        }
        //烟感
        else if (TextUtils.equals(typeId, "201c80c70c50031c1105b97394238d8e5770f6543e69d03db13c3e7a7442f740")) {
            // This typeId and the next one have no slot of their own and only affect the overall
            // level. An unmatched typeId returns the array unchanged.
            safeArray[6] = getRealStatus(safeArray[6], safetyAll36.getDeviceStatus(), safetyAll36.isAlarm());
        }
        //烟机
        else if (TextUtils.equals(typeId, "201c80c70c50031c1107d45452eead73945be91a4b9d71650b13112ac2163a40")) {
            safeArray[6] = getRealStatus(safeArray[6], safetyAll36.getDeviceStatus(), safetyAll36.isAlarm());
        }
        return safeArray;
    }

    /**
     * 获得View需要显示的数据
     *
     * @param statusValue
     * @param deviceStatus
     * @param isAlarm
     * @return
     */
    private static int getRealStatus(int statusValue, UpDeviceStatus deviceStatus, boolean isAlarm) {
        int status = 0;
        // A previous 1 or a current alarm gives 1. Otherwise a previous 2 or an OFFLINE device
        // gives 2, and anything else gives 0. Example: starting at 5, an offline device gives 2, a
        // normal one then keeps 2, and an alarming one gives 1, which nothing lowers again. An
        // alarming device that is also offline gives 1.
        if (statusValue == 1 || isAlarm) {
            //优先级P0
            status = 1;
        } else if (statusValue == 2 || UpDeviceStatus.OFFLINE.equals(deviceStatus)) {
            //优先级P1
            status = 2;
        } else {
            //优先级P2
            status = 0;
        }
        return status;
    }

    /**
     * 获得View显示的防护数据，优先级：设备状态(不用使用isAlarm)
     * 优先级p0:在线异常isSecurityCtrl()是false;
     * 离线时保持原值
     * 优先级p2:在线正常
     *
     * @param statusValue
     * @param all36
     * @return
     */
    private static int getRealProtection(int statusValue, SafetyAll36 all36) {
        // An existing 1 is final. An OFFLINE device keeps the previous value, so the slot can
        // still be 5. An online device sets 1 when isSecurityCtrl is false and 0 when it is true,
        // replacing a previous 0 or 5. This method never yields 2.
        if (statusValue == 1) {
            //优先级为0，则显示statusValue
            return statusValue;
        } else {
            boolean securityCtrl = all36.isSecurityCtrl();
            UpDeviceStatus deviceStatus = all36.getDeviceStatus();
            //离线：保持原值
            if (UpDeviceStatus.OFFLINE.equals(deviceStatus)) {
                return statusValue;
            } else {
                if (!securityCtrl) {
                    //优先级p0:在线异常isSecurityCtrl()是false;
                    statusValue = 1;
                } else {
                    //优先级p2:在线正常
                    statusValue = 0;
                }

            }
            return statusValue;
        }
    }

    private static boolean isAllDataReady(int[] safeArray) {
        // True when none of slots 0 to 5 is still 5. Slot 6 is left to the callers, which test it
        // for 1 separately.
        return !(safeArray[0] == 5
                || safeArray[1] == 5
                || safeArray[2] == 5
                || safeArray[3] == 5
                || safeArray[4] == 5
                || safeArray[5] == 5);

    }

    /**
     * 得到设备状态所对应的view中的status
     *
     * @param deviceStatus
     * @return DeviceStatusBubbleLayout.Status
     */
    public static DeviceStatusBubbleLayout.Status getDeviceStatus(UpDeviceStatus deviceStatus) {
        // Maps the device status to the bubble widget state. Any status other than the four listed
        // becomes UNLINKED.
        DeviceStatusBubbleLayout.Status status = null;
        switch (deviceStatus) {
            case ALARM:
                status = DeviceStatusBubbleLayout.Status.WARNING;
                break;
            case OFFLINE:
                status = DeviceStatusBubbleLayout.Status.OFFLINE;
                break;
            case RUNNING:
            case STANDBY:
                status = DeviceStatusBubbleLayout.Status.NORMAL;
                break;
            default:
                status = DeviceStatusBubbleLayout.Status.UNLINKED;
                break;
        }
        return status;
    }

    /**
     * 得到设备状态所对应的string
     *
     * @param context
     * @param deviceStatus
     * @return String
     */
    public static String getDeviceStatusText(Context context, UpDeviceStatus deviceStatus) {
        // Uses the same case split as getDeviceStatus but returns string resources, with the
        // unconnected text for any other status. A change to one mapping needs the same change in
        // the other.
        String statueText = null;
        switch (deviceStatus) {
            case ALARM:
                statueText = context.getString(R.string.warning);
                break;
            case OFFLINE:
                statueText = context.getString(R.string.offline);
                break;
            case RUNNING:
            case STANDBY:
                statueText = context.getString(R.string.online);
                break;
            default:
                statueText = context.getString(R.string.unconnected);
                break;
        }
        return statueText;
    }

    /**
     * 该选择满足：
     * 1.mac不为空时：选择mac相同的设备，未找到返回null
     * 2.mac为空时：选择列表中的第一个设备
     *
     * @param selectedSn
     * @param sceneSafetyDeviceInfoList
     * @return
     */
    private static DeviceInfo getSelectedDeviceInfo(String selectedSn, List<DeviceInfo> sceneSafetyDeviceInfoList) {
        DeviceInfo info = null;

        //优先选择选中态
        if (!TextUtils.isEmpty(selectedSn)) {
            for (DeviceInfo deviceInfo : sceneSafetyDeviceInfoList) {
                if (deviceInfo.getDevice().getMac().equals(selectedSn)) {
                    info = deviceInfo;
                    break;
                }
            }
        } else {
            //未选中时选择第一个设备
            info = sceneSafetyDeviceInfoList.get(0);
        }
        return info;
    }


    /**
     * 当选中设备的时候，设备的状态
     *
     * @param selectedSn
     * @param sceneSafetyDeviceInfoList
     * @return
     */
    public static AlarmDevice getAlarmDevice(String selectedSn, List<DeviceInfo> sceneSafetyDeviceInfoList) {
        // The returned object always has its alarm flag set. upDevice is set only when a device
        // was selected, so it stays unset for an empty list or an unmatched selectedSn.
        AlarmDevice alarmDevice = new AlarmDevice();

        if (!Utils.isEmptyList(sceneSafetyDeviceInfoList)) {
            DeviceInfo deviceInfo = getSelectedDeviceInfo(selectedSn, sceneSafetyDeviceInfoList);
            if (deviceInfo == null) {
                alarmDevice.setAlarm(false);
            } else {
                boolean isAlarm = isDeviceAlarm(deviceInfo);
                alarmDevice.setAlarm(isAlarm);
                alarmDevice.setUpDevice(deviceInfo.getDevice());
            }
        } else {
            alarmDevice.setAlarm(false);
        }
        return alarmDevice;
    }

    private static boolean isDeviceAlarm(DeviceInfo deviceInfo) {
        boolean isAlarm = false;
        UpLegacyDevice upDevice = deviceInfo.getDevice();
        // A device that is not ready never counts as alarming, whatever its isAlarm says. A class
        // that is not in this chain also gives false.
        if (!upDevice.isReady()) {
            //设备不在线
            isAlarm = false;
        } else if (upDevice instanceof SmartLock) {
            //智能门锁
            isAlarm = ((SmartLock) upDevice).isAlarm();
        } else if (upDevice instanceof LeakSensorHS21ZW) {
            //水浸
            isAlarm = ((LeakSensorHS21ZW) upDevice).isAlarm();
        } else if (upDevice instanceof SafetyRaining) {
            //雨滴
            isAlarm = ((SafetyRaining) upDevice).isAlarm();
        } else if (upDevice instanceof SafetyOpenWindow) {
            //开窗器
            isAlarm = ((SafetyOpenWindow) upDevice).isAlarm();
        } else if (upDevice instanceof SafetyGasValue) {
            //燃气阀
            isAlarm = ((SafetyGasValue) upDevice).isAlarm();
        } else if (upDevice instanceof SafetyAll36) {
            //全能
            isAlarm = ((SafetyAll36) upDevice).isAlarm();
        }
        return isAlarm;
    }

    /**
     * 客厅智能门锁危险状态：门锁开启时为危险
     *
     * @param deviceInfoList
     * @return
     */
    public static int isSmartLockInsecurity(List<DeviceInfo> deviceInfoList) {
        // Only SmartLock entries are read. Each ready, closed lock sets 0 and the loop continues.
        // The first lock that is not ready returns 5, and the first open lock returns 1. Example:
        // [closed, offline] gives 5, [open, offline] gives 1, and a list with no lock gives 5.
        int liveRomStateValue = 5;
        if (!Utils.isEmptyList(deviceInfoList)) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                UpLegacyDevice upDevice = deviceInfo.getDevice();
                if (!(upDevice instanceof SmartLock)) {
                    continue;
                }
                if (!upDevice.isReady()) {
                    //不在线，智能门锁传给View使用DISABLED
                    liveRomStateValue = 5;
                    break;
                } else {
                    SmartLock smartLock = (SmartLock) upDevice;
                    if (SmartLockBase.LockStatus.OPEN == smartLock.getLockStatus()) {
                        //门锁开启
                        liveRomStateValue = 1;
                        break;
                    } else {
                        liveRomStateValue = 0;
                    }
                }
            }
        } else {
            //列表为空，智能门锁传给View使用DISABLED
            liveRomStateValue = 5;
        }
        return liveRomStateValue;
    }

    /**
     * 全能安防设备危险状态：安全控制关闭时为危险
     *
     * @param deviceInfoList
     * @return
     */
    public static int isSafetyAll36Insecurity(List<DeviceInfo> deviceInfoList) {
        // Follows the same pattern as isSmartLockInsecurity over SafetyAll36 entries, with
        // isSecurityCtrl false counting as insecure. The first device that is offline or insecure
        // decides the result, so list order matters.
        int liveRomStateValue = 5;
        if (!Utils.isEmptyList(deviceInfoList)) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                UpLegacyDevice upDevice = deviceInfo.getDevice();
                if (!(upDevice instanceof SafetyAll36)) {
                    continue;
                }
                if (!upDevice.isReady()) {
                    //不在线，传给View使用DISABLED
                    liveRomStateValue = 5;
                    break;
                } else {
                    SafetyAll36 safetyAll36 = (SafetyAll36) upDevice;
                    if (!safetyAll36.isSecurityCtrl()) {
                        liveRomStateValue = 1;
                        break;
                    } else {
                        liveRomStateValue = 0;
                    }
                }
            }
        } else {
            //列表为空，传给View使用DISABLED
            liveRomStateValue = 5;
        }
        return liveRomStateValue;
    }

    /**
     * 水浸传感器危险状态：安全控制关闭时为危险
     *
     * @param deviceInfoList
     * @return
     */
    public static int isWaterSensorInsecurity(List<DeviceInfo> deviceInfoList) {
        // Follows the same pattern over LeakSensorHS21ZW entries. Example: [secure, offline] gives
        // 5, and [offline, insecure] also gives 5 because the offline device stops the loop first.
        int liveRomStateValue = 5;
        if (!Utils.isEmptyList(deviceInfoList)) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                UpLegacyDevice upDevice = deviceInfo.getDevice();
                if (!(upDevice instanceof LeakSensorHS21ZW)) {
                    continue;
                }
                if (!upDevice.isReady()) {
                    //不在线，传给View使用DISABLED
                    liveRomStateValue = 5;
                    break;
                } else {
                    LeakSensorHS21ZW waterSonor = (LeakSensorHS21ZW) upDevice;
                    if (!waterSonor.isSecurityCtrl()) {
                        liveRomStateValue = 1;
                        break;
                    } else {
                        liveRomStateValue = 0;
                    }
                }
            }
        } else {
            //列表为空，传给View使用DISABLED
            liveRomStateValue = 5;
        }
        return liveRomStateValue;
    }

    /**
     * 1. 如果有 1个或者多个设备异常，返回 1，不在线；
     * 2. 如果没有异常的设备时，返回 0，正常；
     * 3. 如果列表为空时，返回 5；
     *
     * @param deviceInfoList
     * @return
     */
    public static int isBedroomInsecurity(List<DeviceInfo> deviceInfoList) {
        // Only readiness is read, not device class or alarms. The first device that is not ready
        // returns 1, and 0 requires every device to be ready.
        int liveRomStateValue = 5;
        if (!Utils.isEmptyList(deviceInfoList)) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                UpLegacyDevice upDevice = deviceInfo.getDevice();
                if (!upDevice.isReady()) {
                    //不在线返回1
                    liveRomStateValue = 1;
                    break;
                } else {
                    liveRomStateValue = 0;
                }
            }
        } else {
            //列表为空，传给View使用DISABLED
            liveRomStateValue = 5;
        }
        return liveRomStateValue;
    }

    /**
     * view显示的数据，正常。离线，报警
     *
     * @param deviceInfoList
     * @return
     */
    public static int getBedroomMonitorStatus(List<DeviceInfo> deviceInfoList) {
        // Offline devices are remembered but do not stop the loop, while the first ready device
        // that alarms does, and alarm then outranks offline. Example: [offline, alarming] gives 1,
        // [offline, normal] gives 2, and all ready and quiet gives 0.
        int liveRomStateValue = 5;
        if (!Utils.isEmptyList(deviceInfoList)) {
            boolean isAlarmState = false;
            boolean isOfflineState = false;

            for (DeviceInfo deviceInfo : deviceInfoList) {
                UpLegacyDevice upDevice = deviceInfo.getDevice();
                if (!upDevice.isReady()) {
                    isOfflineState = true;
                } else {
                    // isAlarmState is overwritten for every ready device, so it is true after the
                    // loop only when this assignment caused the break.
                    isAlarmState = isBedroomDeviceAlarm(upDevice);
                    if (isAlarmState) {
                        break;
                    }
                }
            }

            if (isAlarmState) {
                liveRomStateValue = 1;
            } else if (isOfflineState) {
                liveRomStateValue = 2;
            } else {
                liveRomStateValue = 0;
            }
        } else {
            //列表为空，传给View使用DISABLED
            liveRomStateValue = 5;
        }
        return liveRomStateValue;
    }

    /**
     * 判断设备是否正在报警
     *
     * @param upDevice
     * @return
     */
    private static boolean isBedroomDeviceAlarm(UpLegacyDevice upDevice) {
        boolean isAlarm = false;
        // Only three cases can alarm: a SafetyAll36 whose own typeId equals the literal, a
        // SafetyRaining, and a SafetyOpenWindow. A SafetyAll36 with any other typeId returns
        // false.
        if (upDevice instanceof SafetyAll36 && TextUtils.equals(upDevice.getTypeId(),
                "201c80c70c50031c1101d45452eead9bd7cd2eff981b4558563c165daea37640")) {
            isAlarm = ((SafetyAll36) upDevice).isAlarm();
        } else if (upDevice instanceof SafetyRaining) {
            isAlarm = ((SafetyRaining) upDevice).isAlarm();
        } else if (upDevice instanceof SafetyOpenWindow) {
            isAlarm = ((SafetyOpenWindow) upDevice).isAlarm();
        }
        return isAlarm;
    }

    /**
     * 获得状态描述的文字
     *
     * @param value
     * @return
     */
    public static String getStatusStr(Context context, int value) {
        // A null context returns the placeholder without touching resources.
        String result = "- -";
        if (context == null) {
            return result;
        }
        String[] safeStatus = context.getResources().getStringArray(R.array.safe_status);
        // Codes 0, 1 and 2 index the array directly, and every other code, 5 included, reads index
        // 3. The safe_status array therefore needs at least four entries.
        switch (value) {
            case 0:
                result = safeStatus[0];
                break;
            case 1:
                result = safeStatus[1];
                break;
            case 2:
                result = safeStatus[2];
                break;
            default:
                result = safeStatus[3];
                break;
        }
        return result;
    }

    /**
     * 获得显示颜色的资源id
     *
     * @param value
     * @return
     */
    public static int getStatusColor(int value) {
        int result = 0;
        // Only 0 and 1 get their own colors; 2 and 5 share the disabled color.
        switch (value) {
            case 0:
                result = R.color.ws_param_status_blue;
                break;
            case 1:
                result = R.color.ws_param_status_red;
                break;
            default:
                result = R.color.ws_param_status_disable;
                break;
        }
        return result;
    }

    /**
     * 获得防护描述的文字
     *
     * @param value
     * @return
     */
    public static String getProtectionStr(Context context, int value) {
        String result = "- -";
        if (context == null) {
            return result;
        }
        String[] dataArray = context.getResources().getStringArray(R.array.safe_protection);
        // Protection codes have no offline value. Codes 0 and 1 index the array directly and
        // anything else, 5 included, reads index 2, so safe_protection needs at least three
        // entries.
        switch (value) {
            case 0:
                result = dataArray[0];
                break;
            case 1:
                result = dataArray[1];
                break;
            default:
                result = dataArray[2];
                break;
        }
        return result;
    }

    /**
     * 获得显示颜色的资源id
     *
     * @param value
     * @return
     */
    public static int getProtectionColor(int value) {
        int result = 0;
        // Returns the same color as getStatusColor for every input.
        switch (value) {
            case 0:
                result = R.color.ws_param_status_blue;
                break;
            case 1:
                result = R.color.ws_param_status_red;
                break;
            default:
                result = R.color.ws_param_status_disable;
                break;
        }
        return result;
    }

    /**
     * 获得状态对应的图片
     *
     * @param value
     * @return
     */
    public static int getImageResourceId(int value) {
        // Unlike getStatusColor, code 2 gets its own drawable. Code 5 and any other code fall back
        // to the default image the variable starts with.
        int resId = R.drawable.intelligent_safe_default;
        switch (value) {
            case 0:
                resId = R.drawable.intelligent_safe_running;
                break;
            case 1:
                resId = R.drawable.intelligent_safe_alarm;
                break;
            case 2:
                resId = R.drawable.intelligent_safe_offline;
                break;
            default:
                resId = R.drawable.intelligent_safe_default;
                break;
        }
        return resId;
    }
}
