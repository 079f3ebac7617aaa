/*
 * Holds the detail record of one rule entry: family, scene and user ids, a delay, a described
 * value and a typed parameter object. @Data generates accessors, equals, hashCode and toString for
 * the outer fields. The two nested classes use handwritten setters that return the instance for
 * chaining.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class RuleDetailInfo implements Serializable {
    private String familyId;
    private long dealyTime;
    private String sceneId;
    private String appTypeIcon;
    private String type;
    private String userId;
    private ValueResult value;
    private String fkId;
    private ParamResult object;
    /**
     * Starts as true for each new instance; Lombok names its accessors isFrist and setFrist.
     */
    private boolean isFrist = true;
    private String uuid;


    /**
     * Pairs a value string with its description. It declares no equals, so the outer generated
     * equals compares this field by reference.
     */
    public static class ValueResult implements Serializable {
        private String desc;
        private String value;

        public ValueResult setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public ValueResult setValue(final String value) {
            this.value = value;
            return this;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }


    public static class ParamResult implements Serializable {
        private String id;
        private String name;
        private String type;


        public ParamResult setId(String id) {
            this.id = id;
            return this;
        }

        public ParamResult setName(String name) {
            this.name = name;
            return this;
        }

        public ParamResult setType(String type) {
            this.type = type;
            return this;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }

}
