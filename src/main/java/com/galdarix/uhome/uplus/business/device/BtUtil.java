/*
 * Static helpers with no shared state for the Bluetooth health and wristband features. They cover
 * lookup tables between third-party ids, advertised names and type ids, and grading of blood
 * pressure readings. Others shorten record dates and times or look up glucometer status text in
 * resource arrays. The rest check the adapter and decide whether the wristband control applies to
 * an air conditioner, which reads the current user's devices and the saved default-device
 * preference.
 */
package com.galdarix.uhome.uplus.business.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BtUtil {
    public static final String EXTRA_BIND_DEVICE_THIRD_ID = "bind_device_third_id";
    public static final String EXTRA_SUBSCRIBE_RESULT = "subscribe_result";
    public static final String EXTRA_THIRD_SDK_ID = "third_sdk_id";
    public static final String EXTRA_FOUND_DEVICE_LIST = "btList";
    public static final String KEY_BONG_WRISTBAND_LAST_CONTROL_DEVICE = "bong_wd_last_ctl_device";
    
    public static final int SEARCH_TIME = 30;
    public static final int AUTO_SCAN_TIME = 5;
    private static final String TAG = "btutil";

    /**
     * Case-insensitive exact lookup; any id not in the table, null included, yields an empty
     * string rather than null.
     */
    public static String thirdIdToTypeId(String thirdId) {
        if ("0003-WNKLU9IX8B".equalsIgnoreCase(thirdId))
            return "110872441850c110150100000000000000000000000000000000000000000000";
        if ("0002-EHO4TPPAJ3".equalsIgnoreCase(thirdId))
            return "110051c614700510150200000000000000000000000000000000000000000000";
        if ("0001-BDQ8B9OAGA".equalsIgnoreCase(thirdId))
            return "110C20071422071C150100000000000000000000000000000000000000000000";
        if ("0012-GREVWE3GBF".equalsIgnoreCase(thirdId))
            return "110401070890C720150700000000000000000000000000000000000000000000";
        if ("0011-TDHSL6X3HS".equalsIgnoreCase(thirdId))
            return "110071030890c304150600000000000000000000000000000000000000000000";
        return "";
    }

    /**
     * Inverse of thirdIdToTypeId over the same five pairs, so converting a listed id there and
     * back returns it in the table's letter case.
     */
    public static String typeIdToThirdId(String typeId) {
        if ("110872441850c110150100000000000000000000000000000000000000000000".equalsIgnoreCase(typeId))
            return "0003-WNKLU9IX8B";
        if ("110051c614700510150200000000000000000000000000000000000000000000".equalsIgnoreCase(typeId))
            return "0002-EHO4TPPAJ3";
        if ("110C20071422071C150100000000000000000000000000000000000000000000".equalsIgnoreCase(typeId))
            return "0001-BDQ8B9OAGA";
        if ("110401070890C720150700000000000000000000000000000000000000000000".equalsIgnoreCase(typeId))
            return "0012-GREVWE3GBF";
        if ("110071030890c304150600000000000000000000000000000000000000000000".equalsIgnoreCase(typeId))
            return "0011-TDHSL6X3HS";
        return "";
    }

    /**
     * Only four names are known, and each result is also a key of typeIdToThirdId; anything else
     * gives an empty string.
     */
    public static String nameToTypeId(String name) {
        if ("RyFit".equalsIgnoreCase(name))
            return "110051c614700510150200000000000000000000000000000000000000000000";
        if ("eBlood-Pressure".equalsIgnoreCase(name))
            return "110872441850c110150100000000000000000000000000000000000000000000";
        if ("BJYC-5D-8B B4".equalsIgnoreCase(name))
            return "110401070890C720150700000000000000000000000000000000000000000000";
        if ("bongX".equalsIgnoreCase(name))
            return "110071030890c304150600000000000000000000000000000000000000000000";
        return "";
    }

    //1表示偏低   0表示正常   2表示紧张  3表示确认 4高危
    public static int splitBlood(float fh, float fb) {
        //收缩压
        int levelh = 0;
        // Systolic grade: 0 means no reading (-1), under 90 is 1, under 140 is 0, under 160 is 2,
        // under 180 is 3, and 180 or more is 4.
        if (fh == 0)
            levelh = -1;
        else if (fh < 90)
            levelh = 1;
        else if (fh < 140)
            levelh = 0;
        else if (fh < 160)
            levelh = 2;
        else if (fh < 180)
            levelh = 3;
        else
            levelh = 4;
        //舒张压
        int levelb = 0;
        // Diastolic uses the same grades with limits 60, 90, 100 and 110.
        if (fb == 0)
            levelb = -1;
        else if (fb < 60)
            levelb = 1;
        else if (fb < 90)
            levelb = 0;
        else if (fb < 100)
            levelb = 2;
        else if (fb < 110)
            levelb = 3;
        else
            levelb = 4;
        // Combines the grades by the larger number: if either reading is missing the result is -1.
        // Example: 150/85 gives 2 and 0, so 2 is returned, while 85/95 gives 1 and 2, so 2 is
        // returned.
        if (levelb != -1) {
            if (levelh == -1) {
                levelb = levelh;
            } else if (levelh >= levelb) {
                levelb = levelh;
            }
        }
        return levelb;
    }

    public static int getGlucoseLevel(float glucoseValue) {
        return 0;
    }

    /**
     * Expects yyyy-MM-dd. Another year is shown with dots, another month of this year as
     * month.day, today and yesterday as localized words, and other days of this month with dots.
     * Yesterday is found only within the same month: day 05 against today's 06 qualifies.
     */
    public static String getRecordDate(Context mContext, String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String nowdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[] nowDates = nowdate.split("-");
        String[] dates = date.split("-");
        // Input without exactly two dashes is returned with its dashes turned into dots.
        if(nowDates.length != 3 || dates.length != 3) {
            return date.replace("-", ".");
        }
        if (!(nowDates[0].equals(dates[0]))) {
            return date.replace("-", ".");
        }
        if (!(nowDates[1].equals(dates[1]))) {
            return dates[1] + "." + dates[2];
        }
        if (nowDates[2].equals(dates[2])) {
            return mContext.getString(R.string.third_tonometer_today);
        }
        int day = Integer.parseInt(dates[2]);
        int nowDay = Integer.parseInt(nowDates[2]);
        if((nowDay - day) == 1) {
            return mContext.getString(R.string.third_tonometer_yestoday);
        }

        return date.replace("-", ".");
    }

    /**
     * Cuts at the last colon, so 08:30:15 becomes 08:30; a non-empty string with no colon makes
     * substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public static String getRecordTime(String time) {
        return TextUtils.isEmpty(time) ? "" : time.substring(0, time.lastIndexOf(":"));
    }

    /**
     * The two resource arrays are parallel: the position of the status code in the value array
     * picks the text in the label array, and a code not found returns the literal fallback.
     */
    public static String getGlucoseMeasureStatus(Context context, int status) {
        String[] measureStatusList = context.getResources().getStringArray(R.array.glucometer_measure_status);
        String[] measureStatusValueList = context.getResources().getStringArray(R.array.glucometer_measure_status_value);
        int index = -1;
        for (int i = 0; i < measureStatusValueList.length; i++) {
            if (measureStatusValueList[i].equalsIgnoreCase(String.valueOf(status))) {
                index = i;
                break;
            }
        }
        if (measureStatusList.length < index || index == -1) {
            return "Unkown";
        }
        return measureStatusList[index];
    }

    /**
     * check bluetooth support and status
     */
    public static boolean isBluetooth(Context context) {
        // Returns false both when Bluetooth is unsupported, after creating an MToast with the
        // not-supported message, and when the adapter is switched off.
        boolean flag = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            new MToast(context, context.getString(R.string.device_not_support_bluetooth));
        } else {
            flag = adapter.isEnabled();
        }
        return flag;
    }

    /**
     * First requires a device whose type id is the one nameToTypeId gives for bongX to be bound to
     * the current user. If the saved default MAC matches one of the user's devices, only that MAC
     * qualifies. Otherwise only the first air conditioner in the list does.
     */
    public static boolean isShowBongWristband(Context context,String airConditionMac){
    	boolean isBandBong = false;
    	boolean isExist = false;
        DeviceManager deviceManager = UserManager.getInstance(context).getCurrentUser().getDeviceManager();
        String lastControlMac = PreferencesUtils.getString(context, "wristband_aircondition_default");
        List<UpLegacyDevice> upDeviceList = deviceManager.getDeviceList();
        List<UpLegacyDevice> airList = deviceManager.getAirConditionerList();
        // One pass sets both flags; MAC comparisons ignore case.
        for(UpLegacyDevice updev : upDeviceList){
        	if(updev.getTypeId().equalsIgnoreCase("110071030890c304150600000000000000000000000000000000000000000000"))
        		isBandBong = true;
        	if (!TextUtils.isEmpty(lastControlMac) && lastControlMac.equalsIgnoreCase(updev.getCloudDevice().getMac())) 
        		isExist = true;	
        }
        Log.d(TAG, "is bong banded="+isBandBong+"isExist"+isExist);
        if(!isBandBong) {
        	return false;
        }else {
			 if(!TextUtils.isEmpty(lastControlMac) && isExist){
				 if(lastControlMac.equalsIgnoreCase(airConditionMac)){
	        		return true;	
	        	 }
			 }else {
				 if(airList != null && !airList.isEmpty() && airConditionMac.equalsIgnoreCase(airList.get(0).getCloudDevice().getMac())){
					 return true;
				 }
			 }
			 return false;
        }
    }
}
