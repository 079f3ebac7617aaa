/*
 * Turns a legacy device object into the data for a device card: a main icon id, two status texts,
 * two status icon ids and a visibility flag for the first status. The constructor stores the
 * Context and dispatches on the device's runtime type. One private init overload per device class
 * fills the fields from that device's readings, using the Context to load string resources. Any
 * exception during that filling is only logged, so callers read whatever the getters hold
 * afterwards. A separate static helper answers whether a device's type id is in a fixed list.
 */
package com.galdarix.uhome.uplus.data;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.aircube.AirCubeHaier;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierHaier;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinet;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.Fridge;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD251Wdcpu1;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeater;
import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumps;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.IgnitionRange;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHood;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCabinet;

import java.text.DecimalFormat;

/**
 * 设备展示状态。
 */
public class ServiceDeviceStatus {
    
    /**
     * Used only by the constructor's error log.
     */
    private static final String TAG = "ServiceDeviceStatus";
    
    /**
     * Only the air-conditioner branch sets this to true; every other device type leaves the Java
     * default of false.
     */
    private boolean isStatusVisible1; // 状态1是否可见
    
    /**
     * Stays 0 when the device matches none of the handled types, because no branch assigns it.
     */
    private int deviceIcnId; // 设备主图标资源Id
    /**
     * -1 is the value used where no status icon is assigned; the constructor seeds both icon ids
     * with -1 before dispatch.
     */
    private int statusDrawableId1; // 状态1图标资源Id
    private int statusDrawableId2; // 状态2图标资源Id
    /**
     * Both texts stay null unless a branch assigns them, e.g. an unhandled device type or an enum
     * value no switch case covers.
     */
    private String statusTxt1; // 状态1文案
    private String statusTxt2; // 状态2文案
    
    /**
     * Read by every init branch and by formatTemperature to load strings, so a null Context makes
     * init throw, and that is only logged.
     */
    private Context context;
    
    public ServiceDeviceStatus(Context context, UpLegacyDevice mDevice) {
        // Seeding happens before init so that branches which never touch an icon id, such as the
        // fridge branch for both of them, still report -1.
        statusDrawableId1 = -1;
        statusDrawableId2 = -1;
        this.context = context;
        // Any runtime exception from init is caught and logged, such as a null enum in a switch or
        // an unparsable number. Fields assigned before the throw keep their values and the rest
        // keep their defaults, so a half-filled object is possible.
        try {
            init(mDevice);
        } catch (Exception e) {
            Log.e(TAG, "init error e=" + e);
        }
    }
    
    /**
     * 根据设备信息初始化设备展示相关信息。
     * 
     * @param mDevice 设备信息
     */
    private void init(UpLegacyDevice mDevice) {
        // The first matching instanceof branch wins. A device of none of these types leaves every
        // field at its default: icon 0, both icon ids -1, texts null and visibility false.
        // FridgeBCD251Wdcpu1 is handled inside the Fridge branch.
        if (mDevice instanceof AirConditionorMachine1) {
            init((AirConditionorMachine1) mDevice);
        } else if (mDevice instanceof AirCubeHaier) {
            init((AirCubeHaier) mDevice);
        } else if (mDevice instanceof AirPurifierHaier) {
            init((AirPurifierHaier) mDevice);
        } else if (mDevice instanceof Fridge) {
            init((Fridge) mDevice);
        } else if (mDevice instanceof WineCabinet) {
            init((WineCabinet) mDevice);
        } else if (mDevice instanceof GasWaterHeater) {
            init((GasWaterHeater) mDevice);
        } else if (mDevice instanceof HeatPumps) {
            init((HeatPumps) mDevice);
        } else if (mDevice instanceof DisinfectionCabinet) {
            init((DisinfectionCabinet) mDevice);
        } else if (mDevice instanceof IgnitionRange) {
            init((IgnitionRange) mDevice);
        } else if (mDevice instanceof RangeHood) {
            init((RangeHood) mDevice);
        } 
    }
    
