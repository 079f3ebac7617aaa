/*
 * Turns the property rule config into two engines, one built from its device entries and one from
 * its fabric entries. transform walks each entry down through properties, rules, conditions and
 * actions, picking operator and action classes by matching name strings. The two engines are kept
 * in fields for the getters and also returned together in a FabricEngineGroup.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricBaseEngine;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricDeviceEngine;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricEngine;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricEngineCondition;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricEngineProperty;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricPropertyRule;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.action.FabricAnyAction;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.action.FabricAssignAction;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.action.FabricAverageAction;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.action.FabricCountAction;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.action.FabricEngineAction;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.action.FabricMaxAction;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.action.FabricMinAction;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.action.FabricSumAction;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricBinaryOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricContainsOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricEndWithOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricEqualsOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricGreatOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricGreatOrEqualOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricLessOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricLessOrEqualOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricNotContainsOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricNotEqualsOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricNotNullOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricNullOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricStartWithOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.logic.FabricAndOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.logic.FabricLogicOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.logic.FabricOrOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备映射引擎数据提供类
 */
public class FabricEngineProvider extends BaseProvider<FabricPropertyRuleConfig, FabricEngineProvider.FabricEngineGroup> {

    //设备的物映射引擎
    private FabricBaseEngine deviceEngine;
    //体的特映射引擎
    private FabricBaseEngine fabricEngine;

    /**
     * The constructor only builds the loader chain for FabricPropertyRuleConfig; no engine exists
     * until load reaches transform.
     */
    public FabricEngineProvider() {
        super(FabricPropertyRuleConfig.class);
    }

    /**
     * Both engines are set only as a side effect of transform and stay null until a load reaches
     * it. If building either engine throws, both fields keep their previous values.
     */
    public FabricBaseEngine getDeviceEngine() {
        return deviceEngine;
    }

    public FabricBaseEngine getFabricEngine() {
        return fabricEngine;
    }

