package com.galdarix.uhome.uplus.device.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * Command set of a washing machine type as the wash adapter service returns it: per setting its
 * alarms, base setting (machine kind, type id) and programme setting (drums with their
 * programmes and commands, plus commands common to the machine).
 */
public class AllDeviceWashMachineCmdResponse extends CommonResponse {

    private List<SettingBean> settings;

    public List<SettingBean> getSettings() {
        return settings;
    }

    /**
     * One setting of the type: alarms, base setting and programme setting.
     */
    public static class SettingBean {

        private List<AlarmBean> alarms;
        private BaseSettingBean baseSetting;
        private ProgrammeSettingBean programmeSetting;

        public List<AlarmBean> getAlarms() {
            return alarms;
        }

        public BaseSettingBean getBaseSetting() {
            return baseSetting;
        }

        public ProgrammeSettingBean getProgrammeSetting() {
            return programmeSetting;
        }
    }

    /**
     * An alarm code and its tag ("ok" marks the code that cancels the alarm).
     */
    public static class AlarmBean {

        private String code;
        private String tag;

        public String getCode() {
            return code;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * The machine kind and its type id.
     */
    public static class BaseSettingBean {

        private String type;
        private String typeId;

        public String getType() {
            return type;
        }

        public String getTypeId() {
            return typeId;
        }
    }

    /**
     * The drums (units) and the commands common to the whole machine.
     */
    public static class ProgrammeSettingBean {

        private List<UnitBean> units;
        private List<CommonCommandBean> commonCommands;

        public List<UnitBean> getUnits() {
            return units;
        }

        public List<CommonCommandBean> getCommonCommands() {
            return commonCommands;
        }
    }

    /**
     * One drum: its name, what it supports, its programmes and its commands.
     */
    public static class UnitBean {

        private String name;
        private FunctionSettingBean functionSetting;
        private List<ProgrammesBean> programmes;
        private List<CommonCommandBean> commonCommands;

        public String getName() {
            return name;
        }

        public FunctionSettingBean getFunctionSetting() {
            return functionSetting;
        }

        public List<ProgrammesBean> getProgrammes() {
            return programmes;
        }

        public List<CommonCommandBean> getCommonCommands() {
            return commonCommands;
        }
    }

    /**
     * What a drum supports.
     */
    public static class FunctionSettingBean {

        private boolean supportCancel;

        public boolean isSupportCancel() {
            return supportCancel;
        }
    }

    /**
     * A washing programme of a drum.
     */
    public static class ProgrammesBean {

        private String code;
        private String name;
        private boolean supportDisperse;
        private boolean supportDry;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean isSupportDisperse() {
            return supportDisperse;
        }

        public boolean isSupportDry() {
            return supportDry;
        }
    }

    /**
     * A command: its number (kind), code, name and the values it takes.
     */
    public static class CommonCommandBean {

        private String number;
        private String code;
        private String name;
        private List<ValueBean> values;

        public String getNumber() {
            return number;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<ValueBean> getValues() {
            return values;
        }
    }

    /**
     * One value of a command: code, name and value.
     */
    public static class ValueBean {

        private String code;
        private String name;
        private String value;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A command's chosen value together with the command's name, number and code.
     */
    public static class ValueBeanExtend {

        private String name;
        private String number;
        private String code;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
