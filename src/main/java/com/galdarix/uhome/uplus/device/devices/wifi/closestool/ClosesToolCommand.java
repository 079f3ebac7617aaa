/*
 * Gathers the string names exchanged with the device: operations such as alarm queries and alarm
 * cancel, attributes to set or read, alarm keys, group names and error attributes.
 * ClosesToolMachine implements this interface so it can use these constants unqualified when it
 * builds command maps and matches incoming attribute and alarm names.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.closestool;

public interface ClosesToolCommand {
    /**
     * ClosesToolMachine treats an alarm entry with exactly this name as no alarm.
     */
    public static final String ATTR_GETALLALARM = "getAllAlarm";
    public static final String ATTR_GETALLPROPERTY = "getAllProperty";

    public static final String ATTR_SET_WATERPRESS = "Set_WaterPress";
    public static final String ATTR_SET_WATERLEVEL = "Set_WaterLevel";
    public static final String ATTR_SET_SENCE = "Set_Sence";
    public static final String ATTR_SET_SEATT = "Set_SeatT";
    public static final String ATTR_SET_STOP = "Set_Stop";
    public static final String ATTR_SET_NOZZLEPOS = "Set_NozzlePos";
    public static final String ATTR_SET_MOVEWASH = "Set_MoveWash";
    public static final String ATTR_SET_LIGHTKEY = "Set_LightKey";
    public static final String ATTR_SET_HIP_WASH = "Set_HipWash";
    public static final String ATTR_SET_FAN = "Set_Fan";
    public static final String ATTR_SET_ECO = "Set_ECO";
    public static final String ATTR_SET_DRYHEAT = "Set_DryHeat";
    public static final String ATTR_SET_DRYLEVEL = "Set_DryLevel";
    public static final String ATTR_SET_CLEAN = "Set_Clean";
    public static final String ATTR_SET_CHILD = "Set_Child";
    public static final String ATTR_SET_BIDETWASH = "Set_BidetWash";
    public static final String ATTR_SET_AUTOWASH = "Set_AutoWash";

    public static final String ATTR_GET_FLIP_STATUS = "Get_FlipStatus";
    /**
     * Unlike its neighbours this value has no Get_ prefix; ClosesToolMachine matches it ignoring
     * case and sets its seat flag from a value of true.
     */
    public static final String ATTR_GET_SEAT_STATUS = "Seat_Status";

    public static final String ATTR_GET_WORK_STATUS = "Get_WorkS";
    public static final String ATTR_GET_LIGHT_STATUS = "Get_LightStatus";
    public static final String ATTR_STOPCURRENTALARM = "stopCurrentAlarm";//取消当前告警

    public static final String KEY_ALARM_SEAT = "sSeatError";

    /**
     * Compared ignoring case when alarms are analysed; a first alarm entry with this name clears
     * the alarm flag.
     */
    public static final String KEY_ALARM_NONE = "alarmCancel";

    public static final String ATTR_GROUP_AUTO_WASH = "Auto_Wash";
    /**
     * This value and the next two end with a space, so an exact comparison only matches a name
     * that carries the same trailing space.
     */
    public static final String ATTR_GROUP_PARA_UPDATE = "Para_Update ";
    public static final String ATTR_GROUP_ERROR_ALL = "Error_All ";
    public static final String ATTR_GROUP_SET_DRY = "Set_Dry ";
    public static final String ATTR_GROUP_SET_BIEDTWASH = "Set_BiedtWash";
    /**
     * Holds the same string as ATTR_SET_HIP_WASH, so the two cannot be told apart by value.
     */
    public static final String ATTR_GROUP_SET_HIPWASH = "Set_HipWash";

    public static final String ATTR_ERROR_WATERIN = "Error_WaterIn";
    public static final String ATTR_ERROR_WATERINOVERTIME = "Error_WaterInOverTime";
    public static final String ATTR_ERROR_WATEROUT = "Error_WaterOut";
    public static final String ATTR_ERROR_SET_WATERBOX = "Set_WaterBox";
    public static final String ATTR_ERROR_HEAT = "Error_Heat";
    public static final String ATTR_ERROR_HEATOVER = "Error_HeatOver";
    public static final String ATTR_ERROR_SEATOVER = "Error_SeatOver";
    public static final String ATTR_ERROR_SEATT = "Error_SeatT";
    public static final String ATTR_ERROR_SEATHEAT = "Error_SeatHeat";
    public static final String ATTR_ERROR_DRYHEATOVER = "Error_DryHeatOVer";
    public static final String ATTR_ERROR_DRYHEAT = "Error_DryHeat";
    public static final String ATTR_ERROR_COM = "Error_Com";
    public static final String ATTR_ERROR_DRYT = "Error_DryT";
}
