/*
 * Static helpers for third-party Bluetooth devices. One group holds fixed lookup tables between
 * third-party ids, device names and type ids. Other helpers grade a blood-pressure pair into a
 * level and format record dates and times for display. One maps a glucometer status code to a
 * display name through string-array resources. The last decides whether the wristband feature
 * shows for a given air conditioner, using the cached device list and a stored preference.
 */
package com.galdarix.uhome.uplus.device.util;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.R;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDThirdTonometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 关于bt的消息工具类
 */
public class BtUtil {

    private static final String TAG = "btutil";
    public static final String EXTRA_SUBSCRIBE_RESULT = "subscribe_result";
    public static final String EXTRA_THIRD_SDK_ID = "third_sdk_id";
    public static final String EXTRA_BIND_DEVICE_THIRD_ID = "bind_device_third_id";
    public static final String EXTRA_FOUND_DEVICE_LIST = "btList";
    public static final int SEARCH_TIME = 30;
    public static final int AUTO_SCAN_TIME = 5;

    public static final String KEY_BONG_WRISTBAND_LAST_CONTROL_DEVICE = "bong_wd_last_ctl_device";

    /**
     * thidId转换
     * @param thirdDeviceId id
     * @return type id
     */
    public static String thirdIdToTypeId(String thirdDeviceId) {
        // Five fixed pairs, compared ignoring case; an unknown or null id returns an empty string,
        // because equalsIgnoreCase(null) is false. typeIdToThirdId holds the same five pairs in
        // reverse.
        if ("0003-WNKLU9IX8B".equalsIgnoreCase(thirdDeviceId)) {
            return "110872441850c110150100000000000000000000000000000000000000000000";
        } else if ("0002-EHO4TPPAJ3".equalsIgnoreCase(thirdDeviceId)) {
            return "110051c614700510150200000000000000000000000000000000000000000000";

        } else if ("0001-BDQ8B9OAGA".equalsIgnoreCase(thirdDeviceId)) {
            return "110C20071422071C150100000000000000000000000000000000000000000000";
        } else if ("0012-GREVWE3GBF".equalsIgnoreCase(thirdDeviceId)) {
            return "110401070890C720150700000000000000000000000000000000000000000000";
        } else if ("0011-TDHSL6X3HS".equalsIgnoreCase(thirdDeviceId)) {
            return "110071030890c304150600000000000000000000000000000000000000000000";
        }
        return
             "";
    }

    /**
     * type id转换
     *
     * @param typid type id
     * @return id
     */
    public static String typeIdToThirdId(String typid) {
        if ("110872441850c110150100000000000000000000000000000000000000000000".equalsIgnoreCase(typid)) {
            return "0003-WNKLU9IX8B";
        } else if ("110051c614700510150200000000000000000000000000000000000000000000".equalsIgnoreCase(typid)) {
            return "0002-EHO4TPPAJ3";

        } else if ("110C20071422071C150100000000000000000000000000000000000000000000".equalsIgnoreCase(typid)) {
            return "0001-BDQ8B9OAGA";

        } else if ("110401070890C720150700000000000000000000000000000000000000000000".equalsIgnoreCase(typid)) {
            return "0012-GREVWE3GBF";
        } else if ("110071030890c304150600000000000000000000000000000000000000000000".equalsIgnoreCase(typid)) {
            return "0011-TDHSL6X3HS";
        }
        return
             "";
    }

    /**
     * 类型名称转换
     * @param mDeviceName 类型名称
     * @return type id
     */
    public static String nameToTypeId(String mDeviceName) {
        // Covers four names, each mapped to one of the type ids used by thirdIdToTypeId; the fifth
        // type id has no name here. Unknown or null names return an empty string.
        if ("RyFit".equalsIgnoreCase(mDeviceName)) {
            return "110051c614700510150200000000000000000000000000000000000000000000";
        } else if ("eBlood-Pressure".equalsIgnoreCase(mDeviceName)) {
            return "110872441850c110150100000000000000000000000000000000000000000000";
        } else if ("BJYC-5D-8B B4".equalsIgnoreCase(mDeviceName)) {
            return "110401070890C720150700000000000000000000000000000000000000000000";
        } else if ("bongX".equalsIgnoreCase(mDeviceName)) {
            return "110071030890c304150600000000000000000000000000000000000000000000";
        }
        return
                 "";
    }

