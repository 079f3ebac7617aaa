/*
 * Converts between raw device data and logical objects one for one, with no per-name decoders.
 * Each original caution becomes a caution carrying its time, name and value, and each original
 * attribute becomes a string attribute. A list of logical attributes is folded into one command
 * keyed by the group name. Each method returns a cold Observable built with Observable.create, so
 * the work runs again on every subscription, emits one value and then completes. Setup, reset and
 * ready come unchanged from the adapter it extends, and the broker argument is accepted but not
 * read here.
 */
package com.galdarix.uhome.updevice.engine;

import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;
import com.galdarix.uhome.updevice.advance.UpAdvanceDeviceBroker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpCompatLogicalEngine extends UpLogicalEngineAdapter {

    /**
     * @param broker              当前设备的高级访问引擎。
     * @param deviceCautionList   设备提交的警报错误列表。
     * @return  观察者对象，onNext会返回逻辑警报错误对象列表。
     */
    @Override
    public Observable<List<UpLogicalCaution>> decodeCautionList(final UpAdvanceDeviceBroker broker, final List<UpOriginalCaution> deviceCautionList) {
        // The input list is read at subscription time, not at call time, so changes made to it
        // before subscribing show up in the result. An exception thrown inside the loop is routed
        // to onError by Observable.create.
        return Observable.create(new ObservableOnSubscribe<List<UpLogicalCaution>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UpLogicalCaution>> s) throws Exception {
                List<UpLogicalCaution> logicalCautionList = new ArrayList<UpLogicalCaution>();
                for (UpOriginalCaution caution : deviceCautionList) {
                    // The code stays null, because the three-argument constructor passes null for
                    // it down the chain.
                    UpLogicalCaution logicalCaution = new UpLogicalCaution(caution.time(), caution.name(), caution.value());
                    logicalCautionList.add(logicalCaution);

                }
                // An empty input list still emits one empty list before completing, so subscribers
                // always get exactly one onNext.
                s.onNext(logicalCautionList);
                s.onComplete();
            }
        });
    }

    /**
     * @param broker                设备的当前高级访问引擎。
     * @param deviceAttributeList   设备提交的内容（状态）属性列表。
     * @return  观察者对象，onNext会返回逻辑属性对象列表。
     */
    @Override
    public Observable<List<UpLogicalAttribute>> decodeAttributeList(final UpAdvanceDeviceBroker broker, final List<UpOriginalAttribute> deviceAttributeList) {
        return Observable.create(new ObservableOnSubscribe<List<UpLogicalAttribute>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UpLogicalAttribute>> s) throws Exception {
                List<UpLogicalAttribute> logicalAttributeList = new ArrayList<UpLogicalAttribute>();
                for (UpOriginalAttribute attribute : deviceAttributeList) {
                    // Every value is kept as a string with type STRING and a null value field,
                    // whatever the attribute really holds, so any typed parsing is left to
                    // callers.
                    UpLogicalAttribute.StringAttribute logicalAttribute = new UpLogicalAttribute.StringAttribute(attribute.name(), attribute.value());
                    logicalAttributeList.add(logicalAttribute);
                }
                s.onNext(logicalAttributeList);
                s.onComplete();
            }
        });
    }

    /**
     * @param broker          当前设备的高级访问引擎。
     * @param groupName       要编码的分组名称。
     * @param attributes      需要编码的属性，包含属性的定义和新的值。
     * @return  观察者对象，onNext会返回提交给设备的命令对象。
     */
    @Override
    public Observable<UpDeviceCommand> encodeDeviceCommand(final UpAdvanceDeviceBroker broker, final String groupName, final List<UpLogicalAttribute> attributes) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceCommand>() {
            @Override
            public void subscribe(ObservableEmitter<UpDeviceCommand> s) throws Exception {
                // LinkedHashMap keeps the attributes in list order. When two attributes share a
                // name, the later value wins, but the key keeps the position of its first
                // occurrence. For example, [a=1, b=2, a=3] gives {a=3, b=2}.
                Map<String, String> attributeMap = new LinkedHashMap<String, String>();
                for (UpLogicalAttribute logicalAttribute : attributes) {
                    attributeMap.put(logicalAttribute.getName(), logicalAttribute.getValue());
                }
                // A command is built even for an empty attribute list, giving the group name with
                // an empty map.
                UpDeviceCommand command = new UpDeviceCommand(groupName, attributeMap);
                s.onNext(command);
                s.onComplete();
            }
        });
    }
}