    /**
     * 初始化空调面板数据。
     * 
     * @param conditionor 空调数据
     */
    private void init(AirConditionorMachine1 conditionor) {
        isStatusVisible1 = true;
        deviceIcnId = R.drawable.service_device_air_controllor;
        statusDrawableId1 = -1;
        // Status 1 is the reported temperature followed by ℃; for example, a reading of 26 yields
        // "26℃".
        statusTxt1 = conditionor.getTemperature() + "℃";
        // A null mode skips the switch. Any mode without a case also leaves statusTxt2 null and
        // statusDrawableId2 at -1.
        if (conditionor.getMode() != null) {
            switch (conditionor.getMode()) {
            case MODE_HEAT: // 制热
                statusTxt2 = context.getString(R.string.hot);
                statusDrawableId2 = R.drawable.service_device_air_controllor_hot;
                break;
            case MODE_REFRIGERATION: // 制冷
                statusTxt2 = context.getString(R.string.cold);
                statusDrawableId2 = R.drawable.service_device_air_controllor_cool;
                break;
            case MODE_DEHUMI: // 除湿
                statusTxt2 = context.getString(R.string.arefaction);
                statusDrawableId2 = R.drawable.service_device_controllor_dehumi;
                break;
            case MODE_COMFORT:
                statusTxt2 = context.getString(R.string.intelligent);
                statusDrawableId2 = R.drawable.service_device_controllor_smart;
                break;
            case MODE_WIND: // 送风
                statusTxt2 = context.getString(R.string.device_mode_sf);
                statusDrawableId2 = R.drawable.service_device_controllor_wind;
                break;
            }
        }
    }
    
    /**
     * 初始化空气盒子面板数据。
     * 
     * @param airCube 空气盒子
     */
    private void init(AirCubeHaier airCube) {
        deviceIcnId = R.drawable.service_device_air_purifier;
        statusDrawableId1 = -1;
        // If getPmLevel returns null, the switch throws NullPointerException, which the
        // constructor's catch logs, leaving statusTxt1 unset.
        AirCubeHaier.PMLevel pmLevel = airCube.getPmLevel();
        int pmLevelStrId;
        switch (pmLevel) {
        case PM_EXCELLENT: // 卓越
            pmLevelStrId = R.string.pm_excellent;
            break;
        case PM_GOOD: // 好
            pmLevelStrId = R.string.pm_good;
            break;
        case PM_LOW_POLLUTE: // 轻微污染
            pmLevelStrId = R.string.pm_low_pollution;
            break;
        case PM_MIDDLE_POLLUTE: // 中污染
            pmLevelStrId = R.string.pm_middle_pollution;
            break;
        case PM_HIGH_POLLUTE: // 重污染
            pmLevelStrId = R.string.pm_hight_pollution;
            break;
        // The default case covers every level not listed above, so statusTxt1 always gets some
        // air-quality string once the switch runs.
        default: // 超高度污染
            pmLevelStrId = R.string.pm_highter_pollution;
            break;
        }
        statusTxt1 = context.getString(pmLevelStrId);
        // The raw value stored under attribute name "221004" is matched below as exact strings
        // against six codes. An unmatched value leaves statusTxt2 null and statusDrawableId2 at
        // -1. If the lookup or its value yields null, the call or the String switch throws, and
        // that is caught in the constructor.
        String speed = airCube.getAttributeByName("221004").value();
        switch (speed) {
        case "321000": // 自动
            statusDrawableId2 = R.drawable.service_device_mode_wind_auto;
            statusTxt2 = context.getString(R.string.device_speed_a);
            break;
        case "321001": // 强劲
            statusDrawableId2 = R.drawable.service_device_air_box_strong;
            statusTxt2 = context.getString(R.string.device_speed_qj);
            break;
        case "321002": // 高速
            statusDrawableId2 = R.drawable.service_device_air_box_hight;
            statusTxt2 = context.getString(R.string.device_speed_g);
            break;
        case "321003": // 中速
            statusDrawableId2 = R.drawable.service_device_air_box_middle;
            statusTxt2 = context.getString(R.string.device_speed_z);
            break;
        case "321004": // 低速
            statusDrawableId2 = R.drawable.service_device_air_box_low;
            statusTxt2 = context.getString(R.string.device_speed_d);
            break;
        case "321005": // 静音
            statusDrawableId2 = R.drawable.service_device_air_box_mute;
            statusTxt2 = context.getString(R.string.device_speed_jy);
            break;
        }
    }
    
