/*
 * Maps device type identifier strings to integer type codes and to pairs of location labels. It
 * builds bind-request objects from manually entered device data. It also checks the current user's
 * device list for matching barcodes, names, type ids and class2 values. Every device-list lookup
 * goes through UserManager.getInstance(context).getCurrentUser().getDeviceManager(), so these
 * checks expect a current user to be set. setCurrentDeviceLoc combines getDeviceLocByTypeId with
 * the private type and class2 scans to pick one of two labels, while isBelongAirDevice reuses
 * getTypeFromIdentifier's codes for checkDeviceTheme. saveTempData is one process-wide static slot
 * shared by every caller.
 */
package com.galdarix.uhome.uplus.business.device;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceBindRequestData;
import com.galdarix.uhome.uplus.data.DeviceNormalBindReqData;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, so the only state is the public static saveTempData field, and every
 * caller in the process sees the same value.
 */
public class DeviceUtil {

    /**
     * Holds one DevManaulTypeInfo between calls; it is a plain unsynchronized static, so the most
     * recent assignment wins and the value stays until it is overwritten or the process ends.
     */
    public static DevManaulTypeInfo saveTempData;
    public static final int CLICK_MIN_MILLISECOND = 1000;
    /**
     * Each identifier in this array also has its own branch in getTypeFromIdentifier and in
     * getDeviceLocByTypeId, so listing an identifier here does not by itself change the code or
     * labels those methods return.
     */
    public static final String[] TYPEIDS_WIFI_NET_MACHINE = new String[]{
            "111c12002400081005010021800083410000fc00000000000000000000000000",
            "111c120024000810050100218000884100000000000000000000000000000000",
            "201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540",
            "111c12002400081005010021800088420000e400000000000000000000000000",
            "111c12002400081005010021800088420000a400000000000000000000000000",
            "111c12002400081005010021800088410000d500000000000000000000000000",
            "201c12002400081005010021800088470000bc00000000000000000000000040"};
    /**
     * As with the array above, every entry here also has an explicit branch in both
     * getTypeFromIdentifier and getDeviceLocByTypeId.
     */
    public static final String[] TYPEIDS_WIFI_SOFT_MACHINE = new String[]{
            "111c120024000810040100318000960000000000000000000000000000000000",
            "111c12002400081005010021800111000000e400000000000000000000000000",
            "111c12002400081005010021800111000000a400000000000000000000000000",
            "111c120024000810040100318000994200000000000000000000000000000000",
            "111c120024000810040100318000994200000001000000000000000000000000",
            "111c120024000810050100218001130000000400000000000000000000000000",
            "111c120024000810050200218001134600005500000000000000000000000000",
            "111c120024000810050100218001134100004400000000000000000000000000",
            "111c12002400081005010021800080000000e400000000000000000000000000",
            "111c12002400081005010021800080000000fc00000000000000000000000000"};
    public static final int DEFAULT_INT_VALUE = -1;

