/*
 * Describes one status or argument value as received from the network and converts it into a
 * domain ValueDefinition. The scope bean carries a type string and a JSON text; toValueDefinition
 * picks the expansion by type, so numeric types become a stepped list of options and enum or bool
 * types become the listed enum entries. Every expansion parses JSON with a new Gson instance on
 * each call and returns ScopeItem pairs of display text and raw value.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.uplus.smartscene.data.net.dto.common.EnumScope;
import com.galdarix.uhome.uplus.smartscene.data.net.dto.common.StepScope;
import com.galdarix.uhome.uplus.smartscene.data.net.dto.common.ValueType;
import com.galdarix.uhome.uplus.smartscene.domain.model.ScopeItem;
import com.galdarix.uhome.uplus.smartscene.domain.model.ValueDefinition;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StatusDesc implements Serializable {
    public String id;
    public String name;
    public String value;
    public String desc;
    public boolean required;
    public String ifLabel;
    public String room;
    private ScopeBean scope;

    public ScopeBean getScope() {
        return scope;
    }

    public void setScope(ScopeBean scope) {
        this.scope = scope;
    }

    /**
     * The value is JSON text whose shape follows type: a StepScope object for double and int, an
     * array of EnumScope entries for enum and bool.
     */
    public static class ScopeBean implements Serializable {
        private String value;
        private String type;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


    public ValueDefinition toValueDefinition() {
        ValueDefinition valueDefinition = new ValueDefinition();
        valueDefinition.setId(id);
        valueDefinition.setDesc(desc);
        valueDefinition.setCurrentValue(value);
        valueDefinition.setNeedFilled(required);
        valueDefinition.setIfLabel(ifLabel);
        // Types are matched case-insensitively against the ValueType names; any other type, or a
        // null scope, leaves num and the value scope unset.
        if (scope != null) {
            String type = scope.getType();
            if (ValueType.DOUBLE.getName().equalsIgnoreCase(type)) {
                valueDefinition.setNum(true);
                valueDefinition.setValueScope(translateDoubleValueScope());
            } else if (ValueType.INT.getName().equalsIgnoreCase(type)) {
                valueDefinition.setNum(true);
                valueDefinition.setValueScope(translateIntValueScope());
            } else if (ValueType.ENUM.getName().equalsIgnoreCase(type) ||
                    ValueType.BOOL.getName().equalsIgnoreCase(type)) {
                valueDefinition.setNum(false);
                valueDefinition.setValueScope(translateEnumValueScope());
            }
        }
        return valueDefinition;
    }

    /**
     * Uses BigDecimal so repeated adding of the step does not build up binary rounding error.
     * Example: min 16, max 17, step 0.5, unit C gives 16.00C, 16.50C, 17.00C with raw values
     * 16.00, 16.50, 17.00.
     */
    private List<ScopeItem> translateDoubleValueScope() {
        Gson gson = new Gson();
        StepScope stepScope = gson.fromJson(scope.getValue(), StepScope.class);
        List<ScopeItem> res = new ArrayList<>();

        BigDecimal value = BigDecimal.valueOf(stepScope.minValue);
        BigDecimal maxValue = BigDecimal.valueOf(stepScope.maxValue);
        BigDecimal step = BigDecimal.valueOf(stepScope.step);
        String unit = "";
        if (!SceneCommonUtil.isEmpty(stepScope.unit)) {
            unit = stepScope.unit;
        }
        int i = 0;
        // The counter caps the list at 1000 items, which also ends the loop when the step is zero
        // or negative.
        while (value.compareTo(maxValue) <= 0 && i < 1000) {
            // Rounding half up to two decimals makes every label show exactly two fraction digits.
            String valueStr = String.valueOf(value.setScale(2, BigDecimal.ROUND_HALF_UP));
            res.add(ScopeItem.of(valueStr + unit, valueStr));
            value = value.add(step);
            i++;
        }
        return res;
    }

    /**
     * Bounds are truncated toward zero by the int casts, so a min of 1.9 starts at 1. Example: min
     * 0, max 100, step 10, unit % gives 11 items from 0% to 100%.
     */
    private List<ScopeItem> translateIntValueScope() {
        Gson gson = new Gson();
        StepScope stepScope = gson.fromJson(scope.getValue(), StepScope.class);
        List<ScopeItem> res = new ArrayList<>();
        int min = (int) stepScope.minValue;
        int max = (int) stepScope.maxValue;
        int i = 0;
        // The same 1000-item cap bounds the output whatever the step value.
        while (min <= max && i < 1000) {
            res.add(ScopeItem.of(min + (SceneCommonUtil.isEmpty(stepScope.unit) ? "" : stepScope.unit), String.valueOf(min)));
            // The compound assignment narrows the int plus double sum back to int.
            min += stepScope.step;
            i++;
        }
        return res;
    }

    /**
     * Each entry's description becomes the display text and its stdValue the stored value, keeping
     * the JSON array order.
     */
    private List<ScopeItem> translateEnumValueScope() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<EnumScope>>() {
        }.getType();
        List<EnumScope> list = gson.fromJson(scope.getValue(), type);
        List<ScopeItem> res = new ArrayList<>();
        for (EnumScope enumScope : list) {
            res.add(ScopeItem.of(enumScope.description, enumScope.stdValue));
        }
        return res;
    }
}