    /**
     * 初始化海尔空气净化器面板数据
     * 
     * @param airPurifier 海尔空气净化器
     */
    private void init(AirPurifierHaier airPurifier) {
        deviceIcnId = R.drawable.service_device_air_purifier;
        statusDrawableId1 = -1;
        int airQuanlityStrId;
        // Maps onto the same six air-quality strings as the air cube branch, with the same
        // catch-all default for unlisted values.
        switch (airPurifier.getAql()) {
        case AQL_STATE_PERFECT: // 卓越
            airQuanlityStrId = R.string.pm_excellent;
            break;
        case AQL_STATE_GOOD: // 好
            airQuanlityStrId = R.string.pm_good;
            break;
        case AQL_STATE_MID: // 轻微污染
            airQuanlityStrId = R.string.pm_low_pollution;
            break;
        case AQL_STATE_BAD: // 中污染
            airQuanlityStrId = R.string.pm_middle_pollution;
            break;
        case AQL_STATE_WORSE: // 重污染
            airQuanlityStrId = R.string.pm_hight_pollution;
            break;
        default: // 超高度污染
            airQuanlityStrId = R.string.pm_highter_pollution;
            break;
        }
        statusTxt1 = context.getString(airQuanlityStrId);
        // This switch has no default, so a mode without a case leaves statusTxt2 null and
        // statusDrawableId2 at -1.
        switch (airPurifier.getMode()) {
        case MODE_AUTO: // 智能
            statusDrawableId2 = R.drawable.service_device_controllor_smart;
            statusTxt2 = context.getString(R.string.intelligent);
            break;
        case MODE_MANUAL: // 手动
            statusDrawableId2 = R.drawable.service_device_model_manual;
            statusTxt2 = context.getString(R.string.manual);
            break;
        case MODE_SLEEP: // 睡眠
            statusDrawableId2 = R.drawable.service_device_mode_sleep;
            statusTxt2 = context.getString(R.string.sleep);
            break;
        // The text and icon for this mode depend on an exact type-id match. That same id also
        // appears in the isSmartDevice list.
        case MODE_FASTPURIFY: 
            if ("111c120024000810210105400002750000000000000000000000000000000000".equals(airPurifier.getTypeId())) {
                statusDrawableId2 = R.drawable.service_device_air_box_strong;
                statusTxt2 = context.getString(R.string.mightiness);
            } else {
                statusDrawableId2 = R.drawable.service_device_mode_clean_smoke;
                statusTxt2 = context.getString(R.string.clean_smoke);
            }
            break;
        }
    }
    
    /**
     * 初始化冰箱面板显示数据。
     * 
     * @param fridge 冰箱
     */
    private void init(Fridge fridge) {
        // Only this subtype gets the first fridge icon; every other Fridge, including any other
        // subclass, gets the second one.
        if (fridge instanceof FridgeBCD251Wdcpu1) {
            deviceIcnId = R.drawable.service_device_fridge;
        } else {
            deviceIcnId = R.drawable.service_device_fridge408;
        }
        // Each text is a label resource plus the display temperature plus ℃. Both status icon ids
        // stay at the constructor's -1.
        statusTxt1 = context.getString(R.string.fridge_lc) + fridge.getDisplayRefrigeratorTemperature() + "℃";
        statusTxt2 = context.getString(R.string.fridge_ld) + fridge.getDisplayFreezerTemperature() + "℃";
    }
    
    /**
     * 初始化酒柜面板显示数据。
     * 
     * @param wineCabinet 酒柜
     */
    private void init(WineCabinet wineCabinet) {
        deviceIcnId = R.drawable.service_device_wine_cabinet;
        statusDrawableId1 = -1;
        statusDrawableId2 = -1;
        statusTxt1 = "";
        // The reported value minus 7 is shown; for example, "20" becomes "13℃". A non-empty value
        // that is not an integer makes parseInt throw NumberFormatException, which the constructor
        // logs, leaving statusTxt2 unset.
        if (!TextUtils.isEmpty(wineCabinet.getRealTemperature())) {
            // 上报温度值减7即为显示温度
            statusTxt2 = Integer.parseInt(wineCabinet.getRealTemperature()) - 7 + "℃";
        } else {
            statusTxt2 = "";
        }
    }
    
    /**
     * 初始化燃气热水器面板显示数据。
     * 
     * @param gasWaterHeater 燃气热水器
     */
    private void init(GasWaterHeater gasWaterHeater) {
        deviceIcnId = R.drawable.service_device_gas_water_heater;
        statusDrawableId1 = -1;
        statusDrawableId2 = -1;
        statusTxt1 = "";
        // Status 2 carries the formatted water temperature; status 1 is deliberately blank and
        // both icons are -1.
        statusTxt2 = formatTemperature(gasWaterHeater.getWaterTemperature());
    }
    
