/*
 * Copies washing machine state from an AllDeviceParameterBean into the WashKeysBean that is shown,
 * separately for the Up and Down sides. Each update method pairs a current value with its list of
 * choices. Every choice list goes through getDeviceValues, which turns a code-keyed ValueBean map
 * into show/send WashValueBean pairs, and saveValueBeanToHashMap builds that code-keyed map shape
 * from a list. The update methods and setSupportFreshAir read both arguments without null checks,
 * so callers must pass non-null beans; missing maps give empty lists or empty strings instead.
 */
package com.galdarix.uhome.updevice.device.washingmachine;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.net.AllDeviceWashMachineCmdResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WashDeviceHelper {

    /**
     * getCodeFromProgramme compares each command's number to this exact string, and the matching
     * command's code becomes the clothes weight value.
     */
    public static final String UNIT_PROGRAM_COMMAND_NUMBER_CLOTHE_WEIGHT = "48"; /*主程序选择模式 ProgrammesBean 命令编号*/
    public static final String BASE_SETTING_CATEGORIES_SUPPORT_FRESH_AIR = "supportFreshAir";/*基本设置 BaseSettingCategoryBean 键值*/

    /*更新设备运行模式、运行模式可选值*/
    public static void updateDeviceRunningModeAndValues(AllDeviceWashMachine.WashKeysBean washKeysBean, AllDeviceParameterBean allDeviceParameterBean) {
        //参数bean 中赋值到展示bean中
        washKeysBean.setRunningModeUp(allDeviceParameterBean.getContinueUp());
        // A null or empty map gives an empty list here, so this class never sets the choice lists
        // on the shown bean to null.
        washKeysBean.setRunningModeUpValues(getDeviceValues(allDeviceParameterBean.getWashContinueUpMap()));
        washKeysBean.setRunningModeDown(allDeviceParameterBean.getContinueDown());
        washKeysBean.setRunningModeDownValues(getDeviceValues(allDeviceParameterBean.getWashContinueDownMap()));
    }

    /*更新设备运行流程可选的值*/
    public static void updateDeviceOperationValues(AllDeviceWashMachine.WashKeysBean washKeysBean, AllDeviceParameterBean allDeviceParameterBean) {
        // Unlike the other update methods, this one copies only the choice lists and leaves the
        // current operation value untouched.
        washKeysBean.setOperationUpValues(getDeviceValues(allDeviceParameterBean.getWashPhaseUpMap()));
        washKeysBean.setOperationDownValues(getDeviceValues(allDeviceParameterBean.getWashPhaseDownMap()));
    }

    /*更新设备烘干电源状态、可选的值*/
    public static void updateDeviceDryerPowerStatusValues(AllDeviceWashMachine.WashKeysBean washKeysBean, AllDeviceParameterBean allDeviceParameterBean) {
        //参数bean 中赋值到展示bean中
        washKeysBean.setDryerPowerStatusUp(allDeviceParameterBean.getDryerPowerStatusUp());
        washKeysBean.setDryerPowerStatusUpValues(getDeviceValues(allDeviceParameterBean.getDryerPowerStatusUpValues()));
        washKeysBean.setDryerPowerStatusDown(allDeviceParameterBean.getDryerPowerStatusDown());
        washKeysBean.setDryerPowerStatusDownValues(getDeviceValues(allDeviceParameterBean.getDryerPowerStatusDownValues()));
    }

    /*更新设备烘干远程控制有效状态、可选的值*/
    public static void updateDeviceDryerRemoteCtrValidValues(AllDeviceWashMachine.WashKeysBean washKeysBean, AllDeviceParameterBean allDeviceParameterBean) {
        //参数bean 中赋值到展示bean中
        washKeysBean.setDryerRemoteCtrValidUp(allDeviceParameterBean.getDryerRemoteCtrValidUp());
        washKeysBean.setDryerRemoteCtrValidUpValues(getDeviceValues(allDeviceParameterBean.getDryerRemoteCtrValidUpValues()));
        washKeysBean.setDryerRemoteCtrValidDown(allDeviceParameterBean.getDryerRemoteCtrValidDown());
        washKeysBean.setDryerRemoteCtrValidDownValues(getDeviceValues(allDeviceParameterBean.getDryerRemoteCtrValidDownValues()));
    }

    /*更新设备预约不打开状态、可选的值*/
    public static void updateDeviceAppointmentNotOpenValues(AllDeviceWashMachine.WashKeysBean washKeysBean, AllDeviceParameterBean allDeviceParameterBean) {
        //参数bean 中赋值到展示bean中
        washKeysBean.setAppointmentNotOpenUp(allDeviceParameterBean.getAppointmentNotOpenUp());
        washKeysBean.setAppointmentNotOpenUpValues(getDeviceValues(allDeviceParameterBean.getAppointmentNotOpenUpValues()));
        washKeysBean.setAppointmentNotOpenDown(allDeviceParameterBean.getAppointmentNotOpenDown());
        washKeysBean.setAppointmentNotOpenDownValues(getDeviceValues(allDeviceParameterBean.getAppointmentNotOpenDownValues()));
    }

    /*更新洗衣机衣物重量值*/
    public static void updateDeviceClothesWeightValues(AllDeviceWashMachine.WashKeysBean washKeysBean, AllDeviceParameterBean allDeviceParameterBean) {
        // An absent or empty programme map and a map with no weight command both end as an empty
        // string, so readers of the shown bean cannot tell these cases apart.
        HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programsUpMap = allDeviceParameterBean.getProgramsUpMap();
        if (programsUpMap == null || programsUpMap.isEmpty()) {
            washKeysBean.setWashClothesWeightUp("");
        } else {
            washKeysBean.setWashClothesWeightUp(getCodeFromProgramme(programsUpMap));
        }

        HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programsDownMap = allDeviceParameterBean.getProgramsDownMap();
        if (programsDownMap == null || programsDownMap.isEmpty()) {
            washKeysBean.setWashClothesWeightDown("");
        } else {
            washKeysBean.setWashClothesWeightDown(getCodeFromProgramme(programsDownMap));
        }
    }

    /**
     * Walks every programme, skipping null programmes and programmes without commands, and returns
     * the code of the first command whose number is "48". Programmes are visited in the map's
     * iteration order, so that order decides which code wins when several match. Example: commands
     * numbered "12" then "48" with code "3" give "3"; no match anywhere gives an empty string.
     */
    private static String getCodeFromProgramme(HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programmesDataMap) {
        for (AllDeviceWashMachineCmdResponse.ProgrammesBean programmesData : programmesDataMap.values()) {
            if (programmesData == null) {
                continue;
            }
            List<AllDeviceWashMachineCmdResponse.CommonCommandBean> commonCommands = programmesData.getCommands();
            if (commonCommands == null || commonCommands.isEmpty()) {
                continue;
            }

            //筛选出number==“48”的item
            for (AllDeviceWashMachineCmdResponse.CommonCommandBean commonCommand : commonCommands) {
                if (commonCommand != null && commonCommand.getNumber() != null && TextUtils.equals(commonCommand.getNumber(), UNIT_PROGRAM_COMMAND_NUMBER_CLOTHE_WEIGHT)) {
                    return commonCommand.getCode();
                }
            }
        }
        return "";
    }

    /**
     * Builds a new list on each call, with one WashValueBean per non-null entry: the bean's value
     * is the shown text and its code is the value sent. The list follows the HashMap's iteration
     * order, not the order of any source data.
     */
    public static List<WashValueBean> getDeviceValues(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> map) {
        List<WashValueBean> list = new ArrayList<>();
        if (map == null || map.isEmpty()) {
            return list;
        }
        for (AllDeviceWashMachineCmdResponse.ValueBean valueItem : map.values()) {
            if (valueItem == null) {
                continue;
            }
            String showVal = valueItem.getValue();
            String sendVal = valueItem.getCode();
            list.add(new WashValueBean(showVal, sendVal));
        }
        return list;
    }

    /**
     * Keys each non-null bean by its code, so a later bean with the same code replaces an earlier
     * one: codes "1", "2", "1" give two entries, and the second "1" is kept. A null code is stored
     * under the null key, which HashMap permits. Null or empty input returns an empty map.
     */
    public static HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> saveValueBeanToHashMap(List<AllDeviceWashMachineCmdResponse.ValueBean> valueBeanList) {
        HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> hashMap = new HashMap<>();
        if (valueBeanList == null || valueBeanList.isEmpty()) {
            return hashMap;
        }
        for (AllDeviceWashMachineCmdResponse.ValueBean valueBean : valueBeanList) {
            if (valueBean == null) {
                continue;
            }

            hashMap.put(valueBean.getCode(), valueBean);
        }

        return hashMap;
    }

    /**
     * A null category counts as not supporting fresh air.
     */
    public static boolean isSupportFreshAir(AllDeviceWashMachineCmdResponse.BaseSettingCategoryBean baseSettingCategoryBean) {
        if (baseSettingCategoryBean != null) {
            return baseSettingCategoryBean.isSupportFreshAir();
        }
        return false;
    }

    public static void setSupportFreshAir(AllDeviceWashMachine.WashKeysBean washKeysBean, AllDeviceParameterBean allDeviceParameterBean) {
        //添加是否支持洗后洁净加入属性
        if (allDeviceParameterBean.isSupportFreshAir()) {
            // The flag is stored as the text "true" or "false" rather than as a boolean.
            washKeysBean.setSupportFreshAir("true");
        } else {
            washKeysBean.setSupportFreshAir("false");
        }
    }
}
