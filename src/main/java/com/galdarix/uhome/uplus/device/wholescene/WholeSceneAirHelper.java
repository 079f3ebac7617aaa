/*
 * Turns a room's air-related devices into data for a whole-scene air card. getAirGroup splits
 * devices into five category lists, moving alarming devices to the front of each. getAirCardData
 * and refreshAirCardData merge indoor temperature, humidity, PM2.5 and CO2 readings from ready
 * devices into a SceneAirData, and threshold ladders turn each reading into a feel string, a color
 * resource and a 0 to 4 image level. All readings share the sentinel -1000 for no value: each
 * merge starts from it, keeps the first valid reading per metric, and stops once all four metrics
 * hold one. The refresh path first orders devices by getAirDeviceLevel so ready devices supply
 * readings before not-ready ones, while the initial path uses list order; other helpers look
 * devices up by MAC and map device status to bubble states, texts and an alarm record.
 */
package com.galdarix.uhome.uplus.device.wholescene;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.GeneralAirConditionor;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierKJF400MFB;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.AirConditionorRFTSd28MXS;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.HomeFreshAirSystem;
import com.galdarix.uhome.uplus.device.devices.wifi.dehumidifier.DehumidifierDE12A;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;
import com.galdarix.uhome.uplus.device.wholescene.widget.DeviceStatusBubbleLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stateless: every method is static and works only on its arguments and the devices they
 * reference.
 */
public class WholeSceneAirHelper {

    private static final String TAG = WholeSceneAirHelper.class.getSimpleName();

    /**
     * Ranks a device for the sort in refreshAirCardData, lower first. Major types accepted by
     * isAirList give 1, major type 36 gives 2, otherwise minor type 1 gives 3 and minor type 5
     * gives 4; anything else stays 0 and so sorts ahead of every ranked ready device. Not-ready
     * devices add 100, so any ready device precedes any not-ready one; e.g. an offline device of
     * minor type 1 ranks 103, while a ready one of major type 36 ranks 2.
     */
    public static int getAirDeviceLevel(DeviceInfo deviceInfo) {
        int deviceLevel = 0;

        String typeId = deviceInfo.getTypeId();
        int bigType = DeviceType.getDeviceType(typeId).getMajorType().getId();
        // Readiness here comes from the connection status, whereas isDeviceAlarm asks the device's
        // isReady().
        boolean isReady = deviceInfo.getDevice().getConnectionStatus() == UpDeviceConnectionStatus.READY ? true : false;
        //空调等同户外机优先级一样
        if (isAirList(bigType)) {
            deviceLevel = 1;
        } else if (bigType == 36) {
            deviceLevel = 2;
        } else {
            // The minor type is only consulted for devices outside the isAirList and 36 groups.
            int midType = DeviceType.getDeviceType(typeId).getMinorType();
            if (midType == 1) {
                deviceLevel = 3;
            } else if (midType == 5) {
                deviceLevel = 4;
            }
        }
        if (!isReady) {
            deviceLevel += 100;
        }
        return deviceLevel;
    }

    /**
     * Splits the devices in still into five lists returned in a fixed order that callers read by
     * position: 0 the isAirList devices other than AirConditionorRFTSd28MXS, 1 minor type 1, 2
     * minor type 5, 3 AirConditionorRFTSd28MXS devices, 4 HomeFreshAirSystem devices. Devices
     * matching no group are dropped, and all five lists are present even when empty.
     */
    public static List<List<DeviceInfo>> getAirGroup(List<DeviceInfo> still) {

        List<DeviceInfo> airList = new ArrayList<>();
        List<DeviceInfo> purifierList = new ArrayList<>();
        List<DeviceInfo> dehumidifierList = new ArrayList<>();

        List<DeviceInfo> commercialAirList = new ArrayList<>();
        //家宽新风
        List<DeviceInfo> homeFreshAirList = new ArrayList<>();

        for (DeviceInfo deviceInfo : still) {
            String typeId = deviceInfo.getTypeId();
            int bigType = DeviceType.getDeviceType(typeId).getMajorType().getId();
            if (isAirList(bigType)) {
                initAirTypeList(deviceInfo, airList, commercialAirList);
            } else if (bigType == 36) {
                // Major type 36 devices are kept only when they are HomeFreshAirSystem instances;
                // others of that type end up in no list.
                if (deviceInfo.getDevice() instanceof HomeFreshAirSystem) {
                    // Alarming devices are inserted at index 0 so they precede non-alarming ones;
                    // since each new alarm goes to the front, alarming devices come out in reverse
                    // input order while the rest keep input order. E.g. input A (alarm), B, C
                    // (alarm) gives C, A, B.
                    if (isDeviceAlarm(deviceInfo)) {
                        homeFreshAirList.add(0, deviceInfo);
                    } else {
                        homeFreshAirList.add(deviceInfo);
                    }
                }
            } else {
                // Minor types other than 1 and 5 fall through both branches, so such devices are
                // dropped.
                int midType = DeviceType.getDeviceType(typeId).getMinorType();
                if (midType == 1) {
                    if (isDeviceAlarm(deviceInfo)) {
                        purifierList.add(0, deviceInfo);
                    } else {
                        purifierList.add(deviceInfo);
                    }
                } else if (midType == 5) {
                    if (isDeviceAlarm(deviceInfo)) {
                        dehumidifierList.add(0, deviceInfo);
                    } else {
                        dehumidifierList.add(deviceInfo);
                    }
                }
            }
        }
        // The add order fixes each group's index in the returned list; changing it changes what
        // callers read at each position.
        List<List<DeviceInfo>> statusList = new ArrayList<>();
        statusList.add(airList);
        statusList.add(purifierList);
        statusList.add(dehumidifierList);
        statusList.add(commercialAirList);
        //家宽新风单独一个列表
        statusList.add(homeFreshAirList);
        return statusList;
    }

