/*
 * Shared string constants for the dishwasher: the attribute names that commands are sent on, the
 * program codes that DishWashMachine6082U maps to and from ProgSelection, status attribute names,
 * and the alarm name that marks a cancelled alarm.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.dishwashing;

public interface DishWashingMachineCommand {
    String FUNC_MACHINE = "OnOff";
    String FUNC_WORK = "StartPause";
    String FUNC_PROG = "ProgSelection";

    /**
     * The codes are not in enum order (RINSE is "4", ECO is "7"), so decoding and encoding must
     * both go through these constants.
     */
    String PROG_NONE = "1";
    String PROG_AUTO = "2";
    String PROG_HEAVY = "3";
    String PROG_ECO = "7";
    String PROG_GLASS = "5";
    String PROG_RAPID = "6";
    String PROG_RINSE = "4";

    String PHASE_0 = "0";
    String PHASE_1 = "1";
    String PHASE_2 = "2";
    String PHASE_3 = "3";
    String PHASE_4 = "4";
    String PHASE_5 = "5";
    String PHASE_6 = "6";


    String FUNC_MACHINE_STATE = "OnOffStatus";
    String FUNC_WORK_STATE = "StartPauseStatus";
    String TEMP = "Temp";
    String Delay_TimeM = "DelayTimeM";


    String FUNC_WASH_PHASE = "Stage";

    String CURRENT_PROG = "ProgramID";
    String EXTRA_HALFLOAD = "HalfloadStatus";
    String EXTRA_HYGIENE = "HygieneStatus";
    String EXTRA_DRY = "DryStatus";

    String REMAINING_TIME = "Remaining_Time";
    /**
     * isAlarm treats an alarm with exactly this name as no active alarm.
     */
    String ALARM_CANCEL = "Alarm cancel";

    String EXTRA_POWERBOOST = "PowerBoostStatus";
    String EXTRA_SHINE = "ExtraShineStatus";
}