    /**
     * 高低血压值转换
     * @param fh 高血压值
     * @param fb 低血压值
     * @return 体征有效性
     */
    public static int splitBlood(float fh,float fb){
        // Grades the high value: 0 gives -1, below 90 gives level 1, below 140 normal (0), below
        // 160 level 2, below 180 level 3, and 180 or more gives 4. Negative values fall in the
        // below-90 band.
        int levelh = 0;
        if(fh == 0){
            levelh = -1;
        }else if(fh < 90){
            levelh = HDThirdTonometer.BLOOD_LEVEL_1;
        }else if(fh<140){
            levelh = HDThirdTonometer.BLOOD_LEVEL_NORMAL;
        }else if(fh<160){
            levelh = HDThirdTonometer.BLOOD_LEVEL_2;
        }else if(fh<180){
            levelh = HDThirdTonometer.BLOOD_LEVEL_3;
        }else{
            levelh = 4;
        }

        // Grades the low value on its own scale: 0 gives -1, below 60 gives 1, below 90 gives 0,
        // below 100 gives 2, below 110 gives 3, otherwise 4.
        int levelb = 0;
        if(fb == 0){
            levelb = -1;
        }else if(fb<60){
            levelb = HDThirdTonometer.BLOOD_LEVEL_1;
        }else if(fb<90){
            levelb = HDThirdTonometer.BLOOD_LEVEL_NORMAL;
        }else if(fb<100){
            levelb = HDThirdTonometer.BLOOD_LEVEL_2;
        }else if(fb<110){
            levelb = HDThirdTonometer.BLOOD_LEVEL_3;
        }else{
            levelb = 4;
        }
        // If either value was 0 the result is -1; otherwise the higher of the two grades wins.
        // Example: 150 and 85 grade as 2 and 0, giving 2; 120 and 105 grade as 0 and 3, giving 3.
        if(levelb != -1){
            if(levelh == -1){
                levelb = levelh;
            }else if(levelh >= levelb){
                levelb = levelh;
            }
        }
        return levelb;
    }

    public static int getGlucoseLevel(float glucose) {
        int level = 0;
        return level;
    }

    /**
     * 获取记录日期显示
     * @param context 上下文
     * @param dateStr 日期字符串(yyyy-MM-dd)
     * @return (yyyy.MM.dd)
     */
    public static String getRecordDate(Context context, String dateStr) {
        if(TextUtils.isEmpty(dateStr)){
            return  "";
        }
        // Today's date uses the device's default time zone, and both dates are compared part by
        // part as strings.
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[] nowArray = now.split("-");
        String[] itemArray = dateStr.split("-");

        if(nowArray.length != 3 || itemArray.length != 3){
            return  dateStr.replace("-",".");
        }

        // Different year gives the full date with dots, and a different month in the same year
        // gives "MM.dd". Yesterday is therefore only recognised within the same month; the last
        // day of the previous month shows as "MM.dd".
        if(!nowArray[0].equals(itemArray[0])){
            return dateStr.replace("-",".");
        }
        if(!nowArray[1].equals(itemArray[1])){
            return  itemArray[1] + "." + itemArray[2];
        }

        if (nowArray[2].equals(itemArray[2])) {
            return context.getString(R.string.third_tonometer_today);
        }

        // The day part must be numeric here or parseInt throws. Example: today's day 12 and the
        // record's day 11 give the yesterday string, while day 10 gives the full dotted date.
        int itemDay = Integer.parseInt(itemArray[2]);
        int nowDay = Integer.parseInt(nowArray[2]);

        if (nowDay - itemDay == 1) {
            return context.getString(R.string.third_tonometer_yestoday);
        } else {
            return  dateStr.replace("-",".");
        }
    }