    /**
     * Returns the default-temperature string for null or empty input. Otherwise it returns the
     * value with exactly one decimal plus the unit string; for example, "45" gives "45.0" and
     * "45.67" gives "45.7". A non-numeric string throws NumberFormatException to the caller.
     */
    private String formatTemperature(String temperature) {
        if (TextUtils.isEmpty(temperature)) {
            return context.getString(R.string.temperature_default);
        }
        // The pattern "0.0" keeps at least one integer digit and exactly one fractional digit, so
        // 0.5 prints as "0.5", not ".5".
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(Double.parseDouble(temperature))  + context.getString(R.string.temperature_unit);
    }
    
    /**
     * 初始化空气能面板显示数据。
     * 
     * @param heatPumps 空气能
     */
    private void init(HeatPumps heatPumps) {
        deviceIcnId = R.drawable.service_heat_pump;
        statusDrawableId1 = -1;
        // Status 1 shows the measured temperature with ℃. Status 2 shows either the double-power
        // text or the ordinary heat-pump text, each with its own icon.
        statusTxt1 = heatPumps.getActualTemperature() + "℃";
        if (heatPumps.isDoublePower()) {
            statusTxt2 = context.getString(R.string.double_power);
            statusDrawableId2 = R.drawable.service_device_mode_double_quick_hot;
        } else {
            statusTxt2 = context.getString(R.string.heatpumps);
            statusDrawableId2 = R.drawable.service_device_mode_rb;
        }
    }
    
    /**
     * 初始化消毒柜面板数据。
     * 
     * @param dc 消毒柜设备
     */
    private void init(DisinfectionCabinet dc) {
        deviceIcnId = R.drawable.service_device_disinfection_cabinet;
        statusDrawableId1 = -1;
        statusTxt1 = "";
        // The text is the same in both states; only the icon switches between the enabled and
        // not-enabled smart drawables.
        statusTxt2 = context.getString(R.string.intelligent);
        if (dc.isInteligent()) {
            statusDrawableId2 = R.drawable.service_device_controllor_smart;
        } else {
            statusDrawableId2 = R.drawable.service_device_mode_smart_unenable;
        }
    }
    
    /**
     * 初始化燃气灶数据。
     * 
     * @param ignitionRange 燃气灶
     */
    private void init(IgnitionRange ignitionRange) {
        deviceIcnId = R.drawable.service_ignition_range;
        statusDrawableId1 = -1;
        statusDrawableId2 = -1;
        String leftFire = context.getString(R.string.ignition_range_left);
        // Each burner is handled independently: the side label followed by its fire-level text. An
        // unlisted state leaves that text null, and a null state throws in the switch.
        switch (ignitionRange.getLeftState()) {
        case NO_FIRE:
            statusTxt1 = leftFire + context.getString(R.string.no_fire);
            break;
        case LOW_FIRE:
            statusTxt1 = leftFire + context.getString(R.string.low_fire);
            break;
        case MIDDLE_FIRE:
            statusTxt1 = leftFire + context.getString(R.string.middle_fire);
            break;
        case HIRE_FIRE:
            statusTxt1 = leftFire + context.getString(R.string.high_fire);
            break;
        }
        String rightFire = context.getString(R.string.ignition_range_right);
        // Mirrors the left burner exactly but writes statusTxt2, so the right burner's state never
        // affects statusTxt1.
        switch (ignitionRange.getRightState()) {
        case NO_FIRE:
            statusTxt2 = rightFire + context.getString(R.string.no_fire);
            break;
        case LOW_FIRE:
            statusTxt2 = rightFire + context.getString(R.string.low_fire);
            break;
        case MIDDLE_FIRE:
            statusTxt2 = rightFire + context.getString(R.string.middle_fire);
            break;
        case HIRE_FIRE:
            statusTxt2 = rightFire + context.getString(R.string.high_fire);
            break;
        }
    }
    
    /**
     * 初始化油烟机数据。
     * 
     * @param rangeHood 油烟机
     */
    private void init(RangeHood rangeHood) {
        deviceIcnId = R.drawable.service_range_hood;
        // This is the only branch that sets a status-1 icon. The text is a fixed light label, and
        // the icon shows whether the light is on.
        statusTxt1 = context.getString(R.string.device_mode_light);
        if (rangeHood.isLight()) {
            statusDrawableId1 = R.drawable.service_device_mode_lighting;
        } else {
            statusDrawableId1 = R.drawable.service_device_mode_lighting_unenable;
        }
        // A null speed mode leaves statusDrawableId2 at the constructor's -1 and statusTxt2 null.
        if (rangeHood.getSpeedMode() != null) {
            switch (rangeHood.getSpeedMode()) {
            case WIND_SPEED_OFF: // 关闭
                statusDrawableId2 = R.drawable.service_device_rh_speed_close;
                statusTxt2 = context.getString(R.string.device_speed_no);
                break;
            case WIND_SPEED_LOW: // 低速
                statusDrawableId2 = R.drawable.service_device_rh_speed_low;
                statusTxt2 = context.getString(R.string.device_speed_d);
                break;
            case WIND_SPEED_SOFT: // 软速
                statusDrawableId2 = R.drawable.service_device_rh_speed_soft;
                statusTxt2 = context.getString(R.string.device_speed_rs);
                break;
            case WIND_SPEED_HIGHT: // 高速
                statusDrawableId2 = R.drawable.service_device_rh_speed_hight;
                statusTxt2 = context.getString(R.string.device_speed_g);
                break;
            // Any other speed value is shown the same way as the off state.
            default: // 异常模式
                statusDrawableId2 = R.drawable.service_device_rh_speed_close;
                statusTxt2 = context.getString(R.string.device_speed_no);
                break;
            }
        } 
    }
    
