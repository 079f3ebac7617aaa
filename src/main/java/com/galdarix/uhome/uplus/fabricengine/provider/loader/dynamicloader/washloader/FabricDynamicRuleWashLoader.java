/*
 * Converts a washing-machine config bean into two outputs scoped to one typeId. The first is a set
 * of attribute formatter rules that rename the device's own keys, and its on/off values, onto
 * standard keys. The second is a set of derived engine properties (ended, standby, running,
 * operating, working, double, roller) built from conditions on those standard keys. load records
 * each typeId once and defers to the subclass's loadConfig, which obtains the bean and passes it
 * to convertWashConfigData. The listener list and the typeId list are the only state kept across
 * calls.
 */
package com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.washloader;

import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAttributeFormatterRule;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricEngineCondition;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricEngineProperty;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricPropertyRule;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.action.FabricAssignAction;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricBinaryOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricEqualsOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricGreatOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricNotEqualsOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricNotNullOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.FabricNullOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.logic.FabricAndOperator;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.operator.logic.FabricOrOperator;
import com.galdarix.uhome.uplus.fabricengine.provider.AttributeValue;
import com.galdarix.uhome.uplus.fabricengine.provider.DeviceRange;
import com.galdarix.uhome.uplus.fabricengine.provider.Mapper;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.FabricDynamicRuleCallback;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.FabricDynamicRuleLoader;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.FabricEnginePropertyListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
 * 属性值解析器
 * 实现了动态规则解析，解析完可以得到DeviceAttributeFormatterRule
 * 解析出的逻辑属性通过 FabricEnginePropertyListener 推送
 * loadConfig  是获取配置，然后调用 convertWashConfigData 来完成解析
 * */
public abstract class FabricDynamicRuleWashLoader implements FabricDynamicRuleLoader<DeviceAttributeFormatterRule> {

    /**
     * Listeners that get the derived properties at each conversion; duplicates are kept out by
     * addDynamicPropertyListener, and null entries are skipped when pushing.
     */
    private final List<FabricEnginePropertyListener> listeners = new ArrayList<>();

    /**
     * Every typeId ever passed to load; an id stays here for the life of this loader, so a later
     * load for it never reaches loadConfig again, even if the first load delivered nothing.
     */
    private final List<String> typeIds = new ArrayList<>();