    /**
     * Major type ids that share rank 1 in getAirDeviceLevel and are routed through initAirTypeList
     * by getAirGroup.
     */
    private static boolean isAirList(int bigType) {
        return bigType == 2
            || bigType == 3
            || bigType == 13;
    }

    /**
     * Routes an isAirList device: AirConditionorRFTSd28MXS instances go to commercialAirList,
     * every other device to airList, each with the same alarm-first insertion used for the other
     * groups.
     */
    private static void initAirTypeList(DeviceInfo deviceInfo, List<DeviceInfo> airList, List<DeviceInfo> commercialAirList) {
        if (deviceInfo.getDevice() instanceof AirConditionorRFTSd28MXS) {
            if (isDeviceAlarm(deviceInfo)) {
                commercialAirList.add(0, deviceInfo);
            } else {
                commercialAirList.add(deviceInfo);
            }
        } else {//户式
            if (isDeviceAlarm(deviceInfo)) {
                airList.add(0, deviceInfo);
            } else {
                airList.add(deviceInfo);
            }
        }
    }

    /**
     * Returns false for any device whose isReady() is false, before any alarm source is queried.
     * For ready devices the logic-engine check takes precedence over the concrete class, and
     * classes not listed here never report an alarm.
     */
    private static boolean isDeviceAlarm(DeviceInfo deviceInfo) {
        boolean alarm = false;
        UpLegacyDevice upDevice = deviceInfo.getDevice();
        if (!upDevice.isReady()) {
            return alarm;
        }
        // A device supported by the logic engine is judged through LogicDeviceHelper by device id,
        // even when it is also one of the classes below.
        if (LogicEngineChecker.isSupportDevice(deviceInfo)) {
            alarm = LogicDeviceHelper.isAlarm(upDevice.deviceId());
        } else if (upDevice instanceof AirConditionorMachine1) {
            alarm = ((AirConditionorMachine1) upDevice).isAlarm();
        } else if (upDevice instanceof GeneralAirConditionor) {
            alarm = ((GeneralAirConditionor) upDevice).isAlarm();
        } else if (upDevice instanceof AirConditionorRFTSd28MXS) {
            alarm = ((AirConditionorRFTSd28MXS) upDevice).isAlarm();
        } else if (upDevice instanceof HomeFreshAirSystem) {
            alarm = ((HomeFreshAirSystem) upDevice).isAlarm();
        } else if (upDevice instanceof AirPurifierKJF400MFB) {
            alarm = ((AirPurifierKJF400MFB) upDevice).isAlarm();
        } else if (upDevice instanceof DehumidifierDE12A) {
            alarm = ((DehumidifierDE12A) upDevice).isAlarm();
        }
        return alarm;
    }

