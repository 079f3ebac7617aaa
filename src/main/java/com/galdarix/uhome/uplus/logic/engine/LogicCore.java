/*
 * Keeps one device's logical state and turns it into outgoing device commands. Reported attributes
 * and cautions are mapped onto clones of the configured attributes, and the configured modifiers
 * then reshape default values, value ranges and writability. User commands are checked and
 * gathered into a cached DeviceCommand plus an attribute cache. prepareDeviceCommand then applies
 * the best matching constraint, resolves group commands and converts display values into device
 * codes and transformed numbers. A second pair of caches holds one started business function and
 * its command, sent through prepareBusinessFunctionCommand. Splitters work both ways: a reported
 * combined attribute is split into pieces, and outgoing pieces are joined back.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult.ErrorCode;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.model.Action;
import com.galdarix.uhome.uplus.logic.model.AdditionalCommands;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.BusinessAttr;
import com.galdarix.uhome.uplus.logic.model.BusinessAttrName;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.Constraint;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;
import com.galdarix.uhome.uplus.logic.model.GroupCommand;
import com.galdarix.uhome.uplus.logic.model.Modifier;
import com.galdarix.uhome.uplus.logic.model.PendingCondition;
import com.galdarix.uhome.uplus.logic.model.ReportValue;
import com.galdarix.uhome.uplus.logic.model.Splitter;
import com.galdarix.uhome.uplus.logic.model.ValueRange;
import com.galdarix.uhome.uplus.logic.model.resource.AttributeIcon;
import com.galdarix.uhome.uplus.logic.model.resource.AttributeVariant;
import com.galdarix.uhome.uplus.logic.model.resource.Icon;
import com.galdarix.uhome.uplus.logic.model.resource.Property;
import com.galdarix.uhome.uplus.logic.model.resource.ResourceAttribute;
import com.galdarix.uhome.uplus.logic.model.resource.ResourceConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * State is split between plain collections, changed by the update and reset methods, and atomic
 * references or a concurrent map used for the caches. The class adds no locking of its own, so a
 * sequence of reads and writes across several of these fields is not atomic.
 */
class LogicCore {
    /**
     * Parsed configuration that every reset copies from. The modifier and constraint lists
     * obtained from it are sorted with Collections.sort before use. setResConfig writes
     * descriptions into its attributes and action ranges.
     */
    private final DeviceConfig deviceConfig;

    /**
     * Source of the raw reported device attributes, looked up by code or name, and of the prefix
     * used in result messages and many log lines. It is also passed to the constraint matchers.
     */
    private final LogicEngineBroker engineBroker;

    /**
     * 属性名为key，属性为值。属性字典表。
     * 存在多个属性对应1个设备属性的可能。
     */
    private final Map<String, Attribute> attributeMap;

    /**
     * 告警名为key，告警为值。告警字典表。
     */
    private final Map<String, Caution> declaredCautions;

    /**
     * 设备当前告警列表。
     */
    private final List<Caution> cautionList;

    /**
     * Plain, unsynchronised field that starts as DISCONNECTED and is written only through
     * updateConnection.
     */
    private UpDeviceConnection connection = UpDeviceConnection.DISCONNECTED;

    /**
     * 设备当前的在线状态
     */
    private final AtomicReference<UpDeviceRealOnlineV2> onlineStatusV2Ref =
            new AtomicReference<>(UpDeviceRealOnlineV2.OFFLINE);

    /**
     * 假如有告警，此值为true。
     */
    private AtomicBoolean warning = new AtomicBoolean();
    /**
     * 当告警信息队列中有这个告警项，则认为是所有告警均解除了。
     */
    private Caution cautionCancel;

    /**
     * 当前蓝牙掉线或者连接状态
     */
    private final AtomicReference<UpDeviceConnection> bleStateRef =
            new AtomicReference<>(UpDeviceConnection.DISCONNECTED);

    /**
     * 属性名为key，属性为值。设备操作属性缓存。
     * 存在多个属性对应1个设备属性的可能。
     */
    private final Map<String, Attribute> attributeCacheMap = new ConcurrentHashMap<>();

    /**
     * 设备组命令缓存
     */
    private final AtomicReference<DeviceCommand> deviceCommandRef = new AtomicReference<>();

    /**
     * 业务功能名为key，业务功能为值。业务功能字典表。
     */
    private final Map<String, BusinessAttr> businessAttrMap;
    /**
     * 已开启业务功能属性
     */
    private final AtomicReference<BusinessAttr> businessAttrCacheRef;
    /**
     * 业务功能命令缓存
     */
    private final AtomicReference<DeviceCommand> businessCommandCacheRef;

    /**
     * Set by setResConfig and read by the icon and resource getters. It stays null until a
     * non-null configuration is passed in.
     */
    private final AtomicReference<ResourceConfig> resourceConfig = new AtomicReference<>();

    /**
     * Holds the last offline cause passed to setUpDeviceOfflineCause; no other method here reads
     * or changes it.
     */
    private final AtomicReference<UpDeviceOfflineCause> offlineCauseAtomicReference = new AtomicReference<>();

    /**
     * The empty collections are created first because resetAttributeMap and resetCautionList fill
     * them. The broker is assigned before the resets run because checkBusinessAttr logs through
     * its prefix.
     */
    LogicCore(DeviceConfig deviceConfig,
                     LogicEngineBroker engineBroker) throws Throwable {
        this.attributeMap = new HashMap<>();
        this.declaredCautions = new HashMap<>();
        this.cautionList = new ArrayList<>();
        this.businessAttrMap = new HashMap<>();
        this.businessAttrCacheRef = new AtomicReference<>();
        this.businessCommandCacheRef = new AtomicReference<>();
        this.deviceConfig = deviceConfig;
        this.engineBroker = engineBroker;

        // resetAttributeMap also rebuilds the business function table. That table needs
        // attributeMap already filled, because user-input parameters borrow value ranges from it.
        resetAttributeMap();
        resetCautionList();
    }

    DeviceConfig getDeviceConfig() {
        return this.deviceConfig;
    }

    /**
     * Scans the configured attributes and returns a clone of the first one with a matching name,
     * so the configuration copy is never handed out. It is the last fallback after the pending
     * cache and the live map. It gives null when no name matches.
     */
    Attribute getInitAttrByName(String name) {
        Attribute attrInit = null;
        for (Attribute attr : deviceConfig.getAttributes()) {
            if (CommonHelper.equals(attr.getName(), name)) {
                attrInit = LogicEngineUtils.clone(attr);
                break;
            }
        }
        return attrInit;
    }

    /**
     * Only visible configured attributes are returned, each as a fresh clone carrying
     * configuration defaults rather than live reported values.
     */
    List<Attribute> getInitAttrList() {
        List<Attribute> attrList = new ArrayList<>();
        for (Attribute attr : deviceConfig.getAttributes()) {
            if (attr.isVisible()) { // 可见
                Attribute newAttr = LogicEngineUtils.clone(attr);
                if (newAttr != null) {
                    attrList.add(newAttr);
                }
            }
        }
        return attrList;
    }

    /**
     * Every declared caution is cloned, including the clear caution, so the list says nothing
     * about which cautions are active now.
     */
    List<Caution> getInitCautionList() {
        List<Caution> cautionList = new ArrayList<>();
        for (Caution caution : deviceConfig.getCautions()) {
            Caution newCaution = LogicEngineUtils.clone(caution);
            if (newCaution != null) {
                cautionList.add(newCaution);
            }
        }
        return cautionList;
    }

    /**
     * Groups are cloned in order until a CloneNotSupportedException occurs. That exception is
     * logged, and the list returned holds only the groups cloned before it.
     */
    List<GroupCommand> getInitGroupCommands() {
        List<GroupCommand> groupCommandList = new ArrayList<>();
        try {
            for (GroupCommand groupCommand : deviceConfig.getGroupCommands()) {
                groupCommandList.add(groupCommand.clone());
            }
        } catch (CloneNotSupportedException e) {
            Log.logger().error(e.getMessage(), e);
        }
        return groupCommandList;
    }

    private Attribute getAttributeByName(String name) {
        return this.attributeMap.get(name);
    }