    /**
     * Getters return only what the constructor computed or a setter later stored; nothing
     * recomputes from the device.
     */
    public int getDeviceIcnId() {
        return deviceIcnId;
    }
    
    /**
     * Setters let callers override constructed values without validation; for example, passing -1
     * here does not mark the icon as absent in any special way.
     */
    public void setDeviceIcnId(int mDeviceIcnId) {
        this.deviceIcnId = mDeviceIcnId;
    }
    
    public boolean isStatusVisible1() {
        return isStatusVisible1;
    }
    
    /**
     * The setter is named setIsStatusVisible1 while the getter is isStatusVisible1; callers must
     * use these exact names.
     */
    public void setIsStatusVisible1(boolean mIsStatusVisible1) {
        this.isStatusVisible1 = mIsStatusVisible1;
    }
    
    public String getStatusTxt1() {
        return statusTxt1;
    }
    
    public void setStatusTxt1(String mStatusTxt1) {
        this.statusTxt1 = mStatusTxt1;
    }
    
    public String getStatusTxt2() {
        return statusTxt2;
    }
    
    public void setStatusTxt2(String mStatusTxt2) {
        this.statusTxt2 = mStatusTxt2;
    }
    
    public int getStatusDrawableId1() {
        return statusDrawableId1;
    }
    
    public void setStatusDrawableId1(int mStatusDrawableId1) {
        this.statusDrawableId1 = mStatusDrawableId1;
    }
    
    public int getStatusDrawableId2() {
        return statusDrawableId2;
    }
    
    public void setStatusDrawableId2(int mStatusDrawableId2) {
        this.statusDrawableId2 = mStatusDrawableId2;
    }
    
    /**
     * Static and independent of any instance state. It returns true only when the device's type id
     * exactly equals, case-sensitively, one of the 16 listed strings. A null type id yields false
     * because equals on a literal accepts null, while a null device throws NullPointerException.
     */
    public static boolean isSmartDevice(UpLegacyDevice mUpDevice) {
        boolean isSmartDevice = false;
        String typeId = mUpDevice.getTypeId();
        if ("00000000000000008080000000041410".equals(typeId) 
                || "0000000000000000c040000000041410".equals(typeId)
                || "111c120024000810330200118999990000000000000000000000000000000000".equals(typeId)
                || "111c12002400081021010000005a4e4b32303134303931313031000000000000".equals(typeId)
                || "111c120024000810210105400002530000000000000000000000000000000000".equals(typeId)
                || "111c120024000810210105400002750000000000000000000000000000000000".equals(typeId)
                || "111c1200240008100b0402440000660000000000000000000000000000000000".equals(typeId)
                || "111c120024000810010200618001184200000000000000000000000000000000".equals(typeId)
                || "111c120024000810010100618002454100000000000061800246000000000000".equals(typeId)
                || "111c120024000810180400418002480000000000000000000000000000000000".equals(typeId)
                || "111c120024000810180300418002484100000000000000000000000000000000".equals(typeId)
                || "101c120024000810200100418002490000000000000000000000000000000000".equals(typeId)
                || "111c120024000810200100418002624200000000000000000000000000000000".equals(typeId)
                || "111c1200240008101d0102208006020000000000000000000000000000000000".equals(typeId)
                || "111c120024000810090302318001030000000000000000000000000000000000".equals(typeId)
                || "111c120024000810080300718000674200000000000000000000000000000000".equals(typeId)) {
            // Reached on the first matching string, since the || chain stops evaluating there; the
            // order of the entries does not change the result.
            isSmartDevice = true;
        }
        return isSmartDevice;
    }
    
}
