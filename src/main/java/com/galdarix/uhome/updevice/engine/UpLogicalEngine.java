package com.galdarix.uhome.updevice.engine;

import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;
import com.galdarix.uhome.updevice.advance.UpAdvanceDeviceBroker;

import io.reactivex.Observable;

import java.util.List;

/**
 * Converts device data for one broker into logical cautions and attributes, and logical attributes
 * back into device commands; every result arrives through an Observable. ready() reflects whether
 * setup or reset was called last. Each decoder and encoder maps one original or logical item to an
 * array, so one item may yield several results. A null array means that the item failed to
 * convert.
 */
public interface UpLogicalEngine {

    /**
     * @param broker    当前设备的高级访问引擎。
     * @return 观察者对象，onNext会返回一个布尔值。
     */
    Observable<Boolean> setup(UpAdvanceDeviceBroker broker);

    /**
     * @param broker    当前设备的高级访问引擎。
     * @return 观察者对象，onNext会返回一个布尔值。
     */
    Observable<Boolean> reset(UpAdvanceDeviceBroker broker);

    /**
     * @return  当 setup 被调用并且 reset 没有被调用的时候返回true，否则返回false。
     */
    boolean ready();

    /**
     * @param broker              当前设备的高级访问引擎。
     * @param originalCautionList 设备提交的警报错误列表。
     * @return  观察者对象，onNext会返回逻辑警报错误对象列表。
     */
    Observable<List<UpLogicalCaution>> decodeCautionList(UpAdvanceDeviceBroker broker, List<UpOriginalCaution> originalCautionList);

    /**
     * @param broker                设备的当前高级访问引擎。
     * @param originalAttributeList 设备提交的内容（状态）属性列表。
     * @return  观察者对象，onNext会返回逻辑属性对象列表。
     */
    Observable<List<UpLogicalAttribute>> decodeAttributeList(UpAdvanceDeviceBroker broker, List<UpOriginalAttribute> originalAttributeList);

    /**
     * @param broker          当前设备的高级访问引擎。
     * @param groupName       要编码的分组名称。
     * @param logicalAttributeList      需要编码的属性，包含属性的定义和新的值。
     * @return  观察者对象，onNext会返回提交给设备的命令对象。
     */
    Observable<UpDeviceCommand> encodeDeviceCommand(UpAdvanceDeviceBroker broker, String groupName, List<UpLogicalAttribute> logicalAttributeList);

    /**
     * 用于设备错误码解码的接口。
     */
    interface CautionDecoder {
        /**
         * @param broker                当前设备的高级访问引擎。
         * @param originalCaution       原始的错误字段对象。
         * @return 如果解码成功，则返回不为null的数组。
         */
        UpLogicalCaution[] decode(UpAdvanceDeviceBroker broker, UpOriginalCaution originalCaution);
    }

    /**
     * 用于设备字段解码的接口。
     */
    interface AttributeDecoder {
        /**
         * @param broker            当前设备的高级访问引擎。
         * @param originalAttribute 原始字段对象。
         * @return 如果解码成功，则返回不为null的数组。
         */
        UpLogicalAttribute[] decode(UpAdvanceDeviceBroker broker, UpOriginalAttribute originalAttribute);
    }

    /**
     * 用于设备字段编码的接口。
     */
    interface AttributeEncoder {
        /**
         * @param broker                当前设备的高级访问引擎。
         * @param logicalAttribute      需要编码的属性，包含属性的定义和新的值。
         * @return 如果编码成功，则返回不为null的数组。
         */
        UpOriginalAttribute[] encode(UpAdvanceDeviceBroker broker, UpLogicalAttribute logicalAttribute);
    }

}
