/*
 * Describes a scene property: its identity, whether it is a condition, an action or both, its
 * component, value scope and current UI state. Lombok's @Data generates the getters, setters,
 * equals, hashCode and toString, and @Accessors(chain = true) makes each setter return this.
 * equals and hashCode cover every field, including currentValue, so two objects with the same id
 * but different UI state are not equal.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 属性定义模型
 *
 */

@Data
@Accessors(chain = true)
public class Property implements Serializable {
    /**
     * Matches the WEATHER value listed for componentType.
     */
    public static final String Component_Weather = "WEATHER";

    private String id;
    private String desc;
    private String name;
    private Type type;
    private Constraint constraint;
    private String componentId;
    private String componentType;//eg:WEATHER、DDP、OTHER
    private String modifier;
    private boolean splited;
    /**
     * For boolean fields named with an is prefix, Lombok drops the prefix: the accessors are
     * isScopeNum() and setScopeNum(), and likewise isGroupCommand() and setGroupCommand().
     */
    private boolean isScopeNum;

    /**
     * eg: [{"name":"好","left":0,"leftType":1,"right":50,"rightType":2,"value":"1"},
     * {"name":"良","left":50,"leftType":1,"right":100,"rightType":2,"value":"2"},
     * {"name":"中","left":100,"leftType":1,"right":150,"rightType":2,"value":"3"},
     * {"name":"差","left":150,"leftType":1,"right":200,"rightType":2,"value":"4"},
     * {"name":"极差","left":200,"leftType":1,"right":300,"rightType":2,"value":"5"}]
     */
    private List<ScopeItem> scope;

    //部署设备中有部分单品，组合成大品类
    private boolean isGroupCommand;

    //code/name
    private Child child;

    //混合品类所包含的小品类的型号 列表
    private List<String> prodNoList;
    private String defaultValue;

    //控制命令是否需要设备的authToken {true：需要，null：不需要}
    private String ifNeedAuth;
    //服务名
    private String functionName;
    private String propName;

    //update ui
    private String currentValue;
    private String currentValueDesc;
    /**
     * These two start as empty strings, while the other String fields start as null.
     */
    private String operateDesc = "";
    private String operateValue = "";

    public static enum Type {
        DEVICE,
        NONDEVICE
    }

    /**
     * ALL sits beside CONDITION and ACTION; this class does not decide which of them applies.
     */
    public static enum Constraint {
        CONDITION,
        ACTION,
        ALL
    }


    /**
     * 用于属性为子类的时候，有code/name 有些属性有code/name，其code是小品类的key，name为小品类名称
     */
    @Data
    @Accessors(chain = true)
    public static class Child implements Serializable {
        /**
         * Child's generated equals also compares both id and name.
         */
        private String id;
        private String name;
    }
}
