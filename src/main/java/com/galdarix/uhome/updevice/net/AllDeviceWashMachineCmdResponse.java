/*
 * Response model for a washing-machine command query. Data nests from the top: retCode and retInfo
 * with a list of settings. Each setting holds a base setting, alarms and a programme setting. The
 * programme setting holds units and whole-machine common commands, and each unit holds programmes
 * and its own common commands. Commands carry value lists. Apart from ValueBeanExtend, the classes
 * have getters only, and any list or nested object that was never filled is null, so check before
 * iterating.
 */
package com.galdarix.uhome.updevice.net;

import java.util.List;

/**
 * 洗衣机类设备的命令、协议查询的应答: 每个 typeId 一份设置(基本设置, 告警, 程序设置);
 * 程序设置分筒(unit), 每筒有程序和通用指令, 指令带可选值.
 */
public class AllDeviceWashMachineCmdResponse {

    private String retCode;
    private String retInfo;
    /**
     * One entry per typeId; null if never filled.
     */
    private List<SettingBean> settings;

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public List<SettingBean> getSettings() {
        return settings;
    }

    /**
     * 一个 typeId 的设置.
     */
    public static class SettingBean {
        private BaseSettingBean baseSetting;
        private ProgrammeSettingBean programmeSetting;
        private List<AlarmBean> alarms;

        public BaseSettingBean getBaseSetting() {
            return baseSetting;
        }

        public ProgrammeSettingBean getProgrammeSetting() {
            return programmeSetting;
        }

        public List<AlarmBean> getAlarms() {
            return alarms;
        }
    }

    /**
     * 基本设置: typeId, 洗衣机类型与类别特性.
     */
    public static class BaseSettingBean {
        private String typeId;
        private String type;
        /**
         * A single object holding category-level flags, not a list.
         */
        private BaseSettingCategoryBean categories;

        public String getTypeId() {
            return typeId;
        }

        public String getType() {
            return type;
        }

        public BaseSettingCategoryBean getCategories() {
            return categories;
        }
    }

    public static class BaseSettingCategoryBean {
        private boolean supportFreshAir;

        public boolean isSupportFreshAir() {
            return supportFreshAir;
        }
    }

    /**
     * 告警: tag 为 "ok" 的一项是解除告警的编码.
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
     * 程序设置: 各筒及整机的通用指令.
     */
    public static class ProgrammeSettingBean {
        /**
         * List order is significant because the index picks the drum. The field is
         * package-private, unlike its siblings, but callers read it through getUnits.
         */
        List<UnitBean> units;
        /**
         * Commands for the whole machine, kept apart from each unit's own commonCommands.
         */
        private List<CommonCommandBean> commonCommands;

        public List<UnitBean> getUnits() {
            return units;
        }

        public List<CommonCommandBean> getCommonCommands() {
            return commonCommands;
        }
    }

    /**
     * 一个筒: 第一个为上筒, 第二个为下筒.
     */
    public static class UnitBean {
        private String name;
        private FunctionSettingBean functionSetting;
        private List<ProgrammesBean> programmes;
        /**
         * Commands that apply to this unit whatever programme is chosen.
         */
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
     * 一个筒的功能特性.
     */
    public static class FunctionSettingBean {
        private boolean supportCancel;

        public boolean isSupportCancel() {
            return supportCancel;
        }
    }

    /**
     * 一个洗涤程序.
     */
    public static class ProgrammesBean {
        private String code;
        private String name;
        private boolean supportDry;
        private boolean supportDisperse;
        /**
         * Commands available only within this programme, in the same CommonCommandBean shape used
         * for common commands.
         */
        private List<CommonCommandBean> commands;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean isSupportDry() {
            return supportDry;
        }

        public boolean isSupportDisperse() {
            return supportDisperse;
        }

        public List<CommonCommandBean> getCommands() {
            return commands;
        }
    }

    /**
     * 一条指令: number 为指令的类别号, code 为下发的编码.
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
     * 指令的一个值: code 为下发的值, value 为其标记(如 "1" 表示选中).
     */
    public static class ValueBean {
        /**
         * Protected so ValueBeanExtend can assign these fields through its setters; this base
         * class offers getters only.
         */
        protected String code;
        protected String name;
        protected String value;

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
     * 带指令类别号的值, 由客户端拼成(洗衣完成提示).
     */
    public static class ValueBeanExtend extends ValueBean {
        /**
         * Set by the caller, so the value carries its command category number, which ValueBean
         * alone lacks.
         */
        private String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        /**
         * These setters make the inherited fields writable, so an instance can be assembled by
         * hand instead of being filled from a response.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