    /**
     * Linear search returning the first device whose non-empty MAC equals mac, or null when none
     * matches, which includes a null mac or an empty list.
     */
    public static UpLegacyDevice getDeviceByMac(List<DeviceInfo> list, String mac) {
        UpLegacyDevice result = null;
        for (DeviceInfo deviceInfo : list) {
            String deviceMac = deviceInfo.getDevice().getMac();
            if (!TextUtils.isEmpty(deviceMac)) {
                if (deviceMac.equals(mac)) {
                    result = deviceInfo.getDevice();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same search as getDeviceByMac but returns the DeviceInfo and, when nothing matches, falls
     * back to the first element; null comes back only for an empty list.
     */
    public static DeviceInfo getDeviceInfoByMac(List<DeviceInfo> list, String mac) {
        DeviceInfo result = null;
        for (DeviceInfo deviceInfo : list) {
            String deviceMac = deviceInfo.getDevice().getMac();
            if (!TextUtils.isEmpty(deviceMac)) {
                if (deviceMac.equals(mac)) {
                    result = deviceInfo;
                    break;
                }
            }
        }
        if (result == null) {
            if (!list.isEmpty()) {
                result = list.get(0);
            }
        }
        return result;
    }

    /**
     * Index of the first device whose non-empty MAC equals mac. 0 is returned both for a match at
     * position 0 and for no match, so the result indexes a valid entry of any non-empty list but
     * does not tell whether the MAC was found.
     */
    public static int getIndexByMac(List<DeviceInfo> list, String mac) {
        int result = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceInfo = list.get(i);
            String deviceMac = deviceInfo.getDevice().getMac();
            if (!TextUtils.isEmpty(deviceMac)) {
                if (deviceMac.equals(mac)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds a new card from airList in its given order, without the level sort refreshAirCardData
     * applies. For a null or empty list the card comes straight from the SceneAirData constructor
     * with no readings merged. The list itself is stored on the card in every case, null included.
     */
    public static SceneAirData getAirCardData(List<DeviceInfo> airList) {
        SceneAirData sceneAirData;
        if (airList != null && !airList.isEmpty()) {
            sceneAirData = getAirData(airList);
        } else {
            sceneAirData = new SceneAirData();
        }
        sceneAirData.setDeviceInfoList(airList);
        return sceneAirData;
    }

    /**
     * Updates the given card in place and returns the same instance. A non-empty list is first
     * sorted by getAirDeviceLevel so refreshAirData reads ready devices first and, among them,
     * lower-ranked types first; the device list already stored on the card is not replaced.
     */
    public static SceneAirData refreshAirCardData(List<DeviceInfo> airList, SceneAirData sceneAirData) {
        if (airList != null && !airList.isEmpty()) {

            // No scheduler is applied, so the sort and refreshAirData run on the calling thread
            // and finish before this method returns. Errors from the chain are only logged,
            // leaving the card unchanged.
            Observable.fromIterable(airList)
                    .toSortedList((o1, o2) -> {
                        int level1 = getAirDeviceLevel(o1);
                        int level2 = getAirDeviceLevel(o2);
                        return level1 - level2;
                    })
                    .subscribe(new Consumer<List<DeviceInfo>>() {
                                   @Override
                                   public void accept(List<DeviceInfo> deviceInfos) throws Exception {
                                       refreshAirData(deviceInfos, sceneAirData);
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.logger().info("refresh parameter error" + throwable.getMessage());
                                }
                            });
        } else {
            // With no devices every reading and the image level are reset to -1000;
            // getImageResourceId maps -1000 to the default drawable.
            sceneAirData.setImageLevel(-1000);
            sceneAirData.setIndoorCo2(-1000);
            sceneAirData.setIndoorPm25(-1000);
            sceneAirData.setIndoorHumid(-1000);
            sceneAirData.setIndoorTemp(-1000);
        }
        return sceneAirData;
    }

    /**
     * Skips devices not READY, lets getDeviceAirData fill only metrics still without a value, and
     * stops as soon as isAllDataReady sees all four filled. Metrics no ready device supplies stay
     * -1000. E.g. a first ready device reporting temperature 26, humidity 55 and PM2.5 40 leaves
     * co2 at -1000, so the loop goes on to look for a CO2 source.
     */
    private static SceneAirData getAirData(List<DeviceInfo> airList) {
        int temperature = -1000;
        int humidity = -1000;
        int pm25value = -1000;
        int co2 = -1000;

        for (DeviceInfo deviceInfo : airList) {
            UpLegacyDevice upDevice = deviceInfo.getDevice();
            if (upDevice.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
                continue;
            }
            // The current values go in and come back in the order temperature, humidity, PM2.5,
            // CO2; the indices read below must match that order.
            int[] param = getDeviceAirData(deviceInfo, temperature, humidity, pm25value, co2);
            temperature = param[0];
            humidity = param[1];
            pm25value = param[2];
            co2 = param[3];
            boolean result = isAllDataReady(temperature, humidity, pm25value, co2);
            if (result) {
                break;
            }
        }

        Log.logger().info("temp = " + temperature + " humid = " + humidity + " pm2.5 = " + pm25value + " co2 = " + co2);
        SceneAirData sceneAirData = new SceneAirData();
        sceneAirData.setIndoorTemp(temperature);
        sceneAirData.setIndoorHumid(humidity);
        sceneAirData.setIndoorPm25(pm25value);
        sceneAirData.setIndoorCo2(co2);

        // The image level is derived after the readings are final so it reflects the merged
        // values.
        setImageLevel(temperature, humidity, pm25value, co2, sceneAirData);
        return sceneAirData;
    }

    /**
     * Same merge as getAirData, but writes into the caller's card instead of creating one, so
     * fields not set here, such as the device list, keep their previous values.
     */
    private static void refreshAirData(List<DeviceInfo> list, SceneAirData sceneAirData) {
        int temperature = -1000;
        int humidity = -1000;
        int pm25value = -1000;
        int co2 = -1000;

        for (DeviceInfo deviceInfo : list) {
            UpLegacyDevice upDevice = deviceInfo.getDevice();
            if (upDevice.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
                continue;
            }
            int[] param = getDeviceAirData(deviceInfo, temperature, humidity, pm25value, co2);
            temperature = param[0];
            humidity = param[1];
            pm25value = param[2];
            co2 = param[3];
            boolean result = isAllDataReady(temperature, humidity, pm25value, co2);
            if (result) {
                break;
            }
        }

        Log.logger().info("temp = " + temperature + " humid = " + humidity + " pm2.5 = " + pm25value + " co2 = " + co2);

        sceneAirData.setIndoorTemp(temperature);
        sceneAirData.setIndoorHumid(humidity);
        sceneAirData.setIndoorPm25(pm25value);
        sceneAirData.setIndoorCo2(co2);

        setImageLevel(temperature, humidity, pm25value, co2, sceneAirData);
    }

    /**
     * Reads one device's readings by class or through the logic engine and merges each with the
     * value passed in via getRealValue or getRealTemperatureValue, so an already valid value is
     * kept. A branch changes only the metrics it reads: CO2 comes only from HomeFreshAirSystem,
     * AirPurifierKJF400MFB and AirConditionorRFTSd28MXS, and the logic-engine branch reads no CO2.
     * Devices matching no branch return the inputs unchanged.
     */
    private static int[] getDeviceAirData(DeviceInfo deviceInfo, int temperature, int humidity, int pm25value, int co2) {
        UpLegacyDevice upDevice = deviceInfo.getDevice();
        // The logic-engine check comes first, so a supported device is read through attribute
        // values by device id even when it is also one of the classes below; string attributes
        // pass through convertStringToInt, so a missing or unparseable value becomes -1000.
        if (LogicEngineChecker.isSupportDevice(deviceInfo)) {
            temperature = getRealTemperatureValue(temperature,
                    convertStringToInt(
                            LogicDeviceHelper.getAttributeValue(deviceInfo.getDeviceId(), "indoorTemperature")
                    ));
            pm25value = getRealValue(pm25value,
                    convertStringToInt(
                            LogicDeviceHelper.getAttributeValue(deviceInfo.getDeviceId(), "indoorPM2p5Value")
                    ));
            humidity = getRealValue(humidity,
                    convertStringToInt(
                            LogicDeviceHelper.getAttributeValue(deviceInfo.getDeviceId(), "indoorHumidity")
                    ));
        } else if (upDevice instanceof AirConditionorMachine1) {//屏双排
            AirConditionorMachine1 temp = (AirConditionorMachine1) upDevice;
            temperature = getRealTemperatureValue(temperature, temp.getTemperature());
            humidity = getRealValue(humidity, temp.getHumidity());
            pm25value = getRealValue(pm25value, temp.getPm25());
        } else if (upDevice instanceof GeneralAirConditionor) {//通用全直流
            GeneralAirConditionor temp = (GeneralAirConditionor) upDevice;
            temperature = getRealTemperatureValue(temperature, convertStringToInt(temp.getIndoorTemperature()));
            humidity = getRealValue(humidity, temp.getHumidity());
            pm25value = getRealValue(pm25value, temp.getPm25());
        } else if (upDevice instanceof HomeFreshAirSystem) {
            HomeFreshAirSystem temp = (HomeFreshAirSystem) upDevice;
            pm25value = getRealValue(pm25value, temp.getIndoorPm25Value());
            co2 = getRealValue(co2, temp.getIndoorCo2());
            temperature = getRealTemperatureValue(temperature, temp.getIndoorTemperature());
            humidity = getRealValue(humidity, temp.getIndoorHumidity());
        } else if (upDevice instanceof AirPurifierKJF400MFB) {
            AirPurifierKJF400MFB temp = (AirPurifierKJF400MFB) upDevice;
            temperature = getRealTemperatureValue(temperature, convertStringToInt(temp.getTemperature()));
            pm25value = getRealValue(pm25value, convertStringToInt(temp.getPm2dot5()));
            humidity = getRealValue(humidity, convertStringToInt(temp.getHumidity()));
            co2 = getRealValue(co2, convertStringToInt(temp.getCo2()));
        } else if (upDevice instanceof DehumidifierDE12A) {
            DehumidifierDE12A temp = (DehumidifierDE12A) upDevice;
            temperature = getRealTemperatureValue(temperature, temp.getIndoorTemperature());
            humidity = getRealValue(humidity, temp.getIndoorHumidity());
        } else if (upDevice instanceof AirConditionorRFTSd28MXS) {
            AirConditionorRFTSd28MXS temp = (AirConditionorRFTSd28MXS) upDevice;
            temperature = getRealTemperatureValue(temperature, convertStringToInt(temp.getIndoorTemperature()));
            humidity = getRealValue(humidity, temp.getHumidity());
            pm25value = getRealValue(pm25value, temp.getPm25());
            co2 = getRealValue(co2, temp.getCo2());
        }

        return new int[]{temperature, humidity, pm25value, co2};
    }

    /**
     * Chooses the image level from a single metric by priority: PM2.5 if present, else CO2, else
     * humidity, else temperature. E.g. PM2.5 80 with CO2 600 gives getAirPm25Level(80) = 2. When
     * all are -1000, getAirTempLevel(-1000) yields 4, the default image.
     */
    private static void setImageLevel(int temperature, int humidity, int pm25value, int co2, SceneAirData sceneAirData) {
        if (pm25value != -1000) {
            sceneAirData.setImageLevel(getAirPm25Level(pm25value));
        } else if (co2 != -1000) {
            sceneAirData.setImageLevel(getAirCO2Level(co2));
        } else if (humidity != -1000) {
            sceneAirData.setImageLevel(getAirHumidLevel(humidity));
        } else {
            sceneAirData.setImageLevel(getAirTempLevel(temperature));
        }
    }

    //-1000 表示外层无效数据
    private static int getRealValue(int last, int current) {
        // current replaces last only when last is -1000 or 0 and current is not 0; otherwise last
        // is kept. Traces: (-1000, 45) gives 45; (40, 50) keeps 40; (-1000, 0) keeps -1000; (40,
        // 0) keeps 40. So the first non-zero reading wins and 0 counts as no reading.
        boolean validLast = last == -1000 || last == 0 || current == 0 ? false : true;
        return !validLast && current != 0 ? current : last;
    }

    //-1000 表示外层无效数据
    //-64 是高低格雷无效温度
    private static int getRealTemperatureValue(int last, int current) {
        // Temperature variant where 0 is a real reading and -64 is not: current replaces last when
        // last is -1000 or -64 and current is not -64. Traces: (-1000, 23) gives 23; (23, 25)
        // keeps 23; (-1000, -64) keeps -1000; (-1000, 0) gives 0.
        boolean validLast = last == -1000 || last == -64 ? false : true;
        return !validLast && current != -64 ? current : last;
    }

    /**
     * True only when all four metrics hold a value other than -1000; the merge loops use it to
     * stop early.
     */
    private static boolean isAllDataReady(int temperature, int humidity, int pm25value, int co2) {
        if ((temperature != -1000)
                && (humidity != -1000)
                && (pm25value != -1000)
                && (co2 != -1000)) {
            return true;
        }
        return false;
    }

    /**
     * Parses as a float and truncates toward zero, so "23.7" gives 23 and "-0.5" gives 0; null or
     * unparseable input has its exception swallowed and gives -1000, the shared no-value sentinel.
     */
    public static int convertStringToInt(String value) {
        float real = -1000.0F;
        try {
            real = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return (int) real;
    }

    /**
     * Picks from the air_temp_feel string array by band: -1000 gives index 5, above 30 index 4, 28
     * to 30 index 3, 19 to 27 index 2, 5 to 18 index 1, and 4 or below, including -64, index 0.
     * The array must have at least six entries; without a context the placeholder "- -" is
     * returned.
     */
    public static String getAirTempFeelStr(Context context, int temp) {
        if (context == null) {
            return "- -";
        }
        String[] appends = context.getResources().getStringArray(R.array.air_temp_feel);
        String result;
        if (temp == -1000) {
            result = appends[5];
        } else if (temp > 30) {
            result = appends[4];
        } else if (temp > 27) {
            result = appends[3];
        } else if (temp > 18) {
            result = appends[2];
        } else if (temp > 4) {
            result = appends[1];
        } else {
            result = appends[0];
        }
        return result;
    }

    /**
     * Same temperature bands as getAirTempFeelStr, colored symmetrically: 19 to 27 gets level two,
     * the bands just above and below get level three, above 30 or 4 and below get level five, and
     * -1000 gets the default color.
     */
    public static int getAirTempColor(int temp) {
        int color;
        if (temp == -1000) {
            color = R.color.ws_param_level_default;
        } else if (temp > 30) {
            color = R.color.ws_param_level_five;
        } else if (temp > 27) {
            color = R.color.ws_param_level_three;
        } else if (temp > 18) {
            color = R.color.ws_param_level_two;
        } else if (temp > 4) {
            color = R.color.ws_param_level_three;
        } else {
            color = R.color.ws_param_level_five;
        }
        return color;
    }

    /**
     * Humidity bands: 0 or -1000 give index 5, above 70 index 4, 61 to 70 index 3, 46 to 60 index
     * 2, 31 to 45 index 1, and anything else, negatives included, index 0; the array needs six
     * entries.
     */
    public static String getAirHumidFeelStr(Context context, int humid) {
        if (context == null) {
            return "- -";
        }
        String[] appends = context.getResources().getStringArray(R.array.air_humid_feel);

        String result;
        if (humid == 0 || humid == -1000) {
            result = appends[5];
        } else if (humid > 70) {
            result = appends[4];
        } else if (humid > 60) {
            result = appends[3];
        } else if (humid > 45) {
            result = appends[2];
        } else if (humid > 30) {
            result = appends[1];
        } else {
            result = appends[0];
        }
        return result;
    }

    /**
     * Mirrors getAirHumidFeelStr's bands: 46 to 60 is level two, the neighboring bands level
     * three, and above 70 or 30 and below level five.
     */
    public static int getAirHumidColor(int humid) {
        int color;
        if (humid == 0 || humid == -1000) {
            color = R.color.ws_param_level_default;
        } else if (humid > 70) {
            color = R.color.ws_param_level_five;
        } else if (humid > 60) {
            color = R.color.ws_param_level_three;
        } else if (humid > 45) {
            color = R.color.ws_param_level_two;
        } else if (humid > 30) {
            color = R.color.ws_param_level_three;
        } else {
            color = R.color.ws_param_level_five;
        }
        return color;
    }

    /**
     * Seven PM2.5 bands: 0 or -1000 give index 6, thresholds 300, 200, 150, 75 and 35 step down
     * from index 5 to index 1, and the rest gives index 0; e.g. 120 falls in 76 to 150, index 2.
     * The array needs seven entries.
     */
    public static String getAirPm25FeelStr(Context context, int pm25) {
        if (context == null) {
            return "- -";
        }
        String[] appends = context.getResources().getStringArray(R.array.air_pm25_feel);
        String result;
        if (pm25 == 0 || pm25 == -1000) {
            result = appends[6];
        } else if (pm25 > 300) {
            result = appends[5];
        } else if (pm25 > 200) {
            result = appends[4];
        } else if (pm25 > 150) {
            result = appends[3];
        } else if (pm25 > 75) {
            result = appends[2];
        } else if (pm25 > 35) {
            result = appends[1];
        } else {
            result = appends[0];
        }
        return result;
    }

    /**
     * Same thresholds as getAirPm25FeelStr, one color level per band from one (35 and below) to
     * six (above 300).
     */
    public static int getAirPm25Color(int pm25) {
        int color;
        if (pm25 == 0 || pm25 == -1000) {
            color = R.color.ws_param_level_default;
        } else if (pm25 > 300) {
            color = R.color.ws_param_level_six;
        } else if (pm25 > 200) {
            color = R.color.ws_param_level_five;
        } else if (pm25 > 150) {
            color = R.color.ws_param_level_four;
        } else if (pm25 > 75) {
            color = R.color.ws_param_level_three;
        } else if (pm25 > 35) {
            color = R.color.ws_param_level_two;
        } else {
            color = R.color.ws_param_level_one;
        }
        return color;
    }

    /**
     * Unlike the other feel methods, the no-value entry (index 5) is reached by any value of 0 or
     * below, -1000 included; positive values step from index 0 (1 to 500) to index 4 (above 5000).
     */
    public static String getAirCo2FeelStr(Context context, int co2) {
        if (context == null) {
            return "- -";
        }
        String[] appends = context.getResources().getStringArray(R.array.air_co2_feel);
        String result;
        if (co2 > 5000) {
            result = appends[4];
        } else if (co2 > 2000) {
            result = appends[3];
        } else if (co2 > 1000) {
            result = appends[2];
        } else if (co2 > 500) {
            result = appends[1];
        } else if (co2 > 0) {
            result = appends[0];
        } else {
            result = appends[5];
        }
        return result;
    }

    /**
     * CO2 bands map to color levels one, two, three, five and six; no band uses level four, so
     * 1001 to 2000 shows level three.
     */
    public static int getAirCo2Color(int co2) {
        int color;
        if (co2 == 0 || co2 == -1000) {
            color = R.color.ws_param_level_default;
        } else if (co2 > 5000) {
            color = R.color.ws_param_level_six;
        } else if (co2 > 2000) {
            color = R.color.ws_param_level_five;
        } else if (co2 > 1000) {
            color = R.color.ws_param_level_three;
        } else if (co2 > 500) {
            color = R.color.ws_param_level_two;
        } else {
            color = R.color.ws_param_level_one;
        }
        return color;
    }

    /**
     * Image level from PM2.5 for getImageResourceId: 1 to 35 gives 0, 36 to 75 gives 1, 76 to 150
     * gives 2, anything above 150 gives 3, and 0 or below, -1000 included, gives 4.
     */
    public static int getAirPm25Level(int pm25) {
        int result;
        if (pm25 > 150) {
            result = 3;
        } else if (pm25 > 75) {
            result = 2;
        } else if (pm25 > 35) {
            result = 1;
        } else if (pm25 > 0) {
            result = 0;
        } else {
            result = 4;
        }
        return result;
    }

    /**
     * Same shape as getAirPm25Level with thresholds 500, 1000 and 2000; e.g. 1500 gives 2.
     */
    public static int getAirCO2Level(int co2) {
        int result;
        if (co2 > 2000) {
            result = 3;
        } else if (co2 > 1000) {
            result = 2;
        } else if (co2 > 500) {
            result = 1;
        } else if (co2 > 0) {
            result = 0;
        } else {
            result = 4;
        }
        return result;
    }

    /**
     * Symmetric around 46 to 60 (level 0): 31 to 45 and 61 to 70 give 1, 1 to 30 and above 70 give
     * 3, and 0 or below gives 4. Level 2 never occurs.
     */
    public static int getAirHumidLevel(int humid) {
        int result;
        if (humid > 70) {
            result = 3;
        } else if (humid > 60) {
            result = 1;
        } else if (humid > 45) {
            result = 0;
        } else if (humid > 30) {
            result = 1;
        } else if (humid > 0) {
            result = 3;
        } else {
            result = 4;
        }
        return result;
    }

    /**
     * 19 to 27 gives 0, 5 to 18 and 28 to 30 give 1, above 30 and 4 or below give 3, and only
     * -1000 gives 4. Unlike the other level methods, 0 and other non-positive values count as real
     * readings, so -64 maps to 3.
     */
    public static int getAirTempLevel(int temp) {
        int result;
        if (temp == -1000) {
            result = 4;
        } else if (temp > 30) {
            result = 3;
        } else if (temp > 27) {
            result = 1;
        } else if (temp > 18) {
            result = 0;
        } else if (temp > 4) {
            result = 1;
        } else {
            result = 3;
        }
        return result;
    }

    /**
     * Levels 0 to 3 select graded images; any other value, including 4 and -1000, selects the
     * default image.
     */
    public static int getImageResourceId(int level) {
        int resId;
        switch (level) {
            case 0:
                resId = R.drawable.intelligent_air_excellent;
                break;
            case 1:
                resId = R.drawable.intelligent_air_good;
                break;
            case 2:
                resId = R.drawable.intelligent_air_mid;
                break;
            case 3:
                resId = R.drawable.intelligent_air_bad;
                break;
            default:
                resId = R.drawable.intelligent_air_default;
        }
        return resId;
    }

    /**
     * position selects the metric in the order temperature, humidity, PM2.5, CO2, the same order
     * as getDeviceAirData's array; any other position returns "- -".
     */
    public static String getAirGrade(Context context, int position, int value) {
        String title = "- -";
        switch (position) {
            case 0:
                title = getAirTempFeelStr(context, value);
                break;
            case 1:
                title = getAirHumidFeelStr(context, value);
                break;
            case 2:
                title = getAirPm25FeelStr(context, value);
                break;
            case 3:
                title = getAirCo2FeelStr(context, value);
                break;
        }
        return title;
    }

    /**
     * Same position order as getAirGrade; for a position outside 0 to 3 the temperature color
     * computed first is returned.
     */
    public static int getAirColor(int position, int value) {
        int color = getAirTempColor(value);
        switch (position) {
            case 0:
                color = getAirTempColor(value);
                break;
            case 1:
                color = getAirHumidColor(value);
                break;
            case 2:
                color = getAirPm25Color(value);
                break;
            case 3:
                color = getAirCo2Color(value);
                break;
        }
        return color;
    }

    /**
     * status must be non-null, since a switch on a null enum throws NullPointerException. RUNNING
     * and STANDBY both show as normal, and every status not listed becomes UNLINKED.
     */
    public static DeviceStatusBubbleLayout.Status getDeviceStatus(UpDeviceStatus status) {
        DeviceStatusBubbleLayout.Status deviceStatus;
        switch (status) {
            case RUNNING:
            case STANDBY:
                deviceStatus = DeviceStatusBubbleLayout.Status.NORMAL;
                break;
            case ALARM:
                deviceStatus = DeviceStatusBubbleLayout.Status.WARNING;
                break;
            case OFFLINE:
                deviceStatus = DeviceStatusBubbleLayout.Status.OFFLINE;
                break;
            default:
                deviceStatus = DeviceStatusBubbleLayout.Status.UNLINKED;
                break;
        }
        return deviceStatus;
    }

    /**
     * Text counterpart of getDeviceStatus with the same grouping; it needs a non-null context, as
     * it calls getString with no placeholder fallback.
     */
    public static String getDeviceStatusText(Context context, UpDeviceStatus status) {
        String statusText;
        switch (status) {
            case RUNNING:
            case STANDBY:
                statusText = context.getString(R.string.online);
                break;
            case ALARM:
                statusText = context.getString(R.string.warning);
                break;
            case OFFLINE:
                statusText = context.getString(R.string.offline);
                break;
            default:
                statusText = context.getString(R.string.unconnected);
                break;
        }
        return statusText;
    }

    /**
     * With an empty selectedMac the first device is returned, so deviceList must not be empty.
     * Otherwise returns the device whose MAC equals selectedMac, or null, with no fallback to the
     * first device as in getDeviceInfoByMac; each visited device's MAC is dereferenced, so it must
     * be non-null.
     */
    private static DeviceInfo getSelectedDeviceInfo(String selectedMac, List<DeviceInfo> deviceList) {
        if (TextUtils.isEmpty(selectedMac)) {
            return deviceList.get(0);
        }
        Iterator<DeviceInfo> iterator = deviceList.iterator();
        while (iterator.hasNext()) {
            DeviceInfo deviceInfo = iterator.next();
            if (deviceInfo.getDevice().getMac().equals(selectedMac)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * When Utils.isEmptyList(deviceList) is true or no device matches selectedMac, the record
     * keeps alarm false and no device set. Otherwise it stores the selected device and flags it
     * with isDeviceAlarm, which is false for any device not ready.
     */
    public static AlarmDevice getAlarmDevice(String selectedMac, List<DeviceInfo> deviceList) {
        AlarmDevice alarmDevice = new AlarmDevice();
        // Must run before getSelectedDeviceInfo, which reads element 0 when selectedMac is empty.
        if (Utils.isEmptyList(deviceList)) {
            alarmDevice.setAlarm(false);
            return alarmDevice;
        }
        DeviceInfo selectedDeviceInfo = getSelectedDeviceInfo(selectedMac, deviceList);
        if (selectedDeviceInfo == null) {
            alarmDevice.setAlarm(false);
            return alarmDevice;
        }
        boolean isAlarm = isDeviceAlarm(selectedDeviceInfo);
        alarmDevice.setAlarm(isAlarm);
        alarmDevice.setUpDevice(selectedDeviceInfo.getDevice());
        return alarmDevice;
    }
}
