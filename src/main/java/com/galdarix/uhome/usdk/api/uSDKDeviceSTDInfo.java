/*
 * Keeps a device's latest standard-model attributes and alarms, plus the set held before each
 * update, and tells an optional StdDataListener what changed. Attribute updates merge by name and
 * report only values that differ from the prior snapshot. Alarm updates replace the whole list and
 * always report it. Both update methods are synchronized on the instance and record when they last
 * ran, while the getters return copies.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.api.interfaces.StdDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class uSDKDeviceSTDInfo {

    /**
     * 标准数据模型变化监听
     */
    private StdDataListener changeListener;

    /**
     * 标准数据模型属性
     */
    private final ConcurrentHashMap<String, uSDKDeviceSTDAttribute> attributes;

    /**
     * 标准数据模型属性(上一次)
     */
    private ConcurrentHashMap<String, uSDKDeviceSTDAttribute> previousAttributes;

    /**
     * 标准数据模型告警
     */
    private List<uSDKDeviceSTDAlarm> alarms;

    /**
     * 标准数据模型告警(上一次)
     */
    private List<uSDKDeviceSTDAlarm> previousAlarms;

    /**
     * Milliseconds from System.currentTimeMillis() at the last accepted update; 0 until the first
     * one.
     */
    private long updateAttrsTimestamp = 0;
    private long updateAlarmsTimestamp = 0;


    /**
     * uSDKDevice标准制式信息(包括属性和告警)
     */
    public uSDKDeviceSTDInfo() {
        this(null);
    }

    public uSDKDeviceSTDInfo(StdDataListener listener) {

        changeListener = listener;
        attributes = new ConcurrentHashMap<String, uSDKDeviceSTDAttribute>();
        previousAttributes = new ConcurrentHashMap<String, uSDKDeviceSTDAttribute>();
        alarms = new CopyOnWriteArrayList<uSDKDeviceSTDAlarm>();
        previousAlarms = new CopyOnWriteArrayList<uSDKDeviceSTDAlarm>();
    }

    public void setChangeListener(StdDataListener listener) {
        changeListener = listener;
    }

    public synchronized void updateSTDAttribute(List<uSDKDeviceSTDAttribute> std) {

        // A null or empty list returns before anything changes, so neither the timestamp nor the
        // snapshot moves and no callback fires.
        if (std == null || std.size() <= 0) {
            return;
        }

        updateAttrsTimestamp = System.currentTimeMillis();

        // The snapshot must be taken before the puts below, because diffAttributes compares the
        // new values against it.
        previousAttributes = new ConcurrentHashMap<String, uSDKDeviceSTDAttribute>(attributes);

        for (uSDKDeviceSTDAttribute attr : std) {
            attributes.put(attr.getName(), attr);
        }

        List<uSDKDeviceSTDAttribute> diff = diffAttributes(std);
        uSDKLogger.w("DomainModel:  notify attributes with change is %s,new attributes is %s", diff, attributes);

        // Read once into a local, so the null check and the call use the same listener even if
        // setChangeListener runs in between.
        StdDataListener listener = changeListener;
        if (listener != null && diff.size() > 0) {
            listener.onAttributes(diff);
        }


    }


    /**
     * With an empty prior snapshot, as on the first update, the whole input counts as changed.
     * Otherwise only names already present with a different value are kept, each given its
     * previous attribute. For example, previous {temp=20, mode=cool} and input [temp=22,
     * mode=cool, fan=on] yield only temp, with preAttr temp=20. The map is keyed by name, so a
     * name repeated in the input appears once, and the later entry wins.
     */
    private List<uSDKDeviceSTDAttribute> diffAttributes(List<uSDKDeviceSTDAttribute> std) {
        if (previousAttributes.size() == 0) {
            return std;
        }

        HashMap<Object, uSDKDeviceSTDAttribute> map = new HashMap<Object, uSDKDeviceSTDAttribute>();
        for (uSDKDeviceSTDAttribute attr : std) {
            uSDKDeviceSTDAttribute preAttr = previousAttributes.get(attr.getName());
            if (preAttr != null && !preAttr.getValue().equals(attr.getValue())) {
                attr.setPreAttr(preAttr);
                map.put(attr.getName(), attr);
            }
        }

        return new ArrayList<uSDKDeviceSTDAttribute>(map.values());
    }

    /**
     * Replaces the list outright instead of merging, and notifies the listener with the stored
     * list even when nothing changed.
     */
    public synchronized void updateSTDAlarms(List<uSDKDeviceSTDAlarm> std) {

        updateAlarmsTimestamp = System.currentTimeMillis();

        previousAlarms = new CopyOnWriteArrayList<uSDKDeviceSTDAlarm>(alarms);

        alarms = new CopyOnWriteArrayList<uSDKDeviceSTDAlarm>(std);

        StdDataListener listener = changeListener;
        if (listener != null) {
            listener.onAlarms(alarms);
        }

        uSDKLogger.d("DomainModel:  the new STDAlarms is <%s>", alarms);
        uSDKLogger.d("DomainModel:  the last STDAlarms is <%s>", previousAlarms);
        uSDKLogger.d("DomainModel:  update STDAlarms END!");
    }

    /**
     * Both getters hand out new ArrayList copies, so callers cannot change the stored collections
     * through them.
     */
    public List<uSDKDeviceSTDAttribute> getSTDAttrs() {
        return new ArrayList<uSDKDeviceSTDAttribute>(attributes.values());
    }

    public List<uSDKDeviceSTDAlarm> getSTDAlarms() {
        return new ArrayList<uSDKDeviceSTDAlarm>(alarms);
    }

    public long getUpdateSTDAttrsTimestamp() {
        return updateAttrsTimestamp;
    }

    public long getUpdateSTDAlarmsTimestamp() {
        return updateAlarmsTimestamp;
    }

}
