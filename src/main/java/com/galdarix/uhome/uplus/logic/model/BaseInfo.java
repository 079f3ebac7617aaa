/*
 * Holds a device default-value config's type id and its model name, built from an org.json object
 * by fromJson. Equality and hash cover both fields, so two configs compare by value. The nested
 * Model reads only "name", and a null JSON object gives null at either level.
 */
package com.galdarix.uhome.uplus.logic.model;

import com.galdarix.uhome.uplus.logic.parser.UPJSONParser;
import com.galdarix.uhome.uplus.logic.validation.NotEmpty;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 设备默认值配置: the type id the config is written for and the device model it describes.
 * DefaultConfigParser validates both this and the model.
 */
public class BaseInfo implements Serializable {

    @NotEmpty(message = "BaseInfo中的typeId不能为空")
    private String typeId;
    @NotEmpty(message = "BaseInfo中的model不能为空")
    private Model model;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "BaseInfo{" +
                "typeId='" + typeId + '\'' +
                ", model=" + model +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseInfo baseInfo = (BaseInfo) o;
        // Objects.equals treats two null fields as equal, so two empty BaseInfo objects are equal;
        // Model's own equals decides the model part.
        return Objects.equals(typeId, baseInfo.typeId) &&
                Objects.equals(model, baseInfo.model);
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeId, model);
    }

    /**
     * Null input gives null rather than an empty BaseInfo; otherwise each field is taken as
     * UPJSONParser gives it, with no check here.
     */
    public static BaseInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.setTypeId(UPJSONParser.optString(json, "typeId"));
        // When the "model" lookup yields no object, Model.fromJson returns null and the model
        // stays null.
        baseInfo.setModel(Model.fromJson(UPJSONParser.optJSONObject(json, "model")));
        return baseInfo;
    }

    /**
     * 设备型号
     */
    public static class Model implements Serializable {

        @NotEmpty(message = "BaseInfo.Model中的name不能为空")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Model{" +
                    "name='" + name + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // getClass rather than instanceof keeps a subclass from being equal to a Model, which
            // keeps equals symmetric.
            if (o == null || getClass() != o.getClass()) return false;
            return Objects.equals(name, ((Model) o).name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }

        public static Model fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            Model model = new Model();
            model.setName(UPJSONParser.optString(json, "name"));
            return model;
        }
    }
}
