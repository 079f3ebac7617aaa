/*
 * Constant names used by GasWaterHeaterZQD100FD66TG1, which implements this interface so it can
 * refer to them unqualified. The values repeat those of GasWaterHeaterGeneralCommand but are
 * separate declarations, so a change in one is not reflected in the other.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater;

public interface GasWaterHeaterZQD100FD66TG1Command {
    String POWER_ON = "318001";
    String POWER_OFF = "318000";
    String COMMAND_GSCHECK = "218009";
    /**
     * ATTR_STOP_ALALM and NO_ALARM share "518000". The device class compares alarm names only
     * against ATTR_STOP_ALALM, and a match clears its alarm flag.
     */
    String ATTR_STOP_ALALM = "518000";
    String NO_ALARM = "518000";

    /**
     * Sent as both key and value by disarmCurrentAlarm.
     */
    String DISMISS_ALARM = "2000ZX";
    String INTELIGENT_ON = "318001";        //智能变频模式开启
    String INTELIGENT_OFF = "318000";        //智能变频模式取消
    String ENERGY_CONSERVATION_ON = "318001";        //节能模式开启
    String ENERGY_CONSERVATION_OFF = "318000";        //节能模式关闭
    /**
     * These codes are case labels in getSettingTemperatureValue, so every one must stay distinct
     * or that switch will not compile.
     */
    String VALUE_TEMPERATRUE_70 = "3180u9";          //70
    String VALUE_TEMPERATRUE_60 = "3180UY";      //60
    String VALUE_TEMPERATRUE_55 = "3180UT";         //55
    String VALUE_TEMPERATRUE_50 = "3180UO";       //50
    String VALUE_TEMPERATRUE_49 = "3180UN";       //49
    String VALUE_TEMPERATRUE_48 = "3180UM";         //48
    String VALUE_TEMPERATRUE_47 = "3180UL";        //47
    String VALUE_TEMPERATRUE_46 = "3180UK";        //46度
    String VALUE_TEMPERATRUE_45 = "3180UJ";         //45度
    String VALUE_TEMPERATRUE_44 = "3180UI";           //44度
    String VALUE_TEMPERATRUE_43 = "3180UH";          //43度
    String VALUE_TEMPERATRUE_42 = "3180UG";          //42度
    String VALUE_TEMPERATRUE_41 = "3180UF";          //41度
    String VALUE_TEMPERATRUE_40 = "3180UE";          //40度
    String VALUE_TEMPERATRUE_39 = "3180UD";          //39度
    String VALUE_TEMPERATRUE_38 = "3180UC";          //38度
    String VALUE_TEMPERATRUE_37 = "3180UB";          //37度
    String VALUE_TEMPERATRUE_36 = "3180UA";          //36度
    String VALUE_TEMPERATRUE_35 = "3180Uz";          //35度
    String SUPPORT_ENERGY = "318001";
    String NOT_SUPPORT_ENERGY = "318000";
    String SECURITY_ON = "318001";                         //安全认证开启
    String SECURITY_OFF = "318000";                         //安全认证关闭


    String KEY_CMD_ENERGY_CONSERVATION = "21800c";         //节能模式
    String KEY_CMD_INTELIGENT = "21800d";              //智能变频模式
    String KEY_CMD_POWER = "218001";
    String KEY_CMD_SHOWER_SET_TEMPERATRUE = "218002";        //设置淋浴水温
    String KEY_CMD_BATH_SET_TEMPERATRUE = "218003";         //设置浴缸水温
    String KEY_CMD_TEMPERATRUE = "618001";            //当前水温
    String KEY_CMD_SECURITY = "61800f";               //安全认证
    String KEY_CMD_CO = "618008";               //co
    String KEY_CMD_CH4 = "618009";              //ch4
    String KEY_CMD_SUPPORT_ENERGY = "61800k";          //支持零冷水
    /**
     * Sent as both key and value by queryDeviceAttributes.
     */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";

}