    /**
     * Adding a listener that is already present by equals has no effect, so each conversion
     * notifies it once. A listener added after a bean was converted never receives that bean's
     * properties, because they are pushed only at conversion time.
     */
    @Override
    public void addDynamicPropertyListener(FabricEnginePropertyListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Loads at most once per typeId. A repeated id returns at once without touching the callback,
     * so a second caller for the same id gets no onSuccess from this call.
     */
    @Override
    public void load(String typeId, FabricDynamicRuleCallback<DeviceAttributeFormatterRule> callback) {
        if (typeIds.contains(typeId)) {
            return;
        }
        // The id is recorded before loadConfig runs, so a repeated load for the same id made while
        // loading is still in progress is also ignored.
        typeIds.add(typeId);
        loadConfig(typeId, callback);
    }

    /**
     * Entry point for subclasses once a bean is available. A null bean ends here without any
     * callback, so whoever waits on onSuccess hears nothing. Properties go to listeners before
     * rules go to the callback, so every listener has already been called when onSuccess runs.
     */
    protected void convertWashConfigData(FabricDynamicRuleWashBean bean, FabricDynamicRuleCallback<DeviceAttributeFormatterRule> callback) {
        if (bean == null) {
            return;
        }
        // Properties are built and pushed even when no listener is registered; any builder that
        // threw has already been left out of the list.
        pushWashParameterBeanNotification(parseFabricEngineProperty(bean));
        // Rules are computed even when the callback is null; in that case they are simply
        // discarded.
        List<DeviceAttributeFormatterRule> rules = parseDeviceAttributeFormatterRule(bean);
        // onSuccess is keyed by the bean's own typeId, not by the id that was passed to load.
        if (callback != null) {
            callback.onSuccess(bean.getTypeId(), rules);
        }
    }

    /**
     * Builds one formatter rule per device key that differs from its standard key, each scoped to
     * the bean's typeId. The order is fixed: on/off rules, upper then lower phase, upper then
     * lower remaining hours, upper then lower remaining minutes, then alarm cancel. A null field
     * gives no rule. An empty string is not filtered here and gives a rule with an empty device
     * key.
     */
    private List<DeviceAttributeFormatterRule> parseDeviceAttributeFormatterRule(FabricDynamicRuleWashBean bean) {

        List<DeviceAttributeFormatterRule> properties = new ArrayList<>();
        String typeId = bean.getTypeId();

        // convertOnOffStatus never returns null, so the isEmpty check only skips an empty addAll.
        List<DeviceAttributeFormatterRule> rules = convertOnOffStatus(bean);
        if (!rules.isEmpty()) properties.addAll(rules);

        String operationUP = bean.getWashPhaseUp();
        // Skipped when the device already uses the standard key name itself, since there is
        // nothing to rename. Example: washPhaseUp "phase" gives a rule for standardOperationUPKey
        // created with "phase" as its mapper value. A washPhaseUp equal to standardOperationUPKey
        // gives no rule.
        if (operationUP != null && !FabricWashStandKeys.standardOperationUPKey.equals(operationUP)) {
            // Integer type with the empty value range and an empty AttributeValue list, so this
            // rule carries a key mapping but no value pairs, unlike the on/off rules.
            properties.add(createRule(typeId, FabricWashStandKeys.standardOperationUPKey, FabricWashStandKeys.standardOperationUPDesc, FabricWashStandKeys.standardIntType, FabricWashStandKeys.standardEmptyValueRange, operationUP, new ArrayList<>()));
        }

        String operationDown = bean.getWashPhaseDown();
        if (operationDown != null && !FabricWashStandKeys.standardOperationDNKey.equals(operationDown)) {
            properties.add(createRule(typeId, FabricWashStandKeys.standardOperationDNKey, FabricWashStandKeys.standardOperationDNDesc, FabricWashStandKeys.standardIntType, FabricWashStandKeys.standardEmptyValueRange, operationDown, new ArrayList<>()));
        }

        String timeUP = bean.getWashTimeHourUp();
        // Remaining hours follow the same skip rule. The upper and lower sides are independent, so
        // a bean with only upper fields gives only upper rules.
        if (timeUP != null && !FabricWashStandKeys.standardRemainingTimeHHUPKey.equals(timeUP)) {
            properties.add(createRule(typeId, FabricWashStandKeys.standardRemainingTimeHHUPKey, FabricWashStandKeys.standardRemainingTimeHHUPDesc, FabricWashStandKeys.standardIntType, FabricWashStandKeys.standardEmptyValueRange, timeUP, new ArrayList<>()));
        }

        String timeDOWN = bean.getWashTimeHourDown();
        if (timeDOWN != null && !FabricWashStandKeys.standardRemainingTimeHHDNKey.equals(timeDOWN)) {
            properties.add(createRule(typeId, FabricWashStandKeys.standardRemainingTimeHHDNKey, FabricWashStandKeys.standardRemainingTimeHHDNDesc, FabricWashStandKeys.standardIntType, FabricWashStandKeys.standardEmptyValueRange, timeDOWN, new ArrayList<>()));
        }


        String timeUP_mm = bean.getWashTimeMinUp();
        // Remaining minutes use the same pattern, with the MM standard keys and descriptions in
        // place of the HH ones.
        if (timeUP_mm != null && !FabricWashStandKeys.standardRemainingTimeMMUPKey.equals(timeUP_mm)) {
            properties.add(createRule(typeId, FabricWashStandKeys.standardRemainingTimeMMUPKey, FabricWashStandKeys.standardRemainingTimeMMUPDesc, FabricWashStandKeys.standardIntType, FabricWashStandKeys.standardEmptyValueRange, timeUP_mm, new ArrayList<>()));
        }

        String timeDOWN_mm = bean.getWashTimeMinDown();
        if (timeDOWN_mm != null && !FabricWashStandKeys.standardRemainingTimeMMDNKey.equals(timeDOWN_mm)) {
            properties.add(createRule(typeId, FabricWashStandKeys.standardRemainingTimeMMDNKey, FabricWashStandKeys.standardRemainingTimeMMDNDesc, FabricWashStandKeys.standardIntType, FabricWashStandKeys.standardEmptyValueRange, timeDOWN_mm, new ArrayList<>()));
        }

        String alarmCancelKey = bean.getAlarmCancel();
        if (alarmCancelKey != null && !FabricWashStandKeys.standardAlarmCancelKey.equals(alarmCancelKey)) {
            // Alarm cancel is boolean, with the range standardTrueValue then standardFalseValue.
            // Arrays.asList returns a fixed-size list.
            List<String> standardValue = Arrays.asList(FabricWashStandKeys.standardTrueValue, FabricWashStandKeys.standardFalseValue);
            properties.add(createRule(typeId, FabricWashStandKeys.standardAlarmCancelKey, FabricWashStandKeys.standardAlarmCancelDesc, FabricWashStandKeys.standardBoolType, standardValue, alarmCancelKey, new ArrayList<>()));
        }

        return properties;
    }

    /**
     * Maps the device's power key or keys onto standardOnOffStatusKey. Both keys must be non-empty
     * or no rule is made. One shared key gives one rule with two value pairs. Two distinct keys
     * give up to two rules, one per key, each with a single pair.
     */
    private List<DeviceAttributeFormatterRule> convertOnOffStatus(FabricDynamicRuleWashBean bean) {
        String typeId = bean.getTypeId();
        String currentOnStatusKey = bean.getOnStatusKey();
        String currentOffStatusKey = bean.getOffStatusKey();

        String onStatusValue = bean.getOnStatusValue();
        String offStatusValue = bean.getOffStatusValue();

        List<DeviceAttributeFormatterRule> rules = new ArrayList<>();
        // A bean with only one of the two keys set yields an empty list, even though that key
        // alone could have been mapped.
        if (currentOnStatusKey != null && !currentOnStatusKey.isEmpty() && currentOffStatusKey != null && !currentOffStatusKey.isEmpty()) {
            // Same key for on and off means one attribute that switches between two values.
            // Example: key "power", on "1", off "0" gives one rule on "power" that pairs "1" with
            // standardTrueValue and "0" with standardFalseValue.
            if (currentOnStatusKey.equals(currentOffStatusKey)) {
                // onStatusKey = StandardOnOff.onOffStatus 就不需要添加
                if (!FabricWashStandKeys.standardOnOffStatusKey.equals(currentOnStatusKey) ||
                        !FabricWashStandKeys.standardTrueValue.equals(onStatusValue) ||
                        !FabricWashStandKeys.standardFalseValue.equals(offStatusValue)) {
                    // Reached unless the key, the on value and the off value all already equal the
                    // standard key, true value and false value. Any single difference needs the
                    // full two-pair rule.
                    List<AttributeValue> attributeValues = new ArrayList<>();
                    AttributeValue onValue = AttributeValue.createAttributeValue(onStatusValue, FabricWashStandKeys.standardTrueValue);
                    AttributeValue offValue = AttributeValue.createAttributeValue(offStatusValue, FabricWashStandKeys.standardFalseValue);
                    attributeValues.add(onValue);
                    attributeValues.add(offValue);
                    rules.add(createRule(typeId, FabricWashStandKeys.standardOnOffStatusKey, FabricWashStandKeys.standardOnOffDesc, FabricWashStandKeys.standardBoolType, FabricWashStandKeys.standardOnOffValueRange, bean.getOnStatusKey(), attributeValues));
                }
            } else {
                // Distinct keys are each checked against the standard key on their own. So a
                // device whose on key is already standard still gets a rule for its off key, and
                // both resulting rules target standardOnOffStatusKey.
                if (!FabricWashStandKeys.standardOnOffStatusKey.equals(currentOnStatusKey)) {
                    List<AttributeValue> attributeValues = new ArrayList<>();
                    AttributeValue onValue = AttributeValue.createAttributeValue(onStatusValue, FabricWashStandKeys.standardTrueValue);
                    attributeValues.add(onValue);
                    rules.add(createRule(typeId, FabricWashStandKeys.standardOnOffStatusKey, FabricWashStandKeys.standardOnOffDesc, FabricWashStandKeys.standardBoolType, FabricWashStandKeys.standardOnOffValueRange, bean.getOnStatusKey(), attributeValues));
                }
                // Off-key rule pairs only offStatusValue with standardFalseValue; the on value
                // plays no part here.
                if (!FabricWashStandKeys.standardOnOffStatusKey.equals(currentOffStatusKey)) {
                    List<AttributeValue> attributeValues = new ArrayList<>();
                    AttributeValue offValue = AttributeValue.createAttributeValue(offStatusValue, FabricWashStandKeys.standardFalseValue);
                    attributeValues.add(offValue);
                    rules.add(createRule(typeId, FabricWashStandKeys.standardOnOffStatusKey, FabricWashStandKeys.standardOnOffDesc, FabricWashStandKeys.standardBoolType, FabricWashStandKeys.standardOnOffValueRange, bean.getOffStatusKey(), attributeValues));
                }
            }
        }
        return rules;
    }

    /**
     * Wraps one device key in a single Mapper whose DeviceRange lists only this typeId and an
     * empty extra-type list. It then builds the formatter rule for the standard key with the given
     * description, data type and range. Each call allocates a fresh mapper list.
     */
    private DeviceAttributeFormatterRule createRule(String typeId, String standardKey, String standardDesc, String standardDataType, List<String> standardRangeType, String value, List<AttributeValue> attributeValues) {
        List<Mapper> mappers = new ArrayList<>();
        List<String> extraTypes = Collections.emptyList();
        Mapper mapper = Mapper.createMapper(DeviceRange.createDeviceRange(Collections.singletonList(typeId), extraTypes), value, attributeValues);
        mappers.add(mapper);
        return DeviceAttributeFormatterRule.createDeviceAttributeFormatterRule(standardKey, standardDesc, standardDataType, standardRangeType, mappers);
    }

    /**
     * Builds eight derived properties in a fixed order: ended upper, ended lower, standby,
     * running, operating, working, double, roller. Each builder catches its own exceptions and
     * returns null, so one failure drops only that property and the others are still pushed.
     */
    private List<FabricEngineProperty> parseFabricEngineProperty(FabricDynamicRuleWashBean bean) {
        List<FabricEngineProperty> fabricEngineProperties = new ArrayList<>();
        FabricEngineProperty endedUPProperty = createIsEndedUPProperty(bean);
        if (endedUPProperty != null) {
            fabricEngineProperties.add(endedUPProperty);
        }

        FabricEngineProperty endedDOWNProperty = createIsEndedDOWNProperty(bean);
        if (endedDOWNProperty != null) {
            fabricEngineProperties.add(endedDOWNProperty);
        }

        FabricEngineProperty standbyProperty = createIsStandbyProperty(bean);
        if (standbyProperty != null) {
            fabricEngineProperties.add(standbyProperty);
        }

        FabricEngineProperty runningProperty = createRunningProperty(bean);
        if (runningProperty != null) {
            fabricEngineProperties.add(runningProperty);
        }

        FabricEngineProperty operatingProperty = createOperatingProperty(bean);
        if (operatingProperty != null) {
            fabricEngineProperties.add(operatingProperty);
        }

        FabricEngineProperty workingProperty = createWorkingProperty(bean);
        if (workingProperty != null) {
            fabricEngineProperties.add(workingProperty);
        }

        FabricEngineProperty isDoubleProperty = createIsDoubleProperty(bean);
        if (isDoubleProperty != null) {
            fabricEngineProperties.add(isDoubleProperty);
        }

        FabricEngineProperty isRollerProperty = createIsRollerProperty(bean);
        if (isRollerProperty != null) {
            fabricEngineProperties.add(isRollerProperty);
        }
        return fabricEngineProperties;
    }

    // 是否双筒
    private FabricEngineProperty createIsDoubleProperty(FabricDynamicRuleWashBean bean) {
        // Builds conditionIsDouble from a single And rule with one condition on
        // standardIsDoubleKey; the bean flag only chooses the condition's operator. When
        // getIsDouble() is true the null operator is used, otherwise the not-null operator, and
        // both get an empty value list. The assign action targets conditionIsDouble itself.
        String typeId = bean.getTypeId();
        try {
            List<FabricPropertyRule> rules = new ArrayList<>();

            FabricAndOperator andRule = new FabricAndOperator();
            List<String> nullValues = Collections.emptyList();
            FabricBinaryOperator nullOperator = new FabricNullOperator(nullValues);
            FabricNotNullOperator notNullOperator = new FabricNotNullOperator(nullValues);
            List<FabricEngineCondition> genericConditions = new ArrayList<>();
            genericConditions.add(new FabricEngineCondition(FabricWashStandKeys.standardIsDoubleKey, bean.getIsDouble() ? nullOperator : notNullOperator));
            FabricAssignAction asgAction = new FabricAssignAction(FabricWashStandKeys.conditionIsDouble);
            FabricPropertyRule genericRule = new FabricPropertyRule(andRule, 0, genericConditions, asgAction);
            rules.add(genericRule);
            List<String> typeIds = Collections.singletonList(typeId);
            List<String> eTypeIds = Collections.emptyList();
            // Third argument 0, as for every property built here except standby. typeIds holds
            // only this bean's typeId and the second id list is empty.
            return new FabricEngineProperty(FabricWashStandKeys.conditionIsDouble, FabricWashStandKeys.conditionIsDoubleDesc, 0, typeIds, eTypeIds, rules);

        } catch (Exception e) {
            // A stack trace followed by null makes parseFabricEngineProperty skip this property
            // without affecting the others.
            e.printStackTrace();
        }
        return null;
    }

    // 是滚筒
    private FabricEngineProperty createIsRollerProperty(FabricDynamicRuleWashBean bean) {
        // Same shape as the double builder, keyed on standardIsRollerKey and assigning
        // conditionIsRoller. getIsRoller() true selects the null operator and false selects the
        // not-null one.
        String typeId = bean.getTypeId();
        try {
            List<FabricPropertyRule> rules = new ArrayList<>();

            FabricAndOperator andRule = new FabricAndOperator();
            List<String> nullValues = Collections.emptyList();
            FabricBinaryOperator nullOperator = new FabricNullOperator(nullValues);
            FabricNotNullOperator notNullOperator = new FabricNotNullOperator(nullValues);
            List<FabricEngineCondition> genericConditions = new ArrayList<>();
            genericConditions.add(new FabricEngineCondition(FabricWashStandKeys.standardIsRollerKey, bean.getIsRoller() ? nullOperator : notNullOperator));
            FabricAssignAction asgAction = new FabricAssignAction(FabricWashStandKeys.conditionIsRoller);
            FabricPropertyRule genericRule = new FabricPropertyRule(andRule, 0, genericConditions, asgAction);
            rules.add(genericRule);
            List<String> typeIds = Collections.singletonList(typeId);
            List<String> eTypeIds = Collections.emptyList();
            return new FabricEngineProperty(FabricWashStandKeys.conditionIsRoller, FabricWashStandKeys.conditionIsRollerDesc, 0, typeIds, eTypeIds, rules);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 是否结束
    private FabricEngineProperty createIsEndedUPProperty(FabricDynamicRuleWashBean bean)  {
        // One And rule with a single condition: standardOperationUPKey with the equals operator
        // over the bean's whole getEndStateUp list, assigning conditionIsEndedUp. The list is
        // handed to the operator as it comes from the bean, so several end codes can be given.
        String typeId = bean.getTypeId();
        try {
            List<FabricPropertyRule> rules = new ArrayList<>();
            FabricAndOperator andRule = new FabricAndOperator();
            List<FabricEngineCondition> genericConditions = new ArrayList<>();
            List<String> values = bean.getEndStateUp();
            genericConditions.add(new FabricEngineCondition(FabricWashStandKeys.standardOperationUPKey, new FabricEqualsOperator(values)));
            FabricAssignAction asgAction = new FabricAssignAction(FabricWashStandKeys.conditionIsEndedUp);
            FabricPropertyRule genericRule = new FabricPropertyRule(andRule, 0,  genericConditions, asgAction);
            rules.add(genericRule);
            List<String> typeIds = Collections.singletonList(typeId);
            List<String> eTypeIds = Collections.emptyList();
            return new FabricEngineProperty(FabricWashStandKeys.conditionIsEndedUp, FabricWashStandKeys.conditionIsEndedUpDesc, 0, typeIds, eTypeIds, rules);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 是否已经结束
    private FabricEngineProperty createIsEndedDOWNProperty(FabricDynamicRuleWashBean bean)  {
        // Mirrors the upper builder for the lower side: standardOperationDNKey against
        // getEndStateDown, assigning conditionIsEndedDN. The two ended properties are built
        // independently of each other.
        String typeId = bean.getTypeId();
        try {
            List<FabricPropertyRule> rules = new ArrayList<>();
            FabricAndOperator andRule = new FabricAndOperator();
            List<FabricEngineCondition> genericConditions = new ArrayList<>();
            List<String> values = bean.getEndStateDown();
            genericConditions.add(new FabricEngineCondition(FabricWashStandKeys.standardOperationDNKey, new FabricEqualsOperator(values)));
            FabricAssignAction asgAction = new FabricAssignAction(FabricWashStandKeys.conditionIsEndedDN);
            FabricPropertyRule genericRule = new FabricPropertyRule(andRule, 0,  genericConditions, asgAction);
            rules.add(genericRule);
            List<String> typeIds = Collections.singletonList(typeId);
            List<String> eTypeIds = Collections.emptyList();
            return new FabricEngineProperty(FabricWashStandKeys.conditionIsEndedDN, FabricWashStandKeys.conditionIsEndedDNDesc, 0, typeIds, eTypeIds, rules);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 待机中
    private FabricEngineProperty createIsStandbyProperty(FabricDynamicRuleWashBean bean)  {
        // Standby is one And rule. Each configured standby code must equal its phase key, and the
        // online status must differ from conditionOffline. Example: up code set and down code
        // empty gives two conditions, upper phase equals up code and not offline; with neither
        // code set, only the online check remains.
        String typeId = bean.getTypeId();
        try {
            List<FabricPropertyRule> rules = new ArrayList<>();
            FabricAndOperator andRule = new FabricAndOperator();
            List<FabricEngineCondition> genericConditions = new ArrayList<>();

            // Both phase conditions are built up front, even from a null code, but are added only
            // below when the code is non-empty, so a list holding null never reaches the rule.
            List<String> upValue = Collections.singletonList(bean.getWashStandbyUpCode());
            FabricEngineCondition upCondition = new FabricEngineCondition(FabricWashStandKeys.standardOperationUPKey, new FabricEqualsOperator(upValue));

            List<String> downValue = Collections.singletonList(bean.getWashStandbyDownCode());
            FabricEngineCondition downCondition = new FabricEngineCondition(FabricWashStandKeys.standardOperationDNKey, new FabricEqualsOperator(downValue));

            if (bean.getWashStandbyUpCode() != null && bean.getWashStandbyUpCode().length() > 0) {
                genericConditions.add(upCondition);
            }

            if (bean.getWashStandbyDownCode() != null && bean.getWashStandbyDownCode().length() > 0) {
                genericConditions.add(downCondition);
            }

            // 判断在线
            List<String> offlineValue = Collections.singletonList(FabricWashStandKeys.conditionOffline);
            // Added unconditionally, so every standby rule also checks conditionIsOnlineStatus
            // against conditionOffline.
            FabricEngineCondition offlineCondition = new FabricEngineCondition(FabricWashStandKeys.conditionIsOnlineStatus, new FabricNotEqualsOperator(offlineValue));
            genericConditions.add(offlineCondition);

            FabricAssignAction asgAction = new FabricAssignAction(FabricWashStandKeys.conditionIsStandby);
            FabricPropertyRule genericRule = new FabricPropertyRule(andRule, 0,  genericConditions, asgAction);
            rules.add(genericRule);
            List<String> typeIds = Collections.singletonList(typeId);
            List<String> eTypeIds = Collections.emptyList();
            // Built with 1 as the third argument, where every other property in this class uses 0.
            return new FabricEngineProperty(FabricWashStandKeys.conditionIsStandby, FabricWashStandKeys.conditionIsStandbyDesc, 1, typeIds, eTypeIds, rules);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 正在运行
    private FabricEngineProperty createRunningProperty(FabricDynamicRuleWashBean bean)  {
        // Builds three rules, in order, inside one property. An Or rule assigns
        // conditionHasRemaining from the remaining-time keys. An Or rule assigns
        // conditionHasOperating from the phase keys. An And rule reads both back and assigns
        // conditionIsRunning. The two helper rules use 0 as their second argument and the final
        // rule uses 1.
        String typeId = bean.getTypeId();
        try {
            List<FabricPropertyRule> rules = new ArrayList<>();
            FabricOrOperator orRule = new FabricOrOperator();
            List<FabricEngineCondition> genericConditions = new ArrayList<>();
            // Every remaining-time condition uses the greater operator with the single value "0".
            // Only keys whose device field the bean names are added below.
            List<String> hasTimeValue = Collections.singletonList("0");
            FabricEngineCondition timeHourUpCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeHHUPKey, new FabricGreatOperator(hasTimeValue));
            FabricEngineCondition timeMinUpCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeMMUPKey, new FabricGreatOperator(hasTimeValue));
            FabricEngineCondition timeHourDownCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeHHDNKey, new FabricGreatOperator(hasTimeValue));
            FabricEngineCondition timeMinDownCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeMMDNKey, new FabricGreatOperator(hasTimeValue));

            // Requires non-empty fields, while parseDeviceAttributeFormatterRule only requires
            // non-null ones. With no time field set, the Or rule gets an empty condition list.
            if (bean.getWashTimeHourUp() != null && bean.getWashTimeHourUp().length() > 0) {
                genericConditions.add(timeHourUpCondition);
            }

            if (bean.getWashTimeMinUp() != null && bean.getWashTimeMinUp().length() > 0) {
                genericConditions.add(timeMinUpCondition);
            }

            if (bean.getWashTimeHourDown() != null && bean.getWashTimeHourDown().length() > 0) {
                genericConditions.add(timeHourDownCondition);
            }

            if (bean.getWashTimeMinDown() != null && bean.getWashTimeMinDown().length() > 0) {
                genericConditions.add(timeMinDownCondition);
            }

            FabricAssignAction timeAction = new FabricAssignAction(FabricWashStandKeys.conditionHasRemaining);
            // The same Or operator instance is reused for the operating rule below, but each rule
            // keeps its own condition list.
            FabricPropertyRule timeRule = new FabricPropertyRule(orRule, 0,  genericConditions, timeAction);
            rules.add(timeRule);

            FabricAndOperator andRule = new FabricAndOperator();
            List<FabricEngineCondition> pConditions = new ArrayList<>();
            List<String> connectionValue = Collections.singletonList(FabricWashStandKeys.conditionOffline);
            FabricEngineCondition connectionCondition = new FabricEngineCondition(FabricWashStandKeys.conditionIsOnlineStatus, new FabricNotEqualsOperator(connectionValue));
            List<String> pTrueValue = Collections.singletonList(FabricWashStandKeys.standardTrueValue);
            // Powered means the standard on/off key equals standardTrueValue, the value that
            // convertOnOffStatus pairs with the device's on value.
            FabricEngineCondition poweredCondition = new FabricEngineCondition(FabricWashStandKeys.standardOnOffStatusKey, new FabricEqualsOperator(pTrueValue));
            // Reads conditionHasRemaining, the key assigned by the time rule; that rule is added
            // to rules before the rule that reads it.
            FabricEngineCondition timeCondition = new FabricEngineCondition(FabricWashStandKeys.conditionHasRemaining, new FabricEqualsOperator(pTrueValue));


            List<FabricEngineCondition> opConditions = new ArrayList<>();
            // Each configured phase key must differ from its standby code, and these conditions
            // are combined with the Or operator. An unconfigured code adds no condition, so with
            // neither code set, opConditions stays empty.
            List<String> upValue = Collections.singletonList(bean.getWashStandbyUpCode());
            FabricEngineCondition upCondition = new FabricEngineCondition(FabricWashStandKeys.standardOperationUPKey, new FabricNotEqualsOperator(upValue));

            List<String> downValue = Collections.singletonList(bean.getWashStandbyDownCode());
            FabricEngineCondition downCondition = new FabricEngineCondition(FabricWashStandKeys.standardOperationDNKey, new FabricNotEqualsOperator(downValue));

            if (bean.getWashStandbyUpCode() != null && bean.getWashStandbyUpCode().length() > 0) {
                opConditions.add(upCondition);
            }

            if (bean.getWashStandbyDownCode() != null && bean.getWashStandbyDownCode().length() > 0) {
                opConditions.add(downCondition);
            }

            FabricAssignAction operatingAction = new FabricAssignAction(FabricWashStandKeys.conditionHasOperating);
            FabricPropertyRule operatingRule = new FabricPropertyRule(orRule, 0,  opConditions, operatingAction);
            rules.add(operatingRule);

            FabricEngineCondition operatingCondition = new FabricEngineCondition(FabricWashStandKeys.conditionHasOperating, new FabricEqualsOperator(pTrueValue));

            // pConditions is filled only after the operating rule exists, in the order online,
            // powered, remaining, operating.
            pConditions.add(connectionCondition);
            pConditions.add(poweredCondition);
            pConditions.add(timeCondition);
            pConditions.add(operatingCondition);

            FabricAssignAction asgAction = new FabricAssignAction(FabricWashStandKeys.conditionIsRunning);
            // Final And rule over the four conditions, assigning conditionIsRunning.
            FabricPropertyRule genericRule = new FabricPropertyRule(andRule, 1,  pConditions, asgAction);
            rules.add(genericRule);

            List<String> typeIds = Collections.singletonList(typeId);
            List<String> eTypeIds = Collections.emptyList();
            return new FabricEngineProperty(FabricWashStandKeys.conditionIsRunning, FabricWashStandKeys.conditionIsRunningDesc, 0, typeIds, eTypeIds, rules);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 是否运行中
    private FabricEngineProperty createOperatingProperty(FabricDynamicRuleWashBean bean)  {
        // Same three rules as createRunningProperty: a remaining-time Or, a phase-versus-standby
        // Or, then a four-condition And. It differs only in the final key, conditionIsOperating,
        // and in local names. Keeping these builders in step means editing all three.
        String typeId = bean.getTypeId();
        try {
            List<FabricPropertyRule> rules = new ArrayList<>();
            FabricOrOperator orRule = new FabricOrOperator();
            List<FabricEngineCondition> genericConditions = new ArrayList<>();
            List<String> hasTimeValue = Collections.singletonList("0");
            FabricEngineCondition timeHourUpCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeHHUPKey, new FabricGreatOperator(hasTimeValue));
            FabricEngineCondition timeMinUpCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeMMUPKey, new FabricGreatOperator(hasTimeValue));
            FabricEngineCondition timeHourDownCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeHHDNKey, new FabricGreatOperator(hasTimeValue));
            FabricEngineCondition timeMinDownCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeMMDNKey, new FabricGreatOperator(hasTimeValue));
            if (bean.getWashTimeHourUp() != null && bean.getWashTimeHourUp().length()>0){
                genericConditions.add(timeHourUpCondition);
            }

            if (bean.getWashTimeMinUp()!=null && bean.getWashTimeMinUp().length()>0){
                genericConditions.add(timeMinUpCondition);
            }

            if (bean.getWashTimeHourDown() != null && bean.getWashTimeHourDown().length()>0){
                genericConditions.add(timeHourDownCondition);
            }

            if (bean.getWashTimeMinDown()!=null && bean.getWashTimeMinDown().length()>0){
                genericConditions.add(timeMinDownCondition);
            }

            FabricAssignAction timeAction = new FabricAssignAction(FabricWashStandKeys.conditionHasRemaining);
            FabricPropertyRule timeRule = new FabricPropertyRule(orRule, 0,  genericConditions, timeAction);
            rules.add(timeRule);


            FabricAndOperator andRule = new FabricAndOperator();
            // riConditions is declared here but filled only after the working rule, in the same
            // order the running builder uses.
            List<FabricEngineCondition> riConditions = new ArrayList<>();
            List<String> pTrueValue = Collections.singletonList(FabricWashStandKeys.standardTrueValue);

            FabricEngineCondition powerCondition = new FabricEngineCondition(FabricWashStandKeys.standardOnOffStatusKey, new FabricEqualsOperator(pTrueValue));
            FabricEngineCondition timeCondition = new FabricEngineCondition(FabricWashStandKeys.conditionHasRemaining, new FabricEqualsOperator(pTrueValue));

            List<String> connectionValue = Collections.singletonList(FabricWashStandKeys.conditionOffline);
            FabricEngineCondition connectionCondition = new FabricEngineCondition(FabricWashStandKeys.conditionIsOnlineStatus, new FabricNotEqualsOperator(connectionValue));

            List<FabricEngineCondition> opConditions = new ArrayList<>();
            List<String> upValue = Collections.singletonList(bean.getWashStandbyUpCode());
            FabricEngineCondition upCondition = new FabricEngineCondition(FabricWashStandKeys.standardOperationUPKey, new FabricNotEqualsOperator(upValue));

            List<String> downValue = Collections.singletonList(bean.getWashStandbyDownCode());
            FabricEngineCondition downCondition = new FabricEngineCondition(FabricWashStandKeys.standardOperationDNKey, new FabricNotEqualsOperator(downValue));

            if (bean.getWashStandbyUpCode() != null && bean.getWashStandbyUpCode().length() > 0) {
                opConditions.add(upCondition);
            }

            if (bean.getWashStandbyDownCode() != null && bean.getWashStandbyDownCode().length() > 0) {
                opConditions.add(downCondition);
            }

            // Despite its local name, this rule assigns conditionHasOperating, the same helper key
            // the running builder assigns.
            FabricAssignAction workingAction = new FabricAssignAction(FabricWashStandKeys.conditionHasOperating);
            FabricPropertyRule workingRule = new FabricPropertyRule(orRule, 0,  opConditions, workingAction);
            rules.add(workingRule);

            FabricEngineCondition workingCondition = new FabricEngineCondition(FabricWashStandKeys.conditionHasOperating, new FabricEqualsOperator(pTrueValue));




            riConditions.add(connectionCondition);
            riConditions.add(powerCondition);
            riConditions.add(timeCondition);
            riConditions.add(workingCondition);

            FabricAssignAction asgAction = new FabricAssignAction(FabricWashStandKeys.conditionIsOperating);
            // Final And rule over online, power, remaining time and phase conditions, assigning
            // conditionIsOperating.
            FabricPropertyRule genericRule = new FabricPropertyRule(andRule, 1,  riConditions, asgAction);
            rules.add(genericRule);
            List<String> typeIds = Collections.singletonList(typeId);
            List<String> eTypeIds = Collections.emptyList();
            return new FabricEngineProperty(FabricWashStandKeys.conditionIsOperating, FabricWashStandKeys.conditionIsOperatingDesc, 0, typeIds, eTypeIds, rules);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 是否有运行、运行状态
    private FabricEngineProperty createWorkingProperty(FabricDynamicRuleWashBean bean) {
        // Third copy of the running structure, ending in conditionIsWorking. Here alarmAction,
        // alarmRule and alarmCondition belong to the phase-versus-standby rule and its
        // conditionHasOperating check; no alarm key is involved.
        String typeId = bean.getTypeId();
        try {
            List<FabricPropertyRule> rules = new ArrayList<>();
            FabricOrOperator orRule = new FabricOrOperator();
            List<FabricEngineCondition> genericConditions = new ArrayList<>();
            List<String> hasTimeValue = Collections.singletonList("0");
            FabricEngineCondition timeHourUpCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeHHUPKey, new FabricGreatOperator(hasTimeValue));
            FabricEngineCondition timeMinUpCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeMMUPKey, new FabricGreatOperator(hasTimeValue));
            FabricEngineCondition timeHourDownCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeHHDNKey, new FabricGreatOperator(hasTimeValue));
            FabricEngineCondition timeMinDownCondition = new FabricEngineCondition(FabricWashStandKeys.standardRemainingTimeMMDNKey, new FabricGreatOperator(hasTimeValue));

            if (bean.getWashTimeHourUp() != null && bean.getWashTimeHourUp().length()>0){
                genericConditions.add(timeHourUpCondition);
            }

            if (bean.getWashTimeMinUp() != null && bean.getWashTimeMinUp().length()>0){
                genericConditions.add(timeMinUpCondition);
            }

            if (bean.getWashTimeHourDown()!=null && bean.getWashTimeHourDown().length()>0){
                genericConditions.add(timeHourDownCondition);
            }

            if (bean.getWashTimeMinDown() != null && bean.getWashTimeMinDown().length()>0){
                genericConditions.add(timeMinDownCondition);
            }

            FabricAssignAction timeAction = new FabricAssignAction(FabricWashStandKeys.conditionHasRemaining);
            FabricPropertyRule timeRule = new FabricPropertyRule(orRule, 0,  genericConditions, timeAction);
            rules.add(timeRule);

            FabricAndOperator andRule = new FabricAndOperator();
            List<FabricEngineCondition> wConditions = new ArrayList<>();
            List<String> connectionValue = Collections.singletonList(FabricWashStandKeys.conditionOffline);
            List<String> pTrueValue = Collections.singletonList(FabricWashStandKeys.standardTrueValue);
            FabricEngineCondition powerCondition = new FabricEngineCondition(FabricWashStandKeys.standardOnOffStatusKey, new FabricEqualsOperator(pTrueValue));
            FabricEngineCondition timeCondition = new FabricEngineCondition(FabricWashStandKeys.conditionHasRemaining, new FabricEqualsOperator(pTrueValue));
            // Despite its name, powerOffCondition is the online check: conditionIsOnlineStatus
            // with the not-equals operator against conditionOffline.
            FabricEngineCondition powerOffCondition = new FabricEngineCondition(FabricWashStandKeys.conditionIsOnlineStatus, new FabricNotEqualsOperator(connectionValue));

            List<FabricEngineCondition> opConditions = new ArrayList<>();
            List<String> upValue = Collections.singletonList(bean.getWashStandbyUpCode());
            FabricEngineCondition upCondition = new FabricEngineCondition(FabricWashStandKeys.standardOperationUPKey, new FabricNotEqualsOperator(upValue));

            List<String> downValue = Collections.singletonList(bean.getWashStandbyDownCode());
            FabricEngineCondition downCondition = new FabricEngineCondition(FabricWashStandKeys.standardOperationDNKey, new FabricNotEqualsOperator(downValue));

            if (bean.getWashStandbyUpCode() != null && bean.getWashStandbyUpCode().length() > 0) {
                opConditions.add(upCondition);
            }

            if (bean.getWashStandbyDownCode() != null && bean.getWashStandbyDownCode().length() > 0) {
                opConditions.add(downCondition);
            }

            FabricAssignAction alarmAction = new FabricAssignAction(FabricWashStandKeys.conditionHasOperating);
            FabricPropertyRule alarmRule = new FabricPropertyRule(orRule, 0,  opConditions, alarmAction);
            rules.add(alarmRule);

            FabricEngineCondition alarmCondition = new FabricEngineCondition(FabricWashStandKeys.conditionHasOperating, new FabricEqualsOperator(pTrueValue));


            // Added in the same order as in the other two builders, with the online check first.
            wConditions.add(powerOffCondition);
            wConditions.add(powerCondition);
            wConditions.add(timeCondition);
            wConditions.add(alarmCondition);

            FabricAssignAction asgAction = new FabricAssignAction(FabricWashStandKeys.conditionIsWorking);
            // Final And rule with 1 as its second argument, assigning conditionIsWorking.
            FabricPropertyRule genericRule = new FabricPropertyRule(andRule, 1,  wConditions, asgAction);
            rules.add(genericRule);

            List<String> typeIds = Collections.singletonList(typeId);
            List<String> eTypeIds = Collections.emptyList();
            return new FabricEngineProperty(FabricWashStandKeys.conditionIsWorking, FabricWashStandKeys.conditionIsWorkingDesc, 0, typeIds, eTypeIds, rules);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hands the same properties list to every non-null listener in registration order. Each
     * onPropertyAdd call returns before the next listener runs. An exception from a listener
     * propagates out of convertWashConfigData, and the callback is then skipped.
     */
    private void pushWashParameterBeanNotification(List<FabricEngineProperty> properties) {
        for (FabricEnginePropertyListener listener : listeners) {
            if (listener != null) {
                listener.onPropertyAdd(properties);
            }
        }
    }

    /**
     * Subclass hook that load calls once for each new typeId, passing on the caller's callback.
     * convertWashConfigData is the only method here that calls onSuccess, so an implementation
     * that never calls it never answers the callback through this class.
     */
    public abstract void loadConfig(String typeId, FabricDynamicRuleCallback<DeviceAttributeFormatterRule> callback);
}