    /**
     * Returns the first attribute whose code array contains the given code. When several
     * attributes share a code, HashMap iteration order decides which one is returned.
     */
    private Attribute getAttributeByCode(String code) {
        for (Attribute attr : this.attributeMap.values()) {
            if (CommonHelper.contains(attr.getCode(), code)) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Hands out a clone so edits by the caller cannot reach the live map.
     */
    Attribute getClonedAttributeByName(String attrName) {
        return LogicEngineUtils.clone(this.attributeMap.get(attrName));
    }

    /**
     * With a filter, only non-null matching attributes are returned, each cloned. Without a filter
     * the live attribute objects themselves go into the new list, so changes made to them reach
     * the live map.
     */
    List<Attribute> getClonedAttributeList(AttributeFilter filter) {
        if (null == filter) {
            return new ArrayList<>(this.attributeMap.values());
        } else {
            List<Attribute> result = new ArrayList<>();
            for (Attribute attr : this.attributeMap.values()) {
                if (null != attr && filter.accept(attr)) {
                    Attribute newAttr = LogicEngineUtils.clone(attr);
                    if (newAttr != null) {
                        result.add(newAttr);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Returns clones of the currently active cautions in the order in which they were reported.
     */
    List<Caution> getClonedCautionList() {
        List<Caution> result = new ArrayList<>();
        for (Caution caution : this.cautionList) {
            Caution newCaution = LogicEngineUtils.clone(caution);
            if (newCaution != null) {
                result.add(newCaution);
            }
        }
        return result;
    }

    private Caution getClonedCautionByName(String cautionName) {
        return LogicEngineUtils.clone(this.declaredCautions.get(cautionName));
    }

    /**
     * Used only when lookup by name fails. The first declared caution whose code equals the
     * reported name is cloned, so the declared copy never receives a time stamp.
     */
    private Caution getClonedCautionByCode(String cautionCode) {
        for (Caution caution : this.declaredCautions.values()) {
            if (null != caution) {
                if (CommonHelper.equals(caution.getCode(), cautionCode)) {
                    return LogicEngineUtils.clone(caution);
                }
            }
        }
        return null;
    }

    boolean isWarning() {
        return this.warning.get();
    }

    UpDeviceConnection getConnection() {
        return connection;
    }

    private void setConnection(UpDeviceConnection connection) {
        this.connection = connection;
    }

    void updateConnection(UpDeviceConnection connection) {
        this.setConnection(connection);
    }

    UpDeviceRealOnlineV2 getOnlineStatusV2() {
        return this.onlineStatusV2Ref.get();
    }

    void setOnlineStatusV2(UpDeviceRealOnlineV2 onlineStatusV2) {
        this.onlineStatusV2Ref.set(onlineStatusV2);
    }

    public UpDeviceConnection getBleState() {
        return this.bleStateRef.get();
    }

    public void setBleState(UpDeviceConnection state) {
        this.bleStateRef.set(state);
    }

    /**
     * Searches in two passes, so an exact code match anywhere in the list wins over a data match.
     * For a report of "1", an item coded "1" is chosen even when an earlier item has data "1".
     * Null items are skipped, and null is returned when neither pass matches.
     */
    private ValueRange.DataItem chooseDataItem(ValueRange valueRange, String value) {
        // 优先按code属性查找。
        for (ValueRange.DataItem dataItem : valueRange.getDataList()) {
            if (null != dataItem) {
                if (CommonHelper.equals(dataItem.getCode(), value)) {
                    return dataItem;
                }
            }
        }
        // 其次按照data属性查找。
        for (ValueRange.DataItem dataItem : valueRange.getDataList()) {
            if (null != dataItem) {
                if (CommonHelper.equals(dataItem.getData(), value)) {
                    return dataItem;
                }
            }
        }
        return null;
    }

    /**
     * Returns the largest BigDecimal precision, the count of significant digits, among the values;
     * the caller uses it as the division scale. For 0, 100, 0.5 and 50 the precisions are 1, 3, 1
     * and 2, so the result is 3.
     */
    private int precision(BigDecimal... values) {
        int result = -1;
        for (BigDecimal value : values) {
            result = Math.max(result, value.precision());
        }
        return result;
    }

    /**
     * Converts a device number into the shown value for a STEP range. Without a transform the
     * number is only clamped into [min, max]. With one, the shown value is (device − c) / k,
     * rounded half-up at the computed scale. Example: device 50, c 10, k 2, min 0, max 100 and
     * step 1 give scale 3 and 20.000, which ValueRangeUtils.getValidString then formats.
     */
    private String transformToDisplay(ValueRange valueRange, String value) {
        ValueRange.DataStep dataStep = valueRange.getDataStep();
        ValueRange.Transform transform = dataStep.getTransform();
        String fallback = dataStep.getFallback();
        // Bounds and value are parsed with new BigDecimal, so a non-numeric string throws
        // NumberFormatException. updateAttrValue therefore checks the value with isValidNumeric
        // before calling.
        BigDecimal minValue = new BigDecimal(dataStep.getMinValue());
        BigDecimal maxValue = new BigDecimal(dataStep.getMaxValue());

        BigDecimal actualValue;
        if (transform == null) {
            actualValue = new BigDecimal(value);
            if (!ValueRangeUtils.contains(minValue, maxValue, actualValue)) {
                // Clamps the value: with min 16 and max 30, 35 becomes 30 and 10 becomes 16.
                actualValue = actualValue.min(maxValue).max(minValue);
            }
        } else {
            BigDecimal step = new BigDecimal(dataStep.getStep());
            BigDecimal iot = new BigDecimal(value);
            // 取四者间精度最大的为计算的精度。
            int precision = precision(minValue, maxValue, step, iot);
            // Missing factors default to k = 1 and c = 0, which leaves the value itself unchanged
            // apart from scale, range and fallback handling.
            BigDecimal k = transform.getK() != null ? new BigDecimal(transform.getK()) : BigDecimal.ONE;
            BigDecimal c = transform.getC() != null ? new BigDecimal(transform.getC()) : BigDecimal.ZERO;
            // Passing an explicit scale avoids the ArithmeticException that BigDecimal raises for
            // non-terminating quotients such as 10 / 3.
            actualValue = iot.subtract(c).divide(k, precision, RoundingMode.HALF_UP);
            if (!ValueRangeUtils.contains(minValue, maxValue, actualValue)) {
                // An out-of-range result returns the fallback string as it is, with no range check
                // or formatting. Only when there is no fallback is the result clamped.
                if (fallback != null) {
                    return fallback;
                }
                actualValue = actualValue.min(maxValue).max(minValue);
            }
        }
        return ValueRangeUtils.getValidString(dataStep, actualValue);
    }

    /**
     * 按K/C将显示值转换为设备值。
     *
     * @return String，转换K/C之后的值。
     */
    private String transformForActual(ValueRange valueRange, String value) {
        ValueRange.DataStep dataStep = valueRange.getDataStep();
        ValueRange.Transform transform = dataStep.getTransform();
        String fallback = dataStep.getFallback();
        // Reads the data step, so it is meant only for STEP ranges; convertCommand and
        // changeValueRange check the type before calling. Without a transform, the shown value is
        // sent unchanged, neither clamped nor formatted.
        if (transform != null) {
            BigDecimal minValue = new BigDecimal(dataStep.getMinValue());
            BigDecimal maxValue = new BigDecimal(dataStep.getMaxValue());
            BigDecimal iot = new BigDecimal(value);
            // A shown value outside [min, max] is replaced by the fallback, which is then
            // converted in its place. With no fallback, the out-of-range value is converted as it
            // is.
            if (!ValueRangeUtils.contains(minValue, maxValue, iot)) {
                if (fallback != null) {
                    return transformForActual(valueRange, fallback);
                }
            }
            BigDecimal k = transform.getK() != null ? new BigDecimal(transform.getK()) : BigDecimal.ONE;
            BigDecimal c = transform.getC() != null ? new BigDecimal(transform.getC()) : BigDecimal.ZERO;
            // Inverts transformToDisplay with device = shown × k + c, so shown 20 with k 2 and c
            // 10 gives 50. The result is not clamped.
            BigDecimal actualValue = iot.multiply(k).add(c);
            value = ValueRangeUtils.getValidString(dataStep, actualValue);
        }
        return value;
    }

    /**
     * 更新属性Map。结合本地Map，逻辑修正后的结果。
     *
     * @param upDevAttrList 上报的设备属性队列。
     * @return CalcLogicResult
     */
    CalcLogicResult updateAttributes(List<UpDeviceAttribute> upDevAttrList) {
        // First undoes what modifiers did in earlier rounds: defaults, value ranges and
        // writability go back to configuration. The modifiers are evaluated again below against
        // the new values.
        this.resetAttributeLogic(deviceConfig.getAttributes(), this.attributeMap);
        // Split pieces are appended to this same list, so the loop below updates them like
        // ordinary reports. The caller's list must therefore be modifiable.
        handleAttrSplit(upDevAttrList);

        List<Attribute> changedAttrList = new ArrayList<>();
        for (UpDeviceAttribute upDevAttr : upDevAttrList) {
            final String upDevAttrName = upDevAttr.name();
            // A report is matched by attribute name first and then by code. A reported code can
            // thus feed an attribute whose name differs from it.
            Attribute attr = this.getAttributeByName(upDevAttrName);
            if (null == attr) {
                attr = this.getAttributeByCode(upDevAttrName);
            }
            if (null != attr) {
                // Once an attribute has been updated in this pass, a later blank value for it is
                // skipped. An attribute fed by two codes that report "1" and then "" keeps "1".
                if(filterRepeatedUpdateEmptyValue(attr, changedAttrList, upDevAttr.value())){
                    boolean success = updateAttrValue(attr, upDevAttr.value());
                    if (success) {
                        changedAttrList.add(attr);
                    }
                }
            }
        }

        // 处理属性修改逻辑。
        CalcLogicResult result = processModifyingLogic(attributeMap, cautionList);
        // processModifyingLogic counted visible attributes before the reported ones were added, so
        // the visible count is computed again over the combined set.
        result.getChangedAttrSet().addAll(changedAttrList);
        int visibleCount = 0;
        for (Attribute changedAttr : result.getChangedAttrSet()) {
            if (changedAttr.isVisible()) {
                ++visibleCount;
            }
        }
        result.setVisibleAttrCount(visibleCount);
        // Reported values are applied a second time after the modifiers. Any value range a
        // modifier swapped in is then used to derive the final shown values.
        refreshModifiedAttributes(upDevAttrList, result.getChangedAttrSet());
        return result;
    }

    /**
     * 过滤后续到达的空消息
     *
     * @param attr 属性
     * @param changedAttrList changedAttrList
     * @param value value
     * @return boolean
     */
    private boolean filterRepeatedUpdateEmptyValue(Attribute attr, List<Attribute> changedAttrList, String value){
        // Equivalent to: not yet changed in this pass, or the new value is non-blank.
        return !changedAttrList.contains(attr)||(changedAttrList.contains(attr) && !CommonHelper.isBlank(value));
    }

    /**
     * Repeats the report-to-attribute mapping of updateAttributes and only rewrites values. It
     * does not split again, since the pieces are already in the list, and does not touch the
     * result. It does nothing when the set is null.
     */
    private void refreshModifiedAttributes(List<UpDeviceAttribute> upDevAttrList, Set<Attribute> modifiedAttrSet) {
        if (modifiedAttrSet == null) {
            return;
        }
        List<Attribute> changedAttrList = new ArrayList<>();
        for (UpDeviceAttribute upDevAttr : upDevAttrList) {
            final String upDevAttrName = upDevAttr.name();
            Attribute attr = this.getAttributeByName(upDevAttrName);
            if (null == attr) {
                attr = this.getAttributeByCode(upDevAttrName);
            }
            if (null != attr) {
                if(filterRepeatedUpdateEmptyValue(attr, changedAttrList, upDevAttr.value())){
                    if (updateAttrValue(attr, upDevAttr.value())) {
                        changedAttrList.add(attr);
                    }
                }
            }
        }

    }

    /**
     * Writes the shown form of a reported value and returns whether anything was written. LIST: a
     * blank value falls back to the default, and a blank default means no update. A matching
     * item's data replaces the report, while an unmatched value is stored as reported. STEP: a
     * non-numeric value falls back to a numeric default or gives no update, then
     * transformToDisplay converts it. Other types use a non-blank default only for a blank report,
     * so a blank can still be stored and true is returned.
     */
    private boolean updateAttrValue(Attribute attr, String attrValue) {
        String finalValue;
        ValueRange valueRange = attr.getValueRange();
        if (valueRange.getType() == ValueRange.Type.LIST) {

            if (CommonHelper.isBlank(attrValue)) {
                if (CommonHelper.isBlank(attr.getDefaultValue())) {
                    return false;
                } else {
                    attrValue = attr.getDefaultValue();
                }
            }

            // Example: for an item with code "1" and data "on", a report of either "1" or "on"
            // stores "on".
            ValueRange.DataItem dataItem = chooseDataItem(valueRange, attrValue);
            if (dataItem != null) {
                attrValue = dataItem.getData();
            }
            finalValue = attrValue;
        } else if (valueRange.getType() == ValueRange.Type.STEP) {
            if (!isValidNumeric(attrValue)) {
                if (!isValidNumeric(attr.getDefaultValue())) {
                    return false;
                } else {
                    attrValue = attr.getDefaultValue();
                }
            }
            finalValue = transformToDisplay(valueRange, attrValue);
        } else {
            if (CommonHelper.isBlank(attrValue) && !CommonHelper.isBlank(attr.getDefaultValue())) {
                attrValue = attr.getDefaultValue();
            }
            finalValue = attrValue;
        }
        attr.setValue(finalValue);

        return true;
    }

    private boolean isValidNumeric(String str) {
        return !CommonHelper.isBlank(str) && CommonHelper.isNumeric(str);
    }

    /**
     * Expands combined device attributes. Splitters are indexed by deviceAttrName, so a later
     * splitter with the same name replaces an earlier one. The pieces are appended only after the
     * loop, which avoids the ConcurrentModificationException of adding to a list while iterating
     * it.
     */
    private void handleAttrSplit(List<UpDeviceAttribute> upDevAttrList) {
        List<Splitter> splitters = deviceConfig.getSplitters();
        if (splitters == null) {
            Log.logger().info("handleAttrSplit, 未配置需要拆分的属性，无需解析");
            return;
        }
        Map<String, Splitter> hashMap = new HashMap<>();
        for (Splitter sp : splitters) {
            hashMap.put(sp.getDeviceAttrName(), sp);
        }
        ArrayList<UpDeviceAttribute> attrListNew = new ArrayList<>();
        for (UpDeviceAttribute attr : upDevAttrList) {
            String attrKey = attr.name();
            String attrValue = attr.value();
            // With an empty splitter list, the method returns here before anything is appended.
            if (hashMap.size() == 0) {
                return;
            }
            if (hashMap.get(attrKey) == null) {
                continue;
            }
            handleAttrSplitEvaluation(hashMap, attrKey, attrValue, attrListNew);
        }
        upDevAttrList.addAll(attrListNew);
    }

    /**
     * String.split treats the separator as a regular expression and drops trailing empty pieces,
     * so "10,20," split on "," yields two values. The piece count must equal the number of
     * configured attrNames, or the report is left unsplit. Example: separator ",", names [a, b]
     * and value "10,20" add a=10 and b=20. A null value is never split.
     */
    private void handleAttrSplitEvaluation(Map<String, Splitter> hashMap,
                                           String attrKey,
                                           String attrValue,
                                           List<UpDeviceAttribute> attrListNew) {
        Splitter sp = hashMap.get(attrKey);
        if (!attrKey.equals(sp.getDeviceAttrName())) {
            return;
        }
        String separator = sp.getSeparator();
        List<String> attrNames = sp.getAttrNames();
        String[] attrValues = attrValue != null ? attrValue.split(separator) : null;
        Log.logger().info("handleAttrSplit, 拆分内容：attrKey = {}, attrValue = {}, separator is [{}] ",
                attrKey, attrValue, separator);
        if (attrNames == null || attrValues == null || attrNames.size() != attrValues.length) {
            Log.logger().error("handleAttrSplit, 拆分器中配置的attrNames长度与上报的属性值拆分的结果数组长度不一致,"
                    + " 无法拆分该属性");
            return;
        }
        for (int k = 0; k < attrNames.size(); k++) {
            Log.logger().info("handleAttrSplit, 拆分结果：itemKey = {}, itemValue = {}, {}:{}",
                    attrNames.get(k),
                    attrValues[k],
                    attrNames.get(k),
                    attrValues[k]);
            attrListNew.add(new DeviceAttribute(attrNames.get(k), attrValues[k]));
        }
    }

    /**
     * Rebuilds the active caution list from scratch on each report. Unknown names or codes are
     * dropped, and each known caution becomes a clone stamped with the reported time. Attribute
     * logic is reset so that modifiers depending on cautions are evaluated against the new list.
     * Unlike updateAttributes, the result holds only attributes touched by modifiers.
     */
    CalcLogicResult updateCautions(List<UpDeviceCaution> upDevCautionList) {
        this.cautionList.clear();
        this.resetAttributeLogic(deviceConfig.getAttributes(), this.attributeMap);
        // 将告警转为告警实例。
        for (UpDeviceCaution upDevCaution : upDevCautionList) {
            final String upDevCautionName = upDevCaution.name();
            Caution caution = this.getClonedCautionByName(upDevCautionName);
            if (null == caution) {
                caution = this.getClonedCautionByCode(upDevCautionName);
            }
            if (null != caution) {
                caution.setTime(upDevCaution.time());
                this.cautionList.add(caution);
            }
        }

        // Must run after the list is rebuilt and before the modifiers, because it can empty the
        // list when the clear caution is present.
        this.updateWarningState();

        // 处理告警修改逻辑。
        return processModifyingLogic(this.attributeMap, this.cautionList);
    }

    /**
     * If the clear caution is among the reported ones, the whole list is emptied, so a report of
     * [A, clear] leaves no active caution and warning false. Matching uses Caution.equals. When no
     * clear caution is declared, cautionCancel is null and no caution equals it.
     */
    private void updateWarningState() {
        boolean cancel = false;
        for (Caution caution : this.cautionList) {
            cancel = caution.equals(this.cautionCancel);
            if (cancel) {
                break;
            }
        }
        if (cancel) {
            this.cautionList.clear();
        }
        this.warning.set(!this.cautionList.isEmpty());
    }

    /**
     * Gives command calculations a throw-away copy keyed by each clone's name. Modifiers evaluated
     * for pending commands then never change the live attributes.
     */
    private Map<String, Attribute> cloneAttributeMap() {
        Map<String, Attribute> clonedMap = new HashMap<>();
        for (Attribute attr : this.attributeMap.values()) {
            Attribute newAttr = LogicEngineUtils.clone(attr);
            if (newAttr != null) {
                clonedMap.put(newAttr.getName(), newAttr);
            }
        }
        return clonedMap;
    }

    /**
     * Replaces the live map with clones of the configured attributes, dropping every reported
     * value. A clone failure is only logged and leaves the map holding the attributes cloned
     * before it.
     */
    private void resetAttributeMap() throws Throwable {
        List<Attribute> attributes = deviceConfig.getAttributes();
        this.attributeMap.clear();
        try {
            for (Attribute attribute : attributes) {
                final String key = attribute.getName();
                final Attribute value = attribute.clone();
                this.attributeMap.put(key, value);
            }
        } catch (CloneNotSupportedException e) {
            Log.logger().error(e.getMessage(), e);
        }

        resetBusinessAttrs();
    }

    /**
     * Only business functions that pass checkBusinessAttr enter the table, each as a normalised
     * clone. An invalid one is logged and left out without affecting the others. A null or empty
     * list leaves the table empty.
     */
    private void resetBusinessAttrs() throws Throwable {
        List<BusinessAttr> businessAttrList = deviceConfig.getBusinessAttr();
        this.businessAttrMap.clear();
        if (businessAttrList == null) {
            return;
        } else if (businessAttrList.size() == 0) {
            return;
        }
        for (BusinessAttr businessAttr : businessAttrList) {
            if (checkBusinessAttr(businessAttr)) {
                try {
                    this.businessAttrMap.put(
                            businessAttr.getName(), getValidBusinessAttr(businessAttr.clone()));
                } catch (CloneNotSupportedException e) {
                    Log.logger().error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Normalises each parameter by its value type. Fixed (1) and reported (2) parameters lose any
     * value range. A user-input (3) parameter without its own range takes the range of the
     * same-named live attribute. Other types are left alone here and rejected later by
     * checkValidValueType.
     */
    private BusinessAttr getValidBusinessAttr(BusinessAttr businessAttr) {
        for (BusinessAttrName businessAttrName : businessAttr.getCmdPara().getBusinessAttrNameList()) {
            if ("1".equals(businessAttrName.getValueType())) {
                //定值
                if (businessAttrName.getValueRange() != null) {
                    businessAttrName.setValueRange(null);
                }
            } else if ("2".equals(businessAttrName.getValueType())) {
                //上报值
                if (businessAttrName.getValueRange() != null) {
                    businessAttrName.setValueRange(null);
                }
            } else if ("3".equals(businessAttrName.getValueType())) {
                //用户输入值
                boolean isInAttrMap =
                        businessAttrName.getValueRange() == null
                                && attributeMap.containsKey(businessAttrName.getName());
                if (isInAttrMap) {
                    businessAttrName.setValueRange(attributeMap.get(businessAttrName.getName()).getValueRange());
                }
            }
        }
        return businessAttr;
    }

    /**
     * Checks the required fields: a name, command parameters with a command name, and a non-empty
     * parameter list. Each parameter needs a name, a value type and, unless its type is reported
     * (2), a default value. The first failed check logs and rejects the whole function.
     */
    private boolean checkBusinessAttr(BusinessAttr businessAttr) {
        if (CommonHelper.isEmpty(businessAttr.getName())) {
            Log.logger().info("{}: 业务功能名称不能为空！", this.engineBroker.getEnginePrefix());
            return false;
        }
        if (CommonHelper.isEmpty(businessAttr.getCmdPara())
                || CommonHelper.isEmpty(businessAttr.getCmdPara().getCmdName())) {
            Log.logger().info("{}: 业务功能{},组命令名称不能为空！", this.engineBroker.getEnginePrefix(), businessAttr.getName());
            return false;
        }
        BusinessAttrName[] businessAttrNameList = businessAttr.getCmdPara().getBusinessAttrNameList();
        if (CommonHelper.isEmpty(businessAttrNameList)) {
            Log.logger().info("{}: 业务功能{},属性列表不能为空！", this.engineBroker.getEnginePrefix(), businessAttr.getName());
            return false;
        }

        for (BusinessAttrName businessAttrName : businessAttrNameList) {
            if (CommonHelper.isEmpty(businessAttrName.getName())
                    || CommonHelper.isEmpty(businessAttrName.getValueType())
                    || isInvalidDefaultValue(businessAttrName)) {
                Log.logger()
                        .info(
                                "{}: 业务功能{},属性{}的取值类型，首选值不能为空！",
                                this.engineBroker.getEnginePrefix(),
                                businessAttr.getName(),
                                CommonHelper.isEmpty(businessAttrName.getName())
                                        ? "None"
                                        : businessAttrName.getName());
                return false;
            }
        }
        return true;
    }

    /**
     * A reported parameter may lack a default because calculateBusinessAttr can fill it from the
     * live attribute.
     */
    private boolean isInvalidDefaultValue(BusinessAttrName businessAttrName) {
        return CommonHelper.isEmpty(businessAttrName.getDefaultValue())
                && !"2".equals(businessAttrName.getValueType());
    }

    /**
     * Clears the active list and rebuilds the name-to-caution table from configuration, storing
     * the declared objects and cloning only on lookup. A later duplicate name replaces an earlier
     * entry. The first declared caution flagged clear becomes cautionCancel.
     */
    private void resetCautionList() {
        this.cautionList.clear();
        this.declaredCautions.clear();
        this.cautionCancel = null;
        for (Caution caution : deviceConfig.getCautions()) {
            this.declaredCautions.put(caution.getName(), caution);
            if (null == cautionCancel && caution.isClear()) {
                this.cautionCancel = caution;
            }
        }
    }

    /**
     * 将逻辑修正的属性内容进行提取，放入result中。
     */
    private CalcLogicResult processModifyingLogic(Map<String, Attribute> attributeMap,
                                                         List<Caution> cautionList) {
        CalcLogicResult logicResult = new CalcLogicResult(ErrorCode.SUCCESS, "修正逻辑处理成功。");
        List<Modifier> modifiers = deviceConfig.getModifiers();
        // 处理属性修改逻辑。
        if (null != modifiers) {
            // The sort runs on every call, on the list the configuration returns.
            Collections.sort(modifiers);
            for (Modifier modifier : modifiers) {
                if (ConditionMatcher.match(modifier.getTrigger(), attributeMap, cautionList)) {
                    List<Attribute> attrList = this.performActions(modifier.getActions(), attributeMap);
                    logicResult.getChangedAttrSet().addAll(attrList);
                }
            }
        }

        int i = 0;
        for (Attribute attr : logicResult.getChangedAttrSet()) {
            if (attr.isVisible()) {
                ++i;
            }
        }
        logicResult.setVisibleAttrCount(i);

        return logicResult;
    }

    /**
     * For each configured attribute present in the map, restores default value, value range and
     * writability from configuration. Values stay, though changeValueRange may recompute a STEP
     * value for the restored range. Null inputs do nothing.
     */
    private void resetAttributeLogic(List<Attribute> sourceAttrList, Map<String, Attribute> resetAttrMap) {
        if (null == sourceAttrList || null == resetAttrMap) {
            return;
        }
        for (Attribute sourceAttr : sourceAttrList) {
            Attribute resetAttr = resetAttrMap.get(sourceAttr.getName());
            if (null == resetAttr) {
                continue;
            }
            resetAttr.setDefaultValue(sourceAttr.getDefaultValue());
            changeValueRange(resetAttr, sourceAttr.getValueRange());
            resetAttr.setWritable(sourceAttr.isWritable());
        }
    }

    /**
     * Swaps an attribute's value range while keeping its shown number consistent. Only when the
     * old range is STEP and the broker has a numeric raw value is the value derived again, by
     * showing the raw value through the new range, which then needs a data step. Example: raw 50
     * with old k 2 shows 25, and with new k 5 and c 0 it shows 10. Any other swap leaves the value
     * untouched.
     */
    private void changeValueRange(Attribute attr, ValueRange newValueRange) {
        String currentValue = this.getActualValue(attr);
        ValueRange originalValueRange = attr.getValueRange();

        if (!CommonHelper.isBlank(currentValue)
                && originalValueRange.getType() == ValueRange.Type.STEP
                && CommonHelper.isNumeric(currentValue)) {
            Log.logger().info("LogicCore changeValueRange CommonHelper.isBlank: currentValue={}", currentValue);
            String actualValue = this.getActualValue(attr);
            // If the second read is blank, the current shown value is converted back through the
            // original range instead.
            if(CommonHelper.isBlank(actualValue)){
                //重新获取的值为空时，按原取值范围转换当前值
                Log.logger().info("LogicCore changeValueRange CommonHelper.isBlank: actualValue={}", actualValue);
                actualValue = transformForActual(originalValueRange, currentValue);
            }
            Log.logger().info("LogicCore changeValueRange:actualValue={}", actualValue);
            attr.setValue(transformToDisplay(newValueRange, actualValue));
        }
        attr.setValueRange(newValueRange);
    }

    /**
     * Reads the raw reported value from the broker. For coded attributes, the first code with a
     * non-blank value wins; failing that, the last value found is returned, which may be blank or
     * null. Uncoded attributes are looked up by their name.
     */
    private String getActualValue(Attribute attr) {
        String[] codes = attr.getCode();
        String actualValue = null;
        if (codes != null && codes.length > 0) {
            for (String attrCode : codes) {
                UpDeviceAttribute upDevAttr = engineBroker.getDeviceAttributeByName(attrCode);
                if (upDevAttr != null) {
                    actualValue = upDevAttr.value();
                }
                if (!CommonHelper.isBlank(actualValue)) {
                    return actualValue;
                }
            }
        } else {
            String attrName = attr.getName();
            UpDeviceAttribute upDevAttr = engineBroker.getDeviceAttributeByName(attrName);
            if (upDevAttr != null) {
                actualValue = upDevAttr.value();
            }
        }

        return actualValue;
    }

    /**
     * Collects the attribute of every action whose target exists in the map; actions that name
     * unknown attributes are ignored.
     */
    private List<Attribute> performActions(List<Action> actions, Map<String, Attribute> attributeMap) {
        List<Attribute> attrList = new ArrayList<>();
        for (Action action : actions) {
            Attribute attr = performAction(action, attributeMap);
            if (attr != null) {
                attrList.add(attr);
            }
        }
        return attrList;
    }

    /**
     * rewriteFields is a set of letters: D rewrites the default, V the value range through
     * changeValueRange, and W writability. Any combination, such as "DV", applies each one named.
     * An existing attribute is returned even with no rewrite letters, so it still counts as
     * changed.
     */
    private Attribute performAction(Action action, Map<String, Attribute> attributeMap) {
        Attribute attr = attributeMap.get(action.getName());
        if (attr != null) {
            // 重写变更属性内容。
            String rewriteFields = action.getRewriteFields();
            if (null == rewriteFields) {
                return attr;
            }

            if (rewriteFields.contains("D")) {
                attr.setDefaultValue(action.getDefaultValue());
            }
            if (rewriteFields.contains("V")) {
                changeValueRange(attr, action.getValueRange());
            }
            if (rewriteFields.contains("W")) {
                attr.setWritable(action.getWritable());
            }
        }

        return attr;
    }

    /**
     * Feeds the commands one at a time into the cached DeviceCommand. getAndSet(false) passes
     * forceReset to the first call and false to the rest, so only the first can clear the cache.
     * It stops at the first failing command and returns that result, leaving the commands before
     * it cached; otherwise it returns the last command's result.
     */
    CalcLogicResult calculate(List<Command> commands, boolean forceReset) {
        if (null == commands || commands.isEmpty()) {
            return new CalcLogicResult(ErrorCode.FAILURE, engineBroker.getEnginePrefix()
                    + "指令列表不能为空。");
        }

        CalcLogicResult result = null;
        AtomicBoolean reset = new AtomicBoolean(forceReset);

        for (Command command : commands) {
            result = this.calculate(command, reset.getAndSet(false));
            if (null == result) {
                result = new CalcLogicResult(ErrorCode.FAILURE, "指令['"
                        + command
                        + "']运算异常。");
                break;
            }
            if (!result.isSuccessful()) {
                break;
            }
        }
        return result;
    }

    /**
     * Checks the name, optionally clears both pending caches, then adds the command with full
     * range and writability checks.
     */
    CalcLogicResult calculate(Command command, boolean forceReset) {
        if (null == command || CommonHelper.isBlank(command.getName())) {
            return new CalcLogicResult(ErrorCode.INVALID, engineBroker.getEnginePrefix()
                    + "：指令不能为空。 command=" + command);
        }

        if (forceReset) {
            this.clearDeviceCommand();
        }

        return calculateInternal(this.deviceCommandRef, command, true);
    }

    /**
     * Only one business function may be active. Without forceReset, an active one makes the call
     * fail; with it, both business caches are cleared first. The name is checked only for null,
     * and an unknown name fails in calculateBusinessFunction.
     */
    OperationResult startBusinessFunction(String businessFunctionName, boolean forceReset) {

        if (businessFunctionName == null) {
            return new OperationResult(
                    ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + ":业务功能名称不能为空");
        }
        if (forceReset) {
            this.clearBusinessFunctionCache();
        } else if (this.businessAttrCacheRef.get() != null) {
            return new OperationResult(
                    ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + ":请清除或执行完成业务功能缓存");
        }

        return calculateBusinessFunction(businessFunctionName);
    }

    /**
     * Changes one user-input parameter of the active business function. Checks run in order: a
     * non-empty name and value, an active function with a built command, the name present in that
     * command, and a parameter of that name with type 3. For TIME ranges the value must also
     * satisfy the data time rule. Only the cached command changes; the cached BusinessAttr keeps
     * its defaults.
     */
    OperationResult modifyBusinessAttribute(DeviceAttribute deviceAttribute) {
        if (deviceAttribute == null
                || CommonHelper.isEmpty(deviceAttribute.getName())
                || CommonHelper.isEmpty(deviceAttribute.getValue())) {
            return new OperationResult(
                    ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + ":修改的属性与属性名、属性值不能为空");
        }
        Log.logger()
                .info(
                        "{}: 修改业务功能属性{},值为{}！",
                        this.engineBroker.getEnginePrefix(),
                        deviceAttribute.getName(),
                        deviceAttribute.getValue());
        // 1.检查是否能做业务功能，有没有启动业务功能
        if (this.businessAttrCacheRef.get() == null || this.businessCommandCacheRef.get() == null) {
            return new OperationResult(
                    ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + ":未启用业务功能，不能做属性修改");
        }
        // 2.检查属性是否在已在缓存中
        if (!this.businessCommandCacheRef.get().attributes().containsKey(deviceAttribute.getName())) {
            return new OperationResult(
                    ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + ":未在缓存中找到所修改的属性");
        }
        // 3.检查当前属性是不是用户能填写的
        BusinessAttrName businessAttrName = null;
        for (BusinessAttrName bn : this.businessAttrCacheRef.get().getCmdPara().getBusinessAttrNameList()) {
            if (deviceAttribute.getName().equals(bn.getName())) {
                businessAttrName = bn;
                break;
            }
        }
        if (businessAttrName == null) {
            return new OperationResult(
                    ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + ":未找到可修改的业务属性，修改失败");
        } else if (!"3".equals(businessAttrName.getValueType())) {
            return new OperationResult(
                    ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + ":修改的属性非用户填写类型，修改失败");
        }

        // Only TIME ranges are checked, so parameters with other ranges accept any non-empty
        // value.
        if (businessAttrName.getValueRange() != null
                && ValueRange.Type.TIME.equals(businessAttrName.getValueRange().getType())
                && !ValueRangeUtils.contains(
                businessAttrName.getValueRange().getDataTime(), deviceAttribute.value())) {
            return new OperationResult(
                    ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + ":修改的业务时间属性不符合规则");
        }

        this.businessCommandCacheRef.get().putAttribute(deviceAttribute.getName(), deviceAttribute.getValue());
        return new OperationResult(
                ErrorCode.SUCCESS,
                engineBroker.getEnginePrefix() + ":修改成功");
    }

    private boolean validateCommand(
            Attribute attribute, Command command, boolean isParamValid, boolean forceCheck) {
        if (null == attribute) {
            Log.logger()
                    .warn(
                            "{}，设置的属性不存在。 command={}",
                            this.engineBroker.getEnginePrefix(),
                            command);
            return false;
        }
        String operationType = attribute.getOperationType();
        if (CommonHelper.isBlank(operationType)
                || !(operationType.contains("I") || operationType.contains("G"))) {
            Log.logger()
                    .warn(
                            "{}，设置的属性缺少操作类型。 command={}, attribute={}",
                            this.engineBroker.getEnginePrefix(),
                            command,
                            attribute);
            return false;
        }
        if (!forceCheck) {
            return true;
        }
        if (!ValueRangeUtils.contains(attribute.getValueRange(), command.getValue())) {
            Log.logger()
                    .warn(
                            "{}，设置的属性值已超出当前取值范围。 command={}, attribute={}",
                            this.engineBroker.getEnginePrefix(),
                            command,
                            attribute);
            return false;
        }

        if (isParamValid && !attribute.isWritable()) {
            Log.logger()
                    .warn(
                            "{}，设置的属性不可写。 command={}, attribute={}",
                            this.engineBroker.getEnginePrefix(),
                            command,
                            attribute);
            return false;
        }

        return true;
    }

    /**
     * Either starts or extends the command held by the reference. A new DeviceCommand is stored
     * before validation, so a rejected first command still leaves an empty command behind. The
     * next call then takes the extend path unless the reference is cleared.
     */
    private CalcLogicResult calculateInternal(
            AtomicReference<DeviceCommand> referenceDeviceCommand, Command command, boolean forceCheck) {

        CalcLogicResult result;
        DeviceCommand deviceCommand = referenceDeviceCommand.get();
        if (deviceCommand == null) {
            deviceCommand = new DeviceCommand();
            referenceDeviceCommand.set(deviceCommand);
            result = calculateFreshCommand(deviceCommand, command, forceCheck);
        } else {
            result = calculateExistCommand(deviceCommand, command, forceCheck);
        }

        return result;
    }

    private CalcLogicResult calculateFreshCommand(
            DeviceCommand deviceCommand, Command command, boolean forceCheck) {

        Attribute attribute = validateAndClone(command, forceCheck);
        if (null == attribute) {
            return new CalcLogicResult(ErrorCode.INVALID, engineBroker.getEnginePrefix()
                    + "：设置属性查找，校验或复制出错。 command="
                    + command);
        }
        // 缓存操作。
        this.attributeCacheMap.put(attribute.getName(), attribute);
        deviceCommand.putAttribute(attribute.getName(), attribute.getValue());

        // 判断属性操作类型。
        if (!attribute.getOperationType().contains("I")) {
            List<String> nameList = new ArrayList<>();
            nameList.add(command.getName());
            GroupCommand foundGroupCommand =
                    LogicEngineUtils.getGroupCommandByAttrList(deviceConfig.getGroupCommands(), nameList);
            if (null == foundGroupCommand) {
                return new CalcLogicResult(
                        ErrorCode.FAILURE,
                        engineBroker.getEnginePrefix()
                                + "：属性的操作类型为组命令，但未找到组命令配置，请检查配置文件是否正确。"
                                + " command="
                                + command
                                + ", attribute="
                                + attribute);
            }
            deviceCommand.setGroupName(foundGroupCommand.getName());
        }

        return mergeLogicResult(this.processModifyingLogic(this.cloneAttributeMap(), this.cautionList), command);
    }

    /**
     * Looks up the function and requires every parameter's value type to be 1, 2 or 3. A clone is
     * cached as the active function before its command is built, so later edits never reach the
     * table entry.
     */
    private OperationResult calculateBusinessFunction(String businessFunctionName) {
        BusinessAttr businessAttr = this.businessAttrMap.get(businessFunctionName);
        if (businessAttr == null) {
            return new CalcLogicResult(ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + "：未找到业务功能" + businessFunctionName);
        }
        if (!this.checkValidValueType(businessAttr.getCmdPara().getBusinessAttrNameList())) {
            return new CalcLogicResult(ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + "：配置文件ValueType配置错误");
        }

        BusinessAttr businessAttrClone = LogicEngineUtils.clone(businessAttr);
        if (businessAttrClone == null) {
            return new CalcLogicResult(ErrorCode.FAILURE,
                    engineBroker.getEnginePrefix() + "：复制业务属性" + businessFunctionName + "失败");
        }
        this.businessAttrCacheRef.set(businessAttrClone);
        return calculateBusinessAttr(businessFunctionName, businessAttrClone);

    }

    /**
     * An empty parameter array passes this check.
     */
    private boolean checkValidValueType(BusinessAttrName[] businessAttrNameList) {
        List<String> validValueTypeList = Arrays.asList("1", "2", "3");
        for (BusinessAttrName businessAttrName : businessAttrNameList) {
            if (!validValueTypeList.contains(businessAttrName.getValueType())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the command under the configured command name, starting each parameter at its
     * default. A reported (2) parameter takes the live attribute's value when there is one, so
     * default "1" with live value "3" gives "3". When it has neither, the start fails: the command
     * cache stays null while the function remains cached, so starting again needs forceReset or
     * clearBusinessFunctionCache.
     */
    private OperationResult calculateBusinessAttr(String businessAttrName, BusinessAttr businessAttrClone) {
        this.businessCommandCacheRef.set(null);
        DeviceCommand businessDeviceCommand = new DeviceCommand();
        businessDeviceCommand.setGroupName(businessAttrClone.getCmdPara().getCmdName());
        for (BusinessAttrName businessAttrNameVar :
                businessAttrClone.getCmdPara().getBusinessAttrNameList()) {
            businessDeviceCommand.putAttribute(businessAttrNameVar.getName(), businessAttrNameVar.getDefaultValue());
            // 设备上报属性
            if ("2".equals(businessAttrNameVar.getValueType())) {
                if (this.attributeMap.containsKey(businessAttrNameVar.getName()) && this.attributeMap.get(businessAttrNameVar.getName()).getValue() != null) {
                    businessDeviceCommand.putAttribute(
                            businessAttrNameVar.getName(),
                            this.attributeMap.get(businessAttrNameVar.getName()).getValue());
                } else if (CommonHelper.isEmpty(businessAttrNameVar.getDefaultValue())) {
                    Log.logger()
                            .info(
                                    "{}: 业务功能{},属性{}为设备上报属性，首选值与上报值都为空，启动失败！",
                                    this.engineBroker.getEnginePrefix(),
                                    businessAttrClone.getName(),
                                    businessAttrNameVar.getName());
                    return new CalcLogicResult(ErrorCode.FAILURE,
                            engineBroker.getEnginePrefix() + "：启动业务功能" + businessAttrName + "失败");
                }
            }
        }
        this.businessCommandCacheRef.set(businessDeviceCommand);
        return new CalcLogicResult(ErrorCode.SUCCESS,
                engineBroker.getEnginePrefix() + "：启动业务功能" + businessAttrName + "成功");
    }

    /**
     * Adds a command to an existing batch in one of two cases. The combined names may still form a
     * configured group command, in which case the group name is updated. Or all of them may belong
     * to one splitter. Otherwise the batch is left as it was and the call fails.
     */
    private CalcLogicResult calculateExistCommand(
            DeviceCommand deviceCommand, Command command, boolean forceCheck) {

        Attribute attribute = validateAndClone(command, forceCheck);
        if (null == attribute) {
            return new CalcLogicResult(ErrorCode.INVALID, engineBroker.getEnginePrefix()
                    + "：设置属性查找，校验或复制出错。 command="
                    + command);
        }

        Set<String> nameSet = deviceCommand.getAttrNameSet();
        List<String> nameList = new ArrayList<>(nameSet);
        nameList.add(command.getName());
        GroupCommand foundGroupCommand =
                LogicEngineUtils.getGroupCommandByAttrList(deviceConfig.getGroupCommands(), nameList);
        if (null != foundGroupCommand) {
            // 成组规则，将当前的属性与缓存属性上拉转下。
            this.attributeCacheMap.put(attribute.getName(), attribute);
            deviceCommand.setGroupName(foundGroupCommand.getName());
            deviceCommand.putAttribute(attribute.getName(), attribute.getValue());
        } else {
            Splitter splitter = searchSplitter(nameList);
            if (splitter == null) {
                return new CalcLogicResult(
                        ErrorCode.FAILURE,
                        engineBroker.getEnginePrefix()
                                + "已存在缓存指令 deviceCommand="
                                + deviceCommand
                                + "，且不能与当前指令合并为组命令。"
                                + " command="
                                + command
                                + ", attribute="
                                + attribute);
            }
            this.attributeCacheMap.put(attribute.getName(), attribute);
            deviceCommand.putAttribute(attribute.getName(), attribute.getValue());
        }

        return mergeLogicResult(this.processModifyingLogic(this.cloneAttributeMap(), this.cautionList), command);
    }

    /**
     * Looks the attribute up in the pending cache first, so a later command sees attributes
     * already changed in this batch, including modifier results. It then tries the live map, then
     * configuration. The returned clone carries the commanded value; the live and configuration
     * copies stay unchanged.
     */
    private Attribute validateAndClone(Command command, boolean forceCheck) {
        Attribute attribute = this.attributeCacheMap.get(command.getName());
        if (null == attribute) {
            attribute = this.getAttributeByName(command.getName());
        }
        if (null == attribute) {
            attribute = this.getInitAttrByName(command.getName());
        }
        boolean isValid = this.validateCommand(attribute, command, command.isManual(), forceCheck);
        if (!isValid) {
            return null;
        }

        Attribute clonedAttr = LogicEngineUtils.clone(attribute);
        if (null != clonedAttr) {
            clonedAttr.setValue(command.getValue());
        }
        return clonedAttr;
    }

    /**
     * On success, modifier-touched clones join the pending cache only for names not already there,
     * so attributes set by commands keep their commanded values. The returned result lists every
     * cached attribute, not just those of this command.
     */
    private CalcLogicResult mergeLogicResult(CalcLogicResult modifyResult, Command command) {
        CalcLogicResult result = modifyResult;
        if (result.isSuccessful()) {
            for (Attribute attr : result.getChangedAttrSet()) {
                if (!this.attributeCacheMap.containsKey(attr.getName())) {
                    this.attributeCacheMap.put(attr.getName(), attr);
                }
            }
            result = new CalcLogicResult(ErrorCode.SUCCESS, engineBroker.getEnginePrefix()
                    + "：下发属性计算完成。");
            result.getChangedAttrSet().addAll(this.attributeCacheMap.values());
        }
        return result;
    }

    /**
     * Returns the first splitter whose piece names include every given name, so [a, b] fits a
     * splitter over [a, b, c]. Returns null when none fits or no splitters are configured.
     */
    private Splitter searchSplitter(List<String> attrNames) {
        List<Splitter> splitters = deviceConfig.getSplitters();
        if (splitters == null || splitters.isEmpty()) {
            return null;
        }

        for (Splitter sp : splitters) {
            if (sp == null) {
                continue;
            }
            List<String> attrNames2 = sp.getAttrNames();
            if (attrNames2.containsAll(attrNames)) {
                return sp;
            }
        }
        return null;
    }

    /**
     * Turns the pending batch into the queue to send, and throws when nothing is pending. Without
     * a matching constraint, the batch becomes one converted command and the pending caches are
     * kept. With one, the caches are cleared and the merged list is computed again without range
     * checks, into as many device commands as needed.
     */
    Queue<DeviceCommand> prepareDeviceCommand() {
        DeviceCommand deviceCommand = this.deviceCommandRef.get();
        if (deviceCommand == null) {
            throw new NullPointerException(engineBroker.getEnginePrefix() + "：指令为空");
        }
        // 结合补丁信息将指令队列构建好。
        AdditionalCommands additionalCommands = this.searchMatchedConstraint(deviceCommand);

        Queue<DeviceCommand> deviceCommandQueue = new LinkedList<>();
        if (additionalCommands == null) {
            // 补丁为空时，将当前队列进行处理，合并为单个组命令。
            deviceCommandQueue.offer(processStandardCommand(deviceCommand));
        } else {
            // 组织上拉控制码指令。
            this.clearDeviceCommand();
            List<Command> commandList =
                    this.mergeAdditionalCommands(deviceCommand, additionalCommands, false);
            AtomicReference<DeviceCommand> atomicDeviceCommand = new AtomicReference<>();
            // Packs greedily: commands are added while they combine. On a failure, the current
            // command is flushed and, because i is not advanced, the failing command is tried
            // again on a fresh DeviceCommand. Example: if a and b form a group but c fits neither,
            // {a, b} is flushed at c, and c alone is flushed at the end.
            for (int i = 0; i < commandList.size(); ) {
                boolean isFreshCommand = atomicDeviceCommand.get() == null;
                CalcLogicResult result = this.calculateInternal(atomicDeviceCommand, commandList.get(i), false);
                if (result.isSuccessful() && ++i != commandList.size()) {
                    continue;
                }
                // 计算失败或已到队尾时，将当前指令出队，失败的指令以新指令重新计算。
                DeviceCommand calculatedCommand = atomicDeviceCommand.getAndSet(null);
                // A command that fails even on a fresh DeviceCommand cannot succeed on a retry.
                // Throwing here stops the same command from being retried forever.
                if (isFreshCommand && !result.isSuccessful()) {
                    throw new RuntimeException(engineBroker.getEnginePrefix()
                            + " 使用附加指令补全控制逻辑后，重新计算指令失败： "
                            + (String) result.getExtraData());
                }
                deviceCommandQueue.offer(processStandardCommand(calculatedCommand));
            }
        }

        // Split pieces are joined back last, after every command is in device form.
        return this.handleAttrMerge(deviceCommandQueue);
    }

    /**
     * 修改补丁指令中的值，使其符合属性中code的对应关系
     *
     * @param commands 组件补丁数据
     */
    private void reviseAdditionalCommandForCode(List<Command> commands){
        if(commands != null && commands.size() !=0){
            for (Command command : commands) {
                if(command == null || command.getName() == null || command.getValue() == null){
                    continue;
                }

                // Uses the same lookup order as validateAndClone; an unknown attribute aborts the
                // whole preparation with IllegalArgumentException.
                Attribute foundAttr = this.attributeCacheMap.get(command.getName());
                if (null == foundAttr) {
                    foundAttr = this.getAttributeByName(command.getName());
                }
                if (null == foundAttr) {
                    foundAttr = this.getInitAttrByName(command.getName());
                }
                if (null == foundAttr) {
                    throw new IllegalArgumentException(engineBroker.getEnginePrefix()
                            + ":在配置文件中无法找到属性"
                            + command.getName());
                }

                ValueRange valueRange = foundAttr.getValueRange();
                if (valueRange == null) {
                    continue;
                }

                String[] codes = foundAttr.getCode();
                boolean emptyAttrCodes = !(codes != null && codes.length > 0);
                boolean isListType = ValueRange.Type.LIST == valueRange.getType();
                String commandValue = command.getValue();
                // Only LIST attributes with codes are revised, and only when the value lies
                // outside the current range, which modifiers may have changed. The value is then
                // looked up in the configured range and replaced by the item's code, or by its
                // data when it has no code. A value not found there stays as it is.
                if(isListType && !emptyAttrCodes && !ValueRangeUtils.contains(foundAttr.getValueRange(),commandValue)){
                    Attribute defaultAttr = this.getInitAttrByName(foundAttr.getName());
                    if(defaultAttr != null && defaultAttr.getValueRange() !=null){
                        ValueRange defaultValueRange = defaultAttr.getValueRange();
                        ValueRange.DataItem dataItem = LogicEngineUtils.getDataItem(
                                defaultValueRange.getDataList(), commandValue);
                        if(dataItem != null){
                            if(dataItem.getCode() != null){
                                command.setValue(dataItem.getCode());
                            }else{
                                command.setValue(dataItem.getData());
                            }
                        }
                    }
                }
            }

        }
    }


    /**
     * Works like prepareDeviceCommand for business functions, and throws when no function is
     * started. Without a constraint, the started command is converted as it is and the business
     * caches stay. With one, the caches are cleared, so the function is no longer active. The
     * merged list is then packed through calculateBusinessDeviceCommand, without attribute checks.
     */
    Queue<DeviceCommand> prepareBusinessFunctionCommand() {
        BusinessAttr businessAttr = this.businessAttrCacheRef.get();
        DeviceCommand deviceCommand = this.businessCommandCacheRef.get();
        if (businessAttr == null || deviceCommand == null) {
            throw new NullPointerException(engineBroker.getEnginePrefix() + ":业务功能指令为空");
        }
        // 结合补丁信息将指令队列构建好。
        AdditionalCommands additionalCommands = this.searchMatchedConstraint(deviceCommand);

        Queue<DeviceCommand> deviceCommandQueue = new LinkedList<>();
        if (additionalCommands == null) {
            // 补丁为空时，将当前队列进行处理，合并为单个组命令。
            deviceCommandQueue.offer(processStandardCommand(deviceCommand));
        } else {
            // 组织上拉控制码指令。
            this.clearBusinessFunctionCache();
            List<Command> commandList =
                    this.mergeAdditionalCommands(deviceCommand, additionalCommands, true);
            AtomicReference<DeviceCommand> atomicDeviceCommand = new AtomicReference<>();

            for (int i = 0; i < commandList.size(); ) {
                boolean isFreshCommand = atomicDeviceCommand.get() == null;
                boolean calculateSuccess = this.calculateBusinessDeviceCommand(commandList.get(i), atomicDeviceCommand);
                if (!calculateSuccess && isFreshCommand) {
                    throw new RuntimeException(engineBroker.getEnginePrefix()
                            + " 使用附加指令补全业务功能控制逻辑后，重新计算指令失败： "
                            + commandList.get(i));
                }

                // A success flushes only at the end of the list. A failure flushes the current
                // command and, with i unchanged, tries the failing command again on a fresh one.
                if (calculateSuccess && ++i == commandList.size()) {
                    deviceCommandQueue.offer(processStandardCommand(atomicDeviceCommand.getAndSet(null)));
                } else if (!calculateSuccess) {
                    deviceCommandQueue.offer(processStandardCommand(atomicDeviceCommand.getAndSet(null)));
                }
            }
        }

        return this.handleAttrMerge(deviceCommandQueue);
    }

    /**
     * Packing rule for business commands. The first command in a fresh DeviceCommand must name a
     * live attribute, or NullPointerException is thrown. If that attribute's operation type lacks
     * I, it also needs a group containing it. Later commands join only when they complete a group
     * or share one splitter. No range or writability check applies. When a first command fails,
     * its value is already in the command and the caller throws.
     */
    private boolean calculateBusinessDeviceCommand(
            Command command, AtomicReference<DeviceCommand> referenceDeviceCommand) {
        boolean isFirstDeviceCommand = false;
        if (referenceDeviceCommand.get() == null) {
            referenceDeviceCommand.set(new DeviceCommand());
            isFirstDeviceCommand = true;
        }
        DeviceCommand deviceCommand = referenceDeviceCommand.get();
        if (isFirstDeviceCommand) {
            deviceCommand.putAttribute(command.getName(), command.getValue());
            Set<String> nameSet = deviceCommand.getAttrNameSet();
            // 判断属性操作类型。
            Attribute attribute = this.attributeMap.get(command.getName());
            if (attribute == null) {
                throw new NullPointerException(engineBroker.getEnginePrefix()
                        + ":下发业务功能，未找到配置属性"
                        + command.getName());
            }
            if (!attribute.getOperationType().contains("I")) {
                GroupCommand foundGroupCommand =
                        LogicEngineUtils.getGroupCommandByAttrList(
                                deviceConfig.getGroupCommands(), nameSet);
                if (null == foundGroupCommand) {
                    return false;
                }
                deviceCommand.setGroupName(foundGroupCommand.getName());
            }
        } else {
            Set<String> nameSet = deviceCommand.getAttrNameSet();
            List<String> nameList = new ArrayList<>(nameSet);
            nameList.add(command.getName());

            GroupCommand foundGroupCommand =
                    LogicEngineUtils.getGroupCommandByAttrList(deviceConfig.getGroupCommands(), nameList);
            if (null != foundGroupCommand) {
                // 成组规则，将当前的属性与缓存属性上拉转下。
                deviceCommand.setGroupName(foundGroupCommand.getName());
                deviceCommand.putAttribute(command.getName(), command.getValue());
            } else {
                Splitter splitter = searchSplitter(nameList);
                if (splitter == null) {
                    return false;
                }
                deviceCommand.putAttribute(command.getName(), command.getValue());
            }
        }

        return true;
    }

    /**
     * Joins split pieces back into their combined device attribute after trimCommandQueue has
     * gathered siblings. The first piece of a splitter found in a command triggers the join.
     * Values are taken in splitter order, from the command or else from the current attribute
     * state, and joined under the splitter's device attribute name. Example: splitter x over [a,
     * b] with ",", command {a: 10} and b's converted current value 20 give x = "10,20". An invalid
     * splitter returns the queue at once, leaving later pieces unjoined.
     */
    private Queue<DeviceCommand> handleAttrMerge(Queue<DeviceCommand> deviceCommandQueue) {
        List<Splitter> splitters = deviceConfig.getSplitters();
        if (splitters == null || splitters.isEmpty()) {
            Log.logger().info("mergeSplitterAttr, 未配置需要拆分的属性，无需解析");
            return deviceCommandQueue;
        }
        Map<String, Splitter> mapSplitterMap = obtainMapSplitterMap(splitters);
        Queue<DeviceCommand> deviceCommandQueueResult = trimCommandQueue(deviceCommandQueue, mapSplitterMap);
        for (DeviceCommand dc : deviceCommandQueueResult) {
            Set<String> attrNamesVisited = new LinkedHashSet<>();
            Map<String, String> attributeMap = dc.attributes();
            // Loops over a copy of the key set because putAttribute adds the combined key during
            // the loop.
            Set<String> attrKeySet = new LinkedHashSet<>(attributeMap.keySet());
            for (String attrKey : attrKeySet) {
                if (attrNamesVisited.contains(attrKey)) {
                    continue;
                }
                if (!mapSplitterMap.containsKey(attrKey)) {
                    continue;
                }
                Splitter splitter = mapSplitterMap.get(attrKey);
                boolean isValid = checkSplitterValid(splitter);
                if (!isValid) {
                    return deviceCommandQueueResult;
                }
                List<String> attrNames = splitter.getAttrNames();

                Map<String, String> backupValueMap = getBackupValueMap(attrNames);
                String mergeVal =
                        mergeAttrValue(attrNames, attributeMap, backupValueMap, splitter.getSeparator());
                dc.putAttribute(splitter.getDeviceAttrName(), mergeVal);
                // Marking all pieces as visited prevents a second join for the other pieces of the
                // same splitter.
                attrNamesVisited.addAll(attrNames);
            }
            for (String visitedAttrName : attrNamesVisited) {
                attributeMap.remove(visitedAttrName);
            }
        }
        return deviceCommandQueueResult;
    }

    /**
     * A splitter is valid when its separator and device attribute name are non-blank and every
     * piece name is a live attribute; an empty piece list passes.
     */
    private boolean checkSplitterValid(Splitter splitter) {
        if (CommonHelper.isBlank(splitter.getSeparator())) {
            return false;
        }
        if (CommonHelper.isBlank(splitter.getDeviceAttrName())) {
            return false;
        }
        if (!splitter.getAttrNames().isEmpty()) {
            for (String attrName : splitter.getAttrNames()) {
                if (!this.attributeMap.containsKey(attrName)) {
                    return false;
                }
            }
        }
        Log.logger().warn("checkSplitterValid, Splitter is valid.");
        return true;
    }

    /**
     * Regroups a queue of several commands so that the pieces of one splitter end up in one
     * command before joining. Group commands pass through. An ungrouped command holding a piece
     * gathers the missing pieces from later ungrouped commands. Commands it drew from are marked
     * visited and left out of the new queue. Queues of fewer than two commands are returned as
     * they are.
     */
    private Queue<DeviceCommand> trimCommandQueue(
            Queue<DeviceCommand> deviceCommandQueue, Map<String, Splitter> mapSplitterMap) {
        // 进行数据预处理，保证拆分逻辑能正确进行。
        if (deviceCommandQueue.size() < 2) {
            return deviceCommandQueue;
        }

        Set<DeviceCommand> visitedSet = new HashSet<>();
        Queue<DeviceCommand> newCommands = new LinkedList<>();

        for (DeviceCommand command : deviceCommandQueue) {
            if (visitedSet.contains(command)) {
                continue;
            }

            if (UpDeviceHelper.isNotBlank(command.getGroupName())) {
                newCommands.add(command);
                visitedSet.add(command);
                continue;
            }

            Splitter foundSplitter = null;
            // The first attribute, in the command's key order, that belongs to any splitter
            // decides which splitter is completed.
            for (String attrName : command.getAttributes().keySet()) {
                foundSplitter = mapSplitterMap.get(attrName);
                if (null != foundSplitter) {
                    break;
                }
            }

            if (null != foundSplitter) {
                this.completeSplitCommand(command, foundSplitter, deviceCommandQueue, visitedSet);
            }
            newCommands.add(command);
            visitedSet.add(command);
        }

        return newCommands;
    }

    /**
     * Works out which of the splitter's pieces the command lacks and returns at once when none are
     * missing. Otherwise, each missing piece found in another unvisited ungrouped command is
     * copied into it.
     */
    private void completeSplitCommand(
            DeviceCommand splitCommand,
            Splitter splitter,
            Queue<DeviceCommand> deviceCommandQueue,
            Set<DeviceCommand> visitedSet) {

        Set<String> splitterAttrSet = splitCommand.getAttrNameSet();
        List<String> relatedAttrList = splitter.getAttrNames();
        Set<String> attrNameSet = new HashSet<>();
        for (String relatedAttrName : relatedAttrList) {
            if (splitterAttrSet.contains(relatedAttrName)) {
                continue;
            }
            attrNameSet.add(relatedAttrName);
        }

        if (attrNameSet.isEmpty()) {
            return;
        }

        for (DeviceCommand command : deviceCommandQueue) {
            if (visitedSet.contains(command)) {
                continue;
            }
            if (UpDeviceHelper.isNotBlank(command.getGroupName())) {
                visitedSet.add(command);
                continue;
            }

            final Map<String, String> attributes = command.getAttributes();
            for (String attrName : attributes.keySet()) {
                if (attrNameSet.contains(attrName) && !splitterAttrSet.contains(attrName)) {
                    splitCommand.putAttribute(attrName, attributes.get(attrName));
                    visitedSet.add(command);
                }
            }
        }
    }

    /**
     * Indexes splitters by each piece name. A name shared by two splitters maps to the later one;
     * blank names and null splitters are skipped.
     */
    private Map<String, Splitter> obtainMapSplitterMap(List<Splitter> splitters) {
        Map<String, Splitter> mapSplitterMap = new HashMap<>();
        for (Splitter splitter : splitters) {
            if (splitter == null) {
                continue;
            }
            for (String attrName : splitter.getAttrNames()) {
                if (CommonHelper.isBlank(attrName)) {
                    continue;
                }
                mapSplitterMap.put(attrName, splitter);
            }
        }
        return mapSplitterMap;
    }

    /**
     * Joins values in the splitter's piece order, preferring the command's value. A piece with no
     * value anywhere is skipped without leaving an empty slot, so [a=10, b missing, c=30] with ","
     * gives "10,30".
     */
    private String mergeAttrValue(
            List<String> attrNames,
            Map<String, String> attributeMap,
            Map<String, String> backupValueMap,
            String separator) {
        String mergeVal;
        StringBuilder sb = new StringBuilder();
        for (String attrName : attrNames) {
            String value;
            if (attributeMap.containsKey(attrName)) {
                value = attributeMap.get(attrName);
            } else {
                value = backupValueMap.get(attrName);
            }

            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(value);
        }
        mergeVal = sb.toString();
        return mergeVal;
    }

    /**
     * Supplies device-form values for pieces missing from the command. It takes the live
     * attribute, else its configuration copy, and uses its value or else its default. The result
     * is converted by convertCommand and keyed by the converted name.
     */
    private Map<String, String> getBackupValueMap(List<String> attrNames) {
        Map<String, String> backupValueMap = new HashMap<>();
        for (String attrName : attrNames) {
            Attribute attribute = getAttributeByName(attrName);
            if (attribute == null) {
                attribute = this.getInitAttrByName(attrName);
            }
            if (attribute == null) {
                continue;
            }
            final String actValue =
                    attribute.getValue() != null ? attribute.getValue() : attribute.getDefaultValue();
            Command cmd = convertCommand(attribute, actValue);
            backupValueMap.put(cmd.getName(), cmd.getValue());
        }
        return backupValueMap;
    }

    /**
     * Keeps every constraint whose pending condition matches the command and whose report-value
     * rule matches the broker's reported state. The constraints are ordered by Constraint's
     * compareTo, with the list from configuration sorted on each call.
     */
    private List<Constraint> getMostMatchConstraints(
            List<Constraint> constraints, DeviceCommand deviceCommand) {
        Collections.sort(constraints);

        List<Constraint> matchedConstraints = new ArrayList<>();
        for (Constraint constraint : constraints) {
            boolean isMatch =
                    ConditionMatcher.match(
                            constraint.getPendingCondition(), deviceCommand, this.engineBroker)
                            && ReportValueMatcher.match(constraint.getReportValue(), this.engineBroker);
            if (isMatch) {
                matchedConstraints.add(constraint);
            }
        }
        Log.logger()
                .info(
                        "{}, 获取匹配的补丁, Constraint={}",
                        this.engineBroker.getEnginePrefix(),
                        matchedConstraints);
        return matchedConstraints;
    }

    /**
     * Picks the additional commands of one matching constraint, or returns null. A single match
     * wins outright. With several, the constraint whose pending condition has the highest
     * complexity wins. If the sort saw equal complexities, report values decide by their own
     * ordering. When none of the constraints has a report value, the first condition after the
     * sort decides.
     */
    private AdditionalCommands searchMatchedConstraint(DeviceCommand deviceCommandNew) {
        List<Constraint> constraints = deviceConfig.getConstraints();
        if (constraints == null) {
            Log.logger()
                    .warn(
                            "{}, 0.搜索匹配度高的补丁命令，未配置补丁命令，返回Command=null.",
                            this.engineBroker.getEnginePrefix());
            return null;
        }
        List<Constraint> matchedConstraints = getMostMatchConstraints(constraints, deviceCommandNew);

        if (matchedConstraints.isEmpty()) {
            Log.logger()
                    .warn(
                            "{}, 1.搜索匹配的补丁命令, 未找到匹配的补丁命令, 返回Command=null.",
                            this.engineBroker.getEnginePrefix());
            return null;
        } else if (matchedConstraints.size() == 1) {
            Constraint constraint = matchedConstraints.get(0);
            AdditionalCommands commands = constraint.getAdditionalCommands();
            Log.logger()
                    .info(
                            "{}, 2.搜索匹配度高的补丁命令, 只有1个, 返回Command={}.",
                            this.engineBroker.getEnginePrefix(),
                            commands);
            return commands;
        } else {
            List<PendingCondition> pendingConditions = new ArrayList<>();
            List<ReportValue> reportValues = new ArrayList<>();
            // Links each condition and each report value back to its constraint. HashMap keys use
            // equals and hashCode, so equal objects from two constraints keep only the later
            // constraint.
            Map<Object, Constraint> relatedMap = new HashMap<>();
            for (Constraint constraint : matchedConstraints) {
                final PendingCondition pendingCondition = constraint.getPendingCondition();
                if (null != pendingCondition) {
                    pendingConditions.add(pendingCondition);
                    relatedMap.put(pendingCondition, constraint);
                }

                final ReportValue reportValue = constraint.getReportValue();
                if (null != reportValue) {
                    reportValues.add(reportValue);
                    relatedMap.put(reportValue, constraint);
                }
            }

            // Matched constraints that have only a report value cannot be chosen without some
            // pending condition, so null is returned.
            if (pendingConditions.isEmpty()) {
                Log.logger()
                        .warn(
                                "{}, 6.搜索匹配度高的补丁命令，返回Command=null.",
                                this.engineBroker.getEnginePrefix());
                return null;
            }

            // A TreeSet needs comparable elements. The comparator fills it, as a side effect, with
            // each pair it finds equal, so a tie at any complexity, not only the highest, is
            // recorded. For complexities 3, 2, 2, a comparison of the two 2s marks a tie even
            // though 3 is unique.
            Set<PendingCondition> conditionSet = new TreeSet<>();
            Collections.sort(
                    pendingConditions,
                    new Comparator<PendingCondition>() {
                        @Override
                        public int compare(PendingCondition o1, PendingCondition o2) {
                            if (o1.getConditionComplexity() == o2.getConditionComplexity()) {
                                conditionSet.add(o1);
                                conditionSet.add(o2);
                            }
                            // Subtraction gives descending complexity order. Collections.sort is
                            // stable, so equal complexities keep their match order.
                            return o2.getConditionComplexity() - o1.getConditionComplexity();
                        }
                    });
            AdditionalCommands commands;
            if (conditionSet.isEmpty()) { // 补丁中表达式无相同复杂度
                Constraint constraint = relatedMap.get(pendingConditions.get(0));
                commands = constraint.getAdditionalCommands();
                Log.logger()
                        .info(
                                "{}, 3.搜索匹配度高的补丁命令，返回Command={}.",
                                this.engineBroker.getEnginePrefix(),
                                commands);
            } else if (reportValues.isEmpty()) { // 存在相同复杂度的表达式，且无上报值条件
                Constraint constraint = relatedMap.get(pendingConditions.get(0));
                commands = constraint.getAdditionalCommands();
                Log.logger()
                        .info(
                                "{}, 5.搜索匹配度高的补丁命令，返回Command={}.",
                                this.engineBroker.getEnginePrefix(),
                                commands);
            } else {
                Collections.sort(reportValues);
                Constraint constraint = relatedMap.get(reportValues.get(0));
                commands = constraint.getAdditionalCommands();
                Log.logger()
                        .info(
                                "{}, 4.搜索匹配度高的补丁命令，返回Command={}.",
                                this.engineBroker.getEnginePrefix(),
                                commands);
            }
            return commands;
        }
    }

    /**
     * Turns the pending attributes and the constraint's commands into one ordered list. The
     * constraint commands are copied, so revising them for codes cannot change the configuration.
     * REPLACE drops the pending user commands, except for business functions. PREPEND and APPEND
     * put the constraint commands first or last. Any other merge type keeps only the pending
     * commands.
     */
    private List<Command> mergeAdditionalCommands(
            DeviceCommand deviceCommandNew, AdditionalCommands commands, boolean isBusinessCommand) {
        List<Command> standardCommandList = new ArrayList<>();
        for (Entry<String, String> entry : deviceCommandNew.getAttributes().entrySet()) {
            standardCommandList.add(new Command(entry.getKey(), entry.getValue()));
        }

        List<Command> additionalCommandList = new ArrayList<>();
        if (commands.getCommands() != null) {
            for (Command command : commands.getCommands()) {
                additionalCommandList.add(new Command(command.getName(), command.getValue(), false));
            }
        }

        if(!isBusinessCommand){
            //如果不是业务功能的指令（普通用户控制指令）,则修正补丁指令的值使其符合属性code
            reviseAdditionalCommandForCode(additionalCommandList);

        }
        List<Command> mergedCommands = new ArrayList<>();
        switch (commands.getMergeType()) {
            case REPLACE: // 覆盖原命令，按顺序。
                if (isBusinessCommand) { //如果是业务功能控制指令，保留原有指令
                    mergedCommands.addAll(standardCommandList);
                }
                mergedCommands.addAll(additionalCommandList);
                break;
            case PREPEND: // 插入在队列头。
                mergedCommands.addAll(additionalCommandList);
                mergedCommands.addAll(standardCommandList);
                break;
            case APPEND: // 插入在队列尾。
                mergedCommands.addAll(standardCommandList);
                mergedCommands.addAll(additionalCommandList);
                break;
            default:
                mergedCommands.addAll(standardCommandList);
                break;
        }
        return mergedCommands;
    }

    /**
     * Converts a packed command into device form. Without a group, it must hold one attribute or
     * pieces of one splitter, or it throws. With a group, the group's code replaces its name when
     * present, and every attribute of the group is sent. Names missing from the command take their
     * pending, live or configured value, so a group [a, b, c] commanded only with a still sends
     * three values.
     */
    private DeviceCommand processStandardCommand(DeviceCommand command) {
        DeviceCommand deviceCommand = new DeviceCommand();
        Map<String, String> commandMap = command.getAttributes();


        GroupCommand foundGroupCommand = LogicEngineUtils.getGroupCommandByName(deviceConfig.getGroupCommands(), command.getGroupName());
        List<String> attrList;
        if (null == foundGroupCommand) {
            attrList = new ArrayList<>(commandMap.keySet());
            // searchSplitter lets one ungrouped command carry several pieces of the same splitter.
            if (commandMap.size() != 1 && searchSplitter(attrList) == null) {
                throw new RuntimeException(engineBroker.getEnginePrefix()
                        + "：单命令模式，多个参数异常。 deviceCommand="
                        + command);
            }
        } else {
            if (!CommonHelper.isBlank(foundGroupCommand.getCode())) {
                deviceCommand.setGroupName(foundGroupCommand.getCode());
            } else {
                deviceCommand.setGroupName(foundGroupCommand.getName());
            }

            attrList = foundGroupCommand.getAttrNameList();
        }
        deviceCommand.putAttributes(convertAttributeCommands(attrList, commandMap));

        return deviceCommand;
    }

    /**
     * Builds a one-attribute command for a value without touching any cache. The live attribute
     * must exist, have an operation type and accept the value in its range. Unless its type
     * contains I, it must also belong to a group. Writability is not checked, and any failure is
     * logged and returns null.
     */
    DeviceCommand prepareQueryCommand(String attrName, String value) {
        Attribute attr = this.getAttributeByName(attrName);
        if (null == attr) {
            Log.logger()
                    .warn(
                            "prepareQueryCommand： failed，无法获取指定的属性'{}'",
                            attrName);
            return null;
        }
        if (CommonHelper.isBlank(attr.getOperationType())) {
            Log.logger()
                    .warn(
                            "prepareQueryCommand： failed，下发属性'{}'不可写，或缺少操作类型，attribute={}",
                            attrName,
                            attr);
            return null;
        }
        if (!ValueRangeUtils.contains(attr.getValueRange(), value)) {
            Log.logger()
                    .warn(
                            "prepareQueryCommand： failed，下发属性'{}'的值'{}'超出取值范围",
                            attrName,
                            value);
            return null;
        }

        String groupName = null;
        if (!attr.getOperationType().contains("I")) {
            List<String> nameList = new ArrayList<>();
            nameList.add(attrName);
            GroupCommand foundGroupCommand =
                    LogicEngineUtils.getGroupCommandByAttrList(deviceConfig.getGroupCommands(), nameList);
            if (null == foundGroupCommand) {
                Log.logger().warn("prepareQueryCommand： failed，不能以单命令下发属性'{}'", attrName);
                return null;
            } else {
                groupName = foundGroupCommand.getName();
            }
        }

        Command command = this.convertCommand(attr, value);

        DeviceCommand queryCommand = new DeviceCommand();
        queryCommand.setGroupName(groupName);
        queryCommand.putAttribute(command.getName(), command.getValue());
        return queryCommand;
    }

    /**
     * For each name, the value comes from the command, else the attribute's current value, else
     * its default. Lookup order is pending cache, live map, then configuration, and an unknown
     * name throws. The result's keys are the device names produced by convertCommand.
     */
    private Map<String, String> convertAttributeCommands(
            List<String> attrList, Map<String, String> commandMap) {
        Map<String, String> attrCommandMap = new HashMap<>();
        Attribute foundAttr;
        String actualValue;
        for (String attrName : attrList) {
            foundAttr = this.attributeCacheMap.get(attrName);
            if (null == foundAttr) {
                foundAttr = this.getAttributeByName(attrName);
            }
            if (null == foundAttr) {
                foundAttr = this.getInitAttrByName(attrName);
            }
            if (null == foundAttr) {
                throw new IllegalArgumentException(engineBroker.getEnginePrefix()
                        + ":在配置文件中无法找到属性"
                        + attrName);
            }

            actualValue = commandMap.get(attrName);
            if (actualValue == null) {
                if (foundAttr.getValue() != null) {
                    actualValue = foundAttr.getValue();
                } else {
                    actualValue = foundAttr.getDefaultValue();
                }
            }

            Command command = convertCommand(foundAttr, actualValue);
            attrCommandMap.put(command.getName(), command.getValue());
        }

        return attrCommandMap;
    }

    /**
     * Maps a shown value to a device name and value. The name is the first code or else the
     * attribute name. For LIST, a matched item supplies its code, or its data when uncoded. With
     * several codes, the code at the index reported for the item names the attribute: codes [p, q]
     * and a value matching the second item send q. STEP values go through transformForActual, and
     * other types pass unchanged.
     */
    private Command convertCommand(Attribute foundAttr, String actualValue) {
        String[] codes = foundAttr.getCode();
        String name =
                codes != null && codes.length > 0 ? codes[0] : foundAttr.getName();
        ValueRange valueRange = foundAttr.getValueRange();
        String value = actualValue;
        if (ValueRange.Type.LIST == valueRange.getType()) {
            ValueRange.DataItem[] dataItemArray = valueRange.getDataList();
            ValueRange.DataItem dataItem = LogicEngineUtils.getDataItem(dataItemArray, actualValue);
            int index = LogicEngineUtils.getDataItemIndex(dataItemArray, dataItem);
            if (null != dataItem) {
                if (codes != null && codes.length > 1 && index < codes.length) {
                    name = codes[index];
                }
                value = (dataItem.getCode() != null ? dataItem.getCode() : dataItem.getData());
            }
        } else if (ValueRange.Type.STEP == valueRange.getType()) {
            value = transformForActual(valueRange, actualValue);
        }
        return new Command(name, value);
    }

    /**
     * Ends the pending user batch; the business caches are separate and stay untouched.
     */
    void clearDeviceCommand() {
        this.deviceCommandRef.set(null);
        this.attributeCacheMap.clear();
    }

    /**
     * 获取全部的业务功能列表
     *
     * @return List 返回列表
     */
    List<BusinessAttr> getBusinessFunctionList() {
        // Lists only the business functions that passed validation, as the table's own objects,
        // since the ArrayList copy is shallow.
        return new ArrayList<>(this.businessAttrMap.values());
    }

    /** 清除业务功能缓存 */
    void clearBusinessFunctionCache() {
        this.businessAttrCacheRef.set(null);
        this.businessCommandCacheRef.set(null);
    }

    /**
     * 得到业务功能缓存中的属性
     *
     * @return List<DeviceAttribute> 缓存中属性列表
     */
    List<DeviceAttribute> getBusinessFunctionCachedAttributes() {
        // Returns a snapshot of the pending business command's names and values; it is empty when
        // no function has a built command.
        List<DeviceAttribute> list = new ArrayList<>();
        if (this.businessCommandCacheRef.get() != null) {
            Map<String, String> attributes = this.businessCommandCacheRef.get().attributes();
            for (String key : attributes.keySet()) {
                list.add(new DeviceAttribute(key, attributes.get(key)));
            }
        }
        return list;
    }

    /**
     * 得到已经开启的业务功能，同一时间只能开启一个
     *
     * @return BusinessAttr 返回业务功能 若无业务功能开启，返回null
     */
    BusinessAttr getStartedBusinessFunction() {
        return this.businessAttrCacheRef.get();
    }

    /**
     * Stores the resource configuration, then copies property descriptions onto configured
     * attributes, live attributes and the value ranges of modifier actions. Later resets and range
     * swaps therefore carry the descriptions too. It returns false, with the configuration still
     * stored, when there are no live attributes or no properties. Properties without a name are
     * skipped.
     */
    public boolean setResConfig(ResourceConfig resourceConfig){
        if(resourceConfig == null){
            return false;
        }
        this.resourceConfig.set(resourceConfig);

        if (attributeMap == null || attributeMap.isEmpty()) {
            return false;
        }
        if (resourceConfig == null) {
            return false;
        }
        List<Property> propertyList = resourceConfig.getProperty();
        if (propertyList == null || propertyList.isEmpty()) {
            return false;
        }

        for (Property property : propertyList) {
            if (property == null) {
                continue;
            }
            if (property.getName() == null || property.getName().isEmpty()) {
                continue;
            }
            updateOriginAttributeDescription(property);
            updateCacheAttributeDescription(property);
            updateModifyValueRangeMap(property);
        }
        return true;
    }

    /**
     * The live attribute takes the property's description as given, even when empty. The
     * configured copy keeps its own description when the new one is empty.
     */
    private void updateCacheAttributeDescription(Property property) {
        if (attributeMap.containsKey(property.getName())) {
            Attribute attribute = attributeMap.get(property.getName());
            if (attribute != null) {
                attribute.setDesc(property.getDescription());
                updateAttributeValueRangeDescription(attribute, property);
            }
        }
    }

    /**
     * Only configured attributes with the property's name, and only when the description is
     * non-empty, are updated.
     */
    private void updateOriginAttributeDescription(Property property) {
        List<Attribute> originAttributes = deviceConfig.getAttributes();
        if (originAttributes == null || originAttributes.isEmpty()) {
            return;
        }
        if (property == null) {
            return;
        }

        for (Attribute attribute : originAttributes
        ) {
            if (attribute == null) {
                continue;
            }
            if (attribute.getName() == null || attribute.getName().isEmpty()) {
                continue;
            }
            if (property.getName() == null || property.getName().isEmpty()) {
                continue;
            }
            if (!attribute.getName().equals(property.getName())) {
                continue;
            }

            if (property.getDescription() == null || property.getDescription().isEmpty()) {
                continue;
            }
            attribute.setDesc(property.getDescription());
            updateAttributeValueRangeDescription(attribute, property);
        }
    }

    /**
     * Updates data-item descriptions in the value ranges of modifier actions aimed at this
     * property, so a range swapped in by a modifier shows the same texts. An empty variant map
     * leaves them alone.
     */
    private void updateModifyValueRangeMap(Property property) {
        List<Modifier> modifierList = deviceConfig.getModifiers();
        if (modifierList == null || modifierList.isEmpty()) {
            return;
        }

        //规则数据
        HashMap<String, String> propertyDesMap = property.getVariantsDescription();
        if (propertyDesMap.isEmpty()) {
            return;
        }

        for (Modifier modifier : modifierList
        ) {
            if (modifier == null) {
                continue;
            }
            //获取actions
            List<Action> actionList = modifier.getActions();
            if (actionList == null || actionList.isEmpty()) {
                continue;
            }

            for (Action action : actionList) {
                if (action == null) {
                    continue;
                }
                if (action.getName() == null || action.getName().isEmpty()) {
                    continue;
                }
                if (!action.getName().equals(property.getName())) {
                    continue;
                }
                ValueRange tempValueRange = action.getValueRange();
                if (tempValueRange == null) {
                    continue;
                }
                //更新ValueRange数据
                updateValueRangeDescription(tempValueRange, propertyDesMap);
            }
        }
    }

    /**
     * Matches items by their data, not their code. With the map {on: "Running"}, an item whose
     * data is "on" gets that description. Items with no match, or whose match is empty, keep their
     * description.
     */
    private void updateValueRangeDescription(ValueRange valueRange, HashMap<String, String> propertyDesHashMap) {
        ValueRange.DataItem[] dataItems = valueRange.getDataList();
        if (dataItems == null || dataItems.length <= 0) {
            return;
        }
        for (ValueRange.DataItem dataItem : dataItems) {
            if (dataItem == null) {
                continue;
            }
            String tag = dataItem.getData();
            if (tag == null) {
                continue;
            }
            if (!propertyDesHashMap.containsKey(tag)) {
                continue;
            }
            String tag_des = propertyDesHashMap.get(tag);
            if (tag_des == null || tag_des.isEmpty()) {
                continue;
            }

            dataItem.setDesc(tag_des);
        }
    }

    /**
     * Only LIST ranges receive per-item descriptions here.
     */
    private void updateAttributeValueRangeDescription(Attribute tempAttribute, Property property) {
        if (tempAttribute.getValueRange().getType() == ValueRange.Type.LIST) {
            ValueRange tempValueRange = tempAttribute.getValueRange();
            if (tempValueRange == null) {
                return;
            }

            HashMap<String, String> tempPropertyDesHashMap = property.getVariantsDescription();
            if (tempPropertyDesHashMap.isEmpty()) {
                return;
            }
            updateValueRangeDescription(tempValueRange, tempPropertyDesHashMap);
        }
    }

    /**
     * Pairs each named property with the live attribute of the same name. Properties without one
     * are skipped, and the list is empty when no resource configuration is set.
     */
    public List<ResourceAttribute> getAttributeIconList(){
        List<ResourceAttribute> attributeList = new ArrayList<>();
        List<Property> resPropertyList = null;
        if(this.resourceConfig.get() != null){
            resPropertyList = this.resourceConfig.get().getProperty();
        }
        if (resPropertyList == null || resPropertyList.isEmpty()) {
            return attributeList;
        }
        for (Property property : resPropertyList
        ) {
            if(property.getName() == null ){
                continue;
            }
            if(!this.attributeMap.containsKey(property.getName())){
                continue;
            }
            Attribute attribute = this.attributeMap.get(property.getName());
            ResourceAttribute resourceAttribute = new ResourceAttribute(property, attribute);
            attributeList.add(resourceAttribute);
        }

        return attributeList;
    }

    /**
     * Builds icon data for each named property, keyed by property name, using Icon.EMPTY when the
     * property has no icon.
     */
    public Map<String, AttributeIcon> getAttributeIconsMap() {
        Map<String, AttributeIcon> iconsMap = new HashMap<>();
        List<Property> resPropertyList = null;
        if (this.resourceConfig.get() != null) {
            resPropertyList = this.resourceConfig.get().getProperty();
        }
        if (resPropertyList == null || resPropertyList.isEmpty()) {
            return iconsMap;
        }
        for (Property property : resPropertyList
        ) {
            String keyName = property.getName();
            if (keyName == null || keyName.isEmpty()) {
                continue;
            }

            Icon icon = property.getIcon();
            if (icon == null) {
                icon = Icon.EMPTY;
            }
            List<AttributeVariant> attributeVariants = property.getVariants();
            if (attributeVariants == null) {
                attributeVariants = new ArrayList<>();
            }
            if (icon == null || property.getVariants() == null) {
                continue;
            }
            AttributeIcon attributeIcon = new AttributeIcon(icon.getIconType(),
                    icon.getModeIcon(),
                    icon.getEntranceIcon(),
                    icon.getListIcon(),
                    icon.getTapIcon(),
                    attributeVariants);
            iconsMap.put(property.getName(), attributeIcon);
        }

        return iconsMap;
    }

    public ResourceConfig getResourceConfig(){
        return this.resourceConfig.get();
    }

    UpDeviceOfflineCause getUpDeviceOfflineCause(){
        return this.offlineCauseAtomicReference.get();
    }

    void setUpDeviceOfflineCause(UpDeviceOfflineCause upDeviceOfflineCause){
        this.offlineCauseAtomicReference.set(upDeviceOfflineCause);
    }
}