    /**
     * 根据设备类型标识获取设备类型编号，未知类型返回0
     */
    public static int getTypeFromIdentifier(String identifier) {
        // Zero is both the starting value and the answer for a null, empty or unrecognized
        // identifier, so a caller cannot tell those cases apart from the few identifiers that
        // explicitly map to 0 below.
        int result = 0;
        // Branches are tried top to bottom and the first hit wins; moving a substring branch below
        // an exact-match branch whose identifier contains that substring would change which code
        // is returned.
        if (!TextUtils.isEmpty(identifier)) {
            // Most branches compare the whole identifier with equalsIgnoreCase, so an identifier
            // that differs only in letter case maps to the same code.
            if ("101c120024000810140d00118003940000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 2;
            } else if (identifier.contains("111c12002400081021010000005a4e4b32303134303931313031000000000000")
                    || identifier.contains("111c120024000810210105400002530000000000000000000000000000000000")
                    || identifier.contains("111c120024000810210105400002750000000000000000000000000000000000")) {
                result = 4;
            } else if (identifier.contains("00000000000000008080000000041410") || identifier.contains("0000000000000000c040000000041410")) {
                result = 1;
            } else if ("111c120024000810330200118999990000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 3;
            } else if ("111c120024000810010100618002454100000000000061800246000000000000".equalsIgnoreCase(identifier)) {
                result = 5;
            } else if ("111c120024000810010200618001184200000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 23;
            } else if ("111c120024000810090302318001030000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 16;
            } else if ("111c1200240008100b0402440000660000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 9;
            } else if ("111c1200240008100b0102440001070000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 25;
            } else if ("111c1200240008101d0102208006020000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 17;
            } else if ("201c10c7141202101d011477e5d7bb28db5077299d1355c8f037bdf28a8f2f40".equalsIgnoreCase(identifier)) {
                result = 102;
            } else if ("111c120024000810180400418002480000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 8;
            } else if ("111c120024000810180300418002484100000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 41;
            } else if ("111c120024000810060500418001840000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 22;
            } else if ("111c120024000810080300718000674200000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 18;
            } else if ("101c120024000810200100418002490000000000000000000000000000000000".equalsIgnoreCase(identifier)
                    || "111c120024000810200100418002624200000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 19;
            } else if ("110872441850c110150100000000000000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 4097;
            } else if ("110051c614700510150200000000000000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 4098;
            } else if ("110401070890C720150700000000000000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 4099;
            } else if ("110071030890c304150600000000000000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 4100;
            } else if ("110c124524100014150100000000000000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 4101;
            } else if ("haierRouter".equalsIgnoreCase(identifier)) {
                result = 589825;
            } else if ("101c1200240008101f0100418002570000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 20;
            } else if ("111c1200240008101f0200418002065300000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 34;
            } else if ("ablecloud0002360000000302".equalsIgnoreCase(identifier)) {
                result = 21;
            } else if ("1100710304824314141000000000000000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 24;
            } else if ("111c12002400081005010021800083410000fc00000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 7;
            } else if ("111c12002400081005010021800111000000a400000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 39;
            } else if ("111c12002400081005010021800080000000e400000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 256;
            } else if ("111c12002400081005010021800111000000e400000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 113;
            } else if ("201c12002400081005010021800088470000bc00000000000000000000000040".equalsIgnoreCase(identifier)) {
                result = 0;
            } else if ("111c12002400081005010021800088470000c400000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 0;
            } else if ("111c120024000810040100318000960000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 32;
            } else if ("111c120024000810050100218000884100000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 35;
            } else if ("111c120024000810050200218001134600005500000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 72;
            } else if ("111c12002400081005010021800088410000d500000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 73;
            } else if ("111c12002400081005010021800088420000a400000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 67;
            } else if ("111c120024000810050100218001130000000400000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 70;
            } else if ("111c120024000810050100218001134100004400000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 69;
            } else if ("111c12002400081005010021800088420000e400000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 71;
            } else if ("111c120024000810060200418003270000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 33;
            } else if ("111c120024000810060500418002630000000000000000000000000000000000".equalsIgnoreCase(identifier) || "111c120024000810061500418002634100000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 49;
            } else if ("111c120024000810060200418003400000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 50;
            } else if ("200861051c40850406126c980724293ce505f0aa702d265bc53e35b12031e640".equalsIgnoreCase(identifier)) {
                result = 51;
            } else if ("111c120024000810061200418003720000000000000000000000000000000000".equalsIgnoreCase(identifier)
                    || "111c120024000810060100418003320000000000000000000000000000000000".equals(identifier)) {
                result = 52;
            } else if ("111c120024000810080100718000850000000000010074090928000000000100".equalsIgnoreCase(identifier)) {
                result = 36;
            } else if ("101c1200240008101e0502908000420000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 37;
            } else if ("201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0".equalsIgnoreCase(identifier)) {
                result = 259;
            } else if ("111c120024000810010100618003474600000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 1112;
            } else if ("201c10c7141202101d810243deb309221ae4c13ec810c57c3f0972581ab0ff40".equalsIgnoreCase(identifier)) {
                result = 40;
            } else if ("111c908524614084141200000000000000000000000000000000000000000000".equals(identifier)) {
                result = 65;
            } else if ("111c120024000810040100318000994200000001000000000000000000000000".equals(identifier) ||
                    "111c120024000810040100318000994200000000000000000000000000000000".equals(identifier)) {
                result = 66;
            } else if ("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540".equals(identifier)) {
                result = 64;
            } else if ("201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840".equals(identifier)) {
                result = 68;
            } else if ("201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740".equals(identifier)) {
                result = 81;
            } else if ("111c120024000810020200118000010000000000000000000000000000000000".equals(identifier)) {
                result = 38;
            } else if ("101c1200240008101e0502918000480000000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 85;
            } else if ("202c22ca2c9044200f023f600dc272554271c58e08851f0d306a309db06b5ac0".equalsIgnoreCase(identifier)) {
                result = 0;
            } else if ("2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0".equalsIgnoreCase(identifier)) {
                result = 96;
            } else if ("111c120024000810010200618002594300000000000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 97;
            } else if ("111c12002400081005010021800080000000fc00000000000000000000000000".equalsIgnoreCase(identifier)) {
                result = 258;
            } else {
                // Fallback for everything not matched above: List.contains uses String.equals, so
                // the washing-machine list is matched case-sensitively; a hit yields 6 and a miss
                // leaves 0. Arrays.asList wraps the array on each call.
                List<String> mListTypeID = Arrays.asList(DeviceConstants.TYPEIDS_WASHING_MACHINE);
                if (mListTypeID.contains(identifier)) {
                    result = 6;
                }
            }
        }
        return result;
    }