    /**
     * 获取记录时间显示
     * @param dateStr 时间字符串
     * @return 例：15:33
     */
    public static String getRecordTime (String dateStr){

        if(TextUtils.isEmpty(dateStr)){
            return "";
        }

        // Cuts at the last colon, so "15:33:20" becomes "15:33"; the string must contain a colon,
        // since substring(0, -1) throws.
        int index = dateStr.lastIndexOf(":");
        return dateStr.substring(0,index);
    }

    /**
     * 血糖测量状态获取
     * @param context 上下文
     * @param status 状态
     * @return 状态名
     */
    public static String getGlucoseMeasureStatus(Context context,int status){
        // The two resource arrays are read as index-aligned: the status is matched as text against
        // the value array, and the name at the same index is returned. An unmatched status returns
        // "Unkown".
        String[] nameList = context.getResources().getStringArray(R.array.glucometer_measure_status);
        String[] valueList = context.getResources().getStringArray(R.array.glucometer_measure_status_value);

        int pos = -1;
        for(int i = 0;i<valueList.length;i++){
            if(valueList[i].equalsIgnoreCase(String.valueOf(status))){
                pos = i;
                break;
            }
        }
        if(nameList.length >= pos && pos != -1){
            return nameList[pos];
        }
        return "Unkown";
    }

    /**
     * 是否显示手表功能的标志
     * @param context 上下文
     * @return true显示 false 不显示
     */
    public static boolean isShowBongWristband(Context context, String airConditionerDeviceId) {
        // Returns false unless the cached list holds a device with the wristband type id. If the
        // stored default air conditioner id is empty or not in the cache, it shows only for the
        // first device from getAirConditionerList. Otherwise it shows only for the stored device.
        boolean isBindBong = false;
        boolean isLastControlExist = false;

        final String bongId = "110071030890c304150600000000000000000000000000000000000000000000";
        String lastControlDeviceId = UpPreference.getInstance("MAIN").getString("wristband_aircondition_default");
        // blockingSingle blocks the calling thread until the use case emits its list; the filter
        // accepts every device.
        List<DeviceInfo> list = DeviceInjection.provideGetCachedDeviceList().executeUseCase((DeviceInfoFilter) deviceInfo -> true).blockingSingle();

        for (DeviceInfo info : list) {
            if (info.getTypeId() != null) {
                if (info.getTypeId().equalsIgnoreCase(bongId)) {
                    isBindBong = true;
                }

                // The stored id is only checked against devices whose type id is non-null.
                if (!TextUtils.isEmpty(lastControlDeviceId) && lastControlDeviceId.equalsIgnoreCase(info.getDeviceId())) {
                    isLastControlExist = true;
                }
            }
        }

        Log.logger().debug(TAG, "is bong banded=" + isBindBong + "isExist" + isLastControlExist);
        if (!isBindBong) {
            return false;
        }

        if (TextUtils.isEmpty(lastControlDeviceId) || !isLastControlExist) {
            List<DeviceInfo> acDeviceInfoList = getAirConditionerList();
            // airConditionerDeviceId must be non-null on this branch whenever an air conditioner
            // exists, since equalsIgnoreCase is called on it.
            if (!acDeviceInfoList.isEmpty() && airConditionerDeviceId.equalsIgnoreCase(acDeviceInfoList.get(0).getDeviceId())) {
                return true;
            }
        } else if (lastControlDeviceId.equalsIgnoreCase(airConditionerDeviceId)) {
            return true;
        }

        return false;
    }

    /**
     * 获取空调设备列表
     *
     * @return 空调设备列表
     */
    private static List<DeviceInfo> getAirConditionerList() {
        // Accepts exactly two type ids with case-sensitive equals, unlike the case-insensitive
        // wristband check above.
        final DeviceInfoFilter airConditionerFilter = deviceInfo -> "00000000000000008080000000041410".equals(deviceInfo.getTypeId()) || "0000000000000000c040000000041410".equals(deviceInfo.getTypeId());
        List<DeviceInfo> deviceInfoList = DeviceInjection.getInstance().provideGetCachedDeviceList().executeUseCase(airConditionerFilter).blockingSingle();
        return deviceInfoList;
    }

}
