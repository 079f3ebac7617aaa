/*
 * Dishwasher attribute names and extra-option status names are words, while program and wash-phase
 * values are digit strings.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface DishWashingMachineCommand {
    String FUNC_MACHINE = "OnOff";
    String FUNC_MACHINE_STATE = "OnOffStatus";
    String FUNC_PROG = "ProgSelection";
    String FUNC_WORK = "StartPause";
    String FUNC_WORK_STATE = "StartPauseStatus";
    String FUNC_WASH_PHASE = "Stage";
    String CURRENT_PROG = "ProgramID";
    String REMAINING_TIME = "Remaining_Time";
    String TEMP = "Temp";

    String EXTRA_HYGIENE = "HygieneStatus";
    String EXTRA_DRY = "DryStatus";
    String EXTRA_SHINE = "ExtraShineStatus";
    String EXTRA_HALFLOAD = "HalfloadStatus";
    String EXTRA_POWERBOOST = "PowerBoostStatus";
    String ALARM_CANCEL = "Alarm cancel";

    /**
     * Programs run from "1" to "7" and phases from "0" to "6", all held as text, so each is a
     * string code, not a number.
     */
    String PROG_NONE = "1";//无
    String PROG_AUTO = "2";//智能
    String PROG_HEAVY = "3";//强力
    String PROG_RINSE = "4";//冲洗
    String PROG_GLASS = "5";//玻璃

    String PROG_RAPID = "6";//速洗
    String PROG_ECO = "7";//节能

    String PHASE_0 = "0";//无阶段
    String PHASE_1 = "1";//预洗
    String PHASE_2 = "2";//主洗
    String PHASE_3 = "3";//漂洗
    String PHASE_4 = "4";//冲洗
    String PHASE_5 = "5";//烘干
    String PHASE_6 = "6";//结束
}