    public static int getDateDiff(Context mContext) {
        // Returns the number of whole days from the date stored under the preference key
        // deviceTipDate to today. Today is formatted with the same day-only pattern, and both
        // strings are parsed back, so each calendar lands on local midnight. Example: a stored
        // date three days before today gives 3 × 86,400,000 ms, which divides to 3.
        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        // With the empty-string default, parse throws ParseException; the catch then leaves both
        // calendars at their construction instants, a few milliseconds apart, so the method
        // returns 0 when nothing was stored.
        String origin = PreferencesUtils.getString(mContext, "deviceTipDate", "");
        // The pattern keeps only year, month and day, and the formatter uses the default locale
        // and time zone; a new instance is made per call, so it is never shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String aims = formatter.format(curDate);
        try {
            // If the stored string fails to parse, the exception skips the next line too, so cal2
            // is not moved to midnight either; this is why both calendars stay at construction
            // time in that case.
            cal1.setTime(formatter.parse(origin));
            cal2.setTime(formatter.parse(aims));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stored date is subtracted from today, so a stored date later than today gives a negative
        // span and a negative day count.
        long l = cal2.getTimeInMillis() - cal1.getTimeInMillis();
        // The span is rounded to the nearest whole day, so a 23-hour or a 25-hour span counts as 1.
        double c = Math.round((double) l / (1000 * 60 * 60 * 24));
        return (int) c;
    }

    /**
     * Reads the shared static slot; because the field is public, other code can also assign it
     * directly without this pair of methods.
     */
    public static DevManaulTypeInfo getSaveTempData() {
        return saveTempData;
    }

    /**
     * Replaces the shared value for every later caller in the process; passing null clears it.
     */
    public static void setSaveTempData(DevManaulTypeInfo saveTempData) {
        DeviceUtil.saveTempData = saveTempData;
    }

    public static List<String> getDeviceLocByTypeId(Context mContext, String typeId) {
        // Returns either an empty list, for a null, empty or unmatched typeId, or exactly two
        // labels. setCurrentDeviceLoc takes index 0 by default and index 1 when a matching device
        // already exists, so its get(1) relies on every branch adding two entries.
        List<String> mListLocation = new ArrayList<String>();
        if (!TextUtils.isEmpty(typeId)) {
            if ("00000000000000008080000000041410".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if (typeId.contains("111c12002400081021010000005a4e4b32303134303931313031000000000000")
                    || typeId.contains("111c120024000810210105400002530000000000000000000000000000000000")
                    || typeId.contains("111c120024000810210105400002750000000000000000000000000000000000")) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if (typeId.contains("00000000000000008080000000041410") || typeId.contains("0000000000000000c040000000041410")) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if ("111c120024000810330200118999990000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if ("101c120024000810140d00118003940000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if ("111c120024000810010100618002454100000000000061800246000000000000".equalsIgnoreCase(typeId) || "111c120024000810010200618002594300000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if ("111c120024000810090302318001030000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c1200240008100b0402440000660000000000000000000000000000000000".equalsIgnoreCase(typeId) || "111c1200240008100b0102440001070000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c1200240008101d0102208006020000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "101c1200240008101e0502918000480000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "101c1200240008101e0502908000420000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0".equalsIgnoreCase(typeId)
                    || "201c10c7141202101d011477e5d7bb28db5077299d1355c8f037bdf28a8f2f40".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c120024000810180400418002480000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "111c120024000810180300418002484100000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                // Both entries are loc3, so for these identifiers setCurrentDeviceLoc returns loc3
                // whether or not a matching device already exists.
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
            } else if ("111c120024000810060500418001840000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "101c1200240008101f0100418002570000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "111c1200240008101f0200418002065300000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "101c120024000810200100418002490000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "111c120024000810200100418002624200000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "111c120024000810060200418003270000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "111c120024000810060500418002630000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "111c120024000810061500418002634100000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "111c120024000810061200418003720000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "111c120024000810060200418003400000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "111c120024000810060100418003320000000000000000000000000000000000".equalsIgnoreCase(typeId)
                    || "200861051c40850406126c980724293ce505f0aa702d265bc53e35b12031e640".equalsIgnoreCase(typeId)) {
                // Both entries are loc4, so the label chosen for these identifiers never depends
                // on the current device list.
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
            } else if ("111c120024000810080300718000674200000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if ("1100710304824314141000000000000000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                // The second entry is an empty string, so setCurrentDeviceLoc returns "" for this
                // identifier once a device of the same type id or class2 is already present.
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc5));
                mListLocation.add("");
            } else if ("111c12002400081005010021800083410000fc00000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c12002400081005010021800111000000a400000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c12002400081005010021800080000000e400000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("201c12002400081005010021800088470000bc00000000000000000000000040".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c12002400081005010021800088470000c400000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c120024000810040100318000960000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c120024000810050100218000884100000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c120024000810040100318000994200000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c120024000810040100318000994200000001000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540".equals(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if ("111c12002400081005010021800088420000a400000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c120024000810050100218001130000000400000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c120024000810050100218001134100004400000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c12002400081005010021800088420000e400000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c12002400081005010021800111000000e400000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c12002400081005010021800088410000d500000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c120024000810050200218001134600005500000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if ("111c120024000810020200118000010000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if ("111c12002400081005010021800080000000fc00000000000000000000000000".equalsIgnoreCase(typeId)) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else {
                // Same case-sensitive fallback as in getTypeFromIdentifier: any washing-machine
                // type id gets loc4 then loc1; anything else leaves the list empty.
                List<String> mListTypeID = Arrays.asList(DeviceConstants.TYPEIDS_WASHING_MACHINE);
                if (mListTypeID.contains(typeId)) {
                    mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                    mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                }
            }
        }
        return mListLocation;
    }

    public static List<String> getDeviceLocByClass2(Context mContext, String mClass2) {
        // Same two-entry contract as getDeviceLocByTypeId, but keyed on free text: each branch
        // checks whether mClass2 contains a localized string resource, so the result depends on
        // the app's current language, and the first resource found inside mClass2 decides the
        // pair.
        List<String> mListLocation = new ArrayList<String>();
        if (!TextUtils.isEmpty(mClass2)) {
            // Order matters: if mClass2 contains several of these resource strings, only the
            // earliest branch applies.
            if (mClass2.contains(mContext.getString(R.string.location_name1))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if (mClass2.contains(mContext.getString(R.string.location_name2))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if (mClass2.contains(mContext.getString(R.string.location_name3))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if (mClass2.contains(mContext.getString(R.string.location_name4))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if (mClass2.contains(mContext.getString(R.string.location_name5))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if (mClass2.contains(mContext.getString(R.string.location_name6))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if (mClass2.contains(mContext.getString(R.string.location_name7))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if (mClass2.contains(mContext.getString(R.string.location_name8))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            } else if (mClass2.contains(mContext.getString(R.string.location_name9))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
            } else if (mClass2.contains(mContext.getString(R.string.location_name11))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc3));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc2));
            } else if (mClass2.contains(mContext.getString(R.string.location_name12))) {
                // An empty second label, matching the corresponding type-id branch, so a later
                // device in this class can get "" as its location.
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc5));
                mListLocation.add("");
            } else if (mClass2.contains(mContext.getString(R.string.location_name13))) {
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc4));
                mListLocation.add(mContext.getString(R.string.dev_dialog_loc1));
            }
        }
        return mListLocation;
    }


    /**
     * 根据条码 检测设备是否已经被绑定
     */
    public static int checkDeviceListExist(Context mContext, String barCode) {
        // Result codes: 9000 when no device in the current user's list has this barcode, 9001 when
        // the first match's status name equals UpDeviceStatus.OFFLINE, and 9002 for any other
        // status of that match. The scan stops at the first matching barcode.
        int devStatus = 9000;
        DeviceManager manager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        final List<UpLegacyDevice> devs = manager.getDeviceList();
        // A null or empty device list returns 9000 without scanning.
        if (devs != null && devs.size() > 0) {
            for (int i = 0; i < devs.size(); i++) {
                // The cast requires every non-null cloud device in the list to be a
                // CloudExtendDevice, otherwise it throws ClassCastException; devices whose cloud
                // device is null are skipped by the check below.
                CloudExtendDevice mCloudDevice = (CloudExtendDevice) devs.get(i).getCloudDevice();
                // getBarcode() is the receiver of equals, so a cloud device with a null barcode
                // throws NullPointerException, while a null barCode argument simply never matches.
                if (mCloudDevice != null && mCloudDevice.getBarcode().equals(barCode)) {
                    if (UpDeviceStatus.OFFLINE.equals(devs.get(i).getDeviceStatus().name())) {
                        return 9001;
                    } else {
                        return 9002;
                    }
                }
            }
        }
        return devStatus;
    }

    public static boolean checkDeviceNameAndPos(Context mContext, String devName, String devPos) {
        // Returns true when at least one device with a cloud record has both the same name and the
        // same location string as given. The loop does not stop at a hit, but later devices cannot
        // reset the flag.
        DeviceManager manager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        final List<UpLegacyDevice> devs = manager.getDeviceList();
        boolean isRepeat = false;
        if (devs != null && devs.size() > 0) {
            for (int i = 0; i < devs.size(); i++) {
                CloudExtendDevice mCloudDevice = (CloudExtendDevice) devs.get(i).getCloudDevice();
                // devName and devPos are the receivers of equals, so both must be non-null
                // whenever a device with a cloud record is present.
                if (mCloudDevice != null && devName.equals(mCloudDevice.getName()) && devPos.equals(mCloudDevice.getDeviceLoca())) {
                    isRepeat = true;
                }
            }
        }
        return isRepeat;
    }

    public static String checkDeviceTheme(Context mContext, CloudExtendDevice mCloudDevice) {
        // Builds a confirmation message for changing a device's location, or returns an empty
        // string when none is needed. The theme panel is looked up by the raw location, while the
        // message text substitutes a fixed default when that location is empty.
        DeviceManager manager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        boolean isAir = false;
        int count = 0;
        String message = "";
        if (mCloudDevice != null) {
            if (isBelongAirDevice(mCloudDevice)) {
                // The controller is fetched twice with the same key; the count is read and isAir
                // set only when the first fetch returns a controller, so a device without a panel
                // for its location gets no message.
                if (manager.getThemePanelController(mCloudDevice.getDeviceLoca()) != null) {
                    count = manager.getThemePanelController(mCloudDevice.getDeviceLoca()).getDeviceCount();
                    isAir = true;
                }
            }
            String location = mCloudDevice.getDeviceLoca();
            if (TextUtils.isEmpty(location)) {
                location = "客厅";
            }
            // Worked cases: a panel count of 3 gives the first message (the panel still has other
            // devices); a count of 1 gives the second (the panel would be left empty); a count of
            // 0, no panel, or a device that is not an air device leaves the message empty.
            if (isAir && count > 1) {
                message = "您修改了【" + mCloudDevice.getName() + "】的位置信息，将无法在空气【" + location + "】面板中查看【" + mCloudDevice.getName() + "】信息，是否继续？";
            } else if (isAir && count == 1) {
                message = "修改【" + mCloudDevice.getName() + "】位置后，【空气（" + location + "）】将不包含任何设备，需在列表中移除，是否继续？";
            }
        }
        return message;
    }

    public static boolean isBelongAirDevice(CloudExtendDevice mCloudDevice) {
        // Derives the numeric code from the cloud type identifier through getTypeFromIdentifier,
        // then requires both a code in {1, 2, 3, 4, 38} and a brand equal to a fixed literal.
        // Example: an identifier that maps to 38 qualifies only when getBrand() equals that
        // literal exactly; a null brand gives false because the literal is the receiver of equals.
        boolean isBelong = false;
        UpCloudDeviceType mUpDeviceType = mCloudDevice.getType();
        String typeIdentyfier = mUpDeviceType.getTypeId();//类型
        int typeId = DeviceUtil.getTypeFromIdentifier(typeIdentyfier);
        switch (typeId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 38:
                if ("海尔".equals(mCloudDevice.getBrand())) {
                    isBelong = true;
                }
                break;
            default:
                break;
        }
        return isBelong;
    }

    public static boolean isDeviceBinded(HashMap<String, List<String>> deviceInfo, String barCode) {
        // Starts true and flips to false only when the map has an entry whose key equals barCode
        // and whose list is non-empty; a null or empty map, an absent key, or an empty list for
        // that key all leave the result true.
        boolean isExist = true;
        if (deviceInfo != null && deviceInfo.size() > 0) {
            Set<Map.Entry<String, List<String>>> entrySet = deviceInfo.entrySet();
            for (Map.Entry<String, List<String>> entry : entrySet) {
                if (entry.getKey().equals(barCode)) {
                    if (entry.getValue().size() > 0) {
                        isExist = false;
                    }
                }
            }
        }
        return isExist;
    }

    public static DeviceBindRequestData setBindData(boolean isForceBinding, String source, List<DevManaulTypeInfo> mList) {
        // Builds one request for a list of devices. For each item it creates a DeviceData (MAC as
        // id, plus name) and a DeviceInfo (barcode, name, location, product number, source) and
        // appends both to getDeviceBindData(), so n devices produce 2 × n entries alternating
        // DeviceData, DeviceInfo in input order.
        DeviceBindRequestData mDeviceBindRequestData = new DeviceBindRequestData();
        mDeviceBindRequestData.setForceBinding(isForceBinding);
        // An empty list leaves only the force-binding flag set and appends nothing; a null list
        // throws on size().
        for (int i = 0; i < mList.size(); i++) {
            DevManaulTypeInfo mDevManaulTypeInfo = mList.get(i);
            DeviceBindRequestData.DeviceData mDeviceData = new DeviceBindRequestData.DeviceData();
            mDeviceData.setDeviceId(mDevManaulTypeInfo.getDevMac());
            mDeviceData.setName(mDevManaulTypeInfo.getDeviceName());
            // setDevice and setDeviceInfo are overwritten on every pass, so after the loop they
            // hold only the last item's objects; for a list of three devices they refer to the
            // third.
            mDeviceBindRequestData.setDevice(mDeviceData);
            DeviceBindRequestData.DeviceInfo mDeviceInfo = new DeviceBindRequestData.DeviceInfo();
            mDeviceInfo.setBarcode(mDevManaulTypeInfo.getBarcode());
            mDeviceInfo.setDeviceName(mDevManaulTypeInfo.getDeviceName());
            mDeviceInfo.setLocal(mDevManaulTypeInfo.getLocal());
            mDeviceInfo.setProdNo(mDevManaulTypeInfo.getProdNo());
            mDeviceInfo.setSource(source);
            mDeviceBindRequestData.setDeviceInfo(mDeviceInfo);
            mDeviceBindRequestData.getDeviceBindData().add(mDeviceData);
            mDeviceBindRequestData.getDeviceBindData().add(mDeviceInfo);
        }
        return mDeviceBindRequestData;
    }

    public static DevManaulTypeInfo uDevToManaulTypeInfo(UpLegacyDevice mUpDevice) {
        // Copies only MAC and name from the live device and sets product number and barcode to
        // empty strings; location, type id and every other field keep whatever defaults
        // DevManaulTypeInfo gives them.
        DevManaulTypeInfo mDevManaulTypeInfo = new DevManaulTypeInfo();
        mDevManaulTypeInfo.setDevMac(mUpDevice.getMac());
        mDevManaulTypeInfo.setDeviceName(mUpDevice.getName());
        mDevManaulTypeInfo.setProdNo("");
        mDevManaulTypeInfo.setBarcode("");
        return mDevManaulTypeInfo;
    }


    public static String setCurrentDeviceLoc(Context mContext, String typeId, String mClass2) {
        // Picks one label from getDeviceLocByTypeId's pair: index 1 when the current user already
        // has a device with the same type id or, failing that, one whose class2 equals mClass2
        // ignoring case; index 0 otherwise. Example: for a type id whose pair is loc3, loc2, the
        // first such device gets loc3 and later ones get loc2.
        String deviceLocation = "";
        List<String> mListLocation = DeviceUtil.getDeviceLocByTypeId(mContext, typeId);
        // getDeviceLocByTypeId never returns null and a non-empty result always has two entries,
        // so get(1) is in range; an unknown type id skips both device scans and falls back to
        // dev_dialog_loc1.
        if (mListLocation != null && mListLocation.size() > 0) {
            // The type-id scan runs first and short-circuits, so the class2 scan over the device
            // list happens only when no device of this type exists.
            if (checkDeviceExist(mContext, typeId)) {
                deviceLocation = mListLocation.get(1);
            } else if (checkDeviceExistByClass2(mContext, mClass2)) {
                deviceLocation = mListLocation.get(1);
            } else {
                deviceLocation = mListLocation.get(0);

            }
        } else {
            deviceLocation = mContext.getString(R.string.dev_dialog_loc1);
        }
        return deviceLocation;
    }


    private static boolean checkDeviceExist(Context mContext, String mTypeId) {
        // Scans the current user's device list for any device whose type id equals mTypeId
        // ignoring case, and returns true at the first hit. A null or empty list, or a null
        // mTypeId, gives false; each device's getTypeId() is the receiver, so a device with a null
        // type id throws NullPointerException.
        DeviceManager manager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        final List<UpLegacyDevice> devs = manager.getDeviceList();
        boolean flag = false;
        if (devs != null && devs.size() > 0) {
            for (int i = 0; i < devs.size(); i++) {
                if (devs.get(i).getTypeId().equalsIgnoreCase(mTypeId)) {
                    return true;
                }
            }
        }
        return flag;
    }

    /**
     * Devices without a cloud device are skipped; the others must carry a CloudExtendDevice with a
     * non-null class2. The comparison ignores
     * case and stops at the first match.
     */
    private static boolean checkDeviceExistByClass2(Context mContext, String mClass2) {
        DeviceManager manager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        final List<UpLegacyDevice> devs = manager.getDeviceList();
        boolean flag = false;
        // A null or empty list, or a null mClass2, makes this return false.
        if (devs != null && devs.size() > 0) {
            for (int i = 0; i < devs.size(); i++) {
                CloudExtendDevice mCloudDevice
                        = (CloudExtendDevice) devs.get(i).getCloudDevice();
                if (mCloudDevice != null && mCloudDevice.getClass2().equalsIgnoreCase(mClass2)) {
                    return true;
                }
            }
        }
        return flag;
    }

    /*
      绑定手动录入设备
     */
    public static DeviceBindRequestData setBindDeviceData(boolean isForceBinding, String source, String data, DevManaulTypeInfo mDevManualTypeInfo) {
        // Single-device variant for manually entered devices. Unlike setBindData, it also passes
        // the raw data string and the type id into DeviceData. It appends nothing to
        // getDeviceBindData(); the device and info are only set as the request's single fields.
        DeviceBindRequestData mDeviceBindRequestData = new DeviceBindRequestData();
        // A null mDevManualTypeInfo returns a request with nothing set, not even the force-binding
        // flag, so every field keeps the DeviceBindRequestData default.
        if (mDevManualTypeInfo != null) {
            mDeviceBindRequestData.setForceBinding(isForceBinding);
            DeviceBindRequestData.DeviceData mDeviceData = new DeviceBindRequestData.DeviceData();
            mDeviceData.setDeviceId(mDevManualTypeInfo.getDevMac());
            mDeviceData.setData(data);
            mDeviceData.setTypeId(mDevManualTypeInfo.getTypeId());
            mDeviceData.setName(mDevManualTypeInfo.getDeviceName());
            mDeviceBindRequestData.setDevice(mDeviceData);
            DeviceBindRequestData.DeviceInfo mDeviceInfo = new DeviceBindRequestData.DeviceInfo();
            mDeviceInfo.setBarcode(mDevManualTypeInfo.getBarcode());
            mDeviceInfo.setDeviceName(mDevManualTypeInfo.getDeviceName());
            mDeviceInfo.setLocal(mDevManualTypeInfo.getLocal());
            mDeviceInfo.setProdNo(mDevManualTypeInfo.getProdNo());
            mDeviceInfo.setSource(source);
            mDeviceBindRequestData.setDeviceInfo(mDeviceInfo);
        }
        return mDeviceBindRequestData;
    }

    /**
     * 强制绑定数据，只包含设备信息
     */
    public static DeviceBindRequestData setBindDeviceData(String source, DevManaulTypeInfo mDevManualTypeInfo) {
        // Always forces binding and fills only DeviceInfo; no DeviceData is created, so the MAC,
        // type id and data string are absent from this request. A null input yields a request with
        // nothing set.
        DeviceBindRequestData mDeviceBindRequestData = new DeviceBindRequestData();
        if (mDevManualTypeInfo != null) {
            mDeviceBindRequestData.setForceBinding(true);
            DeviceBindRequestData.DeviceInfo mDeviceInfo = new DeviceBindRequestData.DeviceInfo();
            mDeviceInfo.setBarcode(mDevManualTypeInfo.getBarcode());
            mDeviceInfo.setDeviceName(mDevManualTypeInfo.getDeviceName());
            mDeviceInfo.setLocal(mDevManualTypeInfo.getLocal());
            mDeviceInfo.setProdNo(mDevManualTypeInfo.getProdNo());
            mDeviceInfo.setSource(source);
            mDeviceBindRequestData.setDeviceInfo(mDeviceInfo);
        }
        return mDeviceBindRequestData;
    }

    /**
     * 普通设备绑定类型的设备
     */
    public static DeviceNormalBindReqData setDeviceNormalData(String source, String ssid, HomDevInfo mHomDevInfo, DevManaulTypeInfo mDevManualTypeInfo) {
        // Both inputs are required: if either is null, the returned request is empty, with source
        // and SSID also unset.
        DeviceNormalBindReqData mDeviceNormalBindReqData = new DeviceNormalBindReqData();
        if (mHomDevInfo != null && mDevManualTypeInfo != null) {
            mDeviceNormalBindReqData.setSource(source);
            mDeviceNormalBindReqData.setsSID(ssid);
            //组装device 参数信息
            DeviceNormalBindReqData.DeviceBean.AttrsBean mAttrsBean = new DeviceNormalBindReqData.DeviceBean.AttrsBean();
            mAttrsBean.setBrand(mDevManualTypeInfo.getBrand());
            mAttrsBean.setModel(mDevManualTypeInfo.getModel());
            DeviceNormalBindReqData.DeviceBean.TypeBean mTypeBean = new DeviceNormalBindReqData.DeviceBean.TypeBean();
            mTypeBean.setType(mHomDevInfo.getType());
            mTypeBean.setSubType(mHomDevInfo.getSubType());
            mTypeBean.setTypeIdentifier(mDevManualTypeInfo.getTypeId());
            DeviceNormalBindReqData.DeviceBean.LocationBean mLocationBean = new DeviceNormalBindReqData.DeviceBean.LocationBean();
            mLocationBean.setCityCode(mHomDevInfo.getCityCode());
            mLocationBean.setLatitude(mHomDevInfo.getLatitude());
            mLocationBean.setLongitude(mHomDevInfo.getLongitude());
            DeviceNormalBindReqData.DeviceBean.VersionBean.SmartlinkBean mSmartlinkBean = new DeviceNormalBindReqData.DeviceBean.VersionBean.SmartlinkBean();
            mSmartlinkBean.setSmartLinkDevfileVersion(mHomDevInfo.getSmartLinkDevfileVersion());
            mSmartlinkBean.setSmartLinkHardwareVersion(mHomDevInfo.getSmartLinkHardwareVersion());
            mSmartlinkBean.setSmartLinkPlatform(mHomDevInfo.getSmartLinkPlatform());
            mSmartlinkBean.setSmartLinkSoftwareVersion(mHomDevInfo.getSmartLinkSoftwareVersion());
            DeviceNormalBindReqData.DeviceBean.VersionBean mVersionBean = new DeviceNormalBindReqData.DeviceBean.VersionBean();
            mVersionBean.setEProtocolVer(mHomDevInfo.geteProtocolVer());
            mVersionBean.setSmartlink(mSmartlinkBean);
            DeviceNormalBindReqData.DeviceBean mDeviceBean = new DeviceNormalBindReqData.DeviceBean();
            mDeviceBean.setAttrs(mAttrsBean);
            // The same MAC fills both the device id and the mac field.
            mDeviceBean.setId(mDevManualTypeInfo.getDevMac());
            mDeviceBean.setLocation(mLocationBean);
            mDeviceBean.setMac(mDevManualTypeInfo.getDevMac());
            mDeviceBean.setName(mDevManualTypeInfo.getDeviceName());
            mDeviceBean.setType(mTypeBean);
            mDeviceBean.setVersion(mVersionBean);
            //组装设备信息
            DeviceNormalBindReqData.DeviceInfoBean mDeviceInfoBean = new DeviceNormalBindReqData.DeviceInfoBean();
            mDeviceInfoBean.setDeviceName(mDevManualTypeInfo.getDeviceName());
            mDeviceInfoBean.setBarcode(mDevManualTypeInfo.getBarcode());
            mDeviceInfoBean.setLocal(mDevManualTypeInfo.getLocal());
            mDeviceInfoBean.setProdNo(mDevManualTypeInfo.getProdNo());
            mDeviceNormalBindReqData.setDevice(mDeviceBean);
            mDeviceNormalBindReqData.setDeviceInfo(mDeviceInfoBean);
        }
        return mDeviceNormalBindReqData;
    }

    /**
     * 根据设备类型获取对应的TypeID，多个以逗号分隔
     */
    public static String getTypeIdsByClass(UpDeviceType deviceType) {
        String typeIds;
        // Only SPLIT_AIRCONDITION has a list: three identifiers joined by commas with no spaces,
        // which getTypeFromIdentifier maps to 1, 38 and 1, all codes that isBelongAirDevice
        // accepts. Every other type gives an empty string, and a null deviceType throws
        // NullPointerException when the switch reads it.
        switch (deviceType) {
            case SPLIT_AIRCONDITION:
                typeIds = "00000000000000008080000000041410,111c120024000810020200118000010000000000000000000000000000000000,0000000000000000c040000000041410";
                break;
            default:
                typeIds = "";
                break;
        }
        return typeIds;
    }
}