    /**
     * Failures anywhere below are caught here and turned into null, which load hands back to its
     * caller. These include a null devices, fabrics, rules or conditions list, a null binary
     * operator or action name, a null action, and any exception from an engine constructor.
     */
    @Override
    FabricEngineGroup transform(FabricPropertyRuleConfig o) {
        try {
            // Device entries are converted before fabric entries, so a failure in the device list
            // means the fabric list is never read.
            FabricBaseEngine newDeviceEngine = new FabricDeviceEngine(transformObject(o.getDevices()));
            FabricBaseEngine newFabricEngine = new FabricEngine(transformObject(o.getFabrics()));
            deviceEngine = newDeviceEngine;
            fabricEngine = newFabricEngine;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The group holds the same instances the getters return, until a later transform succeeds.
        return new FabricEngineGroup(deviceEngine, fabricEngine);
    }

    /**
     * 转换数据
     */
    private List<FabricEngineProperty> transformObject(List<FabricEnginePropertyOrigin> datas) throws Exception {
        List<FabricEngineProperty> fabricEngineProperties = new ArrayList<>();
        // Output keeps input order; an empty list gives an empty result, and a null list throws
        // NullPointerException, which transform catches.
        for (FabricEnginePropertyOrigin data : datas) {
            // Name, description, priority and the include and exclude lists pass through
            // unchanged; only the rules are converted.
            FabricEngineProperty fabricEngineProperty = new FabricEngineProperty(
                    data.getName(),
                    data.getDesc(),
                    data.getPriority(),
                    data.getIncludes(),
                    data.getExcludes(),
                    transformPropertyRule(data.getRules()));
            fabricEngineProperties.add(fabricEngineProperty);
        }
        return fabricEngineProperties;
    }

    /**
     * 转换规则数据
     */
    private List<FabricPropertyRule> transformPropertyRule(List<FabricPropertyRuleOrigin> datas) throws Exception {
        List<FabricPropertyRule> fabricPropertyRules = new ArrayList<>();
        for (FabricPropertyRuleOrigin data : datas) {
            // A rule whose operator name is missing or unrecognized gets AND.
            FabricLogicOperator fabricLogicOperator = createLogicOperator(data.getOperator());
            // Java evaluates arguments left to right, so conditions are converted before the
            // action, and a bad condition fails before the action config is read.
            fabricPropertyRules.add(new FabricPropertyRule(fabricLogicOperator, data.getPriority(), transformConditions(data.getConditions()), createFabricAction(data.getAction())));
        }
        return fabricPropertyRules;
    }

    /**
     * 转换条件数据
     */
    private List<FabricEngineCondition> transformConditions(List<FabricEngineConditionOrigin> datas) throws Exception {
        List<FabricEngineCondition> fabricEngineConditions = new ArrayList<>();
        for (FabricEngineConditionOrigin data : datas) {
            // The whole value list goes to the operator; how many entries it uses is up to that
            // operator class.
            FabricBinaryOperator binaryOperator = createBinaryOperator(data.getOperator(), data.getValue());
            fabricEngineConditions.add(new FabricEngineCondition(data.getName(), binaryOperator));
        }
        return fabricEngineConditions;
    }

    private FabricBinaryOperator createBinaryOperator(String name, List<String> value) {
        // Switching on a null name throws NullPointerException. Matching is exact and
        // case-sensitive, so any other name falls to the not-null operator; for example "less" or
        // "NOTNULL" both produce FabricNotNullOperator.
        switch (name) {
            case "LESS":
                return new FabricLessOperator(value);
            case "GREAT":
                return new FabricGreatOperator(value);
            case "EQUALS":
                return new FabricEqualsOperator(value);
            case "LESSOREQUAL":
                return new FabricLessOrEqualOperator(value);
            case "GREATOREQUAL":
                return new FabricGreatOrEqualOperator(value);
            case "CONTAINS":
                return new FabricContainsOperator(value);
            case "NOTCONTAINS":
                return new FabricNotContainsOperator(value);
            case "NULL":
                return new FabricNullOperator(value);
            case "NOTEQUALS":
                return new FabricNotEqualsOperator(value);
            case "STARTWITH":
                return new FabricStartWithOperator(value);
            case "ENDWITH":
                return new FabricEndWithOperator(value);
            default:
                return new FabricNotNullOperator(value);
        }
    }

    private FabricLogicOperator createLogicOperator(String name) {
        // With the constant on the left, a null name returns AND instead of throwing. For example,
        // "OR" gives an OR operator, while "or", "AND" or null give AND.
        if (FabricLogicOperator.LogicOperatorName.LOGIC_OPERATOR_OR.equals(name)) {
            return new FabricOrOperator();
        }
        return new FabricAndOperator();
    }

    private FabricEngineAction createFabricAction(FabricActionOrigin actionConfig) {
        String name = actionConfig.getName();
        // A null action config or a null action name throws NullPointerException. AVERAGE is the
        // only case that also passes the value property name, and an unknown name such as "MEDIAN"
        // gets an assign action, the same as "ASSIGN".
        switch (name) {
            case "MAX":
                return new FabricMaxAction(actionConfig.getPropertyName());
            case "MIN":
                return new FabricMinAction(actionConfig.getPropertyName());
            case "SUM":
                return new FabricSumAction(actionConfig.getPropertyName());
            case "COUNT":
                return new FabricCountAction(actionConfig.getPropertyName());
            case "AVERAGE":
                return new FabricAverageAction(actionConfig.getPropertyName(), actionConfig.getValuePropertyName());
            case "ASSIGN":
                return new FabricAssignAction(actionConfig.getPropertyName());
            case "ANY":
                return new FabricAnyAction(actionConfig.getPropertyName());
            default:
                return new FabricAssignAction(actionConfig.getPropertyName());
        }
    }

    /**
     * 映射引擎组合类
     */
    public static class FabricEngineGroup {
        /**
         * Both references are final and fixed at construction, pairing the two engines built by
         * one transform call.
         */
        private final FabricBaseEngine deviceEngine;
        private final FabricBaseEngine fabricEngine;

        public FabricEngineGroup(FabricBaseEngine deviceEngine, FabricBaseEngine fabricEngine) {
            this.deviceEngine = deviceEngine;
            this.fabricEngine = fabricEngine;
        }

        public FabricBaseEngine getDeviceEngine() {
            return deviceEngine;
        }

        public FabricBaseEngine getFabricEngine() {
            return fabricEngine;
        }
    }
}
