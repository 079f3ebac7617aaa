/*
 * Describes one device-control entry: a component id plus a list of arguments. Each argument holds
 * a name, a value and a changed value as ValueDefinition objects. Unlike the rule action models,
 * the setters here return void and cannot be chained.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import java.util.List;

/**
 * 云云接口文档：deviceControl 字段
 *
 */

public class DeviceControl {
    /**
     * Null until setArgs is called; the list is stored and returned by reference.
     */
    private List<DeviceControlArgs> args;
    private String componentId;

    public List<DeviceControlArgs> getArgs() {
        return args;
    }

    public void setArgs(List<DeviceControlArgs> args) {
        this.args = args;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /**
     * A static nested class, so instances are created without an enclosing DeviceControl.
     */
    public static class DeviceControlArgs {
        private ValueDefinition name;
        private ValueDefinition value;
        /**
         * Kept apart from value; nothing in this class relates the two or fills one from the
         * other.
         */
        private ValueDefinition changedValue;

        public ValueDefinition getName() {
            return name;
        }

        public void setName(ValueDefinition name) {
            this.name = name;
        }

        public ValueDefinition getValue() {
            return value;
        }

        public void setValue(ValueDefinition value) {
            this.value = value;
        }

        public ValueDefinition getChangedValue() {
            return changedValue;
        }

        public void setChangedValue(ValueDefinition changedValue) {
            this.changedValue = changedValue;
        }
    }

    //case:  name ={"args": ["空调开关"]}       value ={"args": ["true"]}   //两个属性拼一块，就是指令控制的问询
}
